package com.quaretec.shr.cti.middleware.genesysail.base.provider;

import com.quaretec.shr.cti.util.CtiGenericParamsImpl;
import com.quaretec.shr.cti.util.CtiWorkItem;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.genesyslab.ail.Place;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * Holds the state of an agent for the Genesys AIL provider, including its calls
 * and pending work items.
 */
public class GenesysAilAgent extends CtiGenericParamsImpl implements Serializable
{
    /*
    *   Data
    */
    public String _agentID = null;
    public String _agentUserID = null;
    public String _agentPassword = null;
    public String _skillGroup = null;
    public String _dn = null;
    /**
     * Keyed by call ID and holding GenesysAilCall values. The map is created in the constructor,
     * so it is never null on a newly built agent.
     */
    public HashMap _callList = null;
    /**
     * Keyed by call ID and holding CtiWorkItem values. Like _callList, it is created in the
     * constructor.
     */
    public HashMap _pendingItems = null;
    public boolean _isLogin = false;
    public boolean _isRegistered = false;
    public boolean _isPickup = false;

    /**
     * The Place associated with this agent. It is transient and is not kept
     * across serialization.
     */
    public transient Place _myPlace = null;

    /*
    *   Journaling will not work if we allow the following persistant object
    *   to be journaled and then restored.  Therefore it's use must be
    *   careful.
    */
    protected transient GenesysAilAgentListener _listener = null;

    /*
    *   Logging data
    */
    private static ILoggerCategory _log = LoggerFactory.getInstance(
            GenesysAilAgent.class);

    /**
     * Constructor
     */
    public GenesysAilAgent()
    {
        super();
        _listener = null;
        _callList = new HashMap();
        _pendingItems = new HashMap();
    }

    /**
     * Retrieve the GenesysAilCall object named by 'inCallID'
     * @param inCallID name of the call to be retrieved
     * @return a GenesysAilCall object
     */
    public GenesysAilCall getCall(String inCallID)
    {
        // Returns null for an unknown ID. A null ID is a legal HashMap key.
        return (GenesysAilCall) _callList.get(inCallID);
    }

    /**
     * Get the CallID of the activate call ( the one in state "active" ) Null will
     * be returned if there is no active call.
     * @return CallID of the active call.
     */
    public String getActiveCallID()
    {
        String lCallID = null;
        GenesysAilCall lCall = null;
        Set lSet = _callList.keySet();
        // With no calls there can be no active call, so null is returned.
        if(lSet.size() == 0)
        {
            return lCallID;
        }
        Iterator lIter = lSet.iterator();
        // HashMap iteration order is unspecified, so if several calls are in state "active", any
        // one of them may be returned. Every stored call and its _callState must be non-null, or
        // this loop throws.
        while(lIter.hasNext())
        {
            lCallID = (String) lIter.next();
            lCall = getCall(lCallID);

            if(lCall._callState.equals("active"))
            {
                return lCallID;
            }
        }
        return null;
    }

    /**
     * Register the incoming GenesysAilCall object named by inCallID.
     * @param inCallID name of the call to be added
     * @param inCall GenesysAilCall that will be added
     */
    public void setCall(String inCallID,
                        GenesysAilCall inCall)
    {
        // Replaces any call already stored under the same ID.
        _callList.put(inCallID, inCall);
    }

    /**
     * Remove the GenesysAilCall object named by inCallID.
     *
     * @param inCallID name of the call to be removed
     */
    public void removeCall(String inCallID)
    {
        // Removing an ID that is not present does nothing.
        _callList.remove(inCallID);
    }

    /**
     * Returns the pending work item with key inCallID.
     *
     * @param inCallID key of the pending work item.
     * @return the pending work item, or null if there is none.
     */
    public CtiWorkItem getPendingItem(String inCallID)
    {
        return (CtiWorkItem) _pendingItems.get(inCallID);
    }

    /**
     * Sets the pending work item with key inCallID.
     * @param inCallID key of the pending worked item.
     * @param inItem pending worked item.
     */
    public void setPendingItem(String inCallID,
                               CtiWorkItem inItem)
    {
        // Replaces any pending item already stored under the same ID.
        _pendingItems.put(inCallID, inItem);
    }

    /**
     * Removes the pending work item with key inCallID
     * @param inCallID key of the work item to be removed.
     */
    public void removePendingItem(String inCallID)
    {
        _pendingItems.remove(inCallID);
    }

    /**
     * Set the event listener for this GenesysAilAgent
     * @param inListener event listener to be set
     */
    public void setListener(GenesysAilAgentListener inListener,
                            GenesysAilDataAccess inGenesysAilDataAccess)
     {
         //
         // First, if we have an old listener, use the data access
         // to remove it.
         //
         if (null != _listener)
         {
             // The data access is only used when an old listener exists, so it may be null when
             // none is set. Removal is requested before the field is overwritten, because after
             // that assignment the old listener is no longer reachable from this agent.
             inGenesysAilDataAccess.removeListener(_listener);

             //
             // Holding an old listener here is unexpected, so log a
             // warning and proceed.
             //
             _log.warn("LOG_CTI_AIL_AGENT_SETLISTENER_REMOVED_OLD_ONE",
                       "GenesysAilAgent removed unexpected old listener, prior to setting new listener (listener:agentUserID,agentID,placeName) ({0},{1},{2})",
                       SuggestedCategory.CTI,
                       _listener.getAgentUserID(),
                       _listener.getAgentID(),
                       _listener.getPlaceName());
         }

         //
         // Set the new listener
         //
         _listener = inListener;
    }

    /**
     * Return the event listener for this GenesysAilAgent
     * @return The GenesysAilAgentListener
     */
    public GenesysAilAgentListener getListener()
    {
        // Null after deserialization, because _listener is transient.
        return _listener;
    }

    /**
     * Override of CtiGenericParamsImpl.setParameter().  This implementation
     * will ensure that a non-null value that is set as a paramter is serializeable.
     *
     * @param key Object
     * @param value Object
     */
     public void setParameter(Object key, Object value)
     {
         //
         // Check to make sure value is serializeable ...
         //
         if ((null != value) && (!(value instanceof Serializable)))
         {
             //
             // Don't throw an exception here, just log an error message.
             //
             _log.error("LOG_CTI_SETPARAMETER_NOT_SERIALIZEABLE",
                        "Non-null value is not serializeable (key) ({0})",
                        SuggestedCategory.CTI,
                        ((null != key) ?
                         (key.toString()) :
                         (null)));
         }
         //
         // ... else, use the method of our base class to set the
         //     parameter
         else
         {
            // Only null and Serializable values reach the base class. A non-serializable value is
            // logged and dropped, so any earlier value under that key stays as it was.
            super.setParameter(key, value);
         }
     }

     /**
      * Override of CtiGenericParamsImpl.setParameterIfNotNull().  This implementation
      * will ensure that a non-null value that is set as a paramter is serializeable.
      *
      * @param key Object
      * @param value Object
      */
      public void setParameterIfNotNull(Object key, Object value)
      {
          //
          // Check to make sure value is serializeable ...
          //
          if ((null != value) && (!(value instanceof Serializable)))
          {
              //
              // Don't throw an exception here, just log an error message.
              //
              _log.error("LOG_CTI_SETPARAMETERIFNOTNULL_NOT_SERIALIZEABLE",
                         "Non-null value is not serializeable (key) ({0})",
                         SuggestedCategory.CTI,
                         ((null != key) ?
                          (key.toString()) :
                          (null)));
          }
          //
          // ... else, use the method of our base class to set the
          //     parameter
          else
          {
             // Same rule as setParameter: a non-serializable value is only logged, never stored.
             super.setParameterIfNotNull(key, value);
          }
      }


}
