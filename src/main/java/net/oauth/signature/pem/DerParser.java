package net.oauth.signature.pem;

import java.io.IOException;
import java.util.Arrays;

/**
 *
 * Reads DER elements one after another from a byte array.
 *
 */
class DerParser
{
    private final byte[] der;
    private int position;

    public DerParser(byte[] der)
    {
        this.der = der;
    }

    /**
     * Returns the next element: its tag, then its length in short or long form, then its content.
     */
    public Asn1Object read() throws IOException
    {
        int tag = readByte();
        int length = readByte();
        if ((length & 0x80) != 0)
        {
            // Long form: the low seven bits count the length bytes, so 0x82 0x01 0x00 is 256.
            int count = length & 0x7F;
            // Count 0 is the indefinite form; more than four bytes would not fit an int.
            if (count == 0 || count > 4)
                throw new IOException("Invalid DER: unsupported length form");
            length = 0;
            for (int i = 0; i < count; i++)
                length = (length << 8) | readByte();
            if (length < 0)
                throw new IOException("Invalid DER: length too big");
        }
        // Compared with the bytes left, not position + length, which could overflow.
        if (length > der.length - position)
            throw new IOException("Invalid DER: content truncated");
        byte[] content = Arrays.copyOfRange(der, position, position + length);
        position += length;
        return new Asn1Object(tag, tag & 0x20, content);
    }

    private int readByte() throws IOException
    {
        if (position >= der.length)
            throw new IOException("Invalid DER: data truncated");
        // Masked to 0..255 so shifted length bytes don't sign-extend.
        return der[position++] & 0xFF;
    }
}
