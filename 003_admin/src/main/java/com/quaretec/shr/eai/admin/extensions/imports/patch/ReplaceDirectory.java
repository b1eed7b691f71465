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

/**
 * This class backs up the versioned directory of the original environment into the patch backup location,
 * copies it to a directory named after the patch version and build, and then deletes the original directory.
 * 
 */
public class ReplaceDirectory extends DeploymentImportExtensionBase {
	/**
	 * Backs up the runtime directory, copies it under the patch version and build name, then
	 * deletes it. Each step returns -1 on failure, so the original is deleted only after both
	 * copies have succeeded.
	 */
	private final ILoggerCategory _log = LoggerFactory.getInstance(ReplaceDirectory.class);

	/**
	 * Overrides default method
	 * 
	 * @param deploymentUnit
	 *            the patch deployment unit
	 * @param exportElement
	 *            the patch file deployment unit
	 * @return 0 if the import was successful, -1 for failed
	 * @throws DeploymentExtensionException
	 */
	public int importObject(IDeploymentUnit deploymentUnit, IDeploymentFileElement exportElement) throws DeploymentExtensionException {

		// Version and build are trimmed because they become path segments. For example, version
		// 5.0 and build 123 give the folder name 5.0-123.
		String originalEnvironmentPlatformVersionNo = IntrospectEnvironment.getOriginalPlatformVersion();
		if (originalEnvironmentPlatformVersionNo != null) {
			originalEnvironmentPlatformVersionNo = originalEnvironmentPlatformVersionNo.trim();
		}
		String originalEnvironmentPlatformBuildNo = IntrospectEnvironment.getOriginalPlatformBuild();
		if (originalEnvironmentPlatformBuildNo != null) {
			originalEnvironmentPlatformBuildNo = originalEnvironmentPlatformBuildNo.trim();
		}

		String currentDirectoryAbsoluteLocation = null;
		String currentDirectoryAbsoluteFullPath = null;
		try {
			currentDirectoryAbsoluteLocation = DeploymentUtil.filePathSubstitution(exportElement.getFilePath());
			// The directory to replace sits under the substituted element path, for example
			// <location>/5.0-123.
			currentDirectoryAbsoluteFullPath = new StringBuffer().append(currentDirectoryAbsoluteLocation).append("/").append(originalEnvironmentPlatformVersionNo).append("-")
					.append(originalEnvironmentPlatformBuildNo).toString();
		} catch (DeploymentException de) {
			_log.error(de);
			return -1;
		}
		File currentDirectory = new File(currentDirectoryAbsoluteFullPath);
		File backupFileLocation = null;
		try {
			// The backup path puts the element path, in its pseudo-substituted form, under the
			// patch backup root, and ends in the same version-build folder as the runtime
			// directory.
			backupFileLocation = new File(new StringBuffer().append(DeploymentUtil.PatchUtil.getPatchBackupFilePath(deploymentUnit)).append("/")
					.append(DeploymentUtil.filePathPseudoSubstitution(exportElement.getFilePath())).append("/").append(originalEnvironmentPlatformVersionNo).append("-")
					.append(originalEnvironmentPlatformBuildNo).toString());
		} catch (DeploymentException de) {
			_log.error(de);
			return -1;
		}

		// Backup of the runtime directory
		if (currentDirectory.isDirectory() && backupFileLocation != null) {
			if (!DeploymentUtil.copyDirectory(currentDirectory, backupFileLocation)) {
				_log.error("EXP_FAILED_COPYING_DIRECTORY", "Failed copying the directory :  {0}", null, new Object[] { currentDirectory.getAbsolutePath() });
				return -1;
			}
		}

		// Copy the runtime directory to the patch version directory
		if (currentDirectory.isDirectory()) {
			// The new copy is a sibling of the original, named from the inherited patch version
			// and build fields.
			String newDirectoryName = new StringBuffer().append(currentDirectoryAbsoluteLocation).append("/").append(patchVersionNo).append("-").append(patchBuildNo).toString();
			if (!DeploymentUtil.copyDirectory(currentDirectory, new File(newDirectoryName))) {
				_log.error("EXP_FAILED_COPYING_DIRECTORY", "Failed copying the directory :  {0}", null, new Object[] { currentDirectory.getAbsolutePath() });
				return -1;
			}
		}

		// Now delete the current directory
		if (currentDirectory.exists()) {
			// Deletion runs only after the copies above. Every later step depends on this step
			// succeeding.
			if (!DeploymentUtil.deleteRecurse(currentDirectory)) {
				_log.error("EXP_FAILED_DELETING_CURRENT_DIRECTORY", "Failed deleting directory {0}", null, new Object[] { currentDirectory.getAbsolutePath() });
				return -1;
			}
		}

		return 0;
	}

}
