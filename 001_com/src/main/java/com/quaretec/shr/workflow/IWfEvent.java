package com.quaretec.shr.workflow;

/**
 * Holds only constants. The three event types (1 to 3) are scoped by EXTENSION_EVENT_CATEGORY_WF
 * (100).
 */
public class IWfEvent {
	 /***********************************
     * Below are for workflow events
     **********************************/
    public static final int EXTENSION_EVENT_CATEGORY_WF = 100; // Workflow event category

    // extension event types of a workflow
    public static final int EXTENSION_EVENT_ON_ENTER = 1; // (On Enter state)
    public static final int EXTENSION_EVENT_ON_EXIT = 2; // (On Exit state)
    public static final int EXTENSION_EVENT_ON_READY = 3; // (when a task becomes ready)
    
}
