/*
 * Wraps one app_module row; getters cast row positions 0 to 7, and getID reads the position named
 * by AppModuleFactoryBase.APP_MODULE_ID. setup must run first to fill the row.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;

/** Table Name: APP_MODULE<br/>
    Description: The app_module table represents an application module.
 */
public class AppModuleBase extends BaseMetaObject
{
	public String getID() {
		return (String)row[AppModuleFactoryBase.APP_MODULE_ID];
	}
	public void setup(BaseFactory myFactory, Object [] values)
	{
		super.setup(myFactory, values);
		this.parentObjs = new Object[3];
		// After super.setup fills the row, three parent slots and 314 child slots replace whatever
		// slot arrays were there.
		this.childObjs = new Object[314];
	}
	
	public String getAppModuleId()
	{ return (String)row[0]; }
	public Integer getLastSavedTransactionId()
	{ return (Integer)row[1]; }
	public String getAppModuleName()
	{ return (String)row[2]; }
	public Boolean getIsSystemModuleFlag()
	{ return (Boolean)row[3]; }
	public Integer getModuleVersion()
	{ return (Integer)row[4]; }
	public Integer getMaskedAttribute()
	{ return (Integer)row[5]; }
	public String getFolderName()
	{ return (String)row[6]; }
	public Integer getTransactionId()
	{ return (Integer)row[7]; }

	
	public void init()
	{ }
}
