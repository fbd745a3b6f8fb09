package app.modbus;

import app.events.ChangeEventListener;
import app.events.ChangeNotifier;
import app.events.EdtGuard;
import app.registers.ConnectionException;
import app.ui.FormElement;
import app.ui.FormPanel;
import app.ui.InlineEditor;
import app.ui.IntegerField;
import app.ui.MessagePanel;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import uk.co.norrotec.util.Reading;

/**
 * A panel handler for a "send raw data" command.
 */

public final class RawSendPanel
        implements CustomCommandView {
    private final MainController controller;
    final ChangeNotifier changeNotifier;
    private final boolean hasExpected;
    private final MessagePanel messagePanel;
    private final FormPanel form;

    final ByteDataField sendData;
    final ByteDataField receivedData;
    final ByteDataField expectedData;
    final FormElement sendCount;
    final FormElement receiveCount;

    private RawSendResult currentResult;

    /**
     * Construct a send-raw-data panel.
     * @param pController The controller
     * @param pMessagePanel The message panel
     * @param pInlineEditor The inline editor
     * @param pHasExpected Whether to include Expected fields
     * @param pEditable True if the fields are editable; false otherwise
     */
    public RawSendPanel(MainController pController,
                        MessagePanel pMessagePanel,
                        InlineEditor pInlineEditor,
                        boolean pHasExpected, boolean pEditable) {
        GridBagConstraints gbc;

        EdtGuard.checkEventDispatchThread();
        controller = pController;
        messagePanel = pMessagePanel;
        hasExpected = pHasExpected;
        changeNotifier = new ChangeNotifier();
        currentResult = null;

        form = new FormPanel();
        form.addHeadingSpanning("Send Raw Data", 3);

        final FormPanel countsPanel;

        countsPanel = new FormPanel();
        gbc = form.nextConstraints();
        gbc.insets = new Insets(2, 0, 2, 5);
        gbc.gridwidth = 2;
        form.add(countsPanel, gbc);

        sendCount = new IntegerField(messagePanel,
                                          "Send count", 1, 65541, 1);
        sendCount.setToolTip("Number of data bytes to send");
        sendCount.setMinimumWidth(6);
        sendCount.setMnemonic(KeyEvent.VK_O);
        sendCount.setValidator(pInlineEditor);
        countsPanel.addField(sendCount);

        receiveCount = new IntegerField(messagePanel,
                                            "Receive count", 0, 65533,
                                                 0);
        receiveCount
                .setToolTip("Expected number of data bytes");
        receiveCount.setMinimumWidth(6);
        receiveCount.setMnemonic(KeyEvent.VK_O);
        receiveCount.setValidator(pInlineEditor);
        if (pHasExpected)
            countsPanel.addField(receiveCount);

        final JPanel fieldsPanel;

        fieldsPanel = new JPanel();
        gbc.gridx = 2;
        gbc.gridwidth = 1;
        gbc.insets = new Insets(2, 5, 2, 5);
        form.add(fieldsPanel, gbc);
        fieldsPanel
                .setLayout(new BoxLayout(fieldsPanel, BoxLayout.Y_AXIS));

        sendData =
                new ByteDataField(
                        "Send Data", 1, pEditable,
                        true, false,
                        messagePanel,
                        pHasExpected ? 4: 5);
        fieldsPanel.add(sendData);

        expectedData =
                new ByteDataField(
                        "Expected Received Data", 0, pEditable,
                        true, true,
                        messagePanel, 4);
        if (pHasExpected) {
            fieldsPanel.add(expectedData);
            receivedData =
                    new ByteDataField(
                            "Actual Received Data", 0, pEditable,
                            false, true,
                            messagePanel, 4);
        } else {
            receivedData =
                    new ByteDataField(
                            "Received Data", 0, pEditable,
                            false, true,
                            messagePanel, 5);
        }
        fieldsPanel.add(receivedData);

        new PanelChangeForwarder(this);

        sendData.addChangeListener(new SendCountListener2(this));
        sendCount.addChangeListener(new SendCountSyncListener(this));
        expectedData.addChangeListener(new ExpectedDataListener2(this));
        receiveCount.addChangeListener(new ReceiveCountListener2(this));
    }

    // ======================================================================
    // Methods from CustomCommandView
    // ======================================================================

    /**
     * Get the panel.
     *
     * @return The panel.
     */
    @Override
    public final JPanel getPanel() {
        return (form);
    }

    /**
     * Get the tab title.
     *
     * @return The tab title.
     */
    @Override
    public final String getLabel() {
        return "Send Raw Data";
    }

    /**
     * Get the tab key.
     *
     * @return The tab key.
     */
    @Override
    public final String getKey() {
        return "cmd_raw";
    }

    /**
     * Get the command name.
     *
     * @return The command name.
     */
    @Override
    public final String getDisplayName() {
        return "Send Raw Data";
    }

    /**
     * Get the definition command action.
     *
     * @return The action.
     */
    @Override
    public final Action getAction() {
        return controller.getAction("comdef_raw");
    }

    /**
     * Set the enabled state to match program state.
     *
     * @param pDefinitionMode True if a command is being edited;
     *                        false otherwise.
     * @param pHasExpected    True if the command has an Expected result;
     *                        false otherwise.
     */
    @Override
    public final void setEnabledState(boolean pDefinitionMode,
                                      boolean pHasExpected) {
        sendData.setEnabled(pDefinitionMode);
        sendCount.setEnabled2(pDefinitionMode);
        receivedData.setEnabled(pDefinitionMode);
        receiveCount.setEnabled2(pDefinitionMode
                                                 && pHasExpected);
        receivedData.setEnabled(pDefinitionMode);
        expectedData.setEnabled(pDefinitionMode
                                                && pHasExpected);
    }

    /**
     * Set the enabled state.
     *
     * @param pEnabled True if enabled; false otherwise.
     */
    @Override
    public final void setEnabled(boolean pEnabled) {
    }

    /**
     * Check this panel for validity.
     *
     * @return true The panel is valid.
     */
    @Override
    public final boolean isValid() {
        EdtGuard.checkEventDispatchThread();
        if (!sendData.checkValid())
            return (false);
        if (!sendCount.isValid())
            return (false);
        if (!receiveCount.isValid())
            return (false);
        if (!expectedData.checkValid())
            return (false);
        return true;
    }

    /**
     * Set the slave ID.
     *
     * @param pSlaveId The ID to use.
     */
    @Override
    public final void setSlaveId(int pSlaveId) {
    }

    /**
     * Display a command.
     *
     * @param pCommand The command to display.
     */
    @Override
    public final void setCommand(Command pCommand) {
        if (pCommand == null) {
            sendCount.setValue(Integer.valueOf(1));
            sendData.setCount(1);
            sendData.clear();
            setExpectedResult((Result) null);
            setResult((Result) null);
        } else {
            RawSendCommand rsc;

            rsc = (RawSendCommand) pCommand;
            sendCount.setValue(Integer.valueOf(
                rsc.getSendData().length));
            sendData.setData(rsc.getSendData().clone());
            setExpectedResult(rsc.getExpectedResult());
            setResult(rsc.getActualResult());
        }
    }

    /**
     * Display a result.
     *
     * @param pResult The result to display.
     */
    @Override
    public final void setResult(Result pResult) {
        currentResult = (RawSendResult) pResult;
        if (pResult == null) {
            if (hasExpected)
                receivedData.setCount(((Integer) receiveCount
                                                    .getValue())
                        .intValue());
            receivedData.clear();
        } else {
            Reading[] array;

            array = currentResult.getData();
            receivedData.setData(array);
            final ConnectionException error;

            error = currentResult.getException();
            if (error != null)
                messagePanel
                        .showThrowable(error);
        }
    }

    /**
     * Display an expected result.
     *
     * @param pResult The result to display.
     */
    private void setExpectedResult(Result pResult) {
        if (!hasExpected)
            return;
        if (pResult == null) {
            expectedData.clear();
            receiveCount.setValue(Integer.valueOf(0));
            expectedData.setCount(0);
            receivedData.setCompareData(null);
        } else {
            RawSendResult srr;
            Reading[] array;

            srr = (RawSendResult) pResult;
            array = srr.getData();
            expectedData.setData(array);
            receiveCount.setValue(Integer.valueOf(
                    array.length));
            receivedData.setCompareData(array);
        }
    }

    /**
     * Refresh the Expected fields from the current Received fields.
     */
    @Override
    public final void refreshReceived() {
        if (!hasExpected)
            return;
        final Reading[] array;

        array = receivedData.getData();
        expectedData.setData(array);
        receiveCount.setValue(Integer.valueOf(array.length));
        receivedData.setCompareData(array);
    }

    /**
     * Check whether any fields have changed.
     *
     * @param pCommand The command being edited.
     * @return true iff a field has changed.
     */
    @Override
    public final boolean hasChanges(Command pCommand) {
        boolean result;

        result = false;
        RawSendCommand rsc;

        rsc = (RawSendCommand) pCommand;
        if (sendCount.changeValue(
                Integer.valueOf(sendData
                                 .getData().length)))
            result = true;
        if (sendData.hasChanged(rsc.getSendData()))
            result = true;
        if (hasExpected) {
            RawSendResult srr;

            srr = rsc.getExpectedResult();
            if (expectedData.hasChanged(srr.getData()))
                result = true;
        }
        return (result);
    }

    /**
     * Add a ChangeEventListener.
     *
     * @param pListener The listener to add.
     */
    @Override
    public final void addListener(ChangeEventListener pListener) {
        changeNotifier.addListener(pListener);
    }

    /**
     * Construct a Command from the current data of this panel.
     *
     * @param pName        The new command name.
     * @param pDescription The new command description.
     * @param pExpected    The expected error, if any.
     * @return The constructed Command.
     */
    @Override
    public final Command createCommand(String pName,
                                            String pDescription,
                                            ConnectionException
                                                    pExpected) {
        RawSendCommand result;

        if (hasExpected) {
            result = new RawSendCommand(
                    pName, pDescription,
                    sendData.getData(), pExpected,
                    expectedData.getData());
        } else {
            result = new RawSendCommand(
                    pName, pDescription, sendData.getData());
        }
        result.setActualResult(currentResult);
        return result;
    }
}
