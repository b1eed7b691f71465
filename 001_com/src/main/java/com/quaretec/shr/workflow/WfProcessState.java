package com.quaretec.shr.workflow;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.Vector;

/**
 * Computes a process instance's next state from its current state and the pending action, throwing
 * for pairs that are not allowed.
 */
public class WfProcessState implements IWfState, IWfStateAction {
	protected Bio bio_obj = null;
	protected int curr_state;
	protected int action;

 // OK to have these in any order
 public static Vector open_states = new Vector(10);
 public static Vector close_states = new Vector(10);

static {
		open_states.add(new Integer(0));
		open_states.add(new Integer(1));
		open_states.add(new Integer(5));
		open_states.add(new Integer(3));
		close_states.add(new Integer(2));
		close_states.add(new Integer(4));
	}



/**
 * @param process_bio
 * @param curr_state
 * @param action
 */
public WfProcessState(Bio process_bio, int curr_state, int action) {
	super();
	this.bio_obj = process_bio;
	this.curr_state = curr_state;
	this.action = action;
}

public void setState(int state) {
	curr_state = state;
}

public void setAction(int newAction) {
	action = newAction;
}

/** 
 * returns the next state of the process instance depending on the
 * curr_state and the action.
 */
public int nextState() throws EpiException {
	// A forced action wins over the current state: action 2 gives 5 from any state, even
	// completed.
	int next = NextState_ErrorActions();
	if (next != -10) {
		return next;
	} else {
		if (curr_state == 0)
			next = NextState_NotStarted();
		else if (curr_state == 1)
			next = NextState_Running();
		else if (curr_state == 3)
			next = NextState_Suspended();
		else if (curr_state == 4)
			next = NextState_Terminated();
		else if (curr_state == 2)
			next = NextState_Completed();
		else
			throw createInvalidStateActionException(action, curr_state);
	}
	// A current state not listed above, such as 5, throws unless the action is forced.
	return next;
}

public static int getPrevState_SuspendCmd() {
	return 1;
}

public static int getPrevState_ResumeCmd() {
	return 3;
}

public static int getPrevState_CompleteCmd() {
	return 1;
}

public static int getPrevState_RestartCmd() {
	return 4;
}

public static int getPrevState_TerminateCmd() {
	return 1;
}
public static int getPrevState_ReopenCmd() {
	return 2;
}


/**
 * validate the next state and the current state
 */
public static boolean   ValidateNextState(int old_state, int new_state)
{
    return true;
} 


/**
 * Returns the state forced by the action regardless of the current
 * state, or -10 when the current state decides.
 * @return next state
 */ 
protected int NextState_ErrorActions() throws EpiException {
	int next = -10;
	if (action == 2)
	next = 5;
	return next;       
}

protected int NextState_NotStarted() throws EpiException {
	// This local copy fixes the state reported in the exception at 0.
	int curr_state = 0;
	{   int next;
		if (action == 7) {
		    next = 1;
		} else {
			throw createInvalidStateActionException(action,
				0);
		}
		return next;
	}
}

protected int NextState_Running() throws EpiException {
	int curr_state = 1;
	{
		int next = -10;
		if (action == 1) {
			next = 4;
		} else if (action == 3) {
			next = 3;
		} else if (action == 11) {
			// Action 11 keeps the process running.
			next = curr_state;
		} else if (action == 7 || action == 10) {
			next = 2;
		} else {
			throw createInvalidStateActionException(action, curr_state);
		}
		return next;
	}
}

protected int NextState_Suspended() throws EpiException {
	int curr_state = 3;
	{
		int next = -10;
		if (action == 7 || action == 4) {
			next = 1;
		} else {
			throw createInvalidStateActionException(action, curr_state);
		}
		return next;
	}
}

protected int NextState_Terminated() throws EpiException {
	int next = -10;
	// Only action 0 leaves the terminated state, moving to running.
	if (action == 0)
	next = 1;
	else throw createInvalidStateActionException(action, curr_state);
	return next;
}

protected int NextState_Completed() throws EpiException {
	// A completed process accepts no action here; only the forced action 2 gets it out.
	throw createInvalidStateActionException(action, curr_state);
}


/**
 * return new instantiated process state.
 */
public static int getInitialState() {
	return 0;
}

protected EpiException createInvalidStateActionException(int action,
	int state) {
	return new EpiException("EXP_INVALIDSTATEACTION",
		"Action {0} is invalid for state {1}.", 0L, new Object[] {
			new Integer(action), new Integer(state) });
}




}
