/*
 * Wraps one row of the handler-type table and loads its related records only when asked: the
 * owning app module as parent, and three child lists (consumer handlers, producer handlers,
 * parameters). setup installs the row and sizes the parent and child cache arrays. Each
 * synchronized getter reads its slot, unwraps a WeakReference if present, queries the matching
 * factory from the shared MetaFactory on a miss, and stores the result back through wrapIfNeeded.
 * Slot and column positions come from the constants in EaiHandlerTypeFactoryBase, so the two files
 * must agree.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class EaiHandlerTypeBase extends BaseMetaObject{
	public String getID() {
		return (String)row [EaiHandlerTypeFactoryBase.EAI_HANDLER_TYPE_ID];
	}
	public void setup(BaseFactory myFactory, Object[] values) {
		super.setup(myFactory,values);
		// One parent slot and three child slots, matching APP_MODULE_OBJ 0 and child indices 0 to
		// 2; a new relation indexed past these lengths would throw ArrayIndexOutOfBoundsException.
		parentObjs = new Object [] { null};
		childObjs = new Object [] { null,null,null};
	}
	/**
	 * @return Parent APP_MODULE_ID as a AppModule 
	 * @throws MetaLoadRuntimeException
	 */
	public synchronized com.quaretec.shr.metadata.objects.generated.np.AppModule getAppModule() throws MetaLoadRuntimeException {
		if (row[EaiHandlerTypeFactoryBase.APP_MODULE_ID] == null) return null; //null foreign key
		Object retValue = parentObjs [EaiHandlerTypeFactoryBase.APP_MODULE_OBJ];
		// The slot may hold the object directly or inside a WeakReference; a cleared reference
		// yields null and forces a reload below.
		if (retValue instanceof WeakReference)
			retValue = ((WeakReference)retValue).get();
		// The NULL_PARENT marker in the slot makes the getter return null without querying.
		if(retValue == NULL_PARENT) return null; 
		if(retValue == null) {
			retValue = getMetaFactory().getAppModuleFactory().getById((String)row[EaiHandlerTypeFactoryBase.APP_MODULE_ID]);
			parentObjs[EaiHandlerTypeFactoryBase.APP_MODULE_OBJ] = wrapIfNeeded(retValue);
		}
		return (com.quaretec.shr.metadata.objects.generated.np.AppModule)retValue;
	}
	public synchronized com.quaretec.shr.metadata.objects.generated.np.EaiConsumerHandler[] getEaiConsumerHandlerByEaiHandlerTypeId() throws MetaLoadRuntimeException {
		Object retValue = childObjs[EaiHandlerTypeFactoryBase.EAI_CONSUMER_HANDLER_BY_EAI_HANDLER_TYPE_ID];
		if (retValue instanceof WeakReference)
			retValue = ((WeakReference)retValue).get();
		if(retValue == null) {
			retValue = getMetaFactory().getEaiConsumerHandlerFactory().getByEaiHandlerTypeId((String)row[EaiHandlerTypeFactoryBase.EAI_HANDLER_TYPE_ID]);
			// A null query result is replaced by a zero-length array, and that empty array is what
			// gets stored, so callers never receive null.
			if (retValue == null) {
				retValue = getMetaFactory().getEaiConsumerHandlerFactory().allocateEmptyArray(0);
				childObjs[EaiHandlerTypeFactoryBase.EAI_CONSUMER_HANDLER_BY_EAI_HANDLER_TYPE_ID] = wrapIfNeeded(retValue);
			}
		}
		return (com.quaretec.shr.metadata.objects.generated.np.EaiConsumerHandler[])retValue;
	}

	/**
	 * primary key fields: 	EAI_HANDLER_TYPE_ID
	 */
	public String getEaiHandlerTypeId() {
		return (String)row[EaiHandlerTypeFactoryBase.EAI_HANDLER_TYPE_ID];
	}

	/**
	 * non-primary fields: 	EAI_HANDLER_TYPE_VALUE
	 */
	public String getEaiHandlerTypeValue() {
		return (String)row[EaiHandlerTypeFactoryBase.EAI_HANDLER_TYPE_VALUE];
	}
	public synchronized com.quaretec.shr.metadata.objects.generated.np.EaiProducerHandler[] getEaiProducerHandlerByEaiHandlerTypeId() throws MetaLoadRuntimeException {
		Object retValue = childObjs[EaiHandlerTypeFactoryBase.EAI_PRODUCER_HANDLER_BY_EAI_HANDLER_TYPE_ID];
		if (retValue instanceof WeakReference)
			retValue = ((WeakReference)retValue).get();
		if(retValue == null) {
			retValue = getMetaFactory().getEaiProducerHandlerFactory().getByEaiHandlerTypeId((String)row[EaiHandlerTypeFactoryBase.EAI_HANDLER_TYPE_ID]);
			if (retValue == null) {
				retValue = getMetaFactory().getEaiProducerHandlerFactory().allocateEmptyArray(0);
				childObjs[EaiHandlerTypeFactoryBase.EAI_PRODUCER_HANDLER_BY_EAI_HANDLER_TYPE_ID] = wrapIfNeeded(retValue);
			}
		}
		return (com.quaretec.shr.metadata.objects.generated.np.EaiProducerHandler[])retValue;
	}
	public synchronized com.quaretec.shr.metadata.objects.generated.np.Parameter[] getParameterByObjectId() throws MetaLoadRuntimeException {
		Object retValue = childObjs[EaiHandlerTypeFactoryBase.PARAMETER_BY_OBJECT_ID];
		if (retValue instanceof WeakReference)
			retValue = ((WeakReference)retValue).get();
		if(retValue == null) {
			// Parameters are matched on their object id against this row's primary key, column
			// EAI_HANDLER_TYPE_ID.
			retValue = getMetaFactory().getParameterFactory().getByObjectId((String)row[EaiHandlerTypeFactoryBase.EAI_HANDLER_TYPE_ID]);
			if (retValue == null) {
				retValue = getMetaFactory().getParameterFactory().allocateEmptyArray(0);
				childObjs[EaiHandlerTypeFactoryBase.PARAMETER_BY_OBJECT_ID] = wrapIfNeeded(retValue);
			}
		}
		return (com.quaretec.shr.metadata.objects.generated.np.Parameter[])retValue;
	}
	public void init() {
	}
}
