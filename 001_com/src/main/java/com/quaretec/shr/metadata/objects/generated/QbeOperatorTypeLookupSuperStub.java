/*
 * Abstract base for QBE operator type lookup metadata objects. It passes the MetadataObjectImpl up
 * to MetadataObjectStub, and both data getters throw MetadataException, so only the type ID
 * answers until a subclass overrides them.
 */
package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectStub;

public abstract class QbeOperatorTypeLookupSuperStub extends MetadataObjectStub implements QbeOperatorTypeLookupIfc {
    public QbeOperatorTypeLookupSuperStub(MetadataObjectImpl impl) {
        super(impl);
    }

    public AppModuleIfc getAppModule()
         throws MetadataException {
        // The interface declares no throws clause, so this throws clause compiles only because
        // MetadataException is unchecked; callers are not forced to catch it.
        throw new MetadataException ("Metadata method getAppModule not supported in this version");
    }

    public String getQbeOperatorType()
         throws MetadataException {
        throw new MetadataException ("Metadata method getQbeOperatorType not supported in this version");
    }

    /**
     * This is the one member that answers directly: it returns a fixed constant and never reads
     * the wrapped impl.
     */
    public MetadataObjectType getObjectTypeID() {
        return MetadataObjectType.QBE_OPERATOR_TYPE_LOOKUP;
    }
}
