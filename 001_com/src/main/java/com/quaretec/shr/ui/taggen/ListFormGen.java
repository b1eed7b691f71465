/*
 * Renders a list form into a JSP page by creating tag handlers and running them in a set order.
 * genListForm reads all its input from the context map. It opens a column div and emits a
 * javascript TriggerTag for each enabled list event and for each widget's click and change events.
 * It then declares the buckets and hidden fields the list needs, and configures one ListTag that
 * it runs before closing the column. Trigger code ids and hidden field names double as page
 * attribute names that the ListTag setters read back with findAttribute, so each trigger or hidden
 * tag must be processed before the setter that reads it. genListControls emits the list toolbar on
 * its own, and hasExtensionOnListSort decides whether the sort trigger belongs to this form or to
 * the shared LIST id.
 */
package com.quaretec.shr.ui.taggen;

import com.quaretec.shr.extensions.ExtensionManager;
import com.quaretec.shr.ui.action.client.ClientEventProperties;
import com.quaretec.shr.ui.element.Bucket;
import com.quaretec.shr.ui.view.tags.FormToggleButtonTag;
import com.quaretec.shr.ui.view.tags.ListControlTag;
import com.quaretec.shr.ui.view.tags.ListFilterButtonTag;
import com.quaretec.shr.ui.view.tags.ListTag;
import com.quaretec.shr.ui.view.tags.TriggerTag;
import com.quaretec.shr.util.GUID;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.jsp.PageContext;

public class ListFormGen extends FormGen {

    /**
     * Precondition: context must hold colSpan, a non-zero columns, formId, validEvents, events,
     * sortOrder, colWidths and the bucket names. The per-widget lists must be at least as long as
     * widgetEvents. jsClickCodes and jsChangeCodes must be non-null, mutable lists, because one
     * entry is appended per widget and both are read even when there are no widgets. Nothing is
     * written when shouldDisplay is false.
     */
    public static void genListForm(PageContext pageContext, Map context)
            throws java.io.IOException {
        if (!shouldDisplay(context))
            return;

        // column width         
        int colSpan = getIntFromContext(context, "colSpan");
        int columns = getIntFromContext(context, "columns");
        // Integer percentage of the row this list spans, truncated: colSpan 2 of columns 3 gives
        // 200 / 3 = 66. A columns value of 0 throws ArithmeticException.
        int colWidth = ((100 * colSpan) / columns);
        context.put("colWidth", new Integer(colWidth));

        // writes out the beginning of a col div
        FormGen.genFormColStart(pageContext, context);

        // formId suffixes every list-level code name, which keeps one form's triggers apart from
        // another's on the same page.
        String formId = getStringFromContext(context, "formId");

        Map validEvents = (Map) context.get("validEvents");
        Map events = (Map) context.get("events");

        // ListSelect event
        String selectCodeName = null;
        if (getBooleanFromContext(validEvents, "listSelectEvent")) {
            // The code id is also the page attribute name that setOnSelectList reads back further
            // down, so the two strings must stay identical.
            selectCodeName = "jscode_listSelectEvent_" + formId;
            TriggerTag trigger = new TriggerTag();
            trigger.setObjectId(formId);
            // The event number is taken from events under the same key and must be an Integer; a
            // missing entry throws NullPointerException here.
            trigger.setEventCode(((Integer) events.get("listSelectEvent")).toString());
            trigger.setType("javascript");
            trigger.setCodeId(selectCodeName);
            processTag(pageContext, trigger);
        }

        // ListSingleSelect event
        String singleSelectCodeName = null;
        if (getBooleanFromContext(validEvents, "listSingleSelectEvent")) {
            singleSelectCodeName = "jscode_listSingleSelectEvent_" + formId;
            TriggerTag trigger = new TriggerTag();
            trigger.setObjectId(formId);
            trigger.setEventCode(((Integer) events.get("listSingleSelectEvent")).toString());
            trigger.setType("javascript");
            trigger.setCodeId(singleSelectCodeName);
            processTag(pageContext, trigger);
        }

        // sort event
        String sortCodeName = null;
        // Any sortOrder other than NOSORT turns sorting on. The same test guards the sort buckets
        // and the ListTag sort setters below. A missing sortOrder throws NullPointerException.
        if (!context.get("sortOrder").equals("NOSORT")) {
            String idToUse;
            boolean hasExtensionOnSort = hasExtensionOnListSort(new GUID(formId));
            // Without a sort extension the trigger uses the shared object id LIST, so every such
            // list resolves to the single code name jscode_listSortEvent_LIST; with an extension,
            // the trigger is tied to this form's id.
            if (hasExtensionOnSort)
                idToUse = formId;
            else
                idToUse = "LIST";
            sortCodeName = "jscode_listSortEvent_" + idToUse;
            TriggerTag trigger = new TriggerTag();
            trigger.setObjectId(idToUse);
            trigger.setEventCode(((Integer) events.get("listSortEvent")).toString());
            trigger.setType("javascript");
            trigger.setCodeId(sortCodeName);
            processTag(pageContext, trigger);
        }

        // filter event
        String filterCodeName = null;
        if (getBooleanFromContext(validEvents, "listFilterEvent")) {
            filterCodeName = "jscode_listFilterEvent_" + formId;
            TriggerTag trigger = new TriggerTag();
            trigger.setObjectId(formId);
            trigger.setEventCode(((Integer) events.get("listFilterEvent")).toString());
            trigger.setType("javascript");
            trigger.setCodeId(filterCodeName);
            processTag(pageContext, trigger);
        }

        // Create Events into js code buckets
        String clickCodeName = null;
        String changeCodeName = null;
        boolean hasClick = false;
        ArrayList widgetEvents = (ArrayList) context.get("widgetEvents");
        ArrayList formWidgetIds = (ArrayList) context.get("formWidgetIds");
        ArrayList urls = (ArrayList) context.get("urls");
        ArrayList widgetClientClickEvents = (ArrayList) context.get("widgetClientClickEvents");
        ArrayList widgetClientChangeEvents = (ArrayList) context.get("widgetClientChangeEvents");
        ArrayList widgetTypes = (ArrayList) context.get("widgetTypes");
        ArrayList jsClickCodes = (ArrayList) context.get("jsClickCodes");
        ArrayList jsChangeCodes = (ArrayList) context.get("jsChangeCodes");
        
        // Each widget event is matched by index i to the same position in formWidgetIds, urls,
        // widgetClientClickEvents, widgetClientChangeEvents and widgetTypes. jsClickCodes and
        // jsChangeCodes gain exactly one entry per widget, possibly null, so their order lines up
        // with the widgets in the ListTag arrays.
        if (widgetEvents != null && widgetEvents.size() > 0) {
            Iterator iter = widgetEvents.iterator();
            int i = 0;
            while (iter.hasNext()) {
                Map widgetEvent = (Map) iter.next();
                boolean hasClickEvent = false;
                boolean hasChangeEvent = false;
                // Widget code names use the widget GUID's insert string, so each widget gets its
                // own jscode_clickEvent_ and jscode_changeEvent_ names.
                String fwid = ((GUID) formWidgetIds.get(i)).getStringForInsert();

                // Reset for each widget so that a code from the previous widget is never carried
                // over.
                clickCodeName = null;
                String url = null;
                if (widgetEvent.get("clickEvent") != null) {
                    hasClick = true;
                    hasClickEvent = true;
                    clickCodeName = "jscode_clickEvent_" + fwid;
                    // A non-null url at this index is handed to the trigger. The urls list is read
                    // only for widgets with a server click event.
                    url = (String) urls.get(i);
                    TriggerTag trigger = new TriggerTag();
                    trigger.setObjectId(fwid);
                    trigger.setEventCode(((Integer) widgetEvent.get("clickEvent")).toString());
                    trigger.setType("javascript");
                    trigger.setCodeId(clickCodeName);
                    if (url != null)
                        trigger.setURL(url);
                    processTag(pageContext, trigger);
                    // The code name is replaced by the value stored under that attribute name, or
                    // by null if none is found.
                    clickCodeName = (String) pageContext.findAttribute(clickCodeName);
                }
                String widgetClientClickEvent = null;
                widgetClientClickEvent = (String) widgetClientClickEvents.get(i);
                // A client click event takes precedence over the server trigger. A "nonattr"
                // widget type then takes precedence over both. A widget of no client click has ""
                // (ListFormRenderer), which leaves the server trigger's code.
                if (widgetClientClickEvent != null && widgetClientClickEvent.length() > 0) {
                    clickCodeName = widgetClientClickEvent;
                    hasClick = true;
                }

                String widgetType = null;
                widgetType = (String) widgetTypes.get(i);
                if ((widgetType != null) && (widgetType.equals("nonattr"))) {
                    clickCodeName = widgetType;
                }               
                jsClickCodes.add(clickCodeName);

                changeCodeName = null;
                if (widgetEvent.get("changeEvent") != null) {
                    hasChangeEvent = true;
                    changeCodeName = "jscode_changeEvent_" + fwid;
                    TriggerTag trigger = new TriggerTag();
                    trigger.setObjectId(fwid);
                    trigger.setEventCode(((Integer) widgetEvent.get("changeEvent")).toString());
                    trigger.setType("javascript");
                    trigger.setCodeId(changeCodeName);
                    processTag(pageContext, trigger);
                    changeCodeName = (String) pageContext.findAttribute(changeCodeName);
                }
                String widgetClientChangeEvent = null;
                widgetClientChangeEvent = (String) widgetClientChangeEvents.get(i);
                // Unlike the click case, any non-null client change value, even an empty string,
                // replaces the server trigger's code; a nonattr type still overrides it below.
                if (widgetClientChangeEvent != null) {
                    changeCodeName = widgetClientChangeEvent;
                }

                widgetType = null;
                widgetType = (String) widgetTypes.get(i);
                if ((widgetType != null) && (widgetType.equals("nonattr"))) {
                    changeCodeName = widgetType;
                }             

                jsChangeCodes.add(changeCodeName);

                i++;
            }
        }

        // fieldName
        String fieldName = "fieldName_" + formId;
        // These names are also the ids the hidden tags below are generated with, and the page
        // attributes later read back into setFieldName and setColFieldName.
        String colFieldName = "fieldName_" + formId + "_col";

        // Session Buckets        
        genBucketTag(pageContext, "user", "uibean", "UserBean", -1, null);

        // Int 
        String vtBucket = (String) context.get("listTagIntBucketName");
        // The int and change buckets are the only calls here given _focus. The ListTag later takes
        // its list from the _focus page attribute, so these calls must stay ahead of it.
        genBucketTag(pageContext, vtBucket, "int", null, 0, "_focus");

        // Change 
        String cvtBucket = (String) context.get("listTagChangeBucket");
        genBucketTag(pageContext, cvtBucket, "int", null, 0, "_focus");

        // String 
        String tgtBucket = (String) context.get("listTagBucketName");
        genBucketTag(pageContext, tgtBucket, "string", null, -1, null);

        // Bucket Name
        genHiddenTag(pageContext, (String) context.get("listTagBucketName"), fieldName,
                new String[]{"Bucket"}, new String[]{(String) context.get("listTagBucketName")});

        // colFieldName
        genBucketTag(pageContext, (String) context.get("listTagColBucketName"),
                "string", null, -1, null);
        genHiddenTag(pageContext, (String) context.get("listTagColBucketName"), colFieldName,
                new String[]{"Bucket"}, new String[]{(String) context.get("listTagColBucketName")});

        // The sort buckets and the sortColBucketName hidden field exist only while sorting is on,
        // matching the guarded setOnSortColList and setSortColBucketName calls.
        if (!context.get("sortOrder").equals("NOSORT")) {
            genBucketTag(pageContext, (String) context.get("listTagSortColBucketName"), "string", null, -1, null);
            genHiddenTag(pageContext, (String) context.get("listTagSortColBucketName"), "sortColBucketName",
                    new String[]{"Bucket"}, new String[]{(String) context.get("listTagSortColBucketName")});
            genBucketTag(pageContext, (String) context.get("listTagSortOrderBucketName"), "string", null, -1, null);
            genBucketTag(pageContext, (String) context.get("listTagSortOldColBucketName"), "string", null, -1, null);
        }

        // selection 
        genBucketTag(pageContext, "selection", "string[]", null, -1, null);

        // oldSelection 
        genBucketTag(pageContext, "oldSelection", "string[]", null, -1, null);

        // currentBioRefs 
        genBucketTag(pageContext, "currentBioRefs", "string[]", null, -1, null);

        // SearchFilter
        genBucketTag(pageContext, "SearchFilter", "uibean", null, -1, null);

        // filter
        genBucketTag(pageContext, "filter", "uibean", null, -1, null);

        // quick add bucket
        genBucketTag(pageContext, "quickAddBucket", "uibean", null, -1, null);

        // search more bucket name
        if (getBooleanFromContext(validEvents, "listFilterEvent")) {
            // Declared only with a filter event, which is the same condition under which
            // setSearchMoreFormBucketName reads this hidden field back.
            genBucketTag(pageContext, "searchMoreFormOpen", "string", null, -1, null);
            genHiddenTag(pageContext, "searchMoreFormOpen", "searchMoreFormBucketName",
                    new String[]{"Bucket"}, new String[]{"searchMoreFormOpen"});
        }

        ListTag listTag = new ListTag();

        // A missing _focus attribute throws NullPointerException on the getValue call below, and
        // its value must be a String.
        Bucket _focus = (Bucket) pageContext.findAttribute("_focus");

        listTag.setObjectId(formId);
        listTag.setList((String) _focus.getValue());

        if (getBooleanFromContext(validEvents, "listSelectEvent")) {
            listTag.setOnSelectList((String) pageContext.findAttribute(selectCodeName));
        }
        if (getBooleanFromContext(validEvents, "listSingleSelectEvent")) {
            listTag.setOnSingleSelectList((String) pageContext.findAttribute(singleSelectCodeName));
        }
        // toArray fills the presized arrays in widget order; with no widgets, both arrays are
        // empty.
        String[] clickList = new String[jsClickCodes.size()];
        String[] changeList = new String[jsChangeCodes.size()];
        listTag.setOnClickList((String[]) jsClickCodes.toArray(clickList));
        listTag.setOnChangeList((String[]) jsChangeCodes.toArray(changeList));
        if (!context.get("sortOrder").equals("NOSORT")) {
            listTag.setOnSortColList((String) pageContext.findAttribute(sortCodeName));
            listTag.setSortColBucketName((String) pageContext.findAttribute("sortColBucketName"));
        }

        listTag.setFieldName((String) pageContext.findAttribute(fieldName));
        listTag.setColFieldName((String) pageContext.findAttribute(colFieldName));
        if (getBooleanFromContext(validEvents, "listFilterEvent")) {
            listTag.setOnFilterList((String) pageContext.findAttribute(filterCodeName));
            listTag.setSearchMoreFormBucketName((String) pageContext.findAttribute("searchMoreFormBucketName"));
        }
        listTag.setFirstBucketName("listTagIntBucket");     

        // Each width gets a percent sign appended, so an entry of 25 becomes 25%. colWidths must
        // be present in the context.
        ArrayList colWidthArr = (ArrayList) context.get("colWidths");
        String colWidths[] = new String[colWidthArr.size()];
        for (int k = 0; k < colWidthArr.size(); k++)
            colWidths[k] = colWidthArr.get(k) + "%";

        listTag.setColWidths(colWidths);

        TagGen.genClientSideProperties(context, listTag, "widgetClientSideProperties");
        
        // genClientEvent reads its input from the clientEventProps and clientEventDefault context
        // entries, so both are overwritten before each call, first with the onclick properties and
        // then with onlistsingleselect, each time with a null default. Both keys keep the last
        // values afterwards.
        ClientEventProperties clientEventProps = (ClientEventProperties) context.get("onclick");
        String clientEventDefault = null;
        context.put("clientEventProps", clientEventProps);
        context.put("clientEventDefault", clientEventDefault);
        TagGen.genClientEvent(context, listTag);

        clientEventProps = (ClientEventProperties) context.get("onlistsingleselect");
        context.put("clientEventProps", clientEventProps);
        context.put("clientEventDefault", clientEventDefault);
        TagGen.genClientEvent(context, listTag);

        // Processed only after every setter above, because the tag runs with whatever state it
        // holds at this point.
        processTag(pageContext, listTag);

        // writes out the end of a col div
        FormGen.genFormColEnd(pageContext, context);

    }


    /**
     * Emits a list control with navigation shown, then a filter button and a form toggle. Each
     * button's client-side property names and values are paired by position. Nothing is written
     * when shouldDisplay is false.
     */
    public static void genListControls(PageContext pageContext, Map context) {
        if (!shouldDisplay(context))
            return;

        ListControlTag listControlTag = new ListControlTag();
        listControlTag.setShowNavigationControl("true");
        processTag(pageContext, listControlTag);
        ListFilterButtonTag listFilterButton = new ListFilterButtonTag();
        listFilterButton.setClientSidePropertyNames(new String[]{"WidgetName", "FormWidgetName"});
        listFilterButton.setClientSidePropertyValues(new String[]{"toolbar button", "epny_list_filter"});
        processTag(pageContext, listFilterButton);

        FormToggleButtonTag toggle = new FormToggleButtonTag();
        toggle.setClientSidePropertyNames(new String[]{"WidgetName", "FormWidgetName"});
        toggle.setClientSidePropertyValues(new String[]{"toolbar button", "epny_form_toggle"});
        processTag(pageContext, toggle);
    }

    /**
     * determines if there are extensions on the list sort event
     *
     * @param formID id of the list form whose events we are checking
     * @return true if there are extensions on the list sort event
     */
    private static boolean hasExtensionOnListSort(GUID formID) {
        boolean retVal = false;
        // form events (2), list sort trigger (14)
        GUID codeClickEvents[] = ExtensionManager.getExtensionInstanceGUIDs(formID,
                2, 14);
        // A null result and an empty array from ExtensionManager both count as no extension.
        if (codeClickEvents != null && codeClickEvents.length > 0) {
            retVal = true;
        }
        return retVal;
    }
}
