/*
 * Abstract base for default-factory lookup objects backed by a MetadataObjectImpl. All three data
 * getters throw a MetadataException that names the method. A subclass therefore has to override
 * whichever of them callers use.
 */
package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectStub;

public abstract class MiDefaultFactoryLookupSuperStub extends MetadataObjectStub implements MiDefaultFactoryLookupIfc {
	public MiDefaultFactoryLookupSuperStub(MetadataObjectImpl impl) {
		super(impl);
	}
	public AppModuleIfc getAppModule() throws MetadataException {
		throw new MetadataException("Metadata method getAppModule not supported in this version");
	}
	public String getMiDefaultFactoryName() throws MetadataException {
		throw new MetadataException("Metadata method getMiDefaultFactoryName not supported in this version");
	}
	public String getMiMethodParamType() throws MetadataException {
		throw new MetadataException("Metadata method getMiMethodParamType not supported in this version");
	}
	/**
	 * This is the only method here that returns normally. It always reports
	 * MI_DEFAULT_FACTORY_LOOKUP, even when no getter has been overridden.
	 */
	public MetadataObjectType getObjectTypeID() {
		return MetadataObjectType.MI_DEFAULT_FACTORY_LOOKUP;
	}
}
