/*
 * Adds a call with no extra arguments to the JavaScript function named after this class.
 */
package com.quaretec.shr.ui.action.client;

public class CCFRetrieveLookupWidgetValues extends ClientJSExtensionBase
{
	protected int execute(ClientEventProperties props)
	{

		super.setup(props, null);

		return 0;
	}
}
