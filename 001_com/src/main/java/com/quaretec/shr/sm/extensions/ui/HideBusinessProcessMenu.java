/*
 * Menu extension that hides its menu when the global constant ReplicaType equals Mobile, ignoring
 * case. Any other value leaves the menu as it is.
 */
package com.quaretec.shr.sm.extensions.ui;

import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.view.RuntimeMenuInterface;
import com.quaretec.shr.ui.view.customization.MenuExtensionBase;
import com.quaretec.shr.util.exceptions.EpiException;

public class HideBusinessProcessMenu extends MenuExtensionBase
{

    /**
     * The manager is fetched once, when the instance is constructed.
     */
    private EpnyServiceManager _mgr = EpnyServiceManagerFactory.getInstance();
    public HideBusinessProcessMenu()
    {
        super();
    }
   
    protected int execute(StateInterface state, RuntimeMenuInterface Menu) throws EpiException
    {
        // The value must not be null, because equalsIgnoreCase is called on it; MOBILE and mobile
        // both match.
        String Current_Mode = _mgr.getGlobalConstantString("ReplicaType") ; //return current mode
       
        if (Current_Mode.equalsIgnoreCase("Mobile")==true) {
             Menu.setBooleanProperty("hidden", true);//set menu to be hidden property
          }
        return 0;
    }

}
