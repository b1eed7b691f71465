package com.quaretec.shr.util.async;

/**
 * ThreadStatus holds the state information of a thread.
 */
public class ThreadStatus {
    /**
     * Indicates that the thread is idle.
     */
    public static final short IDLE = 0;
    /**
     * Indicates that the thread is active.
     */
    public static final short ACTIVE = 1;
    /**
     * Indicates that the thread is blocked.
     */
    public static final short BLOCKED = 2;
    /**
     * Indicates that the thread is blocked on an I/O operation
     * that has taken longer than the long IO threshold.
     */
    public static final short LONGIO = 3;

    /**
     * Stays 0 until startCall records a start time.
     */
    private long _startingTime = 0;
    private int _longIOThreshold = 0;
    private short _state = IDLE;
    // thread ID passed in by the constructor
    private String _threadId = null;

    public ThreadStatus(String threadId) {
        _threadId = threadId;
    }
    /**
     * Any short is stored as given; nothing restricts it to IDLE, ACTIVE, BLOCKED or LONGIO.
     */
    public void setState(final short state) {
        _state = state;
    }
    public void setLongIOThreshold(final int longIOThreshold) {
        _longIOThreshold = longIOThreshold;
    }
    /**
     * Sets the start time and the long IO threshold together, replacing any threshold from
     * setLongIOThreshold. The state is left unchanged, so callers set it separately.
     */
    public void startCall(
        final long startingTime, final int longIOThreshold
    ) {
        _startingTime = startingTime;
        _longIOThreshold = longIOThreshold;
    }
    /**
     * Gets the state that this status represents for the thread.
     * 
     * @return state value of the thread.
     */
    public short getState() {
        return _state;
    }

    /**
     * Gets the starting time of the current call.
     * 
     * @return the starting time recorded by startCall.
     */
    public long getStartingTime() {
        return _startingTime;
    }

    /**
     * Gets the threshold of block time before the thread is recorded as
     * experiencing a long IO.
     * 
     * @return the threshold time in which the thread should be recorded
     *         as a long IO condition.
     */
    public int getLongIOThreshold() {
        return _longIOThreshold;
    }

    /**
     * Gets the thread's ID.
     * 
     * @return the thread ID.
     */
    public String getThreadId() {
        return _threadId;
    }

}
