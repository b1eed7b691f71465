/*
 * Adds a call to this class's JavaScript function with two arguments: the isBioReference flag,
 * false by default, and the source widget's name.
 */
package com.quaretec.shr.ui.action.client;

import com.quaretec.shr.metadata.objects.FormWidget;
import com.quaretec.shr.util.exceptions.EpiException;

public class ClientSetSelectedItemFromList extends ClientJSExtensionBase
{
	public static final String SOURCE_WIDGET = "source widget";
	public static final String IS_BIO_REF = "isBioReference";
	

	protected int execute(ClientEventProperties props) throws EpiException
	{
		FormWidget fw = (FormWidget) getParameter(SOURCE_WIDGET);
		boolean isBioRef = getParameterBoolean(IS_BIO_REF, false);
		
		// The name slot is null when no source widget is set, so the call always gets two
		// arguments.
		Object[] oa = new Object[]{(isBioRef) ? Boolean.TRUE : Boolean.FALSE, (fw != null) ? fw.getName() : null}; 
		super.setup(props, oa);
		return 0;

	}
	
}
