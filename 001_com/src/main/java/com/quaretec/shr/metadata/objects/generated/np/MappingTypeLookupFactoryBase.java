/*
 * Describes the mapping_type_lookup table to the lazy metadata layer and loads its rows as
 * MappingTypeLookup objects. Its two columns, mapping_type as primary key and app_module_id as the
 * single foreign key, are mapped by name to row positions, parent slots and a child slot in static
 * tables. Queries go through the MetaFactory's storage manager via queryMeta, and convert rewrites
 * a raw value array in place through DBConvert.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class MappingTypeLookupFactoryBase extends BaseFactory
{
	public static final String TABLE_NAME = "mapping_type_lookup";

    public String getTableName() { return TABLE_NAME; }
    public Map getColNameToIndex() { return colNameToIndex; }
    public Map getChildNameToIndex() { return childNameToIndex; }
    public Map getParentNameToIndex() { return parentNameToIndex; }
    public String[] getPK() { return PRIMARY_KEY; }
    /**
     * aks is empty, so aks[i] throws ArrayIndexOutOfBoundsException for every i, as does getByAK
     * below for every akID.
     */
    public String[] getAK( int i ) {return aks[i]; }  
    public String[][] getAKs() { return aks; }
    public String[] getNonUniqueKey( int i ) { return nonUniqueKeys[i]; }
    public String[][] getNonUniqueKeys() { return nonUniqueKeys; }
    public String getSortColumn() { return SORT_COLUMN; }

    protected static Map colNameToIndex = null;
    protected static Map childNameToIndex = null;
    protected static Map parentNameToIndex = null;
    static {
        // Two columns: mapping_type at position 0 and app_module_id at position 1.
        colNameToIndex = new HashMap();
        colNameToIndex.put( "mapping_type", new Integer( MappingTypeLookupFactoryBase.MAPPING_TYPE ) );
        colNameToIndex.put( "app_module_id", new Integer( MappingTypeLookupFactoryBase.APP_MODULE_ID ) );
        
        // column name -> { parent object slot, column index, parent table name }
        parentNameToIndex = new HashMap();
        // Example: "app_module_id" maps to {0, 1, "app_module"}, that is, parent slot 0, row[1]
        // holds the key, and the parent lives in app_module.
        parentNameToIndex.put( "app_module_id", new Object[] { new Integer( MappingTypeLookupFactoryBase.APP_MODULE_OBJ ), new Integer( MappingTypeLookupFactoryBase.APP_MODULE_ID ), "app_module" } );


        childNameToIndex = new HashMap();
        // The one child list, BioAttribute rows matched on this row's mapping type, is kept in
        // child slot 0.
        childNameToIndex.put( "bio_attribute_by_mapping_type", new Integer( MappingTypeLookupFactoryBase.BIO_ATTRIBUTE_BY_MAPPING_TYPE ) );
    }

    public static final int MAPPING_TYPE = 0;
    public static final int APP_MODULE_ID = 1;

    public static final int APP_MODULE_OBJ = 0;

    public static final int BIO_ATTRIBUTE_BY_MAPPING_TYPE = 0;

    /**
     * getById queries mapping_type with the id as its only value, the same column getID reads back
     * in the object.
     */
    public static final String[] PRIMARY_KEY = new String[] { "mapping_type" };
    public static final String[][] aks = new String[][]{  };
	public static final String[][] nonUniqueKeys = new String[][] { { "app_module_id" } };
    public static final String SORT_COLUMN = null;
    
    public MappingTypeLookupFactoryBase( MetaFactory metaFactory ) { super( metaFactory ); }
    public boolean useWeakRefs() { return true; }
    public MappingTypeLookup getById( String id ) { return (MappingTypeLookup) getMetaFactory().getStorageManager().queryMeta( TABLE_NAME, PRIMARY_KEY, new Object[] { id } ); }
    public MappingTypeLookup getByAK( int akID, Object[] values ) { return (MappingTypeLookup) getMetaFactory().getStorageManager().queryMeta( TABLE_NAME, aks[akID], values ); }
    public BaseMetaObject allocateEmpty() { return new MappingTypeLookup(); }
    public BaseMetaObject[] allocateEmptyArray( int num ) { return new MappingTypeLookup[num]; }
    public MappingTypeLookup[] getAll() { return (MappingTypeLookup[]) getMetaFactory().getStorageManager().queryMeta( TABLE_NAME, null, null ); }
    public void init() {}
    /**
     * A null result from queryMeta is replaced by a zero-length array, so callers never get null.
     */
    public MappingTypeLookup[] getByAppModuleId( String app_module_id ) throws MetaLoadRuntimeException { MappingTypeLookup[] ans = (MappingTypeLookup[]) getMetaFactory().getStorageManager().queryMeta( TABLE_NAME, nonUniqueKeys[0], new Object[] { app_module_id } ); if ( ans == null ) return new MappingTypeLookup[0]; else { return ans; } }

    /**
     * Both columns, the primary key included, go through getGUIDasString; the array needs at least
     * 2 entries.
     */
    public void convert( Object[] values )
    {
		values[APP_MODULE_ID] = DBConvert.getGUIDasString( values[APP_MODULE_ID] );

        values[MAPPING_TYPE] = DBConvert.getGUIDasString( values[MAPPING_TYPE] );
    }	

}
