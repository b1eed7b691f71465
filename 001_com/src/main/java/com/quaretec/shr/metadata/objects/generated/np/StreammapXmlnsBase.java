package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

/**
 * Row-backed streammap_xmlns object that loads its app module and tags on first use and caches
 * them in parentObjs and childObjs.
 */
public class StreammapXmlnsBase extends BaseMetaObject {

    /**
     * Reads the same column 0 as getStreammapXmlnsId.
     */
    public String getID() {
        return (String) row[StreammapXmlnsFactoryBase.STREAMMAP_XMLNS_ID];
    }

    public void setup(BaseFactory myFactory, Object row[]) {
        super.setup(myFactory, row);
        // One slot each is enough: APP_MODULE_OBJ and STREAMMAP_TAG_BY_STREAMMAP_XMLNS_ID are both
        // 0. Adding a relation means growing these arrays.
        parentObjs = new Object[1];
        childObjs = new Object[1];
    }

    /**
     * Synchronized so that concurrent callers do not both load and store the same cache slot.
     */
    public synchronized AppModule getAppModule()
            throws MetaLoadRuntimeException {
        // this is a not null col. if it is null, then instance of this class
        // was probably not retrieved
        // from the meta factory
        if (row[StreammapXmlnsFactoryBase.APP_MODULE_ID] == null) {
            return null;
        }

        Object retValue;

        retValue = parentObjs[StreammapXmlnsFactoryBase.APP_MODULE_OBJ];
        if (retValue instanceof WeakReference) { // obj cached or not?
            retValue = ((WeakReference) retValue).get(); // if wrapped,
            // unwrap
        }

        // check for NULL_PARENT before null. NULL_PARENT means null was
        // retrieved from db
        if (retValue == NULL_PARENT) {
            return null;
        }

        // A weak reference that has been cleared also ends up here, so the parent is fetched again
        // rather than lost.
        if (retValue == null) { // value has not been retrieved yet
            retValue = getMetaFactory().getAppModuleFactory().getById(
                    (String) row[StreammapXmlnsFactoryBase.APP_MODULE_ID]);
            parentObjs[StreammapXmlnsFactoryBase.APP_MODULE_OBJ] = wrapIfNeeded(retValue);
        }

        return (AppModule) retValue;
    }

    public synchronized StreammapTag getStreammapTagByStreammapXmlnsId() {
        Object retValue;

        retValue = childObjs[StreammapXmlnsFactoryBase.STREAMMAP_TAG_BY_STREAMMAP_XMLNS_ID];
        if (retValue instanceof WeakReference) { // obj cached or not?
            retValue = ((WeakReference) retValue).get(); // if wrapped,
            // unwrap
        }

        if (retValue == NULL_PARENT) {
            return null;
        }

        // Reached on the first call and after a cached weak reference has been cleared.
        if (retValue == null) { // value has not been retrieved yet
            retValue = getMetaFactory().getStreammapTagFactory()
                    .getByStreammapXmlnsId(getID());
            childObjs[StreammapXmlnsFactoryBase.STREAMMAP_TAG_BY_STREAMMAP_XMLNS_ID] = wrapIfNeeded(retValue);
        }

        return (StreammapTag) retValue;
    }

    public String getStreammapXmlnsId() {
        return (String) row[StreammapXmlnsFactoryBase.STREAMMAP_XMLNS_ID];
    }

    public String getXmlns() {
        return (String) row[StreammapXmlnsFactoryBase.XMLNS];
    }

    public void init() {

    }

}
