/*
 * Describes the asu_node_content table to the metadata layer and answers lookups on it through the
 * storage manager of its MetaFactory. Static constants and maps tie each column, parent slot and
 * child slot to a fixed index, which the getters of AsuNodeContentBase hard-code, so the two must
 * change together. Lookups pass queryMeta a column list (the primary key, an alternate key or a
 * non-unique key) plus values in the same order, then cast the result. convert normalizes a raw
 * row in place, and allocateEmpty and allocateEmptyArray supply typed instances and arrays.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;

import java.util.HashMap;
import java.util.Map;

public class AsuNodeContentFactoryBase extends BaseFactory
{
    public static final String TABLE_NAME = "asu_node_content";
    public AsuNodeContent getByAsuNodeKeyAndListorder(
        java.lang.String asu_node_key,
        java.lang.Integer listorder)
            throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException
    {
        // Alternate key 0 lists asu_node_key then listorder, and the values array follows that
        // order, so swapping the arguments would query the wrong columns.
        return (getByAK(0, new Object[] { asu_node_key,
            listorder }));
    }

    public String getTableName()
    {
        return TABLE_NAME;
    }

    /**
     * The map is static, so every instance shares it, and the static block fills it once.
     * getColNameToIndex returns this mutable map itself.
     */
    protected static Map colNameToIndex = new HashMap();
    protected static Map childNameToIndex;
    protected static Map parentNameToIndex;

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



    // ColumnNames
    public static final int ASU_NODE_CONTENT_KEY = 0;
    /**
     * Row array indices. These must match the positions AsuNodeContentBase reads; for example,
     * LISTORDER 2 is read by getListorder as row[2].
     */
    public static final int ASU_NODE_KEY = 1;
    public static final int LISTORDER = 2;
    public static final int ASU_CONTENT_TYPE_NAME = 3;
    public static final int APP_MODULE_ID = 4;
        // parents
    public static final int ASU_CONTENT_TYPE_NAME_OBJ = 0;
    /**
     * Indices into parentObjs: the content type at 0 and the node at 1, as used by
     * getAsuContentTypeName and getAsuNodeKey.
     */
    public static final int ASU_NODE_KEY_OBJ = 1;

            // childs
    public static final int ASU_CONTENT_ANSWER_FORM_BY_ASU_NODE_CONTENT_KEY = 0;
    /**
     * Indices into childObjs, one for each child getter in AsuNodeContentBase. The answer form at
     * 0 is a single object, and the other three are arrays.
     */
    public static final int ASU_CONTENT_SCRIPT_BY_ASU_NODE_CONTENT_KEY = 1;
    public static final int ASU_CONTENT_STATIC_BY_ASU_NODE_CONTENT_KEY = 2;
    public static final int ASU_QUERY_BY_ASU_NODE_CONTENT_KEY = 3;
    public static final String[] PRIMARY_KEY = {
                        "asu_node_content_key"
            };

    static
    {
        colNameToIndex.put("asu_node_content_key", new Integer(0));
        colNameToIndex.put("asu_node_key", new Integer(1));
        colNameToIndex.put("listorder", new Integer(2));
        colNameToIndex.put("asu_content_type_name", new Integer(3));
        colNameToIndex.put("app_module_id", new Integer(4));

        parentNameToIndex = new HashMap();
        // Each parent entry is {parent slot, column index, parent table}. For
        // asu_content_type_name that is slot 0, column 3 and table asu_content_type, matching
        // ASU_CONTENT_TYPE_NAME_OBJ and ASU_CONTENT_TYPE_NAME.
        parentNameToIndex.put("asu_content_type_name",
            new Object[]
            {
                new Integer(0), new Integer(3), "asu_content_type"
            });
        parentNameToIndex.put("asu_node_key",
            new Object[]
            {
                new Integer(1), new Integer(1), "asu_node"
            });


        // Child names map to childObjs slots only, with no column or table, because the child
        // getters match on this row's getID().
        childNameToIndex = new HashMap();
            childNameToIndex.put(
                "asu_content_answer_form_by_asu_node_content_key",
                new Integer(0));
            childNameToIndex.put("asu_content_script_by_asu_node_content_key",
                new Integer(1));
            childNameToIndex.put("asu_content_static_by_asu_node_content_key",
                new Integer(2));
            childNameToIndex.put("asu_query_by_asu_node_content_key",
                new Integer(3));
    }



	public boolean useWeakRefs()
	{    
		return true; 
	}
	
    /**
     * Only one alternate key is defined, so getAK and getByAK accept only akID 0. Any other index
     * throws ArrayIndexOutOfBoundsException.
     */
    public static final String[][] aks = {
                        { "asu_node_key", "listorder" }
            };
    /**
     * Index 0 is the content type column and index 1 is the node column. getByAsuContentTypeName
     * and getByAsuNodeKey choose their column lists by these positions.
     */
    public static final String[][] nonUniqueKeys =
        {
                        { "asu_content_type_name" },
                        { "asu_node_key" }
        };
    public final static String SORT_COLUMN = null;

    // constructor
    public AsuNodeContentFactoryBase(MetaFactory metaFactory)
    {
        super(metaFactory);
    }

    public String[] getPK()
    {
        return (PRIMARY_KEY);
    }


    public String[] getAK(int akID)
    {
        return (aks[akID]);
    }

    public String[][] getAKs()
    {
        return (aks);
    }

    public String[] getNonUniqueKey(int index)
    {
        return nonUniqueKeys[index];
    }

    public String[][] getNonUniqueKeys()
    {
        return nonUniqueKeys;
    }


    public String getSortColumn()
    {
        return (SORT_COLUMN);
    }


    // Users of this class may override this method to add their
    // own initialization code.
    public void init() {}

    public AsuNodeContent getById(String id) {
        return (AsuNodeContent) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,
                    PRIMARY_KEY,
                    new Object[] { id });
    }

    public AsuNodeContent getByAK(int akID, Object values[]) {
        return (AsuNodeContent) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,
                    aks[akID],
                    values);
    }


    /**
     * Returns the AsuNodeContent subclass rather than the base, so code added there applies to
     * objects created here.
     */
    public BaseMetaObject allocateEmpty()
    {
        return new AsuNodeContent();
    }


    /**
     * The array's runtime type is AsuNodeContent[], which lets callers such as
     * AsuNodeBase.getAsuNodeContentByAsuNodeKey cast the result. Passing num 0 gives the empty
     * array used for a missing child list.
     */
    public BaseMetaObject[] allocateEmptyArray(int num)
    {
        return new AsuNodeContent[num];
    }


    public AsuNodeContent[] getAll()
    {
        return (AsuNodeContent[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
    }

/**
 * This method is used to retrieve objects of type <A>AsuNodeContent</A> by asu_content_type_name.
 */
    public AsuNodeContent[] getByAsuContentTypeName(
        java.lang.String asu_content_type_name)
        throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException
    {
        AsuNodeContent[] ans = (AsuNodeContent[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,
                    nonUniqueKeys[0],
                    new Object[] {
                                asu_content_type_name
                    });


        // A null query result becomes a new zero-length array, so this method never returns null.
        if (ans == null)
        {
            return (new AsuNodeContent[0]);
        }
        else
        {
            return(ans);
        }
    }



/**
 * This method is used to retrieve objects of type <A>AsuNodeContent</A> by asu_node_key.
 */
    public AsuNodeContent[] getByAsuNodeKey(
        java.lang.String asu_node_key)
        throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException
    {
        AsuNodeContent[] ans = (AsuNodeContent[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,
                    nonUniqueKeys[1],
                    new Object[] {
                                asu_node_key
                    });


        if (ans == null)
        {
            return (new AsuNodeContent[0]);
        }
        else
        {
            return(ans);
        }
    }


    /**
     * Rewrites the raw values in place by column index. The three key columns go through
     * DBConvert.getGUIDasString, APP_MODULE_ID through getString and LISTORDER through getInteger,
     * giving the String and Integer types that AsuNodeContentBase casts to. The array needs at
     * least five entries.
     */
    public void convert(Object[] values)
    {
        values[APP_MODULE_ID] =  DBConvert.getString(values[APP_MODULE_ID]);
            values[ASU_CONTENT_TYPE_NAME] =
                    DBConvert.getGUIDasString(values[ASU_CONTENT_TYPE_NAME]);
            values[ASU_NODE_CONTENT_KEY] =
                    DBConvert.getGUIDasString(values[ASU_NODE_CONTENT_KEY]);
            values[ASU_NODE_KEY] =
                    DBConvert.getGUIDasString(values[ASU_NODE_KEY]);


        values[LISTORDER] =  DBConvert.getInteger(values[LISTORDER]);
    }
}
