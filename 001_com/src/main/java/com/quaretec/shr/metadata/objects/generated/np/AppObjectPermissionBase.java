/*
 * Wraps one app_object_permission row and resolves its three parents, module, application and user
 * permission, on demand. Each synchronized getter returns null when its foreign-key column is null
 * or its slot holds NULL_PARENT, reuses a cached or weakly held value, and otherwise loads by
 * primary key through the matching factory and stores the result via wrapIfNeeded.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

/** Table Name: APP_OBJECT_PERMISSION<br/>
    Description: The app_object_permission table stores information about the type of permission the user has on a particular object.
 */
public class AppObjectPermissionBase extends BaseMetaObject
{
	public String getID() {
		return (String)row[AppObjectPermissionFactoryBase.APP_OBJECT_PERMISSION_ID];
	}
	public void setup(BaseFactory myFactory, Object [] values)
	{
		super.setup(myFactory, values);
		this.parentObjs = new Object[3];
		// Parent slot order follows the factory's parent offsets, not column order: module 0,
		// application 1, user permission 2.
		this.childObjs = new Object[314];
	}
	
	public String getAppObjectPermissionId()
	{ return (String)row[0]; }
	public String getObjectId()
	{ return (String)row[4]; }
	public synchronized AppApplication getAppApplication() throws MetaLoadRuntimeException
	{
		// The foreign key is column 2 (APP_APPLICATION_ID), while the cache is parent slot 1
		// (APP_APPLICATION_OBJ).
		if (this.row[2] == null)
			return null;
		Object retValue = this.parentObjs[1];
		
		if (retValue instanceof WeakReference)
			retValue = ((WeakReference)retValue).get();
		
		if (retValue == BaseMetaObject.NULL_PARENT)
			return null;
		
		if (retValue == null)
		{
			retValue = this.getMetaFactory().getAppApplicationFactory().getById((String)row[2]);
			this.parentObjs[1] = wrapIfNeeded(retValue);
			
		}
		return (AppApplication)retValue;
	}
	public synchronized AppModule getAppModule() throws MetaLoadRuntimeException
	{
		if (this.row[1] == null)
			return null;
		Object retValue = this.parentObjs[0];
		
		if (retValue instanceof WeakReference)
			retValue = ((WeakReference)retValue).get();
		
		// Same sentinel test as getAppApplication; a weak reference cleared by the collector reads
		// as null and leads to a reload.
		if (retValue == BaseMetaObject.NULL_PARENT)
			return null;
		
		if (retValue == null)
		{
			retValue = this.getMetaFactory().getAppModuleFactory().getById((String)row[1]);
			this.parentObjs[0] = wrapIfNeeded(retValue);
			
		}
		return (AppModule)retValue;
	}
	public synchronized UserPermission getUserPermission() throws MetaLoadRuntimeException
	{
		if (this.row[3] == null)
			return null;
		Object retValue = this.parentObjs[2];
		
		if (retValue instanceof WeakReference)
			retValue = ((WeakReference)retValue).get();
		
		if (retValue == BaseMetaObject.NULL_PARENT)
			return null;
		
		if (retValue == null)
		{
			retValue = this.getMetaFactory().getUserPermissionFactory().getById((String)row[3]);
			this.parentObjs[2] = wrapIfNeeded(retValue);
			
		}
		return (UserPermission)retValue;
	}

	
	public void init()
	{ }
}
