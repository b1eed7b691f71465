/*
 * Wraps one esc_action_type row as a meta object whose getters read fixed positions of the row
 * array, using the column indexes defined in EscActionTypeFactoryBase. Related objects are fetched
 * lazily: the owning AppModule through its factory's getById, and the EscActionTypeParam children
 * through that factory's lookup by this row's id. Each result is kept in a parentObjs or childObjs
 * slot that setup creates, so setup has to run before any of these getters.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

import static com.quaretec.shr.metadata.objects.generated.np.EscActionTypeFactoryBase.APP_MODULE_ID;
import static com.quaretec.shr.metadata.objects.generated.np.EscActionTypeFactoryBase.ESC_ACTION_TYPE_ID;
import static com.quaretec.shr.metadata.objects.generated.np.EscActionTypeFactoryBase.EVENT_CODE;
import static com.quaretec.shr.metadata.objects.generated.np.EscActionTypeFactoryBase.TYPE_NAME;

public class EscActionTypeBase extends BaseMetaObject {

    public String getID() { return (String) row[ESC_ACTION_TYPE_ID]; }

    /**
     * Sets up the row and the caches for parent and child objects.
     */
    public void setup(BaseFactory myFactory, Object[] values) {
        super.setup(myFactory, values);
        // One parent slot, index 0, holds the AppModule, and one child slot holds the parameter
        // list.
        parentObjs = new Object[1];
        childObjs = new Object[1];
    }

    /**
     * A null foreign key returns null at once. Otherwise a cached object, or one still held by its
     * WeakReference, is reused, and NULL_PARENT answers null. An empty or cleared slot triggers a
     * fresh getById, and the result is stored back into slot 0.
     */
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


    public String getEscActionTypeId() { return (String) row[ESC_ACTION_TYPE_ID]; }


    public synchronized EscActionTypeParam[] getEscActionTypeParamByEscActionTypeId() throws MetaLoadRuntimeException { 
        Object retValue = childObjs[0];
        if (retValue instanceof WeakReference) retValue = ((WeakReference) retValue).get();
        if (retValue==null) {
            EscActionTypeParamFactory childFactory = getMetaFactory().getEscActionTypeParamFactory();
            // Looks up the parameter rows whose esc_action_type_id equals this object's primary
            // key.
            retValue = childFactory.getByEscActionTypeId(getID()); // id of this object
            if (retValue==null) {
               retValue = childFactory.allocateEmptyArray(0);
               childObjs[0] = wrapIfNeeded(retValue);
            }
        }
        return (EscActionTypeParam[]) retValue;
    }




    public Integer getEventCode() { return (Integer) row[EVENT_CODE]; }


    public String getTypeName() { return (String) row[TYPE_NAME]; }




    public void init() {
    }

}
