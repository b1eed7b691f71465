/*
 * Abstract factory base for method records. Its one declared lookup throws a MetadataException, so
 * a subclass must override it before it returns any records.
 */
package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryStub;
import com.quaretec.shr.util.GUID;

import java.util.Vector;

public abstract class MiMethodFactorySuperStub extends MetadataObjectFactoryStub implements MiMethodFactoryIfc {
	public MiMethodFactorySuperStub(MetadataObjectFactoryImpl impl) {
		super(impl);
	}
	/**
	 * Throws for every argument, null included, because the id is never read.
	 */
	public Vector getByEaiMiproviderId(GUID eaiMiproviderId) throws MetadataException {
		throw new MetadataException("Method getByEaiMiproviderId not supported in this version");
	}
}
