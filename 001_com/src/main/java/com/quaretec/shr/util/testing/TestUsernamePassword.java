package com.quaretec.shr.util.testing;

import com.quaretec.shr.ui.login.SSOManager;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

/**
 * Provides a default username and password for testing.
 */
public class TestUsernamePassword {

  private static ILoggerCategory s_log = LoggerFactory
      .getInstance(TestUsernamePassword.class);

  private static String s_username;
  private static String s_password;
  private static boolean s_failed = false;

  private static String s_admin_username;
  private static String s_admin_password;
  private static boolean s_admin_failed = false;

  /**
   * Pairs are tried in order and the first that validates is kept. The Windows and Unix lists
   * differ only in which demo password is tried first.
   */
  private static final String[][] WIN_USERS = { { "demo", "foobar9" },
      { "demo", "demo" }, { "admin", "admin" } };
  private static final String[][] UNIX_USERS = { { "demo", "demo" },
      { "demo", "foobar9" }, { "admin", "admin" } };

  private static final String[][] WIN_ADMIN_USERS = { { "admin", "adminadmin" },
      { "admin", "admin" } };
  private static final String[][] UNIX_ADMIN_USERS = {
      { "admin", "adminadmin" }, { "admin", "admin" } };

  private static String _operatingSystem = null;
  private static boolean _isWindowsOperatingSystem = true;

  /**
   * Initializes a valid test user and password if possible.
   */
  public static synchronized void init() {
    // only need to init if username is null (ie not initialized).
    if (s_username == null && !s_failed) {

      initTryAllUsers(false);
    }
  }

  public static String getTestUserName() {
    init();
    return s_username;
  }

  public static String getTestUserPassword() {
    init();
    return s_password;
  }

  /** Initializes an Admin valid test user and password if possible. */
  public static synchronized void initAdmin() {
    // only need to init if username is null (ie not initialized).
    if (s_admin_username == null && !s_admin_failed) {

      initTryAllUsers(true);
    }
  }

  /** Returns the admin test user name, initializing it if needed. */

  public static String getAdminUserName() {
    // init admin user
    initAdmin();

    return s_admin_username;
  }

  public static String getAdminUserPassword() {
    initAdmin();

    return s_admin_password;
  }

  private static void initTryAllUsers(boolean admin) {

    // only try the users if a previous attempt has not failed.
    if (!((admin && s_admin_failed) || (!admin && s_failed))) {

      String[][] users = (admin ? (isWindowsOperatingSystem() ? WIN_ADMIN_USERS : UNIX_ADMIN_USERS)
          : (isWindowsOperatingSystem() ? WIN_USERS : UNIX_USERS));

      // The failed flag is set before trying. If no pair validates, it stays set and the check
      // below throws; later init calls then skip the attempt and the getters return null.
      if (admin)
        s_admin_failed = true;
      else
        s_failed = true;

      // loop thru each user 
      for (int iUser = 0; iUser < users.length; iUser++) {

        String username = users[iUser][0];
        String password = users[iUser][1];

        if (isValidUser(username, password)) {

          // record user
          if (admin) {

            s_admin_failed = false;
            s_admin_username = username;
            s_admin_password = password;

          } else {

            s_failed = false;
            s_username = username;
            s_password = password;
          }

          // log success
          s_log.info("LOG_TEST_USER",
              "Testing will proceed with user context <{0}>/<{1}>",
              SuggestedCategory.TESTING, new String[] { username, "****" });

          // break out of user loop
          break;
        }
      }
    }

    // fail if none of the users work
    if ((admin && s_admin_failed) || (!admin && s_failed)) {
      throw new EpiNoTestUserException();
    }
  }

  /**
   * Any exception from validation counts as invalid, so the next pair is tried.
   */
  private static boolean isValidUser(String username, String password) {

    boolean fValid = false;

    try {

      // validate the credentials
      boolean fLogErrors = true;

      String ssoToken = (SSOManager.validate(username, password, fLogErrors));
      if (ssoToken != null) {
        // mark as valid user
        fValid = true;
      }

    } catch (Exception e) {
    }

    return fValid;
  }
  
  private static boolean isWindowsOperatingSystem() {
    // os.name is read once and cached for the life of the class.
    if (_operatingSystem == null) {
      _operatingSystem = System.getProperty("os.name");
      if (_operatingSystem.startsWith("Windows")) {
        _isWindowsOperatingSystem = true;
      }
      else
      {
    	  _isWindowsOperatingSystem = false;
      }
    }
    return _isWindowsOperatingSystem;
  }

}
