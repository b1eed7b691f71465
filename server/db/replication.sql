-- Replication metadata (loaded by create-db.sh after schema.sql and seed.sql): the service
-- ReplicationService, which replicates the source bios of a bio transformation map into its
-- target bios and keeps the state of each map in an "e_replication_state" bio (table
-- e_replication_state). A user adds the maps and their bio types.

INSERT IGNORE INTO data_type (data_type_id, data_type_name, is_array_flag, base_data_type, app_module_id)
VALUES ('DA7A0000000000000000000000000014', 'DATE', 0, 'DATE', '0E0000000000000000000000000000A1');
INSERT INTO service_definition (service_definition_id, service_type, service_definition_name, ejb_interface_name, ejb_class_name, is_stateful_ejb_flag, app_module_id)
VALUES ('E1A10000000000000000000000000401', 'EJB', 'ReplicationService', 'com.quaretec.shr.replication.ReplicationService', 'com.quaretec.shr.replication.ejb.ReplicationServiceEJB', 0, '0E0000000000000000000000000000A1');
INSERT INTO service_instance (service_instance_id, service_instance_name, service_instance_listorder, service_definition_id, is_enabled_flag, uses_metadata_db_flag, uses_dynamic_metadata_flag, is_service_manager_flag, app_module_id, is_critical_flag)
VALUES ('E1A10000000000000000000000000402', 'ReplicationService', 104, 'E1A10000000000000000000000000401', 1, 1, 0, 0, '0E0000000000000000000000000000A1', 0);
-- Its configuration: an initial load replicates InitialLoadBatchSize bios a chunk.
INSERT INTO service_config (service_config_id, service_definition_id, allow_multiple_values_flag, app_module_id, level_num)
VALUES ('E1A10000000000000000000000000403', 'E1A10000000000000000000000000401', 0, '0E0000000000000000000000000000A1', 0);
INSERT INTO parameter (parameter_id, object_id, property_value_type_id, parameter_name, parameter_listorder, is_required_flag, masked_attributes, app_module_id, object_type_id)
VALUES ('E1A10000000000000000000000000404', 'E1A10000000000000000000000000403', '0E0000000000000000000000000000C5', 'InitialLoadBatchSize', 0, 1, 0, '0E0000000000000000000000000000A1', '0E200000000000000000000000000001');
INSERT INTO service_config_order (service_config_order_id, service_instance_id, service_config_id, listorder, app_module_id)
VALUES ('E1A10000000000000000000000000405', 'E1A10000000000000000000000000402', 'E1A10000000000000000000000000403', 0, '0E0000000000000000000000000000A1');
INSERT INTO property_value (property_value_id, object_id, parameter_id, int_value, is_vector_flag, app_module_id, is_map_flag, object_type_id)
VALUES ('E1A10000000000000000000000000406', 'E1A10000000000000000000000000405', 'E1A10000000000000000000000000404', 2, 0, '0E0000000000000000000000000000A1', 0, '0E200000000000000000000000000002');
INSERT INTO data_recordset (data_recordset_id, data_source_id, data_recordset_name, recordset_physical_name, locking_strategy,
    supports_logical_delete, is_logical_delete_default, fetch_method_class_id, query_method_class_id, update_method_class_id,
    insert_method_class_id, delete_method_class_id, has_pk_flag, primary_key_auto_flag, auto_pk_dm_gen_flag, app_module_id) VALUES
  ('E1A10000000000000000000000000430', '0E0000000000000000000000000000E2', 'e_replication_state', 'e_replication_state', 'none', 0, 0,
   '0E000000000000000000000000000405', '0E000000000000000000000000000405', '0E000000000000000000000000000405',
   '0E000000000000000000000000000405', '0E000000000000000000000000000405', 1, 1, 1, '0E0000000000000000000000000000A1');
INSERT INTO data_field (data_field_id, data_recordset_id, data_field_name, field_physical_name, data_type_id, max_length,
    required_flag, default_flag, updateable_flag, queryable_flag, lazy_load_flag, logical_delete_flag, revision_flag, app_module_id) VALUES
  ('E1A10000000000000000000000000431', 'E1A10000000000000000000000000430', 'e_replication_state_id', 'e_replication_state_id', 'DA7A0000000000000000000000000013', 32, 1, 0, 0, 1, 0, 0, 0, '0E0000000000000000000000000000A1'),
  ('E1A10000000000000000000000000432', 'E1A10000000000000000000000000430', 'bio_xform_map_id', 'bio_xform_map_id', 'DA7A0000000000000000000000000011', 32, 0, 0, 1, 1, 0, 0, 0, '0E0000000000000000000000000000A1'),
  ('E1A10000000000000000000000000433', 'E1A10000000000000000000000000430', 'lock_time', 'lock_time', 'DA7A0000000000000000000000000014', 0, 0, 0, 1, 1, 0, 0, 0, '0E0000000000000000000000000000A1'),
  ('E1A10000000000000000000000000434', 'E1A10000000000000000000000000430', 'last_sync_date', 'last_sync_date', 'DA7A0000000000000000000000000014', 0, 0, 0, 1, 1, 0, 0, 0, '0E0000000000000000000000000000A1');
INSERT INTO field_set (field_set_id, data_recordset_id, field_set_name, key_type, index_flag, app_module_id) VALUES
  ('E1A1000000000000000000000000043E', 'E1A10000000000000000000000000430', 'pk_e_replication_state', 'PRIMARY_KEY', 1, '0E0000000000000000000000000000A1');
INSERT INTO field_set_def (field_set_def_id, data_field_id, field_set_id, field_set_def_listorder, app_module_id) VALUES
  ('E1A1000000000000000000000000043F', 'E1A10000000000000000000000000431', 'E1A1000000000000000000000000043E', 0, '0E0000000000000000000000000000A1');
INSERT INTO bio_class (bio_class_id, bio_class_name, data_recordset_id, createable_flag, row_level_audit_flag, app_module_id, masked_attributes) VALUES
  ('E1A10000000000000000000000000440', 'e_replication_state', 'E1A10000000000000000000000000430', 1, 0, '0E0000000000000000000000000000A1', 0);
INSERT INTO bio_attribute (bio_attribute_id, bio_class_id, bio_attribute_name, bio_attribute_type, mapping_type,
    queryable_flag, updateable_flag, field_level_audit_flag, app_module_id, masked_attribute) VALUES
  ('E1A10000000000000000000000000441', 'E1A10000000000000000000000000440', 'e_replication_state_id', 'GUID', 'DIRECT', 1, 0, 0, '0E0000000000000000000000000000A1', 0),
  ('E1A10000000000000000000000000442', 'E1A10000000000000000000000000440', 'bio_xform_map_id', 'STRING', 'DIRECT', 1, 1, 0, '0E0000000000000000000000000000A1', 0),
  ('E1A10000000000000000000000000443', 'E1A10000000000000000000000000440', 'lock_time', 'DATE', 'DIRECT', 1, 1, 0, '0E0000000000000000000000000000A1', 0),
  ('E1A10000000000000000000000000444', 'E1A10000000000000000000000000440', 'last_sync_date', 'DATE', 'DIRECT', 1, 1, 0, '0E0000000000000000000000000000A1', 0);
INSERT INTO field_mapped_attribute (field_mapped_attribute_id, bio_attribute_id, data_field_id, app_module_id) VALUES
  ('E1A10000000000000000000000000448', 'E1A10000000000000000000000000441', 'E1A10000000000000000000000000431', '0E0000000000000000000000000000A1'),
  ('E1A10000000000000000000000000449', 'E1A10000000000000000000000000442', 'E1A10000000000000000000000000432', '0E0000000000000000000000000000A1'),
  ('E1A1000000000000000000000000044A', 'E1A10000000000000000000000000443', 'E1A10000000000000000000000000433', '0E0000000000000000000000000000A1'),
  ('E1A1000000000000000000000000044B', 'E1A10000000000000000000000000444', 'E1A10000000000000000000000000434', '0E0000000000000000000000000000A1');
-- The events a replication fires to the extensions of the service (category 41, the codes of
-- ReplicationExtensionBase).
INSERT INTO event_category (event_category_id, event_category_name, event_category_code, event_category_listorder, app_module_id, supports_navigation)
VALUES ('E1A10000000000000000000000000460', 'Replication', 41, 41, '0E0000000000000000000000000000A1', 0);
INSERT INTO event_type (event_type_id, event_type_name, event_type_category_id, event_type_code, event_type_listorder, masked_attributes, app_module_id) VALUES
  ('E1A10000000000000000000000000461', 'Before Replication', 'E1A10000000000000000000000000460', 0, 0, 0, '0E0000000000000000000000000000A1'),
  ('E1A10000000000000000000000000462', 'After Replication', 'E1A10000000000000000000000000460', 1, 1, 0, '0E0000000000000000000000000000A1'),
  ('E1A10000000000000000000000000463', 'On Replication Error', 'E1A10000000000000000000000000460', 2, 2, 0, '0E0000000000000000000000000000A1'),
  ('E1A10000000000000000000000000464', 'On Conflict Resolution', 'E1A10000000000000000000000000460', 3, 3, 0, '0E0000000000000000000000000000A1'),
  ('E1A10000000000000000000000000465', 'On External Time Request', 'E1A10000000000000000000000000460', 4, 4, 0, '0E0000000000000000000000000000A1');
-- The error event mapped to the service's instance (object type service_instance, eai.sql), which
-- a user's extension instance on the service instance is told of.
INSERT INTO event_type_mapping (event_type_mapping_id, object_id, object_type_id, event_type_id, event_listorder, app_module_id)
VALUES ('E1A1000000000000000000000000046A', 'E1A10000000000000000000000000402', 'AE000000000000000000000000000041', 'E1A10000000000000000000000000463', 0, '0E0000000000000000000000000000A1');
CREATE TABLE e_replication_state (
  e_replication_state_id BINARY(16) NOT NULL,
  bio_xform_map_id VARCHAR(32) NULL,
  lock_time DATETIME NULL,
  last_sync_date DATETIME NULL,
  PRIMARY KEY (e_replication_state_id)
);
