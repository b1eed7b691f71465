package com.quaretec.shr.eai.admin.extensions.imports;

import com.quaretec.shr.eai.admin.exception.DeploymentException;
import com.quaretec.shr.eai.admin.exception.DeploymentExtensionException;
import com.quaretec.shr.eai.admin.extensions.DeploymentExtensionHelper;
import com.quaretec.shr.eai.admin.extensions.DeploymentImportExtensionBase;
import com.quaretec.shr.eai.admin.extensions.imports.patch.PatchConstants;
import com.quaretec.shr.eai.admin.utils.DeploymentUtil;
import com.quaretec.shr.eai.admin.utils.IDeploymentFileElement;
import com.quaretec.shr.eai.admin.utils.IDeploymentUnit;
import com.quaretec.shr.util.algorithm.StringAlgorithms;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

/**
 * Import extension that copies files from the deployment jar to their destination paths, backing
 * up each existing file before it is overwritten.
 */
public class InsertFile extends DeploymentImportExtensionBase {

  private static ILoggerCategory _log = LoggerFactory.getInstance(InsertFile.class);

  /**
   * Imports the file element by backing up any existing file and writing the element's jar entry to its
   * destination path. A file name of "*.*" imports every file listed in the element's manifest.
   * 
   * @param du
   *          DeploymentUnit internal object
   * @param exportElem
   *          FileElement internal object which represents a file element being imported
   */
  public int importObject(IDeploymentUnit du, IDeploymentFileElement exportElem) throws DeploymentExtensionException {
    boolean isApplicationSpecific = false;
    try {
      String filename = exportElem.getFileName();
      //check for ApplicationSpecific attribute
      String propertyValue = exportElem.getFileActionPropertyValue("ApplicationSpecific");
      // A missing property means false, and so does any value other than "true" in any letter
      // case.
      isApplicationSpecific = (propertyValue != null) ? Boolean.valueOf(propertyValue).booleanValue() : false;

      //for the wildcard cases, we need to first get all the files for this element and then insert their
      //contents to keep the files consistent
      if ("*.*".equals(filename)) {
        DeploymentExtensionHelper.FileExtensionManifest manifest = DeploymentExtensionHelper.getFileExtensionManifest(du, exportElem);
        Iterator iter = manifest.getFileElements();

        if (iter == null) { throw new DeploymentExtensionException("EXP_NULL_ITERATOR",
            "Error the iterator returned FileExtensionManifest is null"); }

        String fileDirPrefix = "files/";
        String pathPrefix = fileDirPrefix + exportElem.getFilePath();

        _logger.debug("LOG_PATH_PREFIX", "path prefix = {0}", SuggestedCategory.DEPLOYMENT, pathPrefix);

        File elementDir = new File(DeploymentUtil.filePathSubstitution(exportElem.getFilePath()));
        // Manifest entries start with "files/", and this offset strips that prefix:
        // "files/conf/a.xml" becomes "conf/a.xml".
        int startIdx = fileDirPrefix.length();
        while (iter.hasNext()) {
          String jarEntryName = (String) iter.next();
          _logger.debug("LOG_JAR_ENTRY", "jar entry = {0}", SuggestedCategory.DEPLOYMENT, jarEntryName);
          String genericFullFilePath = jarEntryName.substring(startIdx);
          File tempFile = new File(DeploymentUtil.filePathSubstitution(genericFullFilePath));
          try {
            // Each entry must resolve inside the element's own directory. An entry whose ".."
            // segments climb out of it stops the whole import.
            if (!isWithinDirectory(elementDir, tempFile)) { throw new DeploymentExtensionException(
                "EXP_FILE_ENTRY_OUTSIDE_ELEMENT_PATH", "The file entry {0} is not underneath the directory {1}",
                new Object[] { jarEntryName, elementDir.getPath() }); }
          } catch (IOException ioe) {
            throw new DeploymentExtensionException("EXP_IO_EXCEPTION_RESOLVING_PATH",
                "There was an I/O exception while resolving the path of {0}", ioe, new Object[] { jarEntryName });
          }
          String absFullPath = tempFile.getAbsolutePath();

          // The parent path is passed before substitution, so backup and application-specific
          // paths are built from the generic form.
          importFileHelper(du, absFullPath, new File(genericFullFilePath).getParent(), tempFile.getName(), jarEntryName,
              isApplicationSpecific);
        }
      } else {
        importFileHelper(du, exportElem.getAbsolutePath(), exportElem.getFilePath(), filename, exportElem
            .getJarEntryName(), isApplicationSpecific);
      }
    } catch (DeploymentException de) {
      _log.error(de);
      throw new DeploymentExtensionException(
          "EXP_RETRIVING_FILE_ELEMENT_ATTRIBUTES", "Retriving file element attibutes failed", de);
    }
    // Always returns 0; every failure is reported by throwing.
    return 0;
  }

  /**
   * Compares canonical paths, so "." and ".." are resolved first. The base directory itself counts
   * as inside. The added separator keeps "/a/bc" from matching base "/a/b".
   */
  private static boolean isWithinDirectory(File baseDir, File target) throws IOException {
    String base = baseDir.getCanonicalPath();
    String path = target.getCanonicalPath();
    if (path.equals(base)) return true;
    String prefix = base.endsWith(File.separator) ? base : base + File.separator;
    return path.startsWith(prefix);
  }

  private void importFileHelper(IDeploymentUnit du, String fileAbsolutePath, String filePath, String fileName,
      String jarEntryName, boolean isApplicationSpecific) throws DeploymentExtensionException {
    byte[] data = null;
    String actualAbsoluteFilePath = null;
    try {
      //check to see if this is a patch before creating backup.
      if (patchVersionNo != null && patchBuildNo != null) { // this is a patch

        //need to do this here because we are doing a replace of patch related values in the path.
        if (filePath.indexOf("[$PATCH_VERSION]") > 0
            && filePath.indexOf("[$PATCH_BUILD]") > 0) {
          // Tokens are replaced only when both appear after position 0. The absolute path is then
          // rebuilt, because the caller's path still held the tokens.
          filePath = StringAlgorithms.replace(filePath, "[$PATCH_VERSION]", patchVersionNo);
          filePath = StringAlgorithms.replace(filePath, "[$PATCH_BUILD]", patchBuildNo);
          fileAbsolutePath = DeploymentUtil.filePathSubstitution(filePath + "/" + fileName);
        }

        //getting the patch backup location from the DeploymentUtil
        String backupFileLocation = DeploymentUtil.PatchUtil.getPatchBackupFilePath(du);
        // Patch backups go under the patch backup directory, keyed by the pseudo-substituted
        // relative path.
        DeploymentExtensionHelper.createBackUpOfFile(fileAbsolutePath, true, backupFileLocation + "/"
            + DeploymentUtil.filePathPseudoSubstitution(filePath), null);
      } else {
        //for non patch based changes
        DeploymentExtensionHelper.createBackUpOfFile(fileAbsolutePath, true, DeploymentUtil.getBackupFilePath(du
            .getDeploymentUnitName())
            + "/" + DeploymentUtil.filePathPseudoSubstitution(filePath), null);
      }
    } catch (DeploymentException de) {
      throw new DeploymentExtensionException(de.getErrorName(), de.getErrorMessage(), de);
    }

    //Check to see if isApplicationSpecific is true, we need to insert into the application specific files directory.
    actualAbsoluteFilePath = fileAbsolutePath;
    // Application-specific files are written under the install root's applicationspecificfiles
    // tree. The backup above was still taken of the normal destination.
    if (isApplicationSpecific) {
      actualAbsoluteFilePath = DeploymentUtil
          .filePathSubstitution(PatchConstants.INSTALL_ROOT)
          + "/"
          + DeploymentUtil.PatchUtil.substitutePatchDeploymentUnitName(
              "patches/[$PATCH_DU_NAME]/applicationspecificfiles", du.getDeploymentUnitName())
          + "/"
          + DeploymentUtil.filePathPseudoSubstitution(filePath) + "/" + fileName;
    }

    // The write comes after the backup, so a failed backup means nothing is written.
    data = du.getDeploymentJarEntryByName(jarEntryName);
    DeploymentExtensionHelper.insertFile(actualAbsoluteFilePath, data, true);
  }
}
