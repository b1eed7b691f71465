/*
 * Adds a call to this class's JavaScript function, passing the target widget's name and the
 * callback string, after checking that both parameters are set.
 */
package com.quaretec.shr.ui.action.client;

import com.quaretec.shr.metadata.objects.FormWidget;
import com.quaretec.shr.util.exceptions.EpiException;

public class CCFSendWidgetValueRequest extends ClientJSExtensionBase
{
	protected int execute(ClientEventProperties props) throws EpiException
	{
		FormWidget targetWidget = (FormWidget) getParameter("targetWidget");
		String targetWidgetCallback = getParameterString("targetWidgetCallback");

		// Both are required, and the exception stops the call from being added.
		if (targetWidget == null || targetWidgetCallback == null)
		{
			throw new EpiException("EXP_CCF_SWVR_REEQD_PARS", "targetWidget and targetWidgetCallback are required properties for CCFSendWidgetValueRequest and cannot be null");
		}

		Object[] oa = new Object[]{
				targetWidget.getName(), targetWidgetCallback
			};
		super.setup(props, oa);

		return 0;
	}
}
