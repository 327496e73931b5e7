package net.oauth.f.f;

import java.io.IOException;
import java.math.BigInteger;

/**
 *
 * DER(Distinguished Encoding Rules) entity which is based on abstract ASN.1
 *
 */
class a_2
{
    // raw tag byte
    protected final int c;
    // tag number (low five bits of the tag)
    protected final int a;

    // object data
    protected final byte[] b;

    /**
     * Creates a new simple DER
     */
    public a_2(int tag, int constructed, byte[] content)
    {
        // Only the low five bits are kept as the tag number, so the class and constructed bits
        // (0xE0) never affect c().
        this.c = tag;
        this.a = tag & 0x1F;
        this.b = content;
    }

    /**
     * For constructed object (SEQUENCE, SET, or any other type) returns a parser with the object's
     * child DERs.
     */
    public b_2 b() throws IOException
    {
        if (!d())
                throw new IOException("Invalid DER: can't parse primitive entity");

        // The child parser reads the content bytes only. Each of its elements is one direct child
        // of this entity.
        return new b_2(b);
    }

    /**
     * For primitive integers returns a BigInteger value.
     */
    public BigInteger a() throws IOException
    {
        // 2 is the INTEGER tag number
        if (a != 2)
                throw new IOException("Invalid DER: object is not integer");

        // DER INTEGER content is big-endian two's complement, which is the form this constructor
        // reads. A leading 0x00 keeps a positive value with a high first bit from becoming
        // negative.
        return new BigInteger(b);
    }

    public int c()
    {
        return a;
    }

    public boolean d()
    {
        // 0x20 is the constructed bit of the tag
        return (c & 0x20) ==
                0x20;
    }
}
