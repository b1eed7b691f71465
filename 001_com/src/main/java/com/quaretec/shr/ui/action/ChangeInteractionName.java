package com.quaretec.shr.ui.action;

import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.util.exceptions.UserException;

/**
 * The ChangeInteractionName is an action extension that changes the name of the interaction to a localized label.
 */
public class ChangeInteractionName extends ActionExtensionBase {

    /**
     * The locale key of the interaction name.
     * 
     */
    public static final String INTERACTION_NAME_KEY = "title";

    /**
     * Default implementation for this method sets the interaction name to the label stored under the interaction name key for the current locale.
     * 
     */
    protected int execute(ActionContext context, ActionResult result) throws UserException {

        StateInterface state = context.getState();

        // The label is read under "title" for the state's current locale, so the name follows the
        // locale at the time of the click.
        String interactionName = getLabel(INTERACTION_NAME_KEY, state.getLocale());
        state.setInteractionName(interactionName);
        return 0;
    }
}
