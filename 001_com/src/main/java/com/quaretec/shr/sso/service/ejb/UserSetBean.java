package com.quaretec.shr.sso.service.ejb;

import com.quaretec.shr.sso.UserSet;
import com.quaretec.shr.sso.exception.InvalidData;
import com.quaretec.shr.sso.exception.NoServerAvailableException;
import com.quaretec.shr.sso.exception.SSORuntimeException;
import com.quaretec.shr.sso.service.ComponentRegistry;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.rmi.RemoteException;

import javax.ejb.EJBException;
import javax.ejb.EnterpriseBean;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * This is the Enterprise Java Bean class for UserSetBean.
 * <code>com.quaretec.shr.sso.service.ejb.UserSetBean<code> is
 * the EJB Implementation object that is called by the client on the server side.
 * All calls are delegated to the UserSet implementation obtained from the ComponentRegistry.
 * <code>com.quaretec.shr.sso.UserSet</code> is the interface class that is exposed by
 * the UserSet.
 * <p> This class from the client side provides functionality to get all the users and 
 *     the users beginning with a given string.
 * </p>
 * 
 *@see com.quaretec.shr.sso.UserSet
 */
public class UserSetBean implements EnterpriseBean,SessionBean  
{

    /**
     * This logger is keyed by the class, not by the named category that UserAuthSessionHelperBean
     * uses.
     */
    private static ILoggerCategory _log = LoggerFactory.getInstance(UserSetBean.class);

	/**
	 * Data members
	 */
	protected SessionContext _context;
	protected UserSet _userSet = null;


	/* Requirements as per Public API
	
		getAllUsers
		getAllUsersBeginningWith(substring)
		doesUserExist(UserID)
		getDeletedUsers(UserIDs)
	*/	
	
	
	
	/**
	 * Queries for a list of active users.
	 *
	 * @return A java.lang.String[] with a list of the users 
	 * registered with the SSO Server.
	 *
	 */
	public String [] getAllUsers() 
		throws NoServerAvailableException, RemoteException
	{
		// Each call looks up the registry anew. No UserSet call decrypts anything or logs
		// failures; results and exceptions pass straight back.
		UserSet _userSet = null; 
	    ComponentRegistry reg = createImplementation(null);
		_userSet = reg.
			getUserSetImplementation();
		
		return _userSet.
			getAllUsers();
	}

	
	
	/**
	 * Searches for active users based on a substring.
	 *
	 * @param Substring the substring to search for
	 * @return a java.lang.String[] with a list of the users
	 * that start with the string <code>Substring</code>
	 *
	 * @throws InvalidData when data passed is invalid
	 *
	 */
   	public String [] getAllUsersBeginningWith(String Substring) 
   		throws InvalidData, NoServerAvailableException, RemoteException
   	{
		UserSet _userSet = null;
		// With no search order, the no-argument getUserSetImplementation is used.
		ComponentRegistry reg = createImplementation(null);
		
		_userSet = reg.
			getUserSetImplementation();
		return _userSet.
			getAllUsersBeginningWith(Substring);
	}

	
	
	
	/**
	* Verifies the existence of a user.
	*
	* @param UserID User ID
	* @return boolean returns true if the user exists.
	*/
   	public boolean doesUserExist(String UserID)
   		throws NoServerAvailableException, RemoteException
   	{
		UserSet _userSet = null;
		ComponentRegistry reg = createImplementation(null);
		_userSet = reg.
			getUserSetImplementation();
		// The boolean comes straight from the implementation. Nothing here maps a missing user to
		// an exception.
		return _userSet.
			doesUserExist(UserID);   	
   	}

	
	
	
	/**
	 * Takes in a set of previously queried user IDs and
	 * verifies which of those have been deleted.
	 * 
	 * @param UserIDs	a <code>java.lang.String[]</code> containing
	 * the IDs of users previously queried through <code>getAllUsers()</code>.
	 *
	 * @return a <code>java.lang.String[]</code> with a subset of user IDs from
	 * a previous query that have been deleted.
	 */
   
	public String[] getDeletedUsers(String[] UserIDs)
		throws NoServerAvailableException, RemoteException
	{
		UserSet _userSet = null;
	    ComponentRegistry reg = createImplementation(null);
		_userSet = reg.
			getUserSetImplementation();
		// UserIDs is passed on as given. What a null or empty array yields is up to the
		// implementation.
		return _userSet.
			getDeletedUsers(UserIDs);
	}

	
	
	
	/**
	 * Called by the EJB container on creation; nothing to initialize.
	 */
	public void ejbCreate()
	{
	};
	
	/** 
	 * setSessionContext 
	 * @param a_context corresponding to the bean's context
	 * @exception EJBException 
	 * @exception RemoteException 
	 */
	public void setSessionContext(SessionContext a_context) throws EJBException, RemoteException
	{
		this._context = a_context;
	}

	

	/**
	 * Called by the container on removal; nothing to release.
	 *
	 * @exception EJBException
	 * @exception RemoteException
	 */
	public void ejbRemove() throws EJBException, RemoteException
	{

	}

	/**
	 * Called by the container on activation; nothing to do.
	 *
	 * @exception EJBException
	 * @exception RemoteException
	 */
	public void ejbActivate() throws EJBException, RemoteException
	{
	}

	/**
	 * Called by the container on passivation; nothing to do.
	 *
	 * @exception EJBException
	 * @exception RemoteException
	 */
	public void ejbPassivate() throws EJBException, RemoteException
	{
	}
	
	
	
    
	/**
	 * Queries for a list of active users.
	 *
	 * @return A java.lang.String[] with a list of the users 
	 * registered with the SSO Server.
	 * @param searchOrder Order of Search.
	 */
	public String [] getAllUsers(String searchOrder) 
		throws NoServerAvailableException, RemoteException
	{
		// searchOrder picks the implementation. getAllUsers itself takes no order.
		UserSet _userSet = null; 
	    ComponentRegistry reg = createImplementation(searchOrder);
		_userSet = reg.getUserSetImplementation(searchOrder);
		return _userSet.getAllUsers();
	}

	
	/**
	 * Searches for active users based on a substring.
	 *
	 * @param Substring the substring to search for
	 * @param searchOrder 	Order of search.
	 * @return a java.lang.String[] with a list of the users
	 * that start with the string <code>Substring</code>
	 *
	 * @throws InvalidData when data passed is invalid
	 *
	 */
   	public String [] getAllUsersBeginningWith(String Substring, String searchOrder) 
   		throws InvalidData, NoServerAvailableException, RemoteException
   	{
		UserSet _userSet = null;
	    ComponentRegistry reg = createImplementation(null);
		
		_userSet = reg.
			getUserSetImplementation();
		
		return _userSet.
			getAllUsersBeginningWith(Substring,searchOrder);
	}

	
	/**
	* Verifies the existence of a user.
	* 
	* @param UserID User ID
	* @param searchOrder 	Order of search.
	* @return boolean returns true if the user exists.
	*/
   	public boolean doesUserExist(String UserID,String searchOrder)
   		throws NoServerAvailableException, RemoteException
   	{
				
		// Same pattern: the order picks the implementation, and the existence check runs without
		// it.
		UserSet _userSet = null;
		ComponentRegistry reg = createImplementation(searchOrder);
		_userSet = reg.
			getUserSetImplementation(searchOrder);
		return _userSet.
			doesUserExist(UserID);   	
	}

	
	
	/**
	 * Takes in a set of previously queried user IDs and
	 * verifies which of those have been deleted.
	 * 
	 * @param UserIDs	a <code>java.lang.String[]</code> containing
	 * the IDs of users previously queried through <code>getAllUsers()</code>.
	 * @param searchOrder Order of Search.
	 *
	 * @return a <code>java.lang.String[]</code> with a subset of user IDs from
	 * a previous query that have been deleted.
	 */
	   
	public String[] getDeletedUsers(String[] UserIDs,String searchOrder)
		throws NoServerAvailableException, RemoteException
	{
		UserSet _userSet = null;
	    ComponentRegistry reg = createImplementation(searchOrder);
		_userSet = reg.
			getUserSetImplementation(searchOrder);
		// The subset returned is whatever the chosen implementation reports for these IDs.
		return _userSet.
			getDeletedUsers(UserIDs);
	}

	
	
	/**
	 * Retrieves the ComponentRegistry from jndi.
	 * @return ComponentRegistry from the jndi registry
	 * @exception EJBException when the registry cannot be found or is not initialized
	 */
	private ComponentRegistry createImplementation(String searchOrder)
	{
        // Same lookup as in UserAuthSessionHelperBean. Any failure, including an uninitialized
        // registry, reaches the caller as an EJBException.
        try
        {
   		    java.util.Hashtable env = new java.util.Hashtable();
   		    env.put("java.naming.factory.url.pkgs","com.quaretec.shr.sso.service:");
            javax.naming.Context initCtx = new javax.naming.InitialContext(env);
            javax.naming.Context ctx = (javax.naming.Context)initCtx.lookup("epimem://epiphany");
            String jndiName = "SSOComponentRegistry";
    		ComponentRegistry reg = (ComponentRegistry) ctx.lookup(jndiName);

		    if(reg==null || !reg.isInitialized())
		    {
			   // Thrown inside the try, so the catch below logs it and wraps it in an
			   // EJBException.
			   throw new SSORuntimeException("EXP_SERVERSIDE_SSO_NOT_INITIALIZED_USB1","Server side SSO not initialized correctly with jndi name {0}",new Object [] {jndiName});
		    }
		    return reg;
		}
		catch(Exception Ex)
		{
    		_log.error(new EpiException("EXP_EJB_CREATE", 
		    						"Error creating EJB", SuggestedCategory.SSO, Ex));
			throw new EJBException(Ex);
		}
	}
}
