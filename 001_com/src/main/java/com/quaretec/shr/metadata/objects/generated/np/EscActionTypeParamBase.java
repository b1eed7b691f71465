/*
 * Wraps one esc_action_type_param row as a meta object whose getters read fixed positions of the
 * row, using the column indexes from EscActionTypeParamFactoryBase. Its two parents, the AppModule
 * and the EscActionType, are loaded lazily through their factories' getById and cached in the
 * parentObjs slots that setup creates, so setup must run before either getter. Both getters are
 * synchronized on the object, so concurrent callers do not interleave reading and refilling a
 * slot.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

import static com.quaretec.shr.metadata.objects.generated.np.EscActionTypeParamFactoryBase.APP_MODULE_ID;
import static com.quaretec.shr.metadata.objects.generated.np.EscActionTypeParamFactoryBase.ESC_ACTION_TYPE_ID;
import static com.quaretec.shr.metadata.objects.generated.np.EscActionTypeParamFactoryBase.ESC_ACTION_TYPE_PARAM_ID;
import static com.quaretec.shr.metadata.objects.generated.np.EscActionTypeParamFactoryBase.PARAM_NAME;

public class EscActionTypeParamBase extends BaseMetaObject {

    public String getID() { return (String) row[ESC_ACTION_TYPE_PARAM_ID]; }

    /**
     * Sets up the row and the caches for parent and child objects.
     */
    public void setup(BaseFactory myFactory, Object[] values) {
        super.setup(myFactory, values);
        // Slot 0 holds the AppModule and slot 1 holds the EscActionType, matching APP_MODULE_OBJ
        // and ESC_ACTION_TYPE_OBJ.
        parentObjs = new Object[2];
        childObjs = new Object[1];
    }

    public synchronized AppModule getAppModule() throws MetaLoadRuntimeException { 
        if (row[APP_MODULE_ID] == null) return null;
        Object retValue = parentObjs[0]; // this is the object, weak reference to it or null
        if (retValue instanceof WeakReference) retValue = ((WeakReference) retValue).get();
        if (retValue==NULL_PARENT) return null;
        if (retValue==null) {
            AppModuleFactory parentFactory = getMetaFactory().getAppModuleFactory();
            retValue = parentFactory.getById((String) row[APP_MODULE_ID]); // row[3] is the FK
            parentObjs[0] = wrapIfNeeded(retValue);
        }
        return (AppModule) retValue;
    }


    /**
     * Follows the same pattern as getAppModule, but on slot 1. A null esc_action_type_id returns
     * null, a live cached or weakly held object is reused, and NULL_PARENT yields null. Anything
     * else reloads the parent by id and caches it.
     */
    public synchronized EscActionType getEscActionType() throws MetaLoadRuntimeException { 
        if (row[ESC_ACTION_TYPE_ID] == null) return null;
        Object retValue = parentObjs[1]; // this is the object, weak reference to it or null
        if (retValue instanceof WeakReference) retValue = ((WeakReference) retValue).get();
        if (retValue==NULL_PARENT) return null;
        if (retValue==null) {
            EscActionTypeFactory parentFactory = getMetaFactory().getEscActionTypeFactory();
            retValue = parentFactory.getById((String) row[ESC_ACTION_TYPE_ID]); // row[1] is the FK
            parentObjs[1] = wrapIfNeeded(retValue);
        }
        return (EscActionType) retValue;
    }


    public String getEscActionTypeParamId() { return (String) row[ESC_ACTION_TYPE_PARAM_ID]; }


    public String getParamName() { return (String) row[PARAM_NAME]; }




    public void init() {
    }

}
