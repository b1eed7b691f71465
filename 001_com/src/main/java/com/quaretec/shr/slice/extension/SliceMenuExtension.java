package com.quaretec.shr.slice.extension;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.view.RuntimeMenuItemInterface;
import com.quaretec.shr.ui.view.customization.MenuExtensionBase;
import com.quaretec.shr.util.exceptions.EpiException;

/**
 * Hide the slice menu for mobile and standalone agents
 */
public class SliceMenuExtension extends MenuExtensionBase
{
    protected int execute(StateInterface state, RuntimeMenuItemInterface menuItem)
        throws EpiException
    {
        hideIfNotMaster(menuItem);
        return 0;
    }
    
    /**
     * Hide the slice menu for mobile and standalone agents
     */
    protected boolean hideIfNotMaster(RuntimeMenuItemInterface menuItem)
    {
        Metadata ins = Metadata.getInstance();
        String replicaType = ins.getGlobalConstantString("ReplicaType");
        //for Mobile and Standalone replica types the slice creation should be disabled
        if(replicaType != null && 
           ("MOBILE".equalsIgnoreCase(replicaType)||"STANDALONE".equalsIgnoreCase(replicaType)))
        {
            //Hide the menu for Mobile/Standalone agents
            menuItem.setProperty("hidden", new Boolean(true));
            
            return true;
        }

        return false;
    }
}
