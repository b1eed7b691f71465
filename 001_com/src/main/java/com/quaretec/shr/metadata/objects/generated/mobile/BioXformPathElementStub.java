/*
 * Exposes a path element through BioXformPathElementSuperStub. Each getter casts the wrapped
 * object to BioXformPathElementImpl and returns the result of the same-named method on it, so the
 * stub holds no state of its own. It also implements CastBioClassCustom and BioAttributeCustom,
 * and the impl's custom helpers are built from this stub.
 */
package com.quaretec.shr.metadata.objects.generated.mobile;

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

/**
 * Stub class for MO: BioXformPathElement
 */
public class BioXformPathElementStub extends BioXformPathElementSuperStub implements CastBioClassCustom,BioAttributeCustom
{
    public BioXformPathElementStub(MetadataObjectImpl impl)
    {
        super(impl);
    }

    /**
     * The cast holds only when the stub wraps a BioXformPathElementImpl, as that class's
     * createStub does; any other impl would throw ClassCastException on the first getter call.
     */
    private BioXformPathElementImpl getMyImpl()
    {
        return (BioXformPathElementImpl)super.getImpl();
    }

    public AppModuleIfc getAppModule()
    {
        return getMyImpl().getAppModule();
    }

    public GUID getBioAttributeId()
    {
        return getMyImpl().getBioAttributeId();
    }

	public List getBioXformElementFilterByBioXformPathElementId()
    {
        // Returns the impl's live list, not a copy.
        return getMyImpl().getBioXformElementFilterByBioXformPathElementId();
    }

    public BioXformMapIfc getBioXformMap()
    {
        return getMyImpl().getBioXformMap();
    }

    public BioXformPathIfc getBioXformPath()
    {
        return getMyImpl().getBioXformPath();
    }

	public GUID getBioXformPathElementId()
    {
        return getMyImpl().getBioXformPathElementId();
    }

	public GUID getCastBioClassId()
    {
        return getMyImpl().getCastBioClassId();
    }

	public Integer getCollElementIndex()
    {
        return getMyImpl().getCollElementIndex();
    }

	public GUID getCollElementKeyId()
    {
        return getMyImpl().getCollElementKeyId();
    }

	public String getCollFilterString()
    {
        return getMyImpl().getCollFilterString();
    }

	public String getCollSortCriteria()
    {
        return getMyImpl().getCollSortCriteria();
    }

	public GUID getIbrExpressionId()
    {
        return getMyImpl().getIbrExpressionId();
    }

	public Integer getListOrder()
    {
        return getMyImpl().getListOrder();
    }

	public String getLookupAttrDomainName()
    {
        return getMyImpl().getLookupAttrDomainName();
    }

	public Integer getMaskedAttributes()
    {
        return getMyImpl().getMaskedAttributes();
    }

	public BioClassIfc getCastBioClass(){
		// Reaches the impl's helper object, so it needs initializeCustomizations to have run on
		// the impl first.
		return getMyImpl().getCastBioClass();
	}

	public BioAttributeIfc getBioAttribute(){
		return getMyImpl().getBioAttribute();
	}

}
