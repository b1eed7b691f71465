package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.lazy.BaseMetaFactory;
import com.quaretec.shr.metadata.lazy.StorageManager;
import java.util.HashMap;

/**
 * Maps each metadata table name to the name of the getter that returns that table's factory. It
 * holds only method-name strings: init creates no factory object and never checks that a named
 * getter exists. Until init runs, the map is empty and both references are null.
 */
public class MetaFactory implements BaseMetaFactory
{
    // Table name -> name of the getter method that returns that table's factory.
    private HashMap _tableNameToGetter = new HashMap();
    /**
     * Set only by init and kept exactly as passed, so a null Metadata is stored without complaint.
     * It stays null if init is never called.
     */
    private Metadata _metadata;
    /**
     * Has no access modifier, unlike the other two fields, so other classes in this package can
     * read or replace it directly. It is null until init runs.
     */
    StorageManager storage;

    // Binds the storage manager and metadata, then records which table name maps to which
    // factory getter.
    public void init(StorageManager storage, Metadata meta)
    {
        // Both fields are assigned before the storage manager is called. If setMetaFactory throws,
        // they keep the new values and the table map stays empty. A null storage fails on the next
        // line in just that state, with a NullPointerException.
        this.storage = storage;
        _metadata = meta;
        // The storage manager receives this factory before any table entry is added. Any lookup
        // made from inside setMetaFactory would therefore see an empty map. Move this call below
        // the puts only if the storage manager's behavior during registration allows it.
        storage.setMetaFactory(this);
        _tableNameToGetter.put("acp_activity","getAcpActivityFactoryNoInit");
        _tableNameToGetter.put("acp_bio_attr_table_rel","getAcpBioAttrTableRelFactoryNoInit");
        _tableNameToGetter.put("acp_bio_attr_wire","getAcpBioAttrWireFactoryNoInit");
        _tableNameToGetter.put("acp_bio_attribute_binding","getAcpBioAttributeBindingFactoryNoInit");
        _tableNameToGetter.put("acp_bio_cast_path","getAcpBioCastPathFactoryNoInit");
        _tableNameToGetter.put("acp_next_step","getAcpNextStepFactoryNoInit");
        _tableNameToGetter.put("acp_next_step_vertex","getAcpNextStepVertexFactoryNoInit");
        _tableNameToGetter.put("acp_nugget","getAcpNuggetFactoryNoInit");
        _tableNameToGetter.put("acp_step","getAcpStepFactoryNoInit");
        _tableNameToGetter.put("acp_table","getAcpTableFactoryNoInit");
        _tableNameToGetter.put("acp_table_data","getAcpTableDataFactoryNoInit");
        _tableNameToGetter.put("acp_table_path","getAcpTablePathFactoryNoInit");
        _tableNameToGetter.put("acp_table_path_type_lookup","getAcpTablePathTypeLookupFactoryNoInit");
        _tableNameToGetter.put("activex_control","getActivexControlFactoryNoInit");
        _tableNameToGetter.put("activity","getActivityFactoryNoInit");
        _tableNameToGetter.put("activity_type_lookup","getActivityTypeLookupFactoryNoInit");
        _tableNameToGetter.put("actual_type_lookup","getActualTypeLookupFactoryNoInit");
        _tableNameToGetter.put("ado_data_type_mapper","getAdoDataTypeMapperFactoryNoInit");
        _tableNameToGetter.put("alert_event","getAlertEventFactoryNoInit");
        _tableNameToGetter.put("app_application","getAppApplicationFactoryNoInit");
        _tableNameToGetter.put("app_module","getAppModuleFactoryNoInit");
        _tableNameToGetter.put("app_object_permission","getAppObjectPermissionFactoryNoInit");
        _tableNameToGetter.put("application_feature","getApplicationFeatureFactoryNoInit");
        _tableNameToGetter.put("application_module","getApplicationModuleFactoryNoInit");
        _tableNameToGetter.put("array_data_type","getArrayDataTypeFactoryNoInit");
        _tableNameToGetter.put("asu_action","getAsuActionFactoryNoInit");
        _tableNameToGetter.put("asu_action_query","getAsuActionQueryFactoryNoInit");
        _tableNameToGetter.put("asu_action_query_param","getAsuActionQueryParamFactoryNoInit");
        _tableNameToGetter.put("asu_action_type","getAsuActionTypeFactoryNoInit");
        _tableNameToGetter.put("asu_answer_choice","getAsuAnswerChoiceFactoryNoInit");
        _tableNameToGetter.put("asu_answer_form_attr","getAsuAnswerFormAttrFactoryNoInit");
        _tableNameToGetter.put("asu_answer_form_type","getAsuAnswerFormTypeFactoryNoInit");
        _tableNameToGetter.put("asu_chain","getAsuChainFactoryNoInit");
        _tableNameToGetter.put("asu_chain_entrypoint","getAsuChainEntrypointFactoryNoInit");
        _tableNameToGetter.put("asu_chain_event","getAsuChainEventFactoryNoInit");
        _tableNameToGetter.put("asu_chain_exit_action","getAsuChainExitActionFactoryNoInit");
        _tableNameToGetter.put("asu_chain_handler","getAsuChainHandlerFactoryNoInit");
        _tableNameToGetter.put("asu_chain_keyword","getAsuChainKeywordFactoryNoInit");
        _tableNameToGetter.put("asu_chain_param","getAsuChainParamFactoryNoInit");
        _tableNameToGetter.put("asu_chain_retval","getAsuChainRetvalFactoryNoInit");
        _tableNameToGetter.put("asu_content_answer_form","getAsuContentAnswerFormFactoryNoInit");
        _tableNameToGetter.put("asu_content_script","getAsuContentScriptFactoryNoInit");
        _tableNameToGetter.put("asu_content_static","getAsuContentStaticFactoryNoInit");
        _tableNameToGetter.put("asu_content_type","getAsuContentTypeFactoryNoInit");
        _tableNameToGetter.put("asu_db_log_level","getAsuDbLogLevelFactoryNoInit");
        _tableNameToGetter.put("asu_default_answer","getAsuDefaultAnswerFactoryNoInit");
        _tableNameToGetter.put("asu_deployment_domain","getAsuDeploymentDomainFactoryNoInit");
        _tableNameToGetter.put("asu_function_call","getAsuFunctionCallFactoryNoInit");
        _tableNameToGetter.put("asu_function_call_arg","getAsuFunctionCallArgFactoryNoInit");
        _tableNameToGetter.put("asu_function_call_retval","getAsuFunctionCallRetvalFactoryNoInit");
        _tableNameToGetter.put("asu_locale_answer","getAsuLocaleAnswerFactoryNoInit");
        _tableNameToGetter.put("asu_locale_def_ans","getAsuLocaleDefAnsFactoryNoInit");
        _tableNameToGetter.put("asu_nav_section","getAsuNavSectionFactoryNoInit");
        _tableNameToGetter.put("asu_nav_section_label","getAsuNavSectionLabelFactoryNoInit");
        _tableNameToGetter.put("asu_nav_step","getAsuNavStepFactoryNoInit");
        _tableNameToGetter.put("asu_nav_step_destination","getAsuNavStepDestinationFactoryNoInit");
        _tableNameToGetter.put("asu_nav_step_label","getAsuNavStepLabelFactoryNoInit");
        _tableNameToGetter.put("asu_node","getAsuNodeFactoryNoInit");
        _tableNameToGetter.put("asu_node_content","getAsuNodeContentFactoryNoInit");
        _tableNameToGetter.put("asu_node_event","getAsuNodeEventFactoryNoInit");
        _tableNameToGetter.put("asu_node_handler","getAsuNodeHandlerFactoryNoInit");
        _tableNameToGetter.put("asu_node_type","getAsuNodeTypeFactoryNoInit");
        _tableNameToGetter.put("asu_node_var","getAsuNodeVarFactoryNoInit");
        _tableNameToGetter.put("asu_query","getAsuQueryFactoryNoInit");
        _tableNameToGetter.put("asu_query_param","getAsuQueryParamFactoryNoInit");
        _tableNameToGetter.put("asu_question","getAsuQuestionFactoryNoInit");
        _tableNameToGetter.put("asu_question_binding","getAsuQuestionBindingFactoryNoInit");
        _tableNameToGetter.put("asu_session_var","getAsuSessionVarFactoryNoInit");
        _tableNameToGetter.put("asu_transition","getAsuTransitionFactoryNoInit");
        _tableNameToGetter.put("asu_transition_arc_point","getAsuTransitionArcPointFactoryNoInit");
        _tableNameToGetter.put("asu_transition_event","getAsuTransitionEventFactoryNoInit");
        _tableNameToGetter.put("asu_transition_handler","getAsuTransitionHandlerFactoryNoInit");
        _tableNameToGetter.put("attribute_domain","getAttributeDomainFactoryNoInit");
        _tableNameToGetter.put("attribute_domain_type","getAttributeDomainTypeFactoryNoInit");
        _tableNameToGetter.put("base_data_type_lookup","getBaseDataTypeLookupFactoryNoInit");
        _tableNameToGetter.put("base_value_type","getBaseValueTypeFactoryNoInit");
        _tableNameToGetter.put("bio_attr_type_conv","getBioAttrTypeConvFactoryNoInit");
        _tableNameToGetter.put("bio_attrib_type_widget_type","getBioAttribTypeWidgetTypeFactoryNoInit");
        _tableNameToGetter.put("bio_attribute","getBioAttributeFactoryNoInit");
        _tableNameToGetter.put("bio_attribute_domain","getBioAttributeDomainFactoryNoInit");
        _tableNameToGetter.put("bio_attribute_domain_def","getBioAttributeDomainDefFactoryNoInit");
        _tableNameToGetter.put("bio_attribute_type_lookup","getBioAttributeTypeLookupFactoryNoInit");
        _tableNameToGetter.put("bio_class","getBioClassFactoryNoInit");
        _tableNameToGetter.put("bio_collection_reference","getBioCollectionReferenceFactoryNoInit");
        _tableNameToGetter.put("bio_display","getBioDisplayFactoryNoInit");
        _tableNameToGetter.put("bio_display_attribute","getBioDisplayAttributeFactoryNoInit");
        _tableNameToGetter.put("bio_format","getBioFormatFactoryNoInit");
        _tableNameToGetter.put("bio_format_detail","getBioFormatDetailFactoryNoInit");
        _tableNameToGetter.put("bio_interface","getBioInterfaceFactoryNoInit");
        _tableNameToGetter.put("bio_interface_impl","getBioInterfaceImplFactoryNoInit");
        _tableNameToGetter.put("bio_query_expression","getBioQueryExpressionFactoryNoInit");
        _tableNameToGetter.put("bio_reference","getBioReferenceFactoryNoInit");
        _tableNameToGetter.put("bio_reference_path","getBioReferencePathFactoryNoInit");
        _tableNameToGetter.put("bio_reference_path_type_lookup","getBioReferencePathTypeLookupFactoryNoInit");
        _tableNameToGetter.put("bio_reference_type","getBioReferenceTypeFactoryNoInit");
        _tableNameToGetter.put("bio_row_permissions","getBioRowPermissionsFactoryNoInit");
        _tableNameToGetter.put("bio_sorting","getBioSortingFactoryNoInit");
        _tableNameToGetter.put("bio_sorting_def","getBioSortingDefFactoryNoInit");
        _tableNameToGetter.put("bio_subclass","getBioSubclassFactoryNoInit");
        _tableNameToGetter.put("bio_superclass","getBioSuperclassFactoryNoInit");
        _tableNameToGetter.put("bio_xform_attr_map","getBioXformAttrMapFactoryNoInit");
        _tableNameToGetter.put("bio_xform_element_filter","getBioXformElementFilterFactoryNoInit");
        _tableNameToGetter.put("bio_xform_map","getBioXformMapFactoryNoInit");
        _tableNameToGetter.put("bio_xform_path","getBioXformPathFactoryNoInit");
        _tableNameToGetter.put("bio_xform_path_element","getBioXformPathElementFactoryNoInit");
        _tableNameToGetter.put("bio_xml_config","getBioXmlConfigFactoryNoInit");
        _tableNameToGetter.put("bio_xml_config_attr","getBioXmlConfigAttrFactoryNoInit");
        _tableNameToGetter.put("bridge_protocol_lookup","getBridgeProtocolLookupFactoryNoInit");
        // A table name with a single word still follows the pattern: "bto" becomes
        // "getBtoFactoryNoInit".
        _tableNameToGetter.put("bto","getBtoFactoryNoInit");
        _tableNameToGetter.put("bto_attribute","getBtoAttributeFactoryNoInit");
        _tableNameToGetter.put("caching_type_lookup","getCachingTypeLookupFactoryNoInit");
        _tableNameToGetter.put("category","getCategoryFactoryNoInit");
        _tableNameToGetter.put("code_page","getCodePageFactoryNoInit");
        _tableNameToGetter.put("code_parameter","getCodeParameterFactoryNoInit");
        _tableNameToGetter.put("computed_attribute","getComputedAttributeFactoryNoInit");
        _tableNameToGetter.put("computed_bioref","getComputedBiorefFactoryNoInit");
        _tableNameToGetter.put("copy_paste_hist_detail","getCopyPasteHistDetailFactoryNoInit");
        _tableNameToGetter.put("copy_paste_history","getCopyPasteHistoryFactoryNoInit");
        _tableNameToGetter.put("css_class","getCssClassFactoryNoInit");
        _tableNameToGetter.put("css_style","getCssStyleFactoryNoInit");
        _tableNameToGetter.put("data_binding_mapping","getDataBindingMappingFactoryNoInit");
        _tableNameToGetter.put("data_binding_variable","getDataBindingVariableFactoryNoInit");
        _tableNameToGetter.put("data_field","getDataFieldFactoryNoInit");
        _tableNameToGetter.put("data_recordset","getDataRecordsetFactoryNoInit");
        _tableNameToGetter.put("data_source","getDataSourceFactoryNoInit");
        _tableNameToGetter.put("data_source_type","getDataSourceTypeFactoryNoInit");
        _tableNameToGetter.put("data_source_view","getDataSourceViewFactoryNoInit");
        _tableNameToGetter.put("data_source_view_node","getDataSourceViewNodeFactoryNoInit");
        _tableNameToGetter.put("data_source_view_rel","getDataSourceViewRelFactoryNoInit");
        _tableNameToGetter.put("data_type","getDataTypeFactoryNoInit");
        _tableNameToGetter.put("db_server_type","getDbServerTypeFactoryNoInit");
        _tableNameToGetter.put("dbl_action","getDblActionFactoryNoInit");
        _tableNameToGetter.put("dbl_action_list","getDblActionListFactoryNoInit");
        _tableNameToGetter.put("dbl_action_type_lookup","getDblActionTypeLookupFactoryNoInit");
        _tableNameToGetter.put("dbl_event_arg","getDblEventArgFactoryNoInit");
        _tableNameToGetter.put("dbl_event_invocation","getDblEventInvocationFactoryNoInit");
        _tableNameToGetter.put("dbl_expression","getDblExpressionFactoryNoInit");
        _tableNameToGetter.put("dbl_expression_type_lookup","getDblExpressionTypeLookupFactoryNoInit");
        _tableNameToGetter.put("dbl_function","getDblFunctionFactoryNoInit");
        _tableNameToGetter.put("dbl_function_arg","getDblFunctionArgFactoryNoInit");
        _tableNameToGetter.put("dbl_function_arg_inst","getDblFunctionArgInstFactoryNoInit");
        _tableNameToGetter.put("dbl_function_instance","getDblFunctionInstanceFactoryNoInit");
        _tableNameToGetter.put("dbl_statement","getDblStatementFactoryNoInit");
        _tableNameToGetter.put("dbl_statement_xml","getDblStatementXmlFactoryNoInit");
        _tableNameToGetter.put("dbl_user_context","getDblUserContextFactoryNoInit");
        _tableNameToGetter.put("default_value","getDefaultValueFactoryNoInit");
        _tableNameToGetter.put("default_value_type_lookup","getDefaultValueTypeLookupFactoryNoInit");
        _tableNameToGetter.put("delay_type_lookup","getDelayTypeLookupFactoryNoInit");
        _tableNameToGetter.put("document_type","getDocumentTypeFactoryNoInit");
        _tableNameToGetter.put("dp_impl_class_type","getDpImplClassTypeFactoryNoInit");
        _tableNameToGetter.put("dp_operation_lookup","getDpOperationLookupFactoryNoInit");
        _tableNameToGetter.put("duration_unit_lookup","getDurationUnitLookupFactoryNoInit");
        _tableNameToGetter.put("eai_consumer","getEaiConsumerFactoryNoInit");
        _tableNameToGetter.put("eai_consumer_handler","getEaiConsumerHandlerFactoryNoInit");
        _tableNameToGetter.put("eai_dataprovider","getEaiDataproviderFactoryNoInit");
        _tableNameToGetter.put("eai_handler_type","getEaiHandlerTypeFactoryNoInit");
        _tableNameToGetter.put("eai_miprovider","getEaiMiproviderFactoryNoInit");
        _tableNameToGetter.put("eai_producer","getEaiProducerFactoryNoInit");
        _tableNameToGetter.put("eai_producer_handler","getEaiProducerHandlerFactoryNoInit");
        _tableNameToGetter.put("ecs_connector_info","getEcsConnectorInfoFactoryNoInit");
        _tableNameToGetter.put("ecs_connector_instance","getEcsConnectorInstanceFactoryNoInit");
        _tableNameToGetter.put("ecs_connector_security_info","getEcsConnectorSecurityInfoFactoryNoInit");
        _tableNameToGetter.put("ecs_connector_type_lookup","getEcsConnectorTypeLookupFactoryNoInit");
        _tableNameToGetter.put("enumerated_value","getEnumeratedValueFactoryNoInit");
        _tableNameToGetter.put("esc_action_type","getEscActionTypeFactoryNoInit");
        _tableNameToGetter.put("esc_action_type_param","getEscActionTypeParamFactoryNoInit");
        _tableNameToGetter.put("escalation_type_lookup","getEscalationTypeLookupFactoryNoInit");
        _tableNameToGetter.put("event_category","getEventCategoryFactoryNoInit");
        _tableNameToGetter.put("event_type","getEventTypeFactoryNoInit");
        _tableNameToGetter.put("event_type_mapping","getEventTypeMappingFactoryNoInit");
        _tableNameToGetter.put("export_action","getExportActionFactoryNoInit");
        _tableNameToGetter.put("export_bio_element","getExportBioElementFactoryNoInit");
        _tableNameToGetter.put("export_bio_info","getExportBioInfoFactoryNoInit");
        _tableNameToGetter.put("export_bio_xml_config_map","getExportBioXmlConfigMapFactoryNoInit");
        _tableNameToGetter.put("export_definition","getExportDefinitionFactoryNoInit");
        _tableNameToGetter.put("export_element","getExportElementFactoryNoInit");
        _tableNameToGetter.put("export_file_action","getExportFileActionFactoryNoInit");
        _tableNameToGetter.put("export_file_element","getExportFileElementFactoryNoInit");
        _tableNameToGetter.put("export_file_element_action","getExportFileElementActionFactoryNoInit");
        _tableNameToGetter.put("export_file_extn_lookup","getExportFileExtnLookupFactoryNoInit");
        _tableNameToGetter.put("export_file_type","getExportFileTypeFactoryNoInit");
        _tableNameToGetter.put("export_file_type_extn_map","getExportFileTypeExtnMapFactoryNoInit");
        _tableNameToGetter.put("export_module_element","getExportModuleElementFactoryNoInit");
        _tableNameToGetter.put("ext_op_direct_mapped_param","getExtOpDirectMappedParamFactoryNoInit");
        _tableNameToGetter.put("extension","getExtensionFactoryNoInit");
        _tableNameToGetter.put("extension_event_category","getExtensionEventCategoryFactoryNoInit");
        _tableNameToGetter.put("extension_instance","getExtensionInstanceFactoryNoInit");
        _tableNameToGetter.put("extension_instance_event","getExtensionInstanceEventFactoryNoInit");
        _tableNameToGetter.put("extension_reference","getExtensionReferenceFactoryNoInit");
        _tableNameToGetter.put("extension_type_lookup","getExtensionTypeLookupFactoryNoInit");
        _tableNameToGetter.put("external_class_data_member","getExternalClassDataMemberFactoryNoInit");
        _tableNameToGetter.put("external_operation","getExternalOperationFactoryNoInit");
        _tableNameToGetter.put("external_operation_param","getExternalOperationParamFactoryNoInit");
        _tableNameToGetter.put("feature_module","getFeatureModuleFactoryNoInit");
        _tableNameToGetter.put("feature_status","getFeatureStatusFactoryNoInit");
        _tableNameToGetter.put("field_mapped_attribute","getFieldMappedAttributeFactoryNoInit");
        _tableNameToGetter.put("field_set","getFieldSetFactoryNoInit");
        _tableNameToGetter.put("field_set_def","getFieldSetDefFactoryNoInit");
        _tableNameToGetter.put("form","getFormFactoryNoInit");
        _tableNameToGetter.put("form_placement","getFormPlacementFactoryNoInit");
        _tableNameToGetter.put("form_slot","getFormSlotFactoryNoInit");
        _tableNameToGetter.put("form_slot_def","getFormSlotDefFactoryNoInit");
        _tableNameToGetter.put("form_slot_usage","getFormSlotUsageFactoryNoInit");
        _tableNameToGetter.put("form_type","getFormTypeFactoryNoInit");
        _tableNameToGetter.put("form_widget","getFormWidgetFactoryNoInit");
        _tableNameToGetter.put("global_constant","getGlobalConstantFactoryNoInit");
        _tableNameToGetter.put("import_map","getImportMapFactoryNoInit");
        _tableNameToGetter.put("import_map_detail","getImportMapDetailFactoryNoInit");
        _tableNameToGetter.put("indirect_field_mad","getIndirectFieldMadFactoryNoInit");
        _tableNameToGetter.put("indirect_field_mapped_attr","getIndirectFieldMappedAttrFactoryNoInit");
        _tableNameToGetter.put("installed_locale","getInstalledLocaleFactoryNoInit");
        // "interface" is a Java keyword, but it appears here only as a string key, so it needs no
        // escaping. The getter name becomes "getInterfaceFactoryNoInit".
        _tableNameToGetter.put("interface","getInterfaceFactoryNoInit");
        _tableNameToGetter.put("interface_attribute","getInterfaceAttributeFactoryNoInit");
        _tableNameToGetter.put("java_class_mapped_param","getJavaClassMappedParamFactoryNoInit");
        _tableNameToGetter.put("jms_connector_definition","getJmsConnectorDefinitionFactoryNoInit");
        _tableNameToGetter.put("jms_message_type_lookup","getJmsMessageTypeLookupFactoryNoInit");
        _tableNameToGetter.put("jms_server","getJmsServerFactoryNoInit");
        _tableNameToGetter.put("jms_server_type","getJmsServerTypeFactoryNoInit");
        _tableNameToGetter.put("key_type_lookup","getKeyTypeLookupFactoryNoInit");
        _tableNameToGetter.put("km_index_field","getKmIndexFieldFactoryNoInit");
        _tableNameToGetter.put("km_mapping","getKmMappingFactoryNoInit");
        _tableNameToGetter.put("km_parent_mapping","getKmParentMappingFactoryNoInit");
        _tableNameToGetter.put("label","getLabelFactoryNoInit");
        _tableNameToGetter.put("label_type_lookup","getLabelTypeLookupFactoryNoInit");
        _tableNameToGetter.put("layout","getLayoutFactoryNoInit");
        _tableNameToGetter.put("locale","getLocaleFactoryNoInit");
        _tableNameToGetter.put("locale_code_page_allow","getLocaleCodePageAllowFactoryNoInit");
        _tableNameToGetter.put("locale_dialect","getLocaleDialectFactoryNoInit");
        _tableNameToGetter.put("localized_data_type_lookup","getLocalizedDataTypeLookupFactoryNoInit");
        _tableNameToGetter.put("locking_strategy_lookup","getLockingStrategyLookupFactoryNoInit");
        _tableNameToGetter.put("lookup_ad_input","getLookupAdInputFactoryNoInit");
        _tableNameToGetter.put("lookup_ad_input_set","getLookupAdInputSetFactoryNoInit");
        _tableNameToGetter.put("lookup_ad_input_set_def","getLookupAdInputSetDefFactoryNoInit");
        _tableNameToGetter.put("lookup_ad_output_set","getLookupAdOutputSetFactoryNoInit");
        _tableNameToGetter.put("lookup_ad_output_set_def","getLookupAdOutputSetDefFactoryNoInit");
        _tableNameToGetter.put("lookup_attribute_domain","getLookupAttributeDomainFactoryNoInit");
        _tableNameToGetter.put("lookup_category","getLookupCategoryFactoryNoInit");
        _tableNameToGetter.put("lookup_data_type_lookup","getLookupDataTypeLookupFactoryNoInit");
        // Only the first character of each underscore-separated word is capitalized. A digit
        // inside a word is kept as is, so "m2m" becomes "M2m", not "M2M".
        _tableNameToGetter.put("m2m_rel_mapped_bio","getM2mRelMappedBioFactoryNoInit");
        _tableNameToGetter.put("m2m_relationship","getM2mRelationshipFactoryNoInit");
        _tableNameToGetter.put("m2m_relationship_role","getM2mRelationshipRoleFactoryNoInit");
        _tableNameToGetter.put("mapping_type_lookup","getMappingTypeLookupFactoryNoInit");
        _tableNameToGetter.put("menu","getMenuFactoryNoInit");
        _tableNameToGetter.put("menu_contents","getMenuContentsFactoryNoInit");
        _tableNameToGetter.put("menu_item","getMenuItemFactoryNoInit");
        _tableNameToGetter.put("merge_detail","getMergeDetailFactoryNoInit");
        _tableNameToGetter.put("merge_detail_for_update","getMergeDetailForUpdateFactoryNoInit");
        _tableNameToGetter.put("merge_detail_hier","getMergeDetailHierFactoryNoInit");
        _tableNameToGetter.put("merge_detail_relationship","getMergeDetailRelationshipFactoryNoInit");
        _tableNameToGetter.put("merge_operation_lookup","getMergeOperationLookupFactoryNoInit");
        _tableNameToGetter.put("metadata_manager","getMetadataManagerFactoryNoInit");
        _tableNameToGetter.put("method_param","getMethodParamFactoryNoInit");
        _tableNameToGetter.put("method_param_type_lookup","getMethodParamTypeLookupFactoryNoInit");
        _tableNameToGetter.put("mi_attribute_type_lookup","getMiAttributeTypeLookupFactoryNoInit");
        _tableNameToGetter.put("mi_default_factory_lookup","getMiDefaultFactoryLookupFactoryNoInit");
        _tableNameToGetter.put("mi_method","getMiMethodFactoryNoInit");
        _tableNameToGetter.put("mi_method_param","getMiMethodParamFactoryNoInit");
        _tableNameToGetter.put("mi_method_param_type_lookup","getMiMethodParamTypeLookupFactoryNoInit");
        _tableNameToGetter.put("mi_object_param","getMiObjectParamFactoryNoInit");
        _tableNameToGetter.put("mi_object_param_map","getMiObjectParamMapFactoryNoInit");
        _tableNameToGetter.put("mi_object_param_map_def","getMiObjectParamMapDefFactoryNoInit");
        _tableNameToGetter.put("mi_output_default_def","getMiOutputDefaultDefFactoryNoInit");
        _tableNameToGetter.put("navigation","getNavigationFactoryNoInit");
        _tableNameToGetter.put("navigation_def","getNavigationDefFactoryNoInit");
        _tableNameToGetter.put("navigation_type_lookup","getNavigationTypeLookupFactoryNoInit");
        _tableNameToGetter.put("object_feature","getObjectFeatureFactoryNoInit");
        _tableNameToGetter.put("object_target_mapping","getObjectTargetMappingFactoryNoInit");
        _tableNameToGetter.put("object_type","getObjectTypeFactoryNoInit");
        _tableNameToGetter.put("object_type_def","getObjectTypeDefFactoryNoInit");
        _tableNameToGetter.put("object_type_dependent","getObjectTypeDependentFactoryNoInit");
        _tableNameToGetter.put("object_type_label_type","getObjectTypeLabelTypeFactoryNoInit");
        _tableNameToGetter.put("object_type_user_permission","getObjectTypeUserPermissionFactoryNoInit");
        _tableNameToGetter.put("offset_type_lookup","getOffsetTypeLookupFactoryNoInit");
        _tableNameToGetter.put("pane","getPaneFactoryNoInit");
        _tableNameToGetter.put("param_trans_type_lookup","getParamTransTypeLookupFactoryNoInit");
        _tableNameToGetter.put("parameter","getParameterFactoryNoInit");
        _tableNameToGetter.put("parameter_default_value","getParameterDefaultValueFactoryNoInit");
        _tableNameToGetter.put("path_mapped_attribute","getPathMappedAttributeFactoryNoInit");
        _tableNameToGetter.put("path_mapped_attribute_def","getPathMappedAttributeDefFactoryNoInit");
        _tableNameToGetter.put("permission_profile_mapping","getPermissionProfileMappingFactoryNoInit");
        _tableNameToGetter.put("permission_type_lookup","getPermissionTypeLookupFactoryNoInit");
        _tableNameToGetter.put("perspective","getPerspectiveFactoryNoInit");
        _tableNameToGetter.put("polymorphic_bio_attribute","getPolymorphicBioAttributeFactoryNoInit");
        _tableNameToGetter.put("post_sync_extension_instance","getPostSyncExtensionInstanceFactoryNoInit");
        _tableNameToGetter.put("pourable_bio","getPourableBioFactoryNoInit");
        _tableNameToGetter.put("process","getProcessFactoryNoInit");
        _tableNameToGetter.put("process_type","getProcessTypeFactoryNoInit");
        _tableNameToGetter.put("process_ver","getProcessVerFactoryNoInit");
        _tableNameToGetter.put("profile_role_mapping","getProfileRoleMappingFactoryNoInit");
        _tableNameToGetter.put("property_value","getPropertyValueFactoryNoInit");
        _tableNameToGetter.put("property_value_type","getPropertyValueTypeFactoryNoInit");
        _tableNameToGetter.put("qbe_operator","getQbeOperatorFactoryNoInit");
        _tableNameToGetter.put("qbe_operator_type_lookup","getQbeOperatorTypeLookupFactoryNoInit");
        _tableNameToGetter.put("query_mapped_attribute","getQueryMappedAttributeFactoryNoInit");
        _tableNameToGetter.put("rel_mapped_bio","getRelMappedBioFactoryNoInit");
        _tableNameToGetter.put("rel_mapped_ifc","getRelMappedIfcFactoryNoInit");
        _tableNameToGetter.put("rel_mapped_ifc_def","getRelMappedIfcDefFactoryNoInit");
        _tableNameToGetter.put("relationship","getRelationshipFactoryNoInit");
        _tableNameToGetter.put("relationship_constraint","getRelationshipConstraintFactoryNoInit");
        _tableNameToGetter.put("replica","getReplicaFactoryNoInit");
        _tableNameToGetter.put("replica_type","getReplicaTypeFactoryNoInit");
        _tableNameToGetter.put("report","getReportFactoryNoInit");
        _tableNameToGetter.put("report_bio","getReportBioFactoryNoInit");
        _tableNameToGetter.put("report_category","getReportCategoryFactoryNoInit");
        _tableNameToGetter.put("report_data_source","getReportDataSourceFactoryNoInit");
        _tableNameToGetter.put("report_param_type_lookup","getReportParamTypeLookupFactoryNoInit");
        _tableNameToGetter.put("report_parameter","getReportParameterFactoryNoInit");
        _tableNameToGetter.put("report_parameter_def_value","getReportParameterDefValueFactoryNoInit");
        _tableNameToGetter.put("report_security_bio","getReportSecurityBioFactoryNoInit");
        _tableNameToGetter.put("rp_bio_type","getRpBioTypeFactoryNoInit");
        _tableNameToGetter.put("screen","getScreenFactoryNoInit");
        _tableNameToGetter.put("screen_screen_slot","getScreenScreenSlotFactoryNoInit");
        _tableNameToGetter.put("screen_slot","getScreenSlotFactoryNoInit");
        _tableNameToGetter.put("screen_slot_layout","getScreenSlotLayoutFactoryNoInit");
        _tableNameToGetter.put("screen_slot_position","getScreenSlotPositionFactoryNoInit");
        _tableNameToGetter.put("screenflow","getScreenflowFactoryNoInit");
        _tableNameToGetter.put("screenflow_link","getScreenflowLinkFactoryNoInit");
        _tableNameToGetter.put("screenflow_step","getScreenflowStepFactoryNoInit");
        _tableNameToGetter.put("scrutiny_pre_sql","getScrutinyPreSqlFactoryNoInit");
        _tableNameToGetter.put("scrutiny_query_type","getScrutinyQueryTypeFactoryNoInit");
        _tableNameToGetter.put("scrutiny_result","getScrutinyResultFactoryNoInit");
        _tableNameToGetter.put("scrutiny_sql_type_lookup","getScrutinySqlTypeLookupFactoryNoInit");
        _tableNameToGetter.put("scrutiny_type_lookup","getScrutinyTypeLookupFactoryNoInit");
        _tableNameToGetter.put("scrutiny_validation_query","getScrutinyValidationQueryFactoryNoInit");
        _tableNameToGetter.put("scrutiny_validation_sql","getScrutinyValidationSqlFactoryNoInit");
        _tableNameToGetter.put("server_environment","getServerEnvironmentFactoryNoInit");
        _tableNameToGetter.put("service_bridge_protocol","getServiceBridgeProtocolFactoryNoInit");
        _tableNameToGetter.put("service_config","getServiceConfigFactoryNoInit");
        _tableNameToGetter.put("service_config_order","getServiceConfigOrderFactoryNoInit");
        _tableNameToGetter.put("service_definition","getServiceDefinitionFactoryNoInit");
        _tableNameToGetter.put("service_dependency","getServiceDependencyFactoryNoInit");
        _tableNameToGetter.put("service_instance","getServiceInstanceFactoryNoInit");
        _tableNameToGetter.put("service_partition","getServicePartitionFactoryNoInit");
        _tableNameToGetter.put("service_type_lookup","getServiceTypeLookupFactoryNoInit");
        _tableNameToGetter.put("simple_java_type_lookup","getSimpleJavaTypeLookupFactoryNoInit");
        _tableNameToGetter.put("sort_order_lookup","getSortOrderLookupFactoryNoInit");
        _tableNameToGetter.put("special_form_type","getSpecialFormTypeFactoryNoInit");
        _tableNameToGetter.put("sql_attribute_domain","getSqlAttributeDomainFactoryNoInit");
        _tableNameToGetter.put("store_type_lookup","getStoreTypeLookupFactoryNoInit");
        _tableNameToGetter.put("streammap_tag","getStreammapTagFactoryNoInit");
        _tableNameToGetter.put("streammap_xmlns","getStreammapXmlnsFactoryNoInit");
        _tableNameToGetter.put("subject_area","getSubjectAreaFactoryNoInit");
        _tableNameToGetter.put("sync_action_type","getSyncActionTypeFactoryNoInit");
        _tableNameToGetter.put("sync_component","getSyncComponentFactoryNoInit");
        _tableNameToGetter.put("sync_component_dependency","getSyncComponentDependencyFactoryNoInit");
        _tableNameToGetter.put("sync_component_filter","getSyncComponentFilterFactoryNoInit");
        _tableNameToGetter.put("sync_component_type","getSyncComponentTypeFactoryNoInit");
        _tableNameToGetter.put("sync_component_type_filter","getSyncComponentTypeFilterFactoryNoInit");
        _tableNameToGetter.put("sync_direction_lookup","getSyncDirectionLookupFactoryNoInit");
        _tableNameToGetter.put("sync_error_action_type","getSyncErrorActionTypeFactoryNoInit");
        _tableNameToGetter.put("sync_filter","getSyncFilterFactoryNoInit");
        _tableNameToGetter.put("sync_filter_operator_lookup","getSyncFilterOperatorLookupFactoryNoInit");
        _tableNameToGetter.put("sync_filter_type","getSyncFilterTypeFactoryNoInit");
        _tableNameToGetter.put("sync_property","getSyncPropertyFactoryNoInit");
        _tableNameToGetter.put("sync_replay_limitation_lookup","getSyncReplayLimitationLookupFactoryNoInit");
        _tableNameToGetter.put("sync_treatment_type","getSyncTreatmentTypeFactoryNoInit");
        _tableNameToGetter.put("sync_user_defaults","getSyncUserDefaultsFactoryNoInit");
        _tableNameToGetter.put("tab_identifier","getTabIdentifierFactoryNoInit");
        _tableNameToGetter.put("target_type_lookup","getTargetTypeLookupFactoryNoInit");
        _tableNameToGetter.put("target_type_profile","getTargetTypeProfileFactoryNoInit");
        _tableNameToGetter.put("task","getTaskFactoryNoInit");
        _tableNameToGetter.put("text_message","getTextMessageFactoryNoInit");
        _tableNameToGetter.put("timezone","getTimezoneFactoryNoInit");
        _tableNameToGetter.put("transition","getTransitionFactoryNoInit");
        _tableNameToGetter.put("transition_vertex","getTransitionVertexFactoryNoInit");
        _tableNameToGetter.put("translation_actual_shared","getTranslationActualSharedFactoryNoInit");
        _tableNameToGetter.put("translation_string_shared","getTranslationStringSharedFactoryNoInit");
        _tableNameToGetter.put("tsy_dbsync","getTsyDbsyncFactoryNoInit");
        _tableNameToGetter.put("tsy_group_restrictions","getTsyGroupRestrictionsFactoryNoInit");
        // Table names are carried over word for word, including plurals. "tsy_groups" maps to
        // "getTsyGroupsFactoryNoInit", and "tsy_users" on a later line maps to
        // "getTsyUsersFactoryNoInit", so nothing is singularized.
        _tableNameToGetter.put("tsy_groups","getTsyGroupsFactoryNoInit");
        _tableNameToGetter.put("tsy_module_dependency","getTsyModuleDependencyFactoryNoInit");
        _tableNameToGetter.put("tsy_properties","getTsyPropertiesFactoryNoInit");
        _tableNameToGetter.put("tsy_users","getTsyUsersFactoryNoInit");
        // A table whose name contains another table's name is still its own key with its own
        // getter. "tsy_users_groups" and "tsy_users" do not share an entry.
        _tableNameToGetter.put("tsy_users_groups","getTsyUsersGroupsFactoryNoInit");
        _tableNameToGetter.put("type_in_data_source_lookup","getTypeInDataSourceLookupFactoryNoInit");
        _tableNameToGetter.put("ui_handler","getUiHandlerFactoryNoInit");
        _tableNameToGetter.put("user_defined_text","getUserDefinedTextFactoryNoInit");
        _tableNameToGetter.put("user_permission","getUserPermissionFactoryNoInit");
        _tableNameToGetter.put("user_pref_tmpl","getUserPrefTmplFactoryNoInit");
        _tableNameToGetter.put("user_profile","getUserProfileFactoryNoInit");
        _tableNameToGetter.put("user_role","getUserRoleFactoryNoInit");
        // A one-letter word is capitalized like any other, so "v_rule" gives "VRule". Any code
        // that rebuilds getter names from table names has to produce the same run of capitals.
        _tableNameToGetter.put("v_rule","getVRuleFactoryNoInit");
        _tableNameToGetter.put("v_rule_instance","getVRuleInstanceFactoryNoInit");
        _tableNameToGetter.put("v_rule_type_lookup","getVRuleTypeLookupFactoryNoInit");
        _tableNameToGetter.put("value_lookup","getValueLookupFactoryNoInit");
        _tableNameToGetter.put("value_object","getValueObjectFactoryNoInit");
        _tableNameToGetter.put("value_object_attribute","getValueObjectAttributeFactoryNoInit");
        _tableNameToGetter.put("value_object_interface","getValueObjectInterfaceFactoryNoInit");
        _tableNameToGetter.put("vector_value","getVectorValueFactoryNoInit");
        // "version" is an ordinary table key here. Its getter follows the same pattern as every
        // other entry.
        _tableNameToGetter.put("version","getVersionFactoryNoInit");
        _tableNameToGetter.put("vo_attrib_type_lookup","getVoAttribTypeLookupFactoryNoInit");
        _tableNameToGetter.put("vo_attribute_detail","getVoAttributeDetailFactoryNoInit");
        _tableNameToGetter.put("vo_type_lookup","getVoTypeLookupFactoryNoInit");
        _tableNameToGetter.put("voa_data_type_lookup","getVoaDataTypeLookupFactoryNoInit");
        _tableNameToGetter.put("web_page_resource","getWebPageResourceFactoryNoInit");
        _tableNameToGetter.put("web_page_resource_type","getWebPageResourceTypeFactoryNoInit");
        _tableNameToGetter.put("wf_autoact_type_lookup","getWfAutoactTypeLookupFactoryNoInit");
        _tableNameToGetter.put("wf_category_mapping","getWfCategoryMappingFactoryNoInit");
        _tableNameToGetter.put("wf_email_activity","getWfEmailActivityFactoryNoInit");
        _tableNameToGetter.put("wf_exec_location_lookup","getWfExecLocationLookupFactoryNoInit");
        _tableNameToGetter.put("wf_reminder_time","getWfReminderTimeFactoryNoInit");
        _tableNameToGetter.put("widget_type","getWidgetTypeFactoryNoInit");
        _tableNameToGetter.put("workflow_task_type","getWorkflowTaskTypeFactoryNoInit");
        _tableNameToGetter.put("workflow_variable","getWorkflowVariableFactoryNoInit");
        _tableNameToGetter.put("xec_bucket_rels","getXecBucketRelsFactoryNoInit");
        // This is the last entry; once it is added the map is complete. Because the map has no
        // synchronization of its own, a thread that reads it while init is still running may see
        // only part of these entries.
        _tableNameToGetter.put("xec_buckets","getXecBucketsFactoryNoInit");
    }

}
