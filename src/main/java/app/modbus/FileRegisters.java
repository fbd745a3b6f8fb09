package app.modbus;

import app.registers.ConnectionException;
import app.registers.Value;
import app.registers.ValueSource;
import java.util.Collection;
import java.util.TreeMap;

final class FileRegisters implements ValueSource
{
    private TreeMap registersByNumber;
    RegisterValue registers[];

    FileRegisters(RegisterFileSet outer)
    {
        registersByNumber = new TreeMap();
        registers = new RegisterValue[0];
    }

    public final RegisterValue getRegister(int number) throws ConnectionException
    {
        RegisterValue reg;
        if((reg = (RegisterValue)registersByNumber.get(number)) == null)
            throw new ConnectionException(2);
        else
            return reg;
    }

    public final RegisterValue[] getRegisters()
    {
        return registers;
    }

    public final void addRegister(RegisterValue reg)
    {
        registersByNumber.put(reg.getShort(), reg);
    }

    public final int size()
    {
        return registersByNumber.size();
    }

    public final void rebuild()
    {
        registers = new RegisterValue[registersByNumber.size()];
        int i = 0;
        for(RegisterValue reg : (Collection<RegisterValue>)registersByNumber.values())
            registers[i++] = reg;

    }

    public final RegisterValue registerAt(int index)
    {
        if(index >= 0 && index < registers.length)
            return registers[index];
        else
            return null;
    }

    @Override
    public final Value valueAt(int i) throws ConnectionException
    {
        return getRegister(i);
    }
}
