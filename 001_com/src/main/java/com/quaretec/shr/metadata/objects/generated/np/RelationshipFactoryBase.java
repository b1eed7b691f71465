/*
 * Describes the relationship table to the lazy metadata layer and runs its queries. Static data
 * built at class load maps column names to row positions. It also maps foreign keys to the three
 * parent slots, and child collection names to the seven child slots that RelationshipBase reads.
 * Finders hand TABLE_NAME, a list of key columns and the values to the storage manager's
 * queryMeta. convert coerces raw column values into the String and Boolean types the getters cast
 * to.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class RelationshipFactoryBase extends BaseFactory {

    protected static Map colNameToIndex = new HashMap();

    // Child name to index map
    protected static Map childNameToIndex;

    // Parent name to index map
    protected static Map parentNameToIndex;

    public static final String TABLE_NAME = "relationship";

    /**
     * Row-array positions, equal to the values put in colNameToIndex; RelationshipBase reads
     * row[...] at these indexes.
     */
    public static final int RELATIONSHIP_ID = 0;
    public static final int LEFT_SIDE_FIELD_SET_ID = 1;
    public static final int RIGHT_SIDE_FIELD_SET_ID = 2;
    public static final int ROLE_NAME = 3;
    public static final int LEFT_UNJOINED_FLAG = 4;
    public static final int RIGHT_UNJOINED_FLAG = 5;
    public static final int ENFORCED_CONSTRAINTS_FLAG = 6;
    public static final int IS_ONE_ONE_FLAG = 7;
    public static final int APP_MODULE_ID = 8;

    /**
     * Parent slots in parentObjs, which RelationshipBase.setup sizes to 3. The left and right
     * field sets get separate slots, although both load through the FieldSet factory.
     */
    public static final int APP_MODULE_OBJ = 0;
    public static final int RIGHT_SIDE_FIELD_SET_OBJ = 1;
    public static final int LEFT_SIDE_FIELD_SET_OBJ = 2;

    /**
     * Child slots in childObjs, which RelationshipBase.setup sizes to 7. Each slot holds one
     * cached array, such as the RelationshipConstraint list found by this relationship's id.
     */
    public static final int BIO_SUBCLASS_BY_RELATIONSHIP_ID = 0;
    public static final int DATA_SOURCE_VIEW_BY_OBJECT_ID = 1;
    public static final int DATA_SOURCE_VIEW_REL_BY_RELATIONSHIP_ID = 2;
    public static final int INDIRECT_FIELD_MAD_BY_RELATIONSHIP_ID = 3;
    public static final int REL_MAPPED_BIO_BY_RELATIONSHIP_ID = 4;
    public static final int REL_MAPPED_IFC_DEF_BY_RELATIONSHIP_ID = 5;
    public static final int RELATIONSHIP_CONSTRAINT_BY_RELATIONSHIP_ID = 6;

    // Primary key definition
    public static final String[] PRIMARY_KEY;

    // Alternate key definitions
    public static final String[][] aks;

    // Non-unique key definitions
    public static final String[][] nonUniqueKeys;

    public static final String SORT_COLUMN;

    static {
        colNameToIndex.put("relationship_id", new Integer(0));
        colNameToIndex.put("left_side_field_set_id", new Integer(1));
        colNameToIndex.put("right_side_field_set_id", new Integer(2));
        colNameToIndex.put("role_name", new Integer(3));
        colNameToIndex.put("left_unjoined_flag", new Integer(4));
        colNameToIndex.put("right_unjoined_flag", new Integer(5));
        colNameToIndex.put("enforced_constraints_flag", new Integer(6));
        colNameToIndex.put("is_one_one_flag", new Integer(7));
        colNameToIndex.put("app_module_id", new Integer(8));

        parentNameToIndex = new HashMap();
        // Each value is the parent slot, the foreign-key column position and the parent table
        // name; e.g. right_side_field_set_id gives slot 1 (RIGHT_SIDE_FIELD_SET_OBJ) and column 2
        // (RIGHT_SIDE_FIELD_SET_ID).
        parentNameToIndex.put("app_module_id", new Object[] {new Integer(0), new Integer(8), "app_module"});
        parentNameToIndex.put("right_side_field_set_id", new Object[] {new Integer(1), new Integer(2), "field_set"});
        parentNameToIndex.put("left_side_field_set_id", new Object[] {new Integer(2), new Integer(1), "field_set"});

        childNameToIndex = new HashMap();
        // Values mirror the *_BY_* constants above. Each key names the child table and the column
        // it is found by, as in data_source_view_by_object_id, which RelationshipBase queries with
        // getByObjectId.
        childNameToIndex.put("bio_subclass_by_relationship_id", new Integer(0));
        childNameToIndex.put("data_source_view_by_object_id", new Integer(1));
        childNameToIndex.put("data_source_view_rel_by_relationship_id", new Integer(2));
        childNameToIndex.put("indirect_field_mad_by_relationship_id", new Integer(3));
        childNameToIndex.put("rel_mapped_bio_by_relationship_id", new Integer(4));
        childNameToIndex.put("rel_mapped_ifc_def_by_relationship_id", new Integer(5));
        childNameToIndex.put("relationship_constraint_by_relationship_id", new Integer(6));

        PRIMARY_KEY = new String[] {
            "relationship_id"
        };

        // This table has no alternate keys, so getAK and getByAK throw
        // ArrayIndexOutOfBoundsException for any index.
        aks = new String[][] {
        };

        // Positions 0 to 2 are fixed by getByAppModuleId, getByLeftSideFieldSetId and
        // getByRightSideFieldSetId; reordering the rows would make those finders query the wrong
        // column.
        nonUniqueKeys = new String[][] {
            {"app_module_id"},
            {"left_side_field_set_id"},
            {"right_side_field_set_id"}
        };

        SORT_COLUMN = null;
    }

    public String getTableName() {
        return TABLE_NAME;
    }

    public Map getColNameToIndex() {
        return colNameToIndex;
    }

    public Map getChildNameToIndex() {
        return childNameToIndex;
    }

    public Map getParentNameToIndex() {
        return parentNameToIndex;
    }

    public String[] getPK() {
        return PRIMARY_KEY;
    }

    public String[] getAK(int i) {
        return aks[i];
    }

    public String[][] getAKs() {
        return aks;
    }

    public String[] getNonUniqueKey(int i) {
        return nonUniqueKeys[i];
    }

    public String[][] getNonUniqueKeys() {
        return nonUniqueKeys;
    }

    public String getSortColumn() {
        return SORT_COLUMN;
    }

    public RelationshipFactoryBase( MetaFactory metaFactory ) {
        super(metaFactory);
    }

    public boolean useWeakRefs() {
        return true;
    }

    /**
     * The primary key has one column, so values carries only id.
     * RelationshipConstraintBase.getRelationship reaches this method through the MetaFactory.
     */
    public Relationship getById( String id ) {
        return (Relationship)getMetaFactory().getStorageManager().
                queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[] { id
        });
    }

    public Relationship getByAK( int akID, Object[] values ) {
        return (Relationship)getMetaFactory().getStorageManager().
                queryMeta(TABLE_NAME, aks[akID], values);
    }

    public BaseMetaObject allocateEmpty() {
        return new Relationship();
    }

    /**
     * Returns a typed Relationship[] so the result can be cast to that type; num 0 gives an empty
     * array.
     */
    public BaseMetaObject[] allocateEmptyArray( int num ) {
        return new Relationship[num];
    }

    /**
     * Null key columns and values request every row of the table.
     */
    public Relationship[] getAll() {
        return (Relationship[])getMetaFactory().getStorageManager().
                queryMeta(TABLE_NAME, null, null);
    }

    public void init() {}

    /**
     * A null answer from queryMeta becomes an empty array, so this finder and the two below never
     * return null.
     */
    public Relationship[] getByAppModuleId( String appModuleId ) throws MetaLoadRuntimeException {
        Relationship[] ans = (Relationship[])getMetaFactory().getStorageManager().
                queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[] { appModuleId
        });
        if (ans == null) {
            return new Relationship[0];
        }
        return ans;
    }

    public Relationship[] getByLeftSideFieldSetId( String leftSideFieldSetId ) throws MetaLoadRuntimeException {
        Relationship[] ans = (Relationship[])getMetaFactory().getStorageManager().
                queryMeta(TABLE_NAME, nonUniqueKeys[1], new Object[] { leftSideFieldSetId
        });
        if (ans == null) {
            return new Relationship[0];
        }
        return ans;
    }

    public Relationship[] getByRightSideFieldSetId( String rightSideFieldSetId ) throws MetaLoadRuntimeException {
        Relationship[] ans = (Relationship[])getMetaFactory().getStorageManager().
                queryMeta(TABLE_NAME, nonUniqueKeys[2], new Object[] { rightSideFieldSetId
        });
        if (ans == null) {
            return new Relationship[0];
        }
        return ans;
    }

    /**
     * Converts each slot in place by its fixed position, in no required order. The ids at 0, 1, 2
     * and 8 become GUID strings, the flags at 4 to 7 become Boolean and role_name at 3 becomes a
     * String. These are the types RelationshipBase's getters cast to.
     */
    public void convert( Object[] values ) {
        values[8] = DBConvert.getGUIDasString(values[8]);
        values[6] = DBConvert.getBoolean(values[6]);
        values[7] = DBConvert.getBoolean(values[7]);
        values[1] = DBConvert.getGUIDasString(values[1]);
        values[4] = DBConvert.getBoolean(values[4]);
        values[0] = DBConvert.getGUIDasString(values[0]);
        values[2] = DBConvert.getGUIDasString(values[2]);
        values[5] = DBConvert.getBoolean(values[5]);
        values[3] = DBConvert.getString(values[3]);
    }
}
