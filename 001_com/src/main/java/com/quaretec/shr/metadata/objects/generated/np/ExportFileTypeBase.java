/*
 * Wraps one export_file_type row and reads its columns through the index constants of
 * ExportFileTypeFactory. setup must run before any getter, because it stores the row and sizes the
 * parent and child slot arrays that the relation getters index into. The parent getter loads the
 * app_module row named by column 4 through the AppModule factory. Each child getter asks the
 * matching child factory for rows whose export_file_type_id equals this object's id. The relation
 * getters are synchronized on the object, so concurrent callers do not interleave their reads and
 * writes of the slot arrays.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class ExportFileTypeBase extends BaseMetaObject {

    public String getID() {
        // Column 0 is the primary key export_file_type_id, so this returns the same value as
        // getExportFileTypeId, and the child getters pass it as the foreign key.
        return (String)row[0];
    }

    public String getExportFileTypeId() {
        return (String)row[ExportFileTypeFactory.EXPORT_FILE_TYPE_ID];
    }

    public Boolean getIsShared() {
        // The cast relies on convert having already turned this column into a Boolean through
        // DBConvert.getBoolean.
        return (Boolean)row[ExportFileTypeFactory.IS_SHARED];
    }

    public String getName() {
        return (String)row[ExportFileTypeFactory.NAME];
    }

    public Boolean getServerStopRequired() {
        return (Boolean)row[ExportFileTypeFactory.SERVER_STOP_REQUIRED];
    }

    public void setup(BaseFactory myFactory, Object[] row) {
        super.setup(myFactory, row);
        // Sizes one parent slot (APP_MODULE_OBJ) and three child slots, numbered 0 to 2 by the
        // EXPORT_FILE_*_BY_EXPORT_FILE_TYPE_ID constants.
        parentObjs = new Object[1];
        childObjs  = new Object[3];
    }

    public synchronized AppModule getAppModule() throws MetaLoadRuntimeException {
        // A null foreign key in column 4 means there is no parent, so no lookup is made.
        if (row[4] == null)
          return null;
        Object retValue = parentObjs[ExportFileTypeFactory.APP_MODULE_OBJ];
        // Can have a weak reference here, so branch out and get it if that is the case
        if (retValue instanceof WeakReference) {
            // The slot may hold a WeakReference; once its referent is collected, get() returns
            // null and the code below loads the parent again.
            retValue = ((WeakReference)retValue).get();
        }
        // NULL_PARENT is a sentinel value in the slot, and it also yields null without a lookup.
        if (retValue == NULL_PARENT)
            return null;
        if (retValue == null) {
            // Loads the parent by the id string in column 4 and stores it back in its slot through
            // wrapIfNeeded.
            retValue = getMetaFactory().getAppModuleFactory().getById((java.lang.String)row[4]);
            parentObjs[ExportFileTypeFactory.APP_MODULE_OBJ] = wrapIfNeeded(retValue);
        }
        return (AppModule)retValue;
    }
    public synchronized ExportFileAction[] getExportFileActionByExportFileTypeId() throws MetaLoadRuntimeException {
        Object retValue = childObjs[ExportFileTypeFactory.EXPORT_FILE_ACTION_BY_EXPORT_FILE_TYPE_ID];
        // Can have a weak reference here, so branch out and get it if that is the case
        if (retValue instanceof WeakReference) {
            retValue = ((WeakReference)retValue).get();
        }
        if (retValue == null) {
            // Looks up child rows by this object's primary key; that factory method returns an
            // empty array in place of a null query result.
            retValue = getMetaFactory().getExportFileActionFactory().getByExportFileTypeId(getID());
            if (retValue == null) {
                retValue = getMetaFactory().getExportFileActionFactory().allocateEmptyArray(0);
                childObjs[ExportFileTypeFactory.EXPORT_FILE_ACTION_BY_EXPORT_FILE_TYPE_ID] = wrapIfNeeded(retValue);
            }
        }
        return (ExportFileAction[])retValue;
    }
    public synchronized ExportFileElement[] getExportFileElementByExportFileTypeId() throws MetaLoadRuntimeException {
        Object retValue = childObjs[ExportFileTypeFactory.EXPORT_FILE_ELEMENT_BY_EXPORT_FILE_TYPE_ID];
        // Can have a weak reference here, so branch out and get it if that is the case
        if (retValue instanceof WeakReference) {
            retValue = ((WeakReference)retValue).get();
        }
        if (retValue == null) {
            // Works like the getter above, but for child slot 1 and the export_file_element rows.
            retValue = getMetaFactory().getExportFileElementFactory().getByExportFileTypeId(getID());
            if (retValue == null) {
                retValue = getMetaFactory().getExportFileElementFactory().allocateEmptyArray(0);
                childObjs[ExportFileTypeFactory.EXPORT_FILE_ELEMENT_BY_EXPORT_FILE_TYPE_ID] = wrapIfNeeded(retValue);
            }
        }
        return (ExportFileElement[])retValue;
    }
    public synchronized ExportFileTypeExtnMap[] getExportFileTypeExtnMapByExportFileTypeId() throws MetaLoadRuntimeException {
        Object retValue = childObjs[ExportFileTypeFactory.EXPORT_FILE_TYPE_EXTN_MAP_BY_EXPORT_FILE_TYPE_ID];
        // Can have a weak reference here, so branch out and get it if that is the case
        if (retValue instanceof WeakReference) {
            retValue = ((WeakReference)retValue).get();
        }
        if (retValue == null) {
            // Works the same way for child slot 2 and the export_file_type_extn_map rows of this
            // type.
            retValue = getMetaFactory().getExportFileTypeExtnMapFactory().getByExportFileTypeId(getID());
            if (retValue == null) {
                retValue = getMetaFactory().getExportFileTypeExtnMapFactory().allocateEmptyArray(0);
                childObjs[ExportFileTypeFactory.EXPORT_FILE_TYPE_EXTN_MAP_BY_EXPORT_FILE_TYPE_ID] = wrapIfNeeded(retValue);
            }
        }
        return (ExportFileTypeExtnMap[])retValue;
    }
    public void init() {  }

}
