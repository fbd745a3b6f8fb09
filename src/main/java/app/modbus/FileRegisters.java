/*
 * Holds the registers of one file, keyed by register number in a sorted map, plus an array
 * snapshot of them that rebuild refreshes in ascending key order.
 */
package app.modbus;

import app.registers.ConnectionException;
import app.registers.Value;
import app.registers.ValueSource;
import java.util.Collection;
import java.util.TreeMap;

final class FileRegisters implements ValueSource
{
    private TreeMap registersByNumber;
    Register registers[];

    FileRegisters(RegisterFileSet outer)
    {
        registersByNumber = new TreeMap();
        registers = new Register[0];
    }

    public final Register getRegister(int number) throws ConnectionException
    {
        Register reg;
        // Looks in the live map, so a register added since the last rebuild is found here even
        // though registerAt does not yet see it.
        if((reg = (Register)registersByNumber.get(number)) == null)
            throw new ConnectionException(2);
        else
            return reg;
    }

    public final Register[] getRegisters()
    {
        return registers;
    }

    public final void addRegister(Register reg)
    {
        // A register whose number is already present replaces the earlier one in the map.
        registersByNumber.put(reg.getShort(), reg);
    }

    public final int size()
    {
        return registersByNumber.size();
    }

    public final void rebuild()
    {
        registers = new Register[registersByNumber.size()];
        int i = 0;
        for(Register reg : (Collection<Register>)registersByNumber.values())
            registers[i++] = reg;

    }

    public final Register registerAt(int index)
    {
        if(index >= 0 && index < registers.length)
            return registers[index];
        else
            return null;
    }

    @Override
    public final Value valueAt(int i) throws ConnectionException
    {
        // Treats i as a register number, not as a position in the array.
        return getRegister(i);
    }
}
