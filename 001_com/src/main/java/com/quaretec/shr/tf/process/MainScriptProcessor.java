/*
 * Runs one top-level script for a session as a series of procedures. In each round it asks the
 * parent SessionProcessor for the next script, then plays the startup procedures, that regular
 * script and the closedown procedures in turn, each through the inherited ScriptProcessor.process.
 * Which procedures play depends on _stage, which incrementStage advances; outside STAGE_REGULAR
 * only the regular script runs. setProcedure picks the next procedure and marks the end of a round
 * with task stage 5, which makes process begin a new round when this is a request script.
 */
package com.quaretec.shr.tf.process;

import com.quaretec.shr.tf.model.Info;
import com.quaretec.shr.tf.model.InfoModificationLog;
import com.quaretec.shr.tf.testGenerator.XOPGenerator.XOPGenerator;
import com.quaretec.shr.tf.util.Reporter;

import java.util.Timer;

public class MainScriptProcessor extends ScriptProcessor {
	protected static Object _log =
        Reporter.getLog(MainScriptProcessor.class);

	public static final String SESSION = " session ";
	public static final String ERROR_SCRIPT_NOT_FOUND = "error : script not found";
	public static final String WAIT_TIMEOUT = "wait timeout";
	public static final String WRONG_SCRIPT_STATE = "wrong script state";

	public static final int STAGE_STARTUP = 0;
	public static final int STAGE_REGULAR = 1;
	public static final int STAGE_CLOSEDOWN = 2;

	public static final int PROCEDURE_STAGE_STARTUP = 0;
	public static final int PROCEDURE_STAGE_REGULAR = 1;
	public static final int PROCEDURE_STAGE_CLOSEDOWN = 2;

	private boolean _isRequestScript;
	private boolean _isChildScriptReportSuppressed;
	/**
	 * Result of the last regular procedure; with child reports suppressed, a true value silences
	 * the closedown procedures after it and the startup procedures of the next round.
	 */
	private boolean _isRegularProcedureSuccess;
	/**
	 * Makes the parent's initInstanceRange call happen at most once for this processor.
	 */
	private boolean _isInitInstanceRangeDone;
	private int _stage;
	private int _procedureStage;
	private int _iProcedure;
	/**
	 * Number of indices handed out by getScriptIndex since the last incrementStage; initTask calls
	 * initInstanceRange only while it is 0.
	 */
	private int _iScript;
	private int _iProcess;
	private Info _startupProcedureGroup;
	private Info _closedownProcedureGroup;

	/**
	 * Triple of script, XOPGenerator and tier info as unpacked in setProcedure; null makes
	 * initTask complete the processor.
	 */
	private Object[] _regularProcedure;

	public MainScriptProcessor(Info root, Info script, boolean isRequestScript, boolean isNotRunScript,
		SessionProcessor parent, Router router, Controller controller, int level,
		long timeout, long waitTimeout, Info session, String scriptId, String uniqueId,
		boolean isReportEnabled, boolean isReportTimeEnabled, boolean isHeaderFooterOnly,
		boolean isTraceOn, boolean isChildScriptReportSuppressed, boolean isInServer, Timer timer,
		InfoModificationLog modificationLog, Test test) {
		super(root, script, null, parent, router, controller, level,
			timeout, waitTimeout, session, scriptId, uniqueId,
			isReportEnabled, isReportTimeEnabled, isHeaderFooterOnly, isTraceOn, isInServer, timer,
			modificationLog, test);
		_iProcess = test.nextIProcess();
		_isRequestScript = isRequestScript;
		_isNotRun = isNotRunScript;
		_isChildScriptReportSuppressed = isChildScriptReportSuppressed;
		// Without a parent both groups stay null, so getProcedure finds no startup or closedown
		// procedures.
		if (_parent != null) {
			_startupProcedureGroup = ((SessionProcessor)_parent).getScriptStartupProcedureGroup();
			_closedownProcedureGroup = ((SessionProcessor)_parent).getScriptClosedownProcedureGroup();
		}
	}

	protected void initTask() {
		super.initTask();
		// Such a not-run script is forced into STAGE_REGULAR, the only stage in which setProcedure
		// plays startup and closedown procedures.
		if (_isNotRun && (_script == null || !"__script".equals(_script.getParentLink()))) {
			_stage = STAGE_REGULAR;
		}
		if (!_isInitInstanceRangeDone && _stage == STAGE_STARTUP && _iScript == 0 && _parent != null) {
			_isInitInstanceRangeDone = true;
			// On failure the processor ends here as unsuccessful; task stage 6 and the completed
			// flag make process return at once from then on.
			if (!((SessionProcessor)_parent).initInstanceRange(_iProcess, _parent.getSession(),
				_instanceGroup, _controller, this)) {
				doTaskClosedown(true);
				doTaskCompleted(true);
				_taskStage = 6;
				_isCompleted = true;
				_isSuccess = false;
				_isRegularProcedureSuccess = false;
				return;
			}
		}
		if (_isRequestScript && _parent != null) {
			// A request script fetches a fresh regular procedure from the parent each round; a
			// null answer completes the processor below.
			_regularProcedure = ((SessionProcessor)_parent).getScript(this);
		}
		if (_regularProcedure != null) {
			_isSuccess = true;
			// A not-run script does not execute: task stage 5 moves process on to the next
			// procedure, or the processor completes in STAGE_CLOSEDOWN.
			if (_isNotRun && (_script == null || !"__script".equals(_script.getParentLink()))) {
				if (_stage != STAGE_CLOSEDOWN) {
					_taskStage = 5;
				} else {
					_taskStage = 6;
					_isCompleted = true;
				}
			}
		} else {
			_taskStage = 6;
			_isCompleted = true;
		}
	}

	public boolean end() {
		// Captured before super.end so the controller hears about this child only on the first
		// call.
		boolean isEnded = _isEnded;
		boolean isOk = super.end();
		if (!isEnded && _controller != null) {
			_controller.endChildProcess(this);
		}
		return isOk;
	}

	public void doFirstStep() {
		_iProcedure = 0;
		_stage = STAGE_STARTUP;
		_taskStage = 0;
		_procedureStage = PROCEDURE_STAGE_STARTUP;
		super.doFirstStep();
	}

	protected void process() {
		// Loops only for request scripts, where isSingleTask is false; otherwise one procedure is
		// handled per call.
		do {
			if (_isCompleted) {
				return;
			}
			// Procedure stage startup at index 0 is the state setProcedure leaves after the last
			// closedown, so each round begins with initTask.
			if (_procedureStage == PROCEDURE_STAGE_STARTUP && _iProcedure == 0) {
				initTask();
				if (_isCompleted) {
					return;
				}
				_taskStage = 0;
				setProcedure();
			} else if (_taskStage == 5) {
				_taskStage = 0;
				setProcedure();
			}
			processProcedure();
		} while (_taskStage == 5 && !isSingleTask());
	}

	private void processProcedure() {
		if (_script != null) {
			boolean saveIsRequestScript, saveIsReportEnabled, saveIsReportTimeEnabled, saveIsTraceOn, saveIsNotCountable;
			saveIsRequestScript = _isRequestScript;
			saveIsReportEnabled = saveIsReportTimeEnabled = saveIsTraceOn = saveIsNotCountable = false;
			// Cleared during super.process so isSingleTask returns true inside the inherited
			// processing; restored afterwards.
			_isRequestScript = false;
			// Startup and closedown procedures are never counted, and when child reports are
			// suppressed after a passing regular procedure their reports and report times are off
			// too; the restore below checks the same conditions.
			if (_procedureStage != PROCEDURE_STAGE_REGULAR) {
				saveIsNotCountable = _isNotCountable;
				_isNotCountable = true;
				if (_isChildScriptReportSuppressed && _isRegularProcedureSuccess) {
					saveIsReportEnabled = _isReportEnabled;
					saveIsReportTimeEnabled = _isReportTimeEnabled;
					saveIsTraceOn = _isTraceOn;
					_isReportEnabled = false;
					_isReportTimeEnabled = false;
				}
			}
			super.process();
			if (_procedureStage != PROCEDURE_STAGE_REGULAR) {
				_isNotCountable = saveIsNotCountable;
				if (_isChildScriptReportSuppressed && _isRegularProcedureSuccess) {
					_isReportEnabled = saveIsReportEnabled;
					_isReportTimeEnabled = saveIsReportTimeEnabled;
					_isTraceOn = saveIsTraceOn;
				}
			}
			_isRequestScript = saveIsRequestScript;
		}
	}

	private void setProcedure() {
		_script = null;
		_XOPGenerator = null;
		_XOPDepth = -1;
		// Leaving the regular procedure always goes to closedown, starting at index 0.
		if (_procedureStage == PROCEDURE_STAGE_REGULAR) {
			_procedureStage++;
			_iProcedure = 0;
		}
		Object[] ret = null;
		// Example in STAGE_REGULAR with two startup and one closedown procedure: successive calls
		// pick startup 0, startup 1, the regular script, closedown 0, then reset; in any other
		// stage only the regular script is picked.
		do {
			if (_procedureStage == PROCEDURE_STAGE_REGULAR) {
				ret = _regularProcedure;
			} else if (_stage == STAGE_REGULAR) {
				if (_procedureStage == PROCEDURE_STAGE_STARTUP) {
					ret = getProcedure(_startupProcedureGroup, _iProcedure);
				} else if (_procedureStage == PROCEDURE_STAGE_CLOSEDOWN) {
					ret = getProcedure(_closedownProcedureGroup, _iProcedure);
				}
			}
			if (ret != null) {
				_script = (Info)ret[0];
				_XOPGenerator = (XOPGenerator)ret[1];
				_scriptTierInfo = (Info)ret[2];
				_iProcedure++;
				return;
			}
		} while (++_procedureStage <= PROCEDURE_STAGE_CLOSEDOWN);
		// Task stage 5 with the reset indices makes process start a new round through initTask.
		_procedureStage = PROCEDURE_STAGE_STARTUP;
		_taskStage = 5;
		_iProcedure = 0;
	}

	protected boolean isSingleTask() {
		return !_isRequestScript;
	}

	protected void doTaskRegular() {
		super.doTaskRegular();
		if (!_isBreak) {
			incrementTaskStage();
		}
	}

	protected void doTaskCompleted(boolean isUnfinished) {
		if (_procedureStage == PROCEDURE_STAGE_REGULAR) {
			// Recorded only for the regular procedure, so processProcedure can decide whether to
			// silence the others.
			_isRegularProcedureSuccess = _taskResult._isSuccess;
		}
		super.doTaskCompleted(isUnfinished);
	}

	protected String getText(Info script) {
		StringBuffer buffer = new StringBuffer();
		if (script != null) {
			buffer.append(script.getLink());
		}
		if (_session != null) {
			buffer.append(SESSION).append(_session.getLink());
		}
		return buffer.toString();
	}

	public int getStage() {
		return _stage;
	}

	public void incrementStage() {
		_stage++;
		_iScript = 0;
	}

	public int getScriptIndex() {
		// Post-increment: successive calls return 0, 1, 2 until incrementStage resets it.
		int i = _iScript;
		_iScript++;
		return i;
	}

	protected void incrementTaskCount(int taskResultIndex)
	{
		synchronized (this) {
			// Slot 0 totals every result and taskResultIndex picks the per-result slot; the lock
			// keeps both increments together.
			_taskCount[0] += 1;
			_taskCount[taskResultIndex] += 1;
		}
		// Counts go to the controller if present, otherwise to the parent unless the parent is the
		// test, which instead gets setStatistics below.
		if (_controller != null) {
			_controller.incrementTaskCount(taskResultIndex);
		} else if (_parent != null && _parent != _test) {
			_parent.incrementTaskCount(taskResultIndex);
		}
		if (_test != null) {
			_test.setStatistics(taskResultIndex, _taskName);
		}
	}

	private Object[] getProcedure(Info group, int i) {
		Object[] ret = null;
		// An index past the group's end gives null, which setProcedure takes as the group being
		// done.
		if (group != null && i < group.xSize()) {
			ret = ScriptProcessor.getScript(group.xFind(i), getLevel(), this);
		}
		return ret;
	}

	public boolean isSubprocess() {
		return false;
	}

}
