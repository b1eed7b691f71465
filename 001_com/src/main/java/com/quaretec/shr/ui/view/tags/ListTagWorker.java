/*
 * Renders the HTML for a list form tag by turning the current runtime list form and the data bean
 * named by the tag into a filled template context. getTagMarkup reads the tag parameters and
 * cached ListFormInfo. It moves the paging window using a one-shot change bucket, fetches and
 * formats one window of rows, and permutes every per-column array by the user's saved column
 * order. It then merges a fixed sequence of templates. The generateHidden* helpers emit hidden
 * fields through MultiHiddenTag and write the resulting field names back into tagData, so they
 * must run before those names are read. The worker shares the inherited state, tagData and
 * pageContext across all its methods.
 */
package com.quaretec.shr.ui.view.tags;

import com.quaretec.shr.data.bio.BioAttributeMetadata;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.bio.util.BioCollectionSizeAndAttributes;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.metadata.interfaces.LocaleInterface;
import com.quaretec.shr.metadata.objects.AttributeDomain;
import com.quaretec.shr.metadata.objects.BioReference;
import com.quaretec.shr.metadata.objects.Form;
import com.quaretec.shr.metadata.objects.FormSlot;
import com.quaretec.shr.metadata.objects.FormSlotDef;
import com.quaretec.shr.sm.JMXListAttributeInfo;
import com.quaretec.shr.ui.element.Bucket;
import com.quaretec.shr.ui.element.HashMapBucket;
import com.quaretec.shr.ui.exceptions.FormException;
import com.quaretec.shr.ui.metadata.FormDisplay;
import com.quaretec.shr.ui.metadata.FormRow;
import com.quaretec.shr.ui.model.UserBean;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.model.data.BioCollectionBean;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.model.data.DataBeanException;
import com.quaretec.shr.ui.model.data.JMXCollectionBean;
import com.quaretec.shr.ui.model.data.QBEBioBean;
import com.quaretec.shr.ui.model.data.UnitOfWorkBean;
import com.quaretec.shr.ui.state.EpnyControllerState;
import com.quaretec.shr.ui.state.EpnyState;
import com.quaretec.shr.ui.util.BioAttributeFormatter;
import com.quaretec.shr.ui.util.ListFormMenuHelper;
import com.quaretec.shr.ui.view.RuntimeForm;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.ui.view.RuntimeListForm;
import com.quaretec.shr.ui.view.RuntimeSlot;
import com.quaretec.shr.ui.view.RuntimeWidget;
import com.quaretec.shr.util.algorithm.HTMLEncoder;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.internationalization.StringDisplay;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.math.IntegerConstants;
import com.quaretec.shr.util.template.ArrayAccessor;
import com.quaretec.shr.util.template.ArrayAccessorFactory;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.jsp.JspException;

/**
 * Every method works through the inherited state, tagData and pageContext fields, so an instance
 * only makes sense inside one tag rendering.
 */
public class ListTagWorker extends BaseHandlerTagWorker {

    // Constants for the event handler setup

    /**
     * Constant indicating no extra actions are required on list
     */
    public static final int INDEX_CHANGE_NONE    = 0;

    /**
     * Constant indicating action "go to start of list"
     */
    public static final int INDEX_CHANGE_GOTOSTART = 1;

    /**
     * Constant indicating action "go to end of list"
     */
    public static final int INDEX_CHANGE_GOTOEND   = 2;

    /**
     * Constant indicating action "go to previous page of list"
     */
    public static final int INDEX_CHANGE_PREV    = 3;

    /**
     * Constant indicating action "go to next page of list"
     */
    public static final int INDEX_CHANGE_NEXT    = 4;

    // Constants for the different collections

    private static final int BIO_COLLECTION = 1;
    /**
     * getTagMarkup picks a kind with instanceof on the focus bean, and the kind picks the fetch
     * overloads. BIO always gives one row, QBE_BIO gives none, and only the two collection kinds
     * honour the first/size window.
     */
    private static final int BIO = 2;
    private static final int QBE_BIO = 3;
    private static final int JMX_COLLECTION = 4;

    // Constants for the various tag parameters

    private static final String TAGDATA_FIRST_BUCKET_NAME      = "firstBucketName";
    /**
     * These are keys into tagData. The column widths and column order field names are also written
     * back into tagData by generateHiddenColumnWidthsField and generateHiddenColumnOrderField
     * before getTagMarkup reads them.
     */
    private static final String TAGDATA_OBJECT_ID              = "objectId";
    private static final String TAGDATA_ON_SELECT_LIST         = "onSelectList";
    private static final String TAGDATA_ON_SINGLESELECT_LIST   = "onSingleSelectList";
    private static final String TAGDATA_ON_CLIENT_SINGLESELECT_LIST = "onlistsingleselect";
    private static final String TAGDATA_ON_SORTCOL_LIST        = "onSortColList";
    private static final String TAGDATA_ON_FILTER_LIST         = "onFilterList";
    private static final String TAGDATA_ON_CLICK_LIST          = "onClickList";
    private static final String TAGDATA_ON_CHANGE_LIST         = "onChangeList";
    private static final String TAGDATA_FIELD_NAME             = "fieldName";
    private static final String TAGDATA_COL_FIELD_NAME         = "colFieldName";
    private static final String TAGDATA_COL_WIDTHS_FIELD_NAME  = "colWidthsFieldName";
    private static final String TAGDATA_COL_ORDER_FIELD_NAME   = "colOrderFieldName";
    private static final String TAGDATA_SORT_COL_BUCKET_NAME   = "sortColBucketName";
    private static final String TAGDATA_LIST                   = "list";
    /**
     * This key names a user preference read through state.getUser(), not a tag parameter.
     */
    private static final String ALLOW_EMPTY_FILTER             = "allowEmptyFilter";

    // Logger

    protected static final ILoggerCategory _logger = LoggerFactory.getInstance(ListTagWorker.class);

    // Constants

    private static final String[] BUCK = { "Bucket" };

    /**
     * SEL and OLD are paired with BUCK as the client-side property names and values of the two
     * hidden selection fields built in generateHiddenSelectionFields.
     */
    private static final String[] SEL = { "selection" };
    private static final String[] OLD = { "oldSelection" };
    /**
     * Property names for the column width and column order hidden fields. Their values are always
     * {"user", bucketName}, built per call.
     */
    private static final String[] LIST_COLUMN_ATTR = { "Bucket", "BioAttributeName" };

    /**
     * This method is called to get the markup for the ListTag
     * @exception EpiTagException if the markup could not be retrieved
     */
    public void getTagMarkup(ListTag listTag) throws EpiTagException {
        // The Java locale from the user bean is used only to look up the localized tooltip and
        // access key strings near the end of the method.
        UserBean userBean = state.getUserBean();
        LocaleInterface le = userBean.getLocale();
        Locale loc = le.getJavaLocale();

        RuntimeListForm currentForm = (RuntimeListForm) state.getCurrentForm();

        // first is the zero-based index of the first displayed row, kept in a bucket between
        // requests. size is the window length and defaults to 5 when the form has no "listWindow"
        // property. A size of 0 makes the fetch helpers return the whole list.
        String firstBucketName = (String) tagData.getValue(TAGDATA_FIRST_BUCKET_NAME);
        int first = state.getBucketValueInt(firstBucketName);
        Integer listWindowSize = (Integer) currentForm.getProperty("listWindow");
        int size = listWindowSize == null ? 5 : listWindowSize.intValue();

        // The change code is read and then reset straight away. A later redisplay without a new
        // paging action therefore keeps the same window instead of moving it again.
        int change = state.getBucketValueInt("listTagChangeBucket");

        // Reset change bucket now that it has been "used up"
        state.setBucketValue("listTagChangeBucket", INDEX_CHANGE_NONE);

        // objidval is used raw to build the preference bucket names. The uniquified objid becomes
        // the markup id and is passed to the helpers.
        String objidval = (String) tagData.getValue(TAGDATA_OBJECT_ID);
        String objid = makeUnique(objidval);
        String onSelectList = (String) tagData.getValue(TAGDATA_ON_SELECT_LIST);
        String onSingleSelectList = (String) tagData.getValue(TAGDATA_ON_SINGLESELECT_LIST);
        String onlistsingleselect = (String) tagData.getValue(TAGDATA_ON_CLIENT_SINGLESELECT_LIST);

        // User preference "Allow Empty Query" with possible values true or false.
        String allowEmptyFilter = null;
        // If reading the preference fails, a form exception naming the preference and the current
        // form is raised.
        try{
            allowEmptyFilter = (String) state.getUser().getPreference(ALLOW_EMPTY_FILTER);
        } catch(DataBeanException epiEx) {
            throwFormException("EXP_GETTING_USER_PREF", "Exception getting user preference {0} while rendering form {1}", epiEx, new Object[] {ALLOW_EMPTY_FILTER,state.getCurrentForm().getName()});

        }
        //Defaulting to true
        boolean aef = allowEmptyFilter != null ? allowEmptyFilter.endsWith("true") : true;
        // A missing preference counts as true. Otherwise only a value ending in "true" enables
        // empty filters, so "false" or any other text disables them.
        Boolean allowEmptyFilterBoolean = aef ? Boolean.TRUE : Boolean.FALSE;


        String onFilterList = (String) tagData.getValue(TAGDATA_ON_FILTER_LIST);
        // The slot runtime id and form number are embedded in the client-side JavaScript calls
        // built below, so the browser can address this exact list.
        String slotId = currentForm.getContainingSlot().getRuntimeId();
        int formNumber = currentForm.getFormNumber();

        // Builds a JavaScript call string. For slot "s1" and form 3 it yields
        // com_quaretec_shr_ui_action_client_ClientClearWidgetValues('s1','3','list',null);
        String onClearList = new StringBuffer().append("com_quaretec_shr_ui_action_client_ClientClearWidgetValues('").append(slotId).append("','").append(formNumber).append("','list',null);").toString();
        String onSortColList = (String) tagData.getValue(TAGDATA_ON_SORTCOL_LIST);
        String sortColBucketName = (String) tagData.getValue(TAGDATA_SORT_COL_BUCKET_NAME);
        String listBeanId = (String) tagData.getValue(TAGDATA_LIST);
        // The bean's concrete class decides the whole data path below: single bio, query bio, bio
        // collection or JMX collection.
        DataBean focus = (DataBean) state.getBeanManager().getBeanFromId(listBeanId);

        // Column metadata is taken from the form's cached ListFormInfo when present. Otherwise it
        // is rebuilt from the form and state for this call only.
        ListFormInfo listFormInfo = currentForm.getListFormInfo();
        if(listFormInfo == null) {
            listFormInfo = new ListFormInfo(currentForm,state);
        }

        // Get the list of widget names in the form
        String[] formWidgetNames = listFormInfo.getFormWidgetNames();

        // Does this list display the filter row?
        boolean displayFilterRow = currentForm.getBooleanProperty("filter row", false);

        String[] onClickList = (String[]) tagData.getValue(TAGDATA_ON_CLICK_LIST);
        String[]onChangeList = (String[]) tagData.getValue(TAGDATA_ON_CHANGE_LIST);
        String fieldname = (String) tagData.getValue(TAGDATA_FIELD_NAME);
        String colFieldName = (String) tagData.getValue(TAGDATA_COL_FIELD_NAME);                    // added for second list tag feature
        String bioType = focus.getDataType();
        // The filter handler survives only when the form has the "filter row" property and the
        // list is backed by a bio collection. A null value later skips filter setup, the
        // search-more-fields form and the filter template.
        onFilterList =  (displayFilterRow && (focus instanceof BioCollectionBean))? onFilterList: null;

        Form form = currentForm.getFormMetadata();
        FormDisplay formDisplay = new FormDisplay(form);
        int numCols = formDisplay.getNumberOfColumns();
        FormRow[] rows = formDisplay.getFormRows();
        // A list form needs at least one row of widgets, because that row defines the columns.
        // Without it, rendering stops with EXP_LIST_NOROW.
        if (rows == null || rows.length == 0)
            throwFormException("EXP_LIST_NOROW",
                               "Need form widgets defined in the first row to set the list columns in form [{0}]",
                               new Object[] { form.getName() });

        String headers[] = null;
        // All entries start as null, meaning not sortable. The BIO and QBE_BIO paths keep it that
        // way, so none of their columns offers sorting.
        Object sortableAttr[] = new String[numCols];

        int attSize,nonBioAttSize;
        String[] attributes = null, defaultLabels = null, defaultTooltips = null, defaultStyles = null, defaultClasses = null, defaultAccessKeys = null, defaultImages = null, defaultConfMsgs = null, defaultReadOnly = null;
        RuntimeFormWidgetInterface formWidgets[] = null;
        AttributeDomain []attrDomains = null;
        String[] buttonTypes = null;
        String[] linkButtonTypes = null;
        String[] checkedValues = null;
        String[] uncheckedValues = null;
        String[] nonBioAttrCols = null,localizedDataTypes = null;
        HashMap nonBioAttrIndexMap = null;
        attSize = listFormInfo.getAttSize();
        listFormInfo.getLdtAttSize();
        nonBioAttSize = listFormInfo.getNonBioAttSize();
        attributes = listFormInfo.getAttributes();
        headers = listFormInfo.getHeaders();
        defaultLabels = listFormInfo.getLabels();
        defaultTooltips = listFormInfo.getTooltips();
        defaultStyles = listFormInfo.getStyles();
        defaultClasses = listFormInfo.getClasses();
        defaultAccessKeys = listFormInfo.getAccessKeys();
        defaultImages = listFormInfo.getImages();
        defaultConfMsgs = listFormInfo.getConfMsgs();
        defaultReadOnly = listFormInfo.getReadOnly();
        formWidgets = listFormInfo.getFormWidgets();
        attrDomains = listFormInfo.getAttributeDomains();
        buttonTypes = listFormInfo.getButtonTypes();
        linkButtonTypes = listFormInfo.getLinkButtonTypes();
        checkedValues = listFormInfo.getCheckedValues();
        uncheckedValues = listFormInfo.getUncheckedValues();
        nonBioAttrCols = listFormInfo.getNonBioAttrCols();
        localizedDataTypes = listFormInfo.getLocalizedDataTypes();
        nonBioAttrIndexMap = listFormInfo.getNonBioAttrIndexMap();

        String bioTypeName = null;
        // When selectable, hidden selection fields are generated and the saved selection is copied
        // into the oldSelection bucket further down.
        boolean isSelectable = listFormInfo.isSelectable();

        // Backfill lists send the selected row back to the client instead of firing the server-side single select
        if( "backfill values".equalsIgnoreCase(listFormInfo.getUsage()) ) {
            onlistsingleselect = "com_quaretec_shr_ui_action_client_ClientSendValuesFromList(this.form.slotId,this.form.formNumber,'list',null);";
            onSingleSelectList = null;

        }

        // A "backfill bio" list picks the clicked item on the client. As with "backfill values",
        // the server-side single-select handler is dropped.
        if( "backfill bio".equalsIgnoreCase(listFormInfo.getUsage()) ) {
            onlistsingleselect = "com_quaretec_shr_ui_action_client_ClientPickItemFromList(this.form.slotId,this.form.formNumber,'list',null);";
            onSingleSelectList = null;
        }

        //Setup the column widths
        String nameKey = getColumnWidthKey(currentForm);
        // colWidthsPercent and colWidthsPixel stay null. The split widths used by the template are
        // colPixelWidths and colPercentWidths, filled by getPixelColWidths.
        ArrayList colWidthsPercent = null;
        ArrayList colWidthsPixel = null;
        // The pixel/percent split below always uses these form defaults, even when the user has
        // saved widths.
        ArrayList defaultColWidths = currentForm.getDefaultColumnWidths();
        ArrayList colPixelWidths = new ArrayList();
        ArrayList colPercentWidths = new ArrayList();

        // Bucket names combine the raw object id with the hidden-column key, so saved widths and
        // order apply only to one pattern of hidden columns. For id "list1" with hidden flags
        // [false,true,false] the widths bucket is "epnylistColWidths_list1_101".
        String colWidthsBucketName = new StringBuffer().append("epnylistColWidths_").append(objidval).append("_").append(nameKey).toString();
        String colOrderBucketName = new StringBuffer().append("epnylistColOrder_").append(objidval).append("_").append(nameKey).toString();
        ArrayList colWidths = null;
        ArrayList colOrder = null;
        // If a preference cannot be read, the stack trace is printed and rendering continues with
        // null values. The code below then falls back to the form's default widths.
        try {
            colWidths = (ArrayList) userBean.getPreference("epnylistColWidths", colWidthsBucketName);
            colOrder = (ArrayList) userBean.getPreference("epnylistColOrder", colOrderBucketName);
        }
        catch (DataBeanException e) {
            e.printStackTrace();
        }

        // numDisplayedCols bounds the default-widths copy when a saved order exists without saved
        // widths.
        int numDisplayedCols = currentForm.getNumDisplayedColumns();                                                // to get the no of displayed columns

        ArrayList hiddenColumns = currentForm.getHiddenPropertyOfColumns();                                    // to get the hidden or null column info.
        // The index of the last visible column limits the client-side multi-sort loop. It is -1
        // when no column is visible, and then that loop adds nothing.
        int lastVisibleColumnNumber = getLastVisibleColumn(hiddenColumns);

        // These two calls must come before the reads below. They store the generated hidden field
        // names into tagData under TAGDATA_COL_WIDTHS_FIELD_NAME and TAGDATA_COL_ORDER_FIELD_NAME.
        generateHiddenColumnWidthsField(colWidthsBucketName);
        generateHiddenColumnOrderField(colOrderBucketName);

        String colWidthsFieldName = (String) tagData.getValue(TAGDATA_COL_WIDTHS_FIELD_NAME);
        String colOrderFieldName = (String) tagData.getValue(TAGDATA_COL_ORDER_FIELD_NAME);

        // A saved order is a list of strings holding original column indices. Every per-column
        // array is permuted with it so headers, widgets, attributes and styles stay aligned. Any
        // array added later must also be passed through colOrderSort.
        if (colOrder != null) {
            if (colWidths == null) {
                // the colWidths info is stored in the preference. If the preferences are reset
                // by the user during the course of the session, we have a problem
                // Here we retrieve whatever default col widths we have and sort it based on the colOrder
                colWidths = currentForm.getDefaultColumnWidths();
                // Only the first numDisplayedCols default widths are copied. They are then
                // permuted into the saved order so widths follow their columns.
                String colWidthsArr[] = new String[numDisplayedCols];
                for (int i=0; i<numDisplayedCols; i++) {
                    colWidthsArr[i] = String.valueOf(colWidths.get(i));
                }
                colWidths = colOrderSortArr(colOrder, colWidthsArr);
            }
            // The saved order may cover only the visible columns. Hidden columns are inserted back
            // at their own positions so the permutation spans every column of the form.
            colOrder = addHiddenColumnsToColOrder(colOrder, hiddenColumns);
            onClickList = colOrderSort(colOrder, onClickList);
            onChangeList = colOrderSort(colOrder, onChangeList);
            headers = colOrderSort(colOrder, headers);
            defaultLabels = colOrderSort(colOrder, defaultLabels);
            defaultTooltips = colOrderSort(colOrder, defaultTooltips);
            defaultStyles = colOrderSort(colOrder, defaultStyles);
            defaultClasses = colOrderSort(colOrder, defaultClasses);
            defaultAccessKeys = colOrderSort(colOrder, defaultAccessKeys);
            defaultImages = colOrderSort(colOrder, defaultImages);
            defaultConfMsgs = colOrderSort(colOrder, defaultConfMsgs);
            defaultReadOnly = colOrderSort(colOrder, defaultReadOnly);
            attributes = colOrderSort(colOrder, attributes);
            formWidgets = colOrderSortFormWidget(colOrder, formWidgets);
            formWidgetNames = colOrderSort(colOrder, formWidgetNames);
            attrDomains = colOrderSortAttributeDomain(colOrder, attrDomains);
            buttonTypes = colOrderSort(colOrder, buttonTypes);
            linkButtonTypes = colOrderSort(colOrder, linkButtonTypes);
            localizedDataTypes = colOrderSort(colOrder, localizedDataTypes);

        } else {
            if (colWidths == null) {
                colWidths = currentForm.getDefaultColumnWidths();
            }
        }

        // fixedWidth is the total of the pixel widths, plus 25 for a selectable list. The
        // percent-width expressions handed to the client are based on it.
        float fixedWidth = getPixelColWidths(defaultColWidths, colPixelWidths, colPercentWidths);

        Boolean noWrap = (currentForm.getBooleanProperty("nowrap", false) ? Boolean.TRUE : Boolean.FALSE);
        Boolean allowNewLines = new Boolean(currentForm.getBooleanProperty("allowNewLines", false));

        // The index map and the three int arrays below come from ListFormInfo and are filled in
        // place by the next loop. They also stay cached with the form.
        HashMap attrIndexMap = listFormInfo.getAttrIndexMap();
        String[] attrsNotNull = listFormInfo.getAttributesNotNull();
        int[] attrsNotNullToAttrs = listFormInfo.getAttributesNotNullToAttributes();
        int[] attrsToAttrsNotNull = listFormInfo.getAttributesToAttributesNotNull();
        int[] attrsNotNullToLdtAttrs = listFormInfo.attributesNotNullToLocalizedDataType();

        // pointerToAttNotNull counts bound columns and pointerToLdtNotNull counts
        // localized-data-type attributes found so far.
        int pointerToAttNotNull = 0, pointerToLdtNotNull = 0;

        // Compact the non-null attributes; localized data type attributes are appended after the first attSize entries
        for (int i = 0; i < numCols; i++) {
            // Example: attributes [a,null,b] where only column 2 has localized type t. Then
            // attrsNotNull starts [a,b], attrsNotNullToAttrs is [0,2] and
            // attrsToAttrsNotNull[0]=0, [2]=1. Also attrsNotNull[attSize]=t and
            // attrsNotNullToLdtAttrs[1]=attSize.
            if (attributes[i] != null) {
                attrsNotNull[pointerToAttNotNull] = attributes[i];
                attrsNotNullToAttrs[pointerToAttNotNull] = i;
                attrsToAttrsNotNull[i] = pointerToAttNotNull;
                // The widget name maps to the compact index, which later lets the form find a
                // widget's value inside a fetched row.
                attrIndexMap.put(formWidgets[i].getName(),IntegerConstants.getInteger(pointerToAttNotNull));

                if (localizedDataTypes[i] != null ) {
                    attrsNotNull[attSize+pointerToLdtNotNull] = localizedDataTypes[i];
                    attrsNotNullToLdtAttrs[pointerToAttNotNull] = attSize+pointerToLdtNotNull;
                    pointerToLdtNotNull = pointerToLdtNotNull + 1;

                }
                pointerToAttNotNull = pointerToAttNotNull + 1;
            }
        }
        BioCollectionBean listBean = null;
        BioBean bioBean = null;
        QBEBioBean qbeBean = null;
        JMXCollectionBean jmxListBean = null;
        int listSize = 0;
        int bioClassType = BIO_COLLECTION;
        Object [] listValues = null;
        ArrayList selectRow = null;
        // When the window is larger than "max results count", the maximum is raised to the window
        // size and a metadata warning is logged, so the count estimate below always covers at
        // least one full window.
        int maxResultsCount = ((Integer)currentForm.getProperty("max results count")).intValue();
        String displayCountType = (String)currentForm.getProperty("display count type");
        if(size>maxResultsCount) {
            maxResultsCount=size;
            if (_logger.isWarnEnabled()) {
                _logger.warn("EXP_LIST_WINDOW_MAXRESULTSCOUNT","Incorrect metadata! windowsize cannot be greater than max results count", SuggestedCategory.UI);
            }
        }

        // The initial listSize is 1 for a single bio and 0 for a query bio. A bio collection has
        // one only when jumping to the end, because GOTOEND needs the total. The collection paths
        // replace it after fetching.
        if (focus instanceof BioBean) {
            bioClassType = BIO;
            listSize = 1;
        } else if (focus instanceof QBEBioBean) {
            bioClassType = QBE_BIO;
            listSize = 0;
        } else if (focus instanceof BioCollectionBean) {
            bioClassType = BIO_COLLECTION;
            if(change == INDEX_CHANGE_GOTOEND) {
                listSize = ((BioCollectionBean) focus).getSize(false);
            }
        } else if (focus instanceof JMXCollectionBean) {
            bioClassType = JMX_COLLECTION;
            listSize = ((JMXCollectionBean) focus).getSize(false);
        }


        // Example with size 10: from first 20, PREV gives 10 and NEXT gives 30. From first 5, PREV
        // clamps to 0. GOTOEND with 95 rows gives 85, and with 7 rows it gives 0. NEXT is not
        // bounded here.
        switch (change) {
            case INDEX_CHANGE_GOTOSTART:
                first = 0;
                break;
            case INDEX_CHANGE_GOTOEND:
                first = Math.max(0, listSize - size);
                break;
            case INDEX_CHANGE_PREV:
                first -= size;
                if (first < 0) {
                    first = 0;
                }
                break;
            case INDEX_CHANGE_NEXT:
                first += size;
                break;
            case INDEX_CHANGE_NONE:
                break;
        }

        // Reset the first bucket value
        state.setBucketValue(firstBucketName, first);

        // The new first index has already been written back to its bucket, so the next request
        // starts paging from the moved window.
        try {
            switch (bioClassType) {
                case BIO_COLLECTION:
                    listBean = (BioCollectionBean) focus;
                    // With a window and any count type other than "Actual Count", values and size
                    // come from one combined call. The size is counted only up to a limit instead
                    // of exactly.
                    if (size != 0 && !displayCountType.equalsIgnoreCase("Actual Count")) {

                        // Fetch the size only up to the next multiple of maxResultsCount beyond the displayed window
                        int relevantRows =  ((first + size - 1) / maxResultsCount +1) * (maxResultsCount)+1;
                        // relevantRows is one more than the next multiple of maxResultsCount past
                        // the window's last row. With first 30, size 10 and max 100 it is
                        // (39/100+1)*100+1 = 101. With first 95 it is (104/100+1)*100+1 = 201.
                        BioCollectionSizeAndAttributes bcsa =  listBean.getSizeAndAttributes(attrsNotNull, first, size, relevantRows);

                        listValues  = bcsa.getAttributes();
                        listSize = bcsa.getSize();
                    }
                    else {
                        // This path runs for "Actual Count" or a window size of 0. The values are
                        // fetched separately and the full collection size is read.
                        listValues = getListValues(listBean, attrsNotNull, first, size);
                        listSize = ((BioCollectionBean) focus).getSize(false);
                    }
                    // Bio reference strings are fetched for the same window, so row i of
                    // listValues matches entry i of selectRow.
                    selectRow = getListBioRefs(listBean, first, size);
                    bioTypeName = listBean.getBioTypeName();
                    // Only attributes whose bio metadata marks them sortable get a non-null entry.
                    // Null entries render as plain headers.
                    sortableAttr = getSortableAttrList(bioTypeName, attributes);
                    break;
                case BIO:
                    bioBean = (BioBean) focus;
                    listValues = getListValues(bioBean, attrsNotNull, first, size);
                    selectRow = getListBioRefs(bioBean, first, size);
                    break;
                case QBE_BIO:
                    qbeBean = (QBEBioBean) focus;
                    listValues = getListValues(qbeBean, attrsNotNull, first, size);
                    selectRow = getListBioRefs(qbeBean, first, size);
                    break;
                case JMX_COLLECTION:
                    jmxListBean = (JMXCollectionBean) focus;
                    listValues = getListValues(jmxListBean, attrsNotNull, first, size);
                    selectRow = getListBioRefs(jmxListBean, first, size);
                    // Every JMX column name is treated as sortable.
                    sortableAttr = getSortableAttrList(nonBioAttrCols);
                    break;
            }
        } catch (EpiDataException ex) {
            // Both exception types become the same EXP_LIST_DISPLAY form exception, so callers
            // cannot tell a data-layer failure from a bean failure.
            throwFormException("EXP_LIST_DISPLAY","System Exception! Could not retrieve list of elements", ex, null);
        } catch (DataBeanException ex) {
            throwFormException("EXP_LIST_DISPLAY","System Exception! Could not retrieve list of elements", ex, null);
        }

        Bucket bioRefsBucket = state.getBucket("currentBioRefs");
        // The displayed rows' references are published to the "currentBioRefs" bucket only when
        // that bucket exists.
        if(bioRefsBucket != null) bioRefsBucket.setValue(selectRow);
        String sortOrder=null;
        Object sortOrderprop = currentForm.getProperty("sorting");
        String s = null;

        if(sortOrderprop != null) {
            sortOrder=(String)sortOrderprop;

            // "No Sort" becomes NOSORT and skips all sort-column lookup, so s stays null and no
            // multi-sort order is built later.
            if(sortOrder.equalsIgnoreCase("No Sort")) {
                sortOrder = "NOSORT";
            }
            else {
                //Give preference to sortOrder from BucketSession if any
                //If BucketSession doesn't have an Sort Order, read it from sorting property
                String sortOrderBucket = (state.getBucketValueString("sortOrder"));
                // A sort order already in the bucket wins. Otherwise the property sets the start:
                // "Ascending First" gives ASC, "Descending First" gives DESC, and any other value
                // is stored unchanged.
                if(sortOrderBucket == null) { //initialize sort order bucket value
                    if(sortOrder.equalsIgnoreCase("Ascending First")) {
                        sortOrder = "ASC";
                    }
                    else if(sortOrder.equalsIgnoreCase("Descending First")) {
                        sortOrder = "DESC";
                    }
                    state.setBucketValue("sortOrder",sortOrder);
                }
                else sortOrder = sortOrderBucket;
                boolean showSortImage = currentForm.getBooleanProperty("showSortImage", false);

                if(showSortImage) {
                    // With sort images shown, the sorted column name comes only from the
                    // "sortColName" bucket.
                    s = state.getBucketValueString("sortColName");
                }
                else if(!showSortImage) {
                    try {
                        // The form's sort order string is split on spaces and commas. A qualified
                        // name loses everything up to its first dot, so "Order.name DESC" gives
                        // attr "name" and order "DESC". A case-insensitive match against the
                        // sortable attributes is required.
                        String orderQuery = currentForm.getSortOrder();
                        if(orderQuery!=null) {

                            StringTokenizer tok = new StringTokenizer(orderQuery," ,");
                            String attr = null;
                            String order = null;
                            if(tok.hasMoreTokens())
                                attr = tok.nextToken();
                            if(tok.hasMoreTokens())
                                order = tok.nextToken();
                            if (attr.indexOf(".")>0)
                                attr = attr.substring(attr.indexOf(".")+1,attr.length());
                            if(attr!=null && order!=null) {
                                for(int i = 0; i < sortableAttr.length; i++) {
                                    String colName = (String)sortableAttr[i];
                                    if(colName!=null && colName.equalsIgnoreCase(attr)) {
                                        s = attr;
                                        sortOrder=order;
                                        // The stored order is inverted, and the multi-sort code
                                        // near the end inverts it again. For "name DESC" the
                                        // bucket holds ASC while multiSortOrder becomes
                                        // "name@DESC".
                                        if(sortOrder.equalsIgnoreCase("ASC")) {
                                            sortOrder = "DESC";
                                        }
                                        else if(sortOrder.equalsIgnoreCase("DESC")) {
                                            sortOrder = "ASC";
                                        }state.setBucketValue("sortOrder",sortOrder);
                                        state.setBucketValue("sortOldColName",attr);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    catch(Exception e) {
                        // Any failure while finding the sort attribute is logged at info level.
                        // Rendering continues with the bucket-based sort order.
                        _logger.info("LOG_SORT_ATTR_NAME","Could not get the sort attribute name.", SuggestedCategory.UI);
                    }
                }
            }
        }

        Object[][] nonBioRowValues = null;

        // For JMX lists, each row's leading values are copied. Image-button columns are subtracted
        // because they carry no value. Example: 5 non-bio columns with one image button copy 4
        // values per row.
        if(bioClassType==JMX_COLLECTION) {   //nonBioRowValues to be set w.r.t widget format
            int num =0;

            for(int i=0; i<formWidgetNames.length; i++) {
                RuntimeWidget rtwType = currentForm.getFormWidget(formWidgetNames[i]);
                String widgetType = rtwType.getWidgetName();

                if(widgetType.equals("image button"))
                    num++;
            }

            int ucols=nonBioAttSize-num;            // Image buttons need no values

            nonBioRowValues = new Object[listValues.length][ucols];

            for(int i=0; i<listValues.length; i++) {
                for(int j=0; j<ucols; j++) {
                    nonBioRowValues[i][j] = ((Object[])listValues[i])[j];
                }
            }

        } else {
            // For other lists, each non-bio column value is looked up per row in a HashMapBucket
            // keyed by the row's bio reference string. A query bio has no references and so gets
            // zero rows.
            nonBioRowValues = new Object[selectRow.size()][nonBioAttSize];
            for (int i = 0; i < selectRow.size(); i++){
                for (int j=0; j<nonBioAttSize; j++){
                    HashMapBucket b = (HashMapBucket)state.getBucket(nonBioAttrCols[j]);
                    nonBioRowValues[i][j] = b.getValue((String)selectRow.get(i)) ;
                }
            }
        }
        BioAttributeFormatter formatter = state.getBioAttributeFormatter();
        // Each row's first attSize values are replaced in place by their formatted form. Those
        // same row arrays are later handed to the form by setListInfo.
        for (int i = 0; i < listValues.length; i++) {
            //Apply the formater to convert to string
            Object val;

                Object[] vectVals = (Object[]) listValues[i];
                for(int j=0; j<attSize; j++){
                     val = vectVals[j];
                     Object rhsldtAttrVal = null;

                     // A mapping of 0 means no localized data type. Real positions start at
                     // attSize and point past the plain attribute values.
                     if(attrsNotNullToLdtAttrs[j] > 0) {
                        rhsldtAttrVal = vectVals[attrsNotNullToLdtAttrs[j]];
                      } //localized data type value

                    try {
                        val = formatter.format(val, bioType, attributes[attrsNotNullToAttrs[j]], formWidgets[attrsNotNullToAttrs[j]], state,rhsldtAttrVal);
                    }
                    catch(EpiException epiEx) {
                        Object [] obj = new Object[]{attributes[attrsNotNullToAttrs[j]], formWidgets[attrsNotNullToAttrs[j]], state.getCurrentForm().getName()};
                        // A formatting failure names the attribute, the widget and the form, and
                        // aborts rendering.
                        throwFormException("EXP_FORMAT_BIO_ATT", "Exception while formatting the bio attribute {0} mapped to widget {1} in form {2}", epiEx, obj);
                    }
                    vectVals[j] = val;                  //widget format value
                }
        }

        if(bioClassType == JMX_COLLECTION) {

             // JMX values are formatted by each attribute's declared type. Column j of
             // nonBioRowValues is taken to line up with formWidgets[j].
             JMXListAttributeInfo[] jmxListAttrInfo = jmxListBean.getAttributeInfo();
             for (int i=0; i< nonBioRowValues.length; i++) {
                Object[] vectVals = nonBioRowValues[i];
                for(int j=0; j<jmxListAttrInfo.length; j++){
                    Object val = vectVals[j];
                    try {
                        val = formatter.format(val, jmxListAttrInfo[j].getAttrType(), formWidgets[j],  state);
                    }
                    catch(EpiException epiEx) {
                        Object [] obj = new Object[]{String.valueOf(jmxListAttrInfo[j].getAttrType()), formWidgets[j], state.getCurrentForm().getName()};
                        throwFormException("EXP_FORMAT_JMX_ATT", "Exception while formatting the jmx attribute {0} mapped to widget {1} in form {2}", epiEx, obj);
                    }
                    vectVals[j] = val;
                }
            }
        }

        // code to populate the dropdown menu for attribute domains within list.
        for (int i = 0; i< numCols ; i++){
            // Only columns with an attribute domain and a compact index are processed.
            // matchMultipleAttDomainsInPlace rewrites that compact column inside listValues.
            if(attrDomains[i] != null && attrsToAttrsNotNull[i] !=-1) {
                try{
                    BioAttributeFormatter.matchMultipleAttDomainsInPlace(listValues,attrsToAttrsNotNull[i],formWidgets[i],null,state);
                }
                catch(EpiException epiEx) {
                    throwTagException("EXP_EX_ATT_DOMAIN", "exception while fetching dropdown contents for attribute domain {0}. In Widget: {1} Current Form: {2} ", epiEx, new Object[] {formWidgets[i].getName(), tagData.getValue("formWidgetName"), state.getCurrentForm().getName()});
                }
            }
        }

        //List quick add row
        String quickAddLocation =(String) (currentForm.getProperty("quick-add row"));
        // The quick-add row appears when the property is set to anything but "hidden". "top" and
        // "bottom" also pick where its template is merged.
        boolean isQuickAddRow = quickAddLocation != null &&
                !"hidden".equalsIgnoreCase(quickAddLocation);
        // A new query bio with defaults is created on first use or after a save. This resets the
        // quick-add row to empty defaults once a row has been stored.
        if(isQuickAddRow && (currentForm.getQuickAddRowBean() == null || state.wasSaveDone()))
        {
            try
            {
                String focusBioType = focus.getDataType();
                QBEBioBean qbeb = state.getDefaultUnitOfWork().getQBEBioWithDefaults(focusBioType);
                currentForm.setQuickAddRowBean(qbeb);
            }
            catch(Exception e)
            {
                this.throwTagException("EXP_SETTING_QUICKADD_BUCKET", "QuickAdd bucket of list form could not be initialized", e, null);
            }
        }

        // Create VM
        TagsTemplateContext context = getBasicTagsContext();
        // ArrayAccessor and ArrayAccessorFactory wrap Java arrays so the templates can index them.
        context.put("arrayAccessorFactory", new ArrayAccessorFactory());
        context.put("id", objid);
        context.put("onSelectList", onSelectList);
        context.put("onSingleSelectList", onSingleSelectList);
        context.put("onlistsingleselect", onlistsingleselect);
        context.put("onClickList", onClickList);
        context.put("onChangeList", onChangeList);
        context.put("onFilterList", onFilterList);
        context.put("allowEmptyFilter", allowEmptyFilterBoolean);
        context.put("onClearList", onClearList);
        context.put("onSortColList", onSortColList);
        context.put("sortColBucketName", sortColBucketName);
        context.put("sortAttrName", s);
        context.put("sortOrder", sortOrder);
        context.put("buttonTypes", new ArrayAccessor(buttonTypes));
        context.put("checkedValues", new ArrayAccessor(checkedValues));
        context.put("uncheckedValues", new ArrayAccessor(uncheckedValues));
        context.put("linkButtonTypes", new ArrayAccessor(linkButtonTypes));
        context.put("fieldName", fieldname);
        context.put(TAGDATA_COL_FIELD_NAME, colFieldName);
        context.put(TAGDATA_COL_WIDTHS_FIELD_NAME, colWidthsFieldName);
        context.put(TAGDATA_COL_ORDER_FIELD_NAME, colOrderFieldName);
        context.put("headers", headers);
        context.put("sortableAttributes", new ArrayAccessor(sortableAttr));
        context.put("attributes", new ArrayAccessor(attributes));
        context.put("numCols", IntegerConstants.getInteger(numCols));
        // colWidths is either the user's saved widths, the permuted defaults, or the form
        // defaults, depending on the branch taken above.
        context.put("colWidths", colWidths);
        context.put("colPercentWidths", colPercentWidths);
        context.put("colPixelWidths", colPixelWidths);
        context.put("totalFixedWidth", new Float(fixedWidth));
        context.put("nowrap", noWrap);
        context.put("allowNewLines", allowNewLines);
        StringBuffer colOrderAccumulator = new StringBuffer();
        // The saved order is joined with '|' for the client. For ["2","0","1"] this gives "2|0|1",
        // and with no saved order the value is an empty string.
        for (int i=0; colOrder != null && i<colOrder.size(); i++) {
            colOrderAccumulator.append(colOrder.get(i));
            if ((i+1)<colOrder.size())
                colOrderAccumulator.append('|');
        }
        context.put("colOrder", colOrderAccumulator.toString());
        context.put("bioRefs", selectRow);
        context.put("formWidgetNames", formWidgetNames);
        context.put("formWidgetNamesAccessor", new ArrayAccessor(formWidgetNames));
        context.put("jmxcoll", bioClassType==JMX_COLLECTION?Boolean.TRUE:Boolean.FALSE);
        String sclearStr = StringDisplay.getText(loc, "TOOLTIP_CLEARACCESSKEY", "C");
        String hoverImageStr = StringDisplay.getText(loc, "TOOLTIP_CLEAR", "Clear");
        // The tooltip and its access key letter are combined into a single hover text for the
        // clear image.
        String sclearAccessKey = getTooltipAndAccelerator(hoverImageStr, sclearStr);
        context.put("hoverImage", sclearAccessKey);
        context.put("clearAccessKey", sclearStr);


        String searchAccessKey = StringDisplay.getText(loc, "TOOLTIP_FILTERACCESSKEY", "Q");
        String filterHoverImage = StringDisplay.getText(loc, "TOOLTIP_SEARCH", "Search");
        String filterHoverImagewithAccKey = getTooltipAndAccelerator(filterHoverImage, searchAccessKey);
        context.put("hoverImage_filter", filterHoverImagewithAccKey);

        String editRequiredTooltip = StringDisplay.getText(loc, "TOOLTIP_EDITREQUIRED", "This column is editable. Value is required");
        context.put("editRequiredTooltip", editRequiredTooltip);

        String editColumnTooltip = StringDisplay.getText(loc, "TOOLTIP_EDITCOLUMN", "This column is editable.");
        context.put("editColumnTooltip", editColumnTooltip);


        context.put("filterAccessKey", searchAccessKey);

        // setListInfo gives the form the formatted values, bio references, index maps and window
        // start. The extensions fired next and the getAttrVals call below rely on that data being
        // set first.
        String selectedListItemString = currentForm.getSelectedListItemString();
        context.put("selectedListItemString", selectedListItemString);
        currentForm.setListInfo(formWidgets,listValues, nonBioRowValues, selectRow,attrIndexMap, nonBioAttrIndexMap,first);

        //Fire before list build event
        if(!state.getCurrentForm().hasBeenDisplayedPreviously()) {
            fireExtensions(7,state,currentForm);
        }
        else {
            if(state.shouldDisplay(state.getCurrentForm()))
                fireExtensions(8,state,currentForm);
            else
                fireExtensions(9,state,currentForm);
        }
        fireExtensions(0,state,currentForm);

        // Row and cell properties may be set per row by the form. The column arrays built above
        // are used as defaults for each cell.
        String rowClassList[] = currentForm.getListRowProperties("row class", null);
        String rowStyleList[] = currentForm.getListRowProperties("row style", null);
        String rowReadOnlyList[] = currentForm.getListRowProperties("readOnly", "false");
        String[][] labels = currentForm.getListCellLabels("label", defaultLabels);
        String[][] tooltips = currentForm.getListCellLabels("tooltip", defaultTooltips);
        String[][] accessKeys = currentForm.getListCellLabels("access key", defaultAccessKeys);
        String[][] images = currentForm.getListCellProperties("image", defaultImages);
        // The default for hidden cells is the per-column hidden flag as the strings "true" or
        // "false".
        String[][] hiddenCellList = currentForm.getListCellProperties("hidden", prepareHiddenColumns(hiddenColumns));
        String[][] readOnlyList = currentForm.getListCellBooleanProperties("readonly", defaultReadOnly);
        String[][] confMsgs = currentForm.getListCellProperties("confirmation message", defaultConfMsgs);
        String[][] widgetStyleList = currentForm.getListCellProperties("widget style", defaultStyles);
        String[][] widgetClassList = currentForm.getListCellProperties("widget class", null);
        context.put("listRowClasses", new ArrayAccessor(rowClassList));
        context.put("listRowStyles", new ArrayAccessor(rowStyleList));
        context.put("listRowReadOnlys", new ArrayAccessor(rowReadOnlyList));
        // prepareList turns each 2-D array into a list of rows. It returns null when the array is
        // null or empty, so templates must allow a null value.
        context.put("labels", prepareList(labels));
        context.put("tooltips", prepareList(tooltips));
        context.put("accessKeys", prepareList(accessKeys));
        context.put("images", prepareList(images));
        context.put("hiddenCells", prepareList(hiddenCellList));
        context.put("readOnly", prepareList(readOnlyList));
        context.put("confMsgs", prepareList(confMsgs));
        context.put("widgetStyles", prepareList(widgetStyleList));
        context.put("widgetClasses", prepareList(widgetClassList));

        if (isSelectable) {
            // The hidden selection fields are generated first because that call stores
            // selectionFieldName and oldSelectionFieldName into tagData.
            generateHiddenSelectionFields();
            String selectionFieldName = (String) tagData.getValue("selectionFieldName");
            String oldSelectionFieldName = (String) tagData.getValue("oldSelectionFieldName");
            ArrayList bioRefArray = currentForm.getSelectedListBucketValue();
            // The current selection is copied into the oldSelection bucket, keeping the selection
            // as it was when the page was rendered.
            currentForm.setSelectedListBucket("oldSelection",bioRefArray);
            context.put("bioRefArray",bioRefArray);
            context.put("selectionFieldName", selectionFieldName);
            context.put("oldSelectionFieldName", oldSelectionFieldName);
            context.put("selectable",Boolean.TRUE);
        }
        else context.put("selectable",Boolean.FALSE);

        if(listFormInfo.showSingleSelectColumn()) {
            String singleSelectImage = (String)currentForm.getProperty("single select image");
            context.put("singleSelectImage", singleSelectImage);
            context.put("showSingleSelectColumn",Boolean.TRUE);
        }
        else context.put("showSingleSelectColumn",Boolean.FALSE);
        if(listFormInfo.isClickable()) {
            context.put("clickable",Boolean.TRUE);
        }
        else
            context.put("clickable",Boolean.FALSE);

        context.put("usage",listFormInfo.getUsage());

        // adding the quick add row helper to the context.
        if(isQuickAddRow)
        {
            // The quick-add helper gets the page context, tag and unique id so it can render the
            // quick-add widgets inside the list.
            QuickAddRowHelper helper = new QuickAddRowHelper(pageContext, listTag,objid);
            context.put("quickAddRowHelper", helper);
            String onClearQuickAddLink = new StringBuffer().append("com_quaretec_shr_ui_action_client_ClientClearQuickAdd('").append(slotId).append("','").append(formNumber).append("','list',null);").toString();
            context.put("onClearQuickAdd", onClearQuickAddLink);
            String clearQuickAddStr = StringDisplay.getText(loc, "TOOLTIP_CLEARQUICKADDACCESSKEY", "X");
            String hoverImageQuickAdd = StringDisplay.getText(loc, "TOOLTIP_CLEARQUICKADD", "Clear");
            String clearQuickAddhoverImage = getTooltipAndAccelerator(hoverImageQuickAdd, clearQuickAddStr);
            context.put("hoverImage_quickAdd", clearQuickAddhoverImage);
            context.put("clearQuickAddAccessKey", clearQuickAddStr);
        }
        context.put("columnHidden", hiddenColumns);
        context.put("numDisplayedCols", IntegerConstants.getInteger(numDisplayedCols));

        // Values are read back from the form rather than using the local arrays, so changes made
        // by the extensions fired above are what gets rendered.
        listValues = currentForm.getAttrVals();
        nonBioRowValues=currentForm.getNonBioAttrVals();
        context.put("values", listValues);                                // new list of ListValues Array
        context.put("numRows", new Integer(listValues.length));
        context.put("nonBioRowValues", prepareList(nonBioRowValues));

        ArrayList widgetType = new ArrayList();
        widgetType.add("dropdown menu");
        RuntimeWidget menuColumns[] = currentForm.getWidgetColumns(widgetType);
        // Dropdown menu columns get the same saved column order as every other per-column array.
        if(colOrder != null)
            menuColumns = colOrderSortFormWidget(colOrder, menuColumns);
        ListFormMenuHelper menuHelper = new ListFormMenuHelper(menuColumns, pageContext, listTag);
        context.put("listFormMenuHelper", menuHelper);
        context.put("runtimeListForm", currentForm);
        // Editable rendering needs both usage "normal" and the "editable" property. The form's
        // editable list buckets are cleared before EditableListInfo drives the editable cells.
        if (listFormInfo.getUsage().equalsIgnoreCase("normal")) {
            if(currentForm.getBooleanProperty("editable", false)) {
                RuntimeWidget editWidgets[] = currentForm.getWidgetColumns(currentForm.getEditableWidgetTypes(),true);
                if(colOrder != null)
                    editWidgets = colOrderSortFormWidget(colOrder, editWidgets);
                HashMap columnLevelProperties = null;
                columnLevelProperties = new HashMap();
                columnLevelProperties.put("readonly",readOnlyList);
                columnLevelProperties.put("widgetStyles",widgetStyleList);
                columnLevelProperties.put("widgetClasses",widgetClassList);
                columnLevelProperties.put("label",labels);
                EditableListInfo info = new EditableListInfo(editWidgets,columnLevelProperties,pageContext,listTag,objidval,objid, onClickList, onChangeList);
                currentForm.clearEditableListBuckets();
                context.put("editableListInfo",info);
                context.put("widgetSubType","editable");
                context.put("editable",Boolean.TRUE);
            }
        }
        //Putting currWindowSize in Context
        int currWindowSize = listFormInfo.getCurrentWindowSize();
        if(currWindowSize > 0)
            context.put("currWindowSize",IntegerConstants.getInteger(currWindowSize));
        context.put("windowSize",IntegerConstants.getInteger(listSize));
         //Setup event handlers
        prepareEventHandlers(context);

        prepareClientSideProperties(context, objid);

        QBEBioBean searchFormFilter = null;

        // A bio collection may already carry a query bio. It becomes the candidate filter bio and
        // takes priority in setupFilterBio.
        if(focus instanceof BioCollectionBean) {
            searchFormFilter = ((BioCollectionBean) focus).getQBEBioBean();
        }

        if (onFilterList != null) {
            searchFormFilter = setupFilterBio(bioType, searchFormFilter, focus);

            // Remove the query bio from the collection now that the filter has been set up
            ((BioCollectionBean) focus).setQBEBioBean(null);
            if (currentForm.isSearchMoreFieldsFormOpen()) {
                context.put("searchMoreFormOpen","1");
            }
            String bucketName = (String) tagData.getValue("searchMoreFormBucketName");
            context.put("searchMoreFormBucketName",bucketName);
            currentForm.getBooleanProperty("show progress bar", false);

            String list_progress_bar_message= currentForm.getLabel("progress bar message", state.getLocale());
            String list_progress_bar_image=(String) currentForm.getProperty("progress bar image");
            // Whenever a filter row is shown, the query progress bar is enabled. Its message is
            // encoded for embedding in a JavaScript string.
            context.put("showProgressBarOnQuery",Boolean.TRUE);
            context.put("progressBarMsg",HTMLEncoder.encodeJavaScriptStringInScript(list_progress_bar_message));
            context.put("progressBarImg",list_progress_bar_image);

            // FilterRowHelper receives the saved column order as ints, or null when there is none.
            FilterRowHelper filterRowHelper = new FilterRowHelper(pageContext,listTag,stringListToIntArray(colOrder));
            context.put("filterRowHelper", filterRowHelper);
        }

        // listGuid combines the slot id and the form's number in that slot, such as "slot7:0".
        context.put("listGuid", new StringBuffer().append(currentForm.getSlot().getId()).append(":").append(currentForm.getFormNumberInContainingSlot()).toString());


        //Merge for Client side sorting.

        StringBuffer sortableColNamesStr = new StringBuffer();

        // Builds "header@attribute" pairs joined by ';' for each visible sortable column up to the
        // last visible one, such as "Name@name;Date@created".
        for(int j=0; j<= lastVisibleColumnNumber; j++){
            if( Boolean.FALSE.equals(hiddenColumns.get(j)) && sortableAttr[j] != null ){
                if(sortableColNamesStr.length() >0 ) sortableColNamesStr.append(";");
                sortableColNamesStr.append(new StringBuffer().append(headers[j]).append("@").append(sortableAttr[j]).toString());
            }
        }
        context.put("multiSortList",sortableColNamesStr.toString());

        // The buffer is cleared and reused to build the current multi-sort order.
        sortableColNamesStr.setLength(0);

        Map multiColsMap = new HashMap();
        if (s!=null) {
           // A single sort column gets the inverted stored order appended, and a list already
           // holding '@' or ';' is passed on as it is. For s "name" with sortOrder "ASC" this
           // gives "name@DESC" and the map {name=DESC}.
           if (s.indexOf('@')==-1 && s.indexOf(';')==-1) {
              sortableColNamesStr.append(s).append('@').append(sortOrder.equals("ASC")?"DESC":"ASC");
           } else {
              sortableColNamesStr.append(s);
           }
           String[] f = strSplit( s, ";" );
           for (int i=0; i<f.length; i++) {
              if ( f[i].indexOf( "@" ) == -1 )
                 f[i] = new StringBuffer().append( f[i]).append( "@").append( sortOrder.equals( "ASC" ) ? "DESC" : "ASC" ).toString();
              String[] x = strSplit( f[i], "@" );
              if (i>0) sortableColNamesStr.append(";");
              multiColsMap.put( x[0], x[1] );
           }
        }
        context.put("multiSortOrder",sortableColNamesStr.toString());
        context.put("multiSortOrderMap", multiColsMap);
        context.put("multSortTooltip",StringDisplay.getText(loc, "TOOLTIP_MULTISORT", "Advanced Sorting"));

        // Templates are merged in a fixed order. The main template comes first, then the optional
        // search-more-fields form and filter row, then the header, the quick-add row at the top,
        // the data rows, the quick-add row at the bottom, and finally the end.
        merge("ListTagWorker.vm", context);

        if (onFilterList != null) {
            // The SearchFilter bucket is updated with the current filter bio id before the nested
            // forms are filled and the filter form is included between its open and close
            // templates.
            if (currentForm.showSearchMoreFieldForm()) { //Updating the searchfilter bucket with the latest search bio id
                Bucket filterBucket = currentForm.getBucket("SearchFilter");
                if(filterBucket == null)  throwTagException("EXP_NULL_SEARCH_FILTER_BUCKET", "Search filter bucket of list form is null", null);
                if (searchFormFilter != null)
                    filterBucket.setValue(searchFormFilter.getId());
                populateNestedMoreFieldsForms(currentForm, searchFormFilter);
                //Open search more fields form
                merge("ListSearchFormOpen.vm", context);
                includeListFilterForm(state,searchFormFilter);

                //Close search more fields form
                            merge("ListSearchFormClose.vm", context);
            }
            //Merge Filter Tag
            merge("ListTagWorkerFilter.vm", context);

        }
        merge("ListTagWorkerHeader.vm", context);
        //merge quick add row if list position is top
        if("top".equals(quickAddLocation))
        {
            merge("ListTagWorkerQuickAdd.vm", context);
        }

        //merge processing of columns data
        merge("ListTagWorkerData.vm", context);

        //merge quick add row if list position is bottom
        if("bottom".equals(quickAddLocation))
        {
            merge("ListTagWorkerQuickAdd.vm", context);
        }

        merge("ListTagWorkerEnd.vm", context);
    }


    /**
     * Calls the form's extensions with the action context and the form. A FormException marks the
     * current form for redisplay and makes the result 2. Any other EpiException becomes an
     * EpiTagException.
     */
    public int fireExtensions(int eventCode,EpnyState state,RuntimeForm form) throws EpiTagException {
      int result;
      try {
        result = form.fireExtensions(6,eventCode,new Object[] {((EpnyControllerState)state).getActionContext(),form});
      }
      catch(FormException e){
          state.getCurrentForm().setRedisplay(true);
          result = 2;
      }
      catch(EpiException e1) {
            throw new EpiTagException("EXP_CUSTOM_EXTENSIONS", "System exception while firing customization extensions", e1, null, 1);
      }
      return result;
    }

        /**
         * This sets up and returns the bio to be used for filters. If a bio is
     * passed in, this will assume that user is trying to specifiy filter values
     * and will use this bio instead. If the filter bucket is empty and no bio
     * is passed in, a new query bio is created. The id of the bio is stored in
     * the filter bucket. If the bucket already holds a value and no bio is
     * passed in, this will return null.
         *
         * @param theoBioType the bio type used to create a new query bio (modelName.bioName)
         * @param theNewBio the bio passed in during action processing (or null)
         * @param focus the data bean displayed by the list
         * @return The bio to be used to filter the search collectionBeanData
         * @throws EpiTagException if an exception occurs during the filter setup
         */
    protected QBEBioBean setupFilterBio(String theoBioType, QBEBioBean theNewBio, DataBean focus) throws EpiTagException {
        // A missing "filter" bucket raises EXP_NULL_FILTER_BUCKET before its value is read.
        Bucket filterBucket = state.getBucket("filter");

        if(filterBucket == null)  throwTagException("EXP_NULL_FILTER_BUCKET", "filter bucket of list form is null", null);

        Object beanid = filterBucket.getValue();
        QBEBioBean retVal = theNewBio;

            // A bio is looked up or created only when the bucket is empty or a new bio was
            // supplied. Otherwise the supplied value is returned unchanged.
            if (beanid == null || theNewBio != null) {
                // Update value from new bio object (if set) or create a new bio
                try {
                UnitOfWorkBean defUOW = UnitOfWorkBean.getDefaultUOW(state.getBeanManager());

                    // Without a supplied bio, a new query bio of the given type is created in the
                    // default unit of work.
                    if (theNewBio == null) {
                        retVal = defUOW.getQBEBio(theoBioType);
                    }

                // When the list is backed by a bio collection, use it as the base collection of the query bio
                if (focus instanceof BioCollectionBean) {
                    // The list's collection is set as the base collection only when the query bio
                    // has none yet, so an existing base is never replaced.
                    if(retVal.getBaseBioCollectionBean() == null) {
                        try {
                            retVal.setBaseBioCollectionForQuery((BioCollectionBean) focus);
                        }
                        catch(EpiDataException epiEx) {
                            throwTagException("EXP_DATAEX_SET_BASE_COLL", "Exception setting the base biocollection on the query object", epiEx, null);
                        }
                    }
                }

                        // The bucket stores the bio's id, not the bio itself, so the next request
                        // can look it up again.
                        filterBucket.setValue(retVal.getId());

                } catch(DataBeanException epiEx) {
                throwTagException("EXP_DATAEX_FILTER_BUCKET", "exception while fetching the filter bio", epiEx, null);
                }
            }
        return retVal;
    }


    //List column reordering
    protected String[]colOrderSort(ArrayList colOrder, String[]obj) {
        // Builds a new array in saved column order, where entry i is obj at index colOrder[i]. For
        // colOrder ["2","0","1"] and [a,b,c] the result is [c,a,b]. A non-numeric entry throws
        // NumberFormatException, and an index past obj throws ArrayIndexOutOfBoundsException.
        String[] newObj = new String[colOrder.size()];
        for (int i=0; i<colOrder.size(); i++) {
            int pos = Integer.parseInt((String)colOrder.get(i));
            newObj[i] = obj[pos];
        }
        return newObj;
    }

    /**
     * This variant returns an ArrayList of the reordered values, so the result can stand in for
     * the width list.
     */
    protected ArrayList colOrderSortArr(ArrayList colOrder, String[]obj) {
        ArrayList newObj = new ArrayList(colOrder.size());
        for (int i=0; i<colOrder.size(); i++) {
            int pos = Integer.parseInt((String)colOrder.get(i));
            newObj.add(obj[pos]);
        }
        return newObj;
    }

    /**
     * Same permutation as colOrderSort, applied to attribute domains.
     */
    protected AttributeDomain[]colOrderSortAttributeDomain(ArrayList colOrder, AttributeDomain[]obj) {
        AttributeDomain[] newObj = new AttributeDomain[colOrder.size()];
        for (int i=0; i<colOrder.size(); i++) {
            int pos = Integer.parseInt((String)colOrder.get(i));
            newObj[i] = obj[pos];
        }
        return newObj;
    }

    /**
     * Same permutation, applied to the form widget interfaces that describe each column.
     */
    protected RuntimeFormWidgetInterface[]colOrderSortFormWidget(ArrayList colOrder, RuntimeFormWidgetInterface[]obj) {
        RuntimeFormWidgetInterface[] newObj = new RuntimeFormWidgetInterface[colOrder.size()];
        for (int i=0; i<colOrder.size(); i++) {
            int pos = Integer.parseInt((String)colOrder.get(i));
            newObj[i] = obj[pos];
        }
        return newObj;
    }

    /**
     * Same permutation, applied to runtime widgets such as the dropdown menu and editable columns.
     */
    protected RuntimeWidget[]colOrderSortFormWidget(ArrayList colOrder, RuntimeWidget[]obj) {
        RuntimeWidget[] newObj = new RuntimeWidget[colOrder.size()];
        for (int i=0; i<colOrder.size(); i++) {
            int pos = Integer.parseInt((String)colOrder.get(i));
            newObj[i] = obj[pos];
        }
        return newObj;
    }

    /**
     * A window size of 0 fetches every row's values, and any other size fetches only the window
     * starting at first.
     */
    private Object[] getListValues(BioCollectionBean listBean, String[] attrs, int first, int size) throws EpiDataException {
        Object[] vals = null;
           if (size == 0) {
            vals = listBean.getAttributes(attrs);
                } else {
                        vals = listBean.getAttributes(attrs, first, size);
                }
                  return vals;
    }

    /**
     * A single bio yields exactly one row holding its values for attrs. first and size are
     * ignored.
     */
    private Object[] getListValues(BioBean bioBean, String[] attrs, int first, int size) throws EpiDataException {
           Object[] retValues = new Object[1];
           retValues[0] = bioBean.get(attrs);
           return retValues;
    }

    /**
     * A query bio has no stored rows, so the list shows no data rows.
     */
    private Object[] getListValues(QBEBioBean qbeBean, String[] attrs, int first, int size) throws EpiDataException {
        return new Object[0];
    }

    /**
     * Same windowing rule as the bio collection variant, where size 0 means all rows.
     */
    private Object[] getListValues(JMXCollectionBean jmxListBean, String[] attrs, int first, int size) throws EpiDataException{
        Object[] vals = null;
         if (size == 0) {
            vals = jmxListBean.getAttributes(attrs);
                } else {
                        vals = jmxListBean.getAttributes(attrs, first, size);
                }
                  return vals;

    }

    /**
     * Checks each non-null attribute against its bio metadata in the default unit of work. The
     * result is the same length as bioAttr, holding the name where sortable and null elsewhere.
     */
    private Object[] getSortableAttrList(String bioTypeName, String[] bioAttr) throws EpiDataException{
            Object[] sortableAttr = new Object[bioAttr.length];
            UnitOfWork uow = UnitOfWorkBean.getDefaultUOW(state.getBeanManager()).getUOW();
                        for (int i = 0; i < bioAttr.length; i++) {
                                if(bioAttr[i] != null) {
                                        BioAttributeMetadata bioAttrMetaData = uow.getBioAttributeMetadata(bioTypeName, bioAttr[i]);
                                        if (bioAttrMetaData.isSortable()) {
                                                sortableAttr[i] = bioAttr[i];
                                        }

                                }
                        }
            return sortableAttr;
    }

    /**
     * For JMX columns every name is copied unchanged, so each column is marked sortable.
     */
    private Object[] getSortableAttrList(String[] bioAttr) throws EpiDataException{
            Object[] sortableAttr = new Object[bioAttr.length];
            for (int i = 0; i < bioAttr.length; i++) {
                    sortableAttr[i] = bioAttr[i];
            }
            return sortableAttr;
    }

    /**
     * Returns bio reference strings for the same window as getListValues, where size 0 means all
     * rows, so rows and references stay aligned by index.
     */
    private ArrayList getListBioRefs(BioCollectionBean listBean,int first,int size) throws EpiDataException {
         ArrayList bioRefs = null;
         if (size == 0) {
           bioRefs = listBean.getBioRefs();
         } else {
           bioRefs = listBean.getBioRefs(first, size);
         }
         return bioRefs;
    }

    /**
     * A single bio yields a one-element list holding its bio reference string.
     */
    private ArrayList getListBioRefs(BioBean bioBean,int first,int size) throws DataBeanException {
        ArrayList bioRefs = new ArrayList(1);
        bioRefs.add(bioBean.getBioRef().getBioRefString());
        return bioRefs;
    }

    /**
     * Returns an empty list, matching the empty value array for a query bio.
     */
    private ArrayList getListBioRefs(QBEBioBean qbeBean,int first,int size) throws DataBeanException {
       //Return an empty ArrayList
        return new ArrayList();
    }

    /**
     * Same windowing rule as the bio collection variant.
     */
    private ArrayList getListBioRefs(JMXCollectionBean jmxListBean, int first, int size) throws EpiDataException {
        ArrayList bioRefs = null;
        if (size == 0) {
            bioRefs = jmxListBean.getBioRefs();
        } else {
            bioRefs = jmxListBean.getBioRefs(first, size);
        }
        return bioRefs;
    }

    /**
     * Renders two hidden multi-value fields bound to the "selection" and "oldSelection" buckets.
     * After each tag runs, the generated field names are read from the page context attributes and
     * stored in tagData for the template.
     */
    private void generateHiddenSelectionFields() throws EpiTagException {
        MultiHiddenTag selTag = new MultiHiddenTag();
        selTag.setBucketName("selection");
        selTag.setNameId("listSelections");
        selTag.setClientSidePropertyNames(BUCK);
        selTag.setClientSidePropertyValues(SEL);
        selTag.setPageContext(pageContext);
        selTag.setParent((ListTag) tagData);
        try {
            selTag.doStartTag();
            selTag.doEndTag();
        } catch(JspException je) {
            throwFormException("EXP_FILTER", "Exception while including filter tag", je, null);
        }
        selTag.release();

        MultiHiddenTag oldSeltag = new MultiHiddenTag();
        oldSeltag.setBucketName("oldSelection");
        oldSeltag.setNameId("listOldSelections");
        oldSeltag.setClientSidePropertyNames(BUCK);
        oldSeltag.setClientSidePropertyValues(OLD);
        oldSeltag.setPageContext(pageContext);
        oldSeltag.setParent((ListTag) tagData);
        try {
            oldSeltag.doStartTag();
            oldSeltag.doEndTag();
        } catch(JspException je) {
            throwFormException("EXP_FILTER", "Exception while including filter tag", je, null);
        }
        oldSeltag.release();
        tagData.setValue("selectionFieldName", pageContext.getAttribute("listSelections"));
        tagData.setValue("oldSelectionFieldName", pageContext.getAttribute("listOldSelections"));

    }

    //to get the last visible column info
    private int getLastVisibleColumn(ArrayList hiddenCols) {
        // Scans from the last column backwards and returns the first index whose hidden flag is
        // Boolean.FALSE. It returns -1 when no such entry exists.
        int ret = -1;
        for (int i = hiddenCols.size()-1; i >= 0; i--) {
            if((Boolean)hiddenCols.get(i) == Boolean.FALSE) {
                ret =  i;
                break;
            }
        }
        return ret;
    }

    private String getColumnWidthKey(RuntimeListForm listForm) {

        // Builds one character per column: '0' for a hidden column and '1' otherwise. Flags
        // [false,true,false] give "101".
        ArrayList cols = listForm.getHiddenPropertyOfColumns();
        StringBuffer key = new StringBuffer();
        for (int i = 0; i<cols.size(); i++) {
            if((Boolean)cols.get(i) == Boolean.TRUE) {
                key.append("0");
            } else {
                key.append("1");
            }
        }
        return key.toString();
    }


    private void generateHiddenColumnWidthsField(String colWidthsBucketName) throws EpiTagException {
        // The field is bound to the "user" bucket attribute named by the bucket name. Its
        // client-side properties are Bucket=user and BioAttributeName=bucket name, so the client
        // can post widths back into the user preference.
        String LIST_COLUMN_ATTR_VAL[] = new String[] { "user", colWidthsBucketName };
        MultiHiddenTag mTag = new MultiHiddenTag();
        mTag.setBucketName("user");
        mTag.setNameId("epnylistColWidths");
        mTag.setAttribute(colWidthsBucketName);
        mTag.setClientSidePropertyNames(LIST_COLUMN_ATTR);
        mTag.setClientSidePropertyValues(LIST_COLUMN_ATTR_VAL);
        mTag.setPageContext(pageContext);
        mTag.setParent((ListTag) tagData);

        try {
            mTag.doStartTag();
            mTag.doEndTag();
        } catch(JspException je) {
            throwFormException("EXP_MULTI", "Exception while including multi tag", je, null);
        }

        mTag.release();

        // The field name generated by the tag is copied into tagData, where getTagMarkup reads it
        // right after this call.
        tagData.setValue(TAGDATA_COL_WIDTHS_FIELD_NAME, pageContext.getAttribute("epnylistColWidths"));
    }

    private void generateHiddenColumnOrderField(String colOrderBucketName) throws EpiTagException {
        // Same pattern as the widths field, for the column order preference.
        String LIST_COLUMN_ATTR_VAL[] = new String[] { "user", colOrderBucketName };
        MultiHiddenTag mTag = new MultiHiddenTag();
        mTag.setBucketName("user");
        mTag.setNameId("epnylistColOrder");
        mTag.setAttribute(colOrderBucketName);
        mTag.setClientSidePropertyNames(LIST_COLUMN_ATTR);
        mTag.setClientSidePropertyValues(LIST_COLUMN_ATTR_VAL);
        mTag.setPageContext(pageContext);
        mTag.setParent((ListTag) tagData);

        try {
            mTag.doStartTag();
            mTag.doEndTag();
        } catch(JspException je) {
            throwFormException("EXP_MULTI", "Exception while including multi tag", je, null);
        }

        mTag.release();

        tagData.setValue(TAGDATA_COL_ORDER_FIELD_NAME, pageContext.getAttribute("epnylistColOrder"));
    }

    private ArrayList addHiddenColumnsToColOrder(ArrayList colOrder, ArrayList colHiddenProps) {
        // When the sizes already match, colOrder is returned unchanged. Otherwise each hidden
        // column keeps its own index and every saved index at or past it is shifted up by one,
        // changing the passed colOrder in place. The remaining slots are then filled from colOrder
        // in sequence.
        ArrayList newArray = colOrder;
        boolean foundHidden = false;
        if (colOrder.size() != colHiddenProps.size()) {
            newArray = new ArrayList(colHiddenProps.size());
            for (int j = 0; j < colHiddenProps.size(); j++) {
                newArray.add(String.valueOf("-1"));
                // Example: hidden [F,T,F] with colOrder ["1","0"]. j=1 fixes slot 1 to "1" and
                // shifts "1" to "2". The fill step then gives ["2","1","0"].
                if ((Boolean)colHiddenProps.get(j) == Boolean.TRUE) {
                    foundHidden = true;
                    newArray.set(j, String.valueOf(j));
                    int colOrderVal = -1;
                    // now check the values in colOrder and add 1 to any value i where i >= j
                    for (int l = 0; l < colOrder.size(); l++) {
                        colOrderVal = Integer.parseInt((String)colOrder.get(l));
                        if (colOrderVal >= j) {
                            colOrder.set(l, String.valueOf(colOrderVal+1));
                        }
                    }
                }
            }

            if (foundHidden) {
                int counter = 0;
                for (int i = 0; i <newArray.size(); i++) {
                    if (((String)newArray.get(i)).equals("-1")) {
                        newArray.set(i, (String)colOrder.get(counter++));
                    }
                }
            }
        }

        return newArray;
    }

        /** Creates and initializes the filter form. This doesn't actually do the
     * rendering via markup tags.
         *
         * @param state the current state
         * @param filterBio The query bio used by the filter form
         */
    public void includeListFilterForm(EpnyState state,QBEBioBean filterBio) {
        ((RuntimeListForm)state.getCurrentForm()).setFilterFormIncluded(true);
        // The form is marked as having its filter form included before the controller builds it.
        getController().includeListFilterForm(state,filterBio);
    }

  // Populate the data (and bucket names) for a forms displayed in the "More fields form" table
  private void populateNestedMoreFieldsForms(RuntimeForm parentForm, QBEBioBean filterBio) {
    // For every child slot whose slot definitions match the parent slot id and the filter bio's
    // type, the referenced bean is read from the filter bio and becomes the focus of that slot's
    // first form. The step then repeats for that form's own children.
    if (parentForm != null && filterBio != null) {
      Map childSlots = parentForm.getChildSlotsMap();
      String parentFormsSlotId = parentForm.getSlotId();
      try {
        String filterBiosBioType = filterBio.getBioType().toString();
        Object thisSlotId;
        RuntimeSlot thisSlot;
        FormSlot formSlot;
        FormSlotDef formSlotDef;
        BioReference bioReference;
        Iterator iterator = childSlots.keySet().iterator();
        while (iterator.hasNext()) {
          thisSlotId = iterator.next();
          thisSlot = (RuntimeSlot) childSlots.get(thisSlotId);
          formSlot = (FormSlot) thisSlot.getSlotMD();
          Iterator formSlotDefs = formSlot.getFormSlotDefs(parentFormsSlotId, filterBiosBioType);
          while (formSlotDefs.hasNext()) {
            formSlotDef = (FormSlotDef) formSlotDefs.next();
            bioReference = formSlotDef.getBioReference();
            if (bioReference != null) {
              DataBean dataBean = (DataBean) filterBio.get(bioReference);
              RuntimeForm thisForm = state.getForm(thisSlot.getId(), 0); // zero-ith form in slot
              if (thisForm != null) {
                thisForm.setFocus(dataBean);
                populateNestedMoreFieldsForms(thisForm, filterBio); // Recurse
              }
            }
          }
        }
      } catch(EpiException e) {
        // A failure is logged and not rethrown, so the list still renders with its subforms
        // unfilled.
        _logger.error("SAVED_FILTER_ERROR","Unable to populate subforms with the saved filter info: {0}", e);
      }
    }
  }

    /* Separates pixel and percent column widths.
     * Pixel widths are stored in objList, percent widths are replaced there by zero.
     * Percent widths (without the '%') are stored in colWidthsPercent, pixel widths are replaced there by zero.
     * Afterwards the percent entries of objList are replaced by an expression based on offsetWidth.
     * Returns the sum of all pixel widths.
     */
    private float getPixelColWidths(ArrayList colWidths, ArrayList objList, ArrayList colWidthsPercent) {
        // Example: widths ["100","50%","60"] on a selectable list give fixedWidth 185. objList
        // becomes ["100","(offsetWidth-185.0)*0.5","60"] and the percent list ["0","50","0"].
        String strx = "0";
        float fixedWidth = 0;
        for (int i=0; i<colWidths.size(); i++) {
            String str = (String)colWidths.get(i);
            if(!str.endsWith("%")){
                objList.add(str);               // simply add pixel widths of xx.xx size.
                fixedWidth = fixedWidth + parseFloat(str);
            }
            else{
                objList.add(strx);
            }
        }

        // The extra 25 is added before the second loop because the percent expressions embed the
        // final fixed total.
        if(((RuntimeListForm)state.getCurrentForm()).isSelectable())
            fixedWidth = fixedWidth + 25F;               //For Checkbox columnwidth = 25F.

        for (int i=0; i< colWidths.size(); i++)
        {
            String str = (String)colWidths.get(i);
            if(str.endsWith("%")) {
                str = str.substring(0, (str.length() -1));              //removing the '%' symbol
                colWidthsPercent.add(str);                  // add percent widths of xx.xx size.
                float percent = parseFloat(str)/100;       //calculating percentage

                // The expression is evaluated on the client, giving each percent column its share
                // of the width left after the fixed columns.
                str = "(offsetWidth-"+fixedWidth+")*"+percent;

                objList.set(i, str);                // setting the new value(expression) for percentage widths.
            }   else{
                colWidthsPercent.add(strx);
            }
        }
        return fixedWidth;
    }



    private float parseFloat(String num) {
        // Tries plain Float parsing first and falls back to the form's locale number format. If
        // both fail, the original NumberFormatException propagates.
        try {
            return Float.parseFloat(num);
        } catch(NumberFormatException nfe) {
            try {
                return RuntimeListForm.NUMBER_FORMAT_2.parse(num).floatValue();
            } catch (ParseException e) {
                // rethrow the original NumberFormatException
                throw nfe;
            }
        }
    }


    private ArrayList prepareList(Object[][] array){
        // Returns null for a null or empty array. Otherwise it returns a list whose entries are
        // the row arrays themselves.
        if (array == null || array.length == 0) return null;
        ArrayList list = new ArrayList(array.length);
        for (int i = 0; i < array.length; i++)
            list.add(i, array[i]);
        return list;
    }

    private String[] prepareHiddenColumns(ArrayList hiddenColumns) {
        // Turns each Boolean hidden flag into "true" or "false", so it can serve as a default for
        // string cell properties.
        String hiddenColumnArr[] = new String[hiddenColumns.size()];
        for(int i =0; i<hiddenColumns.size(); i++) {
            hiddenColumnArr[i] = ((Boolean)hiddenColumns.get(i)).toString();
        }
        return hiddenColumnArr;
    }

    static String[] strSplit(String _str, String _x) {
        // StringTokenizer drops empty tokens, so "a;;b" split on ";" gives [a,b] and an empty
        // string gives an empty array.
        StringTokenizer tokenizer = new StringTokenizer( _str, _x );
        String[] tokens = new String[ tokenizer.countTokens() ];
        for (int i=0; tokenizer.hasMoreTokens(); i++) {
            tokens[i] = tokenizer.nextToken();
        }
        return tokens;
    }

      /**
       * Converts the list of strings into an array of ints.
       *
       * @param strList The list of strings to convert.
       * @return an array of ints parsed from the String list.
       */
      private static int[] stringListToIntArray(ArrayList strList) {
        // Returns null when given null, which lets FilterRowHelper tell that no saved column order
        // exists. Any non-numeric entry throws NumberFormatException.
        int[] retval = null;
        if(strList != null) {
          retval = new int[strList.size()];
          int iSize = retval.length;
          for(int i=0;i<iSize;i++) {
            retval[i] = Integer.parseInt((String)strList.get(i));
          }
        }
        return retval;
      }
}
