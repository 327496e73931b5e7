/*
 * Checks PKCS1EncodedKeySpec against keys the JDK generates. A fresh 2048-bit key is re-encoded as
 * bare PKCS#1 by cutting off the PKCS#8 header, parsed back, and compared number by number;
 * malformed encodings must make the constructor throw IOException.
 */
package net.oauth.signature.pem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.util.Arrays;

import org.junit.Test;

public class RsaKeyParserTest {

    private static RSAPrivateCrtKey newKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // The fixed 26-byte cut in pkcs1 is stated only for this key size.
        generator.initialize(2048);
        return (RSAPrivateCrtKey) generator.generateKeyPair().getPrivate();
    }

    /** A 2048-bit PKCS#8 key wraps its PKCS#1 key after a 26-byte header. */
    private static byte[] pkcs1(RSAPrivateCrtKey key) {
        byte[] pkcs8 = key.getEncoded();
        return Arrays.copyOfRange(pkcs8, 26, pkcs8.length);
    }

    @Test
    public void parsesTheEightNumbersOfAPkcs1Key() throws Exception {
        RSAPrivateCrtKey key = newKey();
        RSAPrivateCrtKeySpec spec = new PKCS1EncodedKeySpec(pkcs1(key)).getKeySpec();
        assertEquals(key.getModulus(), spec.getModulus());
        assertEquals(key.getPublicExponent(), spec.getPublicExponent());
        assertEquals(key.getPrivateExponent(), spec.getPrivateExponent());
        assertEquals(key.getPrimeP(), spec.getPrimeP());
        assertEquals(key.getPrimeQ(), spec.getPrimeQ());
        assertEquals(key.getPrimeExponentP(), spec.getPrimeExponentP());
        assertEquals(key.getPrimeExponentQ(), spec.getPrimeExponentQ());
        assertEquals(key.getCrtCoefficient(), spec.getCrtCoefficient());
    }

    @Test
    public void rejectsTruncatedAndMistypedKeys() throws Exception {
        byte[] der = pkcs1(newKey());
        // Dropping the last 10 bytes leaves the declared lengths pointing past the end of the
        // data.
        assertFails(Arrays.copyOf(der, der.length - 10));
        assertFails(new byte[] {0x30});
        byte[] mistyped = der.clone();
        // the modulus follows the 4-byte sequence header and the 3-byte version
        assertEquals(0x02, mistyped[7]);
        // 0x04 is the DER OCTET STRING tag, so an INTEGER is no longer where the modulus should
        // be.
        mistyped[7] = 0x04;
        assertFails(mistyped);
        // A valid INTEGER zero with no enclosing SEQUENCE.
        assertFails(new byte[] {0x02, 0x01, 0x00});
    }

    private static void assertFails(byte[] der) {
        // Only an IOException passes; returning normally fails, and any other exception escapes
        // and fails the test.
        try {
            new PKCS1EncodedKeySpec(der);
            fail("parsed a bad key");
        } catch (IOException expected) {
        }
    }
}
