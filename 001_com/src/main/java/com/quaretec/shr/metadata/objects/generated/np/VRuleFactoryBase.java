/*
 * Maps the v_rule table onto VRule objects. Static tables give each column's row index and the key
 * columns, and for each foreign key the parentObjs slot and parent table that VRuleBase uses.
 * Lookups pass a key column array and the caller's values to the storage manager's queryMeta and
 * cast the answer to VRule or VRule[]. The list lookups swap a null answer for an empty array.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

/**
 * A V_RULE identifies / names a particular visibility rule for
 * a AppModule.
 * 
 */
public class VRuleFactoryBase extends BaseFactory {
    public static final String TABLE_NAME = "v_rule";

    /**
     * If your unique key only has one column, you can use this method
     * to get it's value.
     */
    public VRule getByVRuleName(String v_rule_name) throws MetaLoadRuntimeException {
     // Alternate key 0 holds only v_rule_name, so the name is sent as a one-element value array.
     return getByAK(0, new Object[]{v_rule_name});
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

   public boolean useWeakRefs() {
     return true;
   }
   
    public String getSortColumn() {
     return SORT_COLUMN;
    }
   
    protected static Map colNameToIndex; 
    protected static Map childNameToIndex;
    protected static Map parentNameToIndex; 

    public static final int V_RULE_ID = 0;
    public static final int V_RULE_NAME = 1; // The text description of this AppModule's visibility rule
    public static final int V_RULE_TYPE = 2;
    public static final int APP_MODULE_ID = 3;
    
    /**
     * These are slots in a VRule's parentObjs, not row columns: VRuleBase.getVRuleType reads slot
     * 0 and getAppModule reads slot 1.
     */
    public static final int V_RULE_TYPE_OBJ = 0;
    public static final int APP_MODULE_OBJ = 1;
    public static final int V_RULE_INSTANCE_BY_V_RULE_ID = 0;

    static {
     colNameToIndex = new HashMap();
     colNameToIndex.put("v_rule_id", new Integer(V_RULE_ID));
     colNameToIndex.put("v_rule_name", new Integer(V_RULE_NAME));
     colNameToIndex.put("v_rule_type", new Integer(V_RULE_TYPE));
     colNameToIndex.put("app_module_id", new Integer(APP_MODULE_ID));
     parentNameToIndex = new HashMap();
     // Entries are {parentObjs slot, foreign key column, parent table}. For example, v_rule_type
     // uses slot 0 and column 2 and points at v_rule_type_lookup, just as getVRuleType reads
     // parentObjs[0] and row[2].
     parentNameToIndex.put("v_rule_type", new Object[] { new Integer(V_RULE_TYPE_OBJ), new Integer(V_RULE_TYPE), "v_rule_type_lookup" });
     parentNameToIndex.put("app_module_id", new Object[] { new Integer(APP_MODULE_OBJ), new Integer(APP_MODULE_ID), "app_module" });
     childNameToIndex = new HashMap();
     childNameToIndex.put("v_rule_instance_by_v_rule_id", new Integer(V_RULE_INSTANCE_BY_V_RULE_ID));
    }

    public static final String[] PRIMARY_KEY = new String[]{ "v_rule_id" };
    public static final String[][] aks = new String[][]{
     new String[]{"v_rule_name"}
    }; 
    /**
     * Non-unique keys are used by position: index 0 serves getByAppModuleId and index 1 serves
     * getByVRuleType, so reordering them changes which column each query hits.
     */
    public static final String[][] nonUniqueKeys = new String[][]{
     new String[]{"app_module_id"},
     new String[]{"v_rule_type"}
    };

    public static final String SORT_COLUMN = null;

   public VRuleFactoryBase(MetaFactory metaFactory) {
    super(metaFactory);
   }
   
   public VRule getById(String id) {
    return (VRule) 
       getMetaFactory().getStorageManager().queryMeta(
        TABLE_NAME, PRIMARY_KEY, new Object[]{id});
   }

    /**
     * Return by alternate key with the given index.
     */
    public VRule getByAK(int akID, Object[] values) {
     // akID picks a row of aks; only 0 exists, so any other value throws
     // ArrayIndexOutOfBoundsException.
     return (VRule)
       getMetaFactory().getStorageManager().queryMeta(
        TABLE_NAME, aks[akID], values);
    }
    
    public BaseMetaObject allocateEmpty() {
     return new VRule();
    }

    public BaseMetaObject[] allocateEmptyArray(int numElms) {
     return new VRule[numElms];
    }

    public VRule[] getAll() {
     // Null key columns and null values request every row; a null answer is returned unchanged.
     return (VRule[]) getMetaFactory().getStorageManager().queryMeta(
       TABLE_NAME, null, null);
    }
   
    public void init() {
    }

    public VRule[] getByAppModuleId(String app_module_id) 
              throws MetaLoadRuntimeException {
     VRule[] ans = (VRule[]) 
      getMetaFactory().getStorageManager().queryMeta(
       TABLE_NAME, nonUniqueKeys[0], new Object[]{app_module_id});
     // A null answer becomes a zero-length array, so this method and getByVRuleType never return
     // null.
     if (ans == null)
      return new VRule[0];
     return ans;
    }

    public VRule[] getByVRuleType(String v_rule_type) 
              throws MetaLoadRuntimeException {
     VRule[] ans = (VRule[]) 
      getMetaFactory().getStorageManager().queryMeta(
       TABLE_NAME, nonUniqueKeys[1], new Object[]{v_rule_type});
     if (ans == null)
      return new VRule[0];
     return ans;
    }
    
 /**
  * Normalises the raw row in place: the three id columns (0, 2, 3) become GUID strings and
  * v_rule_name (1) becomes a String. The order is free, since each line touches its own slot.
  */
 public void convert(Object[] row) {
  row[3] = com.quaretec.shr.metadata.lazy.DBConvert.getGUIDasString(row[3]);
  row[0] = com.quaretec.shr.metadata.lazy.DBConvert.getGUIDasString(row[0]);
  row[1] = com.quaretec.shr.metadata.lazy.DBConvert.getString(row[1]);
  row[2] = com.quaretec.shr.metadata.lazy.DBConvert.getGUIDasString(row[2]);
 }
}
