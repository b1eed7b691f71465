/*
 * Loads, creates, locks and deletes the single "e_replication_state" record kept for each Bio
 * transformation map id, which holds a lock timestamp and the date of the last synchronization.
 * retrieve or create must run first, because every accessor and mutator works on the record they
 * store in _repStateBio. retrieve(String) and create use a unit of work that this object obtains
 * and owns, and commit saves only that one. Changes made after retrieve with a caller's unit of
 * work must therefore be saved by the caller. cleanup releases the owned unit of work and its
 * service.
 */
package com.quaretec.shr.replication.util;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.HelperBio;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.util.Calendar;

/**
 * This class allows to retrieve, create, delete replication 
 * state records and query their attributes.
 */
public class ReplicationState
{
    //::CONST    
    //Bio name and attribute definitions
    private static final String     BIO_NAME            = "e_replication_state";
    /**
     * Attribute holding the map id; doRetrieve queries on it, and create sets it on a new record.
     */
    private static final String     ATTR_BIOXFORM_MAP_ID= "bio_xform_map_id";
    /**
     * Attribute holding the lock time; null means unlocked, and isTimeoutExpired treats null as
     * expired.
     */
    private static final String     ATTR_LOCK_TIME      = "lock_time";
    private static final String     ATTR_LAST_SYNC_DATE = "last_sync_date";
    
    //::PRIVATE::
    private BioService              _bioSvc             = null;
    /**
     * Owned unit of work, set by obtainUOW; it stays null when only the caller-supplied overload
     * of retrieve is used.
     */
    private UnitOfWork              _uow                = null;
    //State
    private Bio                     _repStateBio;
    
    //::STATIC::
    private static ILoggerCategory  _log                = 
        LoggerFactory.getInstance(ReplicationState.class);


    //::PUBLIC::
    public ReplicationState()
    {
        //Do nothing
    }

    /**
     * Closes the unit of work before releasing the service that supplied it, and nulls both so
     * that a second call does nothing.
     */
    public void cleanup()
    {
        if ( _uow != null )
        {
            _uow.close();
            _uow = null;
        }
        if ( _bioSvc != null )
        {
            _bioSvc.cleanup();
            _bioSvc = null;
        }
    }
    
    /**
     * Always replaces any owned unit of work through obtainUOW, so a record loaded earlier no
     * longer belongs to the unit of work that commit saves.
     */
    public boolean retrieve( String btMapId ) throws EpiException
    {
        obtainUOW();
        return doRetrieve( _uow, btMapId );
    }
    
    /**
     * Uses the caller's unit of work without storing it; commit and cleanup never touch it.
     */
    public boolean retrieve( UnitOfWork uow, String btMapId ) throws EpiException
    {
        return doRetrieve( uow, btMapId );
    }
    
    
    /**
     * Reuses the owned unit of work when one exists, so a create after retrieve(String) shares
     * that unit of work and is saved by the same commit.
     */
    public void create( String btMapId ) throws EpiException
    {
        if ( _uow == null )
            obtainUOW();
        _repStateBio = _uow.createBio( BIO_NAME );
        _repStateBio.set( ATTR_BIOXFORM_MAP_ID, btMapId );
        if ( _log.isDebugEnabled() )
            _log.debug( "LOG_REPSTATE_CREATING_NEW",
                        "Creating new state record (btMapId)({0})",
                        0,
                        btMapId );
    }
    
    
    /**
     * Requires a record from retrieve or create; the map id is read only for the debug message.
     */
    public void delete() throws EpiDataException
    {
        if ( _log.isDebugEnabled() )
            _log.debug( "LOG_REPSTATE_DELETE",
                        "Deleting state record (btMapId)({0})",
                        0,
                        _repStateBio.get( ATTR_BIOXFORM_MAP_ID ) );
        _repStateBio.delete();
    }
    
    /**
     * Does nothing when no unit of work is owned.
     */
    public void commit() throws EpiDataException
    {
        if ( _uow != null )
            _uow.save();
    }
    
    public Calendar getLockTime() throws EpiDataException
    {
        return (Calendar)_repStateBio.get( ATTR_LOCK_TIME );   
    }
    
    public Calendar getLastSyncDate() throws EpiDataException
    {
        return (Calendar)_repStateBio.get( ATTR_LAST_SYNC_DATE );
    }
    
    public void updateLastSyncDate( Calendar newDate ) throws EpiDataException
    {
        _repStateBio.set( ATTR_LAST_SYNC_DATE, newDate );
        if ( _log.isDebugEnabled() )
            _log.debug( "LOG_REPSTATE_UPDATING_LASTSYNCDATE",
                        "Updatting the date of last synchronization (btMapId)({0})",
                        0,
                        _repStateBio.get( ATTR_BIOXFORM_MAP_ID ) );
    }
    
    public void lock() throws EpiDataException
    {
        _repStateBio.set( ATTR_LOCK_TIME, Calendar.getInstance() );
        if ( _log.isDebugEnabled() )
            _log.debug( "LOG_REPSTATE_LOCKING_RECORD",
                        "Updating the state record lock (btMapId)({0})",
                        0,
                        _repStateBio.get( ATTR_BIOXFORM_MAP_ID ) );
    }
    
    public void unlock() throws EpiDataException
    {
        // Clearing the lock time to null makes isTimeoutExpired return true at once.
        _repStateBio.set( ATTR_LOCK_TIME, null );
        if ( _log.isDebugEnabled() )
            _log.debug( "LOG_REPSTATE_RESETTING_LOCK",
                        "Resetting the state record lock (btMapId)({0})",
                        0,
                        _repStateBio.get( ATTR_BIOXFORM_MAP_ID ) );
    }
    
    /**
     * The lock counts as expired when it lies strictly before now minus timeout minutes. For
     * example, timeout 30 at 10:00 gives a threshold of 09:30: a lock at 09:20 is expired, while
     * locks at 09:45 and at exactly 09:30 are not, because before is strict.
     */
    public boolean isTimeoutExpired( int timeout ) throws EpiDataException
    {
        Calendar     lockTime   = null;
        
        lockTime = getLockTime();
        if ( lockTime != null )
        {
            Calendar now   = Calendar.getInstance();        
            now.add( Calendar.MINUTE, -timeout );
            return getLockTime().before( now );
        }
        else
        {
            //Timeout always expires on empty lock time
            return true;
        }
    }

    
    //::PRIVATE::
    private Query buildStateQuery( UnitOfWork uow, String btMapId ) throws EpiDataException
    {
        // Query by example: a helper Bio of the state type with only the map id set yields a query
        // that matches on that attribute.
        HelperBio       stateHB = null;
        
        stateHB = uow.createHelperBio( BIO_NAME );
        stateHB.set( ATTR_BIOXFORM_MAP_ID, btMapId );
        
        return stateHB.getQuery();
    }

    /**
     * cleanup runs first so that any held unit of work and service are released before they are
     * replaced.
     */
    private void obtainUOW() throws EpiException
    {
        //Release all if any
        cleanup();
        
        //Now obtain new
        _bioSvc = BioServiceUtil.getBioService();
        _uow    = _bioSvc.getUnitOfWork();
    }
    
    /**
     * Decides by the number of matches. Zero returns false and leaves _repStateBio as it was, one
     * stores the match and returns true, and more than one throws. A null collection also returns
     * false.
     */
    private boolean doRetrieve( UnitOfWork uow, String btMapId ) throws EpiException
    {
        boolean         retV    = false;
        BioCollection   bc      = null;
        Query           qry     = null;
        
        qry = buildStateQuery( uow, btMapId );
        bc  = uow.findByQuery( qry );
        
        if ( bc != null )
        {
            switch( bc.size() )
            {
            // _repStateBio still holds any record loaded by an earlier call, so callers must act
            // on the false result rather than use the accessors.
            case 0:
                //Record does not exist
                if ( _log.isDebugEnabled() )
                    _log.debug( "LOG_REPSTATE_STATERECORD_NOTFOUND",
                                "Replication state is not found (btMapId)({0})",
                                0,
                                btMapId );
                break;
            case 1:
                //Found. Save and return true
                _repStateBio  = bc.elementAt(0);
                retV    = true;
                if ( _log.isDebugEnabled() )
                    _log.debug( "LOG_REPSTATE_STATERECORD_FOUND",
                                "Replication state is found (btMapId)({0})",
                                0,
                                btMapId );
                break;
            // Two or more records for one map id cannot be told apart, so retrieval fails instead
            // of choosing one.
            default:
                throw new EpiException( "EXP_REPSTATE_MULTIPLESTATERECORDS_FOUND",
                                        "Multiple replication state records are found for the specified Bio Transformation map (btMapId)({0})",
                                        0,
                                        new Object[] { btMapId } );
            }
        }
        
        return retV;
    }
}
