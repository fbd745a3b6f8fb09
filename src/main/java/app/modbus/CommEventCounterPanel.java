package app.modbus;

import java.awt.GridBagConstraints;

import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JPanel;

import app.events.ChangeNotifier;
import app.events.EdtGuard;
import app.events.ChangeEventListener;
import app.registers.ConnectionException;
import ui.EditorField;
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

    final ChangeNotifier model;

    private final boolean expectedMode;

    private boolean enabled;

    private final MessagePanel editorFactory;

    private final FormPanel panel;

    private final ValueField statusField;

    private final NumericField expectedStatusField;

    private final ValueField countField;

    private final NumericField expectedCountField;

    private final EditorField slaveIdField;

    private final JLabel actualLabel;

    private final JLabel expectedLabel;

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

        int slaveId = (Integer) context.getSettings().getSlaveId().getValue();
        slaveIdField = new IntegerField(editorFactory, "Slave ID", 0, 255,
                slaveId);
        slaveIdField.setToolTipText("Slave identifier");
        slaveIdField.setColumns(4);
        slaveIdField.setMnemonic(73);
        slaveIdField.setInlineEditor(inlineEditor);

        GridBagConstraints constraints = panel.nextConstraints();
        panel.add(slaveIdField.getLabel(), constraints);
        constraints.gridx = 1;
        panel.add(slaveIdField.getComponent(), constraints);

        statusField = new ValueField(editorFactory, "Status");
        statusField.setUnitSystem(ValueType.uint16);
        statusField.setEditable(false);
        statusField.setToolTipText("Status received in response");
        statusField.setColumns(8);
        countField = new ValueField(editorFactory, "Event Count");
        countField.setUnitSystem(ValueType.uint16);
        countField.setEditable(false);
        countField.setToolTipText("Event count received in response");
        countField.setColumns(8);

        if (expectedMode) {
            actualLabel = new JLabel("Actual Result");
            expectedLabel = new JLabel("Expected Result");

            expectedStatusField = new NumericField(editorFactory, null, true);
            expectedStatusField.setValueType(ValueType.uint16);
            expectedStatusField.setToolTipText("Status expected in response");
            expectedStatusField.setColumns(12);
            expectedStatusField.bind(inlineEditor, "Status");

            expectedCountField = new NumericField(editorFactory, null, true);
            expectedCountField.setValueType(ValueType.uint16);
            expectedCountField
                    .setToolTipText("Event count expected in response");
            expectedCountField.setColumns(12);
            expectedCountField.bind(inlineEditor, "Event Count");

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
            panel.addField(statusField);
            panel.addField(countField);
        }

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
    public final String getTitle() {
        return "11 Get Comm Event Counter";
    }

    /** {@inheritDoc} */
    @Override
    public final String getTag() {
        return "cmd_11";
    }

    /** {@inheritDoc} */
    @Override
    public final String getTypeName() {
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
        slaveIdField.setEnabled(connEnabled);
        statusField.setEnabled(connEnabled);
        countField.setEnabled(connEnabled);

        if (expectedMode) {
            actualLabel.setEnabled(connEnabled);
            expectedLabel.setEnabled(connEnabled && cmdEnabled);
            expectedStatusField.setEnabled(connEnabled && cmdEnabled);
            expectedCountField.setEnabled(connEnabled && cmdEnabled);
        }
    }

    /** {@inheritDoc} */
    @Override
    public final void setEnabled(boolean value) {
        if (value == enabled)
            return;

        enabled = value;
        updateComparisonColors();
    }

    /** {@inheritDoc} */
    @Override
    public final boolean isValid() {
        EdtGuard.checkEventDispatchThread();

        if (!slaveIdField.isInputValid())
            return false;

        if (expectedMode) {
            if (!expectedStatusField.isInputValid())
                return false;
            if (!expectedCountField.isInputValid())
                return false;
        }
        return true;
    }

    /** {@inheritDoc} */
    @Override
    public final void setSlaveId(int slaveId) {
        slaveIdField.setValue(Integer.valueOf(slaveId));
    }

    private void updateComparisonColors() {
        if (!expectedMode)
            return;

        Reading statusVal;
        Pattern statusPatt;
        statusVal = statusField.getValue();
        statusPatt = expectedStatusField.getValue();
        statusField.setBackground(enabled && !statusPatt.matches(statusVal)
                ? SwingHelper.errorBackground : SwingHelper.inactiveBackground);

        Reading countVal;
        Pattern countPatt;
        countVal = countField.getValue();
        countPatt = expectedCountField.getValue();
        countField.setBackground(enabled && !countPatt.matches(countVal)
                ? SwingHelper.errorBackground : SwingHelper.inactiveBackground);
    }

    /** {@inheritDoc} */
    @Override
    public final void setCommand(Command command) {
        if (command == null) {
            int slaveId = (Integer) context.getSettings().getSlaveId().getValue();
            slaveIdField.setValue(Integer.valueOf(slaveId));
            setResult((Result) null);
            applyResult((Result) null);
        } else {
            CommEventCounterCommand command2
                    = (CommEventCounterCommand) command;
            slaveIdField.setValue(Integer.valueOf(command2
                    .getSlaveId()));
            setResult(command2.getResult());
            applyResult(command2.getExpectedResult());
        }
        updateComparisonColors();
    }

    /** {@inheritDoc} */
    @Override
    public final void setResult(Result result0) {
        ConnectionException exception;
        result = (CommEventCounterResult) result0;
        if (result0 == null) {
            statusField.setValue(uk.co.norrotec.util.ValueType.int16.missing);
            countField.setValue(uk.co.norrotec.util.ValueType.int16.missing);
            statusField.setBackground(SwingHelper.inactiveBackground);
            countField.setBackground(SwingHelper.inactiveBackground);
        } else {
            statusField.setValue(result.getStatusReading());
            countField.setValue(result.getCountReading());
            if ((exception = result.getException()) != null)
                editorFactory.showThrowable(exception);
        }

        updateComparisonColors();
    }

    /** {@inheritDoc} */
    @Override
    public final void refreshReceived() {
        if (!expectedMode)
            return;
        expectedStatusField.setValue(new Pattern(statusField.getValue()));
        expectedCountField.setValue(new Pattern(countField.getValue()));
        updateComparisonColors();
    }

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
        CommEventCounterCommand command2;
        command2 = (CommEventCounterCommand) command;

        boolean changes = false;

        if (slaveIdField.hasChanged(Integer.valueOf(command2.getSlaveId())))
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

        CommEventCounterCommand cmd;
        if (expectedMode) {
            cmd = new CommEventCounterCommand(name, description,
                    (Integer) slaveIdField.getValue(), exception,
                    expectedStatusField.getValue(), expectedCountField.getValue());
        } else {
            cmd = new CommEventCounterCommand(name, description,
                    (Integer) slaveIdField.getValue());
        }
        cmd.setResult(result);
        return cmd;
    }
}
