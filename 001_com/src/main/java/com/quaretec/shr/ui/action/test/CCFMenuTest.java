/*
 * Client-side extension that prints a marker line and runs the base setup with the event
 * properties and null.
 */
package com.quaretec.shr.ui.action.test;

import com.quaretec.shr.ui.action.client.ClientEventProperties;
import com.quaretec.shr.ui.action.client.ClientJSExtensionBase;

public class CCFMenuTest extends ClientJSExtensionBase {
	protected int execute(ClientEventProperties props) {
		System.out.println("CCF executed");
		super.setup(props, null);
		return 0;
	}
}
