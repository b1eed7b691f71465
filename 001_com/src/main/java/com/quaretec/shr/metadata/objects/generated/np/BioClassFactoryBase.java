/*
 * Describes the bio_class table to the generic factory code and runs lookups against it. Static
 * metadata (table name, key column lists, and maps from column, parent and child names to array
 * positions) is built once at class load and returned by the get… overrides. Each lookup passes
 * the table name, a list of key columns and the search values to the meta factory's storage
 * manager through queryMeta, then casts the result to BioClass or BioClass[]. convert rewrites a
 * raw row array in place, using the same column positions as the index constants.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

/******************************************************************************
 * Provides data access services for BioClass entities.  For more information on
 * this class and its methods, see the description for the bio_class table in the
 * data definition document.
 ******************************************************************************/

public class BioClassFactoryBase extends BaseFactory 
	{
	
	/**************************************************************************
	 * Provides access to BioClass data from the backing data store using the values
	 * of key fields on a search request.
     *
     * @param bio_class_name	Search key value
     *
     * @return Object holding data obtained by the search, null if no data met the criteria
     *
     * @exception MetaLoadRuntimeException on data load error
	 **************************************************************************/ 
	public BioClass getByBioClassName(java.lang.String bio_class_name) throws MetaLoadRuntimeException {return getByAK(0,new Object[] { bio_class_name});}
	
	public String getTableName(){return TABLE_NAME;}
	public Map getColNameToIndex(){return colNameToIndex;}
	public Map getChildNameToIndex(){return childNameToIndex;}
	public Map getParentNameToIndex(){return parentNameToIndex;}
	public String[] getPK(){return PRIMARY_KEY; }
	/**
	 * Only alternate key 0 (bio_class_name) is declared, so any other i throws
	 * ArrayIndexOutOfBoundsException; getByAK has the same bound.
	 */
	public String[] getAK(int i){ return aks[i]; }
	public String[][] getAKs(){return aks; }
	/**
	 * The valid indexes are 0 (app_module_id) and 1 (data_recordset_id), which are the indexes
	 * getByAppModuleId and getByDataRecordsetId use.
	 */
	public String[] getNonUniqueKey(int i){ return nonUniqueKeys[i]; }
	public String[][] getNonUniqueKeys(){return nonUniqueKeys; }
	/**
	 * Null means this table declares no sort column.
	 */
	public String getSortColumn(){return SORT_COLUMN ;}		
	/**
	 * Returns true for this table. Parent getters that cache a BioClass, such as
	 * BioCollectionReferenceBase.getBioClass, accept either the object itself or a WeakReference
	 * to it, and reload through getById once the reference has been cleared.
	 */
	public boolean useWeakRefs(){return true; }

	public BioClassFactoryBase(MetaFactory metaFactory)
		{
		super(metaFactory);
		}

	/**
	 * Searches on the single primary key column bio_class_id. The cast expects queryMeta to return
	 * one object, or null when nothing matches; getAll instead expects an array.
	 */
	public BioClass getById(String id)
		{ return (BioClass)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object []{id}); }	
	
	/**
	 * akID selects a column list from aks, and values must match that list in length and order.
	 * With one alternate key, values is a one-element array such as {name}, as getByBioClassName
	 * builds it.
	 */
	public BioClass getByAK(int akID, Object[] values) { return (BioClass)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], values); }
	
	public BaseMetaObject allocateEmpty() { return new BioClass(); }
	/**
	 * Typed allocation matters because results are cast to BioClass[] in getAll and the non-unique
	 * getters, and an array created as Object[] would fail that cast.
	 */
	public BaseMetaObject[] allocateEmptyArray(int num ) { return new BioClass[num]; }

	/**
	 * Null key columns and null values request every row. Unlike the non-unique getters, a null
	 * result is returned as is and is not replaced by an empty array.
	 */
	public BioClass[] getAll() { return (BioClass[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,null,null); }

	
	/**
	 * colNameToIndex is created here, ahead of the static block, because static initializers run
	 * in textual order. Moving the block above this line would make its put calls throw
	 * NullPointerException. The other two maps are created inside the block.
	 */
	protected static Map colNameToIndex = new HashMap();
	protected static Map childNameToIndex;
	protected static Map parentNameToIndex;
	
	/**
	 * Positions of each column in a row array. They equal the values stored in colNameToIndex and
	 * the slots that convert rewrites.
	 */
	public static final int BIO_CLASS_ID	  = 0;
	public static final int BIO_CLASS_NAME	  = 1;
	public static final int DATA_RECORDSET_ID	  = 2;
	public static final int CREATEABLE_FLAG	  = 3;
	public static final int ROW_LEVEL_AUDIT_FLAG	  = 4;
	public static final int BIO_CLASS_LABEL	  = 5;
	public static final int APP_MODULE_ID	  = 6;
	public static final int MASKED_ATTRIBUTES	  = 7;
	
	/**
	 * Slots for cached parent objects. They equal the first element of each parentNameToIndex
	 * entry.
	 */
	public static final int APP_MODULE_OBJ = 0; 
	public static final int DATA_RECORDSET_OBJ = 1; 
	
	/**
	 * Positions of the 39 child relations, numbered 0 through 38, equal to the values in
	 * childNameToIndex.
	 */
	public static final int ACP_BIO_CAST_PATH_BY_BIO_CLASS_ID = 0;
	public static final int ACP_NUGGET_BY_BIO_CLASS_ID = 1;
	public static final int BIO_ATTRIBUTE_BY_DESTINATION_BIO_ID = 2;
	public static final int BIO_ATTRIBUTE_BY_BIO_CLASS_ID = 3;
	public static final int BIO_ATTRIBUTE_DOMAIN_BY_BIO_CLASS_ID = 4;
	public static final int BIO_COLLECTION_REFERENCE_BY_BIO_CLASS_ID = 5;
	public static final int BIO_DISPLAY_BY_BIO_CLASS_ID = 6;
	public static final int BIO_FORMAT_BY_BIO_CLASS_ID = 7;
	public static final int BIO_INTERFACE_BY_BIO_CLASS_ID = 8;
	public static final int BIO_INTERFACE_IMPL_BY_BIO_CLASS_ID = 9;
	public static final int BIO_ROW_PERMISSIONS_BY_OBJECT_ID = 10;
	public static final int BIO_SORTING_BY_BIO_CLASS_ID = 11;
	public static final int BIO_SUBCLASS_BY_BIO_CLASS_ID = 12;
	public static final int BIO_SUPERCLASS_BY_BIO_CLASS_ID = 13;
	public static final int BIO_XFORM_MAP_BY_TARGET_BIO_CLASS_ID = 14;
	public static final int BIO_XFORM_MAP_BY_SOURCE_BIO_CLASS_ID = 15;
	public static final int BIO_XFORM_PATH_ELEMENT_BY_CAST_BIO_CLASS_ID = 16;
	public static final int BIO_XML_CONFIG_BY_BIO_CLASS_ID = 17;
	public static final int BTO_BY_BIO_CLASS_ID = 18;
	public static final int DATA_BINDING_VARIABLE_BY_BIO_CLASS_ID = 19;
	public static final int DBL_STATEMENT_BY_BIO_CLASS_ID = 20;
	public static final int EXPORT_BIO_INFO_BY_BIO_CLASS_ID = 21;
	public static final int FORM_PLACEMENT_BY_BIO_CLASS_ID = 22;
	public static final int IMPORT_MAP_DETAIL_BY_BIO_CLASS_ID = 23;
	public static final int KM_MAPPING_BY_KM_PARENT_BIO_CLASS_ID = 24;
	public static final int KM_MAPPING_BY_KM_BIO_CLASS_ID = 25;
	public static final int KM_PARENT_MAPPING_BY_KM_CHILD_BIO_CLASS_ID = 26;
	public static final int M2M_RELATIONSHIP_BY_BIO_CLASS_ID = 27;
	public static final int POURABLE_BIO_BY_BIO_TYPE_ID = 28;
	public static final int POURABLE_BIO_BY_POURING_BIO_TYPE_ID = 29;
	public static final int PROCESS_TYPE_BY_BIO_CLASS_ID = 30;
	public static final int REL_MAPPED_IFC_DEF_BY_INTERFACE_IMPLEMENTOR_CLASS_ID = 31;
	public static final int REPORT_BIO_BY_BIO_CLASS_ID = 32;
	public static final int REPORT_SECURITY_BIO_BY_BIO_CLASS_ID = 33;
	public static final int UI_HANDLER_BY_BIO_CLASS_ID = 34;
	public static final int V_RULE_INSTANCE_BY_OBJECT_ID = 35;
	public static final int VALUE_OBJECT_BY_BIO_CLASS_ID = 36;
	public static final int WORKFLOW_TASK_TYPE_BY_COND_BIO_CLASS_ID = 37;
	public static final int WORKFLOW_TASK_TYPE_BY_BIO_CLASS_ID = 38;
	
	/**
	 * Queries nonUniqueKeys[0], the app_module_id column, so any number of rows may match. A null
	 * result becomes an empty array, so callers can loop over the result without a null check.
	 */
	public BioClass[] getByAppModuleId(String app_module_id)  throws MetaLoadRuntimeException
		{ 
	    BioClass [] ans = (BioClass[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[]{app_module_id});
		if(ans==null)
			ans=new BioClass[0]; 
		return ans; 
		}

	/**
	 * Same pattern as getByAppModuleId, using nonUniqueKeys[1] (data_recordset_id).
	 */
	public BioClass[] getByDataRecordsetId(String data_recordset_id)  throws MetaLoadRuntimeException
		{ 
	    BioClass [] ans = (BioClass[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[1], new Object[]{data_recordset_id});
		if(ans==null)
			ans=new BioClass[0]; 
		return ans; 
		}

	
	public static final String TABLE_NAME = "bio_class";
	public static final String[] PRIMARY_KEY = new String[] { "bio_class_id" };
	/**
	 * Each inner array is one alternate key, given as an ordered list of column names. Index 0 is
	 * the key that getByBioClassName uses.
	 */
	public static final String[][] aks = new String[][] { new String[] { "bio_class_name" } };
	/**
	 * The order of this array fixes the indexes the non-unique getters use, so reordering it would
	 * silently change which column each getter queries.
	 */
	public static final String[][] nonUniqueKeys = new String[][] { new String[] { "app_module_id" } , new String[] { "data_recordset_id" } };
	public static final String SORT_COLUMN = null;

	static
		{
		colNameToIndex.put("bio_class_id",new Integer(0) );
		colNameToIndex.put("bio_class_name",new Integer(1) );
		colNameToIndex.put("data_recordset_id",new Integer(2) );
		colNameToIndex.put("createable_flag",new Integer(3) );
		colNameToIndex.put("row_level_audit_flag",new Integer(4) );
		colNameToIndex.put("bio_class_label",new Integer(5) );
		colNameToIndex.put("app_module_id",new Integer(6) );
		colNameToIndex.put("masked_attributes",new Integer(7) );

		parentNameToIndex = new HashMap();
		// Each entry maps a foreign-key column to {parent slot, column index, parent table}. Here
		// app_module_id uses slot 0 (APP_MODULE_OBJ) and column 6 (APP_MODULE_ID) and points to
		// app_module.
		parentNameToIndex.put("app_module_id", new Object[] {new Integer(0),new Integer(6), "app_module"});
		parentNameToIndex.put("data_recordset_id", new Object[] {new Integer(1),new Integer(2), "data_recordset"});
		
		// Keys are child relation names and values are the child indexes declared above.
		childNameToIndex = new HashMap();
		childNameToIndex.put("acp_bio_cast_path_by_bio_class_id", new Integer(0));
		childNameToIndex.put("acp_nugget_by_bio_class_id", new Integer(1));
		childNameToIndex.put("bio_attribute_by_destination_bio_id", new Integer(2));
		childNameToIndex.put("bio_attribute_by_bio_class_id", new Integer(3));
		childNameToIndex.put("bio_attribute_domain_by_bio_class_id", new Integer(4));
		childNameToIndex.put("bio_collection_reference_by_bio_class_id", new Integer(5));
		childNameToIndex.put("bio_display_by_bio_class_id", new Integer(6));
		childNameToIndex.put("bio_format_by_bio_class_id", new Integer(7));
		childNameToIndex.put("bio_interface_by_bio_class_id", new Integer(8));
		childNameToIndex.put("bio_interface_impl_by_bio_class_id", new Integer(9));
		childNameToIndex.put("bio_row_permissions_by_object_id", new Integer(10));
		childNameToIndex.put("bio_sorting_by_bio_class_id", new Integer(11));
		childNameToIndex.put("bio_subclass_by_bio_class_id", new Integer(12));
		childNameToIndex.put("bio_superclass_by_bio_class_id", new Integer(13));
		childNameToIndex.put("bio_xform_map_by_target_bio_class_id", new Integer(14));
		childNameToIndex.put("bio_xform_map_by_source_bio_class_id", new Integer(15));
		childNameToIndex.put("bio_xform_path_element_by_cast_bio_class_id", new Integer(16));
		childNameToIndex.put("bio_xml_config_by_bio_class_id", new Integer(17));
		childNameToIndex.put("bto_by_bio_class_id", new Integer(18));
		childNameToIndex.put("data_binding_variable_by_bio_class_id", new Integer(19));
		childNameToIndex.put("dbl_statement_by_bio_class_id", new Integer(20));
		childNameToIndex.put("export_bio_info_by_bio_class_id", new Integer(21));
		childNameToIndex.put("form_placement_by_bio_class_id", new Integer(22));
		childNameToIndex.put("import_map_detail_by_bio_class_id", new Integer(23));
		childNameToIndex.put("km_mapping_by_km_parent_bio_class_id", new Integer(24));
		childNameToIndex.put("km_mapping_by_km_bio_class_id", new Integer(25));
		childNameToIndex.put("km_parent_mapping_by_km_child_bio_class_id", new Integer(26));
		childNameToIndex.put("m2m_relationship_by_bio_class_id", new Integer(27));
		childNameToIndex.put("pourable_bio_by_bio_type_id", new Integer(28));
		childNameToIndex.put("pourable_bio_by_pouring_bio_type_id", new Integer(29));
		childNameToIndex.put("process_type_by_bio_class_id", new Integer(30));
		childNameToIndex.put("rel_mapped_ifc_def_by_interface_implementor_class_id", new Integer(31));
		childNameToIndex.put("report_bio_by_bio_class_id", new Integer(32));
		childNameToIndex.put("report_security_bio_by_bio_class_id", new Integer(33));
		childNameToIndex.put("ui_handler_by_bio_class_id", new Integer(34));
		childNameToIndex.put("v_rule_instance_by_object_id", new Integer(35));
		childNameToIndex.put("value_object_by_bio_class_id", new Integer(36));
		childNameToIndex.put("workflow_task_type_by_cond_bio_class_id", new Integer(37));
		childNameToIndex.put("workflow_task_type_by_bio_class_id", new Integer(38));
		}

	public void init() {}
		
	/**
	 * Replaces each raw value in place with its DBConvert form, chosen by column: ids at 0, 2 and
	 * 6 use getGUIDasString, text at 1 and 5 uses getString, flags at 3 and 4 use getBoolean, and
	 * column 7 uses getInteger. Each slot is converted independently, so the statement order has
	 * no effect, and values needs at least 8 elements.
	 */
	public void convert(Object[] values)
		{
		values[6]=DBConvert.getGUIDasString(values[6]);
		values[0]=DBConvert.getGUIDasString(values[0]);
		values[5]=DBConvert.getString(values[5]);
		values[1]=DBConvert.getString(values[1]);
		values[3]=DBConvert.getBoolean(values[3]);
		values[2]=DBConvert.getGUIDasString(values[2]);
		values[7]=DBConvert.getInteger(values[7]);
		values[4]=DBConvert.getBoolean(values[4]);
		}
	}
