/*
 * Menu item extension whose execute leaves the menu item unchanged and returns 0.
 */
package com.quaretec.shr.sm.extensions.ui;

import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.view.RuntimeMenuItemInterface;
import com.quaretec.shr.ui.view.customization.MenuExtensionBase;
import com.quaretec.shr.util.exceptions.EpiException;

public class HideDialogDesignerMenuItem extends MenuExtensionBase
{
    private static String DIALOG_SERVICE_NAME = "DialogService";

    public HideDialogDesignerMenuItem()
    {
        super();
    }


    /**
     * Neither state nor the menu item is read or changed here.
     */
    protected int execute(StateInterface state, RuntimeMenuItemInterface menu) throws EpiException
    {
        return 0;
    }

}
