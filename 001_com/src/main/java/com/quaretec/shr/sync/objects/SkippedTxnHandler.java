package com.quaretec.shr.sync.objects;

import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.sync.SyncConstants;
import com.quaretec.shr.sync.SyncException;
import com.quaretec.shr.sync.pkg.SyncPackageUtils;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The skipped transaction log. A transaction that is not sent to a replica (a sync filter or a
 * pre-package extension refused it, or the replica reported it as skipped) is recorded in
 * e_skipped_transaction_log for that replica and direction, with its reason; with its actions, the
 * objects they change are recorded in e_skipped_action_log (record set and key), so that a later
 * request for one of these objects sends the skipped transactions after all.
 */
public class SkippedTxnHandler
  implements SyncConstants
{
  public static ILoggerCategory _log = LoggerFactory.getInstance(SkippedTxnHandler.class);

  /**
   * Records the skipped transaction txn for the replica in uow (the caller saves it).
   *
   * @param logActions also record the object each action changes
   * @param syncDirection 1 up, 2 down
   */
  public static void addSkippedTransaction(GUID replicaId, UnitOfWork uow, SyncTransaction txn, String reason,
                                           boolean logActions, int syncDirection) throws SyncException
  {
    try
    {
      Bio txBio = uow.createBio(SKIPPED_TXN_BIO);
      txBio.set("replica_id", replicaId == null ? null : replicaId.getStringForInsert());
      txBio.set("sync_transaction_id", new Integer(txn.getTxnId()));
      txBio.set(REASON_CODE, reason);
      txBio.set(SKIPPED_TIMESTAMP, Calendar.getInstance());
      txBio.set("sync_direction_id", new Integer(syncDirection));

      if (logActions && txn.getActions() != null)
      {
        for (Iterator it = txn.getActions().iterator(); it.hasNext();)
        {
          SyncAction axn = (SyncAction) it.next();
          Bio axBio = uow.createBio(SKIPPED_AXN_BIO);
          axBio.set("sync_transaction_id", new Integer(txn.getTxnId()));
          axBio.set(SYNC_ACTION_ID, new Integer(axn.getActionId()));
          String recordSetName = axn.getRecordSetName();
          if (recordSetName == null)
            recordSetName = axn.getAlignmentBioName();
          axBio.set(REC_SET_NAME, recordSetName);
          Object key = axn.getActionFirstOnlyPK();
          if (key instanceof GUID)
            axBio.set(OBJ_ID, ((GUID) key).getStringForInsert());
          else if (key instanceof Integer)
            axBio.set(OBJ_INT_ID, key);
          else if (key != null)
            axBio.set(OBJ_STRING_ID, key.toString());
        }
      }
      _log.debug("LOG_SYNC_SKIPPED_TXN", "Transaction {0} skipped for replica {1}: {2}", SuggestedCategory.SYNCHRONIZATION,
                 new Object[] { new Integer(txn.getTxnId()), replicaId, reason });
    }
    catch (Exception e)
    {
      throw new SyncException("EXP_SYNC_SKIPPED_TXN", "Error recording transaction {0} into the skipped logs: {1}", e,
                              new Object[] { new Integer(txn.getTxnId()), e.getMessage() });
    }
  }

  /**
   * Records the transactions a replica reported as skipped, each given as "txnId:reason", and
   * saves them.
   */
  public static void addSkippedTransaction(GUID replicaId, List txList, int syncDirection) throws SyncException
  {
    if (txList == null || txList.size() == 0)
      return;
    UnitOfWork uow = null;
    try
    {
      uow = BioServiceUtil.getBioService().getUnitOfWork();
      for (int i = 0; i < txList.size(); i++)
      {
        String entry = String.valueOf(txList.get(i));
        int idx = entry.indexOf(':');
        String txnId = idx < 0 ? entry : entry.substring(0, idx);
        String reason = idx < 0 ? null : entry.substring(idx + 1);
        Bio txBio = uow.createBio(SKIPPED_TXN_BIO);
        txBio.set("replica_id", replicaId == null ? null : replicaId.getStringForInsert());
        txBio.set("sync_transaction_id", new Integer(txnId.trim()));
        txBio.set(REASON_CODE, reason);
        txBio.set(SKIPPED_TIMESTAMP, Calendar.getInstance());
        txBio.set("sync_direction_id", new Integer(syncDirection));
      }
      uow.save();
    }
    catch (Exception e)
    {
      throw new SyncException("EXP_SYNC_SKIPPED_TXN_LIST", "Error recording the skipped transactions {0}: {1}", e,
                              new Object[] { txList, e.getMessage() });
    }
    finally
    {
      if (uow != null)
        uow.close();
    }
  }

  /**
   * The skipped transactions that changed any of the requested objects (the keys of
   * requestMap, each "recordset:key"), read back from the sync log in transaction order.
   */
  public static List addObjectRequestTransaction(Map requestMap) throws SyncException
  {
    List txns = new ArrayList();
    if (requestMap == null || requestMap.size() == 0)
      return txns;
    UnitOfWork uow = null;
    TreeMap txnIds = new TreeMap();
    try
    {
      uow = BioServiceUtil.getBioService().getUnitOfWork();
      for (Iterator it = requestMap.keySet().iterator(); it.hasNext();)
      {
        StringBuffer where = new StringBuffer();
        if (!SyncPackageUtils.setSkippedWhere(where, String.valueOf(it.next())))
          continue;
        BioCollection skipped = uow.findByQuery(new Query(SKIPPED_TXN_BIO, where.toString(), null));
        for (int i = 0; skipped != null && i < skipped.size(); i++)
        {
          Object id = skipped.elementAt(i).get("sync_transaction_id");
          if (id != null)
            txnIds.put(new Integer(id.toString()), id);
        }
      }
    }
    catch (Exception e)
    {
      throw new SyncException("EXP_SYNC_OBJECT_REQUEST", "Error reading the skipped transactions of the requested objects: {0}", e,
                              new Object[] { e.getMessage() });
    }
    finally
    {
      if (uow != null)
        uow.close();
    }
    for (Iterator it = txnIds.keySet().iterator(); it.hasNext();)
    {
      SyncTransaction txn = SyncTransaction.getTransactionById(((Integer) it.next()).intValue());
      if (txn != null)
        txns.add(txn);
    }
    return txns;
  }
}
