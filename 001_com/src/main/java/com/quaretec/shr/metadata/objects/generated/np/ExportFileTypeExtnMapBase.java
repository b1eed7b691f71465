/*
 * Wraps one export_file_type_extn_map row, which links an export file type to a file extension
 * name and an app module. Each parent getter reads its foreign-key column and returns null when
 * that column is null or the slot holds NULL_PARENT. Otherwise it unwraps a WeakReference if one
 * is present, loads the parent by id from its factory when the slot is empty, and stores the
 * parent back in the slot. setup must run first, because it sizes the three parent slots that
 * these getters use.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class ExportFileTypeExtnMapBase extends BaseMetaObject {

    public String getID() {
        return (String)row[0];
    }

    public String getExportFileTypeExtnMapId() {
        return (String)row[ExportFileTypeExtnMapFactory.EXPORT_FILE_TYPE_EXTN_MAP_ID];
    }

    public void setup(BaseFactory myFactory, Object[] row) {
        super.setup(myFactory, row);
        // Creates one parent slot per foreign key: EXPORT_FILE_TYPE_OBJ 0,
        // EXPORT_FILE_EXTN_NAME_OBJ 1 and APP_MODULE_OBJ 2.
        parentObjs = new Object[3];
        childObjs  = new Object[3];
    }

    public synchronized AppModule getAppModule() throws MetaLoadRuntimeException {
        // Column 3 is app_module_id; a null value means there is no parent module.
        if (row[3] == null)
          return null;
        Object retValue = parentObjs[ExportFileTypeExtnMapFactory.APP_MODULE_OBJ];
        // Can have a weak reference here, so branch out and get it if that is the case
        if (retValue instanceof WeakReference) {
            retValue = ((WeakReference)retValue).get();
        }
        if (retValue == NULL_PARENT)
            return null;
        if (retValue == null) {
            retValue = getMetaFactory().getAppModuleFactory().getById((java.lang.String)row[3]);
            parentObjs[ExportFileTypeExtnMapFactory.APP_MODULE_OBJ] = wrapIfNeeded(retValue);
        }
        return (AppModule)retValue;
    }
    public synchronized ExportFileExtnLookup getExportFileExtnName() throws MetaLoadRuntimeException {
        // Column 2 holds export_file_extn_name, which is also the primary key of
        // export_file_extn_lookup, so it goes straight to that factory's getById.
        if (row[2] == null)
          return null;
        Object retValue = parentObjs[ExportFileTypeExtnMapFactory.EXPORT_FILE_EXTN_NAME_OBJ];
        // Can have a weak reference here, so branch out and get it if that is the case
        if (retValue instanceof WeakReference) {
            retValue = ((WeakReference)retValue).get();
        }
        if (retValue == NULL_PARENT)
            return null;
        if (retValue == null) {
            retValue = getMetaFactory().getExportFileExtnLookupFactory().getById((java.lang.String)row[2]);
            parentObjs[ExportFileTypeExtnMapFactory.EXPORT_FILE_EXTN_NAME_OBJ] = wrapIfNeeded(retValue);
        }
        return (ExportFileExtnLookup)retValue;
    }
    public synchronized ExportFileType getExportFileType() throws MetaLoadRuntimeException {
        // Column 1 holds export_file_type_id, the primary key of export_file_type.
        if (row[1] == null)
          return null;
        Object retValue = parentObjs[ExportFileTypeExtnMapFactory.EXPORT_FILE_TYPE_OBJ];
        // Can have a weak reference here, so branch out and get it if that is the case
        if (retValue instanceof WeakReference) {
            retValue = ((WeakReference)retValue).get();
        }
        if (retValue == NULL_PARENT)
            return null;
        if (retValue == null) {
            retValue = getMetaFactory().getExportFileTypeFactory().getById((java.lang.String)row[1]);
            parentObjs[ExportFileTypeExtnMapFactory.EXPORT_FILE_TYPE_OBJ] = wrapIfNeeded(retValue);
        }
        return (ExportFileType)retValue;
    }
    public void init() {  }

}
