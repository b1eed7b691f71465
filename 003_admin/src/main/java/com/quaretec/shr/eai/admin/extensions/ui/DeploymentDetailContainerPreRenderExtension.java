/*
 * Before the deployment detail form renders, sets its toolbar's Commit and Apply buttons to
 * read-only or editable. It reads the committed flag, the applied-successfully flag and the name
 * from the focused deployment unit bean, finds both buttons in the toolbar sub-form, and checks
 * whether the current environment type is standalone.
 */
package com.quaretec.shr.eai.admin.extensions.ui;

import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.eai.admin.utils.DeploymentUtil;
import com.quaretec.shr.metadata.interfaces.SlotInterface;
import com.quaretec.shr.ui.action.UIRenderContext;
import com.quaretec.shr.ui.exceptions.FormException;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.view.RuntimeFormInterface;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.ui.view.RuntimeNormalFormInterface;
import com.quaretec.shr.ui.view.customization.FormExtensionBase;
import com.quaretec.shr.util.exceptions.EpiException;

public class DeploymentDetailContainerPreRenderExtension
    extends FormExtensionBase
{
    public final String IS_COMMITTED_TO_SYNC = "is_committed_to_sync";
    public final String DEPLOYMENT_UNIT_SUCCESSFULLY_APPLIED = "is_success_once_for_commit";
    public final String TOOLBAR_SLOT = "deployment_detail_container Toolbar";
    public final String COMMIT_BUTTON = "deployment_detail_container Commit Btn";
    public final String APPLY_BUTTON = "deployment_detail_container Apply Btn";
    public final String DEPLOYMENT_NAME_ATTR = "deployment_name"; 
    public final String SLICER_DU_NAME = "SLICER DEPLOYMENT UNIT";
    /**
     * Reassigned on every render, so it holds the result of the most recent call.
     */
    public boolean isStandAlone = false;
    
    protected int preRenderForm(UIRenderContext context,
                                RuntimeNormalFormInterface form)
        throws EpiException
    {
        StateInterface state = context.getState();
        DataBean focus = state.getFocus();
        BioBean duBean = (BioBean)focus;
        
        boolean committed = false;
        try
        {
            // True only when the attribute is exactly the string "1"; any other value, including
            // null, leaves it false.
            committed = "1".equals(duBean.getString(IS_COMMITTED_TO_SYNC));
        }
        catch (EpiDataException ede)
        {
            throw new FormException(ede.getErrorName(), ede.getErrorMessage(), ede.getErrorArguments());    	
        }
        
        // The attribute must hold a non-null Boolean, because the cast unboxes it.
        boolean appliedSuccessfully = (Boolean) duBean.get(DEPLOYMENT_UNIT_SUCCESSFULLY_APPLIED);
        String duName = (String) duBean.get(DEPLOYMENT_NAME_ATTR);
        // The slicer unit is matched by name, ignoring case.
        boolean isSlicerDU = SLICER_DU_NAME.equalsIgnoreCase(duName);

        SlotInterface toolbarSlot = form.getSubSlot(TOOLBAR_SLOT);
        RuntimeFormInterface toolBar =
                context.getState().getRuntimeForm(toolbarSlot, null);
    	RuntimeFormWidgetInterface commitButton = toolBar.getFormWidgetByName(COMMIT_BUTTON);
    	RuntimeFormWidgetInterface applyButton = toolBar.getFormWidgetByName(APPLY_BUTTON);

    	// Requires a non-null environment type; "standalone" in any case matches.
    	isStandAlone = DeploymentUtil.getCurrentEnvironmentType().equalsIgnoreCase("STANDALONE");
    	
    	// Commit is editable only when all four hold: for example, an applied, uncommitted,
    	// non-slicer unit outside a standalone environment; after committing it turns read-only.
    	if (!committed  && appliedSuccessfully && !isSlicerDU && !isStandAlone)
    	{
    		commitButton.setProperty("readonly", "false");
    	}
    	else{
    		commitButton.setProperty("readonly", "true");
    	}
    	
    	// Apply stays editable until the unit has applied successfully, whatever its commit state,
    	// and is never editable for the slicer unit.
    	if (!isSlicerDU && !appliedSuccessfully)
    	{
    		applyButton.setProperty("readonly", "false");
    	}
    	else{
    		applyButton.setProperty("readonly", "true");
    	}
    	
        return 0;
    }	
}
