/*
 * Holds the three delay type strings as constants, with DELAY_TYPE_LOOKUPS listing them in a fixed
 * order. The array is final, but its elements can still be reassigned by callers.
 */
package com.quaretec.shr.metadata.objects;

/**
 * The delay type lookup values.
 * 
 */
public class DelayTypeLookup {
    
    public static final String RELATIVE_PROCESS_START = "RELATIVE_PROCESS_START"; //$NON-NLS-1$
    public static final String RELATIVE_PREVACTIVITY_END = "RELATIVE_PREVACTIVITY_END"; //$NON-NLS-1$
    public static final String ABSOLUTE = "ABSOLUTE"; //$NON-NLS-1$
    
    public static final String[] DELAY_TYPE_LOOKUPS = new String[] {RELATIVE_PROCESS_START,
                                                                    RELATIVE_PREVACTIVITY_END,
                                                                    ABSOLUTE};
}
