package com.quaretec.shr.ui.view.tags;

import com.quaretec.shr.metadata.interfaces.LocaleInterface;
import com.quaretec.shr.metadata.objects.AttributeDomain;
import com.quaretec.shr.metadata.objects.CssClass;
import com.quaretec.shr.metadata.objects.CssStyle;
import com.quaretec.shr.metadata.objects.Form;
import com.quaretec.shr.metadata.objects.FormWidget;
import com.quaretec.shr.ui.metadata.FormDisplay;
import com.quaretec.shr.ui.metadata.FormRow;
import com.quaretec.shr.ui.metadata.FormSection;
import com.quaretec.shr.ui.model.UserBean;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.model.data.JMXCollectionBean;
import com.quaretec.shr.ui.state.EpnyState;
import com.quaretec.shr.ui.util.BioAttributeFormatter;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.ui.view.RuntimeListForm;
import com.quaretec.shr.ui.view.RuntimeWidget;
import com.quaretec.shr.util.algorithm.HTMLEncoder;
import com.quaretec.shr.util.math.IntegerConstants;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Helper Bean for table/list form tags
 *
 */
public class ListFormInfo extends EpnyTagWorker {
    /**
     * String array of attributes names indexed by column number
     */
    private String[] attributes;

    /**
     * String array of column headers indexed by column number
     */
    private String[] headers;

    /**
     * String array of widget labels for image buttons and links
     */
    private String[] labels;

    /**
     * String array of widget tooltips indexed by column number
     */
    private String[] tooltips;

    /**
     * String array of widget style indexed by column number
     */
    private String[] styles;

    /**
     * String array of widget CSS class names indexed by the column number
     */
    private String[] classes;

    /**
     * String array of widget access keys indexed by the column number
     */
    private String[] accessKeys;

    /**
     * String array of image names for image buttons and links indexed by column number
     */
    private String[] images;

    /**
     * String array of confirmation messages for image buttons and links indexed by column number
     */
    private String[] confMsgs;

    /**
     * String array of values indicating whether the widget should be read only
     */
    private String[] readOnly;

    /**
     * RuntimeWidget array of form widgets indexed by column number
     */
    private RuntimeFormWidgetInterface[] formWidgets;

    /**
     * String array to hold form widget names indexed by column number.
     */
    private String[] formWidgetNames;

    /**
     * AttributeDomain array of attribute domains indexed by column number
     */
    private AttributeDomain[] attributeDomains;

    /**
     * Button types indexed by column number
     */
    private String[] buttonTypes;

    /**
     * Link button types indexed by column number
     */
    private String[] linkButtonTypes;

    /**
     * widget names of the non bio attribute columns, in the order they were found
     */
    private String[] nonBioAttrCols;

    /**
     * localized data type attributes - indexed by column number
     */
    private String[] localizedDataTypes;

    /**
     * HashMap mapping non-bio attribute widget names to their index in nonBioAttrCols
     */
    private HashMap nonBioAttrIndexMap;

    /**
     * Number of attributes
     */
    private int attSize;

    /**
     * Number of localized data type attributes
     */
    private int ldtAttSize;

    /**
     * Number of non-bio attributes
     */
    private int nonBioAttSize;

    /**
     * String array of non-null attributes
     * (attributes[i] != null)
     */
    private String[] attributesNotNull;

    /**
     * int array mapping attributesNotNull indexes to attributes
     * indexes
     */
    private int[] attributesNotNullToAttributes;

    /**
     * int array mapping attributes indexes to attributesNotNull
     * indexes
     */
    private int[] attributesToAttributesNotNull;

    /**
     * int array mapping attributesNotNull indexes to localizedDataType
     * indexes
     */
    private int[] attributesNotNullToLocalizedDataType;

    /**
     * HashMap mapping widget names of attribute columns to their index
     * in attributesNotNull
     */
    private HashMap attrIndexMap;

    /**
     * Array of attribute values
     */
    private Object[] attributeValues;

    /**
     * _clickable defines whether this list should be clickable.
     */
    private boolean _clickable;

    /**
     * _selectable defines whether this list should be selectable.
     */
    private boolean _selectable;

    /**
     * _showSingleSelectColumn defines whether this list should have a
     * column that has images to make it a single select list.
     */
    private boolean _showSingleSelectColumn;

    /**
     * _usage is one of the usage property values.  Value is one of null,
     * "backfill values", "backfill bio", "single select", or "multi select".
     */
    private String _usage;

    /**
     * array to hold values that should be displayed as checked for checkbox.
     */
    private String[] checkedValues;
    /**
     * array to hold values that should be displayed as unchecked for checkbox.
     */
    private String[] uncheckedValues;

    /**
     * holds the currentWindowSize for the given list.
     */
    private int currentWindowSize;

    /**
     * estimated list size
     */
    private int estimatedSize;

    /**
     * Constructor populates member variables
     */
    public ListFormInfo(RuntimeListForm currentForm, EpnyState state) throws EpiTagException {

        // A form without these properties is not selectable but is clickable. The usage handling
        // below may override both.
        _selectable = currentForm.getBooleanProperty("selectable", false);
        _clickable  = currentForm.getBooleanProperty("clickable",true);

        /* Getting the usage of the form.  The usage could be one of the following.
         * - NORMAL (the default)
         * - SINGLESELECT
         * - MULTISELECT
         * - BACKFILL_BIO (backfill one bio reference when singleSelect is true,
         *                 or more bio refs when singleSelect is false)
         * - BACKFILL_VALUES (backfill a button defined value when singleSelect is true,
         *                    or more button defined values when singleSelect is false)
         *
         * Depending on the usage, the selectable and clickable properties of the
         * form are overwritten.
         */
        _usage = (String)currentForm.getProperty("usage");

        // Usage is matched without regard to case. Any other value, including "normal", leaves the
        // flags as read above. Each branch sets both the field and the form property, so the
        // "clickable" read inside the column loop and later readers of the form see the overridden
        // value.
        if (_usage != null) {
            if (_usage.equalsIgnoreCase("single select")) {
                _selectable = false;
                _clickable = false;
                currentForm.setBooleanProperty("selectable", false);
                currentForm.setBooleanProperty("clickable", false);
                // Single select, backfill values and backfill bio all show the single-select image
                // column and turn off selection and clicking. Multi select turns selection on
                // instead.
                _showSingleSelectColumn = true;
            } else if (_usage.equalsIgnoreCase("multi select")) {
                _selectable = true;
                _clickable = false;
                currentForm.setBooleanProperty("selectable", true);
                currentForm.setBooleanProperty("clickable", false);
            } else if (_usage.equalsIgnoreCase("backfill values")) {
                _selectable = false;
                _clickable = false;
                currentForm.setBooleanProperty("selectable", false);
                currentForm.setBooleanProperty("clickable", false);
                _showSingleSelectColumn = true;
            } else if (_usage.equalsIgnoreCase("backfill bio")) {
                _selectable = false;
                _clickable = false;
                _showSingleSelectColumn = true;
                currentForm.setBooleanProperty("selectable", false);
                currentForm.setBooleanProperty("clickable", false);
            } 
        } 

        //the bio attribute count
        attSize = 0;
        //the localized data type attribute count
        ldtAttSize = 0;
        //the non-bio attribute count
        nonBioAttSize = 0;
        //Grab the list form's metadata
        Form form = currentForm.getFormMetadata();
        FormDisplay formDisplay = new FormDisplay(form);

        //Grab the first row of the list form's metadata
        int num = formDisplay.getNumberOfColumns();
        // Only rows[0] is used to define the columns. Other rows are ignored here.
        FormRow[] rows = formDisplay.getFormRows();

        if (rows == null || rows.length == 0) {
            throw new EpiTagException("EXP_LIST_NOROW","Need form widgets defined in the first row to set the list columns in form [{0}]",
                    new Object[] { form.getName() }, 1);
        }

        //get the user to get the locale
        UserBean userBean = state.getUserBean();
        LocaleInterface locale = userBean.getLocale();

        //Get the data bean
        DataBean focus = currentForm.getFocus();
        // focus is dereferenced without a check, so the list form must have a focus bean.
        String bioType = focus.getDataType();

        //instantiate stuff
        this.attributes               = new String[num];
        this.headers                  = new String[num];
        this.labels                   = new String[num];
        this.tooltips                 = new String[num];
        this.styles                   = new String[num];
        this.classes                  = new String[num];
        this.accessKeys               = new String[num];
        this.images                   = new String[num];
        this.confMsgs                 = new String[num];
        this.readOnly                 = new String[num];
        this.formWidgets              = new RuntimeFormWidgetInterface[num];
        this.formWidgetNames          = new String[num];
        this.attributeDomains         = new AttributeDomain[num];
        this.buttonTypes              = new String[num];
        this.linkButtonTypes          = new String[num];
        this.nonBioAttrCols           = new String[num];
        this.localizedDataTypes       = new String[num];
        this.checkedValues            = new String[num];
        this.uncheckedValues          = new String[num];
        this.nonBioAttrIndexMap       = new HashMap();

        //Then use the first row to fill the rest of the void
        ArrayList sections = rows[0].getSections();

        //Check that the number of columns equals the number of widgets
        if (sections.size() != num) {
            // The "columns" property must equal the number of widgets in the first row. Otherwise
            // the per-column arrays would not line up with the sections.
            throw new EpiTagException("EXP_LIST_NUMCOLS",
            "The columns property on the list form [{0}] does not match the number of form widgets",new Object[]{form.getName()}, 1);
        }

        for (int i=0; i < num; i++) {
            FormSection section = (FormSection) sections.get(i);

            if (section == null) {
                throw new EpiTagException("EXP_LIST_MISSSECTION",
                "No form widget defined in column {0} in form [{1}]",
                null,
                new Object[] { new Integer(i + 1), form.getName()}, 1);
            }

            /*
               A list form may only contain widget sections, no slots
             */
            if (!section.isWidgetSection()) {
                throw new EpiTagException("EXP_LIST_SLOT",
                "Can't have a form slot in the form, [{0}], of type list",
                null,
                new Object[] { form.getName() }, 1);
            }

            FormWidget fw           = section.getFormWidgetMetadata();
            // The widget name from metadata must resolve to a runtime widget. The result is
            // dereferenced without a null check.
            formWidgets[i]          = currentForm.getFormWidget(fw.getName());
            String       attname    = fw.getAttributeName();
            String          type = fw.getWidget().getName();
            accessKeys[i] = formWidgets[i].getLabel("access key",locale);
            // Stored as the string "true" or "false", not as a boolean.
            readOnly[i] = String.valueOf(((RuntimeWidget)formWidgets[i]).isReadOnly());
            tooltips[i] = getTooltipAndAccelerator(formWidgets[i].getLabel("tooltip",locale),accessKeys[i]);
            CssStyle cssStyle = (CssStyle)formWidgets[i]. getProperty("widget style");
            styles[i] = cssStyle == null ? null : cssStyle.getStyle();
            CssClass cssClass = (CssClass)formWidgets[i].getProperty("widget class");
            classes[i] = cssClass == null ? null : cssClass.getName();
            
            // Columns fall into three groups. Unbound image buttons and links get button data.
            // Other unbound widgets become non-bio columns. Attribute-bound widgets become bio
            // attribute columns.
            if (attname == null) {
                if ("image button".equals(type) || "link".equals(type)) {
                    // for jmx collection beans, we have an extra button
                    // that is stored in the row data as such

                    if (focus instanceof JMXCollectionBean) {
                        // we make "dummy" attributes out of these buttons
                        // ... we do this in order to have a 1-to-1 mapping between
                        // attribute values and attribute columns.
                        nonBioAttrCols[nonBioAttSize] = formWidgets[i].getName();
                        nonBioAttrIndexMap.put(formWidgets[i].getName(),IntegerConstants.getInteger(nonBioAttSize));
                        nonBioAttSize++;
                        if ("link".equals(type)){
                        	// Only links are marked "nonattr". JMX image buttons get a non-bio
                        	// slot but no link button type.
                        	linkButtonTypes[i] = "nonattr";
                        }
                    }
                    buttonTypes[i] = type;
                    labels[i]      = formWidgets[i].getLabel("label",locale);
                    images[i]      = (String)formWidgets[i].getProperty("image");
                    boolean showConfirmationDialog = formWidgets[i].getBooleanProperty("show confirmation dialog",false);
                    if (showConfirmationDialog){
                        String confirmationMsg =
                            formWidgets[i].getLabel("confirmation message",state.getLocale());
                            // Encoded so the message can be embedded in a JavaScript string inside
                            // a script.
                            confMsgs[i]= HTMLEncoder.encodeJavaScriptStringInScript(confirmationMsg);
                    } else {
                        // "false" is the sentinel for "no confirmation dialog". Null in this array
                        // means the column is not a button or link at all.
                        confMsgs[i] = "false";
                    }
                } else {
                    //not a button or link
                    nonBioAttrCols[nonBioAttSize] = formWidgets[i].getName();
                    nonBioAttrIndexMap.put(formWidgets[i].getName(),IntegerConstants.getInteger(nonBioAttSize));
                    nonBioAttSize++;
                }
            } else {
                // The label of an attribute-bound link is the attribute name, or the localized
                // data type name when the attribute has one.
                String listColStr = attname;

                attributes[i]= attname;
                // attSize counts every bound column. ldtAttSize counts the subset that also has a
                // localized data type, so ldtAttSize <= attSize.
                attSize++;
                //See if this attribute is a localized data type attribute
                localizedDataTypes[i]=
                    BioAttributeFormatter.getLocalizedDataTypeAttributeTypeName(bioType,attname);

                if (localizedDataTypes[i] != null) {
                    listColStr = localizedDataTypes[i];
                    ldtAttSize++;
                }
                /*
                   In the case of links, we need to set the button type, labels,
                   image and confirmation message.
                 */
                if ("link".equals(type)) {
                    buttonTypes[i] = "attr link";
                    labels[i]      = listColStr;
                    images[i]      = (String)formWidgets[i].getProperty("image");
                    boolean showConfirmationDialog = formWidgets[i].getBooleanProperty("show confirmation dialog",false);
                    if (showConfirmationDialog){
                        String confirmationMsg =
                            formWidgets[i].getLabel("confirmation message",state.getLocale());
                        confMsgs[i]= HTMLEncoder.encodeJavaScriptStringInScript(confirmationMsg);
                    } else {
                        confMsgs[i] = "false";
                    }

                } else if ("checkbox".equals(type)){
                  //for checkboxes, there is nothing to be done with labels
                  //or images
                  buttonTypes[i] = type;
                  // A checkbox column must define both "checked" and "unchecked". toString() on a
                  // missing property throws NullPointerException.
                  checkedValues[i] = formWidgets[i].getProperty("checked").toString();
                  uncheckedValues[i] = formWidgets[i].getProperty("unchecked").toString();
                }
            }
            formWidgetNames[i]     = fw.getName();
            headers[i]             = formWidgets[i].getHeader(locale);
            attributeDomains[i]    = (AttributeDomain)formWidgets[i].getProperty("attribute domain");

            /*
             * Check to see if the form has properties indicating
             * that this form is not clickable
             */
            boolean clickable = currentForm.getBooleanProperty("clickable",true);


            if (!clickable) {
                /*
                   If this list is not clickable, we disable all links
                 */
                if ("image button".equals(type)) {
                    currentForm.setHiddenProperty(fw.getName(),true);
                }
                // Links bound to an attribute stay visible on a non-clickable list. Only unbound
                // links and all image buttons are hidden.
                if ("link".equals(type) && attname == null) {
                    currentForm.setHiddenProperty(fw.getName(),true);
                }
            }
            /*
               We need to pre-process the widgets in this list and see if
               they have VIEW property on them.   For any that don't, we
               need to hide them from the JSP.
             */
            boolean fwVisible = state.getServiceManager().hasPermission(fw.getID(), "VIEW");
            // Any widget without VIEW permission is hidden, whatever its type or the clickable
            // setting.
            if (!fwVisible){
                currentForm.setHiddenProperty(fw.getName(),true);
            }
        }

        /*
           OK... now all the columns are filled up with information
           We now need to create the subspace structures
         */
        this.attrIndexMap             = new HashMap();
        // Layout: the first attSize slots hold bio attribute names in column order, and the next
        // ldtAttSize slots hold localized data type names. For example, columns [a, unbound, b
        // with type L] give attSize=2 and ldtAttSize=1. That yields attributesNotNull=[a,b,L],
        // attributesNotNullToAttributes=[0,2], attributesToAttributesNotNull=[0,-1,1], and
        // attributesNotNullToLocalizedDataType[1]=2.
        this.attributesNotNull        = new String[attSize+ldtAttSize];
        int pos = 0;
        int ldtPos = 0;
        this.attributesNotNullToAttributes = new int[attSize];
        this.attributesToAttributesNotNull = new int[num];
        // Entries for attributes without a localized data type keep the default 0, which is also a
        // valid index. Check localizedDataTypes before using an entry.
        this.attributesNotNullToLocalizedDataType = new int[attSize];

        for (int i=0; i < num; i++) {
            if (attributes[i] != null) {//Bio attribute
                this.attributesNotNull[pos]             = attributes[i];
                this.attributesNotNullToAttributes[pos] = i;
                this.attributesToAttributesNotNull[i]   = pos;
                // Keyed by widget name, not attribute name. The value is the position in
                // attributesNotNull.
                this.attrIndexMap.put(formWidgets[i].getName(),IntegerConstants.getInteger(pos));

                if (localizedDataTypes[i] != null) {//Localized data type attribute
                    this.attributesNotNull[attSize+ldtPos]            = localizedDataTypes[i];
                    this.attributesNotNullToLocalizedDataType[pos]    = attSize+ldtPos;
                    ldtPos++;
                }
                pos++;
            } else {
                // -1 marks a column with no bound attribute.
                this.attributesToAttributesNotNull[i] = -1;
            }
        }
    }

    /**
     * For a given index, returns an attribute name or null
     * if the column is not bound to an attribute
     */
    public String[] getAttributes() {
        // All array getters return the internal arrays themselves. Changes made by callers alter
        // this object.
        return attributes;
    }

    /**
     * For a given index, returns the column header label
     */
    public String[] getHeaders() {
        return headers;
    }

    /**
     * For a given index, returns the image button or link label
     * or null if the field is neither
     */
    public String[] getLabels() {
        return labels;
    }

    /**
     * For a given index, returns the widget tooltip
     */
    public String[] getTooltips() {
        return tooltips;
    }

    /**
     * For a given index, returns the widget style
     */
    public String[] getStyles() {
        return styles;
    }

    /**
     * For a given index, returns the widget CSS class name
     */
    public String[] getClasses() {
        return classes;
    }

    /**
     * For a given index, returns the widget access key
     */
    public String[] getAccessKeys() {
        return accessKeys;
    }
    /**
     * For a given index, returns the image button or link image name
     * or null if the field is neither
     */
    public String[] getImages() {
        return images;
    }

    /**
     * For a given index, returns the confirmation dialog message,
     * "false" if there is none, or null if the field is not an image button or link
     */
    public String[] getConfMsgs() {
        return confMsgs;
    }


    /**
     * For a given index, returns the widget at that column
     */
    public RuntimeFormWidgetInterface[] getFormWidgets() {
        return formWidgets;
    }

    /**
     * For a given index, returns the form widget name at
     * that column.
     */
    public String[] getFormWidgetNames() {
        return formWidgetNames;
    }

    /**
     * For a given index, returns the AttributeDomain
     * for an attribute
     */
    public AttributeDomain[] getAttributeDomains() {
        return attributeDomains;
    }
    /**
     * Returns the array of button types (image button, link, attr link or checkbox) by column
     */
    public String[] getButtonTypes() {
        return buttonTypes;
    }
    /**
     * Returns the array of values to display as checked by column
     */
    public String[] getCheckedValues(){
        return checkedValues;
    }
    /**
     * Returns the array of values to display as unchecked by column
     */
    public String[] getUncheckedValues(){
        return uncheckedValues;
    }
    /**
     * Returns the array of link button types (non attr) by column
     */
    public String[] getLinkButtonTypes() {
        return linkButtonTypes;
    }
    /**
     * Returns the array of non bio attribute columns
     */
    public String[] getNonBioAttrCols() {
        return nonBioAttrCols;
    }
    /**
     * Returns the array of localized data type attributes by column
     */
    public String[] getLocalizedDataTypes() {
        return localizedDataTypes;
    }
    /**
     * Returns the hash map of non bio attribute indexes
     */
    public HashMap getNonBioAttrIndexMap() {
        return nonBioAttrIndexMap;
    }
    /**
     * Returns the count of bio attributes used on this list
     */
    public int getAttSize() {
        return attSize;
    }
    /**
     * Returns the count of localized data type attributes used on this list
     */
    public int getLdtAttSize() {
        return ldtAttSize;
    }
    /**
     * Returns the count of non bio attributes used on this list
     */
    public int getNonBioAttSize() {
        return nonBioAttSize;
    }
    /**
     * Returns a subspace of the attributes array
     */
    public String[] getAttributesNotNull() {
        return attributesNotNull;
    }

    public int[] getAttributesNotNullToAttributes() {
        return attributesNotNullToAttributes;
    }

    public int[] getAttributesToAttributesNotNull() {
        return attributesToAttributesNotNull;
    }

    public int[] attributesNotNullToLocalizedDataType() {
        return attributesNotNullToLocalizedDataType;
    }
    public HashMap getAttrIndexMap() {
        return attrIndexMap;
    }

    /**
     * Null until setAttributeValues is called. This class never fills it itself.
     */
    public Object[] getAttributeValues()
    {
        return attributeValues;
    }

    public void setAttributeValues(Object[] attributeValues)
    {
        this.attributeValues = attributeValues;
    }

    /**
     * returns whether this list is selectable or not.
     */
    public boolean isSelectable() {
        return _selectable;
    }

    /**
     * returns whether this list is clickable or not.
     */
    public boolean isClickable() {
        return _clickable;
    }

    /**
     * returns whether this list should have the single select column.
     */
    public boolean showSingleSelectColumn() {
        return _showSingleSelectColumn;
    }

    /**
     * return the usage
     */
    public String getUsage() {
        return _usage;
    }
    public void setCurrentWindowSize(int currentWindowSize) {
        this.currentWindowSize = currentWindowSize;
    }
    /**
     * Stays 0 until set.
     */
    public int getCurrentWindowSize() {
        return currentWindowSize;
    }

    /*
     * get the estimated size of the list
     */
    public int getEstimatedSize() {
        return estimatedSize;
    }

    public void setEstimatedSize(int estimatedSize) {
        this.estimatedSize = estimatedSize;
    }

    /**
     * Elements are "true" or "false" strings, as filled in by the constructor.
     */
    public String[] getReadOnly() {
        return readOnly;
    }
    public void setReadOnly(String[] readOnly) {
        this.readOnly = readOnly;
    }
}
