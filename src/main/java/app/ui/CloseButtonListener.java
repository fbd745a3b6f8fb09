package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Listen for the user pressing the close button. */
final class CloseButtonListener implements ActionListener {
    private DialogFrame owner;

    CloseButtonListener(DialogFrame owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        owner.closeStrategy.accept(owner.window);
    }
}
