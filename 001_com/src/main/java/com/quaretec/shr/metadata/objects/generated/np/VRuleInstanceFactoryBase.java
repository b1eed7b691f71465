/*
 * Maps the v_rule_instance table onto VRuleInstance objects. Static tables give each of the five
 * columns its row index, and for the four foreign keys the parentObjs slot and parent table that
 * VRuleInstanceBase reads. The table declares no alternate keys and no children. Lookups send a
 * key column array and the caller's values to queryMeta, and the four list methods return an empty
 * array instead of null.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

/**
 * A V_RULE_INSTANCE links an object and object_type with a visibility rule.
 * 
 */
public class VRuleInstanceFactoryBase extends BaseFactory {
    public static final String TABLE_NAME = "v_rule_instance";
    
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
    
    /**
     * aks is empty, so any i throws ArrayIndexOutOfBoundsException, and getAKs returns a
     * zero-length array.
     */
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

    public static final int V_RULE_INSTANCE_ID = 0; // The Unique Id of this V_RULE_INSTANCE
    public static final int V_RULE_ID = 1;
    public static final int OBJECT_ID = 2;
    public static final int OBJECT_TYPE_ID = 3;
    public static final int APP_MODULE_ID = 4;
    
    /**
     * Slots are numbered apart from columns: APP_MODULE_OBJ is slot 2 while APP_MODULE_ID is
     * column 4, and OBJECT_TYPE_OBJ is slot 3 for column 3.
     */
    public static final int V_RULE_OBJ = 0;
    public static final int OBJECT_OBJ = 1;
    public static final int APP_MODULE_OBJ = 2;
    public static final int OBJECT_TYPE_OBJ = 3;

    static {
     colNameToIndex = new HashMap();
     colNameToIndex.put("v_rule_instance_id", new Integer(V_RULE_INSTANCE_ID));
     colNameToIndex.put("v_rule_id", new Integer(V_RULE_ID));
     colNameToIndex.put("object_id", new Integer(OBJECT_ID));
     colNameToIndex.put("object_type_id", new Integer(OBJECT_TYPE_ID));
     colNameToIndex.put("app_module_id", new Integer(APP_MODULE_ID));
     parentNameToIndex = new HashMap();
     parentNameToIndex.put("v_rule_id", new Object[] { new Integer(V_RULE_OBJ), new Integer(V_RULE_ID), "v_rule" });
     // The parent table of object_id is bio_attribute, which is why VRuleInstanceBase.getObject
     // returns a BioAttribute.
     parentNameToIndex.put("object_id", new Object[] { new Integer(OBJECT_OBJ), new Integer(OBJECT_ID), "bio_attribute" });
     parentNameToIndex.put("app_module_id", new Object[] { new Integer(APP_MODULE_OBJ), new Integer(APP_MODULE_ID), "app_module" });
     parentNameToIndex.put("object_type_id", new Object[] { new Integer(OBJECT_TYPE_OBJ), new Integer(OBJECT_TYPE_ID), "object_type" });
     // The child map stays empty because the table lists no children; callers still get a map, not
     // null.
     childNameToIndex = new HashMap();
    }
    
    public static final String[] PRIMARY_KEY = new String[]{ "v_rule_instance_id" };
    /**
     * With no alternate keys, getByAK cannot succeed for any akID; lookups by a unique value go
     * through getById.
     */
    public static final String[][] aks = new String[][]{
    }; 
    /**
     * Positions matter: 0 serves getByAppModuleId, 1 getByObjectId, 2 getByObjectTypeId and 3
     * getByVRuleId, which VRuleBase.getVRuleInstanceByVRuleId calls with a rule's id.
     */
    public static final String[][] nonUniqueKeys = new String[][]{
     new String[]{"app_module_id"},
     new String[]{"object_id"},
     new String[]{"object_type_id"},
     new String[]{"v_rule_id"}
    };

    public static final String SORT_COLUMN = null;

   public VRuleInstanceFactoryBase(MetaFactory metaFactory) {
    super(metaFactory);
   }
   
   public VRuleInstance getById(String id) {
    return (VRuleInstance) 
       getMetaFactory().getStorageManager().queryMeta(
        TABLE_NAME, PRIMARY_KEY, new Object[]{id});
   }

    /**
     * Return by alternate key with the given index.
     */
    public VRuleInstance getByAK(int akID, Object[] values) {
     // Any akID indexes the empty aks array, so this throws ArrayIndexOutOfBoundsException before
     // queryMeta runs.
     return (VRuleInstance)
       getMetaFactory().getStorageManager().queryMeta(
        TABLE_NAME, aks[akID], values);
    }
    
    public BaseMetaObject allocateEmpty() {
     return new VRuleInstance();
    }

    public BaseMetaObject[] allocateEmptyArray(int numElms) {
     return new VRuleInstance[numElms];
    }

    public VRuleInstance[] getAll() {
     // Null key columns and null values request the whole table; a null answer comes back as null.
     return (VRuleInstance[]) getMetaFactory().getStorageManager().queryMeta(
       TABLE_NAME, null, null);
    }
   
    public void init() {
    }

    public VRuleInstance[] getByAppModuleId(String app_module_id) 
              throws MetaLoadRuntimeException {
     VRuleInstance[] ans = (VRuleInstance[]) 
      getMetaFactory().getStorageManager().queryMeta(
       TABLE_NAME, nonUniqueKeys[0], new Object[]{app_module_id});
     // A null answer becomes a zero-length array; the three list getters below do the same.
     if (ans == null)
      return new VRuleInstance[0];
     return ans;
    }

    public VRuleInstance[] getByObjectId(String object_id) 
              throws MetaLoadRuntimeException {
     VRuleInstance[] ans = (VRuleInstance[]) 
      getMetaFactory().getStorageManager().queryMeta(
       TABLE_NAME, nonUniqueKeys[1], new Object[]{object_id});
     if (ans == null)
      return new VRuleInstance[0];
     return ans;
    }

    public VRuleInstance[] getByObjectTypeId(String object_type_id) 
              throws MetaLoadRuntimeException {
     VRuleInstance[] ans = (VRuleInstance[]) 
      getMetaFactory().getStorageManager().queryMeta(
       TABLE_NAME, nonUniqueKeys[2], new Object[]{object_type_id});
     if (ans == null)
      return new VRuleInstance[0];
     return ans;
    }

    public VRuleInstance[] getByVRuleId(String v_rule_id) 
              throws MetaLoadRuntimeException {
     VRuleInstance[] ans = (VRuleInstance[]) 
      getMetaFactory().getStorageManager().queryMeta(
       TABLE_NAME, nonUniqueKeys[3], new Object[]{v_rule_id});
     if (ans == null)
      return new VRuleInstance[0];
     return ans;
    }
    
 /**
  * Every column holds a GUID, so all five slots are turned into strings in place. Each line
  * touches its own slot, and the row must have at least five elements.
  */
 public void convert(Object[] row) {
  row[4] = com.quaretec.shr.metadata.lazy.DBConvert.getGUIDasString(row[4]);
  row[2] = com.quaretec.shr.metadata.lazy.DBConvert.getGUIDasString(row[2]);
  row[3] = com.quaretec.shr.metadata.lazy.DBConvert.getGUIDasString(row[3]);
  row[1] = com.quaretec.shr.metadata.lazy.DBConvert.getGUIDasString(row[1]);
  row[0] = com.quaretec.shr.metadata.lazy.DBConvert.getGUIDasString(row[0]);
 }
}
