package uk.co.norrotec.util;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;

/**
 * Opens a page in the system's web browser.
 */
public final class Browser {
	private Browser() {
	}
	
	/**
	 * Show the page in the desktop's browser: through {@link Desktop} where it
	 * can browse, else through the platform's opener. Failures are reported on
	 * the standard error stream.
	 * @param uri Address of the page.
	 */
	public static void open(URI uri) {
		try {
			if (Desktop.isDesktopSupported()
					&& Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
				Desktop.getDesktop().browse(uri);
				return;
			}
			String os = System.getProperty("os.name", "").toLowerCase();
			String[] command;
			if (os.startsWith("windows"))
				command = new String[] { "rundll32", "url.dll,FileProtocolHandler", uri.toString() };
			else if (os.startsWith("mac"))
				command = new String[] { "open", uri.toString() };
			else
				command = new String[] { "xdg-open", uri.toString() };
			new ProcessBuilder(command).start();
		} catch (IOException | RuntimeException e) {
			System.err.println("Can't open " + uri + ": " + ThrowableUtil.getDescription(e));
		}
	}
}
