/*
 * Command-line tool that cancels a patch. main reads the deployment unit name from -deploymentname
 * and looks up the unit's BioRef string through DeploymentUtil.PatchUtil. cancelApplicationOfPatch
 * then fetches that unit in a unit of work, sets its apply_deployment_unit flag to false and saves
 * it.
 */
package com.quaretec.shr.eai.admin.tools.patch;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.eai.admin.extensions.imports.patch.PatchConstants;
import com.quaretec.shr.eai.admin.utils.DeploymentUtil;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

public class CancelPatch extends PatchConstants {

    /**
     * Logs under the ApplyPatch category, so messages from this tool appear alongside those of
     * ApplyPatch.
     */
    private static ILoggerCategory _log = LoggerFactory.getInstance(ApplyPatch.class);

    public static void main(String[] args) {
        String deploymentName = null;

        if (args != null && args.length > 0) {
            for (int i = 0; i < args.length; i++) {
                if (args[i].equalsIgnoreCase("-deploymentname")) {
                    deploymentName = args[++i];
                }
            }
        }

        // The unit name is passed to the lookup exactly as parsed, null included when the flag was
        // not given.
        String deploymentUnitBioRefAsString = DeploymentUtil.PatchUtil.getDeploymentUnitBioRefFromState(deploymentName);
        cancelApplicationOfPatch(deploymentUnitBioRefAsString);
    }

    public static void displayUsage() {
        System.out.println("");
        System.out.println("Command Line :");
        System.out.println("=============");
        System.out.println("patch_cancel ");
        System.out.println("-deploymentname <deploymentunitname>");
        System.out.println("");
        System.out.println("Options :");
        System.out.println("========");
        System.out.println("-deploymentname   Patch_DU_6510_6511 ");
        System.out.println("");
        System.exit(2);
    }

    /**
     * Does nothing when the string is null, does not parse into a BioRef, or names no stored bio;
     * only when all three steps succeed is anything written.
     */
    private static void cancelApplicationOfPatch(String deploymentUnitBioRefAsString) {
        BioService bs = null;
        UnitOfWork uow = null;

        // Get the BioService.
        bs = DeploymentUtil.getBioService();

        // Get a UOW.
        uow = DeploymentUtil.getUOW(bs);

        try {
            if (deploymentUnitBioRefAsString != null) {
                final BioRef deploymentUnitBioRef = BioRef.createBioRefFromString(deploymentUnitBioRefAsString);
                if (deploymentUnitBioRef != null) {
                    Bio deploymentUnitBio = uow.fetchBio(deploymentUnitBioRef);
                    if (deploymentUnitBio != null) {
                        // Clearing this flag and saving is the whole cancellation; other fields of
                        // the unit are left as they are.
                        deploymentUnitBio.set("apply_deployment_unit", Boolean.FALSE);
                        uow.save();
                    }
                }
            }
        } catch (Exception ioe) {
            // Any failure from parsing, fetching or saving is logged together with the BioRef
            // string rather than thrown.
            _log.error("EXP_FAILED_TO_CANCEL_APPLICATION_OF_THE_PATCH", "Failed to cancel application of the patch with bioRef {0} ", ioe,
                    new Object[] {deploymentUnitBioRefAsString});
        } finally {
            // The BioService is released on every path through the try, including after a failed
            // save.
            if (bs != null)
                bs.cleanup();
        }
    }

}
