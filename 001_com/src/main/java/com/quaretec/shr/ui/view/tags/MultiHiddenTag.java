/*
 * A JSP tag that stores nameId, attribute and value as tag values. On start it has its
 * MultiHiddenTagWorker write the hidden-field markup and skips its body; on end it lets the rest
 * of the page be evaluated.
 */
package com.quaretec.shr.ui.view.tags;

import com.quaretec.shr.ui.controller.field.MultiValueInputField;

public class MultiHiddenTag extends BaseHandlerTag
{
    protected MultiValueInputField tagField = null;
    
    public void setNameId(String id)
    {
        setValue("nameId", id); 
    }
    
    public void setAttribute(String theAttribute)
    {
        setValue("attribute", theAttribute); 
    }
    
    public void setValue(String value)
    {
        setValue("value", value); 
    }
    
    protected int doEpnyStartTag() throws EpiTagException
    {
        // The cast expects getWorker to return a MultiHiddenTagWorker.
        MultiHiddenTagWorker worker = (MultiHiddenTagWorker)getWorker();
        worker.getMarkup();
        return SKIP_BODY;       
    }
    
    protected int doEpnyEndTag() 
    {
        return EVAL_PAGE;
    }
}
