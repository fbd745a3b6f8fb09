package uk.co.norrotec.modtest;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;
import java.nio.file.Path;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Run from the packaged jar (after `package`): the start as the user runs it, on a home with no licence. */
class StartFromJarIT {

    @Test
    void startShowsTheRegistrationDialogFirst(@TempDir Path home) throws Exception {
        System.setProperty("user.home", home.toString());
        Bootstrap.main(new String[0]);
        long end = System.currentTimeMillis() + 20000;
        boolean shown = false;
        while (!shown && System.currentTimeMillis() < end) {
            Thread.sleep(200);
            boolean[] found = new boolean[1];
            EventQueue.invokeAndWait(() -> {
                for (Window w : Window.getWindows())
                    found[0] |= w.isVisible() && text(w).contains("Before you can use ModTest");
            });
            shown = found[0];
        }
        assertTrue(shown, "registration page eval1 not shown");
        EventQueue.invokeAndWait(() -> {
            for (Window w : Window.getWindows())
                assertFalse(w.isVisible() && w instanceof Frame && ((Frame) w).getTitle().startsWith("ModTest - "),
                    "the main window opened without a licence");
        });
    }

    private static String text(Container container) {
        StringBuilder text = new StringBuilder();
        for (Component c : container.getComponents()) {
            if (c instanceof JLabel)
                text.append(((JLabel) c).getText());
            if (c instanceof JEditorPane)
                text.append(((JEditorPane) c).getText());
            if (c instanceof Container)
                text.append(text((Container) c));
        }
        return text.toString();
    }
}
