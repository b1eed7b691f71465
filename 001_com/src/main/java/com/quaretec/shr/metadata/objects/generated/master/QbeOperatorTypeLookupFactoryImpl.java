/*
 * Creates QBE operator type lookup objects and finds them by GUID through the base factory. Unlike
 * the QBE operator factory, it keeps no extra index and sets up no customizations.
 */
package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.access.AccessConsistencyInfo;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryStub;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.objects.generated.QbeOperatorTypeLookupIfc;
import com.quaretec.shr.util.GUID;

import java.util.ArrayList;

public class QbeOperatorTypeLookupFactoryImpl extends MetadataObjectFactoryImpl
{

    /**
     * Returns the result of the inherited findByID cast to the lookup interface.
     */
    public QbeOperatorTypeLookupIfc getByID(GUID id) { return (QbeOperatorTypeLookupIfc)super.findByID(id); }

    protected MetadataObjectFactoryStub createStub(MetadataObjectFactoryImpl impl) { return new QbeOperatorTypeLookupFactoryStub(this); }

    public QbeOperatorTypeLookupFactoryImpl(AccessConsistencyInfo access)  {
        super(access);
    }

    public MetadataObjectImpl createMetadataObject(AccessConsistencyInfo access,ArrayList params,ArrayList relationsToLoad)  {
        // The object is built and returned without being stored in any local index. The relations
        // it queues into relationsToLoad are left for the caller to process.
        QbeOperatorTypeLookupImpl impl = new QbeOperatorTypeLookupImpl(access,params,relationsToLoad);
        return impl;
    }
    
    public MetadataObjectType getObjectTypeID() {
        return MetadataObjectType.QBE_OPERATOR_TYPE_LOOKUP;
    }

}
