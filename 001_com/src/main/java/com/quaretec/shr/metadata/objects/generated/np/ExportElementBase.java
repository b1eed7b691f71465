/*
 * Wraps one export_element row and resolves its relations lazily, caching each result in
 * parentObjs or childObjs at slots numbered by ExportElementFactoryBase constants. Parent getters
 * return null when the foreign key column is null or the slot holds NULL_PARENT; otherwise they
 * load by ID from the parent type's factory obtained through getMetaFactory(). Child getters query
 * the child factory with this row's ID and substitute an empty array when that yields null. The
 * relation getters are synchronized, so two threads cannot fill the same slot at once.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class ExportElementBase extends BaseMetaObject {

  /**
   * Column 0 is export_element_id, the primary key, so this returns the same value as
   * getExportElementId.
   */
  public String getID() {
    return (String) row[0];
  }

  /**
   * The array sizes must cover the slot constants: parent slots 0 and 1 (app module, export
   * definition) and child slots 0 to 3.
   */
  public void setup(BaseFactory aMetaFactory, Object[] aRow) {
    super.setup(aMetaFactory, aRow);
    parentObjs = new Object[2];
    childObjs = new Object[4];
  }


	public synchronized AppModule getAppModule() throws MetaLoadRuntimeException {
	  // A null foreign key returns early, before the cache is read, so no lookup is attempted.
	  if (row[ExportElementFactoryBase.APP_MODULE_ID] == null) return null;
  	Object retValue = parentObjs[ExportElementFactoryBase.APP_MODULE_OBJ];
 	  // The slot may hold the object itself or a WeakReference to it; a cleared reference yields
 	  // null and triggers the reload below.
 	  if (retValue instanceof WeakReference) {
 			retValue = ((WeakReference) retValue).get();
 		}
		if (retValue == NULL_PARENT) return null;
		if (retValue == null) {
 			retValue = getMetaFactory().getAppModuleFactory().getById((String)row[ExportElementFactoryBase.APP_MODULE_ID]);
 			// The loaded value is stored through wrapIfNeeded, so later calls read it back through
 			// the unwrap step above.
 			parentObjs[ExportElementFactoryBase.APP_MODULE_OBJ] = wrapIfNeeded(retValue);
 		}
 		return (AppModule) retValue;
	}
  
	public synchronized ExportBioElement[] getExportBioElementByExportElementId() throws MetaLoadRuntimeException {
  	Object retValue = childObjs[ExportElementFactoryBase.EXPORT_BIO_ELEMENT_BY_EXPORT_ELEMENT_ID];
  	if (retValue instanceof WeakReference) {
  		retValue = ((WeakReference) retValue).get();
  	}
  	// When the query returns an array, it is returned as it is; the slot is written only when the
  	// empty fallback array is used.
  	if (retValue == null) {
  		retValue = getMetaFactory().getExportBioElementFactory().getByExportElementId(this.getID());
  		if (retValue == null) {
  			retValue = getMetaFactory().getExportBioElementFactory().allocateEmptyArray(0);
  			childObjs[ExportElementFactoryBase.EXPORT_BIO_ELEMENT_BY_EXPORT_ELEMENT_ID] = wrapIfNeeded(retValue);
  		}
  	}
  	return (ExportBioElement[]) retValue;
  }


	public synchronized ExportDefinition getExportDefinition() throws MetaLoadRuntimeException {
	  // Same pattern as getAppModule, but reads column 1 and parent slot 1
	  // (EXPORT_DEFINITION_OBJ).
	  if (row[ExportElementFactoryBase.EXPORT_DEFINITION_ID] == null) return null;
  	Object retValue = parentObjs[ExportElementFactoryBase.EXPORT_DEFINITION_OBJ];
 	  if (retValue instanceof WeakReference) {
 			retValue = ((WeakReference) retValue).get();
 		}
		if (retValue == NULL_PARENT) return null;
		if (retValue == null) {
 			retValue = getMetaFactory().getExportDefinitionFactory().getById((String)row[ExportElementFactoryBase.EXPORT_DEFINITION_ID]);
 			parentObjs[ExportElementFactoryBase.EXPORT_DEFINITION_OBJ] = wrapIfNeeded(retValue);
 		}
 		return (ExportDefinition) retValue;
	}
  
	public String getExportElementId() {  	  
		return (String) row[ExportElementFactoryBase.EXPORT_ELEMENT_ID];  		  
	}
  
	public synchronized ExportFileElement[] getExportFileElementByExportElementId() throws MetaLoadRuntimeException {
  	Object retValue = childObjs[ExportElementFactoryBase.EXPORT_FILE_ELEMENT_BY_EXPORT_ELEMENT_ID];
  	if (retValue instanceof WeakReference) {
  		retValue = ((WeakReference) retValue).get();
  	}
  	if (retValue == null) {
  		retValue = getMetaFactory().getExportFileElementFactory().getByExportElementId(this.getID());
  		if (retValue == null) {
  			retValue = getMetaFactory().getExportFileElementFactory().allocateEmptyArray(0);
  			childObjs[ExportElementFactoryBase.EXPORT_FILE_ELEMENT_BY_EXPORT_ELEMENT_ID] = wrapIfNeeded(retValue);
  		}
  	}
  	return (ExportFileElement[]) retValue;
  }


	public synchronized ExportModuleElement[] getExportModuleElementByExportElementId() throws MetaLoadRuntimeException {
  	Object retValue = childObjs[ExportElementFactoryBase.EXPORT_MODULE_ELEMENT_BY_EXPORT_ELEMENT_ID];
  	if (retValue instanceof WeakReference) {
  		retValue = ((WeakReference) retValue).get();
  	}
  	if (retValue == null) {
  		retValue = getMetaFactory().getExportModuleElementFactory().getByExportElementId(this.getID());
  		if (retValue == null) {
  			retValue = getMetaFactory().getExportModuleElementFactory().allocateEmptyArray(0);
  			childObjs[ExportElementFactoryBase.EXPORT_MODULE_ELEMENT_BY_EXPORT_ELEMENT_ID] = wrapIfNeeded(retValue);
  		}
  	}
  	return (ExportModuleElement[]) retValue;
  }


	public Integer getListOrder() {  	  
		return (Integer) row[ExportElementFactoryBase.LIST_ORDER];  		  
	}
  
	public Integer getMaskedAttrs() {  	  
		return (Integer) row[ExportElementFactoryBase.MASKED_ATTRS];  		  
	}
  
	public synchronized ObjectTargetMapping[] getObjectTargetMappingByObjectId() throws MetaLoadRuntimeException {
  	Object retValue = childObjs[ExportElementFactoryBase.OBJECT_TARGET_MAPPING_BY_OBJECT_ID];
  	if (retValue instanceof WeakReference) {
  		retValue = ((WeakReference) retValue).get();
  	}
  	if (retValue == null) {
  		retValue = getMetaFactory().getObjectTargetMappingFactory().getByObjectId(this.getID());
  		if (retValue == null) {
  			retValue = getMetaFactory().getObjectTargetMappingFactory().allocateEmptyArray(0);
  			childObjs[ExportElementFactoryBase.OBJECT_TARGET_MAPPING_BY_OBJECT_ID] = wrapIfNeeded(retValue);
  		}
  	}
  	return (ObjectTargetMapping[]) retValue;
  }


	public void init() {}


}
