package com.quaretec.shr.sso.service.implementation.DB.test;

import com.quaretec.shr.extensions.dbssoextension.GenerateHashPassword;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import junit.framework.TestCase;

/**
 * The password hash tool prints the hash to store in sso_user.sso_hash_password (the one the
 * directory's insert extension stores for the same password), and not the password itself.
 */
public class SSOMD5HashPwdTest extends TestCase
{
   public void testToolPrintsTheHashAndNotThePassword() throws Exception
   {
      PrintStream console = System.out;
      ByteArrayOutputStream printed = new ByteArrayOutputStream();
      System.setOut(new PrintStream(printed, true));
      try
      {
         SSOMD5HashPwd.main(new String[] { "secret" });
      }
      finally
      {
         System.setOut(console);
      }
      String hash = new GenerateHashPassword()
      {
         String hash(String password) throws Exception
         {
            return runHashGenerator(password);
         }
      }.hash("secret");
      assertTrue(printed.toString(), printed.toString().contains(hash));
      assertFalse(printed.toString(), printed.toString().contains("secret"));
   }
}
