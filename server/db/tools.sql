-- What the metadata tools (ModuleLoad, ModuleSave, DiffChecks, DatabaseUpgrade, ...) read in the
-- metadata database beside the seed (module "example", 0E...A1). Statements end with ";" at the
-- end of a line.

-- The version of the metadata schema: ModuleLoad upgrades module files of an older version to it,
-- ModuleSave writes it into the files it saves, DatabaseUpgrade raises it to the one of
-- ${shared.root}/schema/scripts/version.sql.
INSERT IGNORE INTO version (version_name, version_number, app_module_id, system_flag)
VALUES ('Metadata', 612, '0E0000000000000000000000000000A1', 0);

-- The SQL macro the tools write for a modulo ($$MODULO[a~,~b]), on the generic SQL92 store type.
INSERT IGNORE INTO translation_string_shared (translation_string_shared_id, macro_name, app_module_id)
VALUES ('0E0000000000000000000000000DB7E1', 'MODULO', '0E0000000000000000000000000000A1');
INSERT IGNORE INTO translation_actual_shared (translation_actual_shared_id, translation_string_shared_id, store_type, actual_string, app_module_id)
VALUES ('0E0000000000000000000000000DB7E2', '0E0000000000000000000000000DB7E1', 'SQL92', 'MOD($1,$2)', '0E0000000000000000000000000000A1');

-- The module tables: the metadata tables that hold a module's rows (an app_module_id column) are
-- the object types with bit 0 of masked_attributes set, each named by its table (ModuleLoad
-- deletes a module's rows from the tables these ids name; ModuleSave writes them in this order).
-- Tables whose object type the seed or a module file already defines under a GUID (bio_class,
-- data_field, data_source, service_instance, ...) keep that row (INSERT IGNORE).
INSERT IGNORE INTO object_type (object_type_id, object_type_name, app_module_id, primary_key_name, default_label_col_name, masked_attributes) VALUES
  ('acp_activity', 'acp_activity', '0E0000000000000000000000000000A1', 'acp_activity_id', NULL, 1),
  ('acp_bio_attr_table_rel', 'acp_bio_attr_table_rel', '0E0000000000000000000000000000A1', 'acp_bio_attr_table_rel_id', NULL, 1),
  ('acp_bio_attr_wire', 'acp_bio_attr_wire', '0E0000000000000000000000000000A1', 'acp_bio_attr_wire_id', NULL, 1),
  ('acp_bio_attribute_binding', 'acp_bio_attribute_binding', '0E0000000000000000000000000000A1', 'acp_bio_attribute_binding_id', NULL, 1),
  ('acp_bio_cast_path', 'acp_bio_cast_path', '0E0000000000000000000000000000A1', 'acp_bio_cast_path_id', NULL, 1),
  ('acp_next_step', 'acp_next_step', '0E0000000000000000000000000000A1', 'acp_next_step_id', NULL, 1),
  ('acp_next_step_vertex', 'acp_next_step_vertex', '0E0000000000000000000000000000A1', 'acp_next_step_vertex_id', NULL, 1),
  ('acp_nugget', 'acp_nugget', '0E0000000000000000000000000000A1', 'acp_nugget_id', NULL, 1),
  ('acp_step', 'acp_step', '0E0000000000000000000000000000A1', 'acp_step_id', NULL, 1),
  ('acp_table', 'acp_table', '0E0000000000000000000000000000A1', 'acp_table_id', NULL, 1),
  ('acp_table_data', 'acp_table_data', '0E0000000000000000000000000000A1', 'acp_table_data_id', NULL, 1),
  ('acp_table_path', 'acp_table_path', '0E0000000000000000000000000000A1', 'acp_table_path_id', NULL, 1),
  ('acp_table_path_type_lookup', 'acp_table_path_type_lookup', '0E0000000000000000000000000000A1', 'type', NULL, 1),
  ('activex_control', 'activex_control', '0E0000000000000000000000000000A1', 'activex_control_id', NULL, 1),
  ('activity_type_lookup', 'activity_type_lookup', '0E0000000000000000000000000000A1', 'activity_type', NULL, 1),
  ('actual_type_lookup', 'actual_type_lookup', '0E0000000000000000000000000000A1', 'actual_type', NULL, 1),
  ('ado_data_type_mapper', 'ado_data_type_mapper', '0E0000000000000000000000000000A1', 'ado_data_type_mapper_id', NULL, 1),
  ('alert_event', 'alert_event', '0E0000000000000000000000000000A1', 'alert_event_id', 'alert_event_name', 1),
  ('app_module', 'app_module', '0E0000000000000000000000000000A1', 'app_module_id', 'app_module_name', 1),
  ('app_object_permission', 'app_object_permission', '0E0000000000000000000000000000A1', 'app_object_permission_id', NULL, 1),
  ('application_feature', 'application_feature', '0E0000000000000000000000000000A1', 'application_feature_id', NULL, 1),
  ('application_module', 'application_module', '0E0000000000000000000000000000A1', 'application_module_id', NULL, 1),
  ('array_data_type', 'array_data_type', '0E0000000000000000000000000000A1', 'array_data_type_id', NULL, 1),
  ('asu_action', 'asu_action', '0E0000000000000000000000000000A1', 'asu_action_key', NULL, 1),
  ('asu_action_query', 'asu_action_query', '0E0000000000000000000000000000A1', 'asu_action_query_key', NULL, 1),
  ('asu_action_query_param', 'asu_action_query_param', '0E0000000000000000000000000000A1', 'asu_action_query_param_key', NULL, 1),
  ('asu_action_type', 'asu_action_type', '0E0000000000000000000000000000A1', 'asu_action_type_name', 'asu_action_type_name', 1),
  ('asu_answer_choice', 'asu_answer_choice', '0E0000000000000000000000000000A1', 'asu_answer_choice_key', 'asu_answer_choice_name', 1),
  ('asu_answer_form_attr', 'asu_answer_form_attr', '0E0000000000000000000000000000A1', 'asu_answer_form_attr_key', NULL, 1),
  ('asu_answer_form_type', 'asu_answer_form_type', '0E0000000000000000000000000000A1', 'asu_answer_form_type_name', 'asu_answer_form_type_name', 1),
  ('asu_chain', 'asu_chain', '0E0000000000000000000000000000A1', 'asu_chain_key', 'asu_chain_name', 1),
  ('asu_chain_entrypoint', 'asu_chain_entrypoint', '0E0000000000000000000000000000A1', 'asu_chain_entrypoint_key', 'asu_chain_entrypoint_name', 1),
  ('asu_chain_event', 'asu_chain_event', '0E0000000000000000000000000000A1', 'asu_chain_event_name', 'asu_chain_event_name', 1),
  ('asu_chain_exit_action', 'asu_chain_exit_action', '0E0000000000000000000000000000A1', 'asu_chain_exit_action_key', NULL, 1),
  ('asu_chain_handler', 'asu_chain_handler', '0E0000000000000000000000000000A1', 'asu_chain_handler_key', NULL, 1),
  ('asu_chain_keyword', 'asu_chain_keyword', '0E0000000000000000000000000000A1', 'asu_chain_keyword_key', NULL, 1),
  ('asu_chain_param', 'asu_chain_param', '0E0000000000000000000000000000A1', 'asu_chain_param_key', 'asu_chain_param_name', 1),
  ('asu_chain_retval', 'asu_chain_retval', '0E0000000000000000000000000000A1', 'asu_chain_retval_key', 'asu_chain_retval_name', 1),
  ('asu_content_answer_form', 'asu_content_answer_form', '0E0000000000000000000000000000A1', 'asu_content_answer_form_key', NULL, 1),
  ('asu_content_script', 'asu_content_script', '0E0000000000000000000000000000A1', 'asu_content_script_key', NULL, 1),
  ('asu_content_static', 'asu_content_static', '0E0000000000000000000000000000A1', 'asu_content_static_key', NULL, 1),
  ('asu_content_type', 'asu_content_type', '0E0000000000000000000000000000A1', 'asu_content_type_name', 'asu_content_type_name', 1),
  ('asu_db_log_level', 'asu_db_log_level', '0E0000000000000000000000000000A1', 'asu_db_log_level_name', 'asu_db_log_level_name', 1),
  ('asu_default_answer', 'asu_default_answer', '0E0000000000000000000000000000A1', 'asu_default_answer_key', NULL, 1),
  ('asu_deployment_domain', 'asu_deployment_domain', '0E0000000000000000000000000000A1', 'asu_deployment_domain_name', 'asu_deployment_domain_name', 1),
  ('asu_function_call', 'asu_function_call', '0E0000000000000000000000000000A1', 'asu_function_call_key', NULL, 1),
  ('asu_function_call_arg', 'asu_function_call_arg', '0E0000000000000000000000000000A1', 'asu_function_call_arg_key', NULL, 1),
  ('asu_function_call_retval', 'asu_function_call_retval', '0E0000000000000000000000000000A1', 'asu_function_call_retval_key', NULL, 1),
  ('asu_locale_answer', 'asu_locale_answer', '0E0000000000000000000000000000A1', 'asu_locale_answer_key', NULL, 1),
  ('asu_locale_def_ans', 'asu_locale_def_ans', '0E0000000000000000000000000000A1', 'asu_locale_def_ans_key', NULL, 1),
  ('asu_nav_section', 'asu_nav_section', '0E0000000000000000000000000000A1', 'asu_nav_section_key', NULL, 1),
  ('asu_nav_section_label', 'asu_nav_section_label', '0E0000000000000000000000000000A1', 'asu_nav_section_label_key', NULL, 1),
  ('asu_nav_step', 'asu_nav_step', '0E0000000000000000000000000000A1', 'asu_nav_step_key', 'asu_nav_step_name', 1),
  ('asu_nav_step_destination', 'asu_nav_step_destination', '0E0000000000000000000000000000A1', 'asu_nav_step_destination_key', NULL, 1),
  ('asu_nav_step_label', 'asu_nav_step_label', '0E0000000000000000000000000000A1', 'asu_nav_step_label_key', NULL, 1),
  ('asu_node', 'asu_node', '0E0000000000000000000000000000A1', 'asu_node_key', 'asu_node_name', 1),
  ('asu_node_content', 'asu_node_content', '0E0000000000000000000000000000A1', 'asu_node_content_key', NULL, 1),
  ('asu_node_event', 'asu_node_event', '0E0000000000000000000000000000A1', 'asu_node_event_name', 'asu_node_event_name', 1),
  ('asu_node_handler', 'asu_node_handler', '0E0000000000000000000000000000A1', 'asu_node_handler_key', NULL, 1),
  ('asu_node_type', 'asu_node_type', '0E0000000000000000000000000000A1', 'asu_node_type_name', 'asu_node_type_name', 1),
  ('asu_node_var', 'asu_node_var', '0E0000000000000000000000000000A1', 'asu_node_var_key', 'asu_node_var_name', 1),
  ('asu_query', 'asu_query', '0E0000000000000000000000000000A1', 'asu_query_key', NULL, 1),
  ('asu_question', 'asu_question', '0E0000000000000000000000000000A1', 'asu_question_key', 'asu_question_name', 1),
  ('asu_session_var', 'asu_session_var', '0E0000000000000000000000000000A1', 'asu_session_var_key', 'asu_session_var_name', 1),
  ('asu_transition', 'asu_transition', '0E0000000000000000000000000000A1', 'asu_transition_key', NULL, 1),
  ('asu_transition_arc_point', 'asu_transition_arc_point', '0E0000000000000000000000000000A1', 'asu_transition_arc_point_key', NULL, 1),
  ('asu_transition_event', 'asu_transition_event', '0E0000000000000000000000000000A1', 'asu_transition_event_name', 'asu_transition_event_name', 1),
  ('asu_transition_handler', 'asu_transition_handler', '0E0000000000000000000000000000A1', 'asu_transition_handler_key', NULL, 1),
  ('attribute_domain', 'attribute_domain', '0E0000000000000000000000000000A1', 'attribute_domain_id', 'attribute_domain_name', 1),
  ('attribute_domain_type', 'attribute_domain_type', '0E0000000000000000000000000000A1', 'attribute_domain_type_id', 'attribute_domain_type_name', 1),
  ('base_data_type_lookup', 'base_data_type_lookup', '0E0000000000000000000000000000A1', 'base_data_type', NULL, 1),
  ('base_value_type', 'base_value_type', '0E0000000000000000000000000000A1', 'base_value_type_id', 'base_value_type_name', 1),
  ('bio_attr_type_conv', 'bio_attr_type_conv', '0E0000000000000000000000000000A1', 'bio_attr_type_conv_id', NULL, 1),
  ('bio_attrib_type_widget_type', 'bio_attrib_type_widget_type', '0E0000000000000000000000000000A1', 'bio_attrib_type_widget_type_id', NULL, 1),
  ('bio_attribute', 'bio_attribute', '0E0000000000000000000000000000A1', 'bio_attribute_id', 'bio_attribute_name', 1),
  ('bio_attribute_domain', 'bio_attribute_domain', '0E0000000000000000000000000000A1', 'bio_attribute_domain_id', NULL, 1),
  ('bio_attribute_domain_def', 'bio_attribute_domain_def', '0E0000000000000000000000000000A1', 'bio_attribute_domain_def_id', NULL, 1),
  ('bio_attribute_type_lookup', 'bio_attribute_type_lookup', '0E0000000000000000000000000000A1', 'bio_attribute_type', NULL, 1),
  ('bio_collection_reference', 'bio_collection_reference', '0E0000000000000000000000000000A1', 'bio_collection_reference_id', NULL, 1),
  ('bio_display', 'bio_display', '0E0000000000000000000000000000A1', 'bio_display_id', 'bio_display_name', 1),
  ('bio_display_attribute', 'bio_display_attribute', '0E0000000000000000000000000000A1', 'bio_display_attribute_id', NULL, 1),
  ('bio_format', 'bio_format', '0E0000000000000000000000000000A1', 'bio_format_id', NULL, 1),
  ('bio_format_detail', 'bio_format_detail', '0E0000000000000000000000000000A1', 'bio_format_detail_id', NULL, 1),
  ('bio_interface', 'bio_interface', '0E0000000000000000000000000000A1', 'bio_interface_id', NULL, 1),
  ('bio_interface_impl', 'bio_interface_impl', '0E0000000000000000000000000000A1', 'bio_interface_impl_id', NULL, 1),
  ('bio_query_expression', 'bio_query_expression', '0E0000000000000000000000000000A1', 'bio_query_expression_id', 'bio_query_expression_name', 1),
  ('bio_reference', 'bio_reference', '0E0000000000000000000000000000A1', 'bio_reference_id', 'bio_reference_name', 1),
  ('bio_reference_path', 'bio_reference_path', '0E0000000000000000000000000000A1', 'bio_reference_path_id', NULL, 1),
  ('bio_reference_path_type_lookup', 'bio_reference_path_type_lookup', '0E0000000000000000000000000000A1', 'bio_reference_path_type', NULL, 1),
  ('bio_reference_type', 'bio_reference_type', '0E0000000000000000000000000000A1', 'bio_reference_type', NULL, 1),
  ('bio_row_permissions', 'bio_row_permissions', '0E0000000000000000000000000000A1', 'bio_row_permissions_id', NULL, 1),
  ('bio_sorting', 'bio_sorting', '0E0000000000000000000000000000A1', 'bio_sorting_id', 'bio_sorting_name', 1),
  ('bio_sorting_def', 'bio_sorting_def', '0E0000000000000000000000000000A1', 'bio_sorting_def_id', NULL, 1),
  ('bio_subclass', 'bio_subclass', '0E0000000000000000000000000000A1', 'bio_subclass_id', NULL, 1),
  ('bio_superclass', 'bio_superclass', '0E0000000000000000000000000000A1', 'bio_superclass_id', NULL, 1),
  ('bio_xform_attr_map', 'bio_xform_attr_map', '0E0000000000000000000000000000A1', 'bio_xform_attr_map_id', NULL, 1),
  ('bio_xform_element_filter', 'bio_xform_element_filter', '0E0000000000000000000000000000A1', 'bio_xform_element_filter_id', NULL, 1),
  ('bio_xform_map', 'bio_xform_map', '0E0000000000000000000000000000A1', 'bio_xform_map_id', 'bio_xform_map_name', 1),
  ('bio_xform_path', 'bio_xform_path', '0E0000000000000000000000000000A1', 'bio_xform_path_id', 'bio_xform_path_name', 1),
  ('bio_xform_path_element', 'bio_xform_path_element', '0E0000000000000000000000000000A1', 'bio_xform_path_element_id', NULL, 1),
  ('bio_xml_config', 'bio_xml_config', '0E0000000000000000000000000000A1', 'bio_xml_config_id', NULL, 1),
  ('bio_xml_config_attr', 'bio_xml_config_attr', '0E0000000000000000000000000000A1', 'bio_xml_config_attr_id', NULL, 1),
  ('bridge_protocol_lookup', 'bridge_protocol_lookup', '0E0000000000000000000000000000A1', 'bridge_protocol', NULL, 1),
  ('bto', 'bto', '0E0000000000000000000000000000A1', 'bto_id', 'bto_name', 1),
  ('bto_attribute', 'bto_attribute', '0E0000000000000000000000000000A1', 'bto_attribute_id', 'bto_attribute_name', 1),
  ('caching_type_lookup', 'caching_type_lookup', '0E0000000000000000000000000000A1', 'caching_type', NULL, 1),
  ('category', 'category', '0E0000000000000000000000000000A1', 'category_id', 'category_name', 1),
  ('code_page', 'code_page', '0E0000000000000000000000000000A1', 'code_page_id', 'code_page_name', 1),
  ('code_parameter', 'code_parameter', '0E0000000000000000000000000000A1', 'code_parameter_id', NULL, 1),
  ('computed_attribute', 'computed_attribute', '0E0000000000000000000000000000A1', 'computed_attribute_id', NULL, 1),
  ('computed_bioref', 'computed_bioref', '0E0000000000000000000000000000A1', 'computed_bioref_id', NULL, 1),
  ('css_class', 'css_class', '0E0000000000000000000000000000A1', 'css_class_id', 'css_class_name', 1),
  ('css_style', 'css_style', '0E0000000000000000000000000000A1', 'css_style_id', 'css_style_name', 1),
  ('data_binding_mapping', 'data_binding_mapping', '0E0000000000000000000000000000A1', 'data_binding_mapping', NULL, 1),
  ('data_binding_variable', 'data_binding_variable', '0E0000000000000000000000000000A1', 'data_binding_variable_id', 'data_binding_variable_name', 1),
  ('data_recordset', 'data_recordset', '0E0000000000000000000000000000A1', 'data_recordset_id', 'data_recordset_name', 1),
  ('data_source_type', 'data_source_type', '0E0000000000000000000000000000A1', 'data_source_type_id', 'data_source_type_name', 1),
  ('data_source_view', 'data_source_view', '0E0000000000000000000000000000A1', 'data_source_view_id', NULL, 1),
  ('data_source_view_node', 'data_source_view_node', '0E0000000000000000000000000000A1', 'data_source_view_node_id', NULL, 1),
  ('data_source_view_rel', 'data_source_view_rel', '0E0000000000000000000000000000A1', 'data_source_view_rel_id', NULL, 1),
  ('data_type', 'data_type', '0E0000000000000000000000000000A1', 'data_type_id', 'data_type_name', 1),
  ('db_server_type', 'db_server_type', '0E0000000000000000000000000000A1', 'db_server_type_id', NULL, 1),
  ('dbl_action', 'dbl_action', '0E0000000000000000000000000000A1', 'dbl_action_id', 'dbl_action_name', 1),
  ('dbl_action_list', 'dbl_action_list', '0E0000000000000000000000000000A1', 'dbl_action_list_id', NULL, 1),
  ('dbl_action_type_lookup', 'dbl_action_type_lookup', '0E0000000000000000000000000000A1', 'dbl_action_type', NULL, 1),
  ('dbl_event_arg', 'dbl_event_arg', '0E0000000000000000000000000000A1', 'dbl_event_arg_id', NULL, 1),
  ('dbl_event_invocation', 'dbl_event_invocation', '0E0000000000000000000000000000A1', 'dbl_event_invocation_id', NULL, 1),
  ('dbl_expression', 'dbl_expression', '0E0000000000000000000000000000A1', 'dbl_expression_id', 'dbl_expression_name', 1),
  ('dbl_expression_type_lookup', 'dbl_expression_type_lookup', '0E0000000000000000000000000000A1', 'dbl_expression_type', NULL, 1),
  ('dbl_function', 'dbl_function', '0E0000000000000000000000000000A1', 'dbl_function_id', 'dbl_function_name', 1),
  ('dbl_function_arg', 'dbl_function_arg', '0E0000000000000000000000000000A1', 'dbl_function_arg_id', 'dbl_function_arg_name', 1),
  ('dbl_function_arg_inst', 'dbl_function_arg_inst', '0E0000000000000000000000000000A1', 'dbl_function_arg_inst_id', NULL, 1),
  ('dbl_function_instance', 'dbl_function_instance', '0E0000000000000000000000000000A1', 'dbl_function_instance_id', NULL, 1),
  ('dbl_statement', 'dbl_statement', '0E0000000000000000000000000000A1', 'dbl_statement_id', 'dbl_statement_name', 1),
  ('dbl_statement_xml', 'dbl_statement_xml', '0E0000000000000000000000000000A1', 'dbl_statement_id', NULL, 1),
  ('dbl_user_context', 'dbl_user_context', '0E0000000000000000000000000000A1', 'dbl_user_context_id', 'dbl_user_context_name', 1),
  ('default_value', 'default_value', '0E0000000000000000000000000000A1', 'default_value_id', 'default_value_name', 1),
  ('default_value_type_lookup', 'default_value_type_lookup', '0E0000000000000000000000000000A1', 'default_value_type', NULL, 1),
  ('delay_type_lookup', 'delay_type_lookup', '0E0000000000000000000000000000A1', 'delay_type', NULL, 1),
  ('document_type', 'document_type', '0E0000000000000000000000000000A1', 'document_type_id', NULL, 1),
  ('dp_impl_class_type', 'dp_impl_class_type', '0E0000000000000000000000000000A1', 'data_provider_impl_class_id', NULL, 1),
  ('dp_operation_lookup', 'dp_operation_lookup', '0E0000000000000000000000000000A1', 'dp_operation', NULL, 1),
  ('duration_unit_lookup', 'duration_unit_lookup', '0E0000000000000000000000000000A1', 'duration_unit', NULL, 1),
  ('eai_consumer', 'eai_consumer', '0E0000000000000000000000000000A1', 'eai_consumer_id', 'eai_consumer_name', 1),
  ('eai_consumer_handler', 'eai_consumer_handler', '0E0000000000000000000000000000A1', 'eai_consumer_handler_id', NULL, 1),
  ('eai_dataprovider', 'eai_dataprovider', '0E0000000000000000000000000000A1', 'eai_dataprovider_id', NULL, 1),
  ('eai_handler_type', 'eai_handler_type', '0E0000000000000000000000000000A1', 'eai_handler_type_id', NULL, 1),
  ('eai_miprovider', 'eai_miprovider', '0E0000000000000000000000000000A1', 'eai_miprovider_id', NULL, 1),
  ('eai_producer', 'eai_producer', '0E0000000000000000000000000000A1', 'eai_producer_id', 'eai_producer_name', 1),
  ('eai_producer_handler', 'eai_producer_handler', '0E0000000000000000000000000000A1', 'eai_producer_handler_id', NULL, 1),
  ('ecs_connector_info', 'ecs_connector_info', '0E0000000000000000000000000000A1', 'ecs_connector_info_id', NULL, 1),
  ('ecs_connector_instance', 'ecs_connector_instance', '0E0000000000000000000000000000A1', 'ecs_connector_instance_id', NULL, 1),
  ('ecs_connector_security_info', 'ecs_connector_security_info', '0E0000000000000000000000000000A1', 'ecs_connector_security_info_id', NULL, 1),
  ('ecs_connector_type_lookup', 'ecs_connector_type_lookup', '0E0000000000000000000000000000A1', 'ecs_connector_type', NULL, 1),
  ('enumerated_value', 'enumerated_value', '0E0000000000000000000000000000A1', 'enumerated_value_id', 'enumerated_value_name', 1),
  ('esc_action_type', 'esc_action_type', '0E0000000000000000000000000000A1', 'esc_action_type_id', NULL, 1),
  ('esc_action_type_param', 'esc_action_type_param', '0E0000000000000000000000000000A1', 'esc_action_type_param_id', NULL, 1),
  ('escalation_type_lookup', 'escalation_type_lookup', '0E0000000000000000000000000000A1', 'escalation_type', NULL, 1),
  ('event_category', 'event_category', '0E0000000000000000000000000000A1', 'event_category_id', 'event_category_name', 1),
  ('event_type', 'event_type', '0E0000000000000000000000000000A1', 'event_type_id', 'event_type_name', 1),
  ('event_type_mapping', 'event_type_mapping', '0E0000000000000000000000000000A1', 'event_type_mapping_id', NULL, 1),
  ('export_action', 'export_action', '0E0000000000000000000000000000A1', 'export_action_id', NULL, 1),
  ('export_bio_element', 'export_bio_element', '0E0000000000000000000000000000A1', 'export_bio_element_id', NULL, 1),
  ('export_bio_info', 'export_bio_info', '0E0000000000000000000000000000A1', 'export_bio_info_id', NULL, 1),
  ('export_bio_xml_config_map', 'export_bio_xml_config_map', '0E0000000000000000000000000000A1', 'export_bio_xml_config_map_id', NULL, 1),
  ('export_definition', 'export_definition', '0E0000000000000000000000000000A1', 'export_definition_id', NULL, 1),
  ('export_element', 'export_element', '0E0000000000000000000000000000A1', 'export_element_id', NULL, 1),
  ('export_file_action', 'export_file_action', '0E0000000000000000000000000000A1', 'export_file_action_id', NULL, 1),
  ('export_file_element', 'export_file_element', '0E0000000000000000000000000000A1', 'export_file_element_id', NULL, 1),
  ('export_file_element_action', 'export_file_element_action', '0E0000000000000000000000000000A1', 'export_file_element_action_id', NULL, 1),
  ('export_file_extn_lookup', 'export_file_extn_lookup', '0E0000000000000000000000000000A1', 'export_file_extn_name', NULL, 1),
  ('export_file_type', 'export_file_type', '0E0000000000000000000000000000A1', 'export_file_type_id', NULL, 1),
  ('export_file_type_extn_map', 'export_file_type_extn_map', '0E0000000000000000000000000000A1', 'export_file_type_extn_map_id', NULL, 1),
  ('export_module_element', 'export_module_element', '0E0000000000000000000000000000A1', 'export_module_element_id', NULL, 1),
  ('ext_op_direct_mapped_param', 'ext_op_direct_mapped_param', '0E0000000000000000000000000000A1', 'ext_op_direct_mapped_param_id', NULL, 1),
  ('extension', 'extension', '0E0000000000000000000000000000A1', 'extension_id', 'extension_name', 1),
  ('extension_event_category', 'extension_event_category', '0E0000000000000000000000000000A1', 'extension_event_category_id', NULL, 1),
  ('extension_instance', 'extension_instance', '0E0000000000000000000000000000A1', 'extension_instance_id', NULL, 1),
  ('extension_instance_event', 'extension_instance_event', '0E0000000000000000000000000000A1', 'extension_instance_event_id', NULL, 1),
  ('extension_reference', 'extension_reference', '0E0000000000000000000000000000A1', 'extension_reference_id', NULL, 1),
  ('extension_type_lookup', 'extension_type_lookup', '0E0000000000000000000000000000A1', 'extension_type', NULL, 1),
  ('external_class_data_member', 'external_class_data_member', '0E0000000000000000000000000000A1', 'external_class_data_member_id', NULL, 1),
  ('external_operation', 'external_operation', '0E0000000000000000000000000000A1', 'external_operation_id', 'external_operation_name', 1),
  ('external_operation_param', 'external_operation_param', '0E0000000000000000000000000000A1', 'external_operation_param_id', NULL, 1),
  ('feature_module', 'feature_module', '0E0000000000000000000000000000A1', 'feature_module_id', NULL, 1),
  ('feature_status', 'feature_status', '0E0000000000000000000000000000A1', 'feature_status_id', NULL, 1),
  ('field_mapped_attribute', 'field_mapped_attribute', '0E0000000000000000000000000000A1', 'field_mapped_attribute_id', NULL, 1),
  ('field_set', 'field_set', '0E0000000000000000000000000000A1', 'field_set_id', 'field_set_name', 1),
  ('field_set_def', 'field_set_def', '0E0000000000000000000000000000A1', 'field_set_def_id', NULL, 1),
  ('form', 'form', '0E0000000000000000000000000000A1', 'form_id', 'form_name', 1),
  ('form_placement', 'form_placement', '0E0000000000000000000000000000A1', 'form_placement_id', 'form_placement_name', 1),
  ('form_slot', 'form_slot', '0E0000000000000000000000000000A1', 'form_slot_id', 'form_slot_name', 1),
  ('form_slot_def', 'form_slot_def', '0E0000000000000000000000000000A1', 'form_slot_def_id', 'form_slot_def_name', 1),
  ('form_slot_usage', 'form_slot_usage', '0E0000000000000000000000000000A1', 'form_slot_usage_id', 'form_slot_usage_name', 1),
  ('form_type', 'form_type', '0E0000000000000000000000000000A1', 'form_type_id', 'form_type_name', 1),
  ('form_widget', 'form_widget', '0E0000000000000000000000000000A1', 'form_widget_id', 'form_widget_name', 1),
  ('import_map', 'import_map', '0E0000000000000000000000000000A1', 'import_map_id', 'import_map_name', 1),
  ('import_map_detail', 'import_map_detail', '0E0000000000000000000000000000A1', 'import_map_detail_id', NULL, 1),
  ('indirect_field_mad', 'indirect_field_mad', '0E0000000000000000000000000000A1', 'ifmad_id', NULL, 1),
  ('indirect_field_mapped_attr', 'indirect_field_mapped_attr', '0E0000000000000000000000000000A1', 'ifma_id', NULL, 1),
  ('installed_locale', 'installed_locale', '0E0000000000000000000000000000A1', 'installed_locale_id', NULL, 1),
  ('interface', 'interface', '0E0000000000000000000000000000A1', 'interface_id', 'interface_name', 1),
  ('interface_attribute', 'interface_attribute', '0E0000000000000000000000000000A1', 'interface_attribute_id', 'interface_attribute_name', 1),
  ('java_class_mapped_param', 'java_class_mapped_param', '0E0000000000000000000000000000A1', 'java_class_mapped_param_id', NULL, 1),
  ('jms_connector_definition', 'jms_connector_definition', '0E0000000000000000000000000000A1', 'jms_connector_definition_id', NULL, 1),
  ('jms_message_type_lookup', 'jms_message_type_lookup', '0E0000000000000000000000000000A1', 'jms_message_type', NULL, 1),
  ('jms_server', 'jms_server', '0E0000000000000000000000000000A1', 'jms_server_id', NULL, 1),
  ('jms_server_type', 'jms_server_type', '0E0000000000000000000000000000A1', 'jms_server_type_id', 'jms_server_type_name', 1),
  ('key_type_lookup', 'key_type_lookup', '0E0000000000000000000000000000A1', 'key_type', NULL, 1),
  ('km_index_field', 'km_index_field', '0E0000000000000000000000000000A1', 'km_index_field_id', 'km_index_field_name', 1),
  ('km_mapping', 'km_mapping', '0E0000000000000000000000000000A1', 'km_mapping_id', NULL, 1),
  ('km_parent_mapping', 'km_parent_mapping', '0E0000000000000000000000000000A1', 'km_parent_mapping_id', NULL, 1),
  ('label', 'label', '0E0000000000000000000000000000A1', 'label_id', NULL, 1),
  ('label_type_lookup', 'label_type_lookup', '0E0000000000000000000000000000A1', 'label_type_lookup_id', 'label_type_lookup_name', 1),
  ('layout', 'layout', '0E0000000000000000000000000000A1', 'layout_id', 'layout_name', 1),
  ('locale_code_page_allow', 'locale_code_page_allow', '0E0000000000000000000000000000A1', 'locale_code_page_allow_id', NULL, 1),
  ('locale_dialect', 'locale_dialect', '0E0000000000000000000000000000A1', 'locale_dialect_id', NULL, 1),
  ('localized_data_type_lookup', 'localized_data_type_lookup', '0E0000000000000000000000000000A1', 'localized_data_type', NULL, 1),
  ('locking_strategy_lookup', 'locking_strategy_lookup', '0E0000000000000000000000000000A1', 'locking_strategy', NULL, 1),
  ('lookup_ad_input', 'lookup_ad_input', '0E0000000000000000000000000000A1', 'lookup_ad_input_id', NULL, 1),
  ('lookup_ad_input_set', 'lookup_ad_input_set', '0E0000000000000000000000000000A1', 'lookup_ad_input_set_id', NULL, 1),
  ('lookup_ad_input_set_def', 'lookup_ad_input_set_def', '0E0000000000000000000000000000A1', 'lookup_ad_input_set_def_id', NULL, 1),
  ('lookup_ad_output_set', 'lookup_ad_output_set', '0E0000000000000000000000000000A1', 'lookup_ad_output_set_id', NULL, 1),
  ('lookup_ad_output_set_def', 'lookup_ad_output_set_def', '0E0000000000000000000000000000A1', 'lookup_ad_output_set_def_id', NULL, 1),
  ('lookup_attribute_domain', 'lookup_attribute_domain', '0E0000000000000000000000000000A1', 'lookup_attribute_domain_id', NULL, 1),
  ('lookup_category', 'lookup_category', '0E0000000000000000000000000000A1', 'lookup_category_id', 'lookup_category_name', 1),
  ('lookup_data_type_lookup', 'lookup_data_type_lookup', '0E0000000000000000000000000000A1', 'lookup_data_type', NULL, 1),
  ('m2m_rel_mapped_bio', 'm2m_rel_mapped_bio', '0E0000000000000000000000000000A1', 'm2m_rel_mapped_bio_id', NULL, 1),
  ('m2m_relationship', 'm2m_relationship', '0E0000000000000000000000000000A1', 'm2m_relationship_id', NULL, 1),
  ('m2m_relationship_role', 'm2m_relationship_role', '0E0000000000000000000000000000A1', 'm2m_relationship_role_id', 'm2m_relationship_role_name', 1),
  ('mapping_type_lookup', 'mapping_type_lookup', '0E0000000000000000000000000000A1', 'mapping_type', NULL, 1),
  ('menu', 'menu', '0E0000000000000000000000000000A1', 'menu_id', 'menu_name', 1),
  ('menu_contents', 'menu_contents', '0E0000000000000000000000000000A1', 'menu_contents_id', NULL, 1),
  ('menu_item', 'menu_item', '0E0000000000000000000000000000A1', 'menu_item_id', 'menu_item_name', 1),
  ('merge_detail', 'merge_detail', '0E0000000000000000000000000000A1', 'merge_detail_id', NULL, 1),
  ('merge_detail_for_update', 'merge_detail_for_update', '0E0000000000000000000000000000A1', 'merge_detail_for_update_id', NULL, 1),
  ('merge_detail_hier', 'merge_detail_hier', '0E0000000000000000000000000000A1', 'merge_detail_hier_id', NULL, 1),
  ('merge_detail_relationship', 'merge_detail_relationship', '0E0000000000000000000000000000A1', 'merge_detail_relationship_id', NULL, 1),
  ('merge_operation_lookup', 'merge_operation_lookup', '0E0000000000000000000000000000A1', 'merge_op_lookup_type', NULL, 1),
  ('metadata_manager', 'metadata_manager', '0E0000000000000000000000000000A1', 'classname', NULL, 1),
  ('method_param', 'method_param', '0E0000000000000000000000000000A1', 'method_param_id', NULL, 1),
  ('method_param_type_lookup', 'method_param_type_lookup', '0E0000000000000000000000000000A1', 'method_param_type', NULL, 1),
  ('mi_attribute_type_lookup', 'mi_attribute_type_lookup', '0E0000000000000000000000000000A1', 'mi_attribute_type', NULL, 1),
  ('mi_default_factory_lookup', 'mi_default_factory_lookup', '0E0000000000000000000000000000A1', 'mi_default_factory_name', NULL, 1),
  ('mi_method', 'mi_method', '0E0000000000000000000000000000A1', 'mi_method_id', NULL, 1),
  ('mi_method_param', 'mi_method_param', '0E0000000000000000000000000000A1', 'mi_method_param_id', 'mi_method_param_name', 1),
  ('mi_method_param_type_lookup', 'mi_method_param_type_lookup', '0E0000000000000000000000000000A1', 'mi_method_param_type', NULL, 1),
  ('mi_object_param', 'mi_object_param', '0E0000000000000000000000000000A1', 'mi_object_param_id', NULL, 1),
  ('mi_object_param_map', 'mi_object_param_map', '0E0000000000000000000000000000A1', 'mi_object_param_map_id', 'mi_object_param_map_name', 1),
  ('mi_object_param_map_def', 'mi_object_param_map_def', '0E0000000000000000000000000000A1', 'mi_object_param_map_def_id', NULL, 1),
  ('mi_output_default_def', 'mi_output_default_def', '0E0000000000000000000000000000A1', 'mi_output_default_def_id', NULL, 1),
  ('navigation', 'navigation', '0E0000000000000000000000000000A1', 'navigation_id', 'navigation_name', 1),
  ('navigation_def', 'navigation_def', '0E0000000000000000000000000000A1', 'navigation_def_id', NULL, 1),
  ('navigation_type_lookup', 'navigation_type_lookup', '0E0000000000000000000000000000A1', 'navigation_type_lookup_id', 'navigation_type_lookup_name', 1),
  ('object_feature', 'object_feature', '0E0000000000000000000000000000A1', 'object_feature_id', NULL, 1),
  ('object_target_mapping', 'object_target_mapping', '0E0000000000000000000000000000A1', 'object_target_mapping_id', NULL, 1),
  ('object_type_def', 'object_type_def', '0E0000000000000000000000000000A1', 'object_type_def_id', NULL, 1),
  ('object_type_label_type', 'object_type_label_type', '0E0000000000000000000000000000A1', 'object_type_label_type_id', NULL, 1),
  ('object_type_user_permission', 'object_type_user_permission', '0E0000000000000000000000000000A1', 'object_type_user_permission_id', NULL, 1),
  ('offset_type_lookup', 'offset_type_lookup', '0E0000000000000000000000000000A1', 'offset_type', NULL, 1),
  ('pane', 'pane', '0E0000000000000000000000000000A1', 'pane_id', 'pane_name', 1),
  ('param_trans_type_lookup', 'param_trans_type_lookup', '0E0000000000000000000000000000A1', 'param_translation_type', NULL, 1),
  ('parameter', 'parameter', '0E0000000000000000000000000000A1', 'parameter_id', 'parameter_name', 1),
  ('parameter_default_value', 'parameter_default_value', '0E0000000000000000000000000000A1', 'parameter_default_value_id', NULL, 1),
  ('path_mapped_attribute', 'path_mapped_attribute', '0E0000000000000000000000000000A1', 'path_mapped_attribute_id', NULL, 1),
  ('path_mapped_attribute_def', 'path_mapped_attribute_def', '0E0000000000000000000000000000A1', 'path_mapped_attribute_def_id', NULL, 1),
  ('permission_profile_mapping', 'permission_profile_mapping', '0E0000000000000000000000000000A1', 'permission_profile_mapping_id', NULL, 1),
  ('permission_type_lookup', 'permission_type_lookup', '0E0000000000000000000000000000A1', 'permission_type', NULL, 1),
  ('perspective', 'perspective', '0E0000000000000000000000000000A1', 'perspective_id', 'perspective_name', 1),
  ('polymorphic_bio_attribute', 'polymorphic_bio_attribute', '0E0000000000000000000000000000A1', 'polymorphic_bio_attribute_id', NULL, 1),
  ('pourable_bio', 'pourable_bio', '0E0000000000000000000000000000A1', 'pourable_bio_id', NULL, 1),
  ('process_type', 'process_type', '0E0000000000000000000000000000A1', 'process_type_id', 'process_type_name', 1),
  ('profile_role_mapping', 'profile_role_mapping', '0E0000000000000000000000000000A1', 'profile_role_mapping_id', NULL, 1),
  ('property_value', 'property_value', '0E0000000000000000000000000000A1', 'property_value_id', NULL, 1),
  ('property_value_type', 'property_value_type', '0E0000000000000000000000000000A1', 'property_value_type_id', 'property_value_type_name', 1),
  ('qbe_operator', 'qbe_operator', '0E0000000000000000000000000000A1', 'qbe_operator_id', 'qbe_operator_name', 1),
  ('qbe_operator_type_lookup', 'qbe_operator_type_lookup', '0E0000000000000000000000000000A1', 'qbe_operator_type', NULL, 1),
  ('query_mapped_attribute', 'query_mapped_attribute', '0E0000000000000000000000000000A1', 'query_mapped_attribute_id', NULL, 1),
  ('rel_mapped_bio', 'rel_mapped_bio', '0E0000000000000000000000000000A1', 'rel_mapped_bio_id', NULL, 1),
  ('rel_mapped_ifc', 'rel_mapped_ifc', '0E0000000000000000000000000000A1', 'rel_mapped_ifc_id', NULL, 1),
  ('rel_mapped_ifc_def', 'rel_mapped_ifc_def', '0E0000000000000000000000000000A1', 'rel_mapped_ifc_def_id', NULL, 1),
  ('relationship', 'relationship', '0E0000000000000000000000000000A1', 'relationship_id', NULL, 1),
  ('relationship_constraint', 'relationship_constraint', '0E0000000000000000000000000000A1', 'relationship_constraint_id', NULL, 1),
  ('replica', 'replica', '0E0000000000000000000000000000A1', 'replica_id', 'replica_name', 1),
  ('replica_type', 'replica_type', '0E0000000000000000000000000000A1', 'replica_type_id', NULL, 1),
  ('report', 'report', '0E0000000000000000000000000000A1', 'report_id', 'report_name', 1),
  ('report_bio', 'report_bio', '0E0000000000000000000000000000A1', 'report_bio_id', NULL, 1),
  ('report_category', 'report_category', '0E0000000000000000000000000000A1', 'report_category_id', 'report_category_name', 1),
  ('report_data_source', 'report_data_source', '0E0000000000000000000000000000A1', 'report_data_source_id', 'report_data_source_name', 1),
  ('report_param_type_lookup', 'report_param_type_lookup', '0E0000000000000000000000000000A1', 'report_parameter_type', NULL, 1),
  ('report_parameter', 'report_parameter', '0E0000000000000000000000000000A1', 'report_parameter_id', NULL, 1),
  ('report_parameter_def_value', 'report_parameter_def_value', '0E0000000000000000000000000000A1', 'report_parameter_def_value_id', NULL, 1),
  ('report_security_bio', 'report_security_bio', '0E0000000000000000000000000000A1', 'report_security_bio_id', NULL, 1),
  ('rp_bio_type', 'rp_bio_type', '0E0000000000000000000000000000A1', 'rp_bio_type_id', NULL, 1),
  ('screen', 'screen', '0E0000000000000000000000000000A1', 'screen_id', 'screen_name', 1),
  ('screen_screen_slot', 'screen_screen_slot', '0E0000000000000000000000000000A1', 'screen_screen_slot_id', NULL, 1),
  ('screen_slot', 'screen_slot', '0E0000000000000000000000000000A1', 'screen_slot_id', 'screen_slot_name', 1),
  ('screen_slot_layout', 'screen_slot_layout', '0E0000000000000000000000000000A1', 'screen_slot_layout_id', NULL, 1),
  ('screen_slot_position', 'screen_slot_position', '0E0000000000000000000000000000A1', 'screen_slot_position_id', NULL, 1),
  ('screenflow', 'screenflow', '0E0000000000000000000000000000A1', 'screenflow_id', 'screenflow_name', 1),
  ('screenflow_link', 'screenflow_link', '0E0000000000000000000000000000A1', 'screenflow_link_id', NULL, 1),
  ('screenflow_step', 'screenflow_step', '0E0000000000000000000000000000A1', 'screenflow_step_id', 'screenflow_step_name', 1),
  ('scrutiny_pre_sql', 'scrutiny_pre_sql', '0E0000000000000000000000000000A1', 'scrutiny_pre_sql_id', NULL, 1),
  ('scrutiny_query_type', 'scrutiny_query_type', '0E0000000000000000000000000000A1', 'scrutiny_query_type_id', NULL, 1),
  ('scrutiny_sql_type_lookup', 'scrutiny_sql_type_lookup', '0E0000000000000000000000000000A1', 'scrutiny_sql_type', NULL, 1),
  ('scrutiny_type_lookup', 'scrutiny_type_lookup', '0E0000000000000000000000000000A1', 'scrutiny_type', NULL, 1),
  ('scrutiny_validation_query', 'scrutiny_validation_query', '0E0000000000000000000000000000A1', 'scrutiny_validation_query_id', NULL, 1),
  ('scrutiny_validation_sql', 'scrutiny_validation_sql', '0E0000000000000000000000000000A1', 'scrutiny_validation_sql_id', NULL, 1),
  ('server_environment', 'server_environment', '0E0000000000000000000000000000A1', 'server_environment_id', 'server_environment_name', 1),
  ('service_bridge_protocol', 'service_bridge_protocol', '0E0000000000000000000000000000A1', 'service_bridge_protocol_id', NULL, 1),
  ('service_config', 'service_config', '0E0000000000000000000000000000A1', 'service_config_id', NULL, 1),
  ('service_config_order', 'service_config_order', '0E0000000000000000000000000000A1', 'service_config_order_id', NULL, 1),
  ('service_definition', 'service_definition', '0E0000000000000000000000000000A1', 'service_definition_id', 'service_definition_name', 1),
  ('service_dependency', 'service_dependency', '0E0000000000000000000000000000A1', 'service_dependency_id', NULL, 1),
  ('service_partition', 'service_partition', '0E0000000000000000000000000000A1', 'service_partition_id', 'service_partition_name', 1),
  ('service_type_lookup', 'service_type_lookup', '0E0000000000000000000000000000A1', 'service_type', NULL, 1),
  ('simple_java_type_lookup', 'simple_java_type_lookup', '0E0000000000000000000000000000A1', 'simple_java_type', NULL, 1),
  ('sort_order_lookup', 'sort_order_lookup', '0E0000000000000000000000000000A1', 'sort_order_lookup_id', NULL, 1),
  ('special_form_type', 'special_form_type', '0E0000000000000000000000000000A1', 'special_form_type_id', 'special_form_type_name', 1),
  ('sql_attribute_domain', 'sql_attribute_domain', '0E0000000000000000000000000000A1', 'sql_attribute_domain_id', NULL, 1),
  ('store_type_lookup', 'store_type_lookup', '0E0000000000000000000000000000A1', 'store_type', NULL, 1),
  ('streammap_tag', 'streammap_tag', '0E0000000000000000000000000000A1', 'streammap_tag_id', NULL, 1),
  ('streammap_xmlns', 'streammap_xmlns', '0E0000000000000000000000000000A1', 'streammap_xmlns_id', NULL, 1),
  ('subject_area', 'subject_area', '0E0000000000000000000000000000A1', 'subject_area_id', 'subject_area_name', 1),
  ('sync_action_type', 'sync_action_type', '0E0000000000000000000000000000A1', 'sync_action_type_id', NULL, 1),
  ('sync_component', 'sync_component', '0E0000000000000000000000000000A1', 'sync_component_id', 'sync_component_name', 1),
  ('sync_component_dependency', 'sync_component_dependency', '0E0000000000000000000000000000A1', 'sync_component_dependency_id', NULL, 1),
  ('sync_component_filter', 'sync_component_filter', '0E0000000000000000000000000000A1', 'sync_component_filter_id', NULL, 1),
  ('sync_component_type', 'sync_component_type', '0E0000000000000000000000000000A1', 'sync_component_type_id', NULL, 1),
  ('sync_component_type_filter', 'sync_component_type_filter', '0E0000000000000000000000000000A1', 'sync_component_type_filter_id', NULL, 1),
  ('sync_direction_lookup', 'sync_direction_lookup', '0E0000000000000000000000000000A1', 'sync_direction_id', NULL, 1),
  ('sync_error_action_type', 'sync_error_action_type', '0E0000000000000000000000000000A1', 'sync_error_action_type_id', NULL, 1),
  ('sync_filter', 'sync_filter', '0E0000000000000000000000000000A1', 'sync_filter_id', 'sync_filter_name', 1),
  ('sync_filter_operator_lookup', 'sync_filter_operator_lookup', '0E0000000000000000000000000000A1', 'sync_filter_operator_id', NULL, 1),
  ('sync_filter_type', 'sync_filter_type', '0E0000000000000000000000000000A1', 'sync_filter_type_id', NULL, 1),
  ('sync_property', 'sync_property', '0E0000000000000000000000000000A1', 'sync_property_name', 'sync_property_name', 1),
  ('sync_replay_limitation_lookup', 'sync_replay_limitation_lookup', '0E0000000000000000000000000000A1', 'sync_replay_limitation_id', NULL, 1),
  ('sync_treatment_type', 'sync_treatment_type', '0E0000000000000000000000000000A1', 'sync_treatment_type_id', NULL, 1),
  ('sync_user_defaults', 'sync_user_defaults', '0E0000000000000000000000000000A1', 'sync_user_name', NULL, 1),
  ('tab_identifier', 'tab_identifier', '0E0000000000000000000000000000A1', 'tab_identifier_id', 'tab_identifier_name', 1),
  ('target_type_lookup', 'target_type_lookup', '0E0000000000000000000000000000A1', 'target_type', NULL, 1),
  ('target_type_profile', 'target_type_profile', '0E0000000000000000000000000000A1', 'target_type_profile_id', NULL, 1),
  ('text_message', 'text_message', '0E0000000000000000000000000000A1', 'text_message_id', NULL, 1),
  ('timezone', 'timezone', '0E0000000000000000000000000000A1', 'timezone_id', 'timezone_name', 1),
  ('transition', 'transition', '0E0000000000000000000000000000A1', 'transition_id', 'transition_name', 1),
  ('transition_vertex', 'transition_vertex', '0E0000000000000000000000000000A1', 'transition_vertex_id', NULL, 1),
  ('translation_actual_shared', 'translation_actual_shared', '0E0000000000000000000000000000A1', 'translation_actual_shared_id', NULL, 1),
  ('translation_string_shared', 'translation_string_shared', '0E0000000000000000000000000000A1', 'translation_string_shared_id', NULL, 1),
  ('tsy_dbsync', 'tsy_dbsync', '0E0000000000000000000000000000A1', 'database_id', NULL, 1),
  ('tsy_group_restrictions', 'tsy_group_restrictions', '0E0000000000000000000000000000A1', 'dbsyncid', NULL, 1),
  ('tsy_groups', 'tsy_groups', '0E0000000000000000000000000000A1', 'group_id', NULL, 1),
  ('tsy_properties', 'tsy_properties', '0E0000000000000000000000000000A1', 'prop_id', NULL, 1),
  ('tsy_users', 'tsy_users', '0E0000000000000000000000000000A1', 'user_id', NULL, 1),
  ('tsy_users_groups', 'tsy_users_groups', '0E0000000000000000000000000000A1', 'dbsyncid', NULL, 1),
  ('type_in_data_source_lookup', 'type_in_data_source_lookup', '0E0000000000000000000000000000A1', 'type_in_data_source', NULL, 1),
  ('ui_handler', 'ui_handler', '0E0000000000000000000000000000A1', 'ui_handler_id', NULL, 1),
  ('user_defined_text', 'user_defined_text', '0E0000000000000000000000000000A1', 'user_defined_text_id', NULL, 1),
  ('user_permission', 'user_permission', '0E0000000000000000000000000000A1', 'user_permission_id', 'user_permission_name', 1),
  ('user_pref_tmpl', 'user_pref_tmpl', '0E0000000000000000000000000000A1', 'user_pref_tmpl_id', 'user_pref_tmpl_name', 1),
  ('user_profile', 'user_profile', '0E0000000000000000000000000000A1', 'user_profile_id', 'user_profile_name', 1),
  ('user_role', 'user_role', '0E0000000000000000000000000000A1', 'user_role_id', 'user_role_name', 1),
  ('v_rule', 'v_rule', '0E0000000000000000000000000000A1', 'v_rule_id', 'v_rule_name', 1),
  ('v_rule_instance', 'v_rule_instance', '0E0000000000000000000000000000A1', 'v_rule_instance_id', NULL, 1),
  ('v_rule_type_lookup', 'v_rule_type_lookup', '0E0000000000000000000000000000A1', 'v_rule_type', NULL, 1),
  ('value_object', 'value_object', '0E0000000000000000000000000000A1', 'value_object_id', 'value_object_name', 1),
  ('value_object_attribute', 'value_object_attribute', '0E0000000000000000000000000000A1', 'value_object_attribute_id', NULL, 1),
  ('value_object_interface', 'value_object_interface', '0E0000000000000000000000000000A1', 'value_object_interface_id', NULL, 1),
  ('vector_value', 'vector_value', '0E0000000000000000000000000000A1', 'vector_value_id', NULL, 1),
  ('version', 'version', '0E0000000000000000000000000000A1', 'version_name', 'version_name', 1),
  ('vo_attrib_type_lookup', 'vo_attrib_type_lookup', '0E0000000000000000000000000000A1', 'vo_attrib_type', NULL, 1),
  ('vo_attribute_detail', 'vo_attribute_detail', '0E0000000000000000000000000000A1', 'vo_attribute_detail_id', NULL, 1),
  ('vo_type_lookup', 'vo_type_lookup', '0E0000000000000000000000000000A1', 'vo_type', NULL, 1),
  ('voa_data_type_lookup', 'voa_data_type_lookup', '0E0000000000000000000000000000A1', 'voa_data_type', NULL, 1),
  ('web_page_resource', 'web_page_resource', '0E0000000000000000000000000000A1', 'web_page_resource_id', 'web_page_resource_name', 1),
  ('web_page_resource_type', 'web_page_resource_type', '0E0000000000000000000000000000A1', 'web_page_resource_type', NULL, 1),
  ('wf_autoact_type_lookup', 'wf_autoact_type_lookup', '0E0000000000000000000000000000A1', 'wf_autoact_type', NULL, 1),
  ('wf_category_mapping', 'wf_category_mapping', '0E0000000000000000000000000000A1', 'wf_category_mapping_id', NULL, 1),
  ('wf_email_activity', 'wf_email_activity', '0E0000000000000000000000000000A1', 'wf_email_activity_id', NULL, 1),
  ('wf_exec_location_lookup', 'wf_exec_location_lookup', '0E0000000000000000000000000000A1', 'exec_location', NULL, 1),
  ('wf_reminder_time', 'wf_reminder_time', '0E0000000000000000000000000000A1', 'reminder_time_id', NULL, 1),
  ('widget_type', 'widget_type', '0E0000000000000000000000000000A1', 'widget_type_id', 'widget_type_name', 1),
  ('workflow_task_type', 'workflow_task_type', '0E0000000000000000000000000000A1', 'workflow_task_type_id', NULL, 1),
  ('workflow_variable', 'workflow_variable', '0E0000000000000000000000000000A1', 'workflow_variable_id', NULL, 1),
  ('xec_bucket_rels', 'xec_bucket_rels', '0E0000000000000000000000000000A1', 'bkrel_id', NULL, 1),
  ('xec_buckets', 'xec_buckets', '0E0000000000000000000000000000A1', 'bucket_id', NULL, 1);
-- Those the seed and the module files before this one define under a GUID hold a module's rows
-- too (the tools name a module table by its object type's name); workflow.sql's are set there.
UPDATE object_type SET masked_attributes = masked_attributes | 1 WHERE object_type_name IN ('app_application',
  'bio_class', 'data_field', 'data_source', 'global_constant', 'locale', 'object_type', 'service_config',
  'service_config_order', 'service_instance');

-- The references between the module tables (object_type_dependent): a column of a module table
-- named as the key of another module table (form.form_type_id: form_type) holds the id of a row of
-- that table (a table whose object type has a GUID id by its name: data_field, bio_class,
-- data_source). FKChecks checks them for rows that name no row, ModuleDependencyChecker lists the
-- modules whose rows name another module's rows.
INSERT IGNORE INTO object_type_dependent (object_type_dependent_id, object_type_id, child_object_type_id, migrated_attr_name, masked_attrs) VALUES
  ('0E223000000000000000000000000001', 'category', 'acp_activity', 'category_id', 0),
  ('0E223000000000000000000000000002', 'acp_table', 'acp_bio_attr_table_rel', 'acp_table_id', 0),
  ('0E223000000000000000000000000003', 'bio_attribute', 'acp_bio_attr_table_rel', 'bio_attribute_id', 0),
  ('0E223000000000000000000000000004', 'acp_next_step', 'acp_bio_attr_wire', 'acp_next_step_id', 0),
  ('0E223000000000000000000000000005', 'acp_bio_attribute_binding', 'acp_bio_attr_wire', 'acp_bio_attribute_binding_id', 0),
  ('0E223000000000000000000000000006', 'bio_reference', 'acp_bio_attr_wire', 'bio_reference_id', 0),
  ('0E223000000000000000000000000007', 'bio_attribute', 'acp_bio_attribute_binding', 'bio_attribute_id', 0),
  ('0E223000000000000000000000000008', 'acp_nugget', 'acp_bio_attribute_binding', 'acp_nugget_id', 0),
  ('0E223000000000000000000000000009', 'bio_reference_path', 'acp_bio_cast_path', 'bio_reference_path_id', 0),
  ('0E22300000000000000000000000000A', 'acp_next_step', 'acp_next_step_vertex', 'acp_next_step_id', 0),
  ('0E22300000000000000000000000000B', 'perspective', 'acp_nugget', 'perspective_id', 0),
  ('0E22300000000000000000000000000C', 'category', 'acp_nugget', 'category_id', 0),
  ('0E22300000000000000000000000000D', 'acp_activity', 'acp_step', 'acp_activity_id', 0),
  ('0E22300000000000000000000000000E', 'acp_nugget', 'acp_step', 'acp_nugget_id', 0),
  ('0E22300000000000000000000000000F', 'acp_table', 'acp_table_data', 'acp_table_id', 0),
  ('0E223000000000000000000000000010', 'bio_reference_path', 'acp_table_path', 'bio_reference_path_id', 0),
  ('0E223000000000000000000000000011', 'acp_table_data', 'acp_table_path', 'acp_table_data_id', 0),
  ('0E223000000000000000000000000012', 'event_type', 'alert_event', 'event_type_id', 0),
  ('0E223000000000000000000000000013', 'user_permission', 'app_object_permission', 'user_permission_id', 0),
  ('0E223000000000000000000000000014', 'data_type', 'array_data_type', 'data_type_id', 0),
  ('0E223000000000000000000000000015', 'dbl_expression', 'asu_transition', 'dbl_expression_id', 0),
  ('0E223000000000000000000000000016', 'attribute_domain_type', 'attribute_domain', 'attribute_domain_type_id', 0),
  ('0E223000000000000000000000000017', 'widget_type', 'bio_attrib_type_widget_type', 'widget_type_id', 0),
  ('0E223000000000000000000000000018', 'timezone', 'bio_attribute', 'timezone_id', 0),
  ('0E223000000000000000000000000019', 'attribute_domain', 'bio_attribute', 'attribute_domain_id', 0),
  ('0E22300000000000000000000000001A', 'attribute_domain', 'bio_attribute_domain', 'attribute_domain_id', 0),
  ('0E22300000000000000000000000001B', 'bio_attribute_domain', 'bio_attribute_domain_def', 'bio_attribute_domain_id', 0),
  ('0E22300000000000000000000000001C', 'bio_attribute', 'bio_attribute_domain_def', 'bio_attribute_id', 0),
  ('0E22300000000000000000000000001D', 'bio_sorting', 'bio_attribute_domain_def', 'bio_sorting_id', 0),
  ('0E22300000000000000000000000001E', 'bio_reference', 'bio_collection_reference', 'bio_reference_id', 0),
  ('0E22300000000000000000000000001F', 'bio_sorting', 'bio_collection_reference', 'bio_sorting_id', 0),
  ('0E223000000000000000000000000020', 'bio_attribute', 'bio_display_attribute', 'bio_attribute_id', 0),
  ('0E223000000000000000000000000021', 'bio_display', 'bio_display_attribute', 'bio_display_id', 0),
  ('0E223000000000000000000000000022', 'widget_type', 'bio_display_attribute', 'widget_type_id', 0),
  ('0E223000000000000000000000000023', 'dbl_statement', 'bio_display_attribute', 'dbl_statement_id', 0),
  ('0E223000000000000000000000000024', 'bio_format', 'bio_format_detail', 'bio_format_id', 0),
  ('0E223000000000000000000000000025', 'bio_attribute', 'bio_format_detail', 'bio_attribute_id', 0),
  ('0E223000000000000000000000000026', 'bio_interface', 'bio_interface_impl', 'bio_interface_id', 0),
  ('0E223000000000000000000000000027', 'bio_reference', 'bio_reference_path', 'bio_reference_id', 0),
  ('0E223000000000000000000000000028', 'bio_attribute', 'bio_reference_path', 'bio_attribute_id', 0),
  ('0E223000000000000000000000000029', 'bio_sorting', 'bio_reference_path', 'bio_sorting_id', 0),
  ('0E22300000000000000000000000002A', 'user_permission', 'bio_row_permissions', 'user_permission_id', 0),
  ('0E22300000000000000000000000002B', 'bio_query_expression', 'bio_row_permissions', 'bio_query_expression_id', 0),
  ('0E22300000000000000000000000002C', 'bio_sorting', 'bio_sorting_def', 'bio_sorting_id', 0),
  ('0E22300000000000000000000000002D', 'bio_attribute', 'bio_sorting_def', 'bio_attribute_id', 0),
  ('0E22300000000000000000000000002E', 'bio_superclass', 'bio_subclass', 'bio_superclass_id', 0),
  ('0E22300000000000000000000000002F', 'relationship', 'bio_subclass', 'relationship_id', 0),
  ('0E223000000000000000000000000030', 'bio_xform_map', 'bio_xform_attr_map', 'bio_xform_map_id', 0),
  ('0E223000000000000000000000000031', 'bio_xform_path_element', 'bio_xform_element_filter', 'bio_xform_path_element_id', 0),
  ('0E223000000000000000000000000032', 'bio_attribute', 'bio_xform_element_filter', 'bio_attribute_id', 0),
  ('0E223000000000000000000000000033', 'bio_xform_attr_map', 'bio_xform_path', 'bio_xform_attr_map_id', 0),
  ('0E223000000000000000000000000034', 'bio_xform_map', 'bio_xform_path_element', 'bio_xform_map_id', 0),
  ('0E223000000000000000000000000035', 'bio_xform_path', 'bio_xform_path_element', 'bio_xform_path_id', 0),
  ('0E223000000000000000000000000036', 'bio_attribute', 'bio_xform_path_element', 'bio_attribute_id', 0),
  ('0E223000000000000000000000000037', 'bio_attribute', 'bio_xml_config_attr', 'bio_attribute_id', 0),
  ('0E223000000000000000000000000038', 'bio_xml_config', 'bio_xml_config_attr', 'bio_xml_config_id', 0),
  ('0E223000000000000000000000000039', 'bio_attribute', 'bto_attribute', 'bio_attribute_id', 0),
  ('0E22300000000000000000000000003A', 'bto', 'bto_attribute', 'bto_id', 0),
  ('0E22300000000000000000000000003B', 'parameter', 'code_parameter', 'parameter_id', 0),
  ('0E22300000000000000000000000003C', 'extension', 'computed_attribute', 'extension_id', 0),
  ('0E22300000000000000000000000003D', 'bio_attribute', 'computed_attribute', 'bio_attribute_id', 0),
  ('0E22300000000000000000000000003E', 'computed_attribute', 'computed_bioref', 'computed_attribute_id', 0),
  ('0E22300000000000000000000000003F', 'form_slot_def', 'data_binding_mapping', 'form_slot_def_id', 0),
  ('0E223000000000000000000000000040', 'navigation_def', 'data_binding_mapping', 'navigation_def_id', 0),
  ('0E223000000000000000000000000041', 'default_value', 'data_binding_variable', 'default_value_id', 0),
  ('0E223000000000000000000000000042', 'data_source_view', 'data_source_view_node', 'data_source_view_id', 0),
  ('0E223000000000000000000000000043', 'data_recordset', 'data_source_view_node', 'data_recordset_id', 0),
  ('0E223000000000000000000000000044', 'data_source_view', 'data_source_view_rel', 'data_source_view_id', 0),
  ('0E223000000000000000000000000045', 'relationship', 'data_source_view_rel', 'relationship_id', 0),
  ('0E223000000000000000000000000046', 'dbl_action_list', 'dbl_action', 'dbl_action_list_id', 0),
  ('0E223000000000000000000000000047', 'bio_reference', 'dbl_action', 'bio_reference_id', 0),
  ('0E223000000000000000000000000048', 'parameter', 'dbl_action', 'parameter_id', 0),
  ('0E223000000000000000000000000049', 'dbl_expression', 'dbl_action', 'dbl_expression_id', 0),
  ('0E22300000000000000000000000004A', 'dbl_statement', 'dbl_action_list', 'dbl_statement_id', 0),
  ('0E22300000000000000000000000004B', 'dbl_expression', 'dbl_action_list', 'dbl_expression_id', 0),
  ('0E22300000000000000000000000004C', 'dbl_event_invocation', 'dbl_event_arg', 'dbl_event_invocation_id', 0),
  ('0E22300000000000000000000000004D', 'parameter', 'dbl_event_arg', 'parameter_id', 0),
  ('0E22300000000000000000000000004E', 'dbl_expression', 'dbl_event_arg', 'dbl_expression_id', 0),
  ('0E22300000000000000000000000004F', 'dbl_expression', 'dbl_event_invocation', 'dbl_expression_id', 0),
  ('0E223000000000000000000000000050', 'event_type', 'dbl_event_invocation', 'event_type_id', 0),
  ('0E223000000000000000000000000051', 'dbl_user_context', 'dbl_expression', 'dbl_user_context_id', 0),
  ('0E223000000000000000000000000052', 'bio_reference', 'dbl_expression', 'bio_reference_id', 0),
  ('0E223000000000000000000000000053', 'parameter', 'dbl_expression', 'parameter_id', 0),
  ('0E223000000000000000000000000054', 'event_category', 'dbl_expression', 'event_category_id', 0),
  ('0E223000000000000000000000000055', 'category', 'dbl_expression', 'category_id', 0),
  ('0E223000000000000000000000000056', 'property_value_type', 'dbl_function', 'property_value_type_id', 0),
  ('0E223000000000000000000000000057', 'dbl_function', 'dbl_function_arg', 'dbl_function_id', 0),
  ('0E223000000000000000000000000058', 'property_value_type', 'dbl_function_arg', 'property_value_type_id', 0),
  ('0E223000000000000000000000000059', 'dbl_function_instance', 'dbl_function_arg_inst', 'dbl_function_instance_id', 0),
  ('0E22300000000000000000000000005A', 'dbl_function_arg', 'dbl_function_arg_inst', 'dbl_function_arg_id', 0),
  ('0E22300000000000000000000000005B', 'dbl_expression', 'dbl_function_arg_inst', 'dbl_expression_id', 0),
  ('0E22300000000000000000000000005C', 'dbl_expression', 'dbl_function_instance', 'dbl_expression_id', 0),
  ('0E22300000000000000000000000005D', 'dbl_function', 'dbl_function_instance', 'dbl_function_id', 0),
  ('0E22300000000000000000000000005E', 'event_category', 'dbl_statement', 'event_category_id', 0),
  ('0E22300000000000000000000000005F', 'category', 'dbl_statement', 'category_id', 0),
  ('0E223000000000000000000000000060', 'dbl_statement', 'dbl_statement_xml', 'dbl_statement_id', 0),
  ('0E223000000000000000000000000061', 'property_value_type', 'dbl_user_context', 'property_value_type_id', 0),
  ('0E223000000000000000000000000062', 'data_source_type', 'dp_impl_class_type', 'data_source_type_id', 0),
  ('0E223000000000000000000000000063', 'eai_consumer', 'eai_consumer_handler', 'eai_consumer_id', 0),
  ('0E223000000000000000000000000064', 'eai_handler_type', 'eai_consumer_handler', 'eai_handler_type_id', 0),
  ('0E223000000000000000000000000065', 'eai_consumer', 'eai_dataprovider', 'eai_consumer_id', 0),
  ('0E223000000000000000000000000066', 'eai_producer', 'eai_dataprovider', 'eai_producer_id', 0),
  ('0E223000000000000000000000000067', 'data_recordset', 'eai_dataprovider', 'data_recordset_id', 0),
  ('0E223000000000000000000000000068', 'data_recordset', 'eai_miprovider', 'data_recordset_id', 0),
  ('0E223000000000000000000000000069', 'eai_producer', 'eai_producer_handler', 'eai_producer_id', 0),
  ('0E22300000000000000000000000006A', 'eai_handler_type', 'eai_producer_handler', 'eai_handler_type_id', 0),
  ('0E22300000000000000000000000006B', 'ecs_connector_security_info', 'ecs_connector_info', 'ecs_connector_security_info_id', 0),
  ('0E22300000000000000000000000006C', 'jms_connector_definition', 'ecs_connector_info', 'jms_connector_definition_id', 0),
  ('0E22300000000000000000000000006D', 'ecs_connector_info', 'ecs_connector_instance', 'ecs_connector_info_id', 0),
  ('0E22300000000000000000000000006E', 'property_value_type', 'enumerated_value', 'property_value_type_id', 0),
  ('0E22300000000000000000000000006F', 'esc_action_type', 'esc_action_type_param', 'esc_action_type_id', 0),
  ('0E223000000000000000000000000070', 'event_type', 'event_type_mapping', 'event_type_id', 0),
  ('0E223000000000000000000000000071', 'export_element', 'export_bio_element', 'export_element_id', 0),
  ('0E223000000000000000000000000072', 'export_bio_info', 'export_bio_element', 'export_bio_info_id', 0),
  ('0E223000000000000000000000000073', 'bio_xml_config', 'export_bio_info', 'bio_xml_config_id', 0),
  ('0E223000000000000000000000000074', 'bio_xml_config', 'export_bio_xml_config_map', 'bio_xml_config_id', 0),
  ('0E223000000000000000000000000075', 'export_bio_info', 'export_bio_xml_config_map', 'export_bio_info_id', 0),
  ('0E223000000000000000000000000076', 'export_definition', 'export_element', 'export_definition_id', 0),
  ('0E223000000000000000000000000077', 'export_file_type', 'export_file_action', 'export_file_type_id', 0),
  ('0E223000000000000000000000000078', 'export_action', 'export_file_action', 'export_action_id', 0),
  ('0E223000000000000000000000000079', 'export_file_type', 'export_file_element', 'export_file_type_id', 0),
  ('0E22300000000000000000000000007A', 'export_element', 'export_file_element', 'export_element_id', 0),
  ('0E22300000000000000000000000007B', 'export_file_action', 'export_file_element_action', 'export_file_action_id', 0),
  ('0E22300000000000000000000000007C', 'export_file_element', 'export_file_element_action', 'export_file_element_id', 0),
  ('0E22300000000000000000000000007D', 'export_file_type', 'export_file_type_extn_map', 'export_file_type_id', 0),
  ('0E22300000000000000000000000007E', 'export_element', 'export_module_element', 'export_element_id', 0),
  ('0E22300000000000000000000000007F', 'method_param', 'ext_op_direct_mapped_param', 'method_param_id', 0),
  ('0E223000000000000000000000000080', 'external_operation_param', 'ext_op_direct_mapped_param', 'external_operation_param_id', 0),
  ('0E223000000000000000000000000081', 'event_category', 'extension_event_category', 'event_category_id', 0),
  ('0E223000000000000000000000000082', 'extension', 'extension_event_category', 'extension_id', 0),
  ('0E223000000000000000000000000083', 'extension', 'extension_instance', 'extension_id', 0),
  ('0E223000000000000000000000000084', 'extension_instance', 'extension_instance_event', 'extension_instance_id', 0),
  ('0E223000000000000000000000000085', 'event_type_mapping', 'extension_instance_event', 'event_type_mapping_id', 0),
  ('0E223000000000000000000000000086', 'event_category', 'extension_instance_event', 'event_category_id', 0),
  ('0E223000000000000000000000000087', 'method_param', 'external_class_data_member', 'method_param_id', 0),
  ('0E223000000000000000000000000088', 'java_class_mapped_param', 'external_class_data_member', 'java_class_mapped_param_id', 0),
  ('0E223000000000000000000000000089', 'eai_miprovider', 'external_operation', 'eai_miprovider_id', 0),
  ('0E22300000000000000000000000008A', 'external_operation', 'external_operation_param', 'external_operation_id', 0),
  ('0E22300000000000000000000000008B', 'bio_attribute', 'field_mapped_attribute', 'bio_attribute_id', 0),
  ('0E22300000000000000000000000008C', 'data_recordset', 'field_set', 'data_recordset_id', 0),
  ('0E22300000000000000000000000008D', 'field_set', 'field_set_def', 'field_set_id', 0),
  ('0E22300000000000000000000000008E', 'pane', 'form', 'pane_id', 0),
  ('0E22300000000000000000000000008F', 'bio_format', 'form', 'bio_format_id', 0),
  ('0E223000000000000000000000000090', 'form_type', 'form', 'form_type_id', 0),
  ('0E223000000000000000000000000091', 'bio_display', 'form', 'bio_display_id', 0),
  ('0E223000000000000000000000000092', 'web_page_resource', 'form', 'web_page_resource_id', 0),
  ('0E223000000000000000000000000093', 'form', 'form_placement', 'form_id', 0),
  ('0E223000000000000000000000000094', 'screen_slot', 'form_placement', 'screen_slot_id', 0),
  ('0E223000000000000000000000000095', 'form_slot', 'form_placement', 'form_slot_id', 0),
  ('0E223000000000000000000000000096', 'pane', 'form_slot', 'pane_id', 0),
  ('0E223000000000000000000000000097', 'form', 'form_slot', 'form_id', 0),
  ('0E223000000000000000000000000098', 'form_slot_usage', 'form_slot', 'form_slot_usage_id', 0),
  ('0E223000000000000000000000000099', 'ui_handler', 'form_slot_def', 'ui_handler_id', 0),
  ('0E22300000000000000000000000009A', 'form_slot', 'form_slot_def', 'form_slot_id', 0),
  ('0E22300000000000000000000000009B', 'form_placement', 'form_slot_def', 'form_placement_id', 0),
  ('0E22300000000000000000000000009C', 'bio_reference', 'form_slot_def', 'bio_reference_id', 0),
  ('0E22300000000000000000000000009D', 'perspective', 'form_slot_def', 'perspective_id', 0),
  ('0E22300000000000000000000000009E', 'special_form_type', 'form_slot_def', 'special_form_type_id', 0),
  ('0E22300000000000000000000000009F', 'tab_identifier', 'form_slot_def', 'tab_identifier_id', 0),
  ('0E2230000000000000000000000000A0', 'pane', 'form_widget', 'pane_id', 0),
  ('0E2230000000000000000000000000A1', 'form', 'form_widget', 'form_id', 0),
  ('0E2230000000000000000000000000A2', 'widget_type', 'form_widget', 'widget_type_id', 0),
  ('0E2230000000000000000000000000A3', 'bio_display_attribute', 'form_widget', 'bio_display_attribute_id', 0),
  ('0E2230000000000000000000000000A4', 'dbl_user_context', 'form_widget', 'dbl_user_context_id', 0),
  ('0E2230000000000000000000000000A5', 'bio_xform_map', 'import_map', 'bio_xform_map_id', 0),
  ('0E2230000000000000000000000000A6', 'import_map', 'import_map_detail', 'import_map_id', 0),
  ('0E2230000000000000000000000000A7', 'bio_attribute', 'import_map_detail', 'bio_attribute_id', 0),
  ('0E2230000000000000000000000000A8', 'streammap_tag', 'import_map_detail', 'streammap_tag_id', 0),
  ('0E2230000000000000000000000000A9', 'relationship', 'indirect_field_mad', 'relationship_id', 0),
  ('0E2230000000000000000000000000AA', 'bio_attribute', 'indirect_field_mapped_attr', 'bio_attribute_id', 0),
  ('0E2230000000000000000000000000AB', 'interface', 'interface_attribute', 'interface_id', 0),
  ('0E2230000000000000000000000000AC', 'attribute_domain', 'interface_attribute', 'attribute_domain_id', 0),
  ('0E2230000000000000000000000000AD', 'external_operation_param', 'java_class_mapped_param', 'external_operation_param_id', 0),
  ('0E2230000000000000000000000000AE', 'jms_server', 'jms_connector_definition', 'jms_server_id', 0),
  ('0E2230000000000000000000000000AF', 'jms_server_type', 'jms_server', 'jms_server_type_id', 0),
  ('0E2230000000000000000000000000B0', 'km_index_field', 'km_mapping', 'km_index_field_id', 0),
  ('0E2230000000000000000000000000B1', 'label_type_lookup', 'label', 'label_type_lookup_id', 0),
  ('0E2230000000000000000000000000B2', 'code_page', 'locale_code_page_allow', 'code_page_id', 0),
  ('0E2230000000000000000000000000B3', 'lookup_attribute_domain', 'lookup_ad_input', 'lookup_attribute_domain_id', 0),
  ('0E2230000000000000000000000000B4', 'attribute_domain', 'lookup_ad_input', 'attribute_domain_id', 0),
  ('0E2230000000000000000000000000B5', 'lookup_ad_output_set', 'lookup_ad_input_set', 'lookup_ad_output_set_id', 0),
  ('0E2230000000000000000000000000B6', 'lookup_ad_input', 'lookup_ad_input_set_def', 'lookup_ad_input_id', 0),
  ('0E2230000000000000000000000000B7', 'lookup_ad_input_set', 'lookup_ad_input_set_def', 'lookup_ad_input_set_id', 0),
  ('0E2230000000000000000000000000B8', 'lookup_attribute_domain', 'lookup_ad_output_set', 'lookup_attribute_domain_id', 0),
  ('0E2230000000000000000000000000B9', 'lookup_ad_output_set', 'lookup_ad_output_set_def', 'lookup_ad_output_set_id', 0),
  ('0E2230000000000000000000000000BA', 'attribute_domain', 'lookup_attribute_domain', 'attribute_domain_id', 0),
  ('0E2230000000000000000000000000BB', 'lookup_category', 'lookup_attribute_domain', 'lookup_category_id', 0),
  ('0E2230000000000000000000000000BC', 'm2m_relationship_role', 'm2m_rel_mapped_bio', 'm2m_relationship_role_id', 0),
  ('0E2230000000000000000000000000BD', 'm2m_relationship', 'm2m_rel_mapped_bio', 'm2m_relationship_id', 0),
  ('0E2230000000000000000000000000BE', 'bio_attribute', 'm2m_rel_mapped_bio', 'bio_attribute_id', 0),
  ('0E2230000000000000000000000000BF', 'm2m_relationship', 'm2m_relationship_role', 'm2m_relationship_id', 0),
  ('0E2230000000000000000000000000C0', 'bio_format', 'menu', 'bio_format_id', 0),
  ('0E2230000000000000000000000000C1', 'bio_reference', 'menu', 'bio_reference_id', 0),
  ('0E2230000000000000000000000000C2', 'menu', 'menu_contents', 'menu_id', 0),
  ('0E2230000000000000000000000000C3', 'menu_item', 'menu_contents', 'menu_item_id', 0),
  ('0E2230000000000000000000000000C4', 'menu', 'menu_item', 'menu_id', 0),
  ('0E2230000000000000000000000000C5', 'merge_detail', 'merge_detail_for_update', 'merge_detail_id', 0),
  ('0E2230000000000000000000000000C6', 'merge_detail', 'merge_detail_hier', 'merge_detail_id', 0),
  ('0E2230000000000000000000000000C7', 'eai_miprovider', 'mi_method', 'eai_miprovider_id', 0),
  ('0E2230000000000000000000000000C8', 'mi_method', 'mi_method_param', 'mi_method_id', 0),
  ('0E2230000000000000000000000000C9', 'mi_method_param', 'mi_object_param', 'mi_method_param_id', 0),
  ('0E2230000000000000000000000000CA', 'mi_object_param', 'mi_object_param_map', 'mi_object_param_id', 0),
  ('0E2230000000000000000000000000CB', 'data_recordset', 'mi_object_param_map_def', 'data_recordset_id', 0),
  ('0E2230000000000000000000000000CC', 'mi_object_param_map', 'mi_object_param_map_def', 'mi_object_param_map_id', 0),
  ('0E2230000000000000000000000000CD', 'relationship', 'mi_object_param_map_def', 'relationship_id', 0),
  ('0E2230000000000000000000000000CE', 'mi_object_param_map', 'mi_output_default_def', 'mi_object_param_map_id', 0),
  ('0E2230000000000000000000000000CF', 'mi_method', 'mi_output_default_def', 'mi_method_id', 0),
  ('0E2230000000000000000000000000D0', 'event_type', 'navigation', 'event_type_id', 0),
  ('0E2230000000000000000000000000D1', 'form_placement', 'navigation', 'form_placement_id', 0),
  ('0E2230000000000000000000000000D2', 'navigation_type_lookup', 'navigation', 'navigation_type_lookup_id', 0),
  ('0E2230000000000000000000000000D3', 'ui_handler', 'navigation_def', 'ui_handler_id', 0),
  ('0E2230000000000000000000000000D4', 'navigation', 'navigation_def', 'navigation_id', 0),
  ('0E2230000000000000000000000000D5', 'screen_slot', 'navigation_def', 'screen_slot_id', 0),
  ('0E2230000000000000000000000000D6', 'form_slot', 'navigation_def', 'form_slot_id', 0),
  ('0E2230000000000000000000000000D7', 'tab_identifier', 'navigation_def', 'tab_identifier_id', 0),
  ('0E2230000000000000000000000000D8', 'bio_reference', 'navigation_def', 'bio_reference_id', 0),
  ('0E2230000000000000000000000000D9', 'perspective', 'navigation_def', 'perspective_id', 0),
  ('0E2230000000000000000000000000DA', 'special_form_type', 'navigation_def', 'special_form_type_id', 0),
  ('0E2230000000000000000000000000DB', 'server_environment', 'object_target_mapping', 'server_environment_id', 0),
  ('0E2230000000000000000000000000DC', 'service_partition', 'object_target_mapping', 'service_partition_id', 0),
  ('0E2230000000000000000000000000DD', 'replica', 'object_target_mapping', 'replica_id', 0),
  ('0E2230000000000000000000000000DE', 'label_type_lookup', 'object_type_label_type', 'label_type_lookup_id', 0),
  ('0E2230000000000000000000000000DF', 'user_permission', 'object_type_user_permission', 'user_permission_id', 0),
  ('0E2230000000000000000000000000E0', 'form', 'pane', 'form_id', 0),
  ('0E2230000000000000000000000000E1', 'layout', 'pane', 'layout_id', 0),
  ('0E2230000000000000000000000000E2', 'category', 'parameter', 'category_id', 0),
  ('0E2230000000000000000000000000E3', 'property_value_type', 'parameter', 'property_value_type_id', 0),
  ('0E2230000000000000000000000000E4', 'parameter', 'parameter_default_value', 'parameter_id', 0),
  ('0E2230000000000000000000000000E5', 'property_value', 'parameter_default_value', 'property_value_id', 0),
  ('0E2230000000000000000000000000E6', 'bio_attribute', 'path_mapped_attribute', 'bio_attribute_id', 0),
  ('0E2230000000000000000000000000E7', 'path_mapped_attribute', 'path_mapped_attribute_def', 'path_mapped_attribute_id', 0),
  ('0E2230000000000000000000000000E8', 'rel_mapped_bio', 'path_mapped_attribute_def', 'rel_mapped_bio_id', 0),
  ('0E2230000000000000000000000000E9', 'bio_attribute', 'path_mapped_attribute_def', 'bio_attribute_id', 0),
  ('0E2230000000000000000000000000EA', 'user_permission', 'permission_profile_mapping', 'user_permission_id', 0),
  ('0E2230000000000000000000000000EB', 'user_profile', 'permission_profile_mapping', 'user_profile_id', 0),
  ('0E2230000000000000000000000000EC', 'bio_attribute', 'polymorphic_bio_attribute', 'bio_attribute_id', 0),
  ('0E2230000000000000000000000000ED', 'bio_attribute', 'pourable_bio', 'bio_attribute_id', 0),
  ('0E2230000000000000000000000000EE', 'user_role', 'profile_role_mapping', 'user_role_id', 0),
  ('0E2230000000000000000000000000EF', 'user_profile', 'profile_role_mapping', 'user_profile_id', 0),
  ('0E2230000000000000000000000000F0', 'parameter', 'property_value', 'parameter_id', 0),
  ('0E2230000000000000000000000000F1', 'enumerated_value', 'property_value', 'enumerated_value_id', 0),
  ('0E2230000000000000000000000000F2', 'base_value_type', 'property_value_type', 'base_value_type_id', 0),
  ('0E2230000000000000000000000000F3', 'bio_attribute', 'query_mapped_attribute', 'bio_attribute_id', 0),
  ('0E2230000000000000000000000000F4', 'bio_sorting', 'query_mapped_attribute', 'bio_sorting_id', 0),
  ('0E2230000000000000000000000000F5', 'bio_attribute', 'rel_mapped_bio', 'bio_attribute_id', 0),
  ('0E2230000000000000000000000000F6', 'relationship', 'rel_mapped_bio', 'relationship_id', 0),
  ('0E2230000000000000000000000000F7', 'bio_attribute', 'rel_mapped_ifc', 'bio_attribute_id', 0),
  ('0E2230000000000000000000000000F8', 'rel_mapped_ifc', 'rel_mapped_ifc_def', 'rel_mapped_ifc_id', 0),
  ('0E2230000000000000000000000000F9', 'relationship', 'rel_mapped_ifc_def', 'relationship_id', 0),
  ('0E2230000000000000000000000000FA', 'relationship', 'relationship_constraint', 'relationship_id', 0),
  ('0E2230000000000000000000000000FB', 'replica_type', 'replica', 'replica_type_id', 0),
  ('0E2230000000000000000000000000FC', 'report_category', 'report', 'report_category_id', 0),
  ('0E2230000000000000000000000000FD', 'report', 'report_bio', 'report_id', 0),
  ('0E2230000000000000000000000000FE', 'report', 'report_data_source', 'report_id', 0),
  ('0E2230000000000000000000000000FF', 'attribute_domain', 'report_parameter', 'attribute_domain_id', 0),
  ('0E223000000000000000000000000100', 'report', 'report_parameter', 'report_id', 0),
  ('0E223000000000000000000000000101', 'report_parameter', 'report_parameter_def_value', 'report_parameter_id', 0),
  ('0E223000000000000000000000000102', 'report', 'report_security_bio', 'report_id', 0),
  ('0E223000000000000000000000000103', 'web_page_resource', 'screen', 'web_page_resource_id', 0),
  ('0E223000000000000000000000000104', 'screen', 'screen_screen_slot', 'screen_id', 0),
  ('0E223000000000000000000000000105', 'screen_slot', 'screen_screen_slot', 'screen_slot_id', 0),
  ('0E223000000000000000000000000106', 'screen_slot', 'screen_slot_layout', 'screen_slot_id', 0),
  ('0E223000000000000000000000000107', 'navigation', 'screenflow_link', 'navigation_id', 0),
  ('0E223000000000000000000000000108', 'screenflow', 'screenflow_link', 'screenflow_id', 0),
  ('0E223000000000000000000000000109', 'ui_handler', 'screenflow_step', 'ui_handler_id', 0),
  ('0E22300000000000000000000000010A', 'screenflow', 'screenflow_step', 'screenflow_id', 0),
  ('0E22300000000000000000000000010B', 'scrutiny_validation_query', 'scrutiny_query_type', 'scrutiny_validation_query_id', 0),
  ('0E22300000000000000000000000010C', 'scrutiny_validation_query', 'scrutiny_validation_sql', 'scrutiny_validation_query_id', 0),
  ('0E22300000000000000000000000010D', 'service_definition', 'service_config', 'service_definition_id', 0),
  ('0E22300000000000000000000000010E', 'service_config', 'service_config_order', 'service_config_id', 0),
  ('0E22300000000000000000000000010F', 'data_source_type', 'sort_order_lookup', 'data_source_type_id', 0),
  ('0E223000000000000000000000000110', 'attribute_domain', 'sql_attribute_domain', 'attribute_domain_id', 0),
  ('0E223000000000000000000000000111', 'streammap_xmlns', 'streammap_tag', 'streammap_xmlns_id', 0),
  ('0E223000000000000000000000000112', 'sync_component_type', 'sync_component', 'sync_component_type_id', 0),
  ('0E223000000000000000000000000113', 'sync_error_action_type', 'sync_component', 'sync_error_action_type_id', 0),
  ('0E223000000000000000000000000114', 'sync_component', 'sync_component_filter', 'sync_component_id', 0),
  ('0E223000000000000000000000000115', 'sync_filter', 'sync_component_filter', 'sync_filter_id', 0),
  ('0E223000000000000000000000000116', 'sync_error_action_type', 'sync_component_type', 'sync_error_action_type_id', 0),
  ('0E223000000000000000000000000117', 'sync_treatment_type', 'sync_component_type', 'sync_treatment_type_id', 0),
  ('0E223000000000000000000000000118', 'sync_component_type', 'sync_component_type_filter', 'sync_component_type_id', 0),
  ('0E223000000000000000000000000119', 'sync_filter', 'sync_component_type_filter', 'sync_filter_id', 0),
  ('0E22300000000000000000000000011A', 'sync_filter_type', 'sync_filter', 'sync_filter_type_id', 0),
  ('0E22300000000000000000000000011B', 'form_slot', 'tab_identifier', 'form_slot_id', 0),
  ('0E22300000000000000000000000011C', 'replica_type', 'target_type_profile', 'replica_type_id', 0),
  ('0E22300000000000000000000000011D', 'dbl_expression', 'transition', 'dbl_expression_id', 0),
  ('0E22300000000000000000000000011E', 'transition', 'transition_vertex', 'transition_id', 0),
  ('0E22300000000000000000000000011F', 'translation_string_shared', 'translation_actual_shared', 'translation_string_shared_id', 0),
  ('0E223000000000000000000000000120', 'screenflow', 'ui_handler', 'screenflow_id', 0),
  ('0E223000000000000000000000000121', 'perspective', 'ui_handler', 'perspective_id', 0),
  ('0E223000000000000000000000000122', 'special_form_type', 'ui_handler', 'special_form_type_id', 0),
  ('0E223000000000000000000000000123', 'form', 'ui_handler', 'form_id', 0),
  ('0E223000000000000000000000000124', 'menu', 'ui_handler', 'menu_id', 0),
  ('0E223000000000000000000000000125', 'property_value_type', 'user_pref_tmpl', 'property_value_type_id', 0),
  ('0E223000000000000000000000000126', 'v_rule', 'v_rule_instance', 'v_rule_id', 0),
  ('0E223000000000000000000000000127', 'bio_attribute', 'value_object_attribute', 'bio_attribute_id', 0),
  ('0E223000000000000000000000000128', 'value_object', 'value_object_attribute', 'value_object_id', 0),
  ('0E223000000000000000000000000129', 'value_object', 'value_object_interface', 'value_object_id', 0),
  ('0E22300000000000000000000000012A', 'interface', 'value_object_interface', 'interface_id', 0),
  ('0E22300000000000000000000000012B', 'property_value', 'vector_value', 'property_value_id', 0),
  ('0E22300000000000000000000000012C', 'value_object_attribute', 'vo_attribute_detail', 'value_object_attribute_id', 0),
  ('0E22300000000000000000000000012D', 'attribute_domain', 'vo_attribute_detail', 'attribute_domain_id', 0),
  ('0E22300000000000000000000000012E', 'timezone', 'vo_attribute_detail', 'timezone_id', 0),
  ('0E22300000000000000000000000012F', 'default_value', 'vo_attribute_detail', 'default_value_id', 0),
  ('0E223000000000000000000000000130', 'category', 'wf_category_mapping', 'category_id', 0),
  ('0E223000000000000000000000000131', 'perspective', 'workflow_task_type', 'perspective_id', 0),
  ('0E223000000000000000000000000132', 'data_recordset', 'data_field', 'data_recordset_id', 0),
  ('0E223000000000000000000000000133', 'data_type', 'data_field', 'data_type_id', 0),
  ('0E223000000000000000000000000134', 'data_field', 'field_mapped_attribute', 'data_field_id', 0),
  ('0E223000000000000000000000000135', 'data_field', 'field_set_def', 'data_field_id', 0),
  ('0E223000000000000000000000000136', 'bio_class', 'bio_attribute', 'bio_class_id', 0),
  ('0E223000000000000000000000000137', 'data_source', 'data_recordset', 'data_source_id', 0),
  ('0E223000000000000000000000000138', 'data_source', 'eai_dataprovider', 'data_source_id', 0),
  ('0E223000000000000000000000000139', 'data_source', 'lookup_category', 'data_source_id', 0),
  ('0E22300000000000000000000000013A', 'data_source', 'sql_attribute_domain', 'data_source_id', 0);

-- The cascade deletes of the module tables, which a delta module's delete calls (ModuleLoad
-- -loadDelta, cd="1"), as do the deletes of metadata objects (Table, MetadataForChanges,
-- ExtensionInstance): <table>_CD(key) deletes the rows of the module tables that name the row of
-- that key (object_type_dependent), then the row.
DELIMITER //
CREATE OR REPLACE PROCEDURE acp_activity_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM acp_step WHERE acp_activity_id = p_id; DELETE FROM acp_activity WHERE acp_activity_id = p_id; END //
CREATE OR REPLACE PROCEDURE acp_bio_attr_table_rel_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM acp_bio_attr_table_rel WHERE acp_bio_attr_table_rel_id = p_id; END //
CREATE OR REPLACE PROCEDURE acp_bio_attr_wire_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM acp_bio_attr_wire WHERE acp_bio_attr_wire_id = p_id; END //
CREATE OR REPLACE PROCEDURE acp_bio_attribute_binding_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM acp_bio_attr_wire WHERE acp_bio_attribute_binding_id = p_id; DELETE FROM acp_bio_attribute_binding WHERE acp_bio_attribute_binding_id = p_id; END //
CREATE OR REPLACE PROCEDURE acp_bio_cast_path_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM acp_bio_cast_path WHERE acp_bio_cast_path_id = p_id; END //
CREATE OR REPLACE PROCEDURE acp_next_step_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM acp_bio_attr_wire WHERE acp_next_step_id = p_id; DELETE FROM acp_next_step_vertex WHERE acp_next_step_id = p_id; DELETE FROM acp_next_step WHERE acp_next_step_id = p_id; END //
CREATE OR REPLACE PROCEDURE acp_next_step_vertex_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM acp_next_step_vertex WHERE acp_next_step_vertex_id = p_id; END //
CREATE OR REPLACE PROCEDURE acp_nugget_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM acp_bio_attribute_binding WHERE acp_nugget_id = p_id; DELETE FROM acp_step WHERE acp_nugget_id = p_id; DELETE FROM acp_nugget WHERE acp_nugget_id = p_id; END //
CREATE OR REPLACE PROCEDURE acp_step_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM acp_step WHERE acp_step_id = p_id; END //
CREATE OR REPLACE PROCEDURE acp_table_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM acp_bio_attr_table_rel WHERE acp_table_id = p_id; DELETE FROM acp_table_data WHERE acp_table_id = p_id; DELETE FROM acp_table WHERE acp_table_id = p_id; END //
CREATE OR REPLACE PROCEDURE acp_table_data_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM acp_table_path WHERE acp_table_data_id = p_id; DELETE FROM acp_table_data WHERE acp_table_data_id = p_id; END //
CREATE OR REPLACE PROCEDURE acp_table_path_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM acp_table_path WHERE acp_table_path_id = p_id; END //
CREATE OR REPLACE PROCEDURE acp_table_path_type_lookup_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM acp_table_path_type_lookup WHERE type = p_id; END //
CREATE OR REPLACE PROCEDURE activex_control_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM activex_control WHERE activex_control_id = p_id; END //
CREATE OR REPLACE PROCEDURE activity_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM activity WHERE activity_id = p_id; END //
CREATE OR REPLACE PROCEDURE activity_type_lookup_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM activity_type_lookup WHERE activity_type = p_id; END //
CREATE OR REPLACE PROCEDURE actual_type_lookup_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM actual_type_lookup WHERE actual_type = p_id; END //
CREATE OR REPLACE PROCEDURE ado_data_type_mapper_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM ado_data_type_mapper WHERE ado_data_type_mapper_id = p_id; END //
CREATE OR REPLACE PROCEDURE alert_event_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM alert_event WHERE alert_event_id = p_id; END //
CREATE OR REPLACE PROCEDURE app_application_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM app_application WHERE app_application_id = p_id; END //
CREATE OR REPLACE PROCEDURE app_module_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM app_module WHERE app_module_id = p_id; END //
CREATE OR REPLACE PROCEDURE app_object_permission_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM app_object_permission WHERE app_object_permission_id = p_id; END //
CREATE OR REPLACE PROCEDURE application_feature_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM application_feature WHERE application_feature_id = p_id; END //
CREATE OR REPLACE PROCEDURE application_module_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM application_module WHERE application_module_id = p_id; END //
CREATE OR REPLACE PROCEDURE array_data_type_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM array_data_type WHERE array_data_type_id = p_id; END //
CREATE OR REPLACE PROCEDURE asu_action_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM asu_action WHERE asu_action_key = p_id; END //
CREATE OR REPLACE PROCEDURE asu_action_query_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM asu_action_query WHERE asu_action_query_key = p_id; END //
CREATE OR REPLACE PROCEDURE asu_action_query_param_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM asu_action_query_param WHERE asu_action_query_param_key = p_id; END //
CREATE OR REPLACE PROCEDURE asu_action_type_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM asu_action_type WHERE asu_action_type_name = p_id; END //
CREATE OR REPLACE PROCEDURE asu_answer_choice_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM asu_answer_choice WHERE asu_answer_choice_key = p_id; END //
CREATE OR REPLACE PROCEDURE asu_answer_form_attr_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM asu_answer_form_attr WHERE asu_answer_form_attr_key = p_id; END //
CREATE OR REPLACE PROCEDURE asu_answer_form_type_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM asu_answer_form_type WHERE asu_answer_form_type_name = p_id; END //
CREATE OR REPLACE PROCEDURE asu_chain_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM asu_chain WHERE asu_chain_key = p_id; END //
CREATE OR REPLACE PROCEDURE asu_chain_entrypoint_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM asu_chain_entrypoint WHERE asu_chain_entrypoint_key = p_id; END //
CREATE OR REPLACE PROCEDURE asu_chain_event_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM asu_chain_event WHERE asu_chain_event_name = p_id; END //
CREATE OR REPLACE PROCEDURE asu_chain_exit_action_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM asu_chain_exit_action WHERE asu_chain_exit_action_key = p_id; END //
CREATE OR REPLACE PROCEDURE asu_chain_handler_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM asu_chain_handler WHERE asu_chain_handler_key = p_id; END //
CREATE OR REPLACE PROCEDURE asu_chain_keyword_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM asu_chain_keyword WHERE asu_chain_keyword_key = p_id; END //
CREATE OR REPLACE PROCEDURE asu_chain_param_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM asu_chain_param WHERE asu_chain_param_key = p_id; END //
CREATE OR REPLACE PROCEDURE asu_chain_retval_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM asu_chain_retval WHERE asu_chain_retval_key = p_id; END //
CREATE OR REPLACE PROCEDURE asu_content_answer_form_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM asu_content_answer_form WHERE asu_content_answer_form_key = p_id; END //
CREATE OR REPLACE PROCEDURE asu_content_script_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM asu_content_script WHERE asu_content_script_key = p_id; END //
CREATE OR REPLACE PROCEDURE asu_content_static_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM asu_content_static WHERE asu_content_static_key = p_id; END //
CREATE OR REPLACE PROCEDURE asu_content_type_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM asu_content_type WHERE asu_content_type_name = p_id; END //
CREATE OR REPLACE PROCEDURE asu_db_log_level_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM asu_db_log_level WHERE asu_db_log_level_name = p_id; END //
CREATE OR REPLACE PROCEDURE asu_default_answer_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM asu_default_answer WHERE asu_default_answer_key = p_id; END //
CREATE OR REPLACE PROCEDURE asu_deployment_domain_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM asu_deployment_domain WHERE asu_deployment_domain_name = p_id; END //
CREATE OR REPLACE PROCEDURE asu_function_call_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM asu_function_call WHERE asu_function_call_key = p_id; END //
CREATE OR REPLACE PROCEDURE asu_function_call_arg_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM asu_function_call_arg WHERE asu_function_call_arg_key = p_id; END //
CREATE OR REPLACE PROCEDURE asu_function_call_retval_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM asu_function_call_retval WHERE asu_function_call_retval_key = p_id; END //
CREATE OR REPLACE PROCEDURE asu_locale_answer_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM asu_locale_answer WHERE asu_locale_answer_key = p_id; END //
CREATE OR REPLACE PROCEDURE asu_locale_def_ans_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM asu_locale_def_ans WHERE asu_locale_def_ans_key = p_id; END //
CREATE OR REPLACE PROCEDURE asu_nav_section_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM asu_nav_section WHERE asu_nav_section_key = p_id; END //
CREATE OR REPLACE PROCEDURE asu_nav_section_label_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM asu_nav_section_label WHERE asu_nav_section_label_key = p_id; END //
CREATE OR REPLACE PROCEDURE asu_nav_step_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM asu_nav_step WHERE asu_nav_step_key = p_id; END //
CREATE OR REPLACE PROCEDURE asu_nav_step_destination_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM asu_nav_step_destination WHERE asu_nav_step_destination_key = p_id; END //
CREATE OR REPLACE PROCEDURE asu_nav_step_label_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM asu_nav_step_label WHERE asu_nav_step_label_key = p_id; END //
CREATE OR REPLACE PROCEDURE asu_node_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM asu_node WHERE asu_node_key = p_id; END //
CREATE OR REPLACE PROCEDURE asu_node_content_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM asu_node_content WHERE asu_node_content_key = p_id; END //
CREATE OR REPLACE PROCEDURE asu_node_event_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM asu_node_event WHERE asu_node_event_name = p_id; END //
CREATE OR REPLACE PROCEDURE asu_node_handler_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM asu_node_handler WHERE asu_node_handler_key = p_id; END //
CREATE OR REPLACE PROCEDURE asu_node_type_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM asu_node_type WHERE asu_node_type_name = p_id; END //
CREATE OR REPLACE PROCEDURE asu_node_var_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM asu_node_var WHERE asu_node_var_key = p_id; END //
CREATE OR REPLACE PROCEDURE asu_query_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM asu_query WHERE asu_query_key = p_id; END //
CREATE OR REPLACE PROCEDURE asu_question_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM asu_question WHERE asu_question_key = p_id; END //
CREATE OR REPLACE PROCEDURE asu_session_var_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM asu_session_var WHERE asu_session_var_key = p_id; END //
CREATE OR REPLACE PROCEDURE asu_transition_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM asu_transition WHERE asu_transition_key = p_id; END //
CREATE OR REPLACE PROCEDURE asu_transition_arc_point_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM asu_transition_arc_point WHERE asu_transition_arc_point_key = p_id; END //
CREATE OR REPLACE PROCEDURE asu_transition_event_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM asu_transition_event WHERE asu_transition_event_name = p_id; END //
CREATE OR REPLACE PROCEDURE asu_transition_handler_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM asu_transition_handler WHERE asu_transition_handler_key = p_id; END //
CREATE OR REPLACE PROCEDURE attribute_domain_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM bio_attribute WHERE attribute_domain_id = p_id; DELETE FROM bio_attribute_domain WHERE attribute_domain_id = p_id; DELETE FROM interface_attribute WHERE attribute_domain_id = p_id; DELETE FROM lookup_ad_input WHERE attribute_domain_id = p_id; DELETE FROM lookup_attribute_domain WHERE attribute_domain_id = p_id; DELETE FROM report_parameter WHERE attribute_domain_id = p_id; DELETE FROM sql_attribute_domain WHERE attribute_domain_id = p_id; DELETE FROM vo_attribute_detail WHERE attribute_domain_id = p_id; DELETE FROM attribute_domain WHERE attribute_domain_id = p_id; END //
CREATE OR REPLACE PROCEDURE attribute_domain_type_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM attribute_domain WHERE attribute_domain_type_id = p_id; DELETE FROM attribute_domain_type WHERE attribute_domain_type_id = p_id; END //
CREATE OR REPLACE PROCEDURE base_data_type_lookup_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM base_data_type_lookup WHERE base_data_type = p_id; END //
CREATE OR REPLACE PROCEDURE base_value_type_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM property_value_type WHERE base_value_type_id = p_id; DELETE FROM base_value_type WHERE base_value_type_id = p_id; END //
CREATE OR REPLACE PROCEDURE bio_attr_type_conv_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM bio_attr_type_conv WHERE bio_attr_type_conv_id = p_id; END //
CREATE OR REPLACE PROCEDURE bio_attrib_type_widget_type_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM bio_attrib_type_widget_type WHERE bio_attrib_type_widget_type_id = p_id; END //
CREATE OR REPLACE PROCEDURE bio_attribute_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM acp_bio_attr_table_rel WHERE bio_attribute_id = p_id; DELETE FROM acp_bio_attribute_binding WHERE bio_attribute_id = p_id; DELETE FROM bio_attribute_domain_def WHERE bio_attribute_id = p_id; DELETE FROM bio_display_attribute WHERE bio_attribute_id = p_id; DELETE FROM bio_format_detail WHERE bio_attribute_id = p_id; DELETE FROM bio_reference_path WHERE bio_attribute_id = p_id; DELETE FROM bio_sorting_def WHERE bio_attribute_id = p_id; DELETE FROM bio_xform_element_filter WHERE bio_attribute_id = p_id; DELETE FROM bio_xform_path_element WHERE bio_attribute_id = p_id; DELETE FROM bio_xml_config_attr WHERE bio_attribute_id = p_id; DELETE FROM bto_attribute WHERE bio_attribute_id = p_id; DELETE FROM computed_attribute WHERE bio_attribute_id = p_id; DELETE FROM field_mapped_attribute WHERE bio_attribute_id = p_id; DELETE FROM import_map_detail WHERE bio_attribute_id = p_id; DELETE FROM indirect_field_mapped_attr WHERE bio_attribute_id = p_id; DELETE FROM m2m_rel_mapped_bio WHERE bio_attribute_id = p_id; DELETE FROM path_mapped_attribute WHERE bio_attribute_id = p_id; DELETE FROM path_mapped_attribute_def WHERE bio_attribute_id = p_id; DELETE FROM polymorphic_bio_attribute WHERE bio_attribute_id = p_id; DELETE FROM pourable_bio WHERE bio_attribute_id = p_id; DELETE FROM query_mapped_attribute WHERE bio_attribute_id = p_id; DELETE FROM rel_mapped_bio WHERE bio_attribute_id = p_id; DELETE FROM rel_mapped_ifc WHERE bio_attribute_id = p_id; DELETE FROM value_object_attribute WHERE bio_attribute_id = p_id; DELETE FROM bio_attribute WHERE bio_attribute_id = p_id; END //
CREATE OR REPLACE PROCEDURE bio_attribute_domain_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM bio_attribute_domain_def WHERE bio_attribute_domain_id = p_id; DELETE FROM bio_attribute_domain WHERE bio_attribute_domain_id = p_id; END //
CREATE OR REPLACE PROCEDURE bio_attribute_domain_def_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM bio_attribute_domain_def WHERE bio_attribute_domain_def_id = p_id; END //
CREATE OR REPLACE PROCEDURE bio_attribute_type_lookup_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM bio_attribute_type_lookup WHERE bio_attribute_type = p_id; END //
CREATE OR REPLACE PROCEDURE bio_class_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM bio_attribute WHERE bio_class_id = p_id; DELETE FROM bio_class WHERE bio_class_id = p_id; END //
CREATE OR REPLACE PROCEDURE bio_collection_reference_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM bio_collection_reference WHERE bio_collection_reference_id = p_id; END //
CREATE OR REPLACE PROCEDURE bio_display_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM bio_display_attribute WHERE bio_display_id = p_id; DELETE FROM form WHERE bio_display_id = p_id; DELETE FROM bio_display WHERE bio_display_id = p_id; END //
CREATE OR REPLACE PROCEDURE bio_display_attribute_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM form_widget WHERE bio_display_attribute_id = p_id; DELETE FROM bio_display_attribute WHERE bio_display_attribute_id = p_id; END //
CREATE OR REPLACE PROCEDURE bio_format_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM bio_format_detail WHERE bio_format_id = p_id; DELETE FROM form WHERE bio_format_id = p_id; DELETE FROM menu WHERE bio_format_id = p_id; DELETE FROM bio_format WHERE bio_format_id = p_id; END //
CREATE OR REPLACE PROCEDURE bio_format_detail_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM bio_format_detail WHERE bio_format_detail_id = p_id; END //
CREATE OR REPLACE PROCEDURE bio_interface_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM bio_interface_impl WHERE bio_interface_id = p_id; DELETE FROM bio_interface WHERE bio_interface_id = p_id; END //
CREATE OR REPLACE PROCEDURE bio_interface_impl_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM bio_interface_impl WHERE bio_interface_impl_id = p_id; END //
CREATE OR REPLACE PROCEDURE bio_query_expression_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM bio_row_permissions WHERE bio_query_expression_id = p_id; DELETE FROM bio_query_expression WHERE bio_query_expression_id = p_id; END //
CREATE OR REPLACE PROCEDURE bio_reference_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM acp_bio_attr_wire WHERE bio_reference_id = p_id; DELETE FROM bio_collection_reference WHERE bio_reference_id = p_id; DELETE FROM bio_reference_path WHERE bio_reference_id = p_id; DELETE FROM dbl_action WHERE bio_reference_id = p_id; DELETE FROM dbl_expression WHERE bio_reference_id = p_id; DELETE FROM form_slot_def WHERE bio_reference_id = p_id; DELETE FROM menu WHERE bio_reference_id = p_id; DELETE FROM navigation_def WHERE bio_reference_id = p_id; DELETE FROM bio_reference WHERE bio_reference_id = p_id; END //
CREATE OR REPLACE PROCEDURE bio_reference_path_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM acp_bio_cast_path WHERE bio_reference_path_id = p_id; DELETE FROM acp_table_path WHERE bio_reference_path_id = p_id; DELETE FROM bio_reference_path WHERE bio_reference_path_id = p_id; END //
CREATE OR REPLACE PROCEDURE bio_reference_path_type_lookup_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM bio_reference_path_type_lookup WHERE bio_reference_path_type = p_id; END //
CREATE OR REPLACE PROCEDURE bio_reference_type_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM bio_reference_type WHERE bio_reference_type = p_id; END //
CREATE OR REPLACE PROCEDURE bio_row_permissions_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM bio_row_permissions WHERE bio_row_permissions_id = p_id; END //
CREATE OR REPLACE PROCEDURE bio_sorting_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM bio_attribute_domain_def WHERE bio_sorting_id = p_id; DELETE FROM bio_collection_reference WHERE bio_sorting_id = p_id; DELETE FROM bio_reference_path WHERE bio_sorting_id = p_id; DELETE FROM bio_sorting_def WHERE bio_sorting_id = p_id; DELETE FROM query_mapped_attribute WHERE bio_sorting_id = p_id; DELETE FROM bio_sorting WHERE bio_sorting_id = p_id; END //
CREATE OR REPLACE PROCEDURE bio_sorting_def_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM bio_sorting_def WHERE bio_sorting_def_id = p_id; END //
CREATE OR REPLACE PROCEDURE bio_subclass_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM bio_subclass WHERE bio_subclass_id = p_id; END //
CREATE OR REPLACE PROCEDURE bio_superclass_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM bio_subclass WHERE bio_superclass_id = p_id; DELETE FROM bio_superclass WHERE bio_superclass_id = p_id; END //
CREATE OR REPLACE PROCEDURE bio_xform_attr_map_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM bio_xform_path WHERE bio_xform_attr_map_id = p_id; DELETE FROM bio_xform_attr_map WHERE bio_xform_attr_map_id = p_id; END //
CREATE OR REPLACE PROCEDURE bio_xform_element_filter_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM bio_xform_element_filter WHERE bio_xform_element_filter_id = p_id; END //
CREATE OR REPLACE PROCEDURE bio_xform_map_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM bio_xform_attr_map WHERE bio_xform_map_id = p_id; DELETE FROM bio_xform_path_element WHERE bio_xform_map_id = p_id; DELETE FROM import_map WHERE bio_xform_map_id = p_id; DELETE FROM bio_xform_map WHERE bio_xform_map_id = p_id; END //
CREATE OR REPLACE PROCEDURE bio_xform_path_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM bio_xform_path_element WHERE bio_xform_path_id = p_id; DELETE FROM bio_xform_path WHERE bio_xform_path_id = p_id; END //
CREATE OR REPLACE PROCEDURE bio_xform_path_element_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM bio_xform_element_filter WHERE bio_xform_path_element_id = p_id; DELETE FROM bio_xform_path_element WHERE bio_xform_path_element_id = p_id; END //
CREATE OR REPLACE PROCEDURE bio_xml_config_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM bio_xml_config_attr WHERE bio_xml_config_id = p_id; DELETE FROM export_bio_info WHERE bio_xml_config_id = p_id; DELETE FROM export_bio_xml_config_map WHERE bio_xml_config_id = p_id; DELETE FROM bio_xml_config WHERE bio_xml_config_id = p_id; END //
CREATE OR REPLACE PROCEDURE bio_xml_config_attr_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM bio_xml_config_attr WHERE bio_xml_config_attr_id = p_id; END //
CREATE OR REPLACE PROCEDURE bridge_protocol_lookup_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM bridge_protocol_lookup WHERE bridge_protocol = p_id; END //
CREATE OR REPLACE PROCEDURE bto_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM bto_attribute WHERE bto_id = p_id; DELETE FROM bto WHERE bto_id = p_id; END //
CREATE OR REPLACE PROCEDURE bto_attribute_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM bto_attribute WHERE bto_attribute_id = p_id; END //
CREATE OR REPLACE PROCEDURE caching_type_lookup_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM caching_type_lookup WHERE caching_type = p_id; END //
CREATE OR REPLACE PROCEDURE category_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM acp_activity WHERE category_id = p_id; DELETE FROM acp_nugget WHERE category_id = p_id; DELETE FROM dbl_expression WHERE category_id = p_id; DELETE FROM dbl_statement WHERE category_id = p_id; DELETE FROM parameter WHERE category_id = p_id; DELETE FROM wf_category_mapping WHERE category_id = p_id; DELETE FROM category WHERE category_id = p_id; END //
CREATE OR REPLACE PROCEDURE code_page_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM locale_code_page_allow WHERE code_page_id = p_id; DELETE FROM code_page WHERE code_page_id = p_id; END //
CREATE OR REPLACE PROCEDURE code_parameter_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM code_parameter WHERE code_parameter_id = p_id; END //
CREATE OR REPLACE PROCEDURE computed_attribute_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM computed_bioref WHERE computed_attribute_id = p_id; DELETE FROM computed_attribute WHERE computed_attribute_id = p_id; END //
CREATE OR REPLACE PROCEDURE computed_bioref_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM computed_bioref WHERE computed_bioref_id = p_id; END //
CREATE OR REPLACE PROCEDURE css_class_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM css_class WHERE css_class_id = p_id; END //
CREATE OR REPLACE PROCEDURE css_style_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM css_style WHERE css_style_id = p_id; END //
CREATE OR REPLACE PROCEDURE data_binding_mapping_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM data_binding_mapping WHERE data_binding_mapping = p_id; END //
CREATE OR REPLACE PROCEDURE data_binding_variable_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM data_binding_variable WHERE data_binding_variable_id = p_id; END //
CREATE OR REPLACE PROCEDURE data_field_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM field_mapped_attribute WHERE data_field_id = p_id; DELETE FROM field_set_def WHERE data_field_id = p_id; DELETE FROM data_field WHERE data_field_id = p_id; END //
CREATE OR REPLACE PROCEDURE data_recordset_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM data_field WHERE data_recordset_id = p_id; DELETE FROM data_source_view_node WHERE data_recordset_id = p_id; DELETE FROM eai_dataprovider WHERE data_recordset_id = p_id; DELETE FROM eai_miprovider WHERE data_recordset_id = p_id; DELETE FROM field_set WHERE data_recordset_id = p_id; DELETE FROM mi_object_param_map_def WHERE data_recordset_id = p_id; DELETE FROM data_recordset WHERE data_recordset_id = p_id; END //
CREATE OR REPLACE PROCEDURE data_source_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM data_recordset WHERE data_source_id = p_id; DELETE FROM eai_dataprovider WHERE data_source_id = p_id; DELETE FROM lookup_category WHERE data_source_id = p_id; DELETE FROM sql_attribute_domain WHERE data_source_id = p_id; DELETE FROM data_source WHERE data_source_id = p_id; END //
CREATE OR REPLACE PROCEDURE data_source_type_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM dp_impl_class_type WHERE data_source_type_id = p_id; DELETE FROM sort_order_lookup WHERE data_source_type_id = p_id; DELETE FROM data_source_type WHERE data_source_type_id = p_id; END //
CREATE OR REPLACE PROCEDURE data_source_view_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM data_source_view_node WHERE data_source_view_id = p_id; DELETE FROM data_source_view_rel WHERE data_source_view_id = p_id; DELETE FROM data_source_view WHERE data_source_view_id = p_id; END //
CREATE OR REPLACE PROCEDURE data_source_view_node_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM data_source_view_node WHERE data_source_view_node_id = p_id; END //
CREATE OR REPLACE PROCEDURE data_source_view_rel_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM data_source_view_rel WHERE data_source_view_rel_id = p_id; END //
CREATE OR REPLACE PROCEDURE data_type_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM array_data_type WHERE data_type_id = p_id; DELETE FROM data_field WHERE data_type_id = p_id; DELETE FROM data_type WHERE data_type_id = p_id; END //
CREATE OR REPLACE PROCEDURE db_server_type_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM db_server_type WHERE db_server_type_id = p_id; END //
CREATE OR REPLACE PROCEDURE dbl_action_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM dbl_action WHERE dbl_action_id = p_id; END //
CREATE OR REPLACE PROCEDURE dbl_action_list_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM dbl_action WHERE dbl_action_list_id = p_id; DELETE FROM dbl_action_list WHERE dbl_action_list_id = p_id; END //
CREATE OR REPLACE PROCEDURE dbl_action_type_lookup_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM dbl_action_type_lookup WHERE dbl_action_type = p_id; END //
CREATE OR REPLACE PROCEDURE dbl_event_arg_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM dbl_event_arg WHERE dbl_event_arg_id = p_id; END //
CREATE OR REPLACE PROCEDURE dbl_event_invocation_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM dbl_event_arg WHERE dbl_event_invocation_id = p_id; DELETE FROM dbl_event_invocation WHERE dbl_event_invocation_id = p_id; END //
CREATE OR REPLACE PROCEDURE dbl_expression_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM asu_transition WHERE dbl_expression_id = p_id; DELETE FROM dbl_action WHERE dbl_expression_id = p_id; DELETE FROM dbl_action_list WHERE dbl_expression_id = p_id; DELETE FROM dbl_event_arg WHERE dbl_expression_id = p_id; DELETE FROM dbl_event_invocation WHERE dbl_expression_id = p_id; DELETE FROM dbl_function_arg_inst WHERE dbl_expression_id = p_id; DELETE FROM dbl_function_instance WHERE dbl_expression_id = p_id; DELETE FROM transition WHERE dbl_expression_id = p_id; DELETE FROM dbl_expression WHERE dbl_expression_id = p_id; END //
CREATE OR REPLACE PROCEDURE dbl_expression_type_lookup_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM dbl_expression_type_lookup WHERE dbl_expression_type = p_id; END //
CREATE OR REPLACE PROCEDURE dbl_function_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM dbl_function_arg WHERE dbl_function_id = p_id; DELETE FROM dbl_function_instance WHERE dbl_function_id = p_id; DELETE FROM dbl_function WHERE dbl_function_id = p_id; END //
CREATE OR REPLACE PROCEDURE dbl_function_arg_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM dbl_function_arg_inst WHERE dbl_function_arg_id = p_id; DELETE FROM dbl_function_arg WHERE dbl_function_arg_id = p_id; END //
CREATE OR REPLACE PROCEDURE dbl_function_arg_inst_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM dbl_function_arg_inst WHERE dbl_function_arg_inst_id = p_id; END //
CREATE OR REPLACE PROCEDURE dbl_function_instance_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM dbl_function_arg_inst WHERE dbl_function_instance_id = p_id; DELETE FROM dbl_function_instance WHERE dbl_function_instance_id = p_id; END //
CREATE OR REPLACE PROCEDURE dbl_statement_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM bio_display_attribute WHERE dbl_statement_id = p_id; DELETE FROM dbl_action_list WHERE dbl_statement_id = p_id; DELETE FROM dbl_statement_xml WHERE dbl_statement_id = p_id; DELETE FROM dbl_statement WHERE dbl_statement_id = p_id; END //
CREATE OR REPLACE PROCEDURE dbl_statement_xml_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM dbl_statement_xml WHERE dbl_statement_id = p_id; END //
CREATE OR REPLACE PROCEDURE dbl_user_context_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM dbl_expression WHERE dbl_user_context_id = p_id; DELETE FROM form_widget WHERE dbl_user_context_id = p_id; DELETE FROM dbl_user_context WHERE dbl_user_context_id = p_id; END //
CREATE OR REPLACE PROCEDURE default_value_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM data_binding_variable WHERE default_value_id = p_id; DELETE FROM vo_attribute_detail WHERE default_value_id = p_id; DELETE FROM default_value WHERE default_value_id = p_id; END //
CREATE OR REPLACE PROCEDURE default_value_type_lookup_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM default_value_type_lookup WHERE default_value_type = p_id; END //
CREATE OR REPLACE PROCEDURE delay_type_lookup_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM delay_type_lookup WHERE delay_type = p_id; END //
CREATE OR REPLACE PROCEDURE document_type_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM document_type WHERE document_type_id = p_id; END //
CREATE OR REPLACE PROCEDURE dp_impl_class_type_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM dp_impl_class_type WHERE data_provider_impl_class_id = p_id; END //
CREATE OR REPLACE PROCEDURE dp_operation_lookup_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM dp_operation_lookup WHERE dp_operation = p_id; END //
CREATE OR REPLACE PROCEDURE duration_unit_lookup_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM duration_unit_lookup WHERE duration_unit = p_id; END //
CREATE OR REPLACE PROCEDURE eai_consumer_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM eai_consumer_handler WHERE eai_consumer_id = p_id; DELETE FROM eai_dataprovider WHERE eai_consumer_id = p_id; DELETE FROM eai_consumer WHERE eai_consumer_id = p_id; END //
CREATE OR REPLACE PROCEDURE eai_consumer_handler_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM eai_consumer_handler WHERE eai_consumer_handler_id = p_id; END //
CREATE OR REPLACE PROCEDURE eai_dataprovider_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM eai_dataprovider WHERE eai_dataprovider_id = p_id; END //
CREATE OR REPLACE PROCEDURE eai_handler_type_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM eai_consumer_handler WHERE eai_handler_type_id = p_id; DELETE FROM eai_producer_handler WHERE eai_handler_type_id = p_id; DELETE FROM eai_handler_type WHERE eai_handler_type_id = p_id; END //
CREATE OR REPLACE PROCEDURE eai_miprovider_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM external_operation WHERE eai_miprovider_id = p_id; DELETE FROM mi_method WHERE eai_miprovider_id = p_id; DELETE FROM eai_miprovider WHERE eai_miprovider_id = p_id; END //
CREATE OR REPLACE PROCEDURE eai_producer_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM eai_dataprovider WHERE eai_producer_id = p_id; DELETE FROM eai_producer_handler WHERE eai_producer_id = p_id; DELETE FROM eai_producer WHERE eai_producer_id = p_id; END //
CREATE OR REPLACE PROCEDURE eai_producer_handler_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM eai_producer_handler WHERE eai_producer_handler_id = p_id; END //
CREATE OR REPLACE PROCEDURE ecs_connector_info_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM ecs_connector_instance WHERE ecs_connector_info_id = p_id; DELETE FROM ecs_connector_info WHERE ecs_connector_info_id = p_id; END //
CREATE OR REPLACE PROCEDURE ecs_connector_instance_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM ecs_connector_instance WHERE ecs_connector_instance_id = p_id; END //
CREATE OR REPLACE PROCEDURE ecs_connector_security_info_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM ecs_connector_info WHERE ecs_connector_security_info_id = p_id; DELETE FROM ecs_connector_security_info WHERE ecs_connector_security_info_id = p_id; END //
CREATE OR REPLACE PROCEDURE ecs_connector_type_lookup_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM ecs_connector_type_lookup WHERE ecs_connector_type = p_id; END //
CREATE OR REPLACE PROCEDURE enumerated_value_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM property_value WHERE enumerated_value_id = p_id; DELETE FROM enumerated_value WHERE enumerated_value_id = p_id; END //
CREATE OR REPLACE PROCEDURE esc_action_type_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM esc_action_type_param WHERE esc_action_type_id = p_id; DELETE FROM esc_action_type WHERE esc_action_type_id = p_id; END //
CREATE OR REPLACE PROCEDURE esc_action_type_param_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM esc_action_type_param WHERE esc_action_type_param_id = p_id; END //
CREATE OR REPLACE PROCEDURE escalation_type_lookup_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM escalation_type_lookup WHERE escalation_type = p_id; END //
CREATE OR REPLACE PROCEDURE event_category_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM dbl_expression WHERE event_category_id = p_id; DELETE FROM dbl_statement WHERE event_category_id = p_id; DELETE FROM extension_event_category WHERE event_category_id = p_id; DELETE FROM extension_instance_event WHERE event_category_id = p_id; DELETE FROM event_category WHERE event_category_id = p_id; END //
CREATE OR REPLACE PROCEDURE event_type_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM alert_event WHERE event_type_id = p_id; DELETE FROM dbl_event_invocation WHERE event_type_id = p_id; DELETE FROM event_type_mapping WHERE event_type_id = p_id; DELETE FROM navigation WHERE event_type_id = p_id; DELETE FROM event_type WHERE event_type_id = p_id; END //
CREATE OR REPLACE PROCEDURE event_type_mapping_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM extension_instance_event WHERE event_type_mapping_id = p_id; DELETE FROM event_type_mapping WHERE event_type_mapping_id = p_id; END //
CREATE OR REPLACE PROCEDURE export_action_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM export_file_action WHERE export_action_id = p_id; DELETE FROM export_action WHERE export_action_id = p_id; END //
CREATE OR REPLACE PROCEDURE export_bio_element_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM export_bio_element WHERE export_bio_element_id = p_id; END //
CREATE OR REPLACE PROCEDURE export_bio_info_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM export_bio_element WHERE export_bio_info_id = p_id; DELETE FROM export_bio_xml_config_map WHERE export_bio_info_id = p_id; DELETE FROM export_bio_info WHERE export_bio_info_id = p_id; END //
CREATE OR REPLACE PROCEDURE export_bio_xml_config_map_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM export_bio_xml_config_map WHERE export_bio_xml_config_map_id = p_id; END //
CREATE OR REPLACE PROCEDURE export_definition_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM export_element WHERE export_definition_id = p_id; DELETE FROM export_definition WHERE export_definition_id = p_id; END //
CREATE OR REPLACE PROCEDURE export_element_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM export_bio_element WHERE export_element_id = p_id; DELETE FROM export_file_element WHERE export_element_id = p_id; DELETE FROM export_module_element WHERE export_element_id = p_id; DELETE FROM export_element WHERE export_element_id = p_id; END //
CREATE OR REPLACE PROCEDURE export_file_action_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM export_file_element_action WHERE export_file_action_id = p_id; DELETE FROM export_file_action WHERE export_file_action_id = p_id; END //
CREATE OR REPLACE PROCEDURE export_file_element_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM export_file_element_action WHERE export_file_element_id = p_id; DELETE FROM export_file_element WHERE export_file_element_id = p_id; END //
CREATE OR REPLACE PROCEDURE export_file_element_action_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM export_file_element_action WHERE export_file_element_action_id = p_id; END //
CREATE OR REPLACE PROCEDURE export_file_extn_lookup_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM export_file_extn_lookup WHERE export_file_extn_name = p_id; END //
CREATE OR REPLACE PROCEDURE export_file_type_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM export_file_action WHERE export_file_type_id = p_id; DELETE FROM export_file_element WHERE export_file_type_id = p_id; DELETE FROM export_file_type_extn_map WHERE export_file_type_id = p_id; DELETE FROM export_file_type WHERE export_file_type_id = p_id; END //
CREATE OR REPLACE PROCEDURE export_file_type_extn_map_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM export_file_type_extn_map WHERE export_file_type_extn_map_id = p_id; END //
CREATE OR REPLACE PROCEDURE export_module_element_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM export_module_element WHERE export_module_element_id = p_id; END //
CREATE OR REPLACE PROCEDURE ext_op_direct_mapped_param_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM ext_op_direct_mapped_param WHERE ext_op_direct_mapped_param_id = p_id; END //
CREATE OR REPLACE PROCEDURE extension_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM computed_attribute WHERE extension_id = p_id; DELETE FROM extension_event_category WHERE extension_id = p_id; DELETE FROM extension_instance WHERE extension_id = p_id; DELETE FROM extension WHERE extension_id = p_id; END //
CREATE OR REPLACE PROCEDURE extension_event_category_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM extension_event_category WHERE extension_event_category_id = p_id; END //
CREATE OR REPLACE PROCEDURE extension_instance_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM extension_instance_event WHERE extension_instance_id = p_id; DELETE FROM extension_instance WHERE extension_instance_id = p_id; END //
CREATE OR REPLACE PROCEDURE extension_instance_event_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM extension_instance_event WHERE extension_instance_event_id = p_id; END //
CREATE OR REPLACE PROCEDURE extension_reference_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM extension_reference WHERE extension_reference_id = p_id; END //
CREATE OR REPLACE PROCEDURE extension_type_lookup_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM extension_type_lookup WHERE extension_type = p_id; END //
CREATE OR REPLACE PROCEDURE external_class_data_member_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM external_class_data_member WHERE external_class_data_member_id = p_id; END //
CREATE OR REPLACE PROCEDURE external_operation_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM external_operation_param WHERE external_operation_id = p_id; DELETE FROM external_operation WHERE external_operation_id = p_id; END //
CREATE OR REPLACE PROCEDURE external_operation_param_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM ext_op_direct_mapped_param WHERE external_operation_param_id = p_id; DELETE FROM java_class_mapped_param WHERE external_operation_param_id = p_id; DELETE FROM external_operation_param WHERE external_operation_param_id = p_id; END //
CREATE OR REPLACE PROCEDURE feature_module_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM feature_module WHERE feature_module_id = p_id; END //
CREATE OR REPLACE PROCEDURE feature_status_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM feature_status WHERE feature_status_id = p_id; END //
CREATE OR REPLACE PROCEDURE field_mapped_attribute_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM field_mapped_attribute WHERE field_mapped_attribute_id = p_id; END //
CREATE OR REPLACE PROCEDURE field_set_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM field_set_def WHERE field_set_id = p_id; DELETE FROM field_set WHERE field_set_id = p_id; END //
CREATE OR REPLACE PROCEDURE field_set_def_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM field_set_def WHERE field_set_def_id = p_id; END //
CREATE OR REPLACE PROCEDURE form_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM form_placement WHERE form_id = p_id; DELETE FROM form_slot WHERE form_id = p_id; DELETE FROM form_widget WHERE form_id = p_id; DELETE FROM pane WHERE form_id = p_id; DELETE FROM ui_handler WHERE form_id = p_id; DELETE FROM form WHERE form_id = p_id; END //
CREATE OR REPLACE PROCEDURE form_placement_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM form_slot_def WHERE form_placement_id = p_id; DELETE FROM navigation WHERE form_placement_id = p_id; DELETE FROM form_placement WHERE form_placement_id = p_id; END //
CREATE OR REPLACE PROCEDURE form_slot_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM form_placement WHERE form_slot_id = p_id; DELETE FROM form_slot_def WHERE form_slot_id = p_id; DELETE FROM navigation_def WHERE form_slot_id = p_id; DELETE FROM tab_identifier WHERE form_slot_id = p_id; DELETE FROM form_slot WHERE form_slot_id = p_id; END //
CREATE OR REPLACE PROCEDURE form_slot_def_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM data_binding_mapping WHERE form_slot_def_id = p_id; DELETE FROM form_slot_def WHERE form_slot_def_id = p_id; END //
CREATE OR REPLACE PROCEDURE form_slot_usage_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM form_slot WHERE form_slot_usage_id = p_id; DELETE FROM form_slot_usage WHERE form_slot_usage_id = p_id; END //
CREATE OR REPLACE PROCEDURE form_type_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM form WHERE form_type_id = p_id; DELETE FROM form_type WHERE form_type_id = p_id; END //
CREATE OR REPLACE PROCEDURE form_widget_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM form_widget WHERE form_widget_id = p_id; END //
CREATE OR REPLACE PROCEDURE global_constant_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM global_constant WHERE global_constant_id = p_id; END //
CREATE OR REPLACE PROCEDURE import_map_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM import_map_detail WHERE import_map_id = p_id; DELETE FROM import_map WHERE import_map_id = p_id; END //
CREATE OR REPLACE PROCEDURE import_map_detail_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM import_map_detail WHERE import_map_detail_id = p_id; END //
CREATE OR REPLACE PROCEDURE indirect_field_mad_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM indirect_field_mad WHERE ifmad_id = p_id; END //
CREATE OR REPLACE PROCEDURE indirect_field_mapped_attr_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM indirect_field_mapped_attr WHERE ifma_id = p_id; END //
CREATE OR REPLACE PROCEDURE installed_locale_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM installed_locale WHERE installed_locale_id = p_id; END //
CREATE OR REPLACE PROCEDURE interface_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM interface_attribute WHERE interface_id = p_id; DELETE FROM value_object_interface WHERE interface_id = p_id; DELETE FROM interface WHERE interface_id = p_id; END //
CREATE OR REPLACE PROCEDURE interface_attribute_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM interface_attribute WHERE interface_attribute_id = p_id; END //
CREATE OR REPLACE PROCEDURE java_class_mapped_param_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM external_class_data_member WHERE java_class_mapped_param_id = p_id; DELETE FROM java_class_mapped_param WHERE java_class_mapped_param_id = p_id; END //
CREATE OR REPLACE PROCEDURE jms_connector_definition_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM ecs_connector_info WHERE jms_connector_definition_id = p_id; DELETE FROM jms_connector_definition WHERE jms_connector_definition_id = p_id; END //
CREATE OR REPLACE PROCEDURE jms_message_type_lookup_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM jms_message_type_lookup WHERE jms_message_type = p_id; END //
CREATE OR REPLACE PROCEDURE jms_server_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM jms_connector_definition WHERE jms_server_id = p_id; DELETE FROM jms_server WHERE jms_server_id = p_id; END //
CREATE OR REPLACE PROCEDURE jms_server_type_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM jms_server WHERE jms_server_type_id = p_id; DELETE FROM jms_server_type WHERE jms_server_type_id = p_id; END //
CREATE OR REPLACE PROCEDURE key_type_lookup_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM key_type_lookup WHERE key_type = p_id; END //
CREATE OR REPLACE PROCEDURE km_index_field_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM km_mapping WHERE km_index_field_id = p_id; DELETE FROM km_index_field WHERE km_index_field_id = p_id; END //
CREATE OR REPLACE PROCEDURE km_mapping_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM km_mapping WHERE km_mapping_id = p_id; END //
CREATE OR REPLACE PROCEDURE km_parent_mapping_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM km_parent_mapping WHERE km_parent_mapping_id = p_id; END //
CREATE OR REPLACE PROCEDURE label_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM label WHERE label_id = p_id; END //
CREATE OR REPLACE PROCEDURE label_type_lookup_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM label WHERE label_type_lookup_id = p_id; DELETE FROM object_type_label_type WHERE label_type_lookup_id = p_id; DELETE FROM label_type_lookup WHERE label_type_lookup_id = p_id; END //
CREATE OR REPLACE PROCEDURE layout_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM pane WHERE layout_id = p_id; DELETE FROM layout WHERE layout_id = p_id; END //
CREATE OR REPLACE PROCEDURE locale_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM locale WHERE locale_id = p_id; END //
CREATE OR REPLACE PROCEDURE locale_code_page_allow_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM locale_code_page_allow WHERE locale_code_page_allow_id = p_id; END //
CREATE OR REPLACE PROCEDURE locale_dialect_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM locale_dialect WHERE locale_dialect_id = p_id; END //
CREATE OR REPLACE PROCEDURE localized_data_type_lookup_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM localized_data_type_lookup WHERE localized_data_type = p_id; END //
CREATE OR REPLACE PROCEDURE locking_strategy_lookup_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM locking_strategy_lookup WHERE locking_strategy = p_id; END //
CREATE OR REPLACE PROCEDURE lookup_ad_input_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM lookup_ad_input_set_def WHERE lookup_ad_input_id = p_id; DELETE FROM lookup_ad_input WHERE lookup_ad_input_id = p_id; END //
CREATE OR REPLACE PROCEDURE lookup_ad_input_set_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM lookup_ad_input_set_def WHERE lookup_ad_input_set_id = p_id; DELETE FROM lookup_ad_input_set WHERE lookup_ad_input_set_id = p_id; END //
CREATE OR REPLACE PROCEDURE lookup_ad_input_set_def_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM lookup_ad_input_set_def WHERE lookup_ad_input_set_def_id = p_id; END //
CREATE OR REPLACE PROCEDURE lookup_ad_output_set_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM lookup_ad_input_set WHERE lookup_ad_output_set_id = p_id; DELETE FROM lookup_ad_output_set_def WHERE lookup_ad_output_set_id = p_id; DELETE FROM lookup_ad_output_set WHERE lookup_ad_output_set_id = p_id; END //
CREATE OR REPLACE PROCEDURE lookup_ad_output_set_def_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM lookup_ad_output_set_def WHERE lookup_ad_output_set_def_id = p_id; END //
CREATE OR REPLACE PROCEDURE lookup_attribute_domain_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM lookup_ad_input WHERE lookup_attribute_domain_id = p_id; DELETE FROM lookup_ad_output_set WHERE lookup_attribute_domain_id = p_id; DELETE FROM lookup_attribute_domain WHERE lookup_attribute_domain_id = p_id; END //
CREATE OR REPLACE PROCEDURE lookup_category_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM lookup_attribute_domain WHERE lookup_category_id = p_id; DELETE FROM lookup_category WHERE lookup_category_id = p_id; END //
CREATE OR REPLACE PROCEDURE lookup_data_type_lookup_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM lookup_data_type_lookup WHERE lookup_data_type = p_id; END //
CREATE OR REPLACE PROCEDURE m2m_rel_mapped_bio_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM m2m_rel_mapped_bio WHERE m2m_rel_mapped_bio_id = p_id; END //
CREATE OR REPLACE PROCEDURE m2m_relationship_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM m2m_rel_mapped_bio WHERE m2m_relationship_id = p_id; DELETE FROM m2m_relationship_role WHERE m2m_relationship_id = p_id; DELETE FROM m2m_relationship WHERE m2m_relationship_id = p_id; END //
CREATE OR REPLACE PROCEDURE m2m_relationship_role_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM m2m_rel_mapped_bio WHERE m2m_relationship_role_id = p_id; DELETE FROM m2m_relationship_role WHERE m2m_relationship_role_id = p_id; END //
CREATE OR REPLACE PROCEDURE mapping_type_lookup_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM mapping_type_lookup WHERE mapping_type = p_id; END //
CREATE OR REPLACE PROCEDURE menu_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM menu_contents WHERE menu_id = p_id; DELETE FROM menu_item WHERE menu_id = p_id; DELETE FROM ui_handler WHERE menu_id = p_id; DELETE FROM menu WHERE menu_id = p_id; END //
CREATE OR REPLACE PROCEDURE menu_contents_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM menu_contents WHERE menu_contents_id = p_id; END //
CREATE OR REPLACE PROCEDURE menu_item_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM menu_contents WHERE menu_item_id = p_id; DELETE FROM menu_item WHERE menu_item_id = p_id; END //
CREATE OR REPLACE PROCEDURE merge_detail_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM merge_detail_for_update WHERE merge_detail_id = p_id; DELETE FROM merge_detail_hier WHERE merge_detail_id = p_id; DELETE FROM merge_detail WHERE merge_detail_id = p_id; END //
CREATE OR REPLACE PROCEDURE merge_detail_for_update_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM merge_detail_for_update WHERE merge_detail_for_update_id = p_id; END //
CREATE OR REPLACE PROCEDURE merge_detail_hier_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM merge_detail_hier WHERE merge_detail_hier_id = p_id; END //
CREATE OR REPLACE PROCEDURE merge_detail_relationship_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM merge_detail_relationship WHERE merge_detail_relationship_id = p_id; END //
CREATE OR REPLACE PROCEDURE merge_operation_lookup_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM merge_operation_lookup WHERE merge_op_lookup_type = p_id; END //
CREATE OR REPLACE PROCEDURE metadata_manager_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM metadata_manager WHERE classname = p_id; END //
CREATE OR REPLACE PROCEDURE method_param_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM ext_op_direct_mapped_param WHERE method_param_id = p_id; DELETE FROM external_class_data_member WHERE method_param_id = p_id; DELETE FROM method_param WHERE method_param_id = p_id; END //
CREATE OR REPLACE PROCEDURE method_param_type_lookup_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM method_param_type_lookup WHERE method_param_type = p_id; END //
CREATE OR REPLACE PROCEDURE mi_attribute_type_lookup_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM mi_attribute_type_lookup WHERE mi_attribute_type = p_id; END //
CREATE OR REPLACE PROCEDURE mi_default_factory_lookup_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM mi_default_factory_lookup WHERE mi_default_factory_name = p_id; END //
CREATE OR REPLACE PROCEDURE mi_method_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM mi_method_param WHERE mi_method_id = p_id; DELETE FROM mi_output_default_def WHERE mi_method_id = p_id; DELETE FROM mi_method WHERE mi_method_id = p_id; END //
CREATE OR REPLACE PROCEDURE mi_method_param_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM mi_object_param WHERE mi_method_param_id = p_id; DELETE FROM mi_method_param WHERE mi_method_param_id = p_id; END //
CREATE OR REPLACE PROCEDURE mi_method_param_type_lookup_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM mi_method_param_type_lookup WHERE mi_method_param_type = p_id; END //
CREATE OR REPLACE PROCEDURE mi_object_param_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM mi_object_param_map WHERE mi_object_param_id = p_id; DELETE FROM mi_object_param WHERE mi_object_param_id = p_id; END //
CREATE OR REPLACE PROCEDURE mi_object_param_map_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM mi_object_param_map_def WHERE mi_object_param_map_id = p_id; DELETE FROM mi_output_default_def WHERE mi_object_param_map_id = p_id; DELETE FROM mi_object_param_map WHERE mi_object_param_map_id = p_id; END //
CREATE OR REPLACE PROCEDURE mi_object_param_map_def_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM mi_object_param_map_def WHERE mi_object_param_map_def_id = p_id; END //
CREATE OR REPLACE PROCEDURE mi_output_default_def_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM mi_output_default_def WHERE mi_output_default_def_id = p_id; END //
CREATE OR REPLACE PROCEDURE navigation_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM navigation_def WHERE navigation_id = p_id; DELETE FROM screenflow_link WHERE navigation_id = p_id; DELETE FROM navigation WHERE navigation_id = p_id; END //
CREATE OR REPLACE PROCEDURE navigation_def_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM data_binding_mapping WHERE navigation_def_id = p_id; DELETE FROM navigation_def WHERE navigation_def_id = p_id; END //
CREATE OR REPLACE PROCEDURE navigation_type_lookup_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM navigation WHERE navigation_type_lookup_id = p_id; DELETE FROM navigation_type_lookup WHERE navigation_type_lookup_id = p_id; END //
CREATE OR REPLACE PROCEDURE object_feature_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM object_feature WHERE object_feature_id = p_id; END //
CREATE OR REPLACE PROCEDURE object_target_mapping_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM object_target_mapping WHERE object_target_mapping_id = p_id; END //
CREATE OR REPLACE PROCEDURE object_type_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM object_type WHERE object_type_id = p_id; END //
CREATE OR REPLACE PROCEDURE object_type_def_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM object_type_def WHERE object_type_def_id = p_id; END //
CREATE OR REPLACE PROCEDURE object_type_label_type_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM object_type_label_type WHERE object_type_label_type_id = p_id; END //
CREATE OR REPLACE PROCEDURE object_type_user_permission_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM object_type_user_permission WHERE object_type_user_permission_id = p_id; END //
CREATE OR REPLACE PROCEDURE offset_type_lookup_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM offset_type_lookup WHERE offset_type = p_id; END //
CREATE OR REPLACE PROCEDURE pane_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM form WHERE pane_id = p_id; DELETE FROM form_slot WHERE pane_id = p_id; DELETE FROM form_widget WHERE pane_id = p_id; DELETE FROM pane WHERE pane_id = p_id; END //
CREATE OR REPLACE PROCEDURE param_trans_type_lookup_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM param_trans_type_lookup WHERE param_translation_type = p_id; END //
CREATE OR REPLACE PROCEDURE parameter_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM code_parameter WHERE parameter_id = p_id; DELETE FROM dbl_action WHERE parameter_id = p_id; DELETE FROM dbl_event_arg WHERE parameter_id = p_id; DELETE FROM dbl_expression WHERE parameter_id = p_id; DELETE FROM parameter_default_value WHERE parameter_id = p_id; DELETE FROM property_value WHERE parameter_id = p_id; DELETE FROM parameter WHERE parameter_id = p_id; END //
CREATE OR REPLACE PROCEDURE parameter_default_value_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM parameter_default_value WHERE parameter_default_value_id = p_id; END //
CREATE OR REPLACE PROCEDURE path_mapped_attribute_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM path_mapped_attribute_def WHERE path_mapped_attribute_id = p_id; DELETE FROM path_mapped_attribute WHERE path_mapped_attribute_id = p_id; END //
CREATE OR REPLACE PROCEDURE path_mapped_attribute_def_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM path_mapped_attribute_def WHERE path_mapped_attribute_def_id = p_id; END //
CREATE OR REPLACE PROCEDURE permission_profile_mapping_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM permission_profile_mapping WHERE permission_profile_mapping_id = p_id; END //
CREATE OR REPLACE PROCEDURE permission_type_lookup_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM permission_type_lookup WHERE permission_type = p_id; END //
CREATE OR REPLACE PROCEDURE perspective_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM acp_nugget WHERE perspective_id = p_id; DELETE FROM form_slot_def WHERE perspective_id = p_id; DELETE FROM navigation_def WHERE perspective_id = p_id; DELETE FROM ui_handler WHERE perspective_id = p_id; DELETE FROM workflow_task_type WHERE perspective_id = p_id; DELETE FROM perspective WHERE perspective_id = p_id; END //
CREATE OR REPLACE PROCEDURE polymorphic_bio_attribute_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM polymorphic_bio_attribute WHERE polymorphic_bio_attribute_id = p_id; END //
CREATE OR REPLACE PROCEDURE pourable_bio_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM pourable_bio WHERE pourable_bio_id = p_id; END //
CREATE OR REPLACE PROCEDURE process_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM process WHERE process_id = p_id; END //
CREATE OR REPLACE PROCEDURE process_type_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM process_type WHERE process_type_id = p_id; END //
CREATE OR REPLACE PROCEDURE process_ver_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM process_ver WHERE process_ver_id = p_id; END //
CREATE OR REPLACE PROCEDURE profile_role_mapping_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM profile_role_mapping WHERE profile_role_mapping_id = p_id; END //
CREATE OR REPLACE PROCEDURE property_value_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM parameter_default_value WHERE property_value_id = p_id; DELETE FROM vector_value WHERE property_value_id = p_id; DELETE FROM property_value WHERE property_value_id = p_id; END //
CREATE OR REPLACE PROCEDURE property_value_type_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM dbl_function WHERE property_value_type_id = p_id; DELETE FROM dbl_function_arg WHERE property_value_type_id = p_id; DELETE FROM dbl_user_context WHERE property_value_type_id = p_id; DELETE FROM enumerated_value WHERE property_value_type_id = p_id; DELETE FROM parameter WHERE property_value_type_id = p_id; DELETE FROM user_pref_tmpl WHERE property_value_type_id = p_id; DELETE FROM property_value_type WHERE property_value_type_id = p_id; END //
CREATE OR REPLACE PROCEDURE qbe_operator_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM qbe_operator WHERE qbe_operator_id = p_id; END //
CREATE OR REPLACE PROCEDURE qbe_operator_type_lookup_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM qbe_operator_type_lookup WHERE qbe_operator_type = p_id; END //
CREATE OR REPLACE PROCEDURE query_mapped_attribute_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM query_mapped_attribute WHERE query_mapped_attribute_id = p_id; END //
CREATE OR REPLACE PROCEDURE rel_mapped_bio_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM path_mapped_attribute_def WHERE rel_mapped_bio_id = p_id; DELETE FROM rel_mapped_bio WHERE rel_mapped_bio_id = p_id; END //
CREATE OR REPLACE PROCEDURE rel_mapped_ifc_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM rel_mapped_ifc_def WHERE rel_mapped_ifc_id = p_id; DELETE FROM rel_mapped_ifc WHERE rel_mapped_ifc_id = p_id; END //
CREATE OR REPLACE PROCEDURE rel_mapped_ifc_def_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM rel_mapped_ifc_def WHERE rel_mapped_ifc_def_id = p_id; END //
CREATE OR REPLACE PROCEDURE relationship_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM bio_subclass WHERE relationship_id = p_id; DELETE FROM data_source_view_rel WHERE relationship_id = p_id; DELETE FROM indirect_field_mad WHERE relationship_id = p_id; DELETE FROM mi_object_param_map_def WHERE relationship_id = p_id; DELETE FROM rel_mapped_bio WHERE relationship_id = p_id; DELETE FROM rel_mapped_ifc_def WHERE relationship_id = p_id; DELETE FROM relationship_constraint WHERE relationship_id = p_id; DELETE FROM relationship WHERE relationship_id = p_id; END //
CREATE OR REPLACE PROCEDURE relationship_constraint_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM relationship_constraint WHERE relationship_constraint_id = p_id; END //
CREATE OR REPLACE PROCEDURE replica_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM object_target_mapping WHERE replica_id = p_id; DELETE FROM replica WHERE replica_id = p_id; END //
CREATE OR REPLACE PROCEDURE replica_type_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM replica WHERE replica_type_id = p_id; DELETE FROM target_type_profile WHERE replica_type_id = p_id; DELETE FROM replica_type WHERE replica_type_id = p_id; END //
CREATE OR REPLACE PROCEDURE report_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM report_bio WHERE report_id = p_id; DELETE FROM report_data_source WHERE report_id = p_id; DELETE FROM report_parameter WHERE report_id = p_id; DELETE FROM report_security_bio WHERE report_id = p_id; DELETE FROM report WHERE report_id = p_id; END //
CREATE OR REPLACE PROCEDURE report_bio_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM report_bio WHERE report_bio_id = p_id; END //
CREATE OR REPLACE PROCEDURE report_category_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM report WHERE report_category_id = p_id; DELETE FROM report_category WHERE report_category_id = p_id; END //
CREATE OR REPLACE PROCEDURE report_data_source_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM report_data_source WHERE report_data_source_id = p_id; END //
CREATE OR REPLACE PROCEDURE report_param_type_lookup_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM report_param_type_lookup WHERE report_parameter_type = p_id; END //
CREATE OR REPLACE PROCEDURE report_parameter_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM report_parameter_def_value WHERE report_parameter_id = p_id; DELETE FROM report_parameter WHERE report_parameter_id = p_id; END //
CREATE OR REPLACE PROCEDURE report_parameter_def_value_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM report_parameter_def_value WHERE report_parameter_def_value_id = p_id; END //
CREATE OR REPLACE PROCEDURE report_security_bio_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM report_security_bio WHERE report_security_bio_id = p_id; END //
CREATE OR REPLACE PROCEDURE rp_bio_type_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM rp_bio_type WHERE rp_bio_type_id = p_id; END //
CREATE OR REPLACE PROCEDURE screen_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM screen_screen_slot WHERE screen_id = p_id; DELETE FROM screen WHERE screen_id = p_id; END //
CREATE OR REPLACE PROCEDURE screen_screen_slot_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM screen_screen_slot WHERE screen_screen_slot_id = p_id; END //
CREATE OR REPLACE PROCEDURE screen_slot_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM form_placement WHERE screen_slot_id = p_id; DELETE FROM navigation_def WHERE screen_slot_id = p_id; DELETE FROM screen_screen_slot WHERE screen_slot_id = p_id; DELETE FROM screen_slot_layout WHERE screen_slot_id = p_id; DELETE FROM screen_slot WHERE screen_slot_id = p_id; END //
CREATE OR REPLACE PROCEDURE screen_slot_layout_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM screen_slot_layout WHERE screen_slot_layout_id = p_id; END //
CREATE OR REPLACE PROCEDURE screen_slot_position_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM screen_slot_position WHERE screen_slot_position_id = p_id; END //
CREATE OR REPLACE PROCEDURE screenflow_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM screenflow_link WHERE screenflow_id = p_id; DELETE FROM screenflow_step WHERE screenflow_id = p_id; DELETE FROM ui_handler WHERE screenflow_id = p_id; DELETE FROM screenflow WHERE screenflow_id = p_id; END //
CREATE OR REPLACE PROCEDURE screenflow_link_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM screenflow_link WHERE screenflow_link_id = p_id; END //
CREATE OR REPLACE PROCEDURE screenflow_step_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM screenflow_step WHERE screenflow_step_id = p_id; END //
CREATE OR REPLACE PROCEDURE scrutiny_pre_sql_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM scrutiny_pre_sql WHERE scrutiny_pre_sql_id = p_id; END //
CREATE OR REPLACE PROCEDURE scrutiny_query_type_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM scrutiny_query_type WHERE scrutiny_query_type_id = p_id; END //
CREATE OR REPLACE PROCEDURE scrutiny_sql_type_lookup_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM scrutiny_sql_type_lookup WHERE scrutiny_sql_type = p_id; END //
CREATE OR REPLACE PROCEDURE scrutiny_type_lookup_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM scrutiny_type_lookup WHERE scrutiny_type = p_id; END //
CREATE OR REPLACE PROCEDURE scrutiny_validation_query_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM scrutiny_query_type WHERE scrutiny_validation_query_id = p_id; DELETE FROM scrutiny_validation_sql WHERE scrutiny_validation_query_id = p_id; DELETE FROM scrutiny_validation_query WHERE scrutiny_validation_query_id = p_id; END //
CREATE OR REPLACE PROCEDURE scrutiny_validation_sql_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM scrutiny_validation_sql WHERE scrutiny_validation_sql_id = p_id; END //
CREATE OR REPLACE PROCEDURE server_environment_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM object_target_mapping WHERE server_environment_id = p_id; DELETE FROM server_environment WHERE server_environment_id = p_id; END //
CREATE OR REPLACE PROCEDURE service_bridge_protocol_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM service_bridge_protocol WHERE service_bridge_protocol_id = p_id; END //
CREATE OR REPLACE PROCEDURE service_config_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM service_config_order WHERE service_config_id = p_id; DELETE FROM service_config WHERE service_config_id = p_id; END //
CREATE OR REPLACE PROCEDURE service_config_order_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM service_config_order WHERE service_config_order_id = p_id; END //
CREATE OR REPLACE PROCEDURE service_definition_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM service_config WHERE service_definition_id = p_id; DELETE FROM service_definition WHERE service_definition_id = p_id; END //
CREATE OR REPLACE PROCEDURE service_dependency_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM service_dependency WHERE service_dependency_id = p_id; END //
CREATE OR REPLACE PROCEDURE service_instance_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM service_instance WHERE service_instance_id = p_id; END //
CREATE OR REPLACE PROCEDURE service_partition_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM object_target_mapping WHERE service_partition_id = p_id; DELETE FROM service_partition WHERE service_partition_id = p_id; END //
CREATE OR REPLACE PROCEDURE service_type_lookup_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM service_type_lookup WHERE service_type = p_id; END //
CREATE OR REPLACE PROCEDURE simple_java_type_lookup_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM simple_java_type_lookup WHERE simple_java_type = p_id; END //
CREATE OR REPLACE PROCEDURE sort_order_lookup_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM sort_order_lookup WHERE sort_order_lookup_id = p_id; END //
CREATE OR REPLACE PROCEDURE special_form_type_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM form_slot_def WHERE special_form_type_id = p_id; DELETE FROM navigation_def WHERE special_form_type_id = p_id; DELETE FROM ui_handler WHERE special_form_type_id = p_id; DELETE FROM special_form_type WHERE special_form_type_id = p_id; END //
CREATE OR REPLACE PROCEDURE sql_attribute_domain_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM sql_attribute_domain WHERE sql_attribute_domain_id = p_id; END //
CREATE OR REPLACE PROCEDURE store_type_lookup_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM store_type_lookup WHERE store_type = p_id; END //
CREATE OR REPLACE PROCEDURE streammap_tag_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM import_map_detail WHERE streammap_tag_id = p_id; DELETE FROM streammap_tag WHERE streammap_tag_id = p_id; END //
CREATE OR REPLACE PROCEDURE streammap_xmlns_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM streammap_tag WHERE streammap_xmlns_id = p_id; DELETE FROM streammap_xmlns WHERE streammap_xmlns_id = p_id; END //
CREATE OR REPLACE PROCEDURE subject_area_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM subject_area WHERE subject_area_id = p_id; END //
CREATE OR REPLACE PROCEDURE sync_action_type_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM sync_action_type WHERE sync_action_type_id = p_id; END //
CREATE OR REPLACE PROCEDURE sync_component_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM sync_component_filter WHERE sync_component_id = p_id; DELETE FROM sync_component WHERE sync_component_id = p_id; END //
CREATE OR REPLACE PROCEDURE sync_component_dependency_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM sync_component_dependency WHERE sync_component_dependency_id = p_id; END //
CREATE OR REPLACE PROCEDURE sync_component_filter_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM sync_component_filter WHERE sync_component_filter_id = p_id; END //
CREATE OR REPLACE PROCEDURE sync_component_type_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM sync_component WHERE sync_component_type_id = p_id; DELETE FROM sync_component_type_filter WHERE sync_component_type_id = p_id; DELETE FROM sync_component_type WHERE sync_component_type_id = p_id; END //
CREATE OR REPLACE PROCEDURE sync_component_type_filter_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM sync_component_type_filter WHERE sync_component_type_filter_id = p_id; END //
CREATE OR REPLACE PROCEDURE sync_direction_lookup_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM sync_direction_lookup WHERE sync_direction_id = p_id; END //
CREATE OR REPLACE PROCEDURE sync_error_action_type_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM sync_component WHERE sync_error_action_type_id = p_id; DELETE FROM sync_component_type WHERE sync_error_action_type_id = p_id; DELETE FROM sync_error_action_type WHERE sync_error_action_type_id = p_id; END //
CREATE OR REPLACE PROCEDURE sync_filter_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM sync_component_filter WHERE sync_filter_id = p_id; DELETE FROM sync_component_type_filter WHERE sync_filter_id = p_id; DELETE FROM sync_filter WHERE sync_filter_id = p_id; END //
CREATE OR REPLACE PROCEDURE sync_filter_operator_lookup_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM sync_filter_operator_lookup WHERE sync_filter_operator_id = p_id; END //
CREATE OR REPLACE PROCEDURE sync_filter_type_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM sync_filter WHERE sync_filter_type_id = p_id; DELETE FROM sync_filter_type WHERE sync_filter_type_id = p_id; END //
CREATE OR REPLACE PROCEDURE sync_property_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM sync_property WHERE sync_property_name = p_id; END //
CREATE OR REPLACE PROCEDURE sync_replay_limitation_lookup_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM sync_replay_limitation_lookup WHERE sync_replay_limitation_id = p_id; END //
CREATE OR REPLACE PROCEDURE sync_treatment_type_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM sync_component_type WHERE sync_treatment_type_id = p_id; DELETE FROM sync_treatment_type WHERE sync_treatment_type_id = p_id; END //
CREATE OR REPLACE PROCEDURE sync_user_defaults_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM sync_user_defaults WHERE sync_user_name = p_id; END //
CREATE OR REPLACE PROCEDURE tab_identifier_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM form_slot_def WHERE tab_identifier_id = p_id; DELETE FROM navigation_def WHERE tab_identifier_id = p_id; DELETE FROM tab_identifier WHERE tab_identifier_id = p_id; END //
CREATE OR REPLACE PROCEDURE target_type_lookup_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM target_type_lookup WHERE target_type = p_id; END //
CREATE OR REPLACE PROCEDURE target_type_profile_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM target_type_profile WHERE target_type_profile_id = p_id; END //
CREATE OR REPLACE PROCEDURE task_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM task WHERE task_id = p_id; END //
CREATE OR REPLACE PROCEDURE text_message_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM text_message WHERE text_message_id = p_id; END //
CREATE OR REPLACE PROCEDURE timezone_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM bio_attribute WHERE timezone_id = p_id; DELETE FROM vo_attribute_detail WHERE timezone_id = p_id; DELETE FROM timezone WHERE timezone_id = p_id; END //
CREATE OR REPLACE PROCEDURE transition_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM transition_vertex WHERE transition_id = p_id; DELETE FROM transition WHERE transition_id = p_id; END //
CREATE OR REPLACE PROCEDURE transition_vertex_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM transition_vertex WHERE transition_vertex_id = p_id; END //
CREATE OR REPLACE PROCEDURE translation_actual_shared_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM translation_actual_shared WHERE translation_actual_shared_id = p_id; END //
CREATE OR REPLACE PROCEDURE translation_string_shared_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM translation_actual_shared WHERE translation_string_shared_id = p_id; DELETE FROM translation_string_shared WHERE translation_string_shared_id = p_id; END //
CREATE OR REPLACE PROCEDURE tsy_dbsync_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM tsy_dbsync WHERE database_id = p_id; END //
CREATE OR REPLACE PROCEDURE tsy_group_restrictions_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM tsy_group_restrictions WHERE dbsyncid = p_id; END //
CREATE OR REPLACE PROCEDURE tsy_groups_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM tsy_groups WHERE group_id = p_id; END //
CREATE OR REPLACE PROCEDURE tsy_properties_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM tsy_properties WHERE prop_id = p_id; END //
CREATE OR REPLACE PROCEDURE tsy_users_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM tsy_users WHERE user_id = p_id; END //
CREATE OR REPLACE PROCEDURE tsy_users_groups_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM tsy_users_groups WHERE dbsyncid = p_id; END //
CREATE OR REPLACE PROCEDURE type_in_data_source_lookup_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM type_in_data_source_lookup WHERE type_in_data_source = p_id; END //
CREATE OR REPLACE PROCEDURE ui_handler_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM form_slot_def WHERE ui_handler_id = p_id; DELETE FROM navigation_def WHERE ui_handler_id = p_id; DELETE FROM screenflow_step WHERE ui_handler_id = p_id; DELETE FROM ui_handler WHERE ui_handler_id = p_id; END //
CREATE OR REPLACE PROCEDURE user_defined_text_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM user_defined_text WHERE user_defined_text_id = p_id; END //
CREATE OR REPLACE PROCEDURE user_permission_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM app_object_permission WHERE user_permission_id = p_id; DELETE FROM bio_row_permissions WHERE user_permission_id = p_id; DELETE FROM object_type_user_permission WHERE user_permission_id = p_id; DELETE FROM permission_profile_mapping WHERE user_permission_id = p_id; DELETE FROM user_permission WHERE user_permission_id = p_id; END //
CREATE OR REPLACE PROCEDURE user_pref_tmpl_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM user_pref_tmpl WHERE user_pref_tmpl_id = p_id; END //
CREATE OR REPLACE PROCEDURE user_profile_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM permission_profile_mapping WHERE user_profile_id = p_id; DELETE FROM profile_role_mapping WHERE user_profile_id = p_id; DELETE FROM user_profile WHERE user_profile_id = p_id; END //
CREATE OR REPLACE PROCEDURE user_role_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM profile_role_mapping WHERE user_role_id = p_id; DELETE FROM user_role WHERE user_role_id = p_id; END //
CREATE OR REPLACE PROCEDURE v_rule_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM v_rule_instance WHERE v_rule_id = p_id; DELETE FROM v_rule WHERE v_rule_id = p_id; END //
CREATE OR REPLACE PROCEDURE v_rule_instance_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM v_rule_instance WHERE v_rule_instance_id = p_id; END //
CREATE OR REPLACE PROCEDURE v_rule_type_lookup_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM v_rule_type_lookup WHERE v_rule_type = p_id; END //
CREATE OR REPLACE PROCEDURE value_object_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM value_object_attribute WHERE value_object_id = p_id; DELETE FROM value_object_interface WHERE value_object_id = p_id; DELETE FROM value_object WHERE value_object_id = p_id; END //
CREATE OR REPLACE PROCEDURE value_object_attribute_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM vo_attribute_detail WHERE value_object_attribute_id = p_id; DELETE FROM value_object_attribute WHERE value_object_attribute_id = p_id; END //
CREATE OR REPLACE PROCEDURE value_object_interface_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM value_object_interface WHERE value_object_interface_id = p_id; END //
CREATE OR REPLACE PROCEDURE vector_value_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM vector_value WHERE vector_value_id = p_id; END //
CREATE OR REPLACE PROCEDURE version_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM version WHERE version_name = p_id; END //
CREATE OR REPLACE PROCEDURE vo_attrib_type_lookup_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM vo_attrib_type_lookup WHERE vo_attrib_type = p_id; END //
CREATE OR REPLACE PROCEDURE vo_attribute_detail_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM vo_attribute_detail WHERE vo_attribute_detail_id = p_id; END //
CREATE OR REPLACE PROCEDURE vo_type_lookup_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM vo_type_lookup WHERE vo_type = p_id; END //
CREATE OR REPLACE PROCEDURE voa_data_type_lookup_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM voa_data_type_lookup WHERE voa_data_type = p_id; END //
CREATE OR REPLACE PROCEDURE web_page_resource_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM form WHERE web_page_resource_id = p_id; DELETE FROM screen WHERE web_page_resource_id = p_id; DELETE FROM web_page_resource WHERE web_page_resource_id = p_id; END //
CREATE OR REPLACE PROCEDURE web_page_resource_type_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM web_page_resource_type WHERE web_page_resource_type = p_id; END //
CREATE OR REPLACE PROCEDURE wf_autoact_type_lookup_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM wf_autoact_type_lookup WHERE wf_autoact_type = p_id; END //
CREATE OR REPLACE PROCEDURE wf_category_mapping_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM wf_category_mapping WHERE wf_category_mapping_id = p_id; END //
CREATE OR REPLACE PROCEDURE wf_email_activity_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM wf_email_activity WHERE wf_email_activity_id = p_id; END //
CREATE OR REPLACE PROCEDURE wf_exec_location_lookup_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM wf_exec_location_lookup WHERE exec_location = p_id; END //
CREATE OR REPLACE PROCEDURE wf_reminder_time_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM wf_reminder_time WHERE reminder_time_id = p_id; END //
CREATE OR REPLACE PROCEDURE widget_type_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM bio_attrib_type_widget_type WHERE widget_type_id = p_id; DELETE FROM bio_display_attribute WHERE widget_type_id = p_id; DELETE FROM form_widget WHERE widget_type_id = p_id; DELETE FROM widget_type WHERE widget_type_id = p_id; END //
CREATE OR REPLACE PROCEDURE workflow_task_type_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM workflow_task_type WHERE workflow_task_type_id = p_id; END //
CREATE OR REPLACE PROCEDURE workflow_variable_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM workflow_variable WHERE workflow_variable_id = p_id; END //
CREATE OR REPLACE PROCEDURE xec_bucket_rels_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM xec_bucket_rels WHERE bkrel_id = p_id; END //
CREATE OR REPLACE PROCEDURE xec_buckets_CD (IN p_id VARCHAR(255)) BEGIN DELETE FROM xec_buckets WHERE bucket_id = p_id; END //
DELIMITER ;
