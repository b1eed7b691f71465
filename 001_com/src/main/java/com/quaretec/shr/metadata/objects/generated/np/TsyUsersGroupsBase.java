/*
 * Wraps one tsy_users_groups row array and reads typed values from it by the position constants of
 * TsyUsersGroupsFactoryBase. setup must run before any getter, because it sizes the parent and
 * child caches. The app module parent is loaded on first request and stored through wrapIfNeeded.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class TsyUsersGroupsBase extends BaseMetaObject {
	
	public TsyUsersGroupsBase() {
		
	}
	
	public String getID() {
		return (String) row[TsyUsersGroupsFactoryBase.DBSYNCID];
	}
	
	public void setup(BaseFactory factory, Object[] values) {
		super.setup(factory, values);
		// One slot each is enough, since APP_MODULE_OBJ is 0.
		parentObjs = new Object[1];
		childObjs = new Object[1];
	}
	
	public synchronized AppModule getAppModule() throws MetaLoadRuntimeException {
		if (row[TsyUsersGroupsFactoryBase.APP_MODULE_ID] == null) 
			return null;
		Object retValue = parentObjs[TsyUsersGroupsFactoryBase.APP_MODULE_OBJ];
		// A cached weak reference may have been cleared, which leaves null and triggers a fresh
		// lookup below.
		if (retValue instanceof WeakReference) {
			retValue = ((WeakReference)retValue).get();
		}
		// The NULL_PARENT marker yields null without querying.
		if (retValue == BaseMetaObject.NULL_PARENT) {
			return null;
		}
		if (retValue == null) {
			retValue = getMetaFactory().getAppModuleFactory().getById((String) row[TsyUsersGroupsFactoryBase.APP_MODULE_ID]);
			parentObjs[TsyUsersGroupsFactoryBase.APP_MODULE_OBJ] = wrapIfNeeded(retValue);
		}
		return (AppModule) retValue;
	}
	
	
	public String getDbsyncid() {
		return (String) row[TsyUsersGroupsFactoryBase.DBSYNCID];
	}
	
	
	public String getGroupId() {
		return (String) row[TsyUsersGroupsFactoryBase.GROUP_ID];
	}
	
	
	public String getUserId() {
		return (String) row[TsyUsersGroupsFactoryBase.USER_ID];
	}
	
	public void init() {}
	
}//EOF
