/*
 * Holds the data for one call: public fields for its IDs, type, state, other party and a
 * pending-check flag, plus a short history of string entries kept in a Vector with a position
 * counter. addHistory writes at the counter and advances it, going back to position 0 once
 * HISTORY_MAX entries are reached, and getPreviousHistory reads the entry just before the counter.
 */
package com.quaretec.shr.cti.middleware.avaya.provider;

import java.io.Serializable;
import java.util.Vector;

/**
 * 
 * AvayaCall
 * 
 */
public class AvayaCall implements Serializable {

    public String _callID          = null;
    public String _callType        = null;
    public String _callState       = null;
    public String _otherCallID     = null;
    public String _otherParty      = null;    	
    public boolean _checkPending = false;
    private Vector _callHistory;
    private int _historyIndex = 0;
    public static final int HISTORY_MAX = 5;
	
    //-------------------------------------------------------------
    // AvayaCall
    //-------------------------------------------------------------
    public AvayaCall() {
        _callID          = null;
        _callType        = null;
        _callState       = null;
        _otherCallID     = null;
        _otherParty      = null;    	
        _checkPending = false;
		_historyIndex = 0;
		// The capacity of HISTORY_MAX only sizes the Vector at the start; it does not limit how
		// many entries it can hold.
		_callHistory = new Vector(HISTORY_MAX);
    }

    //-------------------------------------------------------------
    // addHistory
    //-------------------------------------------------------------
    public void addHistory(String inType) {
		// below HISTORY_MAX, add at the current index
		if (_historyIndex < HISTORY_MAX) {
			_callHistory.add(_historyIndex, inType);
			_historyIndex++;
		}
		// once it reaches HISTORY_MAX, start again from the first index
		else {
			// Vector.add(index, element) inserts and shifts the later entries up, so the older
			// entries stay in the Vector rather than being replaced. Trace: five calls fill
			// positions 0 to 4 and leave the counter at 5; the sixth inserts at 0 and sets the
			// counter to 1, so getPreviousHistory then returns that sixth entry.
			_callHistory.add(0, inType);
			_historyIndex = 1;
		}
    }
	
    //-------------------------------------------------------------
    // getPreviousHistory
    //-------------------------------------------------------------
    public String getPreviousHistory() {
        // Needs at least one addHistory first, because with the counter at 0 this reads position
        // -1 and Vector throws ArrayIndexOutOfBoundsException.
        return (String)_callHistory.get(_historyIndex - 1);
    }
    
    //-------------------------------------------------------------
    // getHistory
    //-------------------------------------------------------------
    public String getHistory(int inIndex) {
        return (String)_callHistory.get(inIndex);
    }
	
    //-------------------------------------------------------------
    // getCurrentHistoryIndex
    //-------------------------------------------------------------
    public int getCurrentHistoryIndex() {
        return _historyIndex;
    }	
}
