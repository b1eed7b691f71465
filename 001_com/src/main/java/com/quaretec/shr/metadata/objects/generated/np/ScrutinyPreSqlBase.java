/*
 * Wraps one scrutiny pre-SQL row: the ID in cell 0, the SQL text in cell 1, a list order Integer
 * in cell 2 and an app module GUID in cell 3. The app module is looked up on first call and cached
 * in the single parentObjs slot.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

/**
 * This class caches the values of ScrutinyPreSql.
 */
public class ScrutinyPreSqlBase extends BaseMetaObject
{
	
	/* Returns the ScrutinyPreSqlIdValue for this ScrutinyPreSql. */
	public String getID()
	{
		return (String)(row[0]);
	}
	
	public void setup(BaseFactory factoryInstance, Object rowValue[])
	{
		super.setup(factoryInstance, rowValue);
		parentObjs = new Object[1];
		childObjs = new Object[3];
	}
		
	public synchronized AppModule getAppModule() throws MetaLoadRuntimeException
	{
		// A null key skips the lookup; otherwise an empty slot or a cleared weak reference
		// triggers getById on cell 3.
		if (row[3]==null) return null;
		Object retValue = parentObjs[0];
		if (retValue instanceof WeakReference) retValue=((WeakReference)retValue).get();
		if (retValue==NULL_PARENT) return null;
		if (retValue==null) 
		{
			retValue = getMetaFactory().getAppModuleFactory().getById((String)row[3]);
			parentObjs[0] = wrapIfNeeded(retValue);
		}
		return (AppModule) retValue;
	}

	public Integer getListorder()
	{
		return (Integer)(row[2]);
	}

	public String getScrutinyPreSqlId()
	{
		return (String)(row[0]);
	}

	public String getTheSql()
	{
		return (String)(row[1]);
	}
	
	/**
	 * Initialization hook; does nothing here.
	 */
	public void init() 
	{
	}
}
