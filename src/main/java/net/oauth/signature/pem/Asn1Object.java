package net.oauth.signature.pem;

import java.io.IOException;
import java.math.BigInteger;

/**
 *
 * DER(Distinguished Encoding Rules) entity which is based on abstract ASN.1
 *
 */
class Asn1Object
{
    // raw tag byte
    protected final int tag;
    // tag number (low five bits of the tag)
    protected final int type;

    // object data
    protected final byte[] value;

    /**
     * Creates a new simple DER
     */
    public Asn1Object(int tag, int constructed, byte[] content)
    {
        // Only the low five bits are kept as the tag number, so the class and constructed bits
        // (0xE0) never affect getType().
        this.tag = tag;
        this.type = tag & 0x1F;
        // The array is kept as given, not copied; DerParser hands each object its own copy.
        this.value = content;
    }

    /**
     * For constructed object (SEQUENCE, SET, or any other type) returns a parser with the object's
     * child DERs.
     */
    public DerParser getParser() throws IOException
    {
        // Primitive content is a value, not child elements, so it is never parsed as DER.
        if (!isConstructed())
                throw new IOException("Invalid DER: can't parse primitive entity");

        // The child parser reads the content bytes only. Each of its elements is one direct child
        // of this entity.
        return new DerParser(value);
    }

    /**
     * For primitive integers returns a BigInteger value.
     */
    public BigInteger getInteger() throws IOException
    {
        // 2 is the INTEGER tag number
        if (type != 2)
                throw new IOException("Invalid DER: object is not integer");

        // DER INTEGER content is big-endian two's complement, which is the form this constructor
        // reads. A leading 0x00 keeps a positive value with a high first bit from becoming
        // negative.
        return new BigInteger(value);
    }

    /**
     * Class bits are dropped, so a context-specific tag 0xB0 reports 16, the same as SEQUENCE
     * 0x30.
     */
    public int getType()
    {
        return type;
    }

    /**
     * SEQUENCE 0x30 has the bit and reads as constructed; INTEGER 0x02 does not.
     */
    public boolean isConstructed()
    {
        // 0x20 is the constructed bit of the tag
        return (tag & 0x20) ==
                0x20;
    }
}
