/*
 * Abstract base for method objects backed by a MetadataObjectImpl, covering both the scalar fields
 * of MiMethodIfc and its derived parameter and data-field views. Every one of these getters throws
 * a MetadataException that names the method. A concrete subclass must therefore override each
 * member that callers use, including the derived ones. Because the interface methods declare no
 * checked exceptions, these throws clauses compile only if MetadataException is unchecked. The
 * exception can therefore reach callers that never catch it.
 */
package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectStub;
import com.quaretec.shr.metadata.objects.customshared.mi.MiMethodCustom;
import com.quaretec.shr.util.GUID;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public abstract class MiMethodSuperStub extends MetadataObjectStub implements MiMethodIfc, MiMethodCustom {
	public MiMethodSuperStub(MetadataObjectImpl impl) {
		super(impl);
	}
	/**
	 * The throw comes before any state is read, so the outcome does not depend on what the wrapped
	 * MetadataObjectImpl holds.
	 */
	public AppModuleIfc getAppModule() throws MetadataException {
		throw new MetadataException("Metadata method getAppModule not supported in this version");
	}
	public String getDescription() throws MetadataException {
		throw new MetadataException("Metadata method getDescription not supported in this version");
	}
	public GUID getEaiMiproviderId() throws MetadataException {
		throw new MetadataException("Metadata method getEaiMiproviderId not supported in this version");
	}
	/**
	 * getMaskedAttribute and getMiPriority return Integer, so an override may return null, and
	 * callers that unbox to int would then get a NullPointerException.
	 */
	public Integer getMaskedAttribute() throws MetadataException {
		throw new MetadataException("Metadata method getMaskedAttribute not supported in this version");
	}
	public String getMethodName() throws MetadataException {
		throw new MetadataException("Metadata method getMethodName not supported in this version");
	}
	public GUID getMiMethodId() throws MetadataException {
		throw new MetadataException("Metadata method getMiMethodId not supported in this version");
	}
	/**
	 * The lists keyed by this method's id throw as well; a subclass that overrides only the scalar
	 * getters still leaves these failing.
	 */
	public List getMiMethodParamByMiMethodId() throws MetadataException {
		throw new MetadataException("Metadata method getMiMethodParamByMiMethodId not supported in this version");
	}
	public List getMiOutputDefaultDefByMiMethodId() throws MetadataException {
		throw new MetadataException("Metadata method getMiOutputDefaultDefByMiMethodId not supported in this version");
	}
	public Integer getMiPriority() throws MetadataException {
		throw new MetadataException("Metadata method getMiPriority not supported in this version");
	}
	public String getOutputCollectionConverter() throws MetadataException {
		throw new MetadataException("Metadata method getOutputCollectionConverter not supported in this version");
	}
	public String getServiceName() throws MetadataException {
		throw new MetadataException("Metadata method getServiceName not supported in this version");
	}
	/**
	 * The input, output and leaf parameter views throw independently, so overriding getInputParams
	 * alone does not make getOutputParams or getLeafObjectParams work.
	 */
	public ArrayList getInputParams() throws MetadataException {
		throw new MetadataException("Metadata method getInputParams not supported in this version");
	}
	public ArrayList getOutputParams() throws MetadataException {
		throw new MetadataException("Metadata method getOutputParams not supported in this version");
	}
	public ArrayList getLeafObjectParams() throws MetadataException {
		throw new MetadataException("Metadata method getLeafObjectParams not supported in this version");
	}
	/**
	 * Throws before its Metadata argument is used, so a null argument gets this same
	 * MetadataException rather than a NullPointerException.
	 */
	public String[] getRelatedRecordSetTypes(Metadata metadata) throws MetadataException {
		throw new MetadataException("Metadata method getRelatedRecordSetTypes not supported in this version");
	}
	/**
	 * getInputDataFields and getRequiredInputDataFields are separate overrides, so a subclass that
	 * fills one still throws from the other.
	 */
	public HashMap getInputDataFields() throws MetadataException {
		throw new MetadataException("Metadata method getInputDataFields not supported in this version");
	}
	/**
	 * hasQueryWindow returns a primitive boolean, so there is no false default to fall back on;
	 * any caller of this base gets the exception.
	 */
	public boolean hasQueryWindow() throws MetadataException {
		throw new MetadataException("Metadata method hasQueryWindow not supported in this version");
	}
	public HashSet getRequiredInputDataFields() throws MetadataException {
		throw new MetadataException("Metadata method getRequiredInputDataFields not supported in this version");
	}
	/**
	 * This is the only method here that returns normally. It always reports MI_METHOD, so the type
	 * can be read even when every data getter still throws.
	 */
	public MetadataObjectType getObjectTypeID() {
		return MetadataObjectType.MI_METHOD;
	}
}
