/*
 * Adds one menu item labelled "Dynamic MenuItem" to the menu it is handed, announces the run on
 * standard output, and returns 0.
 */
package com.quaretec.shr.ui.view.customization;

import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.view.RuntimeMenuElementInterface;
import com.quaretec.shr.ui.view.RuntimeMenuInterface;
import com.quaretec.shr.ui.view.RuntimeMenuItemFactory;
import com.quaretec.shr.util.exceptions.EpiException;

public class DynamicTreeMenuTest extends MenuExtensionBase {
    protected int execute(StateInterface state, RuntimeMenuInterface menu) throws EpiException {
        
        System.out.println("Executing Tree Menu Prerender");
        // test creating a menu item and setting attributes.
        
        RuntimeMenuElementInterface menuElem = RuntimeMenuItemFactory.createMenuItem("Dynamic MenuItem");
        
        menuElem.setLabel("label", "Dynamic MenuItem");
        
        // The item is appended to the given menu directly, with no submenu in between.
        menu.addElement(menuElem);
        
        return 0;
    }
}
