/*
 * Repaints a navigator's tree node when its ControlElement reports a change. The element's text
 * finds the entry in entriesByKey, and nodeChanged makes the JTree render that node's row again.
 */
package app.ui;

import app.events.ChangeEvent;
import app.events.ChangeEventListener;

final class TreeNodeChangeListener implements ChangeEventListener {
    private TreeNavigator owner;

    TreeNodeChangeListener(TreeNavigator owner) {
        this.owner = owner;
    }

    @Override
    public final void stateChanged(ChangeEvent e) {
        ControlElement c = (ControlElement) e.getSource();
        TreePanelNode entry = (TreePanelNode) owner.entriesByKey.get(c
                .getText());
        owner.treeModel.nodeChanged(entry.node);
    }
}
