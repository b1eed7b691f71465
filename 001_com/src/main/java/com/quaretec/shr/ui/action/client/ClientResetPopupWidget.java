/*
 * Adds a call to this class's JavaScript function with one Boolean argument taken from the
 * isBioReference parameter.
 */
package com.quaretec.shr.ui.action.client;

import com.quaretec.shr.util.exceptions.EpiException;

public class ClientResetPopupWidget extends ClientJSExtensionBase
{
	public static final String IS_BIO_REFERENCE = "isBioReference";

	protected int execute(ClientEventProperties props) throws EpiException
	{
		// A missing parameter defaults to false.
		boolean b = getParameterBoolean(IS_BIO_REFERENCE, false);
		
		Boolean bool = null;
		if(b)
		{
			bool = Boolean.TRUE;
		}
		else
		{
			bool = Boolean.FALSE;
		}

		super.setup(props, new Object[]{bool});

		return 0;
	}
}
