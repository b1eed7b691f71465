/*
 * Describes the voa_data_type_lookup table to the lazy metadata layer. Static maps turn column,
 * parent and child names into array slots, and key arrays name the columns used for lookups. Each
 * typed getter hands TABLE_NAME, one key array and matching values to the storage manager reached
 * through the owning MetaFactory, then casts the answer to VoaDataTypeLookup. convert normalises a
 * raw row in place, using the same slot numbers the maps declare.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

/**
 * Factory object used for db table: voa_data_type_lookup
 */
public class VoaDataTypeLookupFactoryBase extends BaseFactory
{
	public static final String TABLE_NAME = "voa_data_type_lookup";

	public String getTableName()
	{
		return(TABLE_NAME);
	}

	public Map getColNameToIndex()
	{
		return(colNameToIndex);
	}

	public Map getChildNameToIndex()
	{
		return(childNameToIndex);
	}

	public Map getParentNameToIndex()
	{
		return(parentNameToIndex);
	}

	public String[] getPK()
	{
		return(PRIMARY_KEY);
	}

	public String[] getAK(int i)
	{
		return(aks[i]);
	}

	public String[][] getAKs()
	{
		return(aks);
	}

	public String[] getNonUniqueKey(int i)
	{
		return(nonUniqueKeys[i]);
	}

	public String[][] getNonUniqueKeys()
	{
		return(nonUniqueKeys);
	}

	public String getSortColumn()
	{
		return(SORT_COLUMN);
	}

	/* table column mappings */
	protected static Map colNameToIndex = new HashMap();
	/* one-to-many relationship mappings */
	protected static Map childNameToIndex;
	/* many-to-one relationship mappings */
	protected static Map parentNameToIndex;
	/**
	 * Each parent entry holds the parent slot (matching APP_MODULE_OBJ), the column slot that
	 * holds the foreign key (matching APP_MODULE_ID) and the parent table name. The child values
	 * match the child constants below, so the maps and the constants must change together.
	 */
	static
	{
		colNameToIndex.put("voa_data_type", new Integer(0));
		colNameToIndex.put("app_module_id", new Integer(1));
		parentNameToIndex = new HashMap();
		parentNameToIndex.put("app_module_id", new Object[]{new Integer(0), new Integer(1), "app_module"});
		childNameToIndex = new HashMap();
		childNameToIndex.put("interface_attribute_by_voa_data_type", new Integer(0));
		childNameToIndex.put("vo_attribute_detail_by_voa_data_type", new Integer(1));
	}

	public static final int VOA_DATA_TYPE = 0;
	public static final int APP_MODULE_ID = 1;
	public static final int APP_MODULE_OBJ = 0;
	public static final int INTERFACE_ATTRIBUTE_BY_VOA_DATA_TYPE = 0;
	public static final int VO_ATTRIBUTE_DETAIL_BY_VOA_DATA_TYPE = 1;
	/* primary key */
	public static final String PRIMARY_KEY[] = new String[] {"voa_data_type"};
	/* alternate keys */
	public static final String aks[][] = new String[][] {};
	/* non unique keys */
	public static final String nonUniqueKeys[][] = new String[][] {{"app_module_id"}};
	/* sort column(aka - displayField) */
	public static final String SORT_COLUMN = null;

	/**
	 *
	 * @param mf the model factory that this object belongs to
	 */
	public VoaDataTypeLookupFactoryBase(MetaFactory mf)
	{
		super(mf);
	}
	
	public boolean useWeakRefs()
	{
		return true;
	}
	
	public VoaDataTypeLookup getById(String voa_data_type)
	{
		// The single value array lines up with the one column in PRIMARY_KEY. Unlike the
		// non-unique getters, this method does not replace an empty result.
		return (VoaDataTypeLookup) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[]{voa_data_type});
	}

	public VoaDataTypeLookup getByAK(int akID, Object[] cols)
	{
		return (VoaDataTypeLookup) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], cols);
	}

	public BaseMetaObject allocateEmpty()
	{
		return new VoaDataTypeLookup();
	}

	public BaseMetaObject[] allocateEmptyArray(int size)
	{
		return new VoaDataTypeLookup[size];
	}
	
	public VoaDataTypeLookup[] getAll()
	{
		return (VoaDataTypeLookup[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
	}
	
	public void init()
	{
		//Add any special/custom logic here.
	};

	/* nonunique key getter methods */
	public VoaDataTypeLookup[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException
	{
		// nonUniqueKeys[0] is app_module_id, so reordering that array would make this getter query
		// a different column.
		VoaDataTypeLookup[] ans = (VoaDataTypeLookup[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[]{app_module_id});
		// A null answer becomes a zero-length array, so callers can loop over the result without a
		// null check.
		if (ans == null)
		{
			return new VoaDataTypeLookup[0];
		}
		return ans;
	}

	public void convert(Object[] row)
	{
		// Both slots are converted with DBConvert.getGUIDasString and written back into the same
		// array, so the caller's row is rewritten rather than copied.
		row[APP_MODULE_ID] = DBConvert.getGUIDasString(row[APP_MODULE_ID]);
		row[VOA_DATA_TYPE] = DBConvert.getGUIDasString(row[VOA_DATA_TYPE]);
	}
}
