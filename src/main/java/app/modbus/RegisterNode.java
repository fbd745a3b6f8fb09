/*
 * Builds one Register from a register element. Child handlers either set fields on the register
 * directly or store raw text on this node. When the element closes, setValue checks and parses
 * that text using the chosen type and radix, then passes the finished register to the sink. The
 * parse is deferred because type and radix may arrive in any order relative to value, min and max.
 */
package app.modbus;

import app.xml.BaseElementHandler;
import app.xml.BooleanHandler;
import app.xml.DoubleHandler;
import app.xml.ElementHandler;
import app.xml.EnumeratedStringHandler;
import app.xml.RangedIntHandler;
import app.xml.ValueSink;
import uk.co.norrotec.util.ValueException;
import uk.co.norrotec.util.ValueType;

final class RegisterNode extends BaseElementHandler {
    private ValueSink sink;
    Register register;
    String radixText;
    String dvalueText;
    String minText;
    String maxText;
    String valueText;
    ValueType type;

    /**
     * Defaults are radix "10", type uint16, empty min and max, and no value text.
     */
    RegisterNode(int slot, ValueSink sink) {
        this.sink = sink;
        register = new Register(slot, -1);
        radixText = "10";
        dvalueText = null;
        valueText = null;
        minText = "";
        maxText = "";
        type = ValueType.uint16;
    }

    @Override
    public final ElementHandler getChild(String name) {
        if (name.equalsIgnoreCase("name")) {
            return new EnumeratedStringHandler(new NameSetter8(this));
        }
        if (name.equalsIgnoreCase("unit")) {
            return new EnumeratedStringHandler(new UnitSetter(this));
        }
        if (name.equalsIgnoreCase("address")) {
            // Slot 0 allows any non-negative int address. Other slots are capped at 0xFFFF
            // (65535).
            int max = register.slot == 0 ? Integer.MAX_VALUE : 0xFFFF;
            return new RangedIntHandler(0, max, new AddressSetter4(this));
        }
        if (name.equalsIgnoreCase("type")) {
            return new EnumeratedStringHandler(new TypeSetter3(this));
        }
        if (name.equalsIgnoreCase("radix")) {
            return new EnumeratedStringHandler(new RadixSetter4(this));
        }
        if (name.equalsIgnoreCase("offset")) {
            return new DoubleHandler(new OffsetSetter(this));
        }
        if (name.equalsIgnoreCase("scale")) {
            return new DoubleHandler(new ScaleSetter(this));
        }
        if (name.equalsIgnoreCase("min")) {
            return new EnumeratedStringHandler(new MinSetter(this));
        }
        if (name.equalsIgnoreCase("max")) {
            return new EnumeratedStringHandler(new MaxSetter(this));
        }
        if (name.equalsIgnoreCase("dvalue")) {
            return new EnumeratedStringHandler(new DvalueTextSetter(this));
        }
        if (name.equalsIgnoreCase("value")) {
            return new EnumeratedStringHandler(new ValueSetter3(this));
        }
        if (name.equalsIgnoreCase("writable")) {
            return new BooleanHandler(new WritableSetter(this));
        }
        return null;
    }

    @Override
    public final void setValue(String value) throws ValueException {
        if (!value.equals("")) {
            throw new ValueException("Value not allowed");
        }
        if (register.address < 0) {
            throw new ValueException("Address missing");
        }
        // Any radix other than "10" switches the type to its unsigned form. For "10U" the radix
        // becomes "10" but the type stays unsigned. For example, radix "16" with type int16 yields
        // the unsigned type.
        if (!radixText.equals("10")) {
            if (radixText.equals("10U")) {
                radixText = "10";
            }
            type = type.toUnsigned();
        }
        register.setRadix(RadixUtil.parse(radixText));
        // Float types always use radix 10, whatever radix text was given.
        if (type.isFloat()) {
            register.setRadix(10);
        }
        // When position() is not 10, offset and scale are reset to 0 and 1, overriding any offset
        // or scale elements.
        if (register.position() != 10) {
            register.setOffset(0);
            register.setScale(1);
        }
        try {
            // dvalue wins over value and is always parsed in base 10. value uses the register's
            // radix. With neither present, the type's ZERO is used.
            if (dvalueText != null) {
                register.dvalue = type.parse(dvalueText, 10);
            }
            else if (valueText != null) {
                register.dvalue = type.parse(valueText, register.radix);
            }
            else {
                register.dvalue = type.ZERO;
            }
        }
        catch (ValueException ex) {
            // Parse errors keep the original help id and prefix the offending text so the message
            // names the field.
            String text = dvalueText != null ? dvalueText : valueText;
            throw new ValueException(ex.getHelpId(), "Value '" + text
                    + "': " + ex.getMessage());
        }
        try {
            // Min and max are always parsed in base 10, even when they hold their empty defaults.
            register.min = type.parse(minText, 10);
        }
        catch (ValueException ex) {
            throw new ValueException(ex.getHelpId(), "Min '" + minText + "': "
                    + ex.getMessage());
        }
        try {
            register.max = type.parse(maxText, 10);
        }
        catch (ValueException ex) {
            throw new ValueException(ex.getHelpId(), "Max '" + maxText + "': "
                    + ex.getMessage());
        }
        // Reached only when every parse succeeded, so the sink never receives a half-built
        // register.
        sink.accept(register);
    }
}
