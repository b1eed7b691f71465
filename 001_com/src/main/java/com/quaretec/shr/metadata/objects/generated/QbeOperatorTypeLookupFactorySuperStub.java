/*
 * Provides a base factory for QBE operator type lookups that only passes impl unchanged to
 * MetadataObjectFactoryStub, since its interface declares no extra methods.
 */
package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryStub;

public abstract class QbeOperatorTypeLookupFactorySuperStub extends MetadataObjectFactoryStub implements com.quaretec.shr.metadata.objects.generated.QbeOperatorTypeLookupFactoryIfc
{
    public QbeOperatorTypeLookupFactorySuperStub(MetadataObjectFactoryImpl impl) { super(impl); }
}
