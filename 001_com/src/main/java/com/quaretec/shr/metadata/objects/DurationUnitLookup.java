package com.quaretec.shr.metadata.objects;

/**
 * The duration unit lookup values (units of a process's or an activity's expected duration and
 * delay; the workflow engine turns them into Calendar fields).
 * 
 */
public class DurationUnitLookup {
    
    public static final String MINUTES = "MINUTES"; //$NON-NLS-1$
    public static final String HOURS = "HOURS"; //$NON-NLS-1$
    public static final String DAYS = "DAYS"; //$NON-NLS-1$
    
    /**
     * Lists every duration unit constant above, in this order. A new constant needs to be added
     * here as well.
     */
    public static final String[] DURATION_UNIT_LOOKUPS = new String[] {MINUTES,
                                                                       HOURS,
                                                                       DAYS};
}
