/*
 * Action that points the application state at the home interaction by setting both its interaction
 * id and name to homeInteractionId, then logs and returns 0.
 */
package com.quaretec.shr.sync.demo.extensions;

import com.quaretec.shr.ui.action.ActionContext;
import com.quaretec.shr.ui.action.ActionExtensionBase;
import com.quaretec.shr.ui.action.ActionResult;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.UserException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

public class SyncNewInteraction
	extends ActionExtensionBase
{
	/**
	 * Logs under the SyncDataExtension class category rather than this class.
	 */
	public static ILoggerCategory _log = LoggerFactory.getInstance(
			SyncDataExtension.class);

	public static String SYNC_DEFAULT_INTERACTION_NAME 	= "Sync";
	public static String SYNC_OPTIONS_INTERACTION_ID 		= "Sync";


	protected int execute(
			ActionContext actionContext,
			ActionResult actionResults)
			throws UserException,
			EpiException
	{
				//   Get the application state object.
		StateInterface appState = actionContext.getState();      

        // Reads the interactionName parameter with Sync as its default, but the value is not kept,
        // so the interaction set below never depends on it.
        getParameterString("interactionName", SYNC_DEFAULT_INTERACTION_NAME);
		
		//set to "home" interaction
        appState.setInteractionId("homeInteractionId");
		appState.setInteractionName("homeInteractionId");

		_log.debug("LOG_SYNCNEWINTERACTION_ENTERED","***** SyncNewInteraction ...", SuggestedCategory.SYNCHRONIZATION, "");
		

		return(0);
	}
}
