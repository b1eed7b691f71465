/*
 * Runs one forward action of a test script. perform resolves the action type and its configuration
 * through the session processor and hands them to evaluate. evaluate, holding the processor
 * queue's monitor, logs a test step and runs the type's _preProcess operations. It then calls the
 * adapter named by the type's _adapter value and, on success, registers the expected events. When
 * the action fails, evaluateAlternateAction resolves the alternate named for the type and
 * re-enters evaluate with it, so alternates can chain. Once events are expected, setWaitTime
 * schedules how long the processor waits for them and sets its break flag.
 */
package com.quaretec.shr.tf.process.operation;

import com.quaretec.shr.tf.adapters.ActionAdapter;
import com.quaretec.shr.tf.adapters.alerts.AlertAdapter;
import com.quaretec.shr.tf.adapters.bio.BioAdapter;
import com.quaretec.shr.tf.adapters.email.EmailAdapter;
import com.quaretec.shr.tf.adapters.ui.UIAdapter;
import com.quaretec.shr.tf.model.Info;
import com.quaretec.shr.tf.model.InfoModificationLog;
import com.quaretec.shr.tf.process.Processor;
import com.quaretec.shr.tf.process.SessionProcessor;
import com.quaretec.shr.tf.util.Reporter;

public class Forward {
    protected static Object _log = Reporter.getLog(
        com.quaretec.shr.tf.process.operation.Forward.class);

    public static final String _FORWARD                    = "_forward";
    public static final String _PSEUDO_FORWARD             = "_pseudoForward";
    /**
     * Key of the action attribute read both by runScheduledAction when scheduling and by
     * setWaitTimeout to pick the configuration mode entry whose wait time applies.
     */
    public static final String _MODE                       = "_mode";
    public static final String FORWARD                     = "forward";
    public static final String FORWARD_END                 = "forward end";
    public static final String PROCESS                     = "process";
    public static final String SCHEDULE                    = "schedule";
    public static final String ERROR_FORWARD_ACTION_FAILED = 
        "error : forward action failed";
    public static final String ERROR_SET_EXPECTED_EVENT__FAILED =
        "error : set expected event failed";
    
    /**
     * Returns false without running anything when the action has no resolvable _action reference
     * or the processor has no parent. The parent must be a SessionProcessor, because the cast
     * happens before either check. The action configuration is looked up within the session
     * processor's action group.
     */
    public static boolean perform(Info script, 
                                  Info action, 
                                  Info instance, 
                                  Info parentInstance,
                                  boolean bSchedule,
                                  boolean reportError,
                                  int level,
                                  Processor processor,
                                  InfoModificationLog modificationLog) {
        SessionProcessor sessionProcessor = 
            (SessionProcessor)processor.getParent();
        Info actionType = Info.byReference(action, "_action");
        if (actionType == null || sessionProcessor == null)
            return false;
        Info tfconfig = sessionProcessor.getConfig();        
        Info actionConfig = 
            Action.getActionConfig(actionType, 
                                   tfconfig, 
                                   sessionProcessor.getActionGroup());
        if (action != null && actionType != null) { 
            // A UI skip is honoured only when no action is currently scheduled on the processor. A
            // skipped action returns true, and nothing is logged, evaluated or recorded as a test
            // step.
            if (processor.getScheduledAction() == null &&
                UIAdapter.skipAction(
                    Action.getActionName(actionType, action), 
                     instance, level, processor))
                return true;
            // Called as a primary action (bAlternateAction false), so a failure inside evaluate
            // falls through to an alternate action, and a wait is still scheduled for this
            // action's expected events.
            return evaluate(script,
                            action,
                            actionConfig,
                            actionType,
                            instance, 
                            parentInstance,
                            tfconfig,
                            processor.getSession(),
                            bSchedule,
                            false, // bAlternateAction
                            reportError,
                            level,
                            processor,
                            modificationLog);
        }
        return false;
    }
    
    /**
     * Returns true on success and also when a scheduled run is deferred. Returns false when the
     * pre-process group or the adapter fails and no alternate action succeeds, or when any
     * exception escapes; in the exception case the task result is also marked failed.
     * bAlternateAction is true only for the nested call made by evaluateAlternateAction.
     */
    public static boolean evaluate(Info script,
                                   Info action,
                                   Info actionConfig,
                                   Info actionType, 
                                   Info instance,
                                   Info parentInstance,
                                   Info tfconfig,
                                   Info session, 
                                   boolean bSchedule, 
                                   boolean bAlternateAction,
                                   boolean reportError,
                                   int level,
                                   Processor processor, 
                                   InfoModificationLog modificationLog) {
        boolean bSetWaitTime;
        boolean bok = true;
        // The whole evaluation runs holding this monitor, including any nested alternate-action
        // evaluation on the same thread. Java monitors are reentrant, so if getQueue returns the
        // same object the nested call does not block on itself.
        synchronized(processor.getQueue()) 
        {
        try {
            // When scheduling is requested and runScheduledAction declines to run now, the break
            // flag is set and true is returned. The caller therefore stops without treating this
            // as a failure, and the rest of the method is skipped.
            if (bSchedule && !processor.runScheduledAction(
                    action.getValue(_MODE), 
                    instance, 
                    actionConfig, tfconfig, level)) {
                processor.isBreak(true);
                return true;
            }
            // Cleared before the adapter runs, so a later perform call no longer sees an action
            // scheduled and applies the UI skip check again.
            processor.clearScheduledAction();    
            String actionName = 
                Action.getActionName(actionType, action);
            String details = Reporter.compose(
                null, null, FORWARD, 
                (instance != null) ? instance.getLink() : null,
                actionName);
            processor.reportForced(
                    "TF_LOG_FORWARD_ACTION", details, level, _log);
            processor.addTestStep(actionName);
            // Captured before the adapter and setExpectedEvents run. Its size later decides two
            // things: whether the step is marked Passed right away, and whether setWaitTime
            // schedules a timeout.
            Info expectedEventGroup = processor.getExpectedEventGroup(true);

            if (actionType!=null) {
                // pre-process modifications
                Info preProcessGroup = actionType.findLink("_preProcess");
                // A missing _preProcess group counts as passing. Otherwise every operation in it
                // runs, with no post-operation skipping and no early stop, and the group's
                // combined result decides whether any adapter is called.
                bok = (preProcessGroup == null) ||
                      Operation.performGroup(
                          script,
                          preProcessGroup, 
                          instance, 
                          reportError, 
                          level,
                          session, 
                          false, 
                          false,
                          processor,
                          modificationLog);
                // With reportError, a failed pre-process logs an error and records a failed test
                // step. Without it, the failure is logged only as a cancel, and no step result is
                // recorded here.
                if (!bok) {
                    if (reportError) {
                        processor.reportError(
                            "TF_LOG_FWD_PRE_ERROR",
                            ERROR_FORWARD_ACTION_FAILED,
                            processor.getLevel()+1,
                            _log);
                            processor.addTestStepResult("Failed", 
                            "Pre Condition Error");
                    }
                    else
                        processor.report("TF_LOG_FWD_PRE_CANCEL", details, 
                                level, _log);
                }
            }
            if (bok) {
            
                // The _adapter value selects exactly one branch. Any value other than the four
                // names, including none, goes to the generic ActionAdapter. Only the bio and
                // generic adapters receive reportError; the other three report on their own terms.
                if ("bioAdapter".equals(actionType.getValue(
                    "_adapter")))
                    bok = BioAdapter.forward(script, 
                                             action,
                                             actionType,
                                             actionConfig,
                                             instance,
                                             tfconfig,
                                             session,
                                             reportError,
                                             level,
                                             processor,
                                             modificationLog);
    
                else if ("uiAdapter".equals(actionType.getValue(
                    "_adapter")))
                    bok = UIAdapter.forward(script, 
                                            action,
                                            actionType, 
                                            actionConfig, 
                                            instance, 
                                            tfconfig,
                                            session, 
                                            level, 
                                            processor,
                                            modificationLog);
                else if ("alertAdapter".equals(actionType.getValue(
                    "_adapter")))
                    bok = AlertAdapter.forward(script, 
                                               action,
                                               actionType, 
                                               actionConfig, 
                                               instance, 
                                               tfconfig,
                                               session, 
                                               level, 
                                               processor,
                                               modificationLog);
                else if ("emailAdapter".equals(actionType.getValue(
                    "_adapter")))
                    bok = EmailAdapter.forward(script, 
                                               action,
                                               actionType, 
                                               actionConfig, 
                                               instance, 
                                               tfconfig,
                                               session, 
                                               level, 
                                               processor,
                                               modificationLog);
                else
                     bok = ActionAdapter.forward(
                             script, 
                             processor.getRoot(), 
                             action, 
                             actionConfig,
                             actionType, 
                             instance, 
                             session,
                             reportError, 
                             true,
                             level,
                             processor,
                             modificationLog);
                 // Runs after every adapter dispatch, whichever adapter ran and whether or not it
                 // succeeded. It is skipped only when the pre-process failed.
                 BioAdapter.closeUnitOfWork(level, processor);
                 if (!bok) {
                     if (reportError) {
                         processor.reportError("TF_LOG_FORWARD_ERROR", 
                             ERROR_FORWARD_ACTION_FAILED +
                             ". Adapter = " + actionType.getValue("_adapter"),
                             processor.getLevel()+1,
                             _log);
                            processor.addTestStepResult("Failed", "Forward Error");
                     }
                     else
                         processor.report(
                             "TF_LOG_FORWARD_CANCEL", details, level, _log);
                 }
             }
            
            // A primary action always waits; an alternate action waits only if it succeeded.
            // Example: the primary fails and its alternate fails too. The nested alternate call
            // leaves this false, while the outer primary call keeps it true and still schedules
            // the wait.
            if ((!bAlternateAction) || bok)
                bSetWaitTime = true;
            else
                bSetWaitTime = false;
            if (bok) {
                UIAdapter.afterForwardAction(actionName, instance, level, processor);
                // Reached only after the adapter succeeded, so events are registered as expected
                // only for an action that actually went forward.
                Event.setExpectedEvents(
                        script,
                        actionType, 
                        action, 
                        instance,
                        parentInstance,
                        processor.getVariableTable(),
                        actionConfig,
                        false,
                        true,
                        true,
                        false,
                        session, 
                        level, 
                        processor,
                        modificationLog);
                // The step is marked Passed here only when no events were expected before the
                // action ran. Otherwise this method records no result for it.
                if (expectedEventGroup == null ||
                    expectedEventGroup.size() == 0)
                    processor.addTestStepResult("Passed", "OK");
            }
            else {
                // The action type, not the action, is passed as the source of the alternate name.
                // Its result replaces bok, so a successful alternate turns the whole forward into
                // a success.
                bok = evaluateAlternateAction(
                    script,
                    actionType,
                    instance,
                    parentInstance,
                    tfconfig,
                    reportError,
                    level, 
                    processor,
                    modificationLog);
                // The nested evaluate already ran setWaitTime for the alternate, so the outer call
                // skips a second scheduling.
                if (bok)
                    bSetWaitTime = false;
            }
            if (bSetWaitTime)
                setWaitTime(
                    expectedEventGroup, 
                    action, 
                    actionConfig, 
                    tfconfig, 
                    level, 
                    processor);
        }
        catch(Exception e ) {
            // Any exception lands here, including a NumberFormatException from a non-numeric wait
            // time in setWaitTimeout. The task result is marked failed and false is returned; the
            // monitor is released when the block exits.
            e.printStackTrace();
            processor.getTaskResult().isSuccess(false);
            bok = false;
        }
        }
        return bok;
    }
    
    /**
     * Despite its parameter name, action is the action type whose alternate name is looked up.
     * Returns false when no alternate is named or the name cannot be resolved. Otherwise it
     * returns the nested evaluate result, which may itself try a further alternate.
     */
    public static boolean evaluateAlternateAction(Info script,
                                                  Info action,
                                                  Info instance,
                                                  Info parentInstance,
                                                  Info tfconfig, 
                                                  boolean reportError,
                                                  int level,
                                                  Processor processor,
                                                  InfoModificationLog modificationLog) {
        String alternateAction = Action.getAlternateActionName(action, level, processor);
        if (alternateAction != null) {
            // A fresh Info holding only an _action value is built so the alternate name can be
            // resolved into an action type reference. The same Info is then passed to evaluate as
            // the action.
            Info actionInfo = new Info();
            actionInfo.replaceValue("_action", alternateAction, null);
            Info actionName_node = actionInfo.findLink("_action"); 
            actionName_node.tryResolve("_action");
            action = Info.byReference(actionInfo, "_action");
            if (action != null) {
                Info actionConfig = Action.getActionConfig(action, processor);
                // Called with bSchedule false, so the alternate runs at once instead of being
                // scheduled. bAlternateAction is true, so a failing alternate schedules no wait of
                // its own.
                return evaluate(script,
                                actionInfo,
                                actionConfig,
                                action,
                                instance, 
                                parentInstance,
                                tfconfig, 
                                processor.getSession(),
                                false, 
                                true, 
                                reportError, 
                                level,
                                processor,
                                modificationLog);
            }
            else {
                // An unresolvable alternate name is reported only when reportError is set; either
                // way false is returned.
                if (reportError) {
                    String details = Reporter.compose(
                            (instance != null) ? instance.getLink() : null,
                            alternateAction, null, null, null);
                    processor.reportError(
                            "TF_LOG_EVAL_ALT_ACT_ERROR", 
                            "error : alternate action resolution failed" + 
                            details,
                            processor.getLevel()+1,
                            _log);
                }
            }
        }
        return false;
    }

    /**
     * Does nothing when no events are expected. Otherwise the group's own value serves as an
     * explicit wait time and is then cleared, so a later call sees none, and the processor's break
     * flag is set.
     */
    public static void setWaitTime(Info expectedEventGroup,
                                   Info action,
                                   Info actionConfig, 
                                   Info tfconfig,
                                   int level, 
                                   Processor processor) {
        if (expectedEventGroup != null && expectedEventGroup.size() > 0) {
            String waitTime = expectedEventGroup.getValue();
            setWaitTimeout(waitTime,
                           action.getValue(_MODE),
                           actionConfig,
                           tfconfig,
                           level, 
                           processor);
            if (waitTime != null)
                expectedEventGroup.setValue(null);
            processor.isBreak(true);
        }
    }
/**
 * Schedules the wait timeout using the given wait time, else the wait time
 * of the given _mode in the action configuration, or the processor's default
 * wait time when neither is set.
 *
 * @param waitTime       string containing duration set in _waitTime
 * @param modeName       name of the _mode to search for in the action configuration
 * @param actionConfig   configuration of this action
 * @param tfconfig       base configuration
 * @param level          trace level
 * @param processor      current processor
 */
    private static void setWaitTimeout(String waitTime, String modeName, Info actionConfig, Info tfconfig, int level, Processor processor) {
        // The timeout stays 0 only if a configured mode entry yields 0. An explicit wait time is
        // used as given; without one, with no action configuration or no matching mode, the
        // processor default is used instead.
        long timeout = waitTime != null ? Long.parseLong(waitTime) : 0;
        boolean bset = waitTime != null;
        if (actionConfig != null) {
        	// A missing _mode falls back to the _client entry of the action configuration.
        	if (modeName == null)
        		modeName = "_client";
            Info configModeEntry = 
                Action.getActionConfigMode(modeName, actionConfig);
            if (configModeEntry != null){
                // An explicit wait time overrides this mode entry's; 0 keeps the entry's own.
                timeout = Action.getWaitTime(configModeEntry, timeout, true);
                bset = true;
            }
        }
        // Example: waitTime is null and the configuration has no entry for the mode. The timeout
        // is still 0 and bset is false, so the processor's default wait time is used.
        if (!bset)
            timeout = processor.getWaitTime();
        // The trace shows the timeout actually scheduled, after every fallback has been applied.
        if (processor.isTraceOn())
            processor.reportTrace("TF_LOG_TRACE_WAIT_TIME", "_waitTime" + "=" + Long.toString(timeout), level,  _log);
        processor.scheduleWaitTimeout(timeout);            
    }    
}
