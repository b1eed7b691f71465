/*
 * Describes the perspective table to BaseFactory and loads Perspective rows through the
 * MetaFactory's storage manager. The static maps give five column positions, two parent links
 * (parent perspective and app module) and six child lists. Their numbers are the same row,
 * parentObjs and childObjs positions that PerspectiveBase reads. Lookups go by primary key, by the
 * perspective_name alternate key, or by one of two non-unique key columns; each sends a column
 * list and matching values to queryMeta and casts the answer. A perspective's parent is itself a
 * perspective, so getParentPerspective and getPerspectiveByParentPerspectiveId both come back
 * through this factory.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class PerspectiveFactoryBase extends BaseFactory {

    public static final String TABLE_NAME = "perspective";
    public String getTableName() { return TABLE_NAME; }
    public Map getColNameToIndex() {return colNameToIndex; }
    public Map getChildNameToIndex() {return childNameToIndex; }
    public Map getParentNameToIndex() {return parentNameToIndex; }
    public String[] getPK() { return PRIMARY_KEY; }
    public String[] getAK(int i) { return aks[i];}
    public String[][] getAKs() {return aks;}
    public String[] getNonUniqueKey(int i) {return nonUniqueKeys[i];}
    public String[][] getNonUniqueKeys() {return nonUniqueKeys;}
    public String getSortColumn() {return SORT_COLUMN;}    
    
    protected static Map colNameToIndex = new HashMap();
    protected static Map childNameToIndex;
    protected static Map parentNameToIndex;

    
    static {
        colNameToIndex.put("perspective_id", new Integer(0));
        colNameToIndex.put("perspective_name", new Integer(1));
        colNameToIndex.put("masked_attributes", new Integer(2));
        colNameToIndex.put("app_module_id", new Integer(3));
        colNameToIndex.put("parent_perspective_id", new Integer(4));
        parentNameToIndex = new HashMap();
        // Slot 0 and row[4] match PerspectiveBase.getParentPerspective; the app module entry below
        // uses slot 1 and row[3].
        parentNameToIndex.put("parent_perspective_id",new Object[] {new Integer(0),new Integer(4), "perspective"});
        parentNameToIndex.put("app_module_id",new Object[] {new Integer(1),new Integer(3), "app_module"});
        childNameToIndex = new HashMap();
        // Values are childObjs positions; for example ui_handler_by_perspective_id maps to 4, the
        // slot getUiHandlerByPerspectiveId caches into.
        childNameToIndex.put("acp_nugget_by_perspective_id", new Integer(0));
        childNameToIndex.put("form_slot_def_by_perspective_id", new Integer(1));
        childNameToIndex.put("navigation_def_by_perspective_id", new Integer(2));
        childNameToIndex.put("perspective_by_parent_perspective_id", new Integer(3));
        childNameToIndex.put("ui_handler_by_perspective_id", new Integer(4));
        childNameToIndex.put("workflow_task_type_by_perspective_id", new Integer(5));
    }
    
    /**
     * Constants for column access 
     */
    public static final int PERSPECTIVE_ID = 0;
    public static final int PERSPECTIVE_NAME = 1;
    public static final int MASKED_ATTRIBUTES = 2;
    public static final int APP_MODULE_ID = 3;
    public static final int PARENT_PERSPECTIVE_ID = 4;
    
    /**
     * Constants for parent access
     */
    public static final int PARENT_PERSPECTIVE_OBJ = 0;
    public static final int APP_MODULE_OBJ = 1;
       
    /**
     * Constants for child access
     */
    public static final int ACP_NUGGET_BY_PERSPECTIVE_ID = 0;
    public static final int FORM_SLOT_DEF_BY_PERSPECTIVE_ID = 1;
    public static final int NAVIGATION_DEF_BY_PERSPECTIVE_ID = 2;
    public static final int PERSPECTIVE_BY_PARENT_PERSPECTIVE_ID = 3;
    public static final int UI_HANDLER_BY_PERSPECTIVE_ID = 4;
    public static final int WORKFLOW_TASK_TYPE_BY_PERSPECTIVE_ID = 5;
    
    public PerspectiveFactoryBase(MetaFactory metaFactory) {
        super(metaFactory);
    }

    /**
     * Returning true fits the object getters, which unwrap WeakReference entries and reload the
     * parent or child when the entry comes back null.
     */
    public boolean useWeakRefs() {return true;}
    
    public static final String[] PRIMARY_KEY = {"perspective_id"};
    public static final String[][] aks = {{"perspective_name"}};
    /**
     * Order matters: getByAppModuleId uses position 0 and getByParentPerspectiveId uses position
     * 1.
     */
    public static final String[][] nonUniqueKeys = {{"app_module_id"},{"parent_perspective_id"}};
    
    public static final String SORT_COLUMN = null;
    
    
    /**
     * The id is wrapped as the one value for the one primary key column; a null result from
     * queryMeta passes through the cast as null.
     */
    public Perspective getById(String id) {
        return (Perspective) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,PRIMARY_KEY
        ,new Object[] {id});
    }
    public Perspective getByAK(int akID, Object[] values) {
        return (Perspective) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,aks[akID],values);
    }
    public BaseMetaObject allocateEmpty() { return new Perspective(); }
    public BaseMetaObject[] allocateEmptyArray(int num) { return new Perspective[num]; }
    /**
     * Passes null for both the key columns and the values; unlike the non-unique lookups, a null
     * result is returned as is.
     */
    public Perspective[] getAll() { return (Perspective[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,null,null); }
    
    public void init() {
        //Override this to do any static initialization 
    }
    

    public Perspective[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException {
        
        Perspective[] ans = (Perspective[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,nonUniqueKeys[0],
            new Object[] {app_module_id});
        
        if (ans == null) {return new Perspective[0];}
        return ans ;
    }
    
    /**
     * PerspectiveBase calls this with its own id to list its child perspectives.
     */
    public Perspective[] getByParentPerspectiveId(String parent_perspective_id) throws MetaLoadRuntimeException {
        
        Perspective[] ans = (Perspective[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,nonUniqueKeys[1],
            new Object[] {parent_perspective_id});
        
        if (ans == null) {return new Perspective[0];}
        return ans ;
    }
    
    /**
     * Converts the values to their correct in Meta Language
     * @param values
     */
    public void convert(Object[] values){
         values[APP_MODULE_ID] = DBConvert.getGUIDasString(values[APP_MODULE_ID]);
         // PerspectiveBase.getMaskedAttributes casts row[2] to Integer and the other getters cast
         // to String, so these conversions must yield those types.
         values[MASKED_ATTRIBUTES] = DBConvert.getInteger(values[MASKED_ATTRIBUTES]);
         values[PARENT_PERSPECTIVE_ID] = DBConvert.getGUIDasString(values[PARENT_PERSPECTIVE_ID]);
         values[PERSPECTIVE_ID] = DBConvert.getGUIDasString(values[PERSPECTIVE_ID]);
         values[PERSPECTIVE_NAME] = DBConvert.getString(values[PERSPECTIVE_NAME]);
     }
    /**
     * Alternate key 0 is the single column perspective_name, so this is getByAK(0, ...) with one
     * value.
     */
    public Perspective getByPerspectiveName(String perspective_name) throws MetaLoadRuntimeException {
        return getByAK(0, new Object[] {perspective_name});
    }


}
