/*
 * Handles the import modal's action by saving the deployment unit currently held in the modal and
 * then pointing the result's focus at the saved unit. The save goes through the local
 * DeploymentService. Any failure is turned into a fixed form error, and the service is cleaned up
 * afterwards whether or not the save succeeded.
 */
package com.quaretec.shr.eai.admin.extensions.ui;

import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.eai.admin.AdminService;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.ui.action.ActionExtensionBase;
import com.quaretec.shr.ui.action.ActionResult;
import com.quaretec.shr.ui.action.ModalActionContext;
import com.quaretec.shr.ui.exceptions.FormException;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.model.data.UnitOfWorkBean;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

public class DeploymentImportActionExtension extends ActionExtensionBase 
{
	protected static ILoggerCategory _log = 
		LoggerFactory.getInstance(DeploymentImportActionExtension.class);

	@Override
	protected int execute(ModalActionContext context, ActionResult result)
			throws EpiException 
	{
		BioBean targetFocus = null;
		// The modal result's focus must be a BioBean; its reference is what gets saved.
		BioBean modalFocus = (BioBean)result.getFocus();
    
        UnitOfWorkBean uowb = context.getState().getDefaultUnitOfWork();
        
        EpnyServiceManager mgr= EpnyServiceManagerFactory.getInstance();
        AdminService adminService = null;
        BioRef savedBioRef = null;
        
    	try 
    	{
			adminService = (AdminService)mgr.getLocalService("DeploymentService");
			// The save returns the reference of the stored unit, which can differ from the modal's
			// own reference and is used to reload it below.
			savedBioRef = adminService.saveDeploymentUnit(modalFocus.getBioRef());
		} 
    	catch (EpiException e) 
		{
			// The original exception's name, message and arguments are not passed on; the user
			// only sees this fixed message.
			throw new FormException("EXP_ERROR_SAVING_DEPLOYMENT", 
					"There was an error saving the deployment unit. Please check the deployment logs for errors",
					null); 
		}
		finally
		{
			// Null when the service lookup itself failed, so cleanup is only called on a service
			// that was obtained.
			if(adminService != null)
			{
				adminService.cleanup();
			}
		}
        
        // Loads the saved unit into the default unit of work so the log call and the result use
        // that bean.
        targetFocus = uowb.getBioBean(savedBioRef);
        _log.info("LOG_DEPLOYMENT_UI_IMPORT_MODAL_TARGET_FOCUS", 
        		"Deployment Unit with name of {0} and ID of {1} is currently the target of modal", 
        		SuggestedCategory.DEPLOYMENT,
        		targetFocus.get("deployment_name"), targetFocus.get("e_deployment_unit_id"));
        
        // Replacing the result's focus means the saved unit, not the modal's bean, becomes the
        // focus.
        result.setFocus(targetFocus);
        
		return 0;
	}
}
