/*
 * Describes the mi_output_default_def table to the lazy metadata layer and fetches its rows as
 * MiOutputDefaultDef objects. Tables built in the class initializer map its four columns to row
 * indexes and its three foreign keys to parent slot, column and parent table; no child relations
 * are registered. Queries go through the metafactory's storage manager with this table name, key
 * columns and values. convert prepares each raw row before MiOutputDefaultDefBase reads it by
 * index.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class MiOutputDefaultDefFactoryBase extends BaseFactory
{
	public static final String TABLE_NAME = "mi_output_default_def";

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
	 * aks is empty, so any akID raises ArrayIndexOutOfBoundsException here and in getByAK.
	 */
	public String [] getAK(int akID)
	{
		return aks[akID];
	}
	public String [][] getAKs()
	{
		return aks;
	}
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
	 * Static and shared across all instances; "mi_method_id" maps to 2, equal to MI_METHOD_ID.
	 */
	protected static Map colNameToIndex = new HashMap();
	protected static Map childNameToIndex;
	protected static Map parentNameToIndex;
	
	public static final int MI_OUTPUT_DEFAULT_DEF_ID = 0;
	public static final int MI_OBJECT_PARAM_MAP_ID = 1;
	public static final int MI_METHOD_ID = 2;
	public static final int APP_MODULE_ID = 3;
	/**
	 * Parent cache slots read by MiOutputDefaultDefBase; its getters pick a slot with these, not
	 * with the column indexes above.
	 */
	public static final int MI_OBJECT_PARAM_MAP_OBJ = 0;
	public static final int MI_METHOD_OBJ = 1;
	public static final int APP_MODULE_OBJ = 2;
	public static final String [] PRIMARY_KEY;
	public static final String [][] aks;
	public static final String [][] nonUniqueKeys;
	public static final String SORT_COLUMN;
	static
	{
		colNameToIndex.put( "mi_output_default_def_id", new Integer(0));
		colNameToIndex.put( "mi_object_param_map_id", new Integer(1));
		colNameToIndex.put( "mi_method_id", new Integer(2));
		colNameToIndex.put( "app_module_id", new Integer(3));
		parentNameToIndex = new HashMap();
		// Each entry is {slot, column, table}: "mi_method_id" below gives slot 1 (MI_METHOD_OBJ),
		// column 2 (MI_METHOD_ID) and table mi_method.
		parentNameToIndex.put("mi_object_param_map_id", new Object[]{new Integer(0), new Integer(1), "mi_object_param_map" });
		parentNameToIndex.put("mi_method_id", new Object[]{new Integer(1), new Integer(2), "mi_method" });
		parentNameToIndex.put("app_module_id", new Object[]{new Integer(2), new Integer(3), "app_module" });
		// No child relations are registered, so getChildNameToIndex returns an empty map.
		childNameToIndex = new HashMap();
		PRIMARY_KEY = new String[]{"mi_output_default_def_id"};
		aks = new String[][] {
		};
		// Index order matters: getByAppModuleId uses 0, getByMiMethodId 1 and
		// getByMiObjectParamMapId 2, an order that differs from the column order.
		nonUniqueKeys = new String[][] {
			{"app_module_id"}, 
			{"mi_method_id"}, 
			{"mi_object_param_map_id"}, 
		};
		SORT_COLUMN = null;
	}
     public MiOutputDefaultDefFactoryBase(MetaFactory metaFactory)
    {
        super(metaFactory);
    }

    public boolean useWeakRefs()
    {
        return true;
    }
    /**
     * The result is cast to a single MiOutputDefaultDef, so a primary-key query has to come back
     * as one object rather than an array.
     */
    public MiOutputDefaultDef getById(String mi_output_default_def_id)
    {
        return (MiOutputDefaultDef)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object []{ mi_output_default_def_id});
    }
   
    public MiOutputDefaultDef getByAK(int akID, Object [] ak)
    {
        return (MiOutputDefaultDef)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], ak);
    }
    public BaseMetaObject allocateEmpty()
    {
        return new MiOutputDefaultDef();
    }
	public BaseMetaObject[] allocateEmptyArray(int numRows)
	{
		return new MiOutputDefaultDef[numRows];
	}
    
    public MiOutputDefaultDef [] getAll()
    {
        // Null key columns and null values select all rows of the table.
        return (MiOutputDefaultDef [])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
    }
   
	
    public void init()
    {
    }

	
	 public MiOutputDefaultDef [] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException
	{
	MiOutputDefaultDef [] ans = (MiOutputDefaultDef [])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[] {app_module_id});
	// Returns an empty array instead of null when nothing matches.
	if(ans==null) return new MiOutputDefaultDef [0];
	return ans;
	}
	 public MiOutputDefaultDef [] getByMiMethodId(String mi_method_id) throws MetaLoadRuntimeException
	{
	MiOutputDefaultDef [] ans = (MiOutputDefaultDef [])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[1], new Object[] {mi_method_id});
	if(ans==null) return new MiOutputDefaultDef [0];
	return ans;
	}
	 public MiOutputDefaultDef [] getByMiObjectParamMapId(String mi_object_param_map_id) throws MetaLoadRuntimeException
	{
	MiOutputDefaultDef [] ans = (MiOutputDefaultDef [])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[2], new Object[] {mi_object_param_map_id});
	if(ans==null) return new MiOutputDefaultDef [0];
	return ans;
	}
	

    /**
     * Converts the raw column values of a row in place.
     *
     * @param values values should be converted in place.
     */
    public void convert(Object [] values)
    {
			// All four columns hold ids and pass through DBConvert.getGUIDasString; the order of
			// the four assignments does not matter because each touches only its own element.
			values[ 3] = DBConvert.getGUIDasString( values[ 3]);
			values[ 2] = DBConvert.getGUIDasString( values[ 2]);
			values[ 1] = DBConvert.getGUIDasString( values[ 1]);
			values[ 0] = DBConvert.getGUIDasString( values[ 0]);
    }

	
}
