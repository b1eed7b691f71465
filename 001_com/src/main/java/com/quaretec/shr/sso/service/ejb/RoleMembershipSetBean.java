package com.quaretec.shr.sso.service.ejb;

import com.quaretec.shr.sso.RoleMembershipSet;
import com.quaretec.shr.sso.exception.InvalidRoleName;
import com.quaretec.shr.sso.exception.InvalidUser;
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
import javax.naming.Context;

/**
 *
 *
Role Membership Set Stateless Bean
 */

public class RoleMembershipSetBean implements EnterpriseBean,SessionBean{
    /** logger. */
    private static ILoggerCategory _log = LoggerFactory.getInstance(RoleMembershipSetBean.class);


	 /**
	  * The container stores this through setSessionContext before any business method runs.
	  */
	 protected SessionContext _context;

	 /**
	  * The container creates instances through this public no-argument constructor. All setup
	  * happens on each call in createImplementation.
	  */
	 public RoleMembershipSetBean(){}
   /**
    * Gets the list of roles for a User ID
    *
    *  @param UserID String
    *  @exception InvalidUser, NoServerAvailableException, RemoteException
    *  @return String[]
    */
   public String[] getAllRolesForUserID(String UserID)
   throws InvalidUser, NoServerAvailableException, RemoteException
   {
   	   RoleMembershipSet _roleMembershipSet = null;
       // The registry is looked up again on every call, so nothing is kept between calls. Lookup
       // failures reach the caller as EJBException rather than as a declared exception.
       ComponentRegistry reg = createImplementation(null);
   	   _roleMembershipSet = reg.getRoleMembershipSetImplementation();
   	   // If the registry has no default implementation, the caller gets NoServerAvailableException
   	   // instead of a NullPointerException.
   	   if(null != _roleMembershipSet)
         return _roleMembershipSet.getAllRolesForUserID(UserID);
   	   else
   	     throw new NoServerAvailableException("EXP_NO_IMPLEMENTAION","No SSO Provider implementation available and the _roleMembershipSet object is null");

   }
   /**
    * Checks if a User Belong to a Role
    *
    *  @param UserID String
    *  @param RoleName String
    *  @exception InvalidUser, InvalidRoleName, NoServerAvailableException, RemoteException
    *  @return boolean
    */
   public boolean doesUserBelongtoRole(String UserID, String RoleName)
   throws InvalidUser, InvalidRoleName, NoServerAvailableException, RemoteException
   {
   	   RoleMembershipSet _roleMembershipSet = null;
       ComponentRegistry reg = createImplementation(null);
   	   _roleMembershipSet = reg.getRoleMembershipSetImplementation();
       return _roleMembershipSet.doesUserBelongtoRole(UserID,RoleName);
   }

   /**
    * Checks if a User Belong to the several Roles
    *
    *  @param UserID String
    *  @param RoleNames String[]
    *  @exception InvalidUser, NoServerAvailableException, RemoteException
    *  @return boolean[]
    */
   public boolean[] doesUserBelongtoRoles(String UserID,String[] RoleNames)
   throws InvalidUser,NoServerAvailableException, RemoteException
   {
       RoleMembershipSet _roleMembershipSet = null;
       ComponentRegistry reg = createImplementation(null);
   	   _roleMembershipSet = reg.getRoleMembershipSetImplementation();
   	   // The boolean array comes straight from the implementation. Its order follows that
   	   // implementation's handling of RoleNames.
   	   return _roleMembershipSet.doesUserBelongtoRoles(UserID,RoleNames);
   }

   /**
    * Gets the list of Roles directly associated to a role name
    */
   public String[] getAllChildRoles(String RoleName ,boolean IncludeReflectiveRoles)
   throws InvalidRoleName, NoServerAvailableException,RemoteException
   {
   	   RoleMembershipSet _roleMembershipSet = null;
       ComponentRegistry reg = createImplementation(null);
   	   _roleMembershipSet = reg.getRoleMembershipSetImplementation();
   	   // IncludeReflectiveRoles is passed through unchanged. Its effect is decided by the
   	   // implementation.
   	   return _roleMembershipSet.getAllChildRoles(RoleName,IncludeReflectiveRoles);
   }
   /**
	* Gets All UserIDs for a Role associated to the User
	*  @param RoleName String
	*  @exception InvalidRoleName, NoServerAvailableException, RemoteException
	*  @return String[]
	*/
   public String[] getAllUsersForRoleName(String RoleName)
   throws InvalidRoleName,NoServerAvailableException, RemoteException
   {
	   RoleMembershipSet _roleMembershipSet = null;
       ComponentRegistry reg = createImplementation(null);
   	   _roleMembershipSet = reg.getRoleMembershipSetImplementation();
       return _roleMembershipSet.getAllUsersForRoleName(RoleName);
   }


   /**
    * Nothing to prepare, since each business method fetches its implementation itself.
    */
   public  void ejbCreate()
   {

   }

   public void setSessionContext( SessionContext a_context )
         throws EJBException, RemoteException
    {
       _context = a_context;
    }

    /**
     * The bean holds no resources, so removal has nothing to release.
     */
    public void ejbRemove()
           throws EJBException, RemoteException
       {
       }

    /**
     * The container does not activate or passivate stateless session beans.
     */
    public void ejbActivate()
            throws EJBException, RemoteException
        {
        }

    public void ejbPassivate()
            throws EJBException, RemoteException
        {
        }


    /**
     * <p>
     * Gets the list of roles for a User ID
     * </p>
     *
     *  @param UserID String
     *  @exception InvalidUser, NoServerAvailableException, RemoteException
     *  @return String[]
     *  @param searchOrder
     */
    public String[] getAllRolesForUserID(String UserID,String searchOrder)
    throws InvalidUser, NoServerAvailableException, RemoteException
    {
    	   // Works like the one-argument form, but searchOrder is handed to the registry's lookup.
    	   // Its meaning belongs to ComponentRegistry.
    	   ComponentRegistry reg = createImplementation(searchOrder);
    	   RoleMembershipSet _roleMembershipSet = reg.getRoleMembershipSetImplementation(searchOrder);
    	   return _roleMembershipSet.getAllRolesForUserID(UserID);
    }
    /**
     * <p>
     * Checks if a User Belong to a Role
     * </p>
     *
     * @param UserID String
     * @param RoleName String
     *  @exception InvalidUser, InvalidRoleName, NoServerAvailableException, RemoteException
     *  @return boolean
     *  @param searchOrder
     */
    public boolean doesUserBelongtoRole(String UserID, String RoleName,String searchOrder)
    throws InvalidUser, InvalidRoleName, NoServerAvailableException, RemoteException
    {
       ComponentRegistry reg = createImplementation(searchOrder);
       RoleMembershipSet _roleMembershipSet = reg.getRoleMembershipSetImplementation(searchOrder);
       return _roleMembershipSet.doesUserBelongtoRole(UserID,RoleName);
    }

    /**
     * <p>
     * Checks if a User Belong to the several Roles
     * </p>
     *
     *  @param UserID String
     *  @param RoleNames String[]
     *  @exception InvalidUser, NoServerAvailableException, RemoteException
     *  @return boolean[]
     *  @param searchOrder
     */
    public boolean[] doesUserBelongtoRoles(String UserID,String[] RoleNames,String searchOrder)
    throws InvalidUser,NoServerAvailableException, RemoteException
    {
           ComponentRegistry reg = createImplementation(searchOrder);
           RoleMembershipSet _roleMembershipSet = reg.getRoleMembershipSetImplementation(searchOrder);
    	   return _roleMembershipSet.doesUserBelongtoRoles(UserID,RoleNames);
    }

    /**
     * <p>
     * Gets the list of Roles directly associated to a role name
     * </p>
     *
     *  @param searchOrder
     */
    public String[] getAllChildRoles(String RoleName ,boolean IncludeReflectiveRoles,String searchOrder)
    throws InvalidRoleName, NoServerAvailableException,RemoteException
    {
           ComponentRegistry reg = createImplementation(searchOrder);
           RoleMembershipSet _roleMembershipSet = reg.getRoleMembershipSetImplementation(searchOrder);
   	       return _roleMembershipSet.getAllChildRoles(RoleName,IncludeReflectiveRoles);
    }
    /**
	 * <p>
	 * Gets All UserIDs for a Role associated to the User
	 * </p>
	 *
	 *  @param RoleName String
	 *  @exception InvalidRoleName, NoServerAvailableException, RemoteException
	 *  @return String[]
     *  @param searchOrder
	 */
    public String[] getAllUsersForRoleName(String RoleName,String searchOrder)
    throws InvalidRoleName,NoServerAvailableException, RemoteException
    {
           ComponentRegistry reg = createImplementation(searchOrder);
           RoleMembershipSet _roleMembershipSet = reg.getRoleMembershipSetImplementation(searchOrder);
           return _roleMembershipSet.getAllUsersForRoleName(RoleName);
    }

    /**
     * Resolves the shared SSOComponentRegistry through JNDI. Every failure is logged and rethrown
     * as an unchecked EJBException that wraps the cause. This includes a missing or uninitialized
     * registry.
     */
    private ComponentRegistry createImplementation(String searchOrder)
	{
		try {
			java.util.Hashtable env = new java.util.Hashtable();
			// Tells JNDI to look for the epimem URL context factory under this package. Without it
			// the epimem lookup below has no handler.
			env.put(javax.naming.Context.URL_PKG_PREFIXES,"com.quaretec.shr.sso.service:");
			Context initCtx = new javax.naming.InitialContext(env);
			Context clientCtx = (Context)initCtx.lookup("epimem://epiphany");
			ComponentRegistry reg = (ComponentRegistry)clientCtx.lookup("SSOComponentRegistry");
			// A registry that exists but is not initialized counts as missing. The
			// SSORuntimeException thrown here is caught below and wrapped like any other failure.
			if ( reg == null || reg.isInitialized() == false )
				throw new SSORuntimeException("EXP_SERVERSIDE_SSO_NOT_INITIALIZED_RMSB1","Server side SSO not initialized correctly with jndi name {0}",new Object[]{"SSOComponentRegistry"});
			return reg;
		}
		catch ( Exception Ex ) {
			// The cause is logged on the server before it is wrapped and rethrown.
			_log.error(new EpiException("EXP_EJB_CREATE", "Error creating EJB", SuggestedCategory.SSO, Ex));
			throw new EJBException(Ex);
		}
	}

}
