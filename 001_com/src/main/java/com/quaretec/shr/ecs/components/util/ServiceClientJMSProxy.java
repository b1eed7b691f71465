package com.quaretec.shr.ecs.components.util;

import com.quaretec.shr.aef.element.Event;
import com.quaretec.shr.aef.element.PublishInfo;
import com.quaretec.shr.aef.exceptions.AEFCatchableException;
import com.quaretec.shr.aef.exceptions.AEFPropagatedException;
import com.quaretec.shr.aef.messaging.MessagingService;
import com.quaretec.shr.aef.util.AEFServiceFactory;
import com.quaretec.shr.ecs.components.Service;
import com.quaretec.shr.ecs.components.ServiceFactory;
import com.quaretec.shr.ecs.components.runtime.Call;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.sf.ServerRef;
import com.quaretec.shr.sf.util.Cluster;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiRuntimeException;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

/**
 * This class provides the functionality to build a java.lang.reflect.Proxy of
 * the ESC_Service class and explicitly intercept the method calls on it.
 *
 */
public class ServiceClientJMSProxy extends BaseProxy
{
    private EpnyUserContext _context;
    private ServerRef _boundServer;
    private String _serviceName;
    /**
     * This retry flag is one-shot for the whole proxy. Once a retry has happened, later failures
     * on this proxy are not retried.
     */
    private boolean _retryInCluster = false;

    /**
     * Default constructor
     * @param serviceName String name of service
     * @param server ServerRef object of remote server deploying service
     * @param context EpnyUserContext object
     */
    public ServiceClientJMSProxy(String serviceName, ServerRef server, EpnyUserContext context)
    {
        // No session id is passed, so calls through this proxy carry none.
        super(null, serviceName);
        _serviceName = serviceName;
        _context = context;
        _boundServer = server;
    }

    /**
     * Constructor including the re-try in cluster flag
     * @param serviceName String name of service
     * @param server ServerRef object of remote server deploying service
     * @param context EpnyUserContext object
     * @param retryInCluster boolean flag indicating if retry at cluster level is necessary
     */
    public ServiceClientJMSProxy(String serviceName
        , ServerRef server
        , EpnyUserContext context
        , boolean retryInCluster)
    {
        super(null, serviceName);
        _serviceName = serviceName;
        _context = context;
        _boundServer = server;
        _retryInCluster = retryInCluster;
    }

    /**
     * Create remote proxy object for the given serviceName.
     * This proxy object can be used to call the ECS service on a remote
     * host.
     * @param serviceName String name of service
     * @param server ServerRef object of remote server deploying service
     * @param context EpnyUserContext object for transmitting
     * @return Remote object for the service
     */
    public static Object createServiceProxy(String serviceName
          , ServerRef server
          , EpnyUserContext context)
        throws EpiException
    {
        // The service is looked up locally only for its class loader and interfaces. The calls
        // themselves go to the bound server.
        Service service = ServiceFactory.getService(serviceName);        
        return Proxy.newProxyInstance(
            service.getClass().getClassLoader()
            , BaseProxy.getInterfaces(service)
            , new ServiceClientJMSProxy(serviceName, server, context));
    }

    /**
     * Create remote proxy object for the given serviceName.
     * This proxy object can be used to call the ECS service on a remote
     * host.
     * @param serviceName String name of service
     * @param server ServerRef object of remote server deploying service
     * @param context EpnyUserContext object for transmitting
     * @param retryInCluster boolean flag indicating if retry at cluster level is necessary
     * @return Remote object for the service
     */
    public static Object createServiceProxy(String serviceName
    		, ServerRef server
    		, EpnyUserContext context
    		, boolean retryInCluster)
	throws EpiException
	{
    	Service service = ServiceFactory.getService(serviceName);        
    	return Proxy.newProxyInstance(
    			service.getClass().getClassLoader()
    			, BaseProxy.getInterfaces(service)
    			, new ServiceClientJMSProxy(serviceName, server, context, retryInCluster));
	}
    
    /**
     * Invoke given method by publishing it to the bound server and waiting for the reply.
     * @param proxy Dynamic Proxy object for the service.
     * @param call Call to be invoked.
     * @return Object returned from the service call.
     */
    public  Object myInvoke(Object proxy, Call call) throws Throwable
    {
        try 
        {
            MessagingService messaging = AEFServiceFactory.getMessagingService();
            Event event = new Event();
            // The event carries the call, the service name and the caller's current user context
            // from the service manager.
            event.setEventProperty("callObject", call);
            event.setEventProperty("serviceName", _serviceName);
            
            EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
            EpnyUserContext userContext = mgr.getUserContext();
            // pass the caller's user context along with the call
            event.setEventProperty("userContext", userContext);
            // This publishes to the bound server and waits for the reply. A null reply event gives
            // a null result.
            Event returnEvent = messaging.publishAndReturn(new PublishInfo("INVOKERWITHREPLY"), _boundServer, event);          
            Object retObj = null;
            if (returnEvent != null) {
                retObj = returnEvent.getEventProperty(Event.REPLY_TO_OBJECT);
            }
            return retObj;
        }
        catch (AEFPropagatedException pe) 
        {
            // The service's own exception is rethrown only when the first nested exception is an
            // AEFCatchableException wrapping an InvocationTargetException. Anything else is
            // wrapped in an EpiRuntimeException naming the service, the method and the server.
            Throwable finalException = null;
            Throwable t = pe.getFirstException();
            if (t instanceof AEFCatchableException) 
            {
                Throwable t2 = ((AEFCatchableException) t).getFirstException();
                if (t2 instanceof InvocationTargetException) 
                {
                    InvocationTargetException ite = (InvocationTargetException) t2;
                    finalException = ite.getTargetException();
                }
            }
            if (finalException == null) 
            {
                finalException = new EpiRuntimeException("EXP_SF_REMOTE_INVOCATION", 
                    "Remote invocation of service method <{0}.{1}> failed on server <{2}>", 
                    SuggestedCategory.SERVICE_FRAMEWORK
                    , pe, new String[] {_serviceName, call.getMethodName(),
                        (_boundServer == null) ? "<null>" : _boundServer.toString()});
            }
            
            throw finalException;           
        }
        catch (Exception e) 
        {
        	// Propagated exceptions are caught above, so failures raised by the remote method are
        	// never retried here. Only other failures, such as messaging errors, reach this point.
        	if (_retryInCluster == true)
        	{
        		// The flag is cleared before the recursive call, so a second failure is not
        		// retried and ends in the EpiRuntimeException below.
        		_retryInCluster = false;
        		// attempt to get a load-balanced server from the cluster
        		EpnyServiceManagerServer svcManager = EpnyServiceManagerServer.getInstance();
        		Cluster cluster = svcManager.getCluster();
        		ServerRef newServer = cluster.getLoadBalancedServer();
        		
        		// got the same server again, ask for another load balanced server
        		if (newServer.equals(_boundServer))
        		{
        			newServer = cluster.getLoadBalancedServer();
        			
        			// if same server, re-try local - last resort
        			if (newServer.equals(_boundServer))
        				newServer = svcManager.getLocalServerRef();  

        			// retry
        			_boundServer = newServer;
        			return myInvoke (proxy, call);
        		}
        		
        		// retry
				_boundServer = newServer;
				return myInvoke (proxy, call);
        	}
        	
        	// Run time exception
        	else
        	{
        		// Without a retry, any other failure is wrapped with the service, method and
        		// server names. A null server is shown as "<null>".
        		throw new EpiRuntimeException("EXP_SF_REMOTE_INVOCATION", 
                "Remote invocation of service method <{0}.{1}> failed on server <{2}>", 
                SuggestedCategory.SERVICE_FRAMEWORK
                , e, new String[] {_serviceName, call.getMethodName(),
                    (_boundServer == null) ? "<null>" : _boundServer.toString()});
        	}      	        
        }           
    }

    /*
     * (non-Javadoc)
     * @see com.quaretec.shr.ecs.components.util.BaseProxy#cleanup(com.quaretec.shr.ecs.components.runtime.Call)
     */
    protected void cleanup(Call call) throws Throwable
    {
    }
}
