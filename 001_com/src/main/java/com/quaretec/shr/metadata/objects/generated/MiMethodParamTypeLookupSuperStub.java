/*
 * Abstract base for parameter-type lookup objects backed by a MetadataObjectImpl. Both data
 * getters throw a MetadataException that names the method, so a subclass has to override them
 * before they return anything. getObjectTypeID is the one method that returns normally, always
 * with MI_METHOD_PARAM_TYPE_LOOKUP.
 */
package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectStub;

public abstract class MiMethodParamTypeLookupSuperStub extends MetadataObjectStub implements MiMethodParamTypeLookupIfc {
	public MiMethodParamTypeLookupSuperStub(MetadataObjectImpl impl) {
		super(impl);
	}
	public AppModuleIfc getAppModule() throws MetadataException {
		throw new MetadataException("Metadata method getAppModule not supported in this version");
	}
	public String getMiMethodParamType() throws MetadataException {
		throw new MetadataException("Metadata method getMiMethodParamType not supported in this version");
	}
	public MetadataObjectType getObjectTypeID() {
		return MetadataObjectType.MI_METHOD_PARAM_TYPE_LOOKUP;
	}
}
