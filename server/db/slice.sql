-- Slices (loaded by create-db.sh after schema.sql and seed.sql): the "e_slice" bios (table e_slice)
-- name their package file; the request fires the event "Slice Download Request" (code 32) of the
-- category "Sync Events" (code 24) on the object type app_application, whose extension
-- SaveSlicePackageExtension streams the file.

INSERT IGNORE INTO object_type (object_type_id, object_type_name, app_module_id, primary_key_name, masked_attributes)
VALUES ('E1A10000000000000000000000000700', 'app_application', '0E0000000000000000000000000000A1', 'app_application_id', 0);
INSERT INTO event_category (event_category_id, event_category_name, event_category_code, event_category_listorder, app_module_id, supports_navigation)
VALUES ('E1A10000000000000000000000000701', 'Sync Events', 24, 24, '0E0000000000000000000000000000A1', 0);
INSERT INTO event_type (event_type_id, event_type_name, event_type_category_id, event_type_code, event_type_listorder, masked_attributes, app_module_id)
VALUES ('E1A10000000000000000000000000702', 'Slice Download Request', 'E1A10000000000000000000000000701', 32, 32, 0, '0E0000000000000000000000000000A1');
INSERT INTO event_type_mapping (event_type_mapping_id, object_id, object_type_id, event_type_id, event_listorder, app_module_id)
VALUES ('E1A10000000000000000000000000703', 'E1A10000000000000000000000000700', '0E0000000000000000000000000000D0', 'E1A10000000000000000000000000702', 0, '0E0000000000000000000000000000A1');
INSERT INTO extension (extension_id, extension_type, extension_name, extension_code, app_module_id)
VALUES ('E1A10000000000000000000000000704', 'JAVA_CLASS', 'save_slice_package', 'com.quaretec.shr.slice.extension.SaveSlicePackageExtension', '0E0000000000000000000000000000A1');
INSERT INTO extension_event_category (extension_event_category_id, event_category_id, extension_id, app_module_id)
VALUES ('E1A10000000000000000000000000705', 'E1A10000000000000000000000000701', 'E1A10000000000000000000000000704', '0E0000000000000000000000000000A1');
INSERT INTO extension_instance (extension_instance_id, object_id, object_type_id, extension_id, app_module_id, masked_attributes)
VALUES ('E1A10000000000000000000000000706', 'E1A10000000000000000000000000700', '0E0000000000000000000000000000D0', 'E1A10000000000000000000000000704', '0E0000000000000000000000000000A1', 0);
INSERT INTO extension_instance_event (extension_instance_event_id, extension_instance_id, event_category_id, extension_instance_priority, is_dflt_value, app_module_id)
VALUES ('E1A10000000000000000000000000707', 'E1A10000000000000000000000000706', 'E1A10000000000000000000000000701', 0, 0, '0E0000000000000000000000000000A1');
INSERT INTO data_recordset (data_recordset_id, data_source_id, data_recordset_name, recordset_physical_name, locking_strategy,
    supports_logical_delete, is_logical_delete_default, fetch_method_class_id, query_method_class_id, update_method_class_id,
    insert_method_class_id, delete_method_class_id, has_pk_flag, primary_key_auto_flag, auto_pk_dm_gen_flag, app_module_id) VALUES
  ('E1A10000000000000000000000000710', '0E0000000000000000000000000000E2', 'e_slice', 'e_slice', 'none', 0, 0,
   '0E000000000000000000000000000405', '0E000000000000000000000000000405', '0E000000000000000000000000000405',
   '0E000000000000000000000000000405', '0E000000000000000000000000000405', 1, 1, 1, '0E0000000000000000000000000000A1');
INSERT INTO data_field (data_field_id, data_recordset_id, data_field_name, field_physical_name, data_type_id, max_length,
    required_flag, default_flag, updateable_flag, queryable_flag, lazy_load_flag, logical_delete_flag, revision_flag, app_module_id) VALUES
  ('E1A10000000000000000000000000711', 'E1A10000000000000000000000000710', 'e_slice_id', 'e_slice_id', 'DA7A0000000000000000000000000013', 32, 1, 0, 0, 1, 0, 0, 0, '0E0000000000000000000000000000A1'),
  ('E1A10000000000000000000000000712', 'E1A10000000000000000000000000710', 'db_file_path', 'db_file_path', 'DA7A0000000000000000000000000011', 255, 0, 0, 1, 1, 0, 0, 0, '0E0000000000000000000000000000A1'),
  ('E1A10000000000000000000000000713', 'E1A10000000000000000000000000710', 'date_downloaded_attempt', 'date_downloaded_attempt', 'DA7A0000000000000000000000000014', 0, 0, 0, 1, 1, 0, 0, 0, '0E0000000000000000000000000000A1');
INSERT INTO field_set (field_set_id, data_recordset_id, field_set_name, key_type, index_flag, app_module_id)
VALUES ('E1A10000000000000000000000000714', 'E1A10000000000000000000000000710', 'pk_e_slice', 'PRIMARY_KEY', 1, '0E0000000000000000000000000000A1');
INSERT INTO field_set_def (field_set_def_id, data_field_id, field_set_id, field_set_def_listorder, app_module_id)
VALUES ('E1A10000000000000000000000000715', 'E1A10000000000000000000000000711', 'E1A10000000000000000000000000714', 0, '0E0000000000000000000000000000A1');
INSERT INTO bio_class (bio_class_id, bio_class_name, data_recordset_id, createable_flag, row_level_audit_flag, app_module_id, masked_attributes)
VALUES ('E1A10000000000000000000000000720', 'e_slice', 'E1A10000000000000000000000000710', 1, 0, '0E0000000000000000000000000000A1', 0);
INSERT INTO bio_attribute (bio_attribute_id, bio_class_id, bio_attribute_name, bio_attribute_type, mapping_type,
    queryable_flag, updateable_flag, field_level_audit_flag, app_module_id, masked_attribute) VALUES
  ('E1A10000000000000000000000000721', 'E1A10000000000000000000000000720', 'e_slice_id', 'GUID', 'DIRECT', 1, 0, 0, '0E0000000000000000000000000000A1', 0),
  ('E1A10000000000000000000000000722', 'E1A10000000000000000000000000720', 'db_file_path', 'STRING', 'DIRECT', 1, 1, 0, '0E0000000000000000000000000000A1', 0),
  ('E1A10000000000000000000000000723', 'E1A10000000000000000000000000720', 'date_downloaded_attempt', 'DATE', 'DIRECT', 1, 1, 0, '0E0000000000000000000000000000A1', 0);
INSERT INTO field_mapped_attribute (field_mapped_attribute_id, bio_attribute_id, data_field_id, app_module_id) VALUES
  ('E1A10000000000000000000000000724', 'E1A10000000000000000000000000721', 'E1A10000000000000000000000000711', '0E0000000000000000000000000000A1'),
  ('E1A10000000000000000000000000725', 'E1A10000000000000000000000000722', 'E1A10000000000000000000000000712', '0E0000000000000000000000000000A1'),
  ('E1A10000000000000000000000000726', 'E1A10000000000000000000000000723', 'E1A10000000000000000000000000713', '0E0000000000000000000000000000A1');
CREATE TABLE e_slice (
  e_slice_id BINARY(16) NOT NULL,
  db_file_path VARCHAR(255) NULL,
  date_downloaded_attempt DATETIME NULL,
  state INT NULL,
  PRIMARY KEY (e_slice_id)
);
