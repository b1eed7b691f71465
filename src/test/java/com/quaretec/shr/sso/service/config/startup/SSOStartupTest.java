/*
 * Most tests write a throwaway sso_config.xml and remove any server registry bound in the
 * in-memory JNDI context. They then start the server through SSOStartup or through the generic
 * start-up class, and look the registry up again to check the values it read. The nested classes
 * at the end are the providers that the configurations name: a custom directory whose parameters
 * form the user-to-password table, and three plugin classes with one fixed user. Three tests call
 * these providers, the session helper or the in-memory context directly, with no start-up.
 */
package com.quaretec.shr.sso.service.config.startup;

import com.quaretec.shr.sso.RoleAttributes;
import com.quaretec.shr.sso.RoleMembershipSet;
import com.quaretec.shr.sso.RoleSet;
import com.quaretec.shr.sso.SessionID;
import com.quaretec.shr.sso.UserAttributes;
import com.quaretec.shr.sso.UserAuth;
import com.quaretec.shr.sso.UserSet;
import com.quaretec.shr.sso.client.ComponentRegistry;
import com.quaretec.shr.sso.client.ConfigAdapter;
import com.quaretec.shr.sso.common.MD5SecureHash;
import com.quaretec.shr.sso.exception.AuthenticationFailed;
import com.quaretec.shr.sso.exception.InvalidSession;
import com.quaretec.shr.sso.service.ICustomDirectorySpec;
import com.quaretec.shr.sso.service.UserAuthSessionHelperImplementation;
import com.quaretec.shr.sso.service.epimem.epimemURLContextFactory;
import com.quaretec.shr.sso.service.implementation.Plugin.PluginRoleMembershipSetImplementation;
import com.quaretec.shr.sso.service.implementation.Plugin.PluginRoleSetImplementation;
import com.quaretec.shr.sso.service.implementation.Plugin.PluginUserAuthImplementation;
import com.quaretec.shr.util.startup.EpnyServiceInfo;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;

import junit.framework.TestCase;

/**
 * The SSO server of this JVM starts from its sso_config.xml (session details and a custom
 * directory with its parameters) and binds itself for the clients; a client beside it logs a user
 * in with the directory's password and gets a signed session naming the user, and a wrong
 * password gets no session.
 */
public class SSOStartupTest extends TestCase
{
   public void testServerStartsFromItsConfigurationAndLogsUsersIn() throws Exception
   {
      // deleteOnExit removes the file only when the JVM ends, so each test's file stays on disk
      // until then.
      File config = File.createTempFile("sso_config", ".xml");
      config.deleteOnExit();
      FileWriter w = new FileWriter(config);
      // The param element gives the directory one user and password, which the custom directory
      // receives as its initialize table; the duration is given as 20 minutes.
      w.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
         + "<sso:configuration xmlns:sso=\"http://www.quaretec.com/shr/sso\" xmlns:xsi=\"http://www.w3.org/2000/10/XMLSchema-instance\">"
         + "<sso:session_details><sso:default_session_duration>20</sso:default_session_duration>"
         + "<sso:cookie_domain>.crm.example</sso:cookie_domain><sso:cookie_path>/app</sso:cookie_path></sso:session_details>"
         + "<sso:directory xsi:type=\"Custom_Directory_Specification\"><sso:name>Users</sso:name>"
         + "<sso:class>" + Directory.class.getName() + "</sso:class>"
         + "<sso:param sso:name=\"jdoe\" sso:value=\"secret\"/></sso:directory>"
         + "</sso:configuration>");
      w.close();

      Hashtable env = new Hashtable();
      env.put(Context.URL_PKG_PREFIXES, com.quaretec.shr.sso.service.ComponentRegistry.myJNDIURLPkg);
      Context ctx = (Context) new InitialContext(env).lookup(com.quaretec.shr.sso.service.ComponentRegistry.myJNDIContext);
      try
      {
         // Any earlier binding is removed first, so the lookup below can only find a registry
         // bound by this start-up; the exception thrown when nothing is bound is ignored.
         ctx.unbind(com.quaretec.shr.sso.service.ComponentRegistry.myJNDIName);
      }
      catch (Exception notBound)
      {
      }

      HashMap args = new HashMap();
      // The configuration is passed as a file URL under the key SSOInitialization reads.
      args.put(SSOInitialization.myXMLConfigURLName, config.toURI().toString());
      new SSOStartup().startup(args);

      com.quaretec.shr.sso.service.ComponentRegistry server =
         (com.quaretec.shr.sso.service.ComponentRegistry) ctx.lookup(com.quaretec.shr.sso.service.ComponentRegistry.myJNDIName);
      assertTrue(server.isInitialized());
      // The duration is written in minutes and stored in seconds: 20 × 60 = 1200.
      assertEquals(1200L, server.getDefaultSessionDuration());
      assertEquals(".crm.example", server.getCookieDomain());

      ComponentRegistry client = new ComponentRegistry();
      client.initialize(new ConfigAdapter()
      {
         public String getValue(String name, String defaultValue)
         {
            return "sso.server.mode".equals(name) ? "localSSOServer" : defaultValue;
         }
      });
      // Logs in with the password from the configuration's param element and returns the signed
      // session token as text.
      String token = client.getUserAuthSessionHelper().authenticateUserAndGenerateSessionID("jdoe", "secret");
      SessionID sid = client.getSessionID();
      assertEquals("jdoe", sid.getSessionUserID(token));
      assertEquals(token, sid.isSessionValid(token));
      // The cookie path travels from the server's session details to the client's session id.
      assertEquals("/app", sid.getCookiePath());
      try
      {
         // A wrong password throws AuthenticationFailed; it does not return a null token.
         client.getUserAuthSessionHelper().authenticateUserAndGenerateSessionID("jdoe", "guess");
         fail("a wrong password got a session");
      }
      catch (AuthenticationFailed expected)
      {
      }
   }

   /**
    * The generic start-up class starts the IEpiStartup classes its properties file names (keys one
    * segment below com.quaretec.startup.), each with the settings below its key: here the SSO
    * server with its configuration file.
    */
   public void testStandardStartupStartsTheClassesOfItsPropertiesFile() throws Exception
   {
      File config = File.createTempFile("sso_config", ".xml");
      config.deleteOnExit();
      FileWriter w = new FileWriter(config);
      w.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
         + "<sso:configuration xmlns:sso=\"http://www.quaretec.com/shr/sso\" xmlns:xsi=\"http://www.w3.org/2000/10/XMLSchema-instance\">"
         + "<sso:session_details><sso:default_session_duration>45</sso:default_session_duration>"
         + "<sso:cookie_domain>.std.example</sso:cookie_domain><sso:cookie_path>/</sso:cookie_path></sso:session_details>"
         + "<sso:directory xsi:type=\"Custom_Directory_Specification\"><sso:name>Users</sso:name>"
         + "<sso:class>" + Directory.class.getName() + "</sso:class></sso:directory>"
         + "</sso:configuration>");
      w.close();
      File startup = File.createTempFile("sso_startup", ".properties");
      startup.deleteOnExit();
      w = new FileWriter(startup);
      // The first key, one segment below the prefix, names the class to start; the second key, one
      // segment further down, reaches that class as its configuration URL setting.
      w.write("com.quaretec.startup.sso=" + SSOInitialization.class.getName() + "\n"
         + "com.quaretec.startup.sso." + SSOInitialization.myXMLConfigURLName + "=" + config.toURI() + "\n");
      w.close();

      Hashtable env = new Hashtable();
      env.put(Context.URL_PKG_PREFIXES, com.quaretec.shr.sso.service.ComponentRegistry.myJNDIURLPkg);
      Context ctx = (Context) new InitialContext(env).lookup(com.quaretec.shr.sso.service.ComponentRegistry.myJNDIContext);
      try
      {
         ctx.unbind(com.quaretec.shr.sso.service.ComponentRegistry.myJNDIName);
      }
      catch (Exception notBound)
      {
      }

      HashMap args = new HashMap();
      // The generic start-up receives only the properties file; it reaches the SSO configuration
      // through the properties.
      args.put(StandardEpiStartup._configFileURLName, startup.toURI().toString());
      new StandardEpiStartup().startup(args);

      com.quaretec.shr.sso.service.ComponentRegistry server =
         (com.quaretec.shr.sso.service.ComponentRegistry) ctx.lookup(com.quaretec.shr.sso.service.ComponentRegistry.myJNDIName);
      assertTrue(server.isInitialized());
      // 45 minutes × 60 = 2700 seconds, which shows that the configuration named in the properties
      // file was the one read.
      assertEquals(2700L, server.getDefaultSessionDuration());
      assertEquals(".std.example", server.getCookieDomain());
   }

   /**
    * Session details that leave the duration out keep the default of 30 minutes: the registry
    * gets 1800 seconds.
    */
   public void testSessionDurationDefaultsToThirtyMinutes() throws Exception
   {
      File config = File.createTempFile("sso_config", ".xml");
      config.deleteOnExit();
      FileWriter w = new FileWriter(config);
      w.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
         + "<sso:configuration xmlns:sso=\"http://www.quaretec.com/shr/sso\" xmlns:xsi=\"http://www.w3.org/2000/10/XMLSchema-instance\">"
         + "<sso:session_details><sso:cookie_domain>.crm.example</sso:cookie_domain></sso:session_details>"
         + "<sso:directory xsi:type=\"Custom_Directory_Specification\"><sso:name>Users</sso:name>"
         + "<sso:class>" + Directory.class.getName() + "</sso:class></sso:directory>"
         + "</sso:configuration>");
      w.close();

      Hashtable env = new Hashtable();
      env.put(Context.URL_PKG_PREFIXES, com.quaretec.shr.sso.service.ComponentRegistry.myJNDIURLPkg);
      Context ctx = (Context) new InitialContext(env).lookup(com.quaretec.shr.sso.service.ComponentRegistry.myJNDIContext);
      ctx.unbind(com.quaretec.shr.sso.service.ComponentRegistry.myJNDIName);

      HashMap args = new HashMap();
      args.put(SSOInitialization.myXMLConfigURLName, config.toURI().toString());
      // The session details hold only a cookie domain, so the duration comes from the default.
      new SSOStartup().startup(args);

      com.quaretec.shr.sso.service.ComponentRegistry server =
         (com.quaretec.shr.sso.service.ComponentRegistry) ctx.lookup(com.quaretec.shr.sso.service.ComponentRegistry.myJNDIName);
      assertEquals(1800L, server.getDefaultSessionDuration());
   }

   /**
    * In the context the server binds itself in, a name of two components ("leaf/nested", read
    * right to left) is looked up in the context bound under "nested".
    */
   public void testTwoComponentNameIsLookedUpInTheNestedContext() throws Exception
   {
      // The factory object is used directly as a context, with no JNDI lookup in between.
      epimemURLContextFactory ctx = new epimemURLContextFactory();
      ctx.bind("nested", new epimemURLContextFactory());
      ctx.bind("leaf", "value");
      assertEquals("value", ctx.lookup("leaf/nested"));
   }

   /**
    * A user who signs on with his own password gets no renewal of another user's session.
    */
   public void testRenewalRefusesTheSessionOfAnotherUser() throws Exception
   {
      Hashtable passwords = new Hashtable();
      passwords.put("jdoe", "secret");
      passwords.put("asmith", "pw");
      Directory users = new Directory();
      users.initialize(passwords);
      // The helper is built by hand from an MD5 hash, a fixed secret, an 1800-second duration and
      // the directory's password checker, so no server start is needed.
      UserAuthSessionHelperImplementation helper = new UserAuthSessionHelperImplementation(new MD5SecureHash(),
         "sharedSecret".getBytes("UTF-8"), 1800L, users.getUserAuthImplementation());
      String asmith = helper.authenticateUserAndGenerateSessionID("asmith", "pw");
      try
      {
         // The credentials are valid for their own user, but the session names another user, so
         // renewal must throw InvalidSession rather than issue a session.
         helper.reAuthenticateExpiredSession(asmith, "jdoe", "secret");
         fail("jdoe got the session of asmith");
      }
      catch (InvalidSession expected)
      {
      }
   }

   /**
    * A plugin directory is verified at start (web server "localhost" passes the cookie check and
    * its roles are listed): the SSO service is then reported ready (state 2), not still starting.
    */
   public void testVerifiedPluginDirectoryIsReportedReady() throws Exception
   {
      File config = File.createTempFile("sso_config", ".xml");
      config.deleteOnExit();
      FileWriter w = new FileWriter(config);
      // The three plugin classes are listed, each followed by an empty element that names the part
      // it supplies; no custom parameters are given.
      w.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
         + "<sso:configuration xmlns:sso=\"http://www.quaretec.com/shr/sso\" xmlns:xsi=\"http://www.w3.org/2000/10/XMLSchema-instance\">"
         + "<sso:session_details><sso:cookie_domain>localhost</sso:cookie_domain></sso:session_details>"
         + "<sso:directory xsi:type=\"Plugin_Directory_Specification\"><sso:name>Plugin</sso:name>"
         + "<sso:class_name>" + PluginAuth.class.getName() + "</sso:class_name><sso:plugin_user_auth_impl/>"
         + "<sso:class_name>" + PluginRoles.class.getName() + "</sso:class_name><sso:plugin_role_set_impl/>"
         + "<sso:class_name>" + PluginMembers.class.getName() + "</sso:class_name><sso:plugin_role_membership_impl/>"
         + "</sso:directory></sso:configuration>");
      w.close();

      Hashtable env = new Hashtable();
      env.put(Context.URL_PKG_PREFIXES, com.quaretec.shr.sso.service.ComponentRegistry.myJNDIURLPkg);
      Context ctx = (Context) new InitialContext(env).lookup(com.quaretec.shr.sso.service.ComponentRegistry.myJNDIContext);
      try
      {
         ctx.unbind(com.quaretec.shr.sso.service.ComponentRegistry.myJNDIName);
      }
      catch (Exception notBound)
      {
      }

      // The current value is saved first and restored in finally, so the setting does not carry
      // over into later tests.
      String webServer = System.getProperty("web.server");
      System.setProperty("web.server", "localhost");
      try
      {
         HashMap args = new HashMap();
         args.put(SSOInitialization.myXMLConfigURLName, config.toURI().toString());
         SSOStartup startup = new SSOStartup();
         startup.startup(args);
         // Start-up info is a map keyed by service name; the SSO entry's state must be
         // STATE_READY.
         assertEquals(EpnyServiceInfo.STATE_READY, ((EpnyServiceInfo) startup.getServiceStartupInfo().get("SSO")).state);
      }
      finally
      {
         if (webServer == null)
            System.clearProperty("web.server");
         else
            System.setProperty("web.server", webServer);
      }
   }

   /**
    * A plugin directory answers a check of several roles with one flag per role: a user in the
    * first role only gets {true, false}.
    */
   public void testPluginRoleMembershipsAreAnsweredPerRole() throws Exception
   {
      // PluginMembers does not define doesUserBelongtoRoles, so the inherited method builds the
      // array; one flag is expected per role, in request order.
      boolean[] member = new PluginMembers().doesUserBelongtoRoles("jdoe", new String[] { "sales", "admin" });
      assertEquals(2, member.length);
      assertTrue(member[0]);
      assertFalse(member[1]);
   }

   /** Plugin providers: user jdoe with password secret, in the role sales of the roles sales and admin. */
   public static class PluginAuth extends PluginUserAuthImplementation
   {
      /**
       * Only the exact pair is accepted; a null id or a null password just gives false.
       */
      public boolean authenticateUser(String userID, String password)
      {
         return "jdoe".equals(userID) && "secret".equals(password);
      }

      public String getFullyQualifiedUserID(String userID)
      {
         // Ids come back unchanged, so the qualified id is the one that was given.
         return userID;
      }
   }

   public static class PluginRoles extends PluginRoleSetImplementation
   {
      public String[] getAllRoles(boolean includeReflectiveRoles)
      {
         // includeReflectiveRoles is ignored; both roles are always listed.
         return new String[] { "sales", "admin" };
      }

      public boolean doesRoleExist(String roleName)
      {
         return "sales".equals(roleName) || "admin".equals(roleName);
      }
   }

   public static class PluginMembers extends PluginRoleMembershipSetImplementation
   {
      public String[] getAllRolesForUserID(String userID)
      {
         // Any other user gets an empty array, not null.
         return "jdoe".equals(userID) ? new String[] { "sales" } : new String[0];
      }

      public boolean doesUserBelongtoRole(String userID, String roleName)
      {
         // The same rule as getAllRolesForUserID, so the per-role and the listed answers agree.
         return "jdoe".equals(userID) && "sales".equals(roleName);
      }
   }

   /** A directory whose parameters name the users and their passwords. */
   public static class Directory implements ICustomDirectorySpec
   {
      /**
       * The user-to-password table passed to initialize, used as given; initialize must run before
       * any password is checked.
       */
      private Hashtable passwords;

      public void initialize(Hashtable params)
      {
         passwords = params;
      }

      public UserAuth getUserAuthImplementation()
      {
         // Each call builds a new proxy over the same table. a[0] is the user id and a[2] the
         // authentication data; an unknown user gets false, and every method other than
         // authenticateUser returns null.
         return (UserAuth) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { UserAuth.class }, new InvocationHandler()
         {
            public Object invoke(Object proxy, Method method, Object[] a)
            {
               if (!"authenticateUser".equals(method.getName()))
                  return null;
               Object password = passwords.get(a[0]);
               return Boolean.valueOf(password != null && password.equals(((Hashtable) a[2]).get(UserAuth.USER_PASSWORD)));
            }
         });
      }

      public UserAuth getUserAuthImplementation(String searchOrder)
      {
         // The search order is ignored; every lookup uses the single table.
         return getUserAuthImplementation();
      }

      public UserSet getUserSetImplementation()
      {
         // All other directory parts return null, so this directory supports only password checks.
         return null;
      }

      public UserSet getUserSetImplementation(String searchOrder)
      {
         return null;
      }

      public RoleSet getRoleSetImplementation()
      {
         return null;
      }

      public RoleSet getRoleSetImplementation(String searchOrder)
      {
         return null;
      }

      public RoleMembershipSet getRoleMembershipSetImplementation()
      {
         return null;
      }

      public RoleMembershipSet getRoleMembershipSetImplementation(String searchOrder)
      {
         return null;
      }

      public UserAttributes getUserAttributeImplementation()
      {
         return null;
      }

      public UserAttributes getUserAttributeImplementation(String searchOrder)
      {
         return null;
      }

      public RoleAttributes getRoleAttributeImplementation()
      {
         return null;
      }

      public RoleAttributes getRoleAttributeImplementation(String searchOrder)
      {
         return null;
      }
   }
}
