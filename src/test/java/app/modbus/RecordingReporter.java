package app.modbus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import uk.co.norrotec.util.Reporter;

/** Keeps the errors reported to it, as the status bar would show them. */
final class RecordingReporter implements Reporter {
    final List<String> errors = new CopyOnWriteArrayList<>();

    static final Product PRODUCT = new Product() {
        public String getName() { return "ModTest"; }
        public String getVersion() { return "2.0"; }
        public String getDescription() { return "Modbus tester"; }
    };

    @Override public boolean reportFatal(Throwable e, String text, Object... args) { errors.add(String.format(text, args)); return true; }
    @Override public void error(String help, String text, Object... args) { errors.add(String.format(text, args)); }
    @Override public void warn(String where, String text, Object... args) { }
    @Override public void info(String where, String text, Object... args) { }
    @Override public void trace(String where, String text, Object... args) { }
    @Override public boolean debug(String text, Object... args) { return true; }
    @Override public void flush() { }
}
