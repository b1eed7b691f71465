package com.quaretec.shr.cti.util;

import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * This is a class that keeps the persistent data cached in the Agent Manager.
 * It doesn't get the data from and put the data to the Agent State Server
 * directly. In other words, this class is just a placeholder of data, it's
 * assistant of the AgentSetMgr. If AgentSetMgr doesn't have
 * this assistant, it has to manage the data directly.
 * 
 * Updates are skipped if data had not changed.
 */

public class AgentState {

/**
 * Logging here goes through categories keyed by message identifiers; the free text is only the
 * default wording.
 */
private static ILoggerCategory _log = LoggerFactory.getInstance(AgentState.class);
    
    // Data that was put in this object by manager.
    private HashMap _data = new HashMap();
    
    // Custom serialized versions of data objects that were put in this
    // object by manager. Used to skip updates if data had not changed.
    private HashMap _serData = new HashMap();

    private Serializer _serializer = null;

    public AgentState() {
        try {
            _serializer = new Serializer();
        } catch (Throwable boo) {

        }
    }

    /**
     * Set the named data for the agent.
     * 
     * @param dataAsso
     *            String. Name of the data.
     * @param data
     *            Object. The data.
     */
    public void setData(String dataAsso, Object data) {
        // Only the reference is stored. Changes are found later, when prepareUpdates serializes
        // every entry again, so an object changed in place after this call is still picked up.
        _data.put(dataAsso, data);
    }

    /**
     * Get the named data of the agent.
     * 
     * @param dataAsso
     *            String. Name of the data.
     * @throws EpiException
     * @return Object
     */
    public Object getData(String dataAsso) throws EpiException {
        return _data.get(dataAsso);
    }

    /**
     * Serialize all the data into a Map so that user could use Map related API
     * to send the data to the ASS.
     * 
     * @return Map. Updates.
     * @throws EpiException
     */
    public Map prepareUpdates() throws EpiException {
        // Create and return a map structure from all of the data objects.
        Map retV = new HashMap();

        try {

            Set mapSet = _data.entrySet();
            if (mapSet != null) {
                Iterator mapIter = mapSet.iterator();
                while (mapIter.hasNext()) {
                    Map.Entry entry = (Map.Entry) mapIter.next();
                    // _serData holds the bytes last returned by prepareUpdates or loaded by
                    // createFromMap. A key with no bytes there has never been sent, so it always
                    // goes into the update.
                    byte[] oldSerValue = (byte[]) _serData.get(entry.getKey());
                    byte[] newSerValue = _serializer
                            .objectToByteArray(entry.getValue());

                    // An entry is sent only when its bytes differ from the last ones recorded or
                    // nothing was recorded. Unchanged data gives an empty map.
                    boolean addUpdate = false;
                    
                    if ( oldSerValue != null ) {
                        // It could be that serialization is not stable and these 
                        // two arrays are different.
                        if ( !Arrays.equals(newSerValue, oldSerValue) ) {
                            addUpdate = true;                            
                        }
                    } else {
                        addUpdate = true;
                    }                    
                    
                    if ( addUpdate ) {
                        // A null value marks the data for removal.
                        if ( newSerValue != null ) {
                            _log.debug("LOG_CTI_AGENT_STATE_PREPAREUPDATES_ADDED", 
                                    "Data structure is added to the update (name)({0})", SuggestedCategory.CTI, entry.getKey());    
                        } else {
                            _log.debug("LOG_CTI_AGENT_STATE_PREPAREUPDATES_ADDED_NULLVALUE_FOR_REMOVAL", 
                                    "Data structure with null value for removal is added to the update (name)({0})", SuggestedCategory.CTI, entry.getKey());    
                        }                        
                        
                        // A null value is kept in the map so the receiver sees that the data is to
                        // be removed.
                        retV.put(entry.getKey(), newSerValue);
                        
                        // The new bytes are recorded before the caller sends the map, so if
                        // sending fails, unchanged data is not offered again. A null recorded here
                        // reads back as absent, so null entries are resent on every call.
                        _serData.put(entry.getKey(), newSerValue);
                    }
                }
            }
        } catch (Throwable boo) {
            // Entries handled before the failure have already updated _serData, even though their
            // partial map is thrown away.
            throw new EpiException("EXP_CTI_AGENTSTATE_PREPAREUPDATES",
                    "Exception !", boo);
        }

        return retV;
    }

    /**
     * Adjust the data based on the map that was passed from the ASS. Should be
     * package protected
     * 
     * @param updates
     *            Map
     * @throws EpiException
     */
    void createFromMap(Map updates) throws EpiException {
        try {
            // Both maps are rebuilt from the update alone. A null or empty map leaves the agent
            // with no data.
            _data.clear();
            _serData.clear();

            Set mapSet = null;
            if (updates != null) {
                mapSet = updates.entrySet();
            }
                        
            if (mapSet != null) {
                Iterator mapIter = mapSet.iterator();
                while (mapIter.hasNext()) {
                    Map.Entry entry = (Map.Entry) mapIter.next();
                    
                    // Null values and values that are not byte[] are skipped, as are values that
                    // deserialize to null. These keys then exist in neither map.
                    if ( entry != null && entry.getValue() != null && entry.getValue() instanceof byte[] ) {
                        byte[] serValue = (byte[] ) entry.getValue();                            
                        Object value = _serializer.byteArrayToObject(serValue);
                                                                        
                        if ( value != null ) {
                            _data.put(entry.getKey(), value);
                            // The received bytes become the baseline, so the next prepareUpdates
                            // sends this entry only if it serializes differently.
                            _serData.put(entry.getKey(), serValue);
                        }                    
                    }
                    
                }
            }
        } catch (Throwable boo) {
            throw new EpiException("EXP_CTI_AGENTSTATE_CREATEFROMMAP",
                    "Exception !", boo);
        }

    }
}
