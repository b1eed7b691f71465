/*
 * Checks that the source and target widgets are both multi-select widgets. It then adds a call to
 * this class's JavaScript function with their two names.
 */
package com.quaretec.shr.ui.action.client;

import com.quaretec.shr.metadata.objects.FormWidget;
import com.quaretec.shr.metadata.objects.Table;
import com.quaretec.shr.util.exceptions.EpiException;

public class ClientMoveSelectedValues extends ClientJSExtensionBase
{
	public static final String SRC_WIDGET = "sourceWidget";
	public static final String TARGET_WIDGET = "targetWidget";

	protected int execute(ClientEventProperties props) throws EpiException
	{
		// Both parameters must be Table instances, and each one's widget type is read through
		// FormWidget.
		Table srcWidget = (Table) getParameter(SRC_WIDGET);
		Table targetWidget = (Table) getParameter(TARGET_WIDGET);
		
		// The source is checked first, so when both widgets are invalid the source error is
		// thrown.
		if(srcWidget != null && "multi select".equals(((FormWidget)srcWidget).getWidget().getName()))
		{
			if(targetWidget != null && "multi select".equals(((FormWidget)targetWidget).getWidget().getName()) )
			{
				super.setup(props, new Object[]{srcWidget.getName(), targetWidget.getName()});
			}
			else
			{
				// No call is added when either check fails.
				throw new EpiException("EXP_CLIENTMOVESV_002", "Invalid target widget specified for the extension [ClientMoveSelectedValues]. The widget has to be of type multi-select widget", 0L);
			}
		}
		else
		{
			throw new EpiException("EXP_CLIENTMOVESV_001", "Invalid source widget specified for the extension [ClientMoveSelectedValues]. The widget has to be of type multi-select widget", 0L);
		}
		
		return 0;
	}
}
