/*
 * Contract for replay plugins that are also XA resources, so a transaction manager can start, end,
 * commit or roll back the work each replay does under a transaction id. The plugin factory builds
 * implementations reflectively with a no-argument constructor and calls init before handing them
 * out.
 */
package com.quaretec.shr.sync.services.syncserver;

import com.quaretec.shr.data.dp.connection.DPConnection;
import com.quaretec.shr.metadata.objects.generated.np.DataSource;
import com.quaretec.shr.sync.SyncConstants;
import com.quaretec.shr.sync.SyncException;

import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

public interface SyncReplay 
extends XAResource, SyncConstants
{

    /**
     * Called by the plugin factory right after construction with the data source and component
     * type, before any replay.
     */
    public void init(Object source, Object componentType) throws SyncException;

    public void start(Xid xid, int tx) throws XAException;

    public void commit(Xid xid, boolean onePhase) throws XAException;

    public void rollback(Xid xid) throws XAException;
   
    /**
     * Applies the source to the target under a transaction id and its parent id, and returns the
     * status to report.
     */
    public com.quaretec.shr.sync.pkg.results.SyncStatus replay(Xid xid,Xid parent, Object source, Object target, com.quaretec.shr.sync.pkg.results.SyncStatus status,
                                                               com.quaretec.shr.sync.objects.SyncReplayState replayState) throws
        com.quaretec.shr.sync.SyncException;

    public void end(Xid xid,int tx) throws XAException;

    public DataSource getDataSource();

    public DPConnection getDPConnection();

}
