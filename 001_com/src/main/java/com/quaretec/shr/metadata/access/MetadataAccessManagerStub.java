/*
 * Gives application code a handle on a MetadataAccessManagerImpl in which each stub counts as one
 * reference to it. remove releases that reference once and throws on a second call; finalize
 * releases it if remove was never called. Lookups go through the checked getImpl, while remove and
 * finalize use getImplWithoutCheck.
 */
package com.quaretec.shr.metadata.access;

import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.framework.BaseMetadataStub;
import com.quaretec.shr.metadata.framework.MetadataObject;
import com.quaretec.shr.metadata.framework.MetadataObjectFactory;
import com.quaretec.shr.util.GUID;

/**
 * Application view onto the MetadataAccessManagerImpl
 */
final class MetadataAccessManagerStub extends BaseMetadataStub implements MetadataAccessManager {

	/**
	 * Ensures this stub releases its reference exactly once, whether through remove or finalize.
	 */
	boolean _isRemoved = false;

	public MetadataAccessManagerStub(MetadataAccessManagerImpl mgrImpl) {
		super(mgrImpl);
	}

	public void remove() {
		if (!_isRemoved) {
			// Set before delegating, so a later finalize does not decrement the count a second
			// time.
			_isRemoved = true;
			getImplWithoutCheck().remove();
			return;
		}
		throw new MetadataRuntimeException("EXP_METADATA_CALLING_REMOVE_MULTIPLE_TIMES", "Calling remove() on the MetadataAccessManager multiple times");
	}

	/**
	 * Releases the reference of a stub that was dropped without remove, letting the manager's
	 * count still reach zero.
	 */
	protected void finalize() throws Throwable {
		if (!_isRemoved)
			getImplWithoutCheck().remove();
		super.finalize();
	}
	
	protected MetadataAccessManagerImpl getImpl() {
		return (MetadataAccessManagerImpl)super.getBaseImpl();
	}

	protected MetadataAccessManagerImpl getImplWithoutCheck() {
		return (MetadataAccessManagerImpl)super.getBaseImplWithoutCheck();
	}

	public MetadataObjectFactory getFactory(MetadataObjectType objectType) throws MetadataException {
		return getImpl().getFactory(objectType);
	}
	
	public MetadataObject getMetadataObject(MetadataObjectType objectType, GUID child_oid) throws MetadataException {
		return getImpl().getMetadataObject(objectType, child_oid);
	}


}
