package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.lazy.BaseMetaFactory;
import com.quaretec.shr.metadata.lazy.StorageManager;

/**
 * Holds one field per generated metadata object factory, all tied to a single StorageManager and
 * Metadata pair that is passed in at construction.
 */
public class MetaFactory
    implements BaseMetaFactory
{
    /**
     * None of these fields has an initializer, so each stays null until something assigns it. Code
     * that reads a field before that happens gets null and no error. The fields follow the
     * alphabetical order of their type names; keep new ones in that order so the list stays easy
     * to scan.
     */
    private ServicePartitionFactory _ServicePartitionFactory;
    private ServiceTypeLookupFactory _ServiceTypeLookupFactory;
    private SimpleJavaTypeLookupFactory _SimpleJavaTypeLookupFactory;
    private SortOrderLookupFactory _SortOrderLookupFactory;
    private SpecialFormTypeFactory _SpecialFormTypeFactory;
    private SqlAttributeDomainFactory _SqlAttributeDomainFactory;
    private StoreTypeLookupFactory _StoreTypeLookupFactory;
    private StreammapTagFactory _StreammapTagFactory;
    private StreammapXmlnsFactory _StreammapXmlnsFactory;
    private SubjectAreaFactory _SubjectAreaFactory;
    private SyncActionTypeFactory _SyncActionTypeFactory;
    private SyncComponentFactory _SyncComponentFactory;
    private SyncComponentDependencyFactory _SyncComponentDependencyFactory;
    private SyncComponentFilterFactory _SyncComponentFilterFactory;
    private SyncComponentTypeFactory _SyncComponentTypeFactory;
    private SyncComponentTypeFilterFactory _SyncComponentTypeFilterFactory;
    private SyncDirectionLookupFactory _SyncDirectionLookupFactory;
    private SyncErrorActionTypeFactory _SyncErrorActionTypeFactory;
    private SyncFilterFactory _SyncFilterFactory;
    private SyncFilterOperatorLookupFactory _SyncFilterOperatorLookupFactory;
    private SyncFilterTypeFactory _SyncFilterTypeFactory;
    private SyncPropertyFactory _SyncPropertyFactory;
    private SyncReplayLimitationLookupFactory _SyncReplayLimitationLookupFactory;
    private SyncTreatmentTypeFactory _SyncTreatmentTypeFactory;
    private SyncUserDefaultsFactory _SyncUserDefaultsFactory;
    private TabIdentifierFactory _TabIdentifierFactory;
    private TargetTypeLookupFactory _TargetTypeLookupFactory;
    private TargetTypeProfileFactory _TargetTypeProfileFactory;
    private TaskFactory _TaskFactory;
    private TextMessageFactory _TextMessageFactory;
    private TimezoneFactory _TimezoneFactory;
    private TransitionFactory _TransitionFactory;
    private TransitionVertexFactory _TransitionVertexFactory;
    private TranslationActualSharedFactory _TranslationActualSharedFactory;
    private TranslationStringSharedFactory _TranslationStringSharedFactory;
    private TsyDbsyncFactory _TsyDbsyncFactory;
    private TsyGroupRestrictionsFactory _TsyGroupRestrictionsFactory;
    private TsyGroupsFactory _TsyGroupsFactory;
    private TsyModuleDependencyFactory _TsyModuleDependencyFactory;
    private TsyPropertiesFactory _TsyPropertiesFactory;
    private TsyUsersFactory _TsyUsersFactory;
    private TsyUsersGroupsFactory _TsyUsersGroupsFactory;
    private TypeInDataSourceLookupFactory _TypeInDataSourceLookupFactory;
    private UiHandlerFactory _UiHandlerFactory;
    private UserDefinedTextFactory _UserDefinedTextFactory;
    private UserPermissionFactory _UserPermissionFactory;
    private UserPrefTmplFactory _UserPrefTmplFactory;
    private UserProfileFactory _UserProfileFactory;
    private UserRoleFactory _UserRoleFactory;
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

}
