/*
 * Maps the event_category table onto EventCategory objects. Static tables give each column's
 * position in a row, the app_module parent link, the five child relations and the key column
 * lists. Lookups by primary key, alternate key or app_module_id all call
 * getMetaFactory().getStorageManager().queryMeta with the table name, a key column list and
 * matching values. allocateEmpty and allocateEmptyArray create typed EventCategory instances and
 * arrays. convert rewrites a raw row in place to the types that the EventCategoryBase getters cast
 * to.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class EventCategoryFactoryBase extends BaseFactory
{

    public static final String TABLE_NAME = "event_category";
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
    /**
     * Column name to row index. These positions must match the index constants below and the row[]
     * slots that EventCategoryBase reads; for example, app_module_id at 4 is the slot getAppModule
     * reads.
     */
    protected static Map colNameToIndex = new HashMap();
    protected static Map childNameToIndex;
    protected static Map parentNameToIndex;
    static{
        colNameToIndex.put("event_category_id", new Integer(0));
        colNameToIndex.put("event_category_name", new Integer(1));
        colNameToIndex.put("event_category_code", new Integer(2));
        colNameToIndex.put("event_category_listorder", new Integer(3));
        colNameToIndex.put("app_module_id", new Integer(4));
        colNameToIndex.put("supports_navigation", new Integer(5));
        parentNameToIndex = new HashMap();
        // Each parent entry is {parent slot, column index, parent table}. Here it is {0, 4,
        // "app_module"}, so the parent for column 4 is cached in parentObjs[0], the slot
        // EventCategoryBase.getAppModule uses.
        parentNameToIndex.put("app_module_id",
            new Object[]{new Integer(EventCategoryFactoryBase.APP_MODULE_OBJ),
                         new Integer(EventCategoryFactoryBase.APP_MODULE_ID),
                         "app_module"}
        );
        childNameToIndex = new HashMap();
        // Child relation names map to childObjs slots 0 to 4, in the same order
        // EventCategoryBase's child getters use and within the five-slot array its setup
        // allocates.
        childNameToIndex.put("dbl_expression_by_event_category_id",
                new Integer( EventCategoryFactoryBase.DBL_EXPRESSION_BY_EVENT_CATEGORY_ID ));
        childNameToIndex.put("dbl_statement_by_event_category_id",
                new Integer( EventCategoryFactoryBase.DBL_STATEMENT_BY_EVENT_CATEGORY_ID ));
        childNameToIndex.put("event_type_by_event_type_category_id",
                new Integer( EventCategoryFactoryBase.EVENT_TYPE_BY_EVENT_TYPE_CATEGORY_ID ));
        childNameToIndex.put("extension_event_category_by_event_category_id",
                new Integer( EventCategoryFactoryBase.EXTENSION_EVENT_CATEGORY_BY_EVENT_CATEGORY_ID ));
        childNameToIndex.put("extension_instance_event_by_event_category_id",
                new Integer( EventCategoryFactoryBase.EXTENSION_INSTANCE_EVENT_BY_EVENT_CATEGORY_ID ));
    }

    /** columns/fields */
    public static final int EVENT_CATEGORY_ID = 0;
    public static final int EVENT_CATEGORY_NAME = 1;
    public static final int EVENT_CATEGORY_CODE = 2;
    public static final int EVENT_CATEGORY_LISTORDER = 3;
    public static final int APP_MODULE_ID = 4;
    public static final int SUPPORTS_NAVIGATION = 5;

    /** parents */
    public static final int APP_MODULE_OBJ = 0;
    /** children */
    public static final int DBL_EXPRESSION_BY_EVENT_CATEGORY_ID = 0;
    public static final int DBL_STATEMENT_BY_EVENT_CATEGORY_ID = 1;
    public static final int EVENT_TYPE_BY_EVENT_TYPE_CATEGORY_ID = 2;
    public static final int EXTENSION_EVENT_CATEGORY_BY_EVENT_CATEGORY_ID = 3;
    public static final int EXTENSION_INSTANCE_EVENT_BY_EVENT_CATEGORY_ID = 4;

    /**
     * primary key
     */
    public static final String[] PRIMARY_KEY = { "event_category_id" };

    /**
     * alternate keys
     */
    public static final String [][] aks = new String[][] {
        { "event_category_name" } 
        ,
        { "event_category_code" } 
        ,
        { "event_category_listorder" } 
    } ;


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

    public EventCategoryFactoryBase( MetaFactory f )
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
    public EventCategory getById( String id )
    {
        /** for PK, there will be 0 or 1 rows returned */
       return ( EventCategory ) getMetaFactory().getStorageManager().queryMeta( TABLE_NAME, PRIMARY_KEY,
           new Object[]{ id } );
    }

    /**
     *
     * @param  akID index of which AK to query on
     * @return 0 or 1 and returns the unique object that matches the key
     */
    public EventCategory getByAK(int akID, Object[] values)
     {
        // aks[akID] picks the key columns: 0 is name, 1 is code and 2 is listorder. An akID
        // outside 0 to 2 throws ArrayIndexOutOfBoundsException before any query runs.
        return (EventCategory) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], values);
    }

    public BaseMetaObject allocateEmpty()
    {
       return new EventCategory();
    }

    public BaseMetaObject[] allocateEmptyArray( int num )
    {
      return new EventCategory[ num ];
    }
    public EventCategory[] getAll()
    {
       // Passes no key columns or values to queryMeta and casts the result straight to
       // EventCategory[], without the null-to-empty substitution that getByAppModuleId does.
       return ( EventCategory[] ) getMetaFactory().getStorageManager().queryMeta( TABLE_NAME, null, null );
    }

    /**
     * Nothing is set up after construction, unlike EventTypeFactory, whose init builds a name
     * index.
     */
    public void init() {}

    /**
     * @return all rows/objects where key value equals value
     * @param app_module_id
     */
    public EventCategory[] getByAppModuleId(
            String app_module_id ) throws MetaLoadRuntimeException
    {

        // nonUniqueKeys[0] is the single column app_module_id, so this asks for the rows whose
        // app_module_id equals the argument; several rows may match.
        EventCategory[] ans = ( EventCategory[] ) getMetaFactory().getStorageManager().queryMeta(
            TABLE_NAME, nonUniqueKeys[0],
            new Object[]{ app_module_id } );
        // A null result becomes a zero-length array, so callers can loop over it without a null
        // check.
        if( ans == null )
            ans = new EventCategory[0];
        return ans;
    }

    public EventCategory getByEventCategoryName( String event_category_name ) throws MetaLoadRuntimeException
    {
        // Index 0 in aks is event_category_name; the result is the one matching object, if any.
        return getByAK(0, new Object[]{event_category_name});
    }
    public EventCategory getByEventCategoryCode( Integer event_category_code ) throws MetaLoadRuntimeException
    {
        // Index 1 in aks is event_category_code.
        return getByAK(1, new Object[]{event_category_code});
    }
    public EventCategory getByEventCategoryListorder( Integer event_category_listorder ) throws MetaLoadRuntimeException
    {
        // Index 2 in aks is event_category_listorder, which is keyed as unique like name and code.
        return getByAK(2, new Object[]{event_category_listorder});
    }
    /**
     * convert values to our expected classes
     * @param values
     */
    public void convert( Object[] values )
    {
        // Converts in place, one column per line, so values must hold at least six entries in
        // column order. app_module_id and event_category_id become GUID strings, matching the
        // String casts in getID and in getAppModule's getById call.
        values[ APP_MODULE_ID ] = DBConvert.getGUIDasString(values[ APP_MODULE_ID ]);
        // code and listorder become Integer and supports_navigation becomes Boolean, the types
        // EventCategoryBase's getters cast to; any other type in those slots would make those
        // casts fail.
        values[ EVENT_CATEGORY_CODE ] = DBConvert.getInteger(values[ EVENT_CATEGORY_CODE ]);
        values[ EVENT_CATEGORY_ID ] = DBConvert.getGUIDasString(values[ EVENT_CATEGORY_ID ]);
        values[ EVENT_CATEGORY_LISTORDER ] = DBConvert.getInteger(values[ EVENT_CATEGORY_LISTORDER ]);
        values[ EVENT_CATEGORY_NAME ] = DBConvert.getString(values[ EVENT_CATEGORY_NAME ]);
        values[ SUPPORTS_NAVIGATION ] = DBConvert.getBoolean(values[ SUPPORTS_NAVIGATION ]);
    }
}
