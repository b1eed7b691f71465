package com.quaretec.shr.dispatcher.ejb;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiSecurityException;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * This interface is a standard remote interface to the DispatcherBean.
 */
public interface Dispatcher extends EJBObject {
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
    public boolean dispatch(EpnyUserContext userContext, UnitOfWork uow, Bio from, Bio to, int msgType)
	throws RemoteException, EpiSecurityException, EpiException;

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
    public boolean dispatch(EpnyUserContext userContext, UnitOfWork uow, Bio from, Bio to,
			    Bio agent, int msgType, Object[] params)
	throws RemoteException, EpiSecurityException, EpiException;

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
    public boolean dispatch(EpnyUserContext userContext, UnitOfWork uow, Bio from, Bio to,
			    int msgType, Object[] params)
	throws RemoteException, EpiSecurityException, EpiException;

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
    public boolean dispatchToAgent(EpnyUserContext userContext, UnitOfWork uow, Bio from, Bio to, Bio agent)
	throws RemoteException, EpiSecurityException, EpiException;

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
    public boolean dispatchToAgent(EpnyUserContext userContext, UnitOfWork uow, Bio from, Bio to, Bio agent, Object[] params)
	throws RemoteException, EpiSecurityException, EpiException;
    /**
     * Provides message dispatching for arbitrary message types to a specific agent with hint.
     * This performs routing by walking the unit of work, but defers to the agent
     *  for actual routing.
     * @param userContext  the userContext used throughout the service.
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
    public boolean dispatchToAgent(EpnyUserContext userContext,UnitOfWork uow, Bio from, Bio to, Bio agent,
				   Bio agenthint, Object[] params)
	throws RemoteException, EpiSecurityException, EpiException;
}
