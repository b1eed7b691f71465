/*
 * Public factory view that forwards lookups to a VectorValueFactoryImpl. getByID calls findByID on
 * that factory directly and casts the result. The alternate-key lookup passes its two arguments
 * through unchanged and returns null when no entry matches.
 */
package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.objects.generated.VectorValueFactorySuperStub;
import com.quaretec.shr.metadata.objects.generated.VectorValueIfc;

public class VectorValueFactoryStub extends VectorValueFactorySuperStub
{
    public VectorValueFactoryStub(MetadataObjectFactoryImpl factoryImpl)
    {
        super(factoryImpl);
    }

    public VectorValueIfc getByID(com.quaretec.shr.util.GUID id)
    {
        return((VectorValueIfc)getMyImpl().findByID(id));
    }

    public VectorValueIfc getByPropertyValueIdAndVectorValueListorder(com.quaretec.shr.util.GUID property_value_id, Integer vector_value_listorder)
    {
        return(getMyImpl().getByPropertyValueIdAndVectorValueListorder(property_value_id, vector_value_listorder));
    }

    /**
     * Throws ClassCastException if the stub wraps any other factory type.
     */
    private VectorValueFactoryImpl getMyImpl()
    {
        return((VectorValueFactoryImpl)super.getImpl());
    }
}
