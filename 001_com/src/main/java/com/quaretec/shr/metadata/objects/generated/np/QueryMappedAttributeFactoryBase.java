/*
 * Describes the query_mapped_attribute table and answers queries for its rows. A static block
 * fills the column, parent and child maps once, and getters expose them to BaseFactory. The parent
 * entries link bio_attribute_id and bio_sorting_id to the slots that QueryMappedAttributeBase
 * reads. Lookups by primary key, by the alternate key bio_attribute_id and by the non-unique
 * bio_sorting_id key all pass the table, key columns and values to the storage manager's
 * queryMeta. convert normalizes raw rows in place.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class QueryMappedAttributeFactoryBase extends BaseFactory
{
	// Stubs for generated inline and index-based accessors

	public QueryMappedAttribute getByBioAttributeId(String bio_attribute_id) throws MetaLoadRuntimeException
	{
		// Delegates to alternate key 0, whose only column is bio_attribute_id.
		return this.getByAK(0, new Object[] { bio_attribute_id });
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

	// Static fixed data for this class
	protected static Map colNameToIndex = new HashMap();
	protected static Map childNameToIndex;
	protected static Map parentNameToIndex;

	public static final String TABLE_NAME = "query_mapped_attribute";
	// Column index constants
	public static final int QUERY_MAPPED_ATTRIBUTE_ID = 0;
	public static final int BIO_ATTRIBUTE_ID = 1;
	public static final int QUERY_EXPRESSION_STR = 2;
	public static final int BIO_SORTING_ID = 3;
	public static final int APP_MODULE_ID = 4;

	// Parent object index constants
	public static final int BIO_ATTRIBUTE_OBJ = 0;
	public static final int BIO_SORTING_OBJ = 1;

	// Key column definitions
	public static final String[] PRIMARY_KEY = new String[] { "query_mapped_attribute_id" };
	/**
	 * Holds one alternate key at index 0, which getByBioAttributeId uses.
	 */
	public static final String[][] aks = new String[][] { { "bio_attribute_id" } };
	/**
	 * Non-unique key 0 is bio_sorting_id, the column that getByBioSortingId queries.
	 */
	public static final String[][] nonUniqueKeys = new String[][] { { "bio_sorting_id" } };
	public static final String SORT_COLUMN = null;

	static
	{
		colNameToIndex.put("query_mapped_attribute_id", new Integer(0));
		colNameToIndex.put("bio_attribute_id", new Integer(1));
		colNameToIndex.put("query_expression_str", new Integer(2));
		colNameToIndex.put("bio_sorting_id", new Integer(3));
		colNameToIndex.put("app_module_id", new Integer(4));

		parentNameToIndex = new HashMap();
		parentNameToIndex.put("bio_attribute_id", new Object[]
		{
			new Integer(BIO_ATTRIBUTE_OBJ),
			new Integer(1),// Base parent row index
			"bio_attribute"
		});
		// The entry holds parent slot 1, row index 3 of bio_sorting_id and parent table
		// bio_sorting. The slot and index must agree with BIO_SORTING_OBJ and BIO_SORTING_ID.
		parentNameToIndex.put("bio_sorting_id", new Object[]
		{
			new Integer(BIO_SORTING_OBJ),
			new Integer(3),// Base parent row index
			"bio_sorting"
		});
		// Left empty: no child names are mapped for this table.
		childNameToIndex = new HashMap();
	}

	public QueryMappedAttributeFactoryBase(MetaFactory metaFactory)
	{
		super(metaFactory);
	}

	public boolean useWeakRefs()
	{
		return true;
	}

	/**
	 * A one-element value array matches the single PRIMARY_KEY column, query_mapped_attribute_id.
	 */
	public QueryMappedAttribute getById(String id)
	{
		return (QueryMappedAttribute) this.getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[] { id });
	}

	public QueryMappedAttribute getByAK(int akID, Object[] values)
	{
		// akID selects a key column list from aks, so the only valid value here is 0. values must
		// have one entry per key column.
		return (QueryMappedAttribute) this.getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], values);
	}

	@Override
	public BaseMetaObject allocateEmpty()
	{
		return new QueryMappedAttribute();
	}

	@Override
	public BaseMetaObject[] allocateEmptyArray(int num)
	{
		return new QueryMappedAttribute[num];
	}

	public QueryMappedAttribute[] getAll()
	{
		// Passes null key columns and null values, unlike the keyed lookups.
		return (QueryMappedAttribute[]) this.getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
	}

	public void init()
	{
	}

	public QueryMappedAttribute[] getByBioSortingId(String bio_sorting_id) throws MetaLoadRuntimeException
	{
		QueryMappedAttribute[] ans = (QueryMappedAttribute[]) this.getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[] { bio_sorting_id });
		// A null result from queryMeta becomes an empty array.
		if (ans == null) return new QueryMappedAttribute[0];
		return ans;
	}

	public void convert(Object[] values)
	{
		// Use conversion routines to convert this data
		values[QueryMappedAttributeFactoryBase.APP_MODULE_ID] = DBConvert.getString(values[QueryMappedAttributeFactoryBase.APP_MODULE_ID]);
		// The three id columns go through getGUIDasString, while app_module_id and
		// query_expression_str go through getString; each result overwrites its cell in values.
		values[QueryMappedAttributeFactoryBase.BIO_ATTRIBUTE_ID] = DBConvert.getGUIDasString(values[QueryMappedAttributeFactoryBase.BIO_ATTRIBUTE_ID]);
		values[QueryMappedAttributeFactoryBase.BIO_SORTING_ID] = DBConvert.getGUIDasString(values[QueryMappedAttributeFactoryBase.BIO_SORTING_ID]);
		values[QueryMappedAttributeFactoryBase.QUERY_EXPRESSION_STR] = DBConvert.getString(values[QueryMappedAttributeFactoryBase.QUERY_EXPRESSION_STR]);
		values[QueryMappedAttributeFactoryBase.QUERY_MAPPED_ATTRIBUTE_ID] = DBConvert.getGUIDasString(values[QueryMappedAttributeFactoryBase.QUERY_MAPPED_ATTRIBUTE_ID]);
	}
}
