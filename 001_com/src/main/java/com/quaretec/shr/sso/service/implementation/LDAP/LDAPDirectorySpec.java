/*
 * Builds one EpiLDAPServerInfo from the directory settings and hands that same instance to six
 * LDAP implementation objects, for user authentication, user sets, role sets, role membership,
 * user attributes and role attributes. The objects are created once in the constructor and the
 * getters only return them, so every caller of one LDAPDirectorySpec shares them and the server
 * info inside. Debug logging of the settings runs first inside a catch-all block, so input that
 * breaks the log calls does not stop construction.
 */
package com.quaretec.shr.sso.service.implementation.LDAP;

import com.quaretec.shr.sso.RoleAttributes;
import com.quaretec.shr.sso.RoleMembershipSet;
import com.quaretec.shr.sso.RoleSet;
import com.quaretec.shr.sso.UserAttributes;
import com.quaretec.shr.sso.UserAuth;
import com.quaretec.shr.sso.UserSet;
import com.quaretec.shr.sso.service.IDirectorySpec;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.Hashtable;

/*
*
* This class is the IDirectorySpec interface implementation for LDAP directories.
* It serves as the subclass for getting class specific interface parameters.
*/
public class LDAPDirectorySpec implements IDirectorySpec {
		
  private static ILoggerCategory _log =
    LoggerFactory.getInstance(com.quaretec.shr.sso.service.implementation.LDAP.LDAPDirectorySpec.class);


	//Private access to the implementation classes.
	private UserAuth _theUserAuth;
	private UserSet _theUserSet;
	private RoleSet _theRoleSet;
	private RoleMembershipSet _theRoleMembershipSet;
	private UserAttributes _theUserAttributes;
	private RoleAttributes _theRoleAttributes;

	//The various required atributes
	//servername, portnumber, authentication_mode, 
	//user_baseDN, role_baseDN, organization_baseDN
	//role_membership_attr, userid_attribute name


	/**
    *
	* The Constructor
    *
    * Three constants AUTHENTICATION_SIMPLE, AUTHENTICATION_CERTIFICATE AND
    * AUTHENTICATION_SASL are used to denote three modes of LDAP authentication.
	*/
		public LDAPDirectorySpec(
		String serverName,
		Integer portNumber,
		Integer authenticationMode,
		String orgBaseDN,
		String groupBaseDN,
		String userBaseDN,
		String groupMembershipAttrName,
		String userIDAttrName,
		String[] userObjectClasses,
		String[] groupObjectClasses,
		String[] groupAttributeFilters,
		String connect_as_UserID,
		String connect_as_UserID_Password,
		Hashtable userAttributes,
		boolean nestedGroupSearch,
			String type
		) {

			// The catch-all lets construction go on when logging throws, for example a
			// NullPointerException from a null password or a null object-class array;
			// authenticationMode arrives as the number LDAPHashProcessor derived (0 simple, 1
			// certificate, 2 SASL).
			try {
				_log.debug("LOG_LDAP_DIRSPECINFO1",
					"LDAPDirectorySpec: Created a LDAP Serverinfo Object ServerName={0} ServerPort={1} AuthenticationMode={2}",
					SuggestedCategory.SSO,
					serverName,
					portNumber.toString(),
					authenticationMode.toString());
				_log.debug("LOG_LDAP_DIRSPECINFO2",
					"LDAPDirectorySpec: LDAP User Base DN={0} Group Base DN={1} Organization Base DN={2}",
					SuggestedCategory.SSO,
					userBaseDN,
					groupBaseDN,
					orgBaseDN);
				// Each class name is followed by one space, e.g. {inetorgperson,
				// organizationalPerson} becomes "inetorgperson organizationalPerson " with a
				// trailing space; these strings exist only for the log line.
				String allUserObjectClasses = "";
				String allGroupObjectClasses = "";
				for (int i = 0; i<userObjectClasses.length;i++) {
					allUserObjectClasses += userObjectClasses[i] + " ";
				}
				for (int k = 0; k<groupObjectClasses.length;k++) {
					allGroupObjectClasses += groupObjectClasses[k] + " ";
				}
				_log.debug("LOG_LDAP_DIRSPECINFO3",
					"LDAPDirectorySpec: LDAP Group Membership attribute Name={0} UserID Attribute Name={1} User Object Classes={2} Group Object Classes={3}",
					SuggestedCategory.SSO,
					groupMembershipAttrName,
					userIDAttrName,
					allUserObjectClasses,
					allGroupObjectClasses);
				// Only the password's length reaches the log, never the password itself.
				_log.debug("LOG_LDAP_DIRSPECINFO4",
					"LDAPDirectorySpec: LDAP Connect as UserID={0} Connect as password is {1} long",
					SuggestedCategory.SSO,
					connect_as_UserID,
					new Integer(connect_as_UserID_Password.length()).toString());
			}catch (Exception Ex){
				//just in case
			}

			//Temporarily instantiate a ServerInfo object for constructing
			//all the LDAPyness
			EpiLDAPServerInfo servInf =
				new EpiLDAPServerInfo(
					type,
					serverName,
					portNumber,
					authenticationMode,
					orgBaseDN,
					groupBaseDN,
					userBaseDN,
					groupMembershipAttrName,
					userIDAttrName,
					userObjectClasses,
					groupObjectClasses,
					groupAttributeFilters,
					connect_as_UserID,
					connect_as_UserID_Password,
					userAttributes,
					nestedGroupSearch
					);

			//Now, Instantiate all the specific objects.
			_theUserAuth = new LDAPUserAuthImplementation(servInf);
			// Every implementation receives the same servInf reference as the one above, so all of
			// them work against the same server, bind identity and base DNs.
			_theUserSet = new LDAPUserSetImplementation(servInf);
            _theRoleSet = new LDAPRoleSetImplementation(servInf);
            _theRoleMembershipSet = new LDAPRoleMembershipSetImplementation(servInf);
            _theUserAttributes = new LDAPUserAttributesImplementation(servInf);
            _theRoleAttributes = new LDAPRoleAttributesImplementation(servInf);
    }

    /**
    * Returns the UserAuthImplemenation class
	*/
	public UserAuth getUserAuthImplementation() {
		// Returns the instance built in the constructor; no new object is created per call, and
		// the same holds for each getter below.
		return _theUserAuth;
	}

	/**
    * Returns the UserSetImplemenation class
	*/
	public UserSet getUserSetImplementation() {
		return _theUserSet;
	}

	/**
    * Returns the RoleSetImplemenation class
	*/
	public RoleSet getRoleSetImplementation() {
		return _theRoleSet;
	}

	/**
    * Returns the RoleMembershipSetImplemenation class
	*/
	public RoleMembershipSet getRoleMembershipSetImplementation() {
		return _theRoleMembershipSet;
	}

	/**
    * Returns the UserAttributesImplemenation class
	*/
	public UserAttributes getUserAttributeImplementation() {
		return _theUserAttributes;
	}

	/**
    * Returns the RoleAttributesImplemenation class
	*/
	public RoleAttributes getRoleAttributeImplementation() {
		return _theRoleAttributes;
	}

	/**
	 * The searchOrder overloads return the same shared objects as the no-argument getters whatever
	 * searchOrder holds, since this spec wraps a single server info.
	 */
	public UserAuth getUserAuthImplementation(String searchOrder) {
		return _theUserAuth;
	}

	public UserSet getUserSetImplementation(String searchOrder) {
		return _theUserSet;
	}

	public RoleSet getRoleSetImplementation(String searchOrder) {
		return _theRoleSet;
	}

	public RoleMembershipSet getRoleMembershipSetImplementation(String searchOrder) {
		return _theRoleMembershipSet;
	}

	public UserAttributes getUserAttributeImplementation(String searchOrder) {
		return _theUserAttributes;
	}

	public RoleAttributes getRoleAttributeImplementation(String searchOrder) {
		return _theRoleAttributes;
	}
}
