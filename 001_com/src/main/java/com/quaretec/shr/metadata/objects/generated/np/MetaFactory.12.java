package com.quaretec.shr.metadata.objects.generated.np;
import com.quaretec.shr.metadata.lazy.BaseMetaFactory;
import java.util.HashMap;

/**
 * Holds one lazily built factory per metadata table and records each one under its table name.
 * Every factory built here gets this object in its constructor, so they all share one MetaFactory.
 * Each type has two ways in. The synchronized ...NoInit(Boolean) method only builds and registers
 * the factory. The plain getter also calls setup() on it.
 */
public class MetaFactory implements BaseMetaFactory {
    /**
     * Keyed by table name (for example "v_rule"), with the factory currently held in the matching
     * field as the value. Each table name has one entry, and a later put for the same name
     * replaces the earlier factory. Every put here runs inside a synchronized NoInit method, so
     * writes are serialized on this object. The map is a raw HashMap, so values come back typed as
     * Object.
     */
    private HashMap _tableNameToFactory = new HashMap();

    /**
     * Each field stays null until its NoInit method first runs. After that, the code here never
     * sets it back to null; alwaysCreate only swaps it for a fresh instance.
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

}
