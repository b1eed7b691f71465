/*
 * Builds multi-line log text for TServer work items, requests, TeleEvents, DNs and lines. Each
 * builder starts with a newline and a header word, then adds one labeled value per attribute
 * through CtiLogUtil.appendToBufferWithIndent, with labels padded to a fixed width so the values
 * line up. The work item and request builders choose the DN or line builder by the runtime type of
 * the responsible tele object and join its text to their own. Each builder returns null for null
 * input, and also returns null after logging any Throwable raised while it composes. The
 * safe*ToString helpers turn nullable telephony values into strings, mapping null to null.
 */
package com.quaretec.shr.cti.middleware.tserver.base.provider;

import Genesys.JTele.TeleAddrStatus;
import Genesys.JTele.TeleAddressInfoType;
import Genesys.JTele.TeleAddressType;
import Genesys.JTele.TeleAgentType;
import Genesys.JTele.TeleAgentWorkMode;
import Genesys.JTele.TeleCallState;
import Genesys.JTele.TeleCallStatus;
import Genesys.JTele.TeleCallType;
import Genesys.JTele.TeleConnectionID;
import Genesys.JTele.TeleControlMode;
import Genesys.JTele.TeleDNRole;
import Genesys.JTele.TeleEvent;
import Genesys.JTele.TeleEventType;
import Genesys.JTele.TeleForwardMode;
import Genesys.JTele.TeleMakeCallType;
import Genesys.JTele.TeleMergeType;
import Genesys.JTele.TeleRegisterMode;
import Genesys.JTele.TeleRouteType;
import Genesys.JTele.TeleTreatmentType;

import com.quaretec.shr.cti.util.CtiLogUtil;
import com.quaretec.shr.cti.util.CtiWorkItem;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

/**
 * Utility used for logging TServerProvider fields and attributes
 *
 */
public class TServerLogUtil {

    /**
     * The logger is built once when the class initializes.
     */
    private static ILoggerCategory _logger = LoggerFactory.getInstance(TServerLogUtil.class);

    /**
     * Return a log segment composed of attribute values of TeleEvent in the work item,
     * as well as attribute values from the responsible TServerTeleObject
     * @param inItem the work item from which to extract values
     */
    public static String criticalItemParametersToLogSegment(CtiWorkItem inItem)
    {
        // Null input gives null rather than an empty segment, so callers must accept a null
        // result.
        if (inItem == null)
        {
            return null;
        }

        // Stays null if the try block throws, which makes null the result of any failure during
        // composition.
        String logSegment = null;
        try
        {
            // Only items accepted by TServerProvider.isValidRawWorkItem are read for the TeleEvent
            // and tele object parameters; any other item is rendered by the generic CtiLogUtil
            // builder instead.
            if (TServerProvider.isValidRawWorkItem(inItem))
            {
                // If the event parameter is missing, the event builder returns null and
                // StringBuffer.append writes the text null, so the segment still goes on to the
                // tele object part.
                StringBuffer logSegmentBuffer = new StringBuffer();

                //append TeleEvent values
                logSegmentBuffer.append(TServerLogUtil.criticalTeleEventAttributesToLogSegment((TeleEvent) inItem.getParameter("tServerParam_TeleEvent")));

                //append critical TServerTeleObject values
                TServerTeleObject responsibleTeleObject = (TServerTeleObject) inItem.getParameter("tServerParam_TeleObject");

                // Dispatch is by runtime type: a DN or a line gets its full attribute segment, and
                // the DN test runs first.
                if (responsibleTeleObject instanceof TServerDN)
                {
                    logSegmentBuffer.append(TServerLogUtil.criticalTServerDNAttributesToLogSegment((TServerDN)responsibleTeleObject));
                }
                else if (responsibleTeleObject instanceof TServerLine)
                {
                    logSegmentBuffer.append(TServerLogUtil.criticalTServerLineAttributesToLogSegment((TServerLine)responsibleTeleObject));
                }
                else
                {
                    // Any other implementation is shown only by its class name on a new line; a
                    // null tele object makes getClass throw, and the catch below turns that into a
                    // null result.
                    logSegmentBuffer.append("\n").append(responsibleTeleObject.getClass().getName());
                }
                logSegment = logSegmentBuffer.toString();
            }
            else
            {
                //work item was not a valid raw work item
                //use CtiLogUtil to return a general work item log segment
                logSegment = CtiLogUtil.criticalItemParametersToLogSegment(inItem);
            }
        }
        catch (Throwable exception)
        {
            // The failure is logged at info level and not rethrown, so code building a log message
            // never sees an exception from here; the method then returns the still-null segment.
            _logger.info("EXP_CTI_TSERVERLOGUTIL_EXCEPTION_DURING_ITEMLOGSEGMENT",
                                      "Exception while TServerLogUtil was composing log segment of critical work item parameters",
                                      SuggestedCategory.CTI, exception);
        }
        return logSegment;
    }

    /**
     * Return a log segment composed of attribute values of TServerRequest.
     * @param inTServerRequest the TServerRequest from which to extract values
     */
    public static String criticalTServerRequestFieldsToLogSegment(TServerRequest inTServerRequest)
    {
        if (inTServerRequest == null)
        {
            return null;
        }

        String logSegment = null;
        try
        {
            // Initial capacity of 256 chars fits the short request header; the buffer grows when
            // the DN or line and work item segments are added.
            StringBuffer logSegmentBuffer = new StringBuffer(256);
            // Labels in this segment are padded to 16 characters, narrower than the 20 used by the
            // event, DN and line segments.
            logSegmentBuffer.append("\n").append("TeleRequestType"); //$NON-NLS-1$

            //append attribute values to log segment using uniform indent
            CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer,"requestType     ",inTServerRequest.getTeleRequestType());
            CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer,"referenceID     ",inTServerRequest.getReferenceID());

            //append critical TServerTeleObject fields
            TServerTeleObject teleObject = inTServerRequest.getResponsibleTeleObject();
            // A missing tele object is skipped here, unlike in criticalItemParametersToLogSegment,
            // and an object that is neither DN nor line adds nothing, not even a class name.
            if (teleObject != null)
            {
                if (teleObject instanceof TServerDN)
                {
                    logSegmentBuffer.append(criticalTServerDNAttributesToLogSegment((TServerDN)teleObject));
                }
                else if (teleObject instanceof TServerLine)
                {
                    logSegmentBuffer.append(criticalTServerLineAttributesToLogSegment((TServerLine)teleObject));
                }
            }

            //append critical work item parameter values
            logSegmentBuffer.append(CtiLogUtil.criticalItemParametersToLogSegment(inTServerRequest.getOriginalWorkItem()));
            // The result holds the header, the two request lines, an optional DN or line segment,
            // then the generic CtiLogUtil segment for the work item that created the request.
            logSegment = logSegmentBuffer.toString();
        }
        catch (Throwable exception)
        {
            // Same handling as the other builders: the failure is logged at info level with its
            // own message key, and null is returned.
            _logger.info("EXP_CTI_TSERVERLOGUTIL_EXCEPTION_DURING_REQUESTLOGSEGMENT",
                                  "Exception while TServerLogUtil was composing log segment of critical TServerRequest fields",
                                  SuggestedCategory.CTI, exception);
        }
        return logSegment;
    }

    /**
     * Return a log segment composed of attribute values from a TeleEvent.
     * Attribute values included in the log segment are:
     *  - eventType
     *  - referenceID
     *  - thisDN
     *  - thisDNRole
     *  - agentID
     *  - thisQueue
     *  - workMode
     *  - connID
     *  - previousConnID
     *  - callID
     *  - callState
     *  - callType
     *  - ANI
     *  - DNIS
     *  - otherDN
     *  - thirdPartyDN
     *  - collectedDigits
     *  - routeType
     *  - treatmentType
     *  - errorCode
     *  - errorMessage
     *
     * @param inTeleEvent the TeleEvent from whice to extract attribute values
     *
     */
    public static String criticalTeleEventAttributesToLogSegment(TeleEvent inTeleEvent)
    {
        if (inTeleEvent == null)
        {
            return null;
        }

        String logSegment = null;
        try
        {
            // Initial capacity of 1024 chars leaves room for the header and twenty-one labeled
            // lines; the buffer grows if the values are longer.
            StringBuffer logSegmentBuffer = new StringBuffer(1024);
            logSegmentBuffer.append("\n").append("TeleEvent"); //$NON-NLS-1$

            //append attribute values to log segment using uniform indent
            CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer,"eventType           ",inTeleEvent.getEventType());
            CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer,"referenceID         ",inTeleEvent.getReferenceID());
            CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer,"thisDN              ",inTeleEvent.getThisDN());
            CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer,"thisDNRole          ",inTeleEvent.getThisDNRole());
            CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer,"agentID             ",inTeleEvent.getAgentID());
            CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer,"thisQueue           ",inTeleEvent.getThisQueue());
            CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer,"workMode            ",inTeleEvent.getWorkMode());
            // Connection IDs go through this class's own overload, which renders them with
            // connIDtoString and passes null through, rather than straight to CtiLogUtil.
            appendToBufferWithIndent(logSegmentBuffer,"connID              ",inTeleEvent.getConnID());
            appendToBufferWithIndent(logSegmentBuffer,"previousConnID      ",inTeleEvent.getPreviousConnID());
            CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer,"callID              ",inTeleEvent.getCallID());
            CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer,"callState           ",inTeleEvent.getCallState());
            CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer,"callType            ",inTeleEvent.getCallType());
            CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer,"ani                 ",inTeleEvent.getANI());
            CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer,"dnis                ",inTeleEvent.getDNIS());
            CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer,"otherDN             ",inTeleEvent.getOtherDN());
            CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer,"thirdPartyDN        ",inTeleEvent.getThirdPartyDN());
            CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer,"collectedDigits     ",inTeleEvent.getCollectedDigits());
            CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer,"routeType           ",inTeleEvent.getRouteType());
            CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer,"treatmentType       ",inTeleEvent.getTreatmentType());
            CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer,"errorCode           ",inTeleEvent.getErrorCode());
            CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer,"errorMessage        ",inTeleEvent.getErrorMessage());

            logSegment = logSegmentBuffer.toString();
        }
        catch (Throwable exception)
        {
            _logger.info("EXP_CTI_TSERVERLOGUTIL_EXCEPTION_DURING_EVENTLOGSEGMENT",
                                  "Exception while TServerLogUtil was composing log segment of critical TeleEvent attributes",
                                  SuggestedCategory.CTI, exception);
        }
        return logSegment;
    }

    /**
     * Return a log segment composed of attribute values from a TServerDN.
     * Attribute values included in the log segment are:
     *  - agentPassword (masked)
     *  - DN
     *  - queue
     *  - teleAddrStatus
     *  - teleAddressInfoType
     *  - teleAddressType
     *  - teleAgentType
     *  - teleAgentWorkMode
     *  - teleCtrlMode
     *  - teleForwardMode
     *  - teleRegisterMode
     *  - activationState
     *
     * @param inTServerDN the TServerDN from whice to extract attribute values
     *
     */
    public static String criticalTServerDNAttributesToLogSegment(TServerDN inTServerDN)
    {
        if (inTServerDN == null)
        {
            return null;
        }

        String logSegment = null;
        try
        {
            StringBuffer logSegmentBuffer = new StringBuffer(1024);
            // Labels are padded to 20 characters, the same width as the TeleEvent and line
            // segments, so segments stacked by the work item builder stay aligned.
            logSegmentBuffer.append("\n").append("TServerDN"); //$NON-NLS-1$

            //append attribute values to log segment using uniform indent
            CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer,"agentPassword       ",inTServerDN.getAgentPassword() != null ? "********" : null);
            // The password line above never carries the password itself: a set password is passed
            // on as eight asterisks and an unset one as null.
            CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer,"dn                  ",inTServerDN.getDN());
            CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer,"queue               ",inTServerDN.getQueue());
            CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer,"addressStatus       ",inTServerDN.getTeleAddrStatus());
            CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer,"addressInfoType     ",inTServerDN.getTeleAddressInfoType());
            CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer,"addressType         ",inTServerDN.getTeleAddressType());
            CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer,"agentType           ",inTServerDN.getTeleAgentType());
            CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer,"workMode            ",inTServerDN.getTeleAgentWorkMode());
            CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer,"controlMode         ",inTServerDN.getTeleCtrlMode());
            CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer,"forwardMode         ",inTServerDN.getTeleForwardMode());
            CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer,"registerMode        ",inTServerDN.getTeleRegisterMode());
            // The activation state is a free-form String from TServerTeleObject, whose
            // ACTIVATIONSTATE constants name the known states.
            CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer,"activationState     ",inTServerDN.getActivationState());

            logSegment = logSegmentBuffer.toString();
        }
        catch (Throwable exception)
        {
            _logger.info("EXP_CTI_TSERVERLOGUTIL_EXCEPTION_DURING_DNLOGSEGMENT",
                                  "Exception while TServerLogUtil was composing log segment of critical TServerDN attributes",
                                  SuggestedCategory.CTI, exception);
        }
        return logSegment;
    }

    /**
     * Return a log segment composed of attribute values from a TServerLine.
     * Attribute values included in the log segment are:
     *  - connectionID
     *  - teleCallStatus
     *  - teleMakeCallType
     *  - teleMergeType
     *  - teleRouteType
     *  - teleTreatmentType
     *  - isReservedForDial
     *  - isInRecoveredCall
     *  - activationState
     *
     * @param inTServerLine the TServerLine from whice to extract attribute values
     *
     */
    public static String criticalTServerLineAttributesToLogSegment(TServerLine inTServerLine)
    {
        if (inTServerLine == null)
        {
            return null;
        }

        String logSegment = null;
        try
        {
            StringBuffer logSegmentBuffer = new StringBuffer(1024);
            // Header for the line segment; the labels below use the same 20-character width as the
            // DN segment.
            logSegmentBuffer.append("\n").append("TServerLine"); //$NON-NLS-1$

            //append attribute values to log segment using uniform indent
            appendToBufferWithIndent(logSegmentBuffer,"connectionID        ",inTServerLine.getConnectionID());
            // connectionID above uses the local TeleConnectionID overload; the remaining values,
            // including the two booleans, go to CtiLogUtil's overloads.
            CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer,"callStatus          ",inTServerLine.getTeleCallStatus());
            CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer,"makeCallType        ",inTServerLine.getTeleMakeCallType());
            CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer,"mergeType           ",inTServerLine.getTeleMergeType());
            CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer,"routeType           ",inTServerLine.getTeleRouteType());
            CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer,"treatmentType       ",inTServerLine.getTeleTreatmentType());
            CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer,"isReservedForDial   ",inTServerLine.isReservedForDial());
            CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer,"isInRecoveredCall   ",inTServerLine.isInRecoveredCall());
            CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer,"activationState     ",inTServerLine.getActivationState());

            logSegment = logSegmentBuffer.toString();
        }
        catch (Throwable exception)
        {
            _logger.info("EXP_CTI_TSERVERLOGUTIL_EXCEPTION_DURING_LINELOGSEGMENT",
                                  "Exception while TServerLogUtil was composing log segment of critical TServerLine attributes",
                                  SuggestedCategory.CTI, exception);
        }
        return logSegment;
    }

    //methods used by TServerLogUtil to matain uniform interface when appending attribute values to logging buffers

    /**
     * Append the value inValue to inBuffer with proper indentation to create a uniform log segment
     * @param inBuffer the StringBuffer to append values to
     * @param inName the name of the attribute whose value is being appended. This name is used as a label for the value.
     * @param inValue the value to append to inBuffer
     *
     */
    public static void appendToBufferWithIndent(StringBuffer inBuffer, String inName, TeleConnectionID inValue)
    {
        // A null ID is passed on as null, leaving how a missing value is shown to CtiLogUtil;
        // otherwise connIDtoString supplies the text.
        CtiLogUtil.appendToBufferWithIndent(inBuffer,inName,inValue != null ? inValue.connIDtoString() : null );
    }

    /**
     * Returns the fully qualified runtime class name of the object, so a TServerDN instance gives
     * its package-qualified name; null input gives null.
     */
    public static String safeTeleObjectClassNameToString(TServerTeleObject inTeleObject)
    {
        if (inTeleObject == null)
        {
            return null;
        }

        Class teleObjectClass = inTeleObject.getClass();
            if (teleObjectClass != null)
            {
                return teleObjectClass.getName();
            }
            return null;
    }

    /**
     * Returns toString of the value, or null for null, so callers can pass optional event fields
     * without checking them first.
     */
    public static String safeEventTypeToString(TeleEventType inEventType)
    {
        if (inEventType != null)
        {
            return inEventType.toString();
        }
        return null;
    }

    /**
     * Uses connIDtoString, the same rendering the segment builders use for connection IDs, so both
     * show an ID the same way.
     */
    public static String safeConnIDToString(TeleConnectionID inConnID)
    {
        if (inConnID != null)
        {
            return inConnID.connIDtoString();
        }
        return null;
    }

    public static String safeWorkModeToString(TeleAgentWorkMode inWorkMode)
    {
        if (inWorkMode != null)
        {
            return inWorkMode.toString();
        }
        return null;
    }

    public static String safeCallStateToString(TeleCallState inCallState)
    {
        if (inCallState != null)
        {
            return inCallState.toString();
        }
        return null;
    }

    /**
     * Null input returns null before toString is called, so a missing status never causes a
     * NullPointerException here.
     */
    public static String safeCallStatusToString(TeleCallStatus inCallStatus)
    {
        if (inCallStatus == null)
        {
            return null;
        }

        //result from this call contains a lot of trailing and leading spaces
        String callStatus = inCallStatus.toString();

        // Trimming strips the padding so the status logs as the bare word; the null check covers a
        // toString that yields null.
        if (callStatus != null)
        {
            return callStatus.trim();
        }

        return null;
    }

    public static String safeCallTypeToString(TeleCallType inCallType)
    {
        if (inCallType != null)
        {
            return inCallType.toString();
        }
        return null;
    }

    /**
     * Like the other plain helpers, no trimming is done, so any padding from toString is kept as
     * is.
     */
    public static String safeDNRoleToString(TeleDNRole inDNRole)
    {
        if (inDNRole != null)
        {
            return inDNRole.toString();
        }
        return null;
    }

    public static String safeTeleRouteTypeToString(TeleRouteType inTeleRouteType)
    {
        if (inTeleRouteType != null)
        {
            return inTeleRouteType.toString();
        }
        return null;
    }

    public static String safeTeleTreatmentTypeToString(TeleTreatmentType inTeleTreatmentType)
    {
        if (inTeleTreatmentType != null)
        {
            return inTeleTreatmentType.toString();
        }
        return null;
    }

    public static String safeTeleMergeTypeToString(TeleMergeType inTeleMergeType)
    {
        if (inTeleMergeType != null)
        {
            return inTeleMergeType.toString();
        }
        return null;
    }

    public static String safeTeleMakeCallTypeToString(TeleMakeCallType inTeleMakeCallType)
    {
        if (inTeleMakeCallType != null)
        {
            return inTeleMakeCallType.toString();
        }
        return null;
    }

    /**
     * Same handling as safeCallStatusToString: null in gives null, otherwise the toString text is
     * trimmed.
     */
    public static String safeAddressStatusToString(TeleAddrStatus inTeleAddressStatus)
    {
        if (inTeleAddressStatus == null)
        {
            return null;
        }

        //result from this call contains a lot of trailing and leading spaces
        String teleAddressStatus = inTeleAddressStatus.toString();

        // Guards against a null toString result before trim, which would otherwise throw.
        if (teleAddressStatus != null)
        {
            return teleAddressStatus.trim();
        }

        return null;
    }

    public static String safeAddressInfoTypeToString(TeleAddressInfoType inTeleAddressInfoType)
    {
        if (inTeleAddressInfoType != null)
        {
            return inTeleAddressInfoType.toString();
        }
        return null;
    }

    public static String safeAddressTypeToString(TeleAddressType inTeleAddressType)
    {
        if (inTeleAddressType != null)
        {
            return inTeleAddressType.toString();
        }
        return null;
    }

    public static String safeAgentTypeToString(TeleAgentType inTeleAgentType)
    {
        if (inTeleAgentType != null)
        {
            return inTeleAgentType.toString();
        }
        return null;
    }

    public static String safeControlModeToString(TeleControlMode inTeleControlMode)
    {
        if (inTeleControlMode != null)
        {
            return inTeleControlMode.toString();
        }
        return null;
    }

    public static String safeForwardModeToString(TeleForwardMode inTeleForwardMode)
    {
        if (inTeleForwardMode != null)
        {
            return inTeleForwardMode.toString();
        }
        return null;
    }

    /**
     * Last of the plain helpers; like the others it returns toString unchanged and maps null input
     * to null.
     */
    public static String safeRegisterModeToString(TeleRegisterMode inTeleRegisterMode)
    {
        if (inTeleRegisterMode != null)
        {
            return inTeleRegisterMode.toString();
        }
        return null;
    }


}
