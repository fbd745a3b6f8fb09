/*
 * Sets a toggle button's selection from the Boolean value of MainWindow's stateSource whenever
 * that setting reports a change, whatever caused it.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeEventListener;
import javax.swing.JToggleButton;

final class ToggleButtonUpdater implements ChangeEventListener
{
    private JToggleButton button;
    private MainWindow owner;

    ToggleButtonUpdater(MainWindow window, JToggleButton jtbutton)
    {
        owner = window;
        button = jtbutton;
    }

    @Override
    public final void stateChanged(ChangeEvent event)
    {
        button.setSelected(((Boolean)owner.stateSource.getValue()).booleanValue());
    }
}
