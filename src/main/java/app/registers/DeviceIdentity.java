package app.registers;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Device identification: a set of objects whose values are strings, the
 * names of some of these objects, and a conformity level.
 *
 * <p>The identification can be read from a device with readFromDevice(), and
 * copied with copy().
 *
 * <p>This class is <b>not</b> thread-safe. For concurrent use, make a copy.
 *
 */
public class DeviceIdentity implements Cloneable {

    /**
     * Object values, mapped by ID.
     */
    private Map objects = new TreeMap();

    /**
     * Names of the objects, mapped by ID. The names of the IDs 0 to 6 are set
     * by default.
     */
    private Map basicNames = new TreeMap();

    /**
     * Conformity level. 0 if not defined. Use computeConformityLevel() to
     * derive it from the objects that are set.
     */
    private int conformityLevel;

    /**
     * Constructor. Essentially returns the identifier for an undefined device
     *
     */
    public DeviceIdentity() {
        basicNames.put(0, "Vendor Name");
        basicNames.put(1, "Product Code");
        basicNames.put(2, "Major/Minor Revision");
        basicNames.put(3, "Vendor URL");
        basicNames.put(4, "Product Name");
        basicNames.put(5, "Model Name");
        basicNames.put(6, "User Application Name");
        conformityLevel = 0;
    }

    private static void checkId(int id) {
        if (id < 0 || id > 255)
            throw new IllegalArgumentException("ID out of range: " + id);
    }

    /**
     * Obtains the value of an object present in this device
     *
     * @param id the id
     * @return the value of the object, or null if it is not present
     * @throws IllegalArgumentException if the ID is out of range
     */
    public final String getObject(int id) {
        checkId(id);

        return (String)objects.get(id);
    }

    /**
     * Obtains the value of an object present in this device
     *
     * @param id the id
     * @return the UTF-8 bytes of the object value, or null if it is not present
     * @throws IllegalArgumentException if the ID is out of range
     */
    public final byte[] getObjectBytes(int id) {
        checkId(id);
        String s = (String)objects.get(id);
        if (s == null) return null;
        try {
            byte[] a = s.getBytes("UTF-8");
            return a;
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError("Unreachable");
        }
    }

    /**
     * Sets an object value
     *
     * @param id the id
     * @param value the value, as a string. Use {@code null} to delete the
     * object
     * @throws IllegalArgumentException if the ID is out of range or the value
     * is longer than 255 bytes
     */
    public final void setObject(int id, String value) {
        checkId(id);

        if (value == null) {
            objects.remove(Integer.valueOf(id));
        } else {
            try {
                byte[] b = value.getBytes("UTF-8");
                if (b.length > 255)
                    throw new IllegalArgumentException("Object too long: " + value);
            } catch (UnsupportedEncodingException e) {
                throw new AssertionError("Unreachable");
            }
            objects.put(id, value);
        }
    }

    /**
     * Gets the name of an object. The names of the objects 0 to 6 are set by
     * default when a DeviceIdentity is created.
     *
     * @param id the ID
     * @return the name, or the empty string if the object has no name (this
     * method does not raise an exception).
     */
    public final String getBasicName(int id) {
        String name = (String)basicNames.get(id);
        if (name == null) return "";
        return name;
    }

    /**
     * Sets the name of an object.
     *
     * @param id the ID
     * @param name the name. Use {@code null} or the empty string to delete the
     * name.
     */
    public final void setBasicName(int id, String name) {
        if ("".equals(name)) name = null;

        if (name == null)
            basicNames.remove(Integer.valueOf(id));
        else
            basicNames.put(id, name);
    }

    /**
     * Obtains the list of all object IDs
     *
     * @return the IDs sorted in ascending order, as Integer objects
     */
    public final ArrayList getObjectIds() {
        ArrayList l = new ArrayList();
        Iterator i = objects.keySet().iterator();
        while (i.hasNext()) {
            Integer j = (Integer)i.next();
            l.add(j);
        }
        return l;
    }

    /**
     * Obtains the list of object IDs from the basic area (0 to 2)
     *
     * @param startAt first ID to include in the list
     * @return object IDs sorted in ascending order, as Integer objects
     */
    public final List getBasicObjectIds(int startAt) {
        List l = new ArrayList();
        Iterator i = objects.keySet().iterator();
        while (i.hasNext()) {
            Integer j = (Integer)i.next();
            if (j.intValue() >= startAt && j.intValue() <= 2) l.add(j);
        }
        return l;
    }

    /**
     * Obtains the list of object IDs from the regular area (3 to 127)
     *
     * @param startAt first ID to include in the list
     * @return object IDs sorted in ascending order, as Integer objects
     */
    public final List getRegularObjectIds(int startAt) {
        List l = new ArrayList();
        Iterator i = objects.keySet().iterator();
        while (i.hasNext()) {
            Integer j = (Integer)i.next();
            if (j.intValue() >= startAt && j.intValue() >= 3 && j.intValue() <= 127) l.add(j);
        }
        return l;
    }

    /**
     * Obtains the list of object IDs from the extended area (128 and above)
     *
     * @param startAt first ID to include in the list
     * @return object IDs sorted in ascending order, as Integer objects
     */
    public final List getExtendedObjectIds(int startAt) {
        List l = new ArrayList();
        Iterator i = objects.keySet().iterator();
        while (i.hasNext()) {
            Integer j = (Integer)i.next();
            if (j.intValue() >= startAt && j.intValue() >= 128) l.add(j);
        }
        return l;
    }

    /**
     * Sets the conformity level without computing it
     *
     * @param level the conformity level
     */
    public final void setConformityLevel(int level) {
        conformityLevel = level;
    }

    /**
     * Obtains the conformity level
     *
     * @return the level
     */
    public final int getConformityLevel() {
        return conformityLevel;
    }

    /**
     * Computes the conformity level from the objects that are set
     *
     * @return the level
     */
    public final int computeConformityLevel() {
        conformityLevel = 0x81;  // basic objects only

        Iterator i = objects.keySet().iterator();
        while (i.hasNext()) {
            Integer j = (Integer)i.next();
            if (j.intValue() >= 0x80) {
                conformityLevel = 0x83;  // extended objects present
                break;
            } else if (j.intValue() >= 3) {
                conformityLevel = 0x82;  // regular objects present
            }
        }

        return conformityLevel;
    }

    /**
     * Returns a copy of the objects and names of the device identity; the
     * conformity level of the copy is 0
     *
     * @return the new object; its content may be modified without affecting the
     * original object
     */
    public final DeviceIdentity copy() {
        DeviceIdentity id = new DeviceIdentity();
        id.objects.putAll(this.objects);
        id.basicNames.putAll(this.basicNames);
        return id;
    }

    /**
     * Indicates whether the other object is the same as this one
     *
     * @param o The other object
     * @return true if they are equal, false if not
     */
    public boolean equals(Object o) {
        if (!(o instanceof DeviceIdentity)) return false;

        DeviceIdentity id = (DeviceIdentity)o;

        if (id.conformityLevel != this.conformityLevel)
            return false;

        if (!id.objects.equals(this.objects))
            return false;

        if (!id.basicNames.equals(this.basicNames))
            return false;

        return true;
    }

    /**
     * Returns true if id has the same objects as this and a matching
     * conformity level (a level of 0 on either side matches any level).
     *
     * @param id a DeviceIdentity object
     * @return true or false
     */
    public final boolean isCompatible(DeviceIdentity id) {
        if (!id.objects.equals(this.objects))
            return false;

        if (this.conformityLevel == 0)
            return true;

        if (id.conformityLevel == 0)
            return true;

        if (id.conformityLevel != this.conformityLevel)
            return false;

        return true;
    }

    /**
     * Reads all or part of the device identification from the device.
     *
     * @param con the TransactionConnection
     * @param recipient the recipient address for the messages
     * @param readDeviceIdCode 1 or 2 or 3 or 4: which information block is
     * wanted; this determines if a single object is read (4) or a block of them
     * (1-3)
     * @param firstObjectId the first object to read, determined by the
     * readDeviceIdCode
     * @param strictCheck true if an exception is to be thrown when some invalid
     * data is received
     * @throws ConnectionException if there is a transmission error, an
     * exception response from the device or a failed check
     */
    public final void readFromDevice(TransactionConnection con, int recipient, final int readDeviceIdCode, int firstObjectId, boolean strictCheck) throws ConnectionException {
        int objectId = firstObjectId;

        try {
            while (true) {
                ByteWriter xmitBuf = new ByteWriter();
                xmitBuf.writeByte(14);
                xmitBuf.writeByte(readDeviceIdCode);
                xmitBuf.writeByte(objectId);

                Transaction tx = con.createTransaction(recipient, 43, xmitBuf.toByteArray());
                con.onFinished(tx);
                assert tx.isFinished() : tx.getState();

                TraceLog context = con.getContext();
                if (context != null) context.logSeparator();

                ConnectionException e = tx.getFailure();
                if (e != null) throw e;

                ModbusPdu rPdu = tx.getResponse();
                int i = rPdu.getByte(0);
                if (strictCheck && i != 14) {
                    ErrorCodes.throwUncheckedProtocolException("C102", "Wrong 'MEI Type' in response: " + i + " instead of 14");
                }
                i = rPdu.getByte(1);
                if (strictCheck && i != readDeviceIdCode) {
                    ErrorCodes.throwUncheckedProtocolException("C103", "Wrong 'Read Device ID Code' in response: " + i + " instead of " + readDeviceIdCode);
                }
                int level = rPdu.getByte(2);
                if (strictCheck && level != 0x01 && level != 0x02 && level != 0x03
                        && level != 0x81 && level != 0x82 && level != 0x83) {
                    ErrorCodes.throwUncheckedProtocolException("C104", "Invalid 'Conformity Level' in response: " + String.format("%02x", level));
                }
                conformityLevel = level;
                i = rPdu.getByte(3);
                if (strictCheck && (i != 0x00 && i != 0xFF || (readDeviceIdCode == 4 && i != 0x00))) {
                    ErrorCodes.throwUncheckedProtocolException("C105", "Invalid 'More Follows' in response: " + String.format("%02x", i));
                }
                int moreFollows = i;
                int nextObjectId = rPdu.getByte(4);
                if (strictCheck && moreFollows == 0x00 && nextObjectId != 0x00) {
                    ErrorCodes.throwUncheckedProtocolException("C106", "Invalid 'Next Object ID' in response: " + String.format("%02x", nextObjectId) + " instead of 0");
                }
                int nObjects = rPdu.getByte(5);
                if (readDeviceIdCode == 4 && nObjects != 1) {
                    ErrorCodes.throwUncheckedProtocolException("C107", "Invalid 'Number of Objects' in response: " + nObjects + " instead of 1");
                }

                int offset = 6;
                for (int n = 0; n < nObjects; n++) {
                    rPdu.requireMinLength(offset + 2);

                    int id = rPdu.getByte(offset++);
                    int len = rPdu.getByte(offset++);
                    rPdu.requireMinLength(offset + len);
                    byte[] b = rPdu.getBytes(offset, len);
                    offset += len;

                    if (b.length > 255)
                        throw new IllegalArgumentException("Object too long: " + b);

                    try {
                        objects.put(id, new String(b, "UTF-8"));
                    } catch (UnsupportedEncodingException e2) {
                        throw new AssertionError("Unreachable");
                    }
                }

                if (strictCheck) rPdu.requireLength(offset);

                if (readDeviceIdCode == 4 || moreFollows == 0) return;

                objectId = nextObjectId;
            }
        } catch (Exception e) {
            throw sneakyThrow(e);
        }
    }

    public Object clone() {
        return copy();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T)t;
    }

}
