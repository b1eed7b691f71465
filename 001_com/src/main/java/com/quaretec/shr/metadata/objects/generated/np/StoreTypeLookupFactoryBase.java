/*
 * Maps the store_type_lookup table for the lazy metadata layer, returning rows as StoreTypeLookup
 * objects from the storage manager's queryMeta. Finders pass a column list from PRIMARY_KEY or
 * nonUniqueKeys with values in the same order; aks is empty, so this table has no alternate key.
 * convert and the static name maps use the row index constants, and the maps register one app
 * module parent and one translation child.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class StoreTypeLookupFactoryBase extends BaseFactory
{
    public static final String TABLE_NAME = "store_type_lookup";


public StoreTypeLookupFactoryBase(MetaFactory metaFactory)
{
	super(metaFactory);
}


public boolean useWeakRefs()
{
	return true;
}

/**
 * Looks up by store_type, the single primary key column.
 */
public StoreTypeLookup getById(String store_type)
{
	return (StoreTypeLookup)getMetaFactory().getStorageManager().queryMeta(	TABLE_NAME,PRIMARY_KEY, new Object[] {store_type});
}

/**
 * With aks empty there is no valid uniqueKeyNum, and any index fails with
 * ArrayIndexOutOfBoundsException.
 */
public StoreTypeLookup getByAK(int uniqueKeyNum, Object[] uvalues)
{
	return (StoreTypeLookup)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,aks[uniqueKeyNum], uvalues);
}

public BaseMetaObject allocateEmpty()
{
	return new StoreTypeLookup();
}

public BaseMetaObject[] allocateEmptyArray(int size)
{
	return new StoreTypeLookup[size];
}

public StoreTypeLookup[] getAll()
{
	return ( StoreTypeLookup[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,null, null);
}

public void init()
{	}

public StoreTypeLookup[] getByAppModuleId(java.lang.String app_module_id)
		throws MetaLoadRuntimeException
{
	// An app module can own many store types; a null query result becomes an empty array.
	StoreTypeLookup[] ans = ( StoreTypeLookup[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,nonUniqueKeys[0], new Object[] {app_module_id});
	if (ans == null) return new StoreTypeLookup[0];
	else return ans;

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

public String[] getAK(int key)
{
	return aks[key];
}

public String[][] getAKs()
{
	return aks;
}

public String[] getNonUniqueKey(int key)
{
	return nonUniqueKeys[key];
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
 * Both columns are normalised in place to GUID strings, matching the String casts in
 * StoreTypeLookupBase.
 */
public void convert(Object[] vals)
{
      vals[APP_MODULE_ID] = DBConvert.getGUIDasString(vals[APP_MODULE_ID]);
      vals[STORE_TYPE] = DBConvert.getGUIDasString(vals[STORE_TYPE]);
}

/* the index of each value in PARENT object array */
public static final int APP_MODULE_OBJ = 0;
/* the index of each value in CHILD object array */
public static final int TRANSLATION_ACTUAL_SHARED_BY_STORE_TYPE = 0;
/* the index of each value in DB row */
public static final int STORE_TYPE = 0;
public static final int APP_MODULE_ID = 1;
public static final String[] PRIMARY_KEY =
    new String[] { "store_type" };

public static final String[][] aks = 
{
};
public static final String[][] nonUniqueKeys =
{
  new String[] {"app_module_id"}
};
/* the column to sort by, or null if no sort */
public static final String SORT_COLUMN = null;

protected static Map colNameToIndex = new HashMap();
protected static Map childNameToIndex;
protected static Map parentNameToIndex;
static
{
      colNameToIndex.put("store_type", new Integer(STORE_TYPE));
      colNameToIndex.put("app_module_id", new Integer(APP_MODULE_ID));

      parentNameToIndex = new HashMap();
      // Entry layout: parent slot index, then the row column with the parent id, then the parent
      // table name.
      parentNameToIndex.put("app_module_id", new Object[] {new Integer(APP_MODULE_OBJ), new Integer(APP_MODULE_ID), "app_module"});

      childNameToIndex = new HashMap();
      // The value is the child slot index used by getTranslationActualSharedByStoreType.
      childNameToIndex.put("translation_actual_shared_by_store_type", new Integer(TRANSLATION_ACTUAL_SHARED_BY_STORE_TYPE));
}
}
