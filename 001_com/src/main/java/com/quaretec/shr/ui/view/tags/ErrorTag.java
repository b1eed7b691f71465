/*
 * Tag that skips its body and, at its end tag, has its worker render the screen or form error
 * chosen by the type attribute, then continues the page.
 */
package com.quaretec.shr.ui.view.tags;

public class ErrorTag extends EpnyBodyTagSupport {

    public final static String FORM_TYPE = "form";
    public final static String SCREEN_TYPE = "screen";

    public void setType(String type){
        setValue("type", type);
    }

    public String getType(){
        return (String)getValue("type");
    }

    protected int doEpnyStartTag() {
        return SKIP_BODY;
    }

    protected int doEpnyEndTag() {
        String type = getType();
        ErrorTagWorker worker = (ErrorTagWorker)super.getWorker();
        worker.outputError(type);
        return EVAL_PAGE;
    }
}
