/*
 * Command-line check of a set of remote session beans: main looks each one up through JNDI,
 * narrows the reference to its home interface, creates a bean, calls its methods and prints the
 * results to standard output. The blocks run one after another in a fixed order, and each catches
 * any Exception itself, so a failure is reported with a stack trace and the next block still runs.
 * The user and role lists fetched by the first two blocks are shared through local variables:
 * later blocks draw up to ten entries from them at random for membership and attribute queries.
 * The command-line user ID and password feed the authentication blocks, which also try a made-up
 * user ID and then a wrong password to see which exception comes back. The last block reads the
 * server configuration and public key and runs a client-side key exchange to get a shared secret.
 */
package com.quaretec.shr.sso.service.ejb;

import com.quaretec.shr.sso.common.Cipher;
import com.quaretec.shr.sso.common.HexPrint;
import com.quaretec.shr.sso.common.KeyExchange;
import com.quaretec.shr.sso.exception.AuthenticationFailed;
import com.quaretec.shr.sso.exception.InvalidData;
import com.quaretec.shr.sso.exception.InvalidRoleName;
import com.quaretec.shr.sso.exception.InvalidUser;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;

import javax.naming.InitialContext;
import javax.rmi.PortableRemoteObject;

/**
 * Holds no instance state; everything runs from the static main method.
 */
public class UnitTestSSOEJB
{

  /**
   * Never called by main, which works only through static members.
   */
  public UnitTestSSOEJB()
  {

  }


  /**
   * Prints each full line. The membership and child-role loops build a line in pieces with
   * System.out.print and end it by passing "." here.
   */
  private static void displayMessage(String msg)
  {
    System.out.println(msg);
  }


  /**
   * Needs args[0] as the user ID and args[1] as the password. The membership and attribute blocks
   * read users and roles, so they depend on the first two blocks having run first.
   */
  public static void main(String [] args)
  {
    //-- Get credentials passed to UnitTestSSOEJB
    if(args.length < 2)
    {
      // With fewer than two arguments, main stops here before any lookup is made. Arguments after
      // the second are ignored.
      displayMessage("Usage: java UnitTestSSOEJB <UserID> <Password>");
      return;
    }

    String argUserID = args[0];
    String argPassword = args[1];


    //-- Some useful variables
    String[] users = null, roles=null;
    // Unseeded, so each run samples different users and roles. Draws are made with replacement, so
    // one entry can be picked more than once.
    Random rnd = new Random();


    //-- Get a handle on the UserSetEJB
    try
    {
      // Each block builds its own InitialContext from the JVM's default JNDI environment, such as
      // system properties or a jndi.properties file.
      Object objref = new InitialContext().lookup("sapphire://UserSet");
      // A remote reference must be narrowed before it can be cast to the home interface under
      // RMI-IIOP; a plain cast can fail.
      UserSetEJBHome home = (UserSetEJBHome) PortableRemoteObject.narrow(objref, UserSetEJBHome.class);
      // create() returns a new bean. remove() at the end of the block releases it, but only when
      // no call before it throws.
      UserSetEJB userSetEjb = home.create();
      // Kept in the outer variable so the membership and user-attribute blocks can sample from it.
      users = userSetEjb.getAllUsers();

      for (int i=0; i<users.length; i++)
        displayMessage(users[i]);

      userSetEjb.remove();
    }
    catch (Exception ex)
    {
      displayMessage("Caught an unexpected exception!");
      ex.printStackTrace();
    }


    //-- Get a handle on the RoleSetEJB
    try
    {
      Object objref = new InitialContext().lookup("sapphire://RoleSet");
      RoleSetEJBHome home = (RoleSetEJBHome) PortableRemoteObject.narrow(objref, RoleSetEJBHome.class);
      RoleSetEJB roleSetEJB = home.create();

      displayMessage("--------------------------------------------------------------------------------------");
      displayMessage("With reflective roles");

      // Called with true and then with false. roles keeps only the second result, so every later
      // sample draws from the list without reflective roles.
      roles = roleSetEJB.getAllRoles(true);

      for (int i=0; i<roles.length; i++)
        displayMessage(roles[i]);

      displayMessage("--------------------------------------------------------------------------------------");
      displayMessage("Without reflective roles");

      roles = roleSetEJB.getAllRoles(false);

      for (int i=0; i<roles.length; i++)
        displayMessage(roles[i]);

      roleSetEJB.remove();
    }
    catch (Exception ex)
    {
      displayMessage("Caught an unexpected exception!");
      ex.printStackTrace();
    }


    //-- Get a handle on the RoleMembershipSetEJB
    try
    {
      Object objref = new InitialContext().lookup("sapphire://RoleMembershipSet");
      RoleMembershipSetEJBHome home = (RoleMembershipSetEJBHome) PortableRemoteObject.narrow(objref, RoleMembershipSetEJBHome.class);
      RoleMembershipSetEJB roleMembershipSetEJB = home.create();

      displayMessage("--------------------------------------------------------------------------------------");
      displayMessage("Testing Rolemembership");

      // Runs min(users.length, 10) times. For example, 3 users give 3 draws and 50 users give 10.
      // Each index comes from nextInt(users.length), so it lies in 0 to length-1.
      for (int i = 0; i < Math.min(users.length, 10); i++)
      {
        int Index = rnd.nextInt(users.length);
        String [] userRoles = null;

        try
        {
          // Each entry in the returned array is printed on the same line, after the user ID.
          userRoles = roleMembershipSetEJB.getAllRolesForUserID(users[Index]);

          System.out.print (users[Index] + " belongs to ");

          for(int j=0; j < userRoles.length; j++)
          {
            System.out.print (userRoles[j] + " ");
          }

          displayMessage(".");

        }
        catch (InvalidUser Ex)
        {
          displayMessage("Unexpected InvalidUser Exception for UserID " + users[Index]);
          // An InvalidUser for a listed user ends only the sampling loop. The invalid-ID probe and
          // the child-role tests below still run.
          break;
        }
      }


      //-- Check that the expected invalid user exception is thrown for an invalid userid
      final String InvalidUserID = "AbCdEfGhIjKlMnOpQRStUvW";

      try
      {
        // Uses a made-up ID taken to be absent from the user list. If this call returns without
        // throwing, the next line reports that the ID seems to exist.
        roleMembershipSetEJB.getAllRolesForUserID(InvalidUserID);
        displayMessage("What do you know? There seems to be a user ID for " + InvalidUserID);
      }
      catch (InvalidUser Ex)
      {
        displayMessage("As expected, an InvalidUser exception was thrown for userid: " + InvalidUserID);
      }


      //-- Lets test the getAllChildRoles() method
      String[] TestRoles = new String[Math.min(roles.length,10)];

      // Fills TestRoles with up to ten random picks, duplicates allowed. For example, 4 roles give
      // a 4-slot array. The same sample is used for both child-role passes so their results can be
      // compared.
      for (int i = 0; i < TestRoles.length; i++)
      {
        int Index = rnd.nextInt(roles.length);
        TestRoles[i] = roles[Index];
      }


      displayMessage("--------------------------------------------------------------------------------------");
      displayMessage("Testing ChildRoles - No Reflective Roles");

      for (int i = 0; i < TestRoles.length; i++)
      {
        String [] childRoles = null;

        try
        {
          // Passes false here and true in the second pass; that is the only difference between the
          // two loops.
          childRoles = roleMembershipSetEJB.getAllChildRoles(TestRoles[i], false);
          System.out.print(TestRoles[i] + " has childroles ");

          for(int j=0; j < childRoles.length; j++)
          {
            System.out.print (childRoles[j] + " ");
          }

          displayMessage(".");

        }
        catch (InvalidRoleName Ex)
        {
          displayMessage("Unexpected InvalidRole Exception for RoleName " + TestRoles[i]);
          break;
        }
      }


      displayMessage("--------------------------------------------------------------------------------------");
      displayMessage("Testing ChildRoles - With Reflective Roles");

      for (int i = 0; i < TestRoles.length; i++)
      {
        String [] childRoles = null;

        try
        {
          childRoles = roleMembershipSetEJB.getAllChildRoles(TestRoles[i], true);
          System.out.print(TestRoles[i] + " has childroles ");

          for(int j=0; j < childRoles.length; j++)
          {
            System.out.print (childRoles[j] + " ");
          }

          displayMessage(".");

        }
        catch (InvalidRoleName Ex)
        {
          displayMessage("Unexpected InvalidRole Exception for RoleName " + TestRoles[i]);
          break;
        }
      }
    }
    catch (Exception Ex)
    {
      displayMessage("Caught an unexpected exception!");
      Ex.printStackTrace();
    }


    //-- Let's get a handle on UserAttributesEJB and test each of its methods
    try
    {
      Object objref = new InitialContext().lookup("sapphire://UserAttributes");
      UserAttributesEJBHome home = (UserAttributesEJBHome) PortableRemoteObject.narrow(objref, UserAttributesEJBHome.class);
      UserAttributesEJB userAttributesEJB = home.create();

      displayMessage("--------------------------------------------------------------------------------------");
      displayMessage("Testing UserAttributes");

      // Attribute names are fetched once and reused for every sampled user and for the invalid-ID
      // probe.
      String [] Names = userAttributesEJB.getUserAttributeNames();

      for (int i = 0; i < Math.min(users.length, 10); i++)
      {
        int Index = rnd.nextInt(users.length);
        String UserID = users[Index];
        String Name, Value;
        Hashtable userAttrHash = null;

        try
        {
          // Returns a Hashtable keyed by attribute name, and each value is cast to String when
          // printed.
          userAttrHash = userAttributesEJB.getUserAttributes(UserID,Names);
        }
        catch (InvalidUser Ex)
        {
          displayMessage("Unexpected InvalidUser Exception for UserID " + UserID);
        }

        // Hashtable enumeration order is unspecified, so attributes may print in a different order
        // for each user.
        Enumeration e = userAttrHash.keys();

        while (e.hasMoreElements())
        {
          Name = (String)e.nextElement();
          Value = (String)userAttrHash.get(Name);
          displayMessage("Attribute " + Name + " has value " + Value + " for user: " + UserID);
        }
      }


      //-- Check that the expected invalid user exception is thrown for an invalid userid
      final String InvalidUserID = "AbCdEfGhIjKlMnOpQRStUvW";

      try
      {
        userAttributesEJB.getUserAttributes(InvalidUserID,Names);
        displayMessage("What do you know? There seems to be a user ID for " + InvalidUserID);
      }
      catch (InvalidUser Ex)
      {
        displayMessage("As expected, an InvalidUser exception was thrown for userid: " + InvalidUserID);
      }
    }
    catch (Exception ex)
    {
      displayMessage("Caught an unexpected exception!");
      ex.printStackTrace();
    }


    //-- Let's get a handle on RoleAttributesEJB and test each of its methods
    try
    {
      Object objref = new InitialContext().lookup("sapphire://RoleAttributes");
      RoleAttributesEJBHome home = (RoleAttributesEJBHome) PortableRemoteObject.narrow(objref, RoleAttributesEJBHome.class);
      RoleAttributesEJB roleAttributesEJB = home.create();

      displayMessage("--------------------------------------------------------------------------------------");
      displayMessage("Testing RoleAttributes");

      // As with users, the role attribute names are fetched once and passed unchanged to every
      // query.
      String [] Names = roleAttributesEJB.getRoleAttributeNames();

      // Samples min(roles.length, 10) role names from the list returned by getAllRoles(false).
      for (int i = 0; i < Math.min(roles.length,10); i++)
      {
        int Index = rnd.nextInt(roles.length);
        String RoleID = roles[Index];
        String Name, Value;
        Hashtable roleAttrHash = null;

        try
        {
          roleAttrHash = roleAttributesEJB.getRoleAttributes(RoleID,Names);
        }
        catch (InvalidRoleName Ex)
        {
          displayMessage("Unexpected InvalidRoleName Exception for RoleID " + RoleID);
          // Ends the sampling on the first InvalidRoleName. The invalid-role probe below still
          // runs.
          break;
        }

        Enumeration e = roleAttrHash.keys();

        while (e.hasMoreElements())
        {
          Name = (String)e.nextElement();
          Value = (String)roleAttrHash.get(Name);
          displayMessage("Attribute " + Name + " has value " + Value + " for role: " + RoleID);
        }
      }


      //-- Check that the expected invalid role exception is thrown for an invalid roleid
      final String InvalidRoleID = "AbCdEfGhIjKlMnOpQRStUvW";

      try
      {
        roleAttributesEJB.getRoleAttributes(InvalidRoleID,Names);
        displayMessage("What do you know? There seems to be a role ID for " + InvalidRoleID);
      }
      catch (InvalidRoleName Ex)
      {
        displayMessage("As expected, an InvalidRoleName exception was thrown for roleid: " + InvalidRoleID);
      }
    }
    catch (Exception ex)
    {
      displayMessage("Caught an unexpected exception!");
      ex.printStackTrace();
    }


    //-- Lets get a handle on UserAuth and exercise it's authenticate method
    try
    {
      Object objref = new InitialContext().lookup("sapphire://UserAuth");
      // Credentials go to the bean in this table under two fixed keys. The same table is reused
      // and changed by the later probes.
      Hashtable authData = new Hashtable();

      authData.put("com.quaretec.User.UserID",argUserID);
      authData.put("com.quaretec.User.Password",argPassword);

      UserAuthEJBHome home = (UserAuthEJBHome) PortableRemoteObject.narrow(objref, UserAuthEJBHome.class);
      UserAuthEJB userAuthEJB = home.create();

      try
      {
        // Three outcomes are reported: true means logged in, false means refused without an
        // exception, and InvalidUser or InvalidData is caught separately.
        if (userAuthEJB.authenticateUser(argUserID,"Password",authData))
        {
          displayMessage("Successfully logged in argUserID: " + argUserID );
        }
        else
        {
          displayMessage("=========>Unable to log in argUserID: " + argUserID);
        }
      }
      catch (InvalidUser Ex)
      {
        displayMessage("=========> ERROR: Invalid User exception for valid user " + argUserID);
      }
      catch (InvalidData Ex)
      {
        displayMessage("=========> ERROR: Invalid Data exception for valid user data for usedid "+ argUserID);
      }


      //-- Make sure we get invalid user if UserId is wrong
      final String InvalidargUserID = "AbCdEfGhIjKlMnOpQRStUvW";

      try
      {
        // Only the first argument is invalid here. authData still holds the real user ID and
        // password, so the probe tests whether the ID argument alone is checked.
        if (userAuthEJB.authenticateUser(InvalidargUserID,"Password",authData))
        {
          displayMessage("=========> ERROR: Invalid User " + InvalidargUserID + " was logged in with wrong data");
        }
        else
        {
          displayMessage("=========> ERROR: No InvalidUser Exception received for Invalid User: " + InvalidargUserID);
        }
      }
      catch (InvalidUser Ex)
      {
        displayMessage("As expected, an InvalidUser Exception was received for Invalid User: " + InvalidargUserID);
      }
      catch (InvalidData Ex)
      {
        // InvalidData is accepted here as well as InvalidUser, so either exception counts as the
        // expected rejection.
        displayMessage("An InvalidData Exception was received for Invalid User: " + InvalidargUserID + ". This is not an error; some implementations may not be able to determine if a user exists or not");
      }


      //-- Make sure we get invalid data if Data is wrong
      authData.put("com.quaretec.User.Password",InvalidargUserID);

      try
      {
        if (userAuthEJB.authenticateUser(argUserID,"Password",authData))
        {
          displayMessage("=========> ERROR: Invalid User " + argUserID + " was logged in with wrong data");
        }
        else
        {
          displayMessage("=========> ERROR: No InvalidData Exception received for Invalid Data for User: " + argUserID);
        }
      }
      catch (InvalidData Ex)
      {
        displayMessage("As expected, an InvalidData Exception was received for Invalid data for User: " + argUserID);
      }

      // Reached only if all three authentication probes finish without an uncaught exception.
      userAuthEJB.remove();
    }
    catch (Exception ex)
    {
      displayMessage("Caught an unexpected exception!");
      ex.printStackTrace();
    }


    //-- Lets get a handle on UserAuthSessionHelper and exercise it's authenticate method
    try
    {
      Object objref = new InitialContext().lookup("sapphire://UserAuthSessionHelper");
      Hashtable authData = new Hashtable();

      authData.put("com.quaretec.User.UserID",argUserID);
      authData.put("com.quaretec.User.Password",argPassword);

      // Set to the current time and passed as the session's expiry date in all three calls.
      Date expiryDate = new Date();

      UserAuthSessionHelperEJBHome home = (UserAuthSessionHelperEJBHome) PortableRemoteObject.narrow(objref, UserAuthSessionHelperEJBHome.class);
      UserAuthSessionHelperEJB userAuthSessionHelperEJB = home.create();

      try
      {
        // The generated session ID is discarded. Success means only that the call returned without
        // throwing.
        userAuthSessionHelperEJB.authenticateUserAndGenerateSessionID(argUserID,expiryDate,"Password",authData);

        displayMessage("Successfully obtained a session with userAuthSessionHelperEJB for UserID: " + argUserID);
      }
      catch (InvalidUser Ex)
      {
        displayMessage("=========> ERROR: Invalid User exception for valid user " + argUserID);
      }
      catch (InvalidData Ex)
      {
        displayMessage("=========> ERROR: Invalid Data exception for valid user " + argUserID);
      }
      catch (AuthenticationFailed Ex)
      {
        displayMessage("=========> ERROR: Invalid AuthenticationFailed exception for valid user " + argUserID);
      }


      //-- Make sure we get invalid user if UserId is wrong
      final String InvalidargUserID = "AbCdEfGhIjKlMnOpQRStUvW";

      try
      {
        // Besides InvalidUser, both InvalidData and AuthenticationFailed are accepted as valid
        // answers for an unknown ID.
        userAuthSessionHelperEJB.authenticateUserAndGenerateSessionID(InvalidargUserID,expiryDate,"Password",authData);
        displayMessage("=========> ERROR: Authenticated invalid UserdID with userAuthSessionHelperEJB");
      }
      catch (InvalidUser Ex)
      {
        displayMessage("As expected, an InvalidUser Exception was received for Invalid User: " + InvalidargUserID);
      }
      catch (InvalidData Ex)
      {
        displayMessage("An InvalidData Exception was received for Invalid User: " + InvalidargUserID + ". This is not an error; some implementations may not be able to determine if a user exists or not");
      }
      catch (AuthenticationFailed Ex)
      {
        displayMessage("An AuthenticationFailed Exception was received for Invalid User: " + InvalidargUserID + ". This is not an error; some implementations may not be able to determine if a user exists or not");
      }


      //-- Make sure we get invalid data if Data is wrong
      authData.put("com.quaretec.User.Password",InvalidargUserID);

      try
      {
        userAuthSessionHelperEJB.authenticateUserAndGenerateSessionID(argUserID,expiryDate,"Password",authData);
        displayMessage("=========> ERROR: Authenticated UserdID with Invalid Data with userAuthSessionHelperEJB");
      }
      catch (InvalidData Ex)
      {
        displayMessage("As expected, an InvalidData Exception was received for Invalid data for User: " + argUserID);
      }
      catch (AuthenticationFailed Ex)
      {
        displayMessage("An AuthenticationFailed Exception was received for Invalid data for User: " + InvalidargUserID + ". This is not an error");
      }

      userAuthSessionHelperEJB.remove();
    }
    catch (Exception ex)
    {
      displayMessage("Caught an unexpected exception!");
      ex.printStackTrace();
    }

    //-- Lets get a handle on SSOClientProtocol and exercise its key exchange
    try
    {
      Object objref = new InitialContext().lookup("sapphire://SSOClientProtocol");

      SSOClientProtocolEJBHome home = (SSOClientProtocolEJBHome) PortableRemoteObject.narrow(objref, SSOClientProtocolEJBHome.class);
      SSOClientProtocolEJB theSSOClientProtocol = home.create();

      // The configuration comes back as a single String, and its length is printed before its
      // contents.
      String SysConf = theSSOClientProtocol.getSystemConfiguration();

      displayMessage("System Configuration. Length = " + SysConf.length());
      displayMessage(SysConf);

      displayMessage("Server public Key");

      // The key arrives as a String for the literal client identity "ClientIdentity".
      String pubKeyStr = theSSOClientProtocol.getServerPublicKey("ClientIdentity");

      // The string is turned into UTF-8 bytes and passed through Cipher.decrypt. The result is
      // then read as a Java serialized object, and only its class name is printed.
      byte[] pubKeyAsBytes = pubKeyStr.getBytes("UTF-8");
      byte[] pubKey = Cipher.decrypt(pubKeyAsBytes,new byte[0]);

      ByteArrayInputStream btPub = new ByteArrayInputStream(pubKey);
      ObjectInputStream objPub = new ObjectInputStream(btPub);
      Object pubKeyObj = objPub.readObject();
      btPub.close();

      displayMessage("Public Key Class Name is " + pubKeyObj.getClass().getName());

      KeyExchange ke = new KeyExchange();

      // initiate() produces the client's key string, which is sent with the literal "UnitTest" to
      // getSharedSecret.
      String clientKey = ke.initiate();

      String[] serverData = theSSOClientProtocol.getSharedSecret("UnitTest",clientKey);

      // The server's String[] reply is decoded by the same KeyExchange instance that produced
      // clientKey, so initiate must be called on it first.
      byte[] shrSecStr = ke.decryptedMessageFromServer(serverData);

      displayMessage("Shared Secret is " + HexPrint.toHexString(shrSecStr));

      // Points to the same array as shrSecStr; no copy is made.
      byte[] shrSecAsBytes = shrSecStr;

      // The decoded secret goes through Cipher.decrypt once more before its hash is printed.
      byte[] shrSec = Cipher.decrypt(shrSecAsBytes,new byte[0]);

      displayMessage("Hash of Shared Secret is " + shrSec.hashCode());

      // Releases the bean only after the whole exchange succeeds; any exception before this skips
      // it.
      theSSOClientProtocol.remove();
    }
    catch (Exception ex)
    {
      displayMessage("Caught an unexpected exception!");
      ex.printStackTrace();
    }
  }

}
