/*
 * Describes the type_in_data_source_lookup table, whose primary key is type_in_data_source, and
 * loads its rows as TypeInDataSourceLookup objects. The static maps register two column positions,
 * one app_module parent and one child collection of sort order lookups, and every instance shares
 * them. Queries run through the parent MetaFactory's storage manager. convert normalizes both
 * columns of a raw row in place.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class TypeInDataSourceLookupFactoryBase extends BaseFactory {
	
	public static final String TABLE_NAME = "type_in_data_source_lookup";
	
	public String getTableName() {
		return TABLE_NAME;
	}
	
	public Map getColNameToIndex() {
		return colNameToIndex;
	}
	
	public Map getChildNameToIndex() {
		return childNameToIndex;
	}
	
	public Map getParentNameToIndex() {
		return parentNameToIndex;
	}
	
	public String[] getPK() {
		return PRIMARY_KEY;
	}
	
	public String[] getAK(int akID) {
		return aks[akID];
	}
	
	public String[][] getAKs() {
		return aks;
	}
	
	public String[] getNonUniqueKey(int nukID) {
		return nonUniqueKeys[nukID];
	}
	
	public String[][] getNonUniqueKeys() {
		return nonUniqueKeys;
	}
	
	public String getSortColumn() {
		return SORT_COLUMN;
	}
	
	public TypeInDataSourceLookupFactoryBase(MetaFactory parent) {
		super(parent);
	}
	
	/**
	 * Static maps shared by all instances; they are filled once in the static block.
	 */
	protected static Map	colNameToIndex	= new HashMap();
	protected static Map	childNameToIndex;
	protected static Map	parentNameToIndex;
	public static final int	TYPE_IN_DATA_SOURCE	= 0;
	public static final int	APP_MODULE_ID	= 1;
	/**
	 * Index into the object's parent cache rather than the row.
	 */
	public static final int	APP_MODULE_OBJ	= 0;
	/**
	 * Index into the object's child cache, which TypeInDataSourceLookupBase uses for its sort
	 * order lookups.
	 */
	public static final int	SORT_ORDER_LOOKUP_BY_TYPE_IN_DATA_SOURCE	= 0;
	public static final String[]	PRIMARY_KEY = {"type_in_data_source"};
	/**
	 * No alternate keys, so every akID is out of range here.
	 */
	public static final String[][]	aks = {};
	public static final String[][]	nonUniqueKeys = {{"app_module_id"}};
	public static final String 	SORT_COLUMN = null;
	
	static {
		colNameToIndex.put("type_in_data_source", new Integer(TYPE_IN_DATA_SOURCE));
		colNameToIndex.put("app_module_id", new Integer(APP_MODULE_ID));
		parentNameToIndex = new HashMap();
		// Entry layout is parent cache slot, foreign key row position, then name: {0, 1,
		// "app_module"}.
		parentNameToIndex.put("app_module_id", new Object[]{new Integer(APP_MODULE_OBJ), new Integer(APP_MODULE_ID), "app_module"});
		childNameToIndex = new HashMap();
		// This is the only table shown here that registers a child collection under a name.
		childNameToIndex.put("sort_order_lookup_by_type_in_data_source", new Integer(SORT_ORDER_LOOKUP_BY_TYPE_IN_DATA_SOURCE));
	}
	
	public TypeInDataSourceLookup getById(String TYPE_IN_DATA_SOURCE) {
		// The single key value fills a one-element array that matches PRIMARY_KEY.
		return (TypeInDataSourceLookup) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY,  new Object[] {TYPE_IN_DATA_SOURCE});
	}
	
	public TypeInDataSourceLookup getByAK(int akID, Object[] values) {
		return (TypeInDataSourceLookup) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID],  values);
	}
	
	
	public boolean useWeakRefs() {
        return true;
  }
  
	public BaseMetaObject allocateEmpty() {
		return new TypeInDataSourceLookup();
	}
	
	public BaseMetaObject[] allocateEmptyArray(int size) {
		return new TypeInDataSourceLookup[size];
	}
	
	public TypeInDataSourceLookup[] getAll() {
		return (TypeInDataSourceLookup[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);	
	}
	
	/**
	 * override if needed
	 */
	public void init() {
	}
	
	public TypeInDataSourceLookup[] getByAppModuleId(String APP_MODULE_ID) throws MetaLoadRuntimeException {
		TypeInDataSourceLookup[] list = (TypeInDataSourceLookup[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[]{APP_MODULE_ID});
		// A null result is turned into an empty array for callers.
		if (list == null) { return new TypeInDataSourceLookup[0]; } 
		return list;
	}

	/**
	 * Both columns, positions 1 and 0, are converted from GUID values into strings; the array
	 * needs at least 2 entries.
	 */
	public void convert(Object[] values) {
		
		
		
		
		values[APP_MODULE_ID] = DBConvert.getGUIDasString(values[APP_MODULE_ID]); 
		
		
		
		
		
		
		
		
		
		
		values[TYPE_IN_DATA_SOURCE] = DBConvert.getGUIDasString(values[TYPE_IN_DATA_SOURCE]); 
		
		
		
		
		
		
		
		
		
	}
	
}//EOF
