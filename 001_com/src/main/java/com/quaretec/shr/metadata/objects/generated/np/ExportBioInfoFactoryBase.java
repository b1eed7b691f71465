/*
 * Describes the export_bio_info table to the lazy metadata layer and fetches its rows as
 * ExportBioInfo objects. A static block fills three shared lookup maps, the primary key and the
 * non-unique key lists once per class load, and every getter and query method reads these static
 * tables. Each query hands the table name, a key column list and matching values to the storage
 * manager reached through getMetaFactory(), then casts the result. The convert method rewrites a
 * raw row in place, using the same column positions as the index constants.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

public class ExportBioInfoFactoryBase extends BaseFactory
{
	public String getTableName() {return TABLE_NAME;}
	public java.util.Map getColNameToIndex() {return colNameToIndex;}
	public java.util.Map getChildNameToIndex() {return childNameToIndex;}
	public java.util.Map getParentNameToIndex() {return parentNameToIndex;}
	public String[] getPK() {return PRIMARY_KEY;}
	/**
	 * aks has length zero, so any index here, and in getByAK, throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public String[] getAK(int i) {return aks[i];}
	public String [][] getAKs() {return aks;}
	public String[] getNonUniqueKey(int i) {return nonUniqueKeys[i];}
	public String [][] getNonUniqueKeys() {return nonUniqueKeys;}
	public String getSortColumn() {return SORT_COLUMN;}

	/**
	 * Maps each lower-case column name to its row position as a boxed Integer; it is static, so
	 * every instance of this factory shares the same map.
	 */
	protected static java.util.Map colNameToIndex = new java.util.HashMap();
	protected static java.util.Map childNameToIndex;
	protected static java.util.Map parentNameToIndex;

	public static final String TABLE_NAME = "export_bio_info";

	/**
	 * Column positions within a row array; they must agree with the keys of colNameToIndex and
	 * with the literal indices used in convert.
	 */
	public static final int EXPORT_BIO_INFO_ID = 0;
	public static final int BIO_CLASS_ID = 1;
	public static final int BIO_XML_CONFIG_ID = 2;
	public static final int DISPLAY_ATTRIBUTE_ID = 3;
	public static final int FILTER_STRING = 4;
	public static final int MASKED_ATTRS = 5;
	public static final int DBL_EXPR_ATTRIBUTE_ID = 6;
	public static final int DBL_STMNT_ATTRIBUTE_ID = 7;
	public static final int APP_MODULE_ID = 8;

	/**
	 * Slots in a row object's parent cache, one per foreign key, numbered apart from the column
	 * positions; for example APP_MODULE_OBJ is 5 while APP_MODULE_ID is 8.
	 */
	public static final int DBL_STMNT_ATTRIBUTE_OBJ = 0;
	public static final int DBL_EXPR_ATTRIBUTE_OBJ = 1;
	public static final int BIO_XML_CONFIG_OBJ = 2;
	public static final int DISPLAY_ATTRIBUTE_OBJ = 3;
	public static final int BIO_CLASS_OBJ = 4;
	public static final int APP_MODULE_OBJ = 5;

	/**
	 * Positions of the two child collections, looked up by name through childNameToIndex.
	 */
	public static final int EXPORT_BIO_ELEMENT_BY_EXPORT_BIO_INFO_ID = 0;
	public static final int EXPORT_BIO_XML_CONFIG_MAP_BY_EXPORT_BIO_INFO_ID = 1;

	public static final String[] PRIMARY_KEY;
	public static final String[][] aks; // empty

	public static final String[][] nonUniqueKeys;

	/**
	 * Null means this table defines no sort column.
	 */
	public static final String SORT_COLUMN = null;

	static
	{
		colNameToIndex.put("export_bio_info_id", new Integer(ExportBioInfoFactoryBase.EXPORT_BIO_INFO_ID));
		colNameToIndex.put("bio_class_id", new Integer(ExportBioInfoFactoryBase.BIO_CLASS_ID));
		colNameToIndex.put("bio_xml_config_id", new Integer(ExportBioInfoFactoryBase.BIO_XML_CONFIG_ID));
		colNameToIndex.put("display_attribute_id", new Integer(ExportBioInfoFactoryBase.DISPLAY_ATTRIBUTE_ID));
		colNameToIndex.put("filter_string", new Integer(ExportBioInfoFactoryBase.FILTER_STRING));
		colNameToIndex.put("masked_attrs", new Integer(ExportBioInfoFactoryBase.MASKED_ATTRS));
		colNameToIndex.put("dbl_expr_attribute_id", new Integer(ExportBioInfoFactoryBase.DBL_EXPR_ATTRIBUTE_ID));
		colNameToIndex.put("dbl_stmnt_attribute_id", new Integer(ExportBioInfoFactoryBase.DBL_STMNT_ATTRIBUTE_ID));
		colNameToIndex.put("app_module_id", new Integer(ExportBioInfoFactoryBase.APP_MODULE_ID));

		parentNameToIndex = new java.util.HashMap();
		// Each value holds the parent cache slot, the foreign key's column position and the
		// referenced table, in that order; three of the six foreign keys point at bio_attribute.
		parentNameToIndex.put("dbl_stmnt_attribute_id", new Object[] {new Integer(DBL_STMNT_ATTRIBUTE_OBJ), new Integer(ExportBioInfoFactoryBase.DBL_STMNT_ATTRIBUTE_ID), "bio_attribute"});
		parentNameToIndex.put("dbl_expr_attribute_id", new Object[] {new Integer(DBL_EXPR_ATTRIBUTE_OBJ), new Integer(ExportBioInfoFactoryBase.DBL_EXPR_ATTRIBUTE_ID), "bio_attribute"});
		parentNameToIndex.put("bio_xml_config_id", new Object[] {new Integer(BIO_XML_CONFIG_OBJ), new Integer(ExportBioInfoFactoryBase.BIO_XML_CONFIG_ID), "bio_xml_config"});
		parentNameToIndex.put("display_attribute_id", new Object[] {new Integer(DISPLAY_ATTRIBUTE_OBJ), new Integer(ExportBioInfoFactoryBase.DISPLAY_ATTRIBUTE_ID), "bio_attribute"});
		parentNameToIndex.put("bio_class_id", new Object[] {new Integer(BIO_CLASS_OBJ), new Integer(ExportBioInfoFactoryBase.BIO_CLASS_ID), "bio_class"});
		parentNameToIndex.put("app_module_id", new Object[] {new Integer(APP_MODULE_OBJ), new Integer(ExportBioInfoFactoryBase.APP_MODULE_ID), "app_module"});


		childNameToIndex = new java.util.HashMap();
		childNameToIndex.put("export_bio_element_by_export_bio_info_id", new Integer(EXPORT_BIO_ELEMENT_BY_EXPORT_BIO_INFO_ID));
		childNameToIndex.put("export_bio_xml_config_map_by_export_bio_info_id", new Integer(EXPORT_BIO_XML_CONFIG_MAP_BY_EXPORT_BIO_INFO_ID));

		PRIMARY_KEY = new String[] {"export_bio_info_id"};
		aks = new String[0][];

		// Order matters: getByAppModuleId reads entry 0, getByBioClassId entry 1, and so on up to
		// getByDisplayAttributeId at entry 5, so inserting or reordering a key here changes which
		// column those queries filter on.
		nonUniqueKeys = new String[][] {new String[] {"app_module_id"}
					,new String[] {"bio_class_id"}
					,new String[] {"bio_xml_config_id"}
					,new String[] {"dbl_expr_attribute_id"}
					,new String[] {"dbl_stmnt_attribute_id"}
					,new String[] {"display_attribute_id"}
		};
	}

	public ExportBioInfoFactoryBase(MetaFactory metaFactory)
	{
		super(metaFactory);
	}

	/**
	 * Returning true marks this table for weak references; the row classes' accessors unwrap a
	 * WeakReference found in their caches.
	 */
	public boolean useWeakRefs() {return true;}

	/**
	 * Looks up by the single primary key column with a one-element value array, and returns
	 * whatever the storage manager gives back, cast to ExportBioInfo.
	 */
	public ExportBioInfo getById(String export_bio_info_id)
	{
		Object retObj = getMetaFactory().getStorageManager().queryMeta("export_bio_info", PRIMARY_KEY, new Object[] {export_bio_info_id});

		return (ExportBioInfo)retObj;
	}

	/**
	 * keys must hold one value per column of aks[ak]; because aks is empty, every call fails on
	 * that index before queryMeta runs.
	 */
	public ExportBioInfo getByAK(int ak, Object keys[])
	{
		Object retObj = getMetaFactory().getStorageManager().queryMeta("export_bio_info", aks[ak], keys);

		return (ExportBioInfo)retObj;
	}
	/**
	 * Give the storage layer the concrete ExportBioInfo type, both for one empty object and for an
	 * array of num elements.
	 */
	public BaseMetaObject allocateEmpty() {return new ExportBioInfo();}
	public BaseMetaObject[] allocateEmptyArray(int num) {return new ExportBioInfo[num];}
	public ExportBioInfo[] getAll()
	{
		// Null key columns and values request every row of the table.
		Object retObj = getMetaFactory().getStorageManager().queryMeta("export_bio_info", null, null);
		return (ExportBioInfo[])retObj;
	}

	public void init() {}

	/**
	 * Returns all rows whose app_module_id equals the argument; a null from the storage manager
	 * becomes an empty array, so callers never see null. Each getBy method below follows the same
	 * pattern with its own nonUniqueKeys entry.
	 */
	public ExportBioInfo[] getByAppModuleId(String app_module_id)
		throws MetaLoadRuntimeException
	{
		Object retObj = getMetaFactory().getStorageManager().queryMeta("export_bio_info", nonUniqueKeys[0], new Object[] {app_module_id});
		ExportBioInfo[] ans = ((ExportBioInfo[])retObj);

		if (ans == null)
		{
			return new ExportBioInfo[0];
		}
		else
		{
			return ans;
		}
	}
	public ExportBioInfo[] getByBioClassId(String bio_class_id)
		throws MetaLoadRuntimeException
	{
		Object retObj = getMetaFactory().getStorageManager().queryMeta("export_bio_info", nonUniqueKeys[1], new Object[] {bio_class_id});
		ExportBioInfo[] ans = ((ExportBioInfo[])retObj);

		if (ans == null)
		{
			return new ExportBioInfo[0];
		}
		else
		{
			return ans;
		}
	}
	public ExportBioInfo[] getByBioXmlConfigId(String bio_xml_config_id)
		throws MetaLoadRuntimeException
	{
		Object retObj = getMetaFactory().getStorageManager().queryMeta("export_bio_info", nonUniqueKeys[2], new Object[] {bio_xml_config_id});
		ExportBioInfo[] ans = ((ExportBioInfo[])retObj);

		if (ans == null)
		{
			return new ExportBioInfo[0];
		}
		else
		{
			return ans;
		}
	}
	public ExportBioInfo[] getByDblExprAttributeId(String dbl_expr_attribute_id)
		throws MetaLoadRuntimeException
	{
		Object retObj = getMetaFactory().getStorageManager().queryMeta("export_bio_info", nonUniqueKeys[3], new Object[] {dbl_expr_attribute_id});
		ExportBioInfo[] ans = ((ExportBioInfo[])retObj);

		if (ans == null)
		{
			return new ExportBioInfo[0];
		}
		else
		{
			return ans;
		}
	}
	public ExportBioInfo[] getByDblStmntAttributeId(String dbl_stmnt_attribute_id)
		throws MetaLoadRuntimeException
	{
		Object retObj = getMetaFactory().getStorageManager().queryMeta("export_bio_info", nonUniqueKeys[4], new Object[] {dbl_stmnt_attribute_id});
		ExportBioInfo[] ans = ((ExportBioInfo[])retObj);

		if (ans == null)
		{
			return new ExportBioInfo[0];
		}
		else
		{
			return ans;
		}
	}
	public ExportBioInfo[] getByDisplayAttributeId(String display_attribute_id)
		throws MetaLoadRuntimeException
	{
		Object retObj = getMetaFactory().getStorageManager().queryMeta("export_bio_info", nonUniqueKeys[5], new Object[] {display_attribute_id});
		ExportBioInfo[] ans = ((ExportBioInfo[])retObj);

		if (ans == null)
		{
			return new ExportBioInfo[0];
		}
		else
		{
			return ans;
		}
	}

	/**
	 * Rewrites a raw row in place: the seven ID columns (positions 0, 1, 2, 3, 6, 7 and 8) go
	 * through getGUIDasString, filter_string through getString and masked_attrs through
	 * getInteger. The array needs at least nine entries, and the order of the assignments does not
	 * matter because each touches only its own slot.
	 */
	public void convert(Object[] data)
	{
		data[8] = DBConvert.getGUIDasString(data[8]);
		data[1] = DBConvert.getGUIDasString(data[1]);
		data[2] = DBConvert.getGUIDasString(data[2]);
		data[6] = DBConvert.getGUIDasString(data[6]);
		data[7] = DBConvert.getGUIDasString(data[7]);
		data[3] = DBConvert.getGUIDasString(data[3]);
		data[0] = DBConvert.getGUIDasString(data[0]);
		data[4] = DBConvert.getString(data[4]);
		data[5] = DBConvert.getInteger(data[5]);

	}
}
