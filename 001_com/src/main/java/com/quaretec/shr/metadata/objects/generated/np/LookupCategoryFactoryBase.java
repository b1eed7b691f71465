/*
 * Describes the lookup_category table to the shared factory code and runs keyed queries on it.
 * Static maps tie column names to row-array positions, parent references to slot/column/table
 * triples, and child relationship names to slot indexes. Every finder passes TABLE_NAME, a
 * key-column array and values to the storage manager reached through getMetaFactory(), then casts
 * the answer to LookupCategory or LookupCategory[].
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class LookupCategoryFactoryBase extends BaseFactory
{
	// variables within this class
	public final static String TABLE_NAME = "lookup_category"; // db table name (though might be a stored proc name, etc.)

	// Unique Key ACCESSOR Methods to get one object directly
	public LookupCategory getByLookupCategoryName(String lookup_category_name) throws MetaLoadRuntimeException
	{
		// Index 0 picks aks[0], whose sole column is lookup_category_name, so the one-element
		// value array lines up with it.
		return this.getByAK(0, new Object[] {lookup_category_name});
	}

	// inherited methods that must be defined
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
		return this.childNameToIndex;
	}
	public Map getParentNameToIndex()
	{
		return this.parentNameToIndex;
	}


	public String[] getPK()
	{
		return PRIMARY_KEY;
	}
	public String[] getAK(int index)
	{
		return aks[index];
	}
	public String[][] getAKs()
	{
		return aks;
	}

	public String[] getNonUniqueKey(int index)
	{
		return nonUniqueKeys[index];
	}
	public String[][] getNonUniqueKeys()
	{
		return nonUniqueKeys;
	}

	public String getSortColumn()
	{
		return SORT_COLUMN;
	}




	/*
	 * assign an index to each column name (just to speed up array lookups, faster than string compare)
	 */
	protected static Map colNameToIndex = new HashMap();
	protected static Map childNameToIndex;
	protected static Map parentNameToIndex;


	// constants or variables
	public final static int LOOKUP_CATEGORY_ID = 0;
	/**
	 * Column positions in each row array; each must equal the number colNameToIndex gives the same
	 * name, e.g. lookup_category_name is 1 in both.
	 */
	public final static int LOOKUP_CATEGORY_NAME = 1;
	public final static int DATA_SOURCE_ID = 2;
	public final static int APP_MODULE_ID = 3;
	public final static int PARENT_LOOKUP_CATEGORY_ID = 4;
	/**
	 * Numbers the parent-object slots, not the columns: slot 0 holds the parent found through
	 * column 4.
	 */
	public final static int PARENT_LOOKUP_CATEGORY_OBJ = 0;

	public final static int LOOKUP_ATTRIBUTE_DOMAIN_BY_LOOKUP_CATEGORY_ID = 0;
	public final static int LOOKUP_CATEGORY_BY_PARENT_LOOKUP_CATEGORY_ID = 1;

	/**
	 * Runs at class load after colNameToIndex's initializer above, because static initializers run
	 * in textual order; moving that declaration below this block would make these put calls throw
	 * NullPointerException.
	 */
	static
	{
		colNameToIndex.put("lookup_category_id", new Integer(0));
		colNameToIndex.put("lookup_category_name", new Integer(1));
		colNameToIndex.put("data_source_id", new Integer(2));
		colNameToIndex.put("app_module_id", new Integer(3));
		colNameToIndex.put("parent_lookup_category_id", new Integer(4));


		parentNameToIndex = new HashMap();
		// Each value is {parent slot, foreign-key column, table name}: slot 0 and column 4 match
		// the constants above, and the table is lookup_category itself.
		parentNameToIndex.put("parent_lookup_category_id", new Object[] {new Integer(0), new Integer(4), "lookup_category"});

		childNameToIndex = new HashMap();
		childNameToIndex.put("lookup_attribute_domain_by_lookup_category_id", new Integer(0));
		childNameToIndex.put("lookup_category_by_parent_lookup_category_id", new Integer(1));
	}

	public final static String[] PRIMARY_KEY = new String[] {"lookup_category_id"};
	/**
	 * getByLookupCategoryName relies on the name key staying at index 0.
	 */
	public final static String[][] aks = new String[][] {
		// ak id = 0
		new String[] {"lookup_category_name"},
	};
	/**
	 * getByParentLookupCategoryId reads entry 0, so reordering this array changes what it matches.
	 */
	public final static String[][] nonUniqueKeys = new String[][] {
		// nonUnique id = 0
		new String[] {"parent_lookup_category_id"},
	};
	public final static String SORT_COLUMN = null;


	/**
	* CONSTRUCTOR Class [LookupCategoryFactoryBase]
	*/
	public LookupCategoryFactoryBase(MetaFactory myParent)
	{
		super(myParent);
	}

	public boolean useWeakRefs()
	{
		return true;
	}

	// table based PK methods
	public LookupCategory getById(String pk)
	{
		return (LookupCategory) this.getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[] {pk});
	}

	// key ACCESSOR Methods
	public LookupCategory getByAK(int keyId, Object[] pks)
	{
		// Values in pks must follow the column order of aks[keyId]; keyId here can only be 0, as
		// any other index throws ArrayIndexOutOfBoundsException.
		return (LookupCategory) this.getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[keyId], pks);
	}


	public BaseMetaObject allocateEmpty()
	{
		return new LookupCategory();
	}

	public BaseMetaObject[] allocateEmptyArray(int sz)
	{
		return new LookupCategory[sz];
	}

	public LookupCategory[] getAll()
	{
		return (LookupCategory[]) this.getMetaFactory().getStorageManager().queryMeta(
			TABLE_NAME, // table name
			null, // key names
			null // key values, order is important
		);
	}

	// hook for subclasses
	public void init()
	{
	}


	// ----------------------------------------------------------------------------------------
	// SPECIALIZED FIND METHODS FOR THIS FACTORY OBJECT
	// ----------------------------------------------------------------------------------------
	public LookupCategory[] getByParentLookupCategoryId(String key) throws MetaLoadRuntimeException
	{
		LookupCategory[] ans = (LookupCategory[]) this.getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0],new Object[] {key});
		// A null answer becomes a zero-length array, so callers can loop over the result without
		// checking for null.
		if (ans == null) {
			return new LookupCategory[0];
		}
		return ans;
	}


	public void convert(Object[] row)
	{
		// Each line rewrites one slot in place, so their order is free; lookup_category_id and
		// parent_lookup_category_id go through getGUIDasString, the other three through getString.
		row[APP_MODULE_ID] = DBConvert.getString(row[APP_MODULE_ID]);
		row[DATA_SOURCE_ID] = DBConvert.getString(row[DATA_SOURCE_ID]);
		row[LOOKUP_CATEGORY_ID] = DBConvert.getGUIDasString(row[LOOKUP_CATEGORY_ID]);
		row[LOOKUP_CATEGORY_NAME] = DBConvert.getString(row[LOOKUP_CATEGORY_NAME]);
		row[PARENT_LOOKUP_CATEGORY_ID] = DBConvert.getGUIDasString(row[PARENT_LOOKUP_CATEGORY_ID]);
	}

}// end class LookupCategoryFactoryBase
