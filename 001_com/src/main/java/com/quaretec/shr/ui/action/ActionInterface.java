package com.quaretec.shr.ui.action;

import com.quaretec.shr.ui.state.EpnyControllerState;
import com.quaretec.shr.util.exceptions.EpiException;

/**
 * An interface for classes that perform an action.
 */
public interface ActionInterface {
    /**
     * Implementations carry out the given action against the controller state.
     */
    public void performMethod(EpnyControllerState ctx, Action action)
        throws EpiException;
}
