/*
 * Describes the rel_mapped_ifc_def table to the lazy metadata layer and looks up its rows through
 * the storage manager. Static tables give the column order, the primary key, one alternate key,
 * four non-unique keys and the parent links. Each lookup method passes one of these column lists
 * plus matching values to queryMeta, then casts the answer to RelMappedIfcDef or
 * RelMappedIfcDef[]. allocateEmpty and allocateEmptyArray supply the concrete types, and convert
 * normalizes raw column values in place.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class RelMappedIfcDefFactoryBase extends BaseFactory {
    public static final String TABLE_NAME = "rel_mapped_ifc_def";

    public RelMappedIfcDefFactoryBase(MetaFactory metaFactory) {
        super(metaFactory);
    }

    /**
     * Answers true to the base factory; the object getters are written to cope with a cache slot
     * that holds a WeakReference.
     */
    public boolean useWeakRefs() {
        return true;
    }

    /**
     * Looks up by the one-column PRIMARY_KEY, so the values array carries just the id.
     */
    public RelMappedIfcDef getById(String id) {
        return (RelMappedIfcDef) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[]{id});
    }

    // Typed AK getters
    public RelMappedIfcDef getByRelMappedIfcIdAndInterfaceImplementorClassId(String rel_mapped_ifc_id, String interface_implementor_class_id) throws MetaLoadRuntimeException {
        // Values must follow the column order of aks[0]: rel_mapped_ifc_id first, then
        // interface_implementor_class_id.
        return getByAK(0, new Object[]{rel_mapped_ifc_id, interface_implementor_class_id});
    }

    // Generic AK getters
    public RelMappedIfcDef getByAK(int akID, Object[] values) {
        // akID indexes aks, whose only entry is 0; any other value throws
        // ArrayIndexOutOfBoundsException before queryMeta is called.
        return (RelMappedIfcDef) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], values);
    }

    public BaseMetaObject allocateEmpty() {
        return new RelMappedIfcDef();
    }

    /**
     * Gives callers a correctly typed array; RelMappedIfcBase builds its empty child result with
     * allocateEmptyArray(0).
     */
    public BaseMetaObject[] allocateEmptyArray(int num) {
        return new RelMappedIfcDef[num];
    }

    public RelMappedIfcDef[] getAll() {
        // Passing null key columns and null values asks queryMeta for the whole table; the answer
        // is returned as is, without the empty-array fallback used by the non-unique-key getters.
        return (RelMappedIfcDef[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
    }

    public void init() {
    }

    // Child getters
    public RelMappedIfcDef[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException {
        // nonUniqueKeys[0] is app_module_id; a null answer is replaced by a zero-length array, so
        // callers can iterate without a null check.
        RelMappedIfcDef[] ans = (RelMappedIfcDef[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[]{app_module_id});
        if (ans == null)
            return new RelMappedIfcDef[0];
        else
            return ans;
    }

    public RelMappedIfcDef[] getByInterfaceImplementorClassId(String interface_implementor_class_id) throws MetaLoadRuntimeException {
        // Uses nonUniqueKeys[1]; the index here must stay in step with the order of the
        // nonUniqueKeys table below.
        RelMappedIfcDef[] ans = (RelMappedIfcDef[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[1], new Object[]{interface_implementor_class_id});
        if (ans == null)
            return new RelMappedIfcDef[0];
        else
            return ans;
    }

    public RelMappedIfcDef[] getByRelMappedIfcId(String rel_mapped_ifc_id) throws MetaLoadRuntimeException {
        // nonUniqueKeys[2], the lookup RelMappedIfcBase uses to list the definitions of a
        // RelMappedIfc.
        RelMappedIfcDef[] ans = (RelMappedIfcDef[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[2], new Object[]{rel_mapped_ifc_id});
        if (ans == null)
            return new RelMappedIfcDef[0];
        else
            return ans;
    }

    public RelMappedIfcDef[] getByRelationshipId(String relationship_id) throws MetaLoadRuntimeException {
        RelMappedIfcDef[] ans = (RelMappedIfcDef[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[3], new Object[]{relationship_id});
        if (ans == null)
            return new RelMappedIfcDef[0];
        else
            return ans;
    }

    /**
     * Static, so every instance of this factory shares it: it maps a lowercase column name to its
     * position in a row, e.g. "relationship_id" to 3, the column
     * RelMappedIfcDefBase.getRelationship reads.
     */
    protected static Map colNameToIndex = new HashMap();
    protected static Map childNameToIndex;
    protected static Map parentNameToIndex;
    /**
     * Column positions in the row array; convert and the object getters index by these, so
     * reordering them would misread every row.
     */
    public static final int REL_MAPPED_IFC_DEF_ID = 0;
    public static final int REL_MAPPED_IFC_ID = 1;
    public static final int INTERFACE_IMPLEMENTOR_CLASS_ID = 2;
    public static final int RELATIONSHIP_ID = 3;
    public static final int LEFT_TO_RIGHT_FLAG = 4;
    public static final int CASCADE_DELETE_FLAG = 5;
    public static final int APP_MODULE_ID = 6; // Foreign key

    static {
        colNameToIndex.put("rel_mapped_ifc_def_id", new Integer(REL_MAPPED_IFC_DEF_ID));
        colNameToIndex.put("rel_mapped_ifc_id", new Integer(REL_MAPPED_IFC_ID));
        colNameToIndex.put("interface_implementor_class_id", new Integer(INTERFACE_IMPLEMENTOR_CLASS_ID));
        colNameToIndex.put("relationship_id", new Integer(RELATIONSHIP_ID));
        colNameToIndex.put("left_to_right_flag", new Integer(LEFT_TO_RIGHT_FLAG));
        colNameToIndex.put("cascade_delete_flag", new Integer(CASCADE_DELETE_FLAG));
        colNameToIndex.put("app_module_id", new Integer(APP_MODULE_ID));
    }

    /**
     * Cache slot positions in an object's parentObjs array; they need not equal the column index,
     * e.g. RELATIONSHIP_OBJ is 1 while RELATIONSHIP_ID is 3.
     */
    public static final int APP_MODULE_OBJ = 0;
    public static final int RELATIONSHIP_OBJ = 1;
    public static final int INTERFACE_IMPLEMENTOR_CLASS_OBJ = 2;
    public static final int REL_MAPPED_IFC_OBJ = 3;

    static {
        parentNameToIndex = new HashMap();
        // Each entry is {parent slot, foreign-key column, parent table name}; for example,
        // relationship_id yields slot 1, column 3 and table relationship.
        parentNameToIndex.put("app_module_id", new Object[]{new Integer(APP_MODULE_OBJ), new Integer(APP_MODULE_ID), "app_module"});
        parentNameToIndex.put("relationship_id", new Object[]{new Integer(RELATIONSHIP_OBJ), new Integer(RELATIONSHIP_ID), "relationship"});
        parentNameToIndex.put("interface_implementor_class_id", new Object[]{new Integer(INTERFACE_IMPLEMENTOR_CLASS_OBJ), new Integer(INTERFACE_IMPLEMENTOR_CLASS_ID), "bio_class"});
        parentNameToIndex.put("rel_mapped_ifc_id", new Object[]{new Integer(REL_MAPPED_IFC_OBJ), new Integer(REL_MAPPED_IFC_ID), "rel_mapped_ifc"});
    }

    static {
        // No child links are registered for this table.
        childNameToIndex = new HashMap();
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

    public static final String[] PRIMARY_KEY = new String[]{
        "rel_mapped_ifc_def_id"};

    /**
     * One alternate key of two columns; getByRelMappedIfcIdAndInterfaceImplementorClassId passes
     * its values in this order.
     */
    public static final String[][] aks = new String[][]{
        {"rel_mapped_ifc_id", "interface_implementor_class_id"}};

    /**
     * This order fixes the index each child getter above passes: 0 app module, 1 implementor
     * class, 2 rel_mapped_ifc, 3 relationship.
     */
    public static final String[][] nonUniqueKeys = new String[][]{
        {"app_module_id"},
        {"interface_implementor_class_id"},
        {"rel_mapped_ifc_id"},
        {"relationship_id"}};

    /**
     * Null: no sort column is declared for this table.
     */
    public static final String SORT_COLUMN = null;

    public String getTableName() {
        return TABLE_NAME;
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

    /**
     * Rewrites the array in place, one slot per column. Each step touches only its own slot, so
     * their order does not matter, but the array needs at least seven entries because
     * APP_MODULE_ID is 6.
     */
    public void convert(Object[] values) {
        // Normalize GUID column to its string form
        values[APP_MODULE_ID] = DBConvert.getGUIDasString(values[APP_MODULE_ID]);

        // Normalize boolean column
        values[CASCADE_DELETE_FLAG] = DBConvert.getBoolean(values[CASCADE_DELETE_FLAG]);

        // Normalize GUID column to its string form
        values[INTERFACE_IMPLEMENTOR_CLASS_ID] = DBConvert.getGUIDasString(values[INTERFACE_IMPLEMENTOR_CLASS_ID]);

        // Normalize boolean column
        values[LEFT_TO_RIGHT_FLAG] = DBConvert.getBoolean(values[LEFT_TO_RIGHT_FLAG]);

        // Normalize GUID column to its string form
        values[RELATIONSHIP_ID] = DBConvert.getGUIDasString(values[RELATIONSHIP_ID]);

        // Normalize GUID column to its string form
        values[REL_MAPPED_IFC_ID] = DBConvert.getGUIDasString(values[REL_MAPPED_IFC_ID]);

        // Normalize GUID column to its string form
        values[REL_MAPPED_IFC_DEF_ID] = DBConvert.getGUIDasString(values[REL_MAPPED_IFC_DEF_ID]);
    }
}
