/*
 * Forwards QBE operator lookups by GUID and by name to the wrapped QbeOperatorFactoryImpl. It
 * forwards addToFactory and getQBEOperatorKey too, which that factory passes on to its
 * reverse-lookup helper.
 */
package com.quaretec.shr.metadata.objects.generated.mobile;

import com.quaretec.shr.metadata.framework.MetadataObject;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.objects.generated.QbeOperatorFactorySuperStub;
import com.quaretec.shr.metadata.objects.generated.QbeOperatorIfc;
import com.quaretec.shr.util.GUID;

public class QbeOperatorFactoryStub extends QbeOperatorFactorySuperStub {
	public QbeOperatorFactoryStub(MetadataObjectFactoryImpl impl) {
		super(impl);
	}
    public QbeOperatorIfc getByID(GUID id) {
        return (QbeOperatorIfc)this.getMyImpl().findByID(id);
    }
    public QbeOperatorIfc getByQbeOperatorName(String qbe_operator_name) {
        // Returns null when no loaded row was stored under this name.
        return this.getMyImpl().getByQbeOperatorName(qbe_operator_name);
    }
    private QbeOperatorFactoryImpl getMyImpl() {
        // Throws ClassCastException if the stub wraps any other factory.
        return (QbeOperatorFactoryImpl)super.getImpl();
    }
    public void addToFactory(MetadataObject obj) {
        this.getMyImpl().addToFactory(obj);
    }
    public String getQBEOperatorKey(String qbe_operator_name) {
        return this.getMyImpl().getQBEOperatorKey(qbe_operator_name);
    }
}
