/*
 * Shows and edits one Comm Event Counter command in a Swing form and builds commands from what it
 * shows. The constructor lays out a slave id field and read-only status and count fields. In
 * expected mode it adds editable expected-pattern fields in a three-column grid of label, expected
 * and actual. setCommand and setResult load a command and its last result, updateComparisonColors
 * marks each actual value that fails its expected pattern, and createCommand reads the fields
 * back. Edits to the slave id and expected fields reach listeners added through addListener, via
 * PanelChangeListener and the shared model notifier.
 */
package app.modbus;

import java.awt.GridBagConstraints;

import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JPanel;

import app.events.ChangeNotifier;
import app.events.EdtGuard;
import app.events.ChangeEventListener;
import app.registers.ConnectionException;
import app.ui.FormElement;
import app.ui.FormPanel;
import app.ui.IntegerField;
import app.ui.InlineEditor;
import app.ui.MessagePanel;
import app.ui.NumericField;
import app.ui.SwingHelper;
import app.ui.ValueField;
import uk.co.norrotec.util.Pattern;
import uk.co.norrotec.util.Reading;
import uk.co.norrotec.util.ValueType;

/**
 * An editor panel for Modbus Comm Event Counter requests and responses. There
 * are two modes of operation. The comparator variant compares the most recently
 * received response against an expected response, which is held in a numeric
 * field. The most recently received response may be transferred to the
 * expected response.
 * <p>
 * Event-dispatching thread.
 * 
 */
public final class CommEventCounterPanel implements CustomCommandView {

    private final MainController actionProvider;

    private final ExecutionContext context;

    /**
     * Package-visible so that PanelChangeListener can forward field events through it.
     */
    final ChangeNotifier model;

    /**
     * Fixed at construction. When false, the expected fields and labels are null, and every method
     * that would touch them returns early or skips them.
     */
    private final boolean expectedMode;

    /**
     * Only gates the error coloring: while false, mismatches are shown with the inactive
     * background.
     */
    private boolean enabled;

    private final MessagePanel editorFactory;

    private final FormPanel panel;

    private final ValueField statusField;

    private final NumericField expectedStatusField;

    private final ValueField countField;

    private final NumericField expectedCountField;

    private final FormElement slaveIdField;

    private final JLabel actualLabel;

    private final JLabel expectedLabel;

    /**
     * The last result shown; createCommand copies it onto each new command.
     */
    private CommEventCounterResult result;

    /**
     * Creates a new panel.
     * 
     * @param actions
     *            source of the command actions
     * @param context
     *            ExecutionContext for the panel and all command values
     * @param editorFactory
     *            panel used to show errors
     * @param inlineEditor
     *            inline editor for the fields
     * @param expectedMode
     *            whether expected values are shown and compared
     */

    public CommEventCounterPanel(MainController actions,
            ExecutionContext context, MessagePanel editorFactory,
            InlineEditor inlineEditor, boolean expectedMode, boolean enabled) {
        // Construction is guarded to the event-dispatch thread, like isValid and the listener.
        EdtGuard.checkEventDispatchThread();

        this.actionProvider = actions;
        this.context = context;
        this.editorFactory = editorFactory;
        this.expectedMode = expectedMode;
        model = new ChangeNotifier();
        this.enabled = true;
        result = null;

        panel = new FormPanel();
        panel.addHeadingSpanning("11 Get Comm Event Counter", 3);

        // The initial slave id comes from the application settings, not from any command.
        int slaveId = (Integer) context.getSettings().getSlaveId().getValue();
        slaveIdField = new IntegerField(editorFactory, "Slave ID", 0, 255,
                slaveId);
        slaveIdField.setToolTip("Slave identifier");
        slaveIdField.setMinimumWidth(4);
        slaveIdField.setMnemonic(73);
        slaveIdField.setValidator(inlineEditor);

        // Slave id row: label in column 0, field in column 1.
        GridBagConstraints constraints = panel.nextConstraints();
        panel.add(slaveIdField.getLabel(), constraints);
        constraints.gridx = 1;
        panel.add(slaveIdField.getComponent(), constraints);

        // The actual values are read-only and change only through setResult and setCommand.
        statusField = new ValueField(editorFactory, "Status");
        statusField.setUnitSystem(ValueType.uint16);
        statusField.setEditable(false);
        statusField.setToolTip("Status received in response");
        statusField.setMinimumWidth(8);
        countField = new ValueField(editorFactory, "Event Count");
        countField.setUnitSystem(ValueType.uint16);
        countField.setEditable(false);
        countField.setToolTip("Event count received in response");
        countField.setMinimumWidth(8);

        if (expectedMode) {
            actualLabel = new JLabel("Actual Result");
            expectedLabel = new JLabel("Expected Result");

            // Expected fields hold uint16 Patterns, read back through getValue3, rather than fixed
            // numbers.
            expectedStatusField = new NumericField(editorFactory, null, true);
            expectedStatusField.setValueType(ValueType.uint16);
            expectedStatusField.setToolTip("Status expected in response");
            expectedStatusField.setMinimumWidth(12);
            expectedStatusField.bind(inlineEditor, "Status");

            expectedCountField = new NumericField(editorFactory, null, true);
            expectedCountField.setValueType(ValueType.uint16);
            expectedCountField
                    .setToolTip("Event count expected in response");
            expectedCountField.setMinimumWidth(12);
            expectedCountField.bind(inlineEditor, "Event Count");

            // The header row leaves column 0 empty, with expected in column 1 and actual in column
            // 2, matching the value rows below.
            constraints = panel.nextConstraints();
            constraints.gridx = 1;
            panel.add(expectedLabel, constraints);
            constraints.gridx = 2;
            panel.add(actualLabel, constraints);

            constraints = panel.nextConstraints();
            panel.add(statusField.getLabel(), constraints);
            constraints.gridx = 1;
            panel.add(expectedStatusField.getComponent(), constraints);
            constraints.gridx = 2;
            panel.add(statusField.getComponent(), constraints);

            constraints = panel.nextConstraints();
            panel.add(countField.getLabel(), constraints);
            constraints.gridx = 1;
            panel.add(expectedCountField.getComponent(), constraints);
            constraints.gridx = 2;
            panel.add(countField.getComponent(), constraints);
        } else {
            actualLabel = null;
            expectedLabel = null;
            expectedStatusField = null;
            expectedCountField = null;
            // Outside expected mode, the actual fields are added as plain label and field rows.
            panel.addField(statusField);
            panel.addField(countField);
        }

        // A single listener instance serves all editable fields. The read-only actual fields get
        // none, since only code changes them.
        PanelChangeListener pcl;
        pcl = new PanelChangeListener(this);
        slaveIdField.addChangeListener(pcl);
        if (expectedMode) {
            expectedStatusField.addChangeListener(pcl);
            expectedCountField.addChangeListener(pcl);
        }
    }

    /** {@inheritDoc} */
    @Override
    public final JPanel getPanel() {
        return panel;
    }

    /** {@inheritDoc} */
    @Override
    public final String getLabel() {
        return "11 Get Comm Event Counter";
    }

    /** {@inheritDoc} */
    @Override
    public final String getKey() {
        return "cmd_11";
    }

    /** {@inheritDoc} */
    @Override
    public final String getDisplayName() {
        return "11 Get Comm Event Counter";
    }

    /** {@inheritDoc} */
    @Override
    public final Action getAction() {
        return actionProvider.getAction("command_define");
    }

    /** {@inheritDoc} */
    @Override
    public final void setEnabledState(boolean connEnabled, boolean cmdEnabled) {
        // Actual-side widgets follow only the connection flag. The expected side also needs
        // cmdEnabled, so it is usable only when both flags are true.
        slaveIdField.setEnabled2(connEnabled);
        statusField.setEnabled2(connEnabled);
        countField.setEnabled2(connEnabled);

        if (expectedMode) {
            actualLabel.setEnabled(connEnabled);
            expectedLabel.setEnabled(connEnabled && cmdEnabled);
            expectedStatusField.setEnabled2(connEnabled && cmdEnabled);
            expectedCountField.setEnabled2(connEnabled && cmdEnabled);
        }
    }

    /** {@inheritDoc} */
    @Override
    public final void setEnabled(boolean value) {
        // Repeating the current value does nothing; a change repaints the comparison colors.
        if (value == enabled)
            return;

        enabled = value;
        updateComparisonColors();
    }

    /** {@inheritDoc} */
    @Override
    public final boolean isValid() {
        EdtGuard.checkEventDispatchThread();

        // Only the editable fields are checked; the read-only actual fields never make the panel
        // invalid.
        if (!slaveIdField.isValid())
            return false;

        if (expectedMode) {
            if (!expectedStatusField.isValid())
                return false;
            if (!expectedCountField.isValid())
                return false;
        }
        return true;
    }

    /** {@inheritDoc} */
    @Override
    public final void setSlaveId(int slaveId) {
        slaveIdField.setValue(Integer.valueOf(slaveId));
    }

    /**
     * Gives each actual field the error background when the panel is enabled and the expected
     * pattern does not match the actual reading, and the inactive background otherwise. For
     * example, expected count 5 and actual count 7 color only the count field as an error.
     */
    private void updateComparisonColors() {
        if (!expectedMode)
            return;

        Reading statusVal;
        Pattern statusPatt;
        statusVal = statusField.getUnit();
        statusPatt = expectedStatusField.getValue3();
        statusField.setBackground2(enabled && !statusPatt.matches(statusVal)
                ? SwingHelper.errorBackground : SwingHelper.inactiveBackground);

        Reading countVal;
        Pattern countPatt;
        countVal = countField.getUnit();
        countPatt = expectedCountField.getValue3();
        countField.setBackground2(enabled && !countPatt.matches(countVal)
                ? SwingHelper.errorBackground : SwingHelper.inactiveBackground);
    }

    /** {@inheritDoc} */
    @Override
    public final void setCommand(Command command) {
        // With no command, the slave id reverts to the settings value, and both the actual and
        // expected sides are cleared.
        if (command == null) {
            int slaveId = (Integer) context.getSettings().getSlaveId().getValue();
            slaveIdField.setValue(Integer.valueOf(slaveId));
            setResult((Result) null);
            applyResult((Result) null);
        } else {
            // Only CommEventCounterCommand is accepted here; any other Command type fails the
            // cast.
            CommEventCounterCommand command2
                    = (CommEventCounterCommand) command;
            slaveIdField.setValue(Integer.valueOf(command2
                    .getSlaveId()));
            // The actual side is loaded first, then the expected side, so the final color pass
            // compares the new pair.
            setResult(command2.getResult());
            applyResult(command2.getExpectedResult());
        }
        updateComparisonColors();
    }

    /** {@inheritDoc} */
    @Override
    public final void setResult(Result result0) {
        ConnectionException exception;
        // The result is stored even when null, so createCommand then attaches nothing.
        result = (CommEventCounterResult) result0;
        if (result0 == null) {
            statusField.setValue(uk.co.norrotec.util.ValueType.int16.ANY);
            countField.setValue(uk.co.norrotec.util.ValueType.int16.ANY);
            statusField.setBackground2(SwingHelper.inactiveBackground);
            countField.setBackground2(SwingHelper.inactiveBackground);
        } else {
            statusField.setValue(result.getStatusReading());
            countField.setValue(result.getCountReading());
            // A result that carries an error still shows its values, which are ANY after a failed
            // execute, and the error is passed to the message panel.
            if ((exception = result.getException()) != null)
                editorFactory.showThrowable(exception);
        }

        updateComparisonColors();
    }

    /** {@inheritDoc} */
    @Override
    public final void refreshReceived() {
        // Copies the actual readings into the expected fields as patterns built from them, then
        // recolors.
        if (!expectedMode)
            return;
        expectedStatusField.setValue(new Pattern(statusField.getUnit()));
        expectedCountField.setValue(new Pattern(countField.getUnit()));
        updateComparisonColors();
    }

    /**
     * Loads an expected result into the expected fields, where null sets both to any. Does nothing
     * outside expected mode.
     */
    private void applyResult(Result result0) {
        CommEventCounterResult result;
        if (!expectedMode)
            return;

        if (result0 == null) {
            expectedStatusField.setValue(uk.co.norrotec.util.ValueType.int16.any);
            expectedCountField.setValue(uk.co.norrotec.util.ValueType.int16.any);
        } else {
            result = (CommEventCounterResult) result0;
            expectedStatusField.setValue(result.getStatusPattern());
            expectedCountField.setValue(result.getCountPattern());
        }

        updateComparisonColors();
    }

    /** {@inheritDoc} */
    @Override
    public final boolean hasChanges(Command command) {
        // The command must be a CommEventCounterCommand. In expected mode it must also have an
        // expected result, or cmp.getStatusPattern throws NullPointerException.
        CommEventCounterCommand command2;
        command2 = (CommEventCounterCommand) command;

        boolean changes = false;

        // Every field is checked without stopping at the first change.
        if (slaveIdField.changeValue(Integer.valueOf(command2.getSlaveId())))
            changes = true;

        if (expectedMode) {
            CommEventCounterResult cmp;
            cmp = command2.getExpectedResult();

            if (expectedStatusField.accepts(cmp.getStatusPattern()))
                changes = true;
            if (expectedCountField.accepts(cmp.getCountPattern()))
                changes = true;
        }
        return changes;
    }

    /** {@inheritDoc} */
    @Override
    public final void addListener(ChangeEventListener listener) {
        model.addListener(listener);
    }

    /** {@inheritDoc} */
    @Override
    public final Command createCommand(String name, String description,
            ConnectionException exception) {

        // In expected mode the command carries the expected patterns and the given exception.
        // Otherwise it has no expected result, and the exception is not used.
        CommEventCounterCommand cmd;
        if (expectedMode) {
            cmd = new CommEventCounterCommand(name, description,
                    (Integer) slaveIdField.getValue(), exception,
                    expectedStatusField.getValue3(), expectedCountField.getValue3());
        } else {
            cmd = new CommEventCounterCommand(name, description,
                    (Integer) slaveIdField.getValue());
        }
        // The current actual result, possibly null, travels with the new command.
        cmd.setResult(result);
        return cmd;
    }
}
