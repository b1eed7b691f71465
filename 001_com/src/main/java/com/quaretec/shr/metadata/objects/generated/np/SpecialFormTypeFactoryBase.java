/*
 * Describes the special_form_type table to the lazy metadata layer and fetches its rows as
 * SpecialFormType objects through the MetaFactory's storage manager. Lookups by primary key, by
 * the name alternate key and by the app_module_id non-unique key each pass a column list from the
 * static key arrays to queryMeta, with matching values in the same order. The static index
 * constants fix each column's position in a row. convert uses those positions to normalise raw
 * values, and the name maps, exposed through the getters, register one parent link and three child
 * links.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class SpecialFormTypeFactoryBase extends BaseFactory
{
    public static final String TABLE_NAME = "special_form_type";


public SpecialFormTypeFactoryBase(MetaFactory metaFactory)
{
	super(metaFactory);
}


public boolean useWeakRefs()
{
	return true;
}

/**
 * Looks up one row by the single primary key column; the id is wrapped in a one-element array so
 * it lines up with PRIMARY_KEY.
 */
public SpecialFormType getById(String special_form_type_id)
{
	return (SpecialFormType)getMetaFactory().getStorageManager().queryMeta(	TABLE_NAME,PRIMARY_KEY, new Object[] {special_form_type_id});
}

/**
 * uniqueKeyNum picks a column list from aks, so 0 is the only valid value here; uvalues must hold
 * one value per column in that list.
 */
public SpecialFormType getByAK(int uniqueKeyNum, Object[] uvalues)
{
	return (SpecialFormType)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,aks[uniqueKeyNum], uvalues);
}

public BaseMetaObject allocateEmpty()
{
	return new SpecialFormType();
}

public BaseMetaObject[] allocateEmptyArray(int size)
{
	return new SpecialFormType[size];
}

public SpecialFormType[] getAll()
{
	return ( SpecialFormType[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,null, null);
}

/**
 * Example: the name "X" becomes getByAK(0, {"X"}), which queries on the special_form_type_name
 * column.
 */
public SpecialFormType getBySpecialFormTypeName(java.lang.String special_form_type_name)
		throws MetaLoadRuntimeException
{

		  return getByAK(0, new Object[] {special_form_type_name});
}

public void init()
{	}

public SpecialFormType[] getByAppModuleId(java.lang.String app_module_id)
		throws MetaLoadRuntimeException
{
	// Several rows can share an app module, so the result is an array; a null result becomes an
	// empty array so callers can loop without a null check.
	SpecialFormType[] ans = ( SpecialFormType[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,nonUniqueKeys[0], new Object[] {app_module_id});
	if (ans == null) return new SpecialFormType[0];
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
 * Normalises a raw row in place: the two id columns become GUID strings and the name becomes a
 * String; each write touches only its own slot.
 */
public void convert(Object[] vals)
{
      vals[APP_MODULE_ID] = DBConvert.getGUIDasString(vals[APP_MODULE_ID]);
      vals[SPECIAL_FORM_TYPE_ID] = DBConvert.getGUIDasString(vals[SPECIAL_FORM_TYPE_ID]);
      vals[SPECIAL_FORM_TYPE_NAME] = DBConvert.getString(vals[SPECIAL_FORM_TYPE_NAME]);
}

/* the index of each value in PARENT object array */
public static final int APP_MODULE_OBJ = 0;
/* the index of each value in CHILD object array */
public static final int FORM_SLOT_DEF_BY_SPECIAL_FORM_TYPE_ID = 0;
public static final int NAVIGATION_DEF_BY_SPECIAL_FORM_TYPE_ID = 1;
public static final int UI_HANDLER_BY_SPECIAL_FORM_TYPE_ID = 2;
/* the index of each value in DB row */
public static final int SPECIAL_FORM_TYPE_ID = 0;
public static final int SPECIAL_FORM_TYPE_NAME = 1;
public static final int APP_MODULE_ID = 2;
public static final String[] PRIMARY_KEY =
    new String[] { "special_form_type_id" };

public static final String[][] aks = 
{
  new String[] {"special_form_type_name"}
};
public static final String[][] nonUniqueKeys =
{
  new String[] {"app_module_id"}
};
/* the column to sort by, or null if no sort */
public static final String SORT_COLUMN = null;

/**
 * Shared by every instance and filled once in the static block below; the getters return these
 * maps themselves, not copies, so callers must not change them.
 */
protected static Map colNameToIndex = new HashMap();
protected static Map childNameToIndex;
protected static Map parentNameToIndex;
static
{
      colNameToIndex.put("special_form_type_id", new Integer(SPECIAL_FORM_TYPE_ID));
      colNameToIndex.put("special_form_type_name", new Integer(SPECIAL_FORM_TYPE_NAME));
      colNameToIndex.put("app_module_id", new Integer(APP_MODULE_ID));

      parentNameToIndex = new HashMap();
      // The entry holds the parent slot index, the row column holding the parent's id, and the
      // parent table name.
      parentNameToIndex.put("app_module_id", new Object[] {new Integer(APP_MODULE_OBJ), new Integer(APP_MODULE_ID), "app_module"});

      childNameToIndex = new HashMap();
      childNameToIndex.put("form_slot_def_by_special_form_type_id", new Integer(FORM_SLOT_DEF_BY_SPECIAL_FORM_TYPE_ID));
      childNameToIndex.put("navigation_def_by_special_form_type_id", new Integer(NAVIGATION_DEF_BY_SPECIAL_FORM_TYPE_ID));
      childNameToIndex.put("ui_handler_by_special_form_type_id", new Integer(UI_HANDLER_BY_SPECIAL_FORM_TYPE_ID));
}
}
