package com.quaretec.shr.workflow;

/**
 * Workflow States.
 *
 */
public interface IWfState {
    int INVALID_STATE = -10;

    int STATE_NOTSTARTED = 0;
    // The following must be in the order of the list of names below.
    // They start at 1.
    int STATE_RUNNING = 1;
    int STATE_COMPLETED = 2;
    int STATE_SUSPENDED = 3;
    int STATE_TERMINATED = 4;
    int STATE_ERROR = 5;

    /**
     * Indexed by state value, so the order must match the constants: state_names[STATE_NOTSTARTED]
     * is "CREATED" and state_names[STATE_ERROR] is "INERROR". INVALID_STATE (-10) has no entry.
     */
    String[] state_names = {
        "CREATED",  // process role state created is called "CREATED"
        "RUNNING",
        "COMPLETED",
        "SUSPENDED",
        "TERMINATED",
        "INERROR"
    };
}
