/*
 * Abstract factory base that only forwards its MetadataObjectFactoryImpl to
 * MetadataObjectFactoryStub and declares no methods of its own.
 */
package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryStub;

public abstract class MiObjectParamMapDefFactorySuperStub extends MetadataObjectFactoryStub implements MiObjectParamMapDefFactoryIfc {
	public MiObjectParamMapDefFactorySuperStub(MetadataObjectFactoryImpl impl) {
		super(impl);
	}
}
