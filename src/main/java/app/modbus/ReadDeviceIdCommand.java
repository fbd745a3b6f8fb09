package app.modbus;

import app.registers.ConnectionException;
import app.registers.DeviceIdentity;
import app.registers.TransactionConnection;
import app.xml.XmlElementWriter;
import java.io.IOException;

/**
 * Read device id (43/14).
 * 
 */
public final class ReadDeviceIdCommand implements Command {

    private final String name;
    private final String description;
    private final int code;
    private final int objectId;
    private final int slaveId;
    private CommandResult response;
    private final CommandResult request;

    /**
     * Create a ReadDevice command with a snapshot result.
     * 
     * @param name
     *            The command name.
     * @param description
     *            The command description.
     * @param slaveId
     *            The slave id.
     * @param code
     *            The read device id code.
     * @param objectId
     *            The first object number, 0-FF.
     * @param error
     *            The snapshot exception, null if none.
     * @param identity
     *            The snapshot objects.
     */
    ReadDeviceIdCommand(String name, String description, int slaveId,
            int code, int objectId, ConnectionException error,
            DeviceIdentity identity) {
        this.name = name;
        this.description = description;
        this.slaveId = slaveId;
        this.code = code;
        this.objectId = objectId;
        request = new CommandResult(this, identity, error, 0);
        response = null;
    }

    /**
     * Create a ReadDevice command without a snapshot result.
     * 
     * @param name
     *            The command name.
     * @param description
     *            The command description.
     * @param slaveId
     *            The slave id.
     * @param code
     *            The read device id code.
     * @param objectId
     *            The first object number, 0-FF.
     */
    ReadDeviceIdCommand(String name, String description, int slaveId,
            int code, int objectId) {
        this.name = name;
        this.description = description;
        this.slaveId = slaveId;
        this.code = code;
        this.objectId = objectId;
        request = null;
        response = null;
    }

    /**
     * Get the slave id.
     * 
     * @return The slave id.
     */
    public int getSlaveId() {
        return slaveId;
    }

    /**
     * Get the read device id code.
     * 
     * @return The read device id code.
     */
    public int getCode() {
        return code;
    }

    /**
     * Get the first object number.
     * 
     * @return The first object number.
     */
    public int getObjectId() {
        return objectId;
    }

    /**
     * Get the latest response.
     * 
     * @return The response, null if none.
     */
    public CommandResult getResponse() {
        return response;
    }

    /**
     * Set the response.
     * 
     * @param r
     *            The response, null if none.
     */
    public void setResponse(CommandResult r) {
        response = r;
    }

    /**
     * Get the snapshot result.
     * 
     * @return The snapshot result, null if none.
     */
    public CommandResult getRequest() {
        return request;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (obj.getClass() != getClass()) {
            return false;
        }
        ReadDeviceIdCommand that = (ReadDeviceIdCommand) obj;
        if (!that.name.equals(name)) {
            return false;
        }
        if (!that.description.equals(description)) {
            return false;
        }
        if (that.slaveId != slaveId) {
            return false;
        }
        if (that.code != code) {
            return false;
        }
        if (that.objectId != objectId) {
            return false;
        }
        if (request == null) {
            if (that.request == null) {
                return true;
            }
            else {
                return false;
            }
        }
        else {
            return request.equals(that.request);
        }
    }

    @Override
    public int hashCode() {
        int result = 3;
        result = 29 * result + name.hashCode();
        result = 29 * result + description.hashCode();
        result = 29 * result + slaveId;
        result = 29 * result + code;
        result = 29 * result + objectId;
        return result;
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public String getTitle() {
        return "43/14 Read Device Identification";
    }

    @Override
    public String getKey() {
        return "cmd_43";
    }

    @Override
    public void execute(TransactionConnection connection,
            ExecutionContext context) {
        long startNanos;
        CommandResult result = null;
        DeviceIdentity identity = new DeviceIdentity();
        try {
            startNanos = System.nanoTime();
            boolean littleEndian = (Boolean) context.getSettings().getStrictChecking().getValue();
            identity.readFromDevice(connection, slaveId, code, objectId,
                    littleEndian);
            result = new CommandResult(this, identity, null,
                    System.nanoTime() - startNanos);
        }
        catch (ConnectionException ex) {
            result = new CommandResult(this, identity, ex, 0);
        }
        response = result;
    }
    
    @Override
    public void writeContent(XmlElementWriter writer) throws IOException {
        writer.writeText("name", name);
        writer.writeText("description", description);
        writer.writeLong("slaveid", slaveId);
        writer.writeLong("code", code);
        writer.writeLong("objectid", objectId);
        if (request != null) {
            writer.openElement("result");
            writer.openElement("objects");
            ObjectXml.writeObjects(writer, request.values);
            writer.closeElement("objects");
            writer.writeLong("conformity", request.values.getConformityLevel());
            if (request.exception != null) {
                ExceptionHandlers.writeException(writer, request.exception);
            }
            writer.closeElement("result");
        }
    }

    @Override
    public Result getExpectedResult() {
        return request;
    }

    @Override
    public Result getResult() {
        return response;
    }

}
