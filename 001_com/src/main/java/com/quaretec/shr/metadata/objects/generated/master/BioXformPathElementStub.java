/*
 * Presents a path element to callers through a stub that reads every value from the
 * BioXformPathElementImpl it wraps, so the stub holds no state of its own. It also implements
 * CastBioClassCustom and BioAttributeCustom. Their getters forward to the impl's custom helpers,
 * so they work only after initializeCustomizations has run on the impl.
 */
package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.objects.customshared.bioxform.BioAttributeCustom;
import com.quaretec.shr.metadata.objects.customshared.bioxform.BioAttributeIfc;
import com.quaretec.shr.metadata.objects.customshared.bioxform.BioClassIfc;
import com.quaretec.shr.metadata.objects.customshared.bioxform.CastBioClassCustom;
import com.quaretec.shr.metadata.objects.generated.AppModuleIfc;
import com.quaretec.shr.metadata.objects.generated.BioXformMapIfc;
import com.quaretec.shr.metadata.objects.generated.BioXformPathElementSuperStub;
import com.quaretec.shr.metadata.objects.generated.BioXformPathIfc;
import com.quaretec.shr.util.GUID;

import java.util.List;

public class BioXformPathElementStub extends BioXformPathElementSuperStub implements CastBioClassCustom, BioAttributeCustom
{
	public BioXformPathElementStub(MetadataObjectImpl impl)
	{
		super(impl);
	}
			
	/**
	 * Casts the inherited impl. A stub built around any other MetadataObjectImpl fails with
	 * ClassCastException on its first getter call.
	 */
	private BioXformPathElementImpl getMyImpl()
	{
		return (BioXformPathElementImpl)super.getImpl();
	}
	public AppModuleIfc getAppModule() {
		return getMyImpl().getAppModule();
	}

	public GUID getBioAttributeId() {
		return getMyImpl().getBioAttributeId();
	}

	/**
	 * Hands back the impl's own list, not a copy, so edits made through it reach the impl.
	 */
	public List getBioXformElementFilterByBioXformPathElementId() {
		return getMyImpl().getBioXformElementFilterByBioXformPathElementId();
	}

	public BioXformMapIfc getBioXformMap() {
		return getMyImpl().getBioXformMap();
	}

	public BioXformPathIfc getBioXformPath() {
		return getMyImpl().getBioXformPath();
	}

	public GUID getBioXformPathElementId() {
		return getMyImpl().getBioXformPathElementId();
	}

	public GUID getCastBioClassId() {
		return getMyImpl().getCastBioClassId();
	}

	public Integer getCollElementIndex() {
		return getMyImpl().getCollElementIndex();
	}

	public GUID getCollElementKeyId() {
		return getMyImpl().getCollElementKeyId();
	}

	public String getCollFilterString() {
		return getMyImpl().getCollFilterString();
	}

	public String getCollSortCriteria() {
		return getMyImpl().getCollSortCriteria();
	}

	public GUID getIbrExpressionId() {
		return getMyImpl().getIbrExpressionId();
	}

	public Integer getListOrder() {
		return getMyImpl().getListOrder();
	}

	public String getLookupAttrDomainName() {
		return getMyImpl().getLookupAttrDomainName();
	}

	public Integer getMaskedAttributes() {
		return getMyImpl().getMaskedAttributes();
	}

	
	/**
	 * Forwards to the impl, which delegates to the castbioclass helper created in
	 * initializeCustomizations.
	 */
	public BioClassIfc getCastBioClass() {
		return getMyImpl().getCastBioClass();
	}
	/**
	 * Forwards in the same way to the impl's bioattribute helper.
	 */
	public BioAttributeIfc getBioAttribute() {
		return getMyImpl().getBioAttribute();
	}
}
