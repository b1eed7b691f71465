/*
 * Maps rows of the indirect_field_mad table to IndirectFieldMad objects. Static maps and arrays
 * describe column slots, parent links and key column lists. Each finder hands the table name, a
 * key column list and matching values to the storage manager reached through getMetaFactory(). The
 * non-unique finders turn a null result into an empty array. convert normalises a raw row in place
 * so that the casts in IndirectFieldMadBase's getters hold.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class IndirectFieldMadFactoryBase extends BaseFactory {
    
    public static final String TABLE_NAME = "indirect_field_mad";

    public IndirectFieldMad getByIfmaIdAndIfmadListorder(String ifma_id, Integer ifmad_listorder) throws MetaLoadRuntimeException{
        // The values follow the order of aks[0]: ifma_id first, then ifmad_listorder.
        return getByAK(0, new Object[] {ifma_id, ifmad_listorder});
    }

    public String getTableName() { return TABLE_NAME; }
    public Map getColNameToIndex() { return colNameToIndex; }
    public Map getChildNameToIndex() { return childNameToIndex; }
    public Map getParentNameToIndex() { return parentNameToIndex; }
    public String[] getPK() { return PRIMARY_KEY; }
    public String[] getAK(int i) { return aks[i]; }
    public String[][] getAKs() { return aks; }
    public String[] getNonUniqueKey(int i) { return nonUniqueKeys[i]; }
    public String[][] getNonUniqueKeys() { return nonUniqueKeys; }
    public String getSortColumn() { return SORT_COLUMN; }

    // constructor
    public IndirectFieldMadFactoryBase(MetaFactory metaFactory) {
        super(metaFactory);        
    }

    /**
     * Static and shared by every instance; maps each column name to its row slot, consistent with
     * the int constants below.
     */
    protected static Map colNameToIndex = new HashMap();
    protected static Map childNameToIndex;
    protected static Map parentNameToIndex;
    
    public static final int IFMAD_ID = 0;
    public static final int RELATIONSHIP_ID = 1;
    public static final int LEFT_TO_RIGHT_FLAG = 2;
    public static final int IFMAD_LISTORDER = 3;
    public static final int IFMA_ID = 4;
    public static final int APP_MODULE_ID = 5;

    public static final int APP_MODULE_OBJ = 0;
    public static final int RELATIONSHIP_OBJ = 1;
    public static final int IFMA_OBJ = 2;


    static {
        colNameToIndex.put("ifmad_id", new Integer(0));
        colNameToIndex.put("relationship_id", new Integer(1));
        colNameToIndex.put("left_to_right_flag", new Integer(2));
        colNameToIndex.put("ifmad_listorder", new Integer(3));
        colNameToIndex.put("ifma_id", new Integer(4));
        colNameToIndex.put("app_module_id", new Integer(5));
        parentNameToIndex = new HashMap();
        // Each entry is {parent slot, foreign-key column, parent table}; for example
        // relationship_id gives slot 1 and column 1, and ifma_id gives slot 2 and column 4.
        parentNameToIndex.put("app_module_id", new Object[] {new Integer(0), new Integer(5), "app_module"});
        parentNameToIndex.put("relationship_id", new Object[] {new Integer(1), new Integer(1), "relationship"});
        parentNameToIndex.put("ifma_id", new Object[] {new Integer(2), new Integer(4), "indirect_field_mapped_attr"});
        // Left empty, so no child links are declared for this table.
        childNameToIndex = new HashMap();
    }

    public static final String[] PRIMARY_KEY = {
        "ifmad_id"
    };
    public static final String[][] aks = {
        {"ifma_id", "ifmad_listorder"}
    };
  
    /**
     * Chosen by position in the finders: 0 is app_module_id, 1 is ifma_id, 2 is relationship_id;
     * IndirectFieldMappedAttrBase reaches list 1 through getByIfmaId.
     */
    public static final String[][] nonUniqueKeys = {
        {"app_module_id"},
        {"ifma_id"},
        {"relationship_id"}
    };

    public static final String SORT_COLUMN = null;

    public boolean useWeakRefs()  { return true;  }

    public IndirectFieldMad getById(String IndirectFieldMadId) {
        return (IndirectFieldMad) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY,new Object[]{IndirectFieldMadId});
    }

    /**
     * akID must index aks, and only 0 exists; idArray must supply values in that key's column
     * order.
     */
    public IndirectFieldMad getByAK(int akID, Object[] idArray) {
        return (IndirectFieldMad) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], idArray);
    }

    public BaseMetaObject allocateEmpty() {
        return new IndirectFieldMad();
    }

    public BaseMetaObject[] allocateEmptyArray(int size) {
        return new IndirectFieldMad[size];
    }
    
    public IndirectFieldMad[] getAll() {
        return (IndirectFieldMad[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
    }
    
    public void init() {
    }


    public IndirectFieldMad[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException {
                IndirectFieldMad[] ans = (IndirectFieldMad[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0],new Object[]{ app_module_id});
        // A null result becomes an empty IndirectFieldMad array, so callers never receive null.
        if (ans == null) return new IndirectFieldMad[0];
        return ans;
    }

    public IndirectFieldMad[] getByIfmaId(String ifma_id) throws MetaLoadRuntimeException {
                IndirectFieldMad[] ans = (IndirectFieldMad[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[1],new Object[]{ ifma_id});
        if (ans == null) return new IndirectFieldMad[0];
        return ans;
    }

    public IndirectFieldMad[] getByRelationshipId(String relationship_id) throws MetaLoadRuntimeException {
                IndirectFieldMad[] ans = (IndirectFieldMad[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[2],new Object[]{ relationship_id});
        if (ans == null) return new IndirectFieldMad[0];
        return ans;
    }



    /**
     * Each slot is converted once: slots 0, 1, 4 and 5 become GUID strings, slot 3 an Integer and
     * slot 2 a Boolean. These match the (Integer) and (Boolean) casts in getIfmadListorder and
     * getLeftToRightFlag.
     */
    public void convert(Object[] values) {
        values[5] = DBConvert.getGUIDasString(values[5]);
        values[4] = DBConvert.getGUIDasString(values[4]);
        values[0] = DBConvert.getGUIDasString(values[0]);
        values[3] = DBConvert.getInteger(values[3]);
        values[2] = DBConvert.getBoolean(values[2]);
        values[1] = DBConvert.getGUIDasString(values[1]);
    }

}
