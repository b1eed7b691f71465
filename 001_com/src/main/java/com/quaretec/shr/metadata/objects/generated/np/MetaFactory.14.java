package com.quaretec.shr.metadata.objects.generated.np;
import com.quaretec.shr.metadata.lazy.BaseMetaFactory;

/**
 * Hands out one factory per metadata object type, and every public getter runs the same three
 * steps in the same order. First it calls the matching NoInit getter with Boolean.FALSE, then it
 * calls setup() on the private field, then it returns that field. Every getter passes the same
 * Boolean.FALSE argument, so changing it in one getter makes that type behave differently from all
 * the others. A new type needs its own private field and a getter that keeps this order.
 */
public class MetaFactory implements BaseMetaFactory {
	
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

	//------------------------------------
	// ExternalClassDataMember
	//------------------------------------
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

	//------------------------------------
	// IndirectFieldMad
	//------------------------------------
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

	//------------------------------------
	// M2mRelMappedBio
	//------------------------------------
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

	//------------------------------------
	// M2mRelationship
	//------------------------------------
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

}
