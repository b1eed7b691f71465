/*
 * Describes the export_bio_xml_config_map table, whose rows hold only an id and three foreign keys
 * to app_module, bio_xml_config and export_bio_info, and loads those rows through the storage
 * manager. A static block builds the column, parent and child lookups and the key lists once per
 * class load, and all instances share them. Each query passes the table name, key columns and
 * values to queryMeta and casts the result. convert then normalises raw rows using the same column
 * positions.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

public class ExportBioXmlConfigMapFactoryBase extends BaseFactory
{
	public String getTableName() {return TABLE_NAME;}
	public java.util.Map getColNameToIndex() {return colNameToIndex;}
	public java.util.Map getChildNameToIndex() {return childNameToIndex;}
	public java.util.Map getParentNameToIndex() {return parentNameToIndex;}
	public String[] getPK() {return PRIMARY_KEY;}
	public String[] getAK(int i) {return aks[i];}
	public String [][] getAKs() {return aks;}
	public String[] getNonUniqueKey(int i) {return nonUniqueKeys[i];}
	public String [][] getNonUniqueKeys() {return nonUniqueKeys;}
	public String getSortColumn() {return SORT_COLUMN;}

	/**
	 * Maps column names to boxed positions; the four names must match the constants below and the
	 * indices used in convert.
	 */
	protected static java.util.Map colNameToIndex = new java.util.HashMap();
	protected static java.util.Map childNameToIndex;
	protected static java.util.Map parentNameToIndex;

	public static final String TABLE_NAME = "export_bio_xml_config_map";

	public static final int EXPORT_BIO_XML_CONFIG_MAP_ID = 0;
	public static final int BIO_XML_CONFIG_ID = 1;
	public static final int EXPORT_BIO_INFO_ID = 2;
	public static final int APP_MODULE_ID = 3;

	/**
	 * Parent cache slots, matching the three-element parentObjs array allocated in
	 * ExportBioXmlConfigMapBase.setup.
	 */
	public static final int APP_MODULE_OBJ = 0;
	public static final int BIO_XML_CONFIG_OBJ = 1;
	public static final int EXPORT_BIO_INFO_OBJ = 2;

	public static final String[] PRIMARY_KEY;
	public static final String[][] aks; // empty

	public static final String[][] nonUniqueKeys;

	public static final String SORT_COLUMN = null;

	static
	{
		colNameToIndex.put("export_bio_xml_config_map_id", new Integer(ExportBioXmlConfigMapFactoryBase.EXPORT_BIO_XML_CONFIG_MAP_ID));
		colNameToIndex.put("bio_xml_config_id", new Integer(ExportBioXmlConfigMapFactoryBase.BIO_XML_CONFIG_ID));
		colNameToIndex.put("export_bio_info_id", new Integer(ExportBioXmlConfigMapFactoryBase.EXPORT_BIO_INFO_ID));
		colNameToIndex.put("app_module_id", new Integer(ExportBioXmlConfigMapFactoryBase.APP_MODULE_ID));

		parentNameToIndex = new java.util.HashMap();
		// Each value is {parent slot, foreign-key column position, referenced table}; for example,
		// export_bio_info_id maps to slot 2, column 2 and table export_bio_info.
		parentNameToIndex.put("app_module_id", new Object[] {new Integer(APP_MODULE_OBJ), new Integer(ExportBioXmlConfigMapFactoryBase.APP_MODULE_ID), "app_module"});
		parentNameToIndex.put("bio_xml_config_id", new Object[] {new Integer(BIO_XML_CONFIG_OBJ), new Integer(ExportBioXmlConfigMapFactoryBase.BIO_XML_CONFIG_ID), "bio_xml_config"});
		parentNameToIndex.put("export_bio_info_id", new Object[] {new Integer(EXPORT_BIO_INFO_OBJ), new Integer(ExportBioXmlConfigMapFactoryBase.EXPORT_BIO_INFO_ID), "export_bio_info"});


		// Left empty: this table registers no child collections.
		childNameToIndex = new java.util.HashMap();

		PRIMARY_KEY = new String[] {"export_bio_xml_config_map_id"};
		aks = new String[0][];

		// Positional: getByAppModuleId uses entry 0, getByBioXmlConfigId entry 1 and
		// getByExportBioInfoId entry 2, so reordering these entries changes which column each
		// query filters on.
		nonUniqueKeys = new String[][] {new String[] {"app_module_id"}
					,new String[] {"bio_xml_config_id"}
					,new String[] {"export_bio_info_id"}
		};
	}

	public ExportBioXmlConfigMapFactoryBase(MetaFactory metaFactory)
	{
		super(metaFactory);
	}

	/**
	 * Returning true marks this table for weak references, which the parent getters in
	 * ExportBioXmlConfigMapBase unwrap.
	 */
	public boolean useWeakRefs() {return true;}

	/**
	 * One-column primary key lookup; the storage manager's result is cast and returned as it is.
	 */
	public ExportBioXmlConfigMap getById(String export_bio_xml_config_map_id)
	{
		Object retObj = getMetaFactory().getStorageManager().queryMeta("export_bio_xml_config_map", PRIMARY_KEY, new Object[] {export_bio_xml_config_map_id});

		return (ExportBioXmlConfigMap)retObj;
	}

	/**
	 * aks has no entries, so any value of ak throws ArrayIndexOutOfBoundsException before
	 * queryMeta runs.
	 */
	public ExportBioXmlConfigMap getByAK(int ak, Object keys[])
	{
		Object retObj = getMetaFactory().getStorageManager().queryMeta("export_bio_xml_config_map", aks[ak], keys);

		return (ExportBioXmlConfigMap)retObj;
	}
	public BaseMetaObject allocateEmpty() {return new ExportBioXmlConfigMap();}
	public BaseMetaObject[] allocateEmptyArray(int num) {return new ExportBioXmlConfigMap[num];}
	/**
	 * Null key columns and values request the whole table.
	 */
	public ExportBioXmlConfigMap[] getAll()
	{
		Object retObj = getMetaFactory().getStorageManager().queryMeta("export_bio_xml_config_map", null, null);
		return (ExportBioXmlConfigMap[])retObj;
	}

	public void init() {}

	/**
	 * A null from the storage manager is turned into an empty array; the two methods after this
	 * one do the same for their own key.
	 */
	public ExportBioXmlConfigMap[] getByAppModuleId(String app_module_id)
		throws MetaLoadRuntimeException
	{
		Object retObj = getMetaFactory().getStorageManager().queryMeta("export_bio_xml_config_map", nonUniqueKeys[0], new Object[] {app_module_id});
		ExportBioXmlConfigMap[] ans = ((ExportBioXmlConfigMap[])retObj);

		if (ans == null)
		{
			return new ExportBioXmlConfigMap[0];
		}
		else
		{
			return ans;
		}
	}
	public ExportBioXmlConfigMap[] getByBioXmlConfigId(String bio_xml_config_id)
		throws MetaLoadRuntimeException
	{
		Object retObj = getMetaFactory().getStorageManager().queryMeta("export_bio_xml_config_map", nonUniqueKeys[1], new Object[] {bio_xml_config_id});
		ExportBioXmlConfigMap[] ans = ((ExportBioXmlConfigMap[])retObj);

		if (ans == null)
		{
			return new ExportBioXmlConfigMap[0];
		}
		else
		{
			return ans;
		}
	}
	public ExportBioXmlConfigMap[] getByExportBioInfoId(String export_bio_info_id)
		throws MetaLoadRuntimeException
	{
		Object retObj = getMetaFactory().getStorageManager().queryMeta("export_bio_xml_config_map", nonUniqueKeys[2], new Object[] {export_bio_info_id});
		ExportBioXmlConfigMap[] ans = ((ExportBioXmlConfigMap[])retObj);

		if (ans == null)
		{
			return new ExportBioXmlConfigMap[0];
		}
		else
		{
			return ans;
		}
	}

	/**
	 * All four columns are IDs and are converted in place with getGUIDasString, so data needs at
	 * least four entries.
	 */
	public void convert(Object[] data)
	{
		data[3] = DBConvert.getGUIDasString(data[3]);
		data[1] = DBConvert.getGUIDasString(data[1]);
		data[2] = DBConvert.getGUIDasString(data[2]);
		data[0] = DBConvert.getGUIDasString(data[0]);

	}
}
