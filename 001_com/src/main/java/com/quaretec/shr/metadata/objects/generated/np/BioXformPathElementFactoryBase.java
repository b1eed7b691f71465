/*
 * Describes the bio_xform_path_element table to the lazy loading layer and answers queries for its
 * rows. Static maps and int constants tie each column, parent and child relation to a fixed index
 * in the row array and in the object's slot arrays, and convert normalizes raw database values in
 * place using those same indexes. Every lookup builds a key column list (primary, alternate or
 * non-unique) plus matching values and hands them to queryMeta on the storage manager reached
 * through getMetaFactory. The non-unique lookups turn a null result into an empty array, so their
 * callers never see null.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class BioXformPathElementFactoryBase extends BaseFactory
{


    /**
     * Values must follow the column order of aks[0], path id first and then list order; for
     * example ("p1", 2) asks for the row whose bio_xform_path_id is p1 and whose list_order is 2.
     */
    public BioXformPathElement getByBioXformPathIdAndListOrder(String bio_xform_path_id, Integer list_order) throws MetaLoadRuntimeException
    {
        return getByAK(0, new Object[] {bio_xform_path_id, list_order});
    }

    //	 table name
    public static final String TABLE_NAME = "bio_xform_path_element";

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
     * Fills the lookup maps once, at class load; colNameToIndex must agree with the COLUMN
     * constants below, for example list_order maps to 1 just as LIST_ORDER does.
     */
    static
    {
        colNameToIndex.put("bio_xform_path_element_id", new Integer(0));
        colNameToIndex.put("list_order", new Integer(1));
        colNameToIndex.put("bio_xform_map_id", new Integer(2));
        colNameToIndex.put("bio_xform_path_id", new Integer(3));
        colNameToIndex.put("cast_bio_class_id", new Integer(4));
        colNameToIndex.put("bio_attribute_id", new Integer(5));
        colNameToIndex.put("ibr_expression_id", new Integer(6));
        colNameToIndex.put("coll_filter_string", new Integer(7));
        colNameToIndex.put("coll_sort_criteria", new Integer(8));
        colNameToIndex.put("coll_element_index", new Integer(9));
        colNameToIndex.put("coll_element_key_id", new Integer(10));
        colNameToIndex.put("lookup_attr_domain_name", new Integer(11));
        colNameToIndex.put("masked_attributes", new Integer(12));
        colNameToIndex.put("app_module_id", new Integer(13));

        parentNameToIndex = new HashMap();
        // Each parent entry holds {parent slot index, row column index, parent table name}; for
        // cast_bio_class_id that is slot 0 (CAST_BIO_CLASS_OBJ), column 4 (CAST_BIO_CLASS_ID) and
        // table bio_class.
        parentNameToIndex.put("cast_bio_class_id", new Object[] {new Integer(0), new Integer(4), "bio_class"});
        parentNameToIndex.put("bio_attribute_id", new Object[] {new Integer(1), new Integer(5), "bio_attribute"});
        parentNameToIndex.put("bio_xform_map_id", new Object[] {new Integer(2), new Integer(2), "bio_xform_map"});
        parentNameToIndex.put("bio_xform_path_id", new Object[] {new Integer(3), new Integer(3), "bio_xform_path"});
        parentNameToIndex.put("app_module_id", new Object[] {new Integer(4), new Integer(13), "app_module"});

        childNameToIndex = new HashMap();
        // The key joins the child table with its foreign key column; its value 0 is the child slot
        // that BioXformPathElementBase allocates and reads.
        childNameToIndex.put("bio_xform_element_filter_by_bio_xform_path_element_id", new Integer(0));
    }

    // COLUMN CALLOUTS index, without params
    public static final int BIO_XFORM_PATH_ELEMENT_ID = 0;
    public static final int LIST_ORDER = 1;
    public static final int BIO_XFORM_MAP_ID = 2;
    public static final int BIO_XFORM_PATH_ID = 3;
    public static final int CAST_BIO_CLASS_ID = 4;
    public static final int BIO_ATTRIBUTE_ID = 5;
    public static final int IBR_EXPRESSION_ID = 6;
    public static final int COLL_FILTER_STRING = 7;
    public static final int COLL_SORT_CRITERIA = 8;
    public static final int COLL_ELEMENT_INDEX = 9;
    public static final int COLL_ELEMENT_KEY_ID = 10;
    public static final int LOOKUP_ATTR_DOMAIN_NAME = 11;
    public static final int MASKED_ATTRIBUTES = 12;
    public static final int APP_MODULE_ID = 13;

	// PARENT CALLOUTS index, without params
    public static final int CAST_BIO_CLASS_OBJ = 0;
    public static final int BIO_ATTRIBUTE_OBJ = 1;
    public static final int BIO_XFORM_MAP_OBJ = 2;
    public static final int BIO_XFORM_PATH_OBJ = 3;
    public static final int APP_MODULE_OBJ = 4;

	// CHILD CALLOUTS index, without params
    public static final int BIO_XFORM_ELEMENT_FILTER_BY_BIO_XFORM_PATH_ELEMENT_ID = 0;

    //	 Primary Key
    public static final String[] PRIMARY_KEY =
        {
            "bio_xform_path_element_id"
        };

    public String[] getPK()
    {
        return PRIMARY_KEY;
    }

    //	 Alt Key
    public static final String[][] aks =
        {
            {
                "bio_xform_path_id",
                "list_order"
            }
        };

    /**
     * Only index 0 exists; any other index throws ArrayIndexOutOfBoundsException.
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
                "bio_attribute_id"
            },
            {
                "bio_xform_map_id"
            },
            {
                "bio_xform_path_id"
            },
            {
                "cast_bio_class_id"
            }
        };

    /**
     * The getBy methods below reach these entries by fixed position (0 is app_module_id through 4
     * is cast_bio_class_id), so reordering the array changes which column each of them queries.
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
     * Reported through getSortColumn; list_order is also the second column of the alternate key.
     */
    public static final String SORT_COLUMN = "list_order";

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

    public BioXformPathElementFactoryBase(MetaFactory metaFactory)
    {
        super(metaFactory);
    }

    //caching requestable -- override in subclass to set to false...
    public boolean useWeakRefs()
    {
        // BioXformPathElementFactory does not override this, so true is in effect for it.
        return true;
    }

    public BioXformPathElement getById(String ID)
    {
        // The cast expects queryMeta to return a single object for a primary key query, while
        // getAll below expects an array.
        return (BioXformPathElement) getMetaFactory().getStorageManager().queryMeta("bio_xform_path_element", PRIMARY_KEY, new Object[] {ID});
    }

    public BioXformPathElement getByAK(int ID, Object[] values)
    {
        // ID indexes aks, so 0 is the only valid value here.
        return (BioXformPathElement) getMetaFactory().getStorageManager().queryMeta("bio_xform_path_element", aks[ID], values);
    }

    public BaseMetaObject allocateEmpty()
    {
        return new BioXformPathElement();
    }

    public BaseMetaObject[] allocateEmptyArray(int n)
    {
        // Returns a typed array, which lets callers cast the result to BioXformPathElement[], as
        // BioXformPathBase does for its empty child result.
        return new BioXformPathElement[n];
    }

    public BioXformPathElement[] getAll()
    {
        // Passes null for both the key columns and the values; the cast expects queryMeta to
        // answer with an array.
        return (BioXformPathElement[]) getMetaFactory().getStorageManager().queryMeta("bio_xform_path_element", null, null);
    }

    public void init()
    {
    }

    // get methods cached from storage engine -----------------------------

    // Non unique; app_module_id

    public BioXformPathElement[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException
    {
        // nonUniqueKeys[0] is {app_module_id}, so the one-element value array must match it.
        BioXformPathElement[] ans = (BioXformPathElement[]) getMetaFactory().getStorageManager().queryMeta("bio_xform_path_element", nonUniqueKeys[0], new Object[]
            {
                app_module_id
            });

        if (ans == null)
        {
            // A fresh zero-length array replaces null, so callers can loop without a null check.
            return new BioXformPathElement[0];
        }

        return ans;
    }

    // Non unique; bio_attribute_id

    public BioXformPathElement[] getByBioAttributeId(String bio_attribute_id) throws MetaLoadRuntimeException
    {
        BioXformPathElement[] ans = (BioXformPathElement[]) getMetaFactory().getStorageManager().queryMeta("bio_xform_path_element", nonUniqueKeys[1], new Object[]
            {
                bio_attribute_id
            });

        if (ans == null)
        {
            return new BioXformPathElement[0];
        }

        return ans;
    }

    // Non unique; bio_xform_map_id

    public BioXformPathElement[] getByBioXformMapId(String bio_xform_map_id) throws MetaLoadRuntimeException
    {
        BioXformPathElement[] ans = (BioXformPathElement[]) getMetaFactory().getStorageManager().queryMeta("bio_xform_path_element", nonUniqueKeys[2], new Object[]
            {
                bio_xform_map_id
            });

        if (ans == null)
        {
            return new BioXformPathElement[0];
        }

        return ans;
    }

    // Non unique; bio_xform_path_id

    public BioXformPathElement[] getByBioXformPathId(String bio_xform_path_id) throws MetaLoadRuntimeException
    {
        // Called by BioXformPathBase to list a path's elements; nonUniqueKeys[3] is
        // {bio_xform_path_id}.
        BioXformPathElement[] ans = (BioXformPathElement[]) getMetaFactory().getStorageManager().queryMeta("bio_xform_path_element", nonUniqueKeys[3], new Object[]
            {
                bio_xform_path_id
            });

        if (ans == null)
        {
            return new BioXformPathElement[0];
        }

        return ans;
    }

    // Non unique; cast_bio_class_id

    public BioXformPathElement[] getByCastBioClassId(String cast_bio_class_id) throws MetaLoadRuntimeException
    {
        // nonUniqueKeys[4] is {cast_bio_class_id}; a null result again becomes an empty array.
        BioXformPathElement[] ans = (BioXformPathElement[]) getMetaFactory().getStorageManager().queryMeta("bio_xform_path_element", nonUniqueKeys[4], new Object[]
            {
                cast_bio_class_id
            });

        if (ans == null)
        {
            return new BioXformPathElement[0];
        }

        return ans;
    }

    /**
     * Rewrites values in place by column index: GUID columns 0, 2, 3, 4, 5 and 13 become strings,
     * columns 1, 9 and 12 become Integer, and 6, 7, 8, 10 and 11 go through getString, matching
     * the casts in BioXformPathElementBase.
     */
    public void convert(Object[] values)
    {
		values[13] = DBConvert.getGUIDasString(values[13]);

		values[5] = DBConvert.getGUIDasString(values[5]);

		values[2] = DBConvert.getGUIDasString(values[2]);

		values[3] = DBConvert.getGUIDasString(values[3]);

		values[0] = DBConvert.getGUIDasString(values[0]);

		values[4] = DBConvert.getGUIDasString(values[4]);

		values[9] =  DBConvert.getInteger(values[9]);

		values[10] =  DBConvert.getString(values[10]);

		values[7] =  DBConvert.getString(values[7]);

		values[8] =  DBConvert.getString(values[8]);

		values[6] =  DBConvert.getString(values[6]);

		values[1] =  DBConvert.getInteger(values[1]);

		values[11] =  DBConvert.getString(values[11]);

		values[12] =  DBConvert.getInteger(values[12]);

	}

}
