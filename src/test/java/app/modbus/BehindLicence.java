package app.modbus;

import static app.modbus.RecordingReporter.PRODUCT;

import javax.swing.SwingUtilities;
import uk.co.norrotec.util.CompositeReporter;
import uk.co.norrotec.util.ConsoleReporter;
import uk.co.norrotec.util.ReportingExceptionHandler;

/**
 * Starts the main window as the program does once Registration calls back with an accepted licence
 * (MainWindow.start and StartupRunnable, without the licence check, then StartupCallback). As a main
 * class it runs the program in a process of its own: the arguments are the program's, and a last
 * argument "exit" chooses File > Exit once the connection is up.
 */
final class BehindLicence {

    static MainWindow open(String... args) throws Exception {
        MainWindow window = new MainWindow(PRODUCT);
        window.eventBus = new CompositeReporter();
        window.uiThread = new CompositeReporter(window.eventBus);
        window.platform = ConsoleReporter.getInstance();
        window.eventBus.addReporter(window.platform);
        window.exceptionHandler = new ReportingExceptionHandler(window.eventBus);
        SwingUtilities.invokeAndWait(() -> {
            for (String arg : args)
                if (arg.equals("-auto"))
                    window.autoConnect = true;
            new StartupCallback(new StartupRunnable(window, args)).onRegistrationResult(true);
        });
        return window;
    }

    public static void main(String[] args) throws Exception {
        boolean exit = args.length > 0 && args[args.length - 1].equals("exit");
        MainWindow window = open(exit ? java.util.Arrays.copyOf(args, args.length - 1) : args);
        if (exit) {
            window.addStateListener(state -> {
                if (state.running)
                    window.exitAction.actionPerformed(null);
            });
            SwingUtilities.invokeLater(() -> window.runAction.actionPerformed(null));
        }
    }
}
