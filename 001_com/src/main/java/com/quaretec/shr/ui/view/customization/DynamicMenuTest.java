/*
 * Adds a fixed set of entries to the menu it receives: a submenu holding two items with a
 * separator between them, and one more item placed directly on the given menu. Returns 0.
 */
package com.quaretec.shr.ui.view.customization;

import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.view.RuntimeMenuFactory;
import com.quaretec.shr.ui.view.RuntimeMenuInterface;
import com.quaretec.shr.ui.view.RuntimeMenuItemFactory;
import com.quaretec.shr.ui.view.RuntimeMenuItemInterface;
import com.quaretec.shr.util.exceptions.EpiException;

public class DynamicMenuTest extends MenuExtensionBase {

    protected int execute(StateInterface state, RuntimeMenuInterface menu) throws EpiException {
        
        // This writes to standard output, not to the logger.
        System.out.println("Executing DynamicMenuTest");
        // test creating a menu and setting attributes.
    
        // create a parent menu
        RuntimeMenuInterface m1 = RuntimeMenuFactory.createMenu("Dyna Menu");
        m1.setLabel("label","Dyna Menu label");
        // m1 becomes a child of the given menu, and the next three elements go under m1 rather
        // than under menu.
        menu.addElement(m1);
        
        RuntimeMenuItemInterface m2 = RuntimeMenuItemFactory.createMenuItem("Google");
        m2.setLabel("label","Google label");
        m2.setLabel("tooltip", "Google tooltip");
        m1.addElement(m2);
        
        // test a separator
        m2 = RuntimeMenuItemFactory.createSeparator();
        // The separator gets a label like the other items.
        m2.setLabel("label", "Dynamic MenuItem Seperator");
        m1.addElement(m2);
        
        m2 = RuntimeMenuItemFactory.createMenuItem("MicroSoft");
        m2.setLabel("label", "MicroSoft label");
        m2.setLabel("tooltip", "MicroSoft tooltip");
        m1.addElement(m2);
        
        
        m2 = RuntimeMenuItemFactory.createMenuItem("Yahoo");
        m2.setLabel("label","Yahoo label");
        m2.setLabel("tooltip", "Yahoo tooltip");
        // This item is added to menu itself, so it sits beside the submenu, not inside it.
        menu.addElement(m2);
        
 
        return 0;
    }
   
}
