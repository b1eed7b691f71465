package com.quaretec.shr.dispatcher.ejb;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.dispatcher.DispatcherBean;
import com.quaretec.shr.sf.util.EpnyStatelessBean;
import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiSecurityException;

import java.rmi.RemoteException;

import javax.ejb.SessionBean;

/**
 * Stateless session bean exposing the dispatcher service remotely. Every business method keeps the
 * same order: authenticate the caller, install its user context, then forward to the local service
 * through service_proxy with the EJB-container flag raised for the length of the call.
 */
public class DispatcherEJB
    extends EpnyStatelessBean
    implements SessionBean {
    /**
     * Standard constructor for EJB.
     */
    public DispatcherEJB() {
	// The local implementation is built once per bean instance. The business methods never call it
	// directly, only through service_proxy.
	_service = new DispatcherBean();
    }
    /**
     * Null until doEjbCreate runs; every business method depends on it having been set.
     */
    private com.quaretec.shr.dispatcher.Dispatcher service_proxy = null;
    /**
     * Optional callback to ejbCreate.
     */
    protected void doEjbCreate () {
	// Wraps _service in the proxy supplied by the base class. All forwarding below goes through
	// this proxy, not through _service.
	service_proxy = (com.quaretec.shr.dispatcher.Dispatcher)
	    super.getProxy(_service);
    }
    /**
     * Provides message dispatching for arbitrary message types.
     * This performs routing by walking the unit of work, and calls back into
     *  persistence to get a list of routes.
     * @param userContext  the userContext used throughout the service.
     * @param uow  a unit of work object
     * @param from  a Bio representing the caller
     * @param to  a Bio representing the intended recipient
     * @param msgType  the integer code for the message type
     * @return  true for success
     */
    public boolean dispatch(EpnyUserContext userContext, UnitOfWork uow,
			    Bio from, Bio to, int msgType)
	throws RemoteException, EpiSecurityException, EpiException {
	// Authentication comes first so that, if it throws, neither the user context nor the container
	// flag has been changed for this call.
	getServiceManager().checkUserAuthentication(userContext);
	//import the userContext
	getServiceManager().setUserContext(userContext);
	try {
	    // Raised only inside the try, so the finally block lowers it on every path, including when
	    // dispatch throws.
	    getServiceManager().setIsEJBContainer(true);

	    boolean r = service_proxy.dispatch(uow,from,to,msgType);
	    getServiceManager().setIsEJBContainer(false);
	    return r;
	} finally {
	    // Runs on both the normal and the exception path, so a failed dispatch cannot leave the
	    // flag set for the next call served by this instance.
	    getServiceManager().setIsEJBContainer(false);
	}
    }
    /**
     * Provides message dispatching for arbitrary message types to a specific agent.
     * This performs routing by walking the unit of work, but defers to the agent
     *  for actual routing.
     * @param userContext  the userContext used throughout the service.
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
    public boolean dispatch(EpnyUserContext userContext,
			    UnitOfWork uow, Bio from, Bio to, Bio agent,
			    int msgType, Object[] params)
	throws RemoteException, EpiSecurityException, EpiException {
	// Same order as the first dispatch: authenticate, install the context, then forward with the
	// container flag raised.
	getServiceManager().checkUserAuthentication(userContext);
	//import the userContext
	getServiceManager().setUserContext(userContext);
	try {
	    getServiceManager().setIsEJBContainer(true);

	    boolean r = service_proxy.dispatch(uow,from,to,agent,msgType,params);
	    getServiceManager().setIsEJBContainer(false);
	    return r;
	} finally {
	    getServiceManager().setIsEJBContainer(false);
	}
    }
    /**
     * Provides message dispatching for arbitrary message types with extra parameters.
     * @param userContext  the userContext used throughout the service.
     * @param uow  a unit of work object
     * @param from  a Bio representing the caller
     * @param to  a Bio representing the intended recipient
     * @param msgType  the integer code for the message type
     * @param params  an array of arbitrary parameters
     * @return  true for success
     */
    public boolean dispatch(EpnyUserContext userContext,
			    UnitOfWork uow, Bio from, Bio to,
			    int msgType, Object[] params)
	throws RemoteException, EpiSecurityException, EpiException {
	// Same order as the first dispatch: authenticate, install the context, then forward with the
	// container flag raised.
	getServiceManager().checkUserAuthentication(userContext);
	//import the userContext
	getServiceManager().setUserContext(userContext);
	try {
	    getServiceManager().setIsEJBContainer(true);

	    boolean r = service_proxy.dispatch(uow,from,to,msgType,params);
	    getServiceManager().setIsEJBContainer(false);
	    return r;
	} finally {
	    getServiceManager().setIsEJBContainer(false);
	}
    }
    /**
     * Provides message dispatching for arbitrary message types to a specific agent.
     * This performs routing by walking the unit of work, but defers
     *  entirely to the agent for routing.
     * @param userContext  the userContext used throughout the service.
     * @param uow  a unit of work object
     * @param from  a Bio representing the caller
     * @param to  a Bio representing the intended recipient
     * @param agent  a Bio representing the agent to dispatch to.
     *               This agent will do all routing work.
     * @return  true for success
     */
    public boolean dispatchToAgent(EpnyUserContext userContext,
				   UnitOfWork uow, Bio from, Bio to, Bio agent)
	throws RemoteException, EpiSecurityException, EpiException {
	// Same order as the first dispatch: authenticate, install the context, then forward with the
	// container flag raised.
	getServiceManager().checkUserAuthentication(userContext);
	//import the userContext
	getServiceManager().setUserContext(userContext);
	try {
	    getServiceManager().setIsEJBContainer(true);

	    boolean r = service_proxy.dispatchToAgent(uow,from,to,agent);
	    getServiceManager().setIsEJBContainer(false);
	    return r;
	} finally {
	    getServiceManager().setIsEJBContainer(false);
	}
    }
    /**
     * Provides message dispatching for arbitrary message types to a specific agent.
     * This performs routing by walking the unit of work, but defers to the agent
     *  for actual routing.  It is useful if the caller wants to take advantage
     *  of unit of work walking (e.g. processing for functional packages and
     *  deep-fetch) but controls its own routing.
     * @param userContext  the userContext used throughout the service.
     * @param uow  a unit of work object
     * @param from  a Bio representing the caller
     * @param to  a Bio representing the intended recipient of the recursive calls
     * @param agent  a Bio representing the agent to dispatch to.
     *               This agent will do all routing work.
     * @param params  an array of arbitrary parameters which will
     *               be passed to the agent
     * @return  true for success
     */
    public boolean dispatchToAgent(EpnyUserContext userContext,
				   UnitOfWork uow, Bio from, Bio to, Bio agent,
				   Object[] params)
	throws RemoteException, EpiSecurityException, EpiException {
	// Same order as the first dispatch: authenticate, install the context, then forward with the
	// container flag raised.
	getServiceManager().checkUserAuthentication(userContext);
	//import the userContext
	getServiceManager().setUserContext(userContext);
	try {
	    getServiceManager().setIsEJBContainer(true);

	    boolean r = service_proxy.dispatchToAgent(uow,from,to,agent,params);
	    getServiceManager().setIsEJBContainer(false);
	    return r;
	} finally {
	    getServiceManager().setIsEJBContainer(false);
	}
    }

    /**
     * Hint variant. agenthint and params are passed to the proxy unchanged, with the same
     * authentication and flag handling as the other methods.
     */
    public boolean dispatchToAgent(EpnyUserContext userContext,UnitOfWork uow, Bio from, Bio to, Bio agent,
				   Bio agenthint, Object[] params)
	throws RemoteException, EpiSecurityException, EpiException {
	getServiceManager().checkUserAuthentication(userContext);
	//import the userContext
	getServiceManager().setUserContext(userContext);
	try {
	    getServiceManager().setIsEJBContainer(true);

	    boolean r = service_proxy.dispatchToAgent(uow,from,to,agent,agenthint,params);
	    getServiceManager().setIsEJBContainer(false);
	    return r;
	} finally {
	    getServiceManager().setIsEJBContainer(false);
	}
    }

}
