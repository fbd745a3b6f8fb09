/*
 * Opens the vendor's "upgradev.php" form with the same user, company and product ID query that the
 * Get key action sends.
 */
package registration;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EvalUpgradeAction implements ActionListener
{
    private EvalRegisterPage page;

    EvalUpgradeAction(EvalRegisterPage page, RegistrationFrame dialog) { this.page = page; }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        // The query matches EvalGetKeyAction; only the target page differs.
        RegistrationFrame.submitForm("upgradev.php",
            "user=" + RegistrationFrame.urlEncode(this.page.userField.getText()) +
            "&company=" + RegistrationFrame.urlEncode(this.page.companyField.getText()) +
            "&code=" + RegistrationFrame.urlEncode(this.page.productIdField.getText()));
    }
}
