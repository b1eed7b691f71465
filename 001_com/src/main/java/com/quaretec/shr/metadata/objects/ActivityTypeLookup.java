package com.quaretec.shr.metadata.objects;

/**
 * Represents a workflow activity type lookup value.
 */
public class ActivityTypeLookup {


    /**
     * Constant for activity type: START.
     * Represents the starting point for a process.
     */
    final public static String START = "START";


    /**
     * Constant for activity type: TASK.
     * A process activity which is accomplished by performing a workflow task.
     */
    final public static String TASK = "TASK";


    /**
     * Constant for activity type: SUBWORKFLOW.
     * A process activity which is accomplished by performing a sub-workflow process.
     */
    final public static String SUBWORKFLOW = "SUBWORKFLOW";


    /**
     * Constant for activity type: JOIN.
     * Represents the convergence point of multiple incoming transitions and their associated activities.
     */
    final public static String JOIN = "JOIN";


    /**
     * Constant for activity type: AUTOMATIC
     * Represents a non-task automatic activity.
     */
    final public static String AUTOMATIC = "AUTOMATIC";


    /**
     * Constant for activity type: WHILE
     * Represents the beginning of a looping construct, where the process activities in the loop
     * are executed while the loop expression is true.
     */
    public static final String WHILE = "WHILE";


    /**
     * Constant for activity type: WEND
     * Represents the end of a looping construct.
     */
    public static final String WEND = "WEND";


    /**
     * Lookup Table of all the possible activity types.
     */
    final public static String[] ACTIVITY_TYPE_LOOKUPS = new String[]{START, TASK, SUBWORKFLOW, JOIN
            ,AUTOMATIC, WHILE, WEND
    };

}
