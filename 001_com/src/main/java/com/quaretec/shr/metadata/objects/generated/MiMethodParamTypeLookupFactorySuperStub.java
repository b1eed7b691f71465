/*
 * Abstract factory base that only forwards its MetadataObjectFactoryImpl to
 * MetadataObjectFactoryStub; it declares nothing else because its factory interface adds no
 * methods.
 */
package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryStub;

public abstract class MiMethodParamTypeLookupFactorySuperStub extends MetadataObjectFactoryStub implements MiMethodParamTypeLookupFactoryIfc {
	public MiMethodParamTypeLookupFactorySuperStub(MetadataObjectFactoryImpl impl) {
		super(impl);
	}
}
