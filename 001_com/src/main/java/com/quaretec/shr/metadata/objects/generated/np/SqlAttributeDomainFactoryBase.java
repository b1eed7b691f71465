/*
 * Maps the sql_attribute_domain table for the lazy metadata layer and returns its rows as
 * SqlAttributeDomain objects through the storage manager's queryMeta. Each finder passes a column
 * list taken from PRIMARY_KEY, aks or nonUniqueKeys with values in the same order, then casts the
 * result to the entity type. The index constants fix each column's position in a row, and convert
 * and the static name maps rely on them. The parent map links the data source and attribute domain
 * columns to the object's two parent slots, while no child links are registered.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class SqlAttributeDomainFactoryBase extends BaseFactory
{
    public static final String TABLE_NAME = "sql_attribute_domain";


public SqlAttributeDomainFactoryBase(MetaFactory metaFactory)
{
	super(metaFactory);
}


public boolean useWeakRefs()
{
	return true;
}

public SqlAttributeDomain getById(String sql_attribute_domain_id)
{
	return (SqlAttributeDomain)getMetaFactory().getStorageManager().queryMeta(	TABLE_NAME,PRIMARY_KEY, new Object[] {sql_attribute_domain_id});
}

/**
 * aks holds one entry, attribute_domain_id, so uniqueKeyNum must be 0 and uvalues must follow that
 * column list.
 */
public SqlAttributeDomain getByAK(int uniqueKeyNum, Object[] uvalues)
{
	return (SqlAttributeDomain)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,aks[uniqueKeyNum], uvalues);
}

public BaseMetaObject allocateEmpty()
{
	return new SqlAttributeDomain();
}

public BaseMetaObject[] allocateEmptyArray(int size)
{
	return new SqlAttributeDomain[size];
}

public SqlAttributeDomain[] getAll()
{
	return ( SqlAttributeDomain[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,null, null);
}

/**
 * attribute_domain_id is an alternate key, so at most one row is expected per attribute domain;
 * example: id "A" becomes getByAK(0, {"A"}).
 */
public SqlAttributeDomain getByAttributeDomainId(java.lang.String attribute_domain_id)
		throws MetaLoadRuntimeException
{

		  return getByAK(0, new Object[] {attribute_domain_id});
}

public void init()
{	}

public SqlAttributeDomain[] getByDataSourceId(java.lang.String data_source_id)
		throws MetaLoadRuntimeException
{
	// A data source may back many domains, hence the array; a null query result becomes an empty
	// array.
	SqlAttributeDomain[] ans = ( SqlAttributeDomain[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,nonUniqueKeys[0], new Object[] {data_source_id});
	if (ans == null) return new SqlAttributeDomain[0];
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
 * Rewrites the raw row in place: the three id columns become GUID strings, masked_attributes
 * becomes an Integer, and sql_string and app_module_id become Strings, which is what the casts in
 * SqlAttributeDomainBase's getters assume.
 */
public void convert(Object[] vals)
{
      vals[ATTRIBUTE_DOMAIN_ID] = DBConvert.getGUIDasString(vals[ATTRIBUTE_DOMAIN_ID]);
      vals[DATA_SOURCE_ID] = DBConvert.getGUIDasString(vals[DATA_SOURCE_ID]);
      vals[MASKED_ATTRIBUTES] = DBConvert.getInteger(vals[MASKED_ATTRIBUTES]);
      vals[SQL_ATTRIBUTE_DOMAIN_ID] = DBConvert.getGUIDasString(vals[SQL_ATTRIBUTE_DOMAIN_ID]);
      vals[SQL_STRING] = DBConvert.getString(vals[SQL_STRING]);
      vals[APP_MODULE_ID] = DBConvert.getString(vals[APP_MODULE_ID]);
}

/* the index of each value in PARENT object array */
public static final int DATA_SOURCE_OBJ = 0;
public static final int ATTRIBUTE_DOMAIN_OBJ = 1;
/* the index of each value in DB row */
public static final int SQL_ATTRIBUTE_DOMAIN_ID = 0;
public static final int ATTRIBUTE_DOMAIN_ID = 1;
public static final int DATA_SOURCE_ID = 2;
public static final int SQL_STRING = 3;
public static final int MASKED_ATTRIBUTES = 4;
public static final int APP_MODULE_ID = 5;
public static final String[] PRIMARY_KEY =
    new String[] { "sql_attribute_domain_id" };

public static final String[][] aks = 
{
  new String[] {"attribute_domain_id"}
};
public static final String[][] nonUniqueKeys =
{
  new String[] {"data_source_id"}
};
/* the column to sort by, or null if no sort */
public static final String SORT_COLUMN = null;

protected static Map colNameToIndex = new HashMap();
protected static Map childNameToIndex;
protected static Map parentNameToIndex;
static
{
      colNameToIndex.put("sql_attribute_domain_id", new Integer(SQL_ATTRIBUTE_DOMAIN_ID));
      colNameToIndex.put("attribute_domain_id", new Integer(ATTRIBUTE_DOMAIN_ID));
      colNameToIndex.put("data_source_id", new Integer(DATA_SOURCE_ID));
      colNameToIndex.put("sql_string", new Integer(SQL_STRING));
      colNameToIndex.put("masked_attributes", new Integer(MASKED_ATTRIBUTES));
      colNameToIndex.put("app_module_id", new Integer(APP_MODULE_ID));

      parentNameToIndex = new HashMap();
      // Entry layout: parent slot index, then the row column holding the parent id, then the
      // parent table name.
      parentNameToIndex.put("data_source_id", new Object[] {new Integer(DATA_SOURCE_OBJ), new Integer(DATA_SOURCE_ID), "data_source"});
      parentNameToIndex.put("attribute_domain_id", new Object[] {new Integer(ATTRIBUTE_DOMAIN_OBJ), new Integer(ATTRIBUTE_DOMAIN_ID), "attribute_domain"});

      childNameToIndex = new HashMap();
}
}
