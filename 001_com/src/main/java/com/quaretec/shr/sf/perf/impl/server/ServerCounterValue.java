package com.quaretec.shr.sf.perf.impl.server;

/**
 * This interface needs to be implemented by all classes that store counter
 * values on the server side.
 */
interface ServerCounterValue {
    /**
     * Reset the old counter value. This value is used to determine whether
     * there has been a change in a counter value.
     */
    public void resetOldValue();
}
