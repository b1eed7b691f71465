package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.lazy.BaseMetaFactory;
import com.quaretec.shr.metadata.lazy.StorageManager;
import java.util.HashMap;

// Holds the per-table factory instances, the table name lookup maps, the shared
// metadata reference and the storage manager.
public class MetaFactory implements BaseMetaFactory {
    
    /**
     * Raw HashMap, so keys and values are typed only as Object and every read must cast; a wrong
     * value type put here is not caught at compile time and only fails when it is cast. HashMap is
     * not synchronized, so concurrent writers need outside locking. get returns null both for an
     * absent key and for a key mapped to null, so the two cases cannot be told apart without
     * containsKey.
     */
    private HashMap _tableNameToFactory = new HashMap();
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
    
    private CachingTypeLookupFactory _CachingTypeLookupFactory;
    
    private CategoryFactory _CategoryFactory;
    
    private CodePageFactory _CodePageFactory;
    
    private CodeParameterFactory _CodeParameterFactory;
    
    private ComputedAttributeFactory _ComputedAttributeFactory;
    
    private ComputedBiorefFactory _ComputedBiorefFactory;
    
    private CopyPasteHistDetailFactory _CopyPasteHistDetailFactory;
    
    private CopyPasteHistoryFactory _CopyPasteHistoryFactory;
    
    private CssClassFactory _CssClassFactory;
    
    private CssStyleFactory _CssStyleFactory;
    
    private DataBindingMappingFactory _DataBindingMappingFactory;
    
    private DataBindingVariableFactory _DataBindingVariableFactory;
    
    private DataFieldFactory _DataFieldFactory;
    
    private DataRecordsetFactory _DataRecordsetFactory;
    
    private DataSourceFactory _DataSourceFactory;
    
    private DataSourceTypeFactory _DataSourceTypeFactory;
    
    private DataSourceViewFactory _DataSourceViewFactory;
    
    private DataSourceViewNodeFactory _DataSourceViewNodeFactory;
    
    private DataSourceViewRelFactory _DataSourceViewRelFactory;
    
    private DataTypeFactory _DataTypeFactory;
    
    private DbServerTypeFactory _DbServerTypeFactory;
    
    /**
     * The ordering compares character codes, so uppercase sorts before lowercase: "DbS" (S is 83)
     * comes before "Dbl" (l is 108), which puts DbServerTypeFactory ahead of every Dbl factory.
     */
    private DblActionFactory _DblActionFactory;
    
    private DblActionListFactory _DblActionListFactory;
    
    private DblActionTypeLookupFactory _DblActionTypeLookupFactory;
    
    private DblEventArgFactory _DblEventArgFactory;
    
    private DblEventInvocationFactory _DblEventInvocationFactory;
    
    private DblExpressionFactory _DblExpressionFactory;
    
    private DblExpressionTypeLookupFactory _DblExpressionTypeLookupFactory;
    
    private DblFunctionFactory _DblFunctionFactory;
    
    private DblFunctionArgFactory _DblFunctionArgFactory;
    
    private DblFunctionArgInstFactory _DblFunctionArgInstFactory;
    
    private DblFunctionInstanceFactory _DblFunctionInstanceFactory;
    
    private DblStatementFactory _DblStatementFactory;
    
    private DblStatementXmlFactory _DblStatementXmlFactory;
    
    private DblUserContextFactory _DblUserContextFactory;
    
    private DefaultValueFactory _DefaultValueFactory;
    
    private DefaultValueTypeLookupFactory _DefaultValueTypeLookupFactory;
    
    private DelayTypeLookupFactory _DelayTypeLookupFactory;
    
    private DocumentTypeFactory _DocumentTypeFactory;
    
    private DpImplClassTypeFactory _DpImplClassTypeFactory;
    
    private DpOperationLookupFactory _DpOperationLookupFactory;
    
    private DurationUnitLookupFactory _DurationUnitLookupFactory;
    
    private EaiConsumerFactory _EaiConsumerFactory;
    
    private EaiConsumerHandlerFactory _EaiConsumerHandlerFactory;
    
    private EaiDataproviderFactory _EaiDataproviderFactory;
    
    private EaiHandlerTypeFactory _EaiHandlerTypeFactory;
    
    private EaiMiproviderFactory _EaiMiproviderFactory;
    
    private EaiProducerFactory _EaiProducerFactory;
    
    private EaiProducerHandlerFactory _EaiProducerHandlerFactory;
    
    private EcsConnectorInfoFactory _EcsConnectorInfoFactory;
    
    private EcsConnectorInstanceFactory _EcsConnectorInstanceFactory;
    
    private EcsConnectorSecurityInfoFactory _EcsConnectorSecurityInfoFactory;
    
    private EcsConnectorTypeLookupFactory _EcsConnectorTypeLookupFactory;
    
    private EnumeratedValueFactory _EnumeratedValueFactory;
    
    private EscActionTypeFactory _EscActionTypeFactory;
    
    private EscActionTypeParamFactory _EscActionTypeParamFactory;
    
    private EscalationTypeLookupFactory _EscalationTypeLookupFactory;
    
    private EventCategoryFactory _EventCategoryFactory;
    
    private EventTypeFactory _EventTypeFactory;
    
    private EventTypeMappingFactory _EventTypeMappingFactory;
    
    private ExportActionFactory _ExportActionFactory;
    
    private ExportBioElementFactory _ExportBioElementFactory;
    
    private ExportBioInfoFactory _ExportBioInfoFactory;
    
    private ExportBioXmlConfigMapFactory _ExportBioXmlConfigMapFactory;
    
    private ExportDefinitionFactory _ExportDefinitionFactory;
    
    private ExportElementFactory _ExportElementFactory;
    
    private ExportFileActionFactory _ExportFileActionFactory;
    
    private ExportFileElementFactory _ExportFileElementFactory;
    
    private ExportFileElementActionFactory _ExportFileElementActionFactory;
    
    private ExportFileExtnLookupFactory _ExportFileExtnLookupFactory;
    
    private ExportFileTypeFactory _ExportFileTypeFactory;
    
    private ExportFileTypeExtnMapFactory _ExportFileTypeExtnMapFactory;
    
    private ExportModuleElementFactory _ExportModuleElementFactory;
    
    private ExtOpDirectMappedParamFactory _ExtOpDirectMappedParamFactory;
    
    private ExtensionFactory _ExtensionFactory;
    
    private ExtensionEventCategoryFactory _ExtensionEventCategoryFactory;
    
    private ExtensionInstanceFactory _ExtensionInstanceFactory;
    
    private ExtensionInstanceEventFactory _ExtensionInstanceEventFactory;
    
    private ExtensionReferenceFactory _ExtensionReferenceFactory;
    
    private ExtensionTypeLookupFactory _ExtensionTypeLookupFactory;
    
    private ExternalClassDataMemberFactory _ExternalClassDataMemberFactory;
    
    private ExternalOperationFactory _ExternalOperationFactory;
    
    private ExternalOperationParamFactory _ExternalOperationParamFactory;
    
    private FeatureModuleFactory _FeatureModuleFactory;
    
    private FeatureStatusFactory _FeatureStatusFactory;
    
    private FieldMappedAttributeFactory _FieldMappedAttributeFactory;
    
    private FieldSetFactory _FieldSetFactory;
    
    private FieldSetDefFactory _FieldSetDefFactory;
    
    private FormFactory _FormFactory;
    
    private FormPlacementFactory _FormPlacementFactory;
    
    private FormSlotFactory _FormSlotFactory;
    
    private FormSlotDefFactory _FormSlotDefFactory;
    
    private FormSlotUsageFactory _FormSlotUsageFactory;
    
    private FormTypeFactory _FormTypeFactory;
    
    private FormWidgetFactory _FormWidgetFactory;
    
    private GlobalConstantFactory _GlobalConstantFactory;
    
    private ImportMapFactory _ImportMapFactory;
    
    private ImportMapDetailFactory _ImportMapDetailFactory;
    
    /**
     * The order is by characters, not by meaning: "IndirectFieldMad" comes before
     * "IndirectFieldMapped" because d sorts before p.
     */
    private IndirectFieldMadFactory _IndirectFieldMadFactory;
    
    private IndirectFieldMappedAttrFactory _IndirectFieldMappedAttrFactory;
    
    private InstalledLocaleFactory _InstalledLocaleFactory;
    
    private InterfaceFactory _InterfaceFactory;
    
    private InterfaceAttributeFactory _InterfaceAttributeFactory;
    
    private JavaClassMappedParamFactory _JavaClassMappedParamFactory;
    
    private JmsConnectorDefinitionFactory _JmsConnectorDefinitionFactory;
    
    private JmsMessageTypeLookupFactory _JmsMessageTypeLookupFactory;
    
    private JmsServerFactory _JmsServerFactory;
    
    private JmsServerTypeFactory _JmsServerTypeFactory;
    
    private KeyTypeLookupFactory _KeyTypeLookupFactory;
    
    private KmIndexFieldFactory _KmIndexFieldFactory;
    
    private KmMappingFactory _KmMappingFactory;
    
    private KmParentMappingFactory _KmParentMappingFactory;
    
    private LabelFactory _LabelFactory;
    
    private LabelTypeLookupFactory _LabelTypeLookupFactory;
    
    private LayoutFactory _LayoutFactory;
    
    private LocaleFactory _LocaleFactory;
    
    private LocaleCodePageAllowFactory _LocaleCodePageAllowFactory;
    
    private LocaleDialectFactory _LocaleDialectFactory;
    
    private LocalizedDataTypeLookupFactory _LocalizedDataTypeLookupFactory;
    
    private LockingStrategyLookupFactory _LockingStrategyLookupFactory;
    
    private LookupAdInputFactory _LookupAdInputFactory;
    
    private LookupAdInputSetFactory _LookupAdInputSetFactory;
    
    private LookupAdInputSetDefFactory _LookupAdInputSetDefFactory;
    
    private LookupAdOutputSetFactory _LookupAdOutputSetFactory;
    
    private LookupAdOutputSetDefFactory _LookupAdOutputSetDefFactory;
    
    private LookupAttributeDomainFactory _LookupAttributeDomainFactory;
    
    private LookupCategoryFactory _LookupCategoryFactory;
    
    private LookupDataTypeLookupFactory _LookupDataTypeLookupFactory;
    
    /**
     * A digit sorts before any letter, but "M2m" is compared with the other M names only from the
     * second character on. "2" (50) is lower than "a", "e" or "i", so M2m factories precede
     * MappingTypeLookupFactory and the Me and Mi factories.
     */
    private M2mRelMappedBioFactory _M2mRelMappedBioFactory;
    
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
    
}
