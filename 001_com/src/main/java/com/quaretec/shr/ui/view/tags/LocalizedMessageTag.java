/*
 * Collects a message key, an optional owning object id and message arguments as tag values, then
 * at the end tag passes them to LocalizedMessageTagWorker, which looks up the localized text and
 * writes it HTML-encoded.
 */
package com.quaretec.shr.ui.view.tags;

public class LocalizedMessageTag extends EpnyBodyTagSupport {

    public void setMessageKey(String key) {
        setValue("messageKey", key);
    }

    public final String getMessageKey() {
        return (String)getValue("messageKey");
    }

    public void setObjectId(String id) {
        setValue("objectId", id);
    }

    public final String getObjectId() {
        return (String)getValue("objectId");
    }

    public void setMessageArgs(Object[] args) {
        setValue("messageArgs", args);
    }

    public final Object[] getMessageArgs() {
        return (Object[])getValue("messageArgs");
    }

    /**
     * The body is always skipped, so all output comes from the end tag.
     */
    protected final int doEpnyStartTag() {
        return SKIP_BODY;
    }

    protected final int doEpnyEndTag() throws EpiTagException {
        LocalizedMessageTagWorker worker = (LocalizedMessageTagWorker)super.getWorker();
        // A null object id is allowed; the worker then looks the message up with a null GUID.
        worker.outputMessageText(getObjectId(), getMessageKey(), getMessageArgs());
        return EVAL_PAGE;
    }
}
