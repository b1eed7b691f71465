package com.quaretec.shr.dispatcher;

import com.quaretec.shr.cti.ctiservice.CtiService;
import com.quaretec.shr.cti.util.CtiWorkItem;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.HashMap;

/**
 * Static helpers that send synchronous CtiService work items to the manager location to reserve
 * and release agents.
 */
public class DispatcherASMHelper {
/**
 * Creates a request message for agent reservation. Sends it to ASM and
 * receives back the response.
 * @param agentName User name of the agent to reserve. Can be null.
 * @param groupQueueName skill group identifier the agent must possess.
 * @param routableItem task to be sent.
 * @param algorithm agent selection algorithm to apply.
 * @return String login of the allocated agent.
 * @exception <code>EpiException</code>
 */
public static String reserveAgent(String agentName, String groupQueueName, Bio routableItem, Algorithm algorithm) throws EpiException,EpiDataException {
    // The type name is used both as an argument and as the prefix of the id field, so type X reads
    // field "X_id".
    String routableType            = routableItem.getActualTypeName();
    HashMap asmArgs                = new HashMap();
    asmArgs.put("algorithm",algorithm);
    // Put even when null; the separate agent parameter below is set only for a non-null name.
    asmArgs.put("agentID",agentName);
    asmArgs.put("routableType", routableType);
    
    EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
    CtiService ctiSvc = (com.quaretec.shr.cti.ctiservice.CtiService)mgr.getLocalService("CtiService");
    CtiWorkItem tReq  = ctiSvc.createWorkItem("epnyReserveAgent");
    tReq.getDestination().setLocationType("manager");
    tReq.setParameter("epnyASMParam_SkillGroupID", groupQueueName);
    tReq.setParameter("epnyASMParam_Remote", new Boolean(true));
    // The id field value is cast to String, so a non-String value throws ClassCastException.
    String routableItemId = (String)routableItem.get(routableType  + "_id");
    tReq.setParameter("epnyASMParam_TaskID", new GUID(routableItemId));
    tReq.setParameter("epnyASMParam_DispatcherArgs", asmArgs);
    if (agentName != null)
	    tReq.setParameter("epnyParam_Agent_User_ID",agentName);
    // Blocks until the manager answers; the login is read from the returned work item, not from
    // the request.
    CtiWorkItem ctiWorkItem = ctiSvc.processWorkItemSync(tReq);
    
    return (String)ctiWorkItem.getParameter("epnyParam_Agent_User_ID");

}

/**
 * Removes the reservation.
 * @param agentName User name of the agent to remove reservation. 
 * @exception <code>EpiException</code>
 */
public static void unreserveAgent(String agentName) throws EpiException{
    // Defaults to asking for the agent-is-free event.
    unreserveAgent(agentName,true);
}

/**
 * Removes the reservation.
 * @param agentName User name of the agent to remove reservation. 
 * @param sendAgntIsFreeEvt whether an agent-is-free event is requested.
 * @exception <code>EpiException</code>
 */
public static void unreserveAgent(String agentName,boolean sendAgntIsFreeEvt) throws EpiException{
    EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
    CtiService ctiSvc = (com.quaretec.shr.cti.ctiservice.CtiService)mgr.getLocalService("CtiService");
    CtiWorkItem tReq  = ctiSvc.createWorkItem("epnyUnreserveAgent");
    tReq.getDestination().setLocationType("manager");

	// A null name sends the request with no agent parameter.
	if (agentName != null)
		tReq.setParameter("epnyParam_Agent_User_ID",agentName);
	tReq.setParameter("epnyASMParam_sendAgentIsFreeEvent",new Boolean(sendAgntIsFreeEvt));
    ctiSvc.processWorkItemSync(tReq);
}
}
