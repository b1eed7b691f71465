/*
 * Lists and checks the user accounts of one Windows domain by having a native library fill a
 * Vector with account names. Each public query runs the native enumeration again, then qualifies
 * the names with the domain before comparing or returning them. The overloads that take
 * searchOrder ignore it and delegate.
 */
package com.quaretec.shr.sso.service.implementation.NTLM;

import com.quaretec.shr.sso.UserSet;
import com.quaretec.shr.sso.exception.InvalidData;
import com.quaretec.shr.sso.exception.NoServerAvailableException;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Vector;

/**
 * Implementation of the UserSet component for the NTLM implementation SPI.
 */
public class NTLMUserSetImplementation implements UserSet {
    static {
		// If the library cannot be loaded, class initialisation fails with UnsatisfiedLinkError.
		System.loadLibrary("SSO_NTLM_Implementation");    
	}
    private String domain = null;

    public NTLMUserSetImplementation(String a_DomainName) {
        domain = a_DomainName;
    }

    /**
     * @see UserSet#getAllUsers()
     */
    public String[] getAllUsers() {
		Vector v = new Vector();
		// The native call fills v; each name without a backslash then gets the domain prefix, e.g.
		// "bob" with CORP becomes "CORP\bob".
		nativeGetAllUsers(v,domain);
		int vsz = v.size();
		String [] Ret = new String[vsz];
		for(int i=0;i<vsz;i++) {
			String uid = NTLMUtils.getIDWithDomainName((String)v.elementAt(i),domain);
			Ret[i] = uid;
		}
		return Ret;
    }
	
	public String[] getAllUsersBeginningWith(String substring) throws InvalidData, NoServerAvailableException, RemoteException {
		if(substring==null) {
			throw new InvalidData("EXP_SUBSTRING_NULL_NTLMUSI1","Get all user beginning with {0} cannot be null",new Object[] {substring});
		}
		// Leading and trailing spaces are dropped before the length check, so "   " is rejected
		// like "".
		substring = substring.trim();
		if(substring.length()==0) {
			throw new InvalidData("EXP_SUBSTRING_LENGTH_ZERO_NTLMUSI2","Get all user beginning with {0} cannot be of length zero",new Object[] {substring});
		}
		Vector v = new Vector();
		ArrayList users = new ArrayList();
		nativeGetAllUsers(v,domain);
		for(int i=0; i<v.size(); i++) {
			String name = (String)v.elementAt(i);
			// Null entries and names shorter than the prefix are skipped before lowercasing.
			if(name==null || name.length()<substring.length()) {
				continue;
			}
			String lowerName = name.toLowerCase();
			String lowerSubstring = substring.toLowerCase();
			// Case-insensitive test on the name as enumerated, before qualifying: prefix "jo"
			// matches "John" and adds "CORP\John".
			if(lowerName.startsWith(lowerSubstring)) {
				users.add(NTLMUtils.getIDWithDomainName(name,domain));
			}
		}
		String [] strArr = new String[users.size()];
		users.toArray(strArr);
		return strArr;		
	}
	
    /**
	 * This method checks the user against the list returned by getAllUsers().
     * @see UserSet#doesUserExist(String)
     */
    public boolean doesUserExist(String UserID)
        throws NoServerAvailableException, RemoteException {
        String uid = NTLMUtils.getIDWithDomainName(UserID,domain);
        String [] allUsers = getAllUsers();
        for(int i=0;i< allUsers.length;i++) {
            // Case-sensitive comparison, so "corp\bob" does not match "CORP\bob".
            if(uid.equals(allUsers[i])) {
                return true;
            }
        }
        return false;
    }
	
	/**
	 * This method checks the given users against the list returned by getAllUsers().
	 * @see UserSet#getDeletedUsers(String[])
	 */
	public String[] getDeletedUsers(String[] UserIDs)
		throws NoServerAvailableException, RemoteException {
		Vector current = new Vector();
		// One enumeration per call; each contains test below is a linear scan of this Vector.
		String [] allUsers = getAllUsers();
		for(int i=0;i<allUsers.length;i++) {
			current.addElement(allUsers[i]);
		}
		Vector result = new Vector();
		for(int i=0;i<UserIDs.length;i++) {	
			String uid = NTLMUtils.getIDWithDomainName(UserIDs[i],domain);	
			if(!current.contains(uid)) {
				// The caller's own id is kept, not the qualified one: an absent "bob" is returned
				// as "bob".
				result.addElement(UserIDs[i]);
			}
		}
		int vsz = result.size();
		String [] Ret = new String[vsz];
		for(int i=0;i<vsz;i++) {
			Ret[i] = (String)result.elementAt(i);
		}
		return Ret;    
	}    
    
    private static native void nativeGetAllUsers(Vector users,String domain)
        throws UnsatisfiedLinkError;

    /**
     * @see com.quaretec.shr.sso.UserSet#doesUserExist(java.lang.String, java.lang.String)
     */
    public boolean doesUserExist(String UserID, String searchOrder)
        throws NoServerAvailableException, RemoteException {
        return doesUserExist(UserID);
    }

    /**
     * @see com.quaretec.shr.sso.UserSet#getAllUsers(java.lang.String)
     */
    public String[] getAllUsers(String searchOrder) {
        return getAllUsers();
    }

    /**
     * @see com.quaretec.shr.sso.UserSet#getAllUsersBeginningWith(java.lang.String, java.lang.String)
     */
    public String[] getAllUsersBeginningWith(String substring, String searchOrder)
        throws InvalidData, NoServerAvailableException, RemoteException {
        return getAllUsersBeginningWith(substring);
    }

    /**
     * @see com.quaretec.shr.sso.UserSet#getDeletedUsers(java.lang.String[], java.lang.String)
     */
    public String[] getDeletedUsers(String[] UserIDs, String searchOrder)
        throws NoServerAvailableException, RemoteException {
        return getDeletedUsers(UserIDs);
    }

}
