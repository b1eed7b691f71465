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
	// A forced action wins over the current state: ACTION_ERROR gives STATE_ERROR from any state, even
	// completed.
	int next = NextState_ErrorActions();
	if (next != INVALID_STATE) {
		return next;
	} else {
		if (curr_state == STATE_NOTSTARTED)
			next = NextState_NotStarted();
		else if (curr_state == STATE_RUNNING)
			next = NextState_Running();
		else if (curr_state == STATE_SUSPENDED)
			next = NextState_Suspended();
		else if (curr_state == STATE_TERMINATED)
			next = NextState_Terminated();
		else if (curr_state == STATE_COMPLETED)
			next = NextState_Completed();
		else
			throw createInvalidStateActionException(action, curr_state);
	}
	// A current state not listed above, such as STATE_ERROR, throws unless the action is forced.
	return next;
}

public static int getPrevState_SuspendCmd() {
	return STATE_RUNNING;
}

public static int getPrevState_ResumeCmd() {
	return STATE_SUSPENDED;
}

public static int getPrevState_CompleteCmd() {
	return STATE_RUNNING;
}

public static int getPrevState_RestartCmd() {
	return STATE_TERMINATED;
}

public static int getPrevState_TerminateCmd() {
	return STATE_RUNNING;
}
public static int getPrevState_ReopenCmd() {
	return STATE_COMPLETED;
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
 * state, or INVALID_STATE when the current state decides.
 * @return next state
 */ 
protected int NextState_ErrorActions() throws EpiException {
	int next = INVALID_STATE;
	if (action == ACTION_ERROR)
	next = STATE_ERROR;
	return next;       
}

protected int NextState_NotStarted() throws EpiException {
	// This local copy fixes the state reported in the exception at STATE_NOTSTARTED.
	int curr_state = STATE_NOTSTARTED;
	{   int next;
		if (action == ACTION_DEFAULT) {
		    next = STATE_RUNNING;
		} else {
			throw createInvalidStateActionException(action,
				curr_state);
		}
		return next;
	}
}

protected int NextState_Running() throws EpiException {
	int curr_state = STATE_RUNNING;
	{
		int next = INVALID_STATE;
		if (action == ACTION_TERMINATE) {
			next = STATE_TERMINATED;
		} else if (action == ACTION_SUSPEND) {
			next = STATE_SUSPENDED;
		} else if (action == ACTION_WHILE_LOOPBACK) {
			// ACTION_WHILE_LOOPBACK keeps the process running.
			next = curr_state;
		} else if (action == ACTION_DEFAULT || action == ACTION_COMPLETE) {
			next = STATE_COMPLETED;
		} else {
			throw createInvalidStateActionException(action, curr_state);
		}
		return next;
	}
}

protected int NextState_Suspended() throws EpiException {
	int curr_state = STATE_SUSPENDED;
	{
		int next = INVALID_STATE;
		if (action == ACTION_DEFAULT || action == ACTION_RESUME) {
			next = STATE_RUNNING;
		} else {
			throw createInvalidStateActionException(action, curr_state);
		}
		return next;
	}
}

protected int NextState_Terminated() throws EpiException {
	int next = INVALID_STATE;
	// Only ACTION_RESTART leaves the terminated state, moving to running.
	if (action == ACTION_RESTART)
	next = STATE_RUNNING;
	else throw createInvalidStateActionException(action, curr_state);
	return next;
}

protected int NextState_Completed() throws EpiException {
	// A completed process accepts no action here; only the forced ACTION_ERROR gets it out.
	throw createInvalidStateActionException(action, curr_state);
}


/**
 * return new instantiated process state.
 */
public static int getInitialState() {
	return STATE_NOTSTARTED;
}

protected EpiException createInvalidStateActionException(int action,
	int state) {
	return new EpiException("EXP_INVALIDSTATEACTION",
		"Action {0} is invalid for state {1}.", 0L, new Object[] {
			new Integer(action), new Integer(state) });
}




}
