/*
 * Swing action whose only effect, when performed, is to call revert on the TextFieldController
 * passed to its constructor.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class CommitAction2 extends AbstractAction {
    private TextFieldController controller;

    CommitAction2(TextFieldController controller) {
        super();
        this.controller = controller;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        controller.revert();
    }
}
