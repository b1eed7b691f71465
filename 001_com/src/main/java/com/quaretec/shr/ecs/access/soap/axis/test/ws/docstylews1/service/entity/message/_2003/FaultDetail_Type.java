package com.quaretec.shr.ecs.access.soap.axis.test.ws.docstylews1.service.entity.message._2003;

/**
 * Detail block attached to a fault. Every field is optional and is stored exactly as given, with
 * no checks or defaults.
 */
public class FaultDetail_Type  {
    /**
     * The severity of the fault.
     */
    private FaultSeverity_Enum severity;

    /**
     * The reference id for ECS researach.
     */
    private Object referenceId;

    /**
     * The user presentable message.
     */
    private String adviceText;

    /**
     * The technical message for user/developer research.
     */
    private String technicalText;

    /**
     * The Exception instance id.
     */
    private String exceptionInstanceId;

    /**
     * The serialized Exception object
     */
    private String embeddedException;

    /**
     * The trace stack of the Exception.
     */
    private String stackTrace;

    /**
     * Space to attach additional detail information.  Not
     * too sure that this is needed.
     */
    private ExtensionPoint_Type additionalDetail;

    public FaultSeverity_Enum getSeverity() {
        return severity;
    }

    public void setSeverity(FaultSeverity_Enum severity) {
        this.severity = severity;
    }

    /**
     * Typed as Object, so any value can be stored and callers must cast what they read back.
     */
    public Object getReferenceId() {
        return referenceId;
    }

    public void setReferenceId(Object referenceId) {
        this.referenceId = referenceId;
    }

    public String getAdviceText() {
        return adviceText;
    }

    public void setAdviceText(String adviceText) {
        this.adviceText = adviceText;
    }

    public String getTechnicalText() {
        return technicalText;
    }

    public void setTechnicalText(String technicalText) {
        this.technicalText = technicalText;
    }

    public String getExceptionInstanceId() {
        return exceptionInstanceId;
    }

    public void setExceptionInstanceId(String exceptionInstanceId) {
        this.exceptionInstanceId = exceptionInstanceId;
    }

    public String getEmbeddedException() {
        return embeddedException;
    }

    /**
     * Takes the exception already serialized as text. Nothing here serializes or parses it.
     */
    public void setEmbeddedException(String embeddedException) {
        this.embeddedException = embeddedException;
    }

    public String getStackTrace() {
        return stackTrace;
    }

    /**
     * Stored as a single string. It is not split into frames or linked to embeddedException.
     */
    public void setStackTrace(String stackTrace) {
        this.stackTrace = stackTrace;
    }

    /**
     * Uses the same extension type as WFContext additional context, holding raw XML elements.
     */
    public ExtensionPoint_Type getAdditionalDetail() {
        return additionalDetail;
    }

    public void setAdditionalDetail(ExtensionPoint_Type additionalDetail) {
        this.additionalDetail = additionalDetail;
    }

}
