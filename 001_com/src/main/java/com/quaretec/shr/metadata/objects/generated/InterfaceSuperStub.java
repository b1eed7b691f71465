/*
 * Abstract base for InterfaceIfc objects that passes its MetadataObjectImpl to MetadataObjectStub.
 * Every data getter throws a MetadataException that names the method, so a concrete subclass must
 * override each getter it needs to return data. The interface declares these getters with no
 * throws clause, so these overrides compile only because MetadataException is unchecked; callers
 * are not made to catch it.
 */
package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectStub;
import com.quaretec.shr.util.GUID;

import java.util.List;

public abstract class InterfaceSuperStub extends MetadataObjectStub implements InterfaceIfc {
	public InterfaceSuperStub(MetadataObjectImpl impl) {
		super(impl);
	}
	public AppModuleIfc getAppModule() throws MetadataException {
		throw new MetadataException("Metadata method getAppModule not supported in this version");
	}
	public String getClassName() throws MetadataException {
		throw new MetadataException("Metadata method getClassName not supported in this version");
	}
	public List getInterfaceAttributeByInterfaceId() throws MetadataException {
		throw new MetadataException("Metadata method getInterfaceAttributeByInterfaceId not supported in this version");
	}
	public GUID getInterfaceId() throws MetadataException {
		throw new MetadataException("Metadata method getInterfaceId not supported in this version");
	}
	public String getInterfaceName() throws MetadataException {
		throw new MetadataException("Metadata method getInterfaceName not supported in this version");
	}
	public String getPackageName() throws MetadataException {
		throw new MetadataException("Metadata method getPackageName not supported in this version");
	}
	public List getValueObjectInterfaceByInterfaceId() throws MetadataException {
		throw new MetadataException("Metadata method getValueObjectInterfaceByInterfaceId not supported in this version");
	}
	/**
	 * Unlike the data getters this never throws, so the INTERFACE type id is available even from a
	 * subclass that overrides nothing else.
	 */
	public MetadataObjectType getObjectTypeID() {
		return MetadataObjectType.INTERFACE;
	}
}
