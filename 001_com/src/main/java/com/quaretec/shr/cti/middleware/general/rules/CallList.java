package com.quaretec.shr.cti.middleware.general.rules;

import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.io.Serializable;
import java.util.Vector;

/**
 * Holds call objects in insertion order, so the last element is the most recently added. Lookups
 * are linear scans over the Vector.
 */
public class CallList implements Serializable
{
    // holds all CallObjects for given call.
    private Vector  _callList;
    private static  ILoggerCategory _log = LoggerFactory.getInstance(CallList.class);

    public CallList()
    {
        _callList = new Vector();
    }

    /*******************************************************************
    * getCallObjectFromCallID
    *
    * Return a call handle using the given call ID as the key.  A
    * <code>null</code> value is returned if the no call is found
    * based on the given call ID.
    *
    * @param       inCallID key used to store the call object
    * @return      CtiCallObject Object containing the call data or
    *              <code>null</code> if no call is found.
    *********************************************************************/
    public CtiCallObject getCallObjectFromCallID(String  inCallID)
    {
        for(int i = 0; i < _callList.size(); i++)
        {
            CtiCallObject lCall = (CtiCallObject)_callList.elementAt(i);

            // inCallID must not be null, since equals is called on it. If several objects share a
            // call ID, the earliest added one is returned.
            if(inCallID.equals(lCall.getCallID()))
            {
                return lCall;
            }
        }

        return null;
    }

    /*******************************************************************
    * getCallObjectFromApplicationID
    *
    * Return a call handle using the application handle as the key.  A
    * <code>null</code> value is returned if the no call is found
    * based on the given application handle.
    *
    * @param       inAppID key used to store the call object
    * @return      CtiCallObject Object containing the call data or
    *              <code>null</code> if no call is found.
    *********************************************************************/
    public CtiCallObject getCallObjectFromApplicationID(GUID inAppID)
    {
        for(int i = 0; i < _callList.size(); i++)
        {
            CtiCallObject lCall = (CtiCallObject)_callList.elementAt(i);
            // inAppID must not be null. It is compared with GUID.equals against each application
            // handle.
            if(inAppID.equals(lCall.getApplicationHandle()))
                return lCall;
        }

        return null;
    }

    /*******************************************************************
    * getLastCallObject
    *
    * Return a call handle using the last call activity.
    *
    * @return      CtiCallObject Object containing the call data or
    *              <code>null</code> if there is not call activity
	*              associated to the agent.
    *********************************************************************/

    public CtiCallObject getLastCallObject() {
        CtiCallObject lCall = null;

        if (!_callList.isEmpty()) {
            // The last element is the call most recently added, because setCallObject appends.
            lCall = (CtiCallObject)_callList.lastElement();
        }
		return lCall;
	}

    /*******************************************************************
    * setCallObject
    *
    * This function will put a CtiCallObject into the CallList.
    *
    * @param  inCall Object containing the call data.
    * @return false if the call object cannot be added to this
    *         CallList object.
    ********************************************************************/
    public boolean setCallObject(CtiCallObject inCall)
    {
        boolean lRetVal = false;

        if (inCall == null)
        {
            _log.error("LOG_CTI_INVALID_PARAMETER",
                       "Invalid parameter in setCallObject",
                        SuggestedCategory.CTI
            );
            return lRetVal;
        }

        // No duplicate check is made, so the same call ID can be added twice. Lookups then find
        // the earlier entry.
        lRetVal = _callList.add(inCall);
        if (lRetVal == false)
        {
            _log.error("LOG_CTI_FAILED_TO_INSERT_CALL",
                       "Failed to insert call into the Call Map - CallID{0}",
                        SuggestedCategory.CTI,
                        inCall.getCallID()
            );
            lRetVal = false;
        }
        return lRetVal;
    }

    /*******************************************************************
    * removeCallObject
    *
    * This function will remove the CtiCallObject with the given call ID
    * from the CallList.
    *
    * @param  inCallID call ID of the call object to remove.
    * @return true if a call object was removed.
    *********************************************************************/
    public boolean removeCallObject(String inCallID) {
        // A null ID removes nothing.
        if (inCallID == null) {
            return false;
        }

        CtiCallObject lCall = null;

        // Only the first object with a matching call ID is removed. Returning right after
        // removeElementAt keeps the index loop from skipping elements.
        for (int i = 0; i < _callList.size(); i++) {
            lCall = (CtiCallObject) _callList.elementAt(i);

            _log.debug("LOG_CTI_COMPARING_CALLIDS_BEFORE_REMOVING_CALL_OBJECT",
                       "Comparing callIDs before removing call object (callIDToRemove,currentCallObjectCallID) ({0},{1})",
                       SuggestedCategory.CTI,
                       inCallID, lCall.getCallID());

            if (inCallID.equals(lCall.getCallID())) {
                _log.info("LOG_CTI_REMOVING_CALL_OBJECT","Removing call Object CallID ({0})",
                                  SuggestedCategory.CTI,
                                  inCallID);
                _callList.removeElementAt(i);
                return true;
            }
        }

        return false;
    }

    /**
    * Accessor method for retrieving the vector of calls.
    *
    * @return object vector containing all calls.
    */
    public Vector getCallObjects()
    {
        // Returns the live Vector, not a copy, so changes made through it alter this list.
        return _callList;
    }
}
