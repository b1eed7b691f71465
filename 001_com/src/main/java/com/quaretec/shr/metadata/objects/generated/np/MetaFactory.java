package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.lazy.BaseMetaFactory;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;
import com.quaretec.shr.metadata.lazy.StorageManager;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

// Holds the per-table factory instances, the table name lookup maps, the shared
// metadata reference and the storage manager.
public class MetaFactory implements BaseMetaFactory {

/**
 * Returns the cached factory, building it on first use or whenever alwaysCreate is true. The
 * method is synchronized on this MetaFactory, and every getter here shares that lock. The null
 * check, construction and registration therefore run as one step, so two threads cannot both see
 * null and each build a factory for the same slot.
 */
public synchronized M2mRelationshipFactory getM2mRelationshipFactoryNoInit(Boolean alwaysCreate)
{
  // The null test comes first on purpose. While the field is still null, the boxed alwaysCreate is
  // never unboxed, so a null argument is accepted. Once a factory is cached, passing null throws
  // NullPointerException during unboxing.
  if (_M2mRelationshipFactory == null || alwaysCreate)
  {
    // The new factory is handed this MetaFactory. The field is assigned only after the constructor
    // returns. If construction throws, the previous factory (or null) stays cached and the map is
    // not touched.
    _M2mRelationshipFactory = new M2mRelationshipFactory(this);
    // Registration follows the assignment. With alwaysCreate true, the entry for the table name is
    // overwritten, which leaves the field and its map entry on the same new instance. Callers that
    // kept the older factory still hold that older one.
    _tableNameToFactory.put("m2m_relationship", _M2mRelationshipFactory);
  }
  // With alwaysCreate false, every call after the first returns this same instance.
  return _M2mRelationshipFactory;
  
}

/**
 * Same pattern as the getter above. Each getter must pair its own field with its own table-name
 * string. If two getters shared a key, the later call would replace the other table's map entry.
 */
public synchronized M2mRelationshipRoleFactory getM2mRelationshipRoleFactoryNoInit(Boolean alwaysCreate)
{
  if (_M2mRelationshipRoleFactory == null || alwaysCreate)
  {
    _M2mRelationshipRoleFactory = new M2mRelationshipRoleFactory(this);
    _tableNameToFactory.put("m2m_relationship_role", _M2mRelationshipRoleFactory);
  }
  return _M2mRelationshipRoleFactory;
  
}

public synchronized MappingTypeLookupFactory getMappingTypeLookupFactoryNoInit(Boolean alwaysCreate)
{
  if (_MappingTypeLookupFactory == null || alwaysCreate)
  {
    _MappingTypeLookupFactory = new MappingTypeLookupFactory(this);
    _tableNameToFactory.put("mapping_type_lookup", _MappingTypeLookupFactory);
  }
  return _MappingTypeLookupFactory;
  
}

public synchronized MenuFactory getMenuFactoryNoInit(Boolean alwaysCreate)
{
  if (_MenuFactory == null || alwaysCreate)
  {
    _MenuFactory = new MenuFactory(this);
    _tableNameToFactory.put("menu", _MenuFactory);
  }
  return _MenuFactory;
  
}

public synchronized MenuContentsFactory getMenuContentsFactoryNoInit(Boolean alwaysCreate)
{
  if (_MenuContentsFactory == null || alwaysCreate)
  {
    _MenuContentsFactory = new MenuContentsFactory(this);
    _tableNameToFactory.put("menu_contents", _MenuContentsFactory);
  }
  return _MenuContentsFactory;
  
}

public synchronized MenuItemFactory getMenuItemFactoryNoInit(Boolean alwaysCreate)
{
  if (_MenuItemFactory == null || alwaysCreate)
  {
    _MenuItemFactory = new MenuItemFactory(this);
    _tableNameToFactory.put("menu_item", _MenuItemFactory);
  }
  return _MenuItemFactory;
  
}

public synchronized MergeDetailFactory getMergeDetailFactoryNoInit(Boolean alwaysCreate)
{
  if (_MergeDetailFactory == null || alwaysCreate)
  {
    _MergeDetailFactory = new MergeDetailFactory(this);
    _tableNameToFactory.put("merge_detail", _MergeDetailFactory);
  }
  return _MergeDetailFactory;
  
}

public synchronized MergeDetailForUpdateFactory getMergeDetailForUpdateFactoryNoInit(Boolean alwaysCreate)
{
  if (_MergeDetailForUpdateFactory == null || alwaysCreate)
  {
    _MergeDetailForUpdateFactory = new MergeDetailForUpdateFactory(this);
    _tableNameToFactory.put("merge_detail_for_update", _MergeDetailForUpdateFactory);
  }
  return _MergeDetailForUpdateFactory;
  
}

public synchronized MergeDetailHierFactory getMergeDetailHierFactoryNoInit(Boolean alwaysCreate)
{
  if (_MergeDetailHierFactory == null || alwaysCreate)
  {
    _MergeDetailHierFactory = new MergeDetailHierFactory(this);
    _tableNameToFactory.put("merge_detail_hier", _MergeDetailHierFactory);
  }
  return _MergeDetailHierFactory;
  
}

public synchronized MergeDetailRelationshipFactory getMergeDetailRelationshipFactoryNoInit(Boolean alwaysCreate)
{
  if (_MergeDetailRelationshipFactory == null || alwaysCreate)
  {
    _MergeDetailRelationshipFactory = new MergeDetailRelationshipFactory(this);
    _tableNameToFactory.put("merge_detail_relationship", _MergeDetailRelationshipFactory);
  }
  return _MergeDetailRelationshipFactory;
  
}

public synchronized MergeOperationLookupFactory getMergeOperationLookupFactoryNoInit(Boolean alwaysCreate)
{
  if (_MergeOperationLookupFactory == null || alwaysCreate)
  {
    _MergeOperationLookupFactory = new MergeOperationLookupFactory(this);
    _tableNameToFactory.put("merge_operation_lookup", _MergeOperationLookupFactory);
  }
  return _MergeOperationLookupFactory;
  
}

public synchronized MetadataManagerFactory getMetadataManagerFactoryNoInit(Boolean alwaysCreate)
{
  if (_MetadataManagerFactory == null || alwaysCreate)
  {
    _MetadataManagerFactory = new MetadataManagerFactory(this);
    _tableNameToFactory.put("metadata_manager", _MetadataManagerFactory);
  }
  return _MetadataManagerFactory;
  
}

public synchronized MethodParamFactory getMethodParamFactoryNoInit(Boolean alwaysCreate)
{
  if (_MethodParamFactory == null || alwaysCreate)
  {
    _MethodParamFactory = new MethodParamFactory(this);
    _tableNameToFactory.put("method_param", _MethodParamFactory);
  }
  return _MethodParamFactory;
  
}

public synchronized MethodParamTypeLookupFactory getMethodParamTypeLookupFactoryNoInit(Boolean alwaysCreate)
{
  if (_MethodParamTypeLookupFactory == null || alwaysCreate)
  {
    _MethodParamTypeLookupFactory = new MethodParamTypeLookupFactory(this);
    _tableNameToFactory.put("method_param_type_lookup", _MethodParamTypeLookupFactory);
  }
  return _MethodParamTypeLookupFactory;
  
}

public synchronized MiAttributeTypeLookupFactory getMiAttributeTypeLookupFactoryNoInit(Boolean alwaysCreate)
{
  if (_MiAttributeTypeLookupFactory == null || alwaysCreate)
  {
    _MiAttributeTypeLookupFactory = new MiAttributeTypeLookupFactory(this);
    _tableNameToFactory.put("mi_attribute_type_lookup", _MiAttributeTypeLookupFactory);
  }
  return _MiAttributeTypeLookupFactory;
  
}

public synchronized MiDefaultFactoryLookupFactory getMiDefaultFactoryLookupFactoryNoInit(Boolean alwaysCreate)
{
  if (_MiDefaultFactoryLookupFactory == null || alwaysCreate)
  {
    _MiDefaultFactoryLookupFactory = new MiDefaultFactoryLookupFactory(this);
    _tableNameToFactory.put("mi_default_factory_lookup", _MiDefaultFactoryLookupFactory);
  }
  return _MiDefaultFactoryLookupFactory;
  
}

public synchronized MiMethodFactory getMiMethodFactoryNoInit(Boolean alwaysCreate)
{
  if (_MiMethodFactory == null || alwaysCreate)
  {
    _MiMethodFactory = new MiMethodFactory(this);
    _tableNameToFactory.put("mi_method", _MiMethodFactory);
  }
  return _MiMethodFactory;
  
}

public synchronized MiMethodParamFactory getMiMethodParamFactoryNoInit(Boolean alwaysCreate)
{
  if (_MiMethodParamFactory == null || alwaysCreate)
  {
    _MiMethodParamFactory = new MiMethodParamFactory(this);
    _tableNameToFactory.put("mi_method_param", _MiMethodParamFactory);
  }
  return _MiMethodParamFactory;
  
}

public synchronized MiMethodParamTypeLookupFactory getMiMethodParamTypeLookupFactoryNoInit(Boolean alwaysCreate)
{
  if (_MiMethodParamTypeLookupFactory == null || alwaysCreate)
  {
    _MiMethodParamTypeLookupFactory = new MiMethodParamTypeLookupFactory(this);
    _tableNameToFactory.put("mi_method_param_type_lookup", _MiMethodParamTypeLookupFactory);
  }
  return _MiMethodParamTypeLookupFactory;
  
}

public synchronized MiObjectParamFactory getMiObjectParamFactoryNoInit(Boolean alwaysCreate)
{
  if (_MiObjectParamFactory == null || alwaysCreate)
  {
    _MiObjectParamFactory = new MiObjectParamFactory(this);
    _tableNameToFactory.put("mi_object_param", _MiObjectParamFactory);
  }
  return _MiObjectParamFactory;
  
}

public synchronized MiObjectParamMapFactory getMiObjectParamMapFactoryNoInit(Boolean alwaysCreate)
{
  if (_MiObjectParamMapFactory == null || alwaysCreate)
  {
    _MiObjectParamMapFactory = new MiObjectParamMapFactory(this);
    _tableNameToFactory.put("mi_object_param_map", _MiObjectParamMapFactory);
  }
  return _MiObjectParamMapFactory;
  
}

public synchronized MiObjectParamMapDefFactory getMiObjectParamMapDefFactoryNoInit(Boolean alwaysCreate)
{
  if (_MiObjectParamMapDefFactory == null || alwaysCreate)
  {
    _MiObjectParamMapDefFactory = new MiObjectParamMapDefFactory(this);
    _tableNameToFactory.put("mi_object_param_map_def", _MiObjectParamMapDefFactory);
  }
  return _MiObjectParamMapDefFactory;
  
}

public synchronized MiOutputDefaultDefFactory getMiOutputDefaultDefFactoryNoInit(Boolean alwaysCreate)
{
  if (_MiOutputDefaultDefFactory == null || alwaysCreate)
  {
    _MiOutputDefaultDefFactory = new MiOutputDefaultDefFactory(this);
    _tableNameToFactory.put("mi_output_default_def", _MiOutputDefaultDefFactory);
  }
  return _MiOutputDefaultDefFactory;
  
}

public synchronized NavigationFactory getNavigationFactoryNoInit(Boolean alwaysCreate)
{
  if (_NavigationFactory == null || alwaysCreate)
  {
    _NavigationFactory = new NavigationFactory(this);
    _tableNameToFactory.put("navigation", _NavigationFactory);
  }
  return _NavigationFactory;
  
}

public synchronized NavigationDefFactory getNavigationDefFactoryNoInit(Boolean alwaysCreate)
{
  if (_NavigationDefFactory == null || alwaysCreate)
  {
    _NavigationDefFactory = new NavigationDefFactory(this);
    _tableNameToFactory.put("navigation_def", _NavigationDefFactory);
  }
  return _NavigationDefFactory;
  
}

public synchronized NavigationTypeLookupFactory getNavigationTypeLookupFactoryNoInit(Boolean alwaysCreate)
{
  if (_NavigationTypeLookupFactory == null || alwaysCreate)
  {
    _NavigationTypeLookupFactory = new NavigationTypeLookupFactory(this);
    _tableNameToFactory.put("navigation_type_lookup", _NavigationTypeLookupFactory);
  }
  return _NavigationTypeLookupFactory;
  
}

public synchronized ObjectFeatureFactory getObjectFeatureFactoryNoInit(Boolean alwaysCreate)
{
  if (_ObjectFeatureFactory == null || alwaysCreate)
  {
    _ObjectFeatureFactory = new ObjectFeatureFactory(this);
    _tableNameToFactory.put("object_feature", _ObjectFeatureFactory);
  }
  return _ObjectFeatureFactory;
  
}

public synchronized ObjectTargetMappingFactory getObjectTargetMappingFactoryNoInit(Boolean alwaysCreate)
{
  if (_ObjectTargetMappingFactory == null || alwaysCreate)
  {
    _ObjectTargetMappingFactory = new ObjectTargetMappingFactory(this);
    _tableNameToFactory.put("object_target_mapping", _ObjectTargetMappingFactory);
  }
  return _ObjectTargetMappingFactory;
  
}

public synchronized ObjectTypeFactory getObjectTypeFactoryNoInit(Boolean alwaysCreate)
{
  if (_ObjectTypeFactory == null || alwaysCreate)
  {
    _ObjectTypeFactory = new ObjectTypeFactory(this);
    _tableNameToFactory.put("object_type", _ObjectTypeFactory);
  }
  return _ObjectTypeFactory;
  
}

public synchronized ObjectTypeDefFactory getObjectTypeDefFactoryNoInit(Boolean alwaysCreate)
{
  if (_ObjectTypeDefFactory == null || alwaysCreate)
  {
    _ObjectTypeDefFactory = new ObjectTypeDefFactory(this);
    _tableNameToFactory.put("object_type_def", _ObjectTypeDefFactory);
  }
  return _ObjectTypeDefFactory;
  
}

public synchronized ObjectTypeDependentFactory getObjectTypeDependentFactoryNoInit(Boolean alwaysCreate)
{
  if (_ObjectTypeDependentFactory == null || alwaysCreate)
  {
    _ObjectTypeDependentFactory = new ObjectTypeDependentFactory(this);
    _tableNameToFactory.put("object_type_dependent", _ObjectTypeDependentFactory);
  }
  return _ObjectTypeDependentFactory;
  
}

public synchronized ObjectTypeLabelTypeFactory getObjectTypeLabelTypeFactoryNoInit(Boolean alwaysCreate)
{
  if (_ObjectTypeLabelTypeFactory == null || alwaysCreate)
  {
    _ObjectTypeLabelTypeFactory = new ObjectTypeLabelTypeFactory(this);
    _tableNameToFactory.put("object_type_label_type", _ObjectTypeLabelTypeFactory);
  }
  return _ObjectTypeLabelTypeFactory;
  
}

public synchronized ObjectTypeUserPermissionFactory getObjectTypeUserPermissionFactoryNoInit(Boolean alwaysCreate)
{
  if (_ObjectTypeUserPermissionFactory == null || alwaysCreate)
  {
    _ObjectTypeUserPermissionFactory = new ObjectTypeUserPermissionFactory(this);
    _tableNameToFactory.put("object_type_user_permission", _ObjectTypeUserPermissionFactory);
  }
  return _ObjectTypeUserPermissionFactory;
  
}

public synchronized OffsetTypeLookupFactory getOffsetTypeLookupFactoryNoInit(Boolean alwaysCreate)
{
  if (_OffsetTypeLookupFactory == null || alwaysCreate)
  {
    _OffsetTypeLookupFactory = new OffsetTypeLookupFactory(this);
    _tableNameToFactory.put("offset_type_lookup", _OffsetTypeLookupFactory);
  }
  return _OffsetTypeLookupFactory;
  
}

public synchronized PaneFactory getPaneFactoryNoInit(Boolean alwaysCreate)
{
  if (_PaneFactory == null || alwaysCreate)
  {
    _PaneFactory = new PaneFactory(this);
    _tableNameToFactory.put("pane", _PaneFactory);
  }
  return _PaneFactory;
  
}

public synchronized ParamTransTypeLookupFactory getParamTransTypeLookupFactoryNoInit(Boolean alwaysCreate)
{
  if (_ParamTransTypeLookupFactory == null || alwaysCreate)
  {
    _ParamTransTypeLookupFactory = new ParamTransTypeLookupFactory(this);
    _tableNameToFactory.put("param_trans_type_lookup", _ParamTransTypeLookupFactory);
  }
  return _ParamTransTypeLookupFactory;
  
}

public synchronized ParameterFactory getParameterFactoryNoInit(Boolean alwaysCreate)
{
  if (_ParameterFactory == null || alwaysCreate)
  {
    _ParameterFactory = new ParameterFactory(this);
    _tableNameToFactory.put("parameter", _ParameterFactory);
  }
  return _ParameterFactory;
  
}

public synchronized ParameterDefaultValueFactory getParameterDefaultValueFactoryNoInit(Boolean alwaysCreate)
{
  if (_ParameterDefaultValueFactory == null || alwaysCreate)
  {
    _ParameterDefaultValueFactory = new ParameterDefaultValueFactory(this);
    _tableNameToFactory.put("parameter_default_value", _ParameterDefaultValueFactory);
  }
  return _ParameterDefaultValueFactory;
  
}

public synchronized PathMappedAttributeFactory getPathMappedAttributeFactoryNoInit(Boolean alwaysCreate)
{
  if (_PathMappedAttributeFactory == null || alwaysCreate)
  {
    _PathMappedAttributeFactory = new PathMappedAttributeFactory(this);
    _tableNameToFactory.put("path_mapped_attribute", _PathMappedAttributeFactory);
  }
  return _PathMappedAttributeFactory;
  
}

public synchronized PathMappedAttributeDefFactory getPathMappedAttributeDefFactoryNoInit(Boolean alwaysCreate)
{
  if (_PathMappedAttributeDefFactory == null || alwaysCreate)
  {
    _PathMappedAttributeDefFactory = new PathMappedAttributeDefFactory(this);
    _tableNameToFactory.put("path_mapped_attribute_def", _PathMappedAttributeDefFactory);
  }
  return _PathMappedAttributeDefFactory;
  
}

public synchronized PermissionProfileMappingFactory getPermissionProfileMappingFactoryNoInit(Boolean alwaysCreate)
{
  if (_PermissionProfileMappingFactory == null || alwaysCreate)
  {
    _PermissionProfileMappingFactory = new PermissionProfileMappingFactory(this);
    _tableNameToFactory.put("permission_profile_mapping", _PermissionProfileMappingFactory);
  }
  return _PermissionProfileMappingFactory;
  
}

public synchronized PermissionTypeLookupFactory getPermissionTypeLookupFactoryNoInit(Boolean alwaysCreate)
{
  if (_PermissionTypeLookupFactory == null || alwaysCreate)
  {
    _PermissionTypeLookupFactory = new PermissionTypeLookupFactory(this);
    _tableNameToFactory.put("permission_type_lookup", _PermissionTypeLookupFactory);
  }
  return _PermissionTypeLookupFactory;
  
}

public synchronized PerspectiveFactory getPerspectiveFactoryNoInit(Boolean alwaysCreate)
{
  if (_PerspectiveFactory == null || alwaysCreate)
  {
    _PerspectiveFactory = new PerspectiveFactory(this);
    _tableNameToFactory.put("perspective", _PerspectiveFactory);
  }
  return _PerspectiveFactory;
  
}

public synchronized PolymorphicBioAttributeFactory getPolymorphicBioAttributeFactoryNoInit(Boolean alwaysCreate)
{
  if (_PolymorphicBioAttributeFactory == null || alwaysCreate)
  {
    _PolymorphicBioAttributeFactory = new PolymorphicBioAttributeFactory(this);
    _tableNameToFactory.put("polymorphic_bio_attribute", _PolymorphicBioAttributeFactory);
  }
  return _PolymorphicBioAttributeFactory;
  
}

public synchronized PostSyncExtensionInstanceFactory getPostSyncExtensionInstanceFactoryNoInit(Boolean alwaysCreate)
{
  if (_PostSyncExtensionInstanceFactory == null || alwaysCreate)
  {
    _PostSyncExtensionInstanceFactory = new PostSyncExtensionInstanceFactory(this);
    _tableNameToFactory.put("post_sync_extension_instance", _PostSyncExtensionInstanceFactory);
  }
  return _PostSyncExtensionInstanceFactory;
  
}

public synchronized PourableBioFactory getPourableBioFactoryNoInit(Boolean alwaysCreate)
{
  if (_PourableBioFactory == null || alwaysCreate)
  {
    _PourableBioFactory = new PourableBioFactory(this);
    _tableNameToFactory.put("pourable_bio", _PourableBioFactory);
  }
  return _PourableBioFactory;
  
}

public synchronized ProcessFactory getProcessFactoryNoInit(Boolean alwaysCreate)
{
  if (_ProcessFactory == null || alwaysCreate)
  {
    _ProcessFactory = new ProcessFactory(this);
    _tableNameToFactory.put("process", _ProcessFactory);
  }
  return _ProcessFactory;
  
}
    
    /**
     * Raw HashMap, so keys and values are typed only as Object and every read must cast; a wrong
     * value type put here is not caught at compile time and only fails when it is cast. HashMap is
     * not synchronized, so concurrent writers need outside locking. get returns null both for an
     * absent key and for a key mapped to null, so the two cases cannot be told apart without
     * containsKey.
     */
    private HashMap _tableNameToFactory = new HashMap();

  /**
   * Unlike the factory getters, these two accessors are not synchronized. They return the fields
   * as currently stored.
   */
  public Metadata getMetadata() { return _metadata; }
  public StorageManager getStorageManager() { return storage; }

  /**
   * Returns the cached factory for table "acp_activity". A new one is built and registered on the
   * first call, and again every time alwaysCreate is true. With true, each call yields a distinct
   * instance. Every getter below has this same shape and differs only in field, factory class and
   * table name. When adding or editing one, keep all three matching, or the map will register a
   * factory under the wrong table.
   */
  public synchronized AcpActivityFactory getAcpActivityFactoryNoInit(Boolean alwaysCreate) {
    // When the field is null, || short-circuits and alwaysCreate is never unboxed, so a null
    // argument is accepted on the first call. Once a factory is cached, a null alwaysCreate is
    // unboxed and throws NullPointerException. Before first creation, null and Boolean.FALSE
    // therefore behave the same; after it, they do not.
    if (_AcpActivityFactory == null || alwaysCreate) {
      // The field is assigned only after the constructor returns, so if the constructor throws,
      // the previously cached factory and its map entry stay in place. The constructor runs while
      // this object's monitor is held. A call back into any of these getters from the same thread
      // re-enters the lock, while other threads block until it finishes.
      _AcpActivityFactory = new AcpActivityFactory(this);
      // Registration follows assignment, so the field and the map always refer to the same
      // instance. put replaces any earlier entry under this name. After a forced re-creation, the
      // map holds only the new factory. Callers that kept the old instance still hold it; nothing
      // here updates them.
      _tableNameToFactory.put("acp_activity", _AcpActivityFactory);
    }
    // The field is read while still holding the lock, so the caller gets the instance this call
    // created or found. It cannot be one swapped in by a concurrent forced re-creation.
    return _AcpActivityFactory;
  }

  /**
   * Same create-or-reuse contract as getAcpActivityFactoryNoInit, for "acp_bio_attr_table_rel".
   * The same rule about a null alwaysCreate throwing once the factory is cached applies here.
   */
  public synchronized AcpBioAttrTableRelFactory getAcpBioAttrTableRelFactoryNoInit(Boolean alwaysCreate) {
    if (_AcpBioAttrTableRelFactory == null || alwaysCreate) {
      _AcpBioAttrTableRelFactory = new AcpBioAttrTableRelFactory(this);
      _tableNameToFactory.put("acp_bio_attr_table_rel", _AcpBioAttrTableRelFactory);
    }
    return _AcpBioAttrTableRelFactory;
  }

  public synchronized AcpBioAttrWireFactory getAcpBioAttrWireFactoryNoInit(Boolean alwaysCreate) {
    if (_AcpBioAttrWireFactory == null || alwaysCreate) {
      _AcpBioAttrWireFactory = new AcpBioAttrWireFactory(this);
      _tableNameToFactory.put("acp_bio_attr_wire", _AcpBioAttrWireFactory);
    }
    return _AcpBioAttrWireFactory;
  }

  public synchronized AcpBioAttributeBindingFactory getAcpBioAttributeBindingFactoryNoInit(Boolean alwaysCreate) {
    if (_AcpBioAttributeBindingFactory == null || alwaysCreate) {
      _AcpBioAttributeBindingFactory = new AcpBioAttributeBindingFactory(this);
      _tableNameToFactory.put("acp_bio_attribute_binding", _AcpBioAttributeBindingFactory);
    }
    return _AcpBioAttributeBindingFactory;
  }

  public synchronized AcpBioCastPathFactory getAcpBioCastPathFactoryNoInit(Boolean alwaysCreate) {
    if (_AcpBioCastPathFactory == null || alwaysCreate) {
      _AcpBioCastPathFactory = new AcpBioCastPathFactory(this);
      _tableNameToFactory.put("acp_bio_cast_path", _AcpBioCastPathFactory);
    }
    return _AcpBioCastPathFactory;
  }

  public synchronized AcpNextStepFactory getAcpNextStepFactoryNoInit(Boolean alwaysCreate) {
    if (_AcpNextStepFactory == null || alwaysCreate) {
      _AcpNextStepFactory = new AcpNextStepFactory(this);
      _tableNameToFactory.put("acp_next_step", _AcpNextStepFactory);
    }
    return _AcpNextStepFactory;
  }

  public synchronized AcpNextStepVertexFactory getAcpNextStepVertexFactoryNoInit(Boolean alwaysCreate) {
    if (_AcpNextStepVertexFactory == null || alwaysCreate) {
      _AcpNextStepVertexFactory = new AcpNextStepVertexFactory(this);
      _tableNameToFactory.put("acp_next_step_vertex", _AcpNextStepVertexFactory);
    }
    return _AcpNextStepVertexFactory;
  }

  public synchronized AcpNuggetFactory getAcpNuggetFactoryNoInit(Boolean alwaysCreate) {
    if (_AcpNuggetFactory == null || alwaysCreate) {
      _AcpNuggetFactory = new AcpNuggetFactory(this);
      _tableNameToFactory.put("acp_nugget", _AcpNuggetFactory);
    }
    return _AcpNuggetFactory;
  }

  public synchronized AcpStepFactory getAcpStepFactoryNoInit(Boolean alwaysCreate) {
    if (_AcpStepFactory == null || alwaysCreate) {
      _AcpStepFactory = new AcpStepFactory(this);
      _tableNameToFactory.put("acp_step", _AcpStepFactory);
    }
    return _AcpStepFactory;
  }

  public synchronized AcpTableFactory getAcpTableFactoryNoInit(Boolean alwaysCreate) {
    if (_AcpTableFactory == null || alwaysCreate) {
      _AcpTableFactory = new AcpTableFactory(this);
      _tableNameToFactory.put("acp_table", _AcpTableFactory);
    }
    return _AcpTableFactory;
  }

  public synchronized AcpTableDataFactory getAcpTableDataFactoryNoInit(Boolean alwaysCreate) {
    if (_AcpTableDataFactory == null || alwaysCreate) {
      _AcpTableDataFactory = new AcpTableDataFactory(this);
      _tableNameToFactory.put("acp_table_data", _AcpTableDataFactory);
    }
    return _AcpTableDataFactory;
  }

  public synchronized AcpTablePathFactory getAcpTablePathFactoryNoInit(Boolean alwaysCreate) {
    if (_AcpTablePathFactory == null || alwaysCreate) {
      _AcpTablePathFactory = new AcpTablePathFactory(this);
      _tableNameToFactory.put("acp_table_path", _AcpTablePathFactory);
    }
    return _AcpTablePathFactory;
  }

  public synchronized AcpTablePathTypeLookupFactory getAcpTablePathTypeLookupFactoryNoInit(Boolean alwaysCreate) {
    if (_AcpTablePathTypeLookupFactory == null || alwaysCreate) {
      _AcpTablePathTypeLookupFactory = new AcpTablePathTypeLookupFactory(this);
      _tableNameToFactory.put("acp_table_path_type_lookup", _AcpTablePathTypeLookupFactory);
    }
    return _AcpTablePathTypeLookupFactory;
  }

  public synchronized ActivexControlFactory getActivexControlFactoryNoInit(Boolean alwaysCreate) {
    if (_ActivexControlFactory == null || alwaysCreate) {
      _ActivexControlFactory = new ActivexControlFactory(this);
      _tableNameToFactory.put("activex_control", _ActivexControlFactory);
    }
    return _ActivexControlFactory;
  }

  public synchronized ActivityFactory getActivityFactoryNoInit(Boolean alwaysCreate) {
    if (_ActivityFactory == null || alwaysCreate) {
      _ActivityFactory = new ActivityFactory(this);
      _tableNameToFactory.put("activity", _ActivityFactory);
    }
    return _ActivityFactory;
  }

  public synchronized ActivityTypeLookupFactory getActivityTypeLookupFactoryNoInit(Boolean alwaysCreate) {
    if (_ActivityTypeLookupFactory == null || alwaysCreate) {
      _ActivityTypeLookupFactory = new ActivityTypeLookupFactory(this);
      _tableNameToFactory.put("activity_type_lookup", _ActivityTypeLookupFactory);
    }
    return _ActivityTypeLookupFactory;
  }

  public synchronized ActualTypeLookupFactory getActualTypeLookupFactoryNoInit(Boolean alwaysCreate) {
    if (_ActualTypeLookupFactory == null || alwaysCreate) {
      _ActualTypeLookupFactory = new ActualTypeLookupFactory(this);
      _tableNameToFactory.put("actual_type_lookup", _ActualTypeLookupFactory);
    }
    return _ActualTypeLookupFactory;
  }

  public synchronized AdoDataTypeMapperFactory getAdoDataTypeMapperFactoryNoInit(Boolean alwaysCreate) {
    if (_AdoDataTypeMapperFactory == null || alwaysCreate) {
      _AdoDataTypeMapperFactory = new AdoDataTypeMapperFactory(this);
      _tableNameToFactory.put("ado_data_type_mapper", _AdoDataTypeMapperFactory);
    }
    return _AdoDataTypeMapperFactory;
  }

  public synchronized AlertEventFactory getAlertEventFactoryNoInit(Boolean alwaysCreate) {
    if (_AlertEventFactory == null || alwaysCreate) {
      _AlertEventFactory = new AlertEventFactory(this);
      _tableNameToFactory.put("alert_event", _AlertEventFactory);
    }
    return _AlertEventFactory;
  }

  public synchronized AppApplicationFactory getAppApplicationFactoryNoInit(Boolean alwaysCreate) {
    if (_AppApplicationFactory == null || alwaysCreate) {
      _AppApplicationFactory = new AppApplicationFactory(this);
      _tableNameToFactory.put("app_application", _AppApplicationFactory);
    }
    return _AppApplicationFactory;
  }

  public synchronized AppModuleFactory getAppModuleFactoryNoInit(Boolean alwaysCreate) {
    if (_AppModuleFactory == null || alwaysCreate) {
      _AppModuleFactory = new AppModuleFactory(this);
      _tableNameToFactory.put("app_module", _AppModuleFactory);
    }
    return _AppModuleFactory;
  }

  public synchronized AppObjectPermissionFactory getAppObjectPermissionFactoryNoInit(Boolean alwaysCreate) {
    if (_AppObjectPermissionFactory == null || alwaysCreate) {
      _AppObjectPermissionFactory = new AppObjectPermissionFactory(this);
      _tableNameToFactory.put("app_object_permission", _AppObjectPermissionFactory);
    }
    return _AppObjectPermissionFactory;
  }

  public synchronized ApplicationFeatureFactory getApplicationFeatureFactoryNoInit(Boolean alwaysCreate) {
    if (_ApplicationFeatureFactory == null || alwaysCreate) {
      _ApplicationFeatureFactory = new ApplicationFeatureFactory(this);
      _tableNameToFactory.put("application_feature", _ApplicationFeatureFactory);
    }
    return _ApplicationFeatureFactory;
  }

  public synchronized ApplicationModuleFactory getApplicationModuleFactoryNoInit(Boolean alwaysCreate) {
    if (_ApplicationModuleFactory == null || alwaysCreate) {
      _ApplicationModuleFactory = new ApplicationModuleFactory(this);
      _tableNameToFactory.put("application_module", _ApplicationModuleFactory);
    }
    return _ApplicationModuleFactory;
  }

  public synchronized ArrayDataTypeFactory getArrayDataTypeFactoryNoInit(Boolean alwaysCreate) {
    if (_ArrayDataTypeFactory == null || alwaysCreate) {
      _ArrayDataTypeFactory = new ArrayDataTypeFactory(this);
      _tableNameToFactory.put("array_data_type", _ArrayDataTypeFactory);
    }
    return _ArrayDataTypeFactory;
  }

  public synchronized AsuActionFactory getAsuActionFactoryNoInit(Boolean alwaysCreate) {
    if (_AsuActionFactory == null || alwaysCreate) {
      _AsuActionFactory = new AsuActionFactory(this);
      _tableNameToFactory.put("asu_action", _AsuActionFactory);
    }
    return _AsuActionFactory;
  }

  public synchronized AsuActionQueryFactory getAsuActionQueryFactoryNoInit(Boolean alwaysCreate) {
    if (_AsuActionQueryFactory == null || alwaysCreate) {
      _AsuActionQueryFactory = new AsuActionQueryFactory(this);
      _tableNameToFactory.put("asu_action_query", _AsuActionQueryFactory);
    }
    return _AsuActionQueryFactory;
  }

  public synchronized AsuActionQueryParamFactory getAsuActionQueryParamFactoryNoInit(Boolean alwaysCreate) {
    if (_AsuActionQueryParamFactory == null || alwaysCreate) {
      _AsuActionQueryParamFactory = new AsuActionQueryParamFactory(this);
      _tableNameToFactory.put("asu_action_query_param", _AsuActionQueryParamFactory);
    }
    return _AsuActionQueryParamFactory;
  }

  public synchronized AsuActionTypeFactory getAsuActionTypeFactoryNoInit(Boolean alwaysCreate) {
    if (_AsuActionTypeFactory == null || alwaysCreate) {
      _AsuActionTypeFactory = new AsuActionTypeFactory(this);
      _tableNameToFactory.put("asu_action_type", _AsuActionTypeFactory);
    }
    return _AsuActionTypeFactory;
  }

  public synchronized AsuAnswerChoiceFactory getAsuAnswerChoiceFactoryNoInit(Boolean alwaysCreate) {
    if (_AsuAnswerChoiceFactory == null || alwaysCreate) {
      _AsuAnswerChoiceFactory = new AsuAnswerChoiceFactory(this);
      _tableNameToFactory.put("asu_answer_choice", _AsuAnswerChoiceFactory);
    }
    return _AsuAnswerChoiceFactory;
  }

  public synchronized AsuAnswerFormAttrFactory getAsuAnswerFormAttrFactoryNoInit(Boolean alwaysCreate) {
    if (_AsuAnswerFormAttrFactory == null || alwaysCreate) {
      _AsuAnswerFormAttrFactory = new AsuAnswerFormAttrFactory(this);
      _tableNameToFactory.put("asu_answer_form_attr", _AsuAnswerFormAttrFactory);
    }
    return _AsuAnswerFormAttrFactory;
  }

  public synchronized AsuAnswerFormTypeFactory getAsuAnswerFormTypeFactoryNoInit(Boolean alwaysCreate) {
    if (_AsuAnswerFormTypeFactory == null || alwaysCreate) {
      _AsuAnswerFormTypeFactory = new AsuAnswerFormTypeFactory(this);
      _tableNameToFactory.put("asu_answer_form_type", _AsuAnswerFormTypeFactory);
    }
    return _AsuAnswerFormTypeFactory;
  }

  public synchronized AsuChainFactory getAsuChainFactoryNoInit(Boolean alwaysCreate) {
    if (_AsuChainFactory == null || alwaysCreate) {
      _AsuChainFactory = new AsuChainFactory(this);
      _tableNameToFactory.put("asu_chain", _AsuChainFactory);
    }
    return _AsuChainFactory;
  }

  public synchronized AsuChainEntrypointFactory getAsuChainEntrypointFactoryNoInit(Boolean alwaysCreate) {
    if (_AsuChainEntrypointFactory == null || alwaysCreate) {
      _AsuChainEntrypointFactory = new AsuChainEntrypointFactory(this);
      _tableNameToFactory.put("asu_chain_entrypoint", _AsuChainEntrypointFactory);
    }
    return _AsuChainEntrypointFactory;
  }

  public synchronized AsuChainEventFactory getAsuChainEventFactoryNoInit(Boolean alwaysCreate) {
    if (_AsuChainEventFactory == null || alwaysCreate) {
      _AsuChainEventFactory = new AsuChainEventFactory(this);
      _tableNameToFactory.put("asu_chain_event", _AsuChainEventFactory);
    }
    return _AsuChainEventFactory;
  }

  public synchronized AsuChainExitActionFactory getAsuChainExitActionFactoryNoInit(Boolean alwaysCreate) {
    if (_AsuChainExitActionFactory == null || alwaysCreate) {
      _AsuChainExitActionFactory = new AsuChainExitActionFactory(this);
      _tableNameToFactory.put("asu_chain_exit_action", _AsuChainExitActionFactory);
    }
    return _AsuChainExitActionFactory;
  }

  public synchronized AsuChainHandlerFactory getAsuChainHandlerFactoryNoInit(Boolean alwaysCreate) {
    if (_AsuChainHandlerFactory == null || alwaysCreate) {
      _AsuChainHandlerFactory = new AsuChainHandlerFactory(this);
      _tableNameToFactory.put("asu_chain_handler", _AsuChainHandlerFactory);
    }
    return _AsuChainHandlerFactory;
  }

  public synchronized AsuChainKeywordFactory getAsuChainKeywordFactoryNoInit(Boolean alwaysCreate) {
    if (_AsuChainKeywordFactory == null || alwaysCreate) {
      _AsuChainKeywordFactory = new AsuChainKeywordFactory(this);
      _tableNameToFactory.put("asu_chain_keyword", _AsuChainKeywordFactory);
    }
    return _AsuChainKeywordFactory;
  }

  public synchronized AsuChainParamFactory getAsuChainParamFactoryNoInit(Boolean alwaysCreate) {
    if (_AsuChainParamFactory == null || alwaysCreate) {
      _AsuChainParamFactory = new AsuChainParamFactory(this);
      _tableNameToFactory.put("asu_chain_param", _AsuChainParamFactory);
    }
    return _AsuChainParamFactory;
  }

  public synchronized AsuChainRetvalFactory getAsuChainRetvalFactoryNoInit(Boolean alwaysCreate) {
    if (_AsuChainRetvalFactory == null || alwaysCreate) {
      _AsuChainRetvalFactory = new AsuChainRetvalFactory(this);
      _tableNameToFactory.put("asu_chain_retval", _AsuChainRetvalFactory);
    }
    return _AsuChainRetvalFactory;
  }

  public synchronized AsuContentAnswerFormFactory getAsuContentAnswerFormFactoryNoInit(Boolean alwaysCreate) {
    if (_AsuContentAnswerFormFactory == null || alwaysCreate) {
      _AsuContentAnswerFormFactory = new AsuContentAnswerFormFactory(this);
      _tableNameToFactory.put("asu_content_answer_form", _AsuContentAnswerFormFactory);
    }
    return _AsuContentAnswerFormFactory;
  }

  public synchronized AsuContentScriptFactory getAsuContentScriptFactoryNoInit(Boolean alwaysCreate) {
    if (_AsuContentScriptFactory == null || alwaysCreate) {
      _AsuContentScriptFactory = new AsuContentScriptFactory(this);
      _tableNameToFactory.put("asu_content_script", _AsuContentScriptFactory);
    }
    return _AsuContentScriptFactory;
  }

  public synchronized AsuContentStaticFactory getAsuContentStaticFactoryNoInit(Boolean alwaysCreate) {
    if (_AsuContentStaticFactory == null || alwaysCreate) {
      _AsuContentStaticFactory = new AsuContentStaticFactory(this);
      _tableNameToFactory.put("asu_content_static", _AsuContentStaticFactory);
    }
    return _AsuContentStaticFactory;
  }

  public synchronized AsuContentTypeFactory getAsuContentTypeFactoryNoInit(Boolean alwaysCreate) {
    if (_AsuContentTypeFactory == null || alwaysCreate) {
      _AsuContentTypeFactory = new AsuContentTypeFactory(this);
      _tableNameToFactory.put("asu_content_type", _AsuContentTypeFactory);
    }
    return _AsuContentTypeFactory;
  }

  public synchronized AsuDbLogLevelFactory getAsuDbLogLevelFactoryNoInit(Boolean alwaysCreate) {
    if (_AsuDbLogLevelFactory == null || alwaysCreate) {
      _AsuDbLogLevelFactory = new AsuDbLogLevelFactory(this);
      _tableNameToFactory.put("asu_db_log_level", _AsuDbLogLevelFactory);
    }
    return _AsuDbLogLevelFactory;
  }

  public synchronized AsuDefaultAnswerFactory getAsuDefaultAnswerFactoryNoInit(Boolean alwaysCreate) {
    if (_AsuDefaultAnswerFactory == null || alwaysCreate) {
      _AsuDefaultAnswerFactory = new AsuDefaultAnswerFactory(this);
      _tableNameToFactory.put("asu_default_answer", _AsuDefaultAnswerFactory);
    }
    return _AsuDefaultAnswerFactory;
  }

  /**
   * Same contract as the getters above, for "asu_deployment_domain". All getters synchronize on
   * this one object, so creating a factory for any table briefly blocks lookups of every other
   * table.
   */
  public synchronized AsuDeploymentDomainFactory getAsuDeploymentDomainFactoryNoInit(Boolean alwaysCreate) {
    if (_AsuDeploymentDomainFactory == null || alwaysCreate) {
      _AsuDeploymentDomainFactory = new AsuDeploymentDomainFactory(this);
      _tableNameToFactory.put("asu_deployment_domain", _AsuDeploymentDomainFactory);
    }
    return _AsuDeploymentDomainFactory;
  }
    /**
     * Same raw, unsynchronized HashMap rules as the map above. The two maps are separate objects,
     * so adding a key to one does not add it to the other; code that expects a name to be in both
     * must put it in both.
     */
    private HashMap _tableNameToGetter = new HashMap();
    /**
     * No initializer, so this stays null until something assigns it; any read before that must
     * handle null. Being private, only this class can assign it.
     */
    private Metadata _metadata;
    /**
     * No access modifier, so this field is package-private: any class in the same package can read
     * or replace it directly, not only this class. It has no initializer and starts null.
     */
    StorageManager storage;

    // Binds the storage manager and metadata, then records which table name maps to which
    // factory getter.
    public void init(StorageManager storage, Metadata meta)
    {
        // Both fields are assigned before the storage manager is called. If setMetaFactory throws,
        // they keep the new values and the table map stays empty. A null storage fails on the next
        // line in just that state, with a NullPointerException.
        this.storage = storage;
        _metadata = meta;
        // The storage manager receives this factory before any table entry is added. Any lookup
        // made from inside setMetaFactory would therefore see an empty map. Move this call below
        // the puts only if the storage manager's behavior during registration allows it.
        storage.setMetaFactory(this);
        _tableNameToGetter.put("acp_activity","getAcpActivityFactoryNoInit");
        _tableNameToGetter.put("acp_bio_attr_table_rel","getAcpBioAttrTableRelFactoryNoInit");
        _tableNameToGetter.put("acp_bio_attr_wire","getAcpBioAttrWireFactoryNoInit");
        _tableNameToGetter.put("acp_bio_attribute_binding","getAcpBioAttributeBindingFactoryNoInit");
        _tableNameToGetter.put("acp_bio_cast_path","getAcpBioCastPathFactoryNoInit");
        _tableNameToGetter.put("acp_next_step","getAcpNextStepFactoryNoInit");
        _tableNameToGetter.put("acp_next_step_vertex","getAcpNextStepVertexFactoryNoInit");
        _tableNameToGetter.put("acp_nugget","getAcpNuggetFactoryNoInit");
        _tableNameToGetter.put("acp_step","getAcpStepFactoryNoInit");
        _tableNameToGetter.put("acp_table","getAcpTableFactoryNoInit");
        _tableNameToGetter.put("acp_table_data","getAcpTableDataFactoryNoInit");
        _tableNameToGetter.put("acp_table_path","getAcpTablePathFactoryNoInit");
        _tableNameToGetter.put("acp_table_path_type_lookup","getAcpTablePathTypeLookupFactoryNoInit");
        _tableNameToGetter.put("activex_control","getActivexControlFactoryNoInit");
        _tableNameToGetter.put("activity","getActivityFactoryNoInit");
        _tableNameToGetter.put("activity_type_lookup","getActivityTypeLookupFactoryNoInit");
        _tableNameToGetter.put("actual_type_lookup","getActualTypeLookupFactoryNoInit");
        _tableNameToGetter.put("ado_data_type_mapper","getAdoDataTypeMapperFactoryNoInit");
        _tableNameToGetter.put("alert_event","getAlertEventFactoryNoInit");
        _tableNameToGetter.put("app_application","getAppApplicationFactoryNoInit");
        _tableNameToGetter.put("app_module","getAppModuleFactoryNoInit");
        _tableNameToGetter.put("app_object_permission","getAppObjectPermissionFactoryNoInit");
        _tableNameToGetter.put("application_feature","getApplicationFeatureFactoryNoInit");
        _tableNameToGetter.put("application_module","getApplicationModuleFactoryNoInit");
        _tableNameToGetter.put("array_data_type","getArrayDataTypeFactoryNoInit");
        _tableNameToGetter.put("asu_action","getAsuActionFactoryNoInit");
        _tableNameToGetter.put("asu_action_query","getAsuActionQueryFactoryNoInit");
        _tableNameToGetter.put("asu_action_query_param","getAsuActionQueryParamFactoryNoInit");
        _tableNameToGetter.put("asu_action_type","getAsuActionTypeFactoryNoInit");
        _tableNameToGetter.put("asu_answer_choice","getAsuAnswerChoiceFactoryNoInit");
        _tableNameToGetter.put("asu_answer_form_attr","getAsuAnswerFormAttrFactoryNoInit");
        _tableNameToGetter.put("asu_answer_form_type","getAsuAnswerFormTypeFactoryNoInit");
        _tableNameToGetter.put("asu_chain","getAsuChainFactoryNoInit");
        _tableNameToGetter.put("asu_chain_entrypoint","getAsuChainEntrypointFactoryNoInit");
        _tableNameToGetter.put("asu_chain_event","getAsuChainEventFactoryNoInit");
        _tableNameToGetter.put("asu_chain_exit_action","getAsuChainExitActionFactoryNoInit");
        _tableNameToGetter.put("asu_chain_handler","getAsuChainHandlerFactoryNoInit");
        _tableNameToGetter.put("asu_chain_keyword","getAsuChainKeywordFactoryNoInit");
        _tableNameToGetter.put("asu_chain_param","getAsuChainParamFactoryNoInit");
        _tableNameToGetter.put("asu_chain_retval","getAsuChainRetvalFactoryNoInit");
        _tableNameToGetter.put("asu_content_answer_form","getAsuContentAnswerFormFactoryNoInit");
        _tableNameToGetter.put("asu_content_script","getAsuContentScriptFactoryNoInit");
        _tableNameToGetter.put("asu_content_static","getAsuContentStaticFactoryNoInit");
        _tableNameToGetter.put("asu_content_type","getAsuContentTypeFactoryNoInit");
        _tableNameToGetter.put("asu_db_log_level","getAsuDbLogLevelFactoryNoInit");
        _tableNameToGetter.put("asu_default_answer","getAsuDefaultAnswerFactoryNoInit");
        _tableNameToGetter.put("asu_deployment_domain","getAsuDeploymentDomainFactoryNoInit");
        _tableNameToGetter.put("asu_function_call","getAsuFunctionCallFactoryNoInit");
        _tableNameToGetter.put("asu_function_call_arg","getAsuFunctionCallArgFactoryNoInit");
        _tableNameToGetter.put("asu_function_call_retval","getAsuFunctionCallRetvalFactoryNoInit");
        _tableNameToGetter.put("asu_locale_answer","getAsuLocaleAnswerFactoryNoInit");
        _tableNameToGetter.put("asu_locale_def_ans","getAsuLocaleDefAnsFactoryNoInit");
        _tableNameToGetter.put("asu_nav_section","getAsuNavSectionFactoryNoInit");
        _tableNameToGetter.put("asu_nav_section_label","getAsuNavSectionLabelFactoryNoInit");
        _tableNameToGetter.put("asu_nav_step","getAsuNavStepFactoryNoInit");
        _tableNameToGetter.put("asu_nav_step_destination","getAsuNavStepDestinationFactoryNoInit");
        _tableNameToGetter.put("asu_nav_step_label","getAsuNavStepLabelFactoryNoInit");
        _tableNameToGetter.put("asu_node","getAsuNodeFactoryNoInit");
        _tableNameToGetter.put("asu_node_content","getAsuNodeContentFactoryNoInit");
        _tableNameToGetter.put("asu_node_event","getAsuNodeEventFactoryNoInit");
        _tableNameToGetter.put("asu_node_handler","getAsuNodeHandlerFactoryNoInit");
        _tableNameToGetter.put("asu_node_type","getAsuNodeTypeFactoryNoInit");
        _tableNameToGetter.put("asu_node_var","getAsuNodeVarFactoryNoInit");
        _tableNameToGetter.put("asu_query","getAsuQueryFactoryNoInit");
        _tableNameToGetter.put("asu_query_param","getAsuQueryParamFactoryNoInit");
        _tableNameToGetter.put("asu_question","getAsuQuestionFactoryNoInit");
        _tableNameToGetter.put("asu_question_binding","getAsuQuestionBindingFactoryNoInit");
        _tableNameToGetter.put("asu_session_var","getAsuSessionVarFactoryNoInit");
        _tableNameToGetter.put("asu_transition","getAsuTransitionFactoryNoInit");
        _tableNameToGetter.put("asu_transition_arc_point","getAsuTransitionArcPointFactoryNoInit");
        _tableNameToGetter.put("asu_transition_event","getAsuTransitionEventFactoryNoInit");
        _tableNameToGetter.put("asu_transition_handler","getAsuTransitionHandlerFactoryNoInit");
        _tableNameToGetter.put("attribute_domain","getAttributeDomainFactoryNoInit");
        _tableNameToGetter.put("attribute_domain_type","getAttributeDomainTypeFactoryNoInit");
        _tableNameToGetter.put("base_data_type_lookup","getBaseDataTypeLookupFactoryNoInit");
        _tableNameToGetter.put("base_value_type","getBaseValueTypeFactoryNoInit");
        _tableNameToGetter.put("bio_attr_type_conv","getBioAttrTypeConvFactoryNoInit");
        _tableNameToGetter.put("bio_attrib_type_widget_type","getBioAttribTypeWidgetTypeFactoryNoInit");
        _tableNameToGetter.put("bio_attribute","getBioAttributeFactoryNoInit");
        _tableNameToGetter.put("bio_attribute_domain","getBioAttributeDomainFactoryNoInit");
        _tableNameToGetter.put("bio_attribute_domain_def","getBioAttributeDomainDefFactoryNoInit");
        _tableNameToGetter.put("bio_attribute_type_lookup","getBioAttributeTypeLookupFactoryNoInit");
        _tableNameToGetter.put("bio_class","getBioClassFactoryNoInit");
        _tableNameToGetter.put("bio_collection_reference","getBioCollectionReferenceFactoryNoInit");
        _tableNameToGetter.put("bio_display","getBioDisplayFactoryNoInit");
        _tableNameToGetter.put("bio_display_attribute","getBioDisplayAttributeFactoryNoInit");
        _tableNameToGetter.put("bio_format","getBioFormatFactoryNoInit");
        _tableNameToGetter.put("bio_format_detail","getBioFormatDetailFactoryNoInit");
        _tableNameToGetter.put("bio_interface","getBioInterfaceFactoryNoInit");
        _tableNameToGetter.put("bio_interface_impl","getBioInterfaceImplFactoryNoInit");
        _tableNameToGetter.put("bio_query_expression","getBioQueryExpressionFactoryNoInit");
        _tableNameToGetter.put("bio_reference","getBioReferenceFactoryNoInit");
        _tableNameToGetter.put("bio_reference_path","getBioReferencePathFactoryNoInit");
        _tableNameToGetter.put("bio_reference_path_type_lookup","getBioReferencePathTypeLookupFactoryNoInit");
        _tableNameToGetter.put("bio_reference_type","getBioReferenceTypeFactoryNoInit");
        _tableNameToGetter.put("bio_row_permissions","getBioRowPermissionsFactoryNoInit");
        _tableNameToGetter.put("bio_sorting","getBioSortingFactoryNoInit");
        _tableNameToGetter.put("bio_sorting_def","getBioSortingDefFactoryNoInit");
        _tableNameToGetter.put("bio_subclass","getBioSubclassFactoryNoInit");
        _tableNameToGetter.put("bio_superclass","getBioSuperclassFactoryNoInit");
        _tableNameToGetter.put("bio_xform_attr_map","getBioXformAttrMapFactoryNoInit");
        _tableNameToGetter.put("bio_xform_element_filter","getBioXformElementFilterFactoryNoInit");
        _tableNameToGetter.put("bio_xform_map","getBioXformMapFactoryNoInit");
        _tableNameToGetter.put("bio_xform_path","getBioXformPathFactoryNoInit");
        _tableNameToGetter.put("bio_xform_path_element","getBioXformPathElementFactoryNoInit");
        _tableNameToGetter.put("bio_xml_config","getBioXmlConfigFactoryNoInit");
        _tableNameToGetter.put("bio_xml_config_attr","getBioXmlConfigAttrFactoryNoInit");
        _tableNameToGetter.put("bridge_protocol_lookup","getBridgeProtocolLookupFactoryNoInit");
        // A table name with a single word still follows the pattern: "bto" becomes
        // "getBtoFactoryNoInit".
        _tableNameToGetter.put("bto","getBtoFactoryNoInit");
        _tableNameToGetter.put("bto_attribute","getBtoAttributeFactoryNoInit");
        _tableNameToGetter.put("caching_type_lookup","getCachingTypeLookupFactoryNoInit");
        _tableNameToGetter.put("category","getCategoryFactoryNoInit");
        _tableNameToGetter.put("code_page","getCodePageFactoryNoInit");
        _tableNameToGetter.put("code_parameter","getCodeParameterFactoryNoInit");
        _tableNameToGetter.put("computed_attribute","getComputedAttributeFactoryNoInit");
        _tableNameToGetter.put("computed_bioref","getComputedBiorefFactoryNoInit");
        _tableNameToGetter.put("copy_paste_hist_detail","getCopyPasteHistDetailFactoryNoInit");
        _tableNameToGetter.put("copy_paste_history","getCopyPasteHistoryFactoryNoInit");
        _tableNameToGetter.put("css_class","getCssClassFactoryNoInit");
        _tableNameToGetter.put("css_style","getCssStyleFactoryNoInit");
        _tableNameToGetter.put("data_binding_mapping","getDataBindingMappingFactoryNoInit");
        _tableNameToGetter.put("data_binding_variable","getDataBindingVariableFactoryNoInit");
        _tableNameToGetter.put("data_field","getDataFieldFactoryNoInit");
        _tableNameToGetter.put("data_recordset","getDataRecordsetFactoryNoInit");
        _tableNameToGetter.put("data_source","getDataSourceFactoryNoInit");
        _tableNameToGetter.put("data_source_type","getDataSourceTypeFactoryNoInit");
        _tableNameToGetter.put("data_source_view","getDataSourceViewFactoryNoInit");
        _tableNameToGetter.put("data_source_view_node","getDataSourceViewNodeFactoryNoInit");
        _tableNameToGetter.put("data_source_view_rel","getDataSourceViewRelFactoryNoInit");
        _tableNameToGetter.put("data_type","getDataTypeFactoryNoInit");
        _tableNameToGetter.put("db_server_type","getDbServerTypeFactoryNoInit");
        _tableNameToGetter.put("dbl_action","getDblActionFactoryNoInit");
        _tableNameToGetter.put("dbl_action_list","getDblActionListFactoryNoInit");
        _tableNameToGetter.put("dbl_action_type_lookup","getDblActionTypeLookupFactoryNoInit");
        _tableNameToGetter.put("dbl_event_arg","getDblEventArgFactoryNoInit");
        _tableNameToGetter.put("dbl_event_invocation","getDblEventInvocationFactoryNoInit");
        _tableNameToGetter.put("dbl_expression","getDblExpressionFactoryNoInit");
        _tableNameToGetter.put("dbl_expression_type_lookup","getDblExpressionTypeLookupFactoryNoInit");
        _tableNameToGetter.put("dbl_function","getDblFunctionFactoryNoInit");
        _tableNameToGetter.put("dbl_function_arg","getDblFunctionArgFactoryNoInit");
        _tableNameToGetter.put("dbl_function_arg_inst","getDblFunctionArgInstFactoryNoInit");
        _tableNameToGetter.put("dbl_function_instance","getDblFunctionInstanceFactoryNoInit");
        _tableNameToGetter.put("dbl_statement","getDblStatementFactoryNoInit");
        _tableNameToGetter.put("dbl_statement_xml","getDblStatementXmlFactoryNoInit");
        _tableNameToGetter.put("dbl_user_context","getDblUserContextFactoryNoInit");
        _tableNameToGetter.put("default_value","getDefaultValueFactoryNoInit");
        _tableNameToGetter.put("default_value_type_lookup","getDefaultValueTypeLookupFactoryNoInit");
        _tableNameToGetter.put("delay_type_lookup","getDelayTypeLookupFactoryNoInit");
        _tableNameToGetter.put("document_type","getDocumentTypeFactoryNoInit");
        _tableNameToGetter.put("dp_impl_class_type","getDpImplClassTypeFactoryNoInit");
        _tableNameToGetter.put("dp_operation_lookup","getDpOperationLookupFactoryNoInit");
        _tableNameToGetter.put("duration_unit_lookup","getDurationUnitLookupFactoryNoInit");
        _tableNameToGetter.put("eai_consumer","getEaiConsumerFactoryNoInit");
        _tableNameToGetter.put("eai_consumer_handler","getEaiConsumerHandlerFactoryNoInit");
        _tableNameToGetter.put("eai_dataprovider","getEaiDataproviderFactoryNoInit");
        _tableNameToGetter.put("eai_handler_type","getEaiHandlerTypeFactoryNoInit");
        _tableNameToGetter.put("eai_miprovider","getEaiMiproviderFactoryNoInit");
        _tableNameToGetter.put("eai_producer","getEaiProducerFactoryNoInit");
        _tableNameToGetter.put("eai_producer_handler","getEaiProducerHandlerFactoryNoInit");
        _tableNameToGetter.put("ecs_connector_info","getEcsConnectorInfoFactoryNoInit");
        _tableNameToGetter.put("ecs_connector_instance","getEcsConnectorInstanceFactoryNoInit");
        _tableNameToGetter.put("ecs_connector_security_info","getEcsConnectorSecurityInfoFactoryNoInit");
        _tableNameToGetter.put("ecs_connector_type_lookup","getEcsConnectorTypeLookupFactoryNoInit");
        _tableNameToGetter.put("enumerated_value","getEnumeratedValueFactoryNoInit");
        _tableNameToGetter.put("esc_action_type","getEscActionTypeFactoryNoInit");
        _tableNameToGetter.put("esc_action_type_param","getEscActionTypeParamFactoryNoInit");
        _tableNameToGetter.put("escalation_type_lookup","getEscalationTypeLookupFactoryNoInit");
        _tableNameToGetter.put("event_category","getEventCategoryFactoryNoInit");
        _tableNameToGetter.put("event_type","getEventTypeFactoryNoInit");
        _tableNameToGetter.put("event_type_mapping","getEventTypeMappingFactoryNoInit");
        _tableNameToGetter.put("export_action","getExportActionFactoryNoInit");
        _tableNameToGetter.put("export_bio_element","getExportBioElementFactoryNoInit");
        _tableNameToGetter.put("export_bio_info","getExportBioInfoFactoryNoInit");
        _tableNameToGetter.put("export_bio_xml_config_map","getExportBioXmlConfigMapFactoryNoInit");
        _tableNameToGetter.put("export_definition","getExportDefinitionFactoryNoInit");
        _tableNameToGetter.put("export_element","getExportElementFactoryNoInit");
        _tableNameToGetter.put("export_file_action","getExportFileActionFactoryNoInit");
        _tableNameToGetter.put("export_file_element","getExportFileElementFactoryNoInit");
        _tableNameToGetter.put("export_file_element_action","getExportFileElementActionFactoryNoInit");
        _tableNameToGetter.put("export_file_extn_lookup","getExportFileExtnLookupFactoryNoInit");
        _tableNameToGetter.put("export_file_type","getExportFileTypeFactoryNoInit");
        _tableNameToGetter.put("export_file_type_extn_map","getExportFileTypeExtnMapFactoryNoInit");
        _tableNameToGetter.put("export_module_element","getExportModuleElementFactoryNoInit");
        _tableNameToGetter.put("ext_op_direct_mapped_param","getExtOpDirectMappedParamFactoryNoInit");
        _tableNameToGetter.put("extension","getExtensionFactoryNoInit");
        _tableNameToGetter.put("extension_event_category","getExtensionEventCategoryFactoryNoInit");
        _tableNameToGetter.put("extension_instance","getExtensionInstanceFactoryNoInit");
        _tableNameToGetter.put("extension_instance_event","getExtensionInstanceEventFactoryNoInit");
        _tableNameToGetter.put("extension_reference","getExtensionReferenceFactoryNoInit");
        _tableNameToGetter.put("extension_type_lookup","getExtensionTypeLookupFactoryNoInit");
        _tableNameToGetter.put("external_class_data_member","getExternalClassDataMemberFactoryNoInit");
        _tableNameToGetter.put("external_operation","getExternalOperationFactoryNoInit");
        _tableNameToGetter.put("external_operation_param","getExternalOperationParamFactoryNoInit");
        _tableNameToGetter.put("feature_module","getFeatureModuleFactoryNoInit");
        _tableNameToGetter.put("feature_status","getFeatureStatusFactoryNoInit");
        _tableNameToGetter.put("field_mapped_attribute","getFieldMappedAttributeFactoryNoInit");
        _tableNameToGetter.put("field_set","getFieldSetFactoryNoInit");
        _tableNameToGetter.put("field_set_def","getFieldSetDefFactoryNoInit");
        _tableNameToGetter.put("form","getFormFactoryNoInit");
        _tableNameToGetter.put("form_placement","getFormPlacementFactoryNoInit");
        _tableNameToGetter.put("form_slot","getFormSlotFactoryNoInit");
        _tableNameToGetter.put("form_slot_def","getFormSlotDefFactoryNoInit");
        _tableNameToGetter.put("form_slot_usage","getFormSlotUsageFactoryNoInit");
        _tableNameToGetter.put("form_type","getFormTypeFactoryNoInit");
        _tableNameToGetter.put("form_widget","getFormWidgetFactoryNoInit");
        _tableNameToGetter.put("global_constant","getGlobalConstantFactoryNoInit");
        _tableNameToGetter.put("import_map","getImportMapFactoryNoInit");
        _tableNameToGetter.put("import_map_detail","getImportMapDetailFactoryNoInit");
        _tableNameToGetter.put("indirect_field_mad","getIndirectFieldMadFactoryNoInit");
        _tableNameToGetter.put("indirect_field_mapped_attr","getIndirectFieldMappedAttrFactoryNoInit");
        _tableNameToGetter.put("installed_locale","getInstalledLocaleFactoryNoInit");
        // "interface" is a Java keyword, but it appears here only as a string key, so it needs no
        // escaping. The getter name becomes "getInterfaceFactoryNoInit".
        _tableNameToGetter.put("interface","getInterfaceFactoryNoInit");
        _tableNameToGetter.put("interface_attribute","getInterfaceAttributeFactoryNoInit");
        _tableNameToGetter.put("java_class_mapped_param","getJavaClassMappedParamFactoryNoInit");
        _tableNameToGetter.put("jms_connector_definition","getJmsConnectorDefinitionFactoryNoInit");
        _tableNameToGetter.put("jms_message_type_lookup","getJmsMessageTypeLookupFactoryNoInit");
        _tableNameToGetter.put("jms_server","getJmsServerFactoryNoInit");
        _tableNameToGetter.put("jms_server_type","getJmsServerTypeFactoryNoInit");
        _tableNameToGetter.put("key_type_lookup","getKeyTypeLookupFactoryNoInit");
        _tableNameToGetter.put("km_index_field","getKmIndexFieldFactoryNoInit");
        _tableNameToGetter.put("km_mapping","getKmMappingFactoryNoInit");
        _tableNameToGetter.put("km_parent_mapping","getKmParentMappingFactoryNoInit");
        _tableNameToGetter.put("label","getLabelFactoryNoInit");
        _tableNameToGetter.put("label_type_lookup","getLabelTypeLookupFactoryNoInit");
        _tableNameToGetter.put("layout","getLayoutFactoryNoInit");
        _tableNameToGetter.put("locale","getLocaleFactoryNoInit");
        _tableNameToGetter.put("locale_code_page_allow","getLocaleCodePageAllowFactoryNoInit");
        _tableNameToGetter.put("locale_dialect","getLocaleDialectFactoryNoInit");
        _tableNameToGetter.put("localized_data_type_lookup","getLocalizedDataTypeLookupFactoryNoInit");
        _tableNameToGetter.put("locking_strategy_lookup","getLockingStrategyLookupFactoryNoInit");
        _tableNameToGetter.put("lookup_ad_input","getLookupAdInputFactoryNoInit");
        _tableNameToGetter.put("lookup_ad_input_set","getLookupAdInputSetFactoryNoInit");
        _tableNameToGetter.put("lookup_ad_input_set_def","getLookupAdInputSetDefFactoryNoInit");
        _tableNameToGetter.put("lookup_ad_output_set","getLookupAdOutputSetFactoryNoInit");
        _tableNameToGetter.put("lookup_ad_output_set_def","getLookupAdOutputSetDefFactoryNoInit");
        _tableNameToGetter.put("lookup_attribute_domain","getLookupAttributeDomainFactoryNoInit");
        _tableNameToGetter.put("lookup_category","getLookupCategoryFactoryNoInit");
        _tableNameToGetter.put("lookup_data_type_lookup","getLookupDataTypeLookupFactoryNoInit");
        // Only the first character of each underscore-separated word is capitalized. A digit
        // inside a word is kept as is, so "m2m" becomes "M2m", not "M2M".
        _tableNameToGetter.put("m2m_rel_mapped_bio","getM2mRelMappedBioFactoryNoInit");
        _tableNameToGetter.put("m2m_relationship","getM2mRelationshipFactoryNoInit");
        _tableNameToGetter.put("m2m_relationship_role","getM2mRelationshipRoleFactoryNoInit");
        _tableNameToGetter.put("mapping_type_lookup","getMappingTypeLookupFactoryNoInit");
        _tableNameToGetter.put("menu","getMenuFactoryNoInit");
        _tableNameToGetter.put("menu_contents","getMenuContentsFactoryNoInit");
        _tableNameToGetter.put("menu_item","getMenuItemFactoryNoInit");
        _tableNameToGetter.put("merge_detail","getMergeDetailFactoryNoInit");
        _tableNameToGetter.put("merge_detail_for_update","getMergeDetailForUpdateFactoryNoInit");
        _tableNameToGetter.put("merge_detail_hier","getMergeDetailHierFactoryNoInit");
        _tableNameToGetter.put("merge_detail_relationship","getMergeDetailRelationshipFactoryNoInit");
        _tableNameToGetter.put("merge_operation_lookup","getMergeOperationLookupFactoryNoInit");
        _tableNameToGetter.put("metadata_manager","getMetadataManagerFactoryNoInit");
        _tableNameToGetter.put("method_param","getMethodParamFactoryNoInit");
        _tableNameToGetter.put("method_param_type_lookup","getMethodParamTypeLookupFactoryNoInit");
        _tableNameToGetter.put("mi_attribute_type_lookup","getMiAttributeTypeLookupFactoryNoInit");
        _tableNameToGetter.put("mi_default_factory_lookup","getMiDefaultFactoryLookupFactoryNoInit");
        _tableNameToGetter.put("mi_method","getMiMethodFactoryNoInit");
        _tableNameToGetter.put("mi_method_param","getMiMethodParamFactoryNoInit");
        _tableNameToGetter.put("mi_method_param_type_lookup","getMiMethodParamTypeLookupFactoryNoInit");
        _tableNameToGetter.put("mi_object_param","getMiObjectParamFactoryNoInit");
        _tableNameToGetter.put("mi_object_param_map","getMiObjectParamMapFactoryNoInit");
        _tableNameToGetter.put("mi_object_param_map_def","getMiObjectParamMapDefFactoryNoInit");
        _tableNameToGetter.put("mi_output_default_def","getMiOutputDefaultDefFactoryNoInit");
        _tableNameToGetter.put("navigation","getNavigationFactoryNoInit");
        _tableNameToGetter.put("navigation_def","getNavigationDefFactoryNoInit");
        _tableNameToGetter.put("navigation_type_lookup","getNavigationTypeLookupFactoryNoInit");
        _tableNameToGetter.put("object_feature","getObjectFeatureFactoryNoInit");
        _tableNameToGetter.put("object_target_mapping","getObjectTargetMappingFactoryNoInit");
        _tableNameToGetter.put("object_type","getObjectTypeFactoryNoInit");
        _tableNameToGetter.put("object_type_def","getObjectTypeDefFactoryNoInit");
        _tableNameToGetter.put("object_type_dependent","getObjectTypeDependentFactoryNoInit");
        _tableNameToGetter.put("object_type_label_type","getObjectTypeLabelTypeFactoryNoInit");
        _tableNameToGetter.put("object_type_user_permission","getObjectTypeUserPermissionFactoryNoInit");
        _tableNameToGetter.put("offset_type_lookup","getOffsetTypeLookupFactoryNoInit");
        _tableNameToGetter.put("pane","getPaneFactoryNoInit");
        _tableNameToGetter.put("param_trans_type_lookup","getParamTransTypeLookupFactoryNoInit");
        _tableNameToGetter.put("parameter","getParameterFactoryNoInit");
        _tableNameToGetter.put("parameter_default_value","getParameterDefaultValueFactoryNoInit");
        _tableNameToGetter.put("path_mapped_attribute","getPathMappedAttributeFactoryNoInit");
        _tableNameToGetter.put("path_mapped_attribute_def","getPathMappedAttributeDefFactoryNoInit");
        _tableNameToGetter.put("permission_profile_mapping","getPermissionProfileMappingFactoryNoInit");
        _tableNameToGetter.put("permission_type_lookup","getPermissionTypeLookupFactoryNoInit");
        _tableNameToGetter.put("perspective","getPerspectiveFactoryNoInit");
        _tableNameToGetter.put("polymorphic_bio_attribute","getPolymorphicBioAttributeFactoryNoInit");
        _tableNameToGetter.put("post_sync_extension_instance","getPostSyncExtensionInstanceFactoryNoInit");
        _tableNameToGetter.put("pourable_bio","getPourableBioFactoryNoInit");
        _tableNameToGetter.put("process","getProcessFactoryNoInit");
        _tableNameToGetter.put("process_type","getProcessTypeFactoryNoInit");
        _tableNameToGetter.put("process_ver","getProcessVerFactoryNoInit");
        _tableNameToGetter.put("profile_role_mapping","getProfileRoleMappingFactoryNoInit");
        _tableNameToGetter.put("property_value","getPropertyValueFactoryNoInit");
        _tableNameToGetter.put("property_value_type","getPropertyValueTypeFactoryNoInit");
        _tableNameToGetter.put("qbe_operator","getQbeOperatorFactoryNoInit");
        _tableNameToGetter.put("qbe_operator_type_lookup","getQbeOperatorTypeLookupFactoryNoInit");
        _tableNameToGetter.put("query_mapped_attribute","getQueryMappedAttributeFactoryNoInit");
        _tableNameToGetter.put("rel_mapped_bio","getRelMappedBioFactoryNoInit");
        _tableNameToGetter.put("rel_mapped_ifc","getRelMappedIfcFactoryNoInit");
        _tableNameToGetter.put("rel_mapped_ifc_def","getRelMappedIfcDefFactoryNoInit");
        _tableNameToGetter.put("relationship","getRelationshipFactoryNoInit");
        _tableNameToGetter.put("relationship_constraint","getRelationshipConstraintFactoryNoInit");
        _tableNameToGetter.put("replica","getReplicaFactoryNoInit");
        _tableNameToGetter.put("replica_type","getReplicaTypeFactoryNoInit");
        _tableNameToGetter.put("report","getReportFactoryNoInit");
        _tableNameToGetter.put("report_bio","getReportBioFactoryNoInit");
        _tableNameToGetter.put("report_category","getReportCategoryFactoryNoInit");
        _tableNameToGetter.put("report_data_source","getReportDataSourceFactoryNoInit");
        _tableNameToGetter.put("report_param_type_lookup","getReportParamTypeLookupFactoryNoInit");
        _tableNameToGetter.put("report_parameter","getReportParameterFactoryNoInit");
        _tableNameToGetter.put("report_parameter_def_value","getReportParameterDefValueFactoryNoInit");
        _tableNameToGetter.put("report_security_bio","getReportSecurityBioFactoryNoInit");
        _tableNameToGetter.put("rp_bio_type","getRpBioTypeFactoryNoInit");
        _tableNameToGetter.put("screen","getScreenFactoryNoInit");
        _tableNameToGetter.put("screen_screen_slot","getScreenScreenSlotFactoryNoInit");
        _tableNameToGetter.put("screen_slot","getScreenSlotFactoryNoInit");
        _tableNameToGetter.put("screen_slot_layout","getScreenSlotLayoutFactoryNoInit");
        _tableNameToGetter.put("screen_slot_position","getScreenSlotPositionFactoryNoInit");
        _tableNameToGetter.put("screenflow","getScreenflowFactoryNoInit");
        _tableNameToGetter.put("screenflow_link","getScreenflowLinkFactoryNoInit");
        _tableNameToGetter.put("screenflow_step","getScreenflowStepFactoryNoInit");
        _tableNameToGetter.put("scrutiny_pre_sql","getScrutinyPreSqlFactoryNoInit");
        _tableNameToGetter.put("scrutiny_query_type","getScrutinyQueryTypeFactoryNoInit");
        _tableNameToGetter.put("scrutiny_result","getScrutinyResultFactoryNoInit");
        _tableNameToGetter.put("scrutiny_sql_type_lookup","getScrutinySqlTypeLookupFactoryNoInit");
        _tableNameToGetter.put("scrutiny_type_lookup","getScrutinyTypeLookupFactoryNoInit");
        _tableNameToGetter.put("scrutiny_validation_query","getScrutinyValidationQueryFactoryNoInit");
        _tableNameToGetter.put("scrutiny_validation_sql","getScrutinyValidationSqlFactoryNoInit");
        _tableNameToGetter.put("server_environment","getServerEnvironmentFactoryNoInit");
        _tableNameToGetter.put("service_bridge_protocol","getServiceBridgeProtocolFactoryNoInit");
        _tableNameToGetter.put("service_config","getServiceConfigFactoryNoInit");
        _tableNameToGetter.put("service_config_order","getServiceConfigOrderFactoryNoInit");
        _tableNameToGetter.put("service_definition","getServiceDefinitionFactoryNoInit");
        _tableNameToGetter.put("service_dependency","getServiceDependencyFactoryNoInit");
        _tableNameToGetter.put("service_instance","getServiceInstanceFactoryNoInit");
        _tableNameToGetter.put("service_partition","getServicePartitionFactoryNoInit");
        _tableNameToGetter.put("service_type_lookup","getServiceTypeLookupFactoryNoInit");
        _tableNameToGetter.put("simple_java_type_lookup","getSimpleJavaTypeLookupFactoryNoInit");
        _tableNameToGetter.put("sort_order_lookup","getSortOrderLookupFactoryNoInit");
        _tableNameToGetter.put("special_form_type","getSpecialFormTypeFactoryNoInit");
        _tableNameToGetter.put("sql_attribute_domain","getSqlAttributeDomainFactoryNoInit");
        _tableNameToGetter.put("store_type_lookup","getStoreTypeLookupFactoryNoInit");
        _tableNameToGetter.put("streammap_tag","getStreammapTagFactoryNoInit");
        _tableNameToGetter.put("streammap_xmlns","getStreammapXmlnsFactoryNoInit");
        _tableNameToGetter.put("subject_area","getSubjectAreaFactoryNoInit");
        _tableNameToGetter.put("sync_action_type","getSyncActionTypeFactoryNoInit");
        _tableNameToGetter.put("sync_component","getSyncComponentFactoryNoInit");
        _tableNameToGetter.put("sync_component_dependency","getSyncComponentDependencyFactoryNoInit");
        _tableNameToGetter.put("sync_component_filter","getSyncComponentFilterFactoryNoInit");
        _tableNameToGetter.put("sync_component_type","getSyncComponentTypeFactoryNoInit");
        _tableNameToGetter.put("sync_component_type_filter","getSyncComponentTypeFilterFactoryNoInit");
        _tableNameToGetter.put("sync_direction_lookup","getSyncDirectionLookupFactoryNoInit");
        _tableNameToGetter.put("sync_error_action_type","getSyncErrorActionTypeFactoryNoInit");
        _tableNameToGetter.put("sync_filter","getSyncFilterFactoryNoInit");
        _tableNameToGetter.put("sync_filter_operator_lookup","getSyncFilterOperatorLookupFactoryNoInit");
        _tableNameToGetter.put("sync_filter_type","getSyncFilterTypeFactoryNoInit");
        _tableNameToGetter.put("sync_property","getSyncPropertyFactoryNoInit");
        _tableNameToGetter.put("sync_replay_limitation_lookup","getSyncReplayLimitationLookupFactoryNoInit");
        _tableNameToGetter.put("sync_treatment_type","getSyncTreatmentTypeFactoryNoInit");
        _tableNameToGetter.put("sync_user_defaults","getSyncUserDefaultsFactoryNoInit");
        _tableNameToGetter.put("tab_identifier","getTabIdentifierFactoryNoInit");
        _tableNameToGetter.put("target_type_lookup","getTargetTypeLookupFactoryNoInit");
        _tableNameToGetter.put("target_type_profile","getTargetTypeProfileFactoryNoInit");
        _tableNameToGetter.put("task","getTaskFactoryNoInit");
        _tableNameToGetter.put("text_message","getTextMessageFactoryNoInit");
        _tableNameToGetter.put("timezone","getTimezoneFactoryNoInit");
        _tableNameToGetter.put("transition","getTransitionFactoryNoInit");
        _tableNameToGetter.put("transition_vertex","getTransitionVertexFactoryNoInit");
        _tableNameToGetter.put("translation_actual_shared","getTranslationActualSharedFactoryNoInit");
        _tableNameToGetter.put("translation_string_shared","getTranslationStringSharedFactoryNoInit");
        _tableNameToGetter.put("tsy_dbsync","getTsyDbsyncFactoryNoInit");
        _tableNameToGetter.put("tsy_group_restrictions","getTsyGroupRestrictionsFactoryNoInit");
        // Table names are carried over word for word, including plurals. "tsy_groups" maps to
        // "getTsyGroupsFactoryNoInit", and "tsy_users" on a later line maps to
        // "getTsyUsersFactoryNoInit", so nothing is singularized.
        _tableNameToGetter.put("tsy_groups","getTsyGroupsFactoryNoInit");
        _tableNameToGetter.put("tsy_module_dependency","getTsyModuleDependencyFactoryNoInit");
        _tableNameToGetter.put("tsy_properties","getTsyPropertiesFactoryNoInit");
        _tableNameToGetter.put("tsy_users","getTsyUsersFactoryNoInit");
        // A table whose name contains another table's name is still its own key with its own
        // getter. "tsy_users_groups" and "tsy_users" do not share an entry.
        _tableNameToGetter.put("tsy_users_groups","getTsyUsersGroupsFactoryNoInit");
        _tableNameToGetter.put("type_in_data_source_lookup","getTypeInDataSourceLookupFactoryNoInit");
        _tableNameToGetter.put("ui_handler","getUiHandlerFactoryNoInit");
        _tableNameToGetter.put("user_defined_text","getUserDefinedTextFactoryNoInit");
        _tableNameToGetter.put("user_permission","getUserPermissionFactoryNoInit");
        _tableNameToGetter.put("user_pref_tmpl","getUserPrefTmplFactoryNoInit");
        _tableNameToGetter.put("user_profile","getUserProfileFactoryNoInit");
        _tableNameToGetter.put("user_role","getUserRoleFactoryNoInit");
        // A one-letter word is capitalized like any other, so "v_rule" gives "VRule". Any code
        // that rebuilds getter names from table names has to produce the same run of capitals.
        _tableNameToGetter.put("v_rule","getVRuleFactoryNoInit");
        _tableNameToGetter.put("v_rule_instance","getVRuleInstanceFactoryNoInit");
        _tableNameToGetter.put("v_rule_type_lookup","getVRuleTypeLookupFactoryNoInit");
        _tableNameToGetter.put("value_lookup","getValueLookupFactoryNoInit");
        _tableNameToGetter.put("value_object","getValueObjectFactoryNoInit");
        _tableNameToGetter.put("value_object_attribute","getValueObjectAttributeFactoryNoInit");
        _tableNameToGetter.put("value_object_interface","getValueObjectInterfaceFactoryNoInit");
        _tableNameToGetter.put("vector_value","getVectorValueFactoryNoInit");
        // "version" is an ordinary table key here. Its getter follows the same pattern as every
        // other entry.
        _tableNameToGetter.put("version","getVersionFactoryNoInit");
        _tableNameToGetter.put("vo_attrib_type_lookup","getVoAttribTypeLookupFactoryNoInit");
        _tableNameToGetter.put("vo_attribute_detail","getVoAttributeDetailFactoryNoInit");
        _tableNameToGetter.put("vo_type_lookup","getVoTypeLookupFactoryNoInit");
        _tableNameToGetter.put("voa_data_type_lookup","getVoaDataTypeLookupFactoryNoInit");
        _tableNameToGetter.put("web_page_resource","getWebPageResourceFactoryNoInit");
        _tableNameToGetter.put("web_page_resource_type","getWebPageResourceTypeFactoryNoInit");
        _tableNameToGetter.put("wf_autoact_type_lookup","getWfAutoactTypeLookupFactoryNoInit");
        _tableNameToGetter.put("wf_category_mapping","getWfCategoryMappingFactoryNoInit");
        _tableNameToGetter.put("wf_email_activity","getWfEmailActivityFactoryNoInit");
        _tableNameToGetter.put("wf_exec_location_lookup","getWfExecLocationLookupFactoryNoInit");
        _tableNameToGetter.put("wf_reminder_time","getWfReminderTimeFactoryNoInit");
        _tableNameToGetter.put("widget_type","getWidgetTypeFactoryNoInit");
        _tableNameToGetter.put("workflow_task_type","getWorkflowTaskTypeFactoryNoInit");
        _tableNameToGetter.put("workflow_variable","getWorkflowVariableFactoryNoInit");
        _tableNameToGetter.put("xec_bucket_rels","getXecBucketRelsFactoryNoInit");
        // This is the last entry; once it is added the map is complete. Because the map has no
        // synchronization of its own, a thread that reads it while init is still running may see
        // only part of these entries.
        _tableNameToGetter.put("xec_buckets","getXecBucketsFactoryNoInit");
    }
    
    /**
     * One private field per factory type, each starting null because none has an initializer. The
     * fields are in case-sensitive (ASCII) order of type name, so a new factory field belongs
     * where that comparison puts it. Two fields with the same name would not compile, so each type
     * has at most one slot here.
     */
    private AcpActivityFactory _AcpActivityFactory;
    
    private AcpBioAttrTableRelFactory _AcpBioAttrTableRelFactory;
    
    private AcpBioAttrWireFactory _AcpBioAttrWireFactory;
    
    private AcpBioAttributeBindingFactory _AcpBioAttributeBindingFactory;
    
    private AcpBioCastPathFactory _AcpBioCastPathFactory;
    
    private AcpNextStepFactory _AcpNextStepFactory;
    
    private AcpNextStepVertexFactory _AcpNextStepVertexFactory;
    
    private AcpNuggetFactory _AcpNuggetFactory;
    
    private AcpStepFactory _AcpStepFactory;
    
    private AcpTableFactory _AcpTableFactory;
    
    private AcpTableDataFactory _AcpTableDataFactory;
    
    private AcpTablePathFactory _AcpTablePathFactory;
    
    private AcpTablePathTypeLookupFactory _AcpTablePathTypeLookupFactory;
    
    private ActivexControlFactory _ActivexControlFactory;
    
    private ActivityFactory _ActivityFactory;
    
    private ActivityTypeLookupFactory _ActivityTypeLookupFactory;
    
    private ActualTypeLookupFactory _ActualTypeLookupFactory;
    
    private AdoDataTypeMapperFactory _AdoDataTypeMapperFactory;
    
    private AlertEventFactory _AlertEventFactory;
    
    private AppApplicationFactory _AppApplicationFactory;
    
    private AppModuleFactory _AppModuleFactory;
    
    private AppObjectPermissionFactory _AppObjectPermissionFactory;
    
    private ApplicationFeatureFactory _ApplicationFeatureFactory;
    
    private ApplicationModuleFactory _ApplicationModuleFactory;
    
    private ArrayDataTypeFactory _ArrayDataTypeFactory;
    
    private AsuActionFactory _AsuActionFactory;
    
    private AsuActionQueryFactory _AsuActionQueryFactory;
    
    private AsuActionQueryParamFactory _AsuActionQueryParamFactory;
    
    private AsuActionTypeFactory _AsuActionTypeFactory;
    
    private AsuAnswerChoiceFactory _AsuAnswerChoiceFactory;
    
    private AsuAnswerFormAttrFactory _AsuAnswerFormAttrFactory;
    
    private AsuAnswerFormTypeFactory _AsuAnswerFormTypeFactory;
    
    private AsuChainFactory _AsuChainFactory;
    
    private AsuChainEntrypointFactory _AsuChainEntrypointFactory;
    
    private AsuChainEventFactory _AsuChainEventFactory;
    
    private AsuChainExitActionFactory _AsuChainExitActionFactory;
    
    private AsuChainHandlerFactory _AsuChainHandlerFactory;
    
    private AsuChainKeywordFactory _AsuChainKeywordFactory;
    
    private AsuChainParamFactory _AsuChainParamFactory;
    
    private AsuChainRetvalFactory _AsuChainRetvalFactory;
    
    private AsuContentAnswerFormFactory _AsuContentAnswerFormFactory;
    
    private AsuContentScriptFactory _AsuContentScriptFactory;
    
    private AsuContentStaticFactory _AsuContentStaticFactory;
    
    private AsuContentTypeFactory _AsuContentTypeFactory;
    
    private AsuDbLogLevelFactory _AsuDbLogLevelFactory;
    
    private AsuDefaultAnswerFactory _AsuDefaultAnswerFactory;
    
    private AsuDeploymentDomainFactory _AsuDeploymentDomainFactory;

	/**
	 * Every factory field starts null and is set only by its own getter. In the shown code the
	 * field and its map entry are always written together under the same lock.
	 */
	private AsuFunctionCallFactory _AsuFunctionCallFactory;
    
    private AsuFunctionCallArgFactory _AsuFunctionCallArgFactory;
    
    private AsuFunctionCallRetvalFactory _AsuFunctionCallRetvalFactory;
    
    private AsuLocaleAnswerFactory _AsuLocaleAnswerFactory;
    
    private AsuLocaleDefAnsFactory _AsuLocaleDefAnsFactory;
    
    private AsuNavSectionFactory _AsuNavSectionFactory;
    
    private AsuNavSectionLabelFactory _AsuNavSectionLabelFactory;
    
    private AsuNavStepFactory _AsuNavStepFactory;
    
    private AsuNavStepDestinationFactory _AsuNavStepDestinationFactory;
    
    private AsuNavStepLabelFactory _AsuNavStepLabelFactory;
    
    private AsuNodeFactory _AsuNodeFactory;
    
    private AsuNodeContentFactory _AsuNodeContentFactory;
    
    private AsuNodeEventFactory _AsuNodeEventFactory;
    
    private AsuNodeHandlerFactory _AsuNodeHandlerFactory;
    
    private AsuNodeTypeFactory _AsuNodeTypeFactory;
    
    private AsuNodeVarFactory _AsuNodeVarFactory;
    
    private AsuQueryFactory _AsuQueryFactory;
    
    private AsuQueryParamFactory _AsuQueryParamFactory;
    
    private AsuQuestionFactory _AsuQuestionFactory;
    
    private AsuQuestionBindingFactory _AsuQuestionBindingFactory;
    
    private AsuSessionVarFactory _AsuSessionVarFactory;
    
    private AsuTransitionFactory _AsuTransitionFactory;
    
    private AsuTransitionArcPointFactory _AsuTransitionArcPointFactory;
    
    private AsuTransitionEventFactory _AsuTransitionEventFactory;
    
    private AsuTransitionHandlerFactory _AsuTransitionHandlerFactory;
	/**
	 * The Attribute, Base and Bio factories below have no asu prefix in their table names;
	 * AttributeDomain is keyed as attribute_domain.
	 */
	private AttributeDomainFactory _AttributeDomainFactory;
    
    private AttributeDomainTypeFactory _AttributeDomainTypeFactory;
    
    private BaseDataTypeLookupFactory _BaseDataTypeLookupFactory;
    
    private BaseValueTypeFactory _BaseValueTypeFactory;
    
    private BioAttrTypeConvFactory _BioAttrTypeConvFactory;
    
    private BioAttribTypeWidgetTypeFactory _BioAttribTypeWidgetTypeFactory;
    
    private BioAttributeFactory _BioAttributeFactory;
    
    private BioAttributeDomainFactory _BioAttributeDomainFactory;
    
    private BioAttributeDomainDefFactory _BioAttributeDomainDefFactory;
    
    private BioAttributeTypeLookupFactory _BioAttributeTypeLookupFactory;
    
    private BioClassFactory _BioClassFactory;
    
    private BioCollectionReferenceFactory _BioCollectionReferenceFactory;
    
    private BioDisplayFactory _BioDisplayFactory;
    
    private BioDisplayAttributeFactory _BioDisplayAttributeFactory;
    
    private BioFormatFactory _BioFormatFactory;
    
    private BioFormatDetailFactory _BioFormatDetailFactory;
    
    private BioInterfaceFactory _BioInterfaceFactory;
    
    private BioInterfaceImplFactory _BioInterfaceImplFactory;
    
    private BioQueryExpressionFactory _BioQueryExpressionFactory;
    
    private BioReferenceFactory _BioReferenceFactory;
    
    private BioReferencePathFactory _BioReferencePathFactory;


	//getNoInit: creates the factory when missing or when alwaysCreate is set
	public synchronized AsuFunctionCallFactory getAsuFunctionCallFactoryNoInit(Boolean alwaysCreate) {
		// When the factory is still null, the || short-circuits and alwaysCreate is never unboxed,
		// so a null argument gets through the first call. Once the factory exists, a null
		// alwaysCreate throws NullPointerException from booleanValue().
		if (_AsuFunctionCallFactory == null || alwaysCreate.booleanValue()) {
			// With alwaysCreate true, every call builds a fresh factory and replaces the cached
			// one. Callers that kept the earlier instance still hold it, but this class no longer
			// returns or registers it. The new factory receives this meta factory in its
			// constructor before it is cached.
			_AsuFunctionCallFactory = new AsuFunctionCallFactory(this);
			// put overwrites any earlier entry under the same table name, so the map keeps one
			// factory per table. That entry is always the instance the field now holds.
			_tableNameToFactory.put("asu_function_call", _AsuFunctionCallFactory);
		}
		// The cached field is returned, so repeated calls without alwaysCreate return the same
		// instance.
		return _AsuFunctionCallFactory;
	}

	/**
	 * The method is synchronized on this meta factory, so the null check, creation and
	 * registration run as one step. Two threads asking at once get the same factory unless one of
	 * them passes alwaysCreate true.
	 */
	public synchronized AsuFunctionCallArgFactory getAsuFunctionCallArgFactoryNoInit(Boolean alwaysCreate) {
		if (_AsuFunctionCallArgFactory == null || alwaysCreate.booleanValue()) {
			_AsuFunctionCallArgFactory = new AsuFunctionCallArgFactory(this);
			_tableNameToFactory.put("asu_function_call_arg", _AsuFunctionCallArgFactory);
		}
		return _AsuFunctionCallArgFactory;
	}

	public synchronized AsuFunctionCallRetvalFactory getAsuFunctionCallRetvalFactoryNoInit(Boolean alwaysCreate) {
		if (_AsuFunctionCallRetvalFactory == null || alwaysCreate.booleanValue()) {
			_AsuFunctionCallRetvalFactory = new AsuFunctionCallRetvalFactory(this);
			// The table name is the type name in lower case with underscores between words. For
			// example, AsuFunctionCallRetval is registered as asu_function_call_retval.
			_tableNameToFactory.put("asu_function_call_retval", _AsuFunctionCallRetvalFactory);
		}
		return _AsuFunctionCallRetvalFactory;
	}

	public synchronized AsuLocaleAnswerFactory getAsuLocaleAnswerFactoryNoInit(Boolean alwaysCreate) {
		if (_AsuLocaleAnswerFactory == null || alwaysCreate.booleanValue()) {
			_AsuLocaleAnswerFactory = new AsuLocaleAnswerFactory(this);
			_tableNameToFactory.put("asu_locale_answer", _AsuLocaleAnswerFactory);
		}
		return _AsuLocaleAnswerFactory;
	}

	public synchronized AsuLocaleDefAnsFactory getAsuLocaleDefAnsFactoryNoInit(Boolean alwaysCreate) {
		if (_AsuLocaleDefAnsFactory == null || alwaysCreate.booleanValue()) {
			_AsuLocaleDefAnsFactory = new AsuLocaleDefAnsFactory(this);
			// Abbreviated words in the type name stay abbreviated in the key: AsuLocaleDefAns
			// becomes asu_locale_def_ans.
			_tableNameToFactory.put("asu_locale_def_ans", _AsuLocaleDefAnsFactory);
		}
		return _AsuLocaleDefAnsFactory;
	}

	public synchronized AsuNavSectionFactory getAsuNavSectionFactoryNoInit(Boolean alwaysCreate) {
		if (_AsuNavSectionFactory == null || alwaysCreate.booleanValue()) {
			_AsuNavSectionFactory = new AsuNavSectionFactory(this);
			_tableNameToFactory.put("asu_nav_section", _AsuNavSectionFactory);
		}
		return _AsuNavSectionFactory;
	}

	public synchronized AsuNavSectionLabelFactory getAsuNavSectionLabelFactoryNoInit(Boolean alwaysCreate) {
		if (_AsuNavSectionLabelFactory == null || alwaysCreate.booleanValue()) {
			_AsuNavSectionLabelFactory = new AsuNavSectionLabelFactory(this);
			_tableNameToFactory.put("asu_nav_section_label", _AsuNavSectionLabelFactory);
		}
		return _AsuNavSectionLabelFactory;
	}

	public synchronized AsuNavStepFactory getAsuNavStepFactoryNoInit(Boolean alwaysCreate) {
		if (_AsuNavStepFactory == null || alwaysCreate.booleanValue()) {
			_AsuNavStepFactory = new AsuNavStepFactory(this);
			_tableNameToFactory.put("asu_nav_step", _AsuNavStepFactory);
		}
		return _AsuNavStepFactory;
	}

	public synchronized AsuNavStepDestinationFactory getAsuNavStepDestinationFactoryNoInit(Boolean alwaysCreate) {
		// The key asu_nav_step_destination begins with asu_nav_step, but put matches whole keys
		// only, so it never touches the asu_nav_step entry.
		if (_AsuNavStepDestinationFactory == null || alwaysCreate.booleanValue()) {
			_AsuNavStepDestinationFactory = new AsuNavStepDestinationFactory(this);
			_tableNameToFactory.put("asu_nav_step_destination", _AsuNavStepDestinationFactory);
		}
		return _AsuNavStepDestinationFactory;
	}

	public synchronized AsuNavStepLabelFactory getAsuNavStepLabelFactoryNoInit(Boolean alwaysCreate) {
		if (_AsuNavStepLabelFactory == null || alwaysCreate.booleanValue()) {
			_AsuNavStepLabelFactory = new AsuNavStepLabelFactory(this);
			_tableNameToFactory.put("asu_nav_step_label", _AsuNavStepLabelFactory);
		}
		return _AsuNavStepLabelFactory;
	}

	public synchronized AsuNodeFactory getAsuNodeFactoryNoInit(Boolean alwaysCreate) {
		if (_AsuNodeFactory == null || alwaysCreate.booleanValue()) {
			_AsuNodeFactory = new AsuNodeFactory(this);
			_tableNameToFactory.put("asu_node", _AsuNodeFactory);
		}
		return _AsuNodeFactory;
	}

	public synchronized AsuNodeContentFactory getAsuNodeContentFactoryNoInit(Boolean alwaysCreate) {
		if (_AsuNodeContentFactory == null || alwaysCreate.booleanValue()) {
			_AsuNodeContentFactory = new AsuNodeContentFactory(this);
			_tableNameToFactory.put("asu_node_content", _AsuNodeContentFactory);
		}
		return _AsuNodeContentFactory;
	}

	public synchronized AsuNodeEventFactory getAsuNodeEventFactoryNoInit(Boolean alwaysCreate) {
		if (_AsuNodeEventFactory == null || alwaysCreate.booleanValue()) {
			_AsuNodeEventFactory = new AsuNodeEventFactory(this);
			_tableNameToFactory.put("asu_node_event", _AsuNodeEventFactory);
		}
		return _AsuNodeEventFactory;
	}

	public synchronized AsuNodeHandlerFactory getAsuNodeHandlerFactoryNoInit(Boolean alwaysCreate) {
		if (_AsuNodeHandlerFactory == null || alwaysCreate.booleanValue()) {
			_AsuNodeHandlerFactory = new AsuNodeHandlerFactory(this);
			_tableNameToFactory.put("asu_node_handler", _AsuNodeHandlerFactory);
		}
		return _AsuNodeHandlerFactory;
	}

	public synchronized AsuNodeTypeFactory getAsuNodeTypeFactoryNoInit(Boolean alwaysCreate) {
		// asu_node_type is its own key, separate from asu_node. Recreating one of these factories
		// leaves the other's map entry unchanged.
		if (_AsuNodeTypeFactory == null || alwaysCreate.booleanValue()) {
			_AsuNodeTypeFactory = new AsuNodeTypeFactory(this);
			_tableNameToFactory.put("asu_node_type", _AsuNodeTypeFactory);
		}
		return _AsuNodeTypeFactory;
	}

	public synchronized AsuNodeVarFactory getAsuNodeVarFactoryNoInit(Boolean alwaysCreate) {
		if (_AsuNodeVarFactory == null || alwaysCreate.booleanValue()) {
			_AsuNodeVarFactory = new AsuNodeVarFactory(this);
			_tableNameToFactory.put("asu_node_var", _AsuNodeVarFactory);
		}
		return _AsuNodeVarFactory;
	}

	public synchronized AsuQueryFactory getAsuQueryFactoryNoInit(Boolean alwaysCreate) {
		if (_AsuQueryFactory == null || alwaysCreate.booleanValue()) {
			_AsuQueryFactory = new AsuQueryFactory(this);
			_tableNameToFactory.put("asu_query", _AsuQueryFactory);
		}
		return _AsuQueryFactory;
	}

	public synchronized AsuQueryParamFactory getAsuQueryParamFactoryNoInit(Boolean alwaysCreate) {
		if (_AsuQueryParamFactory == null || alwaysCreate.booleanValue()) {
			_AsuQueryParamFactory = new AsuQueryParamFactory(this);
			_tableNameToFactory.put("asu_query_param", _AsuQueryParamFactory);
		}
		return _AsuQueryParamFactory;
	}

	public synchronized AsuQuestionFactory getAsuQuestionFactoryNoInit(Boolean alwaysCreate) {
		if (_AsuQuestionFactory == null || alwaysCreate.booleanValue()) {
			_AsuQuestionFactory = new AsuQuestionFactory(this);
			_tableNameToFactory.put("asu_question", _AsuQuestionFactory);
		}
		return _AsuQuestionFactory;
	}

	public synchronized AsuQuestionBindingFactory getAsuQuestionBindingFactoryNoInit(Boolean alwaysCreate) {
		if (_AsuQuestionBindingFactory == null || alwaysCreate.booleanValue()) {
			_AsuQuestionBindingFactory = new AsuQuestionBindingFactory(this);
			// alwaysCreate must be non-null once the factory exists; passing Boolean.FALSE returns
			// the cached factory without touching the map.
			_tableNameToFactory.put("asu_question_binding", _AsuQuestionBindingFactory);
		}
		return _AsuQuestionBindingFactory;
	}

	public synchronized AsuSessionVarFactory getAsuSessionVarFactoryNoInit(Boolean alwaysCreate) {
		if (_AsuSessionVarFactory == null || alwaysCreate.booleanValue()) {
			_AsuSessionVarFactory = new AsuSessionVarFactory(this);
			_tableNameToFactory.put("asu_session_var", _AsuSessionVarFactory);
		}
		return _AsuSessionVarFactory;
	}

	public synchronized AsuTransitionFactory getAsuTransitionFactoryNoInit(Boolean alwaysCreate) {
		if (_AsuTransitionFactory == null || alwaysCreate.booleanValue()) {
			_AsuTransitionFactory = new AsuTransitionFactory(this);
			_tableNameToFactory.put("asu_transition", _AsuTransitionFactory);
		}
		return _AsuTransitionFactory;
	}

	public synchronized AsuTransitionArcPointFactory getAsuTransitionArcPointFactoryNoInit(Boolean alwaysCreate) {
		// Multi-word types give multi-part keys: AsuTransitionArcPoint becomes
		// asu_transition_arc_point, one underscore per word boundary.
		if (_AsuTransitionArcPointFactory == null || alwaysCreate.booleanValue()) {
			_AsuTransitionArcPointFactory = new AsuTransitionArcPointFactory(this);
			_tableNameToFactory.put("asu_transition_arc_point", _AsuTransitionArcPointFactory);
		}
		return _AsuTransitionArcPointFactory;
	}

	public synchronized AsuTransitionEventFactory getAsuTransitionEventFactoryNoInit(Boolean alwaysCreate) {
		if (_AsuTransitionEventFactory == null || alwaysCreate.booleanValue()) {
			_AsuTransitionEventFactory = new AsuTransitionEventFactory(this);
			_tableNameToFactory.put("asu_transition_event", _AsuTransitionEventFactory);
		}
		return _AsuTransitionEventFactory;
	}

	public synchronized AsuTransitionHandlerFactory getAsuTransitionHandlerFactoryNoInit(Boolean alwaysCreate) {
		if (_AsuTransitionHandlerFactory == null || alwaysCreate.booleanValue()) {
			_AsuTransitionHandlerFactory = new AsuTransitionHandlerFactory(this);
			_tableNameToFactory.put("asu_transition_handler", _AsuTransitionHandlerFactory);
		}
		return _AsuTransitionHandlerFactory;
	}

	public synchronized AttributeDomainFactory getAttributeDomainFactoryNoInit(Boolean alwaysCreate) {
		if (_AttributeDomainFactory == null || alwaysCreate.booleanValue()) {
			_AttributeDomainFactory = new AttributeDomainFactory(this);
			// This key differs from bio_attribute_domain only by its prefix, so the two tables get
			// separate entries and separate factories.
			_tableNameToFactory.put("attribute_domain", _AttributeDomainFactory);
		}
		return _AttributeDomainFactory;
	}

	public synchronized AttributeDomainTypeFactory getAttributeDomainTypeFactoryNoInit(Boolean alwaysCreate) {
		if (_AttributeDomainTypeFactory == null || alwaysCreate.booleanValue()) {
			_AttributeDomainTypeFactory = new AttributeDomainTypeFactory(this);
			_tableNameToFactory.put("attribute_domain_type", _AttributeDomainTypeFactory);
		}
		return _AttributeDomainTypeFactory;
	}

	public synchronized BaseDataTypeLookupFactory getBaseDataTypeLookupFactoryNoInit(Boolean alwaysCreate) {
		if (_BaseDataTypeLookupFactory == null || alwaysCreate.booleanValue()) {
			_BaseDataTypeLookupFactory = new BaseDataTypeLookupFactory(this);
			_tableNameToFactory.put("base_data_type_lookup", _BaseDataTypeLookupFactory);
		}
		return _BaseDataTypeLookupFactory;
	}

	public synchronized BaseValueTypeFactory getBaseValueTypeFactoryNoInit(Boolean alwaysCreate) {
		if (_BaseValueTypeFactory == null || alwaysCreate.booleanValue()) {
			_BaseValueTypeFactory = new BaseValueTypeFactory(this);
			_tableNameToFactory.put("base_value_type", _BaseValueTypeFactory);
		}
		return _BaseValueTypeFactory;
	}

	public synchronized BioAttrTypeConvFactory getBioAttrTypeConvFactoryNoInit(Boolean alwaysCreate) {
		if (_BioAttrTypeConvFactory == null || alwaysCreate.booleanValue()) {
			_BioAttrTypeConvFactory = new BioAttrTypeConvFactory(this);
			// Each word is kept as written in the type name, so BioAttrTypeConv is keyed as
			// bio_attr_type_conv, not with a longer form.
			_tableNameToFactory.put("bio_attr_type_conv", _BioAttrTypeConvFactory);
		}
		return _BioAttrTypeConvFactory;
	}

	public synchronized BioAttribTypeWidgetTypeFactory getBioAttribTypeWidgetTypeFactoryNoInit(Boolean alwaysCreate) {
		if (_BioAttribTypeWidgetTypeFactory == null || alwaysCreate.booleanValue()) {
			_BioAttribTypeWidgetTypeFactory = new BioAttribTypeWidgetTypeFactory(this);
			// BioAttribTypeWidgetType maps to bio_attrib_type_widget_type. This is a different key
			// from the bio_attr prefix above, even though both start from attribute types.
			_tableNameToFactory.put("bio_attrib_type_widget_type", _BioAttribTypeWidgetTypeFactory);
		}
		return _BioAttribTypeWidgetTypeFactory;
	}

	public synchronized BioAttributeFactory getBioAttributeFactoryNoInit(Boolean alwaysCreate) {
		if (_BioAttributeFactory == null || alwaysCreate.booleanValue()) {
			_BioAttributeFactory = new BioAttributeFactory(this);
			_tableNameToFactory.put("bio_attribute", _BioAttributeFactory);
		}
		return _BioAttributeFactory;
	}

	public synchronized BioAttributeDomainFactory getBioAttributeDomainFactoryNoInit(Boolean alwaysCreate) {
		if (_BioAttributeDomainFactory == null || alwaysCreate.booleanValue()) {
			_BioAttributeDomainFactory = new BioAttributeDomainFactory(this);
			_tableNameToFactory.put("bio_attribute_domain", _BioAttributeDomainFactory);
		}
		return _BioAttributeDomainFactory;
	}

	public synchronized BioAttributeDomainDefFactory getBioAttributeDomainDefFactoryNoInit(Boolean alwaysCreate) {
		if (_BioAttributeDomainDefFactory == null || alwaysCreate.booleanValue()) {
			_BioAttributeDomainDefFactory = new BioAttributeDomainDefFactory(this);
			// BioAttributeDomainDef and BioAttributeDomain register under different keys,
			// bio_attribute_domain_def and bio_attribute_domain, so neither replaces the other in
			// the map.
			_tableNameToFactory.put("bio_attribute_domain_def", _BioAttributeDomainDefFactory);
		}
		return _BioAttributeDomainDefFactory;
	}

	public synchronized BioAttributeTypeLookupFactory getBioAttributeTypeLookupFactoryNoInit(Boolean alwaysCreate) {
		if (_BioAttributeTypeLookupFactory == null || alwaysCreate.booleanValue()) {
			_BioAttributeTypeLookupFactory = new BioAttributeTypeLookupFactory(this);
			_tableNameToFactory.put("bio_attribute_type_lookup", _BioAttributeTypeLookupFactory);
		}
		return _BioAttributeTypeLookupFactory;
	}

	public synchronized BioClassFactory getBioClassFactoryNoInit(Boolean alwaysCreate) {
		// After this call, the map entry under bio_class refers to the same object that is
		// returned. Keeping them identical relies on the field and the map being updated inside
		// this one block.
		if (_BioClassFactory == null || alwaysCreate.booleanValue()) {
			_BioClassFactory = new BioClassFactory(this);
			_tableNameToFactory.put("bio_class", _BioClassFactory);
		}
		return _BioClassFactory;
	}

	public synchronized BioCollectionReferenceFactory getBioCollectionReferenceFactoryNoInit(Boolean alwaysCreate) {
		if (_BioCollectionReferenceFactory == null || alwaysCreate.booleanValue()) {
			_BioCollectionReferenceFactory = new BioCollectionReferenceFactory(this);
			_tableNameToFactory.put("bio_collection_reference", _BioCollectionReferenceFactory);
		}
		return _BioCollectionReferenceFactory;
	}

	public synchronized BioDisplayFactory getBioDisplayFactoryNoInit(Boolean alwaysCreate) {
		if (_BioDisplayFactory == null || alwaysCreate.booleanValue()) {
			_BioDisplayFactory = new BioDisplayFactory(this);
			_tableNameToFactory.put("bio_display", _BioDisplayFactory);
		}
		return _BioDisplayFactory;
	}

	public synchronized BioDisplayAttributeFactory getBioDisplayAttributeFactoryNoInit(Boolean alwaysCreate) {
		if (_BioDisplayAttributeFactory == null || alwaysCreate.booleanValue()) {
			_BioDisplayAttributeFactory = new BioDisplayAttributeFactory(this);
			_tableNameToFactory.put("bio_display_attribute", _BioDisplayAttributeFactory);
		}
		return _BioDisplayAttributeFactory;
	}

	public synchronized BioFormatFactory getBioFormatFactoryNoInit(Boolean alwaysCreate) {
		if (_BioFormatFactory == null || alwaysCreate.booleanValue()) {
			_BioFormatFactory = new BioFormatFactory(this);
			_tableNameToFactory.put("bio_format", _BioFormatFactory);
		}
		return _BioFormatFactory;
	}

	public synchronized BioFormatDetailFactory getBioFormatDetailFactoryNoInit(Boolean alwaysCreate) {
		if (_BioFormatDetailFactory == null || alwaysCreate.booleanValue()) {
			_BioFormatDetailFactory = new BioFormatDetailFactory(this);
			_tableNameToFactory.put("bio_format_detail", _BioFormatDetailFactory);
		}
		return _BioFormatDetailFactory;
	}

	public synchronized BioInterfaceFactory getBioInterfaceFactoryNoInit(Boolean alwaysCreate) {
		if (_BioInterfaceFactory == null || alwaysCreate.booleanValue()) {
			_BioInterfaceFactory = new BioInterfaceFactory(this);
			_tableNameToFactory.put("bio_interface", _BioInterfaceFactory);
		}
		return _BioInterfaceFactory;
	}

	public synchronized BioInterfaceImplFactory getBioInterfaceImplFactoryNoInit(Boolean alwaysCreate) {
		if (_BioInterfaceImplFactory == null || alwaysCreate.booleanValue()) {
			_BioInterfaceImplFactory = new BioInterfaceImplFactory(this);
			// BioInterfaceImpl keeps Impl as one word and maps to bio_interface_impl, next to the
			// separate bio_interface entry.
			_tableNameToFactory.put("bio_interface_impl", _BioInterfaceImplFactory);
		}
		return _BioInterfaceImplFactory;
	}

	public synchronized BioQueryExpressionFactory getBioQueryExpressionFactoryNoInit(Boolean alwaysCreate) {
		if (_BioQueryExpressionFactory == null || alwaysCreate.booleanValue()) {
			_BioQueryExpressionFactory = new BioQueryExpressionFactory(this);
			_tableNameToFactory.put("bio_query_expression", _BioQueryExpressionFactory);
		}
		return _BioQueryExpressionFactory;
	}

	public synchronized BioReferenceFactory getBioReferenceFactoryNoInit(Boolean alwaysCreate) {
		if (_BioReferenceFactory == null || alwaysCreate.booleanValue()) {
			_BioReferenceFactory = new BioReferenceFactory(this);
			_tableNameToFactory.put("bio_reference", _BioReferenceFactory);
		}
		return _BioReferenceFactory;
	}

	public synchronized BioReferencePathFactory getBioReferencePathFactoryNoInit(Boolean alwaysCreate) {
		// This getter follows the same rule as all the others: it creates the factory on first use
		// or when alwaysCreate is true, registers it under bio_reference_path, and returns the
		// cached instance.
		if (_BioReferencePathFactory == null || alwaysCreate.booleanValue()) {
			_BioReferencePathFactory = new BioReferencePathFactory(this);
			_tableNameToFactory.put("bio_reference_path", _BioReferencePathFactory);
		}
		return _BioReferencePathFactory;
	}
	/**
	 * Each factory field stays null until its getter first runs, and from then on holds the same
	 * object as the map entry for its table.
	 */
	private BioReferencePathTypeLookupFactory _BioReferencePathTypeLookupFactory;
    
    private BioReferenceTypeFactory _BioReferenceTypeFactory;
    
    private BioRowPermissionsFactory _BioRowPermissionsFactory;
    
    private BioSortingFactory _BioSortingFactory;
    
    private BioSortingDefFactory _BioSortingDefFactory;
    
    private BioSubclassFactory _BioSubclassFactory;
    
    private BioSuperclassFactory _BioSuperclassFactory;
    
    private BioXformAttrMapFactory _BioXformAttrMapFactory;
    
    private BioXformElementFilterFactory _BioXformElementFilterFactory;
    
    private BioXformMapFactory _BioXformMapFactory;
    
    private BioXformPathFactory _BioXformPathFactory;
    
    private BioXformPathElementFactory _BioXformPathElementFactory;
    
    private BioXmlConfigFactory _BioXmlConfigFactory;
    
    private BioXmlConfigAttrFactory _BioXmlConfigAttrFactory;
    
    private BridgeProtocolLookupFactory _BridgeProtocolLookupFactory;
    
    /**
     * A name that is a prefix of another sorts first, so BtoFactory comes before
     * BtoAttributeFactory.
     */
    private BtoFactory _BtoFactory;
    
    private BtoAttributeFactory _BtoAttributeFactory;
  /**
   * A field with no initializer starts out null. getCachingTypeLookupFactoryNoInit must assign it
   * before the getter dereferences it.
   */
  private CachingTypeLookupFactory _CachingTypeLookupFactory;
  /**
   * Returns the stored factory after setup() has run on it. setup() runs on every call, not just
   * the first, so it must tolerate being called again on an instance it has already set up.
   */
  public CachingTypeLookupFactory getCachingTypeLookupFactory()
  {
    // This call must come first. The next line reads the field directly, so if the field is still
    // null afterwards, setup() throws a NullPointerException.
    getCachingTypeLookupFactoryNoInit (false);
    // setup() runs before the return, so this getter never hands back an instance on which setup()
    // was skipped. Callers that want the instance without this step use the NoInit method instead.
    _CachingTypeLookupFactory.setup();
    // The stored instance is returned, not a new one. Repeated calls yield the same object as long
    // as the NoInit call leaves the field unchanged.
    return _CachingTypeLookupFactory;
  }

  /**
   * Stays null until getCategoryFactoryNoInit assigns it.
   */
  private CategoryFactory _CategoryFactory;
  /**
   * Same order as getCachingTypeLookupFactory: NoInit(false), then setup(), then return. Swapping
   * the first two steps risks a NullPointerException on first use.
   */
  public CategoryFactory getCategoryFactory()
  {
    getCategoryFactoryNoInit (false);
    _CategoryFactory.setup();
    return _CategoryFactory;
  }
    
    private CodePageFactory _CodePageFactory;
  /**
   * Calls setup() on every access. Any cost in setup() is paid on each call to this getter.
   */
  public CodePageFactory getCodePageFactory()
  {
    getCodePageFactoryNoInit (false);
    _CodePageFactory.setup();
    return _CodePageFactory;
  }
    
    private CodeParameterFactory _CodeParameterFactory;
  /**
   * The stored field is returned only after getCodeParameterFactoryNoInit(false) and setup() have
   * both completed without throwing. An exception from either step propagates to the caller, and
   * nothing is returned.
   */
  public CodeParameterFactory getCodeParameterFactory()
  {
    getCodeParameterFactoryNoInit (false);
    _CodeParameterFactory.setup();
    return _CodeParameterFactory;
  }
    
    private ComputedAttributeFactory _ComputedAttributeFactory;
  /**
   * NoInit first, setup second: the dereference on the next-but-one line needs the field to be
   * non-null.
   */
  public ComputedAttributeFactory getComputedAttributeFactory()
  {
    getComputedAttributeFactoryNoInit (false);
    _ComputedAttributeFactory.setup();
    return _ComputedAttributeFactory;
  }
    
    private ComputedBiorefFactory _ComputedBiorefFactory;
  public ComputedBiorefFactory getComputedBiorefFactory()
  {
    getComputedBiorefFactoryNoInit (false);
    _ComputedBiorefFactory.setup();
    return _ComputedBiorefFactory;
  }
    
    private CopyPasteHistDetailFactory _CopyPasteHistDetailFactory;
  public CopyPasteHistDetailFactory getCopyPasteHistDetailFactory()
  {
    getCopyPasteHistDetailFactoryNoInit (false);
    _CopyPasteHistDetailFactory.setup();
    return _CopyPasteHistDetailFactory;
  }
    
    private CopyPasteHistoryFactory _CopyPasteHistoryFactory;
  public CopyPasteHistoryFactory getCopyPasteHistoryFactory()
  {
    getCopyPasteHistoryFactoryNoInit (false);
    _CopyPasteHistoryFactory.setup();
    return _CopyPasteHistoryFactory;
  }
    
    private CssClassFactory _CssClassFactory;
  public CssClassFactory getCssClassFactory()
  {
    getCssClassFactoryNoInit (false);
    _CssClassFactory.setup();
    return _CssClassFactory;
  }
    
    private CssStyleFactory _CssStyleFactory;
  public CssStyleFactory getCssStyleFactory()
  {
    getCssStyleFactoryNoInit (false);
    _CssStyleFactory.setup();
    return _CssStyleFactory;
  }
    
    private DataBindingMappingFactory _DataBindingMappingFactory;
  public DataBindingMappingFactory getDataBindingMappingFactory()
  {
    getDataBindingMappingFactoryNoInit (false);
    _DataBindingMappingFactory.setup();
    return _DataBindingMappingFactory;
  }
    
    private DataBindingVariableFactory _DataBindingVariableFactory;
  public DataBindingVariableFactory getDataBindingVariableFactory()
  {
    getDataBindingVariableFactoryNoInit (false);
    _DataBindingVariableFactory.setup();
    return _DataBindingVariableFactory;
  }
    
    private DataFieldFactory _DataFieldFactory;
  /**
   * The same instance serves every caller of this getter, and setup() is re-run on it each time.
   */
  public DataFieldFactory getDataFieldFactory()
  {
    getDataFieldFactoryNoInit (false);
    _DataFieldFactory.setup();
    return _DataFieldFactory;
  }
    
    private DataRecordsetFactory _DataRecordsetFactory;
  public DataRecordsetFactory getDataRecordsetFactory()
  {
    getDataRecordsetFactoryNoInit (false);
    _DataRecordsetFactory.setup();
    return _DataRecordsetFactory;
  }
    
    private DataSourceFactory _DataSourceFactory;
  public DataSourceFactory getDataSourceFactory()
  {
    getDataSourceFactoryNoInit (false);
    _DataSourceFactory.setup();
    return _DataSourceFactory;
  }
    
    private DataSourceTypeFactory _DataSourceTypeFactory;
  public DataSourceTypeFactory getDataSourceTypeFactory()
  {
    getDataSourceTypeFactoryNoInit (false);
    _DataSourceTypeFactory.setup();
    return _DataSourceTypeFactory;
  }
    
    private DataSourceViewFactory _DataSourceViewFactory;
  public DataSourceViewFactory getDataSourceViewFactory()
  {
    getDataSourceViewFactoryNoInit (false);
    _DataSourceViewFactory.setup();
    return _DataSourceViewFactory;
  }
    
    private DataSourceViewNodeFactory _DataSourceViewNodeFactory;
  public DataSourceViewNodeFactory getDataSourceViewNodeFactory()
  {
    getDataSourceViewNodeFactoryNoInit (false);
    _DataSourceViewNodeFactory.setup();
    return _DataSourceViewNodeFactory;
  }
    
    private DataSourceViewRelFactory _DataSourceViewRelFactory;
  public DataSourceViewRelFactory getDataSourceViewRelFactory()
  {
    getDataSourceViewRelFactoryNoInit (false);
    _DataSourceViewRelFactory.setup();
    return _DataSourceViewRelFactory;
  }
    
    private DataTypeFactory _DataTypeFactory;
  /**
   * Depends on getDataTypeFactoryNoInit(false) leaving the field non-null. Otherwise setup() fails
   * before the return.
   */
  public DataTypeFactory getDataTypeFactory()
  {
    getDataTypeFactoryNoInit (false);
    _DataTypeFactory.setup();
    return _DataTypeFactory;
  }
    
    private DbServerTypeFactory _DbServerTypeFactory;
  public DbServerTypeFactory getDbServerTypeFactory()
  {
    getDbServerTypeFactoryNoInit (false);
    _DbServerTypeFactory.setup();
    return _DbServerTypeFactory;
  }
    
    /**
     * The ordering compares character codes, so uppercase sorts before lowercase: "DbS" (S is 83)
     * comes before "Dbl" (l is 108), which puts DbServerTypeFactory ahead of every Dbl factory.
     */
    private DblActionFactory _DblActionFactory;
  /**
   * The getter writes nothing to the field itself. Only the NoInit call can change what this
   * returns.
   */
  public DblActionFactory getDblActionFactory()
  {
    getDblActionFactoryNoInit (false);
    _DblActionFactory.setup();
    return _DblActionFactory;
  }
    
    private DblActionListFactory _DblActionListFactory;
  public DblActionListFactory getDblActionListFactory()
  {
    getDblActionListFactoryNoInit (false);
    _DblActionListFactory.setup();
    return _DblActionListFactory;
  }
    
    private DblActionTypeLookupFactory _DblActionTypeLookupFactory;
  public DblActionTypeLookupFactory getDblActionTypeLookupFactory()
  {
    getDblActionTypeLookupFactoryNoInit (false);
    _DblActionTypeLookupFactory.setup();
    return _DblActionTypeLookupFactory;
  }
    
    private DblEventArgFactory _DblEventArgFactory;
  public DblEventArgFactory getDblEventArgFactory()
  {
    getDblEventArgFactoryNoInit (false);
    _DblEventArgFactory.setup();
    return _DblEventArgFactory;
  }
    
    private DblEventInvocationFactory _DblEventInvocationFactory;
  public DblEventInvocationFactory getDblEventInvocationFactory()
  {
    getDblEventInvocationFactoryNoInit (false);
    _DblEventInvocationFactory.setup();
    return _DblEventInvocationFactory;
  }
    
    private DblExpressionFactory _DblExpressionFactory;
  public DblExpressionFactory getDblExpressionFactory()
  {
    getDblExpressionFactoryNoInit (false);
    _DblExpressionFactory.setup();
    return _DblExpressionFactory;
  }
    
    private DblExpressionTypeLookupFactory _DblExpressionTypeLookupFactory;
  public DblExpressionTypeLookupFactory getDblExpressionTypeLookupFactory()
  {
    getDblExpressionTypeLookupFactoryNoInit (false);
    _DblExpressionTypeLookupFactory.setup();
    return _DblExpressionTypeLookupFactory;
  }
    
    private DblFunctionFactory _DblFunctionFactory;
  public DblFunctionFactory getDblFunctionFactory()
  {
    getDblFunctionFactoryNoInit (false);
    _DblFunctionFactory.setup();
    return _DblFunctionFactory;
  }
    
    private DblFunctionArgFactory _DblFunctionArgFactory;
  public DblFunctionArgFactory getDblFunctionArgFactory()
  {
    getDblFunctionArgFactoryNoInit (false);
    _DblFunctionArgFactory.setup();
    return _DblFunctionArgFactory;
  }
    
    private DblFunctionArgInstFactory _DblFunctionArgInstFactory;
  public DblFunctionArgInstFactory getDblFunctionArgInstFactory()
  {
    getDblFunctionArgInstFactoryNoInit (false);
    _DblFunctionArgInstFactory.setup();
    return _DblFunctionArgInstFactory;
  }
    
    private DblFunctionInstanceFactory _DblFunctionInstanceFactory;
  public DblFunctionInstanceFactory getDblFunctionInstanceFactory()
  {
    getDblFunctionInstanceFactoryNoInit (false);
    _DblFunctionInstanceFactory.setup();
    return _DblFunctionInstanceFactory;
  }
    
    private DblStatementFactory _DblStatementFactory;
  /**
   * setup() must be callable repeatedly here too. Each call to getDblStatementFactory invokes it
   * again on the same object.
   */
  public DblStatementFactory getDblStatementFactory()
  {
    getDblStatementFactoryNoInit (false);
    _DblStatementFactory.setup();
    return _DblStatementFactory;
  }

	/**
	 * Returns the cached factory, building it if none exists or if alwaysCreate is true. A rebuild
	 * replaces both the field and the map entry. Callers still holding the earlier instance keep
	 * it, but the map no longer refers to it.
	 */
	public synchronized BioReferencePathTypeLookupFactory getBioReferencePathTypeLookupFactoryNoInit(Boolean alwaysCreate) {
		// The null test comes first, so a null alwaysCreate is never unboxed while the factory is
		// missing. Once the factory exists, a null alwaysCreate is unboxed and throws
		// NullPointerException.
		if (_BioReferencePathTypeLookupFactory == null || alwaysCreate) {
			// The new factory receives this MetaFactory before the field is set. A call from its
			// constructor back into this same getter therefore still sees null and builds again.
			// Calls into other getters succeed because the monitor is reentrant.
			_BioReferencePathTypeLookupFactory = new BioReferencePathTypeLookupFactory(this);
			// The key must match the table this factory serves. If two getters used the same key,
			// each would overwrite the other's entry.
			_tableNameToFactory.put("bio_reference_path_type_lookup", _BioReferencePathTypeLookupFactory);
		}
	// Never null here, since the branch above fills the field whenever it was null.
	return _BioReferencePathTypeLookupFactory;
	}

	/**
	 * Follows the contract of getBioReferencePathTypeLookupFactoryNoInit.
	 */
	public synchronized BioReferenceTypeFactory getBioReferenceTypeFactoryNoInit(Boolean alwaysCreate) {
		if (_BioReferenceTypeFactory == null || alwaysCreate) {
			_BioReferenceTypeFactory = new BioReferenceTypeFactory(this);
			_tableNameToFactory.put("bio_reference_type", _BioReferenceTypeFactory);
		}
	return _BioReferenceTypeFactory;
	}

	/**
	 * Follows the contract of getBioReferencePathTypeLookupFactoryNoInit.
	 */
	public synchronized BioRowPermissionsFactory getBioRowPermissionsFactoryNoInit(Boolean alwaysCreate) {
		if (_BioRowPermissionsFactory == null || alwaysCreate) {
			_BioRowPermissionsFactory = new BioRowPermissionsFactory(this);
			_tableNameToFactory.put("bio_row_permissions", _BioRowPermissionsFactory);
		}
	return _BioRowPermissionsFactory;
	}

	/**
	 * Follows the contract of getBioReferencePathTypeLookupFactoryNoInit.
	 */
	public synchronized BioSortingFactory getBioSortingFactoryNoInit(Boolean alwaysCreate) {
		if (_BioSortingFactory == null || alwaysCreate) {
			_BioSortingFactory = new BioSortingFactory(this);
			_tableNameToFactory.put("bio_sorting", _BioSortingFactory);
		}
	return _BioSortingFactory;
	}

	/**
	 * Follows the contract of getBioReferencePathTypeLookupFactoryNoInit.
	 */
	public synchronized BioSortingDefFactory getBioSortingDefFactoryNoInit(Boolean alwaysCreate) {
		if (_BioSortingDefFactory == null || alwaysCreate) {
			_BioSortingDefFactory = new BioSortingDefFactory(this);
			_tableNameToFactory.put("bio_sorting_def", _BioSortingDefFactory);
		}
	return _BioSortingDefFactory;
	}

	/**
	 * Follows the contract of getBioReferencePathTypeLookupFactoryNoInit.
	 */
	public synchronized BioSubclassFactory getBioSubclassFactoryNoInit(Boolean alwaysCreate) {
		if (_BioSubclassFactory == null || alwaysCreate) {
			_BioSubclassFactory = new BioSubclassFactory(this);
			_tableNameToFactory.put("bio_subclass", _BioSubclassFactory);
		}
	return _BioSubclassFactory;
	}

	/**
	 * Follows the contract of getBioReferencePathTypeLookupFactoryNoInit.
	 */
	public synchronized BioSuperclassFactory getBioSuperclassFactoryNoInit(Boolean alwaysCreate) {
		if (_BioSuperclassFactory == null || alwaysCreate) {
			_BioSuperclassFactory = new BioSuperclassFactory(this);
			_tableNameToFactory.put("bio_superclass", _BioSuperclassFactory);
		}
	return _BioSuperclassFactory;
	}

	/**
	 * Follows the contract of getBioReferencePathTypeLookupFactoryNoInit.
	 */
	public synchronized BioXformAttrMapFactory getBioXformAttrMapFactoryNoInit(Boolean alwaysCreate) {
		if (_BioXformAttrMapFactory == null || alwaysCreate) {
			_BioXformAttrMapFactory = new BioXformAttrMapFactory(this);
			_tableNameToFactory.put("bio_xform_attr_map", _BioXformAttrMapFactory);
		}
	return _BioXformAttrMapFactory;
	}

	/**
	 * Follows the contract of getBioReferencePathTypeLookupFactoryNoInit.
	 */
	public synchronized BioXformElementFilterFactory getBioXformElementFilterFactoryNoInit(Boolean alwaysCreate) {
		if (_BioXformElementFilterFactory == null || alwaysCreate) {
			_BioXformElementFilterFactory = new BioXformElementFilterFactory(this);
			_tableNameToFactory.put("bio_xform_element_filter", _BioXformElementFilterFactory);
		}
	return _BioXformElementFilterFactory;
	}

	/**
	 * Follows the contract of getBioReferencePathTypeLookupFactoryNoInit.
	 */
	public synchronized BioXformMapFactory getBioXformMapFactoryNoInit(Boolean alwaysCreate) {
		if (_BioXformMapFactory == null || alwaysCreate) {
			_BioXformMapFactory = new BioXformMapFactory(this);
			_tableNameToFactory.put("bio_xform_map", _BioXformMapFactory);
		}
	return _BioXformMapFactory;
	}

	/**
	 * Follows the contract of getBioReferencePathTypeLookupFactoryNoInit.
	 */
	public synchronized BioXformPathFactory getBioXformPathFactoryNoInit(Boolean alwaysCreate) {
		if (_BioXformPathFactory == null || alwaysCreate) {
			_BioXformPathFactory = new BioXformPathFactory(this);
			_tableNameToFactory.put("bio_xform_path", _BioXformPathFactory);
		}
	return _BioXformPathFactory;
	}

	/**
	 * Follows the contract of getBioReferencePathTypeLookupFactoryNoInit.
	 */
	public synchronized BioXformPathElementFactory getBioXformPathElementFactoryNoInit(Boolean alwaysCreate) {
		if (_BioXformPathElementFactory == null || alwaysCreate) {
			_BioXformPathElementFactory = new BioXformPathElementFactory(this);
			_tableNameToFactory.put("bio_xform_path_element", _BioXformPathElementFactory);
		}
	return _BioXformPathElementFactory;
	}

	/**
	 * Follows the contract of getBioReferencePathTypeLookupFactoryNoInit.
	 */
	public synchronized BioXmlConfigFactory getBioXmlConfigFactoryNoInit(Boolean alwaysCreate) {
		if (_BioXmlConfigFactory == null || alwaysCreate) {
			_BioXmlConfigFactory = new BioXmlConfigFactory(this);
			_tableNameToFactory.put("bio_xml_config", _BioXmlConfigFactory);
		}
	return _BioXmlConfigFactory;
	}

	/**
	 * Follows the contract of getBioReferencePathTypeLookupFactoryNoInit.
	 */
	public synchronized BioXmlConfigAttrFactory getBioXmlConfigAttrFactoryNoInit(Boolean alwaysCreate) {
		if (_BioXmlConfigAttrFactory == null || alwaysCreate) {
			_BioXmlConfigAttrFactory = new BioXmlConfigAttrFactory(this);
			_tableNameToFactory.put("bio_xml_config_attr", _BioXmlConfigAttrFactory);
		}
	return _BioXmlConfigAttrFactory;
	}

	/**
	 * Follows the contract of getBioReferencePathTypeLookupFactoryNoInit.
	 */
	public synchronized BridgeProtocolLookupFactory getBridgeProtocolLookupFactoryNoInit(Boolean alwaysCreate) {
		if (_BridgeProtocolLookupFactory == null || alwaysCreate) {
			_BridgeProtocolLookupFactory = new BridgeProtocolLookupFactory(this);
			_tableNameToFactory.put("bridge_protocol_lookup", _BridgeProtocolLookupFactory);
		}
	return _BridgeProtocolLookupFactory;
	}

	/**
	 * Follows the contract of getBioReferencePathTypeLookupFactoryNoInit.
	 */
	public synchronized BtoFactory getBtoFactoryNoInit(Boolean alwaysCreate) {
		if (_BtoFactory == null || alwaysCreate) {
			_BtoFactory = new BtoFactory(this);
			_tableNameToFactory.put("bto", _BtoFactory);
		}
	return _BtoFactory;
	}

	/**
	 * Follows the contract of getBioReferencePathTypeLookupFactoryNoInit.
	 */
	public synchronized BtoAttributeFactory getBtoAttributeFactoryNoInit(Boolean alwaysCreate) {
		if (_BtoAttributeFactory == null || alwaysCreate) {
			_BtoAttributeFactory = new BtoAttributeFactory(this);
			_tableNameToFactory.put("bto_attribute", _BtoAttributeFactory);
		}
	return _BtoAttributeFactory;
	}

	/**
	 * Follows the contract of getBioReferencePathTypeLookupFactoryNoInit.
	 */
	public synchronized CachingTypeLookupFactory getCachingTypeLookupFactoryNoInit(Boolean alwaysCreate) {
		if (_CachingTypeLookupFactory == null || alwaysCreate) {
			_CachingTypeLookupFactory = new CachingTypeLookupFactory(this);
			_tableNameToFactory.put("caching_type_lookup", _CachingTypeLookupFactory);
		}
	return _CachingTypeLookupFactory;
	}

	/**
	 * Follows the contract of getBioReferencePathTypeLookupFactoryNoInit.
	 */
	public synchronized CategoryFactory getCategoryFactoryNoInit(Boolean alwaysCreate) {
		if (_CategoryFactory == null || alwaysCreate) {
			_CategoryFactory = new CategoryFactory(this);
			_tableNameToFactory.put("category", _CategoryFactory);
		}
	return _CategoryFactory;
	}

	/**
	 * Follows the contract of getBioReferencePathTypeLookupFactoryNoInit.
	 */
	public synchronized CodePageFactory getCodePageFactoryNoInit(Boolean alwaysCreate) {
		if (_CodePageFactory == null || alwaysCreate) {
			_CodePageFactory = new CodePageFactory(this);
			_tableNameToFactory.put("code_page", _CodePageFactory);
		}
	return _CodePageFactory;
	}

	/**
	 * Follows the contract of getBioReferencePathTypeLookupFactoryNoInit.
	 */
	public synchronized CodeParameterFactory getCodeParameterFactoryNoInit(Boolean alwaysCreate) {
		if (_CodeParameterFactory == null || alwaysCreate) {
			_CodeParameterFactory = new CodeParameterFactory(this);
			_tableNameToFactory.put("code_parameter", _CodeParameterFactory);
		}
	return _CodeParameterFactory;
	}

	/**
	 * Follows the contract of getBioReferencePathTypeLookupFactoryNoInit.
	 */
	public synchronized ComputedAttributeFactory getComputedAttributeFactoryNoInit(Boolean alwaysCreate) {
		if (_ComputedAttributeFactory == null || alwaysCreate) {
			_ComputedAttributeFactory = new ComputedAttributeFactory(this);
			_tableNameToFactory.put("computed_attribute", _ComputedAttributeFactory);
		}
	return _ComputedAttributeFactory;
	}

	/**
	 * Follows the contract of getBioReferencePathTypeLookupFactoryNoInit.
	 */
	public synchronized ComputedBiorefFactory getComputedBiorefFactoryNoInit(Boolean alwaysCreate) {
		if (_ComputedBiorefFactory == null || alwaysCreate) {
			_ComputedBiorefFactory = new ComputedBiorefFactory(this);
			_tableNameToFactory.put("computed_bioref", _ComputedBiorefFactory);
		}
	return _ComputedBiorefFactory;
	}

	/**
	 * Follows the contract of getBioReferencePathTypeLookupFactoryNoInit.
	 */
	public synchronized CopyPasteHistDetailFactory getCopyPasteHistDetailFactoryNoInit(Boolean alwaysCreate) {
		if (_CopyPasteHistDetailFactory == null || alwaysCreate) {
			_CopyPasteHistDetailFactory = new CopyPasteHistDetailFactory(this);
			_tableNameToFactory.put("copy_paste_hist_detail", _CopyPasteHistDetailFactory);
		}
	return _CopyPasteHistDetailFactory;
	}

	/**
	 * Follows the contract of getBioReferencePathTypeLookupFactoryNoInit.
	 */
	public synchronized CopyPasteHistoryFactory getCopyPasteHistoryFactoryNoInit(Boolean alwaysCreate) {
		if (_CopyPasteHistoryFactory == null || alwaysCreate) {
			_CopyPasteHistoryFactory = new CopyPasteHistoryFactory(this);
			_tableNameToFactory.put("copy_paste_history", _CopyPasteHistoryFactory);
		}
	return _CopyPasteHistoryFactory;
	}

	/**
	 * Follows the contract of getBioReferencePathTypeLookupFactoryNoInit.
	 */
	public synchronized CssClassFactory getCssClassFactoryNoInit(Boolean alwaysCreate) {
		if (_CssClassFactory == null || alwaysCreate) {
			_CssClassFactory = new CssClassFactory(this);
			_tableNameToFactory.put("css_class", _CssClassFactory);
		}
	return _CssClassFactory;
	}

	/**
	 * Follows the contract of getBioReferencePathTypeLookupFactoryNoInit.
	 */
	public synchronized CssStyleFactory getCssStyleFactoryNoInit(Boolean alwaysCreate) {
		if (_CssStyleFactory == null || alwaysCreate) {
			_CssStyleFactory = new CssStyleFactory(this);
			_tableNameToFactory.put("css_style", _CssStyleFactory);
		}
	return _CssStyleFactory;
	}

	/**
	 * Follows the contract of getBioReferencePathTypeLookupFactoryNoInit.
	 */
	public synchronized DataBindingMappingFactory getDataBindingMappingFactoryNoInit(Boolean alwaysCreate) {
		if (_DataBindingMappingFactory == null || alwaysCreate) {
			_DataBindingMappingFactory = new DataBindingMappingFactory(this);
			_tableNameToFactory.put("data_binding_mapping", _DataBindingMappingFactory);
		}
	return _DataBindingMappingFactory;
	}

	/**
	 * Follows the contract of getBioReferencePathTypeLookupFactoryNoInit.
	 */
	public synchronized DataBindingVariableFactory getDataBindingVariableFactoryNoInit(Boolean alwaysCreate) {
		if (_DataBindingVariableFactory == null || alwaysCreate) {
			_DataBindingVariableFactory = new DataBindingVariableFactory(this);
			_tableNameToFactory.put("data_binding_variable", _DataBindingVariableFactory);
		}
	return _DataBindingVariableFactory;
	}

	/**
	 * Follows the contract of getBioReferencePathTypeLookupFactoryNoInit.
	 */
	public synchronized DataFieldFactory getDataFieldFactoryNoInit(Boolean alwaysCreate) {
		if (_DataFieldFactory == null || alwaysCreate) {
			_DataFieldFactory = new DataFieldFactory(this);
			_tableNameToFactory.put("data_field", _DataFieldFactory);
		}
	return _DataFieldFactory;
	}

	/**
	 * Follows the contract of getBioReferencePathTypeLookupFactoryNoInit.
	 */
	public synchronized DataRecordsetFactory getDataRecordsetFactoryNoInit(Boolean alwaysCreate) {
		if (_DataRecordsetFactory == null || alwaysCreate) {
			_DataRecordsetFactory = new DataRecordsetFactory(this);
			_tableNameToFactory.put("data_recordset", _DataRecordsetFactory);
		}
	return _DataRecordsetFactory;
	}

	/**
	 * Follows the contract of getBioReferencePathTypeLookupFactoryNoInit.
	 */
	public synchronized DataSourceFactory getDataSourceFactoryNoInit(Boolean alwaysCreate) {
		if (_DataSourceFactory == null || alwaysCreate) {
			_DataSourceFactory = new DataSourceFactory(this);
			_tableNameToFactory.put("data_source", _DataSourceFactory);
		}
	return _DataSourceFactory;
	}

	/**
	 * Follows the contract of getBioReferencePathTypeLookupFactoryNoInit.
	 */
	public synchronized DataSourceTypeFactory getDataSourceTypeFactoryNoInit(Boolean alwaysCreate) {
		if (_DataSourceTypeFactory == null || alwaysCreate) {
			_DataSourceTypeFactory = new DataSourceTypeFactory(this);
			_tableNameToFactory.put("data_source_type", _DataSourceTypeFactory);
		}
	return _DataSourceTypeFactory;
	}

	/**
	 * Follows the contract of getBioReferencePathTypeLookupFactoryNoInit.
	 */
	public synchronized DataSourceViewFactory getDataSourceViewFactoryNoInit(Boolean alwaysCreate) {
		if (_DataSourceViewFactory == null || alwaysCreate) {
			_DataSourceViewFactory = new DataSourceViewFactory(this);
			_tableNameToFactory.put("data_source_view", _DataSourceViewFactory);
		}
	return _DataSourceViewFactory;
	}

	/**
	 * Follows the contract of getBioReferencePathTypeLookupFactoryNoInit.
	 */
	public synchronized DataSourceViewNodeFactory getDataSourceViewNodeFactoryNoInit(Boolean alwaysCreate) {
		if (_DataSourceViewNodeFactory == null || alwaysCreate) {
			_DataSourceViewNodeFactory = new DataSourceViewNodeFactory(this);
			_tableNameToFactory.put("data_source_view_node", _DataSourceViewNodeFactory);
		}
	return _DataSourceViewNodeFactory;
	}

	/**
	 * Follows the contract of getBioReferencePathTypeLookupFactoryNoInit.
	 */
	public synchronized DataSourceViewRelFactory getDataSourceViewRelFactoryNoInit(Boolean alwaysCreate) {
		if (_DataSourceViewRelFactory == null || alwaysCreate) {
			_DataSourceViewRelFactory = new DataSourceViewRelFactory(this);
			_tableNameToFactory.put("data_source_view_rel", _DataSourceViewRelFactory);
		}
	return _DataSourceViewRelFactory;
	}

	/**
	 * Follows the contract of getBioReferencePathTypeLookupFactoryNoInit.
	 */
	public synchronized DataTypeFactory getDataTypeFactoryNoInit(Boolean alwaysCreate) {
		if (_DataTypeFactory == null || alwaysCreate) {
			_DataTypeFactory = new DataTypeFactory(this);
			_tableNameToFactory.put("data_type", _DataTypeFactory);
		}
	return _DataTypeFactory;
	}

	/**
	 * Follows the contract of getBioReferencePathTypeLookupFactoryNoInit.
	 */
	public synchronized DbServerTypeFactory getDbServerTypeFactoryNoInit(Boolean alwaysCreate) {
		if (_DbServerTypeFactory == null || alwaysCreate) {
			_DbServerTypeFactory = new DbServerTypeFactory(this);
			_tableNameToFactory.put("db_server_type", _DbServerTypeFactory);
		}
	return _DbServerTypeFactory;
	}

	/**
	 * Follows the contract of getBioReferencePathTypeLookupFactoryNoInit.
	 */
	public synchronized DblActionFactory getDblActionFactoryNoInit(Boolean alwaysCreate) {
		if (_DblActionFactory == null || alwaysCreate) {
			_DblActionFactory = new DblActionFactory(this);
			_tableNameToFactory.put("dbl_action", _DblActionFactory);
		}
	return _DblActionFactory;
	}

	/**
	 * Follows the contract of getBioReferencePathTypeLookupFactoryNoInit.
	 */
	public synchronized DblActionListFactory getDblActionListFactoryNoInit(Boolean alwaysCreate) {
		if (_DblActionListFactory == null || alwaysCreate) {
			_DblActionListFactory = new DblActionListFactory(this);
			_tableNameToFactory.put("dbl_action_list", _DblActionListFactory);
		}
	return _DblActionListFactory;
	}

	/**
	 * Follows the contract of getBioReferencePathTypeLookupFactoryNoInit.
	 */
	public synchronized DblActionTypeLookupFactory getDblActionTypeLookupFactoryNoInit(Boolean alwaysCreate) {
		if (_DblActionTypeLookupFactory == null || alwaysCreate) {
			_DblActionTypeLookupFactory = new DblActionTypeLookupFactory(this);
			_tableNameToFactory.put("dbl_action_type_lookup", _DblActionTypeLookupFactory);
		}
	return _DblActionTypeLookupFactory;
	}

	/**
	 * Follows the contract of getBioReferencePathTypeLookupFactoryNoInit.
	 */
	public synchronized DblEventArgFactory getDblEventArgFactoryNoInit(Boolean alwaysCreate) {
		if (_DblEventArgFactory == null || alwaysCreate) {
			_DblEventArgFactory = new DblEventArgFactory(this);
			_tableNameToFactory.put("dbl_event_arg", _DblEventArgFactory);
		}
	return _DblEventArgFactory;
	}

	/**
	 * Follows the contract of getBioReferencePathTypeLookupFactoryNoInit.
	 */
	public synchronized DblEventInvocationFactory getDblEventInvocationFactoryNoInit(Boolean alwaysCreate) {
		if (_DblEventInvocationFactory == null || alwaysCreate) {
			_DblEventInvocationFactory = new DblEventInvocationFactory(this);
			_tableNameToFactory.put("dbl_event_invocation", _DblEventInvocationFactory);
		}
	return _DblEventInvocationFactory;
	}

	/**
	 * Follows the contract of getBioReferencePathTypeLookupFactoryNoInit.
	 */
	public synchronized DblExpressionFactory getDblExpressionFactoryNoInit(Boolean alwaysCreate) {
		if (_DblExpressionFactory == null || alwaysCreate) {
			_DblExpressionFactory = new DblExpressionFactory(this);
			_tableNameToFactory.put("dbl_expression", _DblExpressionFactory);
		}
	return _DblExpressionFactory;
	}

	/**
	 * Follows the contract of getBioReferencePathTypeLookupFactoryNoInit.
	 */
	public synchronized DblExpressionTypeLookupFactory getDblExpressionTypeLookupFactoryNoInit(Boolean alwaysCreate) {
		if (_DblExpressionTypeLookupFactory == null || alwaysCreate) {
			_DblExpressionTypeLookupFactory = new DblExpressionTypeLookupFactory(this);
			_tableNameToFactory.put("dbl_expression_type_lookup", _DblExpressionTypeLookupFactory);
		}
	return _DblExpressionTypeLookupFactory;
	}

	/**
	 * Follows the contract of getBioReferencePathTypeLookupFactoryNoInit.
	 */
	public synchronized DblFunctionFactory getDblFunctionFactoryNoInit(Boolean alwaysCreate) {
		if (_DblFunctionFactory == null || alwaysCreate) {
			_DblFunctionFactory = new DblFunctionFactory(this);
			_tableNameToFactory.put("dbl_function", _DblFunctionFactory);
		}
	return _DblFunctionFactory;
	}

	/**
	 * Follows the contract of getBioReferencePathTypeLookupFactoryNoInit.
	 */
	public synchronized DblFunctionArgFactory getDblFunctionArgFactoryNoInit(Boolean alwaysCreate) {
		if (_DblFunctionArgFactory == null || alwaysCreate) {
			_DblFunctionArgFactory = new DblFunctionArgFactory(this);
			_tableNameToFactory.put("dbl_function_arg", _DblFunctionArgFactory);
		}
	return _DblFunctionArgFactory;
	}

	/**
	 * Follows the contract of getBioReferencePathTypeLookupFactoryNoInit.
	 */
	public synchronized DblFunctionArgInstFactory getDblFunctionArgInstFactoryNoInit(Boolean alwaysCreate) {
		if (_DblFunctionArgInstFactory == null || alwaysCreate) {
			_DblFunctionArgInstFactory = new DblFunctionArgInstFactory(this);
			_tableNameToFactory.put("dbl_function_arg_inst", _DblFunctionArgInstFactory);
		}
	return _DblFunctionArgInstFactory;
	}

	/**
	 * Follows the contract of getBioReferencePathTypeLookupFactoryNoInit.
	 */
	public synchronized DblFunctionInstanceFactory getDblFunctionInstanceFactoryNoInit(Boolean alwaysCreate) {
		if (_DblFunctionInstanceFactory == null || alwaysCreate) {
			_DblFunctionInstanceFactory = new DblFunctionInstanceFactory(this);
			_tableNameToFactory.put("dbl_function_instance", _DblFunctionInstanceFactory);
		}
	return _DblFunctionInstanceFactory;
	}

	/**
	 * Follows the contract of getBioReferencePathTypeLookupFactoryNoInit.
	 */
	public synchronized DblStatementFactory getDblStatementFactoryNoInit(Boolean alwaysCreate) {
		if (_DblStatementFactory == null || alwaysCreate) {
			_DblStatementFactory = new DblStatementFactory(this);
			_tableNameToFactory.put("dbl_statement", _DblStatementFactory);
		}
	return _DblStatementFactory;
	}
	
	/**
	 * Each field starts null and is assigned only by its own getter. It always holds the same
	 * instance the map stores under that table's name.
	 */
	private DblStatementXmlFactory _DblStatementXmlFactory;
  public DblStatementXmlFactory getDblStatementXmlFactory()
  {
    getDblStatementXmlFactoryNoInit (false);
    _DblStatementXmlFactory.setup();
    return _DblStatementXmlFactory;
  }
    
    private DblUserContextFactory _DblUserContextFactory;
  public DblUserContextFactory getDblUserContextFactory()
  {
    getDblUserContextFactoryNoInit (false);
    _DblUserContextFactory.setup();
    return _DblUserContextFactory;
  }
    
    private DefaultValueFactory _DefaultValueFactory;
  public DefaultValueFactory getDefaultValueFactory()
  {
    getDefaultValueFactoryNoInit (false);
    _DefaultValueFactory.setup();
    return _DefaultValueFactory;
  }
    
    private DefaultValueTypeLookupFactory _DefaultValueTypeLookupFactory;
  public DefaultValueTypeLookupFactory getDefaultValueTypeLookupFactory()
  {
    getDefaultValueTypeLookupFactoryNoInit (false);
    _DefaultValueTypeLookupFactory.setup();
    return _DefaultValueTypeLookupFactory;
  }
    
    private DelayTypeLookupFactory _DelayTypeLookupFactory;
  public DelayTypeLookupFactory getDelayTypeLookupFactory()
  {
    getDelayTypeLookupFactoryNoInit (false);
    _DelayTypeLookupFactory.setup();
    return _DelayTypeLookupFactory;
  }
    
    private DocumentTypeFactory _DocumentTypeFactory;
  public DocumentTypeFactory getDocumentTypeFactory()
  {
    getDocumentTypeFactoryNoInit (false);
    _DocumentTypeFactory.setup();
    return _DocumentTypeFactory;
  }
    
    private DpImplClassTypeFactory _DpImplClassTypeFactory;
  public DpImplClassTypeFactory getDpImplClassTypeFactory()
  {
    getDpImplClassTypeFactoryNoInit (false);
    _DpImplClassTypeFactory.setup();
    return _DpImplClassTypeFactory;
  }
    
    private DpOperationLookupFactory _DpOperationLookupFactory;
  public DpOperationLookupFactory getDpOperationLookupFactory()
  {
    getDpOperationLookupFactoryNoInit (false);
    _DpOperationLookupFactory.setup();
    return _DpOperationLookupFactory;
  }
    
    private DurationUnitLookupFactory _DurationUnitLookupFactory;
  public DurationUnitLookupFactory getDurationUnitLookupFactory()
  {
    getDurationUnitLookupFactoryNoInit (false);
    _DurationUnitLookupFactory.setup();
    return _DurationUnitLookupFactory;
  }
    
    private EaiConsumerFactory _EaiConsumerFactory;
  /**
   * Same three-step pattern. A failure in setup() leaves the field as the NoInit call set it,
   * since this method does not clear it.
   */
  public EaiConsumerFactory getEaiConsumerFactory()
  {
    getEaiConsumerFactoryNoInit (false);
    _EaiConsumerFactory.setup();
    return _EaiConsumerFactory;
  }
    
    private EaiConsumerHandlerFactory _EaiConsumerHandlerFactory;
  public EaiConsumerHandlerFactory getEaiConsumerHandlerFactory()
  {
    getEaiConsumerHandlerFactoryNoInit (false);
    _EaiConsumerHandlerFactory.setup();
    return _EaiConsumerHandlerFactory;
  }
    
    private EaiDataproviderFactory _EaiDataproviderFactory;
  public EaiDataproviderFactory getEaiDataproviderFactory()
  {
    getEaiDataproviderFactoryNoInit (false);
    _EaiDataproviderFactory.setup();
    return _EaiDataproviderFactory;
  }
    
    private EaiHandlerTypeFactory _EaiHandlerTypeFactory;
  public EaiHandlerTypeFactory getEaiHandlerTypeFactory()
  {
    getEaiHandlerTypeFactoryNoInit (false);
    _EaiHandlerTypeFactory.setup();
    return _EaiHandlerTypeFactory;
  }
    
    private EaiMiproviderFactory _EaiMiproviderFactory;
  public EaiMiproviderFactory getEaiMiproviderFactory()
  {
    getEaiMiproviderFactoryNoInit (false);
    _EaiMiproviderFactory.setup();
    return _EaiMiproviderFactory;
  }
    
    private EaiProducerFactory _EaiProducerFactory;
  public EaiProducerFactory getEaiProducerFactory()
  {
    getEaiProducerFactoryNoInit (false);
    _EaiProducerFactory.setup();
    return _EaiProducerFactory;
  }
    
    private EaiProducerHandlerFactory _EaiProducerHandlerFactory;
  public EaiProducerHandlerFactory getEaiProducerHandlerFactory()
  {
    getEaiProducerHandlerFactoryNoInit (false);
    _EaiProducerHandlerFactory.setup();
    return _EaiProducerHandlerFactory;
  }
    
    private EcsConnectorInfoFactory _EcsConnectorInfoFactory;
  public EcsConnectorInfoFactory getEcsConnectorInfoFactory()
  {
    getEcsConnectorInfoFactoryNoInit (false);
    _EcsConnectorInfoFactory.setup();
    return _EcsConnectorInfoFactory;
  }
    
    private EcsConnectorInstanceFactory _EcsConnectorInstanceFactory;
  public EcsConnectorInstanceFactory getEcsConnectorInstanceFactory()
  {
    getEcsConnectorInstanceFactoryNoInit (false);
    _EcsConnectorInstanceFactory.setup();
    return _EcsConnectorInstanceFactory;
  }
    
    private EcsConnectorSecurityInfoFactory _EcsConnectorSecurityInfoFactory;
  public EcsConnectorSecurityInfoFactory getEcsConnectorSecurityInfoFactory()
  {
    getEcsConnectorSecurityInfoFactoryNoInit (false);
    _EcsConnectorSecurityInfoFactory.setup();
    return _EcsConnectorSecurityInfoFactory;
  }
    
    private EcsConnectorTypeLookupFactory _EcsConnectorTypeLookupFactory;
  public EcsConnectorTypeLookupFactory getEcsConnectorTypeLookupFactory()
  {
    getEcsConnectorTypeLookupFactoryNoInit (false);
    _EcsConnectorTypeLookupFactory.setup();
    return _EcsConnectorTypeLookupFactory;
  }
    
    private EnumeratedValueFactory _EnumeratedValueFactory;
  /**
   * The returned object is the stored field, so changes a caller makes to it are seen by every
   * later caller of this getter.
   */
  public EnumeratedValueFactory getEnumeratedValueFactory()
  {
    getEnumeratedValueFactoryNoInit (false);
    _EnumeratedValueFactory.setup();
    return _EnumeratedValueFactory;
  }
    
    private EscActionTypeFactory _EscActionTypeFactory;
  public EscActionTypeFactory getEscActionTypeFactory()
  {
    getEscActionTypeFactoryNoInit (false);
    _EscActionTypeFactory.setup();
    return _EscActionTypeFactory;
  }
    
    private EscActionTypeParamFactory _EscActionTypeParamFactory;
  public EscActionTypeParamFactory getEscActionTypeParamFactory()
  {
    getEscActionTypeParamFactoryNoInit (false);
    _EscActionTypeParamFactory.setup();
    return _EscActionTypeParamFactory;
  }
    
    private EscalationTypeLookupFactory _EscalationTypeLookupFactory;
  public EscalationTypeLookupFactory getEscalationTypeLookupFactory()
  {
    getEscalationTypeLookupFactoryNoInit (false);
    _EscalationTypeLookupFactory.setup();
    return _EscalationTypeLookupFactory;
  }
    
    private EventCategoryFactory _EventCategoryFactory;
  public EventCategoryFactory getEventCategoryFactory()
  {
    getEventCategoryFactoryNoInit (false);
    _EventCategoryFactory.setup();
    return _EventCategoryFactory;
  }
    
    private EventTypeFactory _EventTypeFactory;
  public EventTypeFactory getEventTypeFactory()
  {
    getEventTypeFactoryNoInit (false);
    _EventTypeFactory.setup();
    return _EventTypeFactory;
  }
    
    private EventTypeMappingFactory _EventTypeMappingFactory;
  public EventTypeMappingFactory getEventTypeMappingFactory()
  {
    getEventTypeMappingFactoryNoInit (false);
    _EventTypeMappingFactory.setup();
    return _EventTypeMappingFactory;
  }
    
    private ExportActionFactory _ExportActionFactory;
  /**
   * Reads the field only after the NoInit call; reading it earlier could see null on first use.
   */
  public ExportActionFactory getExportActionFactory()
  {
    getExportActionFactoryNoInit (false);
    _ExportActionFactory.setup();
    return _ExportActionFactory;
  }
    
    private ExportBioElementFactory _ExportBioElementFactory;
  public ExportBioElementFactory getExportBioElementFactory()
  {
    getExportBioElementFactoryNoInit (false);
    _ExportBioElementFactory.setup();
    return _ExportBioElementFactory;
  }
    
    private ExportBioInfoFactory _ExportBioInfoFactory;
  public ExportBioInfoFactory getExportBioInfoFactory()
  {
    getExportBioInfoFactoryNoInit (false);
    _ExportBioInfoFactory.setup();
    return _ExportBioInfoFactory;
  }
    
    private ExportBioXmlConfigMapFactory _ExportBioXmlConfigMapFactory;
  public ExportBioXmlConfigMapFactory getExportBioXmlConfigMapFactory()
  {
    getExportBioXmlConfigMapFactoryNoInit (false);
    _ExportBioXmlConfigMapFactory.setup();
    return _ExportBioXmlConfigMapFactory;
  }
    
    private ExportDefinitionFactory _ExportDefinitionFactory;
  /**
   * setup() is run before returning, so code that reaches this factory through the getter always
   * sees it after at least one setup() call.
   */
  public ExportDefinitionFactory getExportDefinitionFactory()
  {
    getExportDefinitionFactoryNoInit (false);
    _ExportDefinitionFactory.setup();
    return _ExportDefinitionFactory;
  }
    
    private ExportElementFactory _ExportElementFactory;
  public ExportElementFactory getExportElementFactory()
  {
    getExportElementFactoryNoInit (false);
    _ExportElementFactory.setup();
    return _ExportElementFactory;
  }
    
    private ExportFileActionFactory _ExportFileActionFactory;
  public ExportFileActionFactory getExportFileActionFactory()
  {
    getExportFileActionFactoryNoInit (false);
    _ExportFileActionFactory.setup();
    return _ExportFileActionFactory;
  }
    
    private ExportFileElementFactory _ExportFileElementFactory;
  public ExportFileElementFactory getExportFileElementFactory()
  {
    getExportFileElementFactoryNoInit (false);
    _ExportFileElementFactory.setup();
    return _ExportFileElementFactory;
  }
    
    private ExportFileElementActionFactory _ExportFileElementActionFactory;
  public ExportFileElementActionFactory getExportFileElementActionFactory()
  {
    getExportFileElementActionFactoryNoInit (false);
    _ExportFileElementActionFactory.setup();
    return _ExportFileElementActionFactory;
  }
    
    private ExportFileExtnLookupFactory _ExportFileExtnLookupFactory;
  public ExportFileExtnLookupFactory getExportFileExtnLookupFactory()
  {
    getExportFileExtnLookupFactoryNoInit (false);
    _ExportFileExtnLookupFactory.setup();
    return _ExportFileExtnLookupFactory;
  }
    
    private ExportFileTypeFactory _ExportFileTypeFactory;
  public ExportFileTypeFactory getExportFileTypeFactory()
  {
    getExportFileTypeFactoryNoInit (false);
    _ExportFileTypeFactory.setup();
    return _ExportFileTypeFactory;
  }
    
    private ExportFileTypeExtnMapFactory _ExportFileTypeExtnMapFactory;
  public ExportFileTypeExtnMapFactory getExportFileTypeExtnMapFactory()
  {
    getExportFileTypeExtnMapFactoryNoInit (false);
    _ExportFileTypeExtnMapFactory.setup();
    return _ExportFileTypeExtnMapFactory;
  }
    
    private ExportModuleElementFactory _ExportModuleElementFactory;
  public ExportModuleElementFactory getExportModuleElementFactory()
  {
    getExportModuleElementFactoryNoInit (false);
    _ExportModuleElementFactory.setup();
    return _ExportModuleElementFactory;
  }

  public ExtOpDirectMappedParamFactory getExtOpDirectMappedParamFactory()
  {
    getExtOpDirectMappedParamFactoryNoInit (false);
    _ExtOpDirectMappedParamFactory.setup();
    return _ExtOpDirectMappedParamFactory;
  }
    
    private ExtOpDirectMappedParamFactory _ExtOpDirectMappedParamFactory;
    
    private ExtensionFactory _ExtensionFactory;
  /**
   * The instance returned is shared by all callers, and setup() is re-applied on each access.
   */
  public ExtensionFactory getExtensionFactory()
  {
    getExtensionFactoryNoInit (false);
    _ExtensionFactory.setup();
    return _ExtensionFactory;
  }

  public ExtensionEventCategoryFactory getExtensionEventCategoryFactory()
  {
    getExtensionEventCategoryFactoryNoInit (false);
    _ExtensionEventCategoryFactory.setup();
    return _ExtensionEventCategoryFactory;
  }

  public ExtensionInstanceFactory getExtensionInstanceFactory()
  {
    getExtensionInstanceFactoryNoInit (false);
    _ExtensionInstanceFactory.setup();
    return _ExtensionInstanceFactory;
  }
    
    private ExtensionEventCategoryFactory _ExtensionEventCategoryFactory;
    
    private ExtensionInstanceFactory _ExtensionInstanceFactory;
	
	//------------------------------------
	// ExtensionInstanceEvent
	//------------------------------------
	private ExtensionInstanceEventFactory _ExtensionInstanceEventFactory;
	/**
	 * Provides access to the Factory for ExtensionInstanceEvent objects
	 * @return		factory
	 */
	public ExtensionInstanceEventFactory getExtensionInstanceEventFactory() {
		// This call must come before setup(). Nothing in this method assigns the field, yet the
		// next line dereferences it, so if the field is still null once this call returns, the
		// getter throws NullPointerException rather than returning null. Any result of this call
		// is discarded; only the field is used from here on.
		getExtensionInstanceEventFactoryNoInit(Boolean.FALSE);
		// setup() runs on every call to this getter, not only the first. Each request for the
		// factory therefore enters setup() again on the same field, so setup() has to stay
		// harmless when it is repeated on an already set-up factory.
		_ExtensionInstanceEventFactory.setup();
		// The field itself is returned, not a copy. Every caller shares whatever instance the
		// field holds at this point, including any state that setup() left on it.
		return _ExtensionInstanceEventFactory;
	}

	//------------------------------------
	// ExtensionReference
	//------------------------------------
	private ExtensionReferenceFactory _ExtensionReferenceFactory;
	/**
	 * Provides access to the Factory for ExtensionReference objects
	 * @return		factory
	 */
	public ExtensionReferenceFactory getExtensionReferenceFactory() {
		getExtensionReferenceFactoryNoInit(Boolean.FALSE);
		_ExtensionReferenceFactory.setup();
		return _ExtensionReferenceFactory;
	}

	//------------------------------------
	// ExtensionTypeLookup
	//------------------------------------
	private ExtensionTypeLookupFactory _ExtensionTypeLookupFactory;
	/**
	 * Provides access to the Factory for ExtensionTypeLookup objects
	 * @return		factory
	 */
	public ExtensionTypeLookupFactory getExtensionTypeLookupFactory() {
		getExtensionTypeLookupFactoryNoInit(Boolean.FALSE);
		_ExtensionTypeLookupFactory.setup();
		return _ExtensionTypeLookupFactory;
	}

	/**
	 * Returns the cached factory and creates it on first use. With alwaysCreate true, a new
	 * factory replaces both the field and the map entry. Callers that kept the old instance still
	 * hold it, but this MetaFactory no longer refers to it. Nothing beyond the constructor is
	 * called on the new factory before it is returned.
	 */
	public synchronized DblStatementXmlFactory getDblStatementXmlFactoryNoInit(Boolean alwaysCreate) {
		// The || short-circuits, so alwaysCreate is unboxed only once the field is set. A null
		// argument is accepted on the first call, but a null Boolean on any later call throws
		// NullPointerException.
		if (_DblStatementXmlFactory == null || alwaysCreate) {
			// The new factory receives this MetaFactory. It is built while this object's lock is
			// held. Java monitors are reentrant, so a constructor that calls another getter here
			// on the same thread does not block. Other threads wait until construction finishes.
			_DblStatementXmlFactory = new DblStatementXmlFactory(this);
			// Every key in this class is the class name without "Factory", lower-cased and split
			// at each capital with underscores, e.g. DblStatementXmlFactory becomes
			// "dbl_statement_xml". Changing a key changes which name finds the factory. Two
			// getters using the same key would overwrite each other's map entry.
			_tableNameToFactory.put("dbl_statement_xml", _DblStatementXmlFactory);
		}
		return _DblStatementXmlFactory;
	}

	/**
	 * Same create-once pattern. Passing true discards the cached DblUserContextFactory even if one
	 * already exists, and any state it held is no longer reachable from here.
	 */
	public synchronized DblUserContextFactory getDblUserContextFactoryNoInit(Boolean alwaysCreate) {
		if (_DblUserContextFactory == null || alwaysCreate) {
			_DblUserContextFactory = new DblUserContextFactory(this);
			_tableNameToFactory.put("dbl_user_context", _DblUserContextFactory);
		}
		return _DblUserContextFactory;
	}

	public synchronized DefaultValueFactory getDefaultValueFactoryNoInit(Boolean alwaysCreate) {
		if (_DefaultValueFactory == null || alwaysCreate) {
			_DefaultValueFactory = new DefaultValueFactory(this);
			_tableNameToFactory.put("default_value", _DefaultValueFactory);
		}
		return _DefaultValueFactory;
	}

	public synchronized DefaultValueTypeLookupFactory getDefaultValueTypeLookupFactoryNoInit(Boolean alwaysCreate) {
		if (_DefaultValueTypeLookupFactory == null || alwaysCreate) {
			_DefaultValueTypeLookupFactory = new DefaultValueTypeLookupFactory(this);
			_tableNameToFactory.put("default_value_type_lookup", _DefaultValueTypeLookupFactory);
		}
		return _DefaultValueTypeLookupFactory;
	}

	public synchronized DelayTypeLookupFactory getDelayTypeLookupFactoryNoInit(Boolean alwaysCreate) {
		if (_DelayTypeLookupFactory == null || alwaysCreate) {
			_DelayTypeLookupFactory = new DelayTypeLookupFactory(this);
			_tableNameToFactory.put("delay_type_lookup", _DelayTypeLookupFactory);
		}
		return _DelayTypeLookupFactory;
	}

	public synchronized DocumentTypeFactory getDocumentTypeFactoryNoInit(Boolean alwaysCreate) {
		if (_DocumentTypeFactory == null || alwaysCreate) {
			_DocumentTypeFactory = new DocumentTypeFactory(this);
			_tableNameToFactory.put("document_type", _DocumentTypeFactory);
		}
		return _DocumentTypeFactory;
	}

	public synchronized DpImplClassTypeFactory getDpImplClassTypeFactoryNoInit(Boolean alwaysCreate) {
		if (_DpImplClassTypeFactory == null || alwaysCreate) {
			_DpImplClassTypeFactory = new DpImplClassTypeFactory(this);
			_tableNameToFactory.put("dp_impl_class_type", _DpImplClassTypeFactory);
		}
		return _DpImplClassTypeFactory;
	}

	public synchronized DpOperationLookupFactory getDpOperationLookupFactoryNoInit(Boolean alwaysCreate) {
		if (_DpOperationLookupFactory == null || alwaysCreate) {
			_DpOperationLookupFactory = new DpOperationLookupFactory(this);
			_tableNameToFactory.put("dp_operation_lookup", _DpOperationLookupFactory);
		}
		return _DpOperationLookupFactory;
	}

	public synchronized DurationUnitLookupFactory getDurationUnitLookupFactoryNoInit(Boolean alwaysCreate) {
		if (_DurationUnitLookupFactory == null || alwaysCreate) {
			_DurationUnitLookupFactory = new DurationUnitLookupFactory(this);
			_tableNameToFactory.put("duration_unit_lookup", _DurationUnitLookupFactory);
		}
		return _DurationUnitLookupFactory;
	}

	public synchronized EaiConsumerFactory getEaiConsumerFactoryNoInit(Boolean alwaysCreate) {
		if (_EaiConsumerFactory == null || alwaysCreate) {
			_EaiConsumerFactory = new EaiConsumerFactory(this);
			_tableNameToFactory.put("eai_consumer", _EaiConsumerFactory);
		}
		return _EaiConsumerFactory;
	}

	public synchronized EaiConsumerHandlerFactory getEaiConsumerHandlerFactoryNoInit(Boolean alwaysCreate) {
		if (_EaiConsumerHandlerFactory == null || alwaysCreate) {
			_EaiConsumerHandlerFactory = new EaiConsumerHandlerFactory(this);
			_tableNameToFactory.put("eai_consumer_handler", _EaiConsumerHandlerFactory);
		}
		return _EaiConsumerHandlerFactory;
	}

	/**
	 * "Dataprovider" has a single capital, so the key is "eai_dataprovider" with no underscore
	 * inside that word.
	 */
	public synchronized EaiDataproviderFactory getEaiDataproviderFactoryNoInit(Boolean alwaysCreate) {
		if (_EaiDataproviderFactory == null || alwaysCreate) {
			_EaiDataproviderFactory = new EaiDataproviderFactory(this);
			_tableNameToFactory.put("eai_dataprovider", _EaiDataproviderFactory);
		}
		return _EaiDataproviderFactory;
	}

	public synchronized EaiHandlerTypeFactory getEaiHandlerTypeFactoryNoInit(Boolean alwaysCreate) {
		if (_EaiHandlerTypeFactory == null || alwaysCreate) {
			_EaiHandlerTypeFactory = new EaiHandlerTypeFactory(this);
			_tableNameToFactory.put("eai_handler_type", _EaiHandlerTypeFactory);
		}
		return _EaiHandlerTypeFactory;
	}

	/**
	 * Likewise "Miprovider" is one word in the class name, so the key is "eai_miprovider".
	 */
	public synchronized EaiMiproviderFactory getEaiMiproviderFactoryNoInit(Boolean alwaysCreate) {
		if (_EaiMiproviderFactory == null || alwaysCreate) {
			_EaiMiproviderFactory = new EaiMiproviderFactory(this);
			_tableNameToFactory.put("eai_miprovider", _EaiMiproviderFactory);
		}
		return _EaiMiproviderFactory;
	}

	public synchronized EaiProducerFactory getEaiProducerFactoryNoInit(Boolean alwaysCreate) {
		if (_EaiProducerFactory == null || alwaysCreate) {
			_EaiProducerFactory = new EaiProducerFactory(this);
			_tableNameToFactory.put("eai_producer", _EaiProducerFactory);
		}
		return _EaiProducerFactory;
	}

	public synchronized EaiProducerHandlerFactory getEaiProducerHandlerFactoryNoInit(Boolean alwaysCreate) {
		if (_EaiProducerHandlerFactory == null || alwaysCreate) {
			_EaiProducerHandlerFactory = new EaiProducerHandlerFactory(this);
			_tableNameToFactory.put("eai_producer_handler", _EaiProducerHandlerFactory);
		}
		return _EaiProducerHandlerFactory;
	}

	public synchronized EcsConnectorInfoFactory getEcsConnectorInfoFactoryNoInit(Boolean alwaysCreate) {
		if (_EcsConnectorInfoFactory == null || alwaysCreate) {
			_EcsConnectorInfoFactory = new EcsConnectorInfoFactory(this);
			_tableNameToFactory.put("ecs_connector_info", _EcsConnectorInfoFactory);
		}
		return _EcsConnectorInfoFactory;
	}

	public synchronized EcsConnectorInstanceFactory getEcsConnectorInstanceFactoryNoInit(Boolean alwaysCreate) {
		if (_EcsConnectorInstanceFactory == null || alwaysCreate) {
			_EcsConnectorInstanceFactory = new EcsConnectorInstanceFactory(this);
			_tableNameToFactory.put("ecs_connector_instance", _EcsConnectorInstanceFactory);
		}
		return _EcsConnectorInstanceFactory;
	}

	/**
	 * The key follows each capital of EcsConnectorSecurityInfo: "ecs_connector_security_info",
	 * four parts.
	 */
	public synchronized EcsConnectorSecurityInfoFactory getEcsConnectorSecurityInfoFactoryNoInit(Boolean alwaysCreate) {
		if (_EcsConnectorSecurityInfoFactory == null || alwaysCreate) {
			_EcsConnectorSecurityInfoFactory = new EcsConnectorSecurityInfoFactory(this);
			_tableNameToFactory.put("ecs_connector_security_info", _EcsConnectorSecurityInfoFactory);
		}
		return _EcsConnectorSecurityInfoFactory;
	}

	public synchronized EcsConnectorTypeLookupFactory getEcsConnectorTypeLookupFactoryNoInit(Boolean alwaysCreate) {
		if (_EcsConnectorTypeLookupFactory == null || alwaysCreate) {
			_EcsConnectorTypeLookupFactory = new EcsConnectorTypeLookupFactory(this);
			_tableNameToFactory.put("ecs_connector_type_lookup", _EcsConnectorTypeLookupFactory);
		}
		return _EcsConnectorTypeLookupFactory;
	}

	public synchronized EnumeratedValueFactory getEnumeratedValueFactoryNoInit(Boolean alwaysCreate) {
		if (_EnumeratedValueFactory == null || alwaysCreate) {
			_EnumeratedValueFactory = new EnumeratedValueFactory(this);
			_tableNameToFactory.put("enumerated_value", _EnumeratedValueFactory);
		}
		return _EnumeratedValueFactory;
	}

	public synchronized EscActionTypeFactory getEscActionTypeFactoryNoInit(Boolean alwaysCreate) {
		if (_EscActionTypeFactory == null || alwaysCreate) {
			_EscActionTypeFactory = new EscActionTypeFactory(this);
			_tableNameToFactory.put("esc_action_type", _EscActionTypeFactory);
		}
		return _EscActionTypeFactory;
	}

	public synchronized EscActionTypeParamFactory getEscActionTypeParamFactoryNoInit(Boolean alwaysCreate) {
		if (_EscActionTypeParamFactory == null || alwaysCreate) {
			_EscActionTypeParamFactory = new EscActionTypeParamFactory(this);
			_tableNameToFactory.put("esc_action_type_param", _EscActionTypeParamFactory);
		}
		return _EscActionTypeParamFactory;
	}

	public synchronized EscalationTypeLookupFactory getEscalationTypeLookupFactoryNoInit(Boolean alwaysCreate) {
		if (_EscalationTypeLookupFactory == null || alwaysCreate) {
			_EscalationTypeLookupFactory = new EscalationTypeLookupFactory(this);
			_tableNameToFactory.put("escalation_type_lookup", _EscalationTypeLookupFactory);
		}
		return _EscalationTypeLookupFactory;
	}

	public synchronized EventCategoryFactory getEventCategoryFactoryNoInit(Boolean alwaysCreate) {
		if (_EventCategoryFactory == null || alwaysCreate) {
			_EventCategoryFactory = new EventCategoryFactory(this);
			_tableNameToFactory.put("event_category", _EventCategoryFactory);
		}
		return _EventCategoryFactory;
	}

	public synchronized EventTypeFactory getEventTypeFactoryNoInit(Boolean alwaysCreate) {
		if (_EventTypeFactory == null || alwaysCreate) {
			_EventTypeFactory = new EventTypeFactory(this);
			_tableNameToFactory.put("event_type", _EventTypeFactory);
		}
		return _EventTypeFactory;
	}

	public synchronized EventTypeMappingFactory getEventTypeMappingFactoryNoInit(Boolean alwaysCreate) {
		if (_EventTypeMappingFactory == null || alwaysCreate) {
			_EventTypeMappingFactory = new EventTypeMappingFactory(this);
			_tableNameToFactory.put("event_type_mapping", _EventTypeMappingFactory);
		}
		return _EventTypeMappingFactory;
	}

	public synchronized ExportActionFactory getExportActionFactoryNoInit(Boolean alwaysCreate) {
		if (_ExportActionFactory == null || alwaysCreate) {
			_ExportActionFactory = new ExportActionFactory(this);
			_tableNameToFactory.put("export_action", _ExportActionFactory);
		}
		return _ExportActionFactory;
	}

	public synchronized ExportBioElementFactory getExportBioElementFactoryNoInit(Boolean alwaysCreate) {
		if (_ExportBioElementFactory == null || alwaysCreate) {
			_ExportBioElementFactory = new ExportBioElementFactory(this);
			_tableNameToFactory.put("export_bio_element", _ExportBioElementFactory);
		}
		return _ExportBioElementFactory;
	}

	public synchronized ExportBioInfoFactory getExportBioInfoFactoryNoInit(Boolean alwaysCreate) {
		if (_ExportBioInfoFactory == null || alwaysCreate) {
			_ExportBioInfoFactory = new ExportBioInfoFactory(this);
			_tableNameToFactory.put("export_bio_info", _ExportBioInfoFactory);
		}
		return _ExportBioInfoFactory;
	}

	public synchronized ExportBioXmlConfigMapFactory getExportBioXmlConfigMapFactoryNoInit(Boolean alwaysCreate) {
		if (_ExportBioXmlConfigMapFactory == null || alwaysCreate) {
			_ExportBioXmlConfigMapFactory = new ExportBioXmlConfigMapFactory(this);
			_tableNameToFactory.put("export_bio_xml_config_map", _ExportBioXmlConfigMapFactory);
		}
		return _ExportBioXmlConfigMapFactory;
	}

	public synchronized ExportDefinitionFactory getExportDefinitionFactoryNoInit(Boolean alwaysCreate) {
		if (_ExportDefinitionFactory == null || alwaysCreate) {
			_ExportDefinitionFactory = new ExportDefinitionFactory(this);
			_tableNameToFactory.put("export_definition", _ExportDefinitionFactory);
		}
		return _ExportDefinitionFactory;
	}

	public synchronized ExportElementFactory getExportElementFactoryNoInit(Boolean alwaysCreate) {
		if (_ExportElementFactory == null || alwaysCreate) {
			_ExportElementFactory = new ExportElementFactory(this);
			_tableNameToFactory.put("export_element", _ExportElementFactory);
		}
		return _ExportElementFactory;
	}

	public synchronized ExportFileActionFactory getExportFileActionFactoryNoInit(Boolean alwaysCreate) {
		if (_ExportFileActionFactory == null || alwaysCreate) {
			_ExportFileActionFactory = new ExportFileActionFactory(this);
			_tableNameToFactory.put("export_file_action", _ExportFileActionFactory);
		}
		return _ExportFileActionFactory;
	}

	public synchronized ExportFileElementFactory getExportFileElementFactoryNoInit(Boolean alwaysCreate) {
		if (_ExportFileElementFactory == null || alwaysCreate) {
			_ExportFileElementFactory = new ExportFileElementFactory(this);
			_tableNameToFactory.put("export_file_element", _ExportFileElementFactory);
		}
		return _ExportFileElementFactory;
	}

	public synchronized ExportFileElementActionFactory getExportFileElementActionFactoryNoInit(Boolean alwaysCreate) {
		if (_ExportFileElementActionFactory == null || alwaysCreate) {
			_ExportFileElementActionFactory = new ExportFileElementActionFactory(this);
			_tableNameToFactory.put("export_file_element_action", _ExportFileElementActionFactory);
		}
		return _ExportFileElementActionFactory;
	}

	public synchronized ExportFileExtnLookupFactory getExportFileExtnLookupFactoryNoInit(Boolean alwaysCreate) {
		if (_ExportFileExtnLookupFactory == null || alwaysCreate) {
			_ExportFileExtnLookupFactory = new ExportFileExtnLookupFactory(this);
			_tableNameToFactory.put("export_file_extn_lookup", _ExportFileExtnLookupFactory);
		}
		return _ExportFileExtnLookupFactory;
	}

	public synchronized ExportFileTypeFactory getExportFileTypeFactoryNoInit(Boolean alwaysCreate) {
		if (_ExportFileTypeFactory == null || alwaysCreate) {
			_ExportFileTypeFactory = new ExportFileTypeFactory(this);
			_tableNameToFactory.put("export_file_type", _ExportFileTypeFactory);
		}
		return _ExportFileTypeFactory;
	}

	/**
	 * ExportFileTypeExtnMapFactory yields "export_file_type_extn_map". Abbreviated parts such as
	 * Extn stay as written in the key.
	 */
	public synchronized ExportFileTypeExtnMapFactory getExportFileTypeExtnMapFactoryNoInit(Boolean alwaysCreate) {
		if (_ExportFileTypeExtnMapFactory == null || alwaysCreate) {
			_ExportFileTypeExtnMapFactory = new ExportFileTypeExtnMapFactory(this);
			_tableNameToFactory.put("export_file_type_extn_map", _ExportFileTypeExtnMapFactory);
		}
		return _ExportFileTypeExtnMapFactory;
	}

	public synchronized ExportModuleElementFactory getExportModuleElementFactoryNoInit(Boolean alwaysCreate) {
		if (_ExportModuleElementFactory == null || alwaysCreate) {
			_ExportModuleElementFactory = new ExportModuleElementFactory(this);
			_tableNameToFactory.put("export_module_element", _ExportModuleElementFactory);
		}
		return _ExportModuleElementFactory;
	}

	/**
	 * The abbreviated words carry straight into the key: ExtOpDirectMappedParam becomes
	 * "ext_op_direct_mapped_param".
	 */
	public synchronized ExtOpDirectMappedParamFactory getExtOpDirectMappedParamFactoryNoInit(Boolean alwaysCreate) {
		if (_ExtOpDirectMappedParamFactory == null || alwaysCreate) {
			_ExtOpDirectMappedParamFactory = new ExtOpDirectMappedParamFactory(this);
			_tableNameToFactory.put("ext_op_direct_mapped_param", _ExtOpDirectMappedParamFactory);
		}
		return _ExtOpDirectMappedParamFactory;
	}

	/**
	 * "extension" is the shortest key and the prefix of four others. HashMap matches whole keys
	 * only, so it never resolves to "extension_instance" or the like.
	 */
	public synchronized ExtensionFactory getExtensionFactoryNoInit(Boolean alwaysCreate) {
		if (_ExtensionFactory == null || alwaysCreate) {
			_ExtensionFactory = new ExtensionFactory(this);
			_tableNameToFactory.put("extension", _ExtensionFactory);
		}
		return _ExtensionFactory;
	}

	public synchronized ExtensionEventCategoryFactory getExtensionEventCategoryFactoryNoInit(Boolean alwaysCreate) {
		if (_ExtensionEventCategoryFactory == null || alwaysCreate) {
			_ExtensionEventCategoryFactory = new ExtensionEventCategoryFactory(this);
			_tableNameToFactory.put("extension_event_category", _ExtensionEventCategoryFactory);
		}
		return _ExtensionEventCategoryFactory;
	}

	public synchronized ExtensionInstanceFactory getExtensionInstanceFactoryNoInit(Boolean alwaysCreate) {
		if (_ExtensionInstanceFactory == null || alwaysCreate) {
			_ExtensionInstanceFactory = new ExtensionInstanceFactory(this);
			_tableNameToFactory.put("extension_instance", _ExtensionInstanceFactory);
		}
		return _ExtensionInstanceFactory;
	}

	public synchronized ExtensionInstanceEventFactory getExtensionInstanceEventFactoryNoInit(Boolean alwaysCreate) {
		if (_ExtensionInstanceEventFactory == null || alwaysCreate) {
			_ExtensionInstanceEventFactory = new ExtensionInstanceEventFactory(this);
			_tableNameToFactory.put("extension_instance_event", _ExtensionInstanceEventFactory);
		}
		return _ExtensionInstanceEventFactory;
	}

	public synchronized ExtensionReferenceFactory getExtensionReferenceFactoryNoInit(Boolean alwaysCreate) {
		if (_ExtensionReferenceFactory == null || alwaysCreate) {
			_ExtensionReferenceFactory = new ExtensionReferenceFactory(this);
			_tableNameToFactory.put("extension_reference", _ExtensionReferenceFactory);
		}
		return _ExtensionReferenceFactory;
	}

	/**
	 * The last getter in the class. Any factory added later needs its own field, a getter of this
	 * shape, and a distinct table-name key.
	 */
	public synchronized ExtensionTypeLookupFactory getExtensionTypeLookupFactoryNoInit(Boolean alwaysCreate) {
		if (_ExtensionTypeLookupFactory == null || alwaysCreate) {
			_ExtensionTypeLookupFactory = new ExtensionTypeLookupFactory(this);
			_tableNameToFactory.put("extension_type_lookup", _ExtensionTypeLookupFactory);
		}
		return _ExtensionTypeLookupFactory;
	}
    /**
     * Each field stays null until its getter first runs. That getter is the only place shown that
     * assigns it.
     */
    private ExternalClassDataMemberFactory _ExternalClassDataMemberFactory;
	/**
	 * Provides access to the Factory for ExternalClassDataMember objects
	 * @return		factory
	 */
	public ExternalClassDataMemberFactory getExternalClassDataMemberFactory() {
		getExternalClassDataMemberFactoryNoInit(Boolean.FALSE);
		_ExternalClassDataMemberFactory.setup();
		return _ExternalClassDataMemberFactory;
	}

	//------------------------------------
	// ExternalOperation
	//------------------------------------
	private ExternalOperationFactory _ExternalOperationFactory;
	/**
	 * Provides access to the Factory for ExternalOperation objects
	 * @return		factory
	 */
	public ExternalOperationFactory getExternalOperationFactory() {
		getExternalOperationFactoryNoInit(Boolean.FALSE);
		_ExternalOperationFactory.setup();
		return _ExternalOperationFactory;
	}

	//------------------------------------
	// ExternalOperationParam
	//------------------------------------
	private ExternalOperationParamFactory _ExternalOperationParamFactory;
	/**
	 * Provides access to the Factory for ExternalOperationParam objects
	 * @return		factory
	 */
	public ExternalOperationParamFactory getExternalOperationParamFactory() {
		getExternalOperationParamFactoryNoInit(Boolean.FALSE);
		_ExternalOperationParamFactory.setup();
		return _ExternalOperationParamFactory;
	}

	//------------------------------------
	// FeatureModule
	//------------------------------------
	private FeatureModuleFactory _FeatureModuleFactory;
	/**
	 * Provides access to the Factory for FeatureModule objects
	 * @return		factory
	 */
	public FeatureModuleFactory getFeatureModuleFactory() {
		getFeatureModuleFactoryNoInit(Boolean.FALSE);
		_FeatureModuleFactory.setup();
		return _FeatureModuleFactory;
	}

	//------------------------------------
	// FeatureStatus
	//------------------------------------
	private FeatureStatusFactory _FeatureStatusFactory;
	/**
	 * Provides access to the Factory for FeatureStatus objects
	 * @return		factory
	 */
	public FeatureStatusFactory getFeatureStatusFactory() {
		getFeatureStatusFactoryNoInit(Boolean.FALSE);
		_FeatureStatusFactory.setup();
		return _FeatureStatusFactory;
	}

	//------------------------------------
	// FieldMappedAttribute
	//------------------------------------
	private FieldMappedAttributeFactory _FieldMappedAttributeFactory;
	/**
	 * Provides access to the Factory for FieldMappedAttribute objects
	 * @return		factory
	 */
	public FieldMappedAttributeFactory getFieldMappedAttributeFactory() {
		getFieldMappedAttributeFactoryNoInit(Boolean.FALSE);
		_FieldMappedAttributeFactory.setup();
		return _FieldMappedAttributeFactory;
	}

	//------------------------------------
	// FieldSet
	//------------------------------------
	private FieldSetFactory _FieldSetFactory;
	/**
	 * Provides access to the Factory for FieldSet objects
	 * @return		factory
	 */
	public FieldSetFactory getFieldSetFactory() {
		getFieldSetFactoryNoInit(Boolean.FALSE);
		_FieldSetFactory.setup();
		return _FieldSetFactory;
	}

	//------------------------------------
	// FieldSetDef
	//------------------------------------
	private FieldSetDefFactory _FieldSetDefFactory;
	/**
	 * Provides access to the Factory for FieldSetDef objects
	 * @return		factory
	 */
	public FieldSetDefFactory getFieldSetDefFactory() {
		getFieldSetDefFactoryNoInit(Boolean.FALSE);
		_FieldSetDefFactory.setup();
		return _FieldSetDefFactory;
	}

	//------------------------------------
	// Form
	//------------------------------------
	private FormFactory _FormFactory;
	/**
	 * Provides access to the Factory for Form objects
	 * @return		factory
	 */
	public FormFactory getFormFactory() {
		getFormFactoryNoInit(Boolean.FALSE);
		_FormFactory.setup();
		return _FormFactory;
	}

	//------------------------------------
	// FormPlacement
	//------------------------------------
	private FormPlacementFactory _FormPlacementFactory;
	/**
	 * Provides access to the Factory for FormPlacement objects
	 * @return		factory
	 */
	public FormPlacementFactory getFormPlacementFactory() {
		getFormPlacementFactoryNoInit(Boolean.FALSE);
		_FormPlacementFactory.setup();
		return _FormPlacementFactory;
	}

	//------------------------------------
	// FormSlot
	//------------------------------------
	private FormSlotFactory _FormSlotFactory;
	/**
	 * Provides access to the Factory for FormSlot objects
	 * @return		factory
	 */
	public FormSlotFactory getFormSlotFactory() {
		getFormSlotFactoryNoInit(Boolean.FALSE);
		_FormSlotFactory.setup();
		return _FormSlotFactory;
	}

	//------------------------------------
	// FormSlotDef
	//------------------------------------
	private FormSlotDefFactory _FormSlotDefFactory;
	/**
	 * Provides access to the Factory for FormSlotDef objects
	 * @return		factory
	 */
	public FormSlotDefFactory getFormSlotDefFactory() {
		getFormSlotDefFactoryNoInit(Boolean.FALSE);
		_FormSlotDefFactory.setup();
		return _FormSlotDefFactory;
	}

	//------------------------------------
	// FormSlotUsage
	//------------------------------------
	private FormSlotUsageFactory _FormSlotUsageFactory;
	/**
	 * Provides access to the Factory for FormSlotUsage objects
	 * @return		factory
	 */
	public FormSlotUsageFactory getFormSlotUsageFactory() {
		getFormSlotUsageFactoryNoInit(Boolean.FALSE);
		_FormSlotUsageFactory.setup();
		return _FormSlotUsageFactory;
	}

	//------------------------------------
	// FormType
	//------------------------------------
	private FormTypeFactory _FormTypeFactory;
	/**
	 * Provides access to the Factory for FormType objects
	 * @return		factory
	 */
	public FormTypeFactory getFormTypeFactory() {
		getFormTypeFactoryNoInit(Boolean.FALSE);
		_FormTypeFactory.setup();
		return _FormTypeFactory;
	}

	//------------------------------------
	// FormWidget
	//------------------------------------
	private FormWidgetFactory _FormWidgetFactory;
	/**
	 * Provides access to the Factory for FormWidget objects
	 * @return		factory
	 */
	public FormWidgetFactory getFormWidgetFactory() {
		getFormWidgetFactoryNoInit(Boolean.FALSE);
		_FormWidgetFactory.setup();
		return _FormWidgetFactory;
	}

	//------------------------------------
	// GlobalConstant
	//------------------------------------
	private GlobalConstantFactory _GlobalConstantFactory;
	/**
	 * Provides access to the Factory for GlobalConstant objects
	 * @return		factory
	 */
	public GlobalConstantFactory getGlobalConstantFactory() {
		getGlobalConstantFactoryNoInit(Boolean.FALSE);
		_GlobalConstantFactory.setup();
		return _GlobalConstantFactory;
	}

	//------------------------------------
	// ImportMap
	//------------------------------------
	private ImportMapFactory _ImportMapFactory;
	/**
	 * Provides access to the Factory for ImportMap objects
	 * @return		factory
	 */
	public ImportMapFactory getImportMapFactory() {
		getImportMapFactoryNoInit(Boolean.FALSE);
		_ImportMapFactory.setup();
		return _ImportMapFactory;
	}

	//------------------------------------
	// ImportMapDetail
	//------------------------------------
	private ImportMapDetailFactory _ImportMapDetailFactory;
	/**
	 * Provides access to the Factory for ImportMapDetail objects
	 * @return		factory
	 */
	public ImportMapDetailFactory getImportMapDetailFactory() {
		getImportMapDetailFactoryNoInit(Boolean.FALSE);
		_ImportMapDetailFactory.setup();
		return _ImportMapDetailFactory;
	}
    
    /**
     * The order is by characters, not by meaning: "IndirectFieldMad" comes before
     * "IndirectFieldMapped" because d sorts before p.
     */
    private IndirectFieldMadFactory _IndirectFieldMadFactory;
	/**
	 * Provides access to the Factory for IndirectFieldMad objects
	 * @return		factory
	 */
	public IndirectFieldMadFactory getIndirectFieldMadFactory() {
		getIndirectFieldMadFactoryNoInit(Boolean.FALSE);
		_IndirectFieldMadFactory.setup();
		return _IndirectFieldMadFactory;
	}

	//------------------------------------
	// IndirectFieldMappedAttr
	//------------------------------------
	private IndirectFieldMappedAttrFactory _IndirectFieldMappedAttrFactory;
	/**
	 * Provides access to the Factory for IndirectFieldMappedAttr objects
	 * @return		factory
	 */
	public IndirectFieldMappedAttrFactory getIndirectFieldMappedAttrFactory() {
		getIndirectFieldMappedAttrFactoryNoInit(Boolean.FALSE);
		_IndirectFieldMappedAttrFactory.setup();
		return _IndirectFieldMappedAttrFactory;
	}

	//------------------------------------
	// InstalledLocale
	//------------------------------------
	private InstalledLocaleFactory _InstalledLocaleFactory;
	/**
	 * Provides access to the Factory for InstalledLocale objects
	 * @return		factory
	 */
	public InstalledLocaleFactory getInstalledLocaleFactory() {
		getInstalledLocaleFactoryNoInit(Boolean.FALSE);
		_InstalledLocaleFactory.setup();
		return _InstalledLocaleFactory;
	}

	//------------------------------------
	// Interface
	//------------------------------------
	private InterfaceFactory _InterfaceFactory;
	/**
	 * Provides access to the Factory for Interface objects
	 * @return		factory
	 */
	public InterfaceFactory getInterfaceFactory() {
		getInterfaceFactoryNoInit(Boolean.FALSE);
		_InterfaceFactory.setup();
		return _InterfaceFactory;
	}

	//------------------------------------
	// InterfaceAttribute
	//------------------------------------
	private InterfaceAttributeFactory _InterfaceAttributeFactory;
	/**
	 * Provides access to the Factory for InterfaceAttribute objects
	 * @return		factory
	 */
	public InterfaceAttributeFactory getInterfaceAttributeFactory() {
		getInterfaceAttributeFactoryNoInit(Boolean.FALSE);
		_InterfaceAttributeFactory.setup();
		return _InterfaceAttributeFactory;
	}

	//------------------------------------
	// JavaClassMappedParam
	//------------------------------------
	private JavaClassMappedParamFactory _JavaClassMappedParamFactory;
	/**
	 * Provides access to the Factory for JavaClassMappedParam objects
	 * @return		factory
	 */
	public JavaClassMappedParamFactory getJavaClassMappedParamFactory() {
		getJavaClassMappedParamFactoryNoInit(Boolean.FALSE);
		_JavaClassMappedParamFactory.setup();
		return _JavaClassMappedParamFactory;
	}

	//------------------------------------
	// JmsConnectorDefinition
	//------------------------------------
	private JmsConnectorDefinitionFactory _JmsConnectorDefinitionFactory;
	/**
	 * Provides access to the Factory for JmsConnectorDefinition objects
	 * @return		factory
	 */
	public JmsConnectorDefinitionFactory getJmsConnectorDefinitionFactory() {
		getJmsConnectorDefinitionFactoryNoInit(Boolean.FALSE);
		_JmsConnectorDefinitionFactory.setup();
		return _JmsConnectorDefinitionFactory;
	}

	//------------------------------------
	// JmsMessageTypeLookup
	//------------------------------------
	private JmsMessageTypeLookupFactory _JmsMessageTypeLookupFactory;
	/**
	 * Provides access to the Factory for JmsMessageTypeLookup objects
	 * @return		factory
	 */
	public JmsMessageTypeLookupFactory getJmsMessageTypeLookupFactory() {
		getJmsMessageTypeLookupFactoryNoInit(Boolean.FALSE);
		_JmsMessageTypeLookupFactory.setup();
		return _JmsMessageTypeLookupFactory;
	}

	//------------------------------------
	// JmsServer
	//------------------------------------
	private JmsServerFactory _JmsServerFactory;
	/**
	 * Provides access to the Factory for JmsServer objects
	 * @return		factory
	 */
	public JmsServerFactory getJmsServerFactory() {
		getJmsServerFactoryNoInit(Boolean.FALSE);
		_JmsServerFactory.setup();
		return _JmsServerFactory;
	}

	//------------------------------------
	// JmsServerType
	//------------------------------------
	private JmsServerTypeFactory _JmsServerTypeFactory;
	/**
	 * Provides access to the Factory for JmsServerType objects
	 * @return		factory
	 */
	public JmsServerTypeFactory getJmsServerTypeFactory() {
		getJmsServerTypeFactoryNoInit(Boolean.FALSE);
		_JmsServerTypeFactory.setup();
		return _JmsServerTypeFactory;
	}

	//------------------------------------
	// KeyTypeLookup
	//------------------------------------
	private KeyTypeLookupFactory _KeyTypeLookupFactory;
	/**
	 * Provides access to the Factory for KeyTypeLookup objects
	 * @return		factory
	 */
	public KeyTypeLookupFactory getKeyTypeLookupFactory() {
		getKeyTypeLookupFactoryNoInit(Boolean.FALSE);
		_KeyTypeLookupFactory.setup();
		return _KeyTypeLookupFactory;
	}

	//------------------------------------
	// KmIndexField
	//------------------------------------
	private KmIndexFieldFactory _KmIndexFieldFactory;
	/**
	 * Provides access to the Factory for KmIndexField objects
	 * @return		factory
	 */
	public KmIndexFieldFactory getKmIndexFieldFactory() {
		getKmIndexFieldFactoryNoInit(Boolean.FALSE);
		_KmIndexFieldFactory.setup();
		return _KmIndexFieldFactory;
	}

	//------------------------------------
	// KmMapping
	//------------------------------------
	private KmMappingFactory _KmMappingFactory;
	/**
	 * Provides access to the Factory for KmMapping objects
	 * @return		factory
	 */
	public KmMappingFactory getKmMappingFactory() {
		getKmMappingFactoryNoInit(Boolean.FALSE);
		_KmMappingFactory.setup();
		return _KmMappingFactory;
	}

	//------------------------------------
	// KmParentMapping
	//------------------------------------
	private KmParentMappingFactory _KmParentMappingFactory;
	/**
	 * Provides access to the Factory for KmParentMapping objects
	 * @return		factory
	 */
	public KmParentMappingFactory getKmParentMappingFactory() {
		getKmParentMappingFactoryNoInit(Boolean.FALSE);
		_KmParentMappingFactory.setup();
		return _KmParentMappingFactory;
	}

	//------------------------------------
	// Label
	//------------------------------------
	private LabelFactory _LabelFactory;
	/**
	 * Provides access to the Factory for Label objects
	 * @return		factory
	 */
	public LabelFactory getLabelFactory() {
		getLabelFactoryNoInit(Boolean.FALSE);
		_LabelFactory.setup();
		return _LabelFactory;
	}

	//------------------------------------
	// LabelTypeLookup
	//------------------------------------
	private LabelTypeLookupFactory _LabelTypeLookupFactory;
	/**
	 * Provides access to the Factory for LabelTypeLookup objects
	 * @return		factory
	 */
	public LabelTypeLookupFactory getLabelTypeLookupFactory() {
		getLabelTypeLookupFactoryNoInit(Boolean.FALSE);
		_LabelTypeLookupFactory.setup();
		return _LabelTypeLookupFactory;
	}

	//------------------------------------
	// Layout
	//------------------------------------
	private LayoutFactory _LayoutFactory;
	/**
	 * Provides access to the Factory for Layout objects
	 * @return		factory
	 */
	public LayoutFactory getLayoutFactory() {
		getLayoutFactoryNoInit(Boolean.FALSE);
		_LayoutFactory.setup();
		return _LayoutFactory;
	}

	//------------------------------------
	// Locale
	//------------------------------------
	private LocaleFactory _LocaleFactory;
	/**
	 * Provides access to the Factory for Locale objects
	 * @return		factory
	 */
	public LocaleFactory getLocaleFactory() {
		getLocaleFactoryNoInit(Boolean.FALSE);
		_LocaleFactory.setup();
		return _LocaleFactory;
	}

	//------------------------------------
	// LocaleCodePageAllow
	//------------------------------------
	private LocaleCodePageAllowFactory _LocaleCodePageAllowFactory;
	/**
	 * Provides access to the Factory for LocaleCodePageAllow objects
	 * @return		factory
	 */
	public LocaleCodePageAllowFactory getLocaleCodePageAllowFactory() {
		getLocaleCodePageAllowFactoryNoInit(Boolean.FALSE);
		_LocaleCodePageAllowFactory.setup();
		return _LocaleCodePageAllowFactory;
	}

	//------------------------------------
	// LocaleDialect
	//------------------------------------
	private LocaleDialectFactory _LocaleDialectFactory;
	/**
	 * Provides access to the Factory for LocaleDialect objects
	 * @return		factory
	 */
	public LocaleDialectFactory getLocaleDialectFactory() {
		getLocaleDialectFactoryNoInit(Boolean.FALSE);
		_LocaleDialectFactory.setup();
		return _LocaleDialectFactory;
	}

	//------------------------------------
	// LocalizedDataTypeLookup
	//------------------------------------
	private LocalizedDataTypeLookupFactory _LocalizedDataTypeLookupFactory;
	/**
	 * Provides access to the Factory for LocalizedDataTypeLookup objects
	 * @return		factory
	 */
	public LocalizedDataTypeLookupFactory getLocalizedDataTypeLookupFactory() {
		getLocalizedDataTypeLookupFactoryNoInit(Boolean.FALSE);
		_LocalizedDataTypeLookupFactory.setup();
		return _LocalizedDataTypeLookupFactory;
	}

	//------------------------------------
	// LockingStrategyLookup
	//------------------------------------
	private LockingStrategyLookupFactory _LockingStrategyLookupFactory;
	/**
	 * Provides access to the Factory for LockingStrategyLookup objects
	 * @return		factory
	 */
	public LockingStrategyLookupFactory getLockingStrategyLookupFactory() {
		getLockingStrategyLookupFactoryNoInit(Boolean.FALSE);
		_LockingStrategyLookupFactory.setup();
		return _LockingStrategyLookupFactory;
	}

	//------------------------------------
	// LookupAdInput
	//------------------------------------
	private LookupAdInputFactory _LookupAdInputFactory;
	/**
	 * Provides access to the Factory for LookupAdInput objects
	 * @return		factory
	 */
	public LookupAdInputFactory getLookupAdInputFactory() {
		getLookupAdInputFactoryNoInit(Boolean.FALSE);
		_LookupAdInputFactory.setup();
		return _LookupAdInputFactory;
	}

	//------------------------------------
	// LookupAdInputSet
	//------------------------------------
	private LookupAdInputSetFactory _LookupAdInputSetFactory;
	/**
	 * Provides access to the Factory for LookupAdInputSet objects
	 * @return		factory
	 */
	public LookupAdInputSetFactory getLookupAdInputSetFactory() {
		getLookupAdInputSetFactoryNoInit(Boolean.FALSE);
		_LookupAdInputSetFactory.setup();
		return _LookupAdInputSetFactory;
	}

	//------------------------------------
	// LookupAdInputSetDef
	//------------------------------------
	private LookupAdInputSetDefFactory _LookupAdInputSetDefFactory;
	/**
	 * Provides access to the Factory for LookupAdInputSetDef objects
	 * @return		factory
	 */
	public LookupAdInputSetDefFactory getLookupAdInputSetDefFactory() {
		getLookupAdInputSetDefFactoryNoInit(Boolean.FALSE);
		_LookupAdInputSetDefFactory.setup();
		return _LookupAdInputSetDefFactory;
	}

	//------------------------------------
	// LookupAdOutputSet
	//------------------------------------
	private LookupAdOutputSetFactory _LookupAdOutputSetFactory;
	/**
	 * Provides access to the Factory for LookupAdOutputSet objects
	 * @return		factory
	 */
	public LookupAdOutputSetFactory getLookupAdOutputSetFactory() {
		getLookupAdOutputSetFactoryNoInit(Boolean.FALSE);
		_LookupAdOutputSetFactory.setup();
		return _LookupAdOutputSetFactory;
	}

	//------------------------------------
	// LookupAdOutputSetDef
	//------------------------------------
	private LookupAdOutputSetDefFactory _LookupAdOutputSetDefFactory;
	/**
	 * Provides access to the Factory for LookupAdOutputSetDef objects
	 * @return		factory
	 */
	public LookupAdOutputSetDefFactory getLookupAdOutputSetDefFactory() {
		getLookupAdOutputSetDefFactoryNoInit(Boolean.FALSE);
		_LookupAdOutputSetDefFactory.setup();
		return _LookupAdOutputSetDefFactory;
	}

	//------------------------------------
	// LookupAttributeDomain
	//------------------------------------
	private LookupAttributeDomainFactory _LookupAttributeDomainFactory;
	/**
	 * Provides access to the Factory for LookupAttributeDomain objects
	 * @return		factory
	 */
	public LookupAttributeDomainFactory getLookupAttributeDomainFactory() {
		getLookupAttributeDomainFactoryNoInit(Boolean.FALSE);
		_LookupAttributeDomainFactory.setup();
		return _LookupAttributeDomainFactory;
	}

	//------------------------------------
	// LookupCategory
	//------------------------------------
	private LookupCategoryFactory _LookupCategoryFactory;
	/**
	 * Provides access to the Factory for LookupCategory objects
	 * @return		factory
	 */
	public LookupCategoryFactory getLookupCategoryFactory() {
		getLookupCategoryFactoryNoInit(Boolean.FALSE);
		_LookupCategoryFactory.setup();
		return _LookupCategoryFactory;
	}

	//------------------------------------
	// LookupDataTypeLookup
	//------------------------------------
	private LookupDataTypeLookupFactory _LookupDataTypeLookupFactory;
	/**
	 * Provides access to the Factory for LookupDataTypeLookup objects
	 * @return		factory
	 */
	public LookupDataTypeLookupFactory getLookupDataTypeLookupFactory() {
		getLookupDataTypeLookupFactoryNoInit(Boolean.FALSE);
		_LookupDataTypeLookupFactory.setup();
		return _LookupDataTypeLookupFactory;
	}
    
    /**
     * A digit sorts before any letter, but "M2m" is compared with the other M names only from the
     * second character on. "2" (50) is lower than "a", "e" or "i", so M2m factories precede
     * MappingTypeLookupFactory and the Me and Mi factories.
     */
    private M2mRelMappedBioFactory _M2mRelMappedBioFactory;
	/**
	 * Provides access to the Factory for M2mRelMappedBio objects
	 * @return		factory
	 */
	public M2mRelMappedBioFactory getM2mRelMappedBioFactory() {
		getM2mRelMappedBioFactoryNoInit(Boolean.FALSE);
		_M2mRelMappedBioFactory.setup();
		return _M2mRelMappedBioFactory;
	}

        /**
         * Returns the ExternalClassDataMemberFactory. It is built on the first call, and built
         * again whenever reinit is true. The method is synchronized on this instance for two
         * reasons. Two callers cannot both see null and build two factories. The field and its map
         * entry also change together, so no caller sees one updated without the other.
         */
        public synchronized ExternalClassDataMemberFactory getExternalClassDataMemberFactoryNoInit(java.lang.Boolean reinit)
        {
               // The || short-circuits, so reinit is unboxed only when the field is already set. A
               // null reinit works on the first call but throws NullPointerException on every
               // later call. Passing true builds a fresh factory each time, even when one exists.
               if (_ExternalClassDataMemberFactory == null || reinit)
               {
                        // The new factory receives this MetaFactory and is built while the lock is
                        // held. If its constructor calls another getter on this instance, that
                        // call re-enters the lock instead of blocking, because Java monitors are
                        // reentrant.
                        _ExternalClassDataMemberFactory = new ExternalClassDataMemberFactory(this);
                        // The put replaces any earlier entry under the same key, so after a reinit
                        // the field and the map both point at the new factory. Callers still
                        // holding the previous factory keep using it; nothing here updates them.
                        _tableNameToFactory.put("external_class_data_member", _ExternalClassDataMemberFactory);
               }
               // When reinit is false, repeated calls return this same cached object.
               return _ExternalClassDataMemberFactory;
        }

        /**
         * Keyed "external_operation"; reinit and null rules as above.
         */
        public synchronized ExternalOperationFactory getExternalOperationFactoryNoInit(java.lang.Boolean reinit)
        {
               if (_ExternalOperationFactory == null || reinit)
               {
                        _ExternalOperationFactory = new ExternalOperationFactory(this);
                        _tableNameToFactory.put("external_operation", _ExternalOperationFactory);
               }
               return _ExternalOperationFactory;
        }

        /**
         * Keyed "external_operation_param"; reinit and null rules as above.
         */
        public synchronized ExternalOperationParamFactory getExternalOperationParamFactoryNoInit(java.lang.Boolean reinit)
        {
               if (_ExternalOperationParamFactory == null || reinit)
               {
                        _ExternalOperationParamFactory = new ExternalOperationParamFactory(this);
                        _tableNameToFactory.put("external_operation_param", _ExternalOperationParamFactory);
               }
               return _ExternalOperationParamFactory;
        }

        /**
         * Keyed "feature_module"; reinit and null rules as above.
         */
        public synchronized FeatureModuleFactory getFeatureModuleFactoryNoInit(java.lang.Boolean reinit)
        {
               if (_FeatureModuleFactory == null || reinit)
               {
                        _FeatureModuleFactory = new FeatureModuleFactory(this);
                        _tableNameToFactory.put("feature_module", _FeatureModuleFactory);
               }
               return _FeatureModuleFactory;
        }

        /**
         * Keyed "feature_status"; reinit and null rules as above.
         */
        public synchronized FeatureStatusFactory getFeatureStatusFactoryNoInit(java.lang.Boolean reinit)
        {
               if (_FeatureStatusFactory == null || reinit)
               {
                        _FeatureStatusFactory = new FeatureStatusFactory(this);
                        _tableNameToFactory.put("feature_status", _FeatureStatusFactory);
               }
               return _FeatureStatusFactory;
        }

        /**
         * Keyed "field_mapped_attribute"; reinit and null rules as above.
         */
        public synchronized FieldMappedAttributeFactory getFieldMappedAttributeFactoryNoInit(java.lang.Boolean reinit)
        {
               if (_FieldMappedAttributeFactory == null || reinit)
               {
                        _FieldMappedAttributeFactory = new FieldMappedAttributeFactory(this);
                        _tableNameToFactory.put("field_mapped_attribute", _FieldMappedAttributeFactory);
               }
               return _FieldMappedAttributeFactory;
        }

        /**
         * Keyed "field_set"; reinit and null rules as above.
         */
        public synchronized FieldSetFactory getFieldSetFactoryNoInit(java.lang.Boolean reinit)
        {
               if (_FieldSetFactory == null || reinit)
               {
                        _FieldSetFactory = new FieldSetFactory(this);
                        _tableNameToFactory.put("field_set", _FieldSetFactory);
               }
               return _FieldSetFactory;
        }

        /**
         * Keyed "field_set_def"; reinit and null rules as above.
         */
        public synchronized FieldSetDefFactory getFieldSetDefFactoryNoInit(java.lang.Boolean reinit)
        {
               if (_FieldSetDefFactory == null || reinit)
               {
                        _FieldSetDefFactory = new FieldSetDefFactory(this);
                        _tableNameToFactory.put("field_set_def", _FieldSetDefFactory);
               }
               return _FieldSetDefFactory;
        }

        /**
         * Keyed "form"; reinit and null rules as above.
         */
        public synchronized FormFactory getFormFactoryNoInit(java.lang.Boolean reinit)
        {
               if (_FormFactory == null || reinit)
               {
                        _FormFactory = new FormFactory(this);
                        _tableNameToFactory.put("form", _FormFactory);
               }
               return _FormFactory;
        }

        /**
         * Keyed "form_placement"; reinit and null rules as above.
         */
        public synchronized FormPlacementFactory getFormPlacementFactoryNoInit(java.lang.Boolean reinit)
        {
               if (_FormPlacementFactory == null || reinit)
               {
                        _FormPlacementFactory = new FormPlacementFactory(this);
                        _tableNameToFactory.put("form_placement", _FormPlacementFactory);
               }
               return _FormPlacementFactory;
        }

        /**
         * Keyed "form_slot"; reinit and null rules as above.
         */
        public synchronized FormSlotFactory getFormSlotFactoryNoInit(java.lang.Boolean reinit)
        {
               if (_FormSlotFactory == null || reinit)
               {
                        _FormSlotFactory = new FormSlotFactory(this);
                        _tableNameToFactory.put("form_slot", _FormSlotFactory);
               }
               return _FormSlotFactory;
        }

        /**
         * Keyed "form_slot_def"; reinit and null rules as above.
         */
        public synchronized FormSlotDefFactory getFormSlotDefFactoryNoInit(java.lang.Boolean reinit)
        {
               if (_FormSlotDefFactory == null || reinit)
               {
                        _FormSlotDefFactory = new FormSlotDefFactory(this);
                        _tableNameToFactory.put("form_slot_def", _FormSlotDefFactory);
               }
               return _FormSlotDefFactory;
        }

        /**
         * Keyed "form_slot_usage"; reinit and null rules as above.
         */
        public synchronized FormSlotUsageFactory getFormSlotUsageFactoryNoInit(java.lang.Boolean reinit)
        {
               if (_FormSlotUsageFactory == null || reinit)
               {
                        _FormSlotUsageFactory = new FormSlotUsageFactory(this);
                        _tableNameToFactory.put("form_slot_usage", _FormSlotUsageFactory);
               }
               return _FormSlotUsageFactory;
        }

        /**
         * Keyed "form_type"; reinit and null rules as above.
         */
        public synchronized FormTypeFactory getFormTypeFactoryNoInit(java.lang.Boolean reinit)
        {
               if (_FormTypeFactory == null || reinit)
               {
                        _FormTypeFactory = new FormTypeFactory(this);
                        _tableNameToFactory.put("form_type", _FormTypeFactory);
               }
               return _FormTypeFactory;
        }

        /**
         * Keyed "form_widget"; reinit and null rules as above.
         */
        public synchronized FormWidgetFactory getFormWidgetFactoryNoInit(java.lang.Boolean reinit)
        {
               if (_FormWidgetFactory == null || reinit)
               {
                        _FormWidgetFactory = new FormWidgetFactory(this);
                        _tableNameToFactory.put("form_widget", _FormWidgetFactory);
               }
               return _FormWidgetFactory;
        }

        /**
         * Keyed "global_constant"; reinit and null rules as above.
         */
        public synchronized GlobalConstantFactory getGlobalConstantFactoryNoInit(java.lang.Boolean reinit)
        {
               if (_GlobalConstantFactory == null || reinit)
               {
                        _GlobalConstantFactory = new GlobalConstantFactory(this);
                        _tableNameToFactory.put("global_constant", _GlobalConstantFactory);
               }
               return _GlobalConstantFactory;
        }

        /**
         * Keyed "import_map"; reinit and null rules as above.
         */
        public synchronized ImportMapFactory getImportMapFactoryNoInit(java.lang.Boolean reinit)
        {
               if (_ImportMapFactory == null || reinit)
               {
                        _ImportMapFactory = new ImportMapFactory(this);
                        _tableNameToFactory.put("import_map", _ImportMapFactory);
               }
               return _ImportMapFactory;
        }

        /**
         * Keyed "import_map_detail"; reinit and null rules as above.
         */
        public synchronized ImportMapDetailFactory getImportMapDetailFactoryNoInit(java.lang.Boolean reinit)
        {
               if (_ImportMapDetailFactory == null || reinit)
               {
                        _ImportMapDetailFactory = new ImportMapDetailFactory(this);
                        _tableNameToFactory.put("import_map_detail", _ImportMapDetailFactory);
               }
               return _ImportMapDetailFactory;
        }

        /**
         * Keyed "indirect_field_mad"; reinit and null rules as above.
         */
        public synchronized IndirectFieldMadFactory getIndirectFieldMadFactoryNoInit(java.lang.Boolean reinit)
        {
               if (_IndirectFieldMadFactory == null || reinit)
               {
                        _IndirectFieldMadFactory = new IndirectFieldMadFactory(this);
                        _tableNameToFactory.put("indirect_field_mad", _IndirectFieldMadFactory);
               }
               return _IndirectFieldMadFactory;
        }

        /**
         * Keyed "indirect_field_mapped_attr"; reinit and null rules as above.
         */
        public synchronized IndirectFieldMappedAttrFactory getIndirectFieldMappedAttrFactoryNoInit(java.lang.Boolean reinit)
        {
               if (_IndirectFieldMappedAttrFactory == null || reinit)
               {
                        _IndirectFieldMappedAttrFactory = new IndirectFieldMappedAttrFactory(this);
                        _tableNameToFactory.put("indirect_field_mapped_attr", _IndirectFieldMappedAttrFactory);
               }
               return _IndirectFieldMappedAttrFactory;
        }

        /**
         * Keyed "installed_locale"; reinit and null rules as above.
         */
        public synchronized InstalledLocaleFactory getInstalledLocaleFactoryNoInit(java.lang.Boolean reinit)
        {
               if (_InstalledLocaleFactory == null || reinit)
               {
                        _InstalledLocaleFactory = new InstalledLocaleFactory(this);
                        _tableNameToFactory.put("installed_locale", _InstalledLocaleFactory);
               }
               return _InstalledLocaleFactory;
        }

        /**
         * Keyed "interface"; reinit and null rules as above.
         */
        public synchronized InterfaceFactory getInterfaceFactoryNoInit(java.lang.Boolean reinit)
        {
               if (_InterfaceFactory == null || reinit)
               {
                        _InterfaceFactory = new InterfaceFactory(this);
                        _tableNameToFactory.put("interface", _InterfaceFactory);
               }
               return _InterfaceFactory;
        }

        /**
         * Keyed "interface_attribute"; reinit and null rules as above.
         */
        public synchronized InterfaceAttributeFactory getInterfaceAttributeFactoryNoInit(java.lang.Boolean reinit)
        {
               if (_InterfaceAttributeFactory == null || reinit)
               {
                        _InterfaceAttributeFactory = new InterfaceAttributeFactory(this);
                        _tableNameToFactory.put("interface_attribute", _InterfaceAttributeFactory);
               }
               return _InterfaceAttributeFactory;
        }

        /**
         * Keyed "java_class_mapped_param"; reinit and null rules as above.
         */
        public synchronized JavaClassMappedParamFactory getJavaClassMappedParamFactoryNoInit(java.lang.Boolean reinit)
        {
               if (_JavaClassMappedParamFactory == null || reinit)
               {
                        _JavaClassMappedParamFactory = new JavaClassMappedParamFactory(this);
                        _tableNameToFactory.put("java_class_mapped_param", _JavaClassMappedParamFactory);
               }
               return _JavaClassMappedParamFactory;
        }

        /**
         * Keyed "jms_connector_definition"; reinit and null rules as above.
         */
        public synchronized JmsConnectorDefinitionFactory getJmsConnectorDefinitionFactoryNoInit(java.lang.Boolean reinit)
        {
               if (_JmsConnectorDefinitionFactory == null || reinit)
               {
                        _JmsConnectorDefinitionFactory = new JmsConnectorDefinitionFactory(this);
                        _tableNameToFactory.put("jms_connector_definition", _JmsConnectorDefinitionFactory);
               }
               return _JmsConnectorDefinitionFactory;
        }

        /**
         * Keyed "jms_message_type_lookup"; reinit and null rules as above.
         */
        public synchronized JmsMessageTypeLookupFactory getJmsMessageTypeLookupFactoryNoInit(java.lang.Boolean reinit)
        {
               if (_JmsMessageTypeLookupFactory == null || reinit)
               {
                        _JmsMessageTypeLookupFactory = new JmsMessageTypeLookupFactory(this);
                        _tableNameToFactory.put("jms_message_type_lookup", _JmsMessageTypeLookupFactory);
               }
               return _JmsMessageTypeLookupFactory;
        }

        /**
         * Keyed "jms_server"; reinit and null rules as above.
         */
        public synchronized JmsServerFactory getJmsServerFactoryNoInit(java.lang.Boolean reinit)
        {
               if (_JmsServerFactory == null || reinit)
               {
                        _JmsServerFactory = new JmsServerFactory(this);
                        _tableNameToFactory.put("jms_server", _JmsServerFactory);
               }
               return _JmsServerFactory;
        }

        /**
         * Keyed "jms_server_type"; reinit and null rules as above.
         */
        public synchronized JmsServerTypeFactory getJmsServerTypeFactoryNoInit(java.lang.Boolean reinit)
        {
               if (_JmsServerTypeFactory == null || reinit)
               {
                        _JmsServerTypeFactory = new JmsServerTypeFactory(this);
                        _tableNameToFactory.put("jms_server_type", _JmsServerTypeFactory);
               }
               return _JmsServerTypeFactory;
        }

        /**
         * Keyed "key_type_lookup"; reinit and null rules as above.
         */
        public synchronized KeyTypeLookupFactory getKeyTypeLookupFactoryNoInit(java.lang.Boolean reinit)
        {
               if (_KeyTypeLookupFactory == null || reinit)
               {
                        _KeyTypeLookupFactory = new KeyTypeLookupFactory(this);
                        _tableNameToFactory.put("key_type_lookup", _KeyTypeLookupFactory);
               }
               return _KeyTypeLookupFactory;
        }

        /**
         * Keyed "km_index_field"; reinit and null rules as above.
         */
        public synchronized KmIndexFieldFactory getKmIndexFieldFactoryNoInit(java.lang.Boolean reinit)
        {
               if (_KmIndexFieldFactory == null || reinit)
               {
                        _KmIndexFieldFactory = new KmIndexFieldFactory(this);
                        _tableNameToFactory.put("km_index_field", _KmIndexFieldFactory);
               }
               return _KmIndexFieldFactory;
        }

        /**
         * Keyed "km_mapping"; reinit and null rules as above.
         */
        public synchronized KmMappingFactory getKmMappingFactoryNoInit(java.lang.Boolean reinit)
        {
               if (_KmMappingFactory == null || reinit)
               {
                        _KmMappingFactory = new KmMappingFactory(this);
                        _tableNameToFactory.put("km_mapping", _KmMappingFactory);
               }
               return _KmMappingFactory;
        }

        /**
         * Keyed "km_parent_mapping"; reinit and null rules as above.
         */
        public synchronized KmParentMappingFactory getKmParentMappingFactoryNoInit(java.lang.Boolean reinit)
        {
               if (_KmParentMappingFactory == null || reinit)
               {
                        _KmParentMappingFactory = new KmParentMappingFactory(this);
                        _tableNameToFactory.put("km_parent_mapping", _KmParentMappingFactory);
               }
               return _KmParentMappingFactory;
        }

        /**
         * Keyed "label"; reinit and null rules as above.
         */
        public synchronized LabelFactory getLabelFactoryNoInit(java.lang.Boolean reinit)
        {
               if (_LabelFactory == null || reinit)
               {
                        _LabelFactory = new LabelFactory(this);
                        _tableNameToFactory.put("label", _LabelFactory);
               }
               return _LabelFactory;
        }

        /**
         * Keyed "label_type_lookup"; reinit and null rules as above.
         */
        public synchronized LabelTypeLookupFactory getLabelTypeLookupFactoryNoInit(java.lang.Boolean reinit)
        {
               if (_LabelTypeLookupFactory == null || reinit)
               {
                        _LabelTypeLookupFactory = new LabelTypeLookupFactory(this);
                        _tableNameToFactory.put("label_type_lookup", _LabelTypeLookupFactory);
               }
               return _LabelTypeLookupFactory;
        }

        /**
         * Keyed "layout"; reinit and null rules as above.
         */
        public synchronized LayoutFactory getLayoutFactoryNoInit(java.lang.Boolean reinit)
        {
               if (_LayoutFactory == null || reinit)
               {
                        _LayoutFactory = new LayoutFactory(this);
                        _tableNameToFactory.put("layout", _LayoutFactory);
               }
               return _LayoutFactory;
        }

        /**
         * Keyed "locale"; reinit and null rules as above.
         */
        public synchronized LocaleFactory getLocaleFactoryNoInit(java.lang.Boolean reinit)
        {
               if (_LocaleFactory == null || reinit)
               {
                        _LocaleFactory = new LocaleFactory(this);
                        _tableNameToFactory.put("locale", _LocaleFactory);
               }
               return _LocaleFactory;
        }

        /**
         * Keyed "locale_code_page_allow"; reinit and null rules as above.
         */
        public synchronized LocaleCodePageAllowFactory getLocaleCodePageAllowFactoryNoInit(java.lang.Boolean reinit)
        {
               if (_LocaleCodePageAllowFactory == null || reinit)
               {
                        _LocaleCodePageAllowFactory = new LocaleCodePageAllowFactory(this);
                        _tableNameToFactory.put("locale_code_page_allow", _LocaleCodePageAllowFactory);
               }
               return _LocaleCodePageAllowFactory;
        }

        /**
         * Keyed "locale_dialect"; reinit and null rules as above.
         */
        public synchronized LocaleDialectFactory getLocaleDialectFactoryNoInit(java.lang.Boolean reinit)
        {
               if (_LocaleDialectFactory == null || reinit)
               {
                        _LocaleDialectFactory = new LocaleDialectFactory(this);
                        _tableNameToFactory.put("locale_dialect", _LocaleDialectFactory);
               }
               return _LocaleDialectFactory;
        }

        /**
         * Keyed "localized_data_type_lookup"; reinit and null rules as above.
         */
        public synchronized LocalizedDataTypeLookupFactory getLocalizedDataTypeLookupFactoryNoInit(java.lang.Boolean reinit)
        {
               if (_LocalizedDataTypeLookupFactory == null || reinit)
               {
                        _LocalizedDataTypeLookupFactory = new LocalizedDataTypeLookupFactory(this);
                        _tableNameToFactory.put("localized_data_type_lookup", _LocalizedDataTypeLookupFactory);
               }
               return _LocalizedDataTypeLookupFactory;
        }

        /**
         * Keyed "locking_strategy_lookup"; reinit and null rules as above.
         */
        public synchronized LockingStrategyLookupFactory getLockingStrategyLookupFactoryNoInit(java.lang.Boolean reinit)
        {
               if (_LockingStrategyLookupFactory == null || reinit)
               {
                        _LockingStrategyLookupFactory = new LockingStrategyLookupFactory(this);
                        _tableNameToFactory.put("locking_strategy_lookup", _LockingStrategyLookupFactory);
               }
               return _LockingStrategyLookupFactory;
        }

        /**
         * Keyed "lookup_ad_input"; reinit and null rules as above.
         */
        public synchronized LookupAdInputFactory getLookupAdInputFactoryNoInit(java.lang.Boolean reinit)
        {
               if (_LookupAdInputFactory == null || reinit)
               {
                        _LookupAdInputFactory = new LookupAdInputFactory(this);
                        _tableNameToFactory.put("lookup_ad_input", _LookupAdInputFactory);
               }
               return _LookupAdInputFactory;
        }

        /**
         * Keyed "lookup_ad_input_set"; reinit and null rules as above.
         */
        public synchronized LookupAdInputSetFactory getLookupAdInputSetFactoryNoInit(java.lang.Boolean reinit)
        {
               if (_LookupAdInputSetFactory == null || reinit)
               {
                        _LookupAdInputSetFactory = new LookupAdInputSetFactory(this);
                        _tableNameToFactory.put("lookup_ad_input_set", _LookupAdInputSetFactory);
               }
               return _LookupAdInputSetFactory;
        }

        /**
         * Keyed "lookup_ad_input_set_def"; reinit and null rules as above.
         */
        public synchronized LookupAdInputSetDefFactory getLookupAdInputSetDefFactoryNoInit(java.lang.Boolean reinit)
        {
               if (_LookupAdInputSetDefFactory == null || reinit)
               {
                        _LookupAdInputSetDefFactory = new LookupAdInputSetDefFactory(this);
                        _tableNameToFactory.put("lookup_ad_input_set_def", _LookupAdInputSetDefFactory);
               }
               return _LookupAdInputSetDefFactory;
        }

        /**
         * Keyed "lookup_ad_output_set"; reinit and null rules as above.
         */
        public synchronized LookupAdOutputSetFactory getLookupAdOutputSetFactoryNoInit(java.lang.Boolean reinit)
        {
               if (_LookupAdOutputSetFactory == null || reinit)
               {
                        _LookupAdOutputSetFactory = new LookupAdOutputSetFactory(this);
                        _tableNameToFactory.put("lookup_ad_output_set", _LookupAdOutputSetFactory);
               }
               return _LookupAdOutputSetFactory;
        }

        /**
         * Keyed "lookup_ad_output_set_def"; reinit and null rules as above.
         */
        public synchronized LookupAdOutputSetDefFactory getLookupAdOutputSetDefFactoryNoInit(java.lang.Boolean reinit)
        {
               if (_LookupAdOutputSetDefFactory == null || reinit)
               {
                        _LookupAdOutputSetDefFactory = new LookupAdOutputSetDefFactory(this);
                        _tableNameToFactory.put("lookup_ad_output_set_def", _LookupAdOutputSetDefFactory);
               }
               return _LookupAdOutputSetDefFactory;
        }

        /**
         * Keyed "lookup_attribute_domain"; reinit and null rules as above.
         */
        public synchronized LookupAttributeDomainFactory getLookupAttributeDomainFactoryNoInit(java.lang.Boolean reinit)
        {
               if (_LookupAttributeDomainFactory == null || reinit)
               {
                        _LookupAttributeDomainFactory = new LookupAttributeDomainFactory(this);
                        _tableNameToFactory.put("lookup_attribute_domain", _LookupAttributeDomainFactory);
               }
               return _LookupAttributeDomainFactory;
        }

        /**
         * Keyed "lookup_category"; reinit and null rules as above.
         */
        public synchronized LookupCategoryFactory getLookupCategoryFactoryNoInit(java.lang.Boolean reinit)
        {
               if (_LookupCategoryFactory == null || reinit)
               {
                        _LookupCategoryFactory = new LookupCategoryFactory(this);
                        _tableNameToFactory.put("lookup_category", _LookupCategoryFactory);
               }
               return _LookupCategoryFactory;
        }

        /**
         * Keyed "lookup_data_type_lookup"; reinit and null rules as above.
         */
        public synchronized LookupDataTypeLookupFactory getLookupDataTypeLookupFactoryNoInit(java.lang.Boolean reinit)
        {
               if (_LookupDataTypeLookupFactory == null || reinit)
               {
                        _LookupDataTypeLookupFactory = new LookupDataTypeLookupFactory(this);
                        _tableNameToFactory.put("lookup_data_type_lookup", _LookupDataTypeLookupFactory);
               }
               return _LookupDataTypeLookupFactory;
        }

        /**
         * Keyed "m2m_rel_mapped_bio"; reinit and null rules as above.
         */
        public synchronized M2mRelMappedBioFactory getM2mRelMappedBioFactoryNoInit(java.lang.Boolean reinit)
        {
               if (_M2mRelMappedBioFactory == null || reinit)
               {
                        _M2mRelMappedBioFactory = new M2mRelMappedBioFactory(this);
                        _tableNameToFactory.put("m2m_rel_mapped_bio", _M2mRelMappedBioFactory);
               }
               return _M2mRelMappedBioFactory;
        }

  /**
   * Each cache field stays null until its getter first runs. It is replaced whenever that getter
   * is called with alwaysCreate true.
   */
  private M2mRelationshipFactory _M2mRelationshipFactory;
	/**
	 * Provides access to the Factory for M2mRelationship objects
	 * @return		factory
	 */
	public M2mRelationshipFactory getM2mRelationshipFactory() {
		getM2mRelationshipFactoryNoInit(Boolean.FALSE);
		_M2mRelationshipFactory.setup();
		return _M2mRelationshipFactory;
	}

	//------------------------------------
	// M2mRelationshipRole
	//------------------------------------
	private M2mRelationshipRoleFactory _M2mRelationshipRoleFactory;
	/**
	 * Provides access to the Factory for M2mRelationshipRole objects
	 * @return		factory
	 */
	public M2mRelationshipRoleFactory getM2mRelationshipRoleFactory() {
		getM2mRelationshipRoleFactoryNoInit(Boolean.FALSE);
		_M2mRelationshipRoleFactory.setup();
		return _M2mRelationshipRoleFactory;
	}

	//------------------------------------
	// MappingTypeLookup
	//------------------------------------
	private MappingTypeLookupFactory _MappingTypeLookupFactory;
	/**
	 * Provides access to the Factory for MappingTypeLookup objects
	 * @return		factory
	 */
	public MappingTypeLookupFactory getMappingTypeLookupFactory() {
		getMappingTypeLookupFactoryNoInit(Boolean.FALSE);
		_MappingTypeLookupFactory.setup();
		return _MappingTypeLookupFactory;
	}

	//------------------------------------
	// Menu
	//------------------------------------
	private MenuFactory _MenuFactory;
	/**
	 * Provides access to the Factory for Menu objects
	 * @return		factory
	 */
	public MenuFactory getMenuFactory() {
		getMenuFactoryNoInit(Boolean.FALSE);
		_MenuFactory.setup();
		return _MenuFactory;
	}

	//------------------------------------
	// MenuContents
	//------------------------------------
	private MenuContentsFactory _MenuContentsFactory;
	/**
	 * Provides access to the Factory for MenuContents objects
	 * @return		factory
	 */
	public MenuContentsFactory getMenuContentsFactory() {
		getMenuContentsFactoryNoInit(Boolean.FALSE);
		_MenuContentsFactory.setup();
		return _MenuContentsFactory;
	}

	//------------------------------------
	// MenuItem
	//------------------------------------
	private MenuItemFactory _MenuItemFactory;
	/**
	 * Provides access to the Factory for MenuItem objects
	 * @return		factory
	 */
	public MenuItemFactory getMenuItemFactory() {
		getMenuItemFactoryNoInit(Boolean.FALSE);
		_MenuItemFactory.setup();
		return _MenuItemFactory;
	}

	//------------------------------------
	// MergeDetail
	//------------------------------------
	private MergeDetailFactory _MergeDetailFactory;
	/**
	 * Provides access to the Factory for MergeDetail objects
	 * @return		factory
	 */
	public MergeDetailFactory getMergeDetailFactory() {
		getMergeDetailFactoryNoInit(Boolean.FALSE);
		_MergeDetailFactory.setup();
		return _MergeDetailFactory;
	}

	//------------------------------------
	// MergeDetailForUpdate
	//------------------------------------
	private MergeDetailForUpdateFactory _MergeDetailForUpdateFactory;
	/**
	 * Provides access to the Factory for MergeDetailForUpdate objects
	 * @return		factory
	 */
	public MergeDetailForUpdateFactory getMergeDetailForUpdateFactory() {
		getMergeDetailForUpdateFactoryNoInit(Boolean.FALSE);
		_MergeDetailForUpdateFactory.setup();
		return _MergeDetailForUpdateFactory;
	}

	//------------------------------------
	// MergeDetailHier
	//------------------------------------
	private MergeDetailHierFactory _MergeDetailHierFactory;
	/**
	 * Provides access to the Factory for MergeDetailHier objects
	 * @return		factory
	 */
	public MergeDetailHierFactory getMergeDetailHierFactory() {
		getMergeDetailHierFactoryNoInit(Boolean.FALSE);
		_MergeDetailHierFactory.setup();
		return _MergeDetailHierFactory;
	}

	//------------------------------------
	// MergeDetailRelationship
	//------------------------------------
	private MergeDetailRelationshipFactory _MergeDetailRelationshipFactory;
	/**
	 * Provides access to the Factory for MergeDetailRelationship objects
	 * @return		factory
	 */
	public MergeDetailRelationshipFactory getMergeDetailRelationshipFactory() {
		getMergeDetailRelationshipFactoryNoInit(Boolean.FALSE);
		_MergeDetailRelationshipFactory.setup();
		return _MergeDetailRelationshipFactory;
	}

	//------------------------------------
	// MergeOperationLookup
	//------------------------------------
	private MergeOperationLookupFactory _MergeOperationLookupFactory;
	/**
	 * Provides access to the Factory for MergeOperationLookup objects
	 * @return		factory
	 */
	public MergeOperationLookupFactory getMergeOperationLookupFactory() {
		getMergeOperationLookupFactoryNoInit(Boolean.FALSE);
		_MergeOperationLookupFactory.setup();
		return _MergeOperationLookupFactory;
	}

	//------------------------------------
	// MetadataManager
	//------------------------------------
	private MetadataManagerFactory _MetadataManagerFactory;
	/**
	 * Provides access to the Factory for MetadataManager objects
	 * @return		factory
	 */
	public MetadataManagerFactory getMetadataManagerFactory() {
		getMetadataManagerFactoryNoInit(Boolean.FALSE);
		_MetadataManagerFactory.setup();
		return _MetadataManagerFactory;
	}

	//------------------------------------
	// MethodParam
	//------------------------------------
	private MethodParamFactory _MethodParamFactory;
	/**
	 * Provides access to the Factory for MethodParam objects
	 * @return		factory
	 */
	public MethodParamFactory getMethodParamFactory() {
		getMethodParamFactoryNoInit(Boolean.FALSE);
		_MethodParamFactory.setup();
		return _MethodParamFactory;
	}

	//------------------------------------
	// MethodParamTypeLookup
	//------------------------------------
	private MethodParamTypeLookupFactory _MethodParamTypeLookupFactory;
	/**
	 * Provides access to the Factory for MethodParamTypeLookup objects
	 * @return		factory
	 */
	public MethodParamTypeLookupFactory getMethodParamTypeLookupFactory() {
		getMethodParamTypeLookupFactoryNoInit(Boolean.FALSE);
		_MethodParamTypeLookupFactory.setup();
		return _MethodParamTypeLookupFactory;
	}

	//------------------------------------
	// MiAttributeTypeLookup
	//------------------------------------
	private MiAttributeTypeLookupFactory _MiAttributeTypeLookupFactory;
	/**
	 * Provides access to the Factory for MiAttributeTypeLookup objects
	 * @return		factory
	 */
	public MiAttributeTypeLookupFactory getMiAttributeTypeLookupFactory() {
		getMiAttributeTypeLookupFactoryNoInit(Boolean.FALSE);
		_MiAttributeTypeLookupFactory.setup();
		return _MiAttributeTypeLookupFactory;
	}

	//------------------------------------
	// MiDefaultFactoryLookup
	//------------------------------------
	private MiDefaultFactoryLookupFactory _MiDefaultFactoryLookupFactory;
	/**
	 * Provides access to the Factory for MiDefaultFactoryLookup objects
	 * @return		factory
	 */
	public MiDefaultFactoryLookupFactory getMiDefaultFactoryLookupFactory() {
		getMiDefaultFactoryLookupFactoryNoInit(Boolean.FALSE);
		_MiDefaultFactoryLookupFactory.setup();
		return _MiDefaultFactoryLookupFactory;
	}

	//------------------------------------
	// MiMethod
	//------------------------------------
	private MiMethodFactory _MiMethodFactory;
	/**
	 * Provides access to the Factory for MiMethod objects
	 * @return		factory
	 */
	public MiMethodFactory getMiMethodFactory() {
		getMiMethodFactoryNoInit(Boolean.FALSE);
		_MiMethodFactory.setup();
		return _MiMethodFactory;
	}

	//------------------------------------
	// MiMethodParam
	//------------------------------------
	private MiMethodParamFactory _MiMethodParamFactory;
	/**
	 * Provides access to the Factory for MiMethodParam objects
	 * @return		factory
	 */
	public MiMethodParamFactory getMiMethodParamFactory() {
		getMiMethodParamFactoryNoInit(Boolean.FALSE);
		_MiMethodParamFactory.setup();
		return _MiMethodParamFactory;
	}

	//------------------------------------
	// MiMethodParamTypeLookup
	//------------------------------------
	private MiMethodParamTypeLookupFactory _MiMethodParamTypeLookupFactory;
	/**
	 * Provides access to the Factory for MiMethodParamTypeLookup objects
	 * @return		factory
	 */
	public MiMethodParamTypeLookupFactory getMiMethodParamTypeLookupFactory() {
		getMiMethodParamTypeLookupFactoryNoInit(Boolean.FALSE);
		_MiMethodParamTypeLookupFactory.setup();
		return _MiMethodParamTypeLookupFactory;
	}

	//------------------------------------
	// MiObjectParam
	//------------------------------------
	private MiObjectParamFactory _MiObjectParamFactory;
	/**
	 * Provides access to the Factory for MiObjectParam objects
	 * @return		factory
	 */
	public MiObjectParamFactory getMiObjectParamFactory() {
		getMiObjectParamFactoryNoInit(Boolean.FALSE);
		_MiObjectParamFactory.setup();
		return _MiObjectParamFactory;
	}

	/**
	 * get factory (make sure it is initialized and setup)
	 */
	public MiObjectParamMapFactory getMiObjectParamMapFactory () {
		// This getter follows the same order as those above: the NoInit call with Boolean.FALSE
		// first, then setup() on the field, then the field itself. Reordering these steps would
		// let setup() run on a field the NoInit call has not yet seen to.
		getMiObjectParamMapFactoryNoInit(Boolean.FALSE);
		_MiObjectParamMapFactory.setup();
		return _MiObjectParamMapFactory;
	}

	/**
	 * get factory (make sure it is initialized and setup)
	 */
	public MiObjectParamMapDefFactory getMiObjectParamMapDefFactory () {
		getMiObjectParamMapDefFactoryNoInit(Boolean.FALSE);
		_MiObjectParamMapDefFactory.setup();
		return _MiObjectParamMapDefFactory;
	}

	/**
	 * get factory (make sure it is initialized and setup)
	 */
	public MiOutputDefaultDefFactory getMiOutputDefaultDefFactory () {
		getMiOutputDefaultDefFactoryNoInit(Boolean.FALSE);
		_MiOutputDefaultDefFactory.setup();
		return _MiOutputDefaultDefFactory;
	}
    
    private MiObjectParamMapFactory _MiObjectParamMapFactory;
    
    private MiObjectParamMapDefFactory _MiObjectParamMapDefFactory;
    
    private MiOutputDefaultDefFactory _MiOutputDefaultDefFactory;

	//------------------------------------
	// Navigation
	//------------------------------------
	private NavigationFactory _NavigationFactory;
	/**
	 * Provides access to the Factory for Navigation objects
	 * @return		factory
	 */
	public NavigationFactory getNavigationFactory() {
		getNavigationFactoryNoInit(Boolean.FALSE);
		_NavigationFactory.setup();
		return _NavigationFactory;
	}

	/**
	 * get factory (make sure it is initialized and setup)
	 */
	public NavigationDefFactory getNavigationDefFactory () {
		getNavigationDefFactoryNoInit(Boolean.FALSE);
		_NavigationDefFactory.setup();
		return _NavigationDefFactory;
	}
    
    private NavigationDefFactory _NavigationDefFactory;
    
    private NavigationTypeLookupFactory _NavigationTypeLookupFactory;
    
    private ObjectFeatureFactory _ObjectFeatureFactory;
    
    private ObjectTargetMappingFactory _ObjectTargetMappingFactory;
    
    private ObjectTypeFactory _ObjectTypeFactory;
    
    private ObjectTypeDefFactory _ObjectTypeDefFactory;
    
    private ObjectTypeDependentFactory _ObjectTypeDependentFactory;
    
    private ObjectTypeLabelTypeFactory _ObjectTypeLabelTypeFactory;
    
    private ObjectTypeUserPermissionFactory _ObjectTypeUserPermissionFactory;
    
    private OffsetTypeLookupFactory _OffsetTypeLookupFactory;
    
    private PaneFactory _PaneFactory;
    
    private ParamTransTypeLookupFactory _ParamTransTypeLookupFactory;
    
    private ParameterFactory _ParameterFactory;
    
    private ParameterDefaultValueFactory _ParameterDefaultValueFactory;
    
    private PathMappedAttributeFactory _PathMappedAttributeFactory;
    
    private PathMappedAttributeDefFactory _PathMappedAttributeDefFactory;
    
    private PermissionProfileMappingFactory _PermissionProfileMappingFactory;
    
    private PermissionTypeLookupFactory _PermissionTypeLookupFactory;
    
    private PerspectiveFactory _PerspectiveFactory;
    
    private PolymorphicBioAttributeFactory _PolymorphicBioAttributeFactory;
    
    private PostSyncExtensionInstanceFactory _PostSyncExtensionInstanceFactory;
    
    private PourableBioFactory _PourableBioFactory;
    
    private ProcessFactory _ProcessFactory;

   /**
    * Each of these fields stays null until its accessor first runs, and afterwards holds the
    * factory last created for that table. Only the accessors keep the fields and the map entries
    * in step. Assigning a field directly would leave the map pointing at the old factory.
    */
   private ProcessTypeFactory _ProcessTypeFactory;
    
    private ProcessVerFactory _ProcessVerFactory;
    
    private ProfileRoleMappingFactory _ProfileRoleMappingFactory;
    
    private PropertyValueFactory _PropertyValueFactory;
    
    private PropertyValueTypeFactory _PropertyValueTypeFactory;
    
    private QbeOperatorFactory _QbeOperatorFactory;
    
    private QbeOperatorTypeLookupFactory _QbeOperatorTypeLookupFactory;
    
    private QueryMappedAttributeFactory _QueryMappedAttributeFactory;
    
    private RelMappedBioFactory _RelMappedBioFactory;
    
    private RelMappedIfcFactory _RelMappedIfcFactory;
    
    private RelMappedIfcDefFactory _RelMappedIfcDefFactory;
    
    private RelationshipFactory _RelationshipFactory;
    
    private RelationshipConstraintFactory _RelationshipConstraintFactory;
    
    private ReplicaFactory _ReplicaFactory;
    
    private ReplicaTypeFactory _ReplicaTypeFactory;
    
    private ReportFactory _ReportFactory;
    
    private ReportBioFactory _ReportBioFactory;
    
    private ReportCategoryFactory _ReportCategoryFactory;
    
    private ReportDataSourceFactory _ReportDataSourceFactory;
    
    private ReportParamTypeLookupFactory _ReportParamTypeLookupFactory;
    
    private ReportParameterFactory _ReportParameterFactory;
    
    private ReportParameterDefValueFactory _ReportParameterDefValueFactory;
    
    private ReportSecurityBioFactory _ReportSecurityBioFactory;
    
    private RpBioTypeFactory _RpBioTypeFactory;
    
    private ScreenFactory _ScreenFactory;
    
    private ScreenScreenSlotFactory _ScreenScreenSlotFactory;
    
    private ScreenSlotFactory _ScreenSlotFactory;
    
    private ScreenSlotLayoutFactory _ScreenSlotLayoutFactory;
    
    private ScreenSlotPositionFactory _ScreenSlotPositionFactory;
    
    /**
     * Uppercase before lowercase again: "ScreenS" sorts before "Screenf", so every ScreenSlot
     * factory precedes the Screenflow factories.
     */
    private ScreenflowFactory _ScreenflowFactory;
    
    private ScreenflowLinkFactory _ScreenflowLinkFactory;
    
    private ScreenflowStepFactory _ScreenflowStepFactory;
    
    private ScrutinyPreSqlFactory _ScrutinyPreSqlFactory;
    
    private ScrutinyQueryTypeFactory _ScrutinyQueryTypeFactory;
    
    private ScrutinyResultFactory _ScrutinyResultFactory;
    
    private ScrutinySqlTypeLookupFactory _ScrutinySqlTypeLookupFactory;
    
    private ScrutinyTypeLookupFactory _ScrutinyTypeLookupFactory;
    
    private ScrutinyValidationQueryFactory _ScrutinyValidationQueryFactory;
    
    private ScrutinyValidationSqlFactory _ScrutinyValidationSqlFactory;
    
    private ServerEnvironmentFactory _ServerEnvironmentFactory;
    
    private ServiceBridgeProtocolFactory _ServiceBridgeProtocolFactory;
    
    private ServiceConfigFactory _ServiceConfigFactory;
    
    private ServiceConfigOrderFactory _ServiceConfigOrderFactory;
    
    private ServiceDefinitionFactory _ServiceDefinitionFactory;
    
    private ServiceDependencyFactory _ServiceDependencyFactory;
    
    /**
     * This is the last factory field; a type that sorts after ServiceInstanceFactory goes below
     * it.
     */
    private ServiceInstanceFactory _ServiceInstanceFactory;
    /**
     * None of these fields has an initializer, so each stays null until something assigns it. Code
     * that reads a field before that happens gets null and no error. The fields follow the
     * alphabetical order of their type names; keep new ones in that order so the list stays easy
     * to scan.
     */
    private ServicePartitionFactory _ServicePartitionFactory;

   /**
    * Returns the cached factory for "process_type", creating and registering one when none exists
    * or when alwaysCreate is true. Locking this instance makes the null check and the creation one
    * step, so two threads that ask at once without forcing re-creation get the same factory rather
    * than two. A forced re-creation does not reach callers that kept the earlier reference: they
    * go on using the old factory, which is no longer in the map. Every accessor below follows this
    * pattern and differs only in the factory type and the table name.
    */
   public synchronized ProcessTypeFactory getProcessTypeFactoryNoInit(Boolean alwaysCreate)
   {
    // The null check comes first and short-circuits, so alwaysCreate is unboxed only once a
    // factory already exists. A null alwaysCreate therefore succeeds on the first call but throws
    // NullPointerException on any later one. Boolean.FALSE gives plain lazy creation, and
    // Boolean.TRUE always replaces the factory.
    if ((_ProcessTypeFactory == null) || (alwaysCreate.booleanValue()==true))
    {
     // The new factory receives this MetaFactory while the lock is held. Java monitors are
     // reentrant, so its constructor may call other accessors here on the same thread without
     // blocking. If the constructor throws, the field keeps its previous value and the map is left
     // unchanged.
     _ProcessTypeFactory = new ProcessTypeFactory(this);
     // Registration comes after the field is assigned, so the map entry and the field hold the
     // same instance. Keys are the table names in lowercase with underscores; for example,
     // ProcessTypeFactory registers as "process_type". A new accessor needs a key that no other
     // accessor uses, or it would overwrite that table's entry.
     _tableNameToFactory.put("process_type", _ProcessTypeFactory);
    }
    // Returns the field rather than looking it up in the map. The result is the same object the
    // map holds after this call.
    return _ProcessTypeFactory;
   }

   public synchronized ProcessVerFactory getProcessVerFactoryNoInit(Boolean alwaysCreate)
   {
    if ((_ProcessVerFactory == null) || (alwaysCreate.booleanValue()==true))
    {
     _ProcessVerFactory = new ProcessVerFactory(this);
     _tableNameToFactory.put("process_ver", _ProcessVerFactory);
    }
    return _ProcessVerFactory;
   }

   public synchronized ProfileRoleMappingFactory getProfileRoleMappingFactoryNoInit(Boolean alwaysCreate)
   {
    if ((_ProfileRoleMappingFactory == null) || (alwaysCreate.booleanValue()==true))
    {
     _ProfileRoleMappingFactory = new ProfileRoleMappingFactory(this);
     _tableNameToFactory.put("profile_role_mapping", _ProfileRoleMappingFactory);
    }
    return _ProfileRoleMappingFactory;
   }

   public synchronized PropertyValueFactory getPropertyValueFactoryNoInit(Boolean alwaysCreate)
   {
    if ((_PropertyValueFactory == null) || (alwaysCreate.booleanValue()==true))
    {
     _PropertyValueFactory = new PropertyValueFactory(this);
     _tableNameToFactory.put("property_value", _PropertyValueFactory);
    }
    return _PropertyValueFactory;
   }

   public synchronized PropertyValueTypeFactory getPropertyValueTypeFactoryNoInit(Boolean alwaysCreate)
   {
    if ((_PropertyValueTypeFactory == null) || (alwaysCreate.booleanValue()==true))
    {
     _PropertyValueTypeFactory = new PropertyValueTypeFactory(this);
     _tableNameToFactory.put("property_value_type", _PropertyValueTypeFactory);
    }
    return _PropertyValueTypeFactory;
   }

   public synchronized QbeOperatorFactory getQbeOperatorFactoryNoInit(Boolean alwaysCreate)
   {
    if ((_QbeOperatorFactory == null) || (alwaysCreate.booleanValue()==true))
    {
     _QbeOperatorFactory = new QbeOperatorFactory(this);
     _tableNameToFactory.put("qbe_operator", _QbeOperatorFactory);
    }
    return _QbeOperatorFactory;
   }

   public synchronized QbeOperatorTypeLookupFactory getQbeOperatorTypeLookupFactoryNoInit(Boolean alwaysCreate)
   {
    if ((_QbeOperatorTypeLookupFactory == null) || (alwaysCreate.booleanValue()==true))
    {
     _QbeOperatorTypeLookupFactory = new QbeOperatorTypeLookupFactory(this);
     _tableNameToFactory.put("qbe_operator_type_lookup", _QbeOperatorTypeLookupFactory);
    }
    return _QbeOperatorTypeLookupFactory;
   }

   public synchronized QueryMappedAttributeFactory getQueryMappedAttributeFactoryNoInit(Boolean alwaysCreate)
   {
    if ((_QueryMappedAttributeFactory == null) || (alwaysCreate.booleanValue()==true))
    {
     _QueryMappedAttributeFactory = new QueryMappedAttributeFactory(this);
     _tableNameToFactory.put("query_mapped_attribute", _QueryMappedAttributeFactory);
    }
    return _QueryMappedAttributeFactory;
   }

   public synchronized RelMappedBioFactory getRelMappedBioFactoryNoInit(Boolean alwaysCreate)
   {
    if ((_RelMappedBioFactory == null) || (alwaysCreate.booleanValue()==true))
    {
     _RelMappedBioFactory = new RelMappedBioFactory(this);
     _tableNameToFactory.put("rel_mapped_bio", _RelMappedBioFactory);
    }
    return _RelMappedBioFactory;
   }

   public synchronized RelMappedIfcFactory getRelMappedIfcFactoryNoInit(Boolean alwaysCreate)
   {
    if ((_RelMappedIfcFactory == null) || (alwaysCreate.booleanValue()==true))
    {
     _RelMappedIfcFactory = new RelMappedIfcFactory(this);
     _tableNameToFactory.put("rel_mapped_ifc", _RelMappedIfcFactory);
    }
    return _RelMappedIfcFactory;
   }

   public synchronized RelMappedIfcDefFactory getRelMappedIfcDefFactoryNoInit(Boolean alwaysCreate)
   {
    if ((_RelMappedIfcDefFactory == null) || (alwaysCreate.booleanValue()==true))
    {
     _RelMappedIfcDefFactory = new RelMappedIfcDefFactory(this);
     _tableNameToFactory.put("rel_mapped_ifc_def", _RelMappedIfcDefFactory);
    }
    return _RelMappedIfcDefFactory;
   }

   public synchronized RelationshipFactory getRelationshipFactoryNoInit(Boolean alwaysCreate)
   {
    if ((_RelationshipFactory == null) || (alwaysCreate.booleanValue()==true))
    {
     _RelationshipFactory = new RelationshipFactory(this);
     _tableNameToFactory.put("relationship", _RelationshipFactory);
    }
    return _RelationshipFactory;
   }

   public synchronized RelationshipConstraintFactory getRelationshipConstraintFactoryNoInit(Boolean alwaysCreate)
   {
    if ((_RelationshipConstraintFactory == null) || (alwaysCreate.booleanValue()==true))
    {
     _RelationshipConstraintFactory = new RelationshipConstraintFactory(this);
     _tableNameToFactory.put("relationship_constraint", _RelationshipConstraintFactory);
    }
    return _RelationshipConstraintFactory;
   }

   public synchronized ReplicaFactory getReplicaFactoryNoInit(Boolean alwaysCreate)
   {
    if ((_ReplicaFactory == null) || (alwaysCreate.booleanValue()==true))
    {
     _ReplicaFactory = new ReplicaFactory(this);
     _tableNameToFactory.put("replica", _ReplicaFactory);
    }
    return _ReplicaFactory;
   }

   public synchronized ReplicaTypeFactory getReplicaTypeFactoryNoInit(Boolean alwaysCreate)
   {
    if ((_ReplicaTypeFactory == null) || (alwaysCreate.booleanValue()==true))
    {
     _ReplicaTypeFactory = new ReplicaTypeFactory(this);
     _tableNameToFactory.put("replica_type", _ReplicaTypeFactory);
    }
    return _ReplicaTypeFactory;
   }

   public synchronized ReportFactory getReportFactoryNoInit(Boolean alwaysCreate)
   {
    if ((_ReportFactory == null) || (alwaysCreate.booleanValue()==true))
    {
     _ReportFactory = new ReportFactory(this);
     _tableNameToFactory.put("report", _ReportFactory);
    }
    return _ReportFactory;
   }

   public synchronized ReportBioFactory getReportBioFactoryNoInit(Boolean alwaysCreate)
   {
    if ((_ReportBioFactory == null) || (alwaysCreate.booleanValue()==true))
    {
     _ReportBioFactory = new ReportBioFactory(this);
     _tableNameToFactory.put("report_bio", _ReportBioFactory);
    }
    return _ReportBioFactory;
   }

   public synchronized ReportCategoryFactory getReportCategoryFactoryNoInit(Boolean alwaysCreate)
   {
    if ((_ReportCategoryFactory == null) || (alwaysCreate.booleanValue()==true))
    {
     _ReportCategoryFactory = new ReportCategoryFactory(this);
     _tableNameToFactory.put("report_category", _ReportCategoryFactory);
    }
    return _ReportCategoryFactory;
   }

   public synchronized ReportDataSourceFactory getReportDataSourceFactoryNoInit(Boolean alwaysCreate)
   {
    if ((_ReportDataSourceFactory == null) || (alwaysCreate.booleanValue()==true))
    {
     _ReportDataSourceFactory = new ReportDataSourceFactory(this);
     _tableNameToFactory.put("report_data_source", _ReportDataSourceFactory);
    }
    return _ReportDataSourceFactory;
   }

   public synchronized ReportParamTypeLookupFactory getReportParamTypeLookupFactoryNoInit(Boolean alwaysCreate)
   {
    if ((_ReportParamTypeLookupFactory == null) || (alwaysCreate.booleanValue()==true))
    {
     _ReportParamTypeLookupFactory = new ReportParamTypeLookupFactory(this);
     _tableNameToFactory.put("report_param_type_lookup", _ReportParamTypeLookupFactory);
    }
    return _ReportParamTypeLookupFactory;
   }

   public synchronized ReportParameterFactory getReportParameterFactoryNoInit(Boolean alwaysCreate)
   {
    if ((_ReportParameterFactory == null) || (alwaysCreate.booleanValue()==true))
    {
     _ReportParameterFactory = new ReportParameterFactory(this);
     _tableNameToFactory.put("report_parameter", _ReportParameterFactory);
    }
    return _ReportParameterFactory;
   }

   public synchronized ReportParameterDefValueFactory getReportParameterDefValueFactoryNoInit(Boolean alwaysCreate)
   {
    if ((_ReportParameterDefValueFactory == null) || (alwaysCreate.booleanValue()==true))
    {
     _ReportParameterDefValueFactory = new ReportParameterDefValueFactory(this);
     _tableNameToFactory.put("report_parameter_def_value", _ReportParameterDefValueFactory);
    }
    return _ReportParameterDefValueFactory;
   }

   public synchronized ReportSecurityBioFactory getReportSecurityBioFactoryNoInit(Boolean alwaysCreate)
   {
    if ((_ReportSecurityBioFactory == null) || (alwaysCreate.booleanValue()==true))
    {
     _ReportSecurityBioFactory = new ReportSecurityBioFactory(this);
     _tableNameToFactory.put("report_security_bio", _ReportSecurityBioFactory);
    }
    return _ReportSecurityBioFactory;
   }

   public synchronized RpBioTypeFactory getRpBioTypeFactoryNoInit(Boolean alwaysCreate)
   {
    if ((_RpBioTypeFactory == null) || (alwaysCreate.booleanValue()==true))
    {
     _RpBioTypeFactory = new RpBioTypeFactory(this);
     _tableNameToFactory.put("rp_bio_type", _RpBioTypeFactory);
    }
    return _RpBioTypeFactory;
   }

   public synchronized ScreenFactory getScreenFactoryNoInit(Boolean alwaysCreate)
   {
    if ((_ScreenFactory == null) || (alwaysCreate.booleanValue()==true))
    {
     _ScreenFactory = new ScreenFactory(this);
     _tableNameToFactory.put("screen", _ScreenFactory);
    }
    return _ScreenFactory;
   }

   public synchronized ScreenScreenSlotFactory getScreenScreenSlotFactoryNoInit(Boolean alwaysCreate)
   {
    if ((_ScreenScreenSlotFactory == null) || (alwaysCreate.booleanValue()==true))
    {
     _ScreenScreenSlotFactory = new ScreenScreenSlotFactory(this);
     // The table name repeats "screen" as the type name does. ScreenScreenSlotFactory registers as
     // "screen_screen_slot", which is distinct from the "screen_slot" key used by
     // ScreenSlotFactory below.
     _tableNameToFactory.put("screen_screen_slot", _ScreenScreenSlotFactory);
    }
    return _ScreenScreenSlotFactory;
   }

   public synchronized ScreenSlotFactory getScreenSlotFactoryNoInit(Boolean alwaysCreate)
   {
    if ((_ScreenSlotFactory == null) || (alwaysCreate.booleanValue()==true))
    {
     _ScreenSlotFactory = new ScreenSlotFactory(this);
     _tableNameToFactory.put("screen_slot", _ScreenSlotFactory);
    }
    return _ScreenSlotFactory;
   }

   public synchronized ScreenSlotLayoutFactory getScreenSlotLayoutFactoryNoInit(Boolean alwaysCreate)
   {
    if ((_ScreenSlotLayoutFactory == null) || (alwaysCreate.booleanValue()==true))
    {
     _ScreenSlotLayoutFactory = new ScreenSlotLayoutFactory(this);
     _tableNameToFactory.put("screen_slot_layout", _ScreenSlotLayoutFactory);
    }
    return _ScreenSlotLayoutFactory;
   }

   public synchronized ScreenSlotPositionFactory getScreenSlotPositionFactoryNoInit(Boolean alwaysCreate)
   {
    if ((_ScreenSlotPositionFactory == null) || (alwaysCreate.booleanValue()==true))
    {
     _ScreenSlotPositionFactory = new ScreenSlotPositionFactory(this);
     _tableNameToFactory.put("screen_slot_position", _ScreenSlotPositionFactory);
    }
    return _ScreenSlotPositionFactory;
   }

   public synchronized ScreenflowFactory getScreenflowFactoryNoInit(Boolean alwaysCreate)
   {
    if ((_ScreenflowFactory == null) || (alwaysCreate.booleanValue()==true))
    {
     _ScreenflowFactory = new ScreenflowFactory(this);
     _tableNameToFactory.put("screenflow", _ScreenflowFactory);
    }
    return _ScreenflowFactory;
   }

   public synchronized ScreenflowLinkFactory getScreenflowLinkFactoryNoInit(Boolean alwaysCreate)
   {
    if ((_ScreenflowLinkFactory == null) || (alwaysCreate.booleanValue()==true))
    {
     _ScreenflowLinkFactory = new ScreenflowLinkFactory(this);
     _tableNameToFactory.put("screenflow_link", _ScreenflowLinkFactory);
    }
    return _ScreenflowLinkFactory;
   }

   public synchronized ScreenflowStepFactory getScreenflowStepFactoryNoInit(Boolean alwaysCreate)
   {
    if ((_ScreenflowStepFactory == null) || (alwaysCreate.booleanValue()==true))
    {
     _ScreenflowStepFactory = new ScreenflowStepFactory(this);
     _tableNameToFactory.put("screenflow_step", _ScreenflowStepFactory);
    }
    return _ScreenflowStepFactory;
   }

   public synchronized ScrutinyPreSqlFactory getScrutinyPreSqlFactoryNoInit(Boolean alwaysCreate)
   {
    if ((_ScrutinyPreSqlFactory == null) || (alwaysCreate.booleanValue()==true))
    {
     _ScrutinyPreSqlFactory = new ScrutinyPreSqlFactory(this);
     _tableNameToFactory.put("scrutiny_pre_sql", _ScrutinyPreSqlFactory);
    }
    return _ScrutinyPreSqlFactory;
   }

   public synchronized ScrutinyQueryTypeFactory getScrutinyQueryTypeFactoryNoInit(Boolean alwaysCreate)
   {
    if ((_ScrutinyQueryTypeFactory == null) || (alwaysCreate.booleanValue()==true))
    {
     _ScrutinyQueryTypeFactory = new ScrutinyQueryTypeFactory(this);
     _tableNameToFactory.put("scrutiny_query_type", _ScrutinyQueryTypeFactory);
    }
    return _ScrutinyQueryTypeFactory;
   }

   public synchronized ScrutinyResultFactory getScrutinyResultFactoryNoInit(Boolean alwaysCreate)
   {
    if ((_ScrutinyResultFactory == null) || (alwaysCreate.booleanValue()==true))
    {
     _ScrutinyResultFactory = new ScrutinyResultFactory(this);
     _tableNameToFactory.put("scrutiny_result", _ScrutinyResultFactory);
    }
    return _ScrutinyResultFactory;
   }

   public synchronized ScrutinySqlTypeLookupFactory getScrutinySqlTypeLookupFactoryNoInit(Boolean alwaysCreate)
   {
    if ((_ScrutinySqlTypeLookupFactory == null) || (alwaysCreate.booleanValue()==true))
    {
     _ScrutinySqlTypeLookupFactory = new ScrutinySqlTypeLookupFactory(this);
     _tableNameToFactory.put("scrutiny_sql_type_lookup", _ScrutinySqlTypeLookupFactory);
    }
    return _ScrutinySqlTypeLookupFactory;
   }

   public synchronized ScrutinyTypeLookupFactory getScrutinyTypeLookupFactoryNoInit(Boolean alwaysCreate)
   {
    if ((_ScrutinyTypeLookupFactory == null) || (alwaysCreate.booleanValue()==true))
    {
     _ScrutinyTypeLookupFactory = new ScrutinyTypeLookupFactory(this);
     _tableNameToFactory.put("scrutiny_type_lookup", _ScrutinyTypeLookupFactory);
    }
    return _ScrutinyTypeLookupFactory;
   }

   public synchronized ScrutinyValidationQueryFactory getScrutinyValidationQueryFactoryNoInit(Boolean alwaysCreate)
   {
    if ((_ScrutinyValidationQueryFactory == null) || (alwaysCreate.booleanValue()==true))
    {
     _ScrutinyValidationQueryFactory = new ScrutinyValidationQueryFactory(this);
     _tableNameToFactory.put("scrutiny_validation_query", _ScrutinyValidationQueryFactory);
    }
    return _ScrutinyValidationQueryFactory;
   }

   public synchronized ScrutinyValidationSqlFactory getScrutinyValidationSqlFactoryNoInit(Boolean alwaysCreate)
   {
    if ((_ScrutinyValidationSqlFactory == null) || (alwaysCreate.booleanValue()==true))
    {
     _ScrutinyValidationSqlFactory = new ScrutinyValidationSqlFactory(this);
     _tableNameToFactory.put("scrutiny_validation_sql", _ScrutinyValidationSqlFactory);
    }
    return _ScrutinyValidationSqlFactory;
   }

   public synchronized ServerEnvironmentFactory getServerEnvironmentFactoryNoInit(Boolean alwaysCreate)
   {
    if ((_ServerEnvironmentFactory == null) || (alwaysCreate.booleanValue()==true))
    {
     _ServerEnvironmentFactory = new ServerEnvironmentFactory(this);
     _tableNameToFactory.put("server_environment", _ServerEnvironmentFactory);
    }
    return _ServerEnvironmentFactory;
   }

   public synchronized ServiceBridgeProtocolFactory getServiceBridgeProtocolFactoryNoInit(Boolean alwaysCreate)
   {
    if ((_ServiceBridgeProtocolFactory == null) || (alwaysCreate.booleanValue()==true))
    {
     _ServiceBridgeProtocolFactory = new ServiceBridgeProtocolFactory(this);
     _tableNameToFactory.put("service_bridge_protocol", _ServiceBridgeProtocolFactory);
    }
    return _ServiceBridgeProtocolFactory;
   }

   public synchronized ServiceConfigFactory getServiceConfigFactoryNoInit(Boolean alwaysCreate)
   {
    if ((_ServiceConfigFactory == null) || (alwaysCreate.booleanValue()==true))
    {
     _ServiceConfigFactory = new ServiceConfigFactory(this);
     _tableNameToFactory.put("service_config", _ServiceConfigFactory);
    }
    return _ServiceConfigFactory;
   }

   public synchronized ServiceConfigOrderFactory getServiceConfigOrderFactoryNoInit(Boolean alwaysCreate)
   {
    if ((_ServiceConfigOrderFactory == null) || (alwaysCreate.booleanValue()==true))
    {
     _ServiceConfigOrderFactory = new ServiceConfigOrderFactory(this);
     _tableNameToFactory.put("service_config_order", _ServiceConfigOrderFactory);
    }
    return _ServiceConfigOrderFactory;
   }

   public synchronized ServiceDefinitionFactory getServiceDefinitionFactoryNoInit(Boolean alwaysCreate)
   {
    if ((_ServiceDefinitionFactory == null) || (alwaysCreate.booleanValue()==true))
    {
     _ServiceDefinitionFactory = new ServiceDefinitionFactory(this);
     _tableNameToFactory.put("service_definition", _ServiceDefinitionFactory);
    }
    return _ServiceDefinitionFactory;
   }

   public synchronized ServiceDependencyFactory getServiceDependencyFactoryNoInit(Boolean alwaysCreate)
   {
    if ((_ServiceDependencyFactory == null) || (alwaysCreate.booleanValue()==true))
    {
     _ServiceDependencyFactory = new ServiceDependencyFactory(this);
     _tableNameToFactory.put("service_dependency", _ServiceDependencyFactory);
    }
    return _ServiceDependencyFactory;
   }

   public synchronized ServiceInstanceFactory getServiceInstanceFactoryNoInit(Boolean alwaysCreate)
   {
    if ((_ServiceInstanceFactory == null) || (alwaysCreate.booleanValue()==true))
    {
     _ServiceInstanceFactory = new ServiceInstanceFactory(this);
     _tableNameToFactory.put("service_instance", _ServiceInstanceFactory);
    }
    return _ServiceInstanceFactory;
   }

   public synchronized ServicePartitionFactory getServicePartitionFactoryNoInit(Boolean alwaysCreate)
   {
    if ((_ServicePartitionFactory == null) || (alwaysCreate.booleanValue()==true))
    {
     _ServicePartitionFactory = new ServicePartitionFactory(this);
     _tableNameToFactory.put("service_partition", _ServicePartitionFactory);
    }
    return _ServicePartitionFactory;
   }

	/**
	 * This field stays null until the getter below first runs. It is reassigned on every call that
	 * passes true. It is read and written only inside the synchronized getter, so the lock also
	 * covers its visibility between threads.
	 */
	private ServiceTypeLookupFactory _ServiceTypeLookupFactory;
	/**
	 * The getters here all follow one pattern. A factory is created only on demand, so the
	 * registry lists only factories that some caller has requested. Passing true forces a fresh
	 * instance on every call, even when one already exists. Passing false, or null before the
	 * first creation, builds at most one instance per MetaFactory. The method is synchronized,
	 * which stops two threads from each seeing a null field and building two factories.
	 */
	public synchronized ServiceTypeLookupFactory getServiceTypeLookupFactoryNoInit(Boolean alwaysCreate) {
		// alwaysCreate is a boxed Boolean, and the || test unboxes it only when the field is
		// already set. So null is accepted on the first call and yields a new factory. Once the
		// field is set, a null alwaysCreate throws NullPointerException. Every getter below has
		// this check, so they all behave this way.
		if (_ServiceTypeLookupFactory == null || alwaysCreate) {
			// The new factory receives this MetaFactory while the instance lock is still held. Its
			// constructor can call other getters here from the same thread, because the lock is
			// reentrant. A call from another thread would block until this getter returns. If the
			// constructor throws, nothing is assigned and nothing is put. The previous field value
			// and registry entry stay as they were.
			_ServiceTypeLookupFactory = new ServiceTypeLookupFactory(this);
			// put replaces any earlier entry under the same key, so the registry always holds the
			// instance that the field holds. With alwaysCreate set, the older factory is dropped
			// from both places. Callers that already hold it keep their reference, though, and it
			// no longer matches the registry. For example: a call with false creates A and
			// registers it; a second call with false returns A; a call with true creates B and
			// maps "service_type_lookup" to B. Code that kept A from the first call now holds a
			// factory this object no longer tracks.
			_tableNameToFactory.put("service_type_lookup", _ServiceTypeLookupFactory);
		}
		// This returns the instance that the registry now holds under "service_type_lookup",
		// whether it was just built or reused.
		return _ServiceTypeLookupFactory;
	}
    private SimpleJavaTypeLookupFactory _SimpleJavaTypeLookupFactory;
	public synchronized SimpleJavaTypeLookupFactory getSimpleJavaTypeLookupFactoryNoInit(Boolean alwaysCreate) {
		if (_SimpleJavaTypeLookupFactory == null || alwaysCreate) {
			_SimpleJavaTypeLookupFactory = new SimpleJavaTypeLookupFactory(this);
			_tableNameToFactory.put("simple_java_type_lookup", _SimpleJavaTypeLookupFactory);
		}
		return _SimpleJavaTypeLookupFactory;
	}
    private SortOrderLookupFactory _SortOrderLookupFactory;
	public synchronized SortOrderLookupFactory getSortOrderLookupFactoryNoInit(Boolean alwaysCreate) {
		if (_SortOrderLookupFactory == null || alwaysCreate) {
			_SortOrderLookupFactory = new SortOrderLookupFactory(this);
			_tableNameToFactory.put("sort_order_lookup", _SortOrderLookupFactory);
		}
		return _SortOrderLookupFactory;
	}
    private SpecialFormTypeFactory _SpecialFormTypeFactory;
	public synchronized SpecialFormTypeFactory getSpecialFormTypeFactoryNoInit(Boolean alwaysCreate) {
		if (_SpecialFormTypeFactory == null || alwaysCreate) {
			_SpecialFormTypeFactory = new SpecialFormTypeFactory(this);
			_tableNameToFactory.put("special_form_type", _SpecialFormTypeFactory);
		}
		return _SpecialFormTypeFactory;
	}
    private SqlAttributeDomainFactory _SqlAttributeDomainFactory;
	public synchronized SqlAttributeDomainFactory getSqlAttributeDomainFactoryNoInit(Boolean alwaysCreate) {
		if (_SqlAttributeDomainFactory == null || alwaysCreate) {
			_SqlAttributeDomainFactory = new SqlAttributeDomainFactory(this);
			_tableNameToFactory.put("sql_attribute_domain", _SqlAttributeDomainFactory);
		}
		return _SqlAttributeDomainFactory;
	}
    private StoreTypeLookupFactory _StoreTypeLookupFactory;
	public synchronized StoreTypeLookupFactory getStoreTypeLookupFactoryNoInit(Boolean alwaysCreate) {
		if (_StoreTypeLookupFactory == null || alwaysCreate) {
			_StoreTypeLookupFactory = new StoreTypeLookupFactory(this);
			_tableNameToFactory.put("store_type_lookup", _StoreTypeLookupFactory);
		}
		return _StoreTypeLookupFactory;
	}
        
    /**
     * One field per table factory, named after its type with a leading underscore. The public
     * getters read these fields right after calling the matching NoInit method, so that call has
     * to leave the field non-null or setup() throws NullPointerException.
     */
    private StreammapTagFactory _StreammapTagFactory;
	public synchronized StreammapTagFactory getStreammapTagFactoryNoInit(Boolean alwaysCreate) {
		if (_StreammapTagFactory == null || alwaysCreate) {
			_StreammapTagFactory = new StreammapTagFactory(this);
			_tableNameToFactory.put("streammap_tag", _StreammapTagFactory);
		}
		return _StreammapTagFactory;
	}
    private StreammapXmlnsFactory _StreammapXmlnsFactory;
	public synchronized StreammapXmlnsFactory getStreammapXmlnsFactoryNoInit(Boolean alwaysCreate) {
		if (_StreammapXmlnsFactory == null || alwaysCreate) {
			_StreammapXmlnsFactory = new StreammapXmlnsFactory(this);
			_tableNameToFactory.put("streammap_xmlns", _StreammapXmlnsFactory);
		}
		return _StreammapXmlnsFactory;
	}
    private SubjectAreaFactory _SubjectAreaFactory;
	public synchronized SubjectAreaFactory getSubjectAreaFactoryNoInit(Boolean alwaysCreate) {
		if (_SubjectAreaFactory == null || alwaysCreate) {
			_SubjectAreaFactory = new SubjectAreaFactory(this);
			_tableNameToFactory.put("subject_area", _SubjectAreaFactory);
		}
		return _SubjectAreaFactory;
	}
    private SyncActionTypeFactory _SyncActionTypeFactory;
	public synchronized SyncActionTypeFactory getSyncActionTypeFactoryNoInit(Boolean alwaysCreate) {
		if (_SyncActionTypeFactory == null || alwaysCreate) {
			_SyncActionTypeFactory = new SyncActionTypeFactory(this);
			_tableNameToFactory.put("sync_action_type", _SyncActionTypeFactory);
		}
		return _SyncActionTypeFactory;
	}
    private SyncComponentFactory _SyncComponentFactory;
	public synchronized SyncComponentFactory getSyncComponentFactoryNoInit(Boolean alwaysCreate) {
		if (_SyncComponentFactory == null || alwaysCreate) {
			_SyncComponentFactory = new SyncComponentFactory(this);
			_tableNameToFactory.put("sync_component", _SyncComponentFactory);
		}
		return _SyncComponentFactory;
	}

	/**
	 * The key "sync_component_dependency" differs from "sync_component", so creating one factory
	 * never replaces the other's registry entry.
	 */
	private SyncComponentDependencyFactory _SyncComponentDependencyFactory;
	public synchronized SyncComponentDependencyFactory getSyncComponentDependencyFactoryNoInit(Boolean alwaysCreate) {
		if (_SyncComponentDependencyFactory == null || alwaysCreate) {
			_SyncComponentDependencyFactory = new SyncComponentDependencyFactory(this);
			_tableNameToFactory.put("sync_component_dependency", _SyncComponentDependencyFactory);
		}
		return _SyncComponentDependencyFactory;
	}
    private SyncComponentFilterFactory _SyncComponentFilterFactory;
	public synchronized SyncComponentFilterFactory getSyncComponentFilterFactoryNoInit(Boolean alwaysCreate) {
		if (_SyncComponentFilterFactory == null || alwaysCreate) {
			_SyncComponentFilterFactory = new SyncComponentFilterFactory(this);
			_tableNameToFactory.put("sync_component_filter", _SyncComponentFilterFactory);
		}
		return _SyncComponentFilterFactory;
	}
    private SyncComponentTypeFactory _SyncComponentTypeFactory;
	public synchronized SyncComponentTypeFactory getSyncComponentTypeFactoryNoInit(Boolean alwaysCreate) {
		if (_SyncComponentTypeFactory == null || alwaysCreate) {
			_SyncComponentTypeFactory = new SyncComponentTypeFactory(this);
			_tableNameToFactory.put("sync_component_type", _SyncComponentTypeFactory);
		}
		return _SyncComponentTypeFactory;
	}

	/**
	 * The key "sync_component_type_filter" is separate from "sync_component_type" and
	 * "sync_component_filter". Each of the three getters updates only its own entry.
	 */
	private SyncComponentTypeFilterFactory _SyncComponentTypeFilterFactory;
	public synchronized SyncComponentTypeFilterFactory getSyncComponentTypeFilterFactoryNoInit(Boolean alwaysCreate) {
		if (_SyncComponentTypeFilterFactory == null || alwaysCreate) {
			_SyncComponentTypeFilterFactory = new SyncComponentTypeFilterFactory(this);
			_tableNameToFactory.put("sync_component_type_filter", _SyncComponentTypeFilterFactory);
		}
		return _SyncComponentTypeFilterFactory;
	}
    private SyncDirectionLookupFactory _SyncDirectionLookupFactory;
	public synchronized SyncDirectionLookupFactory getSyncDirectionLookupFactoryNoInit(Boolean alwaysCreate) {
		if (_SyncDirectionLookupFactory == null || alwaysCreate) {
			_SyncDirectionLookupFactory = new SyncDirectionLookupFactory(this);
			_tableNameToFactory.put("sync_direction_lookup", _SyncDirectionLookupFactory);
		}
		return _SyncDirectionLookupFactory;
	}
    private SyncErrorActionTypeFactory _SyncErrorActionTypeFactory;
	public synchronized SyncErrorActionTypeFactory getSyncErrorActionTypeFactoryNoInit(Boolean alwaysCreate) {
		if (_SyncErrorActionTypeFactory == null || alwaysCreate) {
			_SyncErrorActionTypeFactory = new SyncErrorActionTypeFactory(this);
			_tableNameToFactory.put("sync_error_action_type", _SyncErrorActionTypeFactory);
		}
		return _SyncErrorActionTypeFactory;
	}
    private SyncFilterFactory _SyncFilterFactory;
	public synchronized SyncFilterFactory getSyncFilterFactoryNoInit(Boolean alwaysCreate) {
		if (_SyncFilterFactory == null || alwaysCreate) {
			_SyncFilterFactory = new SyncFilterFactory(this);
			_tableNameToFactory.put("sync_filter", _SyncFilterFactory);
		}
		return _SyncFilterFactory;
	}
    private SyncFilterOperatorLookupFactory _SyncFilterOperatorLookupFactory;
	public synchronized SyncFilterOperatorLookupFactory getSyncFilterOperatorLookupFactoryNoInit(Boolean alwaysCreate) {
		if (_SyncFilterOperatorLookupFactory == null || alwaysCreate) {
			_SyncFilterOperatorLookupFactory = new SyncFilterOperatorLookupFactory(this);
			_tableNameToFactory.put("sync_filter_operator_lookup", _SyncFilterOperatorLookupFactory);
		}
		return _SyncFilterOperatorLookupFactory;
	}
    private SyncFilterTypeFactory _SyncFilterTypeFactory;
	public synchronized SyncFilterTypeFactory getSyncFilterTypeFactoryNoInit(Boolean alwaysCreate) {
		if (_SyncFilterTypeFactory == null || alwaysCreate) {
			_SyncFilterTypeFactory = new SyncFilterTypeFactory(this);
			_tableNameToFactory.put("sync_filter_type", _SyncFilterTypeFactory);
		}
		return _SyncFilterTypeFactory;
	}
    private SyncPropertyFactory _SyncPropertyFactory;
	public synchronized SyncPropertyFactory getSyncPropertyFactoryNoInit(Boolean alwaysCreate) {
		if (_SyncPropertyFactory == null || alwaysCreate) {
			_SyncPropertyFactory = new SyncPropertyFactory(this);
			_tableNameToFactory.put("sync_property", _SyncPropertyFactory);
		}
		return _SyncPropertyFactory;
	}
    private SyncReplayLimitationLookupFactory _SyncReplayLimitationLookupFactory;
	public synchronized SyncReplayLimitationLookupFactory getSyncReplayLimitationLookupFactoryNoInit(Boolean alwaysCreate) {
		if (_SyncReplayLimitationLookupFactory == null || alwaysCreate) {
			_SyncReplayLimitationLookupFactory = new SyncReplayLimitationLookupFactory(this);
			_tableNameToFactory.put("sync_replay_limitation_lookup", _SyncReplayLimitationLookupFactory);
		}
		return _SyncReplayLimitationLookupFactory;
	}
    private SyncTreatmentTypeFactory _SyncTreatmentTypeFactory;
	public synchronized SyncTreatmentTypeFactory getSyncTreatmentTypeFactoryNoInit(Boolean alwaysCreate) {
		if (_SyncTreatmentTypeFactory == null || alwaysCreate) {
			_SyncTreatmentTypeFactory = new SyncTreatmentTypeFactory(this);
			_tableNameToFactory.put("sync_treatment_type", _SyncTreatmentTypeFactory);
		}
		return _SyncTreatmentTypeFactory;
	}
    private SyncUserDefaultsFactory _SyncUserDefaultsFactory;
	public synchronized SyncUserDefaultsFactory getSyncUserDefaultsFactoryNoInit(Boolean alwaysCreate) {
		if (_SyncUserDefaultsFactory == null || alwaysCreate) {
			_SyncUserDefaultsFactory = new SyncUserDefaultsFactory(this);
			_tableNameToFactory.put("sync_user_defaults", _SyncUserDefaultsFactory);
		}
		return _SyncUserDefaultsFactory;
	}
    private TabIdentifierFactory _TabIdentifierFactory;
	public synchronized TabIdentifierFactory getTabIdentifierFactoryNoInit(Boolean alwaysCreate) {
		if (_TabIdentifierFactory == null || alwaysCreate) {
			_TabIdentifierFactory = new TabIdentifierFactory(this);
			_tableNameToFactory.put("tab_identifier", _TabIdentifierFactory);
		}
		return _TabIdentifierFactory;
	}
    private TargetTypeLookupFactory _TargetTypeLookupFactory;
	public synchronized TargetTypeLookupFactory getTargetTypeLookupFactoryNoInit(Boolean alwaysCreate) {
		if (_TargetTypeLookupFactory == null || alwaysCreate) {
			_TargetTypeLookupFactory = new TargetTypeLookupFactory(this);
			_tableNameToFactory.put("target_type_lookup", _TargetTypeLookupFactory);
		}
		return _TargetTypeLookupFactory;
	}
    private TargetTypeProfileFactory _TargetTypeProfileFactory;
	public synchronized TargetTypeProfileFactory getTargetTypeProfileFactoryNoInit(Boolean alwaysCreate) {
		if (_TargetTypeProfileFactory == null || alwaysCreate) {
			_TargetTypeProfileFactory = new TargetTypeProfileFactory(this);
			_tableNameToFactory.put("target_type_profile", _TargetTypeProfileFactory);
		}
		return _TargetTypeProfileFactory;
	}

	/**
	 * The key "task" follows the same lowercase snake_case form as the other keys. Registry
	 * lookups use exact string matching, so a caller must use this exact spelling to find the
	 * entry.
	 */
	private TaskFactory _TaskFactory;
	public synchronized TaskFactory getTaskFactoryNoInit(Boolean alwaysCreate) {
		if (_TaskFactory == null || alwaysCreate) {
			_TaskFactory = new TaskFactory(this);
			_tableNameToFactory.put("task", _TaskFactory);
		}
		return _TaskFactory;
	}
    private TextMessageFactory _TextMessageFactory;
	public synchronized TextMessageFactory getTextMessageFactoryNoInit(Boolean alwaysCreate) {
		if (_TextMessageFactory == null || alwaysCreate) {
			_TextMessageFactory = new TextMessageFactory(this);
			_tableNameToFactory.put("text_message", _TextMessageFactory);
		}
		return _TextMessageFactory;
	}
    private TimezoneFactory _TimezoneFactory;
	public synchronized TimezoneFactory getTimezoneFactoryNoInit(Boolean alwaysCreate) {
		if (_TimezoneFactory == null || alwaysCreate) {
			_TimezoneFactory = new TimezoneFactory(this);
			_tableNameToFactory.put("timezone", _TimezoneFactory);
		}
		return _TimezoneFactory;
	}
    private TransitionFactory _TransitionFactory;
	/**
	 * Same lazy pattern. Creating a TransitionFactory does not create a TransitionVertexFactory.
	 * Each is registered only when its own getter runs.
	 */
	public synchronized TransitionFactory getTransitionFactoryNoInit(Boolean alwaysCreate) {
		if (_TransitionFactory == null || alwaysCreate) {
			_TransitionFactory = new TransitionFactory(this);
			_tableNameToFactory.put("transition", _TransitionFactory);
		}
		return _TransitionFactory;
	}
    private TransitionVertexFactory _TransitionVertexFactory;
	public synchronized TransitionVertexFactory getTransitionVertexFactoryNoInit(Boolean alwaysCreate) {
		if (_TransitionVertexFactory == null || alwaysCreate) {
			_TransitionVertexFactory = new TransitionVertexFactory(this);
			_tableNameToFactory.put("transition_vertex", _TransitionVertexFactory);
		}
		return _TransitionVertexFactory;
	}
    private TranslationActualSharedFactory _TranslationActualSharedFactory;
	public synchronized TranslationActualSharedFactory getTranslationActualSharedFactoryNoInit(Boolean alwaysCreate) {
		if (_TranslationActualSharedFactory == null || alwaysCreate) {
			_TranslationActualSharedFactory = new TranslationActualSharedFactory(this);
			_tableNameToFactory.put("translation_actual_shared", _TranslationActualSharedFactory);
		}
		return _TranslationActualSharedFactory;
	}
    private TranslationStringSharedFactory _TranslationStringSharedFactory;
	public synchronized TranslationStringSharedFactory getTranslationStringSharedFactoryNoInit(Boolean alwaysCreate) {
		if (_TranslationStringSharedFactory == null || alwaysCreate) {
			_TranslationStringSharedFactory = new TranslationStringSharedFactory(this);
			_tableNameToFactory.put("translation_string_shared", _TranslationStringSharedFactory);
		}
		return _TranslationStringSharedFactory;
	}

	/**
	 * The key "tsy_dbsync" is used exactly as written. Any lookup by table name must match it
	 * character for character, including case.
	 */
	private TsyDbsyncFactory _TsyDbsyncFactory;
	public synchronized TsyDbsyncFactory getTsyDbsyncFactoryNoInit(Boolean alwaysCreate) {
		if (_TsyDbsyncFactory == null || alwaysCreate) {
			_TsyDbsyncFactory = new TsyDbsyncFactory(this);
			_tableNameToFactory.put("tsy_dbsync", _TsyDbsyncFactory);
		}
		return _TsyDbsyncFactory;
	}
    private TsyGroupRestrictionsFactory _TsyGroupRestrictionsFactory;
	public synchronized TsyGroupRestrictionsFactory getTsyGroupRestrictionsFactoryNoInit(Boolean alwaysCreate) {
		if (_TsyGroupRestrictionsFactory == null || alwaysCreate) {
			_TsyGroupRestrictionsFactory = new TsyGroupRestrictionsFactory(this);
			_tableNameToFactory.put("tsy_group_restrictions", _TsyGroupRestrictionsFactory);
		}
		return _TsyGroupRestrictionsFactory;
	}
    private TsyGroupsFactory _TsyGroupsFactory;
	public synchronized TsyGroupsFactory getTsyGroupsFactoryNoInit(Boolean alwaysCreate) {
		if (_TsyGroupsFactory == null || alwaysCreate) {
			_TsyGroupsFactory = new TsyGroupsFactory(this);
			_tableNameToFactory.put("tsy_groups", _TsyGroupsFactory);
		}
		return _TsyGroupsFactory;
	}
    private TsyModuleDependencyFactory _TsyModuleDependencyFactory;
	public synchronized TsyModuleDependencyFactory getTsyModuleDependencyFactoryNoInit(Boolean alwaysCreate) {
		if (_TsyModuleDependencyFactory == null || alwaysCreate) {
			_TsyModuleDependencyFactory = new TsyModuleDependencyFactory(this);
			_tableNameToFactory.put("tsy_module_dependency", _TsyModuleDependencyFactory);
		}
		return _TsyModuleDependencyFactory;
	}
    private TsyPropertiesFactory _TsyPropertiesFactory;
	public synchronized TsyPropertiesFactory getTsyPropertiesFactoryNoInit(Boolean alwaysCreate) {
		if (_TsyPropertiesFactory == null || alwaysCreate) {
			_TsyPropertiesFactory = new TsyPropertiesFactory(this);
			_tableNameToFactory.put("tsy_properties", _TsyPropertiesFactory);
		}
		return _TsyPropertiesFactory;
	}
    private TsyUsersFactory _TsyUsersFactory;
	public synchronized TsyUsersFactory getTsyUsersFactoryNoInit(Boolean alwaysCreate) {
		if (_TsyUsersFactory == null || alwaysCreate) {
			_TsyUsersFactory = new TsyUsersFactory(this);
			_tableNameToFactory.put("tsy_users", _TsyUsersFactory);
		}
		return _TsyUsersFactory;
	}
    private TsyUsersGroupsFactory _TsyUsersGroupsFactory;
	public synchronized TsyUsersGroupsFactory getTsyUsersGroupsFactoryNoInit(Boolean alwaysCreate) {
		if (_TsyUsersGroupsFactory == null || alwaysCreate) {
			_TsyUsersGroupsFactory = new TsyUsersGroupsFactory(this);
			_tableNameToFactory.put("tsy_users_groups", _TsyUsersGroupsFactory);
		}
		return _TsyUsersGroupsFactory;
	}
    private TypeInDataSourceLookupFactory _TypeInDataSourceLookupFactory;
	public synchronized TypeInDataSourceLookupFactory getTypeInDataSourceLookupFactoryNoInit(Boolean alwaysCreate) {
		if (_TypeInDataSourceLookupFactory == null || alwaysCreate) {
			_TypeInDataSourceLookupFactory = new TypeInDataSourceLookupFactory(this);
			_tableNameToFactory.put("type_in_data_source_lookup", _TypeInDataSourceLookupFactory);
		}
		return _TypeInDataSourceLookupFactory;
	}
    private UiHandlerFactory _UiHandlerFactory;
	public synchronized UiHandlerFactory getUiHandlerFactoryNoInit(Boolean alwaysCreate) {
		if (_UiHandlerFactory == null || alwaysCreate) {
			_UiHandlerFactory = new UiHandlerFactory(this);
			_tableNameToFactory.put("ui_handler", _UiHandlerFactory);
		}
		return _UiHandlerFactory;
	}
    private UserDefinedTextFactory _UserDefinedTextFactory;
	public synchronized UserDefinedTextFactory getUserDefinedTextFactoryNoInit(Boolean alwaysCreate) {
		if (_UserDefinedTextFactory == null || alwaysCreate) {
			_UserDefinedTextFactory = new UserDefinedTextFactory(this);
			_tableNameToFactory.put("user_defined_text", _UserDefinedTextFactory);
		}
		return _UserDefinedTextFactory;
	}
    private UserPermissionFactory _UserPermissionFactory;
	public synchronized UserPermissionFactory getUserPermissionFactoryNoInit(Boolean alwaysCreate) {
		if (_UserPermissionFactory == null || alwaysCreate) {
			_UserPermissionFactory = new UserPermissionFactory(this);
			_tableNameToFactory.put("user_permission", _UserPermissionFactory);
		}
		return _UserPermissionFactory;
	}
    private UserPrefTmplFactory _UserPrefTmplFactory;
	public synchronized UserPrefTmplFactory getUserPrefTmplFactoryNoInit(Boolean alwaysCreate) {
		if (_UserPrefTmplFactory == null || alwaysCreate) {
			_UserPrefTmplFactory = new UserPrefTmplFactory(this);
			_tableNameToFactory.put("user_pref_tmpl", _UserPrefTmplFactory);
		}
		return _UserPrefTmplFactory;
	}
    private UserProfileFactory _UserProfileFactory;
	public synchronized UserProfileFactory getUserProfileFactoryNoInit(Boolean alwaysCreate) {
		if (_UserProfileFactory == null || alwaysCreate) {
			_UserProfileFactory = new UserProfileFactory(this);
			_tableNameToFactory.put("user_profile", _UserProfileFactory);
		}
		return _UserProfileFactory;
	}
    private UserRoleFactory _UserRoleFactory;
	public synchronized UserRoleFactory getUserRoleFactoryNoInit(Boolean alwaysCreate) {
		if (_UserRoleFactory == null || alwaysCreate) {
			_UserRoleFactory = new UserRoleFactory(this);
			_tableNameToFactory.put("user_role", _UserRoleFactory);
		}
		return _UserRoleFactory;
	}
    private VRuleFactory _VRuleFactory;
    private VRuleInstanceFactory _VRuleInstanceFactory;
    private VRuleTypeLookupFactory _VRuleTypeLookupFactory;
    private ValueLookupFactory _ValueLookupFactory;
    private ValueObjectFactory _ValueObjectFactory;
    private ValueObjectAttributeFactory _ValueObjectAttributeFactory;
    private ValueObjectInterfaceFactory _ValueObjectInterfaceFactory;
    private VectorValueFactory _VectorValueFactory;
    private VersionFactory _VersionFactory;
    private VoAttribTypeLookupFactory _VoAttribTypeLookupFactory;
    private VoAttributeDetailFactory _VoAttributeDetailFactory;
    private VoTypeLookupFactory _VoTypeLookupFactory;
    private VoaDataTypeLookupFactory _VoaDataTypeLookupFactory;
    private WebPageResourceFactory _WebPageResourceFactory;
    private WebPageResourceTypeFactory _WebPageResourceTypeFactory;
    private WfAutoactTypeLookupFactory _WfAutoactTypeLookupFactory;
    private WfCategoryMappingFactory _WfCategoryMappingFactory;
    private WfEmailActivityFactory _WfEmailActivityFactory;
    private WfExecLocationLookupFactory _WfExecLocationLookupFactory;
    private WfReminderTimeFactory _WfReminderTimeFactory;
    private WidgetTypeFactory _WidgetTypeFactory;
    private WorkflowTaskTypeFactory _WorkflowTaskTypeFactory;
    private WorkflowVariableFactory _WorkflowVariableFactory;
    private XecBucketRelsFactory _XecBucketRelsFactory;
    private XecBucketsFactory _XecBucketsFactory;

    /**
     * All public getters follow one order: the NoInit call with FALSE, then setup() on the field,
     * then return the field. setup() runs on every call, not only the first, so its work repeats
     * each time a caller asks for the factory. These getters take no argument, so getFactory's
     * reflective lookup never matches them.
     */
    public StreammapTagFactory getStreammapTagFactory()
    {
        // Runs before setup() so the field is read only after the NoInit call has returned. FALSE
        // is the same flag getFactory passes when no new factory is forced.
        getStreammapTagFactoryNoInit(Boolean.FALSE);
        _StreammapTagFactory.setup();
        return _StreammapTagFactory;
    }

    public StreammapXmlnsFactory getStreammapXmlnsFactory()
    {
        getStreammapXmlnsFactoryNoInit(Boolean.FALSE);
        _StreammapXmlnsFactory.setup();
        return _StreammapXmlnsFactory;
    }

    public SubjectAreaFactory getSubjectAreaFactory()
    {
        getSubjectAreaFactoryNoInit(Boolean.FALSE);
        _SubjectAreaFactory.setup();
        return _SubjectAreaFactory;
    }

    public SyncActionTypeFactory getSyncActionTypeFactory()
    {
        getSyncActionTypeFactoryNoInit(Boolean.FALSE);
        _SyncActionTypeFactory.setup();
        return _SyncActionTypeFactory;
    }

    public SyncComponentFactory getSyncComponentFactory()
    {
        getSyncComponentFactoryNoInit(Boolean.FALSE);
        _SyncComponentFactory.setup();
        return _SyncComponentFactory;
    }

    public SyncComponentDependencyFactory getSyncComponentDependencyFactory()
    {
        getSyncComponentDependencyFactoryNoInit(Boolean.FALSE);
        _SyncComponentDependencyFactory.setup();
        return _SyncComponentDependencyFactory;
    }

    public SyncComponentFilterFactory getSyncComponentFilterFactory()
    {
        getSyncComponentFilterFactoryNoInit(Boolean.FALSE);
        _SyncComponentFilterFactory.setup();
        return _SyncComponentFilterFactory;
    }

    public SyncComponentTypeFactory getSyncComponentTypeFactory()
    {
        getSyncComponentTypeFactoryNoInit(Boolean.FALSE);
        _SyncComponentTypeFactory.setup();
        return _SyncComponentTypeFactory;
    }

    public SyncComponentTypeFilterFactory getSyncComponentTypeFilterFactory()
    {
        getSyncComponentTypeFilterFactoryNoInit(Boolean.FALSE);
        _SyncComponentTypeFilterFactory.setup();
        return _SyncComponentTypeFilterFactory;
    }

    public SyncDirectionLookupFactory getSyncDirectionLookupFactory()
    {
        getSyncDirectionLookupFactoryNoInit(Boolean.FALSE);
        _SyncDirectionLookupFactory.setup();
        return _SyncDirectionLookupFactory;
    }

    public SyncErrorActionTypeFactory getSyncErrorActionTypeFactory()
    {
        getSyncErrorActionTypeFactoryNoInit(Boolean.FALSE);
        _SyncErrorActionTypeFactory.setup();
        return _SyncErrorActionTypeFactory;
    }

    public SyncFilterFactory getSyncFilterFactory()
    {
        getSyncFilterFactoryNoInit(Boolean.FALSE);
        _SyncFilterFactory.setup();
        return _SyncFilterFactory;
    }

    public SyncFilterOperatorLookupFactory getSyncFilterOperatorLookupFactory()
    {
        getSyncFilterOperatorLookupFactoryNoInit(Boolean.FALSE);
        _SyncFilterOperatorLookupFactory.setup();
        return _SyncFilterOperatorLookupFactory;
    }

    public SyncFilterTypeFactory getSyncFilterTypeFactory()
    {
        getSyncFilterTypeFactoryNoInit(Boolean.FALSE);
        _SyncFilterTypeFactory.setup();
        return _SyncFilterTypeFactory;
    }

    public SyncPropertyFactory getSyncPropertyFactory()
    {
        getSyncPropertyFactoryNoInit(Boolean.FALSE);
        _SyncPropertyFactory.setup();
        return _SyncPropertyFactory;
    }

    public SyncReplayLimitationLookupFactory getSyncReplayLimitationLookupFactory()
    {
        getSyncReplayLimitationLookupFactoryNoInit(Boolean.FALSE);
        _SyncReplayLimitationLookupFactory.setup();
        return _SyncReplayLimitationLookupFactory;
    }

    public SyncTreatmentTypeFactory getSyncTreatmentTypeFactory()
    {
        getSyncTreatmentTypeFactoryNoInit(Boolean.FALSE);
        _SyncTreatmentTypeFactory.setup();
        return _SyncTreatmentTypeFactory;
    }

    public SyncUserDefaultsFactory getSyncUserDefaultsFactory()
    {
        getSyncUserDefaultsFactoryNoInit(Boolean.FALSE);
        _SyncUserDefaultsFactory.setup();
        return _SyncUserDefaultsFactory;
    }

    public TabIdentifierFactory getTabIdentifierFactory()
    {
        getTabIdentifierFactoryNoInit(Boolean.FALSE);
        _TabIdentifierFactory.setup();
        return _TabIdentifierFactory;
    }

    public TargetTypeLookupFactory getTargetTypeLookupFactory()
    {
        getTargetTypeLookupFactoryNoInit(Boolean.FALSE);
        _TargetTypeLookupFactory.setup();
        return _TargetTypeLookupFactory;
    }

    public TargetTypeProfileFactory getTargetTypeProfileFactory()
    {
        getTargetTypeProfileFactoryNoInit(Boolean.FALSE);
        _TargetTypeProfileFactory.setup();
        return _TargetTypeProfileFactory;
    }

    public TaskFactory getTaskFactory()
    {
        getTaskFactoryNoInit(Boolean.FALSE);
        _TaskFactory.setup();
        return _TaskFactory;
    }

    public TextMessageFactory getTextMessageFactory()
    {
        getTextMessageFactoryNoInit(Boolean.FALSE);
        _TextMessageFactory.setup();
        return _TextMessageFactory;
    }

    public TimezoneFactory getTimezoneFactory()
    {
        getTimezoneFactoryNoInit(Boolean.FALSE);
        _TimezoneFactory.setup();
        return _TimezoneFactory;
    }

    public TransitionFactory getTransitionFactory()
    {
        getTransitionFactoryNoInit(Boolean.FALSE);
        _TransitionFactory.setup();
        return _TransitionFactory;
    }

    public TransitionVertexFactory getTransitionVertexFactory()
    {
        getTransitionVertexFactoryNoInit(Boolean.FALSE);
        _TransitionVertexFactory.setup();
        return _TransitionVertexFactory;
    }

    public TranslationActualSharedFactory getTranslationActualSharedFactory()
    {
        getTranslationActualSharedFactoryNoInit(Boolean.FALSE);
        _TranslationActualSharedFactory.setup();
        return _TranslationActualSharedFactory;
    }

    public TranslationStringSharedFactory getTranslationStringSharedFactory()
    {
        getTranslationStringSharedFactoryNoInit(Boolean.FALSE);
        _TranslationStringSharedFactory.setup();
        return _TranslationStringSharedFactory;
    }

    public TsyDbsyncFactory getTsyDbsyncFactory()
    {
        getTsyDbsyncFactoryNoInit(Boolean.FALSE);
        _TsyDbsyncFactory.setup();
        return _TsyDbsyncFactory;
    }

    public TsyGroupRestrictionsFactory getTsyGroupRestrictionsFactory()
    {
        getTsyGroupRestrictionsFactoryNoInit(Boolean.FALSE);
        _TsyGroupRestrictionsFactory.setup();
        return _TsyGroupRestrictionsFactory;
    }

    public TsyGroupsFactory getTsyGroupsFactory()
    {
        getTsyGroupsFactoryNoInit(Boolean.FALSE);
        _TsyGroupsFactory.setup();
        return _TsyGroupsFactory;
    }

    public TsyModuleDependencyFactory getTsyModuleDependencyFactory()
    {
        getTsyModuleDependencyFactoryNoInit(Boolean.FALSE);
        _TsyModuleDependencyFactory.setup();
        return _TsyModuleDependencyFactory;
    }

    public TsyPropertiesFactory getTsyPropertiesFactory()
    {
        getTsyPropertiesFactoryNoInit(Boolean.FALSE);
        _TsyPropertiesFactory.setup();
        return _TsyPropertiesFactory;
    }

    public TsyUsersFactory getTsyUsersFactory()
    {
        getTsyUsersFactoryNoInit(Boolean.FALSE);
        _TsyUsersFactory.setup();
        return _TsyUsersFactory;
    }

    public TsyUsersGroupsFactory getTsyUsersGroupsFactory()
    {
        getTsyUsersGroupsFactoryNoInit(Boolean.FALSE);
        _TsyUsersGroupsFactory.setup();
        return _TsyUsersGroupsFactory;
    }

    public TypeInDataSourceLookupFactory getTypeInDataSourceLookupFactory()
    {
        getTypeInDataSourceLookupFactoryNoInit(Boolean.FALSE);
        _TypeInDataSourceLookupFactory.setup();
        return _TypeInDataSourceLookupFactory;
    }

    public UiHandlerFactory getUiHandlerFactory()
    {
        getUiHandlerFactoryNoInit(Boolean.FALSE);
        _UiHandlerFactory.setup();
        return _UiHandlerFactory;
    }

    public UserDefinedTextFactory getUserDefinedTextFactory()
    {
        getUserDefinedTextFactoryNoInit(Boolean.FALSE);
        _UserDefinedTextFactory.setup();
        return _UserDefinedTextFactory;
    }

    public UserPermissionFactory getUserPermissionFactory()
    {
        getUserPermissionFactoryNoInit(Boolean.FALSE);
        _UserPermissionFactory.setup();
        return _UserPermissionFactory;
    }

    public UserPrefTmplFactory getUserPrefTmplFactory()
    {
        getUserPrefTmplFactoryNoInit(Boolean.FALSE);
        _UserPrefTmplFactory.setup();
        return _UserPrefTmplFactory;
    }

    public UserProfileFactory getUserProfileFactory()
    {
        getUserProfileFactoryNoInit(Boolean.FALSE);
        _UserProfileFactory.setup();
        return _UserProfileFactory;
    }

    public UserRoleFactory getUserRoleFactory()
    {
        getUserRoleFactoryNoInit(Boolean.FALSE);
        _UserRoleFactory.setup();
        return _UserRoleFactory;
    }

    public VRuleFactory getVRuleFactory()
    {
        getVRuleFactoryNoInit(Boolean.FALSE);
        _VRuleFactory.setup();
        return _VRuleFactory;
    }

    public VRuleInstanceFactory getVRuleInstanceFactory()
    {
        getVRuleInstanceFactoryNoInit(Boolean.FALSE);
        _VRuleInstanceFactory.setup();
        return _VRuleInstanceFactory;
    }

    public VRuleTypeLookupFactory getVRuleTypeLookupFactory()
    {
        getVRuleTypeLookupFactoryNoInit(Boolean.FALSE);
        _VRuleTypeLookupFactory.setup();
        return _VRuleTypeLookupFactory;
    }

    public ValueLookupFactory getValueLookupFactory()
    {
        getValueLookupFactoryNoInit(Boolean.FALSE);
        _ValueLookupFactory.setup();
        return _ValueLookupFactory;
    }

    public ValueObjectFactory getValueObjectFactory()
    {
        getValueObjectFactoryNoInit(Boolean.FALSE);
        _ValueObjectFactory.setup();
        return _ValueObjectFactory;
    }

    public ValueObjectAttributeFactory getValueObjectAttributeFactory()
    {
        getValueObjectAttributeFactoryNoInit(Boolean.FALSE);
        _ValueObjectAttributeFactory.setup();
        return _ValueObjectAttributeFactory;
    }

    public ValueObjectInterfaceFactory getValueObjectInterfaceFactory()
    {
        getValueObjectInterfaceFactoryNoInit(Boolean.FALSE);
        _ValueObjectInterfaceFactory.setup();
        return _ValueObjectInterfaceFactory;
    }

    public VectorValueFactory getVectorValueFactory()
    {
        getVectorValueFactoryNoInit(Boolean.FALSE);
        _VectorValueFactory.setup();
        return _VectorValueFactory;
    }

    public VersionFactory getVersionFactory()
    {
        getVersionFactoryNoInit(Boolean.FALSE);
        _VersionFactory.setup();
        return _VersionFactory;
    }

    public VoAttribTypeLookupFactory getVoAttribTypeLookupFactory()
    {
        getVoAttribTypeLookupFactoryNoInit(Boolean.FALSE);
        _VoAttribTypeLookupFactory.setup();
        return _VoAttribTypeLookupFactory;
    }

    public VoAttributeDetailFactory getVoAttributeDetailFactory()
    {
        getVoAttributeDetailFactoryNoInit(Boolean.FALSE);
        _VoAttributeDetailFactory.setup();
        return _VoAttributeDetailFactory;
    }

    public VoTypeLookupFactory getVoTypeLookupFactory()
    {
        getVoTypeLookupFactoryNoInit(Boolean.FALSE);
        _VoTypeLookupFactory.setup();
        return _VoTypeLookupFactory;
    }

    public VoaDataTypeLookupFactory getVoaDataTypeLookupFactory()
    {
        getVoaDataTypeLookupFactoryNoInit(Boolean.FALSE);
        _VoaDataTypeLookupFactory.setup();
        return _VoaDataTypeLookupFactory;
    }

    public WebPageResourceFactory getWebPageResourceFactory()
    {
        getWebPageResourceFactoryNoInit(Boolean.FALSE);
        _WebPageResourceFactory.setup();
        return _WebPageResourceFactory;
    }

    public WebPageResourceTypeFactory getWebPageResourceTypeFactory()
    {
        getWebPageResourceTypeFactoryNoInit(Boolean.FALSE);
        _WebPageResourceTypeFactory.setup();
        return _WebPageResourceTypeFactory;
    }

    public WfAutoactTypeLookupFactory getWfAutoactTypeLookupFactory()
    {
        getWfAutoactTypeLookupFactoryNoInit(Boolean.FALSE);
        _WfAutoactTypeLookupFactory.setup();
        return _WfAutoactTypeLookupFactory;
    }

    public WfCategoryMappingFactory getWfCategoryMappingFactory()
    {
        getWfCategoryMappingFactoryNoInit(Boolean.FALSE);
        _WfCategoryMappingFactory.setup();
        return _WfCategoryMappingFactory;
    }

    public WfEmailActivityFactory getWfEmailActivityFactory()
    {
        getWfEmailActivityFactoryNoInit(Boolean.FALSE);
        _WfEmailActivityFactory.setup();
        return _WfEmailActivityFactory;
    }

    public WfExecLocationLookupFactory getWfExecLocationLookupFactory()
    {
        getWfExecLocationLookupFactoryNoInit(Boolean.FALSE);
        _WfExecLocationLookupFactory.setup();
        return _WfExecLocationLookupFactory;
    }

    public WfReminderTimeFactory getWfReminderTimeFactory()
    {
        getWfReminderTimeFactoryNoInit(Boolean.FALSE);
        _WfReminderTimeFactory.setup();
        return _WfReminderTimeFactory;
    }

    public WidgetTypeFactory getWidgetTypeFactory()
    {
        getWidgetTypeFactoryNoInit(Boolean.FALSE);
        _WidgetTypeFactory.setup();
        return _WidgetTypeFactory;
    }

    public WorkflowTaskTypeFactory getWorkflowTaskTypeFactory()
    {
        getWorkflowTaskTypeFactoryNoInit(Boolean.FALSE);
        _WorkflowTaskTypeFactory.setup();
        return _WorkflowTaskTypeFactory;
    }

    public WorkflowVariableFactory getWorkflowVariableFactory()
    {
        getWorkflowVariableFactoryNoInit(Boolean.FALSE);
        _WorkflowVariableFactory.setup();
        return _WorkflowVariableFactory;
    }

    public XecBucketRelsFactory getXecBucketRelsFactory()
    {
        getXecBucketRelsFactoryNoInit(Boolean.FALSE);
        _XecBucketRelsFactory.setup();
        return _XecBucketRelsFactory;
    }

    public XecBucketsFactory getXecBucketsFactory()
    {
        getXecBucketsFactoryNoInit(Boolean.FALSE);
        _XecBucketsFactory.setup();
        return _XecBucketsFactory;
    }

    /** 
    * Returns metaobject factory for the specified table name.
    */
    public com.quaretec.shr.metadata.lazy.BaseFactory getFactory(String table)
    {
    	// With FALSE, a factory already in the cache map is returned without any reflection.
    	return getFactory(table, Boolean.FALSE);
    }

    /** 
    * Returns metaobject factory for the specified table name.
    * If forceNew is true, the factory is fetched again through its getter method.
    */
    public com.quaretec.shr.metadata.lazy.BaseFactory getFactory(String table, Boolean forceNew)
    {
        // A cached factory is used unless forceNew is true. forceNew must not be null. With a
        // cached entry, booleanValue() throws NullPointerException. With no entry, the ||
        // short-circuits and the null is passed on to the getter.
        com.quaretec.shr.metadata.lazy.BaseFactory ret = (com.quaretec.shr.metadata.lazy.BaseFactory) _tableNameToFactory.get(table);
        if (ret	== null || forceNew.booleanValue()) {
        	// call appropriate getter method for table specified
        	String method = (String) _tableNameToGetter.get(table);
        	// An unknown table, including a null name, has no getter entry and fails here with
        	// EXP_BAD_TABLE_NAME, the table name being argument {0}.
        	if (method == null) {
        		throw new MetaLoadRuntimeException("EXP_BAD_TABLE_NAME", "Cannot get factory for table named {0}", new Object[]{table});        		
        	}
        	
        	java.lang.reflect.Method getter = null;
        	
        	try {
        		// getMethod finds only public methods, and only one whose single parameter is
        		// exactly Boolean. A method taking primitive boolean or no parameter gives
        		// NoSuchMethodException. The name in _tableNameToGetter must therefore name a
        		// Boolean-taking method, not one of the no-argument getters above.
        		getter = MetaFactory.class.getMethod(method, new Class[] {Boolean.class});
        		// forceNew is passed through unchanged, so the named method decides what a forced
        		// fetch does. The cast is not covered by the catch clauses, so a method returning
        		// something other than a BaseFactory fails with an unwrapped ClassCastException.
        		ret = (com.quaretec.shr.metadata.lazy.BaseFactory) getter.invoke(this, new Object[] {forceNew}); 
        	} catch (NoSuchMethodException nsme) {
        		// Each checked reflection failure is rethrown as the unchecked
        		// MetaLoadRuntimeException, keeping the original as cause, with the method name as
        		// {0} and the table as {1}.
        		throw new MetaLoadRuntimeException("EXP_META_LOAD_NO_SUCH_METHOD", "No such method {0} for table {1}", nsme, new Object[]{method, table});
        	} catch (IllegalAccessException iae) {
        		throw new MetaLoadRuntimeException("EXP_META_LOAD_ILLEGAL_ACCESS", "Illegal Access Exception on method {0} for table {1}", iae, new Object[]{method, table});
        	} catch (InvocationTargetException ite) {
        		// Anything the invoked method throws, including runtime exceptions, arrives
        		// wrapped in ite. The real error is its cause.
        		throw new MetaLoadRuntimeException("EXP_META_INVOCATION_TARGET_EXCEPTION", "Invocation Target Exception on method {0} for table {1}", ite, new Object[]{method, table});
        	}
        }
        // Either the cached factory or the one returned by the getter. This method does not put
        // the latter into _tableNameToFactory.
        return ret;
    }

    /**
     * Builds the factory on first use, or again whenever alwaysCreate is TRUE, and returns the
     * instance now held. It does not call setup(), so callers that want a ready factory use the
     * plain getter. It is synchronized on this MetaFactory, so two threads cannot both see null
     * and build two instances for the same table.
     */
    public synchronized VRuleFactory getVRuleFactoryNoInit(Boolean alwaysCreate) {
        // The null test comes first and || short-circuits, so a null alwaysCreate is never unboxed
        // while the field is still null. Once the factory exists, passing null throws
        // NullPointerException.
        if (_VRuleFactory == null || alwaysCreate.booleanValue()) {
            _VRuleFactory = new VRuleFactory( this );
            // Keeps the map in step with the field. With alwaysCreate TRUE, the old "v_rule" entry
            // is overwritten, so the field and the map both hold the new instance. Anyone still
            // holding the old instance keeps using it.
            _tableNameToFactory.put("v_rule", _VRuleFactory);
        }
        return _VRuleFactory;
    }
    /**
     * Like every NoInit method here, this locks the whole MetaFactory. While one factory is being
     * constructed, no other NoInit call on this object can proceed.
     */
    public synchronized VRuleInstanceFactory getVRuleInstanceFactoryNoInit(Boolean alwaysCreate) {
        if (_VRuleInstanceFactory == null || alwaysCreate.booleanValue()) {
            _VRuleInstanceFactory = new VRuleInstanceFactory( this );
            _tableNameToFactory.put("v_rule_instance", _VRuleInstanceFactory);
        }
        return _VRuleInstanceFactory;
    }
    public synchronized VRuleTypeLookupFactory getVRuleTypeLookupFactoryNoInit(Boolean alwaysCreate) {
        if (_VRuleTypeLookupFactory == null || alwaysCreate.booleanValue()) {
            _VRuleTypeLookupFactory = new VRuleTypeLookupFactory( this );
            _tableNameToFactory.put("v_rule_type_lookup", _VRuleTypeLookupFactory);
        }
        return _VRuleTypeLookupFactory;
    }
    public synchronized ValueLookupFactory getValueLookupFactoryNoInit(Boolean alwaysCreate) {
        if (_ValueLookupFactory == null || alwaysCreate.booleanValue()) {
            _ValueLookupFactory = new ValueLookupFactory( this );
            _tableNameToFactory.put("value_lookup", _ValueLookupFactory);
        }
        return _ValueLookupFactory;
    }
    public synchronized ValueObjectFactory getValueObjectFactoryNoInit(Boolean alwaysCreate) {
        if (_ValueObjectFactory == null || alwaysCreate.booleanValue()) {
            _ValueObjectFactory = new ValueObjectFactory( this );
            _tableNameToFactory.put("value_object", _ValueObjectFactory);
        }
        return _ValueObjectFactory;
    }
    public synchronized ValueObjectAttributeFactory getValueObjectAttributeFactoryNoInit(Boolean alwaysCreate) {
        if (_ValueObjectAttributeFactory == null || alwaysCreate.booleanValue()) {
            _ValueObjectAttributeFactory = new ValueObjectAttributeFactory( this );
            _tableNameToFactory.put("value_object_attribute", _ValueObjectAttributeFactory);
        }
        return _ValueObjectAttributeFactory;
    }
    public synchronized ValueObjectInterfaceFactory getValueObjectInterfaceFactoryNoInit(Boolean alwaysCreate) {
        if (_ValueObjectInterfaceFactory == null || alwaysCreate.booleanValue()) {
            _ValueObjectInterfaceFactory = new ValueObjectInterfaceFactory( this );
            _tableNameToFactory.put("value_object_interface", _ValueObjectInterfaceFactory);
        }
        return _ValueObjectInterfaceFactory;
    }
    public synchronized VectorValueFactory getVectorValueFactoryNoInit(Boolean alwaysCreate) {
        if (_VectorValueFactory == null || alwaysCreate.booleanValue()) {
            _VectorValueFactory = new VectorValueFactory( this );
            _tableNameToFactory.put("vector_value", _VectorValueFactory);
        }
        return _VectorValueFactory;
    }
    public synchronized VersionFactory getVersionFactoryNoInit(Boolean alwaysCreate) {
        if (_VersionFactory == null || alwaysCreate.booleanValue()) {
            _VersionFactory = new VersionFactory( this );
            _tableNameToFactory.put("version", _VersionFactory);
        }
        return _VersionFactory;
    }
    public synchronized VoAttribTypeLookupFactory getVoAttribTypeLookupFactoryNoInit(Boolean alwaysCreate) {
        if (_VoAttribTypeLookupFactory == null || alwaysCreate.booleanValue()) {
            _VoAttribTypeLookupFactory = new VoAttribTypeLookupFactory( this );
            _tableNameToFactory.put("vo_attrib_type_lookup", _VoAttribTypeLookupFactory);
        }
        return _VoAttribTypeLookupFactory;
    }
    public synchronized VoAttributeDetailFactory getVoAttributeDetailFactoryNoInit(Boolean alwaysCreate) {
        if (_VoAttributeDetailFactory == null || alwaysCreate.booleanValue()) {
            _VoAttributeDetailFactory = new VoAttributeDetailFactory( this );
            _tableNameToFactory.put("vo_attribute_detail", _VoAttributeDetailFactory);
        }
        return _VoAttributeDetailFactory;
    }
    public synchronized VoTypeLookupFactory getVoTypeLookupFactoryNoInit(Boolean alwaysCreate) {
        if (_VoTypeLookupFactory == null || alwaysCreate.booleanValue()) {
            _VoTypeLookupFactory = new VoTypeLookupFactory( this );
            _tableNameToFactory.put("vo_type_lookup", _VoTypeLookupFactory);
        }
        return _VoTypeLookupFactory;
    }
    public synchronized VoaDataTypeLookupFactory getVoaDataTypeLookupFactoryNoInit(Boolean alwaysCreate) {
        if (_VoaDataTypeLookupFactory == null || alwaysCreate.booleanValue()) {
            _VoaDataTypeLookupFactory = new VoaDataTypeLookupFactory( this );
            _tableNameToFactory.put("voa_data_type_lookup", _VoaDataTypeLookupFactory);
        }
        return _VoaDataTypeLookupFactory;
    }
    public synchronized WebPageResourceFactory getWebPageResourceFactoryNoInit(Boolean alwaysCreate) {
        if (_WebPageResourceFactory == null || alwaysCreate.booleanValue()) {
            _WebPageResourceFactory = new WebPageResourceFactory( this );
            _tableNameToFactory.put("web_page_resource", _WebPageResourceFactory);
        }
        return _WebPageResourceFactory;
    }
    public synchronized WebPageResourceTypeFactory getWebPageResourceTypeFactoryNoInit(Boolean alwaysCreate) {
        if (_WebPageResourceTypeFactory == null || alwaysCreate.booleanValue()) {
            _WebPageResourceTypeFactory = new WebPageResourceTypeFactory( this );
            _tableNameToFactory.put("web_page_resource_type", _WebPageResourceTypeFactory);
        }
        return _WebPageResourceTypeFactory;
    }
    public synchronized WfAutoactTypeLookupFactory getWfAutoactTypeLookupFactoryNoInit(Boolean alwaysCreate) {
        if (_WfAutoactTypeLookupFactory == null || alwaysCreate.booleanValue()) {
            _WfAutoactTypeLookupFactory = new WfAutoactTypeLookupFactory( this );
            _tableNameToFactory.put("wf_autoact_type_lookup", _WfAutoactTypeLookupFactory);
        }
        return _WfAutoactTypeLookupFactory;
    }
    public synchronized WfCategoryMappingFactory getWfCategoryMappingFactoryNoInit(Boolean alwaysCreate) {
        if (_WfCategoryMappingFactory == null || alwaysCreate.booleanValue()) {
            _WfCategoryMappingFactory = new WfCategoryMappingFactory( this );
            _tableNameToFactory.put("wf_category_mapping", _WfCategoryMappingFactory);
        }
        return _WfCategoryMappingFactory;
    }
    public synchronized WfEmailActivityFactory getWfEmailActivityFactoryNoInit(Boolean alwaysCreate) {
        if (_WfEmailActivityFactory == null || alwaysCreate.booleanValue()) {
            _WfEmailActivityFactory = new WfEmailActivityFactory( this );
            _tableNameToFactory.put("wf_email_activity", _WfEmailActivityFactory);
        }
        return _WfEmailActivityFactory;
    }
    public synchronized WfExecLocationLookupFactory getWfExecLocationLookupFactoryNoInit(Boolean alwaysCreate) {
        if (_WfExecLocationLookupFactory == null || alwaysCreate.booleanValue()) {
            _WfExecLocationLookupFactory = new WfExecLocationLookupFactory( this );
            _tableNameToFactory.put("wf_exec_location_lookup", _WfExecLocationLookupFactory);
        }
        return _WfExecLocationLookupFactory;
    }
    public synchronized WfReminderTimeFactory getWfReminderTimeFactoryNoInit(Boolean alwaysCreate) {
        if (_WfReminderTimeFactory == null || alwaysCreate.booleanValue()) {
            _WfReminderTimeFactory = new WfReminderTimeFactory( this );
            _tableNameToFactory.put("wf_reminder_time", _WfReminderTimeFactory);
        }
        return _WfReminderTimeFactory;
    }
    public synchronized WidgetTypeFactory getWidgetTypeFactoryNoInit(Boolean alwaysCreate) {
        if (_WidgetTypeFactory == null || alwaysCreate.booleanValue()) {
            _WidgetTypeFactory = new WidgetTypeFactory( this );
            _tableNameToFactory.put("widget_type", _WidgetTypeFactory);
        }
        return _WidgetTypeFactory;
    }
    public synchronized WorkflowTaskTypeFactory getWorkflowTaskTypeFactoryNoInit(Boolean alwaysCreate) {
        if (_WorkflowTaskTypeFactory == null || alwaysCreate.booleanValue()) {
            _WorkflowTaskTypeFactory = new WorkflowTaskTypeFactory( this );
            _tableNameToFactory.put("workflow_task_type", _WorkflowTaskTypeFactory);
        }
        return _WorkflowTaskTypeFactory;
    }
    public synchronized WorkflowVariableFactory getWorkflowVariableFactoryNoInit(Boolean alwaysCreate) {
        if (_WorkflowVariableFactory == null || alwaysCreate.booleanValue()) {
            _WorkflowVariableFactory = new WorkflowVariableFactory( this );
            _tableNameToFactory.put("workflow_variable", _WorkflowVariableFactory);
        }
        return _WorkflowVariableFactory;
    }
    /**
     * "xec_bucket_rels" and "xec_buckets" are different keys, so these two factories never replace
     * each other in the map.
     */
    public synchronized XecBucketRelsFactory getXecBucketRelsFactoryNoInit(Boolean alwaysCreate) {
        if (_XecBucketRelsFactory == null || alwaysCreate.booleanValue()) {
            _XecBucketRelsFactory = new XecBucketRelsFactory( this );
            _tableNameToFactory.put("xec_bucket_rels", _XecBucketRelsFactory);
        }
        return _XecBucketRelsFactory;
    }
    public synchronized XecBucketsFactory getXecBucketsFactoryNoInit(Boolean alwaysCreate) {
        if (_XecBucketsFactory == null || alwaysCreate.booleanValue()) {
            _XecBucketsFactory = new XecBucketsFactory( this );
            _tableNameToFactory.put("xec_buckets", _XecBucketsFactory);
        }
        return _XecBucketsFactory;
    }

    /**
     * Returns the factory after calling setup() on it. This method is not synchronized; only the
     * NoInit call inside it holds the lock, and setup() runs outside it.
     */
    public AcpActivityFactory getAcpActivityFactory() {
        // FALSE reuses an existing instance and never forces a rebuild. An instance built earlier
        // by a direct NoInit call, which skips setup(), gets set up here the first time it passes
        // through this getter.
        getAcpActivityFactoryNoInit(Boolean.FALSE);
        // setup() runs on every call to this getter, not only after creation, so the same factory
        // can have setup() called many times. The field is read again instead of using the NoInit
        // return value. If another thread rebuilt it with alwaysCreate TRUE in between, the newer
        // instance is the one set up and returned.
        _AcpActivityFactory.setup();
        return _AcpActivityFactory;
    }
    public AcpBioAttrTableRelFactory getAcpBioAttrTableRelFactory() {
        getAcpBioAttrTableRelFactoryNoInit(Boolean.FALSE);
        _AcpBioAttrTableRelFactory.setup();
        return _AcpBioAttrTableRelFactory;
    }
    public AcpBioAttrWireFactory getAcpBioAttrWireFactory() {
        getAcpBioAttrWireFactoryNoInit(Boolean.FALSE);
        _AcpBioAttrWireFactory.setup();
        return _AcpBioAttrWireFactory;
    }
    public AcpBioAttributeBindingFactory getAcpBioAttributeBindingFactory() {
        getAcpBioAttributeBindingFactoryNoInit(Boolean.FALSE);
        _AcpBioAttributeBindingFactory.setup();
        return _AcpBioAttributeBindingFactory;
    }
    public AcpBioCastPathFactory getAcpBioCastPathFactory() {
        getAcpBioCastPathFactoryNoInit(Boolean.FALSE);
        _AcpBioCastPathFactory.setup();
        return _AcpBioCastPathFactory;
    }
    public AcpNextStepFactory getAcpNextStepFactory() {
        getAcpNextStepFactoryNoInit(Boolean.FALSE);
        _AcpNextStepFactory.setup();
        return _AcpNextStepFactory;
    }
    public AcpNextStepVertexFactory getAcpNextStepVertexFactory() {
        getAcpNextStepVertexFactoryNoInit(Boolean.FALSE);
        _AcpNextStepVertexFactory.setup();
        return _AcpNextStepVertexFactory;
    }
    public AcpNuggetFactory getAcpNuggetFactory() {
        getAcpNuggetFactoryNoInit(Boolean.FALSE);
        _AcpNuggetFactory.setup();
        return _AcpNuggetFactory;
    }
    public AcpStepFactory getAcpStepFactory() {
        getAcpStepFactoryNoInit(Boolean.FALSE);
        _AcpStepFactory.setup();
        return _AcpStepFactory;
    }
    public AcpTableFactory getAcpTableFactory() {
        getAcpTableFactoryNoInit(Boolean.FALSE);
        _AcpTableFactory.setup();
        return _AcpTableFactory;
    }
    public AcpTableDataFactory getAcpTableDataFactory() {
        getAcpTableDataFactoryNoInit(Boolean.FALSE);
        _AcpTableDataFactory.setup();
        return _AcpTableDataFactory;
    }
    public AcpTablePathFactory getAcpTablePathFactory() {
        getAcpTablePathFactoryNoInit(Boolean.FALSE);
        _AcpTablePathFactory.setup();
        return _AcpTablePathFactory;
    }
    public AcpTablePathTypeLookupFactory getAcpTablePathTypeLookupFactory() {
        getAcpTablePathTypeLookupFactoryNoInit(Boolean.FALSE);
        _AcpTablePathTypeLookupFactory.setup();
        return _AcpTablePathTypeLookupFactory;
    }
    public ActivexControlFactory getActivexControlFactory() {
        getActivexControlFactoryNoInit(Boolean.FALSE);
        _ActivexControlFactory.setup();
        return _ActivexControlFactory;
    }
    public ActivityFactory getActivityFactory() {
        getActivityFactoryNoInit(Boolean.FALSE);
        _ActivityFactory.setup();
        return _ActivityFactory;
    }
    public ActivityTypeLookupFactory getActivityTypeLookupFactory() {
        getActivityTypeLookupFactoryNoInit(Boolean.FALSE);
        _ActivityTypeLookupFactory.setup();
        return _ActivityTypeLookupFactory;
    }
    public ActualTypeLookupFactory getActualTypeLookupFactory() {
        getActualTypeLookupFactoryNoInit(Boolean.FALSE);
        _ActualTypeLookupFactory.setup();
        return _ActualTypeLookupFactory;
    }
    public AdoDataTypeMapperFactory getAdoDataTypeMapperFactory() {
        getAdoDataTypeMapperFactoryNoInit(Boolean.FALSE);
        _AdoDataTypeMapperFactory.setup();
        return _AdoDataTypeMapperFactory;
    }
    public AlertEventFactory getAlertEventFactory() {
        getAlertEventFactoryNoInit(Boolean.FALSE);
        _AlertEventFactory.setup();
        return _AlertEventFactory;
    }
    public AppApplicationFactory getAppApplicationFactory() {
        getAppApplicationFactoryNoInit(Boolean.FALSE);
        _AppApplicationFactory.setup();
        return _AppApplicationFactory;
    }
    public AppModuleFactory getAppModuleFactory() {
        getAppModuleFactoryNoInit(Boolean.FALSE);
        _AppModuleFactory.setup();
        return _AppModuleFactory;
    }
    public AppObjectPermissionFactory getAppObjectPermissionFactory() {
        getAppObjectPermissionFactoryNoInit(Boolean.FALSE);
        _AppObjectPermissionFactory.setup();
        return _AppObjectPermissionFactory;
    }
    public ApplicationFeatureFactory getApplicationFeatureFactory() {
        getApplicationFeatureFactoryNoInit(Boolean.FALSE);
        _ApplicationFeatureFactory.setup();
        return _ApplicationFeatureFactory;
    }
    public ApplicationModuleFactory getApplicationModuleFactory() {
        getApplicationModuleFactoryNoInit(Boolean.FALSE);
        _ApplicationModuleFactory.setup();
        return _ApplicationModuleFactory;
    }
    public ArrayDataTypeFactory getArrayDataTypeFactory() {
        getArrayDataTypeFactoryNoInit(Boolean.FALSE);
        _ArrayDataTypeFactory.setup();
        return _ArrayDataTypeFactory;
    }
    public AsuActionFactory getAsuActionFactory() {
        getAsuActionFactoryNoInit(Boolean.FALSE);
        _AsuActionFactory.setup();
        return _AsuActionFactory;
    }
    public AsuActionQueryFactory getAsuActionQueryFactory() {
        getAsuActionQueryFactoryNoInit(Boolean.FALSE);
        _AsuActionQueryFactory.setup();
        return _AsuActionQueryFactory;
    }
    public AsuActionQueryParamFactory getAsuActionQueryParamFactory() {
        getAsuActionQueryParamFactoryNoInit(Boolean.FALSE);
        _AsuActionQueryParamFactory.setup();
        return _AsuActionQueryParamFactory;
    }
    public AsuActionTypeFactory getAsuActionTypeFactory() {
        getAsuActionTypeFactoryNoInit(Boolean.FALSE);
        _AsuActionTypeFactory.setup();
        return _AsuActionTypeFactory;
    }
    public AsuAnswerChoiceFactory getAsuAnswerChoiceFactory() {
        getAsuAnswerChoiceFactoryNoInit(Boolean.FALSE);
        _AsuAnswerChoiceFactory.setup();
        return _AsuAnswerChoiceFactory;
    }
    public AsuAnswerFormAttrFactory getAsuAnswerFormAttrFactory() {
        getAsuAnswerFormAttrFactoryNoInit(Boolean.FALSE);
        _AsuAnswerFormAttrFactory.setup();
        return _AsuAnswerFormAttrFactory;
    }
    public AsuAnswerFormTypeFactory getAsuAnswerFormTypeFactory() {
        getAsuAnswerFormTypeFactoryNoInit(Boolean.FALSE);
        _AsuAnswerFormTypeFactory.setup();
        return _AsuAnswerFormTypeFactory;
    }
    public AsuChainFactory getAsuChainFactory() {
        getAsuChainFactoryNoInit(Boolean.FALSE);
        _AsuChainFactory.setup();
        return _AsuChainFactory;
    }
    public AsuChainEntrypointFactory getAsuChainEntrypointFactory() {
        getAsuChainEntrypointFactoryNoInit(Boolean.FALSE);
        _AsuChainEntrypointFactory.setup();
        return _AsuChainEntrypointFactory;
    }
    public AsuChainEventFactory getAsuChainEventFactory() {
        getAsuChainEventFactoryNoInit(Boolean.FALSE);
        _AsuChainEventFactory.setup();
        return _AsuChainEventFactory;
    }
    public AsuChainExitActionFactory getAsuChainExitActionFactory() {
        getAsuChainExitActionFactoryNoInit(Boolean.FALSE);
        _AsuChainExitActionFactory.setup();
        return _AsuChainExitActionFactory;
    }

    /**
     * Uses whatever Metadata.getInstance() returns, so every factory built this way shares the
     * same Metadata. Use the two-argument constructor when a different one is needed.
     */
    public MetaFactory(StorageManager storage) {
        this.init(storage, Metadata.getInstance());
    }

    /**
     * Both constructors end in the same init call and do nothing else. Any new setup belongs in
     * init rather than in one constructor, or the two ways of building a MetaFactory will behave
     * differently.
     */
    public MetaFactory(StorageManager storage, Metadata meta) {
        this.init(storage, meta);
    }
    

    // Getters for the factories that had only their NoInit form: each sets its factory up on first use, like the getters above.
    public AsuChainHandlerFactory getAsuChainHandlerFactory() {
        getAsuChainHandlerFactoryNoInit(Boolean.FALSE);
        _AsuChainHandlerFactory.setup();
        return _AsuChainHandlerFactory;
    }
    public AsuChainKeywordFactory getAsuChainKeywordFactory() {
        getAsuChainKeywordFactoryNoInit(Boolean.FALSE);
        _AsuChainKeywordFactory.setup();
        return _AsuChainKeywordFactory;
    }
    public AsuChainParamFactory getAsuChainParamFactory() {
        getAsuChainParamFactoryNoInit(Boolean.FALSE);
        _AsuChainParamFactory.setup();
        return _AsuChainParamFactory;
    }
    public AsuChainRetvalFactory getAsuChainRetvalFactory() {
        getAsuChainRetvalFactoryNoInit(Boolean.FALSE);
        _AsuChainRetvalFactory.setup();
        return _AsuChainRetvalFactory;
    }
    public AsuContentAnswerFormFactory getAsuContentAnswerFormFactory() {
        getAsuContentAnswerFormFactoryNoInit(Boolean.FALSE);
        _AsuContentAnswerFormFactory.setup();
        return _AsuContentAnswerFormFactory;
    }
    public AsuContentScriptFactory getAsuContentScriptFactory() {
        getAsuContentScriptFactoryNoInit(Boolean.FALSE);
        _AsuContentScriptFactory.setup();
        return _AsuContentScriptFactory;
    }
    public AsuContentStaticFactory getAsuContentStaticFactory() {
        getAsuContentStaticFactoryNoInit(Boolean.FALSE);
        _AsuContentStaticFactory.setup();
        return _AsuContentStaticFactory;
    }
    public AsuContentTypeFactory getAsuContentTypeFactory() {
        getAsuContentTypeFactoryNoInit(Boolean.FALSE);
        _AsuContentTypeFactory.setup();
        return _AsuContentTypeFactory;
    }
    public AsuDbLogLevelFactory getAsuDbLogLevelFactory() {
        getAsuDbLogLevelFactoryNoInit(Boolean.FALSE);
        _AsuDbLogLevelFactory.setup();
        return _AsuDbLogLevelFactory;
    }
    public AsuDefaultAnswerFactory getAsuDefaultAnswerFactory() {
        getAsuDefaultAnswerFactoryNoInit(Boolean.FALSE);
        _AsuDefaultAnswerFactory.setup();
        return _AsuDefaultAnswerFactory;
    }
    public AsuDeploymentDomainFactory getAsuDeploymentDomainFactory() {
        getAsuDeploymentDomainFactoryNoInit(Boolean.FALSE);
        _AsuDeploymentDomainFactory.setup();
        return _AsuDeploymentDomainFactory;
    }
    public AsuFunctionCallFactory getAsuFunctionCallFactory() {
        getAsuFunctionCallFactoryNoInit(Boolean.FALSE);
        _AsuFunctionCallFactory.setup();
        return _AsuFunctionCallFactory;
    }
    public AsuFunctionCallArgFactory getAsuFunctionCallArgFactory() {
        getAsuFunctionCallArgFactoryNoInit(Boolean.FALSE);
        _AsuFunctionCallArgFactory.setup();
        return _AsuFunctionCallArgFactory;
    }
    public AsuFunctionCallRetvalFactory getAsuFunctionCallRetvalFactory() {
        getAsuFunctionCallRetvalFactoryNoInit(Boolean.FALSE);
        _AsuFunctionCallRetvalFactory.setup();
        return _AsuFunctionCallRetvalFactory;
    }
    public AsuLocaleAnswerFactory getAsuLocaleAnswerFactory() {
        getAsuLocaleAnswerFactoryNoInit(Boolean.FALSE);
        _AsuLocaleAnswerFactory.setup();
        return _AsuLocaleAnswerFactory;
    }
    public AsuLocaleDefAnsFactory getAsuLocaleDefAnsFactory() {
        getAsuLocaleDefAnsFactoryNoInit(Boolean.FALSE);
        _AsuLocaleDefAnsFactory.setup();
        return _AsuLocaleDefAnsFactory;
    }
    public AsuNavSectionFactory getAsuNavSectionFactory() {
        getAsuNavSectionFactoryNoInit(Boolean.FALSE);
        _AsuNavSectionFactory.setup();
        return _AsuNavSectionFactory;
    }
    public AsuNavSectionLabelFactory getAsuNavSectionLabelFactory() {
        getAsuNavSectionLabelFactoryNoInit(Boolean.FALSE);
        _AsuNavSectionLabelFactory.setup();
        return _AsuNavSectionLabelFactory;
    }
    public AsuNavStepFactory getAsuNavStepFactory() {
        getAsuNavStepFactoryNoInit(Boolean.FALSE);
        _AsuNavStepFactory.setup();
        return _AsuNavStepFactory;
    }
    public AsuNavStepDestinationFactory getAsuNavStepDestinationFactory() {
        getAsuNavStepDestinationFactoryNoInit(Boolean.FALSE);
        _AsuNavStepDestinationFactory.setup();
        return _AsuNavStepDestinationFactory;
    }
    public AsuNavStepLabelFactory getAsuNavStepLabelFactory() {
        getAsuNavStepLabelFactoryNoInit(Boolean.FALSE);
        _AsuNavStepLabelFactory.setup();
        return _AsuNavStepLabelFactory;
    }
    public AsuNodeFactory getAsuNodeFactory() {
        getAsuNodeFactoryNoInit(Boolean.FALSE);
        _AsuNodeFactory.setup();
        return _AsuNodeFactory;
    }
    public AsuNodeContentFactory getAsuNodeContentFactory() {
        getAsuNodeContentFactoryNoInit(Boolean.FALSE);
        _AsuNodeContentFactory.setup();
        return _AsuNodeContentFactory;
    }
    public AsuNodeEventFactory getAsuNodeEventFactory() {
        getAsuNodeEventFactoryNoInit(Boolean.FALSE);
        _AsuNodeEventFactory.setup();
        return _AsuNodeEventFactory;
    }
    public AsuNodeHandlerFactory getAsuNodeHandlerFactory() {
        getAsuNodeHandlerFactoryNoInit(Boolean.FALSE);
        _AsuNodeHandlerFactory.setup();
        return _AsuNodeHandlerFactory;
    }
    public AsuNodeTypeFactory getAsuNodeTypeFactory() {
        getAsuNodeTypeFactoryNoInit(Boolean.FALSE);
        _AsuNodeTypeFactory.setup();
        return _AsuNodeTypeFactory;
    }
    public AsuNodeVarFactory getAsuNodeVarFactory() {
        getAsuNodeVarFactoryNoInit(Boolean.FALSE);
        _AsuNodeVarFactory.setup();
        return _AsuNodeVarFactory;
    }
    public AsuQueryFactory getAsuQueryFactory() {
        getAsuQueryFactoryNoInit(Boolean.FALSE);
        _AsuQueryFactory.setup();
        return _AsuQueryFactory;
    }
    public AsuQueryParamFactory getAsuQueryParamFactory() {
        getAsuQueryParamFactoryNoInit(Boolean.FALSE);
        _AsuQueryParamFactory.setup();
        return _AsuQueryParamFactory;
    }
    public AsuQuestionFactory getAsuQuestionFactory() {
        getAsuQuestionFactoryNoInit(Boolean.FALSE);
        _AsuQuestionFactory.setup();
        return _AsuQuestionFactory;
    }
    public AsuQuestionBindingFactory getAsuQuestionBindingFactory() {
        getAsuQuestionBindingFactoryNoInit(Boolean.FALSE);
        _AsuQuestionBindingFactory.setup();
        return _AsuQuestionBindingFactory;
    }
    public AsuSessionVarFactory getAsuSessionVarFactory() {
        getAsuSessionVarFactoryNoInit(Boolean.FALSE);
        _AsuSessionVarFactory.setup();
        return _AsuSessionVarFactory;
    }
    public AsuTransitionFactory getAsuTransitionFactory() {
        getAsuTransitionFactoryNoInit(Boolean.FALSE);
        _AsuTransitionFactory.setup();
        return _AsuTransitionFactory;
    }
    public AsuTransitionArcPointFactory getAsuTransitionArcPointFactory() {
        getAsuTransitionArcPointFactoryNoInit(Boolean.FALSE);
        _AsuTransitionArcPointFactory.setup();
        return _AsuTransitionArcPointFactory;
    }
    public AsuTransitionEventFactory getAsuTransitionEventFactory() {
        getAsuTransitionEventFactoryNoInit(Boolean.FALSE);
        _AsuTransitionEventFactory.setup();
        return _AsuTransitionEventFactory;
    }
    public AsuTransitionHandlerFactory getAsuTransitionHandlerFactory() {
        getAsuTransitionHandlerFactoryNoInit(Boolean.FALSE);
        _AsuTransitionHandlerFactory.setup();
        return _AsuTransitionHandlerFactory;
    }
    public AttributeDomainFactory getAttributeDomainFactory() {
        getAttributeDomainFactoryNoInit(Boolean.FALSE);
        _AttributeDomainFactory.setup();
        return _AttributeDomainFactory;
    }
    public AttributeDomainTypeFactory getAttributeDomainTypeFactory() {
        getAttributeDomainTypeFactoryNoInit(Boolean.FALSE);
        _AttributeDomainTypeFactory.setup();
        return _AttributeDomainTypeFactory;
    }
    public BaseDataTypeLookupFactory getBaseDataTypeLookupFactory() {
        getBaseDataTypeLookupFactoryNoInit(Boolean.FALSE);
        _BaseDataTypeLookupFactory.setup();
        return _BaseDataTypeLookupFactory;
    }
    public BaseValueTypeFactory getBaseValueTypeFactory() {
        getBaseValueTypeFactoryNoInit(Boolean.FALSE);
        _BaseValueTypeFactory.setup();
        return _BaseValueTypeFactory;
    }
    public BioAttrTypeConvFactory getBioAttrTypeConvFactory() {
        getBioAttrTypeConvFactoryNoInit(Boolean.FALSE);
        _BioAttrTypeConvFactory.setup();
        return _BioAttrTypeConvFactory;
    }
    public BioAttribTypeWidgetTypeFactory getBioAttribTypeWidgetTypeFactory() {
        getBioAttribTypeWidgetTypeFactoryNoInit(Boolean.FALSE);
        _BioAttribTypeWidgetTypeFactory.setup();
        return _BioAttribTypeWidgetTypeFactory;
    }
    public BioAttributeFactory getBioAttributeFactory() {
        getBioAttributeFactoryNoInit(Boolean.FALSE);
        _BioAttributeFactory.setup();
        return _BioAttributeFactory;
    }
    public BioAttributeDomainFactory getBioAttributeDomainFactory() {
        getBioAttributeDomainFactoryNoInit(Boolean.FALSE);
        _BioAttributeDomainFactory.setup();
        return _BioAttributeDomainFactory;
    }
    public BioAttributeDomainDefFactory getBioAttributeDomainDefFactory() {
        getBioAttributeDomainDefFactoryNoInit(Boolean.FALSE);
        _BioAttributeDomainDefFactory.setup();
        return _BioAttributeDomainDefFactory;
    }
    public BioAttributeTypeLookupFactory getBioAttributeTypeLookupFactory() {
        getBioAttributeTypeLookupFactoryNoInit(Boolean.FALSE);
        _BioAttributeTypeLookupFactory.setup();
        return _BioAttributeTypeLookupFactory;
    }
    public BioClassFactory getBioClassFactory() {
        getBioClassFactoryNoInit(Boolean.FALSE);
        _BioClassFactory.setup();
        return _BioClassFactory;
    }
    public BioCollectionReferenceFactory getBioCollectionReferenceFactory() {
        getBioCollectionReferenceFactoryNoInit(Boolean.FALSE);
        _BioCollectionReferenceFactory.setup();
        return _BioCollectionReferenceFactory;
    }
    public BioDisplayFactory getBioDisplayFactory() {
        getBioDisplayFactoryNoInit(Boolean.FALSE);
        _BioDisplayFactory.setup();
        return _BioDisplayFactory;
    }
    public BioDisplayAttributeFactory getBioDisplayAttributeFactory() {
        getBioDisplayAttributeFactoryNoInit(Boolean.FALSE);
        _BioDisplayAttributeFactory.setup();
        return _BioDisplayAttributeFactory;
    }
    public BioFormatFactory getBioFormatFactory() {
        getBioFormatFactoryNoInit(Boolean.FALSE);
        _BioFormatFactory.setup();
        return _BioFormatFactory;
    }
    public BioFormatDetailFactory getBioFormatDetailFactory() {
        getBioFormatDetailFactoryNoInit(Boolean.FALSE);
        _BioFormatDetailFactory.setup();
        return _BioFormatDetailFactory;
    }
    public BioInterfaceFactory getBioInterfaceFactory() {
        getBioInterfaceFactoryNoInit(Boolean.FALSE);
        _BioInterfaceFactory.setup();
        return _BioInterfaceFactory;
    }
    public BioInterfaceImplFactory getBioInterfaceImplFactory() {
        getBioInterfaceImplFactoryNoInit(Boolean.FALSE);
        _BioInterfaceImplFactory.setup();
        return _BioInterfaceImplFactory;
    }
    public BioQueryExpressionFactory getBioQueryExpressionFactory() {
        getBioQueryExpressionFactoryNoInit(Boolean.FALSE);
        _BioQueryExpressionFactory.setup();
        return _BioQueryExpressionFactory;
    }
    public BioReferenceFactory getBioReferenceFactory() {
        getBioReferenceFactoryNoInit(Boolean.FALSE);
        _BioReferenceFactory.setup();
        return _BioReferenceFactory;
    }
    public BioReferencePathFactory getBioReferencePathFactory() {
        getBioReferencePathFactoryNoInit(Boolean.FALSE);
        _BioReferencePathFactory.setup();
        return _BioReferencePathFactory;
    }
    public BioReferencePathTypeLookupFactory getBioReferencePathTypeLookupFactory() {
        getBioReferencePathTypeLookupFactoryNoInit(Boolean.FALSE);
        _BioReferencePathTypeLookupFactory.setup();
        return _BioReferencePathTypeLookupFactory;
    }
    public BioReferenceTypeFactory getBioReferenceTypeFactory() {
        getBioReferenceTypeFactoryNoInit(Boolean.FALSE);
        _BioReferenceTypeFactory.setup();
        return _BioReferenceTypeFactory;
    }
    public BioRowPermissionsFactory getBioRowPermissionsFactory() {
        getBioRowPermissionsFactoryNoInit(Boolean.FALSE);
        _BioRowPermissionsFactory.setup();
        return _BioRowPermissionsFactory;
    }
    public BioSortingFactory getBioSortingFactory() {
        getBioSortingFactoryNoInit(Boolean.FALSE);
        _BioSortingFactory.setup();
        return _BioSortingFactory;
    }
    public BioSortingDefFactory getBioSortingDefFactory() {
        getBioSortingDefFactoryNoInit(Boolean.FALSE);
        _BioSortingDefFactory.setup();
        return _BioSortingDefFactory;
    }
    public BioSubclassFactory getBioSubclassFactory() {
        getBioSubclassFactoryNoInit(Boolean.FALSE);
        _BioSubclassFactory.setup();
        return _BioSubclassFactory;
    }
    public BioSuperclassFactory getBioSuperclassFactory() {
        getBioSuperclassFactoryNoInit(Boolean.FALSE);
        _BioSuperclassFactory.setup();
        return _BioSuperclassFactory;
    }
    public BioXformAttrMapFactory getBioXformAttrMapFactory() {
        getBioXformAttrMapFactoryNoInit(Boolean.FALSE);
        _BioXformAttrMapFactory.setup();
        return _BioXformAttrMapFactory;
    }
    public BioXformElementFilterFactory getBioXformElementFilterFactory() {
        getBioXformElementFilterFactoryNoInit(Boolean.FALSE);
        _BioXformElementFilterFactory.setup();
        return _BioXformElementFilterFactory;
    }
    public BioXformMapFactory getBioXformMapFactory() {
        getBioXformMapFactoryNoInit(Boolean.FALSE);
        _BioXformMapFactory.setup();
        return _BioXformMapFactory;
    }
    public BioXformPathFactory getBioXformPathFactory() {
        getBioXformPathFactoryNoInit(Boolean.FALSE);
        _BioXformPathFactory.setup();
        return _BioXformPathFactory;
    }
    public BioXformPathElementFactory getBioXformPathElementFactory() {
        getBioXformPathElementFactoryNoInit(Boolean.FALSE);
        _BioXformPathElementFactory.setup();
        return _BioXformPathElementFactory;
    }
    public BioXmlConfigFactory getBioXmlConfigFactory() {
        getBioXmlConfigFactoryNoInit(Boolean.FALSE);
        _BioXmlConfigFactory.setup();
        return _BioXmlConfigFactory;
    }
    public BioXmlConfigAttrFactory getBioXmlConfigAttrFactory() {
        getBioXmlConfigAttrFactoryNoInit(Boolean.FALSE);
        _BioXmlConfigAttrFactory.setup();
        return _BioXmlConfigAttrFactory;
    }
    public BridgeProtocolLookupFactory getBridgeProtocolLookupFactory() {
        getBridgeProtocolLookupFactoryNoInit(Boolean.FALSE);
        _BridgeProtocolLookupFactory.setup();
        return _BridgeProtocolLookupFactory;
    }
    public BtoFactory getBtoFactory() {
        getBtoFactoryNoInit(Boolean.FALSE);
        _BtoFactory.setup();
        return _BtoFactory;
    }
    public BtoAttributeFactory getBtoAttributeFactory() {
        getBtoAttributeFactoryNoInit(Boolean.FALSE);
        _BtoAttributeFactory.setup();
        return _BtoAttributeFactory;
    }
    public NavigationTypeLookupFactory getNavigationTypeLookupFactory() {
        getNavigationTypeLookupFactoryNoInit(Boolean.FALSE);
        _NavigationTypeLookupFactory.setup();
        return _NavigationTypeLookupFactory;
    }
    public ObjectFeatureFactory getObjectFeatureFactory() {
        getObjectFeatureFactoryNoInit(Boolean.FALSE);
        _ObjectFeatureFactory.setup();
        return _ObjectFeatureFactory;
    }
    public ObjectTargetMappingFactory getObjectTargetMappingFactory() {
        getObjectTargetMappingFactoryNoInit(Boolean.FALSE);
        _ObjectTargetMappingFactory.setup();
        return _ObjectTargetMappingFactory;
    }
    public ObjectTypeFactory getObjectTypeFactory() {
        getObjectTypeFactoryNoInit(Boolean.FALSE);
        _ObjectTypeFactory.setup();
        return _ObjectTypeFactory;
    }
    public ObjectTypeDefFactory getObjectTypeDefFactory() {
        getObjectTypeDefFactoryNoInit(Boolean.FALSE);
        _ObjectTypeDefFactory.setup();
        return _ObjectTypeDefFactory;
    }
    public ObjectTypeDependentFactory getObjectTypeDependentFactory() {
        getObjectTypeDependentFactoryNoInit(Boolean.FALSE);
        _ObjectTypeDependentFactory.setup();
        return _ObjectTypeDependentFactory;
    }
    public ObjectTypeLabelTypeFactory getObjectTypeLabelTypeFactory() {
        getObjectTypeLabelTypeFactoryNoInit(Boolean.FALSE);
        _ObjectTypeLabelTypeFactory.setup();
        return _ObjectTypeLabelTypeFactory;
    }
    public ObjectTypeUserPermissionFactory getObjectTypeUserPermissionFactory() {
        getObjectTypeUserPermissionFactoryNoInit(Boolean.FALSE);
        _ObjectTypeUserPermissionFactory.setup();
        return _ObjectTypeUserPermissionFactory;
    }
    public OffsetTypeLookupFactory getOffsetTypeLookupFactory() {
        getOffsetTypeLookupFactoryNoInit(Boolean.FALSE);
        _OffsetTypeLookupFactory.setup();
        return _OffsetTypeLookupFactory;
    }
    public PaneFactory getPaneFactory() {
        getPaneFactoryNoInit(Boolean.FALSE);
        _PaneFactory.setup();
        return _PaneFactory;
    }
    public ParamTransTypeLookupFactory getParamTransTypeLookupFactory() {
        getParamTransTypeLookupFactoryNoInit(Boolean.FALSE);
        _ParamTransTypeLookupFactory.setup();
        return _ParamTransTypeLookupFactory;
    }
    public ParameterFactory getParameterFactory() {
        getParameterFactoryNoInit(Boolean.FALSE);
        _ParameterFactory.setup();
        return _ParameterFactory;
    }
    public ParameterDefaultValueFactory getParameterDefaultValueFactory() {
        getParameterDefaultValueFactoryNoInit(Boolean.FALSE);
        _ParameterDefaultValueFactory.setup();
        return _ParameterDefaultValueFactory;
    }
    public PathMappedAttributeFactory getPathMappedAttributeFactory() {
        getPathMappedAttributeFactoryNoInit(Boolean.FALSE);
        _PathMappedAttributeFactory.setup();
        return _PathMappedAttributeFactory;
    }
    public PathMappedAttributeDefFactory getPathMappedAttributeDefFactory() {
        getPathMappedAttributeDefFactoryNoInit(Boolean.FALSE);
        _PathMappedAttributeDefFactory.setup();
        return _PathMappedAttributeDefFactory;
    }
    public PermissionProfileMappingFactory getPermissionProfileMappingFactory() {
        getPermissionProfileMappingFactoryNoInit(Boolean.FALSE);
        _PermissionProfileMappingFactory.setup();
        return _PermissionProfileMappingFactory;
    }
    public PermissionTypeLookupFactory getPermissionTypeLookupFactory() {
        getPermissionTypeLookupFactoryNoInit(Boolean.FALSE);
        _PermissionTypeLookupFactory.setup();
        return _PermissionTypeLookupFactory;
    }
    public PerspectiveFactory getPerspectiveFactory() {
        getPerspectiveFactoryNoInit(Boolean.FALSE);
        _PerspectiveFactory.setup();
        return _PerspectiveFactory;
    }
    public PolymorphicBioAttributeFactory getPolymorphicBioAttributeFactory() {
        getPolymorphicBioAttributeFactoryNoInit(Boolean.FALSE);
        _PolymorphicBioAttributeFactory.setup();
        return _PolymorphicBioAttributeFactory;
    }
    public PostSyncExtensionInstanceFactory getPostSyncExtensionInstanceFactory() {
        getPostSyncExtensionInstanceFactoryNoInit(Boolean.FALSE);
        _PostSyncExtensionInstanceFactory.setup();
        return _PostSyncExtensionInstanceFactory;
    }
    public PourableBioFactory getPourableBioFactory() {
        getPourableBioFactoryNoInit(Boolean.FALSE);
        _PourableBioFactory.setup();
        return _PourableBioFactory;
    }
    public ProcessFactory getProcessFactory() {
        getProcessFactoryNoInit(Boolean.FALSE);
        _ProcessFactory.setup();
        return _ProcessFactory;
    }
    public ProcessTypeFactory getProcessTypeFactory() {
        getProcessTypeFactoryNoInit(Boolean.FALSE);
        _ProcessTypeFactory.setup();
        return _ProcessTypeFactory;
    }
    public ProcessVerFactory getProcessVerFactory() {
        getProcessVerFactoryNoInit(Boolean.FALSE);
        _ProcessVerFactory.setup();
        return _ProcessVerFactory;
    }
    public ProfileRoleMappingFactory getProfileRoleMappingFactory() {
        getProfileRoleMappingFactoryNoInit(Boolean.FALSE);
        _ProfileRoleMappingFactory.setup();
        return _ProfileRoleMappingFactory;
    }
    public PropertyValueFactory getPropertyValueFactory() {
        getPropertyValueFactoryNoInit(Boolean.FALSE);
        _PropertyValueFactory.setup();
        return _PropertyValueFactory;
    }
    public PropertyValueTypeFactory getPropertyValueTypeFactory() {
        getPropertyValueTypeFactoryNoInit(Boolean.FALSE);
        _PropertyValueTypeFactory.setup();
        return _PropertyValueTypeFactory;
    }
    public QbeOperatorFactory getQbeOperatorFactory() {
        getQbeOperatorFactoryNoInit(Boolean.FALSE);
        _QbeOperatorFactory.setup();
        return _QbeOperatorFactory;
    }
    public QbeOperatorTypeLookupFactory getQbeOperatorTypeLookupFactory() {
        getQbeOperatorTypeLookupFactoryNoInit(Boolean.FALSE);
        _QbeOperatorTypeLookupFactory.setup();
        return _QbeOperatorTypeLookupFactory;
    }
    public QueryMappedAttributeFactory getQueryMappedAttributeFactory() {
        getQueryMappedAttributeFactoryNoInit(Boolean.FALSE);
        _QueryMappedAttributeFactory.setup();
        return _QueryMappedAttributeFactory;
    }
    public RelMappedBioFactory getRelMappedBioFactory() {
        getRelMappedBioFactoryNoInit(Boolean.FALSE);
        _RelMappedBioFactory.setup();
        return _RelMappedBioFactory;
    }
    public RelMappedIfcFactory getRelMappedIfcFactory() {
        getRelMappedIfcFactoryNoInit(Boolean.FALSE);
        _RelMappedIfcFactory.setup();
        return _RelMappedIfcFactory;
    }
    public RelMappedIfcDefFactory getRelMappedIfcDefFactory() {
        getRelMappedIfcDefFactoryNoInit(Boolean.FALSE);
        _RelMappedIfcDefFactory.setup();
        return _RelMappedIfcDefFactory;
    }
    public RelationshipFactory getRelationshipFactory() {
        getRelationshipFactoryNoInit(Boolean.FALSE);
        _RelationshipFactory.setup();
        return _RelationshipFactory;
    }
    public RelationshipConstraintFactory getRelationshipConstraintFactory() {
        getRelationshipConstraintFactoryNoInit(Boolean.FALSE);
        _RelationshipConstraintFactory.setup();
        return _RelationshipConstraintFactory;
    }
    public ReplicaFactory getReplicaFactory() {
        getReplicaFactoryNoInit(Boolean.FALSE);
        _ReplicaFactory.setup();
        return _ReplicaFactory;
    }
    public ReplicaTypeFactory getReplicaTypeFactory() {
        getReplicaTypeFactoryNoInit(Boolean.FALSE);
        _ReplicaTypeFactory.setup();
        return _ReplicaTypeFactory;
    }
    public ReportFactory getReportFactory() {
        getReportFactoryNoInit(Boolean.FALSE);
        _ReportFactory.setup();
        return _ReportFactory;
    }
    public ReportBioFactory getReportBioFactory() {
        getReportBioFactoryNoInit(Boolean.FALSE);
        _ReportBioFactory.setup();
        return _ReportBioFactory;
    }
    public ReportCategoryFactory getReportCategoryFactory() {
        getReportCategoryFactoryNoInit(Boolean.FALSE);
        _ReportCategoryFactory.setup();
        return _ReportCategoryFactory;
    }
    public ReportDataSourceFactory getReportDataSourceFactory() {
        getReportDataSourceFactoryNoInit(Boolean.FALSE);
        _ReportDataSourceFactory.setup();
        return _ReportDataSourceFactory;
    }
    public ReportParamTypeLookupFactory getReportParamTypeLookupFactory() {
        getReportParamTypeLookupFactoryNoInit(Boolean.FALSE);
        _ReportParamTypeLookupFactory.setup();
        return _ReportParamTypeLookupFactory;
    }
    public ReportParameterFactory getReportParameterFactory() {
        getReportParameterFactoryNoInit(Boolean.FALSE);
        _ReportParameterFactory.setup();
        return _ReportParameterFactory;
    }
    public ReportParameterDefValueFactory getReportParameterDefValueFactory() {
        getReportParameterDefValueFactoryNoInit(Boolean.FALSE);
        _ReportParameterDefValueFactory.setup();
        return _ReportParameterDefValueFactory;
    }
    public ReportSecurityBioFactory getReportSecurityBioFactory() {
        getReportSecurityBioFactoryNoInit(Boolean.FALSE);
        _ReportSecurityBioFactory.setup();
        return _ReportSecurityBioFactory;
    }
    public RpBioTypeFactory getRpBioTypeFactory() {
        getRpBioTypeFactoryNoInit(Boolean.FALSE);
        _RpBioTypeFactory.setup();
        return _RpBioTypeFactory;
    }
    public ScreenFactory getScreenFactory() {
        getScreenFactoryNoInit(Boolean.FALSE);
        _ScreenFactory.setup();
        return _ScreenFactory;
    }
    public ScreenScreenSlotFactory getScreenScreenSlotFactory() {
        getScreenScreenSlotFactoryNoInit(Boolean.FALSE);
        _ScreenScreenSlotFactory.setup();
        return _ScreenScreenSlotFactory;
    }
    public ScreenSlotFactory getScreenSlotFactory() {
        getScreenSlotFactoryNoInit(Boolean.FALSE);
        _ScreenSlotFactory.setup();
        return _ScreenSlotFactory;
    }
    public ScreenSlotLayoutFactory getScreenSlotLayoutFactory() {
        getScreenSlotLayoutFactoryNoInit(Boolean.FALSE);
        _ScreenSlotLayoutFactory.setup();
        return _ScreenSlotLayoutFactory;
    }
    public ScreenSlotPositionFactory getScreenSlotPositionFactory() {
        getScreenSlotPositionFactoryNoInit(Boolean.FALSE);
        _ScreenSlotPositionFactory.setup();
        return _ScreenSlotPositionFactory;
    }
    public ScreenflowFactory getScreenflowFactory() {
        getScreenflowFactoryNoInit(Boolean.FALSE);
        _ScreenflowFactory.setup();
        return _ScreenflowFactory;
    }
    public ScreenflowLinkFactory getScreenflowLinkFactory() {
        getScreenflowLinkFactoryNoInit(Boolean.FALSE);
        _ScreenflowLinkFactory.setup();
        return _ScreenflowLinkFactory;
    }
    public ScreenflowStepFactory getScreenflowStepFactory() {
        getScreenflowStepFactoryNoInit(Boolean.FALSE);
        _ScreenflowStepFactory.setup();
        return _ScreenflowStepFactory;
    }
    public ScrutinyPreSqlFactory getScrutinyPreSqlFactory() {
        getScrutinyPreSqlFactoryNoInit(Boolean.FALSE);
        _ScrutinyPreSqlFactory.setup();
        return _ScrutinyPreSqlFactory;
    }
    public ScrutinyQueryTypeFactory getScrutinyQueryTypeFactory() {
        getScrutinyQueryTypeFactoryNoInit(Boolean.FALSE);
        _ScrutinyQueryTypeFactory.setup();
        return _ScrutinyQueryTypeFactory;
    }
    public ScrutinyResultFactory getScrutinyResultFactory() {
        getScrutinyResultFactoryNoInit(Boolean.FALSE);
        _ScrutinyResultFactory.setup();
        return _ScrutinyResultFactory;
    }
    public ScrutinySqlTypeLookupFactory getScrutinySqlTypeLookupFactory() {
        getScrutinySqlTypeLookupFactoryNoInit(Boolean.FALSE);
        _ScrutinySqlTypeLookupFactory.setup();
        return _ScrutinySqlTypeLookupFactory;
    }
    public ScrutinyTypeLookupFactory getScrutinyTypeLookupFactory() {
        getScrutinyTypeLookupFactoryNoInit(Boolean.FALSE);
        _ScrutinyTypeLookupFactory.setup();
        return _ScrutinyTypeLookupFactory;
    }
    public ScrutinyValidationQueryFactory getScrutinyValidationQueryFactory() {
        getScrutinyValidationQueryFactoryNoInit(Boolean.FALSE);
        _ScrutinyValidationQueryFactory.setup();
        return _ScrutinyValidationQueryFactory;
    }
    public ScrutinyValidationSqlFactory getScrutinyValidationSqlFactory() {
        getScrutinyValidationSqlFactoryNoInit(Boolean.FALSE);
        _ScrutinyValidationSqlFactory.setup();
        return _ScrutinyValidationSqlFactory;
    }
    public ServerEnvironmentFactory getServerEnvironmentFactory() {
        getServerEnvironmentFactoryNoInit(Boolean.FALSE);
        _ServerEnvironmentFactory.setup();
        return _ServerEnvironmentFactory;
    }
    public ServiceBridgeProtocolFactory getServiceBridgeProtocolFactory() {
        getServiceBridgeProtocolFactoryNoInit(Boolean.FALSE);
        _ServiceBridgeProtocolFactory.setup();
        return _ServiceBridgeProtocolFactory;
    }
    public ServiceConfigFactory getServiceConfigFactory() {
        getServiceConfigFactoryNoInit(Boolean.FALSE);
        _ServiceConfigFactory.setup();
        return _ServiceConfigFactory;
    }
    public ServiceConfigOrderFactory getServiceConfigOrderFactory() {
        getServiceConfigOrderFactoryNoInit(Boolean.FALSE);
        _ServiceConfigOrderFactory.setup();
        return _ServiceConfigOrderFactory;
    }
    public ServiceDefinitionFactory getServiceDefinitionFactory() {
        getServiceDefinitionFactoryNoInit(Boolean.FALSE);
        _ServiceDefinitionFactory.setup();
        return _ServiceDefinitionFactory;
    }
    public ServiceDependencyFactory getServiceDependencyFactory() {
        getServiceDependencyFactoryNoInit(Boolean.FALSE);
        _ServiceDependencyFactory.setup();
        return _ServiceDependencyFactory;
    }
    public ServiceInstanceFactory getServiceInstanceFactory() {
        getServiceInstanceFactoryNoInit(Boolean.FALSE);
        _ServiceInstanceFactory.setup();
        return _ServiceInstanceFactory;
    }
    public ServicePartitionFactory getServicePartitionFactory() {
        getServicePartitionFactoryNoInit(Boolean.FALSE);
        _ServicePartitionFactory.setup();
        return _ServicePartitionFactory;
    }
    public ServiceTypeLookupFactory getServiceTypeLookupFactory() {
        getServiceTypeLookupFactoryNoInit(Boolean.FALSE);
        _ServiceTypeLookupFactory.setup();
        return _ServiceTypeLookupFactory;
    }
    public SimpleJavaTypeLookupFactory getSimpleJavaTypeLookupFactory() {
        getSimpleJavaTypeLookupFactoryNoInit(Boolean.FALSE);
        _SimpleJavaTypeLookupFactory.setup();
        return _SimpleJavaTypeLookupFactory;
    }
    public SortOrderLookupFactory getSortOrderLookupFactory() {
        getSortOrderLookupFactoryNoInit(Boolean.FALSE);
        _SortOrderLookupFactory.setup();
        return _SortOrderLookupFactory;
    }
    public SpecialFormTypeFactory getSpecialFormTypeFactory() {
        getSpecialFormTypeFactoryNoInit(Boolean.FALSE);
        _SpecialFormTypeFactory.setup();
        return _SpecialFormTypeFactory;
    }
    public SqlAttributeDomainFactory getSqlAttributeDomainFactory() {
        getSqlAttributeDomainFactoryNoInit(Boolean.FALSE);
        _SqlAttributeDomainFactory.setup();
        return _SqlAttributeDomainFactory;
    }
    public StoreTypeLookupFactory getStoreTypeLookupFactory() {
        getStoreTypeLookupFactoryNoInit(Boolean.FALSE);
        _StoreTypeLookupFactory.setup();
        return _StoreTypeLookupFactory;
    }
}
