package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class AsuFunctionCallArgBase  extends BaseMetaObject {
	
	/**
		Standard call from the factory. 

			@param myFactory		This object's factory
			@param values			Array of col values from the table
	*/
	public void setup(BaseFactory myFactory, Object[] values) {
		super.setup(myFactory, values);
	
		// Slot indices must match the *_OBJ constants in AsuFunctionCallArgFactoryBase: 0 function
		// call, 1 chain param, 2 session var, 3 node var.
		parentObjs = new Object[4];
		childObjs = new Object[2];
	}

	public	String	getID() {
		return (String)row[0];
	}

	public	String	getAppModuleId() {
		// The module id is the last column, index 7.
		return (String)row[7];
	}
	/**
	 * Parent slot 1 is filled from row column 5. Slot and column indices differ, so both must
	 * change together.
	 */
	public synchronized AsuChainParam getAsuChainParamKey()
		throws MetaLoadRuntimeException
	{
		// If this col has nothing to hold unto ...
		if (row[5] == null) {
			// ... then neither will there be a parent objects to return / cache.
			// Thus we have nothing to store in the cache.
			return null;
		}
		// else we do have something to store int the cache ...
		Object retValue = parentObjs[1];

		// A cleared weak reference reads as null, which sends control to the lookup below.
		if (retValue instanceof WeakReference) {
			retValue = ((WeakReference)retValue).get();
		}

		// If we already checked for this and did not find anything ...
		if (retValue == NULL_PARENT) {
			// ... then this parent is not avail.
			return null;
		}
		// If parent obj has yet to be retrieved or looked for ...
		if (retValue == null) {
			// look up the actual parent of this row ...
			retValue =
			getMetaFactory().getAsuChainParamFactory().
				getById((String)row[5]);
			// ... now cache it.
			parentObjs[1] = wrapIfNeeded(retValue);
		}
		return (AsuChainParam) retValue;
	}
	/**
	 * Column 0 is the primary key, so this returns the same value as getID.
	 */
	public String getAsuFunctionCallArgKey() {
		return (String)row[0];
	}
	/**
	 * Parent slot 0 is filled from row column 1, through the function call factory.
	 */
	public synchronized AsuFunctionCall getAsuFunctionCallKey()
		throws MetaLoadRuntimeException
	{
		// If this col has nothing to hold unto ...
		if (row[1] == null) {
			// ... then neither will there be a parent objects to return / cache.
			// Thus we have nothing to store in the cache.
			return null;
		}
		// else we do have something to store int the cache ...
		Object retValue = parentObjs[0];

		if (retValue instanceof WeakReference) {
			retValue = ((WeakReference)retValue).get();
		}

		// If we already checked for this and did not find anything ...
		if (retValue == NULL_PARENT) {
			// ... then this parent is not avail.
			return null;
		}
		// If parent obj has yet to be retrieved or looked for ...
		if (retValue == null) {
			// look up the actual parent of this row ...
			retValue =
			getMetaFactory().getAsuFunctionCallFactory().
				getById((String)row[1]);
			// ... now cache it.
			parentObjs[0] = wrapIfNeeded(retValue);
		}
		return (AsuFunctionCall) retValue;
	}
	/**
	 * Parent slot 3 is filled from row column 4, through the node var factory.
	 */
	public synchronized AsuNodeVar getAsuNodeVarKey()
		throws MetaLoadRuntimeException
	{
		// If this col has nothing to hold unto ...
		if (row[4] == null) {
			// ... then neither will there be a parent objects to return / cache.
			// Thus we have nothing to store in the cache.
			return null;
		}
		// else we do have something to store int the cache ...
		Object retValue = parentObjs[3];

		if (retValue instanceof WeakReference) {
			retValue = ((WeakReference)retValue).get();
		}

		// If we already checked for this and did not find anything ...
		if (retValue == NULL_PARENT) {
			// ... then this parent is not avail.
			return null;
		}
		// If parent obj has yet to be retrieved or looked for ...
		if (retValue == null) {
			// look up the actual parent of this row ...
			retValue =
			getMetaFactory().getAsuNodeVarFactory().
				getById((String)row[4]);
			// ... now cache it.
			parentObjs[3] = wrapIfNeeded(retValue);
		}
		return (AsuNodeVar) retValue;
	}
	/**
	 * Parent slot 2 is filled from row column 3. The synchronized method keeps the check and fill
	 * of the slot under this object's lock.
	 */
	public synchronized AsuSessionVar getAsuSessionVarKey()
		throws MetaLoadRuntimeException
	{
		// If this col has nothing to hold unto ...
		if (row[3] == null) {
			// ... then neither will there be a parent objects to return / cache.
			// Thus we have nothing to store in the cache.
			return null;
		}
		// else we do have something to store int the cache ...
		Object retValue = parentObjs[2];

		if (retValue instanceof WeakReference) {
			retValue = ((WeakReference)retValue).get();
		}

		// If we already checked for this and did not find anything ...
		if (retValue == NULL_PARENT) {
			// ... then this parent is not avail.
			return null;
		}
		// If parent obj has yet to be retrieved or looked for ...
		if (retValue == null) {
			// look up the actual parent of this row ...
			retValue =
			getMetaFactory().getAsuSessionVarFactory().
				getById((String)row[3]);
			// ... now cache it.
			parentObjs[2] = wrapIfNeeded(retValue);
		}
		return (AsuSessionVar) retValue;
	}
	public String getCalleeChainParamName() {
		return (String)row[2];
	}
	public	String	getTheConstant() {
		return (String)row[6];
	}
	public void	init () {
		return;
	}
}
