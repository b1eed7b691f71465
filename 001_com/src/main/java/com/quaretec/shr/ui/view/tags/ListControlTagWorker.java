/*
 * Builds the paging controls and the "x-y of z" window text for a list form. getMarkup first reads
 * paging state from the parent RuntimeListForm: the first-row bucket, the change bucket and the
 * window property. It applies the requested page move, then works out a row count from the form's
 * "display count type" ("No Count", "Estimated Count" or "Actual Count") and the focus bean's
 * type. Finally it fills a template context and merges ListControlTagWorker.vm. generateTrigger
 * runs a TriggerTag to obtain each button's script. userPreferenceFilter applies a saved filter
 * before counting. A ListFormInfo cached on the form carries the fetched rows and the estimated
 * size between renders.
 */
package com.quaretec.shr.ui.view.tags;

import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.util.BioCollectionSizeAndAttributes;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.view.View;
import com.quaretec.shr.metadata.interfaces.LocaleInterface;
import com.quaretec.shr.ui.element.IntBucket;
import com.quaretec.shr.ui.model.UserBean;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.model.data.BioCollectionBean;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.model.data.DataBeanException;
import com.quaretec.shr.ui.model.data.JMXCollectionBean;
import com.quaretec.shr.ui.model.data.QBEBioBean;
import com.quaretec.shr.ui.model.data.UnitOfWorkBean;
import com.quaretec.shr.ui.view.RuntimeListForm;
import com.quaretec.shr.util.exceptions.EpiRuntimeException;
import com.quaretec.shr.util.internationalization.StringDisplay;
import com.quaretec.shr.util.math.IntegerConstants;

import java.util.Locale;

import javax.servlet.jsp.JspException;

public class ListControlTagWorker extends BaseHandlerTagWorker {
    
    /**
     * Row offset past which an actual size is fetched for a BioCollectionBean that has no size
     * yet. It is set once in the static initializer.
     */
    public static final int COUNT_THRESHOLD;

    public ListControlTagWorker() {
    }

    /**
     * Expects the parent form to be a RuntimeListForm. "max results count" must be a set Integer,
     * since it is unboxed directly, and in the estimated branch it must be nonzero, since it is
     * used as a divisor.
     */
    public void getMarkup()
        throws EpiTagException
    {
        TagsTemplateContext context = getBasicTagsContext();
        RuntimeListForm parentForm = (RuntimeListForm)state.getCurrentForm().getParentForm();
        int noofWidgets = state.getCurrentForm().getNumFormWidgets();
        context.put("widgetCount", new Integer(noofWidgets));
        boolean showNavigationControl = tagData.getBooleanValue("showNavigationControl", false);
        boolean showWindowSize = tagData.getBooleanValue("showWindowSize", false);
        int maxResultsCount = ((Integer)parentForm.getProperty("max results count")).intValue();
        String listCountType = (String)parentForm.getProperty("display count type");
        DataBean focus = parentForm.getFocus();
        // Zero-based index of the first shown row; it is 0 when the bucket is missing.
        IntBucket b = (IntBucket)parentForm.getBucket("listTagIntBucket");
        int first = 0;
        if(b != null)
            first = b.getIntValue();
        Integer listWindow = (Integer)parentForm.getProperty("listWindow");
        // Rows per page; it defaults to 5 when the form sets no "listWindow".
        int window = listWindow != null ? listWindow.intValue() : 5;
        // Holds the requested page move; 0 or a missing bucket leaves first unchanged.
        IntBucket changeBucket = (IntBucket)parentForm.getBucket("listTagChangeBucket");
        int change = 0;
        if(changeBucket != null)
            change = changeBucket.getIntValue();
        // Created lazily and stored on the form, so later renders reuse its cached attribute rows
        // and estimated size.
        ListFormInfo listFormInfo = parentForm.getListFormInfo();
        if(listFormInfo == null)
        {
            listFormInfo = new ListFormInfo(parentForm, state);
            parentForm.setListFormInfo(listFormInfo);
        }
        boolean hasFilterRow = parentForm.getBooleanProperty("filter row", false);
        boolean isFilterSaved = false;
        
        try
        {
            String isFilterSavedStr = (String)state.getUser().getPreference("remember_last_filter");
            // The preference counts as set only if its string ends with "true"; a null string
            // means not set.
            isFilterSaved = isFilterSavedStr != null && isFilterSavedStr.endsWith("true");
        }
        catch(DataBeanException dbe)
        {
            throw new EpiRuntimeException("EXP_DATAEX_USER_PREFERENCE_LIST_FILTER", "Exception while fetching the filter bio", dbe);
        }
        // The saved filter is applied before any size is computed, so the counts reflect the
        // filtered collection.
        if(isFilterSaved && hasFilterRow && (focus instanceof BioCollectionBean) && showNavigationControl)
            userPreferenceFilter(parentForm);
        int size = 0;
        boolean isSizeset = false;
        boolean isEnd = true;
        boolean showPlus = false;
        boolean isJmx = false;
        int attrsLength = -1;
        // 1 jumps to row 0. 2 jumps to the last window. 3 moves back one window, clamped at 0. 4
        // moves forward one window with no upper clamp here. For example, with window 5 and first
        // 12, case 3 gives 7 and case 4 gives 17.
        switch(change)
        {
        case 1:
            first = 0;
            break;

        case 2:
            if(!listCountType.equalsIgnoreCase("No Count") && (focus instanceof BioCollectionBean))
            {
                size = ((BioCollectionBean)focus).getSize(false);
                isSizeset = true;
            } else
            if(focus instanceof JMXCollectionBean)
            {
                size = ((JMXCollectionBean)focus).getSize(false);
                isSizeset = true;
            }
            // With size 23 and window 5, first becomes 18, so rows 19-23 show. If no size was
            // obtained, size stays 0 and first becomes 0.
            first = Math.max(0, size - window);
            break;

        case 3:
            first -= window;
            if(first < 0)
                first = 0;
            break;

        case 4:
            first += window;
            break;
        }
        // Deep in a large list the real size is fetched once. For example, with the default
        // threshold of 1000, first 1005 triggers the fetch.
        if(!isSizeset && first > COUNT_THRESHOLD && (focus instanceof BioCollectionBean))
        {
            size = ((BioCollectionBean)focus).getSize(false);
            isSizeset = true;
        }
        // A single BioBean counts as 1 row and a QBEBioBean as 0, overriding any size found above.
        if(focus instanceof BioBean)
            size = 1;
        else
        if(focus instanceof QBEBioBean)
            size = 0;
        else
        if(focus instanceof BioCollectionBean)
        {
            if(listCountType.equalsIgnoreCase("No Count"))
            {
                try
                {
                    Object attrs[] = null;
                    if(showNavigationControl)
                    {
                        // Fetches window+1 rows starting at first; the extra row reveals whether
                        // more rows follow, which drives the "+" suffix below. The rows are cached
                        // so renders without navigation reuse them.
                        attrs = ((BioCollectionBean)focus).getAttributes(listFormInfo.getAttributesNotNull(), first, window + 1);
                        listFormInfo.setAttributeValues(attrs);
                    } else
                    {
                        attrs = listFormInfo.getAttributeValues();
                    }
                    // A size already fetched wins; otherwise size is the number of fetched rows,
                    // at most window+1.
                    if(attrs != null && !isSizeset)
                        size = attrs.length;
                }
                catch(EpiDataException dbe)
                {
                    ((BioCollectionBean)focus).setEmptyList(true);
                    // The collection is marked empty before the failure is raised.
                    throw new EpiTagException("EXP_LIST_SIZE", "Could get the size of the biocollection", dbe, null, 1);
                }
            } else
            if(listCountType.equalsIgnoreCase("Estimated Count") && !isSizeset)
            {
                Object attrs[] = null;
                int bioCollSize = -1;
                // Rounds the limit up to the next multiple that covers the current window's last
                // row, then adds 1. For example, first 0, window 5 and max 100 give
                // (4/100+1)*100+1 = 101; first 200 gives (204/100+1)*100+1 = 301.
                maxResultsCount = ((first + window - 1) / maxResultsCount + 1) * maxResultsCount + 1;
                if(showNavigationControl)
                {
                    try
                    {
                        // Requests window+1 rows plus a size, passing the rounded limit; the
                        // returned size is compared with that limit below.
                        BioCollectionSizeAndAttributes bcsa = ((BioCollectionBean)focus).getSizeAndAttributes(listFormInfo.getAttributesNotNull(), first, window + 1, maxResultsCount);
                        if(bcsa != null)
                        {
                            listFormInfo.setAttributeValues(bcsa.getAttributes());
                            listFormInfo.setEstimatedSize(bcsa.getSize());
                        }
                    }
                    catch(EpiDataException dbe)
                    {
                        ((BioCollectionBean)focus).setEmptyList(true);
                        throw new EpiTagException("EXP_LIST_SIZE_GET", "Could not get the size of the biocollection", dbe, null, 1);
                    }
                }
                // Read back from the cache, so an earlier render's values are used when navigation
                // is hidden.
                attrs = listFormInfo.getAttributeValues();
                bioCollSize = listFormInfo.getEstimatedSize();
                if(attrs != null)
                    attrsLength = attrs.length;
                // More than window rows fetched means a further page exists.
                if(attrsLength > window)
                    isEnd = false;
                // A size equal to the limit while more rows exist means the count was cut off. It
                // is then shown as limit-1 with a "+"; for example, limit 101 displays "100+".
                if(bioCollSize > 0 && bioCollSize == maxResultsCount && !isEnd)
                {
                    showPlus = true;
                    size = maxResultsCount - 1;
                } else
                {
                    size = bioCollSize;
                }
            } else
            if(listCountType.equalsIgnoreCase("Actual Count") && !isSizeset)
                size = ((BioCollectionBean)focus).getSize(false);
        } else
        if(focus instanceof JMXCollectionBean)
        {
            isJmx = true;
            size = ((JMXCollectionBean)focus).getSize(false);
            // If first runs past the end, it moves back to the last full window and is written to
            // the bucket. For example, size 12, window 5 and first 15 give 7.
            if(first >= size)
            {
                first = size - window;
                if(first < 0)
                    first = 0;
                if(b != null)
                    b.setIntValue(first);
            }
        }
        UserBean userBean = state.getUserBean();
        LocaleInterface locale = userBean.getLocale();
        Locale javaLocale = locale.getJavaLocale();
        // Each button gets its own trigger script, keyed by form id. The go-to-end trigger is
        // added only when a count type other than "No Count" is in use.
        if(showNavigationControl)
        {
            String formId = parentForm.getId();
            String onNextList = generateTrigger(formId, String.valueOf(2), (new StringBuffer()).append("jscode_listNextEvent_").append(formId).toString());
            String onPrevList = generateTrigger(formId, String.valueOf(6), (new StringBuffer()).append("jscode_listPrevEvent_").append(formId).toString());
            String onGotoStartList = generateTrigger(formId, String.valueOf(7), (new StringBuffer()).append("jscode_listGotoStartEvent_").append(formId).toString());
            String onRefreshList = generateTrigger(formId, String.valueOf(11), (new StringBuffer()).append("jscode_listRefreshEvent_").append(formId).toString());
            context.put("onNextList", onNextList);
            context.put("onPrevList", onPrevList);
            context.put("onGotoStartList", onGotoStartList);
            if(!listCountType.equalsIgnoreCase("No Count"))
            {
                String onGotoEndList = generateTrigger(formId, String.valueOf(8), (new StringBuffer()).append("jscode_listGotoEndEvent_").append(formId).toString());
                context.put("onGotoEndList", onGotoEndList);
                // An estimated count with no fetched size relies on the extra-row check. Otherwise
                // the end is reached when first+window >= size; for example, first 20, window 5
                // and size 23 give true.
                if(listCountType.equalsIgnoreCase("Estimated Count") && !isJmx && !isSizeset)
                {
                    if(isEnd)
                        context.put("isEnd", Boolean.TRUE);
                    else
                        context.put("isEnd", Boolean.FALSE);
                } else
                if(first + window >= size)
                    context.put("isEnd", Boolean.TRUE);
                else
                    context.put("isEnd", Boolean.FALSE);
            } else
            if(isSizeset ? first + window >= size : size <= window)
                context.put("isEnd", Boolean.TRUE);
            else
                context.put("isEnd", Boolean.FALSE);
            context.put("onRefreshList", onRefreshList);
            // isStart is true at row 0; it also covers a negative first.
            if(first <= 0)
                context.put("isStart", Boolean.TRUE);
            else
                context.put("isStart", Boolean.FALSE);
            context.put("showNavigationControl", Boolean.TRUE);
            context.put("hoverImage_first_d", StringDisplay.getText(javaLocale, "TOOLTIP_FIRST", "First"));
            context.put("hoverImage_previous_d", StringDisplay.getText(javaLocale, "TOOLTIP_PREVIOUS", "Previous"));
            context.put("hoverImage_next_d", StringDisplay.getText(javaLocale, "TOOLTIP_NEXT", "Next"));
            context.put("hoverImage_last_d", StringDisplay.getText(javaLocale, "TOOLTIP_LAST", "Last"));
            context.put("hoverImage_refresh", StringDisplay.getText(javaLocale, "TOOLTIP_REFRESH", "Refresh"));
        }
        if(showWindowSize)
        {
            StringBuffer buf = new StringBuffer();
            // With no rows, nothing is written if the collection asks for an empty list. Otherwise
            // a localized "0-0" or "0-0 of 0" text is shown.
            if(size == 0)
            {
                if((focus instanceof BioCollectionBean) && ((BioCollectionBean)focus).showEmptyList())
                    ;
                else
                if(listCountType.equalsIgnoreCase("No Count"))
                    buf.append(StringDisplay.getText(javaLocale, "TXT_LISTTAG_NORES_NOCOUNT", "0-0"));
                else
                    buf.append(StringDisplay.getText(javaLocale, "TXT_LISTTAG_NORES", "0-0 of 0"));
            } else
            {
                Integer arr[] = new Integer[3];
                // Displayed numbers are one-based.
                arr[0] = IntegerConstants.getInteger(first + 1);
                if(listCountType.equalsIgnoreCase("Actual Count") || isJmx || isSizeset)
                {
                    // The window end is clamped to size, and window 0 shows through size. For
                    // example, first 20, window 5 and size 23 give "21-23 of 23".
                    if(window == 0 || (first + window) > size)
                        arr[1] = IntegerConstants.getInteger(size);
                    else
                        arr[1] = IntegerConstants.getInteger(first + window);
                    arr[2] = IntegerConstants.getInteger(size);
                    buf.append(StringDisplay.getText(javaLocale, "TXT_LISTTAG_ACTUAL_RES", "{0}-{1} of {2}", arr));
                } else
                if(listCountType.equalsIgnoreCase("Estimated Count"))
                {
                    // At the end, the last row is first plus the number of fetched rows. Otherwise
                    // it is the window end, and the total is raised so it never falls below that
                    // end.
                    if(isEnd)
                    {
                        arr[1] = IntegerConstants.getInteger(first + attrsLength);
                        arr[2] = IntegerConstants.getInteger(size);
                    } else
                    {
                        arr[1] = IntegerConstants.getInteger(first + window);
                        if(arr[1].intValue() > size)
                            size = arr[1].intValue();
                        arr[2] = IntegerConstants.getInteger(size);
                    }
                    buf.append(StringDisplay.getText(javaLocale, "TXT_LISTTAG_ACTUAL_RES", "{0}-{1} of {2}", arr));
                    if(showPlus)
                        buf.append("+");
                } else
                if(listCountType.equalsIgnoreCase("No Count"))
                {
                    // The extra fetched row is not shown. For example, first 10, window 5 and 6
                    // rows fetched give "11-15+".
                    if(size > window)
                        arr[1] = IntegerConstants.getInteger((first + size) - 1);
                    else
                        arr[1] = IntegerConstants.getInteger(first + size);
                    buf.append(StringDisplay.getText(javaLocale, "TXT_LISTTAG_NOCOUNT_RES", "{0}-{1}", arr));
                    if(size > window)
                        buf.append("+");
                }
                // Number of rows shown: "21-23" gives 3. It is stored for later use and also
                // passed to the template.
                int currWindowSize = (arr[1].intValue() - arr[0].intValue()) + 1;
                listFormInfo.setCurrentWindowSize(currWindowSize);
                context.put("currWindowSize", IntegerConstants.getInteger(currWindowSize));
            }
            context.put("window", buf.toString());
            context.put("showWindowSize", Boolean.TRUE);
        }
        merge("ListControlTagWorker.vm", context);
    }

    /**
     * Runs a TriggerTag in this page context with the list control tag as parent. The tag leaves
     * its script in the page attribute named codeId, which is read back. tagData must therefore be
     * a ListControlTag.
     */
    private String generateTrigger(String formId, String eventCode, String codeId)
        throws EpiTagException
    {
        TriggerTag tag = new TriggerTag();
        tag.setCodeId(codeId);
        tag.setObjectId(formId);
        tag.setEventCode(eventCode);
        tag.setType("javascript");
        tag.setPageContext(pageContext);
        tag.setParent((ListControlTag)tagData);
        String onclickStr = null;
        try
        {
            tag.doStartTag();
            tag.doEndTag();
            onclickStr = (String)pageContext.getAttribute(codeId);
        }
        catch(JspException je)
        {
            throwFormException("EXP_LIST_NAVIGATION_TRIGGER_TAG", "Exception while including the list navigation trigger tag for eventCode {0} and codeId {1}", je, new Object[] {
                eventCode, codeId
            });
        }
        tag.release();
        return onclickStr;
    }

    /**
     * Returns true only when a saved filter was applied to the focus collection. The saved filter
     * is used only when the filter row has no query expression and the row allows user-preference
     * filters; with no filter bean, both conditions count as met.
     */
    private boolean userPreferenceFilter(RuntimeListForm parentForm)
    {
        boolean filteredWithUserPref = false;
        boolean hasFilterRow = parentForm.getBooleanProperty("filter row", false);
        DataBean focusBean = parentForm.getFocus();
        if((focusBean instanceof BioCollectionBean) && hasFilterRow)
        {
            BioCollectionBean bcb = (BioCollectionBean)focusBean;
            QBEBioBean filterBioBean = parentForm.getFilterRowBean();
            try
            {
                UnitOfWorkBean uowb = UnitOfWorkBean.getDefaultUOW(state.getBeanManager());
                String filterExp = null;
                boolean useUserPrefFilter = filterBioBean != null ? filterBioBean.getUseUserPrefFilter() : true;
                if(useUserPrefFilter)
                    filterExp = filterBioBean != null ? filterBioBean.getQueryBioStub().getQuery().getQueryExpression() : null;
 
                if(state != null && useUserPrefFilter && (filterExp == null || filterExp.length() == 0))
                {
                    UserBean usr = state.getUserBean();
                    String prefObjectName = parentForm.getListFilterPreferenceKey();
                    String prefQuery = (String)usr.getPreference("epnylistfilter", prefObjectName);
                    if(prefQuery != null && prefQuery.length() > 0)
                    {
                        String sortOrder = null;
                        // A sort order may follow the 6-character "|@QE@|" marker, so "X|@QE@|Y"
                        // splits into query "X" and sort "Y". A marker at position 0 is not split.
                        int pos = prefQuery.indexOf("|@QE@|");
                        if(pos > 0)
                        {
                            sortOrder = prefQuery.substring(pos + 6, prefQuery.length());
                            prefQuery = prefQuery.substring(0, pos);
                        }
                        View vw = View.createViewFromRefString(prefQuery);
                        Query query = null;
                        // View type 0 builds a fresh QBE filter bean from the view's helper, keeps
                        // the old bean's manual query and attaches the new bean to the collection.
                        // View type 2 takes the view's query and its sort orders.
                        if(vw.getViewType() == 0)
                        {
                            QBEBioBean oldFilterBioBean = filterBioBean;
                            filterBioBean = uowb.getQBEBio(vw.getHelperBio());
                            if(oldFilterBioBean != null)
                                filterBioBean.setManualQuery(oldFilterBioBean.getManualQuery());
                            query = filterBioBean.getQuery();
                            if(sortOrder != null)
                            {
                                parentForm.setSortOrder(sortOrder);
                                query = new Query(bcb.getBioTypeName(), query.getQueryExpression(), sortOrder);
                            }
                            filterBioBean.setBaseBioCollectionForQuery(bcb);
                            bcb.setQBEBioBean(filterBioBean);
                        } else
                        if(vw.getViewType() == 2)
                        {
                            query = vw.getQuery();
                            if(query != null)
                                parentForm.setSortOrder(query.getSortOrders());
                        }
                        bcb.filterInPlace(query);
                        filteredWithUserPref = true;
                        bcb.setEmptyList(false);
                    }
                }
            }
            catch(DataBeanException dbe)
            {
                throw new EpiRuntimeException("EXP_DATAEX_FILTER_BUCKET", "exception while fetching the filter bio", dbe);
            }
            catch(EpiDataException dbe)
            {
                throw new EpiRuntimeException("EXP_DATAEX_FILTER_BUCKET", "exception while fetching the filter bio", dbe);
            }
            // When no saved filter was applied and the collection asks for it, the list is shown
            // empty.
            if(!filteredWithUserPref && bcb.showEmptyListIfNoUserPrefFilter())
                bcb.setEmptyList(true);
        }
        return filteredWithUserPref;
    }

    static  {
        // Defaults to 1000. A missing or unparsable property keeps the default, because every
        // Throwable is caught, and values below 50 are raised to 50.
        int thresh = 1000;
        try
        {
            thresh = Integer.parseInt(System.getProperty("com.quaretec.shr.ui.view.tags.ListControlTagWorker.ListFormCountThreshold"));
        }
        catch(Throwable throwable) { }
        if(thresh < 50)
            thresh = 50;
        COUNT_THRESHOLD = thresh; 
    }
}
