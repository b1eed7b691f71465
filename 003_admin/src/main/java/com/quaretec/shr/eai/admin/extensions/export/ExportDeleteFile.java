/*
 * Export extension whose export step adds nothing to the deployment unit and always returns 0.
 */
package com.quaretec.shr.eai.admin.extensions.export;

import com.quaretec.shr.eai.admin.exception.DeploymentExtensionException;
import com.quaretec.shr.eai.admin.extensions.DeploymentExportExtensionBase;
import com.quaretec.shr.eai.admin.utils.IDeploymentFileElement;
import com.quaretec.shr.eai.admin.utils.IDeploymentUnit;

public class ExportDeleteFile extends DeploymentExportExtensionBase {

	public int export(IDeploymentUnit deploymentUnit, IDeploymentFileElement exportFileElement) throws DeploymentExtensionException {

		return 0;
	}

}
