/*
 * Builds the "full1" page, which offers a purchase link and then collects the user, company and
 * licence number. ContinueAction reads these fields and moves on to a registration page. When the
 * dialog has an upgradeLicence, onShow skips this page and shows "upgradev" instead.
 * onInputChanged enables Continue and makes it the default button only when all three fields are
 * non-blank.
 */
package registration;

import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

final class LicenceEntryPage implements Page, InputWatcher
{
    private JPanel panel;
    private JButton purchaseButton;
    private JButton continueButton;
    /**
     * Package-visible for ContinueAction, which trims and copies these values into the dialog.
     */
    JTextField userField;
    JTextField companyField;
    JTextField licenceField;
    final RegistrationFrame dialog;

    LicenceEntryPage(RegistrationFrame dialog)
    {
        this.dialog = dialog;
        this.panel = new JPanel();
        this.panel.setLayout(new GridBagLayout());
        dialog.addText(this.panel, 0,
            "To continue using " + dialog.productName + " after the evaluation<br>" +
            "period, you need to purchase a licence.<br>" +
            "Please click 'Purchase' to go to the purchase page of the<br>" +
            "Vendor web site (https://vendor.example/purchase.php).<br>"
        );
        ButtonPanel buttonPanel = dialog.addButtonPanel(this.panel, 1);
        this.purchaseButton = buttonPanel.addButton("Purchase", new PurchaseAction(this, dialog));
        dialog.addText(this.panel, 2,
            "When you have received your licence number,<br>" +
            "enter your name, company name (enter 'None' for<br>" +
            "the company name if you are a private individual)<br>" +
            "and licence number below, and click the 'Continue'<br>" +
            "button.<br>" +
            "<br>");
        // These three rows pass true to addTextField, unlike the read-only-style rows on the
        // registration pages, which pass false.
        this.userField = dialog.addTextField("User", this.panel, 3, true, this);
        this.companyField = dialog.addTextField("Company", this.panel, 4, true, this);
        this.licenceField = dialog.addTextField("Licence", this.panel, 5, true, this);
        buttonPanel = dialog.addButtonPanel(this.panel, 6);
        // Continue is not disabled at build time, so ContinueAction repeats the blank check
        // itself.
        this.continueButton = buttonPanel.addButton("Continue", new ContinueAction(this, dialog));
        buttonPanel.addButton("Cancel", dialog.cancelAction);
    }

    @Override
    public final void onShow()
    {
        // The redirect runs before the fields are filled, so in the upgrade case the fields are
        // never populated.
        if (dialog.upgradeLicence != null) {
            dialog.showPage("upgradev");
            return;
        }
        this.userField.setText(dialog.licence.userName);
        this.companyField.setText(dialog.licence.companyName);
        this.licenceField.setText(dialog.licenceNumber);
        this.userField.requestFocusInWindow();
        // Purchase is the default button until onInputChanged sees all three fields filled.
        dialog.rootPane.setDefaultButton(this.purchaseButton);
    }

    @Override
    public final void onInputChanged()
    {
        String user = this.userField.getText().trim();
        String company = this.companyField.getText().trim();
        String licence = this.licenceField.getText().trim();
        // Each value is trimmed, so a field of only spaces keeps Continue disabled.
        boolean enabled = (!user.equals("") && !company.equals("") && !licence.equals(""));
        this.continueButton.setEnabled(enabled);
        dialog.rootPane.setDefaultButton(enabled ? this.continueButton : this.purchaseButton);
    }

    @Override
    public final JPanel getPanel() { return panel; }
    @Override
    public final String getPageName() { return "full1"; }
}
