/*
 * Abstract base for method-parameter objects backed by a MetadataObjectImpl. Each of its seven
 * data getters throws a MetadataException that names the method, so a concrete subclass must
 * override every getter it wants to return data. Because MiMethodParamIfc declares these getters
 * without a throws clause, MetadataException must be unchecked for these overrides to compile.
 * Callers are therefore not forced to handle it.
 */
package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectStub;
import com.quaretec.shr.util.GUID;

import java.util.List;

public abstract class MiMethodParamSuperStub extends MetadataObjectStub implements MiMethodParamIfc {
	public MiMethodParamSuperStub(MetadataObjectImpl impl) {
		super(impl);
	}
	public AppModuleIfc getAppModule() throws MetadataException {
		throw new MetadataException("Metadata method getAppModule not supported in this version");
	}
	/**
	 * The return type is Integer rather than int, so an override may return null for an unset
	 * position; this one throws instead of returning any position.
	 */
	public Integer getArgPos() throws MetadataException {
		throw new MetadataException("Metadata method getArgPos not supported in this version");
	}
	public MiMethodIfc getMiMethod() throws MetadataException {
		throw new MetadataException("Metadata method getMiMethod not supported in this version");
	}
	public GUID getMiMethodParamId() throws MetadataException {
		throw new MetadataException("Metadata method getMiMethodParamId not supported in this version");
	}
	public String getMiMethodParamName() throws MetadataException {
		throw new MetadataException("Metadata method getMiMethodParamName not supported in this version");
	}
	public String getMiMethodParamType() throws MetadataException {
		throw new MetadataException("Metadata method getMiMethodParamType not supported in this version");
	}
	public List getMiObjectParamByMiMethodParamId() throws MetadataException {
		throw new MetadataException("Metadata method getMiObjectParamByMiMethodParamId not supported in this version");
	}
	/**
	 * This is the only method here that returns normally, always with MI_METHOD_PARAM, so code can
	 * classify the object without touching any throwing getter.
	 */
	public MetadataObjectType getObjectTypeID() {
		return MetadataObjectType.MI_METHOD_PARAM;
	}
}
