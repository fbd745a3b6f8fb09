/*
 * Checks a typed registration key and decides the outcome. A blank key, or one that does not parse
 * or does not match the current licence and names, gets an error. A non-full key with typeCode 0
 * is treated as an evaluation key and handled in its own branch. Any key that gets past these
 * checks either completes registration or moves to the "date" page.
 */
package registration;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

final class FullRegisterAction implements ActionListener
{
    private FullRegisterPage page;

    FullRegisterAction(FullRegisterPage page, RegistrationFrame dialog) { this.page = page; }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        String s;
        // The key is trimmed before the blank check, and that trimmed text is what gets parsed.
        if ((s = this.page.keyField.getText().trim()).equals("")) {
            JOptionPane.showMessageDialog(this.page.dialog.frame, "You must enter a registration key", "Error",
                JOptionPane.ERROR_MESSAGE);
            return;
        }
        // The parse result is stored on the dialog, so later pages and completeRegistration can
        // read it.
        this.page.dialog.licenceRecord = RegistrationKey.parse(s);
        if (this.page.dialog.licenceRecord == null || !this.page.dialog.licenceRecord.matches(this.page.dialog.licence,
            this.page.dialog.licence.userName, this.page.dialog.licence.companyName)) {
            JOptionPane.showMessageDialog(this.page.dialog.frame, "Invalid key", "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }
        // The second test reduces to typeCode == 0, so this branch runs only for keys that are
        // neither full nor carry a type code.
        if (!this.page.dialog.licenceRecord.isFullLicence() &&
            !(this.page.dialog.licenceRecord.typeCode != 0)) {
            // Only licence status 2 lets such a key through; any other status shows the expired
            // message and keeps the dialog open.
            if (this.page.dialog.licence.status != 2) {
                JOptionPane.showMessageDialog(this.page.dialog.frame, "Your evaluation period for\nthis product has expired.",
                    "Error", JOptionPane.ERROR_MESSAGE);
                return;
            }
            // A key whose expiry differs from the stored record's hides the dialog, saves if
            // persist is set, restarts the timer and reports false to the callback. An equal
            // expiry falls through to the check below.
            if (this.page.dialog.licenceRecord.expiry != this.page.dialog.licence.record.expiry) {
                this.page.dialog.frame.setVisible(false);
                if (this.page.dialog.licence.persist)
                    Registration.saveLicence(this.page.dialog.licence);
                Registration.startTimer(this.page.dialog.licence.productMajor, this.page.dialog.licence.productMinor);
                this.page.dialog.callback.onRegistrationResult(false);
                return;
            }
        }
        // A key that is not current goes to the "date" page instead of finishing registration.
        if (this.page.dialog.licenceRecord.isCurrent())
            RegistrationFrame.completeRegistration(this.page.dialog);
        else
            this.page.dialog.showPage("date");
    }
}
