/*
 * Describes the value_object_attribute table to the lazy metadata layer: column positions, four
 * parent relations, one child relation, a primary key, one alternate key and four non-unique keys.
 * Each query method picks one of these key definitions and hands the table name, its columns and
 * the caller's values to the storage manager's queryMeta. convert turns each raw row into the
 * types that ValueObjectAttributeBase casts to.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class ValueObjectAttributeFactoryBase extends BaseFactory
{
	public static final String TABLE_NAME = "value_object_attribute";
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
	/**
	 * Positions in the row array, used by convert and by the getters in ValueObjectAttributeBase;
	 * they must agree with colNameToIndex.
	 */
	public static final int	VALUE_OBJECT_ATTRIBUTE_ID = 0;
	public static final int	VO_ATTRIBUTE_NAME = 1;
	public static final int	VO_ATTRIB_TYPE = 2;
	public static final int	BIO_ATTRIBUTE_ID = 3;
	public static final int	VALUE_OBJECT_ID = 4;
	public static final int	LOCKED_FLAG = 5;
	public static final int	MASKED_ATTRIBUTE = 6;
	public static final int	APP_MODULE_ID = 7;
	/**
	 * Slots in parentObjs; for example, BIO_ATTRIBUTE_OBJ (2) is the slot that getBioAttribute
	 * caches in.
	 */
	public static final int	VALUE_OBJECT_OBJ = 0;
	public static final int	VO_ATTRIB_TYPE_OBJ = 1;
	public static final int	BIO_ATTRIBUTE_OBJ = 2;
	public static final int	APP_MODULE_OBJ = 3;
	public static final int	VO_ATTRIBUTE_DETAIL_BY_VALUE_OBJECT_ATTRIBUTE_ID = 0;
	
	public static final String[] PRIMARY_KEY = 
		{
		"value_object_attribute_id",};
		/**
		 * The one alternate key pairs vo_attribute_name with value_object_id;
		 * getByVoAttributeNameAndValueObjectId passes its values in this same order.
		 */
		public static final String[][] aks =
		{
		{"vo_attribute_name", "value_object_id", },
	};
	/**
	 * Order matters: getByAppModuleId, getByBioAttributeId, getByValueObjectId and
	 * getByVoAttribType use indexes 0 to 3, so inserting or reordering entries changes which
	 * column each of them queries.
	 */
	public static final String[][] nonUniqueKeys =
		{
		{"app_module_id", }, 
		{"bio_attribute_id", }, 
		{"value_object_id", }, 
		{"vo_attrib_type", }, };

		public static final String SORT_COLUMN = null;
	static
	{
		colNameToIndex.put("value_object_attribute_id", new Integer(0));
		colNameToIndex.put("vo_attribute_name", new Integer(1));
		colNameToIndex.put("vo_attrib_type", new Integer(2));
		colNameToIndex.put("bio_attribute_id", new Integer(3));
		colNameToIndex.put("value_object_id", new Integer(4));
		colNameToIndex.put("locked_flag", new Integer(5));
		colNameToIndex.put("masked_attribute", new Integer(6));
		colNameToIndex.put("app_module_id", new Integer(7));
		parentNameToIndex = new HashMap();
		// Entries are {parent slot, foreign-key column, parent table}; value_object_id maps to
		// slot 0, filled from column 4, the same pair that getValueObject uses.
		parentNameToIndex.put("value_object_id",new Object[] { new Integer(0), new Integer(4), "value_object"});
		parentNameToIndex.put("vo_attrib_type",new Object[] { new Integer(1), new Integer(2), "vo_attrib_type_lookup"});
		parentNameToIndex.put("bio_attribute_id",new Object[] { new Integer(2), new Integer(3), "bio_attribute"});
		parentNameToIndex.put("app_module_id",new Object[] { new Integer(3), new Integer(7), "app_module"});
		childNameToIndex = new HashMap();
		childNameToIndex.put("vo_attribute_detail_by_value_object_attribute_id", new Integer(0));
	}
	public ValueObjectAttributeFactoryBase(MetaFactory metaFactory)
	{
		super(metaFactory);
	}
	public boolean useWeakRefs()
	{
		return true;
	}
	public ValueObjectAttribute getById(String valueObjectAttrId)
	{
		// The id goes into a one-element array matching the single-column PRIMARY_KEY.
		return (ValueObjectAttribute) this.getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[] { valueObjectAttrId});
	}
	public ValueObjectAttribute getByAK(int akID, Object[] aK)
	{
		return (ValueObjectAttribute) this.getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], aK);
	}
	public BaseMetaObject allocateEmpty()
	{
		return new ValueObjectAttribute();
	}
	/**
	 * Creates an array of the concrete class, so a cast of the result to ValueObjectAttribute[]
	 * succeeds.
	 */
	public BaseMetaObject[] allocateEmptyArray(int initialSize)
	{
		return new ValueObjectAttribute[initialSize];
	}
	public ValueObjectAttribute[] getAll()
	{
		return (ValueObjectAttribute[]) this.getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
	}
	public void init()
	{
	}
	public ValueObjectAttribute[] getByAppModuleId(String appModuleId) throws MetaLoadRuntimeException
	{
		ValueObjectAttribute[] ans =(ValueObjectAttribute[]) this.getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[] { appModuleId });
		// A null query result becomes a zero-length array, as in the other non-unique lookups
		// below.
		if (ans == null)
			return new ValueObjectAttribute[0];
		return ans;
	}
	public ValueObjectAttribute[] getByBioAttributeId(String bioAttributeId) throws MetaLoadRuntimeException
	{
		ValueObjectAttribute[] ans =(ValueObjectAttribute[]) this.getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[1], new Object[] { bioAttributeId });
		if (ans == null)
			return new ValueObjectAttribute[0];
		return ans;
	}
	public ValueObjectAttribute getByVoAttributeNameAndValueObjectId(String voAttributeName,String valueObjectId)
		throws MetaLoadRuntimeException
		{
		// Alternate key 0 is the only one declared, and the two values follow its column order.
		return this.getByAK(0,new Object[] { voAttributeName,valueObjectId});
		}
	public ValueObjectAttribute[] getByValueObjectId(String valueObjectId) throws MetaLoadRuntimeException
	{
		ValueObjectAttribute[] ans =(ValueObjectAttribute[]) this.getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[2], new Object[] { valueObjectId });
		if (ans == null)
			return new ValueObjectAttribute[0];
		return ans;
	}
	public ValueObjectAttribute[] getByVoAttribType(String voAttribType) throws MetaLoadRuntimeException
	{
		ValueObjectAttribute[] ans =(ValueObjectAttribute[]) this.getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[3], new Object[] { voAttribType });
		if (ans == null)
			return new ValueObjectAttribute[0];
		return ans;
	}
	public void convert(Object[] row)
	{
		// Each statement touches only its own column, so their order does not matter. Columns 0,
		// 2, 3, 4 and 7 go through getGUIDasString, column 1 through getString, 5 through
		// getBoolean and 6 through getInteger, matching the casts in ValueObjectAttributeBase.
		row[7] = DBConvert.getGUIDasString(row[7]);
		row[3] = DBConvert.getGUIDasString(row[3]);
		row[5] = DBConvert.getBoolean(row[5]);
		row[6] = DBConvert.getInteger(row[6]);
		row[4] = DBConvert.getGUIDasString(row[4]);
		row[0] = DBConvert.getGUIDasString(row[0]);
		row[2] = DBConvert.getGUIDasString(row[2]);
		row[1] = DBConvert.getString(row[1]);

	}
}
