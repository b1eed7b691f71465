package com.quaretec.shr.ecs.components.util;

import com.quaretec.shr.ecs.components.Port;
import com.quaretec.shr.ecs.components.Service;
import com.quaretec.shr.ecs.components.ServiceFactory;
import com.quaretec.shr.metadata.objects.dm.RecordSetType;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.sf.util.EpnyUserContext;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;

/**
 *
 * This is the class that centralize the management of ECS sessions.
 * It keeps track of the services used in each ECS session so that
 * they can be cleaned up when the session ends.
 * This is the place where session related information and the actions
 * are centralized.
 * 
 */

public class ECSSessionController
{
    /**
     * This is the key for EpnyUserContext
     * under which the data integration session id is stored.
     */
    private final static String EAI_DATA_INTEGRATION_SESSION_ID = "eaiDISessionId";
    /**
     * This is the property that the caller can use to indicate whether
     * stateful session should be opened or not with ECS access.
     */
    private final static String EAI_STATEFUL_SESSION_PROPERTY = "statefulSession";
    /**
     * This static map contain all the servcie URIs of the services currently
     * used in an ECS session, keyed by session id.
     */
    private static Hashtable _ecsServices = new Hashtable();



    /**
     * Get user context to store and retrieve the session id
     */
    private static EpnyUserContext getUserContext(){
        EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
        return mgr.getUserContext();
    }

    /**
     * Retrieve the data integration session id from user context
     */
    public static String getDataIntegrationSessionId() {
        EpnyUserContext userCtx = getUserContext();
        // Returns null when no id has been stored in the current user context.
        return (String)userCtx.get(EAI_DATA_INTEGRATION_SESSION_ID);
    }

    /**
     * Store the data integration session id in user context
     */
    public static void setDataIntegrationSessionId(String sessionId) {
        EpnyUserContext userCtx = getUserContext();
        userCtx.put(EAI_DATA_INTEGRATION_SESSION_ID, sessionId);
    }

    /**
     * Add the passed in service to the service list of the given
     * ECS session.
     */
    public static void addECService(String sessionId, String serviceURI)
    {
        // A null or empty id marks a stateless session. Nothing is recorded, so such services are
        // never cleaned up through this class.
        if(sessionId==null || sessionId.length()==0){
            return;
        }

        HashSet services = (HashSet)_ecsServices.get(sessionId);
        if(services==null){
            services = new HashSet();
            _ecsServices.put(sessionId, services);
        }
        // The set ignores duplicate URIs, so each service is cleaned once per session however
        // often it is added.
        services.add(serviceURI);
    }

    /**
     * Clean up the session by finding all the services call against this
     * session, and call cleanup() on the native port of each of the services.
     */
    public static void cleanupSession(String sessionId)
    {
        if(sessionId==null || sessionId.length()==0){
            return;
        }

        // The entry is removed before the ports are cleaned, so a second call for the same session
        // finds nothing. If one port's cleanup throws, the remaining services in the set are
        // neither cleaned nor tracked any longer.
        HashSet services = (HashSet)_ecsServices.remove(sessionId);
        if(services!=null){
            Iterator itr = services.iterator();
            while(itr.hasNext()){
                String serviceURI = (String)itr.next();
                Service service = ServiceFactory.getService(serviceURI);
                Port port = service.getNativePort();
                port.cleanup();
            }
            
        }
    }

    /**
     * Generate a session id based on the data integration header spec.
     * If stateful session property, EAI_STATEFUL_SESSION_PROPERTY, is true,
     * generate a session id. Otherwise return null as the
     * session id for stateless ECS session.
     * @param rst record set type holding the stateful session property
     * @return the generated session id, or null
     */
    public static String generateSessionId(RecordSetType rst)
    {
        String statefulSession = (String)rst.getProperty(EAI_STATEFUL_SESSION_PROPERTY);
        // Only "true", in any letter case, opens a stateful session. A missing or any other value
        // gives null, which addECService() then ignores.
        if(statefulSession!=null && statefulSession.equalsIgnoreCase("true")){
            return ECSIdGenerator.generateSessionId();
        }else{
            return null;
        }
    }
}
