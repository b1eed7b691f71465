/*
 * Supplies the value_lookup table layout to the lazy metadata layer and runs its queries through
 * the storage manager's queryMeta. The table has one column, value, which is also the whole
 * primary key. It declares no parent or child relations.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;

import java.util.HashMap;
import java.util.Map;

public class ValueLookupFactoryBase extends BaseFactory
{
	public static final String TABLE_NAME = "value_lookup";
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
	protected static Map colNameToIndex = new HashMap();
	protected static Map childNameToIndex;
	protected static Map parentNameToIndex;
	public static final int	VALUE = 0;
	
	public static final String[] PRIMARY_KEY = 
		{
		"value",};
		/**
		 * Both key tables are empty, so getAK, getByAK and getNonUniqueKey have no valid index.
		 */
		public static final String[][] aks =
		{
	};
	public static final String[][] nonUniqueKeys =
		{
		 };

		public static final String SORT_COLUMN = null;
	static
	{
		colNameToIndex.put("value", new Integer(0));
		// The relation maps are created empty instead of being left null, so the map getters
		// return empty maps.
		parentNameToIndex = new HashMap();
		childNameToIndex = new HashMap();
	}
	public ValueLookupFactoryBase(MetaFactory metaFactory)
	{
		super(metaFactory);
	}
	public boolean useWeakRefs()
	{
		return true;
	}
	public ValueLookup getById(String value)
	{
		// The single id is wrapped in an array to line up with the one-column PRIMARY_KEY.
		return (ValueLookup) this.getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[] { value});
	}
	public ValueLookup getByAK(int akID, Object[] aK)
	{
		return (ValueLookup) this.getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], aK);
	}
	public BaseMetaObject allocateEmpty()
	{
		return new ValueLookup();
	}
	public BaseMetaObject[] allocateEmptyArray(int initialSize)
	{
		return new ValueLookup[initialSize];
	}
	public ValueLookup[] getAll()
	{
		return (ValueLookup[]) this.getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
	}
	public void init()
	{
	}
	public void convert(Object[] row)
	{
		// Column 0 is normalised with getGUIDasString; getID and getValue cast it to String.
		row[0] = DBConvert.getGUIDasString(row[0]);

	}
}
