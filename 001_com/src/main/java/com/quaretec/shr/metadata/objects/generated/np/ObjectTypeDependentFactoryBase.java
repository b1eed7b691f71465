/*
 * Describes the object_type_dependent table, whose rows link an object type to a child object
 * type, and loads its rows. Both foreign keys point at object_type, so the parent map has two
 * entries with the same parent table but different slots. These match row[1]/parentObjs[0] for
 * getObjectType and row[2]/parentObjs[1] for getChildObjectType in ObjectTypeDependentBase.
 * Finders pass key columns and values to the storage manager's queryMeta, and convert normalizes
 * each raw row in place.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

/**
 * Factory for rows of the object_type_dependent table, which relates an object type to a child object type.
 */
@SuppressWarnings("unchecked")
public class ObjectTypeDependentFactoryBase extends BaseFactory
{
    public static final String TABLE_NAME = "object_type_dependent";
    public String getTableName() { return TABLE_NAME; }


	/*  constants for index of column in a row */
	public static final int OBJECT_TYPE_DEPENDENT_ID = 0; // object_type_dependent_id
	/**
	 * Row positions shared with convert and the getters in ObjectTypeDependentBase; keep all three
	 * in step.
	 */
	public static final int OBJECT_TYPE_ID = 1; // object_type_id
	public static final int CHILD_OBJECT_TYPE_ID = 2; // child_object_type_id
	public static final int MIGRATED_ATTR_NAME = 3; // migrated_attr_name
	public static final int MASKED_ATTRS = 4; // masked_attrs

	/* constants for the index of the child/parent connection */
	public static final int OBJECT_TYPE_OBJ = 0;
	/**
	 * Slot in parentObjs for the cached child object type; the owning object type uses slot 0.
	 */
	public static final int CHILD_OBJECT_TYPE_OBJ = 1;

	/* The name to index maps, used to allow dynamic access to this table by column name */
	protected static Map colNameToIndex = new HashMap();
	protected static Map childNameToIndex;
	protected static Map parentNameToIndex;
    /**
     * The static maps are shared by every factory instance and are returned as is, not copied.
     */
    public Map getColNameToIndex() { return colNameToIndex; }
    public Map getChildNameToIndex() { return childNameToIndex; }
    public Map getParentNameToIndex() { return parentNameToIndex; }

	static {
		colNameToIndex.put("object_type_dependent_id",new Integer(OBJECT_TYPE_DEPENDENT_ID));
		colNameToIndex.put("object_type_id",new Integer(OBJECT_TYPE_ID));
		colNameToIndex.put("child_object_type_id",new Integer(CHILD_OBJECT_TYPE_ID));
		colNameToIndex.put("migrated_attr_name",new Integer(MIGRATED_ATTR_NAME));
		colNameToIndex.put("masked_attrs",new Integer(MASKED_ATTRS));
	}
	
	public static final String[] PRIMARY_KEY = {"object_type_dependent_id"};
    public String[] getPK() { return PRIMARY_KEY; }
	
	public static final String[][] aks = {
 	};
    /**
     * With no alternate keys defined, every index passed to getAK or getByAK is out of bounds.
     */
    public String[] getAK(int index) { return aks[index]; }
    public String[][] getAKs() { return aks; }

	/**
	 * This order is not the column order: entry 0 is child_object_type_id for
	 * getByChildObjectTypeId and entry 1 is object_type_id for getByObjectTypeId.
	 */
	public static final String[][] nonUniqueKeys = {
 			{"child_object_type_id"}, 
 			{"object_type_id"}, 
 	};
    public String[] getNonUniqueKey(int index) { return nonUniqueKeys[index]; }
    public String[][] getNonUniqueKeys() { return nonUniqueKeys; }
    
	public static final String SORT_COLUMN = null;
    public String getSortColumn() { return SORT_COLUMN; }

    public boolean useWeakRefs() { return true; }
    
    static {
		parentNameToIndex = new HashMap();
		parentNameToIndex.put("object_type_id", 
			new Object[] {
			new Integer(OBJECT_TYPE_OBJ), // parent obj index
			new Integer(OBJECT_TYPE_ID), // fk index
			"object_type", // parent table
			} );
		// This has the same parent table as the entry above; the slot and foreign key index tell
		// the two apart, here {1, 2}.
		parentNameToIndex.put("child_object_type_id", 
			new Object[] {
			new Integer(CHILD_OBJECT_TYPE_OBJ), // parent obj index
			new Integer(CHILD_OBJECT_TYPE_ID), // fk index
			"object_type", // parent table
			} );
		childNameToIndex = new HashMap();
    } // static



	public ObjectTypeDependentFactoryBase(MetaFactory metaFactory) {
		super(metaFactory);
	}


	// -----------------------------------------------
	// - factory methods here
	// -----------------------------------------------

	public ObjectTypeDependent getById(String object_type_dependent_id) {
		// One value is given per PRIMARY_KEY column, and the storage manager's result is cast to a
		// single object.
		return (ObjectTypeDependent) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME
				, PRIMARY_KEY
				, new Object[] { object_type_dependent_id });
	}

	public ObjectTypeDependent getByAK(int index, Object[] values) {
		return (ObjectTypeDependent) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[index], values);
	}

	public ObjectTypeDependent[] getAll() {
		// A null result is returned unchanged here, unlike the non-unique finders.
		return (ObjectTypeDependent[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
	}

	public BaseMetaObject allocateEmpty() {
		// The returned object's setup, from ObjectTypeDependentBase, sizes its parent cache to two
		// slots, matching the two parent constants.
		return new ObjectTypeDependent();
	}
	
	public BaseMetaObject[] allocateEmptyArray(int numRet) {
		return new ObjectTypeDependent[numRet];
	}
	
	public void init() {
		
	}

	
	public ObjectTypeDependent[] getByChildObjectTypeId(java.lang.String child_object_type_id) throws MetaLoadRuntimeException {
    	ObjectTypeDependent[] ans = (ObjectTypeDependent[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[] {child_object_type_id});
	// Returning an empty array instead of null lets callers iterate directly.
	if (null == ans)
	{ return new ObjectTypeDependent[0]; }
	
	return ans;
	}
	
	
	public ObjectTypeDependent[] getByObjectTypeId(java.lang.String object_type_id) throws MetaLoadRuntimeException {
    	ObjectTypeDependent[] ans = (ObjectTypeDependent[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[1], new Object[] {object_type_id});
	if (null == ans)
	{ return new ObjectTypeDependent[0]; }
	
	return ans;
	}
	
	

    /**
     * Normalizes the row in place: GUIDs become strings, masked_attrs becomes an Integer and
     * migrated_attr_name a String, matching the casts in ObjectTypeDependentBase. The statements
     * touch separate cells, so their order is free, but the row needs at least five cells.
     */
    @Override
    public void convert(Object[] aValue) {
        aValue[2] = DBConvert.getGUIDasString(aValue[2]);  // child_object_type_id (GUID)
        aValue[4] = DBConvert.getInteger(aValue[4]);  // masked_attrs (INTEGER)
        aValue[3] = DBConvert.getString(aValue[3]);  // migrated_attr_name
        aValue[1] = DBConvert.getGUIDasString(aValue[1]);  // object_type_id (GUID)
        aValue[0] = DBConvert.getGUIDasString(aValue[0]);  // object_type_dependent_id (GUID)
		
	}

} // ObjectTypeDependentFactoryBase
