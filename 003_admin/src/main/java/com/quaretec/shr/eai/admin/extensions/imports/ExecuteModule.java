/*
 * Loads each inserted file as a module for the application named by the application.name system
 * property, unless the element's LoadModuleInBatch action property is true.
 */
package com.quaretec.shr.eai.admin.extensions.imports;

import com.quaretec.shr.eai.admin.utils.IDeploymentFileElement;
import com.quaretec.shr.eai.admin.utils.IDeploymentUnit;
import com.quaretec.shr.qa.metadata.initialization.ModuleLoad;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.EpnyCriticalMessage;

import java.io.File;

public class ExecuteModule extends ExecuteExtensionBase {

	public int executeMethod(File file, IDeploymentUnit deploymentUnit, IDeploymentFileElement exportElement)
			throws EpiException {
		String appName = System.getProperty("application.name");
		String moduleLoadedInBatch = exportElement.getFileActionPropertyValue("LoadModuleInBatch");
		
		// Only "true", in any letter case, turns on batch mode. A missing or different value gives
		// false, so the module is loaded here.
		boolean isModuleLoadedInBatch = moduleLoadedInBatch != null ? new Boolean(moduleLoadedInBatch).booleanValue() : false;
		
		ModuleLoad ml = new ModuleLoad(appName);
		if(!isModuleLoadedInBatch){
		    EpnyCriticalMessage.log("LOG_EXECUTE_LOAD_MODULE", "Module {0} is being loaded.", new Object[]{file.getAbsolutePath()});
			ml.loadModule(file.getAbsolutePath());
		}
		
		return 0;
	}

}
