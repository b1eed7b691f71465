/*
 * Builds a directory spec from a parameter table that names six provider classes: user
 * authentication, user set, role set, role membership, user attributes and role attributes. Each
 * class is created by reflection through its no-argument constructor, cast to PluginInitializer
 * and handed its own sub-table. The constructor fills the six fields in that fixed order; after
 * that the getters just return the stored instances, and the searchOrder overloads ignore their
 * argument. Failures are handled per provider: user authentication, role set and role membership
 * abort construction, while user set, user attributes and role attributes fall back to built-in
 * defaults.
 */
package com.quaretec.shr.sso.service.implementation.Plugin;

import com.quaretec.shr.sso.RoleAttributes;
import com.quaretec.shr.sso.RoleMembershipSet;
import com.quaretec.shr.sso.RoleSet;
import com.quaretec.shr.sso.UserAttributes;
import com.quaretec.shr.sso.UserAuth;
import com.quaretec.shr.sso.UserSet;
import com.quaretec.shr.sso.exception.SSORuntimeException;
import com.quaretec.shr.sso.service.IDirectorySpec;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.Hashtable;
import java.util.Iterator;

/**
 * Holds one provider per directory concern, fixed at construction; there are no setters, so
 * changing a provider means building a new spec from a new table.
 */
public class PluginDirectorySpec implements IDirectorySpec {
	/**
	 * Set only by the constructor and returned as they are by the getters, with no null check.
	 */
	private UserAuth _theUserAuth;
	private UserSet _theUserSet;
	private RoleSet _theRoleSet;
	private RoleMembershipSet _theRoleMembershipSet;
	private UserAttributes _theUserAttributes;
	private RoleAttributes _theRoleAttributes;

	/**
	 * Keys into the constructor's table whose values are fully qualified class names; each named
	 * class needs an accessible no-argument constructor and must extend PluginInitializer for the
	 * initialize cast to succeed.
	 */
	private static String USER_AUTH_IMPL = "plugin_user_auth_impl";
	private static String USER_SET_IMPL = "plugin_user_set_impl";
	private static String ROLE_SET_IMPL = "plugin_role_set_impl";
	private static String ROLE_MEMBERSHIP_IMPL = "plugin_role_membership_impl";
	private static String USER_ATTRIBUTES_IMPL = "plugin_user_attributes_impl";
	private static String ROLE_ATTRIBUTES_IMPL = "plugin_role_attributes_impl";
	
	/**
	 * Appended to a provider key to find that provider's own parameter table; for example,
	 * USER_SET_IMPL gives the key plugin_user_set_impl_param.
	 */
	public static String PARAM_PREFIX = "_param";

	private static ILoggerCategory _log =
		LoggerFactory.getInstance( PluginDirectorySpec.class );

	/**
	 * Both default to true and change only when the table holds an authn or authz entry; that
	 * entry must be a Boolean, or the cast throws ClassCastException, which the first block's
	 * catches do not handle.
	 */
	public boolean _onlyAuthenticate = true;
	public boolean _onlyAuthorize = true;


	/**
	 * Instantiates and initializes the plugin provider classes named in params.
	 * @param params
	 */
	public PluginDirectorySpec(java.util.Hashtable params)
	{
	    // Declared outside the try blocks so each catch can put the class name and parameter text
	    // into its message; all six blocks reuse both variables.
	    String className = null;
	    StringBuffer args = null;

		// User authentication is loaded first and has no fallback. A missing class, a failed
		// instantiation or illegal access is wrapped in SSORuntimeException, logged and thrown.
		// Other failures, such as a missing key (Class.forName(null) throws NullPointerException)
		// or a class that is not a UserAuth, are not caught and propagate unchanged.
		try {
			// authz sets _onlyAuthorize and authn sets _onlyAuthenticate; an absent key keeps the
			// default true.
			if (params.get("authz") != null) {
				_onlyAuthorize =
					((Boolean) params.get("authz")).booleanValue();
			}

			if (params.get("authn") != null) {
				_onlyAuthenticate =
					((Boolean) params.get("authn")).booleanValue();
			}

			className = (String) params.get(USER_AUTH_IMPL);
			_theUserAuth =
				(UserAuth) Class.forName(className).newInstance();

			// Stays null when nothing is stored under plugin_user_auth_impl_param, in which case
			// initialize is never called on this provider.
			Hashtable userAuthParams = null;
			if(params != null)
			{
			    Object userAuthParamObject = params.get(USER_AUTH_IMPL + PARAM_PREFIX);
			    if(userAuthParamObject != null)
			    {			              
			        userAuthParams = (Hashtable)params.get(USER_AUTH_IMPL + PARAM_PREFIX);
			    }				
			}

            String propertyName = null;
            String propertyValue = null;
            args = new StringBuffer();
            if(userAuthParams != null && userAuthParams.size() > 0)
            {
                Iterator iter = userAuthParams.keySet().iterator();
                while(iter.hasNext())
                {
                    propertyName = (String)iter.next();
                    propertyValue = null;
                    if(propertyValue != null)
                        propertyValue = (String)userAuthParams.get(propertyValue);
                    if(propertyName != null && propertyValue != null)
                    {
                        args.append("PropertyName = " + propertyName + "  ");
                        args.append("PropertyValue = " + propertyValue + "  ");
                    }
                }
            }
            
            // Reached only after instantiation has succeeded, so the logged class name is one that
            // loaded.
            _log.debug("LOG_SSO_PLUGIN_CLASSNAME_USERAUTH_1", "SSO plugin user authentication provider class is {0}", SuggestedCategory.SSO, className);
            _log.debug("LOG_SSO_PLUGIN_PARAMETERS_USERAUTH_2", "SSO plugin user authentication provider parameteres are {0}", SuggestedCategory.SSO, new Object[] {args.toString() });
            
			// Unlike the other five providers, this one is cast and initialized only when a
			// parameter table exists; when it is, a class that does not extend PluginInitializer
			// throws ClassCastException, which escapes uncaught.
			if(this._theUserAuth != null && userAuthParams != null)
				((PluginInitializer) _theUserAuth).initialize(userAuthParams);
		}
		catch(ClassNotFoundException cnfe)
		{
		    // args is still null here when Class.forName or newInstance failed, because the buffer
		    // is created after them; the message then carries null as its second argument.
		    SSORuntimeException ssoRuntimeException = new SSORuntimeException("EXP_ERROR_WHILE_PLUGIN_SSO_USERAUTH_INIT_19", "Error occurred while initializing the PluginSSO Provider for user authentication using class {0} and parameters {1} as class was not found", cnfe, new Object[] {className, (args != null ? args.toString() : null) });
		    _log.error(ssoRuntimeException);
		    throw ssoRuntimeException;			
		}
		catch(InstantiationException ie)
		{
		    SSORuntimeException ssoRuntimeException = new SSORuntimeException("EXP_ERROR_WHILE_PLUGIN_SSO_USERAUTH_INIT_20", "Error occurred while initializing the PluginSSO Provider for user authentication using class {0} and parameters {1} as class could not be instantiated", ie, new Object[] {className, (args != null ? args.toString() : null) });
		    _log.error(ssoRuntimeException);
		    throw ssoRuntimeException;			
		}
		catch(IllegalAccessException iea)
		{
		    SSORuntimeException ssoRuntimeException = new SSORuntimeException("EXP_ERROR_WHILE_PLUGIN_SSO_USERAUTH_INIT_21", "Error occurred while initializing the PluginSSO Provider for user authentication using class {0} and parameters {1}, as access to the class failed", iea, new Object[] {className,(args != null ? args.toString() : null) });
		    _log.error(ssoRuntimeException);
		    throw ssoRuntimeException;			
		}
													
		// Any user set failure, including a missing key, a wrong type or a failing initialize, is
		// logged and replaced by PluginUserSetImplementation, so construction goes on.
		try {    
			className = (String) params.get(USER_SET_IMPL);
			_theUserSet = (UserSet) Class.forName(className).newInstance();
			// May be null when no table is stored; it is passed to initialize unchanged, with no
			// null check.
			Hashtable userSetParams = (Hashtable) params.get(USER_SET_IMPL + PARAM_PREFIX);		

            String propertyName = null;
            String propertyValue = null;
            args = new StringBuffer();
            if(userSetParams != null && userSetParams.size() > 0)
            {
                Iterator iter = userSetParams.keySet().iterator();
                while(iter.hasNext())
                {
                    propertyName = (String)iter.next();
                    propertyValue = null;
                    if(propertyValue != null)
                        propertyValue = (String)userSetParams.get(propertyValue);
                    if(propertyName != null && propertyValue != null)
                    {
                        args.append("PropertyName = " + propertyName + "  ");
                        args.append("PropertyValue = " + propertyValue + "  ");
                    }
                }
            }
            
            
            _log.debug("LOG_SSO_PLUGIN_CLASSNAME_USERSET_4", "SSO plugin user set provider class is {0}", SuggestedCategory.SSO, className);
            _log.debug("LOG_SSO_PLUGIN_PARAMETERS_USERSET_5", "SSO plugin user set provider parameteres are {0}", SuggestedCategory.SSO, new Object[] {args.toString() });
            ((PluginInitializer) _theUserSet).initialize(userSetParams);
		}
		catch(Exception e)
		{
		    _log.error("EXP_ERROR_WHILE_PLUGIN_SSO_USERSET_INIT_6", "Error occurred while initializing the PluginSSO Provider for user set using class {0} and parameters {1}", SuggestedCategory.SSO, e, new Object[] {className, args.toString() });
		    // Overwrites any instance created before the failure; the default is never given a
		    // parameter table.
		    _theUserSet = new PluginUserSetImplementation();		            
		}
			
		// The role set is required. Any exception, including a missing key or a class that does
		// not extend PluginInitializer, is wrapped in SSORuntimeException and thrown, which stops
		// construction before the later providers are loaded.
		try {        
			className = (String) params.get(ROLE_SET_IMPL);
			_theRoleSet = (RoleSet) Class.forName(className).newInstance();
			Hashtable roleSetParams = (Hashtable) params.get(ROLE_SET_IMPL + PARAM_PREFIX);
			
				
            String propertyName = null;
            String propertyValue = null;
            args = new StringBuffer();
            if(roleSetParams != null && roleSetParams.size() > 0)
            {
                Iterator iter = roleSetParams.keySet().iterator();
                while(iter.hasNext())
                {
                    propertyName = (String)iter.next();
                    propertyValue = null;
                    if(propertyValue != null)
                        propertyValue = (String)roleSetParams.get(propertyValue);
                    if(propertyName != null && propertyValue != null)
                    {
                        args.append("PropertyName = " + propertyName + "  ");
                        args.append("PropertyValue = " + propertyValue + "  ");
                    }
                }
            }
            
            _log.debug("LOG_SSO_PLUGIN_CLASSNAME_ROLESET_7", "SSO plugin role set provider class is {0}", SuggestedCategory.SSO, className);
            _log.debug("LOG_SSO_PLUGIN_PARAMETERS_ROLESET_8", "SSO plugin role set provider parameteres are {0}", SuggestedCategory.SSO, new Object[] {args.toString() });
            ((PluginInitializer) _theRoleSet).initialize(roleSetParams);			
		}	
		catch(Exception e)
		{
		    SSORuntimeException ssoRuntimeException = new SSORuntimeException("EXP_ERROR_WHILE_PLUGIN_SSO_ROLESET_INIT_9", "Error occurred while initializing the PluginSSO Provider for role set using class {0} and parameters {1}", e, new Object[] {className, args.toString() });
		    _log.error(ssoRuntimeException);
		    throw ssoRuntimeException;
		}
			
		// Follows the same rule as the role set: any failure aborts construction, so user and role
		// attributes are never loaded.
		try {        
			className = (String) params.get(ROLE_MEMBERSHIP_IMPL);
			_theRoleMembershipSet = (RoleMembershipSet) Class.forName(className).newInstance();
			Hashtable rolMembershipParams = (Hashtable) params.get(ROLE_MEMBERSHIP_IMPL + PARAM_PREFIX);
			

         	String propertyName = null;
        	String propertyValue = null;
            args = new StringBuffer();
            if(rolMembershipParams != null && rolMembershipParams.size() > 0)
            {
                Iterator iter = rolMembershipParams.keySet().iterator();
                while(iter.hasNext())
                {
                    propertyName = (String)iter.next();
                    propertyValue = null;
                    if(propertyValue != null)
                        propertyValue = (String)rolMembershipParams.get(propertyValue);
                    if(propertyName != null && propertyValue != null)
                    {
                        args.append("PropertyName = " + propertyName + "  ");
                        args.append("PropertyValue = " + propertyValue + "  ");
                    }
                }
            }
            
            _log.debug("LOG_SSO_PLUGIN_CLASSNAME_ROLEMEMEBERSHIPSET_10", "SSO plugin role membership set provider class is {0}", SuggestedCategory.SSO, className);
            _log.debug("LOG_SSO_PLUGIN_PARAMETERS_ROLEMEMBERSHIPSET_11", "SSO plugin role membership set provider parameteres are {0}", SuggestedCategory.SSO, new Object[] {args.toString() });
			((PluginInitializer) _theRoleMembershipSet).initialize(rolMembershipParams);			
		}		
		catch(Exception e)
		{
		    SSORuntimeException ssoRuntimeException = new SSORuntimeException("EXP_ERROR_WHILE_PLUGIN_SSO_ROLEMEMBERSHIPSET_INIT_12", "Error occurred while initializing the PluginSSO Provider for role membership set using class {0} and parameters {1}", e, new Object[] {className, args.toString() });
		    _log.error(ssoRuntimeException);
		    throw ssoRuntimeException;			
		}
			
		// User attributes fall back like the user set: on any exception the error is logged and
		// PluginUserAttributesImplementation replaces whatever was created, without parameters.
		try {        
			className = (String) params.get(USER_ATTRIBUTES_IMPL);
			_theUserAttributes = (UserAttributes) Class.forName(className).newInstance();
			Hashtable userAttrParams = (Hashtable) params.get(USER_ATTRIBUTES_IMPL + PARAM_PREFIX);

			
        	String propertyName = null;
        	String propertyValue = null;
            args = new StringBuffer();
            if(userAttrParams != null && userAttrParams.size() > 0)
            {
                Iterator iter = userAttrParams.keySet().iterator();
                while(iter.hasNext())
                {
                    propertyName = (String)iter.next();
                    propertyValue = null;
                    if(propertyValue != null)
                        propertyValue = (String)userAttrParams.get(propertyValue);
                    if(propertyName != null && propertyValue != null)
                    {
                        args.append("PropertyName = " + propertyName + "  ");
                        args.append("PropertyValue = " + propertyValue + "  ");
                    }
                }
            }

			_log.debug("LOG_SSO_PLUGIN_CLASSNAME_USERATTRIBUTES_13", "SSO plugin user attributes provider class is {0}", SuggestedCategory.SSO, className);
			_log.debug("LOG_SSO_PLUGIN_PARAMETERS_USERATTRIBUTES_14", "SSO plugin user attributes  provider parameteres are {0}", SuggestedCategory.SSO, new Object[] {args.toString() });
			((PluginInitializer) _theUserAttributes).initialize(userAttrParams);									
		}
		catch(Exception e)
		{
		    _log.error("EXP_ERROR_WHILE_PLUGIN_SSO_USERATTRIBUTES_INIT_15", "Error occurred while initializing the PluginSSO Provider user attributes using class {0} and parameters {1}", e, new Object[] {className, args.toString() });
		    _theUserAttributes = new PluginUserAttributesImplementation();
		}

		// This is the last provider. A failure installs PluginRoleAttributesImplementation, whose
		// lookups all throw PluginMethodNotImplementedException; because initialize is not called
		// on it, its getParameter returns null.
		try {        
			className = (String) params.get(ROLE_ATTRIBUTES_IMPL);
			_theRoleAttributes = (RoleAttributes) Class.forName(className).newInstance();
			Hashtable roleAttrParams = (Hashtable) params.get(ROLE_ATTRIBUTES_IMPL + PARAM_PREFIX);
			

        	String propertyName = null;
        	String propertyValue = null;
            args = new StringBuffer();
            if(roleAttrParams != null && roleAttrParams.size() > 0)
            {
                Iterator iter = roleAttrParams.keySet().iterator();
                while(iter.hasNext())
                {
                    propertyName = (String)iter.next();
                    propertyValue = null;
                    if(propertyValue != null)
                        propertyValue = (String)roleAttrParams.get(propertyValue);
                    if(propertyName != null && propertyValue != null)
                    {
                        args.append("PropertyName = " + propertyName + "  ");
                        args.append("PropertyValue = " + propertyValue + "  ");
                    }
                }
            }

 			_log.debug("LOG_SSO_PLUGIN_CLASSNAME_ROLE_ATTRIBUTES_16", "SSO plugin role attributes provider class is {0}", SuggestedCategory.SSO, className);
			_log.debug("LOG_SSO_PLUGIN_PARAMETERS_ROLE_ATTRIBUTES_17", "SSO plugin role attributes  provider parameteres are {0}", SuggestedCategory.SSO, new Object[] {args.toString() });
           ((PluginInitializer) _theRoleAttributes).initialize(roleAttrParams);	
		}
		catch(Exception e)
		{
		    _log.error("EXP_ERROR_WHILE_PLUGIN_SSO_ROLE_ATTRIBUTES_INIT_18", "Error occurred while initializing the PluginSSO Provider role attributes using class {0} and parameters {1}", SuggestedCategory.SSO, e, new Object[] {className, args.toString() });
			_theRoleAttributes = new PluginRoleAttributesImplementation();			
		}					
	}

	/**
	 * Returns the instance stored by the constructor, which may be a fallback default rather than
	 * the configured class.
	 */
	public UserAuth getUserAuthImplementation()
	{
		return _theUserAuth;
	}

	public UserSet getUserSetImplementation()
	{
		return _theUserSet;
	}

	public RoleSet getRoleSetImplementation()
	{
		return _theRoleSet;
	}

	public RoleMembershipSet getRoleMembershipSetImplementation()
	{
		return _theRoleMembershipSet;
	}

	public UserAttributes getUserAttributeImplementation()
	{
		return _theUserAttributes;
	}

	public RoleAttributes getRoleAttributeImplementation()
	{
		return _theRoleAttributes;
	}

	/**
	 * searchOrder is ignored; each overload delegates to its no-argument form because this spec
	 * holds a single provider of each kind.
	 */
	public UserAuth getUserAuthImplementation(String searchOrder)
		{
		return getUserAuthImplementation();
		}

	public UserSet getUserSetImplementation(String searchOrder)
		{
		return getUserSetImplementation();
		}

	public RoleSet getRoleSetImplementation(String searchOrder)
		{
		return getRoleSetImplementation();
		}

	public RoleMembershipSet getRoleMembershipSetImplementation(
		String searchOrder)
		{
		return getRoleMembershipSetImplementation();
		}

	public UserAttributes getUserAttributeImplementation(String searchOrder)
		{
		return getUserAttributeImplementation();
		}

	public RoleAttributes getRoleAttributeImplementation(String searchOrder)
		{
		return getRoleAttributeImplementation();
		}
}
