/*
 * Removes one entry from a jar archive during a deployment import, after backing up both the jar
 * and the entry. The element's parent file element names the jar, and that jar must exist on disk
 * or the import fails. Backups go to the patch backup path when both patch numbers are set, and
 * otherwise to the unit's own backup path. Application-specific imports also back up to a
 * per-application path and then leave the jar unchanged. For other imports the entry name is taken
 * from the element's path, relative either to the jar's path or to the custom lib directory, and
 * JarUtil then deletes that entry.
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
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.zip.JarUtil;

import java.io.File;
import java.io.IOException;

public class DeleteJarElement extends DeploymentImportExtensionBase {
	public static final ILoggerCategory _log = LoggerFactory.getInstance(DeleteJarElement.class);

	/**
	 * Returns 0 whenever no exception is thrown, even when the entry was not found in the jar. A
	 * DeploymentException raised while reading element attributes is wrapped in a
	 * DeploymentExtensionException.
	 */
	public int importObject(IDeploymentUnit deploymentUnit, IDeploymentFileElement exportElement)
			throws DeploymentExtensionException {
		// Both are declared outside the try so the jar-writing step after it can use them.
		// entryName stays null on the application-specific path, and that step skips this path.
		File jarFile = null;
		String entryName = null;
		try {
			IDeploymentFileElement parent = exportElement.getParentElement();
			if (parent == null) {
				throw new DeploymentExtensionException("EXP_PARENT_ELEMENT_IS_NULL",
						"No parent file element is specified for this archived file element");
			}
			String parentAbsoluteFilePath = parent.getAbsolutePath();
			String elementFilePath = exportElement.getFilePath();
			String parentFilePath = parent.getFilePath();
			String elementFileName = parent.getFileName();
			jarFile = new File(parent.getAbsolutePath());
			if(!jarFile.exists())
				throw new DeploymentExtensionException("EXP_CANNOT_FIND_JAR_FILE", "Cannot find the jar file {0} to update", new Object[]{parent.getAbsolutePath()});
			if(jarFile.exists()){
                                String backupFileLocation = null;
				// The patch backup location is used only when both the patch version and the build
				// number are non-null; with only one of them set, the deployment-unit backup path
				// is used.
				if ((this.patchVersionNo != null) && (this.patchBuildNo != null))
				backupFileLocation = DeploymentUtil.PatchUtil.getPatchBackupFilePath(deploymentUnit);
				else {
				  backupFileLocation = DeploymentUtil.getBackupFilePath(deploymentUnit.getDeploymentUnitName());
				}
                                
                                //creating backup for jar and jar entries (the files that need to be deleted.)
                                DeploymentExtensionHelper.createBackUpOfFile(parentAbsoluteFilePath, true, backupFileLocation + "/" + DeploymentUtil.filePathPseudoSubstitution(parentFilePath),null);
                                // The jar is backed up before the entry, both under
                                // backupFileLocation, with path placeholders rewritten by
                                // filePathPseudoSubstitution so the backup tree follows the
                                // generic paths.
                                DeploymentExtensionHelper.createBackUpOfFile(exportElement.getAbsolutePath(), true, backupFileLocation + "/" + DeploymentUtil.filePathPseudoSubstitution(exportElement.getFilePath()),null);
                                
                                
                                //For Application specific patch the files are backed up in a different location.
                                //creating backup for jar and jar entries.
                                if(isApplicationSpecific){
                                    String applicationBackupFileLocation = DeploymentUtil.PatchUtil.getApplicationSpecificPath(exportElement,deploymentUnit.getDeploymentUnitName());
                                    DeploymentExtensionHelper.createBackUpOfFile(parentAbsoluteFilePath, true, applicationBackupFileLocation + "/" + DeploymentUtil.filePathPseudoSubstitution(parentFilePath),null);
                                    DeploymentExtensionHelper.createBackUpOfFile(exportElement.getAbsolutePath(), true, applicationBackupFileLocation + "/" + DeploymentUtil.filePathPseudoSubstitution(exportElement.getFilePath()),null);
                                    
                                    
                                } else {
				    // The element must sit under the jar's own path or under the custom lib
				    // directory, or the import fails. The custom prefix is tested first below, so
				    // an element under both is named relative to the custom directory.
				    if (elementFilePath.startsWith(parentFilePath) || elementFilePath.startsWith("[$install_root]/lib/custom")) {
					if (elementFilePath.equals("[$install_root]/lib/custom")) {
					    // The custom lib directory itself means the entry sits at the jar root.
					    entryName = exportElement.getFileName();
					} else if (elementFilePath.startsWith("[$install_root]/lib/custom")) {
					    // Example: element path "[$install_root]/lib/custom/a/b" with file name
					    // "X.class" gives a 26-character prefix, so substring(27) is "a/b" and the
					    // entry is "a/b/X.class". The +1 skips the separating slash.
					    int len = "[$install_root]/lib/custom".length();
					    String entryPath = elementFilePath.substring(len + 1);
					    entryName = entryPath + "/" + exportElement.getFileName();
					} else if (elementFilePath.equals(parentFilePath)) {
					    entryName = exportElement.getFileName();
					} else {
					    // Example: parent path "p" and element path "p/x/y" with file name
					    // "Z.class" give substring(2) = "x/y" and the entry "x/y/Z.class".
					    int len = parentFilePath.length();
					    String entryPath = elementFilePath.substring(len + 1);
					    entryName = entryPath + "/" + exportElement.getFileName();
					}
					if(_log.isDebugEnabled())
						_log.debug("INFO_ENTRY_PATH", "Entry name is {0}", SuggestedCategory.DEPLOYMENT, new Object[] {entryName});
				    } else {
					throw new DeploymentExtensionException("EXP_EXPORT_JAR_ELT_NOT_RELATIVE_TO_JAR",
						"The jar element {0} is not underneath its jar's directory {1}, or in the special directory {2}",
						new Object[] { exportElement.getAbsolutePath(), parent.getAbsolutePath(),
								"[$install_root]/lib/custom" });
				    }
                                }
			}
		} catch (DeploymentException de) {
			throw new DeploymentExtensionException("EXP_RETRIEVING_FILE_ELEMENT_ATTRIBUTES", "Retrieving file element attibutes failed", de);
		}

		// write jar
		if (jarFile.exists() && !isApplicationSpecific) {
			try {
				// A false result means no entry was deleted. It is logged at info level and is not
				// treated as a failure.
				if(!JarUtil.deleteJarEntry(jarFile, entryName))
					_log.info("INFO_DELETE_JAR_ELT_NOT_FOUND", "The element {0} was not deleted from archive {1}", SuggestedCategory.DEPLOYMENT, new Object[]{entryName, jarFile.getAbsolutePath()});
				else
					EpnyCriticalMessage.log("LOG_DELETE_JAR_ELEMENT_1", "Jar element {0} deleted successfully from jar {1}.", new Object[]{entryName, jarFile.getAbsolutePath()});
			} catch (IOException e) {
				throw new DeploymentExtensionException("EXP_JAR_IO_EXCEPTION","Exception while updating jar", e);
			}
		}
		return 0;
	}

}
