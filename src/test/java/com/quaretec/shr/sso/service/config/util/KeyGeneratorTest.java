package com.quaretec.shr.sso.service.config.util;

import com.quaretec.shr.sso.common.ClientIdentity;
import com.quaretec.shr.sso.exception.SSORuntimeException;
import com.quaretec.shr.sso.service.ComponentRegistry;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Properties;

import junit.framework.TestCase;

/**
 * The key tool makes the SSO server keys and one key pair per client: the server reads its keys
 * from shared.root/etc and accepts the identity a client signs with the key of its keys file;
 * a removed client is refused.
 */
public class KeyGeneratorTest extends TestCase
{
   public void testServerGivesItsSecretOnlyToRegisteredClients() throws Exception
   {
      File root = File.createTempFile("sso", "root");
      root.delete();
      File etc = new File(root, "etc");
      etc.mkdirs();
      String serverFile = new File(etc, "sso_server_keys.properties").getPath();
      String crmFile = new File(root, "crm_keys.properties").getPath();
      String oldFile = new File(root, "old_keys.properties").getPath();

      KeyGenerator.main(new String[] { "-server", serverFile });
      KeyGenerator.main(new String[] { "-addClient", serverFile, "crm", crmFile });
      KeyGenerator.main(new String[] { "-addClient", serverFile, "old", oldFile });
      KeyGenerator.main(new String[] { "-removeClient", serverFile, "old" });

      String oldRoot = System.getProperty("shared.root");
      System.setProperty("shared.root", root.getPath());
      ComponentRegistry server;
      try
      {
         server = new ComponentRegistry();
         server.readServerKeys();
      }
      finally
      {
         if (oldRoot == null)
            System.getProperties().remove("shared.root");
         else
            System.setProperty("shared.root", oldRoot);
      }
      assertFalse(Arrays.equals("theSharedSecret".getBytes("UTF-8"), server.getSharedSecret()));

      // the check the server makes before it hands its keys to a client
      assertTrue(server.checkClientIdentity(identity(crmFile)));
      try
      {
         server.checkClientIdentity(identity(oldFile));
         fail("a removed client was accepted");
      }
      catch (SSORuntimeException expected)
      {
         assertEquals("EXP_NO_CLIENT_REGISTERED_WITH_SERVER_CR3", expected.getErrorName());
      }
   }

   /** the server decrypts every ".encrypted" entry of a client's authentication data */
   public void testEveryEncryptedAuthDataEntryIsDecrypted() throws Exception
   {
      ComponentRegistry server = new ComponentRegistry();
      Hashtable authData = new Hashtable();
      for (int i = 0; i < 5; i++)
         authData.put("com.quaretec.Secret" + i + ".encrypted", "secret " + i);
      server.encrypt(authData);
      server.decrypt(authData);
      for (int i = 0; i < 5; i++)
         assertEquals("secret " + i, authData.get("com.quaretec.Secret" + i));
   }

   /** the client's identity, signed with the key of its keys file (as SSOManager reads it) */
   private static String identity(String clientFile) throws Exception
   {
      Properties keys = new Properties();
      FileInputStream in = new FileInputStream(clientFile);
      keys.load(in);
      in.close();
      return new ClientIdentity(keys.getProperty("com.quaretec.shr.sso.client.Name"),
                                keys.getProperty("com.quaretec.shr.sso.client.Key")).getSerialized();
   }
}
