/*
 * Describes the application_module table to the lazy metadata layer and runs its lookups: by
 * primary key, by either of two composite alternate keys, by one of three non-unique foreign keys,
 * or all rows. Each lookup passes the table name, key column names and matching values to the
 * storage manager's queryMeta and casts the result to ApplicationModule or an array of it. convert
 * rewrites a raw row in place, and the index constants must agree with the row and parentObjs
 * positions that ApplicationModuleBase reads.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

/**
 * This is the class that executes object queries for java class
 * ApplicationModule
 */
public class ApplicationModuleFactoryBase extends BaseFactory
{
    public static final String TABLE_NAME = "application_module";

    // get an object by the first alternate key
    public ApplicationModule getByAppApplicationIdAndContainedModuleId(String appApplicationId,
            String containedModuleId) throws MetaLoadRuntimeException
    {
        // Index 0 selects aks[0], so the values go in that order: app_application_id, then
        // contained_module_id.
        return getByAK(0, new Object[]
        { appApplicationId, containedModuleId });
    }

    // get an object by the second alternate key
    public ApplicationModule getByAppApplicationIdAndApplicationModuleListorder(String appApplicationId,
            Integer applicationModuleListorder) throws MetaLoadRuntimeException
    {
        // Index 1 selects aks[1], pairing app_application_id with application_module_listorder;
        // the Integer matches the type convert gives that column.
        return getByAK(1, new Object[]
        { appApplicationId, applicationModuleListorder });
    }

    public String getTableName()
    {
        return TABLE_NAME;
    }
    
    public Map getColNameToIndex()
    {
        return colNameToIndex;
    }

    public Map getChildNameToIndex()
    {
        return childNameToIndex;
    }

    public Map getParentNameToIndex()
    {
        return parentNameToIndex;
    }
    
    public String[] getPK()
    {
        return PRIMARY_KEY;
    }
    
    /**
     * i must be 0 or 1, the two entries of aks; any other value throws
     * ArrayIndexOutOfBoundsException.
     */
    public String[] getAK(int i)
    {
        return aks[i];
    }
    
    public String[][] getAKs()
    {
        return aks;
    }
    
    public String[] getNonUniqueKey(int i)
    {
        return nonUniqueKeys[i];
    }

    public String[][] getNonUniqueKeys()
    {
        return nonUniqueKeys;
    }
    
    public String getSortColumn()
    {
        return SORT_COLUMN;
    }
    
    protected static Map colNameToIndex = new HashMap();
    /**
     * Runs at class load; the index constants are compile-time constants, so declaring them
     * further down does not leave them at zero.
     */
    static 
    {
        colNameToIndex.put("application_module_id", new Integer(ApplicationModuleFactoryBase.APPLICATION_MODULE_ID));
        colNameToIndex.put("app_application_id", new Integer(ApplicationModuleFactoryBase.APP_APPLICATION_ID));
        colNameToIndex.put("contained_module_id", new Integer(ApplicationModuleFactoryBase.CONTAINED_MODULE_ID));
        colNameToIndex.put("application_module_listorder", new Integer(ApplicationModuleFactoryBase.APPLICATION_MODULE_LISTORDER));
        colNameToIndex.put("app_module_id", new Integer(ApplicationModuleFactoryBase.APP_MODULE_ID));
        
    };
    
    protected static Map childNameToIndex;
    
    protected static Map parentNameToIndex;
    
    static
    {
        parentNameToIndex = new HashMap();
        
        parentNameToIndex.put("app_module_id", 
            new Object[] { new Integer(ApplicationModuleFactoryBase.APP_MODULE_OBJ), new Integer(ApplicationModuleFactoryBase.APP_MODULE_ID), "app_module" });
        // contained_module_id points at app_module like app_module_id but has its own slot 1 in
        // parentObjs, so the two parents are cached apart; getContainedModule in
        // ApplicationModuleBase reads row[2] and caches in parentObjs[1].
        parentNameToIndex.put("contained_module_id", 
            new Object[] { new Integer(ApplicationModuleFactoryBase.CONTAINED_MODULE_OBJ), new Integer(ApplicationModuleFactoryBase.CONTAINED_MODULE_ID), "app_module" });
        parentNameToIndex.put("app_application_id", 
            new Object[] { new Integer(ApplicationModuleFactoryBase.APP_APPLICATION_OBJ), new Integer(ApplicationModuleFactoryBase.APP_APPLICATION_ID), "app_application" });

        // Left empty: no child relations are registered for this table.
        childNameToIndex = new HashMap();
    };
    
    /**
     * The parent getters in ApplicationModuleBase accept a WeakReference in parentObjs and fetch
     * the parent by id again once it has been cleared.
     */
    public boolean useWeakRefs()
    {
        return true;
    }

    public ApplicationModuleFactoryBase(MetaFactory metaFactory)
    {
        super(metaFactory);
    }

    /**
     * Row positions 0 to 4 for this table; app_application_id sits at 1 here but at 2 in
     * ApplicationFeatureFactoryBase, so each factory's constants apply only to its own rows.
     */
    public static final int APPLICATION_MODULE_ID = 0;
    public static final int APP_APPLICATION_ID = APPLICATION_MODULE_ID + 1;
    public static final int CONTAINED_MODULE_ID = APP_APPLICATION_ID + 1;
    public static final int APPLICATION_MODULE_LISTORDER = CONTAINED_MODULE_ID + 1;
    public static final int APP_MODULE_ID = APPLICATION_MODULE_LISTORDER + 1;

    /**
     * Slots in parentObjs, numbered apart from the row positions: 0 app_module, 1 contained
     * module, 2 application.
     */
    public static final int APP_MODULE_OBJ = 0;
    public static final int CONTAINED_MODULE_OBJ = APP_MODULE_OBJ + 1;
    public static final int APP_APPLICATION_OBJ = CONTAINED_MODULE_OBJ + 1;

    public static final String[] PRIMARY_KEY =
    { 
        "application_module_id"
    };

    // get an object by primary key
    public ApplicationModule getById(String applicationModuleId)
    {

        return (ApplicationModule) this.getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY,
                new Object[]
                { applicationModuleId });
    }

    /**
     * Each entry is one composite alternate key, listed in the order its values must be given;
     * entries 0 and 1 back the two getByAppApplicationIdAnd methods above.
     */
    public static final String[][] aks =
    { 
        { "app_application_id", "contained_module_id" }, 
        { "app_application_id", "application_module_listorder" }
    };

    // get an object by alternate key
    public ApplicationModule getByAK(int ak, Object[] keys)
    {

        // keys must hold one value per column of aks[ak], in the same order.
        return (ApplicationModule) this.getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[ak], keys);
    }

    public BaseMetaObject allocateEmpty()
    {

        return new ApplicationModule();
    }

    public BaseMetaObject[] allocateEmptyArray(int size)
    {

        // Makes a runtime ApplicationModule[]; the casts in getAll and the getBy methods succeed
        // only on an array of that runtime type.
        return new ApplicationModule[size];
    }

    public ApplicationModule[] getAll()
    {

        return (ApplicationModule[]) this.getMetaFactory().getStorageManager()
                .queryMeta(TABLE_NAME, null, null);
    }

    /**
     * Order matters: index 0 backs getByAppApplicationId, 1 getByAppModuleId and 2
     * getByContainedModuleId.
     */
    public static final String[][] nonUniqueKeys =
    { 
        { "app_application_id" },
        { "app_module_id" },
        { "contained_module_id" }    
    };

    public void init()
    {

        // none to do at this level - subclasses may override

    }

    public static final String SORT_COLUMN = null;

    public ApplicationModule[] getByAppApplicationId(String keyValue) throws MetaLoadRuntimeException
    {

        ApplicationModule[] ans = (ApplicationModule[]) this.getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,
                nonUniqueKeys[0], new Object[]
                { keyValue });

        // A null result becomes an empty array, here and in the two methods below, so callers can
        // loop without a null check.
        if (ans == null)
        {
            ans = new ApplicationModule[]
            {};
        }

        return ans;
    }

    public ApplicationModule[] getByAppModuleId(String keyValue) throws MetaLoadRuntimeException
    {

        ApplicationModule[] ans = (ApplicationModule[]) this.getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,
                nonUniqueKeys[1], new Object[]
                { keyValue });

        if (ans == null)
        {
            ans = new ApplicationModule[]
            {};
        }

        return ans;
    }

    public ApplicationModule[] getByContainedModuleId(String keyValue) throws MetaLoadRuntimeException
    {

        ApplicationModule[] ans = (ApplicationModule[]) this.getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,
                nonUniqueKeys[2], new Object[]
                { keyValue });

        if (ans == null)
        {
            ans = new ApplicationModule[]
            {};
        }

        return ans;
    }

    public void convert(Object[] row)
    {
        // Rewrites the row in place: the four id columns become GUID strings and
        // application_module_listorder an Integer, the types the getters in ApplicationModuleBase
        // cast to.
        row[APP_APPLICATION_ID] = DBConvert.getGUIDasString(row[APP_APPLICATION_ID]);
        row[APPLICATION_MODULE_ID] = DBConvert.getGUIDasString(row[APPLICATION_MODULE_ID]);
        row[APPLICATION_MODULE_LISTORDER] = DBConvert.getInteger(row[APPLICATION_MODULE_LISTORDER]);
        row[APP_MODULE_ID] = DBConvert.getGUIDasString(row[APP_MODULE_ID]);
        row[CONTAINED_MODULE_ID] = DBConvert.getGUIDasString(row[CONTAINED_MODULE_ID]);

    }
}
