/*
 * Runs a command-line check of the SSO client components and prints every result to standard
 * output. MyConfigAdapter reads a client name and key from a certificate file, and main hands it
 * to a ComponentRegistry. main then runs each test twice, once with a null search order and once
 * with the command-line value. Each test gets its components from the registry, makes calls that
 * should succeed and calls that should fail, and prints the outcome. Most exceptions are caught
 * inside each test and printed, so the run goes on, and the registry is destroyed once all tests
 * return.
 */
package com.quaretec.shr.sso.client;

import com.quaretec.shr.sso.ISessionParamCallback;
import com.quaretec.shr.sso.SessionID;
import com.quaretec.shr.sso.exception.AuthenticationFailed;
import com.quaretec.shr.sso.exception.InvalidData;
import com.quaretec.shr.sso.exception.InvalidRoleName;
import com.quaretec.shr.sso.exception.InvalidSession;
import com.quaretec.shr.sso.exception.InvalidUser;
import com.quaretec.shr.sso.exception.NoServerAvailableException;
import com.quaretec.shr.sso.exception.SessionExpired;

import java.io.File;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;

/**
 * Holds only static members. main is the single entry point, and the nested classes serve as the
 * configuration source and as a session callback.
 */
public class UnitTestSSOClient
{
	// Supplies the client name and private key read from the certificate file
	static class MyConfigAdapter implements com.quaretec.shr.sso.client.ConfigAdapter
	{
		/**
		 * Holds at most two entries, stored under the file's own key names, which differ from the
		 * names getValue is queried with.
		 */
		private java.util.Properties _clientProps;

		/**
		 * Reads the file line by line as UTF-8. When a key appears on several lines, the last one
		 * wins, because setProperty overwrites. Any failure, such as a missing file, is caught
		 * below, so the adapter is still built with whatever entries were read before the error,
		 * possibly none.
		 */
		MyConfigAdapter(String clientFileName)
		{
			_clientProps = new java.util.Properties();

			try
			{
				File fileObj = null;
				java.io.LineNumberReader is = null;

				fileObj = new File(clientFileName);
				is = new java.io.LineNumberReader( new java.io.InputStreamReader(new java.io.FileInputStream(fileObj), "UTF-8"));
				String line = is.readLine();
				while(line != null)
				{
					// A match needs the key at column zero, so indented lines do not match. Lines
					// that match neither key are skipped.
					if(line.startsWith("com.quaretec.shr.sso.client.Name"))
					{
						// The value starts one character after the key, skipping a single
						// separator. For example, "com.quaretec.shr.sso.client.Name=abc" yields
						// "abc". Any text after that one character, including spaces, stays in the
						// value.
						String val = line.substring("com.quaretec.shr.sso.client.Name".length()+1);
						_clientProps.setProperty("com.quaretec.shr.sso.client.Name", val);
					}
					else if(line.startsWith("com.quaretec.shr.sso.client.Key"))
					{
						// Uses the same one-character skip as the name. A line holding only the
						// key, with no separator, makes substring throw. That ends the read
						// through the catch below and keeps the entries already set.
						String val = line.substring("com.quaretec.shr.sso.client.Key".length()+1);
						_clientProps.setProperty("com.quaretec.shr.sso.client.Key", val);
					}
		
					line = is.readLine();
				}
				// The reader is closed only when the loop reaches end of file normally.
				is.close();
			}
			catch(Exception Ex)
			{
				// The exception is printed and swallowed, so the caller cannot tell a failed read
				// from an empty file.
				Ex.printStackTrace();
			}
		}
		/**
		 * Maps the query names the registry uses onto the file's key names: ClientName reads the
		 * stored Name entry, and ClientPrivateKey reads the stored Key entry. Any other name, or a
		 * key the file did not supply, returns DefaultValue. For example,
		 * getValue("com.quaretec.shr.sso.ClientName", "x") gives "abc" after reading the line
		 * "com.quaretec.shr.sso.client.Name=abc", and gives "x" if no Name line was read. A null
		 * Name throws NullPointerException.
		 */
		public String getValue(String Name, String DefaultValue)
		{
			if(Name.equals("com.quaretec.shr.sso.ClientName"))
			{
				String name = (String)_clientProps.get("com.quaretec.shr.sso.client.Name");
				if(name != null) return name;
			}
			else if(Name.equals("com.quaretec.shr.sso.ClientPrivateKey"))
			{
				String key = (String)_clientProps.get("com.quaretec.shr.sso.client.Key");
				if(key != null) return key;
			}
			return DefaultValue;
		}
	}

	public static void main(String[] args)
	{
		// All four arguments are required, and any arguments beyond the fourth are ignored.
		if(args.length < 4)
		{
			displayMessage("Usage: java UnitTestSSOClient <Certificate File> <UserID> <Password> <searchOrder>");
			return;
		}
		String certFile = args[0];
		String argUserID = args[1];
		String argPassword = args[2];
		String searchOrder = args[3];

		String[] users = null;
		String[] roles = null;

		Random rnd = new Random();

		com.quaretec.shr.sso.client.ComponentRegistry factory = null;
		// The registry must be initialized before any get call below, and it is destroyed once at
		// the end of main.
		factory = new com.quaretec.shr.sso.client.ComponentRegistry();
		try
		{
			// If initialize throws, main prints a message and returns before any test runs.
			factory.initialize(new MyConfigAdapter(certFile));
		}
		catch(Exception Ex)
		{
			displayMessage("Unable to initialize ComponentRegistry");
			return;
		}
		
		// Order: first the protocol settings, then each interface with a null search order
		// followed by the command-line one, and the authentication tests last.
		testSSOClientProtocol(factory, argUserID, argPassword);

		testUserSet(factory, null);
		testUserSet(factory, searchOrder);

		testRoleSet(factory, null);
		testRoleSet(factory, searchOrder);

		testRoleSetMembership(factory, null);
		testRoleSetMembership(factory, searchOrder);

		testUserAttributes(factory, null);
		testUserAttributes(factory, searchOrder);

		testRoleAttributes(factory, null);
		testRoleAttributes(factory, searchOrder);

		testUserAuth(factory, argUserID, argPassword, null);
		testUserAuth(factory, argUserID, argPassword, searchOrder);

		testUserAuthSessionHelper(factory, argUserID, argPassword, null);
		testUserAuthSessionHelper(factory, argUserID, argPassword, searchOrder);

		// Reached after every test returns. Tests catch their own checked failures, but a runtime
		// exception thrown outside their try blocks would skip this call.
		factory.destroy();
	}
	/**
	 * Acts as a request that carries named values. The external user-ID name is always reported
	 * present and answers with the given user ID. The session cookie name is present only after
	 * setCookie. Every other name is absent, and Protocol_Location is ignored by all methods.
	 */
	protected static class DummyUnitTestSessionCallback implements ISessionParamCallback
	{
		private String _userID;
		private String _epiCookieName;
		private String _externalSSOUserIDName;
		private String _cookie;
		private boolean _cookieset;

		public DummyUnitTestSessionCallback(String UserID, String EpiCookieName, String ExternalSSOUserIDName)
		{
			_userID = UserID;
			_epiCookieName = EpiCookieName;
			_externalSSOUserIDName = ExternalSSOUserIDName;
			_cookieset = false;
		}
		/**
		 * Example: before setCookie, asking for the cookie name gives false; after setCookie, it
		 * gives true. A null a_Name throws NullPointerException.
		 */
		public boolean isNamedValuePresent(String a_Name, String Protocol_Location)
		{
			if(a_Name.equals(_epiCookieName))
			{
				return _cookieset;
			}
			else if(a_Name.equals(_externalSSOUserIDName))
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		/**
		 * Follows the same rules as isNamedValuePresent, so a name reported absent yields null
		 * here.
		 */
		public String getNamedValue(String a_Name, String Protocol_Location)
		{
			if(a_Name.equals(_epiCookieName) && _cookieset)
			{
				return _cookie;
			}
			else if(a_Name.equals(_externalSSOUserIDName))
			{
				return _userID;
			}
			else
			{
				return null;
			}
		}
		/**
		 * Always returns an empty array, whatever name is asked for.
		 */
		public String[] getNamedValues(String a_Name, String Protocol_Location)
		{
			String[] ret = new String[0];
			return ret;
		}
		public String getProtocol()
		{
			return "HTTP";
		}
		public String getRemoteAddr()
		{
			return "127.0.0.1";
		}
		/**
		 * Marks the cookie as present even if a_cookie is null. The cookie is never cleared
		 * afterwards.
		 */
		public void setCookie(String a_cookie)
		{
			_cookie = a_cookie;
			_cookieset = true;
		}
	}

	/**
	 * Sole line-printing helper; the progress dots in the tests use System.out.print directly.
	 */
	public static void displayMessage(String a_Msg)
	{
		System.out.println(a_Msg);
	}
	/**
	 * Reads the protocol settings and calls getServerKeys with the command-line credentials. The
	 * value getServerKeys returns is discarded, so only whether it throws matters. Nothing is
	 * printed until every call succeeds, so any failure shows only as a stack trace.
	 */
	private static void testSSOClientProtocol(com.quaretec.shr.sso.client.ComponentRegistry factory, String argUserID, String argPassword)
	{
		com.quaretec.shr.sso.SSOClientProtocol scp;
		try
		{
			scp = factory.getSSOClientProtocol();
			String sysConf = scp.getSystemConfiguration();
			long defaultSessionDuration = scp.getDefaultSessionDuration();
			java.lang.String cookieDomain = scp.getCookieDomain();
			java.lang.String cookiePath = scp.getCookiePath();
			java.lang.String adminRole = scp.getAdministratorRole();
			scp.getServerKeys(argUserID, argPassword);
			displayMessage("System Configuration ---->");
			displayMessage(sysConf);
			displayMessage("Default Session Duration = " + defaultSessionDuration);
			displayMessage("Cookie Domain = " + cookieDomain);
			displayMessage("Cookie Path = " + cookiePath);
			displayMessage("Administrator Role = " + adminRole);
			factory.releaseSSOClientProtocol(scp);
		}
		catch(Exception Ex)
		{
			Ex.printStackTrace();
		}
	}
	/**
	 * Lists all users, checks that the first ten or fewer exist, then passes the full list to
	 * getDeletedUsers and expects an empty result. Example: with 25 users, all 25 are printed and
	 * 10 are checked.
	 */
	private static void testUserSet(com.quaretec.shr.sso.client.ComponentRegistry factory, String searchOrder)
	{
		displayMessage(" ###### Testing UserSet interface #######");
		if(searchOrder != null)
		    displayMessage("with searchOrder =" + searchOrder);
		else
		    displayMessage("with searchOrder = null");

		com.quaretec.shr.sso.UserSet usw;

		String[] users = null;
		try
		{
			usw = factory.getUserSet();
			if(searchOrder == null)
				users = usw.getAllUsers();
			else
				users = usw.getAllUsers(searchOrder);
			for(int i=0;i< users.length;i++)
				displayMessage(users[i]);

			System.out.print("Testing doesUserExist");
			// The i < 10 bound caps the existence checks at ten, however long the list is.
			for(int i=0;i< users.length && i < 10;i++)
			{
				if(searchOrder == null)
				{
					if(usw.doesUserExist(users[i]) == false)
						displayMessage("=========> ERROR: User obtained from getAllUsers does not exist " + users[i]);
					else
						System.out.print(".");
				}
				else
				{
                    if(usw.doesUserExist(users[i], searchOrder) == false)
						displayMessage("=========> ERROR: User obtained from getAllUsers does not exist " + users[i]);
					else
						System.out.print(".");
                }
			}
			displayMessage("Done");

			String[] delusers;
			// The users were just listed, so any name returned as deleted is reported as an error.
			if(searchOrder == null)
				delusers = usw.getDeletedUsers(users);
			else
				delusers = usw.getDeletedUsers(users, searchOrder);
			if(delusers.length > 0)
				displayMessage("=========> ERROR: Users obtained from getAllUsers do not exist as per delusers");
			else
				displayMessage("getDeletedUsers worked for all users");

			// Release is reached only when no exception escapes to the catches below.
			factory.releaseUserSet(usw);
		}
		catch(NoServerAvailableException nse)
		{
			displayMessage("No Server is available to handle your request");
			nse.printStackTrace();
		}
		catch(Exception ex)
		{
			displayMessage("Caught an unexpected exception!");
			ex.printStackTrace();
			return;
		}
	}
	private static void testRoleSet(com.quaretec.shr.sso.client.ComponentRegistry factory, String searchOrder)
	{
		displayMessage(" ###### Testing RoleSet interface #######");
		if(searchOrder != null)
		    displayMessage("with searchOrder =" + searchOrder);
		else
		    displayMessage("with searchOrder = null");

		String[] roles = null;

		com.quaretec.shr.sso.RoleSet rsw;

		// Called outside the try, so an exception here is not caught by this method.
		rsw = factory.getRoleSet();

		displayMessage("--------------------------------------------------------------------------------------");
		displayMessage("With reflective roles");
		try
		{
			// The true and false calls correspond to the "With" and "Without reflective roles"
			// headings. Only the list from the false call is checked for existence.
			if(searchOrder == null)
				roles = rsw.getAllRoles(true);
			else
				roles = rsw.getAllRoles(true, searchOrder);
			for(int i=0;i< roles.length;i++)
				displayMessage(roles[i]);

			displayMessage("--------------------------------------------------------------------------------------");
			displayMessage("Without reflective roles");
			if(searchOrder == null)
				roles = rsw.getAllRoles(false);
			else
				roles = rsw.getAllRoles(false, searchOrder);
			for(int i=0;i< roles.length;i++)
				displayMessage(roles[i]);

			System.out.print("Testing doesRoleExist");
			// The existence check is capped at the first ten roles, as in testUserSet.
			for(int i=0;i< roles.length && i < 10;i++)
			{
				if(searchOrder == null)
				{
					if(rsw.doesRoleExist(roles[i]) == false)
						displayMessage("=========> ERROR: Role obtained from getAllRoles does not exist " + roles[i]);
					else
						System.out.print(".");
				}
				else
				{
                    if(rsw.doesRoleExist(roles[i], searchOrder) == false)
						displayMessage("=========> ERROR: Role obtained from getAllRoles does not exist " + roles[i]);
					else
						System.out.print(".");
                }
			}
			displayMessage("Done");

			factory.releaseRoleSet(rsw);
		}
		catch(Exception ex)
		{
			displayMessage("Caught an unexpected exception!");
			ex.printStackTrace();
		}
	}
	/**
	 * Samples users at random and prints each one's roles. It then expects InvalidUser for a
	 * made-up ID. Next it samples up to ten roles and prints their child roles, first with the
	 * flag false and then with it true.
	 */
	private static void testRoleSetMembership(com.quaretec.shr.sso.client.ComponentRegistry factory, String searchOrder)
	{
		displayMessage(" ###### Testing RoleSetMembership interface #######");
		if(searchOrder != null)
		    displayMessage("with searchOrder =" + searchOrder);
		else
		    displayMessage("with searchOrder = null");

		Random rnd = new Random();

		String[] users = null;
		String[] roles = null;

		com.quaretec.shr.sso.RoleMembershipSet rmsw;

		rmsw = factory.getRoleMembershipSet();

		displayMessage("--------------------------------------------------------------------------------------");
		displayMessage("Testing Rolemembership");
		int i;
		try
		{
			com.quaretec.shr.sso.UserSet usw = factory.getUserSet();
			if(searchOrder == null)
				users = usw.getAllUsers();
			else
				users = usw.getAllUsers(searchOrder);

			com.quaretec.shr.sso.RoleSet rsw = factory.getRoleSet();
			if(searchOrder == null)
				roles = rsw.getAllRoles(false);
			else
				roles = rsw.getAllRoles(false, searchOrder);

			i=0;
			// i grows only after a successful lookup, and the first InvalidUser stops the loop, so
			// at most min(users.length, 10) users are printed. With no users the bound is zero, so
			// nextInt(0), which would throw, is never reached.
			while(i < Math.min(users.length, 10))
			{
				// Sampling is with replacement, so the same user can be printed more than once.
				int Index = rnd.nextInt(users.length);
				String[] userRoles = null;
				try
				{
					if(searchOrder == null)
						userRoles = rmsw.getAllRolesForUserID(users[Index]);
					else
						userRoles = rmsw.getAllRolesForUserID(users[Index], searchOrder);
					System.out.print(users[Index] + " belongs to ");
					for(int j=0; j<userRoles.length; j++)
					{
						System.out.print(userRoles[j] + " ");
					}
					displayMessage(".");
					i++;
				}
				catch(InvalidUser Ex)
				{
					displayMessage("Unexpected InvalidUser Exception for UserID " + users[Index]);
					break;
				}
			}
			// This ID is treated as absent: success prints a surprise message, and InvalidUser is
			// the expected path.
			String InvalidUserID = "AbCdEfGhIjKlMnOpQRStUvW";
			try
			{
				if(searchOrder == null)
					rmsw.getAllRolesForUserID(InvalidUserID);
				else
					rmsw.getAllRolesForUserID(InvalidUserID, searchOrder);
				displayMessage("What do you know? There seems to be a user ID for " + InvalidUserID);
			}
			catch(InvalidUser Ex)
			{;
				displayMessage("As expected, an InvalidUser exception was thrown for userid: " + InvalidUserID);
			}

			// Example: 4 roles give rSz = 4, and 30 roles give rSz = 10. Roles are drawn with
			// replacement, so TestRoles can hold duplicates. With no roles, rSz is 0 and both
			// loops are skipped.
			int rSz = Math.min(roles.length, 10);
			String[] TestRoles = new String[rSz];
			for(i=0;i<rSz;i++)
			{
				int Index = rnd.nextInt(roles.length);
				TestRoles[i] = roles[Index];
			}

			displayMessage("--------------------------------------------------------------------------------------");
			displayMessage("Testing ChildRoles - No Reflective Roles");
			i=0;
			// As in the user loop, i advances only on success, and the first InvalidRoleName ends
			// the pass.
			while(i < rSz)
			{
				String[] childRoles = null;
				try
				{
					if(searchOrder == null)
						childRoles = rmsw.getAllChildRoles(TestRoles[i], false);
					else
						childRoles = rmsw.getAllChildRoles(TestRoles[i], false, searchOrder);
					System.out.print(TestRoles[i] + " has childroles ");
					for(int j=0; j<childRoles.length; j++)
					{
						System.out.print(childRoles[j] + " ");
					}
					displayMessage(".");
					i++;
				}
				catch(InvalidRoleName Ex)
				{
					displayMessage("Unexpected InvalidRole Exception for RoleName " + TestRoles[i]);
					break;
				}
			}

			displayMessage("--------------------------------------------------------------------------------------");
			displayMessage("Testing ChildRoles - With Reflective Roles");
			// Uses the same sampled roles as the previous pass, so the two outputs can be compared
			// role by role.
			for(i=0;i<rSz;i++)
			{
				String[] childRoles = null;
				try
				{
					if(searchOrder == null)
						childRoles = rmsw.getAllChildRoles(TestRoles[i], true);
					else
						childRoles = rmsw.getAllChildRoles(TestRoles[i], true, searchOrder);
					System.out.print(TestRoles[i] + " has childroles ");
					for(int j=0; j<childRoles.length; j++)
					{
						System.out.print(childRoles[j] + " ");
					}
					displayMessage(".");
				}
				catch(InvalidRoleName Ex)
				{
					displayMessage("Unexpected InvalidRole Exception for RoleName " + TestRoles[i]);
					break;
				}
			}
		}
		catch(NoServerAvailableException nse)
		{
			displayMessage("No server is available to handle your request.");
			nse.printStackTrace();
		}
		catch(Exception Ex)
		{
			displayMessage("Caught an unexpected exception!");
			Ex.printStackTrace();
		}
	}
	/**
	 * Fetches the attribute names once, then for up to ten randomly chosen users prints every
	 * attribute returned in the Hashtable. It finishes by expecting InvalidUser for a made-up ID.
	 * Hashtable key order is not defined, so attributes can print in any order.
	 */
	private static void testUserAttributes(com.quaretec.shr.sso.client.ComponentRegistry factory, String searchOrder)
	{
		displayMessage(" ###### Testing UserAttributes interface #######");
		if(searchOrder != null)
		    displayMessage("with searchOrder =" + searchOrder);
		else
		    displayMessage("with searchOrder = null");

		Random rnd = new Random();

		String[] users = null;
		String[] roles = null;
		try
		{
			com.quaretec.shr.sso.UserSet usw = factory.getUserSet();
			if(searchOrder == null)
				users = usw.getAllUsers();
			else
				users = usw.getAllUsers(searchOrder);
			com.quaretec.shr.sso.RoleSet rsw = factory.getRoleSet();
			if(searchOrder == null)
				roles = rsw.getAllRoles(false);
			else
				roles = rsw.getAllRoles(false, searchOrder);
			com.quaretec.shr.sso.UserAttributes attw = factory.getUserAttributes();

			displayMessage("--------------------------------------------------------------------------------------");
			displayMessage("Testing UserAttributes");
			String[] Names = attw.getUserAttributeNames();
			// Sampling is with replacement, as in testRoleSetMembership. An empty user list skips
			// the loop.
			for(int i=0; i<Math.min(users.length, 10); i++)
			{
				int Index = rnd.nextInt(users.length);
				String UserID = users[Index];
				Hashtable userAttrHash = null;
				try
				{
					userAttrHash = attw.getUserAttributes(UserID, Names);
				}
				catch(InvalidUser Ex)
				{
					displayMessage("Unexpected InvalidUser Exception for UserID " + UserID);
					// The break ends only the sampling loop; the invalid-ID check below still
					// runs.
					break;
				}
				Enumeration e = userAttrHash.keys();
				while(e.hasMoreElements())
				{
					String Name = (String)e.nextElement();
					// The cast assumes every value is a String. Any other type throws
					// ClassCastException, which is caught by the generic handler and ends the
					// test.
					String Value = (String)userAttrHash.get(Name);
					displayMessage("Attribute " + Name + " has value " + Value + " for user: " + UserID);
				}
			}
			String InvalidUserID = "AbCdEfGhIjKlMnOpQRStUvW";
			try
			{
				attw.getUserAttributes(InvalidUserID, Names);
				displayMessage("What do you know? There seems to be a user ID for " + InvalidUserID);
			}
			catch(InvalidUser Ex)
			{;
				displayMessage("As expected, an InvalidUser exception was thrown for userid: " + InvalidUserID);
			}
		}
		catch(NoServerAvailableException nse)
		{
			// Unlike the other tests, this handler prints no stack trace.
			displayMessage("No servers are available to handle your request");
		}
		catch(Exception ex)
		{
			displayMessage("Caught an unexpected exception!");
			ex.printStackTrace();
		}
	}
	/**
	 * Mirrors testUserAttributes for roles. It prints attributes for up to ten random roles and
	 * expects InvalidRoleName for a made-up ID.
	 */
	private static void testRoleAttributes(com.quaretec.shr.sso.client.ComponentRegistry factory, String searchOrder)
	{
		displayMessage(" ###### Testing RoleAttributes interface #######");
		if(searchOrder != null)
		    displayMessage("with searchOrder =" + searchOrder);
		else
		    displayMessage("with searchOrder = null");

		Random rnd = new Random();

		String[] users = null;
		String[] roles = null;
		// Obtained before the try, so an exception here is not caught by this method.
		com.quaretec.shr.sso.RoleAttributes raw = factory.getRoleAttributes();

		displayMessage("--------------------------------------------------------------------------------------");
		displayMessage("Testing RoleAttributes");
		String[] Names = null;
		try
		{
			com.quaretec.shr.sso.RoleSet rsw = factory.getRoleSet();
			if(searchOrder == null)
				roles = rsw.getAllRoles(false);
			else
				roles = rsw.getAllRoles(false, searchOrder);
			Names = raw.getRoleAttributeNames();
			// The bound is min(roles.length, 10), so an empty role list skips the loop.
			for(int i=0; i<Math.min(roles.length, 10); i++)
			{
				int Index = rnd.nextInt(roles.length);
				String RoleID = roles[Index];
				Hashtable roleAttrHash = null;
				try
				{
					roleAttrHash = raw.getRoleAttributes(RoleID, Names);
				}
				catch(InvalidRoleName Ex)
				{
					displayMessage("Unexpected InvalidRoleName Exception for RoleID " + RoleID);
					break;
				}
				Enumeration e = roleAttrHash.keys();
				while(e.hasMoreElements())
				{
					String Name = (String)e.nextElement();
					String Value = (String)roleAttrHash.get(Name);
					displayMessage("Attribute " + Name + " has value " + Value + " for role: " + RoleID);
				}
			}
			String InvalidRoleID = "AbCdEfGhIjKlMnOpQRStUvW";
			try
			{
				raw.getRoleAttributes(InvalidRoleID, Names);
				displayMessage("What do you know? There seems to be a role ID for " + InvalidRoleID);
			}
			catch(InvalidRoleName Ex)
			{;
				displayMessage("As expected, an InvalidRoleName exception was thrown for roleid: " + InvalidRoleID);
			}
		}
		catch(NoServerAvailableException nse)
		{
			displayMessage("No servers are available to handle your request");
		}
		catch(Exception ex)
		{
			displayMessage("Caught an unexpected exception!");
			ex.printStackTrace();
		}
	}
	/**
	 * Checks three cases in order. Valid credentials should return true. An unknown user ID should
	 * raise InvalidUser, though InvalidData is accepted. The known user with a wrong password
	 * should raise InvalidData. A false return in the last two cases is reported as an error,
	 * because an exception is expected there.
	 */
	private static void testUserAuth(com.quaretec.shr.sso.client.ComponentRegistry factory, String argUserID, String argPassword, String searchOrder)
	{
		displayMessage(" ###### Testing UserAuth interface #######");
		if(searchOrder != null)
		    displayMessage("with searchOrder =" + searchOrder);
		else
		    displayMessage("with searchOrder = null");
		com.quaretec.shr.sso.UserAuth uaw;
		try
		{
			uaw = factory.getUserAuth();
			Hashtable authData = new Hashtable();
			// The password is stored exactly as given on the command line, under the
			// encrypted-password key.
			authData.put("com.quaretec.User.UserID", argUserID);
			authData.put("com.quaretec.User.Password.encrypted", argPassword);

			try
			{
				if(searchOrder == null)
				{
					if(uaw.authenticateUser(argUserID, "Password", authData))
					{
						displayMessage("Successfully logged in argUserID: " + argUserID);
					}
					else
					{
						displayMessage("=========>Unable to log in argUserID: " + argUserID);
					}
				}
				else
				{
					if(uaw.authenticateUser(argUserID, "Password", authData, searchOrder))
					{
						displayMessage("Successfully logged in argUserID: " + argUserID);
					}
					else
					{
						displayMessage("=========>Unable to log in argUserID: " + argUserID);
					}
				}
			}
			catch(InvalidUser Ex)
			{
				displayMessage("=========> ERROR: Invalid User exception for valid user " + argUserID);
			}
			catch(InvalidData Ex)
			{
				displayMessage("=========> ERROR: Invalid Data exception for valid user data for usedid " + argUserID);
			}

			String InvalidargUserID = "AbCdEfGhIjKlMnOpQRStUvW";
			try
			{
				if(searchOrder == null)
				{
					// authData still carries the valid user ID under its UserID key; only the
					// first argument names the unknown user.
					if(uaw.authenticateUser(InvalidargUserID, "Password", authData))
					{
						displayMessage("=========> ERROR: Invalid User " + InvalidargUserID + " was logged in with wrong data");
					}
					else
					{
						displayMessage("=========> ERROR: No InvalidUser Exception received for Invalid User: " + InvalidargUserID);
					}
				}
				else
				{
					if(uaw.authenticateUser(InvalidargUserID, "Password", authData, searchOrder))
					{
						displayMessage("=========> ERROR: Invalid User " + InvalidargUserID + " was logged in with wrong data");
					}
					else
					{
						displayMessage("=========> ERROR: No InvalidUser Exception received for Invalid User: " + InvalidargUserID);
					}
				}
			}
			catch(InvalidUser Ex)
			{
				displayMessage("As expected, an InvalidUser Exception was received for Invalid User: " + InvalidargUserID);
			}
			catch(InvalidData Ex)
			{
				displayMessage("An InvalidData Exception was received for Invalid User: " + InvalidargUserID + ". This is not an error; some implementations may not be able to determine if a user exists or not");
			}

			// Only the password entry is replaced, using the made-up ID string, so the third case
			// differs from the first only in its password.
			authData.put("com.quaretec.User.Password.encrypted", InvalidargUserID);
			try
			{
				if(searchOrder == null)
				{
					if(uaw.authenticateUser(argUserID, "Password", authData))
					{
						displayMessage("=========> ERROR: Invalid User " + argUserID + " was logged in with wrong data");
					}
					else
					{
						displayMessage("=========> ERROR: No InvalidData Exception received for Invalid Data for User: " + argUserID);
					}
				}
				else
				{
					if(uaw.authenticateUser(argUserID, "Password", authData, searchOrder))
					{
						displayMessage("=========> ERROR: Invalid User " + argUserID + " was logged in with wrong data");
					}
					else
					{
						displayMessage("=========> ERROR: No InvalidData Exception received for Invalid Data for User: " + argUserID);
					}
				}
			}
			catch(InvalidData Ex)
			{
				displayMessage("As expected, an InvalidData Exception was received for Invalid data for User: " + argUserID);
			}
			factory.releaseUserAuth(uaw);
		}
		catch(NoServerAvailableException nse)
		{
			displayMessage("No servers are available to handle your request");
		}
		catch(Exception ex)
		{
			displayMessage("Caught an unexpected exception!");
			ex.printStackTrace();
		}
	}
	/**
	 * Has two parts. The first repeats the three cases of testUserAuth with
	 * authenticateUserAndGenerateSessionID, judging only by exceptions, since the returned session
	 * is ignored; AuthenticationFailed is accepted in the negative cases. The second part creates
	 * a real session and checks it through SessionID, first by its string and then through the
	 * callback.
	 */
	private static void testUserAuthSessionHelper(com.quaretec.shr.sso.client.ComponentRegistry factory, String argUserID, String argPassword, String searchOrder)
	{
		displayMessage(" ###### Testing UserAuthSessionHelper interface #######");
		if(searchOrder != null)
		    displayMessage("with searchOrder =" + searchOrder);
		else
		    displayMessage("with searchOrder = null");
		com.quaretec.shr.sso.UserAuthSessionHelper uashw;
		try
		{
			uashw = factory.getUserAuthSessionHelper();
			Hashtable authData = new Hashtable();
			authData.put("com.quaretec.User.UserID", argUserID);
			authData.put("com.quaretec.User.Password.encrypted", argPassword);
			// This date is the current time when created, and it is used as the expiry for all
			// three calls in the first part.
			Date expiryDate = new Date();

			try
			{
				if(searchOrder == null)
				{
					uashw.authenticateUserAndGenerateSessionID(argUserID, expiryDate, "Password", authData);
					displayMessage("Successfully obtained a session with uashw for UserID: " + argUserID);
				}
				else
				{
					uashw.authenticateUserAndGenerateSessionID(argUserID, expiryDate, "Password", authData, searchOrder);
					displayMessage("Successfully obtained a session with uashw for UserID: " + argUserID + " Search Order was " + searchOrder);
				}
			}
			catch(InvalidUser Ex)
			{
				displayMessage("=========> ERROR: Invalid User exception for valid user " + argUserID);
			}
			catch(InvalidData Ex)
			{
				displayMessage("=========> ERROR: Invalid Data exception for valid user " + argUserID);
			}
			catch(AuthenticationFailed Ex)
			{
				displayMessage("=========> ERROR: Invalid AuthenticationFailed exception for valid user " + argUserID);
			}

			String InvalidargUserID = "AbCdEfGhIjKlMnOpQRStUvW";
			try
			{
				if(searchOrder == null)
				{
					uashw.authenticateUserAndGenerateSessionID(InvalidargUserID, expiryDate, "Password", authData);
					displayMessage("=========> ERROR: Authenticated invalid UserdID with uashw");
				}
				else
				{
					uashw.authenticateUserAndGenerateSessionID(InvalidargUserID, expiryDate, "Password", authData, searchOrder);
					displayMessage("=========> ERROR: Authenticated invalid UserdID with uashw (with searchOrder)");
				}
			}
			catch(InvalidUser Ex)
			{
				displayMessage("As expected, an InvalidUser Exception was received for Invalid User: " + InvalidargUserID);
			}
			catch(InvalidData Ex)
			{
				displayMessage("An InvalidData Exception was received for Invalid User: " + InvalidargUserID + ". This is not an error; some implementations may not be able to determine if a user exists or not");
			}
			catch(AuthenticationFailed Ex)
			{
				displayMessage("An AuthenticationFailed Exception was received for Invalid User: " + InvalidargUserID + ". This is not an error; some implementations may not be able to determine if a user exists or not");
			}

			authData.put("com.quaretec.User.Password.encrypted", InvalidargUserID);
			try
			{
				if(searchOrder == null)
				{
					uashw.authenticateUserAndGenerateSessionID(argUserID, expiryDate, "Password", authData);
					displayMessage("=========> ERROR: Authenticated UserdID with Invalid Data with uashw");
				}
				else
				{
					uashw.authenticateUserAndGenerateSessionID(argUserID, expiryDate, "Password", authData, searchOrder);
					displayMessage("=========> ERROR: Authenticated UserdID with Invalid Data with uashw (with searchOrder)");
				}
			}
			catch(InvalidData Ex)
			{
				displayMessage("As expected, an InvalidData Exception was received for Invalid data for User: " + argUserID);
			}
			catch(AuthenticationFailed Ex)
			{
				displayMessage("An AuthenticationFailed Exception was received for Invalid data for User: " + InvalidargUserID + ". This is not an error");
			}
			factory.releaseUserAuthSessionHelper(uashw);
		}
		catch(NoServerAvailableException nse)
		{
			displayMessage("No servers are available to handle your request");
		}
		catch(Exception ex)
		{
			displayMessage("Caught an unexpected exception!");
			ex.printStackTrace();
		}

		// Runs whatever the first part's outcome and always uses the call without a search order,
		// so it runs once for each of main's two calls.
		SessionID sid;
		try
		{
            uashw = factory.getUserAuthSessionHelper();
            sid = factory.getSessionID();
            Hashtable authData = new Hashtable();
            authData.put("com.quaretec.User.UserID", argUserID);
            authData.put("com.quaretec.User.Password.encrypted", argPassword);
            // 1000*60*30 = 1,800,000 ms, which is 30 minutes from now and fits in int arithmetic
            // before being added to the long.
            Date expiryDate = new Date(System.currentTimeMillis()+(1000*60*30));

			String session = uashw.authenticateUserAndGenerateSessionID(argUserID, expiryDate, "Password", authData);

			displayMessage("Obtained session from UserAuthSessionHelper");

			// The returned string replaces the original session for the expiry lookup below.
			String renewedSession = sid.isSessionValid(session);
			displayMessage("Session obtained from UserAuthSessionHelper is valid");

			String uid = sid.getSessionUserID(session);
			displayMessage("UserID from session = " + uid + ". Original uid = " + argUserID);

			Date expDate = sid.getSessionExpiryDate(renewedSession);
			displayMessage("Expiry date from session = " + expDate);

			try
			{
				// The cookie name is taken from sid.getEpiSessionName(), so the callback answers
				// for the same name that SessionID asks about, while "SM_USERDN" is the name that
				// carries the user ID.
				DummyUnitTestSessionCallback cb = new DummyUnitTestSessionCallback(argUserID, sid.getEpiSessionName(), "SM_USERDN");
				// First call: the cookie is not set yet, so only the user-ID value is present.
				renewedSession = sid.isSessionValid(cb);
				displayMessage("Session param callback succeeded. Setting cookie");
				// Stores the session returned by the previous call, so the second call also sees
				// the cookie.
				cb.setCookie(renewedSession);
				renewedSession = sid.isSessionValid(cb);
				displayMessage("Session param callback succeeded with EPICookie");

			}
			catch(InvalidData Ex)
			{
				displayMessage("=========> ERROR: Invalid Data exception for valid user. Make sure Netegrity integration is on. " + argUserID);
			}


			// Both components are released only when every step above succeeded.
			factory.releaseUserAuthSessionHelper(uashw);
			factory.releaseSessionID(sid);
		}
		catch(InvalidSession Ex)
		{
			displayMessage("=========> ERROR: InvalidSession obtained.");
		}
		catch(SessionExpired Ex)
		{
			displayMessage("=========> ERROR: SessionExpired obtained.");
		}
		catch(Exception Ex)
		{
			displayMessage("=========> ERROR: Invalid Exception." + Ex);
			Ex.printStackTrace();
		}
	}
}
