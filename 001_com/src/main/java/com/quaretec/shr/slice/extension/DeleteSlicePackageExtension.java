/*
 * Runs during a first-time sync to delete the slice package files waiting for the syncing agent
 * and mark those slice records DELETED, but only when the deleteAllSlices parameter is true.
 * firstTimeSync delegates to onSliceDeletionRequest. That method opens a bio service and unit of
 * work, reuses AgentSliceMenuExtension.getSlicesToDownload to find the agent's created slices, and
 * for each one removes the file and then updates the state. deleteSlicePackage is public and
 * static, and acts only on slices in INSTALLED or CREATED state.
 */
package com.quaretec.shr.slice.extension;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.slice.SliceRequest;
import com.quaretec.shr.slice.SliceState;
import com.quaretec.shr.sync.extensions.SyncExtensionBase;
import com.quaretec.shr.sync.services.common.SyncContext;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.io.File;

public class DeleteSlicePackageExtension extends SyncExtensionBase implements ExtensionConstants
{
    /**
     * Name of the boolean extension parameter read in onSliceDeletionRequest; unless it resolves
     * to true, no slice is touched.
     */
    public static final String DELETE_ALL_SLICES_PARAM = "deleteAllSlices";

    private static ILoggerCategory _log = LoggerFactory.getInstance(DeleteSlicePackageExtension.class);
    
    protected int firstTimeSync(
        EpnyServiceContext context,
        SyncContext syncContext)
        throws EpiException
    {
        onSliceDeletionRequest(syncContext);
        return 0;
    }

    protected final int onSliceDeletionRequest(SyncContext pSyncContext)
        throws EpiException {
        // check how to delete these slices.
        String agentId = pSyncContext.getAgentUserId();
        // Even when this is false, the bio service and unit of work are still opened below and
        // released in the finally block.
        boolean deleteAll = getParameterBoolean(DELETE_ALL_SLICES_PARAM);

        BioService bs = null;
        UnitOfWork uow = null;

        try {
            bs = BioServiceUtil.getBioService();
            uow = bs.getUnitOfWork();
            
            if (deleteAll) {
                // delete all slices
                BioCollection col = AgentSliceMenuExtension.getSlicesToDownload(uow,
                    agentId);
                
                // Each file is removed before its state is set, because deleteSlicePackage returns
                // early unless the state is INSTALLED or CREATED; flipping the state first would
                // leave the file on disk. A throw stops the loop, so slices handled earlier stay
                // DELETED and the rest keep their state.
                for (int i = 0; i < col.size(); i++) {
                    Bio sliceBio = col.elementAt(i);
                    deleteSlicePackage(sliceBio);
                    SliceRequest.updateBioState(sliceBio,SliceState.DELETED);
                }
            }
        } catch (EpiException e) {
            // Failures are logged and swallowed, and the method returns 0 exactly as on success,
            // so the sync continues.
            _log.error("EXP_DELETESLICEPKGEXTENSION",
                "Error occurred in DeleteSlicePkgExtension {0}", SuggestedCategory.SLICER, e.getErrorMessage());
            
            return 0;
        } finally {
            
            // Clean up resources
            if (uow != null) {
                // The unit of work came from bs, so it is closed before the service is cleaned up.
                uow.close();
            }

            if (bs != null) {
                bs.cleanup();
            }
        }

        return 0;
    } // onSliceDeletionRequest

    /**
     * Other states return silently. A missing file only logs a warning; only a file that exists
     * but cannot be removed raises an exception.
     */
    public static void deleteSlicePackage(Bio pSliceBio) throws EpiException {
        SliceState state = SliceRequest.getState(pSliceBio);
        
        if (state != SliceState.INSTALLED && state != SliceState.CREATED) {
            return;
        }
        
        // The path comes from the db_file_path field; a null value makes the File constructor
        // throw NullPointerException, which the EpiException catch in the caller does not handle.
        String sliceLocation = (String)pSliceBio.get("db_file_path");
        File file = new File(sliceLocation);
        
        if (!file.exists()) {
            //ignore and log
            _log.warn("LOG_DELETESLICEPACKAGEEXTENSION_DELETESLICEPACKAGENOFILE",
                "Attempting to delete slice package, could not find slice package {0}",
                SuggestedCategory.SLICER, new Object[]{sliceLocation});
            return;
        }
        
        // File.delete returns false rather than throwing, for example when the file is locked or
        // permission is denied; that case becomes an EpiException.
        if (!file.delete()) {
            //throw exception
            throw new EpiException("EXP_DELETESLICEPACKAGEEXTENSION_DELETESLICEPACKAGEFAILED",
                "Could not delete slice package {0}", SuggestedCategory.SLICER, new Object[]{sliceLocation});
        }
    }

}
