/*
 * Wraps one row of the simple Java type lookup table, reading columns by the indexes defined in
 * SimpleJavaTypeLookupFactoryBase. Plain getters read the row directly, while getAppModule
 * resolves the app module foreign key lazily and caches the parent in a slot sized by setup.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;

import java.lang.ref.WeakReference;

public class SimpleJavaTypeLookupBase  extends BaseMetaObject {
    public String getID() { return (String)row[SimpleJavaTypeLookupFactoryBase.SIMPLE_JAVA_TYPE]; }

    public void setup (BaseFactory myFactory, Object[] values) {
        super.setup (myFactory, values);
        // One parent slot, indexed by APP_MODULE_OBJ (0), which getAppModule fills.
        parentObjs = new Object[1];
        childObjs = new Object[1]; 
    }

    public SimpleJavaTypeLookupBase() {
        super();      
    }
    public synchronized AppModule getAppModule() throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException {
  // A null app_module_id means no parent, so nothing is queried or cached.
  if (row[SimpleJavaTypeLookupFactoryBase.APP_MODULE_ID] == null) return null;
  Object retValue = parentObjs[SimpleJavaTypeLookupFactoryBase.APP_MODULE_OBJ];
  if (retValue instanceof WeakReference) retValue = ((WeakReference)retValue).get();
  if (retValue == NULL_PARENT) return null;
  if (retValue == null) {
      retValue = getMetaFactory().getAppModuleFactory().getById((String)row[SimpleJavaTypeLookupFactoryBase.APP_MODULE_ID]);
      parentObjs[SimpleJavaTypeLookupFactoryBase.APP_MODULE_OBJ] = wrapIfNeeded(retValue);
  }
  return (AppModule) retValue;
}
public String getSimpleJavaType() {  return (String)row[SimpleJavaTypeLookupFactoryBase.SIMPLE_JAVA_TYPE];}

public void init() {}

}
