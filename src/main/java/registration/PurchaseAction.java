/*
 * Opens the vendor's "purchase.php" form with a numeric product index built from the licence's
 * major and minor product numbers.
 */
package registration;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PurchaseAction implements ActionListener
{
    private LicenceEntryPage page;

    PurchaseAction(LicenceEntryPage page, RegistrationFrame dialog) { this.page = page; }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        // For example, productMinor 2 and productMajor 3 give (2 - 1) * 50 + 3 = 53; with
        // productMinor 1 the index equals productMajor.
        int idx = (this.page.dialog.licence.productMinor - 1)
            * 50 + this.page.dialog.licence.productMajor;
        RegistrationFrame.submitForm("purchase.php", "product=" + idx);
    }
}
