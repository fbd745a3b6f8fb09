/*
 * Reacts to selection changes in a TreeNavigator's tree. Each tree node carries its TreePanelNode
 * as user object, and that entry's element text names the card to show.
 */
package app.ui;

import java.awt.CardLayout;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

// Shows the panel of the selected node and notifies listeners
final class TreeSelectionHandler implements TreeSelectionListener {
    private TreeNavigator owner;

    TreeSelectionHandler(TreeNavigator owner) {
        this.owner = owner;
    }

    @Override
    public final void valueChanged(TreeSelectionEvent e) {
        DefaultMutableTreeNode node;
        node = (DefaultMutableTreeNode) owner.tree
                .getLastSelectedPathComponent();

        // Clearing the selection keeps the previous entry as selected and leaves its card showing.
        if (node == null)
            return; // nothing is selected.

        owner.selected = (TreePanelNode) node.getUserObject();
        CardLayout layout = (CardLayout) (owner.cards.getLayout());
        layout.show(owner.cards, owner.selected.content.getText());
        // The newly shown entry's element is cleared on every selection.
        owner.selected.content.clear();
        // This is fired with the handler as source and adjusting false, after selected and the
        // card have changed, so listeners read the new state.
        owner.changeListeners.fireStateChanged(TreeSelectionHandler.this, false);
    }
}
