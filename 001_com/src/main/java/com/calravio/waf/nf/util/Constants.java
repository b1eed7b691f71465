/*
 * String constants for the nf package: the platform file separator, names for applications, tasks
 * and task groups, a root task group marker, and the Save and Update mode labels.
 */
package com.calravio.waf.nf.util;

import java.io.File;

public interface Constants {	
    public static final String FILESEPARATOR = File.separator;
    
    public static final String APPLICATION = "applications";
    public static final String TASK = "tasks";
    public static final String TASKGROUP = "taskgroups";
    public static final String ROOTTASKGROUP = "_ROOT_TASKGROUP";
    
    	// Format Modes 
	public interface Mode {
		public static final String SAVE = "Save";
		public static final String UPDATE = "Update";
	}
}
