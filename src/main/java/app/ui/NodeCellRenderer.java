package app.ui;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

/**
 * A tree renderer wrapper allowing cell look to be adjusted. This initializes node tooltips and
 * the background colour of unselected nodes.
 */
final class NodeCellRenderer implements TreeCellRenderer {
    /** The renderer that's being wrapped */
    private TreeCellRenderer delegate;

    /**
     * Creates a cell renderer with the specified delegate.
     * 
     * @param delegate the renderer that's being wrapped
     */
    NodeCellRenderer(TreeNavigator owner, TreeCellRenderer delegate) {
        this.delegate = delegate;
    }

    /*
     * @see TreeCellRenderer#getTreeCellRendererComponent(JTree, Object, boolean, boolean, boolean, int, boolean)
     */
    @Override
    public final Component getTreeCellRendererComponent(JTree tree, Object value,
            boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        // give the content of this renderer to the delegate renderer
        JComponent comp = (JComponent) delegate.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row,
                hasFocus);

        // get node to be rendered
        DefaultMutableTreeNode labelNode = (DefaultMutableTreeNode) value;
        TreePanelNode panelNode = (TreePanelNode) labelNode.getUserObject();

        // initialize element tooltip
        comp.setToolTipText(panelNode.toString());
        if (comp instanceof DefaultTreeCellRenderer) {
            DefaultTreeCellRenderer label = (DefaultTreeCellRenderer) comp;
            label.setBackgroundNonSelectionColor(panelNode.content.isReadOnly() ? SwingHelper.errorBackground
                    : panelNode.content.isRequired() ? SwingHelper.highlightBackground : SwingHelper.textBackground);
        }

        return comp;
    }
}
