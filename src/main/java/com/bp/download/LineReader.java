/*
 * Reads text lines from a byte stream through its own buffer, accepting US-ASCII only, and strips
 * a trailing "\n" or "\r\n". readLine first looks for a newline within the buffered bytes and
 * returns a slice of them. When a line runs past the buffer, it gathers fragments in a
 * ByteArrayOutputStream while refilling. Reads and close synchronize on the wrapped stream, and a
 * limit of -1 marks end of input for isEof.
 */
package com.bp.download;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

class LineReader implements Closeable {
    private final InputStream stream;

    private byte[] buf;

    /**
     * Index of the next unread byte; the bytes from position up to limit are unread.
     */
    private int position;

    /**
     * Count of valid bytes in buf, or -1 once the stream has ended.
     */
    private int limit;

    private final Charset charset;

    public LineReader(InputStream in, Charset charset) {
        this(in, 8192, charset);
    }

    public LineReader(InputStream in, int capacity, Charset charset) {
        if (in == null || charset == null) {
            // throw null raises a NullPointerException.
            throw null;
        }
        if (capacity < 0) {
            throw new IllegalArgumentException("capacity <= 0");
        }

        // Only US-ASCII is accepted, whatever charset is passed.
        if (!(charset.equals(StandardCharsets.US_ASCII))) {
            throw new IllegalArgumentException("Unsupported encoding");
        }

        this.stream = in;
        this.charset = charset;
        buf = new byte[capacity];
    }

    private void fillBuffer() throws IOException {
        // Replaces the buffer contents. A read returning -1 sets limit to -1 and throws
        // EOFException, so readLine signals end of input with that exception rather than returning
        // null.
        int result = stream.read(buf, 0, buf.length);
        if (result == -1) {
            limit = -1;
            throw new EOFException();
        }
        position = 0;
        limit = result;
    }

    @Override
    public void close() throws IOException {
        synchronized (stream) {
            // Clearing buf marks the reader closed, and this check makes a second close do
            // nothing.
            if (buf != null) {
                buf = null;
                stream.close();
            }
        }
    }

    public boolean isEof() {
        return limit == -1;
    }

    public String readLine() throws IOException {

        synchronized (stream) {

            if (buf == null) {
                throw new IOException("LineReader is closed");
            }
            // Read more data if all buffered data has been consumed.
            if (position >= limit) {
                fillBuffer();
            }

            for (int i = position; i != limit; ++i) {
                if (buf[i] == '\n') {
                    int c = i;
                    // A "\r" just before the newline is dropped, but only when it lies within this
                    // line's bytes.
                    if (i != position && buf[i - 1] == '\r') {
                        c--;
                    }
                    String res = new String(buf, position, c - position,
                            charset.name());
                    position = i + 1;
                    return res;
                }
            }

            /*
             * Slow Path - Not all the data for the line is in the buffer so we
             * must gather up all the line fragments in a buffer and concatenate
             * it back with the buffer of the current chunk.
             */
            ByteArrayOutputStream out = new ByteArrayOutputStream(
                    (limit - position) + 80) {
                @Override
                public String toString() {
                    // The final newline is never written to out, so a "\r" that ended the previous
                    // chunk is still the last collected byte and gets trimmed here.
                    int length = (count > 0 && buf[count - 1] == '\r') ? count - 1
                            : count;
                    try {
                        return new String(buf, 0, length, charset.name());
                    } catch (UnsupportedEncodingException e) {
                        throw new AssertionError(e);
                    }
                }
            };

            while (true) {
                out.write(buf, position, limit - position);
                // Mark unfilled
                limit = -1;
                fillBuffer();

                for (int i = position; i != limit; ++i) {
                    if (buf[i] == '\n') {
                        if (i != position) {
                            out.write(buf, position, i - position);
                        }
                        position = i + 1;
                        return out.toString();
                    }
                }
            }
        }
    }
}
