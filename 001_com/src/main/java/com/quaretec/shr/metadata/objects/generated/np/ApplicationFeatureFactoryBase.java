/*
 * Describes the application_feature table to the lazy metadata layer and runs its lookups. Static
 * tables give each column's position in a row, the primary and non-unique keys and the parent
 * foreign keys. Every query passes the table name, the key column names and matching values to the
 * storage manager's queryMeta and casts the result. convert rewrites a raw row in place, and the
 * index constants must agree with the row and parentObjs positions that ApplicationFeatureBase
 * reads.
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
 * ApplicationFeature
 */
public class ApplicationFeatureFactoryBase extends BaseFactory
{
    public static final String TABLE_NAME = "application_feature";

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
     * aks is empty for this table, so every index i ends in ArrayIndexOutOfBoundsException.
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
     * Runs at class load; the index constants it reads are compile-time constants, so declaring
     * them further down does not leave them at zero.
     */
    static 
    {
        colNameToIndex.put("application_feature_id", new Integer(ApplicationFeatureFactoryBase.APPLICATION_FEATURE_ID));
        colNameToIndex.put("app_module_id", new Integer(ApplicationFeatureFactoryBase.APP_MODULE_ID));
        colNameToIndex.put("app_application_id", new Integer(ApplicationFeatureFactoryBase.APP_APPLICATION_ID));
        colNameToIndex.put("is_required", new Integer(ApplicationFeatureFactoryBase.IS_REQUIRED));
        colNameToIndex.put("version_name", new Integer(ApplicationFeatureFactoryBase.VERSION_NAME));
        
    };
    
    protected static Map childNameToIndex;
    
    protected static Map parentNameToIndex;
    
    static
    {
        parentNameToIndex = new HashMap();
        
        // Each value is {slot in parentObjs, row position of the foreign key, parent table}; here
        // {0, 1, app_module}, matching getAppModule in ApplicationFeatureBase, which reads row[1]
        // and caches in parentObjs[0].
        parentNameToIndex.put("app_module_id", 
            new Object[] { new Integer(ApplicationFeatureFactoryBase.APP_MODULE_OBJ), new Integer(ApplicationFeatureFactoryBase.APP_MODULE_ID), "app_module" });
        parentNameToIndex.put("version_name", 
            new Object[] { new Integer(ApplicationFeatureFactoryBase.VERSION_NAME_OBJ), new Integer(ApplicationFeatureFactoryBase.VERSION_NAME), "version" });
        parentNameToIndex.put("app_application_id", 
            new Object[] { new Integer(ApplicationFeatureFactoryBase.APP_APPLICATION_OBJ), new Integer(ApplicationFeatureFactoryBase.APP_APPLICATION_ID), "app_application" });

        // Left empty: no child relations are registered for this table.
        childNameToIndex = new HashMap();
    };
    
    /**
     * The parent getters in ApplicationFeatureBase accept a WeakReference in parentObjs and fetch
     * the parent by id again once it has been cleared.
     */
    public boolean useWeakRefs()
    {
        return true;
    }

    public ApplicationFeatureFactoryBase(MetaFactory metaFactory)
    {
        super(metaFactory);
    }

    /**
     * Row positions, chained by +1 to give 0 application_feature_id, 1 app_module_id, 2
     * app_application_id, 3 is_required, 4 version_name.
     */
    public static final int APPLICATION_FEATURE_ID = 0;
    public static final int APP_MODULE_ID = APPLICATION_FEATURE_ID + 1;
    public static final int APP_APPLICATION_ID = APP_MODULE_ID + 1;
    public static final int IS_REQUIRED = APP_APPLICATION_ID + 1;
    public static final int VERSION_NAME = IS_REQUIRED + 1;

    /**
     * Slots in parentObjs, numbered apart from the row positions: 0 module, 1 version, 2
     * application, within the 3 slots ApplicationFeatureBase.setup allocates.
     */
    public static final int APP_MODULE_OBJ = 0;
    public static final int VERSION_NAME_OBJ = APP_MODULE_OBJ + 1;
    public static final int APP_APPLICATION_OBJ = VERSION_NAME_OBJ + 1;

    public static final String[] PRIMARY_KEY =
    { 
        "application_feature_id"
    };

    // get an object by primary key
    public ApplicationFeature getById(String applicationFeatureId)
    {

        // Key column names and values go as parallel arrays, so the single value lines up with
        // application_feature_id.
        return (ApplicationFeature) this.getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY,
                new Object[]
                { applicationFeatureId });
    }

    public static final String[][] aks =
    { };

    // get an object by alternate key
    public ApplicationFeature getByAK(int ak, Object[] keys)
    {

        // ak selects an entry of aks and keys must follow its column order; with aks empty, any
        // call here fails on the index.
        return (ApplicationFeature) this.getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[ak], keys);
    }

    public BaseMetaObject allocateEmpty()
    {

        return new ApplicationFeature();
    }

    /**
     * Makes a runtime ApplicationFeature[]; the casts to ApplicationFeature[] in getAll and the
     * getBy methods succeed only on an array of that runtime type.
     */
    public BaseMetaObject[] allocateEmptyArray(int size)
    {

        return new ApplicationFeature[size];
    }

    public ApplicationFeature[] getAll()
    {

        // Unlike the getBy methods there is no null check, so whatever queryMeta returns, null
        // included, reaches the caller.
        return (ApplicationFeature[]) this.getMetaFactory().getStorageManager()
                .queryMeta(TABLE_NAME, null, null);
    }

    /**
     * Order matters: getByAppApplicationId uses index 0, getByAppModuleId 1 and getByVersionName
     * 2.
     */
    public static final String[][] nonUniqueKeys =
    { 
        { "app_application_id" },
        { "app_module_id" },
        { "version_name" }    
    };

    public void init()
    {

        // none to do at this level - subclasses may override

    }

    public static final String SORT_COLUMN = null;

    public ApplicationFeature[] getByAppApplicationId(String keyValue) throws MetaLoadRuntimeException
    {

        ApplicationFeature[] ans = (ApplicationFeature[]) this.getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,
                nonUniqueKeys[0], new Object[]
                { keyValue });

        // A null result becomes an empty array so callers can loop without a null check; the two
        // methods below do the same.
        if (ans == null)
        {
            ans = new ApplicationFeature[]
            {};
        }

        return ans;
    }

    public ApplicationFeature[] getByAppModuleId(String keyValue) throws MetaLoadRuntimeException
    {

        ApplicationFeature[] ans = (ApplicationFeature[]) this.getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,
                nonUniqueKeys[1], new Object[]
                { keyValue });

        if (ans == null)
        {
            ans = new ApplicationFeature[]
            {};
        }

        return ans;
    }

    public ApplicationFeature[] getByVersionName(String keyValue) throws MetaLoadRuntimeException
    {

        ApplicationFeature[] ans = (ApplicationFeature[]) this.getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,
                nonUniqueKeys[2], new Object[]
                { keyValue });

        if (ans == null)
        {
            ans = new ApplicationFeature[]
            {};
        }

        return ans;
    }

    public void convert(Object[] row)
    {
        // Rewrites the row in place: the id and version_name columns become GUID strings and
        // is_required a Boolean, the types the getters in ApplicationFeatureBase cast to.
        row[APP_APPLICATION_ID] = DBConvert.getGUIDasString(row[APP_APPLICATION_ID]);
        row[APPLICATION_FEATURE_ID] = DBConvert.getGUIDasString(row[APPLICATION_FEATURE_ID]);
        row[APP_MODULE_ID] = DBConvert.getGUIDasString(row[APP_MODULE_ID]);
        row[IS_REQUIRED] = DBConvert.getBoolean(row[IS_REQUIRED]);
        row[VERSION_NAME] = DBConvert.getGUIDasString(row[VERSION_NAME]);

    }
}
