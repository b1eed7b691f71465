/*
 * Describes the dbl_function table for the lazy metadata loader and answers queries for its rows.
 * Static maps and index constants give the column layout, the two parent relations, the two child
 * relations, the primary key, one alternate key and two non-unique keys. Every lookup passes
 * TABLE_NAME and one of these key column lists, with matching values, to the storage manager's
 * queryMeta and casts the result. convert normalises a raw row array in place, and allocateEmpty
 * and allocateEmptyArray supply the empty DblFunction objects and arrays.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class DblFunctionFactoryBase extends BaseFactory {

	public static final String TABLE_NAME = "dbl_function";

    public DblFunctionFactoryBase(MetaFactory metaFactory) {
        super(metaFactory);
    }

    public boolean useWeakRefs() {
    	return true;
    }
    
    /**
     * Looks up by alternate key 0, whose only column is dbl_function_name, so a single object is
     * returned.
     */
    public DblFunction getByDblFunctionName( String dbl_function_name ) throws MetaLoadRuntimeException {
        return getByAK( 0, new Object [] { dbl_function_name } );
    }

    public DblFunction getById(String id) {
        return (DblFunction) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object [] { id });
    }

    /**
     * akID indexes aks; only 0 exists, so any other value throws ArrayIndexOutOfBoundsException.
     * values must line up with that key's columns.
     */
    public DblFunction getByAK( int akID, Object [] values ) {
        return (DblFunction) getMetaFactory().getStorageManager().queryMeta( TABLE_NAME, aks[ akID ], values );
    }

	public BaseMetaObject allocateEmpty() { return new DblFunction(); }

	public BaseMetaObject[] allocateEmptyArray(int num) {
		return new DblFunction[num];
	}
	
	public String getTableName() {
		return TABLE_NAME;
	}
	
	/**
	 * Null key columns and null values ask queryMeta for the whole table.
	 */
	public DblFunction [] getAll() {
		return (DblFunction[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
	}	

	public void init() {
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

	public String[] getAK(int i) {
		return aks[i];
	}
	
	public String[][] getAKs() {
		return aks;
	}

	public String[] getNonUniqueKey(int i) {
		return nonUniqueKeys[i];
	}
	
	public String[][] getNonUniqueKeys() {
		return nonUniqueKeys;
	}
	
	public String getSortColumn() {
		return SORT_COLUMN;
	}

	/**
	 * Maps a column name to its slot in the row array. These are the slots DblFunctionBase casts;
	 * for example, listorder at 6 is read as an Integer by getListorder.
	 */
	protected static Map colNameToIndex = new HashMap();

	static {
		colNameToIndex.put("dbl_function_id", new Integer(0));
		colNameToIndex.put("dbl_function_name", new Integer(1));
		colNameToIndex.put("dbl_function_java_class", new Integer(2));
		colNameToIndex.put("property_value_type_id", new Integer(3));
		colNameToIndex.put("is_infix_operator_flag", new Integer(4));
		colNameToIndex.put("app_module_id", new Integer(5));
		colNameToIndex.put("listorder", new Integer(6));
		colNameToIndex.put("sub_type", new Integer(7));		
	}

	protected static Map childNameToIndex;

	static {
		childNameToIndex = new HashMap();
		childNameToIndex.put("dbl_function_arg_by_dbl_function_id", new Integer(0));
		childNameToIndex.put("dbl_function_instance_by_dbl_function_id", new Integer(1));
	}

	/**
	 * Each entry is {parentObjs slot, row column holding the foreign key, parent table}. For
	 * example, property_value_type_id maps to slot 1 and column 3, the same pair
	 * getPropertyValueType uses.
	 */
	protected static Map parentNameToIndex;

	static {
		parentNameToIndex = new HashMap();
		parentNameToIndex.put("app_module_id", new Object [] {new Integer(0),  new Integer(5),  "app_module" } );
		parentNameToIndex.put("property_value_type_id", new Object [] {new Integer(1),  new Integer(3),  "property_value_type" } );
	}

	public static final int DBL_FUNCTION_ID = 0;
	public static final int DBL_FUNCTION_NAME = 1;
	public static final int DBL_FUNCTION_JAVA_CLASS = 2;
	public static final int PROPERTY_VALUE_TYPE_ID = 3;
	public static final int IS_INFIX_OPERATOR_FLAG = 4;
	public static final int APP_MODULE_ID = 5;
	public static final int LISTORDER = 6;
	public static final int SUB_TYPE = 7;	

	public static final int APP_MODULE_OBJ = 0;
	public static final int PROPERTY_VALUE_TYPE_OBJ = 1;

	public static final int DBL_FUNCTION_ARG_BY_DBL_FUNCTION_ID = 0;
	public static final int DBL_FUNCTION_INSTANCE_BY_DBL_FUNCTION_ID = 1;

	public static final String[] PRIMARY_KEY = new String[] { "dbl_function_id" };

	public static final String[][] aks = new String[][] {
		new String [] { "dbl_function_name" }
	};

	/**
	 * Index 0 serves getByAppModuleId and index 1 serves getByPropertyValueTypeId, so reordering
	 * these rows swaps the two lookups.
	 */
	public static final String[][] nonUniqueKeys = new String[][] {
		new String [] { "app_module_id" }, 
		new String [] { "property_value_type_id" }, 
	};

	public static final String SORT_COLUMN = null;

    /**
     * Returns the functions of one app module through non-unique key 0. A null query result
     * becomes an empty array, so callers never see null.
     */
    public DblFunction [] getByAppModuleId( String app_module_id ) throws MetaLoadRuntimeException 
    {
        DblFunction [] ans = (DblFunction[]) 
            getMetaFactory().getStorageManager().queryMeta( TABLE_NAME, nonUniqueKeys[ 0 ], new Object [] { app_module_id } );

        if (ans == null) return new DblFunction[0];
        return ans;
    }

    public DblFunction [] getByPropertyValueTypeId( String property_value_type_id ) throws MetaLoadRuntimeException 
    {
        DblFunction [] ans = (DblFunction[]) 
            getMetaFactory().getStorageManager().queryMeta( TABLE_NAME, nonUniqueKeys[ 1 ], new Object [] { property_value_type_id } );

        if (ans == null) return new DblFunction[0];
        return ans;
    }

  	/**
  	 * Rewrites each raw column in place into the type its getter casts to: the GUID columns (0, 3,
  	 * 5) become strings, name, class and sub type become strings, the flag becomes a Boolean and
  	 * listorder an Integer. The array needs at least eight slots.
  	 */
  	public void convert(Object[] values) {
		values[5] = DBConvert.getGUIDasString(values[5]);
		values[0] = DBConvert.getGUIDasString(values[0]);
		values[2] = DBConvert.getString(values[2]);
		values[1] = DBConvert.getString(values[1]);
		values[4] = DBConvert.getBoolean(values[4]);
		values[6] = DBConvert.getInteger(values[6]);
		values[3] = DBConvert.getGUIDasString(values[3]);
		values[7] = DBConvert.getString(values[7]);
		}	

}
