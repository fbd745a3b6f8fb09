/*
 * Builds the editing form for Modbus function 6, which writes one holding register, and converts
 * between its fields and a RegisterCommand. The constructor lays out slave id, address, type,
 * radix and value fields and wires listeners that keep the value field's type and radix in step
 * and pass every edit on to editListeners. setCommand loads a command into the fields, hasChanges
 * checks them against a command, and createCommand builds a new command from them together with
 * the last result given to setResult. The constructor, isValid and the listeners check that they
 * run on the event dispatch thread.
 */
package app.modbus;

import app.events.ChangeNotifier;
import app.events.ChangeEventListener;
import app.events.EdtGuard;
import app.registers.ConnectionException;
import app.ui.FormPanel;
import app.ui.FormElement;
import app.ui.IntegerField;
import app.ui.InlineEditor;
import app.ui.MessagePanel;
import app.ui.ValueField;
import java.awt.event.KeyEvent;
import javax.swing.Action;
import javax.swing.JPanel;
import uk.co.norrotec.util.ValueType;

public final class WriteSingleRegisterCommand
    implements CustomCommandView {

    private final MainController owner;
    private final ExecutionContext commandSet;
    /**
     * Shared with the three listener classes, which forward every field change through it to the
     * listeners added with addListener.
     */
    final ChangeNotifier editListeners;
    private final boolean withTitle;
    private final MessagePanel panelFactory;
    private final FormPanel panel;
    final ValueField valueField;
    final RadixUtil radixField;
    private final FormElement addressField;
    final DataTypeSelector typeField;
    private final FormElement slaveIdField;
    /**
     * The result last passed to setResult; createCommand attaches it to each command it builds.
     */
    private ExceptionHandlers currentResponse;

    public WriteSingleRegisterCommand (MainController owner,
                                       ExecutionContext commandSet,
                                       MessagePanel panelFactory,
                                       InlineEditor binder,
                                       boolean withTitle,
                                       boolean withSendButton) {
        WriteCommandEditListener editListener;

        EdtGuard.checkEventDispatchThread ();
        this.owner = owner;
        this.commandSet = commandSet;
        this.panelFactory = panelFactory;
        this.withTitle = withTitle;
        editListeners = new ChangeNotifier ();
        currentResponse = null;
        panel = new FormPanel ();
        panel.addHeading ("6 Write Single Holding Register");
        // Slave ids range from 0 to 255, and the field starts at the slave id from the settings.
        slaveIdField = new IntegerField (panelFactory, "Slave ID", 0, 255,
                                         (Integer) commandSet.getSettings ().getSlaveId ().getValue ());
        slaveIdField.setToolTip ("Slave identifier");
        slaveIdField.setMinimumWidth (4);
        slaveIdField.setMnemonic (KeyEvent.VK_I);
        slaveIdField.setValidator (binder);
        panel.addField (slaveIdField);
        addressField = new IntegerField (panelFactory, "Address", 0, 65535, 0);
        addressField.setToolTip ("Address of register");
        addressField.setMinimumWidth (8);
        addressField.setMnemonic (KeyEvent.VK_A);
        addressField.setValidator (binder);
        panel.addField (addressField);
        typeField = DataTypeSelector.create (true, true);
        panel.addField (typeField);
        radixField = new RadixUtil (true);
        radixField.setRadix (10);
        panel.addField (radixField);
        // The value field takes its type and starting radix from the selectors created above, so
        // those must exist first.
        valueField = new ValueField (panelFactory, "Value", true);
        valueField.setUnitSystem ((ValueType) typeField.getValue ());
        valueField.setDecimals ((Integer) radixField.getValue ());
        valueField.setToolTip ("Value to write to register");
        valueField.setMinimumWidth (17);
        valueField.setMnemonic (KeyEvent.VK_V);
        valueField.setValidator (binder);
        panel.addField (valueField);
        // Listeners are added only after every field is built, since they reach typeField,
        // radixField and valueField through this object; a single shared listener serves the slave
        // id, address and value fields.
        editListener =  new WriteCommandEditListener (this);
        slaveIdField.addChangeListener (editListener);
        typeField.addChangeListener (new WriteTypeChangeListener (this));
        radixField.addChangeListener (new WriteRadixChangeListener (this));
        addressField.addChangeListener (editListener);
        valueField.addChangeListener (editListener);
    }

    public final JPanel getPanel () {
        return (panel);
    }

    public final String getLabel () {
        return ("6 Write Single Holding Register");
    }

    public final String getKey () {
        return ("cmd_6");
    }

    public final String getDisplayName () {
        return ("6 Write Holding Register");
    }

    public final Action getAction () {
        return (owner.getAction ("command_define"));
    }

    public final void setEnabledState (boolean connected, boolean scriptRun) {
        ValueType dataType;
        
        slaveIdField.setEnabled2 (connected);
        typeField.setEnabled2 (connected);
        dataType = (ValueType) typeField.getValue ();
        // Floating and one-bit types always use base 10, so the radix selector is set to 10 and
        // disabled; for other types the radix can be chosen while connected.
        if (dataType.isFloat () || dataType == ValueType.int1) {
            radixField.setEnabled2 (false);
            radixField.setRadix (10);
            valueField.setDecimals (10);
        } else {
            radixField.setEnabled2 (connected);
        }
        addressField.setEnabled2 (connected);
        valueField.setEnabled2 (connected);
    }

    public final void setEnabled (boolean enabled) {
        // Do nothing
    }

    public final boolean isValid () {
        EdtGuard.checkEventDispatchThread ();
        // Fields are checked in form order, and the first invalid one ends the check.
        if (!slaveIdField.isValid ()) {
            return (false);
        }
        if (!typeField.isValid ()) {
            return (false);
        }
        if (!radixField.isValid ()) {
            return (false);
        }
        if (!addressField.isValid ()) {
            return (false);
        }
        if (!valueField.isValid ()) {
            return (false);
        }
        return (true);
    }

    public final void setSlaveId (int slaveId) {
        slaveIdField.setValue (slaveId);
    }

    public final void setCommand (Command command) {
        RegisterCommand regCommand;
        int id;
        ValueType type;
        
        // A null command resets the form: the slave id from the settings, address 0, type int16,
        // radix 10 and a zero value.
        if (command == null) {
            id = (Integer) commandSet.getSettings ().getSlaveId ().getValue ();
            slaveIdField.setValue (id);
            addressField.setValue (0);
            type = ValueType.int16;
            typeField.setValue (type);
            // The type and radix are applied to the value field before the value itself is set,
            // and the other branch keeps the same order.
            valueField.setUnitSystem (type);
            radixField.setValue (10);
            valueField.setDecimals (10);
            valueField.setUnit (type.ZERO);
        } else {
            // Any other command must be a RegisterCommand, or the cast throws a
            // ClassCastException.
            regCommand = (RegisterCommand) command;
            slaveIdField.setValue (regCommand.getSlaveId ());
            addressField.setValue (regCommand.getAddress ());
            typeField.setValue (regCommand.getType ());
            valueField.setUnitSystem (regCommand.getType ());
            radixField.setValue (regCommand.getRadix ());
            valueField.setDecimals (regCommand.getRadix ());
            valueField.setUnit (regCommand.getValue ());
        }
    }

    public final void setResult (Result result) {
        // The result is kept even when it is null; if it carries an exception, that exception is
        // shown through the message panel.
        currentResponse = (ExceptionHandlers) result;
        if (result != null) {
            ConnectionException exception = result.getException ();
            if (exception != null) {
                panelFactory.showThrowable (exception);
            }
        }
    }

    public final void refreshReceived () {

    }

    public final boolean hasChanges (Command command) {
        RegisterCommand regCommand;
        // changeValue is called on every field with no early exit, and the method returns true if
        // any of those calls returned true.
        boolean changed = false;

        regCommand = (RegisterCommand) command;
        if (slaveIdField.changeValue (regCommand.getSlaveId ())) {
            changed = true;
        }
        if (addressField.changeValue (regCommand.getAddress ())) {
            changed = true;
        }
        if (typeField.changeValue (regCommand.getType ())) {
            changed = true;
        }
        if (radixField.changeValue (regCommand.getRadix ())) {
            changed = true;
        }
        if (valueField.changeValue (regCommand.getValue ())) {
            changed = true;
        }
        return (changed);
    }

    public final void addListener (ChangeEventListener listener) {
        editListeners.addListener (listener);
    }

    public final Command createCommand (String title, String description,
                                        ConnectionException exception) {
        RegisterCommand command;
        
        // The title flag selects the constructor that also stores the expected exception;
        // otherwise the exception argument is not used.
        if (withTitle) {
            command = new RegisterCommand (title, description,
                                           (Integer) slaveIdField.getValue (),
                                           (Integer) addressField.getValue (),
                                           (ValueType) typeField.getValue (),
                                           (Integer) radixField.getValue (),
                                           valueField.getUnit (),
                                           exception);
        } else {
            command = new RegisterCommand (title, description,
                                           (Integer) slaveIdField.getValue (),
                                           (Integer) addressField.getValue (),
                                           (ValueType) typeField.getValue (),
                                           (Integer) radixField.getValue (),
                                           valueField.getUnit ());
        }
        // The last result from setResult, which may be null, goes with the new command.
        command.setResult (currentResponse);
        return (command);
    }

}
