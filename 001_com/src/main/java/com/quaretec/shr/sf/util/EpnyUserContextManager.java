/*
 * Manages a per-thread user context and answers identity questions through a single sign-on
 * service: session checks, user names, role names, profiles, and user and role attributes. A
 * static initializer reads configuration to decide whether SSO is disabled and, if it is not,
 * initializes a client registry from a client-keys file. The constructor separately finds a
 * server-side registry through JNDI. Role and attribute lookups try a copy stored in the calling
 * thread's context, then an optional shared cache, then the SSO provider, and write results back.
 * Cached entries in a context can be hashed with the server's shared secret and later verified,
 * which clears them on mismatch. With SSO disabled, most queries return null, an empty string or
 * false without contacting the provider.
 */
package com.quaretec.shr.sf.util;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.HelperBio;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.util.Cache;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.generated.np.ProfileRoleMapping;
import com.quaretec.shr.metadata.objects.generated.np.UserProfile;
import com.quaretec.shr.metadata.objects.permission.UserRole;
import com.quaretec.shr.sso.RoleAttributes;
import com.quaretec.shr.sso.RoleMembershipSet;
import com.quaretec.shr.sso.SessionID;
import com.quaretec.shr.sso.UserAttributes;
import com.quaretec.shr.sso.client.ComponentRegistry;
import com.quaretec.shr.sso.client.ConfigAdapter;
import com.quaretec.shr.sso.common.MD5SecureHash;
import com.quaretec.shr.sso.exception.InvalidRoleName;
import com.quaretec.shr.sso.exception.InvalidSession;
import com.quaretec.shr.sso.exception.InvalidUser;
import com.quaretec.shr.sso.exception.NoServerAvailableException;
import com.quaretec.shr.sso.exception.SSOException;
import com.quaretec.shr.sso.exception.SessionExpired;
import com.quaretec.shr.util.algorithm.StringAlgorithms;
import com.quaretec.shr.util.config.ConfigService;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.naming.NamingService;
import com.quaretec.shr.util.profiling.PerfMonitor;
import com.calravio.cs.sf.util.AttributesForRole;
import com.calravio.cs.sf.util.AttributesForUser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Serializable;
import java.rmi.RemoteException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.Stack;

import javax.naming.Context;

/**
 * Instances carry no fields of their own: all state is static or held per thread, so separate
 * instances see the same registries, caches and thread contexts.
 */
public class EpnyUserContextManager
{
	
	/**
	 * Configuration category and key whose value names the client-keys file that SSOConfigAdapter
	 * reads when SSO is enabled.
	 */
	private static final String CONFIG_CATEGORY = "ServiceManager";
	private static final String SSO_KEYS_FILE_NAME = "sso-keys-filename";
	
	/**
	 * Configuration category and key for the pass-through switch. Boolean.valueOf treats anything
	 * other than a case-insensitive "true", including a missing value, as false, so SSO stays
	 * enabled by default.
	 */
	private static final String SSO_DISABLED_CATEGORY = "FrontEnd";
	private static final String SSO_DISABLED_PARAM = "sso-passthru-enabled";
	
	/**
	 * Integer keys under which the three cached holders are stored in the user context. As Integer
	 * objects they can never equal the String keys, such as "tracingInfo", that share the same
	 * context.
	 */
	private static final Integer SSO_ROLES = new Integer( 76298 );
	private static final Integer SSO_USER_ATTRIBUTES = new Integer( 702911 );
	private static final Integer SSO_ROLE_ATTRIBUTES = new Integer( 700108 );
	
	private static ILoggerCategory _log = LoggerFactory.getInstance( EpnyUserContextManager.class );
	/**
	 * The current thread's user context. ThreadLocalContext gives each new thread a fresh
	 * EpnyUserContextImpl and decides what a child thread inherits.
	 */
	private static final InheritableThreadLocal _context = new ThreadLocalContext();
	/**
	 * Per-thread Stack of saved contexts. With the default InheritableThreadLocal behaviour a
	 * child thread receives the parent's Stack object itself, so pushes and pops in either thread
	 * act on the same stack until one of them calls set.
	 */
	private static final InheritableThreadLocal _oldContext = new InheritableThreadLocal();

	/**
	 * Client-side registry that lends SessionID, RoleMembershipSet, UserAttributes and
	 * RoleAttributes objects. Each borrowed object is handed back through the matching release
	 * method in a finally block.
	 */
	private static ComponentRegistry _ssoComponentRegistry = new ComponentRegistry();
	/**
	 * Server-side registry found through JNDI by initSSO. It supplies the shared secret for all
	 * hashing and the implementations used by getUsersForProfile, and it stays null until a lookup
	 * succeeds.
	 */
	private static com.quaretec.shr.sso.service.ComponentRegistry _ssoServer;
	private static boolean _bSSODisabled;
	/**
	 * Read once from a JVM system property via Boolean.getBoolean. When true, the shared role,
	 * user-attribute and role-attribute caches are skipped, but values are still stored in and
	 * read from the thread's user context.
	 */
	private static final boolean DISABLE_ROLE_CACHE = Boolean.getBoolean("Cache.SF.disableRoleCache");
	
	/**
	 * A single hasher shared by every thread and instance for the role, attribute and identifier
	 * hashes.
	 */
	private static MD5SecureHash _theHash = new MD5SecureHash();
	

	/**
	 * Runs once when the class loads. Any failure, including a missing keys-file name, is logged
	 * rather than thrown, so the class still loads with an uninitialized client registry while SSO
	 * stays enabled.
	 */
	static
	{
			String ssoPassThru = ConfigService.getInstance().safeGetProperty(SSO_DISABLED_CATEGORY, SSO_DISABLED_PARAM );
			_bSSODisabled = Boolean.valueOf(ssoPassThru).booleanValue();
			if (!_bSSODisabled) {
                 		try {
			        		String clientKeysFileName = ConfigService.getInstance().safeGetProperty( CONFIG_CATEGORY, SSO_KEYS_FILE_NAME );
				// Null and empty names are rejected before SSOConfigAdapter is built. The
				// EpiException thrown here lands in the catch below and is logged.
				if ((clientKeysFileName == null) || (clientKeysFileName.length() == 0)) {
					throw new EpiException( "EXP_SF_SSO_ERR_INIT_CLIENT_KEYS", "No SSO Client keys are specified" );
				}
				SSOConfigAdapter cfa = new SSOConfigAdapter( clientKeysFileName );
				_ssoComponentRegistry.initialize( cfa );
			} catch (Throwable t) {
				_log.error( new EpiException( "EXP_SF_SSO_INIT_COMP_REG",
				                               "SSO ComponentRegistry could not be initialized", 
				                               SuggestedCategory.SERVICE_FRAMEWORK, t ) );
			}
		}
	}
	
		
	/**
	 * Package-private access to the client registry shared by all instances.
	 */
	ComponentRegistry getSSOComponentRegistry()
	{
		return _ssoComponentRegistry;
	}

	//Constructor
	public EpnyUserContextManager()
	{
		// Every construction calls initSSO, but it only performs the JNDI lookup while the server
		// registry is still null.
		this.initSSO();
	}

	public void setIsEJBContainer(boolean fIsEJBContainer)
	{
		// Stored in the current thread's context, so it affects only this thread and any child
		// thread sharing the same context object.
		getUserContext().put("isEJBContainer", new Boolean(fIsEJBContainer));
	}

	public boolean isEJBContainer()
	{
		// A missing entry compares unequal to Boolean.TRUE, so the default is false.
		return (Boolean.TRUE.equals(getUserContext().get("isEJBContainer")));
	}

	/**
	 * Determines whether running in portal container.
	 * @return true if running in portal container, else false.
	 */
	public boolean isPortalRequest()
	{
		// A missing "portalrequest" entry yields false. When it is true, role and attribute
		// lookups call the provider with the extra "PORTAL" argument.
		return Boolean.TRUE.equals(getUserContext().get("portalrequest"));
	}

	/**
	 * Sets the SSO handle associated with this caller
	 * @param handle
	 */
	public void setSecurityHandle( Serializable handle )
	{
		getUserContext().setSecurityHandle( handle );
	}

	/**
	 * Retrieves the SSO handle associated with this caller
	 */
	public Serializable getSecurityHandle()
	{
		return getUserContext().getSecurityHandle();
	}

	/**
	 * Asks the provider which user owns the given session token. The token is cast to String. Any
	 * Throwable, including a failed cast or an invalid session, yields an empty string, the same
	 * value returned when SSO is disabled. The borrowed SessionID is released in every case.
	 */
	protected String getUserName( Serializable token  )
	{
		if( _bSSODisabled ) {
			return "";
		}
		SessionID sessionId = _ssoComponentRegistry.getSessionID();
		try {
			return sessionId.getSessionUserID( (String) token );
		} catch (Throwable t) {
			return "";
		} finally {
			_ssoComponentRegistry.releaseSessionID( sessionId );
		}
	}

	/**
	 * Returns the name held in the thread's context without contacting the provider. An empty
	 * string stands for disabled SSO or a context set to null.
	 */
	public String getUserName()
	{
		if (_bSSODisabled || getUserContext() == null) {
			return "";
		}
		return getUserContext().getUserName();
	}

	/**
	 * The result of isSessionValid is not used. An invalid or expired token is reported only
	 * through the declared exceptions, which propagate after the SessionID is released. With SSO
	 * disabled, every token passes.
	 */
	public void checkSSOAuthentication( String ssoToken ) throws InvalidSession, SessionExpired
	{
		if (_bSSODisabled) {
			return;
		}
		SessionID sessionId = _ssoComponentRegistry.getSessionID();
		try {
			sessionId.isSessionValid(ssoToken);
		} finally {
			_ssoComponentRegistry.releaseSessionID(sessionId);
		}
	}

	/**
	 * Resolves the current thread's user name and returns that user's SSO role names. It returns
	 * null when SSO is disabled, the name is empty or no roles could be fetched.
	 */
	public String[] getAllRolesForCurrentUser()
	{
		if( _bSSODisabled ) {
			return null;
		}
		String userId = getUserName();
		return getAllRolesForUserId( userId, false );
	}

	/**
	 * Roles for any user, still resolved through the current thread's context. That context only
	 * serves as a cache when its user name equals userId.
	 */
	public String[] getAllRolesForUserId( String userId )
	{
		return getAllRolesForUserId( userId, true );
	}

	/**
	 * Lists profile names from metadata, whether or not SSO is disabled.
	 */
	public String[] getAllOAProfiles()
	{
		Metadata meta 								= null;
		UserProfile[] userProfiles 	= null;
		String[] profileNames				= null;
		ArrayList profiles 					= new ArrayList();

		meta = Metadata.getInstance();
		userProfiles = meta.getMetaFactory().getUserProfileFactory().getAll();

		if(userProfiles != null) 
		{
			for (int pCount = 0; pCount < userProfiles.length ; pCount++) 
			{
				// A profile is kept when its mask is null, whatever its name, or when the mask is
				// not 1 and the name is not "Nobody" in any case. For example, mask null with name
				// "Nobody" is kept, mask 0 with "Sales" is kept, mask 1 is dropped, and mask 0
				// with "NOBODY" is dropped.
				if( (userProfiles[pCount].getMaskedAttributes() == null) || 
					( (userProfiles[pCount].getMaskedAttributes().intValue() != 1 )   && 
					  !(userProfiles[pCount].getUserProfileName().equalsIgnoreCase("Nobody")) )
				)
				{
					profiles.add( userProfiles[pCount].getUserProfileName());
				}
			}
		}

		// An empty result gives a zero-length array, never null.
		profileNames = new String[profiles.size()];
		profileNames = (String[]) profiles.toArray(profileNames);
		
		profiles 		= null;
		userProfiles= null;
		meta				= null;
		
		return profileNames;
	}

	/**
	 * Collects every user who holds any SSO role mapped to the profile. Results go into a HashSet,
	 * so a user in several roles appears once and the order of the returned array is not defined.
	 * Each role is queried separately, and a failure for one role is logged while the rest
	 * continue. Returns null when SSO is disabled, the name is null or empty, the profile does not
	 * exist, or the profile is masked.
	 */
	public String[] getUsersForProfile( String profileName , boolean includeSSOUsers )
	{
		Metadata meta 								= null;
		
		ArrayList ssoRoles 						= new ArrayList();
		HashSet usersSet							= new HashSet();

		if (_bSSODisabled || profileName == null || "".equals( profileName )) {
			return null;
		}

		meta = Metadata.getInstance();

		UserProfile up = 
			meta.getMetaFactory().getUserProfileFactory().getByUserProfileName( profileName );

		if(up == null)
		{
			_log.error("EXP_GET_USERFORPROFILE_INVALID_PROFILE_NAME", "Invalid UserProfile Name {0}", SuggestedCategory.METADATA, new Object[]{profileName} );
			return null;
		}
		
		// Here a null mask never blocks the profile. A non-null mask rejects it when the mask is 1
		// or the name is "Nobody" ignoring case, matching the filter in getAllOAProfiles.
		if(up.getMaskedAttributes() != null && (up.getMaskedAttributes().intValue() == 1  || 
				up.getUserProfileName().equalsIgnoreCase("Nobody")) )
		{
			_log.error("EXP_GET_USERFORPROFILE_MASKED_PROFILE_NAME", "UserProfile {0} is Masked. Does not allow users to be associated to it.", SuggestedCategory.METADATA, new Object[]{profileName} );
			return null;
		}

		ProfileRoleMapping[] prm = meta.getMetaFactory().getProfileRoleMappingFactory().
															getByUserProfileId( up.getID() );

		// Each mapping adds its role's SSO role name to a plain list, so a role mapped twice is
		// queried twice, though its users still appear once in the set.
		for (int roleCount = 0; roleCount < prm.length ; roleCount++) 
		{
			ssoRoles.add( prm[roleCount].getUserRole().getSsoRoleName() );
		}

		// Uses the server-side registry rather than the client registry, so initSSO must have
		// succeeded before this call.
		RoleMembershipSet rms = _ssoServer.getRoleMembershipSetImplementation();

		for (int ssoRoleCount = 0; ssoRoleCount < ssoRoles.size() ; ssoRoleCount++)
		{
			String roleName = "";

			try
			{
			 	roleName = (String) ssoRoles.get(ssoRoleCount);

				String[] users = null;
				users          = rms.getAllUsersForRoleName( roleName );

				if(users != null)
				{
					for (int userCount = 0; userCount < users.length; userCount++)
					{
						usersSet.add( users[userCount] );
					}
				}
			}
			catch( NoServerAvailableException e )
			{
				_log.error("EXP_GET_USERFORPROFILE_FAILED_CONNECT_SSO", "Unable to connect SSO Server ", e );
			}
			catch( InvalidRoleName e )
			{
				_log.error("EXP_GET_USERFORPROFILE_INVALID_ROLE_NAME", "Invalid Given SSO Role Name {0}", SuggestedCategory.SSO, e.getErrorArguments() );
			}
			catch( com.quaretec.shr.sso.InvalidRoleName e )
			{
				_log.error("EXP_GET_USERFORPROFILE_INVALID_ROLE_NAME", "Invalid Given SSO Role Name {0}", SuggestedCategory.SSO, new String[]{roleName} );
			}
			catch( RemoteException e )
			{
				_log.error("EXP_GET_USERFORPROFILE_SERVER_ERROR", "Remote Exception ", e );
			}
		}
			
		UserAttributes userAttrImpl = _ssoServer.getUserAttributeImplementation();

		for (int ssoRoleCount = 0; ssoRoleCount < ssoRoles.size() ; ssoRoleCount++)
		{
			String userName = "";

			try
			{
				userName = (String) ssoRoles.get(ssoRoleCount);

				userAttrImpl.getUserAttributes(userName, new String[]{ "userName"} );

				if( !usersSet.contains ( userName ) )
				{
					usersSet.add( userName );
				} 
			} 
			catch( InvalidUser ivExp )
			{
			} 
			catch ( com.quaretec.shr.sso.InvalidUser invalidUserExp ) 
			{
			}
			catch( NoServerAvailableException e )
			{
				_log.error("EXP_GET_USERFORPROFILE_FAILED_CONNECT_SSO", "Unable to connect SSO Server ", e );
			}
			
			catch( RemoteException e )
			{
				_log.error("EXP_GET_USERFORPROFILE_SERVER_ERROR", "Remote Exception ", e );
			}
		}

		// toArray fills the sized array in place. An empty set gives a zero-length array.
		String[] users = new String[usersSet.size()];
		users = (String[]) usersSet.toArray(users);
		
		
		// When SSO-only users are excluded, the list is narrowed to names that have a row in the
		// user_data table, using the single OR query in getUsersInOA.
		if (!includeSSOUsers) {
			
			ArrayList oaUsers = new ArrayList();
			
			oaUsers = this.getUsersInOA ( users );
			
			users = null;
			users = new String[ oaUsers.size() ];
			users = (String[]) oaUsers.toArray( users );
		}
		
		return users;
	}

	/**
	 * Profile names for any user. With allowForOAUserOnly set, a user without a user_data row, or
	 * one whose lookup fails, gets null instead of a profile list.
	 */
	public String[] getAssociatedUserProfilesForUserId( String userId , boolean allowForOAUserOnly)
	{
		EpnyRolesForUser epnyAppRoles = null;
		List userProfiles = null;
		EpnyUserContext euc = getUserContext();

		// getUserContext only returns null after setUserContext(null). That case and an empty
		// userId both give null.
		if (_bSSODisabled || userId == null || "".equals( userId ) || euc == null ) {
			return null;
		}

		if( !allowForOAUserOnly )
		{
			epnyAppRoles = getRoleListForUser( euc, userId );
		}
		else
		{
			epnyAppRoles = ( this.isUserExistInOA( userId )) ? getRoleListForUser( euc, userId ) : null;
		}
		
		if( epnyAppRoles != null ) 
		{
			userProfiles = epnyAppRoles.getProfileNameList();
		}
		
		return getUserProfiles( userProfiles );
	}

	public String[] getAssociatedUserProfilesForCurrentUser()
	{
		EpnyRolesForUser epnyAppRoles = null;

		List userProfiles 						= null;
		EpnyUserContext euc 					= getUserContext();
		// The user comes from the context itself, so the roles stored in that context are always
		// usable for this lookup.
		String userId 								=	(euc != null ) ?  euc.getUserName() : null;
		
		if (_bSSODisabled || userId == null || "".equals( userId ) || euc == null ) 
		{
			return null;
		}
		
		epnyAppRoles = getRoleListForUser( euc, userId );

		if(epnyAppRoles != null) 
		{
			userProfiles = epnyAppRoles.getProfileNameList();
		}

		return getUserProfiles( userProfiles );
	}

	/**
	 * Copies the list into an array of the same length. A null list gives null, and an empty list
	 * gives a zero-length array. A non-String element fails with ClassCastException.
	 */
	private String[] getUserProfiles( List Profiles )
	{
		String[] userProfiles 				= null;

		if( Profiles != null ) 
		{
			userProfiles = new String[Profiles.size()];

			for (int userProfileCount = 0; userProfileCount < userProfiles.length ; userProfileCount++) 
			{    
				userProfiles[userProfileCount] = (String) Profiles.get(userProfileCount);
			}
		}

		return userProfiles;
	}

	/**
	 * Uses the same gating as getAssociatedUserProfilesForUserId, but returns the names of the
	 * UserRole objects in the user's role list.
	 */
	public String[] getOAUserRolesForUserId( String userId , boolean allowForOAUserOnly)
	{
		EpnyRolesForUser epnyAppRoles = null;
		UserRole[] epnyUserRoles = null;
		EpnyUserContext euc = getUserContext();

		if (!_bSSODisabled && userId != null && !"".equals( userId ) && euc != null ) {
			
			if( !allowForOAUserOnly )
			{
				epnyAppRoles = getRoleListForUser( euc, userId );
			}
			else
			{
				epnyAppRoles = ( this.isUserExistInOA( userId )) ? getRoleListForUser( euc, userId ) : null;
			}
			
			if(epnyAppRoles != null) 
			{
				epnyUserRoles = epnyAppRoles.getUserRoles();
			}
			return getOAUserRoles( epnyUserRoles );
		}
		
		return null;
	}

	public String[] getOAUserRolesForCurrentUser()
	{
		EpnyRolesForUser epnyAppRoles = null;
		UserRole[] epnyUserRoles 			= null;
		EpnyUserContext euc 					= getUserContext();
		String userId							  =	(euc != null ) ?  euc.getUserName() : null;

		if (_bSSODisabled || userId == null || "".equals( userId ) || euc == null ) {
			return null;
		}

		epnyAppRoles = getRoleListForUser( euc, userId );

		if(epnyAppRoles != null) 
		{
			epnyUserRoles = epnyAppRoles.getUserRoles();
		}

		return getOAUserRoles( epnyUserRoles );
	}

	/**
	 * Maps each UserRole to getName, whereas isCallerInRole compares against getSSORoleName. A
	 * null input gives null.
	 */
	private String[] getOAUserRoles( UserRole[] userRoles )
	{
		String[] appRoles 					 =  null;

		if(userRoles != null) 
		{
			appRoles = new String[userRoles.length];

			for (int userRoleCount = 0; userRoleCount < userRoles.length ; userRoleCount++) 
			{
				appRoles[userRoleCount] = userRoles[userRoleCount].getName();
			}
		}

		return appRoles;
	}

	/**
	 * Returns true only when UserDataBio returns a row for the id. A lookup error is logged and
	 * reported as false, the same as a missing user.
	 */
	private boolean isUserExistInOA( String userID )
	{

		try
		{
			UserDataBio userBio = UserDataBio.getUserDataBio( userID );
		
			if( userBio != null ) {
				_log.debug("LOG_EPNYUSERCONTEXTMGR_USER_IN_OA", "User " + userID + "  Found in OA", -1L );
				return true;
			} 
		}
		catch( EpiException e )
		{
			_log.error("EXP_VERIFYING_USER_IN_OP_DB","Error verifying User "+ userID +" In OP_DB", e );
			return false;
		}

		_log.debug("LOG_EPNYUSERCONTEXTMGR_USER_NOT_IN_OA", "User " + userID + " Not Found in OA", -1L );
		return false;
	}

	/**
	 * Narrows the given names to those that have a user_data row, using one query whose user_name
	 * condition ORs all of them together. The returned names are read back from the rows, so their
	 * order and spelling follow the table, not the input.
	 */
	private ArrayList getUsersInOA ( String[] users )
	{
		BioService bs 	 = null;
		ArrayList oaUsers = new ArrayList();
		BioCollection bc = null;
		try
		{
			bs = BioServiceUtil.getBioService();

			UnitOfWork uow = bs.getUnitOfWork();                        
			HelperBio userDataHelperBio = uow.createHelperBio( "user_data" );

			for(int count=0; count < users.length; count++)
			{
				oaUsers.add( users[count] );
			}

			userDataHelperBio.setForOr( "user_name", oaUsers );

			bc = uow.findByQuery( userDataHelperBio.getQuery() );

				// The list that held the query values is replaced, so only names found in the
				// table are returned.
				oaUsers = null;
				oaUsers = new ArrayList();

			if(bc != null && bc.size() > 0) 
			{
				// Each element of bios is itself an Object array whose first slot holds the row's
				// Bio.
				Object[] bios = bc.getAttributes(new String [] {"Bio"}, -1, 1);

				if(bios != null) 
				{
					Bio userBio 		= null;
					String userName 	= null;

					for (int bcCount = 0; bcCount < bios.length ; bcCount++) 
					{
						userBio = (Bio)((Object [])bios [bcCount]) [0];
						userName = (String)userBio.get("user_name");
						oaUsers.add( userName );
						_log.debug("LOG_EPNYUSERCONTEXTMGR_FILTER_USERS_IN_OA", "User " + userName + "  Found in OA", -1L );
					}
				}
			} 
		} catch ( EpiException e ) {
			_log.error("EXP_FILTER_USER_IN_OP_DB","Error Filtering Users In OP_DB", e );
		} finally {
			bc = null;
			// cleanup runs in the finally block after both a successful query and an EpiException.
			bs.cleanup();
		}

		return oaUsers;
	}

	/**
	 * Looks the roles up through the current thread's context.
	 */
	private String[] getAllRolesForUserId( String userId, boolean fDelegated )
	{
		return getAllRolesForUserContext( getUserContext(), userId, fDelegated );
	}

	/**
	 * Uses the given context's own user name, so euc must not be null: it is dereferenced before
	 * any null check.
	 */
	public String[] getAllRolesForUserContext( EpnyUserContext euc )
	{
		return getAllRolesForUserContext( euc, euc.getUserName(), true );
	}

	private String[] getAllRolesForUserContext( EpnyUserContext euc, String userId, boolean fDelegated )
	{
		// Null is returned for disabled SSO, a null or empty user id, or a null context.
		if (_bSSODisabled || userId == null || "".equals( userId ) || euc == null ) {
			return null;
		}
		String[] roles = getAllRolesForUserIdHelper( euc, userId );
		return roles;
	}

	protected EpnyRolesForUser getRoleListForUser( String userId )
	{
		return getRoleListForUser( getUserContext(), userId );
	}

	/**
	 * Three-level lookup: first the roles stored in the context (only when euc belongs to userId),
	 * then the shared role cache keyed by userId unless it is disabled, then the SSO provider. A
	 * shared-cache hit is returned without being copied into the context. A provider result with a
	 * non-null SSO role array is written to the context and, when enabled, to the shared cache;
	 * otherwise nothing is stored and the next call asks the provider again.
	 */
	protected EpnyRolesForUser getRoleListForUser(EpnyUserContext euc,
			String userId) {
		EpnyRolesForUser roleList = getCachedRoles( euc, userId );
		if ( roleList == null ) {
			Cache roleCache = null;
			if( !DISABLE_ROLE_CACHE ) {
				roleCache = CacheHelper.getInstance().getRoleCache();
				_log.debug( "LOG_EPNYUSERCONTEXTMGR_IDFORCACHE", "id for cache is " + userId,
				SuggestedCategory.SSO );

				roleList = (EpnyRolesForUser) roleCache.get( userId );

				if( roleList != null ) {
					String[] ssoRoles = roleList.getSSORoles();
					for( int j = 0; j < ssoRoles.length; j++ ) {
						_log.debug( "LOG_EPNYUSERCONTEXTMGR_SSOROLEINROLELIST", "sso role in role list is "+ ssoRoles[j], -1L );
					}
					UserRole[] userRoles = roleList.getUserRoles();
					if( userRoles != null ) {
						for( int i = 0; i < userRoles.length; i++ ) {
							_log.debug( "LOG_EPNYUSERCONTEXTMGR_USERROLENAME","user role name is " + userRoles[i],-1L );
						}
					} else {
						_log.debug( "LOG_EPNYUSERCONTEXTMGR_USERROLESEMPTY", "user roles empty", -1L );
					}
				} else {
					_log.debug( "LOG_EPNYUSERCONTEXTMGR_USERROLELISTEMPTY", "user role list is empty", -1L );
				}
			}
			if( roleList == null ) {
				try {
					_log.debug( "LOG_NO_CACHE_ROLES_FOUND","No cached sso roles found", SuggestedCategory.SSO );
					String[] ssoRoles;
					// A handle of -1 means profiling is off, and stopEvent is only called with a
					// real handle.
					int pmonHandle = PerfMonitor.isEnabled() ? PerfMonitor.startEvent(EpnyUserContextManager.class,	"Get sso roles") : -1;
					try {
						RoleMembershipSet set = _ssoComponentRegistry.getRoleMembershipSet();
						try {
							_log.debug( "LOG_GETTING_ROLES_1", "Getting roles from the underlying sso provider implementation",SuggestedCategory.SSO );
							// Portal requests pass "PORTAL" as an extra argument to the provider.
							if( isPortalRequest() ) {
								ssoRoles = set.getAllRolesForUserID( userId, "PORTAL" );
							}
							else {
								ssoRoles = set.getAllRolesForUserID( userId );
							}
							String arg = null;
							// makeInClause only formats the roles for the debug message. Null or
							// empty roles log null.
							if (ssoRoles != null && ssoRoles.length > 0) {
								arg = StringAlgorithms.makeInClause(ssoRoles);
							}
							_log.debug( "LOG_GETTING_ROLES_2","Roles got from the underlying sso provider implementation are {0}",SuggestedCategory.SSO, new Object[]{ arg} );
						} catch( NoServerAvailableException nsae ) {
							_log.error( nsae );
							ssoRoles = null;
						} finally {
							_ssoComponentRegistry.releaseRoleMembershipSet( set );
						}
					} finally {
						if( pmonHandle != -1 ) {
							PerfMonitor.stopEvent( pmonHandle,null, null );
						}
					}

					// Built even when ssoRoles is null. Such a list is returned to the caller but
					// skipped by both stores below.
					roleList = new EpnyRolesForUser( userId, ssoRoles );

					if (roleList != null && roleList.getSSORoles() != null) {
						String arg = StringAlgorithms.makeInClause(roleList.getSSORoles());
						_log.debug( "LOG_GETTING_ROLES_3","Putting the roles got from the underlying sso provider implementation which are {0} in cache",SuggestedCategory.SSO, new Object[]{ arg} );

						if( roleList != null ) {
							String[] ssoRoles1 = roleList.getSSORoles();
							for( int j = 0; j < ssoRoles1.length; j++ ) {
								_log.debug( "LOG_EPNYUSERCONTEXTMGR_SSOROLEINROLELIST", "sso role in role list is "+ ssoRoles1[j], -1L );
							}
							UserRole[] userRoles = roleList.getUserRoles();
							if( userRoles != null ) {
								for( int i = 0; i < userRoles.length; i++ ) {
									_log.debug( "LOG_EPNYUSERCONTEXTMGR_USERROLENAME","user role name is " + userRoles[i],-1L);
								}
							} else {
								_log.debug( "LOG_EPNYUSERCONTEXTMGR_USERROLESEMPTY", "user roles empty", -1L );
							}
						} else {
							_log.error( "LOG_EPNYUSERCONTEXTMGR_USERROLELISTEMPTY", "user role list is empty", -1L );
						}
						// putCachedRoles writes only when the context's user name equals the
						// list's user name, and then hashes the new entry.
						putCachedRoles( euc, roleList );
					}
					if (!DISABLE_ROLE_CACHE && roleList != null && roleList.getSSORoles() != null) {

						if( roleList != null ) {
							String[] ssoRoles1 = roleList.getSSORoles();
							for( int j = 0; j < ssoRoles1.length; j++ ) {
								_log.debug( "LOG_EPNYUSERCONTEXTMGR_SSOROLEINROLELIST", "sso role in role list is "+ ssoRoles1[j], -1L );
							}
							UserRole[] userRoles = roleList.getUserRoles();
							if( userRoles != null ) {
								for( int i = 0; i < userRoles.length; i++ ) {
									_log.debug( "LOG_EPNYUSERCONTEXTMGR_SSOROLENAME","user role name is " + userRoles[i],-1L);
								}
							} else {
								_log.debug( "LOG_EPNYUSERCONTEXTMGR_USERROLESEMPTY", "user roles empty", -1L );
							}
						} else {
							_log.error( "LOG_EPNYUSERCONTEXTMGR_USERROLELISTEMPTY", "user role list is empty", -1L );
						}
						// roleCache is non-null here because the same DISABLE_ROLE_CACHE test
						// guarded its assignment above.
						roleCache.add( userId, roleList );
					}
				} catch( Exception ex ) {
					_log.debug( "EXP_NO_SSO_ROLES","Could not get roles for user id <{0}>.  Returning no roles.", ex, new String[] { userId });
				}
			} else {
				_log.debug( "LOG_CACHE_ROLES_FOUND", "SSO roles found in the cache", SuggestedCategory.SSO );
				if (roleList != null && roleList.getSSORoles() != null) {
					_log.debug( "LOG_GETTING_ROLES_4", "Roles got from the cache are {0}",SuggestedCategory.SSO, new Object[]{ StringAlgorithms.makeInClause(roleList.getSSORoles()) } );		
				}
			}
		}
		return roleList;
	}

	private String[] getAllRolesForUserIdHelper( EpnyUserContext euc, String userId)
	{
		EpnyRolesForUser usrroles = getRoleListForUser(euc, userId);
		if (usrroles != null )
		{
			return usrroles.getSSORoles();
		}
		return null;
	}
	
	/**
	 * Returns the context-stored roles only when the context's user name equals userId exactly.
	 * The comparison is case-sensitive, so a context for "user1" misses a request for "User1". The
	 * roles may be null after verifyCachedRolesHash cleared them, which sends the caller on to the
	 * shared cache and the provider.
	 */
	private EpnyRolesForUser getCachedRoles( EpnyUserContext ctx, String userId)
	{
		if (ctx != null && ctx.getUserName() != null && ctx.getUserName().equals(userId))
		{
			CachedRoles cr = ( CachedRoles)(ctx.get( SSO_ROLES ) );

			if( cr != null )
			{
				return cr.roles;
			}
		}
		return null;
	}
	
	/**
	 * roles must be non-null. A matching call replaces any previous entry with a fresh holder
	 * whose hash is null, then hashes it at once, so a refreshed role list never keeps an old
	 * hash.
	 */
	private void putCachedRoles( EpnyUserContext ctx, EpnyRolesForUser roles)
	{
		if (ctx != null && ctx.getUserName() != null && ctx.getUserName().equals(roles.getUserName()))
		{
			CachedRoles cr = new CachedRoles();
			cr.roles = roles;
			ctx.put( SSO_ROLES, cr );
			hashCachedRoles(ctx);
		}
	}

	/**
	 * @param ctx
	 * Compute the hash of the roles in the EpnyUserContext, keyed with the
	 * SSO server's shared secret.
	 */
	public void hashCachedRoles( EpnyUserContext ctx )
	{
		if( ctx != null )
		{
			Object key = SSO_ROLES;
			CachedRoles cr = (CachedRoles)(ctx.get( key ));
			// Hashes only once per holder, because an existing hash is kept, and only for a
			// non-empty role array, so an empty role list is never hashed. A
			// GeneralSecurityException leaves the hash null, which verifyCachedRolesHash later
			// treats as a mismatch.
			if( ( cr != null ) && ( cr.hash == null ) && ( cr.roles != null ) && cr.roles.getSSORoles().length > 0 )
			{
				try
				{
					// _ssoServer must have been set by a successful initSSO, because its shared
					// secret keys the hash.
					cr.hash = _theHash.secureHash( cr.roles.getSSORoles(), _ssoServer.getSharedSecret() );
					if( _log.isDebugEnabled() )
					{
						_log.debug( "LOG_HASHING_SSO_ROLES", "Done hashing SSO roles in EpnyUserContext", 0L );
					}
				}
				catch( GeneralSecurityException e )
				{
					_log.debug( "EXP_HASHING_SSO_ROLES", "Error hashing SSO roles in EpnyUserContext", e );
				}
			}
		}
	}

	/**
	 * @param ctx
	 * Verify the roles in the EpnyUserContext against their stored hash.
	 * If they are not verified, the cached roles are cleared.
	 */
	public void verifyCachedRolesHash( EpnyUserContext ctx )
	{
		if( ctx != null )
		{
			Object key = SSO_ROLES;
			CachedRoles cr = (CachedRoles)(ctx.get( key ));
			// Null or empty role arrays are left untouched. A missing or differing hash clears
			// only the roles field: the holder and its old hash stay in the context, and
			// getCachedRoles returns null until putCachedRoles installs a new holder.
			if( ( cr != null ) && ( cr.roles != null ) && cr.roles.getSSORoles().length > 0 )
			{
				try
				{
					String hash = _theHash.secureHash( cr.roles.getSSORoles(), _ssoServer.getSharedSecret() );
					if( ( cr.hash != null ) && cr.hash.equals( hash ) )
					{
						_log.debug( "LOG_VERIFYING_SSO_ROLES_HASH", "Done verifying hash of SSO roles", 0L );

					}
					else
					{
						_log.debug( "LOG_NO_VERIFYING_SSO_ROLES_HASH", "Either we have cached roles without a hash or we have an invalid or null hash. Resetting cached roles to null. Hash is {0}", 0L, cr.hash );
						cr.roles = null;
					}
				}
				catch( GeneralSecurityException e )
				{
					_log.error( "EXP_VERIFYING_SSO_ROLES_HASH", "Error verifying hashing SSO roles in EpnyUserContext. Resetting cached roles to null", e );
					cr.roles = null;
				}
			}
		}
	}
	
	/**
	 * Compares the requested name, ignoring case, with the SSO role name of each UserRole rather
	 * than with getName. For example, a UserRole whose SSO role name is "Admin" matches a request
	 * for "admin". No roles, a null role list or disabled SSO all give false.
	 */
	public boolean isCallerInRole( String role )
	{
		if (_bSSODisabled) {
		    return false;
        }
		String userId = getUserName();
		EpnyRolesForUser roles = getRoleListForUser(getUserContext(), userId );

		if( roles != null )
		{
			UserRole[] userRoles = roles.getUserRoles();
			if( userRoles != null )
			{
				for( int i = 0; i < userRoles.length; i++ )
				{
					if( role.equalsIgnoreCase( userRoles[i].getSSORoleName() ) )
					{
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Set tracing for this context.
	 * @param sessionId sessionId to use.
	 */
	public void enableTracing( String sessionId )
	{
		// The presence of the "tracingInfo" entry is what marks tracing as on. Enabling it again
		// replaces the session id.
		getUserContext().put( "tracingInfo", new TracingInfo( sessionId ) );
	}

	/**
	 * Disable tracing for this context.
	 */
	public void disableTracing()
	{
		getUserContext().remove( "tracingInfo" );
	}

	/**
	 * Return the tracing status for this context.
	 * @return true if tracing for this context is on, else false.
	 */
	public boolean isTracingEnabled()
	{
		return getUserContext().get( "tracingInfo" ) != null;
	}

	/**
	 * Return the current tracing session id.
	 * @return the tracing session id in use.
	 */
	public String getTracingSessionId()
	{
		// An empty string stands for tracing being off.
		TracingInfo info = (TracingInfo)getUserContext().get( "tracingInfo" );
		if( info == null ) {
			return "";
		} else {
			return info.getSessionId();
		}
	}

	/**
	 * Creates the stack on first use for this thread and pushes in last-in, first-out order. A
	 * null context is pushed like any other value.
	 */
	public void pushOldUserContext( EpnyUserContext context )
	{
		Stack s = (Stack) _oldContext.get();
		if( s == null ) {
			s = new Stack();
		}
		s.push( context );
		_oldContext.set( s );
	}

	public EpnyUserContext popOldUserContext()
	{
		// Returns null both when this thread has no stack and when the stack is empty, so callers
		// cannot tell those cases apart from a pushed null.
		if( _oldContext.get() != null  ) {
			Stack s = (Stack) _oldContext.get();
			if( !s.isEmpty() ) {
				return (EpnyUserContext) s.pop();
			}
		}
		return null;
	}

	public void clearOldUserContext()
	{
		// Discards this thread's whole stack instead of emptying it. A child thread that inherited
		// the same Stack object keeps it.
		_oldContext.set( null );
	}

	public void setUserContext( EpnyUserContext context )
	{
		// Replaces the current thread's context. Setting null makes getUserContext return null
		// rather than a fresh context, and the null checks in the lookup methods handle that case.
		_context.set( context );
	}

	public EpnyUserContextImpl getUserContext()
	{
		// The first call on a thread creates an empty EpnyUserContextImpl through
		// ThreadLocalContext. A context given to setUserContext that is not an EpnyUserContextImpl
		// fails here with ClassCastException.
		return (EpnyUserContextImpl) _context.get();
	}

	/**
	 * Returns the server's secret directly and requires initSSO to have set _ssoServer.
	 */
	public byte[] getSharedSecret() {
		return _ssoServer.getSharedSecret();
	}

	/**
	 * Looks up the server-side registry through JNDI, then derives the identifier that marks UI
	 * framework contexts by hashing a fixed list of key strings with the server's shared secret.
	 * Any exception is logged. If it happens before the assignment, _ssoServer stays null and the
	 * next constructor tries again.
	 */
	private void initSSO()
	{	
		if( _ssoServer == null ) {
			try {
				Properties env = new Properties();
				// The package prefix lets JNDI find a URL context factory for the epimem scheme
				// under com.quaretec.shr.sso.service; the trailing colon is the list separator.
				env.put( javax.naming.Context.URL_PKG_PREFIXES, "com.quaretec.shr.sso.service:" );
				// The lookup first resolves a naming context from a URL, then finds the registry
				// by name inside it.
				Context initCtx = (Context)NamingService.getInitialContext( env, true ).lookup( "epimem://epiphany" );
				com.quaretec.shr.sso.service.ComponentRegistry reg =
							(com.quaretec.shr.sso.service.ComponentRegistry)initCtx.lookup( "SSOComponentRegistry" );
				if( reg != null && ( !reg.isInitialized() ) ) {
				}
				// Assigned before the identifier is computed, so a failure in the hashing below
				// still leaves the registry set, and later constructors skip this block.
				_ssoServer = reg;
				String keys[] = { "E.piphany", "Rules", "CRM" };
				String UIFrameworkHash = _theHash.secureHash( keys, _ssoServer.getSharedSecret() );
				EpnyUserContextImpl.setUIFrameworkIdentifier( UIFrameworkHash );
				_log.debug( "LOG_GENERATED_UIFRAMEWORK_HASH", "Generated hash that is used to identify UI framework contexts", 0L );
			} catch( Exception Ex ) {
				_log.error( new EpiException( "EXP_EJB_CREATE", "Error creating EJB", 0L, Ex ) );
			}
		}
	}


	/**
	 * Attribute table for the current thread's user, or null when SSO is disabled or nothing could
	 * be fetched.
	 */
	public Hashtable getAllAttributeValuesForCurrentUser( ) throws SSOException
	{
		if( _bSSODisabled ) {
			return null;
		}
		String userId = getUserName();
		AttributesForUser userAttributes = helperAttributeValueForUser( getUserContext(),userId );
		if( userAttributes != null ) {
			return userAttributes.getUserAttributeValueTable();
		} else {
			return null;
		}
	}

	/**
	 * Same lookup as the value table, but returns the attribute list instead.
	 */
	public ArrayList getAllAttributesForCurrentUser( ) throws SSOException
	{
		if( _bSSODisabled ) {
			return null;
		}
		String userId = getUserName();
		AttributesForUser userAttributes = helperAttributeValueForUser( getUserContext(),userId );
		if( userAttributes != null ) {
			return userAttributes.getAttributesForUser();
		} else {
			return null;
		}
	}
	
	/**
	 * Attributes for any user. The current context only serves as a cache when its user name
	 * equals userID.
	 */
	public Hashtable getAllAttributeValuesForUser( String userID ) throws SSOException{
		if( _bSSODisabled ) {
			return null;
		}
		AttributesForUser userAttributes = helperAttributeValueForUser( getUserContext(),userID );
		if( userAttributes != null ) {
			return userAttributes.getUserAttributeValueTable();
		} else {
			return null;
		}
	}

	public ArrayList getAllAttributesForUser( String userID ) throws SSOException{
		if( _bSSODisabled ) {
			return null;
		}
		AttributesForUser userAttributes = helperAttributeValueForUser( getUserContext(),userID );
		if( userAttributes != null ) {
			return userAttributes.getAttributesForUser();
		} else {
			return null;
		}
	}
	
	/**
	 * Role attributes keyed by roleID, fetched through the same three-level lookup using the
	 * role-attributes cache.
	 */
	public Hashtable getAllAttributeValuesForRole( String roleID ) throws SSOException{
		if( _bSSODisabled ) {
			return null;
		}
		AttributesForRole roleAttributes = helperAttributeValueForRole( getUserContext(),roleID );
		if( roleAttributes != null ) {
			return roleAttributes.getRoleAttributeValueTable();
		} else {
			return null;
		}
	}

	public ArrayList getAllAttributesForRole( String roleID ) throws SSOException{
		if( _bSSODisabled ) {
			return null;
		}
		AttributesForRole roleAttributes = helperAttributeValueForRole( getUserContext(),roleID );
		if( roleAttributes != null ) {
			return roleAttributes.getAttributesForRole();
		} else {
			return null;
		}
	}

	/**
	 * Follows the same order as getRoleListForUser: context copy, then the shared user-attributes
	 * cache unless disabled, then the provider. A provider result is wrapped even when its table
	 * is null and is offered to the context, but it is never added to the shared cache, which is
	 * only read here. Exceptions are logged at debug level.
	 */
	private AttributesForUser helperAttributeValueForUser( EpnyUserContext euc,String userId)
	{
		AttributesForUser userAttributes = getCachedUserAttributes( euc, userId );
		if ( userAttributes == null ){
			Cache userAttributesCache = null;
			if( !DISABLE_ROLE_CACHE ) {
				userAttributesCache = CacheHelper.getInstance().getUserAttributesCache();
				_log.debug( "LOG_EPNYUSERCONTEXTMGR_IDFORCACHE", "id for cache is " + userId,
				SuggestedCategory.SSO );

				userAttributes = (AttributesForUser) userAttributesCache.get( userId );

				if( userAttributes != null ){
					userAttributes.getUserAttributeValueTable();
				}
			}
			if( userAttributes == null ) {
				try {
					_log.debug( "LOG_NO_CACHE_ROLES_FOUND","No cached sso roles found", SuggestedCategory.SSO );
					Hashtable userAttributesTable = null;
					int pmonHandle = PerfMonitor.isEnabled() ? PerfMonitor.startEvent(EpnyUserContextManager.class,	"Get user attributes") : -1;
					try {
						UserAttributes userAttributesSet = _ssoComponentRegistry.getUserAttributes();
						try {
							_log.debug( "LOG_GETTING_ROLES_1", "Getting roles from the underlying sso provider implementation",SuggestedCategory.SSO );
							// Portal requests add "PORTAL" to the provider call, as they do for
							// roles.
							if( isPortalRequest() ) {
								userAttributesTable = userAttributesSet.getAllUserAttributes(userId, "PORTAL" );
							}
							else {
								userAttributesTable = userAttributesSet.getAllUserAttributes(userId);
							}

							String arg = null;
							if ( userAttributesTable != null && userAttributesTable.size() > 0) {
							}
							_log.debug( "LOG_GETTING_ROLES_2","Roles got from the underlying sso provider implementation are {0}",SuggestedCategory.SSO, new Object[]{ arg} );
						} catch( NoServerAvailableException nsae ) {
							_log.error( nsae );
							// An unavailable server yields a null table, which is still wrapped
							// below.
							userAttributesTable = null;
						} finally {
							_ssoComponentRegistry.releaseUserAttributes( userAttributesSet );
						}
					}
					finally {
						if( pmonHandle != -1 ) {
							PerfMonitor.stopEvent( pmonHandle,null, null );
						}
					}

					// putCachedUserAttributes stores the result only when the context's user name
					// equals userId.
					userAttributes = new AttributesForUser( userId, userAttributesTable );
					putCachedUserAttributes( euc, userAttributes );
				} catch( Exception ex ) {
					_log.debug( "EXP_NO_SSO_ROLES","Could not get roles for user id <{0}>.  Returning no roles.", ex, new String[] { userId });
				}
			} else {
				_log.debug( "LOG_CACHE_ROLES_FOUND", "SSO roles found in the cache", SuggestedCategory.SSO );
				if ( userAttributes != null && userAttributes.getUserAttributeValueTable() != null ) {
					_log.debug( "LOG_GETTING_ROLES_4", "Roles got from the cache are {0}",SuggestedCategory.SSO, new Object[]{ StringAlgorithms.makeInClause( userAttributes.getUserAttributeValues() ) } );		
				}
			}
		}
		return userAttributes;
	}

	/**
	 * Role counterpart of helperAttributeValueForUser, keyed by roleId. A provider result is
	 * stored in the context but not in the shared role-attributes cache.
	 */
	private AttributesForRole helperAttributeValueForRole( EpnyUserContext euc,String roleId)
	{
		AttributesForRole roleAttributes = getCachedRoleAttributes( euc, roleId );
		if ( roleAttributes == null ){
			Cache roleAttributesCache = null;
			if( !DISABLE_ROLE_CACHE ) {
				roleAttributesCache = CacheHelper.getInstance().getRoleAttributesCache();
				_log.debug( "LOG_EPNYUSERCONTEXTMGR_IDFORCACHE", "id for cache is " + roleId,
				SuggestedCategory.SSO );

				roleAttributes = (AttributesForRole) roleAttributesCache.get( roleId );

				if( roleAttributes != null ){
					roleAttributes.getRoleAttributeValueTable();
				}
			}
			if( roleAttributes == null ) {
				try {
					_log.debug( "LOG_NO_CACHE_ROLES_FOUND","No cached sso roles found", SuggestedCategory.SSO );
					Hashtable roleAttributesTable = null;
					int pmonHandle = PerfMonitor.isEnabled() ? PerfMonitor.startEvent(EpnyUserContextManager.class,	"Get role attributes") : -1;
					try {
						RoleAttributes roleAttributesSet = _ssoComponentRegistry.getRoleAttributes();
						try {
							_log.debug( "LOG_GETTING_ROLES_1", "Getting roles from the underlying sso provider implementation",SuggestedCategory.SSO );
							if( isPortalRequest() ) {
								roleAttributesTable = roleAttributesSet.getAllRoleAttributes(roleId, "PORTAL" );
							}
							else {
								roleAttributesTable = roleAttributesSet.getAllRoleAttributes(roleId);
							}

							String arg = null;
							if ( roleAttributesTable != null && roleAttributesTable.size() > 0) {
							}
							_log.debug( "LOG_GETTING_ROLES_2","Roles got from the underlying sso provider implementation are {0}",SuggestedCategory.SSO, new Object[]{ arg} );
						} catch( NoServerAvailableException nsae ) {
							_log.error( nsae );
							roleAttributesTable = null;
						} finally {
							_ssoComponentRegistry.releaseRoleAttributes( roleAttributesSet );
						}
					}
					finally {
						if( pmonHandle != -1 ) {
							PerfMonitor.stopEvent( pmonHandle,null, null );
						}
					}

					roleAttributes = new AttributesForRole( roleId, roleAttributesTable );
					putCachedRoleAttributes( euc, roleAttributes );
				} catch( Exception ex ) {
					_log.debug( "EXP_NO_SSO_ROLES","Could not get roles for user id <{0}>.  Returning no roles.", ex, new String[] { roleId });
				}
			} else {
				_log.debug( "LOG_CACHE_ROLES_FOUND", "SSO roles found in the cache", SuggestedCategory.SSO );
				if ( roleAttributes != null && roleAttributes.getRoleAttributeValueTable() != null ) {
					_log.debug( "LOG_GETTING_ROLES_4", "Roles got from the cache are {0}",SuggestedCategory.SSO, new Object[]{ StringAlgorithms.makeInClause( roleAttributes.getRoleAttributeValues() ) } );		
				}
			}
		}
		return roleAttributes;
	}
	
	/**
	 * Uses the same exact, case-sensitive user-name match as getCachedRoles.
	 */
	private AttributesForUser getCachedUserAttributes( EpnyUserContext ctx, String userId)
	{
		if (ctx != null && ctx.getUserName() != null && ctx.getUserName().equals(userId))
		{
			CachedUserAttributes cua = ( CachedUserAttributes)(ctx.get( SSO_USER_ATTRIBUTES ) );

			if( cua != null )
			{
				return cua.userAttributes;
			}
		}
		return null;
	}

	/**
	 * Stores only non-null attributes whose user name equals the context's user name, replacing
	 * any earlier holder.
	 */
	private void putCachedUserAttributes( EpnyUserContext ctx, AttributesForUser userAttributes)
	{
		if (ctx != null && ctx.getUserName() != null && userAttributes != null && ctx.getUserName().equals(userAttributes.getUserName()))
		{
			CachedUserAttributes cua = new CachedUserAttributes();
			cua.userAttributes = userAttributes;
			ctx.put( SSO_USER_ATTRIBUTES, cua );
			hashCachedRoles(ctx);
		}
	}

	/**
	 * Hashes the attribute values once per holder, and only when the attribute list is non-empty.
	 * A GeneralSecurityException leaves the hash null.
	 */
	public void hashCachedUserAttributes( EpnyUserContext ctx )
	{
		if( ctx != null )
		{
			Object key = SSO_USER_ATTRIBUTES;
			CachedUserAttributes cua = (CachedUserAttributes)(ctx.get( key ));
			if( ( cua != null ) && ( cua.hash == null ) && ( cua.userAttributes != null ) && cua.userAttributes.getAttributesForUser().size() > 0 )
			{
				try
				{
					cua.hash = _theHash.secureHash( cua.userAttributes.getUserAttributeValues(), _ssoServer.getSharedSecret() );
					if( _log.isDebugEnabled() )
					{
						_log.debug( "LOG_HASHING_SSO_ROLES", "Done hashing SSO roles in EpnyUserContext", 0L );
					}
				}
				catch( GeneralSecurityException e )
				{
					_log.debug( "EXP_HASHING_SSO_ROLES", "Error hashing SSO roles in EpnyUserContext", e );
				}
			}
		}
	}

	public void verifyCachedUserAttributesHash( EpnyUserContext ctx )
	{
		if( ctx != null )
		{
			Object key = SSO_USER_ATTRIBUTES;
			CachedUserAttributes cua = (CachedUserAttributes)(ctx.get( key ));
			// Empty or cleared attributes are skipped. A missing or differing hash clears
			// userAttributes, while the holder and its hash remain in the context.
			if( ( cua != null ) && ( cua.userAttributes != null ) && cua.userAttributes.getAttributesForUser().size() > 0 )
			{
				try
				{
					String hash = _theHash.secureHash( cua.userAttributes.getUserAttributeValues(), _ssoServer.getSharedSecret() );
					if( ( cua.hash != null ) && cua.hash.equals( hash ) )
					{
						_log.debug( "LOG_VERIFYING_SSO_ROLES_HASH", "Done verifying hash of SSO roles", 0L );

					}
					else
					{
						_log.debug( "LOG_NO_VERIFYING_SSO_ROLES_HASH", "Either we have cached roles without a hash or we have an invalid or null hash. Resetting cached roles to null. Hash is {0}", 0L, cua.hash );
						cua.userAttributes = null;
					}
				}
				catch( GeneralSecurityException e )
				{
					_log.error( "EXP_VERIFYING_SSO_ROLES_HASH", "Error verifying hashing SSO roles in EpnyUserContext. Resetting cached roles to null", e );
					cua.userAttributes = null;
				}
			}
		}
	}

	private AttributesForRole getCachedRoleAttributes( EpnyUserContext ctx, String roleId)
	{
		if (ctx != null && ctx.getUserName() != null && ctx.getUserName().equals(roleId))
		{
			CachedRoleAttributes cua = ( CachedRoleAttributes)(ctx.get( SSO_ROLE_ATTRIBUTES ) );

			if( cua != null )
			{
				return cua.roleAttributes;
			}
		}
		return null;
	}

	/**
	 * No name check applies here: any non-null role attributes replace the single role-attributes
	 * holder, so the context keeps at most one role's attributes at a time.
	 */
	private void putCachedRoleAttributes( EpnyUserContext ctx, AttributesForRole roleAttributes)
	{
		if (ctx != null && ctx.getUserName() != null && roleAttributes != null )
		{
			CachedRoleAttributes cua = new CachedRoleAttributes();
			cua.roleAttributes = roleAttributes;
			ctx.put( SSO_ROLE_ATTRIBUTES, cua );
			hashCachedRoles(ctx);
		}
	}

	public void hashCachedRolesAttributes( EpnyUserContext ctx )
	{
		if( ctx != null )
		{
			Object key = SSO_ROLE_ATTRIBUTES;
			CachedRoleAttributes cua = (CachedRoleAttributes)(ctx.get( key ));
			// Follows the same once-only, non-empty rule as the other hash methods, based here on
			// the size of the role's value table.
			if( ( cua != null ) && ( cua.hash == null ) && ( cua.roleAttributes != null ) && cua.roleAttributes.getRoleAttributeValueTable().size() > 0 )
			{
				try
				{
					cua.hash = _theHash.secureHash( cua.roleAttributes.getRoleAttributeValues(), _ssoServer.getSharedSecret() );
					if( _log.isDebugEnabled() )
					{
						_log.debug( "LOG_HASHING_SSO_ROLES", "Done hashing SSO roles in EpnyUserContext", 0L );
					}
				}
				catch( GeneralSecurityException e )
				{
					_log.debug( "EXP_HASHING_SSO_ROLES", "Error hashing SSO roles in EpnyUserContext", e );
				}
			}
		}
	}

	public void verifyCachedRolesAttributesHash( EpnyUserContext ctx )
	{
		if( ctx != null )
		{
			Object key = SSO_ROLE_ATTRIBUTES;
			CachedRoleAttributes cua = (CachedRoleAttributes)(ctx.get( key ));
			// A missing or differing hash clears roleAttributes and leaves the holder in place.
			if( ( cua != null ) && ( cua.roleAttributes != null ) && cua.roleAttributes.getRoleAttributeValueTable().size() > 0 )
			{
				try
				{
					String hash = _theHash.secureHash( cua.roleAttributes.getRoleAttributeValues(), _ssoServer.getSharedSecret() );
					if( ( cua.hash != null ) && cua.hash.equals( hash ) )
					{
						_log.debug( "LOG_VERIFYING_SSO_ROLES_HASH", "Done verifying hash of SSO roles", 0L );

					}
					else
					{
						_log.debug( "LOG_NO_VERIFYING_SSO_ROLES_HASH", "Either we have cached roles without a hash or we have an invalid or null hash. Resetting cached roles to null. Hash is {0}", 0L, cua.hash );
						cua.roleAttributes = null;
					}
				}
				catch( GeneralSecurityException e )
				{
					_log.error( "EXP_VERIFYING_SSO_ROLES_HASH", "Error verifying hashing SSO roles in EpnyUserContext. Resetting cached roles to null", e );
					cua.roleAttributes = null;
				}
			}
		}
	}
	
	/**
	 * Class to hold the cached SSO role attributes
	 */
	private static class CachedRoleAttributes implements Serializable
	{
		AttributesForRole roleAttributes;
		/**
		 * Null until hashCachedRolesAttributes computes it. A newly stored holder always starts
		 * without one.
		 */
		String hash;
	}
	
	/**
	 * Holder stored under SSO_USER_ATTRIBUTES, pairing a user's attributes with their keyed hash,
	 * which stays null until hashCachedUserAttributes sets it.
	 */
	private static class CachedUserAttributes implements Serializable
	{
		AttributesForUser userAttributes;
		String hash;
	}

	/**
	 * Class to hold the Epny SSO roles
	 */
	private static class CachedRoles implements Serializable
	{
		EpnyRolesForUser roles;
		/**
		 * Set once by hashCachedRoles, and compared by verifyCachedRolesHash against a freshly
		 * computed value.
		 */
		String hash;

	}

	/**
	 * Information needed for tracing
	 */
	private static class TracingInfo implements Serializable
	{
		private String _sessionId;

		public TracingInfo( String sessionId )
		{
			_sessionId = sessionId;
		}

		public String getSessionId()
		{
			return _sessionId;
		}

	}

	/**
	 * Reads only lines that start with the two client prefixes. The value begins one character
	 * after the prefix, so any single separator works; for example
	 * "com.quaretec.shr.sso.client.Name=abc" gives "abc". A later matching line overrides an
	 * earlier one.
	 */
	private static class SSOConfigAdapter implements ConfigAdapter
	{
		/**
		 * Holds at most the two client entries. Anything not read from the file falls back to the
		 * caller's default in getValue.
		 */
		private Properties _clientProps = new Properties();

		SSOConfigAdapter( String clientFileName )
		{
			try {
				File fileObj =  new File( clientFileName );
				// Any exception while reading is printed and stops the scan, keeping whatever was
				// read so far. A missing file leaves both entries unset.
				LineNumberReader is = new LineNumberReader( new InputStreamReader( new FileInputStream( fileObj ),"UTF-8"));

				String line = is.readLine();
				while( line != null ) {
					if( line.startsWith( "com.quaretec.shr.sso.client.Name" ) ) {
						// A line that is exactly the prefix makes substring throw, which ends the
						// scan through the catch below.
						String val = line.substring( "com.quaretec.shr.sso.client.Name".length() +1 );
						_clientProps.setProperty( "com.quaretec.shr.sso.client.Name", val );
					} else if( line.startsWith( "com.quaretec.shr.sso.client.Key" ) ) {
						String val = line.substring( "com.quaretec.shr.sso.client.Key".length() + 1 );
						_clientProps.setProperty( "com.quaretec.shr.sso.client.Key", val );
					}
					line = is.readLine();
				}
				is.close();
			} catch ( Exception Ex ) {
                Ex.printStackTrace();
			}
		}

		/**
		 * Translates the two names the client registry asks for into the entries read from the
		 * file. Any other name, or an entry that was never read, returns DefaultValue.
		 */
		public String getValue( String Name, String DefaultValue )
		{
			if( Name.equals( "com.quaretec.shr.sso.ClientName" ) ) {
				String name = (String) _clientProps.get( "com.quaretec.shr.sso.client.Name" );
				if( name != null ) return name;
			} else if( Name.equals( "com.quaretec.shr.sso.ClientPrivateKey" ) ) {
				String key = (String) _clientProps.get( "com.quaretec.shr.sso.client.Key" );
				if( key != null ) return key;
			}
			return DefaultValue;
		}

	} // end of SSOConfigAdapter


	/**
	 * Decides which context a thread starts with: a fresh empty one by default, and for a child
	 * thread the parent's own context object, shared rather than copied.
	 */
	private static class ThreadLocalContext extends InheritableThreadLocal
	{
		public final Object initialValue()
		{
			return new EpnyUserContextImpl();
		}


		protected Object childValue(Object parentValue)
		{
			Object child = parentValue;
			try {
				if (parentValue != null &&
						parentValue instanceof EpnyUserContextImpl) {
					EpnyUserContextImpl euc = (EpnyUserContextImpl)parentValue;
					EpnyServiceManagerServer esm = EpnyServiceManagerServer.getInstance();
					// A child of a super-user thread gets a newly built context set up as
					// super-user instead of the parent's object. If that check or setup throws,
					// the child falls back to sharing the parent's context.
					if (esm.isSuperUser(euc)) {
						child = new EpnyUserContextImpl();
						esm.setSuperUserContext((EpnyUserContextImpl)child);
					}
				}
			} catch (Exception e) {
				_log.debug("EXP_SF_SUPER_USER_CONTEXT_INHERITANCE", "Super-user context could not be regenerated for child thread, defaulting to parent context", e);
			}
			return child;
		}
	};
}
