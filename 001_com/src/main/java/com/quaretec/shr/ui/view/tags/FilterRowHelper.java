package com.quaretec.shr.ui.view.tags;

import com.quaretec.shr.data.bio.BioAttributeMetadata;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.metadata.objects.FormWidget;
import com.quaretec.shr.ui.model.data.UnitOfWorkBean;
import com.quaretec.shr.ui.state.EpnyState;
import com.quaretec.shr.ui.view.RuntimeListForm;
import com.quaretec.shr.ui.view.RuntimeWidget;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

/**
 * A helper class to generate the filter form display tags for a list form.
 * Once the instance is constructed, willGenerateWidget 
 * and generateWidget are called for each column.
 */
public class FilterRowHelper {
    
    private PageContext pageContext;
    private ListTag listTag; 
    private int[] colOrder;
    
    public FilterRowHelper(PageContext pageContext, ListTag listTag, int[] colOrder) {  
        this.pageContext = pageContext;
        this.listTag = listTag;
        this.colOrder = colOrder;
    }

    /**
     * A column gets a filter cell only if its widget is bound to a queryable attribute and its
     * widget name maps to a tag.
     */
    public boolean willGenerateWidget(int column) throws EpiTagException {
        
        RuntimeListForm listForm = 
                (RuntimeListForm) listTag.getState().getCurrentForm();
        
        // resolve the real column number if col order is specified
        column = resolveColumnIndex(column);
        
        // get the runtime widget for the column position.
        // column arg is col no in the displayed table
        // getFilterWidget returns the actual runtimewidget
        RuntimeWidget rw = getFilterWidget(listForm, column);
        
        // The type name of the list focus, used to look up attribute metadata.
        String bioTypeName = listForm.getFocus().getDataType();
        // for direct property dnw bound widgets, attribute is not null
        // for attribute binding dnw bound widgets, getFilterWidget returns 
        // the rw for the hidden property using the filterWidget dnw property.
        // this hidden property rw is actually bound.
        String attribute = rw.getAttribute();
        
        // if binding widget is not queryable, don't generate it
        if (!isQueryable(bioTypeName, attribute)) {
            // Widgets with a null attribute also end here, since isQueryable treats them as not
            // queryable.
            return false;
        }

        // get tag for the widget. BaseHandlerTag is returned
        BaseHandlerTag tag = getTagForWidget(rw.getWidgetName());

        // Widget names outside the list in getTagForWidget get no filter cell.
        return (tag != null);
    }

    /**
     * Renders one filter cell by creating a tag and driving its start and end tags directly.
     */
    public void generateWidget(int column) throws EpiTagException {
        
        RuntimeListForm listForm = 
            (RuntimeListForm) listTag.getState().getCurrentForm();
            
        // resolve the real column number if col order is specified
        column = resolveColumnIndex(column);

        // get the runtime widget for the column position.
        // column arg is col no in the displayed table
        // getFilterWidget returns the actual runtimewidget
        RuntimeWidget rw = getFilterWidget(listForm, column);
        
        // get tag for the widget. BaseHandlerTag is returned
        BaseHandlerTag tag = getTagForWidget(rw.getWidgetName());
    
        if (tag == null) {
            // filter widget is not bindable by filter row
            return;
        }
                
        // Set only while the tag renders; the finally block clears it even on failure.
        rw.setInFilterRow(true);

        // setup the tag and call doStartTag, doEndTag
        tag.setPageContext(pageContext);
        tag.setParent(listTag);

        tag.setBucketName("filter");
        tag.setObjectId(rw.getId());
        tag.setFormWidgetName(rw.getName());

        // the filter row uses row index -1
        tag.setRowIndex(Integer.parseInt("-1"));
        // Names and values are parallel arrays of seven entries, so their order must match.
        // "filter" and "-1" repeat the bucket and row index set above.
        tag.setClientSidePropertyNames(
                new String[]{"Bucket","FormWidgetId","WidgetName",
                    "FormId","BioAttributeName", "FormWidgetName", "Row"});
        tag.setClientSidePropertyValues(new String[]{"filter", rw.getId(),
            rw.getWidgetName(),
            listForm.getId(), rw.getAttribute(), rw.getName(),
            "-1"});
            
        try {
            tag.doStartTag();
            tag.doEndTag();
        } catch (JspException je) {
            // A JspException is wrapped with level 1, like a form exception.
            throw new EpiTagException("EXP_LIST_TAG_FILTER", 
                    "Exception while including filter row in a list form", 
                    je, null, 1);
        } finally {

            rw.setInFilterRow(false);                
            // The tag is created per call, so it is released after every use.
            tag.release();
        }
    }

    /**
     * column indexes the form widget names of the list form; an index outside that array throws.
     */
    private RuntimeWidget getFilterWidget(RuntimeListForm listForm, 
            int column) {
        String widgetName = listForm.getListFormInfo().getFormWidgetNames()[column];
        // resolve the real column index from the col order. If col order is not
        // specified, the column would not change.
        column = resolveColumnIndex(column);
        RuntimeWidget rw = listForm.getFormWidget(widgetName);
        
        FormWidget sfw = (FormWidget) rw.getProperty("searchFormWidget");
        // a search form widget, if set, replaces the widget in the filter row
        if (sfw != null) rw = listForm.getFormWidget(sfw.getName());
        return rw;

    }
    
    /**
     * Names are matched exactly and case-sensitively. Each call returns a new tag, or null for an
     * unknown name. Date and popup widgets are filtered with a plain text tag.
     */
    private BaseHandlerTag getTagForWidget(String widgetName) {
        
        BaseHandlerTag tag = null;
        
        if (widgetName.equals("chooser") 
                || widgetName.equals("dropdown") 
                || widgetName.equals("combobox")
                || widgetName.equals("multi select")
                || widgetName.equals("radio")
                || widgetName.equals("lookup")) {
        
            tag = new SelectTag();
        } else if (widgetName.equals("text")
                || widgetName.equals("date picker")
                || widgetName.equals("datetime picker")
                || widgetName.equals("popup")) {
            
            tag = new TextTag();
        } else if (widgetName.equals("password")) {
            tag = new PasswordTag();
        } else if (widgetName.equals("textarea")) {
            tag = new TextareaTag();
        }
        
        return tag;
    }

    /**
     * A null attribute counts as not queryable. A metadata lookup failure becomes an
     * EpiTagException.
     */
    private boolean isQueryable(String bioTypeName, String attribute) throws EpiTagException {
                
        EpnyState state = listTag.getState();
        UnitOfWork uow = UnitOfWorkBean.getDefaultUOW(state.getBeanManager()).getUOW();

        // for direct property dnw bound widgets, attribute is not null
        // for attribute binding dnw bound widgets, getFilterWidget returns 
        // the rw for the hidden property using the filterWidget dnw property.
        // this hidden property rw is actually bound.
        
        if (attribute != null) {
            try {
                BioAttributeMetadata bioAttrMeta = 
                        uow.getBioAttributeMetadata(
                                bioTypeName, attribute);
                if (!bioAttrMeta.isQueryable()) {
                    return false;
                }
                
            } catch (EpiDataException ex) {
                throw new EpiTagException("EXP_QUERYABLE_ATTRIBUTE", 
                    "System Exception! Could not find if the attribute is queryable", 
                    ex, null, 1);
            }        
        } else {
            return false;
        }

        return true;
    }
    
    /**
     * Maps a displayed column through colOrder. With {2,0,1}, column 0 gives 2, and column 3 is
     * past the end so it stays 3. Without colOrder, the column is unchanged.
     */
    private int resolveColumnIndex(int col) {
        int retval = col;

        if (colOrder != null
                && colOrder.length > col) {

            retval = colOrder[col];
        }
        return retval;
    }

}
