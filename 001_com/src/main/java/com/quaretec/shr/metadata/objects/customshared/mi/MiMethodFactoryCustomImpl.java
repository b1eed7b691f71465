/*
 * Indexes metadata method objects by their provider id as the factory adds them, so
 * getByEaiMiproviderId answers with one map lookup. addToFactory fills the index and lookups only
 * read it.
 */
package com.quaretec.shr.metadata.objects.customshared.mi;

import com.quaretec.shr.metadata.framework.FactoryCustomizationImpl;
import com.quaretec.shr.metadata.framework.MetadataObject;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.objects.generated.MiMethodIfc;
import com.quaretec.shr.util.GUID;

import java.util.HashMap;
import java.util.Vector;

public class MiMethodFactoryCustomImpl extends FactoryCustomizationImpl {

	/**
	 * Maps each provider GUID to a Vector of its methods in the order they were added; a null
	 * provider id is kept under its own null key.
	 */
	private HashMap _methodsOnMiProvider = new HashMap();
	
	
	public MiMethodFactoryCustomImpl(MetadataObjectFactoryImpl impl) {
		super(impl);
	}
	

	/**
	 * Returns the stored Vector itself, or null for a provider with no methods added.
	 */
	public Vector getByEaiMiproviderId(GUID eai_miprovider_id) {
		return (Vector)_methodsOnMiProvider.get(eai_miprovider_id);
	}


	public synchronized void addToFactory(MetadataObject obj) {
		MiMethodIfc method = (MiMethodIfc)obj;
		GUID miProviderId = method.getEaiMiproviderId();
		Vector methods = (Vector)_methodsOnMiProvider.get(miProviderId);
		if (methods == null) {
			methods = new Vector();
			_methodsOnMiProvider.put(miProviderId, methods);
		}
		methods.add(method);
	}
}
