/*
 * Describes the object_type_user_permission table to the lazy metadata layer and looks up its rows
 * through the storage manager. Static maps and arrays give four column positions, three parent
 * links, the primary key, one alternate key and three non-unique keys. Each lookup passes
 * TABLE_NAME, one of these column lists and a matching value array to queryMeta and casts the
 * answer. convert turns every raw cell into a GUID string in place.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class ObjectTypeUserPermissionFactoryBase extends BaseFactory
{
	public static final String TABLE_NAME = "object_type_user_permission";

        /**
         * Answers true for this table, which matches ObjectTypeUserPermissionBase, whose getters
         * unwrap WeakReference parent slots and reload when they are cleared.
         */
        public boolean useWeakRefs() { return true; }

        /**
         * val goes into a one-element array to line up with the single PRIMARY_KEY column.
         */
        public ObjectTypeUserPermission getById(java.lang.String val) { return (ObjectTypeUserPermission) getMetaFactory().getStorageManager().queryMeta( TABLE_NAME, PRIMARY_KEY, new Object[] {val} ); }
        /**
         * Only akID 0 exists here, and any other value throws ArrayIndexOutOfBoundsException; vals
         * must hold object_type_id and then user_permission_id.
         */
        public ObjectTypeUserPermission getByAK(int akID, final Object[] vals) { return (ObjectTypeUserPermission) getMetaFactory().getStorageManager().queryMeta( TABLE_NAME, aks[akID], vals ); }

	/**
	 * Creates the concrete ObjectTypeUserPermission subclass, whose inherited setup sizes the
	 * parent slots.
	 */
	public BaseMetaObject allocateEmpty() { return new ObjectTypeUserPermission(); } 
        /**
         * The runtime type ObjectTypeUserPermission[] is what allows the casts to
         * ObjectTypeUserPermission[] in the lookups below.
         */
        public BaseMetaObject [] allocateEmptyArray(int size) { return new ObjectTypeUserPermission[size]; }

 	
	/**
	 * The arguments are packed in the order of aks[0]; reversing them would match the wrong
	 * columns.
	 */
	public ObjectTypeUserPermission getByObjectTypeIdAndUserPermissionId(final java.lang.String object_type_id, final java.lang.String user_permission_id) throws MetaLoadRuntimeException { return getByAK( 0,  new Object[]{ object_type_id, user_permission_id } ); } 

        public String     getTableName() { return TABLE_NAME; }
        public Map        getColNameToIndex() { return colNameToIndex; }
        public Map        getChildNameToIndex() { return childNameToIndex; }
        public Map        getParentNameToIndex() { return parentNameToIndex; }
        public String []  getPK() { return PRIMARY_KEY; }
        public String []  getAK(int akID) { return aks[akID]; }
        public String [][]  getAKs() { return aks; }
        public String []  getNonUniqueKey(int keyID) { return nonUniqueKeys[keyID]; }
        public String [][]  getNonUniqueKeys() { return nonUniqueKeys; }
        public String     getSortColumn() { return SORT_COLUMN; }

        /**
         * Filled by the static block below, which runs after this declaration; the parent and
         * child maps are null until then.
         */
        protected static Map  colNameToIndex = new HashMap();
        protected static Map  childNameToIndex;
        protected static Map  parentNameToIndex;

        static
        {
        // These positions must match the int constants below, the indexes in convert and the row
        // indexes read by ObjectTypeUserPermissionBase.
        colNameToIndex.put( "object_type_user_permission_id", new Integer(0) ); // object id (pk)
        colNameToIndex.put( "object_type_id", new Integer(1) ); // Object id (fk) (part of unique index)
        colNameToIndex.put( "user_permission_id", new Integer(2) ); // Object id (fk) (part of unique index)
        colNameToIndex.put( "app_module_id", new Integer(3) );
            // Entries hold the parent slot, the foreign-key column and the referenced table; for
            // example, user_permission_id gives slot 0, column 2 and user_permission, which is
            // what getUserPermission reads.
            parentNameToIndex = new HashMap();
            parentNameToIndex.put( "user_permission_id", new Object[] { new Integer(ObjectTypeUserPermissionFactory.USER_PERMISSION_OBJ), new Integer(ObjectTypeUserPermissionFactory.USER_PERMISSION_ID), "user_permission" } );
            parentNameToIndex.put( "object_type_id", new Object[] { new Integer(ObjectTypeUserPermissionFactory.OBJECT_TYPE_OBJ), new Integer(ObjectTypeUserPermissionFactory.OBJECT_TYPE_ID), "object_type" } );
            parentNameToIndex.put( "app_module_id", new Object[] { new Integer(ObjectTypeUserPermissionFactory.APP_MODULE_OBJ), new Integer(ObjectTypeUserPermissionFactory.APP_MODULE_ID), "app_module" } );
            // Empty rather than null, because no child tables are listed.
            childNameToIndex = new HashMap();
	}


	public final static int OBJECT_TYPE_USER_PERMISSION_ID = 0;
	public final static int OBJECT_TYPE_ID = 1;
	public final static int USER_PERMISSION_ID = 2;
	public final static int APP_MODULE_ID = 3;
	/**
	 * Parent-slot numbers that match the parentObjs indexes used by the getters in
	 * ObjectTypeUserPermissionBase, counted apart from column positions.
	 */
	public final static int USER_PERMISSION_OBJ = 0;
	public final static int OBJECT_TYPE_OBJ = 1;
	public final static int APP_MODULE_OBJ = 2;
	public final static String[] PRIMARY_KEY = new String[]{ "object_type_user_permission_id" };
	public final static String[][] aks =
        { 
            { "object_type_id", "user_permission_id" },
        };

        /**
         * Index 0 is app_module_id, 1 is object_type_id and 2 is user_permission_id, matching the
         * three getters below.
         */
        public final static String[][] nonUniqueKeys =
        { 
            { "app_module_id" },
            { "object_type_id" },
            { "user_permission_id" },
        };

        public final static String SORT_COLUMN = null;

        /**
         * A null answer becomes an empty array, so callers can iterate without a null check.
         */
        public ObjectTypeUserPermission[] getByAppModuleId(final java.lang.String app_module_id) throws MetaLoadRuntimeException
        {
                 ObjectTypeUserPermission[] ans = (ObjectTypeUserPermission[]) getMetaFactory().getStorageManager().queryMeta( TABLE_NAME, nonUniqueKeys[0], new Object[] { app_module_id } );
                 if (ans == null) return new ObjectTypeUserPermission[0];
                 return ans;
        }
        public ObjectTypeUserPermission[] getByObjectTypeId(final java.lang.String object_type_id) throws MetaLoadRuntimeException
        {
                 ObjectTypeUserPermission[] ans = (ObjectTypeUserPermission[]) getMetaFactory().getStorageManager().queryMeta( TABLE_NAME, nonUniqueKeys[1], new Object[] { object_type_id } );
                 if (ans == null) return new ObjectTypeUserPermission[0];
                 return ans;
        }
        public ObjectTypeUserPermission[] getByUserPermissionId(final java.lang.String user_permission_id) throws MetaLoadRuntimeException
        {
                 ObjectTypeUserPermission[] ans = (ObjectTypeUserPermission[]) getMetaFactory().getStorageManager().queryMeta( TABLE_NAME, nonUniqueKeys[2], new Object[] { user_permission_id } );
                 if (ans == null) return new ObjectTypeUserPermission[0];
                 return ans;
        }
        /**
         * Null key columns and null values request every row; the answer is returned without null
         * substitution.
         */
        public ObjectTypeUserPermission[] getAll()
        {
                return (ObjectTypeUserPermission[]) getMetaFactory().getStorageManager().queryMeta( TABLE_NAME, null, null );
        }

        public ObjectTypeUserPermissionFactoryBase( MetaFactory mf ) { super(mf); }
        public void init() { }

        /**
         * All four columns go through getGUIDasString, and each statement touches only its own
         * index, so their order is irrelevant.
         */
        public void convert( Object [] row )
        {
             // column 3, String, java.lang.String
             row[3] = DBConvert.getGUIDasString( row[3] );
             // column 1, String, java.lang.String
             row[1] = DBConvert.getGUIDasString( row[1] );
             // column 0, String, java.lang.String
             row[0] = DBConvert.getGUIDasString( row[0] );
             // column 2, String, java.lang.String
             row[2] = DBConvert.getGUIDasString( row[2] );
        }

   }
