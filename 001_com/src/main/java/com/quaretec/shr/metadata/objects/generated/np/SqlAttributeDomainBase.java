/*
 * Wraps one converted sql_attribute_domain row and serves its columns through typed getters that
 * read fixed row positions defined in SqlAttributeDomainFactoryBase. The attribute domain and data
 * source parents are loaded on first request through their factories and kept in parentObjs slots,
 * which may hold a WeakReference that is unwrapped before use.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class SqlAttributeDomainBase extends BaseMetaObject
{


public SqlAttributeDomainBase()
{
	super();
}

public void setup(BaseFactory factory, Object[] row)
{
	super.setup(factory,row);
	// Sized 2 to match the DATA_SOURCE_OBJ and ATTRIBUTE_DOMAIN_OBJ slots.
	parentObjs = new Object[2];
	childObjs = new Object[3];
}

public String getSqlAttributeDomainId()
{
	return (String) row[SqlAttributeDomainFactoryBase.SQL_ATTRIBUTE_DOMAIN_ID];
}

public synchronized AttributeDomain getAttributeDomain()
			throws MetaLoadRuntimeException
	{

		// row[1] is ATTRIBUTE_DOMAIN_ID; with no id there is no parent and no lookup. A cleared
		// weak reference yields null, so getById runs again.
		if (row[1] == null) return null;
		Object ans = parentObjs[SqlAttributeDomainFactoryBase.ATTRIBUTE_DOMAIN_OBJ];
		if(ans instanceof WeakReference) ans = ((WeakReference)ans).get();
		if(ans == NULL_PARENT) return null;
		if (ans == null)
		{
			ans = getMetaFactory().getAttributeDomainFactory().getById((String)row[1]);
			parentObjs[SqlAttributeDomainFactoryBase.ATTRIBUTE_DOMAIN_OBJ] = wrapIfNeeded(ans);
		}
		return (AttributeDomain) ans;

}

public String getSqlString()
{
	return (String) row[SqlAttributeDomainFactoryBase.SQL_STRING];
}

public String getAppModuleId()
{
	return (String) row[SqlAttributeDomainFactoryBase.APP_MODULE_ID];
}

public synchronized DataSource getDataSource()
			throws MetaLoadRuntimeException
	{

		// Same pattern: row[2] is DATA_SOURCE_ID and the cache slot is DATA_SOURCE_OBJ.
		if (row[2] == null) return null;
		Object ans = parentObjs[SqlAttributeDomainFactoryBase.DATA_SOURCE_OBJ];
		if(ans instanceof WeakReference) ans = ((WeakReference)ans).get();
		if(ans == NULL_PARENT) return null;
		if (ans == null)
		{
			ans = getMetaFactory().getDataSourceFactory().getById((String)row[2]);
			parentObjs[SqlAttributeDomainFactoryBase.DATA_SOURCE_OBJ] = wrapIfNeeded(ans);
		}
		return (DataSource) ans;

}

public Integer getMaskedAttributes()
{
	return (Integer) row[SqlAttributeDomainFactoryBase.MASKED_ATTRIBUTES];
}

public String getID()
{
	return (String) row[SqlAttributeDomainFactoryBase.SQL_ATTRIBUTE_DOMAIN_ID];
}

public void init(){}

}
