/*
 * Round-trips code points through the UTF-8 writer and reader, checking the byte count and exact
 * bytes, and checks that a surrogate code point is refused.
 */
package com.obvivia.util;

import static com.obvivia.Types.hex;
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.UTFDataFormatException;
import org.junit.jupiter.api.Test;

class UTF8Test {

    @Test
    void roundTrip() throws Exception {
        // One code point per encoded length, so entry i takes i + 1 bytes; e.g. 0x20AC takes
        // three.
        int[] chars = { 0x41, 0xE9, 0x20AC, 0x10348 };
        String[] hex = { "41", "C3 A9", "E2 82 AC", "F0 90 8D 88" };
        for (int i = 0; i < chars.length; i++) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            assertEquals(i + 1, UTF8Writer.writeChar(chars[i], out));
            assertEquals(i + 1, UTF8Writer.charWidth(chars[i]));
            assertEquals(hex[i], hex(out.toByteArray()));
            ByteArrayInputStream in = new ByteArrayInputStream(out.toByteArray());
            assertEquals(chars[i], UTF8Reader.readChar(in));
            // After the single character is consumed the stream is empty and readChar returns -1.
            assertEquals(-1, UTF8Reader.readChar(in));
        }
    }

    @Test
    void surrogateRefused() {
        // 0xD800 is a lone surrogate: writeChar throws and charWidth reports -1.
        assertThrows(UTFDataFormatException.class, () -> UTF8Writer.writeChar(0xD800, new ByteArrayOutputStream()));
        assertEquals(-1, UTF8Writer.charWidth(0xD800));
    }
}
