/*
 * Short codes for the objectType field of PerfObjectSettingInfo: averaging counter, normal
 * counter, or UNKNOWN.
 */
package com.quaretec.shr.sf.perf;

import java.io.Serializable;

/**
 * The possible performance object types.
 */
public class PerfObjectType implements Serializable
{
    public static final short UNKNOWN = -1;
    public static final short AVERAGE_COUNTER = 1;
    public static final short NORMAL_COUNTER = 2;    
}
