package registration;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

final class ProductRegisterListener implements ActionListener {
	private ProductUpgradePanel panel;

	ProductRegisterListener(final ProductUpgradePanel panel,
			RegistrationFrame owner) {
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {

		String keyText = panel.newKeyField.getText().trim();

		if (keyText.equals("")) {
			JOptionPane.showMessageDialog(panel.owner.frame,
					"You must enter a registration key", "Error", JOptionPane.ERROR_MESSAGE);
		} else {
			panel.owner.licenceRecord = RegistrationKey.parse(keyText);
			if (panel.owner.licenceRecord == null
					|| !panel.owner.licenceRecord.isFullLicence()
					|| !panel.owner.licenceRecord.matches(panel.owner.licence,
							panel.owner.licence.holderName, panel.owner.licence.holderCompany)) {
				JOptionPane.showMessageDialog(panel.owner.frame, "Invalid key", "Error",
						JOptionPane.ERROR_MESSAGE);
			} else {
				//Record the new (upgraded) licence
				panel.owner.licence.setRecord(panel.owner.licenceRecord);
				Registration.saveLicence(panel.owner.licence);
				//Close the dialog box
				panel.owner.frame.setVisible(false);
				Registration.startTimer(panel.owner.licence.productMajor, panel.owner.licence.productMinor);
				//Report success
				panel.owner.callback.onRegistrationResult(true);
			}
		}
	}

} // end final class ProductRegisterListener
