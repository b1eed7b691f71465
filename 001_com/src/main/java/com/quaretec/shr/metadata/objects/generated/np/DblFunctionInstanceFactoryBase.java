/*
 * Holds the table description of dbl_function_instance for the lazy metadata loader and runs its
 * queries. All four columns are GUID ids: the instance itself, its expression, its function and
 * its app module. Lookups hand TABLE_NAME, a key column list (primary, alternate or non-unique)
 * and values to the storage manager's queryMeta and cast the result. The lookups that return lists
 * map a null result to an empty array.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class DblFunctionInstanceFactoryBase extends BaseFactory {

    public static final String TABLE_NAME = "dbl_function_instance";

    public DblFunctionInstanceFactoryBase(MetaFactory metaFactory) {
        super(metaFactory);
    }

	public boolean useWeakRefs() {
		return true;
	}

    /**
     * dbl_expression_id is alternate key 0 and is treated as unique, so a single object is
     * returned.
     */
    public DblFunctionInstance getByDblExpressionId( String dbl_expression_id ) throws MetaLoadRuntimeException {
        return getByAK( 0, new Object [] { dbl_expression_id } );
    }

    public DblFunctionInstance getById(String id) {
        return (DblFunctionInstance)
            getMetaFactory().getStorageManager().queryMeta( TABLE_NAME, PRIMARY_KEY, new Object [] { id } );
    }

    public DblFunctionInstance getByAK( int akID, Object [] values ) {
        return (DblFunctionInstance)
            getMetaFactory().getStorageManager().queryMeta( TABLE_NAME, aks[ akID ], values );
    }

	public BaseMetaObject allocateEmpty() { return new DblFunctionInstance(); }

	public BaseMetaObject[] allocateEmptyArray(int num) {
		return new DblFunctionInstance[num];
	}
	
	public String getTableName() {
		return TABLE_NAME;
	}

	public DblFunctionInstance [] getAll() {
		return (DblFunctionInstance[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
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
	 * Column slots for the row array. DblFunctionInstanceBase reads the same numbers; for example,
	 * dbl_function_id at 2 is used by getDblFunction.
	 */
	protected static Map colNameToIndex = new HashMap();

	static {
		colNameToIndex.put("dbl_function_instance_id", new Integer(0));
		colNameToIndex.put("dbl_expression_id", new Integer(1));
		colNameToIndex.put("dbl_function_id", new Integer(2));
		colNameToIndex.put("app_module_id", new Integer(3));		
	}

	protected static Map childNameToIndex;

	static {
		childNameToIndex = new HashMap();
		childNameToIndex.put("dbl_function_arg_inst_by_dbl_function_instance_id", new Integer(0));
	}

	/**
	 * Entry layout is {parentObjs slot, foreign key column, parent table}. Expression and function
	 * use the same number for slot and column (1/1, 2/2), while the app module uses slot 0 and
	 * column 3.
	 */
	protected static Map parentNameToIndex;

	static {
		parentNameToIndex = new HashMap();
		parentNameToIndex.put("app_module_id", new Object [] {new Integer(0),  new Integer(3),  "app_module" } );
		parentNameToIndex.put("dbl_expression_id", new Object [] {new Integer(1),  new Integer(1),  "dbl_expression" } );
		parentNameToIndex.put("dbl_function_id", new Object [] {new Integer(2),  new Integer(2),  "dbl_function" } );
	}

	public static final int DBL_FUNCTION_INSTANCE_ID = 0;
	public static final int DBL_EXPRESSION_ID = 1;
	public static final int DBL_FUNCTION_ID = 2;
	public static final int APP_MODULE_ID = 3;	

	public static final int APP_MODULE_OBJ = 0;
	public static final int DBL_EXPRESSION_OBJ = 1;
	public static final int DBL_FUNCTION_OBJ = 2;

	public static final int DBL_FUNCTION_ARG_INST_BY_DBL_FUNCTION_INSTANCE_ID = 0;

	public static final String[] PRIMARY_KEY = new String[] { "dbl_function_instance_id" };

	/**
	 * Only one alternate key exists, so getByAK accepts only akID 0.
	 */
	public static final String[][] aks = new String[][] {
		new String [] { "dbl_expression_id" }
	};

	/**
	 * Index 0 serves getByAppModuleId and index 1 serves getByDblFunctionId; reordering these rows
	 * breaks both lookups.
	 */
	public static final String[][] nonUniqueKeys = new String[][] {
		new String [] { "app_module_id" }, 
		new String [] { "dbl_function_id" }, 
	};

	public static final String SORT_COLUMN = null;

    public DblFunctionInstance [] getByAppModuleId( String app_module_id ) throws MetaLoadRuntimeException 
    {
        DblFunctionInstance [] ans = (DblFunctionInstance[]) 
            getMetaFactory().getStorageManager().queryMeta( TABLE_NAME, nonUniqueKeys[ 0 ], new Object [] { app_module_id } );

        if (ans == null) return new DblFunctionInstance[0];
        return ans;
    }

    /**
     * Used by DblFunctionBase to list the instances of a function. When nothing matches, it
     * returns an empty array, never null.
     */
    public DblFunctionInstance [] getByDblFunctionId( String dbl_function_id ) throws MetaLoadRuntimeException 
    {
        DblFunctionInstance [] ans = (DblFunctionInstance[]) 
            getMetaFactory().getStorageManager().queryMeta( TABLE_NAME, nonUniqueKeys[ 1 ], new Object [] { dbl_function_id } );

        if (ans == null) return new DblFunctionInstance[0];
        return ans;
    }

    /**
     * Turns every raw column into its GUID string form in place; the row needs at least four
     * slots.
     */
    public void convert(Object[] values) {
        values[3] = DBConvert.getGUIDasString(values[3]);
        values[1] = DBConvert.getGUIDasString(values[1]);
        values[2] = DBConvert.getGUIDasString(values[2]);
        values[0] = DBConvert.getGUIDasString(values[0]);
    }

}
