package app.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import uk.co.norrotec.util.Pattern;
import uk.co.norrotec.util.ValueException;
import uk.co.norrotec.util.ValueType;

class XmlFileTest {

    /** What the document holds, read back through the element handlers. */
    static final class Document extends BaseElementHandler {
        Object count;
        Object pattern;

        @Override
        public ElementHandler getChild(final String name) {
            if (name.equals("count"))
                return new RangedIntHandler(0, 100, value -> count = value);
            if (name.equals("pattern"))
                return new ItemHandler(ValueType.int16, 10, value -> pattern = value);
            return null;
        }
    }

    @Test
    void writtenDocumentReadsBack(@TempDir final Path dir) throws Exception {
        final File file = dir.resolve("doc.xml").toFile();
        final Pattern pattern = ValueType.int16.parsePattern("-5:5 9", 10);
        XmlFile.write("doc", writer -> {
            writer.writeLong("count", 42);
            writer.writeItem("pattern", pattern, 10);
            writer.writeText("other", "<&>");
        }, file);

        final Document doc = new Document();
        XmlFile.read("doc", doc, file);
        assertEquals(42, doc.count);
        assertEquals(pattern, doc.pattern);
    }

    @Test
    void invalidDocumentIsRefusedWithItsLine(@TempDir final Path dir) throws Exception {
        final File file = dir.resolve("bad.xml").toFile();
        Files.writeString(file.toPath(), "<doc>\n<count>200</count>\n</doc>\n");
        final ValueException e = assertThrows(ValueException.class,
                () -> XmlFile.read("doc", new Document(), file));
        assertTrue(e.getMessage().startsWith("Line 2: 200: Value must be in the range 0 to 100"), e.getMessage());

        Files.writeString(file.toPath(), "<other/>");
        assertThrows(ValueException.class, () -> XmlFile.read("doc", new Document(), file));
    }

    @Test
    void lookupFallsBackToTheOtherSignedness() throws ValueException {
        assertEquals(-1, XmlFile.lookup(ValueType.int16, "65535", 10).getLongValue());
        assertEquals(65535, XmlFile.lookup(ValueType.uint16, "-1", 10).getLongValue());
    }
}
