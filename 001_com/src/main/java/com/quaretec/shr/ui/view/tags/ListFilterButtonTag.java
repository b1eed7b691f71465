package com.quaretec.shr.ui.view.tags;

import com.quaretec.shr.ui.view.RuntimeForm;
import com.quaretec.shr.ui.view.RuntimeListForm;

public class ListFilterButtonTag extends BaseHandlerTag {

    protected static final String LIST_GUID = "listGuid";
    protected static final String SEARCHFORMBUCKET_NAME = "searchFormBucketName";
    
    public ListFilterButtonTag() {
    }

    protected int doEpnyStartTag() throws EpiTagException {
        return 0;
    }

    protected int doEpnyEndTag() throws EpiTagException {
        RuntimeForm parentForm = getState().getCurrentForm().getParentForm();
        
        /**
         * This tag does not generate any html, if situation is as follows:
         *  It is not directly contained in a form (parentForm null)
         *  or
         *  Its directly contained in a form, but the form is not a list form
         *  or
         *  The form is a list form but is not set up to show a "more fields" form
         */
        if(    parentForm != null
            && parentForm.isListForm()
            && ((RuntimeListForm)parentForm).showSearchMoreFieldForm() ) {
            // Identifies the list by slot and its position within that slot. Example: slot "main",
            // form 2 gives "main:2".
            String listGuid = parentForm.getSlot().getId() + ":" +
                parentForm.getFormNumberInContainingSlot();
            /** onclick handler that toggles the "more fields" search form */
            setValue("onclick", "EpnyUtil.toggleSearch(this,'" + listGuid + "')");
            
            // Stored on the tag so the worker can build the client-side id from it.
            setValue(LIST_GUID,listGuid);
            // Passed as the string "true" or "false" so the template can render the current open
            // state of the "more fields" form.
            if(((RuntimeListForm)parentForm).isSearchMoreFieldsFormOpen()) {
                setValue("searchMoreFormOpen","true");
            }
            else {
                setValue("searchMoreFormOpen","false");
            }

            ListFilterButtonTagWorker worker = (ListFilterButtonTagWorker)getWorker();
            worker.getMarkup();
        }
        return 6;
    }
}
