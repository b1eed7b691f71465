package com.calravio.dao.security;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.Properties;

import javax.crypto.SecretKey;

import junit.framework.TestCase;

/**
 * A DAO field key made the way the GenerateKey command line makes it (a key from the configured
 * algorithm and a seed, saved as a serialised key file) and loaded by SymmetricKey, which then
 * encrypts and decrypts field values under the key's name. The parameters are those of
 * crypto.properties, handed over directly.
 */
public class GenerateKeyTest extends TestCase {

    private static Properties parms(String algorithm) {
        Properties p = new Properties();
        p.setProperty(CryptoParms.KEY_ALGORITHM_PARM, algorithm);
        p.setProperty(CryptoParms.KEY_PARM, "seedvalue");
        p.setProperty(CryptoParms.SECURERANDOM_ALGORITHM_PARM, "SHA1PRNG");
        return p;
    }

    private static SecretKey generate(String algorithm, String seed) throws CryptoException {
        GenerateKey gk = new GenerateKey(parms(algorithm));
        gk.setSeed(seed);
        gk.generateKey();
        return gk.getKey();
    }

    public void testKeyFileEncryptsAndDecrypts() throws CryptoException, IOException {
        SecretKey key = generate(CryptoParms.DESEDE, "my seed");
        // the seed decides the key, so a key can be made again from its seed
        assertTrue(Arrays.equals(key.getEncoded(), generate(CryptoParms.DESEDE, "my seed").getEncoded()));
        assertFalse(Arrays.equals(key.getEncoded(), generate(CryptoParms.DESEDE, "other seed").getEncoded()));

        ByteArrayOutputStream keyFile = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(keyFile);
        out.writeObject(key);
        out.close();
        new SymmetricKey("GenerateKeyTest", new ByteArrayInputStream(keyFile.toByteArray()), parms(CryptoParms.DESEDE));

        SymmetricKey sk = SymmetricKey.getSymmetricKey("GenerateKeyTest");
        assertTrue(sk.isInitialized());
        byte[] secret = sk.encrypt("4111 1111 1111 1111");
        assertFalse(Arrays.equals("4111 1111 1111 1111".getBytes("ISO-8859-1"), secret));
        assertEquals("4111 1111 1111 1111", sk.decrypt(secret));
    }

    /**
     * The command line: a key file from a seed with the settings of
     * /com/ssagt/ecom/cc/security/crypto.properties, read by SymmetricKey with the same settings.
     */
    public void testCommandLineKeyFile() throws Exception {
        File file = File.createTempFile("skey", "");
        try {
            GenerateKey.main(new String[] { file.getPath(), "a seed of the test" });
            InputStream in = new FileInputStream(file);
            SymmetricKey sk = new SymmetricKey("GenerateKeyMain", in);
            in.close();
            byte[] secret = sk.encrypt("clear text");
            assertFalse(Arrays.equals("clear text".getBytes("ISO-8859-1"), secret));
            assertEquals("clear text", sk.decrypt(secret));
        } finally {
            file.delete();
        }
    }

    public void testBlowfishAndUnknownAlgorithm() throws CryptoException {
        assertEquals(16, generate(CryptoParms.BLOWFISH, "s").getEncoded().length);
        try {
            new GenerateKey(parms("RC2"));
            fail("only DES, DESede and BlowFish are known");
        } catch (CryptoException expected) {
        }
    }
}
