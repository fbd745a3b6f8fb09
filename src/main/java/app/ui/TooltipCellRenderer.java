package app.ui;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * List cell renderer which sets a tooltip for each item
 */
final class TooltipCellRenderer implements ListCellRenderer {
    private ListCellRenderer delegate;
    private String[] tooltips;

    /**
     * TooltipCellRenderer constructor
     *
     * @param renderer
     *            The renderer we delegate to
     * @param tips
     *            The tooltips to use, by index
     */
    TooltipCellRenderer(ListCellRenderer renderer, String[] tips) {
        super();
        delegate = renderer;
        tooltips = (String[]) tips.clone();
    }

    @Override
    public final Component getListCellRendererComponent(JList list,
            Object value, int index, boolean isSelected, boolean cellHasFocus) {
        JComponent component = (JComponent) delegate.getListCellRendererComponent(
            list, value, index, isSelected, cellHasFocus);
        if (index >= 0 && index < tooltips.length) {
            component.setToolTipText(tooltips[index]);
        }
        return component;
    }
}
