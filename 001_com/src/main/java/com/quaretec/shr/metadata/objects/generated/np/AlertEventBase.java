/*
 * Wraps one alert_event row. Plain getters cast fixed columns, and two synchronized getters load
 * parent objects lazily. Each parent getter reads the foreign key from its column and checks its
 * parentObjs slot, unwrapping a weak reference if one is there. It treats NULL_PARENT as "no
 * parent". On a miss it loads the parent through the meta factory and stores it back through
 * wrapIfNeeded. setup must run first, because it creates the two parentObjs slots these getters
 * use.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class AlertEventBase extends BaseMetaObject {




    /* --------- Factory-generated lookup methods ------------*/

    public synchronized DblExpression getTriggerIbrExpr() throws MetaLoadRuntimeException  {
        // Slot 0 is the TRIGGER_IBR_EXPR_OBJ slot that the factory's parent map registers for
        // trigger_ibr_expr_id.
        int idx = 0;
        int rowIdx = AlertEventFactoryBase.TRIGGER_IBR_EXPR_ID;
        // A null foreign key means there is no parent, so no lookup is made.
        if (row[rowIdx] == null) return null;
        // get object if there or load from factory if weak ref reference was cleared
        Object ans = parentObjs[idx];
        if (ans instanceof WeakReference) ans = ((WeakReference) ans).get();
        if (ans == NULL_PARENT) return null;
        // Null here means the slot was never filled or its weak referent was collected. Either way
        // the parent is fetched again by id and cached.
        if (ans == null) {
            ans = getMetaFactory().getDblExpressionFactory().getById((String) row[rowIdx]);
            parentObjs[idx] = wrapIfNeeded(ans);
        }
        return (DblExpression) ans;
    }



    public synchronized AppModule getAppModule() throws MetaLoadRuntimeException  {
        // Slot 1 and column 9 match APP_MODULE_OBJ and APP_MODULE_ID in the factory.
        int idx = 1;
        int rowIdx = AlertEventFactoryBase.APP_MODULE_ID;
        if (row[rowIdx] == null) return null;
        // get object if there or load from factory if weak ref reference was cleared
        Object ans = parentObjs[idx];
        if (ans instanceof WeakReference) ans = ((WeakReference) ans).get();
        if (ans == NULL_PARENT) return null;
        if (ans == null) {
            ans = getMetaFactory().getAppModuleFactory().getById((String) row[rowIdx]);
            parentObjs[idx] = wrapIfNeeded(ans);
        }
        return (AppModule) ans;
    }

    public String getAlertEventId() {
        return (String) row[AlertEventFactoryBase.ALERT_EVENT_ID];
    }

    public String getAlertEventName() {
        return (String) row[AlertEventFactoryBase.ALERT_EVENT_NAME];
    }

    public String getAppBioName() {
        return (String) row[AlertEventFactoryBase.APP_BIO_NAME];
    }

    public String getID() { return (String) row[AlertEventFactoryBase.ALERT_EVENT_ID]; }


  public void setup(BaseFactory factory, Object[] row) {
    super.setup(factory,row);

    // Two slots, one for each parent getter (indices 0 and 1).
    parentObjs = new Object[2];
    childObjs = new Object[1];

  }




    public String getDescription() {
        return (String) row[AlertEventFactoryBase.DESCRIPTION];
    }

    public Boolean getEdgeTriggered() {
        return (Boolean) row[AlertEventFactoryBase.EDGE_TRIGGERED];
    }

    public Boolean getEnabledFlag() {
        return (Boolean) row[AlertEventFactoryBase.ENABLED_FLAG];
    }

    public String getEventTypeId() {
        return (String) row[AlertEventFactoryBase.EVENT_TYPE_ID];
    }

    public String getOwnerId() {
        return (String) row[AlertEventFactoryBase.OWNER_ID];
    }




    public Integer getPriority() {
        return (Integer) row[AlertEventFactoryBase.PRIORITY];
    }



  /**
   * Defaults to do nothing - subclasses override as needed.
   */
  public void init() {}

}
