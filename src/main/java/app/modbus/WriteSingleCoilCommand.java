package app.modbus;

import java.io.IOException;

import app.registers.ConnectionException;
import app.registers.ModbusRequestSender;
import app.registers.TransactionConnection;
import app.xml.XmlElementWriter;
import uk.co.norrotec.util.Reading;

/**
 * A Modbus 5 Write Single Coil command.
 */

public final class WriteSingleCoilCommand implements Command {
    private final String name;
    private final String description;
    private final int slaveId;
    private final int address;
    private final Reading value;
    private ExceptionHandlers response;
    private final ExceptionHandlers initialResult;

    WriteSingleCoilCommand(String argName,
                    String argDescription,
                    int argSlaveId,
                    int argAddress,
                    Reading argValue,
                    ConnectionException error) {
        name = argName;
        description = argDescription;
        slaveId = argSlaveId;
        address = argAddress;
        value = argValue;
        initialResult = ExceptionHandlers.forError(error);
        response = null;
    }

    WriteSingleCoilCommand(String argName,
                    String argDescription,
                    int argSlaveId,
                    int argAddress,
                    Reading argValue) {
        name = argName;
        description = argDescription;
        slaveId = argSlaveId;
        address = argAddress;
        value = argValue;
        initialResult = null;
        response = null;
    }

    public final int getSlaveId() {
        return slaveId;
    }

    public final int getAddress() {
        return address;
    }

    public final Reading getValue() {
        return value;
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

        WriteSingleCoilCommand that = (WriteSingleCoilCommand)other;

        if (!that.name.equals(name))
            return false;
        if (!that.description.equals(description))
            return false;
        if (that.slaveId != slaveId)
            return false;
        if (that.address != address)
            return false;
        if (!that.value.equals(value))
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
        hash = hash * 29 + value.hashCode();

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
        return "5 Write Single Coil";
    }

    @Override
    public final String getKey() {
        return "cmd_5";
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
            RegisterBank bank = new RegisterBank(address, new Reading[] { value });
            ModbusRequestSender sender =
                new ModbusRequestSender(bank, connection, slaveId, pdu,
                                        checkCounts, strict, longMsgs, false);
            sender.writeSingleCoil(address);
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
        writer.writeValue("value", value, 10);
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
