/*
 * Builds BioXformPathImpl objects from rows and looks paths up by ID through the base factory's
 * findByID. Its stub forwards lookups back to this factory.
 */
package com.quaretec.shr.metadata.objects.generated.mobile;

import com.quaretec.shr.metadata.access.AccessConsistencyInfo;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryStub;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.objects.generated.BioXformPathIfc;
import com.quaretec.shr.util.GUID;

import java.util.ArrayList;

public class BioXformPathFactoryImpl extends MetadataObjectFactoryImpl
{
    public BioXformPathFactoryImpl(AccessConsistencyInfo accessInfo)
    {
        super(accessInfo);
    }

    /**
     * The result of findByID is cast to BioXformPathIfc; a null result passes the cast, so a
     * missing id returns null.
     */
    public BioXformPathIfc getByID(GUID id)
    {
        return (BioXformPathIfc)super.findByID(id);
    }

    protected MetadataObjectFactoryStub createStub(MetadataObjectFactoryImpl impl)
    {
        // Passes this factory to the stub rather than the impl parameter.
        return new BioXformPathFactoryStub(this);
    }

    public MetadataObjectImpl createMetadataObject(AccessConsistencyInfo accessInfo, ArrayList row,
        ArrayList loadLater)
    {
        // The constructor also appends the path's relation loads to loadLater, so the returned
        // object's relations are not yet set.
        BioXformPathImpl impl = new BioXformPathImpl(accessInfo, row, loadLater);
        return impl;
    }

    public MetadataObjectType getObjectTypeID() { return MetadataObjectType.BIO_XFORM_PATH; }
}
