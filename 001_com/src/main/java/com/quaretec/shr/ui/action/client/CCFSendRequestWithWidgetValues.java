/*
 * Turns the "sourceWidgets" parameter, a list of form widgets, into a list of their names. It then
 * adds a call to this class's JavaScript function with that list as one argument.
 */
package com.quaretec.shr.ui.action.client;

import com.quaretec.shr.metadata.objects.FormWidget;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CCFSendRequestWithWidgetValues extends ClientJSExtensionBase
{
	protected int execute(ClientEventProperties props) throws EpiException
	{
		List widgets = (List) getParameter("sourceWidgets");

		List sourceWidgetNamesList = null;
		// Without the parameter no argument array is passed, so the call gets no extra arguments.
		// An empty list still passes one empty list.
		if (widgets != null)
		{
			sourceWidgetNamesList = new ArrayList();
			Iterator it = widgets.iterator();
			while (it.hasNext())
			{
				// Each element must be a FormWidget or the cast fails.
				FormWidget fw = (FormWidget) it.next();
				sourceWidgetNamesList.add(fw.getName());
			}
		}

		Object[] oa = null;
		if (sourceWidgetNamesList != null)
			oa = new Object[]{
					sourceWidgetNamesList
				};
		super.setup(props, oa);

		return 0;
	}
}
