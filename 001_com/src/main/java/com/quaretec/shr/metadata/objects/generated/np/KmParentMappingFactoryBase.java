/*
 * Describes the km_parent_mapping table to the lazy metadata layer and loads its rows as
 * KmParentMapping objects. The static initializer fills several fixed tables. One maps column
 * names to row positions. One lists the three parent links, each with its cache slot and column.
 * The others name the primary key, one alternate key and two non-unique keys. Each lookup method
 * picks one of these key column lists and passes it, with the search values, to the storage
 * manager reached through the MetaFactory. It then casts the result to a single object or an
 * array. convert rewrites the four raw id columns as GUID strings in place.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class KmParentMappingFactoryBase extends BaseFactory
{
    public static final String TABLE_NAME = "km_parent_mapping";
    /**
     * Delegates to alternate key 0, whose only column is km_attribute_id, so the one argument
     * lines up with that column.
     */
    public KmParentMapping getByKmAttributeId(String km_attribute_id)
        throws MetaLoadRuntimeException
    {
        return getByAK(0, new Object[]{ km_attribute_id});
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
     * Only index 0 exists here; any other i throws ArrayIndexOutOfBoundsException.
     */
    public String[] getAK(int i)
    {
        return aks[i];
    }
    
    public String[][] getAKs()
    {
        return aks;
    }
    
    /**
     * Index 0 is app_module_id and index 1 is km_child_bio_class_id; any other index throws.
     */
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
    
    /**
     * Column name to position in a row's value array; the values equal the column constants below,
     * e.g. km_attribute_id maps to 1, the same as KM_ATTRIBUTE_ID.
     */
    protected static Map colNameToIndex = new HashMap();
    protected static Map childNameToIndex;
    protected static Map parentNameToIndex;
    public static final int KM_PARENT_MAPPING_ID = 0;
    public static final int KM_ATTRIBUTE_ID = 1;
    public static final int KM_CHILD_BIO_CLASS_ID = 2;
    public static final int APP_MODULE_ID = 3;
    /**
     * Cache slots for parent objects, numbered apart from the columns: APP_MODULE_OBJ is 2 while
     * APP_MODULE_ID is 3.
     */
    public static final int KM_ATTRIBUTE_OBJ = 0;
    public static final int KM_CHILD_BIO_CLASS_OBJ = 1;
    public static final int APP_MODULE_OBJ = 2;
    public static final String[] PRIMARY_KEY;
    public static final String aks[][];
    public static final String nonUniqueKeys[][];
    /**
     * No sort column is defined for this table.
     */
    public static final String SORT_COLUMN = null;

    static 
    {
        colNameToIndex.put("km_parent_mapping_id", new Integer(0));
        colNameToIndex.put("km_attribute_id", new Integer(1));
        colNameToIndex.put("km_child_bio_class_id", new Integer(2));
        colNameToIndex.put("app_module_id", new Integer(3));
        parentNameToIndex = new HashMap();
        // Each parent entry is {cache slot, column position, parent table}, so app_module_id gives
        // slot 2, column 3, table app_module.
        parentNameToIndex.put("km_attribute_id", new Object[] {
            new Integer(0), new Integer(1), "bio_attribute"
        });
        parentNameToIndex.put("km_child_bio_class_id", new Object[] {
            new Integer(1), new Integer(2), "bio_class"
        });
        parentNameToIndex.put("app_module_id", new Object[] {
            new Integer(2), new Integer(3), "app_module"
        });
        // Left empty: no child links are declared for this table.
        childNameToIndex = new HashMap();
        PRIMARY_KEY = (new String[] {
            "km_parent_mapping_id"
        });
        aks = (new String[][] {
            {
                "km_attribute_id"
            }
        });
        // The order fixes the index that getByAppModuleId (0) and getByKmChildBioClassId (1) use;
        // reordering would make those methods search the wrong column.
        nonUniqueKeys = (new String[][] {
            {
                "app_module_id"
            }, {
                "km_child_bio_class_id"
            }
        });
    }
    
    public KmParentMappingFactoryBase(MetaFactory metaFactory)
    {
        super(metaFactory);
    }
    
    public boolean useWeakRefs()
    {
        return true;
    }
    
    /**
     * Searches by the one-column primary key km_parent_mapping_id and casts the result to a single
     * object.
     */
    public KmParentMapping getById(String id)
    {
        return (KmParentMapping)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[] {
            id
        });
    }
    
    /**
     * akID picks the key column list, and objArray must hold one value per column in that list, in
     * the same order.
     */
    public KmParentMapping getByAK(int akID, Object objArray[])
    {
        return (KmParentMapping)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], objArray);
    }
    
    /**
     * Supplies the concrete KmParentMapping type to callers that only know BaseFactory.
     */
    public BaseMetaObject allocateEmpty()
    {
        return new KmParentMapping();
    }
    
    public BaseMetaObject[] allocateEmptyArray(int size)
    {
        return new KmParentMapping[size];
    }
    
    /**
     * Passes no key columns and no values, and casts the result to an array.
     */
    public KmParentMapping[] getAll()
    {
        return (KmParentMapping[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
    }
    
    public void init()
    {
    }
    
    /**
     * Searches by non-unique key 0 (app_module_id); a null result is replaced by an empty array,
     * so this method never returns null.
     */
    public KmParentMapping[] getByAppModuleId(String app_module_id)
        throws MetaLoadRuntimeException
    {
        KmParentMapping ans[] = (KmParentMapping[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[] {
            app_module_id
        });
        if(ans == null)
            return new KmParentMapping[0];
        else
            return ans;
    }
    
    /**
     * Same as getByAppModuleId but on non-unique key 1 (km_child_bio_class_id).
     */
    public KmParentMapping[] getByKmChildBioClassId(String km_child_bio_class_id)
        throws MetaLoadRuntimeException
    {
        KmParentMapping ans[] = (KmParentMapping[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[1], new Object[] {
            km_child_bio_class_id
        });
        if(ans == null)
            return new KmParentMapping[0];
        else
            return ans;
    }
    
    /**
     * Replaces each of the four id columns in place through DBConvert.getGUIDasString; each index
     * is handled alone, so statement order does not matter, but values needs at least four
     * entries.
     */
    public void convert(Object values[])
    {
        values[3] = DBConvert.getGUIDasString(values[3]);
        values[1] = DBConvert.getGUIDasString(values[1]);
        values[2] = DBConvert.getGUIDasString(values[2]);
        values[0] = DBConvert.getGUIDasString(values[0]);
    }

}
