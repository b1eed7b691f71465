/*
 * Starts the SSO service on top of SSOInitialization and records its progress in one
 * EpnyServiceInfo, published under the key SSO by getServiceStartupInfo. Startup runs the
 * inherited startup, then verify() unless the directory is a database, custom or composite one. It
 * sets state 2 on success, or 4 when an EpiException escapes. The two diagnostic checks write
 * their findings through DiagnosticsUtil, report problems only in that log, and return true
 * whenever they finish.
 */
package com.quaretec.shr.sso.service.config.startup;

import com.quaretec.shr.sso.service.ComponentRegistry;
import com.quaretec.shr.sso.service.ICustomDirectorySpec;
import com.quaretec.shr.sso.service.SSOClientProtocolImplementation;
import com.quaretec.shr.sso.service.implementation.Composite.CompositeDirectorySpec;
import com.quaretec.shr.sso.service.implementation.DB.DBDirectorySpec;
import com.quaretec.shr.util.config.ConfigService;
import com.quaretec.shr.util.diagnostics.DiagnosticsUtil;
import com.quaretec.shr.util.diagnostics.IDiagnostics;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.startup.EpnyServiceInfo;
import com.quaretec.shr.util.startup.EpnyStartupInterface;

import java.io.InputStreamReader;
import java.util.HashMap;

public class SSOStartup extends SSOInitialization implements EpnyStartupInterface, IDiagnostics {
    public static ILoggerCategory _log = LoggerFactory.getInstance(SSOStartup.class);
    private EpnyServiceInfo info = new EpnyServiceInfo();
    /**
     * Holds the info object itself, so state changes made after the put show through
     * getServiceStartupInfo.
     */
    private HashMap serviceStartupInfo = new HashMap(1);
    private int _counterInt = 0;

    public void startup(HashMap args) throws EpiException {
        // Runs before the try: it resets state to 1 and re-registers the entry on each call. Only
        // an EpiException moves the state to 4; an unchecked exception leaves it at 1.
        setEpnyServiceInfo();
        try {
            super.startup(args);

            // These three provider kinds skip verify() and end in state 2. Every other provider
            // must pass verify, and then also ends in state 2.
            if ( (_compRegistry.getDirectory() instanceof DBDirectorySpec) || (_compRegistry.getDirectory() instanceof ICustomDirectorySpec) || (_compRegistry.getDirectory() instanceof CompositeDirectorySpec)) {
                _log.debug("LOG_SERVICE_VERIFICATION_NOT_ATTEMPTED", "SSOStartup: Service Verification Not Attempted as SSO Provider is Database or custom provider and the Bio layer is not ready yet", SuggestedCategory.SSO);

                // partially started: verification is skipped for these providers
                info.state = 2;
                return;
            }

            // Also reached when getDirectory() returns null, since instanceof is false for null;
            // an EpiException from verify lands in the catch below.
            verify();
            _log.debug("LOG_SERVICE_VERIFICATION", "SSOStartup: Service Verification Complete", SuggestedCategory.SSO);
            info.state = 2;

        } catch (EpiException ex) {
            // start failed
            info.state = 4;
            // Rethrown after the state is recorded, so the caller still sees the failure.
            throw ex;
        }

    }

    public boolean checkConfiguration() throws EpiException {
        DiagnosticsUtil.testCaseSeparator("Check Configuration : Server SSO");
        ConfigService configService = ConfigService.getInstance();
        // Stays empty when no ConfigXMLURLName parameter exists, and that empty value is what the
        // file lookup then receives.
        String sso_config_xml_url = "";

        try {

        //1. Test 1 : Check if overall SSO is enabled.
        boolean enabled = false;
        String compName  = "Startup";

        String instanceName = configService.getProperty(compName, "sso");
        HashMap args = null;



                //BUILDING GROUP IDENTIFIER NAME
                String searchStr = compName+"::"+"sso";

                // Parameters are read from the group Startup::sso; if none are listed, enabled
                // stays false and the disabled error is logged.
                String[] argNames = configService.getConfigParamNames(compName, "sso");
                if (argNames != null)
                {
                    args = new HashMap();
                    String propertyVal;
                    for (int j=0; j < argNames.length; ++j)
                    {
                        // Read for every name but used only for ConfigXMLURLName; enabled is read
                        // again through getBoolean.
                        propertyVal = configService.getProperty(searchStr, argNames[j]);
                        if (argNames[j].equals("enabled")) {
                            enabled = configService.getBoolean(searchStr, argNames[j]);
                        }

                        else if (argNames[j].equals("ConfigXMLURLName"))
                        {
                            sso_config_xml_url = propertyVal;
                        }
                    }
                }

        if (!enabled)
        {
            DiagnosticsUtil.log("### Error :  SSO Service is not enabled !!");
        }
        else
        {
            DiagnosticsUtil.log("SSO Service is enabled");

        }


            // Test 2: Check if config file is correctly specified.
            InputStreamReader configIs = ComponentRegistry.findResourceAsInputStreamReader(sso_config_xml_url, "sso_config.xml");

           // A null reader is reported as a missing sso_config.xml.
           if (configIs == null)
            {
              DiagnosticsUtil.log("### Error : Unable to find SSO configuration file " + "sso_config.xml");
            }
            else
            {
             DiagnosticsUtil.log("File sso_config.xml exists");
	        }





        }
        catch (Exception ex) {
            // Any exception in the checks above ends them with this single message; the JCE check
            // below still runs.
            DiagnosticsUtil.log("### Error : SSO Service misconfigured. Check confix.xml");
        }
        try {

            // Check that JCE is available.
            if (java.security.Security.getProvider("SunJCE") == null) throw new Exception("SunJCE");
        }
        catch (Exception e) {
            DiagnosticsUtil.log("### Error : Java Cryptographic Extension not found");
        }



        // Problems are only logged, and the result is true regardless.
        return true;
    }

    public boolean checkRuntime() throws EpiException {
        DiagnosticsUtil.testCaseSeparator("Check Runtime: Server SSO");
        DiagnosticsUtil.subTestSeparator("Test SSOClientProtocolBean");

        //TEST1: Check if ClientProtocolBean works OK.
		String adminRole = null;
		String cookieDomain = "";

        try {
            SSOClientProtocolImplementation scb = new SSOClientProtocolImplementation();
            DiagnosticsUtil.log("Default Session Duration  :" + scb.getDefaultSessionDuration());
            cookieDomain = scb.getCookieDomain();
            DiagnosticsUtil.log("Cookie Domain             :" + cookieDomain);

			// web.server must be set: if it is missing, toLowerCase throws, and the catch below
			// logs the bean as not initialised, skipping cookie path and admin role. With
			// web.server a.b.com, the cookie domain .b.com passes and c.com logs the error. An
			// empty domain passes, since every string ends with it. Only the localhost test
			// ignores case.
			if (System.getProperty("web.server").toLowerCase().equals("localhost") ||
				System.getProperty("web.server").endsWith(cookieDomain))
			{
			}
			else
			{
				 DiagnosticsUtil.log(" #### ERROR #### Cookie Domain Invalid : " + cookieDomain + " is not a valid subset of " +System.getProperty("web.server"));

			}


            DiagnosticsUtil.log("Cookie Path               :" + scb.getCookiePath());
            adminRole =scb.getAdministratorRole();
            DiagnosticsUtil.log("Administartor Role        :" + adminRole);
        }

        catch (Exception e) {
            DiagnosticsUtil.log("Server side SSO not initialized correctly");

        }




        //TEST2: Check if the RoleSet is OK
        DiagnosticsUtil.subTestSeparator("Check Runtime: Server SSO : RoleSet");
        try
		{
		   // A null array or a failing registry lands in the catch below.
		   String[] roles = _compRegistry.getRoleSetImplementation().getAllRoles(false);
		   DiagnosticsUtil.log("Total Number of Roles (non-reflective) : " +roles.length);

		   if (adminRole != null)
		   {
			   boolean found = false;
			   // Exact, case-sensitive match that stops at the first hit.
			   for (int i=0; i < roles.length; i++)
			   {
				   if (roles[i].equals(adminRole))
				   {
					   found = true;
					   break;
				   }
			   }
			   String foundStr = (found) ? "found" : "not found";
			   DiagnosticsUtil.log("The Administrator Role was " +foundStr);
		   }



        }

        catch (Exception e) {
            DiagnosticsUtil.log("SSO Error Fetching RoleSet ");

        }

        // As in checkConfiguration, failures appear only in the log.
        return true;
    }

    /**
     * Puts the same info object under its service name, so a repeated call resets the fields and
     * replaces the entry with the same object.
     */
    private void setEpnyServiceInfo() {
        info.serviceName = "SSO";
        info.bUsesMetaDB = false;
        info.bIsEjb = false;
        info.localService = null;
        info.remoteService = null;
        info.bIsCritical = true;
        // not started yet
        info.state = 1;
        info.serviceStartupMessages = null;
        serviceStartupInfo.put(info.serviceName, info);

    }

    /**
     * Returns the live map, not a copy, so callers see later state changes.
     */
    public HashMap getServiceStartupInfo() {
        return serviceStartupInfo;
    }


}
