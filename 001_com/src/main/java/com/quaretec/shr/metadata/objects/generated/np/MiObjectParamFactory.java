/*
 * Indexes every mi_object_param row by method param and then by parent object param, so
 * MiObjectParam can walk a param tree without querying. init must run before
 * getByMethodParamIdAndParentObjectParamId, because the index starts empty.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import java.util.HashMap;
import java.util.Vector;

/**
 * Use this class to customize MiObjectParamFactory
 */
public class MiObjectParamFactory extends MiObjectParamFactoryBase {

	// HashMap <methodParamId, HashMap<parentObjectParamId, Vector<MiObjectParam> objectParams >
	private HashMap _objectParams = new HashMap();

	public MiObjectParamFactory(MetaFactory metaFactory) {
		super(metaFactory);
	}

	public void init()
	{
		String methodParamId;
		String parentObjectParamId;
		MiObjectParam parentObjectParam;

		MiObjectParam[] objectParamList = getAll();
		for (int i=0; ( (objectParamList != null) && (i<objectParamList.length)); i++)
		{
			methodParamId = objectParamList[i].getMiMethodParam().getID();
			parentObjectParamId = null;
			parentObjectParam = objectParamList[i].getParentMiObjectParam();
			if (parentObjectParam != null)
			{
				parentObjectParamId = parentObjectParam.getID();
			}

			// Top-level params have a null parent id and are filed under the null key, which
			// HashMap allows. For example, A (method M, no parent) and B (method M, parent A) give
			// {M: {null: [A], A: [B]}}.
			HashMap objectParams = (HashMap)_objectParams.get(methodParamId);
			if (objectParams == null)
			{
				objectParams = new HashMap();
				_objectParams.put(methodParamId, objectParams);
			}

			Vector childParams = (Vector)objectParams.get(parentObjectParamId);
			if (childParams == null)
			{
				childParams = new Vector();
				objectParams.put(parentObjectParamId, childParams);
			}

			childParams.add(objectParamList[i]);
		}
	}

	public Vector getByMethodParamIdAndParentObjectParamId(String methodParamId, String parentObjectParamId)
	{
		// Returns null when the method param or the parent has no entry. It never returns an empty
		// Vector, since each Vector gets an element as soon as it is created.
		HashMap objectParams = (HashMap)_objectParams.get(methodParamId);
		if (objectParams == null)
		{
			return null;
		}
		return (Vector)objectParams.get(parentObjectParamId);
	}
}
