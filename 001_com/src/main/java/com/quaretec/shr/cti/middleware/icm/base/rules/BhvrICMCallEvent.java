/*
 * Turns each incoming ICM call event into zero or one outgoing call work item, and keeps per-agent
 * call bookkeeping in a DeviceState fetched from the shared data store under the agent user ID and
 * the key "Device_State". evaluate dispatches on the exact item type to one private handler, and
 * each handler copies the same fixed parameter list into any item it creates before forwarding it.
 * The handlers share that DeviceState: held, other-held, consult and dead-consult call IDs, an
 * awaiting-call flag, a list of known call IDs, items parked by call ID, and recorded call ID
 * changes keyed by the new ID. Transfer and conference events do not go out at once; they are
 * parked under their call ID and forwarded only when a later call data update names that ID, so
 * that update must follow them. Handlers catch every Throwable, log it and still return 0; only a
 * missing call status or a missing DeviceState in the transfer, conference and delivered paths
 * returns -2.
 */
package com.quaretec.shr.cti.middleware.icm.base.rules;

import com.quaretec.shr.cti.ctirules.CtiBehavior;
import com.quaretec.shr.cti.ctirules.CtiRuleBehaviorCommonImpl;
import com.quaretec.shr.cti.middleware.icm.base.provider.DeviceState;
import com.quaretec.shr.cti.util.CtiDataAccess;
import com.quaretec.shr.cti.util.CtiWorkItem;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.ArrayList;

/**
 * This class translates ICM call events into CTI call work items, keeping track of
 * the held, consult and parked calls in the agent's device state.
 *
 */
public class BhvrICMCallEvent extends CtiRuleBehaviorCommonImpl implements CtiBehavior{

    /** Array containing the params to copy from the original workItem into all destination workItems */
    private static Object[] _keysToCopy = {
        "epnyParam_Agent_User_ID",
        "epnyParam_Agent_ID",
        "epnyParam_Agent_Group",
        "epnyParam_Agent_Mode",
        "epnyParam_Party_Number",
        "epnyParam_Call_ID",
        "epnyParam_Call_ANI",
        "epnyParam_Call_DialedNumber",
        "epnyParam_Call_DNIS",
        "epnyParam_ApplicationData",
        "epnyParam_Agent_Locale"
    };

    /**
     * Entry point for the behavior
     *
     * @param workItem The data-item for this rule
     * @param data Data access object to allow collaboration via data objects between rules
     * @return Status indicating whether or not an error or data-condition occurred while processing the rule
     *
     */
    public int evaluate(CtiWorkItem workItem, CtiDataAccess data){
        // Initialize variables
        int retV = 0;

        // The type is compared by exact string; a type that matches none of the branches below
        // forwards nothing, changes no state and returns 0.
        String wiType = workItem.getType();

        _log.info("LOG_CTI_ICM_BHVRICMCALLEVENT", "Executing rule BhvrICMCallEvent. WORKITEM:{0}", SuggestedCategory.CTI, workItem);

        if (wiType.equals("epnyICM_OnCallCleared")){
            retV = callCleared(workItem,data);
        }
        else if (wiType.equals("epnyICM_OnCallConferenced")){
            retV = callConferenced(workItem,data);
        }
        else if (wiType.equals("epnyICM_OnCallConnectionCleared")){
            retV = callConnectionCleared(workItem,data);
        }
        else if (wiType.equals("epnyICM_OnCallDataUpdate")){
            retV = callDataUpdate(workItem,data);
        }
        else if (wiType.equals("epnyICM_OnCallDelivered")){
            retV = callDelivered(workItem,data);
        }
        else if (wiType.equals("epnyICM_OnCallEstablished")){
            retV = callEstablished(workItem,data);
        }
        else if (wiType.equals("epnyICM_OnCallFailed")){
            retV = callFailed(workItem,data);
        }
        else if (wiType.equals("epnyICM_OnCallHeld")){
            retV = callHeld(workItem,data);
        }
        else if (wiType.equals("epnyICM_OnCallOriginated")){
            retV = callOriginated(workItem,data);
        }
        else if (wiType.equals("epnyICM_OnCallRetrieved")){
            retV = callRetrieved(workItem,data);
        }
        else if (wiType.equals("epnyICM_OnCallTransferred")){
            retV = callTransferred(workItem,data);
        }
        else if (wiType.equals("epnyICM_OnConsultationCallConf")){
            retV = consultationCallConf(workItem,data);
        }
        // Return status value
        return retV;
    } //end evaluate

    /**
     * Arms the awaiting-call flag for a plain consultation: with the flag at 0, the next
     * originated call on this device goes to the initiated branch of callOriginated and keeps the
     * default type, so it is reported as a consultation initiated rather than as dialing.
     */
    private int consultationCallConf(CtiWorkItem workItem, CtiDataAccess data){
        // Initialize variables
        int retV = 0;

        workItem.getStringParameter("epnyParam_Party_Number");
        Object agentLogin = workItem.getParameter("epnyParam_Agent_User_ID");
        DeviceState dnState = (DeviceState) data.getData(agentLogin,"Device_State");

        // The flag is armed only when no consultation, transfer or conference is pending (-1) and
        // no consult call exists yet; otherwise the state is left as it is, and with no
        // DeviceState nothing happens.
        if(dnState != null && dnState.getAwaitingCall() == -1 && dnState.getConsultCallID() == null ){
            dnState.setAwaitingCall(0);
        }

        return retV;
    }

    /**
     * A status of 0 on this agent's held call forwards a transferred event at once, while statuses
     * 2 and 3 park a party-changed item until callDataUpdate releases it; any other status
     * forwards nothing.
     */
    private int callTransferred(CtiWorkItem workItem, CtiDataAccess data){

        int retV = 0;
        try{
            Object callStatusObj = workItem.getParameter("epnyParam_ICM_Call_Status");
            Object agentLogin = workItem.getParameter("epnyParam_Agent_User_ID");
            DeviceState dnState = (DeviceState) data.getData(agentLogin,"Device_State");

            // Returns -2 before any state is touched, so a missing status or an agent with no
            // DeviceState leaves the parked items and call IDs unchanged.
            if (callStatusObj == null || dnState == null){
                return  -2;
            }
            // The status must be an Integer; any other type throws a ClassCastException, which the
            // catch below logs, and the method then returns 0.
            int callStatus = ((Integer) callStatusObj).intValue();

            if (callStatus == 0){
                Object callID = workItem.getParameter("epnyParam_Call_ID");
                // Only the device whose held call matches emits the transferred event; for a call
                // ID that is not held, status 0 does nothing.
                if (callID.equals(dnState.getHeldCallID())){
                    dnState.setHeldCallID(null);
                    // Forward work item to epnyCallTransferred
                    CtiWorkItem newItem = data.createWorkItem("epnyCallTransferred");
                    newItem.copyParameters(workItem,_keysToCopy);

                    // The consult ID must be read before it is cleared on the next line, or the
                    // secondary ID would always be null; the held call stays the primary ID
                    // through the copied call ID.
                    newItem.setParameter("epnyParam_Call_SecondaryID", dnState.getConsultCallID());
                    dnState.setConsultCallID(null);
                    data.forwardWorkItem(newItem);
                }
            }
            else if (callStatus == 3 || callStatus == 2){
                Object callID = workItem.getParameter("epnyParam_Call_ID");
                // Park work item epnyCallPartyChanged until the call data update arrives
                CtiWorkItem newItem = data.createWorkItem("epnyCallPartyChanged");
                newItem.copyParameters(workItem,_keysToCopy);
                // Keeps the call ID as it was at park time; callDataUpdate replaces the call ID
                // and may overwrite this old ID when it releases the item.
                newItem.setParameter("epnyParam_Call_OldID", callID);

                _log.info("LOG_CTI_ICM_PARK_PARTYCHANGED", "Parking PartyChanged (callID)({0})", SuggestedCategory.CTI, callID);

                // The item waits under this call ID until callDataUpdate finds it, either as the
                // old ID of a change or as the current ID of a plain update; callCleared for the
                // same ID discards it.
                dnState.parkWorkItem(callID,newItem);
            }
        } catch(Throwable boo) {
            // Every failure in this handler, including a bad cast or a null value, ends here and
            // is only logged, so the caller still gets 0.
            _log.error(
                new EpiException(
                    "EXP_ICM_BHVR_ON_CALL_TRANSFERRED",
                    "Exception in BhvrCreateCallEvent.callTransferred",
                    boo
                )
            );
        } //endcatch

        return retV;
    } //end callTransferred

    /**
     * The retrieved event is forwarded even when the agent has no DeviceState; only the held-call
     * bookkeeping depends on it.
     */
    private int callRetrieved(CtiWorkItem workItem, CtiDataAccess data){

        // Initialize variables
        int retV = 0;

        try{
            Object agentLogin = workItem.getParameter("epnyParam_Agent_User_ID");

            DeviceState dnState = (DeviceState) data.getData(agentLogin,"Device_State");
            if (dnState != null){
                // After this, a status-0 transfer no longer matches the held call, and an
                // initiated event from callOriginated would carry a null primary call ID.
                dnState.setHeldCallID(null);
            }


            // Forward workItem to epnyCallRetrieved
            CtiWorkItem newItem = data.createWorkItem("epnyCallRetrieved");
            newItem.copyParameters(workItem,_keysToCopy);
            data.forwardWorkItem(newItem);
        } catch(Throwable boo) {
            _log.error(
                new EpiException(
                    "EXP_ICM_BHVR_ON_CALL_RETRIEVED",
                    "Exception in BhvrCreateCallEvent.callRetrieved",
                    boo
                )
            );
        } //endcatch

        return retV;
    } //end callRetrieved

    /**
     * Records every originated call ID, then chooses between plain dialing and an initiated event
     * from the awaiting-call flag; with no DeviceState nothing is recorded or forwarded.
     */
    private int callOriginated(CtiWorkItem workItem, CtiDataAccess data){

        // Initialize variables
        int retV = 0;

        try{
            Object agentLogin = workItem.getParameter("epnyParam_Agent_User_ID");
            DeviceState dnState = (DeviceState) data.getData(agentLogin,"Device_State");
            if (dnState != null){
                // Add to list of callID
                String callID = workItem.getStringParameter("epnyParam_Call_ID");
                dnState.addCallID(callID);

                // Flag values, as mapped below: -1 means nothing pending, 1 gives a transfer
                // initiated, 2 a conference initiated, and any other value, such as the 0 set by
                // consultationCallConf, a consultation initiated.
                int acFlag = dnState.getAwaitingCall();
                int callType = 0;
                Object callTypeObj = workItem.getParameter("epnyParam_Call_Type");
                if (callTypeObj != null){
                    // A missing call type counts as 0, which never forces the initiated branch.
                    callType = ((Integer) callTypeObj).intValue();
                }

                // Call type 12 forces the initiated branch even with nothing pending; for example,
                // flag -1 with call type 12 keeps the default type and forwards a consultation
                // initiated.
                if (acFlag == -1 && callType != 12){
                    // Forward work item to epnyCallDialing
                    CtiWorkItem newItem = data.createWorkItem("epnyCallDialing");
                    newItem.copyParameters(workItem,_keysToCopy);
                    data.forwardWorkItem(newItem);
                } else {
                    // Forward work item to the consultation, transfer or conference initiated event
                    String wiType = "epnyCallConsultationInitiated";
                    if (acFlag == 1){
                        wiType = "epnyCallTransferInitiated";
                    }
                    else if (acFlag == 2){
                        wiType = "epnyCallConferenceInitiated";
                    }
                    // Resetting the flag to -1 makes the next originated call plain dialing unless
                    // it is armed again; the new call becomes the consult call used by transfer,
                    // conference and clear handling.
                    dnState.setAwaitingCall(-1);
                    String consultCallID = workItem.getStringParameter("epnyParam_Call_ID");
                    dnState.setConsultCallID(consultCallID);
                    CtiWorkItem newItem = data.createWorkItem(wiType);
                    newItem.copyParameters(workItem,_keysToCopy);
                    // The initiated event reports the held call as primary and the new call as
                    // secondary, so callHeld with status 4 must already have recorded the held ID;
                    // otherwise the primary ID is null.
                    newItem.setParameter("epnyParam_Call_ID", dnState.getHeldCallID());
                    newItem.setParameter("epnyParam_Call_SecondaryID", consultCallID);

                    data.forwardWorkItem(newItem);
                }
            }
        } catch(Throwable boo) {
            _log.error(
                new EpiException(
                    "EXP_ICM_BHVR_ON_CALL_ORIGINATED",
                    "Exception in BhvrCreateCallEvent.callOriginated",
                    boo
                )
            );
        } //endcatch

        // Return status value
        return retV;
    } //end callOriginated

    /**
     * Status 4 marks this agent's own held call, which is recorded and forwarded as a held event;
     * every other status is recorded only as the other held call, and no event is forwarded.
     */
    private int callHeld(CtiWorkItem workItem, CtiDataAccess data){

        // Initialize variables
        int retV = 0;

        try{

            Integer callStatus = workItem.getIntegerParameter("epnyParam_ICM_Call_Status");

            Object agentLogin = workItem.getParameter("epnyParam_Agent_User_ID");
            DeviceState dnState = (DeviceState) data.getData(agentLogin,"Device_State");

            if (callStatus.intValue() == 4){
                if (dnState != null){
                    // The held ID is what callOriginated sends as the primary ID and what
                    // callTransferred must match before it reports a transfer.
                    dnState.setHeldCallID(workItem.getStringParameter("epnyParam_Call_ID"));
                }

                // Forward workItem to epnyCallHeld
                CtiWorkItem newItem = data.createWorkItem("epnyCallHeld");
                newItem.copyParameters(workItem,_keysToCopy);
                data.forwardWorkItem(newItem);
            }
            else {
                if (dnState != null){
                    // In these files the other held ID is only read back by callCleared, which
                    // resets it when that call clears.
                    dnState.setOtherHeldCallID(workItem.getStringParameter("epnyParam_Call_ID"));
                }
            }
        } catch(Throwable boo) {
            _log.error(
                new EpiException(
                    "EXP_ICM_BHVR_ON_CALL_HELD",
                    "Exception in BhvrCreateCallEvent.callHeld",
                    boo
                )
            );
        } //endcatch

        // Return status value
        return retV;
    } //end callHeld

    /**
     * Every failed call is reported as destination busy, whatever the cause, and the device state
     * is not touched.
     */
    private int callFailed(CtiWorkItem workItem, CtiDataAccess data){

        // Initialize variables
        int retV = 0;
        try{
            // Forward workItem to epnyCallDestinationBusy
            CtiWorkItem newItem = data.createWorkItem("epnyCallDestinationBusy");
            newItem.copyParameters(workItem,_keysToCopy);
            data.forwardWorkItem(newItem);
        } catch(Throwable boo) {
            _log.error(
                new EpiException(
                    "EXP_ICM_BHVR_ON_CALL_FAILED",
                    "Exception in BhvrCreateCallEvent.callFailed",
                    boo
                )
            );
        } //endcatch

        // Return status value
        return retV;
    } //end callFailed

    /**
     * Passed straight through as an established event with no device state change.
     */
    private int callEstablished(CtiWorkItem workItem, CtiDataAccess data){

        // Initialize variables
        int retV = 0;

        try{
            // Forward workItem to epnyCallEstablished
            CtiWorkItem newItem = data.createWorkItem("epnyCallEstablished");
            newItem.copyParameters(workItem,_keysToCopy);
            data.forwardWorkItem(newItem);
        } catch(Throwable boo) {
            _log.error(
                new EpiException(
                    "EXP_ICM_BHVR_ON_CALL_ESTABLISHED",
                    "Exception in BhvrCreateCallEvent.callEstablished",
                    boo
                )
            );
        } //endcatch

        // Return status value
        return retV;
    } //end callEstablished

    /**
     * Two modes: with neither an old nor a new call ID, the update releases an item parked under
     * the current ID; otherwise it is an ID change that renames the tracked IDs and releases or
     * records the change. In both modes a call information item may follow.
     */
    private int callDataUpdate(CtiWorkItem workItem, CtiDataAccess data){

        // Initialize variables
        int retV = 0;
        try{
            String oldObjID = workItem.getStringParameter("epnyParam_ICM_Old_Call_ID");
            String newObjID = workItem.getStringParameter("epnyParam_ICM_New_Call_ID");
            String curObjID = workItem.getStringParameter("epnyParam_Call_ID");

            //An old or new call ID in the update means the call ID changed; parked items for
            //the old ID are then released with the new ID.
            Object agentLogin = workItem.getParameter("epnyParam_Agent_User_ID");
            DeviceState dnState = (DeviceState) data.getData(agentLogin,"Device_State");

            // Plain update: for example, after an update changing A to B is recorded with no
            // parked item, a transfer parks under B, and this update for B releases it with an old
            // call ID of A.
            if (newObjID == null && oldObjID == null){
                // No ID change: release an item parked under the current call ID
                CtiWorkItem parkedItem = (dnState != null) ? dnState.findWorkItem(curObjID) : null;
                if (parkedItem != null){
                    _log.info("LOG_CTI_ICM_FOUND_PARKED_WORKITEM_2", "Found parked workitem (type,curID)({0},{1})", SuggestedCategory.CTI, parkedItem.getType(), curObjID);

                    dnState.removeWorkItem(curObjID);
                    // Check if we added an call update entry to clean too
                    Object oldCallID = dnState.findCallUpdate(curObjID);
                    if (oldCallID != null){
                        _log.info("LOG_ICM_FOUND_OLD_CALL_UPDATE_2", "Found old ID for current ID. (curID, oldID)({0},{1})", SuggestedCategory.CTI, curObjID, oldCallID);
                        // It's there so clean up
                        dnState.removeCallUpdate(curObjID);
                        // Is this old call registered as ID
                        Object revObj = dnState.findCallUpdate(oldCallID);
                        // If the old ID was itself the new ID of an earlier change, that entry is
                        // dropped too and the parked item keeps the old call ID it was parked
                        // with.
                        if (revObj != null){
                            _log.info("LOG_ICM_FOUND_OLD_CALL_UPDATE_3", "Found call update for old ID. Old ID ignored. (oldID, prevOldID)({0},{1})", SuggestedCategory.CTI, oldCallID, revObj);
                            dnState.removeCallUpdate(oldCallID);
                        }
                        else {
                            parkedItem.setParameter("epnyParam_Call_OldID", oldCallID);
                        }
                    }
                    data.forwardWorkItem(parkedItem);
                }
            }
            else {
                // Turns the update into an old/new pair using the current ID: old A with current B
                // gives A to B, and new B with current A gives A to B. When both are present, the
                // old ID is kept and the given new ID is replaced by the current one.
                if (oldObjID != null){
                    newObjID = curObjID;
                }
                else if (newObjID != null){
                    oldObjID = curObjID;
                }
                if (dnState != null){
                    // The held and consult IDs follow the rename, so later transfer, originate and
                    // clear handling still matches the call under its new ID.
                    if (oldObjID.equals(dnState.getHeldCallID())){
                        dnState.setHeldCallID(newObjID);
                    }
                    if (oldObjID.equals(dnState.getConsultCallID())){
                        dnState.setConsultCallID(newObjID);
                    }

                }

                // An item parked under the old ID is released with the new call ID; for example,
                // an item parked under A with update A to B goes out with call ID B and old call
                // ID A.
                CtiWorkItem parkedItem = (dnState != null) ? dnState.findWorkItem(oldObjID) : null;
                if (parkedItem != null){
                    _log.info("LOG_CTI_ICM_FOUND_PARKED_WORKITEM", "Found parked workitem (type,oldCallID,newCallID)", SuggestedCategory.CTI, parkedItem.getType(), oldObjID, newObjID);
                    dnState.removeWorkItem(oldObjID);
                    // It's now the new call ID
                    parkedItem.setParameter("epnyParam_Call_ID",newObjID);
                    // Is this old call registered as ID
                    Object revObj = dnState.findCallUpdate(oldObjID);
                    // When the old ID was itself recorded as the new ID of an earlier change, that
                    // entry is removed and both the call ID and the old call ID are set to the new
                    // ID.
                    if (revObj != null){
                        _log.info("LOG_ICM_FOUND_OLD_CALL_UPDATE", "Found call update for old ID. Old ID ignored. (oldID, prevOldID)({0},{1})", SuggestedCategory.CTI, oldObjID, revObj);
                        dnState.removeCallUpdate(oldObjID);
                        parkedItem.setParameter("epnyParam_Call_OldID", newObjID);
                    }
                    else {
                        parkedItem.setParameter("epnyParam_Call_OldID", oldObjID);
                    }
                    data.forwardWorkItem(parkedItem);
                }
                else if (dnState != null){
                    //Remember this ID change for an item parked later under the new ID.
                    dnState.addCallUpdate(newObjID, oldObjID);
                    _log.info("LOG_CTI_ICM_REGISTER_CALL_UPDATE", "Register call update (old ID,new ID)({0},{1})", SuggestedCategory.CTI, oldObjID, newObjID);
                }
            }

            //Send the callinformation item if ANI/DNIS or DialedNumber is present
            Object Dnis = workItem.getParameter("epnyParam_Call_DNIS");
            Object Ani = workItem.getParameter("epnyParam_Call_ANI");
            Object DialedNumber = workItem.getParameter("epnyParam_Call_DialedNumber");

            // Runs after the ID handling in both modes, so a released parked item is forwarded
            // before the call information; any one of DNIS, ANI or dialed number on the incoming
            // item is enough.
            if (Dnis != null || Ani != null || DialedNumber != null){
                // Forward workItem to epnyCallInformation
                CtiWorkItem newItem = data.createWorkItem("epnyCallInformation");
                newItem.copyParameters(workItem,_keysToCopy);
                data.forwardWorkItem(newItem);
            }

        } catch(Throwable boo) {
            _log.error(
                new EpiException(
                    "EXP_ICM_BHVR_ON_CALL_DATA_UPDATE",
                    "Exception in BhvrCreateCallEvent.callDataUpdate",
                    boo
                )
            );
        } //endcatch

        // Return status value
        return retV;
    } //end callDataUpdate

    private int callConnectionCleared(CtiWorkItem workItem, CtiDataAccess data){
        // Initialize variables
        int retV = 0;

        return retV;
    } //end callConnectionCleared

    /**
     * The disconnected event is forwarded in every case, even when the call ID is missing or the
     * agent has no DeviceState; only the cleanup needs both.
     */
    private int callCleared(CtiWorkItem workItem, CtiDataAccess data){

        // Initialize variables
        int retV = 0;

        try{
            Object callID = workItem.getParameter("epnyParam_Call_ID");
            if (callID != null){
                Object agentLogin = workItem.getParameter("epnyParam_Agent_User_ID");
                DeviceState dnState = (DeviceState) data.getData(agentLogin,"Device_State");
                if (dnState != null){
                    // Remove from call ID list
                    dnState.removeCallID(workItem.getStringParameter("epnyParam_Call_ID"));

                    // Clearing the consult call ends the consultation: the flag goes back to -1,
                    // and if an item is still parked under that ID its call ID is kept as the dead
                    // consult ID for callConferenced.
                    if (callID.equals(dnState.getConsultCallID())){
                        dnState.setConsultCallID(null);
                        dnState.setAwaitingCall(-1);
                        // Keep the consult call ID if an item is still parked for it,
                        // so a later conference can still report it
                        if (dnState.findWorkItem(callID) != null){
                            dnState.setDeadConsultCallID((String)callID);
                        }
                    }
                    if (callID.equals(dnState.getHeldCallID())){
                        dnState.setHeldCallID(null);
                    }


                    // Each matching slot is reset on its own, since one call ID can fill more than
                    // one slot.
                    if (callID.equals(dnState.getOtherHeldCallID())){
                        dnState.setOtherHeldCallID(null);
                    }
                    dnState.removeCallUpdate(callID);
                    // The parked item is removed only after the dead-consult check above has
                    // looked for it; doing this first would leave the dead consult ID unset. Items
                    // still parked for a cleared call are dropped without being forwarded.
                    dnState.removeWorkItem(callID);
                }
            }


            // Forward workItem to epnyCallDisconnected
            CtiWorkItem newItem = data.createWorkItem("epnyCallDisconnected");
            newItem.copyParameters(workItem,_keysToCopy);
            data.forwardWorkItem(newItem);
        } catch(Throwable boo) {
            _log.error(
                new EpiException(
                    "EXP_ICM_BHVR_ON_CALL_CLEARED",
                    "Exception in BhvrCreateCallEvent.callCleared",
                    boo
                )
            );
        } //endcatch

        // Return status value
        return retV;
    } //end callCleared

    /**
     * Statuses 2 and 3 park a conferenced item until callDataUpdate releases it; any other status
     * forwards nothing, and a missing status or DeviceState returns -2.
     */
    private int callConferenced(CtiWorkItem workItem, CtiDataAccess data){

        // Initialize variables
        int retV = 0;

        try{
            Object callStatusObj = workItem.getParameter("epnyParam_ICM_Call_Status");
            Object agentLogin = workItem.getParameter("epnyParam_Agent_User_ID");
            DeviceState dnState = (DeviceState) data.getData(agentLogin,"Device_State");

            if (callStatusObj == null || dnState == null){
                return  -2;
            }
            int callStatus = ((Integer) callStatusObj).intValue();

            if (callStatus == 3 || callStatus == 2){
                Object callID = workItem.getParameter("epnyParam_Call_ID");

                // Park workItem epnyCallConferenced until the call data update arrives
                CtiWorkItem newItem = data.createWorkItem("epnyCallConferenced");
                newItem.copyParameters(workItem,_keysToCopy);
                newItem.setParameter("epnyParam_Call_OldID", callID);

                // The secondary ID is the live consult call if there is one, or else the dead
                // consult ID saved by callCleared; the dead ID is reset as soon as it is read, so
                // it is used by one conference at most.
                Object consultCallID = dnState.getConsultCallID();
                if (consultCallID ==  null){
                    // Fall back to the consult call ID saved when the consult call was cleared,
                    // and clear it since it is only used here
                    consultCallID = dnState.getDeadConsultCallID();
                    dnState.setDeadConsultCallID(null);
                }
                if (consultCallID != null){
                    newItem.setParameter("epnyParam_Call_SecondaryID", consultCallID);
                }

                _log.info("LOG_CTI_ICM_PARK_CONFERENCED", "Parking Conferenced (callID)({0})", SuggestedCategory.CTI, callID);

                // Released by callDataUpdate like the party-changed item in callTransferred, and
                // dropped if callCleared runs for this ID first.
                dnState.parkWorkItem(callID,newItem);
            }
        } catch(Throwable boo) {
            _log.error(
                new EpiException(
                    "EXP_ICM_BHVR_ON_CALL_CONFERENCED",
                    "Exception in BhvrCreateCallEvent.callConferenced",
                    boo
                )
            );
        } //endcatch

        // Return status value
        return retV;
    } //end callConferenced

    /**
     * Only the call status is required: a missing status returns -2 before any state is read, and
     * the DeviceState is fetched only when a ringing event may follow.
     */
    private int callDelivered(CtiWorkItem workItem, CtiDataAccess data){

        // Initialize variables
        int retV = 0;

        try{
            // Only a call recovery or call status 2 raises a ringing event,
            // and only for calls not yet known to the device state
            Object callStatusObj = workItem.getParameter("epnyParam_ICM_Call_Status");

            Object callRecovery = workItem.getParameter("epnyParam_ICM_CallRecovery");

            if (callStatusObj == null){
                return  -2;
            }

            boolean isCallRecovery = false;
            // Any non-null value counts as a recovery, whatever its content.
            if (callRecovery != null){
                isCallRecovery = true;
            }

            int callStatus = ((Integer) callStatusObj).intValue();

            if (isCallRecovery || callStatus == 2){
                Object agentLogin = workItem.getParameter("epnyParam_Agent_User_ID");
                DeviceState dnState = (DeviceState) data.getData(agentLogin,"Device_State");
                if (dnState != null){
                    String callID = workItem.getStringParameter("epnyParam_Call_ID");

                    ArrayList callList = dnState.getCallIDs();
                    // The contains check prevents duplicate ringing events: a call already added
                    // by callOriginated or by an earlier delivered event raises no second ringing,
                    // and a new ID is added before its ringing event is forwarded.
                    if (!callList.contains(callID)){
                        dnState.addCallID(callID);
                        // Forward workItem to epnyCallRinging
                        CtiWorkItem newItem = data.createWorkItem("epnyCallRinging");
                        newItem.copyParameters(workItem,_keysToCopy);
                        data.forwardWorkItem(newItem);
                    }
                }
            }
        } catch(Throwable boo) {
            _log.error(
                new EpiException(
                    "EXP_ICM_BHVR_ON_CALL_DELIVERED",
                    "Exception in BhvrCreateCallEvent.callDelivered",
                    boo
                )
            );
        } //endcatch

        // Return status value
        return retV;
    } //end callDelivered

    /**
     * static Logger instance
     */
    static private ILoggerCategory _log = LoggerFactory.getInstance(BhvrICMCallEvent.class);

}
