package com.calravio.dao.security;

import java.io.IOException;
import java.io.InputStream;
import java.security.Security;
import java.util.Properties;

/**
 * This class manages the Cryptography configuration parameters. By default, it
 * reads <code>/com/ssagt/ecom/cc/security/crypto.properties</code> from the
 * CLASSPATH.
 * <p>
 * The following is an example of <code>crypto.properties</code>
 * <p>
 * <code>
 * crypto.charset=ISO-8859-1
 * crypto.key.algorithm=DESede
 * crypto.key=seedvalue
 * crypto.securerandom.algorithm=SHA1PRNG
 * </code>
 * <p>crypto.key.algorithm can be <code>DES, DESede or BlowFish</code>
 * <p>crypto.key is used as a seed to generate keys.
 */
public class CryptoParms
{
   static
   {
      Security.addProvider(Security.getProvider("SunJCE"));
   }

   public final static String CHARSET_PARM = "crypto.charset";
   public final static String KEY_ALGORITHM_PARM = "crypto.key.algorithm";
   public final static String KEY_PARM = "crypto.key";
   public final static String SECURERANDOM_ALGORITHM_PARM = "crypto.securerandom.algorithm";

   public final static String DEFAULT_CHARSET = "ISO-8859-1";

   public final static String BLOWFISH = "BlowFish";
   public final static int BLOWFISH_KEY_SIZE = 128;

   public final static String DES = "DES";
   public final static int DES_KEY_SIZE = 56;

   public final static String DESEDE = "DESede";
   public final static int DESEDE_KEY_SIZE = 168;


   private Properties config = new Properties();
   private String keyAlgorithm;
   private int keysize;

   /**
    * Default(default) constructor for <code>CryptoParams</code>. By
    * default, it reads /com/ssagt/ecom/cc/security/crypto.properties from
    * the CLASSPATH.
    * Use this constructor unless it is necessary to use a non-default
    * configuration file.
    * @throws CryptoException Exception
    */
   public CryptoParms() throws CryptoException
   {
      try
      {
         InputStream configStream = 
            (cryptoParmsClass==null?(cryptoParmsClass=classForName("com.calravio.dao.security.CryptoParms")):cryptoParmsClass)
               .getResourceAsStream("/com/ssagt/ecom/cc/security/crypto.properties");
         init(configStream);
      }
      catch (Exception e)
      {
         throw new CryptoException(e.getMessage(), e);
      }
   }

   /**
    * This constructor that takes an <code>InputStream</code> that contains
    * the cryptography configuration parameters.
    * @param configStream InputStream
    * @throws CryptoException Exception
    */
   public CryptoParms(InputStream configStream) throws CryptoException
   {
      try
      {
         init(configStream);
      }
      catch (Exception e)
      {
         throw new CryptoException(e.getMessage(), e);
      }
   }

   /**
    * This constructor that takes an <code>Property</code> that contains
    * the cryptography configuration parameters.
    * @param configProperties Property
    * @throws CryptoException Exception
    */
   public CryptoParms(Properties configProperties) throws CryptoException
   {
      try
      {
         init(configProperties);
      }
      catch (Exception e)
      {
         throw new CryptoException(e.getMessage(), e);
      }
   }

   /**
    * This method returns the charset that is being used for cryptography.
    * Returns <code>ISO-8859-1</code> if not set.
    * @return String
    */
   public String getCharset()
   {
      String charset = config.getProperty(CHARSET_PARM);
      if (charset == null)
         charset = DEFAULT_CHARSET;
      return charset;
   }

   /**
    * This method returns the keysize based on the algorithm chosen.
    * @return int
    */
   public int getKeysize()
   {
      return keysize;
   }

   /**
    * This method returns the symmetric key algorithm that is being used for
    * cryptography.
    * @return String
    */
   public String getKeyAlgorithm()
   {
      return keyAlgorithm;
   }

   /**
    * This method returns the algorithm to be used to generate keys.
    * @return String
    */
   public String getSecureRandomAlgorithm()
   {
      return config.getProperty(SECURERANDOM_ALGORITHM_PARM);
   }

   /**
    * This method returns the seed initially set or used by the class.
    * @return String
    */
   public String getSeed()
   {
      return config.getProperty(KEY_PARM);
   }

   /**
    * This method is called by the constructors to initialize the crytography
    * configuration parameters.
    * @param configStream InputStream
    * @throws CryptoException Exception
    */
   private void init(InputStream configStream) throws CryptoException,IOException
   {
      config.load(configStream);
      init(config);
   }

   /**
    * This method is called by the constructors to initialize the crytography
    * configuration parameters.
    * @param config - Property
    * @throws CryptoException Exception
    */
   private void init(Properties config) throws CryptoException
   {
      String algorithm = null;

      if ((algorithm = config.getProperty(KEY_ALGORITHM_PARM)) == null ||
          (config.getProperty(SECURERANDOM_ALGORITHM_PARM)) == null)
      {
         throw new CryptoException("Missing \"" + KEY_ALGORITHM_PARM + "\" or \"" + SECURERANDOM_ALGORITHM_PARM + "\" mandatory parameters");
      }
      else
      {
         // Set the keysize
         if (BLOWFISH.equalsIgnoreCase(algorithm))
            keysize = BLOWFISH_KEY_SIZE;
         else if (DES.equalsIgnoreCase(algorithm))
            keysize = DES_KEY_SIZE;
         else if (DESEDE.equalsIgnoreCase(algorithm))
            keysize = DESEDE_KEY_SIZE;
         else
            throw new CryptoException("\"" + algorithm + "\" is not a valid algorithm. Choose from DES, DESede and BlowFish.");
         keyAlgorithm = algorithm;
      }
      this.config = config;
   }

   static Class classForName(String className) {
     try {
       return Class.forName(className);
     } catch (ClassNotFoundException e) {
       throw new NoClassDefFoundError(e.getMessage());
     }
   }

   static Class cryptoParmsClass;
}
