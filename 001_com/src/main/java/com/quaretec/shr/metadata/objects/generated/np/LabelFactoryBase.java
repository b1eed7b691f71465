/*
 * Describes the label table to the lazy metadata layer and loads its rows as Label objects. The
 * static initializer fills several fixed tables: column name to row position for nine columns, and
 * five parent links, each with cache slot, column and parent table. It also defines a primary key,
 * one three-column alternate key and five single-column non-unique keys. Lookup methods select one
 * of these key column lists and pass it, with the search values, to the storage manager obtained
 * from the MetaFactory. They cast the result to one Label or an array. convert normalizes raw
 * column values in place by type.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class LabelFactoryBase extends BaseFactory
{
    public static final String TABLE_NAME = "label";
    /**
     * Alternate key 0 lists object_id, label_type_lookup_id and locale_id in that order, so the
     * three arguments are packed in the same order; swapping them would search the wrong columns.
     */
    public Label getByObjectIdAndLabelTypeLookupIdAndLocaleId(String object_id, String label_type_lookup_id, String locale_id)
        throws MetaLoadRuntimeException
    {
        return getByAK(0, new Object[]{ object_id, label_type_lookup_id, locale_id});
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
    protected static Map childNameToIndex;
    protected static Map parentNameToIndex;
    /**
     * Positions of each column in a label row; LabelBase reads entries by these numbers, e.g.
     * getShortText returns row[5], which is SHORT_TEXT.
     */
    public static final int LABEL_ID = 0;
    public static final int OBJECT_ID = 1;
    public static final int OBJECT_TYPE_ID = 2;
    public static final int LABEL_TYPE_LOOKUP_ID = 3;
    public static final int LOCALE_ID = 4;
    public static final int SHORT_TEXT = 5;
    public static final int LONG_TEXT = 6;
    public static final int MASKED_ATTRIBUTES = 7;
    public static final int APP_MODULE_ID = 8;
    /**
     * Parent cache slots, numbered apart from the columns: LOCALE_OBJ is 2 while LOCALE_ID is 4.
     */
    public static final int OBJECT_OBJ = 0;
    public static final int APP_MODULE_OBJ = 1;
    public static final int LOCALE_OBJ = 2;
    public static final int LABEL_TYPE_LOOKUP_OBJ = 3;
    public static final int OBJECT_TYPE_OBJ = 4;
    public static final String[] PRIMARY_KEY;
    public static final String aks[][];
    public static final String nonUniqueKeys[][];
    public static final String SORT_COLUMN = null;

    static 
    {
        colNameToIndex.put("label_id", new Integer(0));
        colNameToIndex.put("object_id", new Integer(1));
        colNameToIndex.put("object_type_id", new Integer(2));
        colNameToIndex.put("label_type_lookup_id", new Integer(3));
        colNameToIndex.put("locale_id", new Integer(4));
        colNameToIndex.put("short_text", new Integer(5));
        colNameToIndex.put("long_text", new Integer(6));
        colNameToIndex.put("masked_attributes", new Integer(7));
        colNameToIndex.put("app_module_id", new Integer(8));
        parentNameToIndex = new HashMap();
        // Entries are {cache slot, column, parent table}; object_id gives {0, 1, acp_nugget},
        // matching getObject in LabelBase, which reads row[1] and caches in parentObjs[0].
        parentNameToIndex.put("object_id", new Object[] {
            new Integer(0), new Integer(1), "acp_nugget"
        });
        parentNameToIndex.put("app_module_id", new Object[] {
            new Integer(1), new Integer(8), "app_module"
        });
        parentNameToIndex.put("locale_id", new Object[] {
            new Integer(2), new Integer(4), "locale"
        });
        parentNameToIndex.put("label_type_lookup_id", new Object[] {
            new Integer(3), new Integer(3), "label_type_lookup"
        });
        parentNameToIndex.put("object_type_id", new Object[] {
            new Integer(4), new Integer(2), "object_type"
        });
        // Left empty: no child links are declared for the label table.
        childNameToIndex = new HashMap();
        PRIMARY_KEY = (new String[] {
            "label_id"
        });
        // The only alternate key spans three columns, so getByAK(0, ...) needs three values.
        aks = (new String[][] {
            {
                "object_id", "label_type_lookup_id", "locale_id"
            }
        });
        // The getBy methods below rely on this index order: 0 app_module_id, 1
        // label_type_lookup_id, 2 locale_id, 3 object_id, 4 object_type_id.
        nonUniqueKeys = (new String[][] {
            {
                "app_module_id"
            }, {
                "label_type_lookup_id"
            }, {
                "locale_id"
            }, {
                "object_id"
            }, {
                "object_type_id"
            }
        });
    }
    
    public LabelFactoryBase(MetaFactory metaFactory)
    {
        super(metaFactory);
    }
    
    public boolean useWeakRefs()
    {
        return true;
    }
    
    /**
     * Searches by the one-column primary key label_id and casts the result to a single Label.
     */
    public Label getById(String id)
    {
        return (Label)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[] {
            id
        });
    }
    
    /**
     * objArray is passed through unchanged, so its length and order must match aks[akID]; any akID
     * other than 0 throws ArrayIndexOutOfBoundsException.
     */
    public Label getByAK(int akID, Object objArray[])
    {
        return (Label)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], objArray);
    }
    
    /**
     * Creates Label rather than LabelBase, so objects built by this factory carry Label's init and
     * getText.
     */
    public BaseMetaObject allocateEmpty()
    {
        return new Label();
    }
    
    public BaseMetaObject[] allocateEmptyArray(int size)
    {
        return new Label[size];
    }
    
    /**
     * Passes no key columns and no values, and casts the result to an array.
     */
    public Label[] getAll()
    {
        return (Label[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
    }
    
    public void init()
    {
    }
    
    /**
     * A null result from the storage manager becomes an empty array, so callers can loop over the
     * answer without a null check.
     */
    public Label[] getByAppModuleId(String app_module_id)
        throws MetaLoadRuntimeException
    {
        Label ans[] = (Label[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[] {
            app_module_id
        });
        if(ans == null)
            return new Label[0];
        else
            return ans;
    }
    
    /**
     * Uses non-unique key 1; LabelTypeLookupBase.getLabelByLabelTypeLookupId calls this with its
     * own id.
     */
    public Label[] getByLabelTypeLookupId(String label_type_lookup_id)
        throws MetaLoadRuntimeException
    {
        Label ans[] = (Label[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[1], new Object[] {
            label_type_lookup_id
        });
        if(ans == null)
            return new Label[0];
        else
            return ans;
    }
    
    /**
     * Uses non-unique key 2 (locale_id), with the same null-to-empty rule.
     */
    public Label[] getByLocaleId(String locale_id)
        throws MetaLoadRuntimeException
    {
        Label ans[] = (Label[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[2], new Object[] {
            locale_id
        });
        if(ans == null)
            return new Label[0];
        else
            return ans;
    }
    
    /**
     * Uses non-unique key 3 (object_id), with the same null-to-empty rule.
     */
    public Label[] getByObjectId(String object_id)
        throws MetaLoadRuntimeException
    {
        Label ans[] = (Label[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[3], new Object[] {
            object_id
        });
        if(ans == null)
            return new Label[0];
        else
            return ans;
    }
    
    /**
     * Uses non-unique key 4 (object_type_id), with the same null-to-empty rule.
     */
    public Label[] getByObjectTypeId(String object_type_id)
        throws MetaLoadRuntimeException
    {
        Label ans[] = (Label[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[4], new Object[] {
            object_type_id
        });
        if(ans == null)
            return new Label[0];
        else
            return ans;
    }
    
    /**
     * Converts in place by column type. Id columns 0 to 4 and 8 go through getGUIDasString, text
     * columns 5 and 6 through getString, and column 7 through getInteger, producing the Integer
     * that getMaskedAttributes casts. Each index is handled alone, so statement order does not
     * matter; values needs at least nine entries.
     */
    public void convert(Object values[])
    {
        values[8] = DBConvert.getGUIDasString(values[8]);
        values[0] = DBConvert.getGUIDasString(values[0]);
        values[3] = DBConvert.getGUIDasString(values[3]);
        values[4] = DBConvert.getGUIDasString(values[4]);
        values[6] = DBConvert.getString(values[6]);
        values[7] = DBConvert.getInteger(values[7]);
        values[1] = DBConvert.getGUIDasString(values[1]);
        values[2] = DBConvert.getGUIDasString(values[2]);
        values[5] = DBConvert.getString(values[5]);
    }

}
