-- The data layer's own metadata (module "example", 0E...A1): the data type INT and the bio type
-- "e_sequence" that SequenceGenerator keeps its counters in (one row a prefix and name; optimistic
-- locking on the revision field), on the data source "SQL" and its SQL data provider (0E...405).
-- Rows other modules' files or fixtures share use INSERT IGNORE with the ids they use.
-- Statements end with ";" at the end of a line.

INSERT IGNORE INTO data_type (data_type_id, data_type_name, is_array_flag, base_data_type, app_module_id) VALUES
  ('DA7A0000000000000000000000000012', 'INT', 0, 'INT', '0E0000000000000000000000000000A1');
INSERT IGNORE INTO locking_strategy_lookup (locking_strategy, app_module_id) VALUES
  ('optimistic revision', '0E0000000000000000000000000000A1');

CREATE TABLE IF NOT EXISTS e_sequence (
  e_sequence_id BINARY(16) NOT NULL,
  prefix VARCHAR(80) NULL,
  object_type VARCHAR(80) NULL,
  sequence_number INT NULL,
  revision INT NULL,
  PRIMARY KEY (e_sequence_id)
);

INSERT INTO data_recordset (data_recordset_id, data_source_id, data_recordset_name, recordset_physical_name, locking_strategy,
    supports_logical_delete, is_logical_delete_default, fetch_method_class_id, query_method_class_id, update_method_class_id,
    insert_method_class_id, delete_method_class_id, has_pk_flag, primary_key_auto_flag, auto_pk_dm_gen_flag, app_module_id) VALUES
  ('DA7A0000000000000000000000000601', '0E0000000000000000000000000000E2', 'e_sequence', 'e_sequence', 'optimistic revision', 0, 0,
   '0E000000000000000000000000000405', '0E000000000000000000000000000405', '0E000000000000000000000000000405',
   '0E000000000000000000000000000405', '0E000000000000000000000000000405', 1, 1, 1, '0E0000000000000000000000000000A1');
INSERT INTO data_field (data_field_id, data_recordset_id, data_field_name, field_physical_name, data_type_id, max_length,
    required_flag, default_flag, updateable_flag, queryable_flag, lazy_load_flag, logical_delete_flag, revision_flag, app_module_id) VALUES
  ('DA7A0000000000000000000000000602', 'DA7A0000000000000000000000000601', 'e_sequence_id', 'e_sequence_id', 'DA7A0000000000000000000000000013', 32, 1, 0, 0, 1, 0, 0, 0, '0E0000000000000000000000000000A1'),
  ('DA7A0000000000000000000000000603', 'DA7A0000000000000000000000000601', 'prefix', 'prefix', 'DA7A0000000000000000000000000011', 80, 0, 0, 1, 1, 0, 0, 0, '0E0000000000000000000000000000A1'),
  ('DA7A0000000000000000000000000604', 'DA7A0000000000000000000000000601', 'object_type', 'object_type', 'DA7A0000000000000000000000000011', 80, 0, 0, 1, 1, 0, 0, 0, '0E0000000000000000000000000000A1'),
  ('DA7A0000000000000000000000000605', 'DA7A0000000000000000000000000601', 'sequence_number', 'sequence_number', 'DA7A0000000000000000000000000012', 0, 0, 0, 1, 1, 0, 0, 0, '0E0000000000000000000000000000A1'),
  ('DA7A0000000000000000000000000606', 'DA7A0000000000000000000000000601', 'revision', 'revision', 'DA7A0000000000000000000000000012', 0, 0, 0, 1, 1, 0, 0, 1, '0E0000000000000000000000000000A1');
INSERT INTO field_set (field_set_id, data_recordset_id, field_set_name, key_type, index_flag, app_module_id) VALUES
  ('DA7A0000000000000000000000000611', 'DA7A0000000000000000000000000601', 'pk_e_sequence', 'PRIMARY_KEY', 1, '0E0000000000000000000000000000A1');
INSERT INTO field_set_def (field_set_def_id, data_field_id, field_set_id, field_set_def_listorder, app_module_id) VALUES
  ('DA7A0000000000000000000000000621', 'DA7A0000000000000000000000000602', 'DA7A0000000000000000000000000611', 0, '0E0000000000000000000000000000A1');
INSERT INTO bio_class (bio_class_id, bio_class_name, data_recordset_id, createable_flag, row_level_audit_flag, app_module_id, masked_attributes) VALUES
  ('DA7A0000000000000000000000000631', 'e_sequence', 'DA7A0000000000000000000000000601', 1, 0, '0E0000000000000000000000000000A1', 0);
INSERT INTO bio_attribute (bio_attribute_id, bio_class_id, bio_attribute_name, bio_attribute_type, destination_bio_id, mapping_type,
    queryable_flag, updateable_flag, field_level_audit_flag, app_module_id, masked_attribute) VALUES
  ('DA7A0000000000000000000000000641', 'DA7A0000000000000000000000000631', 'e_sequence_id', 'GUID', NULL, 'DIRECT', 1, 0, 0, '0E0000000000000000000000000000A1', 0),
  ('DA7A0000000000000000000000000642', 'DA7A0000000000000000000000000631', 'prefix', 'STRING', NULL, 'DIRECT', 1, 1, 0, '0E0000000000000000000000000000A1', 0),
  ('DA7A0000000000000000000000000643', 'DA7A0000000000000000000000000631', 'object_type', 'STRING', NULL, 'DIRECT', 1, 1, 0, '0E0000000000000000000000000000A1', 0),
  ('DA7A0000000000000000000000000644', 'DA7A0000000000000000000000000631', 'sequence_number', 'INT', NULL, 'DIRECT', 1, 1, 0, '0E0000000000000000000000000000A1', 0);
INSERT INTO field_mapped_attribute (field_mapped_attribute_id, bio_attribute_id, data_field_id, app_module_id) VALUES
  ('DA7A0000000000000000000000000651', 'DA7A0000000000000000000000000641', 'DA7A0000000000000000000000000602', '0E0000000000000000000000000000A1'),
  ('DA7A0000000000000000000000000652', 'DA7A0000000000000000000000000642', 'DA7A0000000000000000000000000603', '0E0000000000000000000000000000A1'),
  ('DA7A0000000000000000000000000653', 'DA7A0000000000000000000000000643', 'DA7A0000000000000000000000000604', '0E0000000000000000000000000000A1'),
  ('DA7A0000000000000000000000000654', 'DA7A0000000000000000000000000644', 'DA7A0000000000000000000000000605', '0E0000000000000000000000000000A1');
