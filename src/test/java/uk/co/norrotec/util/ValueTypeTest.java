package uk.co.norrotec.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ValueTypeTest {

    @Test
    void parsesEachRadixWithinTheTypeRange() throws ValueException {
        assertEquals(-32768, ValueType.int16.parse("-32768", 10).getLongValue());
        assertEquals(65535, ValueType.uint16.parse("ffff", 16).getLongValue());
        assertEquals(5, ValueType.uint8.parse(" 101 ", 2).getLongValue());
        assertEquals(-1L, ValueType.uint64.parse("18446744073709551615", 10).getLongValue());
        assertEquals(1.5, ValueType.float32.parse("1.5", 10).getNumericValue());
        assertSame(ValueType.int16.ANY, ValueType.int16.parse("", 10));

        assertThrows(ValueException.class, () -> ValueType.int16.parse("32768", 10));
        assertThrows(ValueException.class, () -> ValueType.uint16.parse("-1", 10));
        assertThrows(ValueException.class, () -> ValueType.int1.parse("2", 10));
        assertThrows(ValueException.class, () -> ValueType.uint8.parse("12", 2));
        assertThrows(ValueException.class, () -> ValueType.float32.parse("1e40", 10));
    }

    @Test
    void convertsBetweenSignedAndUnsignedByBits() throws ValueException {
        assertEquals(-1, ValueType.int16.convert(ValueType.uint16.fromLong(65535)).getLongValue());
        assertEquals(65535, ValueType.uint16.convert(ValueType.int16.fromLong(-1)).getLongValue());
        assertEquals(200, ValueType.uint8.fromLong(-56).getLongValue());
        assertEquals(-56, ValueType.int8.fromRaw(0x1c8).getLongValue());
        assertEquals(3, ValueType.int32.convert(ValueType.float64.fromDouble(3.0)).getLongValue());
        assertSame(ValueType.uint16, ValueType.int16.toUnsigned());
        assertSame(ValueType.int32, ValueType.uint32.getAlternate());

        assertThrows(ValueException.class, () -> ValueType.uint8.convert(ValueType.uint16.fromLong(256)));
        assertThrows(ValueException.class, () -> ValueType.int32.fromDouble(2.5));
        assertThrows(ValueException.class, () -> ValueType.int8.fromLong(256));
    }

    @Test
    void patternsParseMatchAndFormatBack() throws ValueException {
        final Pattern pattern = ValueType.int16.parsePattern("1:5 7 -3:", 10);
        assertEquals("1:5 7 -3:", pattern.format(10));
        assertTrue(pattern.matches(ValueType.int16.fromLong(4)));
        assertTrue(pattern.matches(ValueType.int16.fromLong(100)));
        assertFalse(pattern.matches(ValueType.int16.fromLong(-4)));
        assertSame(ValueType.int16.any, ValueType.int16.parsePattern("*", 10));
        assertTrue(ValueType.int16.any.matches(ValueType.int16.fromLong(-4)));

        assertThrows(ValueException.class, () -> ValueType.int16.parsePattern("5:1", 10));
        assertThrows(ValueException.class, () -> ValueType.int16.parsePattern("a", 10));
    }

    @Test
    void formatsPerRadixAndSignedness() throws ValueException {
        final Reading minusOne = ValueType.int16.fromLong(-1);
        assertEquals("-1", minusOne.format(10));
        assertEquals("ffff", minusOne.format(16));
        assertEquals("177777", minusOne.format(8));
        assertEquals("18446744073709551615", ValueType.uint64.fromLong(-1).format(10));
        assertEquals("1010", ValueType.uint8.fromLong(10).format(2));
        assertEquals("0.1", ValueType.float32.fromDouble(0.1).format(10));
        assertEquals("", ValueType.uint8.ANY.format(10));
    }
}
