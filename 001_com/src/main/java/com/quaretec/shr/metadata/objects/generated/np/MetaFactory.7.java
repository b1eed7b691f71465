package com.quaretec.shr.metadata.objects.generated.np;
import com.quaretec.shr.metadata.lazy.BaseMetaFactory;
import java.util.HashMap;

/**
 * Holds at most one factory per metadata table and maps each table name to the factory currently
 * cached for it. Every getter synchronizes on this instance, so a field and its map entry are
 * written together under one lock. HashMap does no locking of its own, so code that reads the map
 * should hold this instance's lock as well.
 */
public class MetaFactory implements BaseMetaFactory
{
												
	/**
	 * Keys are table names and values are the factories cached in the fields below. An entry
	 * exists only after its getter has created a factory. Because put replaces any earlier value
	 * for the same name, each table has at most one entry. The map is raw, so a reader gets Object
	 * back and must cast it to the concrete factory type.
	 */
	private HashMap _tableNameToFactory = new HashMap();
	
	/**
	 * Each field starts null and is assigned only by its own getter. It always holds the same
	 * instance the map stores under that table's name.
	 */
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

}
