/*
 * Describes the m2m_relationship_role table to the lazy metadata layer and loads its rows as
 * M2mRelationshipRole objects. Static maps translate column names to row positions, foreign-key
 * columns to parent-object slots, and child relationship names to child slots, and the int
 * constants below fix each position. Every lookup goes through the MetaFactory's storage manager
 * via queryMeta, passing the table name, a list of key columns and values in the same order.
 * convert rewrites a raw value array in place, column by column, through the DBConvert helpers.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class M2mRelationshipRoleFactoryBase extends BaseFactory
{
	/**
	 * Passed as the table argument of every queryMeta call in this class.
	 */
	public static final String TABLE_NAME = "m2m_relationship_role";

    /**
     * Looks up by the single alternate key aks[0] = {m2m_relationship_id,
     * m2m_relationship_role_name}; values pair with key columns by position, so swapping the two
     * arguments queries each value against the other column.
     */
    public M2mRelationshipRole getByM2mRelationshipIdAndM2mRelationshipRoleName( String m2m_relationship_id, String m2m_relationship_role_name ) 
    throws MetaLoadRuntimeException
    {
        return getByAK( 0, new Object[] { m2m_relationship_id, m2m_relationship_role_name } );
    }


    /**
     * These accessors return the static tables themselves rather than copies, so a caller that
     * changes a returned map or array changes it for every instance of this factory.
     */
    public String getTableName() { return TABLE_NAME; }
    public Map getColNameToIndex() { return colNameToIndex; }
    public Map getChildNameToIndex() { return childNameToIndex; }
    public Map getParentNameToIndex() { return parentNameToIndex; }
    public String[] getPK() { return PRIMARY_KEY; }
    /**
     * Only i = 0 exists here, since aks has one entry; any other i throws
     * ArrayIndexOutOfBoundsException.
     */
    public String[] getAK( int i ) {return aks[i]; }  
    public String[][] getAKs() { return aks; }
    /**
     * Valid i is 0 to 3, in the order of nonUniqueKeys, which is also the order the getBy* methods
     * below use.
     */
    public String[] getNonUniqueKey( int i ) { return nonUniqueKeys[i]; }
    public String[][] getNonUniqueKeys() { return nonUniqueKeys; }
    public String getSortColumn() { return SORT_COLUMN; }

    /**
     * Built once in the static initializer and shared by all instances; raw Map types hold String
     * keys and Integer or Object[] values.
     */
    protected static Map colNameToIndex = null;
    protected static Map childNameToIndex = null;
    protected static Map parentNameToIndex = null;
    static {
        colNameToIndex = new HashMap();
        // Example: "m2m_relationship_role_name" maps to 4, so that column's value is row[4].
        colNameToIndex.put( "m2m_relationship_role_id", new Integer( M2mRelationshipRoleFactoryBase.M2M_RELATIONSHIP_ROLE_ID ) );
        colNameToIndex.put( "m2m_relationship_id", new Integer( M2mRelationshipRoleFactoryBase.M2M_RELATIONSHIP_ID ) );
        colNameToIndex.put( "app_module_id", new Integer( M2mRelationshipRoleFactoryBase.APP_MODULE_ID ) );
        colNameToIndex.put( "masked_attributes", new Integer( M2mRelationshipRoleFactoryBase.MASKED_ATTRIBUTES ) );
        colNameToIndex.put( "m2m_relationship_role_name", new Integer( M2mRelationshipRoleFactoryBase.M2M_RELATIONSHIP_ROLE_NAME ) );
        colNameToIndex.put( "role_bio_attribute_value", new Integer( M2mRelationshipRoleFactoryBase.ROLE_BIO_ATTRIBUTE_VALUE ) );
        colNameToIndex.put( "parent_m2m_rel_role_id", new Integer( M2mRelationshipRoleFactoryBase.PARENT_M2M_REL_ROLE_ID ) );
        colNameToIndex.put( "reciprocal_m2m_rel_role_id", new Integer( M2mRelationshipRoleFactoryBase.RECIPROCAL_M2M_REL_ROLE_ID ) );
        
        // column name -> { parent object slot, column index, parent table name }
        parentNameToIndex = new HashMap();
        parentNameToIndex.put( "m2m_relationship_id", new Object[] { new Integer( M2mRelationshipRoleFactoryBase.M2M_RELATIONSHIP_OBJ ), new Integer( M2mRelationshipRoleFactoryBase.M2M_RELATIONSHIP_ID ), "m2m_relationship" } );
        // Both reciprocal_m2m_rel_role_id and parent_m2m_rel_role_id point back at
        // m2m_relationship_role itself; each gets its own parent slot (1 and 2) so the two
        // self-references are held apart.
        parentNameToIndex.put( "reciprocal_m2m_rel_role_id", new Object[] { new Integer( M2mRelationshipRoleFactoryBase.RECIPROCAL_M2M_REL_ROLE_OBJ ), new Integer( M2mRelationshipRoleFactoryBase.RECIPROCAL_M2M_REL_ROLE_ID ), "m2m_relationship_role" } );
        parentNameToIndex.put( "parent_m2m_rel_role_id", new Object[] { new Integer( M2mRelationshipRoleFactoryBase.PARENT_M2M_REL_ROLE_OBJ ), new Integer( M2mRelationshipRoleFactoryBase.PARENT_M2M_REL_ROLE_ID ), "m2m_relationship_role" } );
        // Example: "app_module_id" maps to {3, 2, "app_module"}, that is, parent slot 3, row[2]
        // holds the key, and the parent row lives in app_module.
        parentNameToIndex.put( "app_module_id", new Object[] { new Integer( M2mRelationshipRoleFactoryBase.APP_MODULE_OBJ ), new Integer( M2mRelationshipRoleFactoryBase.APP_MODULE_ID ), "app_module" } );


        childNameToIndex = new HashMap();
        // Child keys read as child table, "_by_", then the foreign-key column, and map to child
        // slots 0 to 2.
        childNameToIndex.put( "m2m_rel_mapped_bio_by_m2m_relationship_role_id", new Integer( M2mRelationshipRoleFactoryBase.M2M_REL_MAPPED_BIO_BY_M2M_RELATIONSHIP_ROLE_ID ) );
        childNameToIndex.put( "m2m_relationship_role_by_reciprocal_m2m_rel_role_id", new Integer( M2mRelationshipRoleFactoryBase.M2M_RELATIONSHIP_ROLE_BY_RECIPROCAL_M2M_REL_ROLE_ID ) );
        childNameToIndex.put( "m2m_relationship_role_by_parent_m2m_rel_role_id", new Integer( M2mRelationshipRoleFactoryBase.M2M_RELATIONSHIP_ROLE_BY_PARENT_M2M_REL_ROLE_ID ) );
    }

    /**
     * Row positions 0 to 7, so a row array needs at least 8 entries.
     */
    public static final int M2M_RELATIONSHIP_ROLE_ID = 0;
    public static final int M2M_RELATIONSHIP_ID = 1;
    public static final int APP_MODULE_ID = 2;
    public static final int MASKED_ATTRIBUTES = 3;
    public static final int M2M_RELATIONSHIP_ROLE_NAME = 4;
    public static final int ROLE_BIO_ATTRIBUTE_VALUE = 5;
    public static final int PARENT_M2M_REL_ROLE_ID = 6;
    public static final int RECIPROCAL_M2M_REL_ROLE_ID = 7;

    /**
     * Parent-object slots 0 to 3, numbered independently of the column positions above.
     */
    public static final int M2M_RELATIONSHIP_OBJ = 0;
    public static final int RECIPROCAL_M2M_REL_ROLE_OBJ = 1;
    public static final int PARENT_M2M_REL_ROLE_OBJ = 2;
    public static final int APP_MODULE_OBJ = 3;

    /**
     * Child-list slots 0 to 2, used as indexes into a separate array from the parent slots.
     */
    public static final int M2M_REL_MAPPED_BIO_BY_M2M_RELATIONSHIP_ROLE_ID = 0;
    public static final int M2M_RELATIONSHIP_ROLE_BY_RECIPROCAL_M2M_REL_ROLE_ID = 1;
    public static final int M2M_RELATIONSHIP_ROLE_BY_PARENT_M2M_REL_ROLE_ID = 2;

    /**
     * The primary key is the single column m2m_relationship_role_id, which getById queries with
     * one value.
     */
    public static final String[] PRIMARY_KEY = new String[] { "m2m_relationship_role_id" };
    public static final String[][] aks = new String[][] { { "m2m_relationship_id", "m2m_relationship_role_name" } };
	/**
	 * Entry order matters: getByAppModuleId uses [0], getByM2mRelationshipId [1],
	 * getByParentM2mRelRoleId [2] and getByReciprocalM2mRelRoleId [3].
	 */
	public static final String[][] nonUniqueKeys = new String[][] { { "app_module_id" }, { "m2m_relationship_id" }, { "parent_m2m_rel_role_id" }, { "reciprocal_m2m_rel_role_id" } };
    /**
     * null, so getSortColumn reports no sort column for this table.
     */
    public static final String SORT_COLUMN = null;
    
    public M2mRelationshipRoleFactoryBase( MetaFactory metaFactory ) { super( metaFactory ); }
    public boolean useWeakRefs() { return true; }
    /**
     * Queries on PRIMARY_KEY with the id as its only value; the cast expects queryMeta to return
     * one M2mRelationshipRole for a full-key match.
     */
    public M2mRelationshipRole getById( String id ) { return (M2mRelationshipRole) getMetaFactory().getStorageManager().queryMeta( TABLE_NAME, PRIMARY_KEY, new Object[] { id } ); }
    /**
     * akID selects the column list from aks, and values must supply one entry per column in that
     * list's order.
     */
    public M2mRelationshipRole getByAK( int akID, Object[] values ) { return (M2mRelationshipRole) getMetaFactory().getStorageManager().queryMeta( TABLE_NAME, aks[akID], values ); }
    public BaseMetaObject allocateEmpty() { return new M2mRelationshipRole(); }
    /**
     * Returns a typed M2mRelationshipRole array so results built from it can be cast to
     * M2mRelationshipRole[].
     */
    public BaseMetaObject[] allocateEmptyArray( int num ) { return new M2mRelationshipRole[num]; }
    /**
     * Passing null columns and values queries the whole table; unlike the getBy* methods, a null
     * result is returned as is.
     */
    public M2mRelationshipRole[] getAll() { return (M2mRelationshipRole[]) getMetaFactory().getStorageManager().queryMeta( TABLE_NAME, null, null ); }
    public void init() {}
    /**
     * A null result from queryMeta becomes a zero-length array, so callers can loop over the
     * answer without a null check; the three methods below do the same with nonUniqueKeys[1], [2]
     * and [3].
     */
    public M2mRelationshipRole[] getByAppModuleId( String app_module_id ) throws MetaLoadRuntimeException { M2mRelationshipRole[] ans = (M2mRelationshipRole[]) getMetaFactory().getStorageManager().queryMeta( TABLE_NAME, nonUniqueKeys[0], new Object[] { app_module_id } ); if ( ans == null ) return new M2mRelationshipRole[0]; else { return ans; } }
    public M2mRelationshipRole[] getByM2mRelationshipId( String m2m_relationship_id ) throws MetaLoadRuntimeException { M2mRelationshipRole[] ans = (M2mRelationshipRole[]) getMetaFactory().getStorageManager().queryMeta( TABLE_NAME, nonUniqueKeys[1], new Object[] { m2m_relationship_id } ); if ( ans == null ) return new M2mRelationshipRole[0]; else { return ans; } }
    public M2mRelationshipRole[] getByParentM2mRelRoleId( String parent_m2m_rel_role_id ) throws MetaLoadRuntimeException { M2mRelationshipRole[] ans = (M2mRelationshipRole[]) getMetaFactory().getStorageManager().queryMeta( TABLE_NAME, nonUniqueKeys[2], new Object[] { parent_m2m_rel_role_id } ); if ( ans == null ) return new M2mRelationshipRole[0]; else { return ans; } }
    public M2mRelationshipRole[] getByReciprocalM2mRelRoleId( String reciprocal_m2m_rel_role_id ) throws MetaLoadRuntimeException { M2mRelationshipRole[] ans = (M2mRelationshipRole[]) getMetaFactory().getStorageManager().queryMeta( TABLE_NAME, nonUniqueKeys[3], new Object[] { reciprocal_m2m_rel_role_id } ); if ( ans == null ) return new M2mRelationshipRole[0]; else { return ans; } }

    /**
     * Overwrites each of the eight positions in place with the DBConvert form for its type: GUID
     * columns through getGUIDasString, the name and role_bio_attribute_value through getString,
     * masked_attributes through getInteger. Each step reads and writes only its own index, so
     * their order does not matter, but the array must have at least 8 entries.
     */
    public void convert( Object[] values )
    {
		values[APP_MODULE_ID] = DBConvert.getGUIDasString( values[APP_MODULE_ID] );
        values[M2M_RELATIONSHIP_ID] = DBConvert.getGUIDasString( values[M2M_RELATIONSHIP_ID] );
        values[M2M_RELATIONSHIP_ROLE_ID] = DBConvert.getGUIDasString( values[M2M_RELATIONSHIP_ROLE_ID] );
        values[M2M_RELATIONSHIP_ROLE_NAME] = DBConvert.getString( values[M2M_RELATIONSHIP_ROLE_NAME] );
        values[MASKED_ATTRIBUTES] = DBConvert.getInteger( values[MASKED_ATTRIBUTES] );
        values[PARENT_M2M_REL_ROLE_ID] = DBConvert.getGUIDasString( values[PARENT_M2M_REL_ROLE_ID] );
        values[RECIPROCAL_M2M_REL_ROLE_ID] = DBConvert.getGUIDasString( values[RECIPROCAL_M2M_REL_ROLE_ID] );
        values[ROLE_BIO_ATTRIBUTE_VALUE] = DBConvert.getString( values[ROLE_BIO_ATTRIBUTE_VALUE] );
    }	

}
