/*
 * Creates and looks up QBE operator objects. Next to the base factory's ID lookup, it keeps a
 * second index from operator name to object. createMetadataObject builds each QbeOperatorImpl and
 * stores it under a cache key made from params index 2; getByQbeOperatorName rebuilds the same key
 * from a name to find it. A UIReverseQBEOperatorsFactoryCustomImpl, created in the constructor as
 * the sole customization, handles addToFactory and getQBEOperatorKey.
 */
package com.quaretec.shr.metadata.objects.generated.master;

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

public class QbeOperatorFactoryImpl extends MetadataObjectFactoryImpl
{
    /**
     * Keys come from createAKCacheKey applied to a one-element list. A later object with the same
     * name replaces the earlier entry.
     */
    private HashMap _map_qbe_operator_name = new HashMap();
    
    private UIReverseQBEOperatorsFactoryCustomImpl uireverseqbelookup = null;

    public QbeOperatorIfc getByID(GUID id) { return (QbeOperatorIfc)super.findByID(id); }

    /**
     * The name is wrapped in a list the same way as in createMetadataObject so the built key
     * matches the stored one. A miss returns null, and a hit returns the impl's stub rather than
     * the impl.
     */
    public QbeOperatorIfc getByQbeOperatorName(String strarg) {
        ArrayList a = new ArrayList();
        a.add(strarg);
        Object obj = _map_qbe_operator_name.get(createAKCacheKey(a));
        if(obj != null) {
            return (QbeOperatorIfc)(((QbeOperatorImpl)obj).getStub());
        }
        return null;
    }
    
    protected MetadataObjectFactoryStub createStub(MetadataObjectFactoryImpl impl) { return new QbeOperatorFactoryStub(this); }

    public QbeOperatorFactoryImpl(AccessConsistencyInfo access)  {
        super(access);
                // initialize the customizations here
        uireverseqbelookup = new UIReverseQBEOperatorsFactoryCustomImpl(this);
        // The custom factory is kept in the field for the delegating methods below and is also
        // placed in the inherited customization list.
        FactoryCustomization[] tmpCustList = { uireverseqbelookup };
        _customizationList = tmpCustList;
    }

    public MetadataObjectImpl createMetadataObject(AccessConsistencyInfo access,ArrayList params,ArrayList relationsToLoad)  {
        QbeOperatorImpl impl = new QbeOperatorImpl(access,params,relationsToLoad);
        ArrayList keyval0 = new ArrayList();
        // Index 2 is qbe_operator_name, following the column order in
        // QbeOperatorImpl.registerObjectInfo.
        keyval0.add(params.get(2));
        _map_qbe_operator_name.put(createAKCacheKey(keyval0),impl);
        return impl;
    }
    
    public MetadataObjectType getObjectTypeID() {
        return MetadataObjectType.QBE_OPERATOR;
    }
    
    /**
     * Delegates the call to the embedded custom facory
     * 
     * @param impl
     */
    public void addToFactory( MetadataObject impl ) {
        // This method passes the object only to the custom factory and does not touch the name map
        // itself.
        uireverseqbelookup.addToFactory( impl );
    }
    
    public String getQBEOperatorKey(String qbeOperatorName)
    {
    	return uireverseqbelookup.getQBEOperatorKey( qbeOperatorName );
    }
}
