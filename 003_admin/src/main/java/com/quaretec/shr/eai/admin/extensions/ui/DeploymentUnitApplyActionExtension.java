/*
 * Applies the deployment unit that is the current focus, in two service calls that share the
 * default unit of work: it first marks the unit for application, then applies it. Only deployment
 * failures from the apply step are turned into form errors. Other exceptions from either call
 * propagate as thrown.
 */
package com.quaretec.shr.eai.admin.extensions.ui;

import com.quaretec.shr.eai.admin.AdminService;
import com.quaretec.shr.eai.admin.exception.DeploymentException;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.ui.action.ActionContext;
import com.quaretec.shr.ui.action.ActionExtensionBase;
import com.quaretec.shr.ui.action.ActionResult;
import com.quaretec.shr.ui.exceptions.FormException;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.model.data.UnitOfWorkBean;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

public class DeploymentUnitApplyActionExtension extends ActionExtensionBase {
	
	protected static ILoggerCategory _log = 
		LoggerFactory.getInstance(DeploymentUnitApplyActionExtension.class);


	@Override
	protected int execute(ActionContext context, ActionResult result)
			throws EpiException 
    {
		StateInterface state = context.getState();
	    UnitOfWorkBean uowb = state.getDefaultUnitOfWork();
	    // The state's focus must be the deployment-unit BioBean; its reference is passed to both
	    // service calls.
	    BioBean deploymentUnitBean = (BioBean) state.getFocus();
	    
	    EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
	    // Looked up by service name from the local service manager, which is obtained just above.
	    AdminService service = 
		(AdminService)mgr.getLocalService("DeploymentService");
        
        _log.info("LOG_APPLY_DEPLOYMENT_UNIT",
        		"Applying deployment unit. Name={0}, ID={1}", SuggestedCategory.DEPLOYMENT,
        		deploymentUnitBean.get("deployment_name"), deploymentUnitBean.get("e_deployment_unit_id"));
        
        // Mark the unit for application, then apply it; deployment errors are reported on the form.
	    service.markDeploymentUnitForApplication(uowb.getUOW(), 
	    		deploymentUnitBean.getBioRef());
	    // The marking call runs before this try, so any error it raises propagates unchanged
	    // instead of becoming a form error.
	    try	    
	    {
	    	service.applyDeploymentUnit(uowb.getUOW(), 
	    			deploymentUnitBean.getBioRef());
	    }
	    catch (DeploymentException de)
	    {
			// Keeps the deployment error's name, message and arguments so the form shows the
			// service's own error.
			throw new FormException(de.getErrorName(), de.getErrorMessage(),
					de.getErrorArguments());
	    }
	    // Returns 0 once both calls have completed.
	    return 0;
    }
}
