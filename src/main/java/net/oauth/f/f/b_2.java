package net.oauth.f.f;

import java.io.IOException;
import java.util.Arrays;

/**
 *
 * Reads DER elements one after another from a byte array.
 *
 */
class b_2
{
    private final byte[] a;
    private int c;

    public b_2(byte[] der)
    {
        this.a = der;
    }

    /**
     * Returns the next element: its tag, then its length in short or long form, then its content.
     */
    public a_2 b() throws IOException
    {
        int tag = d();
        int length = d();
        if ((length & 0x80) != 0)
        {
            int count = length & 0x7F;
            if (count == 0 || count > 4)
                throw new IOException("Invalid DER: unsupported length form");
            length = 0;
            for (int i = 0; i < count; i++)
                length = (length << 8) | d();
            if (length < 0)
                throw new IOException("Invalid DER: length too big");
        }
        if (length > a.length - c)
            throw new IOException("Invalid DER: content truncated");
        byte[] content = Arrays.copyOfRange(a, c, c + length);
        c += length;
        return new a_2(tag, tag & 0x20, content);
    }

    private int d() throws IOException
    {
        if (c >= a.length)
            throw new IOException("Invalid DER: data truncated");
        return a[c++] & 0xFF;
    }
}
