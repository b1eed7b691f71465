/*
 * Describes the feature_module table to the lazy loading framework: five columns, three parent
 * links, no children, no alternate keys and three single-column non-unique keys. Lookups hand a
 * column list and values to the storage manager's queryMeta and cast the answer to FeatureModule
 * or FeatureModule[]. convert normalises raw column values to the types FeatureModuleBase casts
 * to.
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

public class FeatureModuleFactoryBase extends BaseFactory
{
	public FeatureModuleFactoryBase(MetaFactory metaFactory)
	{
		super(metaFactory);
	}

	public boolean useWeakRefs() { return true; }

    public static final String TABLE_NAME = "feature_module";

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

	static
	{
		colNameToIndex.put("feature_module_id", new Integer(0));
		colNameToIndex.put("contained_module_name", new Integer(1));
		colNameToIndex.put("version_name", new Integer(2));
		colNameToIndex.put("app_module_id", new Integer(3));
		colNameToIndex.put("is_required_flag", new Integer(4));

		parentNameToIndex = new HashMap();
		// Entries are { parent slot, row column, parent table }. contained_module_name points at
		// the app_module table like app_module_id, but through slot 1 and column 1 instead of slot
		// 0 and column 3.
		parentNameToIndex.put("app_module_id", new Object[] { new Integer(0), new Integer(3), "app_module" });
		parentNameToIndex.put("contained_module_name", new Object[] { new Integer(1), new Integer(1), "app_module" });
		parentNameToIndex.put("version_name", new Object[] { new Integer(2), new Integer(2), "version" });

		// This map is left empty because the table has no child lists.
		childNameToIndex = new HashMap();
	}

	public static final int FEATURE_MODULE_ID = 0;
	public static final int CONTAINED_MODULE_NAME = 1;
	public static final int VERSION_NAME = 2;
	public static final int APP_MODULE_ID = 3;
	public static final int IS_REQUIRED_FLAG = 4;

	/**
	 * These parent-slot constants line up with the first element of each parentNameToIndex entry.
	 */
	public static final int APP_MODULE_OBJ = 0;
	public static final int CONTAINED_MODULE_NAME_OBJ = 1;
	public static final int VERSION_NAME_OBJ = 2;

	public static final String[] PRIMARY_KEY = 	{	"feature_module_id"};

	/**
	 * With no alternate keys, getAK and getByAK throw ArrayIndexOutOfBoundsException for every
	 * index, including 0.
	 */
	public static final String[][] aks = { };

	/**
	 * Positions matter here: getByAppModuleId uses 0, getByContainedModuleName 1 and
	 * getByVersionName 2.
	 */
	public static final String[][] nonUniqueKeys = {
			{ "app_module_id"},
			{ "contained_module_name"},
			{ "version_name"},
		};

	public static final String SORT_COLUMN = null;

	public FeatureModule getById(String id)
	{
		return (FeatureModule)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[] { id });
	}

	public FeatureModule getByAK(int akID, Object[] values)
	{
		return (FeatureModule)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], values);
	}

	public BaseMetaObject allocateEmpty()
	{
		return new FeatureModule();
	}

	public BaseMetaObject[] allocateEmptyArray(int num)
	{
		return new FeatureModule[num];
	}

	public FeatureModule[] getAll()
	{
		// Passes no key. A null result is returned unchanged, unlike the keyed list lookups below.
		return (FeatureModule[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
	}

	public void init()
	{

	}

	public FeatureModule[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException
	{
		FeatureModule[] ans = (FeatureModule[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[] { app_module_id });
		// An empty answer comes back as a new zero-length array rather than null.
		if (ans == null)
			return new FeatureModule[0];
		else
			return ans;
	}

	public FeatureModule[] getByContainedModuleName(String contained_module_name) throws MetaLoadRuntimeException
	{
		FeatureModule[] ans = (FeatureModule[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[1], new Object[] { contained_module_name });
		if (ans == null)
			return new FeatureModule[0];
		else
			return ans;
	}

	public FeatureModule[] getByVersionName(String version_name) throws MetaLoadRuntimeException
	{
		FeatureModule[] ans = (FeatureModule[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[2], new Object[] { version_name });
		if (ans == null)
			return new FeatureModule[0];
		else
			return ans;
	}

	public void convert(Object[] values)
	{
		// Converts in place: the four GUID columns become strings and is_required_flag becomes a
		// Boolean for getIsRequiredFlag. The array needs at least five entries.
		values[3] = DBConvert.getGUIDasString(values[3]);
		values[1] = DBConvert.getGUIDasString(values[1]);
		values[0] = DBConvert.getGUIDasString(values[0]);
		values[4] = DBConvert.getBoolean(values[4]);
		values[2] = DBConvert.getGUIDasString(values[2]);
	}

}
