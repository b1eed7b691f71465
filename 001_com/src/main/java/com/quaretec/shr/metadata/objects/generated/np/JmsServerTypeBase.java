/*
 * Wraps one jms_server_type row, held in the inherited row array, and offers typed column getters
 * plus lazily loaded related objects: the owning app module and child arrays of JMS servers and
 * parameters. Related objects are fetched through the MetaFactory's factories and cached in
 * parentObjs and childObjs, whose slot numbers come from JmsServerTypeFactoryBase. setup must run
 * before any getter, because it allocates those caches. The getters are synchronized, so one
 * object's cache check and fill happen under its lock.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class JmsServerTypeBase extends BaseMetaObject {

	
	public String getID()
	{
		// The primary key column, also used as the key when loading child lists.
		return (String)row[JmsServerTypeFactoryBase.JMS_SERVER_TYPE_ID];
	}
	public void setup(BaseFactory myFactory, Object[] values)
	{
		super.setup(myFactory,values);
		// One parent slot (app module) and two child slots, sized to the slot constants in
		// JmsServerTypeFactoryBase.
		parentObjs=new Object[1];
		childObjs=new Object[2];
	}
	
	 
	 
	/** A getter function to retrieve the parent object */
	public synchronized AppModule getAppModule() throws MetaLoadRuntimeException
	{
		// A null foreign key means there is no parent, so no query is made.
		if (row[JmsServerTypeFactoryBase.APP_MODULE_ID]==null)
			return null;
		Object retValue=parentObjs[JmsServerTypeFactoryBase.APP_MODULE_OBJ];
		// A slot may hold the object itself or a WeakReference to it; a cleared reference gives
		// null and leads to a reload below.
		if (retValue instanceof WeakReference)
			retValue=((WeakReference)retValue).get();
		// NULL_PARENT is a sentinel for a parent already known to be absent, so null is returned
		// without querying.
		if (retValue== BaseMetaObject.NULL_PARENT)
			return null;		
		if (retValue==null)
		{
			retValue=getMetaFactory().getAppModuleFactory().getById((String)row[JmsServerTypeFactoryBase.APP_MODULE_ID]);
			// Stored through wrapIfNeeded so the next call can reuse it.
			parentObjs[JmsServerTypeFactoryBase.APP_MODULE_OBJ]=wrapIfNeeded(retValue);
		}
		return (AppModule)retValue;
	}
	
	/** A getter function to retrieve a childs objects */
	public synchronized JmsServer[] getJmsServerByJmsServerTypeId() throws MetaLoadRuntimeException
	{
	
	   Object retValue=childObjs[JmsServerTypeFactoryBase.JMS_SERVER_BY_JMS_SERVER_TYPE_ID];
	   if (retValue instanceof WeakReference)
		   retValue=((WeakReference)retValue).get();
		if (retValue==null)
		{
			retValue=getMetaFactory().getJmsServerFactory().getByJmsServerTypeId(getID());
			if (retValue==null)
			{
				// The factory's allocateEmptyArray builds a JmsServer[0], so the cast on return
				// still succeeds; this empty array is what gets cached.
				retValue=getMetaFactory().getJmsServerFactory().allocateEmptyArray(0);
				childObjs[JmsServerTypeFactoryBase.JMS_SERVER_BY_JMS_SERVER_TYPE_ID]=wrapIfNeeded(retValue);
			}
			
		}
			return (JmsServer[])retValue;
	}

	
	public String getJmsServerTypeId()
	{
		return (String)row[JmsServerTypeFactoryBase.JMS_SERVER_TYPE_ID];
	}

	public String getJmsServerTypeName()
	{
		return (String)row[JmsServerTypeFactoryBase.JMS_SERVER_TYPE_NAME];
	}
	
	
	
	/** A getter function to retrieve a childs objects */
	public synchronized Parameter[] getParameterByObjectId() throws MetaLoadRuntimeException
	{
	
	   Object retValue=childObjs[JmsServerTypeFactoryBase.PARAMETER_BY_OBJECT_ID];
	   if (retValue instanceof WeakReference)
		   retValue=((WeakReference)retValue).get();
		if (retValue==null)
		{
			// Parameters are matched by this row's ID used as their object id.
			retValue=getMetaFactory().getParameterFactory().getByObjectId(getID());
			if (retValue==null)
			{
				retValue=getMetaFactory().getParameterFactory().allocateEmptyArray(0);
				childObjs[JmsServerTypeFactoryBase.PARAMETER_BY_OBJECT_ID]=wrapIfNeeded(retValue);
			}
			
		}
			return (Parameter[])retValue;
	}

	public void init()
	{
	
	}
}
