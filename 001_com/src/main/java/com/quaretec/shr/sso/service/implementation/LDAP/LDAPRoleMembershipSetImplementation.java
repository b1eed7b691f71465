/*
 * Answers LDAP group-membership questions: which groups a user belongs to, which users sit under a
 * group, and which groups descend from a group. Each public method opens its own netscape
 * LDAPConnection, which uses a JSSE socket factory when the authentication mode is 1. It connects
 * through the shared server info, searches or reads entries, and always disconnects in a finally
 * block. Some searches go through the server info's JNDI context instead of that connection,
 * depending on authentication mode and implementation type. Nested groups are followed
 * recursively, and a set of names already seen stops the recursion on cycles. Directory failures
 * are rethrown as InvalidUser, InvalidRoleName or NoServerAvailableException. Every overload that
 * takes searchOrder ignores it and delegates.
 */
package com.quaretec.shr.sso.service.implementation.LDAP;

import com.quaretec.shr.sso.RoleMembershipSet;
import com.quaretec.shr.sso.exception.InvalidRoleName;
import com.quaretec.shr.sso.exception.InvalidUser;
import com.quaretec.shr.sso.exception.NoServerAvailableException;
import com.quaretec.shr.sso.exception.SSOException;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.util.Enumeration;
import java.util.Stack;
import java.util.StringTokenizer;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPAttributeSet;
import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPEntry;
import netscape.ldap.LDAPException;
import netscape.ldap.LDAPSearchConstraints;
import netscape.ldap.LDAPSearchResults;
import netscape.ldap.factory.JSSESocketFactory;

public class LDAPRoleMembershipSetImplementation implements RoleMembershipSet {
	
	private static ILoggerCategory _log = LoggerFactory.getInstance(LDAPRoleMembershipSetImplementation.class);
	/**
	 * Connection settings, JNDI context and attribute names shared by every call; it is the only
	 * instance state, and connections themselves are created per call.
	 */
	private EpiLDAPServerInfo _serv;

	public LDAPRoleMembershipSetImplementation(EpiLDAPServerInfo serv) {
		_serv = serv;
	}

	/**
	 * searchOrder is ignored; the result is the same as the one-argument form.
	 */
	public String[] getAllRolesForUserID(String UserID, String searchOrder) throws InvalidUser {
		return getAllRolesForUserID(UserID);
	}

	/**
	 * The returned array holds the user's resolved DN plus the DN of every matching group, so a
	 * role check against the user's own DN also succeeds.
	 */
	public String[] getAllRolesForUserID(String UserID) throws InvalidUser {
		
		LDAPSet groupNames = new LDAPSet();
		LDAPConnection ldConn = null;
		// Keeps the caller's ID for error messages, because UserID is overwritten with the
		// resolved DN below.
		String exceptionUserID = UserID;

		int authmode = _serv.getAuthenticationMode();
		// authentication mode 1 connects through a JSSE (SSL) socket factory
		if (authmode == 1)
			ldConn = new LDAPConnection(new JSSESocketFactory(null));
		else
			ldConn = new LDAPConnection();
		try {
			try {
				// A connect failure is logged and rethrown, and the outer catch turns it into
				// NoServerAvailableException.
				_serv.connect(ldConn);
			} catch (LDAPException ldape) {
				_log.error("EXP_FAILED_TO_CONNECT_TO_THE_LDAP_SERVER",
						"Failed to connect to the ldap server", 1L << 49);
				throw ldape;
			}

			/**
			 * we need to get the FQ UserID in the format that LDAP expects
			 * (Namely a DN).
			 */
			EpiLDAPServerInfo serverInfo = _serv;
			// LDAP-type servers resolve the DN over the open connection, ADS servers through the
			// server info alone; for any other type UserID stays exactly as passed in.
			if(serverInfo.getImplementationType().equalsIgnoreCase("LDAP_Directory_Specification")){
				UserID = LDAPUserAuthImplementation.getUserDN(_serv,ldConn,UserID);
			}else if(serverInfo.getImplementationType().equalsIgnoreCase("ADS_Directory_Specification")){
				try{
					UserID = LDAPUserAuthImplementation.getUserDN(_serv,UserID);
				}catch(SSOException ssoe){
					_log.error(ssoe);
					throw new InvalidUser(ssoe );
				}
			}

			// A null DN means the user could not be resolved, so the caller gets InvalidUser
			// naming the original ID.
			if (UserID == null) {
				throw new InvalidUser("EXP_FAILED_CONVERTING_USERID_TO_FULLYQUALIFIED_ID_LDAPRMSI1",
						"Failed converting the user id {0} to fully qualified LDAP user id", new Object[] { exceptionUserID });
			}
			groupNames.addElement(UserID);

			// Builds an AND filter from the membership attribute, the escaped user DN and the
			// configured group filter, e.g. member "cn=a,dc=x" and filter "(objectClass=group)"
			// give "(&(member=cn=a,dc=x)(objectClass=group))"; the group filter is appended raw,
			// so it must be a parenthesized term or empty.
			String LDAPSearchString = "(&(" + serverInfo.getGroupMembershipAttrName() + "=" + LDAPSet.escapeForLDAPSearches(UserID) + ")";
			LDAPSearchString = LDAPSearchString + serverInfo.getGroupAttributeFilter() + ")";
			if (_log.isDebugEnabled())
				_log.debug("LOG_LDAP_ROLEMEM_SEARCHSTR1", "LDAP Search String in getAllRolesForUserID is {0}",
						1L << 49, LDAPSearchString);
			// With SSL mode and an ADS server the search runs on the netscape connection; every
			// case that is not SSL, or has the LDAP type, uses the JNDI branch below, and SSL with
			// any other type adds nothing beyond the user's DN.
			if (authmode == 1 && !_serv.getImplementationType().equalsIgnoreCase("LDAP_Directory_Specification")) {
				if(_serv.getImplementationType().equalsIgnoreCase("ADS_Directory_Specification")){
					String groupBaseDN = serverInfo.getGroupBaseDN();
					// Subtree search under the group base DN; a null attribute list with attrsOnly
					// false asks for all attributes.
					LDAPSearchResults results = ldConn.search(groupBaseDN, LDAPConnection.SCOPE_SUB, LDAPSearchString,null, false, ldConn.getSearchConstraints());
								
					while (results.hasMoreElements()) {
						LDAPEntry findEntry = results.next();
						if (findEntry != null) {
							getOneAttrValue(findEntry, "cn");
							String DN = findEntry.getDN();
							// Entry DNs are stored after removeSpaces so that later membership and
							// contains checks compare like-for-like strings.
							groupNames.addElement(LDAPSet.removeSpaces(DN));
						}
					}
					
					{
						Object[] args = { new Boolean(_serv
								.getNestedGroupSearch()) };
						_log.info(
										"INFO_NESTED_LDAP_SEARCH_CONFIG",
										"Ldap nested group membership search config parameter= {0}",
										1L << 49, args);
					}
					// Nested expansion runs for every name collected so far, including the user's
					// own DN, and adds the groups it finds to the same set.
					if (_serv.getNestedGroupSearch()) {
						Enumeration e = groupNames.elements();
						while (e.hasMoreElements()) {
							String groupName = (String) e.nextElement();
							try {
								getNestedGroups(groupName, serverInfo, ldConn, groupNames);
							} catch (SSOException ex) {
								Object[] args = { UserID, groupName };
								EpiException ee = new EpiException(
										"EXP_LDAP_NESTED_GROUPS",
										"LDAP Exception getting nested groups for UserID {0} while following nested group {1}",
										1L << 49, ex, args);
								_log.error(ee);
								// Any nested-group failure aborts the whole lookup as
								// NoServerAvailableException carrying both the user and the group
								// being followed.
								throw new NoServerAvailableException(ee);
							}
						}
					}

				}
			}
			else {
				SearchControls ctls = new SearchControls();
				ctls.setSearchScope(SearchControls.SUBTREE_SCOPE);
				// Returned entries carry their attributes, which the loop reads to pick a DN.
				ctls.setReturningObjFlag(true);
				NamingEnumeration en = null;

				try{
					// JNDI subtree search under the group base DN with the same filter string.
					en = serverInfo.getContext().search(serverInfo.getGroupBaseDN(), LDAPSearchString, ctls);
				}catch(NamingException e){
					InvalidUser invuser = new InvalidUser("EXP_LDAPRMSI10","Failed to retrive roles for the user {0}",e ,new Object[] {exceptionUserID });
					_log.error(invuser);
					throw invuser;
				}
				if(en != null){
					while(en.hasMoreElements()){
						try{
							SearchResult findEntry = (SearchResult)en.next();
							Attributes atts = findEntry.getAttributes();
							if(atts != null){
								Attribute cnValue = atts.get("distinguishedName");
								String dn = null;
								// The DN comes from distinguishedName when present; otherwise a
								// relative name gets the base DN appended, e.g. "cn=Admins" under
								// "ou=g,dc=x" gives "cn=Admins,ou=g,dc=x"; otherwise the name is
								// used as is.
								if(cnValue != null){
									dn = (String)cnValue.get();
								}else if(findEntry.isRelative()){
									dn = findEntry.getName() + "," + serverInfo.getGroupBaseDN();
								}else{
									dn = findEntry.getName();
								}
								// Only this JNDI branch lowercases DNs, while the role checks
								// below compare with equalsIgnoreCase, so case does not affect
								// them.
								dn = dn.toLowerCase();
								groupNames.addElement(LDAPSet.removeSpaces(dn));
							}
						}catch(NamingException ne){
							InvalidUser invuser = new InvalidUser("EXP_LDAPRMSI10","Failed to retrive roles for the user {0}",ne ,new Object[] {exceptionUserID });
							_log.error(invuser);
							throw invuser;
						}
					}
				}
			}
		} catch (InvalidUser iex) {
			// Rethrown before the generic catch so that a user error is not reported as a server
			// outage.
			throw iex;
		} catch (Exception e) {
			// UserID may already hold the resolved DN at this point.
			Object[] args = { UserID };
			EpiException ee = new EpiException(
					"EXP_LDAP_GETALLROLESFORUSERID",
					"LDAP Exception getting all roles for UserID {0}",
					1L << 49, e, args);
			_log.error(ee);
			throw new NoServerAvailableException(ee);
		}

		finally {
			// Disconnect errors are swallowed so they cannot mask the result or the exception
			// already in flight.
			try {
				ldConn.disconnect();
			} catch (Exception fx) {
			}
		}

		int vsz = groupNames.size();
		if (vsz == 0) {
			LDAPUserSetImplementation userSet = new LDAPUserSetImplementation( _serv);
			try {
				if (!userSet.doesUserExist(UserID)) {
					throw new InvalidUser("EXP_USER_DOESNOT_EXIST_LDAPMSI2",
							"User {0} does not exists in LDAP Directory", new Object[] { UserID });
				}
			} catch (EpiException e) {
				throw new InvalidUser( e);
			} 
			catch (java.rmi.RemoteException re) {
				throw new InvalidUser("EXP_FAILED_CHECK_USER_EXISTS_IN_LDAPDIR3",
						"Failed to check if user {0} exists in LDAP Directory.",re,
						new Object[] { UserID });
			}
		}

		// The array is sized from the set and filled in the set's enumeration order.
		String[] Ret = new String[vsz];
		int i = 0;

		// Fillup the String array with all the MemberOf Attribute Values.

		Enumeration e = groupNames.elements();
		while (e.hasMoreElements()) {
			Ret[i] = (String) e.nextElement();
			i++;
		}
		if (_log.isDebugEnabled()) {
			if (Ret == null || Ret.length == 0)
				_log.debug("LOG_LDAP_ROLEMEM_NO_ROLES_FOR_USER",
						"No roles were found for UserID {0}", 1L << 49,
						UserID);
			else {
				// The comma-joined list is built only when debug logging is on.
				StringBuffer buf = new StringBuffer();
				for (int j = 0; j < Ret.length; ++j) {
					if (j != 0)
						buf.append(",");
					buf.append(Ret[j]);
				}
				_log.debug("LOG_LDAP_ROLEMEM_ROLES_FOR_USER",
						"Returning LDAP Roles for UserID {0} are {1}",
						1L << 49, UserID, buf.toString());
			}
		}
		return Ret;
	}

	/**
	 * searchOrder is ignored.
	 */
	public boolean doesUserBelongtoRole(String UserID, String RoleName,String searchOrder) throws InvalidUser, InvalidRoleName {
		return doesUserBelongtoRole(UserID,RoleName);
	}

	/**
	 * Note that RoleName is a fully qualified LDAP string. The LDAPRM is
	 * generated on top of LDAP Group Membership hirarchy. LDAP Groups that are
	 * static and dynamic span the entire hirarchy. Users of the these Groups
	 * are Users in LDAP.
	 * 
	 * Checks to see if a user UserID is part of the role RoleName.
	 * 
	 * @param UserID
	 *            Unique Identify for the user (N)
	 * @param RoleName
	 *            Unique Identity for the Role (N)
	 * 
	 * @return true of falase if UserID exists in the RoleName
	 * 
	 * @exception InvalidUser  InvalidRoleName
	 * 
	 */

	public boolean doesUserBelongtoRole(String UserID, String RoleName) throws InvalidUser, InvalidRoleName {

		// Fetches the full membership list and stops at the first case-insensitive match, so the
		// cost is one directory lookup plus a linear scan.
		String[] str = getAllRolesForUserID(UserID);

		for (int i = 0; i < str.length; ++i) {
			if (RoleName.equalsIgnoreCase(str[i])) {
				return true;
			}
		}
		return false;
	}

	/**
	 * searchOrder is ignored.
	 */
	public boolean[] doesUserBelongtoRoles(String UserID, String[] RoleNames,String searchOrder) throws InvalidUser, NoServerAvailableException,java.rmi.RemoteException {
		return doesUserBelongtoRoles(UserID,RoleNames);
	}

	public boolean[] doesUserBelongtoRoles(String UserID, String[] RoleNames) throws InvalidUser, NoServerAvailableException,
	java.rmi.RemoteException {
		// One flag per requested role, in the same order as RoleNames; every flag starts false.
		boolean[] ret = new boolean[RoleNames.length];

		for (int f = 0; f < RoleNames.length; ++f) {
			ret[f] = false;
		}
		// A single directory lookup serves all requested names, which avoids one lookup per role.
		String[] allRoles = getAllRolesForUserID(UserID);

		if (allRoles == null) {
			return ret;
		}
		for (int i = 0; i < RoleNames.length; i++) {
			ret[i] = false;
			String inputrolename = RoleNames[i];

			// The inner scan breaks at the first case-insensitive match, e.g. RoleNames {"CN=A",
			// "cn=b"} against roles {"cn=a"} gives {true, false}.
			for (int m = 0; m < allRoles.length; m++) {
				String directoryrolename = allRoles[m];

				if (directoryrolename.equalsIgnoreCase(inputrolename)) {
					ret[i] = true;
					break;
				}

			}

		}
		return ret;

	}


	/**
	 * Will return a list of all the roles that are "Decendent" of RoleName
	 * 
	 * @param RoleName
	 *            Unique Identity of the Role (N)
	 * @param IncludeReflectiveRoles
	 *            Boolean value indicating whether the reflective roles should
	 *            be also returned
	 * @exception InvalidRoleName
	 */
	public String[] getAllChildRoles(String RoleName, boolean IncludeReflectiveRoles,String searchOrder) throws InvalidRoleName {
		// searchOrder is ignored.
		return getAllChildRoles(RoleName, IncludeReflectiveRoles);
	}

	public String[] getAllChildRoles(String RoleName, boolean IncludeReflectiveRoles) throws InvalidRoleName {
		// The helper fills descendantRoles with every group it visits, the start role included,
		// and reflectiveRoles with the user entries it finds.
		LDAPSet descendantRoles = new LDAPSet();
		LDAPSet reflectiveRoles = new LDAPSet();
		LDAPConnection ldConn = null;

		int authmode = _serv.getAuthenticationMode();
		if (authmode == 1)
			ldConn = new LDAPConnection(new JSSESocketFactory(null));
		else
			ldConn = new LDAPConnection();
		try {
			try {
				_serv.connect(ldConn);
			} catch (LDAPException ldape) {
				_log.error("EXP_FAILED_TO_CONNECT_TO_THE_LDAP_SERVER",
						"Failed to connect to the ldap server", 1L << 49);
				throw ldape;
			}
			LDAPSet userSet;
			EpiLDAPServerInfo serverInfo = _serv;
			// The helper returns the same set object it was given as retval, so userSet and
			// reflectiveRoles are one set.
			userSet = getAllUsersForRoleNameHelper(RoleName, serverInfo, ldConn, descendantRoles, reflectiveRoles);
			// Removes the start role so that a group is not listed as its own descendant.
			descendantRoles.removeElement(RoleName);
			if(IncludeReflectiveRoles){
				// With IncludeReflectiveRoles the user entries found under the tree are merged
				// into the result.
				descendantRoles = userSet.union(descendantRoles);
			}
			return descendantRoles.getStringArrayFromSet();
		} catch (InvalidRoleName iexp) {
			throw iexp;
		} catch (Exception e) {
			Object[] args = { RoleName };
			EpiException ee = new EpiException("EXP_LDAP_GETALLCHILDROLES",
					"LDAP Exception getting child roles for RoleName {0}",
					1L << 49, e, args);
			_log.error(ee);
			throw new NoServerAvailableException(ee);
		}

		finally {
			try {
				ldConn.disconnect();
			} catch (Exception fx) {
			}
		}
	}

	
	/**
	 *  Will Return a List of Users who are in the role RoleName, including the users of the
	 * 	roles nested below it.

	 *  @param RoleName : 	Unique Identity of the Role(N)
	 *  						
	 * @exception InvalidRoleName{ Role does'nt Exists}
	 * @returns [String][] List of Users who belong to the Role RoleName
	*/
	public String[] getAllUsersForRoleName(String RoleName,String searchOrder) throws InvalidRoleName{
		// searchOrder is ignored.
		return getAllUsersForRoleName(RoleName);
	}

	public String[] getAllUsersForRoleName(String RoleName) throws InvalidRoleName {
		LDAPSet alreadySeenRoles = new LDAPSet();
		LDAPSet setofUsers = new LDAPSet();
		LDAPConnection ldConn = null;
		int authmode = _serv.getAuthenticationMode();
		if (authmode == 1)
			ldConn = new LDAPConnection(new JSSESocketFactory(null));
		else
			ldConn = new LDAPConnection();


		try {
			try {
				_serv.connect(ldConn);
			} catch (LDAPException ldape) {
				_log.error("EXP_FAILED_TO_CONNECT_TO_THE_LDAP_SERVER",
						"Failed to connect to the ldap server", 1L << 49);
				throw ldape;
			}

			LDAPSet userSet = null;
			EpiLDAPServerInfo serverInfo = _serv;
			// Starts with empty seen and result sets; users from every nested group accumulate in
			// setofUsers.
			userSet = getAllUsersForRoleNameHelper(RoleName, serverInfo, ldConn, alreadySeenRoles, setofUsers);

			return userSet.getStringArrayFromSet();
		}

		catch (InvalidRoleName iexp) {
			throw iexp;
		} catch (Exception ex) {
			Object[] args = { RoleName };
			EpiException ee = new EpiException(
					"EXP_LDAP_GETALLUSERSFORROLENAME",
					"LDAP Exception getting users for RoleName {0}",
					1L << 49, ex, args);
			_log.error(ee);
			throw new NoServerAvailableException(ee);
		}

		finally {
			try {
				ldConn.disconnect();
			} catch (Exception fx) {
			}
		}
	}

	/**
	 * Reads RoleName's entry, sorts each value of its membership attribute into users (added to
	 * retval) and groups (recursed into), and returns retval. alreadySeenRoles must be shared
	 * across the whole walk so that cycles end; for example, with A containing B and B containing
	 * A, A is marked seen before B is visited, so B skips A.
	 */
	public LDAPSet getAllUsersForRoleNameHelper(String RoleName,
			EpiLDAPServerInfo serverInfo, LDAPConnection ldConn, LDAPSet alreadySeenRoles, LDAPSet retval)
			throws InvalidRoleName {
		LDAPSet toBeDiscovered = new LDAPSet();
		String entryDN = RoleName;
		LDAPConnection ld = ldConn;

		try {
			// An unreadable role entry raises LDAPException, which is reported below as
			// InvalidRoleName.
			LDAPEntry findEntry = ld.read(entryDN);
			/*
			 * find the first attribute whose name is the group membership
			 * attribute name and take its values
			 */
			LDAPAttributeSet findAttrs = findEntry.getAttributeSet();
			Enumeration enumAttrs = findAttrs.getAttributes();
			Enumeration enumVals = null;

			while (enumAttrs.hasMoreElements()) {
				LDAPAttribute anAttr = (LDAPAttribute) enumAttrs.nextElement();
				String attrName = anAttr.getName();
				// Only the first attribute whose name matches the membership attribute, ignoring
				// case, is used.
				if (serverInfo.getGroupMembershipAttrName().equalsIgnoreCase(
						attrName)) {
					enumVals = anAttr.getStringValues();
					break;
				}
			} // while there are more attributes to check

			if (enumVals != null) {
				while (enumVals.hasMoreElements()) {
					String aVal = (String) enumVals.nextElement();
					// On ADS each member entry is read and classified by its objectClass values;
					// each member costs one extra read.
					if((serverInfo.isADS())){
						try {
							LDAPEntry ADSfindEntry = ld.read(aVal);
							LDAPAttributeSet ADSfindAttrs = ADSfindEntry.getAttributeSet();
							Enumeration ADSenumAttrs = ADSfindAttrs.getAttributes();
							Enumeration ADSenumVals = null;

							while (ADSenumAttrs.hasMoreElements()) {
								LDAPAttribute anADSAttr = (LDAPAttribute) ADSenumAttrs.nextElement();
								String ADSattrName = anADSAttr.getName();
								if ("objectClass".equalsIgnoreCase(ADSattrName)) {
									ADSenumVals = anADSAttr.getStringValues();
									break;
								}
							} // while there are more attributes to check

							if (ADSenumVals != null) {
								while (ADSenumVals.hasMoreElements()) {
									String objectclassvalue = (String) ADSenumVals.nextElement();
									// An entry whose objectClass values include group is walked
									// later, and one with user, person or organizationalperson is
									// collected as a user.
									if("group".equalsIgnoreCase(objectclassvalue)){
										toBeDiscovered.addElement(aVal);
									}
									else if("user".equalsIgnoreCase(objectclassvalue) || "person".equalsIgnoreCase(objectclassvalue) || "organizationalperson".equalsIgnoreCase(objectclassvalue)){
										retval.addElement(aVal);
									}
								}	
							}
						}catch (Exception e) {
							// A failure reading any member ends the whole walk as
							// NoServerAvailableException naming both the role and the member.
							Object[] args = { RoleName, aVal };
							EpiException ee = new EpiException(
									"EXP_LDAP_GETALLUSERSFORROLENAMEHELPER_NESTED",
									"LDAP Exception in getAllUsersForRoleNameHelper RoleName = {0} chasing role = {1}",
									1L << 49, e, args);
							_log.error(ee);
							throw new NoServerAvailableException(ee);
						}

					}
					else{
						// Outside ADS members are classified by case-sensitive DN prefix; if the
						// user ID attribute name is "cn", a value such as "cn=x,..." is added both
						// as a user and as a group to descend into.
						if (aVal.startsWith(serverInfo.getUserIDAttrName())) {
							//                      this is a user so we add it to the return set
							retval.addElement(aVal);
						}//end if this is one of the user id strings

						if (aVal.startsWith("cn")) {
							//                      this is a group so we descend into it later
							toBeDiscovered.addElement(aVal);
						}
					}


				}//while there are more values
			}//if enumvals not null
			// The role is marked seen before its child groups are visited, so a group that reaches
			// back to this one is skipped.
			alreadySeenRoles.addElement(RoleName);
			Enumeration e = toBeDiscovered.elements();
			while (e.hasMoreElements()) {
				String elem = (String) e.nextElement();
				if (alreadySeenRoles.contains(elem)) {
				} else {
					getAllUsersForRoleNameHelper(elem, serverInfo, ldConn,
							alreadySeenRoles, retval);
				}
			}
		} catch (LDAPException lexp) {
			Object[] args = { RoleName };
			EpiException ee = new EpiException(
					"EXP_LDAP_GETALLUSERSFORROLENAMEHELPER",
					"LDAP Exception in getAllUsersForRoleNameHelper RoleName = {0}",
					1L << 49, lexp, args);
			// The role's own read failure becomes InvalidRoleName, carrying the name, message,
			// cause and arguments, and it is not logged here.
			throw new InvalidRoleName(ee.getErrorName(), ee.getErrorMessage(), ee.getNextException(),
					ee.getErrorArguments());
		} catch (Exception e) {
			Object[] args = { RoleName };
			EpiException ee = new EpiException(
					"EXP_LDAP_GETALLUSERSFORROLENAMEHELPER",
					"LDAP Exception in getAllUsersForRoleNameHelper RoleName = {0}",
					1L << 49, e, args);
			_log.error(ee);
			throw new NoServerAvailableException(ee);
		}

		return retval;
	}


	/**
	 * Returns the first string value of the attribute, or "" when the attribute is absent or has
	 * no values.
	 */
	private String getOneAttrValue(LDAPEntry entry, String attrName) {
		LDAPAttribute attr = entry.getAttribute(attrName);
		if (attr == null) {
			return "";
		}
		String[] values = attr.getStringValueArray();
		if (values != null && values.length > 0) {
			return values[0];
		}
		return "";
	}

	private String convertToNTFormat(String name) {
		StringBuffer out = new StringBuffer();
		StringTokenizer st = new StringTokenizer(name, ",");
		Stack s = new Stack();
		while (st.hasMoreTokens()) {
			String tok = st.nextToken();
			s.push(tok.trim());
		}
		boolean first = true;
		while (!s.empty()) {
			String tok = (String) s.pop();
			if (first)
				first = false;
			else
				out.append("\\");
			out.append(tok);
		}
		return out.toString();
	}


	/**
	 * Depth-first expansion: each group that findNestedGroups returns and is not yet in groupNames
	 * is added before recursing into it, so groups already present are never searched again and
	 * cycles end.
	 */
	private void getNestedGroups(String groupName, EpiLDAPServerInfo serverInfo, LDAPConnection ldConn, LDAPSet groupNames) throws SSOException {
		LDAPSet nestedGroups = findNestedGroups(groupName, serverInfo, ldConn);
		if (nestedGroups == null || nestedGroups.size() == 0)
			return;
		Enumeration e = nestedGroups.elements();
		while (e.hasMoreElements()) {
			String nestedGroup = (String) e.nextElement();
			if (groupNames.contains(nestedGroup)) {
				continue;
			}
			groupNames.addElement(nestedGroup);
			try {
				getNestedGroups(nestedGroup, serverInfo, ldConn, groupNames);
			} catch (SSOException ex) {
				Object[] args = { groupName };
				// Each recursion level wraps the failure again with its own group name, so the
				// chain of causes follows the path taken.
				SSOException ssoExp = new SSOException("EXP_LDAP_GETNESTEDGROUPS", "LDAP Exception in getNestedGroups groupName = {0}", 1L << 49, ex, args);
				_log.error(ssoExp);
				throw ssoExp;
			}
		}
	}

	/**
	 * Returns the DNs, passed through removeSpaces, of groups whose membership attribute contains
	 * groupName, searched in the subtree under the group base DN.
	 */
	private LDAPSet findNestedGroups(String groupName, EpiLDAPServerInfo serverInfo, LDAPConnection ldConn) throws SSOException {
		int authmode = serverInfo.getAuthenticationMode();
		LDAPSearchConstraints cons = ldConn.getSearchConstraints();
		// Same filter form as the user search, e.g. groupName "cn=g,dc=x" gives
		// "(&(member=cn=g,dc=x)" followed by the group filter and ")".
		String LDAPSearchString = "(&(" + serverInfo.getGroupMembershipAttrName() + 
						"=" + LDAPSet.escapeForLDAPSearches(groupName) + ")";
		LDAPSearchString = LDAPSearchString + serverInfo.getGroupAttributeFilter() + ")";
		if (_log.isDebugEnabled())
			_log.debug("LOG_LDAP_ROLEMEM_SEARCHSTR2", "LDAP Search String in findNestedGroups is {0}",
					1L << 49, LDAPSearchString);
		LDAPSet groupNames = new LDAPSet();
		// JNDI is used only for an ADS server when the mode is not 1; every other combination
		// searches on the netscape connection, and a non-ADS type that is not LDAP and not in mode
		// 1 returns an empty set.
		if (authmode != 1 && !_serv.getImplementationType().equalsIgnoreCase("LDAP_Directory_Specification")) {
			if(_serv.getImplementationType().equalsIgnoreCase("ADS_Directory_Specification")){
				SearchControls ctls = new SearchControls();
				ctls.setSearchScope(SearchControls.SUBTREE_SCOPE);
				NamingEnumeration answer = null;

				try{
					answer = serverInfo.getContext().search(serverInfo.getGroupBaseDN(), LDAPSearchString, ctls);
				}catch(NamingException e){
					SSOException invuser = new SSOException("EXP_LDAPRMSI15","Failed to retrive roles for the search string  {0}",e ,new Object[] {LDAPSearchString });
					_log.error(invuser);
					throw invuser;
				}
				if(answer != null){
					while (answer.hasMoreElements()) {
						try{
							SearchResult findEntry = (SearchResult)answer.next();
							Attributes atts = findEntry.getAttributes();
							if(atts != null){
								Attribute cnValue = atts.get("distinguishedName");
								// In the JNDI branch entries without a distinguishedName attribute
								// are dropped rather than rebuilt from their name.
								if(cnValue != null){
									String dn = (String)cnValue.get();
									groupNames.addElement(LDAPSet.removeSpaces(dn));									
								}
							}
						}catch (NamingException ne) {
							SSOException invuser = new SSOException("EXP_LDAPRMSI15","Failed to retrive roles for the search string  {0}",ne ,new Object[] {LDAPSearchString });
							_log.error(invuser);
							throw invuser;
						}
					}
				}
			}
		}
		else {
			try {
				LDAPSearchResults results = ldConn.search(
						serverInfo.getGroupBaseDN(), LDAPConnection.SCOPE_SUB,
						LDAPSearchString, null, false, cons);
				while (results.hasMoreElements()) {
					LDAPEntry findEntry = results.next();
					if (findEntry != null) {
						getOneAttrValue(findEntry, "cn");
						groupNames.addElement(LDAPSet.removeSpaces(findEntry.getDN()));
					}
				}
			} catch (LDAPException le) {
				// Search failures on either path surface as SSOException carrying the filter
				// string, which getNestedGroups then wraps with the group name.
				SSOException invuser = new SSOException("EXP_LDAPRMSI15","Failed to retrive roles for the search string  {0}",le ,new Object[] {LDAPSearchString });
				_log.error(invuser);
				throw invuser;
			}
		}
		return groupNames;
	}





}
