/*
 * Wraps one row of the version table and lazily resolves related objects. getAppModule follows the
 * app_module_id column to its parent, and three child getters fetch the ApplicationFeature,
 * FeatureModule and FeatureStatus records that share this version's name. Resolved objects are
 * held in the parentObjs and childObjs slots that setup creates, indexed by VersionFactory
 * constants. The relation getters are synchronized because they read and then write those shared
 * slots.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class VersionBase extends BaseMetaObject {
    /**
     * The primary key is version_name, so the ID is the same value that getVersionName returns.
     */
    public String getID() {
        return (String) row[VersionFactory.VERSION_NAME];
    }

    public void setup(BaseFactory factory, Object[] newdata) {
        super.setup(factory, newdata);
        // These arrays are created after super.setup, with one parent slot (APP_MODULE_OBJ) and
        // three child slots (indexes 0 to 2 in VersionFactory).
        parentObjs = new Object[1];
        childObjs = new Object[3];
    }

    public synchronized ApplicationFeature[] getApplicationFeatureByVersionName() throws MetaLoadRuntimeException {
        Object ans = childObjs[VersionFactory.APPLICATION_FEATURE_BY_VERSION_NAME];
        // A slot may hold the object itself or a WeakReference to it; a cleared reference reads as
        // null and triggers a fresh query.
        if (ans instanceof WeakReference) {
            ans = ((WeakReference) ans).get();
        }
        if (ans == null) {
            ans = getMetaFactory().getApplicationFeatureFactory().getByVersionName(getID());
            // When the child factory finds nothing, a zero-length array is stored in the slot, so
            // the next call returns it without querying.
            if (ans == null) {
                ans = getMetaFactory().getApplicationFeatureFactory().allocateEmptyArray(0);
                childObjs[VersionFactory.APPLICATION_FEATURE_BY_VERSION_NAME] =  wrapIfNeeded(ans);
            }
        }
        return ((ApplicationFeature[]) ans);
    }

    public synchronized AppModule getAppModule() throws MetaLoadRuntimeException {
        // A null foreign key means there is no parent, and it is checked before the cache is
        // touched.
        if (row[VersionFactory.APP_MODULE_ID] == null) {
            return null;
        }
        Object ans = parentObjs[VersionFactory.APP_MODULE_OBJ];
        if (ans instanceof WeakReference) {
            ans = ((WeakReference) ans).get();
        }
        // A slot holding the NULL_PARENT marker yields null without any query.
        if (ans == NULL_PARENT) {
            return null;
        }
        if (ans == null) {
            ans = getMetaFactory().getAppModuleFactory().getById((String) row[VersionFactory.APP_MODULE_ID]);
            parentObjs[VersionFactory.APP_MODULE_OBJ] = wrapIfNeeded(ans);
        }
        return ((AppModule) ans);
    }

    public synchronized FeatureModule[] getFeatureModuleByVersionName() throws MetaLoadRuntimeException {
        Object ans = childObjs[VersionFactory.FEATURE_MODULE_BY_VERSION_NAME];
        if (ans instanceof WeakReference) {
            ans = ((WeakReference) ans).get();
        }
        if (ans == null) {
            ans = getMetaFactory().getFeatureModuleFactory().getByVersionName(getID());
            if (ans == null) {
                ans = getMetaFactory().getFeatureModuleFactory().allocateEmptyArray(0);
                childObjs[VersionFactory.FEATURE_MODULE_BY_VERSION_NAME] =  wrapIfNeeded(ans);
            }
        }
        return ((FeatureModule[]) ans);
    }

    public synchronized FeatureStatus[] getFeatureStatusByVersionName() throws MetaLoadRuntimeException {
        Object ans = childObjs[VersionFactory.FEATURE_STATUS_BY_VERSION_NAME];
        if (ans instanceof WeakReference) {
            ans = ((WeakReference) ans).get();
        }
        if (ans == null) {
            ans = getMetaFactory().getFeatureStatusFactory().getByVersionName(getID());
            if (ans == null) {
                ans = getMetaFactory().getFeatureStatusFactory().allocateEmptyArray(0);
                childObjs[VersionFactory.FEATURE_STATUS_BY_VERSION_NAME] =  wrapIfNeeded(ans);
            }
        }
        return ((FeatureStatus[]) ans);
    }

    public Integer getSystemFlag() {
        return (Integer) row[VersionFactory.SYSTEM_FLAG];
    }

    public String getVersionName() {
        return (String) row[VersionFactory.VERSION_NAME];
    }

    public Integer getVersionNumber() {
        return (Integer) row[VersionFactory.VERSION_NUMBER];
    }

    public void init() {
    }

}
