/*
 * Opens a page by resolving its title as a file name under a fixed directory and passing the
 * resulting file URI, with the description as fragment, to Browser.open.
 */
package app.ui;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;

import uk.co.norrotec.util.Browser;

public final class FileUriHandler implements PageNavigator {
	private File directory;

	public FileUriHandler(File dir) {
		directory = dir;
	}

	@Override
	public final void showPage(String title, String description) {
		try {
			File file = new File(directory, title);
			// The three-argument URI constructor quotes illegal characters, e.g. directory /help,
			// title a b.html and description top give file:/help/a%20b.html#top.
			URI uri = new URI("file", file.toURI().getSchemeSpecificPart(), description);
			Browser.open(uri);
		} catch (URISyntaxException e) {
			// A malformed URI is only printed, so no page opens and the caller is not told.
			e.printStackTrace();
		}
	}
}
