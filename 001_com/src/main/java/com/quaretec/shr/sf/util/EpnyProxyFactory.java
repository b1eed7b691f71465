package com.quaretec.shr.sf.util;

import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.util.exceptions.EpiException;

/**
 * A factory for creating proxies of services.  Proxies give one point
 * through which every method call on a service must pass, for example
 * to trace method calls.
 * <p>
 * After creating a service, call EpnyProxyFactory.getProxy( service, ctx )
 * where service is the instance of the service object you created, and ctx
 * is the serviceContext to be used.  The returned object is a proxy
 * instance to the service, and this is what should be cast to any
 * interface of the service you need.
 * <p>
 * See the EpnyLocalServiceProxy class for the handler used by the proxies.
 * Proxies are based on java.lang.reflect.Proxy and can only expose
 * interfaces, not concrete classes.
 */

public class EpnyProxyFactory
{
    /**  The getProxy is what should be used to create an instance
     *   of a proxy.
     *   
     *  @param service the instance of the service to be wrapped by a proxy 
     *  @param ctx the serviceContext that will own the service and its proxy 
     *  @return Object the object returned is a proxy instance. This should
     *                 typically be cast to the right interface where it should
     *                 be used.
     */    
    public static Object getProxy(Object service, EpnyServiceContext ctx)
        throws EpiException
    {
        // Callers must cast the result to an interface the service's class declares directly.
        // Casting to the concrete class, or to an interface only a superclass declares, throws
        // ClassCastException. Each call makes a new proxy.
        return EpnyLocalServiceProxy.createInstance(service, ctx);
    }   
}
