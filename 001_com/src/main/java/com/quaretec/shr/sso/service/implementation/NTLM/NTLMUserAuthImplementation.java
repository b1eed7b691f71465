/*
 * Authenticates users by password against Windows domains through a native library loaded when the
 * class initialises, and reports the process account when the logon lacks privileges.
 * authenticateUser qualifies the id with the default domain, stores it in the caller's AuthData
 * and passes it to localauthenticateUser. That method splits the id into name and domain,
 * optionally refuses other domains, then makes the native logon call. Afterwards the id under
 * com.quaretec.User.UserID is read back, domain-qualified and written again, so the caller's table
 * holds the final id. The default domain and the default-domain-only flag are fixed at
 * construction.
 */
package com.quaretec.shr.sso.service.implementation.NTLM;

import com.quaretec.shr.sso.UserAuth;
import com.quaretec.shr.sso.exception.InvalidData;
import com.quaretec.shr.sso.exception.InvalidUser;
import com.quaretec.shr.sso.service.implementation.LDAP.LDAPSet;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.Hashtable;

/**
 * Implementation of UserAuth component for the NTLM implementation SPI.
 * @see UserAuth
 */
public class NTLMUserAuthImplementation implements UserAuth {
    /**
     * Static because the static getUserIDfromThreadContext logs through it as well as the instance
     * methods.
     */
    private static ILoggerCategory _log =
    LoggerFactory.getInstance(NTLMUserAuthImplementation.class);
	
	static {
		// If the library cannot be found, loadLibrary throws UnsatisfiedLinkError and class
		// initialisation fails, so no instance exists without it; a loaded library that lacks an
		// entry point only fails at call time, which the catch blocks below handle.
		System.loadLibrary("SSO_NTLM_Implementation");    
	}
    /**
     * The default domain used when a user id carries no domain name.
     */
    private String domain = null;

    /**
     * Implementation of UserAuth component for the NTLM implementation SPI.
     * @param a_NTDomain the domain against which authentication will be performed.
     * @see UserAuth
     */
    public NTLMUserAuthImplementation(String a_NTDomain, boolean theCheckOnlyInDefaultDomain) {
        domain = a_NTDomain;
        // When true, localauthenticateUser returns false without any native call for ids whose
        // domain differs from domain, compared case-insensitively.
        checkOnlyInDefaultDomain = theCheckOnlyInDefaultDomain;
    }

    /**
     * The authentication mechanisms supported by this implementation.
     */
    private String[] authMechanisms = {
        "Password"
    };

    /**
     * The data required by each supported authentication mechanism.
     */
    private String[] authMechanismDataRequirements = {
        "com.quaretec.User.Password"
    };

    /**
     * The initialiser runs before the constructor body, so the constructor's value always replaces
     * this false.
     */
    private boolean checkOnlyInDefaultDomain = false;
    
    public String[] getAuthenticationMechanisms() {
        // Returns the field array itself, so a caller that changes element 0 also changes what
        // getDataRequirementsforAuthenticationMechanism matches.
        return authMechanisms;
    }

    public String getFullyQualifiedUserID(String userId) {
        // Example: "bob" with domain "CORP" gives "CORP\bob"; "OTHER\bob" already has a domain and
        // is returned as is.
        return NTLMUtils.getIDWithDomainName(userId,domain);
    }

    public String[] getDataRequirementsforAuthenticationMechanism(String a_AuthenticationMechanism) {
        // Case-sensitive match on "Password"; "password" or null falls through to null.
        if (authMechanisms[0].equals(a_AuthenticationMechanism)) {
            return authMechanismDataRequirements;
        }
        return null;

    }
    /* Calls the native method via a transition method
		This method mainly handles any errors that might eventuate in the native method while
		executing
    */
    public boolean authenticateUser(String UserID, String AuthenticationMechanism, Hashtable AuthData)
        throws InvalidUser, InvalidData {
        // The mechanism argument is not consulted; the password is always read from the Password
        // mechanism's key, so AuthData must be non-null and hold a String there.
        String Password = (String) AuthData.get(authMechanismDataRequirements[0]);
        if (Password == null) {
            throw new InvalidData("EXP_NTLM_USER_PASSWORD_IS_NULL", "NTLM User authentication password is null");
        }
        UserID = NTLMUtils.getIDWithDomainName(UserID, domain);
        _log.debug("LOG_NTLMUSERAUTH_USERID_WITH_DOMAIN_NAME_2",
            "NTLM User authentication userid with domainname is {0}",SuggestedCategory.SSO,
                new Object[] { UserID });
        // Stored before the native call so that a case-correct id written under the same key can
        // replace it; localauthenticateUser reads this key back afterwards.
        AuthData.put("com.quaretec.User.UserID", UserID);
        try {
            return localauthenticateUser(UserID, Password, AuthData);
        } catch (InvalidData Ex) {
            try {
                // Only a message containing "Privilege Not Held" produces the six log lines naming
                // the process account; any other InvalidData is rethrown without them.
                if ((Ex.getMessage() != null) && (Ex.getMessage().indexOf("Privilege Not Held") != -1)) {
                    // Can itself throw InvalidData; the empty handler below absorbs that so the
                    // diagnostics never replace the logon exception.
                    String processuid = getUserIDfromThreadContext(false);
                    _log.error("LOG_NTLM_PRIV_ERR_1","The NTLM integration uses the Windows SDK LogonUser method. This method requires certain privileges to succeed.",SuggestedCategory.SSO);
                    _log.error("LOG_NTLM_PRIV_ERR_2","The user account that this process is running as {0} does not have these privileges.",SuggestedCategory.SSO,processuid);
                    _log.error("LOG_NTLM_PRIV_ERR_3","Use the Administrative Tools -> Local Security Policy -> Local Policies -> User Rights Assignment",SuggestedCategory.SSO,processuid);
                    _log.error("LOG_NTLM_PRIV_ERR_4","Grant the user {0} the \"Act as part of the operating system\", \"Increase Quotas\" and the \"Log on as a service\" privileges .",SuggestedCategory.SSO,processuid);
                    _log.error("LOG_NTLM_PRIV_ERR_5","Make sure to log out and log back in for these changes to take effect.",SuggestedCategory.SSO);
                    _log.error("LOG_NTLM_PRIV_ERR_6","Make sure that the SSO_NTLM_Implementation.dll exists under WinNT\\System32 directory",SuggestedCategory.SSO);
                }
            }
            catch (Exception iex) {}
            // The original exception is rethrown unchanged.
            throw Ex;
        } catch (com.quaretec.shr.sso.InvalidData Ex) {
            // The second handler covers com.quaretec.shr.sso.InvalidData, a different class from
            // the imported exception InvalidData, with the same diagnostics.
            try {
                if ((Ex.getMessage() != null) && (Ex.getMessage().indexOf("Privilege Not Held") != -1)) {
                    String processuid = getUserIDfromThreadContext(false);
                    _log.error("LOG_NTLM_PRIV_ERR_1","The NTLM integration uses the Windows SDK LogonUser method. This method requires certain privileges to succeed.",SuggestedCategory.SSO);
                    _log.error("LOG_NTLM_PRIV_ERR_2","The user account that this process is running as {0} does not have these privileges.",SuggestedCategory.SSO,processuid);
                    _log.error("LOG_NTLM_PRIV_ERR_3","Use the Administrative Tools -> Local Security Policy -> Local Policies -> User Rights Assignment",SuggestedCategory.SSO,processuid);
                    _log.error("LOG_NTLM_PRIV_ERR_4","Grant the user {0} the \"Act as part of the operating system\", \"Increase Quotas\" and the \"Log on as a service\" privileges .",SuggestedCategory.SSO,processuid);
                    _log.error("LOG_NTLM_PRIV_ERR_5","Make sure to log out and log back in for these changes to take effect.",SuggestedCategory.SSO);
                    _log.error("LOG_NTLM_PRIV_ERR_6","Make sure that the SSO_NTLM_Implementation.dll exists under WinNT\\System32 directory",SuggestedCategory.SSO);
                }
            }
            catch (Exception iex) {}
            // Wrapped in the imported InvalidData so callers only see the declared exception type.
            throw new InvalidData(Ex);
        }

    }

    /**
     * Reads com.quaretec.User.UserID from AuthData after the native call, so a direct caller must
     * have that key set, as authenticateUser does.
     */
    public boolean localauthenticateUser(String UserID, String Password, Hashtable AuthData)
        throws InvalidUser, InvalidData {

        String userid = NTLMUtils.getIDWithoutDomainName(UserID);
        // Example with default domain CORP: "OTHER\bob" gives userid "bob" and userdomain "OTHER";
        // "bob" gives "bob" and "CORP".
        String userdomain = NTLMUtils.getDomainFromId(UserID,domain);

        // if the user is not in the same domain as the default domain for Windows and we don't allow for
        // authenticating users in other domain,
        // return false
        if (checkOnlyInDefaultDomain && !domain.equalsIgnoreCase(userdomain)) {
            _log.debug("LOG_NTLM_DOMAIN_DIFFERENT",
                "The domain against which the user is trying to authenticate is different than the default domain of the system. "
                + "Authentication will not be attempted as the sso is configured to check against default domain only. returning failed authentication",SuggestedCategory.SSO);
            // This early return skips both the native call and the rewrite of the UserID entry.
            return false;
        }
        _log.debug("LOG_NTLM_USER_AUTH_DOMAIN_1","NTLM user authentation domain is {0}",SuggestedCategory.SSO,
            new Object[] { userdomain });
        // Stays false when the native entry point is missing, so that case reads as a failed logon
        // rather than an error.
        boolean ret = false;
        try {
            ret = nativeAuthenticateUser(userid, Password, userdomain, AuthData);
        } catch (UnsatisfiedLinkError usle) {
            _log.debug("LOG_NTLM_USER_AUTH_NATIVE_METHOD_NOT_FOUND_2",
                "NTLM user authentation native method 'nativeAuthenticateUser' not found",SuggestedCategory.SSO);
        } catch (InvalidUser iu) {
            _log.debug("LOG_NTLM_USER_AUTH_NATIVE_METHOD_NOT_FOUND_3",
                "NTLM user authentation invalid User",SuggestedCategory.SSO);
            // Logged and rethrown unchanged.
            throw iu;
        } catch (InvalidData id) {
            _log.debug("LOG_NTLM_USER_AUTH_NATIVE_METHOD_NOT_FOUND_4",
                "NTLM user authentation invalid Data",SuggestedCategory.SSO);
            // Logged and rethrown unchanged.
            throw id;
        }
        /* The authenticateUser method returns a case correct userid which will be useful to us.
           So we will use it.
        */
        String CaseCorrectUserID = (String) AuthData.get("com.quaretec.User.UserID");
        // Whatever id is under com.quaretec.User.UserID after the call is qualified with the
        // user's domain, unless it already has one. If the native method was missing, this is
        // still the id written before the call.
        String FQCaseCorrectUserID = NTLMUtils.getIDWithDomainName(CaseCorrectUserID, userdomain);
        _log.debug("LOG_NTLM_CASE_CORRECT_UID",
            "A case correct userid as obtained from the SSO_NTLM_Implementation.dll is {0}",
            SuggestedCategory.SSO,
            FQCaseCorrectUserID);
        // Example: if the native side stored "Bob" for domain CORP, the caller's AuthData ends up
        // holding "CORP\Bob".
        AuthData.put("com.quaretec.User.UserID", FQCaseCorrectUserID);
        return ret;
    }

    /**
     * Asks native code which account the current thread runs as; with true the id is lowercased
     * and passed through LDAPSet.removeSpaces, with false leading backslashes are removed.
     */
    public static String getUserIDfromThreadContext(boolean fullyQualifiedDN) throws InvalidData {
        try {
            _log.debug("LOG_NTLM_B_CLL_TRD_CTX_UID",
                "Before calling the native method to get userid from thread context",SuggestedCategory.SSO);
            String uid = nativeGetUserIDfromThreadContext(fullyQualifiedDN);
            if (fullyQualifiedDN) {   
                _log.debug("LOG_NTLM_A_CLL_TRD_CTX_UID_B_R_S",
                    "Obtained userid {0} from thread context before converting to SSO canonical form",
                    SuggestedCategory.SSO,
                    uid);
	        	uid = LDAPSet.removeSpaces(uid.toLowerCase());   
                _log.debug("LOG_NTLM_A_CLL_TRD_CTX_UID_A_R_S",
                    "Obtained userid {0} from thread context and converted to SSO canonical form",
                    SuggestedCategory.SSO,
                    uid);                    	
        	}
            else {
                _log.debug("LOG_NTLM_THRD_B_S_B",
                    "Obtained userid {0} from thread context before stripping leading backslashes.",
                    SuggestedCategory.SSO,
                    uid);                    
	            // Example: "\\CORP\bob" becomes "CORP\bob"; an id with no backslash is logged as
	            // an error but returned unchanged.
	            int BackSlashIndex = uid.indexOf('\\');
	            if(BackSlashIndex>= 0) {
	                // strip all leading backslashes
	                while(uid.charAt(0)=='\\') {
	                	uid = uid.substring(1);
					}
                    _log.debug("LOG_NTLM_THRD_A_S_B",
                        "Obtained userid {0} from thread context and stripped leading backslashes.",
                        SuggestedCategory.SSO,
                        uid);                    
	            }  
	            else{
	            	_log.error("LOG_NTLM_THRD_ERR",
	                    "Obtained userid {0} from thread context. This userid does not seem to be in samCompatible form.",
	                    SuggestedCategory.SSO,
	                    uid);  
	            }         	
        		
        	}
            return uid;
        } catch (UnsatisfiedLinkError lEx) {
            // A loaded library that lacks the native method ends here and is reported as
            // InvalidData after the library path is logged.
            _log.error("LOG_NTLM_THRD_BAD_LIB_1",
                "Received an UnsatisfiedLinkError trying to make a native call. This implies that a older version of the SSO_Implementation.dll exists in the system PATH variable.",
                SuggestedCategory.SSO);
            _log.error("LOG_NTLM_THRD_BAD_LIB_2",
                "Some versions of Examplecorp products place this DLL in the <WINNT>/system32 folder. Do check there as well and make sure that the appriproiate version of the SSO_NTLM_Implementation.dll is being used",
                SuggestedCategory.SSO);                
            _log.error("LOG_NTLM_THRD_BAD_LIB_3",
                "The value of java.library.path is {0} ",
                SuggestedCategory.SSO,
                System.getProperty("java.library.path",""));   
            throw new InvalidData("EXP_INVALID_NATIVE_LIBRARY_IN_PATH",
                "Invalid native library in path");                 
        } catch (Exception Ex) {
            Ex.printStackTrace();
            // Any other exception, including InvalidUser or InvalidData from the native call or a
            // NullPointerException from a null id, is printed and replaced by this InvalidData.
            throw new InvalidData("EXP_NO_CONTEXT_FOR_THREAD",
                "Unable to determine user context from the thread");
        }
    }


    /**
     * Its result is what both authenticateUser overloads return; its InvalidUser and InvalidData
     * are logged and rethrown by localauthenticateUser.
     */
    private static native boolean nativeAuthenticateUser(
        String userId,
        String password,
        String userDomain,
        Hashtable authData)
        throws UnsatisfiedLinkError, InvalidUser, InvalidData;

    /*
    		Returns the user id based on the underlying thread ccontext.
    */
    private static native String nativeGetUserIDfromThreadContext(boolean fullyQualifiedDN) throws UnsatisfiedLinkError, InvalidUser, InvalidData;
    /**
     * @see com.quaretec.shr.sso.UserAuth#authenticateUser(java.lang.String, java.lang.String, java.util.Hashtable, java.lang.String)
     */
    public boolean authenticateUser(
        String UserID,
        String AuthenticationMechanism,
        Hashtable AuthData,
        String searchOrder)
        throws InvalidUser, InvalidData {
        // searchOrder is ignored; the three-argument form does all the work.
        return authenticateUser(UserID, AuthenticationMechanism, AuthData);
    }

    public String[] getAuthenticationMechanisms(String searchOrder) {
        // searchOrder is ignored.
        return getAuthenticationMechanisms();
    }

    public String[] getDataRequirementsforAuthenticationMechanism(String a_AuthenticationMechanism, String searchOrder) {
        // searchOrder is ignored.
        return getDataRequirementsforAuthenticationMechanism(a_AuthenticationMechanism);
    }
}
