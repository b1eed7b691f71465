/*
 * Describes the mi_object_param_map_def table to the lazy metadata layer and builds
 * MiObjectParamMapDef objects from its rows. BaseFactory reads the static maps and key arrays
 * through the accessors. Lookups call queryMeta on the MetaFactory's storage manager, and
 * convert() normalises raw values by position. The constants, the map values and the convert()
 * indices all address the same six-column row and must change together.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class MiObjectParamMapDefFactoryBase extends BaseFactory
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
     * aks is empty here, so any ak_num, including getByAK's akID, throws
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
    
    public MiObjectParamMapDefFactoryBase(MetaFactory metaFact)
    {
        super(metaFact);
    }

    public boolean useWeakRefs()
    {
        return true;
    }

    /**
     * Initialised at its declaration, before the static block runs, so the puts below find a live
     * map.
     */
    protected static Map colNameToIndex = new HashMap();
    protected static Map childNameToIndex;
    protected static Map parentNameToIndex;

    /**
     * Parent entries read {parentObjs slot, row column, parent table}. For example,
     * data_recordset_id gives slot 1 (DATA_RECORDSET_OBJ), column 3 (DATA_RECORDSET_ID) and table
     * data_recordset. childNameToIndex stays empty because no child collections are declared for
     * this table.
     */
    static
    {
        colNameToIndex.put("mi_object_param_map_def_id", new Integer(0));
        colNameToIndex.put("list_order", new Integer(1));
        colNameToIndex.put("app_module_id", new Integer(2));
        colNameToIndex.put("data_recordset_id", new Integer(3));
        colNameToIndex.put("mi_object_param_map_id", new Integer(4));
        colNameToIndex.put("relationship_id", new Integer(5));

        parentNameToIndex = new HashMap();
        parentNameToIndex.put("app_module_id", new Object[] { new Integer(0), new Integer(2), "app_module" });
        parentNameToIndex.put("data_recordset_id", new Object[] { new Integer(1), new Integer(3), "data_recordset" });
        parentNameToIndex.put("mi_object_param_map_id", new Object[] { new Integer(2), new Integer(4), "mi_object_param_map" });

        childNameToIndex = new HashMap();

    }

    /**
     * Row positions that match colNameToIndex and the indices in convert();
     * MiObjectParamMapDefBase reads its columns through these constants.
     */
    public static final int MI_OBJECT_PARAM_MAP_DEF_ID = 0;
    public static final int LIST_ORDER = 1;
    public static final int APP_MODULE_ID = 2;
    public static final int DATA_RECORDSET_ID = 3;
    public static final int MI_OBJECT_PARAM_MAP_ID = 4;
    public static final int RELATIONSHIP_ID = 5;
    public static final String TABLE_NAME = "mi_object_param_map_def";

    public static final int APP_MODULE_OBJ = 0;
    public static final int DATA_RECORDSET_OBJ = 1;
    public static final int MI_OBJECT_PARAM_MAP_OBJ = 2;
    public static final String[] PRIMARY_KEY = { "mi_object_param_map_def_id" };
    public static final String[][] aks =
    {
    };
    /**
     * getByAppModuleId, getByDataRecordsetId and getByMiObjectParamMapId pick positions 0, 1 and
     * 2, in that order.
     */
    public static final String[][] nonUniqueKeys =
    {
        { "app_module_id" }, { "data_recordset_id" }, { "mi_object_param_map_id" }, 
    };
    public static final String SORT_COLUMN = null;
    
    public MiObjectParamMapDef getById(String id)
    {
        return (MiObjectParamMapDef)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[] { id });
    }
    
    
    public MiObjectParamMapDef getByAK(int akID, Object[] values)
    {
        return (MiObjectParamMapDef)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], values);
    }
    
    public BaseMetaObject allocateEmpty()
    {
        return new MiObjectParamMapDef();
    }

    /**
     * The runtime type is MiObjectParamMapDef[], so MiObjectParamMapBase can cast the zero-length
     * array it gets here to that type.
     */
    public BaseMetaObject[] allocateEmptyArray(int size)
    {
        BaseMetaObject myArray[] = new MiObjectParamMapDef[size];
        return myArray;
    }


    /**
     * Passes null key columns and values and returns the query result without replacing null.
     */
    public MiObjectParamMapDef[] getAll()
    {
        return (MiObjectParamMapDef[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
    }
    
    public void init() {}


	public MiObjectParamMapDef[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException
    {
        MiObjectParamMapDef[] ans = (MiObjectParamMapDef[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[] { app_module_id });
        if (ans == null)
        {
            return new MiObjectParamMapDef[0];
        }
        else
        {
            return ans;
        }
    }

	public MiObjectParamMapDef[] getByDataRecordsetId(String data_recordset_id) throws MetaLoadRuntimeException
    {
        MiObjectParamMapDef[] ans = (MiObjectParamMapDef[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[1], new Object[] { data_recordset_id });
        if (ans == null)
        {
            return new MiObjectParamMapDef[0];
        }
        else
        {
            return ans;
        }
    }

	/**
	 * MiObjectParamMapBase uses this to list its definitions. A null query result becomes an empty
	 * array, so this never returns null.
	 */
	public MiObjectParamMapDef[] getByMiObjectParamMapId(String mi_object_param_map_id) throws MetaLoadRuntimeException
    {
        MiObjectParamMapDef[] ans = (MiObjectParamMapDef[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[2], new Object[] { mi_object_param_map_id });
        if (ans == null)
        {
            return new MiObjectParamMapDef[0];
        }
        else
        {
            return ans;
        }
    }


    /**
     * Normalises the row in place. Columns 0, 2, 3 and 4 are GUIDs turned into strings, list_order
     * (1) becomes an Integer and relationship_id (5) a string. Each position is written once, so
     * order does not matter; values needs at least six entries.
     */
    public void convert(Object[] values)
    {
        values[2] = DBConvert.getGUIDasString(values[2]);
        values[3] = DBConvert.getGUIDasString(values[3]);
        values[1] = DBConvert.getInteger(values[1]);
        values[4] = DBConvert.getGUIDasString(values[4]);
        values[0] = DBConvert.getGUIDasString(values[0]);
        values[5] = DBConvert.getString(values[5]);
    }

}
