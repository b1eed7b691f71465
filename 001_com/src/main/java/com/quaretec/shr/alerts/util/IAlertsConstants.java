/*
 * Shared names of alert-related bio types and their attributes, used to find and set values on
 * those bios by name.
 */
package com.quaretec.shr.alerts.util;

public interface IAlertsConstants {
  /**
   * Subscription bio type, with its application name, subscription type lookup, filter expression
   * and user data attributes below it.
   */
  public final static String BIO_SUBSCRIPTION = "e_alert_subscription";
  public final static String ATTR_APPLICATION_NAME = "application_name";
  public final static String ATTR_SUBSCRIPTION_TYPE = "subscription_type_lkp";
  public final static String ATTR_FILTER_IBR_EXPRESSION = "filter_ibr_expression";
  public final static String ATTR_USER_DATA_ID = "user_data_id";
  /**
   * Alert event metadata bio type, with its event id, application bio name and trigger expression
   * id attributes.
   */
  public final static String BIO_ALERT_EVENT  = "meta_alert_event";
  public final static String ATTR_ALERT_EVENT_ID = "alert_event_id";
  public final static String ATTR_APP_BIO_NAME = "app_bio_name";
  public final static String ATTR_TRIGGER_IBR_EXPR_ID = "trigger_ibr_expr_id";
  /**
   * Same strings as the private alert time constants in AlertsTimeUtil, so both name the same bio
   * type and attributes.
   */
  public final static String BIO_ALERT_TIME = "e_alert_time";
  public final static String ATTR_TIME_OFFSET = "time_offset";
  public final static String ATTR_ALERT_TIME_TYPE = "alert_time_type_lkp";
  public final static String ATTR_TIME_OBSOLETE_FLAG = "obsolete_flag";
  /**
   * Expression and extension instance metadata bio types, each followed by its attribute names.
   */
  public final static String BIO_DBL_EXPRESSION = "meta_dbl_expression";
  public final static String ATTR_DBL_EXPRESSION_ID = "dbl_expression_id";
  public final static String BIO_EXTENSION_INSTANCE = "meta_extension_instance";
  public final static String ATTR_OBJECT_ID = "object_id";
  public final static String ATTR_EXTENSION_ID = "extension_id";
  public final static String SCREEN_SLOT = "screen_slot";
}
