/*
 * Shared names for the menu XML format. Serializers join NS_PREFIX, a colon and one of these local
 * names to form qualified element and attribute names.
 */
package com.calravio.waf.nf.runtime;

/**
 * Define all element constants.
 * 
 */
public interface SerializerConstants
{
	public static final String MENU 				= "menu";	
	public static final String TASKGROUPS 		= "taskgroups";
	public static final String NS_PREFIX		= "ssanf";
	public static final String TASKGROUP 		= "taskgroup";
	public static final String SUB_TASKGROUPS 	= "subtaskgroups";
	public static final String TASKS				= "tasks";
	public static final String TASK				= "task";
	/**
	 * Sibling elements are sorted by this attribute when they are read back.
	 */
	public static final String ORDER_ATT			= "order";
	public static final String ID_ATT		 		= "id";
	public static final String DISPLAY_NAME	 	= "dname";
	public static final String TOOL_TIP		 	= "tooltip";
	public static final String URL			 	= "url";
	public static final String METHOD			= "method";
	/**
	 * Carries a Task's start type.
	 */
	public static final String TARGET			= "target";
	public static final String PARAMS			= "params";
	public static final String PARAM				= "param";
	/**
	 * Attribute that holds each param's key.
	 */
	public static final String NAME_ATT			= "name";
	public static final String SSANF_URI			= "http://www.vendor.example/oa/appservices/nf";
	
}
