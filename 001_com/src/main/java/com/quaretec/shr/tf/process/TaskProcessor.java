package com.quaretec.shr.tf.process;

import com.quaretec.shr.tf.util.Reporter;
import com.quaretec.td.intg.exec.data.TestDescriptor;

import java.util.Timer;

/**
 * 
 *          Processes task stages.
 *          <br><br>
 */


public class TaskProcessor extends BaseProcessor {
  protected static Object _log = Reporter.getLog(TaskProcessor.class);
  public static final String STAGE = "stage";
  public static final String INITIAL = "initial";
  public static final String STARTUP = "startup";
  public static final String REGULAR = "regular";
  public static final String POST_REGULAR = "post-regular";
  public static final String CLOSEDOWN = "closedown";
  public static final String COMPLETED = "completed";
  public static final String ALL_COMPLETED = "all completed";
  public static final String UNFINISHED = "UNFINISHED";
  public static final String RESULT_PREFIX = "(Total, Succeeded, Unfinished, Failed, Error = ";
  public static final String TASK_STATE = "task state";
  /**
   * The order matches the TASK_STAGE constants, so a stage number indexes its own name here.
   */
  public static final String[] STAGES = {
    INITIAL, STARTUP, REGULAR, POST_REGULAR, CLOSEDOWN, COMPLETED, ALL_COMPLETED
  };
  public static final int TASK_STAGE_INITIAL = 0;
  public static final int TASK_STAGE_STARTUP = 1;
  public static final int TASK_STAGE_REGULAR = 2;
  public static final int TASK_STAGE_POST_REGULAR = 3;
  public static final int TASK_STAGE_CLOSEDOWN = 4;
  public static final int TASK_STAGE_COMPLETED = 5;
  public static final int TASK_STAGE_ALL_COMPLETED = 6;
  /**
   * These are slot positions in _taskCount; TASK_COUNT_SIZE must stay one past the last index.
   */
  public static final int TOTAL_TASK_INDEX = 0;
  public static final int SUCCEEDED_TASK_INDEX = 1;
  public static final int UNFINISHED_TASK_INDEX = 2;
  public static final int FAILED_TASK_INDEX = 3;
  public static final int ERROR_TASK_INDEX = 4;
  public static final int TASK_COUNT_SIZE = 5;
  public static final String[] taskStageNames = {
    INITIAL, STARTUP, REGULAR, POST_REGULAR, CLOSEDOWN, COMPLETED,
    ALL_COMPLETED
  };
  protected int _taskStage;
  protected String _taskName;
  protected long[] _taskCount;
  protected boolean _isNotCountable;
  protected boolean _hasSubtasks;
  protected boolean _isNotRun;
  /**
   * A result starts as success; setResult only ever clears the flag.
   */
  protected Result _taskResult = new Result();

  /**
   * Creates a top-level task processor.
   */

  public TaskProcessor() {
    // _taskStage keeps its default 0, which is TASK_STAGE_INITIAL.
    _taskCount = new long[TASK_COUNT_SIZE];
  }

  /**
   * Creates a task processor.
   *
   * @param parent the parent of this processor
   * @param name the name of this processor
   * @param id the id of this processor
   * @param level the recursive depth of this processor
   * @param timeout the timeout value of this processor
   * @param waitTime the time a processor waits before the closedown, in milliseconds
   * @param isHeaderFooterOnly only reports the header and footer of processing
   */

  protected TaskProcessor(Processor parent, String name, String id, int level, long timeout, long waitTime, boolean isReportEnabled, boolean isReportTimeEnabled, boolean isHeaderFooterOnly, boolean isTraceOn, boolean isInServer, Timer timer, Test test) {
    super(parent, name, id, level, timeout, waitTime, isReportEnabled, isReportTimeEnabled, isHeaderFooterOnly, isTraceOn, isInServer, timer, test);
    _taskStage = TASK_STAGE_INITIAL;
    _taskCount = new long[TASK_COUNT_SIZE];
  }

  /**
   * Initiate of the processor.
   */

  protected void initProcess(boolean bCleanupCount) {
    super.initProcess(bCleanupCount);
    // Counts carry over between runs unless a cleanup is requested.
    if (bCleanupCount) {
      for (int i = 0; i < TASK_COUNT_SIZE; i++) {
        _taskCount[i] = 0;
      }
    }
  }

  /**
   * Perform the main task execution.
   */

  protected void process() {
    // The loop repeats the stage sequence only when a pass reached completed and isSingleTask() is
    // false. With the default isSingleTask() it runs once. It stops at once if _isCompleted is
    // set.
    do {
      if (_isCompleted) {
        break;
      }
      // A completed stage left by an earlier pass is reset to initial. Without this, every stage
      // check below would be skipped.
      if (_taskStage == TASK_STAGE_COMPLETED) {
        _taskStage = TASK_STAGE_INITIAL;
      }
      // These are separate ifs, not else-ifs, so a handler that advances the stage lets the next
      // check run in the same pass. A handler that leaves the stage unchanged stops the chain
      // there.
      if (_taskStage == TASK_STAGE_INITIAL) {
        initTask();
      }
      if (_taskStage == TASK_STAGE_STARTUP) {
        doTaskStartup();
      }
      if (_taskStage == TASK_STAGE_REGULAR) {
        doTaskRegular();
      }
      if (_taskStage == TASK_STAGE_POST_REGULAR) {
        doTaskPostRegular();
      }
      if (_taskStage == TASK_STAGE_CLOSEDOWN) {
        doTaskClosedown(false);
      }
      if (_taskStage == TASK_STAGE_COMPLETED) {
        doTaskCompleted(false);
      }
    } while (_taskStage == TASK_STAGE_COMPLETED && !isSingleTask());
  }

  /**
   * Initiates the task.
   */

  protected void initTask() {
    _hasSubtasks = false;
  }

  /**
   * Executes the action related to the <code>onTask</code> event.
   *
   * @param taskEvent the name of the task event
   */

  public void onTaskEvent(String taskEvent) {
  }

  /**
   * Performs some startup tasks.
   * <br>
   * Can be overridden by subclass.
   */

  protected void doTaskStartup() {
    reportTaskHeader(null);

    incrementTaskStage();
  }

  /**
   * Performs main execution of the task.
   * <br>
   * Can be overridden by subclass.
   */

  protected void doTaskRegular() {
    incrementTaskStage();
  }

  /**
   * Performs some post task tasks.
   * <br>
   * Can be overridden by subclass.
   */

  protected void doTaskPostRegular() {
    incrementTaskStage();
  }

  /**
   * Performs the task-specific closedown stage of a subtask.
   * <br>
   * Can be overridden by subclass.
   */

  protected boolean doSubtaskClosedown(int subtaskIndex) {
    return false;
  }

  /**
   * Performs the task-specific closedown stage of the task.
   * <br>
   * Can be overridden by subclass.
   *
   * @param isUnfinished if the task is unfinished
   */

  protected void doTaskClosedown(boolean isUnfinished) {
    // A task with subtasks never reports its own state here. Otherwise the state is reported only
    // when the task is unfinished or unsuccessful.
    if (!_hasSubtasks && (isUnfinished || !_taskResult.isSuccess())) {
      reportTaskState(true);
    }

    // The stage is forced to closedown before the increment, so this always ends at completed (5),
    // whatever stage it was called from.
    _taskStage = TASK_STAGE_CLOSEDOWN;
    incrementTaskStage();
  }

  /**
   * Performs the completion stage of the task.
   * <br>
   * Can be overridden by subclass.
   *
   * @param isUnfinished if the task is unfinished
   */

  protected void doTaskCompleted(boolean isUnfinished) {
    // Unfinished is marked before the footer, so the footer and the statistics both see it.
    if (isUnfinished) {
      setResult(UNFINISHED_TASK_INDEX);
    }

    reportTaskFooter(_taskResult, null);

    // Only a task without subtasks adds its own result to the counts.
    if (!_hasSubtasks) {
      setStatistics(_taskResult);
    }
  }

  /**
   * Derives the task result based on error codes.
   *
   * @param resultCode the error code
   */

  protected void setResult(int resultCode) {
    // Any other code, including SUCCEEDED_TASK_INDEX and TOTAL_TASK_INDEX, leaves the result
    // unchanged and never restores success.
    if (resultCode == UNFINISHED_TASK_INDEX) {
      _taskResult._isUnfinished = true;
      _taskResult._isSuccess = false;
    }
    else if (resultCode == FAILED_TASK_INDEX) {
      _taskResult._isSuccess = false;
    }
    else if (resultCode == ERROR_TASK_INDEX) {
      _taskResult._isErrorEvent = true;
      _taskResult._isSuccess = false;
    }
  }

  /**
   * Derives the task result based on error codes of subtasks.
   *
   * @param result the result
   */

  protected boolean setStatistics(Result result) {
    // A non-countable task adds nothing and always reports true.
    if (!_isNotCountable) {
      int res = -1;
      // Unfinished wins over error, and error wins over failure. For example, a result that is
      // both unfinished and errored counts only as unfinished.
      if (result._isUnfinished) {
        res = UNFINISHED_TASK_INDEX;
      }
      else if (result._isErrorEvent) {
        res = ERROR_TASK_INDEX;
      }
      else if (!result._isSuccess) {
        res = FAILED_TASK_INDEX;
      }
      else {
        res = SUCCEEDED_TASK_INDEX;
      }
      incrementTaskCount(res);
      return res == SUCCEEDED_TASK_INDEX;
    }
    return true;
  }

  /**
   * Increments statistics of the hierarchy.
   *
   * @param index the statistics index
   */

  protected void incrementTaskCount(final int index) {
    // Only this processor's lock is held, and it is released before the call climbs to the parent.
    // Each level raises both the total and the given slot. For example, index 3 on a depth-2 task
    // adds one to total and failed here and on every ancestor. The climb stops at the parent that
    // is the test itself.
    synchronized (this) {
      _taskCount[TOTAL_TASK_INDEX]++;
      _taskCount[index]++;
    }
    if (_parent != null && _parent != _test) {
      _parent.incrementTaskCount(index);
    }
  }

  /**
   * Reports the task state. Does nothing by default.
   * <br>
   * Can be overridden by subclass.
   *
   * @param bSetNextElement true to set next element
   */

  protected void reportTaskState(boolean bSetNextElement) {
  }

  /**
   * Determines if the task is performed for a single entry or for the overall
   * table.
   */

  protected boolean isSingleTask() {
    return true;
  }

  /**
   * Increments the task stage.
   */

  protected void incrementTaskStage() {
    // The stage can go past ALL_COMPLETED (6). The trace then prints the bare number instead of
    // indexing beyond STAGES.
    _taskStage++;
    if (isTraceOn()) {
      reportTrace("TF_LOG_TRACE_STAGE", new StringBuffer().append("stage=").append(_taskStage < STAGES.length ? STAGES[_taskStage] : Integer.toString(_taskStage)).toString(), getLevel() + 2, _log);
    }
  }

  /**
   * Reports the header of a task.
   */

  protected void reportTaskHeader(String subtaskName) {
    // && binds before ||, so enabling report time alone prints the header even when reporting is
    // suppressed or disabled.
    if (!Reporter._isReportingSuppressed && _isReportEnabled || _isReportTimeEnabled) {
      StringBuffer buffer = new StringBuffer("STARTED").append(" ").append(getText());
      if (subtaskName != null) {
        buffer.append(" ").append(subtaskName);
      }
      else {
        buffer.append(" ").append(_taskName);
      }
      _reporter.setPrefix(_level + 1, getReportPrefix(), false);
      _reporter.report("TF_LOG_TASK_HEADER", buffer.toString(), _log);
    }
    // Inside a test, the case is registered under the subtask name, or under _taskName when none
    // is given. The footer records the result under _taskName.
    if (_test != null) {
      String task = subtaskName != null ? subtaskName : _taskName;
      TestDescriptor desc = getDescriptor();
      desc.addTestCase(task);
    }
  }

  /**
   * Reports the footer of a task.
   *
   * @param result the task result
   * @param XOPText the text for XOP
   */

  protected void reportTaskFooter(Result result, String XOPText) {
    if (!Reporter._isReportingSuppressed && _isReportEnabled || _isReportTimeEnabled) {
      // A task that was not run and has XOP text reports only that text. Without text it prints
      // FINISHED instead of its result.
      if (_isNotRun && XOPText != null) {
        Reporter.report("TF_LOG_XOP", XOPText, _level, _log);
      }
      else {
        StringBuffer buffer = new StringBuffer(!_isNotRun ? result.toString() : "FINISHED").append(" ").append(getText());
        if (_taskName != null) {
          buffer.append(" ").append(_taskName);
        }
        _reporter.setPrefix(_level + 1, getReportPrefix(), false);
        _reporter.report("TF_LOG_TASK_FOOTER", buffer.toString(), _log);
      }
    }
    if (_test != null) {
      // The result is Passed only when the success flag is set and the text is exactly SUCCEEDED.
      // Unfinished or errored results give Failed even if the flag is still set.
      String res = result.isSuccess() && result.toString().equals("SUCCEEDED") ? "Passed" : "Failed";
      TestDescriptor desc = getDescriptor();
      desc.setTestCaseResult(_taskName, res, result.toString());
    }
  }

  /**
   * Gets the result description.
   */

  public String getResult() {
    StringBuffer result = new StringBuffer();
    // Example output: "(TIMED OUT) (Total, Succeeded, Unfinished, Failed, Error = 4, 2, 0, 1, 1)".
    // The values follow index order 0 to 4.
    if (_isTimedOut || _isDescendantTimedOut) {
      result.append("(").append("TIMED OUT").append(") ");
    }
    result.append(RESULT_PREFIX);
    for (int i = 0; i < TASK_COUNT_SIZE; i++) {
      if (i > 0) {
        result.append(", ");
      }
      result.append(Long.toString(_taskCount[i]));
    }
    return result.append(")").toString();
  }

  /**
   * Gets the finer result info in a data structure form.
   */

  public Result getTaskResult() {
    return _taskResult;
  }


  /**
   * 
   *          Holds the result of a task.
   */
  public static class Result {
    protected boolean _isSuccess = true;
    protected boolean _isUnfinished;
    protected boolean _isErrorEvent;
    protected boolean _bSkipVerify;
    public boolean isSuccess() { return _isSuccess; }
    public void isSuccess(boolean isSuccess) { _isSuccess = isSuccess; }
    public boolean isErrorEvent() { return _isErrorEvent; }
    public void isErrorEvent(boolean isErrorEvent) { _isErrorEvent = isErrorEvent; }
    public boolean bSkipVerify() { return _bSkipVerify; }
    public void bSkipVerify(boolean bSkipVerify) { _bSkipVerify = bSkipVerify; }
    public String toString() {
      // Unfinished takes precedence over error, and error over the success flag.
      return _isUnfinished ? UNFINISHED : _isErrorEvent ? "error : " : _isSuccess ? "SUCCEEDED" : "FAILED";
    }
  }
}
