/*
 * Forwards each SSOClientProtocol call to a server object that a ServerAbstraction obtains fresh
 * on every call, using the SSO client protocol identifier and the EJB home class. Each method
 * follows the same steps: get the object, call it if it implements SSOClientProtocol, then remove
 * it if it is an EJBObject. NoServerAvailableException always reaches the caller. RemoteException
 * and RemoveException are caught, so the getters return their initial value, while addClient
 * rethrows RemoteException. getServerKeys and addClient encrypt the password before contacting the
 * server and turn any encryption failure into an SSORuntimeException.
 */
package com.quaretec.shr.sso.client;

import com.quaretec.shr.sso.SSOClientProtocol;
import com.quaretec.shr.sso.common.Cipher;
import com.quaretec.shr.sso.common.MD5SecureHash;
import com.quaretec.shr.sso.exception.InvalidData;
import com.quaretec.shr.sso.exception.NoServerAvailableException;
import com.quaretec.shr.sso.exception.SSORuntimeException;
import com.quaretec.shr.sso.service.ejb.SSOClientProtocolEJBHome;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.rmi.RemoteException;
import java.util.Vector;

import javax.ejb.EJBObject;
import javax.ejb.RemoveException;

/**
 * This class is a wrapper class around the Server implementation of the
 * SSOClientProtocol interface. It obtains the appropriate, mode-dependent
 * implementation through a {@link ServerAbstraction}.
 */
public class SSOClientProtocolWrapper implements SSOClientProtocol
{

	/**
	 * Used only by getServerKeys and addClient, to log encryption failures before the runtime
	 * exception is thrown.
	 */
	private static ILoggerCategory _log = LoggerFactory.getInstance(SSOClientProtocolWrapper.class);

  /**
   * An instance of {@link ServerAbstraction}.
   */
  private ServerAbstraction _s;

  /**
   * Constructor for {@link SSOClientProtocolWrapper}.
   *
   * @param a_EnvVarsVec          The {code}Vector{/code} of {@link java.util.Hashtable}s
   *                              containing the necessary environment data.
   */
  public SSOClientProtocolWrapper(final Vector a_EnvVarsVec)
  {
    // The ServerAbstraction is the only instance state; it keeps the environment vector and
    // decides local or EJB mode again on every getEJB call.
    _s = new ServerAbstraction(a_EnvVarsVec,
                               ServerAbstraction.SSO_CLIENT_PROTOCOL_IDENTIFIER,
                               SSOClientProtocolEJBHome.class);
  }

  /**
   * This method returns the active configuration from the Authentication
   * Server.
   *
   * @return The configuration as a <CODE>String</CODE>, or <CODE>null</CODE>
   *         if it could not be obtained.
   *
   * @exception com.quaretec.shr.sso.exception.NoServerAvailableException If the SSO Server cannot be
   *              connected to.
   * @exception java.rmi.RemoteException If the method cannot be invoked.
   */
  public String getSystemConfiguration() throws NoServerAvailableException,
                                                RemoteException
  {
    String ret = null;
    try
    {
      // A new object comes back on each call: in localSSOServer mode a new
      // SSOClientProtocolImplementation, otherwise the result of create() on the looked-up home.
      Object ejb = _s.getEJB();

      // If the object does not implement SSOClientProtocol, no call is made and ret stays null.
      if (ejb instanceof SSOClientProtocol)
      {
        ret = ((SSOClientProtocol)ejb).getSystemConfiguration();
        // Only EJB remote objects are removed, which releases the bean created for this one call;
        // a local implementation object is simply dropped.
        if (ejb instanceof EJBObject)
          ((EJBObject)ejb).remove();
      }
    }
    catch (NoServerAvailableException nsae)
    {
      // Rethrown so callers can tell an unreachable server from a null result.
      throw nsae;
    }
    catch (RemoteException ce)
    {
    }
    catch (RemoveException re) {}

    // Null if the remote call threw RemoteException; if only remove() failed, the value already
    // assigned to ret is still returned.
    return ret;
  }

  public String getServerPublicKey(String a_ClientIdentity)
      throws NoServerAvailableException, RemoteException
  {
    String ret = null;
    try
    {
      Object ejb = _s.getEJB();

      if (ejb instanceof SSOClientProtocol)
      {
        // The client identity is passed through unchanged; any failure of the remote call leaves
        // ret null.
        ret = ((SSOClientProtocol)ejb).getServerPublicKey(a_ClientIdentity);
        if (ejb instanceof EJBObject)
          ((EJBObject)ejb).remove();
      }
    }
    catch (NoServerAvailableException nsae)
    {
      throw nsae;
    }
    catch (RemoteException ce)
    {
    }
    catch (RemoveException re) {}

    return ret;
  }

  public String[] getSharedSecret(String a_ClientIdentity,
                                  String a_ClientPublicKey)
      throws NoServerAvailableException, RemoteException
  {
    String[] ret = null;
    try
    {
      Object ejb = _s.getEJB();

      if (ejb instanceof SSOClientProtocol)
      {
        // The returned array is handed back as the server built it; the wrapper neither copies nor
        // checks its length.
        ret = ((SSOClientProtocol)ejb).getSharedSecret(a_ClientIdentity,
                                                       a_ClientPublicKey);
        if (ejb instanceof EJBObject)
          ((EJBObject)ejb).remove();
      }
    }
    catch (NoServerAvailableException nsae)
    {
      throw nsae;
    }
    catch (RemoteException ce)
    {
    }
    catch (RemoveException re) {}

    return ret;
  }

  public String[] getServerEncryptionKey(String a_ClientIdentity,
                                         String a_ClientEncryptedKey)
      throws NoServerAvailableException, RemoteException
  {
    String[] ret = null;
    try
    {
      Object ejb = _s.getEJB();

      if (ejb instanceof SSOClientProtocol)
      {
        // The client's encrypted key is forwarded as given; this wrapper does no decryption.
        ret = ((SSOClientProtocol)ejb).getServerEncryptionKey(a_ClientIdentity,
            a_ClientEncryptedKey);
        if (ejb instanceof EJBObject)
          ((EJBObject)ejb).remove();
      }
    }
    catch (NoServerAvailableException nsae)
    {
      throw nsae;
    }
    catch (RemoteException ce)
    {
    }
    catch (RemoveException re) {}

    return ret;
  }

  public long getDefaultSessionDuration() throws NoServerAvailableException,
                                                 RemoteException
  {
    // returned when no value could be obtained from the server
    long ret = 30L;
    try
    {
      Object ejb = _s.getEJB();

      if (ejb instanceof SSOClientProtocol)
      {
        // The default of 30 is replaced only when this call returns normally.
        ret = ((SSOClientProtocol)ejb).getDefaultSessionDuration();
        if (ejb instanceof EJBObject)
          ((EJBObject)ejb).remove();
      }
    }
    catch (NoServerAvailableException nsae)
    {
      throw nsae;
    }
    catch (RemoteException ce)
    {
    }
    catch (RemoveException re) {}

    return ret;
  }

  public String getCookieDomain() throws NoServerAvailableException,
                                         RemoteException
  {
    String ret = null;
    try
    {
      Object ejb = _s.getEJB();

      if (ejb instanceof SSOClientProtocol)
      {
        // Cookie domain, path and administrator role below all follow the same get, call, remove
        // steps, returning null on RemoteException.
        ret = ((SSOClientProtocol)ejb).getCookieDomain();
        if (ejb instanceof EJBObject)
          ((EJBObject)ejb).remove();
      }
    }
    catch (NoServerAvailableException nsae)
    {
      throw nsae;
    }
    catch (RemoteException ce)
    {
    }
    catch (RemoveException re) {}

    return ret;
  }

  public String getCookiePath() throws NoServerAvailableException,
                                       RemoteException
  {
    String ret = null;
    try
    {
      Object ejb = _s.getEJB();

      if (ejb instanceof SSOClientProtocol)
      {
        ret = ((SSOClientProtocol)ejb).getCookiePath();
        if (ejb instanceof EJBObject)
          ((EJBObject)ejb).remove();
      }
    }
    catch (NoServerAvailableException nsae)
    {
      throw nsae;
    }
    catch (RemoteException ce)
    {
    }
    catch (RemoveException re) {}

    return ret;
  }

  public String getAdministratorRole() throws NoServerAvailableException,
                                              RemoteException
  {
    String ret = null;
    try
    {
      Object ejb = _s.getEJB();

      if (ejb instanceof SSOClientProtocol)
      {
        ret = ((SSOClientProtocol)ejb).getAdministratorRole();
        if (ejb instanceof EJBObject)
          ((EJBObject)ejb).remove();
      }
    }
    catch (NoServerAvailableException nsae)
    {
      throw nsae;
    }
    catch (RemoteException ce)
    {
    }
    catch (RemoveException re) {}

    return ret;
  }

  public String getServerKeys(String a_UserID, String a_EncryptedPassword)
      throws InvalidData, NoServerAvailableException, RemoteException
  {

      MD5SecureHash sh;
      byte []hash;
      byte[] ePassword;
      try{
        // encrypt the password with a key hashed from Cipher.id1024
        sh = new MD5SecureHash();
        // Cipher.id1024 serves as both the data and the key, and the whole array is hashed, so the
        // same key bytes come out on every call.
        hash = sh.secureHash(Cipher.id1024, 0, Cipher.id1024.length,Cipher.id1024);
        // A null password throws NullPointerException here, which the Exception handler below
        // turns into an SSORuntimeException.
        ePassword = Cipher.encrypt(a_EncryptedPassword.getBytes("UTF-8"),hash);
        // The parameter is overwritten, so from here on the server receives the encrypted text
        // decoded as UTF-8, not the caller's value.
        a_EncryptedPassword = new String(ePassword, "UTF-8");
      }catch (Exception ex){
          EpiException ee = new EpiException("EXP_SERVER_KEYS",
                                            "Exception getting server keys",
                                            SuggestedCategory.SSO, ex);
          _log.error(ee);

          // Unchecked, so it needs no throws clause; a failure while hashing or encrypting ends
          // the method before the server is contacted.
          throw new SSORuntimeException(ee);

     }


    String ret = null;
    try
    {
      Object ejb = _s.getEJB();

      if (ejb instanceof SSOClientProtocol)
      {
        // The user ID is sent as given, together with the password encrypted above.
        ret = ((SSOClientProtocol)ejb).getServerKeys(a_UserID,
            a_EncryptedPassword);
        if (ejb instanceof EJBObject)
          ((EJBObject)ejb).remove();
      }
    }
    catch (NoServerAvailableException nsae)
    {
      throw nsae;
    }
    catch (RemoteException ce)
    {
    }
    catch (RemoveException re) {}

    return ret;
  }

    public void addClient(String a_UserID, String a_EncryptedPassword, String a_ClientName,
                          String a_PublicKey)
        throws InvalidData, NoServerAvailableException, RemoteException{
        try{
            // encrypt the password with a key hashed from Cipher.id1024
            MD5SecureHash sh = new MD5SecureHash();
            // Same key derivation as getServerKeys, so both methods send the password encrypted
            // under identical key bytes.
            byte[] hash = sh.secureHash(Cipher.id1024, 0, Cipher.id1024.length,Cipher.id1024);
            byte[] ePassword = Cipher.encrypt(a_EncryptedPassword.getBytes("UTF-8"),hash);
            // The caller's argument is replaced by the encrypted form before the server call.
            a_EncryptedPassword = new String(ePassword, "UTF-8");
        }catch (Exception ex){
          EpiException ee = new EpiException("EXP_ADD_CLIENT",
                                            "Exception adding client",
                                            SuggestedCategory.SSO, ex);
          _log.error(ee);

          throw new SSORuntimeException(ee);

        }

    try{
            // Contacted only after encryption has succeeded; an SSORuntimeException above skips
            // this block.
            Object  ejb  = _s.getEJB();
            if(ejb instanceof SSOClientProtocol){
                ((SSOClientProtocol)ejb).addClient(a_UserID, a_EncryptedPassword, a_ClientName, a_PublicKey);
                if(ejb instanceof EJBObject)
                    ((EJBObject)ejb).remove();
            }
        }
        catch (NoServerAvailableException nsae)
        {
            throw nsae;
        }
        catch (RemoteException ce)
        {
            // Unlike the getters, addClient lets RemoteException through, so a failed registration
            // reaches the caller instead of returning normally.
            throw ce;
        }
        catch (RemoveException re) {}

        // Also reached when remove() failed after the call or when the object does not implement
        // SSOClientProtocol, in which case addClient was never invoked.
        return;
    }

}
