/*
 * Matches alert definitions stored beside a changed instance against that change, and schedules
 * the expected events their actions should produce. scheduleVerification skips the alert's own
 * bookkeeping types and needs a session action group. selectAlertEvents then walks the sibling
 * meta alert events and checks trigger type, alert type and attached condition. It descends
 * through subscriptions, recursively, to their action log entries and the configured actions that
 * apply to them. Each subscription's time settings give a delay, and only a non-negative delay
 * lets its actions be scheduled. The int next, threaded through every call and returned, is the
 * index in the processor's expected event group from which events are still unposted.
 */
package com.quaretec.shr.tf.testHelpers;

import com.quaretec.shr.tf.adapters.bio.IBRadapter;
import com.quaretec.shr.tf.model.Info;
import com.quaretec.shr.tf.model.InfoModificationLog;
import com.quaretec.shr.tf.process.Processor;
import com.quaretec.shr.tf.process.SessionProcessor;
import com.quaretec.shr.tf.process.operation.Action;
import com.quaretec.shr.tf.process.operation.Condition;
import com.quaretec.shr.tf.process.operation.Event;
import com.quaretec.shr.tf.util.Reporter;

import java.util.Calendar;

public class Alert
{
	
	
	/**
	 * Logger handle passed to every reportTrace call in this class.
	 */
	protected static Object _log = Reporter.getLog(Alert.class);
	

	/**
	 * Name of the variable that setAlertVariable replaces in the processor's variable table after
	 * each posted event.
	 */
	public static final String _ALERT = "_alert";

	public static final String ABSOLUTE_TIME = "absoluteTime";
	public static final String ACTION_ATTRIBUTE = "action_attribute";
	public static final String ALERT_ACTION_LOG = "alertActionLog";
	public static final String AFTER_INSERT = "after_insert";
	public static final String AFTER_UPDATE = "after_update";
	public static final String ALERT_SUBSCRIPTION = "alertSubscription";
	public static final String ALERT_TYPE_ID = "alertTypeId";
	public static final String APP_BIO_NAME = "appBioName";
	public static final String ATTACH_TO_SUBSCRIPTION = "attachToSubscription";
	public static final String CHANGE_BIO_ATTRIBUTE_ACTION = "changeBioAttributeAction";
	public static final String DAYS = "days";
	public static final String DETACH_FROM_SUBSCRIPTION = "detachFromSubscription";
	public static final String EMAIL_NOTIFICATION_ACTION = "EmailNotificationAction";
	public static final String HOURS = "hours";
	public static final String LOGIN_NOTIFICATION_ACTION = "LoginNotificationAction";
	public static final String META_ALERT_EVENT = "metaAlertEvent";
	public static final String MINUTES = "minutes";
	public static final String NO_ATTACHED = "no attached";
	public static final String POPUP_NOTIFICATION_ACTION = "action_PopupNotificationAction";
	/**
	 * Path from an action instance to its push message reference; it gives the target of a popup
	 * notification action.
	 */
	public static final String PUSH_MESSAGE_RELATIONSHIP = "_relationship.alertPushMessages";
	public static final String PUSH_MESSAGE_DELIVERED = "pushMessage_delivered";
	public static final String SECONDS = "seconds";
	public static final String TIME_OFFSET = "timeOffset";
	public static final String TIME_PERCENT = "timePercent";
	/**
	 * TIME_TYPE values read by getDelay; only absolute and relative time can give a usable delay,
	 * while offset and percent always yield -1.
	 */
	public static final String TIME_TYPE = "timeType";
	public static final String TIME_TYPE_ABSOLUTE = "absolute_time";
	public static final String TIME_TYPE_OFFSET = "time_offset";
	public static final String TIME_TYPE_PERCENT = "time_percent";
	public static final String TIME_TYPE_RELATIVE = "relative_time";
	public static final String TIME_OFFSET_TYPE = "timeOffsetType";
	

	public static void scheduleVerification
		(Info triggerInstance,
		 String alertType,
		 String triggerType,
		 int contextId,
		 Processor processor)
	{
		if (triggerInstance != null)
		{
			Info type = Info.getType(triggerInstance);
			if (type != null)
			{
				String typeName = type.getLink();
				// Changes to alert events, subscriptions or action logs themselves never start
				// alert matching.
				if (!(META_ALERT_EVENT.equals(typeName)) &&
					!(ALERT_SUBSCRIPTION.equals(typeName)) &&
					!(ALERT_ACTION_LOG.equals(typeName)))
				{
					// The parent must be a SessionProcessor or the cast throws ClassCastException;
					// its action group lists the configured actions tested in
					// processCandidateActions.
					SessionProcessor parent = (SessionProcessor)processor.getParent();
					if (parent != null)
					{
						Info actionGroup = parent.getActionGroup();
						if (actionGroup != null)
							selectAlertEvents(triggerInstance, alertType, triggerType,
								actionGroup, contextId, processor);
					}
				}
			}
		}
	}

	public static void selectAlertEvents
		(Info triggerInstance,
		 String alertType,
		 String triggerType,
		 Info actionGroup,
		 int contextId,
		 Processor processor)
	{
		// Alert events are looked up among the trigger instance's siblings, so an instance without
		// a parent group has no alerts.
		Info instanceGroup = triggerInstance.getParent();
		if (instanceGroup != null)
		{
			// next starts at 0 and is carried across every matched alert event, so an expected
			// event posted earlier in this pass is not posted again.
			int n = instanceGroup.size(); int next = 0;
			for (int i = 0; i < n; i++)
			{
				Info instance = instanceGroup.find(i);
				Info type = Info.getType(instance);
				if (type != null)
				{
					String typeName = type.getLink();
					if (META_ALERT_EVENT.equals(typeName))
					{						
						// Only alert events with an extension are evaluated; the others are only
						// traced.
						if (instance.getExtension() != null)
                        {
							boolean isTrue = true;
							
							// A null triggerType or alertType skips that check. Example:
							// triggerType "order" passes only if appBioName names, by
							// implementation name, a type whose link is "order".
							if (triggerType != null)
							{
								String alertValue = Info.getInstanceAttributeValue(APP_BIO_NAME, false,
									instance, contextId, processor);
								Info alertTriggerType =
									Info.getTypeByImplName(alertValue, contextId, processor);
								if (alertTriggerType != null &&
									triggerType.equals(alertTriggerType.getLink()))
									isTrue = true; else isTrue = false;
								
								// Each check result is traced, whether it passed or not.
								reportAlertCheck(instance, APP_BIO_NAME, alertValue, triggerType,
									isTrue, contextId, processor);
							}
							if (isTrue && alertType != null)
							{
								String alertValue = Info.getInstanceAttributeValue(ALERT_TYPE_ID,
									false, instance, contextId, processor);									
								if (alertType.equals(alertValue))
									isTrue = true; else isTrue = false;								
								reportAlertCheck(instance, ALERT_TYPE_ID, alertValue, alertType,
									isTrue, contextId, processor);
							}
							if (isTrue)
							{
								isTrue = checkCondition
									(null, instance, triggerInstance, null, contextId, processor, null);
							}
							if (isTrue)
								next = selectSubscriptions(triggerInstance, instance, isTrue, actionGroup,
									next, contextId, processor);
						}
						else if (processor.isTraceOn())
						{
							processor.reportTrace("TF_LOG_TRACE_ALERT_NO_ATCH", instance.getLink(), null,
								NO_ATTACHED, null, null, contextId, _log);
						}
					}
				}
			}
		}
	}
	
	public static void reportAlertCheck
		(Info instance,
		 String attributeName,
		 String attributeValue,
		 String value,
		 boolean isTrue,
		 int contextId,
		 Processor processor)
	{
		if (processor.isTraceOn())
		{
			// The trace reads like "alertTypeId.X != Y", with the comparison sign taken from
			// isTrue.
			processor.reportTrace("TF_LOG_TRACE_ALERT_CHECK",
				(instance != null ? instance.getLink() : null),
				new StringBuffer().append(attributeName).append("." ).append(attributeValue).toString(),
				(isTrue ? "=" : "!="), null, value, contextId, _log);
		}
	}
	
	public static int selectSubscriptions
		(Info triggerInstance,
		 Info parentInstance,
		 boolean isParentTrue,
		 Info actionGroup,
		 int next,
		 int contextId,
		 Processor processor)
	{
		Info relationshipGroup = parentInstance.findLink("_relationship");
		if (relationshipGroup != null)
		{
			int n = relationshipGroup.size();
			for (int i = 0; i < n; i++)
			{
				Info relationship = relationshipGroup.find(i);
				// Relationship links are matched by suffix, so any prefix before alertSubscription
				// is accepted.
				if (relationship.getLink().endsWith(ALERT_SUBSCRIPTION))
				{
					int m = relationship.xSize();
					for (int j = 0; j < m; j++)
					{
						Info subscription = Info.byReference(relationship.xFind(j));												
						if (subscription != null &&
							subscription.getExtension() != null)
                        {
							// A subscription is processed only if its parent passed and its own
							// condition holds.
							boolean isTrue = isParentTrue;
							if (isTrue)
							{
								isTrue = checkCondition(null, subscription, triggerInstance, null,
									contextId, processor, null);
							}
							if (isTrue)
							{
								// Nested subscriptions are handled before this subscription's own
								// actions, so their events are posted first.
								next = selectSubscriptions(triggerInstance, subscription, isTrue, actionGroup,
									next, contextId, processor);// nested subscriptions
								// The delay is computed per subscription, and a negative one
								// suppresses its actions in processActions.
								next = processActions(triggerInstance, subscription, getDelay
									(subscription, contextId, processor), isTrue, actionGroup, next, contextId,
									processor);
							}
                        }
                        else if (subscription != null && processor.isTraceOn())
                        {
							processor.reportTrace("TF_LOG_TRACE_SBSCR_NO_ATCH", subscription.getLink(),
								null, NO_ATTACHED, null, null, contextId, _log);
                        }
					}
					
					// Only the first relationship ending in alertSubscription is searched.
					break;
				}
			}
			
		}
		
		return next;
	}

	public static int processActions
		(Info triggerInstance,
		 Info parentInstance,
		 long delay,
		 boolean isTrue,
		 Info actionGroup,
		 int next,
		 int contextId,
		 Processor processor)
	{
		// A negative delay can come from a missing time value, a past absolute time, a
		// non-positive relative offset, or the offset and percent types.
		if (delay >= 0)
        {
			Info relationshipGroup = parentInstance.findLink("_relationship");
			if (relationshipGroup != null)
			{
				int n = relationshipGroup.size();
				for (int i = 0; i < n; i++)
				{
					Info relationship = relationshipGroup.find(i);
					// Unlike selectSubscriptions, every relationship ending in alertActionLog is
					// visited, not only the first.
					if (relationship.getLink().endsWith(ALERT_ACTION_LOG))
					{
						int m = relationship.xSize();
						for (int j = 0; j < m; j++)
						{
							next = processCandidateActions(triggerInstance,
								Info.byReference(relationship.xFind(j)), delay, isTrue, actionGroup, next,
								contextId, processor);
						}
					}
				}
				
			}
        }

		return next;
	}

	public static int processCandidateActions
		(Info triggerInstance,
		 Info actionInstance,
		 long delay,
		 boolean isTrue,
		 Info actionGroup,
		 int next,
		 int contextId,
		 Processor processor)
	{
		int n = actionGroup.size();
		for (int i = 0; i < n; i++)
		{
			Info actionConfig = actionGroup.find(i);
			// Each config names its action through its first indexed _action reference; configs
			// without one are skipped.
			Info action = Info.byReference(actionConfig.firstIndexed("_action"));
			if (action != null)
			{
				String actionName = action.getLink();
				// Subscription attach and detach actions are never scheduled here.
				if (!(ATTACH_TO_SUBSCRIPTION.equals(actionName)) &&
					!(DETACH_FROM_SUBSCRIPTION.equals(actionName)))
				{
					if (Action.isCandidateAction(null, actionInstance, Info.getType(actionInstance),
						action, null, contextId, processor, null))
					{
						next = scheduleActionVerification(triggerInstance, action,
							actionInstance, delay, isTrue, actionGroup, next, contextId, processor);
					}
				}
			}
		}
		
		return next;
	}

	public static int scheduleActionVerification
		(Info triggerInstance,
		 Info action,
		 Info actionInstance,
		 long delay,
		 boolean isTrue,
		 Info actionGroup,
		 int next,
		 int contextId,
		 Processor processor)
	{		
		if (action != null)
		{			
			Info targetInstance = null;
			String link = action.getLink();
			
			// Changing a bio attribute targets the trigger instance, and a popup targets the
			// referenced push message; any other action has no target and is only traced.
			if (CHANGE_BIO_ATTRIBUTE_ACTION.equals(link))
			{
				targetInstance = triggerInstance;
			}
			else if (POPUP_NOTIFICATION_ACTION.equals(link))
			{
				targetInstance = Info.byReference
					(actionInstance.find(PUSH_MESSAGE_RELATIONSHIP));
			}			
			if (processor.isTraceOn())
			{
				processor.reportTrace("TF_LOG_TRACE_ALERT_ACT_EVENT",
					(targetInstance != null ? targetInstance.getLink() : null), link, null, null,
					null, contextId, _log);
			}
			if (targetInstance != null)
			{
				// setExpectedEvents fills the processor's expected event group, and the loop posts
				// only entries from index next up. Example: with next 2 and 5 entries, entries 2,
				// 3 and 4 are posted and 5 is returned.
				Event.setExpectedEvents(null, action, actionInstance, targetInstance, actionInstance,
					processor.getVariableTable(), null, false, false, false, false, null, contextId, processor, null);
				Info expectedEventGroup = processor.getExpectedEventGroup(false);
				if (expectedEventGroup != null)
				{
					int n = expectedEventGroup.xSize();
					for (int i = next; i < n; i++)
					{
						Info expectedEvent = expectedEventGroup.xFind(i);
						Info data = new Info();
						data.resetLink(expectedEvent.getLink());
						
						// The data Info carries the values the expected event is to be checked
						// against, keyed by the event's link.
						if (CHANGE_BIO_ATTRIBUTE_ACTION.equals(expectedEvent.getLink()))
						{
							if (isTrue)
							{
								Info bioData = Info.
									getInstanceAttribute(actionInstance, ACTION_ATTRIBUTE);
								if (bioData != null)
								{
									// The action attribute is resolved before byReference, so the
									// data key is the referenced attribute's link, not the action
									// attribute itself.
									bioData.tryResolve("_data");
									Info attribute = Info.byReference(bioData);
									Info value = Info.getInstanceAttribute(actionInstance, "value");
									if (attribute != null && value != null)
										data.add(attribute.getLink(), new Info(value.getValue()),
											null);
								}
							}
						}
						else if (POPUP_NOTIFICATION_ACTION.equals(expectedEvent.getLink()))
						{
							// Popup events carry the delivery flag as the string "true" or
							// "false".
							data.add(PUSH_MESSAGE_DELIVERED, new Info(isTrue ? "true" : "false"),
								null);
						}

						// The event is posted with the subscription's delay, and its label starts
						// with "metaAlertEvent ".
						Event.postExpectedEvent(null, action, expectedEvent, processor.getVariableTable(),
							actionInstance, data, delay, false, 0, null, contextId, new StringBuffer
							(META_ALERT_EVENT).append(" "), processor, null);
							
						// _waitTime on the group is overwritten with the latest delay after each
						// post.
						expectedEventGroup.replaceValue("_waitTime",
							Long.toString(delay), null);

						setAlertVariable(processor);
						
						try
						{
							// Pauses 100 ms after each post; an interruption or other exception is
							// ignored.
							Thread.sleep(100);
						}
						catch (Exception x)
						{
						}
					}
					
					// Recording n makes later calls in this pass start after the events just
					// posted.
					next = n;
				}
			}
		}
		
		return next;
	}
		
	private static boolean checkCondition
		(Info script,
		 Info instance,
		 Info triggerInstance,
		 Info session,
		 int contextId,
		 Processor processor,
		 InfoModificationLog modificationLog)
	{
		// Only instances for which getIBRid returns a value can fail here; no id or no condition
		// counts as passed. The trigger instance fills both instance arguments of
		// Condition.perform.
		if (IBRadapter.getIBRid(instance, false, contextId, processor) != null)
		{
			Info condition = IBRadapter.getCondition(instance);
			if (condition != null &&
				!Condition.perform(script, condition, triggerInstance, triggerInstance, session,
			  		contextId, processor, modificationLog))
			  	return false;
		}
		
		return true;
	}

	/**
	 * Returns the delay in milliseconds for the subscription's time type, or -1 if none applies.
	 */
	private static long getDelay
		(Info subscription,
		 int contextId,
		 Processor processor)
	{
		// The delay stays 0, meaning immediate, when the time type is null or unrecognized.
		long delay = 0;
		
		String timeType = Info.getAttributeValue(subscription, TIME_TYPE, contextId, processor);
		
		if (TIME_TYPE_ABSOLUTE.equals(timeType))
		{
			String value = Info.getAttributeValue(subscription, ABSOLUTE_TIME, contextId, processor);
			// A missing absoluteTime disables the subscription.
			if (value == null)
				delay = -1;
			else
			{
				Calendar currentTime = Calendar.getInstance();
				Calendar targetTime = processor.getAbsoluteTime(value, null, contextId);
				// This is negative once the target time has passed. Example: target 10:00:30 and
				// now 10:00:00 give 30000 ms.
				delay = targetTime.getTime().getTime() - currentTime.getTime().getTime();
				if (processor.isTraceOn())
				{
					processor.reportTrace("TF_LOG_TRACE_ABS_DELAY", null,
						processor.getTime(targetTime), "-", null, new StringBuffer
						(processor.getTime(currentTime)).append(" = ").append(Long.toString(delay)).toString(),
						contextId, _log);
				}
			}
		}
		else if (TIME_TYPE_RELATIVE.equals(timeType))
		{
			String value = Info.getAttributeValue(subscription, TIME_OFFSET, contextId, processor);
			if (value == null)
				delay = -1;
			else
			{
				// Example: offset "5" with unit minutes gives 5 * 60000 = 300000 ms. A non-numeric
				// offset makes Long.parseLong throw NumberFormatException.
				long t = Long.parseLong(value) * getUnitMultiplier
					(Info.getAttributeValue(subscription, TIME_OFFSET_TYPE, contextId, processor));
				// A zero or negative product, including a positive offset with an unknown unit,
				// disables the subscription.
				if (t > 0)
					delay = t;
				else
					delay = -1;
			}
		}
		else if (TIME_TYPE_OFFSET.equals(timeType))
		{	
			delay = -1;
		}
		else if (TIME_TYPE_PERCENT.equals(timeType))
		{	
			delay = -1;
		}
		
		return delay;
	}

	private static long getUnitMultiplier
		(String unit)
	{
		// A null or unrecognized unit returns -1, which turns a positive offset negative.
		if (unit != null)
		{
			if (SECONDS.equals(unit))
				return 1000;
			else if (MINUTES.equals(unit))
				return 1000 * 60;
			else if (HOURS.equals(unit))
				return 1000 * 60 * 60;
			else if (DAYS.equals(unit))
				return 1000 * 60 * 60 * 24;
		}
		
		return -1;
	}

	public static void setAlertVariable
		(Processor processor)
	{
		Info variableTable = processor.getVariableTable();
		// Replaces any earlier _alert value with a fresh one holding one reference to an empty
		// Info, once per posted event.
		Info variable = variableTable.replace(_ALERT, new Info(), null);
		variable.appendReference(new Info(), null);
	}

}
