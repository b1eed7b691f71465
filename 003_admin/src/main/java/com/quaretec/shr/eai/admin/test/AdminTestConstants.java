/*
 * Holds string keys shared by the deployment tests: element and attribute names read from test
 * XML, action names, result and error labels, console banner pieces and entry paths inside a
 * deployment unit jar. Every member is a public static final String, and all but APPSERVER_JDK are
 * literals; APPSERVER_JDK is read from a system property when the class initializes.
 */
package com.quaretec.shr.eai.admin.test;

/**
 * Element, attribute, action and format constants used by the deployment tests.
 */
public class AdminTestConstants {

    /*----------------  ELEMENTS  -----------------*/    
    public static final String       E_DEPLOYMENT_UNIT           = "e_deployment_unit";
    public static final String       DEPLOYMENT_DESCRIPTOR_LOCATION  = "deployment_descriptor_location";
    
    public static final String       ELEMENT_DEPLOYMENT          = "deployment";
    public static final String       ELEMENT_TESTCASE            = "testcase";
    /**
     * The slice descriptor writer appends "s" to this value to build its root tag, giving <tests>
     * and </tests>.
     */
    public static final String       ELEMENT_TESTCASE_TEST       = "test";
    public static final String       ELEMENT_TESTCASE_PREREQUISITE = "prerequisite";
    /**
     * Shares the text "verifier" with ATTR_RESULT_VERIFIER, so lookups by either constant match
     * the same name.
     */
    public static final String       ELEMENT_TESTCASE_VERIFIER   = "verifier";
    
    /*----------------  ATTRIBUTES  -----------------*/   
    //file and url locations 
    public static final String ATTR_DISABLED 		  = "disabled";
    public static final String ATTR_LOG 		      = "log";

    /**
     * The slice tests resolve this attribute through DeploymentUtil.filePathSubstitution and fail
     * setup with an assertion when it is absent.
     */
    public static final String ATTR_OUTPUTFILELOCATION= "outputfilelocation";
    public static final String ATTR_DESCRIPTORLOCATION= "descriptorfilelocation";
    
    public static final String ATTR_URL               = "url";
    public static final String ATTR_DEVURL            = "devurl";
    public static final String ATTR_USERNAME          = "user";
    public static final String ATTR_PASSWORD          = "password";

    public static final String ATTR_APPLY             = "enable";
    public static final String ATTR_RESULT_VERIFIER   = "verifier";
    
    public static final String ATTR_SERVERSTATE       = "serverstate";
    public static final String ATTR_APPSERVER_SHUTDOWN= "appservershutdown";
    public static final String APPSERVER_STOPPED      = "stopped";
    public static final String APPSERVER_STARTED      = "started";
    /**
     * Read once at class initialization; it is null when the property is unset, and later changes
     * to the property are not seen.
     */
    public static final String APPSERVER_JDK          = System.getProperty( "deployment.appserverJdk" );
    
    //testcase specific info
    public static final String ATTR_NAME              = "name";
    /**
     * Same text as ATTR_NAME and ATTR_SLICE_NAME, so all three address one attribute.
     */
    public static final String ATTR_PARAMS_NAME       = "name";
    /**
     * Also the element name of each slice line the descriptor writer emits, carrying name,
     * packagename, sync and state attributes.
     */
    public static final String ATTR_PARAMS            = "params";
    public static final String ATTR_PARAMS_ACTION     = "action";
    public static final String ATTR_LOCATION          = "location";
    
    public static final String ATTR_PARAMS_FILE       = "filelocation";
    public static final String ATTR_PARAMS_FILE2      = "filelocation2";
    public static final String ATTR_PARAMS_OUT        = "outfilelocation";
    public static final String ATTR_PARAMS_RESULT     = "resultfilelocation";
    public static final String ATTR_PARAMS_GOLDEN     = "goldenfilelocation";
    /**
     * These share their values with ATTR_COMPARECONTENT, ATTR_COMPARESIZE and
     * ATTR_GOLDENFILELOCATION below.
     */
    public static final String ATTR_PARAMS_COMPARECONTENT = "comparecontent";
    public static final String ATTR_PARAMS_COMPARESIZE    = "comparesize";
    public static final String ATTR_PARAMS_MODULENAME     = "modulename";

    public static final String ATTR_COMPARECONTENT    = "comparecontent";
    public static final String ATTR_COMPARESIZE       = "comparesize";
    public static final String ATTR_GOLDENFILELOCATION= "goldenfilelocation";
    
    public static final String ATTR_SLICE_PACKAGE_LOCATION = "slicepkglocation";
    public static final String ATTR_AGENT   		 = "agent";
    
    public static final String ELEMENT_SLICE             = "slice";
    public static final String ATTR_SLICE_NAME           = "name";
    /**
     * The slice test treats only a case-insensitive "true" as enabled; any other value or a
     * missing attribute leaves sync false.
     */
    public static final String ATTR_SLICE_SYNC           = "sync";
    public static final String ATTR_SLICE_PACKAGE        = "packagename";
    /**
     * Written with the polled slice state, or with the FAILED state's string when no state was
     * read.
     */
    public static final String ATTR_SLICE_STATE          = "state";
    
    
    //directories
	// directory for slice work
	public static final String ATTR_WORKDIR          = "[$install_root]/deploymentunits/deploymenttesting/workdir";
 
    //result of test unit
    public static final String STATUS_PASS     = "PASS";
    public static final String STATUS_FAIL     = "FAIL";
    public static final String STATUS_APPLY_FILE = "ApplyResult"; //filename prefix for status of a move
    /**
     * Each error prefix ends in "- " so a detail can follow, e.g. ERROR_TEST + "agent cannot be
     * null, must set attribute in xml" reads "ERROR: Test failure- agent cannot be null, must set
     * attribute in xml".
     */
    public static final String ERROR_APPSERVER = "ERROR: Appserver failure- ";
    public static final String ERROR_FRAMEWORK = "ERROR: Framework failure- ";
    public static final String ERROR_TEST      = "ERROR: Test failure- ";
    
    
    //actions
    public static final String ACTION_FILE_EXISTS     = "FileExists";
    public static final String ACTION_FILE_NOT_EXISTS = "FileNotExists";
    public static final String ACTION_GOLDEN_FILE     = "GoldenFile";
    public static final String ACTION_GOLDENJAR_FILE  = "GoldenJarFile";
    public static final String ACTION_DUGOLDENJAR_FILE= "GoldenDUJarFile";
    public static final String ACTION_EXPORT_DU       = "ExportDU";
    public static final String ACTION_EXPORT_DU_STARTED = "ExportDUStarted";
    public static final String ACTION_EXPORT_DU_STOPPED = "ExportDUStopped";
    public static final String ACTION_MODULE_EXISTS   = "ModuleExists";
    
    public static final String ACTION_COMPARECONTENT   = "comparecontent";
    public static final String ACTION_TIMESTAMP        = "timestamp";

    //format strings
    public static final String FORMAT_BAR      = "=====================================================================";
    /**
     * The left and right bars frame a label, as in the slice test's closing banner FORMAT_BAR_LEFT
     * + state + " Slice " + FORMAT_BAR_RIGHT.
     */
    public static final String FORMAT_BAR_LEFT = "============================ ";
    public static final String FORMAT_BAR_RIGHT= " ============================";
    public static final String FORMAT_STARS    = "******************************** ";
    public static final String FORMAT_POUND    = "########";
    
    //JAR file constants
    public static final String DUJAR_MANIFEST  = "META-INF/MANIFEST.MF";
    /**
     * Jar entry names use forward slashes on every platform, unlike File.separator paths.
     */
    public static final String DUJAR_META_EXPORT_DEF = "manifest/meta_export_definition.xml";
    public static final String DUJAR_EXPORT_LOG = "manifest/e_export_log.xml";
    
    
}
