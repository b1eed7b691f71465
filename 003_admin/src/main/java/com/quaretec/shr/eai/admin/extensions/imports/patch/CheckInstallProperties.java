/*
 * When the inherited import-failed flag is set, rewrites every file in the etc directory whose
 * name starts with "installer". The patch version and build strings from the base class are
 * replaced with the original values read from IntrospectEnvironment. Each matching file gets two
 * line rewrites, version first, then build. The first DeploymentException stops the loop and
 * yields -1. Files handled before that stay rewritten. All other outcomes return 0.
 */
package com.quaretec.shr.eai.admin.extensions.imports.patch;

import com.quaretec.shr.eai.admin.exception.DeploymentException;
import com.quaretec.shr.eai.admin.exception.DeploymentExtensionException;
import com.quaretec.shr.eai.admin.extensions.DeploymentImportExtensionBase;
import com.quaretec.shr.eai.admin.tools.patch.IntrospectEnvironment;
import com.quaretec.shr.eai.admin.utils.DeploymentUtil;
import com.quaretec.shr.eai.admin.utils.IDeploymentFileElement;
import com.quaretec.shr.eai.admin.utils.IDeploymentUnit;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.io.File;

// This extension replaces the patch version and build number in the "installer" files of the etc directory
// with the original platform version and build number.
// This is done only if the patch deployment unit import failed.
public class CheckInstallProperties extends DeploymentImportExtensionBase {

    private final ILoggerCategory _log = LoggerFactory.getInstance(CheckInstallProperties.class);

    public int importObject(IDeploymentUnit deploymentUnit, IDeploymentFileElement exportElement) throws DeploymentExtensionException {      
        String originalEnvironmentPlatformVersionNo = IntrospectEnvironment.getOriginalPlatformVersion();
        String originalEnvironmentPlatformBuildNo = IntrospectEnvironment.getOriginalPlatformBuild();
        
        File etcFileList[] = null;
        File etcFile = null;
        File etcDirectory = new File(PatchConstants.ETC_DIRECTORY_PATH);
        // listFiles is only called on an existing directory; otherwise the list stays null and
        // nothing is rewritten.
        if (etcDirectory.isDirectory()) {
            etcFileList = etcDirectory.listFiles();
        }
        
        // With no failure recorded, or no listable etc directory, the method returns 0 without
        // touching any file.
        if (isDeploymentUnitImportFailed && etcFileList != null) {
            for (int i = 0; i < etcFileList.length; i++) {
                if (etcFileList[i].getName().startsWith("installer")) {
                    etcFile = etcFileList[i];
                    try {
                        DeploymentUtil.manipulateLine(etcFile.getAbsolutePath(), patchVersionNo, originalEnvironmentPlatformVersionNo, null, null, null);
                        DeploymentUtil.manipulateLine(etcFile.getAbsolutePath(), patchBuildNo, originalEnvironmentPlatformBuildNo, null, null, null);
                    } catch (DeploymentException de) {
                        _log.error(de);
                        // Stops at the first file whose rewrite fails, leaving any later installer
                        // files unchanged.
                        return -1;
                    }
                }
            }
        }
        return 0;
    }
}
