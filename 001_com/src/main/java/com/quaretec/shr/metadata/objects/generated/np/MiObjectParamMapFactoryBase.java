/*
 * Describes the mi_object_param_map table to the lazy metadata layer and fetches its rows as
 * MiObjectParamMap objects. Static tables are built once in the class initializer. They give each
 * column its row index, each parent reference its parent slot, column and table, and each child
 * relation its slot, and the getters hand these shared tables to BaseFactory callers. Every lookup
 * goes through the metafactory's storage manager with this table name, a list of key columns and
 * matching values. convert turns each raw row into the value types the row object's getters cast
 * to.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class MiObjectParamMapFactoryBase extends BaseFactory
{
	public static final String TABLE_NAME = "mi_object_param_map";

	// ---------- Methods -----------
    public String getTableName()
    {
        return TABLE_NAME;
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
	public String [] getPK()
	{
		return PRIMARY_KEY;
	}
	/**
	 * Since aks is built with no entries, any akID passed here raises
	 * ArrayIndexOutOfBoundsException, and the same holds for getByAK.
	 */
	public String [] getAK(int akID)
	{
		return aks[akID];
	}
	public String [][] getAKs()
	{
		return aks;
	}
	/**
	 * Index 0, 1 and 2 select the single-column keys on app_module_id, data_field_id and
	 * mi_object_param_id, which the three getBy methods below use in that order.
	 */
	public String [] getNonUniqueKey(int nonUniqueKeyID)
	{
		return nonUniqueKeys[nonUniqueKeyID];
	}
	public String [][] getNonUniqueKeys()
	{
		return nonUniqueKeys;
	}
	public String getSortColumn()
	{
		return SORT_COLUMN;
	}	
    
	
	/**
	 * Maps column name to row index, for example "data_field_id" to 2, matching DATA_FIELD_ID;
	 * being static, it is shared by every instance of this factory and its subclasses.
	 */
	protected static Map colNameToIndex = new HashMap();
	protected static Map childNameToIndex;
	protected static Map parentNameToIndex;
	
	/**
	 * Positions of each column in a row array; convert indexes values in this layout.
	 */
	public static final int MI_OBJECT_PARAM_MAP_ID = 0;
	public static final int APP_MODULE_ID = 1;
	public static final int DATA_FIELD_ID = 2;
	public static final int MI_OBJECT_PARAM_ID = 3;
	public static final int MI_OBJECT_PARAM_MAP_NAME = 4;
	/**
	 * Slots in the row object's parent cache, one per foreign key, matching the first element of
	 * each parentNameToIndex entry.
	 */
	public static final int APP_MODULE_OBJ = 0;
	public static final int DATA_FIELD_OBJ = 1;
	public static final int MI_OBJECT_PARAM_OBJ = 2;
	/**
	 * Slots for child relations, matching the values stored in childNameToIndex.
	 */
	public static final int MI_OBJECT_PARAM_MAP_DEF_BY_MI_OBJECT_PARAM_MAP_ID = 0;
	public static final int MI_OUTPUT_DEFAULT_DEF_BY_MI_OBJECT_PARAM_MAP_ID = 1;
	public static final String [] PRIMARY_KEY;
	public static final String [][] aks;
	public static final String [][] nonUniqueKeys;
	public static final String SORT_COLUMN;
	static
	{
		colNameToIndex.put( "mi_object_param_map_id", new Integer(0));
		colNameToIndex.put( "app_module_id", new Integer(1));
		colNameToIndex.put( "data_field_id", new Integer(2));
		colNameToIndex.put( "mi_object_param_id", new Integer(3));
		colNameToIndex.put( "mi_object_param_map_name", new Integer(4));
		parentNameToIndex = new HashMap();
		// Each entry is {parent slot, column index, parent table}: "app_module_id" gives slot 0
		// (APP_MODULE_OBJ), column 1 (APP_MODULE_ID) and table app_module.
		parentNameToIndex.put("app_module_id", new Object[]{new Integer(0), new Integer(1), "app_module" });
		parentNameToIndex.put("data_field_id", new Object[]{new Integer(1), new Integer(2), "data_field" });
		parentNameToIndex.put("mi_object_param_id", new Object[]{new Integer(2), new Integer(3), "mi_object_param" });
		childNameToIndex = new HashMap();
		childNameToIndex.put("mi_object_param_map_def_by_mi_object_param_map_id", new Integer(0));
		childNameToIndex.put("mi_output_default_def_by_mi_object_param_map_id", new Integer(1));
		PRIMARY_KEY = new String[]{"mi_object_param_map_id"};
		aks = new String[][] {
		};
		nonUniqueKeys = new String[][] {
			{"app_module_id"}, 
			{"data_field_id"}, 
			{"mi_object_param_id"}, 
		};
		// No ordering column is declared for this table, so getSortColumn returns null.
		SORT_COLUMN = null;
	}
     public MiObjectParamMapFactoryBase(MetaFactory metaFactory)
    {
        super(metaFactory);
    }

    /**
     * Returns true for this table; row objects in this package check each cached slot for a
     * WeakReference and refetch when its referent is gone.
     */
    public boolean useWeakRefs()
    {
        return true;
    }
    /**
     * Queries by the one-column primary key, and the result is cast to a single MiObjectParamMap,
     * so a primary-key query has to come back as one object rather than an array.
     */
    public MiObjectParamMap getById(String mi_object_param_map_id)
    {
        return (MiObjectParamMap)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object []{ mi_object_param_map_id});
    }
   
    public MiObjectParamMap getByAK(int akID, Object [] ak)
    {
        return (MiObjectParamMap)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], ak);
    }
    public BaseMetaObject allocateEmpty()
    {
        return new MiObjectParamMap();
    }
	public BaseMetaObject[] allocateEmptyArray(int numRows)
	{
		return new MiObjectParamMap[numRows];
	}
    
    /**
     * Null key columns and null values ask for every row of the table; the result is cast to an
     * array.
     */
    public MiObjectParamMap [] getAll()
    {
        return (MiObjectParamMap [])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
    }
   
	
    public void init()
    {
    }

	
	 public MiObjectParamMap [] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException
	{
	MiObjectParamMap [] ans = (MiObjectParamMap [])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[] {app_module_id});
	// A null answer becomes an empty array, so callers can loop over the result without a null
	// check.
	if(ans==null) return new MiObjectParamMap [0];
	return ans;
	}
	 public MiObjectParamMap [] getByDataFieldId(String data_field_id) throws MetaLoadRuntimeException
	{
	MiObjectParamMap [] ans = (MiObjectParamMap [])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[1], new Object[] {data_field_id});
	if(ans==null) return new MiObjectParamMap [0];
	return ans;
	}
	 public MiObjectParamMap [] getByMiObjectParamId(String mi_object_param_id) throws MetaLoadRuntimeException
	{
	MiObjectParamMap [] ans = (MiObjectParamMap [])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[2], new Object[] {mi_object_param_id});
	if(ans==null) return new MiObjectParamMap [0];
	return ans;
	}
	

    /**
     * Converts the raw column values of a row in place.
     *
     * @param values values should be converted in place.
     */
    public void convert(Object [] values)
    {
			// Columns 0 to 3 are the id and the three foreign keys and pass through
			// DBConvert.getGUIDasString, so getById and the parent getters can take them as
			// Strings; column 4, the name, goes through DBConvert.getString.
			values[ 1] = DBConvert.getGUIDasString( values[ 1]);
			values[ 2] = DBConvert.getGUIDasString( values[ 2]);
			values[ 3] = DBConvert.getGUIDasString( values[ 3]);
			values[ 0] = DBConvert.getGUIDasString( values[ 0]);
			values[ 4] = DBConvert.getString( values[ 4]);
    }

	
}
