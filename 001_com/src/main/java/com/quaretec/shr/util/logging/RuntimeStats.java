package com.quaretec.shr.util.logging;

/**
 *  This class provides methods to log performance info for Epiphany classes.
 *
 */

public class RuntimeStats {
    private long _time;
    private long _freeMemory;
    private long _suggCat;
    private String _taskDescription;
    private ILoggerCategory _log;
    private long totalMemory;
    private long usedMemory;
    private long newFreeMemory;

    /**
     * Constructor that takes externally instantiated logger and a description of the measured task.
     *
     * @param log ILoggerCategory logger instance
     * @param taskDescription String description of the measured task.
     */

    public RuntimeStats(ILoggerCategory log,String taskDescription) {
      _log = log;
      _taskDescription = taskDescription;
      _suggCat = 0;
      logMeasureStart();
   }

   /**
    * Constructor that takes externally instantiated logger, suggested category and a description of the measured task.
    *
    * @param log ILoggerCategory logger instance
    * @param taskDescription String description of the measured task.
    * @param suggestedCategory long suggested category
    */

    public RuntimeStats(ILoggerCategory log,String taskDescription,long suggestedCategory) {
      _log = log;
      _taskDescription = taskDescription;
      _suggCat = suggestedCategory;
      logMeasureStart();
   }

   /**
    * Public method that returns time elapsed since the measurement was started.
    *
    * @return elapsed time
    */

    public long getTimeElapsed() {
      long now = System.currentTimeMillis();
      return (now-_time);
   }


   /**
    * Public method that returns memory consumed since the last logMeasureStart was called.
    *
    * @param newFreeMemory current free memory
    * @return elapsed memory
    */

    public long getMemoryUsed(long newFreeMemory) {
      return (_freeMemory-newFreeMemory);
   }


   /**
    * Public method that returns description of the measured task
    *
    * @return task description
    */

    public String getTaskDescription() {
      return _taskDescription;
   }

    /**
     * Method that logs the elapsed time for the timing measurement.
     *
     * @param  taskDescription String described task
     */

    public void timing(String taskDescription) {

      if (_log.isDebugEnabled()) {
        String[] args =  {String.valueOf(getTimeElapsed()), taskDescription };
           _log.debug("LOG_TIME_ELAPSED","[{0} ms]. Task: {1} ", (_suggCat | SuggestedCategory.TIMING), args);
      }
   }


   /**
    * Method that logs memory measurements and should be called after the task being performed.
    *
    * @param  taskDescription String described task.
    */


    public void memory(String taskDescription) {

    if (_log.isDebugEnabled()) {
      totalMemory = Runtime.getRuntime().totalMemory();
      newFreeMemory = Runtime.getRuntime().freeMemory();
      usedMemory = totalMemory -  newFreeMemory;
      String[] args = { String.valueOf(getMemoryUsed(newFreeMemory)),taskDescription, String.valueOf(totalMemory), String.valueOf(newFreeMemory),String.valueOf(usedMemory)};
        _log.debug("LOG_MEMORY_USED","[{0} bytes]. Task: {1} Current Total: {2}, Free: {3}, Used: {4}. ", (_suggCat | SuggestedCategory.MEMORY) ,args);
      }
  }

    /**
    * Method that resets logged elapsed time. It should be called if new timing measurement should start, is equivalent to
    * call to <code>logMeasureStart()</code>.
    *
    */

    public void reset() {
       logMeasureStart();
    }

    /**
    * Method that triggers initial measurements.
    *
    */

    private void logMeasureStart() {

      if (_log.isDebugEnabled()) {
              _freeMemory = Runtime.getRuntime().freeMemory();
              totalMemory = Runtime.getRuntime().totalMemory();
              usedMemory = totalMemory -  _freeMemory;

              _log.debug("LOG_START_MEMORY_MEASUREMENT","MEMORY MEASUREMENT START - Task: {0}. Current Total: {1}, Free: {2}, Used: {3}.", (_suggCat | SuggestedCategory.MEMORY), new String [] {_taskDescription,String.valueOf(totalMemory), String.valueOf(_freeMemory),String.valueOf(usedMemory)});
              _time =  System.currentTimeMillis();

              _log.debug("LOG_START_TIMING_MEASUREMENT","TIMING MEASUREMENT START - Task: {0}",(_suggCat | SuggestedCategory.TIMING),_taskDescription);

           }
      }

}
