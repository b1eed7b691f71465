/*
 * Holds one MI_OUTPUT_DEFAULT_DEF record, which links one param map, one method and one app
 * module. registerObjectInfo declares four id columns and three dependent links. The constructor
 * keeps only the record's own id and queues a RelationLoadInfo for each link; the resolved objects
 * later arrive through the add setters. The property methods all delegate to a PropertiedImpl that
 * exists only after initializeCustomizations has run. Before that, propertied is null and any
 * property call throws NullPointerException.
 */
package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.access.AccessConsistencyInfo;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectInfo;
import com.quaretec.shr.metadata.framework.MetadataObjectStub;
import com.quaretec.shr.metadata.framework.RelationLoadInfo;
import com.quaretec.shr.metadata.objects.Parameterized;
import com.quaretec.shr.metadata.objects.PropertyValueType;
import com.quaretec.shr.metadata.objects.customshared.PropertiedImpl;
import com.quaretec.shr.metadata.objects.generated.AppModuleIfc;
import com.quaretec.shr.metadata.objects.generated.MiMethodIfc;
import com.quaretec.shr.metadata.objects.generated.MiObjectParamMapIfc;
import com.quaretec.shr.metadata.objects.generated.np.Parameter;
import com.quaretec.shr.util.GUID;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class MiOutputDefaultDefImpl extends MetadataObjectImpl {
	public static MetadataObjectInfo registerObjectInfo() {
		// The column order sets the row positions: 0 is the own id, 1 mi_object_param_map_id, 2
		// mi_method_id and 3 app_module_id.
		MetadataObjectInfo info = new MetadataObjectInfo(
				MetadataObjectType.MI_OUTPUT_DEFAULT_DEF,
				new String[] { "mi_output_default_def_id",
						"mi_object_param_map_id", "mi_method_id",
						"app_module_id" }, new int[] { 134, 134, 134, 134 }, 0,
				"com.quaretec.shr.metadata.objects.generated.master.MiOutputDefaultDefFactoryImpl");
		// Each dependent entry's add method name matches a string passed to RelationLoadInfo in
		// the constructor. The MI_OBJECT_PARAM_MAP entry names
		// addMiOutputDefaultDefByMiObjectParamMapId, which MiObjectParamMapImpl defines.
		info.setDependentInfo(new MetadataObjectInfo.DependentInfo[] {
				new MetadataObjectInfo.DependentInfo(
						"getMiOutputDefaultDefByAppModuleId",
						MetadataObjectType.APP_MODULE.toString(), false,
						"addMiOutputDefaultDefByAppModuleId", true, null),
				new MetadataObjectInfo.DependentInfo(
						"getMiOutputDefaultDefByMiObjectParamMapId",
						MetadataObjectType.MI_OBJECT_PARAM_MAP.toString(),
						false, "addMiOutputDefaultDefByMiObjectParamMapId",
						true, null),
				new MetadataObjectInfo.DependentInfo(
						"getMiOutputDefaultDefByMiMethodId",
						MetadataObjectType.MI_METHOD.toString(), false,
						"addMiOutputDefaultDefByMiMethodId", true, null) });

		return info;
	}

	MiOutputDefaultDefImpl(AccessConsistencyInfo accessInfo, ArrayList row,
      ArrayList relations) {
    super(accessInfo, row);

    // The positions follow the column list in reverse: 3 is the app module, 2 the method and 1 the
    // param map. The queue order does not matter to this class.
    relations.add(new RelationLoadInfo(this, MetadataObjectType.APP_MODULE, "addAppModule",
        (GUID)row.get(3), "addMiOutputDefaultDefByAppModuleId"));
    relations.add(new RelationLoadInfo(this, MetadataObjectType.MI_METHOD, "addMiMethod",
        (GUID)row.get(2), "addMiOutputDefaultDefByMiMethodId"));
    relations.add(new RelationLoadInfo(this, MetadataObjectType.MI_OBJECT_PARAM_MAP, "addMiObjectParamMap",
        (GUID)row.get(1), "addMiOutputDefaultDefByMiObjectParamMapId"));
    // The other three GUIDs are not kept as fields. They live only in the queued relations.
    _MiOutputDefaultDefId = (GUID)row.get(0);
  }

  /**
   * This is a single reference, so a second call replaces the first object.
   */
  public void addAppModule(AppModuleIfc obj)
  { _AppModule = obj; }

  public void addMiMethod(MiMethodIfc obj)
  { _MiMethod = obj; }

  public void addMiObjectParamMap(MiObjectParamMapIfc obj)
  { _MiObjectParamMap = obj; }

  protected MetadataObjectStub createStub()
  { return new MiOutputDefaultDefStub(this); }

  /**
   * There are no child collections to sort.
   */
  public void sortChildCollections() 
  {  }

  public MetadataObjectType getObjectTypeID()
  { return MetadataObjectType.MI_OUTPUT_DEFAULT_DEF; }

  private GUID _MiOutputDefaultDefId;
  private AppModuleIfc _AppModule;
  /**
   * This is null until addMiObjectParamMap is called.
   */
  private MiObjectParamMapIfc _MiObjectParamMap;
  private MiMethodIfc _MiMethod;

  public AppModuleIfc getAppModule()
  { return _AppModule; }

  public MiMethodIfc getMiMethod()
  { return _MiMethod; }

  public MiObjectParamMapIfc getMiObjectParamMap()
  { return _MiObjectParamMap; }

  public GUID getMiOutputDefaultDefId()
  { return _MiOutputDefaultDefId; }

    /**
     * Stays null until initializeCustomizations assigns it. Each property method below
     * dereferences it directly.
     */
    private PropertiedImpl propertied;

    /**
     * The value is stored in the PropertiedImpl, not in this object's fields.
     */
    public void setProperty(String propertyName, Object propertyValue)
  { propertied.setProperty(propertyName, propertyValue); }

  public String getName()
  {
	return propertied.getName();
  }

  public Object getProperty(String propertyName)
  {
	return propertied.getProperty(propertyName);
  }

  public HashMap getProperties()
  {
	return propertied.getProperties();
  }

  /**
   * The ID comes from the PropertiedImpl, not from _MiOutputDefaultDefId.
   */
  public GUID getID()
  {
	return propertied.getID();
  }

  public Iterator iterateDefinedProperties()
  {
	return propertied.iterateDefinedProperties();
  }

  /**
   * Iterating all properties may yield more entries than iterateDefinedProperties, depending on
   * the PropertiedImpl.
   */
  public Iterator iterateAllProperties()
  {
	return propertied.iterateAllProperties();
  }

  public Parameterized getParameterInfo(String propertyName)
  {
	return propertied.getParameterInfo(propertyName);
  }

  public HashMap getAllProperties()
  {
	return propertied.getAllProperties();
  }

  /**
   * This must run before any property method, because it is the only place where propertied is
   * assigned.
   */
  public void initializeCustomizations()
  {
    // The PropertiedImpl is built around the stub from getStub, not around this impl.
    propertied = new PropertiedImpl(getStub());
  }

  public PropertyValueType getPropertyValueType(String propertyName)
  { return propertied.getPropertyValueType(propertyName); }

  /**
   * Parameter lookup is delegated like the other property calls, so it also needs the
   * PropertiedImpl to exist.
   */
  public Parameter getParameter(String propertyName)
  { return propertied.getParameter(propertyName); }
}
