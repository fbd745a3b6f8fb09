/*
 * Opens the vendor's "full_register.php" form with the details from the full registration page,
 * using the same encoding as the evaluation actions.
 */
package registration;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FullGetKeyAction implements ActionListener
{
    private FullRegisterPage page;

    FullGetKeyAction(FullRegisterPage page, RegistrationFrame dialog) { this.page = page; }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        // Unlike the evaluation query, a fourth parameter carries the licence number shown on the
        // page.
        RegistrationFrame.submitForm("full_register.php",
            "user=" + RegistrationFrame.urlEncode(this.page.userField.getText()) +
            "&company=" + RegistrationFrame.urlEncode(this.page.companyField.getText()) +
            "&code=" + RegistrationFrame.urlEncode(this.page.productIdField.getText()) +
            "&licence=" + RegistrationFrame.urlEncode(this.page.licenceField.getText()));
    }
}
