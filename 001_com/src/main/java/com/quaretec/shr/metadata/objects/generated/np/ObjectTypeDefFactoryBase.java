/*
 * Describes the object_type_def table to the lazy metadata layer and loads its rows. Static maps
 * tie column names to row indexes and foreign key columns to parent cache slots. These match the
 * row[1]/row[2] and parentObjs[0]/[1] positions that ObjectTypeDefBase reads. Finders pass the
 * table name, key column names and matching values to the storage manager's queryMeta and cast the
 * result, while convert normalizes a raw row in place.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

/**
 * Factory for rows of the object_type_def table.
 */
@SuppressWarnings("unchecked")
public class ObjectTypeDefFactoryBase extends BaseFactory
{
    public static final String TABLE_NAME = "object_type_def";
    public String getTableName() { return TABLE_NAME; }


	/*  constants for index of column in a row */
	public static final int OBJECT_TYPE_DEF_ID = 0; // object_type_def_id
	/**
	 * Row positions. Convert and the getters in ObjectTypeDefBase use the same numbers, so
	 * changing one means changing all three.
	 */
	public static final int APP_MODULE_ID = 1; // app_module_id
	public static final int OBJECT_TYPE_ID = 2; // object_type_id
	public static final int DESC_SQL = 3; // desc_sql
	public static final int UPGRADE_DESC_SQL = 4; // upgrade_desc_sql
	public static final int UPGRADE_DESC_SQL_OLD = 5; // upgrade_desc_sql_old

	/* constants for the index of the child/parent connection */
	public static final int APP_MODULE_OBJ = 0;
	/**
	 * Slot in parentObjs where the loaded parent is cached: getAppModule uses slot 0 and
	 * getObjectType uses slot 1.
	 */
	public static final int OBJECT_TYPE_OBJ = 1;

	/* The name to index maps, used to allow dynamic access to this table by column name */
	protected static Map colNameToIndex = new HashMap();
	protected static Map childNameToIndex;
	protected static Map parentNameToIndex;
    /**
     * These return the shared static maps themselves, so a change made through any instance is
     * seen by all of them.
     */
    public Map getColNameToIndex() { return colNameToIndex; }
    public Map getChildNameToIndex() { return childNameToIndex; }
    public Map getParentNameToIndex() { return parentNameToIndex; }

	static {
		colNameToIndex.put("object_type_def_id",new Integer(OBJECT_TYPE_DEF_ID));
		colNameToIndex.put("app_module_id",new Integer(APP_MODULE_ID));
		colNameToIndex.put("object_type_id",new Integer(OBJECT_TYPE_ID));
		colNameToIndex.put("desc_sql",new Integer(DESC_SQL));
		colNameToIndex.put("upgrade_desc_sql",new Integer(UPGRADE_DESC_SQL));
		colNameToIndex.put("upgrade_desc_sql_old",new Integer(UPGRADE_DESC_SQL_OLD));
	}
	
	public static final String[] PRIMARY_KEY = {"object_type_def_id"};
    public String[] getPK() { return PRIMARY_KEY; }
	
	/**
	 * No alternate keys exist, so getAK and getByAK throw ArrayIndexOutOfBoundsException for every
	 * index.
	 */
	public static final String[][] aks = {
 	};
    public String[] getAK(int index) { return aks[index]; }
    public String[][] getAKs() { return aks; }

	/**
	 * The order is fixed: getByAppModuleId uses entry 0 and getByObjectTypeId uses entry 1.
	 */
	public static final String[][] nonUniqueKeys = {
 			{"app_module_id"}, 
 			{"object_type_id"}, 
 	};
    public String[] getNonUniqueKey(int index) { return nonUniqueKeys[index]; }
    public String[][] getNonUniqueKeys() { return nonUniqueKeys; }
    
	public static final String SORT_COLUMN = null;
    public String getSortColumn() { return SORT_COLUMN; }

    public boolean useWeakRefs() { return true; }
    
    static {
		parentNameToIndex = new HashMap();
		// Each entry is {parent slot, foreign key row index, parent table}; for example,
		// object_type_id gives {1, 2, "object_type"}.
		parentNameToIndex.put("app_module_id", 
			new Object[] {
			new Integer(APP_MODULE_OBJ), // parent obj index
			new Integer(APP_MODULE_ID), // fk index
			"app_module", // parent table
			} );
		parentNameToIndex.put("object_type_id", 
			new Object[] {
			new Integer(OBJECT_TYPE_OBJ), // parent obj index
			new Integer(OBJECT_TYPE_ID), // fk index
			"object_type", // parent table
			} );
		childNameToIndex = new HashMap();
    } // static



	public ObjectTypeDefFactoryBase(MetaFactory metaFactory) {
		super(metaFactory);
	}


	// -----------------------------------------------
	// - factory methods here
	// -----------------------------------------------

	public ObjectTypeDef getById(String object_type_def_id) {
		// The value array lines up with PRIMARY_KEY, one value per key column, and the result is
		// cast to a single object.
		return (ObjectTypeDef) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME
				, PRIMARY_KEY
				, new Object[] { object_type_def_id });
	}

	public ObjectTypeDef getByAK(int index, Object[] values) {
		return (ObjectTypeDef) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[index], values);
	}

	public ObjectTypeDef[] getAll() {
		// Unlike the non-unique finders below, a null result is returned as is rather than
		// replaced by an empty array.
		return (ObjectTypeDef[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
	}

	public BaseMetaObject allocateEmpty() {
		return new ObjectTypeDef();
	}
	
	/**
	 * The array's runtime type matters, because the ObjectTypeDef[] casts in this class would fail
	 * on a plain BaseMetaObject[].
	 */
	public BaseMetaObject[] allocateEmptyArray(int numRet) {
		return new ObjectTypeDef[numRet];
	}
	
	public void init() {
		
	}

	
	public ObjectTypeDef[] getByAppModuleId(java.lang.String app_module_id) throws MetaLoadRuntimeException {
    	ObjectTypeDef[] ans = (ObjectTypeDef[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[] {app_module_id});
	// A null result becomes an empty array, so callers can loop over it without a null check.
	if (null == ans)
	{ return new ObjectTypeDef[0]; }
	
	return ans;
	}
	
	
	public ObjectTypeDef[] getByObjectTypeId(java.lang.String object_type_id) throws MetaLoadRuntimeException {
    	ObjectTypeDef[] ans = (ObjectTypeDef[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[1], new Object[] {object_type_id});
	if (null == ans)
	{ return new ObjectTypeDef[0]; }
	
	return ans;
	}
	
	

    /**
     * Rewrites the row in place: GUID columns become strings and text columns pass through
     * DBConvert.getString, so the (String) casts in ObjectTypeDefBase succeed. Each statement
     * touches its own cell, so their order does not matter, but the row needs at least six cells.
     */
    @Override
    public void convert(Object[] aValue) {
        aValue[1] = DBConvert.getGUIDasString(aValue[1]);  // app_module_id (GUID)
        aValue[3] = DBConvert.getString(aValue[3]);  // desc_sql
        aValue[2] = DBConvert.getGUIDasString(aValue[2]);  // object_type_id (GUID)
        aValue[0] = DBConvert.getGUIDasString(aValue[0]);  // object_type_def_id (GUID)
        aValue[4] = DBConvert.getString(aValue[4]);  // upgrade_desc_sql
        aValue[5] = DBConvert.getString(aValue[5]);  // upgrade_desc_sql_old
		
	}

} // ObjectTypeDefFactoryBase
