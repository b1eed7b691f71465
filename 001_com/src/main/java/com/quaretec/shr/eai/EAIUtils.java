/*
 * Static helpers for the EAI layer. They build paths under the shared root, fetch application
 * metadata, decide once whether the deployment is production, and store an application name for
 * the current caller. Where that name is kept depends on two checks made in order. A production
 * deployment ignores the stored name and answers with the configured name. A server process (the
 * epny.serverprocess property equal to "true") keeps it in the service manager's user context. Any
 * other process keeps it in a per-thread context. isProductionDeployment loads the default
 * metadata before reading its global constant, so it depends on getDefaultMetadata.
 */
package com.quaretec.shr.eai;

import com.quaretec.shr.eai.exception.EAIError;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.sso.common.LDAPNameNormalizer;
import com.quaretec.shr.util.config.ConfigService;
import com.quaretec.shr.util.logging.SuggestedCategory;

public class EAIUtils
{
    private static boolean _metadataLoaded = false;
    private static String DEFAULT_SHARED_SERVICE_DIR = "s:\\Shared\\Services";
	private static String THREAD_LOCAL_APP_NAME_KEY = "eaiApplicationName";
          
    /**
     * Holds one EAIThreadLocalContext per thread, created by initialValue on that thread's first
     * get, so the non-server branches always receive a context object rather than null.
     */
    private static final ThreadLocal _eaiThreadLocal = new EAIThreadLocal();
    private static class EAIThreadLocal extends ThreadLocal
    {
    	public final Object initialValue()
    	{
    		return new EAIThreadLocalContext();
    	}
    }
        
    private static final String APPLICATION_NAME_PROP = "application.name";
    /**
     * Read once when the class loads, from ConfigService rather than from the system property that
     * getDefaultAppName reads; this is the name answered in production deployments.
     */
    private static final String APPLICATION_NAME = ConfigService.getInstance().getProperty(APPLICATION_NAME_PROP);
    
    private static final String IS_PRODUCTION_DEPLOYMENT = "isProductionDeployment";
    /**
     * Written only by isProductionDeployment; a failed metadata load leaves it at -1.
     */
    private static short _isProductionDeployment = -1; // -1 -> unknown;  1 -> true;  0 -> false
    
    /**
     * Evaluated once at class load; an absent property counts as "true", and any value other than
     * "true" in any letter case turns normalization off.
     */
    private static boolean normalizeExternalNames = System.getProperty("com.quaretec.shr.sso.client.SessionIDImplementation.normalizeExternalNames", "true").equalsIgnoreCase("true");

	public static boolean inServerProcess()
	{
		String inServerProcess = System.getProperty("epny.serverprocess");
		// Only the exact lowercase string "true" counts, so "TRUE" or an absent property gives
		// false.
		if (inServerProcess != null && inServerProcess.equals("true"))
			return true;
		else
			return false;
	}
	
    public static Metadata getLoadedMetadata(String appName)
    {
    	Metadata metadata = Metadata.getInstance(appName);
    	return metadata;
    }

    public static Metadata getLoadedMetadata(Metadata metadata) throws EAIError
    {
    	return metadata;
    }//getLoadedMetadata
    
    public static Metadata getDefaultMetadata() throws EAIError
    {
    	Metadata metadata = Metadata.getInstance(System.getProperty("application.name"));

    	String inServerProcess = System.getProperty("epny.serverprocess");
    	// Inside a server process the metadata is returned as fetched. Elsewhere it also goes
    	// through getLoadedMetadata, and any exception from that step becomes an EAIError with
    	// code EAI_METADATA_LOADING_ERROR.
    	if (inServerProcess == null || inServerProcess.equals("true") == false)
    	{
			try
			{
				getLoadedMetadata(metadata);
			}
			catch (Exception ex)
			{
				throw new EAIError("EAI_METADATA_LOADING_ERROR",
								   "Error while loading the default metadata for application.",
								   SuggestedCategory.EAI_FRAMEWORK, ex);
			}
		}
		return metadata;
    }

	public static String getDefaultAppName()
	{
		return System.getProperty("application.name");
	}
	 
	/**
	* Returns the complete directory path of the 'SRC' folder.
	*/
	public static String getSourceDir()
	{
		String sharedRoot = System.getProperty("shared.root");
		if (sharedRoot == null)
			sharedRoot = DEFAULT_SHARED_SERVICE_DIR;
		// Example: shared.root "/data" with separator "/" yields "/data/src/". Without shared.root
		// the default directory is used, joined with the platform separator.
		return new StringBuffer().append(sharedRoot).append(System.getProperty("file.separator")).append("src").append(System.getProperty("file.separator")).toString();
	}	
	
	/**
	* Returns the complete path of the shared file prefixed with the shared directory.
	*/
	public static String getSharedFilePathPrefix(String fileName)
	{
		String sharedRoot = System.getProperty("shared.root");
		if (sharedRoot == null)
			sharedRoot = DEFAULT_SHARED_SERVICE_DIR;
		// Example: shared.root "/data", separator "/" and "a.xml" give "/data/etc/a.xml".
		return new StringBuffer().append(sharedRoot).append(System.getProperty("file.separator")).append("etc").append(System.getProperty("file.separator")).append(fileName).toString();		
	}

	public static String addDTDFilePathPrefix(String fileName)
	{
		String sharedRoot = System.getProperty("shared.root");
		if (sharedRoot == null)
			sharedRoot = DEFAULT_SHARED_SERVICE_DIR;
		String separator = System.getProperty("file.separator");
		// Same root as getSharedFilePathPrefix plus an eaidtds folder, so "/data" and "b.dtd" give
		// "/data/etc/eaidtds/b.dtd".
		return new StringBuffer().append(sharedRoot).append(separator).append("etc").append(separator).append("eaidtds").append(separator).append(fileName).toString();
	}

	/**
	 * Returns the name stored before this call, or null if none was. In production nothing is
	 * stored and the configured name comes back, so a caller that later restores the "old" name
	 * stores that value.
	 */
	public static String setApplicationNameInThreadLocal(String newAppName)
	{
		String oldApplicationName = null;
		
		if (isProductionDeployment())
		{
			// In production deployment return the configured application name.
			return APPLICATION_NAME;
		}
		else if (inServerProcess())
		{
			// The user context is fetched from the service manager on each call, so the name is
			// tied to that context rather than to the Java thread.
			EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();    	
	    	EpnyUserContext userCtx = mgr.getUserContext();
	    	oldApplicationName = (String) userCtx.get(THREAD_LOCAL_APP_NAME_KEY);
	    	userCtx.put(THREAD_LOCAL_APP_NAME_KEY, newAppName);
		}
		else
		{
			// Outside the server process the name is kept in a thread local
			EAIThreadLocalContext eaiThreadLocalCtx = (EAIThreadLocalContext) _eaiThreadLocal.get();
			oldApplicationName = (String) eaiThreadLocalCtx.get(THREAD_LOCAL_APP_NAME_KEY);
			eaiThreadLocalCtx.put(THREAD_LOCAL_APP_NAME_KEY, newAppName);
		}
		
	    return oldApplicationName;
	}

	/**
	 * Uses the same branch order as setApplicationNameInThreadLocal, so both read and write the
	 * same store; null means nothing was set there.
	 */
	public static String getApplicationNameInThreadLocal()
	{
		String appName = null;
		
		if (isProductionDeployment())
		{
			// In production deployment return the configured application name.
			return APPLICATION_NAME;
		}
		else if (inServerProcess())
		{
			EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();    	
	    	EpnyUserContext userCtx = mgr.getUserContext();
			appName = (String) userCtx.get(THREAD_LOCAL_APP_NAME_KEY);
		}
		else
		{
			// Outside the server process the name is kept in a thread local
			EAIThreadLocalContext eaiThreadLocalCtx = (EAIThreadLocalContext) _eaiThreadLocal.get();
			appName = (String) eaiThreadLocalCtx.get(THREAD_LOCAL_APP_NAME_KEY);
		}
		
		return appName;
	}
	
	public static boolean isProductionDeployment()
	{
		// The metadata is consulted only while the flag is unknown; once 1 or 0 is stored, later
		// calls return straight from the cache.
		if (_isProductionDeployment == -1)
		{
			try 
			{
				getDefaultMetadata();
				boolean isProduction = Metadata.getGlobalConstantBoolean(IS_PRODUCTION_DEPLOYMENT);
				if (isProduction)
				{
					_isProductionDeployment = 1;
				}
				else
				{
					_isProductionDeployment = 0;
				}
			}
			catch (EAIError eaiErr)
			{
				// The error is only logged. The flag stays -1, this call answers false, and the
				// next call tries the load again.
				EAIFrameWorkLogger.errorLog(eaiErr);
			}
		}	
				
		if (_isProductionDeployment == 1)
		{
			return true;
		}
		else
		{
			return false;
		}
		
	}


	 public static String normalizeLDAPName (String UserID){
        // A name is passed to removeSpaces only when normalization is on and it contains a comma;
        // for example, a plain user id with no comma comes back unchanged.
        if(normalizeExternalNames && UserID.indexOf(',') != -1 )
            return LDAPNameNormalizer.removeSpaces(UserID);
        else
            return UserID;
    }

}//class
