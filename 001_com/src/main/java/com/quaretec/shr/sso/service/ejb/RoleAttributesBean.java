package com.quaretec.shr.sso.service.ejb;

import com.quaretec.shr.sso.RoleAttributes;
import com.quaretec.shr.sso.exception.InvalidRoleName;
import com.quaretec.shr.sso.exception.NoServerAvailableException;
import com.quaretec.shr.sso.exception.SSORuntimeException;
import com.quaretec.shr.sso.service.ComponentRegistry;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.rmi.RemoteException;
import java.util.Hashtable;

import javax.ejb.EJBException;
import javax.ejb.EnterpriseBean;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.naming.Context;

/**
 *
 *  Role Attributes Stateless Bean
 */

public class RoleAttributesBean implements EnterpriseBean,SessionBean
{

    /** logger. */
    private static ILoggerCategory _log = LoggerFactory.getInstance(RoleAttributesBean.class);

    /**
     * The container stores this through setSessionContext before any business method runs.
     */
    protected SessionContext _context;

    /**
     * The container creates instances through this public no-argument constructor. All setup
     * happens on each call in createImplementation.
     */
    public RoleAttributesBean(){}


    /**
     *
     * Gets the role attribute name.
     *
     * @exception RemoteException, NoServerAvailableException
     * @return String[]
     */

   public String[] getRoleAttributeNames()
   throws RemoteException,NoServerAvailableException
   {
	   RoleAttributes _roleAttributes = null;
       // The registry is looked up again on every call, so this stateless bean keeps nothing
       // between calls. Lookup failures reach the caller as EJBException, not as one of the
       // declared exceptions.
       ComponentRegistry reg = createImplementation(null);
   	   _roleAttributes = reg.getRoleAttributeImplementation();
       return _roleAttributes.getRoleAttributeNames();
   }
   /**
    * Gets all role attributes names and values for a Role
    *
    *  @param RoleName String
    *  @exception InvalidRoleName, NoServerAvailableException, RemoteException
    *  @return Hashtable
    */
   public Hashtable getAllRoleAttributes(String RoleName)
   throws InvalidRoleName,NoServerAvailableException, RemoteException
   {
   	   RoleAttributes _roleAttributes = null;
       ComponentRegistry reg = createImplementation(null);
   	   _roleAttributes = reg.getRoleAttributeImplementation();
       return _roleAttributes.getAllRoleAttributes(RoleName);
   }
   /**
	* Gets values for specific names(passed)
	*
	*  @param RoleID String
	*  @param Names String[]
	*  @exception InvalidRoleName, NoServerAvailableException, RemoteException
	*  @return Hashtable
	*/
   public Hashtable getRoleAttributes(String RoleID ,String[] Names)
   throws InvalidRoleName, NoServerAvailableException, RemoteException
   {
   	   RoleAttributes _roleAttributes = null;
       ComponentRegistry reg = createImplementation(null);
   	   _roleAttributes = reg.getRoleAttributeImplementation();
       return _roleAttributes.getRoleAttributes(RoleID,Names);
   }

   /**
    * Nothing to prepare, since each business method fetches its implementation itself.
    */
   public void ejbCreate()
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
     * Gets the role attribute name.
     * </p>
     *
     * @exception RemoteException, NoServerAvailableException
     * @return String[]
     * @param searchOrder
     */

   public String[] getRoleAttributeNames(String searchOrder)
   throws RemoteException,NoServerAvailableException
   {
	   RoleAttributes _roleAttributes = null;
       // Works like the no-argument form, but searchOrder is handed to the registry's lookup. Its
       // meaning belongs to ComponentRegistry.
       ComponentRegistry reg = createImplementation(searchOrder);
   	   _roleAttributes = reg.getRoleAttributeImplementation(searchOrder);
       return _roleAttributes.getRoleAttributeNames();
   }
   /**
    * <p>
    * Gets all role attributes names and values for a Role
    * </p>
    *
    *  @param RoleName String
    *  @exception InvalidRoleName, NoServerAvailableException, RemoteException
    *  @return Hashtable
    *  @param searchOrder
    */
   public Hashtable getAllRoleAttributes(String RoleName,String searchOrder)
   throws InvalidRoleName,NoServerAvailableException, RemoteException
   {
   	   RoleAttributes _roleAttributes = null;
       ComponentRegistry reg = createImplementation(searchOrder);
   	   _roleAttributes = reg.getRoleAttributeImplementation(searchOrder);
       return _roleAttributes.getAllRoleAttributes(RoleName);
   }
   /**
	* <p>
	* Gets values for specific names(passed)
	* </p>
	*
	*  @param RoleID String
	*  @param Names String[]
	*  @exception InvalidRoleName, NoServerAvailableException, RemoteException
	*  @return Hashtable
	*  @param searchOrder
	*/
   public Hashtable getRoleAttributes(String RoleID ,String[] Names,String searchOrder)
   throws InvalidRoleName, NoServerAvailableException, RemoteException
   {
   	   RoleAttributes _roleAttributes = null;
       ComponentRegistry reg = createImplementation(searchOrder);
   	   _roleAttributes = reg.getRoleAttributeImplementation(searchOrder);
       return _roleAttributes.getRoleAttributes(RoleID,Names);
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
			   throw new SSORuntimeException("EXP_SERVERSIDE_SSO_NOT_INITIALIZED_RAB1","Server side SSO not initialized correctly with jndi name {0}",new Object[]{"SSOComponentRegistry"});
			return reg;
		}
		catch ( Exception Ex ) {
			// The cause is logged on the server before it is wrapped and rethrown.
			_log.error(new EpiException( "EXP_EJB_CREATE", "Error creating EJB", SuggestedCategory.SSO, Ex )); 
			throw new EJBException(Ex);

		}
   }

}
