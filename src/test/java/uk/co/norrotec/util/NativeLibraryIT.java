package uk.co.norrotec.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import org.junit.jupiter.api.Test;

/** Run from the packaged jar (after `package`): the serial library comes out of the jar as Bootstrap takes it. */
class NativeLibraryIT {

    @Test
    void serialLibraryLoadsFromTheJar() throws Exception {
        JarLoader loader = JarLoader.create(List.of("xresource/lib/jserial"));
        Class<?> serial = loader.loadClass("uk.co.norrotec.io.SerialConnection");
        assertEquals(true, serial.getMethod("isNativeAvailable").invoke(null));
    }
}
