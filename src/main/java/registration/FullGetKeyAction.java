package registration;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FullGetKeyAction implements ActionListener
{
    private FullRegisterPage page;

    FullGetKeyAction(FullRegisterPage page, RegistrationDialog dialog) { this.page = page; }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        RegistrationDialog.submitForm("full_register.php",
            "user=" + RegistrationDialog.urlEncode(this.page.userField.getText()) +
            "&company=" + RegistrationDialog.urlEncode(this.page.companyField.getText()) +
            "&code=" + RegistrationDialog.urlEncode(this.page.productIdField.getText()) +
            "&licence=" + RegistrationDialog.urlEncode(this.page.licenceField.getText()));
    }
}
