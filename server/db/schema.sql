-- Metadata database schema (MariaDB). One table per metadata object type, as the generated
-- factories in metadata/objects/generated/np name them (TABLE_NAME, columns, PRIMARY_KEY, aks).
-- GUIDs are 32-character hex strings (CHAR(32)), read as bytes by the loader, flags are small integers, type codes as the loader reads them.
-- Names and codes that a factory reads through getGUIDasString (lookup codes, class names, version names) are VARCHAR(255).

CREATE TABLE acp_activity (
  acp_activity_id CHAR(32) NOT NULL,
  name VARCHAR(255) NULL,
  sortorder INT NULL,
  category_id CHAR(32) NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (acp_activity_id),
  UNIQUE KEY ak0_acp_activity (name),
  UNIQUE KEY ak1_acp_activity (sortorder)
);

CREATE TABLE acp_bio_attr_table_rel (
  acp_bio_attr_table_rel_id CHAR(32) NOT NULL,
  acp_table_id CHAR(32) NULL,
  bio_attribute_id CHAR(32) NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (acp_bio_attr_table_rel_id),
  UNIQUE KEY ak0_acp_bio_attr_table_rel (acp_table_id)
);

CREATE TABLE acp_bio_attr_wire (
  acp_bio_attr_wire_id CHAR(32) NOT NULL,
  acp_next_step_id CHAR(32) NULL,
  acp_bio_attribute_binding_id CHAR(32) NULL,
  bio_reference_id CHAR(32) NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (acp_bio_attr_wire_id),
  UNIQUE KEY ak0_acp_bio_attr_wire (acp_next_step_id, acp_bio_attribute_binding_id)
);

CREATE TABLE acp_bio_attribute_binding (
  acp_bio_attribute_binding_id CHAR(32) NOT NULL,
  bio_attribute_id CHAR(32) NULL,
  acp_nugget_id CHAR(32) NULL,
  app_module_id CHAR(32) NULL,
  masked_attribute INT NULL,
  act_user_pref_ref_code TEXT NULL,
  qv_user_pref_ref_code TEXT NULL,
  PRIMARY KEY (acp_bio_attribute_binding_id),
  UNIQUE KEY ak0_acp_bio_attribute_binding (bio_attribute_id, acp_nugget_id)
);

CREATE TABLE acp_bio_cast_path (
  acp_bio_cast_path_id CHAR(32) NOT NULL,
  bio_class_id CHAR(32) NULL,
  bio_reference_path_id CHAR(32) NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (acp_bio_cast_path_id),
  UNIQUE KEY ak0_acp_bio_cast_path (bio_reference_path_id)
);

CREATE TABLE acp_next_step (
  acp_next_step_id CHAR(32) NOT NULL,
  acp_start_step_id CHAR(32) NULL,
  acp_dest_step_id CHAR(32) NULL,
  sortorder INT NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (acp_next_step_id),
  UNIQUE KEY ak0_acp_next_step (acp_start_step_id, acp_dest_step_id),
  UNIQUE KEY ak1_acp_next_step (acp_start_step_id, sortorder)
);

CREATE TABLE acp_next_step_vertex (
  acp_next_step_vertex_id CHAR(32) NOT NULL,
  acp_next_step_id CHAR(32) NULL,
  x INT NULL,
  y INT NULL,
  sortorder INT NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (acp_next_step_vertex_id),
  UNIQUE KEY ak0_acp_next_step_vertex (acp_next_step_id, sortorder)
);

CREATE TABLE acp_nugget (
  acp_nugget_id CHAR(32) NOT NULL,
  name VARCHAR(255) NULL,
  bio_class_id CHAR(32) NULL,
  perspective_id CHAR(32) NULL,
  masked_attribute INT NULL,
  category_id CHAR(32) NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (acp_nugget_id),
  UNIQUE KEY ak0_acp_nugget (name)
);

CREATE TABLE acp_step (
  acp_step_id CHAR(32) NOT NULL,
  acp_activity_id CHAR(32) NULL,
  acp_nugget_id CHAR(32) NULL,
  is_start_nugget SMALLINT NULL,
  x INT NULL,
  y INT NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (acp_step_id)
);

CREATE TABLE acp_table (
  acp_table_id CHAR(32) NOT NULL,
  name VARCHAR(255) NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (acp_table_id),
  UNIQUE KEY ak0_acp_table (name)
);

CREATE TABLE acp_table_data (
  acp_table_data_id CHAR(32) NOT NULL,
  acp_table_id CHAR(32) NULL,
  header_string VARCHAR(255) NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (acp_table_data_id),
  UNIQUE KEY ak0_acp_table_data (acp_table_id, header_string)
);

CREATE TABLE acp_table_path (
  acp_table_path_id CHAR(32) NOT NULL,
  bio_reference_path_id CHAR(32) NULL,
  type VARCHAR(255) NULL,
  acp_table_data_id CHAR(32) NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (acp_table_path_id),
  UNIQUE KEY ak0_acp_table_path (bio_reference_path_id)
);

CREATE TABLE acp_table_path_type_lookup (
  type VARCHAR(255) NOT NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (type)
);

CREATE TABLE activex_control (
  activex_control_id CHAR(32) NOT NULL,
  activex_name VARCHAR(255) NULL,
  file_name VARCHAR(255) NULL,
  class_id VARCHAR(255) NULL,
  version_no TEXT NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (activex_control_id),
  UNIQUE KEY ak0_activex_control (activex_name),
  UNIQUE KEY ak1_activex_control (class_id)
);

CREATE TABLE activity (
  activity_id CHAR(32) NOT NULL,
  while_dbl_expression_id CHAR(32) NULL,
  subworkflow_bio_reference_id CHAR(32) NULL,
  subworkflow_process_id CHAR(32) NULL,
  process_ver_id CHAR(32) NULL,
  activity_name VARCHAR(255) NULL,
  activity_type VARCHAR(255) NULL,
  x_position INT NULL,
  y_position INT NULL,
  expected_duration INT NULL,
  delay_type VARCHAR(255) NULL,
  delay_duration_unit VARCHAR(255) NULL,
  absolute_time DATETIME NULL,
  delay INT NULL,
  app_module_id CHAR(32) NULL,
  parent_activity_id CHAR(32) NULL,
  expected_duration_unit VARCHAR(255) NULL,
  wf_autoact_type VARCHAR(255) NULL,
  manual_completion_flag INT NULL,
  percentage_completion INT NULL,
  list_order INT NULL,
  anchor_activity_id CHAR(32) NULL,
  extension_id CHAR(32) NULL,
  process_type_id CHAR(32) NULL,
  workflow_task_type_id CHAR(32) NULL,
  PRIMARY KEY (activity_id),
  UNIQUE KEY ak0_activity (process_ver_id, activity_name)
);

CREATE TABLE activity_type_lookup (
  activity_type VARCHAR(255) NOT NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (activity_type)
);

CREATE TABLE actual_type_lookup (
  actual_type VARCHAR(255) NOT NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (actual_type)
);

CREATE TABLE ado_data_type_mapper (
  ado_data_type_mapper_id CHAR(32) NOT NULL,
  ado_data_type_enum INT NULL,
  data_type_name VARCHAR(255) NULL,
  app_module_id TEXT NULL,
  PRIMARY KEY (ado_data_type_mapper_id),
  UNIQUE KEY ak0_ado_data_type_mapper (ado_data_type_enum)
);

CREATE TABLE alert_event (
  alert_event_id CHAR(32) NOT NULL,
  alert_event_name VARCHAR(255) NULL,
  description TEXT NULL,
  event_type_id TEXT NULL,
  owner_id TEXT NULL,
  trigger_ibr_expr_id CHAR(32) NULL,
  app_bio_name VARCHAR(255) NULL,
  priority INT NULL,
  enabled_flag SMALLINT NULL,
  app_module_id CHAR(32) NULL,
  edge_triggered SMALLINT NULL,
  PRIMARY KEY (alert_event_id)
);

CREATE TABLE app_application (
  app_application_id CHAR(32) NOT NULL,
  app_application_name VARCHAR(255) NULL,
  screen_id CHAR(32) NULL,
  form_id CHAR(32) NULL,
  url TEXT NULL,
  is_portal SMALLINT NULL,
  is_default SMALLINT NULL,
  app_module_id CHAR(32) NULL,
  product_id INT NULL,
  context_id TEXT NULL,
  PRIMARY KEY (app_application_id),
  UNIQUE KEY ak0_app_application (app_application_name)
);

CREATE TABLE app_module (
  app_module_id CHAR(32) NOT NULL,
  last_saved_transaction_id INT NULL,
  app_module_name VARCHAR(255) NULL,
  is_system_module_flag SMALLINT NULL,
  module_version INT NULL,
  masked_attribute INT NULL,
  folder_name VARCHAR(255) NULL,
  transaction_id INT NULL,
  PRIMARY KEY (app_module_id),
  UNIQUE KEY ak0_app_module (app_module_name)
);

CREATE TABLE app_object_permission (
  app_object_permission_id CHAR(32) NOT NULL,
  app_module_id CHAR(32) NULL,
  app_application_id CHAR(32) NULL,
  user_permission_id CHAR(32) NULL,
  object_id TEXT NULL,
  PRIMARY KEY (app_object_permission_id)
);

CREATE TABLE application_feature (
  application_feature_id CHAR(32) NOT NULL,
  app_module_id CHAR(32) NULL,
  app_application_id CHAR(32) NULL,
  is_required SMALLINT NULL,
  version_name VARCHAR(255) NULL,
  PRIMARY KEY (application_feature_id)
);

CREATE TABLE application_module (
  application_module_id CHAR(32) NOT NULL,
  app_application_id CHAR(32) NULL,
  contained_module_id CHAR(32) NULL,
  application_module_listorder INT NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (application_module_id),
  UNIQUE KEY ak0_application_module (app_application_id, contained_module_id),
  UNIQUE KEY ak1_application_module (app_application_id, application_module_listorder)
);

CREATE TABLE array_data_type (
  array_data_type_id CHAR(32) NOT NULL,
  data_type_id CHAR(32) NULL,
  array_elem_data_type_id CHAR(32) NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (array_data_type_id),
  UNIQUE KEY ak0_array_data_type (data_type_id)
);

CREATE TABLE asu_action (
  asu_action_key CHAR(32) NOT NULL,
  asu_node_key CHAR(32) NULL,
  asu_action_type_name VARCHAR(255) NULL,
  app_module_id TEXT NULL,
  PRIMARY KEY (asu_action_key)
);

CREATE TABLE asu_action_query (
  asu_action_query_key CHAR(32) NOT NULL,
  asu_action_key CHAR(32) NULL,
  locale TEXT NULL,
  xdp_name VARCHAR(255) NULL,
  query_string TEXT NULL,
  render_class TEXT NULL,
  render_template TEXT NULL,
  app_module_id TEXT NULL,
  PRIMARY KEY (asu_action_query_key)
);

CREATE TABLE asu_action_query_param (
  asu_action_query_param_key CHAR(32) NOT NULL,
  asu_session_var_key CHAR(32) NULL,
  asu_chain_param_key CHAR(32) NULL,
  asu_node_var_key CHAR(32) NULL,
  asu_action_query_key CHAR(32) NULL,
  listorder INT NULL,
  the_constant TEXT NULL,
  app_module_id TEXT NULL,
  PRIMARY KEY (asu_action_query_param_key)
);

CREATE TABLE asu_action_type (
  asu_action_type_name VARCHAR(255) NOT NULL,
  app_module_id TEXT NULL,
  PRIMARY KEY (asu_action_type_name)
);

CREATE TABLE asu_answer_choice (
  asu_answer_choice_key CHAR(32) NOT NULL,
  asu_question_key CHAR(32) NULL,
  listorder INT NULL,
  asu_answer_choice_name VARCHAR(255) NULL,
  app_module_id TEXT NULL,
  PRIMARY KEY (asu_answer_choice_key)
);

CREATE TABLE asu_answer_form_attr (
  asu_answer_form_attr_key CHAR(32) NOT NULL,
  asu_content_answer_form_key CHAR(32) NULL,
  attr_name VARCHAR(255) NULL,
  attr_value VARCHAR(255) NULL,
  app_module_id TEXT NULL,
  PRIMARY KEY (asu_answer_form_attr_key),
  UNIQUE KEY ak0_asu_answer_form_attr (asu_content_answer_form_key, attr_name)
);

CREATE TABLE asu_answer_form_type (
  asu_answer_form_type_name VARCHAR(255) NOT NULL,
  app_module_id TEXT NULL,
  PRIMARY KEY (asu_answer_form_type_name)
);

CREATE TABLE asu_chain (
  asu_chain_key CHAR(32) NOT NULL,
  asu_deployment_domain_name VARCHAR(255) NULL,
  description TEXT NULL,
  category TEXT NULL,
  navigation_enabled SMALLINT NULL,
  parking_enabled SMALLINT NULL,
  backbutton_enabled SMALLINT NULL,
  completion_time INT NULL,
  asu_db_log_level_name VARCHAR(255) NULL,
  savestate_enabled SMALLINT NULL,
  user_id TEXT NULL,
  rel_bio_class_type VARCHAR(255) NULL,
  deployment_time VARCHAR(255) NULL,
  asu_chain_name VARCHAR(255) NULL,
  anonymous_user_enabled SMALLINT NULL,
  app_module_id TEXT NULL,
  PRIMARY KEY (asu_chain_key)
);

CREATE TABLE asu_chain_entrypoint (
  asu_chain_entrypoint_key CHAR(32) NOT NULL,
  asu_chain_key CHAR(32) NULL,
  asu_chain_entrypoint_name VARCHAR(255) NULL,
  asu_node_key CHAR(32) NULL,
  app_module_id TEXT NULL,
  PRIMARY KEY (asu_chain_entrypoint_key),
  UNIQUE KEY ak0_asu_chain_entrypoint (asu_chain_key, asu_chain_entrypoint_name)
);

CREATE TABLE asu_chain_event (
  asu_chain_event_name VARCHAR(255) NOT NULL,
  app_module_id TEXT NULL,
  PRIMARY KEY (asu_chain_event_name)
);

CREATE TABLE asu_chain_exit_action (
  asu_chain_exit_action_key CHAR(32) NOT NULL,
  asu_action_key CHAR(32) NULL,
  asu_chain_key CHAR(32) NULL,
  listorder INT NULL,
  exit_action_label TEXT NULL,
  app_module_id TEXT NULL,
  PRIMARY KEY (asu_chain_exit_action_key)
);

CREATE TABLE asu_chain_handler (
  asu_chain_handler_key CHAR(32) NOT NULL,
  asu_chain_key CHAR(32) NULL,
  asu_chain_event_name VARCHAR(255) NULL,
  handler_source TEXT NULL,
  app_module_id TEXT NULL,
  PRIMARY KEY (asu_chain_handler_key),
  UNIQUE KEY ak0_asu_chain_handler (asu_chain_key, asu_chain_event_name)
);

CREATE TABLE asu_chain_keyword (
  asu_chain_keyword_key CHAR(32) NOT NULL,
  asu_chain_key CHAR(32) NULL,
  the_keyword TEXT NULL,
  app_module_id TEXT NULL,
  PRIMARY KEY (asu_chain_keyword_key)
);

CREATE TABLE asu_chain_param (
  asu_chain_param_key CHAR(32) NOT NULL,
  asu_chain_key CHAR(32) NULL,
  asu_chain_param_name VARCHAR(255) NULL,
  asu_chain_bio_attr_name VARCHAR(255) NULL,
  app_module_id TEXT NULL,
  PRIMARY KEY (asu_chain_param_key),
  UNIQUE KEY ak0_asu_chain_param (asu_chain_key, asu_chain_param_name)
);

CREATE TABLE asu_chain_retval (
  asu_chain_retval_key CHAR(32) NOT NULL,
  asu_chain_key CHAR(32) NULL,
  asu_chain_retval_name VARCHAR(255) NULL,
  asu_chain_bio_attr_name VARCHAR(255) NULL,
  app_module_id TEXT NULL,
  PRIMARY KEY (asu_chain_retval_key)
);

CREATE TABLE asu_content_answer_form (
  asu_content_answer_form_key CHAR(32) NOT NULL,
  asu_question_key CHAR(32) NULL,
  asu_node_content_key CHAR(32) NULL,
  asu_answer_form_type_name VARCHAR(255) NULL,
  app_module_id TEXT NULL,
  PRIMARY KEY (asu_content_answer_form_key)
);

CREATE TABLE asu_content_script (
  asu_content_script_key CHAR(32) NOT NULL,
  asu_node_content_key CHAR(32) NULL,
  locale TEXT NULL,
  the_script TEXT NULL,
  app_module_id TEXT NULL,
  PRIMARY KEY (asu_content_script_key)
);

CREATE TABLE asu_content_static (
  asu_content_static_key CHAR(32) NOT NULL,
  asu_node_content_key CHAR(32) NULL,
  the_content TEXT NULL,
  locale TEXT NULL,
  app_module_id TEXT NULL,
  PRIMARY KEY (asu_content_static_key)
);

CREATE TABLE asu_content_type (
  asu_content_type_name VARCHAR(255) NOT NULL,
  app_module_id TEXT NULL,
  PRIMARY KEY (asu_content_type_name)
);

CREATE TABLE asu_db_log_level (
  asu_db_log_level_name VARCHAR(255) NOT NULL,
  app_module_id TEXT NULL,
  PRIMARY KEY (asu_db_log_level_name)
);

CREATE TABLE asu_default_answer (
  asu_default_answer_key CHAR(32) NOT NULL,
  asu_question_key CHAR(32) NULL,
  asu_answer_choice_key CHAR(32) NULL,
  app_module_id TEXT NULL,
  PRIMARY KEY (asu_default_answer_key)
);

CREATE TABLE asu_deployment_domain (
  asu_deployment_domain_name VARCHAR(255) NOT NULL,
  app_module_id TEXT NULL,
  PRIMARY KEY (asu_deployment_domain_name)
);

CREATE TABLE asu_function_call (
  asu_function_call_key CHAR(32) NOT NULL,
  asu_node_key CHAR(32) NULL,
  asu_chain_name VARCHAR(255) NULL,
  app_module_id TEXT NULL,
  PRIMARY KEY (asu_function_call_key)
);

CREATE TABLE asu_function_call_arg (
  asu_function_call_arg_key CHAR(32) NOT NULL,
  asu_function_call_key CHAR(32) NULL,
  callee_chain_param_name VARCHAR(255) NULL,
  asu_session_var_key CHAR(32) NULL,
  asu_node_var_key CHAR(32) NULL,
  asu_chain_param_key CHAR(32) NULL,
  the_constant TEXT NULL,
  app_module_id TEXT NULL,
  PRIMARY KEY (asu_function_call_arg_key),
  UNIQUE KEY ak0_asu_function_call_arg (asu_function_call_key, callee_chain_param_name)
);

CREATE TABLE asu_function_call_retval (
  asu_function_call_retval_key CHAR(32) NOT NULL,
  asu_function_call_key CHAR(32) NULL,
  asu_chain_retval_name VARCHAR(255) NULL,
  asu_session_var_key CHAR(32) NULL,
  asu_node_var_key CHAR(32) NULL,
  app_module_id TEXT NULL,
  PRIMARY KEY (asu_function_call_retval_key),
  UNIQUE KEY ak0_asu_function_call_retval (asu_function_call_key, asu_chain_retval_name)
);

CREATE TABLE asu_locale_answer (
  asu_locale_answer_key CHAR(32) NOT NULL,
  asu_answer_choice_key CHAR(32) NULL,
  locale TEXT NULL,
  answer_text TEXT NULL,
  app_module_id TEXT NULL,
  PRIMARY KEY (asu_locale_answer_key)
);

CREATE TABLE asu_locale_def_ans (
  asu_locale_def_ans_key CHAR(32) NOT NULL,
  asu_default_answer_key CHAR(32) NULL,
  locale TEXT NULL,
  def_answer_value VARCHAR(255) NULL,
  app_module_id TEXT NULL,
  PRIMARY KEY (asu_locale_def_ans_key)
);

CREATE TABLE asu_nav_section (
  asu_nav_section_key CHAR(32) NOT NULL,
  asu_chain_key CHAR(32) NULL,
  listorder INT NULL,
  app_module_id TEXT NULL,
  PRIMARY KEY (asu_nav_section_key),
  UNIQUE KEY ak0_asu_nav_section (asu_chain_key, listorder)
);

CREATE TABLE asu_nav_section_label (
  asu_nav_section_label_key CHAR(32) NOT NULL,
  asu_nav_section_key CHAR(32) NULL,
  locale TEXT NULL,
  asu_nav_section_label TEXT NULL,
  app_module_id TEXT NULL,
  PRIMARY KEY (asu_nav_section_label_key)
);

CREATE TABLE asu_nav_step (
  asu_nav_step_key CHAR(32) NOT NULL,
  asu_nav_section_key CHAR(32) NULL,
  listorder INT NULL,
  asu_nav_step_name VARCHAR(255) NULL,
  app_module_id TEXT NULL,
  PRIMARY KEY (asu_nav_step_key),
  UNIQUE KEY ak0_asu_nav_step (asu_nav_section_key, listorder)
);

CREATE TABLE asu_nav_step_destination (
  asu_nav_step_destination_key CHAR(32) NOT NULL,
  asu_nav_step_key CHAR(32) NULL,
  asu_node_key CHAR(32) NULL,
  app_module_id TEXT NULL,
  PRIMARY KEY (asu_nav_step_destination_key)
);

CREATE TABLE asu_nav_step_label (
  asu_nav_step_label_key CHAR(32) NOT NULL,
  asu_nav_step_key CHAR(32) NULL,
  locale TEXT NULL,
  asu_nav_step_label TEXT NULL,
  app_module_id TEXT NULL,
  PRIMARY KEY (asu_nav_step_label_key)
);

CREATE TABLE asu_node (
  asu_node_key CHAR(32) NOT NULL,
  asu_nav_step_key CHAR(32) NULL,
  asu_chain_key CHAR(32) NULL,
  asu_node_name VARCHAR(255) NULL,
  asu_node_type_name VARCHAR(255) NULL,
  design_posx INT NULL,
  design_posy INT NULL,
  design_width INT NULL,
  design_height INT NULL,
  app_module_id TEXT NULL,
  PRIMARY KEY (asu_node_key),
  UNIQUE KEY ak0_asu_node (asu_chain_key, asu_node_name)
);

CREATE TABLE asu_node_content (
  asu_node_content_key CHAR(32) NOT NULL,
  asu_node_key CHAR(32) NULL,
  listorder INT NULL,
  asu_content_type_name VARCHAR(255) NULL,
  app_module_id TEXT NULL,
  PRIMARY KEY (asu_node_content_key),
  UNIQUE KEY ak0_asu_node_content (asu_node_key, listorder)
);

CREATE TABLE asu_node_event (
  asu_node_event_name VARCHAR(255) NOT NULL,
  app_module_id TEXT NULL,
  PRIMARY KEY (asu_node_event_name)
);

CREATE TABLE asu_node_handler (
  asu_node_handler_key CHAR(32) NOT NULL,
  asu_node_key CHAR(32) NULL,
  asu_node_event_name VARCHAR(255) NULL,
  handler_source TEXT NULL,
  app_module_id TEXT NULL,
  PRIMARY KEY (asu_node_handler_key),
  UNIQUE KEY ak0_asu_node_handler (asu_node_key, asu_node_event_name)
);

CREATE TABLE asu_node_type (
  asu_node_type_name VARCHAR(255) NOT NULL,
  app_module_id TEXT NULL,
  PRIMARY KEY (asu_node_type_name)
);

CREATE TABLE asu_node_var (
  asu_node_var_key CHAR(32) NOT NULL,
  asu_node_key CHAR(32) NULL,
  asu_node_var_name VARCHAR(255) NULL,
  app_module_id TEXT NULL,
  PRIMARY KEY (asu_node_var_key),
  UNIQUE KEY ak0_asu_node_var (asu_node_key, asu_node_var_name)
);

CREATE TABLE asu_query (
  asu_query_key CHAR(32) NOT NULL,
  asu_node_content_key CHAR(32) NULL,
  locale TEXT NULL,
  xdp_name VARCHAR(255) NULL,
  query_string TEXT NULL,
  render_class TEXT NULL,
  render_template TEXT NULL,
  app_module_id TEXT NULL,
  PRIMARY KEY (asu_query_key)
);

CREATE TABLE asu_query_param (
  asu_query_param_key CHAR(32) NULL,
  asu_query_key CHAR(32) NULL,
  listorder INT NULL,
  asu_session_var_key CHAR(32) NULL,
  asu_node_var_key CHAR(32) NULL,
  asu_chain_param_key CHAR(32) NULL,
  the_constant TEXT NULL,
  app_module_id TEXT NULL
);

CREATE TABLE asu_question (
  asu_question_key CHAR(32) NOT NULL,
  asu_node_key CHAR(32) NULL,
  asu_question_name VARCHAR(255) NULL,
  is_nullable SMALLINT NULL,
  dblog_enabled SMALLINT NULL,
  app_module_id TEXT NULL,
  PRIMARY KEY (asu_question_key),
  UNIQUE KEY ak0_asu_question (asu_node_key, asu_question_name)
);

CREATE TABLE asu_question_binding (
  asu_question_binding_key CHAR(32) NULL,
  asu_question_key CHAR(32) NULL,
  asu_session_var_key CHAR(32) NULL,
  app_module_id TEXT NULL
);

CREATE TABLE asu_session_var (
  asu_session_var_key CHAR(32) NOT NULL,
  asu_chain_key CHAR(32) NULL,
  asu_session_var_name VARCHAR(255) NULL,
  app_module_id TEXT NULL,
  PRIMARY KEY (asu_session_var_key),
  UNIQUE KEY ak0_asu_session_var (asu_chain_key, asu_session_var_name)
);

CREATE TABLE asu_transition (
  asu_transition_key CHAR(32) NOT NULL,
  src_node_key CHAR(32) NULL,
  dst_node_key CHAR(32) NULL,
  listorder INT NULL,
  dbl_expression_id TEXT NULL,
  locale TEXT NULL,
  app_module_id TEXT NULL,
  PRIMARY KEY (asu_transition_key),
  UNIQUE KEY ak0_asu_transition (src_node_key, dst_node_key),
  UNIQUE KEY ak1_asu_transition (src_node_key, listorder)
);

CREATE TABLE asu_transition_arc_point (
  asu_transition_arc_point_key CHAR(32) NOT NULL,
  asu_transition_key CHAR(32) NULL,
  listorder INT NULL,
  point_x INT NULL,
  point_y INT NULL,
  app_module_id TEXT NULL,
  PRIMARY KEY (asu_transition_arc_point_key)
);

CREATE TABLE asu_transition_event (
  asu_transition_event_name VARCHAR(255) NOT NULL,
  app_module_id TEXT NULL,
  PRIMARY KEY (asu_transition_event_name)
);

CREATE TABLE asu_transition_handler (
  asu_transition_handler_key CHAR(32) NOT NULL,
  asu_transition_key CHAR(32) NULL,
  asu_transition_event_name VARCHAR(255) NULL,
  handler_source TEXT NULL,
  app_module_id TEXT NULL,
  PRIMARY KEY (asu_transition_handler_key),
  UNIQUE KEY ak0_asu_transition_handler (asu_transition_key, asu_transition_event_name)
);

CREATE TABLE attribute_domain (
  attribute_domain_id CHAR(32) NOT NULL,
  attribute_domain_type_id CHAR(32) NULL,
  attribute_domain_name VARCHAR(255) NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (attribute_domain_id),
  UNIQUE KEY ak0_attribute_domain (attribute_domain_name)
);

CREATE TABLE attribute_domain_type (
  attribute_domain_type_id CHAR(32) NOT NULL,
  attribute_domain_type_name VARCHAR(255) NULL,
  app_module_id TEXT NULL,
  PRIMARY KEY (attribute_domain_type_id),
  UNIQUE KEY ak0_attribute_domain_type (attribute_domain_type_name)
);

CREATE TABLE base_data_type_lookup (
  base_data_type VARCHAR(255) NOT NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (base_data_type)
);

CREATE TABLE base_value_type (
  base_value_type_id CHAR(32) NOT NULL,
  base_value_type_name VARCHAR(255) NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (base_value_type_id),
  UNIQUE KEY ak0_base_value_type (base_value_type_name)
);

CREATE TABLE bio_attr_type_conv (
  bio_attr_type_conv_id CHAR(32) NOT NULL,
  base_data_type VARCHAR(255) NULL,
  bio_attribute_type VARCHAR(255) NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (bio_attr_type_conv_id),
  UNIQUE KEY ak0_bio_attr_type_conv (base_data_type, bio_attribute_type)
);

CREATE TABLE bio_attrib_type_widget_type (
  bio_attrib_type_widget_type_id CHAR(32) NOT NULL,
  bio_attribute_type VARCHAR(255) NULL,
  widget_type_id CHAR(32) NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (bio_attrib_type_widget_type_id),
  UNIQUE KEY ak0_bio_attrib_type_widget_type (bio_attribute_type, widget_type_id)
);

CREATE TABLE bio_attribute (
  bio_attribute_id CHAR(32) NOT NULL,
  bio_class_id CHAR(32) NULL,
  bio_attribute_name VARCHAR(255) NULL,
  bio_attribute_type VARCHAR(255) NULL,
  attribute_type_class TEXT NULL,
  localized_data_type VARCHAR(255) NULL,
  destination_bio_id CHAR(32) NULL,
  mapping_type VARCHAR(255) NULL,
  mapped_field TEXT NULL,
  queryable_flag SMALLINT NULL,
  updateable_flag SMALLINT NULL,
  currency_locale_id CHAR(32) NULL,
  timezone_id CHAR(32) NULL,
  attribute_domain_id CHAR(32) NULL,
  field_level_audit_flag SMALLINT NULL,
  app_module_id CHAR(32) NULL,
  masked_attribute INT NULL,
  PRIMARY KEY (bio_attribute_id),
  UNIQUE KEY ak0_bio_attribute (bio_class_id, bio_attribute_name)
);

CREATE TABLE bio_attribute_domain (
  bio_attribute_domain_id CHAR(32) NOT NULL,
  attribute_domain_id CHAR(32) NULL,
  bio_class_id CHAR(32) NULL,
  app_module_id TEXT NULL,
  query_expression_str TEXT NULL,
  PRIMARY KEY (bio_attribute_domain_id),
  UNIQUE KEY ak0_bio_attribute_domain (attribute_domain_id)
);

CREATE TABLE bio_attribute_domain_def (
  bio_attribute_domain_def_id CHAR(32) NOT NULL,
  bio_attribute_domain_id CHAR(32) NULL,
  badd_listorder INT NULL,
  bio_attribute_id CHAR(32) NULL,
  label_bio_attribute_id CHAR(32) NULL,
  bio_sorting_id CHAR(32) NULL,
  app_module_id TEXT NULL,
  PRIMARY KEY (bio_attribute_domain_def_id),
  UNIQUE KEY ak0_bio_attribute_domain_def (bio_attribute_domain_id, badd_listorder)
);

CREATE TABLE bio_attribute_type_lookup (
  bio_attribute_type VARCHAR(255) NOT NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (bio_attribute_type)
);

CREATE TABLE bio_class (
  bio_class_id CHAR(32) NOT NULL,
  bio_class_name VARCHAR(255) NULL,
  data_recordset_id CHAR(32) NULL,
  createable_flag SMALLINT NULL,
  row_level_audit_flag SMALLINT NULL,
  bio_class_label TEXT NULL,
  app_module_id CHAR(32) NULL,
  masked_attributes INT NULL,
  PRIMARY KEY (bio_class_id),
  UNIQUE KEY ak0_bio_class (bio_class_name)
);

CREATE TABLE bio_collection_reference (
  bio_collection_reference_id CHAR(32) NOT NULL,
  bio_reference_id CHAR(32) NULL,
  bio_class_id CHAR(32) NULL,
  bio_reference_path_type VARCHAR(255) NULL,
  bio_sorting_id CHAR(32) NULL,
  query_string TEXT NULL,
  dedup_required_flag SMALLINT NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (bio_collection_reference_id),
  UNIQUE KEY ak0_bio_collection_reference (bio_reference_id)
);

CREATE TABLE bio_display (
  bio_display_id CHAR(32) NOT NULL,
  bio_display_name VARCHAR(255) NULL,
  bio_class_id CHAR(32) NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (bio_display_id),
  UNIQUE KEY ak0_bio_display (bio_display_name)
);

CREATE TABLE bio_display_attribute (
  bio_display_attribute_id CHAR(32) NOT NULL,
  bio_attribute_id CHAR(32) NULL,
  bio_display_id CHAR(32) NULL,
  bda_listorder INT NULL,
  widget_type_id CHAR(32) NULL,
  dbl_statement_id CHAR(32) NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (bio_display_attribute_id),
  UNIQUE KEY ak0_bio_display_attribute (bio_display_id, bio_attribute_id)
);

CREATE TABLE bio_format (
  bio_format_id CHAR(32) NOT NULL,
  bio_class_id CHAR(32) NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (bio_format_id)
);

CREATE TABLE bio_format_detail (
  bio_format_detail_id CHAR(32) NOT NULL,
  bio_format_id CHAR(32) NULL,
  bio_attribute_id CHAR(32) NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (bio_format_detail_id)
);

CREATE TABLE bio_interface (
  bio_interface_id CHAR(32) NOT NULL,
  bio_class_id CHAR(32) NULL,
  class_type_attribute_id CHAR(32) NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (bio_interface_id),
  UNIQUE KEY ak0_bio_interface (bio_class_id)
);

CREATE TABLE bio_interface_impl (
  bio_interface_impl_id CHAR(32) NOT NULL,
  bio_interface_id CHAR(32) NULL,
  bio_class_id CHAR(32) NULL,
  class_type_attribute_value VARCHAR(255) NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (bio_interface_impl_id),
  UNIQUE KEY ak0_bio_interface_impl (bio_interface_id, bio_class_id)
);

CREATE TABLE bio_query_expression (
  bio_query_expression_id CHAR(32) NOT NULL,
  bio_query_expression_name VARCHAR(255) NULL,
  query_expression_str TEXT NULL,
  masked_attributes INT NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (bio_query_expression_id),
  UNIQUE KEY ak0_bio_query_expression (bio_query_expression_name)
);

CREATE TABLE bio_reference (
  bio_reference_id CHAR(32) NOT NULL,
  bio_reference_name VARCHAR(255) NULL,
  bio_reference_type VARCHAR(255) NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (bio_reference_id)
);

CREATE TABLE bio_reference_path (
  bio_reference_path_id CHAR(32) NOT NULL,
  bio_reference_id CHAR(32) NULL,
  bio_attribute_id CHAR(32) NULL,
  bio_reference_path_listorder INT NULL,
  bio_reference_path_type VARCHAR(255) NULL,
  bio_sorting_id CHAR(32) NULL,
  query_string TEXT NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (bio_reference_path_id),
  UNIQUE KEY ak0_bio_reference_path (bio_reference_id, bio_reference_path_listorder)
);

CREATE TABLE bio_reference_path_type_lookup (
  bio_reference_path_type VARCHAR(255) NOT NULL,
  app_module_id TEXT NULL,
  PRIMARY KEY (bio_reference_path_type)
);

CREATE TABLE bio_reference_type (
  bio_reference_type VARCHAR(255) NOT NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (bio_reference_type)
);

CREATE TABLE bio_row_permissions (
  bio_row_permissions_id CHAR(32) NOT NULL,
  object_type_id CHAR(32) NULL,
  object_id CHAR(32) NULL,
  user_permission_id CHAR(32) NULL,
  query_expression_str TEXT NULL,
  app_module_id CHAR(32) NULL,
  bio_query_expression_id CHAR(32) NULL,
  PRIMARY KEY (bio_row_permissions_id)
);

CREATE TABLE bio_sorting (
  bio_sorting_id CHAR(32) NOT NULL,
  bio_class_id CHAR(32) NULL,
  bio_sorting_name VARCHAR(255) NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (bio_sorting_id)
);

CREATE TABLE bio_sorting_def (
  bio_sorting_def_id CHAR(32) NOT NULL,
  bio_sorting_id CHAR(32) NULL,
  bio_attribute_id CHAR(32) NULL,
  bio_sorting_def_listorder INT NULL,
  desc_flag SMALLINT NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (bio_sorting_def_id),
  UNIQUE KEY ak0_bio_sorting_def (bio_sorting_id, bio_attribute_id),
  UNIQUE KEY ak1_bio_sorting_def (bio_sorting_id, bio_sorting_def_listorder)
);

CREATE TABLE bio_subclass (
  bio_subclass_id CHAR(32) NOT NULL,
  bio_superclass_id CHAR(32) NULL,
  bio_class_id CHAR(32) NULL,
  class_type_attribute_value VARCHAR(255) NULL,
  relationship_id CHAR(32) NULL,
  left_to_right_flag SMALLINT NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (bio_subclass_id),
  UNIQUE KEY ak0_bio_subclass (bio_class_id)
);

CREATE TABLE bio_superclass (
  bio_superclass_id CHAR(32) NOT NULL,
  bio_class_id CHAR(32) NULL,
  class_type_attribute_id CHAR(32) NULL,
  is_abstract_flag SMALLINT NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (bio_superclass_id),
  UNIQUE KEY ak0_bio_superclass (bio_class_id)
);

CREATE TABLE bio_xform_attr_map (
  bio_xform_attr_map_id CHAR(32) NOT NULL,
  bio_xform_map_id CHAR(32) NULL,
  source_bio_xform_path_id CHAR(32) NULL,
  target_bio_xform_path_id CHAR(32) NULL,
  list_order INT NULL,
  masked_attributes INT NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (bio_xform_attr_map_id),
  UNIQUE KEY ak0_bio_xform_attr_map (bio_xform_map_id, list_order)
);

CREATE TABLE bio_xform_element_filter (
  bio_xform_element_filter_id CHAR(32) NOT NULL,
  bio_xform_path_element_id CHAR(32) NULL,
  bio_attribute_id CHAR(32) NULL,
  bio_attribute_value VARCHAR(255) NULL,
  lookup_attr_domain_name VARCHAR(255) NULL,
  lookup_code_string TEXT NULL,
  lookup_code_int INT NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (bio_xform_element_filter_id)
);

CREATE TABLE bio_xform_map (
  bio_xform_map_id CHAR(32) NOT NULL,
  bio_xform_map_name VARCHAR(255) NULL,
  link_bio_attribute_id CHAR(32) NULL,
  link_masked_attr INT NULL,
  link_role_id TEXT NULL,
  source_bio_class_id CHAR(32) NULL,
  target_bio_class_id CHAR(32) NULL,
  return_bio_attribute_type VARCHAR(255) NULL,
  xform_direction_masked_attr INT NULL,
  xform_type_masked_attr INT NULL,
  src_bio_key_id TEXT NULL,
  trg_bio_key_id TEXT NULL,
  masked_attributes INT NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (bio_xform_map_id),
  UNIQUE KEY ak0_bio_xform_map (bio_xform_map_name)
);

CREATE TABLE bio_xform_path (
  bio_xform_path_id CHAR(32) NOT NULL,
  bio_xform_attr_map_id CHAR(32) NULL,
  bio_xform_path_name VARCHAR(255) NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (bio_xform_path_id)
);

CREATE TABLE bio_xform_path_element (
  bio_xform_path_element_id CHAR(32) NOT NULL,
  list_order INT NULL,
  bio_xform_map_id CHAR(32) NULL,
  bio_xform_path_id CHAR(32) NULL,
  cast_bio_class_id CHAR(32) NULL,
  bio_attribute_id CHAR(32) NULL,
  ibr_expression_id TEXT NULL,
  coll_filter_string TEXT NULL,
  coll_sort_criteria TEXT NULL,
  coll_element_index INT NULL,
  coll_element_key_id TEXT NULL,
  lookup_attr_domain_name VARCHAR(255) NULL,
  masked_attributes INT NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (bio_xform_path_element_id),
  UNIQUE KEY ak0_bio_xform_path_element (bio_xform_path_id, list_order)
);

CREATE TABLE bio_xml_config (
  bio_xml_config_id CHAR(32) NOT NULL,
  bio_class_id CHAR(32) NULL,
  name VARCHAR(255) NULL,
  masked_attrs INT NULL,
  ser_java_class_name VARCHAR(255) NULL,
  deser_java_class_name VARCHAR(255) NULL,
  ser_xsl_path TEXT NULL,
  deser_xsl_path TEXT NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (bio_xml_config_id),
  UNIQUE KEY ak0_bio_xml_config (bio_class_id, name)
);

CREATE TABLE bio_xml_config_attr (
  bio_xml_config_attr_id CHAR(32) NOT NULL,
  bio_attribute_id CHAR(32) NULL,
  related_bio_xml_config_id CHAR(32) NULL,
  bio_xml_config_id CHAR(32) NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (bio_xml_config_attr_id)
);

CREATE TABLE bridge_protocol_lookup (
  bridge_protocol VARCHAR(255) NOT NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (bridge_protocol)
);

CREATE TABLE bto (
  bto_id CHAR(32) NOT NULL,
  bto_name VARCHAR(255) NULL,
  package_name VARCHAR(255) NULL,
  class_name VARCHAR(255) NULL,
  bio_class_id CHAR(32) NULL,
  masked_attribute INT NULL,
  super_bto_id CHAR(32) NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (bto_id),
  UNIQUE KEY ak0_bto (bto_name),
  UNIQUE KEY ak1_bto (class_name, package_name)
);

CREATE TABLE bto_attribute (
  bto_attribute_id CHAR(32) NOT NULL,
  bto_attribute_name VARCHAR(255) NULL,
  bio_attribute_id CHAR(32) NULL,
  bto_id CHAR(32) NULL,
  masked_attribute INT NULL,
  dest_bto_id CHAR(32) NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (bto_attribute_id),
  UNIQUE KEY ak0_bto_attribute (bto_attribute_name, bto_id)
);

CREATE TABLE caching_type_lookup (
  caching_type VARCHAR(255) NOT NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (caching_type)
);

CREATE TABLE category (
  category_id CHAR(32) NOT NULL,
  category_name VARCHAR(255) NULL,
  parent_category_id CHAR(32) NULL,
  app_module_id CHAR(32) NULL,
  masked_attributes INT NULL,
  PRIMARY KEY (category_id),
  UNIQUE KEY ak0_category (category_name, parent_category_id)
);

CREATE TABLE code_page (
  code_page_id CHAR(32) NOT NULL,
  code_page_name VARCHAR(255) NULL,
  java_name VARCHAR(255) NULL,
  mime_name VARCHAR(255) NULL,
  sqlserver_name VARCHAR(255) NULL,
  oracle_name VARCHAR(255) NULL,
  db2_name VARCHAR(255) NULL,
  globalc_name VARCHAR(255) NULL,
  max_encode_length INT NULL,
  oracle_id INT NULL,
  source_only SMALLINT NULL,
  enabled_flag SMALLINT NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (code_page_id),
  UNIQUE KEY ak0_code_page (code_page_name)
);

CREATE TABLE code_parameter (
  code_parameter_id CHAR(32) NOT NULL,
  parameter_id CHAR(32) NULL,
  code_parameter_java_class TEXT NULL,
  app_module_id TEXT NULL,
  PRIMARY KEY (code_parameter_id),
  UNIQUE KEY ak0_code_parameter (parameter_id)
);

CREATE TABLE computed_attribute (
  computed_attribute_id CHAR(32) NOT NULL,
  extension_id CHAR(32) NULL,
  app_module_id CHAR(32) NULL,
  bio_attribute_id CHAR(32) NULL,
  implementation_class_name VARCHAR(255) NULL,
  cached_flag SMALLINT NULL,
  PRIMARY KEY (computed_attribute_id),
  UNIQUE KEY ak0_computed_attribute (bio_attribute_id)
);

CREATE TABLE computed_bioref (
  computed_bioref_id CHAR(32) NOT NULL,
  computed_attribute_id CHAR(32) NULL,
  bio_type_attr_id CHAR(32) NULL,
  key_attr_id CHAR(32) NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (computed_bioref_id),
  UNIQUE KEY ak0_computed_bioref (computed_attribute_id)
);

CREATE TABLE copy_paste_hist_detail (
  copy_paste_hist_detail_id CHAR(32) NOT NULL,
  copy_paste_history_id CHAR(32) NULL,
  object_type_id CHAR(32) NULL,
  object_id TEXT NULL,
  created_order INT NULL,
  cp_detail_desc TEXT NULL,
  new_label_col_text TEXT NULL,
  old_label_col_text TEXT NULL,
  PRIMARY KEY (copy_paste_hist_detail_id)
);

CREATE TABLE copy_paste_history (
  copy_paste_history_id CHAR(32) NOT NULL,
  object_type_id CHAR(32) NULL,
  user_id TEXT NULL,
  cp_date_time DATETIME NULL,
  section_id TEXT NULL,
  object_id TEXT NULL,
  cp_desc TEXT NULL,
  PRIMARY KEY (copy_paste_history_id)
);

CREATE TABLE css_class (
  css_class_id CHAR(32) NOT NULL,
  css_class_name VARCHAR(255) NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (css_class_id),
  UNIQUE KEY ak0_css_class (css_class_name)
);

CREATE TABLE css_style (
  css_style_id CHAR(32) NOT NULL,
  css_style_name VARCHAR(255) NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (css_style_id),
  UNIQUE KEY ak0_css_style (css_style_name)
);

CREATE TABLE data_binding_mapping (
  data_binding_mapping CHAR(32) NOT NULL,
  form_slot_def_id CHAR(32) NULL,
  navigation_def_id CHAR(32) NULL,
  left_data_binding_variable CHAR(32) NULL,
  right_data_binding_variable CHAR(32) NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (data_binding_mapping)
);

CREATE TABLE data_binding_variable (
  data_binding_variable_id CHAR(32) NOT NULL,
  data_binding_variable_name VARCHAR(255) NULL,
  object_id CHAR(32) NULL,
  object_type_id CHAR(32) NULL,
  masked_attribute INT NULL,
  bio_attribute_type VARCHAR(255) NULL,
  bio_class_id CHAR(32) NULL,
  default_value_id CHAR(32) NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (data_binding_variable_id)
);

CREATE TABLE data_field (
  data_field_id CHAR(32) NOT NULL,
  data_recordset_id CHAR(32) NULL,
  data_field_name VARCHAR(255) NULL,
  field_physical_name VARCHAR(255) NULL,
  data_type_id CHAR(32) NULL,
  max_length INT NULL,
  required_flag SMALLINT NULL,
  default_flag SMALLINT NULL,
  default_value_str TEXT NULL,
  updateable_flag SMALLINT NULL,
  queryable_flag SMALLINT NULL,
  lazy_load_flag SMALLINT NULL,
  logical_delete_flag SMALLINT NULL,
  revision_flag SMALLINT NULL,
  timezone_id CHAR(32) NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (data_field_id),
  UNIQUE KEY ak0_data_field (data_recordset_id, field_physical_name),
  UNIQUE KEY ak1_data_field (data_recordset_id, data_field_name)
);

CREATE TABLE data_recordset (
  data_recordset_id CHAR(32) NOT NULL,
  data_source_id CHAR(32) NULL,
  data_recordset_name VARCHAR(255) NULL,
  recordset_physical_name VARCHAR(255) NULL,
  locking_strategy VARCHAR(255) NULL,
  supports_logical_delete SMALLINT NULL,
  is_logical_delete_default SMALLINT NULL,
  fetch_method_class_id CHAR(32) NULL,
  query_method_class_id CHAR(32) NULL,
  update_method_class_id CHAR(32) NULL,
  insert_method_class_id CHAR(32) NULL,
  delete_method_class_id CHAR(32) NULL,
  caching_type VARCHAR(255) NULL,
  cache_expiration_period INT NULL,
  has_pk_flag SMALLINT NULL,
  primary_key_auto_flag SMALLINT NULL,
  auto_pk_dm_gen_flag SMALLINT NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (data_recordset_id),
  UNIQUE KEY ak0_data_recordset (data_recordset_name)
);

CREATE TABLE data_source (
  data_source_id CHAR(32) NOT NULL,
  data_source_name VARCHAR(255) NULL,
  data_source_type_id CHAR(32) NULL,
  transaction_methods_class_id CHAR(32) NULL,
  code_page_id CHAR(32) NULL,
  masked_attributes INT NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (data_source_id),
  UNIQUE KEY ak0_data_source (data_source_name)
);

CREATE TABLE data_source_type (
  data_source_type_id CHAR(32) NOT NULL,
  data_source_type_name VARCHAR(255) NULL,
  connection_factory_class_name VARCHAR(255) NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (data_source_type_id),
  UNIQUE KEY ak0_data_source_type (data_source_type_name)
);

CREATE TABLE data_source_view (
  data_source_view_id CHAR(32) NOT NULL,
  object_id CHAR(32) NULL,
  object_type_id CHAR(32) NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (data_source_view_id),
  UNIQUE KEY ak0_data_source_view (object_id, object_type_id)
);

CREATE TABLE data_source_view_node (
  data_source_view_node_id CHAR(32) NOT NULL,
  data_source_view_id CHAR(32) NULL,
  data_recordset_id CHAR(32) NULL,
  x_pos INT NULL,
  y_pos INT NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (data_source_view_node_id),
  UNIQUE KEY ak0_data_source_view_node (data_source_view_id, data_recordset_id)
);

CREATE TABLE data_source_view_rel (
  data_source_view_rel_id CHAR(32) NOT NULL,
  data_source_view_id CHAR(32) NULL,
  relationship_id CHAR(32) NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (data_source_view_rel_id),
  UNIQUE KEY ak0_data_source_view_rel (data_source_view_id, relationship_id)
);

CREATE TABLE data_type (
  data_type_id CHAR(32) NOT NULL,
  data_type_name VARCHAR(255) NULL,
  is_array_flag SMALLINT NULL,
  base_data_type VARCHAR(255) NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (data_type_id),
  UNIQUE KEY ak0_data_type (data_type_name)
);

CREATE TABLE db_server_type (
  db_server_type_id CHAR(32) NOT NULL,
  db_server_type_desc TEXT NULL,
  app_module_id TEXT NULL,
  PRIMARY KEY (db_server_type_id)
);

CREATE TABLE dbl_action (
  dbl_action_id CHAR(32) NOT NULL,
  dbl_action_list_id CHAR(32) NULL,
  dbl_action_listorder INT NULL,
  dbl_action_type VARCHAR(255) NULL,
  dbl_action_name VARCHAR(255) NULL,
  bio_reference_id CHAR(32) NULL,
  parameter_id CHAR(32) NULL,
  action_statement_id CHAR(32) NULL,
  dbl_expression_id CHAR(32) NULL,
  app_module_id CHAR(32) NULL,
  key_name VARCHAR(255) NULL,
  PRIMARY KEY (dbl_action_id)
);

CREATE TABLE dbl_action_list (
  dbl_action_list_id CHAR(32) NOT NULL,
  app_module_id CHAR(32) NULL,
  dbl_statement_id CHAR(32) NULL,
  dbl_expression_id CHAR(32) NULL,
  dbl_action_list_listorder INT NULL,
  reference_code INT NULL,
  PRIMARY KEY (dbl_action_list_id)
);

CREATE TABLE dbl_action_type_lookup (
  dbl_action_type VARCHAR(255) NOT NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (dbl_action_type)
);

CREATE TABLE dbl_event_arg (
  dbl_event_arg_id CHAR(32) NOT NULL,
  dbl_event_invocation_id CHAR(32) NULL,
  parameter_id CHAR(32) NULL,
  dbl_expression_id CHAR(32) NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (dbl_event_arg_id)
);

CREATE TABLE dbl_event_invocation (
  dbl_event_invocation_id CHAR(32) NOT NULL,
  dbl_expression_id CHAR(32) NULL,
  event_type_id CHAR(32) NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (dbl_event_invocation_id),
  UNIQUE KEY ak0_dbl_event_invocation (dbl_expression_id)
);

CREATE TABLE dbl_expression (
  dbl_expression_id CHAR(32) NOT NULL,
  dbl_expression_name VARCHAR(255) NULL,
  dbl_expression_type VARCHAR(255) NULL,
  dbl_user_context_id CHAR(32) NULL,
  bio_reference_id CHAR(32) NULL,
  parameter_id CHAR(32) NULL,
  object_id CHAR(32) NULL,
  object_type_id CHAR(32) NULL,
  named_constant_type_id CHAR(32) NULL,
  event_category_id CHAR(32) NULL,
  category_id CHAR(32) NULL,
  app_module_id CHAR(32) NULL,
  key_name VARCHAR(255) NULL,
  sub_expression_id CHAR(32) NULL,
  masked_attributes INT NULL,
  PRIMARY KEY (dbl_expression_id)
);

CREATE TABLE dbl_expression_type_lookup (
  dbl_expression_type VARCHAR(255) NOT NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (dbl_expression_type)
);

CREATE TABLE dbl_function (
  dbl_function_id CHAR(32) NOT NULL,
  dbl_function_name VARCHAR(255) NULL,
  dbl_function_java_class TEXT NULL,
  property_value_type_id CHAR(32) NULL,
  is_infix_operator_flag SMALLINT NULL,
  app_module_id CHAR(32) NULL,
  listorder INT NULL,
  sub_type VARCHAR(255) NULL,
  PRIMARY KEY (dbl_function_id),
  UNIQUE KEY ak0_dbl_function (dbl_function_name)
);

CREATE TABLE dbl_function_arg (
  dbl_function_arg_id CHAR(32) NOT NULL,
  dbl_function_id CHAR(32) NULL,
  dbl_function_arg_name VARCHAR(255) NULL,
  dbl_function_arg_listorder INT NULL,
  property_value_type_id CHAR(32) NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (dbl_function_arg_id),
  UNIQUE KEY ak0_dbl_function_arg (dbl_function_id, dbl_function_arg_name),
  UNIQUE KEY ak1_dbl_function_arg (dbl_function_id, dbl_function_arg_listorder)
);

CREATE TABLE dbl_function_arg_inst (
  dbl_function_arg_inst_id CHAR(32) NOT NULL,
  dbl_function_instance_id CHAR(32) NULL,
  dbl_function_arg_id CHAR(32) NULL,
  dbl_expression_id CHAR(32) NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (dbl_function_arg_inst_id),
  UNIQUE KEY ak0_dbl_function_arg_inst (dbl_function_arg_id, dbl_function_instance_id)
);

CREATE TABLE dbl_function_instance (
  dbl_function_instance_id CHAR(32) NOT NULL,
  dbl_expression_id CHAR(32) NULL,
  dbl_function_id CHAR(32) NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (dbl_function_instance_id),
  UNIQUE KEY ak0_dbl_function_instance (dbl_expression_id)
);

CREATE TABLE dbl_statement (
  dbl_statement_id CHAR(32) NOT NULL,
  dbl_statement_name VARCHAR(255) NULL,
  is_enabled_flag SMALLINT NULL,
  start_date DATETIME NULL,
  stop_date DATETIME NULL,
  event_category_id CHAR(32) NULL,
  category_id CHAR(32) NULL,
  bio_class_id CHAR(32) NULL,
  masked_attributes INT NULL,
  app_module_id CHAR(32) NULL,
  tree_root_id CHAR(32) NULL,
  reference_code_seed INT NULL,
  PRIMARY KEY (dbl_statement_id),
  UNIQUE KEY ak0_dbl_statement (dbl_statement_name)
);

CREATE TABLE dbl_statement_xml (
  dbl_statement_id CHAR(32) NOT NULL,
  xml TEXT NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (dbl_statement_id)
);

CREATE TABLE dbl_user_context (
  dbl_user_context_id CHAR(32) NOT NULL,
  dbl_user_context_name VARCHAR(255) NULL,
  property_value_type_id CHAR(32) NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (dbl_user_context_id),
  UNIQUE KEY ak0_dbl_user_context (dbl_user_context_name)
);

CREATE TABLE default_value (
  default_value_id CHAR(32) NOT NULL,
  default_value_name VARCHAR(255) NULL,
  default_value_type VARCHAR(255) NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (default_value_id),
  UNIQUE KEY ak0_default_value (default_value_name)
);

CREATE TABLE default_value_type_lookup (
  default_value_type VARCHAR(255) NOT NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (default_value_type)
);

CREATE TABLE delay_type_lookup (
  delay_type VARCHAR(255) NOT NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (delay_type)
);

CREATE TABLE document_type (
  document_type_id CHAR(32) NOT NULL,
  file_ext VARCHAR(255) NULL,
  mime_type VARCHAR(255) NULL,
  iframe_mime_type VARCHAR(255) NULL,
  app_module_id TEXT NULL,
  PRIMARY KEY (document_type_id),
  UNIQUE KEY ak0_document_type (file_ext)
);

CREATE TABLE dp_impl_class_type (
  data_provider_impl_class_id CHAR(32) NOT NULL,
  data_source_type_id CHAR(32) NULL,
  implementation_class_name VARCHAR(255) NULL,
  default_implementation_flag SMALLINT NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (data_provider_impl_class_id)
);

CREATE TABLE dp_operation_lookup (
  dp_operation VARCHAR(255) NOT NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (dp_operation)
);

CREATE TABLE duration_unit_lookup (
  duration_unit VARCHAR(255) NOT NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (duration_unit)
);

CREATE TABLE e_child_replica (
  child_replica_id CHAR(32) NOT NULL,
  rep_last_sync_up_tx_id INT NULL,
  rep_last_sync_up_tx_guid CHAR(32) NULL,
  rep_last_sync_up_dt DATETIME NULL,
  rep_last_sent_dn_tx_id INT NULL,
  rep_last_sent_dn_tx_guid CHAR(32) NULL,
  rep_last_sent_dn_dt DATETIME NULL,
  rep_last_sync_dn_tx_id INT NULL,
  rep_last_sync_dn_tx_guid CHAR(32) NULL,
  rep_last_sync_dn_dt DATETIME NULL,
  status_received_flag SMALLINT NULL,
  PRIMARY KEY (child_replica_id)
);

CREATE TABLE e_current_replica (
  current_replica_id CHAR(32) NOT NULL,
  parent_replica_id CHAR(32) NULL,
  master_replica_id CHAR(32) NULL,
  rep_last_sync_up_tx_id INT NULL,
  rep_last_sync_up_tx_guid CHAR(32) NULL,
  rep_last_sync_up_dt DATETIME NULL,
  rep_last_sent_up_tx_id INT NULL,
  rep_last_sent_up_tx_guid CHAR(32) NULL,
  rep_last_sent_up_dt DATETIME NULL,
  rep_last_sync_dn_tx_id INT NULL,
  rep_last_sync_dn_tx_guid CHAR(32) NULL,
  rep_last_sync_dn_dt DATETIME NULL,
  status_received_flag SMALLINT NULL,
  PRIMARY KEY (current_replica_id)
);

CREATE TABLE eai_consumer (
  eai_consumer_id CHAR(32) NOT NULL,
  app_module_id CHAR(32) NULL,
  eai_consumer_name VARCHAR(255) NULL,
  PRIMARY KEY (eai_consumer_id),
  UNIQUE KEY ak0_eai_consumer (eai_consumer_name)
);

CREATE TABLE eai_consumer_handler (
  eai_consumer_handler_id CHAR(32) NOT NULL,
  eai_consumer_id CHAR(32) NULL,
  app_module_id CHAR(32) NULL,
  eai_handler_value VARCHAR(255) NULL,
  eai_handler_type_id CHAR(32) NULL,
  PRIMARY KEY (eai_consumer_handler_id),
  UNIQUE KEY ak0_eai_consumer_handler (eai_consumer_id, eai_handler_type_id)
);

CREATE TABLE eai_dataprovider (
  eai_dataprovider_id CHAR(32) NOT NULL,
  eai_consumer_id CHAR(32) NULL,
  eai_producer_id CHAR(32) NULL,
  dp_operation VARCHAR(255) NULL,
  data_recordset_id CHAR(32) NULL,
  data_source_id CHAR(32) NULL,
  service_uri VARCHAR(255) NULL,
  target_jdbc_datasource_type VARCHAR(255) NULL,
  jdbc_enabled SMALLINT NULL,
  external_operation_name VARCHAR(255) NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (eai_dataprovider_id),
  UNIQUE KEY ak0_eai_dataprovider (data_recordset_id, data_source_id, dp_operation)
);

CREATE TABLE eai_handler_type (
  eai_handler_type_id CHAR(32) NOT NULL,
  eai_handler_type_value VARCHAR(255) NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (eai_handler_type_id)
);

CREATE TABLE eai_miprovider (
  eai_miprovider_id CHAR(32) NOT NULL,
  data_recordset_id CHAR(32) NULL,
  dp_operation VARCHAR(255) NULL,
  service_uri TEXT NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (eai_miprovider_id),
  UNIQUE KEY ak0_eai_miprovider (data_recordset_id, dp_operation)
);

CREATE TABLE eai_module (
  eai_handler_id CHAR(32) NOT NULL,
  eai_handler_value VARCHAR(255) NULL,
  PRIMARY KEY (eai_handler_id)
);

CREATE TABLE eai_producer (
  eai_producer_id CHAR(32) NOT NULL,
  app_module_id CHAR(32) NULL,
  eai_producer_name VARCHAR(255) NULL,
  PRIMARY KEY (eai_producer_id),
  UNIQUE KEY ak0_eai_producer (eai_producer_name)
);

CREATE TABLE eai_producer_handler (
  eai_producer_handler_id CHAR(32) NOT NULL,
  eai_producer_id CHAR(32) NULL,
  app_module_id CHAR(32) NULL,
  eai_handler_value VARCHAR(255) NULL,
  eai_handler_type_id CHAR(32) NULL,
  PRIMARY KEY (eai_producer_handler_id),
  UNIQUE KEY ak0_eai_producer_handler (eai_producer_id, eai_handler_type_id)
);

CREATE TABLE ecs_connector_info (
  ecs_connector_type VARCHAR(255) NULL,
  service_interface VARCHAR(255) NULL,
  app_module_id CHAR(32) NULL,
  ecs_connector_info_id CHAR(32) NOT NULL,
  ecs_connector_security_info_id CHAR(32) NULL,
  jms_connector_definition_id CHAR(32) NULL,
  PRIMARY KEY (ecs_connector_info_id),
  UNIQUE KEY ak0_ecs_connector_info (ecs_connector_type)
);

CREATE TABLE ecs_connector_instance (
  ecs_connector_instance_id CHAR(32) NOT NULL,
  ecs_connector_info_id CHAR(32) NULL,
  ecs_service_uri VARCHAR(255) NULL,
  service_enabled SMALLINT NULL,
  destination TEXT NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (ecs_connector_instance_id),
  UNIQUE KEY ak0_ecs_connector_instance (ecs_service_uri)
);

CREATE TABLE ecs_connector_security_info (
  ecs_connector_security_info_id CHAR(32) NOT NULL,
  user_name VARCHAR(255) NULL,
  password TEXT NULL,
  login_module TEXT NULL,
  login_module_callback_handler TEXT NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (ecs_connector_security_info_id)
);

CREATE TABLE ecs_connector_type_lookup (
  ecs_connector_type VARCHAR(255) NOT NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (ecs_connector_type)
);

CREATE TABLE enumerated_value (
  enumerated_value_id CHAR(32) NOT NULL,
  property_value_type_id CHAR(32) NULL,
  enumerated_value_name VARCHAR(255) NULL,
  enum_subcategory INT NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (enumerated_value_id),
  UNIQUE KEY ak0_enumerated_value (property_value_type_id, enumerated_value_name)
);

CREATE TABLE esc_action_type (
  esc_action_type_id CHAR(32) NOT NULL,
  type_name VARCHAR(255) NULL,
  event_code INT NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (esc_action_type_id)
);

CREATE TABLE esc_action_type_param (
  esc_action_type_param_id CHAR(32) NOT NULL,
  esc_action_type_id CHAR(32) NULL,
  param_name VARCHAR(255) NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (esc_action_type_param_id)
);

CREATE TABLE escalation_type_lookup (
  escalation_type VARCHAR(255) NOT NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (escalation_type)
);

CREATE TABLE event_category (
  event_category_id CHAR(32) NOT NULL,
  event_category_name VARCHAR(255) NULL,
  event_category_code INT NULL,
  event_category_listorder INT NULL,
  app_module_id CHAR(32) NULL,
  supports_navigation SMALLINT NULL,
  PRIMARY KEY (event_category_id),
  UNIQUE KEY ak0_event_category (event_category_name),
  UNIQUE KEY ak1_event_category (event_category_code),
  UNIQUE KEY ak2_event_category (event_category_listorder)
);

CREATE TABLE event_type (
  event_type_id CHAR(32) NOT NULL,
  event_type_name VARCHAR(255) NULL,
  event_type_category_id CHAR(32) NULL,
  event_type_code INT NULL,
  event_type_listorder INT NULL,
  masked_attributes INT NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (event_type_id),
  UNIQUE KEY ak0_event_type (event_type_name, event_type_category_id),
  UNIQUE KEY ak1_event_type (event_type_category_id, event_type_code),
  UNIQUE KEY ak2_event_type (event_type_category_id, event_type_listorder)
);

CREATE TABLE event_type_mapping (
  event_type_mapping_id CHAR(32) NOT NULL,
  object_id VARCHAR(255) NULL,
  object_type_id CHAR(32) NULL,
  sub_object_type_id CHAR(32) NULL,
  event_type_id CHAR(32) NULL,
  event_listorder INT NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (event_type_mapping_id),
  UNIQUE KEY ak0_event_type_mapping (object_id, object_type_id, event_type_id),
  UNIQUE KEY ak1_event_type_mapping (object_id, object_type_id, event_listorder)
);

CREATE TABLE export_action (
  export_action_id CHAR(32) NOT NULL,
  action_name VARCHAR(255) NULL,
  app_module_id TEXT NULL,
  PRIMARY KEY (export_action_id)
);

CREATE TABLE export_bio_element (
  export_bio_element_id CHAR(32) NOT NULL,
  export_element_id CHAR(32) NULL,
  export_bio_info_id CHAR(32) NULL,
  filter_string TEXT NULL,
  bioref_string TEXT NULL,
  display_text TEXT NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (export_bio_element_id),
  UNIQUE KEY ak0_export_bio_element (export_element_id)
);

CREATE TABLE export_bio_info (
  export_bio_info_id CHAR(32) NOT NULL,
  bio_class_id CHAR(32) NULL,
  bio_xml_config_id CHAR(32) NULL,
  display_attribute_id CHAR(32) NULL,
  filter_string TEXT NULL,
  masked_attrs INT NULL,
  dbl_expr_attribute_id CHAR(32) NULL,
  dbl_stmnt_attribute_id CHAR(32) NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (export_bio_info_id)
);

CREATE TABLE export_bio_xml_config_map (
  export_bio_xml_config_map_id CHAR(32) NOT NULL,
  bio_xml_config_id CHAR(32) NULL,
  export_bio_info_id CHAR(32) NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (export_bio_xml_config_map_id)
);

CREATE TABLE export_definition (
  export_definition_id CHAR(32) NOT NULL,
  name TEXT NULL,
  server_save_path TEXT NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (export_definition_id)
);

CREATE TABLE export_element (
  export_element_id CHAR(32) NOT NULL,
  export_definition_id CHAR(32) NULL,
  masked_attrs INT NULL,
  list_order INT NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (export_element_id)
);

CREATE TABLE export_file_action (
  export_file_action_id CHAR(32) NOT NULL,
  export_file_type_id CHAR(32) NULL,
  export_action_id CHAR(32) NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (export_file_action_id)
);

CREATE TABLE export_file_element (
  export_file_element_id CHAR(32) NOT NULL,
  export_file_type_id CHAR(32) NULL,
  export_element_id CHAR(32) NULL,
  file_name VARCHAR(255) NULL,
  file_path TEXT NULL,
  date_created DATETIME NULL,
  version TEXT NULL,
  app_module_id CHAR(32) NULL,
  parent_export_file_element_id CHAR(32) NULL,
  PRIMARY KEY (export_file_element_id)
);

CREATE TABLE export_file_element_action (
  export_file_element_action_id CHAR(32) NOT NULL,
  export_file_action_id CHAR(32) NULL,
  export_file_element_id CHAR(32) NULL,
  list_order INT NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (export_file_element_action_id)
);

CREATE TABLE export_file_extn_lookup (
  export_file_extn_name VARCHAR(255) NOT NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (export_file_extn_name)
);

CREATE TABLE export_file_type (
  export_file_type_id CHAR(32) NOT NULL,
  name VARCHAR(255) NULL,
  server_stop_required SMALLINT NULL,
  is_shared SMALLINT NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (export_file_type_id),
  UNIQUE KEY ak0_export_file_type (name)
);

CREATE TABLE export_file_type_extn_map (
  export_file_type_extn_map_id CHAR(32) NOT NULL,
  export_file_type_id CHAR(32) NULL,
  export_file_extn_name VARCHAR(255) NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (export_file_type_extn_map_id)
);

CREATE TABLE export_module_element (
  export_module_element_id CHAR(32) NOT NULL,
  export_element_id CHAR(32) NULL,
  export_module_id CHAR(32) NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (export_module_element_id),
  UNIQUE KEY ak0_export_module_element (export_element_id)
);

CREATE TABLE ext_op_direct_mapped_param (
  ext_op_direct_mapped_param_id CHAR(32) NOT NULL,
  app_module_id CHAR(32) NULL,
  method_param_id CHAR(32) NULL,
  external_operation_param_id CHAR(32) NULL,
  PRIMARY KEY (ext_op_direct_mapped_param_id)
);

CREATE TABLE extension (
  extension_id CHAR(32) NOT NULL,
  extension_type VARCHAR(255) NULL,
  extension_name VARCHAR(255) NULL,
  extension_code TEXT NULL,
  app_module_id CHAR(32) NULL,
  package_name VARCHAR(255) NULL,
  PRIMARY KEY (extension_id),
  UNIQUE KEY ak0_extension (extension_name)
);

CREATE TABLE extension_event_category (
  extension_event_category_id CHAR(32) NOT NULL,
  event_category_id CHAR(32) NULL,
  extension_id CHAR(32) NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (extension_event_category_id),
  UNIQUE KEY ak0_extension_event_category (event_category_id, extension_id)
);

CREATE TABLE extension_instance (
  extension_instance_id CHAR(32) NOT NULL,
  object_id CHAR(32) NULL,
  object_type_id CHAR(32) NULL,
  extension_id CHAR(32) NULL,
  app_module_id CHAR(32) NULL,
  masked_attributes INT NULL,
  PRIMARY KEY (extension_instance_id)
);

CREATE TABLE extension_instance_event (
  extension_instance_event_id CHAR(32) NOT NULL,
  extension_instance_id CHAR(32) NULL,
  event_type_mapping_id CHAR(32) NULL,
  event_category_id CHAR(32) NULL,
  extension_instance_priority INT NULL,
  is_dflt_value SMALLINT NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (extension_instance_event_id),
  UNIQUE KEY ak0_extension_instance_event (extension_instance_id, event_type_mapping_id, event_category_id)
);

CREATE TABLE extension_reference (
  extension_reference_id CHAR(32) NOT NULL,
  app_module_id CHAR(32) NULL,
  object_type_id CHAR(32) NULL,
  extension_name VARCHAR(255) NULL,
  reference_name VARCHAR(255) NULL,
  file_name VARCHAR(255) NULL,
  comment_text TEXT NULL,
  masked_attributes INT NULL,
  package_name VARCHAR(255) NULL,
  PRIMARY KEY (extension_reference_id)
);

CREATE TABLE extension_type_lookup (
  extension_type VARCHAR(255) NOT NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (extension_type)
);

CREATE TABLE external_class_data_member (
  external_class_data_member_id CHAR(32) NOT NULL,
  app_module_id CHAR(32) NULL,
  method_param_id CHAR(32) NULL,
  java_class_mapped_param_id CHAR(32) NULL,
  member_method_name VARCHAR(255) NULL,
  PRIMARY KEY (external_class_data_member_id)
);

CREATE TABLE external_operation (
  external_operation_id CHAR(32) NOT NULL,
  eai_miprovider_id CHAR(32) NULL,
  external_operation_name VARCHAR(255) NULL,
  app_module_id CHAR(32) NULL,
  output_collection_converter TEXT NULL,
  PRIMARY KEY (external_operation_id)
);

CREATE TABLE external_operation_param (
  external_operation_param_id CHAR(32) NOT NULL,
  app_module_id CHAR(32) NULL,
  method_param_type VARCHAR(255) NULL,
  external_operation_id CHAR(32) NULL,
  param_translation_type VARCHAR(255) NULL,
  argument_position INT NULL,
  PRIMARY KEY (external_operation_param_id),
  UNIQUE KEY ak0_external_operation_param (external_operation_id, method_param_type, argument_position)
);

CREATE TABLE feature_module (
  feature_module_id CHAR(32) NOT NULL,
  contained_module_name CHAR(32) NULL,
  version_name VARCHAR(255) NULL,
  app_module_id CHAR(32) NULL,
  is_required_flag SMALLINT NULL,
  PRIMARY KEY (feature_module_id)
);

CREATE TABLE feature_status (
  feature_status_id CHAR(32) NOT NULL,
  app_module_id CHAR(32) NULL,
  version_name VARCHAR(255) NULL,
  is_enabled SMALLINT NULL,
  PRIMARY KEY (feature_status_id)
);

CREATE TABLE field_mapped_attribute (
  field_mapped_attribute_id CHAR(32) NOT NULL,
  bio_attribute_id CHAR(32) NULL,
  data_field_id CHAR(32) NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (field_mapped_attribute_id),
  UNIQUE KEY ak0_field_mapped_attribute (bio_attribute_id)
);

CREATE TABLE field_set (
  field_set_id CHAR(32) NOT NULL,
  data_recordset_id CHAR(32) NULL,
  field_set_name VARCHAR(255) NULL,
  key_type VARCHAR(255) NULL,
  index_flag SMALLINT NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (field_set_id),
  UNIQUE KEY ak0_field_set (data_recordset_id, field_set_name)
);

CREATE TABLE field_set_def (
  field_set_def_id CHAR(32) NOT NULL,
  data_field_id CHAR(32) NULL,
  field_set_id CHAR(32) NULL,
  field_set_def_listorder INT NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (field_set_def_id),
  UNIQUE KEY ak0_field_set_def (field_set_id, data_field_id),
  UNIQUE KEY ak1_field_set_def (field_set_id, field_set_def_listorder)
);

CREATE TABLE form (
  form_id CHAR(32) NOT NULL,
  pane_id CHAR(32) NULL,
  bio_format_id CHAR(32) NULL,
  form_name VARCHAR(255) NULL,
  form_type_id CHAR(32) NULL,
  bio_display_id CHAR(32) NULL,
  web_page_resource_id CHAR(32) NULL,
  app_module_id CHAR(32) NULL,
  masked_attributes INT NULL,
  PRIMARY KEY (form_id),
  UNIQUE KEY ak0_form (form_name)
);

CREATE TABLE form_placement (
  form_placement_id CHAR(32) NOT NULL,
  form_id CHAR(32) NULL,
  form_placement_name VARCHAR(255) NULL,
  screen_slot_id CHAR(32) NULL,
  form_slot_id CHAR(32) NULL,
  bio_class_id CHAR(32) NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (form_placement_id),
  UNIQUE KEY ak0_form_placement (form_id, form_placement_name)
);

CREATE TABLE form_slot (
  form_slot_id CHAR(32) NOT NULL,
  pane_id CHAR(32) NULL,
  form_id CHAR(32) NULL,
  form_slot_name VARCHAR(255) NULL,
  form_slot_usage_id CHAR(32) NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (form_slot_id),
  UNIQUE KEY ak0_form_slot (form_id, form_slot_name)
);

CREATE TABLE form_slot_def (
  form_slot_def_id CHAR(32) NOT NULL,
  ui_handler_id CHAR(32) NULL,
  form_slot_id CHAR(32) NULL,
  form_placement_id CHAR(32) NULL,
  form_slot_def_name VARCHAR(255) NULL,
  bio_reference_id CHAR(32) NULL,
  perspective_id CHAR(32) NULL,
  special_form_type_id CHAR(32) NULL,
  tab_identifier_id CHAR(32) NULL,
  form_slot_def_listorder INT NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (form_slot_def_id),
  UNIQUE KEY ak0_form_slot_def (form_slot_id, form_placement_id, form_slot_def_name)
);

CREATE TABLE form_slot_usage (
  form_slot_usage_id CHAR(32) NOT NULL,
  form_slot_usage_name VARCHAR(255) NULL,
  app_module_id CHAR(32) NULL,
  masked_attributes INT NULL,
  PRIMARY KEY (form_slot_usage_id),
  UNIQUE KEY ak0_form_slot_usage (form_slot_usage_name)
);

CREATE TABLE form_type (
  form_type_id CHAR(32) NOT NULL,
  form_type_name VARCHAR(255) NULL,
  form_type_java_class TEXT NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (form_type_id),
  UNIQUE KEY ak0_form_type (form_type_name)
);

CREATE TABLE form_widget (
  form_widget_id CHAR(32) NOT NULL,
  pane_id CHAR(32) NULL,
  form_widget_name VARCHAR(255) NULL,
  form_id CHAR(32) NULL,
  widget_type_id CHAR(32) NULL,
  bio_display_attribute_id CHAR(32) NULL,
  dbl_user_context_id CHAR(32) NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (form_widget_id),
  UNIQUE KEY ak0_form_widget (form_widget_name, form_id)
);

CREATE TABLE global_constant (
  global_constant_id CHAR(32) NOT NULL,
  parameter_id CHAR(32) NULL,
  category_id CHAR(32) NULL,
  global_constant_name VARCHAR(255) NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (global_constant_id)
);

CREATE TABLE import_map (
  import_map_id CHAR(32) NOT NULL,
  import_map_name VARCHAR(255) NULL,
  import_type VARCHAR(255) NULL,
  bio_xform_map_id CHAR(32) NULL,
  csv_column_delimiter TEXT NULL,
  csv_next_record_delimiter TEXT NULL,
  csv_field_qualifier TEXT NULL,
  root_streammap_tag_id CHAR(32) NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (import_map_id),
  UNIQUE KEY ak0_import_map (import_map_name)
);

CREATE TABLE import_map_detail (
  import_map_detail_id CHAR(32) NOT NULL,
  bio_class_id CHAR(32) NULL,
  import_map_id CHAR(32) NULL,
  bio_attribute_id CHAR(32) NULL,
  streammap_tag_id CHAR(32) NULL,
  import_default TEXT NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (import_map_detail_id)
);

CREATE TABLE indirect_field_mad (
  ifmad_id CHAR(32) NOT NULL,
  relationship_id CHAR(32) NULL,
  left_to_right_flag SMALLINT NULL,
  ifmad_listorder INT NULL,
  ifma_id CHAR(32) NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (ifmad_id),
  UNIQUE KEY ak0_indirect_field_mad (ifma_id, ifmad_listorder)
);

CREATE TABLE indirect_field_mapped_attr (
  ifma_id CHAR(32) NOT NULL,
  bio_attribute_id CHAR(32) NULL,
  data_field_id CHAR(32) NULL,
  lookup_on_update_flag SMALLINT NULL,
  insert_record_on_update_flag SMALLINT NULL,
  delete_record_with_bio_flag SMALLINT NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (ifma_id),
  UNIQUE KEY ak0_indirect_field_mapped_attr (bio_attribute_id)
);

CREATE TABLE installed_locale (
  installed_locale_id CHAR(32) NOT NULL,
  locale_id CHAR(32) NULL,
  masked_attributes INT NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (installed_locale_id),
  UNIQUE KEY ak0_installed_locale (locale_id)
);

CREATE TABLE interface (
  interface_id CHAR(32) NOT NULL,
  interface_name VARCHAR(255) NULL,
  package_name VARCHAR(255) NULL,
  class_name VARCHAR(255) NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (interface_id),
  UNIQUE KEY ak0_interface (package_name, class_name),
  UNIQUE KEY ak1_interface (interface_name)
);

CREATE TABLE interface_attribute (
  interface_attribute_id CHAR(32) NOT NULL,
  interface_attribute_name VARCHAR(255) NULL,
  interface_id CHAR(32) NULL,
  voa_data_type VARCHAR(255) NULL,
  vo_attribute_object_id TEXT NULL,
  vo_attribute_object_type_id TEXT NULL,
  attribute_domain_id CHAR(32) NULL,
  array_flag SMALLINT NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (interface_attribute_id),
  UNIQUE KEY ak0_interface_attribute (interface_attribute_name, interface_id)
);

CREATE TABLE java_class_mapped_param (
  java_class_mapped_param_id CHAR(32) NOT NULL,
  app_module_id CHAR(32) NULL,
  external_operation_param_id CHAR(32) NULL,
  java_class_name VARCHAR(255) NULL,
  PRIMARY KEY (java_class_mapped_param_id)
);

CREATE TABLE jms_connector_definition (
  jms_connector_definition_id CHAR(32) NOT NULL,
  jms_server_id CHAR(32) NULL,
  jms_message_type VARCHAR(255) NULL,
  jms_listener_java_class TEXT NULL,
  create_destination SMALLINT NULL,
  replyto_timeout_interval INT NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (jms_connector_definition_id),
  UNIQUE KEY ak0_jms_connector_definition (jms_message_type)
);

CREATE TABLE jms_message_type_lookup (
  jms_message_type VARCHAR(255) NOT NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (jms_message_type)
);

CREATE TABLE jms_server (
  jms_server_id CHAR(32) NOT NULL,
  jms_server_type_id CHAR(32) NULL,
  destn_conn_factory_jndi_name VARCHAR(255) NULL,
  use_dir_context_for_lookup SMALLINT NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (jms_server_id)
);

CREATE TABLE jms_server_type (
  jms_server_type_id CHAR(32) NOT NULL,
  jms_server_type_name VARCHAR(255) NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (jms_server_type_id)
);

CREATE TABLE key_type_lookup (
  key_type VARCHAR(255) NOT NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (key_type)
);

CREATE TABLE km_index_field (
  km_index_field_id CHAR(32) NOT NULL,
  km_data_type_id CHAR(32) NULL,
  km_index_field_name VARCHAR(255) NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (km_index_field_id),
  UNIQUE KEY ak0_km_index_field (km_index_field_name)
);

CREATE TABLE km_mapping (
  km_mapping_id CHAR(32) NOT NULL,
  km_index_field_id CHAR(32) NULL,
  km_bio_class_id CHAR(32) NULL,
  km_bio_attribute_id CHAR(32) NULL,
  km_is_bio_attribute_mapping INT NULL,
  km_map_if_child_only INT NULL,
  km_parent_bio_class_id CHAR(32) NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (km_mapping_id)
);

CREATE TABLE km_parent_mapping (
  km_parent_mapping_id CHAR(32) NOT NULL,
  km_attribute_id CHAR(32) NULL,
  km_child_bio_class_id CHAR(32) NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (km_parent_mapping_id),
  UNIQUE KEY ak0_km_parent_mapping (km_attribute_id)
);

CREATE TABLE label (
  label_id CHAR(32) NOT NULL,
  object_id CHAR(32) NULL,
  object_type_id CHAR(32) NULL,
  label_type_lookup_id CHAR(32) NULL,
  locale_id CHAR(32) NULL,
  short_text TEXT NULL,
  long_text TEXT NULL,
  masked_attributes INT NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (label_id),
  UNIQUE KEY ak0_label (object_id, label_type_lookup_id, locale_id)
);

CREATE TABLE label_type_lookup (
  label_type_lookup_id CHAR(32) NOT NULL,
  label_type_lookup_name VARCHAR(255) NULL,
  can_use_long_text_flag SMALLINT NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (label_type_lookup_id),
  UNIQUE KEY ak0_label_type_lookup (label_type_lookup_name)
);

CREATE TABLE layout (
  layout_id CHAR(32) NOT NULL,
  app_module_id CHAR(32) NULL,
  layout_name VARCHAR(255) NULL,
  java_class_name VARCHAR(255) NULL,
  PRIMARY KEY (layout_id)
);

CREATE TABLE locale (
  locale_id CHAR(32) NOT NULL,
  locale_name VARCHAR(255) NULL,
  is_supported_flag SMALLINT NULL,
  win_langid INT NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (locale_id),
  UNIQUE KEY ak0_locale (locale_name)
);

CREATE TABLE locale_code_page_allow (
  locale_code_page_allow_id CHAR(32) NOT NULL,
  locale_id CHAR(32) NULL,
  code_page_id CHAR(32) NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (locale_code_page_allow_id),
  UNIQUE KEY ak0_locale_code_page_allow (locale_id, code_page_id)
);

CREATE TABLE locale_dialect (
  locale_dialect_id CHAR(32) NOT NULL,
  parent_locale_id CHAR(32) NULL,
  child_locale_id CHAR(32) NULL,
  locale_dialect_listorder INT NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (locale_dialect_id),
  UNIQUE KEY ak0_locale_dialect (parent_locale_id, locale_dialect_listorder)
);

CREATE TABLE localized_data_type_lookup (
  localized_data_type VARCHAR(255) NOT NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (localized_data_type)
);

CREATE TABLE locking_strategy_lookup (
  locking_strategy VARCHAR(255) NOT NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (locking_strategy)
);

CREATE TABLE lookup_ad_input (
  lookup_ad_input_id CHAR(32) NOT NULL,
  app_module_id CHAR(32) NULL,
  lookup_attribute_domain_id CHAR(32) NULL,
  attribute_domain_id CHAR(32) NULL,
  input_listorder INT NULL,
  PRIMARY KEY (lookup_ad_input_id),
  UNIQUE KEY ak0_lookup_ad_input (input_listorder, lookup_attribute_domain_id)
);

CREATE TABLE lookup_ad_input_set (
  lookup_ad_input_set_id CHAR(32) NOT NULL,
  app_module_id CHAR(32) NULL,
  lookup_ad_output_set_id CHAR(32) NULL,
  PRIMARY KEY (lookup_ad_input_set_id)
);

CREATE TABLE lookup_ad_input_set_def (
  lookup_ad_input_set_def_id CHAR(32) NOT NULL,
  app_module_id CHAR(32) NULL,
  lookup_ad_input_id CHAR(32) NULL,
  lookup_ad_input_set_id CHAR(32) NULL,
  input_value VARCHAR(255) NULL,
  lookup_id CHAR(32) NULL,
  PRIMARY KEY (lookup_ad_input_set_def_id)
);

CREATE TABLE lookup_ad_output_set (
  lookup_ad_output_set_id CHAR(32) NOT NULL,
  app_module_id CHAR(32) NULL,
  lookup_attribute_domain_id CHAR(32) NULL,
  PRIMARY KEY (lookup_ad_output_set_id)
);

CREATE TABLE lookup_ad_output_set_def (
  lookup_ad_output_set_def_id CHAR(32) NOT NULL,
  app_module_id CHAR(32) NULL,
  lookup_ad_output_set_id CHAR(32) NULL,
  lookup_id CHAR(32) NULL,
  PRIMARY KEY (lookup_ad_output_set_def_id)
);

CREATE TABLE lookup_attribute_domain (
  lookup_attribute_domain_id CHAR(32) NOT NULL,
  attribute_domain_id CHAR(32) NULL,
  lookup_category_id CHAR(32) NULL,
  lookup_data_type VARCHAR(255) NULL,
  parent_data_type VARCHAR(255) NULL,
  app_module_id TEXT NULL,
  PRIMARY KEY (lookup_attribute_domain_id),
  UNIQUE KEY ak0_lookup_attribute_domain (attribute_domain_id)
);

CREATE TABLE lookup_category (
  lookup_category_id CHAR(32) NOT NULL,
  lookup_category_name VARCHAR(255) NULL,
  data_source_id TEXT NULL,
  app_module_id TEXT NULL,
  parent_lookup_category_id CHAR(32) NULL,
  PRIMARY KEY (lookup_category_id),
  UNIQUE KEY ak0_lookup_category (lookup_category_name)
);

CREATE TABLE lookup_data_type_lookup (
  lookup_data_type VARCHAR(255) NOT NULL,
  app_module_id TEXT NULL,
  PRIMARY KEY (lookup_data_type)
);

CREATE TABLE m2m_rel_mapped_bio (
  m2m_rel_mapped_bio_id CHAR(32) NOT NULL,
  m2m_relationship_role_id CHAR(32) NULL,
  m2m_relationship_id CHAR(32) NULL,
  bio_attribute_id CHAR(32) NULL,
  app_module_id CHAR(32) NULL,
  masked_attributes INT NULL,
  PRIMARY KEY (m2m_rel_mapped_bio_id),
  UNIQUE KEY ak0_m2m_rel_mapped_bio (bio_attribute_id)
);

CREATE TABLE m2m_relationship (
  m2m_relationship_id CHAR(32) NOT NULL,
  bio_class_id CHAR(32) NULL,
  left_side_bio_attribute_id CHAR(32) NULL,
  app_module_id CHAR(32) NULL,
  right_side_bio_attribute_id CHAR(32) NULL,
  role_bio_attribute_id CHAR(32) NULL,
  PRIMARY KEY (m2m_relationship_id),
  UNIQUE KEY ak0_m2m_relationship (bio_class_id)
);

CREATE TABLE m2m_relationship_role (
  m2m_relationship_role_id CHAR(32) NOT NULL,
  m2m_relationship_id CHAR(32) NULL,
  app_module_id CHAR(32) NULL,
  masked_attributes INT NULL,
  m2m_relationship_role_name VARCHAR(255) NULL,
  role_bio_attribute_value VARCHAR(255) NULL,
  parent_m2m_rel_role_id CHAR(32) NULL,
  reciprocal_m2m_rel_role_id CHAR(32) NULL,
  PRIMARY KEY (m2m_relationship_role_id),
  UNIQUE KEY ak0_m2m_relationship_role (m2m_relationship_id, m2m_relationship_role_name)
);

CREATE TABLE mapping_type_lookup (
  mapping_type VARCHAR(255) NOT NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (mapping_type)
);

CREATE TABLE menu (
  menu_id CHAR(32) NOT NULL,
  bio_format_id CHAR(32) NULL,
  menu_name VARCHAR(255) NULL,
  bio_reference_id CHAR(32) NULL,
  masked_attributes INT NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (menu_id),
  UNIQUE KEY ak0_menu (menu_name)
);

CREATE TABLE menu_contents (
  menu_contents_id CHAR(32) NOT NULL,
  menu_id CHAR(32) NULL,
  menu_item_id CHAR(32) NULL,
  sub_menu_id CHAR(32) NULL,
  menu_contents_listorder INT NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (menu_contents_id)
);

CREATE TABLE menu_item (
  menu_item_id CHAR(32) NOT NULL,
  menu_id CHAR(32) NULL,
  menu_item_name VARCHAR(255) NULL,
  masked_attributes INT NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (menu_item_id)
);

CREATE TABLE merge_detail (
  merge_detail_id CHAR(32) NOT NULL,
  can_auto_resolve SMALLINT NULL,
  is_resolved SMALLINT NULL,
  selected_to_resolve SMALLINT NULL,
  object_type_id VARCHAR(255) NULL,
  object_instance_name VARCHAR(255) NULL,
  table1_name VARCHAR(255) NULL,
  table2_name VARCHAR(255) NULL,
  table1_app_module_id TEXT NULL,
  table2_app_module_id TEXT NULL,
  primary_key_column_name VARCHAR(255) NULL,
  primary_key_value VARCHAR(255) NULL,
  error_code INT NULL,
  error_description TEXT NULL,
  merge_op_lookup_type VARCHAR(255) NULL,
  updated_column_name VARCHAR(255) NULL,
  app_module_id TEXT NULL,
  post_processed_flag SMALLINT NULL,
  PRIMARY KEY (merge_detail_id)
);

CREATE TABLE merge_detail_for_update (
  merge_detail_for_update_id CHAR(32) NOT NULL,
  merge_detail_id CHAR(32) NULL,
  updated_column_name VARCHAR(255) NULL,
  updated_by TEXT NULL,
  old_value VARCHAR(255) NULL,
  new_value VARCHAR(255) NULL,
  app_module_id TEXT NULL,
  PRIMARY KEY (merge_detail_for_update_id)
);

CREATE TABLE merge_detail_hier (
  merge_detail_hier_id CHAR(32) NOT NULL,
  hier_level INT NULL,
  row_order INT NULL,
  app_module_id TEXT NULL,
  top_merge_detail_id CHAR(32) NULL,
  merge_detail_id CHAR(32) NULL,
  PRIMARY KEY (merge_detail_hier_id)
);

CREATE TABLE merge_detail_relationship (
  merge_detail_relationship_id CHAR(32) NOT NULL,
  child_merge_detail_id CHAR(32) NULL,
  parent_merge_detail_id CHAR(32) NULL,
  displayable SMALLINT NULL,
  app_module_id TEXT NULL,
  PRIMARY KEY (merge_detail_relationship_id)
);

CREATE TABLE merge_operation_lookup (
  merge_op_lookup_type VARCHAR(255) NOT NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (merge_op_lookup_type)
);

CREATE TABLE metadata_manager (
  classname VARCHAR(255) NOT NULL,
  app_module_id CHAR(32) NULL,
  is_enabled SMALLINT NULL,
  PRIMARY KEY (classname)
);

CREATE TABLE method_param (
  method_param_id CHAR(32) NOT NULL,
  data_field_id CHAR(32) NULL,
  actual_type VARCHAR(255) NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (method_param_id)
);

CREATE TABLE method_param_type_lookup (
  method_param_type VARCHAR(255) NOT NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (method_param_type)
);

CREATE TABLE mi_attribute_type_lookup (
  mi_attribute_type VARCHAR(255) NOT NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (mi_attribute_type)
);

CREATE TABLE mi_default_factory_lookup (
  mi_default_factory_name VARCHAR(255) NOT NULL,
  mi_method_param_type VARCHAR(255) NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (mi_default_factory_name)
);

CREATE TABLE mi_method (
  mi_method_id CHAR(32) NOT NULL,
  app_module_id CHAR(32) NULL,
  eai_miprovider_id CHAR(32) NULL,
  method_name VARCHAR(255) NULL,
  output_collection_converter TEXT NULL,
  description TEXT NULL,
  service_name VARCHAR(255) NULL,
  masked_attribute INT NULL,
  mi_priority INT NULL,
  PRIMARY KEY (mi_method_id)
);

CREATE TABLE mi_method_param (
  mi_method_param_id CHAR(32) NOT NULL,
  app_module_id CHAR(32) NULL,
  mi_method_id CHAR(32) NULL,
  mi_method_param_type VARCHAR(255) NULL,
  arg_pos INT NULL,
  mi_method_param_name VARCHAR(255) NULL,
  PRIMARY KEY (mi_method_param_id)
);

CREATE TABLE mi_method_param_type_lookup (
  mi_method_param_type VARCHAR(255) NOT NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (mi_method_param_type)
);

CREATE TABLE mi_object_param (
  mi_object_param_id CHAR(32) NOT NULL,
  app_module_id CHAR(32) NULL,
  mi_method_param_id CHAR(32) NULL,
  attribute_name VARCHAR(255) NULL,
  parent_mi_object_param_id CHAR(32) NULL,
  mi_attribute_type VARCHAR(255) NULL,
  factory_classname TEXT NULL,
  is_primitive INT NULL,
  mi_object_type VARCHAR(255) NULL,
  mapped_field TEXT NULL,
  PRIMARY KEY (mi_object_param_id)
);

CREATE TABLE mi_object_param_map (
  mi_object_param_map_id CHAR(32) NOT NULL,
  app_module_id CHAR(32) NULL,
  data_field_id CHAR(32) NULL,
  mi_object_param_id CHAR(32) NULL,
  mi_object_param_map_name VARCHAR(255) NULL,
  PRIMARY KEY (mi_object_param_map_id)
);

CREATE TABLE mi_object_param_map_def (
  mi_object_param_map_def_id CHAR(32) NOT NULL,
  list_order INT NULL,
  app_module_id CHAR(32) NULL,
  data_recordset_id CHAR(32) NULL,
  mi_object_param_map_id CHAR(32) NULL,
  relationship_id TEXT NULL,
  PRIMARY KEY (mi_object_param_map_def_id)
);

CREATE TABLE mi_output_default_def (
  mi_output_default_def_id CHAR(32) NOT NULL,
  mi_object_param_map_id CHAR(32) NULL,
  mi_method_id CHAR(32) NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (mi_output_default_def_id)
);

CREATE TABLE navigation (
  navigation_id CHAR(32) NOT NULL,
  object_id CHAR(32) NULL,
  object_type_id CHAR(32) NULL,
  event_type_id CHAR(32) NULL,
  form_placement_id CHAR(32) NULL,
  navigation_name VARCHAR(255) NULL,
  navigation_type_lookup_id CHAR(32) NULL,
  navigation_listorder INT NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (navigation_id),
  UNIQUE KEY ak0_navigation (event_type_id, form_placement_id, navigation_name, object_id),
  UNIQUE KEY ak1_navigation (event_type_id, form_placement_id, navigation_listorder, object_id)
);

CREATE TABLE navigation_def (
  navigation_def_id CHAR(32) NOT NULL,
  ui_handler_id CHAR(32) NULL,
  navigation_id CHAR(32) NULL,
  screen_slot_id CHAR(32) NULL,
  form_slot_id CHAR(32) NULL,
  tab_identifier_id CHAR(32) NULL,
  tab_listorder INT NULL,
  bio_reference_id CHAR(32) NULL,
  perspective_id CHAR(32) NULL,
  special_form_type_id CHAR(32) NULL,
  is_reference_from_result INT NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (navigation_def_id),
  UNIQUE KEY ak0_navigation_def (navigation_id, bio_reference_id, perspective_id, special_form_type_id, screen_slot_id, form_slot_id)
);

CREATE TABLE navigation_type_lookup (
  navigation_type_lookup_id CHAR(32) NOT NULL,
  navigation_type_lookup_name VARCHAR(255) NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (navigation_type_lookup_id),
  UNIQUE KEY ak0_navigation_type_lookup (navigation_type_lookup_name)
);

CREATE TABLE object_feature (
  object_feature_id CHAR(32) NOT NULL,
  app_module_id CHAR(32) NULL,
  version_name VARCHAR(255) NULL,
  min_version INT NULL,
  max_version INT NULL,
  object_id TEXT NULL,
  object_type_id CHAR(32) NULL,
  PRIMARY KEY (object_feature_id)
);

CREATE TABLE object_target_mapping (
  object_target_mapping_id CHAR(32) NOT NULL,
  object_id CHAR(32) NULL,
  server_environment_id CHAR(32) NULL,
  service_partition_id CHAR(32) NULL,
  replica_id CHAR(32) NULL,
  target_type VARCHAR(255) NULL,
  object_type_id CHAR(32) NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (object_target_mapping_id)
);

CREATE TABLE object_type (
  object_type_id CHAR(32) NOT NULL,
  object_type_name VARCHAR(255) NULL,
  app_module_id CHAR(32) NULL,
  primary_key_name VARCHAR(255) NULL,
  default_label_col_name VARCHAR(255) NULL,
  masked_attributes INT NULL,
  parent_object_type_id CHAR(32) NULL,
  PRIMARY KEY (object_type_id),
  UNIQUE KEY ak0_object_type (object_type_name)
);

CREATE TABLE object_type_def (
  object_type_def_id CHAR(32) NOT NULL,
  app_module_id CHAR(32) NULL,
  object_type_id CHAR(32) NULL,
  desc_sql TEXT NULL,
  upgrade_desc_sql TEXT NULL,
  upgrade_desc_sql_old TEXT NULL,
  PRIMARY KEY (object_type_def_id)
);

CREATE TABLE object_type_dependent (
  object_type_dependent_id CHAR(32) NOT NULL,
  object_type_id CHAR(32) NULL,
  child_object_type_id CHAR(32) NULL,
  migrated_attr_name VARCHAR(255) NULL,
  masked_attrs INT NULL,
  PRIMARY KEY (object_type_dependent_id)
);

CREATE TABLE object_type_label_type (
  object_type_label_type_id CHAR(32) NOT NULL,
  object_type_id CHAR(32) NULL,
  definition_object_id VARCHAR(255) NULL,
  definition_object_type_id CHAR(32) NULL,
  definition_sub_object_type_id CHAR(32) NULL,
  label_type_lookup_id CHAR(32) NULL,
  is_required_flag SMALLINT NULL,
  listorder INT NULL,
  app_module_id CHAR(32) NULL,
  is_generated_flag INT NULL,
  PRIMARY KEY (object_type_label_type_id),
  UNIQUE KEY ak0_object_type_label_type (object_type_id, label_type_lookup_id, definition_object_id, definition_object_type_id, definition_sub_object_type_id),
  UNIQUE KEY ak1_object_type_label_type (object_type_id, listorder, definition_object_id, definition_object_type_id, definition_sub_object_type_id)
);

CREATE TABLE object_type_user_permission (
  object_type_user_permission_id CHAR(32) NOT NULL,
  object_type_id CHAR(32) NULL,
  user_permission_id CHAR(32) NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (object_type_user_permission_id),
  UNIQUE KEY ak0_object_type_user_permission (object_type_id, user_permission_id)
);

CREATE TABLE offset_type_lookup (
  offset_type VARCHAR(255) NOT NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (offset_type)
);

CREATE TABLE pane (
  pane_id CHAR(32) NOT NULL,
  app_module_id CHAR(32) NULL,
  form_id CHAR(32) NULL,
  layout_id CHAR(32) NULL,
  pane_name VARCHAR(255) NULL,
  parent_pane_id CHAR(32) NULL,
  PRIMARY KEY (pane_id)
);

CREATE TABLE param_trans_type_lookup (
  param_translation_type VARCHAR(255) NOT NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (param_translation_type)
);

CREATE TABLE parameter (
  parameter_id CHAR(32) NOT NULL,
  object_id CHAR(32) NULL,
  category_id CHAR(32) NULL,
  object_type_id CHAR(32) NULL,
  sub_object_type_id CHAR(32) NULL,
  property_value_type_id CHAR(32) NULL,
  parameter_name VARCHAR(255) NULL,
  parameter_listorder INT NULL,
  is_required_flag SMALLINT NULL,
  masked_attributes INT NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (parameter_id),
  UNIQUE KEY ak0_parameter (object_type_id, sub_object_type_id, parameter_name, object_id),
  UNIQUE KEY ak1_parameter (object_type_id, sub_object_type_id, parameter_listorder, object_id)
);

CREATE TABLE parameter_default_value (
  parameter_default_value_id CHAR(32) NOT NULL,
  parameter_id CHAR(32) NULL,
  property_value_id CHAR(32) NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (parameter_default_value_id),
  UNIQUE KEY ak0_parameter_default_value (parameter_id)
);

CREATE TABLE path_mapped_attribute (
  path_mapped_attribute_id CHAR(32) NOT NULL,
  app_module_id CHAR(32) NULL,
  bio_attribute_id CHAR(32) NULL,
  mapped_attribute_id CHAR(32) NULL,
  PRIMARY KEY (path_mapped_attribute_id),
  UNIQUE KEY ak0_path_mapped_attribute (bio_attribute_id)
);

CREATE TABLE path_mapped_attribute_def (
  path_mapped_attribute_def_id CHAR(32) NOT NULL,
  app_module_id CHAR(32) NULL,
  path_mapped_attribute_id CHAR(32) NULL,
  pmad_listorder INT NULL,
  rel_mapped_bio_id CHAR(32) NULL,
  bio_attribute_id CHAR(32) NULL,
  PRIMARY KEY (path_mapped_attribute_def_id),
  UNIQUE KEY ak0_path_mapped_attribute_def (path_mapped_attribute_id, pmad_listorder)
);

CREATE TABLE permission_profile_mapping (
  permission_profile_mapping_id CHAR(32) NOT NULL,
  user_permission_id CHAR(32) NULL,
  user_profile_id CHAR(32) NULL,
  object_id VARCHAR(255) NULL,
  object_type_id CHAR(32) NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (permission_profile_mapping_id),
  UNIQUE KEY ak0_permission_profile_mapping (user_profile_id, user_permission_id, object_id, object_type_id)
);

CREATE TABLE permission_type_lookup (
  permission_type VARCHAR(255) NOT NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (permission_type)
);

CREATE TABLE perspective (
  perspective_id CHAR(32) NOT NULL,
  perspective_name VARCHAR(255) NULL,
  masked_attributes INT NULL,
  app_module_id CHAR(32) NULL,
  parent_perspective_id CHAR(32) NULL,
  PRIMARY KEY (perspective_id),
  UNIQUE KEY ak0_perspective (perspective_name)
);

CREATE TABLE polymorphic_bio_attribute (
  polymorphic_bio_attribute_id CHAR(32) NOT NULL,
  bio_attribute_id CHAR(32) NULL,
  data_type_bio_attribute_id CHAR(32) NULL,
  app_module_id TEXT NULL,
  PRIMARY KEY (polymorphic_bio_attribute_id),
  UNIQUE KEY ak0_polymorphic_bio_attribute (bio_attribute_id)
);

CREATE TABLE post_sync_extension_instance (
  post_sync_id CHAR(32) NOT NULL,
  extension_instance_id TEXT NULL,
  params TEXT NULL,
  PRIMARY KEY (post_sync_id)
);

CREATE TABLE pourable_bio (
  pourable_bio_id CHAR(32) NOT NULL,
  pouring_bio_type_id CHAR(32) NULL,
  bio_type_id CHAR(32) NULL,
  bio_attribute_id CHAR(32) NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (pourable_bio_id),
  UNIQUE KEY ak0_pourable_bio (pouring_bio_type_id, bio_type_id, bio_attribute_id)
);

CREATE TABLE process (
  process_id CHAR(32) NOT NULL,
  exec_location VARCHAR(255) NULL,
  process_type_id CHAR(32) NULL,
  process_name VARCHAR(255) NULL,
  app_module_id CHAR(32) NULL,
  async_flag INT NULL,
  dflt_activity_completion_flag INT NULL,
  usage_category_lkp TEXT NULL,
  publish_task_flag INT NULL,
  PRIMARY KEY (process_id)
);

CREATE TABLE process_type (
  process_type_id CHAR(32) NOT NULL,
  bio_class_id CHAR(32) NULL,
  app_module_id CHAR(32) NULL,
  process_type_name VARCHAR(255) NULL,
  PRIMARY KEY (process_type_id)
);

CREATE TABLE process_ver (
  process_ver_id CHAR(32) NOT NULL,
  duration_unit VARCHAR(255) NULL,
  process_id CHAR(32) NULL,
  version INT NULL,
  expected_duration INT NULL,
  creation_date DATETIME NULL,
  publication_status INT NULL,
  app_module_id CHAR(32) NULL,
  author_refcode TEXT NULL,
  responsible_user_refcode TEXT NULL,
  PRIMARY KEY (process_ver_id),
  UNIQUE KEY ak0_process_ver (version, process_id)
);

CREATE TABLE profile_role_mapping (
  profile_role_mapping_id CHAR(32) NOT NULL,
  user_role_id CHAR(32) NULL,
  user_profile_id CHAR(32) NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (profile_role_mapping_id),
  UNIQUE KEY ak0_profile_role_mapping (user_role_id, user_profile_id)
);

CREATE TABLE property_value (
  property_value_id CHAR(32) NOT NULL,
  object_id CHAR(32) NULL,
  object_type_id CHAR(32) NULL,
  parameter_id CHAR(32) NULL,
  int_value INT NULL,
  string_value VARCHAR(255) NULL,
  decimal_value DOUBLE NULL,
  date_value DATETIME NULL,
  enumerated_value_id CHAR(32) NULL,
  object_value_id TEXT NULL,
  object_value_type CHAR(32) NULL,
  is_vector_flag SMALLINT NULL,
  display_text TEXT NULL,
  app_module_id CHAR(32) NULL,
  is_map_flag SMALLINT NULL,
  PRIMARY KEY (property_value_id)
);

CREATE TABLE property_value_type (
  property_value_type_id CHAR(32) NOT NULL,
  base_value_type_id CHAR(32) NULL,
  property_value_type_name VARCHAR(255) NULL,
  app_module_id CHAR(32) NULL,
  array_elem_base_value_type_id CHAR(32) NULL,
  object_type_id CHAR(32) NULL,
  PRIMARY KEY (property_value_type_id),
  UNIQUE KEY ak0_property_value_type (property_value_type_name)
);

CREATE TABLE qbe_operator (
  qbe_operator_id CHAR(32) NOT NULL,
  qbe_operator_type VARCHAR(255) NULL,
  qbe_operator_name VARCHAR(255) NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (qbe_operator_id),
  UNIQUE KEY ak0_qbe_operator (qbe_operator_name)
);

CREATE TABLE qbe_operator_type_lookup (
  qbe_operator_type VARCHAR(255) NOT NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (qbe_operator_type)
);

CREATE TABLE query_mapped_attribute (
  query_mapped_attribute_id CHAR(32) NOT NULL,
  bio_attribute_id CHAR(32) NULL,
  query_expression_str TEXT NULL,
  bio_sorting_id CHAR(32) NULL,
  app_module_id TEXT NULL,
  PRIMARY KEY (query_mapped_attribute_id),
  UNIQUE KEY ak0_query_mapped_attribute (bio_attribute_id)
);

CREATE TABLE record_cache_def (
  record_cache_def_id CHAR(32) NOT NULL,
  data_recordset_id CHAR(32) NULL,
  ttl_seconds INT NULL,
  max_rows INT NULL,
  eviction_policy_lkp VARCHAR(255) NULL,
  acks_on_changes_flag SMALLINT NULL,
  PRIMARY KEY (record_cache_def_id)
);

CREATE TABLE rel_mapped_bio (
  rel_mapped_bio_id CHAR(32) NOT NULL,
  bio_attribute_id CHAR(32) NULL,
  relationship_id CHAR(32) NULL,
  left_to_right_flag SMALLINT NULL,
  cascade_delete_flag SMALLINT NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (rel_mapped_bio_id),
  UNIQUE KEY ak0_rel_mapped_bio (bio_attribute_id)
);

CREATE TABLE rel_mapped_ifc (
  rel_mapped_ifc_id CHAR(32) NOT NULL,
  bio_attribute_id CHAR(32) NULL,
  class_type_attribute_id CHAR(32) NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (rel_mapped_ifc_id),
  UNIQUE KEY ak0_rel_mapped_ifc (bio_attribute_id)
);

CREATE TABLE rel_mapped_ifc_def (
  rel_mapped_ifc_def_id CHAR(32) NOT NULL,
  rel_mapped_ifc_id CHAR(32) NULL,
  interface_implementor_class_id CHAR(32) NULL,
  relationship_id CHAR(32) NULL,
  left_to_right_flag SMALLINT NULL,
  cascade_delete_flag SMALLINT NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (rel_mapped_ifc_def_id),
  UNIQUE KEY ak0_rel_mapped_ifc_def (rel_mapped_ifc_id, interface_implementor_class_id)
);

CREATE TABLE relationship (
  relationship_id CHAR(32) NOT NULL,
  left_side_field_set_id CHAR(32) NULL,
  right_side_field_set_id CHAR(32) NULL,
  role_name VARCHAR(255) NULL,
  left_unjoined_flag SMALLINT NULL,
  right_unjoined_flag SMALLINT NULL,
  enforced_constraints_flag SMALLINT NULL,
  is_one_one_flag SMALLINT NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (relationship_id)
);

CREATE TABLE relationship_constraint (
  relationship_constraint_id CHAR(32) NOT NULL,
  relationship_id CHAR(32) NULL,
  data_field_id CHAR(32) NULL,
  constraint_value VARCHAR(255) NULL,
  masked_attributes INT NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (relationship_constraint_id),
  UNIQUE KEY ak0_relationship_constraint (relationship_id, data_field_id)
);

CREATE TABLE replica (
  replica_id CHAR(32) NOT NULL,
  replica_name VARCHAR(255) NULL,
  replica_desc TEXT NULL,
  replica_type_id CHAR(32) NULL,
  replica_prefix VARCHAR(255) NULL,
  host_name VARCHAR(255) NULL,
  url TEXT NULL,
  dhcp SMALLINT NULL,
  status INT NULL,
  version TEXT NULL,
  app_module_id TEXT NULL,
  PRIMARY KEY (replica_id),
  UNIQUE KEY ak0_replica (replica_name)
);

CREATE TABLE replica_type (
  replica_type_id CHAR(32) NOT NULL,
  replica_type_desc TEXT NULL,
  app_module_id TEXT NULL,
  PRIMARY KEY (replica_type_id)
);

CREATE TABLE report (
  report_id CHAR(32) NOT NULL,
  report_name VARCHAR(255) NULL,
  display_flag SMALLINT NULL,
  crystal_wcs_id INT NULL,
  report_data TEXT NULL,
  report_category_id CHAR(32) NULL,
  locale_id CHAR(32) NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (report_id),
  UNIQUE KEY ak0_report (report_name)
);

CREATE TABLE report_bio (
  report_bio_id CHAR(32) NOT NULL,
  bio_class_id CHAR(32) NULL,
  app_module_id CHAR(32) NULL,
  report_id CHAR(32) NULL,
  PRIMARY KEY (report_bio_id)
);

CREATE TABLE report_category (
  report_category_id CHAR(32) NOT NULL,
  report_category_name VARCHAR(255) NULL,
  parent_report_category_id CHAR(32) NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (report_category_id),
  UNIQUE KEY ak0_report_category (report_category_name)
);

CREATE TABLE report_data_source (
  report_data_source_id CHAR(32) NOT NULL,
  report_data_source_name VARCHAR(255) NULL,
  report_id CHAR(32) NULL,
  mapped_data_source_id CHAR(32) NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (report_data_source_id)
);

CREATE TABLE report_param_type_lookup (
  report_parameter_type VARCHAR(255) NOT NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (report_parameter_type)
);

CREATE TABLE report_parameter (
  report_parameter_id CHAR(32) NOT NULL,
  attribute_domain_id CHAR(32) NULL,
  report_id CHAR(32) NULL,
  parameter_name VARCHAR(255) NULL,
  parameter_label TEXT NULL,
  parameter_data_type VARCHAR(255) NULL,
  default_value_flag SMALLINT NULL,
  multiple_value_flag SMALLINT NULL,
  discrete_range_value INT NULL,
  parameter_listorder INT NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (report_parameter_id),
  UNIQUE KEY ak0_report_parameter (report_id, parameter_name)
);

CREATE TABLE report_parameter_def_value (
  report_parameter_def_value_id CHAR(32) NOT NULL,
  report_parameter_id CHAR(32) NULL,
  default_value VARCHAR(255) NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (report_parameter_def_value_id)
);

CREATE TABLE report_security_bio (
  report_security_bio_id CHAR(32) NOT NULL,
  bio_class_id CHAR(32) NULL,
  report_id CHAR(32) NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (report_security_bio_id)
);

CREATE TABLE rp_bio_type (
  rp_bio_type_id CHAR(32) NOT NULL,
  type_name VARCHAR(255) NULL,
  alternate_key_name VARCHAR(255) NULL,
  visible_flag SMALLINT NULL,
  offer_type_flag SMALLINT NULL,
  app_module_id TEXT NULL,
  PRIMARY KEY (rp_bio_type_id),
  UNIQUE KEY ak0_rp_bio_type (type_name)
);

CREATE TABLE screen (
  screen_id CHAR(32) NOT NULL,
  screen_name VARCHAR(255) NULL,
  web_page_resource_id CHAR(32) NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (screen_id),
  UNIQUE KEY ak0_screen (screen_name)
);

CREATE TABLE screen_screen_slot (
  screen_screen_slot_id CHAR(32) NOT NULL,
  screen_id CHAR(32) NULL,
  screen_slot_id CHAR(32) NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (screen_screen_slot_id),
  UNIQUE KEY ak0_screen_screen_slot (screen_id, screen_slot_id)
);

CREATE TABLE screen_slot (
  screen_slot_id CHAR(32) NOT NULL,
  screen_slot_name VARCHAR(255) NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (screen_slot_id),
  UNIQUE KEY ak0_screen_slot (screen_slot_name)
);

CREATE TABLE screen_slot_layout (
  screen_slot_layout_id CHAR(32) NOT NULL,
  screen_slot_id CHAR(32) NULL,
  has_horizontal_split SMALLINT NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (screen_slot_layout_id)
);

CREATE TABLE screen_slot_position (
  screen_slot_position_id CHAR(32) NOT NULL,
  embedded_layout_id CHAR(32) NULL,
  container_layout_id CHAR(32) NULL,
  screen_slot_position_listorder INT NULL,
  size_in_pixels INT NULL,
  size_in_percent DOUBLE NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (screen_slot_position_id),
  UNIQUE KEY ak0_screen_slot_position (container_layout_id, screen_slot_position_listorder),
  UNIQUE KEY ak1_screen_slot_position (embedded_layout_id)
);

CREATE TABLE screenflow (
  screenflow_id CHAR(32) NOT NULL,
  start_step_id CHAR(32) NULL,
  app_module_id CHAR(32) NULL,
  screenflow_name VARCHAR(255) NULL,
  screenflow_data TEXT NULL,
  masked_attributes INT NULL,
  version_number INT NULL,
  PRIMARY KEY (screenflow_id),
  UNIQUE KEY ak0_screenflow (screenflow_name, version_number)
);

CREATE TABLE screenflow_link (
  screenflow_link_id CHAR(32) NOT NULL,
  link_name VARCHAR(255) NULL,
  begin_step_id CHAR(32) NULL,
  end_step_id CHAR(32) NULL,
  navigation_id CHAR(32) NULL,
  screenflow_id CHAR(32) NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (screenflow_link_id)
);

CREATE TABLE screenflow_step (
  screenflow_step_id CHAR(32) NOT NULL,
  ui_handler_id CHAR(32) NULL,
  screenflow_step_name VARCHAR(255) NULL,
  screenflow_id CHAR(32) NULL,
  masked_attributes INT NULL,
  x_pos INT NULL,
  y_pos INT NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (screenflow_step_id)
);

CREATE TABLE scrutiny_pre_sql (
  scrutiny_pre_sql_id CHAR(32) NOT NULL,
  the_sql TEXT NULL,
  listorder INT NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (scrutiny_pre_sql_id)
);

CREATE TABLE scrutiny_query_type (
  scrutiny_query_type_id CHAR(32) NOT NULL,
  scrutiny_type VARCHAR(255) NULL,
  scrutiny_validation_query_id CHAR(32) NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (scrutiny_query_type_id),
  UNIQUE KEY ak0_scrutiny_query_type (scrutiny_type, scrutiny_validation_query_id)
);

CREATE TABLE scrutiny_result (
  scrutiny_result_id CHAR(32) NOT NULL,
  scrutiny_validation_query_id CHAR(32) NULL,
  object_type_id CHAR(32) NULL,
  object_id TEXT NULL,
  object_type_name VARCHAR(255) NULL,
  missing_object_type_id CHAR(32) NULL,
  missing_object_id TEXT NULL,
  masked_attributes INT NULL,
  PRIMARY KEY (scrutiny_result_id)
);

CREATE TABLE scrutiny_sql_type_lookup (
  scrutiny_sql_type VARCHAR(255) NOT NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (scrutiny_sql_type)
);

CREATE TABLE scrutiny_type_lookup (
  scrutiny_type VARCHAR(255) NOT NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (scrutiny_type)
);

CREATE TABLE scrutiny_validation_query (
  scrutiny_validation_query_id CHAR(32) NOT NULL,
  validation_query_name VARCHAR(255) NULL,
  validation_query_listorder INT NULL,
  masked_attributes INT NULL,
  detail_column TEXT NULL,
  problem_description TEXT NULL,
  app_module_id CHAR(32) NULL,
  object_type_id CHAR(32) NULL,
  missing_object_type_id CHAR(32) NULL,
  PRIMARY KEY (scrutiny_validation_query_id),
  UNIQUE KEY ak0_scrutiny_validation_query (validation_query_name),
  UNIQUE KEY ak1_scrutiny_validation_query (validation_query_listorder)
);

CREATE TABLE scrutiny_validation_sql (
  scrutiny_validation_sql_id CHAR(32) NOT NULL,
  scrutiny_validation_query_id CHAR(32) NULL,
  scrutiny_sql_type VARCHAR(255) NULL,
  the_sql TEXT NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (scrutiny_validation_sql_id),
  UNIQUE KEY ak0_scrutiny_validation_sql (scrutiny_validation_query_id, scrutiny_sql_type)
);

CREATE TABLE server_environment (
  server_environment_id CHAR(32) NOT NULL,
  app_module_id CHAR(32) NULL,
  server_environment_name VARCHAR(255) NULL,
  PRIMARY KEY (server_environment_id),
  UNIQUE KEY ak0_server_environment (server_environment_name)
);

CREATE TABLE service_bridge_protocol (
  service_bridge_protocol_id CHAR(32) NOT NULL,
  service_instance_id CHAR(32) NULL,
  bridge_protocol VARCHAR(255) NULL,
  sbp_listorder INT NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (service_bridge_protocol_id),
  UNIQUE KEY ak0_service_bridge_protocol (service_instance_id, bridge_protocol),
  UNIQUE KEY ak1_service_bridge_protocol (service_instance_id, sbp_listorder)
);

CREATE TABLE service_config (
  service_config_id CHAR(32) NOT NULL,
  parent_service_config_id CHAR(32) NULL,
  service_definition_id CHAR(32) NULL,
  allow_multiple_values_flag SMALLINT NULL,
  app_module_id CHAR(32) NULL,
  level_num INT NULL,
  PRIMARY KEY (service_config_id)
);

CREATE TABLE service_config_nesting (
  service_config_param_id CHAR(32) NOT NULL,
  parent_config_param_id CHAR(32) NULL,
  PRIMARY KEY (service_config_param_id)
);

CREATE TABLE service_config_order (
  service_config_order_id CHAR(32) NOT NULL,
  service_instance_id CHAR(32) NULL,
  parent_service_config_order_id CHAR(32) NULL,
  service_config_id CHAR(32) NULL,
  listorder INT NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (service_config_order_id)
);

CREATE TABLE service_config_param (
  service_config_param_id CHAR(32) NOT NULL,
  service_instance_id CHAR(32) NULL,
  service_config_param_name VARCHAR(255) NULL,
  service_config_param_type VARCHAR(255) NULL,
  service_config_param_listorder INT NULL,
  string_value VARCHAR(255) NULL,
  int_value INT NULL,
  boolean_value SMALLINT NULL,
  PRIMARY KEY (service_config_param_id)
);

CREATE TABLE service_definition (
  service_definition_id CHAR(32) NOT NULL,
  service_type VARCHAR(255) NULL,
  service_definition_name VARCHAR(255) NULL,
  startup_class_name VARCHAR(255) NULL,
  ejb_interface_name VARCHAR(255) NULL,
  ejb_class_name VARCHAR(255) NULL,
  is_stateful_ejb_flag SMALLINT NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (service_definition_id),
  UNIQUE KEY ak0_service_definition (service_definition_name)
);

CREATE TABLE service_dependency (
  service_dependency_id CHAR(32) NOT NULL,
  service_instance_id CHAR(32) NULL,
  required_service_instance_id CHAR(32) NULL,
  service_dependency_listorder INT NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (service_dependency_id),
  UNIQUE KEY ak0_service_dependency (service_instance_id, required_service_instance_id),
  UNIQUE KEY ak1_service_dependency (service_instance_id, service_dependency_listorder)
);

CREATE TABLE service_instance (
  service_instance_id CHAR(32) NOT NULL,
  service_instance_name VARCHAR(255) NULL,
  service_instance_listorder INT NULL,
  service_definition_id CHAR(32) NULL,
  is_enabled_flag SMALLINT NULL,
  uses_metadata_db_flag SMALLINT NULL,
  uses_dynamic_metadata_flag SMALLINT NULL,
  is_service_manager_flag SMALLINT NULL,
  app_module_id CHAR(32) NULL,
  is_critical_flag SMALLINT NULL,
  PRIMARY KEY (service_instance_id),
  UNIQUE KEY ak0_service_instance (service_instance_name)
);

CREATE TABLE service_partition (
  service_partition_id CHAR(32) NOT NULL,
  app_module_id CHAR(32) NULL,
  service_partition_name VARCHAR(255) NULL,
  PRIMARY KEY (service_partition_id),
  UNIQUE KEY ak0_service_partition (service_partition_name)
);

CREATE TABLE service_type_lookup (
  service_type VARCHAR(255) NOT NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (service_type)
);

CREATE TABLE simple_java_type_lookup (
  simple_java_type VARCHAR(255) NOT NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (simple_java_type)
);

CREATE TABLE sort_order_lookup (
  sort_order_lookup_id CHAR(32) NOT NULL,
  locale_id CHAR(32) NULL,
  data_source_type_id CHAR(32) NULL,
  type_in_data_source VARCHAR(255) NULL,
  value TEXT NULL,
  listorder INT NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (sort_order_lookup_id)
);

CREATE TABLE special_form_type (
  special_form_type_id CHAR(32) NOT NULL,
  special_form_type_name VARCHAR(255) NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (special_form_type_id),
  UNIQUE KEY ak0_special_form_type (special_form_type_name)
);

CREATE TABLE sql_attribute_domain (
  sql_attribute_domain_id CHAR(32) NOT NULL,
  attribute_domain_id CHAR(32) NULL,
  data_source_id CHAR(32) NULL,
  sql_string TEXT NULL,
  masked_attributes INT NULL,
  app_module_id TEXT NULL,
  PRIMARY KEY (sql_attribute_domain_id),
  UNIQUE KEY ak0_sql_attribute_domain (attribute_domain_id)
);

CREATE TABLE store_type_lookup (
  store_type VARCHAR(255) NOT NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (store_type)
);

CREATE TABLE streammap_tag (
  streammap_tag_id CHAR(32) NOT NULL,
  streammap_xmlns_id CHAR(32) NULL,
  tag_field_name VARCHAR(255) NULL,
  parent_tag_id CHAR(32) NULL,
  is_attribute_flag SMALLINT NULL,
  tag_order INT NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (streammap_tag_id)
);

CREATE TABLE streammap_xmlns (
  streammap_xmlns_id CHAR(32) NOT NULL,
  xmlns TEXT NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (streammap_xmlns_id)
);

CREATE TABLE subject_area (
  subject_area_id CHAR(32) NOT NULL,
  subject_area_name VARCHAR(255) NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (subject_area_id),
  UNIQUE KEY ak0_subject_area (subject_area_name)
);

CREATE TABLE sync_action_type (
  sync_action_type_id CHAR(32) NOT NULL,
  sync_action_type_desc TEXT NULL,
  app_module_id TEXT NULL,
  PRIMARY KEY (sync_action_type_id)
);

CREATE TABLE sync_component (
  sync_component_id CHAR(32) NOT NULL,
  sync_component_name VARCHAR(255) NULL,
  sync_component_desc TEXT NULL,
  sync_component_loc_root TEXT NULL,
  sync_component_location TEXT NULL,
  sync_component_type_id CHAR(32) NULL,
  sync_error_action_type_id CHAR(32) NULL,
  object_type_id VARCHAR(255) NULL,
  object_id VARCHAR(255) NULL,
  mandatory_flag SMALLINT NULL,
  read_only_flag SMALLINT NULL,
  synced_flag SMALLINT NULL,
  server_restart_flag SMALLINT NULL,
  property_synced_flag SMALLINT NULL,
  disable_conflict_res_flag SMALLINT NULL,
  last_modified DATETIME NULL,
  sync_direction_id CHAR(32) NULL,
  sync_replay_limitation_id CHAR(32) NULL,
  replay_replica_id TEXT NULL,
  app_module_id TEXT NULL,
  PRIMARY KEY (sync_component_id),
  UNIQUE KEY ak0_sync_component (sync_component_type_id, object_type_id, object_id)
);

CREATE TABLE sync_component_dependency (
  sync_component_dependency_id CHAR(32) NOT NULL,
  parent_id CHAR(32) NULL,
  child_id CHAR(32) NULL,
  app_module_id TEXT NULL,
  PRIMARY KEY (sync_component_dependency_id),
  UNIQUE KEY ak0_sync_component_dependency (parent_id, child_id)
);

CREATE TABLE sync_component_filter (
  sync_component_filter_id CHAR(32) NOT NULL,
  sync_component_id CHAR(32) NULL,
  sync_filter_id CHAR(32) NULL,
  app_module_id TEXT NULL,
  PRIMARY KEY (sync_component_filter_id)
);

CREATE TABLE sync_component_type (
  sync_component_type_id CHAR(32) NOT NULL,
  sync_component_desc TEXT NULL,
  sync_error_action_type_id CHAR(32) NULL,
  sync_treatment_type_id CHAR(32) NULL,
  logging_plugin_class_name VARCHAR(255) NULL,
  replay_plugin_class_name VARCHAR(255) NULL,
  conflict_resolve_class_name VARCHAR(255) NULL,
  synced_flag SMALLINT NULL,
  log_by_default_flag SMALLINT NULL,
  parent_sync_component_type_id TEXT NULL,
  app_module_id TEXT NULL,
  PRIMARY KEY (sync_component_type_id)
);

CREATE TABLE sync_component_type_filter (
  sync_component_type_filter_id CHAR(32) NOT NULL,
  sync_component_type_id CHAR(32) NULL,
  sync_filter_id CHAR(32) NULL,
  app_module_id TEXT NULL,
  PRIMARY KEY (sync_component_type_filter_id)
);

CREATE TABLE sync_direction_lookup (
  sync_direction_id CHAR(32) NOT NULL,
  sync_direction_name VARCHAR(255) NULL,
  app_module_id TEXT NULL,
  PRIMARY KEY (sync_direction_id)
);

CREATE TABLE sync_error_action_type (
  sync_error_action_type_id CHAR(32) NOT NULL,
  sync_error_action_type_desc TEXT NULL,
  app_module_id TEXT NULL,
  PRIMARY KEY (sync_error_action_type_id)
);

CREATE TABLE sync_filter (
  sync_filter_id CHAR(32) NOT NULL,
  sync_filter_name VARCHAR(255) NULL,
  sync_filter_desc TEXT NULL,
  sync_filter_type_id CHAR(32) NULL,
  sync_filter_operator_id CHAR(32) NULL,
  sync_filter_value VARCHAR(255) NULL,
  app_module_id TEXT NULL,
  PRIMARY KEY (sync_filter_id),
  UNIQUE KEY ak0_sync_filter (sync_filter_name)
);

CREATE TABLE sync_filter_operator_lookup (
  sync_filter_operator_id CHAR(32) NOT NULL,
  app_module_id TEXT NULL,
  PRIMARY KEY (sync_filter_operator_id)
);

CREATE TABLE sync_filter_type (
  sync_filter_type_id CHAR(32) NOT NULL,
  sync_filter_type_desc TEXT NULL,
  sync_filter_datatype_id TEXT NULL,
  max_value VARCHAR(255) NULL,
  min_value VARCHAR(255) NULL,
  default_value VARCHAR(255) NULL,
  sync_filter_impl_class TEXT NULL,
  skip_action_only_flag SMALLINT NULL,
  app_module_id TEXT NULL,
  PRIMARY KEY (sync_filter_type_id)
);

CREATE TABLE sync_property (
  sync_property_name VARCHAR(255) NOT NULL,
  sync_property_value VARCHAR(255) NULL,
  sync_property_description TEXT NULL,
  synced_flag SMALLINT NULL,
  app_module_id TEXT NULL,
  PRIMARY KEY (sync_property_name)
);

CREATE TABLE sync_replay_limitation_lookup (
  sync_replay_limitation_id CHAR(32) NOT NULL,
  sync_replay_limitation_name VARCHAR(255) NULL,
  app_module_id TEXT NULL,
  PRIMARY KEY (sync_replay_limitation_id)
);

CREATE TABLE sync_treatment_type (
  sync_treatment_type_id CHAR(32) NOT NULL,
  sync_treatment_type_desc TEXT NULL,
  app_module_id TEXT NULL,
  PRIMARY KEY (sync_treatment_type_id)
);

CREATE TABLE sync_user_defaults (
  sync_user_name VARCHAR(255) NOT NULL,
  default_value VARCHAR(255) NULL,
  app_module_id TEXT NULL,
  PRIMARY KEY (sync_user_name)
);

CREATE TABLE tab_identifier (
  tab_identifier_id CHAR(32) NOT NULL,
  tab_identifier_name VARCHAR(255) NULL,
  form_slot_id CHAR(32) NULL,
  tab_listorder INT NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (tab_identifier_id),
  UNIQUE KEY ak0_tab_identifier (tab_identifier_name, form_slot_id),
  UNIQUE KEY ak1_tab_identifier (form_slot_id, tab_listorder)
);

CREATE TABLE target_type_lookup (
  target_type VARCHAR(255) NOT NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (target_type)
);

CREATE TABLE target_type_profile (
  target_type_profile_id CHAR(32) NOT NULL,
  target_type VARCHAR(255) NULL,
  replica_type_id CHAR(32) NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (target_type_profile_id),
  UNIQUE KEY ak0_target_type_profile (target_type, replica_type_id)
);

CREATE TABLE task (
  task_id CHAR(32) NOT NULL,
  duedate_offset_type VARCHAR(255) NULL,
  duedate_offset_unit VARCHAR(255) NULL,
  activity_id CHAR(32) NULL,
  task_name VARCHAR(255) NULL,
  workflow_task_type_id CHAR(32) NULL,
  app_module_id CHAR(32) NULL,
  assignment_agent_refcode TEXT NULL,
  assignment_group_queue_refcode TEXT NULL,
  required_flag INT NULL,
  route_flag INT NULL,
  duedate_offset INT NULL,
  PRIMARY KEY (task_id),
  UNIQUE KEY ak0_task (activity_id, task_name)
);

CREATE TABLE text_message (
  text_message_id CHAR(32) NOT NULL,
  text_name VARCHAR(255) NULL,
  locale_id CHAR(32) NULL,
  short_text TEXT NULL,
  long_text TEXT NULL,
  masked_attributes INT NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (text_message_id),
  UNIQUE KEY ak0_text_message (text_name, locale_id)
);

CREATE TABLE timezone (
  timezone_id CHAR(32) NOT NULL,
  timezone_name VARCHAR(255) NULL,
  app_module_id CHAR(32) NULL,
  utc_offset INT NULL,
  daylight_savings_flag SMALLINT NULL,
  daylight_savings_offset INT NULL,
  domino_timezone TEXT NULL,
  exchange_timezone TEXT NULL,
  timezone_display_name VARCHAR(255) NULL,
  PRIMARY KEY (timezone_id),
  UNIQUE KEY ak0_timezone (timezone_name)
);

CREATE TABLE transition (
  transition_id CHAR(32) NOT NULL,
  dbl_expression_id CHAR(32) NULL,
  src_activity_id CHAR(32) NULL,
  dest_activity_id CHAR(32) NULL,
  transition_name VARCHAR(255) NULL,
  listorder INT NULL,
  app_module_id CHAR(32) NULL,
  condition_xml TEXT NULL,
  PRIMARY KEY (transition_id),
  UNIQUE KEY ak0_transition (src_activity_id, dest_activity_id)
);

CREATE TABLE transition_vertex (
  transition_vertex_id CHAR(32) NOT NULL,
  y_position INT NULL,
  x_position INT NULL,
  transition_id CHAR(32) NULL,
  app_module_id CHAR(32) NULL,
  listorder INT NULL,
  PRIMARY KEY (transition_vertex_id),
  UNIQUE KEY ak0_transition_vertex (y_position, x_position, transition_id),
  UNIQUE KEY ak1_transition_vertex (transition_id, listorder)
);

CREATE TABLE translation_actual_shared (
  translation_actual_shared_id CHAR(32) NOT NULL,
  translation_string_shared_id CHAR(32) NULL,
  store_type VARCHAR(255) NULL,
  actual_string TEXT NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (translation_actual_shared_id)
);

CREATE TABLE translation_string_shared (
  translation_string_shared_id CHAR(32) NOT NULL,
  macro_name VARCHAR(255) NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (translation_string_shared_id)
);

CREATE TABLE tsy_dbsync (
  database_id CHAR(32) NOT NULL,
  master_id TEXT NULL,
  master_trans_id INT NULL,
  replica_trans_id INT NULL,
  event_trans_id INT NULL,
  db_ver INT NULL,
  dt_last_sync_up DATETIME NULL,
  dt_last_sync_dn DATETIME NULL,
  mask_attrs INT NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (database_id)
);

CREATE TABLE tsy_group_restrictions (
  dbsyncid CHAR(32) NOT NULL,
  group_id TEXT NULL,
  related_id TEXT NULL,
  secr_flags INT NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (dbsyncid)
);

CREATE TABLE tsy_groups (
  group_id CHAR(32) NOT NULL,
  group_name VARCHAR(255) NULL,
  group_description TEXT NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (group_id)
);

CREATE TABLE tsy_module_dependency (
  tsy_module_dependency_id CHAR(32) NOT NULL,
  from_app_module_id VARCHAR(255) NULL,
  from_app_module_name VARCHAR(255) NULL,
  from_object_type_id VARCHAR(255) NULL,
  from_object_id VARCHAR(255) NULL,
  from_object_name VARCHAR(255) NULL,
  to_app_module_id VARCHAR(255) NULL,
  to_app_module_name VARCHAR(255) NULL,
  to_object_type_id VARCHAR(255) NULL,
  to_object_id VARCHAR(255) NULL,
  to_object_name VARCHAR(255) NULL,
  masked_attribute INT NULL,
  PRIMARY KEY (tsy_module_dependency_id)
);

CREATE TABLE tsy_properties (
  prop_id CHAR(32) NOT NULL,
  database_id TEXT NULL,
  prop_name VARCHAR(255) NULL,
  prop_value VARCHAR(255) NULL,
  prop_attributes INT NULL,
  prop_dflt TEXT NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (prop_id)
);

-- The change log of the metadata tables: the SQL data provider writes a row for each insert,
-- update and delete of a traced table on a data source with "log to tsy_transactions";
-- ModuleSave -delta reads it.
CREATE TABLE tsy_transactions (
  transaction_id INT NOT NULL AUTO_INCREMENT,
  action INT NULL,
  alignment_id CHAR(32) NULL,
  key_value VARCHAR(255) NULL,
  table_name VARCHAR(255) NULL,
  sql_cmd TEXT NULL,
  unique_id CHAR(32) NULL,
  PRIMARY KEY (transaction_id)
);

CREATE TABLE tsy_users (
  user_id CHAR(32) NOT NULL,
  user_pw TEXT NULL,
  user_oldpw TEXT NULL,
  full_name VARCHAR(255) NULL,
  description TEXT NULL,
  lock_oldpw INT NULL,
  mask_attrs INT NULL,
  num_sync_days INT NULL,
  dt_lastuse DATETIME NULL,
  dt_pwdexp DATETIME NULL,
  sec_alias TEXT NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (user_id)
);

CREATE TABLE tsy_users_groups (
  dbsyncid CHAR(32) NOT NULL,
  user_id TEXT NULL,
  group_id TEXT NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (dbsyncid)
);

CREATE TABLE type_in_data_source_lookup (
  type_in_data_source VARCHAR(255) NOT NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (type_in_data_source)
);

CREATE TABLE ui_handler (
  ui_handler_id CHAR(32) NOT NULL,
  screenflow_id CHAR(32) NULL,
  bio_class_id CHAR(32) NULL,
  acp_ic_id VARCHAR(255) NULL,
  perspective_id CHAR(32) NULL,
  special_form_type_id CHAR(32) NULL,
  form_id CHAR(32) NULL,
  menu_id CHAR(32) NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (ui_handler_id),
  UNIQUE KEY ak0_ui_handler (bio_class_id, acp_ic_id, perspective_id, special_form_type_id)
);

CREATE TABLE user_defined_text (
  user_defined_text_id CHAR(32) NOT NULL,
  object_id CHAR(32) NULL,
  object_type_id CHAR(32) NULL,
  locale_id CHAR(32) NULL,
  text_name VARCHAR(255) NULL,
  short_text VARCHAR(255) NULL,
  long_text VARCHAR(255) NULL,
  masked_attributes INT NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (user_defined_text_id),
  UNIQUE KEY ak0_user_defined_text (object_id, text_name, locale_id)
);

CREATE TABLE user_permission (
  user_permission_id CHAR(32) NOT NULL,
  user_permission_name VARCHAR(255) NULL,
  user_permission_listorder INT NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (user_permission_id),
  UNIQUE KEY ak0_user_permission (user_permission_name),
  UNIQUE KEY ak1_user_permission (user_permission_listorder)
);

CREATE TABLE user_pref_tmpl (
  user_pref_tmpl_id CHAR(32) NOT NULL,
  property_value_type_id CHAR(32) NULL,
  app_module_id CHAR(32) NULL,
  user_pref_tmpl_name VARCHAR(255) NULL,
  default_value_str TEXT NULL,
  system_managed_flag SMALLINT NULL,
  user_editable_flag SMALLINT NULL,
  PRIMARY KEY (user_pref_tmpl_id),
  UNIQUE KEY ak0_user_pref_tmpl (user_pref_tmpl_name)
);

CREATE TABLE user_profile (
  user_profile_id CHAR(32) NOT NULL,
  user_profile_name VARCHAR(255) NULL,
  app_module_id CHAR(32) NULL,
  masked_attributes INT NULL,
  system_profile_flag SMALLINT NULL,
  PRIMARY KEY (user_profile_id),
  UNIQUE KEY ak0_user_profile (user_profile_name)
);

CREATE TABLE user_role (
  user_role_id CHAR(32) NOT NULL,
  user_role_name VARCHAR(255) NULL,
  user_role_listorder INT NULL,
  sso_role_name VARCHAR(255) NULL,
  app_module_id CHAR(32) NULL,
  masked_attributes INT NULL,
  system_profile_flag SMALLINT NULL,
  PRIMARY KEY (user_role_id),
  UNIQUE KEY ak0_user_role (user_role_name),
  UNIQUE KEY ak1_user_role (user_role_listorder)
);

CREATE TABLE v_rule (
  v_rule_id CHAR(32) NOT NULL,
  v_rule_name VARCHAR(255) NULL,
  v_rule_type VARCHAR(255) NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (v_rule_id),
  UNIQUE KEY ak0_v_rule (v_rule_name)
);

CREATE TABLE v_rule_instance (
  v_rule_instance_id CHAR(32) NOT NULL,
  v_rule_id CHAR(32) NULL,
  object_id CHAR(32) NULL,
  object_type_id CHAR(32) NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (v_rule_instance_id)
);

CREATE TABLE v_rule_type_lookup (
  v_rule_type VARCHAR(255) NOT NULL,
  masked_attribute INT NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (v_rule_type)
);

CREATE TABLE value_lookup (
  value VARCHAR(255) NOT NULL,
  PRIMARY KEY (value)
);

CREATE TABLE value_object (
  value_object_id CHAR(32) NOT NULL,
  value_object_name VARCHAR(255) NULL,
  package_name VARCHAR(255) NULL,
  class_name VARCHAR(255) NULL,
  vo_type VARCHAR(255) NULL,
  bio_class_id CHAR(32) NULL,
  locked_flag SMALLINT NULL,
  masked_attribute INT NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (value_object_id),
  UNIQUE KEY ak0_value_object (value_object_name),
  UNIQUE KEY ak1_value_object (class_name, package_name)
);

CREATE TABLE value_object_attribute (
  value_object_attribute_id CHAR(32) NOT NULL,
  vo_attribute_name VARCHAR(255) NULL,
  vo_attrib_type VARCHAR(255) NULL,
  bio_attribute_id CHAR(32) NULL,
  value_object_id CHAR(32) NULL,
  locked_flag SMALLINT NULL,
  masked_attribute INT NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (value_object_attribute_id),
  UNIQUE KEY ak0_value_object_attribute (vo_attribute_name, value_object_id)
);

CREATE TABLE value_object_interface (
  value_object_interface_id CHAR(32) NOT NULL,
  value_object_id CHAR(32) NULL,
  interface_id CHAR(32) NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (value_object_interface_id)
);

CREATE TABLE vector_value (
  vector_value_id CHAR(32) NOT NULL,
  property_value_id CHAR(32) NULL,
  vector_element_id CHAR(32) NULL,
  vector_value_listorder INT NULL,
  app_module_id CHAR(32) NULL,
  vector_element_name VARCHAR(255) NULL,
  PRIMARY KEY (vector_value_id),
  UNIQUE KEY ak0_vector_value (property_value_id, vector_value_listorder)
);

CREATE TABLE version (
  version_name VARCHAR(255) NOT NULL,
  version_number INT NULL,
  app_module_id CHAR(32) NULL,
  system_flag INT NULL,
  PRIMARY KEY (version_name)
);

CREATE TABLE vo_attrib_type_lookup (
  vo_attrib_type VARCHAR(255) NOT NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (vo_attrib_type)
);

CREATE TABLE vo_attribute_detail (
  vo_attribute_detail_id CHAR(32) NOT NULL,
  value_object_attribute_id CHAR(32) NULL,
  voa_data_type VARCHAR(255) NULL,
  vo_attribute_object_id TEXT NULL,
  vo_attribute_object_type_id TEXT NULL,
  attribute_domain_id CHAR(32) NULL,
  currency_locale_id CHAR(32) NULL,
  timezone_id CHAR(32) NULL,
  default_value_id CHAR(32) NULL,
  array_flag SMALLINT NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (vo_attribute_detail_id)
);

CREATE TABLE vo_type_lookup (
  vo_type VARCHAR(255) NOT NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (vo_type)
);

CREATE TABLE voa_data_type_lookup (
  voa_data_type VARCHAR(255) NOT NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (voa_data_type)
);

CREATE TABLE web_page_resource (
  web_page_resource_id CHAR(32) NOT NULL,
  web_page_resource_name VARCHAR(255) NULL,
  web_page_resource_type VARCHAR(255) NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (web_page_resource_id),
  UNIQUE KEY ak0_web_page_resource (web_page_resource_type, web_page_resource_name)
);

CREATE TABLE web_page_resource_type (
  web_page_resource_type VARCHAR(255) NOT NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (web_page_resource_type)
);

CREATE TABLE wf_autoact_type_lookup (
  wf_autoact_type VARCHAR(255) NOT NULL,
  app_module_id TEXT NULL,
  PRIMARY KEY (wf_autoact_type)
);

CREATE TABLE wf_category_mapping (
  wf_category_mapping_id CHAR(32) NOT NULL,
  process_id CHAR(32) NULL,
  category_id CHAR(32) NULL,
  app_module_id TEXT NULL,
  PRIMARY KEY (wf_category_mapping_id)
);

CREATE TABLE wf_email_activity (
  wf_email_activity_id CHAR(32) NOT NULL,
  activity_id CHAR(32) NULL,
  email_templ_refcode TEXT NULL,
  app_module_id TEXT NULL,
  PRIMARY KEY (wf_email_activity_id)
);

CREATE TABLE wf_exec_location_lookup (
  exec_location VARCHAR(255) NOT NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (exec_location)
);

CREATE TABLE wf_reminder_time (
  reminder_time_id CHAR(32) NOT NULL,
  app_module_id CHAR(32) NULL,
  reminder_offset_unit VARCHAR(255) NULL,
  task_id CHAR(32) NULL,
  reminder_offset INT NULL,
  reminder_time DATETIME NULL,
  alert_subscription_name VARCHAR(255) NULL,
  PRIMARY KEY (reminder_time_id)
);

CREATE TABLE widget_type (
  widget_type_id CHAR(32) NOT NULL,
  widget_type_name VARCHAR(255) NULL,
  widget_type_java_class TEXT NULL,
  masked_attributes INT NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (widget_type_id),
  UNIQUE KEY ak0_widget_type (widget_type_name)
);

CREATE TABLE workflow_task_type (
  workflow_task_type_id CHAR(32) NOT NULL,
  cond_bio_reference_id CHAR(32) NULL,
  cond_dbl_expression_id CHAR(32) NULL,
  perspective_id CHAR(32) NULL,
  cond_bio_class_id CHAR(32) NULL,
  bio_class_id CHAR(32) NULL,
  task_type_name VARCHAR(255) NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (workflow_task_type_id),
  UNIQUE KEY ak0_workflow_task_type (task_type_name)
);

CREATE TABLE workflow_variable (
  workflow_variable_id CHAR(32) NOT NULL,
  process_ver_id CHAR(32) NULL,
  variable_name VARCHAR(255) NULL,
  activity_id CHAR(32) NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (workflow_variable_id),
  UNIQUE KEY ak0_workflow_variable (process_ver_id, variable_name, activity_id)
);

CREATE TABLE xec_bucket_rels (
  bkrel_id CHAR(32) NOT NULL,
  rslt_ent VARCHAR(255) NULL,
  rslt_qual VARCHAR(255) NULL,
  rslt_col VARCHAR(255) NULL,
  fltr_ent VARCHAR(255) NULL,
  fltr_qual VARCHAR(255) NULL,
  fltr_col VARCHAR(255) NULL,
  fltr_relid VARCHAR(255) NULL,
  mask_attrs INT NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (bkrel_id)
);

CREATE TABLE xec_buckets (
  bucket_id CHAR(32) NOT NULL,
  bucket_nm VARCHAR(255) NULL,
  owner_id CHAR(32) NULL,
  text_desc VARCHAR(255) NULL,
  key_tbl VARCHAR(255) NULL,
  key_col VARCHAR(255) NULL,
  entity_id CHAR(32) NULL,
  mask_attrs INT NULL,
  dyna_from VARCHAR(255) NULL,
  dyna_fltr VARCHAR(255) NULL,
  app_module_id CHAR(32) NULL,
  PRIMARY KEY (bucket_id)
);

-- Views the metadata loader reads (metadata.*Loader, metadata.objects.*): each one joins a
-- metadata table with the tables it refers to and names their columns as the loader selects them.

CREATE VIEW label_view AS
SELECT l.object_id, ltl.label_type_lookup_name, l.locale_id, l.short_text, l.long_text, ot.object_type_name
FROM label l
  JOIN label_type_lookup ltl ON l.label_type_lookup_id = ltl.label_type_lookup_id
  JOIN object_type ot ON l.object_type_id = ot.object_type_id;

CREATE VIEW user_defined_text_view AS
SELECT u.object_id, u.text_name AS label_type_lookup_name, u.locale_id, u.short_text, u.long_text, ot.object_type_name
FROM user_defined_text u
  JOIN object_type ot ON u.object_type_id = ot.object_type_id;

CREATE VIEW locale_view AS
SELECT l.locale_id, l.locale_name, ld.parent_locale_id, il.installed_locale_id, il.masked_attributes
FROM locale l
  LEFT OUTER JOIN locale_dialect ld ON ld.child_locale_id = l.locale_id
  LEFT OUTER JOIN installed_locale il ON il.locale_id = l.locale_id;

CREATE VIEW global_constant_value_view AS
SELECT gc.global_constant_id, gc.global_constant_name, p.parameter_name, gc.category_id, gc.app_module_id
FROM global_constant gc
  JOIN parameter p ON gc.parameter_id = p.parameter_id;

-- A property value with its parameter, its type and the names of its enumerated or object value.
CREATE VIEW property_view AS
SELECT pv.object_id, p.parameter_name, bvt.base_value_type_name, pv.int_value, pv.string_value,
       pv.date_value, pv.decimal_value, ev.enumerated_value_name, pv.object_value_id,
       ot.object_type_name AS object_value_type_name, pv.is_vector_flag, pv.property_value_id,
       pvt.property_value_type_name, oot.object_type_name, pv.parameter_id, pv.object_type_id,
       pv.app_module_id
FROM property_value pv
  JOIN parameter p ON pv.parameter_id = p.parameter_id
  LEFT OUTER JOIN object_type oot ON pv.object_type_id = oot.object_type_id
  JOIN property_value_type pvt ON p.property_value_type_id = pvt.property_value_type_id
  JOIN base_value_type bvt ON pvt.base_value_type_id = bvt.base_value_type_id
  LEFT OUTER JOIN enumerated_value ev ON pv.enumerated_value_id = ev.enumerated_value_id
  LEFT OUTER JOIN object_type ot ON pv.object_value_type = ot.object_type_id;

-- The elements of a vector property: property_value_id is the vector's, the values the element's.
CREATE VIEW vector_value_view AS
SELECT vv.property_value_id, e.parameter_name, e.base_value_type_name, e.int_value, e.string_value,
       e.date_value, e.decimal_value, e.enumerated_value_name, e.object_value_id,
       e.object_value_type_name, e.is_vector_flag, e.property_value_id AS element_property_value_id,
       e.property_value_type_name, vv.vector_value_listorder
FROM vector_value vv
  JOIN property_view e ON vv.vector_element_id = e.property_value_id;

-- A parameter with its type and its default value.
CREATE VIEW parameter_view AS
SELECT p.parameter_id, pvt.property_value_type_name, p.is_required_flag, bvt.base_value_type_name,
       pv.int_value, pv.string_value, pv.date_value, pv.decimal_value, ev.enumerated_value_name,
       pv.object_value_id, pv.is_vector_flag, p.parameter_name, p.property_value_type_id, p.object_id,
       p.sub_object_type_id, ot.object_type_name, p.category_id, p.parameter_listorder, p.app_module_id
FROM parameter p
  JOIN property_value_type pvt ON p.property_value_type_id = pvt.property_value_type_id
  JOIN base_value_type bvt ON pvt.base_value_type_id = bvt.base_value_type_id
  LEFT OUTER JOIN object_type ot ON p.object_type_id = ot.object_type_id
  LEFT OUTER JOIN parameter_default_value pdv ON pdv.parameter_id = p.parameter_id
  LEFT OUTER JOIN property_value pv ON pdv.property_value_id = pv.property_value_id
  LEFT OUTER JOIN enumerated_value ev ON pv.enumerated_value_id = ev.enumerated_value_id;

-- The enabled service instances with their definitions.
CREATE VIEW service_instance_view AS
SELECT si.service_instance_id, si.service_instance_name, si.uses_metadata_db_flag,
       si.uses_dynamic_metadata_flag, sd.startup_class_name, sd.ejb_class_name, sd.ejb_interface_name,
       sd.is_stateful_ejb_flag, sd.service_type, si.service_definition_id, si.is_critical_flag,
       si.service_instance_listorder, si.is_service_manager_flag, si.app_module_id
FROM service_instance si
  JOIN service_definition sd ON si.service_definition_id = sd.service_definition_id
WHERE si.is_enabled_flag = 1;

CREATE VIEW service_dependency_view AS
SELECT sdp.service_instance_id, sdp.required_service_instance_id, sdp.service_dependency_listorder
FROM service_dependency sdp
  JOIN service_instance si ON sdp.service_instance_id = si.service_instance_id
  JOIN service_instance rsi ON sdp.required_service_instance_id = rsi.service_instance_id
WHERE si.is_enabled_flag = 1 AND rsi.is_enabled_flag = 1;

CREATE VIEW service_bridge_protocol_view AS
SELECT sbp.service_instance_id, sbp.bridge_protocol, sbp.sbp_listorder
FROM service_bridge_protocol sbp
  JOIN service_instance si ON sbp.service_instance_id = si.service_instance_id
WHERE si.is_enabled_flag = 1;

-- The configuration values of the service instances, in the order of service_config_order.
CREATE VIEW service_config_view AS
SELECT pv.object_id, pv.parameter_name, pv.base_value_type_name, pv.int_value, pv.string_value,
       pv.date_value, pv.decimal_value, pv.enumerated_value_name, pv.object_value_id,
       pv.object_value_type_name, pv.is_vector_flag, pv.property_value_id, pv.property_value_type_name,
       sco.parent_service_config_order_id, sc.allow_multiple_values_flag, sco.listorder,
       sco.service_instance_id, sco.service_config_order_id
FROM service_config_order sco
  JOIN service_config sc ON sco.service_config_id = sc.service_config_id
  JOIN property_view pv ON pv.object_id = sco.service_config_order_id;

CREATE VIEW sql_attribute_domain_view AS
SELECT ad.attribute_domain_id, ad.attribute_domain_name, sad.data_source_id, sad.sql_string, sad.masked_attributes
FROM sql_attribute_domain sad
  JOIN attribute_domain ad ON sad.attribute_domain_id = ad.attribute_domain_id;

CREATE VIEW bio_attribute_domain_def_view AS
SELECT bad.attribute_domain_id, badd.bio_attribute_id, badd.label_bio_attribute_id, badd.bio_sorting_id,
       badd.badd_listorder
FROM bio_attribute_domain_def badd
  JOIN bio_attribute_domain bad ON badd.bio_attribute_domain_id = bad.bio_attribute_domain_id;

-- A bio reference with the collection it names (class, sorting, query, path type).
CREATE VIEW bio_reference_view AS
SELECT br.bio_reference_id, br.bio_reference_type, bcr.bio_class_id, bcr.dedup_required_flag,
       bcr.bio_sorting_id, bcr.query_string, bcr.bio_reference_path_type
FROM bio_reference br
  LEFT OUTER JOIN bio_collection_reference bcr ON bcr.bio_reference_id = br.bio_reference_id;

-- The form slots shown on their forms (slots of panes and forms alike).
CREATE VIEW visible_form_slot_view AS
SELECT fs.form_slot_id, fs.form_id, fs.form_slot_name, fs.form_slot_usage_id, fs.app_module_id
FROM form_slot fs;

CREATE VIEW visible_form_widget_view AS
SELECT fw.form_widget_id, fw.form_id, fw.form_widget_name, fw.app_module_id
FROM form_widget fw;

-- DBL rule metadata (metadata.DBLLoader): statements, their actions, and one view for each kind of
-- DBL expression, told apart by dbl_expression_type.
CREATE VIEW dbl_statement_view AS
SELECT s.dbl_statement_id, s.dbl_statement_name, s.app_module_id, s.masked_attributes
FROM dbl_statement s;

CREATE VIEW dbl_action_view AS
SELECT a.dbl_action_id, l.dbl_statement_id, l.dbl_action_list_listorder, a.dbl_expression_id,
       a.bio_reference_id, a.dbl_action_type, p.parameter_name, p.object_id, p.sub_object_type_id,
       l.dbl_expression_id AS predicate_id, a.key_name, a.action_statement_id, a.dbl_action_listorder
FROM dbl_action a
  JOIN dbl_action_list l ON a.dbl_action_list_id = l.dbl_action_list_id
  LEFT OUTER JOIN parameter p ON a.parameter_id = p.parameter_id;

CREATE VIEW dbl_bio_reference_view AS
SELECT e.dbl_expression_id, e.dbl_expression_name, e.bio_reference_id, e.dbl_expression_type
FROM dbl_expression e
WHERE e.dbl_expression_type IN ('BIO_REFERENCE', 'WF_ACTIVITY_BIO_REFERENCE', 'WF_PROCESS_BIO_REFERENCE',
                                'WF_TASK_BIO_REFERENCE');

CREATE VIEW dbl_event_arg_view AS
SELECT a.dbl_event_invocation_id, a.dbl_expression_id, p.parameter_name, p.parameter_listorder
FROM dbl_event_arg a
  JOIN parameter p ON a.parameter_id = p.parameter_id;

CREATE VIEW dbl_event_view AS
SELECT e.dbl_expression_id, e.dbl_expression_name, i.dbl_event_invocation_id, i.event_type_id,
       e.object_id AS extension_id
FROM dbl_expression e
  JOIN dbl_event_invocation i ON i.dbl_expression_id = e.dbl_expression_id
WHERE e.dbl_expression_type = 'EVENT_RETVAL';

CREATE VIEW dbl_function_arg_view AS
SELECT fi.dbl_expression_id AS dbl_expression_parent_id, ai.dbl_expression_id AS dbl_expression_child_id,
       fa.dbl_function_arg_listorder
FROM dbl_function_arg_inst ai
  JOIN dbl_function_instance fi ON ai.dbl_function_instance_id = fi.dbl_function_instance_id
  JOIN dbl_function_arg fa ON ai.dbl_function_arg_id = fa.dbl_function_arg_id;

CREATE VIEW dbl_function_view AS
SELECT e.dbl_expression_id, e.dbl_expression_name, pvt.property_value_type_name, f.dbl_function_java_class,
       f.dbl_function_name
FROM dbl_expression e
  JOIN dbl_function_instance fi ON fi.dbl_expression_id = e.dbl_expression_id
  JOIN dbl_function f ON fi.dbl_function_id = f.dbl_function_id
  LEFT OUTER JOIN property_value_type pvt ON f.property_value_type_id = pvt.property_value_type_id
WHERE e.dbl_expression_type = 'FUNCTION';

CREATE VIEW dbl_parameter_view AS
SELECT e.dbl_expression_id, e.dbl_expression_name, p.parameter_name, p.object_id, p.sub_object_type_id,
       pvt.property_value_type_name, e.key_name
FROM dbl_expression e
  JOIN parameter p ON e.parameter_id = p.parameter_id
  JOIN property_value_type pvt ON p.property_value_type_id = pvt.property_value_type_id
WHERE e.dbl_expression_type = 'PARAMETER_VALUE';

CREATE VIEW dbl_user_context_view AS
SELECT e.dbl_expression_id, e.dbl_expression_name, pvt.property_value_type_name, uc.dbl_user_context_name
FROM dbl_expression e
  JOIN dbl_user_context uc ON e.dbl_user_context_id = uc.dbl_user_context_id
  JOIN property_value_type pvt ON uc.property_value_type_id = pvt.property_value_type_id
WHERE e.dbl_expression_type = 'USER_CONTEXT';

CREATE VIEW dbl_global_constant_view AS
SELECT e.dbl_expression_id, e.dbl_expression_name, e.object_id
FROM dbl_expression e
WHERE e.dbl_expression_type = 'GLOBAL_CONSTANT';

CREATE VIEW dbl_literal_view AS
SELECT e.dbl_expression_id, e.dbl_expression_name, e.object_id, e.object_type_id
FROM dbl_expression e
WHERE e.dbl_expression_type = 'CONSTANT';

CREATE VIEW dbl_runtime_form_view AS
SELECT e.dbl_expression_id, e.dbl_expression_name, p.parameter_name, e.object_id, e.sub_expression_id, e.key_name
FROM dbl_expression e
  LEFT OUTER JOIN parameter p ON e.parameter_id = p.parameter_id
WHERE e.dbl_expression_type = 'RUNTIME_FORM';

CREATE VIEW dbl_runtime_widget_view AS
SELECT e.dbl_expression_id, e.dbl_expression_name, p.parameter_name, e.object_id, e.sub_expression_id
FROM dbl_expression e
  LEFT OUTER JOIN parameter p ON e.parameter_id = p.parameter_id
WHERE e.dbl_expression_type = 'RUNTIME_WIDGET';

CREATE VIEW dbl_user_preference_view AS
SELECT e.dbl_expression_id, e.dbl_expression_name, e.key_name
FROM dbl_expression e
WHERE e.dbl_expression_type = 'USER_PREFERENCE';

CREATE VIEW dbl_wf_activity_vars_view AS
SELECT e.dbl_expression_id, e.dbl_expression_name, e.object_id
FROM dbl_expression e
WHERE e.dbl_expression_type = 'WF_ACTIVITY_VARIABLE';

CREATE VIEW dbl_wf_proc_vars_view AS
SELECT e.dbl_expression_id, e.dbl_expression_name, e.object_id
FROM dbl_expression e
WHERE e.dbl_expression_type = 'WF_PROCESS_VARIABLE';

CREATE VIEW dbl_widget_value_view AS
SELECT e.dbl_expression_id, e.dbl_expression_name
FROM dbl_expression e
WHERE e.dbl_expression_type = 'WIDGET_VALUE';

CREATE VIEW dbl_service_instance_view AS
SELECT e.dbl_expression_id, e.dbl_expression_name, e.object_id
FROM dbl_expression e
WHERE e.dbl_expression_type = 'SERVICE_INSTANCE';

CREATE VIEW dbl_asu_chain_parameter_view AS
SELECT e.dbl_expression_id, e.dbl_expression_name, e.object_id
FROM dbl_expression e
WHERE e.dbl_expression_type = 'ASU_CHAIN_PARAMETER';

CREATE VIEW dbl_asu_node_variable_view AS
SELECT e.dbl_expression_id, e.dbl_expression_name, e.object_id
FROM dbl_expression e
WHERE e.dbl_expression_type = 'ASU_NODE_VARIABLE';

CREATE VIEW dbl_asu_submitted_answer_view AS
SELECT e.dbl_expression_id, e.dbl_expression_name, e.object_id
FROM dbl_expression e
WHERE e.dbl_expression_type = 'ASU_SUBMITTED_ANSWER';

CREATE VIEW dbl_asu_session_variable_view AS
SELECT e.dbl_expression_id, e.dbl_expression_name, e.object_id
FROM dbl_expression e
WHERE e.dbl_expression_type = 'ASU_SESSION_VARIABLE';

CREATE VIEW dbl_asu_potential_answer_view AS
SELECT e.dbl_expression_id, e.dbl_expression_name, e.object_id, c.asu_question_key
FROM dbl_expression e
  JOIN asu_answer_choice c ON c.asu_answer_choice_key = e.object_id
WHERE e.dbl_expression_type = 'ASU_POTENTIAL_ANSWER';

-- The job scheduler's tables (Quartz 1.8 JDBC job store, table prefix E_QRTZ_, see
-- jobscheduler.JobSchedulerHelper) and its lock rows.
CREATE TABLE E_QRTZ_JOB_DETAILS (
  JOB_NAME VARCHAR(200) NOT NULL,
  JOB_GROUP VARCHAR(200) NOT NULL,
  DESCRIPTION VARCHAR(250) NULL,
  JOB_CLASS_NAME VARCHAR(250) NOT NULL,
  IS_DURABLE VARCHAR(1) NOT NULL,
  IS_VOLATILE VARCHAR(1) NOT NULL,
  IS_STATEFUL VARCHAR(1) NOT NULL,
  REQUESTS_RECOVERY VARCHAR(1) NOT NULL,
  JOB_DATA BLOB NULL,
  PRIMARY KEY (JOB_NAME, JOB_GROUP)
);
CREATE TABLE E_QRTZ_JOB_LISTENERS (
  JOB_NAME VARCHAR(200) NOT NULL,
  JOB_GROUP VARCHAR(200) NOT NULL,
  JOB_LISTENER VARCHAR(200) NOT NULL,
  PRIMARY KEY (JOB_NAME, JOB_GROUP, JOB_LISTENER),
  FOREIGN KEY (JOB_NAME, JOB_GROUP) REFERENCES E_QRTZ_JOB_DETAILS (JOB_NAME, JOB_GROUP)
);
CREATE TABLE E_QRTZ_TRIGGERS (
  TRIGGER_NAME VARCHAR(200) NOT NULL,
  TRIGGER_GROUP VARCHAR(200) NOT NULL,
  JOB_NAME VARCHAR(200) NOT NULL,
  JOB_GROUP VARCHAR(200) NOT NULL,
  IS_VOLATILE VARCHAR(1) NOT NULL,
  DESCRIPTION VARCHAR(250) NULL,
  NEXT_FIRE_TIME BIGINT NULL,
  PREV_FIRE_TIME BIGINT NULL,
  PRIORITY INTEGER NULL,
  TRIGGER_STATE VARCHAR(16) NOT NULL,
  TRIGGER_TYPE VARCHAR(8) NOT NULL,
  START_TIME BIGINT NOT NULL,
  END_TIME BIGINT NULL,
  CALENDAR_NAME VARCHAR(200) NULL,
  MISFIRE_INSTR SMALLINT NULL,
  JOB_DATA BLOB NULL,
  PRIMARY KEY (TRIGGER_NAME, TRIGGER_GROUP),
  FOREIGN KEY (JOB_NAME, JOB_GROUP) REFERENCES E_QRTZ_JOB_DETAILS (JOB_NAME, JOB_GROUP)
);
CREATE TABLE E_QRTZ_SIMPLE_TRIGGERS (
  TRIGGER_NAME VARCHAR(200) NOT NULL,
  TRIGGER_GROUP VARCHAR(200) NOT NULL,
  REPEAT_COUNT BIGINT NOT NULL,
  REPEAT_INTERVAL BIGINT NOT NULL,
  TIMES_TRIGGERED BIGINT NOT NULL,
  PRIMARY KEY (TRIGGER_NAME, TRIGGER_GROUP),
  FOREIGN KEY (TRIGGER_NAME, TRIGGER_GROUP) REFERENCES E_QRTZ_TRIGGERS (TRIGGER_NAME, TRIGGER_GROUP)
);
CREATE TABLE E_QRTZ_CRON_TRIGGERS (
  TRIGGER_NAME VARCHAR(200) NOT NULL,
  TRIGGER_GROUP VARCHAR(200) NOT NULL,
  CRON_EXPRESSION VARCHAR(120) NOT NULL,
  TIME_ZONE_ID VARCHAR(80),
  PRIMARY KEY (TRIGGER_NAME, TRIGGER_GROUP),
  FOREIGN KEY (TRIGGER_NAME, TRIGGER_GROUP) REFERENCES E_QRTZ_TRIGGERS (TRIGGER_NAME, TRIGGER_GROUP)
);
CREATE TABLE E_QRTZ_BLOB_TRIGGERS (
  TRIGGER_NAME VARCHAR(200) NOT NULL,
  TRIGGER_GROUP VARCHAR(200) NOT NULL,
  BLOB_DATA BLOB NULL,
  PRIMARY KEY (TRIGGER_NAME, TRIGGER_GROUP),
  FOREIGN KEY (TRIGGER_NAME, TRIGGER_GROUP) REFERENCES E_QRTZ_TRIGGERS (TRIGGER_NAME, TRIGGER_GROUP)
);
CREATE TABLE E_QRTZ_TRIGGER_LISTENERS (
  TRIGGER_NAME VARCHAR(200) NOT NULL,
  TRIGGER_GROUP VARCHAR(200) NOT NULL,
  TRIGGER_LISTENER VARCHAR(200) NOT NULL,
  PRIMARY KEY (TRIGGER_NAME, TRIGGER_GROUP, TRIGGER_LISTENER),
  FOREIGN KEY (TRIGGER_NAME, TRIGGER_GROUP) REFERENCES E_QRTZ_TRIGGERS (TRIGGER_NAME, TRIGGER_GROUP)
);
CREATE TABLE E_QRTZ_CALENDARS (
  CALENDAR_NAME VARCHAR(200) NOT NULL,
  CALENDAR BLOB NOT NULL,
  PRIMARY KEY (CALENDAR_NAME)
);
CREATE TABLE E_QRTZ_PAUSED_TRIGGER_GRPS (
  TRIGGER_GROUP VARCHAR(200) NOT NULL,
  PRIMARY KEY (TRIGGER_GROUP)
);
CREATE TABLE E_QRTZ_FIRED_TRIGGERS (
  ENTRY_ID VARCHAR(95) NOT NULL,
  TRIGGER_NAME VARCHAR(200) NOT NULL,
  TRIGGER_GROUP VARCHAR(200) NOT NULL,
  IS_VOLATILE VARCHAR(1) NOT NULL,
  INSTANCE_NAME VARCHAR(200) NOT NULL,
  FIRED_TIME BIGINT NOT NULL,
  PRIORITY INTEGER NOT NULL,
  STATE VARCHAR(16) NOT NULL,
  JOB_NAME VARCHAR(200) NULL,
  JOB_GROUP VARCHAR(200) NULL,
  IS_STATEFUL VARCHAR(1) NULL,
  REQUESTS_RECOVERY VARCHAR(1) NULL,
  PRIMARY KEY (ENTRY_ID)
);
CREATE TABLE E_QRTZ_SCHEDULER_STATE (
  INSTANCE_NAME VARCHAR(200) NOT NULL,
  LAST_CHECKIN_TIME BIGINT NOT NULL,
  CHECKIN_INTERVAL BIGINT NOT NULL,
  PRIMARY KEY (INSTANCE_NAME)
);
CREATE TABLE E_QRTZ_LOCKS (
  LOCK_NAME VARCHAR(40) NOT NULL,
  PRIMARY KEY (LOCK_NAME)
);
INSERT INTO E_QRTZ_LOCKS VALUES ('TRIGGER_ACCESS'), ('JOB_ACCESS'), ('CALENDAR_ACCESS'), ('STATE_ACCESS'), ('MISFIRE_ACCESS');

-- Tables of the server's own bio types (seed.sql): the cluster heartbeats of the servers and of
-- the cluster-wide singleton services. The times are the database's: pulse_time as text,
-- datetime_pulse in milliseconds. Their keys are bio GUIDs, which the data provider writes and
-- reads as 16 bytes.
CREATE TABLE server_heartbeat (
  server_heartbeat_id BINARY(16) NOT NULL,
  host_name VARCHAR(255) NULL,
  host_port VARCHAR(255) NULL,
  pulse_time VARCHAR(255) NULL,
  partition_name VARCHAR(255) NULL,
  PRIMARY KEY (server_heartbeat_id)
);

CREATE TABLE cws_heartbeat (
  cws_heartbeat_id BINARY(16) NOT NULL,
  service_name VARCHAR(255) NULL,
  host_name VARCHAR(255) NULL,
  host_port VARCHAR(255) NULL,
  unique_host_instance_id VARCHAR(32) NULL,
  is_sleeping_flag SMALLINT NULL,
  pulse_time VARCHAR(255) NULL,
  datetime_pulse DECIMAL(20,0) NULL,
  PRIMARY KEY (cws_heartbeat_id),
  UNIQUE KEY ak0_cws_heartbeat (service_name)
);

-- The subscriptions of the AEF event framework (bio type aef_subscription_event, seed.sql).
CREATE TABLE aef_subscription_event (
  aef_subscription_event_id BINARY(16) NOT NULL,
  subscription_id VARCHAR(32) NULL,
  event_data LONGBLOB NULL,
  PRIMARY KEY (aef_subscription_event_id)
);

-- The state server's table (ui.state.stateserver.StateServerInDBImpl, on the SessionStateService's
-- dataSource): the state a session keeps there, one row a part of a structure (session_id: e.g. a
-- CTI agent and component, page_id: the structure), so that another server can take it over.
CREATE TABLE state_server (
  session_id VARCHAR(255) NOT NULL,
  application_id VARCHAR(255) NULL,
  page_id VARCHAR(255) NOT NULL,
  interaction_id VARCHAR(255) NULL,
  modified_date DATETIME NULL,
  listorder INT NOT NULL,
  blob_object LONGBLOB NULL,
  PRIMARY KEY (session_id, page_id, listorder)
);

-- The CTI agents' locks (cti.util.AgentLockConnector): one row an agent logged in, naming its
-- server; the CTI login and the active dispatching availability with the time it changed.
CREATE TABLE e_agent_server_lock (
  agent_login VARCHAR(255) NOT NULL,
  server_ref VARCHAR(255) NULL,
  modified_date DATETIME NULL,
  cti_username VARCHAR(255) NULL,
  actdisp_avail_flag SMALLINT NULL,
  actdisp_avail_flag_changed BIGINT NULL,
  PRIMARY KEY (agent_login)
);
