/*
 * Abstract factory base that only forwards its MetadataObjectFactoryImpl to
 * MetadataObjectFactoryStub and declares nothing of its own.
 */
package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryStub;

public abstract class MiMethodParamFactorySuperStub extends MetadataObjectFactoryStub implements MiMethodParamFactoryIfc {
	public MiMethodParamFactorySuperStub(MetadataObjectFactoryImpl impl) {
		super(impl);
	}
}
