/*
 * Abstract base for attribute-type lookup objects backed by a MetadataObjectImpl. Both data
 * getters throw a MetadataException that names the method, so a subclass has to override them
 * before they return anything. getObjectTypeID is the one method that returns normally, always
 * with MI_ATTRIBUTE_TYPE_LOOKUP.
 */
package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectStub;

public abstract class MiAttributeTypeLookupSuperStub extends MetadataObjectStub implements MiAttributeTypeLookupIfc {
	public MiAttributeTypeLookupSuperStub(MetadataObjectImpl impl) {
		super(impl);
	}
	public AppModuleIfc getAppModule() throws MetadataException {
		throw new MetadataException("Metadata method getAppModule not supported in this version");
	}
	public String getMiAttributeType() throws MetadataException {
		throw new MetadataException("Metadata method getMiAttributeType not supported in this version");
	}
	public MetadataObjectType getObjectTypeID() {
		return MetadataObjectType.MI_ATTRIBUTE_TYPE_LOOKUP;
	}
}
