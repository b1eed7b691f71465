/*
 * Describes the object_type_label_type table to the lazy metadata layer and looks up its rows
 * through the storage manager. Static maps and arrays hold the column positions, the parent links,
 * the primary key, two alternate keys and five non-unique keys. Every lookup method passes
 * TABLE_NAME, one of these column lists and a matching value array to queryMeta, then casts the
 * answer. convert rewrites a raw row in place so its cells have the Java types that the key values
 * use. Class loading runs the static initializer before any instance exists, so the map getters
 * never see the maps half-filled.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class ObjectTypeLabelTypeFactoryBase extends BaseFactory
{
	public static final String TABLE_NAME = "object_type_label_type";

        /**
         * Answers true for this table; entity getters such as those in
         * ObjectTypeUserPermissionBase unwrap a WeakReference found in a parent slot and reload
         * the parent once it has been cleared.
         */
        public boolean useWeakRefs() { return true; }

        /**
         * val is wrapped in a one-element array so it lines up with the single PRIMARY_KEY column,
         * and the answer is cast to one object rather than an array.
         */
        public ObjectTypeLabelType getById(java.lang.String val) { return (ObjectTypeLabelType) getMetaFactory().getStorageManager().queryMeta( TABLE_NAME, PRIMARY_KEY, new Object[] {val} ); }
        /**
         * akID selects a row of aks, so only 0 and 1 are valid here and other values throw
         * ArrayIndexOutOfBoundsException; vals needs one value per column, in that row's order.
         */
        public ObjectTypeLabelType getByAK(int akID, final Object[] vals) { return (ObjectTypeLabelType) getMetaFactory().getStorageManager().queryMeta( TABLE_NAME, aks[akID], vals ); }

	/**
	 * Creates the concrete ObjectTypeLabelType subclass rather than the Base class.
	 */
	public BaseMetaObject allocateEmpty() { return new ObjectTypeLabelType(); } 
        /**
         * The array's runtime type is ObjectTypeLabelType[], since a plain BaseMetaObject[] could
         * not be cast to ObjectTypeLabelType[] without a ClassCastException.
         */
        public BaseMetaObject [] allocateEmptyArray(int size) { return new ObjectTypeLabelType[size]; }

 	
	/**
	 * Alternate key 0: the five arguments are packed in the order of aks[0], so swapping two of
	 * them would query the wrong columns.
	 */
	public ObjectTypeLabelType getByObjectTypeIdAndLabelTypeLookupIdAndDefinitionObjectIdAndDefinitionObjectTypeIdAndDefinitionSubObjectTypeId(final java.lang.String object_type_id, final java.lang.String label_type_lookup_id, final java.lang.String definition_object_id, final java.lang.String definition_object_type_id, final java.lang.String definition_sub_object_type_id) throws MetaLoadRuntimeException { return getByAK( 0,  new Object[]{ object_type_id, label_type_lookup_id, definition_object_id, definition_object_type_id, definition_sub_object_type_id } ); } 	
	/**
	 * Alternate key 1 uses listorder in place of the label type, passed as an Integer to match
	 * what convert makes of column 7.
	 */
	public ObjectTypeLabelType getByObjectTypeIdAndListorderAndDefinitionObjectIdAndDefinitionObjectTypeIdAndDefinitionSubObjectTypeId(final java.lang.String object_type_id, final java.lang.Integer listorder, final java.lang.String definition_object_id, final java.lang.String definition_object_type_id, final java.lang.String definition_sub_object_type_id) throws MetaLoadRuntimeException { return getByAK( 1,  new Object[]{ object_type_id, listorder, definition_object_id, definition_object_type_id, definition_sub_object_type_id } ); } 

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
         * Created at its declaration because the static block below runs after it in textual order
         * and fills it; the other two maps stay null until that block runs.
         */
        protected static Map  colNameToIndex = new HashMap();
        protected static Map  childNameToIndex;
        protected static Map  parentNameToIndex;

        static
        {
        // These positions must agree with the int constants below and with the indexes used in
        // convert.
        colNameToIndex.put( "object_type_label_type_id", new Integer(0) ); // object id
        colNameToIndex.put( "object_type_id", new Integer(1) );
        colNameToIndex.put( "definition_object_id", new Integer(2) ); // Var char
        colNameToIndex.put( "definition_object_type_id", new Integer(3) );
        colNameToIndex.put( "definition_sub_object_type_id", new Integer(4) );
        colNameToIndex.put( "label_type_lookup_id", new Integer(5) ); // Object id
        colNameToIndex.put( "is_required_flag", new Integer(6) ); // boolean
        colNameToIndex.put( "listorder", new Integer(7) ); // int
        colNameToIndex.put( "app_module_id", new Integer(8) );
        colNameToIndex.put( "is_generated_flag", new Integer(9) ); // int

            // Each parent entry holds the slot in the entity's parent array, the row column with
            // the foreign key, and the referenced table name; for example, label_type_lookup_id
            // gives slot 3, column 5 and label_type_lookup.
            parentNameToIndex = new HashMap();
            parentNameToIndex.put( "definition_object_type_id", new Object[] { new Integer(ObjectTypeLabelTypeFactory.DEFINITION_OBJECT_TYPE_OBJ), new Integer(ObjectTypeLabelTypeFactory.DEFINITION_OBJECT_TYPE_ID), "object_type" } );
            parentNameToIndex.put( "definition_sub_object_type_id", new Object[] { new Integer(ObjectTypeLabelTypeFactory.DEFINITION_SUB_OBJECT_TYPE_OBJ), new Integer(ObjectTypeLabelTypeFactory.DEFINITION_SUB_OBJECT_TYPE_ID), "object_type" } );
            parentNameToIndex.put( "app_module_id", new Object[] { new Integer(ObjectTypeLabelTypeFactory.APP_MODULE_OBJ), new Integer(ObjectTypeLabelTypeFactory.APP_MODULE_ID), "app_module" } );
            parentNameToIndex.put( "label_type_lookup_id", new Object[] { new Integer(ObjectTypeLabelTypeFactory.LABEL_TYPE_LOOKUP_OBJ), new Integer(ObjectTypeLabelTypeFactory.LABEL_TYPE_LOOKUP_ID), "label_type_lookup" } );
            parentNameToIndex.put( "object_type_id", new Object[] { new Integer(ObjectTypeLabelTypeFactory.OBJECT_TYPE_OBJ), new Integer(ObjectTypeLabelTypeFactory.OBJECT_TYPE_ID), "object_type" } );
            // No child tables are listed, so this map is empty rather than null.
            childNameToIndex = new HashMap();
	}


	public final static int OBJECT_TYPE_LABEL_TYPE_ID = 0;
	public final static int OBJECT_TYPE_ID = 1;
	public final static int DEFINITION_OBJECT_ID = 2;
	public final static int DEFINITION_OBJECT_TYPE_ID = 3;
	public final static int DEFINITION_SUB_OBJECT_TYPE_ID = 4;
	public final static int LABEL_TYPE_LOOKUP_ID = 5;
	public final static int IS_REQUIRED_FLAG = 6;
	public final static int LISTORDER = 7;
	public final static int APP_MODULE_ID = 8;
	public final static int IS_GENERATED_FLAG = 9;
	/**
	 * Parent-slot numbers are counted apart from column positions, so DEFINITION_OBJECT_TYPE_OBJ
	 * and OBJECT_TYPE_LABEL_TYPE_ID can both be 0.
	 */
	public final static int DEFINITION_OBJECT_TYPE_OBJ = 0;
	public final static int DEFINITION_SUB_OBJECT_TYPE_OBJ = 1;
	public final static int APP_MODULE_OBJ = 2;
	public final static int LABEL_TYPE_LOOKUP_OBJ = 3;
	public final static int OBJECT_TYPE_OBJ = 4;
	public final static String[] PRIMARY_KEY = new String[]{ "object_type_label_type_id" };
	/**
	 * Each inner array is one unique column combination, and its index is the akID passed to
	 * getByAK.
	 */
	public final static String[][] aks =
        { 
            { "object_type_id", "label_type_lookup_id", "definition_object_id", "definition_object_type_id", "definition_sub_object_type_id" },
            { "object_type_id", "listorder", "definition_object_id", "definition_object_type_id", "definition_sub_object_type_id" },
        };

        /**
         * One single-column key per foreign key, in the order that getByAppModuleId through
         * getByObjectTypeId use as indexes 0 to 4.
         */
        public final static String[][] nonUniqueKeys =
        { 
            { "app_module_id" },
            { "definition_object_type_id" },
            { "definition_sub_object_type_id" },
            { "label_type_lookup_id" },
            { "object_type_id" },
        };

        public final static String SORT_COLUMN = null;

        /**
         * A null answer from queryMeta becomes an empty array, so callers can loop over the result
         * without a null check.
         */
        public ObjectTypeLabelType[] getByAppModuleId(final java.lang.String app_module_id) throws MetaLoadRuntimeException
        {
                 ObjectTypeLabelType[] ans = (ObjectTypeLabelType[]) getMetaFactory().getStorageManager().queryMeta( TABLE_NAME, nonUniqueKeys[0], new Object[] { app_module_id } );
                 if (ans == null) return new ObjectTypeLabelType[0];
                 return ans;
        }
        public ObjectTypeLabelType[] getByDefinitionObjectTypeId(final java.lang.String definition_object_type_id) throws MetaLoadRuntimeException
        {
                 ObjectTypeLabelType[] ans = (ObjectTypeLabelType[]) getMetaFactory().getStorageManager().queryMeta( TABLE_NAME, nonUniqueKeys[1], new Object[] { definition_object_type_id } );
                 if (ans == null) return new ObjectTypeLabelType[0];
                 return ans;
        }
        public ObjectTypeLabelType[] getByDefinitionSubObjectTypeId(final java.lang.String definition_sub_object_type_id) throws MetaLoadRuntimeException
        {
                 ObjectTypeLabelType[] ans = (ObjectTypeLabelType[]) getMetaFactory().getStorageManager().queryMeta( TABLE_NAME, nonUniqueKeys[2], new Object[] { definition_sub_object_type_id } );
                 if (ans == null) return new ObjectTypeLabelType[0];
                 return ans;
        }
        public ObjectTypeLabelType[] getByLabelTypeLookupId(final java.lang.String label_type_lookup_id) throws MetaLoadRuntimeException
        {
                 ObjectTypeLabelType[] ans = (ObjectTypeLabelType[]) getMetaFactory().getStorageManager().queryMeta( TABLE_NAME, nonUniqueKeys[3], new Object[] { label_type_lookup_id } );
                 if (ans == null) return new ObjectTypeLabelType[0];
                 return ans;
        }
        public ObjectTypeLabelType[] getByObjectTypeId(final java.lang.String object_type_id) throws MetaLoadRuntimeException
        {
                 ObjectTypeLabelType[] ans = (ObjectTypeLabelType[]) getMetaFactory().getStorageManager().queryMeta( TABLE_NAME, nonUniqueKeys[4], new Object[] { object_type_id } );
                 if (ans == null) return new ObjectTypeLabelType[0];
                 return ans;
        }
        /**
         * Passes null for both the key columns and the values to ask for every row; the answer is
         * returned as queryMeta gives it, with no null substitution.
         */
        public ObjectTypeLabelType[] getAll()
        {
                return (ObjectTypeLabelType[]) getMetaFactory().getStorageManager().queryMeta( TABLE_NAME, null, null );
        }

        public ObjectTypeLabelTypeFactoryBase( MetaFactory mf ) { super(mf); }
        public void init() { }

        /**
         * Converts each cell of a raw row in place. The GUID columns become Strings,
         * definition_object_id goes through getString, listorder and is_generated_flag become
         * Integer, and is_required_flag becomes Boolean. Each statement touches only its own
         * index, so their order does not matter, and the row must hold at least ten cells.
         */
        public void convert( Object [] row )
        {
             // column 8, String, java.lang.String
             row[8] = DBConvert.getGUIDasString( row[8] );
             // column 2, String, java.lang.String
             row[2] = DBConvert.getString( row[2] );
             // column 3, String, java.lang.String
             row[3] = DBConvert.getGUIDasString( row[3] );
             // column 4, String, java.lang.String
             row[4] = DBConvert.getGUIDasString( row[4] );
             // column 9, Integer, java.lang.Integer
             row[9] = DBConvert.getInteger( row[9] );
             // column 6, Boolean, java.lang.Boolean
             row[6] = DBConvert.getBoolean( row[6] );
             // column 5, String, java.lang.String
             row[5] = DBConvert.getGUIDasString( row[5] );
             // column 7, Integer, java.lang.Integer
             row[7] = DBConvert.getInteger( row[7] );
             // column 1, String, java.lang.String
             row[1] = DBConvert.getGUIDasString( row[1] );
             // column 0, String, java.lang.String
             row[0] = DBConvert.getGUIDasString( row[0] );
        }

   }
