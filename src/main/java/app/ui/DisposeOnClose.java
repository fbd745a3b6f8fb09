package app.ui;

/** Strategy to dispose a closed window. */
final class DisposeOnClose implements WindowAcceptor {
    @Override
    public final void accept(WindowHost w) {
        w.dispose();
    }
}
