/*
 * Adds a call to this class's JavaScript function with the multi-select source widget's name and a
 * flag that is true when the reorder direction is up.
 */
package com.quaretec.shr.ui.action.client;

import com.quaretec.shr.metadata.objects.FormWidget;
import com.quaretec.shr.metadata.objects.Table;
import com.quaretec.shr.util.exceptions.EpiException;

public class ClientReorderSelectedValue extends ClientJSExtensionBase
{
	public static final String SRC_WIDGET = "sourceWidget";
	public static final String REORDER = "reorder";
	
	public static final String UP = "up";
	public static final String DOWN = "down";
	
	protected int execute(ClientEventProperties props) throws EpiException
	{
		Table srcWidget = (Table) getParameter(SRC_WIDGET);
		// reorder must not be null, since it is lowercased without a check.
		String reorder = (String) getParameter(REORDER);
		
		if(srcWidget != null && "multi select".equals(((FormWidget)srcWidget).getWidget().getName()))
		{
			Boolean up = Boolean.FALSE;
			// Case is ignored, so "Up" gives TRUE. Any other value, including "down", gives FALSE.
			if(UP.equals(reorder.toLowerCase()))
			{
				up = Boolean.TRUE;
			}
			super.setup(props, new Object[]{srcWidget.getName(), up});
		}
		else
		{
			throw new EpiException("EXP_CLIENTMOVESV_001", "Invalid source widget specified for the extension [ClientMoveSelectedValues]. The widget has to be of type multi-select widget", 0L);
		}
		
		return 0;
	}
}
