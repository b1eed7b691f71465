package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class AsuDeploymentDomainBase extends BaseMetaObject {

	/**
		Standard call from the factory.

			@param myFactory		This object's factory
			@param values			Array of col values from the table
	*/
	public void setup(BaseFactory myFactory, Object[] values) {
		super.setup(myFactory, values);

		// Slot 0 of childObjs holds the AsuChain array for this domain. No parent relation is
		// mapped for this table.
		parentObjs = new Object[2];
		childObjs = new Object[1];
	}

	public	String	getID() {
		return (String)row[0];
	}

	/**
		Every AsuDeploymentDomain that
		has an existingAsuChain
		gets this AsuChain[]
		set there as asuDeploymentDomainName.
		Note that col 0
		is the one (logical or actual) primary key.

		@return     Get all associated AsuChain records
	*/
	public synchronized AsuChain[] getAsuChainByAsuDeploymentDomainName() throws MetaLoadRuntimeException {
		Object retValue = childObjs[0];

		// The cached entry may be held through a weak reference. Once it has been cleared, get()
		// yields null and a fresh lookup follows.
		if (retValue instanceof WeakReference) {
			retValue = ((WeakReference)retValue).get();
		}

		if (retValue == null) {
			retValue =
				getMetaFactory().getAsuChainFactory().
				getByAsuDeploymentDomainName(getID());
			// An empty array stands in for no children, so this method never returns null.
			if (retValue == null) {
				retValue = getMetaFactory().getAsuChainFactory().
					allocateEmptyArray(0);
				childObjs[0] = wrapIfNeeded(retValue);
			}
		}

		return (AsuChain[])retValue;
	}

	public	String	getAsuDeploymentDomainName() {
		return (String)row[0];
	}

	public	String	getAppModuleId() {
		return (String)row[1];
	}

	public void	init () {
		return;
	}
}
