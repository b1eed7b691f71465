/*
 * Wraps one rel_mapped_bio row and resolves its links lazily. Each of the three parent getters
 * follows the same path. It returns null for a null key column and reuses the cached object in its
 * parent slot unless a weak reference has been cleared; otherwise it loads by id from the matching
 * factory and stores the result back. The child getter loads the PathMappedAttributeDef rows that
 * point at this row's id.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class RelMappedBioBase extends BaseMetaObject
{
	// Stubs for generated accessors

	public String getID()
	{
		return (String) row[RelMappedBioFactoryBase.REL_MAPPED_BIO_ID];
	}

	// Metadata pointer setup stuff
	@Override
	public void setup(BaseFactory myFactory, Object[] values)
	{
		// After super.setup, the code allocates three parent slots (APP_MODULE_OBJ 0,
		// RELATIONSHIP_OBJ 1, BIO_ATTRIBUTE_OBJ 2) and one child slot.
		super.setup(myFactory, values);

		// Include space for all parents
		parentObjs = new Object[3];
		// Include space for all children
		childObjs = new Object[1];
	}

	public synchronized AppModule getAppModule() throws MetaLoadRuntimeException
	{
		Object retValue;
		if (row[RelMappedBioFactoryBase.APP_MODULE_ID] == null) return null;

		retValue = parentObjs[RelMappedBioFactoryBase.APP_MODULE_OBJ];
		if (retValue instanceof WeakReference) retValue = ((WeakReference) retValue).get();
		if (retValue == BaseMetaObject.NULL_PARENT) return null;

		if (retValue == null)
		{
			retValue = this.getMetaFactory().getAppModuleFactory().getById((String) row[RelMappedBioFactoryBase.APP_MODULE_ID]);
			// Stores the loaded module, possibly wrapped by wrapIfNeeded, so later calls reuse it
			// instead of querying again while any weak reference is uncleared.
			parentObjs[RelMappedBioFactoryBase.APP_MODULE_OBJ] = wrapIfNeeded(retValue);
		}

		return (AppModule) retValue;
	}

	public synchronized BioAttribute getBioAttribute() throws MetaLoadRuntimeException
	{
		Object retValue;
		if (row[RelMappedBioFactoryBase.BIO_ATTRIBUTE_ID] == null) return null;

		retValue = parentObjs[RelMappedBioFactoryBase.BIO_ATTRIBUTE_OBJ];
		if (retValue instanceof WeakReference) retValue = ((WeakReference) retValue).get();
		if (retValue == BaseMetaObject.NULL_PARENT) return null;

		if (retValue == null)
		{
			retValue = this.getMetaFactory().getBioAttributeFactory().getById((String) row[RelMappedBioFactoryBase.BIO_ATTRIBUTE_ID]);
			parentObjs[RelMappedBioFactoryBase.BIO_ATTRIBUTE_OBJ] = wrapIfNeeded(retValue);
		}

		return (BioAttribute) retValue;
	}

	public Boolean getCascadeDeleteFlag()
	{
		return (Boolean) row[RelMappedBioFactoryBase.CASCADE_DELETE_FLAG];
	}

	public Boolean getLeftToRightFlag()
	{
		return (Boolean) row[RelMappedBioFactoryBase.LEFT_TO_RIGHT_FLAG];
	}

	/**
	 * Synchronized like the parent getters. A child slot holds an array rather than a single
	 * object and gets no NULL_PARENT check.
	 */
	public synchronized PathMappedAttributeDef[] getPathMappedAttributeDefByRelMappedBioId() throws MetaLoadRuntimeException
	{
		Object retValue;
		retValue = childObjs[RelMappedBioFactoryBase.PATH_MAPPED_ATTRIBUTE_DEF_BY_REL_MAPPED_BIO_ID];
		if (retValue instanceof WeakReference) retValue = ((WeakReference) retValue).get();

		if (retValue == null)
		{
			// Queries the PathMappedAttributeDef rows whose rel_mapped_bio_id equals this row's
			// primary key from getID.
			retValue = this.getMetaFactory().getPathMappedAttributeDefFactory().getByRelMappedBioId(getID());
			if (retValue == null)
			{
				// A null answer is replaced with a zero-length array from that factory, so in that
				// case the method returns an empty array rather than null.
				retValue = this.getMetaFactory().getPathMappedAttributeDefFactory().allocateEmptyArray(0);
				childObjs[RelMappedBioFactoryBase.PATH_MAPPED_ATTRIBUTE_DEF_BY_REL_MAPPED_BIO_ID] = wrapIfNeeded(retValue);
			}
		}

		return (PathMappedAttributeDef[]) retValue;
	}

	public synchronized Relationship getRelationship() throws MetaLoadRuntimeException
	{
		Object retValue;
		// Without a relationship_id (column 2) there is no Relationship to load.
		if (row[RelMappedBioFactoryBase.RELATIONSHIP_ID] == null) return null;

		retValue = parentObjs[RelMappedBioFactoryBase.RELATIONSHIP_OBJ];
		if (retValue instanceof WeakReference) retValue = ((WeakReference) retValue).get();
		if (retValue == BaseMetaObject.NULL_PARENT) return null;

		if (retValue == null)
		{
			retValue = this.getMetaFactory().getRelationshipFactory().getById((String) row[RelMappedBioFactoryBase.RELATIONSHIP_ID]);
			parentObjs[RelMappedBioFactoryBase.RELATIONSHIP_OBJ] = wrapIfNeeded(retValue);
		}

		return (Relationship) retValue;
	}

	public String getRelMappedBioId()
	{
		return (String) row[RelMappedBioFactoryBase.REL_MAPPED_BIO_ID];
	}

	public void init()
	{

	}
}
