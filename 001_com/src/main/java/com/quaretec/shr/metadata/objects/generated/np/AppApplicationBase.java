/*
 * Wraps one app_application row, held in the inherited row array, and resolves related metadata on
 * demand through the MetaFactory's per-table factories. Plain getters cast fixed row positions.
 * Each synchronized relation getter reads a parentObjs or childObjs slot, unwraps a WeakReference,
 * and on a miss queries the matching factory. setup must run before any getter, since it supplies
 * the row and allocates both slot arrays.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class AppApplicationBase extends BaseMetaObject
{
	/**
	 * Reads position APP_APPLICATION_ID (0), the same value getAppApplicationId returns; the child
	 * getters pass it as the key when loading related rows.
	 */
	public String getID() {
		return (String)row[AppApplicationFactoryBase.APP_APPLICATION_ID];
	}
	/**
	 * super.setup runs first so row is filled, then three parent slots (Form, Screen, AppModule)
	 * and three child slots (permissions, features, modules) are allocated.
	 */
	public void setup(BaseFactory myFactory, Object [] values)
	{
		super.setup(myFactory, values);
		this.parentObjs = new Object[3];
		this.childObjs = new Object[3];
	}
	
	public String getAppApplicationId()
	{ return (String)row[0]; }
	public String getAppApplicationName()
	{ return (String)row[1]; }
	/**
	 * Uses child slot 1 (APPLICATION_FEATURE_BY_APP_APPLICATION_ID); the method lock makes the
	 * read, load and store of the slot one step per object.
	 */
	public synchronized ApplicationFeature[] getApplicationFeatureByAppApplicationId() throws MetaLoadRuntimeException
	{
		Object retValue = this.childObjs[1];
		
		// A slot holds either the value or a weak reference to it; a cleared reference yields null
		// here and sends the call down the load path.
		if (retValue instanceof WeakReference)
			retValue = ((WeakReference)retValue).get();
		
		if (retValue == null)
		{
			retValue = this.getMetaFactory().getApplicationFeatureFactory().getByAppApplicationId(getID());
			// A null factory result is replaced by a zero-length array, which is wrapped and
			// stored so later calls find it in the slot.
			if (retValue == null)
			{
				retValue = this.getMetaFactory().getApplicationFeatureFactory().allocateEmptyArray(0);
				this.childObjs[1] = wrapIfNeeded(retValue);
			}
		}
		return (ApplicationFeature[])retValue;
	}
	public synchronized ApplicationModule[] getApplicationModuleByAppApplicationId() throws MetaLoadRuntimeException
	{
		Object retValue = this.childObjs[2];
		
		if (retValue instanceof WeakReference)
			retValue = ((WeakReference)retValue).get();
		
		if (retValue == null)
		{
			retValue = this.getMetaFactory().getApplicationModuleFactory().getByAppApplicationId(getID());
			if (retValue == null)
			{
				retValue = this.getMetaFactory().getApplicationModuleFactory().allocateEmptyArray(0);
				this.childObjs[2] = wrapIfNeeded(retValue);
			}
		}
		return (ApplicationModule[])retValue;
	}
	public synchronized AppModule getAppModule() throws MetaLoadRuntimeException
	{
		// A null module id in row position 7 means no parent, so null is returned without touching
		// the cache slot.
		if (this.row[7] == null)
			return null;
		Object retValue = this.parentObjs[2];
		
		if (retValue instanceof WeakReference)
			retValue = ((WeakReference)retValue).get();
		
		// NULL_PARENT marks a parent already known to be absent, so it returns null without
		// querying again.
		if (retValue == BaseMetaObject.NULL_PARENT)
			return null;
		
		if (retValue == null)
		{
			// Loads by primary key and stores whatever wrapIfNeeded returns in parent slot 2
			// (APP_MODULE_OBJ).
			retValue = this.getMetaFactory().getAppModuleFactory().getById((String)row[7]);
			this.parentObjs[2] = wrapIfNeeded(retValue);
			
		}
		return (AppModule)retValue;
	}
	public synchronized AppObjectPermission[] getAppObjectPermissionByAppApplicationId() throws MetaLoadRuntimeException
	{
		Object retValue = this.childObjs[0];
		
		if (retValue instanceof WeakReference)
			retValue = ((WeakReference)retValue).get();
		
		if (retValue == null)
		{
			retValue = this.getMetaFactory().getAppObjectPermissionFactory().getByAppApplicationId(getID());
			if (retValue == null)
			{
				retValue = this.getMetaFactory().getAppObjectPermissionFactory().allocateEmptyArray(0);
				this.childObjs[0] = wrapIfNeeded(retValue);
			}
		}
		return (AppObjectPermission[])retValue;
	}
	public String getContextId()
	{ return (String)row[9]; }
	public synchronized Form getForm() throws MetaLoadRuntimeException
	{
		if (this.row[3] == null)
			return null;
		Object retValue = this.parentObjs[0];
		
		if (retValue instanceof WeakReference)
			retValue = ((WeakReference)retValue).get();
		
		if (retValue == BaseMetaObject.NULL_PARENT)
			return null;
		
		if (retValue == null)
		{
			retValue = this.getMetaFactory().getFormFactory().getById((String)row[3]);
			this.parentObjs[0] = wrapIfNeeded(retValue);
			
		}
		return (Form)retValue;
	}
	public Boolean getIsDefault()
	{ return (Boolean)row[6]; }
	public Boolean getIsPortal()
	{ return (Boolean)row[5]; }
	public Integer getProductId()
	{ return (Integer)row[8]; }
	public synchronized Screen getScreen() throws MetaLoadRuntimeException
	{
		if (this.row[2] == null)
			return null;
		Object retValue = this.parentObjs[1];
		
		if (retValue instanceof WeakReference)
			retValue = ((WeakReference)retValue).get();
		
		if (retValue == BaseMetaObject.NULL_PARENT)
			return null;
		
		if (retValue == null)
		{
			retValue = this.getMetaFactory().getScreenFactory().getById((String)row[2]);
			this.parentObjs[1] = wrapIfNeeded(retValue);
			
		}
		return (Screen)retValue;
	}
	
	public String getUrl()
	{ return (String)row[4]; }

	
	public void init()
	{ }
}
