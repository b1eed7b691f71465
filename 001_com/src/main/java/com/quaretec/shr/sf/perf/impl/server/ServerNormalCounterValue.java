package com.quaretec.shr.sf.perf.impl.server;

import com.quaretec.shr.sf.perf.CounterValue;

/**
 * This class contains normal counter value data.
 */
class ServerNormalCounterValue extends CounterValue implements ServerCounterValue {
    private long value;

    private long oldValue;

    /**
     * Constructor.
     * 
     * @param name
     *            the name of the counter.
     * @param initialValue
     *            the initial value of the counter.
     */
    protected ServerNormalCounterValue(String name, long initialValue) {
        super(name);
        value = initialValue;
        // -1 marks a value that has never been reported. The first getIfDifferent call therefore
        // returns the current value, unless that value is itself -1.
        oldValue = -1;
    }

    /**
     * Set the counter with the value specified.
     * 
     * @param newValue
     *            the value to be used.
     */
    protected synchronized void setValue(long newValue) {
        value = newValue;
    }

    /**
     * Increase the counter by the amount specified.
     * 
     * @param amount
     *            the amount to be added.
     */
    protected synchronized void increase(long amount) {
        value += amount;
    }

    /**
     * Get the value of the object.
     * 
     * @return the object value.
     */
    protected long getValueObject() {
        return value;
    }

    /**
     * Get the value of the counter.
     * 
     * @return the counter value.
     */
    protected synchronized long getValue() {
        return value;
    }

    /**
     * Get the counter value if it is different from the last known value.
     * 
     * @return the counter value, or -1 if there is no change in counter value
     *         since the last time getIfDifferent() was called.
     */
    protected synchronized long getIfDifferent() {
        // -1 doubles as the "no change" result, so a counter whose value is -1 cannot be told
        // apart from an unchanged one.
        long returnedValue = -1;
        if (oldValue != value) {
            oldValue = value;
            returnedValue = oldValue;
        }

        return returnedValue;
    }

    /**
     * Reset the old counter value. This value is used to determine whether
     * there has been a change in a counter value.
     */
    public synchronized void resetOldValue() {
        oldValue = -1;
    }
}
