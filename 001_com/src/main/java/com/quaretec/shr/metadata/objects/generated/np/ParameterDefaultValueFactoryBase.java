/*
 * Table description and queries for parameter_default_value records. Static maps and constants
 * describe the four columns, the three parent links and the keys. Each query passes key columns
 * and values to the storage manager's queryMeta and casts the result to a single record or an
 * array. allocateEmpty and allocateEmptyArray supply the concrete types that callers cast to, and
 * convert turns the four GUID columns into strings in place.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class ParameterDefaultValueFactoryBase extends com.quaretec.shr.metadata.lazy.BaseFactory
{
    public ParameterDefaultValueFactoryBase(MetaFactory metaFactory)
    {
        super(metaFactory);
    }
    
    public static final String TABLE_NAME = "parameter_default_value";
    
    public String getTableName()
    {
        return TABLE_NAME;
    }
    
    /**
     * Maps column name to row position; the positions match the int constants below and the row
     * indexes used by ParameterDefaultValueBase.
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
    
    /**
     * Runs once at class load, before any factory instance can read the maps.
     */
    static
    {
        colNameToIndex.put("parameter_default_value_id", new Integer(0));
        colNameToIndex.put("parameter_id", new Integer(1));
        colNameToIndex.put("property_value_id", new Integer(2));
        colNameToIndex.put("app_module_id", new Integer(3));
        
        parentNameToIndex = new HashMap();
        // Each value is {parent slot, row column, parent table}; for example parameter_id gives
        // slot 2, column 1, table parameter, which are the slot and column getParameter uses.
        parentNameToIndex
                .put("app_module_id", new Object[] { new Integer(0), new Integer(3), "app_module" });
        parentNameToIndex
                .put("property_value_id", new Object[] { new Integer(1), new Integer(2), "property_value" });
        parentNameToIndex
                .put("parameter_id", new Object[] { new Integer(2), new Integer(1), "parameter" });
        
        // Empty: no child relation is registered for this table.
        childNameToIndex = new HashMap();
    }
    
    public static final int PARAMETER_DEFAULT_VALUE_ID = 0;
    
    public static final int PARAMETER_ID = 1;
    
    public static final int PROPERTY_VALUE_ID = 2;
    
    public static final int APP_MODULE_ID = 3;
    
    // -------------PARENT INDICES------------//
    public static final int APP_MODULE_OBJ = 0;
    
    public static final int PROPERTY_VALUE_OBJ = 1;
    
    public static final int PARAMETER_OBJ = 2;
    
    // -------------- PRIMARY KEY DEFS
    // -------------//
    public static final String[] PRIMARY_KEY = new String[] { "parameter_default_value_id" };
    
    public String[] getPK()
    {
        return PRIMARY_KEY;
    }
    
    // -------------- ALTERNATE KEY DEFS
    // -------------//
    public static final String[][] aks = new String[][] { { "parameter_id" }
    };
    
    /**
     * akID indexes aks; only index 0 exists, so any other value throws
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
    
    // -------------- NONUNIQUE KEY DEFS
    // -------------//
    public static final String[][] nonUniqueKeys = new String[][] { { "app_module_id" }, { "property_value_id" }, };
    
    /**
     * Index 0 is app_module_id and index 1 is property_value_id, the order that getByAppModuleId
     * and getByPropertyValueId rely on.
     */
    public String[] getNonUniqueKey(int i)
    {
        return nonUniqueKeys[i];
    }
    
    public String[][] getNonUniqueKeys()
    {
        return nonUniqueKeys;
    }
    
    // -------------- SORT COLUMN ----------//
    public String getSortColumn()
    {
        return SORT_COLUMN;
    }
    
    /**
     * Null means no sort column is declared for this table.
     */
    public static final String SORT_COLUMN = null;
    
    public boolean useWeakRefs()
    {
        return true;
    }
    
    public ParameterDefaultValue getById(String id)
    {
        // Queries by the single primary key column; the cast expects one record or null.
        return (ParameterDefaultValue) getMetaFactory().getStorageManager().queryMeta(
                TABLE_NAME, PRIMARY_KEY, new Object[] { id });
    }
    
    /**
     * a one-to-one
     */
    public ParameterDefaultValue getByParameterId(String parameter_id) throws MetaLoadRuntimeException
    {
        // Alternate key 0 is parameter_id alone, so a parameter's ID selects one default value;
        // ParameterBase.getParameterDefaultValueByParameterId calls this.
        return getByAK(0, new Object[] { parameter_id });
    }
    
    public ParameterDefaultValue getByAK(int akID, Object[] values)
    {
        return (ParameterDefaultValue) getMetaFactory().getStorageManager().queryMeta(
                TABLE_NAME, aks[akID], values);
    }
    
    public BaseMetaObject allocateEmpty()
    {
        return new ParameterDefaultValue();
    }
    
    public BaseMetaObject[] allocateEmptyArray(int num)
    {
        // The runtime type is ParameterDefaultValue[], so callers can cast it; num 0 gives the
        // empty array used when nothing is found.
        return new ParameterDefaultValue[num];
    }
    
    public ParameterDefaultValue[] getAll()
    {
        // Null key columns and values ask for every row of the table.
        return (ParameterDefaultValue[]) getMetaFactory().getStorageManager().queryMeta(
                TABLE_NAME, null, null);
    }
    
    public void init()
    {
    }
    
    public ParameterDefaultValue[] getByAppModuleId(String app_module_id)
            throws MetaLoadRuntimeException
    {
        ParameterDefaultValue[] ans = (ParameterDefaultValue[]) getMetaFactory().getStorageManager()
                .queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[] { app_module_id });
        // A null query result becomes an empty array, so callers can iterate without a null check.
        if (ans == null)
        {
            return new ParameterDefaultValue[0];
        }
        else
        {
            return ans;
        }
    }
    
    public ParameterDefaultValue[] getByPropertyValueId(String property_value_id)
            throws MetaLoadRuntimeException
    {
        ParameterDefaultValue[] ans = (ParameterDefaultValue[]) getMetaFactory().getStorageManager()
                .queryMeta(TABLE_NAME, nonUniqueKeys[1], new Object[] { property_value_id });
        if (ans == null)
        {
            return new ParameterDefaultValue[0];
        }
        else
        {
            return ans;
        }
    }
    
    public void convert(Object[] values)
    {
        // Every column of this table is an ID, so all four go through DBConvert.getGUIDasString;
        // the order of the assignments does not matter because each touches its own slot.
        values[3] = DBConvert.getGUIDasString(values[3]);
        values[1] = DBConvert.getGUIDasString(values[1]);
        values[0] = DBConvert.getGUIDasString(values[0]);
        values[2] = DBConvert.getGUIDasString(values[2]);
    }
    
}
