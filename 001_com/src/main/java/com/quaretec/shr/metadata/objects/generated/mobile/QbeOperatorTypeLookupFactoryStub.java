package com.quaretec.shr.metadata.objects.generated.mobile;

import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.objects.generated.QbeOperatorTypeLookupFactorySuperStub;
import com.quaretec.shr.metadata.objects.generated.QbeOperatorTypeLookupIfc;
import com.quaretec.shr.util.GUID;

/**
 * This class contains generated methods for finding specific QbeOperatorTypeLookupStubs.
 */
public class QbeOperatorTypeLookupFactoryStub extends QbeOperatorTypeLookupFactorySuperStub
{

    /**
     * Creates a new stub for use by the specified MetadataObjectFactory.
     *
     * @param factoryImpl A reference to the MetadataObjectFactoryImpl for which this stub is being created.
     */
    public QbeOperatorTypeLookupFactoryStub(MetadataObjectFactoryImpl factoryImpl)
    {
        super(factoryImpl);
    }

    // --------------------------------------------------------------------------------------------

    /**
     * Gets the QbeOperatorTypeLookupIfc object with the specified ID.
     *
     * @param id The ID of the QbeOperatorTypeLookup object to get.
     * @return The found QbeOperatorTypeLookupIfc object.
     */
    public QbeOperatorTypeLookupIfc getByID(GUID id)
    {
        // Goes straight to findByID on the factory impl. The cast to the lookup interface throws
        // if the found object is of another type.
        return (QbeOperatorTypeLookupIfc)getMyImpl().findByID(id);
    }

    // --------------------------------------------------------------------------------------------

    private QbeOperatorTypeLookupFactoryImpl getMyImpl()
    {
        // Holds only when the stub was constructed with a QbeOperatorTypeLookupFactoryImpl, which
        // that class's createStub always supplies.
        return (QbeOperatorTypeLookupFactoryImpl)super.getImpl();
    }

}
