/*
 * Handles the events of test scripts for a processor. It registers the events a script action
 * expects, posts or schedules them through the router, and matches each arriving event against the
 * pool of expected events so it can run the matching handler script. The pool lives in the
 * processor together with mandatory and optional counters. setExpectedEvent raises these counters
 * and removeExpected lowers them, so entries must enter the pool through setExpectedEvent for the
 * counts to balance. Arriving events go through processEvent, then isExpected and verifyEvent, and
 * finally the overload of processEvent that runs the handler. Error events are reported by
 * checkErrorEvent unless they are absorbed.
 */
package com.quaretec.shr.tf.process.operation;

import com.quaretec.shr.tf.adapters.ActionAdapter;
import com.quaretec.shr.tf.adapters.EventAdapter;
import com.quaretec.shr.tf.adapters.alerts.AlertAdapter;
import com.quaretec.shr.tf.adapters.ui.UIAdapter;
import com.quaretec.shr.tf.model.Info;
import com.quaretec.shr.tf.model.InfoModificationLog;
import com.quaretec.shr.tf.process.Processor;
import com.quaretec.shr.tf.process.Router;
import com.quaretec.shr.tf.process.ScriptProcessor;
import com.quaretec.shr.tf.util.Reporter;

import java.util.HashMap;
import java.util.TimerTask;
import java.util.Vector;

/**
 * All behaviour is static. The only shared state is the processor passed into each call plus the
 * static repeat settings below, so every processor sees the same _nRepeat and _repeatDelay.
 */
public class Event {

    /**
     * Logger handle from Reporter, passed to every report and trace call in this class.
     */
    protected static Object _log = Reporter.getLog(Event.class);

    // event parameters (script)
    public static final String _ALTERNATE_EVENT = "_alternateEvent";
    /**
     * An action's _isExpectedOnly switches the processor to expected-only mode when it holds any
     * value other than the string "false", including when it is absent.
     */
    public static final String _IS_EXPECTED_ONLY = "_isExpectedOnly";
    /**
     * _isError is both an event name, checked in checkErrorEvent, and a value prefix: Client
     * events whose value starts with it skip the UI state update.
     */
    public static final String _IS_ERROR = "_isError";

    /**
     * Operation names accepted by perform; any other operation leaves perform returning true.
     */
    public static final String _ON_EVENT = "_on";
    public static final String _POST_EXPECTED_EVENTS = "_postExpectedEvents";
    public static final String _SET_EXPECTED_EVENTS = "_setExpectedEvents";

    /**
     * _expected names the group of event references in an action and the link of the synthetic
     * entry built by setUIActionResponseEvent; _event is the reference from such an entry to its
     * event script.
     */
    public static final String _EXPECTED = "_expected";
    public static final String _EVENT = "_event";

    /**
     * An event script whose _internal value is "true" is routed to the internal tier instead of a
     * service tier.
     */
    public static final String _INTERNAL = "_internal";
    public static final String _REPLY = "_reply";

    public static final String EVENT_OK = "_event OK";
    public static final String EVALUATE_EVENT = "evaluateEvent";
    public static final String EXPECTED_EVENT = "expectedEvent";
    public static final String FAILED = "FAILED";
    public static final String FROM = "from";
    public static final String FOUND = "found";
    /**
     * Tier name for internal events. It is used both when posting internal events and when an
     * arriving event has no adapter and its parsed tier is "internal".
     */
    public static final String INTERNAL = "internal";
    /**
     * Bounds of an expected event's time window and the occurrence time of an arriving event, all
     * parsed as long in verifyEventWithinExpectedTime.
     */
    public static final String _EXPECTED_TIME_LOW = "_expectedTimeLow";
    public static final String _EXPECTED_TIME_HIGH = "_expectedTimeHigh";
    public static final String _OCCUR_TIME = "_occurTime";
    public static final String POST = "post";
    public static final String RECEIVE = "receive";
    public static final String UNEXPECTED = "UNEXPECTED";
    /**
     * Path in the entity group of the standard UI action response event script.
     */
    public static final String _UI_ACTION_RESPONSE_EVENT_PATH = "model._event._uiActionResponse";

    /**
     * Upper bound on repeats: postRepeatEvent posts only while the incremented repeat count stays
     * below _nRepeat.
     */
    public static final int REPEAT_NUMBER = 5;

    /**
     * Delay in milliseconds that postRepeatEvent hands to postExpectedEvent. A delay of 0 posts
     * through the router at once, and any other value goes through the processor timer.
     */
    private static long _repeatDelay;
    private static int _nRepeat = REPEAT_NUMBER;

    /**
     * Runs one event operation from a script against an instance. _on runs the handler script
     * found under _event. _setExpectedEvents registers expectations. _postExpectedEvents registers
     * expectations and then posts them.
     */
    public static boolean perform(Info script, String operation, Info operand, Info instance, boolean isReportError,
            int level, Info session, Processor processor, InfoModificationLog modificationLog) {
        boolean isTrue = false;
        // Without an operation or an instance the result is false. Otherwise it starts true, so
        // unknown operations, and _on with no _event reference, succeed.
        if (operation != null && instance != null) {
            isTrue = true;
            // operations
            if (_ON_EVENT.equals(operation)) {
                // The handler's operations run against the instance directly, with no precondition
                // or post-processing step.
                operand = Info.byReference(operand, _EVENT);
                if (operand != null) {
                    if (processor.isTraceOn()) {
                        reportTrace(_EVENT, operand.getLink(), instance.getLink(), level, processor);
                    }
                    isTrue = Operation.performGroup(script, operand, instance, isReportError, level, session, false, false, processor, modificationLog);
                }
            } else if (_SET_EXPECTED_EVENTS.equals(operation)) {
                // Registers the operand's expected events with bReplace true, resolving instances
                // by event type and posting internal events only; the result stays true.
                Info action = Info.byReference(operand, "_action");
                if (operand != null && processor != null) {
                    setExpectedEvents(script, action, operand, instance, processor.getVariableTable(), null, null,
                            true, true, true, false, session, level, processor, modificationLog);
                }
            } else if (_POST_EXPECTED_EVENTS.equals(operation)) {
                // Same registration as above, then every expected event is posted with bAll true,
                // no delay and no report prefix. perform returns false as soon as one post fails.
                Info action = Info.byReference(operand, "_action");
                if (operand != null && processor != null) {
                    setExpectedEvents(script, action, operand, instance, processor.getVariableTable(), null, null,
                            true, true, true, false, session, level, processor, modificationLog);
                    isTrue = postExpectedEvents(script, operand, processor.getVariableTable(), null, 0, true, session,
                            level, null, processor, modificationLog);
                }
            }
        }
        return isTrue;
    }

    /**
     * Entry point for an arriving event. The event value yields a routing key and, when no adapter
     * claims the event, a tier name that picks the branch. Adapter and internal events go to the
     * full handler, Client events first update the UI state, and soap events only tick off a
     * matching expectation. Always returns true; outcomes surface through reports, traces and
     * processor state.
     */
    public static boolean processEvent(Info script, Info eventInstance, boolean isExpectedOnly, boolean isReportError,
            Info session, int level, Processor processor, InfoModificationLog modificationLog) {
        // retrieve event handler etc. (routing key, tier, adapter)
        String routingKey = eventInstance.parseOutPathStartFromValue();
        EventAdapter adapter = EventAdapter.getAdapter(processor.getRoot(), eventInstance);
        String tierName = null;
        if (adapter == null) {
            // A second parse of the value supplies the tier name compared below against
            // "internal", "Client" and "soap".
            tierName = eventInstance.parseOutPathStartFromValue();
        }

        // retrieve instance from routing key
        Info instance = Info.byReference(eventInstance);
        StringBuffer buffer = null;

        // prepare trace/report of event parsing in buffer
        if (processor.isReportingOn()) {
            buffer = new StringBuffer();
        }
        if (processor.isTraceOn()) {
            processor.reportTrace("TF_LOG_TRACE_PRC_EVENT", processor.getText(), routingKey, tierName, null,
                    instance != null ? instance.getLink() : null, level, _log);
        }
        // process event body
        if (adapter != null || INTERNAL.equals(tierName)) {
            // With an adapter, the link of its tier replaces the parsed tier name, so reports name
            // the real tier.
            if (adapter != null) {
                Info tier = adapter.getTier();
                tierName = tier.getLink();
            }
            processEvent(script, eventInstance, instance, adapter, tierName, routingKey, isExpectedOnly, buffer, false,
                    isReportError, session, level, processor, modificationLog);
        } else if ("Client".equals(tierName)) {
            if (instance != null) {
                boolean isError = false;
                // Feedback responses go to UIAdapter.processFeedbackData. A failure there is
                // passed on as isError, so checkErrorEvent reports it.
                if (eventInstance.getValue().equals("_uiActionResponse_Feedback")) {
                    if (!UIAdapter.processFeedbackData(eventInstance, level, processor)) {
                        isError = true;
                    }
                } else if (!eventInstance.getValue().startsWith(_IS_ERROR)) {
                    UIAdapter.setTopScreen(eventInstance, UIAdapter.getState(instance, level, processor));
                    instance.replace("uiState", eventInstance, null);
                }
                processEvent(script, eventInstance, instance, adapter, tierName, routingKey, isExpectedOnly, buffer,
                        isError, isReportError, session, level, processor, modificationLog);
            }
        } else if ("soap".equals(tierName)) {
            if (instance != null) {
                // Only removes a matching expectation by name and instance identity. No handler
                // script runs and no receive report is written.
                isExpected(eventInstance.getValue(), instance, true, processor.getLevel() + 1, processor);
            }
        }
        return true;
    }

    /**
     * Handles one event for a resolved instance. An adapter, when present, handles the whole
     * event. Otherwise EventAdapter.processDefaultEvent returns a two-element array holding the
     * handler script and a repeat count as a string, and the event is matched against the pool.
     * The handler then runs, or, when there is no handler, the event is only checked for errors
     * and reported. When the instance has no type nothing runs and the result is false.
     */
    private static boolean processEvent(Info script, Info eventInstance, Info instance, EventAdapter adapter,
            String tierName, String routingKey, boolean isExpectedOnly, StringBuffer buffer, boolean isError,
            boolean isReportError, Info session, int level, Processor processor, InfoModificationLog modificationLog) {
        boolean isOk = false;
        boolean isExpected = false;
        Info instanceType = Info.getType(instance);
        Info event = null;

        // process event if instance is available
        if (instanceType != null) {
            if (adapter != null) {
                isOk = adapter.processEvent(script, eventInstance, tierName, routingKey, instanceType.getLink(),
                        instance, buffer, isExpectedOnly, isReportError, session, level, processor, modificationLog);
            } else {
                // return script event handler, repeat number
                Object[] ret = EventAdapter.processDefaultEvent(eventInstance, instance, level, processor);
                String iRepeat = null;
                if (ret != null) {
                    event = (Info) ret[0];
                    // A null repeat string means 0. Any other value goes through Integer.parseInt
                    // below, so a non-numeric value throws NumberFormatException.
                    iRepeat = (String) ret[1];
                }
                // Matching runs even without a handler, so an expected bare event is still removed
                // from the pool and the counter lowered.
                isExpected = isExpected(eventInstance, event, isError, level, processor);
                // process event body
                if (event == null) {
                    // With no handler the event counts as handled. Only the error check and the
                    // receive report run, and the report reads OK when the event matched and
                    // UNEXPECTED otherwise.
                    isOk = true;
                    checkErrorEvent(event, eventInstance, isError, isExpected, level, processor);
                    reportReceiveEvent(eventInstance, eventInstance.getValue(), tierName, isExpected, isOk, buffer,
                            level, processor);
                } else {
                    isOk = processEvent(script, event, eventInstance, instance, isExpected,
                            iRepeat != null ? Integer.parseInt(iRepeat) : 0, isError, isReportError, level, processor,
                            modificationLog);
                }
            }
        }
        if (processor.isTraceOn()) {
            processor.reportTrace("TF_LOG_TRACE_PRC_EVT", processor.getText(), instance != null ? instance.getLink()
                    : null, isOk ? "OK" : "false", event != null ? event.getLink() : null, eventInstance != null ? eventInstance
                    .getValue()
                    : null, level, _log);
        }
        return isOk;
    }

    /**
     * Finds the first pool entry whose link equals eventName and whose referenced instance is the
     * same object as instance. With bRemove the entry is removed and the counters adjusted. An
     * empty pool gives false, and the trace shows the last entry examined even when none matched.
     */
    public static boolean isExpected(String eventName, Info instance, boolean bRemove, int level, Processor processor) {
        boolean isOk = false;
        Info expectedEvent = null;
        Info expectedEventGroup = processor.getExpectedEventGroup(false);
        Info expectedInstance = null;
        String expectedName = null;
        int n = expectedEventGroup.size();
        for (int i = 0; i < n; i++) {
            expectedEvent = expectedEventGroup.find(i);
            expectedName = expectedEvent.getLink();
            expectedInstance = Info.byReference(expectedEvent);
            if (eventName.equals(expectedName) && instance == expectedInstance) {
                if (bRemove) {
                    removeExpected(expectedEvent, processor);
                }
                isOk = true;
                break;
            }
        }
        if (processor.isTraceOn()) {
            processor.reportTrace("TF_LOG_TRACE_IS_EXP_SHORT", processor.getText(), expectedEvent != null ? Info
                    .composePath(expectedInstance != null ? expectedInstance.getLink() : "",
                            expectedName != null ? expectedName : "") : null, isOk ? "OK" : "false", instance != null ? instance
                    .getLink() : null, eventName, level, _log);
        }
        return isOk;
    }

    /**
     * Walks the pool in order and removes the first entry whose time window admits the event and
     * whose name or alternate name matches. An error event yields false even when an entry matched
     * and was removed: isOk true with isError true returns false.
     */
    public static boolean isExpected(Info eventInstance, Info event, boolean isError, int level, Processor processor) {
        boolean isOk = false;
        Info expectedEventGroup = processor.getExpectedEventGroup(false);
        int n = expectedEventGroup.size();
        for (int i = 0; i < n; i++) {
            Info expectedEvent = expectedEventGroup.find(i);
            if (verifyEventWithinExpectedTime(eventInstance, expectedEvent, level, processor)
                    && verifyEvent(eventInstance, event, expectedEvent, level, processor)) {
                removeExpected(expectedEvent, processor);
                isOk = true;
                break;
            }
        }
        if (processor.isTraceOn()) {
            processor.reportTrace("TF_LOG_TRACE_IS_EXP", processor.getText(), null, new StringBuffer().append(
                    isOk ? "OK" : "false").append(isError ? "false" : "true").toString(), event != null ? event
                    .getLink() : null, eventInstance != null ? eventInstance.getValue() : null, level, _log);
        }
        // error if error event
        return isOk && !isError;
    }

    /**
     * An entry value of "true" marks it optional, as set in setExpectedEvent; any other value
     * counts as mandatory. The counter lowered here is therefore the one that was raised when the
     * entry was added.
     */
    protected static void removeExpected(Info expectedEvent, Processor processor) {
        // adjust the mandatory/optional constraint counter
        if (!"true".equals(expectedEvent.getValue())) {
            processor.incrementMandatoryExpected(-1);
        } else {
            processor.incrementOptionalExpected(-1);
        }
        // remove the expected event from pool
        expectedEvent.remove(null);
    }

    /**
     * Runs a handler script for an event. The error check runs first, whether or not the event was
     * expected, and the script runs only for an expected event. Its precondition gates the rest.
     * The operations then run without a modification log, and post-processing receives iRepeat.
     */
    public static boolean processEvent(Info script, Info event, Info eventInstance, Info instance,
            boolean isExpected, int iRepeat, boolean isError, boolean isReportError, int level, Processor processor,
            InfoModificationLog modificationLog) {
        boolean isOk = true;
        // The session is the grandparent of the instance, so the instance must sit two levels
        // below a session node.
        Info session = instance.getGrandparent();
        checkErrorEvent(event, eventInstance, isError, isExpected, level, processor);
        // process event if it is expected
        if (isExpected) {
            // precondition
            event.size();
            isOk = Action.checkPreCondition(script, event, instance, session, level, processor, modificationLog);
            // operation & post condition
            if (isOk) {
                isOk = Operation.performGroup(script, event, instance, isReportError, level, session, true, false,
                        processor, null);
                // postProcess is called before && isOk, so post-processing still runs when the
                // operations failed; the result is true only when both succeeded.
                isOk = Action.postProcess(script, event, instance, iRepeat, isReportError, session, level, processor,
                        modificationLog)
                        && isOk;
            }
        }
        if (processor.isTraceOn()) {
            processor.reportTrace("TF_LOG_TRACE_PRC_EVT", processor.getText(), instance != null ? instance.getLink()
                    : null, isOk ? "OK" : "false", event != null ? event.getLink() : null, eventInstance != null ? eventInstance
                    .getValue()
                    : null, level, _log);
        }
        return isOk;
    }

    /**
     * Both sides must refer to the same instance object. The entry's own name is tried first, then
     * the name stored as the entry's _alternateEvent value.
     */
    private static boolean verifyEvent(Info eventInstance, Info event, Info expectedEvent, int level, Processor processor) {
        boolean isOk = false;
        String expectedValue = null;
        if (expectedEvent != null && eventInstance != null
                && Info.byReference(eventInstance) == Info.byReference(expectedEvent)) {
            expectedValue = expectedEvent.getLink();
            isOk = verifyEvent(eventInstance, event, expectedValue, level, processor);
            if (!isOk) {
                expectedValue = expectedEvent.getValue(_ALTERNATE_EVENT);
                if (expectedValue != null) {
                    isOk = verifyEvent(eventInstance, event, expectedValue, level, processor);
                }
            }
        }
        if (processor.isTraceOn()) {
            processor.reportTrace("TF_LOG_TRACE_VRF_EVENT2", processor.getText(), expectedValue,
                    isOk ? "OK" : "false", event != null ? event.getLink() : null, eventInstance != null ? eventInstance
                            .getValue() : null, level, _log);
        }
        return isOk;
    }

    /**
     * With a handler script the match is on the script's link. Without one it is on the raw event
     * value, either exactly or through UIAdapter.verifyResponse.
     */
    private static boolean verifyEvent(Info eventInstance, Info event, String expectedValue, int level,
            Processor processor) {
        boolean isOk = false;
        if (event != null) {
            if (event.getLink().equals(expectedValue)) {
                isOk = true;
            }
        } else {
            String value = eventInstance.getValue();
            if (value.equals(expectedValue) || UIAdapter.verifyResponse(expectedValue, value, level, processor)) {
                isOk = true;
            }
        }
        if (processor.isTraceOn()) {
            processor.reportTrace("TF_LOG_TRACE_VRF_EVENT1", processor.getText(), expectedValue,
                    isOk ? "OK" : "false", event != null ? event.getLink() : null, eventInstance != null ? eventInstance
                            .getValue() : null, level, _log);
        }
        return isOk;
    }

    /**
     * the event is an error when it is flagged as error, or when it is not expected and the event is _isError;
     * the error is reported unless it is absorbed
     */
    public static void checkErrorEvent(Info event, Info eventInstance, boolean isError, boolean isExpected, int level,
            Processor processor) {
        boolean isErrorEvent = isError;
        // An unexpected event is an error when its handler is named _isError or, when it has no
        // handler, when its value is exactly _isError.
        if (!isErrorEvent) {
            if (!isExpected) {
                if (event != null) {
                    if (event.getLink().equals(_IS_ERROR)) {
                        isErrorEvent = true;
                    }
                } else {
                    if (eventInstance.getValue().equals(_IS_ERROR)) {
                        isErrorEvent = true;
                    }
                }
            }
        }
        if (isErrorEvent && !absorbErrorEvent(eventInstance, level, processor)) {
            // cannot absorb => report error
            ((ScriptProcessor) processor).setXOPError();
            processor.getTaskResult().isErrorEvent(true);
            processor.reportError("TF_LOG_EVENT_ERROR", new StringBuffer().append("_event ").append(
                    event != null ? event.getLink() + " " : "").append(_IS_ERROR).toString(), level, _log);
        }
    }

    /**
     * the error event is absorbed when its error message reports that the primary cannot be deleted
     */
    private static boolean absorbErrorEvent(Info eventInstance, int level, Processor processor) {
        // The event's extension must be a HashMap of error data for this check.
        if (UIAdapter.checkErrorMessage((HashMap) eventInstance.getExtension(), "You cannot delete the primary")) {
            // skip the event verification on XOP end
            ((ScriptProcessor) processor).setXOPSkipVerify();
            return true;
        }
        return false;
    }

    /**
     * verify the time of the event occurrence is within expected time limits
     */
    private static boolean verifyEventWithinExpectedTime(Info eventInstance, Info expectedEvent, int level,
            Processor processor) {
        // Starts true, so a missing event, a missing entry or a missing bound admits the event. An
        // occurrence time of null or "-1" is always admitted. Otherwise both bounds are exclusive:
        // occur 150 with low 100 and high 200 passes, while occur 100 fails. Non-numeric strings
        // throw NumberFormatException.
        boolean isOk = true;
        if (eventInstance != null && expectedEvent != null) {
            String occurTimeStr = eventInstance.getValue(_OCCUR_TIME);
            String expectedTimeLowStr = expectedEvent.getValue(_EXPECTED_TIME_LOW);
            String expectedTimeHighStr = expectedEvent.getValue(_EXPECTED_TIME_HIGH);
            if (occurTimeStr == null || "-1".equals(occurTimeStr)) {
                isOk = true;
            } else if (occurTimeStr != null && expectedTimeLowStr != null && expectedTimeHighStr != null) {
                long occurTime = Long.parseLong(occurTimeStr);
                long expectedTimeLow = Long.parseLong(expectedTimeLowStr);
                long expectedTimeHigh = Long.parseLong(expectedTimeHighStr);
                isOk = occurTime > expectedTimeLow && occurTime < expectedTimeHigh;
            }
        }
        return isOk;
    }

    /**
     * Builds an event whose link is routingKey.tier.type, with data as its extension; for example
     * "r1", "Client" and "ok" give "r1.Client.ok". A null routing key gives null.
     */
    public static Info createEventInfo(String tier, String type, String routingKey, Object data) {
        Info event = null;
        if (routingKey != null) {
            event = new Info(new StringBuffer(routingKey).append(".").append(tier).append(".").append(type).toString());
            event.setExtension(data);
        }
        return event;
    }

    /**
     * Posts every pool entry in order when the action's _isExpectedOnly is not "false", after
     * setting expected-only mode. A 100 ms sleep comes before each post, so five entries wait at
     * least half a second. The loop stops at the first failed post. A null processor, a null
     * action or a missing pool returns true.
     */
    public static boolean postExpectedEvents(Info script, Info action, Info variableTable, Info sourceInstance,
            long delay, boolean bAll, Info session, int level, String prefix, Processor processor,
            InfoModificationLog modificationLog) {
        Info expectedEventGroup;
        boolean ok = true;
        if (processor != null && action != null && !"false".equals(action.getValue(_IS_EXPECTED_ONLY))) {
            processor.isExpectedOnly(true);
            expectedEventGroup = processor.getExpectedEventGroup(false);
            if (expectedEventGroup != null) {
                int n = expectedEventGroup.xSize();
                for (int j = 0; j < n; j++) {
                    // An interrupted sleep is ignored and posting continues.
                    try {
                        Thread.sleep(100);
                    } catch (Exception e) {
                    }
                    ok = postExpectedEvent(script, action, expectedEventGroup.xFind(j), variableTable, sourceInstance,
                            null, delay, bAll, 0, session, level, prefix != null ? new StringBuffer(prefix) : null,
                            processor, modificationLog);
                    if (!ok) {
                        return false;
                    }
                }
            }
        }
        return ok;
    }

    /**
     * Posts one pool entry. The entry references the target instance and carries the event script
     * as its extension. Returns false when either of these is missing, or when no data, router or
     * tier name is available. Returns true when the event is posted or scheduled, and also when it
     * is skipped because it is not internal and bAll is false.
     */
    public static boolean postExpectedEvent(Info script, Info action, Info expectedEvent, Info variableTable,
            Info sourceInstance, Object data, long delay, boolean bAll, int iRepeat, Info session, int level,
            StringBuffer prefix, Processor processor, InfoModificationLog modificationLog) {
        Info instance = Info.byReference(expectedEvent);
        Info event = (Info) expectedEvent.getExtension();
        // process if instance and event are available
        if (instance != null && event != null) {
            boolean bInternal = isInternalEvent(event);
            // process only internal events when all events are not requested
            if (bAll || bInternal) {
                // retrieve adapter
                EventAdapter adapter = EventAdapter.getAdapter(processor.getRoot(), bInternal ? INTERNAL : processor
                        .getText());
                StringBuffer buffer = null;
                // set buffer for report/trace
                if (prefix != null) {
                    buffer = new StringBuffer();
                }
                // Without an explicit source, the event data is composed from the target instance
                // itself.
                if (sourceInstance == null) {
                    sourceInstance = instance;
                }
                // compose data when not available
                if (data == null) {
                    // Without an adapter the data is an empty Info. For a non-internal event the
                    // tier name then stays null, and the post returns false.
                    if (adapter != null) {
                        data = adapter.composeEventData(script, event, variableTable, Info.getType(sourceInstance)
                                .getLink(), sourceInstance, buffer, false, session, level, processor, modificationLog);
                    } else {
                        data = new Info();
                    }
                } else {
                    // Supplied data is only appended to the report; reportData does nothing when
                    // there is no buffer.
                    reportData((Info) data, buffer);
                }
                if (data != null) {
                    Router router = processor.getRouter();
                    if (router != null) {
                        String tierName = null;
                        // retrieve default tier name for services
                        if (!bInternal) {
                            Info tier = adapter != null ? adapter.getTier() : null;
                            if (tier != null) {
                                tierName = tier.getLink();
                            }
                        } else {
                            // Internal data carries the event script as its extension. For
                            // repeats, meaning iRepeat above 0, it also gets a _repeat child
                            // holding the count, for example "2".
                            tierName = INTERNAL;
                            ((Info) data).setExtension(event);
                            if (iRepeat > 0) {
                                ((Info) data).add("_repeat", new Info(Integer.toString(iRepeat)), null);
                            }
                        }
                        // set routing key and send event
                        if (tierName != null) {
                            // set a routing key for internal events when none is set yet
                            if (bInternal && instance.getRoutingKey() == null) {
                                // An internal instance without a routing key gets one made of its
                                // link followed directly by the processor text.
                                Info
                                        .setRoutingKey(instance,
                                                new StringBuffer().append(instance.getLink()).append(processor.getText())
                                                        .toString(), null, false, true, level, processor);
                            }

                            String routingKey = instance.getRoutingKey(null);
                            if (prefix != null) {
                                prefix.append(POST).append(" (").append(action.getLink()).append(") ").append(
                                        event.getLink()).append(" ").append(routingKey).append(" ");
                                // buffer is non-null here because it is created whenever prefix is
                                // non-null. The prefix text is inserted in front of the composed
                                // data.
                                processor.report("TF_LOG_EVENT_POST_EXPECTED", buffer.insert(0, (Object) prefix).toString(),
                                        level, _log);
                            }
                            // A delay of 0 posts synchronously. Any other delay wraps the post in
                            // a ScheduledEvent on the processor timer and writes a forced report
                            // that names the delay.
                            if (delay == 0) {
                                router.post(tierName, processor.getEventType(data), routingKey, data);
                            } else {
                                ScheduledEvent scheduled = new ScheduledEvent(tierName, routingKey, data, router);
                                processor.getTimer().schedule(scheduled, delay);
                                String s = Reporter.compose(null, null, "schedule", instance != null ? instance
                                        .getLink() : null, event != null ? event.getLink() : null);
                                processor.reportForced("TF_LOG_SCHED_EVENT", new StringBuffer(s).append("_delay")
                                        .append("=").append(Long.toString(delay)).toString(), level, _log);
                            }
                            return true;
                        }
                    }
                }
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Re-posts a handler's event as a repeat. The count is incremented first, and posting happens
     * only while it stays below _nRepeat. With the limit 5, a call with 3 posts repeat 4, while a
     * call with 4 returns false. The body itself is registered as a mandatory expectation on the
     * instance and posted with bAll true.
     */
    public static boolean postRepeatEvent(Info script, Info body, Info instance, int iRepeat, Info session, int level,
            Processor processor, InfoModificationLog modificationLog) {
        iRepeat = iRepeat + 1;
        if (iRepeat < _nRepeat) {
            Info expectedEventGroup = processor.getExpectedEventGroup(false);
            if (expectedEventGroup != null) {
                Info expectedEvent = setExpectedEvent(script, expectedEventGroup, body, null, null, instance, false,
                        true, session, level, processor, modificationLog);
                if (expectedEvent != null) {
                    return postExpectedEvent(script, body, expectedEvent, null, null, null, _repeatDelay, true, iRepeat,
                            session, level, null, processor, modificationLog);
                }
            }
        }
        return false;
    }

    /**
     * Registers the expected events listed under an action's _expected group, then may post them
     * and, for value actions on client tiers, also expects a UI feedback response. bReplace goes
     * to the pool lookup, and bSameType resolves each instance by event type. With bPostInternal,
     * one internal event triggers posting, while bAll posts in any case.
     */
    public static void setExpectedEvents(Info script, Info action, Info actionInstance, Info baseInstance,
            Info sourceInstance, Info variableTable, Info actionConfig, boolean bReplace, boolean bSameType,
            boolean bPostInternal, boolean bAll, Info session, int level, Processor processor,
            InfoModificationLog modificationLog) {
        Info expectedEventGroup = processor.getExpectedEventGroup(bReplace);
        Info eventRefGroup;

        if (action != null) {
            if (!"false".equals(action.getValue(_IS_EXPECTED_ONLY))) {
                processor.isExpectedOnly(true);
            }
            if (expectedEventGroup != null) {
                eventRefGroup = action.findLink(_EXPECTED); // group of event references
                if (eventRefGroup != null) {
                    Info entry = null;
                    boolean bInternal = false;
                    int n = 0;
                    if (eventRefGroup.firstIndexed(_EXPECTED) == null) // no cardinality operator => single link object
                    {
                        entry = eventRefGroup; // it is the entry
                        n = 1;
                    } else {
                        n = eventRefGroup.size();
                    }
                    // For a single link, the group itself is entry 0. Otherwise every entry, index
                    // 0 included, is fetched with xFind.
                    for (int j = 0; j < n; j++) {
                        if (j > 0 || entry == null) {
                            entry = eventRefGroup.xFind(j); // event reference
                        }
                        Info expectedEvent = setExpectedEvent(script, expectedEventGroup, entry, null, actionInstance,
                                baseInstance, bSameType, false, session, level, processor, modificationLog);
                        // The check stops once one internal event is found, since that alone
                        // triggers posting.
                        if (bPostInternal && !bInternal && expectedEvent != null) {
                            bInternal = isInternalEvent((Info) expectedEvent.getExtension());
                        }
                    }
                    // post event, either every event or internal
                    if (bAll || bInternal) {
                        // The empty prefix turns on post reports. bAll false here makes
                        // postExpectedEvent skip non-internal events, even when this call was
                        // triggered by bAll.
                        postExpectedEvents(script, action, variableTable, sourceInstance, 0, false, session, level, "",
                                processor, modificationLog);
                    }
                }
                // expect the _uiActionResponse_Feedback for value actions on client tiers
                if (actionConfig != null) {
                    // Only the first adapter in the vector is consulted. Its tier link must
                    // contain "Client" without being exactly "ctiClient", and its method name must
                    // contain "Value". For example, tier "webClient" with method "setValue" adds
                    // the expectation, while "ctiClient" never does.
                    Vector adapters = (Vector) actionConfig.getExtension();
                    if (adapters != null) {
                        ActionAdapter adapter = (ActionAdapter) adapters.get(0);
                        if (adapter != null) {
                            Info tier = adapter.getActionTier();
                            String methodName = adapter.getMethodName() != null ? adapter.getMethodName() : "";
                            if (tier != null && tier.getLink().indexOf("Client") != -1
                                    && !tier.getLink().equals("ctiClient") && methodName.indexOf("Value") != -1) {
                                setUIActionResponseEvent(script, expectedEventGroup, "_uiActionResponse_Feedback",
                                        actionInstance, baseInstance, bSameType, session, level, processor,
                                        modificationLog);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds an expectation for a UI action response under eventName. A synthetic _expected entry
     * points its _event at the standard response script and its _path at _user, so
     * setExpectedEvent resolves the instance through that path. If the plain pool lookup returns
     * null, a lookup with replace true is tried.
     */
    public static void setUIActionResponseEvent(Info script, Info expectedEventGroup, String eventName,
            Info actionInstance, Info baseInstance, boolean bSameType, Info session, int level, Processor processor,
            InfoModificationLog modificationLog) {
        // get expected event pool
        if (expectedEventGroup == null) {
            expectedEventGroup = processor.getExpectedEventGroup(false);
        }
        if (expectedEventGroup == null) {
            expectedEventGroup = processor.getExpectedEventGroup(true);
        }
        // compose expected response
        Info eventInstance = new Info();
        eventInstance.resetLink(_EXPECTED);
        eventInstance.appendReference(_EVENT, getUIActionResponseEvent(), modificationLog);
        eventInstance.append("_path", new Info("_user"), null);
        // set expected event
        setExpectedEvent(script, expectedEventGroup, eventInstance, eventName, actionInstance, baseInstance, bSameType,
                false, session, level, processor, modificationLog);
    }

    /**
     * Creates one pool entry and returns it, or returns null when no instance is found. In normal
     * mode eventInstance is an _expected reference whose _event script and path are resolved
     * against baseInstance. In post-condition mode eventInstance is the script itself and
     * baseInstance the target. The new entry refers to the instance and carries the script as its
     * extension; it is also subscribed, timed and counted.
     */
    private static Info setExpectedEvent(Info script, Info expectedEventGroup, Info eventInstance, String eventName,
            Info actionInstance, Info baseInstance, boolean bSameType, boolean isCheckPostConditionEvent, Info session,
            int level, Processor processor, InfoModificationLog modificationLog) {
        Info expectedEvent = null;
        Info event = isCheckPostConditionEvent ? eventInstance : Info.byReference(eventInstance, _EVENT); // event script
        Info instance = isCheckPostConditionEvent ? baseInstance : null;
        if (!isCheckPostConditionEvent && event != null) {
            // retrieve instance for routing key
            instance = Path.getInstanceByPath(script, eventInstance, baseInstance, baseInstance, session, level + 1,
                    processor, modificationLog);
        }
        if (instance != null && (isCheckPostConditionEvent || event != null)) {
            // return type instance as instance corresponding to the event type
            Info eventType = Info.getType(event);
            // Model-level event types keep the resolved instance. Other types look up the related
            // instance of that type, and when this yields null nothing is added.
            if (bSameType && eventType != null && !("model".equals(eventType.getLink()))) {
                instance = Path.getInstanceByType(script, instance, eventType, session, level, processor, modificationLog);
            }
            // set expected event and alternate event
            String name = eventName != null ? eventName : event.getLink();
            if (instance != null) {
                // trace
                if (processor.isTraceOn()) {
                    if (isCheckPostConditionEvent) {
                        name = new StringBuffer("_repeat : ").append(name).toString();
                    }
                    reportTrace(EXPECTED_EVENT, name, instance.getLink(), level + 2, processor);
                }

                // set expected event, event script and routing key
                expectedEvent = expectedEventGroup.append(eventName != null ? eventName : getExpectedEventName(event,
                        actionInstance), new Info(), null);
                expectedEvent.setResolved(instance);
                expectedEvent.setExtension(event);
                // set routing key for subscription
                subscribeToEvent(name, instance, level, processor);
                // set expected event time
                AlertAdapter.setAlertTime(expectedEvent, name, level, processor, modificationLog);

                // set event alternate
                if (!isCheckPostConditionEvent) {
                    // The alternate is stored as a reference whose value is its expected name;
                    // verifyEvent reads that value as the fallback match.
                    Info alternateEvent = Info.byReference(eventInstance, _ALTERNATE_EVENT);
                    if (alternateEvent != null) {
                        Info alternateEventRef = expectedEvent.addReference(_ALTERNATE_EVENT, alternateEvent, null);
                        alternateEventRef.setValue(getExpectedEventName(alternateEvent, actionInstance));
                    }
                    // increment/decrement number of expected events
                    if ("true".equals(eventInstance.getValue("_optional"))) // optional event
                    {
                        // A value of "true" tells removeExpected to lower the optional counter.
                        // Post-condition entries below are always mandatory.
                        expectedEvent.setValue("true");
                        processor.incrementOptionalExpected(1);
                    } else {
                        processor.incrementMandatoryExpected(1);
                    }
                } else {
                    processor.incrementMandatoryExpected(1);
                }
            }
        }
        return expectedEvent;
    }

    /**
     * Only names starting with "_subscr_", such as "_subscr_x", subscribe. With a routing key, the
     * processor registers the name against the key's value and the name is added as a _subscr_
     * child of the instance. Without a key, only a warning is reported.
     */
    public static void subscribeToEvent(String eventName, Info instance, int level, Processor processor) {
        // set routing key for subscription
        if (instance != null && eventName.startsWith("_subscr_")) {
            Info routingKey = instance.getRoutingKey();
            if (routingKey != null) {
                processor.setRoutingKey(instance, eventName, routingKey.getValue(), level);
                instance.add("_subscr_", new Info(eventName), null);
            } else {
                processor.report("TF_LOG_TRACE_SUBSC_EVT_NO_ROUT_KEY_WARN", new StringBuffer("warning :")
                        .append(Reporter.compose(processor.getText(), null, null, instance.getLink(), eventName))
                        .toString(), level, _log);
            }
        }
    }

    /**
     * Runs the handler script of every pool entry against its instance, without removing any
     * entry. Returns false when the processor or the pool is missing, or stops with false at the
     * first entry that lacks an instance. Returns true once all entries were visited. The results
     * of the operations do not affect the outcome.
     */
    public static boolean evaluateExpectedEvents(Info script, Info variableTable, boolean isReportError, int level,
            Info session, Processor processor, InfoModificationLog modificationLog) {
        // process if any expected
        if (processor != null) {
            Info expectedEventGroup = processor.getExpectedEventGroup(false);
            if (expectedEventGroup != null) {
                int n = expectedEventGroup.xSize();
                for (int j = 0; j < n; j++) {
                    Info entry = expectedEventGroup.xFind(j);
                    if (!evaluateExpectedEvent(script, variableTable, entry, isReportError, level, session, processor,
                            modificationLog)) {
                        return false;
                    }
                }
                return true;
            }
        }
        return false;
    }

    private static boolean evaluateExpectedEvent(Info script, Info variableTable, Info expectedEvent,
            boolean isReportError, int level, Info session, Processor processor, InfoModificationLog modificationLog) {
        Info instance = Info.byReference(expectedEvent);
        if (instance != null) {
            // perform operations in event script
            Info event = (Info) expectedEvent.getExtension();
            if (event != null) {
                // trace
                if (processor.isTraceOn()) {
                    reportTrace(EVALUATE_EVENT, event.getLink(), instance.getLink(), level, processor);
                }
                Operation.performGroup(script, event, instance, isReportError, level, session, false, false, processor, modificationLog);
            }
            return true;
        }
        return false;
    }

    /**
     * Only _uiActionResponse gets an action-specific name: an underscore and the last path segment
     * of the action name, after Info.trimPrefix, are appended. Responses for different actions
     * therefore get distinct pool names.
     */
    private static String getExpectedEventName(Info event, Info actionInstance) {
        String name = event.getLink();
        if ("_uiActionResponse".equals(name) && actionInstance != null) {
            String actionName = Action.getActionInstanceName(actionInstance, true);
            if (actionName != null) {
                name = new StringBuffer(name).append("_").append(Info.trimPrefix(Info.pathEnd(actionName))).toString();
            }
        }
        return name;
    }

    /**
     * Evaluates the condition against the instance one level deeper; a missing instance or
     * condition counts as satisfied.
     */
    private static boolean checkEventCondition(Info script, Info condition, Info instance, Info session, int level,
            Processor processor, InfoModificationLog modificationLog) {
        if (instance != null && condition != null) {
            // evaluate
            return Condition.perform(script, condition, instance, instance, session, level + 1, processor, modificationLog);
        }
        return true;
    }

    /**
     * Appends the top-level entries as name=value pairs; two entries a=1 and b=2 give "Info=( a=1
     * b=2)". Nothing is written without a buffer.
     */
    private static void reportData(Info data, StringBuffer buffer) {
        if (data != null && buffer != null) {
            buffer.append("Info=(");
            int n = data.size();
            for (int i = 0; i < n; i++) {
                Info entry = data.find(i);
                buffer.append(" ").append(entry.getLink()).append("=").append(entry.getValue());
            }
            buffer.append(")");
        }
    }

    /**
     * Prepends a line of the form receive from tier, status, instance.event to the buffer and
     * reports it. The status is FAILED when not ok, otherwise OK or UNEXPECTED, for example
     * "receive from internal UNEXPECTED acct.ready". The buffer must exist whenever reporting is
     * on.
     */
    public static void reportReceiveEvent(Info eventInstance, String eventName, String tierName, boolean isExpected,
            boolean isOk, StringBuffer buffer, int level, Processor processor) {
        if (processor.isReportingOn()) {
            StringBuffer prefix = new StringBuffer(RECEIVE).append(" ").append(FROM).append(" ").append(tierName)
                    .append(" ");
            if (!isOk) {
                prefix.append(FAILED);
            } else {
                if (!isExpected) {
                    prefix.append(UNEXPECTED);
                } else {
                    prefix.append("OK");
                }
            }
            prefix.append(" ");

            Info instance = Info.byReference(eventInstance);
            if (instance != null) {
                prefix.append(instance.getLink());
            }
            prefix.append(".").append(eventName);

            buffer.insert(0, prefix.toString());
            // trace the event after completion
            processor.report("TF_LOG_EVENT_RECEIVE", buffer.toString(), level, _log);
        }
    }

    /**
     * Looks up the standard response script in the shared entity group by its model path.
     */
    private static Info getUIActionResponseEvent() {
        Info entityGroup = Info.getEntityGroup();
        return entityGroup.find(_UI_ACTION_RESPONSE_EVENT_PATH);
    }

    /**
     * Reports lines such as "expectedEvent acct.ready" under the event trace key.
     */
    private static void reportTrace(String prefix, String name, String instance, int level, Processor processor) {
        processor.report("TF_LOG_TRACE_EVENT", new StringBuffer(prefix).append(" ").append(instance).append(".")
                .append(name).toString(), level, _log);
    }

    /**
     * An event is internal only when its _internal value is exactly "true".
     */
    private static boolean isInternalEvent(Info event) {
        return "true".equals(event.getValue(_INTERNAL));
    }

    /**
     * Timer task that posts prepared event data to the router later, as postExpectedEvent does at
     * once when the delay is 0.
     */
    public static class ScheduledEvent extends TimerTask {
        private String _tierName;
        private String _routingKey;
        Object _data;
        private Router _router;

        public ScheduledEvent(String tierName, String routingKey, Object data, Router router) {
            _tierName = tierName;
            _routingKey = routingKey;
            _data = data;
            _router = router;
        }

        /**
         * Exceptions are printed instead of thrown, because an exception escaping a TimerTask ends
         * the java.util.Timer thread and cancels every later scheduled task.
         */
        public void run() {
            try {
                _router.beforeRun();
                if (_router != null) {
                    _router.post(_tierName, _router.getEventType(_data), _routingKey, _data);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
