package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

/**
 * This class is the base Factory for the table {@value #TABLE_NAME}.
 */
public  class CssStyleFactoryBase extends BaseFactory
{

    public CssStyleFactoryBase( MetaFactory metaFactory )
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

    /**
     * A style name identifies at most one row because it is declared as an alternate key rather
     * than a non-unique key.
     */
    public CssStyle getByCssStyleName(java.lang.String css_style_name)
    throws MetaLoadRuntimeException
    {
        // Looks up alternate key 0, which aks defines as {"css_style_name"}. Reordering or
        // replacing aks changes which column this method searches.
        return getByAK(0,new Object[]{css_style_name});
    }
    public String getTableName()
    {
        return "css_style";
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
    	// Returns the shared static array itself, so a caller that changes it alters the key for
    	// every factory. An index other than 0 throws ArrayIndexOutOfBoundsException.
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
     * Creates and returns an empty CssStyle object.
     * @return a blank CssStyle object.
     */
    public BaseMetaObject allocateEmpty()
    {
        return new CssStyle();
    }

    /**
     * Creates and returns an empty array of CssStyle objects.
     * @return a blank array of CssStyle objects.
     */
    public BaseMetaObject[] allocateEmptyArray(int size)
    {
        return new CssStyle[size];
    }


    /**
     * Returns all CssStyle objects.
     */
    public CssStyle[] getAll()
    {
        // Passing null key columns and null values asks the storage manager for every row of the
        // table.
        return (CssStyle[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
    }

     public CssStyle[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException
    {
        // nonUniqueKeys[0] is {"app_module_id"}, so the value is matched against that column.
        CssStyle[] ans = (CssStyle[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,nonUniqueKeys[0],new Object[]{app_module_id});

        // A null query result becomes an empty array, so callers never have to check for null.
        if ( ans == null )
            return new CssStyle[0];

        return ans;
    }

    /**
     * Returns a CssStyle object by its primary key.
     */
    public CssStyle getById(String css_style_id)
    {
        return (CssStyle) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[]{css_style_id});
    }

     /**
     * Returns a CssStyle object by using Alternate Key.
     * @param  akID  an integer specifying which specific Alternate Key to use, starts from 0
     * @param  values   an array of arguments' values
     * @return the found CssStyle object or null
     */
    public CssStyle getByAK(int akID, Object[] values)
    {
        // akID indexes aks directly, so only 0 is valid here. The values array must line up with
        // that key's column list.
        return (CssStyle) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], values);
    }

    /**
     * Works on the row in place and keeps its length. The row needs at least three entries, one
     * for each column constant below.
     */
    public void convert(Object[] row)
    {
    // Normalizes the raw row values: the id columns as GUID strings, the name as a string.
    row[APP_MODULE_ID] = DBConvert.getGUIDasString(row[APP_MODULE_ID]);
    row[CSS_STYLE_ID] = DBConvert.getGUIDasString(row[CSS_STYLE_ID]);
    row[CSS_STYLE_NAME] = DBConvert.getString(row[CSS_STYLE_NAME]);
    }

    /**
     * Static fields and blocks run in textual order, so this map already exists when the first
     * static block fills it.
     */
    protected static Map colNameToIndex = new HashMap();

    protected static Map childNameToIndex;

    protected static Map parentNameToIndex;


        /**
         * Row positions must agree with colNameToIndex and with the order of values that convert()
         * receives.
         */
        public static final int CSS_STYLE_ID=0;
        public static final int CSS_STYLE_NAME=1;
        public static final int APP_MODULE_ID=2;

        /**
         * This is the parent-cache slot, which is separate from the row column APP_MODULE_ID.
         */
        public static final int APP_MODULE_OBJ=0;

        public static final int PROPERTY_VALUE_BY_OBJECT_ID=0;


    public static final String TABLE_NAME="css_style";
    static{
    colNameToIndex.put("css_style_id",new java.lang.Integer(CSS_STYLE_ID));
    colNameToIndex.put("css_style_name",new java.lang.Integer(CSS_STYLE_NAME));
    colNameToIndex.put("app_module_id",new java.lang.Integer(APP_MODULE_ID));
    }




    /** This is a map of logical parent names to the right index to the row to resolve the
     * column names on which the parent is to be searched for..
    */
    static{
    parentNameToIndex = new HashMap();
    // Entry layout is {parent cache slot, row column index, parent table name}. Here that is slot
    // 0, column 2, "app_module".
    parentNameToIndex.put("app_module_id", new Object[]{new java.lang.Integer(0),new java.lang.Integer(APP_MODULE_ID), "app_module"});

    }

    static {
    childNameToIndex = new HashMap();
    childNameToIndex.put("property_value_by_object_id",new java.lang.Integer(PROPERTY_VALUE_BY_OBJECT_ID));
    }




        public static final String[]  PRIMARY_KEY=new String[]{"css_style_id"};
        public static final String[][] aks=new String[][]{
          new String[]{"css_style_name"}
        };
        public static final String[][] nonUniqueKeys=new String[][]{
          new String[]{"app_module_id"}
        };

	/**
	 * A null value means no default sort column is declared for this table.
	 */
	public static final String SORT_COLUMN = null;
}
