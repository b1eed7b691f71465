package com.quaretec.shr.ui.view;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.error.BioNotFoundException;
import com.quaretec.shr.data.error.EpiDataError;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.metadata.objects.Form;
import com.quaretec.shr.metadata.objects.FormWidget;
import com.quaretec.shr.ui.element.Bucket;
import com.quaretec.shr.ui.element.HashMapBucket;
import com.quaretec.shr.ui.element.IntBucket;
import com.quaretec.shr.ui.element.StringBucket;
import com.quaretec.shr.ui.element.UIBeanBucket;
import com.quaretec.shr.ui.metadata.FormDisplay;
import com.quaretec.shr.ui.metadata.FormRow;
import com.quaretec.shr.ui.metadata.FormSection;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.model.data.BioCollectionBean;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.model.data.JMXCollectionBean;
import com.quaretec.shr.ui.model.data.QBEBioBean;
import com.quaretec.shr.ui.model.data.UnitOfWorkBean;
import com.quaretec.shr.ui.state.EpnyControllerState;
import com.quaretec.shr.ui.view.tags.ListFormInfo;
import com.quaretec.shr.util.algorithm.Algorithms;
import com.quaretec.shr.util.algorithm.IntegerConstants;
import com.quaretec.shr.util.exceptions.EpiRuntimeException;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Contains additional methods for list forms to those provided by
 * RuntimeForm.
 * Stores the data used for displaying the form
 * in arrays that are populated by the view tags.
 *
 */
public class RuntimeListForm
    extends RuntimeForm
    implements RuntimeListFormInterface {

  /**
   * Displayed values for list form.
   * Arrays split out bio and non-bio attr values.
   * The values are what is actualy displayed on the screen.
   */
  private Object values[];
  /**
   * Indexed [row][column]. The row order matches refs, and the column comes from nonBioAttrIndex.
   */
  private Object nonBioRowValues[][];

  /** Reference list of bio items on current window (strings) */
  private ArrayList refs;

  /** Hashmap links bio attribute names to column number */
  private HashMap attrIndex;

  /** Hashmap links non-bio attribute names to column number */
  private HashMap nonBioAttrIndex;

  /** Starting row for the current window
   * (used for calculation actual row numbers to match
   * row field names) */
  private int windowStart;
  /**
   * Tracks which widget properties have been overriden for being
   * hidden in this row
   */

  private final Map _overrideHiddenProperties = new HashMap();

  /** The Ref of the current row clicked in a click-able list. */
  private String currRowBioRef;

  /** List of widget types which are editable.
   *
   */
  private ArrayList editableWidgetTypes;

  private ListFormInfo listFormInfo;
  private RuntimeFormWidgetInterface[] formWidgets;
  private RuntimeListRow[] runtimeListRows = new RuntimeListRow[0];
  private RuntimeListRow quickAddRow;
  private QBEBioBean quickAddRowBean;
  private String sortOrder;
  /**
   * Transient, so after deserialization it reads false until the filter row sets it again.
   */
  private transient boolean filterFormIncluded;

  /* property name */
  private static final String SEARCH_MORE_FIELDS_EXPANDED_PROPERTY = "search more fields expanded";

  /** Number format used to display numbers to 2 decimal places. */
  public static final NumberFormat NUMBER_FORMAT_2 = NumberFormat.getInstance();
  static {
    // Formats with at most two decimals in the default locale, so 100 / 3 prints as 33.33 with
    // that locale's separators. getDefaultColumnWidths relies on this instance, so changing its
    // settings changes every list's column widths.
    NUMBER_FORMAT_2.setMaximumFractionDigits(2);
  }
  /**
   * Integer markers that setHiddenProperty stores for hidden and shown.
   */
  protected static final Integer ONE = IntegerConstants.getInteger(1);
  protected static final Integer ZERO = IntegerConstants.getInteger(0);

  public RuntimeListForm() {
    super();
  }

  public RuntimeListForm(RuntimeSlot slot, int formNumber,
                         DataBean focus, String perspective,
                         Form fmd, EpnyControllerState state) {
    super(slot, formNumber, focus, perspective, fmd, state);
  }

  /**
   * Gets the list of column values identified by column Name.
   * This column name must be unique.
   *
   * @param columnName String the attribute name of the 
   * column to return values for. 
   *          
   * @return ArrayList of values for that column
   */
  public ArrayList getValues(String columnName) {
     /** The list.  Can contain null values */
     ArrayList curr = null;
     ArrayList bioValues = null;
     if (!this.isListForm()) {
        throw new EpiRuntimeException("EXP_ONLYSUPPORTEDONLISTS",
           "This method is only supported on forms of type list");
     }
     try {
        curr = this.getBioRefsForCurrentWindow();
     } catch (EpiDataException ex) {
        throw new EpiRuntimeException("EXP_CANNOT_RETRIEVE_BIO_REFS_CURR_WIN",
                "Could not retrieve bio refs for current window", ex);
     }
     //If no items - return null
     if ((curr == null) || (curr.size() <= 0)) {
       // Returns null, not an empty list, when the window has no refs.
       return bioValues;
     } 

     //load list of biobeans to extract value from
     bioValues = new ArrayList();
     Iterator biorefIter = curr.iterator();
     UnitOfWorkBean uowb = this.state.getDefaultUnitOfWork();
     try {
        while (biorefIter.hasNext()) {
           String bioRefString = (String)biorefIter.next();
           BioRef bioRef = BioRef.createBioRefFromString(bioRefString);
           BioBean bio = uowb.getBioBean(bioRef);
           // Null values are skipped, so the result can be shorter than the window and its
           // positions do not line up with rows.
           Object o = bio.get(columnName);
           if (o != null) {
             bioValues.add(bio.get(columnName));
           }          
        }
     } catch (BioNotFoundException ex) {
        throw new EpiRuntimeException("ERROR_CREATING_BIOBEAN",
           "Could not create bio bean from bio reference", ex);
     }
     return bioValues;
  }

    /**
     * Gets the value of the column and bioref name passed in.
     * Value is to be from currently displayed list.
     *
     * @param ref BioRef passed in to get current value for.
     *         Row on form must be displaying this bioRef.
     *
     * @param attrName name of attr to get value for (usually the widget name)
     *
     */
    public Object getValue(BioRef ref, String attrName) {
        if (!this.isListForm()) {
            throw new EpiRuntimeException("EXP_ONLYSUPPORTEDONLISTS",
                    "This method is only supported on forms of type list");
        }
        HashMapBucket b = (HashMapBucket) this.getBucket(attrName);
        // With no bucket, the value comes straight from the bio in the default unit of work. Any
        // failure while reading it yields null instead of an exception.
        if ( b== null) {
        	
           // Bucket does not exist-- attr mapped to bio attr, so read it from the widget.
        	  
           RuntimeFormWidgetInterface fw = this.getFormWidgetByName(attrName);
           String attr= fw.getAttribute();
           try {
        	   BioBean bioBean = state.getDefaultUnitOfWork().getBioBean(ref);
        	   return bioBean.get(attr);
           } catch (Exception ex){
        	   return null;
           }
        }
        return b.getValue(ref.getBioRefString());
    }

  /**
   * Sets the value of the column and bioref name with with value passed in.
   * Same as calling setValue on the bucket used for this column.
   * ref must match the name of an item in the current row.
   *
   * @param ref BioRef passed in to get current value for.
   *         Row on form must be displaying this bioRef.
   *
   * @param attrName name of attr to set value for (usually the widget name)
   *
   * @param value value to set into the form values.
   *
   * Implementation details:
   *     Updates bucket attributes and the attribute list array
   *     structures which the jsp reads from to display the form.
   *     On the jsp, RuntimeWidgetWrapper.getDisplayValue() returns the
   *     value set into the appropriate array structure.
   */
  public void setValue(BioRef ref, String attrName, String value) {
    if (!this.isListForm()) {
      throw new EpiRuntimeException("EXP_ONLYSUPPORTEDONLISTS",
                                   "This method is only supported on forms of type list");
    }
    // Only non-bio columns have a HashMapBucket keyed by bio ref string. Columns bound to a bio
    // attribute have no bucket and cannot be set here.
    HashMapBucket b = (HashMapBucket) this.getBucket(attrName);
    if (b == null) {
      throw new EpiRuntimeException("EXP_SETLISTFORMVALUENOTSUPPORTED",
                                   "Set value is not supported for attributes that correspond to a bio attribute");
    }
    b.setValue(ref.getBioRefString(), value);
    if (refs != null) {
        // The position of a ref in refs is its row in nonBioRowValues, so refs and that array must
        // be kept in the same order. A ref not shown in the window updates only the bucket.
        int row = refs.indexOf(ref.getBioRefString());
        Integer colInt = (Integer) nonBioAttrIndex.get(attrName);
        if (row != -1 && colInt != null) {
          this.nonBioRowValues[row][colInt.intValue()] = value;
        }
    }
  }



  /**
   * For list forms (only) - This is called when the jsp
   * tags are processed.  This populates the form with the
   * values which must be displayed for each attribute in
   * the list.
   *
   * @param widgets
   * @param values
   * @param nonBioRowValues
   * @param refs
   * @param attrIndex
   * @param nonBioAttrIndex
   * @param windowStart
   */
  public void setListInfo(RuntimeFormWidgetInterface widgets[], Object values[], Object nonBioRowValues[][], ArrayList refs,
      HashMap attrIndex, HashMap nonBioAttrIndex, int windowStart) {
	  
    // All arrays and maps are kept by reference, so setValue and setDisplayValues write into the
    // same structures the caller passed in.
    this.formWidgets = widgets;
    this.values = values;
    this.nonBioRowValues = nonBioRowValues;
    this.refs = refs;
    this.attrIndex = attrIndex;
    this.nonBioAttrIndex = nonBioAttrIndex;
    this.windowStart = windowStart;
  }

  /**
   * Get the attribute values - to display - for this list form.
   * @return original list of values (or updated values sent
   * by controller before passing back to front-end)
   */
  public Object[] getAttrVals() {
    // Pulls edits made on the row widget wrappers back into the arrays before they are handed to
    // the view.
    updateDisplayValues();
    return values;
  }
  public Object[][] getNonBioAttrVals() {
    return nonBioRowValues;
  }

  /** Gets the column values for the
   * non-bio attrs for the list form
   */
  private String[] getColumnFromArray(Object arr[][], int column) {
    String[] colVals = new String[arr.length];
    for (int i = 0; i < arr.length; i++) {
      // Every non-bio cell must be non-null, because toString is called unconditionally.
      colVals[i] = arr[i][column].toString();
    }
    return colVals;
  }

  /** Gets the column values for the
   * bio attrs for the list form
   */
  private String[] getColumnFromArray(Object arr[], int column) {
    String[] colVals = new String[arr.length];
    for (int i = 0; i < arr.length; i++) {
      Object[] rowVals = (Object[])arr[i];
      // Null bio cells stay null in the result instead of being converted.
      if (rowVals[column] != null) {
      colVals[i] = rowVals[column].toString();
      }
    }
    return colVals;
  }

  /** Sets the column values for the
   * non-bio attrs for the list form
   */
  private void setColumnInArray(Object arr[][], int column, String[] newVals) {
    for (int i = 0; i < arr.length; i++) {
      arr[i][column] = newVals[i];
    }
  }

  /** Sets the column values for the
   * bio attrs for the list form
   */
  private void setColumnInArray(Object arr[], int column, String[] newVals) {
    for (int i = 0; i < arr.length; i++) {
       Object[] rowVals = (Object[])arr[i];
       // Each element of values is itself an Object[] row, and it is updated in place.
       rowVals[column] = newVals[i];
       arr[i] = rowVals;
    }
  }
 

  /** Get the display values for a named column (widget).
   * Work on bio and non-bio attrs.
   * This object type should only be present on list screens.
   * @param attrName
   * @return The values displayed in this column for the window.
   */
  public String[] getDisplayValues(String attrName) {
    if (!this.isListForm()) {
      throw new EpiRuntimeException("EXP_ONLYSUPPORTEDONLISTS",
                                   "This method is only supported on forms of type list");
    }
    boolean useAttrs = true;
    // The bio attribute index is checked first, so a name present in both maps resolves to the bio
    // column. A name in neither map fails on intValue with a NullPointerException.
    Integer indexInt = (Integer) this.attrIndex.get(attrName);
    if (indexInt == null) {
      indexInt = (Integer) this.nonBioAttrIndex.get(attrName);
      useAttrs = false;
    }
    int index = indexInt.intValue();

    if (useAttrs) {
      return getColumnFromArray(values, index);
    } else {
      return getColumnFromArray(nonBioRowValues, index);
    }
  }

  /** Sets the display values on a column (widget) in a list screen.
   * @param attrName ay bio attrs for this List form.
   * @param newVals Values to set on the column.
   */
  public void setDisplayValues(String attrName, String[] newVals) {
    if (!this.isListForm()) {
      throw new EpiRuntimeException("EXP_ONLYSUPPORTEDONLISTS",
                                   "This method is only supported on forms of type list");
    }
    boolean useAttrs = true;
    // Same lookup order as getDisplayValues. newVals must have at least one entry per row in the
    // window.
    Integer indexInt = (Integer) this.attrIndex.get(attrName);
    if (indexInt == null) {
      indexInt = (Integer) this.nonBioAttrIndex.get(attrName);
      useAttrs = false;
    }
    int index = indexInt.intValue();

    if (useAttrs) {
      setColumnInArray(values, index, newVals);
    } else {
      setColumnInArray(this.nonBioRowValues, index, newVals);
    }
  }

  /**
   * @see com.quaretec.shr.ui.view.RuntimeListFormInterface#getWindowSize
   */
  public int getWindowSize() {
    if (!this.isListForm()) {
      throw new EpiRuntimeException("EXP_ONLYSUPPORTEDONLISTS",
                                   "This method is only supported on forms of type list");
    }
    // No default is applied here, so "listWindow" must be set as an Integer or unboxing fails.
    return ( (Integer) getProperty("listWindow")).intValue();
  }

  /**
   * @see com.quaretec.shr.ui.view.RuntimeListFormInterface#getWindowStart
   */
  public int getWindowStart() {
    if (!this.isListForm()) {
      throw new EpiRuntimeException("EXP_ONLYSUPPORTEDONLISTS",
                                   "This method is only supported on forms of type list");
    }
    return this.windowStart;
  }

  /**
   * @see com.quaretec.shr.ui.view.RuntimeFormInterface#isListForm()
   */
  public boolean isListForm() {
    return true;
  }

  /** If form is clickable and was clicked, this will return the
   * selected bioref (formatted bioref).
   */
  public BioRef getSelectedListItem() {
    BioRef retVal = null;
    StringBucket stringBucket = (StringBucket)getBucket("listTagBucket");
    if (stringBucket != null) {
       retVal = BioRef.createBioRefFromString(stringBucket.getStringValue());
    }
    return retVal;
  }

  /**
   * If a List Form item was clicked on a link column, this method returns the selected List Form item.
   * @return the selected List Form item
   */
  public String getSelectedListItemString() {
    BioRef retVal = null;
    StringBucket stringBucket = (StringBucket)getBucket("listTagBucket");
    if (stringBucket != null) {
      return stringBucket.getStringValue();
    }
    return null;
  }

  /**
   * If a List Form item was clicked on a link column, use this method to retrieve the Column (attr name) clicked.
   * @return The attribute name of the column clicked in this List Form
   */
  public String getSelectedListColumn() {
    String retVal = null;
    StringBucket stringBucket = (StringBucket)getBucket("listTagColBucket");
    if (stringBucket != null) {
      retVal = stringBucket.getStringValue();
    }
    return retVal;
  }
  
  /**
   * Gets the value of the select list action bucket, which hold bio refs for all
   * selected items in a list.
   * @param currWindow Set to true if you would only like the results to be
   *   the intersection of the selection and the current list window.
   * @return Array of Bio Refs (as Strings).
   */
  public ArrayList getSelectedListBucketValue(boolean currWindow) {
      ArrayList bioRefArray = null;
      Bucket b = getBucket("selection");
      if (b != null) {
          //todo - load this as ids?
          bioRefArray = (ArrayList)b.getValue();
      }
      if (currWindow) {
          //Calculate Intersect of current window and the checked items
          //on the screen
          Bucket bioRefBucket = getBucket("currentBioRefs");

          // The intersection is applied only when "currentBioRefs" holds an ArrayList. Otherwise
          // the full selection across all windows is returned.
          if (bioRefBucket != null) {
              Object bucketArray = bioRefBucket.getValue();
              if ((bucketArray instanceof ArrayList)) {
                  bioRefArray = Algorithms.arrayIntersection(bioRefArray,
                          (ArrayList) bucketArray);
              }
          }
      }
      return bioRefArray;
  }
  
  /** Gets selected list bucket value.
   * @return ArrayList of bio refs.
   */
  public ArrayList getSelectedListBucketValue() {
      return getSelectedListBucketValue(true);
  }

  /**
   * Gets the actual bio items selected by the user in the list.
   * @param currWindow
   * @return ArrayList of bio beans
   */
  public ArrayList getSelectedItems(boolean currWindow) {
    //Bio Refs
    ArrayList bioRefArray = getSelectedListBucketValue(currWindow);
    //Bio beans
    ArrayList bioBeans = null;

    if ((bioRefArray != null) && (bioRefArray.size() > 0)) {
        bioBeans = new ArrayList();
        Iterator biorefIter = bioRefArray.iterator();
        UnitOfWorkBean uowb = this.state.getDefaultUnitOfWork();
        try {
            while (biorefIter.hasNext()) {
                String bioRefString = (String) biorefIter.next();
                BioRef bioRef = BioRef.createBioRefFromString(bioRefString);
                BioBean bio = uowb.getBioBean(bioRef);
                bioBeans.add(bio);
            }
        } catch (BioNotFoundException ex) {
            throw new EpiRuntimeException("ERROR_CREATING_BIOBEAN",
                    "Could not create bio bean from bio reference", ex);
        }
    }
    return bioBeans;
  }
  
  /**
   * Gets the actual bio items selected by the user in the list, only returning
   * the items on the current window.
   * @return ArrayList of bio beans
   */
  public ArrayList getSelectedItems() {
    return getSelectedItems(true);
  }  

  /**
   * Gets the actual bio items selected by the user in the list, returning
   * all items, even items not on the current window.
   * @return ArrayList of bio beans
   */  
  public ArrayList getAllSelectedItems() {
    return getSelectedItems(false);
  }    

  /**
   * Returns you the old checked bucket value from the last time the user
   * clicked a screen refresh. Will intersect with
   * the current window refs, and return a list of old checked
   * refs on the current bior refs.
   *
   * @return The value of the bucket or null if one does not exist (could return empty list)
   */
  public ArrayList getOldSelectedListBucketValue(boolean currWindow) {
      ArrayList bioRefArray = null;
      Bucket b = getBucket("oldSelection");
      if (b != null) {
          bioRefArray = (ArrayList) b.getValue();
      }
      if (currWindow) {
          ArrayList curr = null;
          try {
              curr = getBioRefsForCurrentWindow();
          } catch (EpiDataException ex) {
              throw new EpiRuntimeException("EXP_CANNOT_RETRIEVE_BIO_REFS_CURR_WIN",
                      "Could not retrieve bio refs for current window", ex);
          }
          // Unlike getSelectedListBucketValue, the window here comes from
          // getBioRefsForCurrentWindow, not from the "currentBioRefs" bucket.
          bioRefArray = Algorithms.arrayIntersection(bioRefArray, curr);
      }
      return bioRefArray;
  } 

  /**
   * Returns you the old checked bucket value from the last time the user
   * clicked a screen refresh. Will intersect with
   * the current window refs, and return a list of old checked
   * refs on the current bior refs.
   *
   * @return The value of the bucket or null if one does not exist (could return empty list)
   */
  public ArrayList getOldSelectedListBucketValue() {
      return getOldSelectedListBucketValue(true);
  }     
  
  /**Gets the list of bio refs on the current window for the list on 
   * the page the user is interacting with.
   * This method assumes that the list positon is stored in a bucket
   * called listTagIntBucket.
   * 
   * @return Returns the list of bio refs on the current window for the list on the page. 
   * @throws EpiDataException
   */
  public ArrayList getBioRefsForCurrentWindow() throws EpiDataException {
    IntBucket ib = (IntBucket) super.getBucket("listTagIntBucket");
    ArrayList al = null;
    // Without the "listTagIntBucket" bucket the window is unknown, and null is returned.
    if (ib != null) {
      int first = ib.getIntValue();
      // Fetch the list
      Integer listWindow = (Integer)getProperty("listWindow");
      // Defaults to 5 rows when "listWindow" is not set, the same default clearEditableListBuckets
      // uses.
      int window = (listWindow == null) ? 5 : listWindow.intValue();
      if (_focus instanceof BioCollectionBean) {
        al = ( (BioCollectionBean)_focus).getBioRefs(first, window);
      } else if (_focus instanceof BioBean) {
        al = new ArrayList(1);
        al.add( ( (Bio)_focus).getBioRef());
      } else if (_focus instanceof JMXCollectionBean) {
          al = ( (JMXCollectionBean) _focus).getBioRefs(first, window);
      }
    }
    return al;
  }
  
  /**
   * Returns any items in a select list that are now checked, which were
   * not checked in the old select list (from session open or from last refresh)
   * @return The bucket value of the difference between the old list and the new list.
   */
  public ArrayList getNewCheckedItemsInList() {
    // Both lists are taken across all windows, so items checked on other pages count too.
    ArrayList newSelectedList = getSelectedListBucketValue(false);
    ArrayList oldSelectedList = getOldSelectedListBucketValue(false);
    
    return Algorithms.arrayMinus(newSelectedList, oldSelectedList);
    
  }
  /**
   * Returns any items in a select list that are now unchecked, but
   * which were checked in the old select list (from session open or from last refresh)
   * @return The bucket value of the difference between the old list and the new list.
   */
  public ArrayList getNewUncheckedItemsInList() {
    ArrayList newSelectedList = getSelectedListBucketValue(false);
     ArrayList oldSelectedList = getOldSelectedListBucketValue(false);
     
     // The argument order is reversed from getNewCheckedItemsInList: old minus new gives the items
     // that were unchecked.
     return Algorithms.arrayMinus(oldSelectedList, newSelectedList);
  }  
  
  public void setSelectedListBucket(String bucketName, ArrayList values) {
    Bucket b = getBucket(bucketName);
    if (b != null) {
      //todo - load this as ids?
      b.setValue(values);
    }
  }
  
  
  /**
   * Sets the list of selected items by storing them in the
   * "selection" bucket.
   * @param values
   */ 
  public void setSelectedItems(ArrayList values) {
    setSelectedListBucket("selection", values);
  }

  /**
   * Hides a column in the form (identified by el attr name). The value of the "hidden" property on the appropriate
   * form widget remaines untouched.
   * @param widgetName the name of the widget to hide.
   */
  public void hideColumn(String widgetName){
    setHiddenProperty(widgetName, true);
  }

  /**
   * Shows a column in the form (identified by el attr name). The value of the "hidden" property on the appropriate
   * form widget remaines untouched.
   * @param widgetName the name of the widget to show.
   */
  public void showColumn(String widgetName){
    setHiddenProperty(widgetName, false);
  }

  /**
   * Sets the "hidden" property for a particular column in the list; useful if your UI wants to move or hide
   * columns dynamically
   * @param widgetName the name of the widget to set.
   * @param hidden the new hidden state
   */
  public void setHiddenProperty(String widgetName, boolean hidden){
    // Overrides are stored as Integer ONE or ZERO and read back through
    // Algorithms.getBooleanValueFromObjectValue. They live only in this object and take precedence
    // over the widget's "hidden" metadata, which is left untouched.
    _overrideHiddenProperties.put(widgetName, hidden ? ONE : ZERO);
  }

  public ArrayList getHiddenPropertyOfColumns() {
      FormDisplay formDisplay = this.getFormDisplay();
      int num = formDisplay.getNumberOfColumns();
      FormRow[] rows = formDisplay.getFormRows();
      //Assuming that this method only gets called on screens with one row
      ArrayList columnsHidden = new ArrayList();
      // Only the first form row is read, and its section count must equal the configured number of
      // columns.
      ArrayList sections = rows[0].getSections();
      if (sections.size() != num) {
          throw new EpiRuntimeException("EXP_LIST_NUMCOLS",
                                        "The columns property on the list form [{0}] does not match the number of form widgets",
                                        new Object[] {this.getName()});
      }
      for (int i = 0; i < num; i++) {
          FormSection section = (FormSection) sections.get(i);
          if (section == null) {
              throw new EpiRuntimeException("EXP_LIST_MISSSECTION",
                                            "No form widget defined in column {0} in form [{1}]",
                                            null,
                                            new Object[] {new Integer(num + 1),
                                            this.getName()});

          }
          if (!section.isWidgetSection()) {
              throw new EpiRuntimeException("EXP_LIST_SLOT",
                                            "Can't have a form slot in the form, [{0}], of type list",
                                            new String[] {this.getName()});
          }
          FormWidget fw = section.getFormWidgetMetadata();
          // Each entry is Boolean.TRUE or Boolean.FALSE, in column order, including hidden
          // columns.
          if (this.getHiddenProperty(fw.getName())) {
              columnsHidden.add(Boolean.TRUE);
          } else {
              columnsHidden.add(Boolean.FALSE);
          }
      }
     return columnsHidden;
  }

  public int getNumDisplayedColumns() {
      ArrayList hiddenColumns = getHiddenPropertyOfColumns();
      int count = 0;
      for (int j = 0; j < hiddenColumns.size(); j++) {
          // The identity comparison with Boolean.FALSE only works because
          // getHiddenPropertyOfColumns adds just the Boolean.TRUE and Boolean.FALSE constants. Any
          // new Boolean instance added there would be counted as displayed.
          if ((Boolean)hiddenColumns.get(j) == Boolean.FALSE) {
              count++;
          }
      }
      return count;
  }

  public ArrayList getDefaultColumnWidths(){
      int numFullWidth = 0;
      // Holds one entry per visible column in display order, so index i here is the i-th visible
      // column, not the i-th form column.
      ArrayList colWidths = new ArrayList(this.getNumDisplayedColumns());
      String one = "25";
      Form form = getFormMetadata();
      FormDisplay formDisplay = getFormDisplay();
      int num = formDisplay.getNumberOfColumns();
      FormRow[] rows = formDisplay.getFormRows();
      //Assuming that this method only gets called on screens with one row
      if ((rows == null) || (rows.length == 0)) {
          throw new EpiRuntimeException("EXP_LIST_NOROW",
                                       "Need form widgets defined in the first row to set the list columns in form [{0}]",
                                       new Object[] {form.getName()});
      }

      ArrayList sections = rows[0].getSections();
      if (sections.size() != num) {
          throw new EpiRuntimeException("EXP_LIST_NUMCOLS",
                                       "The columns property on the list form [{0}] does not match the number of form widgets",
                                       new Object[] {form.getName()});
      }

      int totalPercentUsed = 0;
      for (int i = 0; i < num; i++) {
          FormSection section = (FormSection) sections.get(i);
          if (section == null) {
              throw new EpiRuntimeException("EXP_LIST_MISSSECTION",
                                           "No form widget defined in column {0} in form [{1}]",
                                           null,
                                           new Object[] {new Integer(num + 1),
                                           form.getName()});

          }
          if (!section.isWidgetSection()) {
              throw new EpiRuntimeException("EXP_LIST_SLOT",
                                           "Can't have a form slot in the form, [{0}], of type list",
                                           new Object[] {form.getName()});
          }
          FormWidget fw = section.getFormWidgetMetadata();
          if (!this.getHiddenProperty(fw.getName())) {
              fw.getAttributeName();
              String type = null;
              String widgetType = fw.getWidget().getName();
              String colWidthProp = fw.getPropertyAsString("column width");
              //If no column width is specified, auto calculate width
              if (widgetType.equals("link")) {
                  numFullWidth ++;
                  colWidths.add(null);
              } else if (widgetType.equals("image button")) {
                 // Image button columns get a fixed width of "25" with no unit appended.
                 colWidths.add(one);
              } else if ((colWidthProp == null) || (colWidthProp.trim().length() <= 0)) {
                  numFullWidth ++;
                  colWidths.add(null);
              } else {
                  String strVal = colWidthProp;
                  String colWidthPropType = fw.getPropertyAsString("column width type");
                  // Only "Percent Ratio" widths are summed and get a "%" suffix. Other width types
                  // pass through as the raw configured string. The configured value must parse as
                  // an integer, or Integer.valueOf throws NumberFormatException.
                  if (colWidthPropType.equalsIgnoreCase("Percent Ratio")) {
                      int intval = Integer.valueOf(strVal).intValue();
                      totalPercentUsed += intval;
                      strVal += "%";
                  }
                  colWidths.add(strVal);
              }
          }
      }
      // Auto columns are recorded as null placeholders and share whatever percentage the "Percent
      // Ratio" columns leave over. Widths of any other type are not counted in the total.
      if (numFullWidth != 0) {
          int numUsed;
          if (totalPercentUsed < 100) {
              numUsed = totalPercentUsed;
          } else {
              numUsed = 100 - numFullWidth;
          }
          // Worked example: three visible columns, one set to 40 as "Percent Ratio" and two with
          // no width, give totalPercentUsed = 40 and numUsed = 40. Each auto column then gets (100
          // - 40) / 2 = 30, shown as "30%". When the percents reach 100 or more, numUsed = 100 -
          // numFullWidth, so each auto column gets exactly 1, shown as "1%".
          Float each  = new Float((100.0 - numUsed) / numFullWidth);
          for (int i = 0; i < this.getNumDisplayedColumns(); i++) {
              if (colWidths.get(i) == null) {
                  colWidths.set(i, NUMBER_FORMAT_2.format(each) + "%");
              }
          }
      }
      return colWidths;
  }

  /**
   * Returns, for each column of this List Form, the widget if its type is one of the supplied types.
   * @param widgetTypes the widget type names to return columns for
   * @return An array indexed by column, with null for columns whose widget type does not match
   */
  public RuntimeWidget[] getWidgetColumns(ArrayList widgetTypes) {
    return getWidgetColumns(widgetTypes, false);
  }

  /**
   * Returns, for each column of this List Form, the widget if its type is one of the supplied types.
   * @param widgetTypes the widget type names to return columns for
   * @param checkReadOnly true to skip read-only columns and columns not mapped to a bio attribute
   * @return An array indexed by column, with null for columns that are not returned
   */
  public RuntimeWidget[] getWidgetColumns(ArrayList widgetTypes, boolean checkReadOnly) {
    Form form = getFormMetadata();
    FormDisplay formDisplay = this.getFormDisplay();
    int num = formDisplay.getNumberOfColumns();
    FormRow[] rows = formDisplay.getFormRows();
    //Assuming that this method only gets called on screens with one row
    RuntimeWidget[] widgetColumns = new RuntimeWidget[num];
    ArrayList sections = rows[0].getSections();
    if (sections.size() != num)
      throw new EpiRuntimeException("EXP_LIST_NUMCOLS",
                                   "The columns property on the list form [{0}] does not match the number of form widgets",
                                   new Object[] {this.getName()});

    for (int i = 0; i < num; i++) {
      FormSection section = (FormSection) sections.get(i);
      if (section == null) {
        throw new EpiRuntimeException("EXP_LIST_MISSSECTION",
                                     "No form widget defined in column {0} in form [{1}]",
                                     null,
                                     new Object[] {new Integer(num + 1),
                                     this.getName()});

      }
      if (!section.isWidgetSection())
        throw new EpiRuntimeException("EXP_LIST_SLOT",
                                     "Can't have a form slot in the form, [{0}], of type list",
                                     new Object[] {form.getName()});
      FormWidget fw = section.getFormWidgetMetadata();
      // The result keeps form column positions. Columns that do not match stay null, so a caller
      // can index the array by column.
      if (widgetTypes.contains(fw.getWidget().getName())) {
        RuntimeWidget rw = this.getFormWidget(fw.getName());
        // With checkReadOnly, read-only columns and editable columns with no bio attribute are
        // both left null. The latter are logged as a warning and treated as read-only.
        if (checkReadOnly) {
          boolean readOnly = rw.getBooleanProperty("readonly", false);
          if (readOnly) {
            continue;
          } else {
            if (fw.getAttributeName() == null) {
              if (_logger.isWarnEnabled()) {
                _logger.warn("EXP_LIST_EDITABLE_WIDGET_NOATTR",
                             "Column \"{0}\" of editable list form \"{1}\"" +
                             " was not marked to be readonly but was not mapped to a bio attribute." +
                             " All editable list widgets need to be mapped to a bio attribute. " +
                             "Treating this column as read-only",
                             SuggestedCategory.UI,
                             new Object[] {fw.getName(), this.getName()});
              }
              continue;
            }
          }
        }
        widgetColumns[i] = rw;
      }
    }
    return widgetColumns;
  }

  /**
   * Returns the hidden state of the column with the supplied name: the overridden state if one has been set,
   * otherwise the "hidden" property of the first form widget with that name.
   * @param widgetName the name of the form widget
   * @return true if the column is hidden, or if no form widget with the supplied name exists
   * @see com.quaretec.shr.util.algorithm.Algorithms#getBooleanValueFromObjectValue
   */
  public boolean getHiddenProperty(String widgetName){
    Object retValue = null;
    retValue = getOverrideHiddenProperty(widgetName);
    // An override set through setHiddenProperty wins. Only when no override exists is the form
    // widget metadata consulted.
    if(retValue == null){
      retValue = getFormWidgetProperty(widgetName);
    }

    return Algorithms.getBooleanValueFromObjectValue(retValue, false);
  }

  /**
   * Retrieves the overriden "hidden" state for the supplied column
   * @param widgetName the name of the widget to look up, for example, getName()
   * @return the hidden property for this widget, null if one has not been set
   */
  protected final Object getOverrideHiddenProperty(String widgetName){
    return _overrideHiddenProperties.get(widgetName) ;
  }

  /**
   * Returns the value of the "hidden" property on the first form widget with the supplied name
   * @param widgetName the name of the widget to retrieve
   * @return the value of the "hidden" property for the widget (false if not set), or TRUE if the widget
   * with the supplied name does not exist.
   */
  private Boolean getFormWidgetProperty(String widgetName){
    FormDisplay formDisplay = this.getFormDisplay();
    int num = formDisplay.getNumberOfColumns();
    FormRow[] rows = formDisplay.getFormRows();

    ArrayList sections = rows[0].getSections();

    if(sections.size() != num){
      throw new EpiRuntimeException("EXP_LIST_NUMCOLS",
          "The columns property on the list form [{0}] does not match the number of form widgets",
          new Object[]{this.getName()});
    }

    for(int i = 0; i < num; i++){
      FormSection section = (FormSection)sections.get(i);
      if(section == null){
        throw new EpiRuntimeException("EXP_LIST_MISSSECTION",
            "No form widget defined in column {0} in form [{1}]",
            null,
            new Object[]{new Integer(num + 1)});

      }
      if(!section.isWidgetSection()){
        throw new EpiRuntimeException("EXP_LIST_SLOT",
            "Can't have a form slot in the form, [{0}], of type list",
            new Object[]{this.getName()});
      }
              FormWidget fw = section.getFormWidgetMetadata();

              if(widgetName.equals(fw.getName())){
                     return Algorithms.getBooleanValueFromObjectValue(fw.getProperty("hidden"), false)
                             ? Boolean.TRUE : Boolean.FALSE;
              }
      }

    // A name that matches no column counts as hidden, so unknown widget names never add a
    // displayed column.
    return Boolean.TRUE;
  }




  /**
   * Indicates that this List Form is to be editable in-line. Call {@link #getEditableWidgetTypes getEditableWidgetTypes}
   * to find out which widget types that this UI component currently supports.
   * @return true if the metadata of this form suggests that it should be editable
   */
  public boolean isEditable(){
    // A form is editable only when the "editable" flag is set and its usage is "normal".
    return getBooleanProperty("editable", false)&&"normal".equals(getProperty("usage"));
  }

  /**
   * Indicates that the rows in this list form are to be selectable
   * @return true if this list form is to be selectable
   */
  public boolean isSelectable(){
    // Either the "selectable" flag or "multi select" usage makes rows selectable.
    return getBooleanProperty("selectable", false)||"multi select".equals(getProperty("usage"));
  }

  /**
   * When you use a list form and set either the click or editable property
   * to true, this method can be used in the screen controller to obtain
   * the current row
   * @return Returns the row the user first clicked or edited.
   */
  public BioBean getCurrentRow() throws EpiDataError, BioNotFoundException {
     // setCurrentRow must have supplied the ref string beforehand.
     BioRef bRef = BioRef.createBioRefFromString(currRowBioRef);
     return this.state.getDefaultUnitOfWork().getBioBean(bRef);
  }

  /**
   * Sets the bio ref of the row this interface is currently dealing with.
   * @param strBioRef The bio ref of the object this interface is currently dealing with.
   */
  public void setCurrentRow(String strBioRef) {
    this.currRowBioRef = strBioRef;
  }

  /**
   * Indicates whether the search more fields form should be shown: the form has a filter row
   * and its metadata defines a search more fields form.
   * @return true if the search more fields form is to be shown
   */
  public boolean showSearchMoreFieldForm() {
     boolean hasFilterRow = getBooleanProperty("filter row", false);
     return (hasFilterRow && getFormMetadata().hasSearchMoreFieldsForm());
  }

  /**
   * @return a list of all of the widget types that are capable of being edited by the JSP framework
   */
  public ArrayList getEditableWidgetTypes(){
    // Built once and the same list instance is returned afterwards, so changes a caller makes to
    // it persist for this form.
    if(editableWidgetTypes == null){
      editableWidgetTypes = new ArrayList();
      editableWidgetTypes.add("text");
      editableWidgetTypes.add("dropdown");
      editableWidgetTypes.add("checkbox");
      editableWidgetTypes.add("date picker");
      editableWidgetTypes.add("datetime picker");
      editableWidgetTypes.add("lookup");
    }

    return editableWidgetTypes;
  }

  /**
   * Returns the UIBean which holds the filter row values.
   * @return The filter row bucket value, displaying ranges or values from dropdowns and lookups if a filter row is set.
   */
  public QBEBioBean getFilterRowBean() {
    UIBeanBucket b = (UIBeanBucket) getBucket("filter");
    if (b != null) {
       return (QBEBioBean)b.getUIBean();
    }
    return null;
  }

  /** Public flag that is set to true when the filter row is included. */
  public void setFilterFormIncluded(boolean flag) {
    this.filterFormIncluded = flag;
  }
  /** Tells user if filter row is current on the page. */
  public boolean isFilterFormIncluded() {
    return this.filterFormIncluded;
  }

  /**
   * Clears all the editable list buckets for this page.
   */
  public void clearEditableListBuckets(){
    if(this.isEditable()){
      Integer listWindow = (Integer)getProperty("listWindow");
      int window = (listWindow == null) ? 5 : listWindow.intValue();

      // Row buckets are named "editableRow_0" up to one less than the window size.
      for(int i = 0; i < window; i++){
        Bucket b = this.getBucket("editableRow_" + i);

        if(b != null){
          b.setValue(null);
        }
      }
    }
  }

  /**
   * Marks the search more fields form as open in its state bucket.
   */
  public void openSearchMoreFieldsForm(){
    Bucket b = getBucket("searchMoreFormOpen");

    if(b != null){
       // "1" is the only value isSearchMoreFieldsFormOpen treats as open.
       b.setValue("1");
    }
  }

  /**
   * Checks the state bucket for whether the search more fields form is open, or if
   * the bucket or its value is missing, whether "search more fields expanded" is configured
   * in the form metadata
   * @return true if the search more fields form is visible
   */
  public boolean isSearchMoreFieldsFormOpen(){
      Bucket b = getBucket("searchMoreFormOpen");
      if(b != null){
         Object bucketValue = b.getValue();
         if(bucketValue != null){
           // A non-null bucket value decides the answer; only "1" means open. The metadata
           // property is used only when the bucket or its value is missing.
           return bucketValue.equals("1");
         }
      }

      return this.getBooleanProperty(SEARCH_MORE_FIELDS_EXPANDED_PROPERTY, false);
  }

  /**
   * Sets an object containing list-specific state and methods, in particular paging
   * @param listFormInfo
   */
  public void setListFormInfo(ListFormInfo listFormInfo){
    this.listFormInfo = listFormInfo;
  }

  /**
   * Returns the ListFormInfo object set by the JSP framework.  This will not be null for a list form, and null otherwise
   *
   * @return the ListFormInfo object (or null)
   */
  public ListFormInfo getListFormInfo(){
    return listFormInfo;
  }

  public String getSortOrder() {
    return sortOrder;
  }
  public void setSortOrder(String sortOrder) {
    this.sortOrder = sortOrder;
  }

  /**
   * Updates the display values of this list from the form widget states
   * (display values) that live internally in this object.
   */
  public void updateDisplayValues(){
    // Row i of runtimeListRows is assumed to describe row i of values and nonBioRowValues. Widgets
    // whose names appear in neither index are skipped.
    if(runtimeListRows.length == 0) return;

    for(int i=0; i < runtimeListRows.length; i++){
      RuntimeWidgetWrapper ww[] = (RuntimeWidgetWrapper[])runtimeListRows[i].getFormWidgets();
      for(int j=0; j < ww.length; j++){
        String attrName = ww[j].getName();

        boolean useAttrs = true;
        Integer indexInt = (Integer) this.attrIndex.get(attrName);
        if (indexInt == null) {
          indexInt = (Integer) this.nonBioAttrIndex.get(attrName);
          useAttrs = false;
        }
        if (indexInt != null) {
          int index = indexInt.intValue();

          Object displayValue = ww[j].getDisplayValue();

          if (useAttrs) {
            // todo optimize So there is no list[][](runtime row)
            // and this method called instead
            ((Object[])values[i])[index] = displayValue;
          } else {
            nonBioRowValues[i][index] = displayValue;
          }
        }
      }
    }
  }

  /**
   * Returns the rows of widgets and populates those widgets with the display data.
   * @return a 2D array of RuntimeWidgets.
   */
  public RuntimeListRowInterface[] getRuntimeListRows(){
    if((values == null) || (values.length == 0)){
      return runtimeListRows;
    }
    // The row wrappers are rebuilt from scratch on every call when values exist. Display values or
    // overrides set on earlier wrappers are therefore discarded, so call updateDisplayValues first
    // if they must survive.
    runtimeListRows = new RuntimeListRow[values.length];
    for(int i=0; i < values.length; i++){
      RuntimeWidgetWrapper ww[] = new RuntimeWidgetWrapper[formWidgets.length];
      for(int j=0; j < formWidgets.length; j++){
        ww[j] = new RuntimeWidgetWrapper(formWidgets[j]);
        String attrName = formWidgets[j].getName();

        // Set the values
        boolean useAttrs = true;
        Integer indexInt = (Integer) this.attrIndex.get(attrName);
        if (indexInt == null) {
          indexInt = (Integer) this.nonBioAttrIndex.get(attrName);
          useAttrs = false;
        }
        if (indexInt != null) {
          int index = indexInt.intValue();
          String displayValue;
          if (useAttrs) {
            // Cells are cast to String, so every displayed cell must hold a String or null.
            displayValue = (String)((Object[]) (values[i]))[index];
          } else {
            displayValue = (String) nonBioRowValues[i][index];
          }
          ww[j].setDisplayValue(displayValue);
        }
      }
      runtimeListRows[i] = new RuntimeListRow(ww);
    }
    return runtimeListRows;
  }

  /**
   * Returns an instance of {@link RuntimeListRow} for use as a "quick add" row, or null
   * if this property is configured to "hidden" or is otherwise not configured to be a valid location
   * where the quick add control may be placed. Only valid locations for quick add controls are "top", "bottom" or anywhere
   * other than "hidden".
   * @return the quick add row if available, or null if not
   */
  public RuntimeListRowInterface getQuickAddRow(){
    // Once built the row is cached. While the location is missing or "hidden", nothing is cached,
    // and the property is read again on each call.
    if(quickAddRow == null){
      String quickAddLocation = (String)getProperty("quick-add row");
      boolean showQuickAddRow = ((quickAddLocation != null) && !"hidden".equalsIgnoreCase(quickAddLocation));

      if(showQuickAddRow){
        RuntimeWidgetWrapper ww[] = new RuntimeWidgetWrapper[formWidgets.length];
        for(int j=0; j < formWidgets.length; j++){
          ww[j] = new RuntimeWidgetWrapper(formWidgets[j]);
          // Quick add cells are always editable, whatever the column's own "readonly" setting.
          ww[j].setProperty("readonly", Boolean.FALSE);
        }
        quickAddRow = new RuntimeListRow(ww);
      }
    }

    return quickAddRow;
  }

  /**
   * Returns the QBEBioBean held in the quick add bucket,
   * which holds the values for the quick add row
   * @return the bean which holds quick add row data
   */
  public QBEBioBean getQuickAddRowBean() {
     // Cached after the first successful lookup, so later changes to the bucket's bean are not
     // seen unless setQuickAddRowBean replaces it.
     if(quickAddRowBean == null){
       UIBeanBucket quickAddBucket = (UIBeanBucket) getBucket("quickAddBucket");

       if (quickAddBucket != null) {
         quickAddRowBean = (QBEBioBean)quickAddBucket.getUIBean();
       }
     }
     return quickAddRowBean;
  }

  /**
   * Sets the quick add bean
   */
  public void setQuickAddRowBean(QBEBioBean newBean){
    this.quickAddRowBean = newBean;
    Bucket quickAddBucket = getBucket("quickAddBucket");

    // Setting null clears the cached bean but leaves the bucket as it is, so the next
    // getQuickAddRowBean reloads the bean from the bucket.
    if ((quickAddBucket != null)&&(quickAddRowBean!=null)) {
      quickAddBucket.setValue(quickAddRowBean.getId());
    }
  }

  /**
   * Returns the value of the supplied property on each RuntimeListRow instance, one for each
   * "row" on the list form on the page.  If the property value is not specified, a default value is used.
   * @param propertyName the name of the property on the RuntimeListRow to get the value of.
   * @param defaultValue the default value to use if the property value is not specified on the RuntimeListRow
   * @return the array of property values for each row
   */
  public String[] getListRowProperties(String propertyName, String defaultValue){
    if((values == null) || (values.length == 0)){
      return null;
    }

    String[] properties = new String[values.length];

    // The result is sized by values but filled from runtimeListRows. If the rows were not built
    // for these values, some entries stay null rather than taking defaultValue.
    for(int i=0; i < runtimeListRows.length; i++){
      Object propertyValue = runtimeListRows[i].getProperty(propertyName);
      if(propertyValue != null){
        properties[i] = propertyValue.toString();
      } else {
        properties[i] = defaultValue;
      }
    }

    return properties;
  }

  
  /** Gets property values for individual cells in the list.
   * This code assumes that absent parms for boolean properties mean FALSE.
   *
   * @param propertyName Parm to retrieve
   *
   * @param defaultValues default values to add to array if not overriden.
   * A row is null if none of the values are overriden.
   *
   * @return 2 dimensional array as the tag handler needs to know
   * the index of the columns.
   */
  public String[][] getListCellBooleanProperties(String propertyName, String[] defaultValues) {
      return getListCellInfo(propertyName, true, defaultValues, true);
  }

  /** Gets property values for individual cells in the list.
   * This method can receive properties as Strings or Integer
   * values. Property named by "propertyName" is called on the
   * value.  This code assumes that absent parms for boolean
   * properties mean FALSE.
   *
   * @param propertyName Parm to retrieve
   *
   * @param defaultValues default values to add to array if not overriden.
   * A row is null if none of the values are overriden.
   *
   * @return 2 dimensional array as the tag handler needs to know
   * the index of the columns.
   */
  public String[][] getListCellProperties(String propertyName, String[] defaultValues) {
      return getListCellInfo(propertyName, true, defaultValues, false);
  }

  /** Returns the list cell labels for each cell in the list.
   *
   * Labels are hard coded strings to be displayed on the screen for
   * that particular cell or set of cells.
   *
   * @param propertyName Name of the label.
   *
   * @param defaultValues default values to add to array if not overriden.
   * A row is null if none of the values are overriden.
   *
   * @return 2 dimensional array as the tag handler needs to know
   * the index of the columns.
   */
  public String[][] getListCellLabels(String propertyName, String[] defaultValues) {
      return getListCellInfo(propertyName, false, defaultValues, false);
  }


  /**
   * Method with shared code for getting hard coded content to
   * be displayed on the screen for a particular cell.
   *
   * @param name Name of the label/property to retrieve
   *
   * @param isProperty true if we are getting a property value, as opposed to a label value
   *
   * @param defaultValues default values to add to array if not overriden.
   * A row is null if none of the values are overriden.
   *
   * @return 2 dimensional array as the tag handler needs to know
   * the index of the columns.
   */
  public String[][] getListCellInfo(String name, boolean isProperty, String[] defaultValues,
      boolean booleanValues) {
    if ((values == null) || (values.length == 0)) {
      return null;
    }

    String[][] cellInfo = new String[values.length][formWidgets.length];
    for (int v = 0; v < values.length; v ++) {
        if (defaultValues == null) {
        	cellInfo[v] = new String[formWidgets.length];
        } else {
            // Each row starts as a copy of defaultValues, so that array must hold no more entries
            // than there are form widgets. Cells without an override keep their default.
            System.arraycopy(defaultValues, 0, cellInfo[v], 0, defaultValues.length);
        }
    }
    // Rows are read from runtimeListRows, which is rebuilt by getRuntimeListRows. If that has not
    // run for the current values, the defaults stay in place.
    for (int i = 0; i < runtimeListRows.length; i++) {
      RuntimeListRow listRow = runtimeListRows[i];
      RuntimeWidgetWrapper[] widgetWrappers = (RuntimeWidgetWrapper[]) listRow.getFormWidgets();
      for (int j = 0; j < widgetWrappers.length; j++) {
        RuntimeWidgetWrapper ww = widgetWrappers[j];
        
        if (isProperty) {
          Object propertyValue = ww.getOverrideProperty(name);
          if (propertyValue != null) {
        	if(booleanValues){
        		// Boolean cell overrides must be Integer values. Only 1 maps to "true"; every
        		// other integer maps to "false", and any other type fails the cast.
        		cellInfo[i][j] = RuntimeForm.ONE.compareTo((Integer)propertyValue)==0?"true":"false";
        	}else{
        		cellInfo[i][j] = propertyValue.toString();
        	}
          } 
        } else if ("confirmation message".equalsIgnoreCase(name)
            && !ww.getBooleanProperty("show confirmation dialog", false)) {
            cellInfo[i][j] = "false";
        } else {
          String labelValue = ww.getOverrideLabel(name);
          if (labelValue != null) {
            cellInfo[i][j] = labelValue;
          } 
        }
      }
      
    }
    return cellInfo;
  }
  
}
