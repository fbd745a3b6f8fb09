/*
 * Copies the trimmed user, company and licence number from the entry page into the shared dialog
 * state, then saves the licence. If any of the three is blank, it shows an error and stays on the
 * page. Otherwise the licence number picks the next page: "eval2" when it fails isValidLicence,
 * "full2" when it passes.
 */
package registration;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

final class ContinueAction implements ActionListener
{
    private LicenceEntryPage page;

    ContinueAction(LicenceEntryPage page, RegistrationFrame dialog) { this.page = page; }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        this.page.dialog.licence.userName = this.page.userField.getText().trim();
        this.page.dialog.licence.companyName = this.page.companyField.getText().trim();
        this.page.dialog.licenceNumber = this.page.licenceField.getText().trim();
        // The values were trimmed above, so a field that holds only spaces counts as blank here.
        if (this.page.dialog.licence.userName.equals("") || this.page.dialog.licence.companyName.equals("") ||
            this.page.dialog.licenceNumber.equals("")) {
            JOptionPane.showMessageDialog(this.page.dialog.frame,
                "You must enter a user name, a company name, and the licence number",
                "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }
        // The save happens before the number is checked, so the entered names are stored even when
        // the flow goes on to the evaluation page.
        Registration.saveLicence(this.page.dialog.licence);
        if (this.page.dialog.licenceNumber.equals("") || !RegistrationFrame.isValidLicence(this.page.dialog.licenceNumber))
            this.page.dialog.showPage("eval2");
        else
            this.page.dialog.showPage("full2");
    }
}
