package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

/**
 * Factory for escalation_type_lookup rows. Column positions in colNameToIndex, the index constants
 * and convert must all agree.
 */
public class EscalationTypeLookupFactoryBase extends BaseFactory
{

    public static final String TABLE_NAME = "escalation_type_lookup";
    public String getTableName() { return TABLE_NAME; }

    public Map getColNameToIndex() { return colNameToIndex; }

    public Map getChildNameToIndex() { return childNameToIndex; }

    public Map getParentNameToIndex() { return parentNameToIndex; }

    public String [] getPK() { return PRIMARY_KEY; }
    public String [] getAK( int i ) { return aks[i]; }
    public String [][] getAKs() { return aks; }

    public String[] getNonUniqueKey( int i ) { return nonUniqueKeys[i]; }
    public String[][] getNonUniqueKeys() { return nonUniqueKeys; }
    public String getSortColumn() { return SORT_COLUMN; }
    protected static Map colNameToIndex = new HashMap();
    protected static Map childNameToIndex;
    protected static Map parentNameToIndex;
    static{
        // These positions must match ESCALATION_TYPE (0) and APP_MODULE_ID (1) below.
        colNameToIndex.put("escalation_type", new Integer(0));
        colNameToIndex.put("app_module_id", new Integer(1));
        // The constants used here are compile-time constants, so they can be read before their
        // declarations further down.
        parentNameToIndex = new HashMap();
        // A parent entry is {parent slot, foreign key column, parent table}: here slot 0, column
        // 1, "app_module".
        parentNameToIndex.put("app_module_id",
            new Object[]{new Integer(EscalationTypeLookupFactoryBase.APP_MODULE_OBJ),
                         new Integer(EscalationTypeLookupFactoryBase.APP_MODULE_ID),
                         "app_module"}
        );
        childNameToIndex = new HashMap();
    }

    /** columns/fields */
    public static final int ESCALATION_TYPE = 0;
    public static final int APP_MODULE_ID = 1;
    
    /** parents */
    public static final int APP_MODULE_OBJ = 0;
    

    /**
     * primary key
     */
    public static final String[] PRIMARY_KEY = { "escalation_type" };

    /**
     * alternate keys
     */
    public static final String [][] aks = new String[][] { } ;


    /**
     * non-unique keys
     */
    public static final String[][] nonUniqueKeys = new String[][]
    {
        {"app_module_id"}
    };



    /**
     * sort column, none
     */
    public static final String SORT_COLUMN = null;

    public EscalationTypeLookupFactoryBase( MetaFactory f )
    {
        super( f );
    }

    /**
     * @return true
     */
    public boolean useWeakRefs() { return true; }

    /**
     * @return the object with the given ID or null if it is not found
     * @param id
     */
    public EscalationTypeLookup getById( String id )
    {
        /** for PK, there will be 0 or 1 rows returned */
       return ( EscalationTypeLookup ) getMetaFactory().getStorageManager().queryMeta( TABLE_NAME, PRIMARY_KEY,
           new Object[]{ id } );
    }

    /**
     *
     * @param  akID index of which AK to query on
     * @return 0 or 1 and returns the unique object that matches the key
     */
    public EscalationTypeLookup getByAK(int akID, Object[] values)
    {
        // aks is empty, so every akID throws ArrayIndexOutOfBoundsException.
        return ( EscalationTypeLookup ) getMetaFactory().getStorageManager().queryMeta( TABLE_NAME, aks[akID], values );
    }

    public BaseMetaObject allocateEmpty()
    {
       return new EscalationTypeLookup();
    }

    public BaseMetaObject[] allocateEmptyArray( int num )
    {
      return new EscalationTypeLookup[ num ];
    }
    public EscalationTypeLookup[] getAll()
    {
       return ( EscalationTypeLookup[] ) getMetaFactory().getStorageManager().queryMeta( TABLE_NAME, null, null );
    }

    public void init() {}
    /**
     * @return all rows/objects where key value equals value
     * @param app_module_id
     */
    public EscalationTypeLookup[] getByAppModuleId(
            String app_module_id ) throws MetaLoadRuntimeException
    {

        // A null result means no matching rows; it becomes an empty array, so callers never get
        // null.
        EscalationTypeLookup[] ans = ( EscalationTypeLookup[] ) getMetaFactory().getStorageManager().queryMeta(
            TABLE_NAME, nonUniqueKeys[0],
            new Object[]{ app_module_id } );
        if( ans == null )
            ans = new EscalationTypeLookup[0];
        return ans;
    }
    /**
     * convert values to our expected classes
     * @param values
     */
    public void convert( Object[] values )
    {
        // Values are converted in place. app_module_id is a GUID turned into a string and
        // escalation_type is a text code kept as a string, so lookups compare string ids.
        values[ APP_MODULE_ID ] = DBConvert.getGUIDasString(values[ APP_MODULE_ID ]);
        values[ ESCALATION_TYPE ] = DBConvert.getString(values[ ESCALATION_TYPE ]);
    }
}
