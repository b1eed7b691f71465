/*
 * Describes the form_widget table and answers queries for FormWidget objects. Static constants
 * give the position of each column in a row, of each parent in a widget's parentObjs and of each
 * child list in childObjs. PRIMARY_KEY, aks and nonUniqueKeys name the column sets that the query
 * methods pass to the storage manager, with argument values in matching order. The static maps,
 * built once in the class initializer, are shared by every factory instance. convert rewrites a
 * raw row's values in place.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class FormWidgetFactoryBase extends BaseFactory {

    /**
     * Arguments go in the order of aks[0], with the name first and the form id second. Swapping
     * them queries the wrong columns.
     */
    public FormWidget getByFormWidgetNameAndFormId(String formWidgetName, String formId) throws MetaLoadRuntimeException {
        return getByAK(FORM_WIDGET_AK_IDX, new Object[]{formWidgetName, formId});
    }

    /**
     * Reports true for this table. The widget getters unwrap a WeakReference whenever one is
     * stored in their slots.
     */
    public boolean useWeakRefs(){
        return true;
    }

    public String getTableName() { 
        return FormWidgetFactoryBase.TABLE_NAME;
    }

    /**
     * Looks up one widget by the single primary key column, passing the id as a one-element
     * argument array.
     */
    public FormWidget getById(String form_widget_id){ 
        return (FormWidget) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[]{form_widget_id});
    }

	
	/**
	 * akIdx selects a column set from aks. Only index 0 (FORM_WIDGET_AK_IDX) exists, so any other
	 * value throws ArrayIndexOutOfBoundsException. args must list values in that set's column
	 * order.
	 */
	public FormWidget getByAK(int akIdx, Object[] args){
        return (FormWidget) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akIdx], args);
    }

    /**
     * Creates the concrete FormWidget, not the base class, so objects built here carry whatever
     * FormWidget adds.
     */
    public BaseMetaObject allocateEmpty(){
        return new FormWidget();
    }

    /**
     * Returns a FormWidget[], so callers can cast the result to that type. Widget child getters
     * call this same method on other factories to get zero-length arrays.
     */
    public BaseMetaObject[] allocateEmptyArray(int l) {
        return new FormWidget[l];
    }

    /**
     * Passing null for both the key columns and the values asks for every row of the table.
     */
    public FormWidget[] getAll(){
        return (FormWidget[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
    }

    /**
     * The three name maps are static, so all factory instances return the same map objects.
     */
    public Map getColNameToIndex(){
        return  colNameToIndex;
    }

    public Map getChildNameToIndex(){
        return childNameToIndex;
    }

    public Map getParentNameToIndex(){
        return parentNameToIndex;
    }

    public  void init() {}

    public static final String TABLE_NAME = "form_widget";

    /**
     * Position of each column in a row. convert, the widget getters and colNameToIndex all rely on
     * these numbers.
     */
    public static final int FORM_WIDGET_ID = 0;
    public static final int PANE_ID = 1;
    public static final int FORM_WIDGET_NAME = 2;
    public static final int FORM_ID = 3;
    public static final int WIDGET_TYPE_ID = 4;
    public static final int BIO_DISPLAY_ATTRIBUTE_ID = 5;
    public static final int DBL_USER_CONTEXT_ID = 6;
    public static final int APP_MODULE_ID = 7;

    /**
     * Slots in a widget's parentObjs array. Their order is independent of the column order: pane
     * is column 1 but slot 0.
     */
    public static final int PANE_OBJ = 0;
    public static final int DBL_USER_CONTEXT_OBJ = 1;
    public static final int APP_MODULE_OBJ = 2;
    public static final int FORM_OBJ = 3;
    public static final int BIO_DISPLAY_ATTRIBUTE_OBJ = 4;
    public static final int WIDGET_TYPE_OBJ = 5;

    /**
     * Slots in a widget's childObjs array, matching the values in childNameToIndex.
     */
    public static final int EXTENSION_INSTANCE_BY_OBJECT_ID = 0;
    public static final int NAVIGATION_BY_OBJECT_ID = 1;
    public static final int PROPERTY_VALUE_BY_OBJECT_ID = 2;
    public static final int V_RULE_INSTANCE_BY_OBJECT_ID = 3;


    public static final String[] PRIMARY_KEY = { "form_widget_id" };

    /**
     * Alternate keys, one column set per entry. FORM_WIDGET_AK_IDX points at the name plus form id
     * pair.
     */
    public static final String[][] aks ={
        {"form_widget_name", "form_id"},
    };
    /**
     * Single-column keys that may match many rows, listed alphabetically. The *_NUQ_IDX constants
     * index into this array in the same order.
     */
    public static final String[][] nonUniqueKeys = {
        {"app_module_id"},
        {"bio_display_attribute_id"},
        {"dbl_user_context_id"},
        {"form_id"},
        {"pane_id"},
        {"widget_type_id"},
    };
    public static final int FORM_WIDGET_AK_IDX = 0;

    /**
     * colNameToIndex is created here, and the other two maps are created inside the static block
     * below.
     */
    protected static Map colNameToIndex = new HashMap();
    protected static Map childNameToIndex;
    protected static Map parentNameToIndex;
    public FormWidgetFactoryBase(MetaFactory metafactory){
        super(metafactory);
    }
    
    static{
        // Maps each column name to its row index, repeating the numbers of the column constants
        // above.
        colNameToIndex.put("form_widget_id", new Integer(0));
        colNameToIndex.put("pane_id", new Integer(1));
        colNameToIndex.put("form_widget_name", new Integer(2));
        colNameToIndex.put("form_id", new Integer(3));
        colNameToIndex.put("widget_type_id", new Integer(4));
        colNameToIndex.put("bio_display_attribute_id", new Integer(5));
        colNameToIndex.put("dbl_user_context_id", new Integer(6));
        colNameToIndex.put("app_module_id", new Integer(7));

        parentNameToIndex = new HashMap();
        // Each parent entry holds the parentObjs slot, the row column that holds the parent id,
        // and the parent table name. For pane_id that is slot 0, column 1, table pane.
        parentNameToIndex.put("pane_id",new Object[] { new Integer(0),new Integer(PANE_ID),"pane"}); 
        parentNameToIndex.put("dbl_user_context_id",new Object[] { new Integer(1),new Integer(DBL_USER_CONTEXT_ID),"dbl_user_context"}); 
        parentNameToIndex.put("app_module_id",new Object[] { new Integer(2),new Integer(APP_MODULE_ID),"app_module"}); 
        parentNameToIndex.put("form_id",new Object[] { new Integer(3),new Integer(FORM_ID),"form"}); 
        parentNameToIndex.put("bio_display_attribute_id",new Object[] { new Integer(4),new Integer(BIO_DISPLAY_ATTRIBUTE_ID),"bio_display_attribute"}); 
        parentNameToIndex.put("widget_type_id",new Object[] { new Integer(5),new Integer(WIDGET_TYPE_ID),"widget_type"}); 

        childNameToIndex = new HashMap();
        // Maps each child list name to its childObjs slot.
        childNameToIndex.put("extension_instance_by_object_id",new Integer(0));
        childNameToIndex.put("navigation_by_object_id",new Integer(1));
        childNameToIndex.put("property_value_by_object_id",new Integer(2));
        childNameToIndex.put("v_rule_instance_by_object_id",new Integer(3));
    }


	/**
	 * Uses nonUniqueKeys[0], the app_module_id column. A null result from the storage manager
	 * becomes a new empty array, so callers can loop without a null check.
	 */
	public FormWidget[] getByAppModuleId(String appModuleId) throws MetaLoadRuntimeException{
	     FormWidget[] ans =  (FormWidget[])
                     getMetaFactory().getStorageManager().queryMeta(
                                                            TABLE_NAME,
                                                            nonUniqueKeys[APP_MODULE_ID_NUQ_IDX],
                                                            new Object[]{
                                                                appModuleId
                                                            });
        if(ans==null)
            return new FormWidget[0];
        return ans;
	}

	/**
	 * Same pattern with key index 1, the bio_display_attribute_id column.
	 */
	public FormWidget[] getByBioDisplayAttributeId(String bioDisplayAttributeId) throws MetaLoadRuntimeException{
	     FormWidget[] ans =  (FormWidget[])
                     getMetaFactory().getStorageManager().queryMeta(
                                                            TABLE_NAME,
                                                            nonUniqueKeys[BIO_DISPLAY_ATTRIBUTE_ID_NUQ_IDX],
                                                            new Object[]{
                                                                bioDisplayAttributeId
                                                            });
        if(ans==null)
            return new FormWidget[0];
        return ans;
	}

	/**
	 * Same pattern with key index 2, the dbl_user_context_id column.
	 */
	public FormWidget[] getByDblUserContextId(String dblUserContextId) throws MetaLoadRuntimeException{
	     FormWidget[] ans =  (FormWidget[])
                     getMetaFactory().getStorageManager().queryMeta(
                                                            TABLE_NAME,
                                                            nonUniqueKeys[DBL_USER_CONTEXT_ID_NUQ_IDX],
                                                            new Object[]{
                                                                dblUserContextId
                                                            });
        if(ans==null)
            return new FormWidget[0];
        return ans;
	}

	/**
	 * Same pattern with key index 3, the form_id column.
	 */
	public FormWidget[] getByFormId(String formId) throws MetaLoadRuntimeException{
	     FormWidget[] ans =  (FormWidget[])
                     getMetaFactory().getStorageManager().queryMeta(
                                                            TABLE_NAME,
                                                            nonUniqueKeys[FORM_ID_NUQ_IDX],
                                                            new Object[]{
                                                                formId
                                                            });
        if(ans==null)
            return new FormWidget[0];
        return ans;
	}

	/**
	 * Same pattern with key index 4, the pane_id column.
	 */
	public FormWidget[] getByPaneId(String paneId) throws MetaLoadRuntimeException{
	     FormWidget[] ans =  (FormWidget[])
                     getMetaFactory().getStorageManager().queryMeta(
                                                            TABLE_NAME,
                                                            nonUniqueKeys[PANE_ID_NUQ_IDX],
                                                            new Object[]{
                                                                paneId
                                                            });
        if(ans==null)
            return new FormWidget[0];
        return ans;
	}

	/**
	 * Same pattern with key index 5, the widget_type_id column.
	 */
	public FormWidget[] getByWidgetTypeId(String widgetTypeId) throws MetaLoadRuntimeException{
	     FormWidget[] ans =  (FormWidget[])
                     getMetaFactory().getStorageManager().queryMeta(
                                                            TABLE_NAME,
                                                            nonUniqueKeys[WIDGET_TYPE_ID_NUQ_IDX],
                                                            new Object[]{
                                                                widgetTypeId
                                                            });
        if(ans==null)
            return new FormWidget[0];
        return ans;
	}


    /**
     * Returns the static array itself rather than a copy, so a change made by a caller is seen by
     * every factory. The same holds for getAK, getAKs and the non-unique key getters.
     */
    public String[] getPK() {
        return PRIMARY_KEY;
    }

    /**
     * i must be a valid index into aks, which has a single entry.
     */
    public String[] getAK(int i) {
        return aks[i];
    }

    public String[][] getAKs() {
        return aks;
    }

    /**
     * i should be one of the *_NUQ_IDX constants, from 0 to 5.
     */
    public String[] getNonUniqueKey(int i) {
        return nonUniqueKeys[i];
    }

    public String[][] getNonUniqueKeys() {
        return nonUniqueKeys;
    }

    /**
     * No sort column is defined for this table, so getSortColumn returns null.
     */
    public static final String SORT_COLUMN = null;

    public String getSortColumn() {
        return SORT_COLUMN;
    }


	/**
	 * Indexes into nonUniqueKeys, so they must follow its alphabetical order. For example,
	 * FORM_ID_NUQ_IDX is 3 because form_id is the fourth entry.
	 */
	public static final int APP_MODULE_ID_NUQ_IDX = 0;
	public static final int BIO_DISPLAY_ATTRIBUTE_ID_NUQ_IDX = 1;
	public static final int DBL_USER_CONTEXT_ID_NUQ_IDX = 2;
	public static final int FORM_ID_NUQ_IDX = 3;
	public static final int PANE_ID_NUQ_IDX = 4;
	public static final int WIDGET_TYPE_ID_NUQ_IDX = 5;

	/**
	 * Rewrites the row in place. Each id column goes through DBConvert.getGUIDasString and the
	 * name goes through DBConvert.getString, and the widget getters' String casts then read these
	 * converted values. The row needs at least eight entries, since the highest index used is 7
	 * (APP_MODULE_ID).
	 */
	public void convert(Object[] row) { 
 
        row[APP_MODULE_ID]         = DBConvert.getGUIDasString(row[APP_MODULE_ID]);
        row[BIO_DISPLAY_ATTRIBUTE_ID]         = DBConvert.getGUIDasString(row[BIO_DISPLAY_ATTRIBUTE_ID]);
        row[DBL_USER_CONTEXT_ID]         = DBConvert.getGUIDasString(row[DBL_USER_CONTEXT_ID]);
        row[FORM_ID]         = DBConvert.getGUIDasString(row[FORM_ID]);
        row[FORM_WIDGET_ID]         = DBConvert.getGUIDasString(row[FORM_WIDGET_ID]);
        row[FORM_WIDGET_NAME]         = DBConvert.getString(row[FORM_WIDGET_NAME]);
        row[PANE_ID]         = DBConvert.getGUIDasString(row[PANE_ID]);
        row[WIDGET_TYPE_ID]         = DBConvert.getGUIDasString(row[WIDGET_TYPE_ID]);
    } 

}
