/*
 * Builds a two-part panel: a single-selection JTree on the left, whose nodes are TreePanelNode
 * entries wrapping ControlElements, and a CardLayout panel in the centre. Selecting a row goes
 * through TreeSelectionHandler, which updates selected, shows the card named by the entry's text
 * and fires changeListeners. TreeNodeChangeListener, held in changeListener, repaints a node when
 * its element reports a change.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

import app.events.ChangeEventListener;
import app.events.ChangeNotifier;

/**
 * A navigation tree with hierarchical sections and card layout.
 */
public final class TreeNavigator {
    private final JPanel root;

    final JPanel cards;

    final DefaultMutableTreeNode rootNode;

    final JTree tree;

    final DefaultTreeModel treeModel;

    private final TreePanelNode rootEntry;

    /**
     * Maps an element's text to its TreePanelNode. select and TreeNodeChangeListener look entries
     * up here, keyed by the same text that names the entry's card.
     */
    final Map entriesByKey;

    final ChangeNotifier changeListeners;

    /**
     * Starts as the root entry, so getSelectedAction, getSelectedButton and getSelectedKey have an
     * entry before the user selects anything.
     */
    TreePanelNode selected;

    final ChangeEventListener changeListener;

    /**
     * Construct a tree navigator with single-level selection.
     * 
     * @param a action of the root entry
     * @param selection
     */
    public TreeNavigator(Action a, boolean selection) {
        changeListeners = new ChangeNotifier();
        entriesByKey = new HashMap();
        root = new JPanel();
        root.setLayout(new BorderLayout());
        ControlElement e = new ActionEntry("", "", a, "Root pane");
        rootEntry = new TreePanelNode(this, null, e);
        selected = rootEntry;
        rootNode = rootEntry.node;
        treeModel = new DefaultTreeModel(rootNode);
        tree = new JTree(treeModel);
        // With single selection, TreeSelectionHandler can treat getLastSelectedPathComponent as
        // the one chosen node.
        tree.getSelectionModel().setSelectionMode(
                TreeSelectionModel.SINGLE_TREE_SELECTION);
        // JTree shows renderer tooltips only when registered with the shared manager.
        ToolTipManager.sharedInstance().registerComponent(tree);
        NodeCellRenderer renderer = new NodeCellRenderer(this, tree
                .getCellRenderer());
        tree.setCellRenderer(renderer);
        // Clicking the tree does not run the input verifier of the focused component, so a field
        // rejecting its input cannot block navigation.
        tree.setVerifyInputWhenFocusTarget(false);
        tree.setBorder(BorderFactory.createEtchedBorder());
        root.add(tree, BorderLayout.WEST);
        changeListener = new TreeNodeChangeListener(this);
        cards = new JPanel();
        cards.setLayout(new CardLayout());
        root.add(cards, BorderLayout.CENTER);
        tree.addTreeSelectionListener(new TreeSelectionHandler(this));
    }

    /**
     * @return the JComponent managed.
     */
    public final JPanel getPanel() {
        return root;
    }

    public final Action getSelectedAction() {
        TreePanelNode entry = selected;

        // Walks up the parents and returns the nearest action. For example, a child without an
        // action under a root built with action a yields a. The result is null when no entry on
        // the path has an action.
        while (entry != null) {
            Action action = entry.content.getAction();

            if (action != null) {
                return action;
            }

            entry = entry.parent;
        }

        return null;
    }

    public final JButton getSelectedButton() {
        return selected.content.getButton();
    }

    public final void hideRoot(boolean root) {
        // A true argument hides the root node.
        this.tree.setRootVisible(!root);
    }

    /**
     * @param key name of a sub-panel to select
     */
    public final void select(String key) {
        TreePanelNode entry = (TreePanelNode) entriesByKey.get(key);

        // Unknown keys are ignored.
        if (entry != null) {
            entry.select();
        }
    }

    public final void selectRow(int row) {
        this.tree.setSelectionRow(row);
    }

    /**
     * @return key of the selected sub-panel.
     */
    public final String getSelectedKey() {
        return selected.content.getText();
    }

    public final int getSelectedRow() {
        // Returns -1 when no row is selected.
        return this.tree.getMinSelectionRow();
    }

    /**
     * @param e the element to add below the root
     * @return the newly created tree node.
     */
    public final TreePanelNode addEntry(ControlElement e) {
        return rootEntry.addChild(e);
    }

    /**
     * Expand all tree nodes in the JTree component.
     */
    public final void expandAll() {
        // getRowCount is read again on every pass and grows as rows expand, so the loop also
        // reaches descendants revealed by earlier expansions.
        for (int i = 0; i < this.tree.getRowCount(); i++) {
            this.tree.expandRow(i);
        }
    }

    public final void addChangeListener(ChangeEventListener l) {
        this.changeListeners.addListener(l);
    }
}
