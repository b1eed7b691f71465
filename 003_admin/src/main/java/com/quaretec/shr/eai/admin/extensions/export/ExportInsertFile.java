package com.quaretec.shr.eai.admin.extensions.export;

import com.quaretec.shr.eai.admin.exception.DeploymentException;
import com.quaretec.shr.eai.admin.exception.DeploymentExtensionException;
import com.quaretec.shr.eai.admin.exception.ExportDeploymentException;
import com.quaretec.shr.eai.admin.extensions.DeploymentExportExtensionBase;
import com.quaretec.shr.eai.admin.extensions.DeploymentExtensionHelper;
import com.quaretec.shr.eai.admin.utils.DeploymentUtil;
import com.quaretec.shr.eai.admin.utils.IDeploymentFileElement;
import com.quaretec.shr.eai.admin.utils.IDeploymentUnit;
import com.quaretec.shr.util.algorithm.StringAlgorithms;
import com.quaretec.shr.util.logging.EpnyCriticalMessage;

import java.io.File;
import java.util.ArrayList;

public class ExportInsertFile extends DeploymentExportExtensionBase {

	public int export(IDeploymentUnit deploymentUnit, IDeploymentFileElement exportFileElement) throws DeploymentExtensionException {

		String fileAbsolutePath = null;
		String filePath = null;
		String fileName = null;

		//this string will keep the complete file path during runtime , being entered into the deployment file created.
		String fullPath = null;

		try {

			fileAbsolutePath = exportFileElement.getAbsolutePath();
			filePath = exportFileElement.getFilePath();
			// Placeholders are replaced only when both patch numbers are set and both tokens occur
			// after position 0. Only the source path uses the replaced value. For example,
			// "p/[$PATCH_VERSION]/[$PATCH_BUILD]" with 6.5.4 and 12 is read from p/6.5.4/12 but
			// stored as files/p/[$PATCH_VERSION]/[$PATCH_BUILD]/<name>.
			if (patchVersionNo != null && patchBuildNo != null && filePath != null && filePath.indexOf("[$PATCH_VERSION]") > 0 && filePath.indexOf("[$PATCH_BUILD]") > 0) {
				//replace the version and build number details stored in the tag by
				//the current version and build number at run time.

				filePath = StringAlgorithms.replace(filePath, "[$PATCH_VERSION]", patchVersionNo);
				filePath = StringAlgorithms.replace(filePath, "[$PATCH_BUILD]", patchBuildNo);
				fileName = exportFileElement.getFileName();
				fileAbsolutePath = DeploymentUtil.filePathSubstitution(filePath + "/" + fileName);
				// Restores the unreplaced path so that fullPath and the entry names keep the
				// placeholders.
				filePath = exportFileElement.getFilePath();
			}

			fileName = exportFileElement.getFileName();

			fullPath = filePath + "/" + fileName;

		} catch (DeploymentException de) {
			throw new DeploymentExtensionException("EXP_RETRIVAL_OF_ABSOLUTE_PATH_IN_EXPORT_INSERT_FILE_EXTENSION_FAILED", "Retriving the absolute path from export file element in Export insert File extension failed", de);
		}

		// "*.*" means every file under filePath, each recorded in a file element manifest that is
		// saved into the unit afterwards.
		if ("*.*".equals(fileName)) {

			// get the list of files to exclude (if any).
			ArrayList excludeList = exportFileElement.getFileActionPropertyValueAsArray("ExcludeFiles");

			File rootDir = new File(DeploymentUtil.filePathSubstitution(filePath));
			if (!rootDir.exists() || !rootDir.isDirectory()) {
				throw new DeploymentExtensionException("EXP_BAD_ROOT_DIR_FOR_EXPORT_INSERT", "The path {0} is not a directory that exists in the system", new Object[] { DeploymentUtil.filePathSubstitution(filePath) });
			}

			// Using recursion, fill a FileExtensionManifest that records
			// the data about what files are taken into the deployment unit.
			DeploymentExtensionHelper.FileExtensionManifest fManifest = DeploymentExtensionHelper.createFileExtensionManifest(exportFileElement);
			// Starts with an empty relative path so that top-level files land directly under
			// files/<filePath>/.
			importFilesFromDir(rootDir, "", filePath, deploymentUnit, fManifest, excludeList);

			// save the manifest to a file that will go into the deployment unit.
			try {
				fManifest.saveToDeploymentUnit(deploymentUnit);
			} catch (DeploymentException e) {
				throw new DeploymentExtensionException("EXP_ERROR_SAVING_MANIFEST", "Error saving file element manifest to deployment unit", e);
			}

		} else {
			File file = new File(fileAbsolutePath);

			String entryName = new StringBuffer().append("files/").append(fullPath).toString();

			try {

				EpnyCriticalMessage.log("LOG_EXPORT_FILE_INSERT_1", "File {0} is being exported to deployment unit {1}.", new Object[] { entryName, deploymentUnit.getDeploymentUnitName() });
				// An entry that already exists in the unit is left unchanged.
				deploymentUnit.addFileEntryDoNothingIfExists(file, entryName);

			} catch (ExportDeploymentException ede) {

				new DeploymentExtensionException("EXP_FAILED_TO_EXPORT_FILE_ELEMENT", "Failed to export file element {0} ", ede, new Object[] { fileAbsolutePath });
				return 2;
			}
		}

		return 0;

	}

	/**
	 * Walks dir depth-first, adding each subdirectory name and a trailing "/" to relFilePath. For
	 * example, a/b/x.txt becomes files/<filePath>/a/b/x.txt. Exclusion matches the bare file name
	 * at any depth. An excluded file is neither added nor recorded in the manifest, and
	 * directories themselves are never excluded.
	 */
	private void importFilesFromDir(File dir, // The directory from which the files are being deployed.
	String relFilePath, // The file path relative to dir where the directory dir
			// is located.
			String filePath, // The file path for the deployment units 'files' directory.
			IDeploymentUnit du, // The deployment unit for which the files are being logged.
			DeploymentExtensionHelper.FileExtensionManifest manifest, // A FileExtensionManifest
			// that is to be filled
			// in with information about the files being added to the deployment unit.
			// Can be null.
			ArrayList excludeList) throws DeploymentExtensionException // The list of files not to save.
	{
		File files[] = dir.listFiles();
		for (int i = 0; i < files.length; i++) {
			if (files[i].isDirectory()) {
				importFilesFromDir(files[i], // The directory in the file sytem to save.
						relFilePath + files[i].getName() + "/", // Relative path of the directory.
						filePath, // The path to prepend to the file entry when it is added to the deployment unit.
						du, manifest, excludeList);
			} else {
				try {
					String fileName = files[i].getName();
					String entryName = new StringBuffer().append("files/").append(filePath).append("/").append(relFilePath).append(fileName).toString();
					if (!excludeList.contains(fileName)) {
						du.addFileEntryDoNothingIfExists(files[i], entryName);
					}
					if (manifest != null && !excludeList.contains(fileName)) {
						manifest.addFileElement(entryName);
					}
				} catch (ExportDeploymentException e) {
					throw new DeploymentExtensionException("EXP_NESTED_DEPLOYMENT_EXCEPTION", "Error while adding file entry to deployment unit", e);
				}
			}
		}
	}

}
