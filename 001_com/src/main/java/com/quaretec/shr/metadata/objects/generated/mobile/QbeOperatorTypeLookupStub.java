package com.quaretec.shr.metadata.objects.generated.mobile;

import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.objects.generated.AppModuleIfc;
import com.quaretec.shr.metadata.objects.generated.QbeOperatorTypeLookupSuperStub;

/**
 * This class contains generated methods to report the state of a particular QbeOperatorTypeLookup object.
 */
public class QbeOperatorTypeLookupStub extends QbeOperatorTypeLookupSuperStub
{
    /**
     * Creates a new stub for use by the specified MetadataObject.
     *
     * @param objectImpl A reference to the MetadataObjectImpl for which this stub is being created.
     */
    public QbeOperatorTypeLookupStub(MetadataObjectImpl objectImpl)
    {
        super(objectImpl);
    }

    // --------------------------------------------------------------------------------------------
    private QbeOperatorTypeLookupImpl getMyImpl()
    {
        // Holds only when the stub wraps a QbeOperatorTypeLookupImpl, as that class's createStub
        // always ensures.
        return (QbeOperatorTypeLookupImpl)super.getImpl();
    }

    // --------------------------------------------------------------------------------------------
    /**
     * Gets the AppModuleIfc object to which this QbeOperatorTypeLookupStub is related.
     *
     * @return The related AppModuleIfc object.
     */
    public AppModuleIfc getAppModule() {
        // Returns null until the impl's deferred app module load has called addAppModule.
        return getMyImpl().getAppModule();
    }

    /**
     * Gets the QbeOperatorType for this QbeOperatorTypeLookupStub.
     *
     * @return The qbeOperatorType for this object.
     */
    public String getQbeOperatorType() {
        return getMyImpl().getQbeOperatorType();
    }

}
