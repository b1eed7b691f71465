/*
 * Adds a call with no extra arguments to the JavaScript function whose name is derived from this
 * class's full name.
 */
package com.quaretec.shr.ui.action.client;

import com.quaretec.shr.util.exceptions.EpiException;

public class ClientSendSelectedItemFromList extends ClientJSExtensionBase
{
	protected int execute(ClientEventProperties props) throws EpiException
	{
		super.setup(props, null);		
		return 0;
	}
}
