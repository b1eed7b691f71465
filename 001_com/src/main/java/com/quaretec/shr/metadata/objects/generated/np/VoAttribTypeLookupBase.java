/*
 * Wraps one row of vo_attrib_type_lookup, keyed by its vo_attrib_type value. It lazily resolves
 * the owning AppModule through the app_module_id column and caches it in the parentObjs slot
 * APP_MODULE_OBJ.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

/**
 * Class for lookup of value object attribute types
 */

public class VoAttribTypeLookupBase extends BaseMetaObject {
    public String getID() {
        return (String) row[VoAttribTypeLookupFactory.VO_ATTRIB_TYPE];
    }

    public void setup(BaseFactory factory, Object[] newdata) {
        super.setup(factory, newdata);
        // These arrays are created after super.setup, with one parent slot and one child slot,
        // matching the single index constant of each kind in VoAttribTypeLookupFactory.
        parentObjs = new Object[1];
        childObjs = new Object[1];
    }

    public synchronized AppModule getAppModule() throws MetaLoadRuntimeException {
        if (row[VoAttribTypeLookupFactory.APP_MODULE_ID] == null) {
            return null;
        }
        Object ans = parentObjs[VoAttribTypeLookupFactory.APP_MODULE_OBJ];
        // The slot may hold the AppModule or a WeakReference to it. A cleared reference or an
        // empty slot leads to a fresh getById, while NULL_PARENT yields null.
        if (ans instanceof WeakReference) {
            ans = ((WeakReference) ans).get();
        }
        if (ans == NULL_PARENT) {
            return null;
        }
        if (ans == null) {
            ans = getMetaFactory().getAppModuleFactory().getById((String) row[VoAttribTypeLookupFactory.APP_MODULE_ID]);
            parentObjs[VoAttribTypeLookupFactory.APP_MODULE_OBJ] = wrapIfNeeded(ans);
        }
        return ((AppModule) ans);
    }

    public String getVoAttribType() {
        return (String) row[VoAttribTypeLookupFactory.VO_ATTRIB_TYPE];
    }

    public void init() {
    }

}
