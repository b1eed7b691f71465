/*
 * Describes the "code_parameter" table, whose rows become CodeParameter objects with one parent
 * link to "parameter" and no child relations. Lookups send TABLE_NAME, key columns and values to
 * the storage manager's queryMeta and cast the result. convert types the four raw columns so that
 * CodeParameterBase's String casts succeed.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class CodeParameterFactoryBase extends BaseFactory {
    protected static Map colNameToIndex = new HashMap();
    static {
        colNameToIndex.put("code_parameter_id",new Integer(0));
        colNameToIndex.put("parameter_id",new Integer(1));
        colNameToIndex.put("code_parameter_java_class",new Integer(2));
        colNameToIndex.put("app_module_id",new Integer(3));
    }

	public Map getColNameToIndex() {
		return colNameToIndex;
	}

    protected static Map childNameToIndex;
	public Map getChildNameToIndex() {
	    return childNameToIndex;
	}
    static {
        // Left empty because code_parameter has no child relations.
        childNameToIndex = new HashMap();
    }

    protected static Map parentNameToIndex;
	public Map getParentNameToIndex() {
	    return parentNameToIndex;
	}
    static {
        parentNameToIndex = new HashMap();
        // The value {slot 0, column 1, "parameter"} matches CodeParameterBase.getParameter, which
        // caches the parent in parentObjs[0] and loads it by row[1].
        parentNameToIndex.put("parameter_id", new Object[] { new Integer(0), new Integer(1), "parameter" } );
    }

    public static final String[] PRIMARY_KEY =
        { "code_parameter_id" };
    public String[] getPK() {
        return PRIMARY_KEY;
    }

    /**
     * parameter_id is the only alternate key, so getByParameterId returns a single CodeParameter
     * rather than an array.
     */
    public static final String[][] aks = {
        {"parameter_id"}
    };

    public String[] getAK(int i) {
        return aks[i];
    }
    public String[][] getAKs() {
        return aks;
    }
    /**
     * Empty, so any call to getNonUniqueKey throws ArrayIndexOutOfBoundsException.
     */
    public static final String[][] nonUniqueKeys = {
    };

    public String[] getNonUniqueKey(int i) {
        return nonUniqueKeys[i];
    }
    public String[][] getNonUniqueKeys() {
        return nonUniqueKeys;
    }
    public static final String SORT_COLUMN =
        null;
    public String getSortColumn() {
        return SORT_COLUMN;
    }
    public CodeParameterFactoryBase(MetaFactory metaFactory) {
        super(metaFactory);
    }

    public boolean useWeakRefs() {
        return true;
    }

    public CodeParameter getById(String code_parameter_id)
         {
        return (CodeParameter) getMetaFactory().getStorageManager().queryMeta(
            TABLE_NAME, PRIMARY_KEY, new Object[]{code_parameter_id} );
    }

    public static final String TABLE_NAME =
        "code_parameter";
    public CodeParameter getByParameterId(String parameter_id)
          throws MetaLoadRuntimeException {
        return getByAK( 0, new Object[]{ parameter_id } );
    }

    public CodeParameter getByAK(int akID, Object[] cols) {
        return (CodeParameter) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], cols);
    }

    public String getTableName() {
        return TABLE_NAME;
    }

    public BaseMetaObject allocateEmpty() {
        return new CodeParameter();
    }

    public BaseMetaObject[] allocateEmptyArray(int size) {
        return new CodeParameter[size];
    }

    public CodeParameter[] getAll() {
        return (CodeParameter[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
    }

    public void init() {
    }

    public static final int CODE_PARAMETER_ID =
        0;
    public static final int PARAMETER_ID =
        1;
    public static final int CODE_PARAMETER_JAVA_CLASS =
        2;
    public static final int APP_MODULE_ID =
        3;
    public static final int PARAMETER_OBJ =
         0;
    public void convert(Object[] row) {
        // app_module_id goes through getString, so getAppModuleId can cast row[3] to String. The
        // two id columns go through getGUIDasString.
        row[3] = DBConvert.getString(row[3]); // app_module_id
        row[0] = DBConvert.getGUIDasString(row[0]); // code_parameter_id
        row[2] = DBConvert.getString(row[2]); // code_parameter_java_class
        row[1] = DBConvert.getGUIDasString(row[1]); // parameter_id
    }

}
