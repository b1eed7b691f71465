package com.quaretec.shr.eai.admin.extensions.imports.patch;

import com.quaretec.shr.eai.admin.exception.DeploymentExtensionException;
import com.quaretec.shr.eai.admin.extensions.DeploymentImportExtensionBase;
import com.quaretec.shr.eai.admin.utils.DeploymentUtil;
import com.quaretec.shr.eai.admin.utils.IDeploymentFileElement;
import com.quaretec.shr.eai.admin.utils.IDeploymentUnit;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.zip.JarUtil;

import java.io.File;
import java.io.IOException;
import java.util.jar.JarOutputStream;

/**
 * This class zips the patch backup files up.
 * 
 */
public class ZipBackupFiles extends DeploymentImportExtensionBase {
	/**
	 * Packs the patch backup directory into patch_backup.zip, which sits next to that directory
	 * under the patch folder.
	 */
	private final ILoggerCategory _log = LoggerFactory.getInstance(ZipBackupFiles.class);

	/**
	 * Overrides default method
	 * 
	 * @param deploymentUnit
	 *            the patch deployment unit
	 * @param exportElement
	 *            the file deployment unit
	 * @return 0 if successful, -1 if failed
	 * @throws DeploymentExtensionException
	 */
	public int importObject(IDeploymentUnit deploymentUnit, IDeploymentFileElement exportElement) throws DeploymentExtensionException {

		try {
			// If the patch version or build is missing, nothing is zipped and the method still
			// returns 0.
			if (patchVersionNo != null && patchBuildNo != null) {
				String zipFileLocation = new StringBuffer().append(PatchConstants.INSTALL_ROOT).append("/")
						.append(DeploymentUtil.PatchUtil.substitutePatchDeploymentUnitName("patches/[$PATCH_DU_NAME]/patch_backup.zip", deploymentUnit.getDeploymentUnitName())).toString();
				JarOutputStream jarStream = JarUtil.createJar(zipFileLocation, null, 8);
				File addToJarFile = new File(new StringBuffer().append(PatchConstants.INSTALL_ROOT).append("/")
						.append(DeploymentUtil.PatchUtil.substitutePatchDeploymentUnitName("patches/[$PATCH_DU_NAME]/backup", deploymentUnit.getDeploymentUnitName())).toString());

				try {
					addToJarFile(jarStream, addToJarFile, zipFileLocation);
				} catch (Exception e) {
					_log.error("EXP_FAILED_ZIPPING_UP_THE_BACKUP_FILES", "Failed to zip up the backup files", e);
					return -1;
				}
				jarStream.flush();
				jarStream.close();
			}

		} catch (IOException ioe) {
			_log.error("EXP_FAILED_ZIPPING_UP_THE_BACKED_UP_FILES", "Failed zipping up the backed up files", ioe);
			return -1;
		}
		return 0;
	}

	/**
	 * Recursively adds the files under the backup directory to the jar stream
	 * 
	 * @param jarStream
	 *            the jar output stream
	 * @param backupDirectory
	 *            the backup directory
	 * @param zipFileLocation
	 *            the location of the zipped file
	 * @throws Exception
	 */
	private static void addToJarFile(JarOutputStream jarStream, File backupDirectory, String zipFileLocation) throws Exception {

		if (backupDirectory.isDirectory()) {
			File[] backupFiles = null;
			backupFiles = backupDirectory.listFiles();

			// A null listing is skipped silently and adds no entries.
			if (backupFiles != null) {
				for (int i = 0; i < backupFiles.length; i++) {
					File backupFile = backupFiles[i];
					// Entry name is the path relative to the "backup" directory next to the zip file
					String entryName = backupFile.getAbsolutePath().substring(new File(zipFileLocation).getParent().length() + 8, backupFile.getAbsolutePath().length());
					// Only files get entries, so empty directories do not appear in the zip.
					if (!backupFile.isDirectory()) {
						JarUtil.addEntry(jarStream, backupFile, entryName); // add the entry in the jar stream
					} else {
						addToJarFile(jarStream, backupFile, zipFileLocation);
					}
				}
			}
		}
	}

}
