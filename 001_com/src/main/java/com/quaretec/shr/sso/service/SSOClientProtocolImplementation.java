/*
 * Answers SSO client requests on the server by delegating to a ComponentRegistry. Every public
 * method first calls createImplementation, which resolves the registry through JNDI once and
 * stores it in _compRegistry. Key-distribution methods check the client identity before returning
 * key material. getSharedSecret skips that check when the system property sso.server.mode is
 * localSSOServer. getServerKeys and addClient first run validateUserName, which decrypts the
 * password, authenticates the user and requires membership in the administrator role. addClient
 * then rewrites the server keys properties file under a class-wide lock.
 */
package com.quaretec.shr.sso.service;

import com.quaretec.shr.sso.RoleMembershipSet;
import com.quaretec.shr.sso.SSOClientProtocol;
import com.quaretec.shr.sso.UserAuth;
import com.quaretec.shr.sso.common.Cipher;
import com.quaretec.shr.sso.common.KeyExchange;
import com.quaretec.shr.sso.common.MD5SecureHash;
import com.quaretec.shr.sso.exception.InvalidData;
import com.quaretec.shr.sso.exception.NoServerAvailableException;
import com.quaretec.shr.sso.exception.SSORuntimeException;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiRuntimeException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;

/**
 * This is a server side implementation of SSOClientProtocol.
 *  
 */
public class SSOClientProtocolImplementation implements SSOClientProtocol {

	private static ILoggerCategory _log = LoggerFactory.getInstance(SSOClientProtocolImplementation.class);

	/**
	 * Reference to ComponentRegistry to handle requests
	 */
	protected ComponentRegistry _compRegistry = null;

	/**
	 * createImplementation throws an unchecked EpiRuntimeException if the registry cannot be
	 * resolved, so no method here runs with a null registry.
	 */
	public String getSystemConfiguration() throws NoServerAvailableException {
		createImplementation();
		// return the configuration as an XML string
		return _compRegistry.getConfigurationXML();
	}

	public String getServerPublicKey(String clientIdentity)
			throws NoServerAvailableException {
		createImplementation();
		try {
			_compRegistry.checkClientIdentity(clientIdentity);
		}catch(Exception Ex){
			_log.error(new EpiException("EXP_CLIENT_IDEN_SERVER_PUBLIC", "Exception checking client identity. This could be because an attempt was made to access the server public key without a proper certificate.", SuggestedCategory.SSO, Ex));	
		}
		try {
			// The key bytes are Base64-encoded and then read as UTF-8. Every Java platform must
			// support UTF-8, so the catch branch is not expected to run.
			return new String(Cipher.base64Encode(_compRegistry
					.getServerPublicKey()),"UTF-8");
		}
		catch (java.io.UnsupportedEncodingException Ex){
			throw new SSORuntimeException("EXP_UNSUPPORTEDENCODING_SSCPI1","Decoding public key  {0} from component registry failed",Ex, new Object[]{_compRegistry.getServerPublicKey()==null?null:new String(_compRegistry.getServerPublicKey())});
		}
	}

	public String[] getSharedSecret(String clientIdentity, String clientPublicKey)
			throws NoServerAvailableException {
		createImplementation();
		// If the property is unset, the comparison is false and the identity check runs.
		String localMode = System.getProperty("sso.server.mode");
		if (!"localSSOServer".equals(localMode)){
			try {
				_compRegistry.checkClientIdentity(clientIdentity);
			}catch(Exception Ex){
				_log.error(new EpiException("EXP_CLIENT_IDEN_SHARED_SECRET", "Exception checking client identity. This could be because an attempt was made to access the server shared secret without a proper certificate.", SuggestedCategory.SSO, Ex));	
				// Rethrowing as an unchecked exception ends the call before any secret is
				// encrypted or returned.
				throw new EpiRuntimeException("EXP_CLIENT_IDEN_SHARED_SECRET", "Exception checking client identity. This could be because an attempt was made to access the server shared secret without a proper certificate.", SuggestedCategory.SSO, Ex);
			}
		}
		// The shared secret is passed, together with the client's public key, to KeyExchange,
		// whose String array is returned unchanged.
		return KeyExchange.generateEncryptedMessageWithKey(clientPublicKey,
				_compRegistry.getSharedSecret());
	}

	public String[] getServerEncryptionKey(String clientIdentity,
			String clientPublicKey) throws NoServerAvailableException {
		createImplementation();
		try {
			_compRegistry.checkClientIdentity(clientIdentity);
		}catch(Throwable Ex){
			_log.error(new EpiException("EXP_CLIENT_IDEN_ENCRYPTION_KEY", "Exception checking client identity. This could be because an attempt was made to access the server encryption key without a proper certificate.", SuggestedCategory.SSO, Ex));	
			throw new EpiRuntimeException("EXP_CLIENT_IDEN_ENCRYPTION_KEY", "Exception checking client identity. This could be because an attempt was made to access the server encryption key without a proper certificate.", SuggestedCategory.SSO, Ex);
		}		
		return KeyExchange.generateEncryptedMessageWithKey(clientPublicKey,
				_compRegistry.getServerDESKey());
	}

	/**
	 * This and the next three methods only resolve the registry and return its value.
	 * RemoteException from the registry propagates unchanged.
	 */
	public long getDefaultSessionDuration() throws NoServerAvailableException,
			RemoteException {
		createImplementation();
		return _compRegistry.getDefaultSessionDuration();
	}
	
	public String getCookieDomain() throws NoServerAvailableException,
			RemoteException {
		createImplementation();
		return _compRegistry.getCookieDomain();
	}
	
	public String getCookiePath() throws NoServerAvailableException,
			RemoteException {
		createImplementation();
		return _compRegistry.getCookiePath();
	}	

	public String getAdministratorRole() throws NoServerAvailableException,
			RemoteException {
		createImplementation();
		return _compRegistry.getAdministratorRole();
	}

	public String getServerKeys(String a_UserID, String a_EncryptedPassword)
			throws InvalidData, NoServerAvailableException, RemoteException {
		createImplementation();
		// Validation runs before the keys file is opened, so a failed login never reads it.
		validateUserName(a_UserID, a_EncryptedPassword);
		String fileName = _compRegistry.getServerKeysFileName();
		try {

			File fileObj = new File(fileName);
			// The file is loaded into Properties and stored again into a buffer. The returned text
			// is therefore in Properties.store format, headed by the "SSO Server Certificates"
			// comment, not the file's raw bytes.
			InputStream is = new BufferedInputStream(new FileInputStream(
					fileObj));

			Properties serverProps = new Properties();
			serverProps.load(is);

			is.close();

			java.io.ByteArrayOutputStream buf = new java.io.ByteArrayOutputStream();

			serverProps.store(buf, "SSO Server Certificates");
			String ret = buf.toString("UTF-8");

			return ret;
		} catch (Exception Ex) {
			EpiException ee =new EpiException("EXP_GET_SRV_KEYS", "Exception getting Server Keys", SuggestedCategory.SSO, Ex);
			_log.error(ee);
			throw new InvalidData(ee);
		}
	}

	public void addClient(String a_UserID, String a_EncryptedPassword,
			String a_ClientName, String a_PublicKey) throws InvalidData,
			NoServerAvailableException, RemoteException {
		createImplementation();
		validateUserName(a_UserID, a_EncryptedPassword);
		String fileName = _compRegistry.getServerKeysFileName();

		try {
			// Locking the class object serialises the read-modify-write across all instances in
			// this class loader. Without it, two concurrent additions could each rewrite the file
			// and lose the other's key.
			synchronized (this.getClass()) {
				/*
				 * start synchronized block
				 */
				File fileObj = new File(fileName);

				InputStream is = new BufferedInputStream(new FileInputStream(
						fileObj));

				Properties serverProps = new Properties();
				serverProps.load(is);

				is.close();

				// Client names must be unique. Adding "app1" when com.quaretec.shr.sso.client.app1
				// already exists throws InvalidData, which the outer catch wraps again as
				// EXP_ADD_CLIENT.
				if (serverProps
						.getProperty("com.quaretec.shr.sso.client."
								+ a_ClientName) != null) {
					throw new InvalidData(
							"EXP_KEY_PRESENT_SSOCLIENTPROTOCOLIMPL1",
							"Key for client Name {0} is already present on server",new  Object[]{a_ClientName});
				}

				serverProps.put("com.quaretec.shr.sso.client."
						+ a_ClientName,
						(new String(a_PublicKey.getBytes("UTF-8"),"UTF-8")));

				// The whole file is rewritten with every loaded property plus the new one. Errors
				// on close are ignored, but errors from store still reach the outer catch.
				OutputStream os = new FileOutputStream(fileName);
				try {
					serverProps.store(os, "SSO Server Certificates");
				} finally {
					try {
						os.close();
					} catch (Exception Ex) {
					}
				}
				/*
				 * end synchronized block
				 */
			}
		} catch (Exception Ex) {
			EpiException ee =new EpiException("EXP_ADD_CLIENT", "Exception adding client", SuggestedCategory.SSO, Ex);
			_log.error(new EpiException("EXP_ADD_CLIENT", "Exception adding client", SuggestedCategory.SSO,Ex));
			throw new InvalidData(ee);
		}
	}

	/**
	 * helper function used by addClient and getServerKeys to validate username
	 * 
	 * @param a_UserID
	 * @param a_EncryptedPassword
	 * @throws InvalidData
	 */
	protected void validateUserName(String a_UserID, String a_EncryptedPassword)
			throws InvalidData {
		try {

			MD5SecureHash sh = new MD5SecureHash();
			// The decryption key is the MD5SecureHash of Cipher.id1024, and the UTF-8 bytes of the
			// supplied password are decrypted with it.
			byte[] hash = sh.secureHash(Cipher.id1024, 0, Cipher.id1024.length,
					Cipher.id1024);
			byte[] ps = Cipher.decrypt(a_EncryptedPassword.getBytes("UTF-8"),
					hash);
			String passWord = new String(ps,"UTF-8");

			Hashtable authData = new Hashtable();
			// The credentials go to UserAuth under these two keys, with "Password" as the method
			// name. A false result rejects the call.
			authData.put("com.quaretec.User.UserID", a_UserID);
			authData.put("com.quaretec.User.Password", passWord);
			UserAuth ua = _compRegistry.getUserAuthImplementation();
			boolean authVal = ua.authenticateUser(a_UserID, "Password", authData);
			if (!authVal) {
				throw new InvalidData(
						"EXP_UNABLE_TO_AUTHENTICATE_USER_SSCPI2",
						"Unable to authenticate user {0}", new Object[]{a_UserID});
			}

			// Authentication alone is not enough: the user must also belong to the role that
			// getAdministratorRole returns.
			RoleMembershipSet rms = _compRegistry
					.getRoleMembershipSetImplementation();
			boolean memval = rms.doesUserBelongtoRole(a_UserID,
					_compRegistry.getAdministratorRole());
			if (!memval) {
				throw new InvalidData(
						"EXP_USER_NOT_MEMEBER_SSCPI3",
						"User {0}  is not a member of {1} ",
						new Object[]{
								a_UserID,
								_compRegistry == null ? null : _compRegistry
										.getAdministratorRole()});
			}
		} catch (Exception Ex) {
			EpiException ee =new EpiException("EXP_VALIDATE_USER", "Exception validating user", SuggestedCategory.SSO, Ex, new Object[] {a_UserID} );
			_log.error(ee);
			throw new InvalidData( ee);
		}
	}

	/**
	 * Looks up the ComponentRegistry that processes the requests through JNDI,
	 * unless it has already been set, and fails if it is missing or not
	 * initialized.
	 */
	protected void createImplementation() {
		// Once a registry is stored it is reused, and JNDI is not consulted again for this
		// instance.
		if (_compRegistry == null) {
			try {
                Hashtable env = new Hashtable();
			    // Under the standard JNDI package-prefix rule, this prefix lets InitialContext
			    // resolve the epimem: URL with a context factory from the
			    // com.quaretec.shr.sso.service package.
			    env.put(Context.URL_PKG_PREFIXES, "com.quaretec.shr.sso.service:");
				InitialContext ic = new InitialContext(env);
				Context initCtx = (Context) ic.lookup("epimem://epiphany");

				ComponentRegistry reg = (ComponentRegistry) initCtx
						.lookup("SSOComponentRegistry");
				// A missing or uninitialised registry throws here. The catch below wraps it as
				// EXP_SSO_CLIENT_PROTOCOL_IMPL_CREATE and leaves _compRegistry null, so the next
				// call tries the lookup again.
				if (reg == null || (!reg.isInitialized())) {
					throw new SSORuntimeException("EXP_SSO_SERVER_NOT_INITIALIZED", "Server side SSO not initialized correctly using JNDI name {0}", new Object[]{"SSOComponentRegistry"});
				}
				_compRegistry = reg;
			} catch (Exception Ex) {
				EpiRuntimeException epiEx = new EpiRuntimeException("EXP_SSO_CLIENT_PROTOCOL_IMPL_CREATE", "Error creating SSOClientProtocolImpl", SuggestedCategory.SSO, Ex);
				_log.error(epiEx);
				throw epiEx;
			}
		}
	}
}
