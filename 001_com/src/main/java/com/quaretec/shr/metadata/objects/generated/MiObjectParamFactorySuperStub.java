/*
 * Abstract factory base for object-parameter records. Its one declared lookup throws a
 * MetadataException, so a subclass must override it before any object parameters can be fetched
 * through this base.
 */
package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryStub;
import com.quaretec.shr.util.GUID;

import java.util.Vector;

public abstract class MiObjectParamFactorySuperStub extends MetadataObjectFactoryStub implements MiObjectParamFactoryIfc {
	public MiObjectParamFactorySuperStub(MetadataObjectFactoryImpl impl) {
		super(impl);
	}
	/**
	 * Throws for any pair of ids, null included, because neither argument is read.
	 */
	public Vector getByMethodParamIdAndParentObjectParamId(GUID methodParamId, GUID parentObjectParamId) throws MetadataException {
		throw new MetadataException("Method getByMethodParamIdAndParentObjectParamId not supported in this version");
	}
}
