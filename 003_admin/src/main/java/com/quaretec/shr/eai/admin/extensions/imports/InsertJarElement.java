/*
 * Writes one entry into an existing jar that is the element's parent. The parent jar must exist,
 * and both the parent jar and the element's own path are backed up, into the patch backup path
 * when both patch numbers are set and into the unit's backup path otherwise. For
 * application-specific elements a second pair of backups goes to the application-specific path and
 * no jar update is done. Otherwise the entry name is derived from the element's path relative to
 * the parent's path or to the custom classes directory, and the entry is updated with bytes read
 * from the deployment unit.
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

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;

public class InsertJarElement extends DeploymentImportExtensionBase {

  /** Logging */
  public static final ILoggerCategory _log = LoggerFactory.getInstance(InsertJarElement.class);

  /** Logging category */
  public static final long CAT = SuggestedCategory.DEPLOYMENT;

  /** Custom classes directory */
  public static final String CUSTOM_CLASSES_DIR = "[$install_root]/lib/custom";

  public int importObject(IDeploymentUnit deploymentUnit, IDeploymentFileElement exportElement)
      throws DeploymentExtensionException {

    // These locals are declared outside the try block because the update after it uses them;
    // entryName and entryBytes stay null on the application-specific path, which the final check
    // before the update excludes.
    File jarFile = null;
    String entryName = null;
    byte[] entryBytes = null;

    try {
      // Get the parent element of this jar element
      IDeploymentFileElement parent = exportElement.getParentElement();
      // There needs to be a parent file
      if (parent == null) { throw new DeploymentExtensionException("EXP_PARENT_ELEMENT_IS_NULL",
          "No parent file element is specified for this archived file element"); }

      // Get the specified path of this element
      String elementFilePath = exportElement.getFilePath();
      // Get the parent file path
      String parentFilePath = parent.getFilePath();
      // Get the parent absolute file path
      String parentAbsoluteFilePath = parent.getAbsolutePath();

      // Make sure the parent jar exists to update
      jarFile = new File(parentAbsoluteFilePath);
      if (!jarFile.exists()) { throw new DeploymentExtensionException("EXP_CANNOT_FIND_JAR_FILE",
          "Cannot find the jar file {0} to update", new Object[] { parent.getAbsolutePath()}); }

      if (jarFile.exists()) {
        String backupFileLocation = null;
        if (patchVersionNo != null && patchBuildNo != null) {
          //getting the patch backup location from the DeploymentUtil
          backupFileLocation = DeploymentUtil.PatchUtil.getPatchBackupFilePath(deploymentUnit);
        } else {
          backupFileLocation = DeploymentUtil.getBackupFilePath(deploymentUnit.getDeploymentUnitName());

        }
        // Each backup target is the chosen backup root plus the pseudo-substituted generic path,
        // so the parent jar and the element are stored under their own relative locations.
        DeploymentExtensionHelper.createBackUpOfFile(parentAbsoluteFilePath, true, backupFileLocation + "/"
            + DeploymentUtil.filePathPseudoSubstitution(parentFilePath), null);
        DeploymentExtensionHelper.createBackUpOfFile(exportElement.getAbsolutePath(), true, backupFileLocation + "/"
            + DeploymentUtil.filePathPseudoSubstitution(exportElement.getFilePath()), null);
        if (isApplicationSpecific) {
          String applicationBackupFileLocation = DeploymentUtil.PatchUtil.getApplicationSpecificPath(exportElement,
              deploymentUnit.getDeploymentUnitName());
          DeploymentExtensionHelper.createBackUpOfFile(parentAbsoluteFilePath, true, applicationBackupFileLocation
              + "/" + DeploymentUtil.filePathPseudoSubstitution(parentFilePath), null);
          DeploymentExtensionHelper.createBackUpOfFile(exportElement.getAbsolutePath(), true,
              applicationBackupFileLocation + "/"
                  + DeploymentUtil.filePathPseudoSubstitution(exportElement.getFilePath()), null);
        } else {
          // Get the bytes of this element
          entryBytes = deploymentUnit.getDeploymentJarEntryByName(exportElement.getJarEntryName());

          // This element needs to be underneath the parent directory or in the lib/custom directory
          if ((!elementFilePath.startsWith(parentFilePath)) && (!elementFilePath.startsWith(CUSTOM_CLASSES_DIR)))
            // The element is not underneath the specified parentDir
            throw new DeploymentExtensionException("EXP_EXPORT_JAR_ELT_NOT_RELATIVE_TO_JAR",
                "The jar element {0} is not underneath its jar's directory {1}, or in the special directory {2}",
                new Object[] {exportElement.getAbsolutePath(), parent.getAbsolutePath(), CUSTOM_CLASSES_DIR});
          // Construct the entry path to update/insert
          if (elementFilePath.startsWith(CUSTOM_CLASSES_DIR)) {
            // Worked example: an element path of "[$install_root]/lib/custom/com/acme" with file
            // name "X.class" skips the directory plus one separator character, giving
            // "com/acme/X.class"; a path exactly equal to the directory gives just "X.class".
            if (elementFilePath.length() == CUSTOM_CLASSES_DIR.length()) {
              entryName = exportElement.getFileName();
            } else {
              String entryPath = elementFilePath.substring(CUSTOM_CLASSES_DIR.length() + 1);
              entryName = entryPath + "/" + exportElement.getFileName();
            }
          } else {

            // The same rule applies relative to the parent jar's path, which the earlier
            // startsWith check guarantees the element path begins with: with parent path
            // "[$install_root]/lib" and element path "[$install_root]/lib/pkg", the entry becomes
            // "pkg/" followed by the file name.
            if (elementFilePath.equals(parentFilePath))
              entryName = exportElement.getFileName();
            else {
              // Get the rest of entry path to update/insert
              String entryPath = elementFilePath.substring(parentFilePath.length() + 1);
              entryName = entryPath + "/" + exportElement.getFileName();
            }
          }
          _log.debug("INFO_ENTRY_PATH", "Entry name is {1}", CAT, new Object[] { entryName});
        }
      }
    } catch (DeploymentException de) {
      throw new DeploymentExtensionException("EXP_RETRIEVING_FILE_ELEMENT_ATTRIBUTES",
          "Retrieving file element attibutes failed", de);
    }

    // Only the non-application-specific branch read the entry bytes and built the entry name, so
    // the jar update is limited to that case.
    if (jarFile.exists() && !isApplicationSpecific) {

      try {
        EpnyCriticalMessage.log("LOG_INSERT_JAR_ELEMENT_1", "Jar element {0} is being inserted in jar {1}.",
            new Object[] { entryName, jarFile });
        // The bytes update or insert the entry named entryName inside the parent jar; an I/O
        // failure becomes a deployment extension error.
        JarUtil.updateJarEntry(jarFile, new ByteArrayInputStream(entryBytes), entryName);
      } catch (IOException e) {
        throw new DeploymentExtensionException("EXP_JAR_IO_EXCEPTION",
            "Exception while updating jar", e);
      }
    }

    return 0;
  }
}
