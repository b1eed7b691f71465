package com.quaretec.shr.metadata.objects.generated.np;
import com.quaretec.shr.metadata.lazy.BaseMetaFactory;
import java.util.HashMap;

// Lazily creates and caches the factories for the metadata tables,
// and registers each one by its table name.
public class MetaFactory implements BaseMetaFactory
{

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
   * Holds table names mapped to factories, filled only by the getters above. A table has an entry
   * only after its getter has run at least once. An empty map means no getter has been called yet.
   * This plain HashMap has no locking of its own, and the getters touch it only while holding this
   * instance's lock.
   */
  private HashMap _tableNameToFactory = new HashMap();

  /**
   * Each cache field stays null until its getter first runs. It is replaced whenever that getter
   * is called with alwaysCreate true.
   */
  private M2mRelationshipFactory _M2mRelationshipFactory;
  private M2mRelationshipRoleFactory _M2mRelationshipRoleFactory;
  private MappingTypeLookupFactory _MappingTypeLookupFactory;
  private MenuFactory _MenuFactory;
  private MenuContentsFactory _MenuContentsFactory;
  private MenuItemFactory _MenuItemFactory;
  private MergeDetailFactory _MergeDetailFactory;
  private MergeDetailForUpdateFactory _MergeDetailForUpdateFactory;
  private MergeDetailHierFactory _MergeDetailHierFactory;
  private MergeDetailRelationshipFactory _MergeDetailRelationshipFactory;
  private MergeOperationLookupFactory _MergeOperationLookupFactory;
  private MetadataManagerFactory _MetadataManagerFactory;
  private MethodParamFactory _MethodParamFactory;
  private MethodParamTypeLookupFactory _MethodParamTypeLookupFactory;
  private MiAttributeTypeLookupFactory _MiAttributeTypeLookupFactory;
  private MiDefaultFactoryLookupFactory _MiDefaultFactoryLookupFactory;
  private MiMethodFactory _MiMethodFactory;
  private MiMethodParamFactory _MiMethodParamFactory;
  private MiMethodParamTypeLookupFactory _MiMethodParamTypeLookupFactory;
  private MiObjectParamFactory _MiObjectParamFactory;
  private MiObjectParamMapFactory _MiObjectParamMapFactory;
  private MiObjectParamMapDefFactory _MiObjectParamMapDefFactory;
  private MiOutputDefaultDefFactory _MiOutputDefaultDefFactory;
  private NavigationFactory _NavigationFactory;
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
}
