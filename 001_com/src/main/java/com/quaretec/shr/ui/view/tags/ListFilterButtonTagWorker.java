/*
 * Renders the list filter button that toggles a list form's "more fields" search form. It reads
 * the list id and open state that ListFilterButtonTag stored, then fills a template context with
 * handler flags and a localized label and merges ListFilterButtonTagWorker.vm.
 */
package com.quaretec.shr.ui.view.tags;

import com.quaretec.shr.util.internationalization.StringDisplay;

public class ListFilterButtonTagWorker extends BaseHandlerTagWorker {
    
    public ListFilterButtonTagWorker() {
    }

    public void getMarkup() throws EpiTagException {
    	String listGuid = (String)tagData.getValue( ListFilterButtonTag.LIST_GUID );
        TagsTemplateContext context = getBasicTagsContext();
        // These flags go into the context before prepareEventHandlers and
        // prepareClientSideProperties run on it.
        context.put("clientSideOnmouseout", "1");
        context.put("clientSideOnmouseover", "1");
        context.put("clientSideOnmousedown", "1");
        context.put("clientSideOnmouseup", "1");
        context.put("clientSideOnkeydown", "1");
        // Holds "true" or "false", as set by ListFilterButtonTag from the form's open state.
        context.put("searchMoreFormOpen", (String)tagData.getValue("searchMoreFormOpen"));
        prepareEventHandlers(context);
        // The id is derived from the list id, which is made of the slot id and the form's number
        // in that slot.
        prepareClientSideProperties(context, makeUnique(listGuid));
        String searchLabel = StringDisplay.getText(state.getLocale().getJavaLocale(), "TXT_SEARCH_MORE_FIELDS", "More Fields");
        context.put( "searchLabel", searchLabel );
        merge("ListFilterButtonTagWorker.vm", context);
    }
}
