package app.modbus;

import java.io.IOException;
import java.util.Arrays;

import app.registers.ConnectionException;
import app.registers.ModbusRequestSender;
import app.registers.TransactionConnection;
import app.xml.XmlElementWriter;
import uk.co.norrotec.util.Reading;

/**
 * A Modbus 15 Write Multiple Coils command.
 */

public final class WriteMultipleCoilsCommand implements Command {
    private final String name;
    private final String description;
    private final int slaveId;
    private final int address;
    private final Reading[] values;
    private ExceptionHandlers response;
    private final ExceptionHandlers initialResult;

    WriteMultipleCoilsCommand(String argName,
                    String argDescription,
                    int argSlaveId,
                    int argAddress,
                    Reading[] argValues,
                    ConnectionException error) {
        name = argName;
        description = argDescription;
        slaveId = argSlaveId;
        address = argAddress;
        values = argValues.clone();
        initialResult = ExceptionHandlers.forError(error);
        response = null;
    }

    WriteMultipleCoilsCommand(String argName,
                    String argDescription,
                    int argSlaveId,
                    int argAddress,
                    Reading[] argValues) {
        name = argName;
        description = argDescription;
        slaveId = argSlaveId;
        address = argAddress;
        values = argValues.clone();
        initialResult = null;
        response = null;
    }

    public final int getSlaveId() {
        return slaveId;
    }

    public final int getAddress() {
        return address;
    }

    public final Reading[] getValues() {
        return values.clone();
    }

    public final void setResponse(ExceptionHandlers argResponse) {
        response = argResponse;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;
        if (other == null)
            return false;
        if (other.getClass() != getClass())
            return false;

        WriteMultipleCoilsCommand that = (WriteMultipleCoilsCommand)other;

        if (!that.name.equals(name))
            return false;
        if (!that.description.equals(description))
            return false;
        if (that.slaveId != slaveId)
            return false;
        if (that.address != address)
            return false;
        if (!Arrays.equals(that.values, values))
            return false;
        if (initialResult == null)
            return that.initialResult == null;
        return initialResult.equals(that.initialResult);
    }

    @Override
    public int hashCode() {
        int hash = 87;

        hash = hash * 29 + name.hashCode();
        hash = hash * 29 + description.hashCode();
        hash = hash * 29 + slaveId;
        hash = hash * 29 + address;
        hash = hash * 29 + values.length;

        return hash;
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public final String getDescription() {
        return description;
    }

    @Override
    public final String getTitle() {
        return "15 Write Multiple Coils";
    }

    @Override
    public final String getKey() {
        return "cmd_15";
    }

    @Override
    public final void execute(final TransactionConnection connection,
                              final ExecutionContext context)
        throws InterruptedException {
        try {
            SettingsModel settings = context.getSettings();
            int pdu = (Integer) settings.getMaxPdu().getValue();
            boolean checkCounts =
                (Boolean) settings.getCheckCountLimits().getValue();
            boolean strict = (Boolean) settings.getStrictChecking().getValue();
            boolean longMsgs =
                (Boolean) settings.getAllowLongMessages().getValue();
            RegisterBank bank = new RegisterBank(address, values.clone());
            ModbusRequestSender sender =
                new ModbusRequestSender(bank, connection, slaveId, pdu,
                                        checkCounts, strict, longMsgs, false);
            sender.writeMultipleCoils(address, values.length);
            response = ExceptionHandlers.forTimestamp(sender.getClock());
        }
        catch (ConnectionException error) {
            response = ExceptionHandlers.forError(error);
        }
    }

    @Override
    public final void writeContent(final XmlElementWriter writer)
        throws IOException {
        writer.writeText("name", name);
        writer.writeText("description", description);
        writer.writeLong("slaveid", slaveId);
        writer.writeLong("address", address);
        writer.writeBits("data", values);
        if (initialResult != null)
            writer.writeElement("result", initialResult);
    }

    @Override
    public final Result getResult() {
        return response;
    }

    @Override
    public final Result getExpectedResult() {
        return initialResult;
    }

}
