/*
 * Describes the eai_consumer_handler table to the generic loader and answers keyed queries on it
 * through the storage manager. Static maps built at class load give each column its row index, and
 * each foreign key its parent slot, row index and parent table. They also give the single child
 * relation its slot. EaiConsumerHandlerBase relies on the same numbers. Lookups pass the table
 * name, key columns and values to queryMeta, and the non-unique lookups turn a null result into an
 * empty array.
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
public class EaiConsumerHandlerFactoryBase 
    extends BaseFactory
{
    
    protected static Map colNameToIndex = new HashMap();
    protected static Map childNameToIndex;
    protected static Map parentNameToIndex;
    
    /**
     * Row indexes; convert and the getters in EaiConsumerHandlerBase index the row with these.
     */
    public static final int EAI_CONSUMER_HANDLER_ID = 0;
    public static final int EAI_CONSUMER_ID = 1;
    public static final int APP_MODULE_ID = 2;
    public static final int EAI_HANDLER_VALUE = 3;
    public static final int EAI_HANDLER_TYPE_ID = 4;

    /**
     * parentObjs slots, numbered independently of the row indexes above.
     */
    public static final int APP_MODULE_OBJ = 0;
    public static final int EAI_CONSUMER_OBJ = 1;
    public static final int EAI_HANDLER_TYPE_OBJ = 2;

    public static final int PROPERTY_VALUE_BY_OBJECT_ID = 0;

    public static final String[] PRIMARY_KEY = new String[] { "eai_consumer_handler_id"};
    /**
     * The one alternate key declares the pair (consumer id, handler type id) as unique, which is
     * what lets EaiConsumer key its handler table by handler type.
     */
    public static final String[][] aks = new String[][] {{"eai_consumer_id", "eai_handler_type_id"}};
    /**
     * Non-unique keys in order: 0 app module, 1 consumer, 2 handler type; the getBy methods below
     * pick them by these indexes.
     */
    public static final String[][] nonUniqueKeys = new String[][] { {"app_module_id"}, {"eai_consumer_id"}, {"eai_handler_type_id"}};

    public static final String SORT_COLUMN = null;

    static
    {
        colNameToIndex.put("eai_consumer_handler_id", new Integer(EAI_CONSUMER_HANDLER_ID));
        colNameToIndex.put("eai_consumer_id", new Integer(EAI_CONSUMER_ID));
        colNameToIndex.put("app_module_id", new Integer(APP_MODULE_ID));
        colNameToIndex.put("eai_handler_value", new Integer(EAI_HANDLER_VALUE));
        colNameToIndex.put("eai_handler_type_id", new Integer(EAI_HANDLER_TYPE_ID));
        parentNameToIndex = new HashMap();
        // Example: eai_consumer_id maps to slot 1, column 1 and table eai_consumer.
        parentNameToIndex.put("app_module_id", new Object[] {new Integer(APP_MODULE_OBJ), new Integer(APP_MODULE_ID), "app_module"});
        parentNameToIndex.put("eai_consumer_id", new Object[] {new Integer(EAI_CONSUMER_OBJ), new Integer(EAI_CONSUMER_ID), "eai_consumer"});
        parentNameToIndex.put("eai_handler_type_id", new Object[] {new Integer(EAI_HANDLER_TYPE_OBJ), new Integer(EAI_HANDLER_TYPE_ID), "eai_handler_type"});
        childNameToIndex = new HashMap();
        childNameToIndex.put("property_value_by_object_id", new Integer(PROPERTY_VALUE_BY_OBJECT_ID));
    }

    public EaiConsumerHandlerFactoryBase(MetaFactory metaFactory)
    {
      super(metaFactory);
    }
    
    public boolean useWeakRefs() { return true ; }
    
    public EaiConsumerHandler getById(String value0)
    {
        return (EaiConsumerHandler)getMetaFactory().getStorageManager().queryMeta("eai_consumer_handler", PRIMARY_KEY, new Object[]{value0});
    }

    public EaiConsumerHandler getByAK(int akIndex, Object[] values)
    {
        // values must follow the column order of aks[akIndex]; any index other than 0 throws
        // ArrayIndexOutOfBoundsException.
        return (EaiConsumerHandler)getMetaFactory().getStorageManager().queryMeta("eai_consumer_handler", aks[akIndex], values);
    }

    public EaiConsumerHandler getByEaiConsumerIdAndEaiHandlerTypeId(String value0, String value1)
            throws MetaLoadRuntimeException
    {
        // Values go in as consumer id, then handler type id, the order of aks[0].
        return getByAK(0, new Object[]{value0, value1});
    }
    
    public BaseMetaObject allocateEmpty()
    {
        return new EaiConsumerHandler();
    }
    
    public BaseMetaObject[] allocateEmptyArray(int arraySize)
    {
        return new EaiConsumerHandler[arraySize];
    }
    
    public EaiConsumerHandler[] getAll()
    {
        // Passes no key columns or values, unlike the keyed lookups.
        return (EaiConsumerHandler[])getMetaFactory().getStorageManager().queryMeta("eai_consumer_handler",null, null);
    }
    
    public String getTableName()
    {
        return "eai_consumer_handler";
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

    public EaiConsumerHandler[] getByAppModuleId(String value0)
            throws MetaLoadRuntimeException
    {
        EaiConsumerHandler[] ans = (EaiConsumerHandler[])getMetaFactory().getStorageManager().queryMeta("eai_consumer_handler", nonUniqueKeys[0], new Object[]{value0});
        if (ans == null)
        {
            return new EaiConsumerHandler[0];
        }
        return ans;
    }
    public EaiConsumerHandler[] getByEaiConsumerId(String value0)
            throws MetaLoadRuntimeException
    {
        // EaiConsumerBase uses this to load a consumer's handlers; the empty-array fallback means
        // that caller never gets null from here.
        EaiConsumerHandler[] ans = (EaiConsumerHandler[])getMetaFactory().getStorageManager().queryMeta("eai_consumer_handler", nonUniqueKeys[1], new Object[]{value0});
        if (ans == null)
        {
            return new EaiConsumerHandler[0];
        }
        return ans;
    }
    public EaiConsumerHandler[] getByEaiHandlerTypeId(String value0)
            throws MetaLoadRuntimeException
    {
        EaiConsumerHandler[] ans = (EaiConsumerHandler[])getMetaFactory().getStorageManager().queryMeta("eai_consumer_handler", nonUniqueKeys[2], new Object[]{value0});
        if (ans == null)
        {
            return new EaiConsumerHandler[0];
        }
        return ans;
    }
    /**
     * Converts in place: columns 0, 1, 2 and 4 are ids turned into GUID strings, and column 3, the
     * handler value, is turned into a string. Each step touches only its own index, so the order
     * of the steps does not matter.
     */
    public void convert(Object[] values)
    {
        values[2] = DBConvert.getGUIDasString(values[2]);
        values[1] = DBConvert.getGUIDasString(values[1]);
        values[0] = DBConvert.getGUIDasString(values[0]);
        values[4] = DBConvert.getGUIDasString(values[4]);
        values[3] = DBConvert.getString(values[3]);
    }
}
