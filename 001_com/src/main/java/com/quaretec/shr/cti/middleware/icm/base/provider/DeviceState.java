/*
 * Keeps the per-device state of an agent: the agent's IDs and password, the instrument, the split,
 * the IDs of the held, other held, consult and dead consult calls, and which kind of call is
 * awaited. Three collections keyed by call ID sit beside these fields: the list of current call
 * IDs, a map from a new call ID to the one it replaced, and the work item parked for each call.
 * Every method is a plain read or write of one field or collection, with no checks and no
 * synchronization.
 */
package com.quaretec.shr.cti.middleware.icm.base.provider;

import com.quaretec.shr.cti.util.CtiWorkItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class DeviceState implements Serializable
{
    private String _agentID;
    private String _agentUserID;
    private Object _password;
    private String _instrumentID;
    private String _split;
    private String _heldCallID;
    private String _consultCallID;
    private String _otherHeldCallID;
    private String _deadConsultCallID;
    /**
     * The list keeps duplicates, and removeCallID drops only the first equal entry, so an ID added
     * twice is still listed after one removal.
     */
    private ArrayList _callIDs = new ArrayList(); //call IDs
    /**
     * When a new ID is added a second time, the old ID stored for it is replaced. findCallUpdate
     * returns null for an ID that was never added.
     */
    private HashMap _callIDUpdates = new HashMap(); //maps new call IDs to the old ones
    private HashMap _parkedItems = new HashMap(); //work items parked per call id
    
    /**
     * Starts at CALL_NONE. The setter stores any int without checking it against the CALL_
     * constants.
     */
    private int _awaitingCall =-1 ;
    
    public void setAwaitingCall(int inVal) { _awaitingCall = inVal; }
    public int getAwaitingCall() { return _awaitingCall; }
    
    public static final int CALL_NONE = -1, CALL_CONSULT = 0, CALL_TRANSFER = 1, CALL_CONFERENCE = 2;
    
    public void setConsultCallID(String inCallID) { _consultCallID = inCallID; }
    public String getConsultCallID() { return _consultCallID; }

    public void setDeadConsultCallID(String inCallID) { _deadConsultCallID = inCallID; }
    public String getDeadConsultCallID() { return _deadConsultCallID; }

    public void setHeldCallID(String inCallID) { _heldCallID = inCallID; }
    public String getHeldCallID() { return _heldCallID; }

    public void setOtherHeldCallID(String inCallID) { _otherHeldCallID = inCallID; }
    public String getOtherHeldCallID() { return _otherHeldCallID; }


    public void setSplit(String inSplit) { _split = inSplit; }
    public String getSplit() { return _split; }
    public void setAgentID(String inAgentID) { _agentID = inAgentID; }
    public String getAgentID() { return _agentID; }
    public String getAgentUserID() { return _agentUserID; }
    public void setAgentUserID(String agentUserID){ _agentUserID = agentUserID; }
    public String getInstrumentID() { return _instrumentID; }
    public void setInstrumentID(String _instrumentid) { _instrumentID = _instrumentid; }
    public Object getPassword() { return _password; }
    public void setPassword(Object _password) { this._password = _password; }
    
    public void addCallUpdate(Object newID, Object oldID){
        _callIDUpdates.put(newID,oldID);
    }
    public Object findCallUpdate(Object callID){
        return _callIDUpdates.get(callID);
    }
    public void removeCallUpdate(Object callID){
        _callIDUpdates.remove(callID);
    }
    
    /**
     * Only one item is kept per call ID, so parking again under the same ID replaces the earlier
     * item.
     */
    public void parkWorkItem(Object callID, CtiWorkItem wItem){
        _parkedItems.put(callID, wItem);
    }
    public CtiWorkItem findWorkItem(Object callID){
        return (CtiWorkItem)_parkedItems.get(callID);
    }
    public void removeWorkItem(Object callID){
        _parkedItems.remove(callID);
    }
    
    public void addCallID(Object callID){
        _callIDs.add(callID);
    }
    /**
     * Returns the internal list itself, so any change the caller makes alters this state.
     */
    public ArrayList getCallIDs(){
        return _callIDs;
    }
    public void removeCallID(Object callID){
        _callIDs.remove(callID);
    }
    
}
