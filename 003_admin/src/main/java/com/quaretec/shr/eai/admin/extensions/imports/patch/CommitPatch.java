/*
 * Import extension that returns -1 on every call. It first checks the inherited patch version,
 * build and failure flag.
 */
package com.quaretec.shr.eai.admin.extensions.imports.patch;

import com.quaretec.shr.eai.admin.exception.DeploymentExtensionException;
import com.quaretec.shr.eai.admin.extensions.DeploymentImportExtensionBase;
import com.quaretec.shr.eai.admin.utils.IDeploymentFileElement;
import com.quaretec.shr.eai.admin.utils.IDeploymentUnit;

public class CommitPatch extends DeploymentImportExtensionBase {

    public int importObject(IDeploymentUnit deploymentUnit, IDeploymentFileElement exportElement) throws DeploymentExtensionException {
        if (patchVersionNo != null && patchBuildNo != null) {
            if(isDeploymentUnitImportFailed){
            }
        }
        // Every path through the method reaches this return, whatever the patch fields or flag
        // hold.
        return -1;
    }
}
