package com.quaretec.shr.ecs.components.util;

import com.quaretec.shr.ecs.access.ejb.EJBInvokerHome;
import com.quaretec.shr.ecs.access.ejb.EJBInvokerInterface;
import com.quaretec.shr.ecs.components.Service;
import com.quaretec.shr.ecs.components.runtime.Call;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.naming.NamingService;

import java.lang.reflect.Proxy;
import java.rmi.RemoteException;

import javax.rmi.PortableRemoteObject;

/**
 *
 * This class provides the functionality to build a java.lang.reflect.Proxy of
 * the ESC_Service class and explicitly intercept the method calls on it.
 *
 */
public class RemoteProxy extends BaseProxy
{
    private static final String CREATE_METHOD = "create";
    /**
     * This field is not serialized. After deserialization it is null until the next call recreates
     * it.
     */
    private transient EJBInvokerInterface invoker = null;

    /**
     * Default constructor
     * @param id String id of the session.
     * @param serviceURI String URI of the service.
     */
    public RemoteProxy(String id, String serviceURI)
    {
        super(id, serviceURI);
    }

    /**
     * Create remote proxy object for the given service.
     * This proxy object can be used to call the ECS service on a remote
     * host.
     * @param sessionId String id of the session.
     * @param service Service to create the proxy for.
     * @return Remote object for the service
     */
    public static Object createServiceProxy(String sessionId, Service service)
        throws EpiException
    {
        return Proxy.newProxyInstance(
            service.getClass().getClassLoader()
            , BaseProxy.getInterfaces(service)
            , new RemoteProxy(sessionId, service.getURI().getURI()));
    }

    /**
     * Invoke given method during a EJB invocation.
     * @param proxy Dynamic Proxy object for the service.
     * @param call Call to be invoked.
     * @return Object returned from the service call.
     */
    public  Object myInvoke(Object proxy, Call call) throws Throwable
    {
        if(invoker == null)
        {
          // The home is looked up by JNDI name and narrowed, as RMI-IIOP references require,
          // before create() is called.
          Object invokerHomeRef = NamingService.lookup("EJBInvoker");
          EJBInvokerHome home = (EJBInvokerHome)
              PortableRemoteObject.narrow(
                  invokerHomeRef,
                  com.quaretec.shr.ecs.access.ejb.EJBInvokerHome.class);
          invoker = home.create();
        }
        Object result = null;

        boolean constructor = false;
        // Any method named "create" is sent to the invoker as a constructor call.
        if( call.getMethodName().equals( CREATE_METHOD ) )
        {
            call.setConstructor();
        }

        Object retVal = null;
        try{
            retVal = invoker.invoke(_serviceURI, call);
        }catch(RemoteException re){
            throw re; //re-throw the exception
        }

        // For create, the remote result is dropped and the same proxy is returned, so the caller
        // keeps using this proxy.
        if(call.getMethodName().equals(CREATE_METHOD)){
            /*
             * For create, throw away the return value
             * and return the wrapper proxy.
             */
            return proxy;
        }else{
            return retVal;
        }

    }

    /*
     * (non-Javadoc)
     * @see com.quaretec.shr.ecs.components.util.BaseProxy#cleanup(com.quaretec.shr.ecs.components.runtime.Call)
     */
    protected void cleanup(Call call) throws Throwable
    {
      // If no call was ever made, there is no invoker, and no destructor is sent.
      if(invoker != null)
          invoker.invoke(_serviceURI, call);
    }
}
