package com.quaretec.shr.workflow;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.util.exceptions.EpiException;

/**
 *
 * Simplified state design for a process at task level.
 */
public class WfTaskState extends WfProcessState {
    
    public WfTaskState (Bio process_bio, int curr_state, int action) {
        super(process_bio, curr_state, action);
    }
   
    /**
     * From Completed, only ACTION_REOPEN is accepted, and it leads to STATE_RUNNING. Any other action
     * throws.
     */
    protected int NextState_Completed () throws EpiException {
        int next = INVALID_STATE;
        if (action == ACTION_REOPEN) { 
            next = STATE_RUNNING ;
        }
        else
            throw createInvalidStateActionException (action, curr_state);
        
        return next;
    }
}
