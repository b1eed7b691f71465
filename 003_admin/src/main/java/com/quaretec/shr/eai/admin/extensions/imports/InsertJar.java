/*
 * Handles the import of a jar file element. If a file already exists at the element's absolute
 * path, it is only backed up, to the patch backup area when both patch numbers are set or through
 * the unit-level backup helper otherwise, and the jar itself is left untouched. Only when no file
 * exists is a new jar created at that path.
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
import com.quaretec.shr.util.zip.JarUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.jar.JarOutputStream;

public class InsertJar extends DeploymentImportExtensionBase {

  public int importObject(IDeploymentUnit deploymentUnit, IDeploymentFileElement exportElement)
      throws DeploymentExtensionException {
    try {
      //If the supplied Jar already exists, it is only backed up and a success is reported.
      String filename = exportElement.getAbsolutePath();
      File oldFile = new File(filename);
      // The existence check decides between backing up and creating, so an existing jar's contents
      // are never replaced by this import.
      if (oldFile.exists()) {
        // Both the patch version and the patch build number must be non-null for the import to
        // count as a patch; if either is missing, the ordinary backup is used.
        if (patchVersionNo != null && patchBuildNo != null) {
          //getting the patch backup location from the DeploymentUtil
          String backupFileLocation = DeploymentUtil.PatchUtil.getPatchBackupFilePath(deploymentUnit);
          DeploymentExtensionHelper.createBackUpOfFile(exportElement.getAbsolutePath(), true, backupFileLocation + "/"
              + DeploymentUtil.filePathPseudoSubstitution(exportElement.getFilePath()), null);
        } else {
          DeploymentExtensionHelper.createBackUpOfFile(deploymentUnit, exportElement);
        }

        //For application specific files, resolve the application specific path.
        if (isApplicationSpecific) {
          filename = DeploymentUtil.PatchUtil.getApplicationSpecificPath(exportElement, deploymentUnit
              .getDeploymentUnitName());
        }

        return 0;
      }
      oldFile = null;
      try {
        EpnyCriticalMessage.log("LOG_INSERT_JAR_1", "Jar {0} is being inserted.", new Object[] { filename });
        // Flushing and closing the stream completes the new jar on disk; an I/O failure is
        // reported with the target file name as its argument.
        JarOutputStream jarStream = JarUtil.createJar(filename, new HashMap(), -1);
        jarStream.flush();
        jarStream.close();
      } catch (IOException e) {
        throw new DeploymentExtensionException("EXP_IO_EXCEPTION_WHILE_WRITING",
            "There was an I/O exception while writing out the file {0}", e,
            new Object[] { filename });
      }
    } catch (DeploymentException de) {
      throw new DeploymentExtensionException("EXP_RETRIVING_FILE_ELEMENT_ATTRIBUTES",
          "Retriving file element attibutes failed", de);
    }
    return 0;
  }
}
