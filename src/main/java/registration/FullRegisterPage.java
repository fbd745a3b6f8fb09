/*
 * Builds the "full2" page, which shows the user, company, licence number and product ID, sends
 * them to the vendor site through Get key, and accepts the resulting full key. Register hands the
 * key to FullRegisterAction. onInputChanged keeps the Register button and the default button in
 * step with the key field, and onShow refreshes the details from the shared dialog state.
 */
package registration;

import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

final class FullRegisterPage implements Page, InputWatcher
{
    private JPanel panel;
    private JButton getKeyButton;
    private JButton registerButton;
    /**
     * Package-visible so that FullGetKeyAction and FullRegisterAction can read the field text.
     */
    JTextField userField;
    JTextField companyField;
    JTextField licenceField;
    JTextField productIdField;
    JTextField keyField;
    final RegistrationFrame dialog;

    FullRegisterPage(RegistrationFrame dialog)
    {
        this.dialog = dialog;
        this.panel = new JPanel();
        this.panel.setLayout(new GridBagLayout());
        this.userField = dialog.addTextField("User", this.panel, 0, false, this);
        this.companyField = dialog.addTextField("Company", this.panel, 1, false, this);
        // The licence row is extra compared with the evaluation page and carries the number
        // entered on the licence entry page.
        this.licenceField = dialog.addTextField("Licence", this.panel, 2, false, this);
        this.productIdField = dialog.addTextField("Product ID", this.panel, 3, false, this);
        dialog.addText(this.panel, 4,
            "Please click 'Get key' to go to the registration page of the<br>" +
            "Vendor web site (https://vendor.example/full_register.php)<br>" +
            "and use the details displayed above to obtain a full<br>" +
            "registration key.<br>");
        this.getKeyButton = dialog.addButtonPanel(this.panel, 5).addButton("Get key",
            new FullGetKeyAction(this, dialog));
        dialog.addText(this.panel, 6,
            "Enter the full registration key below and then click 'Register'.<br>");
        this.keyField = dialog.addTextField("Key", this.panel, 7, true, this);
        ButtonPanel buttonPanel = dialog.addButtonPanel(this.panel, 8);
        // Unlike the evaluation page, Register is not disabled here at build time; it changes only
        // once onInputChanged runs.
        this.registerButton = buttonPanel.addButton("Register", new FullRegisterAction(this, dialog));
        buttonPanel.addButton("Cancel", dialog.cancelAction);
    }

    @Override
    public final void onShow()
    {
        this.userField.setText(dialog.licence.userName);
        this.companyField.setText(dialog.licence.companyName);
        // The licence number comes from dialog.licenceNumber, which ContinueAction sets from the
        // trimmed entry field.
        this.licenceField.setText(dialog.licenceNumber);
        // The product ID is computed fresh on each show, from the licence and any upgradeLicence.
        this.productIdField.setText(dialog.licence.computeKey(dialog.upgradeLicence));
        this.keyField.requestFocusInWindow();
        dialog.rootPane.setDefaultButton(this.getKeyButton);
    }

    @Override
    public final void onInputChanged() {
        boolean enabled = !this.keyField.getText().trim().equals("");
        this.registerButton.setEnabled(enabled);
        // With a non-blank key, Enter triggers Register; otherwise it triggers Get key.
        dialog.rootPane.setDefaultButton(enabled ? this.registerButton : this.getKeyButton);
    }

    @Override
    public final JPanel getPanel() { return panel; }
    @Override
    public final String getPageName() { return "full2"; }
}
