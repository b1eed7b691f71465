package com.quaretec.shr.ecs.access.ejb;

import com.quaretec.shr.ecs.access.ECSLogger;
import com.quaretec.shr.ecs.components.Handle;
import com.quaretec.shr.ecs.components.Port;
import com.quaretec.shr.ecs.components.Service;
import com.quaretec.shr.ecs.components.ServiceFactory;
import com.quaretec.shr.ecs.components.ServiceURI;
import com.quaretec.shr.ecs.components.runtime.Call;
import com.quaretec.shr.ecs.components.runtime.Parameter;
import com.quaretec.shr.ecs.components.runtime.ReturnValue;
import com.quaretec.shr.ecs.exceptions.EEWSRuntimeException;
import com.quaretec.shr.ecs.registration.EcsEjbServerInstance;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.naming.NamingService;

import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.util.Properties;

import javax.ejb.EJBObject;
import javax.rmi.PortableRemoteObject;

/**
 * Port that reaches a service through its EJB home's create method. The created bean is cached:
 * stateless services keep the bean object, stateful ones keep its EJB handle.
 */
public class EJBPort extends Port {
    public static final String CREATE_METHOD = "create";
    private static ILoggerCategory _log = LoggerFactory.getInstance(EJBPort.class);

    private Properties _jndiProperties = null;
    private volatile boolean _jndiInitialized = false;
    private Object _objectLookedUp = null;
    private Object[] _createCallParams = null;
    private Class[] _createCallArgTypes = null;
    private Object objRef = null;

    public EJBPort() {
    }

    public EJBPort(ServiceURI uri, Properties props) {
        super(uri, 1, props);
    }

    public EJBPort(ServiceURI uri, String fileName) {
        super(uri, 1, fileName);
    }

    /**
     * Reads the EJB server's JNDI properties at most once per port. The flag is set even when the
     * server name is missing, so a missing name is never retried either, and lookups then go ahead
     * with null properties.
     */
    private void jndiInitialization() {
        //check if jndi already initialized, if yes, we don't want to redo the steps
        if (_jndiInitialized)
            return;

        synchronized(this) {
            //check if jndi got initialized by another thread since we had checked last
            if (_jndiInitialized)
                return;

            String ejbServerName = handle.get(EJBHandle.EJB_SERVER_NAME);
            //if ejb server name is not provided, then don't do anything
            //this is to support cross server calls, when names of the various servers
            //are not know
            if (ejbServerName == null) {
                _jndiInitialized = true;
                return;
            }

            EcsEjbServerInstance ejbServer = EcsEjbServerInstance.getEjbServer(ejbServerName);
            _jndiProperties = ejbServer.getJNDIProperties();
            _jndiInitialized = true;

        }  //end of synchronization block

    }

    /**
     * Returns the cached object when there is one. Otherwise it looks up the home, narrows it to
     * the service's home interface and calls create with the arguments saved by
     * makeConstructorCall.
     */
    private Object initializeEJBs() {

        //if we had obtained the EJB object earlier, return it
        if (_objectLookedUp != null)
            return _objectLookedUp;

        jndiInitialization();

        Handle handle = getHandle();

        String jndiName = handle.get(EJBHandle.JNDI_NAME);

        String methodName = CREATE_METHOD;
        Object[] args = _createCallParams;
        // Both stay null until makeConstructorCall runs, and then the no-argument create is used.
        Class[] argTypes = _createCallArgTypes;

        EJBObject obj = null;
        try {
            //if objRef has not be obtained, get it using naming service
            if (objRef == null) {
                // Need the login context to get the remote object.
                Object[] securityInfo = getLoginInfo();

                // Use the NamingService to get the remote obiect.
                objRef = NamingService.lookup(jndiName, _jndiProperties, securityInfo);
            }

            Service service = ServiceFactory.getService(getServiceId());

            Class ejbClass = Class.forName(service.getServiceHomeInterface());
            objRef = PortableRemoteObject.narrow(objRef, ejbClass);

            Method m = objRef.getClass().getMethod(methodName, argTypes);
            obj = (EJBObject) m.invoke(objRef, args);
        } catch (Exception e) {
            EEWSRuntimeException newEx = null;
            newEx = new EEWSRuntimeException("EXP_ECS_EJB_PORT_HOME_ERROR",
                    "Error creating an instance of object with jndiName {0} ", e, new String[]{jndiName});

            _log.error(newEx);
            throw newEx;
        }

        //depending upon if the service is statefull or not, we keep
        //either the EJB object or a handle to it
        Service service = ServiceFactory.getService(getServiceId());
        // Stateful beans are kept as a handle so that makeCall can get the EJB object back on
        // every call.
        if (!service.isStateful()) {
            _objectLookedUp = obj;
            return obj;
        }

        javax.ejb.Handle ejbHandle = null;
        try {
            ejbHandle = obj.getHandle();
        }
        catch (RemoteException re) {
            EEWSRuntimeException newEx = new EEWSRuntimeException("EXP_ECS_EJB_PORT_CREATE_ERROR",
                    "Error getting an handle to object with jndiName {0}", re, new String[]{jndiName});

            _log.error(newEx);
            throw newEx;
        }

        _objectLookedUp = ejbHandle;
        return ejbHandle;
    }

    /**
     * Records the create arguments and drops any cached object, so the next use creates a new
     * bean. When lookupEjbOnStartup is set to anything other than "true" (in any case), creation
     * waits for the first makeCall and 0 is returned instead. If the property is absent, creation
     * happens here.
     */
    protected Object makeConstructorCall(Call call) {

        //for the time being, lookup the jndi and get the EJB object
        _createCallParams = call.getParams();
        _createCallArgTypes = call.getParamTypes();
        _objectLookedUp = null;  ////Null that State

        //lookupEJBOnStartUp
        Handle handle = getHandle();
        String lookupEJBOnStartup = handle.get(EJBHandle.LOOKUP_EJB_ON_STARTUP);

        if (lookupEJBOnStartup != null &&
            !lookupEJBOnStartup.toLowerCase().equals("true"))
            return new Integer(0);

        return initializeEJBs();
    }

    protected Parameter makeCall(Call call, Object instance) {
        Service service = ServiceFactory.getService(getServiceId());

        Object obj = null;

        // Creates the bean lazily when the constructor call deferred it. Either way, the cached
        // object replaces the instance passed in.
        if (_objectLookedUp == null){
         initializeEJBs();
         instance = _objectLookedUp;
        }else{
           //fixme:temp workaround for setting the instance again
           instance=_objectLookedUp;
        }

        if (service.isStateful()) {
            try {
                // The stored handle is turned back into the EJB object on every call.
                obj = ((javax.ejb.Handle)instance).getEJBObject();
            } catch (RemoteException re) {
                EEWSRuntimeException newEx = null;
                newEx = new EEWSRuntimeException("EXP_ECS_EJB_PORT_LOST_EJB_OBJECT",
                    "Error getting the ejbObject. Exception received is: {0}",
                    re, new String[]{re.toString()});

                _log.error(newEx);
                throw newEx;
            }
        }
        else {
            obj = instance;
        }

        ReturnValue returnVal = null;
        try {
            // getMethod matches parameter types exactly and does no widening, so the call's types
            // must equal the declared signature.
            Method m = obj.getClass().getMethod(call.getMethodName(), call.getParamTypes());

            //fixme:Log the Start Message
       	    String serviceName= getService().getURI().getURI();

            ECSLogger.printStartingMsg(serviceName,call);
            returnVal = new ReturnValue(m.invoke(obj, call.getParams()));
            //fixme: Log the Ending Message
            ECSLogger.printEndingMsg(serviceName,call,returnVal);

            return returnVal;
        } catch (Exception ex) {
            EEWSRuntimeException newEx = null;
            newEx = new EEWSRuntimeException("EXP_ECS_EJB_PORT_INVOKE_ERROR",
                    "Error executing the method {0}. Exception received is: {1}",
                    ex, new String[]{call.getMethodName(), ex.toString()});
            _log.error(newEx);
            throw newEx;
        }
    }

}
