/*
 * Command-line entry point that imports a patch deployment unit without a running server. It reads
 * the unit name from -deploymentname and resolves that unit through DeploymentUtil.PatchUtil. It
 * then loads the deployment metadata cache and runs the import on the AdminServiceBean singleton.
 */
package com.quaretec.shr.eai.admin.tools.patch;

import com.quaretec.shr.eai.admin.AdminService;
import com.quaretec.shr.eai.admin.AdminServiceBean;
import com.quaretec.shr.eai.admin.exception.DeploymentException;
import com.quaretec.shr.eai.admin.extensions.imports.patch.PatchConstants;
import com.quaretec.shr.eai.admin.utils.DeploymentUtil;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

public class ApplyPatch extends PatchConstants {

    private static ILoggerCategory _log = LoggerFactory.getInstance(ApplyPatch.class);

    public static void main(String[] args) {
        try {
            String destVersion = null;
            String deploymentName = null;

            if (args != null && args.length > 0) {
                for (int i = 0; i < args.length; i++) {
                    // The flag is matched case-insensitively, and its value is taken from the next
                    // argument, which the loop then skips.
                    if (args[i].equalsIgnoreCase("-deploymentname")) {
                        deploymentName = args[++i];
                    }
                }
            }

            // displayUsage ends the JVM with status 2, so the calls below never run with a null
            // name.
            if (deploymentName == null) {
                displayUsage();
            }

            DeploymentUtil.PatchUtil.getDeploymentUnitBioRefFromState(deploymentName);
            AdminService instance = AdminServiceBean.getInstance();
            instance.loadDeploymentMetadataCache();
            AdminServiceBean.getInstance().importDeploymentNoServer();

        } catch (DeploymentException de) {
            // Only DeploymentException is caught; it is logged and main returns normally, so other
            // exceptions propagate out of main.
            _log.error(de);
        }
    }

    public static void displayUsage() {
        System.out.println("");
        System.out.println("Command Line :");
        System.out.println("=============");
        System.out.println("patch_install ");
        System.out.println("-deploymentname <deploymentunitname>");
        System.out.println("");
        System.out.println("Options :");
        System.out.println("========");
        System.out.println("-deploymentname   The deployment unit name associted with the patch (e.g. Patch_DU_6510_6511) ");
        System.out.println("");
        System.exit(2);
    }
}
