/*
 * Answers NTLM role queries through a native library that fills a Vector with group names; the
 * library is loaded once, when the class initializes. Each public query uses NTLMUtils to split
 * the user or role ID into a bare name and a domain, falling back to the configured domain, then
 * qualifies the collected results with a domain. User lookups go through
 * getAllRolesForUserIDInternal, which puts the user's own qualified ID first and then queries
 * global groups and, optionally, local groups for each domain. Membership checks compare each
 * collected entry with both the bare and the domain-qualified form of a role name, ignoring case.
 */
package com.quaretec.shr.sso.service.implementation.NTLM;

import com.quaretec.shr.sso.RoleMembershipSet;
import com.quaretec.shr.sso.exception.InvalidRoleName;
import com.quaretec.shr.sso.exception.InvalidUser;
import com.quaretec.shr.sso.exception.NoServerAvailableException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.rmi.RemoteException;
import java.util.Vector;

public class NTLMRoleMembershipSetImplementation implements RoleMembershipSet
{
	private static ILoggerCategory _log = 
		LoggerFactory.getInstance(NTLMRoleMembershipSetImplementation.class);
    private String domain = null;
    /**
     * Stays true when the single-argument constructor is used, so local groups are looked up as
     * well.
     */
    private boolean includeLocalGroups = true;
    /**
     * When true, only the user's own domain is searched. When false, the configured domain is
     * searched first, and the user's domain too if it differs.
     */
    private boolean _checkOnlyInUserDomain = false;
	
	public NTLMRoleMembershipSetImplementation(String a_DomainName,boolean a_includeLocalGroups) {
		domain = a_DomainName;
		this.includeLocalGroups = a_includeLocalGroups;
	}
	
	public NTLMRoleMembershipSetImplementation(String a_DomainName,boolean a_includeLocalGroups, boolean checkOnlyInUserDomain) 
	{
		domain = a_DomainName;
		this.includeLocalGroups = a_includeLocalGroups;
		this._checkOnlyInUserDomain = checkOnlyInUserDomain;
	}
	
	public NTLMRoleMembershipSetImplementation(String a_DomainName) {
		domain = a_DomainName;
	}

	/**
	 * Returns every collected entry, with the user's own qualified ID first, each passed again
	 * through getIDWithDomainName with the user's domain.
	 */
	public String[] getAllRolesForUserID(String UserID) throws InvalidUser {
		
  		String userid = NTLMUtils.getIDWithoutDomainName(UserID);
 		// The configured domain is the fallback for IDs that carry no domain.
 		String userdomain = NTLMUtils.getDomainFromId(UserID,domain);
		String fqUserid = NTLMUtils.getIDWithDomainName(UserID,userdomain);
   		
		Vector v = new Vector();
		getAllRolesForUserIDInternal(domain, userdomain,userid,fqUserid,v);
		  
		String[] Ret = new String[v.size()];
		for (int i = 0; i < Ret.length; i++) {
		 	String roleid =NTLMUtils.getIDWithDomainName(((String)v.elementAt(i)),userdomain); 
			Ret[i] = roleid;
		}
		return Ret;
}

private void getAllRolesForUserIDInternal(String domain, String userdomain, String NQUserID, String FQUserID,
							Vector v) throws InvalidUser
{
	// The user's own qualified ID always comes first, so the list is never empty and membership
	// checks also compare role names against it.
	v.addElement(FQUserID);
	
	_log.info("LOG_NTLM_ROLE_MEMEBERSHIP_1", "Check only in User Domain is {0}", 
			SuggestedCategory.SSO, 
			new Object[] 
				{ 
					new Boolean(_checkOnlyInUserDomain) 
				});
	
	_log.info("LOG_NTLM_ROLE_MEMEBERSHIP_2", 
			  "Default Domain name is {0}, User Domain name is {1}, Non Qualified User Id is {2}, Fully  Qualified User ID is {3}", 
			  SuggestedCategory.SSO, 
			  new Object[] 
			             { 
							domain,
							userdomain,
							NQUserID,
							FQUserID
			             });
	
	if(!_checkOnlyInUserDomain)
	{
		getAllRolesForUserIDInternalForDomain(domain, NQUserID, FQUserID,v);
	}
	// Example with the flag false and configured domain CORP: for a user whose domain resolves to
	// SALES, CORP is queried and then SALES; for a user in CORP, the case-insensitive comparison
	// means CORP is queried only once.
	if(!domain.equalsIgnoreCase(userdomain) || _checkOnlyInUserDomain)
	{
		getAllRolesForUserIDInternalForDomain(userdomain, NQUserID, FQUserID,v);
		
	}
}

/**
 * Appends the domain's global groups to v and then, if enabled, its local groups, qualifying only
 * the entries this call added. InvalidUser escapes in three cases: the global lookup fails with
 * local groups disabled, the global lookup fails and no local groups are found, or both lookups
 * fail. A single failing lookup is otherwise absorbed.
 */
private void getAllRolesForUserIDInternalForDomain(String domain, String NQUserID, String FQUserID,
		Vector v) throws InvalidUser
{
	InvalidUser inEx = null;
	// Marks where this call's entries begin, so the user ID and entries from an earlier domain are
	// not requalified with this domain.
	int index = v.size();							
	try 
	{
		_log.debug("LOG_SSOMNTLMGLBLROLES", "Retrieving global roles from domain {0} using userid {1} ",SuggestedCategory.SSO, domain, NQUserID);
		nativeGetGlobalRolesforUserId(NQUserID, v,domain);
		for(int i =index;i<v.size();i++)
		{
		 	String roleid =NTLMUtils.getIDWithDomainName(((String)v.elementAt(i)),domain); 
		 	v.set(i,roleid);
		 	_log.debug("LOG_SSOMNTLMGLBLROLESID", "Userid {0} in belongs to global role {1} in domain {2} ",SuggestedCategory.SSO, NQUserID,v.elementAt(i), domain);	
		}
		
	} catch (com.quaretec.shr.sso.InvalidUser Ex)
	{
		_log.debug("LOG_SSOMNTLMERRGLBLROLES", "InvalidUser Exception when retrieving global roles from domain {0} using userid {1}",SuggestedCategory.SSO, domain, NQUserID);
		// When local groups are enabled, this exception is kept rather than thrown so the local
		// lookup can still succeed.
		inEx = new InvalidUser(Ex.getErrorName(), Ex.getErrorMessage(),
							   Ex, Ex.getErrorArguments());
		if (!includeLocalGroups)						   
			throw inEx;
	}
	
	// Moved forward so the qualifying loop below touches only local groups appended after this
	// point.
	index = v.size();
	int sizeofvbeforelocalgroups = index;
	if(includeLocalGroups)
	{
		try {
			_log.debug("LOG_SSOMNTLMLCLROLES", "Retrieving local roles from domain {0} using userid {1} ",SuggestedCategory.SSO, domain, FQUserID);
			nativeGetLocalRolesforUserId(FQUserID, v,domain);
			// The global lookup failure is only reported when no local roles were found either
			if (v.size() == sizeofvbeforelocalgroups)
			{
				_log.debug("LOG_SSOMNTLMLNOLOCALROLES", "Userid {0} does not belong to any local roles ",SuggestedCategory.SSO,FQUserID);
				if (inEx != null)
				{
					_log.debug("LOG_SSOMNTLMLNOLOCALROLESEX", "Userid {0} does not belong to any local roles and an invalid user exception was thrown in the global nativeGetGlobalRolesforUserId - throwing that exception",SuggestedCategory.SSO,FQUserID);
					throw inEx;
				}
			}
			for(int i =index;i<v.size();i++)
			{
			 	String roleid =NTLMUtils.getIDWithDomainName(((String)v.elementAt(i)),domain); 
			 	v.set(i,roleid);
			 	_log.debug("LOG_SSOMNTLMLCLROLESID", "Userid {0} in belongs to local role {1} in domain {2} ",SuggestedCategory.SSO,FQUserID,v.elementAt(i), domain);	
			}
			
		} catch (com.quaretec.shr.sso.InvalidUser Ex)
		{
			_log.debug("LOG_SSOMNTLMERRLCLLROLES", "InvalidUser Exception when retrieving local roles from domain {0} using userid {1} ",SuggestedCategory.SSO, domain, FQUserID);
			// Records whether the global lookup failed before inEx is overwritten; the local
			// failure is what gets rethrown when both lookups fail.
			boolean globalFailed = (inEx != null);
			inEx = new InvalidUser(Ex.getErrorName(), Ex.getErrorMessage(),
								   Ex, Ex.getErrorArguments());
			// When only the local lookup fails, the global roles already in v stand and no
			// exception escapes.
			if (globalFailed)						   
				throw inEx;
		}
	}
}
	
	/**
	 * Builds the full role list, then returns true on the first entry that equals, ignoring case,
	 * either the bare role name or that name qualified with the user's domain.
	 */
	public boolean doesUserBelongtoRole(String UserID, String RoleName) throws InvalidUser, InvalidRoleName {

		
 		String userid = NTLMUtils.getIDWithoutDomainName(UserID);
 		String userdomain = NTLMUtils.getDomainFromId(UserID,domain);
		String fqUserid = NTLMUtils.getIDWithDomainName(UserID,userdomain);
		
		Vector v = new Vector();
		getAllRolesForUserIDInternal(domain, userdomain,userid,fqUserid,v);
		  
		String roleIDNoDomain = NTLMUtils.getIDWithoutDomainName(RoleName);
		// A role name without a domain is qualified with the user's domain, not the configured
		// one.
		String roleIDWithDomain = NTLMUtils.getIDWithDomainName(RoleName, userdomain); 
		for (int i = 0; i < v.size(); i++)
		{	
		 	String directoryRoleName = (String)v.elementAt(i);
			if (directoryRoleName.equalsIgnoreCase(roleIDNoDomain) || directoryRoleName.equalsIgnoreCase(roleIDWithDomain))
			{
		   		return true;
			}
		}
		return false;
}

	/**
	 * Performs one directory lookup for all names. ret holds one flag per entry of RoleNames, in
	 * the same order, and an empty array still triggers the lookup.
	 */
	public boolean[] doesUserBelongtoRoles(String UserID, String[] RoleNames) throws InvalidUser, NoServerAvailableException, RemoteException {

		boolean[] ret = new boolean[RoleNames.length];
		
  		String userid = NTLMUtils.getIDWithoutDomainName(UserID);
 		String userdomain = NTLMUtils.getDomainFromId(UserID,domain);
		String fqUserid = NTLMUtils.getIDWithDomainName(UserID,userdomain);
   		
		Vector v = new Vector();
		getAllRolesForUserIDInternal(domain, userdomain,userid,fqUserid,v);
		  
		for(int i=0; i<RoleNames.length; i++)
		{
			ret[i] = false;
		
			String RoleName = RoleNames[i];
			String roleIDNoDomain = NTLMUtils.getIDWithoutDomainName(RoleName);
			String roleIDWithDomain = NTLMUtils.getIDWithDomainName(RoleName, userdomain); 
			
			for (int m = 0; m < v.size(); m++)
			{	
			 	String directoryRoleName = (String)v.elementAt(m);
				if (directoryRoleName.equalsIgnoreCase(roleIDNoDomain) || directoryRoleName.equalsIgnoreCase(roleIDWithDomain))
				{
			   		ret[i] = true;
			   		// Stops scanning at the first match for this role.
			   		break;
				}
			}
		}
		return ret;
	}

	/**
	 * The role's domain comes from the role ID or defaults to the configured domain. The native
	 * call gets both the reflective flag and this instance's local-group setting, and results are
	 * qualified with the role's domain.
	 */
	public String[] getAllChildRoles(String RoleName, boolean IncludeReflectiveRoles) throws InvalidRoleName {

		String roleid = NTLMUtils.getIDWithoutDomainName(RoleName);
		String roledomain = NTLMUtils.getDomainFromId(RoleName,domain);
		Vector v = new Vector();
		nativeGetAllChildRoles(roleid,v, roledomain,IncludeReflectiveRoles, includeLocalGroups);
		
		String[] Ret = new String[v.size()];
		for (int i = 0; i < Ret.length; i++) {
			String childroleid =NTLMUtils.getIDWithDomainName(((String)v.elementAt(i)),roledomain); 
			Ret[i] = childroleid;
		}
		return Ret;
}

	/**
	 * Resolves the domain as getAllChildRoles does; the returned user IDs are qualified with the
	 * role's domain.
	 */
	public String[] getAllUsersForRoleName(String RoleName) throws InvalidRoleName {

		String roleid = NTLMUtils.getIDWithoutDomainName(RoleName);
		String roledomain = NTLMUtils.getDomainFromId(RoleName,domain);
		Vector v = new Vector();
		nativeGetUsersforRole(roleid,v, roledomain,includeLocalGroups);
	
		String[] Ret = new String[v.size()];
		for (int i = 0; i < Ret.length; i++) {
			String userid =NTLMUtils.getIDWithDomainName(((String)v.elementAt(i)),roledomain);
			Ret[i] = userid;
		}
		return Ret;
}

	private native static void nativeGetAllRolesforUserId(String userId, Vector roles, String domain, boolean includeLocalGroups) 
						throws UnsatisfiedLinkError, InvalidUser;

	/**
	 * Appends the user's global group names to roles, which the caller then qualifies with the
	 * domain.
	 */
	private native static void nativeGetGlobalRolesforUserId(String userId, Vector roles, String domain) 
						throws UnsatisfiedLinkError, InvalidUser;
						
	/**
	 * Receives the domain-qualified user ID, while the global lookup receives the bare one.
	 */
	private native static void nativeGetLocalRolesforUserId(String userId, Vector roles, String domain) 
						throws UnsatisfiedLinkError, InvalidUser;

	private native static void nativeGetAllChildRoles(String roleName, Vector childRoles,String domain,boolean includeReflectiveRoles, boolean includeLocalGroups) 
						throws UnsatisfiedLinkError, InvalidRoleName;

	private native static void nativeGetUsersforRole(String roleName, Vector users, String domain,boolean includeLocalGroups) 
						throws UnsatisfiedLinkError, InvalidRoleName;

	static {
		// Runs when the class initializes; if the library cannot be loaded, UnsatisfiedLinkError
		// stops the class from initializing.
		System.loadLibrary("SSO_NTLM_Implementation");
	}

	/**
	 * searchOrder is ignored; each overload below delegates to its counterpart without that
	 * argument.
	 */
	public String[] getAllRolesForUserID(String UserID, String searchOrder) throws InvalidUser {
		return getAllRolesForUserID(UserID);
	}

	public boolean doesUserBelongtoRole(String UserID, String RoleName, String searchOrder) throws InvalidUser, InvalidRoleName {
		return doesUserBelongtoRole(UserID, RoleName);
	}

	public boolean[] doesUserBelongtoRoles(String UserID, String[] RoleNames, String searchOrder) throws InvalidUser, NoServerAvailableException, RemoteException {
		return doesUserBelongtoRoles(UserID, RoleNames);
	}

	public String[] getAllChildRoles(String RoleName, boolean IncludeReflectiveRoles, String searchOrder) throws InvalidRoleName {
		return getAllChildRoles(RoleName, IncludeReflectiveRoles);
	}

	public String[] getAllUsersForRoleName(String RoleName, String searchOrder) throws InvalidRoleName {
		return getAllUsersForRoleName(RoleName);
	}
}
