/*
 * Adds a call to this class's JavaScript function, passing the "data" parameter string as its one
 * extra argument.
 */
package com.quaretec.shr.ui.action.client;

import com.quaretec.shr.util.exceptions.EpiException;

public class CCFSendDataRequest extends ClientJSExtensionBase
{
	protected int execute(ClientEventProperties props) throws EpiException
	{
        String data = getParameterString("data");

		// The value is passed as returned, null included.
		Object[] oa = new Object[]{
				data
			};
		super.setup(props, oa);

		return 0;
	}
}
