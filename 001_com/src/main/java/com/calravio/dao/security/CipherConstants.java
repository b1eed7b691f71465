package com.calravio.dao.security;

import javax.crypto.Cipher;

/**
 * This file provides the constants required by the symmetric key cryptography
 * code.
 *
 */
public interface CipherConstants
{
   public final static String KEY_ALGORITHM = "DESede";
   public final static int KEY_SIZE = 168;
   public final static String SR_ALGORITHM = "SHA1PRNG";
   public final static int CIPHER_ENCRYPT_MODE = Cipher.ENCRYPT_MODE;
   public final static int CIPHER_DECRYPT_MODE = Cipher.DECRYPT_MODE;
   public final static String CIPHER_ALGORITHM = "DESede";
}
