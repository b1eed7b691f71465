/*
 * Exposes a transform path through BioXformPathSuperStub by casting the wrapped impl to
 * BioXformPathImpl and forwarding each getter to it. The stub keeps no copy of any value.
 */
package com.quaretec.shr.metadata.objects.generated.mobile;

import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.objects.generated.AppModuleIfc;
import com.quaretec.shr.metadata.objects.generated.BioXformAttrMapIfc;
import com.quaretec.shr.metadata.objects.generated.BioXformPathSuperStub;
import com.quaretec.shr.util.GUID;

import java.util.List;

/**
 * Stub class for MO: BioXformPath
 */
public class BioXformPathStub extends BioXformPathSuperStub
{
    public BioXformPathStub(MetadataObjectImpl impl)
    {
        super(impl);
    }

    private BioXformPathImpl getMyImpl()
    {
        // The cast holds because BioXformPathImpl.createStub passes itself; any other impl would
        // throw ClassCastException on first use.
        return (BioXformPathImpl)super.getImpl();
    }

    public AppModuleIfc getAppModule()
    {
        return getMyImpl().getAppModule();
    }

    public BioXformAttrMapIfc getBioXformAttrMap()
    {
        return getMyImpl().getBioXformAttrMap();
    }

    public BioXformAttrMapIfc getBioXformAttrMapBySourceBioXformPathId()
    {
        // Null until the impl's matching add method has been called.
        return getMyImpl().getBioXformAttrMapBySourceBioXformPathId();
    }

    public BioXformAttrMapIfc getBioXformAttrMapByTargetBioXformPathId()
    {
        return getMyImpl().getBioXformAttrMapByTargetBioXformPathId();
    }

	public List getBioXformPathElementByBioXformPathId()
    {
        // Returns the impl's live element list, ordered only after its sortChildCollections has
        // run.
        return getMyImpl().getBioXformPathElementByBioXformPathId();
    }

	public GUID getBioXformPathId()
    {
        return getMyImpl().getBioXformPathId();
    }

	public String getBioXformPathName()
    {
        return getMyImpl().getBioXformPathName();
    }

}
