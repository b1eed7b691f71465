/*
 * Runs JUnit 3 tests that drive an SSO client through a ComponentRegistry. setUp builds the
 * registry from a certificate file read by MyConfigAdapter. Each test borrows service objects from
 * the registry (protocol, users, roles, memberships, attributes, authentication, sessions), calls
 * them, and hands them back with the matching release method, and tearDown destroys the registry.
 * Apart from testSSOClientProtocol, which fails on any exception, server-side exceptions are
 * logged rather than rethrown, so a test fails mainly through its assertTrue checks. Those raise
 * JUnit errors, which the catch (Exception) blocks do not catch. The user, password and search
 * order set in setUp are shared by every test, and suite() fixes the order in which the tests run.
 */
package com.quaretec.shr.sso.test;

import com.quaretec.shr.sso.ISessionParamCallback;
import com.quaretec.shr.sso.RoleAttributes;
import com.quaretec.shr.sso.RoleMembershipSet;
import com.quaretec.shr.sso.RoleSet;
import com.quaretec.shr.sso.SSOClientProtocol;
import com.quaretec.shr.sso.SessionID;
import com.quaretec.shr.sso.UserAttributes;
import com.quaretec.shr.sso.UserAuth;
import com.quaretec.shr.sso.UserAuthSessionHelper;
import com.quaretec.shr.sso.UserSet;
import com.quaretec.shr.sso.client.ComponentRegistry;
import com.quaretec.shr.sso.client.ConfigAdapter;
import com.quaretec.shr.sso.exception.AuthenticationFailed;
import com.quaretec.shr.sso.exception.InvalidData;
import com.quaretec.shr.sso.exception.InvalidRoleName;
import com.quaretec.shr.sso.exception.InvalidSession;
import com.quaretec.shr.sso.exception.InvalidUser;
import com.quaretec.shr.sso.exception.NoServerAvailableException;
import com.quaretec.shr.sso.exception.SessionExpired;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Random;

import junit.framework.Test;
import junit.framework.TestSuite;

public class TestSSOClient extends ServerSideEpnyTestCase
{
  /**
   * Shared by every test instance and by the nested MyConfigAdapter, which logs through it when
   * the certificate file cannot be read.
   */
  private static ILoggerCategory _log = LoggerFactory.getInstance(TestSSOClient.class); 
  /**
   * Built anew in each setUp and destroyed in tearDown, so every test method works on its own
   * registry; every service object used below is taken from it.
   */
  ComponentRegistry factory                      = null;
  /**
   * Set in setUp; testUserSet drops its last two characters to form a prefix, so it must hold at
   * least two characters.
   */
  String            testUserId                   = "";
  String            testPassword                 = "";
  /**
   * Passed as the search-order argument to the user, role, membership and authentication lookups
   * below.
   */
  String            searchOrder                  = "";
    public TestSSOClient(String name) 
    {
        super(name);
    }
    /**
     * Resets the shared credentials and builds a fresh registry, with the base setUp run first.
     */
    public void setUp() throws Exception 
    {
        super.setUp();
        // Joins the shared.root system property, the etc directory and the default certificate
        // name with the platform separator; MyConfigAdapter reads the client name and key from
        // this file.
        String certFile = System.getProperty("shared.root") + System.getProperty("file.separator") + "etc" + System.getProperty("file.separator") + "EpiphanyDefault.cert";
        testUserId = "demo";
        // Any os.name whose upper-cased form contains WIN anywhere takes the first password; every
        // other name takes the second.
        if(System.getProperty("os.name").toUpperCase().indexOf("WIN") >= 0)
          testPassword = "foobar9";
        else
          testPassword = "demo";
        searchOrder = "Search_Order_Seq1";
        factory = new ComponentRegistry();
        try {
          // An initialization failure is only logged, so the tests still run against this registry
          // and report their own errors.
          factory.initialize(new MyConfigAdapter(certFile));
        } catch (Exception ex) {
          _log.error("LOG_INITIALIZING_COMPONENT_RETISTRY", "Unable to initialize ComponentRegistry",SuggestedCategory.TESTING);
        }
    }
    /**
     * Runs the base tearDown before destroying the registry; factory is assigned in setUp before
     * initialize can throw, so it is not null here.
     */
    public void tearDown() throws Exception
    {
        super.tearDown();
        factory.destroy();
    }
    
    /**
     * Calls each protocol query once and checks only that none throws; unlike the other tests, any
     * exception here is logged and then fails the test.
     */
    public void testSSOClientProtocol() 
    {
        try 
        {
            SSOClientProtocol scp = factory.getSSOClientProtocol();
        // Call all APIs to make sure they do not throw exceptions
            scp.getSystemConfiguration();
            scp.getDefaultSessionDuration();
            scp.getCookieDomain();
            scp.getCookiePath();
            scp.getAdministratorRole();
            // The only call in this test that takes credentials; it uses the user and password set
            // in setUp.
            scp.getServerKeys(testUserId,testPassword);
            // Reached only on the success path; an exception skips the release and goes to the
            // handler below.
            factory.releaseSSOClientProtocol(scp);
        }
        catch(Exception ex)
        {
            _log.error(new EpiException("EXP_SSO_UNEXPECTED_EXCEPTION", "SSO Unexpected Exception", SuggestedCategory.TESTING,ex));
            fail("SSO Unexpected Exception: " + ex);
        }
    }
    
    /**
     * Asserts the user list is not empty, looks up the first ten users, checks none is reported
     * deleted, and on hosts whose os.name contains WIN asserts that a prefix search finds at least
     * one user.
     */
    public void testUserSet() 
    {
        String[]    users = null;
        try 
        {
            UserSet usw = factory.getUserSet();
            
            users = usw.getAllUsers(searchOrder);
            assertTrue(users.length > 0);
            
            // At most ten users are checked, in list order; a user that cannot be found is logged,
            // not asserted, so it does not fail the test.
            for(int i = 0; i < users.length && i < 10; ++i)
            {
                if(!usw.doesUserExist(users[i], searchOrder))
                {
                    _log.error("LOG_SSO_USER_DOES_NOT_EXIST", "ERROR: User obtained from getAllUsers does not exist " + users[i], SuggestedCategory.TESTING);
                }
            }
            // Passes the whole list just read; a null result is accepted, while a non-null one
            // must be empty.
            String[] delusers = usw.getDeletedUsers(users, searchOrder);
            if (delusers != null)
              assertTrue(delusers.length == 0);
            
           String[] matchedUsers = null;

          // For the user set in setUp, demo minus its last two characters gives the prefix de; the
          // prefix and each match are printed to standard output.
          matchedUsers = usw.getAllUsersBeginningWith(testUserId.substring(0,testUserId.length()-2)); //test startswith
          System.out.println("user substring to test getAllUsersBeginningWith="+testUserId.substring(0,testUserId.length()-2));
          if(matchedUsers != null)
          {
            for(int i = 0;i < matchedUsers.length;i++)
              System.out.println(matchedUsers[i]);
          }
          // Matches are asserted only when os.name contains WIN; elsewhere a null or empty result
          // passes.
          if(System.getProperty("os.name").toUpperCase().indexOf("WIN") >= 0)
          {
            assertTrue(matchedUsers != null);
            assertTrue(matchedUsers.length > 0);
          }
          factory.releaseUserSet(usw);
       }
       catch(NoServerAvailableException nse)
       {
         _log.error("LOG_SSO_SERVER_UNAVAILABLE", "No Server is available to handle your request", SuggestedCategory.TESTING);
       }
        catch(Exception ex)
        {
           _log.error(new EpiException("EXP_SSO_UNEXPECTED_EXCEPTION", "SSO Unexpected Exception", SuggestedCategory.TESTING,ex));
        }
    }
    
    /**
     * Asserts that getAllRoles returns at least one role with the flag true and with it false,
     * then looks up the first ten roles of the second list.
     */
    public void testRoleSet() 
    {
        String[]    roles = null;
        
        // Fetched before the try, so an exception from getRoleSet itself is not logged by the
        // handler below.
        RoleSet rsw = factory.getRoleSet();
        try 
        {        
            roles = rsw.getAllRoles(true, searchOrder);
            assertTrue(roles.length > 0);
            
            roles = rsw.getAllRoles(false, searchOrder);
            assertTrue(roles.length > 0);
            
            for(int i = 0; i < roles.length && i < 10; ++i)
            {
                if(!rsw.doesRoleExist(roles[i], searchOrder))
                {
                    _log.error("LOG_ROLE_DOES_NOT_EXIST", "ERROR: Role obtained from getAllRoles does not exist : {0}",SuggestedCategory.TESTING, roles[i]);
                }
            }
       factory.releaseRoleSet(rsw);
        }
        
        catch(Exception ex)
        {
           _log.error(new EpiException("EXP_SSO_UNEXPECTED_EXCEPTION", "SSO Unexpected Exception", SuggestedCategory.TESTING,ex));
        }
    }
    
    /**
     * Draws up to ten users at random and asserts each has at least one role, then draws up to ten
     * roles and asks for their child roles with the flag false and then true.
     */
    public void testRoleSetMembership() 
    {
      String[]          users = null;
      String[]              roles = null;
      
      Random rnd = new Random();

      RoleMembershipSet rmsw = factory.getRoleMembershipSet();
      
      try 
      {     
      UserSet usw = factory.getUserSet();
          
      users = usw.getAllUsers(searchOrder);
      
      RoleSet rsw = factory.getRoleSet();
      
      roles = rsw.getAllRoles(false, searchOrder);
      
      // Runs min(users.length, 10) times with replacement: with 25 users it draws ten indexes in
      // 0..24 and may test one user twice; with no users the loop is skipped, so nextInt never
      // receives zero.
      for(int i = 0 ; i < Math.min(users.length,10); i++ )
      {                       
        int           Index = rnd.nextInt(users.length);
        String[]      userRoles = null;
        try 
        {
        userRoles = rmsw.getAllRolesForUserID(users[Index], searchOrder);
        // A user with no roles fails the test here, because the JUnit assertion error passes
        // through both catch blocks.
        assertTrue(userRoles.length > 0);
      }
      catch(InvalidUser Ex) 
      {
        _log.error("LOG_UNEXPECTED_INVALID_USER", "Unexpected InvalidUser Exception for UserID  : {0}",SuggestedCategory.TESTING,users[Index]);
      }
      }
      
        // With 3 roles rSz is 3 and the three picks come from indexes 0..2, duplicates allowed; an
        // empty list gives rSz 0 and skips all three loops below.
        int           rSz = Math.min(roles.length,10);
        String[]      TestRoles = new String[rSz];
      
        for(int i = 0 ; i < rSz; i++ )
        {
          int           Index = rnd.nextInt(roles.length);
          TestRoles[i] = roles[Index];
      }
      
        // Only whether the call throws is observed; an InvalidRoleName for a sampled role is
        // logged and the next role is tried.
        for(int i = 0 ; i < rSz; i++ )
        {       
          
          String[]      childRoles = null;
          
          try 
          {
          childRoles = rmsw.getAllChildRoles(TestRoles[i], false, searchOrder);
          }
          catch(InvalidRoleName ex)
          {
            _log.error("LOG_UNEXPECTED_INVALID_ROLE", "Unexpected InvalidRole Exception for RoleName {0}",SuggestedCategory.TESTING,TestRoles[i]);
          }
        }
        
        // The same sampled roles again with the flag true, so both forms run on identical input.
        for(int i = 0 ; i < rSz; i++ )
        {       
          
          String[]      childRoles = null;
          
          try 
          {
          childRoles = rmsw.getAllChildRoles(TestRoles[i], true, searchOrder);
          }
          catch(InvalidRoleName Ex)
          {
            _log.error("LOG_UNEXPECTED_INVALID_ROLE", "Unexpected InvalidRole Exception for RoleName {0}",SuggestedCategory.TESTING,TestRoles[i]);
          }
          
        }
                 
          
      }
      catch(NoServerAvailableException nse)
      {
        _log.error("LOG_SSO_SERVER_UNAVAILABLE", "No Server is available to handle your request", SuggestedCategory.TESTING);
      }
      catch(Exception ex)
      {
           _log.error(new EpiException("EXP_SSO_UNEXPECTED_EXCEPTION", "SSO Unexpected Exception", SuggestedCategory.TESTING,ex));
      }
    }
    
    /**
     * Fetches every attribute name the service reports, requests those attributes for up to ten
     * randomly drawn users, and asserts each result has at least one entry.
     */
    public void testUserAttributes() 
    {
      Random rnd = new Random();    
      String[]    users = null;
      String[]    roles = null;
      
      try 
      {
         UserSet usw = factory.getUserSet();
         users = usw.getAllUsers(searchOrder);
      
         RoleSet rsw = factory.getRoleSet();
      
         roles = rsw.getAllRoles(false, searchOrder);
      
            
         UserAttributes attw = factory.getUserAttributes();
         // The same name array is reused for every user below, so each lookup asks for the full
         // set of names.
         String[]                Names = attw.getUserAttributeNames();
         
                for(int i = 0 ; i < Math.min(users.length,10); i++ )
                {
                  // Drawn with replacement; the loop bound min(users.length, 10) keeps nextInt
                  // from receiving zero.
                  int UserNameIndex = rnd.nextInt(users.length);
                  String userID = users[UserNameIndex];
                  
                  Hashtable   userAttrHash = null;

                  try 
                  {
                  userAttrHash = attw.getUserAttributes(userID, Names);
                  }
                  catch (InvalidUser Ex)
                  {
                    _log.error("LOG_UNEXPECTED_INVALID_USER", "Unexpected InvalidUser Exception for UserID  : {0}",SuggestedCategory.TESTING,userID);
                  }
                  assertTrue(userAttrHash.size() > 0);
                } 
      }
      catch (NoServerAvailableException nse)
      {
        _log.error("LOG_SSO_SERVER_UNAVAILABLE", "No Server is available to handle your request", SuggestedCategory.TESTING);
      }
      catch(Exception ex)
        {
          _log.error(new EpiException("EXP_SSO_UNEXPECTED_EXCEPTION", "SSO Unexpected Exception", SuggestedCategory.TESTING,ex));
        }               
    }
    
    
    /**
     * Same pattern as testUserAttributes for roles: up to ten random roles from the flag-false
     * list, each asked for every reported role attribute name, each result asserted non-empty.
     */
    public void testRoleAttributes() 
    {
      Random rnd = new Random();  
      String[]    users = null;      
      String[]    roles = null;
    
      RoleAttributes raw = factory.getRoleAttributes();   
      String[]                Names = null;
            
      try 
      {
         RoleSet rsw = factory.getRoleSet();   
         roles = rsw.getAllRoles(false, searchOrder);
      
         Names = raw.getRoleAttributeNames();
         
                for(int i = 0 ; i < Math.min(roles.length,10); i++ )
                {
                  int     IntIndex = rnd.nextInt(roles.length);
                  String  RoleID = roles[IntIndex];
                  
                  Hashtable   roleAttrHash = null;
            try 
            {
                        roleAttrHash = raw.getRoleAttributes(RoleID, Names );
            }
            catch(InvalidRoleName Ex)
            {
              _log.error("LOG_UNEXPECTED_INVALID_ROLE", "Unexpected InvalidRole Exception for RoleName {0}",SuggestedCategory.TESTING,RoleID);
            }
                  assertTrue(roleAttrHash.size() > 0);                
                } 
      }
      catch (NoServerAvailableException nse)
      {
        _log.error("LOG_SSO_SERVER_UNAVAILABLE", "No Server is available to handle your request", SuggestedCategory.TESTING);
      }
      catch(Exception ex)
        {
          _log.error(new EpiException("EXP_SSO_UNEXPECTED_EXCEPTION", "SSO Unexpected Exception", SuggestedCategory.TESTING,ex));
        }
    }
    
    
    /**
     * Authenticates the shared user with the right password and asserts success, then tries a
     * made-up user id, then the real user with a wrong password; the two rejection cases only log
     * an error if authentication succeeds and never fail the test.
     */
    public void testUserAuth() 
    {
        try 
        {
            UserAuth uaw = factory.getUserAuth();            
            Hashtable   authData = new Hashtable();

            authData.put("com.quaretec.User.UserID", testUserId);
            // A local server gets the password under the plain key, any other under the .encrypted
            // key; both carry the same value from setUp.
            if(factory.isServerLocal())
              authData.put("com.quaretec.User.Password", testPassword);
            else
              authData.put("com.quaretec.User.Password.encrypted", testPassword);
            
            boolean login = false;
            try 
            {
                // Only a false return fails this step; InvalidUser and InvalidData are caught and
                // logged.
                login = uaw.authenticateUser(testUserId, "Password", authData, searchOrder);                
                assertTrue(login);
            } 
            catch (InvalidUser Ex)
            {
                _log.error("LOG_UNEXPECTED_INVALID_USER", "Unexpected InvalidUser Exception for UserID  : {0}",SuggestedCategory.TESTING,testUserId);
            }
            catch (InvalidData Ex)
            {
                _log.error("LOG_UNEXPECTED_INVALID_DATA", "Unexpected InvalidData Exception for UserID {0}",SuggestedCategory.TESTING,testUserId);
            }
            
            // authData still names the user from setUp while this call asks for the made-up id;
            // InvalidUser or InvalidData are the expected rejections and are swallowed.
            String            InvalidargUserID = "AbCdEfGhIjKlMnOpQRStUvW";
            boolean authenticate = false;
            try 
            {
                authenticate = uaw.authenticateUser(InvalidargUserID, "Password", authData, searchOrder);
                if(authenticate)
                {
                  _log.error("LOG_LOGGED_IN_INVALID_DATA", "ERROR: User was logged in with wrong data : {0}",SuggestedCategory.TESTING,InvalidargUserID);
                }
            } 
            catch (InvalidUser Ex)
            {
            }
            catch (InvalidData Ex)
            {
            }

            
            // Hashtable.put replaces the earlier password entry under the same key, so from here
            // authData pairs the real user id with the made-up string as password.
            if(factory.isServerLocal())
              authData.put("com.quaretec.User.Password", InvalidargUserID);
            else
              authData.put("com.quaretec.User.Password.encrypted", InvalidargUserID);

            // Only InvalidData counts as an expected rejection here; any other exception reaches
            // the outer handlers and skips the release below.
            try 
            {
                authenticate = uaw.authenticateUser(testUserId, "Password", authData, searchOrder);
                if(authenticate)
                {
                  _log.error("LOG_LOGGED_IN_INVALID_DATA", "ERROR: User was logged in with wrong data : {0}",SuggestedCategory.TESTING,testUserId);
                }
            } 
            catch (InvalidData Ex)
            {
            }
            
          factory.releaseUserAuth(uaw);
          authData.clear();
        }
      catch (NoServerAvailableException nse)
      {
        _log.error("LOG_SSO_SERVER_UNAVAILABLE", "No Server is available to handle your request", SuggestedCategory.TESTING);
      }
      catch(Exception ex)
        {
           _log.error(new EpiException("EXP_SSO_UNEXPECTED_EXCEPTION", "SSO Unexpected Exception", SuggestedCategory.TESTING,ex));
        }
    }
    
    /**
     * Runs in two independent blocks: the first repeats the valid, unknown-user and wrong-password
     * cases against authenticateUserAndGenerateSessionID, and the second creates a 30-minute
     * session and checks it through SessionID, first by its string and then through a request
     * callback. Each block has its own handlers, so a failure in the first still lets the second
     * run.
     */
    public void testUserAuthSessionHelper()
    {
        try 
        {
            UserAuthSessionHelper uashw = factory.getUserAuthSessionHelper();
            Hashtable   authData = new Hashtable();
            
            authData.put("com.quaretec.User.UserID", testUserId);
            if(factory.isServerLocal())
              authData.put("com.quaretec.User.Password", testPassword);
            else
              authData.put("com.quaretec.User.Password.encrypted", testPassword);
         
            // Expiry is the current time, so this session ends as it is made; the returned id is
            // not kept, since only the exceptions are checked.
            Date            expiryDate = new Date();
            try 
            {
                String session = uashw.authenticateUserAndGenerateSessionID(testUserId, expiryDate, "Password", authData);                                
            } 
            catch (InvalidUser Ex)
            {
                _log.error("LOG_UNEXPECTED_INVALID_USER", "Unexpected InvalidUser Exception for UserID  : {0}",SuggestedCategory.TESTING,testUserId);
            }
            catch (InvalidData Ex)
            {
                _log.error("LOG_UNEXPECTED_INVALID_DATA", "Unexpected InvalidData Exception for UserID {0}",SuggestedCategory.TESTING,testUserId);
            }
            catch (AuthenticationFailed Ex)
            {
              _log.error("LOG_UNEXPECTED_AUTHENTICATION_FAILED", "Unexpected AuthenticationFailed Exception for valid UserID " + testUserId ,SuggestedCategory.TESTING);
            }   
            
            String            InvalidargUserID = "AbCdEfGhIjKlMnOpQRStUvW";
            // A non-null session for the made-up id is logged as an error; InvalidUser is the
            // expected result and is swallowed, InvalidData only warns, and AuthenticationFailed
            // is logged as an error.
            try 
            {
                String session = uashw.authenticateUserAndGenerateSessionID(InvalidargUserID, expiryDate, "Password", authData);
                if(session != null)
                {
                  _log.error("LOG_INVALID_USER_AUTHENTICATED", "Error : Authenticated invalid UserID " + InvalidargUserID ,SuggestedCategory.TESTING);
                }
            } 
            catch (InvalidUser Ex)
            {
            }
            catch (InvalidData Ex)
            {
               _log.warn("LOG_INVALID_DATA", 
                "Unexpected InvalidData Exception for invalid UserID : {0}"
               + "   This is not an error; some implementations may not be able to determine if a user exists or not", SuggestedCategory.TESTING,InvalidargUserID);
            }
            catch (AuthenticationFailed Ex)
            {
                _log.error("LOG_AUTHENTICATION_FAILED", 
                "Unexpected AuthenticationFailed Exception for invalid UserID : {0} "
                +"some implementations may not be able to determine if a user exists or not. OK for Database SSO Impl"
                , SuggestedCategory.TESTING
                ,InvalidargUserID);
            }         

            // Overwrites the password entry as in testUserAuth, pairing the real user with a wrong
            // password; InvalidData and AuthenticationFailed are both expected rejections below.
            if(factory.isServerLocal())
              authData.put("com.quaretec.User.Password", InvalidargUserID);
            else
              authData.put("com.quaretec.User.Password.encrypted", InvalidargUserID);
            try 
            {
                String session = uashw.authenticateUserAndGenerateSessionID(testUserId, expiryDate, "Password", authData);
                if(session != null)
                {
                  _log.error("LOG_USER_INVALID_DATA_AUTHENTICATED", "Error : Authenticated UserID {0} with invalid data" ,SuggestedCategory.TESTING,InvalidargUserID);
                }
            } 
            catch (InvalidData Ex)
            {
            }
            catch (AuthenticationFailed Ex)
            {
            }
           
            factory.releaseUserAuthSessionHelper(uashw);            
           authData.clear();
        }
      catch (NoServerAvailableException nse)
      {
        _log.error("LOG_SSO_SERVER_UNAVAILABLE", "No Server is available to handle your request", SuggestedCategory.TESTING);
      }
      catch (Exception ex)
      {
           _log.error(new EpiException("EXP_SSO_UNEXPECTED_EXCEPTION", "SSO Unexpected Exception", SuggestedCategory.TESTING,ex));
      }
        // Each step here must succeed for the next to run; InvalidSession and SessionExpired get
        // their own messages before the general handler.
        try 
        {        
            UserAuthSessionHelper uashw = factory.getUserAuthSessionHelper();
            
            SessionID             sid = factory.getSessionID();
            Hashtable           authData = new Hashtable();

            authData.put("com.quaretec.User.UserID", testUserId);
            if(factory.isServerLocal())
              authData.put("com.quaretec.User.Password", testPassword);
            else
              authData.put("com.quaretec.User.Password.encrypted", testPassword);
            
            // 1,800,000 ms is 30 minutes from now, so the session is still valid when checked a
            // few lines later.
            Date                expiryDate = new Date(System.currentTimeMillis() + 1800000);
            String              session = uashw.authenticateUserAndGenerateSessionID(testUserId, expiryDate, "Password", authData);
            // isSessionValid returns a session string, and the expiry date below is read from that
            // returned string rather than from the original.
            String              renewedSession = sid.isSessionValid(session);
            // get user id
            sid.getSessionUserID(session);
            
            sid.getSessionExpiryDate(renewedSession);                

                       
	    try {
	       // The callback starts with no cookie, so the first check sees only the external user id
	       // value, mapped to the shared user; the returned session is then set as the cookie, and
	       // the second check sees both.
	       DummyUnitTestSessionCallback cb=new DummyUnitTestSessionCallback(testUserId,sid.getEpiSessionName(),"SM_USERDN");
               renewedSession = sid.isSessionValid(cb);
	       cb.setCookie(renewedSession);
	       renewedSession = sid.isSessionValid(cb);
	    }catch (InvalidData Ex)
            {
		   // InvalidData is logged with a hint that an external single sign-on integration must be
		   // enabled, and the block goes on to the release calls.
		   _log.error("LOG_INVALID_DATA_FOR_VALID_USER", " ERROR: Invalid Data exception for valid user. Make sure Netegrity integration is on. " +testUserId ,SuggestedCategory.TESTING);
	    }
	
	    authData.clear();
            factory.releaseUserAuthSessionHelper(uashw);
            factory.releaseSessionID(sid);
        }
        catch(InvalidSession ex)
        {
           _log.error("LOG_INVALID_SESSION", "ERROR: InvalidSession obtained.",SuggestedCategory.TESTING);
        }
        catch(SessionExpired ex)
        {
          _log.error("LOG_SESSION_EXPIRED", "ERROR: SessionExpired obtained.",SuggestedCategory.TESTING);
        }
      catch(Exception ex)
      {
           _log.error(new EpiException("EXP_SSO_UNEXPECTED_EXCEPTION", "SSO Unexpected Exception", SuggestedCategory.TESTING,ex));
        }
                
    }

    
/**
 * Lists the eight tests in a fixed order; each instance runs the method it is named after and gets
 * its own setUp and tearDown, and so its own registry.
 */
public static Test suite() 
{
    TestSuite testSuite = new TestSuite();
    testSuite.addTest(new TestSSOClient("testSSOClientProtocol"));
    testSuite.addTest(new TestSSOClient("testUserSet"));
    testSuite.addTest(new TestSSOClient("testRoleSet"));
    testSuite.addTest(new TestSSOClient("testRoleSetMembership"));
    testSuite.addTest(new TestSSOClient("testUserAttributes"));
    testSuite.addTest(new TestSSOClient("testRoleAttributes"));
    testSuite.addTest(new TestSSOClient("testUserAuth"));
    testSuite.addTest(new TestSSOClient("testUserAuthSessionHelper"));
    
    return testSuite;
}
    protected static class DummyUnitTestSessionCallback implements ISessionParamCallback
{
    private String _userID;
    private String _epiCookieName;
    private String _externalSSOUserIDName;
    private String _cookie;
    /**
     * False until setCookie runs and never reset, so once set the cookie stays visible for the
     * life of the callback.
     */
    private boolean _cookieset;
    public DummyUnitTestSessionCallback(String UserID,String EpiCookieName,String ExternalSSOUserIDName)
    {
	_userID=UserID;
	_epiCookieName=EpiCookieName;
	_externalSSOUserIDName=ExternalSSOUserIDName;
	_cookieset=false;
    }

    public boolean isNamedValuePresent(String a_Name, String Protocol_Location)
    {
      if(a_Name.equals(_epiCookieName)) 
           return _cookieset;
      else if(a_Name.equals(_externalSSOUserIDName)) return true;
      return false;
    }

        /**
         * Returns the cookie only after setCookie, the user id for the external name, and null for
         * anything else, including the cookie name before a cookie is set.
         */
        public  String getNamedValue(String a_Name, String Protocol_Location)
    {
      if(a_Name.equals(_epiCookieName) && _cookieset)
        return _cookie;
      else 
       if(a_Name.equals(_externalSSOUserIDName))
          return _userID;
      return null;
    }
        /**
         * Always an empty array, never null, whatever the name.
         */
        public  String[] getNamedValues(String a_name, String Protocol_Location)
    {
      String []ret=new String[0];
      return ret;
    }
    public  String     getProtocol()
    {
	    return "HTTP";
    }
    public  String     getRemoteAddr()
    {
      return "127.0.0.1";
    }
   
    /**
     * The test passes the session returned by the first isSessionValid, so the second call
     * presents that session as the cookie.
     */
    public void setCookie(String a_cookie)
     {
       _cookie=a_cookie;
       _cookieset=true;
     }

 }

/**
 * Supplies ComponentRegistry.initialize with the client name and private key read from the
 * certificate file; getValue maps the two names the registry asks for onto the two file keys and
 * returns the caller's default for everything else.
 */
static class MyConfigAdapter implements ConfigAdapter
{
  /**
   * Holds at most the two keys read in the constructor; if the file cannot be opened it stays
   * empty, and getValue then always returns the default.
   */
  private Properties _clientProps;
  MyConfigAdapter(String clientFileName)
  {
    _clientProps = new Properties();
    try
    {
      // Only two keys are taken from the file; every other line is ignored. The value starts one
      // character after the key, so the separator is skipped:
      // "com.quaretec.shr.sso.client.Name=abc" gives "abc". A later line with the same key
      // replaces an earlier one.
      File fileObj=new File(clientFileName);
      LineNumberReader is  = 
        new LineNumberReader(new InputStreamReader(new FileInputStream(fileObj), "UTF-8"));
      String line = is.readLine();
      while(line != null)
      {
        if(line.startsWith("com.quaretec.shr.sso.client.Name"))
        {
          String val=line.substring("com.quaretec.shr.sso.client.Name".length() + 1);
          _clientProps.setProperty("com.quaretec.shr.sso.client.Name", val);
        }
        else if(line.startsWith("com.quaretec.shr.sso.client.Key"))
        {
          String val=line.substring("com.quaretec.shr.sso.client.Key".length() + 1);
          _clientProps.setProperty("com.quaretec.shr.sso.client.Key", val);
        }
        line = is.readLine();
      }
      is.close();
    }
    catch(Exception ex)
    {
      // A read error is logged and the adapter is still built, keeping whatever keys were read
      // before the error.
      _log.error(new EpiException("EXP_SSO_UNEXPECTED_EXCEPTION", "SSO Unexpected Exception", SuggestedCategory.TESTING,ex));
    }
  }
  /**
   * The requested names differ from the file keys: a request for com.quaretec.shr.sso.ClientName
   * is answered from com.quaretec.shr.sso.client.Name. A key absent from the file falls through to
   * DefaultValue, as does any other requested name.
   */
  public String getValue(String Name, String DefaultValue)
  {
    if(Name.equals("com.quaretec.shr.sso.ClientName"))
    {
      String name=(String)_clientProps.get("com.quaretec.shr.sso.client.Name");
      if(name != null)
        return name;
    }
    else if(Name.equals("com.quaretec.shr.sso.ClientPrivateKey"))
    {
      String key=(String)_clientProps.get("com.quaretec.shr.sso.client.Key");
      if(key != null)
        return key;
    }
    return DefaultValue;
  }
}

}
