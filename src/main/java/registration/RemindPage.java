/*
 * Builds the "remind" page, which tells the user how many evaluation days are left and asks
 * whether to buy now. Yes hands over to UpgradeActionListener and No uses the dialog's cancel
 * action. The wording switches between licence and upgrade depending on whether the dialog has an
 * upgradeLicence.
 */
package registration;

import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JPanel;

final class RemindPage implements Page
{
    private JPanel panel;
    private JButton getKeyButton;
    final RegistrationFrame dialog;

    RemindPage(RegistrationFrame dialog)
    {
        this.dialog = dialog;
        this.panel = new JPanel();
        this.panel.setLayout(new GridBagLayout());
        // The days are read once, when the page is built, so the text does not change on later
        // shows.
        int daysLeft = dialog.licence.daysRemaining();
        String messageText = "Your evaluation period for " + dialog.productName + "<br>" +
            "will expire " +
            (daysLeft <= 1 ? "today." : ("in " + daysLeft + " days.<br>")) +
            "<br>" +
            "To continue using " + dialog.productName + " after the<br> evaluation period, you need to purchase<br>";
        // Without an upgradeLicence the offer is a product licence; with one it is an upgrade.
        if (dialog.upgradeLicence == null)
            messageText += " a product licence.<br><br>Do you want to purchase a licence now?<br>";
        else
            messageText += " an upgrade.<br><br>Do you want to purchase an upgrade now?<br>";
        dialog.addText(this.panel, 0, messageText);
        ButtonPanel buttonPanel = dialog.addButtonPanel(this.panel, 1);
        // Yes is also the button that onShow makes the default, so pressing Enter accepts the
        // offer.
        this.getKeyButton = buttonPanel.addButton("Yes", new UpgradeActionListener(this, dialog));
        buttonPanel.addButton("No", dialog.cancelAction);
    }

    @Override
    public final void onShow()
    {
        dialog.rootPane.setDefaultButton(this.getKeyButton);
    }

    @Override
    public final JPanel getPanel() { return panel; }
    @Override
    public final String getPageName() { return "remind"; }
}
