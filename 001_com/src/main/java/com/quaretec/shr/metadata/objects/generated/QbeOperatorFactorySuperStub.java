/*
 * Provides a base QBE operator factory whose lookups throw a MetadataException naming the method,
 * whatever is passed in.
 */
package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryStub;

public abstract class QbeOperatorFactorySuperStub extends MetadataObjectFactoryStub implements com.quaretec.shr.metadata.objects.generated.QbeOperatorFactoryIfc
{
    public QbeOperatorFactorySuperStub(MetadataObjectFactoryImpl impl) { super(impl); }
    public QbeOperatorIfc getByQbeOperatorName(String qbe_operator_name) throws MetadataException  { throw new MetadataException("Method getByQbeOperatorName not supported in this version"); }
    /**
     * The operator-key lookup fails the same way for any operator string; a subclass must override
     * both methods to serve them.
     */
    public String getQBEOperatorKey(String operator) throws MetadataException  { throw new MetadataException("Method getQBEOperatorKey not supported in this version"); }
}
