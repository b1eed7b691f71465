/*
 * Navigator that first runs the base popup population. It then hands the window height, width,
 * title and source form to the state as modal dialog arguments for the request to use.
 */
package com.quaretec.shr.ui.action;

import com.quaretec.shr.metadata.objects.EpnyLocale;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.internationalization.StringDisplay;

@SuppressWarnings("unchecked")
public class PopupNavigator extends BasePopupNavigator
{

    /**
     * Key of the modal dialog argument that carries the form this popup was opened from.
     */
    public static final String SOURCE_FORM = "sourceForm";

    public PopupNavigator(ActionContext context, ActionResult result)
    {
        super(context, result);
    }

    public int getDisplayTarget()
    {
        return 1;
    }

    protected void populateScreen() throws EpiException
    {
        super.populateScreen();

        // Get other info that will be used by the request process
        Integer windowHeight = (Integer) navInfo.getProperty("Window Height");
        Integer windowWidth = (Integer) navInfo.getProperty("Window Width");
        // The title is read as a label localized to the state's locale.
        String windowTitle = navInfo.getLabel("title",
                (EpnyLocale) state.getLocale());

        // If the title is not specified in the front end, use the default
        if (windowTitle == null)
        {
            // Without a configured title, a product title text is looked up instead:
            // PortalProductTitle for portal requests and ServiceProductTitle for any other
            // request.
            String windowTitleKey = state.isPortalRequest() ? "PortalProductTitle": "ServiceProductTitle";

            windowTitle = StringDisplay.getText(
                    state.getLocale().getJavaLocale(), windowTitleKey, "");
        }

        // Set request params
        state.addModalDialogArgument("Window Height", windowHeight);
        state.addModalDialogArgument("Window Width", windowWidth);
        state.addModalDialogArgument("title", windowTitle);
        state.addModalDialogArgument(SOURCE_FORM, this.form);
    }

}
