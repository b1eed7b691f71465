package com.quaretec.shr.alerts.extensions.service;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.extensions.Categories;
import com.quaretec.shr.extensions.ExtensionBaseclass;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

/**
 *  <b>Description :</b><br>
 *  Extension base class for the alert service category (39).
 *  Events of this category are dispatched to the overridable methods of this class;
 *  an extension of this category should derive from it.
 */
public class AlertServiceExtensionBase extends ExtensionBaseclass
{

  private static ILoggerCategory _log = LoggerFactory.getInstance(AlertServiceExtensionBase.class);
  /**
   * Category constants
   */
  public static final int CAT_ALERT_SERVICE_EVENTS = 39;

  /**
   * Event code: after alert event processing
   */
  public static final int CODE_AFTER_ALERT_EVENT_PROCESSING_EVENT = 0;

  /**
   * Event code: before each subscription is processed
   */

  public static final int CODE_BEFORE_EACH_SUBSCRIPTION_PROCESSING_EVENT = 1;

  /**
   * Event code: before action execution
   */

  public static final int CODE_BEFORE_ACTION_EXECUTION_EVENT = 2;

  /**
   * Event code: after action execution
   */

  public static final int CODE_AFTER_ACTION_EXECUTION_EVENT = 3;

  /**
   * The names of the event codes, indexed by event code
   */
  public static final String EVENT_CODE_STRINGS[] =
  { "AfterAlertEventProcessingEvent", "BeforeEachSubscriptionProcessingEvent", "BeforeActionExecutionEvent", "AfterActionExecutionEvent" };

  /**
   * Proxies events to the extension methods. Events of another category, or with an
   * unknown code, are logged as a warning and passed on to the super class.
   */
  public int fireEvent(int category, int code, Object[] args) throws EpiException
  {

    int ret = 0;

    // Only codes 0 to 3 are dispatched. Any other code in this category falls through to the
    // warning below.
    if (category == CAT_ALERT_SERVICE_EVENTS)
    {
      // All three args are cast before the code is looked at. Every event of this category must
      // therefore carry the subscription bio, the application bio and the service context at
      // indices 0, 1 and 2. afterAlertEventProcessing is not given the subscription bio.
      Bio subscriptionBio = (Bio) args[0];
      Bio applicationBio = (Bio) args[1];
      EpnyServiceContext serviceContext = (EpnyServiceContext) args[2];
      if (code == CODE_AFTER_ALERT_EVENT_PROCESSING_EVENT)
      {
        return afterAlertEventProcessing(applicationBio, serviceContext);
      }
      else if (code == CODE_BEFORE_EACH_SUBSCRIPTION_PROCESSING_EVENT)
      {
        return beforeEachSubscriptionProcessing(subscriptionBio, applicationBio, serviceContext);
      }
      else if (code == CODE_BEFORE_ACTION_EXECUTION_EVENT)
      {
        return beforeActionExecution(subscriptionBio, applicationBio, serviceContext);
      }
      else if (code == CODE_AFTER_ACTION_EXECUTION_EVENT)
      {
        return afterActionExecution(subscriptionBio, applicationBio, serviceContext);
      }
    }

    // This is reached for another category, or for an unknown code in this category. The event
    // name is looked up by code in EVENT_CODE_STRINGS, so that array's order must match the CODE_
    // constants.
    _logger.warn("LOG_WRONG_EXT_CATEGORY", "The extension {0} attached to the event {1} did not execute since it belongs to a different category: {2} than the one the event belongs to: {3}. Make sure that your extension extends the correct base class as well since this determines the extension's category in runtime.",
      0L, new String[] { this.toDebugString(), (code >= 0 && code < EVENT_CODE_STRINGS.length) ? EVENT_CODE_STRINGS[code] : String.valueOf(code), Categories.NAMES[CAT_ALERT_SERVICE_EVENTS], Categories.NAMES[category] });
    // After the warning, the super class still gets the event, and its result is returned.
    ret = super.fireEvent(category, code, args);
    
    return ret;
  }

  /**
   * The default handlers do nothing and return 0. A subclass overrides only the events it needs.
   */
  protected int afterAlertEventProcessing(Bio applicationBio, EpnyServiceContext serviceContext) throws EpiException
  {
    return 0;
  }

  protected int beforeEachSubscriptionProcessing(Bio subscriptionBio, Bio applicationBio, EpnyServiceContext serviceContext) throws EpiException
  {
    return 0;
  }

  protected int beforeActionExecution(Bio subscriptionBio, Bio applicationBio, EpnyServiceContext serviceContext) throws EpiException
  {
    return 0;
  }

  protected int afterActionExecution(Bio subscriptionBio, Bio applicationBio, EpnyServiceContext serviceContext) throws EpiException
  {
    return 0;
  }

}
