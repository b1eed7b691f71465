package com.quaretec.shr.pimsync.pimsynclogic;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.QueryHelper;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.pimsync.bio.PIMSyncUserItemBio;
import com.quaretec.shr.sf.util.UserDataBio;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;

public abstract class PIMSyncLogicBase implements PIMSyncLogic {
    protected String _intBioType;
    protected String _extBioType;
    
    protected HashMap _sessionProperties;
    protected UserDataBio _userDataHelper;
    private static ILoggerCategory _log = LoggerFactory.getInstance(PIMSyncLogicBase.class);
    public static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    
    // map is: key=ecs.connector.uri, value: Integer=clock_skew
    protected static HashMap serverSkewTimeCache = new HashMap();
    
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // INITIALIZE METHODS                                                                                           // 
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    
    /**
     * This method is called to allow the logic implementation to initialize any 
     * non-static state prior to the synchronization being performed.
     * @param intUOW  The internal UOW, such as a database UOW.
     * @param extUOW  The external UOW, such as an Exchange UOW.
     * @param sessionProperties session properties such as which collaboration
     */    
    public void beginPIMSync(UnitOfWork intUOW, UnitOfWork extUOW, HashMap sessionProperties) throws EpiException {
        // The caller's map is kept by reference, so endPIMSync clearing it also empties the map
        // the caller passed in.
        _sessionProperties = sessionProperties;
        // These are read once here, so later changes to these session properties are not seen by
        // this instance.
        _intBioType = getStringSessionProperty("int_bio_type");
        _extBioType = getStringSessionProperty("ext_bio_type");
        _userDataHelper = (UserDataBio)getSessionProperty("user_data_helper");
    }
    
    
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // SYNC METHODS                                                                                                 // 
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    
    public Object getSessionProperty(String propertyName) {
        // beginPIMSync must have run first, since the map is only set there.
        return _sessionProperties.get(propertyName);
    }

    public void setSessionProperty(String propertyName, Object value) {
        _sessionProperties.put(propertyName, value);
    }

    
    protected String getStringSessionProperty(String propertyName) {
        // The property must hold a String or be absent; any other type fails the cast.
        return (String) getSessionProperty(propertyName);
    }

    
    /**
     * Construct list of internal bios of type defined by collaboration mapping.
     * @return list of internal bios
     */
    public BioCollection getIntBios(UnitOfWork intUOW) throws EpiException {
        // get the internal bio type we are retrieving
        BioType bioType = Metadata.getInstance().getBioType(_intBioType);
        // Items are tied to the internal bio type through the record set name stored in
        // related_tbl_name.
        String intRecordSetName = bioType.getPrimaryKeyRecordSetType().getRecordSetName(); 

        // get PIMSyncUserID
        Object pimSyncUserID = getSessionProperty("PIMSyncUserID");
        
        // e_pimsync_user_item.e_pimsync_user_id = pimSyncUserID
        // e_pimsync_user_item.related_tbl_name = intRecordSetName
        // e_pimsync_user_item.pimsync_state != PIMSYNC_STATE_DELETED
        StringBuffer queryStringBuffer = new StringBuffer(128);
        queryStringBuffer.append("e_pimsync_user_item.e_pimsync_user_id = '" + pimSyncUserID + "'");
        queryStringBuffer.append(" and e_pimsync_user_item.related_tbl_name = '" + intRecordSetName + "'");
        queryStringBuffer.append(" and e_pimsync_user_item.pimsync_state != " + PIMSyncUserItemBio.PIMSYNC_STATE_DELETED);
        
        // A null timestamp means a full sync with no date restriction.
        Calendar lastIncrSyncTime = (Calendar) getSessionProperty("incr_sync_timestamp");
        BioCollection newItemUserBios;
        if (lastIncrSyncTime != null) {
            // we only process recently modified items in an incremental sync
            // ie. e_pimsync_user_item.pimsync_modification_date > lastIncrSyncTime
            queryStringBuffer.append(" and e_pimsync_user_item.pimsync_modification_date > " + QueryHelper.getDateString(lastIncrSyncTime));
        } 

        // apply the optional filter on the internal bios
        appendQueryFilter(queryStringBuffer, getStringSessionProperty("get_int_bios_filter"));

        // Query Int UserItemBios
        _log.debug("LOG_PIMSYNC_GET_INT_BIOS_QUERY", "Query Int Bios = {0}", 0L, queryStringBuffer);
        // This returns e_pimsync_user_item bios, not bios of the internal type itself.
        newItemUserBios = intUOW.findByQuery(new Query("e_pimsync_user_item", queryStringBuffer.toString(), null));
        return newItemUserBios;
        
    }
    
    
    /**
     * This method is called to retrieve the newly created intBio by going through the PIMSyncUserItem Bio where the intBio
     * is contained inside.  The intBio in this case doesn't necessarily have the e_pimsync_user relationship set.
     * @param intUOW  Internal unit of work.
     * @param extBio  The external Bio.
     * @return  The internal user item bio WITHOUT an attached internal bio.
     */    
    public Bio fetchIntUserItemFromExt(UnitOfWork intUOW, Bio extBio) throws EpiException {
        String extAKAttribute = getStringSessionProperty("ext_ak_attribute");
        Object pimSyncUserID = getSessionProperty("PIMSyncUserID");
        
        extBio.getUnitOfWork(); 
        
        // get extAK
        String extAKValue = (String) extBio.get(extAKAttribute);
        
        // query for matching e_pimsync_user_item based on extAKValue and pimSyncUserID;
        // an extAKValue containing quote or escape characters is not put into the query
        // text, the matching item is then picked out by the compare below
        String queryString = "e_pimsync_user_item.e_pimsync_user_id = '" + pimSyncUserID + "'";
        // A value with a quote or backslash drops the external_ak condition, so the query returns
        // every item of this user and the loop below selects the match.
        if (extAKValue == null || (extAKValue.indexOf('\'') < 0 && extAKValue.indexOf('\\') < 0)) {
            queryString = "e_pimsync_user_item.external_ak = '" + extAKValue + "'"
                    + " and " + queryString;
        }
        BioCollection coll = intUOW.findByQuery(new Query("e_pimsync_user_item", queryString, null));
        // In case the query returns the wrong record (i.e. extAkValue = a%), we will do
        // some bogus compare here to verify.  (needed for Exchange extAK, which is
        // changed a lot)
        for (int i = 0; i < coll.size(); i++) {
            Bio intUserItemBio = coll.elementAt(i);
            String intExtAK = (String) intUserItemBio.get("external_ak");
            // This is an exact, case-sensitive match, and the first matching item is returned.
            if (extAKValue.equals(intExtAK)) {
                return intUserItemBio;
            }
        }
        // none found
        return null;
    }

    
    /**
     * Method to call when a conflict is detected between an intBio and extBio 
     * (or in other words, the pimsync_modification_dates differ between the two bios.)
     * @param intUserItemBio  The internal user item bio, attached to the internal bio, that represents the intBio.
     * @param intBio  The internal bio
     * @param extBio  The external bio.
     * @return  The internal bio or external bio, whichever "wins."  The bio returned
     *          should be the exact bio with the edited fields.
     */    
    public Bio conflictResolution(Bio intUserItemBio, Bio intBio, Bio extBio) throws EpiException {

        int equalTimeWindow = 20; //seconds
        Bio winnerBio = null;
        Calendar extLastModified = (Calendar) extBio.get("pimsync_modification_date");
        Calendar intLastModified = (Calendar) intUserItemBio.get("pimsync_modification_date");
        
        // get clock skew and adjust external date accordingly
        Integer clockSkew = (Integer)getSessionProperty("clock_skew");
        // setClockSkew must have run in this session, because the external time cannot be compared
        // without it.
        if (clockSkew == null) {
            throw new EpiException("EXP_PIMSYNC_CLOCK_SKEW_NOT_SET", "Clock Skew was not set", 0L);
        }
        int clockSkewInt  = clockSkew.intValue();
        Calendar extLastModifiedUnskewed = (Calendar)extLastModified.clone();
        // The skew is external minus internal time, so subtracting it moves the external date onto
        // the internal clock. Example: a skew of 30 and an external time of 12:00:40 give
        // 12:00:10.
        extLastModifiedUnskewed.add(Calendar.SECOND, -clockSkewInt);
        
        // for debugging purposes
        extLastModifiedUnskewed.getTime();
        
        // begin logic
        Calendar extCompTime = (Calendar) extLastModifiedUnskewed.clone();
        // The 20 second window is centred on the external time: the comparison point starts 10
        // seconds before it and moves to 10 seconds after it below. Example: external time
        // 12:00:10 on the internal clock gives a window of 12:00:00 to 12:00:20.
        extCompTime.add(Calendar.SECOND, -equalTimeWindow/2);
        
        // for debugging purposes
        extCompTime.getTime();
        
        // verify intLastModified is sufficiently before or after extLastModified
        // before -> extBio
        if (extCompTime.after(intLastModified)) {
            // The internal modification is more than 10 seconds older than the external one. For
            // example, with an internal time of 11:59:59 against a window starting at 12:00:00,
            // the external bio wins.
            winnerBio = extBio;
        } else {
            extCompTime.add(Calendar.SECOND, equalTimeWindow);
            
            // for debugging purposes
            extCompTime.getTime();
            
            // The internal modification is more than 10 seconds newer, so the internal bio wins. A
            // time inside the window, boundaries included, leaves the winner null.
            if (extCompTime.before(intLastModified)) {
                winnerBio = intBio;
            }
        }
        
        // The message is logged at info level, but only when debug is enabled.
        if (_log.isDebugEnabled()) {
            String extDateStr = simpleDateFormat.format(extLastModifiedUnskewed.getTime());
            String intDateStr = simpleDateFormat.format(intLastModified.getTime());
            
            // get difference in seconds between two dates, truncated to whole seconds
            long diff = (extLastModifiedUnskewed.getTime().getTime() - intLastModified.getTime().getTime()) / 1000L;
            _log.info("LOG_PIMSYNC_CONFLICT_RESOLUTION", "Conflict resolution with dates {2}extBio={0} {3}intBio={1} diff={4}", 0L, new Object[] { extDateStr, intDateStr, ((winnerBio == extBio) ? "*" : ""), ((winnerBio == intBio) ? "*" : ""),  new Long(diff) });
        }
        
        
        // Null means the two modification dates fall within the equal-time window, so no side was
        // picked.
        return winnerBio;
    }
    

    /**
     * This method is called to allow the logic implementation to perform post 
     * synchronization activities.  
     * @param intUOW  The internal UOW, such as a database UOW.
     * @param extUOW  The external UOW, such as an Exchange UOW.
     */
    public void endPIMSync(UnitOfWork intUOW, UnitOfWork extUOW) throws EpiException {
        // clear PIMSync session properties
        _sessionProperties.clear();
    }

    
    /**
     * Determines if the external bio is auxiliary or not.  Auxiliary records exist only in the
     * context of the external pim and have no intBio whatsoever.  An example of such a record
     * is a meeting notice, exclusive to Domino calendars.
     * @param extBio  The external Bio.
     * @return  True if the extBio is auxiliary; false otherwise.
     */    
    public boolean isAuxiliaryExternalObject(Bio extBio) throws EpiException {
        // By default no external bio is auxiliary.
        return false;
    }
    
    
    protected void setClockSkew(Calendar extCurrentTime) {
        // assume extCurrentTime is GMT time

        // get current server time (could be Windows, Linux, etc), ie. in GMT time
        Calendar now = new GregorianCalendar();

        // get difference in seconds between two dates, truncated to whole seconds
        long extTime = extCurrentTime.getTime().getTime();
        long intTime = now.getTime().getTime();
        long difference = extTime - intTime;
        // Whole seconds, truncated toward zero. For example, external time 1500 ms behind gives
        // -1.
        Integer clockSkew = new Integer((int) (difference/1000L));
        setSessionProperty("clock_skew", clockSkew);
        
        _log.info("LOG_PIMSYNC_SET_CLOCK_SKEW", "Set clock skew to be {0} sec", 0L, clockSkew);

        // save clockSkew for this ecs.connector.uri for pimsync_cycle use
        UserDataBio userDataHelper = (UserDataBio)getSessionProperty("user_data_helper");
        if (userDataHelper != null) {
            String ecsConnectorURI = userDataHelper.getPreference("pimsync_ecs_connector_uri");
            // The cache is static and shared by every instance, so a later session for the same
            // connector URI can reuse this skew.
            serverSkewTimeCache.put(ecsConnectorURI, clockSkew);
        }
    }
    
    /**
     * Returns a given pimsync user preference (typically from collaboration
     * mapping XML file user_prefs section). 
     * 
     * @return String  PIMSync pref value
     */
    protected String getUserPref(String prefName) throws EpiException {
        // beginPIMSync must have set the helper first.
        return _userDataHelper.getPreference(prefName);
    }
    
    /**
     * Appends the given @filter to the query at provided @queryStringBuffer
     */
    protected void appendQueryFilter(StringBuffer queryStringBuffer, String queryFilter) {
        // A null or empty filter adds nothing, so the query never ends in a bare "and".
        if ((queryFilter != null) && (queryFilter.length() > 0)) {
            queryStringBuffer.append(" and ");
            queryStringBuffer.append(queryFilter);
        }
    }

    /**
     * Implements generic behavior of appending date check to external bio query 
     * filter, ie. we only process recently modified external bios in an 
     * incremental sync
     */
    protected void appendQueryForIncrSync(StringBuffer queryStringBuffer) throws EpiException {
        // ie. _extBioType.pimsync_modification_date > lastIncrSyncTime
        Calendar lastIncrSyncTime = (Calendar) getSessionProperty("incr_sync_timestamp");
        if (lastIncrSyncTime != null) {
            // skew time, from recieved skew or from cache skew
            // returned lastIncrSyncTime was in ecs server time, not client time
            Integer clockSkew = (Integer)getSessionProperty("clock_skew");
            // Skew is taken from the session first, then from the cache for this connector URI,
            // and is zero when neither has one.
            if (clockSkew == null) {
                UserDataBio userDataHelper = (UserDataBio)getSessionProperty("user_data_helper");
                String ecsConnectorURI = userDataHelper.getPreference("pimsync_ecs_connector_uri");
                clockSkew = (Integer)serverSkewTimeCache.get(ecsConnectorURI);
                if (clockSkew == null) {
                    clockSkew = new Integer(0);
                } else {
                    _log.info("LOG_USE_CACHE_CLOCK_SKEW", "Using cache clock skew value of {0}", 0L, clockSkew);
                }
            }
            int clockSkewInt  = clockSkew.intValue();
            // clone so the session's timestamp is not modified
            lastIncrSyncTime = (Calendar)lastIncrSyncTime.clone();
            // Adding the skew moves the internal timestamp onto the external clock, the reverse of
            // the shift in conflictResolution.
            lastIncrSyncTime.add(Calendar.SECOND, clockSkewInt);
            // query for ext bio created or modified after last incr sync
            appendQueryFilter(queryStringBuffer, _extBioType + ".pimsync_modification_date > " + QueryHelper.getDateString(lastIncrSyncTime));
        }
    }

}
