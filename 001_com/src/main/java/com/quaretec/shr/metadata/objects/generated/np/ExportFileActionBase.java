/*
 * Wraps one export_file_action row and resolves three parent objects and one child list on demand,
 * caching them in parentObjs and childObjs at slots given by ExportFileActionFactoryBase. Each
 * parent getter returns null for a null foreign key or a NULL_PARENT marker and unwraps a
 * WeakReference if one is present. When the slot is empty, it loads by ID from that parent's
 * factory. The child getter queries by this row's ID and falls back to an empty array. The
 * relation getters are synchronized on the object.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class ExportFileActionBase extends BaseMetaObject {

  public String getID() {
    return (String) row[0];
  }

  public void setup(BaseFactory aMetaFactory, Object[] aRow) {
    super.setup(aMetaFactory, aRow);
    // Three parent slots (export action 0, export file type 1, app module 2) and one child slot
    // (0).
    parentObjs = new Object[3];
    childObjs = new Object[1];
  }


	public synchronized AppModule getAppModule() throws MetaLoadRuntimeException {
	  if (row[ExportFileActionFactoryBase.APP_MODULE_ID] == null) return null;
  	Object retValue = parentObjs[ExportFileActionFactoryBase.APP_MODULE_OBJ];
 	  if (retValue instanceof WeakReference) {
 			retValue = ((WeakReference) retValue).get();
 		}
		if (retValue == NULL_PARENT) return null;
		if (retValue == null) {
 			retValue = getMetaFactory().getAppModuleFactory().getById((String)row[ExportFileActionFactoryBase.APP_MODULE_ID]);
 			parentObjs[ExportFileActionFactoryBase.APP_MODULE_OBJ] = wrapIfNeeded(retValue);
 		}
 		return (AppModule) retValue;
	}
  
	/**
	 * Reads column 2 but parent slot 0; the two numbers differ, so both constants must stay in
	 * step with parentNameToIndex.
	 */
	public synchronized ExportAction getExportAction() throws MetaLoadRuntimeException {
	  if (row[ExportFileActionFactoryBase.EXPORT_ACTION_ID] == null) return null;
  	Object retValue = parentObjs[ExportFileActionFactoryBase.EXPORT_ACTION_OBJ];
 	  if (retValue instanceof WeakReference) {
 			retValue = ((WeakReference) retValue).get();
 		}
		if (retValue == NULL_PARENT) return null;
		if (retValue == null) {
 			retValue = getMetaFactory().getExportActionFactory().getById((String)row[ExportFileActionFactoryBase.EXPORT_ACTION_ID]);
 			parentObjs[ExportFileActionFactoryBase.EXPORT_ACTION_OBJ] = wrapIfNeeded(retValue);
 		}
 		return (ExportAction) retValue;
	}
  
	public String getExportFileActionId() {  	  
		return (String) row[ExportFileActionFactoryBase.EXPORT_FILE_ACTION_ID];  		  
	}
  
	/**
	 * Matches children on getID, i.e. column 0, the export_file_action_id; only the empty fallback
	 * is written to the slot.
	 */
	public synchronized ExportFileElementAction[] getExportFileElementActionByExportFileActionId() throws MetaLoadRuntimeException {
  	Object retValue = childObjs[ExportFileActionFactoryBase.EXPORT_FILE_ELEMENT_ACTION_BY_EXPORT_FILE_ACTION_ID];
  	if (retValue instanceof WeakReference) {
  		retValue = ((WeakReference) retValue).get();
  	}
  	if (retValue == null) {
  		retValue = getMetaFactory().getExportFileElementActionFactory().getByExportFileActionId(this.getID());
  		if (retValue == null) {
  			retValue = getMetaFactory().getExportFileElementActionFactory().allocateEmptyArray(0);
  			childObjs[ExportFileActionFactoryBase.EXPORT_FILE_ELEMENT_ACTION_BY_EXPORT_FILE_ACTION_ID] = wrapIfNeeded(retValue);
  		}
  	}
  	return (ExportFileElementAction[]) retValue;
  }


	/**
	 * Uses column 1 and parent slot 1, and loads through the export file type factory when nothing
	 * is cached.
	 */
	public synchronized ExportFileType getExportFileType() throws MetaLoadRuntimeException {
	  if (row[ExportFileActionFactoryBase.EXPORT_FILE_TYPE_ID] == null) return null;
  	Object retValue = parentObjs[ExportFileActionFactoryBase.EXPORT_FILE_TYPE_OBJ];
 	  if (retValue instanceof WeakReference) {
 			retValue = ((WeakReference) retValue).get();
 		}
		if (retValue == NULL_PARENT) return null;
		if (retValue == null) {
 			retValue = getMetaFactory().getExportFileTypeFactory().getById((String)row[ExportFileActionFactoryBase.EXPORT_FILE_TYPE_ID]);
 			parentObjs[ExportFileActionFactoryBase.EXPORT_FILE_TYPE_OBJ] = wrapIfNeeded(retValue);
 		}
 		return (ExportFileType) retValue;
	}
  
	public void init() {}


}
