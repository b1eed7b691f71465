/*
 * Collects the bio references of the beans that the action result reports as selected and passes
 * them in one batch to the local deployment service. The service is looked up before the selection
 * is checked, so once that lookup succeeds its cleanup in the finally block runs on every exit
 * path.
 */
package com.quaretec.shr.eai.admin.extensions.ui;

import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.eai.admin.AdminService;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.ui.action.ActionContext;
import com.quaretec.shr.ui.action.ActionResult;
import com.quaretec.shr.ui.action.ListSelector;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Deletes the deployment units selected in a list through the deployment service.
 */
public class DeploymentUnitDeleteActionExtension extends ListSelector {

    /**
     * Returns 1 when nothing is selected and 0 otherwise. A failure of the lookup or the delete
     * is thrown to the caller.
     */
    protected int execute(ActionContext context, ActionResult result) throws EpiException {
        
        context.getState().getCurrentRuntimeForm();
        ArrayList selectedItems = result.getSelectedItems();
        context.getState().getDefaultUnitOfWork();
        EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
        
        AdminService adminService = null;
        
   		try{
   			adminService = (AdminService) mgr.getLocalService("DeploymentService");
            BioRef[] bioRefs = null;
            
            if((selectedItems != null) && (selectedItems.size() > 0))
            {
                // The array is sized to the whole selection, but null entries are skipped and
                // leave their later slots unset; for example, three items with one null fill only
                // slots 0 and 1.
                bioRefs = new BioRef[selectedItems.size()];
                
                int index = 0;
                Iterator iter = selectedItems.iterator();
                while(iter.hasNext())
                {
                    BioBean deploymentUnitBioBean = (BioBean)iter.next();
                    if(deploymentUnitBioBean != null)
                    {
                        bioRefs[index] = deploymentUnitBioBean.getBioRef();
                        index++;
                    }
                }
                
                if(bioRefs.length > 0)
                {
                    adminService.deleteDeploymentUnits( bioRefs );
                }
            }else{
                // The service was already obtained, so this early return still passes through the
                // finally block and its cleanup.
                return 1;
            }
		} finally {
		    // Runs whether the delete succeeded, threw, or nothing was selected; it is skipped
		    // only when the lookup itself failed and adminService is still null.
		    if (adminService!=null) adminService.cleanup();
		}
        
        return 0;
    }
}
