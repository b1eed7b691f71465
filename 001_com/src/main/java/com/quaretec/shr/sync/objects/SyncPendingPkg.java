/*
 * Reads and writes rows of the e_sync_pending_pkg bio through a caller-supplied UnitOfWork. Each
 * row records a pending sync package: its id, source replica, file path, agent, SSO token,
 * starting transaction id and timestamp. createSyncPendingPkg saves one row, and
 * dropSyncPendingPkg deletes the rows matching a single column value and saves. findSyncPendingPkg
 * returns the matching rows sorted by timestamp, and containPendingPackage reports whether any row
 * exists. The static createDummySyncPendingPkg opens its own BioService and unit of work and
 * inserts a placeholder row only when the table is empty.
 */
package com.quaretec.shr.sync.objects;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.QueryHelper;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.sync.metadata.utils.SyncMetadataUtils;
import com.quaretec.shr.sync.services.syncclient.SyncClientServiceBean;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.Calendar;
import java.util.Date;

public class SyncPendingPkg
{
  public static final String SYNC_PENDING_PKG_BIO = "e_sync_pending_pkg";
  public static final String PKG_ID = SYNC_PENDING_PKG_BIO + "_id";
  public static final String AGENT_ID = "agent_id";
  public static final String SSO_TOKEN_ID = "sso_token";
  public static final String FROM_REPLICA_ID = "from_replica_id";
  public static final String PKG_FILE_PATH = "pkg_file_path";
  public static final String STARTING_TXN_ID = "starting_txn_id";
  public static final String TIMESTAMP = "timestamp";
  /**
   * Sort expression used only by findSyncPendingPkg.
   */
  private static final String ORDER_BY = SYNC_PENDING_PKG_BIO + "." + TIMESTAMP;
  /**
   * Warnings are logged under SyncClientServiceBean's category.
   */
  public static ILoggerCategory _log = LoggerFactory.getInstance(SyncClientServiceBean.class);

  /**
   * Failures are logged as a warning rather than thrown, so callers cannot tell whether the row
   * was created.
   */
  public static void createDummySyncPendingPkg()
  {
    BioService bio = null;
    UnitOfWork uow = null;

    try
    {
      SyncPendingPkg spp = new SyncPendingPkg();
      bio = BioServiceUtil.getBioService();
      uow = bio.getUnitOfWork();

      // The placeholder gets a new GUID, the current UTC time, transaction id 0, and no replica,
      // path, agent or token.
      if (!spp.containPendingPackage(uow))
        spp.createSyncPendingPkg(uow, (new GUID()).getStringForInsert(), null, null, null, null, 0, SyncMetadataUtils.getCurrentDateUTC());
    }
    catch(Exception e)
    {
      _log.warn("LOG_SYNC_DUMMY_PENDING_PKG", "Could not create dummy Sync Package.", SuggestedCategory.SYNCHRONIZATION, e.getMessage());
    }
    finally
    {
      // Runs on success and on failure alike, releasing the service whenever it was obtained.
      if(bio != null)
      {
        bio.cleanup();
        uow = null;
        bio = null;
      }
    }

  }

  /**
   * Optional columns are set only for non-null arguments, so a null leaves that column unset.
   */
  public void createSyncPendingPkg(UnitOfWork p_uow, String p_pkgId, String p_fromReplicaID, String p_path, GUID p_agentID, String p_ssoToken, int p_txid, Date p_date) throws EpiDataException
  {
    Bio sppBio = p_uow.createBio(SYNC_PENDING_PKG_BIO);
    if (p_pkgId!=null)
      sppBio.set(PKG_ID, p_pkgId);
    if (p_fromReplicaID!=null)
      sppBio.set(FROM_REPLICA_ID, p_fromReplicaID);
    if (p_path!=null)
      sppBio.set(PKG_FILE_PATH, p_path);
    if (p_agentID!=null)
      sppBio.set(AGENT_ID, p_agentID);
    if(p_ssoToken != null)
      sppBio.set(SSO_TOKEN_ID, p_ssoToken);

    // The transaction id is always written, as its decimal string; 0 becomes "0".
    sppBio.set(STARTING_TXN_ID, (new Integer(p_txid)).toString());
    if (p_date!=null)
    {
      // The date is wrapped in a Calendar before it is set on the TIMESTAMP column; with a null
      // date the timestamp is left unset.
      Calendar cal = Calendar.getInstance();
      cal.setTime(p_date);
      sppBio.set(TIMESTAMP, cal);
    }

    // Saves at once, so the new row is persisted before the method returns.
    p_uow.save();
  }

   public void dropSyncPendingPkg(UnitOfWork p_uow, String p_columnName, String p_value) throws EpiDataException
   {
     BioCollection bioCollection = null;
     StringBuffer query = new StringBuffer();

     // The filter is built only when both column and value are given. The value is escaped and
     // quoted but the column name is not; for example, from_replica_id with value R gives
     // "e_sync_pending_pkg.from_replica_id= 'R'".
     if (p_columnName != null && p_value != null)
     {
       query.append(SYNC_PENDING_PKG_BIO);
       query.append(".");
       query.append(p_columnName);
       query.append("= '");
       query.append(QueryHelper.escape(p_value));
       query.append("'");
     }

     // Fetches the matching rows in no set order.
     bioCollection = p_uow.findByQuery(new Query(SYNC_PENDING_PKG_BIO, query.toString(), null));
     Bio b;
     if (bioCollection!= null && bioCollection.size()>0)
     {
       for (int i = 0; i < bioCollection.size(); i++)
       {
         b = bioCollection.elementAt(i);
         // Each matching bio is marked deleted; the save after the loop persists the deletions.
         b.delete();
       }
     }

     p_uow.save();
   }

  public BioCollection findSyncPendingPkg(UnitOfWork p_uow, String p_columnName, String p_value) throws EpiDataException
  {
    BioCollection bioCollection = null;
    StringBuffer query = new StringBuffer();
    Bio b = null;

    if (p_columnName != null && p_value != null)
    {
      query.append(SYNC_PENDING_PKG_BIO);
      query.append(".");
      query.append(p_columnName);
      query.append("= '");
      query.append(QueryHelper.escape(p_value));
      query.append("'");
    }

    // Same filter as dropSyncPendingPkg, but the rows are sorted by the timestamp column.
    bioCollection = p_uow.findByQuery(new Query(SYNC_PENDING_PKG_BIO, query.toString(), ORDER_BY));

    return bioCollection;
  }

  /**
   * Does a findByQuery on table e_sync_pending_pkg.
   * @param p_uow Valid UnitOfWork
   * @return If 1 or more packages are found then return true, else if 0 packages is found return false.
   * @throws EpiDataException
   */
  public boolean containPendingPackage(UnitOfWork p_uow) throws EpiDataException
  {
    BioCollection bioCollection = null;

    // Passes no filter, so any existing row makes the result true.
    bioCollection = p_uow.findByQuery(new Query(SYNC_PENDING_PKG_BIO, null, null));
    if (bioCollection!=null && bioCollection.size()>0)
      return true;
    else
      return false;
  }

}
