package com.quaretec.shr.ui.view.tags;

import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.ui.view.RuntimeListForm;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

/**
 * The quick add row is present in a list form
 * when it is allowed to add records linked to 
 * the parent from a list form.
 */
public class QuickAddRowHelper
{
    private PageContext pageContext;
    private ListTag listTag;
    private String eCSId;
    
    /**
     * One helper serves every column of the quick add row, since each call takes the column and
     * keeps no per-column state.
     */
    public QuickAddRowHelper(
        PageContext pageContext, ListTag listTag, String eCSId)
    {
        this.pageContext = pageContext;
        this.listTag = listTag;
        this.eCSId = eCSId;
    }
    
    /**
     * Method to check if a widget for a form widget is supported and 
     * will be generated.
     * @param column Column number for the widget in the element of the quick 
     * add row
     * @return True if it will be generated else false;
     * @throws  EpiTagException
     */
    public boolean willGenerateWidget(
        int column) throws EpiTagException
    {
        // These checks must match generateWidget's, so a true answer means markup will really be
        // rendered.
        RuntimeListForm listForm = 
            (RuntimeListForm)listTag.getState().getCurrentForm();
        // column must be a valid index here and in the onClickList and onChangeList arrays, or an
        // exception is thrown.
        RuntimeFormWidgetInterface rw = 
            listForm.getQuickAddRow().getFormWidgets()[column];
        
        //If the widget is readonly don't generate it
        if(rw.getBooleanProperty("readonly", false))
            return false;
        
        String widgetName = rw.getWidgetName();
        BaseHandlerTag tag = getTagForWidget(widgetName);
        if(tag == null) return false;
        return true;
    }
        
    /**
     * Method to generate a widget for a form widget.
     * @param column Column number for the widget in the element of the quick 
     * add row
     * @throws  EpiTagException
     */
    public void generateWidget(int column) throws EpiTagException
    {
        RuntimeListForm listForm = 
            (RuntimeListForm)listTag.getState().getCurrentForm();
        RuntimeFormWidgetInterface rw = 
            listForm.getQuickAddRow().getFormWidgets()[column];
        
        //If the widget is readonly don't generate it
        if(rw.getBooleanProperty("readonly", false))
            return;
        
        String widgetName = rw.getWidgetName();
        BaseHandlerTag tag = getTagForWidget(widgetName);
        if(tag == null) return;
        
        tag.setPageContext(pageContext);
        tag.setParent(listTag);
        tag.setBucketName("quickAddBucket");
        tag.setObjectId(rw.getId());
        tag.setFormWidgetName(rw.getName());
        // Row index -2 marks the quick add row; it must match the "Row" value and the
        // setRowClicked argument below.
        tag.setRowIndex(Integer.parseInt("-2"));
        // Names and values are parallel arrays: the n-th value belongs to the n-th name, so change
        // both together.
        tag.setClientSidePropertyNames(
            new String[] {
                "Bucket","FormWidgetId","WidgetName","FormId",
                "BioAttributeName","FormWidgetName","Row"});
        
        tag.setClientSidePropertyValues(
            new String[] {
                "quickAddBucket", rw.getId(), rw.getWidgetName(),
                listForm.getId(), rw.getAttribute(), rw.getName(),
                "-2"});
        tag.setValue("formWidget", rw);
        
        // This is prepended to each handler so the row is marked clicked before the column's own
        // script runs.
        String eoc = 
            "gEWM.getWI('"+eCSId+"').setRowClicked("+
                "-2"+");";
        String onClickList[] = (String[])listTag.getValue("onClickList");
        // A null, empty or "nonattr" entry leaves the widget without an onclick handler.
        if(onClickList[column] != null && 
           !onClickList[column].equals("") &&
           !onClickList[column].equals("nonattr"))
        {
            tag.setOnclick(eoc+onClickList[column]);
        }
        
        String onChangeList[] = (String[])listTag.getValue("onChangeList");
        if(onChangeList[column] != null && 
           !onChangeList[column].equals("") &&
           !onChangeList[column].equals("nonattr"))
        {
            tag.setOnchange(eoc+onChangeList[column]);
        }
        
        // release runs in finally, so the tag is reset even when rendering fails.
        try
        {
            tag.doStartTag();
            tag.doEndTag();
        }
        catch(JspException je)
        {
            throw new EpiTagException("EXP_LIST_TAG_QUICKADD", 
                "Exception while including quick add row in a list form",
                je, null, 1);
        }
        finally
        {
            tag.release();
        }
    }
    
    /**
     * Returns the BaseHandlerTag for a widget.
     * @param widgetName The name of the widget.
     * @return BaseHandlerTag instance, or null if the widget is not supported
     */     
    private BaseHandlerTag getTagForWidget(String widgetName)
    {
        // Any other widget name gives null, and that column gets no widget.
        BaseHandlerTag tag = null;
        if(widgetName.equals("dropdown") || 
           widgetName.equals("lookup"))
        {
            tag = new SelectTag();
        }
        else if(widgetName.equals("date picker") ||
            widgetName.equals("datetime picker") ||
            widgetName.equals("text"))
        {
            tag = new TextTag();
        }
        else if(widgetName.equals("checkbox"))
        {
            tag = new CheckboxTag();
        }
        
        return tag;
    }
}
