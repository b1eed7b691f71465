/*
 * Describes the rel_mapped_bio table and runs its lookups for the lazy metadata layer. A static
 * block fills the column, parent and child maps once per class load, and the parent map ties
 * app_module_id, relationship_id and bio_attribute_id to the three parent slots that
 * RelMappedBioBase reads. Queries by primary key, by the bio_attribute_id alternate key and by the
 * non-unique app_module_id and relationship_id keys pass the table, key columns and values to the
 * storage manager's queryMeta. convert normalizes the ids and flags in a raw row.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class RelMappedBioFactoryBase extends BaseFactory
{
	// Stubs for generated inline and index-based accessors

	public RelMappedBio getByBioAttributeId(String bio_attribute_id) throws MetaLoadRuntimeException
	{
		// Uses alternate key 0, whose single column is bio_attribute_id, so exactly one value is
		// passed.
		return this.getByAK(0, new Object[] { bio_attribute_id });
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

	// Static fixed data for this class
	protected static Map colNameToIndex = new HashMap();
	protected static Map childNameToIndex;
	protected static Map parentNameToIndex;

	public static final String TABLE_NAME = "rel_mapped_bio";
	// Column index constants
	public static final int REL_MAPPED_BIO_ID = 0;
	public static final int BIO_ATTRIBUTE_ID = 1;
	public static final int RELATIONSHIP_ID = 2;
	public static final int LEFT_TO_RIGHT_FLAG = 3;
	public static final int CASCADE_DELETE_FLAG = 4;
	public static final int APP_MODULE_ID = 5;

	// Parent object index constants
	public static final int APP_MODULE_OBJ = 0;
	/**
	 * Parent slot order differs from column order: APP_MODULE_ID is column 5, but APP_MODULE_OBJ
	 * is slot 0.
	 */
	public static final int RELATIONSHIP_OBJ = 1;
	public static final int BIO_ATTRIBUTE_OBJ = 2;

	// Children index constants
	public static final int PATH_MAPPED_ATTRIBUTE_DEF_BY_REL_MAPPED_BIO_ID = 0;

	// Key column definitions
	public static final String[] PRIMARY_KEY = new String[] { "rel_mapped_bio_id" };
	public static final String[][] aks = new String[][] { { "bio_attribute_id" } };
	/**
	 * Index 0 is app_module_id for getByAppModuleId and index 1 is relationship_id for
	 * getByRelationshipId; reordering them would change what both methods query.
	 */
	public static final String[][] nonUniqueKeys = new String[][] { { "app_module_id" }, { "relationship_id" } };
	public static final String SORT_COLUMN = null;

	static
	{
		colNameToIndex.put("rel_mapped_bio_id", new Integer(0));
		colNameToIndex.put("bio_attribute_id", new Integer(1));
		colNameToIndex.put("relationship_id", new Integer(2));
		colNameToIndex.put("left_to_right_flag", new Integer(3));
		colNameToIndex.put("cascade_delete_flag", new Integer(4));
		colNameToIndex.put("app_module_id", new Integer(5));

		parentNameToIndex = new HashMap();
		parentNameToIndex.put("app_module_id", new Object[]
		{
			new Integer(APP_MODULE_OBJ),
			new Integer(5),// Base parent row index
			"app_module"
		});
		// Each entry holds the parent slot, the row index of the key column and the parent table;
		// for relationship_id that is slot 1, column 2 and table relationship.
		parentNameToIndex.put("relationship_id", new Object[]
		{
			new Integer(RELATIONSHIP_OBJ),
			new Integer(2),// Base parent row index
			"relationship"
		});
		parentNameToIndex.put("bio_attribute_id", new Object[]
		{
			new Integer(BIO_ATTRIBUTE_OBJ),
			new Integer(1),// Base parent row index
			"bio_attribute"
		});
		childNameToIndex = new HashMap();
		// The name maps to child slot 0, the slot that getPathMappedAttributeDefByRelMappedBioId
		// reads.
		childNameToIndex.put("path_mapped_attribute_def_by_rel_mapped_bio_id", new Integer(0));
	}

	public RelMappedBioFactoryBase(MetaFactory metaFactory)
	{
		super(metaFactory);
	}

	public boolean useWeakRefs()
	{
		return true;
	}

	public RelMappedBio getById(String id)
	{
		// Queries by the one-column PRIMARY_KEY, with id as its only value.
		return (RelMappedBio) this.getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[] { id });
	}

	public RelMappedBio getByAK(int akID, Object[] values)
	{
		// aks[akID] must exist, so akID can only be 0 here; values supplies one entry per key
		// column.
		return (RelMappedBio) this.getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], values);
	}

	@Override
	public BaseMetaObject allocateEmpty()
	{
		return new RelMappedBio();
	}

	@Override
	public BaseMetaObject[] allocateEmptyArray(int num)
	{
		return new RelMappedBio[num];
	}

	public RelMappedBio[] getAll()
	{
		return (RelMappedBio[]) this.getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
	}

	public void init()
	{
	}

	public RelMappedBio[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException
	{
		RelMappedBio[] ans = (RelMappedBio[]) this.getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[] { app_module_id });
		// Returns an empty array instead of null when queryMeta returns null.
		if (ans == null) return new RelMappedBio[0];
		return ans;
	}

	public RelMappedBio[] getByRelationshipId(String relationship_id) throws MetaLoadRuntimeException
	{
		// Same pattern as getByAppModuleId, but on non-unique key 1.
		RelMappedBio[] ans = (RelMappedBio[]) this.getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[1], new Object[] { relationship_id });
		if (ans == null) return new RelMappedBio[0];
		return ans;
	}

	public void convert(Object[] values)
	{
		// Use conversion routines to convert this data
		values[RelMappedBioFactoryBase.APP_MODULE_ID] = DBConvert.getGUIDasString(values[RelMappedBioFactoryBase.APP_MODULE_ID]);
		values[RelMappedBioFactoryBase.BIO_ATTRIBUTE_ID] = DBConvert.getGUIDasString(values[RelMappedBioFactoryBase.BIO_ATTRIBUTE_ID]);
		// The two flag columns pass through getBoolean and the four id columns through
		// getGUIDasString; each result overwrites its cell in values.
		values[RelMappedBioFactoryBase.CASCADE_DELETE_FLAG] = DBConvert.getBoolean(values[RelMappedBioFactoryBase.CASCADE_DELETE_FLAG]);
		values[RelMappedBioFactoryBase.LEFT_TO_RIGHT_FLAG] = DBConvert.getBoolean(values[RelMappedBioFactoryBase.LEFT_TO_RIGHT_FLAG]);
		values[RelMappedBioFactoryBase.RELATIONSHIP_ID] = DBConvert.getGUIDasString(values[RelMappedBioFactoryBase.RELATIONSHIP_ID]);
		values[RelMappedBioFactoryBase.REL_MAPPED_BIO_ID] = DBConvert.getGUIDasString(values[RelMappedBioFactoryBase.REL_MAPPED_BIO_ID]);
	}
}
