/*
 * Describes the v_rule_type_lookup table for the lazy metadata layer. Static maps tie column names
 * to row positions and relation names to cache slots. The query methods hand a table name, key
 * columns and values to the storage manager's queryMeta. convert normalises each raw row in place
 * so that the casts in VRuleTypeLookupBase hold.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class VRuleTypeLookupFactoryBase extends BaseFactory
{
	public static final String TABLE_NAME = "v_rule_type_lookup";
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
	 * Filled in the static block below; its indices match V_RULE_TYPE, MASKED_ATTRIBUTE and
	 * APP_MODULE_ID.
	 */
	protected static Map colNameToIndex = new HashMap();
	protected static Map childNameToIndex;
	protected static Map parentNameToIndex;
	public static final int	V_RULE_TYPE = 0;
	public static final int	MASKED_ATTRIBUTE = 1;
	public static final int	APP_MODULE_ID = 2;
	public static final int	APP_MODULE_OBJ = 0;
	public static final int	V_RULE_BY_V_RULE_TYPE = 0;
	
	public static final String[] PRIMARY_KEY = 
		{
		"v_rule_type",};
		/**
		 * No alternate keys are declared, so every index passed to getAK or getByAK is out of
		 * range.
		 */
		public static final String[][] aks =
		{
	};
	public static final String[][] nonUniqueKeys =
		{
		{"app_module_id"}, };

		public static final String SORT_COLUMN = null;
	static
	{
		colNameToIndex.put("v_rule_type", new Integer(0));
		colNameToIndex.put("masked_attribute", new Integer(1));
		colNameToIndex.put("app_module_id", new Integer(2));
		parentNameToIndex = new HashMap();
		// Each entry is {parent cache slot, foreign-key column, parent table}: here slot 0
		// (APP_MODULE_OBJ) is filled from column 2 (APP_MODULE_ID), which is what getAppModule
		// does.
		parentNameToIndex.put("app_module_id",new Object[] { new Integer(0), new Integer(2), "app_module"});
		childNameToIndex = new HashMap();
		childNameToIndex.put("v_rule_by_v_rule_type", new Integer(0));
	}
	public VRuleTypeLookupFactoryBase(MetaFactory metaFactory)
	{
		super(metaFactory);
	}
	public boolean useWeakRefs()
	{
		return true;
	}
	public VRuleTypeLookup getById(String vRuleType)
	{
		return (VRuleTypeLookup) this.getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[] { vRuleType});
	}
	public VRuleTypeLookup getByAK(int akID, Object[] aK)
	{
		return (VRuleTypeLookup) this.getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], aK);
	}
	public BaseMetaObject allocateEmpty()
	{
		return new VRuleTypeLookup();
	}
	public BaseMetaObject[] allocateEmptyArray(int initialSize)
	{
		return new VRuleTypeLookup[initialSize];
	}
	public VRuleTypeLookup[] getAll()
	{
		return (VRuleTypeLookup[]) this.getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
	}
	public void init()
	{
	}
	public VRuleTypeLookup[] getByAppModuleId(String appModuleId) throws MetaLoadRuntimeException
	{
		// nonUniqueKeys[0] is the app_module_id column; a null result becomes an empty array.
		VRuleTypeLookup[] ans =(VRuleTypeLookup[]) this.getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[] { appModuleId });
		if (ans == null)
			return new VRuleTypeLookup[0];
		return ans;
	}
	public void convert(Object[] row)
	{
		// The getters cast columns 0 and 2 to String and column 1 to Integer, so the values
		// written here must have those types.
		row[2] = DBConvert.getGUIDasString(row[2]);
		row[1] = DBConvert.getInteger(row[1]);
		row[0] = DBConvert.getGUIDasString(row[0]);

	}
}
