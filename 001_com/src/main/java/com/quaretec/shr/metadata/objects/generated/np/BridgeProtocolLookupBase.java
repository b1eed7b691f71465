/*
 * Holds one bridge_protocol_lookup row as a positional array and resolves its links on demand
 * through the shared MetaFactory. Column 0 is the key and column 1 an app module ID. The app
 * module parent is cached in parentObjs slot 0 and the service bridge protocol children in
 * childObjs slot 0, so setup must run before any linked getter.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class BridgeProtocolLookupBase extends BaseMetaObject {

  public String getID() {
    return (String) row[0];
  }

  /**
   * ensure the meta class size is consistent
   */
  public void setup(BaseFactory myFactory, Object[] values) {
    super.setup(myFactory, values);
    // Sized to the factory's single parent index and single child index, both 0.
    parentObjs = new Object[1];
    childObjs = new Object[1];
  }

  /**
   * getter for appModule
   */
  synchronized public AppModule getAppModule() throws MetaLoadRuntimeException {
    // An empty app_module_id column means there is no parent, so nothing is queried.
    if (row[1] == null) {
      return null;
    }
    Object retValue = parentObjs[0];
    if (retValue instanceof WeakReference) {
      retValue = ((WeakReference) retValue).get();
    }
    // A slot holding the NULL_PARENT sentinel also reads as no parent.
    if (retValue == NULL_PARENT) {
      return null;
    }
    if (retValue == null) {
      retValue = getMetaFactory().getAppModuleFactory().getById((String) row[1]);
      parentObjs[0] = wrapIfNeeded(retValue);
    }
    return (AppModule) retValue;
  }

  /**
   * getter for bridgeProtocol
   */
  public String getBridgeProtocol() {
    return (String) row[0];
  }

  /**
   * getter for serviceBridgeProtocolByBridgeProtocol
   */
  synchronized public ServiceBridgeProtocol[] getServiceBridgeProtocolByBridgeProtocol() throws MetaLoadRuntimeException {
    Object retValue = childObjs[0];
    if (retValue instanceof WeakReference) {
      retValue = ((WeakReference) retValue).get();
    }
    if (retValue == null) {
      retValue = getMetaFactory().getServiceBridgeProtocolFactory().getByBridgeProtocol(getID());
      if (retValue == null) {
        retValue = getMetaFactory().getServiceBridgeProtocolFactory().allocateEmptyArray(0);
        childObjs[0] = wrapIfNeeded(retValue);
      }
    }
    return (ServiceBridgeProtocol[]) retValue;
  }

  public void init() {
  }

}
