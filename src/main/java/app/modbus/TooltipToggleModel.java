/*
 * Button model whose selected state is ToolTipManager's shared enabled flag, so the tooltips menu
 * item turns tooltips on or off for the whole program.
 */
package app.modbus;

import javax.swing.DefaultButtonModel;
import javax.swing.ToolTipManager;

final class TooltipToggleModel extends DefaultButtonModel
{
    TooltipToggleModel(MainWindow window)
    {
    }

    @Override
    public final boolean isSelected()
    {
        return ToolTipManager.sharedInstance().isEnabled();
    }

    @Override
    public final void setSelected(boolean b)
    {
        ToolTipManager.sharedInstance().setEnabled(b);
    }
}
