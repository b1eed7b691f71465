package com.quaretec.shr.metadata.objects.generated.mobile;

import com.quaretec.shr.metadata.access.AccessConsistencyInfo;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryStub;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.objects.generated.QbeOperatorTypeLookupIfc;
import com.quaretec.shr.util.GUID;

import java.util.ArrayList;

/**
 * This class contains generated factory methods for finding QbeOperatorTypeLookups.
 *
 */
public class QbeOperatorTypeLookupFactoryImpl extends MetadataObjectFactoryImpl
{

    /**
     * Creates a new QbeOperatorTypeLookupFactoryImpl.
     *
     * @param accessInfo The AccessConsistencyInfo object passed to the base factory.
     */
    public QbeOperatorTypeLookupFactoryImpl(AccessConsistencyInfo accessInfo)
    {
        super(accessInfo);
    }

    /**
     * Gets the QbeOperatorTypeLookup object with the specified ID.
     *
     * @param id The ID of the QbeOperatorTypeLookup object to get.
     * @return The found QbeOperatorTypeLookupIfc object.
     */
    public QbeOperatorTypeLookupIfc getByID(GUID id)
    {
        // The cast assumes findByID yields an object of this factory's type. Any other type throws
        // a ClassCastException here.
        return (QbeOperatorTypeLookupIfc)super.findByID(id);
    }

    /**
     * Creates the stub for this factory.
     */
    @Override
    protected MetadataObjectFactoryStub createStub(MetadataObjectFactoryImpl factoryImpl)
    {
        // The factoryImpl argument is ignored; the stub is always built around this factory.
        return new QbeOperatorTypeLookupFactoryStub(this);
    }

    /**
     * Creates an implementation of the QbeOperatorTypeLookup object.
     */
    public MetadataObjectImpl createMetadataObject(AccessConsistencyInfo accessInfo, ArrayList row, ArrayList loadLaterResults)
    {
        // loadLaterResults is passed on so the new object can queue its app module link for later
        // resolution instead of resolving it during construction.
        QbeOperatorTypeLookupImpl obj = new QbeOperatorTypeLookupImpl(accessInfo, row, loadLaterResults);

        return obj;
    }

    /**
     * Gets the MetadataObjectType ID for this factory.
     */
    public MetadataObjectType getObjectTypeID()
    {
        // Must match the type registered in QbeOperatorTypeLookupImpl.registerObjectInfo, which
        // names this class as its factory.
        return MetadataObjectType.QBE_OPERATOR_TYPE_LOOKUP;
    }

}
