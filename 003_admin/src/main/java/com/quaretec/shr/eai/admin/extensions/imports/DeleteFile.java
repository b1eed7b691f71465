/*
 * Import extension that deletes the file named by a deployment element after backing it up; a
 * missing file is ignored and 0 is returned. With both patch version and build numbers set, the
 * backup goes under the unit's patch backup directory at the element's pseudo-substituted file
 * path; otherwise the helper chooses the place from the unit and element. For application-specific
 * runs only the backup is made. Attribute lookup failures become a DeploymentExtensionException.
 */
package com.quaretec.shr.eai.admin.extensions.imports;

import com.quaretec.shr.eai.admin.exception.DeploymentException;
import com.quaretec.shr.eai.admin.exception.DeploymentExtensionException;
import com.quaretec.shr.eai.admin.extensions.DeploymentExtensionHelper;
import com.quaretec.shr.eai.admin.extensions.DeploymentImportExtensionBase;
import com.quaretec.shr.eai.admin.utils.DeploymentUtil;
import com.quaretec.shr.eai.admin.utils.IDeploymentFileElement;
import com.quaretec.shr.eai.admin.utils.IDeploymentUnit;
import com.quaretec.shr.util.logging.EpnyCriticalMessage;

import java.io.File;

public class DeleteFile extends DeploymentImportExtensionBase {
	public int importObject(IDeploymentUnit du, IDeploymentFileElement exportElem) throws DeploymentExtensionException {
		try {
			File file = new File(exportElem.getAbsolutePath());
			
			//Check existance of the file before attempting to delete the file
			if (file.exists()) {

				// The backup comes first, while the file still exists to be copied.
				if (patchVersionNo != null && patchBuildNo != null) {
					String patchBackupFileLocation = DeploymentUtil.PatchUtil.getPatchBackupFilePath(du);
					DeploymentExtensionHelper.createBackUpOfFile(exportElem.getAbsolutePath(), true, patchBackupFileLocation + "/" + DeploymentUtil.filePathPseudoSubstitution(exportElem.getFilePath()), null);
				} else {
					DeploymentExtensionHelper.createBackUpOfFile(du, exportElem);
				}
				
	
				if (!isApplicationSpecific) {
					// A false return from File.delete becomes an error, so the success log below
					// follows only a real deletion.
					if (!file.delete())
						throw new DeploymentExtensionException("EXP_CANNOT_DELETE_FILE", "Unable to delete file {0}", new Object[] { file.getAbsolutePath() });		
					 
					EpnyCriticalMessage.log("LOG_DELETE_FILE_1", "File {0} deleted successfully.", new Object[] { file.getAbsolutePath() });
				}
				
			}
			
			return 0;
		} catch (DeploymentException de) {
			throw new DeploymentExtensionException("EXP_RETRIVING_FILE_ELEMENT_ATTRIBUTES", "Retriving file element attibutes failed", de);
			
		}
	}
}
