/*
 * Runs server startup: it reads the Startup section of the configuration, performs preparatory
 * checks, creates each enabled startup class by reflection and calls it with its arguments, then
 * reports the outcome. startup() uses the server.mode system property to choose between the full
 * path and the shorter standAloneSSOStartup(). Both paths share the static message list, the two
 * diagnostic flags and one GlobalDiagnostics instance. A fatal step records an EpnyServiceMessage,
 * sets ServerState to FAILED, calls displayBannerAndErrors() and returns. displayBannerAndErrors()
 * combines the collected messages with the service manager's startup info to set the final server
 * state, prints a banner and, in test mode, ends the JVM when startup has failed.
 */
package com.quaretec.shr.util.startup;

import com.quaretec.management.logging.LoggingManagement;
import com.quaretec.management.logging.LoggingManagementMBean;
import com.quaretec.shr.data.dp.sql.SQLDPConnection;
import com.quaretec.shr.data.dp.sql.SQLDPConnectionFactory;
import com.quaretec.shr.extensions.ExtensionManager;
import com.quaretec.shr.extensions.IExtension;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.internationalization.MetadataTextLookup;
import com.quaretec.shr.metadata.objects.generated.np.DataSource;
import com.quaretec.shr.metadata.scrutiny.Scrutiny;
import com.quaretec.shr.qa.itest.TopLevelMenu;
import com.quaretec.shr.sf.EpnyServiceMessage;
import com.quaretec.shr.sf.admin.ServiceFrameworkManagement;
import com.quaretec.shr.sf.admin.ServiceFrameworkManagementMBean;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.sm.RegisterMgmtBean;
import com.quaretec.shr.util.config.ConfigService;
import com.quaretec.shr.util.diagnostics.DiagnosticsUtil;
import com.quaretec.shr.util.diagnostics.GlobalDiagnostics;
import com.quaretec.shr.util.diagnostics.IDiagnostics;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.internationalization.StringDisplay;
import com.quaretec.shr.util.logging.EpnyCriticalMessage;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Server startup class.
 */

public class EpnyStartup {
	private static ILoggerCategory _log = LoggerFactory.getInstance(EpnyStartup.class);
	/**
	 * Each parameter name in this category is one startup entry. Its value is the class to
	 * instantiate, and its arguments are read from the category "Startup::<entry>".
	 */
	private static final String STARTUP_CATEGORY = "Startup";
	/**
	 * This argument switches an entry on. It is consumed here and never placed in the argument map
	 * passed to the class.
	 */
	private static final String ENABLED = "enabled";
	/**
	 * Only names in this category that start with "javax." are copied into JVM system properties.
	 */
	private static final String FACTORY_CLASSES = "Factory-Classes";
    /**
     * Shared by both startup paths. checkConfiguration runs before the startup classes.
     * checkRuntime runs after all of them, and only in the full path.
     */
    private static GlobalDiagnostics gd = new GlobalDiagnostics();
    /**
     * The list is static and the shown code never clears it. Non-fatal failures recorded here,
     * such as a datasource that could not be reached, still make the final state
     * RUNNING_WITH_ERRORS.
     */
    private static List messageList = new ArrayList(); // to save service startup messages during startup
    /**
     * Set only after the configuration has loaded. A failure before that point sees the previous
     * value, which is false on the first run.
     */
    private static boolean diagnosticsEnabled;
    /**
     * When true, displayBannerAndErrors() ends the JVM if the state is FAILED. Early configuration
     * failures occur before this flag is read from the configuration, so they do not trigger that
     * exit on a first run.
     */
    private static boolean testModeEnabled; 
	
    /**
     * Starts up the server process.
     * 
     * @throws EpiException
     */
    public static void startup() throws EpiException
    {
    	// The comparison is case-sensitive and defaults to "default" when the property is unset.
    	// Only the exact value "standalonessoserver" takes the shorter SSO path.
    	if (System.getProperty("server.mode", "default").equals("standalonessoserver")) {
    		standAloneSSOStartup();
    		return;
    	}
    		
        // STARTING is replaced inside displayBannerAndErrors() unless a step has already set
        // FAILED.
        ServerState.getInstance().setCurrentServerState(ServerState.ServerStateType.STARTING);    
		ConfigService configService = null;
		String[] startupClasses = null;
		
		//
		// First, check params
		//
        
        try
        {
        	// Any Throwable from loading the configuration, including Errors, is treated as fatal.
        	configService = ConfigService.getInstance();
        	startupClasses = configService.getConfigParamNames(STARTUP_CATEGORY);
        }
        catch (Throwable t) 
        {
            EpiException epiEx = new EpiException("EXP_ERROR_LOADING_CONFIG","Error loading configuration",t);
            _log.error(epiEx);
            messageList.add(new EpnyServiceMessage (1,epiEx.getErrorName(),epiEx.getErrorMessage()));
            ServerState.getInstance().setCurrentServerState(ServerState.ServerStateType.FAILED);
            displayBannerAndErrors ();
            return;
        }
        
        // fail if no classes to start ( i.e.: no <startup></startup> section in epny-config)
        if (startupClasses == null)
        {                
            // Only a null result counts as a missing section. An empty array passes this check,
            // the startup loop then runs zero times, and the server can still reach
            // RUNNING_WITH_NO_ERRORS.
            EpiException epiEx = new EpiException("EXP_ERROR_LOADING_CONFIG2","Error loading configuration, no startup classes found");
            _log.error(epiEx);
            messageList.add(new EpnyServiceMessage (1,epiEx.getErrorName(),epiEx.getErrorMessage()));
            ServerState.getInstance().setCurrentServerState(ServerState.ServerStateType.FAILED);
            displayBannerAndErrors ();
            return;
        }
        
        // Log Host name
        EpnyCriticalMessage.log ("TXT_LOG_FILE_ID","Host Name : {0}", new Object[]{ConfigService.getInstance().getProperty("app.server")});
        
        /*
         * Set the javax.* factory class system properties configured in the
         * Factory-Classes section, so that JAXP resolves to the configured classes.
         */
		try {
			// The safe variant is used here, and any Throwable in this block only logs a warning,
			// so a broken Factory-Classes section never stops startup.
			String facNames[] = configService.safeGetConfigParamNames(FACTORY_CLASSES);
			if (facNames!=null) {
		        for (int i=0;i<facNames.length;i++) {
		            // For example, "javax.xml.parsers.DocumentBuilderFactory" is processed, while
		            // a name such as "org.example.Factory" is skipped.
		            if (!facNames[i].startsWith("javax.")) 
		            	continue;
		            String value = configService.safeGetProperty(FACTORY_CLASSES, facNames[i]);
		            // Missing values and values that are blank after trimming are skipped, so an
		            // empty entry leaves any existing system property unchanged.
		            if (value == null || "".equals(value.trim())) {
		            	continue;
		            }
		            _log.debug("LOG_SOAP_FACTORY", "Setting value {0} = {1}", SuggestedCategory.ADMIN, new Object[]{facNames[i], value});   
		            // This sets a JVM-wide property that affects factory lookups made afterwards.
		            // That is why it runs before metadata loading and the startup classes.
		            System.setProperty(facNames[i], value);
		        }
			}
		} catch (Throwable t) {
	            // unable to set system props at this time
	            _log.warn("LOG_SOAP_FACTORY_ERROR","Unable to initialize SOAP factory class definitions, please check and fix: {0}",SuggestedCategory.ADMIN,t.getMessage());   			
		}
		
		// check if diagnostics and test mode are enabled
        diagnosticsEnabled = ConfigService.getInstance().safeGetBoolean("diagnostics.enabled");
        testModeEnabled = ConfigService.getInstance().safeGetBoolean("testMode.enabled");

		// Run Startup Diagnostics
        if (diagnosticsEnabled) {
            EpnyCriticalMessage.log ("DIAGNOSTIC CHECK - GLOBAL CONFIGURATION");
            // Results are only logged. The global configuration check never changes the server
            // state.
            gd.checkConfiguration();
            EpnyCriticalMessage.log("COMPLETED DIAGNOSTIC CHECK - GLOBAL CONFIGURATION");
        }

		// Any Throwable from the scrutiny checks, which are keyed by the application.name system
		// property, is fatal.
		try
		{
			// run extra scrutiny checks for the application
            Scrutiny.runUnlessDisabled(System.getProperty("application.name"));
		}
		catch (Throwable t) 
		{
			EpiException epiEx = new EpiException("EXP_ERROR_RUNNING_FK_CHECKS","Error running FKChecks",t);
			_log.error(epiEx);
			messageList.add(new EpnyServiceMessage (1,epiEx.getErrorName(),epiEx.getErrorMessage()));
			ServerState.getInstance().setCurrentServerState(ServerState.ServerStateType.FAILED);
			displayBannerAndErrors ();
			return;
		}

		EpnyCriticalMessage.log("#### Start loading metadata ####");

		// Load Metadata into StringDisplay or fail.
        try
		{
			// Metadata is first obtained here, and a failure is fatal. The datasource loop and the
			// mobile event below read the same Metadata instance later.
			StringDisplay.setTextLookupHelper(new MetadataTextLookup(Metadata.getInstance()));
		}
        catch (Throwable t)
		{
			EpiException epiEx = new EpiException("EXP_METADATA_LOAD_FAILED","Loading metadata failed",t);
			_log.error(epiEx);
			messageList.add(new EpnyServiceMessage (1,epiEx.getErrorName(),epiEx.getErrorMessage()));
			ServerState.getInstance().setCurrentServerState(ServerState.ServerStateType.FAILED);
			displayBannerAndErrors ();
			return;
		}
		EpnyCriticalMessage.log("#### Finished loading metadata ####");

        // 
        // Initialize database connections of enabled SQL datasources. A failure is
        // recorded; the server is marked as failed only if bit 4 of the datasource's
        // masked attributes is set.
        //  
        for (Iterator iterData = Metadata.getInstance().getMetaFactory().getDataSourceFactory().getDataSources();iterData.hasNext();)
        {
            // Every datasource known to the metadata factory is visited in iterator order.
            DataSource ds = (DataSource)iterData.next();
    		
    		// skip datasources that are not SQL or not enabled
            if (!ds.getDataSourceType().getDataSourceTypeName().equals("SQL") || ds.getPropertyAsBoolean("isEnabled") == null || !ds.getPropertyAsBoolean("isEnabled"))
            {
                // The datasource is skipped when its type name is not exactly "SQL", or when its
                // isEnabled property is missing (null) or false.
                _log.info("LOG_DB_CONNECTIONS","Skipped initializing datasource: {0}, because this is not a SQL datasource or is not enabled ",0L,ds.getDataSourceName());                
                continue;
            } else /* dont skip SQL datasource */ {
        		// A new factory is created for each datasource. The code opens one connection and
        		// closes it straight away, so only reachability is checked and no connection is
        		// kept.
        		SQLDPConnectionFactory factory = new SQLDPConnectionFactory();
        		try {
        			factory.init(ds);
        			SQLDPConnection sconn = (SQLDPConnection) factory.getConnection();
        			sconn.close();
        		} catch (Exception e) {
        			// Any Exception from init, getConnection or close is caught. The datasource
        			// name is the message argument.
        			EpiException epiEx = new EpiException("EXP_DB_CONNECTIONS_FAILED", "Accessing Database connection failed for datasource: {0}",SuggestedCategory.ADMIN,e, new String[]{ds.getDataSourceName()});
        			_log.error(epiEx);
        			messageList.add(new EpnyServiceMessage (1,epiEx.getErrorName(),epiEx.getMessage(),new String[]{ds.getDataSourceName()}));
        			// Only mask value 4 makes the failure fatal. For example, attributes 5 give 5
        			// & 4 = 4, so the state becomes FAILED; attributes 3 give 3 & 4 = 0, so the
        			// message alone later produces RUNNING_WITH_ERRORS.
        			if ((ds.getMaskedAttributes().intValue()&4) != 0) {
        				// There is no return here. The banner is printed now and the loop and the
        				// later steps continue, but the state stays FAILED because
        				// displayBannerAndErrors() never moves away from FAILED.
        				ServerState.getInstance().setCurrentServerState(ServerState.ServerStateType.FAILED);
        				displayBannerAndErrors ();
        			}        			
        		}
            }            
        }


        //
        // Startup classes
        //
	    for (int i=0;i<startupClasses.length;i++)
	    {	   	           
            // Declared outside the try so the catch can name the failing class. It is still null
            // if reading the class name throws.
            String className = null;

	        try
	        {            
                // Entries with no "enabled" argument, or no arguments at all, stay disabled. So
                // args is always non-null whenever the class is actually started.
                boolean enabled = false;
                className = configService.getProperty(STARTUP_CATEGORY,startupClasses[i]);

                // Get the arguments
    
                HashMap args = null;
                // Startup entries are processed in the order returned here, and each one finishes
                // before the next begins.
                String[] argNames = configService.getConfigParamNames(STARTUP_CATEGORY,startupClasses[i]);                
                if (argNames != null)
                {
                    // For example, the entry "Cache" reads its arguments from the category
                    // "Startup::Cache".
                    String catName = new StringBuffer().append("Startup::").append(startupClasses[i]).toString();
                    args = new HashMap();
                 
                    for (int j=0;j<argNames.length;j++)
                    {
                        // The value is read for every name, including "enabled", but it is stored
                        // only for the other names.
                        String propertyVal = configService.getProperty(catName,argNames[j]);
                        // The value is parsed by getBoolean, so a value that cannot be parsed may
                        // throw, and the outer catch then treats it as a startup failure of this
                        // entry.
                        if (argNames[j].equals(ENABLED))
                            enabled = configService.getBoolean(catName,argNames[j]);
                        else
                            args.put(argNames[j],propertyVal);
                    }
                }

                // Check if this module is disabled, in which case we skip it entirely
                if (enabled)
                {                    
  	                // only the argument names are logged, values may hold credentials
  	                _log.debug("LOG_STARTINGCLASS","Starting class: {0} with args: {1}",0L,className,args.keySet().toString());
	                // The class needs an accessible no-argument constructor and must implement
	                // EpnyStartupInterface. A missing class or a failed cast reaches the outer
	                // catch and is fatal.
	                EpnyStartupInterface startupClass = (EpnyStartupInterface)Class.forName(className).newInstance();
                    // Run config diagnostics if enabled
                    try {
                        // The check runs only when diagnostics are on and the class implements
                        // IDiagnostics. A false result or an exception is only logged and never
                        // stops startup.
                        if (diagnosticsEnabled && (startupClass instanceof IDiagnostics)) {
                            IDiagnostics dClass = ((IDiagnostics) startupClass);
                            boolean status = dClass.checkConfiguration();
                            if (!status)
                                DiagnosticsUtil.log("Diagnostic checkConfiguration for: " +className+" had failures");
                        }
                    } catch (Exception ex) {
                        DiagnosticsUtil.log("Error Running checkConfiguration Test for: " +className);
                    }


					// Start the class
                	startupClass.startup(args);

                    // Run runtime diagnostics if enabled
                    try {
                        // Reached only if startup(args) returned normally. An exception from
                        // startup skips this runtime check and goes straight to the outer catch.
                        if (diagnosticsEnabled && (startupClass instanceof IDiagnostics)) {
                   	        IDiagnostics dClass = ((IDiagnostics) startupClass);
                            boolean status = dClass.checkRuntime();
                            if (!status)
                                DiagnosticsUtil.log("Diagnostic checkRuntime for: " +className+" had failures");
                        }
                    } catch (Exception ex) {
                        DiagnosticsUtil.log("Error running checkRuntime Tests for: " +className);
                    }
                  
                }
	        }         
            catch(Throwable t)
	        {            
	            // The catch covers Throwable, so an error in any one entry marks the server FAILED
	            // and leaves all later entries unstarted.
	            EpiException epiEx = new EpiException("EXP_STARTUPERROR","Could not startup: {0}",t,new String[]{className});
	            _log.error(epiEx);
                messageList.add(new EpnyServiceMessage (1,epiEx.getErrorName(),epiEx.getErrorMessage(), epiEx.getErrorArguments()));
                ServerState.getInstance().setCurrentServerState(ServerState.ServerStateType.FAILED);
                displayBannerAndErrors ();
	            return;
	        }
	    }

        //
        // print any runtime diagnostic info.
        if (diagnosticsEnabled) {
            // Runs once, after every enabled startup class has started. The result is logged only.
            gd.checkRuntime();
        }

        // Start test menu

        if("true".equalsIgnoreCase(System.getProperty("epny.whips.enabled"))) {
        	// Launched only when epny.whips.enabled equals "true" in any letter case. It is
        	// launched before the final banner decides the state.
        	TopLevelMenu.launch();
        }
        
        // The server state is fixed here. The MBean registration and mobile event that follow
        // cannot change it.
        displayBannerAndErrors ();	    
        
        // Register MBeans on supported application servers
        String curServer = System.getProperty("epny.appsvr");
        System.getProperty("epny.appsvr.version");
        // The match against epny.appsvr is exact and case-sensitive. A null or any other value
        // skips registration.
        if ("websphere".equals(curServer) ||
            "weblogic".equals(curServer) ||
            "jboss".equals(curServer)) {
        	
        	try
			{
				// The two MBeans are registered in separate try blocks. A failure is only logged,
				// and the second registration is still attempted.
				RegisterMgmtBean.register("epiphany:name=LoggingManagement,type=Logging", new LoggingManagement());
	            _log.info("LOG_MBEAN_REGISTERED_SUCCESSFULLY", "MBean successfully registered : {0} Classname {1}", SuggestedCategory.ADMIN, "epiphany:name=LoggingManagement,type=Logging", LoggingManagementMBean.class.getName());				
			}
			catch (Exception e)
			{
	            _log.error(new EpiException("LOG_MBEAN_REGISTERATION_FAILED", "MBean registeration failed : {0} Classname {1}", SuggestedCategory.ADMIN, e, new String[]{"epiphany:name=LoggingManagement,type=Logging", LoggingManagementMBean.class.getName()}));
			}
        	
			try
			{
				RegisterMgmtBean.register("epiphany:name=ServiceFrameworkManagement,type=ServiceFramework", new ServiceFrameworkManagement());
	            _log.info("LOG_MBEAN_REGISTERED_SUCCESSFULLY", "MBean successfully registered : {0} Classname {1}", SuggestedCategory.ADMIN, "epiphany:name=ServiceFrameworkManagement,type=ServiceFramework", ServiceFrameworkManagementMBean.class.getName());				
			}
			catch (Exception e)
			{
	            _log.error(new EpiException("LOG_MBEAN_REGISTERATION_FAILED", "MBean registeration failed : {0} Classname {1}", SuggestedCategory.ADMIN, e, new String[]{"epiphany:name=ServiceFrameworkManagement,type=ServiceFramework", ServiceFrameworkManagementMBean.class.getName()}));
			}
                        
        }
        
        String serverMode = System.getProperty("server.mode");

        // The match is case-insensitive. For example, server.mode "mobileServer" becomes
        // "MOBILESERVER", which contains "MOBILE", so the extension event fires.
        if( serverMode != null && serverMode.toUpperCase().indexOf("MOBILE") != -1)
        {
        	// The extension is looked up by the ID of the "app_application" object type. When no
        	// extension is registered, nothing is fired.
        	IExtension extension = ExtensionManager.getExtensions(Metadata.getInstance().getObjectType("app_application").getID());

        	if(extension != null)
        			extension.fireEvent(34, 1, null );
        }
        
    }
    
    /**
     * Displays  banner and errors
     * 
     *
     */
    private static void displayBannerAndErrors ()
    {
       // Decides the server state from the message list and each service's startup messages,
       // prints the matching banner and lists the collected messages. It may be called more than
       // once in one startup, for example after a fatal datasource failure and again at the end.
       EpnyServiceManagerServer svcManager;
       boolean foundServiceErrors = false;
       Map serviceMap = null;
       
       // check if RWNErrors
       try
       {
       	// Any Throwable from obtaining the service manager is swallowed, and service messages are
       	// then ignored.
       	svcManager = EpnyServiceManagerServer.getInstance();
       } catch (Throwable th) {
       // Service Manager is missing. Just ignore, service error logging is not supported        	
        svcManager = null;
       }
       if (svcManager != null) {
       // A service counts as having errors when its startup message list is non-null and
       // non-empty. One such service is enough to set the flag.
       serviceMap = svcManager.getServiceStartupInfo();
       Collection serviceCol = serviceMap.values();
	   Iterator iter = serviceCol.iterator();

       while(iter.hasNext()) {
        	EpnyServiceInfo eInfo = (EpnyServiceInfo) iter.next();
       	   	if (eInfo.serviceStartupMessages != null && eInfo.serviceStartupMessages.size() > 0 )
       	   	   foundServiceErrors = true;
       }
      }
	   // FAILED is sticky: once set, later calls keep it. Otherwise startup messages are checked
	   // first, then service messages, and only when both are empty is the state
	   // RUNNING_WITH_NO_ERRORS.
	   if (ServerState.getInstance().getCurrentServerState() !=  ServerState.ServerStateType.FAILED )
	   {
	      if (messageList.size() > 0)
	      {
		   	   ServerState.getInstance().setCurrentServerState(ServerState.ServerStateType.RUNNING_WITH_ERRORS);
	      }
	      else
	      if (foundServiceErrors)
	      {
		   	   ServerState.getInstance().setCurrentServerState(ServerState.ServerStateType.RUNNING_WITH_ERRORS);    	   	   
	      }
       	   	else
       		{
       	   		ServerState.getInstance().setCurrentServerState(ServerState.ServerStateType.RUNNING_WITH_NO_ERRORS);
		   }	   
	    }
	  
	   // The banner follows the state just decided. Anything other than the two running states,
	   // which in practice means FAILED, prints the failure banner.
	   if (ServerState.getInstance().getCurrentServerState() == ServerState.ServerStateType.RUNNING_WITH_NO_ERRORS)
	   {
         EpnyCriticalMessage.log("LOG_EPIPHANY_IS_READY_NO_ERRORS", 
               "\n\n\n**************************************************************************\n"
          		+"**************************************************************************\n"
	   		+">>>> EXAMPLE PLATFORM HAS STARTED, RUNNING WITH NO ERRORS <<<<\n"
				+"**************************************************************************\n"
				+"***************************************************************************");
        
    	   }
	   else if (ServerState.getInstance().getCurrentServerState() == ServerState.ServerStateType.RUNNING_WITH_ERRORS)
	   {
         	EpnyCriticalMessage.warn("LOG_EPIPHANY_IS_READY_WITH_ERRORS", 
           	 "\n\n\n***********************************************************************\n"
           	      +"***********************************************************************\n"
             	      +">>>> EXAMPLE PLATFORM HAS STARTED, RUNNING WITH ERRORS <<<<\n"
	              +"***********************************************************************\n"
                      +"***********************************************************************");
	   }
	   else
	   {
           EpnyCriticalMessage.error("LOG_EPIPHANY_FAILED", 
            "\n\n\n**************************************************\n"
              +"**************************************************\n"
              +" >>>> EXAMPLE PLATFORM HAS FAILED TO START  <<<<\n"
              +"**************************************************\n"
              +"***************************************************");
		}

         StringBuffer errorMessageBuf = new StringBuffer();	
	     // Startup messages are joined with newlines. For example, two messages "A" and "B" give
	     // "A\nB\n".
	     for (int startupCounter = 0;startupCounter <  messageList.size(); startupCounter++ )
	     {
	          EpnyServiceMessage smess = (EpnyServiceMessage) messageList.get(startupCounter);
	          errorMessageBuf.append(smess.getMessage()+"\n");
	     }
	     if (messageList.size() > 0 ) {
	      	EpnyCriticalMessage.log("LOG_EPIPHANY_IS_READY2","\nStartup error/warnings found:\n : {0}",new Object[]{errorMessageBuf.toString()} );
	     }
       
       errorMessageBuf = new StringBuffer();
       if (foundServiceErrors) {
  	        // serviceMap is non-null here because foundServiceErrors can be true only when the
  	        // service manager was obtained.
  	        Collection serviceMessCol = serviceMap.values();
           	Iterator iterMess = serviceMessCol.iterator();
           	while(iterMess.hasNext()) {
	        	EpnyServiceInfo eInfoMess = (EpnyServiceInfo) iterMess.next();
	        	if (eInfoMess.serviceStartupMessages != null && eInfoMess.serviceStartupMessages.size() > 0 ) {
		        // Each service with messages gets a "Service:" header line. Its messages are then
		        // appended directly after it, one after another.
		        errorMessageBuf.append("\nService: "+eInfoMess.serviceName);
	        	for (int serviceCounter = 0; serviceCounter < eInfoMess.serviceStartupMessages.size(); serviceCounter++ ) {
	         	     EpnyServiceMessage svcmess = (EpnyServiceMessage) eInfoMess.serviceStartupMessages.get(serviceCounter);
	         	     errorMessageBuf.append(svcmess.getMessage());
	        	 }	          
      	    }
	      }
		 	
	      EpnyCriticalMessage.log("LOG_EPIPHANY_IS_READY3","Service errors/warnings found:\n : {0}",new Object[]{errorMessageBuf.toString()});	          	       	
       }
       // This test only fires when testModeEnabled is true, and only for the FAILED state. Because
       // every fatal path calls this method, in test mode the process exits during startup.
       if (testModeEnabled && ServerState.getInstance().getCurrentServerState() == ServerState.ServerStateType.FAILED) {
 
 			EpnyCriticalMessage.log("ABORTING SERVER STARTUP ***");
 			// Terminate server
 	       	System.exit(-1);
       }
    }

    /**
     * Same configuration checks, diagnostics and startup-class loop as startup(). It skips
     * Factory-Classes properties, scrutiny, metadata loading, datasource checks, the test menu,
     * global runtime diagnostics, MBeans and the mobile event.
     */
    public static void standAloneSSOStartup() throws EpiException {
        ServerState.getInstance().setCurrentServerState(ServerState.ServerStateType.STARTING);    
		ConfigService configService = null;
		String[] startupClasses = null;
		
		//
		// First, check params
		//
        
        try
        {
        	configService = ConfigService.getInstance();
        	// A failure here takes the same fatal path as in startup(): a message is recorded, the
        	// state is set to FAILED, the banner is shown and the method returns.
        	startupClasses = configService.getConfigParamNames(STARTUP_CATEGORY);
        }
        catch (Throwable t) 
        {
            EpiException epiEx = new EpiException("EXP_ERROR_LOADING_CONFIG","Error loading configuration",t);
            _log.error(epiEx);
            messageList.add(new EpnyServiceMessage (1,epiEx.getErrorName(),epiEx.getErrorMessage()));
            ServerState.getInstance().setCurrentServerState(ServerState.ServerStateType.FAILED);
            displayBannerAndErrors ();
            return;
        }
        
        // fail if no classes to start ( i.e.: no <startup></startup> section in epny-config)
        if (startupClasses == null)
        {                
            EpiException epiEx = new EpiException("EXP_ERROR_LOADING_CONFIG2","Error loading configuration, no startup classes found");
            _log.error(epiEx);
            messageList.add(new EpnyServiceMessage (1,epiEx.getErrorName(),epiEx.getErrorMessage()));
            ServerState.getInstance().setCurrentServerState(ServerState.ServerStateType.FAILED);
            displayBannerAndErrors ();
            return;
        }
        
        // Log Host name
        EpnyCriticalMessage.log ("TXT_LOG_FILE_ID","Host Name : {0}", new Object[]{ConfigService.getInstance().getProperty("app.server")});
        
		// check if diagnostics and test mode are enabled
        diagnosticsEnabled = ConfigService.getInstance().safeGetBoolean("diagnostics.enabled");
        testModeEnabled = ConfigService.getInstance().safeGetBoolean("testMode.enabled");

		// Run Startup Diagnostics
        if (diagnosticsEnabled) {
            EpnyCriticalMessage.log ("DIAGNOSTIC CHECK - GLOBAL CONFIGURATION");
            gd.checkConfiguration();
            EpnyCriticalMessage.log("COMPLETED DIAGNOSTIC CHECK - GLOBAL CONFIGURATION");
        }


        //
        // Startup classes
        //
	    for (int i=0;i<startupClasses.length;i++)
	    {	   	           
            String className = null;

	        try
	        {            
                boolean enabled = false;
                // Entries are resolved exactly as in startup(). Each entry is read from its
                // category "Startup::<entry>", and the "enabled" argument decides whether the
                // class runs.
                className = configService.getProperty(STARTUP_CATEGORY,startupClasses[i]);

                // Get the arguments
    
                HashMap args = null;
                String[] argNames = configService.getConfigParamNames(STARTUP_CATEGORY,startupClasses[i]);                
                if (argNames != null)
                {
                    String catName = new StringBuffer().append("Startup::").append(startupClasses[i]).toString();
                    args = new HashMap();
                 
                    for (int j=0;j<argNames.length;j++)
                    {
                        String propertyVal = configService.getProperty(catName,argNames[j]);
                        if (argNames[j].equals(ENABLED))
                            enabled = configService.getBoolean(catName,argNames[j]);
                        else
                            args.put(argNames[j],propertyVal);
                    }
                }

                // Check if this module is disabled, in which case we skip it entirely
                if (enabled)
                {                    
  	                // only the argument names are logged, values may hold credentials
  	                _log.debug("LOG_STARTINGCLASS","Starting class: {0} with args: {1}",0L,className,args.keySet().toString());
	                EpnyStartupInterface startupClass = (EpnyStartupInterface)Class.forName(className).newInstance();
                    // Run config diagnostics if enabled
                    try {
                        if (diagnosticsEnabled && (startupClass instanceof IDiagnostics)) {
                            IDiagnostics dClass = ((IDiagnostics) startupClass);
                            boolean status = dClass.checkConfiguration();
                            if (!status)
                                DiagnosticsUtil.log("Diagnostic checkConfiguration for: " +className+" had failures");
                        }
                    } catch (Exception ex) {
                        DiagnosticsUtil.log("Error Running checkConfiguration Test for: " +className);
                    }


					// Start the class
                	startupClass.startup(args);

                    // Run runtime diagnostics if enabled
                    try {
                        if (diagnosticsEnabled && (startupClass instanceof IDiagnostics)) {
                   	        IDiagnostics dClass = ((IDiagnostics) startupClass);
                            boolean status = dClass.checkRuntime();
                            if (!status)
                                DiagnosticsUtil.log("Diagnostic checkRuntime for: " +className+" had failures");
                        }
                    } catch (Exception ex) {
                        DiagnosticsUtil.log("Error running checkRuntime Tests for: " +className);
                    }
                  
                }
	        }         
            catch(Throwable t)
	        {            
	            // Any Throwable from one entry is fatal for the whole SSO startup, and the
	            // remaining entries are not started.
	            EpiException epiEx = new EpiException("EXP_STARTUPERROR","Could not startup: {0}",t,new String[]{className});
	            _log.error(epiEx);
                messageList.add(new EpnyServiceMessage (1,epiEx.getErrorName(),epiEx.getErrorMessage(), epiEx.getErrorArguments()));
                ServerState.getInstance().setCurrentServerState(ServerState.ServerStateType.FAILED);
                displayBannerAndErrors ();
	            return;
	        }
	    }

	    // Sets the final state from the messages collected so far and prints the banner.
	    displayBannerAndErrors ();
    }
    
}
