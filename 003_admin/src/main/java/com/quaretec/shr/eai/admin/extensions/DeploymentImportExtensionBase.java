/*
 * Turns the generic extension event callback into one deployment-file import step. fireEvent
 * checks the five-element argument array and the event category. It then loads the patch version
 * and build numbers and the ApplicationSpecific flag into protected fields, calls the subclass's
 * importObject, and writes a success or failure entry to the deployment log. Those fields are set
 * on each call before importObject runs, so subclasses can read them there. A status of 0 counts
 * as success; other statuses are logged as failure and returned as is, and 2 is returned for bad
 * arguments, a wrong category or a DeploymentExtensionException.
 */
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
 *
 * Subclass should override the "importObject" method.
 */
public abstract class DeploymentImportExtensionBase extends ExtensionBaseclass{
    /**
     * Copied from the fifth event argument on every call, before importObject runs.
     */
    protected boolean isDeploymentUnitImportFailed = false;
    protected String patchVersionNo; // Patch version number of the deployment unit
    protected String patchBuildNo; // Patch build number of the deployment unit
    /**
     * Raw ApplicationSpecific file-action property; keeps its value from the previous call when
     * the file element is null.
     */
    protected String propertyValue;
    /**
     * Stays at its earlier value (false on a new instance) when the property is absent.
     */
    protected boolean isApplicationSpecific = false;
	//logging
	private ILoggerCategory _log = LoggerFactory.getInstance(DeploymentImportExtensionBase.class);
	protected final long CATEGORY = SuggestedCategory.DEPLOYMENT;
	
    /**
     * Arguments must be, in order: deployment unit, file element, log Bio, action object name and
     * a Boolean import-failed flag.
     */
    public int fireEvent(int category, int action, Object[] arguments) throws EpiException {
        //check arguments for null and count
        if(arguments == null || arguments.length != 5) {
            _log.error("EXP_ILLEGAL_USE OF IMPORT_EXTENSION_INSUFFICIENT_ARGUMENTS",
                       "Illegal use of Import Extensions, insufficient arguments . Exception will be thrown.",
                       CATEGORY, null);
            // Returns 2 without calling importObject or writing to the deployment log.
            return 2;    
        }
        
        // Casts are unchecked; an argument of another type raises ClassCastException, which this
        // method does not catch.
        IDeploymentUnit deploymentUnit = (IDeploymentUnit) arguments[0];
        IDeploymentFileElement deploymentFileElement = (IDeploymentFileElement) arguments[1];
        Bio logObject = (Bio) arguments[2];
        
        String actionObjectName = (String) arguments[3];
        
        // True if the parent Deployment Unit import is failed. 
        isDeploymentUnitImportFailed = ((Boolean) arguments[4]).booleanValue();
        
        // Used as the file name in every deployment log entry below.
        String absolutePath = deploymentFileElement.getAbsolutePath();
		//if category is not "import extension" log an error. This is a mis-fired use of extensions
		if(category != 36){
		    // Fill placeholders {0} and {1} with the category received and the expected 36.
		    Object messageParameters[] = new Object[] { (new Integer(category)).toString(),
		                                               (new Integer(36)).toString() };
			_log.error("EXP_ILLEGAL USE OF IMPORT_EXTENSION. INCORRECT EVENT CATEGORY",
                       "Illegal use of import extension. Event Category supplied is {0}, while the Event Category for the Import is {1}. Extension would not be executed",
                       CATEGORY, messageParameters);
			return 2;
		}

        try {
            if (deploymentUnit != null) {
                patchVersionNo = deploymentUnit.getDeploymentUnitPropertyValue("patch version number");
                patchBuildNo = deploymentUnit.getDeploymentUnitPropertyValue("patch build number");
            }
            if (deploymentFileElement != null) {
                propertyValue = deploymentFileElement.getFileActionPropertyValue("ApplicationSpecific");
                // new Boolean(s) is true only for "true" ignoring case, so "TRUE" gives true and
                // "yes" gives false.
                isApplicationSpecific = propertyValue != null? (new Boolean(propertyValue)).booleanValue(): isApplicationSpecific;
            }
            // Call the concrete subclass's import method
            int status = importObject(deploymentUnit, deploymentFileElement);
            // Only 0 is success; a status of 1, for example, is logged as failure and still
            // returned.
            if (status == 0) {
                DeploymentLogging.writeToLog(logObject, absolutePath, "File", "Success", 
                                            "LOG_DEPLOYMENT_FILE_IMPORT_SUCCESS", "Import Deployment File Element {0} succeeded", new Object[] {absolutePath},
                                            null, Metadata.getInstance().getCurrentEnvironment(), actionObjectName);
            }
            else {
                DeploymentLogging.writeToLog(logObject, absolutePath, "File", "Failure", 
                                            "LOG_DEPLOYMENT_FILE_IMPORT_FAILED", "Import Deployment File Element {0} failed", new Object[] {absolutePath},
                                            null, Metadata.getInstance().getCurrentEnvironment(), actionObjectName);
            }
            return status;
        }
        catch (DeploymentExtensionException de) {
            // The exception itself is handed to the log in place of the success or failure
            // message.
            DeploymentLogging.writeToLog(logObject, absolutePath, "File", de, Metadata.getInstance().getCurrentEnvironment(), actionObjectName);
            return 2;
        }

	}

    /**
     * Subclasses perform the import here and return 0 on success; throwing
     * DeploymentExtensionException makes fireEvent log it and return 2.
     */
    public abstract int importObject(IDeploymentUnit deploymentUnit, IDeploymentFileElement deploymentFileElement) throws DeploymentExtensionException;
}
