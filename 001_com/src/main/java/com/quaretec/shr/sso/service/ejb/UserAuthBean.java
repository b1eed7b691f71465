/*
 * Answers authentication requests by handing each call to the UserAuth implementation held in a
 * server-side SSO component registry. Every business method first gets the registry from
 * createImplementation, which performs a fresh JNDI lookup and requires the registry to report
 * itself initialized. It then takes the authentication implementation from the registry and
 * forwards the call. Before authenticating, the registry decrypts the supplied data map, and the
 * same map object is then given to the delegate. The overloads with searchOrder use it only to
 * choose the implementation from the registry, not in the delegated call.
 */
package com.quaretec.shr.sso.service.ejb;

import com.quaretec.shr.sso.UserAuth;
import com.quaretec.shr.sso.exception.InvalidData;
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

public class UserAuthBean implements EnterpriseBean, SessionBean {

    /**
     * Shared by all instances and used to record registry lookup failures before they are
     * rethrown.
     */
    private static ILoggerCategory _log = LoggerFactory.getInstance(UserAuthBean.class);
    protected SessionContext _context;

    /**
     * Lists the mechanisms offered by the registry's default authentication implementation.
     */
    public String[] getAuthenticationMechanisms()
            throws NoServerAvailableException, RemoteException {

        UserAuth _userAuth = null;
        
        ComponentRegistry reg = createImplementation(null);
        _userAuth = reg.getUserAuthImplementation();

        return _userAuth.getAuthenticationMechanisms();
    }

    /**
     * Returns whatever the delegate reports as needed for the named mechanism, with no validation
     * of the name here.
     */
    public String[] getDataRequirementsforAuthenticationMechanism(String a_AuthenticationMechanism)
            throws NoServerAvailableException, RemoteException {

        UserAuth _userAuth = null;
        
        ComponentRegistry reg = createImplementation(null);
        _userAuth = reg.getUserAuthImplementation();

        return _userAuth.getDataRequirementsforAuthenticationMechanism(a_AuthenticationMechanism);
    }

    /**
     * The AuthData object given to decrypt is the same one later passed to authenticateUser, so
     * the delegate sees the map in whatever state decrypt leaves it.
     */
    public boolean authenticateUser(String UserID, String AuthenticationMechanism, Hashtable AuthData)
            throws InvalidUser, InvalidData, NoServerAvailableException, RemoteException {

        UserAuth _userAuth = null;
        
        ComponentRegistry reg = createImplementation(null);
        _userAuth = reg.getUserAuthImplementation();
        
        // This call must come before authenticateUser, or the delegate would receive the map
        // before the registry has processed it.
        reg.decrypt(AuthData);

        return _userAuth.authenticateUser(UserID, AuthenticationMechanism, AuthData);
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
     * The bean holds no resources, so the lifecycle callbacks have nothing to release or restore.
     */
    public void ejbRemove() throws EJBException, RemoteException {
    }

    public void ejbActivate() throws EJBException, RemoteException {
    }

    public void ejbPassivate() throws EJBException, RemoteException {
    }

    /**
     * searchOrder chooses the implementation in the registry, and the delegated call itself is
     * made without it.
     */
    public String[] getAuthenticationMechanisms(String searchOrder)
            throws NoServerAvailableException, RemoteException {

        UserAuth _userAuth = null;
        
        ComponentRegistry reg = createImplementation(searchOrder);
        _userAuth = reg.getUserAuthImplementation(searchOrder);

        return _userAuth.getAuthenticationMechanisms();
    }

    public String[] getDataRequirementsforAuthenticationMechanism(String a_AuthenticationMechanism, String searchOrder)
            throws NoServerAvailableException, RemoteException {

        UserAuth _userAuth = null;
        
        ComponentRegistry reg = createImplementation(searchOrder);
        _userAuth = reg.getUserAuthImplementation(searchOrder);

        return _userAuth.getDataRequirementsforAuthenticationMechanism(a_AuthenticationMechanism);
    }

    /**
     * This follows the same decrypt-then-authenticate order as the three-argument form, but takes
     * the implementation chosen by searchOrder.
     */
    public boolean authenticateUser(String UserID, String AuthenticationMechanism, Hashtable AuthData, String searchOrder)
            throws InvalidUser, InvalidData, NoServerAvailableException, RemoteException {

        UserAuth _userAuth = null;
        
        ComponentRegistry reg = createImplementation(searchOrder);
        _userAuth = reg.getUserAuthImplementation(searchOrder);
        
        reg.decrypt(AuthData);

        return _userAuth.authenticateUser(UserID, AuthenticationMechanism, AuthData);
    }
    
    // Looks up the server-side SSO component registry through JNDI.
    private ComponentRegistry createImplementation(String searchOrder) {
        // Any failure in this block is logged with its cause and rethrown as EJBException, so
        // callers see one unchecked error type.
        try {            
            Hashtable env = new Hashtable();
            // JNDI uses these package prefixes to find the URL context factory for the epimem
            // scheme looked up next.
            env.put(Context.URL_PKG_PREFIXES, "com.quaretec.shr.sso.service:");
            Context initCtx = new InitialContext(env);
            Context envCtx = (Context) initCtx.lookup("epimem://epiphany");
            
            ComponentRegistry reg = (ComponentRegistry) envCtx.lookup(
                                        "SSOComponentRegistry");
                        
            // A registry that is bound but not initialized fails the same way as a null lookup.
            // The SSORuntimeException thrown here is caught below and wrapped in EJBException.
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

    /**
     * Uses the default authentication implementation. Registry lookup failures arrive as
     * EJBException even though only RemoteException is declared.
     */
    public String getFullyQualifiedUserID(String userId)
        throws RemoteException {
        
        UserAuth _userAuth = null;
        
        ComponentRegistry reg = createImplementation(null);
        _userAuth = reg.getUserAuthImplementation();

        return _userAuth.getFullyQualifiedUserID(userId);
}
}
