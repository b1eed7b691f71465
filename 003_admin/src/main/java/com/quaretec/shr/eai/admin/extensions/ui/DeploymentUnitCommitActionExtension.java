package com.quaretec.shr.eai.admin.extensions.ui;

import com.quaretec.shr.eai.admin.AdminService;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.ui.action.ActionContext;
import com.quaretec.shr.ui.action.ActionExtensionBase;
import com.quaretec.shr.ui.action.ActionResult;
import com.quaretec.shr.ui.exceptions.FormException;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

/**
 * This action extension implements the commit action for the synchronization definition page. The focused deployment
 * unit is committed through the deployment service and its unit of work is saved.
 */
public class DeploymentUnitCommitActionExtension extends ActionExtensionBase {
     
    /**
     * Shared by all instances of this extension.
     */
    protected static ILoggerCategory _log = LoggerFactory.getInstance(DeploymentUnitCommitActionExtension.class);

    /**
     * The default execute method for this action extension. It takes two arguments, the current <code>ActionContext</code> and
     * <code>ActionResult</code>, the parameters in the method signature are for advanced use only and the developer is not required
     * to construct them. However, they can be used as needed.
     * 
     * @param context
     *            A <code>ActionContext</code> containing state information representative of the runtime situation.
     * @param result
     *            A <code>ActionResult</code>for reporting the results of an operation. This is not needed for an execution.
     * @return An <code>int</code> return code representing normal termination (0)
     * @exception <code>EpiException</code>
     *                Thrown by many methods in the Epiphany framework to indicate technical (as opposed to business) problems.
     */
    @Override
    protected int execute(ActionContext context, ActionResult result) throws EpiException {

        // Get the current state information
        StateInterface state = context.getState();

        // The state's focus must be the deployment unit bean. Any other type fails the cast, and a
        // null focus throws on the get calls in the log line below.
        BioBean deploymentUnitBean = (BioBean) state.getFocus();
        _log.info("LOG_COMMIT_DEPLOYMENT_UNIT", "Committing deployment unit for synch. Name={0}, ID={1}",
                SuggestedCategory.DEPLOYMENT, deploymentUnitBean.get("deployment_name"),
                deploymentUnitBean.get("e_deployment_unit_id"));
                
        // Launch the commit service
        EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
        
        // The commit runs before the unit of work is saved, so a failed commit skips the save.
        try {
            //Commit to the database
            AdminService service = (AdminService) mgr.getLocalService("DeploymentService");

            // Throws EpiException on failure. The handler below rethrows it as a FormException
            // with the same error name, message and arguments, so the form shows the service's
            // error.
            service.commitDeploymentUnit(deploymentUnitBean);
            //Get unit of work from the bio
            deploymentUnitBean.getUnitOfWork().save();
        } catch (EpiException ee) {
        	throw new FormException(ee.getErrorName(),ee.getErrorMessage(),ee.getErrorArguments());
        }
        
        // 0 means normal termination.
        return 0;
    }
}
