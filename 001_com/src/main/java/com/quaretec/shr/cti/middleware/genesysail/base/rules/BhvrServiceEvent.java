/*
 * Handles two kinds of AIL work items by item type: service-status changes and dn out-of-service
 * notices. Both paths share state kept in data access: a map stored under
 * "GenesysAilServicesInfo", keyed by service type string followed directly by service name, whose
 * values are per-service maps of name, type, host, port, switch, status and a vector of agent user
 * IDs. When a dn goes out of service while its telephony service has a non-zero status,
 * proceedDnOutOfService sends an error to the application and records the agent's user ID in that
 * vector. When a type-2 service later changes from a non-zero status to 0,
 * proceedServiceStatusChanged sends each recorded agent a party-error item and empties the vector.
 * Every exception is caught and logged rather than propagated.
 */
package com.quaretec.shr.cti.middleware.genesysail.base.rules;

import com.quaretec.shr.cti.ctirules.CtiBehavior;
import com.quaretec.shr.cti.ctirules.CtiRuleBehaviorCommonImpl;
import com.quaretec.shr.cti.middleware.genesysail.base.provider.AilVersion;
import com.quaretec.shr.cti.middleware.genesysail.base.provider.GenesysAilAgent;
import com.quaretec.shr.cti.middleware.genesysail.base.provider.GenesysAilDataAccess;
import com.quaretec.shr.cti.middleware.genesysail.base.provider.GenesysAilTraceServicesIfEnabled;
import com.quaretec.shr.cti.util.CtiDataAccess;
import com.quaretec.shr.cti.util.CtiWorkItem;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.genesyslab.ail.AilFactory;
import com.genesyslab.ail.Dn;
import com.genesyslab.ail.ServiceStatus;
import com.genesyslab.ail.Switch;
import com.genesyslab.ail.event.DnEvent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class BhvrServiceEvent extends CtiRuleBehaviorCommonImpl implements CtiBehavior {
    
    static private ILoggerCategory _log = LoggerFactory.getInstance(BhvrServiceEvent.class);
    static private GenesysAilTraceServicesIfEnabled _traceServicesIfEnabled = new GenesysAilTraceServicesIfEnabled();

    
    //Evaluate methods ----------------------------------------------

    
    public int evaluate(CtiWorkItem workItem,CtiDataAccess data){
        // Nothing ever changes this value, so callers always get 0, whether the item was handled,
        // ignored or failed.
        int result = 0;

        try {
        
            // A null type would throw here and be caught below; any type other than the three
            // compared against is ignored without logging.
            String itemType = workItem.getType();
            if (itemType.equals("ailServiceStatusChanged")) {
                // The data access must be a GenesysAilDataAccess; any other implementation throws
                // ClassCastException, which the catch below logs.
                proceedServiceStatusChanged(workItem, (GenesysAilDataAccess) data);
            } else if (
                  itemType.equals("ailDnStatusChanged_OutOfService")
               || itemType.equals("ailDnInit_OutOfService")
            ){
                proceedDnOutOfService(workItem, (GenesysAilDataAccess) data);
            }
        } catch (Throwable exp) {
            // Catching Throwable means neither handler can stop rule evaluation; the failure is
            // only recorded in the log.
            _log.error(
                new EpiException(
                    "EXP_CTI_AIL_BHVRSERVICEEVENT_EVALUATE", 
                    "BhvrServiceEvent encountered an unexpected exception while trying to evaluate AIL service-event work-item",
                    exp
                )
            );
        }
        
        return result;
    }
    
    private void proceedServiceStatusChanged(CtiWorkItem item, GenesysAilDataAccess ailDataAccess){
        // The item is marked discarded before anything else, so it stays discarded even when the
        // services map is missing or a later step throws.
        try {
            //Mark item as discarded:
            item.getDestination().setLocationType("discarded");
            
            // This shared map is only read and extended here, never created; if it has not been
            // stored in data access, the item is logged and dropped with no status update.
            HashMap servicesInfoByTypeAndName = (HashMap)ailDataAccess.getData(null, "GenesysAilServicesInfo");
            if (servicesInfoByTypeAndName == null) {
                _log.error(
                    "LOG_CTI_AIL_BHVRSERVICEEVENT_SERVICECSTATUSCHANGED_NO_SERVICESINFO_DATA", 
                    "BhvrServiceEvent could not proceed service-status-changed work-item, since there was no map of services found in data-access (item) ({0})",
                    SuggestedCategory.CTI,
                    item
                );
            } else {
                // The three parameters are cast without type checks; serviceType is dereferenced
                // to build the key, so a missing type throws and ends up in the catch below.
                String serviceName = (String) item.getParameter("ailParam_ServiceName");
                ServiceStatus.Type serviceType = (ServiceStatus.Type) item.getParameter("ailParam_ServiceType");
                ServiceStatus.Status serviceStatus = (ServiceStatus.Status) item.getParameter("ailParam_ServiceStatus");
                
                // The lookup key is the type's string form followed by the name with no separator,
                // for example type "T" and name "S1" give "TS1"; the new-entry path below builds
                // the same key to store under.
                HashMap serviceInfo = (HashMap)servicesInfoByTypeAndName.get(
                    new StringBuffer()
                        .append(serviceType.toString())
                        .append(serviceName)
                        .toString()
                );
                
                // An existing entry is updated in place; a missing one is created, filled from the
                // AIL factory and added to the shared map before the status is written.
                if (serviceInfo != null) {
                    
                    _log.info(
                        "LOG_CTI_BHVRSERVICEEVENT_SERVICECSTATUSCHANGED_WILL_UPDATE_SERVICEINFO", 
                        "BhvrServiceEvent will update existing service-info per service-status-changed notification (serviceType,serviceName,serviceStatus,existingServiceInfo) ({0},{1},{2},{3})",
                        SuggestedCategory.CTI,
                        serviceType != null ? serviceType.toString() : null, 
                        serviceName, 
                        serviceStatus != null ? serviceStatus.toString() : null, 
                        serviceInfo.toString()
                    );
                    
                    _traceServicesIfEnabled.info(
                        Boolean.TRUE,
                        "LOG_CTI_BHVRSERVICEEVENT_SERVICESTATUSCHANGED_TRACE_WILL_UPDATE_EXISTING_SERVICEINFO", 
                        "BhvrServiceEvent will update existing service-info per service-status-changed notification {0}",
                        SuggestedCategory.CTI,
                        (AilVersion) ailDataAccess.getData(null, "GenesysAilVersion"),
                        serviceType, 
                        serviceName, 
                        serviceStatus, 
                        serviceInfo
                    );
                    
                    // The previous status is copied aside before the new status overwrites it
                    // below; the dn-restore check compares the two to detect a transition back to
                    // status 0.
                    serviceInfo.put("ailParam_ServiceOldStatus", serviceInfo.get("ailParam_ServiceStatus"));
                } else {
                    // A freshly created entry has no old status, so the first status event seen
                    // for a service never sends restore notifications.
                    serviceInfo = new HashMap();
                    serviceInfo.put("ailParam_ServiceName", serviceName);
                    serviceInfo.put("ailParam_ServiceType",serviceType);
                    
                    //It's a new Hashmap entry, needs more info:
                    String serviceHost = null;
                    // Host, port and switch stay null when the factory lists no services of this
                    // type or none with this name; the entry is still stored.
                    String servicePort = null;
                    Switch serviceSwitch = null;    
                    
                    //Grab an AIL-factory so that we can retrieve this service from AIL:
                    AilFactory ailFactory = (AilFactory)ailDataAccess.getData(null,"GenesysAilFactory");
                    // Without a factory nothing is stored and the status is not updated, so the
                    // next event for this service will try to create the entry again.
                    if (ailFactory != null){
                        //Use the service type and name to query the AIL factory:
                        Map servicesForTypeByName = ailFactory.getServices(serviceType);
                        // getServices returns the factory's services of the given type, keyed by
                        // name, with ServiceStatus values whose public fields supply host, port
                        // and switch.
                        if (servicesForTypeByName != null && ! servicesForTypeByName.isEmpty()) {
                            ServiceStatus serviceStatusInfo = (ServiceStatus) servicesForTypeByName.get(serviceName);
                            if (serviceStatusInfo != null){
                                serviceHost = serviceStatusInfo.mHost;
                                servicePort = serviceStatusInfo.mPort;
                                serviceSwitch = serviceStatusInfo.mSwitch;
                            }
                        }
                    } else {
                        _log.error(
                            "LOG_CTI_AIL_BHVRSERVICEEVENT_SERVICECSTATUSCHANGED_NO_FACTORY", 
                            "BhvrServiceEvent could not create and store new service-info entry in data-access, since data-access yielded no AIL factory from which to obtain the missing pieces of service-info implied by this service-status-changed work-item (item) ({0})",
                            SuggestedCategory.CTI,
                            item
                        );
                        return;
                    }
                    // Null values are stored as they are; HashMap accepts null values, so later
                    // reads of these keys return null rather than failing.
                    serviceInfo.put("ailParam_ServiceHost", serviceHost);
                    serviceInfo.put("ailParam_ServicePort", servicePort);
                    // An empty agent-ID vector is also put in the entry, so proceedDnOutOfService
                    // normally finds one ready for services first seen through this path.
                    serviceInfo.put("ailParam_ServiceSwitch", serviceSwitch);
                    
                    //Let's be sure this one is convertible to a 'Vector' type:
                    serviceInfo.put("ailParam_UserIdsToldTelephonyNotOnDnOut", new Vector());
                    
                    //Throw back into the info-by-type-and-name Hashmap for safekeeping:
                    servicesInfoByTypeAndName.put(
                        new StringBuffer()
                            .append(serviceType.toString())
                            .append(serviceName)
                            .toString(),
                        serviceInfo
                    );
                }
                
                //In either case, update the service's status:
                serviceInfo.put("ailParam_ServiceStatus", serviceStatus);

                //And log-or-trace, whatever happened:
                _traceServicesIfEnabled.info(
                    Boolean.TRUE,
                    "LOG_CTI_BHVRSERVICEEVENT_SERVICECSTATUSCHANGED_TRACE_UPDATED_SERVICEINFO", 
                    "BhvrServiceEvent updated new or previously-existing service-info per service-status-changed notification {0}",
                    SuggestedCategory.CTI,
                    (AilVersion) ailDataAccess.getData(null, "GenesysAilVersion"),
                    serviceType, 
                    serviceName, 
                    serviceStatus, 
                    serviceInfo
                );
                
                // Logged after the status write, so the info map printed already holds the new
                // status and, for existing entries, the saved old status.
                _log.info(
                    "LOG_CTI_BHVRSERVICEEVENT_SERVICECSTATUSCHANGED_UPDATED_SERVICEINFO", 
                    "BhvrServiceEvent updated new or previously-existing service-info per service-status-changed notification (serviceType,serviceName,serviceStatus,updatedServiceInfo) ({0},{1},{2},{3})",
                    SuggestedCategory.CTI, 
                    serviceType != null ? serviceType.toString() : null, 
                    serviceName, 
                    serviceStatus != null ? serviceStatus.toString() : null, 
                    serviceInfo.toString()
                );
                
                //Now, if it's a dn-service, and it's come back up again, notify applications of dns that they can turn phone control back on:
                if (serviceType.toInt() == 2){
                    // Reached only for type value 2, which the comment above calls the dn-service;
                    // an entry created by this call has no old status and so skips notification.
                    ServiceStatus.Status oldServiceStatus = (ServiceStatus.Status) serviceInfo.get("ailParam_ServiceOldStatus");
                    if (oldServiceStatus != null) {
                        // Service is up (ONLINE==0) and was previously DOWN, notify those agents that dn-service was caused to go out-of-service for:
                        if (
                              serviceStatus != null
                           && serviceStatus.toInt() == 0
                           && oldServiceStatus.toInt() != 0
                        ) {
                            // The vector holds user IDs added by proceedDnOutOfService, one per
                            // out-of-service notice, with no duplicate check, so an agent told
                            // twice is listed twice.
                            Vector agentUserIds = (Vector) serviceInfo.get("ailParam_UserIdsToldTelephonyNotOnDnOut");
                            // An empty or missing vector sends nothing; otherwise every listed
                            // agent found in data access gets one item per listing, and the whole
                            // vector is cleared after the loop.
                            if (agentUserIds != null && ! agentUserIds.isEmpty()) {
                                Iterator agentUserIdsIterator = agentUserIds.iterator();
                                Object agentUserId;
                                while (agentUserIdsIterator.hasNext()) {
                                    agentUserId = agentUserIdsIterator.next(); 
                                    // Null IDs are skipped, and so are IDs whose agent data access
                                    // no longer returns; both are still removed by the clear after
                                    // the loop.
                                    if (agentUserId != null) {
    
                                        // The user ID is passed as the key for a per-agent lookup,
                                        // unlike the null key used for the shared entries.
                                        GenesysAilAgent ailAgent = (GenesysAilAgent) ailDataAccess.getData(agentUserId,"GenesysAilAgent");
                                        if (ailAgent != null) {
                                            //Need to send an agent-error back to the agent's application...
                                            CtiWorkItem notificationItem = ailDataAccess.createWorkItem("epnyPartyError");
                                            // User ID, agent ID and dn are copied from the agent
                                            // record, so the notice identifies the agent as data
                                            // access currently holds it.
                                            notificationItem.setParameter("epnyParam_Agent_User_ID", ailAgent._agentUserID);
                                            notificationItem.setParameter("epnyParam_Agent_ID", ailAgent._agentID);
                                            notificationItem.setParameter("epnyParam_Party_Number", ailAgent._dn);
                                                                                        
                                            // The argument order, dn then agent ID, fills the {0}
                                            // and {1} placeholders of the description set below.
                                            Object[] tServiceForDnBackOn = new Object[]{ailAgent._dn, ailAgent._agentID}; 
                                            notificationItem.setParameter("epnyParam_Error_Code", "TXT_AIL_AGENT_BACK_IN_SERVICE_TELEPHONY_SERVICE_BACK_ON");
                                            notificationItem.setParameter(
                                                "epnyParam_Error_Description", 
                                                "Softphone control should now be RESTORED. The Genesys telephony service responsible for your phone extension is up and running again. (Place name, loginID) ({0}, {1})"
                                            );
                                            // Arguments travel separately from the description
                                            // text, which keeps its placeholders unfilled in the
                                            // item.
                                            notificationItem.setParameter("epnyParam_Error_Description_Arguments", tServiceForDnBackOn);
                                            
                                            // The report is written at error level with the
                                            // triggering item's type, and the description is
                                            // logged unformatted with its placeholders.
                                            _log.error(
                                                "LOG_CTI_AIL_REPORT_AGENT_ERROR_TO_APP", 
                                                "Reporting agent error to application (originalItemType,errorItem:agentUserID,partyNumber,errorDescription) ({0},{1},{2},{3})",
                                                SuggestedCategory.CTI, 
                                                item.getType(),
                                                notificationItem.getStringParameter("epnyParam_Agent_User_ID"),
                                                notificationItem.getStringParameter("epnyParam_Party_Number"),
                                                "Softphone control should now be RESTORED. The Genesys telephony service responsible for your phone extension is up and running again. (Place name, loginID) ({0}, {1})"
                                            );
                                            
                                            // The notice goes back through data access for
                                            // processing, once for each listed user ID that
                                            // resolves to an agent.
                                            ailDataAccess.processWorkItem(notificationItem);
                                        }
                                    }
                                }
                                //Now that telephony services have been restored in each, clear the Vector() of agent-user-ids:
                                agentUserIds.clear();
                            }
                        }
                    }
                }
            }
        } catch (Throwable exp) {
            // An exception here can leave partial changes behind, such as a saved old status or a
            // new map entry, because updates are made in place.
            _log.error(
                new EpiException(
                    "EXP_CTI_AIL_BHVRSERVICEEVENT_SERVICECSTATUSCHANGED", 
                    "BhvrServiceEvent encountered an unexpected exception while trying to proceed AIL service-status-changed work-item",
                    exp
                )
            );
        }
    }
    
    private void proceedDnOutOfService(CtiWorkItem item, GenesysAilDataAccess ailDataAccess){
        try {
            // The dn comes from the DnEvent the item carries; the items routed here come from both
            // dn status changes and dn initialisation.
            DnEvent dnEvent = (DnEvent) item.getParameter("ailParam_DnEvent");
            if (dnEvent != null){
                Dn dn = dnEvent.getDn();
                if (dn != null) {
                    // Data access finds the service-info map of the telephony service that owns
                    // this dn; the status and vector are read from it and changed in place.
                    HashMap serviceInfo = ailDataAccess.getTelephonyServiceInfoForDn(dn);
                    if (serviceInfo != null){
                        ServiceStatus.Status serviceStatus = (ServiceStatus.Status) serviceInfo.get("ailParam_ServiceStatus");
                        // A non-zero status means the owning service is not up; a null status or
                        // status 0 falls through to the generic out-of-service error.
                        if (serviceStatus != null && serviceStatus.toInt() != 0){
                            // Party number, dn ID and agent ID fill the {0}, {1} and {2}
                            // placeholders of the description, in that order.
                            Object[] dnOutOfServiceTServiceNotOn = new Object[]{
                                 item.getStringParameter("epnyParam_Party_Number")
                                ,dn.getId().toString() 
                                ,item.getStringParameter("epnyParam_Agent_ID") 
                            };
                            ailDataAccess.sendErrorItemToApplication(item, "TXT_AIL_DN_OUT_OF_SERVICE_TELEPHONY_SERVICE_NOT_ON"
                                    , "Softphone control for this phone is currently unavailable. The Genesys telephony service responsible for your phone extension has gone down. Please contact your administrator, or wait for service to be restored. (Place name, dn, loginID) ({0}, {1}, {2})"
                                    , dnOutOfServiceTServiceNotOn
                            );
                            
                            //Store the agent-user-id in the vector of users to be notified when this dn is back in service:
                            Vector agentUserIds = (Vector) serviceInfo.get("ailParam_UserIdsToldTelephonyNotOnDnOut");
                            // The vector may be absent when the entry was not created by
                            // proceedServiceStatusChanged; it is created and stored in the map so
                            // later adds persist.
                            if (agentUserIds == null){
                                //First user to be notified, initialize and store in vector:
                                agentUserIds = new Vector();
                                serviceInfo.put("ailParam_UserIdsToldTelephonyNotOnDnOut", agentUserIds);
                            }
                            // The ID is added after the error is sent and is kept until a type-2
                            // service event with status 0 following a non-zero status clears the
                            // vector.
                            agentUserIds.add(item.getStringParameter("epnyParam_Agent_User_ID"));
                            // Returning here ensures the agent gets only the telephony-service
                            // message, not the generic out-of-service error below as well.
                            return;
                        }
                    }
                }
            }
            //Otherwise default to the plain out-of-service error:
            Object[] outOfServiceArgs = new Object[]{
                 item.getStringParameter("epnyParam_Party_Number")
                ,dnEvent.getDn().getId().toString() 
                ,item.getStringParameter("epnyParam_Agent_ID") 
            };
            // Sent when no service info is found or its status is null or 0, that is, the dn is
            // out of service while its telephony service is not known to be down.
            ailDataAccess.sendErrorItemToApplication(item, "TXT_AIL_DN_OUT_OF_SERVICE"
                    , "Your directory number (dn) is currently out of service.  Please contact your administrator. (Place name, dn, loginID) ({0}, {1}, {2})"
                    , outOfServiceArgs
            );
        } catch (Throwable exp) {
            _log.error(
                new EpiException(
                    "EXP_CTI_AIL_BHVRSERVICEEVENT_DNSTATUSCHANGED_OUTOFSERVICE", 
                    "BhvrServiceEvent encountered an unexpected exception while trying to proceed dn-status-changed out-of-service work-item",
                    exp
                )
            );
        }
    }
}
