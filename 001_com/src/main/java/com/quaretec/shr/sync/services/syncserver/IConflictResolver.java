/*
 * Contract for plugins that take a transaction id, a source object, a target object and a sync
 * status, and return a resolved object.
 */
package com.quaretec.shr.sync.services.syncserver;

import com.quaretec.shr.sync.SyncConstants;
import com.quaretec.shr.sync.SyncException;
import com.quaretec.shr.sync.pkg.results.SyncStatus;

import javax.transaction.xa.Xid;

public interface IConflictResolver extends SyncConstants {

    public Object resolve(Xid xid, Object source, Object target, SyncStatus ss) throws SyncException;
    
}
