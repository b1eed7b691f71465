/*
 * Describes the bio_xform_path table to the lazy loading layer and runs its queries. The static
 * maps and constants pin each of the four columns, two parent relations and three child relations
 * to fixed indexes shared with BioXformPathBase. convert normalizes a raw row in place by the same
 * indexes. Lookups pass a table name, a key column list and values to queryMeta on the storage
 * manager from getMetaFactory, and the non-unique lookups turn null into an empty array.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class BioXformPathFactoryBase extends BaseFactory
{


    //	 table name
    public static final String TABLE_NAME = "bio_xform_path";

    public String getTableName()
    {
        return TABLE_NAME;
    }

    // mapping column name to index
    protected static Map colNameToIndex = new HashMap();

    // Mapping child name to Index
    protected static Map childNameToIndex;

    // Mapping parent name to Index
    protected static Map parentNameToIndex;

    /**
     * Column map entries must match the COLUMN constants; for example bio_xform_path_name is 2, as
     * BIO_XFORM_PATH_NAME is.
     */
    static
    {
        colNameToIndex.put("bio_xform_path_id", new Integer(0));
        colNameToIndex.put("bio_xform_attr_map_id", new Integer(1));
        colNameToIndex.put("bio_xform_path_name", new Integer(2));
        colNameToIndex.put("app_module_id", new Integer(3));

        parentNameToIndex = new HashMap();
        // Entry layout is {parent slot, row column, parent table}: bio_xform_attr_map_id is slot
        // 0, column 1, table bio_xform_attr_map.
        parentNameToIndex.put("bio_xform_attr_map_id", new Object[] {new Integer(0), new Integer(1), "bio_xform_attr_map"});
        parentNameToIndex.put("app_module_id", new Object[] {new Integer(1), new Integer(3), "app_module"});

        childNameToIndex = new HashMap();
        // Child values 0, 1 and 2 are the slot indexes that BioXformPathBase sizes its childObjs
        // array for.
        childNameToIndex.put("bio_xform_attr_map_by_target_bio_xform_path_id", new Integer(0));
        childNameToIndex.put("bio_xform_attr_map_by_source_bio_xform_path_id", new Integer(1));
        childNameToIndex.put("bio_xform_path_element_by_bio_xform_path_id", new Integer(2));

    }

    // COLUMN CALLOUTS index, without params
    public static final int BIO_XFORM_PATH_ID = 0;
    public static final int BIO_XFORM_ATTR_MAP_ID = 1;
    public static final int BIO_XFORM_PATH_NAME = 2;
    public static final int APP_MODULE_ID = 3;

	// PARENT CALLOUTS index, without params
    public static final int BIO_XFORM_ATTR_MAP_OBJ = 0;
    public static final int APP_MODULE_OBJ = 1;

	// CHILD CALLOUTS index, without params
    public static final int BIO_XFORM_ATTR_MAP_BY_TARGET_BIO_XFORM_PATH_ID = 0;
    public static final int BIO_XFORM_ATTR_MAP_BY_SOURCE_BIO_XFORM_PATH_ID = 1;
    public static final int BIO_XFORM_PATH_ELEMENT_BY_BIO_XFORM_PATH_ID = 2;

    //	 Primary Key
    public static final String[] PRIMARY_KEY =
        {
            "bio_xform_path_id"
        };

    public String[] getPK()
    {
        return PRIMARY_KEY;
    }

    //	 Alt Key
    public static final String[][] aks =
        {};

    /**
     * aks is empty, so this table has no alternate key and any index throws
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

    // Non unique index

    public static final String[][] nonUniqueKeys =
        {
            {
                "app_module_id"
            },
            {
                "bio_xform_attr_map_id"
            }
        };

    /**
     * Fixed positions: 0 is app_module_id and 1 is bio_xform_attr_map_id, as the two getBy methods
     * below use them.
     */
    public String[] getNonUniqueKey(int i)
    {
        return nonUniqueKeys[i];
    }

    public String[][] getNonUniqueKeys()
    {
        return nonUniqueKeys;
    }

    /**
     * Null here, unlike the element table, which reports list_order.
     */
    public static final String SORT_COLUMN = null;

    public String getSortColumn()
    {
        return SORT_COLUMN;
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

    public BioXformPathFactoryBase(MetaFactory metaFactory)
    {
        super(metaFactory);
    }

    //caching requestable -- override in subclass to set to false...
    public boolean useWeakRefs()
    {
        // BioXformPathFactory does not override this, so true is in effect for it.
        return true;
    }

    public BioXformPath getById(String ID)
    {
        // Called by BioXformPathElementBase.getBioXformPath with the path id held in element
        // column 3.
        return (BioXformPath) getMetaFactory().getStorageManager().queryMeta("bio_xform_path", PRIMARY_KEY, new Object[] {ID});
    }

    /**
     * Indexing the empty aks throws for every ID.
     */
    public BioXformPath getByAK(int ID, Object[] values)
    {
        return (BioXformPath) getMetaFactory().getStorageManager().queryMeta("bio_xform_path", aks[ID], values);
    }

    public BaseMetaObject allocateEmpty()
    {
        return new BioXformPath();
    }

    public BaseMetaObject[] allocateEmptyArray(int n)
    {
        // Typed so that callers can cast the result to BioXformPath[].
        return new BioXformPath[n];
    }

    public BioXformPath[] getAll()
    {
        return (BioXformPath[]) getMetaFactory().getStorageManager().queryMeta("bio_xform_path", null, null);
    }

    public void init()
    {
    }

    // get methods cached from storage engine -----------------------------

    // Non unique; app_module_id

    public BioXformPath[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException
    {
        BioXformPath[] ans = (BioXformPath[]) getMetaFactory().getStorageManager().queryMeta("bio_xform_path", nonUniqueKeys[0], new Object[]
            {
                app_module_id
            });

        if (ans == null)
        {
            // Null from storage becomes a zero-length array, so callers never get null.
            return new BioXformPath[0];
        }

        return ans;
    }

    // Non unique; bio_xform_attr_map_id

    public BioXformPath[] getByBioXformAttrMapId(String bio_xform_attr_map_id) throws MetaLoadRuntimeException
    {
        // nonUniqueKeys[1] is {bio_xform_attr_map_id}, matched by the single value passed.
        BioXformPath[] ans = (BioXformPath[]) getMetaFactory().getStorageManager().queryMeta("bio_xform_path", nonUniqueKeys[1], new Object[]
            {
                bio_xform_attr_map_id
            });

        if (ans == null)
        {
            return new BioXformPath[0];
        }

        return ans;
    }

    /**
     * Normalizes a raw row in place: columns 0, 1 and 3 are GUIDs turned into strings, and column
     * 2, the name, goes through getString; the getters in BioXformPathBase cast all of these to
     * String.
     */
    public void convert(Object[] values)
    {
		values[3] = DBConvert.getGUIDasString(values[3]);

		values[1] = DBConvert.getGUIDasString(values[1]);

		values[0] = DBConvert.getGUIDasString(values[0]);

		values[2] =  DBConvert.getString(values[2]);

	}

}
