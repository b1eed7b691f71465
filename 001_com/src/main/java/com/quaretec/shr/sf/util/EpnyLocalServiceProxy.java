package com.quaretec.shr.sf.util;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.profiling.PerfMonitor;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Date;

/**
 *  Handler for any calls on wrapped local service classes to be traced.
 *  <p>
 *  EpnyLocalServiceProxy checks the service context to see if method calls
 *  are being traced.  If so, it asks the service context to track which
 *  methods are called on the service class.  It also resets the service
 *  configuration and records performance events for each call.
 */

public class EpnyLocalServiceProxy implements InvocationHandler
{
    private static ILoggerCategory _log = LoggerFactory.getInstance(EpnyEJBProxy.class);

    Object _service = null;
    EpnyServiceContext _ctx = null;
    /**  constructor for EpnyLocalServiceProxy 
     *    
     *   @param service service class to be used
     *   @param serviceContext serviceContext owner
     */
  
    
    public EpnyLocalServiceProxy(final Object service, final EpnyServiceContext serviceContext) 
    {
        _service = service;
        _ctx     = serviceContext;
    }
    
    
    /**  createInstance returns a proxy instance of the service that
     *   allows method calls to be traced.
     *    
     *   @param service the service that should be wrapped with a proxy
     *   @param serviceContext the serviceContext that owns this service instance
     *   @return an EpnyLocalServiceProxy that allows method calls to be traced
     */
    
    public static Object createInstance  (final Object service, final EpnyServiceContext serviceContext) 
    {
        // Only interfaces declared directly on the service's class are exposed. The proxy cannot
        // be cast to the class or to interfaces that only a superclass declares.
        Class[] interfaces = null;

        try 
        {
            interfaces = service.getClass().getInterfaces();
        }
        catch (final Exception e) 
        {
            _log.error(new EpiException("EXP_EPNYEJBPROXY_NOINTERFACES", "No interfaces are implemented by service: {0}", SuggestedCategory.SERVICE_FRAMEWORK, e, new String[] { service.toString() }));
        }

        return Proxy.newProxyInstance(service.getClass().getClassLoader(), interfaces, new EpnyLocalServiceProxy(service, serviceContext));
    }
  
    /**  invoke is called any time any method is called on the proxy created
     *    in createInstance().  All we want to do is track which method 
     *    is invoked, then pass it down to the service.
     */
  
    public Object invoke(final Object proxy, final Method method, final Object[] args) throws Throwable 
    {
  
        Object result = null;
        boolean bFailed    = false;
        Date startTime     = null;
        // Read once so the before and after trace records stay paired for this call.
        boolean bTracing   = isTracing(); 

        if (bTracing)
            startTime = traceBefore(method);
            
        // to get the right message files to be used, we need to reset the ServiceCOnfig
        ((EpnyServiceContextImpl)_ctx).setConfigHandle(Metadata.getInstance(_ctx.getAppName()).getServiceInstanceByName(_ctx.getServiceName()).getServiceConfig());
        
        // The config reset above needs _ctx to be an EpnyServiceContextImpl, and it runs before
        // the perf event starts. The handle stays -1 when monitoring is off, and stopEvent below
        // is still called with it.
        int tthnld = -1 ;
        if ( PerfMonitor.isEnabled() )
           tthnld = PerfMonitor.startEvent(_service.getClass() , " calling " + method.getName() + "()" );
  
        // Reflection wraps the service's exception in InvocationTargetException. The target is
        // unwrapped and rethrown so callers get what the interface declares, not an
        // UndeclaredThrowableException.
        try 
        { result = method.invoke(_service, args); } 
        // if an exception occurs executing the service, we need to make
        // sure to rethrow the correct exception without logging it here
        catch ( InvocationTargetException ite ) 
        {
            final Throwable ex = ite.getTargetException();
            bFailed = true;
            throw ex;
        } 
        
        catch (final Throwable ex) 
        {
            bFailed = true;
            throw ex;
        } 
        finally
        { 
           // Runs on success and on failure, so the perf event and the trace record are closed for
           // every call.
           PerfMonitor.stopEvent(tthnld,null,null);
           if (bTracing)  traceAfter(method, startTime);
           
        }
        
        return result;
    }
    
    private boolean isTracing() 
    {    
        // The context is asked on every call, so tracing can change between calls.
        return _ctx.isTracingEnabled();
    }
    
    private Date traceBefore(final Method method) 
    {     
        return _ctx.traceMethodBefore(method.getName());
    }
        
    private void traceAfter(final Method method, final Date startTime) 
    {   
        _ctx.traceMethodAfter(method.getName(), startTime);
    }
  
}
