/*
 * Attribute-path string constants for a workflow variable instance: name, value, its own id and
 * its definition id, owning process and activity ids, creation time, and the paths that link it to
 * its process and activity.
 */
package com.quaretec.shr.workflow;

public class WfVariable {
	public static final String ATTRPATH_VAR_NAME ="variable_name";
	public static final String ATTRPATH_VAR_VALUE ="value";
	public static final String ATTRPATH_VAR_ID = "workflow_variable_instance_id";
	public static final String ATTRPATH_VARDEF_ID = "workflow_variable_id";
	public static final String ATTRPATH_PROCESS_ID = "process_instance_id";
	public static final String ATTRPATH_ACTIVITY_ID = "activity_instance_id";
	public static final String ATTRPATH_CREATION_DATE = "when_created";
	public static final String ATTRPATH_PROCESS_LINK = "ProcessLink";
	public static final String ATTRPATH_ACTIVITY_LINK = "ActivityLink";
	
	
}
