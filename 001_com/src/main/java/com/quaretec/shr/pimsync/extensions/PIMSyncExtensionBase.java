package com.quaretec.shr.pimsync.extensions;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.pimsync.pimsynclogic.PIMSyncLogic;
import com.quaretec.shr.sf.extensions.ServiceExtension;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.util.HashMap;

/**
 * Class PIMSyncExtensionBase will wrap the extensions needed for PIMSync.<br><br>
 * 
 * Each event consist of a category and a code. The category for all these events
 * is CAT_PIMSYNC_EVENTS. The code is one of the within this module defined CODE_XXX value.
 * Depending on the event appropriate arguments will be added to the event.<br><br>
 *
 * The methods of the PIMSyncExtensionBase are already implemented as a kind of wrapper and
 * for each of those methods we also defined the event they will react to. The event arguments
 * hold the return slot at index 0 and the PIMSyncLogic object that sent the event at index 1;
 * the method arguments follow from index 2 on.
 *
 * @see PIMSyncLogic
 * @category Classes_Data_Sync
 */
public class PIMSyncExtensionBase extends ServiceExtension implements PIMSyncLogic
{
    private static ILoggerCategory _log      = LoggerFactory.getInstance(PIMSyncExtensionBase.class);

    // -------------------------------------------------------------------------
    // CONSTANTS
    // -------------------------------------------------------------------------

    // Category of the PIMSync events
    public static final int CAT_PIMSYNC_EVENTS = 35;

    // Codes of the PIMSync events
    public static final int CODE_BEGIN_PIMSYNC                    = 0;
    public static final int CODE_END_PIMSYNC                      = 1;
    public static final int CODE_GET_INT_BIOS                     = 2;
    public static final int CODE_GET_EXT_BIOS                     = 3;
    public static final int CODE_FETCH_INT_USER_ITEM_FROM_EXT     = 4;
    public static final int CODE_CREATE_INT_FROM_EXT              = 5;
    public static final int CODE_CREATE_EXT_FROM_INT              = 6;
    public static final int CODE_TRANSFORM_EXT_FROM_INT           = 7;
    public static final int CODE_TRANSFORM_INT_FROM_EXT           = 8;
    public static final int CODE_CONFLICT_RESOLUTION              = 9;
    public static final int CODE_DELETE                           = 10;
    /**
     * Codes 0 to 11 are dispatched by fireEvent. isAuxiliaryExternalObject has no code and is
     * reached only by a direct call.
     */
    public static final int CODE_FETCH_EXT                        = 11;

    // -------------------------------------------------------------------------
    // VARIABLES
    // -------------------------------------------------------------------------

    // the PIMSyncLogic object that sent the event.
    protected PIMSyncLogic _syncLogicReal;
    
    /**
     * Return code of the event being handled. fireEvent resets it to 0 before each dispatch and
     * returns it afterwards, so subclasses change it only through setReturnCode while handling an
     * event.
     */
    private int _retCode;
    
	/**
	 * Delegates to the logic object of the most recent PIMSync event. Before any such event has
	 * been fired _syncLogicReal is null, and this throws a NullPointerException.
	 */
	public Object getSessionProperty(String propertyName) {
		return _syncLogicReal.getSessionProperty(propertyName);
	}

	/**
	 * Same delegation and same precondition as getSessionProperty.
	 */
	public void setSessionProperty(String propertyName, Object value) {
		_syncLogicReal.setSessionProperty(propertyName, value);
		
	}

    /**
     * Takes effect only for the event currently being handled, because fireEvent resets the code
     * to 0 before the next dispatch.
     */
    protected void setReturnCode(int retCode)
    {
    	_retCode = retCode;
    }
    // -------------------------------------------------------------------------
    // METHODS
    // -------------------------------------------------------------------------

    /**
     * Default constructor.
     */
    public PIMSyncExtensionBase()
    {
        super();
    }

    /**
     * fireEvent calls the appropriate plugin API method responsible for the
     * given event. The result of the call is stored in args[0].
     *
     * @param category Category of the event.
     * @param code Code of the event.
     * @param args args passed between the caller and the called plugin API
     * @return the return code set by the plugin API
     * @throws EpiException
     */
    public int fireEvent(int category, int code, Object[] args)
        throws EpiException
    {
        // If this is a PIMSync event then let's fire it to the corresponding API call
        if ( category == CAT_PIMSYNC_EVENTS )
        {
            // Get the PIMSyncLogic from the function arguments
            _syncLogicReal = (PIMSyncLogic)args[1];
        	// Reset so that a code set during an earlier event cannot leak into this one.
        	_retCode = 0;
            
            // args[1] has already been cast above, even for codes handled by the superclass. Every
            // case reads its own arguments from index 2 on, and a wrong type at any index throws
            // ClassCastException before the handler runs.
            switch ( code )
            {
                case CODE_BEGIN_PIMSYNC:
                    // Void handlers (begin, end, transform, delete) write no result, so args[0]
                    // keeps whatever the caller put there.
                    this.beginPIMSync( (UnitOfWork)args[2], (UnitOfWork)args[3], (HashMap)args[4] );
                    return _retCode;

                case CODE_END_PIMSYNC:
                	this.endPIMSync( (UnitOfWork)args[2], (UnitOfWork)args[3] );
                	return _retCode;


                case CODE_GET_INT_BIOS:
                    // args[0] receives the handler's result, which is null unless a subclass
                    // overrides the stub.
                    args[0] = this.getIntBios( (UnitOfWork)args[2] );
                    return _retCode;
                     
                case CODE_GET_EXT_BIOS:
                    args[0] = this.getExtBios( (UnitOfWork)args[2] );
                    return _retCode;


                case CODE_FETCH_INT_USER_ITEM_FROM_EXT:
                    args[0] = this.fetchIntUserItemFromExt( (UnitOfWork)args[2], (Bio)args[3] );
                    return _retCode;


                case CODE_CREATE_INT_FROM_EXT:
                    args[0] = this.createIntFromExt( (UnitOfWork)args[2], (Bio)args[3] );
                    return _retCode;
                    
                case CODE_CREATE_EXT_FROM_INT:
                    // Argument order differs from createIntFromExt: the two bios come first and
                    // the unit of work comes last.
                    args[0] = this.createExtFromInt( (Bio)args[2], (Bio)args[3], (UnitOfWork)args[4] );
                    return _retCode;


                case CODE_TRANSFORM_EXT_FROM_INT:
                    // For transform, conflict and delete events, args[2] to args[4] are the
                    // internal user item, internal and external bios, in that order.
                    this.transformExtFromInt( (Bio)args[2], (Bio)args[3], (Bio)args[4] );
                    return _retCode;


                case CODE_TRANSFORM_INT_FROM_EXT:
                    this.transformIntFromExt( (Bio)args[2], (Bio)args[3], (Bio)args[4] );
                    return _retCode;


                case CODE_CONFLICT_RESOLUTION:
                    args[0] = this.conflictResolution( (Bio)args[2], (Bio)args[3], (Bio)args[4] );
                    return _retCode;
                    
   
                case CODE_DELETE:
                    this.delete( (Bio)args[2], (Bio)args[3], (Bio)args[4] );
                    return _retCode;


                case CODE_FETCH_EXT:
                    // args[3] is the external id as a String.
                    args[0] = this.fetchExt( (UnitOfWork)args[2], (String)args[3] );
                    return _retCode;

                // Unknown codes in this category go to the superclass, but only after
                // _syncLogicReal has already been replaced above.
                default:
                    return super.fireEvent(category, code, args);
            }
        }
        else
        {
            return super.fireEvent(category, code, args);
        }
    }

    /**
     * Called at the beginning of a PIMSync operation. sessionProperties is a
     * container object that can be used to store session-specific properties.
     */
    public void beginPIMSync( UnitOfWork intUOW, UnitOfWork extUOW, HashMap sessionProperties )
        throws EpiException
    {
        if (_log.isDebugEnabled())
        {
            _log.debug("LOG_PIMSYNC_GOTEVENT_BEGIN_PIMSYNC", "Got Begin PIMSync event", 0);
        }
    }

    /**
     * Called at the end of a PIMSync operation.
     */
     public void endPIMSync( UnitOfWork intUOW, UnitOfWork extUOW )
        throws EpiException
    {
        if (_log.isDebugEnabled())
        {
            _log.debug("LOG_PIMSYNC_GOTEVENT_END_PIMSYNC", "Got End PIMSync event", 0);
        }
    }

    /**
     * Returns the collection of internal bios that are to be synced.
     */
    public BioCollection getIntBios( UnitOfWork intUOW )
        throws EpiException
    {
        if (_log.isDebugEnabled())
        {
            _log.debug("LOG_PIMSYNC_GOTEVENT_GET_INT_BIOS", "Got Get Internal Bios event", 0);
        }
        
        // The default returns null, so a subclass that does not override this hands null back to
        // the caller through args[0].
        return null;
    }

    /**
    * Returns the collection of external bios that are to be synced.
    */
    public BioCollection getExtBios( UnitOfWork extUOW )
        throws EpiException
    {
        if (_log.isDebugEnabled())
        {
            _log.debug("LOG_PIMSYNC_GOTEVENT_GET_EXT_BIOS", "Got Get External Bios event", 0);
        }
        
        return null;
    }

	/**
	 * Returns the internal user item bio for the given external bio.
	 */
	public Bio fetchIntUserItemFromExt( UnitOfWork intUOW,  Bio extBio )
        throws EpiException
	{
        if (_log.isDebugEnabled())
        {
            _log.debug("LOG_PIMSYNC_GOTEVENT_FETCH_INT_USER_ITEM_FROM_EXT", "Got Fetch Int User Item From Ext event", 0);
        }
        
        return null;
	}

	/**
	 * Creates an internal bio from the given external bio.
	 */
	public Bio createIntFromExt( UnitOfWork intUOW,  Bio extBio )
        throws EpiException
	{
        if (_log.isDebugEnabled())
        {
            _log.debug("LOG_PIMSYNC_GOTEVENT_CREATE_INT_FROM_EXT", "Got Create Int From Ext event", 0);
        }
        
        return null;
	}

	/**
	 * Creates an external bio from the given internal bio.
	 */
	public Bio createExtFromInt( Bio intUserItemBio,  Bio intBio, UnitOfWork extUOW )
        throws EpiException
	{
        if (_log.isDebugEnabled())
        {
            _log.debug("LOG_PIMSYNC_GOTEVENT_CREATE_EXT_FROM_INT", "Got Create Ext From Int event", 0);
        }
        
        return null;
	}

	/**
	 * Transforms the external bio from the internal bio.
	 */
	public void transformExtFromInt( Bio intUserItemBio,  Bio intBio, Bio extBio )
        throws EpiException
	{
        if (_log.isDebugEnabled())
        {
            _log.debug("LOG_PIMSYNC_GOTEVENT_TRANFORM_EXT_FROM_INT", "Got Transform Ext from Int event", 0);
        }
	}

	/**
	 * Transforms the internal bio from the external bio.
	 */
	public void transformIntFromExt( Bio intUserItemBio,  Bio intBio, Bio extBio )
        throws EpiException
	{
        if (_log.isDebugEnabled())
        {
            _log.debug("LOG_PIMSYNC_GOTEVENT_TRANFORM_INT_FROM_EXT", "Got Transform Int From Ext event", 0);
        }
	}

	/**
	 * Resolves a conflict between the internal and the external bio.
	 */
	public Bio conflictResolution( Bio intUserItemBio, Bio intBio, Bio extBio )
        throws EpiException
	{
        if (_log.isDebugEnabled())
        {
            _log.debug("LOG_PIMSYNC_GOTEVENT_CONFLICT_RESOLUTION", "Got Conflict Resolution event", 0);
        }
        
        return null;
	}

	/**
	 * Handles the delete event.
	 */
	public void delete( Bio intUserItemBio, Bio intBio, Bio extBio )
        throws EpiException
	{
        if (_log.isDebugEnabled())
        {
            _log.debug("LOG_PIMSYNC_GOTEVENT_DELETE", "Got Delete event", 0);
        }
	}

	/**
	 * Fetches the external bio with the given id.
	 */
	public Bio fetchExt( UnitOfWork extUOW, String extID )
        throws EpiException
	{
	    if (_log.isDebugEnabled())
        {
	        _log.debug("LOG_PIMSYNC_GOTEVENT_FETCH_NEXT", "Got Fetch Next event", 0);
        }
	    
        return null;
	}

	/**
	 * Tells whether the given external bio is an auxiliary object.
	 */
	public boolean isAuxiliaryExternalObject( Bio extBio )
        throws EpiException
	{
        if (_log.isDebugEnabled())
        {
            _log.debug("LOG_PIMSYNC_GOTEVENT_IS_AUXILIARY", "Got Is Auxiliary event", 0);
        }
        
        // The default treats every external bio as non-auxiliary.
        return false;
	}

}
