/*
 * Lists the groups of the configured domain through a native call and qualifies each name with
 * that domain. doesRoleExist reuses that list without reflective roles and compares names exactly.
 */
package com.quaretec.shr.sso.service.implementation.NTLM;

import com.quaretec.shr.sso.RoleSet;
import com.quaretec.shr.sso.exception.NoServerAvailableException;

import java.rmi.RemoteException;
import java.util.Vector;

public class NTLMRoleSetImplementation implements RoleSet {
	
    private String domain = null;
    /**
     * Stays true when the single-argument constructor is used.
     */
    private boolean includeLocalGroups = true;
	
	public NTLMRoleSetImplementation(String a_DomainName,boolean a_includeLocalGroups) {
		domain = a_DomainName;
		this.includeLocalGroups = a_includeLocalGroups;
	}
	
	public NTLMRoleSetImplementation(String a_DomainName) {
		domain = a_DomainName;
	}
	
	public String[] getAllRoles(boolean IncludeReflectiveRoles) {

		Vector v = new Vector();
		nativeGetAllRoles(v, domain, IncludeReflectiveRoles, includeLocalGroups);
		
		String[] Ret = new String[v.size()];
		for (int i = 0; i < Ret.length; i++) {
			String roleid =NTLMUtils.getIDWithDomainName(((String)v.elementAt(i)),domain);
			Ret[i] = roleid;
		}
		return Ret;
	}

	public boolean doesRoleExist(String RoleName) throws NoServerAvailableException, RemoteException {
        // Fetches the whole list again on every call. The comparison is case-sensitive and is made
        // against the domain-qualified names from getAllRoles.
        String[] allRoles = getAllRoles(false);
		for(int i=0; i<allRoles.length; i++)
		{
			if(allRoles[i].equals(RoleName))
				return true;
		}
		return false;
	}
	
	private native static void nativeGetAllRoles(Vector roles, String domain, boolean includeReflectiveRoles, boolean includeLocalGroups) 
						throws UnsatisfiedLinkError;

	static {
		System.loadLibrary("SSO_NTLM_Implementation");
	}

	/**
	 * searchOrder is ignored in both overloads.
	 */
	public String[] getAllRoles(boolean IncludeReflectiveRoles, String searchOrder) {
		return getAllRoles(IncludeReflectiveRoles);
	}

	public boolean doesRoleExist(String RoleName, String searchOrder) throws NoServerAvailableException, RemoteException {
		return doesRoleExist(RoleName);
	}
}
