/*
 * Declares lookups of user attributes: the attribute names on offer, all attributes of one user,
 * or only the named ones. Each lookup also comes with a trailing sessionID overload, and results
 * come back as a raw Hashtable.
 */
package com.quaretec.shr.sso;

import com.quaretec.shr.sso.exception.InvalidUser;
import com.quaretec.shr.sso.exception.NoServerAvailableException;

import java.rmi.RemoteException;
import java.util.Hashtable;

public interface UserAttributes
{
    /**
     * Fixed attribute name constants. UserAuth uses the same com.quaretec.User. prefix for its
     * user ID and password keys.
     */
    public final static String USER_FULL_NAME   = "com.quaretec.User.FullName";
    public final static String USER_DESCRIPTION = "com.quaretec.User.Description";
    public final static String USER_FIRST_NAME  = "com.quaretec.User.FirstName";
    public final static String USER_LAST_NAME   = "com.quaretec.User.LastName";
    public final static String USER_EMAIL       = "com.quaretec.User.Email";
    public final static String USER_LOCALE      = "com.quaretec.User.Locale";

    public String[] getUserAttributeNames()
                throws NoServerAvailableException, RemoteException;

    public String[] getUserAttributeNames(String sessionID)
                throws NoServerAvailableException, RemoteException;


    /**
     * Only the per-user methods declare InvalidUser; listing attribute names takes no user and
     * cannot raise it.
     */
    public Hashtable getAllUserAttributes(String userID)
                throws InvalidUser, NoServerAvailableException, RemoteException;

    public Hashtable getAllUserAttributes(String userID, String sessionID)
                throws InvalidUser, NoServerAvailableException, RemoteException;

    /**
     * Takes the wanted names as a String array, for which the constants above such as USER_EMAIL
     * and USER_LOCALE are usable values; the returned Hashtable is raw, so callers cast what they
     * read from it.
     */
    public Hashtable getUserAttributes(String userID, String[] userAttributeNames)
                throws InvalidUser, NoServerAvailableException, RemoteException;

    public Hashtable getUserAttributes(String userID, String[] userAttributeNames, String sessionID)
                throws InvalidUser, NoServerAvailableException, RemoteException;
}
