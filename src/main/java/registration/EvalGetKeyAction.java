/*
 * Opens the vendor's "eval_register.php" form with the user, company and product ID shown on the
 * evaluation registration page.
 */
package registration;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EvalGetKeyAction implements ActionListener
{
    private EvalRegisterPage page;

    EvalGetKeyAction(EvalRegisterPage page, RegistrationFrame dialog) { this.page = page; }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        // Each value goes through urlEncode before being joined with '&'. The field text is sent
        // untrimmed.
        RegistrationFrame.submitForm("eval_register.php",
            "user=" + RegistrationFrame.urlEncode(this.page.userField.getText()) +
            "&company=" + RegistrationFrame.urlEncode(this.page.companyField.getText()) +
            "&code=" + RegistrationFrame.urlEncode(this.page.productIdField.getText()));
    }
}
