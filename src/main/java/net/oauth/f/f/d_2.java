package net.oauth.f.f;

import java.io.IOException;
import java.math.BigInteger;
import java.security.spec.RSAPrivateCrtKeySpec;

/**
 *
 * Parses DER RSA private key.
 *
 */
public class d_2
{
    private RSAPrivateCrtKeySpec a;

    /**
     * Creates a new RSA private key parser.
     * @param privateKeyDer the der to parse
     * @throws IOException thrown if the data is not a valid DER RSA private key
     */
    public d_2(byte[] privateKeyDer) throws IOException
    {
        a(privateKeyDer);
    }

    private void a(byte[] der) throws IOException
    {
        final b_2 derParser = new b_2(der);
        // The whole key must be one top-level element. Any bytes after it are not read here.
        final a_2 sequence = derParser.b();
        
        // 16 is the SEQUENCE tag number
        if( sequence.c() != 16 )
                throw new IOException("Invalid DER: not a sequence");
        // Children follow the PKCS#1 RSAPrivateKey order: version, then eight integers. Each
        // parser.b() call below takes the next element, so the calls must stay in this order.
        final b_2 parser = sequence.b();
        // skip the version field
        parser.b();

        // Each a() throws IOException if the element is not an INTEGER. A wrong field layout fails
        // here rather than giving a silently mixed-up key.
        final BigInteger modulus = parser.b().a();
        final BigInteger publicExp = parser.b().a();
        final BigInteger privateExp = parser.b().a();
        final BigInteger primeP = parser.b().a();
        final BigInteger primeQ = parser.b().a();
        final BigInteger primeExpP = parser.b().a();
        final BigInteger primeExpQ = parser.b().a();
        final BigInteger crtCoeff = parser.b().a();

        // The eight values go into the spec as read. Nothing checks that they agree with each
        // other as an RSA key.
        a = new RSAPrivateCrtKeySpec(
            modulus, publicExp, privateExp, primeP, primeQ, primeExpP, primeExpQ, crtCoeff);
    }

    /**
     * @return an RSA private key specification
     */
    public RSAPrivateCrtKeySpec b()
    {
        return a;
    }
}
