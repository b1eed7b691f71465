package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;

import java.util.HashMap;
import java.util.Map;

/**
 * Factory for lookup_data_type_lookup rows, keyed by lookup_data_type alone.
 */
public class LookupDataTypeLookupFactoryBase extends BaseFactory
{
	// variables within this class
	public final static String TABLE_NAME = "lookup_data_type_lookup"; // db table name (though might be a stored proc name, etc.)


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
	public final static int LOOKUP_DATA_TYPE = 0;
	public final static int APP_MODULE_ID = 1;

	public final static int LOOKUP_ATTRIBUTE_DOMAIN_BY_LOOKUP_DATA_TYPE = 0;
	public final static int LOOKUP_ATTRIBUTE_DOMAIN_BY_PARENT_DATA_TYPE = 1;

	/**
	 * Must follow the colNameToIndex initializer, or put would run on a null map; map values equal
	 * LOOKUP_DATA_TYPE and APP_MODULE_ID.
	 */
	static
	{
		colNameToIndex.put("lookup_data_type", new Integer(0));
		colNameToIndex.put("app_module_id", new Integer(1));


		// Left empty because this table has no parent foreign keys.
		parentNameToIndex = new HashMap();

		childNameToIndex = new HashMap();
		childNameToIndex.put("lookup_attribute_domain_by_lookup_data_type", new Integer(0));
		childNameToIndex.put("lookup_attribute_domain_by_parent_data_type", new Integer(1));
	}

	public final static String[] PRIMARY_KEY = new String[] {"lookup_data_type"};
	/**
	 * No alternate or non-unique keys exist, so getAK, getNonUniqueKey and getByAK throw
	 * ArrayIndexOutOfBoundsException for any index.
	 */
	public final static String[][] aks = new String[][] {
	};
	public final static String[][] nonUniqueKeys = new String[][] {
	};
	public final static String SORT_COLUMN = null;


	/**
	* CONSTRUCTOR Class [LookupDataTypeLookupFactoryBase]
	*/
	public LookupDataTypeLookupFactoryBase(MetaFactory myParent)
	{
		super(myParent);
	}

	public boolean useWeakRefs()
	{
		return true;
	}

	// table based PK methods
	public LookupDataTypeLookup getById(String pk)
	{
		return (LookupDataTypeLookup) this.getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[] {pk});
	}

	// key ACCESSOR Methods
	public LookupDataTypeLookup getByAK(int keyId, Object[] pks)
	{
		return (LookupDataTypeLookup) this.getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[keyId], pks);
	}


	public BaseMetaObject allocateEmpty()
	{
		return new LookupDataTypeLookup();
	}

	public BaseMetaObject[] allocateEmptyArray(int sz)
	{
		return new LookupDataTypeLookup[sz];
	}

	public LookupDataTypeLookup[] getAll()
	{
		// Null key names and values select every row of the table.
		return (LookupDataTypeLookup[]) this.getMetaFactory().getStorageManager().queryMeta(
			TABLE_NAME, // table name
			null, // key names
			null // key values, order is important
		);
	}

	// hook for subclasses
	public void init()
	{
	}



	public void convert(Object[] row)
	{
		// The primary key column is converted as a plain string, app_module_id as a GUID string.
		row[APP_MODULE_ID] = DBConvert.getGUIDasString(row[APP_MODULE_ID]);
		row[LOOKUP_DATA_TYPE] = DBConvert.getString(row[LOOKUP_DATA_TYPE]);
	}

}// end class LookupDataTypeLookupFactoryBase
