/*
 * Logs push events, scripts and subscriptions only for calls whose execution value passes the
 * inherited match, configured with the fully qualified username as its value and an ignore-case
 * string-equality condition. Each overload builds its detail segments through PushLogUtil, which
 * returns null instead of throwing, and passes them to the inherited logger as extra arguments.
 */
package com.quaretec.shr.push.util;

import com.quaretec.shr.aef.element.Event;
import com.quaretec.shr.push.PushSubscription;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.Trace;
import com.quaretec.shr.util.logging.TraceConditionForGlobalConstant;
import com.quaretec.shr.util.logging.TraceValueFromGlobalConstant;

/**
 * Trace that logs push event and subscription details when the execution value
 * matches the fully qualified username (ignoring case).
 */
public class PushServiceTraceByUsername extends Trace
{

    public PushServiceTraceByUsername()
    {
        super(TraceValueFromGlobalConstant.FULLY_QUALIFIED_USERNAME, TraceConditionForGlobalConstant.STRING_EQUALS_STRING_IGNORE_CASE);
        // getClass() names the logger after the runtime class, so a subclass logs under its own
        // category.
        _logger = LoggerFactory.getInstance(getClass());
    }

    public void info(Object executionValue, String messageKey, String message, long suggestedCategory, Event inEvent)
    {
        // The segment is built only after a match, so calls for other users do no formatting work.
        if (matches(executionValue))
        {
            _logger.info(messageKey, message, suggestedCategory, PushLogUtil.criticalEventParametersToLogSegment(inEvent));
        }
    }

    public void info(Object executionValue, String messageKey, String message, long suggestedCategory, Event inEvent, String inJavascript)
    {
        if (matches(executionValue))
        {
            _logger.info(messageKey, message, suggestedCategory, PushLogUtil.criticalEventParametersToLogSegment(inEvent), PushLogUtil.criticalJavascriptToLogSegment(inJavascript));
        }
    }

    public void info(Object executionValue, String messageKey, String message, long suggestedCategory, PushSubscription inOldSubscription, PushSubscription inNewSubscription)
    {
        if (matches(executionValue))
        {
            // A null old or new subscription gives a null segment, which is passed to the logger
            // as is.
            _logger.info(messageKey, message, suggestedCategory, PushLogUtil.criticalPushSubscriptionFieldsToLogSegment(inOldSubscription, "old"), PushLogUtil.criticalPushSubscriptionFieldsToLogSegment(inNewSubscription, "new"));
        }
    }

    public void info(Object executionValue, String messageKey, String message, long suggestedCategory, PushSubscription inSubscription)
    {
        if (matches(executionValue))
        {
            // An empty string matches neither "old" nor "new", so the segment gets the plain
            // "PushSubscription" heading.
            _logger.info(messageKey, message, suggestedCategory, PushLogUtil.criticalPushSubscriptionFieldsToLogSegment(inSubscription, ""));
        }
    }
}
