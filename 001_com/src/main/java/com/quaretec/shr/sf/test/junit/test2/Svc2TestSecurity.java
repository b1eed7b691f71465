/*
 * Lets tests attach an SSO session to a service manager. A static block decides once per class
 * load whether SSO pass-through is on. If it is not, the block feeds the component registry a
 * client name and key, read from a keys file through the nested adapter. setupSecurity then
 * authenticates a fixed user, stores the session token as the manager's security handle and prints
 * the roles of the user behind that token. Each SSO helper is borrowed from the shared registry
 * and released in a finally block.
 */
package com.quaretec.shr.sf.test.junit.test2;

import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.sso.RoleMembershipSet;
import com.quaretec.shr.sso.SessionID;
import com.quaretec.shr.sso.UserAuthSessionHelper;
import com.quaretec.shr.sso.client.ComponentRegistry;
import com.quaretec.shr.sso.client.ConfigAdapter;
import com.quaretec.shr.util.config.ConfigService;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.Date;
import java.util.Properties;

public class Svc2TestSecurity {

    private static final String CONFIG_CATEGORY = "ServiceManager";
    private static final String SSO_KEYS_FILE_NAME = "sso-keys-filename";  
    private static final String SSO_DISABLED_CATEGORY = "FrontEnd";
    private static final String SSO_DISABLED_PARAM = "sso-passthru-enabled";
    private static final String USER_ID = "SAMPLEDOMAIN\\sampleuser";
    private static final String USER_PASSWORD = "<PASSWORD_PLACEHOLDER>";
    private static final String EXPECTED_ROLE = "SAMPLEDOMAIN\\Domain Users";

    /**
     * Shared by all the static methods. It is never initialized when SSO is disabled, and stays
     * uninitialized when the static block fails.
     */
    private static ComponentRegistry _ssoComponentRegistry = new ComponentRegistry();
    /**
     * True only when pass-through is on. The SSO methods below check it first and then skip their
     * work or return fixed values.
     */
    private static boolean _bSSODisabled;

    private static final String _jndiName = "JunitSvc2";

    private EpnyServiceManager _mgr;

    static {
        String ssoPassThru =
            ConfigService.getInstance().safeGetProperty(SSO_DISABLED_CATEGORY, SSO_DISABLED_PARAM);

        // Boolean.valueOf gives true only for "true" in any letter case, so a null or any other
        // value leaves SSO enabled.
        _bSSODisabled = Boolean.valueOf(ssoPassThru).booleanValue();

        if (!_bSSODisabled) {
            try {
                // Initialize the component registry from the configured client keys file.
                String clientKeysFileName = 
                    ConfigService.getInstance().getProperty(CONFIG_CATEGORY, SSO_KEYS_FILE_NAME);
                // A missing or empty file name is turned into an exception, so it reaches the same
                // catch as any other setup failure.
                if (clientKeysFileName == null || clientKeysFileName.equals("")) {
                    System.out.println("No SSO Client keys are specified");
                    throw new Exception("No SSO Client keys are specified");
                }
                SSOConfigAdapter cfa = new SSOConfigAdapter(clientKeysFileName);
                _ssoComponentRegistry.initialize(cfa);
            }
            catch (Throwable t) {
				// Failures are printed and swallowed, so the class still loads, but the registry
				// is left uninitialized.
				System.out.println("SSO ComponentRegistry could not be initialized");
                t.printStackTrace();
            }
        }
    } // static

    // Configuration Adapter for the SSO folks
    private static class SSOConfigAdapter implements ConfigAdapter {

        /**
         * Holds only the two client entries read from the file, under the file's own key names.
         */
        private Properties _clientProps = new Properties();

        /**
         * Each matching line keeps the text after the prefix plus one separator character. For
         * example, "com.quaretec.shr.sso.client.Name=abc" gives "abc". If a key appears twice, the
         * later line wins. A read error is printed, and whatever was read so far is kept.
         */
        SSOConfigAdapter(String clientFileName) {
            try {

                File fileObj = new File(clientFileName);
                LineNumberReader is =
                    new LineNumberReader(
                        new InputStreamReader(new FileInputStream(fileObj), "UTF-8"));
                String line = is.readLine();
                while (line != null) {
                    if (line.startsWith("com.quaretec.shr.sso.client.Name")) {
                        String val =
                            line.substring("com.quaretec.shr.sso.client.Name".length() + 1);
                        _clientProps.setProperty("com.quaretec.shr.sso.client.Name", val);
                    }
                    else if (line.startsWith("com.quaretec.shr.sso.client.Key")) {
                        String val =
                            line.substring("com.quaretec.shr.sso.client.Key".length() + 1);
                        _clientProps.setProperty("com.quaretec.shr.sso.client.Key", val);
                    }
                    line = is.readLine();
                }
                is.close();
            }
            catch (Exception Ex) {
                Ex.printStackTrace();
            }
        }

        /**
         * Maps the registry's lookup names onto the file keys. Any other name, or a key the file
         * did not supply, gets DefaultValue.
         */
        public String getValue(String Name, String DefaultValue) {
            if (Name.equals("com.quaretec.shr.sso.ClientName")) {
                String name = (String) _clientProps.get("com.quaretec.shr.sso.client.Name");
                if (name != null)
                    return name;
            }
            else if (Name.equals("com.quaretec.shr.sso.ClientPrivateKey")) {
                String key = (String) _clientProps.get("com.quaretec.shr.sso.client.Key");
                if (key != null)
                    return key;
            }
            return DefaultValue;
        }
    } // SSOConfigAdapter

    public static void setupSecurity(EpnyServiceManager mgr) {
        if (!_bSSODisabled) {
            try {
                // Authentication comes first, because both the manager's handle and the role
                // listing need the token.
                String ssoToken = validate(USER_ID, USER_PASSWORD);
                mgr.setSecurityHandle(ssoToken);
                printRoles(ssoToken);
            }
            catch (Throwable t) {
                // A failure in validate leaves the manager without a new security handle. A
                // failure in printRoles happens after the handle is already set.
                System.out.println("Error in setupSecurity");
                t.printStackTrace();
            }   
        }
    } // setupSecurity

    // throws exception if authentication failed.
    private static String validate(String userId, String password) throws Exception {
        if (_bSSODisabled)
            return "";

        UserAuthSessionHelper uaw = _ssoComponentRegistry.getUserAuthSessionHelper();
        // The session is asked to expire 30 minutes from now: 1000 * 60 * 30 = 1,800,000 ms.
        Date expires = new Date(System.currentTimeMillis() + (1000 * 60 * 30));

        try {
            return uaw.authenticateUserAndGenerateSessionID(userId, password, expires);
        }
        catch (Throwable t) {
            t.printStackTrace();
            // The wrapped message names only the user id; the original cause is printed just
            // above.
            throw new Exception(
                "Error in validate: userId=" + userId);
        }
        finally {
            // Returns the helper to the registry whether authentication succeeded or threw.
            _ssoComponentRegistry.releaseUserAuthSessionHelper(uaw);
        }
    } // validate

    private static void printRoles(String ssoToken) throws Exception {
        // The token is resolved back to a user id first, because roles are looked up by user, not
        // by token.
        String[] roles = getRoles(getUserId(ssoToken));
        System.out.println("Roles:");
        for (int i = 0; i < roles.length; i++)
            System.out.println("  " + roles[i]);
    } // printRoles

    private static String[] getRoles(String userId) throws Exception {
        if (_bSSODisabled) {
            // When SSO is disabled, a one-element array holding a notice is returned, so
            // printRoles prints that line in place of roles.
            String[] dummyRole = new String[1];
            dummyRole[0] = "SSO is disabled";
            return dummyRole;
        }
        else {
            RoleMembershipSet set = _ssoComponentRegistry.getRoleMembershipSet();
            try {
                // The role set is released in finally whether the lookup succeeds or throws.
                return set.getAllRolesForUserID(userId);
            }
            catch (Throwable t) {
                t.printStackTrace();
                throw new Exception("Error getting roles for user: " + userId);
            }
            finally {
                _ssoComponentRegistry.releaseRoleMembershipSet(set);
            }			
        }
    } // getRoles

    private static String getUserId(String ssotoken) throws Exception {
        if (_bSSODisabled) {
            return "";
        }
        else {
            SessionID sid = _ssoComponentRegistry.getSessionID();
            try {
                // Reads the user id recorded in the session that the token identifies; the helper
                // is released afterwards in finally.
                return sid.getSessionUserID(ssotoken);
            }
            catch (Throwable t) {
                t.printStackTrace();
                throw new Exception("Error in getUserId(ssoToken)");
            }
            finally {
                _ssoComponentRegistry.releaseSessionID(sid);
            }			
        }
   } // getUserID

    private void confirmRemoteManagerInterface() throws Exception {
        EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();

        String myUserName = mgr.getUserName();

        if (! myUserName.equals(USER_ID)) {
            throw new Exception("confirmRemoteManagerInterface: userName expected=" + USER_ID + ", actual=" + myUserName);
        }
        if (! mgr.isCallerInRole(EXPECTED_ROLE)) {
            throw new Exception("confirmRemoteManagerInterface: userName, " + USER_ID + ", is not in role," + EXPECTED_ROLE);
        }
    } // confirmRemoteManagerInterface

} // Svc2TestSecurity
