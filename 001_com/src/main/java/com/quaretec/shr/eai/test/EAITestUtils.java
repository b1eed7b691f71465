/*
 * Supplies test credentials and payload files chosen by the host operating system, which is
 * detected from os.name once and cached in static fields. setupSecurity turns the credentials into
 * an SSO token and installs it on the service manager as its security handle. Payloads come from
 * files under SampleEAIEcsService.REPLY_TO_FILES_ROOT_DIR, with one variant per operating system
 * family.
 */
package com.quaretec.shr.eai.test;

import com.quaretec.shr.eai.test.ecsservice.SampleEAIEcsService;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.ui.login.SSOManager;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;

/**
 * 
 * Utility class that reads payloads, returns test user credentials and sets up security.
 * 
 */
public class EAITestUtils {
  
	private static String WIN_USER_NAME = "TESTDOMAIN\\demo";
  	private static String WIN_PASSWORD = "<WIN_PASSWORD>";    
  	private static String UNIX_USER_NAME = "demo";
	private static String UNIX_PASSWORD = "<UNIX_PASSWORD>";
  	public static String endPoint = "http://localhost/weblogic/ecs/webservices/BioAccessService";

	/**
	 * Null means os.name has not been read yet; after the first check, the cached boolean is
	 * returned.
	 */
	private static String _operatingSystem   = null;
	private static boolean _isWindowsOperatingSystem  = true;

	private static String PAY_LOAD_FILE_WINDOWS   =
	    	   SampleEAIEcsService.REPLY_TO_FILES_ROOT_DIR + "testHttpInput.xml";


	private static String PAY_LOAD_FILE_UNIX   =
		SampleEAIEcsService.REPLY_TO_FILES_ROOT_DIR + "testHttpInput_unix.xml";

	 public static boolean isWindowsOperatingSystem() {
	    	if ( _operatingSystem == null ) {
	    		_operatingSystem = System.getProperty("os.name");
	    		// For example, "Windows 10" selects the Windows account and payload, while "Linux"
	    		// selects the Unix ones.
	    		if ( _operatingSystem.startsWith("Windows") ) {
	    			_isWindowsOperatingSystem = true;
	    		} else {
	    			_isWindowsOperatingSystem = false;
	    	}
	    }
	    return _isWindowsOperatingSystem;
	}
	 
	 public static String getTestUserName () {
    	if ( EAITestUtils.isWindowsOperatingSystem() ) {
    	   System.out.println ( "********** returning " + WIN_USER_NAME );
    	   return WIN_USER_NAME;
    	}
        return UNIX_USER_NAME;
    }

	 public static String getTestUserPassword () {
       if ( EAITestUtils.isWindowsOperatingSystem() ) {
          // Logs that the password is being returned without printing it, unlike the user name
          // above.
          System.out.println ( "********** returning test user password" );
	      return WIN_PASSWORD;
	    } 
	    return UNIX_PASSWORD;
	}

	public static String readPayLoadAsString()
		 throws Exception {
	FileInputStream in = null;
	 if ( EAITestUtils.isWindowsOperatingSystem() ) {
      	 in = new FileInputStream(PAY_LOAD_FILE_WINDOWS);
     }  
	 else {
     	 in = new FileInputStream(PAY_LOAD_FILE_UNIX);
     } 
       
     ByteArrayOutputStream buffer = new ByteArrayOutputStream();
     int ch;
		   // Copies one byte at a time into memory, then decodes the bytes with the platform
		   // default charset.
		   while ((ch = in.read()) != -1) {  
		   	buffer.write(ch);
	 }
	return new String(buffer.toByteArray());
	}

	/**
	 * The caller owns the returned stream and must close it.
	 */
	public static FileInputStream readPayLoadAsStream()
         throws Exception {
    if ( EAITestUtils.isWindowsOperatingSystem() ) {
      	 return new FileInputStream(PAY_LOAD_FILE_WINDOWS);
     }
     
     return new FileInputStream(PAY_LOAD_FILE_UNIX);
     }

	public static void setupSecurity() throws Exception {
		String ssoToken= SSOManager.validate (getTestUserName(), getTestUserPassword());
		EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
		mgr.setSecurityHandle ( ssoToken );
	}
}
