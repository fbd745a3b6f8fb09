/*
 * Describes a Modbus read FIFO queue request for one slave and pointer address, with a value type
 * and display radix. It also holds an optional expected result and the response from the latest
 * run. execute arms 32 readings of the chosen type, lets a request sender fill them, then trims
 * them to the count reported in the first reading. writeContent saves the definition and any
 * expected result, and createEditor returns a FifoQueueEditor for a given value sink.
 */
package app.modbus;

import java.io.IOException;

import app.registers.BigValueFlags;
import app.registers.ConnectionException;
import app.registers.ModbusRequestSender;
import app.registers.TransactionConnection;
import app.xml.ElementHandler;
import app.xml.ValueSink;
import app.xml.XmlElementWriter;
import uk.co.norrotec.util.Reading;
import uk.co.norrotec.util.ValueType;

/**
 * Controller for Modbus read FIFO queue command.
 */

public class ReadFifoQueueCommand implements Command {
    private final String name;
    private final String description;
    private final int slaveId;
    private final int address;
    private final ValueType type;
    private final int radix;
    /**
     * Result of the latest execute or setResponse; null before either runs.
     */
    private FifoQueueResult response;
    /**
     * Expected result from the first constructor, stamped with time 0; null when the second
     * constructor is used.
     */
    private final FifoQueueResult result;

    ReadFifoQueueCommand(final String nameIn,
                         final String descIn,
                         final int sidIn,
                         final int addrIn,
                         final ValueType typeIn,
                         final int rdxIn,
                         final ConnectionException error,
                         final Reading[] regs) {
        name = nameIn;
        description = descIn;
        slaveId = sidIn;
        address = addrIn;
        type = typeIn;
        radix = rdxIn;

        // FifoQueueResult clones regs, so later changes to the caller's array do not reach the
        // expected result; regs must be non-null for that clone.
        result = new FifoQueueResult(this, regs, error, 0);
        response = null;
    }

    ReadFifoQueueCommand(final String nameIn,
                         final String descIn,
                         final int sidIn,
                         final int addrIn,
                         final ValueType typeIn,
                         final int rdxIn) {
        name = nameIn;
        description = descIn;
        slaveId = sidIn;
        address = addrIn;
        type = typeIn;
        radix = rdxIn;

        result = null;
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

    public final FifoQueueResult getExecuted() {
        return response;
    }

    public final FifoQueueResult getExpectedResult() {
        return result;
    }

    public final void setResponse(final FifoQueueResult responseIn) {
        response = responseIn;
    }

    @Override
    public final Result getResult() {
        return response;
    }

    @Override
    public boolean equals(final Object other) {
        if (this == other)
            return true;

        /* check class */
        if (other == null)
            return false;
        if (other.getClass() != getClass())
            return false;

        ReadFifoQueueCommand that = (ReadFifoQueueCommand)other;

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
        // Expected results are compared null-safely, so two commands with none are equal on this
        // field.
        if (result == null)
            return that.result == null;
        return result.equals(that.result);
    }

    @Override
    public int hashCode() {
        // result is left out of the hash. Equal commands still hash alike, since equals also
        // compares every hashed field.
        int hash = 87;

        hash = hash * 29 + name.hashCode();
        hash = hash * 29 + description.hashCode();
        hash = hash * 29 + slaveId;
        hash = hash * 29 + address;
        hash = hash * 29 + type.hashCode();
        hash = hash * 29 + radix;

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
        return "24 Read FIFO Queue";
    }

    @Override
    public final String getKey() {
        return "cmd_24";
    }

    @Override
    public final void execute(final TransactionConnection connection,
                              final ExecutionContext context)
        throws InterruptedException {
        Reading[] armedRegisters;

        try {
            /* arm registers for reading */
            armedRegisters = type.createArray(32);
            BigValueFlags vf = context.getValueFlagsSetting().getCurrent();
            // The block ties the request address to the armed array, and armedRegisters is read
            // back below once the sender has run.
            RawRegisterBlock regBlock =
                new RawRegisterBlock(vf, type, radix, address,
                                     armedRegisters);

            /* send command */
            SettingsModel settings = context.getSettings();
            int pdu = (Integer) settings.getMaxPdu().getValue();
            boolean checkCounts =
                (Boolean) settings.getCheckCountLimits().getValue();
            boolean strict = (Boolean) settings.getStrictChecking().getValue();
            boolean longMsgs =
                (Boolean) settings.getAllowLongMessages().getValue();
            ModbusRequestSender sender =
                new ModbusRequestSender(regBlock, connection, slaveId,
                                        pdu, checkCounts, strict,
                                        longMsgs, false);
            // Only the pointer address is sent; the count and the queued values come back in the
            // reply.
            sender.readFifoQueue(address);

            /* convert registers array to result */
            int len = (int)armedRegisters[0].getLongValue();
            assert len >= 0 && len < 32: len;
            Reading[] resultRegisters = new Reading[len + 1];
            for (int i = 0; i < resultRegisters.length; i++)
                resultRegisters[i] = armedRegisters[i];
            response =
                new FifoQueueResult(this, resultRegisters,
                                    null, sender.getClock());
        }
        catch (ConnectionException ex) {
            /* convert registers array to empty result */
            Reading[] resultRegisters = type.createArray(1);
            // On a connection error the response holds one fresh reading of the type, the
            // exception and time 0, so a failed exchange still leaves a response to inspect.
            response =
                new FifoQueueResult(this, resultRegisters, ex, 0);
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
        if (result != null) {
            writer.openElement("result");
            // Expected data is saved in base 10, and the error element follows the data only when
            // the expected result holds one.
            writer.writeValues("data", result.registers, 10);
            if (result.error != null)
                ExceptionHandlers.writeException(writer, result.error);
            writer.closeElement("result");
        }
    }

    public static ElementHandler createEditor(final ValueSink sink,
                                              final boolean enableResult) {
        return new FifoQueueEditor(sink, enableResult);
    }
}
