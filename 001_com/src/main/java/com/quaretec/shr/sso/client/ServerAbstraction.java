package com.quaretec.shr.sso.client;

import com.quaretec.shr.sso.exception.NoServerAvailableException;
import com.quaretec.shr.sso.service.SSOClientProtocolImplementation;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.naming.NamingService;

import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Vector;

import javax.rmi.PortableRemoteObject;

/**
 * This class is used to supply a standard interface to the SSO Server Side
 * implementation. The implementation can either be found as an implementation
 * of the interface or as an Enterprise Java Bean.
 */
public class ServerAbstraction
{

	private static ILoggerCategory _log = LoggerFactory.getInstance(ServerAbstraction.class);

    //Constants ---------------------------------------------------------------
    public static final String ROLE_ATTRIBUTES_IDENTIFIER = "RoleAttributes";
    public static final String ROLE_MEMBERSHIP_SET_IDENTIFIER = "RoleMembershipSet";
    public static final String ROLE_SET_IDENTIFIER = "RoleSet";
    public static final String SSO_CLIENT_PROTOCOL_IDENTIFIER =
            "SSOClientProtocol";
    public static final String USER_ATTRIBUTES_IDENTIFIER = "UserAttributes";
    public static final String USER_AUTH_SESSION_HELPER_IDENTIFIER =
            "UserAuthSessionHelper";
    public static final String USER_AUTH_IDENTIFIER = "UserAuth";
    public static final String USER_SET_IDENTIFIER = "UserSet";
    public static final String SERVER_COMPONENT_REGISTRY = "serverRegistry";

    /**
     * The {@link Vector} of {@link Hashtable}s passed into 
     * {@link com.quaretec.shr.sso.UserAuth UserAuth}.
     */
    Vector _envVarsVector;

    /**
     * The String that is used to look up the service object. Can be one of the
     * following:
     * <OL>
     * <LI>{@link #USER_AUTH_SESSION_HELPER_IDENTIFIER}
     * <LI>{@link #USER_AUTH_IDENTIFIER}
     * <LI>{@link #SSO_CLIENT_PROTOCOL_IDENTIFIER}
     * <LI>{@link #USER_ATTRIBUTES_IDENTIFIER}
     * <LI>{@link #USER_SET_IDENTIFIER}
     * <LI>{@link #ROLE_SET_IDENTIFIER}
     * <LI>{@link #ROLE_ATTRIBUTES_IDENTIFIER}
     * <LI>{@link #ROLE_MEMBERSHIP_SET_IDENTIFIER}
     * </OL>
     */
    String _lookupString;

    Class _objClass;

    /**
     * Constructor for {@link ServerAbstraction}.
     *
     * @param a_EnvVarsVec    The {code}Vector{/code} of {@link Hashtable}s
     *                        containing the necessary environment data.
     */
    public ServerAbstraction(final Vector a_EnvVarsVec, final String a_LookupString, Class a_ObjClass)
    {
        _envVarsVector = a_EnvVarsVec;
        _lookupString = a_LookupString;
        _objClass = a_ObjClass;
    }

    public Object getEJB() throws NoServerAvailableException
    {
        
        try
        {
           //See if the server application was deployed as a local SSOServer
            Hashtable h = 
                (Hashtable)_envVarsVector.firstElement();
            String ssoServerMode = 
                (String)h.get("sso.server.mode");
            
            if("localSSOServer".equals(ssoServerMode))
            {
                //Server application seems to have deployed as localSSOServer, 
                //ie implementation objects as opposed to EJB's. Get the 
                //Implementation objects from the serverRegistry

                com.quaretec.shr.sso.service.ComponentRegistry compRegistry = 
                (com.quaretec.shr.sso.service.ComponentRegistry)
                    h.get(ServerAbstraction.SERVER_COMPONENT_REGISTRY);
            
                if(compRegistry == null)
                {
                    EpiException ee = new EpiException(
                        "EXP_SERVER_COMPONENT_REGISTRY_NULL_EXCEPTION", 
                        "The Server Component Registry could not be found. "+
                        "Client startup did not happen properly.",
                        SuggestedCategory.SSO, null, null);    
                    _log.error(ee);
                    throw new NoServerAvailableException(ee);                    
                }
                
                if(ROLE_ATTRIBUTES_IDENTIFIER.equals(_lookupString))
                {
                    return compRegistry.getRoleAttributeImplementation();
                }
                if(ROLE_MEMBERSHIP_SET_IDENTIFIER.equals(_lookupString))
                {
                    return compRegistry.getRoleMembershipSetImplementation();
                }
                if(ROLE_SET_IDENTIFIER.equals(_lookupString))
                {
                    return compRegistry.getRoleSetImplementation();
                }
                if(SSO_CLIENT_PROTOCOL_IDENTIFIER.equals(_lookupString))
                {
                    return new SSOClientProtocolImplementation();
                }
                if(USER_ATTRIBUTES_IDENTIFIER.equals(_lookupString))
                {
                    return compRegistry.getUserAttributeImplementation();
                }
                if(USER_AUTH_SESSION_HELPER_IDENTIFIER.equals(_lookupString))
                {
                    return compRegistry.getUserAuthSessionHelperImplementation();
                }
                if(USER_SET_IDENTIFIER.equals(_lookupString))
                {
                    return compRegistry.getUserSetImplementation();
                }                                
                if(USER_AUTH_IDENTIFIER.equals(_lookupString))
                {
                    return compRegistry.getUserAuthImplementation();
                }                
            }
            //Server application is not deployed as a localSSOServer, 
            //Need to lookup the EJB home
            String lookupStr = _lookupString;
            Object objref =  NamingService.lookup(lookupStr);

            if(objref == null){
                Object [] args = new Object[1];
                args[0] = _lookupString;
                EpiException ex=new EpiException("EXP_SERVERABS_NAMING_NULL",
                                                 "The naming Service returned a null object while looking up SSO reference {0}. Confirm that the SSO EJB's are deployed correctly in the appserver.",
                                                 SuggestedCategory.SSO,
                                                 args);
                _log.error(ex);
                throw  ex;
            }
            
            Object home = PortableRemoteObject.narrow(objref, _objClass);
            //call create() on the home
            Method method = home.getClass().getMethod("create", null);
            Object ejb = method.invoke(home, null);

            return ejb;
    } catch (Exception ge)
    {
      Object args[] = new Object[1];
      args[0] = _lookupString;
      EpiException ee = new EpiException("EXP_SERVERABS_NAMING_EXCEPTION",
                                        "The naming Service threw an exception " + 
                                        "while looking up SSO reference {0}. Confirm " + 
                                        "that the SSO EJB's are deployed correctly in " + 
                                        "the appserver.", 
                                        SuggestedCategory.SSO, ge, args);      
      _log.error(ee);
        
        throw new NoServerAvailableException(ee);
    }

  }

}
