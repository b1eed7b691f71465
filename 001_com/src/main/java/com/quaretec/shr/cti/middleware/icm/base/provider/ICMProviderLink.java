package com.quaretec.shr.cti.middleware.icm.base.provider;

import com.quaretec.shr.cti.middleware.general.provider.CtiProvider;
import com.quaretec.shr.cti.util.CtiWorkItem;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

public class ICMProviderLink
{
	
	// This native method is for sending a WorkItem to the ICM server and 
    // the WorkItem is passed in as encoded parameter string
	public native synchronized int sendRequest(int providerIndex, 
											   String message); 

	// This native method is for regsitering the provider. This method is called
	// when the provider (native side) becomes active. 
	// return "Provider ID" if successful; -1 if failed
	public native synchronized int registerProvider(); 
	
	// This native method is for unregsitering the provider. This method is called
	// when the provider(native side) becomes inactive. 
	// providerIndex is the "provider index" returned in registerProvider()
	// return 0 if successful; -1 if failed
	public native synchronized int unregisterProvider(int providerIndex);
	
    private static ILoggerCategory _log = LoggerFactory.getInstance(ICMProviderLink.class);

	/***************************************************************************
	 * Attempt to load the native library. If the operation fails, it is the responsibility of the caller to handle
	 * the failure (probably by exiting the application) 
	 * @return a boolean value indicating success (a value of true), or failure (a value of false)
	 **************************************************************************/
	public static boolean initialize()
	{
		try
		{
		    	// Must succeed before any native method is called. The name resolves to the
		    	// platform file, such as ProviderConnection.dll or libProviderConnection.so.
		    	System.loadLibrary("ProviderConnection");
			return true;
		}
		catch (UnsatisfiedLinkError x)
		{
			_log.fatal(new EpiException("EXP_CTI_ICMPROVIDERLINK_LOADLIBRARY_FAIL",
			"ICM Provider Link Failed to load library", x));
                         return false;
		}
	}

    public void setProvider(CtiProvider inProvider)
    {
        myProvider = inProvider;
    }
    
	public boolean startServer() 
	{
		try {
		    	// -1 means not registered. A second start while registered is refused with a
		    	// warning rather than registering again.
		    	if (myProviderID == -1) {
			    myProviderID = registerProvider();
			    // On failure myProviderID stays -1, so a later startServer can try again.
			    if (myProviderID == -1) {
				_log.error("LOG_CTI_ICMPROVIDERLINK_REGISTER_FAIL",
				    "ICM Provider Link failed to Register Provider", SuggestedCategory.CTI);
				return false;
			    }
			    return true;				
		    	} else {
				_log.warn("LOG_CTI_ICMPROVIDERLINK_ALREADYINITIALIZED_FAIL",
				    "ICM Provider Link already initialized", SuggestedCategory.CTI);
				return false;
			}
	    	} catch (UnsatisfiedLinkError Err) {
		    	_log.fatal(new EpiException("EXP_CTI_ICMPROVIDERLINK_NATIVEREGISTER_FAIL",
			    "ICM Provider Link Failed native register", Err));
                        return false;
		}
	}
	
	public boolean stopServer() 
	{
		if (myProviderID == -1) {
		    	_log.warn("LOG_CTI_ICMPROVIDERLINK_INVALIDPROVIDERID_FAIL",
			    "ICM Provider Link StopServer has Invalid ID", SuggestedCategory.CTI);
			return false;
		} else {
			try {
		    		int lRC = unregisterProvider(myProviderID);
		    		// The native side returns 0 on success and -1 on failure; any negative value
		    		// is treated as failure.
		    		if (lRC < 0)
		    		{
					_log.error("LOG_CTI_ICMPROVIDERLINK_UNREGISTERPROVIDER_FAIL",
					    "ICM Provider Link failed to unRegisterProvider", SuggestedCategory.CTI);
					return false;
					
		    		}	    		
		    		myProviderID = -1;
		    		return true;
				} catch (UnsatisfiedLinkError Err){
					_log.fatal(new EpiException("EXP_CTI_ICMPROVIDERLINK_NATIVEUNREGISTER_FAIL",
					    "ICM Provider Link Failed to call native Unregister", Err));
                    			return false;
				}
			
		}
	}

	// Only logs the given string; no work item is built from it yet.
	private CtiWorkItem convertStringIntoCtiWorkItem(String inWorkItemString)
	{
	    	if(inWorkItemString != null) 
		{
			_log.debug("LOG_CTI_ICMPROVIDERLINK_WORKITEM_STRING","The Work Item string is {0}",SuggestedCategory.CTI,inWorkItemString);
	    	}

		return null;
	}

	public void proceedEvent(String inEventString)
	{
		CtiWorkItem lWorkItem = null;

		try 
		{
			lWorkItem = convertStringIntoCtiWorkItem(inEventString);
		}
		catch (Exception Err)
		{
			_log.error(new EpiException("EXP_CTI_ICMPROVIDERLINK_PROCESSEVENT_FAIL",
			    "ICM Provider Link Exception in ProcessEvent", Err));
		}
	}

	// This method deals with CTIWorkItem instance sent by ICMProvider, and send 
	// request to ICM Middleware (Native Interface) 
	
	public void proceedWorkItem(CtiWorkItem inWorkItem)
	{
	    // Only UnsatisfiedLinkError is caught; a null inWorkItem throws NullPointerException to
	    // the caller.
	    try 
	    {
	        
	        // check to see if the provider has been initialized first
	        if (myProviderID == -1) {
	        	// Work items arriving before startServer registers are dropped with only an error
	        	// log.
	        	_log.error("LOG_CTI_ICMPROVIDERLINK_NOTINITIALIZED_FAIL",
			"ICM Provider Link hasn't been initialized", SuggestedCategory.CTI);
	        	return;
	        } else {
	        	// here we have to get parameters string from CtiWorkItem;
	    		String pString = inWorkItem.getEncodedParams();
	    		// Native methods are synchronized on this instance, so concurrent requests are
	    		// sent one at a time.
	    		sendRequest(myProviderID, pString);
	        }
	    }
	    catch (UnsatisfiedLinkError Err){
					_log.error(new EpiException("EXP_CTI_ICMPROVIDERLINK_SENDREQUEST_FAIL",
					    "Failed to send request to ICM Middleware", Err));
	    }
	}
	
	private int myProviderID = -1;
	private CtiProvider myProvider = null;
}
