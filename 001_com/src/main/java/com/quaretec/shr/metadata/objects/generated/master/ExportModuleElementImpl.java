/*
 * Holds one export module element row in memory. registerObjectInfo describes its four columns and
 * the three parent links that keep back-lists of it. The package-private build constructor takes a
 * raw row and keeps only the element's own ID. It queues one RelationLoadInfo per foreign key so
 * the framework can later resolve the parents and hand them in through the add* setters. Setter
 * and adder names travel as strings, so they must match the method names exactly, and the relation
 * getters return null until they have been called.
 */
package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.access.AccessConsistencyInfo;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectInfo;
import com.quaretec.shr.metadata.framework.MetadataObjectStub;
import com.quaretec.shr.metadata.framework.RelationLoadInfo;
import com.quaretec.shr.metadata.objects.generated.AppModuleIfc;
import com.quaretec.shr.metadata.objects.generated.ExportElementIfc;
import com.quaretec.shr.util.GUID;

import java.util.ArrayList;

public class ExportModuleElementImpl extends MetadataObjectImpl {
	private GUID _ExportModuleElementId;
	private com.quaretec.shr.metadata.objects.generated.AppModuleIfc _AppModule;
	private com.quaretec.shr.metadata.objects.generated.ExportElementIfc _ExportElement;
	/**
	 * _ExportModule and _AppModule share the AppModuleIfc type but come from different columns
	 * (export_module_id and app_module_id) and are filled by different setters.
	 */
	private com.quaretec.shr.metadata.objects.generated.AppModuleIfc _ExportModule;


	public static MetadataObjectInfo registerObjectInfo() {
		// The constructor's ar.get indices follow this column order: 0 element ID, 1 export
		// element, 2 export module, 3 app module. Reordering the names without changing those
		// indices would wire relations to the wrong IDs.
		MetadataObjectInfo info = new MetadataObjectInfo(
			MetadataObjectType.EXPORT_MODULE_ELEMENT,
			new String[]{
				 "export_module_element_id"
				 ,"export_element_id"
				 ,"export_module_id"
				 ,"app_module_id"
			},
			new int[]{ 
				 134
				 ,134
				 ,134
				 ,134
			},
			0,
			"com.quaretec.shr.metadata.objects.generated.master.ExportModuleElementFactoryImpl"
		);
			
		// Each entry names a getter/adder pair on a parent type through which that parent keeps
		// its list of these elements: two on APP_MODULE and one on EXPORT_ELEMENT. The adder
		// strings must equal the ones passed to RelationLoadInfo in the constructor.
		MetadataObjectInfo.DependentInfo[] deps = new MetadataObjectInfo.DependentInfo[]{
              new MetadataObjectInfo.DependentInfo("getExportModuleElementByAppModuleId",MetadataObjectType.APP_MODULE.toString(),false, "addExportModuleElementByAppModuleId", true, null),
              new MetadataObjectInfo.DependentInfo("getExportModuleElementByExportModuleId",MetadataObjectType.APP_MODULE.toString(),false, "addExportModuleElementByExportModuleId", true, null),
              new MetadataObjectInfo.DependentInfo("getExportModuleElementByExportElementId",MetadataObjectType.EXPORT_ELEMENT.toString(),false, "addExportModuleElementByExportElementId", true, null),
        };
		info.setDependentInfo(deps);
		return info;
	}

  /* Build constructor */
	ExportModuleElementImpl(AccessConsistencyInfo aci, ArrayList ar, ArrayList childLoadInfo) {
		super(aci, ar);


		RelationLoadInfo loadInfo = null;
		// Each RelationLoadInfo pairs a setter on this object with the matching adder on the
		// parent, for the parent ID read from the given row index; index 3 here is app_module_id.
		loadInfo = new RelationLoadInfo(this, MetadataObjectType.APP_MODULE, "addAppModule", (GUID)ar.get(3), "addExportModuleElementByAppModuleId");
		childLoadInfo.add(loadInfo);
		loadInfo = new RelationLoadInfo(this, MetadataObjectType.EXPORT_ELEMENT, "addExportElement", (GUID)ar.get(1), "addExportModuleElementByExportElementId");
		childLoadInfo.add(loadInfo);
		loadInfo = new RelationLoadInfo(this, MetadataObjectType.APP_MODULE, "addExportModule", (GUID)ar.get(2), "addExportModuleElementByExportModuleId");
		childLoadInfo.add(loadInfo);
		int i=0;
		// Reads index 0, export_module_element_id, the only column copied straight into a field.
		_ExportModuleElementId = (GUID)ar.get(i++);	// export_module_element_id
	}

  protected MetadataObjectStub createStub() { return new ExportModuleElementStub(this); }

	public MetadataObjectType getObjectTypeID() {
		return com.quaretec.shr.metadata.access.MetadataObjectType.EXPORT_MODULE_ELEMENT;
	}

	/**
	 * No custom relation fields exist for this type, so there is nothing to set up.
	 */
	public void initializeCustomizations() {

	}

	public com.quaretec.shr.metadata.objects.generated.AppModuleIfc getAppModule() {
		return _AppModule;
	}
	public com.quaretec.shr.metadata.objects.generated.ExportElementIfc getExportElement() {
		return _ExportElement;
	}
	public com.quaretec.shr.metadata.objects.generated.AppModuleIfc getExportModule() {
		return _ExportModule;
	}

	public GUID getExportModuleElementId() { return _ExportModuleElementId; }


	/**
	 * Called during relation loading with the parent resolved from app_module_id; a later call
	 * replaces the earlier value.
	 */
	public void addAppModule(AppModuleIfc obj) {
		_AppModule = obj;
	}

	
	public void addExportElement(ExportElementIfc obj) {
		_ExportElement = obj;
	}

	
	/**
	 * Filled from export_module_id, though typed as AppModuleIfc like addAppModule.
	 */
	public void addExportModule(AppModuleIfc obj) {
		_ExportModule = obj;
	}

	
	/**
	 * No child collections are held, so there is nothing to sort.
	 */
	public void sortChildCollections() {
	}
} /* END CLASS FILE */
