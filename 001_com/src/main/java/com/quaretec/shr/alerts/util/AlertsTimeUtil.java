/*
 * Schedules an alert for an application bio and registers it with the clustered job scheduler,
 * which raises an event on the alerts topic when the alert fires. The schedule method loads the
 * alert time definition and any existing subscriber event for the subscription and bio pair, and
 * stops if isAlreadyScheduled says nothing has changed. Otherwise getAlertDelay computes the
 * firing time from one of four time types, and the result goes to createSubscrEvent either as a
 * one-time delay or wrapped in a RecurringTime. createSubscrEvent replaces any previous job and
 * records the new trigger id in an e_alert_subscr_event bio, saving through the caller's unit of
 * work. The time calculations share getOffsetUnit, which turns a looked-up unit name into a
 * Calendar field.
 */
package com.quaretec.shr.alerts.util;

import com.quaretec.shr.aef.element.Event;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.HelperBio;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.jobscheduler.JobScheduler;
import com.quaretec.shr.jobscheduler.beans.ScheduleGroup;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.Calendar;
import java.util.HashMap;

import org.quartz.SchedulerException;

/**
 * Utility implementation for getting alert time values
 */
public class AlertsTimeUtil {
  
  protected static ILoggerCategory _log = LoggerFactory.getInstance(AlertsTimeUtil.class);
  
  private final static String AEF_TOPIC_NAME = "AlertsSchedulerTopic";

  /**
   * Lookup domain names passed to AlertsDataUtil.getValueFromLookupID to turn stored lookup ids
   * into unit and time-type names.
   */
  private final static String AD_ALERT_UNITS_TYPE = "alert_time_units_type_ad";
  private final static String AD_ALERT_TIME_TYPE = "alert_time_type_ad";

  private final static String ATTR_PERIOD_VALUE_TYPE = "period_value_type_lkp";
  private final static String ATTR_DATE_SCHEDULED = "date_scheduled";
  private final static String ATTR_TIME_OFFSET_TYPE = "time_offset_type_lkp";
  private final static String ATTR_TIME_PERCENT = "time_percent";
  private final static String ATTR_APP_BIO_OFFSET_ATTR = "app_bio_offset_attr";
  private final static String ATTR_TIME_OFFSET = "time_offset";
  private final static String ATTR_APP_BIO_TIME_ATTR = "app_bio_time_attr";
  private final static String ATTR_ALERT_SUBSCR_EVENT_ID = "e_alert_subscr_event_id";
  private final static String ATTR_APP_BIOREF = "app_bio_ref";
  private final static String ATTR_ALERT_SUBSCRIPTION_ID = "e_alert_subscription_id";
  private final static String ATTR_DATE_EXPIRED = "date_expired";
  private final static String ATTR_PERIOD_VALUE = "period_value";
  private final static String ATTR_ALERT_RECUR_TIME_ID = "e_alert_recur_time_id";
  private final static String ATTR_ABSOLUTE_TIME = "absolute_time";
  /**
   * The four values from absolute_time to bio_time_offset are alert time type names compared
   * against the looked-up type, not attribute names.
   */
  private final static String ATTR_RELATIVE_TIME = "relative_time";
  private final static String ATTR_BIO_TIME_PERCENT = "bio_time_percent";
  private final static String ATTR_SCHEDULED_TIME = "scheduled_time";
  private final static String ATTR_SCHEDULER_ITEM_ID = "scheduler_item_id";
  private final static String ATTR_BIO_TIME_OFFSET = "bio_time_offset";
  private final static String ATTR_ALERT_TIME_TYPE = "alert_time_type_lkp";

  private final static String BIO_ALERT_TIME = "e_alert_time";
  private final static String BIO_ALERT_RECUR_TIME = "e_alert_recur_time";
  private final static String BIO_ALERT_SUBSCR_EVENT = "e_alert_subscr_event";

  /**
   * Business units are accepted as unit names but map to the same Calendar fields as the plain
   * units.
   */
  private final static String VALUE_BUSINESS_DAYS = "business_days";
  private final static String VALUE_BUSINESS_HOURS = "business_hours";
  private final static String VALUE_BUSINESS_MINUTES = "business_minutes";
  private final static String VALUE_BUSINESS_SECONDS = "business_seconds";

  /**
   * Public entry point; the definition, existing event and delay are all resolved before anything
   * is scheduled, so an unknown type or missing attribute only logs an error and schedules
   * nothing.
   */
  public static void schedule(UnitOfWork uow, String subscription, String alert_time_id, Bio appBio) throws EpiException
  {
    Bio bioAlertTime = getAlertTimeDefn(uow, alert_time_id);
    Bio alertSubscriberEventBio = getAnyScheduledItem(uow, subscription, appBio.getBioRef());
    if (isAlreadyScheduled(uow, appBio, bioAlertTime, alertSubscriberEventBio)) {
      return;
    }
    Calendar delay = getAlertDelay(appBio, bioAlertTime);
    if (delay == null) {
      _log.error("LOG_ALERTSTIMEUTIL_INVALIDDELAY","Cannot calculate delay for the delayed subscription (appBio, subscription)({0},{1})",SuggestedCategory.ALERTS,appBio.getBioRef(),subscription);
      return;
    }
    // A definition with a recur time id is recurring, and the computed delay becomes its start
    // time; otherwise the delay is a single firing time.
    if (isRecurTime(bioAlertTime)) {
      Bio art = getAlertRecurTimeDefn(uow, bioAlertTime.getString(ATTR_ALERT_RECUR_TIME_ID));
      scheduleRecurTime(uow, subscription, appBio.getBioRef(), art, delay, alertSubscriberEventBio);
    }
    else {
      createSubscrEvent(uow, subscription, appBio.getBioRef(), delay, null, alertSubscriberEventBio);
    }
  }

  /**
   * Type names are compared without regard to case, and any type other than the four known ones
   * yields null, which schedule treats as an error.
   */
  private static Calendar getAlertDelay(Bio appBio, Bio bioAlertTime) throws EpiDataException, EpiException
  {
    String alertTimeType = getAlertTimeType(bioAlertTime);
    if (alertTimeType.equalsIgnoreCase(ATTR_BIO_TIME_OFFSET))
    {
      return getOffsetTime(bioAlertTime, appBio);
    }
    else if (alertTimeType.equalsIgnoreCase(ATTR_BIO_TIME_PERCENT))
    {
      return getOffsetPercent(bioAlertTime, appBio);
    }
    else if (alertTimeType.equalsIgnoreCase(ATTR_RELATIVE_TIME))
    {
      return getRelativeTime(bioAlertTime, appBio);
    }
    else if (alertTimeType.equalsIgnoreCase(ATTR_ABSOLUTE_TIME))
    {
      return getAbsoluteTime(bioAlertTime, appBio);
    }
    return null;
  }

  private static String getAlertTimeType(Bio bioAlertTime) throws EpiDataException
  {
    return AlertsDataUtil.getValueFromLookupID(AD_ALERT_TIME_TYPE, bioAlertTime.getString(ATTR_ALERT_TIME_TYPE));
  }

  /**
   * For the bio_time_offset type the time is recomputed and compared with the scheduled_time of
   * the existing scheduler item, so a changed bio time causes a reschedule. For any other type an
   * existing subscriber event counts as already scheduled, and no existing event means not
   * scheduled.
   */
  private static boolean isAlreadyScheduled(UnitOfWork uow, Bio appBio, Bio bioAlertTime, Bio alertSubscriberEventBio) throws EpiDataException, EpiException
  {
    if (alertSubscriberEventBio != null) {
      String alertTimeType = getAlertTimeType(bioAlertTime);
      if (alertTimeType.equalsIgnoreCase(ATTR_BIO_TIME_OFFSET))
      {
        Calendar newDelay = getOffsetTime(bioAlertTime, appBio);
        String alreadyScheduledId = (String) alertSubscriberEventBio.get(ATTR_SCHEDULER_ITEM_ID);
        Bio schedulerItemBio = getScheduledSchedulerItem(uow, alreadyScheduledId);
        Calendar currentDelay = (Calendar) schedulerItemBio.get(ATTR_SCHEDULED_TIME);
        return newDelay != null && newDelay.equals(currentDelay);
      }
      else
      {
        return true;
      }
    }
    return false;
  }

  /**
   * Period value, unit and expiry date are each required; the first missing one is logged and
   * nothing is scheduled. The period value is parsed as an Integer, so a non-numeric value throws
   * NumberFormatException.
   */
  private static void scheduleRecurTime(UnitOfWork uow, String subscription, BioRef appBioRef, Bio alertRecurTime, Calendar startTime, Bio alertSubscrEventBio) throws EpiException
  {
    int offsetUnits = 0;
    String offset = alertRecurTime.getString(ATTR_PERIOD_VALUE);
    if (offset == null) {
      _log.error("LOG_ALERTSTIMEUTIL_INVALIDOFFSET","Offset for the delayed recurring subscription is not specified (appBio, subscription)({0},{1})",SuggestedCategory.ALERTS,appBioRef,subscription);
      return;
    }
    offsetUnits = getOffsetUnit(alertRecurTime);
    if (offsetUnits == -1) {
      _log.error("LOG_ALERTSTIMEUTIL_INVALIDOFFSETUNITS","Offset units for the delayed recurring subscription are not specified (appBio, subscription)({0},{1})",SuggestedCategory.ALERTS,appBioRef,subscription);
      return;
    }
    Calendar exp = (Calendar) alertRecurTime.get(ATTR_DATE_EXPIRED);
    if (exp == null) {
      _log.error("LOG_ALERTSTIMEUTIL_INVALIDEXPDATE","Expiration date for the delayed recurring subscription is not specified (appBio, subscription)({0},{1})",SuggestedCategory.ALERTS,appBioRef,subscription);
      return;
    }
    RecurringTime recTime = new RecurringTime(startTime, offsetUnits, new Integer(offset), exp);
    createSubscrEvent(uow, subscription, appBioRef, null, recTime, alertSubscrEventBio);
  }

  /**
   * Finds the subscriber event for this subscription and bio; only the first match is returned,
   * and null when there is none.
   */
  private static Bio getAnyScheduledItem(UnitOfWork uow, String subscription, BioRef appBioRef) throws EpiException
  {
    Bio retV = null;
    HelperBio hbio = uow.createHelperBio(BIO_ALERT_SUBSCR_EVENT);
    hbio.set(ATTR_ALERT_SUBSCRIPTION_ID, subscription);
    hbio.set(ATTR_APP_BIOREF, appBioRef);
    BioCollection coll = uow.findByQuery(hbio.getQuery());
    if ((coll != null) && (coll.size() > 0)) {
      retV = coll.elementAt(0);
    }
    return retV;
  }

  /**
   * Reads the scheduler's record for a scheduling id so its stored scheduled_time can be compared;
   * null when no record matches.
   */
  private static Bio getScheduledSchedulerItem(UnitOfWork uow, String schedulerItemId) throws EpiException
  {
    Bio retV = null;
    HelperBio hbio = uow.createHelperBio("scheduler_scheduling_info");
    hbio.set("scheduling_id", schedulerItemId);
    BioCollection coll = uow.findByQuery(hbio.getQuery());
    if ((coll != null) && (coll.size() > 0)) {
      retV = coll.elementAt(0);
    }
    return retV;
  }

  /**
   * Returns the first matching recur time definition or null; a null id becomes the text "null" in
   * the query through String.valueOf.
   */
  private static Bio getAlertRecurTimeDefn(UnitOfWork uow, String alert_recur_time_id) throws EpiException
  {
    Bio retV = null;
    // quotes in the id are doubled so it stays inside the string literal
    Query q = new Query(BIO_ALERT_RECUR_TIME, BIO_ALERT_RECUR_TIME + "." + ATTR_ALERT_RECUR_TIME_ID + " = '" + String.valueOf(alert_recur_time_id).replace("'", "''") + "'", null);
    BioCollection coll = uow.findByQuery(q);
    if ((coll != null) && (coll.size() > 0)) {
      retV = coll.elementAt(0);
    }
    return retV;
  }

  /**
   * Returns the first matching alert time definition or null; a null id becomes the text "null" in
   * the query through String.valueOf.
   */
  private static Bio getAlertTimeDefn(UnitOfWork uow, String alert_time_id) throws EpiException
  {
    Bio retV = null;
    // quotes in the id are doubled so it stays inside the string literal
    Query q = new Query(BIO_ALERT_TIME, BIO_ALERT_TIME + ".e_alert_time_id = '" + String.valueOf(alert_time_id).replace("'", "''") + "'", null);
    BioCollection coll = uow.findByQuery(q);
    if ((coll != null) && (coll.size() > 0)) {
      retV = coll.elementAt(0);
    }
    return retV;
  }

  /**
   * Exactly one of delay or recTime is expected; with both null the call only logs. The event
   * carries the new subscriber event id, subscription and bio reference so the raised event can be
   * matched back to this record.
   */
  private static void createSubscrEvent(UnitOfWork uow, String subscription, BioRef appBioRef, Calendar delay, RecurringTime recTime, Bio alertSubscrEventBio) throws EpiException
  {
    if ((delay == null) && (recTime == null)) {
      _log.error("LOG_ALERTSTIMEUTIL_CREATESUBSCREVENT_INVALIDPARS","Invalid parameters (delay, recTime)({0},{1})",SuggestedCategory.ALERTS,delay,recTime);
      return;
    }
    // The id is generated before scheduling so the event property and the stored bio carry the
    // same value.
    String alertSubscrEventId = GUID.getRandomGuidAsStringForInsert();
    Event e = new Event();
    e.setEventProperty("ALERTS_SUBSCR_EVENT_ID", alertSubscrEventId);
    e.setEventProperty("ALERTS_SUBSCRIPTION_ID", subscription);
    e.setEventProperty("ALERTS_APPLICATION_BIOREF", appBioRef.getBioRefString());
    EpnyServiceManager mgr = EpnyServiceManagerServer.getInstance();
    JobScheduler jss = (JobScheduler)mgr.getClusteredService("JobSchedulerService");
    try
    {
      // The previous job is unscheduled and its bio deleted first so that a rescheduled alert does
      // not leave the old trigger in place.
      if (alertSubscrEventBio != null) {
        jss.unscheduleJob(new GUID((String) alertSubscrEventBio.get(ATTR_SCHEDULER_ITEM_ID)), ScheduleGroup.ALERTS);
        alertSubscrEventBio.delete();           
      }
      GUID returnedTriggerID = null;
      HashMap jobMap = new HashMap();
      jobMap.put("event", e);
      jobMap.put("destinationName", AEF_TOPIC_NAME);
      // A null delay here means recTime is non-null, because of the check at the top.
      if (delay == null)
      {
        returnedTriggerID = recTime.scheduleJob(com.quaretec.shr.jobscheduler.beans.RaiseEventJob.class,
                                                jobMap,
                                                jss);
      }
      else
      {
        returnedTriggerID = jss.scheduleOneTimeNonDurableJob(new GUID(),
                                                "One-time alert subscription",
                                                ScheduleGroup.ALERTS,
                                                com.quaretec.shr.jobscheduler.beans.RaiseEventJob.class,
                                                jobMap,
                                                ScheduleGroup.ALERTS,
                                                delay.getTime(),
                                                true);
      }
      // When the scheduler returns no trigger id, no new subscriber event record is created.
      if (returnedTriggerID == null) {
        return;
      }
      Bio bio = uow.createBio(BIO_ALERT_SUBSCR_EVENT);
      bio.set(ATTR_ALERT_SUBSCR_EVENT_ID, alertSubscrEventId);
      bio.set(ATTR_ALERT_SUBSCRIPTION_ID, subscription);
      bio.set(ATTR_SCHEDULER_ITEM_ID, returnedTriggerID.toString());
      bio.set(ATTR_APP_BIOREF, appBioRef);
      uow.save();
    }
    catch (SchedulerException boo) {
      throw new EpiException("EXP_ALERTSTIMEUTIL_SCHEDULEREXP","Job scheduler threw an exception (subscription, bioRef)({0},{1})", SuggestedCategory.ALERTS,boo,new Object[]{subscription,appBioRef.getBioRefString()});
    }
    finally {
      // The scheduler's cleanup runs on every exit path, including the early return and the
      // exception.
      if (jss != null) {
        jss.cleanup();
      }
    }
  }

  /**
   * Firing time is the bio's time attribute shifted by the offset. For example, 10:00 with offset
   * -2 in hours gives 08:00. When time_offset is empty, the application bio's value of the
   * attribute that the alert time's app_bio_offset_attr names is used as the number.
   */
  private static Calendar getOffsetTime(Bio alertTime, Bio appBio) throws EpiException
  {
    Calendar retV;

    retV = null;

    String attr = alertTime.getString(ATTR_APP_BIO_TIME_ATTR);
    String offset = alertTime.getString(ATTR_TIME_OFFSET);
    int offsetUnits = getOffsetUnit(alertTime);

    // A missing time attribute name or an unknown unit yields null. A missing offset on the bio,
    // or a missing time value, also gives null.
    if (attr != null && offsetUnits != -1) {
      if (offset == null) {
        String offsetAttr = alertTime.getString(ATTR_APP_BIO_OFFSET_ATTR);
        offset = offsetAttr != null ? appBio.getString(offsetAttr) : null;
      }
      Calendar bioTime = (Calendar) appBio.get(attr);
      if (offset != null && bioTime != null) {
        retV = (Calendar) bioTime.clone();
        // The bio's Calendar is cloned so the application bio's own value is not changed by add; a
        // non-numeric offset throws NumberFormatException.
        retV.add(offsetUnits, new Integer(offset).intValue());
      }
      return retV;
    }
    return null;
  }

  /**
   * The named attribute holds a duration, and a percentage of it is added to the current time
   * rather than to a bio time. Example: duration 90, time_percent 50, unit minutes gives now plus
   * 45 minutes; integer division truncates, so 33 percent of 10 gives 3.
   */
  private static Calendar getOffsetPercent(Bio alertTime, Bio appBio) throws EpiException
  {
    String attr = alertTime.getString(ATTR_APP_BIO_TIME_ATTR);
    String offset = alertTime.getString(ATTR_TIME_PERCENT);
    int offsetUnits = getOffsetUnit(alertTime);
    
    if (attr != null && offset != null && offsetUnits != -1) {

      Integer offsetInt = new Integer(offset);
      if (offsetInt == null)
      {
        return null;
      }

      Integer duration = getDurationValue(appBio, attr);
      if (duration == null)
      {
        return null;
      }
      int delayDuration = (duration.intValue() * offsetInt.intValue()) / 100;
      Calendar retV = Calendar.getInstance();
      retV.add(offsetUnits, delayDuration);
      return retV;
    }
    return null;
  }

  /**
   * Accepts an Integer or a numeric String; any other type gives null, and a String such as "3.5"
   * throws NumberFormatException.
   */
  private static Integer getDurationValue(Bio appBio, String attr) throws EpiDataException, NumberFormatException
  {
    Integer retV = null;
    Object durationObject = appBio.get(attr);
    if (durationObject == null)
    {
      return null;
    }
    String classTypeName = durationObject.getClass().getName();
    if (classTypeName.equals("java.lang.Integer"))
    {
      retV = (Integer)appBio.get(attr);
    }
    else if (classTypeName.equals("java.lang.String"))
    {
      retV = new Integer((String) appBio.get(attr));
    }
    return retV;
  }

  /**
   * Counts the offset from the current time, for example offset 2 in days gives two days from now;
   * a missing offset or unknown unit gives null.
   */
  private static Calendar getRelativeTime(Bio alertTime, Bio appBio) throws EpiException
  {
    String offset = alertTime.getString(ATTR_TIME_OFFSET);
    int offsetUnits = getOffsetUnit(alertTime);

    if (offset != null && offsetUnits != -1)
    {
      Calendar retV = Calendar.getInstance();
      retV.add(offsetUnits, new Integer(offset).intValue());
      return retV;
    }
    return null;
  } 

  /**
   * Uses date_scheduled as stored, which is null when it is unset.
   */
  private static Calendar getAbsoluteTime(Bio alertTime, Bio appBio) throws EpiException
  {
    return (Calendar)alertTime.get(ATTR_DATE_SCHEDULED);
  }

  private static boolean isRecurTime(Bio alertTime) throws EpiException
  {
    return (alertTime.getString(ATTR_ALERT_RECUR_TIME_ID) != null);
  }

  /**
   * Returns a Calendar field constant for use with Calendar.add, or -1 when the unit is missing or
   * unrecognized. Days map to DAY_OF_WEEK, which GregorianCalendar.add treats as a count of days.
   */
  private static int getOffsetUnit(Bio alertTime) throws EpiException
  {
    int retV = -1;

    String offsetType = getOffsetType(alertTime);

    if (offsetType != null)
    {
      if (offsetType.equalsIgnoreCase("seconds") || 
          offsetType.equalsIgnoreCase(VALUE_BUSINESS_SECONDS))
      {
        retV = Calendar.SECOND;
      }
      else if (offsetType.equalsIgnoreCase("minutes") ||
          offsetType.equalsIgnoreCase(VALUE_BUSINESS_MINUTES))
      {
        retV = Calendar.MINUTE;
      }
      else if (offsetType.equalsIgnoreCase("hours") ||
          offsetType.equalsIgnoreCase(VALUE_BUSINESS_HOURS))
      {
        retV = Calendar.HOUR;
      }
      else if (offsetType.equalsIgnoreCase("days") || 
          offsetType.equalsIgnoreCase(VALUE_BUSINESS_DAYS))
      {
        retV = Calendar.DAY_OF_WEEK;
      }
    }

    return retV;
  }

  private static String getOffsetType(Bio alertTime) throws EpiDataException
  {
    String offsetTypeAttrName;

    // Alert time bios keep their unit in time_offset_type_lkp; any other bio type, such as a recur
    // time definition, uses period_value_type_lkp.
    offsetTypeAttrName = alertTime.getActualTypeName().equalsIgnoreCase(BIO_ALERT_TIME) ? ATTR_TIME_OFFSET_TYPE : ATTR_PERIOD_VALUE_TYPE;

    return AlertsDataUtil.getValueFromLookupID(AD_ALERT_UNITS_TYPE, alertTime.getString(offsetTypeAttrName));
  }

}
