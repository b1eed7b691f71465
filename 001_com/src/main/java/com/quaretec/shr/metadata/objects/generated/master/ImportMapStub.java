/*
 * Exposes an ImportMapImpl through its generated interface. Each getter fetches the wrapped impl
 * from the superclass, casts it, and forwards the call, so results always reflect the impl's
 * current fields. This class declares no setters, so relation wiring happens only on the impl.
 */
package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.objects.generated.ImportMapSuperStub;

/**
 * ImportMapStub
 */
public class ImportMapStub extends ImportMapSuperStub {

	public ImportMapStub(MetadataObjectImpl impl) {
		super(impl);
	}
	
	/**
	 * The cast holds because ImportMapImpl.createStub passes itself in. Wrapping any other impl
	 * type would make the first getter throw ClassCastException.
	 */
	private ImportMapImpl getMyImpl() {
		return (ImportMapImpl)super.getImpl();
	}
	public com.quaretec.shr.metadata.objects.generated.AppModuleIfc getAppModule() {
		return getMyImpl().getAppModule();
	}
	public com.quaretec.shr.metadata.objects.generated.BioXformMapIfc getBioXformMap() {
		return getMyImpl().getBioXformMap();
	}
	public java.lang.String getCsvColumnDelimiter() {
		return getMyImpl().getCsvColumnDelimiter();
	}
	public java.lang.String getCsvFieldQualifier() {
		return getMyImpl().getCsvFieldQualifier();
	}
	public java.lang.String getCsvNextRecordDelimiter() {
		return getMyImpl().getCsvNextRecordDelimiter();
	}
	/**
	 * This hands back the impl's own detail list, so changes made through it show up on the impl.
	 */
	public java.util.List getImportMapDetailByImportMapId() {
		return getMyImpl().getImportMapDetailByImportMapId();
	}
	public com.quaretec.shr.util.GUID getImportMapId() {
		return getMyImpl().getImportMapId();
	}
	public java.lang.String getImportMapName() {
		return getMyImpl().getImportMapName();
	}
	public java.lang.String getImportType() {
		return getMyImpl().getImportType();
	}
	public com.quaretec.shr.metadata.objects.generated.StreammapTagIfc getRootStreammapTag() {
		return getMyImpl().getRootStreammapTag();
	}
}
