package com.quaretec.shr.ui.view.tags;

/**
 * Renders the page header at the start of the tag and, unless the
 * type is "jsp" or "jspBlank", the page footer at the end.
 */
public class ScreenTag extends EpnyBodyTagSupport
{
    protected ScreenTagWorker worker = null;

    public void setType(String type)
    {
        setValue("type" , type);
    }
    
    protected int doEpnyStartTag() throws EpiTagException
    {
        getState();
        String type = (String) getValue("type");
        
        // Kept in a field because doEpnyEndTag uses this same worker to write the footer.
        worker = (ScreenTagWorker)super.getWorker();
        worker.getPageHeader(type);           
        return EVAL_BODY_BUFFERED;
    }   
    
    protected int doEpnyEndTag() throws EpiTagException
    {
        String type = (String) getValue("type");
        // A null type still gets a footer; only "jsp" and "jspBlank" omit it.
        if (type == null ||( !(type.equals("jsp")) && ! (type.equals("jspBlank"))))
            worker.getPageFooter(type);
        return EVAL_PAGE;
    }   
}
