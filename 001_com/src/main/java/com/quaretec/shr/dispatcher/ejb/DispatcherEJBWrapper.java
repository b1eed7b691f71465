package com.quaretec.shr.dispatcher.ejb;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.sf.EpnyServiceRemoteException;
import com.quaretec.shr.sf.util.EpnyEJBClient;
import com.quaretec.shr.sf.util.EpnyServiceManagerInternal;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiSecurityException;

import java.rmi.RemoteException;

/**
 * Client-side face of the remote Dispatcher bean. It implements the local service interface, whose
 * methods take no user context. Each call fills that context in from the service manager and
 * forwards to the bean.
 */
public class DispatcherEJBWrapper extends EpnyEJBClient implements com.quaretec.shr.dispatcher.Dispatcher {
    private Dispatcher _ejb;
    private String _serviceName;

    /**
     * The same ejb is handed to the base class and also kept here as a typed reference for the
     * business calls. serviceName is used only to label remote failures.
     */
    public DispatcherEJBWrapper(String serviceName,Dispatcher ejb,
				       EpnyServiceManagerInternal mgr)  {
	super(ejb,mgr);
	_ejb = ejb;
	_serviceName = serviceName;
    }

    /**
     * Provides message dispatching for arbitrary message types.
     * This performs routing by walking the unit of work, and calls back into
     *  persistence to get a list of routes.
     * @param uow  a unit of work object
     * @param from  a Bio representing the caller
     * @param to  a Bio representing the intended recipient
     * @param msgType  the integer code for the message type
     * @return  true for success
     */
    public boolean dispatch(UnitOfWork uow, Bio from, Bio to, int msgType)
	throws EpiException {
	try {
	    // The user context is read from the manager on every call rather than stored at
	    // construction, so each call carries whatever context the manager holds at that moment.
	    return _ejb.dispatch(getServiceManager().getUserContext(), uow,from,to,msgType);
	} catch (EpiSecurityException ese) {
	    // Security failures are not rethrown as they are. Like RMI failures, they become
	    // EpnyServiceRemoteException carrying this service's name. Any other EpiException from the
	    // bean passes through unchanged.
	    throw new EpnyServiceRemoteException(ese,_serviceName);
	} catch (RemoteException re) {
	    throw new EpnyServiceRemoteException(re,_serviceName);
	}
    }

    /**
     * Provides message dispatching for arbitrary message types to a specific agent.
     * This performs routing by walking the unit of work, but defers to the agent
     *  for actual routing.
     * @param uow  a unit of work object
     * @param from  a Bio representing the caller
     * @param to  a Bio representing the intended recipient
     * @param agent  a Bio representing the agent to dispatch to.
     *               This agent will do all routing work.
     * @param msgType  the integer code for the message type
     * @param params  an array of arbitrary parameters which will
     *               be passed to the agent
     * @return  true for success
     */   
    public boolean dispatch(UnitOfWork uow, Bio from, Bio to, Bio agent,
			    int msgType, Object[] params)
	throws EpiException {
	try {
	    // agent, msgType and params go to the bean untouched. The wrapper does no checks of its
	    // own on null or empty arguments.
	    return _ejb.dispatch(getServiceManager().getUserContext(), uow,from,to,agent,msgType,params);
	} catch (EpiSecurityException ese) {
	    throw new EpnyServiceRemoteException(ese,_serviceName);
	} catch (RemoteException re) {
	    throw new EpnyServiceRemoteException(re,_serviceName);
	}
    }
    /**
     * Provides message dispatching for arbitrary message types.
     * This performs routing by walking the unit of work, and calls back into
     *  persistence to get a list of routes.
     * @param uow  a unit of work object
     * @param from  a Bio representing the caller
     * @param to  a Bio representing the intended recipient
     * @param msgType  the integer code for the message type
     * @param params  an array of arbitrary parameters
     * @return  true for success
     */
    public boolean dispatch(UnitOfWork uow, Bio from, Bio to, int msgType, Object[] params)
	throws EpiException {
	try {
	    // Same forwarding and exception mapping as the four-argument dispatch.
	    return _ejb.dispatch(getServiceManager().getUserContext(), uow,from,to,msgType,params);
	} catch (EpiSecurityException ese) {
	    throw new EpnyServiceRemoteException(ese,_serviceName);
	} catch (RemoteException re) {
	    throw new EpnyServiceRemoteException(re,_serviceName);
	}
    }
    /**
     * Provides message dispatching for arbitrary message types to a specific agent.
     * This performs routing by walking the unit of work, but defers
     *  entirely to the agent for routing.
     * @param uow  a unit of work object
     * @param from  a Bio representing the caller
     * @param to  a Bio representing the intended recipient
     * @param agent  a Bio representing the agent to dispatch to.
     *               This agent will do all routing work.
     * @return  true for success
     */
    public boolean dispatchToAgent(UnitOfWork uow, Bio from, Bio to, Bio agent)
	throws EpiException {
	try {
	    // Same forwarding and exception mapping as dispatch. No message type or params are sent
	    // with this overload.
	    return _ejb.dispatchToAgent(getServiceManager().getUserContext(), uow,from,to,agent);
	} catch (EpiSecurityException ese) {
	    throw new EpnyServiceRemoteException(ese,_serviceName);
	} catch (RemoteException re) {
	    throw new EpnyServiceRemoteException(re,_serviceName);
	}
    }      
    /**
     * Provides message dispatching for arbitrary message types to a specific agent
     *  using a hint.
     * This performs routing by walking the unit of work, but defers to the agent
     *  for actual routing.  It is useful if the caller wants to take advantage
     *  of unit of work walking (e.g. processing for functional packages and
     *  deep-fetch) but controls its own routing.
     * @param uow  a unit of work object
     * @param from  a Bio representing the caller
     * @param to  a Bio representing the intended recipient
     * @param agent  a Bio representing the agent to dispatch to.
     *               This agent will do all routing work.
     * @param agenthint  an arbitrary Bio representing a hint to the agent
     *               about where to start walking.
     * @param params  an array of arbitrary parameters which will
     *               be passed to the agent
     * @return  true for success
     */
    public boolean dispatchToAgent(UnitOfWork uow, Bio from, Bio to, Bio agent,
				   Bio agenthint, Object[] params)
	throws EpiException {
	try {
	    // agenthint is forwarded as given, with the same exception mapping as the other methods.
	    return _ejb.dispatchToAgent(getServiceManager().getUserContext(), uow,from,to,agent,agenthint,params);
	} catch (EpiSecurityException ese) {
	    throw new EpnyServiceRemoteException(ese,_serviceName);
	} catch (RemoteException re) {
	    throw new EpnyServiceRemoteException(re,_serviceName);
	}
    }      
    /**
     * Provides message dispatching for arbitrary message types to a specific agent.
     * This performs routing by walking the unit of work, but defers to the agent
     *  for actual routing.  It is useful if the caller wants to take advantage
     *  of unit of work walking (e.g. processing for functional packages and
     *  deep-fetch) but controls its own routing.
     * @param uow  a unit of work object
     * @param from  a Bio representing the caller
     * @param to  a Bio representing the intended recipient
     * @param agent  a Bio representing the agent to dispatch to.
     *               This agent will do all routing work.
     * @param params  an array of arbitrary parameters which will
     *               be passed to the agent
     * @return  true for success
     */
    public boolean dispatchToAgent(UnitOfWork uow, Bio from, Bio to, Bio agent,
				   Object[] params)
	throws EpiException {
	try {
	    // Same forwarding and exception mapping as the other dispatchToAgent overloads.
	    return _ejb.dispatchToAgent(getServiceManager().getUserContext(), uow,from,to,agent,params);
	} catch (EpiSecurityException ese) {
	    throw new EpnyServiceRemoteException(ese,_serviceName);
	} catch (RemoteException re) {
	    throw new EpnyServiceRemoteException(re,_serviceName);
	}
    }      
}
