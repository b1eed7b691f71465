/*
 * Describes the m2m_rel_mapped_bio table to the shared factory code and answers keyed lookups for
 * its rows. The static maps fix each column's row position and, for the four foreign keys, the
 * parent slot and table that M2mRelMappedBioBase reads through its constants; the child map is
 * left empty. Finders pass TABLE_NAME, key columns from PRIMARY_KEY, aks or nonUniqueKeys, and the
 * values to the storage manager, then cast the answer. convert rewrites a raw row's values in
 * place.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class M2mRelMappedBioFactoryBase extends BaseFactory
{
	// variables within this class
	public final static String TABLE_NAME = "m2m_rel_mapped_bio"; // db table name (though might be a stored proc name, etc.)

	// Unique Key ACCESSOR Methods to get one object directly
	public M2mRelMappedBio getByBioAttributeId(String bio_attribute_id) throws MetaLoadRuntimeException
	{
		// bio_attribute_id is the only alternate key, aks[0], so this lookup returns a single
		// object, unlike the app module, relationship and role finders below.
		return this.getByAK(0, new Object[] {bio_attribute_id});
	}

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
	public final static int M2M_REL_MAPPED_BIO_ID = 0;
	public final static int M2M_RELATIONSHIP_ROLE_ID = 1;
	public final static int M2M_RELATIONSHIP_ID = 2;
	public final static int BIO_ATTRIBUTE_ID = 3;
	public final static int APP_MODULE_ID = 4;
	public final static int MASKED_ATTRIBUTES = 5;
	/**
	 * Parent slots are numbered apart from columns, each one less than its column: role column 1
	 * uses slot 0, relationship 2 uses 1, bio attribute 3 uses 2, app module 4 uses 3.
	 */
	public final static int M2M_RELATIONSHIP_ROLE_OBJ = 0;
	public final static int M2M_RELATIONSHIP_OBJ = 1;
	public final static int BIO_ATTRIBUTE_OBJ = 2;
	public final static int APP_MODULE_OBJ = 3;

	/**
	 * colNameToIndex is created at its declaration above this block; static initializers run in
	 * textual order, so it exists before these put calls.
	 */
	static
	{
		colNameToIndex.put("m2m_rel_mapped_bio_id", new Integer(0));
		colNameToIndex.put("m2m_relationship_role_id", new Integer(1));
		colNameToIndex.put("m2m_relationship_id", new Integer(2));
		colNameToIndex.put("bio_attribute_id", new Integer(3));
		colNameToIndex.put("app_module_id", new Integer(4));
		colNameToIndex.put("masked_attributes", new Integer(5));


		parentNameToIndex = new HashMap();
		// Each value is {parent slot, column index, table name}, e.g. role maps to slot 0 and
		// column 1, matching M2M_RELATIONSHIP_ROLE_OBJ and M2M_RELATIONSHIP_ROLE_ID.
		parentNameToIndex.put("m2m_relationship_role_id", new Object[] {new Integer(0), new Integer(1), "m2m_relationship_role"});
		parentNameToIndex.put("m2m_relationship_id", new Object[] {new Integer(1), new Integer(2), "m2m_relationship"});
		parentNameToIndex.put("bio_attribute_id", new Object[] {new Integer(2), new Integer(3), "bio_attribute"});
		parentNameToIndex.put("app_module_id", new Object[] {new Integer(3), new Integer(4), "app_module"});

		// Left empty, so no child relationship names map to slots.
		childNameToIndex = new HashMap();
	}

	public final static String[] PRIMARY_KEY = new String[] {"m2m_rel_mapped_bio_id"};
	/**
	 * getByBioAttributeId depends on this key staying at index 0.
	 */
	public final static String[][] aks = new String[][] {
		// ak id = 0
		new String[] {"bio_attribute_id"},
	};
	/**
	 * The three finders below address entries by position: 0 for app_module_id, 1 for
	 * m2m_relationship_id, 2 for m2m_relationship_role_id; reordering them silently changes what
	 * each finder matches.
	 */
	public final static String[][] nonUniqueKeys = new String[][] {
		// nonUnique id = 0
		new String[] {"app_module_id"},
		// nonUnique id = 1
		new String[] {"m2m_relationship_id"},
		// nonUnique id = 2
		new String[] {"m2m_relationship_role_id"},
	};
	public final static String SORT_COLUMN = null;


	/**
	* CONSTRUCTOR Class [M2mRelMappedBioFactoryBase]
	*/
	public M2mRelMappedBioFactoryBase(MetaFactory myParent)
	{
		super(myParent);
	}

	public boolean useWeakRefs()
	{
		return true;
	}

	// table based PK methods
	public M2mRelMappedBio getById(String pk)
	{
		// The one value pairs with m2m_rel_mapped_bio_id, the sole primary-key column.
		return (M2mRelMappedBio) this.getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[] {pk});
	}

	// key ACCESSOR Methods
	public M2mRelMappedBio getByAK(int keyId, Object[] pks)
	{
		// Values in pks follow the column order of aks[keyId]; only keyId 0 is valid here, and
		// larger values throw ArrayIndexOutOfBoundsException.
		return (M2mRelMappedBio) this.getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[keyId], pks);
	}


	public BaseMetaObject allocateEmpty()
	{
		return new M2mRelMappedBio();
	}

	public BaseMetaObject[] allocateEmptyArray(int sz)
	{
		return new M2mRelMappedBio[sz];
	}

	public M2mRelMappedBio[] getAll()
	{
		// Passes null for both key names and key values; the result is cast to M2mRelMappedBio[]
		// as returned.
		return (M2mRelMappedBio[]) this.getMetaFactory().getStorageManager().queryMeta(
			TABLE_NAME, // table name
			null, // key names
			null // key values, order is important
		);
	}

	// hook for subclasses
	public void init()
	{
	}


	// ----------------------------------------------------------------------------------------
	// SPECIALIZED FIND METHODS FOR THIS FACTORY OBJECT
	// ----------------------------------------------------------------------------------------
	public M2mRelMappedBio[] getByAppModuleId(String key) throws MetaLoadRuntimeException
	{
		M2mRelMappedBio[] ans = (M2mRelMappedBio[]) this.getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0],new Object[] {key});
		// A null answer is replaced with a zero-length array, so callers can iterate without a
		// null check; the two finders below do the same.
		if (ans == null) {
			return new M2mRelMappedBio[0];
		}
		return ans;
	}
	public M2mRelMappedBio[] getByM2mRelationshipId(String key) throws MetaLoadRuntimeException
	{
		M2mRelMappedBio[] ans = (M2mRelMappedBio[]) this.getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[1],new Object[] {key});
		if (ans == null) {
			return new M2mRelMappedBio[0];
		}
		return ans;
	}
	public M2mRelMappedBio[] getByM2mRelationshipRoleId(String key) throws MetaLoadRuntimeException
	{
		M2mRelMappedBio[] ans = (M2mRelMappedBio[]) this.getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[2],new Object[] {key});
		if (ans == null) {
			return new M2mRelMappedBio[0];
		}
		return ans;
	}


	public void convert(Object[] row)
	{
		// Each line rewrites one slot in place, so the order is free; the five ID columns go
		// through getGUIDasString and masked_attributes through getInteger, whose result
		// getMaskedAttributes casts to Integer.
		row[APP_MODULE_ID] = DBConvert.getGUIDasString(row[APP_MODULE_ID]);
		row[BIO_ATTRIBUTE_ID] = DBConvert.getGUIDasString(row[BIO_ATTRIBUTE_ID]);
		row[M2M_RELATIONSHIP_ID] = DBConvert.getGUIDasString(row[M2M_RELATIONSHIP_ID]);
		row[M2M_RELATIONSHIP_ROLE_ID] = DBConvert.getGUIDasString(row[M2M_RELATIONSHIP_ROLE_ID]);
		row[M2M_REL_MAPPED_BIO_ID] = DBConvert.getGUIDasString(row[M2M_REL_MAPPED_BIO_ID]);
		row[MASKED_ATTRIBUTES] = DBConvert.getInteger(row[MASKED_ATTRIBUTES]);
	}

}// end class M2mRelMappedBioFactoryBase
