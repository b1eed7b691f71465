package com.quaretec.shr.ecs.components.util;

import com.quaretec.shr.ecs.components.Service;
import com.quaretec.shr.ecs.components.runtime.Call;
import com.quaretec.shr.ecs.exceptions.EEWSRuntimeException;
import com.quaretec.shr.util.exceptions.EpiException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

/**
 * This class provides the functionality to build a java.lang.reflect.Proxy of
 * the ESC_Service class and explicitly intercept the method calls on it.
 *
 */
public class ProxyBuilder extends BaseProxy
{
    private static final String CONSTRUCTOR = "constructor";

    private Service serviceInfo = null;

    /**
     * Creates the invocation handler for the given service and session.
     */
    public ProxyBuilder (Service sinfo, String id)
    {
        // The service's URI string becomes the _serviceURI used for every later call.
        super(id, sinfo.getURI().getURI());
        serviceInfo = sinfo;
    }

    public static Object createServiceProxy(Service sinfo, String sessionId, String ifc, Object [] args)
            throws EpiException
    {
        //call the constructor on the service.
        Call call = new Call(CONSTRUCTOR);
        // The constructor call runs on the service before any proxy exists. If it fails, no proxy
        // is returned and the failure is wrapped in an EpiException.
        call.setConstructor();
        call.setParams(args);
        call.setSessionId(sessionId);

        try {
          sinfo.invoke(call);
        } catch (EEWSRuntimeException er) {
            throw new EpiException("EXP_ECS_CANNOT_CREATE_PROXY",
                "Error while constructing object for service {0}", er,
                new Object[]{sinfo.getURI().getURI()});
        }

        //Get all the interfaces that the generated proxy is expected to implement.
        // ESC interface is added on the fly, to allow remove() to work
        return Proxy.newProxyInstance(sinfo.getClass().getClassLoader()
            , BaseProxy.getInterfaces(sinfo), new ProxyBuilder(sinfo, sessionId));
    }

    public  Object myInvoke(Object proxy, Call call) throws Throwable
    {
        Object result = null;
        try
        {
            result = serviceInfo.invoke (call).getValue();
        } catch (EEWSRuntimeException ere)
        {
            // With no root cause, the original exception is rethrown. An InvocationTargetException
            // is replaced by the exception the service method itself threw, so callers see that
            // exception directly.
            Throwable ex = ere.getRootException();
            if (ex == null) throw ere;
        
            if (ex instanceof InvocationTargetException)
            {
                ex = ((InvocationTargetException) ex).getTargetException ();
                throw ex;
            
            } else throw ex;
        }

        return result;
    }

    protected void cleanup(Call call) throws Throwable
    {
        // The destructor call goes through the same invoke path as ordinary calls.
        serviceInfo.invoke(call);
    }
}
