package app.modbus;

import java.util.TreeMap;

import app.registers.BigValueFlags;
import app.registers.ConnectionException;
import app.registers.RegisterBankProvider;
import app.registers.Triplet;
import app.registers.ValueSource;
import uk.co.norrotec.util.Reading;
import uk.co.norrotec.util.ValueType;

/**
 * The registers of the file record groups read by a ReadFileRecordCommand or
 * written by a WriteFileRecordCommand:
 * one register of the given type and radix for each value of each group.
 */

final class FileRecordCollector implements RegisterBankProvider {
	private final BigValueFlags flags;
	private final TreeMap files;
	private final Register[] registers;

	FileRecordCollector(BigValueFlags flags, ValueType type, int radix,
		Triplet[] groups) {
		this.flags = flags;
		files = new TreeMap();
		registers = new Register[Triplet.totalWeight(groups)];
		int step = flags.registerCount(type.getSize());
		int n = 0;
		for (Triplet group : groups) {
			FileRegisters file = (FileRegisters) files.get(group.first);
			if (file == null) {
				file = new FileRegisters(null);
				files.put(group.first, file);
			}
			for (int i = 0; i < group.weight; ++i) {
				int address = group.second + i * step;
				Register register;
				try {
					register = file.getRegister(address);
				} catch (ConnectionException ex) {
					register = new Register(group.first, address);
					register.radix = radix;
					register.dvalue = type.ANY;
					file.addRegister(register);
				}
				registers[n++] = register;
			}
		}
	}

	@Override
	public ValueSource getRegisterBank(int file) throws ConnectionException {
		FileRegisters registers = (FileRegisters) files.get(file);
		if (registers == null)
			throw new ConnectionException(2);
		return registers;
	}

	@Override
	public BigValueFlags getByteOrder() {
		return flags;
	}

	/**
	 * Get the values read, group by group.
	 * 
	 * @return the values; ANY where none was read.
	 */

	Reading[] getData() {
		Reading[] data = new Reading[registers.length];
		for (int i = 0; i < data.length; ++i)
			data[i] = registers[i].getDvalue();
		return data;
	}

	/**
	 * Set the values to write, group by group.
	 * 
	 * @param data
	 *            the values.
	 */

	void setData(Reading[] data) {
		for (int i = 0; i < registers.length; ++i)
			registers[i].dvalue = data[i];
	}
}
