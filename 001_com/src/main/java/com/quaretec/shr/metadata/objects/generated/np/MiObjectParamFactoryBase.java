/*
 * Describes the mi_object_param table to the lazy metadata layer and loads its rows as
 * MiObjectParam objects. BaseFactory reads the static maps and key arrays through the get...()
 * accessors. Every lookup calls queryMeta(table, key columns, values) on the MetaFactory's storage
 * manager, and convert() reshapes each raw row in place by position. The integer constants, the
 * map values and the indices in convert() all address the same row array, so they must change
 * together.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class MiObjectParamFactoryBase extends BaseFactory
{   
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
     * ak_num indexes aks, which declares no alternate keys for this table, so any value throws
     * ArrayIndexOutOfBoundsException.
     */
    public String[] getAK(int ak_num)
    {
        return aks[ak_num];
    }

    public String[][] getAKs()
    {
        return aks;
    }

    public String[] getNonUniqueKey(int nuk_num)
    {
        return nonUniqueKeys[nuk_num];
    }

    public String[][] getNonUniqueKeys()
    {
        return nonUniqueKeys;
    }

    public String getSortColumn()
    {
        return SORT_COLUMN;
    }
    
    public MiObjectParamFactoryBase(MetaFactory metaFact)
    {
        super(metaFact);
    }

    public boolean useWeakRefs()
    {
        return true;
    }

    /**
     * Created at its declaration, which runs before the static block below because static
     * initializers execute in textual order; the block's put calls depend on that.
     */
    protected static Map colNameToIndex = new HashMap();
    protected static Map childNameToIndex;
    protected static Map parentNameToIndex;

    /**
     * Each parent entry is {parentObjs slot, row column, parent table}. For example,
     * parent_mi_object_param_id gives slot 1 (PARENT_MI_OBJECT_PARAM_OBJ), column 4
     * (PARENT_MI_OBJECT_PARAM_ID) and this same table. Child entries map a relationship name to a
     * child slot.
     */
    static
    {
        colNameToIndex.put("mi_object_param_id", new Integer(0));
        colNameToIndex.put("app_module_id", new Integer(1));
        colNameToIndex.put("mi_method_param_id", new Integer(2));
        colNameToIndex.put("attribute_name", new Integer(3));
        colNameToIndex.put("parent_mi_object_param_id", new Integer(4));
        colNameToIndex.put("mi_attribute_type", new Integer(5));
        colNameToIndex.put("factory_classname", new Integer(6));
        colNameToIndex.put("is_primitive", new Integer(7));
        colNameToIndex.put("mi_object_type", new Integer(8));
        colNameToIndex.put("mapped_field", new Integer(9));

        parentNameToIndex = new HashMap();
        parentNameToIndex.put("app_module_id", new Object[] { new Integer(0), new Integer(1), "app_module" });
        parentNameToIndex.put("parent_mi_object_param_id", new Object[] { new Integer(1), new Integer(4), "mi_object_param" });
        parentNameToIndex.put("mi_attribute_type", new Object[] { new Integer(2), new Integer(5), "mi_attribute_type_lookup" });
        parentNameToIndex.put("mi_method_param_id", new Object[] { new Integer(3), new Integer(2), "mi_method_param" });

        childNameToIndex = new HashMap();
        childNameToIndex.put("mi_object_param_by_parent_mi_object_param_id", new Integer(0));
        childNameToIndex.put("mi_object_param_map_by_mi_object_param_id", new Integer(1));

    }

    /**
     * Row positions; they equal the values in colNameToIndex and the indices used in convert().
     */
    public static final int MI_OBJECT_PARAM_ID = 0;
    public static final int APP_MODULE_ID = 1;
    public static final int MI_METHOD_PARAM_ID = 2;
    public static final int ATTRIBUTE_NAME = 3;
    public static final int PARENT_MI_OBJECT_PARAM_ID = 4;
    public static final int MI_ATTRIBUTE_TYPE = 5;
    public static final int FACTORY_CLASSNAME = 6;
    public static final int IS_PRIMITIVE = 7;
    public static final int MI_OBJECT_TYPE = 8;
    public static final int MAPPED_FIELD = 9;
    public static final String TABLE_NAME = "mi_object_param";

    /**
     * Parent slots equal to the first element of each parentNameToIndex entry; the next two
     * constants are child slots matching childNameToIndex.
     */
    public static final int APP_MODULE_OBJ = 0;
    public static final int PARENT_MI_OBJECT_PARAM_OBJ = 1;
    public static final int MI_ATTRIBUTE_TYPE_OBJ = 2;
    public static final int MI_METHOD_PARAM_OBJ = 3;
    public static final int MI_OBJECT_PARAM_BY_PARENT_MI_OBJECT_PARAM_ID = 0;
    public static final int MI_OBJECT_PARAM_MAP_BY_MI_OBJECT_PARAM_ID = 1;
    public static final String[] PRIMARY_KEY = { "mi_object_param_id" };
    public static final String[][] aks =
    {
    };
    /**
     * Each entry is a one-column key list that the getBy... methods pick by position, 0 through 3,
     * so reordering it changes which column each method filters on.
     */
    public static final String[][] nonUniqueKeys =
    {
        { "app_module_id" }, { "mi_attribute_type" }, { "mi_method_param_id" }, { "parent_mi_object_param_id" }, 
    };
    public static final String SORT_COLUMN = null;
    
    /**
     * Queries the single primary-key column with id as its only value and casts the result to one
     * object, not an array.
     */
    public MiObjectParam getById(String id)
    {
        return (MiObjectParam)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[] { id });
    }
    
    
    public MiObjectParam getByAK(int akID, Object[] values)
    {
        return (MiObjectParam)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], values);
    }
    
    public BaseMetaObject allocateEmpty()
    {
        return new MiObjectParam();
    }

    /**
     * The array's runtime type is MiObjectParam[], so callers can downcast it to that type; one
     * built as BaseMetaObject[] would fail that cast with ClassCastException.
     */
    public BaseMetaObject[] allocateEmptyArray(int size)
    {
        BaseMetaObject myArray[] = new MiObjectParam[size];
        return myArray;
    }


    /**
     * Passes null for both key columns and values; unlike the keyed lookups, a null result is
     * returned as is.
     */
    public MiObjectParam[] getAll()
    {
        return (MiObjectParam[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
    }
    
    public void init() {}


	/**
	 * Filters on nonUniqueKeys[0], app_module_id. A null query result becomes an empty array, so
	 * callers can loop without a null check; the three methods below repeat this with positions 1,
	 * 2 and 3.
	 */
	public MiObjectParam[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException
    {
        MiObjectParam[] ans = (MiObjectParam[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[] { app_module_id });
        if (ans == null)
        {
            return new MiObjectParam[0];
        }
        else
        {
            return ans;
        }
    }

	public MiObjectParam[] getByMiAttributeType(String mi_attribute_type) throws MetaLoadRuntimeException
    {
        MiObjectParam[] ans = (MiObjectParam[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[1], new Object[] { mi_attribute_type });
        if (ans == null)
        {
            return new MiObjectParam[0];
        }
        else
        {
            return ans;
        }
    }

	public MiObjectParam[] getByMiMethodParamId(String mi_method_param_id) throws MetaLoadRuntimeException
    {
        MiObjectParam[] ans = (MiObjectParam[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[2], new Object[] { mi_method_param_id });
        if (ans == null)
        {
            return new MiObjectParam[0];
        }
        else
        {
            return ans;
        }
    }

	public MiObjectParam[] getByParentMiObjectParamId(String parent_mi_object_param_id) throws MetaLoadRuntimeException
    {
        MiObjectParam[] ans = (MiObjectParam[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[3], new Object[] { parent_mi_object_param_id });
        if (ans == null)
        {
            return new MiObjectParam[0];
        }
        else
        {
            return ans;
        }
    }


    /**
     * Replaces raw values in place by position. GUID columns 0, 1, 2, 4 and 5 become strings,
     * is_primitive (7) becomes an Integer, and text columns 3, 6, 8 and 9 go through getString.
     * Each of the ten positions is written once, so statement order has no effect; values needs at
     * least ten entries.
     */
    public void convert(Object[] values)
    {
        values[1] = DBConvert.getGUIDasString(values[1]);
        values[3] = DBConvert.getString(values[3]);
        values[6] = DBConvert.getString(values[6]);
        values[7] = DBConvert.getInteger(values[7]);
        values[9] = DBConvert.getString(values[9]);
        values[5] = DBConvert.getGUIDasString(values[5]);
        values[2] = DBConvert.getGUIDasString(values[2]);
        values[0] = DBConvert.getGUIDasString(values[0]);
        values[8] = DBConvert.getString(values[8]);
        values[4] = DBConvert.getGUIDasString(values[4]);
    }

}
