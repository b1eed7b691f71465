/*
 * Drives a group of child processors concurrently from one event loop. process() resets itself and
 * every child, starts each child with its first step, and schedules a timeout event on the shared
 * timer. It then reads events from the queue and dispatches them by type. A timeout stops the
 * loop. A wait timeout or an empty receive closes tasks down. A scheduled action steps its
 * processor. Any other event is routed to the processor packed in its extension. The controller
 * ends itself once its count of active children drops to zero through endChildProcess.
 */
package com.quaretec.shr.tf.process;

import com.quaretec.shr.tf.model.Info;
import com.quaretec.shr.tf.util.Reporter;

import java.util.Timer;

/**
 * Controller provide mechanism to control concurrent execution, on it's base Test Tier is working.
 * @see Processor
 * @see Test
 */
public class Controller extends Processor
{
  protected static Object _log = Reporter.getLog(Controller.class);

  public static final String _CONTROLLER                      = "_controller";
  public static final String CONTROLLER                       = "controller";
  public static final String CONTROLLER_ERROR                 = CONTROLLER + " error :  " ;
  public static final String CONTROLLER_ERROR_NULL_EXTENSION  = CONTROLLER_ERROR + "null extension";
  public static final String CONTROLLER_ERROR_NULL_SCHEDULED_ACTION = 
                                                                CONTROLLER_ERROR + "null scheduled action";
  public static final String CONTROLLER_RECEIVE               = CONTROLLER + " received" ;
  public static final String CONTROLLER_ROUTE                 = CONTROLLER + " route" ;
  protected boolean          _isActive; 

public Controller(Info testActionTier, 
                  Processor   parent,
                  String      name, 
                  String      id, 
                  int         level, 
                  long        timeout,
                  long        waitTime, 
                  boolean     isReportEnabled, 
                  boolean     isReportTimeEnabled, 
                  boolean     isHeaderFooterOnly, 
                  boolean     isTraceOn, 
                  boolean     isInServer,
                  Timer       timer) 
{

   // The third argument and the Test are passed as null, so this controller carries no Test of its
   // own.
   super(testActionTier, parent, null, name, id, level, timeout, waitTime,
              isReportEnabled, isReportTimeEnabled, isHeaderFooterOnly, isTraceOn, isInServer, timer, null);

}

public Controller() {}
/**
 * Overriden method, implements Control functionality.
 *
 * @exception no implicit exceptions thrown.
 */
protected void process() 
{                    

  // Sets _nActiveChildProcesses to the child group size; for example, with three children the
  // controller ends only after the third has called endChildProcess.
  initProcess(true);

  // Children are reset here, before startup, so that flags left from an earlier run do not stop
  // their first step.
  int nProcesses = _childProcessGroup != null ? _childProcessGroup.size() : 0; 
  for (int i=0; i<nProcesses; i++) {
      ((Processor)_childProcessGroup.find(i).getExtension()).initProcess(true);
  }

  _isSuccess = true; 

  if (!_isActive) startup();

  // Without a timer no timeout is scheduled and the event loop is skipped, so process returns
  // right after startup.
  if (_timer != null) {
    _timer.schedule(new ControlEvent(this, "timeout", null), _timeout);         
              
    Info eventInstance; 
    while (!_isEnded) { 

       // An empty receive is treated as a failed condition and closes down every child.
       eventInstance = receive(_queue, 0);
       if (eventInstance == null) {

          // Close down processor(s) on a failed condition
          taskClosedown((Processor)null);
          continue;
       }

       if (eventInstance!=null) {
          if (isControlEvent("timeout", eventInstance)) {

             // Warnings for timeouts are always reported, even with trace off.
             reportReceived(eventInstance, true);
             break;
          }
          else if (isControlEvent("waitTimeout", eventInstance)) {

             reportReceived(eventInstance, true);
             // The extension of a wait-timeout event is the processor whose wait expired; it may
             // be null, and then all children are closed down.
             Processor processor = (Processor)eventInstance.getExtension();

             // unless the processor's onWaitTimeout handler returns true,
             // the processor(s) are closed down
             if (processor == null || !processor.onWaitTimeout()) {
                 // Close down processor(s) on a failed condition
                 taskClosedown(processor);
             }

          }
          else {
             reportReceived(eventInstance, false);

             if (isControlEvent("scheduledAction", eventInstance)) {

                Processor processor = (Processor)eventInstance.getExtension();
                if (processor != null) {
                   // A scheduled-action event steps its processor only while that processor still
                   // has a scheduled action; otherwise an error is reported.
                   if (processor.getScheduledAction() != null) processor.doStep();
                   else {
                      reportError("TF_LOG_CONTROLLER_ERROR", CONTROLLER_ERROR_NULL_SCHEDULED_ACTION, 
                                                                   _level + 1, _log);
                   }
                }
             }
             else {
                // Routed events carry a two-element array: index 1 holds the target processor and
                // index 0 the real payload.
                Object[] ext = (Object[])eventInstance.getExtension(); 

                if (ext != null) {
                   Processor processor = (Processor)ext[1];
                   // Swaps the array out of the event for the payload, so the target's onEvent
                   // sees only the payload.
                   eventInstance.setExtension(ext[0]);

                   if (isTraceOn()) reportTrace("TF_LOG_TRACE_CONTROLLER", 
                                                null, 
                                                null, 
                                                CONTROLLER_ROUTE, 
                                                processor.getText(), 
                                                (eventInstance != null ? eventInstance.getValue() : null), 
                                                (_level + 1), 
                                                _log);

                   processor.onEvent(eventInstance);
                   // Returning here leaves the event loop as soon as the target's children are
                   // complete.
                   if (isChildrenCompleted(processor)) return;
                }
                else {
                   reportError("TF_LOG_TRACE_CONTROLLER_ERROR", 
                          (CONTROLLER_ERROR_NULL_EXTENSION + 
                           BLANK + (eventInstance != null ? eventInstance.getValue() : null)), 
                                                         _level + 1, _log);
                }
             }
          }
       }
    }
  }

}
/**
 * Start child Test Tier(s).
 *
 * @exception no implicit exceptions thrown.
 */
public void startup() 
{

   int nProcesses = _childProcessGroup.size();
   // Children are copied into an array first, so the loop walks the group as it was before any
   // first step runs. Each entry is expected to hold a Processor.
   Processor[] processors = new Processor[nProcesses];

   for (int i=0; i<nProcesses; i++) {
      processors[i] = (Processor)_childProcessGroup.find(i).getExtension();
   }

   for (int i=0; i<nProcesses; i++) {
      processors[i].doFirstStep();
   }
}
/**
 * Do actions on task closedown (on failed condition).
 *
 * @exception no implicit exceptions thrown.
 */
private void taskClosedown(Processor processor) 
{

   if (processor != null) {
      // Marks the task as closed down and completed, then doStep runs the processor once more so
      // that it can act on those flags.
      processor.doTaskClosedown(true); 
      processor.doTaskCompleted(true);

      processor.doStep();
   }
   else {
      // A null processor means the whole group is closed down in turn.
      int nProcesses = _childProcessGroup.size();
      Processor[] processors = new Processor[nProcesses];

      for (int i=0; i<nProcesses; i++) {
         processors[i] = (Processor)_childProcessGroup.find(i).getExtension();
      }

      for (int i=0; i<nProcesses; i++) {
         processor = processors[i]; 
         processor.doTaskClosedown(true); 
         processor.doTaskCompleted(true);
   
         processor.doStep();
      }
   }
}
/**
 * End specified BaseProcessor in the child processing group.
 *
 * @exception no implicit exceptions thrown.
 */
public void endChildProcess(Processor process) 
{

   super.endChildProcess(process); 

   // end() does its work only once, guarded by _isEnded, and setting _isEnded also lets the event
   // loop in process exit.
   if (_nActiveChildProcesses == 0) {
      if (isTraceOn()) reportTrace("TF_LOG_TRACE_CNTR_CHILD_END", "", this.getLevel() + 2, _log);
      end();
   }
}
/**
 * Return Queue.
 *
 * @exception no implicit exceptions thrown.
 */
public Info getQueue() 
{

   return _queue;
}
/**
 * Report a received event.
 */
private void reportReceived(Info eventInstance, boolean bReportWarning) 
{

   // reportTrace turns reporting on just for this message, so warnings are logged even when
   // reporting is disabled for this controller.
   if (bReportWarning || isTraceOn()) {
      String eventType = eventInstance != null ? eventInstance.getValue() : null; 
      reportTrace("TF_LOG_TRACE_CONTROLLER_RCV", null, 
                             (bReportWarning ? "warning :" : null), 
                                CONTROLLER_RECEIVE, 
                                                   null, 
                                                   eventType, 
                                                   _level + 1, _log);
   }
}

}
