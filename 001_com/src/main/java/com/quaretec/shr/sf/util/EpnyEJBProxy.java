package com.quaretec.shr.sf.util;

import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Date;

/**
 *  Handler for any calls on wrapped EJB service classes to be traced.
 *  <p>
 *  EpnyEJBProxy checks through the service context to see if the EpnyEJBBean
 *  that owns the service is tracing method calls.  If so, EpnyEJBProxy calls
 *  the service context to track which methods are called on the service class.
 */

public class EpnyEJBProxy implements InvocationHandler
{
    private static ILoggerCategory _log = LoggerFactory.getInstance(EpnyEJBProxy.class);

    Object _service = null;
    EpnyEJBBean _bean = null;

    /**  constructor for EpnyEJBProxy which wraps the service class and 
     *    the owner EpnyEJBBean.
     *    
     *   @param service service class to be used
     *   @param bean    bean that owns the service
     */

    public EpnyEJBProxy( Object service, EpnyEJBBean bean )
    {
        _service = service;
        _bean    = bean;
    }
    
    
    /**  createInstance returns a proxy instance of the service that
     *    traces methods called on the service.
     *    
     *   @param service the service that should be wrapped with a proxy
     *   @param bean the ejb bean that owns this service instance
     *   @return an EpnyEJBProxy that allows method calls to be traced
     */
    
    public static Object createInstance( Object service, EpnyEJBBean bean )
    {
        // Only interfaces declared directly on the service's class are exposed. The proxy cannot
        // be cast to the class or to interfaces that only a superclass declares.
        Class[] interfaces = null;

        try
        {
            interfaces = service.getClass().getInterfaces();
        }
        catch (Exception e)
        {
            _log.error( new EpiException(
              "EXP_EPNYEJBPROXY_NOINTERFACES", 
              "No interfaces are implemented by service: {0}", SuggestedCategory.SERVICE_FRAMEWORK, e, 
              new String[] { service.toString() } ) );
        }
        
        return Proxy.newProxyInstance( service.getClass().getClassLoader(),
                                       interfaces,
                                       new EpnyEJBProxy(service, bean));
    }


    /**  invoke is called any time any method is called on the proxy created
     *    in createInstance().  All we want to do is track which method
     *    is invoked, then pass it down to the service.
     */
    
    public Object invoke( Object proxy, 
                          Method method, 
                          Object[] args ) 
        throws Throwable
    {
        Object result = null;
        boolean bFailed    = false;
        Date startTime     = null;
        // Tracing is read once so traceBefore and traceAfter stay paired, even if tracing is
        // switched on or off during the call.
        boolean bTracing   = isTracing();
        
        if ( bTracing )
            startTime = traceBefore( method );
        
        // Reflection wraps the service's exception in InvocationTargetException. The target is
        // unwrapped and rethrown so callers get what the interface declares rather than an
        // UndeclaredThrowableException.
        try
        { result = method.invoke(_service, args); }
        // if an exception occurs executing the service, we need to make
        // sure to rethrow the correct exception without logging it here
        catch ( java.lang.reflect.InvocationTargetException ite )
        {
            // need to get root cause
            Throwable ex = ite.getTargetException();
            bFailed      = true;
            throw ex;
        }
        catch (Throwable ex) 
        {
            bFailed = true;
            throw ex;
        }
        finally 
        { 
            // Runs on success and on failure, so every traced call gets its after-record with the
            // start time from traceBefore.
            if ( bTracing )
                traceAfter( method, startTime );
        }
        
        return result;
    }
    
    private boolean isTracing()
    {
        // The service context is asked on every call, so tracing can change between calls.
        return _bean.getServiceContext().isTracingEnabled();
    }
    
    private Date traceBefore( Method method )
    {
        return _bean.getServiceContext().traceMethodBefore( method.getName() );
    }
    
    private void traceAfter( Method method, Date startTime )
    {
        _bean.getServiceContext().traceMethodAfter( method.getName(), startTime );
    }

}
