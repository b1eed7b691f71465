package com.quaretec.shr.ui.controller.field;

import com.quaretec.shr.ui.action.CloseScreenTabAction;
import com.quaretec.shr.ui.state.EpnyControllerState;
import com.quaretec.shr.ui.state.EpnyState;

import java.util.HashMap;

/**
 * This class represents the action field for closing the current tab (and form) in a screen.
 * A fully qualified name would have an "X" and nothing else.
 */
public class CloseScreenTabActionField extends ActionField {

	protected String getActionFieldId() {
		return Field.CLOSE_SCREEN_TAB_ACTION_FIELD_ID;
	}

	/**
	 * This returns null, not an empty map.
	 */
	public HashMap getProperties(EpnyState state) {
		return null;
	}

	protected void setCurrentAction(EpnyControllerState state) {
		// Unlike the other fields here, a new action is built on every call.
		currentAction = new CloseScreenTabAction();
	}

	/**
	 * This field always asks for state, and line 186 shows it never persists it.
	 */
	public boolean needsState(EpnyControllerState state) {
		return true;
	}

	public String getStateHandling(EpnyState state) {
		return null;
	}

	protected String getNavigationType(EpnyState state) {
		return null;
	}

	public int getType() {
		return CCF;
	}

	public void setChained() { }
	public boolean shouldChain(EpnyControllerState state) {
		return false;
	}

    public boolean shouldPersistState() {
      return false;
    }
}
