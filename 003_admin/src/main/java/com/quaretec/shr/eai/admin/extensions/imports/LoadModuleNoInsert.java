/*
 * Loads a module file from an element's absolute path into the application named by the
 * "application.name" system property. When the "donotloadifexists" property is true, loading is
 * skipped if a module is already found by the "modulename" value or by the file path.
 */
package com.quaretec.shr.eai.admin.extensions.imports;

import com.quaretec.shr.eai.admin.exception.DeploymentException;
import com.quaretec.shr.eai.admin.exception.DeploymentExtensionException;
import com.quaretec.shr.eai.admin.extensions.DeploymentImportExtensionBase;
import com.quaretec.shr.eai.admin.utils.IDeploymentFileElement;
import com.quaretec.shr.eai.admin.utils.IDeploymentUnit;
import com.quaretec.shr.qa.metadata.initialization.ModuleLoad;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.EpnyCriticalMessage;

public class LoadModuleNoInsert extends DeploymentImportExtensionBase {

  public int importObject(IDeploymentUnit deploymentUnit, IDeploymentFileElement exportElement)
      throws DeploymentExtensionException {
    String appName = System.getProperty("application.name");
    String actualAbsoluteFilePath = null;
    try {
      actualAbsoluteFilePath = exportElement.getAbsolutePath();
      String doNotLoadIfExistsProperty = exportElement.getFileActionPropertyValue("donotloadifexists");
      String moduleName = exportElement.getFileActionPropertyValue("modulename");
      // Any value other than a case-insensitive "true" reads as false, and a missing property also
      // means false, so by default the module is always loaded.
      boolean doNotLoadIfExists = (doNotLoadIfExistsProperty != null) ? new Boolean(exportElement
          .getFileActionPropertyValue("donotloadifexists")).booleanValue() : false;
      boolean moduleExists = false;

      ModuleLoad ml = new ModuleLoad(appName);

      // The name check runs before the path check; a match on either one returns success without
      // loading.
      if (doNotLoadIfExists) {
        moduleExists = ml.verifyModuleExistsFromModuleName(moduleName);
        if (moduleExists) return 0;

        moduleExists = ml.verifyModuleExists(actualAbsoluteFilePath);
        if (moduleExists) return 0;
      }
      if (!moduleExists) {
        EpnyCriticalMessage.log("LOG_EXECUTE_LOAD_MODULE_NO_LOAD", "Module {0} is being loaded.",
            new Object[] { actualAbsoluteFilePath });
        try {
          ml.loadModule(actualAbsoluteFilePath);
        } catch (EpiException ee) {
          // Keeps the module loader's error name, message and arguments so the caller sees the
          // original failure.
          throw new DeploymentExtensionException(ee.getErrorName(), ee.getErrorMessage(), ee, ee.getErrorArguments());
        }
      }
    } catch (DeploymentException de) {
      throw new DeploymentExtensionException("EXP_FAILED_TO_GET_ABSOLUTE_PATH_AND_NAME_NO_LOAD",
          "Failed to get absolute path and name", de);
    }
    return 0;
  }
}
