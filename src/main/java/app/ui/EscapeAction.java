package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Action to apply the close strategy when the escape key is pressed. */
final class EscapeAction extends AbstractAction {
    private WindowHost window;
    private DialogFrame owner;

    EscapeAction(DialogFrame owner, WindowHost w) {
        super();
        this.owner = owner;
        window = w;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        owner.closeStrategy.accept(window);
    }
}
