/*
 * Describes the rel_mapped_ifc table and fetches its rows through the storage manager's queryMeta,
 * casting every result to RelMappedIfc or RelMappedIfc[]. RelMappedIfcBase relies on the static
 * column, key and link tables here. Its row indexes follow the column constants, its parentObjs
 * slots follow the *_OBJ constants, and its single child slot follows
 * REL_MAPPED_IFC_DEF_BY_REL_MAPPED_IFC_ID. convert normalizes the four id columns of a raw row in
 * place.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class RelMappedIfcFactoryBase extends BaseFactory {
    public static final String TABLE_NAME = "rel_mapped_ifc";

    public RelMappedIfcFactoryBase(MetaFactory metaFactory) {
        super(metaFactory);
    }

    public boolean useWeakRefs() {
        return true;
    }

    public RelMappedIfc getById(String id) {
        return (RelMappedIfc) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[]{id});
    }

    // Typed AK getters
    public RelMappedIfc getByBioAttributeId(String bio_attribute_id) throws MetaLoadRuntimeException {
        // aks[0] is the one-column key bio_attribute_id, so the values array carries just that id.
        return getByAK(0, new Object[]{bio_attribute_id});
    }

    // Generic AK getters
    public RelMappedIfc getByAK(int akID, Object[] values) {
        // akID must be 0, the only entry of aks; any other value throws
        // ArrayIndexOutOfBoundsException before queryMeta is called.
        return (RelMappedIfc) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], values);
    }

    public BaseMetaObject allocateEmpty() {
        return new RelMappedIfc();
    }

    /**
     * Typed array used by RelMappedIfcBase-style callers that need an empty or sized result of the
     * concrete class.
     */
    public BaseMetaObject[] allocateEmptyArray(int num) {
        return new RelMappedIfc[num];
    }

    public RelMappedIfc[] getAll() {
        return (RelMappedIfc[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
    }

    public void init() {
    }

    // Child getters
    public RelMappedIfc[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException {
        // A null answer from queryMeta becomes an empty array, so this getter never returns null.
        RelMappedIfc[] ans = (RelMappedIfc[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[]{app_module_id});
        if (ans == null)
            return new RelMappedIfc[0];
        else
            return ans;
    }

    /**
     * Finds every RelMappedIfc whose class-type attribute has the given id, via nonUniqueKeys[1];
     * null is turned into an empty array.
     */
    public RelMappedIfc[] getByClassTypeAttributeId(String class_type_attribute_id) throws MetaLoadRuntimeException {
        RelMappedIfc[] ans = (RelMappedIfc[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[1], new Object[]{class_type_attribute_id});
        if (ans == null)
            return new RelMappedIfc[0];
        else
            return ans;
    }

    /**
     * Static map from column name to row position, shared by every instance; e.g.
     * "class_type_attribute_id" maps to 2, the column getClassTypeAttribute reads.
     */
    protected static Map colNameToIndex = new HashMap();
    protected static Map childNameToIndex;
    protected static Map parentNameToIndex;
    public static final int REL_MAPPED_IFC_ID = 0;
    public static final int BIO_ATTRIBUTE_ID = 1;
    public static final int CLASS_TYPE_ATTRIBUTE_ID = 2;
    public static final int APP_MODULE_ID = 3; // Foreign key

    static {
        colNameToIndex.put("rel_mapped_ifc_id", new Integer(REL_MAPPED_IFC_ID));
        colNameToIndex.put("bio_attribute_id", new Integer(BIO_ATTRIBUTE_ID));
        colNameToIndex.put("class_type_attribute_id", new Integer(CLASS_TYPE_ATTRIBUTE_ID));
        colNameToIndex.put("app_module_id", new Integer(APP_MODULE_ID));
    }

    /**
     * Parent cache slots: BIO_ATTRIBUTE_OBJ is 2 though its column is 1, and
     * CLASS_TYPE_ATTRIBUTE_OBJ is 1 though its column is 2.
     */
    public static final int APP_MODULE_OBJ = 0;
    public static final int CLASS_TYPE_ATTRIBUTE_OBJ = 1;
    public static final int BIO_ATTRIBUTE_OBJ = 2;

    static {
        parentNameToIndex = new HashMap();
        parentNameToIndex.put("app_module_id", new Object[]{new Integer(APP_MODULE_OBJ), new Integer(APP_MODULE_ID), "app_module"});
        // Two entries name the same parent table, bio_attribute, and stay distinct by slot and
        // column; e.g. class_type_attribute_id gives slot 1, column 2.
        parentNameToIndex.put("class_type_attribute_id", new Object[]{new Integer(CLASS_TYPE_ATTRIBUTE_OBJ), new Integer(CLASS_TYPE_ATTRIBUTE_ID), "bio_attribute"});
        parentNameToIndex.put("bio_attribute_id", new Object[]{new Integer(BIO_ATTRIBUTE_OBJ), new Integer(BIO_ATTRIBUTE_ID), "bio_attribute"});
    }

    /**
     * Child slot index; RelMappedIfcBase caches its RelMappedIfcDef array at this position in
     * childObjs.
     */
    public static final int REL_MAPPED_IFC_DEF_BY_REL_MAPPED_IFC_ID = 0;

    static {
        childNameToIndex = new HashMap();
        childNameToIndex.put("rel_mapped_ifc_def_by_rel_mapped_ifc_id", new Integer(REL_MAPPED_IFC_DEF_BY_REL_MAPPED_IFC_ID));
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
        "rel_mapped_ifc_id"};

    /**
     * The single alternate key, bio_attribute_id, read by getByBioAttributeId through getByAK(0,
     * ...).
     */
    public static final String[][] aks = new String[][]{
        {"bio_attribute_id"}};

    /**
     * Index 0 serves getByAppModuleId and index 1 serves getByClassTypeAttributeId.
     */
    public static final String[][] nonUniqueKeys = new String[][]{
        {"app_module_id"},
        {"class_type_attribute_id"}};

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
     * Normalizes the four GUID columns in place; the array needs at least four entries because
     * APP_MODULE_ID is 3.
     */
    public void convert(Object[] values) {
        // Normalize GUID column to its string form
        values[APP_MODULE_ID] = DBConvert.getGUIDasString(values[APP_MODULE_ID]);

        // Normalize GUID column to its string form
        values[BIO_ATTRIBUTE_ID] = DBConvert.getGUIDasString(values[BIO_ATTRIBUTE_ID]);

        // Normalize GUID column to its string form
        values[CLASS_TYPE_ATTRIBUTE_ID] = DBConvert.getGUIDasString(values[CLASS_TYPE_ATTRIBUTE_ID]);

        // Normalize GUID column to its string form
        values[REL_MAPPED_IFC_ID] = DBConvert.getGUIDasString(values[REL_MAPPED_IFC_ID]);
    }
}
