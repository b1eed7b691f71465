package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

/**
 * This class is a factory for getting objects of type com.quaretec.shr.metadata.objects.generated.np.DataBindingMapping
 * identified by DATA_BINDING_MAPPING.<br>
 * <font class="code">data binding mapping</font> --- <b>data binding mapping</b>.
 * The attribute names are:
 * <ul>  DATA_BINDING_MAPPING  FORM_SLOT_DEF_ID  NAVIGATION_DEF_ID  LEFT_DATA_BINDING_VARIABLE  RIGHT_DATA_BINDING_VARIABLE  APP_MODULE_ID  </ul>
 */
public  class DataBindingMappingFactoryBase extends BaseFactory
{

    public DataBindingMappingFactoryBase( MetaFactory metaFactory )
    {
        super(metaFactory);
    }

    /**
     * Whether this type should be held in weakref or hard cache.
     */
    public boolean useWeakRefs()
    {
        return true;
    }

    public String getTableName()
    {
        return "data_binding_mapping";
    }

    public Map getColNameToIndex()
    {
        return colNameToIndex;
    }


    public Map getChildNameToIndex()
    {
        return childNameToIndex;
    }


    public Map getParentNameToIndex()
    {
        return parentNameToIndex;
    }
    /**
     * Returns the list of columns in the primary key.
     */
    public String[] getPK()
    {
        return PRIMARY_KEY;
    }
    /**
     * Returns the list of columns in Alternate Key specified by index 0,1,2 etc.
     */
    public String[] getAK(int i)
    {
    	// aks is empty for this table, so every index throws ArrayIndexOutOfBoundsException.
    	return aks[i];
    }
    /**
     * Return 2 dim arrays of alternate Keys.First dimension represents the index of AK and
     * second gives the list of columns present in that AK. </br>
     * e.g. String columnNameList[i][j] = columnNameList[0][1] should represent the column 1
     * in alternat Key 0.
     */
    public String[][] getAKs()
    {
    	return aks;
    }
    /**
     * Returns the list of columns in Non UNique Key specified by index 0,1,2 etc.
     */
    public String[] getNonUniqueKey(int i)
    {
    	return nonUniqueKeys[i];
    }
    /**
     * Return 2 dim arrays of NonUnique Keys.First dimension represents the index of NonUnique Key and
     * second gives the list of columns present in that NonUnique Key. </br>
     * e.g. String columnNameList[i][j] = columnNameList[0][1] should represent the column 1
     * in Non Unique Key 0.
     */
    public String[][] getNonUniqueKeys()
    {
    	return nonUniqueKeys;
    }

    public String getSortColumn()
    {
        return SORT_COLUMN;
    }

    public void init()
    {
        // User can override this method if there is something to be initialized in their custom factory object
    }

    /**
     * Creates and returns an empty DataBindingMapping object.
     * @return a blank DataBindingMapping object.
     */
    public BaseMetaObject allocateEmpty()
    {
        return new DataBindingMapping();
    }

    /**
     * Creates and returns an empty array of DataBindingMapping objects.
     * @return a blank array of DataBindingMapping objects.
     */
    public BaseMetaObject[] allocateEmptyArray(int size)
    {
        return new DataBindingMapping[size];
    }


    /**
     * Returns all DataBindingMapping objects.
     */
    public DataBindingMapping[] getAll()
    {
        return (DataBindingMapping[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
    }

     public DataBindingMapping[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException
    {
        // nonUniqueKeys is listed alphabetically, not in column order. Index 0 is app_module_id,
        // and reordering it changes what each getBy method searches.
        DataBindingMapping[] ans = (DataBindingMapping[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,nonUniqueKeys[0],new Object[]{app_module_id});

        if ( ans == null )
            return new DataBindingMapping[0];

        return ans;
    }

     public DataBindingMapping[] getByFormSlotDefId(String form_slot_def_id) throws MetaLoadRuntimeException
    {
        // Index 1 is form_slot_def_id.
        DataBindingMapping[] ans = (DataBindingMapping[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,nonUniqueKeys[1],new Object[]{form_slot_def_id});

        if ( ans == null )
            return new DataBindingMapping[0];

        return ans;
    }

     public DataBindingMapping[] getByLeftDataBindingVariable(String left_data_binding_variable) throws MetaLoadRuntimeException
    {
        // Index 2 is left_data_binding_variable.
        DataBindingMapping[] ans = (DataBindingMapping[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,nonUniqueKeys[2],new Object[]{left_data_binding_variable});

        if ( ans == null )
            return new DataBindingMapping[0];

        return ans;
    }

     public DataBindingMapping[] getByNavigationDefId(String navigation_def_id) throws MetaLoadRuntimeException
    {
        // Index 3 is navigation_def_id, even though it is column 2 in the row.
        DataBindingMapping[] ans = (DataBindingMapping[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,nonUniqueKeys[3],new Object[]{navigation_def_id});

        if ( ans == null )
            return new DataBindingMapping[0];

        return ans;
    }

     public DataBindingMapping[] getByRightDataBindingVariable(String right_data_binding_variable) throws MetaLoadRuntimeException
    {
        // Index 4 is right_data_binding_variable.
        DataBindingMapping[] ans = (DataBindingMapping[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,nonUniqueKeys[4],new Object[]{right_data_binding_variable});

        if ( ans == null )
            return new DataBindingMapping[0];

        return ans;
    }

    /**
     * Returns a DataBindingMapping object by its primary key.
     */
    public DataBindingMapping getById(String data_binding_mapping)
    {
        // The primary key is the data_binding_mapping column (index 0), so the id and the mapping
        // key are the same value.
        return (DataBindingMapping) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[]{data_binding_mapping});
    }

     /**
     * Returns a DataBindingMapping object by using Alternate Key.
     * @param  akID  an integer specifying which specific Alternate Key to use, starts from 0
     * @param  values   an array of arguments' values
     * @return the found DataBindingMapping object or null
     */
    public DataBindingMapping getByAK(int akID, Object[] values)
    {
        // With aks empty, any akID throws ArrayIndexOutOfBoundsException before a query is made.
        return (DataBindingMapping) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], values);
    }

    /**
     * Every column of this table, including the key, is a GUID. The row needs at least six
     * entries.
     */
    public void convert(Object[] row)
    {
    // Normalizes all id columns of the raw row to GUID strings.
    row[APP_MODULE_ID] = DBConvert.getGUIDasString(row[APP_MODULE_ID]);
    row[DATA_BINDING_MAPPING] = DBConvert.getGUIDasString(row[DATA_BINDING_MAPPING]);
    row[FORM_SLOT_DEF_ID] = DBConvert.getGUIDasString(row[FORM_SLOT_DEF_ID]);
    row[LEFT_DATA_BINDING_VARIABLE] = DBConvert.getGUIDasString(row[LEFT_DATA_BINDING_VARIABLE]);
    row[NAVIGATION_DEF_ID] = DBConvert.getGUIDasString(row[NAVIGATION_DEF_ID]);
    row[RIGHT_DATA_BINDING_VARIABLE] = DBConvert.getGUIDasString(row[RIGHT_DATA_BINDING_VARIABLE]);
    }

    protected static Map colNameToIndex = new HashMap();

    protected static Map childNameToIndex;

    protected static Map parentNameToIndex;


        /**
         * Column positions follow the documented column order and must match the row[] indexes
         * read in DataBindingMappingBase.
         */
        public static final int DATA_BINDING_MAPPING=0;
        public static final int FORM_SLOT_DEF_ID=1;
        public static final int NAVIGATION_DEF_ID=2;
        public static final int LEFT_DATA_BINDING_VARIABLE=3;
        public static final int RIGHT_DATA_BINDING_VARIABLE=4;
        public static final int APP_MODULE_ID=5;

        /**
         * These are parentObjs slots. They match the slot used by each getter and the first
         * element of each parentNameToIndex entry.
         */
        public static final int FORM_SLOT_DEF_OBJ=0;
        public static final int NAVIGATION_DEF_OBJ=1;
        public static final int LEFT_DATA_BINDING_VARIABLE_OBJ=2;
        public static final int RIGHT_DATA_BINDING_VARIABLE_OBJ=3;
        public static final int APP_MODULE_OBJ=4;


    public static final String TABLE_NAME="data_binding_mapping";
    static{
    colNameToIndex.put("data_binding_mapping",new java.lang.Integer(DATA_BINDING_MAPPING));
    colNameToIndex.put("form_slot_def_id",new java.lang.Integer(FORM_SLOT_DEF_ID));
    colNameToIndex.put("navigation_def_id",new java.lang.Integer(NAVIGATION_DEF_ID));
    colNameToIndex.put("left_data_binding_variable",new java.lang.Integer(LEFT_DATA_BINDING_VARIABLE));
    colNameToIndex.put("right_data_binding_variable",new java.lang.Integer(RIGHT_DATA_BINDING_VARIABLE));
    colNameToIndex.put("app_module_id",new java.lang.Integer(APP_MODULE_ID));
    }




    /** This is a map of logical parent names to the right index to the row to resolve the
     * column names on which the parent is to be searched for..
    */
    static{
    parentNameToIndex = new HashMap();
    parentNameToIndex.put("form_slot_def_id", new Object[]{new java.lang.Integer(0),new java.lang.Integer(FORM_SLOT_DEF_ID), "form_slot_def"});
    parentNameToIndex.put("navigation_def_id", new Object[]{new java.lang.Integer(1),new java.lang.Integer(NAVIGATION_DEF_ID), "navigation_def"});
    // Left and right both resolve to data_binding_variable. Only their slot (2 or 3) and column (3
    // or 4) tell them apart.
    parentNameToIndex.put("left_data_binding_variable", new Object[]{new java.lang.Integer(2),new java.lang.Integer(LEFT_DATA_BINDING_VARIABLE), "data_binding_variable"});
    parentNameToIndex.put("right_data_binding_variable", new Object[]{new java.lang.Integer(3),new java.lang.Integer(RIGHT_DATA_BINDING_VARIABLE), "data_binding_variable"});
    parentNameToIndex.put("app_module_id", new Object[]{new java.lang.Integer(4),new java.lang.Integer(APP_MODULE_ID), "app_module"});

    }

    static {
    // The map is left empty, so no child collections are registered under a name for this table.
    childNameToIndex = new HashMap();
    }




        public static final String[]  PRIMARY_KEY=new String[]{"data_binding_mapping"};
        /**
         * There are no alternate keys, so getByAK and getAK cannot succeed for this table.
         */
        public static final String[][] aks =new String[][]{
        };
        public static final String[][] nonUniqueKeys=new String[][]{
          new String[]{"app_module_id"},
          new String[]{"form_slot_def_id"},
          new String[]{"left_data_binding_variable"},
          new String[]{"navigation_def_id"},
          new String[]{"right_data_binding_variable"}
        };

	public static final String SORT_COLUMN = null;
}
