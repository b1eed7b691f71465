/*
 * Runs the simulated user actions carried by a push event against the controller state. It then
 * re-renders the current screen and stores the output on the event as interactionHTML.
 */
package com.quaretec.shr.push.useraction;

import com.quaretec.shr.aef.element.Event;
import com.quaretec.shr.ui.action.InteractionTab;
import com.quaretec.shr.ui.controller.field.ActionField;
import com.quaretec.shr.ui.state.EpnyControllerState;
import com.quaretec.shr.util.exceptions.EpiException;

public class SimulatedUserActionTask extends PushTask {

	public void doTask() {

	}

	public void doTask(Event event, String interactionId, EpnyControllerState state) throws EpiException {

		String agentId = (String)event.getEventProperty("agent");

		String html = null;
		// Installs an interaction tab for this interaction id before executeUserActionsFromEvent
		// processes each action on the same state.
		state.setInteractionTab(new InteractionTab(interactionId, null, null, true));
		executeUserActionsFromEvent(event, agentId, interactionId, state);

		// If the action re-rendered the current screen, state.clearFieldNames()
		// will invalidate all the field names for the current screen.
		state.clearFieldNames();
		String currentScreen = state.getCurrentScreen();

		// re-render the current screen
		state.getController().includeScreen(state, currentScreen);
		html = state.getOutput();

		if (_log.isEnabledFor(10000)) {
			_log.debug("LOG_SENDING_HTML_FROM_PUSH", "InteractionId-{0},AgentId -{1}, HTML Sent-{2}",
				LOGCAT, interactionId, agentId, html);
		}

		event.setEventProperty("interactionHTML", html);

	}

    /**
     * This task supplies no action field; its work happens in doTask.
     */
    public ActionField getAction(Event event, String agent, String interactionId, EpnyControllerState state) throws EpiException {
        return null;
    }
}
