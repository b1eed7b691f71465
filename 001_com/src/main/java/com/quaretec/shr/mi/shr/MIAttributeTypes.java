/*
 * Fixed string tags, each equal to its own constant name, so a tag read back as text matches the
 * constant. Interface fields are implicitly public, static and final.
 */
package com.quaretec.shr.mi.shr;

public interface MIAttributeTypes
{
	public static final String TOP_LEVEL = "TOP_LEVEL";
	public static final String ARRAY_ELEM = "ARRAY_ELEM";
	public static final String FIELD = "FIELD";
	public static final String METHOD = "METHOD";
	public static final String QUERY_START_ROW = "QUERY_START_ROW";
	public static final String QUERY_MAX_SIZE = "QUERY_MAX_SIZE";
	public static final String INSTANCE_OF = "INSTANCE_OF";
	public static final String OPERATION = "OPERATION";
	public static final String SWITCH = "SWITCH";
	public static final String SWITCH_CASE = "SWITCH_CASE";
}
