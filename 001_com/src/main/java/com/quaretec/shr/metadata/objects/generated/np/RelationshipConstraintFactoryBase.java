/*
 * Describes the relationship_constraint table to the lazy metadata layer and runs its lookups.
 * Static maps and key arrays are filled once when the class loads. They tie column names to
 * positions in a row array and to the parent slots that RelationshipConstraintBase reads. Each
 * finder passes TABLE_NAME, a list of key columns and the matching values to the storage manager's
 * queryMeta, then casts the result. convert turns raw column values into the types the row getters
 * cast to.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class RelationshipConstraintFactoryBase extends BaseFactory {

    /**
     * Maps column name to row-array position. It is static, so every factory instance shares it,
     * and the static block below fills it.
     */
    protected static Map colNameToIndex = new HashMap();

    // Child name to index map
    protected static Map childNameToIndex;

    // Parent name to index map
    protected static Map parentNameToIndex;

    public static final String TABLE_NAME = "relationship_constraint";

    /**
     * Row-array positions; each must equal the value stored for its column in colNameToIndex and
     * the slot that convert rewrites.
     */
    public static final int RELATIONSHIP_CONSTRAINT_ID = 0;
    public static final int RELATIONSHIP_ID = 1;
    public static final int DATA_FIELD_ID = 2;
    public static final int CONSTRAINT_VALUE = 3;
    public static final int MASKED_ATTRIBUTES = 4;
    public static final int APP_MODULE_ID = 5;

    /**
     * Slots in a constraint object's parentObjs array, one per parent getter in
     * RelationshipConstraintBase.
     */
    public static final int APP_MODULE_OBJ = 0;
    public static final int DATA_FIELD_OBJ = 1;
    public static final int RELATIONSHIP_OBJ = 2;

    // Primary key definition
    public static final String[] PRIMARY_KEY;

    // Alternate key definitions
    public static final String[][] aks;

    // Non-unique key definitions
    public static final String[][] nonUniqueKeys;

    public static final String SORT_COLUMN;

    static {
        // Positions match the *_ID constants above, e.g. masked_attributes maps to 4, the
        // MASKED_ATTRIBUTES slot that getMaskedAttributes casts to Integer.
        colNameToIndex.put("relationship_constraint_id", new Integer(0));
        colNameToIndex.put("relationship_id", new Integer(1));
        colNameToIndex.put("data_field_id", new Integer(2));
        colNameToIndex.put("constraint_value", new Integer(3));
        colNameToIndex.put("masked_attributes", new Integer(4));
        colNameToIndex.put("app_module_id", new Integer(5));

        parentNameToIndex = new HashMap();
        // Each value holds the parent-object slot, the foreign-key column position and the parent
        // table name; for app_module_id that is APP_MODULE_OBJ 0 and APP_MODULE_ID 5.
        parentNameToIndex.put("app_module_id", new Object[] {new Integer(0), new Integer(5), "app_module"});
        parentNameToIndex.put("data_field_id", new Object[] {new Integer(1), new Integer(2), "data_field"});
        parentNameToIndex.put("relationship_id", new Object[] {new Integer(2), new Integer(1), "relationship"});

        // No child collections are read through this table, so the map stays empty.
        childNameToIndex = new HashMap();

        PRIMARY_KEY = new String[] {
            "relationship_constraint_id"
        };

        // The single alternate key is index 0, which getByRelationshipIdAndDataFieldId passes to
        // getByAK; values must list the relationship id first, then the data field id.
        aks = new String[][] {
            {"relationship_id", "data_field_id"}
        };

        // The getBy...Id finders pick these by position: 0 is app module, 1 data field, 2
        // relationship. Reordering the rows changes which column each finder queries.
        nonUniqueKeys = new String[][] {
            {"app_module_id"},
            {"data_field_id"},
            {"relationship_id"}
        };

        // No sort column is defined for this table, so getSortColumn returns null.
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

    public RelationshipConstraintFactoryBase( MetaFactory metaFactory ) {
        super(metaFactory);
    }

    public boolean useWeakRefs() {
        return true;
    }

    /**
     * The primary key has one column, so values carries just the id.
     */
    public RelationshipConstraint getById( String id ) {
        return (RelationshipConstraint)getMetaFactory().getStorageManager().
                queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[] { id
        });
    }

    public RelationshipConstraint getByRelationshipIdAndDataFieldId( String relationshipId,String dataFieldId ) throws MetaLoadRuntimeException {
        return getByAK(0, new Object[] { relationshipId,dataFieldId
        });
    }

    /**
     * akID indexes aks; only 0 exists here, and any higher value throws
     * ArrayIndexOutOfBoundsException.
     */
    public RelationshipConstraint getByAK( int akID, Object[] values ) {
        return (RelationshipConstraint)getMetaFactory().getStorageManager().
                queryMeta(TABLE_NAME, aks[akID], values);
    }

    public BaseMetaObject allocateEmpty() {
        return new RelationshipConstraint();
    }

    public BaseMetaObject[] allocateEmptyArray( int num ) {
        return new RelationshipConstraint[num];
    }

    /**
     * Null key columns and values ask queryMeta for every row of the table.
     */
    public RelationshipConstraint[] getAll() {
        return (RelationshipConstraint[])getMetaFactory().getStorageManager().
                queryMeta(TABLE_NAME, null, null);
    }

    public void init() {}

    /**
     * A null answer from queryMeta is replaced by an empty array, so callers can loop over the
     * result without a null check.
     */
    public RelationshipConstraint[] getByAppModuleId( String appModuleId ) throws MetaLoadRuntimeException {
        RelationshipConstraint[] ans = (RelationshipConstraint[])getMetaFactory().getStorageManager().
                queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[] { appModuleId
        });
        if (ans == null) {
            return new RelationshipConstraint[0];
        }
        return ans;
    }

    public RelationshipConstraint[] getByDataFieldId( String dataFieldId ) throws MetaLoadRuntimeException {
        RelationshipConstraint[] ans = (RelationshipConstraint[])getMetaFactory().getStorageManager().
                queryMeta(TABLE_NAME, nonUniqueKeys[1], new Object[] { dataFieldId
        });
        if (ans == null) {
            return new RelationshipConstraint[0];
        }
        return ans;
    }

    public RelationshipConstraint[] getByRelationshipId( String relationshipId ) throws MetaLoadRuntimeException {
        RelationshipConstraint[] ans = (RelationshipConstraint[])getMetaFactory().getStorageManager().
                queryMeta(TABLE_NAME, nonUniqueKeys[2], new Object[] { relationshipId
        });
        if (ans == null) {
            return new RelationshipConstraint[0];
        }
        return ans;
    }

    /**
     * Rewrites each slot in place by its fixed position: the four id columns become GUID strings,
     * constraint_value a String and masked_attributes an Integer. The getters in
     * RelationshipConstraintBase cast these slots, so the row must already hold these types when
     * read.
     */
    public void convert( Object[] values ) {
        values[5] = DBConvert.getGUIDasString(values[5]);
        values[3] = DBConvert.getString(values[3]);
        values[2] = DBConvert.getGUIDasString(values[2]);
        values[4] = DBConvert.getInteger(values[4]);
        values[1] = DBConvert.getGUIDasString(values[1]);
        values[0] = DBConvert.getGUIDasString(values[0]);
    }
}
