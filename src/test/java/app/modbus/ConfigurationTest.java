package app.modbus;

import static app.modbus.RecordingReporter.PRODUCT;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/** Configuration files as File > Save/Load Configuration and the command line use them (RunController). */
class ConfigurationTest {

    @TempDir
    Path dir;

    private final RecordingReporter statusBar = new RecordingReporter();

    @Test
    void savedConfigurationLoadsBackTheSameSettings() throws Exception {
        ExecutionContext saved = new ExecutionContext(PRODUCT, false);
        SettingsModel s = saved.getSettings();
        s.getSlaveId().setValue(17);
        s.getReplyTimeout().setValue(2500);
        s.getRetries().setValue(5);
        s.getLogging().setValue(true);
        s.getLogAll().setValue(true);
        ConnectionConfig c = saved.getTargetSettings();
        c.setInterface("udp");
        c.setPacket("rtu");
        c.setEomTimeout(40);
        c.setIdleTimeout(30);
        c.getSocket().setRemoteHost("tcp-slave");
        c.getSocket().setRemotePort(1502);
        c.getUdp().setRemoteHost("udp-slave");
        c.getUdp().setRemotePort(2502);
        c.getSerial().setBaudRate(19200);
        c.getSerial().setParity("even");
        File file = dir.resolve("test.xml").toFile();
        assertTrue(new RunController(saved, PRODUCT, null, statusBar).saveConfiguration(file));

        ExecutionContext loaded = new ExecutionContext(PRODUCT, false);
        assertTrue(new RunController(loaded, PRODUCT, null, statusBar).loadConfiguration(file), statusBar.errors.toString());
        SettingsModel l = loaded.getSettings();
        assertEquals(17, l.getSlaveId().getValue());
        assertEquals(2500, l.getReplyTimeout().getValue());
        assertEquals(5, l.getRetries().getValue());
        assertEquals(true, l.getLogging().getValue());
        assertEquals(true, l.getLogAll().getValue());
        ConnectionConfig t = loaded.getTargetSettings();
        assertEquals("udp", t.getInterface());
        assertEquals("rtu", t.getPacket());
        assertEquals(40, t.getEomTimeout());
        assertEquals(30, t.getIdleTimeout());
        assertEquals("tcp-slave", t.getSocket().getRemoteHost());
        assertEquals(1502, t.getSocket().getRemotePort());
        assertEquals("udp-slave", t.getUdp().getRemoteHost());
        assertEquals(2502, t.getUdp().getRemotePort());
        assertEquals(19200, t.getSerial().getBaudRate());
        assertEquals("even", t.getSerial().getParity());
    }

    @ParameterizedTest
    @ValueSource(strings = {
        "<modtest><settings><slaveid>300</slaveid></settings></modtest>",
        "<modtest><connection><packet>tcp</packet>",
        "<settings/>"})
    void malformedFileIsRefusedWithAMessage(String content) throws Exception {
        File file = dir.resolve("bad.xml").toFile();
        Files.writeString(file.toPath(), content);
        assertFalse(new RunController(new ExecutionContext(PRODUCT, false), PRODUCT, null, statusBar).loadConfiguration(file));
        assertEquals(1, statusBar.errors.size());
        assertTrue(statusBar.errors.get(0).startsWith("Can't load configuration " + file), statusBar.errors.get(0));
    }
}
