package app.ui;

/** Strategy to hide a closed window. */
final class HideOnClose implements WindowAcceptor {
    @Override
    public final void accept(WindowHost w) {
        w.setVisible(false);
    }
}
