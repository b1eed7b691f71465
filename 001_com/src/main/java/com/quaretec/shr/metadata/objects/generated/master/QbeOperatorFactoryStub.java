/*
 * Gives callers the QBE operator factory through its stub type, passing each lookup and both
 * custom calls to QbeOperatorFactoryImpl. getByID calls the inherited findByID on the impl; the
 * other methods go through the impl's own public methods.
 */
package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.framework.MetadataObject;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.objects.generated.QbeOperatorFactorySuperStub;
import com.quaretec.shr.metadata.objects.generated.QbeOperatorIfc;
import com.quaretec.shr.util.GUID;

public class QbeOperatorFactoryStub extends QbeOperatorFactorySuperStub {

    public QbeOperatorFactoryStub(MetadataObjectFactoryImpl implTmp)   {
        super(implTmp);
    }

    private QbeOperatorFactoryImpl getMyImpl() { return (QbeOperatorFactoryImpl)super.getImpl(); }

    public QbeOperatorIfc getByID(GUID id) { return (QbeOperatorIfc)getMyImpl().findByID(id); }
    /**
     * Returns null when no operator is indexed under that name.
     */
    public QbeOperatorIfc getByQbeOperatorName(String strarg) { return getMyImpl().getByQbeOperatorName(strarg); }
    
    
    /**
     * Delegates the call to the embedded custom facory
     * @param obj
     */
    public void addToFactory( MetadataObject obj ) {
        // Reaches the custom factory only through the impl's delegating method.
        getMyImpl().addToFactory( obj );
    }
    
    public String getQBEOperatorKey( String qbeOperatorName )
    {
    	return getMyImpl().getQBEOperatorKey( qbeOperatorName );
    }

}
