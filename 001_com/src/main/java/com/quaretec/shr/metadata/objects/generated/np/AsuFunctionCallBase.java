package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class AsuFunctionCallBase  extends BaseMetaObject {
	
	/**
		Standard call from the factory. 

			@param myFactory		This object's factory
			@param values			Array of col values from the table
	*/
	public void setup(BaseFactory myFactory, Object[] values) {
		super.setup(myFactory, values);
	
		// There is one parent slot (the node, read from column 1) and two child slots: 0 for
		// arguments and 1 for return values.
		parentObjs = new Object[1];
		childObjs = new Object[2];
	}

	public	String	getID() {
		return (String)row[0];
	}

	public	String	getAppModuleId() {
		return (String)row[3];
	}
	/**
	 * The chain name sits at column 2, between the node key (1) and the module id (3).
	 */
	public String getAsuChainName() {
		return (String)row[2];
	}
	
	/**
		Every AsuFunctionCall that
		has an existingAsuFunctionCallArg
		gets this AsuFunctionCallArg[]
		set there as asuFunctionCallKey.
		Note that col 0
		is the one (logical or actual) primary key.
	
		@return		Get all associated AsuFunctionCallArg records
	*/
	public synchronized AsuFunctionCallArg[] getAsuFunctionCallArgByAsuFunctionCallKey() throws MetaLoadRuntimeException {
		Object retValue = childObjs[0];
		
		// A cleared weak reference reads as null, which sends control to the factory lookup.
		if (retValue instanceof WeakReference) {
			retValue = ((WeakReference)retValue).get();
		}
		
		if (retValue == null) {
			retValue = 
				getMetaFactory().getAsuFunctionCallArgFactory()
				.getByAsuFunctionCallKey(getID());
			// An empty array stands in for no arguments, so this method never returns null.
			if (retValue == null) {
				retValue = getMetaFactory().getAsuFunctionCallArgFactory().
					allocateEmptyArray(0);
				childObjs[0] = wrapIfNeeded(retValue);
			}
		}

		return (AsuFunctionCallArg[]) retValue;
	}
	public String getAsuFunctionCallKey() {
		return (String)row[0];
	}
	
	/**
		Every AsuFunctionCall that
		has an existingAsuFunctionCallRetval
		gets this AsuFunctionCallRetval[]
		set there as asuFunctionCallKey.
		Note that col 0
		is the one (logical or actual) primary key.
	
		@return		Get all associated AsuFunctionCallRetval records
	*/
	public synchronized AsuFunctionCallRetval[] getAsuFunctionCallRetvalByAsuFunctionCallKey() throws MetaLoadRuntimeException {
		// Child slot 1 is filled by querying the retval factory with this object's key from column
		// 0.
		Object retValue = childObjs[1];
		
		if (retValue instanceof WeakReference) {
			retValue = ((WeakReference)retValue).get();
		}
		
		if (retValue == null) {
			retValue = 
				getMetaFactory().getAsuFunctionCallRetvalFactory()
				.getByAsuFunctionCallKey(getID());
			// An empty array stands in for no return values, so this method never returns null.
			if (retValue == null) {
				retValue = getMetaFactory().getAsuFunctionCallRetvalFactory().
					allocateEmptyArray(0);
				childObjs[1] = wrapIfNeeded(retValue);
			}
		}

		return (AsuFunctionCallRetval[]) retValue;
	}
	/**
	 * Parent slot 0 is filled from row column 1, through the node factory. A null column returns
	 * null before the cache is touched.
	 */
	public synchronized AsuNode getAsuNodeKey()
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
			getMetaFactory().getAsuNodeFactory().
				getById((String)row[1]);
			// ... now cache it.
			parentObjs[0] = wrapIfNeeded(retValue);
		}
		return (AsuNode) retValue;
	}
	public void	init () {
		return;
	}
}
