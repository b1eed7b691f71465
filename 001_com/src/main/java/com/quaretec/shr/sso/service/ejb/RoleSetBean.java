/*
 * Serves role-set queries as a stateless session bean by delegating to a shared registry. Each
 * business method calls createImplementation to look up the ComponentRegistry through JNDI. It
 * then asks the registry for a RoleSet (the default one, or one chosen by searchOrder) and returns
 * that RoleSet's answer unchanged. Instances keep only the session context, so calls need no
 * particular order, and lookup failures surface as EJBException.
 */
package com.quaretec.shr.sso.service.ejb;

import com.quaretec.shr.sso.RoleSet;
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
Role Set Stateless Bean
 */

public class RoleSetBean implements EnterpriseBean,SessionBean{
    /** logger. */
    private static ILoggerCategory _log = LoggerFactory.getInstance(RoleSetBean.class);


	 /**
	  * Set by the container through setSessionContext.
	  */
	 protected SessionContext _context;

	 /**
	  * Public no-argument constructor lets the container instantiate the bean.
	  */
	 public RoleSetBean(){}
    /**
     * Gets the entire set of role  names
     * @return String[]
     * @throws NoServerAvailableException
     * @throws RemoteException
     */
   public String[] getAllRoles(boolean IncludeReflectiveRoles)
   throws NoServerAvailableException,RemoteException
   {
   	   RoleSet _roleSet = null;
       // Overloads without searchOrder pass null here and ask the registry for its default
       // RoleSet.
       ComponentRegistry reg = createImplementation(null);
   	   _roleSet = reg.getRoleSetImplementation();
       return _roleSet.getAllRoles(IncludeReflectiveRoles);
   }

   /**
    * Checks if a role Entry exist
	*  @param RoleName String
	*  @exception NoServerAvailableException, RemoteException
	*  @return boolean
	*/
   public boolean doesRoleExist(String RoleName)
   throws NoServerAvailableException,RemoteException
   {
   	   RoleSet _roleSet = null;
       ComponentRegistry reg = createImplementation(null);
   	   _roleSet = reg.getRoleSetImplementation();
   	   return _roleSet.doesRoleExist(RoleName);
   }
   /**
    * A stateless bean keeps no per-client state, so creation needs no setup.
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
     * Lifecycle callbacks have nothing to release or restore because instances hold no resources.
     */
    public void ejbRemove()
           throws EJBException, RemoteException
       {
       }

    public void ejbActivate()
            throws EJBException, RemoteException
        {
        }

    public void ejbPassivate()
            throws EJBException, RemoteException
        {
        }


    /**
     * Gets the entire set of role  names
     * @param searchOrder
     * @return String[]
     * @throws NoServerAvailableException
     * @throws RemoteException
     */
   public String[] getAllRoles(boolean IncludeReflectiveRoles,String searchOrder)
   throws NoServerAvailableException,RemoteException
   {
   	   RoleSet _roleSet = null;
       ComponentRegistry reg = createImplementation(searchOrder);
   	   // The registry picks the RoleSet for searchOrder; this bean does not interpret the value.
   	   _roleSet = reg.getRoleSetImplementation(searchOrder);
       return _roleSet.getAllRoles(IncludeReflectiveRoles);
   }

   /**
    * Checks if a role Entry exist
	*  @param RoleName String
	*  @param searchOrder
	*  @exception NoServerAvailableException, RemoteException
	*  @return boolean
	*/
   public boolean doesRoleExist(String RoleName,String searchOrder)
   throws NoServerAvailableException,RemoteException
   {
   	   RoleSet _roleSet = null;
       ComponentRegistry reg = createImplementation(searchOrder);
   	   _roleSet = reg.getRoleSetImplementation(searchOrder);
   	   return _roleSet.doesRoleExist(RoleName);
   }

    /**
     * Looks the registry up afresh on each call; nothing is cached between calls.
     */
    private ComponentRegistry createImplementation(String searchOrder)
	{
		try {
			java.util.Hashtable env = new java.util.Hashtable();
			// Lets InitialContext resolve the epimem URL scheme through a context factory under
			// this package prefix.
			env.put(javax.naming.Context.URL_PKG_PREFIXES,"com.quaretec.shr.sso.service:");
			Context initCtx = new javax.naming.InitialContext(env);
			Context clientCtx = (Context)initCtx.lookup("epimem://epiphany");
			ComponentRegistry reg = (ComponentRegistry)clientCtx.lookup("SSOComponentRegistry");
			// A missing or uninitialized registry counts as a failure; the RSB1 code tells this
			// bean's check apart from the sibling beans' checks.
			if ( reg == null || reg.isInitialized() == false )
				throw new SSORuntimeException("EXP_SERVERSIDE_SSO_NOT_INITIALIZED_RSB1","Server side SSO not initialized correctly with jndi name {0}",new Object[]{"SSOComponentRegistry"});
			return reg;
		}
		catch ( Exception Ex ) {
			// Any failure, including naming errors or a failed cast, is logged and rethrown as
			// EJBException, so callers see a system exception, not NoServerAvailableException.
			_log.error(new EpiException("EXP_EJB_CREATE", "Error creating EJB", SuggestedCategory.SSO, Ex));
			throw new EJBException(Ex);
		}
	}

}
