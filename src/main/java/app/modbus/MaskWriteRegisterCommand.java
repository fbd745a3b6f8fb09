/*
 * Describes a Modbus mask-write of one holding register: slave, address, value type, radix, and
 * the AND and OR masks. It also holds an optional expected result loaded with the command and the
 * response from the latest run. execute builds a register source that answers type size, sign and
 * radix from this command, sends the masks through a request sender configured from the connection
 * settings, and stores success or error as the response. writeContent serialises the definition
 * and any expected result, while equals and hashCode compare the definition fields.
 */
package app.modbus;

import java.io.IOException;

import app.registers.BigValueFlags;
import app.registers.ConnectionException;
import app.registers.ModbusRequestSender;
import app.registers.TransactionConnection;
import app.xml.XmlElementWriter;
import uk.co.norrotec.util.Reading;
import uk.co.norrotec.util.ValueType;

/**
 * Controller for masked register write.
 */

public final class MaskWriteRegisterCommand implements Command {
    private final String name;
    private final String description;
    private final int slaveId;
    private final int address;
    final ValueType type;
    final int radix;
    private final Reading orMask;
    private final Reading andMask;
    /**
     * Set by execute or setResponse; it stays null until one of them runs, and getResult returns
     * it as is.
     */
    private ExceptionHandlers response;
    /**
     * Expected result built from the error given to the first constructor; null when the second
     * constructor is used.
     */
    private final ExceptionHandlers initialResult;

    MaskWriteRegisterCommand(String argName,
                    String argDescription,
                    int argSlaveId,
                    int argAddress,
                    ValueType argType,
                    int argRadix,
                    Reading argOrMask,
                    Reading argAndMask,
                    ConnectionException error) {
        name = argName;
        description = argDescription;
        slaveId = argSlaveId;
        address = argAddress;
        type = argType;
        radix = argRadix;
        orMask = argOrMask;
        andMask = argAndMask;
        initialResult = ExceptionHandlers.forError(error);
        response = null;
    }

    MaskWriteRegisterCommand(String argName,
                    String argDescription,
                    int argSlaveId,
                    int argAddress,
                    ValueType argType,
                    int argRadix,
                    Reading argOrMask,
                    Reading argAndMask) {
        name = argName;
        description = argDescription;
        slaveId = argSlaveId;
        address = argAddress;
        type = argType;
        radix = argRadix;
        orMask = argOrMask;
        andMask = argAndMask;
        initialResult = null;
        response = null;
    }

    public final int getSlaveId() {
        return slaveId;
    }

    public final int getAddress() {
        return address;
    }

    public final ValueType getType() {
        return type;
    }

    public final int getRadix() {
        return radix;
    }

    public final Reading getOrMask() {
        return orMask;
    }

    public final Reading getAndMask() {
        return andMask;
    }

    public final void setResponse(ExceptionHandlers argResponse) {
        response = argResponse;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;

        /* check class */
        if (other == null)
            return false;
        if (other.getClass() != getClass())
            return false;

        MaskWriteRegisterCommand that = (MaskWriteRegisterCommand)other;

        if (!that.name.equals(name))
            return false;
        if (!that.description.equals(description))
            return false;
        if (that.slaveId != slaveId)
            return false;
        if (that.address != address)
            return false;
        if (that.type != type)
            return false;
        if (that.radix != radix)
            return false;
        if (!that.orMask.equals(orMask))
            return false;
        if (!that.andMask.equals(andMask))
            return false;
        // Expected results are compared null-safely, so two commands with no expected result are
        // equal on this field.
        if (initialResult == null)
            return that.initialResult == null;
        return initialResult.equals(that.initialResult);
    }

    @Override
    public int hashCode() {
        // initialResult is left out of the hash. This stays consistent with equals, because
        // commands that are equal also share every hashed field.
        int hash = 87;

        hash = hash * 29 + name.hashCode();
        hash = hash * 29 + description.hashCode();
        hash = hash * 29 + slaveId;
        hash = hash * 29 + address;
        hash = hash * 29 + type.hashCode();
        hash = hash * 29 + radix;
        hash = hash * 29 + orMask.hashCode();
        hash = hash * 29 + andMask.hashCode();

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
        return "22 Mask Write Holding Register";
    }

    @Override
    public final String getKey() {
        return "cmd_22";
    }

    @Override
    public final void execute(final TransactionConnection connection,
                              final ExecutionContext context)
        throws InterruptedException {
        try {
            // Settings are read on each run, so changes to max PDU or the checking flags apply to
            // the next execution of the same command object.
            BigValueFlags vf = context.getValueFlagsSetting().getCurrent();
            SettingsModel settings = context.getSettings();
            int pdu = (Integer) settings.getMaxPdu().getValue();
            boolean checkCounts =
                (Boolean) settings.getCheckCountLimits().getValue();
            boolean strict = (Boolean) settings.getStrictChecking().getValue();
            boolean longMsgs =
                (Boolean) settings.getAllowLongMessages().getValue();
            // The source reads type and radix back from this command, so size, sign and radix
            // queries from the sender are answered by this command's settings.
            MaskWriteRegisterSource maskWriteRegisterSource =
                new MaskWriteRegisterSource(this, vf);
            ModbusRequestSender sender =
                new ModbusRequestSender(maskWriteRegisterSource, connection,
                                        slaveId, pdu, checkCounts, strict,
                                        longMsgs, false);
            // The AND mask is passed first and the OR mask second, the reverse of the constructor,
            // which takes the OR mask before the AND mask.
            sender.writeLongs(address, andMask.getLongValue(), 
                    orMask.getLongValue());
            // On success the response carries only the sender's clock reading. An
            // InterruptedException leaves the previous response in place and propagates.
            response = ExceptionHandlers.forTimestamp(sender.getClock());
        }
        catch (ConnectionException error) {
            // Connection failures are recorded rather than thrown, so callers find the error
            // through getResult.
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
        writer.writeText("type", type.toString());
        writer.writeText("radix", RadixUtil.format(radix));
        // Masks are written in base 10, independent of the command's radix field.
        writer.writeValue("omask", orMask, 10);
        writer.writeValue("amask", andMask, 10);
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
