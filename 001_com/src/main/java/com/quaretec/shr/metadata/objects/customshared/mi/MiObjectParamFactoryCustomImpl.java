/*
 * Builds a two-level index of object parameters, first by the owning method parameter id and then
 * by the parent object parameter id, so a tree of nested parameters can be walked one level at a
 * time. addToFactory fills the index as objects are added, and
 * getByMethodParamIdAndParentObjectParamId reads back one level of children.
 */
package com.quaretec.shr.metadata.objects.customshared.mi;

import com.quaretec.shr.metadata.framework.FactoryCustomizationImpl;
import com.quaretec.shr.metadata.framework.MetadataObject;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.objects.generated.MiObjectParamIfc;
import com.quaretec.shr.util.GUID;

import java.util.HashMap;
import java.util.Vector;

public class MiObjectParamFactoryCustomImpl extends FactoryCustomizationImpl {
	
	/**
	 * The outer map goes from method param GUID to an inner HashMap, and the inner map goes from
	 * parent object param GUID (null for top-level params) to a Vector of children in add order.
	 */
	private HashMap _objectParams = new HashMap();
	
	
	public MiObjectParamFactoryCustomImpl(MetadataObjectFactoryImpl impl) {
		super(impl);
	}
	

	/**
	* Returns the collection of parameters by their method param id and the parent object param id.  The
	* parent object param id exists to support recursive object parameter structures.
	*/
	public Vector getByMethodParamIdAndParentObjectParamId(GUID methodParamId, GUID parentObjectParamId) {
		// A missing level at either step yields null rather than an empty Vector, and callers use
		// that null to stop recursing.
		HashMap objectParams = (HashMap)_objectParams.get(methodParamId);
		if (objectParams == null) {
			return null;
		}
		return (Vector)objectParams.get(parentObjectParamId);
	}


	public synchronized void addToFactory(MetadataObject obj) {
		MiObjectParamIfc objectParam = (MiObjectParamIfc)obj;
		GUID methodParamId = objectParam.getMiMethodParam().getId();
		
		// Top-level params have no parent and are filed under the null key, which HashMap accepts;
		// for example, param A with child B under method param M gives M -> {null: [A], A's id:
		// [B]}.
		GUID parentObjectParamId = null;
		MiObjectParamIfc parentObjectParam = objectParam.getParentMiObjectParam();
		if (parentObjectParam != null) {
			parentObjectParamId = parentObjectParam.getId();
		}
		
		HashMap objectParams = (HashMap)_objectParams.get(methodParamId);
		if (objectParams == null) {
			objectParams = new HashMap();
			_objectParams.put(methodParamId, objectParams);
		}
		Vector childParams = (Vector)objectParams.get(parentObjectParamId);
		if (childParams == null) {
			childParams = new Vector();
			objectParams.put(parentObjectParamId, childParams);
		}
		// No duplicate check is made, so adding the same object twice lists it twice.
		childParams.add(objectParam);
	}
}
