/*
 * Describes the eai_consumer table to the generic loader and runs keyed queries against it through
 * the storage manager. Static maps, filled once when the class loads, translate column names to
 * row indexes, foreign-key columns to parent cache slots, and child relation names to child slots.
 * EaiConsumerBase reads rows and slots by these same numbers. Lookups by primary, alternate or
 * non-unique key pass the table name, the key column names and matching values to queryMeta, then
 * cast the result.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

/**
 * META GENERATED
 */
public class EaiConsumerFactoryBase 
    extends BaseFactory
{
    
    /**
     * Maps each column name to its index in the row array; the index constants below must stay in
     * step with the getters in EaiConsumerBase.
     */
    protected static Map colNameToIndex = new HashMap();
    protected static Map childNameToIndex;
    protected static Map parentNameToIndex;
    
    public static final int EAI_CONSUMER_ID = 0;
    public static final int APP_MODULE_ID = 1;
    public static final int EAI_CONSUMER_NAME = 2;

    /**
     * Slot in parentObjs, not a row index.
     */
    public static final int APP_MODULE_OBJ = 0;

    public static final int EAI_CONSUMER_HANDLER_BY_EAI_CONSUMER_ID = 0;
    public static final int EAI_DATAPROVIDER_BY_EAI_CONSUMER_ID = 1;

    public static final String[] PRIMARY_KEY = new String[] { "eai_consumer_id"};
    public static final String[][] aks = new String[][] {{"eai_consumer_name"}};
    public static final String[][] nonUniqueKeys = new String[][] { {"app_module_id"}};

    public static final String SORT_COLUMN = null;

    static
    {
        colNameToIndex.put("eai_consumer_id", new Integer(EAI_CONSUMER_ID));
        colNameToIndex.put("app_module_id", new Integer(APP_MODULE_ID));
        colNameToIndex.put("eai_consumer_name", new Integer(EAI_CONSUMER_NAME));
        parentNameToIndex = new HashMap();
        // Each parent entry holds the parentObjs slot, the row index of the foreign-key column and
        // the parent table name; for example, app_module_id gives slot 0, column 1, table
        // app_module.
        parentNameToIndex.put("app_module_id", new Object[] {new Integer(APP_MODULE_OBJ), new Integer(APP_MODULE_ID), "app_module"});
        childNameToIndex = new HashMap();
        childNameToIndex.put("eai_consumer_handler_by_eai_consumer_id", new Integer(EAI_CONSUMER_HANDLER_BY_EAI_CONSUMER_ID));
        childNameToIndex.put("eai_dataprovider_by_eai_consumer_id", new Integer(EAI_DATAPROVIDER_BY_EAI_CONSUMER_ID));
    }

    public EaiConsumerFactoryBase(MetaFactory metaFactory)
    {
      super(metaFactory);
    }
    
    public boolean useWeakRefs() { return true ; }
    
    public EaiConsumer getById(String value0)
    {
        return (EaiConsumer)getMetaFactory().getStorageManager().queryMeta("eai_consumer", PRIMARY_KEY, new Object[]{value0});
    }

    /**
     * akIndex selects a column set in aks, and values must line up with it; any index other than 0
     * throws ArrayIndexOutOfBoundsException. Example: getByEaiConsumerName("a") queries
     * eai_consumer_name with the value "a".
     */
    public EaiConsumer getByAK(int akIndex, Object[] values)
    {
        return (EaiConsumer)getMetaFactory().getStorageManager().queryMeta("eai_consumer", aks[akIndex], values);
    }

    public EaiConsumer getByEaiConsumerName(String value0)
            throws MetaLoadRuntimeException
    {
        return getByAK(0, new Object[]{value0});
    }
    
    public BaseMetaObject allocateEmpty()
    {
        return new EaiConsumer();
    }
    
    public BaseMetaObject[] allocateEmptyArray(int arraySize)
    {
        return new EaiConsumer[arraySize];
    }
    
    public EaiConsumer[] getAll()
    {
        return (EaiConsumer[])getMetaFactory().getStorageManager().queryMeta("eai_consumer",null, null);
    }
    
    public String getTableName()
    {
        return "eai_consumer";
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
    
    public String[] getAK(int index)
    {
        return aks[index];
    }
    
    public String[][] getAKs()
    {
        return aks;
    }
    
    public String[] getNonUniqueKey(int index)
    {
        return nonUniqueKeys[index];
    }
    
    public String[][] getNonUniqueKeys()
    {
        return nonUniqueKeys;
    }
    
    public void init()
    {
    }

    public String getSortColumn() 
    { 
        return SORT_COLUMN; 
    }

    public EaiConsumer[] getByAppModuleId(String value0)
            throws MetaLoadRuntimeException
    {
        // A null from queryMeta becomes an empty array, so callers can loop over the result
        // without a null check.
        EaiConsumer[] ans = (EaiConsumer[])getMetaFactory().getStorageManager().queryMeta("eai_consumer", nonUniqueKeys[0], new Object[]{value0});
        if (ans == null)
        {
            return new EaiConsumer[0];
        }
        return ans;
    }
    /**
     * Normalizes raw column values in place: the two id columns become GUID strings and the name
     * column becomes a string.
     */
    public void convert(Object[] values)
    {
        values[1] = DBConvert.getGUIDasString(values[1]);
        values[0] = DBConvert.getGUIDasString(values[0]);
        values[2] = DBConvert.getString(values[2]);
    }
}
