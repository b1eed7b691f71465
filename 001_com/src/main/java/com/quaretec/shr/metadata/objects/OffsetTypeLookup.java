/*
 * Names the points in time an offset can be measured from, as string constants; instances hold no
 * state.
 */
package com.quaretec.shr.metadata.objects;

public class OffsetTypeLookup {

    public static final String RELATIVE_PROCESS_START = "RELATIVE_PROCESS_START";
    public static final String RELATIVE_ACTIVITY_START = "RELATIVE_ACTIVITY_START";
    public static final String RELATIVE_ACTIVITY_DEADLINE = "RELATIVE_ACTIVITY_DEADLINE";

    public OffsetTypeLookup() {}

}
