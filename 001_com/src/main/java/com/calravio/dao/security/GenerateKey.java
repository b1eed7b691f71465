package com.calravio.dao.security;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Properties;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * This class is used to create a symmetric key using cryptography parameters
 * set in crypto.properties. By default, it reads crypto.properties from the
 * CLASSPATH.
 * <p>
 * In addition, you can run java com.calravio.dao.security.GenerateKey <key filename> <seed>
 * <p>
 * java com.calravio.dao.security.GenerateKey sk "seed value"
 * <p>
 * This will generate a symmetric key and store it in the file in the current folder, called sk.
 * <p>
 */
public class GenerateKey
{
   /**
    * Default(default) constructor for <code>GenerateKey</code>. By
    * default, the crytography configuration parameters are read from the
    * crypto.properties file on the CLASSPATH.
    * @throws CryptoException Exception
    */
   public GenerateKey() throws CryptoException
   {
      cryptoParms = new CryptoParms();
	  setSeed(cryptoParms.getSeed());
   }

   /**
    * This constructor that takes an <code>InputStream</code> that contains
    * the cryptography configuration parameters.
    * @param configStream InputStream
    * @throws CryptoException Exception
    */
   public GenerateKey(InputStream configStream) throws CryptoException
   {
      cryptoParms = new CryptoParms(configStream);
      setSeed(cryptoParms.getSeed());
   }

   /**
    * This constructor that takes an <code>Property</code> that contains
    * the cryptography configuration parameters.
    * @param configProperties Property
    * @throws CryptoException Exception
    */
   public GenerateKey(Properties configProperties) throws CryptoException
   {
      cryptoParms = new CryptoParms(configProperties);
      setSeed(cryptoParms.getSeed());
   }

   /**
    * This is a command line utility to allow the user to generate a secret key
    * for use by the SymmetricKey class.
    */
   public static void main(String[] args)
   {
      if (args.length != 2) {
        System.out.println("Error   :: Invalid number of parameters");
        System.out.println("Usage   :: java com.calravio.dao.security.GenerateKey <key filename> <seed>");
        System.out.println("Example :: java com.calravio.dao.security.GenerateKey sk \"seed value\"");
        return;
      }
      try
      {
		GenerateKey gk = new GenerateKey();
		gk.setSeed(args[1]);
		gk.generateKey();
		ObjectOutputStream keyFile = new ObjectOutputStream(new FileOutputStream(args[0]));
		keyFile.writeObject(gk.getKey());
		keyFile.close();
      }
      catch (Exception e)
      {
        e.printStackTrace();
        System.out.println("GenerateKey::Failed to successfully generate secret key file");
      }
   }

   /**
    * This method returns the key currently active
    * @return SecretKey
    */
   public SecretKey getKey()
   {
      return key;
   }

   /**
    * This method returns the seed currently used.
    * @return String
    */
   public String getSeed()
   {
      return seed;
   }

   /**
    * This method sets a new seed. It generate a UnsupportedEncodingException if the
    * characters for the current charset cannot be handled.
    * @param seed String
    * @throws CryptoException Exception
    */
   public void setSeed(String seed) throws CryptoException
   {
	   setSeed(seed,cryptoParms.getCharset());
   }

   /**
    * This method sets a new seed. It generate a UnsupportedEncodingException if the
    * characters cannot be handled by the charset for this crypto instance.
    * @param seed String
    * @param charsetName String
    * @throws CryptoException Exception
    */
   public void setSeed(String seed, String charsetName) throws CryptoException
   {
      if (seed == null) return;

      try
      {
		  if (charsetName == null)
		  {
			  this.seed = new String((new StringBuffer(this.seed).append(seed).toString()).getBytes(cryptoParms.getCharset()), cryptoParms.getCharset());
			  seedBytes = this.seed.getBytes(cryptoParms.getCharset());
		  }
          else
          {
  			  this.seed = new String((new StringBuffer(this.seed).append(seed).toString()).getBytes(charsetName), charsetName);
 			  seedBytes = this.seed.getBytes(charsetName);
          }
      }
      catch (UnsupportedEncodingException e)
      {
        throw new CryptoException(e.getMessage(), e);
      }
   }

   /**
    * This method generates and returns the key.
    * @return key SecretKey
    * @throws CryptoException Exception
    */
   public SecretKey generateKey() throws CryptoException
   {
      try
      {
         keyGen = KeyGenerator.getInstance(cryptoParms.getKeyAlgorithm());      
         srand = SecureRandom.getInstance(cryptoParms.getSecureRandomAlgorithm());
         srand.setSeed(seedBytes);
         keyGen.init(cryptoParms.getKeysize(), srand);

         key = keyGen.generateKey();
      }
      catch (NoSuchAlgorithmException e)
      {
        throw new CryptoException(e.getMessage(), e);
      }
      return key;
   }
   
   /*
    * The key generator.
    */
   private KeyGenerator keyGen;

   /*
    * The key generated.
    */
   private SecretKey key;

   /*
    * The secure random number generator.
    */
   private SecureRandom srand;

   /*
    * The current seed.
    */
   private String seed = "com.calravio.dao.security"; // default

   /*
    * The current seed in bytes.
    */
   private byte[] seedBytes;

   /*
    * The crypto parms object.
    */
   private CryptoParms cryptoParms;
}
