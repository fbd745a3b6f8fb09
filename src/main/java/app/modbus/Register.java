/*
 * Holds one register's state keyed by slot and address: display metadata, limits, a writable flag
 * and the current reading, whose type doubles as the register's type. Writes through putLong,
 * putDouble, the single-field setters and copyFrom change state only when the new value differs,
 * and then notify listeners through the ChangeNotifier. Equality, ordering and hashing use slot
 * and address alone. writeContent serializes every field except the slot, which createNode's
 * handler gets from its caller instead.
 */
package app.modbus;

import app.events.ChangeEventListener;
import app.events.ChangeNotifier;
import app.registers.Value;
import app.xml.ElementHandler;
import app.xml.ValueSink;
import app.xml.XmlElementWriter;
import app.xml.XmlWritable;
import java.io.IOException;
import uk.co.norrotec.util.Reading;
import uk.co.norrotec.util.ValueException;
import uk.co.norrotec.util.ValueType;

/**
 * State of a single register, identified by slot and address.
 */
public class Register implements Value, XmlWritable, Comparable {
    int slot;
    int address;
    String name;
    int radix;
    String unit;
    double offset;
    double scale;
    boolean writable;

    /**
     * Current reading; its type is the register's type, so size, hasMore and isValid all follow
     * whatever reading was last stored.
     */
    Reading dvalue;

    // Limits for the value.
    Reading min;
    Reading max;

    /**
     * Listeners added by addObserver; each change fires with this register as the source.
     */
    private final ChangeNotifier observers;

    public Register(int slot, int index) {
        this.slot = slot;
        this.address = index;
        observers = new ChangeNotifier();

        name = "";
        radix = 10;
        offset = 0;
        scale = 1;
        unit = "";
        writable = false;

        // A new register is int16 with value zero and unbounded limits until a reading of another
        // type replaces these.
        dvalue = ValueType.int16.ZERO;
        min = ValueType.int16.ANY;
        max = ValueType.int16.ANY;
    }

    /**
     * Return the data type of this register.
     */
    public final ValueType getType() {
        return dvalue.getType();
    }

    /**
     * Parse a ValueType name.
     * 
     * @param name The name to be parsed.
     * @return The parsed type.
     */
    static ValueType parseType(final String name) throws ValueException {
        // Lowercasing first lets "Discrete" or "DISC/COIL" hit the int1 aliases; other names go to
        // ValueType.valueOf, and its failure becomes a ValueException quoting the lowercased text.
        String s = name.toLowerCase();
        // "discrete" and "disc/coil" are aliases for int1.
        if (s.equals("discrete") || s.equals("disc/coil"))
            return ValueType.int1;
        try {
            return ValueType.valueOf(s);
        } catch (IllegalArgumentException ex) {
            throw new ValueException("Unrecognized type: '" + s + "'");
        }
    }

    /**
     * Return the register address.
     * 
     * @return The address of this register.
     */
    @Override
    public final int getShort() {
        return address;
    }

    /**
     * Return the slot number.
     * 
     * @return The slot number.
     */
    @Override
    public final int getByte() {
        return slot;
    }

    @Override
    public final boolean hasMore() {
        return getType().isFloat();
    }

    /**
     * Write the integer value to the register.
     * 
     * @param src The value to be written.
     */
    @Override
    public final synchronized void putLong(long src) {
        try {
            // The type converts the raw value; if it cannot hold it, the ValueException skips the
            // assignment, leaving dvalue unchanged and firing no event.
            Reading l = getType().fromLong(src);
            // A reading equal to the stored one is not stored again, so repeating the same write
            // notifies listeners only on the first call.
            if (!l.equals(dvalue)) {
                dvalue = l;
                observers.fireStateChanged(this, false);
            }
        }
        catch (ValueException ex) {
            // Values the type cannot hold are ignored.
        }
    }

    @Override
    public final long getLong() {
        return dvalue.getLongValue();
    }

    @Override
    public final double getDouble() {
        return dvalue.getNumericValue();
    }

    @Override
    public final synchronized void putDouble(double src) {
        try {
            Reading l = getType().fromDouble(src);
            if (!l.equals(dvalue)) {
                dvalue = l;
                observers.fireStateChanged(this, false);
            }
        }
        catch (ValueException ex) {
            // Values the type cannot hold are ignored.
        }
    }

    /**
     * Return the data size.
     * 
     * @return The size of this variable.
     */
    @Override
    public final int size() {
        return getType().getSize();
    }

    /**
     * Return the radix of the data.
     * 
     * @return The radix.
     */
    @Override
    public final int position() {
        return radix;
    }

    @Override
    public final boolean isValid() {
        return getType().isSigned();
    }

    @Override
    public int compareTo(final Object obj) {
        final Register r = (Register) obj;
        // Orders by slot, then address: slot 1 address 500 sorts before slot 2 address 0.
        if (slot < r.slot)
            return -1;
        else if (slot > r.slot)
            return 1;
        else if (address < r.address)
            return -1;
        else if (address > r.address)
            return 1;
        else
            return 0;
    }

    /**
     * Fires only when the value differs; a NaN never compares equal to the stored value, so
     * setting NaN fires on every call.
     */
    public final void setOffset(final double offset) {
        if (offset != this.offset) {
            this.offset = offset;
            observers.fireStateChanged(this, false);
        }
    }

    public final void setScale(final double scale) {
        if (scale != this.scale) {
            this.scale = scale;
            observers.fireStateChanged(this, false);
        }
    }

    public final synchronized void setRadix(final int radix) {
        if (radix != this.radix) {
            this.radix = radix;
            observers.fireStateChanged(this, false);
        }
    }

    /**
     * Assigns only the fields that differ and gathers them into one event, so listeners get a
     * single notification however many fields changed. name, unit, min, max and dvalue must be
     * non-null, since equals is called on them.
     */
    private synchronized void update(final String name,
            final Reading dvalue, final String unit,
            final int radix, final double offset,
            final double scale, final Reading min,
            final Reading max, final boolean writable) {
        boolean dirty = false;
        if (!name.equals(this.name)) {
            this.name = name;
            dirty = true;
        }
        if (!unit.equals(this.unit)) {
            this.unit = unit;
            dirty = true;
        }
        if (radix != this.radix) {
            this.radix = radix;
            dirty = true;
        }
        if (offset != this.offset) {
            this.offset = offset;
            dirty = true;
        }
        if (scale != this.scale) {
            this.scale = scale;
            dirty = true;
        }
        if (!min.equals(this.min)) {
            this.min = min;
            dirty = true;
        }
        if (!max.equals(this.max)) {
            this.max = max;
            dirty = true;
        }
        if (writable != this.writable) {
            this.writable = writable;
            dirty = true;
        }
        if (!dvalue.equals(this.dvalue)) {
            this.dvalue = dvalue;
            dirty = true;
        }
        if (dirty) {
            observers.fireStateChanged(this, false);
        }
    }

    /**
     * Copy all common fields from the supplied register. The slot and address
     * numbers are ignored.
     * 
     * @param src Another register with values to be copied.
     */
    public final void copyFrom(final Register src) {
        // These checks run only with assertions enabled; without them the fields are copied anyway
        // and this register keeps its own slot and address.
        assert (src.slot == slot);
        assert (src.address == address);
        update(src.name, src.dvalue, src.unit, src.radix, src.offset,
                src.scale, src.min, src.max, src.writable);
    }

    public final Reading getDvalue() {
        return dvalue;
    }

    @Override
    public String toString() {
        // Shows only the address, so registers at the same address in different slots print alike.
        return Integer.toString(address);
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj instanceof Register) {
            final Register r = (Register) obj;
            // Only slot and address count; registers that differ in name, value or limits are
            // still equal, in line with compareTo and hashCode.
            if (r.slot == slot && r.address == address)
                return true;
            else
                return false;
        }
        else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Slot 2, address 5 gives 29 * 2 + 5 = 63; slot 0 address 29 and slot 1 address 0 both
        // hash to 29 but are unequal.
        return 29 * slot + address;
    }

    @Override
    public final boolean isExhausted() {
        return writable;
    }

    @Override
    public final void writeContent(final XmlElementWriter xw)
            throws IOException {
        // No slot element is written; the slot is supplied to createNode instead.
        xw.writeLong("address", address);
        xw.writeText("name", name);
        xw.writeText("unit", unit);
        // The type comes from the current reading, as there is no separate type field.
        xw.writeText("type", getType().toString());
        xw.writeText("radix", RadixUtil.format(radix));
        xw.writeDouble("offset", offset);
        xw.writeDouble("scale", scale);
        xw.writeText("min", min.toString());
        xw.writeText("max", max.toString());
        xw.writeText("dvalue", dvalue.toString());
        xw.writeBoolean("writable", writable);
    }

    public static ElementHandler createNode(int slot, ValueSink s) {
        return new RegisterNode(slot, s);
    }

    public final void addObserver(final ChangeEventListener l) {
        observers.addListener(l);
    }
}
