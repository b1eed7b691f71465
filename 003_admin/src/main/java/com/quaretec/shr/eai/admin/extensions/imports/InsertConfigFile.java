/*
 * Declines to insert anything: every element is left as it is and -1 is reported.
 */
package com.quaretec.shr.eai.admin.extensions.imports;

import com.quaretec.shr.eai.admin.exception.DeploymentExtensionException;
import com.quaretec.shr.eai.admin.extensions.DeploymentImportExtensionBase;
import com.quaretec.shr.eai.admin.utils.IDeploymentFileElement;
import com.quaretec.shr.eai.admin.utils.IDeploymentUnit;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

public class InsertConfigFile extends DeploymentImportExtensionBase {

	public static ILoggerCategory _log = LoggerFactory.getInstance(InsertConfigFile.class);
	
	/**
	 * Neither argument is read, so -1 is returned for any input. ExecuteExtensionBase treats only
	 * 0 as a successful insert.
	 */
	public int importObject(IDeploymentUnit deploymentUnit, IDeploymentFileElement exportElement) throws DeploymentExtensionException {
		// Don't insert files
		return -1;
	}

}
