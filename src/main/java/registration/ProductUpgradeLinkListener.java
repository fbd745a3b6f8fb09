package registration;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener for the "Upgrade" button on the product upgrade panel.
 * <p>
 * Instances of this class go to the web upgrade screen.
 */
final class ProductUpgradeLinkListener implements ActionListener {
	private ProductUpgradePanel panel;


	ProductUpgradeLinkListener(ProductUpgradePanel panel,
			RegistrationFrame owner) {
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		RegistrationFrame.submitForm("upgradev.php", "code="
				+ RegistrationFrame.urlEncode(panel.productIdField.getText()));
	}

} // end final class ProductUpgradeLinkListener
