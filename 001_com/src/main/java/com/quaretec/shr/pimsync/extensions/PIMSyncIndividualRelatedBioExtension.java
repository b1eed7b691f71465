package com.quaretec.shr.pimsync.extensions;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.bio.extensions.BioExtensionBase;
import com.quaretec.shr.extensions.ExtensionManager;
import com.quaretec.shr.extensions.ILoggedExtension;
import com.quaretec.shr.extensions.SyncDefaultExtensionMarshaller;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.sync.services.log.ISyncTransactionManager;
import com.quaretec.shr.sync.services.log.SyncTransactionManagerProxyService;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.config.ConfigService;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.util.GregorianCalendar;

/**
 * This will update the PIMSync user items of a related individual when a Bio is deleted/updated.
 */
public class PIMSyncIndividualRelatedBioExtension extends BioExtensionBase {

  /**
   * The GUID under which the PIMSync extensions are looked up
   */
  private static final GUID pimSyncServiceGUID = new GUID("8C6B1F90CCE4496F8082955A79A15AD3");

  private static ILoggerCategory _log =
    LoggerFactory.getInstance(PIMSyncIndividualRelatedBioExtension.class);

  protected static final String relatedRecordSetName = "individual";
  protected static final String CTX_PARAM_DELETED_RELATED_BIOREF = "DeletedRelBioRef";


  /**
   * Remembers the related individual of the bio to be deleted, see bioAfterDelete
   * @param epnyServiceContext
   * @param bio
   * @return
   * @throws EpiException
   */
  protected int bioBeforeDelete(EpnyServiceContext epnyServiceContext, Bio bio)
          throws EpiException {
    // PIMSyncItemBioExtension sets service mode 2 around its own saves. While it is set, all three
    // handlers here return at once.
    if (epnyServiceContext.getUserContext().isServiceModeSet(2)) {
      // If update was done by PIMSyncEngine then we may stop here
      return 0;
    }
    String bioType = bio.getActualTypeName();
    _log.debug("LOG_ENTER_BEFORE_DELETE_AUTO_ADD_EXTENSION", "Entering " +
              "PIMSyncIndividualRelatedBioExtension.beforeBioDelete on bioType {0}", 0, bioType);

    // relatedRecordSetName serves both as the attribute holding the related bio and as the
    // related_tbl_name value matched in updatePIMSyncUserItem.
    Bio relatedBio = (Bio)bio.get(relatedRecordSetName);
    if (relatedBio != null) {
      // Grab a bio ref to the related Bio so the last modification date can be
      // modified after the actual delete. See bioAfterDelete below.
      BioRef relatedBioRef = relatedBio.getBioRef();
      // bioAfterDelete receives no bio, so the reference is handed over through the context
      // variables. Without a related bio nothing is stored, and the after-delete step stops early.
      getContextVariables().setObjectVariable(CTX_PARAM_DELETED_RELATED_BIOREF, relatedBioRef);
    }
    return 0;
  }

  /**
   * Will update all PIMSync User Items related to the Individual Bio
   * @param epnyServiceContext
   * @return
   * @throws EpiException
   */
  protected int bioAfterDelete(EpnyServiceContext epnyServiceContext)
          throws EpiException {
    if (epnyServiceContext.getUserContext().isServiceModeSet(2)) {
      // If update was done by PIMSyncEngine then we may stop here
      return 0;
    }

    boolean isMobile = ConfigService.getInstance().isMobileServer();

    BioRef relatedBioRef =
      (BioRef)getContextVariables().getObjectVariable(CTX_PARAM_DELETED_RELATED_BIOREF);
    _log.debug("LOG_ENTER_AFTER_DELETE_AUTO_ADD_EXTENSION",
               "Entering PIMSyncIndividualRelatedBioExtension.afterBioDelete mobile={0}", 0,
               new Boolean(isMobile));

    if (relatedBioRef == null) {
      // In case no related item was set we may stop here.
      return 0;
    }

    // On mobile the update is not applied here. It is logged as an event with code 101 and
    // parms[0] holding the reference, which is the layout PIMSyncGeneralExtensionBase.fireEvent
    // reads.
    if (isMobile) {
      // On mobile the update is passed on as a logged extension event
      ISyncTransactionManager syncMgr =
          (SyncTransactionManagerProxyService)epnyServiceContext.getStartupService("SyncTransactionManagerProxyService");

      Object[] parms = new Object[3];
      parms[0] = relatedBioRef;

      ILoggedExtension ext =
        (ILoggedExtension)ExtensionManager.getExtensions(pimSyncServiceGUID, false);
      ext.fireEvent(syncMgr, "PIMSYNC_EXTENSION", new SyncDefaultExtensionMarshaller(),
                    PIMSyncExtensionBase.CAT_PIMSYNC_EVENTS, PIMSyncGeneralExtensionBase.CODE_EVENT_UPDATE_LAST_MODIFICATION_DATE,
                    null, parms);
      return 0;
    }
    else {

      // On backend kb, we can directly work with bios.

      BioService bioService = null;
      UnitOfWork uow = null;

      // Uses its own unit of work, closed in finally. Any EpiException is logged and swallowed, so
      // the delete still reports 0.
      try {
        bioService = BioServiceUtil.getBioService(epnyServiceContext.getAppName());
        uow = bioService.getUnitOfWork();
        updatePIMSyncUserItem(uow, relatedBioRef);
        uow.save();
      }
      catch(EpiException e) {
        // this is best effort, so do not throw any exceptions to the caller
        _log.error("EXP_PIMSYNC_ITEM_BIO_EXCEPTION",
          "PIMSync failed to update the modification date on related Bio", e);
        return 0;
      }
      finally {
        if (uow != null) {
            uow.close();
            uow = null;
          }
          if (bioService != null) {
            bioService.cleanup();
            bioService = null;
          }
      }
    }

    return 0;
  }

  /**
   * Will update the modification date of all PIMSync User Items related with this Individual Bio
   * @param epnyServiceContext
   * @param bio
   * @return
   * @throws EpiException
   */
  protected int bioAfterUpdate(EpnyServiceContext epnyServiceContext, Bio bio)
          throws EpiException {

    if (epnyServiceContext.getUserContext().isServiceModeSet(2)) {
      // If update was done by PIMSyncEngine then we may stop here
      return 0;
    }

    // Works in the updated bio's own unit of work and saves it only when a related individual
    // exists.
    UnitOfWork uow = bio.getUnitOfWork();

    Bio relatedBio = (Bio)bio.get(relatedRecordSetName);
    if (relatedBio != null) {
      updatePIMSyncUserItem(uow, relatedBio.getBioRef());
      uow.save();
    }

    return 0;
  }

  /**
   * Will update the modification date of a PIMSync User Item related to the given relatedBioRef
   * @param uow
   * @param relatedBioRef
   * @throws EpiException
   */
  static void updatePIMSyncUserItem(UnitOfWork uow, BioRef relatedBioRef) throws EpiException {
    Object intID = relatedBioRef.getKeyString();

    // Example: key string 42 gives e_pimsync_user_item.related_id = '42' and
    // e_pimsync_user_item.related_tbl_name = 'individual'.
    String queryStr = "e_pimsync_user_item" + "." + "related_id" +
                      " = " + "'" + intID + "'" + " and " +
                      "e_pimsync_user_item" + "." + "related_tbl_name" + " = " +
                      "'" + relatedRecordSetName + "'";

    BioCollection coll = uow.findByQuery(new Query("e_pimsync_user_item", queryStr, null));

    // One timestamp is used for all matching items. This method never saves, so the caller must.
    // With no matches nothing changes.
    GregorianCalendar dateNow = new GregorianCalendar();

    Bio userItemBio;
    for (int i = 0; i < coll.size(); i++) {
      userItemBio = coll.elementAt(i);
      userItemBio.set("pimsync_modification_date", dateNow);
    }
  }

}
