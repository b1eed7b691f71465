package com.quaretec.shr.sso.common;

import com.quaretec.shr.sso.exception.SSORuntimeException;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.Security;

import javax.crypto.KeyAgreement;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.DHParameterSpec;
import javax.crypto.spec.DHPublicKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class KeyExchange
{
    // Encoded client public key
    public byte[] clientPubKeyEnc;

    // Client key agreement state kept between initiate and decryption
    public KeyAgreement clientKeyAgree;

    private static final byte[] ivbytes = new byte[]
                                            { 0x01, 0x02, 0x03, 0x04,
                                              0x05, 0x06, 0x07, 0x08  };
  	private static final IvParameterSpec iv = new IvParameterSpec( ivbytes );
    private static final byte[] skip1024ModulusBytes = new byte[]
	                                        { (byte) 0xF4, (byte) 0x88, (byte) 0xFD, (byte) 0x58,
											  (byte) 0x4E, (byte) 0x49, (byte) 0xDB, (byte) 0xCD,
											  (byte) 0x20, (byte) 0xB4, (byte) 0x9D, (byte) 0xE4,
											  (byte) 0x91, (byte) 0x07, (byte) 0x36, (byte) 0x6B,
											  (byte) 0x33, (byte) 0x6C, (byte) 0x38, (byte) 0x0D,
											  (byte) 0x45, (byte) 0x1D, (byte) 0x0F, (byte) 0x7C,
											  (byte) 0x88, (byte) 0xB3, (byte) 0x1C, (byte) 0x7C,
											  (byte) 0x5B, (byte) 0x2D, (byte) 0x8E, (byte) 0xF6,
											  (byte) 0xF3, (byte) 0xC9, (byte) 0x23, (byte) 0xC0,
											  (byte) 0x43, (byte) 0xF0, (byte) 0xA5, (byte) 0x5B,
											  (byte) 0x18, (byte) 0x8D, (byte) 0x8E, (byte) 0xBB,
											  (byte) 0x55, (byte) 0x8C, (byte) 0xB8, (byte) 0x5D,
											  (byte) 0x38, (byte) 0xD3, (byte) 0x34, (byte) 0xFD,
											  (byte) 0x7C, (byte) 0x17, (byte) 0x57, (byte) 0x43,
											  (byte) 0xA3, (byte) 0x1D, (byte) 0x18, (byte) 0x6C,
											  (byte) 0xDE, (byte) 0x33, (byte) 0x21, (byte) 0x2C,
											  (byte) 0xB5, (byte) 0x2A, (byte) 0xFF, (byte) 0x3C,
											  (byte) 0xE1, (byte) 0xB1, (byte) 0x29, (byte) 0x40,
											  (byte) 0x18, (byte) 0x11, (byte) 0x8D, (byte) 0x7C,
											  (byte) 0x84, (byte) 0xA7, (byte) 0x0A, (byte) 0x72,
											  (byte) 0xD6, (byte) 0x86, (byte) 0xC4, (byte) 0x03,
											  (byte) 0x19, (byte) 0xC8, (byte) 0x07, (byte) 0x29,
											  (byte) 0x7A, (byte) 0xCA, (byte) 0x95, (byte) 0x0C,
											  (byte) 0xD9, (byte) 0x96, (byte) 0x9F, (byte) 0xAB,
											  (byte) 0xD0, (byte) 0x0A, (byte) 0x50, (byte) 0x9B,
											  (byte) 0x02, (byte) 0x46, (byte) 0xD3, (byte) 0x08,
											  (byte) 0x3D, (byte) 0x66, (byte) 0xA4, (byte) 0x5D,
											  (byte) 0x41, (byte) 0x9F, (byte) 0x9C, (byte) 0x7C,
											  (byte) 0xBD, (byte) 0x89, (byte) 0x4B, (byte) 0x22,
											  (byte) 0x19, (byte) 0x26, (byte) 0xBA, (byte) 0xAB,
											  (byte) 0xA2, (byte) 0x5E, (byte) 0xC3, (byte) 0x55,
											  (byte) 0xE9, (byte) 0x2F, (byte) 0x78, (byte) 0xC7 };

    private static final byte[] skip1024BaseBytes = new byte[]
                                            { (byte) 0x02 };

    private static final BigInteger skip1024Modulus =
    						new BigInteger( 1, skip1024ModulusBytes );
    private static final BigInteger skip1024Base =
    						new BigInteger( 1, skip1024BaseBytes );

    // This method is called from client to start the key exchange
	// This call will setup the client end of the key.
	// A public key corrosponding to client private key is returned
    // as a base 64 encoded String
    public String initiate()
    {
    	try
    	{
		    // Create parameters specification from known good parameters
		    DHParameterSpec dhSkipParamSpec = new DHParameterSpec(
		                                    skip1024Modulus, skip1024Base );

		    // Create my own Diffie-Hellman key pair
	        KeyPairGenerator clientKpairGen =
	        						KeyPairGenerator.getInstance( "DH" );
            clientKpairGen.initialize( dhSkipParamSpec );
            KeyPair clientKpair = clientKpairGen.generateKeyPair();

            // Client creates and initializes DH KeyAgreement object
	        clientKeyAgree = KeyAgreement.getInstance( "DH" );
            clientKeyAgree.init( clientKpair.getPrivate() );

    	    // Extract the corrosponding public key
            KeyFactory serverKeyFac = KeyFactory.getInstance( "DH" );
            DHPublicKeySpec dhkeyspec =
			    serverKeyFac.getKeySpec( clientKpair.getPublic(),
			    DHPublicKeySpec.class );
		    BigInteger y = dhkeyspec.getY();
		    clientPubKeyEnc = y.toByteArray();

            byte[] ret = Cipher.base64Encode( clientPubKeyEnc );
            String retStr = new String( ret, "UTF-8" );
		    return retStr;
    	}
    	catch (Exception Ex)
    	{
		   	EpiException ee = new EpiException("EXP_INIT", "Exception initializing a KeyExchange", SuggestedCategory.SSO, Ex);
		   	_log.error(ee);
		   	throw new SSORuntimeException(ee);
		}
	}

	// The server calls this method to generate an encrypted
	// message using the public key obtained from the client
    public static String[] generateEncryptedMessageWithKey( String clientPubKeyStr, String message )
    {
    	try
    	{
			byte[] msg = message.getBytes("UTF-8");
			return generateEncryptedMessageWithKey( clientPubKeyStr, msg );
		}
		catch( Exception Ex )
		{
			EpiException ee = new EpiException("EXP_GENRATE_ENC", "Exception generating encrypted message with a key",
					SuggestedCategory.SSO, Ex);
			_log.error(ee);
			throw new SSORuntimeException(ee);
		}

	}

    public static String[] generateEncryptedMessageWithKey( String clientPubKeyStr, byte[] message )
    {
		try
    	{
		    DHParameterSpec dhParamSpec = new DHParameterSpec(
		                                    skip1024Modulus, skip1024Base );

			byte[] clientPubKeyEnc = clientPubKeyStr.getBytes("UTF-8");
			clientPubKeyEnc = Cipher.base64Decode( clientPubKeyEnc);

            // Turn the encoded client public key into
            // a DH public key
            BigInteger y = new BigInteger( 1, clientPubKeyEnc );
            DHPublicKeySpec dhkeyspec = new DHPublicKeySpec(
                                    y,
                                    skip1024Modulus,
                                    skip1024Base );

            KeyFactory serverKeyFac = KeyFactory.getInstance( "DH" );
            PublicKey clientPubKey = serverKeyFac.generatePublic( dhkeyspec );

            // Server creates a keypair with the same DH parameters
	        KeyPairGenerator serverKpairGen =
                KeyPairGenerator.getInstance( "DH" );
            serverKpairGen.initialize( dhParamSpec );
            KeyPair serverKpair = serverKpairGen.generateKeyPair();

            // Server creates a KeyAgreement object using
            // its own Private key
            KeyAgreement serverKeyAgree =
                KeyAgreement.getInstance( "DH" );
            serverKeyAgree.init( serverKpair.getPrivate() );

            // Get Public key associated with the server
            // Convert the public key to a byte array
	        dhkeyspec = serverKeyFac.getKeySpec(
		                     serverKpair.getPublic(),
		                     DHPublicKeySpec.class );
		    y = dhkeyspec.getY();
		    byte[] serverPubKeyEnc = y.toByteArray();

            // Server uses client's public key
            // to generate keysagreement
		    serverKeyAgree.doPhase( clientPubKey, true );
            byte[] serverSharedSecret = serverKeyAgree.generateSecret();

        	// Next we need to encrypt the message with the shared secret
        	// we will use symmetric encryption on the message bytes
            SecretKeyFactory keyfac = SecretKeyFactory.getInstance("DES");
            SecretKey serverDesKey = keyfac.generateSecret(
                                new DESKeySpec(serverSharedSecret));

             javax.crypto.Cipher serverCipher =
                        javax.crypto.Cipher.getInstance( "DES/CFB/NoPadding" );
            serverCipher.init( javax.crypto.Cipher.ENCRYPT_MODE,
                               serverDesKey, iv);
            byte[] msgBytes = message;
            byte[] ciphertext = serverCipher.doFinal(msgBytes);

            // Base 64 encode the encrypted message and the public key
			// We are returning the key and the encrypted message
			// as a String array
            ciphertext = Cipher.base64Encode( ciphertext );
            serverPubKeyEnc = Cipher.base64Encode( serverPubKeyEnc );

            String retStr = new String( ciphertext, "UTF-8" );
            String retKey = new String( serverPubKeyEnc, "UTF-8" );
            String[] ret = new String[2];
            ret[0] = retKey;
            ret[1] = retStr;
            return ret;
		}
		catch( Exception Ex )
		{
			EpiException ee = new EpiException("EXP_GENRATE_ENC", "Exception generating encrypted message with a key",
					SuggestedCategory.SSO, Ex);
			_log.error(ee);
			throw new SSORuntimeException(ee);
		}

    }

    // The client is expected to call this method to obtain the
    // decrypted message back from the server obtained during the
    // generateEncryptedMessageWithKey method call by the server
	public byte[] decryptedMessageFromServer( String[] serverData )
	{
		try
		{
	   			// Client uses server's public key for first (and only) phase
				// of its version of DH protocol
				byte[] serverPubKeyEnc = serverData[0].getBytes( "UTF-8" );
				serverPubKeyEnc = Cipher.base64Decode( serverPubKeyEnc );

				// Turn the encoded server public key into a DH public key
		        BigInteger y = new BigInteger( serverPubKeyEnc );
		        DHPublicKeySpec dhkeyspec = new DHPublicKeySpec(
		                                       y,
		                                       skip1024Modulus,
		                                       skip1024Base );

		        KeyFactory serverKeyFac = KeyFactory.getInstance( "DH" );
		        PublicKey serverPubKey = serverKeyFac.generatePublic(dhkeyspec);

	   			clientKeyAgree.doPhase( serverPubKey, true );
                byte[] clientSharedSecret = clientKeyAgree.generateSecret();

               	// Now we have to decrypt the message. We will do this by first
        		// getting the shared secret
            	SecretKeyFactory keyfac = SecretKeyFactory.getInstance("DES");
            	SecretKey clientDesKey = keyfac.generateSecret(
                                new DESKeySpec(clientSharedSecret));

				byte[] encryptedmessage = serverData[1].getBytes( "UTF-8" );
				encryptedmessage = Cipher.base64Decode( encryptedmessage );

            	javax.crypto.Cipher clientCipher =
                    javax.crypto.Cipher.getInstance( "DES/CFB/NoPadding" );
            	clientCipher.init( javax.crypto.Cipher.DECRYPT_MODE,
                               clientDesKey, iv );

            	byte[] recovered = clientCipher.doFinal(encryptedmessage);

				return recovered;
		}
		catch (Exception Ex)
		{
			EpiException ee = new EpiException("EXP_DEC_SRV", "Exception decrypting message obtained from server",
					SuggestedCategory.SSO, Ex);
			_log.error(ee);
			throw new SSORuntimeException(ee);
		}
	}

	public static void main( String[] args )
	{
 		Security.addProvider(Security.getProvider("SunJCE"));

 		String message = "Hello World";
 		if( args.length >= 1 )
 		{
	 		message = args[0];
		}

		KeyExchange ke = new KeyExchange();
		String clientKey = ke.initiate();
		String[] serverData = KeyExchange.generateEncryptedMessageWithKey( clientKey, message );
		byte[] decryptMsg = ke.decryptedMessageFromServer( serverData );
		if( message.equals( new String( decryptMsg, StandardCharsets.UTF_8 ) ) )
		{
		 	displayMessage( "Key Exchange Succeeded. Decrypted Message is "+HexPrint.toHexString( decryptMsg ));
		}
		else
		{
	 		displayMessage( "Key Exchange failed" );
		}
	}

    // All debug output goes through this method; it is printed
    // on the standard output.
    public static void displayMessage(String a_Msg)
    {
        System.out.println(a_Msg);
    }

    /** Logging category for logging */
	private static ILoggerCategory _log = LoggerFactory.getInstance(KeyExchange.class);
}
