/*
 * Action that gives the state a fresh interaction id, made from the string form of a newly created
 * GUID.
 */
package com.quaretec.shr.ui.action;

import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

/**
 * This will make sure that a new interactionId is created.
 * 
 */
public class OpenNewTab extends ActionExtensionBase {

    protected int execute( ActionContext ctx, ActionResult args ) throws EpiException
    {
        StateInterface state = ctx.getState();
        

        // A new GUID is built on each call, so each execution replaces the state's interaction id.
        GUID goo = new GUID();
        String InteractionString = goo.toString();
        state.setInteractionId(InteractionString);

        return 0;
    }


}
