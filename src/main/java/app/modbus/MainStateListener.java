/*
 * Copies Controller state changes into MainWindow's toolbar, actions and own state notifier.
 */
package app.modbus;

import javax.swing.JToggleButton;

final class MainStateListener implements StateListener
{
    private MainWindow owner;

    MainStateListener(MainWindow mainwindow)
    {
        owner = mainwindow;
    }

    @Override
    public final void stateChanged(State state)
    {
        owner.state = state;
        // When the state is neither running nor paused, the run button keeps its previous
        // selection.
        if(owner.state.running || owner.state.paused)
            owner.runButton.setSelected(owner.state.running);
        owner.runAction.setEnabled(owner.state.running || owner.state.paused);
        owner.loadAction.setEnabled(owner.state.paused);
        owner.stateNotifier.fireStateChanged(state);
        // The commandTableShown flag makes the auto-connect switch to the command table, and its
        // start, happen only once.
        if(owner.autoConnect && owner.state.running && !owner.commandTableShown)
        {
            owner.commandTableShown = true;
            owner.settingsPane.select("command.table");
            owner.commandPanel.start((JToggleButton)null);
        }
    }
}
