/*
 * Identifies this product as "ModTest", a Modbus tester, and ends the process with exit status 22
 * when asked for its version unless the application's major version is 2.
 */
package uk.co.norrotec.modtest;

import app.modbus.Product;

import uk.co.norrotec.util.Version;

final class ModTestPlugin implements Product {
	ModTestPlugin() {
	}
	
	@Override
	public final String getVersion() {
		if (Version.getMajorVersion() != 2)
			System.exit(22);
		// Reached only when the major version is 2, so the version string returned always has
		// major part 2.
		return Version.getVersion();
	}
	
	@Override
	public final String getName() {
		return "ModTest";
	}
	
	@Override
	public final String getDescription() {
		return "Modbus Tester";
	}
}
