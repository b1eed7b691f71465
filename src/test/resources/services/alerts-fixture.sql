-- The alert logs of ServiceJobsTest: the bio types "e_fired_alert" (the alerts fired, with the
-- date they expire) and "e_alert_action_log" (the actions run for them), which the job
-- AlertLogCleanupJob cleans up, on the data source "SQL" (the metadata database), tables
-- svc_e_fired_alert and svc_e_alert_action_log. Every row belongs to the module 5E00...03, so
-- alerts-fixture-remove.sql removes them all. Statements end with ";" at the end of a line.

INSERT INTO app_module (app_module_id, app_module_name, is_system_module_flag, module_version, masked_attribute, folder_name)
VALUES ('5E000000000000000000000000000003', 'alertstest', 0, 1, 0, 'alertstest');

-- The bio events a unit of work fires, the static permissions, lookups and data types are those
-- of server/db/seed.sql; the permission events and the data types it lacks are added as in
-- data/dm-fixture.sql, under the same ids: INSERT IGNORE.
INSERT IGNORE INTO event_type (event_type_id, event_type_name, event_type_category_id, event_type_code, event_type_listorder, masked_attributes, app_module_id) VALUES
  ('DA7A0000000000000000000000000407', 'Read Permissions', 'DA7A0000000000000000000000000400', 6, 6, 0, '5E000000000000000000000000000003'),
  ('DA7A0000000000000000000000000408', 'Update Permissions', 'DA7A0000000000000000000000000400', 7, 7, 0, '5E000000000000000000000000000003'),
  ('DA7A0000000000000000000000000409', 'Create Permissions', 'DA7A0000000000000000000000000400', 8, 8, 0, '5E000000000000000000000000000003'),
  ('DA7A000000000000000000000000040A', 'Delete Permissions', 'DA7A0000000000000000000000000400', 9, 9, 0, '5E000000000000000000000000000003');

-- The events of the object type bio_class: an extension assigned to the category "Bio" handles
-- these.
INSERT IGNORE INTO event_type_mapping (event_type_mapping_id, object_id, object_type_id, event_type_id, event_listorder, app_module_id) VALUES
  ('DA7A0000000000000000000000000437', 'DA7A0000000000000000000000000002', '0E0000000000000000000000000000D0', 'DA7A0000000000000000000000000407', 6, '5E000000000000000000000000000003'),
  ('DA7A0000000000000000000000000438', 'DA7A0000000000000000000000000002', '0E0000000000000000000000000000D0', 'DA7A0000000000000000000000000408', 7, '5E000000000000000000000000000003'),
  ('DA7A0000000000000000000000000439', 'DA7A0000000000000000000000000002', '0E0000000000000000000000000000D0', 'DA7A0000000000000000000000000409', 8, '5E000000000000000000000000000003'),
  ('DA7A000000000000000000000000043A', 'DA7A0000000000000000000000000002', '0E0000000000000000000000000000D0', 'DA7A000000000000000000000000040A', 9, '5E000000000000000000000000000003');
INSERT IGNORE INTO data_type (data_type_id, data_type_name, is_array_flag, base_data_type, app_module_id) VALUES
  ('DA7A0000000000000000000000000012', 'INT', 0, 'INT', '5E000000000000000000000000000003'),
  ('DA7A0000000000000000000000000014', 'DATE', 0, 'DATE', '5E000000000000000000000000000003');

-- The SQL data provider does every operation of the record sets.

INSERT INTO dp_impl_class_type (data_provider_impl_class_id, data_source_type_id, implementation_class_name, default_implementation_flag, app_module_id)
VALUES ('5E030000000000000000000000000201', '0E0000000000000000000000000000E1', 'com.quaretec.shr.data.dp.sql.SQLDataProviderImpl', 1, '5E000000000000000000000000000003');


-- "e_fired_alert" (table svc_e_fired_alert)
INSERT INTO data_recordset (data_recordset_id, data_source_id, data_recordset_name, recordset_physical_name, locking_strategy,
    supports_logical_delete, is_logical_delete_default, fetch_method_class_id, query_method_class_id, update_method_class_id,
    insert_method_class_id, delete_method_class_id, has_pk_flag, primary_key_auto_flag, auto_pk_dm_gen_flag, app_module_id)
VALUES ('5E030000000000000000000000000202', '0E0000000000000000000000000000E2', 'e_fired_alert', 'svc_e_fired_alert', 'none', 0, 0, '5E030000000000000000000000000201', '5E030000000000000000000000000201', '5E030000000000000000000000000201', '5E030000000000000000000000000201', '5E030000000000000000000000000201', 1, 1, 1, '5E000000000000000000000000000003');

INSERT INTO data_field (data_field_id, data_recordset_id, data_field_name, field_physical_name, data_type_id, max_length,
    required_flag, default_flag, updateable_flag, queryable_flag, lazy_load_flag, logical_delete_flag, revision_flag, app_module_id) VALUES
  ('5E030000000000000000000000000206', '5E030000000000000000000000000202', 'e_fired_alert_id', 'e_fired_alert_id', 'DA7A0000000000000000000000000013', 32, 1, 0, 0, 1, 0, 0, 0, '5E000000000000000000000000000003'),
  ('5E030000000000000000000000000209', '5E030000000000000000000000000202', 'alert_event_id', 'alert_event_id', 'DA7A0000000000000000000000000011', 32, 0, 0, 1, 1, 0, 0, 0, '5E000000000000000000000000000003'),
  ('5E03000000000000000000000000020C', '5E030000000000000000000000000202', 'date_fired', 'date_fired', 'DA7A0000000000000000000000000014', 0, 0, 0, 1, 1, 0, 0, 0, '5E000000000000000000000000000003'),
  ('5E03000000000000000000000000020F', '5E030000000000000000000000000202', 'date_expired', 'date_expired', 'DA7A0000000000000000000000000014', 0, 0, 0, 1, 1, 0, 0, 0, '5E000000000000000000000000000003');

INSERT INTO field_set (field_set_id, data_recordset_id, field_set_name, key_type, index_flag, app_module_id)
VALUES ('5E030000000000000000000000000203', '5E030000000000000000000000000202', 'pk_svc_e_fired_alert', 'PRIMARY_KEY', 1, '5E000000000000000000000000000003');
INSERT INTO field_set_def (field_set_def_id, data_field_id, field_set_id, field_set_def_listorder, app_module_id)
VALUES ('5E030000000000000000000000000204', '5E030000000000000000000000000206', '5E030000000000000000000000000203', 0, '5E000000000000000000000000000003');
INSERT INTO bio_class (bio_class_id, bio_class_name, data_recordset_id, createable_flag, row_level_audit_flag, app_module_id, masked_attributes)
VALUES ('5E030000000000000000000000000205', 'e_fired_alert', '5E030000000000000000000000000202', 1, 0, '5E000000000000000000000000000003', 0);

INSERT INTO bio_attribute (bio_attribute_id, bio_class_id, bio_attribute_name, bio_attribute_type, destination_bio_id, mapping_type,
    queryable_flag, updateable_flag, field_level_audit_flag, app_module_id, masked_attribute) VALUES
  ('5E030000000000000000000000000207', '5E030000000000000000000000000205', 'e_fired_alert_id', 'GUID', NULL, 'DIRECT', 1, 0, 0, '5E000000000000000000000000000003', 0),
  ('5E03000000000000000000000000020A', '5E030000000000000000000000000205', 'alert_event_id', 'STRING', NULL, 'DIRECT', 1, 1, 0, '5E000000000000000000000000000003', 0),
  ('5E03000000000000000000000000020D', '5E030000000000000000000000000205', 'date_fired', 'DATE', NULL, 'DIRECT', 1, 1, 0, '5E000000000000000000000000000003', 0),
  ('5E030000000000000000000000000210', '5E030000000000000000000000000205', 'date_expired', 'DATE', NULL, 'DIRECT', 1, 1, 0, '5E000000000000000000000000000003', 0);

INSERT INTO field_mapped_attribute (field_mapped_attribute_id, bio_attribute_id, data_field_id, app_module_id) VALUES
  ('5E030000000000000000000000000208', '5E030000000000000000000000000207', '5E030000000000000000000000000206', '5E000000000000000000000000000003'),
  ('5E03000000000000000000000000020B', '5E03000000000000000000000000020A', '5E030000000000000000000000000209', '5E000000000000000000000000000003'),
  ('5E03000000000000000000000000020E', '5E03000000000000000000000000020D', '5E03000000000000000000000000020C', '5E000000000000000000000000000003'),
  ('5E030000000000000000000000000211', '5E030000000000000000000000000210', '5E03000000000000000000000000020F', '5E000000000000000000000000000003');


-- "e_alert_action_log" (table svc_e_alert_action_log)
INSERT INTO data_recordset (data_recordset_id, data_source_id, data_recordset_name, recordset_physical_name, locking_strategy,
    supports_logical_delete, is_logical_delete_default, fetch_method_class_id, query_method_class_id, update_method_class_id,
    insert_method_class_id, delete_method_class_id, has_pk_flag, primary_key_auto_flag, auto_pk_dm_gen_flag, app_module_id)
VALUES ('5E030000000000000000000000000212', '0E0000000000000000000000000000E2', 'e_alert_action_log', 'svc_e_alert_action_log', 'none', 0, 0, '5E030000000000000000000000000201', '5E030000000000000000000000000201', '5E030000000000000000000000000201', '5E030000000000000000000000000201', '5E030000000000000000000000000201', 1, 1, 1, '5E000000000000000000000000000003');

INSERT INTO data_field (data_field_id, data_recordset_id, data_field_name, field_physical_name, data_type_id, max_length,
    required_flag, default_flag, updateable_flag, queryable_flag, lazy_load_flag, logical_delete_flag, revision_flag, app_module_id) VALUES
  ('5E030000000000000000000000000216', '5E030000000000000000000000000212', 'e_alert_action_log_id', 'e_alert_action_log_id', 'DA7A0000000000000000000000000013', 32, 1, 0, 0, 1, 0, 0, 0, '5E000000000000000000000000000003'),
  ('5E030000000000000000000000000219', '5E030000000000000000000000000212', 'action_instance_id', 'action_instance_id', 'DA7A0000000000000000000000000011', 32, 0, 0, 1, 1, 0, 0, 0, '5E000000000000000000000000000003'),
  ('5E03000000000000000000000000021C', '5E030000000000000000000000000212', 'executed_flag', 'executed_flag', 'DA7A0000000000000000000000000012', 0, 0, 0, 1, 1, 0, 0, 0, '5E000000000000000000000000000003'),
  ('5E03000000000000000000000000021F', '5E030000000000000000000000000212', 'date_logged', 'date_logged', 'DA7A0000000000000000000000000014', 0, 0, 0, 1, 1, 0, 0, 0, '5E000000000000000000000000000003'),
  ('5E030000000000000000000000000222', '5E030000000000000000000000000212', 'date_expired', 'date_expired', 'DA7A0000000000000000000000000014', 0, 0, 0, 1, 1, 0, 0, 0, '5E000000000000000000000000000003');

INSERT INTO field_set (field_set_id, data_recordset_id, field_set_name, key_type, index_flag, app_module_id)
VALUES ('5E030000000000000000000000000213', '5E030000000000000000000000000212', 'pk_svc_e_alert_action_log', 'PRIMARY_KEY', 1, '5E000000000000000000000000000003');
INSERT INTO field_set_def (field_set_def_id, data_field_id, field_set_id, field_set_def_listorder, app_module_id)
VALUES ('5E030000000000000000000000000214', '5E030000000000000000000000000216', '5E030000000000000000000000000213', 0, '5E000000000000000000000000000003');
INSERT INTO bio_class (bio_class_id, bio_class_name, data_recordset_id, createable_flag, row_level_audit_flag, app_module_id, masked_attributes)
VALUES ('5E030000000000000000000000000215', 'e_alert_action_log', '5E030000000000000000000000000212', 1, 0, '5E000000000000000000000000000003', 0);

INSERT INTO bio_attribute (bio_attribute_id, bio_class_id, bio_attribute_name, bio_attribute_type, destination_bio_id, mapping_type,
    queryable_flag, updateable_flag, field_level_audit_flag, app_module_id, masked_attribute) VALUES
  ('5E030000000000000000000000000217', '5E030000000000000000000000000215', 'e_alert_action_log_id', 'GUID', NULL, 'DIRECT', 1, 0, 0, '5E000000000000000000000000000003', 0),
  ('5E03000000000000000000000000021A', '5E030000000000000000000000000215', 'action_instance_id', 'STRING', NULL, 'DIRECT', 1, 1, 0, '5E000000000000000000000000000003', 0),
  ('5E03000000000000000000000000021D', '5E030000000000000000000000000215', 'executed_flag', 'INT', NULL, 'DIRECT', 1, 1, 0, '5E000000000000000000000000000003', 0),
  ('5E030000000000000000000000000220', '5E030000000000000000000000000215', 'date_logged', 'DATE', NULL, 'DIRECT', 1, 1, 0, '5E000000000000000000000000000003', 0),
  ('5E030000000000000000000000000223', '5E030000000000000000000000000215', 'date_expired', 'DATE', NULL, 'DIRECT', 1, 1, 0, '5E000000000000000000000000000003', 0);

INSERT INTO field_mapped_attribute (field_mapped_attribute_id, bio_attribute_id, data_field_id, app_module_id) VALUES
  ('5E030000000000000000000000000218', '5E030000000000000000000000000217', '5E030000000000000000000000000216', '5E000000000000000000000000000003'),
  ('5E03000000000000000000000000021B', '5E03000000000000000000000000021A', '5E030000000000000000000000000219', '5E000000000000000000000000000003'),
  ('5E03000000000000000000000000021E', '5E03000000000000000000000000021D', '5E03000000000000000000000000021C', '5E000000000000000000000000000003'),
  ('5E030000000000000000000000000221', '5E030000000000000000000000000220', '5E03000000000000000000000000021F', '5E000000000000000000000000000003'),
  ('5E030000000000000000000000000224', '5E030000000000000000000000000223', '5E030000000000000000000000000222', '5E000000000000000000000000000003');


-- The application's tables. The data provider writes and reads a GUID as its 16 bytes.
CREATE TABLE svc_e_fired_alert (
  e_fired_alert_id BINARY(16) NOT NULL,
  alert_event_id VARCHAR(32) NULL,
  date_fired DATETIME NULL,
  date_expired DATETIME NULL,
  PRIMARY KEY (e_fired_alert_id)
);
CREATE TABLE svc_e_alert_action_log (
  e_alert_action_log_id BINARY(16) NOT NULL,
  action_instance_id VARCHAR(32) NULL,
  executed_flag INT NULL,
  date_logged DATETIME NULL,
  date_expired DATETIME NULL,
  PRIMARY KEY (e_alert_action_log_id)
);
