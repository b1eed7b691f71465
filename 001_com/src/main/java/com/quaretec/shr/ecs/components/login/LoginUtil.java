package com.quaretec.shr.ecs.components.login;

import com.quaretec.shr.ecs.exceptions.ECSException;

import javax.security.auth.Subject;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

/**
 * This is a utility class for login
 *
 */
public class LoginUtil {
    public static String USER_NAME = "USER_NAME";
    public static String PASSWORD = "PASSWORD";
    public static String LOGIN_MODULE = "LOGIN_MODULE";
    public static String CALLBACK_HANDLER = "CALLBACK_HANDLER";

    /**
     * Retrieve userName/password from the parameters. Or retireve the data by
     * using JAAS login if the login module name is not null.
     *
     * @param userName java.lang.String
     * @param password java.lang.String
     * @param loginModuleName java.lang.String
     * @param callbackHandlerName java.lang.String
     * @return java.lang.Object[] [0] is userName and [1] is password
     * @exception com.quaretec.shr.ecs.exceptions.ECSException
     */
    public static Object[] getSecurityInfo(String userName, String password, String loginModuleName, String callbackHandlerName) throws ECSException {
        // Both paths return slot 0 as the user name (String) and slot 1 as the password (char[]).
        Object[] loginInfo = new Object[2];

        // Without a login module, the given credentials are returned as passed. A null password
        // becomes an empty char array.
        if (loginModuleName == null) {
            // no login module, use the passed in credentials
            loginInfo[0] = userName;
            loginInfo[1] = toCharArray(password);
        } else {
            // create login context based on the login module
            if (callbackHandlerName == null) {
                // The handler name is only required when a login module is named.
                throw new ECSException("ECS_MISSING_CALLBACK_HANDLER", "Missing the name of callback handler.");
            }

            // initialize call back handler with callback handler class name
            Object callbackHandler = null;
            try {
                // The class needs a public no-argument constructor. A class that does not
                // implement CallbackHandler gets past this point and fails at the cast below.
                callbackHandler = Class.forName(callbackHandlerName).newInstance();
            } catch (Exception e) {
                throw new ECSException("ECS_CALLBACK_CREATION_ERROR", "Error in creating the callback handler object {0}", e, new Object[]{callbackHandlerName});
            }

            LoginContext loginContext = null;
            try {
                loginContext = new LoginContext(loginModuleName, (CallbackHandler)callbackHandler);
                // CallbackHandler will be called by loginContext.login().
                loginContext.login();
            } catch (LoginException e) {
                throw new ECSException("ECS_JAAS_LOGING_ERROR", "Error on login with login module {0} and callback handler {1}.", e, new Object[]{loginModuleName, callbackHandlerName});
            }
            Subject subject = loginContext.getSubject();
            // The login module must leave a String public credential and a char[] private
            // credential on the subject. Only the first of each is used, and an empty set makes
            // next() throw.
            loginInfo[0] = (String) subject.getPublicCredentials().iterator().next();
            loginInfo[1] = (char[]) subject.getPrivateCredentials().iterator().next();
        }
        return loginInfo;
    }

    /**
     * Never returns null: null gives an empty array, and "ab" gives {'a','b'}.
     */
    private static char[] toCharArray(String st) {
        if (st == null) {
            return new char[0];
        }
        int length = st.length();
        char[] charArray = new char[length];

        for (int j=0; j < length; j++) {
            charArray[j] = st.charAt(j);
        }
        return charArray;
    }

    private static synchronized LoginContext createLoginContext(String loginModuleName, CallbackHandler callbackHandler) throws LoginException {
            return new LoginContext(loginModuleName, callbackHandler);
    }
}
