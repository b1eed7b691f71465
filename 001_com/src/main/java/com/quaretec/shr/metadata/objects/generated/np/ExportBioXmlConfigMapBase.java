/*
 * Wraps one export_bio_xml_config_map row and resolves its three foreign keys to parent objects on
 * demand. setup must run first, because it allocates the parentObjs cache that each accessor reads
 * and fills. The column and slot positions come from ExportBioXmlConfigMapFactory's constants.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class ExportBioXmlConfigMapBase extends BaseMetaObject
{
	public String getID() {return (String) row[0];}
	public void setup(BaseFactory myFactory, Object[] values)
	{
		super.setup(myFactory, values);
		// Three slots, one for each of APP_MODULE_OBJ, BIO_XML_CONFIG_OBJ and EXPORT_BIO_INFO_OBJ
		// (0 to 2).
		parentObjs = new Object[3];
		childObjs = new Object[2];
	}

	/**
	 * A null app_module_id returns null without any query. Otherwise the cached slot is read,
	 * unwrapped if it is a WeakReference, and checked for the NULL_PARENT marker. An empty or
	 * cleared slot triggers getById, and the result is stored back through wrapIfNeeded.
	 * synchronized stops concurrent callers on one object from interleaving the read and the store
	 * of the slot. getBioXmlConfig and getExportBioInfo below work the same way.
	 */
	public synchronized AppModule getAppModule()
		throws MetaLoadRuntimeException
	{
		if (row[ExportBioXmlConfigMapFactory.APP_MODULE_ID] == null) return null;
		Object pRow = parentObjs[ExportBioXmlConfigMapFactory.APP_MODULE_OBJ];
		if (pRow instanceof WeakReference)
		{
			pRow = ((WeakReference)pRow).get();
		}

		if (pRow == NULL_PARENT)
			return null;

		if (pRow == null)
		{
			pRow = getMetaFactory().getAppModuleFactory().getById((String)row[ExportBioXmlConfigMapFactory.APP_MODULE_ID]);
			parentObjs[ExportBioXmlConfigMapFactory.APP_MODULE_OBJ] = wrapIfNeeded(pRow);
		}

		return (AppModule)pRow;
	}


	public synchronized BioXmlConfig getBioXmlConfig()
		throws MetaLoadRuntimeException
	{
		if (row[ExportBioXmlConfigMapFactory.BIO_XML_CONFIG_ID] == null) return null;
		Object pRow = parentObjs[ExportBioXmlConfigMapFactory.BIO_XML_CONFIG_OBJ];
		if (pRow instanceof WeakReference)
		{
			pRow = ((WeakReference)pRow).get();
		}

		if (pRow == NULL_PARENT)
			return null;

		if (pRow == null)
		{
			pRow = getMetaFactory().getBioXmlConfigFactory().getById((String)row[ExportBioXmlConfigMapFactory.BIO_XML_CONFIG_ID]);
			parentObjs[ExportBioXmlConfigMapFactory.BIO_XML_CONFIG_OBJ] = wrapIfNeeded(pRow);
		}

		return (BioXmlConfig)pRow;
	}


	public synchronized ExportBioInfo getExportBioInfo()
		throws MetaLoadRuntimeException
	{
		if (row[ExportBioXmlConfigMapFactory.EXPORT_BIO_INFO_ID] == null) return null;
		Object pRow = parentObjs[ExportBioXmlConfigMapFactory.EXPORT_BIO_INFO_OBJ];
		if (pRow instanceof WeakReference)
		{
			pRow = ((WeakReference)pRow).get();
		}

		if (pRow == NULL_PARENT)
			return null;

		if (pRow == null)
		{
			pRow = getMetaFactory().getExportBioInfoFactory().getById((String)row[ExportBioXmlConfigMapFactory.EXPORT_BIO_INFO_ID]);
			parentObjs[ExportBioXmlConfigMapFactory.EXPORT_BIO_INFO_OBJ] = wrapIfNeeded(pRow);
		}

		return (ExportBioInfo)pRow;
	}


	/**
	 * Returns the same value as getID, read through the named column constant.
	 */
	public String getExportBioXmlConfigMapId()
	{
		return (String)row[ExportBioXmlConfigMapFactory.EXPORT_BIO_XML_CONFIG_MAP_ID];
	}

	public void init() {}
}
