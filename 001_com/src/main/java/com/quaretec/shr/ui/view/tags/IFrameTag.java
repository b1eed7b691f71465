/*
 * Tag for an IFrame widget: its setters store src and base in the tag data, and its body is
 * skipped. At the end tag it passes the form widget's name to IFrameTagWorker.getMarkup as the
 * widget type.
 */
package com.quaretec.shr.ui.view.tags;

import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;

/**
 * This tag renders an IFrame widget.
 */
public final class IFrameTag extends BaseInputTag {

	/**
	 * Base values the worker matches as literals; "absolute", or any other value, leaves src
	 * unprefixed.
	 */
	public final static String BASE_STATIC = "static";
	public final static String BASE_DYNAMIC = "dynamic";
	public final static String BASE_ABSOLUTE = "absolute";

    /**
     * The constructor.
     */
    public IFrameTag() {
    }

    public void setSrc(String src) {
        setValue("src", src);
    }
   
    public void setBase(String base) {
        setValue("base", base);
    }
	  
    protected int doEpnyStartTag() throws EpiTagException {
        return SKIP_BODY;
    }

    
    protected int doEpnyEndTag() throws EpiTagException {
    	IFrameTagWorker worker = (IFrameTagWorker) super.getWorker();
		RuntimeFormWidgetInterface formWidget = getFormWidget();
		String type = formWidget.getWidgetName();
		worker.getMarkup(type) ;
	    return EVAL_PAGE;
    }
}
