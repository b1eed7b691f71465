package com.quaretec.shr.metadata.objects.generated.np;
import com.quaretec.shr.metadata.lazy.BaseMetaFactory;
import java.util.HashMap;

/**
 * Holds the lazily created table factories and their accessor methods, which create
 * a factory on demand and register it by table name.
 */
public class MetaFactory implements BaseMetaFactory {

	//init members to keep track
	private HashMap _tableNameToFactory = new HashMap();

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

}
