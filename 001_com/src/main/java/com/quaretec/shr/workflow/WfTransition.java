/*
 * Attribute-path string constants for a transition instance record: its source and destination
 * activity definitions, a flag, outer and inner loop counters, and the owning process id.
 */
package com.quaretec.shr.workflow;

public class WfTransition {
	public static final String ATTRPATH_TRANSITION_INSTANCE_ID = "wf_transition_instance_id";
	public static final String ATTRPATH_SRC_ACTIVITYDEF_ID = "src_activitydef_id";
	public static final String ATTRPATH_DEST_ACTIVITYDEF_ID = "dest_activitydef_id";
	public static final String ATTRPATH_TRANSITION_FLAG = "transition_flag";
	public static final String ATTRPATH_OUTER_LOOP = "outer_loop";
	public static final String ATTRPATH_LOOP = "loop";
	public static final String ATTRPATH_PROCESS_ID = "process_instance_id";
}
