-- Rows of the integration jobs' tests (eai.IntegrationJobsTest) on the metadata database of
-- .ci/run, all of the module E1A1...01, which integration-fixture-remove.sql removes again.
-- Statements end with ";" at the end of a line.

INSERT INTO app_module (app_module_id, app_module_name, is_system_module_flag, module_version, masked_attribute, folder_name)
VALUES ('E1A10000000000000000000000000001', 'integrationtest', 0, 1, 0, 'integrationtest');
INSERT INTO property_value_type (property_value_type_id, base_value_type_id, property_value_type_name, app_module_id)
VALUES ('E1A10000000000000000000000000002', 'BASE_INTEGER', 'NUMBER', 'E1A10000000000000000000000000001');

-- Sync purge: the service SyncPurgeService and the global constant SyncPurgeInterval (days a
-- sync transaction is kept); the sync log and results tables it deletes from (the columns the
-- purge reads).
INSERT INTO service_definition (service_definition_id, service_type, service_definition_name, ejb_interface_name, ejb_class_name, is_stateful_ejb_flag, app_module_id)
VALUES ('E1A10000000000000000000000000101', 'EJB', 'SyncPurgeService', 'com.quaretec.shr.sync.services.purge.SyncPurgeService',
        'com.quaretec.shr.sync.services.purge.ejb.SyncPurgeServiceEJB', 0, 'E1A10000000000000000000000000001');
INSERT INTO service_instance (service_instance_id, service_instance_name, service_instance_listorder, service_definition_id, is_enabled_flag, uses_metadata_db_flag, uses_dynamic_metadata_flag, is_service_manager_flag, app_module_id, is_critical_flag)
VALUES ('E1A10000000000000000000000000102', 'SyncPurgeService', 101, 'E1A10000000000000000000000000101', 1, 1, 0, 0, 'E1A10000000000000000000000000001', 0);
INSERT INTO parameter (parameter_id, object_id, object_type_id, property_value_type_id, parameter_name, parameter_listorder, is_required_flag, masked_attributes, app_module_id)
VALUES ('E1A10000000000000000000000000103', 'E1A10000000000000000000000000104', '0E0000000000000000000000000000D2', 'E1A10000000000000000000000000002', 'SyncPurgeInterval', 0, 1, 0, 'E1A10000000000000000000000000001');
INSERT INTO global_constant (global_constant_id, parameter_id, global_constant_name, app_module_id)
VALUES ('E1A10000000000000000000000000104', 'E1A10000000000000000000000000103', 'SyncPurgeInterval', 'E1A10000000000000000000000000001');
INSERT INTO property_value (property_value_id, object_id, object_type_id, parameter_id, int_value, is_vector_flag, app_module_id, is_map_flag)
VALUES ('E1A10000000000000000000000000105', 'E1A10000000000000000000000000104', '0E0000000000000000000000000000D2', 'E1A10000000000000000000000000103', 7, 0, 'E1A10000000000000000000000000001', 0);

CREATE TABLE e_sync_transaction (sync_transaction_id INT NOT NULL, timestamp DATETIME NULL, PRIMARY KEY (sync_transaction_id));
CREATE TABLE e_sync_action (sync_action_id INT NOT NULL, sync_transaction_id INT NULL, PRIMARY KEY (sync_action_id));
CREATE TABLE e_sync_action_value (sync_action_value_id INT NOT NULL, sync_action_id INT NULL, PRIMARY KEY (sync_action_value_id));
CREATE TABLE e_sync_action_pk (sync_action_id INT NULL);
CREATE TABLE e_sync_action_text (sync_action_id INT NULL);
CREATE TABLE e_sync_action_alignment (sync_action_id INT NULL);
CREATE TABLE e_skipped_transaction_log (sync_transaction_id INT NULL);
CREATE TABLE e_skipped_action_log (sync_action_id INT NULL, sync_transaction_id INT NULL);
CREATE TABLE e_sync_results (sync_invocation_id INT NULL);
CREATE TABLE e_sync_transaction_results (sync_invocation_id INT NULL, sync_transaction_id INT NULL, status VARCHAR(80) NULL);
CREATE TABLE e_sync_action_results (sync_invocation_id INT NULL, sync_action_id INT NULL);

-- Data import: the services ImportService and BioTransformService (its transformation of each
-- record); the import map "it_contacts_csv" (CSV, comma, quoted with ") reads its columns by
-- their tags' order into the helper bio "it_contact_row" (attributes of mapping type TEMP: no
-- table) and transforms it into an "it_contact" (table it_contact, on the data source "SQL") by
-- the map "it_contact_row_to_contact". The session's settings are an "e_import_session" bio
-- (table it_import_session), which the import job reads by the id in its job data.
-- (The static permissions a service context checks on a bio type and the events a unit of work
-- fires for each bio it saves or deletes are those of server/db/seed.sql.)

-- The events the bio transformation service's extensions could handle (category code 40; the
-- ids of data/dm-fixture.sql).
INSERT IGNORE INTO event_category (event_category_id, event_category_name, event_category_code, event_category_listorder, app_module_id, supports_navigation)
VALUES ('DA7A0000000000000000000000000440', 'BioTransformation Events', 40, 40, 'E1A10000000000000000000000000001', 0);
INSERT IGNORE INTO event_type (event_type_id, event_type_name, event_type_category_id, event_type_code, event_type_listorder, masked_attributes, app_module_id) VALUES
  ('DA7A0000000000000000000000000441', 'Before Transform', 'DA7A0000000000000000000000000440', 0, 0, 0, 'E1A10000000000000000000000000001'),
  ('DA7A0000000000000000000000000442', 'After Transform', 'DA7A0000000000000000000000000440', 1, 1, 0, 'E1A10000000000000000000000000001'),
  ('DA7A0000000000000000000000000443', 'Custom Attribute Transform', 'DA7A0000000000000000000000000440', 2, 2, 0, 'E1A10000000000000000000000000001');
INSERT IGNORE INTO data_type (data_type_id, data_type_name, is_array_flag, base_data_type, app_module_id)
VALUES ('DA7A0000000000000000000000000012', 'INT', 0, 'INT', 'E1A10000000000000000000000000001');
INSERT IGNORE INTO service_definition (service_definition_id, service_type, service_definition_name, ejb_interface_name, ejb_class_name, is_stateful_ejb_flag, app_module_id)
VALUES ('E1A10000000000000000000000000201', 'EJB', 'BioTransformService', 'com.quaretec.shr.data.bioxform.BioTransformService', 'com.quaretec.shr.data.bioxform.ejb.BioTransformServiceEJB', 0, 'E1A10000000000000000000000000001');
INSERT IGNORE INTO service_instance (service_instance_id, service_instance_name, service_instance_listorder, service_definition_id, is_enabled_flag, uses_metadata_db_flag, uses_dynamic_metadata_flag, is_service_manager_flag, app_module_id, is_critical_flag)
VALUES ('E1A10000000000000000000000000202', 'BioTransformService', 102, 'E1A10000000000000000000000000201', 1, 1, 0, 0, 'E1A10000000000000000000000000001', 0);
INSERT INTO service_definition (service_definition_id, service_type, service_definition_name, ejb_interface_name, ejb_class_name, is_stateful_ejb_flag, app_module_id)
VALUES ('E1A10000000000000000000000000203', 'EJB', 'ImportService', 'com.quaretec.shr.dataimport.importservice.ImportService', 'com.quaretec.shr.dataimport.importservice.ejb.ImportServiceEJB', 0, 'E1A10000000000000000000000000001');
INSERT INTO service_instance (service_instance_id, service_instance_name, service_instance_listorder, service_definition_id, is_enabled_flag, uses_metadata_db_flag, uses_dynamic_metadata_flag, is_service_manager_flag, app_module_id, is_critical_flag)
VALUES ('E1A10000000000000000000000000204', 'ImportService', 103, 'E1A10000000000000000000000000203', 1, 1, 0, 0, 'E1A10000000000000000000000000001', 0);

INSERT INTO data_recordset (data_recordset_id, data_source_id, data_recordset_name, recordset_physical_name, locking_strategy,
    supports_logical_delete, is_logical_delete_default, fetch_method_class_id, query_method_class_id, update_method_class_id,
    insert_method_class_id, delete_method_class_id, has_pk_flag, primary_key_auto_flag, auto_pk_dm_gen_flag, app_module_id) VALUES
  ('E1A10000000000000000000000000301', '0E0000000000000000000000000000E2', 'it_contact', 'it_contact', 'none', 0, 0,
   '0E000000000000000000000000000405', '0E000000000000000000000000000405', '0E000000000000000000000000000405',
   '0E000000000000000000000000000405', '0E000000000000000000000000000405', 1, 1, 1, 'E1A10000000000000000000000000001'),
  ('E1A10000000000000000000000000371', '0E0000000000000000000000000000E2', 'it_import_session', 'it_import_session', 'none', 0, 0,
   '0E000000000000000000000000000405', '0E000000000000000000000000000405', '0E000000000000000000000000000405',
   '0E000000000000000000000000000405', '0E000000000000000000000000000405', 1, 1, 1, 'E1A10000000000000000000000000001');
INSERT INTO data_field (data_field_id, data_recordset_id, data_field_name, field_physical_name, data_type_id, max_length,
    required_flag, default_flag, updateable_flag, queryable_flag, lazy_load_flag, logical_delete_flag, revision_flag, app_module_id) VALUES
  ('E1A10000000000000000000000000302', 'E1A10000000000000000000000000301', 'contact_id', 'contact_id', 'DA7A0000000000000000000000000013', 32, 1, 0, 0, 1, 0, 0, 0, 'E1A10000000000000000000000000001'),
  ('E1A10000000000000000000000000303', 'E1A10000000000000000000000000301', 'name', 'name', 'DA7A0000000000000000000000000011', 80, 0, 0, 1, 1, 0, 0, 0, 'E1A10000000000000000000000000001'),
  ('E1A10000000000000000000000000304', 'E1A10000000000000000000000000301', 'city', 'city', 'DA7A0000000000000000000000000011', 80, 0, 0, 1, 1, 0, 0, 0, 'E1A10000000000000000000000000001'),
  ('E1A10000000000000000000000000372', 'E1A10000000000000000000000000371', 'e_import_session_id', 'e_import_session_id', 'DA7A0000000000000000000000000013', 32, 1, 0, 0, 1, 0, 0, 0, 'E1A10000000000000000000000000001'),
  ('E1A10000000000000000000000000373', 'E1A10000000000000000000000000371', 'import_map_name', 'import_map_name', 'DA7A0000000000000000000000000011', 80, 0, 0, 1, 1, 0, 0, 0, 'E1A10000000000000000000000000001'),
  ('E1A10000000000000000000000000374', 'E1A10000000000000000000000000371', 'masked_attributes', 'masked_attributes', 'DA7A0000000000000000000000000012', 0, 0, 0, 1, 1, 0, 0, 0, 'E1A10000000000000000000000000001'),
  ('E1A10000000000000000000000000375', 'E1A10000000000000000000000000371', 'reject_file_directory', 'reject_file_directory', 'DA7A0000000000000000000000000011', 255, 0, 0, 1, 1, 0, 0, 0, 'E1A10000000000000000000000000001'),
  ('E1A10000000000000000000000000376', 'E1A10000000000000000000000000371', 'import_file_name', 'import_file_name', 'DA7A0000000000000000000000000011', 255, 0, 0, 1, 1, 0, 0, 0, 'E1A10000000000000000000000000001'),
  ('E1A10000000000000000000000000377', 'E1A10000000000000000000000000371', 'file_encoding', 'file_encoding', 'DA7A0000000000000000000000000011', 80, 0, 0, 1, 1, 0, 0, 0, 'E1A10000000000000000000000000001'),
  ('E1A10000000000000000000000000378', 'E1A10000000000000000000000000371', 'import_file_start_index', 'import_file_start_index', 'DA7A0000000000000000000000000012', 0, 0, 0, 1, 1, 0, 0, 0, 'E1A10000000000000000000000000001'),
  ('E1A10000000000000000000000000379', 'E1A10000000000000000000000000371', 'import_file_stop_index', 'import_file_stop_index', 'DA7A0000000000000000000000000012', 0, 0, 0, 1, 1, 0, 0, 0, 'E1A10000000000000000000000000001'),
  ('E1A1000000000000000000000000037A', 'E1A10000000000000000000000000371', 'commit_threshold', 'commit_threshold', 'DA7A0000000000000000000000000012', 0, 0, 0, 1, 1, 0, 0, 0, 'E1A10000000000000000000000000001'),
  ('E1A1000000000000000000000000037B', 'E1A10000000000000000000000000371', 'error_threshold', 'error_threshold', 'DA7A0000000000000000000000000012', 0, 0, 0, 1, 1, 0, 0, 0, 'E1A10000000000000000000000000001');
INSERT INTO field_set (field_set_id, data_recordset_id, field_set_name, key_type, index_flag, app_module_id) VALUES
  ('E1A10000000000000000000000000305', 'E1A10000000000000000000000000301', 'pk_it_contact', 'PRIMARY_KEY', 1, 'E1A10000000000000000000000000001'),
  ('E1A10000000000000000000000000307', 'E1A10000000000000000000000000371', 'pk_it_import_session', 'PRIMARY_KEY', 1, 'E1A10000000000000000000000000001');
INSERT INTO field_set_def (field_set_def_id, data_field_id, field_set_id, field_set_def_listorder, app_module_id) VALUES
  ('E1A10000000000000000000000000306', 'E1A10000000000000000000000000302', 'E1A10000000000000000000000000305', 0, 'E1A10000000000000000000000000001'),
  ('E1A10000000000000000000000000308', 'E1A10000000000000000000000000372', 'E1A10000000000000000000000000307', 0, 'E1A10000000000000000000000000001');

INSERT INTO bio_class (bio_class_id, bio_class_name, data_recordset_id, createable_flag, row_level_audit_flag, app_module_id, masked_attributes) VALUES
  ('E1A10000000000000000000000000311', 'it_contact', 'E1A10000000000000000000000000301', 1, 0, 'E1A10000000000000000000000000001', 0),
  ('E1A10000000000000000000000000321', 'it_contact_row', NULL, 1, 0, 'E1A10000000000000000000000000001', 0),
  ('E1A10000000000000000000000000331', 'e_import_session', 'E1A10000000000000000000000000371', 1, 0, 'E1A10000000000000000000000000001', 0);
INSERT INTO bio_attribute (bio_attribute_id, bio_class_id, bio_attribute_name, bio_attribute_type, mapping_type,
    queryable_flag, updateable_flag, field_level_audit_flag, app_module_id, masked_attribute) VALUES
  ('E1A10000000000000000000000000312', 'E1A10000000000000000000000000311', 'contact_id', 'GUID', 'DIRECT', 1, 0, 0, 'E1A10000000000000000000000000001', 0),
  ('E1A10000000000000000000000000313', 'E1A10000000000000000000000000311', 'name', 'STRING', 'DIRECT', 1, 1, 0, 'E1A10000000000000000000000000001', 0),
  ('E1A10000000000000000000000000314', 'E1A10000000000000000000000000311', 'city', 'STRING', 'DIRECT', 1, 1, 0, 'E1A10000000000000000000000000001', 0),
  ('E1A10000000000000000000000000322', 'E1A10000000000000000000000000321', 'name', 'STRING', 'TEMP', 1, 1, 0, 'E1A10000000000000000000000000001', 0),
  ('E1A10000000000000000000000000323', 'E1A10000000000000000000000000321', 'city', 'STRING', 'TEMP', 1, 1, 0, 'E1A10000000000000000000000000001', 0),
  ('E1A1000000000000000000000000033B', 'E1A10000000000000000000000000331', 'e_import_session_id', 'GUID', 'DIRECT', 1, 0, 0, 'E1A10000000000000000000000000001', 0),
  ('E1A10000000000000000000000000332', 'E1A10000000000000000000000000331', 'import_map_name', 'STRING', 'DIRECT', 1, 1, 0, 'E1A10000000000000000000000000001', 0),
  ('E1A10000000000000000000000000333', 'E1A10000000000000000000000000331', 'masked_attributes', 'INT', 'DIRECT', 1, 1, 0, 'E1A10000000000000000000000000001', 0),
  ('E1A10000000000000000000000000334', 'E1A10000000000000000000000000331', 'reject_file_directory', 'STRING', 'DIRECT', 1, 1, 0, 'E1A10000000000000000000000000001', 0),
  ('E1A10000000000000000000000000335', 'E1A10000000000000000000000000331', 'import_file_name', 'STRING', 'DIRECT', 1, 1, 0, 'E1A10000000000000000000000000001', 0),
  ('E1A10000000000000000000000000336', 'E1A10000000000000000000000000331', 'file_encoding', 'STRING', 'DIRECT', 1, 1, 0, 'E1A10000000000000000000000000001', 0),
  ('E1A10000000000000000000000000337', 'E1A10000000000000000000000000331', 'import_file_start_index', 'INT', 'DIRECT', 1, 1, 0, 'E1A10000000000000000000000000001', 0),
  ('E1A10000000000000000000000000338', 'E1A10000000000000000000000000331', 'import_file_stop_index', 'INT', 'DIRECT', 1, 1, 0, 'E1A10000000000000000000000000001', 0),
  ('E1A10000000000000000000000000339', 'E1A10000000000000000000000000331', 'commit_threshold', 'INT', 'DIRECT', 1, 1, 0, 'E1A10000000000000000000000000001', 0),
  ('E1A1000000000000000000000000033A', 'E1A10000000000000000000000000331', 'error_threshold', 'INT', 'DIRECT', 1, 1, 0, 'E1A10000000000000000000000000001', 0);
INSERT INTO field_mapped_attribute (field_mapped_attribute_id, bio_attribute_id, data_field_id, app_module_id) VALUES
  ('E1A10000000000000000000000000315', 'E1A10000000000000000000000000312', 'E1A10000000000000000000000000302', 'E1A10000000000000000000000000001'),
  ('E1A10000000000000000000000000316', 'E1A10000000000000000000000000313', 'E1A10000000000000000000000000303', 'E1A10000000000000000000000000001'),
  ('E1A10000000000000000000000000317', 'E1A10000000000000000000000000314', 'E1A10000000000000000000000000304', 'E1A10000000000000000000000000001'),
  ('E1A10000000000000000000000000381', 'E1A1000000000000000000000000033B', 'E1A10000000000000000000000000372', 'E1A10000000000000000000000000001'),
  ('E1A10000000000000000000000000382', 'E1A10000000000000000000000000332', 'E1A10000000000000000000000000373', 'E1A10000000000000000000000000001'),
  ('E1A10000000000000000000000000383', 'E1A10000000000000000000000000333', 'E1A10000000000000000000000000374', 'E1A10000000000000000000000000001'),
  ('E1A10000000000000000000000000384', 'E1A10000000000000000000000000334', 'E1A10000000000000000000000000375', 'E1A10000000000000000000000000001'),
  ('E1A10000000000000000000000000385', 'E1A10000000000000000000000000335', 'E1A10000000000000000000000000376', 'E1A10000000000000000000000000001'),
  ('E1A10000000000000000000000000386', 'E1A10000000000000000000000000336', 'E1A10000000000000000000000000377', 'E1A10000000000000000000000000001'),
  ('E1A10000000000000000000000000387', 'E1A10000000000000000000000000337', 'E1A10000000000000000000000000378', 'E1A10000000000000000000000000001'),
  ('E1A10000000000000000000000000388', 'E1A10000000000000000000000000338', 'E1A10000000000000000000000000379', 'E1A10000000000000000000000000001'),
  ('E1A10000000000000000000000000389', 'E1A10000000000000000000000000339', 'E1A1000000000000000000000000037A', 'E1A10000000000000000000000000001'),
  ('E1A1000000000000000000000000038A', 'E1A1000000000000000000000000033A', 'E1A1000000000000000000000000037B', 'E1A10000000000000000000000000001');

INSERT INTO bio_xform_map (bio_xform_map_id, bio_xform_map_name, source_bio_class_id, target_bio_class_id, xform_direction_masked_attr, xform_type_masked_attr, masked_attributes, app_module_id)
VALUES ('E1A10000000000000000000000000341', 'it_contact_row_to_contact', 'E1A10000000000000000000000000321', 'E1A10000000000000000000000000311', 0, 0, 0, 'E1A10000000000000000000000000001');
INSERT INTO bio_xform_attr_map (bio_xform_attr_map_id, bio_xform_map_id, source_bio_xform_path_id, target_bio_xform_path_id, list_order, masked_attributes, app_module_id) VALUES
  ('E1A10000000000000000000000000342', 'E1A10000000000000000000000000341', 'E1A10000000000000000000000000344', 'E1A10000000000000000000000000345', 0, 0, 'E1A10000000000000000000000000001'),
  ('E1A10000000000000000000000000343', 'E1A10000000000000000000000000341', 'E1A10000000000000000000000000346', 'E1A10000000000000000000000000347', 1, 0, 'E1A10000000000000000000000000001');
INSERT INTO bio_xform_path (bio_xform_path_id, bio_xform_attr_map_id, bio_xform_path_name, app_module_id) VALUES
  ('E1A10000000000000000000000000344', 'E1A10000000000000000000000000342', 'name', 'E1A10000000000000000000000000001'),
  ('E1A10000000000000000000000000345', 'E1A10000000000000000000000000342', 'name', 'E1A10000000000000000000000000001'),
  ('E1A10000000000000000000000000346', 'E1A10000000000000000000000000343', 'city', 'E1A10000000000000000000000000001'),
  ('E1A10000000000000000000000000347', 'E1A10000000000000000000000000343', 'city', 'E1A10000000000000000000000000001');
INSERT INTO bio_xform_path_element (bio_xform_path_element_id, list_order, bio_xform_map_id, bio_xform_path_id, bio_attribute_id, masked_attributes, app_module_id) VALUES
  ('E1A10000000000000000000000000348', 0, 'E1A10000000000000000000000000341', 'E1A10000000000000000000000000344', 'E1A10000000000000000000000000322', 0, 'E1A10000000000000000000000000001'),
  ('E1A10000000000000000000000000349', 0, 'E1A10000000000000000000000000341', 'E1A10000000000000000000000000345', 'E1A10000000000000000000000000313', 0, 'E1A10000000000000000000000000001'),
  ('E1A1000000000000000000000000034A', 0, 'E1A10000000000000000000000000341', 'E1A10000000000000000000000000346', 'E1A10000000000000000000000000323', 0, 'E1A10000000000000000000000000001'),
  ('E1A1000000000000000000000000034B', 0, 'E1A10000000000000000000000000341', 'E1A10000000000000000000000000347', 'E1A10000000000000000000000000314', 0, 'E1A10000000000000000000000000001');

INSERT INTO streammap_tag (streammap_tag_id, tag_field_name, is_attribute_flag, tag_order, app_module_id) VALUES
  ('E1A10000000000000000000000000351', 'name', 0, 0, 'E1A10000000000000000000000000001'),
  ('E1A10000000000000000000000000352', 'city', 0, 1, 'E1A10000000000000000000000000001');
INSERT INTO import_map (import_map_id, import_map_name, import_type, bio_xform_map_id, csv_column_delimiter, csv_next_record_delimiter, csv_field_qualifier, app_module_id)
VALUES ('E1A10000000000000000000000000361', 'it_contacts_csv', 'CSV', 'E1A10000000000000000000000000341', ',', '\n', '"', 'E1A10000000000000000000000000001');
INSERT INTO import_map_detail (import_map_detail_id, bio_class_id, import_map_id, bio_attribute_id, streammap_tag_id, app_module_id) VALUES
  ('E1A10000000000000000000000000362', 'E1A10000000000000000000000000321', 'E1A10000000000000000000000000361', 'E1A10000000000000000000000000322', 'E1A10000000000000000000000000351', 'E1A10000000000000000000000000001'),
  ('E1A10000000000000000000000000363', 'E1A10000000000000000000000000321', 'E1A10000000000000000000000000361', 'E1A10000000000000000000000000323', 'E1A10000000000000000000000000352', 'E1A10000000000000000000000000001');

CREATE TABLE it_contact (
  contact_id BINARY(16) NOT NULL,
  name VARCHAR(80) NULL,
  city VARCHAR(80) NULL,
  date_last_synched_or_updt DATETIME NULL,
  PRIMARY KEY (contact_id)
);
CREATE TABLE it_import_session (
  e_import_session_id BINARY(16) NOT NULL,
  import_map_name VARCHAR(80) NULL,
  masked_attributes INT NULL,
  reject_file_directory VARCHAR(255) NULL,
  import_file_name VARCHAR(255) NULL,
  file_encoding VARCHAR(80) NULL,
  import_file_start_index INT NULL,
  import_file_stop_index INT NULL,
  commit_threshold INT NULL,
  error_threshold INT NULL,
  PRIMARY KEY (e_import_session_id)
);

-- Replication: the service ReplicationService copies the "it_contact" bios into "it_contact_copy"
-- bios (table it_contact_copy) through the map "it_contact_to_copy", and keeps the state of each
-- map in an "e_replication_state" bio (table it_replication_state).
INSERT IGNORE INTO data_type (data_type_id, data_type_name, is_array_flag, base_data_type, app_module_id)
VALUES ('DA7A0000000000000000000000000014', 'DATE', 0, 'DATE', 'E1A10000000000000000000000000001');
-- A batch replication picks the "it_contact" bios changed since the map's last sync by their
-- attribute date_last_synched_or_updt.
INSERT INTO data_field (data_field_id, data_recordset_id, data_field_name, field_physical_name, data_type_id, max_length,
    required_flag, default_flag, updateable_flag, queryable_flag, lazy_load_flag, logical_delete_flag, revision_flag, app_module_id)
VALUES ('E1A1000000000000000000000000030A', 'E1A10000000000000000000000000301', 'date_last_synched_or_updt', 'date_last_synched_or_updt', 'DA7A0000000000000000000000000014', 0, 0, 0, 1, 1, 0, 0, 0, 'E1A10000000000000000000000000001');
INSERT INTO bio_attribute (bio_attribute_id, bio_class_id, bio_attribute_name, bio_attribute_type, mapping_type,
    queryable_flag, updateable_flag, field_level_audit_flag, app_module_id, masked_attribute)
VALUES ('E1A1000000000000000000000000031A', 'E1A10000000000000000000000000311', 'date_last_synched_or_updt', 'DATE', 'DIRECT', 1, 1, 0, 'E1A10000000000000000000000000001', 0);
INSERT INTO field_mapped_attribute (field_mapped_attribute_id, bio_attribute_id, data_field_id, app_module_id)
VALUES ('E1A1000000000000000000000000031B', 'E1A1000000000000000000000000031A', 'E1A1000000000000000000000000030A', 'E1A10000000000000000000000000001');
INSERT INTO service_definition (service_definition_id, service_type, service_definition_name, ejb_interface_name, ejb_class_name, is_stateful_ejb_flag, app_module_id)
VALUES ('E1A10000000000000000000000000401', 'EJB', 'ReplicationService', 'com.quaretec.shr.replication.ReplicationService', 'com.quaretec.shr.replication.ejb.ReplicationServiceEJB', 0, 'E1A10000000000000000000000000001');
INSERT INTO service_instance (service_instance_id, service_instance_name, service_instance_listorder, service_definition_id, is_enabled_flag, uses_metadata_db_flag, uses_dynamic_metadata_flag, is_service_manager_flag, app_module_id, is_critical_flag)
VALUES ('E1A10000000000000000000000000402', 'ReplicationService', 104, 'E1A10000000000000000000000000401', 1, 1, 0, 0, 'E1A10000000000000000000000000001', 0);
-- Its configuration: an initial load replicates 2 bios a chunk.
INSERT INTO service_config (service_config_id, service_definition_id, allow_multiple_values_flag, app_module_id, level_num)
VALUES ('E1A10000000000000000000000000403', 'E1A10000000000000000000000000401', 0, 'E1A10000000000000000000000000001', 0);
INSERT INTO parameter (parameter_id, object_id, property_value_type_id, parameter_name, parameter_listorder, is_required_flag, masked_attributes, app_module_id)
VALUES ('E1A10000000000000000000000000404', 'E1A10000000000000000000000000403', 'E1A10000000000000000000000000002', 'InitialLoadBatchSize', 0, 1, 0, 'E1A10000000000000000000000000001');
INSERT INTO service_config_order (service_config_order_id, service_instance_id, service_config_id, listorder, app_module_id)
VALUES ('E1A10000000000000000000000000405', 'E1A10000000000000000000000000402', 'E1A10000000000000000000000000403', 0, 'E1A10000000000000000000000000001');
INSERT INTO property_value (property_value_id, object_id, parameter_id, int_value, is_vector_flag, app_module_id, is_map_flag)
VALUES ('E1A10000000000000000000000000406', 'E1A10000000000000000000000000405', 'E1A10000000000000000000000000404', 2, 0, 'E1A10000000000000000000000000001', 0);
INSERT INTO data_recordset (data_recordset_id, data_source_id, data_recordset_name, recordset_physical_name, locking_strategy,
    supports_logical_delete, is_logical_delete_default, fetch_method_class_id, query_method_class_id, update_method_class_id,
    insert_method_class_id, delete_method_class_id, has_pk_flag, primary_key_auto_flag, auto_pk_dm_gen_flag, app_module_id) VALUES
  ('E1A10000000000000000000000000410', '0E0000000000000000000000000000E2', 'it_contact_copy', 'it_contact_copy', 'none', 0, 0,
   '0E000000000000000000000000000405', '0E000000000000000000000000000405', '0E000000000000000000000000000405',
   '0E000000000000000000000000000405', '0E000000000000000000000000000405', 1, 1, 1, 'E1A10000000000000000000000000001'),
  ('E1A10000000000000000000000000430', '0E0000000000000000000000000000E2', 'it_replication_state', 'it_replication_state', 'none', 0, 0,
   '0E000000000000000000000000000405', '0E000000000000000000000000000405', '0E000000000000000000000000000405',
   '0E000000000000000000000000000405', '0E000000000000000000000000000405', 1, 1, 1, 'E1A10000000000000000000000000001');
INSERT INTO data_field (data_field_id, data_recordset_id, data_field_name, field_physical_name, data_type_id, max_length,
    required_flag, default_flag, updateable_flag, queryable_flag, lazy_load_flag, logical_delete_flag, revision_flag, app_module_id) VALUES
  ('E1A10000000000000000000000000411', 'E1A10000000000000000000000000410', 'contact_copy_id', 'contact_copy_id', 'DA7A0000000000000000000000000013', 32, 1, 0, 0, 1, 0, 0, 0, 'E1A10000000000000000000000000001'),
  ('E1A10000000000000000000000000412', 'E1A10000000000000000000000000410', 'name', 'name', 'DA7A0000000000000000000000000011', 80, 0, 0, 1, 1, 0, 0, 0, 'E1A10000000000000000000000000001'),
  ('E1A10000000000000000000000000413', 'E1A10000000000000000000000000410', 'city', 'city', 'DA7A0000000000000000000000000011', 80, 0, 0, 1, 1, 0, 0, 0, 'E1A10000000000000000000000000001'),
  ('E1A10000000000000000000000000431', 'E1A10000000000000000000000000430', 'e_replication_state_id', 'e_replication_state_id', 'DA7A0000000000000000000000000013', 32, 1, 0, 0, 1, 0, 0, 0, 'E1A10000000000000000000000000001'),
  ('E1A10000000000000000000000000432', 'E1A10000000000000000000000000430', 'bio_xform_map_id', 'bio_xform_map_id', 'DA7A0000000000000000000000000011', 32, 0, 0, 1, 1, 0, 0, 0, 'E1A10000000000000000000000000001'),
  ('E1A10000000000000000000000000433', 'E1A10000000000000000000000000430', 'lock_time', 'lock_time', 'DA7A0000000000000000000000000014', 0, 0, 0, 1, 1, 0, 0, 0, 'E1A10000000000000000000000000001'),
  ('E1A10000000000000000000000000434', 'E1A10000000000000000000000000430', 'last_sync_date', 'last_sync_date', 'DA7A0000000000000000000000000014', 0, 0, 0, 1, 1, 0, 0, 0, 'E1A10000000000000000000000000001');
INSERT INTO field_set (field_set_id, data_recordset_id, field_set_name, key_type, index_flag, app_module_id) VALUES
  ('E1A1000000000000000000000000041E', 'E1A10000000000000000000000000410', 'pk_it_contact_copy', 'PRIMARY_KEY', 1, 'E1A10000000000000000000000000001'),
  ('E1A1000000000000000000000000043E', 'E1A10000000000000000000000000430', 'pk_it_replication_state', 'PRIMARY_KEY', 1, 'E1A10000000000000000000000000001');
INSERT INTO field_set_def (field_set_def_id, data_field_id, field_set_id, field_set_def_listorder, app_module_id) VALUES
  ('E1A1000000000000000000000000041F', 'E1A10000000000000000000000000411', 'E1A1000000000000000000000000041E', 0, 'E1A10000000000000000000000000001'),
  ('E1A1000000000000000000000000043F', 'E1A10000000000000000000000000431', 'E1A1000000000000000000000000043E', 0, 'E1A10000000000000000000000000001');
INSERT INTO bio_class (bio_class_id, bio_class_name, data_recordset_id, createable_flag, row_level_audit_flag, app_module_id, masked_attributes) VALUES
  ('E1A10000000000000000000000000420', 'it_contact_copy', 'E1A10000000000000000000000000410', 1, 0, 'E1A10000000000000000000000000001', 0),
  ('E1A10000000000000000000000000440', 'e_replication_state', 'E1A10000000000000000000000000430', 1, 0, 'E1A10000000000000000000000000001', 0);
INSERT INTO bio_attribute (bio_attribute_id, bio_class_id, bio_attribute_name, bio_attribute_type, mapping_type,
    queryable_flag, updateable_flag, field_level_audit_flag, app_module_id, masked_attribute) VALUES
  ('E1A10000000000000000000000000421', 'E1A10000000000000000000000000420', 'contact_copy_id', 'GUID', 'DIRECT', 1, 0, 0, 'E1A10000000000000000000000000001', 0),
  ('E1A10000000000000000000000000422', 'E1A10000000000000000000000000420', 'name', 'STRING', 'DIRECT', 1, 1, 0, 'E1A10000000000000000000000000001', 0),
  ('E1A10000000000000000000000000423', 'E1A10000000000000000000000000420', 'city', 'STRING', 'DIRECT', 1, 1, 0, 'E1A10000000000000000000000000001', 0),
  ('E1A10000000000000000000000000441', 'E1A10000000000000000000000000440', 'e_replication_state_id', 'GUID', 'DIRECT', 1, 0, 0, 'E1A10000000000000000000000000001', 0),
  ('E1A10000000000000000000000000442', 'E1A10000000000000000000000000440', 'bio_xform_map_id', 'STRING', 'DIRECT', 1, 1, 0, 'E1A10000000000000000000000000001', 0),
  ('E1A10000000000000000000000000443', 'E1A10000000000000000000000000440', 'lock_time', 'DATE', 'DIRECT', 1, 1, 0, 'E1A10000000000000000000000000001', 0),
  ('E1A10000000000000000000000000444', 'E1A10000000000000000000000000440', 'last_sync_date', 'DATE', 'DIRECT', 1, 1, 0, 'E1A10000000000000000000000000001', 0);
INSERT INTO field_mapped_attribute (field_mapped_attribute_id, bio_attribute_id, data_field_id, app_module_id) VALUES
  ('E1A10000000000000000000000000428', 'E1A10000000000000000000000000421', 'E1A10000000000000000000000000411', 'E1A10000000000000000000000000001'),
  ('E1A10000000000000000000000000429', 'E1A10000000000000000000000000422', 'E1A10000000000000000000000000412', 'E1A10000000000000000000000000001'),
  ('E1A1000000000000000000000000042A', 'E1A10000000000000000000000000423', 'E1A10000000000000000000000000413', 'E1A10000000000000000000000000001'),
  ('E1A10000000000000000000000000448', 'E1A10000000000000000000000000441', 'E1A10000000000000000000000000431', 'E1A10000000000000000000000000001'),
  ('E1A10000000000000000000000000449', 'E1A10000000000000000000000000442', 'E1A10000000000000000000000000432', 'E1A10000000000000000000000000001'),
  ('E1A1000000000000000000000000044A', 'E1A10000000000000000000000000443', 'E1A10000000000000000000000000433', 'E1A10000000000000000000000000001'),
  ('E1A1000000000000000000000000044B', 'E1A10000000000000000000000000444', 'E1A10000000000000000000000000434', 'E1A10000000000000000000000000001');
INSERT INTO bio_xform_map (bio_xform_map_id, bio_xform_map_name, source_bio_class_id, target_bio_class_id, xform_direction_masked_attr, xform_type_masked_attr, masked_attributes, app_module_id)
VALUES ('E1A10000000000000000000000000451', 'it_contact_to_copy', 'E1A10000000000000000000000000311', 'E1A10000000000000000000000000420', 0, 0, 0, 'E1A10000000000000000000000000001');
INSERT INTO bio_xform_attr_map (bio_xform_attr_map_id, bio_xform_map_id, source_bio_xform_path_id, target_bio_xform_path_id, list_order, masked_attributes, app_module_id) VALUES
  ('E1A10000000000000000000000000452', 'E1A10000000000000000000000000451', 'E1A10000000000000000000000000454', 'E1A10000000000000000000000000455', 0, 0, 'E1A10000000000000000000000000001'),
  ('E1A10000000000000000000000000453', 'E1A10000000000000000000000000451', 'E1A10000000000000000000000000456', 'E1A10000000000000000000000000457', 1, 0, 'E1A10000000000000000000000000001');
INSERT INTO bio_xform_path (bio_xform_path_id, bio_xform_attr_map_id, bio_xform_path_name, app_module_id) VALUES
  ('E1A10000000000000000000000000454', 'E1A10000000000000000000000000452', 'name', 'E1A10000000000000000000000000001'),
  ('E1A10000000000000000000000000455', 'E1A10000000000000000000000000452', 'name', 'E1A10000000000000000000000000001'),
  ('E1A10000000000000000000000000456', 'E1A10000000000000000000000000453', 'city', 'E1A10000000000000000000000000001'),
  ('E1A10000000000000000000000000457', 'E1A10000000000000000000000000453', 'city', 'E1A10000000000000000000000000001');
INSERT INTO bio_xform_path_element (bio_xform_path_element_id, list_order, bio_xform_map_id, bio_xform_path_id, bio_attribute_id, masked_attributes, app_module_id) VALUES
  ('E1A10000000000000000000000000458', 0, 'E1A10000000000000000000000000451', 'E1A10000000000000000000000000454', 'E1A10000000000000000000000000313', 0, 'E1A10000000000000000000000000001'),
  ('E1A10000000000000000000000000459', 0, 'E1A10000000000000000000000000451', 'E1A10000000000000000000000000455', 'E1A10000000000000000000000000422', 0, 'E1A10000000000000000000000000001'),
  ('E1A1000000000000000000000000045A', 0, 'E1A10000000000000000000000000451', 'E1A10000000000000000000000000456', 'E1A10000000000000000000000000314', 0, 'E1A10000000000000000000000000001'),
  ('E1A1000000000000000000000000045B', 0, 'E1A10000000000000000000000000451', 'E1A10000000000000000000000000457', 'E1A10000000000000000000000000423', 0, 'E1A10000000000000000000000000001');
-- The import map "it_contacts_db" reads the "it_contact" bios (a database data set) through the
-- same map.
INSERT INTO import_map (import_map_id, import_map_name, import_type, bio_xform_map_id, app_module_id)
VALUES ('E1A1000000000000000000000000045C', 'it_contacts_db', 'DBDS', 'E1A10000000000000000000000000451', 'E1A10000000000000000000000000001');
-- The events a replication fires to the extensions of the service (category 41, the codes of
-- ReplicationExtensionBase).
INSERT INTO event_category (event_category_id, event_category_name, event_category_code, event_category_listorder, app_module_id, supports_navigation)
VALUES ('E1A10000000000000000000000000460', 'Replication', 41, 41, 'E1A10000000000000000000000000001', 0);
INSERT INTO event_type (event_type_id, event_type_name, event_type_category_id, event_type_code, event_type_listorder, masked_attributes, app_module_id) VALUES
  ('E1A10000000000000000000000000461', 'Before Replication', 'E1A10000000000000000000000000460', 0, 0, 0, 'E1A10000000000000000000000000001'),
  ('E1A10000000000000000000000000462', 'After Replication', 'E1A10000000000000000000000000460', 1, 1, 0, 'E1A10000000000000000000000000001'),
  ('E1A10000000000000000000000000463', 'On Replication Error', 'E1A10000000000000000000000000460', 2, 2, 0, 'E1A10000000000000000000000000001'),
  ('E1A10000000000000000000000000464', 'On Conflict Resolution', 'E1A10000000000000000000000000460', 3, 3, 0, 'E1A10000000000000000000000000001'),
  ('E1A10000000000000000000000000465', 'On External Time Request', 'E1A10000000000000000000000000460', 4, 4, 0, 'E1A10000000000000000000000000001');
-- The extension of the service's instance (object type service_instance, below) that records
-- the errors it is told of (the event mapped to the instance).
INSERT INTO event_type_mapping (event_type_mapping_id, object_id, object_type_id, event_type_id, event_listorder, app_module_id)
VALUES ('E1A1000000000000000000000000046A', 'E1A10000000000000000000000000402', 'AE000000000000000000000000000041', 'E1A10000000000000000000000000463', 0, 'E1A10000000000000000000000000001');
INSERT INTO extension (extension_id, extension_type, extension_name, extension_code, app_module_id)
VALUES ('E1A10000000000000000000000000466', 'JAVA_CLASS', 'it_replication_errors', 'com.quaretec.shr.eai.IntegrationJobsTest$Jobs$RecordingReplicationExtension', 'E1A10000000000000000000000000001');
INSERT INTO extension_event_category (extension_event_category_id, event_category_id, extension_id, app_module_id)
VALUES ('E1A10000000000000000000000000467', 'E1A10000000000000000000000000460', 'E1A10000000000000000000000000466', 'E1A10000000000000000000000000001');
INSERT INTO extension_instance (extension_instance_id, object_id, object_type_id, extension_id, app_module_id, masked_attributes)
VALUES ('E1A10000000000000000000000000468', 'E1A10000000000000000000000000402', 'AE000000000000000000000000000041', 'E1A10000000000000000000000000466', 'E1A10000000000000000000000000001', 0);
INSERT INTO extension_instance_event (extension_instance_event_id, extension_instance_id, event_category_id, extension_instance_priority, is_dflt_value, app_module_id)
VALUES ('E1A10000000000000000000000000469', 'E1A10000000000000000000000000468', 'E1A10000000000000000000000000460', 0, 0, 'E1A10000000000000000000000000001');
CREATE TABLE it_contact_copy (
  contact_copy_id BINARY(16) NOT NULL,
  name VARCHAR(80) NULL,
  city VARCHAR(80) NULL,
  PRIMARY KEY (contact_copy_id)
);
CREATE TABLE it_replication_state (
  e_replication_state_id BINARY(16) NOT NULL,
  bio_xform_map_id VARCHAR(32) NULL,
  lock_time DATETIME NULL,
  last_sync_date DATETIME NULL,
  PRIMARY KEY (e_replication_state_id)
);

-- ECS services: the startup class ServiceRegistrations registers the ECS services of the
-- metadata (service type ECS) with the service factory. The connector "JAVASampleService" (the
-- first commit's sample ecs.access.java.test.SampleService, by its SERVICE_URI) reaches that Java
-- class through the Java connector properties "it_java_props". Each setting is a service config
-- of the service's definition, whose parameter names it, and a property value of the instance's
-- config order; a flag is the text "true", a nested service instance an object value.
INSERT INTO property_value_type (property_value_type_id, base_value_type_id, property_value_type_name, app_module_id)
VALUES ('E1A10000000000000000000000000500', 'BASE_OBJECT', 'ECS_SERVICE_INSTANCE', 'E1A10000000000000000000000000001');
INSERT IGNORE INTO object_type (object_type_id, object_type_name, app_module_id, primary_key_name, masked_attributes)
VALUES ('AE000000000000000000000000000041', 'service_instance', 'E1A10000000000000000000000000001', 'service_instance_id', 0);
INSERT IGNORE INTO service_type_lookup (service_type, app_module_id) VALUES ('ECS', 'E1A10000000000000000000000000001');
INSERT INTO service_definition (service_definition_id, service_type, service_definition_name, is_stateful_ejb_flag, app_module_id) VALUES
  ('E1A10000000000000000000000000520', 'ECS', 'it_java_props', 0, 'E1A10000000000000000000000000001'),
  ('E1A10000000000000000000000000530', 'ECS', 'JAVASampleService', 0, 'E1A10000000000000000000000000001');
INSERT INTO service_instance (service_instance_id, service_instance_name, service_instance_listorder, service_definition_id, is_enabled_flag, uses_metadata_db_flag, uses_dynamic_metadata_flag, is_service_manager_flag, app_module_id, is_critical_flag) VALUES
  ('E1A10000000000000000000000000521', 'it_java_props', 106, 'E1A10000000000000000000000000520', 1, 1, 0, 0, 'E1A10000000000000000000000000001', 0),
  ('E1A10000000000000000000000000531', 'JAVASampleService', 107, 'E1A10000000000000000000000000530', 1, 1, 0, 0, 'E1A10000000000000000000000000001', 0);
INSERT INTO service_config (service_config_id, service_definition_id, allow_multiple_values_flag, app_module_id, level_num) VALUES
  ('E1A10000000000000000000000000522', 'E1A10000000000000000000000000520', 0, 'E1A10000000000000000000000000001', 0),
  ('E1A10000000000000000000000000532', 'E1A10000000000000000000000000530', 0, 'E1A10000000000000000000000000001', 0),
  ('E1A10000000000000000000000000533', 'E1A10000000000000000000000000530', 0, 'E1A10000000000000000000000000001', 0),
  ('E1A10000000000000000000000000534', 'E1A10000000000000000000000000530', 0, 'E1A10000000000000000000000000001', 0);
INSERT INTO parameter (parameter_id, object_id, property_value_type_id, parameter_name, parameter_listorder, is_required_flag, masked_attributes, app_module_id) VALUES
  ('E1A10000000000000000000000000523', 'E1A10000000000000000000000000522', '0E0000000000000000000000000000C3', 'ECS_JAVA_CONNECTOR_PROPERTIES', 0, 1, 0, 'E1A10000000000000000000000000001'),
  ('E1A10000000000000000000000000535', 'E1A10000000000000000000000000532', '0E0000000000000000000000000000C3', 'ECS_CONNECTOR', 0, 1, 0, 'E1A10000000000000000000000000001'),
  ('E1A10000000000000000000000000536', 'E1A10000000000000000000000000533', '0E0000000000000000000000000000C3', 'destination_name', 0, 1, 0, 'E1A10000000000000000000000000001'),
  ('E1A10000000000000000000000000537', 'E1A10000000000000000000000000534', 'E1A10000000000000000000000000500', 'ecs_connector_property_instance', 0, 1, 0, 'E1A10000000000000000000000000001');
INSERT INTO service_config_order (service_config_order_id, service_instance_id, service_config_id, listorder, app_module_id) VALUES
  ('E1A10000000000000000000000000524', 'E1A10000000000000000000000000521', 'E1A10000000000000000000000000522', 0, 'E1A10000000000000000000000000001'),
  ('E1A10000000000000000000000000538', 'E1A10000000000000000000000000531', 'E1A10000000000000000000000000532', 0, 'E1A10000000000000000000000000001'),
  ('E1A10000000000000000000000000539', 'E1A10000000000000000000000000531', 'E1A10000000000000000000000000533', 1, 'E1A10000000000000000000000000001'),
  ('E1A1000000000000000000000000053A', 'E1A10000000000000000000000000531', 'E1A10000000000000000000000000534', 2, 'E1A10000000000000000000000000001');
INSERT INTO property_value (property_value_id, object_id, parameter_id, string_value, object_value_id, object_value_type, is_vector_flag, app_module_id, is_map_flag) VALUES
  ('E1A10000000000000000000000000525', 'E1A10000000000000000000000000524', 'E1A10000000000000000000000000523', 'true', NULL, NULL, 0, 'E1A10000000000000000000000000001', 0),
  ('E1A1000000000000000000000000053B', 'E1A10000000000000000000000000538', 'E1A10000000000000000000000000535', 'true', NULL, NULL, 0, 'E1A10000000000000000000000000001', 0),
  ('E1A1000000000000000000000000053C', 'E1A10000000000000000000000000539', 'E1A10000000000000000000000000536', 'com.quaretec.shr.ecs.access.java.test.SampleService', NULL, NULL, 0, 'E1A10000000000000000000000000001', 0),
  ('E1A1000000000000000000000000053D', 'E1A1000000000000000000000000053A', 'E1A10000000000000000000000000537', NULL, 'E1A10000000000000000000000000521', 'AE000000000000000000000000000041', 0, 'E1A10000000000000000000000000001', 0);

-- RP offers: the service RPIService, whose "Offer Timeout" (seconds) the offer cleanup job reads,
-- and the "rp_offer" bios (table it_rp_offer) it removes once older than that.
INSERT INTO service_definition (service_definition_id, service_type, service_definition_name, ejb_interface_name, ejb_class_name, is_stateful_ejb_flag, app_module_id)
VALUES ('E1A10000000000000000000000000600', 'EJB', 'RPIService', 'com.quaretec.shr.rp.RPIService', 'com.quaretec.shr.rp.ejb.RPIServiceEJB', 0, 'E1A10000000000000000000000000001');
INSERT INTO service_instance (service_instance_id, service_instance_name, service_instance_listorder, service_definition_id, is_enabled_flag, uses_metadata_db_flag, uses_dynamic_metadata_flag, is_service_manager_flag, app_module_id, is_critical_flag)
VALUES ('E1A10000000000000000000000000601', 'RPIService', 108, 'E1A10000000000000000000000000600', 1, 1, 0, 0, 'E1A10000000000000000000000000001', 0);
INSERT INTO service_config (service_config_id, service_definition_id, allow_multiple_values_flag, app_module_id, level_num)
VALUES ('E1A10000000000000000000000000602', 'E1A10000000000000000000000000600', 0, 'E1A10000000000000000000000000001', 0);
INSERT INTO parameter (parameter_id, object_id, property_value_type_id, parameter_name, parameter_listorder, is_required_flag, masked_attributes, app_module_id)
VALUES ('E1A10000000000000000000000000603', 'E1A10000000000000000000000000602', '0E0000000000000000000000000000C3', 'Offer Timeout', 0, 0, 0, 'E1A10000000000000000000000000001');
INSERT INTO service_config_order (service_config_order_id, service_instance_id, service_config_id, listorder, app_module_id)
VALUES ('E1A10000000000000000000000000604', 'E1A10000000000000000000000000601', 'E1A10000000000000000000000000602', 0, 'E1A10000000000000000000000000001');
INSERT INTO property_value (property_value_id, object_id, parameter_id, string_value, is_vector_flag, app_module_id, is_map_flag)
VALUES ('E1A10000000000000000000000000605', 'E1A10000000000000000000000000604', 'E1A10000000000000000000000000603', '86400', 0, 'E1A10000000000000000000000000001', 0);
INSERT INTO data_recordset (data_recordset_id, data_source_id, data_recordset_name, recordset_physical_name, locking_strategy,
    supports_logical_delete, is_logical_delete_default, fetch_method_class_id, query_method_class_id, update_method_class_id,
    insert_method_class_id, delete_method_class_id, has_pk_flag, primary_key_auto_flag, auto_pk_dm_gen_flag, app_module_id) VALUES
  ('E1A10000000000000000000000000610', '0E0000000000000000000000000000E2', 'it_rp_offer', 'it_rp_offer', 'none', 0, 0,
   '0E000000000000000000000000000405', '0E000000000000000000000000000405', '0E000000000000000000000000000405',
   '0E000000000000000000000000000405', '0E000000000000000000000000000405', 1, 1, 1, 'E1A10000000000000000000000000001');
INSERT INTO data_field (data_field_id, data_recordset_id, data_field_name, field_physical_name, data_type_id, max_length,
    required_flag, default_flag, updateable_flag, queryable_flag, lazy_load_flag, logical_delete_flag, revision_flag, app_module_id) VALUES
  ('E1A10000000000000000000000000611', 'E1A10000000000000000000000000610', 'rp_offer_id', 'rp_offer_id', 'DA7A0000000000000000000000000013', 32, 1, 0, 0, 1, 0, 0, 0, 'E1A10000000000000000000000000001'),
  ('E1A10000000000000000000000000612', 'E1A10000000000000000000000000610', 'interaction_id', 'interaction_id', 'DA7A0000000000000000000000000011', 80, 0, 0, 1, 1, 0, 0, 0, 'E1A10000000000000000000000000001'),
  ('E1A10000000000000000000000000613', 'E1A10000000000000000000000000610', 'date_modified', 'date_modified', 'DA7A0000000000000000000000000014', 0, 0, 0, 1, 1, 0, 0, 0, 'E1A10000000000000000000000000001');
INSERT INTO field_set (field_set_id, data_recordset_id, field_set_name, key_type, index_flag, app_module_id)
VALUES ('E1A10000000000000000000000000614', 'E1A10000000000000000000000000610', 'pk_it_rp_offer', 'PRIMARY_KEY', 1, 'E1A10000000000000000000000000001');
INSERT INTO field_set_def (field_set_def_id, data_field_id, field_set_id, field_set_def_listorder, app_module_id)
VALUES ('E1A10000000000000000000000000615', 'E1A10000000000000000000000000611', 'E1A10000000000000000000000000614', 0, 'E1A10000000000000000000000000001');
INSERT INTO bio_class (bio_class_id, bio_class_name, data_recordset_id, createable_flag, row_level_audit_flag, app_module_id, masked_attributes)
VALUES ('E1A10000000000000000000000000620', 'rp_offer', 'E1A10000000000000000000000000610', 1, 0, 'E1A10000000000000000000000000001', 0);
INSERT INTO bio_attribute (bio_attribute_id, bio_class_id, bio_attribute_name, bio_attribute_type, mapping_type,
    queryable_flag, updateable_flag, field_level_audit_flag, app_module_id, masked_attribute) VALUES
  ('E1A10000000000000000000000000621', 'E1A10000000000000000000000000620', 'rp_offer_id', 'GUID', 'DIRECT', 1, 0, 0, 'E1A10000000000000000000000000001', 0),
  ('E1A10000000000000000000000000622', 'E1A10000000000000000000000000620', 'interaction_id', 'STRING', 'DIRECT', 1, 1, 0, 'E1A10000000000000000000000000001', 0),
  ('E1A10000000000000000000000000623', 'E1A10000000000000000000000000620', 'date_modified', 'DATE', 'DIRECT', 1, 1, 0, 'E1A10000000000000000000000000001', 0);
INSERT INTO field_mapped_attribute (field_mapped_attribute_id, bio_attribute_id, data_field_id, app_module_id) VALUES
  ('E1A10000000000000000000000000624', 'E1A10000000000000000000000000621', 'E1A10000000000000000000000000611', 'E1A10000000000000000000000000001'),
  ('E1A10000000000000000000000000625', 'E1A10000000000000000000000000622', 'E1A10000000000000000000000000612', 'E1A10000000000000000000000000001'),
  ('E1A10000000000000000000000000626', 'E1A10000000000000000000000000623', 'E1A10000000000000000000000000613', 'E1A10000000000000000000000000001');
CREATE TABLE it_rp_offer (
  rp_offer_id BINARY(16) NOT NULL,
  interaction_id VARCHAR(80) NULL,
  date_modified DATETIME NULL,
  PRIMARY KEY (rp_offer_id)
);

-- Slice download: the "e_slice" bios (table it_slice) name their package file; the request fires
-- the event "Slice Download Request" (code 32) of the category "Sync Events" (code 24) on the
-- object type app_application, whose extension SaveSlicePackageExtension streams the file.
INSERT INTO object_type (object_type_id, object_type_name, app_module_id, primary_key_name, masked_attributes)
VALUES ('E1A10000000000000000000000000700', 'app_application', 'E1A10000000000000000000000000001', 'app_application_id', 0);
INSERT INTO event_category (event_category_id, event_category_name, event_category_code, event_category_listorder, app_module_id, supports_navigation)
VALUES ('E1A10000000000000000000000000701', 'Sync Events', 24, 24, 'E1A10000000000000000000000000001', 0);
INSERT INTO event_type (event_type_id, event_type_name, event_type_category_id, event_type_code, event_type_listorder, masked_attributes, app_module_id)
VALUES ('E1A10000000000000000000000000702', 'Slice Download Request', 'E1A10000000000000000000000000701', 32, 32, 0, 'E1A10000000000000000000000000001');
INSERT INTO event_type_mapping (event_type_mapping_id, object_id, object_type_id, event_type_id, event_listorder, app_module_id)
VALUES ('E1A10000000000000000000000000703', 'E1A10000000000000000000000000700', '0E0000000000000000000000000000D0', 'E1A10000000000000000000000000702', 0, 'E1A10000000000000000000000000001');
INSERT INTO extension (extension_id, extension_type, extension_name, extension_code, app_module_id)
VALUES ('E1A10000000000000000000000000704', 'JAVA_CLASS', 'it_save_slice_package', 'com.quaretec.shr.slice.extension.SaveSlicePackageExtension', 'E1A10000000000000000000000000001');
INSERT INTO extension_event_category (extension_event_category_id, event_category_id, extension_id, app_module_id)
VALUES ('E1A10000000000000000000000000705', 'E1A10000000000000000000000000701', 'E1A10000000000000000000000000704', 'E1A10000000000000000000000000001');
INSERT INTO extension_instance (extension_instance_id, object_id, object_type_id, extension_id, app_module_id, masked_attributes)
VALUES ('E1A10000000000000000000000000706', 'E1A10000000000000000000000000700', '0E0000000000000000000000000000D0', 'E1A10000000000000000000000000704', 'E1A10000000000000000000000000001', 0);
INSERT INTO extension_instance_event (extension_instance_event_id, extension_instance_id, event_category_id, extension_instance_priority, is_dflt_value, app_module_id)
VALUES ('E1A10000000000000000000000000707', 'E1A10000000000000000000000000706', 'E1A10000000000000000000000000701', 0, 0, 'E1A10000000000000000000000000001');
INSERT INTO data_recordset (data_recordset_id, data_source_id, data_recordset_name, recordset_physical_name, locking_strategy,
    supports_logical_delete, is_logical_delete_default, fetch_method_class_id, query_method_class_id, update_method_class_id,
    insert_method_class_id, delete_method_class_id, has_pk_flag, primary_key_auto_flag, auto_pk_dm_gen_flag, app_module_id) VALUES
  ('E1A10000000000000000000000000710', '0E0000000000000000000000000000E2', 'it_slice', 'it_slice', 'none', 0, 0,
   '0E000000000000000000000000000405', '0E000000000000000000000000000405', '0E000000000000000000000000000405',
   '0E000000000000000000000000000405', '0E000000000000000000000000000405', 1, 1, 1, 'E1A10000000000000000000000000001');
INSERT INTO data_field (data_field_id, data_recordset_id, data_field_name, field_physical_name, data_type_id, max_length,
    required_flag, default_flag, updateable_flag, queryable_flag, lazy_load_flag, logical_delete_flag, revision_flag, app_module_id) VALUES
  ('E1A10000000000000000000000000711', 'E1A10000000000000000000000000710', 'e_slice_id', 'e_slice_id', 'DA7A0000000000000000000000000013', 32, 1, 0, 0, 1, 0, 0, 0, 'E1A10000000000000000000000000001'),
  ('E1A10000000000000000000000000712', 'E1A10000000000000000000000000710', 'db_file_path', 'db_file_path', 'DA7A0000000000000000000000000011', 255, 0, 0, 1, 1, 0, 0, 0, 'E1A10000000000000000000000000001'),
  ('E1A10000000000000000000000000713', 'E1A10000000000000000000000000710', 'date_downloaded_attempt', 'date_downloaded_attempt', 'DA7A0000000000000000000000000014', 0, 0, 0, 1, 1, 0, 0, 0, 'E1A10000000000000000000000000001');
INSERT INTO field_set (field_set_id, data_recordset_id, field_set_name, key_type, index_flag, app_module_id)
VALUES ('E1A10000000000000000000000000714', 'E1A10000000000000000000000000710', 'pk_it_slice', 'PRIMARY_KEY', 1, 'E1A10000000000000000000000000001');
INSERT INTO field_set_def (field_set_def_id, data_field_id, field_set_id, field_set_def_listorder, app_module_id)
VALUES ('E1A10000000000000000000000000715', 'E1A10000000000000000000000000711', 'E1A10000000000000000000000000714', 0, 'E1A10000000000000000000000000001');
INSERT INTO bio_class (bio_class_id, bio_class_name, data_recordset_id, createable_flag, row_level_audit_flag, app_module_id, masked_attributes)
VALUES ('E1A10000000000000000000000000720', 'e_slice', 'E1A10000000000000000000000000710', 1, 0, 'E1A10000000000000000000000000001', 0);
INSERT INTO bio_attribute (bio_attribute_id, bio_class_id, bio_attribute_name, bio_attribute_type, mapping_type,
    queryable_flag, updateable_flag, field_level_audit_flag, app_module_id, masked_attribute) VALUES
  ('E1A10000000000000000000000000721', 'E1A10000000000000000000000000720', 'e_slice_id', 'GUID', 'DIRECT', 1, 0, 0, 'E1A10000000000000000000000000001', 0),
  ('E1A10000000000000000000000000722', 'E1A10000000000000000000000000720', 'db_file_path', 'STRING', 'DIRECT', 1, 1, 0, 'E1A10000000000000000000000000001', 0),
  ('E1A10000000000000000000000000723', 'E1A10000000000000000000000000720', 'date_downloaded_attempt', 'DATE', 'DIRECT', 1, 1, 0, 'E1A10000000000000000000000000001', 0);
INSERT INTO field_mapped_attribute (field_mapped_attribute_id, bio_attribute_id, data_field_id, app_module_id) VALUES
  ('E1A10000000000000000000000000724', 'E1A10000000000000000000000000721', 'E1A10000000000000000000000000711', 'E1A10000000000000000000000000001'),
  ('E1A10000000000000000000000000725', 'E1A10000000000000000000000000722', 'E1A10000000000000000000000000712', 'E1A10000000000000000000000000001'),
  ('E1A10000000000000000000000000726', 'E1A10000000000000000000000000723', 'E1A10000000000000000000000000713', 'E1A10000000000000000000000000001');
CREATE TABLE it_slice (
  e_slice_id BINARY(16) NOT NULL,
  db_file_path VARCHAR(255) NULL,
  date_downloaded_attempt DATETIME NULL,
  PRIMARY KEY (e_slice_id)
);

-- The service BioAppService (generic insert, fetch, update and delete of bios by their type's
-- name and attribute paths; here on the "it_contact" bios) ships in server/db/bioapp.sql.
-- It reads whether an attribute sorts from its field's property "Actual Data Type" (a parameter
-- of the object type data_field; the ids of data/dm-fixture.sql).
INSERT IGNORE INTO object_type (object_type_id, object_type_name, app_module_id, primary_key_name, masked_attributes)
VALUES ('DA7A0000000000000000000000000003', 'data_field', 'E1A10000000000000000000000000001', 'data_field_id', 0);
INSERT IGNORE INTO parameter (parameter_id, object_id, object_type_id, property_value_type_id, parameter_name, parameter_listorder, is_required_flag, masked_attributes, app_module_id)
VALUES ('DA7A0000000000000000000000000004', 'DA7A0000000000000000000000000003', '0E0000000000000000000000000000D0', '0E0000000000000000000000000000C3', 'Actual Data Type', 0, 0, 0, 'E1A10000000000000000000000000001');

-- EAI: the services MessagePublisherService and MessageConsumerService; the producer "it_order"
-- and the consumer "it_order" (metadata eai_producer/eai_consumer), each with one handler, its
-- custom processing stage: the first commit's byte serializer (producer) and deserializer
-- (consumer). The producer publishes to the ECS service of the test's peer class (a Java
-- connector, registered from the settings: deployment_config.xml).
INSERT INTO service_definition (service_definition_id, service_type, service_definition_name, ejb_interface_name, ejb_class_name, is_stateful_ejb_flag, app_module_id) VALUES
  ('E1A10000000000000000000000000910', 'EJB', 'MessagePublisherService', 'com.quaretec.shr.eai.bean.MessagePublisherService', 'com.quaretec.shr.eai.bean.ejb.MessagePublisherServiceEJB', 0, 'E1A10000000000000000000000000001'),
  ('E1A10000000000000000000000000912', 'EJB', 'MessageConsumerService', 'com.quaretec.shr.eai.bean.MessageConsumerService', 'com.quaretec.shr.eai.bean.ejb.MessageConsumerServiceEJB', 0, 'E1A10000000000000000000000000001');
INSERT INTO service_instance (service_instance_id, service_instance_name, service_instance_listorder, service_definition_id, is_enabled_flag, uses_metadata_db_flag, uses_dynamic_metadata_flag, is_service_manager_flag, app_module_id, is_critical_flag) VALUES
  ('E1A10000000000000000000000000911', 'MessagePublisherService', 109, 'E1A10000000000000000000000000910', 1, 1, 0, 0, 'E1A10000000000000000000000000001', 0),
  ('E1A10000000000000000000000000913', 'MessageConsumerService', 110, 'E1A10000000000000000000000000912', 1, 1, 0, 0, 'E1A10000000000000000000000000001', 0);
-- The events the publisher and the consumer fire to the extensions of a producer or consumer
-- after each stage (categories 17 and 18, the codes of MessageProducerExtensionBase and
-- MessageConsumerExtensionBase).
INSERT INTO event_category (event_category_id, event_category_name, event_category_code, event_category_listorder, app_module_id, supports_navigation) VALUES
  ('E1A10000000000000000000000000930', 'EAI Producer', 17, 17, 'E1A10000000000000000000000000001', 0),
  ('E1A10000000000000000000000000940', 'EAI Consumer', 18, 18, 'E1A10000000000000000000000000001', 0);
INSERT INTO event_type (event_type_id, event_type_name, event_type_category_id, event_type_code, event_type_listorder, masked_attributes, app_module_id) VALUES
  ('E1A10000000000000000000000000931', 'Pre Process', 'E1A10000000000000000000000000930', 0, 0, 0, 'E1A10000000000000000000000000001'),
  ('E1A10000000000000000000000000932', 'Generic Header Process', 'E1A10000000000000000000000000930', 1, 1, 0, 'E1A10000000000000000000000000001'),
  ('E1A10000000000000000000000000933', 'Business Data Process', 'E1A10000000000000000000000000930', 2, 2, 0, 'E1A10000000000000000000000000001'),
  ('E1A10000000000000000000000000934', 'Post Process', 'E1A10000000000000000000000000930', 3, 3, 0, 'E1A10000000000000000000000000001'),
  ('E1A10000000000000000000000000935', 'XSL Transform', 'E1A10000000000000000000000000930', 4, 4, 0, 'E1A10000000000000000000000000001'),
  ('E1A10000000000000000000000000936', 'Custom Process', 'E1A10000000000000000000000000930', 5, 5, 0, 'E1A10000000000000000000000000001'),
  ('E1A10000000000000000000000000937', 'Construct HTTP Get Params', 'E1A10000000000000000000000000930', 6, 6, 0, 'E1A10000000000000000000000000001'),
  ('E1A10000000000000000000000000941', 'Custom Process', 'E1A10000000000000000000000000940', 0, 0, 0, 'E1A10000000000000000000000000001'),
  ('E1A10000000000000000000000000942', 'XSL Transform', 'E1A10000000000000000000000000940', 1, 1, 0, 'E1A10000000000000000000000000001'),
  ('E1A10000000000000000000000000943', 'Pre Process', 'E1A10000000000000000000000000940', 2, 2, 0, 'E1A10000000000000000000000000001'),
  ('E1A10000000000000000000000000944', 'Generic Header Process', 'E1A10000000000000000000000000940', 3, 3, 0, 'E1A10000000000000000000000000001'),
  ('E1A10000000000000000000000000945', 'Business Data Process', 'E1A10000000000000000000000000940', 4, 4, 0, 'E1A10000000000000000000000000001'),
  ('E1A10000000000000000000000000946', 'Post Process', 'E1A10000000000000000000000000940', 5, 5, 0, 'E1A10000000000000000000000000001');
INSERT INTO eai_handler_type (eai_handler_type_id, eai_handler_type_value, app_module_id)
VALUES ('E1A10000000000000000000000000900', 'custom_processing_handler', 'E1A10000000000000000000000000001');
INSERT INTO eai_producer (eai_producer_id, app_module_id, eai_producer_name)
VALUES ('E1A10000000000000000000000000901', 'E1A10000000000000000000000000001', 'it_order');
INSERT INTO eai_producer_handler (eai_producer_handler_id, eai_producer_id, app_module_id, eai_handler_value, eai_handler_type_id)
VALUES ('E1A10000000000000000000000000902', 'E1A10000000000000000000000000901', 'E1A10000000000000000000000000001', 'com.quaretec.shr.eai.test.XMLBytesSerializerProducer', 'E1A10000000000000000000000000900');
INSERT INTO eai_consumer (eai_consumer_id, app_module_id, eai_consumer_name)
VALUES ('E1A10000000000000000000000000903', 'E1A10000000000000000000000000001', 'it_order');
INSERT INTO eai_consumer_handler (eai_consumer_handler_id, eai_consumer_id, app_module_id, eai_handler_value, eai_handler_type_id)
VALUES ('E1A10000000000000000000000000904', 'E1A10000000000000000000000000903', 'E1A10000000000000000000000000001', 'com.quaretec.shr.eai.test.XMLBytesDeserializerConsumer', 'E1A10000000000000000000000000900');
