/*
 * Swing form for defining and viewing a diagnostics command. It holds a slave id, a sub-function
 * list, a radix, send data, a read-only received-data field and, when showExpected is set, an
 * expected-data field shown next to it. setCommand loads a command into the fields, setResult
 * shows an execution result, and createCommand reads the fields back into a new command that
 * carries the last result shown. Field edits reach the editor notifier's listeners through
 * PanelEventForwarder2, and radix edits through PanelResultListener. updateStatus gives the
 * received field the error background whenever the expected pattern does not match the received
 * reading.
 */
package app.modbus;

import java.awt.GridBagConstraints;

import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JPanel;

import app.events.ChangeEventListener;
import app.events.ChangeNotifier;
import app.events.EdtGuard;
import app.registers.ConnectionException;
import app.ui.ComboField2;
import app.ui.FormElement;
import app.ui.FormPanel;
import app.ui.InlineEditor;
import app.ui.IntegerField;
import app.ui.MessagePanel;
import app.ui.NumericField;
import app.ui.SwingHelper;
import app.ui.ValueField;
import uk.co.norrotec.util.Pattern;
import uk.co.norrotec.util.Reading;
import uk.co.norrotec.util.ValueType;

public final class DiagnosticPanel implements CustomCommandView
{
    private final MainController           app;
    private final ExecutionContext         context;
    private final MessagePanel             pane;
    private final FormPanel                panel;

    private final FormElement              slaveIdField;
    private final FormElement              subFunctionField;
    /**
     * These fields are package-private so PanelResultListener can reapply the radix to the data
     * fields and both listener classes can reach editor.
     */
    final RadixUtil                radixField;
    final IntegerField                     sendDataField;
    final ValueField                       receivedDataField;
    /**
     * When showExpected is false, this field and both labels are null; every use in this class and
     * in PanelResultListener is guarded by that flag.
     */
    final NumericField                     expectedDataField;
    private final JLabel                   actualLabel;
    private final JLabel                   expectedLabel;
    final ChangeNotifier                   editor;
    private final boolean                  showExpected;
    /**
     * Holds the last value given to setEnabled, so a repeated call with the same value does
     * nothing.
     */
    private boolean                        active;

    /**
     * Last result passed to setResult, or null. createCommand attaches it to each command it
     * builds.
     */
    private DiagnosticResult               response;

    //  -----------------------------------------------------------------------

    public DiagnosticPanel (MainController app,
                            ExecutionContext context,
                            MessagePanel     pane,
                            InlineEditor        validator,
    					                   boolean          showExpected,
    					                   boolean          addEditHandler)
    {
        // Building Swing components must happen on the event dispatch thread, and this check
        // enforces it.
        EdtGuard.checkEventDispatchThread ( );

        this.app            = app;
        this.context        = context;
        this.pane           = pane;
        this.showExpected   = showExpected;
        this.editor         = new ChangeNotifier ( );
        this.active         = true;

        response            = null;

        panel = new FormPanel ( );
        panel.addHeadingSpanning ("8 Diagnostics", 3);

        // The initial slave id is the default from the settings, the same value setCommand(null)
        // restores.
        int slaveId = (Integer) context.getSettings ( ).getSlaveId ( ).getValue ( );
        slaveIdField = new IntegerField (pane, "Slave ID", 0, 255, slaveId);
        slaveIdField.setToolTip ("Slave identifier");
        slaveIdField.setMinimumWidth (4);
        slaveIdField.setMnemonic ('I');
        slaveIdField.setValidator (validator);
        // Each row puts the label in column 0 and the component in columns 1 and 2.
        GridBagConstraints cons = panel.nextConstraints ( );
        panel.add (slaveIdField.getLabel ( ), cons);
        cons.gridx = 1;
        cons.gridwidth = 2;
        panel.add (slaveIdField.getComponent ( ), cons);

        // The code array and both name arrays each have 14 entries in the same order: codes 0 to
        // 2, then 10 to 20. Change all three together.
        Integer [ ] subFunctionCodes = {0, 1, 2, 10, 11, 12, 13, 14, 15, 16,
        								17, 18, 19, 20};
        String [ ] subFunctionNames1 = {"00 Query Data",
        								"01 Restart Comm",
        								"02 Diagnostic Register",
        								"10 Clear Counters",
        								"11 Bus Message Count",
        								"12 Bus Comm Error Count",
        								"13 Bus Exception Count",
        								"14 Slave Message Count",
        								"15 Slave No Response Count",
        								"16 Slave NAK Count",
        								"17 Slave Busy Count",
        								"18 Bus Char Overrun Count",
        								"19 Overrun Error Count",
        								"20 Clear Overrun Counter"};
        String [ ] subFunctionNames2 = {"00 Return Query Data",
				                		"01 Restart Comm Option",
				                    	"02 Return Diagnostic Register",
				                    	"10 Clear Counters",
        								"11 Return Bus Message Count",
				                    	"12 Return Bus Comm Error Count",
				                    	"13 Return Bus Exception Count",
				                    	"14 Return Slave Message Count",
				                    	"15 Return Slave No Response Count",
				                    	"16 Return Slave NAK Count",
				                    	"17 Return Slave Busy Count",
				                    	"18 Return Bus Character Overrun Count",
				                    	"19 Return Overrun Error Count",
				                    	"20 Clear Overrun Counter"};
        
        subFunctionField = new ComboField2 ("Sub-function",
                		          subFunctionCodes,
						          subFunctionNames1);
        subFunctionField.setToolTip ("Diagnostic sub-function code");
        subFunctionField.setOptions (subFunctionNames2);
        subFunctionField.setMnemonic ('F');
        cons = panel.nextConstraints ( );
        panel.add (subFunctionField.getLabel ( ), cons);
        cons.gridx = 1;
        cons.gridwidth = 2;
        panel.add (subFunctionField.getComponent ( ), cons);

        // The radix field is created before the data fields so its initial value 10 can seed their
        // radix.
        radixField = new RadixUtil (false);
        radixField.setRadix (10);
        cons = panel.nextConstraints ( );
        panel.add (radixField.getLabel ( ), cons);
        cons.gridx = 1;
        cons.gridwidth = 2;
        panel.add (radixField.getComponent ( ), cons);
        
        sendDataField = new IntegerField (pane, "Send Data", 0, 65535, 0);
        sendDataField.setRadix (((Integer) radixField.getValue ( )).intValue ( ));
        sendDataField.setToolTip ("Data to send in request");
        sendDataField.setMnemonicAt ('D', 5);
        sendDataField.setMinimumWidth (17);  // longest number + 1
        sendDataField.setValidator (validator);
        cons = panel.nextConstraints ( );
        panel.add  (sendDataField.getLabel ( ),     cons);
        cons.gridx = 1;
        cons.gridwidth = 2;

        panel.add (sendDataField.getComponent ( ), cons);

        receivedDataField = new ValueField (pane, "Received Data");
        
        receivedDataField.setUnitSystem (ValueType.uint16);
        // The received field takes the radix through setDecimals, as do setCommand and
        // PanelResultListener.
        receivedDataField.setDecimals ((Integer) radixField.getValue ( ));
        receivedDataField.setToolTip ("Data received in response");
        // The received field is display-only, filled by setResult and never edited by the user.
        receivedDataField.setEditable (false);
        receivedDataField.setMinimumWidth (17);  // longest number + 1

        // With showExpected, a heading row labels column 1 as expected and column 2 as actual, and
        // the next row puts the expected field beside the received one. Otherwise the received
        // field spans both columns.
        if (showExpected)
        {
            actualLabel = new JLabel ("Actual Result");
            expectedLabel = new JLabel ("Expected Result");
            expectedDataField = new NumericField (pane, null, true);
            expectedDataField.setValueType (ValueType.uint16);
            expectedDataField.setRadix ((Integer) radixField.getValue ( ));
            expectedDataField.setToolTip ("Expected data received in response");
            expectedDataField.setMinimumWidth (17);
            expectedDataField.bind (validator, "Received Data");
            cons = panel.nextConstraints ( );
            cons.gridx = 1;
            panel.add (expectedLabel, cons);
            cons.gridx = 2;
            panel.add (actualLabel, cons);
            cons = panel.nextConstraints ( );
	           panel.add (receivedDataField.getLabel ( ), cons);
            cons.gridx = 1;
            panel.add (expectedDataField.getComponent ( ), cons);
            cons.gridx = 2;
            panel.add (receivedDataField.getComponent ( ), cons);
        }
        else
        {
            actualLabel = null;
            expectedLabel = null;
            expectedDataField = null;

            cons = panel.nextConstraints ( );
            panel.add (receivedDataField.getLabel ( ), cons);
            cons.gridx = 1;
            cons.gridwidth = 2;
            panel.add (receivedDataField.getComponent ( ), cons);
            ++cons.gridy;
        }

        // Every editable field except radix forwards events unchanged. Radix gets
        // PanelResultListener, which first reapplies the radix to the data fields.
        PanelEventForwarder2 eventForwarder =
                 new PanelEventForwarder2 (this);

        slaveIdField.addChangeListener (eventForwarder);
        subFunctionField.addChangeListener (eventForwarder);
        sendDataField.addChangeListener (eventForwarder);

        if (showExpected)
          expectedDataField.addChangeListener (eventForwarder);

        radixField.addChangeListener (new PanelResultListener (this, pane, showExpected));
    }

    //  -----------------------------------------------------------------------

    @Override public final JPanel getPanel ( )
    {
        return panel;
    }

    //  -----------------------------------------------------------------------

    @Override
    public final String getLabel ( )
    {
        return "8 Diagnostics";
    }

    //  -----------------------------------------------------------------------

    @Override
    public final String getKey ( )
    {
        return "cmd_8";
    }

    //  -----------------------------------------------------------------------

    @Override
    public final String getDisplayName ( )
    {
        return "8 Diagnostics";
    }

    //  -----------------------------------------------------------------------

    @Override public final Action getAction ( )
    {
        return app.getAction ("command_define");
    }

    //  -----------------------------------------------------------------------

    @Override public final void setEnabledState (boolean state, boolean expectedState)
    {
        slaveIdField.setEnabled2 (state);
        subFunctionField.setEnabled2 (state);
        sendDataField.setEnabled2 (state);
        receivedDataField.setEnabled2 (state);
        if (showExpected)
        {
          actualLabel.setEnabled (state);
          // expectedState additionally gates the expected label and field, so they can be off
          // while the rest of the form is on.
          expectedLabel.setEnabled (state && expectedState);
          expectedDataField.setEnabled2 (state && expectedState);
        }
        radixField.setEnabled2 (state);
    }

    //  -----------------------------------------------------------------------

    @Override public final void setEnabled (boolean enabled)
    {
        // Only the stored flag and the match colouring change here; enabling the fields is left to
        // setEnabledState.
        if (enabled == active)
            return;

        active = enabled;
        updateStatus ( );
    }

    //  -----------------------------------------------------------------------

    @Override public final boolean isValid ( )
    {
        EdtGuard.checkEventDispatchThread ( );
        // The radix and received fields are not checked, and the expected field only counts when
        // shown.
        if (!slaveIdField.isValid ( ))
            return false;
        if (!subFunctionField.isValid ( ))
            return false;
        if (!sendDataField.isValid ( ))
            return false;

        if (showExpected && ! expectedDataField.isValid ( ))
          return false;

        return true;
    }

    //  -----------------------------------------------------------------------

    @Override
    public final void setSlaveId (int slaveId)
    {
        slaveIdField.setValue (slaveId);
    }

    //  -----------------------------------------------------------------------

    private void updateStatus ( )
    {
        // Without an expected field there is nothing to compare, so the background is left as
        // setResult set it.
        if (!showExpected)
            return;

        Reading buffer = receivedDataField.getUnit ( );
        Pattern   quantity = expectedDataField.getValue3 ( );
        
        receivedDataField.setBackground2 (
             quantity.matches (buffer) ?
                     SwingHelper.inactiveBackground :
                     SwingHelper.errorBackground);
    }

    //  -----------------------------------------------------------------------

    @Override public final void setCommand (Command command)
    {
        // A null command resets the form: settings slave id, sub-function 0, radix 10, data 0,
        // expected data any, and no result.
        if (command == null)
        {
        	int slaveId = (Integer) context.getSettings ( ).getSlaveId ( ).getValue ( );

            slaveIdField.setValue (slaveId);
        	subFunctionField.setValue (0);
        	radixField.setValue (10);
        	// Each data field gets the radix directly here rather than through the radix listener,
        	// and the send field gets it before its value.
        	sendDataField.setRadix (10);
        	sendDataField.setValue (0);
        	receivedDataField.setDecimals (10);
            if (showExpected)
                expectedDataField.setRadix (10);
            updateExpectedData ((Result) null);
  	        setResult ((Result) null);
        }
        else
        {
        	// Any command other than a DiagnosticCommand fails here with a ClassCastException.
        	DiagnosticCommand diagnosticCommand = (DiagnosticCommand) command;

            slaveIdField.setValue (diagnosticCommand.getSlaveId ( ));
        	subFunctionField.setValue (diagnosticCommand.getSubFunction ( ));

            int radix = diagnosticCommand.getRadix ( );
        	radixField.setValue (radix);
            sendDataField.setRadix (radix);
            sendDataField.setValue (diagnosticCommand.getData ( ));
        	receivedDataField.setDecimals (radix);
            if (showExpected)
                expectedDataField.setRadix (radix);
            // The expected result goes to the expected field, and the command's actual response to
            // the received field.
            updateExpectedData (diagnosticCommand.getExpectedResult ( ));
  	        setResult (diagnosticCommand.getResult ( ));
        }
        updateStatus ( );
    }

    //  -----------------------------------------------------------------------

    @Override public final void setResult (Result result)
    {
        // The cast requires a DiagnosticResult or null, and the result is kept for createCommand.
        response = (DiagnosticResult) result;
        if (result == null)
        {
            // With no result, the received field shows the uint16 ANY value on the neutral
            // background.
            receivedDataField.setUnit (ValueType.uint16.ANY);
            receivedDataField.setBackground2 (SwingHelper.inactiveBackground);
        }
        else
        {
            receivedDataField.setUnit (response.asBuffer ( ));
            ConnectionException exception = response.getException ( );
            if (exception != null)
                pane.showThrowable (exception);
        }
        updateStatus ( );
    }

    //  -----------------------------------------------------------------------

    private void updateExpectedData (Result result)
    {
      if (showExpected)
      {
          if (result == null)
          {
              // With no expected result, the expected field takes the uint16 wildcard any.
              expectedDataField.setValue (ValueType.uint16.any);
          }
          else
          {
              DiagnosticResult diagnosticResult = (DiagnosticResult) result;
              Pattern quantity = diagnosticResult.asQuantity ( );

              expectedDataField.setValue (quantity);
          }

          updateStatus ( );
      }
    }

    //  -----------------------------------------------------------------------

    @Override public final void refreshReceived ( )
    {
        if (!showExpected)
            return;

        // Copies the current received reading into the expected field as a pattern, so the last
        // actual value becomes the expectation.
        Reading buffer = receivedDataField.getUnit ( );

        expectedDataField.setValue (new Pattern (buffer));
        updateStatus ( );
    }

    //  -----------------------------------------------------------------------

    @Override public final boolean hasChanges (Command command)
    {
        // Every field is compared even after a difference is found. The result is true if any
        // comparison reports a change.
        boolean changes = false;
        DiagnosticCommand diagnosticCommand = (DiagnosticCommand) command;

        if (slaveIdField.changeValue (diagnosticCommand.getSlaveId ( )))
            changes = true;
        if (subFunctionField.changeValue (diagnosticCommand.getSubFunction ( )))
            changes = true;
        if (radixField.changeValue (diagnosticCommand.getRadix ( )))
          changes = true;
        if (sendDataField.validateValue (diagnosticCommand.getData ( )))
            changes = true;

        if (showExpected)
        {
          DiagnosticResult result = diagnosticCommand.getExpectedResult ( );
          // This dereferences the expected result, so with showExpected the command must have been
          // built with one.
          if (expectedDataField.accepts (result.asQuantity ( )))
            changes = true;
        }

        return changes;
    }

    //  -----------------------------------------------------------------------

    @Override
    public final void addListener (ChangeEventListener listener)
    {
        editor.addListener (listener);
    }

    //  -----------------------------------------------------------------------

    @Override public final Command createCommand (String name, String description, ConnectionException failure)
    {
      DiagnosticCommand command;
      
        // Only with showExpected does the command keep the failure and expected pattern. Otherwise
        // both are dropped and its expected result is null.
        if (showExpected)
        {
            command = new DiagnosticCommand (name, description,
            		                 ((Integer) slaveIdField.getValue ( )),
                                     ((Integer) subFunctionField.getValue ( )),
                                     (Integer) radixField.getValue ( ),
                                     sendDataField.getInteger ( ),
                                     failure,
                                     expectedDataField.getValue3 ( ));
        }
        else
        {
        	command = new DiagnosticCommand (name, description,
             		                       (Integer) slaveIdField.getValue ( ),
                                           (Integer) subFunctionField.getValue ( ),
                                           (Integer) radixField.getValue ( ),
                                           sendDataField.getInteger ( ));
         }
        // The last result shown, possibly null, becomes the new command's actual result.
        command.setResponse (response);
        return command;
    }

    //  -----------------------------------------------------------------------
}
