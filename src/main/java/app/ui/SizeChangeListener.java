package app.ui;

/** Client interface for notification of size changes. */
public interface SizeChangeListener {
    /** Tell the client about an updated size.
     *
     *  @param id The identity of the attribute which has changed.
     *  @param min The minimum size.
     *  @param max The maximum size.
     */
    public void sizeChanged(int id, int min, int max);
}
