/*
 * Handles the update-last-modification-date event on the server side. The inherited fireEvent
 * passes parms[0] as the BioRef to the override here. It opens a unit of work from the
 * application's BioService, stamps the linked PIMSync user items through the static helper of
 * PIMSyncIndividualRelatedBioExtension, and saves. The result code is 0 when the save succeeds and
 * 1 when an EpiException is raised. The unit of work and the service are released in both cases.
 */
package com.quaretec.shr.pimsync.extensions;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.sync.services.log.ISyncTransactionManager;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

/**
 * Class PIMSyncUpdateLastModificationDateExtension updates the last modification date
 * of the PIMSync user items related to a bio.
 *
 * @category Classes_Data_Sync
 */
public class PIMSyncUpdateLastModificationDateExtension extends PIMSyncGeneralExtensionBase {

	protected static ILoggerCategory _log =
        LoggerFactory.getInstance(PIMSyncAssignToAgentMobileExtension.class);
    private ISyncTransactionManager _syncMgr = null;

    /**
     * Update last modification date of user items related with relatedBioRef
     * @param relatedBioRef
     * @return 0 on success, 1 on failure
     */
    protected int updateLastModificationDate(BioRef relatedBioRef)
    {
        BioService bioService = null;
        UnitOfWork uow = null;

        try
        {
            _log.debug("LOG_ENTER_UPDATE_LAST_MODIFICATION_DATE_EXTENSION",
                   "Entering PIMSyncUpdateLastModificationDateExtension on bioRef {0}", 0, relatedBioRef);

            EpnyServiceManager ctx = EpnyServiceManagerServer.getInstance();
            bioService = BioServiceUtil.getBioService( ctx.getAppName() );
            uow = bioService.getUnitOfWork();

            // The helper only sets dates on the matched items; the save on the next line makes
            // them persist.
            PIMSyncIndividualRelatedBioExtension.updatePIMSyncUserItem( uow, relatedBioRef );
            uow.save();

            return 0;
        }
        catch(EpiException e)
        {
            // The exception is logged and turned into return code 1 instead of being passed on to
            // the caller of the event.
            _log.error(e);
            return 1;
        }
        finally
        {
            // Each resource is checked for null because the try block can fail before either one
            // is obtained.
            if ( uow != null )
            {
                uow.close();
                uow = null;
            }
            if ( bioService != null )
            {
                bioService.cleanup();
                bioService = null;
            }
        }
    }
}
