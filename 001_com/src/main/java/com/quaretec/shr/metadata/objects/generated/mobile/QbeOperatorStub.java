package com.quaretec.shr.metadata.objects.generated.mobile;

import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.objects.generated.AppModuleIfc;
import com.quaretec.shr.metadata.objects.generated.QbeOperatorSuperStub;
import com.quaretec.shr.util.GUID;

/**
 * This class contains generated methods to report the state of a particular QbeOperator object.
 */
public class QbeOperatorStub extends QbeOperatorSuperStub
{
    /**
     * Creates a new stub for use by the specified MetadataObject.
     *
     * @param objectImpl A reference to the MetadataObjectImpl for which this stub is being created.
     */
    public QbeOperatorStub(MetadataObjectImpl objectImpl)
    {
        super(objectImpl);
    }

    // --------------------------------------------------------------------------------------------
    private QbeOperatorImpl getMyImpl()
    {
        // The cast holds only when the stub was built around a QbeOperatorImpl. Any other
        // MetadataObjectImpl passed to the constructor fails here with a ClassCastException on the
        // first getter call.
        return (QbeOperatorImpl)super.getImpl();
    }

    // --------------------------------------------------------------------------------------------
    /**
     * Gets the AppModuleIfc object to which this QbeOperatorStub is related.
     *
     * @return The related AppModuleIfc object.
     */
    public AppModuleIfc getAppModule() {
        // Every getter delegates to the impl, so the stub keeps no state of its own and always
        // reports the impl's current values.
        return getMyImpl().getAppModule();
    }

    /**
     * Gets the QbeOperatorId for this QbeOperatorStub.
     *
     * @return The qbeOperatorId for this object.
     */
    public GUID getQbeOperatorId() {
        return getMyImpl().getQbeOperatorId();
    }

    /**
     * Gets the QbeOperatorName for this QbeOperatorStub.
     *
     * @return The qbeOperatorName for this object.
     */
    public String getQbeOperatorName() {
        return getMyImpl().getQbeOperatorName();
    }

    /**
     * Gets the QbeOperatorType for this QbeOperatorStub.
     *
     * @return The qbeOperatorType for this object.
     */
    public String getQbeOperatorType() {
        return getMyImpl().getQbeOperatorType();
    }

}
