package app.ui;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * A node in the navigation tree, linking a tree node to its content panel.
 */
public final class TreePanelNode {
    /**
     * The tree node holding this entry
     */
    DefaultMutableTreeNode node;

    /**
     * Parent node
     */
    TreePanelNode parent;

    /**
     * Content panel
     */
    private JComponent component;

    /**
     * Element providing the content panel
     */
    ControlElement content;

    private TreeNavigator owner;

    /**
     * Construct a tree node.
     */
    TreePanelNode(TreeNavigator owner, TreePanelNode parent, ControlElement e) {
        this.owner = owner;
        this.parent = parent;
        content = e;
        component = content.getComponent();
        component.setBorder(BorderFactory.createRaisedBevelBorder());
        owner.entriesByKey.put(content.getText(), this);
        node = new DefaultMutableTreeNode(this);
    }

    /**
     * @return toString text
     */
    @Override
    public final String toString() {
        return (content.getTooltip());
    }

    public final TreePanelNode addChild(ControlElement e) {
        TreePanelNode child = new TreePanelNode(owner, this, e);
        this.node.add(child.node);
        owner.cards.add(child.component, e.getText());
        owner.treeModel.nodeStructureChanged(owner.rootNode);
        e.addListener(owner.changeListener);
        return child;
    }

    public final void select() {
        TreePath path = new TreePath(this.node.getPath());
        owner.tree.setSelectionPath(path);
    }
}
