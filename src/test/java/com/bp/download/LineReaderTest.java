/*
 * Checks that LineReader splits lines ending in CRLF or LF, and that it rejects UTF-16. A 4-byte
 * buffer forces each line to span several reads.
 */
package com.bp.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class LineReaderTest {

    @Test
    public void readsLinesAcrossBufferChunks() throws Exception {
        byte[] data = "first\r\nsecond line is longer\nthird\r\nlast".getBytes(StandardCharsets.US_ASCII);
        LineReader reader = new LineReader(new ByteArrayInputStream(data), 4, StandardCharsets.US_ASCII);
        assertEquals("first", reader.readLine());
        assertEquals("second line is longer", reader.readLine());
        assertEquals("third", reader.readLine());
        // The text after the last terminator is not a line: reading it throws EOFException instead
        // of returning it.
        try {
            reader.readLine();
            fail("an unterminated last line is not returned");
        } catch (EOFException expected) {
        }
    }

    @Test(expected = IllegalArgumentException.class)
    public void refusesOtherCharsets() {
        // The constructor without a buffer size also checks the charset, so UTF-16 fails at
        // construction.
        new LineReader(new ByteArrayInputStream(new byte[0]), StandardCharsets.UTF_16);
    }
}
