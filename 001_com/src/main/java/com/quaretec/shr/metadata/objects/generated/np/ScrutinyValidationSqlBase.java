/*
 * Wraps one scrutiny_validation_sql row held in the row array and reads its columns by fixed
 * position: 0 id, 1 validation query id, 2 SQL type, 3 SQL text, 4 app module id. setup must run
 * first, since it allocates the parentObjs cache that the parent accessors read and write. On
 * first use each parent accessor loads the related object through the MetaFactory by the id in its
 * column and keeps it in its parentObjs slot, unwrapping a WeakReference when one is stored there.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class ScrutinyValidationSqlBase extends BaseMetaObject
{
	public String getID()
	{
		return (String)row[0];
	}




	public void setup(BaseFactory myFactory, Object[] values)
	{
		super.setup(myFactory, values);
		// Three parent slots indexed like the factory's _OBJ constants: app module 0, validation
		// query 1, SQL type 2.
		parentObjs = new Object[3];
		childObjs = new Object[3];
	}

	/**
	 * Synchronized so the read, the load and the store of parentObjs[0] happen under this object's
	 * lock.
	 */
	public synchronized AppModule getAppModule() throws MetaLoadRuntimeException
	{
		//null checks
		if (row[4] == null) return null;
		Object retValue = parentObjs[0];

		//pull ref out and check nulls
		if (retValue instanceof WeakReference) retValue  = ((WeakReference)retValue).get();
		// A cached NULL_PARENT marker yields null without another lookup.
		if (retValue == NULL_PARENT) return null;


		//not in mem
		if (retValue == null)
		{
			// Reached when nothing is cached yet or a weak reference was cleared, so the parent is
			// loaded again by the id in row[4].
			retValue = this.getMetaFactory().getAppModuleFactory().getById((String)row[4]);
			parentObjs[0] = wrapIfNeeded(retValue);
		}
		return (AppModule)retValue;
	}
	/**
	 * Reads the foreign key from column 2 and caches the result in parentObjs slot 2.
	 */
	public synchronized ScrutinySqlTypeLookup getScrutinySqlType() throws MetaLoadRuntimeException
	{
		//null checks
		if (row[2] == null) return null;
		Object retValue = parentObjs[2];

		//pull ref out and check nulls
		if (retValue instanceof WeakReference) retValue  = ((WeakReference)retValue).get();
		if (retValue == NULL_PARENT) return null;


		//not in mem
		if (retValue == null)
		{
			retValue = this.getMetaFactory().getScrutinySqlTypeLookupFactory().getById((String)row[2]);
			parentObjs[2] = wrapIfNeeded(retValue);
		}
		return (ScrutinySqlTypeLookup)retValue;
	}
	public synchronized ScrutinyValidationQuery getScrutinyValidationQuery() throws MetaLoadRuntimeException
	{
		//null checks
		if (row[1] == null) return null;
		Object retValue = parentObjs[1];

		//pull ref out and check nulls
		if (retValue instanceof WeakReference) retValue  = ((WeakReference)retValue).get();
		if (retValue == NULL_PARENT) return null;


		//not in mem
		if (retValue == null)
		{
			retValue = this.getMetaFactory().getScrutinyValidationQueryFactory().getById((String)row[1]);
			parentObjs[1] = wrapIfNeeded(retValue);
		}
		return (ScrutinyValidationQuery)retValue;
	}
	public String getScrutinyValidationSqlId()
	{
		return (String)row[0];
	}

	public String getTheSql()
	{
		return (String)row[3];
	}

	public void init()
	{
	}
}
