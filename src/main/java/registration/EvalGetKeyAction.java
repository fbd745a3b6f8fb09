package registration;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EvalGetKeyAction implements ActionListener
{
    private EvalRegisterPage page;

    EvalGetKeyAction(EvalRegisterPage page, RegistrationDialog dialog) { this.page = page; }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        RegistrationDialog.submitForm("eval_register.php",
            "user=" + RegistrationDialog.urlEncode(this.page.userField.getText()) +
            "&company=" + RegistrationDialog.urlEncode(this.page.companyField.getText()) +
            "&code=" + RegistrationDialog.urlEncode(this.page.productIdField.getText()));
    }
}
