package com.quaretec.shr.eai.admin.extensions;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.eai.admin.exception.DeploymentExtensionException;
import com.quaretec.shr.eai.admin.utils.DeploymentLogging;
import com.quaretec.shr.eai.admin.utils.IDeploymentFileElement;
import com.quaretec.shr.eai.admin.utils.IDeploymentUnit;
import com.quaretec.shr.extensions.ExtensionBaseclass;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

/**
 * Base of the export extensions that put a deployment file element into a deployment unit.
 * DeploymentFileElement fires them with category 36, code 0 and the arguments
 * { IDeploymentUnit, IDeploymentFileElement, log Bio, action name }.
 *
 * Subclass should override the "export" method.
 */
public abstract class DeploymentExportExtensionBase extends ExtensionBaseclass {
    protected String patchVersionNo; // Patch version number of the deployment unit
    protected String patchBuildNo; // Patch build number of the deployment unit
	//logging
	private ILoggerCategory _log = LoggerFactory.getInstance(DeploymentExportExtensionBase.class);
	protected final long CATEGORY = SuggestedCategory.DEPLOYMENT;

    /**
     * Returns 0 on success and 2 when the arguments are malformed, the category is not 36, or
     * export throws DeploymentExtensionException. Any other status from export is passed
     * through and logged as a failure.
     */
    public int fireEvent(int category, int action, Object[] arguments) throws EpiException {
        if(arguments == null || arguments.length != 4) {
            _log.error("EXP_ILLEGAL_USE OF EXPORT_EXTENSION_INSUFFICIENT_ARGUMENTS",
                       "Illegal use of Export Extensions, insufficient arguments . Exception will be thrown.",
                       CATEGORY, null);
            return 2;
        }

        IDeploymentUnit deploymentUnit = (IDeploymentUnit) arguments[0];
        IDeploymentFileElement deploymentFileElement = (IDeploymentFileElement) arguments[1];
        Bio logObject = (Bio) arguments[2];
        String actionObjectName = (String) arguments[3];

        String absolutePath = deploymentFileElement.getAbsolutePath();
		if(category != 36){
		    Object messageParameters[] = new Object[] { (new Integer(category)).toString(),
		                                               (new Integer(36)).toString() };
			_log.error("EXP_ILLEGAL USE OF EXPORT_EXTENSION. INCORRECT EVENT CATEGORY",
                       "Illegal use of export extension. Event Category supplied is {0}, while the Event Category for the Export is {1}. Extension would not be executed",
                       CATEGORY, messageParameters);
			return 2;
		}

        try {
            if (deploymentUnit != null) {
                patchVersionNo = deploymentUnit.getDeploymentUnitPropertyValue("patch version number");
                patchBuildNo = deploymentUnit.getDeploymentUnitPropertyValue("patch build number");
            }
            int status = export(deploymentUnit, deploymentFileElement);
            if (status == 0) {
                DeploymentLogging.writeToLog(logObject, absolutePath, "File", "Success",
                                            "LOG_DEPLOYMENT_FILE_EXPORT_SUCCESS", "Export Deployment File Element {0} succeeded", new Object[] {absolutePath},
                                            null, Metadata.getInstance().getCurrentEnvironment(), actionObjectName);
            }
            else {
                DeploymentLogging.writeToLog(logObject, absolutePath, "File", "Failure",
                                            "LOG_DEPLOYMENT_FILE_EXPORT_FAILED", "Export Deployment File Element {0} failed", new Object[] {absolutePath},
                                            null, Metadata.getInstance().getCurrentEnvironment(), actionObjectName);
            }
            return status;
        }
        catch (DeploymentExtensionException de) {
            DeploymentLogging.writeToLog(logObject, absolutePath, "File", de, Metadata.getInstance().getCurrentEnvironment(), actionObjectName);
            return 2;
        }
	}

    /**
     * Puts the element into the deployment unit. Return 0 for success; any other value is
     * logged as a failure and returned as is.
     */
    public abstract int export(IDeploymentUnit deploymentUnit, IDeploymentFileElement exportFileElement) throws DeploymentExtensionException;
}
