package com.calravio.cs.sec.crypto.api;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;

import com.calravio.cs.util.algorithm.Base64;
import com.calravio.cs.util.exception.SSAException;

/**
 * Symmetric cipher for the product IDs that the licensing code keeps encrypted
 * in the registry's deployment entries (CryptoUtil encrypts them, Utils and
 * LicenseValidator decrypt them).
 * <p>
 * The key for a product ID is derived from the registry context ID with the
 * maker's licence key material, which is not part of this code base. Licence
 * checks must stay in force, so generateKey refuses: no key can be made here,
 * a product ID can neither be written nor read, and the licensing callers treat
 * the product as not licensed.
 */
public class SymmetricCipher
{
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    private static final SymmetricCipher ms_instance = new SymmetricCipher();

    private SymmetricCipher()
    {
    }

    public static SymmetricCipher getInstance()
    {
        return ms_instance;
    }

    /**
     * Would derive the licence product-ID key for the context ID; always refuses
     * (see the class comment).
     *
     * @param contextID registry context ID the product ID belongs to
     * @param strength key strength, e.g. "Normal"
     * @throws GeneralSecurityException always
     */
    public SecretKey generateKey(String contextID, String strength) throws GeneralSecurityException
    {
        throw new GeneralSecurityException("No licence key material for " + contextID
            + " (" + strength + "): licence product IDs cannot be encrypted or decrypted");
    }

    /**
     * Encrypts the text with the key and returns it Base64-encoded.
     */
    public String encrypt(String clearText, SecretKey key) throws GeneralSecurityException
    {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return new String(Base64.encode(cipher.doFinal(clearText.getBytes())));
    }

    /**
     * Decrypts Base64-encoded text made by encrypt with the same key.
     */
    public String decrypt(String cipherText, SecretKey key) throws GeneralSecurityException
    {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, key);
        try
        {
            return new String(cipher.doFinal(Base64.decode(cipherText.getBytes(), 0)));
        }
        catch (SSAException e)
        {
            throw new GeneralSecurityException(e.getMessage());
        }
    }
}
