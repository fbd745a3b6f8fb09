/*
 * Declares the top-level window operations the application uses, so callers can depend on this
 * type rather than on a concrete frame class. The signatures and inherited interfaces match what
 * Swing's JFrame already provides, so a JFrame subclass can satisfy it.
 */
package app.ui;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.MenuContainer;
import java.awt.Point;
import java.awt.event.WindowListener;
import java.awt.image.ImageObserver;
import java.io.Serializable;
import java.util.List;

import javax.accessibility.Accessible;
import javax.swing.RootPaneContainer;
import javax.swing.WindowConstants;

/**
 * The window operations used by the application, as provided by a top-level Swing window.
 */
public interface WindowHost extends MenuContainer, ImageObserver, Serializable, Accessible,
		RootPaneContainer, WindowConstants {
	/**
	 * Takes one of the close-operation codes inherited from WindowConstants, such as
	 * DISPOSE_ON_CLOSE.
	 */
	public void setDefaultCloseOperation(int exitOnclose);

	public void setTitle(String title);

	public void dispose();

	public void addWindowListener(WindowListener listener);

	public void pack();

	public void setVisible(boolean b);

	public int getHeight();

	public int getWidth();

	public void setSize(int width, int height);

	public Dimension getSize();

	public void setLocation(int x, int y);

	public void setLocationRelativeTo(Component parent);

	public boolean isLocationByPlatform();

	public Point getLocationOnScreen();

	public List getIconImages();

	public void setExtendedState(int normal);

	public void setCursor(Cursor c);
}
