package registration;

import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Registration page, and logic for registration dialog, for upgrading the licence
 * of an existing product.
 * <p>
 * The user can either go to a web upgrade screen, or enter an upgraded
 * registration key.
 */
final class LicenceUpgradePanel implements Page, InputWatcher {
	private JPanel panel;
	private JButton upgradeButton;
	private JButton registerButton;
	/**
	 * The field showing the old (existing) key.
	 */
	JTextField oldKeyField;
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
	LicenceUpgradePanel(RegistrationFrame owner) {
		this.owner = owner;
		this.panel = new JPanel();
		this.panel.setLayout(new GridBagLayout());

		this.oldKeyField = owner.addTextField("Old key", panel, 0, false, this);
		owner.addText(panel, 1,
				"If you want to upgrade to a later version, please download<br>"
				+ "the later version, run it, and use its registration dialog<br>"
				+ "to upgrade.<br>"
				+ "<br>"
				+ "If you want to upgrade to a less restrictive licence,<br>"
				+ "please click 'Upgrade' to go to the upgrade page of the<br>"
				+ "Northfield web site (https://northfield.example/upgradel.php)<br>"
				+ "and use the registration key displayed above to obtain an<br>"
				+ "upgraded registration key.<br>");
		ButtonPanel buttonp1 = owner.addButtonPanel(panel, 2);
		this.upgradeButton = buttonp1.addButton("Upgrade",
				new LicenceUpgradeLinkListener(this, owner));

		owner.addText(panel, 3,
				"Enter the upgraded registration key below and then click 'Register'.<br>");

		this.newKeyField = owner.addTextField("New key", panel, 4, true, this);
		ButtonPanel buttonp2 = owner.addButtonPanel(panel, 5);
		this.registerButton = buttonp2.addButton("Register",
				new LicenceRegisterListener(this, owner));
		buttonp2.addButton("Cancel", owner.cancelAction);
	}

	@Override
	public final void onShow() {
		//Show the old key
		this.oldKeyField.setText(owner.licence.record.toKeyString());
		this.newKeyField.requestFocusInWindow();
		this.owner.rootPane.setDefaultButton(upgradeButton);
	}

	@Override
	public final void onInputChanged() {
		boolean upgrade = ! newKeyField.getText().trim().equals("");
		registerButton.setEnabled(upgrade);
		this.owner.rootPane.setDefaultButton(upgrade ? registerButton : upgradeButton);
	}

	@Override
	public final JPanel getPanel() {
		return panel;
	}

	@Override
	public final String getPageName() {
		return "upgradel";
	}

} // end class LicenceUpgradePanel
