package com.quaretec.shr.pimsync.extensions;

import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.extensions.ExtensionBaseclass;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

/**
 * Class PIMSyncGeneralExtensionBase will wrap extensions which are not only used during
 * PIMSync. This class has the same concept as class PIMSyncExtensionBase.
 * Each event consist of a category and a code. The category for all these events
 * is CAT_PIMSYNC_EVENTS. The code is one of the within this module defined CODE_XXX value.
 * Depending on the event appropriate arguments will be added to the event.<br><br>
 *
 * The methods of the PIMSyncGeneralExtension are already implemented as a kind of wrapper and
 * for each of those methods we also defined the event they will react to.
 *
 * @see PIMSyncExtensionBase
 * @see PIMSyncLogic
 * @category Classes_Data_Sync
 */
public class PIMSyncGeneralExtensionBase extends ExtensionBaseclass
{
    protected static ILoggerCategory _log      = LoggerFactory.getInstance(PIMSyncGeneralExtensionBase.class);

    // -------------------------------------------------------------------------
    // CONSTANTS
    // -------------------------------------------------------------------------

    // Category of the PIMSync events
    public static final int CAT_PIMSYNC_EVENTS = 35;

    // Codes of the PIMSync events
    public static final int CODE_EVENT_ASSIGN_ITEM_TO_AGENT           = 100;
    /**
     * Both codes share category 35 with PIMSyncExtensionBase, whose codes run from 0 to 11, so
     * these start at 100 to stay apart.
     */
    public static final int CODE_EVENT_UPDATE_LAST_MODIFICATION_DATE  = 101;


    // -------------------------------------------------------------------------
    // METHODS
    // -------------------------------------------------------------------------

    /**
     * Default constructor.
     */
    public PIMSyncGeneralExtensionBase()
    {
        super();
    }

    /**
     * fireEvent calls the appropriate extension method responsible for the
     * given event and returns its result.
     *
     * @param category Category of the event.
     * @param code Code of the event.
     * @param parms parms passed between the caller and the called extension
     * @return the return code of the called extension method
     * @throws EpiException
     */
    public int fireEvent(int category, int code, Object[] parms)
            throws EpiException
    {
        // If this is a PIMSync event then let's fire it to the corresponding API call
        if ( category == CAT_PIMSYNC_EVENTS )
        {
            // Unlike PIMSyncExtensionBase there is no return slot: parms[0] is the bio reference
            // itself, and the callback's int is returned as the event result.
            switch ( code )
            {
                case CODE_EVENT_ASSIGN_ITEM_TO_AGENT:
                    // parms[1] is the previous owner's user id.
                    return assignItemToAgentMobile( (BioRef)parms[0], (String)parms[1] );

                case CODE_EVENT_UPDATE_LAST_MODIFICATION_DATE:
                    return updateLastModificationDate( (BioRef)parms[0] );

                default:
                    // Unknown codes in this category fall through to ExtensionBaseclass.
                    return super.fireEvent(category, code, parms);
            }
        }
        else
        {
            return super.fireEvent(category, code, parms);
        }
    }
    
    /**
     * Callback for the assign item to agent event.
     */
    protected int assignItemToAgentMobile( BioRef internalItemBioRef, String oldOwnerUserID )
    {
    	// The default callbacks only log and report 0. Subclasses override them to do the work.
    	if(_log.isDebugEnabled())
            _log.debug("LOG_PIMSYNC_GOTEVENT_ASSIGN_ITEM_TO_AGENT_MOBILE", "Got assign_item_to_agent event", 0);

        return 0;
    }

    /**
     * Callback for the update last modification date event.
     */
    protected int updateLastModificationDate( BioRef relatedBioRef )
    {
    	if(_log.isDebugEnabled())
            _log.debug("LOG_PIMSYNC_GOTEVENT_UPDATE_LAST_MODIFICATION_DATE", "Got update_last_modification_date event", 0);

        return 0;
    }

}
