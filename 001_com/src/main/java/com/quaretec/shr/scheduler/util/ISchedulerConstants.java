/*
 * Names the scheduler's storage bios, their record sets, attributes and links, and defines integer
 * codes for scheduling types and event types.
 */
package com.quaretec.shr.scheduler.util;

public interface ISchedulerConstants
{
   // Event Bio
   public static final String EVENT_BIO_NAME = "scheduler_event";
   /**
    * For all four bios here, the record-set name is the same string as the bio name.
    */
   public static final String EVENT_BIO_RS_NAME = "scheduler_event";
   public static final String EVENT_ATTR_ID = "event_id";
   public static final String EVENT_ATTR_DEST_NAME = "destination_name";
   public static final String EVENT_ATTR_EVENT_DATA = "event_data";
   
   // Scheduling Info Bio
   public static final String SCHEDULING_INFO_BIO_NAME = "scheduler_scheduling_info";
   public static final String SCHEDULING_INFO_BIO_RS_NAME = "scheduler_scheduling_info";
   public static final String SCHEDULING_INFO_ATTR_ID = "scheduling_id";
   public static final String SCHEDULING_INFO_ATTR_IS_READ = "is_read";
   public static final String SCHEDULING_INFO_ATTR_SCHEDULED_TIME = "scheduled_time";
   
   // Recurring Time Bio
   public static final String RECURRING_TIME_BIO_NAME = "scheduler_recurring_time";
   public static final String RECURRING_TIME_BIO_RS_NAME = "scheduler_recurring_time";
   /**
    * The recurring time bio has the most attributes: its id, last occurrence, ending time,
    * repeating field and period, business calendar id, retrieval flag and time zone.
    */
   public static final String RECURRING_TIME_ATTR_ID = "recurring_time_id";
   public static final String RECURRING_TIME_ATTR_LAST_OCCURRING_TIME = "last_occurring_time";
   public static final String RECURRING_TIME_ATTR_ENDING_TIME = "ending_time";
   public static final String RECURRING_TIME_ATTR_REPEATING_FIELD = "repeating_field";
   public static final String RECURRING_TIME_ATTR_REPEATING_PERIOD = "repeating_period";
   public static final String RECURRING_TIME_ATTR_BUSINESS_CALENDAR_ID = "business_calendar_id";
   public static final String RECURRING_TIME_ATTR_HAS_BEEN_RETRIEVED = "has_been_retrieved";
   public static final String RECURRING_TIME_ATTR_TIME_ZONE = "time_zone";

   // Recurring Condition Bio
   public static final String RECURRING_CONDITION_BIO_NAME = "scheduler_recurring_condition";
   public static final String RECURRING_CONDITION_BIO_RS_NAME = "scheduler_recurring_condition";
   public static final String RECURRING_CONDITION_ATTR_ID = "condition_id";
   /**
    * A recurring condition pairs a time field id with a value for that field.
    */
   public static final String RECURRING_CONDITION_ATTR_TIME_FIELD_ID = "time_field_id";
   public static final String RECURRING_CONDITION_ATTR_TIME_FIELD_VALUE = "time_field_value";
   
   // Link Names
   public static final String EVENT_BIO_LINK_NAME = "event_link";
   public static final String RECURRING_TIME_BIO_LINK_NAME = "recurring_time_link";
   public static final String RECURRING_CONDITION_BIO_LINK_NAME = "recurring_condition_link";
   
   /**
    * The scheduling type codes 0 and 1 do not overlap the event type codes 10 and 11.
    */
   public static final int SCHEDULING_TYPE_BASIC = 0;
   public static final int SCHEDULING_TYPE_RECURRING = 1;

   public static final int EVENT_TYPE_PUBLISH = 10;
   public static final int EVENT_TYPE_PTP = 11;
}
