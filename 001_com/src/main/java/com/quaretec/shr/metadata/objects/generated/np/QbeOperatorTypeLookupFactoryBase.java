/*
 * Describes the qbe_operator_type_lookup table to the lazy metadata layer and runs queries against
 * it. A static block built once at class load maps column names to row indexes, maps the
 * app_module_id key to its parent slot, and maps one child name to its child slot; the getters
 * hand these maps to BaseFactory. Each lookup passes the table name, the key columns and the
 * matching values to the storage manager's queryMeta. convert normalizes a raw row in place.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class QbeOperatorTypeLookupFactoryBase extends BaseFactory
{
	// Stubs for generated inline and index-based accessors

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

	// Static fixed data for this class
	protected static Map colNameToIndex = new HashMap();
	protected static Map childNameToIndex;
	protected static Map parentNameToIndex;

	public static final String TABLE_NAME = "qbe_operator_type_lookup";
	// Column index constants
	public static final int QBE_OPERATOR_TYPE = 0;
	public static final int APP_MODULE_ID = 1;

	// Parent object index constants
	public static final int APP_MODULE_OBJ = 0;

	// Children index constants
	public static final int QBE_OPERATOR_BY_QBE_OPERATOR_TYPE = 0;

	// Key column definitions
	public static final String[] PRIMARY_KEY = new String[] { "qbe_operator_type" };
	/**
	 * Empty, so getAK and getByAK throw ArrayIndexOutOfBoundsException for any index before a
	 * query is made.
	 */
	public static final String[][] aks = new String[][] { };
	/**
	 * Entry 0 is app_module_id, the column that getByAppModuleId queries on.
	 */
	public static final String[][] nonUniqueKeys = new String[][] { { "app_module_id" } };
	public static final String SORT_COLUMN = null;

	static
	{
		colNameToIndex.put("qbe_operator_type", new Integer(0));
		colNameToIndex.put("app_module_id", new Integer(1));

		parentNameToIndex = new HashMap();
		// The value holds the parent slot (APP_MODULE_OBJ, 0), the row index of the key column (1)
		// and the parent table name; the index matches APP_MODULE_ID.
		parentNameToIndex.put("app_module_id", new Object[]
		{
			new Integer(APP_MODULE_OBJ),
			new Integer(1),// Base parent row index
			"app_module"
		});
		childNameToIndex = new HashMap();
		childNameToIndex.put("qbe_operator_by_qbe_operator_type", new Integer(0));
	}

	public QbeOperatorTypeLookupFactoryBase(MetaFactory metaFactory)
	{
		super(metaFactory);
	}

	public boolean useWeakRefs()
	{
		return true;
	}

	public QbeOperatorTypeLookup getById(String id)
	{
		// Wraps id in a one-element array to match the one-column PRIMARY_KEY.
		return (QbeOperatorTypeLookup) this.getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[] { id });
	}

	public QbeOperatorTypeLookup getByAK(int akID, Object[] values)
	{
		return (QbeOperatorTypeLookup) this.getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], values);
	}

	@Override
	public BaseMetaObject allocateEmpty()
	{
		return new QbeOperatorTypeLookup();
	}

	@Override
	public BaseMetaObject[] allocateEmptyArray(int num)
	{
		return new QbeOperatorTypeLookup[num];
	}

	public QbeOperatorTypeLookup[] getAll()
	{
		return (QbeOperatorTypeLookup[]) this.getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
	}

	public void init()
	{
	}

	public QbeOperatorTypeLookup[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException
	{
		QbeOperatorTypeLookup[] ans = (QbeOperatorTypeLookup[]) this.getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[] { app_module_id });
		// A null query result becomes an empty array, so callers can iterate without a null check.
		if (ans == null) return new QbeOperatorTypeLookup[0];
		return ans;
	}

	public void convert(Object[] values)
	{
		// Use conversion routines to convert this data
		values[QbeOperatorTypeLookupFactoryBase.APP_MODULE_ID] = DBConvert.getGUIDasString(values[QbeOperatorTypeLookupFactoryBase.APP_MODULE_ID]);
		// Like app_module_id above, the primary key column passes through getGUIDasString, and
		// both results overwrite cells in the caller's array.
		values[QbeOperatorTypeLookupFactoryBase.QBE_OPERATOR_TYPE] = DBConvert.getGUIDasString(values[QbeOperatorTypeLookupFactoryBase.QBE_OPERATOR_TYPE]);
	}
}
