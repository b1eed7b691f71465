/*
 * Each test starts an in-memory LDAP directory on a loopback port and checks the user list that
 * LDAPUserSetImplementation returns from it. The first test builds a directory with seven people
 * and one group and lowers the page size to 3. It then compares the normalized DNs it gets with
 * those it added, and also checks their count. The other two tests share a three-person directory
 * from people() and connect through anonymous(). Each test shuts its server down in finally, and
 * the first also restores the page size property.
 */
package com.quaretec.shr.sso.service.implementation.LDAP;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.sdk.Entry;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.HashSet;

import junit.framework.TestCase;

/**
 * The LDAP directory of the SSO server lists its users from a directory that offers sorted
 * virtual list views but no paged results: the view is read page by page (here 3 users a page)
 * until a short page, and every user under the user base is listed once, the other entries not.
 */
public class LDAPUserSetTest extends TestCase
{
   /**
    * The implementation reads its page size from this system property; the first test sets it to
    * 3, so its seven users cannot come back in one page.
    */
   private static final String PAGE_SIZE = "com.quaretec.shr.sso.service.implementations.LDAP.PageSize";

   public void testUsersAreListedThroughVirtualListViews() throws Exception
   {
      InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=example,dc=com");
      config.addAdditionalBindCredentials("cn=Directory Manager", "secret");
      // Port 0 lets the listener pick a free port, which is read back with getListenPort when the
      // server info is built.
      config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getLoopbackAddress(), 0, null));
      // A null schema turns off schema checking, so entries are added without schema validation.
      config.setSchema(null);
      // the root DSE names the sort and virtual list view controls only
      config.setRootDSEEntry(new Entry("", new com.unboundid.ldap.sdk.Attribute[] {
         new com.unboundid.ldap.sdk.Attribute("objectClass", "top"),
         new com.unboundid.ldap.sdk.Attribute("namingContexts", "dc=example,dc=com"),
         new com.unboundid.ldap.sdk.Attribute("supportedControl", new String[] { "2.16.840.1.113730.3.4.9", "1.2.840.113556.1.4.473" }) }));
      InMemoryDirectoryServer server = new InMemoryDirectoryServer(config);
      server.add("dn: dc=example,dc=com", "objectClass: domain", "dc: example");
      server.add("dn: ou=People,dc=example,dc=com", "objectClass: organizationalUnit", "ou: People");
      server.add("dn: ou=Groups,dc=example,dc=com", "objectClass: organizationalUnit", "ou: Groups");
      // This group sits outside ou=People and is not in the expected set, so listing it would fail
      // the set comparison.
      server.add("dn: cn=sales,ou=Groups,dc=example,dc=com", "objectClass: groupOfNames", "cn: sales");
      HashSet expected = new HashSet();
      String[] names = { "ann", "bob", "cid", "dee", "eve", "fay", "gus" };
      for (int i = 0; i < names.length; i++)
      {
         String dn = "cn=" + names[i] + ",ou=People,dc=example,dc=com";
         server.add("dn: " + dn, "objectClass: inetOrgPerson", "cn: " + names[i], "sn: " + names[i]);
         // DNs are kept lowercased because the found DNs are lowercased too before comparison.
         expected.add(dn.toLowerCase());
      }
      server.startListening();
      // The earlier value is kept so that finally can restore or remove the property.
      String oldPageSize = System.getProperty(PAGE_SIZE);
      System.setProperty(PAGE_SIZE, "3");
      try
      {
         // Connects to the listener's port and binds as the Directory Manager account added to the
         // config, with inetOrgPerson as the object class.
         EpiLDAPServerInfo info = new EpiLDAPServerInfo("LDAP_Directory_Specification", "127.0.0.1", new Integer(server.getListenPort()),
            null, "dc=example,dc=com", null, null, null, null, new String[] { "inetOrgPerson" }, null, null,
            "cn=Directory Manager", "secret", null, true);
         String[] users = new LDAPUserSetImplementation(info).getAllUsers();
         HashSet found = new HashSet();
         for (int i = 0; i < users.length; i++)
            found.add(users[i].replaceAll(", *", ",").toLowerCase());
         // The message shows the raw list the implementation returned.
         assertEquals(Arrays.asList(users).toString(), expected, found);
         // A set hides duplicates, so the count check fails if a user appears twice, for example
         // once in each of two pages.
         assertEquals(names.length, users.length);
      }
      finally
      {
         if (oldPageSize == null)
            System.getProperties().remove(PAGE_SIZE);
         else
            System.setProperty(PAGE_SIZE, oldPageSize);
         // true also closes open client connections before the listener stops.
         server.shutDown(true);
      }
   }

   /** A root entry that names no controls, as anonymous readers may see it: users are still listed. */
   public void testUsersAreListedWhenTheRootEntryNamesNoControls() throws Exception
   {
      InMemoryDirectoryServer server = people();
      try
      {
         assertEquals(3, new LDAPUserSetImplementation(anonymous(server)).getAllUsers().length);
      }
      finally
      {
         server.shutDown(true);
      }
   }

   /** An empty prefix lists every user. */
   public void testEmptyPrefixListsAllUsers() throws Exception
   {
      InMemoryDirectoryServer server = people();
      try
      {
         assertEquals(3, new LDAPUserSetImplementation(anonymous(server)).getAllUsersBeginningWith("").length);
      }
      finally
      {
         server.shutDown(true);
      }
   }

   private static InMemoryDirectoryServer people() throws Exception
   {
      InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=example,dc=com");
      config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getLoopbackAddress(), 0, null));
      config.setSchema(null);
      // This root entry has no supportedControl attribute.
      config.setRootDSEEntry(new Entry("", new com.unboundid.ldap.sdk.Attribute[] {
         new com.unboundid.ldap.sdk.Attribute("objectClass", "top") }));
      InMemoryDirectoryServer server = new InMemoryDirectoryServer(config);
      server.add("dn: dc=example,dc=com", "objectClass: domain", "dc: example");
      server.add("dn: ou=People,dc=example,dc=com", "objectClass: organizationalUnit", "ou: People");
      String[] names = { "ann", "bob", "cid" };
      for (int i = 0; i < names.length; i++)
         server.add("dn: cn=" + names[i] + ",ou=People,dc=example,dc=com", "objectClass: inetOrgPerson", "cn: " + names[i], "sn: " + names[i]);
      server.startListening();
      return server;
   }

   private static EpiLDAPServerInfo anonymous(InMemoryDirectoryServer server)
   {
      // No bind DN or password is given, so the connection reads anonymously.
      return new EpiLDAPServerInfo("LDAP_Directory_Specification", "127.0.0.1", new Integer(server.getListenPort()),
         null, "dc=example,dc=com", null, null, null, "cn", new String[] { "inetOrgPerson" }, null, null, null, null, null, true);
   }
}
