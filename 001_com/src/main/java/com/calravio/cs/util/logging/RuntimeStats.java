package com.calravio.cs.util.logging;

public class RuntimeStats
{
    // Time area variables.
    private long _time;

    private long _freeMemory;

    private long _suggCat;

    private String _taskDescription;

    private ILoggerCategory _log;

    private long totalMemory;

    private long usedMemory;

    private long newFreeMemory;

    /**
     * Starts time and memory measurement for a task, using a suggested
     * category of 0.
     * 
     * @param log
     *            the logger the measurements are written to.
     * @param taskDescription
     *            A short description for the task measured
     */
    public RuntimeStats(ILoggerCategory log, String taskDescription)
    {
        _log = log;
        _taskDescription = taskDescription;
        _suggCat = 0;
        // Both constructors take the start readings at once, so elapsed time and memory use count
        // from construction.
        logMeasureStart();
    }

    /**
     * Starts time and memory measurement for a task.
     * 
     * @param log
     *            the logger the measurements are written to.
     * @param taskDescription
     *            A short description for the task measured
     * @param	suggestedCategory a 32 bits long value containing information like
     *                 Category of the measurement, which product is logging,
     *                 etc. We take This as a recomendation, good as hint, but we
     *                 reserve the right to use our own logic to determine.
     */
    public RuntimeStats(ILoggerCategory log, String taskDescription,
            long suggestedCategory)
    {
        _log = log;
        _taskDescription = taskDescription;
        _suggCat = suggestedCategory;
        logMeasureStart();
    }

    public long getTimeElapsed()
    {
        long now = System.currentTimeMillis();
        // If debug was off when measuring started, _time is still 0, and this returns milliseconds
        // since the epoch.
        return now - _time;
    }

    public long getMemoryUsed(long newFreeMemory)
    {
        // Positive when free memory dropped since the start. For example, 50,000,000 free at start
        // and 42,000,000 now gives 8,000,000. A garbage collection in between can make it
        // negative.
        return _freeMemory - newFreeMemory;
    }

    public String getTaskDescription()
    {
        return _taskDescription;
    }

    public void timing(String taskDescription)
    {
        if (_log.isDebugEnabled())
        {
            // The suggested category is ORed with the timing flag. For example, a category of 0x1
            // is sent as 0x2001.
            String[] args = { String.valueOf(getTimeElapsed()),
                    taskDescription };
            // 0x2000L marks timing measurements
            _log.debug("LOG_TIME_ELAPSED",
                    "[{0} ms]. Task: {1} ", _suggCat
                            | 0x2000L,
                    args);
        }
    }

    public void memory(String taskDescription)
    {
        if (_log.isDebugEnabled())
        {
            totalMemory = Runtime.getRuntime().totalMemory();
            newFreeMemory = Runtime.getRuntime().freeMemory();
            // Used is total minus free. For example, 64,000,000 total and 40,000,000 free gives
            // 24,000,000.
            usedMemory = totalMemory - newFreeMemory;

            String[] args = { String.valueOf(getMemoryUsed(newFreeMemory)),
                    taskDescription, String.valueOf(totalMemory),
                    String.valueOf(newFreeMemory), String.valueOf(usedMemory) };
            // 0x80000000L marks memory measurements
            _log
                    .debug(
                            "LOG_MEMORY_USED",
                            "[{0} bytes]. Task: {1} Current Total: {2}, Free: {3}, Used: {4}. ",
                            _suggCat
                                    | 0x80000000L,
                            args);
        }
    }

    /**
     * Restarts both the time and the memory baseline. When debug is disabled nothing is re-read,
     * and the old baselines stay.
     */
    public void reset()
    {
        logMeasureStart();
    }

    private void logMeasureStart()
    {
        if (_log.isDebugEnabled())
        {

            // Memory Area Start*************************************//
            _freeMemory = Runtime.getRuntime().freeMemory();
            totalMemory = Runtime.getRuntime().totalMemory();
            usedMemory = totalMemory - _freeMemory;

            // This message is logged before _time is set, so its own cost is left out of later
            // elapsed times.
            _log
                    .debug(
                            "LOG_START_MEMORY_MEASUREMENT",
                            "MEMORY MEASUREMENT START - Task: {0}. Current Total: {1}, Free: {2}, Used: {3}.",
                            _suggCat
                                    | 0x80000000L,
                            new String[] { _taskDescription,
                                    String.valueOf(totalMemory),
                                    String.valueOf(_freeMemory),
                                    String.valueOf(usedMemory) });

            // Time Area Start*************************************//
            _time = System.currentTimeMillis();
            _log.debug("LOG_START_TIMING_MEASUREMENT",
                    "TIMING MEASUREMENT START - Task: {0}", _suggCat
                            | 0x2000L,
                    _taskDescription);
        }
    }

}
