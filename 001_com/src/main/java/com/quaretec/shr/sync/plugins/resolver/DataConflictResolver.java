package com.quaretec.shr.sync.plugins.resolver;

import com.quaretec.shr.metadata.objects.dm.RecordSetType;
import com.quaretec.shr.sync.SyncException;
import com.quaretec.shr.sync.objects.SyncAction;
import com.quaretec.shr.sync.pkg.results.SyncStatus;
import com.quaretec.shr.sync.services.syncserver.IConflictResolver;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.sql.UpdateStatement;

import java.util.List;

import javax.transaction.xa.Xid;

/**
 * Base class for the Data Conflict Resolver plug-in. 
 * Checks the types of the arguments passed to the generic resolve() and
 * hands them on to the typed resolve() implemented by subclasses.
 */
public abstract class DataConflictResolver
   implements IConflictResolver
{    
    /**
     * A single static logger, shared by every subclass and filed under this base class.
     */
    protected static ILoggerCategory _log =
             LoggerFactory.getInstance(DataConflictResolver.class);
    
    /**
     * Although typed as Xid, the first argument must be a SyncAction. A wrong type or null for any
     * argument throws IllegalArgumentException, not SyncException.
     */
    public Object resolve(Xid actionObj, 
                          Object updObj,  // UpdateStatement
                          Object rstObj,  // RecordSetType
                          SyncStatus status) throws SyncException
    {
        if (actionObj == null || !(actionObj instanceof SyncAction)) {
                throw new IllegalArgumentException("Expected SyncAction as argument to resolve()");
        }
        if (updObj == null || !(updObj instanceof UpdateStatement)) {
            throw new IllegalArgumentException("Expected UpdateStatement as argument to resolve()");
        }
        if (rstObj == null || !(rstObj instanceof RecordSetType)) {
            throw new IllegalArgumentException("Expected RecordSetType as argument to resolve()");
        }
        SyncAction action = (SyncAction) actionObj;
        UpdateStatement upd = (UpdateStatement) updObj;
        RecordSetType rst = (RecordSetType) rstObj;
        
        // Hands off to the typed overload. Its result, which may be null, is returned unchanged.
        return resolve(action, upd, rst, status);
    }
    
    /**
     *
     * @param action is the SyncAction whose conflict needs to be resolved
     * @param upd is the synchronized UpdateStatement based on the SyncAction
     * @param rst is the RecordSetType associated with the action
     * @param actionStatus receives warnings and status text for the action
     * @return the list of action values to replay
     */
    protected abstract List resolve(SyncAction action, UpdateStatement upd, RecordSetType rst, SyncStatus actionStatus) throws SyncException;
}
