package com.quaretec.shr.ui.action;

import com.quaretec.shr.util.exceptions.UserException;

/**
 * Extension used to set a dummy interaction ID - must be used for
 * interactivity testing only.
 */
public class TestInteractionAction extends ActionExtensionBase
{

	protected int execute( ActionContext context, ActionResult result )
	  throws UserException
	{
		// Uses the current time in milliseconds as the id, so two calls in the same millisecond
		// get the same id.
		context.getState().setInteractionId( Long.toString(System.currentTimeMillis()) );
		return 0;
	}

}
