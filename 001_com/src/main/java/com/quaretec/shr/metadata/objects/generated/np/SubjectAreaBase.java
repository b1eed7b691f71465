package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

/**
 * Row-backed subject_area object that loads its app module and data source views on first use.
 */
public class SubjectAreaBase extends BaseMetaObject {

    public String getID() {
        return (String) row[SubjectAreaFactoryBase.SUBJECT_AREA_ID];
    }

    public void setup(BaseFactory myFactory, Object row[]) {
        super.setup(myFactory, row);
        // One slot each: APP_MODULE_OBJ and DATA_SOURCE_VIEW_BY_OBJECT_ID are both 0.
        parentObjs = new Object[1];
        childObjs = new Object[1];
    }

    /**
     * Synchronized so that concurrent callers do not both load and store the same parent slot.
     */
    public synchronized AppModule getAppModule()
            throws MetaLoadRuntimeException {
        // this is a not null col. if it is null, then instance of this class
        // was probably not retrieved
        // from the meta factory
        if (row[SubjectAreaFactoryBase.APP_MODULE_ID] == null) {
            return null;
        }

        Object retValue;

        retValue = parentObjs[SubjectAreaFactoryBase.APP_MODULE_OBJ];
        if (retValue instanceof WeakReference) { // obj cached or not?
            retValue = ((WeakReference) retValue).get(); // if wrapped,
            // unwrap
        }

        // check for NULL_PARENT before null. NULL_PARENT means null was
        // retrieved from db
        if (retValue == NULL_PARENT) {
            return null;
        }

        // A weak reference that has been cleared also ends up here, so the app module is looked up
        // again.
        if (retValue == null) { // value has not been retrieved yet
            retValue = getMetaFactory().getAppModuleFactory().getById(
                    (String) row[SubjectAreaFactoryBase.APP_MODULE_ID]);
            parentObjs[SubjectAreaFactoryBase.APP_MODULE_OBJ] = wrapIfNeeded(retValue);
        }

        return (AppModule) retValue;
    }

    /**
     * Data source views whose object id equals this subject area's id. The result is never null.
     */
    public synchronized DataSourceView[] getDataSourceViewByObjectId()
            throws MetaLoadRuntimeException {
        Object retValue;

        retValue = childObjs[SubjectAreaFactoryBase.DATA_SOURCE_VIEW_BY_OBJECT_ID];

        if (retValue instanceof WeakReference) { // obj cached or not?
            retValue = ((WeakReference) retValue).get(); // if wrapped,
            // unwrap
        }

        // Reached on the first call and after a cached weak reference has been cleared.
        if (retValue == null) {
            retValue = getMetaFactory().getDataSourceViewFactory()
                    .getByObjectId(getID());

            if (retValue == null) {
                // never return null; cache an empty array so the lookup
                // is not repeated
                retValue = getMetaFactory().getDataSourceViewFactory()
                                .allocateEmptyArray(0);
                childObjs[SubjectAreaFactoryBase.DATA_SOURCE_VIEW_BY_OBJECT_ID] = wrapIfNeeded(retValue);
            }
        }
        return (DataSourceView[]) retValue;
    }

    public String getSubjectAreaId() {
        return (String) row[SubjectAreaFactoryBase.SUBJECT_AREA_ID];
    }

    public String getSubjectAreaName() {
        return (String) row[SubjectAreaFactoryBase.SUBJECT_AREA_NAME];
    }

    public void init() {

    }
}
