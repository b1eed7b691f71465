-- The workflow module (server/db/workflow.sql): the workflow service "WorkflowService"
-- (WorkflowServiceBean) runs the processes a user defines (process types, processes, versions,
-- activities, tasks, transitions: the metadata tables process_type, process, process_ver,
-- activity, task, transition) for bios of the application; the process instance, its activities,
-- tasks, transitions, variables and audit events are the bio types "workflow_process",
-- "workflow_activity", "workflow_task", "workflow_transition", "workflow_variable" and
-- "workflow_event" (with "subprocess_map" and "scheduled_delay_activity" that a process reaches,
-- "e_wf_async_event", the events of asynchronous processes, and "user_data" and "agent", who
-- completes an activity), on the data source "SQL", their keys GUIDs as text. A user adds the
-- process definitions (README). The rows several modules share (agent, user_data, data types,
-- object types) are added with INSERT IGNORE.

INSERT INTO app_module (app_module_id, app_module_name, is_system_module_flag, module_version, masked_attribute, folder_name)
VALUES ('5E200000000000000000000000000003', 'workflow', 0, 1, 0, 'workflow');

-- The bio events a unit of work fires, the static permissions, lookups and data types (as in
-- data/dm-fixture.sql and server/db/seed.sql, under the same ids: INSERT IGNORE).
INSERT IGNORE INTO object_type (object_type_id, object_type_name, app_module_id, primary_key_name, masked_attributes)
VALUES ('DA7A0000000000000000000000000002', 'bio_class', '5E200000000000000000000000000003', 'bio_class_id', 0);
INSERT IGNORE INTO user_permission (user_permission_id, user_permission_name, user_permission_listorder, app_module_id) VALUES
  ('DA7A0000000000000000000000000071', 'READ', 71, '5E200000000000000000000000000003'),
  ('DA7A0000000000000000000000000072', 'UPDATE', 72, '5E200000000000000000000000000003'),
  ('DA7A0000000000000000000000000073', 'CREATE', 73, '5E200000000000000000000000000003'),
  ('DA7A0000000000000000000000000074', 'DELETE', 74, '5E200000000000000000000000000003');
INSERT IGNORE INTO event_category (event_category_id, event_category_name, event_category_code, event_category_listorder, app_module_id, supports_navigation) VALUES
  ('DA7A0000000000000000000000000400', 'Bio', 1, 1, '5E200000000000000000000000000003', 0),
  ('DA7A0000000000000000000000000420', 'All', 20, 20, '5E200000000000000000000000000003', 0);
INSERT IGNORE INTO event_type (event_type_id, event_type_name, event_type_category_id, event_type_code, event_type_listorder, masked_attributes, app_module_id) VALUES
  ('DA7A0000000000000000000000000401', 'Before Insert', 'DA7A0000000000000000000000000400', 0, 0, 0, '5E200000000000000000000000000003'),
  ('DA7A0000000000000000000000000402', 'Before Update', 'DA7A0000000000000000000000000400', 1, 1, 0, '5E200000000000000000000000000003'),
  ('DA7A0000000000000000000000000403', 'Before Delete', 'DA7A0000000000000000000000000400', 2, 2, 0, '5E200000000000000000000000000003'),
  ('DA7A0000000000000000000000000404', 'After Insert', 'DA7A0000000000000000000000000400', 3, 3, 0, '5E200000000000000000000000000003'),
  ('DA7A0000000000000000000000000405', 'After Update', 'DA7A0000000000000000000000000400', 4, 4, 0, '5E200000000000000000000000000003'),
  ('DA7A0000000000000000000000000406', 'After Delete', 'DA7A0000000000000000000000000400', 5, 5, 0, '5E200000000000000000000000000003'),
  ('DA7A0000000000000000000000000407', 'Read Permissions', 'DA7A0000000000000000000000000400', 6, 6, 0, '5E200000000000000000000000000003'),
  ('DA7A0000000000000000000000000408', 'Update Permissions', 'DA7A0000000000000000000000000400', 7, 7, 0, '5E200000000000000000000000000003'),
  ('DA7A0000000000000000000000000409', 'Create Permissions', 'DA7A0000000000000000000000000400', 8, 8, 0, '5E200000000000000000000000000003'),
  ('DA7A000000000000000000000000040A', 'Delete Permissions', 'DA7A0000000000000000000000000400', 9, 9, 0, '5E200000000000000000000000000003'),
  ('DA7A000000000000000000000000040B', 'Action Complete Insert', 'DA7A0000000000000000000000000400', 10, 10, 0, '5E200000000000000000000000000003'),
  ('DA7A000000000000000000000000040C', 'Action Complete Update', 'DA7A0000000000000000000000000400', 11, 11, 0, '5E200000000000000000000000000003'),
  ('DA7A000000000000000000000000040D', 'Action Complete Delete', 'DA7A0000000000000000000000000400', 12, 12, 0, '5E200000000000000000000000000003');

-- The events of the object type bio_class: an extension assigned to the category "Bio" handles
-- these.
INSERT IGNORE INTO event_type_mapping (event_type_mapping_id, object_id, object_type_id, event_type_id, event_listorder, app_module_id) VALUES
  ('DA7A0000000000000000000000000431', 'DA7A0000000000000000000000000002', '0E0000000000000000000000000000D0', 'DA7A0000000000000000000000000401', 0, '5E200000000000000000000000000003'),
  ('DA7A0000000000000000000000000432', 'DA7A0000000000000000000000000002', '0E0000000000000000000000000000D0', 'DA7A0000000000000000000000000402', 1, '5E200000000000000000000000000003'),
  ('DA7A0000000000000000000000000433', 'DA7A0000000000000000000000000002', '0E0000000000000000000000000000D0', 'DA7A0000000000000000000000000403', 2, '5E200000000000000000000000000003'),
  ('DA7A0000000000000000000000000434', 'DA7A0000000000000000000000000002', '0E0000000000000000000000000000D0', 'DA7A0000000000000000000000000404', 3, '5E200000000000000000000000000003'),
  ('DA7A0000000000000000000000000435', 'DA7A0000000000000000000000000002', '0E0000000000000000000000000000D0', 'DA7A0000000000000000000000000405', 4, '5E200000000000000000000000000003'),
  ('DA7A0000000000000000000000000436', 'DA7A0000000000000000000000000002', '0E0000000000000000000000000000D0', 'DA7A0000000000000000000000000406', 5, '5E200000000000000000000000000003'),
  ('DA7A0000000000000000000000000437', 'DA7A0000000000000000000000000002', '0E0000000000000000000000000000D0', 'DA7A0000000000000000000000000407', 6, '5E200000000000000000000000000003'),
  ('DA7A0000000000000000000000000438', 'DA7A0000000000000000000000000002', '0E0000000000000000000000000000D0', 'DA7A0000000000000000000000000408', 7, '5E200000000000000000000000000003'),
  ('DA7A0000000000000000000000000439', 'DA7A0000000000000000000000000002', '0E0000000000000000000000000000D0', 'DA7A0000000000000000000000000409', 8, '5E200000000000000000000000000003'),
  ('DA7A000000000000000000000000043A', 'DA7A0000000000000000000000000002', '0E0000000000000000000000000000D0', 'DA7A000000000000000000000000040A', 9, '5E200000000000000000000000000003'),
  ('DA7A000000000000000000000000043B', 'DA7A0000000000000000000000000002', '0E0000000000000000000000000000D0', 'DA7A000000000000000000000000040B', 10, '5E200000000000000000000000000003'),
  ('DA7A000000000000000000000000043C', 'DA7A0000000000000000000000000002', '0E0000000000000000000000000000D0', 'DA7A000000000000000000000000040C', 11, '5E200000000000000000000000000003'),
  ('DA7A000000000000000000000000043D', 'DA7A0000000000000000000000000002', '0E0000000000000000000000000000D0', 'DA7A000000000000000000000000040D', 12, '5E200000000000000000000000000003');
INSERT IGNORE INTO key_type_lookup (key_type, app_module_id) VALUES ('PRIMARY_KEY', '5E200000000000000000000000000003'), ('FOREIGN_KEY', '5E200000000000000000000000000003');
INSERT IGNORE INTO locking_strategy_lookup (locking_strategy, app_module_id) VALUES ('none', '5E200000000000000000000000000003');
INSERT IGNORE INTO data_type (data_type_id, data_type_name, is_array_flag, base_data_type, app_module_id) VALUES
  ('DA7A0000000000000000000000000011', 'STRING', 0, 'STRING', '5E200000000000000000000000000003'),
  ('DA7A0000000000000000000000000012', 'INT', 0, 'INT', '5E200000000000000000000000000003'),
  ('DA7A0000000000000000000000000013', 'GUID', 0, 'GUID', '5E200000000000000000000000000003'),
  ('DA7A0000000000000000000000000014', 'DATE', 0, 'DATE', '5E200000000000000000000000000003'),
  ('5E040000000000000000000000000B10', 'BINARY', 0, 'BINARY', '5E200000000000000000000000000003');

-- A field's properties are the parameters of the object type data_field ("Actual Data Type":
-- a CLOB or BLOB can't be sorted), as in data/dm-fixture.sql, under the same ids.
INSERT IGNORE INTO object_type (object_type_id, object_type_name, app_module_id, primary_key_name, masked_attributes)
VALUES ('DA7A0000000000000000000000000003', 'data_field', '5E200000000000000000000000000003', 'data_field_id', 0);
INSERT IGNORE INTO parameter (parameter_id, object_id, object_type_id, property_value_type_id, parameter_name, parameter_listorder, is_required_flag, masked_attributes, app_module_id)
VALUES ('DA7A0000000000000000000000000004', 'DA7A0000000000000000000000000003', '0E0000000000000000000000000000D0', '0E0000000000000000000000000000C3', 'Actual Data Type', 0, 0, 0, '5E200000000000000000000000000003');

-- The SQL data provider does every operation of the record sets.
INSERT INTO dp_impl_class_type (data_provider_impl_class_id, data_source_type_id, implementation_class_name, default_implementation_flag, app_module_id)
VALUES ('5E230000000000000000000000000001', '0E0000000000000000000000000000E1', 'com.quaretec.shr.data.dp.sql.SQLDataProviderImpl', 1, '5E200000000000000000000000000003');

-- The object types of the process definition's objects: the extensions (scripts) of a process
-- (version), an activity or a task are looked up by them. Their tables hold a module's rows
-- (masked_attributes bit 0, as tools.sql's module tables).
INSERT IGNORE INTO object_type (object_type_id, object_type_name, app_module_id, primary_key_name, masked_attributes) VALUES
  ('5E230000000000000000000000000011', 'process', '5E200000000000000000000000000003', 'process_id', 1),
  ('5E230000000000000000000000000012', 'activity', '5E200000000000000000000000000003', 'activity_id', 1),
  ('5E230000000000000000000000000013', 'task', '5E200000000000000000000000000003', 'task_id', 1),
  ('5E230000000000000000000000000014', 'process_ver', '5E200000000000000000000000000003', 'process_ver_id', 1);

-- The workflow service.
INSERT IGNORE INTO property_value_type (property_value_type_id, base_value_type_id, property_value_type_name, app_module_id)
VALUES ('0E0000000000000000000000000000C5', 'BASE_INTEGER', 'INTEGER', '5E200000000000000000000000000003');
INSERT INTO service_definition (service_definition_id, service_type, service_definition_name, ejb_interface_name, ejb_class_name, is_stateful_ejb_flag, app_module_id)
VALUES ('5E230000000000000000000000000002', 'EJB', 'WorkflowService', 'com.quaretec.shr.workflow.WorkflowService', 'com.quaretec.shr.workflow.ejb.WorkflowServiceEJB', 0, '5E200000000000000000000000000003');
INSERT INTO service_instance (service_instance_id, service_instance_name, service_instance_listorder, service_definition_id, is_enabled_flag, uses_metadata_db_flag, uses_dynamic_metadata_flag, is_service_manager_flag, app_module_id, is_critical_flag)
VALUES ('5E230000000000000000000000000003', 'WorkflowService', 43, '5E230000000000000000000000000002', 1, 1, 0, 0, '5E200000000000000000000000000003', 0);

-- The workflow service's configuration: its background job runs every 300 seconds.
INSERT INTO service_config (service_config_id, parent_service_config_id, service_definition_id, allow_multiple_values_flag, app_module_id, level_num) VALUES ('5E230000000000000000000000000101', NULL, '5E230000000000000000000000000002', 0, '5E200000000000000000000000000003', 0);
INSERT INTO parameter (parameter_id, object_id, property_value_type_id, parameter_name, parameter_listorder, is_required_flag, masked_attributes, app_module_id, object_type_id) VALUES ('5E230000000000000000000000000102', '5E230000000000000000000000000101', '0E0000000000000000000000000000C5', 'polling period', 0, 0, 0, '5E200000000000000000000000000003', '0E200000000000000000000000000001');
INSERT INTO service_config_order (service_config_order_id, service_instance_id, parent_service_config_order_id, service_config_id, listorder, app_module_id) VALUES ('5E230000000000000000000000000103', '5E230000000000000000000000000003', NULL, '5E230000000000000000000000000101', 0, '5E200000000000000000000000000003');
INSERT INTO property_value (property_value_id, object_id, parameter_id, int_value, is_vector_flag, app_module_id, is_map_flag, object_type_id) VALUES ('5E230000000000000000000000000104', '5E230000000000000000000000000103', '5E230000000000000000000000000102', 300, 0, '5E200000000000000000000000000003', 0, '0E200000000000000000000000000002');

-- The lookup attribute domain of the tasks' (and activities') progress status: the lookup
-- category "status" (open, closed), whose lookups are read from the data source "SQL".
INSERT IGNORE INTO attribute_domain_type (attribute_domain_type_id, attribute_domain_type_name, app_module_id)
VALUES ('5E050000000000000000000000000020', 'LOOKUP', '5E200000000000000000000000000003');
INSERT INTO attribute_domain (attribute_domain_id, attribute_domain_type_id, attribute_domain_name, app_module_id)
SELECT '5E230000000000000000000000000021', attribute_domain_type_id, 'wf_progress_status', '5E200000000000000000000000000003' FROM attribute_domain_type WHERE attribute_domain_type_name = 'LOOKUP';
INSERT INTO lookup_category (lookup_category_id, lookup_category_name, data_source_id, app_module_id, parent_lookup_category_id)
VALUES ('5E230000000000000000000000000022', 'status', '0E0000000000000000000000000000E2', '5E200000000000000000000000000003', NULL);
INSERT INTO lookup_attribute_domain (lookup_attribute_domain_id, attribute_domain_id, lookup_category_id, lookup_data_type, parent_data_type, app_module_id)
VALUES ('5E230000000000000000000000000023', '5E230000000000000000000000000021', '5E230000000000000000000000000022', 'GUID', NULL, '5E200000000000000000000000000003');
INSERT INTO lookup (lookup_id, lookup_category_name, code_string, code_int, text_string, parent_lookup_id, obsolete_flag, listorder) VALUES
  (UNHEX('5E2300000000000000000000000000C1'), 'status', 'open', 1, 'Open', NULL, 0, 1),
  (UNHEX('5E2300000000000000000000000000C2'), 'status', 'closed', 2, 'Closed', NULL, 0, 2);

-- The bio types: wf_bio holds one row a bio type (b: its number; its table; whether the data
-- layer makes its key), wf_attr one row an attribute (a: its number, 0 the key; its field's
-- physical name where it differs; its type, length, lookup domain and the default of a new
-- record), wf_rel one row a relation (r: its number; the child bio type and its field that
-- holds the parent's key, the parent bio type, the child's BIO attribute and the parent's
-- BIOCOLLECTION, or BIO when one to one). Their metadata rows are made from them below; the ids
-- are the prefix 5E23, a hex digit for the kind of row, and the numbers.
CREATE TEMPORARY TABLE wf_bio (b INT NOT NULL, bio VARCHAR(64), tbl VARCHAR(64), auto_pk SMALLINT, PRIMARY KEY (b));
CREATE TEMPORARY TABLE wf_attr (b INT NOT NULL, a INT NOT NULL, name VARCHAR(64), phys VARCHAR(64), type VARCHAR(16), len INT, dom CHAR(32), dflt VARCHAR(16), PRIMARY KEY (b, a));
INSERT INTO wf_bio VALUES
  (2, 'workflow_process', 'workflow_process', 0),
  (3, 'workflow_activity', 'workflow_activity', 0),
  (4, 'workflow_task', 'workflow_task', 1),
  (5, 'workflow_event', 'workflow_event', 0),
  (6, 'workflow_transition', 'workflow_transition', 0),
  (7, 'workflow_variable', 'wf_variable_instance', 0),
  (8, 'subprocess_map', 'subprocess_map', 0),
  (9, 'scheduled_delay_activity', 'scheduled_delay_activity', 0),
  (10, 'agent', 'agent', 0),
  (11, 'user_data', 'user_data', 0),
  (12, 'e_wf_async_event', 'e_wf_async_event', 0);
INSERT INTO wf_attr VALUES
  (2, 0, 'process_instance_id', NULL, 'STRING', 32, NULL, NULL),
  (2, 1, 'workflow_state', NULL, 'INT', 0, NULL, NULL),
  (2, 2, 'duration_unit', NULL, 'STRING', 30, NULL, NULL),
  (2, 3, 'process_name', NULL, 'STRING', 255, NULL, NULL),
  (2, 4, 'process_ver_id', NULL, 'STRING', 32, NULL, NULL),
  (2, 5, 'description_id', NULL, 'STRING', 255, NULL, NULL),
  (2, 6, 'creation_date', NULL, 'DATE', 0, NULL, NULL),
  (2, 7, 'when_created', NULL, 'DATE', 0, NULL, NULL),
  (2, 8, 'expected_duration', NULL, 'INT', 0, NULL, NULL),
  (2, 9, 'responsible_agent_id', NULL, 'STRING', 255, NULL, NULL),
  (2, 10, 'actual_duration', NULL, 'INT', 0, NULL, NULL),
  (2, 11, 'suspend_duration', NULL, 'INT', 0, NULL, NULL),
  (2, 12, 'suspend_resume_date', NULL, 'DATE', 0, NULL, NULL),
  (2, 13, 'app_bio_type', NULL, 'STRING', 255, NULL, NULL),
  (2, 14, 'app_bio_key', NULL, 'BINARY', 255, NULL, NULL),
  (2, 15, 'ui_state', NULL, 'INT', 0, NULL, NULL),
  (2, 16, 'activity_cnt', NULL, 'INT', 0, NULL, NULL),
  (2, 17, 'percentage_completion', NULL, 'INT', 0, NULL, NULL),
  (2, 18, 'cur_activity_instance_id', NULL, 'STRING', 32, NULL, NULL),
  (2, 19, 'owner_replica_id', NULL, 'STRING', 32, NULL, NULL),
  (2, 20, 'migration_pending_flag', NULL, 'INT', 0, NULL, NULL),
  (3, 0, 'activity_instance_id', NULL, 'STRING', 32, NULL, NULL),
  (3, 1, 'activity_id', NULL, 'STRING', 32, NULL, NULL),
  (3, 2, 'process_instance_id', NULL, 'STRING', 32, NULL, NULL),
  (3, 3, 'activity_name', NULL, 'STRING', 255, NULL, NULL),
  (3, 4, 'activity_type', NULL, 'STRING', 30, NULL, NULL),
  (3, 5, 'activity_state', NULL, 'INT', 0, NULL, NULL),
  (3, 6, 'expected_duration', NULL, 'INT', 0, NULL, NULL),
  (3, 7, 'duration_unit', NULL, 'STRING', 30, NULL, NULL),
  (3, 8, 'delay', NULL, 'INT', 0, NULL, NULL),
  (3, 9, 'absolute_time', NULL, 'DATE', 0, NULL, NULL),
  (3, 10, 'delay_type', NULL, 'STRING', 30, NULL, NULL),
  (3, 11, 'delay_duration_unit', NULL, 'STRING', 30, NULL, NULL),
  (3, 12, 'outer_loop_count', NULL, 'INT', 0, NULL, NULL),
  (3, 13, 'loop_count', NULL, 'INT', 0, NULL, NULL),
  (3, 14, 'when_created', NULL, 'DATE', 0, NULL, NULL),
  (3, 15, 'date_started', NULL, 'DATE', 0, NULL, NULL),
  (3, 16, 'ui_state', NULL, 'INT', 0, NULL, NULL),
  (3, 17, 'task_cnt', NULL, 'INT', 0, NULL, NULL),
  (3, 18, 'progress_status_lkp', NULL, 'STRING', 32, '5E230000000000000000000000000021', NULL),
  (3, 19, 'reopen_flag', NULL, 'INT', 0, NULL, NULL),
  (3, 20, 'list_order', NULL, 'INT', 0, NULL, NULL),
  (3, 21, 'completion_date', NULL, 'DATE', 0, NULL, NULL),
  (3, 22, 'completedby_agent', NULL, 'STRING', 255, NULL, NULL),
  (3, 23, 'tasks_created_flag', NULL, 'INT', 0, NULL, NULL),
  (3, 24, 'percentage_completed', NULL, 'INT', 0, NULL, NULL),
  (3, 25, 'suspend_duration', NULL, 'INT', 0, NULL, NULL),
  (3, 26, 'suspend_resume_date', NULL, 'DATE', 0, NULL, NULL),
  (4, 0, 'workflow_task_id', NULL, 'STRING', 32, NULL, NULL),
  (4, 1, 'activity_instance_id', NULL, 'STRING', 32, NULL, NULL),
  (4, 2, 'process_instance_id', NULL, 'STRING', 32, NULL, NULL),
  (4, 3, 'task_id', NULL, 'STRING', 32, NULL, NULL),
  (4, 4, 'task_name', NULL, 'STRING', 255, NULL, NULL),
  (4, 5, 'workflow_task_type_id', NULL, 'STRING', 32, NULL, NULL),
  (4, 6, 'assigned_agent', NULL, 'STRING', 255, NULL, NULL),
  (4, 7, 'assigned_group_queue', NULL, 'STRING', 255, NULL, NULL),
  (4, 8, 'actual_duration', NULL, 'INT', 0, NULL, NULL),
  (4, 9, 'suspend_duration', NULL, 'INT', 0, NULL, NULL),
  (4, 10, 'suspend_resume_date', NULL, 'DATE', 0, NULL, NULL),
  (4, 11, 'in_worklist', NULL, 'INT', 0, NULL, NULL),
  (4, 12, 'date_entered', NULL, 'DATE', 0, NULL, NULL),
  (4, 13, 'date_started', NULL, 'DATE', 0, NULL, NULL),
  (4, 14, 'description', NULL, 'STRING', 255, NULL, NULL),
  (4, 15, 'task_state', NULL, 'INT', 0, NULL, NULL),
  (4, 16, 'priority', NULL, 'INT', 0, NULL, NULL),
  (4, 17, 'progress_status_lkp', NULL, 'STRING', 32, '5E230000000000000000000000000021', NULL),
  (4, 18, 'ui_state', NULL, 'INT', 0, NULL, NULL),
  (4, 19, 'related_tbl_name', NULL, 'STRING', 255, NULL, NULL),
  (4, 20, 'related_id', NULL, 'STRING', 255, NULL, NULL),
  (4, 21, 'bio_name', NULL, 'STRING', 255, NULL, NULL),
  (4, 22, 'routing_reference_code', NULL, 'STRING', 255, NULL, NULL),
  (4, 23, 'required_flag', NULL, 'INT', 0, NULL, NULL),
  (4, 24, 'route_flag', NULL, 'INT', 0, NULL, NULL),
  (4, 25, 'completed_inadvance_flag', NULL, 'INT', 0, NULL, '0'),
  (4, 26, 'completedby_agent', NULL, 'STRING', 255, NULL, NULL),
  (4, 27, 'date_completed', NULL, 'DATE', 0, NULL, NULL),
  (4, 28, 'reminder_scheitem_id', NULL, 'STRING', 32, NULL, NULL),
  (4, 29, 'reminder_flag', NULL, 'INT', 0, NULL, NULL),
  (4, 30, 'reminder_date', NULL, 'DATE', 0, NULL, NULL),
  (4, 31, 'date_due', NULL, 'DATE', 0, NULL, NULL),
  (4, 32, 'reopen_flag', NULL, 'INT', 0, NULL, NULL),
  (5, 0, 'workflow_event_id', NULL, 'STRING', 32, NULL, NULL),
  (5, 1, 'workflow_event_type', NULL, 'STRING', 30, NULL, NULL),
  (5, 2, 'process_ver_id', NULL, 'STRING', 32, NULL, NULL),
  (5, 3, 'process_instance_id', NULL, 'STRING', 32, NULL, NULL),
  (5, 4, 'activity_id', NULL, 'STRING', 32, NULL, NULL),
  (5, 5, 'task_id', NULL, 'STRING', 32, NULL, NULL),
  (5, 6, 'task_state', NULL, 'INT', 0, NULL, NULL),
  (5, 7, 'activity_state', NULL, 'INT', 0, NULL, NULL),
  (5, 8, 'workflow_state', NULL, 'INT', 0, NULL, NULL),
  (5, 9, 'event_date', NULL, 'DATE', 0, NULL, NULL),
  (5, 10, 'actor_key', NULL, 'STRING', 255, NULL, NULL),
  (5, 11, 'reassign_to_actor_key', NULL, 'STRING', 255, NULL, NULL),
  (5, 12, 'decision_outcome', NULL, 'STRING', 255, NULL, NULL),
  (5, 13, 'action', NULL, 'INT', 0, NULL, NULL),
  (6, 0, 'wf_transition_instance_id', NULL, 'STRING', 32, NULL, NULL),
  (6, 1, 'process_instance_id', NULL, 'STRING', 32, NULL, NULL),
  (6, 2, 'src_activitydef_id', NULL, 'STRING', 32, NULL, NULL),
  (6, 3, 'dest_activitydef_id', NULL, 'STRING', 32, NULL, NULL),
  (6, 4, 'transition_flag', NULL, 'INT', 0, NULL, NULL),
  (6, 5, 'outer_loop', NULL, 'INT', 0, NULL, NULL),
  (6, 6, 'loop', 'loop_num', 'INT', 0, NULL, NULL),
  (7, 0, 'workflow_variable_instance_id', NULL, 'STRING', 32, NULL, NULL),
  (7, 1, 'process_instance_id', NULL, 'STRING', 32, NULL, NULL),
  (7, 2, 'activity_instance_id', NULL, 'STRING', 32, NULL, NULL),
  (7, 3, 'workflow_variable_id', NULL, 'STRING', 32, NULL, NULL),
  (7, 4, 'variable_name', NULL, 'STRING', 255, NULL, NULL),
  (7, 5, 'value', NULL, 'STRING', 255, NULL, NULL),
  (7, 6, 'when_created', NULL, 'DATE', 0, NULL, NULL),
  (8, 0, 'subprocess_map_id', NULL, 'STRING', 32, NULL, NULL),
  (8, 1, 'activity_instance_id', NULL, 'STRING', 32, NULL, NULL),
  (8, 2, 'process_instance_id', NULL, 'STRING', 32, NULL, NULL),
  (9, 0, 'scheduler_item_id', NULL, 'STRING', 32, NULL, NULL),
  (9, 1, 'process_instance_id', NULL, 'STRING', 32, NULL, NULL),
  (9, 2, 'task_instance_id', NULL, 'STRING', 32, NULL, NULL),
  (9, 3, 'activitydef_id', NULL, 'STRING', 32, NULL, NULL),
  (9, 4, 'status', NULL, 'STRING', 30, NULL, NULL),
  (9, 5, 'suspension_duration', NULL, 'INT', 0, NULL, NULL),
  (9, 6, 'suspending_date', NULL, 'DATE', 0, NULL, NULL),
  (9, 7, 'initial_time', NULL, 'DATE', 0, NULL, NULL),
  (9, 8, 'outer_loop_count', NULL, 'INT', 0, NULL, NULL),
  (9, 9, 'loop_count', NULL, 'INT', 0, NULL, NULL),
  (10, 0, 'agent_id', NULL, 'STRING', 32, NULL, NULL),
  (10, 1, 'reference_code', NULL, 'STRING', 255, NULL, NULL),
  (11, 0, 'user_data_id', NULL, 'STRING', 32, NULL, NULL),
  (11, 1, 'user_name', NULL, 'STRING', 255, NULL, NULL),
  (11, 2, 'agent_id', NULL, 'STRING', 32, NULL, NULL),
  (12, 0, 'e_wf_asyn_event_id', NULL, 'STRING', 32, NULL, NULL),
  (12, 1, 'wf_async_event_type', NULL, 'STRING', 64, NULL, NULL),
  (12, 2, 'task_instance_id', NULL, 'STRING', 32, NULL, NULL),
  (12, 3, 'process_instance_id', NULL, 'STRING', 32, NULL, NULL),
  (12, 4, 'processdef_id', NULL, 'STRING', 32, NULL, NULL),
  (12, 5, 'app_bio_type', NULL, 'STRING', 255, NULL, NULL),
  (12, 6, 'app_bio_key', NULL, 'BINARY', 255, NULL, NULL),
  (12, 7, 'event_time', NULL, 'DATE', 0, NULL, NULL);
CREATE TEMPORARY TABLE wf_rel (r INT NOT NULL, child INT, fk INT, parent INT, child_attr VARCHAR(64), parent_attr VARCHAR(64), one_one SMALLINT, PRIMARY KEY (r));
INSERT INTO wf_rel VALUES
  (1, 11, 2, 10, 'agent', NULL, 0),
  (2, 3, 2, 2, 'ProcessLink', 'activitiesLink', 0),
  (3, 2, 18, 3, 'cur_activity_instance', NULL, 0),
  (4, 4, 1, 3, 'ActivityLink', 'tasksLink', 0),
  (5, 5, 3, 2, NULL, 'EventLink', 0),
  (6, 5, 4, 3, NULL, 'EventLink', 0),
  (7, 5, 5, 4, NULL, 'EventLink', 0),
  (8, 6, 1, 2, NULL, 'transitionsLink', 0),
  (9, 7, 1, 2, 'ProcessLink', 'varsLink', 0),
  (10, 7, 2, 3, 'ActivityLink', 'varsLink', 0),
  (11, 8, 2, 2, NULL, 'subprocessmapLink', 1),
  (12, 8, 1, 3, 'activity_instance', 'SubprocessLink', 1),
  (13, 9, 1, 2, 'process', 'scheduled_delay_activities', 0);
INSERT IGNORE INTO data_recordset (data_recordset_id, data_source_id, data_recordset_name, recordset_physical_name, locking_strategy,
    supports_logical_delete, is_logical_delete_default, fetch_method_class_id, query_method_class_id, update_method_class_id,
    insert_method_class_id, delete_method_class_id, has_pk_flag, primary_key_auto_flag, auto_pk_dm_gen_flag, app_module_id)
SELECT CONCAT('5E231', LPAD(b, 27, '0')), '0E0000000000000000000000000000E2', bio, tbl, 'none', 0, 0, '5E230000000000000000000000000001', '5E230000000000000000000000000001', '5E230000000000000000000000000001', '5E230000000000000000000000000001', '5E230000000000000000000000000001', 1, auto_pk, auto_pk, '5E200000000000000000000000000003' FROM wf_bio;
INSERT IGNORE INTO bio_class (bio_class_id, bio_class_name, data_recordset_id, createable_flag, row_level_audit_flag, app_module_id, masked_attributes)
SELECT CONCAT('5E232', LPAD(b, 27, '0')), bio, CONCAT('5E231', LPAD(b, 27, '0')), 1, 0, '5E200000000000000000000000000003', 0 FROM wf_bio;
INSERT IGNORE INTO data_field (data_field_id, data_recordset_id, data_field_name, field_physical_name, data_type_id, max_length,
    required_flag, default_flag, default_value_str, updateable_flag, queryable_flag, lazy_load_flag, logical_delete_flag, revision_flag, app_module_id)
SELECT CONCAT('5E235', LPAD(d.b * 1000 + d.a, 27, '0')), CONCAT('5E231', LPAD(d.b, 27, '0')), d.name, COALESCE(d.phys, d.name), CASE d.type WHEN 'BINARY' THEN '5E040000000000000000000000000B10' WHEN 'BOOLEAN' THEN 'DA7A0000000000000000000000000016' WHEN 'DATE' THEN 'DA7A0000000000000000000000000014' WHEN 'DECIMAL' THEN 'DA7A0000000000000000000000000015' WHEN 'GUID' THEN 'DA7A0000000000000000000000000013' WHEN 'INT' THEN 'DA7A0000000000000000000000000012' WHEN 'STRING' THEN 'DA7A0000000000000000000000000011' END, d.len, d.a = 0, d.dflt IS NOT NULL, d.dflt, d.a <> 0, 1, 0, 0, 0, '5E200000000000000000000000000003' FROM wf_attr d;
INSERT IGNORE INTO field_set (field_set_id, data_recordset_id, field_set_name, key_type, index_flag, app_module_id)
SELECT CONCAT('5E233', LPAD(b, 27, '0')), CONCAT('5E231', LPAD(b, 27, '0')), CONCAT('pk_', tbl), 'PRIMARY_KEY', 1, '5E200000000000000000000000000003' FROM wf_bio;
INSERT IGNORE INTO field_set_def (field_set_def_id, data_field_id, field_set_id, field_set_def_listorder, app_module_id)
SELECT CONCAT('5E234', LPAD(b, 27, '0')), CONCAT('5E235', LPAD(b * 1000, 27, '0')), CONCAT('5E233', LPAD(b, 27, '0')), 0, '5E200000000000000000000000000003' FROM wf_bio;
INSERT IGNORE INTO bio_attribute (bio_attribute_id, bio_class_id, bio_attribute_name, bio_attribute_type, destination_bio_id, mapping_type,
    queryable_flag, updateable_flag, attribute_domain_id, field_level_audit_flag, app_module_id, masked_attribute)
SELECT CONCAT('5E236', LPAD(d.b * 1000 + d.a, 27, '0')), CONCAT('5E232', LPAD(d.b, 27, '0')), d.name, d.type, NULL, 'DIRECT', 1, d.a <> 0, d.dom, 0, '5E200000000000000000000000000003', 0 FROM wf_attr d;
INSERT IGNORE INTO field_mapped_attribute (field_mapped_attribute_id, bio_attribute_id, data_field_id, app_module_id)
SELECT CONCAT('5E237', LPAD(d.b * 1000 + d.a, 27, '0')), CONCAT('5E236', LPAD(d.b * 1000 + d.a, 27, '0')), CONCAT('5E235', LPAD(d.b * 1000 + d.a, 27, '0')), '5E200000000000000000000000000003' FROM wf_attr d;
-- A relation: the child's field set of the key, the relationship (left the child, right the
-- parent's primary key), the child's BIO attribute and the parent's BIOCOLLECTION (or BIO).
INSERT IGNORE INTO field_set (field_set_id, data_recordset_id, field_set_name, key_type, index_flag, app_module_id)
SELECT CONCAT('5E238', LPAD(r, 27, '0')), CONCAT('5E231', LPAD(child, 27, '0')), CONCAT('fk_', r), 'FOREIGN_KEY', 1, '5E200000000000000000000000000003' FROM wf_rel;
INSERT IGNORE INTO field_set_def (field_set_def_id, data_field_id, field_set_id, field_set_def_listorder, app_module_id)
SELECT CONCAT('5E239', LPAD(r, 27, '0')), CONCAT('5E235', LPAD(child * 1000 + fk, 27, '0')), CONCAT('5E238', LPAD(r, 27, '0')), 0, '5E200000000000000000000000000003' FROM wf_rel;
INSERT IGNORE INTO relationship (relationship_id, left_side_field_set_id, right_side_field_set_id, role_name, left_unjoined_flag,
    right_unjoined_flag, enforced_constraints_flag, is_one_one_flag, app_module_id)
SELECT CONCAT('5E23A', LPAD(r, 27, '0')), CONCAT('5E238', LPAD(r, 27, '0')), CONCAT('5E233', LPAD(parent, 27, '0')), CONCAT('wf_', r), 1, 1, 0, one_one, '5E200000000000000000000000000003' FROM wf_rel;
INSERT IGNORE INTO bio_attribute (bio_attribute_id, bio_class_id, bio_attribute_name, bio_attribute_type, destination_bio_id, mapping_type,
    queryable_flag, updateable_flag, field_level_audit_flag, app_module_id, masked_attribute)
SELECT CONCAT('5E23B', LPAD(r, 27, '0')), CONCAT('5E232', LPAD(child, 27, '0')), child_attr, 'BIO', CONCAT('5E232', LPAD(parent, 27, '0')), 'RELATION', 1, 1, 0, '5E200000000000000000000000000003', 0 FROM wf_rel WHERE child_attr IS NOT NULL;
INSERT IGNORE INTO rel_mapped_bio (rel_mapped_bio_id, bio_attribute_id, relationship_id, left_to_right_flag, cascade_delete_flag, app_module_id)
SELECT CONCAT('5E23C', LPAD(r, 27, '0')), CONCAT('5E23B', LPAD(r, 27, '0')), CONCAT('5E23A', LPAD(r, 27, '0')), 1, 0, '5E200000000000000000000000000003' FROM wf_rel WHERE child_attr IS NOT NULL;
INSERT IGNORE INTO bio_attribute (bio_attribute_id, bio_class_id, bio_attribute_name, bio_attribute_type, destination_bio_id, mapping_type,
    queryable_flag, updateable_flag, field_level_audit_flag, app_module_id, masked_attribute)
SELECT CONCAT('5E23D', LPAD(r, 27, '0')), CONCAT('5E232', LPAD(parent, 27, '0')), parent_attr, IF(one_one = 1, 'BIO', 'BIOCOLLECTION'), CONCAT('5E232', LPAD(child, 27, '0')), 'RELATION', 1, 1, 0, '5E200000000000000000000000000003', 0 FROM wf_rel WHERE parent_attr IS NOT NULL;
INSERT IGNORE INTO rel_mapped_bio (rel_mapped_bio_id, bio_attribute_id, relationship_id, left_to_right_flag, cascade_delete_flag, app_module_id)
SELECT CONCAT('5E23E', LPAD(r, 27, '0')), CONCAT('5E23D', LPAD(r, 27, '0')), CONCAT('5E23A', LPAD(r, 27, '0')), 0, 0, '5E200000000000000000000000000003' FROM wf_rel WHERE parent_attr IS NOT NULL;
-- workflow_process.app_bioref: the BioRef of the bio type named by app_bio_type and the key in app_bio_key
INSERT IGNORE INTO bio_attribute (bio_attribute_id, bio_class_id, bio_attribute_name, bio_attribute_type, destination_bio_id, mapping_type,
    queryable_flag, updateable_flag, field_level_audit_flag, app_module_id, masked_attribute)
VALUES ('5E23F000000000000000000000000001', '5E232000000000000000000000000002', 'app_bioref', 'BIOREF', NULL, 'COMPUTED', 1, 1, 0, '5E200000000000000000000000000003', 0);
INSERT IGNORE INTO computed_attribute (computed_attribute_id, bio_attribute_id, implementation_class_name, cached_flag, app_module_id)
VALUES ('5E23F000000000000000000000000002', '5E23F000000000000000000000000001', 'com.quaretec.shr.data.dm.BioRefComputedAttribute', 0, '5E200000000000000000000000000003');
INSERT IGNORE INTO computed_bioref (computed_bioref_id, computed_attribute_id, bio_type_attr_id, key_attr_id, app_module_id)
VALUES ('5E23F000000000000000000000000003', '5E23F000000000000000000000000002', '5E236000000000000000000000002013', '5E236000000000000000000000002014', '5E200000000000000000000000000003');
-- e_wf_async_event.app_bioref, in the same way
INSERT IGNORE INTO bio_attribute (bio_attribute_id, bio_class_id, bio_attribute_name, bio_attribute_type, destination_bio_id, mapping_type,
    queryable_flag, updateable_flag, field_level_audit_flag, app_module_id, masked_attribute)
VALUES ('5E23F000000000000000000000000004', '5E232000000000000000000000000012', 'app_bioref', 'BIOREF', NULL, 'COMPUTED', 1, 1, 0, '5E200000000000000000000000000003', 0);
INSERT IGNORE INTO computed_attribute (computed_attribute_id, bio_attribute_id, implementation_class_name, cached_flag, app_module_id)
VALUES ('5E23F000000000000000000000000005', '5E23F000000000000000000000000004', 'com.quaretec.shr.data.dm.BioRefComputedAttribute', 0, '5E200000000000000000000000000003');
INSERT IGNORE INTO computed_bioref (computed_bioref_id, computed_attribute_id, bio_type_attr_id, key_attr_id, app_module_id)
VALUES ('5E23F000000000000000000000000006', '5E23F000000000000000000000000005', '5E236000000000000000000000012005', '5E236000000000000000000000012006', '5E200000000000000000000000000003');
DROP TEMPORARY TABLE wf_attr;
DROP TEMPORARY TABLE wf_bio;
DROP TEMPORARY TABLE wf_rel;

-- The application's tables. The data provider writes and reads a GUID as its 16 bytes.
CREATE TABLE workflow_process (
  process_instance_id VARCHAR(32) NOT NULL,
  workflow_state INT NULL,
  duration_unit VARCHAR(30) NULL,
  process_name VARCHAR(255) NULL,
  process_ver_id VARCHAR(32) NULL,
  description_id VARCHAR(255) NULL,
  creation_date DATETIME NULL,
  when_created DATETIME NULL,
  expected_duration INT NULL,
  responsible_agent_id VARCHAR(255) NULL,
  actual_duration INT NULL,
  suspend_duration INT NULL,
  suspend_resume_date DATETIME NULL,
  app_bio_type VARCHAR(255) NULL,
  app_bio_key VARBINARY(255) NULL,
  ui_state INT NULL,
  activity_cnt INT NULL,
  percentage_completion INT NULL,
  cur_activity_instance_id VARCHAR(32) NULL,
  owner_replica_id VARCHAR(32) NULL,
  migration_pending_flag INT NULL,
  PRIMARY KEY (process_instance_id)
);
CREATE TABLE workflow_activity (
  activity_instance_id VARCHAR(32) NOT NULL,
  activity_id VARCHAR(32) NULL,
  process_instance_id VARCHAR(32) NULL,
  activity_name VARCHAR(255) NULL,
  activity_type VARCHAR(30) NULL,
  activity_state INT NULL,
  expected_duration INT NULL,
  duration_unit VARCHAR(30) NULL,
  delay INT NULL,
  absolute_time DATETIME NULL,
  delay_type VARCHAR(30) NULL,
  delay_duration_unit VARCHAR(30) NULL,
  outer_loop_count INT NULL,
  loop_count INT NULL,
  when_created DATETIME NULL,
  date_started DATETIME NULL,
  ui_state INT NULL,
  task_cnt INT NULL,
  progress_status_lkp VARCHAR(32) NULL,
  reopen_flag INT NULL,
  list_order INT NULL,
  completion_date DATETIME NULL,
  completedby_agent VARCHAR(255) NULL,
  tasks_created_flag INT NULL,
  percentage_completed INT NULL,
  suspend_duration INT NULL,
  suspend_resume_date DATETIME NULL,
  PRIMARY KEY (activity_instance_id)
);
CREATE TABLE workflow_task (
  workflow_task_id VARCHAR(32) NOT NULL,
  activity_instance_id VARCHAR(32) NULL,
  process_instance_id VARCHAR(32) NULL,
  task_id VARCHAR(32) NULL,
  task_name VARCHAR(255) NULL,
  workflow_task_type_id VARCHAR(32) NULL,
  assigned_agent VARCHAR(255) NULL,
  assigned_group_queue VARCHAR(255) NULL,
  actual_duration INT NULL,
  suspend_duration INT NULL,
  suspend_resume_date DATETIME NULL,
  in_worklist INT NULL,
  date_entered DATETIME NULL,
  date_started DATETIME NULL,
  description VARCHAR(255) NULL,
  task_state INT NULL,
  priority INT NULL,
  progress_status_lkp VARCHAR(32) NULL,
  ui_state INT NULL,
  related_tbl_name VARCHAR(255) NULL,
  related_id VARCHAR(255) NULL,
  bio_name VARCHAR(255) NULL,
  routing_reference_code VARCHAR(255) NULL,
  required_flag INT NULL,
  route_flag INT NULL,
  completed_inadvance_flag INT NULL,
  completedby_agent VARCHAR(255) NULL,
  date_completed DATETIME NULL,
  reminder_scheitem_id VARCHAR(32) NULL,
  reminder_flag INT NULL,
  reminder_date DATETIME NULL,
  date_due DATETIME NULL,
  reopen_flag INT NULL,
  PRIMARY KEY (workflow_task_id)
);
CREATE TABLE workflow_event (
  workflow_event_id VARCHAR(32) NOT NULL,
  workflow_event_type VARCHAR(30) NULL,
  process_ver_id VARCHAR(32) NULL,
  process_instance_id VARCHAR(32) NULL,
  activity_id VARCHAR(32) NULL,
  task_id VARCHAR(32) NULL,
  task_state INT NULL,
  activity_state INT NULL,
  workflow_state INT NULL,
  event_date DATETIME NULL,
  actor_key VARCHAR(255) NULL,
  reassign_to_actor_key VARCHAR(255) NULL,
  decision_outcome VARCHAR(255) NULL,
  action INT NULL,
  PRIMARY KEY (workflow_event_id)
);
CREATE TABLE workflow_transition (
  wf_transition_instance_id VARCHAR(32) NOT NULL,
  process_instance_id VARCHAR(32) NULL,
  src_activitydef_id VARCHAR(32) NULL,
  dest_activitydef_id VARCHAR(32) NULL,
  transition_flag INT NULL,
  outer_loop INT NULL,
  loop_num INT NULL,
  PRIMARY KEY (wf_transition_instance_id)
);
CREATE TABLE wf_variable_instance (
  workflow_variable_instance_id VARCHAR(32) NOT NULL,
  process_instance_id VARCHAR(32) NULL,
  activity_instance_id VARCHAR(32) NULL,
  workflow_variable_id VARCHAR(32) NULL,
  variable_name VARCHAR(255) NULL,
  value VARCHAR(255) NULL,
  when_created DATETIME NULL,
  PRIMARY KEY (workflow_variable_instance_id)
);
CREATE TABLE subprocess_map (
  subprocess_map_id VARCHAR(32) NOT NULL,
  activity_instance_id VARCHAR(32) NULL,
  process_instance_id VARCHAR(32) NULL,
  PRIMARY KEY (subprocess_map_id)
);
CREATE TABLE scheduled_delay_activity (
  scheduler_item_id VARCHAR(32) NOT NULL,
  process_instance_id VARCHAR(32) NULL,
  task_instance_id VARCHAR(32) NULL,
  activitydef_id VARCHAR(32) NULL,
  status VARCHAR(30) NULL,
  suspension_duration INT NULL,
  suspending_date DATETIME NULL,
  initial_time DATETIME NULL,
  outer_loop_count INT NULL,
  loop_count INT NULL,
  PRIMARY KEY (scheduler_item_id)
);
CREATE TABLE IF NOT EXISTS agent (
  agent_id VARCHAR(32) NOT NULL,
  reference_code VARCHAR(255) NULL,
  PRIMARY KEY (agent_id)
);
CREATE TABLE IF NOT EXISTS user_data (
  user_data_id VARCHAR(32) NOT NULL,
  user_name VARCHAR(255) NULL,
  agent_id VARCHAR(32) NULL,
  PRIMARY KEY (user_data_id)
);
CREATE TABLE e_wf_async_event (
  e_wf_asyn_event_id VARCHAR(32) NOT NULL,
  wf_async_event_type VARCHAR(64) NULL,
  task_instance_id VARCHAR(32) NULL,
  process_instance_id VARCHAR(32) NULL,
  processdef_id VARCHAR(32) NULL,
  app_bio_type VARCHAR(255) NULL,
  app_bio_key VARBINARY(255) NULL,
  event_time DATETIME NULL,
  PRIMARY KEY (e_wf_asyn_event_id)
);
