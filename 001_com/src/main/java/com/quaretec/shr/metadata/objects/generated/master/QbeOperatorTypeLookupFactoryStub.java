/*
 * Exposes the QBE operator type lookup factory through its stub type, offering only the ID lookup.
 * That lookup is passed to findByID on QbeOperatorTypeLookupFactoryImpl.
 */
package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.objects.generated.QbeOperatorTypeLookupFactorySuperStub;
import com.quaretec.shr.metadata.objects.generated.QbeOperatorTypeLookupIfc;
import com.quaretec.shr.util.GUID;

public class QbeOperatorTypeLookupFactoryStub extends QbeOperatorTypeLookupFactorySuperStub {

    public QbeOperatorTypeLookupFactoryStub(MetadataObjectFactoryImpl implTmp)   {
        super(implTmp);
    }

    private QbeOperatorTypeLookupFactoryImpl getMyImpl() { return (QbeOperatorTypeLookupFactoryImpl)super.getImpl(); }

    /**
     * Calls findByID on the impl directly rather than the impl's getByID; both end in the same
     * inherited lookup.
     */
    public QbeOperatorTypeLookupIfc getByID(GUID id) { return (QbeOperatorTypeLookupIfc)getMyImpl().findByID(id); }

}
