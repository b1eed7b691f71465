package com.quaretec.shr.eai.admin.extensions.imports;

import com.quaretec.shr.data.server.ApplicationManager;
import com.quaretec.shr.eai.admin.AdminService;
import com.quaretec.shr.eai.admin.AdminServiceBean;
import com.quaretec.shr.eai.admin.AdminServiceConstants;
import com.quaretec.shr.eai.admin.exception.DeploymentException;
import com.quaretec.shr.eai.admin.exception.DeploymentExtensionException;
import com.quaretec.shr.sync.metadata.utils.SyncMetadataUtils;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/** Checks for the deployment unit bootstrap flag file. If it exists, it is deleted and the program exits with status 0.
 *	Otherwise, on a mobile device, the deployment JVM spawn flag is set, the flag file is created and the program exits
 *	with status 1.
 */
public class UpgradeDeploymentBootstrap {

    private static ILoggerCategory _log = LoggerFactory.getInstance(UpgradeDeploymentBootstrap.class);
    
    public static void main(String args[]) throws Exception {
        boolean isMobile = false;
        // An empty file whose existence alone marks that the bootstrap step has already run.
        final String PATCHING_DU_REQUIRED_FLAG = AdminServiceConstants.SHARED_ROOT + '/' + "bin" + '/' + "du_bootstrap_required";
        File duBootStrapRequired = null;
        // Get the mobile flag so that we know if we require to respawn or not
        AdminService instance = null;
        try {
            duBootStrapRequired = new File(PATCHING_DU_REQUIRED_FLAG);
            // The second run finds the flag, removes it and exits 0. If the delete fails, the
            // error is logged and the run still exits 0, so every later run also exits 0 until the
            // file is gone.
            if (duBootStrapRequired.exists()) {
                if (!duBootStrapRequired.delete()) {
                    _log.error("EXP_DU_PATCH_FILE_NOT_DELETE", "Unable to delete the patch deployment unit file", 0L);
                }
                // in this case bootstrap was done, exit without doing anything
                System.exit(0);
            }
            // If this throws, isMobile stays false and main returns without writing the flag.
            isMobile = SyncMetadataUtils.isMobile(ApplicationManager.getApplication(AdminServiceConstants.applicationName).getMetadata());
        } catch (EpiException ee) {
            _log.error(ee);
        }
        // If the device is a mobile, set the JVM spawn flag and create the bootstrap flag file
        if (isMobile) {
            instance = AdminServiceBean.getInstance();
            try {
                // The spawn flag is set before the file is created, so a failed create leaves the
                // spawn flag set.
                instance.setDeploymentJVMSpawnFlag();
                FileOutputStream fos = null;
                try {
                    // Opening the stream creates the file or truncates it to empty.
                    fos = new FileOutputStream(PATCHING_DU_REQUIRED_FLAG);
                } catch (FileNotFoundException fnfe) {
                    DeploymentExtensionException de = new DeploymentExtensionException("EXP_DU_BOOTSTRAP_FILE_NOT_FOUND", "Mobile DU Bootstrap required File not Found", fnfe);
                    _log.warn(de);
                    throw de;
                }
                try {
                    if (fos != null) {
                        fos.flush();
                        fos.close();
                    }
                } catch (IOException ioe) {
                    DeploymentException de = new DeploymentException("EXP_DU_BOOTSTRAP_FILE_CREATION_FAILED", "Mobile DU Bootstrap required File creation failed", ioe);
                    _log.warn(de);
                    throw de;
                }
            } catch (DeploymentException de) {
                _log.error(de);
                // Only the name and message go into the rethrown exception, and the cause is
                // dropped.
                throw new DeploymentExtensionException(de.getErrorName(), de.getErrorMessage());
            }
            // Status 1 is only reached after the flag file was written and closed.
            System.exit(1); // flag file created, exit with status 1
        }
    }

}
