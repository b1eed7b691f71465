package com.quaretec.shr.push.util;

import com.quaretec.shr.aef.element.Event;
import com.quaretec.shr.push.PushSubscription;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.logging.TraceLogUtil;

import java.util.Iterator;

public class PushLogUtil
{
    private static ILoggerCategory _logger =
            LoggerFactory.getInstance(PushLogUtil.class);

    /**
     * Composes a log segment of the event's parameters; returns null for a null event or on failure.
     */
    public static String criticalEventParametersToLogSegment(Event inEvent)
    {
        // A null event gives a null segment without logging anything.
        if (inEvent == null) return null;
        String logSegment = null;

        try
        {
            StringBuffer logSegmentBuffer = new StringBuffer(1024);
            logSegmentBuffer.append("\n").append("Event");

            //
            //try to be as elegant as possible in all message log methods for the caller
            //  but do not let any unexpected runtime exception cause any problems for the caller
            //

            int maxKeyLength = 0;

            //loop and find the length of the longest key

            for (Iterator keySetIterator = inEvent.getEventPropertiesIterator(); keySetIterator.hasNext();)
            {
                // The first pass only measures keys, so padded values line up in the second pass.
                // Null keys are skipped. For example, keys "type" and "agentId" give a
                // maxKeyLength of 7.
                Object key = keySetIterator.next();
                if (key != null)
                {
                    String keyAsString = key.toString();
                    if (keyAsString.length() > maxKeyLength)
                        maxKeyLength = keyAsString.length();
                }
            }

            //list type first
            TraceLogUtil.appendToBufferWithIndentAndPadding(logSegmentBuffer, "type", inEvent.getEventProperty("type"), maxKeyLength);

            // The second pass writes each property. "type" was already written above, so it always
            // heads the list.
            for (Iterator keySetIterator = inEvent.getEventPropertiesIterator(); keySetIterator.hasNext();)
            {
                Object key = keySetIterator.next();
                if (key != null)
                {
                    String keyAsString = key.toString();
                    Object value = inEvent.getEventProperty(keyAsString);

                    // Test the most specific array type first. A String[][][] or String[][] is
                    // also an Object[], so reordering would send it to the Object[] overload. Only
                    // non-array values get key padding.
                    if (value instanceof String[][][])
                        TraceLogUtil.appendToBufferWithIndent(logSegmentBuffer, keyAsString, (String[][][]) value);

                    else if (value instanceof String[][])
                        TraceLogUtil.appendToBufferWithIndent(logSegmentBuffer, keyAsString, (String[][]) value);

                    else if (value instanceof String[])
                        TraceLogUtil.appendToBufferWithIndent(logSegmentBuffer, keyAsString, (String[]) value);

                    else if (value instanceof Object[][])
                        TraceLogUtil.appendToBufferWithIndent(logSegmentBuffer, keyAsString, (Object[][]) value);

                    else if (value instanceof Object[])
                        TraceLogUtil.appendToBufferWithIndent(logSegmentBuffer, keyAsString, (Object[]) value);

                        //skip type (already listed), and suppress the interactionHTML and value event parameters
                    else
                        if ((!keyAsString.equals("type")) && (!keyAsString.equals("interactionHTML")) && (!keyAsString.equals("value")))
                            TraceLogUtil.appendToBufferWithIndentAndPadding(logSegmentBuffer, key, value, maxKeyLength);

                }
            }
            logSegment = logSegmentBuffer.toString();
        }
        catch (Throwable exception)
        {
            // Any Throwable is caught so that composing a log segment never fails the caller. The
            // failure is logged at info and null is returned.
            _logger.info(
                    new EpiException("EXP_PUSH_LOGUTIL_EXCEPTION_DURING_EVENTLOGSEGMENT",
                            "Exception while PushLogUtil was composing log segment of critical event parameters",
                            SuggestedCategory.CTI,
                            exception));
        }
        return logSegment;
    }

    /**
     * Composes a log segment of the given javascript; returns null on failure.
     */
    public static String criticalJavascriptToLogSegment(String inJavascript)
    {
        String logSegment = null;

        try
        {
            StringBuffer logSegmentBuffer = new StringBuffer(1024);
            logSegmentBuffer.append("\n").append("Javascript");

            //
            //try to be as elegant as possible in all message log methods for the caller
            //  but do not let any unexpected runtime exception cause any problems for the caller
            //

            TraceLogUtil.appendToBufferWithIndent(logSegmentBuffer, "", inJavascript);

            logSegment = logSegmentBuffer.toString();
        }
        catch (Throwable exception)
        {
            _logger.info(
                    new EpiException("EXP_PUSH_LOGUTIL_EXCEPTION_DURING_JAVASCRIPTLOGSEGMENT",
                            "Exception while PushLogUtil was composing log segment of critical javascript",
                            SuggestedCategory.CTI,
                            exception));
        }
        return logSegment;
    }

    /**
     * Composes a log segment of the subscription's fields, headed as old, new or plain;
     * returns null for null arguments or on failure.
     */
    public static String criticalPushSubscriptionFieldsToLogSegment(PushSubscription inPushSubscription, String inOldNewOrNone)
    {
        // Either argument being null gives a null segment without logging anything.
        if ((inPushSubscription == null) || (inOldNewOrNone == null)) return null;
        String logSegment = null;

        try
        {
            StringBuffer logSegmentBuffer = new StringBuffer(1024);

            // The heading is matched ignoring case, so "OLD" gives "Old PushSubscription". Any
            // other value, including "", gives the plain heading.
            if (inOldNewOrNone.equalsIgnoreCase("old"))
                logSegmentBuffer.append("\n").append("Old PushSubscription");
            else if (inOldNewOrNone.equalsIgnoreCase("new"))
                logSegmentBuffer.append("\n").append("New PushSubscription");
            else
                logSegmentBuffer.append("\n").append("PushSubscription");

            //
            //try to be as elegant as possible in all message log methods for the caller
            //  but do not let any unexpected runtime exception cause any problems for the caller
            //

            TraceLogUtil.appendToBufferWithIndent(logSegmentBuffer, "subscriptionID                  ", inPushSubscription.getSubscriptionId());
            // The labels are padded with spaces to a common width so that values line up. Keep any
            // new label the same width.
            TraceLogUtil.appendToBufferWithIndent(logSegmentBuffer, "agent                           ", inPushSubscription.getAgentId());
            TraceLogUtil.appendToBufferWithIndent(logSegmentBuffer, "isAlive                         ", inPushSubscription.isAlive());
            TraceLogUtil.appendToBufferWithIndent(logSegmentBuffer, "isPending                       ", inPushSubscription.isPending());
            TraceLogUtil.appendToBufferWithIndent(logSegmentBuffer, "failureCount                    ", inPushSubscription.getFailureCount());
            TraceLogUtil.appendToBufferWithIndent(logSegmentBuffer, "timeStamp                       ", inPushSubscription.getTimeStamp());

            logSegment = logSegmentBuffer.toString();
        }
        catch (Throwable exception)
        {
            // As in the other methods, any Throwable is swallowed and null is returned.
            _logger.info(
                    new EpiException("EXP_PUSH_LOGUTIL_EXCEPTION_DURING_JAVASCRIPTLOGSEGMENT",
                            "Exception while PushLogUtil was composing log segment of critical javascript",
                            SuggestedCategory.CTI,
                            exception));
        }
        return logSegment;
    }
}
