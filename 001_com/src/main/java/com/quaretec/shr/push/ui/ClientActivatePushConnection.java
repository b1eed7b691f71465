/*
 * Client-side extension whose execute only passes the event properties and a null argument array
 * to the base setup, then returns 0.
 */
package com.quaretec.shr.push.ui;

import com.quaretec.shr.ui.action.client.ClientEventProperties;
import com.quaretec.shr.ui.action.client.ClientJSExtensionBase;
import com.quaretec.shr.util.exceptions.EpiException;

public class ClientActivatePushConnection extends ClientJSExtensionBase {
	protected int execute(ClientEventProperties props) throws EpiException {
		Object[] args = null;
		super.setup(props, args);
		return 0;
	}
}
