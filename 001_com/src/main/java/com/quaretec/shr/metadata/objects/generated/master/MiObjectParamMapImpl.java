/*
 * Holds one MI_OBJECT_PARAM_MAP record read from a row. registerObjectInfo names its five columns,
 * its factory class and its links to app modules and object params. The constructor reads the row
 * by position and queues a RelationLoadInfo for each link. The linked objects arrive later through
 * addAppModule and addMiObjectParam, and the child def and output-default objects through the two
 * list add methods. The getters return these fields as they stand, and nothing sorts the lists.
 */
package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.access.AccessConsistencyInfo;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectInfo;
import com.quaretec.shr.metadata.framework.MetadataObjectStub;
import com.quaretec.shr.metadata.framework.RelationLoadInfo;
import com.quaretec.shr.metadata.objects.generated.AppModuleIfc;
import com.quaretec.shr.metadata.objects.generated.MiObjectParamIfc;
import com.quaretec.shr.metadata.objects.generated.MiObjectParamMapDefIfc;
import com.quaretec.shr.metadata.objects.generated.MiOutputDefaultDefIfc;
import com.quaretec.shr.util.GUID;

import java.util.ArrayList;
import java.util.List;

public class MiObjectParamMapImpl extends MetadataObjectImpl {
	public static MetadataObjectInfo registerObjectInfo() {
		// The column order fixes the row positions that the constructor reads: 0 is the map id, 1
		// the app module id, 2 the data field id, 3 the object param id and 4 the name.
		MetadataObjectInfo info = new MetadataObjectInfo(
				MetadataObjectType.MI_OBJECT_PARAM_MAP,
				new String[] { "mi_object_param_map_id",
						"app_module_id", "data_field_id",
						"mi_object_param_id", "mi_object_param_map_name" },
				new int[] { 134, 134, 134, 134, 129 }, 0,
				"com.quaretec.shr.metadata.objects.generated.master.MiObjectParamMapFactoryImpl");
		// The add method names here are the same strings the constructor gives to
		// RelationLoadInfo, so the dependent entry and the queued relation name the same
		// reverse-list method.
		info.setDependentInfo(new MetadataObjectInfo.DependentInfo[] {
				new MetadataObjectInfo.DependentInfo(
						"getMiObjectParamMapByAppModuleId",
						MetadataObjectType.APP_MODULE.toString(), false,
						"addMiObjectParamMapByAppModuleId", true, null),
				new MetadataObjectInfo.DependentInfo(
						"getMiObjectParamMapByMiObjectParamId",
						MetadataObjectType.MI_OBJECT_PARAM.toString(), false,
						"addMiObjectParamMapByMiObjectParamId", true, null) });

		return info;
	}

	MiObjectParamMapImpl(AccessConsistencyInfo accessInfo, ArrayList row,
      ArrayList relations) {
    super(accessInfo, row);

    // Only the GUID from row position 1 is known now. _AppModule stays null until addAppModule is
    // called with the resolved object.
    relations.add(new RelationLoadInfo(this, MetadataObjectType.APP_MODULE, "addAppModule",
        (GUID)row.get(1), "addMiObjectParamMapByAppModuleId"));
    // The data field is kept as a bare GUID, and no relation is queued for it.
    _DataFieldId = (GUID)row.get(2);
    // Row position 3 holds mi_object_param_id. _MiObjectParam stays null until addMiObjectParam
    // runs.
    relations.add(new RelationLoadInfo(this, MetadataObjectType.MI_OBJECT_PARAM, "addMiObjectParam",
        (GUID)row.get(3), "addMiObjectParamMapByMiObjectParamId"));
    _MiObjectParamMapId = (GUID)row.get(0);
    _MiObjectParamMapName = (String)row.get(4);
  }

  /**
   * Appends with no duplicate check, so adding the same child twice lists it twice.
   */
  public void addMiObjectParamMapDefByMiObjectParamMapId(MiObjectParamMapDefIfc obj)
  { _MiObjectParamMapDefByMiObjectParamMapId.add(obj); }

  public void addMiOutputDefaultDefByMiObjectParamMapId(MiOutputDefaultDefIfc obj)
  { _MiOutputDefaultDefByMiObjectParamMapId.add(obj); }

  public void addAppModule(AppModuleIfc obj)
  { _AppModule = obj; }

  public void addMiObjectParam(MiObjectParamIfc obj)
  { _MiObjectParam = obj; }

  protected MetadataObjectStub createStub()
  { return new MiObjectParamMapStub(this); }

  /**
   * This is empty, so both child lists keep the order in which children were added.
   */
  public void sortChildCollections() 
  {  }

  public MetadataObjectType getObjectTypeID()
  { return MetadataObjectType.MI_OBJECT_PARAM_MAP; }

  private GUID _MiObjectParamMapId;
  private String _MiObjectParamMapName;
  private GUID _DataFieldId;
  private AppModuleIfc _AppModule;
  /**
   * getMiObjectParamMapDefByMiObjectParamMapId returns this same raw list, so changes made by a
   * caller change this object.
   */
  private ArrayList _MiObjectParamMapDefByMiObjectParamMapId = new ArrayList();
  private ArrayList _MiOutputDefaultDefByMiObjectParamMapId = new ArrayList();
  private MiObjectParamIfc _MiObjectParam;

  public AppModuleIfc getAppModule()
  { return _AppModule; }

  public GUID getDataFieldId()
  { return _DataFieldId; }

  public MiObjectParamIfc getMiObjectParam()
  { return _MiObjectParam; }

  public List getMiObjectParamMapDefByMiObjectParamMapId()
  { return _MiObjectParamMapDefByMiObjectParamMapId; }

  public GUID getMiObjectParamMapId()
  { return _MiObjectParamMapId; }

  public String getMiObjectParamMapName()
  { return _MiObjectParamMapName; }

  public List getMiOutputDefaultDefByMiObjectParamMapId()
  { return _MiOutputDefaultDefByMiObjectParamMapId; }

  /**
   * Nothing is set up here. MiOutputDefaultDefImpl, by contrast, builds its PropertiedImpl in this
   * method.
   */
  public void initializeCustomizations()
  { }

}
