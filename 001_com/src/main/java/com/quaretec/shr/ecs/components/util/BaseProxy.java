package com.quaretec.shr.ecs.components.util;

import com.quaretec.shr.ecs.components.Service;
import com.quaretec.shr.ecs.components.runtime.Call;
import com.quaretec.shr.ecs.exceptions.EEWSRuntimeException;
import com.quaretec.shr.util.exceptions.EpiException;

import java.io.Serializable;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * This class provides the general method invocation handling that is applicable
 * to all the ways of method invocation.
 *
 */
abstract class BaseProxy implements InvocationHandler, Serializable
{
    /**
     * This is protected so subclasses can address their calls to this URI.
     */
    protected String _serviceURI = null;
    private String _sessionId = null;
    /**
     * This is set only after a destructor call completes without throwing. From then on, every
     * invoke fails.
     */
    private boolean _cleanedUp = false;

    /**
     * Saves the session id and the service URI.
     * @param sessionId The session id passed with every call.
     * @param serviceURI The URI of the service represented by this proxy.
     */
    public BaseProxy(String sessionId, String serviceURI)
    {
        _sessionId = sessionId;
        _serviceURI = serviceURI;
    }

    /**
     * This method determines the interfaces that need to be implemented by
     * a proxy representing a service.
     * @param service The internal metadata of the service represented by this proxy.
     * @return List of interfaces (as Class objects) that need to be implemented
     * by the generated class.
     * @throws EpiException Wrapper exception for the real exceptions such as
     * ClassNotFoundException.
     */
    protected static Class[] getInterfaces(Service service) throws EpiException
    {
        String ifc = service.getServiceInterface ();
        String homeIfc = service.getServiceHomeInterface ();

        Class ifcClass = null;
        Class ifcHomeClass = null;
        Class ecsClass = null;
        try
        {
            // The home interface is optional, and a null name is not loaded.
            ifcHomeClass = homeIfc == null ? null : Class.forName (homeIfc);
            ifcClass = Class.forName (ifc);
            ecsClass = Class.forName ("com.quaretec.shr.ecs.components.ECSInterface");

        } catch (Exception e)
        {
            throw new EpiException ("EXP_ECS_PROBLEM_WITH_CLASS", 
                "Error getting the interface/home classes for {0} ", e, 
                 new Object[]{service.getURI ().getURI ()});

        }
        // The order is service interface, then home interface if there is one, then ECSInterface.
        // ECSInterface is always included so that every proxy accepts ecsRemove().
        if (ifcHomeClass == null)
            return new Class [] { ifcClass, ecsClass};
        else
            return new Class [] { ifcClass, ifcHomeClass, ecsClass };
    }

    /**
     * This method provides the sub classes an opportunity to handle the method
     * invocations in the manner they prefer.
     * @param proxy The proxy object representing this service.
     * @param call Call object representing the call made on the service.
     * @return The result of the operation.
     * @throws Throwable
     */
    abstract public Object myInvoke(Object proxy, Call call) throws Throwable;


    /**
     * Common handling of a call on the proxy. Fails if the proxy was already
     * removed, handles ecsRemove() by cleaning up, and otherwise builds a
     * Call object and passes it to myInvoke().
     * @param proxy The proxy object representing this service.
     * @param m Method being invoked on the service.
     * @param args Arguments as passed by the caller.
     * @return The result of the operation.
     * @throws Throwable
     */
    public Object invoke (Object proxy, Method m, Object[] args) throws Throwable
    {

        // This is checked before ecsRemove, so a second ecsRemove on the same proxy also throws.
        if (_cleanedUp)
            throw new EEWSRuntimeException ("EXP_ECS_PROXY_ALREADY_REMOVED", 
                "This proxy for service {0} is already removed by the caller", 
                new String[] {_serviceURI});

        // The match is by method name only, whatever its parameters, and the call returns null.
        if ("ecsRemove".equals (m.getName ()))
        {
           cleanup();
           return null;
        }

        // A new Call is built for every invocation and always carries the session id this proxy
        // was created with.
        Call call = new Call(m.getName (), false);
        call.setParams (args);
        call.setParamTypes (m.getParameterTypes ());
        call.setReturnType (m.getReturnType ());
        call.setSessionId(_sessionId);

        return myInvoke (proxy, call);
    }

    /**
     * Subclasses deliver the destructor call to the service.
     * @param call
     * @throws Throwable
     */
    protected abstract void cleanup(Call call) throws Throwable;

    /**
     * Sends a destructor call for this proxy's session. This is called via
     * ecsRemove(), and is also called as part of the finalize() method.
     * This method ensures that the cleanup is done only once.
     * @throws Throwable
     */
    protected synchronized void cleanup() throws Throwable
    {
        // The synchronized flag check makes ecsRemove() and finalize() send the destructor at most
        // once.
        if (_cleanedUp)
            return;

        Call call = new Call("cleanup");
        call.setDestructor();
        call.setSessionId(_sessionId);    //need to know what sessionID to destroy
        // If the subclass throws here, the flag stays false, so the proxy is still usable and a
        // later cleanup tries again.
        cleanup(call);
        //Indicate the proxy has been cleaned up, so that future calls result in
        //an error
        _cleanedUp = true;
    }

    /**
     * Ensures that the proxy is cleaned up when the proxy object is
     * garbage collected (in the cases when the caller doesn't call ecsRemove() itself).
     */
    protected void finalize() throws Throwable 
    {
        // After an earlier ecsRemove() this does nothing because of the flag.
        cleanup();
        super.finalize();
    }
}
