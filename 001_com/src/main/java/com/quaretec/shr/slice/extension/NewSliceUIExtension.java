package com.quaretec.shr.slice.extension;

import com.quaretec.shr.ui.action.UIRenderContext;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.ui.view.RuntimeNormalFormInterface;
import com.quaretec.shr.ui.view.customization.FormExtensionBase;
import com.quaretec.shr.util.exceptions.EpiException;

/**
 *  Extension to set up form so that it appropriately sets the ui for
 *  creating new slices
 */

public class NewSliceUIExtension extends FormExtensionBase
{
    /**
     *
     *  Before rendering the form we hide the
     *  prefix widget.
     *
     * */
    protected int preRenderForm(UIRenderContext context,
                                  RuntimeNormalFormInterface form)
        throws EpiException
    {
        // The form must contain a "prefix" widget. It is hidden on every render.
        RuntimeFormWidgetInterface prefixWidget = form.getFormWidgetByName("prefix");
        prefixWidget.setBooleanProperty("hidden", true);
                        
        return 0;
    }
}
