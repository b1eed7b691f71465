/*
 * Wraps one bio_xml_config row and lazily loads both its parents and its child rows. Parent
 * getters follow the key column into the BioClass and AppModule factories, while child getters
 * query four child factories with this row's ID and keep the arrays in childObjs. Both kinds of
 * getter unwrap a WeakReference found in a slot, reload when the slot is empty, and are
 * synchronized because they read and write the per-object cache arrays. Plain getters cast row
 * columns straight to the types that BioXmlConfigFactoryBase.convert produced.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

public class BioXmlConfigBase extends BaseMetaObject { 

	public String getID() {
		return (String)row[BioXmlConfigFactoryBase.BIO_XML_CONFIG_ID];
	}
	public void setup(BaseFactory myFactory, Object[] values) {
		super.setup(myFactory, values);
		// Two parent slots for BIO_CLASS_OBJ (0) and APP_MODULE_OBJ (1) and four child slots for
		// child index constants 0 to 3; the arrays must grow with those constants.
		parentObjs = new Object[2];
		childObjs = new Object[4];
	}
	public void init() {
	}


	public synchronized AppModule getAppModule() throws MetaLoadRuntimeException  {
		if (row[BioXmlConfigFactory.APP_MODULE_ID] == null) {
			return null;
		}
		Object retValue = parentObjs[BioXmlConfigFactory.APP_MODULE_OBJ];
		if( retValue instanceof java.lang.ref.WeakReference ) {
			retValue = ((java.lang.ref.WeakReference)retValue).get();	
		}
		// NULL_PARENT is returned as null without a reload, while an empty slot triggers the load
		// below.
		if( retValue == NULL_PARENT ) {
			return null;
		}		
		if (retValue == null) {
			retValue = getMetaFactory().getAppModuleFactory().getById((String)row[BioXmlConfigFactory.APP_MODULE_ID]);
			parentObjs[BioXmlConfigFactory.APP_MODULE_OBJ] = wrapIfNeeded(retValue);
		}
		return (AppModule)retValue;
	}

	public synchronized BioClass getBioClass() throws MetaLoadRuntimeException  {
		// A null bio_class_id means no parent, so nothing is loaded.
		if (row[BioXmlConfigFactory.BIO_CLASS_ID] == null) {
			return null;
		}
		Object retValue = parentObjs[BioXmlConfigFactory.BIO_CLASS_OBJ];
		if( retValue instanceof java.lang.ref.WeakReference ) {
			retValue = ((java.lang.ref.WeakReference)retValue).get();	
		}
		if( retValue == NULL_PARENT ) {
			return null;
		}		
		if (retValue == null) {
			retValue = getMetaFactory().getBioClassFactory().getById((String)row[BioXmlConfigFactory.BIO_CLASS_ID]);
			parentObjs[BioXmlConfigFactory.BIO_CLASS_OBJ] = wrapIfNeeded(retValue);
		}
		return (BioClass)retValue;
	}


    public synchronized BioXmlConfigAttr[] getBioXmlConfigAttrByBioXmlConfigId()  throws MetaLoadRuntimeException {
        // Child lists have no key-column check: the lookup always uses this row's own ID from
        // getID.
        Object retValue = childObjs[BioXmlConfigFactory.BIO_XML_CONFIG_ATTR_BY_BIO_XML_CONFIG_ID];
        if( retValue instanceof java.lang.ref.WeakReference ) {
            retValue = ((java.lang.ref.WeakReference)retValue).get();	
        } 
        if (retValue == null) {
            // getID reads column 0, so this finds attribute rows whose bio_xml_config_id equals
            // this config's primary key.
            retValue = getMetaFactory().getBioXmlConfigAttrFactory().getByBioXmlConfigId(getID());
            if (retValue == null) {
                // Only a null factory result reaches here; it is replaced by a zero-length typed
                // array, which is cached and returned so later calls need no query.
                retValue = getMetaFactory().getBioXmlConfigAttrFactory().allocateEmptyArray(0);
                childObjs[BioXmlConfigFactory.BIO_XML_CONFIG_ATTR_BY_BIO_XML_CONFIG_ID] = wrapIfNeeded(retValue);
                return (BioXmlConfigAttr[])retValue;
            }
        }
        return (BioXmlConfigAttr[])retValue;
    }

	public synchronized BioXmlConfigAttr[] getBioXmlConfigAttrByRelatedBioXmlConfigId()  throws MetaLoadRuntimeException {
		Object retValue = childObjs[BioXmlConfigFactory.BIO_XML_CONFIG_ATTR_BY_RELATED_BIO_XML_CONFIG_ID];
        if( retValue instanceof java.lang.ref.WeakReference ) {
            retValue = ((java.lang.ref.WeakReference)retValue).get();	
        } 
        if (retValue == null) {
            // Same child table as the previous getter, matched on related_bio_xml_config_id
            // instead and kept in child slot 1.
            retValue = getMetaFactory().getBioXmlConfigAttrFactory().getByRelatedBioXmlConfigId(getID());
            if (retValue == null) {
                retValue = getMetaFactory().getBioXmlConfigAttrFactory().allocateEmptyArray(0);
                childObjs[BioXmlConfigFactory.BIO_XML_CONFIG_ATTR_BY_RELATED_BIO_XML_CONFIG_ID] = wrapIfNeeded(retValue);
                return (BioXmlConfigAttr[])retValue;
            }
        }
        return (BioXmlConfigAttr[])retValue;
	}


    public String getBioXmlConfigId() {
        return (String) row[BioXmlConfigFactoryBase.BIO_XML_CONFIG_ID];
    }



    /**
     * The class-name and XSL-path columns 4 to 7 are read as raw strings, with no null handling.
     */
    public String getDeserJavaClassName() {
        return (String) row[BioXmlConfigFactoryBase.DESER_JAVA_CLASS_NAME];
    }
    public String getDeserXslPath() {
        return (String) row[BioXmlConfigFactoryBase.DESER_XSL_PATH];
    }

	public synchronized ExportBioInfo[] getExportBioInfoByBioXmlConfigId()  throws MetaLoadRuntimeException {
		Object retValue = childObjs[BioXmlConfigFactory.EXPORT_BIO_INFO_BY_BIO_XML_CONFIG_ID];
        if( retValue instanceof java.lang.ref.WeakReference ) {
            retValue = ((java.lang.ref.WeakReference)retValue).get();	
        } 
        if (retValue == null) {
            // Fills child slot 2 from ExportBioInfoFactory; the next getter uses slot 3 and
            // ExportBioXmlConfigMapFactory.
            retValue = getMetaFactory().getExportBioInfoFactory().getByBioXmlConfigId(getID());
            if (retValue == null) {
                retValue = getMetaFactory().getExportBioInfoFactory().allocateEmptyArray(0);
                childObjs[BioXmlConfigFactory.EXPORT_BIO_INFO_BY_BIO_XML_CONFIG_ID] = wrapIfNeeded(retValue);
                return (ExportBioInfo[])retValue;
            }
        }
        return (ExportBioInfo[])retValue;
	}

	public synchronized ExportBioXmlConfigMap[] getExportBioXmlConfigMapByBioXmlConfigId()  throws MetaLoadRuntimeException {
		Object retValue = childObjs[BioXmlConfigFactory.EXPORT_BIO_XML_CONFIG_MAP_BY_BIO_XML_CONFIG_ID];
        if( retValue instanceof java.lang.ref.WeakReference ) {
            retValue = ((java.lang.ref.WeakReference)retValue).get();	
        } 
        if (retValue == null) {
            retValue = getMetaFactory().getExportBioXmlConfigMapFactory().getByBioXmlConfigId(getID());
            if (retValue == null) {
                retValue = getMetaFactory().getExportBioXmlConfigMapFactory().allocateEmptyArray(0);
                childObjs[BioXmlConfigFactory.EXPORT_BIO_XML_CONFIG_MAP_BY_BIO_XML_CONFIG_ID] = wrapIfNeeded(retValue);
                return (ExportBioXmlConfigMap[])retValue;
            }
        }
        return (ExportBioXmlConfigMap[])retValue;
	}

    public Integer getMaskedAttrs() {
        // masked_attrs is column 3, and the cast needs convert to have stored an Integer there.
        return (Integer) row[BioXmlConfigFactoryBase.MASKED_ATTRS];
    }
    public String getName() {
        return (String) row[BioXmlConfigFactoryBase.NAME];
    }
    public String getSerJavaClassName() {
        return (String) row[BioXmlConfigFactoryBase.SER_JAVA_CLASS_NAME];
    }
    public String getSerXslPath() {
        return (String) row[BioXmlConfigFactoryBase.SER_XSL_PATH];
    }
}
