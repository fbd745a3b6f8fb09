/*
 * Builds the "eval2" page, which shows the user, company and product ID and lets the user fetch an
 * evaluation key from the vendor site. When the dialog carries an upgradeLicence, the page also
 * adds an Upgrade route. Key entry drives the Register button and the default button through
 * onInputChanged. onShow reloads the detail fields from the shared licence each time the page
 * appears.
 */
package registration;

import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

final class EvalRegisterPage implements Page, InputWatcher
{
    private JPanel panel;
    private JButton getKeyButton;
    private JButton registerButton;
    /**
     * These fields are package-visible because EvalGetKeyAction and EvalUpgradeAction read their
     * text to build the form query.
     */
    JTextField userField;
    JTextField companyField;
    JTextField productIdField;
    JTextField keyField;
    final RegistrationFrame dialog;

    EvalRegisterPage(RegistrationFrame dialog)
    {
        this.dialog = dialog;
        this.panel = new JPanel();
        this.panel.setLayout(new GridBagLayout());
        // Rows 0 to 2 pass false to addTextField, while the key field at row 6 passes true.
        this.userField = dialog.addTextField("User", this.panel, 0, false, this);
        this.companyField = dialog.addTextField("Company", this.panel, 1, false, this);
        this.productIdField = dialog.addTextField("Product ID", this.panel, 2, false, this);
        String messageText;
        // The text depends on upgradeLicence: without one, only the evaluation route is described;
        // with one, the upgrade route is described as well.
        if (dialog.upgradeLicence == null)
            messageText = "Please click 'Get key' to go to the registration page of the<br>" +
                "Vendor web site (https://vendor.example/eval_register.php)<br>" +
                "and use the details displayed above to obtain an<br>" +
                "evaluation registration key.<br>";
        else
            messageText = "If you want to evaluate " + dialog.productName + ", click 'Get Key' to<br>" +
                "to go to the registration page of the Vendor<br>" +
                "web site (https://vendor.example/eval_register.php)<br>" +
                "and use the details displayed above to obtain an<br>" +
                "evaluation registration key.<br>" +
                "If you want to upgrade " + dialog.productName + ", click 'Upgrade' to<br>" +
                "to go to the upgrade page of the Vendor<br>" +
                "web site (https://vendor.example/upgradev.php)<br>" +
                "and use the details displayed above to purchase an<br>" +
                "upgraded registration key.<br>";
        dialog.addText(this.panel, 3, messageText);
        ButtonPanel buttonPanel = dialog.addButtonPanel(this.panel, 4);
        this.getKeyButton = buttonPanel.addButton("Get key", new EvalGetKeyAction(this, dialog));
        // The Upgrade button exists only in the upgrade case, matching the second message above.
        if (dialog.upgradeLicence != null)
            buttonPanel.addButton("Upgrade", new EvalUpgradeAction(this, dialog));
        dialog.addText(this.panel, 5,
            "Enter the registration key below and then click 'Register'.<br>");
        this.keyField = dialog.addTextField("Key", this.panel, 6, true, this);
        buttonPanel = dialog.addButtonPanel(this.panel, 7);
        this.registerButton = buttonPanel.addButton("Register", new EvalRegisterAction(this, dialog));
        // Register starts disabled and is enabled only by onInputChanged once the key field holds
        // non-blank text.
        this.registerButton.setEnabled(false);
        buttonPanel.addButton("Cancel", dialog.cancelAction);
    }

    @Override
    public final void onShow()
    {
        // The fields are refilled on every show, so names entered on the licence entry page appear
        // here.
        this.userField.setText(dialog.licence.userName);
        this.companyField.setText(dialog.licence.companyName);
        // The product ID is recomputed from the current licence and upgradeLicence rather than
        // kept from an earlier show.
        this.productIdField.setText(dialog.licence.computeKey(dialog.upgradeLicence));
        this.keyField.requestFocusInWindow();
        dialog.rootPane.setDefaultButton(this.getKeyButton);
    }

    @Override
    public final void onInputChanged()
    {
        boolean enabled = !this.keyField.getText().trim().equals("");
        this.registerButton.setEnabled(enabled);
        // Enter presses Register when a key is present and Get key otherwise; a key of only spaces
        // counts as absent.
        dialog.rootPane.setDefaultButton(enabled ? this.registerButton : this.getKeyButton);
    }

    @Override
    public final JPanel getPanel() { return panel; }
    @Override
    public final String getPageName() { return "eval2"; }
}
