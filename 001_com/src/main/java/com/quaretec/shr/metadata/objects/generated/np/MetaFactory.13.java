package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseMetaFactory;

/**
 * Hands out one factory object per metadata type. Every public getter does the same three steps:
 * call its NoInit method with false, call setup() on the field, and return the field. Each step
 * depends on the one before it.
 */
@SuppressWarnings("all")
public class MetaFactory implements BaseMetaFactory
{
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

}
