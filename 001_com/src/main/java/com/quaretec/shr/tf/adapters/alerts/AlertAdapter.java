/*
 * Schedules alert subscriptions for a processor. forward accepts only the _scheduleAlertDelay
 * action and passes it to scheduleAlertDelay. That method reads the subscription's timing
 * attributes and works out a trigger time and a tolerance range. It stores both on the
 * subscription as _triggerTime and _triggerTimeRange, then blocks the calling thread for the
 * computed delay. setAlertTime later reads those two stored values back from a parent
 * alertSubscription to write an expected time window onto a result instance, so it only finds data
 * after scheduling has stored a trigger time.
 */
package com.quaretec.shr.tf.adapters.alerts;

import com.quaretec.shr.tf.adapters.bio.BioHelper;
import com.quaretec.shr.tf.model.Info;
import com.quaretec.shr.tf.model.InfoModificationLog;
import com.quaretec.shr.tf.process.Processor;
import com.quaretec.shr.tf.process.operation.Value;
import com.quaretec.shr.tf.util.Reporter;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class AlertAdapter {


	 /**
	  * Shared logger handle, passed to Reporter-based tracing by this class and by subclasses in
	  * the same package tree.
	  */
	 protected static Object _log = Reporter.getLog(AlertAdapter.class);
	
	 public static final String _ALERT_BIO_INSTANCE = "_alertBioInstance";
	 public static final String _SCHEDULE_ALERT_DELAY="_scheduleAlertDelay";
	 public static final String ALERT_SUBSCRIPTION="alertSubscription";
	 public static final String _TRIGGER_TIME="_triggerTime";
	 public static final String _TRIGGER_TIME_RANGE="_triggerTimeRange"; 
	 
	
	/**
	 * Returns true only when the action's link is _scheduleAlertDelay and scheduling ran. Any
	 * exception is printed and turned into false, so callers can treat false as "not handled
	 * here".
	 */
	public static boolean forward(Info script, Info actionInstance, Info action, Info parameters,
			Info input, Info hints, Info runningAction, int maxViewportItems,
			Processor processor, InfoModificationLog modificationLog) {

		//params = action name
		String actionName;
		// Null guards come first because action.getLink() and processor tracing below would
		// otherwise fail.
		if ((actionInstance == null) || (action == null) ||  (processor == null)) {
			return false;
		}
		
		actionName = action.getLink();

		try {		
			if (!_SCHEDULE_ALERT_DELAY.equals(actionName)) {
				return false;
			}		
			return scheduleAlertDelay(actionInstance, parameters, input, maxViewportItems, processor);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}





	/**
	 * The level argument receives forward's maxViewportItems and is passed on as the viewport
	 * limit to every attribute lookup. The method always returns true once reached, even when
	 * input is not an alert subscription; in that case it only traces and skips the sleep.
	 */
	private static boolean scheduleAlertDelay(Info actionInstance, Info parameters,
			Info input, int level, Processor processor) {

		// range and delay stay 0, and triggerTime stays null, unless input is an
		// alertSubscription; the delay > 0 check below then skips sleeping.
		int range = 0;
		int delay =0;
		Calendar triggerTime = null;
		Calendar.getInstance();
		//input = alert subscription

		if (input != null) {
			Info type = Info.getType(input);

			if (type != null && ALERT_SUBSCRIPTION.equals(type.getLink())) {
				String sched = Info.getInstanceAttributeValue("timeChoice", false, input, level, processor);
				// Only the "This long after detected" choice produces an offset; any other choice
				// leaves delay at 0 and triggerTime null.
				if ((sched != null) && "This long after detected".equals(sched)) {
					String offsetValue = Info.getInstanceAttributeValue("timeOffset", false, input, level, processor);
					String offsetType = Info.getInstanceAttributeValue("timeOffsetType", false, input, level, processor);
					// The offset is converted to milliseconds, e.g. timeOffset "5" with
					// timeOffsetType "Minutes" gives 300000.
					delay = getDelay(offsetValue, offsetType);

					String when = Info.getInstanceAttributeValue("timeCondition", false, input, level, processor);
					if (when != null) {

						if ("related to a specific field".equals(when)) {

							// In the field-related case the trigger time is read from a
							// Calendar-valued attribute of the alert's bio instance, named by
							// appBioTimeAttr, and then shifted by the offset.
							Info alertBioInstance = Info.getInstance(null, null, _ALERT_BIO_INSTANCE, null, null, 0, 1, 1, level, processor);
							String appDisplayAttr  = Info.getInstanceAttributeValue("appBioTimeAttr", false, input, level, processor);
							if (appDisplayAttr != null) {
								triggerTime = (Calendar)BioHelper.getBioAttributeValue(alertBioInstance, appDisplayAttr, level, processor);
							}
							String beforeAfter = Info.getInstanceAttributeValue("when", false, input, level, processor);
							if (triggerTime != null) {
								// Only the exact value "Before" moves the time earlier; a null or
								// any other value of "when" moves it later.
								if ((beforeAfter != null) && "Before".equals(beforeAfter)) {
									triggerTime.add(Calendar.MILLISECOND, (-1 * delay)); //set the time for interrupt
								} else {
									triggerTime.add(Calendar.MILLISECOND, delay); //set the time for interrupt
								}
							}
						} 
						else if ("specific date and time".equals(when)) {
							String dateScheduledValue = Info.getInstanceAttributeValue("dateScheduled", false, input, level, processor);
							if (dateScheduledValue != null) {
								triggerTime = Calendar.getInstance();
								triggerTime.setTime(new Date(Value.getDateTime(dateScheduledValue, level, processor)));
							}
						}
						else { //"immediately i.e. upon confirmation"
							// Any other timeCondition value, such as immediate on confirmation,
							// triggers the offset's length after now.
							triggerTime = new GregorianCalendar(); //set the current time
							triggerTime.add(Calendar.MILLISECOND, delay);
						}
						// 30000 ms is the tolerance on either side of the trigger time that
						// setAlertTime later uses for the expected window.
						range = 30000;
					}
				}
				//default range = 30 sec 
				if (range == 0) {
					// Covers subscriptions with no matching choice or a null timeCondition, so a
					// range is always recorded.
					range = 30000;
				}
				if (triggerTime != null) {
					// additionalDelay is applied through Value.incrementDateTime after the main
					// offset, so it shifts the stored trigger time and the sleep alike.
					String additionalDelay = Info.getInstanceAttributeValue("additionalDelay", false, input, level, processor);
					if (additionalDelay != null) {
						Value.incrementDateTime(triggerTime, additionalDelay);
					}
					// Stored as epoch milliseconds in string form, which setAlertTime parses back
					// with Long.parseLong.
					input.replaceValue(_TRIGGER_TIME, String.valueOf(triggerTime.getTime().getTime()), null);
					input.replaceValue(_TRIGGER_TIME_RANGE, String.valueOf(range), null);
                    // Adds the milliseconds from now until the trigger time, truncated to int, so
                    // the sleep lasts at least until the trigger moment.
                    delay = (int)(delay + (triggerTime.getTime().getTime() - Calendar.getInstance().getTime().getTime()));
				}
                // The range is added on top, so the thread wakes only after the late edge of the
                // tolerance window.
                delay = delay + range;
			}
		}
		if (processor.isTraceOn()) {
			processor.reportTrace("TF_SCHD_ALERT_DELAY", "Trigger time = " + Value.formatDateTime(triggerTime, null) +", range = "+range+", delay = "+delay, level, processor);
		}
		// A zero or negative delay, for example a trigger time already in the past, means no
		// sleep.
		if (delay > 0) {
			try {
				Thread.sleep(delay); //delay in milliseconds
			} catch (InterruptedException e) {
				// just wake up.  who cares who did it.
			}
		}
		return true; //processed
	}

	/**
	 * Returns 0 for a null offset. A non-numeric offset parses to 0, an unrecognised unit also
	 * yields 0, and a null unit defaults to seconds.
	 */
	private static int getDelay(String offsetValue, String offsetType) {
		int delay = 0;
		if (offsetValue != null) {
			int value = 0;
			try {
			  value = Integer.parseInt(offsetValue);
			} catch (NumberFormatException nfe) {
			}
			
			if (offsetType == null) {
				offsetType = "Seconds";	
			}
			if ("Seconds".equals(offsetType)) {
				delay = value * 1000;
			} else if ("Minutes".equals(offsetType)) {
				delay = value * 60000;
			} else if ("Hours".equals(offsetType)) {
				delay = value * 3600000;
			} else if ("Days".equals(offsetType)) {
				delay = value * 86400000;
			}
		}
		return delay;
	}


	/**
	 * Acts only for the _uiActionResponse_Feedback action instance. It copies the trigger time
	 * minus and plus the range into _expectedTimeLow and _expectedTimeHigh, e.g. trigger 1000000
	 * with range 30000 gives 970000 and 1030000.
	 */
	public static void setAlertTime(Info resultInstance, String uiActionInstance,
			int maxViewportItems, Processor processor, InfoModificationLog modificationLog) {
		
		
	    if ("_uiActionResponse_Feedback".equals(uiActionInstance)) {
			Info input = Info.getParentInstance(maxViewportItems, processor); //uiActionResponse
			if (input != null) {
				Info type = Info.getType(input);
				if (type != null && "alertSubscription".equals(type.getLink())) {
					
					String startTimeStr = input.getValue(_TRIGGER_TIME);
					String range = input.getValue(_TRIGGER_TIME_RANGE);
					// Both values must be present; they exist only after scheduleAlertDelay has
					// set a trigger time on this subscription.
					if (startTimeStr != null && range != null) {
						long startTime = Long.parseLong(startTimeStr);
						int interval = Integer.parseInt(range);					
                        resultInstance.replaceValue("_expectedTimeLow", String.valueOf(startTime - interval), modificationLog);
                        resultInstance.replaceValue("_expectedTimeHigh", String.valueOf(startTime + interval), modificationLog);
					}
				}
			}
		}
	}

	 
}
