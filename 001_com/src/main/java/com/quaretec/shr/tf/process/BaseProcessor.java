package com.quaretec.shr.tf.process;

import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.sf.util.EpnyServiceContextImpl;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.tf.model.Info;
import com.quaretec.shr.tf.util.Common;
import com.quaretec.shr.tf.util.Reporter;
import com.quaretec.td.intg.exec.data.TestDescriptor;

import java.util.Calendar;
import java.util.Timer;

/**
 * Base abstract class implementing process linking and reporting based on Processor structure.
 * @see Processor
 */
abstract public class BaseProcessor implements Runnable 
{
  private static Object _log = Reporter.getLog(BaseProcessor.class);

  public	static final String BLANK             = " " ;
  public	static final String BREAK_OFF         = "break off";
  public	static final String BREAK_ON          = "break on";
  public	static final String FAILED            = "FAILED" ;
  public	static final String FALSE             = "false" ;
  public	static final String FINISHED          = "FINISHED";
  public	static final String PROCESS           = "PROCESS";
  public	static final String SET_SUPER_USER    = "set super user";
  public	static final String SET_SUPER_USER_STUB = "set super user stub";
  public	static final String STARTED           = "STARTED";
  public	static final String SUCCEEDED         = "SUCCEEDED";
  public	static final String TIMED_OUT         = "TIMED OUT";
  public	static final String TRUE              = "true" ;
  public	static final String PROCESSOR         = "processor" ;
  public	static final int    DEFAULT_LEVEL     = 10;
  public	static final int    DEFAULT_OFFSET    = 5;
  public	static final int    DEFAULT_TIMEOUT   = 300000;
  public	static final int    DEFAULT_WAIT_TIME = 500;

   protected String           _name; 
   protected String           _id; 
   protected String           _text;
   protected Processor        _parent;
   protected Reporter         _reporter = new Reporter();
   protected boolean          _isInServer; 
   protected boolean          _isSuperUserSet; 
   protected boolean          _isReportEnabled = true; 
   protected boolean          _isReportTimeEnabled = true; 
   protected boolean          _isHeaderFooterOnly;
   protected boolean          _isTraceOn; 
   protected boolean          _isCompleted; 
   protected boolean          _isEnded; 
   protected boolean          _isConsiderClosed; 
   protected boolean          _isSuccess; 
   protected boolean          _isTimedOut; 
   protected boolean          _isDescendantTimedOut; 
   protected boolean          _isBreak; 
   protected boolean          _isReturn;
   protected int              _level         = DEFAULT_LEVEL ; 
   protected long             _timeout       = DEFAULT_TIMEOUT ; 
   protected long             _waitTime      = DEFAULT_WAIT_TIME ; 
   protected Info             _childProcessGroup = new Info(); 
   protected int              _nActiveChildProcesses; 
	protected Calendar         _startTime; 
   protected long             _startTimeMsc; 
	protected Timer            _timer; 
   protected Test             _test;
   protected EpnyServiceContext _epnyServiceContext;
   protected static long      _nAlive = 0;
   protected static Object    _monitor = new Object();

public BaseProcessor() 
{
	super();
	init();
}

protected BaseProcessor(
                 Processor  parent, 
                 String     name, 
                 String     id, 
                 int        level,
                 long       timeout, 
                 long       waitTime, 
                 boolean    isReportEnabled, 
                 boolean    isReportTimeEnabled, 
                 boolean    isHeaderFooterOnly, 
                 boolean    isTraceOn, 
                 boolean    isInServer,
                 Timer      timer,
                 Test       test) 
{

   _parent                = parent;
   _name                  = name; 
   _text                  = name;
   _id                    = id; 
   _level                 = level;
   _timeout               = timeout; 
   _waitTime              = waitTime; 
   _isReportEnabled       = isReportEnabled; 
   _isReportTimeEnabled   = isReportTimeEnabled; 
   _isHeaderFooterOnly    = isHeaderFooterOnly;
   _isTraceOn             = isTraceOn; 
   _timer                 = timer;
   _isInServer            = isInServer; 
   _test                  = test;

   // init runs after every field is set, so the start time is taken when construction ends.
   init();
}
/**
 * Init method.
 */
protected void init() 
{

   _reporter.setIndentUnit("  ");
   // The start time is fixed at construction, and getElapsedTime and getAbsoluteTime measure from
   // it. Later runs of the same instance keep this start time.
   _startTime = Calendar.getInstance(); 
   _startTimeMsc = _startTime.getTime().getTime();
}
/**
 * Implementation of java.lang.Runnable interface.
 *
 * @exception no implicit exceptions thrown.
 */
public void run() 
{

   beforeRun(); 
   doRun();
}
/**
 * Do before start 'do run' cycle.
 *
 * @exception no implicit exceptions thrown.
 */
public void beforeRun() 
{

   // The super user context is set at most once per instance, even if the processor is run again.
   if (!_isSuperUserSet) {
      _isSuperUserSet = true;

      if (_isInServer) {
         EpnyServiceManagerServer.getInstance().setSuperUserContext();
         this.report("TF_LOG_PROCESSOR", SET_SUPER_USER, _level + 1, _log);
      }
      else this.report("TF_LOG_PROCESSOR", SET_SUPER_USER_STUB, _level + 1, _log);
   }
}
/**
 * Do after first 'do run' step
 *
 * @exception no implicit exceptions thrown.
 */
public void doRun() 
{

   doFirstStep(); 
   // end() may already have run from doFirstStep; the _isEnded guard makes this second call do
   // nothing.
   if (isTraceOn()) reportTrace("TF_LOG_TRACE_DO_RUN_END", "", this.getLevel() + 2, _log);
   end();
}
/**
 * Do first step of 'do run' cycle.
 *
 * @exception no implicit exceptions thrown.
 */
public void doFirstStep() 
{

   // Flags are cleared before the header and process(), so a reused processor does not carry over
   // a previous completion or break.
   _isTimedOut = false; 
   _isSuccess = false;
   _isCompleted = false; 
   _isEnded = false; 
   _isReturn = false; 
   _isBreak  = false; 

   reportHeader(); 
   processOrAbend();

   if (_isCompleted) {
      if (isTraceOn()) reportTrace("TF_LOG_TRACE_FIRST_STEP_END", "", this.getLevel() + 2, _log);
      end();
   }
}
/**
 * Do step of 'do run' cycle.
 *
 * @exception no implicit exceptions thrown.
 */
public void doStep() 
{

   // Break is cleared before every step, so it only affects the step that set it.
   this.isBreak(false); 

   processOrAbend();

   if (_isCompleted) {
      if (isTraceOn()) reportTrace("TF_LOG_TRACE_STEP_END", "", this.getLevel() + 2, _log);
      end();
   }
}
/**
 * Reset BaseProcessor before reusage.
 *
 * @exception no implicit exceptions thrown.
 */
public boolean restart() 
{
   return true;
}
/**
 * End current BaseProcessor.
 *
 * @exception no implicit exceptions thrown.
 */
public boolean end() 
{

   // Only the first call ends the processor. The check is outside the lock, so two threads passing
   // it at the same moment could both go on.
   if (!_isEnded) {
      synchronized (this) {
         _isEnded = true; 
      }
      // Children end before this footer is written, and the parent hears last. A Controller parent
      // may end itself on that notice, so its footer comes after this one.
      endChildProcesses();
      reportFooter();

      if (_parent != null) {
         notifyParentOnEnd();
      }
   }

   return true;
}


/**
 * Send notificaiton end of "this" process to the parent of "this".
 */
public void notifyParentOnEnd() 
{
   // Needs this to be a Processor; any other subclass raises ClassCastException here.
   _parent.endChildProcess((Processor)this); 
}


/**
 * Method implements End of a all Child Processes.
 *
 * @exception no implicit exceptions thrown.
 */
protected void endChildProcesses() 
{

   if (_childProcessGroup != null) {
      // The children are copied into an array first, so the loop works on a fixed list while each
      // child's end() calls back into this group. Null extensions are skipped.
      int         nProcesses = _childProcessGroup.size();
      Processor[] processors = new Processor[nProcesses];
      for (int i=0; i<nProcesses; i++) {
         processors[i] = (Processor)_childProcessGroup.find(i).getExtension();
      }

      for (int i=0; i<nProcesses; i++) {
         if (processors[i] != null) {
            if (processors[i].isTraceOn()) {
               processors[i].reportTrace("TF_LOG_TRACE_CHILD_END", "", this.getLevel() + 2, _log);
            }
            processors[i].end();
         }
      }
   }
}
/**
 * Remove current BaseProcessor from parent child processing group.
 *
 * @exception no implicit exceptions thrown.
 */
protected void remove() 
{

   if (_parent != null) _parent.removeChildProcess((Processor)this); 
}
/**
 * Add specified BaseProcessor to child processing group.
 *
 * @exception no implicit exceptions thrown.
 */
public void addChildProcess(Processor childProcess) 
{

   // The group is locked so appends do not race with removal or the active-child count.
   synchronized (_childProcessGroup) {
      Info info = _childProcessGroup.append(new Info(), null); 
      info.setExtension(childProcess);
   }
}
/**
 * Remove specified BaseProcessor from child processing group.
 *
 * @exception no implicit exceptions thrown.
 */
public void removeChildProcess(Processor process) 
{

   synchronized (_childProcessGroup) {
      Info info = _childProcessGroup.findByExtension(process);
      if (info != null) info.remove(null);
      // This wakes waitForChildProcessTermination, which waits on the same group object.
      notifyAll(_childProcessGroup);
   }
}
/**
 * End specified BaseProcessor in the child processing group.
 *
 * @exception no implicit exceptions thrown.
 */
public void endChildProcess(Processor process) 
{

   synchronized (_childProcessGroup) {
      Info info = _childProcessGroup.findByExtension(process);
      // Only members of the group are counted down; for any other process the call only notifies
      // the waiters.
      if (info != null) _nActiveChildProcesses--;
      notifyAll(_childProcessGroup);
   }
}
/**
 * Method will be overriden by extensions of this class.
 */
protected void process() 
{

}
/**
 * Runs process(); an exception it throws is printed and ends the processor as an unsuccessful
 * ABEND.
 */
private void processOrAbend() 
{
   try {
      process();
   }
   catch (Exception ex) {
      ex.printStackTrace(); 
      _isSuccess = false; 

      _isCompleted = true; 
      this.reportError("TF_LOG_ABEND", "error :  ABEND", this.getLevel() + 1, _log);
   }
}
/**
 * Method does BaseProcessor initialization required for 'run tasks'.
 *
 * @exception no implicit exceptions thrown.
 */
protected void initProcess(boolean bCleanupCount) 
{

   _isTimedOut = false; 
   _isSuccess = false; 

   _isCompleted = false; 
   _isEnded = false; 
   _isReturn = false; 
   _isBreak = false; 
   // The active count starts at the full group size and falls as each child reports its end.
   _nActiveChildProcesses = _childProcessGroup != null ? _childProcessGroup.size() : 0; 
}
/**
 * Return Level of current BaseProcessor.
 *
 * @exception no implicit exceptions thrown.
 */
public int getLevel() 
{

   return _level;
}
/**
 * Return Break status of current BaseProcessor.
 *
 * @exception no implicit exceptions thrown.
 */
public boolean isBreak() 
{

   return _isBreak;
}
/**
 * Set Break status of current BaseProcessor.
 *
 * @exception no implicit exceptions thrown.
 */
public void isBreak(boolean isBreak) 
{

   // The trace shows the new value before it is stored.
   if (isTraceOn()) {
      reportTrace("TF_LOG_TRACE_BREAK", 
              (isBreak ? this.BREAK_ON : this.BREAK_OFF), this.getLevel(), _log);
   }

   _isBreak = isBreak;
}
/**
 * Return Return status of current BaseProcessor.
 *
 * @exception no implicit exceptions thrown.
 */
public boolean isReturn() 
{

   return _isReturn;
}
/**
 * Set Return status of current BaseProcessor.
 *
 * @exception no implicit exceptions thrown.
 */
public void isReturn(boolean isReturn) 
{

   _isReturn = isReturn;
}
/**
 * ConsiderClosed.
 *
 * @exception no implicit exceptions thrown.
 */
public boolean isConsiderClosed() 
{

   return _isConsiderClosed;
}
/**
 * ConsiderClosed.
 *
 * @exception no implicit exceptions thrown.
 */
public void isConsiderClosed(boolean isConsiderClosed) 
{

   _isConsiderClosed = isConsiderClosed;
}
/**
 * Get result of processing.
 *
 * @exception no implicit exceptions thrown.
 */
public String getResult() 
{

   // Subclasses return their result; the base null is printed as "null" in the footer text.
   return null;
}
/**
 * Return Completed status of current BaseProcessor.
 *
 * @exception no implicit exceptions thrown.
 */
public boolean isCompleted() 
{

   return _isCompleted;
}
/**
 * Signals current BaseProcessor about timeout of some descendant (subprocesss).
 *
 * @exception no implicit exceptions thrown.
 */
public void descendantTimedOut() 
{

   _isDescendantTimedOut = true; 

   if (_parent != null) _parent.descendantTimedOut();
}
/**
 * Return the parent of current BaseProcessor.
 *
 * @exception no implicit exceptions thrown.
 */
public BaseProcessor getParent() 
{

   return _parent;
}
/**
 * Return the name of current BaseProcessor.
 *
 * @exception no implicit exceptions thrown.
 */
public String getText() 
{

   return _name;
}
/**
 * Return ID of current BaseProcessor.
 *
 * @exception no implicit exceptions thrown.
 */
public String getId() 
{

   return _id;
}
/**
 * Return the prefix of current BaseProcessor for reporting purposes.
 *
 * @exception no implicit exceptions thrown.
 */
public String getReportPrefix() 
{

   StringBuffer buf = new StringBuffer();

   // Time and thread are added to the prefix only when no logger is available.
   if (!Reporter.isLoggerAvailable()) {
      buf.append(getTime()).append(" ").append(Thread.currentThread()).append(" ");
   }
   buf.append(getText()).append(" ");

   return buf.toString();
}
/**
 * Return current time as the String.
 *
 * @exception no implicit exceptions thrown.
 */
public String getTime() 
{

   return getTime(Calendar.getInstance());
}
/**
 * Return specified (startTime) time as the String.
 *
 * @exception no implicit exceptions thrown.
 */
public String getTime(Calendar time) 
{

   // The suffix is the current clock in milliseconds from the 11th digit on. For example
   // 1234567890123 gives "123".
   return new StringBuffer().append(time.getTime().toLocaleString()).append(" ").
                                                      append(Long.toString
               (System.currentTimeMillis()).substring(10)).toString();
}
/**
 * Return current time in milliseconds as a String.
 *
 * @exception no implicit exceptions thrown.
 */
public String getShortTime() 
{

   return Long.toString(System.currentTimeMillis());
}
/**
 * Return the wait time associated with current BaseProcessor.
 *
 * @exception no implicit exceptions thrown.
 */
public long getWaitTime() 
{

   return _waitTime;
}
/**
 * Return current HeaderFooterOnly status.
 *
 * @exception no implicit exceptions thrown.
 */
public boolean isHeaderFooterOnly() 
{

   return _isHeaderFooterOnly;
}
/**
 * Set HeaderFooterOnly status of the BaseProcessor.
 *
 * @exception no implicit exceptions thrown.
 */
public void setHeaderFooterOnly(boolean isHeaderFooterOnly) 
{

   _isHeaderFooterOnly = isHeaderFooterOnly;
}
/**
 * Wait for Child Process Termination
 *
 * @exception no implicit exceptions thrown.
 */
protected void waitForChildProcessTermination() 
{
   // Waits with no limit until no child is active or this processor has ended. The count is
   // checked again after every notification.
   while (!_isEnded) {
      synchronized (_childProcessGroup) {
         if (_nActiveChildProcesses != 0) wait(_childProcessGroup, 0, false);
         else break;
      }
   }
}
/**
 * Wait for any notification or timeout.
 *
 * @exception no implicit exceptions thrown.
 */
public static boolean wait(Object monitor, long timeout, boolean bFlagTimeout) 
{

   // A timeout of 0 or less waits until notified. When bFlagTimeout is set, returns false if the
   // time waited was longer than timeout; exactly timeout counts as success. Interruption is
   // printed and returns false.
   boolean bSucceeded = false; 
   try { 
      long start = 0; 
      long end = 0; 
      synchronized (monitor) {
         if ((timeout>0) && bFlagTimeout) start = System.currentTimeMillis();
         if (timeout>0) monitor.wait(timeout);
         else monitor.wait();
         if ((timeout>0) && bFlagTimeout) {
            end = System.currentTimeMillis();
            if ((end-start) > timeout) return bSucceeded;
         }
      }
      bSucceeded = true; 
   }
   catch(Exception ex) {ex.printStackTrace();}

   return bSucceeded;
}
/**
 * Issue the notification.
 *
 * @exception no implicit exceptions thrown.
 */
public static boolean notifyAll(Object monitor) 
{

   boolean bSucceeded = false; 
   try { 
      synchronized (monitor) {
         monitor.notifyAll();
      }
      bSucceeded = true; 
   }
   catch(Exception ex) {ex.printStackTrace();}

   return bSucceeded;
}
/**
 * Close Timer associated with current BaseProcessor.
 *
 * @exception no implicit exceptions thrown.
 */
public void closeTimer() 
{

   // The field is cleared so a later closeTimer does nothing.
   if (_timer != null) {_timer.cancel(); _timer = null;}
}
/**
 * Reset Timer associated with current BaseProcessor.
 *
 * @exception no implicit exceptions thrown.
 */
public void resetTimer() 
{

   // A new Timer is always created; the old one is cancelled only if there was one.
   if (_timer != null) _timer.cancel(); _timer = new Timer();
}
/**
 * Return External Timer associated with current BaseProcessor.
 *
 * @exception no implicit exceptions thrown.
 */
public Timer getTimer() 
{

   return _timer;
}
/**
 * Return current TraceOn status of the BaseProcessor.
 *
 * @exception no implicit exceptions thrown.
 */
public boolean isTraceOn() 
{

   // When the Reporter is out of range, trace is off whatever _isTraceOn says.
   if (Reporter.isOutOfRange()) return false;
   return _isTraceOn;
}
/**
 * Set current TraceOn status of the BaseProcessor.
 *
 * @exception no implicit exceptions thrown.
 */
public void setTraceOn(boolean isTraceOn) 
{

   _isTraceOn = isTraceOn;
}
/**
 * Return current ReportEnabled status of the BaseProcessor.
 *
 * @exception no implicit exceptions thrown.
 */
public boolean isReportEnabled() 
{

   return _isReportEnabled;
}
/**
 * Set ReportEnabled status of the BaseProcessor.
 *
 * @exception no implicit exceptions thrown.
 */
public void setReportEnabled(boolean isReportEnabled) 
{

   _isReportEnabled = isReportEnabled;
}
/**
 * Return whether header and footer reporting is on for the BaseProcessor.
 *
 * @exception no implicit exceptions thrown.
 */
public boolean isReportingOn() 
{

   // Report-time mode turns header and footer on even when reporting is suppressed or disabled.
   return (!Reporter._isReportingSuppressed && _isReportEnabled) || _isReportTimeEnabled;
}
/**
 * Dummy method will be overriden in the extension.
 */
public boolean isSubprocess() 
{

   return false;
}
/**
 * Report Processor Header.
 *
 * @exception no implicit exceptions thrown.
 */
protected void reportHeader() 
{

   if (!isSubprocess() && isReportingOn()) {
      _reporter.setPrefix(_level, getReportPrefix(), false);
      _reporter.report("TF_LOG_PROCESSOR_HEADER", STARTED + BLANK + getText(), _log);
   }
}
/**
 * Report Processor Footer.
 *
 * @exception no implicit exceptions thrown.
 */
protected void reportFooter() 
{
   if (!isSubprocess() && isReportingOn()) {
      _reporter.setPrefix(_level, getReportPrefix(), false);
      _reporter.report("TF_LOG_PROCESSOR_FOOTER", (_isTimedOut ? TIMED_OUT : FINISHED) + BLANK +
                                                            getText() + BLANK + getResult(), _log);
   }
}
/**
 * May suppress or enable report displaying.
 *
 * @exception no implicit exceptions thrown.
 */
public void report(String id, String text1, int level, Object log) 
{

   // Normal reports need global reporting on, this processor enabled and header-footer-only mode
   // off. reportForced checks only the last, and reportError ignores header-footer-only mode.
   if (!Reporter._isReportingSuppressed && _isReportEnabled && !_isHeaderFooterOnly) {
      _reporter.setPrefix(level, getReportPrefix(), false);
      _reporter.report(id, text1, log);
   }
}
/**
 * Forced Reporting.
 *
 * @exception no implicit exceptions thrown.
 */
public void reportForced(String id, String text1, int level, Object log) 
{

   if (!_isHeaderFooterOnly) {
      _reporter.setPrefix(level, getReportPrefix(), false);
      _reporter.report(id, text1, log);
   }
}
/**
 * Report some error.
 *
 * @exception no implicit exceptions thrown.
 */
public void reportError(String id, String text1, int level, Object log) 
{

   if (!Reporter._isReportingSuppressed && _isReportEnabled) {
      _reporter.setPrefix(level, getReportPrefix(), false);
      _reporter.report(id, text1, log);
   }
}
/**
 * Report some trace.
 *
 * @exception no implicit exceptions thrown.
 */
public void reportTrace(String id, String text1, int level, Object log) 
{

   if (!Reporter._isReportingSuppressed) {
      // Reporting is turned on for this one call and the old value restored after it.
      // Header-footer-only mode still blocks the trace inside report().
      boolean isReportEnabled = _isReportEnabled; 

      _isReportEnabled = true; 
      this.report(id, text1, level, log); 
      _isReportEnabled = isReportEnabled;
   }
}
/**
 * Report some trace.
 *
 * @exception no implicit exceptions thrown.
 */
public void reportTrace(String id, 
                        String q1, String n1, String v, String q2, String n2, int level, Object log) 
{

   if (!Reporter._isReportingSuppressed) {
      boolean isReportEnabled = _isReportEnabled; 

      _isReportEnabled = true; 
      this.report(id, Reporter.compose(q1, n1, v, q2, n2), level, log); 
      _isReportEnabled = isReportEnabled;
   }
}
/**
 * Return Absolute Time 'time' based time.
 *
 * @exception no implicit exceptions thrown.
 */
public Calendar getAbsoluteTime(String time, Calendar startTime, int level) 
{

   // The clone keeps the caller's calendar and _startTime unchanged.
   Calendar cld = 
        (Calendar)                                     ((startTime != null) ? startTime : _startTime).clone();

   long     msc = getMilliseconds(time); 
   // offsets too large for int milliseconds are added as seconds
   if (msc > Integer.MAX_VALUE) {
      // Milliseconds below a whole second are dropped here, e.g. 3000000500 adds 3000000 seconds.
      cld.add(Calendar.SECOND, (int)(msc/1000));
   }
   else cld.add(Calendar.MILLISECOND, (int)msc);

   if (isTraceOn())
            this.reportTrace("TF_LOG_TRACE_ABS_TIME", null, getTime(_startTime), "+", null, 
                                         (time + " = " + getTime(cld)), level, _log);

   return cld;
}
/**
 * Return Start Time of the current Processor.
 *
 * @exception no implicit exceptions thrown.
 */
public Calendar getStartTime() 
{

   return (_startTime != null) ? (Calendar)_startTime.clone() : Calendar.getInstance();
}
/**
 * Return Elapsed Time of the current Processor.
 *
 * @exception no implicit exceptions thrown.
 */
public String getElapsedTime(Calendar time, int level) 
{

   // Whole seconds, truncated: 1999 ms elapsed gives 1 second.
   String s = Common.getTimeString((time.getTime().getTime() - _startTimeMsc) / 1000);
   if (isTraceOn())
              this.reportTrace("TF_LOG_TRACE_ELAPS_TIME", null, getTime(time), "-", null, 
                          (getTime(_startTime) + " = " + s), level, _log);

   return s;
}
/**
 * Return specified timeString as long.
 */
public static long getMilliseconds(String time) 
{

   long     msc    = 0; 
   // A plain integer is taken as milliseconds. Otherwise the text is read as
   // hours:minutes:seconds, e.g. "1:30:15" gives 3600000 + 1800000 + 15000 = 5415000.
   Integer  intVal = Info.getIntegerValue(time);
   if  (intVal == null) {
      String s, t=time;
      int ndx;
      // With fewer than three fields the last one fills the remaining places: "1:30" gives 3600000
      // + 1800000 + 30000 = 5430000. Fields after the third are ignored: "1:2:3:4" gives 3723000.
      for (int i=0; i<3; i++) {
         ndx = t.indexOf(":");
         if (ndx != -1) {
          try {s = t.substring(0, ndx); t = t.substring(ndx+1);}
          catch(Exception ex) {
             return msc;
          }
         }
         else s = t;

         intVal = Info.getIntegerValue(s);
         if (intVal == null) {
             // An unreadable field stops parsing and returns the sum so far, e.g. "2:x:5" gives
             // 7200000.
             return msc;
          }

         msc += (intVal.longValue() * (i == 0 ? 3600000 : (i == 1 ? 60000 : 1000)));
      }
      return msc;
   }
   else msc = intVal.longValue();

   return msc;
}
/**
 * Return InServer Flag.
 */
public boolean isInServer() 
{

   return _isInServer;
}
/**
 * Return WithStub Flag.
 */
public boolean isWithStub() 
{

   // Needs this to be a Processor. True when the action tier's link contains "Stub".
   Info tier = ((Processor)this).getActionTier(); 
   if (tier != null && tier.getLink().indexOf("Stub") != -1) return true;

   return false;
}
/**
 * Return 'shared' EpnyServiceContext.
 */
public synchronized EpnyServiceContext getEpnyServiceContext() 
{

   // Created lazily, once per instance; the method is synchronized so concurrent callers get the
   // same context.
   if (_epnyServiceContext == null) {
      _epnyServiceContext = 
          new EpnyServiceContextImpl((EpnyServiceManagerServer)EpnyServiceManagerFactory.getInstance());
   }

   return _epnyServiceContext;
}



/**
 * Returns the test descriptor.
 */
public TestDescriptor getDescriptor() 
{
	// Needs a test. Processors built without one, as Controller is, raise NullPointerException
	// here and in the methods below.
	return _test.getDescriptor();
}

/**
 * Adds a test step
 */
public void addTestStep(String actionName) 
{
	getDescriptor().addTestStep(actionName);
}

/**
 * Removes the test step
 */
public void removeCurrentTestStep() 
{
	getDescriptor().removeTestStep();
}

/**
 * Adds the result and reason attributes
 */
public void addTestStepResult(String result, String reason) 
{
	// Both attributes go on the current test step.
	getDescriptor().setTestStepAttribute("result", result);	
	getDescriptor().setTestStepAttribute("reason", reason);	
}

/**
 * Adds the description attribute
 */
public void addTestStepDescription(String desc) 
{
	getDescriptor().addTestStepConfig("description", desc);
}


}
