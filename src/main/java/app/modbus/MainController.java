/*
 * Gives panels and actions access to the main window's run state, frame, product, help, status bar
 * and settings navigation. MainWindow's addStateListener also calls each new listener at once with
 * the current state.
 */
package app.modbus;

import app.ui.BaseFrame;
import app.ui.HelpManager;
import app.ui.MessagePanel;
import javax.swing.Action;

public interface MainController
{
    public abstract void addStateListener(StateListener statelistener);

    public abstract boolean isRunning();

    public abstract boolean isPaused();

    public abstract boolean isTracing();

    public abstract boolean isCommandTableShown();

    public abstract BaseFrame getFrame();

    public abstract Product getProduct();

    public abstract HelpManager getHelp();

    public abstract Action getAction(String s);

    public abstract MessagePanel getStatusBar();

    public abstract void showSettingsPage(String s);
}
