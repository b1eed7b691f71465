package com.quaretec.shr.tf.process.operation;

import com.quaretec.shr.tf.adapters.ActionAdapter;
import com.quaretec.shr.tf.adapters.bio.BioAdapter;
import com.quaretec.shr.tf.adapters.soap.SoapAdapter;
import com.quaretec.shr.tf.adapters.ui.UIAdapter;
import com.quaretec.shr.tf.model.Info;
import com.quaretec.shr.tf.model.InfoModificationLog;
import com.quaretec.shr.tf.process.Processor;
import com.quaretec.shr.tf.process.ScriptProcessor;
import com.quaretec.shr.tf.process.SessionProcessor;
import com.quaretec.shr.tf.util.Reporter;

/**
 * Implement action executiuon operation.
 * 
 */
public class Action
{
	protected static Object _log = Reporter.getLog(Action.class);

	// method name
	public static final String _ACTION = "_action"; // indicates that the config is action config.
	/**
	 * Link of the action config used as the fallback when no exact or type config matches.
	 */
	public static final String _ACTION_DEFAULT = "_ACTION_DEFAULT";
	public static final String _CHECK_POST_CONDITION = "_checkPostCondition";
	public static final String _CHECK_PRE_CONDITION = "_checkPreCondition";
	public static final String _CONDITION_ORIGINAL = "_conditionOriginal";
	public static final String _DO_ACTION = "_do";
	public static final String _DO_EVENTS = "_doEvents";  // skip waiting for the expected events if false for forwarded action.
	public static final String _GENERATED = "_generated";
	public static final String _NEGATIVE_ACTION = "_negativeAction";
	public static final String _PARAMETER = "_parameter";
	public static final String _POST_PROCESS = "_postProcess";
	public static final String _POST_POST_PROCESS = "_postPostProcess";
	public static final String _PRE_PROCESS = "_preProcess";
	public static final String _REMOTE_EVENT_CHECK_ = "_remoteEventCheck_";

	// client mode
	public static final String _MODE = "_mode";
	public static final String _SOURCE = "_source";

	// report entry
	public static final String CANDIDATE = "candidate";
	public static final String ERROR_ALTERNATE_ACTION_RESOLUTION_FAILED = "error : alternate action resolution failed";
	public static final String ERROR_PRE_CONDITION_FAILED = "error : pre-condition failed";
	public static final String ERROR_POST_CONDITION_FAILED = "error : post-condition failed";
	public static final String ERROR_ACTION_CONFIG_PRE_CONDITION_FAILED = "error : action config pre-condition failed";
	public static final String ERROR_ACTION_CONFIG_POST_CONDITION_FAILED = "error : action config post-condition failed";
	public static final String ERROR_ACTION_EVALUATION_FAILED = "error : action evaluation failed";
	public static final String ERROR_EXPECTED_EVENT_EVALUATION_FAILED = "error : expected event evaluation failed";
	public static final String ERROR_CONDITION_FAILED = "error : condition failed";
	public static final String CLIENT_SIDE = "clientSide";
	/**
	 * Length of the prefix that is stripped from remote event check action names.
	 */
	public static final int _REMOTE_EVENT_CHECK_LENGTH = _REMOTE_EVENT_CHECK_.length();

	/**
	 * Perform the action on the instance.
	 * @param script script file.
	 * @param actionInstance action instance node.
	 * @param action action node.
	 * @param actionConfig action config node.
	 * @param instance instance node.
	 * @param isCheckPreCondition True if checking pre-codition.
	 * @param isForward True if forwarding the action.
	 * @param isSchedule True if scheduling the forwarded action.
	 * @param isDoEvents True if executing expected events.
	 * @param isReportError True if reporting error.
	 * @param level log level.
	 * @param session session instance.
	 * @param processor operation execution context.
	 * @return True if action executed scuccessfully.
	 */
	public static boolean perform(Info script, Info actionInstance,
			Info action, Info actionConfig,
			Info instance,
			boolean isCheckPreCondition, boolean isForward, boolean isSchedule, boolean isDoEvents,
			boolean isReportError, int level, Info session, Processor processor,
			InfoModificationLog modificationLog)
	{
		boolean isOk = false;

		if (action != null && processor != null) {
			// Parameters are bound before the pre-condition check and before any adapter runs.
			setParameters(actionInstance, level, processor);
			if (!isCheckPreCondition || checkActionPreCondition(script, action, instance, session, level, processor, modificationLog)) {
				// A false result from the bio adapter is not final; the action then goes through
				// the normal path.
				if ("bioAdapter".equals(action.getValue("_adapter")) &&
						BioAdapter.perform(actionInstance, action, instance, level, processor)) {
					isOk = true;
				}
				else {
					String actionName = getActionName(action, actionInstance);
					if (actionName != null && actionName.startsWith(_REMOTE_EVENT_CHECK_)) {
						// The prefix is stripped before the event is checked remotely. For example
						// "_remoteEventCheck_done" becomes "done".
						isOk = SoapAdapter.remoteCheckEvent(actionInstance, actionConfig, instance, actionName.substring(_REMOTE_EVENT_CHECK_LENGTH), true, level, processor);
					}
					else {
						Info variableTable = processor.getVariableTable();
						Info sourceInstance = processor.getInstanceByVariable(_SOURCE);
						boolean isForwardedAction = isForwardedAction(actionInstance, action, actionConfig, false);
						// Forwarding needs all three conditions: the caller asks for it, the mode
						// config allows it, and the adapter implements it. Otherwise the action
						// runs locally below.
						if (isForward && isForwardedAction && ActionAdapter.isImplemented
								(processor.getRoot(), actionConfig, action, instance, level, processor)) {
							isOk = Forward.perform(script, actionInstance, instance, sourceInstance,
									isSchedule,	isReportError, level, processor, modificationLog);
						}
						else {
							Info prepGroup = action.findLink(_PRE_PROCESS);
							if (prepGroup != null) {
								isOk = Operation.performGroup(script, prepGroup, instance, isReportError, level, session, false,
										false, processor, modificationLog);
							}
							else {
								isOk = true;
							}
							// A failed pre-process group skips expected events, forwarding and
							// evaluation, and it is reported as an action failure below.
							if (isOk) {
								if (!isForwardedAction || isDoEvents) {
									Event.setExpectedEvents(script, action, actionInstance, instance,
											variableTable, sourceInstance, actionConfig, true, true, true, false, session, level, processor, modificationLog);
								}
								// An action that is not configured for forwarding is passed up
								// through the parent session processor when forwarding is
								// requested. Without a parent the local result stands.
								if (!isForwardedAction && isForward) {
									SessionProcessor parentProcessor = (SessionProcessor)(processor.getParent());
									// Forward the action through the parent session processor.
									if (parentProcessor != null) {
										// This runs after setExpectedEvents on purpose, because
										// the wait time is taken from the expected-event group
										// that call fills.
										Forward.setWaitTime(processor.getExpectedEventGroup(false), actionInstance,
												actionConfig, parentProcessor.getConfig(), level, processor);
										isOk = ActionAdapter.forward(script, processor.getRoot(), actionInstance, actionConfig, action,
												instance, session, isReportError, false, level, processor, modificationLog);
									}
								}
								if (isDoEvents) {
									if (!Event.evaluateExpectedEvents(
											script, variableTable, isReportError, level, session, processor, modificationLog) &&
											isReportError) {
										// A failed event evaluation is reported under its own key
										// here and then again as an action failure below.
										processor.reportError("TF_LOG_EXP_EVENT_ERROR",
												ERROR_EXPECTED_EVENT_EVALUATION_FAILED +
												Reporter.compose(instance != null?instance.getLink():null,
														getActionName(action, actionInstance),
														null, null, null), processor.getLevel() + 1, _log);
										isOk = false;
									}
								}
							}
						}
					}
				}
			}
		}
		if (!isOk && isReportError) {
			processor.reportError("TF_LOG_ACTION_ERROR", ERROR_ACTION_EVALUATION_FAILED +
					Reporter.compose(instance != null?instance.getLink():null,
							getActionName(action, actionInstance),
							null, null, null), processor.getLevel() + 1, _log);
		}
		return isOk;
	}

	/**
	 * Check whether the action should be forwarded.
	 * @param action action node.
	 * @param actionConfig action config info node.
	 * @param bPseudo True if it is pseudo forward check.
	 * @return True if forwarded action.
	 */
	public static boolean isForwardedAction(Info actionInstance,
			Info action, Info actionConfig, boolean bPseudo)
	{
		String modeName = bPseudo? "_pseudoForward":"_forward";

		Info mode = getMode(actionInstance, actionConfig);
		if (mode != null) {
			String forward  = mode.getValue(modeName);
			if (forward == null) {
				// The key is _pseudoForward for pseudo checks and _forward otherwise. A mode
				// without the key defers to the action's own value, where only "false" turns
				// forwarding off. Any value other than "false" in the mode, or no mode at all,
				// means forward.
				return !"false".equals(action.getValue(modeName));
			}
			else if ("false".equals(forward)) {
				return false;
			}
		}
		return true;
	}

	/*
	 * (as a variable) ->  "_link", "_link2". // input variable
	 * action instance 
	 *               "_parameter",=>"_link",,"_sourceNewInstance"
	 *               ""=>"/video/V1"              // target variable
	 */
	private static boolean setParameters(Info actionInstance, int level, Processor processor)
	{
		boolean isOk = true;
		Info parameterGroup;
		if (actionInstance != null) {
			// Each parameter's value names an instance in the processor's instance group, and that
			// instance's set is bound to the variable named by the parameter's link. Parameters
			// whose instance is not found are skipped.
			parameterGroup = actionInstance.firstIndexed(_PARAMETER);
			if (parameterGroup != null) {
				Info parameter, instance, instanceGroup;
				int n = parameterGroup.size();
				for (int i = 0; i < n; i++) {
					parameter = parameterGroup.find(i);
					instanceGroup = processor.getInstanceGroup();
					isOk = false;
					if (instanceGroup != null) {
						instance = instanceGroup.findLink(parameter.getValue());
						if (instance != null) {
							ScriptProcessor.setVariable(processor.getVariableTable(), parameter.getLink(),
									Path.getInstanceSet(instance, processor), false, level, processor, null);
							isOk = true;
						}
					}
				}
			}
		}
		// The result is true whatever the parameters resolve to.
		return true;
	}

	/**
	 * Check action pre-condision
	 * @param script script file.
	 * @param action action node.
	 * @param instance instance node.
	 * @param session session instance. if null, create session each time it needs it.
	 * @param level log level.
	 * @param processor operation execution context.
	 * @return True if the pre-condition is passed.
	 */
	public static boolean checkActionPreCondition(Info script,
			Info action, Info instance, Info session, int level, Processor processor,
			InfoModificationLog modificationLog)
	{
		// The body's own pre-condition is checked first, then the _preCondition of its action
		// config. Looking up the config may append a new config entry as a side effect.
		boolean isTrue = checkPreCondition(script, action, instance, session, level, processor, modificationLog);
		if (isTrue) {
			Info actionConfig, condition;
			actionConfig = getActionConfig(action, processor);
			if (actionConfig != null) {
				condition = actionConfig.findLink("_preCondition");
				isTrue = doCheckCondition(script, condition, instance, session, level, processor, modificationLog);
				if (!isTrue) {
					onCheckConditionFail(script, condition, action, instance,
							ERROR_ACTION_CONFIG_PRE_CONDITION_FAILED, false, 0, session, level, processor, modificationLog);
				}
			}
		}

		// A failure also marks the task result unsuccessful.
		if (!isTrue) {
			processor.getTaskResult().isSuccess(false);
		}
		return isTrue;
	}

	/**
	 * Perform post action handling such as post condition checking.
	 * @param script script file.
	 * @param isReportError True if errors are reported. If false, pretend to continue the execution.
	 * @param session session instance.
	 * @param level log level.
	 * @param processor operation execution context.
	 * @return True if the execution is successful.
	 */
	public static boolean actionPostProcess(Info script, boolean isReportError,
			Info session, int level, Processor processor, InfoModificationLog modificationLog)
	{
		Info action, instance, actionConfig, info;
		boolean isTrue = true;
		
		action = processor.getAction();
		instance = processor.getInstance();
		// The repeat count starts at 0 here. A failed config post-condition may still turn into
		// success when it is ignored or repeated.
		isTrue = Action.postProcess(script, action, instance, 0, isReportError, session, level, processor, modificationLog);
		if (isTrue) {
			actionConfig = processor.getActionConfig();
			if (actionConfig != null) {
				info = actionConfig.findLink("_postCondition");
				isTrue = doCheckCondition(script, info, instance, session, level, processor, modificationLog);
				if (!isTrue) {
					isTrue = onCheckConditionFail(script, info, action, instance,
							ERROR_ACTION_CONFIG_POST_CONDITION_FAILED, true, 0, session, level, processor, modificationLog);
				}
			}
		}
		
		// _postPostProcess runs only after everything above has succeeded.
		if (isTrue && action != null) {
			info = action.findLink(_POST_POST_PROCESS);
			if (info != null) {
				isTrue = Operation.performGroup(script, info, instance, isReportError, level,
						processor.getSession(), false, false, processor, null);
			}
		}
		// This runs on failure too, so the action variables never outlive this call.
		processor.initAction(); // clear action variable. 
		return isTrue;
	}

	/**
	 * Check the action pre-condition. And report error if check failed.
	 * @param body body info node including pre-conditon info.
	 * @param instance instance node.
	 * @param session session instance. if null, create session each time it needs it.
	 * @param level log level.
	 * @param processor operation execution context.
	 * @return True if the condition is met or the info has no pre-condition. False if the consition is not met.
	 */
	public static boolean checkPreCondition(Info script,
			Info body, Info instance, Info session, int level, Processor processor,
			InfoModificationLog modificationLog)
	{
		boolean isTrue = true;
		Info condition = null;

		if (body != null) {
			// An unavailable instance fails without a condition check and without the trace re-run
			// done in onCheckConditionFail.
			if (!Info.isAvailable(instance, processor)) {
				isTrue = false;
				processor.reportError("TF_LOG_INST_ERROR",
						"error : " + (instance!=null?instance.getLink():""),
						processor.getLevel() + 1, _log);
			}
			else {
				condition = body.findLink("_preCondition");
				isTrue = doCheckCondition(script, condition, instance, session, level, processor, modificationLog);
				if (!isTrue) {
					onCheckConditionFail(script, condition, body, instance,
							ERROR_PRE_CONDITION_FAILED, false, 0, session, level, processor, modificationLog);
				}
			}
		}
		return isTrue;
	}

	/**
	 * Perform post action. check post condition, repeat the action and set post event.
	 * @param script script file.
	 * @param body body info node including post-conditon info.
	 * @param instance instance node.
	 * @param iRepeat repeat count.
	 * @param isReportError True if errors are reported. If false, pretend to continue the execution.
	 * @param session session instance.
	 * @param level log level.
	 * @param processor operation execution context.
	 * @return True if the condition is met or the info has no post-condition. False if the consition is not met.
	 */
	public static boolean postProcess(Info script, Info body, Info instance, int iRepeat, boolean isReportError,
			Info session, int level, Processor processor,
			InfoModificationLog modificationLog)
	{
		boolean isTrue = true;
		Info condition = null, postGroup;
		boolean isIgnoreFailure;

		if (body != null) {
			postGroup = body.findLink(_POST_PROCESS);
			if (processor.isTraceOn()) {
				processor.reportTrace("TF_LOG_TRACE_POST_PRC", (instance!=null?instance.getLink():null),
					body.getLink(), null, null, (postGroup!=null?postGroup.getLink():null), level, _log);
			}
			if (postGroup != null) {
				isTrue = Operation.performGroup(script, postGroup, instance,
						isReportError, level, processor.getSession(), false, true, processor, null);
			}
			// The post-condition is checked only if the post-process group succeeded. A failed
			// group can still count as success when the body has _repeat "true" and a repeat event
			// is posted.
			if (isTrue) {
				condition = body.findLink("_postCondition");
				if (processor.isTraceOn()) {
					processor.reportTrace("TF_LOG_TRACE_POST_CND", (instance!=null?instance.getLink():null),
						body.getLink(), null, null, (condition!=null?condition.getLink():null), level, _log);
				}
				isTrue = doCheckCondition(script, condition, instance, session, level, processor, modificationLog);
				if (!isTrue) {
					isTrue = onCheckConditionFail(script, condition, body, instance,
							ERROR_POST_CONDITION_FAILED, true, iRepeat, session, level, processor, modificationLog);
				}
			}
			else {
				isIgnoreFailure = isIgnoreFailure(true, processor);
				if (!isIgnoreFailure &&
					"true".equals(body.getValue("_repeat"))) {
					if (Event.postRepeatEvent(script, body, instance, iRepeat, session, level, processor, modificationLog)) {
						isTrue = true;
					}
				}
			}
		}
		if (!isTrue) {
			processor.getTaskResult().isSuccess(false);
		}
		return isTrue;
	}

	/**
	 * Report warning for post condition failure.
	 * @param condition condition node.
	 * @param body body info node including post or pre-conditon info.
	 * @param instance instance node.
	 * @param error error text.
	 * @param isPostCondition if true it is post condition, other wise pre condition.
	 * @param iRepeat repeat count.
	 * @param session session instance.
	 * @param level log level.
	 * @param processor operation execution context.
	 * @return True if the failure is ignored or the action is repeated. False otherwise.
	 */
	public static boolean onCheckConditionFail(Info script, Info condition, Info body, Info instance,
			String error, boolean isPostCondition, int iRepeat, Info session, int level, Processor processor
			,InfoModificationLog modificationLog)
	{
		boolean isIgnoreFailure = isIgnoreFailure(isPostCondition, processor);
		// Only post-conditions may repeat, and only when the failure is not ignored. A posted
		// repeat event counts as success.
		if (!isIgnoreFailure &&  isPostCondition && "true".equals(body.getValue("_repeat"))) {
			if (Event.postRepeatEvent(script, body, instance, iRepeat, session, level, processor, modificationLog)) {
				return true;
			}
		}
		// When tracing is off, the condition is evaluated a second time with tracing on so that
		// the failure is logged. Any effects of the condition therefore happen twice.
		if (processor.isTraceOn() == false) {
			processor.setTraceOn(true);
			doCheckCondition(script, condition, instance, session, level, processor, modificationLog);
			processor.setTraceOn(false);
		}
		if (isIgnoreFailure) {
			return true;
		}
		processor.reportError("TF_LOG_ACTION_COND_ERROR", error + " " + (body!=null?body.getLink():""),
				processor.getLevel() + 1, _log);
		return false;
	}

	/**
	 * Check wether to ignore condition failure or not.
	 * @param isPost true if it is post handling. ignore any condition failure in the client. ignore condition failure in the server if it is with the stub.
	 * @param processor operation execution context.
	 * @return ture if the condition failure should be ignored.
	 */
	private static boolean isIgnoreFailure(boolean isPost, Processor processor)
	{
		// Pre-condition failures are never ignored. Post-condition failures are ignored on the
		// client side and on a server running with the stub.
		if (isPost) {
			if (processor.isInServer() == false) {
				return true;
			}
			else if (processor.isWithStub()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Call the Condition.perform if the condition and instance are not null.
	 * @param condition condition node.
	 * @param instance instance node.
	 * @param session session instance. if null, create session each time it needs it.
	 * @param level log level.
	 * @param processor operation execution context.
	 * @return boolean value. if condition or instance is null, return true.
	 */
	public static boolean doCheckCondition(Info script, Info condition, Info instance, Info session, int level, Processor processor,
			InfoModificationLog modificationLog)
	{
		// A missing condition or instance passes. An instance that is present but not available
		// fails.
		if (condition == null || instance == null) {
			return true;
		}
		else if (Info.isAvailable(instance, processor) == false) {
			return false;
		}
		return Condition.perform(script, condition, instance, instance, session, level, processor, modificationLog);
	}

	/**
	 * Check whether action node is an applicable action for the instance node or not.
	 * @param script script file.
	 * @param instance source isntance.
	 * @param instanceType instance type.
	 * @param action action node is being tested.,
	 * @param session session instance.
	 * @param processor operation execution context.
	 * @param level log level.
	 */
	public static boolean isCandidateAction(Info script, Info instance, Info instanceType,
			Info action, Info session, int level, Processor processor,
			InfoModificationLog modificationLog)
	{
		boolean isTrue = false;
		Info preCondition;

		// Types are compared by identity. An action without a pre-condition is a candidate
		// whenever its type matches.
		if (action != null && instanceType == Info.getType(action)) {
			if (processor.isTraceOn()) {
				processor.reportTrace("TF_LOG_TRACE_CANDIDATE_ACT", null, null,
						CANDIDATE, instance.getLink(), action.getLink(), level, _log);
			}
			preCondition = action.findLink("_preCondition");
			if (preCondition != null) {
				isTrue = Condition.perform(script, preCondition, instance, instance, session, level + 1, processor, modificationLog);
			}
			else {
				isTrue = true;
			}
		}
		return isTrue;
	}

	/**
	 * Return actuion mode values of the mode group.
	 * @param modeGroup mode group info node.
	 * @param instance Affected instance info.
	 */
	public static String[] getActionModeGroup(Info modeGroup, Info instance, int level, Processor processor)
	{
		int n;
		Info mode;
		String[] selectedModes = null;

		if (modeGroup != null) {
			n = modeGroup.xSize();
			for (int i = 0; i < n; i++) {
				mode = modeGroup.xFind(i);
				// Only modes whose _generated is exactly "false" are left out; an absent value
				// counts as selected. The array keeps mode positions, so three modes with the
				// middle one excluded give [a, null, c]. The result is null when nothing is
				// selected.
				if ("false".equals(mode.getValue(Action._GENERATED)) == false) {
					if (selectedModes == null) {
						selectedModes = new String[n];
					}
					selectedModes[i] = mode.getValue(_MODE);
				}
			}
		}
		return selectedModes;
	}

	/**
	 * Get action configuration info for the action node.
	 * @param action action node.
	 * @return Action configuration node.
	 */
	public static Info getActionConfig(Info action, Processor processor)
	{
		SessionProcessor sessionProcessor = null;
		Info config;

		try {
			// A parent that is not a SessionProcessor makes the cast throw. That is swallowed and
			// treated as having no config.
			sessionProcessor = (SessionProcessor)(processor.getParent());
		}
		catch (Exception e) {
		}
		if (sessionProcessor != null) {
			config = sessionProcessor.getConfig();
			return getActionConfig(action, config, sessionProcessor.getActionGroup());
		}
		return null;
	}

	/**
	 * Get action config node. If not yet created in the config group, create action config for the action node.
	 * @param action action node.
	 * @param config config info node. 
	 * @param actionConfigGroup Action config group node.
	 * @return Action configuration node.
	 */
	public static Info getActionConfig(Info action, Info config, Info actionConfigGroup)
	{
		Info actionConfig = null,
			 actionTypeConfig = null,
			 actionDefaultConfig = null,
			 actionReference;
		Info configAction;
		int n;

		if (action == null || actionConfigGroup == null) {
			return actionConfig;
		}
		else {
			n = actionConfigGroup.size();
			for (int i = 0; i < n; i ++) {
				actionConfig = actionConfigGroup.find(i);
				configAction = Info.byReference(actionConfig.firstIndexed(_ACTION));
				if (configAction != null) {
					// An exact match breaks out before actionConfig is cleared, so that entry is
					// returned. Otherwise the last entry whose action is the prefix of this
					// action's link is kept as the type config, and the _ACTION_DEFAULT entry as
					// the fallback.
					if (action == configAction) {
						break;
					}
					if (configAction.getLink().equals
						(Info.getPrefix(action.getLink()))) {
						actionTypeConfig = actionConfig;
					}
					else if (Action._ACTION_DEFAULT.equals(configAction.getLink())) {
						actionDefaultConfig = actionConfig;
					}
				}
				actionConfig = null;  // not found
			}
			// With no exact match a new entry is appended to the group. It is copied from the type
			// config, else from the default one, and then its _action reference is pointed at this
			// action. Later calls therefore find it by identity.
			if (actionConfig == null) {
				actionConfig = actionConfigGroup.append(new Info(), null);
				if (actionTypeConfig != null) {
					actionConfig.copyFrom(actionTypeConfig, null);
				}
				else {
					actionConfig.copyFrom(actionDefaultConfig, null);
				}
				actionReference = actionConfig.firstIndexed(_ACTION);
				if (actionReference != null) {
					actionReference.setResolved(action);
				}
				else {
					actionConfig.appendReference(_ACTION, action, null);
				}
			}
			// _target is added only when absent, so a copied or earlier target is kept.
			if (actionConfig != null && config != null) {
				setActionTarget(actionConfig, action, config);
			}
			return actionConfig;
		}
	}

	/**
	 * Get the mode info node having the named mode from the action config node.
	 * @param modeName mode name.
	 * @param actionConfig action config node.
	 * @return mode info node. null if not found.
	 */
	public static Info getActionConfigMode(String modeName, Info actionConfig)
	{
		Info modeGroup, mode = null;
		int n;

		if (actionConfig != null) {
			modeGroup = actionConfig.firstIndexed(_MODE);
			if (modeGroup != null) {
				// The mode group is either an indexed set, searched in order for the first match,
				// or a single mode node.
				if (modeGroup.isIndexedSet()) {
					n = modeGroup.size();
					for (int i = 0; i < n; i++) {
						mode = modeGroup.find(i);
						if (modeName.equals(mode.getValue(_MODE))) {
							return mode;
						}
					}
				}
				else {
					if (modeName.equals(modeGroup.getValue(_MODE))) {
						return modeGroup;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Set the action target node in the action config node.
	 * @param actionConfig action config node.
	 * @param action action node.
	 * @param config confofiguratioin node.
	 */
	private static void setActionTarget(Info actionConfig, Info action, Info config)
	{
		if (actionConfig.findLink("_target") == null) {
			actionConfig.addReference("_target", config, null);
		}
	}

	/**
	 * Get wait delay time from the mode of the action config node.
	 * @param mode client mode node.
	 * @param delayType delay type.
	 * @param actionConfig action configuration node.
	 * @param config configuration node.
	 * @return wait delay time in milliseconds.
	 */
	public static long getDelay(String modeName, Info mode, String delayType, Info actionConfig, Info config)
	{
		Info delayGroup;
		String delay, delayLen;

		if (actionConfig != null) {
			if (mode == null) {
				if (modeName == null) {
					// Without a mode or a name the "_client" mode is used, as in getMode.
					modeName = "_client";
				}
				mode = getActionConfigMode(modeName, actionConfig);
			}
			if (mode != null) {
				delayLen = mode.getValue(delayType);
				if (delayLen != null && config != null) {
					delayGroup = config.findLink("_delay");
					if (delayGroup != null) {
						delay = delayGroup.getValue(delayLen);
						// The delay value is first looked up as a key in the config's _delay table
						// and otherwise parsed as milliseconds. For example "slow" with
						// _delay.slow = "2000" gives 2000, and "1500" with no such entry gives
						// 1500. Without a _delay group the result is 0, and a non-numeric value
						// throws NumberFormatException.
						return delay!=null?Long.parseLong(delay):Long.parseLong(delayLen);
					}
				}
			}
		}
		return 0;
	}

	/**
	 * Calculate initial wait time and repeat delay and repeat count and set it to mode node.
	 * @param level log level.
	 * @param processor operation execution context.
	 */
	public static void initializeDelays(int level, SessionProcessor processor)
	{
		Info actionConfig, actionGroup, mode, modeGroup, config;
		int nActions, nModes;
		long waitTime = 0;
		long repeatDelay = 0;
		String repDelayStr;
		int nRep;

		actionGroup = processor.getActionGroup();
		config = processor.getConfig();
		nActions = actionGroup!=null?actionGroup.size():0;
		for (int i = 0; i < nActions; i ++) {
			actionConfig = actionGroup.find(i);
			modeGroup = actionConfig.findLink(_MODE);
			nModes = modeGroup!=null?modeGroup.xSize():0;
			for (int j = 0; j < nModes; j++) { // _mode
				mode = modeGroup.xFind(j);
				if (mode != null) {
					repDelayStr = mode.getValue("_repeatDelay");
					// The default poll delay is 100 ms. A wait of 0 or less from _responseDelay
					// falls back to the processor's wait time.
					repeatDelay = repDelayStr!=null?Long.parseLong(repDelayStr):
						100;

					waitTime = Action.getDelay(null, mode,
							"_responseDelay", actionConfig, config);
					if (waitTime <= 0) {
						waitTime = processor.getWaitTime();
					}
					// The computed wait is stored so that getWaitTime can restore it on every
					// reset.
					mode.replaceValue("_origWaitTime", String.valueOf(waitTime), null);
					// The count is how many polls of length repeatDelay fit in the wait, raised to
					// at least 5 with the delay shrunk to match. With a 300 ms wait and the
					// default 100 ms delay, 3 becomes 5 polls of 60 ms; with 10000 ms it stays 100
					// polls of 100 ms. A _repeatDelay of "0" makes this division throw.
					nRep = (int)(waitTime / repeatDelay);
					if (nRep < 5) {
						nRep = 5;  // minimum repeat count
						repeatDelay = waitTime / nRep;
					}
					mode.replaceValue("_repeatDelay", String.valueOf(repeatDelay), null);
					// Here _repeat is written back as a poll count, unlike the "true" flag read
					// from an action body's _repeat.
					mode.replaceValue("_repeat", String.valueOf(nRep), null);
				}
			}
		}
	}

	/**
	 * Get wait time from the mode node.
	 * @param mode mode info node.
	 * @param origWaitTime original wait time in milliseconds.
	 * @param bReset if true, reset the wait time.
	 */
	/*
	 * originalWaitTime(calculated) <------ origWaitTime(from parameter) 
	 *          |
	 *          V
	 *      mode.waitTime
	 */
	public static long getWaitTime(Info mode, long origWaitTime, boolean bReset)
	{
		String origWaitTimeStr, waitTimeStr;
		long waitTime = 0;

		if (mode != null) {
			// A positive origWaitTime overrides the _origWaitTime stored by initializeDelays.
			// _waitTime is overwritten only on reset or when it is still absent, so otherwise the
			// remaining wait left by delayedRepeat is returned.
			origWaitTimeStr = origWaitTime >0?String.valueOf(origWaitTime):
				mode.getValue("_origWaitTime");
			waitTimeStr = mode.getValue("_waitTime");
			if (origWaitTimeStr != null &&
				(bReset || waitTimeStr == null)) {
				mode.replaceValue("_waitTime", origWaitTimeStr, null);
				waitTimeStr = origWaitTimeStr;
			}
			if (waitTimeStr != null) {
				waitTime = Long.parseLong(waitTimeStr);
			}
		}
		return waitTime;
	}

	/**
	 * Get mode node for the action instance.
	 * @param actionInstance action instance node.
	 * @param actionConfig action config node.
	 * @return mode node.
	 */
	public static Info getMode(Info actionInstance, Info actionConfig)
	{
		String modeName = null;
		if (actionConfig != null) {
			if (actionInstance != null) {
				// The action instance's _mode chooses the mode, with "_client" as the default.
				// Without a config there is no mode.
				modeName = actionInstance.getValue(_MODE);
			}
			if (modeName == null) {
				modeName = "_client";
			}
			return Action.getActionConfigMode(modeName, actionConfig);
		}
		return null;
	}

	/**
	 * Delay and control repeat count.
	 * @param bDelay True if it is executed in delay action.
	 * @param i repeat count.
	 * @param actionInstance action instance node.
	 * @param actionConfig action config node.
	 * @param origWaitTime origina wait time. if 0, use original value.
	 * @param level log level.
	 * @param processor operation execution context.
	 * @return true if repeat the action.
	 */
	public static boolean delayedRepeat(
			boolean bDelay, int i, Info actionInstance, Info actionConfig, long origWaitTime,
			int level, Processor processor)
	{
		SessionProcessor sessionProcessor = (SessionProcessor)(processor.getParent());
		Info config = sessionProcessor!=null?sessionProcessor.getConfig():null;
		Info mode = null;
		String repeatDelay = null, nRepeat = null;
		long nRep = 0, repDelay = 0, waitTime = 0;

		if (processor.isTraceOn()) {
			processor.reportTrace("TF_LOG_TRACE_REPEAT_STRT",
				(actionInstance!=null?getActionInstanceName(actionInstance, false):null),
				(actionConfig!=null?actionConfig.getLink():null),
				new Boolean(bDelay).toString(), null,
				Integer.toString(i), level + 2, _log);
		}

		if (actionConfig != null || (i == 0 && !bDelay)) {
			mode = (actionConfig != null?Action.getMode(actionInstance, actionConfig):null);
			if (mode != null || (i == 0 && !bDelay)) {
				// The first attempt always goes ahead. It resets _waitTime to the original, so
				// each new repeat cycle starts with the full wait. Without a config this is the
				// only case that returns true, and only outside delay mode.
				if (i == 0) {
					if (mode != null) {
						Action.getWaitTime(mode, origWaitTime, true);
						if (processor.isTraceOn()) {
							processor.reportTrace("TF_LOG_TRACE_REPEAT_ZERO",
								(actionInstance!=null?getActionInstanceName(actionInstance, false):null),
								(actionConfig!=null?actionConfig.getLink():null),
								mode.getLink() +
									" " + Long.toString(Action.getWaitTime(mode, origWaitTime, false)),
								mode.getValue("_repeat"),
								mode.getValue("_repeatDelay"),
								level + 2, _log);
						}
					}
					return true;
				}
				repeatDelay = mode.getValue("_repeatDelay");
				nRepeat = mode.getValue("_repeat");
				if (nRepeat != null) {
					nRep = Integer.parseInt(nRepeat);
				}
				// Later attempts wait only in delay mode, only while i is below the _repeat count,
				// and only when a _repeatDelay exists. Each one sleeps and then takes the delay
				// off the remaining _waitTime. With 300 and 60 the remaining time goes 240, 180,
				// 120, 60, and it stops once it is no longer above the delay.
				if (bDelay &&
					repeatDelay != null && i < nRep) {
					repDelay = Long.parseLong(repeatDelay);
					try {
						// An interruption just ends the sleep early, and the delay is still
						// deducted from the remaining wait.
						Thread.sleep(repDelay);
					} catch (Exception e) {
					}
					waitTime = Action.getWaitTime(mode, origWaitTime, false);
					if (waitTime > repDelay) {
						waitTime -= repDelay;
						mode.replaceValue("_waitTime", String.valueOf(waitTime), null);
						if (processor.isTraceOn()) {
							processor.reportTrace("TF_LOG_TRACE_REPEAT_CONT",
							(actionInstance!=null?getActionInstanceName(actionInstance, false):null),
							(actionConfig!=null?actionConfig.getLink():null), (mode!=null?mode.getLink():null) +
								" " + Long.toString(waitTime), nRepeat, repeatDelay, level + 2, _log);
						}
						return true;
					}
				}
			}
		}
		processor.report("TF_LOG_REPEAT_END",
				Reporter.compose((actionInstance!=null?getActionInstanceName(actionInstance, false):null),
						(actionConfig!=null?actionConfig.getLink():null),
						(mode!=null?mode.getLink():null) +
							" " + Long.toString(waitTime), nRepeat, repeatDelay),
				level + 2, _log);
		return false;
	}

	//------------------- framework dependent method --------------------

	/**
	 * Get alternate action name for frameeork dependent action node.
	 * @param action action node.
	 * @param level log level.
	 * @param processor operation execution context.
	 * @return alterante action name. null for default action.
	 */
	public static String getAlternateActionName(Info action, int level, Processor processor)
	{
		// Only actions whose link starts with "_ui" can have an alternate name; null means the
		// default action.
		if (action.getLink().startsWith("_ui")) {
			return UIAdapter.getAlternateActionName(action, level, processor);
		}
		return null;
	}

	/**
	 * Get action name. If the action is instance dependent, it extracts from action instance node, otherwise return th action name.
	 * @param action Action info node.
	 * @param actionInstance action instance node that may be instance dependent action.
	 * @return action name.
	 */
	public static String getActionName(Info action, Info actionInstance)
	{
		String name = null;
		if (actionInstance != null) {  // instance dependent action
			// The instance's unqualified name wins over the action node's link.
			name = getActionInstanceName(actionInstance, false);
		}
		if (name != null) {
			return name;
		}
		return action.getLink();
	}

	/**
	 * Retrieve action name from action instance node.
	 * @param actionInstance action instance node.
	 * @param bQualified True to keep the full path of the name.
	 * @return action name.
	 */
	public static String getActionInstanceName(Info actionInstance, boolean bQualified)
	{
		// The _action value is used first, then the node's own value. Unless bQualified is set, it
		// is reduced with Info.pathEnd.
		String name = actionInstance.getValue(_ACTION);
		if (name == null) {
			name = actionInstance.getValue();
		}
		// assume value type action name.
		if (name != null &&
			bQualified == false) {
			name = Info.pathEnd(name);
		}
		return name;
	}

	/**
	 * Translate the subtype action to the instance's local name.
	 * @param instance instance node.
	 * @param actionName subtype action name.
	 * @param processor operation execution context.
	 * @return translated action name.
	 */
	public static String getSubtypeActionName(Info instance, String actionName, Processor processor)
	{
		if (actionName != null) {
			String subtypeName = Info.getSubtype(instance, processor);
			if (subtypeName != null) {
				// The subtype is prefixed directly, with no separator added.
				actionName = subtypeName + actionName;
			}
		}
		return actionName;
	}
}
