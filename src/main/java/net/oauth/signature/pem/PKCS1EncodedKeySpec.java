package net.oauth.signature.pem;

import java.io.IOException;
import java.math.BigInteger;
import java.security.spec.RSAPrivateCrtKeySpec;

/**
 *
 * Parses DER RSA private key.
 *
 */
public class PKCS1EncodedKeySpec
{
    /**
     * Set by the constructor, which throws rather than finishing without it, so getKeySpec never
     * returns null.
     */
    private RSAPrivateCrtKeySpec keySpec;

    /**
     * Creates a new RSA private key parser.
     * @param privateKeyDer the der to parse
     * @throws IOException thrown if the data is not a valid DER RSA private key
     */
    public PKCS1EncodedKeySpec(byte[] privateKeyDer) throws IOException
    {
        decode(privateKeyDer);
    }

    /**
     * Anything after crtCoeff inside the sequence is not read.
     */
    private void decode(byte[] der) throws IOException
    {
        // Input is binary DER; a missing or cut-off element throws IOException from DerParser.
        final DerParser derParser = new DerParser(der);
        // The whole key must be one top-level element. Any bytes after it are not read here.
        final Asn1Object sequence = derParser.read();
        
        // 16 is the SEQUENCE tag number
        if( sequence.getType() != 16 )
                throw new IOException("Invalid DER: not a sequence");
        // Children follow the PKCS#1 RSAPrivateKey order: version, then eight integers. Each
        // parser.read() call below takes the next element, so the calls must stay in this order.
        final DerParser parser = sequence.getParser();
        // skip the version field
        parser.read();

        // Each getInteger() throws IOException if the element is not an INTEGER. A wrong field layout fails
        // here rather than giving a silently mixed-up key.
        final BigInteger modulus = parser.read().getInteger();
        final BigInteger publicExp = parser.read().getInteger();
        final BigInteger privateExp = parser.read().getInteger();
        final BigInteger primeP = parser.read().getInteger();
        final BigInteger primeQ = parser.read().getInteger();
        // Per PKCS#1: primeExpP is d mod (p-1), primeExpQ is d mod (q-1), crtCoeff is q^-1 mod p.
        final BigInteger primeExpP = parser.read().getInteger();
        final BigInteger primeExpQ = parser.read().getInteger();
        final BigInteger crtCoeff = parser.read().getInteger();

        // The eight values go into the spec as read. Nothing checks that they agree with each
        // other as an RSA key.
        keySpec = new RSAPrivateCrtKeySpec(
            modulus, publicExp, privateExp, primeP, primeQ, primeExpP, primeExpQ, crtCoeff);
    }

    /**
     * @return an RSA private key specification
     */
    public RSAPrivateCrtKeySpec getKeySpec()
    {
        return keySpec;
    }
}
