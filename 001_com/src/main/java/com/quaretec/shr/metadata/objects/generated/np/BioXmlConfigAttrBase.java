/*
 * Wraps one bio_xml_config_attr row, stored in the inherited row array, and resolves its
 * foreign-key columns to parent objects on first use. Each parent getter checks the key column,
 * reads its parentObjs slot, unwraps a WeakReference if one is stored there, and only when nothing
 * is cached calls the parent factory's getById and stores the result through wrapIfNeeded.
 * Synchronization keeps that check-then-load sequence on the shared parentObjs array from
 * interleaving between threads.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

public class BioXmlConfigAttrBase extends BaseMetaObject { 

	public String getID() {
		return (String)row[BioXmlConfigAttrFactoryBase.BIO_XML_CONFIG_ATTR_ID];
	}
	public void setup(BaseFactory myFactory, Object[] values) {
		super.setup(myFactory, values);
		// The four slots match the factory's parent index constants 0 to 3, so adding a parent
		// needs a new constant and a larger array.
		parentObjs = new Object[4];
		childObjs =  new Object[4];
	}
	public void init() {
	}


	public synchronized AppModule getAppModule() throws MetaLoadRuntimeException  {
		// A null key means no parent, so neither the cache nor the factory is consulted.
		if (row[BioXmlConfigAttrFactory.APP_MODULE_ID] == null) {
			return null;
		}
		Object retValue = parentObjs[BioXmlConfigAttrFactory.APP_MODULE_OBJ];
		if( retValue instanceof java.lang.ref.WeakReference ) {
			retValue = ((java.lang.ref.WeakReference)retValue).get();	
		}
		// NULL_PARENT is returned as null without a reload, while a plain null slot triggers the
		// load below.
		if( retValue == NULL_PARENT ) {
			return null;
		}		
		if (retValue == null) {
			retValue = getMetaFactory().getAppModuleFactory().getById((String)row[BioXmlConfigAttrFactory.APP_MODULE_ID]);
			parentObjs[BioXmlConfigAttrFactory.APP_MODULE_OBJ] = wrapIfNeeded(retValue);
		}
		return (AppModule)retValue;
	}

	public synchronized BioAttribute getBioAttribute() throws MetaLoadRuntimeException  {
		if (row[BioXmlConfigAttrFactory.BIO_ATTRIBUTE_ID] == null) {
			return null;
		}
		Object retValue = parentObjs[BioXmlConfigAttrFactory.BIO_ATTRIBUTE_OBJ];
		if( retValue instanceof java.lang.ref.WeakReference ) {
			retValue = ((java.lang.ref.WeakReference)retValue).get();	
		}
		if( retValue == NULL_PARENT ) {
			return null;
		}		
		if (retValue == null) {
			retValue = getMetaFactory().getBioAttributeFactory().getById((String)row[BioXmlConfigAttrFactory.BIO_ATTRIBUTE_ID]);
			parentObjs[BioXmlConfigAttrFactory.BIO_ATTRIBUTE_OBJ] = wrapIfNeeded(retValue);
		}
		return (BioAttribute)retValue;
	}

	public synchronized BioXmlConfig getBioXmlConfig() throws MetaLoadRuntimeException  {
		if (row[BioXmlConfigAttrFactory.BIO_XML_CONFIG_ID] == null) {
			return null;
		}
		Object retValue = parentObjs[BioXmlConfigAttrFactory.BIO_XML_CONFIG_OBJ];
		if( retValue instanceof java.lang.ref.WeakReference ) {
			retValue = ((java.lang.ref.WeakReference)retValue).get();	
		}
		if( retValue == NULL_PARENT ) {
			return null;
		}		
		if (retValue == null) {
			retValue = getMetaFactory().getBioXmlConfigFactory().getById((String)row[BioXmlConfigAttrFactory.BIO_XML_CONFIG_ID]);
			parentObjs[BioXmlConfigAttrFactory.BIO_XML_CONFIG_OBJ] = wrapIfNeeded(retValue);
		}
		return (BioXmlConfig)retValue;
	}


    public String getBioXmlConfigAttrId() {
        return (String) row[BioXmlConfigAttrFactoryBase.BIO_XML_CONFIG_ATTR_ID];
    }



	public synchronized BioXmlConfig getRelatedBioXmlConfig() throws MetaLoadRuntimeException  {
		if (row[BioXmlConfigAttrFactory.RELATED_BIO_XML_CONFIG_ID] == null) {
			return null;
		}
		// Uses key column 2 and slot 3, apart from getBioXmlConfig's column 3 and slot 0, so the
		// two config references of one row are cached independently.
		Object retValue = parentObjs[BioXmlConfigAttrFactory.RELATED_BIO_XML_CONFIG_OBJ];
		if( retValue instanceof java.lang.ref.WeakReference ) {
			retValue = ((java.lang.ref.WeakReference)retValue).get();	
		}
		if( retValue == NULL_PARENT ) {
			return null;
		}		
		if (retValue == null) {
			retValue = getMetaFactory().getBioXmlConfigFactory().getById((String)row[BioXmlConfigAttrFactory.RELATED_BIO_XML_CONFIG_ID]);
			parentObjs[BioXmlConfigAttrFactory.RELATED_BIO_XML_CONFIG_OBJ] = wrapIfNeeded(retValue);
		}
		return (BioXmlConfig)retValue;
	}
}
