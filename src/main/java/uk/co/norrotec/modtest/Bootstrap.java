package uk.co.norrotec.modtest;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import uk.co.norrotec.util.JarLoader;

/**
 * Entry point for the application. Uses a JarLoader to extract the bundled
 * resources from the application's JAR, then calls ModTest's main method
 * through it.
 */
class Bootstrap {
	public static void main(String[] args) {
		List<String> resourcePaths = new ArrayList<>();
		resourcePaths.add("xresource/lib/jserial");
		resourcePaths.add("doc");
		JarLoader loader = JarLoader.create(resourcePaths);
		String mainClass = "uk.co.norrotec.modtest.ModTest";
		try {
			Class c = loader.loadClass(mainClass);
			Method m = c.getMethod("main", new Class[] { String[].class });
			m.invoke(null, new Object[] { args });
		} catch (Exception e) {
			Throwable t = e.getCause();
			if (t instanceof java.awt.AWTError) {
				String msg = t.getMessage();
				if (msg != null && (msg.contains("DISPLAY variable") || msg.contains("X11Graphics"))) {
					System.err.println(msg);
					System.err.println("You need to have an X-server running.");
					System.exit(23);
				}
			}
			throw new RuntimeException("Can't call " + mainClass + ".main", e);
		}
	}
}
