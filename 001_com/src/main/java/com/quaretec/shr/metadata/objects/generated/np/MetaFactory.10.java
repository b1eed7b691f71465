package com.quaretec.shr.metadata.objects.generated.np;
import com.quaretec.shr.metadata.lazy.BaseMetaFactory;
import java.util.HashMap;

/**
 * Lazy accessors for the generated factories. Each accessor creates its factory
 * when none exists yet or when asked to, and registers it under its table name.
 */
public class MetaFactory implements BaseMetaFactory
{
   /**
    * The map from table name to factory is a raw HashMap with no locking of its own. The shown
    * code only touches it inside synchronized accessors, which lock this MetaFactory instance, so
    * any new code that reads or writes it should hold the same lock. Each key holds at most one
    * factory: a forced re-creation replaces the earlier entry, so the map and the matching field
    * point at the same instance.
    */
   private HashMap _tableNameToFactory = new HashMap();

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
   private ServiceInstanceFactory _ServiceInstanceFactory;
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

}
