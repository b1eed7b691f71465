/*
 * Command-line tool that maintains the SSO server's key properties file and writes per-client key
 * files. The first argument selects the mode. -server adds or replaces two random base64 values in
 * the server file. -addClient creates an RSA key pair, stores the encrypted public key in the
 * server file under the client's name, and writes the encrypted private key to a separate client
 * file. -removeClient deletes that entry, and -listClients prints the client names. Each mode
 * loads the whole server file into a Properties object, changes it in memory and rewrites the
 * whole file, so other entries survive but comments and line order do not.
 */
package com.quaretec.shr.sso.service.config.util;

import com.quaretec.shr.sso.common.Base64;
import com.quaretec.shr.sso.common.Cipher;
import com.quaretec.shr.sso.common.MD5SecureHash;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Random;
import java.util.Vector;

public class KeyGenerator 
{	
	/**
	 * Mode flags are matched case-insensitively by main, so -SERVER also selects server mode.
	 */
	private static final String serverMode = "-server";
	private static final String addClientMode = "-addClient";
	private static final String removeClientMode = "-removeClient";
	private static final String listClientMode = "-listClients";
	
	private static void displayMessage(String msg)
	{
		System.out.println(msg);
	}
	
	/**
	 * Needs at least a mode and a server file name. -addClient needs four arguments and
	 * -removeClient needs three. Too few arguments, or an unknown mode, prints the usage text and
	 * returns without touching any file.
	 */
	public static void main(String args[])
	{
		// check length
		if(args.length < 2)
		{
			printUsage();
			return;
		}
		
		// add a provider for security
		Security.addProvider(Security.getProvider("SunJCE"));
		
		String modeStr = args[0];
		
		String serverFileName = args[1];
		
		if(modeStr.equalsIgnoreCase(serverMode))
		{
			generateServerKeys(serverFileName);			
		}
		else if(modeStr.equalsIgnoreCase(addClientMode))
		{			
			if(args.length < 4)
			{
				printUsage();
				return;
			}
			String clientName = args[2];
			String clientFileName = args[3];
			generateClientKeys(serverFileName, clientName, clientFileName);
		}
		else if(modeStr.equalsIgnoreCase(removeClientMode))
		{
			if(args.length < 3)
			{
				printUsage();
				return;
			}
			String clientName = args[2];
			removeClientKey(serverFileName, clientName);
		}
		else if(modeStr.equalsIgnoreCase(listClientMode))
		{
			listClients(serverFileName);
		}
		else
		{
			printUsage();
			return;
		}
	}

	static void printUsage() 
	{
		displayMessage("Usage:");
		displayMessage("       java com.quaretec.shr.sso.service.config.util.KeyGenerator -server fileName");
		displayMessage("  or");
		displayMessage("       java com.quaretec.shr.sso.service.config.util.KeyGenerator -addClient serverFileName clientName clientFileName");
		displayMessage("  or");
		displayMessage("       java com.quaretec.shr.sso.service.config.util.KeyGenerator -removeClient serverFileName clientName");
		displayMessage("  or");
		displayMessage("       java com.quaretec.shr.sso.service.config.util.KeyGenerator -listClients serverFileName");
		displayMessage("  ");
		displayMessage("It is recommended that you make a secure backup of the server configuration file (if any) before running this tool");
	}
	
	//generates the server keys
	public static void generateServerKeys(String serverFileName)
	{

		// read properties file and load it  
		Properties serverProps = new Properties();
		// A missing server file is not an error in this mode, because the keys go into a new file.
		// If an existing file cannot be read, the error is only reported and the method still goes
		// on to write the file.
		File fileObj = new File(serverFileName);
		if(fileObj.exists())
		{
			InputStream is = null;
			try
			{
				is = new FileInputStream(fileObj);
				serverProps.load(is);
			}
			catch(IOException ex)
			{
				displayMessage("GenerateServerKeys: Unable to load existing server configuration file.");
				ex.printStackTrace();
			}
			finally
			{
				try
				{
					if(is != null)
					{
						is.close();
					}
				}
				catch(Exception ex) 
				{
				}
			}
		}

		// generate the random bytes here
		Random rd = new SecureRandom();
		// Fills 1024 random bytes for the ss entry and 100 random bytes for ek. Both arrays are
		// then replaced by their base64 form, so they can be stored as property text.
		byte ss[] = new byte[1024];
		rd.nextBytes(ss);
		byte ek[] = new byte[100];
		rd.nextBytes(ek);

		// now encode in base 64
		ss = Base64.encode(ss);
		ek = Base64.encode(ek);
				
		OutputStream os = null;
		try 
		{
			// write out server keys
			byte sse[] = ss;
			byte eke[] = ek;

			// Existing ss and ek values are overwritten, so running server mode again replaces
			// both while client entries in the same file are kept.
			serverProps.put("com.quaretec.shr.sso.ss", new String(sse, "UTF-8"));
			serverProps.put("com.quaretec.shr.sso.ek", new String(eke, "UTF-8"));

			os = new FileOutputStream(fileObj);			
			serverProps.store(os, "SSO Server Certificates");
		}
		catch(IOException ex)
		{
			displayMessage("GenerateServerKeys: Unable to save server configuration file.");
			ex.printStackTrace();
		}
		catch(Exception ex)
		{
			displayMessage("GenerateServerKeys: Unable to save server configuration file.");
			ex.printStackTrace();
		}
		finally
		{
			try
			{
				if(os != null)
				{
					os.close();
				}
			}
			catch(Exception ex) 
			{
			}
		}
		
		// Done is printed even when saving failed, because the catch blocks only report the error.
		displayMessage("Done");
	}
	
	public static void generateClientKeys(String serverFileName, String clientName, String clientFileName)
	{
		
		// read properties file and load it  
		Properties serverProps = new Properties();
		// Unlike server mode, client operations require the server file to exist already and
		// return at once if it does not.
		File fileObj = new File(serverFileName);
		if(!fileObj.exists())
		{
			displayMessage("GenerateClientKeys: Unable to open server configuration file");
			return;
		}
		
		InputStream is = null;
		try
		{
			is = new FileInputStream(fileObj);
			serverProps.load(is);
		}
		catch(IOException ex)
		{
			displayMessage("GenerateClientKeys: Unable to load existing server configuration file.");
			ex.printStackTrace();
			return;
		}
		finally
		{
			try
			{
				if(is != null)
				{
					is.close();
				}
			}
			catch(Exception ex) 
			{
			}
		}		
		
		// A client name can hold only one key. A duplicate is refused rather than overwritten, so
		// replacing a key takes removeClient followed by addClient.
		if(serverProps.getProperty("com.quaretec.shr.sso.client." + clientName) != null)
		{
			displayMessage("GenerateClientKeys: Key already exists for client " + clientName);
			displayMessage("Use removeClient to remove client key first");
			return;
		}
		
		
		// generate keys now
		PublicKey pub = null;
		PrivateKey priv = null;
		byte pubkey[] = null;
		byte privkey[] = null;
		byte pubkeye[] = null;
		byte privkeye[] = null;
		String clientKey = null;
		
		try 
		{
			KeyPairGenerator kpGen
			  = KeyPairGenerator.getInstance("RSA");
			
			// Generates a 2048-bit RSA pair. The public key is exported in X.509 encoding and the
			// private key in PKCS#8 encoding before both are encrypted.
			kpGen.initialize(2048);
			KeyPair kp = kpGen.generateKeyPair();
			pub = kp.getPublic();
			priv = kp.getPrivate();
			
			KeyFactory kf = KeyFactory.getInstance("RSA");
			
			X509EncodedKeySpec pubks = kf.getKeySpec(pub, X509EncodedKeySpec.class);
			pubkey = pubks.getEncoded();
			
			PKCS8EncodedKeySpec privks = kf.getKeySpec(priv, PKCS8EncodedKeySpec.class);
			privkey = privks.getEncoded();
			
			// we need to generate the secure hash
			MD5SecureHash sh = new MD5SecureHash();
			// Both keys are encrypted with this same hash, computed over the full length of
			// Cipher.id1024 with Cipher.id1024 also passed as the last argument.
			byte hash[] = sh.secureHash(Cipher.id1024, 0, Cipher.id1024.length, Cipher.id1024);
			
			pubkeye = Cipher.encrypt(pubkey, hash);
			privkeye = Cipher.encrypt(privkey, hash);
			
			// now add this in the properties
			serverProps.put("com.quaretec.shr.sso.client." + clientName, new String(pubkeye, "UTF-8"));
			clientKey = new String(privkeye, "UTF-8");
		}
		catch(Exception ex)
		{
			displayMessage("GenerateClientKeys: Error Generating keys.");
			ex.printStackTrace();
			return;
		}

		// and now write out
		OutputStream os = null;
		try 
		{
			// The server file is rewritten before the client file is created. If this save fails,
			// the method returns and no client file is written, even though the new pair was
			// generated.
			os = new FileOutputStream(fileObj);			
			serverProps.store(os, "SSO Server Certificates");
		}
		catch(IOException ex)
		{
			displayMessage("GenerateServerKeys: Unable to save server configuration file.");
			ex.printStackTrace();
			return;
		}
		finally
		{
			try
			{
				if(os != null)
				{
					os.close();
				}
			}
			catch(Exception ex) 
			{
			}
		}
			
		// and finally write the clients file
		OutputStreamWriter cos = null;
		try
		{
			File cFile = new File(clientFileName);
			// Writes exactly two lines, Name and Key, in UTF-8 with newline separators; an
			// existing file at that path is replaced.
			cos = new OutputStreamWriter(new FileOutputStream(cFile), "UTF-8");
			cos.write("com.quaretec.shr.sso.client.Name=" + clientName);
			cos.write('\n');
			cos.write("com.quaretec.shr.sso.client.Key=" + clientKey);
			cos.write('\n');
			displayMessage("GenerateServerKeys: Done saving client key info in " + clientFileName);
		}
		catch(IOException ex)
		{
			displayMessage("GenerateServerKeys: Unable to save client configuration file.");
			ex.printStackTrace();
			return;
		}
		finally
		{
			try
			{
				if(cos != null)
				{
					cos.close();
				}
			}
			catch(Exception ex) 
			{
			}
		}
		
	}
	
	public static void removeClientKey(String serverFileName, String clientName)
	{
		
		// read properties file and load it  
		Properties serverProps = new Properties();
		File fileObj = new File(serverFileName);
		if(!fileObj.exists())
		{
			displayMessage("RemoveClientKey: Unable to open server configuration file");
			return;
		}
		
		InputStream is = null;
		try
		{
			is = new FileInputStream(fileObj);
			serverProps.load(is);
		}
		catch(IOException ex)
		{
			displayMessage("RemoveClientKey: Unable to load existing server configuration file.");
			ex.printStackTrace();
			return;
		}
		finally
		{
			try
			{
				if(is != null)
				{
					is.close();
				}
			}
			catch(Exception ex) 
			{
			}
		}		
		
		// If the client has no entry, this is reported and the server file is left unwritten.
		if(serverProps.getProperty("com.quaretec.shr.sso.client." + clientName) == null)
		{
			displayMessage("RemoveClientKey: Client Key does not exist for client " + clientName);
			return;
		}
		
		
		// Only the server-side public key entry is removed; any client file written earlier is not
		// touched.
		serverProps.remove("com.quaretec.shr.sso.client." + clientName);
		
		// and now write out
		OutputStream os = null;
		try 
		{
			os = new FileOutputStream(fileObj);			
			serverProps.store(os, "SSO Server Certificates");
		}
		catch(IOException ex)
		{
			displayMessage("RemoveClientKey: Unable to save server configuration file.");
			ex.printStackTrace();
			return;
		}
		finally
		{
			try
			{
				if(os != null)
				{
					os.close();
				}
			}
			catch(Exception ex) 
			{
			}
		}
		
		displayMessage("RemoveClientKey: Client Key removed for client " + clientName);
	}

	public static void listClients(String serverFileName)
	{
		
		// read properties file and load it  
		Properties serverProps = new Properties();
		File fileObj = new File(serverFileName);
		if(!fileObj.exists())
		{
			displayMessage("ListClients: Unable to open server configuration file");
			return;
		}
		
		InputStream is = null;
		try
		{
			is = new FileInputStream(fileObj);
			serverProps.load(is);
		}
		catch(IOException ex)
		{
			displayMessage("ListClients: Unable to load existing server configuration file.");
			ex.printStackTrace();
			return;
		}
		finally
		{
			try
			{
				if(is != null)
				{
					is.close();
				}
			}
			catch(Exception ex) 
			{
			}
		}		
		
		Vector v = new Vector();
		// Every key under the client prefix counts, so the listed name is everything after that
		// prefix, dots included. The order follows property enumeration, not the file's line
		// order.
		Enumeration e = serverProps.propertyNames();
		while(e.hasMoreElements())
		{
			String key = (String)e.nextElement();
			if(key.startsWith("com.quaretec.shr.sso.client."))
			{
				String clientName = key.substring("com.quaretec.shr.sso.client.".length());
				v.addElement(clientName);
			}
		}
		
		// An empty result prints one notice instead of printing nothing.
		if(v.size() == 0)
		{
			displayMessage("No clients found in server configuration file");
		}
		else
		{
			for(int i=0;i<v.size();i++)
			{
				displayMessage((String)v.elementAt(i));
			}
		}
	}
}
