/*
 * Describes the bio_attribute table to the lazy metadata layer and fetches its rows as
 * BioAttribute objects. Static initializers fill three shared maps when the class loads. The first
 * maps column names to row positions 0–16. The second maps each parent column to a slot, its
 * column position and the parent table. The third maps child relation names to slots 0–42. The
 * getters hand these maps and the key arrays to BaseFactory. Each lookup passes the table name, a
 * key from PRIMARY_KEY, aks or nonUniqueKeys, and the values to the storage manager from
 * getMetaFactory(), casting the result to BioAttribute or BioAttribute[]; convert rewrites a raw
 * row in place into typed values by the same positions.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

/**
 * All data declared here is static, so every instance of this factory shares the same maps and key
 * arrays.
 */
public class BioAttributeFactoryBase extends BaseFactory {

    /**
     * Used both as the result of getTableName and as the table argument of every queryMeta call in
     * this class.
     */
    public static final String TABLE_NAME = "bio_attribute";

    /**
     * Delegates to alternate key 0; for example ("c1", "name") becomes queryMeta("bio_attribute",
     * {"bio_class_id", "bio_attribute_name"}, {"c1", "name"}), pairing columns and values by
     * position.
     */
    public BioAttribute getByBioClassIdAndBioAttributeName( String bio_class_id, String bio_attribute_name )
        throws MetaLoadRuntimeException
    {
        return getByAK( 0, new Object[]{ bio_class_id, bio_attribute_name } );
    }

    public String getTableName()
    {
        return TABLE_NAME;
    }

    /**
     * Returns the shared static map itself, not a copy; each entry maps a column name to its boxed
     * row position, e.g. "timezone_id" to 12.
     */
    public Map getColNameToIndex()
    {
        return colNameToIndex;
    }

    /**
     * Keys are child relation names such as "v_rule_instance_by_object_id" and values are Integer
     * slots 0–42; the map object is shared by all instances.
     */
    public Map getChildNameToIndex()
    {
        return childNameToIndex;
    }

    /**
     * Each value is a three-element Object[] whose layout is explained at the first entry below.
     */
    public Map getParentNameToIndex()
    {
        return parentNameToIndex;
    }

    /**
     * Returns the shared array itself, so a write into it also changes the key that getById
     * queries with.
     */
    public String[] getPK()
    {
        return PRIMARY_KEY;
    }

    /**
     * Only i = 0 exists, because aks has a single entry; any other index throws
     * ArrayIndexOutOfBoundsException.
     */
    public String[] getAK( int i )
    {
        return aks[i];
    }

    /**
     * Returns the whole aks array, which has length 1.
     */
    public String[][] getAKs()
    {
        return aks;
    }

    /**
     * Valid for i in 0–8; the getByXxx lookups below hard-code these same indexes, so the array
     * order must stay fixed.
     */
    public String[] getNonUniqueKey( int i )
    {
        return nonUniqueKeys[i];
    }

    public String[][] getNonUniqueKeys()
    {
        return nonUniqueKeys;
    }

    /**
     * SORT_COLUMN is null, so this always returns null.
     */
    public String getSortColumn()
    {
        return SORT_COLUMN;
    }

    /***** map for column name to index *******/

    protected static Map colNameToIndex = new HashMap();

    /**
     * Each column constant is the index of that column's value in a row array. convert uses the
     * same numbers as literals, and colNameToIndex and parentNameToIndex store them too.
     * Renumbering a column therefore needs matching changes in all three places.
     */
    public static final int BIO_ATTRIBUTE_ID = 0;

    public static final int BIO_CLASS_ID = 1;

    public static final int BIO_ATTRIBUTE_NAME = 2;

    public static final int BIO_ATTRIBUTE_TYPE = 3;

    public static final int ATTRIBUTE_TYPE_CLASS = 4;

    public static final int LOCALIZED_DATA_TYPE = 5;

    public static final int DESTINATION_BIO_ID = 6;

    public static final int MAPPING_TYPE = 7;

    public static final int MAPPED_FIELD = 8;

    public static final int QUERYABLE_FLAG = 9;

    public static final int UPDATEABLE_FLAG = 10;

    public static final int CURRENCY_LOCALE_ID = 11;

    public static final int TIMEZONE_ID = 12;

    public static final int ATTRIBUTE_DOMAIN_ID = 13;

    public static final int FIELD_LEVEL_AUDIT_FLAG = 14;

    public static final int APP_MODULE_ID = 15;

    public static final int MASKED_ATTRIBUTE = 16;

    /**
     * Static blocks run once at class load in textual order, after colNameToIndex has been created
     * above; values are stored as boxed Integer objects.
     */
    static
    {
        colNameToIndex.put( "bio_attribute_id", new Integer( BIO_ATTRIBUTE_ID ) );
    }

    static
    {
        colNameToIndex.put( "bio_class_id", new Integer( BIO_CLASS_ID ) );
    }

    static
    {
        colNameToIndex.put( "bio_attribute_name", new Integer( BIO_ATTRIBUTE_NAME ) );
    }

    static
    {
        colNameToIndex.put( "bio_attribute_type", new Integer( BIO_ATTRIBUTE_TYPE ) );
    }

    static
    {
        colNameToIndex.put( "attribute_type_class", new Integer( ATTRIBUTE_TYPE_CLASS ) );
    }

    static
    {
        colNameToIndex.put( "localized_data_type", new Integer( LOCALIZED_DATA_TYPE ) );
    }

    static
    {
        colNameToIndex.put( "destination_bio_id", new Integer( DESTINATION_BIO_ID ) );
    }

    static
    {
        colNameToIndex.put( "mapping_type", new Integer( MAPPING_TYPE ) );
    }

    static
    {
        colNameToIndex.put( "mapped_field", new Integer( MAPPED_FIELD ) );
    }

    static
    {
        colNameToIndex.put( "queryable_flag", new Integer( QUERYABLE_FLAG ) );
    }

    static
    {
        colNameToIndex.put( "updateable_flag", new Integer( UPDATEABLE_FLAG ) );
    }

    static
    {
        colNameToIndex.put( "currency_locale_id", new Integer( CURRENCY_LOCALE_ID ) );
    }

    static
    {
        colNameToIndex.put( "timezone_id", new Integer( TIMEZONE_ID ) );
    }

    static
    {
        colNameToIndex.put( "attribute_domain_id", new Integer( ATTRIBUTE_DOMAIN_ID ) );
    }

    static
    {
        colNameToIndex.put( "field_level_audit_flag", new Integer( FIELD_LEVEL_AUDIT_FLAG ) );
    }

    static
    {
        colNameToIndex.put( "app_module_id", new Integer( APP_MODULE_ID ) );
    }

    static
    {
        // Last of the 17 column entries, so valid positions run from 0 to 16 with no gaps.
        colNameToIndex.put( "masked_attribute", new Integer( MASKED_ATTRIBUTE ) );
    }

    /***** map for parentName to [ childIndex, ParentIndex, parentPrefix ] *********/

    protected static Map parentNameToIndex = new HashMap();

    /**
     * Parent slots 0–8, one for each foreign-key column; slot order differs from column order,
     * e.g. CURRENCY_LOCALE_OBJ is slot 0 while its column sits at position 11.
     */
    public static final int CURRENCY_LOCALE_OBJ = 0;

    public static final int ATTRIBUTE_DOMAIN_OBJ = 1;

    public static final int APP_MODULE_OBJ = 2;

    public static final int LOCALIZED_DATA_TYPE_OBJ = 3;

    public static final int TIMEZONE_OBJ = 4;

    public static final int MAPPING_TYPE_OBJ = 5;

    public static final int DESTINATION_BIO_OBJ = 6;

    public static final int BIO_ATTRIBUTE_TYPE_OBJ = 7;

    public static final int BIO_CLASS_OBJ = 8;

    /**
     * Each value is {parent slot, position of the referencing column in the row, parent table
     * name}; here currency_locale_id at position 11 points into the "locale" table through slot 0.
     */
    static
    {
        parentNameToIndex.put( "currency_locale_id", new Object[]{ new Integer( CURRENCY_LOCALE_OBJ ),
                                                                   new Integer( CURRENCY_LOCALE_ID ), "locale" } );
    }

    static
    {
        parentNameToIndex.put( "attribute_domain_id", new Object[]{ new Integer( ATTRIBUTE_DOMAIN_OBJ ),
                                                                    new Integer( ATTRIBUTE_DOMAIN_ID ),
                                                                    "attribute_domain" } );
    }

    static
    {
        parentNameToIndex.put( "app_module_id", new Object[]{ new Integer( APP_MODULE_OBJ ),
                                                              new Integer( APP_MODULE_ID ), "app_module" } );
    }

    static
    {
        parentNameToIndex.put( "localized_data_type", new Object[]{ new Integer( LOCALIZED_DATA_TYPE_OBJ ),
                                                                    new Integer( LOCALIZED_DATA_TYPE ),
                                                                    "localized_data_type_lookup" } );
    }

    static
    {
        parentNameToIndex.put( "timezone_id", new Object[]{ new Integer( TIMEZONE_OBJ ),
                                                            new Integer( TIMEZONE_ID ), "timezone" } );
    }

    static
    {
        parentNameToIndex.put( "mapping_type", new Object[]{ new Integer( MAPPING_TYPE_OBJ ),
                                                             new Integer( MAPPING_TYPE ), "mapping_type_lookup" } );
    }

    /**
     * destination_bio_id and bio_class_id (below) both point at bio_class, so the parent table
     * name alone does not identify a relation; the key column and slot do.
     */
    static
    {
        parentNameToIndex.put( "destination_bio_id", new Object[]{ new Integer( DESTINATION_BIO_OBJ ),
                                                                   new Integer( DESTINATION_BIO_ID ), "bio_class" } );
    }

    static
    {
        parentNameToIndex.put( "bio_attribute_type", new Object[]{ new Integer( BIO_ATTRIBUTE_TYPE_OBJ ),
                                                                   new Integer( BIO_ATTRIBUTE_TYPE ),
                                                                   "bio_attribute_type_lookup" } );
    }

    static
    {
        parentNameToIndex.put( "bio_class_id", new Object[]{ new Integer( BIO_CLASS_OBJ ),
                                                             new Integer( BIO_CLASS_ID ), "bio_class" } );
    }

    /**** Map for childName to childIndex ********/

    protected static Map childNameToIndex = new HashMap();

    /**
     * Child slots 0–42. Each name joins a child table to the column in it that refers back here,
     * so one table can appear several times; m2m_relationship, for example, fills slots 28, 29 and
     * 30.
     */
    public static final int ACP_BIO_ATTR_TABLE_REL_BY_BIO_ATTRIBUTE_ID = 0;

    public static final int ACP_BIO_ATTRIBUTE_BINDING_BY_BIO_ATTRIBUTE_ID = 1;

    public static final int BIO_ATTRIBUTE_DOMAIN_DEF_BY_LABEL_BIO_ATTRIBUTE_ID = 2;

    public static final int BIO_ATTRIBUTE_DOMAIN_DEF_BY_BIO_ATTRIBUTE_ID = 3;

    public static final int BIO_DISPLAY_ATTRIBUTE_BY_BIO_ATTRIBUTE_ID = 4;

    public static final int BIO_FORMAT_DETAIL_BY_BIO_ATTRIBUTE_ID = 5;

    public static final int BIO_INTERFACE_BY_CLASS_TYPE_ATTRIBUTE_ID = 6;

    public static final int BIO_REFERENCE_PATH_BY_BIO_ATTRIBUTE_ID = 7;

    public static final int BIO_ROW_PERMISSIONS_BY_OBJECT_ID = 8;

    public static final int BIO_SORTING_DEF_BY_BIO_ATTRIBUTE_ID = 9;

    public static final int BIO_SUPERCLASS_BY_CLASS_TYPE_ATTRIBUTE_ID = 10;

    public static final int BIO_XFORM_ELEMENT_FILTER_BY_BIO_ATTRIBUTE_ID = 11;

    public static final int BIO_XFORM_MAP_BY_LINK_BIO_ATTRIBUTE_ID = 12;

    public static final int BIO_XFORM_PATH_ELEMENT_BY_BIO_ATTRIBUTE_ID = 13;

    public static final int BIO_XML_CONFIG_ATTR_BY_BIO_ATTRIBUTE_ID = 14;

    public static final int BTO_ATTRIBUTE_BY_BIO_ATTRIBUTE_ID = 15;

    public static final int COMPUTED_ATTRIBUTE_BY_BIO_ATTRIBUTE_ID = 16;

    public static final int COMPUTED_BIOREF_BY_BIO_TYPE_ATTR_ID = 17;

    public static final int COMPUTED_BIOREF_BY_KEY_ATTR_ID = 18;

    public static final int EXPORT_BIO_INFO_BY_DBL_STMNT_ATTRIBUTE_ID = 19;

    public static final int EXPORT_BIO_INFO_BY_DBL_EXPR_ATTRIBUTE_ID = 20;

    public static final int EXPORT_BIO_INFO_BY_DISPLAY_ATTRIBUTE_ID = 21;

    public static final int FIELD_MAPPED_ATTRIBUTE_BY_BIO_ATTRIBUTE_ID = 22;

    public static final int IMPORT_MAP_DETAIL_BY_BIO_ATTRIBUTE_ID = 23;

    public static final int INDIRECT_FIELD_MAPPED_ATTR_BY_BIO_ATTRIBUTE_ID = 24;

    public static final int KM_MAPPING_BY_KM_BIO_ATTRIBUTE_ID = 25;

    public static final int KM_PARENT_MAPPING_BY_KM_ATTRIBUTE_ID = 26;

    public static final int M2M_REL_MAPPED_BIO_BY_BIO_ATTRIBUTE_ID = 27;

    public static final int M2M_RELATIONSHIP_BY_ROLE_BIO_ATTRIBUTE_ID = 28;

    public static final int M2M_RELATIONSHIP_BY_RIGHT_SIDE_BIO_ATTRIBUTE_ID = 29;

    public static final int M2M_RELATIONSHIP_BY_LEFT_SIDE_BIO_ATTRIBUTE_ID = 30;

    public static final int PATH_MAPPED_ATTRIBUTE_BY_MAPPED_ATTRIBUTE_ID = 31;

    public static final int PATH_MAPPED_ATTRIBUTE_BY_BIO_ATTRIBUTE_ID = 32;

    public static final int PATH_MAPPED_ATTRIBUTE_DEF_BY_BIO_ATTRIBUTE_ID = 33;

    public static final int POLYMORPHIC_BIO_ATTRIBUTE_BY_BIO_ATTRIBUTE_ID = 34;

    public static final int POLYMORPHIC_BIO_ATTRIBUTE_BY_DATA_TYPE_BIO_ATTRIBUTE_ID = 35;

    public static final int POURABLE_BIO_BY_BIO_ATTRIBUTE_ID = 36;

    public static final int QUERY_MAPPED_ATTRIBUTE_BY_BIO_ATTRIBUTE_ID = 37;

    public static final int REL_MAPPED_BIO_BY_BIO_ATTRIBUTE_ID = 38;

    public static final int REL_MAPPED_IFC_BY_CLASS_TYPE_ATTRIBUTE_ID = 39;

    public static final int REL_MAPPED_IFC_BY_BIO_ATTRIBUTE_ID = 40;

    public static final int V_RULE_INSTANCE_BY_OBJECT_ID = 41;

    public static final int VALUE_OBJECT_ATTRIBUTE_BY_BIO_ATTRIBUTE_ID = 42;

    /**
     * One block per child name, 43 in total; each key is the lowercase form of its constant's
     * name.
     */
    static
    {
        childNameToIndex.put( "acp_bio_attr_table_rel_by_bio_attribute_id", 
                              new Integer( ACP_BIO_ATTR_TABLE_REL_BY_BIO_ATTRIBUTE_ID ) );
    }

    static
    {
        childNameToIndex.put( "acp_bio_attribute_binding_by_bio_attribute_id", 
                              new Integer( ACP_BIO_ATTRIBUTE_BINDING_BY_BIO_ATTRIBUTE_ID ) );
    }

    static
    {
        childNameToIndex.put( "bio_attribute_domain_def_by_label_bio_attribute_id", 
                              new Integer( BIO_ATTRIBUTE_DOMAIN_DEF_BY_LABEL_BIO_ATTRIBUTE_ID ) );
    }

    static
    {
        childNameToIndex.put( "bio_attribute_domain_def_by_bio_attribute_id", 
                              new Integer( BIO_ATTRIBUTE_DOMAIN_DEF_BY_BIO_ATTRIBUTE_ID ) );
    }

    static
    {
        childNameToIndex.put( "bio_display_attribute_by_bio_attribute_id", 
                              new Integer( BIO_DISPLAY_ATTRIBUTE_BY_BIO_ATTRIBUTE_ID ) );
    }

    static
    {
        childNameToIndex.put( "bio_format_detail_by_bio_attribute_id", 
                              new Integer( BIO_FORMAT_DETAIL_BY_BIO_ATTRIBUTE_ID ) );
    }

    static
    {
        childNameToIndex.put( "bio_interface_by_class_type_attribute_id", 
                              new Integer( BIO_INTERFACE_BY_CLASS_TYPE_ATTRIBUTE_ID ) );
    }

    static
    {
        childNameToIndex.put( "bio_reference_path_by_bio_attribute_id", 
                              new Integer( BIO_REFERENCE_PATH_BY_BIO_ATTRIBUTE_ID ) );
    }

    static
    {
        childNameToIndex.put( "bio_row_permissions_by_object_id", 
                              new Integer( BIO_ROW_PERMISSIONS_BY_OBJECT_ID ) );
    }

    static
    {
        childNameToIndex.put( "bio_sorting_def_by_bio_attribute_id", 
                              new Integer( BIO_SORTING_DEF_BY_BIO_ATTRIBUTE_ID ) );
    }

    static
    {
        childNameToIndex.put( "bio_superclass_by_class_type_attribute_id", 
                              new Integer( BIO_SUPERCLASS_BY_CLASS_TYPE_ATTRIBUTE_ID ) );
    }

    static
    {
        childNameToIndex.put( "bio_xform_element_filter_by_bio_attribute_id", 
                              new Integer( BIO_XFORM_ELEMENT_FILTER_BY_BIO_ATTRIBUTE_ID ) );
    }

    static
    {
        childNameToIndex.put( "bio_xform_map_by_link_bio_attribute_id", 
                              new Integer( BIO_XFORM_MAP_BY_LINK_BIO_ATTRIBUTE_ID ) );
    }

    static
    {
        childNameToIndex.put( "bio_xform_path_element_by_bio_attribute_id", 
                              new Integer( BIO_XFORM_PATH_ELEMENT_BY_BIO_ATTRIBUTE_ID ) );
    }

    static
    {
        childNameToIndex.put( "bio_xml_config_attr_by_bio_attribute_id", 
                              new Integer( BIO_XML_CONFIG_ATTR_BY_BIO_ATTRIBUTE_ID ) );
    }

    static
    {
        childNameToIndex.put( "bto_attribute_by_bio_attribute_id", 
                              new Integer( BTO_ATTRIBUTE_BY_BIO_ATTRIBUTE_ID ) );
    }

    static
    {
        childNameToIndex.put( "computed_attribute_by_bio_attribute_id", 
                              new Integer( COMPUTED_ATTRIBUTE_BY_BIO_ATTRIBUTE_ID ) );
    }

    static
    {
        childNameToIndex.put( "computed_bioref_by_bio_type_attr_id", 
                              new Integer( COMPUTED_BIOREF_BY_BIO_TYPE_ATTR_ID ) );
    }

    static
    {
        childNameToIndex.put( "computed_bioref_by_key_attr_id", 
                              new Integer( COMPUTED_BIOREF_BY_KEY_ATTR_ID ) );
    }

    static
    {
        childNameToIndex.put( "export_bio_info_by_dbl_stmnt_attribute_id", 
                              new Integer( EXPORT_BIO_INFO_BY_DBL_STMNT_ATTRIBUTE_ID ) );
    }

    static
    {
        childNameToIndex.put( "export_bio_info_by_dbl_expr_attribute_id", 
                              new Integer( EXPORT_BIO_INFO_BY_DBL_EXPR_ATTRIBUTE_ID ) );
    }

    static
    {
        childNameToIndex.put( "export_bio_info_by_display_attribute_id", 
                              new Integer( EXPORT_BIO_INFO_BY_DISPLAY_ATTRIBUTE_ID ) );
    }

    static
    {
        childNameToIndex.put( "field_mapped_attribute_by_bio_attribute_id", 
                              new Integer( FIELD_MAPPED_ATTRIBUTE_BY_BIO_ATTRIBUTE_ID ) );
    }

    static
    {
        childNameToIndex.put( "import_map_detail_by_bio_attribute_id", 
                              new Integer( IMPORT_MAP_DETAIL_BY_BIO_ATTRIBUTE_ID ) );
    }

    static
    {
        childNameToIndex.put( "indirect_field_mapped_attr_by_bio_attribute_id", 
                              new Integer( INDIRECT_FIELD_MAPPED_ATTR_BY_BIO_ATTRIBUTE_ID ) );
    }

    static
    {
        childNameToIndex.put( "km_mapping_by_km_bio_attribute_id", 
                              new Integer( KM_MAPPING_BY_KM_BIO_ATTRIBUTE_ID ) );
    }

    static
    {
        childNameToIndex.put( "km_parent_mapping_by_km_attribute_id", 
                              new Integer( KM_PARENT_MAPPING_BY_KM_ATTRIBUTE_ID ) );
    }

    static
    {
        childNameToIndex.put( "m2m_rel_mapped_bio_by_bio_attribute_id", 
                              new Integer( M2M_REL_MAPPED_BIO_BY_BIO_ATTRIBUTE_ID ) );
    }

    static
    {
        childNameToIndex.put( "m2m_relationship_by_role_bio_attribute_id", 
                              new Integer( M2M_RELATIONSHIP_BY_ROLE_BIO_ATTRIBUTE_ID ) );
    }

    static
    {
        childNameToIndex.put( "m2m_relationship_by_right_side_bio_attribute_id", 
                              new Integer( M2M_RELATIONSHIP_BY_RIGHT_SIDE_BIO_ATTRIBUTE_ID ) );
    }

    static
    {
        childNameToIndex.put( "m2m_relationship_by_left_side_bio_attribute_id", 
                              new Integer( M2M_RELATIONSHIP_BY_LEFT_SIDE_BIO_ATTRIBUTE_ID ) );
    }

    static
    {
        childNameToIndex.put( "path_mapped_attribute_by_mapped_attribute_id", 
                              new Integer( PATH_MAPPED_ATTRIBUTE_BY_MAPPED_ATTRIBUTE_ID ) );
    }

    static
    {
        childNameToIndex.put( "path_mapped_attribute_by_bio_attribute_id", 
                              new Integer( PATH_MAPPED_ATTRIBUTE_BY_BIO_ATTRIBUTE_ID ) );
    }

    static
    {
        childNameToIndex.put( "path_mapped_attribute_def_by_bio_attribute_id", 
                              new Integer( PATH_MAPPED_ATTRIBUTE_DEF_BY_BIO_ATTRIBUTE_ID ) );
    }

    static
    {
        childNameToIndex.put( "polymorphic_bio_attribute_by_bio_attribute_id", 
                              new Integer( POLYMORPHIC_BIO_ATTRIBUTE_BY_BIO_ATTRIBUTE_ID ) );
    }

    static
    {
        childNameToIndex.put( "polymorphic_bio_attribute_by_data_type_bio_attribute_id", 
                              new Integer( POLYMORPHIC_BIO_ATTRIBUTE_BY_DATA_TYPE_BIO_ATTRIBUTE_ID ) );
    }

    static
    {
        childNameToIndex.put( "pourable_bio_by_bio_attribute_id", 
                              new Integer( POURABLE_BIO_BY_BIO_ATTRIBUTE_ID ) );
    }

    static
    {
        childNameToIndex.put( "query_mapped_attribute_by_bio_attribute_id", 
                              new Integer( QUERY_MAPPED_ATTRIBUTE_BY_BIO_ATTRIBUTE_ID ) );
    }

    static
    {
        childNameToIndex.put( "rel_mapped_bio_by_bio_attribute_id", 
                              new Integer( REL_MAPPED_BIO_BY_BIO_ATTRIBUTE_ID ) );
    }

    static
    {
        childNameToIndex.put( "rel_mapped_ifc_by_class_type_attribute_id", 
                              new Integer( REL_MAPPED_IFC_BY_CLASS_TYPE_ATTRIBUTE_ID ) );
    }

    static
    {
        childNameToIndex.put( "rel_mapped_ifc_by_bio_attribute_id", 
                              new Integer( REL_MAPPED_IFC_BY_BIO_ATTRIBUTE_ID ) );
    }

    static
    {
        childNameToIndex.put( "v_rule_instance_by_object_id", 
                              new Integer( V_RULE_INSTANCE_BY_OBJECT_ID ) );
    }

    static
    {
        // Last child entry, slot 42; adding a child relation needs both a new constant and a
        // matching block here.
        childNameToIndex.put( "value_object_attribute_by_bio_attribute_id", 
                              new Integer( VALUE_OBJECT_ATTRIBUTE_BY_BIO_ATTRIBUTE_ID ) );
    }

    /**
     * Single-column primary key; getById pairs it with a one-element value array.
     */
    public static final String[] PRIMARY_KEY = { "bio_attribute_id" };

    /**
     * One alternate key made of two columns; callers of getByAK must supply values in this order,
     * with bio_class_id first.
     */
    public static final String[][] aks = { { "bio_class_id", "bio_attribute_name" } };

    /**
     * Nine single-column non-unique keys sorted by name, the same nine columns listed in
     * parentNameToIndex. Each getByXxx below reads this array at a fixed index, from 0 for
     * app_module_id to 8 for timezone_id.
     */
    public static final String[][] nonUniqueKeys = { { "app_module_id" }, { "attribute_domain_id" }, 
            { "bio_attribute_type" }, { "bio_class_id" }, { "currency_locale_id" }, { "destination_bio_id" }, 
            { "localized_data_type" }, { "mapping_type" }, { "timezone_id" } };

    public static final String SORT_COLUMN = null;

    /**
     * Passes the MetaFactory to BaseFactory; every query here later reaches the storage manager
     * through getMetaFactory().
     */
    public BioAttributeFactoryBase( MetaFactory metaFactory )
    {
        super( metaFactory );
    }

    /**
     * Reports true to BaseFactory regardless of instance or state.
     */
    public boolean useWeakRefs()
    {
        return true;
    }

    /**
     * Queries by primary key and casts the result straight to BioAttribute; a null result is
     * returned as is, unlike in the array lookups below.
     */
    public BioAttribute getById(String id)
	{
		return (BioAttribute)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,PRIMARY_KEY, new Object[]{id});
	}

	/**
	 * akID selects a column list from aks, and values must line up with it position by position.
	 * Since only akID 0 exists, any other value throws ArrayIndexOutOfBoundsException before the
	 * query runs.
	 */
	public BioAttribute getByAK(int akID, Object[] values)
	{
		return (BioAttribute)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID],values);
	}

	/**
	 * Returns a fresh, unfilled BioAttribute on each call, typed as BaseMetaObject to match the
	 * declared return type.
	 */
	public BaseMetaObject allocateEmpty()
	{
		return new BioAttribute();
	}

	/**
	 * The array's runtime type is BioAttribute[], so it can later be cast to BioAttribute[]; num 0
	 * gives an empty array and a negative num throws NegativeArraySizeException.
	 */
	public BaseMetaObject[] allocateEmptyArray(int num)
	{
		return new BioAttribute[num];
	}

	/**
	 * Passes null for both the key columns and the values; a null result is returned as is,
	 * without the empty-array substitution used below.
	 */
	public BioAttribute[] getAll()
	{
		return (BioAttribute[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null,null);
	}

	/**
	 * Nothing is set up per instance; the maps and keys were already filled by the static blocks
	 * when the class loaded.
	 */
	public void init()
	{
	}
	
	/**
	 * Queries by nonUniqueKeys[0] (app_module_id). A null from the storage manager is turned into
	 * a new zero-length array, so callers can loop without a null check.
	 */
	public BioAttribute[] getByAppModuleId( String app_module_id )
		throws MetaLoadRuntimeException
	{
		BioAttribute[] ans = (BioAttribute[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0],new Object[]{app_module_id});
		if (ans == null)
		{
			// empty array
			return new BioAttribute[0];
		}
	
		return ans;
	}
	
	/**
	 * Same pattern as getByAppModuleId, using nonUniqueKeys[1] (attribute_domain_id).
	 */
	public BioAttribute[] getByAttributeDomainId( String attribute_domain_id )
		throws MetaLoadRuntimeException
	{
		BioAttribute[] ans = (BioAttribute[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[1],new Object[]{attribute_domain_id});
		if (ans == null)
		{
			// empty array
			return new BioAttribute[0];
		}
	
		return ans;
	}
	
	/**
	 * Same pattern, using nonUniqueKeys[2] (bio_attribute_type).
	 */
	public BioAttribute[] getByBioAttributeType( String bio_attribute_type )
		throws MetaLoadRuntimeException
	{
		BioAttribute[] ans = (BioAttribute[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[2],new Object[]{bio_attribute_type});
		if (ans == null)
		{
			// empty array
			return new BioAttribute[0];
		}
	
		return ans;
	}
	
	/**
	 * Uses nonUniqueKeys[3], bio_class_id alone, and returns all matching rows;
	 * getByBioClassIdAndBioAttributeName narrows the match further by name.
	 */
	public BioAttribute[] getByBioClassId( String bio_class_id )
		throws MetaLoadRuntimeException
	{
		BioAttribute[] ans = (BioAttribute[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[3],new Object[]{bio_class_id});
		if (ans == null)
		{
			// empty array
			return new BioAttribute[0];
		}
	
		return ans;
	}
	
	/**
	 * Same pattern, using nonUniqueKeys[4] (currency_locale_id).
	 */
	public BioAttribute[] getByCurrencyLocaleId( String currency_locale_id )
		throws MetaLoadRuntimeException
	{
		BioAttribute[] ans = (BioAttribute[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[4],new Object[]{currency_locale_id});
		if (ans == null)
		{
			// empty array
			return new BioAttribute[0];
		}
	
		return ans;
	}
	
	public BioAttribute[] getByDestinationBioId( String destination_bio_id )
		throws MetaLoadRuntimeException
	{
		// Uses nonUniqueKeys[5], destination_bio_id, a second bio_class reference distinct from
		// bio_class_id.
		BioAttribute[] ans = (BioAttribute[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[5],new Object[]{destination_bio_id});
		if (ans == null)
		{
			// empty array
			return new BioAttribute[0];
		}
	
		return ans;
	}
	
	/**
	 * Same pattern, using nonUniqueKeys[6] (localized_data_type).
	 */
	public BioAttribute[] getByLocalizedDataType( String localized_data_type )
		throws MetaLoadRuntimeException
	{
		BioAttribute[] ans = (BioAttribute[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[6],new Object[]{localized_data_type});
		if (ans == null)
		{
			// empty array
			return new BioAttribute[0];
		}
	
		return ans;
	}
	
	/**
	 * Same pattern, using nonUniqueKeys[7] (mapping_type).
	 */
	public BioAttribute[] getByMappingType( String mapping_type )
		throws MetaLoadRuntimeException
	{
		BioAttribute[] ans = (BioAttribute[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[7],new Object[]{mapping_type});
		if (ans == null)
		{
			// empty array
			return new BioAttribute[0];
		}
	
		return ans;
	}
	
	/**
	 * Same pattern, using nonUniqueKeys[8] (timezone_id), the last non-unique key.
	 */
	public BioAttribute[] getByTimezoneId( String timezone_id )
		throws MetaLoadRuntimeException
	{
		BioAttribute[] ans = (BioAttribute[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[8],new Object[]{timezone_id});
		if (ans == null)
		{
			// empty array
			return new BioAttribute[0];
		}
	
		return ans;
	}
	
	/**
	 * Rewrites a raw row in place, slot by slot, using the column positions above. The id and the
	 * nine foreign-key slots become GUID strings, slots 2, 4 and 8 plain strings, the three flags
	 * Booleans, and slot 16 an Integer. values needs at least 17 entries, or this throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public void convert( Object[] values )
	{
		// Statement order does not matter, because each line touches only its own slot, and every
		// position from 0 to 16 is converted exactly once.
		values[15] = DBConvert.getGUIDasString(values[15]);
		values[13] = DBConvert.getGUIDasString(values[13]);
		values[4] = DBConvert.getString(values[4]);
		values[0] = DBConvert.getGUIDasString(values[0]);
		values[2] = DBConvert.getString(values[2]);
		values[3] = DBConvert.getGUIDasString(values[3]);
		values[1] = DBConvert.getGUIDasString(values[1]);
		values[11] = DBConvert.getGUIDasString(values[11]);
		values[6] = DBConvert.getGUIDasString(values[6]);
		// field_level_audit_flag (14); together with queryable_flag (9) and updateable_flag (10),
		// these are the only Boolean slots.
		values[14] = DBConvert.getBoolean(values[14]);
		values[5] = DBConvert.getGUIDasString(values[5]);
		values[8] = DBConvert.getString(values[8]);
		values[7] = DBConvert.getGUIDasString(values[7]);
		// masked_attribute is converted to an Integer, not to a Boolean like the flag columns.
		values[16] = DBConvert.getInteger(values[16]);
		values[9] = DBConvert.getBoolean(values[9]);
		values[12] = DBConvert.getGUIDasString(values[12]);
		values[10] = DBConvert.getBoolean(values[10]);
	}
}
