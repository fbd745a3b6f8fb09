package registration;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener for the "Upgrade" button on the licence upgrade panel.
 */
final class LicenceUpgradeLinkListener implements ActionListener {
	private LicenceUpgradePanel panel;


	LicenceUpgradeLinkListener(LicenceUpgradePanel panel,
			RegistrationFrame owner) {
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		RegistrationFrame.submitForm("upgradel.php", "code="
				+ RegistrationFrame.urlEncode(panel.oldKeyField.getText()));
	}

} // end final class LicenceUpgradeLinkListener
