package registration;

import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Registration page for upgrading to another product.
 * <p>
 * The user can either go to a web upgrade screen, or enter an upgraded
 * registration key.
 */
final class ProductUpgradePanel implements Page, InputWatcher {
	private JPanel panel;
	private JButton upgradeButton;
	private JButton registerButton;
	/**
	 * The field showing the product ID used to obtain the upgrade.
	 */
	JTextField productIdField;
	/**
	 * The field for entering the new (upgraded) key.
	 */
	JTextField newKeyField;
	/**
	 * The owning registration dialog.
	 */
	final RegistrationFrame owner;

	/**
	 * Create the page.
	 *
	 * @param owner the owning registration dialog
	 */
	ProductUpgradePanel(RegistrationFrame owner) {
		this.owner = owner;
		this.panel = new JPanel();
		this.panel.setLayout(new GridBagLayout());

		this.productIdField = owner.addTextField("Product ID", panel, 0, false, this);
		owner.addText(panel, 1,
				"Please click 'Upgrade' to go to the upgrade page of the<br>"
				+ "Northfield web site (https://northfield.example/upgradev.php)<br>"
				+ "and use the Product ID displayed above to obtain an<br>"
				+ "upgraded registration key.<br>");
		ButtonPanel buttonp1 = owner.addButtonPanel(panel, 2);
		this.upgradeButton = buttonp1.addButton("Upgrade",
				new ProductUpgradeLinkListener(this, owner));

		owner.addText(panel, 3,
				"Enter the upgraded registration key below and then click 'Register'.<br>");

		this.newKeyField = owner.addTextField("New key", panel, 4, true, this);
		ButtonPanel buttonp2 = owner.addButtonPanel(panel, 5);
		this.registerButton = buttonp2.addButton("Register",
				new ProductRegisterListener(this, owner));
		buttonp2.addButton("Cancel", owner.cancelAction);
	}

	@Override
	public final void onShow() {
		//Show the product identifier
		this.productIdField.setText(owner.licence.computeKey(owner.upgradeLicence));
		this.newKeyField.requestFocusInWindow();
		this.owner.rootPane.setDefaultButton(upgradeButton);
	}

	@Override
	public final void onInputChanged() {
		boolean upgrade = !(newKeyField.getText().trim().equals(""));
		registerButton.setEnabled(upgrade);
		this.owner.rootPane.setDefaultButton(upgrade ? registerButton : upgradeButton);
	}

	@Override
	public final JPanel getPanel() {
		return panel;
	}

	@Override
	public final String getPageName() {
		return "upgradev";
	}

} // end class ProductUpgradePanel
