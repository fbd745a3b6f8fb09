package registration;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener for the "Upgrade" button on the reminder page.
 */
final class UpgradeActionListener implements ActionListener {
	private RemindPage owner;

	UpgradeActionListener(RemindPage owner, RegistrationFrame frame) {
		this.owner = owner;
	}
	@Override
	public final void actionPerformed(ActionEvent e) {
		owner.dialog.showPage(
				owner.dialog.upgradeLicence == null
					? "full1" : "upgradev");
	}

}
