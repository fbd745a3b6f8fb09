/*
 * Builds a MainWindow around a new ModTestPlugin and starts it with the arguments.
 */
package uk.co.norrotec.modtest;

import app.modbus.MainWindow;

public class ModTest {
	public static void main(String[] args) {
		MainWindow w = new MainWindow(new ModTestPlugin());
		w.start(args);
	}
}
