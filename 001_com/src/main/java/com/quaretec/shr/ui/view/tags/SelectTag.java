/*
 * Renders a select control with no body: the start tag skips the body, and the end tag passes the
 * form widget's name, such as "dropdown" or "lookup", to its worker for the markup.
 */
package com.quaretec.shr.ui.view.tags;

import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;

import javax.servlet.jsp.tagext.Tag;

public final class SelectTag extends BaseHandlerTag
{
    public void setAttribute(String attr)
    {
        setValue("attribute", attr);
    }   

    public String getSize()
    {
        return (String)getValue("size");
    }

    public void setSize(String size)
    {
        setValue("size", size);
    }
    
    protected int doEpnyStartTag() throws EpiTagException
    {
        return Tag.SKIP_BODY;
    }   
    
    protected int doEpnyEndTag() throws EpiTagException
    {
        SelectTagWorker w = (SelectTagWorker) super.getWorker();
        RuntimeFormWidgetInterface formWidget = getFormWidget();
        // One tag serves several widget kinds by passing this name on.
        String type = formWidget.getWidgetName();
        w.getMarkup(type);
        return Tag.EVAL_PAGE;
    }
}
