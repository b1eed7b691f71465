/*
 * Wraps one external_operation_param row held in the inherited row array, and resolves its foreign
 * keys and child lists lazily through the shared meta factory. Plain getters cast a row column.
 * Relation getters first look in parentObjs or childObjs and unwrap a WeakReference if one is
 * stored there. They call the target factory only when the slot is empty, then store the result
 * back. setup must run before any relation getter, because it sizes the slot arrays those getters
 * index. The relation getters are synchronized, so a lookup and the store into its slot happen
 * under the object's lock.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

/**
 * This is a generated class and should not be modified.
 *
 */

public class ExternalOperationParamBase extends BaseMetaObject
{
	public String getID()
	{
		return (String) row[0];
	}

	/**
	 * There are four parent slots, one per foreign-key column: slot 0 app module, 1 method param
	 * type, 2 external operation and 3 param translation type. The two child slots hold the two
	 * child lists. The slot sizes must cover the highest index the getters use.
	 */
	public void setup(BaseFactory myFactory, Object[] values)
	{
		super.setup(myFactory, values);
		parentObjs = new Object[4];
		childObjs = new Object[2];
	}

	public synchronized AppModule getAppModule() throws MetaLoadRuntimeException
	{
		// A null foreign key means there is no parent, so null is returned without touching the
		// cache or the factory.
		if (row[1] == null)
			return null;
		Object retValue = parentObjs[0];
		// If the WeakReference's target has been collected, get() yields null, which sends the
		// getter back to the factory to reload.
		if (retValue instanceof WeakReference)
			retValue = ((WeakReference)retValue).get();
		// A slot holding the NULL_PARENT marker yields null without a factory lookup.
		if (retValue == NULL_PARENT)
			return null;
		if (retValue == null)
		{
			retValue = getMetaFactory().getAppModuleFactory().getById((String)row[1]);
			parentObjs[0] = wrapIfNeeded(retValue);
		}

		return (AppModule)retValue;
	}

	public Integer getArgumentPosition()
	{
		return (Integer) row[5];
	}

	public synchronized ExternalOperation getExternalOperation() throws MetaLoadRuntimeException
	{
		if (row[3] == null)
			return null;
		Object retValue = parentObjs[2];
		if (retValue instanceof WeakReference)
			retValue = ((WeakReference)retValue).get();
		if (retValue == NULL_PARENT)
			return null;
		if (retValue == null)
		{
			retValue = getMetaFactory().getExternalOperationFactory().getById((String)row[3]);
			parentObjs[2] = wrapIfNeeded(retValue);
		}

		return (ExternalOperation)retValue;
	}

	/**
	 * Returns the same column 0 value as getID.
	 */
	public String getExternalOperationParamId()
	{
		return (String) row[0];
	}

	public synchronized ExtOpDirectMappedParam[] getExtOpDirectMappedParamByExternalOperationParamId() throws MetaLoadRuntimeException
	{
		Object retValue = childObjs[0];
		if (retValue instanceof WeakReference)
			retValue = ((WeakReference)retValue).get();
		if (retValue == null)
		{
			retValue = getMetaFactory().getExtOpDirectMappedParamFactory().getByExternalOperationParamId(getID());
			// A null from the child factory is replaced by an empty array of the child type and
			// stored in child slot 0. Callers therefore get an empty array rather than null when
			// the parameter has no direct-mapped children.
			if (retValue == null)
			{
				retValue = getMetaFactory().getExtOpDirectMappedParamFactory().allocateEmptyArray(0);
				childObjs[0] = wrapIfNeeded(retValue);
			}
		}

		return (ExtOpDirectMappedParam[])retValue;
	}

	public synchronized JavaClassMappedParam[] getJavaClassMappedParamByExternalOperationParamId() throws MetaLoadRuntimeException
	{
		Object retValue = childObjs[1];
		if (retValue instanceof WeakReference)
			retValue = ((WeakReference)retValue).get();
		if (retValue == null)
		{
			retValue = getMetaFactory().getJavaClassMappedParamFactory().getByExternalOperationParamId(getID());
			// Uses the same empty-array substitution as the direct-mapped list, stored in child
			// slot 1.
			if (retValue == null)
			{
				retValue = getMetaFactory().getJavaClassMappedParamFactory().allocateEmptyArray(0);
				childObjs[1] = wrapIfNeeded(retValue);
			}
		}

		return (JavaClassMappedParam[])retValue;
	}

	public synchronized MethodParamTypeLookup getMethodParamType() throws MetaLoadRuntimeException
	{
		if (row[2] == null)
			return null;
		Object retValue = parentObjs[1];
		if (retValue instanceof WeakReference)
			retValue = ((WeakReference)retValue).get();
		if (retValue == NULL_PARENT)
			return null;
		if (retValue == null)
		{
			retValue = getMetaFactory().getMethodParamTypeLookupFactory().getById((String)row[2]);
			parentObjs[1] = wrapIfNeeded(retValue);
		}

		return (MethodParamTypeLookup)retValue;
	}

	public synchronized ParamTransTypeLookup getParamTranslationType() throws MetaLoadRuntimeException
	{
		if (row[4] == null)
			return null;
		Object retValue = parentObjs[3];
		if (retValue instanceof WeakReference)
			retValue = ((WeakReference)retValue).get();
		if (retValue == NULL_PARENT)
			return null;
		if (retValue == null)
		{
			retValue = getMetaFactory().getParamTransTypeLookupFactory().getById((String)row[4]);
			parentObjs[3] = wrapIfNeeded(retValue);
		}

		return (ParamTransTypeLookup)retValue;
	}

	public void init()
	{

	}

}
