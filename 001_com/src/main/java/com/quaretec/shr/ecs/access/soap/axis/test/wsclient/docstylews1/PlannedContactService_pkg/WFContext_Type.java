package com.quaretec.shr.ecs.access.soap.axis.test.wsclient.docstylews1.PlannedContactService_pkg;

import com.quaretec.shr.ecs.access.soap.axis.test.wsclient.docstylews1.PlannedContactService_pkg.AUNumber_Type;

import java.util.Calendar;

/**
 * Context header carried with a message. Every getter returns null until its setter is called. No
 * setter validates, defaults or cross-checks its value, so the rules in the field comments are
 * kept by callers, not here.
 */
public class WFContext_Type implements java.io.Serializable  {
    /**
     * Message Identifier of the WFContext
     */
    private String messageId;

    /**
     * Id of the message for which this response is destined
     */
    private String refToMessageId;

    /**
     * Identifier of the session in which the current transaction is taking place.
     * This elements needs to be specified for transactions executed within the
     * scope of a session.  Sessions can be returned as part of data reference
     * elements.
     */
    private String sessionId;

    /**
     * Session sequence number
     */
    private String sessionSequenceNumber;

    /**
     * Creation timestamp.  The field is mandatory in the request, whereas there
     * is no need to populate it into the response.
     */
    private Calendar creationTimestamp;

    /**
     * In cases where ECS is called as a component-part of a larger application
     * (such as HUB), this element represents the identifier of the application
     * invoking ECS. Usage of this element under normal circumstances (such as
     * direct ECS invocation by client application) is not allowed.
     */
    private String invokerId;

    /**
     * The originating activity source role.  Used in conjunction with the
     * activity source type to determine the acting location for a request.  This
     * element depends on the type of activity issuing the request.  For a client
     * activity the role would indicate the employee; for a payment activity the
     * role would indicate a legal association.
     */
    private String activitySourceId;

    /**
     * The type of activity triggering the request.
     */
    private String activitySourceIdType;

    /**
     * A compatibility mapping for applications that do not support standard
     * application sign-on.  This would include applications coming from acquired
     * systems.
     */
    private String subActivitySourceId;

    /**
     * The host name of the computer from which the request was originated.
     * This is a String element whose content is determined by the type of
     * activity issuing the request.  It could be the node name of the host
     * or a URI-like base address representing a VRU or web application.
     */
    private String hostName;

    /**
     * The billing Associating Unit to billed or charge any fees that are generated
     * by processing this request.
     */
    private AUNumber_Type billingAU;

    /**
     * The identifier of the originator of this transaction.
     * For example, in case of online banking, the client identifier is identified
     * when the client's user id is used to sign on to ECS.
     * This element is optional and can be overridden by the application server
     * invoking ECS.
     */
    private String originatorId;

    /**
     * The type of the originator id. It is used to refine the meaning of the originator id as issued by a
     * specific application where the actual originator of the request is not necessarily a single entity.
     * For example, as exposed by a web application, the actual originator can be either SELF
     * (meaning that the web application corresponds directly to the application of the client)  or agent acting
     * on behalf of the reference.
     *
     * The valid types recognized by ECS depend on the context and are specified in a Technology Capability Reference RQ
     * specific to the implementation.
     */
    private String originatorIdType;

    /**
     * The initiator id represents the entity which requests a certain operation or function. It is used when the request initiator
     * is different from the transaction originator.
     * For example, on the parish side, customer interacts directly with the branch (teller/ IVR) and therefore he/she is the transaction
     * originator. Recursive operations performed against the domain servers are requested by the branch but they are performed on
     * behalf of the customer and therefore the initiator id is SELF, i.e. the branch.
     */
    private String initiatorId;

    /**
     * The type of the initiator id. It is used in conjunction with the initiator id.
     */
    private String initiatorIdType;

    /**
     * Space to attach additional context information.  Again,
     * not sure that this is needed.
     */
    private ExtensionPoint_Type additionalContext;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    /**
     * Links a response back to the messageId of the request it answers. The two are never compared
     * here.
     */
    public String getRefToMessageId() {
        return refToMessageId;
    }

    public void setRefToMessageId(String refToMessageId) {
        this.refToMessageId = refToMessageId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Held as a String, so no numeric ordering, increment or range check happens in this class.
     */
    public String getSessionSequenceNumber() {
        return sessionSequenceNumber;
    }

    public void setSessionSequenceNumber(String sessionSequenceNumber) {
        this.sessionSequenceNumber = sessionSequenceNumber;
    }

    /**
     * Returns the stored Calendar itself, so changing it changes this context's timestamp.
     */
    public Calendar getCreationTimestamp() {
        return creationTimestamp;
    }

    /**
     * Keeps the caller's Calendar by reference. Nothing here makes sure a request actually sets
     * it.
     */
    public void setCreationTimestamp(Calendar creationTimestamp) {
        this.creationTimestamp = creationTimestamp;
    }

    public String getInvokerId() {
        return invokerId;
    }

    /**
     * The restriction to calls from a larger application is not enforced by this setter.
     */
    public void setInvokerId(String invokerId) {
        this.invokerId = invokerId;
    }

    public String getActivitySourceId() {
        return activitySourceId;
    }

    /**
     * Read together with activitySourceIdType to find the acting location, so set both.
     */
    public void setActivitySourceId(String activitySourceId) {
        this.activitySourceId = activitySourceId;
    }

    public String getActivitySourceIdType() {
        return activitySourceIdType;
    }

    public void setActivitySourceIdType(String activitySourceIdType) {
        this.activitySourceIdType = activitySourceIdType;
    }

    public String getSubActivitySourceId() {
        return subActivitySourceId;
    }

    public void setSubActivitySourceId(String subActivitySourceId) {
        this.subActivitySourceId = subActivitySourceId;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public AUNumber_Type getBillingAU() {
        return billingAU;
    }

    public void setBillingAU(AUNumber_Type billingAU) {
        this.billingAU = billingAU;
    }

    /**
     * May be overridden later by the invoking application server. What is set here is not final.
     */
    public String getOriginatorId() {
        return originatorId;
    }

    public void setOriginatorId(String originatorId) {
        this.originatorId = originatorId;
    }

    public String getOriginatorIdType() {
        return originatorIdType;
    }

    /**
     * Refines originatorId and means nothing without it. Accepted values depend on the context,
     * not on this class.
     */
    public void setOriginatorIdType(String originatorIdType) {
        this.originatorIdType = originatorIdType;
    }

    public String getInitiatorId() {
        return initiatorId;
    }

    public void setInitiatorId(String initiatorId) {
        this.initiatorId = initiatorId;
    }

    public String getInitiatorIdType() {
        return initiatorIdType;
    }

    /**
     * Pairs with initiatorId the same way originatorIdType pairs with originatorId.
     */
    public void setInitiatorIdType(String initiatorIdType) {
        this.initiatorIdType = initiatorIdType;
    }

    public ExtensionPoint_Type getAdditionalContext() {
        return additionalContext;
    }

    /**
     * Uses the same extension type as FaultDetail additional detail. The elements are kept by
     * reference.
     */
    public void setAdditionalContext(ExtensionPoint_Type additionalContext) {
        this.additionalContext = additionalContext;
    }

}
