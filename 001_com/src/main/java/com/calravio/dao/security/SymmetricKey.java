package com.calravio.dao.security;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Properties;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

/**
 * This class is used to encrypt and decrypt by using a symmetric key algorithm.
 * <p>
 */
public class SymmetricKey
{
   /**
    * Default(default) constructor for <code>SymmetricKey</code>. By
    * default, the crytography configuration parameters are read from the
    * crypto.properties file on the CLASSPATH.
    * @param keyName String
    * @param keyStream InputStream
    * @throws CryptoException Exception
    */
   public SymmetricKey(String keyName, InputStream keyStream) throws CryptoException
   {
      try
      {
         SymmetricKey sk = getSymmetricKey(keyName);
	 if (sk == null) {
            cryptoParms = new CryptoParms();
            secretKey = readKeyFromStream(keyStream);
          }
          init(keyName, secretKey);
      }
      catch (Exception e)
      {
        throw new CryptoException(e.getMessage(), e);
      }
   }

   /**
    * This constructor that takes an <code>InputStream</code> that contains
    * the cryptography configuration parameters.
    * @param keyName String
    * @param keyStream InputStream
    * @param configStream InputStream
    * @throws CryptoException Exception
    */
   public SymmetricKey(String keyName, InputStream keyStream, InputStream configStream) throws CryptoException
   {
      try
      {
         SymmetricKey sk = getSymmetricKey(keyName);
	 if (sk == null) {
            cryptoParms = new CryptoParms(configStream);
            secretKey = readKeyFromStream(keyStream);
         }
          init(keyName, secretKey);
      }
      catch (Exception e)
      {
        throw new CryptoException(e.getMessage(), e);
      }
   }

   /**
    * This constructor that takes an <code>Property</code> that contains
    * the cryptography configuration parameters.
    * @param keyName String
    * @param keyStream InputStream
    * @param configProperties Property
    * @throws CryptoException Exception
    */
   public SymmetricKey(String keyName, InputStream keyStream, Properties configProperties) throws CryptoException
   {
      try
      {
         SymmetricKey sk = getSymmetricKey(keyName);
	 if (sk == null) {
            cryptoParms = new CryptoParms(configProperties);
            secretKey = readKeyFromStream(keyStream);
          }
          init(keyName, secretKey);
      }
      catch (Exception e)
      {
        throw new CryptoException(e.getMessage(), e);
      }
   }

   /**
    * This constructor allows another program that has the secret key object to use
    * it directly.
    * @param keyName String
    * @param secretKey SecretKey
    * @throws CryptoException Exception
    */
   public SymmetricKey(String keyName, SecretKey secretKey) throws CryptoException
   {
      try
      {
         cryptoParms = new CryptoParms();
         init(keyName, secretKey);
      }
      catch (Exception e)
      {
        throw new CryptoException(e.getMessage(), e);
      }
   }

   /**
    * This constructor that takes an <code>InputStream</code> that contains
    * the cryptography configuration parameters.
    * @param keyName String
    * @param secretKey SecretKey
    * @param configStream InputStream
    * @throws CryptoException Exception
    */
   public SymmetricKey(String keyName, SecretKey secretKey, InputStream configStream) throws CryptoException
   {
      try
      {
         cryptoParms = new CryptoParms(configStream);
         init(keyName, secretKey);
      }
      catch (Exception e)
      {
        throw new CryptoException(e.getMessage(), e);
      }
   }

   /**
    * This constructor that takes an <code>Property</code> that contains
    * the cryptography configuration parameters.
    * @param keyName String
    * @param secretKey SecretKey
    * @param configProperties Property
    * @throws CryptoException Exception
    */
   public SymmetricKey(String keyName, SecretKey secretKey, Properties configProperties) throws CryptoException
   {
      try
      {
         cryptoParms = new CryptoParms(configProperties);
         init(keyName, secretKey);
      }
      catch (Exception e)
      {
        throw new CryptoException(e.getMessage(), e);
      }
   }

   /**
    * This method returns if a key with the name keyName is in the map of
    * activeKeys and is initialized.
    * @param keyName String
    * @return boolean
    */
   public static boolean isInitialized(String keyName)
   {
      SymmetricKey sk = getSymmetricKey(keyName);
      if (sk == null) return false;
      return sk.isInitialized();
   }

   /**
    * This method returns the key currently active
    * @param keyName String
    * @return SymmetricKey
    */
   public static SymmetricKey getSymmetricKey(String keyName)
   {
      synchronized (activeKeys)
      {
         return (SymmetricKey) activeKeys.get(keyName);
      }
   }

   /**
    * This method returns if this key is initialized.
    * @return boolean
    */
   public boolean isInitialized()
   {
      return initialized;
   }

   /**
    * This method takes some cipher text and decrypts and returns a String.
    * @param cipherText byte[]
    * @return String
    * @throws CryptoException Exception
    */
    public String decrypt(byte[] cipherText) throws CryptoException
    {
      return decrypt(cipherText,cryptoParms.getCharset());
    }

    /**
     * This method takes some cipher text and decrypts and returns a String
     * using the charsetName provided.
     * @param cipherText byte[]
     * @param charsetName String
     * @return String
     * @throws CryptoException Exception
     */
     public String decrypt(byte[] cipherText, String charsetName) throws CryptoException
     {
       if (cipherText == null) return null;

       String clearText = null;
       try
       {
        synchronized (decryptCipher)
        {
         if (charsetName == null)
		{
         	clearText = new String(decryptCipher.doFinal(cipherText), cryptoParms.getCharset());
	 }
         else
         {
         	clearText = new String(decryptCipher.doFinal(cipherText), charsetName);
         }
        }
       }
       catch (BadPaddingException bpe)
       {
         throw new CryptoException(bpe.getMessage(), bpe);
       }
       catch (IllegalBlockSizeException ibse)
       {
         throw new CryptoException(ibse.getMessage(), ibse);
       }
       catch (UnsupportedEncodingException uee)
       {
         throw new CryptoException(uee.getMessage(), uee);
       }

       return clearText;
     }

      /**
       * This method takes clear text and encrypts and returns a byte[].
       * @param clearText String
       * @return byte[]
       * @throws CryptoException Exception
       */
      public byte[] encrypt(String clearText) throws CryptoException
      {
        return encrypt(clearText, cryptoParms.getCharset());
      }
      
      /**
       * This method takes clear text &amp; the charsetName and encrypts and returns a byte[].
       * @param clearText String
       * @param charsetName String
       * @return byte[]
       * @throws CryptoException Exception
       */
      public byte[] encrypt(String clearText, String charsetName) throws CryptoException
      {
        if (clearText == null) return null;

        byte[] cipherText = null;
        try
        {
         synchronized (encryptCipher)
         {
          if (charsetName == null)
          {
           cipherText = encryptCipher.doFinal(clearText.getBytes(cryptoParms.getCharset()));
         }
         else
         {
          cipherText = encryptCipher.doFinal(clearText.getBytes(charsetName));
         }
         }
        }
        catch (BadPaddingException bpe)
        {
          throw new CryptoException(bpe.getMessage(), bpe);
        }
        catch (IllegalBlockSizeException ibse)
        {
          throw new CryptoException(ibse.getMessage(), ibse);
        }
        catch (UnsupportedEncodingException uee)
       {
       throw new CryptoException(uee.getMessage(), uee);
       }

        return cipherText;
      }

     /**
      * This method is called by the constructors to set up the secret key and
      * ciphers, or to reuse an already active key with the same name.
      * @param keyName String
      * @param secretKey SecretKey
      * @throws java.io.IOException
      * @throws java.security.InvalidKeyException
      * @throws java.security.NoSuchAlgorithmException
      * @throws javax.crypto.NoSuchPaddingException
      */
     private void init(String keyName, SecretKey secretKey) throws IOException,
        InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException
     {
      synchronized (activeKeys)
      {
	SymmetricKey sk = getSymmetricKey(keyName);
        if (sk == null)
        {
          this.secretKey = secretKey;

          initializeCiphers();

          activeKeys.put(keyName, this);

          this.initialized = true;
        }
        else
        {
          makeCopy(sk);
        }
      }
      }

     /**
      * This method is called by the constructors to initialize the crytography
      * ciphers.
      * @throws java.security.InvalidKeyException
      * @throws java.security.NoSuchAlgorithmException
      * @throws javax.crypto.NoSuchPaddingException
      */
     private void initializeCiphers() throws InvalidKeyException,
        NoSuchAlgorithmException, NoSuchPaddingException
      {
        encryptCipher = Cipher.getInstance(cryptoParms.getKeyAlgorithm());
        encryptCipher.init(CipherConstants.CIPHER_ENCRYPT_MODE, secretKey);

        decryptCipher = Cipher.getInstance(cryptoParms.getKeyAlgorithm());
        decryptCipher.init(CipherConstants.CIPHER_DECRYPT_MODE, secretKey);

      }

     /**
      * This method copies the state of an already active key, sharing its
      * configuration parameters, ciphers and secret key.
      * @param s SymmetricKey
      */
     private void makeCopy(SymmetricKey s)
     {
       this.cryptoParms = s.cryptoParms;
       this.decryptCipher = s.decryptCipher;
       this.encryptCipher = s.encryptCipher;
       this.initialized = s.initialized;
       this.secretKey = s.secretKey;
     }

     /**
      * This method reads a secret key from the inputStream provided.
      * @param keyStream InputStream
      * @return SecretKey
      * @throws java.lang.ClassNotFoundException
      * @throws java.io.IOException
      */
     private SecretKey readKeyFromStream(InputStream keyStream) throws ClassNotFoundException,  IOException
     {
      ObjectInputStream keyFile = new ObjectInputStream(keyStream);

      SecretKey secretKey = (SecretKey) keyFile.readObject();
      keyFile.close();

      return secretKey;
     }

   /*
    * The secret key being used.
    */
   private SecretKey secretKey;

   /*
    * The encrypt cipher that is being used.
    */
   private Cipher encryptCipher;

   /*
    * The decrypt cipher that is being used.
    */
   private Cipher decryptCipher;

   /*
    * The crytography configuration parameters.
    */
   private CryptoParms cryptoParms;

   /*
    * Is this key initialized?
    */
   private boolean initialized = false;

   /*
    * This map holds the active key for each key name.
    */
   private static HashMap activeKeys = new HashMap();
}
