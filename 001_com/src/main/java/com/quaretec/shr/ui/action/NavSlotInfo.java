package com.quaretec.shr.ui.action;

/**
 * The navigation target of one slot: what the slot is to show (its content type, the id of that
 * content, e.g. a form path) and in which perspective. Collected per slot id by ActionNavInfo.
 */
public class NavSlotInfo {
    private String slotId = null;
    private String contentType = null;
    private String contentTypeId = null;
    private String perspective = null;

    public NavSlotInfo() {}

    public NavSlotInfo(String slotId, String contentType, String contentTypeId, String perspective) {
        this.slotId = slotId;
        this.contentType = contentType;
        this.contentTypeId = contentTypeId;
        this.perspective = perspective;
    }

    public void setId(String slotId) {
        this.slotId = slotId;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setContentTypeId(String contentTypeId) {
        this.contentTypeId = contentTypeId;
    }

    public void setPerspective(String perspective) {
        this.perspective = perspective;
    }

    public String getId() {
        return slotId;
    }

    public String getContentType() {
        return contentType;
    }

    public String getContentTypeId() {
        return contentTypeId;
    }

    public String getPerspective() {
        return perspective;
    }
}
