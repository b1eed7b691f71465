/*
 * Describes the external_operation_param table to the lazy meta-loading framework and looks up its
 * rows through the storage manager. Static maps and key arrays give column positions, parent and
 * child slot positions, the primary key, one alternate key and four non-unique keys. Each lookup
 * method passes one of these column lists plus matching values to queryMeta and casts the result.
 * convert turns a row's raw column values into the types the meta object's getters cast to.
 * allocateEmpty and allocateEmptyArray give the framework instances of the concrete row class.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

/**
 * This is a generated class and should not be modified.
 *
 */

public class ExternalOperationParamFactoryBase extends BaseFactory
{
	public ExternalOperationParamFactoryBase(MetaFactory metaFactory)
	{
		super(metaFactory);
	}

	public boolean useWeakRefs() { return true; }

    public static final String TABLE_NAME = "external_operation_param";

	/**
	 * Values must follow the column order of aks[0]: operation id, method param type, then
	 * argument position. In any other order, each value would be compared against the wrong
	 * column.
	 */
	public ExternalOperationParam getByExternalOperationIdAndMethodParamTypeAndArgumentPosition(String external_operation_id, String method_param_type, Integer argument_position) throws MetaLoadRuntimeException
	{
		return getByAK(0, new Object[] { external_operation_id, method_param_type, argument_position });
	}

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
    public String[] getPK()
    {
        return PRIMARY_KEY;
    }
    public String[] getAK(int i)
    {
        return aks[i];
    }
    public String[][] getAKs()
    {
        return aks;
    }
    public String[] getNonUniqueKey(int i)
    {
        return nonUniqueKeys[i];
    }
    public String[][] getNonUniqueKeys()
    {
        return nonUniqueKeys;
    }
	public String getSortColumn()
	{
		return SORT_COLUMN;
	}

    /**
     * Maps each column name to its index in a row array. These are the indices
     * ExternalOperationParamBase reads, for example argument_position at 5 for
     * getArgumentPosition.
     */
    protected static Map colNameToIndex = new HashMap();
    protected static Map childNameToIndex;
    protected static Map parentNameToIndex;

	static
	{
		colNameToIndex.put("external_operation_param_id", new Integer(0));
		colNameToIndex.put("app_module_id", new Integer(1));
		colNameToIndex.put("method_param_type", new Integer(2));
		colNameToIndex.put("external_operation_id", new Integer(3));
		colNameToIndex.put("param_translation_type", new Integer(4));
		colNameToIndex.put("argument_position", new Integer(5));

		// Each entry is { parent slot, row column, parent table }. For example,
		// external_operation_id maps to slot 2 and column 3, the same pair getExternalOperation
		// uses with parentObjs[2] and row[3].
		parentNameToIndex = new HashMap();
		parentNameToIndex.put("app_module_id", new Object[] { new Integer(0), new Integer(1), "app_module" });
		parentNameToIndex.put("method_param_type", new Object[] { new Integer(1), new Integer(2), "method_param_type_lookup" });
		parentNameToIndex.put("external_operation_id", new Object[] { new Integer(2), new Integer(3), "external_operation" });
		parentNameToIndex.put("param_translation_type", new Object[] { new Integer(3), new Integer(4), "param_trans_type_lookup" });

		// Child names map to childObjs slots: direct-mapped params at 0 and Java class mapped
		// params at 1, as the two child getters use them.
		childNameToIndex = new HashMap();
		childNameToIndex.put("ext_op_direct_mapped_param_by_external_operation_param_id", new Integer(0));
		childNameToIndex.put("java_class_mapped_param_by_external_operation_param_id", new Integer(1));
	}

	/**
	 * These column, parent-slot and child-slot constants repeat the indices in the maps above and
	 * must be kept in step with them.
	 */
	public static final int EXTERNAL_OPERATION_PARAM_ID = 0;
	public static final int APP_MODULE_ID = 1;
	public static final int METHOD_PARAM_TYPE = 2;
	public static final int EXTERNAL_OPERATION_ID = 3;
	public static final int PARAM_TRANSLATION_TYPE = 4;
	public static final int ARGUMENT_POSITION = 5;

	public static final int APP_MODULE_OBJ = 0;
	public static final int METHOD_PARAM_TYPE_OBJ = 1;
	public static final int EXTERNAL_OPERATION_OBJ = 2;
	public static final int PARAM_TRANSLATION_TYPE_OBJ = 3;

	public static final int EXT_OP_DIRECT_MAPPED_PARAM_BY_EXTERNAL_OPERATION_PARAM_ID = 0;
	public static final int JAVA_CLASS_MAPPED_PARAM_BY_EXTERNAL_OPERATION_PARAM_ID = 1;

	public static final String[] PRIMARY_KEY = 	{	"external_operation_param_id"};

	public static final String[][] aks = {
			{ "external_operation_id", "method_param_type", "argument_position"},
		};

	/**
	 * Each row is a single-column lookup key. The getBy methods below pick them by position, so
	 * reordering this array would send each method to a different column.
	 */
	public static final String[][] nonUniqueKeys = {
			{ "app_module_id"},
			{ "external_operation_id"},
			{ "method_param_type"},
			{ "param_translation_type"},
		};

	/**
	 * No sort column is declared for this table.
	 */
	public static final String SORT_COLUMN = null;

	public ExternalOperationParam getById(String id)
	{
		// The id is wrapped as the single value for the one-column primary key.
		return (ExternalOperationParam)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[] { id });
	}

	public ExternalOperationParam getByAK(int akID, Object[] values)
	{
		return (ExternalOperationParam)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], values);
	}

	public BaseMetaObject allocateEmpty()
	{
		return new ExternalOperationParam();
	}

	public BaseMetaObject[] allocateEmptyArray(int num)
	{
		return new ExternalOperationParam[num];
	}

	public ExternalOperationParam[] getAll()
	{
		// Passes no key columns or values. Unlike the keyed list lookups below, it returns a null
		// result as is.
		return (ExternalOperationParam[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
	}

	public void init()
	{

	}

	public ExternalOperationParam[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException
	{
		ExternalOperationParam[] ans = (ExternalOperationParam[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[] { app_module_id });
		// A null result becomes a new zero-length array, so callers can loop over the answer
		// without a null check.
		if (ans == null)
			return new ExternalOperationParam[0];
		else
			return ans;
	}

	public ExternalOperationParam[] getByExternalOperationId(String external_operation_id) throws MetaLoadRuntimeException
	{
		ExternalOperationParam[] ans = (ExternalOperationParam[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[1], new Object[] { external_operation_id });
		if (ans == null)
			return new ExternalOperationParam[0];
		else
			return ans;
	}

	public ExternalOperationParam[] getByMethodParamType(String method_param_type) throws MetaLoadRuntimeException
	{
		ExternalOperationParam[] ans = (ExternalOperationParam[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[2], new Object[] { method_param_type });
		if (ans == null)
			return new ExternalOperationParam[0];
		else
			return ans;
	}

	public ExternalOperationParam[] getByParamTranslationType(String param_translation_type) throws MetaLoadRuntimeException
	{
		ExternalOperationParam[] ans = (ExternalOperationParam[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[3], new Object[] { param_translation_type });
		if (ans == null)
			return new ExternalOperationParam[0];
		else
			return ans;
	}

	public void convert(Object[] values)
	{
		// Converts in place: the five GUID columns become strings and argument_position becomes an
		// Integer, matching the casts in ExternalOperationParamBase. Each statement touches one
		// index, so their order does not matter. The array must have at least six entries.
		values[1] = DBConvert.getGUIDasString(values[1]);
		values[5] = DBConvert.getInteger(values[5]);
		values[3] = DBConvert.getGUIDasString(values[3]);
		values[0] = DBConvert.getGUIDasString(values[0]);
		values[2] = DBConvert.getGUIDasString(values[2]);
		values[4] = DBConvert.getGUIDasString(values[4]);
	}

}
