/*
 * Builds and parses a signed client token made of a length-prefixed base64 client name, a
 * timestamp in minutes, and a length-prefixed base64 MD5withRSA signature, held as a UTF-8 string.
 * The name-and-key constructor stamps the current minute, decrypts the supplied private key with
 * Cipher using the hash of Cipher.id1024 as the DES key, signs the name-and-time prefix, and
 * serializes the whole token. The string constructor parses such a token into the name, time and
 * signature fields. verifyIdentity re-reads the prefix and checks _signature against an
 * X.509-encoded RSA public key. Failures in any of these paths surface as SSORuntimeException.
 */
package com.quaretec.shr.sso.common;

import com.quaretec.shr.sso.exception.SSORuntimeException;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

public class ClientIdentity {
    private static ILoggerCategory _log = LoggerFactory.getInstance(ClientIdentity.class);
    private static final String defaultEncoding = "UTF-8";
    private String _clientName;
    private int _currentTime;
    private byte[] _signature;
    private String _serialized;
    
    /**
     * a_key must be the Cipher-encrypted, base64 text of a PKCS#8 RSA private key; a malformed key
     * makes the constructor throw SSORuntimeException.
     */
    public ClientIdentity(String a_Name, String a_key) {
	    _clientName = a_Name;
	    // Minutes since the epoch; for example, 1,200,000 ms gives 20. A minute count stays well
	    // inside int range.
	    _currentTime = (int) (System.currentTimeMillis()/1000/60);
	    generateSerializedForm(a_key);
    }
    
    /**
     * a_Identity must have the layout written by generateSerializedForm; otherwise materialize
     * throws SSORuntimeException.
     */
    public ClientIdentity(String a_Identity) {
    	    _serialized = a_Identity;
    	    materialize();
    }
    
    public String getName() {
	    return _clientName;
    }
    
    public int getTime(){
	    return _currentTime;
    }
    
    public byte[] getSignature() {
	    return _signature;
    }
    
    public String getSerialized() {
	    return _serialized;
    }
    
    /**
     * Re-signs nothing; it rebuilds the signed prefix from _serialized and verifies _signature
     * over it with the public key in a_key. Any parsing or key error is rethrown as
     * SSORuntimeException instead of returning false.
     */
    public boolean verifyIdentity(byte[] a_key) {
	    try 
	    {
	    	    byte[] IdenBytes = _serialized.getBytes(defaultEncoding);
		    int Index = 0;
		    
		    //get client name length
		    short clientNameLen = ShortSerializer.convertToShort(IdenBytes);
		    Index +=4;
		    
		    //get client name
		    byte[] clientNameBytes = Base64.decode(IdenBytes, Index, clientNameLen);
		    Index += clientNameLen;
		    
		    //get current Time
		    int curTime =  IntSerializer.convertToInt(IdenBytes, Index);
		    Index += 8;
		    
		    //create a byte array of the above three entries
		    int serLen = 4 + clientNameLen + 8;
		    byte[] serForm = new byte[serLen];
		    SerializeSesssion.copyBytes(IdenBytes, 0, serLen, serForm, 0);
		    
		    // Verify the signature
		    KeyFactory kf = KeyFactory.getInstance("RSA");
		    X509EncodedKeySpec kspec = new X509EncodedKeySpec(a_key);
		    PublicKey pub  = kf.generatePublic(kspec);
		    Signature sign = Signature.getInstance("MD5withRSA");
		    sign.initVerify(pub);
		    sign.update(serForm);
		    boolean ret = sign.verify(_signature);
		    return ret;
	    }
	    catch (Exception Ex)
	    {
		    EpiException ee = new EpiException("EXP_VEIFY", "Exception verifying client identity", SuggestedCategory.SSO, Ex);
		    _log.error(ee);
		    throw new SSORuntimeException(ee);
	    }
	}
    
    private void generateSerializedForm(String a_key) {
	    try
	    {
		    // Client Name to byte Array
		    byte[] clientNameStr = SerializeSesssion.base64Encode(_clientName);
		    // Time as byte Array
		    byte[] currentTimeStr = IntSerializer.convertInt(_currentTime);
		    // The length is stored as a short, so a base64 name longer than 32767 bytes would wrap
		    // to a negative value.
		    short clientNameLen = (short)clientNameStr.length;
		    // Client Name Length to byte Array
		    byte[] clientNameLenStr = ShortSerializer.convertShort(clientNameLen);
		    
		    // Create the string to be signed
		    // nameLen|name|timestamp
		    int TotalLen = clientNameLenStr.length + clientNameStr.length +	currentTimeStr.length;
		    byte[] IDStr = new byte[TotalLen];
		    int Index = 0;
		    // Copy the name length
		    Index = SerializeSesssion.copyBytes(clientNameLenStr, 0, clientNameLenStr.length, IDStr, Index);
		    // Copy the name
		    Index = SerializeSesssion.copyBytes(clientNameStr, 0, clientNameStr.length, IDStr, Index);
		    // Copy the time
		    Index = SerializeSesssion.copyBytes(currentTimeStr, 0, currentTimeStr.length, IDStr, Index);
		    
		    // Transform the private key
		    MD5SecureHash sh = new MD5SecureHash();
		    // Hash of id1024
		    byte[] hash = sh.secureHash(Cipher.id1024, 0, Cipher.id1024.length, Cipher.id1024);
		    // Decrypt the private key using the hash
		    byte[] privKey = Cipher.decrypt(a_key.getBytes(defaultEncoding), hash);

		    // Create the signature
		    KeyFactory kf = KeyFactory.getInstance("RSA");
		    PKCS8EncodedKeySpec kspec = new PKCS8EncodedKeySpec(privKey);
		    PrivateKey priv = kf.generatePrivate(kspec);		
		    Signature sign = Signature.getInstance("MD5withRSA");
		    sign.initSign(priv);
		    sign.update(IDStr);
		    byte[] sigBytes = sign.sign();
		    
		    // Build the object
		    // Encode the signature using base64
		    _signature = Base64.encode(sigBytes);
		    // nameLen|name|timeStamp|sigLen|Signature
		    short sigLen = (short) _signature.length;
		    byte[] sigLenStr = ShortSerializer.convertShort(sigLen);
		    TotalLen = TotalLen + sigLenStr.length + _signature.length;
		    byte[] serBytes = new byte[TotalLen];
		    
		    Index = 0;
		    // Copy the name, time, signature length, and signature
		    Index = SerializeSesssion.copyBytes(IDStr, 0, IDStr.length, serBytes, Index);
		    Index = SerializeSesssion.copyBytes(sigLenStr, 0, sigLenStr.length, serBytes, Index);
		    Index = SerializeSesssion.copyBytes(_signature, 0, _signature.length, serBytes, Index);
		    // materialize and verifyIdentity read this string back with getBytes in the same
		    // encoding.
		    _serialized = new String(serBytes, defaultEncoding);
	    }
	    catch (Exception Ex)
	    {
		    EpiException ee = new EpiException("EXP_GENERATE_SERIAL", "Exception generating serialized form of client identity", SuggestedCategory.SSO, Ex);
		    _log.debug(ee);
		    throw new SSORuntimeException(ee);
	    }
    }
    
    /**
     * Reads fields in the order the serialized form writes them. It assumes each short field takes
     * 4 bytes and the time field 8 bytes, and these must match what ShortSerializer and
     * IntSerializer produce.
     */
    private void materialize() {
	    try
	    {
		    byte[] IdenBytes = _serialized.getBytes(defaultEncoding);
		    int Index = 0;
		    
		    //get client name length
		    short clientNameLen = ShortSerializer.convertToShort(IdenBytes);
		    Index += 4;
		    
		    //get client name
		    byte[] clientNameBytes = Base64.decode(IdenBytes, Index, clientNameLen);
		    Index += clientNameLen;
		    
		    //get current Time
		    int curTime =  IntSerializer.convertToInt(IdenBytes, Index);
		    Index += 8;
		    
		    //get signature length
		    short sigLen = ShortSerializer.convertToShort(IdenBytes, Index);
		    Index +=4;
		    
		    //get signature
		    byte[] sigBytes = Base64.decode(IdenBytes, Index, sigLen);
		    Index += sigLen;
		    
		    _clientName = new String(clientNameBytes, defaultEncoding);
		    _currentTime = curTime;
		    // Here _signature holds the base64-decoded signature bytes, the form that
		    // verifyIdentity passes to Signature.verify.
		    _signature = sigBytes;
	    }
	    catch (Exception Ex)
	    {
		    EpiException ee = new EpiException("EXP_MAT_SERIAL", "Exception materializing serialized form of client identity", SuggestedCategory.SSO, Ex);
		    _log.debug(ee);
		    throw new SSORuntimeException(ee);
	    }
	}
}
