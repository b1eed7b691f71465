package com.quaretec.shr.ui.action.client;

/**
 * 
 * This client side extension will be executed when the spell checking is requested.
 * 
 */
public class SpellCheckerInvoker extends ClientJSExtensionBase
{
	
	protected int execute(ClientEventProperties props)
	{
		// Adds a call carrying only the five fixed JavaScript arguments.
		super.setup(props, null);
		return 0;
	}
}
