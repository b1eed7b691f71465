/*
 * Tag for a list form's navigation and row-window controls. It stores its two display flags as tag
 * values and delegates rendering to ListControlTagWorker.
 */
package com.quaretec.shr.ui.view.tags;

import com.quaretec.shr.ui.view.RuntimeForm;

public class ListControlTag extends BaseHandlerTag {
    
    public ListControlTag() {
    }

    protected int doEpnyStartTag()
        throws EpiTagException
    {
        return 0;
    }

    /**
     * Stored as a string; the worker reads it with getBooleanValue, which defaults to false when
     * unset.
     */
    public void setShowNavigationControl(String val)
    {
        setValue("showNavigationControl", val);
    }

    public void setShowWindowSize(String val)
    {
        setValue("showWindowSize", val);
    }

    protected int doEpnyEndTag()
        throws EpiTagException
    {
        RuntimeForm parentForm = getState().getCurrentForm().getParentForm();
        // Markup is produced only inside a list form, because the worker casts the parent form to
        // RuntimeListForm.
        if(parentForm != null && parentForm.isListForm())
        {
            ListControlTagWorker worker = (ListControlTagWorker)getWorker();
            worker.getMarkup();
        }
        return 6;
    }
}
