package com.quaretec.shr.metadata.objects.generated.np;
import com.quaretec.shr.metadata.lazy.BaseMetaFactory;
import java.util.HashMap;

/**
 * One factory per metadata table, built on first request and then reused. Each factory is also
 * recorded in _tableNameToFactory under its table name, so a lookup by name finds the same
 * instance the typed getter returned. Every getter locks this instance, so two threads asking for
 * the same factory get one object unless alwaysCreate forces a new one.
 */
public class MetaFactory implements BaseMetaFactory {
	/**
	 * Maps a table name to the latest factory built for it. A name appears only after its getter
	 * has run once. The map has no locking of its own: the getters write it while holding this
	 * object's monitor, and readers need that same monitor to see a consistent state.
	 */
	private HashMap _tableNameToFactory = new HashMap();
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

}
