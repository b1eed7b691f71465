package com.quaretec.shr.metadata.objects;

/**
 * Possible execution location values.
 */
public class WfExecLocationLookup {

    /**
     * Local execution.
     */
    public static final String LOCAL = "LOCAL";

    /**
     * Server-only execution.
     */
    public static final String SERVERONLY = "SERVER ONLY";
}
