package app.modbus;

import app.registers.BigValueFlags;
import app.registers.Triplet;
import uk.co.norrotec.util.Numbers;
import uk.co.norrotec.util.Pattern;
import uk.co.norrotec.util.Reading;
import uk.co.norrotec.util.ValueType;

/**
 * The values (and, in tester mode, the expected values) of consecutive
 * registers of one slave, shown in a DataPanel: a CommandTableModel of a
 * single range, set by address, count and slave id.
 */

public final class RegisterDataModel extends CommandTableModel {
	private int slaveId;
	private int address;
	private int count;
	private boolean active;

	/**
	 * Constructor.
	 * 
	 * @param flags
	 *            the rules for multi-register values.
	 * @param address
	 *            the address of the first register.
	 * @param type
	 *            the type of the values.
	 * @param radix
	 *            the radix in which the values are shown.
	 * @param count
	 *            the number of values.
	 * @param tester
	 *            true to keep expected values.
	 * @param writeable
	 *            true if cells may be edited.
	 * @param fitText
	 *            true to make columns wide enough for their names.
	 */

	public RegisterDataModel(BigValueFlags flags, int address, ValueType type,
		int radix, int count, boolean tester, boolean writeable,
		boolean fitText) {
		super(flags, new Triplet[] { new Triplet(0, address, count) }, type,
			radix, tester, writeable, fitText);
		this.address = address;
		this.count = count;
		active = true;
	}

	private void updateRange() {
		setRanges(new Triplet[] { new Triplet(slaveId, address, count) });
	}

	public void setAddress(int address) {
		this.address = address;
		updateRange();
	}

	public void setCount(int count) {
		this.count = count;
		updateRange();
	}

	public void setSlaveId(int slaveId) {
		this.slaveId = slaveId;
		updateRange();
	}

	public void setType(ValueType type) {
		setConverter(type);
	}

	public void setDataType(ValueType type) {
		setConverter(type);
	}

	public void setRadix(int radix) {
		setDisplayBase(radix);
	}

	public void setValueFlags(BigValueFlags flags) {
		setFormat(flags);
	}

	/**
	 * Show the given values, one row each: the count follows them.
	 * 
	 * @param values
	 *            the values.
	 */

	@Override
	public void setValues(Reading[] values) {
		if (values.length != count)
			setCount(values.length);
		super.setValues(values);
	}

	public Pattern[] getReceived() {
		return getExpected().clone();
	}

	public void setReceived(Pattern[] expected) {
		setExpected(expected);
	}

	public void setReceived(Reading[] values) {
		setExpected(Numbers.wrap(values));
	}

	public void clearReceived() {
		refreshExpected();
	}

	public void clearValues() {
		refreshValues();
	}

	public void refresh() {
		fireTableDataChanged();
	}

	/**
	 * Allow or forbid editing the expected values.
	 * 
	 * @param active
	 *            true if an expected response is being edited.
	 */

	public void setActive(boolean active) {
		this.active = active;
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return (active || !tester) && super.isCellEditable(row, column);
	}
}
