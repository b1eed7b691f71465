package com.quaretec.shr.cti.middleware.tserver.base.provider;

import Genesys.JTele.TeleEvent;

import com.quaretec.shr.cti.util.CtiWorkItem;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.Trace;
import com.quaretec.shr.util.logging.TraceConditionForGlobalConstant;

/**
 * This is a specialized Trace meant to be used to correlate messages in the log that relate
 * to a particular extension.
 * <p>
 * The trace is comprised of 3 components:
 * <ol>
 * <li><i>traceValueFromGlobalConstant:</i> In this case it's always
 * TServerTraceValueFromGlobalConstant.TELEPHONY_EXTENSION.
 * <li><i>traceConditionForGlobalConstant:</i> In this case it's always
 * TraceConditionForGlobalConstant.STRING_EQUALS_STRING_IGNORE_CASE.
 * <li><i>executionValue:</i> The string value of the traced extension.
 * </ol> A message is only logged when the execution value matches the value of the
 * 'TraceTelephonyExtension' global constant.
 */
public class TServerTraceByExtension extends Trace
{

    /**
     * Constructor for this TServerTrace, keyed on the telephony extension global constant.
     */
    public TServerTraceByExtension()
    {
        // The base Trace pairs the value of the 'TraceTelephonyExtension' global constant with a
        // case-insensitive string comparison. Each info overload then logs only when its execution
        // value passes that comparison.
        super(TServerTraceValueFromGlobalConstant.TELEPHONY_EXTENSION,
                TraceConditionForGlobalConstant.STRING_EQUALS_STRING_IGNORE_CASE);

        // The logger is obtained for the runtime class, so a subclass gets its own logger rather
        // than this class's.
        _logger = LoggerFactory.getInstance(getClass());
    }

    /**
     * Note: executionValue is the phone number you are tracing.
     * 
     * @param executionValue
     * @param inMessageKey The Logger resource bundle key
     * @param inMessage The log msg
     * @param inCategory The Logger category
     * @param inRawItem The work item which is currently being processed
     */
    public void info(Object executionValue, String inMessageKey, String inMessage, long inCategory,
            CtiWorkItem inRawItem)
    {

        // The match is tested first, so the log segment is built only for the traced extension.
        // For any other execution value nothing is formatted and nothing is logged.
        if (matches(executionValue))
        {
            // The segment appended to the message holds the critical parameters of the work item
            // being processed.
            _logger.info(inMessageKey, inMessage, inCategory, TServerLogUtil
                    .criticalItemParametersToLogSegment(inRawItem));
        }
    }

    /**
     * Note: executionValue is the phone number you are tracing.
     * 
     * @param executionValue
     * @param inMessageKey The Logger resource bundle key
     * @param inMessage The log msg
     * @param inCategory The Logger category
     * @param inTeleEvent The TeleEvent for which you want to correlate
     */
    public void info(Object executionValue, String inMessageKey, String inMessage, long inCategory,
            TeleEvent inTeleEvent)
    {

        // This overload differs from the others only in which TServerLogUtil helper builds the
        // segment. Here it is built from the TeleEvent's attributes.
        if (matches(executionValue))
        {
            _logger.info(inMessageKey, inMessage, inCategory, TServerLogUtil
                    .criticalTeleEventAttributesToLogSegment(inTeleEvent));
        }
    }

    /**
     * Note: executionValue is the phone number you are tracing.
     * 
     * @param executionValue
     * @param inMessageKey The Logger resource bundle key
     * @param inMessage The log msg
     * @param inCategory The Logger category
     * @param inTServerRequest The TServerRequest for which you want to correlate
     */
    public void info(Object executionValue, String inMessageKey, String inMessage, long inCategory,
            TServerRequest inTServerRequest)
    {

        // Same match-then-log pattern as above, with the segment built from the TServerRequest's
        // fields.
        if (matches(executionValue))
        {
            _logger.info(inMessageKey, inMessage, inCategory, TServerLogUtil
                    .criticalTServerRequestFieldsToLogSegment(inTServerRequest));
        }
    }

    /**
     * Note: executionValue is the phone number you are tracing.
     * 
     * @param executionValue
     * @param inMessageKey The Logger resource bundle key
     * @param inMessage The log msg
     * @param inCategory The Logger category
     * @param inTServerDN The TServerDN for which you want to correlate (probably belongs to
     *            extension you want to trace)
     */
    public void info(Object executionValue, String inMessageKey, String inMessage, long inCategory,
            TServerDN inTServerDN)
    {

        // Same match-then-log pattern as above, with the segment built from the TServerDN's
        // attributes.
        if (matches(executionValue))
        {
            _logger.info(inMessageKey, inMessage, inCategory, TServerLogUtil
                    .criticalTServerDNAttributesToLogSegment(inTServerDN));
        }
    }

    /**
     * Note: executionValue is the phone number you are tracing.
     * 
     * @param executionValue
     * @param inMessageKey The Logger resource bundle key
     * @param inMessage The log msg
     * @param inCategory The Logger category
     * @param inTServerLine The TServerLine for which you want to correlate (probably a call that
     *            came from the extension you want to trace)
     */
    public void info(Object executionValue, String inMessageKey, String inMessage, long inCategory,
            TServerLine inTServerLine)
    {

        // Same match-then-log pattern as above, with the segment built from the TServerLine's
        // attributes.
        if (matches(executionValue))
        {
            _logger.info(inMessageKey, inMessage, inCategory, TServerLogUtil
                    .criticalTServerLineAttributesToLogSegment(inTServerLine));

        }
    }
}
