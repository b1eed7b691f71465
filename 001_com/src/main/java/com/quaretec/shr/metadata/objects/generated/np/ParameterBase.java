/*
 * Lazy accessors for one parameter metadata record held as a positional row array. Plain columns
 * are read straight from row. Each related record is fetched on first use from the matching
 * factory reached through getMetaFactory(). It is then cached in parentObjs, for records this row
 * points to by foreign key, or in childObjs, for records found by this row's ID. setup must run
 * before any relation getter, since it allocates both slot arrays, and the relation getters are
 * synchronized so that checking and filling a slot happen under the object's lock.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import java.lang.ref.WeakReference;

/**
 * Row layout: 0 ID, 1 extension ID, 2 category ID, 3 object type ID, 4 sub object type ID, 5
 * property value type ID, 6 name, 7 list order, 8 required flag, 9 masked attributes, 10 app
 * module ID.
 */
public class ParameterBase extends com.quaretec.shr.metadata.lazy.BaseMetaObject
{

	public java.lang.String getID()
	{
		// getParameterId reads the same column; it is also the key the child getters pass to the
		// child factories.
		return (String) row[0];
	}//getID

	public void setup(com.quaretec.shr.metadata.lazy.BaseFactory myFactory, Object row[])
	{
		// The base setup runs first so row is in place; the slot arrays are then replaced with
		// fresh empty ones, which drops any relations cached by an earlier setup.
		super.setup(myFactory, row);
		// Six parent slots: 0 extension, 1 category, 2 sub object type, 3 app module, 4 property
		// value type, 5 object type.
		parentObjs = new Object[6];
		// Seven child slots: 0 code parameter, 1 actions, 2 event args, 3 expressions, 4 global
		// constants, 5 default value, 6 property values.
		childObjs = new Object[7];
	}

	public synchronized com.quaretec.shr.metadata.objects.generated.np.AppModule getAppModule()
		throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException
	{
		// A null foreign key means there is no app module; the slot is neither read nor filled in
		// that case.
		if (row[10] == null)
		{
			return null;
		}
		Object retValue = parentObjs[3];
		// A slot may hold a WeakReference stored through wrapIfNeeded; if it has been cleared,
		// get() yields null and the record is fetched again below.
		if (retValue instanceof WeakReference)
		{
			retValue = ((WeakReference) retValue).get();
		}
		// NULL_PARENT in a slot marks a parent known to be absent and returns null without a
		// factory call.
		if (retValue == com.quaretec.shr.metadata.lazy.BaseMetaObject.NULL_PARENT)
		{
			return null;
		}
		if (retValue == null)
		{
			// On first use, or after the reference was cleared, row[10] is resolved by primary key
			// through the app module factory and the result is cached in slot 3.
			retValue = getMetaFactory().getAppModuleFactory().getById((String) row[10]);
			parentObjs[3] = wrapIfNeeded(retValue);
		}
		return (com.quaretec.shr.metadata.objects.generated.np.AppModule) retValue;
	}//getAppModule

	public synchronized com.quaretec.shr.metadata.objects.generated.np.Category getCategory()
		throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException
	{
		// Same lazy pattern as getAppModule, using column 2 and parent slot 1.
		if (row[2] == null)
		{
			return null;
		}
		Object retValue = parentObjs[1];
		if (retValue instanceof WeakReference)
		{
			retValue = ((WeakReference) retValue).get();
		}
		if (retValue == com.quaretec.shr.metadata.lazy.BaseMetaObject.NULL_PARENT)
		{
			return null;
		}
		if (retValue == null)
		{
			retValue = getMetaFactory().getCategoryFactory().getById((String) row[2]);
			parentObjs[1] = wrapIfNeeded(retValue);
		}
		return (com.quaretec.shr.metadata.objects.generated.np.Category) retValue;
	}//getCategory

	public synchronized com.quaretec.shr.metadata.objects.generated.np.CodeParameter getCodeParameterByParameterId()
	{
		// One-to-one child: it is looked up by this parameter's ID rather than by a column of this
		// row, and cached in child slot 0.
		Object retValue = childObjs[0];
		if (retValue instanceof WeakReference)
		{
			retValue = ((WeakReference) retValue).get();
		}
		if (retValue == NULL_PARENT)
		{
			return null;
		}
		if (retValue == null)
		{
			retValue =
				getMetaFactory().getCodeParameterFactory().getByParameterId(getID());
			childObjs[0] = wrapIfNeeded(retValue);
		}
		return (com.quaretec.shr.metadata.objects.generated.np.CodeParameter) retValue;
	}// childByFK

	public synchronized com.quaretec.shr.metadata.objects.generated.np.DblAction[] getDblActionByParameterId()
		throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException
	{
		Object retValue = childObjs[1];
		if (retValue instanceof WeakReference)
		{
			retValue = ((WeakReference) retValue).get();
		}
		// A cleared or empty slot triggers the query by this parameter's ID.
		if (retValue == null)
		{
			retValue =
				getMetaFactory().getDblActionFactory().getByParameterId(getID());
			// When the factory finds nothing it returns null, so an empty array is substituted;
			// that empty array is what gets cached, and callers receive an array instead of null.
			if (retValue == null)
			{
				// The factory allocates the array so its runtime type matches the DblAction[] cast
				// below; a plain Object[] would fail that cast.
				retValue =
					getMetaFactory()
						.getDblActionFactory()
						.allocateEmptyArray(0);
				childObjs[1] = wrapIfNeeded(retValue);
			}
		}
		return (com.quaretec
			.shr
			.metadata
			.objects
			.generated
			.np
			.DblAction[]) retValue;
	}//getDblActionByParameterId

	public synchronized com.quaretec.shr.metadata.objects.generated.np.DblEventArg[] getDblEventArgByParameterId()
		throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException
	{
		// Same as getDblActionByParameterId, with child slot 2 and the event-arg factory.
		Object retValue = childObjs[2];
		if (retValue instanceof WeakReference)
		{
			retValue = ((WeakReference) retValue).get();
		}
		if (retValue == null)
		{
			retValue =
				getMetaFactory().getDblEventArgFactory().getByParameterId(getID());
			if (retValue == null)
			{
				retValue =
					getMetaFactory()
						.getDblEventArgFactory()
						.allocateEmptyArray(0);
				childObjs[2] = wrapIfNeeded(retValue);
			}
		}
		return (com.quaretec
			.shr
			.metadata
			.objects
			.generated
			.np
			.DblEventArg[]) retValue;
	}//getDblEventArgByParameterId

	public synchronized com.quaretec.shr.metadata.objects.generated.np.DblExpression[] getDblExpressionByParameterId()
		throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException
	{
		// Same as getDblActionByParameterId, with child slot 3 and the expression factory.
		Object retValue = childObjs[3];
		if (retValue instanceof WeakReference)
		{
			retValue = ((WeakReference) retValue).get();
		}
		if (retValue == null)
		{
			retValue =
				getMetaFactory().getDblExpressionFactory().getByParameterId(getID());
			if (retValue == null)
			{
				retValue =
					getMetaFactory()
						.getDblExpressionFactory()
						.allocateEmptyArray(0);
				childObjs[3] = wrapIfNeeded(retValue);
			}
		}
		return (com.quaretec
			.shr
			.metadata
			.objects
			.generated
			.np
			.DblExpression[]) retValue;
	}//getDblExpressionByParameterId

	public synchronized com.quaretec.shr.metadata.objects.generated.np.GlobalConstant[] getGlobalConstantByParameterId()
		throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException
	{
		// Same as getDblActionByParameterId, with child slot 4 and the global constant factory.
		Object retValue = childObjs[4];
		if (retValue instanceof WeakReference)
		{
			retValue = ((WeakReference) retValue).get();
		}
		if (retValue == null)
		{
			retValue =
				getMetaFactory()
					.getGlobalConstantFactory()
					.getByParameterId(getID());
			if (retValue == null)
			{
				retValue =
					getMetaFactory()
						.getGlobalConstantFactory()
						.allocateEmptyArray(0);
				childObjs[4] = wrapIfNeeded(retValue);
			}
		}
		return (com.quaretec
			.shr
			.metadata
			.objects
			.generated
			.np
			.GlobalConstant[]) retValue;
	}//getGlobalConstantByParameterId

	public java.lang.Boolean getIsRequiredFlag()
	{
		return (Boolean) row[8];
	}//getIsRequiredFlag

	public java.lang.Integer getMaskedAttributes()
	{
		// Bit field read by ParameterFactory.addParameter, where bit 0 marks a complex parameter
		// whose own parameters are merged in as well.
		return (Integer) row[9];
	}//getMaskedAttributes

	public synchronized com.quaretec.shr.metadata.objects.generated.np.Extension getObject()
		throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException
	{
		// Column 1 is resolved through the extension factory, so the object returned is an
		// Extension, cached in parent slot 0.
		if (row[1] == null)
		{
			return null;
		}
		Object retValue = parentObjs[0];
		if (retValue instanceof WeakReference)
		{
			retValue = ((WeakReference) retValue).get();
		}
		if (retValue == com.quaretec.shr.metadata.lazy.BaseMetaObject.NULL_PARENT)
		{
			return null;
		}
		if (retValue == null)
		{
			retValue = getMetaFactory().getExtensionFactory().getById((String) row[1]);
			parentObjs[0] = wrapIfNeeded(retValue);
		}
		return (com.quaretec.shr.metadata.objects.generated.np.Extension) retValue;
	}//getObject

	public synchronized com.quaretec.shr.metadata.objects.generated.np.ObjectType getObjectType()
		throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException
	{
		// Columns 3 and 4 both resolve through the object type factory, but getObjectType caches
		// in slot 5 and getSubObjectType in slot 2, so the two never share a cached value.
		if (row[3] == null)
		{
			return null;
		}
		Object retValue = parentObjs[5];
		if (retValue instanceof WeakReference)
		{
			retValue = ((WeakReference) retValue).get();
		}
		if (retValue == com.quaretec.shr.metadata.lazy.BaseMetaObject.NULL_PARENT)
		{
			return null;
		}
		if (retValue == null)
		{
			retValue =
				getMetaFactory().getObjectTypeFactory().getById((String) row[3]);
			parentObjs[5] = wrapIfNeeded(retValue);
		}
		return (com.quaretec.shr.metadata.objects.generated.np.ObjectType) retValue;
	}//getObjectType

	public synchronized com.quaretec
		.shr
		.metadata
		.objects
		.generated
		.np
		.ParameterDefaultValue getParameterDefaultValueByParameterId()
	{
		// Child slot 5; the default-value factory resolves this through its parameter_id alternate
		// key, so at most one record comes back.
		Object retValue = childObjs[5];
		if (retValue instanceof WeakReference)
		{
			retValue = ((WeakReference) retValue).get();
		}
		if (retValue == NULL_PARENT)
		{
			return null;
		}
		if (retValue == null)
		{
			retValue =
				getMetaFactory()
					.getParameterDefaultValueFactory()
					.getByParameterId(getID());
			childObjs[5] = wrapIfNeeded(retValue);
		}
		return (com.quaretec
			.shr
			.metadata
			.objects
			.generated
			.np
			.ParameterDefaultValue) retValue;
	}// childByFK

	public java.lang.String getParameterId()
	{
		return (String) row[0];
	}//getParameterId

	public java.lang.Integer getParameterListorder()
	{
		return (Integer) row[7];
	}//getParameterListorder

	public java.lang.String getParameterName()
	{
		// The name is the key under which ParameterFactory stores this parameter in its per-object
		// map.
		return (String) row[6];
	}//getParameterName

	public synchronized com.quaretec
		.shr
		.metadata
		.objects
		.generated
		.np
		.PropertyValue[] getPropertyValueByParameterId()
		throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException
	{
		// Same empty-array fallback as the other array getters, in child slot 6.
		Object retValue = childObjs[6];
		if (retValue instanceof WeakReference)
		{
			retValue = ((WeakReference) retValue).get();
		}
		if (retValue == null)
		{
			retValue =
				getMetaFactory()
					.getPropertyValueFactory()
					.getByParameterId(getID());
			if (retValue == null)
			{
				retValue =
					getMetaFactory()
						.getPropertyValueFactory()
						.allocateEmptyArray(0);
				childObjs[6] = wrapIfNeeded(retValue);
			}
		}
		return (com.quaretec
			.shr
			.metadata
			.objects
			.generated
			.np
			.PropertyValue[]) retValue;
	}// oneToManyByFKId

	public synchronized com.quaretec
		.shr
		.metadata
		.objects
		.generated
		.np
		.PropertyValueType getPropertyValueType()
		throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException
	{
		// Column 5, cached in parent slot 4.
		if (row[5] == null)
		{
			return null;
		}
		Object retValue = parentObjs[4];
		if (retValue instanceof WeakReference)
		{
			retValue = ((WeakReference) retValue).get();
		}
		if (retValue == com.quaretec.shr.metadata.lazy.BaseMetaObject.NULL_PARENT)
		{
			return null;
		}
		if (retValue == null)
		{
			retValue =
				getMetaFactory()
					.getPropertyValueTypeFactory()
					.getById((String) row[5]);
			parentObjs[4] = wrapIfNeeded(retValue);
		}
		return (com.quaretec
			.shr
			.metadata
			.objects
			.generated
			.np
			.PropertyValueType) retValue;
	}//getPropertyValueType

	public synchronized com.quaretec.shr.metadata.objects.generated.np.ObjectType getSubObjectType()
		throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException
	{
		// Column 4, cached in parent slot 2; see getObjectType for the shared factory.
		if (row[4] == null)
		{
			return null;
		}
		Object retValue = parentObjs[2];
		if (retValue instanceof WeakReference)
		{
			retValue = ((WeakReference) retValue).get();
		}
		if (retValue == com.quaretec.shr.metadata.lazy.BaseMetaObject.NULL_PARENT)
		{
			return null;
		}
		if (retValue == null)
		{
			retValue =
				getMetaFactory().getObjectTypeFactory().getById((String) row[4]);
			parentObjs[2] = wrapIfNeeded(retValue);
		}
		return (com.quaretec.shr.metadata.objects.generated.np.ObjectType) retValue;
	}//getSubObjectType

	/**
	 * No extra initialisation is needed, since every relation is filled on demand.
	 */
	public void init()
	{
	}
}
