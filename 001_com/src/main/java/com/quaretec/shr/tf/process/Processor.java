/*
 * Base event-driven processor holding the current action, instance and session state, the counts
 * of mandatory and optional events still expected, and a queue of incoming data. Control events
 * are made by the controller, scheduled on the shared Timer, and when fired append an Info of
 * their type to the owner's queue; receive takes items from the head of that queue. onEvent and
 * onWaitTimeout advance the task with doStep once the expected-event counts allow it and no action
 * is scheduled. The static post and receive work on any queue Info under that queue's lock.
 */
package com.quaretec.shr.tf.process;

import com.quaretec.shr.tf.model.Info;
import com.quaretec.shr.tf.process.operation.Action;
import com.quaretec.shr.tf.process.operation.Event;
import com.quaretec.shr.tf.util.Reporter;

import java.util.Timer;
import java.util.TimerTask;

public class Processor extends TaskProcessor {
	protected static Object _log =
		Reporter.getLog(Processor.class);

	public static final String _ORIGINAL = "_original";

	public static final String CHILD_COMPLETED = "childCompleted";
	public static final String REMOVE = "remove";
	public static final String ROUTING_MAP = "routingMap";
	public static final String SCHEDULED_ACTION = "scheduledAction";
	public static final String SET = "set";
	public static final String TIMEOUT = "timeout";
	public static final String WAIT_EVENT_TIMEOUT = "waitTimeout";
	public static final String ERROR_NO_CONTROLLER = "error : no controller";
	public static final String ERROR_NO_TIMER = "error : no timer";

	protected Info _root;
	protected Info _action;
	protected Info _actionConfig;
	protected Info _actionTier;
	protected Info _parentInstance;
	protected Info _defaultInstance;
	protected Info _instance;
	protected Info _instanceGroup;
	protected Info _lastAllocatedInstance;
	protected Info _session;
	protected Info _variableTable;
	protected Info _expectedEventGroup;
	protected Info _queue;
	protected Info _scheduledAction;
	/**
	 * Outstanding expected-event counts, changed through the increment methods and reset by
	 * getExpectedEventGroup(true); zero mandatory events lets the task move on.
	 */
	protected int _nMandatoryExpected;
	protected int _nOptionalExpected;
	/**
	 * Post-delay of the previous scheduled action, added to the next action's delay; zeroed in
	 * initTask.
	 */
	protected long _deferredDelay;
	protected boolean _isExpectedOnly;
	protected Controller _controller;
	/**
	 * Pending wait-timeout task, read and replaced only while holding _queue's lock.
	 */
	protected ControlEvent _scheduledWaitTimeout;

	public Processor(Info root, Processor parent, Controller controller, String name, String id, int level,
		long timeout, long waitTimeout, boolean isReportEnabled, boolean isReportTimeEnabled,
		boolean isHeaderFooterOnly, boolean isTraceOn, boolean isInServer, Timer timer, Test test) {
		super(parent, name, id, level,
			timeout, waitTimeout, isReportEnabled, isReportTimeEnabled,isHeaderFooterOnly, isTraceOn, isInServer, timer, test);
		_root = root;
		_controller = controller;
		// init is called from this constructor, so an override runs before any subclass
		// constructor body.
		init();
	}

	protected void init() {
		_expectedEventGroup = new Info();
		_lastAllocatedInstance = new Info();
		_queue = new Info();
		super.init();
	}

	protected void initTask() {
		initAction();
		_deferredDelay = 0;
	}

	public void initAction() {
		_action = null;
		_actionTier = null;
		_actionConfig = null;
		_instance = null;
	}

	public Processor() {
		// This constructor creates no queue, so onEvent and the wait-timeout methods do nothing on
		// such an instance.
		_expectedEventGroup = new Info();
	}

	protected void doTaskPostRegular() {
		// Only mandatory events hold the task back here; outstanding optional ones do not.
		if (_nMandatoryExpected == 0) {
			incrementTaskStage();
		}
	}

	protected void onEvent(Info eventInstance) {
		if (_queue != null) {
			if (eventInstance != null) {
				Event.processEvent(null, eventInstance, _isExpectedOnly, true, _session, _level + 2, this, null);
			}
			// Here both counts must be zero, unlike doTaskPostRegular; while an action is
			// scheduled no step is taken and no result is recorded.
			if (_nMandatoryExpected == 0 && _nOptionalExpected == 0) {
				cancelWaitTimeout();
				if (_scheduledAction == null) {
					doStep();
					addTestStepResult("Passed", "OK");
				}
			}
		}
	}

	protected boolean onWaitTimeout() {
		if (_nMandatoryExpected == 0 && _scheduledAction == null) {
			addTestStepResult("Passed", "OK");
		}
		// Short-circuit order: recovery is tried only when events are still expected or an action
		// is scheduled, subtask closedown only when recovery fails; true means the task was
		// stepped.
		if ((_nMandatoryExpected == 0 && _scheduledAction == null) || startRecovery() || doSubtaskClosedown(2)) {
			doStep();
			return true;
		}
		return false;
	}

	protected boolean startRecovery()
	{
		// returns true if success
		return false;
	}

	public String getEventType(Object data) {
		return data != null && data instanceof Info ? ((Info)data).getLink() : null;
	}

	public String getEventData(Object data, String property, Info target) {
		return null;
	}

	protected boolean isControlEvent(String link, Info data) {
		// Matches when the event's value equals the link, so link must not be null; a timeout also
		// flags this processor and tells the parent.
		if (data != null && link.equals(data.getValue())) {
			if (TIMEOUT.equals(link)) {
				_isTimedOut = true;
				if (_parent != null) {
					_parent.descendantTimedOut();
				}
			}
			if (isTraceOn()) {
				reportTrace("TF_LOG_TRACE_PROCESSOR", "_event", link, null, null, null, _level + 1, _log);
			}
			return true;
		}
		return false;
	}

	public boolean runScheduledAction(String action, Info data, Info config, Info variableTable, int level) {
		// Returns true, meaning run now, when an action is already scheduled or the total delay is
		// 0 or less. Example: a previous _postDelay of 200 and a _delay of 100 schedule the event
		// in 300 ms and return false.
		if (_scheduledAction == null) {
			// schedule action execution and then post the event if timeout is set
			long timeout = Action.getDelay(action, null, "_delay", config, variableTable);
			if (_deferredDelay > 0) {
				timeout += _deferredDelay;
			}
			// Kept even when this action runs at once, so it lengthens the delay of the next
			// scheduled action.
			_deferredDelay = Action.getDelay(action, null, "_postDelay", config, variableTable);
			if (timeout > 0) {
				setScheduledAction(data, timeout, level);
				if (_timer != null && _controller != null) {
					_timer.schedule(_controller.createControlEvent(SCHEDULED_ACTION, this), timeout);
				} else {
					// With no timer or controller the error is reported and false is still
					// returned.
					reportError("TF_LOG_PROCESSOR_ERROR", _timer == null ? ERROR_NO_TIMER : ERROR_NO_CONTROLLER, getLevel() + 1, _log);
				}
				return false;
			}
		}
		return true;
	}

	/**
	 * Does nothing here, so _scheduledAction stays null unless a subclass sets it.
	 */
	protected void setScheduledAction(Info data, long timeout, int level) { }

	public void clearScheduledAction() {
		_scheduledAction = null;
	}

	public Info getScheduledAction() {
		return _scheduledAction;
	}

	protected boolean isChildrenCompleted(Info event) {
		// The completed child travels as the event's extension, as attached by ControlEvent.run.
		if (event != null && CHILD_COMPLETED.equals(event.getValue())) {
			return isDoChildrenCompleted((Processor)event.getExtension());
		}
		return false;
	}

	protected boolean isChildrenCompleted(Processor process) {
		if (process != null && process.isCompleted()) {
			return isDoChildrenCompleted(process);
		}
		return false;
	}

	protected boolean isDoChildrenCompleted(Processor process) {
		if (process != null) {
			endChildProcess(process);
			if (isTraceOn()) {
				reportTrace("TF_LOG_TRACE_PROCESSOR", null, null, CHILD_COMPLETED, null, process.getText(), getLevel(), _log);
			}
			// True only once the last active child has ended.
			if (_nActiveChildProcesses == 0) {
				return true;
			}
		}
		return false;
	}

	public Info getRoot() { return _root; }

	public Info getExpectedEventGroup(boolean bNew) {
		if (bNew) {
			// A new group also zeroes both counters, so the counts always belong to the current
			// group.
			_expectedEventGroup = new Info();
			_nMandatoryExpected = _nOptionalExpected = 0;
		}
		return _expectedEventGroup;
	}

	public Info setActionDetails(Info action, Info variableTable, Info instance) {
		// The variableTable argument becomes the action config; the value returned is this
		// processor's own variable table.
		_action = action;
		_actionConfig = variableTable;
		_instance = instance;
		return _variableTable;
	}

	public void setActionConfig(Info variableTable) {
		_actionConfig = variableTable;
	}

	public void setActionTier(Info tier) {
		_actionTier = tier;
	}

	public Info getAction() { return _action; }

	public Info getActionTier() { return _actionTier; }

	public Info getActionConfig() { return _actionConfig; }

	public Info getInstance() { return _instance; }

	public Info getDefaultInstance() { return _defaultInstance; }

	public Info getInstanceGroup() { return _instanceGroup; }

	public void setInstanceGroup(Info instanceGroup) { _instanceGroup = instanceGroup; }

	public Info getVariableTable() {
		return _variableTable;
	}

	public Info getVariable(String variableName) {
		return variableName != null && _variableTable != null ? _variableTable.findLink(variableName) : null;
	}

	public int incrementMandatoryExpected(int increment) {
		_nMandatoryExpected += increment;
		return _nMandatoryExpected;
	}

	public int incrementOptionalExpected(int increment) {
		_nOptionalExpected += increment;
		return _nOptionalExpected;
	}

	public boolean isExpectedOnly() { return _isExpectedOnly; }

	public void isExpectedOnly(boolean mode) { _isExpectedOnly = mode; }

	public Controller getController() { return _controller; }

	public Info getQueue() { return _queue; }

	public Router getRouter() { return null; }

	public Info getSession() { return _session; }

	// static common methods

	public static void post(Info queue, Info data) {
		// Appends at the tail and sends the notification while holding the queue's lock.
		synchronized (queue) {
			queue.append(data, null);
			notifyAll(queue);
		}
	}

	/**
	 * First in, first out: takes and removes the head under the lock, otherwise calls wait(queue,
	 * timeout, true) and retries while it returns true; null once it returns false.
	 */
	public static Info receive(Info queue, long timeout) {
		Info data;
		do {
			data = null;
			synchronized (queue) {
				if (queue.size() > 0) {
					data = queue.find(0);
					data.remove(null);
				}
			}
			if (data != null) {
				return data;
			}
		} while (wait(queue, timeout, true));
		return null;
	}

	// static common methods END

	public void setRoutingKey(Info key, String linkCode, String link, int level) {
		// The router is the parent of the controller's parent; a non-null key adds a routing entry
		// and null removes it; nothing happens without a controller, its parent or a link.
		if (_controller != null)  {
			Processor parent = (Processor)_controller.getParent();
			if (parent != null && link != null) {
				if (key != null) {
					((Router)parent.getParent()).setRoutingMap(linkCode, link, key, false, level, this);
				} else {
					((Router)parent.getParent()).removeRoutingMap(linkCode, link, level);
				}
			}
		}
	}

	public void scheduleWaitTimeout(long timeout) {
		if (_queue != null) {
			synchronized (_queue) {
				// Cancelling the earlier task keeps at most one wait timeout pending; the _queue
				// lock orders this against cancelWaitTimeout.
				if (_scheduledWaitTimeout != null) {
					_scheduledWaitTimeout.cancel();
				}
				_scheduledWaitTimeout = _controller.createControlEvent(WAIT_EVENT_TIMEOUT, this);
				_timer.schedule(_scheduledWaitTimeout, timeout);
			}
		}
	}

	public void cancelWaitTimeout() {
		if (_queue != null) {
			synchronized (_queue) {
				if (_scheduledWaitTimeout != null) {
					_scheduledWaitTimeout.cancel();
					_scheduledWaitTimeout = null;
				}
			}
		}
	}

	public ControlEvent createControlEvent(String link, Processor extension) {
		return new ControlEvent(this, link, extension);
	}

	// posts a control event of the given type to the owner's queue when the timer fires
	public static class ControlEvent extends TimerTask {

		private String _type;
		private Processor _processor;
		/**
		 * Processor whose queue receives the event; _processor, if set, goes along as the event's
		 * extension.
		 */
		private final Processor _owner;

		public ControlEvent(Processor owner, String type, Processor processor) {
			_owner = owner;
			_type = type;
			_processor = processor;
		}

		public void run() {
			// Exceptions are printed, not rethrown: an exception escaping a TimerTask would end
			// the Timer's thread and every later task on it.
			try {
				_owner.beforeRun();
				Info data = new Info(_type);
				if (_processor != null) {
					data.setExtension(_processor);
				}
				post(_owner._queue, data);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public Info getLastAllocatedInstance() { return _lastAllocatedInstance; }

	// variable
	public Info getInstanceByVariable(String variableName) {
		Info ret = null;
		if (_variableTable != null) {
			Info variable = _variableTable.findLink(variableName);
			if (variable != null && variable.xSize() > 0) {
				// Only the variable's first child is used.
				ret = Info.byReference(variable.xFind(0));
			}
		}
		return ret;
	}

	// instance
	public int getOriginalCount(String iterationName, Info instance) {
		// A missing _original counts as 0; a non-numeric value throws NumberFormatException.
		String s = instance.getValue(_ORIGINAL);
		return s != null ? Integer.parseInt(s) : 0;
	}

	public Info getParentInstance() { return _parentInstance; }

	public Info getParentRelationship(boolean isTryLinking, int level) { return null; }

	public boolean isNegativeAction() {
		// _variableTable must be set; the action is negative when _negativeAction exists and has
		// entries.
		Info negativeAction = _variableTable.findLink("_negativeAction");
		return negativeAction != null ? (negativeAction.size() > 0) : false;
	}
}
