package com.quaretec.shr.ui.view.tags;

import com.quaretec.shr.ui.state.EpnyState;
import com.quaretec.shr.ui.view.RuntimeForm;

import java.util.Iterator;

/**
 * This class represents the listTag tag
 *
 */
public final class ListTag extends BaseHandlerTag
{

    public static final String LIST_TAG_FILTER_BUCKET = "filter";
    public static final String LIST_TAG_SEARCH_FILTER_BUCKET = "SearchFilter";
    public static final String LIST_TAG_BUCKET = "listTagBucket";
    public static final String LIST_TAG_INT_BUCKET = "listTagIntBucket";
    
    public static final String LIST_TAG_CHANGE_BUCKET = "listTagChangeBucket";
    public static final String LIST_TAG_COL_BUCKET = "listTagColBucket";
    /**
     * Matches the form property name that ListFormInfo reads and overwrites.
     */
    public static final String LIST_TAG_SELECTABLE = "selectable";
    public static final String LIST_TAG_SELECTION_BUCKET = "selection";
    public static final String LIST_TAG_OLDSELECTION_BUCKET = "oldSelection";
    public static final String LIST_TAG_CURRENT_BIOREFS_BUCKET = "currentBioRefs";
    public static final String LIST_TAG_SORTCOLNAME_BUCKET = "sortColName";
    public static final String LIST_TAG_SORTOLDCOLNAME_BUCKET = "sortOldColName";
    public static final String LIST_TAG_SORTORDER_BUCKET = "sortOrder";

    public static final String SORT_ORDER_NO_SORT = "No Sort";
    public static final String SORT_ORDER_ASC_FIRST = "Ascending First";
    public static final String SORT_ORDER_DESC_FIRST = "Descending First";
    
    public static final String LIST_TAG_USAGE = "usage";
    public static final String LIST_TAG_CLICKABLE = "clickable";
    public static final String LIST_TAG_SINGLESELECT_IMAGE = "single select image";
    /**
     * ListFormInfo compares these values ignoring case. "normal" has no branch there and leaves
     * selectable and clickable as configured.
     */
    public static final String USAGE_NORMAL = "normal";
    public static final String USAGE_SINGLESELECT = "single select";
    public static final String USAGE_MULTISELECT = "multi select";
    public static final String USAGE_BACKFILL_BIO = "backfill bio";
    public static final String USAGE_BACKFILL_VALUES = "backfill values";
    
    public static final String SHOWCOUNT_ESTIMATED = "Estimated Count";
    public static final String SHOWCOUNT_ACTUAL = "Actual Count";
    public static final String SHOWCOUNT_NOCOUNT = "No Count";
    
    public static final String MAXRESULTS_COUNT = "max results count";
    public static final String DISPLAY_COUNT_TYPE = "display count type";
    
    public static final String LIST_TAG_JMXCOLLECTION = "jmxcoll";

    public static final String LIST_TAG_QUICKADD = "quick-add row";
    public static final String LIST_TAG_QUICKADD_BUCKET = "quickAddBucket";
    /**
     * Row numbers are kept as strings. The filter row and the quick-add row each have their own
     * fixed value.
     */
    public static final String LIST_TAG_FILTER_ROW_NO = "-1";
    public static final String LIST_TAG_QUICKADD_ROW_NO = "-2";

    private ListTagWorker worker = null;
    
    /**
     * This method sets the onSelectList attribute that will contain the screen id that
     * will be executed if the user clicks on the list or any link in the list
     * @param val the screen id
     */
    public void setOnSelectList(String val) {
        setValue("onSelectList", val);
    }

    public void setOnSingleSelectList(String val) {
        setValue("onSingleSelectList", val);
    }

    /**
     * This method sets the onClickList attribute that will contain the screen id that
     * will be executed if the user clicks on the image button specified. This is used
     * to determine if this a list of buttons or a list of buttons with links
     * @param val the screen ids
     */
    public void setOnClickList(String[] val) {
        setValue("onClickList", val);
    }

    /**
     * This method sets the onChangeList attribute that will contain the screen id that
     * will be executed if any of the input text widgets fire an onChange event
     * @param val the screen ids
     */
    public void setOnChangeList(String[] val) {
        setValue("onChangeList", val);
    }

    /**
     * This method defined the screenId that will be executed if the user clicks on
     * a sort column action trigger
     * @param val the screen id
     */
    public void setOnSortColList(String val) {
        setValue("onSortColList", val);
    }

    /**
     * This method defined the screenId that will be executed if the user clicks on
     * a filter column action trigger
     * @param val the screen id
     */
    public void setOnFilterList(String val) {
        setValue("onFilterList", val);
    }

    /**
     * this is a setter to set an event code on the trigger tag, used when links
     * are made clickable when using the usage attribute of the list form.
     * @param val the eventcode
     */
    public void setOnclick(String val) {
        setValue("onclick", val);
    }

    /**
     * this is a setter to set an event code on the link tag, used when links
     * are made clickable when using the usage attribute of the list form.
     * @param val the eventcode
     */
    public void setOnlistsingleselect(String val) {
        setValue("onlistsingleselect", val);
    }

    public void setFirstBucketName(String val) {
        setValue("firstBucketName", val);
    }

    public void setSortColBucketName(String val) {
        setValue("sortColBucketName", val);
    }

    public void setColWidthsFieldName(String val) {
        setValue("colWidthsFieldName", val);
    }

    public void setSearchMoreFormBucketName(String val) {
        setValue("searchMoreFormBucketName", val);
    }

    public void setColOrderFieldName(String val) {
        setValue("colOrderFieldName", val);
    }

    public void setSelectable(String val) {
        setValue("selectable", val);
    }

    public void setSelectionFieldName(String val) {
        setValue("selectionFieldName", val);
    }

    public void setOldSelectionFieldName(String val) {
        setValue("oldSelectionFieldName", val);
    }

    public void setFieldName(String val) {
        setValue("fieldName", val);
    }

    public void setColFieldName(String val) {
        setValue("colFieldName", val);
    }

    public void setList(String listBeanId) {
        setValue("list", listBeanId);
    }

    public void setColWidths(String[] colWidths) {
        setValue("colWidths", colWidths);
    }

    protected int doEpnyStartTag() {
        // The tag body is never evaluated. All output comes from the worker in doEpnyEndTag.
        return SKIP_BODY;
    }

    protected int doEpnyEndTag() throws EpiTagException {
        
        // When objectId is set, every property of the current form is copied into the tag values.
        // A property with the same name replaces the value a setter stored earlier.
        Object formId = getValue("objectId");

        if (formId != null) {
            EpnyState state = getState();
            RuntimeForm form = state.getCurrentForm();

            Iterator iter = form.iterateAllProperties();

            while(iter.hasNext()) {

                String propertyName = (String) iter.next();
                Object propertyValue = form.getProperty(propertyName);

                setValue(propertyName, propertyValue);
            }
        }
        
        // The copy must come before rendering, so the worker sees the form's properties. getWorker
        // must return a ListTagWorker, or the cast throws ClassCastException.
        ListTagWorker worker = (ListTagWorker) super.getWorker();
        worker.getTagMarkup(this);

        return EVAL_PAGE;
    }

}
