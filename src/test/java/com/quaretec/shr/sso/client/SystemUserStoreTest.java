/*
 * Counts directory calls to show that the client keeps system users in its own store. A fake
 * directory, built from three nested dynamic proxies, counts each password check and each role
 * query in one-element arrays shared with the test. The client is started while the system user
 * list is set as a system property, and the property is put back straight after initialize. The
 * assertions then compare the counts before and after repeated logins and role queries.
 */
package com.quaretec.shr.sso.client;

import com.quaretec.shr.sso.RoleMembershipSet;
import com.quaretec.shr.sso.UserAuth;
import com.quaretec.shr.sso.service.IDirectorySpec;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;

import junit.framework.TestCase;

/**
 * The system users named by SSO::system_users (the service accounts of imports and integration
 * calls) are checked against the SSO directory once: after a good password and a roles query the
 * client answers from its own store. A wrong password still goes to the directory, and other
 * users always do.
 */
public class SystemUserStoreTest extends TestCase
{
   /**
    * The anonymous handlers increment element 0; the test reads the running totals after each
    * step.
    */
   private int[] authCalls = new int[1];
   private int[] roleCalls = new int[1];

   public void testSystemUsersAreAskedForOnce() throws Exception
   {
      com.quaretec.shr.sso.service.ComponentRegistry server = new com.quaretec.shr.sso.service.ComponentRegistry();
      server.setDirectory(directory());
      Hashtable env = new Hashtable();
      env.put(Context.URL_PKG_PREFIXES, com.quaretec.shr.sso.service.ComponentRegistry.myJNDIURLPkg);
      Context ctx = (Context) new InitialContext(env).lookup(com.quaretec.shr.sso.service.ComponentRegistry.myJNDIContext);
      ctx.rebind(com.quaretec.shr.sso.service.ComponentRegistry.myJNDIName, server);

      String old = System.getProperty("SSO::system_users");
      // The list mixes case and has a space after the comma; the later logins as ETL and etl, with
      // one directory call between them, show that the names are matched ignoring case.
      System.setProperty("SSO::system_users", "etl, Integration");
      ComponentRegistry client = new ComponentRegistry();
      try
      {
         client.initialize(new ConfigAdapter()
         {
            public String getValue(String name, String defaultValue)
            {
               return "sso.server.mode".equals(name) ? "localSSOServer" : defaultValue;
            }
         });
      }
      finally
      {
         // The property is restored in finally, so it is set only while initialize reads it, and
         // the rest of the JVM sees the old value again.
         if (old == null)
            System.getProperties().remove("SSO::system_users");
         else
            System.setProperty("SSO::system_users", old);
      }

      UserAuth auth = client.getUserAuth();
      assertTrue(auth.authenticateUser("ETL", UserAuth.PASSWORD_AUTH_MECHANISM, password("pw")));
      assertTrue(auth.authenticateUser("etl", UserAuth.PASSWORD_AUTH_MECHANISM, password("pw")));
      // Two logins but one directory call: the first, with the upper-case name, went to the
      // directory, and the second was answered from the store.
      assertEquals(1, authCalls[0]);
      assertFalse(auth.authenticateUser("etl", UserAuth.PASSWORD_AUTH_MECHANISM, password("bad")));
      // A wrong password is not answered from the store: the count rises to 2 and the result is
      // false.
      assertEquals(2, authCalls[0]);
      assertTrue(auth.authenticateUser("jdoe", UserAuth.PASSWORD_AUTH_MECHANISM, password("pw")));
      assertTrue(auth.authenticateUser("jdoe", UserAuth.PASSWORD_AUTH_MECHANISM, password("pw")));
      // Each of the two logins by an ordinary user goes to the directory: 2 + 2 = 4 calls.
      assertEquals(4, authCalls[0]);

      RoleMembershipSet roles = client.getRoleMembershipSet();
      assertEquals("Importer", roles.getAllRolesForUserID("etl")[0]);
      assertTrue(roles.doesUserBelongtoRole("etl", "Importer"));
      assertFalse(roles.doesUserBelongtoRole("etl", "Administrators"));
      // The roles query and both membership checks for the system user cost one directory call;
      // the membership answers come from the stored roles.
      assertEquals(1, roleCalls[0]);
      roles.getAllRolesForUserID("jdoe");
      roles.getAllRolesForUserID("jdoe");
      // Both role queries for an ordinary user reach the directory: 1 + 2 = 3.
      assertEquals(3, roleCalls[0]);
   }

   private static Hashtable password(String password)
   {
      Hashtable data = new Hashtable();
      data.put(UserAuth.USER_PASSWORD, password);
      return data;
   }

   /** a directory that knows every user with password "pw", each in the role Importer */
   private IDirectorySpec directory()
   {
      final Object userAuth = proxy(UserAuth.class, new InvocationHandler()
      {
         public Object invoke(Object p, Method m, Object[] args)
         {
            if (!"authenticateUser".equals(m.getName()))
               return null;
            authCalls[0]++;
            // args[2] is the authentication data table; the result is true for any user name whose
            // password entry is "pw".
            return Boolean.valueOf("pw".equals(((Hashtable) args[2]).get(UserAuth.USER_PASSWORD)));
         }
      });
      final Object roleSet = proxy(RoleMembershipSet.class, new InvocationHandler()
      {
         public Object invoke(Object p, Method m, Object[] args)
         {
            if ("getAllRolesForUserID".equals(m.getName()))
            {
               roleCalls[0]++;
               return new String[] { "Importer" };
            }
            if ("doesUserBelongtoRole".equals(m.getName()))
            {
               roleCalls[0]++;
               // args[1] is the role name; any user belongs to Importer and to no other role.
               return Boolean.valueOf("Importer".equals(args[1]));
            }
            return null;
         }
      });
      // The directory proxy returns the same two implementation objects on every call, so all
      // counts gather in the two shared arrays.
      return (IDirectorySpec) proxy(IDirectorySpec.class, new InvocationHandler()
      {
         public Object invoke(Object p, Method m, Object[] args)
         {
            if ("getUserAuthImplementation".equals(m.getName()))
               return userAuth;
            if ("getRoleMembershipSetImplementation".equals(m.getName()))
               return roleSet;
            return null;
         }
      });
   }

   private static Object proxy(Class type, InvocationHandler handler)
   {
      return Proxy.newProxyInstance(SystemUserStoreTest.class.getClassLoader(), new Class[] { type }, handler);
   }
}
