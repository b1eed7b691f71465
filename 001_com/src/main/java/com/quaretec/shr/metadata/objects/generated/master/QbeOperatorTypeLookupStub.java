/*
 * Presents a QBE operator type lookup through its stub type, forwarding both getters to the
 * QbeOperatorTypeLookupImpl held by the superclass. It caches nothing.
 */
package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.objects.generated.AppModuleIfc;
import com.quaretec.shr.metadata.objects.generated.QbeOperatorTypeLookupSuperStub;

public class QbeOperatorTypeLookupStub extends QbeOperatorTypeLookupSuperStub {

    /**
     * Any impl other than a QbeOperatorTypeLookupImpl makes the getters fail their cast.
     */
    public QbeOperatorTypeLookupStub(MetadataObjectImpl metadataObjectImpl) {
		super(metadataObjectImpl);
    }

	//---> private methods

	private QbeOperatorTypeLookupImpl getMyImpl() { return (QbeOperatorTypeLookupImpl)super.getImpl(); }


	//---> public access methods for userIfc

    public  AppModuleIfc getAppModule() { return getMyImpl().getAppModule(); }
    public  String getQbeOperatorType() { return getMyImpl().getQbeOperatorType(); }
}
