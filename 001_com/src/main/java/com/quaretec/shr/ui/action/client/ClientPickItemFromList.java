/*
 * Adds a call to this class's JavaScript function, passing the source widget's name when the
 * "source widget" parameter is set.
 */
package com.quaretec.shr.ui.action.client;

import com.quaretec.shr.metadata.objects.FormWidget;
import com.quaretec.shr.util.exceptions.EpiException;

public class ClientPickItemFromList extends ClientJSExtensionBase
{
    public static final String SOURCE_WIDGET = "source widget";

    protected int execute(ClientEventProperties props) throws EpiException
    {
        FormWidget fw = (FormWidget) getParameter(SOURCE_WIDGET);
        Object[] oa = null;
        // Without the widget the call gets no extra arguments.
        if (fw != null)
        {
            oa = new Object[1];
            oa[0] = fw.getName();
        }
        super.setup(props, oa);
        return 0;

    }

}
