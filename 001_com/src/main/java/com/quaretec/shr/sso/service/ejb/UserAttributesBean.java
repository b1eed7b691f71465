/*
 * Answers user-attribute queries by handing each call to the UserAttributes implementation held in
 * a server-side SSO component registry. Every business method first calls createImplementation,
 * which resolves the registry through JNDI on each call and rejects it unless it reports itself
 * initialized. The method then asks the registry for the attribute implementation and forwards its
 * arguments unchanged. The overloads that take searchOrder pass it both to the registry accessor
 * and to the delegated call, while the others use the no-argument accessor.
 */
package com.quaretec.shr.sso.service.ejb;

import com.quaretec.shr.sso.UserAttributes;
import com.quaretec.shr.sso.exception.InvalidUser;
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
import javax.naming.InitialContext;

public class UserAttributesBean implements EnterpriseBean, SessionBean { 
        
    /**
     * Shared by all instances and used to record registry lookup failures before they are
     * rethrown.
     */
    private static ILoggerCategory _log =
        LoggerFactory.getInstance(UserAttributesBean.class);
    
    /**
     * Stored by the container through setSessionContext.
     */
    protected SessionContext _context;

	/**
	 * Returns the names reported by the registry's default attribute implementation. A failed
	 * registry lookup reaches the caller as EJBException rather than as one of the declared
	 * checked exceptions.
	 */
	public String[] getUserAttributeNames()
		throws NoServerAvailableException, RemoteException {
	    
	    UserAttributes _userAttributes = null;
	    
        ComponentRegistry reg = createImplementation(null);
        _userAttributes = reg.getUserAttributeImplementation();

		return _userAttributes.getUserAttributeNames();
	}
    
	/**
	 * The bean adds no checks of its own, so a null or unknown UserID reaches the delegate exactly
	 * as given.
	 */
	public Hashtable getAllUserAttributes(String UserID)
		throws InvalidUser, NoServerAvailableException, RemoteException {

        UserAttributes _userAttributes = null;
        
        ComponentRegistry reg = createImplementation(null);
        _userAttributes = reg.getUserAttributeImplementation();

		return _userAttributes.getAllUserAttributes(UserID);
	}
    
	/**
	 * Names limits which attributes are fetched, and both the ID and the array are forwarded
	 * untouched.
	 */
	public Hashtable getUserAttributes(String UserID, String[] Names)
		throws InvalidUser, NoServerAvailableException, RemoteException {

        UserAttributes _userAttributes = null;
        
        ComponentRegistry reg = createImplementation(null);
        _userAttributes = reg.getUserAttributeImplementation();

		return _userAttributes.getUserAttributes(UserID, Names);
	}
    
    /**
     * There is nothing to prepare, because each business call acquires its registry on demand.
     */
    public void ejbCreate() {
    }
    
    public void setSessionContext(SessionContext a_context) 
        throws EJBException, RemoteException {
		_context = a_context;
 	}

	/**
	 * The bean holds no resources of its own, so these lifecycle callbacks have nothing to release
	 * or restore.
	 */
	public void ejbRemove() throws EJBException, RemoteException {}
	public void ejbActivate() throws EJBException, RemoteException {}
	public void ejbPassivate() throws EJBException, RemoteException {}

	/**
	 * searchOrder picks which attribute implementation the registry returns and is then passed
	 * again to that implementation.
	 */
	public String[] getUserAttributeNames(String searchOrder)
		throws NoServerAvailableException, RemoteException {
	
	    UserAttributes _userAttributes = null;
	    
        ComponentRegistry reg = createImplementation(searchOrder);
        _userAttributes = reg.getUserAttributeImplementation(searchOrder);

		return _userAttributes.getUserAttributeNames(searchOrder);
	}
    
	public Hashtable getAllUserAttributes(String UserID, String searchOrder)
		throws InvalidUser, NoServerAvailableException, RemoteException {

        UserAttributes _userAttributes = null;
        
        ComponentRegistry reg = createImplementation(searchOrder);
        _userAttributes = reg.getUserAttributeImplementation(searchOrder);

		return _userAttributes.getAllUserAttributes(UserID, searchOrder);
	}
    
	public Hashtable getUserAttributes(String UserID, String[] Names, String searchOrder)
		throws InvalidUser, NoServerAvailableException, RemoteException {

        UserAttributes _userAttributes = null;
        
        ComponentRegistry reg = createImplementation(searchOrder);
        _userAttributes = reg.getUserAttributeImplementation(searchOrder);

		return _userAttributes.getUserAttributes(UserID, Names, searchOrder);
	}

    // Looks up the server-side SSO component registry through JNDI.
    private ComponentRegistry createImplementation(String searchOrder) {
        // Any failure in this block is caught, logged with its original cause and rethrown as
        // EJBException, including the not-initialized check below.
        try {            
            Hashtable env = new Hashtable();
            // JNDI uses these package prefixes to find the URL context factory for the epimem
            // scheme resolved next.
            env.put(Context.URL_PKG_PREFIXES, "com.quaretec.shr.sso.service:");
            Context initCtx = new InitialContext(env);
            Context envCtx = (Context) initCtx.lookup("epimem://epiphany");
            
            ComponentRegistry reg = (ComponentRegistry) envCtx.lookup(
                                        "SSOComponentRegistry");
                        
            // A registry that is bound but not yet initialized is treated like a missing one. For
            // example, a null lookup result throws SSORuntimeException, which the catch below
            // turns into EJBException.
            if (reg == null || reg.isInitialized() == false) {
                throw new SSORuntimeException(
                    "EXP_SERVERSIDE_SSO_NOT_INITIALIZED_UAB1",
                    "Server side SSO not initialized correctly with jndi name {0}",
                    new Object[] {"SSOComponentRegistry"});
            }
            
            return reg;
            
        } catch (Exception Ex) {
            _log.error(
                new EpiException(
                    "EXP_EJB_CREATE",
                    "Error creating EJB",
                    SuggestedCategory.SSO,
                    Ex));
            throw new EJBException(Ex);
        }
    }
}
