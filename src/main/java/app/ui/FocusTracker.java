/*
 * Keeps the controller's focused flag in step with permanent focus changes of the component it
 * listens to. Temporary changes, such as focus briefly moving to another window, leave the flag as
 * it was.
 */
package app.ui;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class FocusTracker implements FocusListener {
    private TextFieldController controller;

    FocusTracker(TextFieldController controller) {
        this.controller = controller;
    }

    @Override
    public final void focusGained(FocusEvent e) {
        // The flag check makes a repeated gain a no-op.
        if ((e.isTemporary()) || (controller.focused))
            return;

        controller.focused = true;
    }

    @Override
    public final void focusLost(FocusEvent e) {
        if ((e.isTemporary()) || (!controller.focused))
            return;

        controller.focused = false;
    }
}
