package com.quaretec.shr.sync.plugins.replay;

import com.quaretec.shr.metadata.objects.dm.RecordSetType;
import com.quaretec.shr.sync.SyncConstants;
import com.quaretec.shr.sync.SyncException;
import com.quaretec.shr.sync.objects.SyncAction;
import com.quaretec.shr.sync.objects.SyncReplayState;
import com.quaretec.shr.sync.objects.SyncTransaction;
import com.quaretec.shr.sync.pkg.results.SyncStatus;

import java.util.HashMap;

import javax.transaction.xa.Xid;

/**
 * <PRE>
 * Placeholder replay implementation.
 *
 * Applies nothing and returns a fixed status for every action.
 * </PRE>
 */

public final class DefaultDynamicReplayImpl extends DataReplay {

  public DefaultDynamicReplayImpl() {
    //Default constructor of Replay implementation
    super();
  }

  public SyncStatus replay(SyncAction action, SyncTransaction txn, RecordSetType rst, HashMap dbMeta,
                               SyncStatus txStatus, SyncReplayState state) throws SyncException {

	  // Every argument except txStatus and action is ignored. Each action gets STATUS[0] whatever
	  // its type, and no data is touched.
	  SyncStatus actionStatus = new SyncStatus(txStatus, action, null, null, null, null);

    //EXACTLY one ActionStatus created per action.

    actionStatus.setStatusCode(SyncConstants.STATUS[0]);
    actionStatus.setStatusId("LOG_SYNC_DEFAULT_DYN", "Dummy replay implementation");
    return actionStatus;
  }


  /**
   * Ends the transaction and drops the conflict resolver.
   * @param xid <code>Xid</code> transaction id
   * @param flags <code>int</code> <code>XAResource</code> transaction flags
   * @throws <code>XAException</code>
   */
  public void end(Xid xid, int flags) throws javax.transaction.xa.XAException {
    // This class never sets _resolver itself; clearing it mirrors DataReplayImpl.end().
    super.end(xid,flags);
    _resolver = null; //to destroy resolver
  }


}
