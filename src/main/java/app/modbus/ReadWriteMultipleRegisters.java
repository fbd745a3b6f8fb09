/*
 * Builds the form for Modbus function 23, which writes one block of holding registers and reads
 * another in a single request. Integer fields for slave ID, write and read address and count, a
 * type selector and a radix field sit beside two data panels, each backed by a RegisterDataModel.
 * Listeners attached in the constructor copy each field change into the matching model and forward
 * every event to the listeners registered through addListener. setCommand loads a saved command
 * into fields and models, hasChanges compares them against one, and createCommand builds a new
 * command from the current state.
 */
package app.modbus;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

import app.events.ChangeEventListener;
import app.events.ChangeNotifier;
import app.events.EdtGuard;
import app.registers.ConnectionException;
import app.ui.FormElement;
import app.ui.FormPanel;
import app.ui.InlineEditor;
import app.ui.IntegerField;
import app.ui.MessagePanel;
import uk.co.norrotec.util.ValueType;

/**
 * Component for specifying parameters for read/write multiple holding
 * registers.
 */

public final class ReadWriteMultipleRegisters
    implements CustomCommandView {

    private final MainController actions;
    private final ExecutionContext connection;

    /**
     * Shared notifier that the helper listener classes call after updating the models; outside
     * parties subscribe through addListener.
     */
    final ChangeNotifier listeners;

    /**
     * When false, no expected received data is shown or compared, and created commands carry no
     * expected result.
     */
    private final boolean readable;

    private final MessagePanel errors;
    private final FormPanel mainPanel;

    /**
     * Models behind the read and write data panels; they are package-visible so the helper
     * listener classes can update them.
     */
    final RegisterDataModel readData;
    final RegisterDataModel writeData;
    private final DataPanel readPanel;
    private final DataPanel writePanel;

    final RadixUtil radix;
    final FormElement readAddress;
    final FormElement readCount;
    final FormElement writeAddress;
    final FormElement writeCount;
    final DataTypeSelector registerType;

    private final FormElement slaveId;

    /**
     * Last result passed to setResult; createCommand attaches it to each command it builds.
     */
    private ReadWriteMultipleRegistersResult selection;

    public ReadWriteMultipleRegisters(final MainController actions,
                                      final ExecutionContext connection,
                                      final MessagePanel errors,
                                      final InlineEditor editor,
                                      final boolean readable,
                                      final boolean writable) {
        // Must run on the event dispatch thread; isValid makes the same check.
        EdtGuard.checkEventDispatchThread();

        this.actions = actions;
        this.connection = connection;
        this.errors = errors;
        this.readable = readable;

        listeners = new ChangeNotifier();
        selection = null;

        mainPanel = new FormPanel();
        // The heading spans three grid columns: two for the field group and one for the data
        // panels.
        mainPanel.addHeadingSpanning(getLabel(), 3);

        final FormPanel fields = new FormPanel();
        GridBagConstraints gbc;

        /* field group */

        gbc = mainPanel.nextConstraints();
        gbc.insets = new Insets(2, 0, 2, 5);
        // The field group takes two columns, and the same constraints object is reused below for
        // the data column in the same row.
        gbc.gridwidth = 2;
        mainPanel.add(fields, gbc);

        // The slave ID starts from the connection's default setting; the other fields start at
        // address 0 and count 1.
        int sid = (Integer) connection.getSettings().getSlaveId().getValue();
        slaveId = new IntegerField(errors, "Slave ID", 0, 255, sid);
        slaveId.setToolTip("Slave identifier");
        slaveId.setMinimumWidth(4);
        slaveId.setMnemonic(KeyEvent.VK_I);
        slaveId.setValidator(editor);
        fields.addField(slaveId);

        writeAddress =
            new IntegerField(errors, "Write Address", 0, 65535, 0);
        writeAddress.setToolTip("Address of first register to write to");
        writeAddress.setMinimumWidth(10);
        writeAddress.setValidator(editor);
        fields.addField(writeAddress);

        writeCount =
            new IntegerField(errors, "Write Count", 0, 65535, 1);
        writeCount.setToolTip("Number of values to write");
        writeCount.setMinimumWidth(10);
        writeCount.setValidator(editor);
        fields.addField(writeCount);

        readAddress =
            new IntegerField(errors, "Read Address", 0, 65535, 0);
        readAddress.setToolTip("Address of first register to read from");
        readAddress.setMinimumWidth(10);
        readAddress.setValidator(editor);
        fields.addField(readAddress);

        readCount =
            new IntegerField(errors, "Read Count", 0, 65535, 1);
        readCount.setToolTip("Number of values to read");
        readCount.setMinimumWidth(10);
        readCount.setValidator(editor);
        fields.addField(readCount);

        registerType = DataTypeSelector.create(true, true);
        fields.addField(registerType);

        radix = new RadixUtil(true);
        radix.setRadix(10);
        fields.addField(radix);

        /* data panels */

        final JPanel rightPanel = new JPanel();

        // Moving gridx to 2 with width 1 places the data panels to the right of the field group.
        gbc.gridx = 2;
        gbc.gridwidth = 1;
        gbc.insets = new Insets(2, 5, 2, 5);
        mainPanel.add(rightPanel, gbc);

        rightPanel.setLayout(new BoxLayout(rightPanel, BoxLayout.Y_AXIS));

        // Both models are seeded from the fields' initial values, so they agree with the form
        // before any listener fires. The read model receives the readable flag, while the write
        // model is given false in that position.
        readData =
            new RegisterDataModel(connection.getValueFlagsSetting().getCurrent(),
                                  (Integer) readAddress.getValue(),
                                  (ValueType) registerType.getValue(),
                                  (Integer) radix.getValue(),
                                  (Integer) readCount.getValue(),
                                  readable, writable, false);
        readPanel =
            new DataPanel("Read Data", readData, errors, editor, 5, writable);

        writeData =
            new RegisterDataModel(connection.getValueFlagsSetting().getCurrent(),
                                  (Integer) writeAddress.getValue(),
                                  (ValueType) registerType.getValue(),
                                  (Integer) radix.getValue(),
                                  (Integer) writeCount.getValue(),
                                  false, writable, true);
        writePanel =
            new DataPanel("Write Data", writeData, errors, editor,
                          5, writable);
        writePanel.setMnemonic(KeyEvent.VK_D);

        // The write panel is added first, so it sits above the read panel in the vertical box.
        rightPanel.add(writePanel);
        rightPanel.add(readPanel);

        /* share change notifications */

        ChangeEventListener l = new ChangeForwarder(this);
        // Slave ID and both panels only forward events; the fields below also push their new value
        // into a model first.
        slaveId.addChangeListener(l);
        writePanel.addChangeListener(l);
        readPanel.addChangeListener(l);

        registerType.addChangeListener(new RegisterTypeListener(this));
        radix.addChangeListener(new RadixListener(this));

        writeAddress.addChangeListener(new WriteAddressListener(this));
        writeCount.addChangeListener(new WriteCountListener(this));
        readAddress.addChangeListener(new ReadAddressListener(this));
        readCount.addChangeListener(new ReadCountListener(this));

        // A change to the connection's value flags is copied into both models by
        // ConnectionListener.
        connection.getValueFlagsSetting().addChangeListener(
            new ConnectionListener(this, connection));
    }

    @Override
    public JPanel getPanel() {
        return mainPanel;
    }

    @Override
    public String getLabel() {
        return "23 Read/Write Multiple Holding Registers";
    }

    @Override
    public String getKey() {
        return "cmd_23";
    }

    @Override
    public String getDisplayName() {
        return "23 Read/Write Registers";
    }

    @Override
    public Action getAction() {
        return actions.getAction("command_define");
    }

    @Override
    public void setEnabledState(final boolean e, final boolean changed) {
        slaveId.setEnabled2(e);
        registerType.setEnabled2(e);

        ValueType type = (ValueType)registerType.getValue();
        // Floating-point and int1 types force the radix to 10 and keep its field disabled even
        // when e is true. Both models are set directly so their radix stays in step.
        if (type.isFloat() || type == ValueType.int1) {
            radix.setEnabled2(false);
            radix.setRadix(10);
            readData.setRadix(10);
            writeData.setRadix(10);
        }
        else {
            radix.setEnabled2(e);
        }

        writePanel.setEnabled(e);

        readAddress.setEnabled2(e);
        readCount.setEnabled2(e);
        writeAddress.setEnabled2(e);
        writeCount.setEnabled2(e);
        readPanel.setEnabled(e);

        // Received read data is cleared when the view is disabled or when changed is false, and
        // readData is active only when changed is true.
        if (!e || !changed)
            readPanel.reset();
        readData.setActive(changed);
    }

    @Override
    public void setEnabled(final boolean enabled) {
        // Only read panel editability follows this flag; the other fields are governed by
        // setEnabledState.
        readPanel.setEditable(enabled);
    }

    @Override
    public boolean isValid() {
        EdtGuard.checkEventDispatchThread();

        // Checks stop at the first invalid part, and errors.flush runs only when every part is
        // valid.
        if (!slaveId.isValid())
            return false;
        if (!registerType.isValid())
            return false;
        if (!radix.isValid())
            return false;
        if (!writePanel.isDataValid())
            return false;
        if (!readAddress.isValid()
            || !readCount.isValid()
            || !writeAddress.isValid()
            || !writeCount.isValid())
            return false;
        if (!readPanel.isDataValid())
            return false;
        errors.flush();

        return true;
    }

    @Override
    public void setSlaveId(final int newSlaveId) {
        slaveId.setValue(newSlaveId);
    }

    @Override
    public void setCommand(final Command commandIn) {
        // Both panels are reset before any values are loaded, for null and non-null commands
        // alike.
        writePanel.reset();
        readPanel.reset();

        // A null command restores defaults: the connection's slave ID, addresses 0, counts 1,
        // int16 and radix 10. Each model is set directly alongside its field, so the two match
        // whether or not setValue fires the field listeners.
        if (commandIn == null) {
            int sid = (Integer) connection.getSettings().getSlaveId().getValue();
            slaveId.setValue(sid);

            readAddress.setValue(0);
            readData.setAddress(0);
            readCount.setValue(1);
            writeAddress.setValue(0);
            writeData.setAddress(0);
            writeCount.setValue(1);

            ValueType type = ValueType.int16;
            registerType.setValue(type);
            writeData.setType(type);
            readData.setType(type);

            radix.setValue(10);
            writeData.setRadix(10);
            readData.setRadix(10);

            // Counts are read back from the fields after they are set, and the write values are
            // cleared once the new count is applied.
            writeData.setCount((Integer) writeCount.getValue());
            writeData.clearValues();
            readData.setCount((Integer) readCount.getValue());
            // Both the live result and the expected received data are cleared.
            setResult(null);
            showResult(null);
            return;
        }

        // Any non-null command must be a ReadWriteMultipleRegistersCommand; any other type throws
        // ClassCastException.
        ReadWriteMultipleRegistersCommand command =
            (ReadWriteMultipleRegistersCommand)commandIn;

        slaveId.setValue(command.getSlaveId());
        readAddress.setValue(command.getReadAddress());
        readData.setAddress(command.getReadAddress());
        readCount.setValue(command.getReadCount());
        writeAddress.setValue(command.getWriteAddress());
        writeData.setAddress(command.getWriteAddress());
        // The write count is taken from the number of stored write values, not from a separate
        // count.
        writeCount.setValue(command.getWriteValues().length);
        registerType.setValue(command.getType());
        writeData.setType(command.getType());
        readData.setType(command.getType());
        radix.setValue(command.getRadix());
        writeData.setRadix(command.getRadix());
        readData.setRadix(command.getRadix());
        // A clone is handed to the model, so the command's own array is not the one passed on.
        writeData.setValues(command.getWriteValues().clone());
        readData.setCount((Integer) readCount.getValue());
        setResult(command.getResult());
        showResult(command.getExpectedResult());
    }

    @Override
    public void setResult(final Result resultIn) {
        // The result is stored before the null check, so a null also clears the selection. A
        // non-null result of another type throws ClassCastException.
        selection = (ReadWriteMultipleRegistersResult)resultIn;
        if (resultIn == null) {
            readData.clearValues();
        }
        else {
            readData.setValues(selection.getValues());
            ConnectionException e = selection.getException();
            if (e != null) {
                // A result carrying an exception still fills the read values first, and then shows
                // the error.
                errors.showThrowable(e);
            }
        }
    }

    /**
     * Shows command result in this view.
     *
     * @param resultIn the command result to show, or null
     */
    private void showResult(final Result resultIn) {
        // Expected received data is shown only in readable views.
        if (readable) {
            if (resultIn == null) {
                readData.clearReceived();
            }
            else {
                ReadWriteMultipleRegistersResult result =
                    (ReadWriteMultipleRegistersResult)resultIn;
                readData.setReceived(result.getReceived());
            }
        }
    }

    @Override
    public void refreshReceived() {
        if (!readable)
            return;
        // Copies the current read values into the received data, so what is shown as received
        // matches the model's values now.
        readData.setReceived(readData.getValues());
    }

    @Override
    public boolean hasChanges(final Command commandIn) {
        boolean changed = false;

        ReadWriteMultipleRegistersCommand command =
            (ReadWriteMultipleRegistersCommand)commandIn;

        // Every field is compared even after a difference is found, because each check is a
        // separate if rather than a short-circuit chain.
        if (slaveId.changeValue(command.getSlaveId()))
            changed = true;
        if (readAddress.changeValue(command.getReadAddress()))
            changed = true;
        if (readCount.changeValue(command.getReadCount()))
            changed = true;
        if (writeAddress.changeValue(command.getWriteAddress()))
            changed = true;
        if (writeCount.changeValue(command.getWriteValues().length))
            changed = true;
        if (registerType.changeValue(command.getType()))
            changed = true;
        if (radix.changeValue(command.getRadix()))
            changed = true;
        if (writePanel.hasChanges(command.getWriteValues()))
            changed = true;
        // Received data is compared only for readable views, using the command's expected result.
        if (readable) {
            ReadWriteMultipleRegistersResult result = command.getExpectedResult();
            if (readPanel.hasChanges(result.getReceived()))
                changed = true;
        }

        return changed;
    }

    @Override
    public void addListener(final ChangeEventListener l) {
        listeners.addListener(l);
    }

    @Override
    public Command createCommand(final String name,
                                 final String description,
                                 final ConnectionException error) {
        ReadWriteMultipleRegistersCommand command;

        // Readable views save the error and the received read data as the command's expected
        // result; otherwise the command is built without them.
        if (readable) {
            command =
                new ReadWriteMultipleRegistersCommand(name,
                                             description,
                                             (Integer) slaveId.getValue(),
                                             (Integer) readAddress.getValue(),
                                             (Integer) readCount.getValue(),
                                             (Integer) writeAddress.getValue(),
                                             writeData.getValues(),
                                             (ValueType) registerType.getValue(),
                                             (Integer) radix.getValue(),
                                             error,
                                             readData.getReceived());
        }
        else {
            command =
                new ReadWriteMultipleRegistersCommand(name,
                                             description,
                                             (Integer) slaveId.getValue(),
                                             (Integer) readAddress.getValue(),
                                             (Integer) readCount.getValue(),
                                             (Integer) writeAddress.getValue(),
                                             writeData.getValues(),
                                             (ValueType) registerType.getValue(),
                                             (Integer) radix.getValue());
        }
        // The latest result given to setResult becomes the command's response, or null if there is
        // none.
        command.setResponse(selection);

        return command;
    }
}
