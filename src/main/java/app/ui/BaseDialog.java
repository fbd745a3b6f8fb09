package app.ui;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * A modal dialog owned by a {@link WindowHost}.
 */
public final class BaseDialog extends JDialog implements WindowHost {
    private BaseDialog(JFrame parent, boolean modal) {
        super(parent, true);
    }

    private BaseDialog(JDialog parent, boolean modal) {
        super(parent, true);
    }

    /**
     * Ignores requests to change the dialog state.
     */
    @Override
    public final void setExtendedState(int state) {
    }

    /**
     * Creates a modal dialog owned by the specified window.
     */
    public static BaseDialog create(WindowHost parent) {
        if (parent instanceof JDialog)
            return new BaseDialog((JDialog) parent, true);
        return new BaseDialog((JFrame) parent, true);
    }
}
