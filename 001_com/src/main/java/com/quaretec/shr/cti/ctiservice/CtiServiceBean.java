/*
 * Forwards each CtiService call to the CTI startup service that the service context registers
 * under PING_IDENTIFIER. setServiceContext must run before any work method, because every lookup
 * goes through the stored context. The startup service is looked up again on each call rather than
 * kept in a field. A failed lookup is logged and yields a null service.
 */
package com.quaretec.shr.cti.ctiservice;

import com.quaretec.shr.cti.util.CtiWorkItem;
import com.quaretec.shr.sf.EpnyServiceBean;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

/**
 * CtiServiceBean is an EpnyServiceBean.  It forwards requests coming
 * the CtiService proxy to it's startup service, CtiServiceStartup. 
 * 
 */
public class CtiServiceBean implements EpnyServiceBean,CtiService
{

    /**
     * One logger shared by all instances; it records the lookup failures below.
     */
    private static ILoggerCategory _log = LoggerFactory.getInstance(CtiServiceBean.class);
    
    //    -- DECLARE INSTANCE VARIABLES
    private EpnyServiceContext _ctx; 
    
    //-----------------------------------------------------------------------
    public void init()
    {}
    
    //-----------------------------------------------------------------------
    public void setServiceContext(EpnyServiceContext ctx)
    { 
        // Held for the bean's lifetime; getSvcInstance reads it on every call.
        _ctx = ctx; 
    }

    //-----------------------------------------------------------------------
    public void cleanup()
    {}
    
    //-----------------------------------------------------------------------
    public CtiWorkItem createWorkItem (String inName)
    {
        CtiService  svc;
        
        svc = getSvcInstance ();
        
        if(svc == null)
        {
            // Without the startup service no work item can be built, so this is logged as fatal
            // rather than as an error.
            _log.fatal("LOG_CTI_SVC_BEAN_GET_SERVICE_FAILED", "Could not retreave an instance of " + CtiService.PING_IDENTIFIER + ".  Make sure it is configured and running", SuggestedCategory.CTI);
            // Callers get null instead of an exception when the startup service is unavailable.
            return null;

        }
        
        return svc.createWorkItem (inName);
        
    }
    
    //-----------------------------------------------------------------------
    /**
     * Implement From CtiService
     */    
    public void processWorkItem(CtiWorkItem request)
    {
        CtiService  svc;
        
        // The startup service is fetched fresh for this call, so it reflects what the context
        // holds at this moment.
        svc = getSvcInstance ();
        svc.processWorkItem(request);
    }
    
    //-----------------------------------------------------------------------
    /**
     * Implement From CtiService
     */    
    public CtiWorkItem processWorkItemSync (CtiWorkItem request)
    {
        CtiService  svc;
        
        svc = getSvcInstance ();
        return svc.processWorkItemSync (request);
    }
    
    //-----------------------------------------------------------------------
    private CtiService getSvcInstance ()
    {
        try
        {
            // The returned object is cast to CtiService, so the service registered under this name
            // must implement that interface.
            return (CtiService) _ctx.getStartupService (CtiService.PING_IDENTIFIER);   
        }
        catch(Throwable ex)
        {
            // Throwable is caught, so a failed lookup, a failed cast or a context that was never
            // set is logged here instead of propagating.
            _log.error(new EpiException("EXP_CTI_SERVICE_CANNOT_RETRIEVE_STARTUP_SERVICE", "Cannot retrieve the CTI startup service.  Verify that it is configured to start.", ex));
        }
        
        // Reached only after the catch above has logged the failure.
        return null;
    }
    
    //-----------------------------------------------------------------------
}
