package app.ui;

import javax.swing.JFrame;

/**
 * An application frame. If a parent window is specified, the frame takes
 * the icon images of the parent.
 */
public class BaseFrame extends JFrame implements WindowHost {
    /**
     * {@link #create} is preferred to this constructor.
     */
    private BaseFrame() {
    }

    /**
     * Creates and returns an application frame, using the icon images
     * of the parent window if one is given.
     */
    public static BaseFrame create(WindowHost parent) {
        BaseFrame window = new BaseFrame();
        if (parent != null)
            window.setIconImages(parent.getIconImages());
        return window;
    }
}
