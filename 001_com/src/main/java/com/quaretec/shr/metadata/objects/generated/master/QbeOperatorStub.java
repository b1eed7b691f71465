/*
 * Presents a QBE operator through its stub type, forwarding each getter to the QbeOperatorImpl
 * held by the superclass. Nothing is cached here, so values reflect the impl at the time of the
 * call.
 */
package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.objects.generated.AppModuleIfc;
import com.quaretec.shr.metadata.objects.generated.QbeOperatorSuperStub;
import com.quaretec.shr.util.GUID;

public class QbeOperatorStub extends QbeOperatorSuperStub {

    /**
     * Any impl other than a QbeOperatorImpl makes the getters below fail their cast.
     */
    public QbeOperatorStub(MetadataObjectImpl metadataObjectImpl) {
		super(metadataObjectImpl);
    }

	//---> private methods

	private QbeOperatorImpl getMyImpl() { return (QbeOperatorImpl)super.getImpl(); }


	//---> public access methods for userIfc

    public  AppModuleIfc getAppModule() { return getMyImpl().getAppModule(); }
    public  GUID getQbeOperatorId() { return getMyImpl().getQbeOperatorId(); }
    public  String getQbeOperatorName() { return getMyImpl().getQbeOperatorName(); }
    public  String getQbeOperatorType() { return getMyImpl().getQbeOperatorType(); }
}
