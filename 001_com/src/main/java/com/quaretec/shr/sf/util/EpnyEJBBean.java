package com.quaretec.shr.sf.util;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.generated.np.ServiceInstance;
import com.quaretec.shr.sf.EpnyServiceBean;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * A base EJB bean class that can be used as is, or can serve as an example of
 * how to write either a session or entity bean that understands the
 * EpinyaServiceManager service model.
 * 
 *         
 */

public class EpnyEJBBean implements SessionBean
{
    private static ILoggerCategory _log = LoggerFactory.getInstance(EpnyEJBBean.class);

    /** EJB session context. Set by setSessionContext. */
    protected SessionContext _ejbCtx;

    /** Service to be installed in the implementation class */
    protected transient EpnyServiceBean _service = null;

    /** Context */
    protected transient EpnyServiceContextImpl _ctx;

    /**
     * Provides base proxy support for the subclasses
     */
    public Object getProxy(Object service)
    {
    	try {
    		// On failure the error is logged and null is returned, so callers must handle a null
    		// proxy.
    		return EpnyProxyFactory.getProxy(service, _ctx);
    	} catch (EpiException e) {
    		_log.error(e);
    		return null;
    	}
    }


    /**
     * Method to get the associated EJB's name from the environment.
     */
    protected String getEjbNameFromEnv()
    {
        String uri = null;
        try
        {
            // The service name is resolved from the bean class. Any failure is printed and yields
            // null, which initializeService reports as a missing name.
            uri = EpnyServiceManagerServer.getInstance().getServiceName(getClass());
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
        return uri;
    }

    /**
     * Convenience method that grabs the ref to the serviceManager from the
     * service context
     */
    protected EpnyServiceManagerServer getServiceManager()
    {
        // _ctx is assigned only by a successful initializeService; before that, this throws
        // NullPointerException.
        return _ctx.getServiceManager();
    }


    /**
     * Convenience method to access the EpnyServiceContext
     */
    protected EpnyServiceContext getServiceContext()
    {
        return _ctx;
    }

    /**
     * Convenience method to access the native session context
     */
    public SessionContext getSessionContext()
    {
        return _ejbCtx;
    }

    /**
     * @ejb:transaction
     * @ejb:interface-method
     * @j2ee.interface-method
     */
    public void setSessionContext(SessionContext ctx)
    {
        _ejbCtx = ctx;
    }

    public void ejbActivate()
    {
    }

    public void ejbPassivate()
    {
    }

    /**
     * @ejb:transaction
     */
    public void ejbRemove()
    {
        cleanupService();
    }

    protected void initializeService() throws EpiException
    {
        String serviceName = getEjbNameFromEnv();
        // An empty name is treated the same as a missing one.
        if (serviceName != null && serviceName.length() == 0)
        {
            serviceName = null;
        }

        EpnyEJBServiceContextImpl ctx = null;

        try
        {
            // Build the service context around the service manager
            ctx = new EpnyEJBServiceContextImpl( EpnyServiceManagerServer.getInstance(), _ejbCtx );

            // Checked after the context is built, so a failure while building the context is
            // reported before a missing name.
            if (serviceName == null)
            {
                throw new EpiException(
                        "LOG_SF_EJB_HASNONAME",
                        "EJB service's deployment descriptor has no \"env-entry\""
                                + " property named \"ejbName\"",
                        SuggestedCategory.SERVICE_FRAMEWORK );
            }

            // Get metadata from service config
            Metadata metadata = Metadata.getInstance(ctx.getAppName());

            ServiceInstance si = metadata.getServiceInstanceByName(serviceName);
            ctx.setConfigHandle(si.getServiceConfig());
            ctx.setServiceName(serviceName);

            // Assigned before the service receives the context, so getServiceContext works even if
            // setServiceContext throws.
            _ctx = ctx;

            // _service starts null and must be assigned before this runs, otherwise the
            // NullPointerException is wrapped as EXP_SF_EJB_INITFAILURE.
            _service.setServiceContext(ctx);
        }
        catch (Exception e)
        {
            throw new EpiException("EXP_SF_EJB_INITFAILURE",
					         "Failure initializing EJB service, name: {0}",
        					 e,
                             new String[] { serviceName == null ? "<none>" : serviceName });
        }
    }

    /**
     * Requires _service to be non-null, including when ejbRemove calls this.
     */
    protected void cleanupService()
    {
        // Cleanup the service
        _service.cleanup();
    }
}
