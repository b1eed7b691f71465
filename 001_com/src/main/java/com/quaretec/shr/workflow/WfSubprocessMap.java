/*
 * Attribute-path string constants for a record that pairs an activity instance id with a
 * sub-process instance id.
 */
package com.quaretec.shr.workflow;

public class WfSubprocessMap {
	public static final String ATTRPATH_SUBPROCESS_MAP_ID = "subprocess_map_id";
	public static final String ATTRPATH_ACTIVITY_ID = "activity_instance_id";
	public static final String ATTRPATH_SUBPROCESS_ID = "process_instance_id";
	public static final String ATTRPATH_ACTIVITY = "activity_instance";
}
