package com.quaretec.shr.cti.middleware.genesysail.base.provider;

import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.genesyslab.ail.InteractionVoice;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Helper class which holds the bulk of the data for a Genesys AIL call.  The
 * owning GenesysAilAgent object registers it by its call ID, and retrieves
 * it using that key.
 */
public class GenesysAilCall implements Serializable
{
    /*
    *   DATA
    */
    public String _callID = null;
    public String _callType = null;
    public String _callState = null;
    public String _otherCallID = null;
    public String _otherParty = null;
    public String _ani = null;
    public String _dnis = null;
    public boolean _checkPending = false;

    // History of call events
    private Vector _callHistory = null;
    private int _historyIndex = 0;
    /**
     * The history Vector is presized to this many entries. _historyIndex counts up to this value
     * and then restarts at 1.
     */
    public static final int HISTORY_MAX = 5;

    /*
    *   Logging data
    */
    private static ILoggerCategory _log = LoggerFactory.getInstance(
            GenesysAilCall.class);

    /**
     * Constructor
     */
    public GenesysAilCall()
    {
        super();
        _callID = null;
        _callType = null;
        _callState = null;
        _otherCallID = null;
        _otherParty = null;
        _checkPending = false;
        _historyIndex = 0;
        _callHistory = new Vector(HISTORY_MAX);
    }

    /**
     * Add an event to the call history
     *
     * @param inType - String identifying event type
     */
    public void addHistory(String inType)
    {
        // Until HISTORY_MAX events are recorded, each one goes into the next position. For
        // example, after five events _historyIndex is 5, so the sixth event is inserted at
        // position 0, shifting the earlier entries up, and the index becomes 1.
        if(_historyIndex < HISTORY_MAX)
        {
            _callHistory.add(_historyIndex, inType);
            _historyIndex++;
        }
        else
        {
            _callHistory.add(0, inType);
            _historyIndex = 1;
        }
    }

    /**
     * Get the previous event in the history as a String
     */
    public String getPreviousHistory()
    {
        // Throws ArrayIndexOutOfBoundsException if no event has been added yet, because the index
        // is then 0.
        return (String) _callHistory.get(_historyIndex - 1);
    }

    /**
     * Get the nth event in the history
     */
    public String getHistory(int inIndex)
    {
        // inIndex must be within the Vector's current size, or Vector.get throws.
        return (String) _callHistory.get(inIndex);
    }

    /**
     * Get the index following the latest event in the history
     */
    public int getCurrentHistoryIndex()
    {
        return _historyIndex;
    }

    /**
     * Utility method to retrieve AppData from an InteractionVoice
     * @param inVoiceInteraction interaction whose attached data is read
     * @return app data associated with the interaction, or null on failure
     */
    public static HashMap getAppData(InteractionVoice inVoiceInteraction)
    {
        // Stays null if anything below throws, including for a null interaction, so callers must
        // handle a null result.
        HashMap appData = null;
        try
        {
            //
            // Note that the InteractionVoice.getAttachedData() method returns a
            // Map object, which may or may not be a HashMap
            //
            Map attachedData = inVoiceInteraction.getAttachedData();
            if(attachedData == null)
            {
                _log.info("LOG_CTI_AIL_ATTACHED_DATA_NULL",
                          "Found that attached data Map is null. Will return new empty HashMap for app data (voiceInteraction:id,status) ({0},{1})",
                          SuggestedCategory.CTI,
                          inVoiceInteraction.getId(),
                          inVoiceInteraction.getStatus());
                // A missing map yields an empty HashMap rather than null, so this case can be told
                // apart from a failure.
                return new HashMap();
            }
            _log.info("LOG_CTI_AIL_ATTACHED_DATA_NONNULL",
                      "Found that attached data Map is non-null (voiceInteraction:id,status,attachedData) ({0},{1},{2})",
                      SuggestedCategory.CTI,
                      inVoiceInteraction.getId(),
                      inVoiceInteraction.getStatus(),
                      attachedData);
            if(attachedData instanceof HashMap)
            {
                // No copy is made here, so the returned map is the same object that
                // getAttachedData returned.
                appData = (HashMap) attachedData;
                _log.debug("LOG_CTI_AIL_ATTACHED_DATA_HASHMAP",
                           "Found that attached data Map is an instance of HashMap (appData) ({0})",
                           SuggestedCategory.CTI,
                           appData);
            }
            else
            {
                // Any other Map type is copied into a new HashMap to match the declared return
                // type.
                appData = new HashMap(attachedData);
                _log.debug("LOG_CTI_AIL_ATTACHED_DATA_NOT_HASHMAP",
                           "Found that attached data Map is not an instance of HashMap, will create new HashMap for app data based on Map (appData) ({0})",
                           SuggestedCategory.CTI,
                           appData);
            }
        }
        catch (Throwable ex)
        {
            // Catching Throwable routes errors as well as exceptions here. The failure is logged
            // as a warning and null is returned.
            _log.warn(new EpiException("EXP_CTI_AIL_ATTACHED_DATA",
                                       "Encountered an unexpected " +
                                       "exception while trying to get HashMap of app data from attached data Map",
                                       ex));
        }
        return (appData);
    }
}
