package com.quaretec.shr.cti.middleware.tserver.base.provider;

import Genesys.JTele.TeleEvent;
import Genesys.JTele.TeleEventType;

import com.quaretec.shr.cti.util.CtiDataAccess;
import com.quaretec.shr.cti.util.CtiWorkItem;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.Map;

/**
 * Class representing an TServer request
 *
 */
public class TServerRequest {

    private int _referenceID;
    private TeleEventType _teleRequestType;
    private CtiWorkItem _originalWorkItem;
    private TServerTeleObject _responsibleTeleObject;
    /**
     * Null until the first acknowledgment arrives. After that it is never replaced, because
     * setAcknowledgment ignores later events.
     */
    private TeleEventType _teleEventTypeAcknowledgment;
    /**
     * Becomes true only when the acknowledgment's event type text equals the expected type for the
     * request type. No code path sets it back to false.
     */
    private boolean _fulfilled;

    /**
     * The logger is per instance and keyed by the runtime class, so subclasses log under their own
     * category.
     */
    protected ILoggerCategory _log =
        LoggerFactory.getInstance(this.getClass());

    /**
     * Constructor
     * @param inReferenceID unique reference ID for this TServerRequest
     * @param inTeleRequestType TeleEventType of this TServerRequest. For example, TeleEventType.EventRegistered
     *                corresponds to a register request TServerRequest
     * @param inOriginalWorkItem the CtiWorkItem that caused this TServerRequest to be created
     * @param inResponsibleTeleObject the TServerTeleObject responsible for processing this TServerRequest.
     *               For example, a TServerDN whose registration TServerRequest generated this TServerRequest
     */
    public TServerRequest(int inReferenceID, TeleEventType inTeleRequestType, CtiWorkItem inOriginalWorkItem, TServerTeleObject inResponsibleTeleObject)
    {
        _referenceID = inReferenceID;
        _teleRequestType = inTeleRequestType;
        _originalWorkItem = inOriginalWorkItem;
        _responsibleTeleObject = inResponsibleTeleObject;
    }

    public boolean isFulfilled()
    {
        return _fulfilled;
    }

    public int getReferenceID()
    {
        return _referenceID;
    }

    public TeleEventType getTeleRequestType()
    {
        return _teleRequestType;
    }

    public CtiWorkItem getOriginalWorkItem()
    {
        return _originalWorkItem;
    }

    public TServerTeleObject getResponsibleTeleObject()
    {
        return _responsibleTeleObject;
    }

    public TeleEventType getTeleEventTypeAcknowledgment()
    {
        return _teleEventTypeAcknowledgment;
    }

    /**
     * Set acknowledgment to this TServerRequest using the TeleEvent inTeleEvent.
     * If this TServerRequest can be fulfilled by this TeleEvent acknowledgment,
     * this TServerRequest will update its fulfilled status.
     * 
     * @param inTServerDataAccess reference to TServerDataAccess
     * @param inTeleEvent TeleEvent representing the acknowledgment to this TServerRequest
     */
    public void setAcknowledgment(CtiDataAccess inTServerDataAccess, TeleEvent inTeleEvent)
    {
        // Any exception, including a null event, a null data access or a missing
        // ExpectedTeleEventTypes map, is logged as an error and not rethrown. If it happens after
        // the acknowledgment is recorded, the acknowledgment stays set while fulfilled stays
        // false, and later calls will not retry.
        try
        {
            // already set acknowledgment
            if (getTeleEventTypeAcknowledgment() != null)
            {
                // no action necessary. Don't set acknowledgement again
                _log.debug("LOG_CTI_TSERVERREQUEST_ALREADY_SET_ACKNOWLEDGMENT_WILL_NOT_SET_AGAIN",
                            "TServerRequest already set acknowlegement. Will not proceed with setting acknowledgment again (thisEventType,alreadySetEventTypeAcknowledgment,thisRequestType,thisReferenceID) ({0},{1},{2},{3})",
                            SuggestedCategory.CTI,
                            inTeleEvent.getEventType().toString(),
                            getTeleEventTypeAcknowledgment().toString(),
                            getTeleRequestType(),
                            String.valueOf(getReferenceID()));
            }
            else
            {
                // set acknowledgement based on this TeleEvent
                _teleEventTypeAcknowledgment = inTeleEvent.getEventType();

                // determine if this TServerRequest can now be fulfilled
                // check if acknowledgement is the expected TeleEvent for the request type
                Map expectedEventTypes = (Map)inTServerDataAccess.getData(null,"ExpectedTeleEventTypes");
                // The map is keyed by the request TeleEventType and holds the expected
                // acknowledgment as a String. The match below therefore compares toString of the
                // event type and must agree with it character for character.
                String expectedEventType = (String)expectedEventTypes.get(getTeleRequestType());

                // check if an expected TeleEvent was found for this TeleEvent type
                if (expectedEventType == null)
                {
                    // no expected TeleEvent found for this request type
                    _log.debug("LOG_CTI_TSERVERREQUEST_COULD_NOT_DETERMINE_IF_FULFILLED_BY_ACKNOWLEDGMENT_NO_EXPECTED_TELEEVENT",
                                "TServerRequest could not determine if it was fulfilled by this TeleEvent acknowledgment. No expected TeleEvent found (thisAcknowledgmentEventType,thisRequestType) ({0},{1})",
                                SuggestedCategory.CTI,
                                getTeleEventTypeAcknowledgment().toString(),
                                getTeleRequestType());
                }
                else
                {
                    // an expected TeleEvent was found for this TeleEvent type
                    if (getTeleEventTypeAcknowledgment().toString().equals(expectedEventType))
                    {
                        // this TeleEvent matches the expected TeleEvent. This TServerRequest has been fulfilled by this acknowledgement
                        _fulfilled = true;
                        // The reference ID is logged as a String because the message arguments are
                        // passed as objects.
                        _log.debug("LOG_CTI_TSERVERREQUEST_FULFILLED_BY_ACKNOWLEDGMENT",
                                    "TServerRequest was fulfilled by this TeleEvent acknowledgment. This TeleEvent matches the expected TeleEvent (thisAcknowledgmentEventType,expectedEventType,thisRequestType,thisReferenceID) ({0},{1},{2},{3})",
                                    SuggestedCategory.CTI,
                                    getTeleEventTypeAcknowledgment().toString(),
                                    expectedEventType,
                                    getTeleRequestType(),
                                    String.valueOf(getReferenceID()));
                    }
                    else
                    {
                        // this TeleEvent does not match the expected TeleEvent. This TServerRequest is not fulfilled
                        _log.debug("LOG_CTI_TSERVERREQUEST_NOT_FULFILLED_BY_ACKNOWLEDGMENT",
                                    "TServerRequest was not fulfilled by this TeleEvent acknowledgment. This TeleEvent does not match the expected TeleEvent (thisAcknowledgmentEventType,expectedEventType,thisRequestType,thisReferenceID) ({0},{1},{2},{3})",
                                    SuggestedCategory.CTI,
                                    getTeleEventTypeAcknowledgment().toString(),
                                    expectedEventType,
                                    getTeleRequestType(),
                                    String.valueOf(getReferenceID()));
                    }
                }
            }
        }
        catch (Throwable exception)
        {
            // only log the exception
            _log.error(new EpiException("EXP_CTI_TSERVERREQUEST_EXCEPTION_DURING_SETACKNOWLEDGMENT",
                                        "Exception while TServerRequest was setting acknowledgment",
                                        exception));
        }
    }

}
