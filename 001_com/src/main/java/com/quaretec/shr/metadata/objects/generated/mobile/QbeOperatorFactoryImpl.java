/*
 * Builds QbeOperatorImpl objects from rows and indexes each by qbe_operator_name for lookup by
 * name. It also keeps a single customization helper for reverse operator lookups. addToFactory and
 * getQBEOperatorKey do no work here beyond passing the call to that helper.
 */
package com.quaretec.shr.metadata.objects.generated.mobile;

import com.quaretec.shr.metadata.access.AccessConsistencyInfo;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.FactoryCustomization;
import com.quaretec.shr.metadata.framework.MetadataObject;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryStub;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.objects.customshared.ui.UIReverseQBEOperatorsFactoryCustomImpl;
import com.quaretec.shr.metadata.objects.generated.QbeOperatorIfc;
import com.quaretec.shr.util.GUID;

import java.util.ArrayList;
import java.util.HashMap;

public class QbeOperatorFactoryImpl extends MetadataObjectFactoryImpl {
    private HashMap _map_qbe_operator_name = new HashMap();
    public QbeOperatorFactoryImpl(AccessConsistencyInfo accessInfo) {
        super(accessInfo);
        // The helper must exist before the array below is built, because the array copies the
        // reference at that moment. Building the helper afterwards would leave a null entry in the
        // customization list.
        uireverseqbelookup = new UIReverseQBEOperatorsFactoryCustomImpl(this);
        FactoryCustomization[] tmpCustList = { uireverseqbelookup };
        _customizationList = tmpCustList;
    }
    @Override
	protected MetadataObjectFactoryStub createStub(MetadataObjectFactoryImpl impl) {
        return new QbeOperatorFactoryStub(this);
    }
    public MetadataObjectImpl createMetadataObject(AccessConsistencyInfo accessInfo, ArrayList row, ArrayList loadLater) {
        QbeOperatorImpl impl = new QbeOperatorImpl(accessInfo, row, loadLater);
        ArrayList key0 = new ArrayList();
        // Index 2 is qbe_operator_name. A later row with the same name replaces the earlier map
        // entry.
        key0.add(row.get(2));
        _map_qbe_operator_name.put(this.createAKCacheKey(key0), impl);
        return impl;
    }
    public QbeOperatorIfc getByID(GUID id) {
        return (QbeOperatorIfc)super.findByID(id);
    }
    public QbeOperatorIfc getByQbeOperatorName(String qbe_operator_name) {
        ArrayList keyVals = new ArrayList();
        keyVals.add(qbe_operator_name);
        // Returns the stub of the row last stored under this name, or null if none was stored.
        Object obj = _map_qbe_operator_name.get(this.createAKCacheKey(keyVals));
        if (obj != null) {
            return (QbeOperatorIfc)((QbeOperatorImpl)obj).getStub();
        }
        return null;
    }
    public MetadataObjectType getObjectTypeID() {
        return MetadataObjectType.QBE_OPERATOR;
    }
    /**
     * Assigned once in the constructor and shared by the two delegating methods below.
     */
    private UIReverseQBEOperatorsFactoryCustomImpl uireverseqbelookup;
    public void addToFactory(MetadataObject obj) {
        uireverseqbelookup.addToFactory(obj);
    }
    public String getQBEOperatorKey(String qbe_operator_name) {
        return uireverseqbelookup.getQBEOperatorKey(qbe_operator_name);
    }
}
