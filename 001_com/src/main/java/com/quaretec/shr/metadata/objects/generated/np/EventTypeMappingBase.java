package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;

import java.lang.ref.WeakReference;

/**
 * One row of event_type_mapping with lazily loaded parents and children. Row, parent and child
 * slots use the index constants of EventTypeMappingFactoryBase.
 */
public class EventTypeMappingBase extends BaseMetaObject {

	public String getID(){
		return (String)row[EventTypeMappingFactoryBase.EVENT_TYPE_MAPPING_ID];
	}

	public void setup(BaseFactory myFactory,Object[] values){
		super.setup(myFactory,values);
		// Four parent slots (sub object type, app module, event type, object type) and one child
		// slot, matching the OBJ and child index constants.
		parentObjs = new Object[4];
		childObjs = new Object[1];
	}

	/**
	 * Returns the AppModule this mapping references.
	 * @return A AppModule object or null if not found
	 */
	public synchronized 	AppModule getAppModule()
		throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException
	{
		// This is a foreign key that maps to a PK, - can be null
		if (row[EventTypeMappingFactoryBase.APP_MODULE_ID]==null) return null;

		// References 0 or 1 objects
		Object retValue = parentObjs[EventTypeMappingFactoryBase.APP_MODULE_OBJ];
		// A cached parent may be held through a weak reference. After collection, get() yields
		// null and the parent is loaded again below.
		if(retValue instanceof WeakReference){
			retValue = ((WeakReference)retValue).get();
		}
		// A slot holding NULL_PARENT returns null without a new lookup.
		if (retValue==NULL_PARENT) return null;
		if (retValue==null)
		{
			// not allocated yet
			// allocate it using the foreign key object(s)
			retValue = getMetaFactory().
				getAppModuleFactory().
				getById((String)row[EventTypeMappingFactoryBase.APP_MODULE_ID]);
			// The result is stored, wrapped if needed, so later calls reuse it while it stays
			// reachable.
			parentObjs[EventTypeMappingFactoryBase.APP_MODULE_OBJ] = wrapIfNeeded(retValue);
		}
		return (AppModule) retValue;
	}

	/**
	 * The list order of the event.
	 * @return A Integer
	 */
	public Integer getEventListorder()
	{
		return (Integer)row[EventTypeMappingFactoryBase.EVENT_LISTORDER];
	}

	/**
	 * Returns the EventType this mapping references.
	 * @return A EventType object or null if not found
	 */
	public synchronized 	EventType getEventType()
		throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException
	{
		// This is a foreign key that maps to a PK, - can be null
		if (row[EventTypeMappingFactoryBase.EVENT_TYPE_ID]==null) return null;

		// References 0 or 1 objects
		Object retValue = parentObjs[EventTypeMappingFactoryBase.EVENT_TYPE_OBJ];
		// Same weak reference unwrapping as for the app module.
		if(retValue instanceof WeakReference){
			retValue = ((WeakReference)retValue).get();
		}
		if (retValue==NULL_PARENT) return null;
		if (retValue==null)
		{
			// not allocated yet
			// allocate it using the foreign key object(s)
			retValue = getMetaFactory().
				getEventTypeFactory().
				getById((String)row[EventTypeMappingFactoryBase.EVENT_TYPE_ID]);
			parentObjs[EventTypeMappingFactoryBase.EVENT_TYPE_OBJ] = wrapIfNeeded(retValue);
		}
		return (EventType) retValue;
	}

	/**
	 * The PK unique identifier for the event type mapping object.
	 * @return A String
	 */
	public String getEventTypeMappingId()
	{
		return (String)row[EventTypeMappingFactoryBase.EVENT_TYPE_MAPPING_ID];
	}

	/**
	 * Returns the ExtensionInstanceEvent objects that reference this EventTypeMapping object.
	 * @return A array of ExtensionInstanceEvent
	 */
	public synchronized ExtensionInstanceEvent[] getExtensionInstanceEventByEventTypeMappingId()
		throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException
	{
		// References Any
		Object retValue = childObjs[EventTypeMappingFactoryBase.EXTENSION_INSTANCE_EVENT_BY_EVENT_TYPE_MAPPING_ID];
		// A child array may also sit behind a weak reference. If it has been collected, it is
		// fetched again.
		if (retValue instanceof WeakReference){
			retValue = ((WeakReference)retValue).get();
		}
		if (retValue == null) {
			retValue = getMetaFactory().
				getExtensionInstanceEventFactory().
				getByEventTypeMappingId(getID());
			// When the factory returns null, an empty array is stored, so a mapping with no
			// children yields an empty array.
			if (retValue==null){
				retValue = getMetaFactory().
					getExtensionInstanceEventFactory().
					allocateEmptyArray(0);
				childObjs[
					EventTypeMappingFactoryBase.EXTENSION_INSTANCE_EVENT_BY_EVENT_TYPE_MAPPING_ID] = wrapIfNeeded(retValue);
			}
		}
		return (ExtensionInstanceEvent[]) retValue;
	}

	/**
	 * The id of the mapped object.
	 * @return A String
	 */
	public String getObjectId()
	{
		return (String)row[EventTypeMappingFactoryBase.OBJECT_ID];
	}

	/**
	 * Returns the ObjectType this mapping references.
	 * @return A ObjectType object or null if not found
	 */
	public synchronized 	ObjectType getObjectType()
		throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException
	{
		// This is a foreign key that maps to a PK, - can be null
		if (row[EventTypeMappingFactoryBase.OBJECT_TYPE_ID]==null) return null;

		// References 0 or 1 objects
		Object retValue = parentObjs[EventTypeMappingFactoryBase.OBJECT_TYPE_OBJ];
		if(retValue instanceof WeakReference){
			retValue = ((WeakReference)retValue).get();
		}
		if (retValue==NULL_PARENT) return null;
		if (retValue==null)
		{
			// not allocated yet
			// allocate it using the foreign key object(s)
			retValue = getMetaFactory().
				getObjectTypeFactory().
				getById((String)row[EventTypeMappingFactoryBase.OBJECT_TYPE_ID]);
			parentObjs[EventTypeMappingFactoryBase.OBJECT_TYPE_OBJ] = wrapIfNeeded(retValue);
		}
		return (ObjectType) retValue;
	}

	/**
	 * Returns the sub ObjectType this mapping references.
	 * @return A ObjectType object or null if not found
	 */
	public synchronized 	ObjectType getSubObjectType()
		throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException
	{
		// This is a foreign key that maps to a PK, - can be null
		if (row[EventTypeMappingFactoryBase.SUB_OBJECT_TYPE_ID]==null) return null;

		// References 0 or 1 objects
		Object retValue = parentObjs[EventTypeMappingFactoryBase.SUB_OBJECT_TYPE_OBJ];
		// Loaded from the same object type factory as getObjectType, but cached in its own parent
		// slot.
		if(retValue instanceof WeakReference){
			retValue = ((WeakReference)retValue).get();
		}
		if (retValue==NULL_PARENT) return null;
		if (retValue==null)
		{
			// not allocated yet
			// allocate it using the foreign key object(s)
			retValue = getMetaFactory().
				getObjectTypeFactory().
				getById((String)row[EventTypeMappingFactoryBase.SUB_OBJECT_TYPE_ID]);
			parentObjs[EventTypeMappingFactoryBase.SUB_OBJECT_TYPE_OBJ] = wrapIfNeeded(retValue);
		}
		return (ObjectType) retValue;
	}

	public void init(){	}

}
