package com.quaretec.shr.workflow;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.util.exceptions.EpiException;

/**
 * Simple class to abstract the legal state transitions of the workflow activity state machine.
 *
 */
public class WfActivityState extends WfProcessState {

    public WfActivityState(Bio process_bio, int curr_state, int action) {
        super(process_bio, curr_state, action);
    }
   
    // Activity State: Terminated to Next State
    protected int NextState_Terminated() throws EpiException {
        // From TERMINATED only ACTION_RESTART is accepted, and it leads to RUNNING. Every other
        // action throws, ACTION_ERROR included.
        int next;
        // We should not process ACTION_ERROR while the Process is already in TERMINATED state.
        switch (action) {
            case IWfStateAction.ACTION_RESTART:
                next = IWfState.STATE_RUNNING;
                break;
            default:
                throw createInvalidStateActionException(action, curr_state);
        }
        return next;
    }
    
    // State transition for Completed
    protected int NextState_Completed() throws EpiException {
        // From COMPLETED only ACTION_REOPEN is accepted, and it moves back to RUNNING. Any other
        // action throws.
        int next;

        // State transitions for: STATE_COMPLETED
        if (action == ACTION_REOPEN) // Reopen		
        {
            next = STATE_RUNNING;
        }
        else
            throw createInvalidStateActionException(action, curr_state);

        return next;
    }
}
