-- Real-time offers (loaded by create-db.sh after schema.sql and seed.sql): the service RPIService,
-- whose "Offer Timeout" (seconds) the offer cleanup job reads, and the "rp_offer" bios (table
-- rp_offer) it removes once older than that.

INSERT INTO service_definition (service_definition_id, service_type, service_definition_name, ejb_interface_name, ejb_class_name, is_stateful_ejb_flag, app_module_id)
VALUES ('E1A10000000000000000000000000600', 'EJB', 'RPIService', 'com.quaretec.shr.rp.RPIService', 'com.quaretec.shr.rp.ejb.RPIServiceEJB', 0, '0E0000000000000000000000000000A1');
INSERT INTO service_instance (service_instance_id, service_instance_name, service_instance_listorder, service_definition_id, is_enabled_flag, uses_metadata_db_flag, uses_dynamic_metadata_flag, is_service_manager_flag, app_module_id, is_critical_flag)
VALUES ('E1A10000000000000000000000000601', 'RPIService', 108, 'E1A10000000000000000000000000600', 1, 1, 0, 0, '0E0000000000000000000000000000A1', 0);
INSERT INTO service_config (service_config_id, service_definition_id, allow_multiple_values_flag, app_module_id, level_num)
VALUES ('E1A10000000000000000000000000602', 'E1A10000000000000000000000000600', 0, '0E0000000000000000000000000000A1', 0);
INSERT INTO parameter (parameter_id, object_id, property_value_type_id, parameter_name, parameter_listorder, is_required_flag, masked_attributes, app_module_id, object_type_id)
VALUES ('E1A10000000000000000000000000603', 'E1A10000000000000000000000000602', '0E0000000000000000000000000000C3', 'Offer Timeout', 0, 0, 0, '0E0000000000000000000000000000A1', '0E200000000000000000000000000001');
INSERT INTO service_config_order (service_config_order_id, service_instance_id, service_config_id, listorder, app_module_id)
VALUES ('E1A10000000000000000000000000604', 'E1A10000000000000000000000000601', 'E1A10000000000000000000000000602', 0, '0E0000000000000000000000000000A1');
INSERT INTO property_value (property_value_id, object_id, parameter_id, string_value, is_vector_flag, app_module_id, is_map_flag, object_type_id)
VALUES ('E1A10000000000000000000000000605', 'E1A10000000000000000000000000604', 'E1A10000000000000000000000000603', '86400', 0, '0E0000000000000000000000000000A1', 0, '0E200000000000000000000000000002');
INSERT INTO data_recordset (data_recordset_id, data_source_id, data_recordset_name, recordset_physical_name, locking_strategy,
    supports_logical_delete, is_logical_delete_default, fetch_method_class_id, query_method_class_id, update_method_class_id,
    insert_method_class_id, delete_method_class_id, has_pk_flag, primary_key_auto_flag, auto_pk_dm_gen_flag, app_module_id) VALUES
  ('E1A10000000000000000000000000610', '0E0000000000000000000000000000E2', 'rp_offer', 'rp_offer', 'none', 0, 0,
   '0E000000000000000000000000000405', '0E000000000000000000000000000405', '0E000000000000000000000000000405',
   '0E000000000000000000000000000405', '0E000000000000000000000000000405', 1, 1, 1, '0E0000000000000000000000000000A1');
INSERT INTO data_field (data_field_id, data_recordset_id, data_field_name, field_physical_name, data_type_id, max_length,
    required_flag, default_flag, updateable_flag, queryable_flag, lazy_load_flag, logical_delete_flag, revision_flag, app_module_id) VALUES
  ('E1A10000000000000000000000000611', 'E1A10000000000000000000000000610', 'rp_offer_id', 'rp_offer_id', 'DA7A0000000000000000000000000013', 32, 1, 0, 0, 1, 0, 0, 0, '0E0000000000000000000000000000A1'),
  ('E1A10000000000000000000000000612', 'E1A10000000000000000000000000610', 'interaction_id', 'interaction_id', 'DA7A0000000000000000000000000011', 80, 0, 0, 1, 1, 0, 0, 0, '0E0000000000000000000000000000A1'),
  ('E1A10000000000000000000000000613', 'E1A10000000000000000000000000610', 'date_modified', 'date_modified', 'DA7A0000000000000000000000000014', 0, 0, 0, 1, 1, 0, 0, 0, '0E0000000000000000000000000000A1');
INSERT INTO field_set (field_set_id, data_recordset_id, field_set_name, key_type, index_flag, app_module_id)
VALUES ('E1A10000000000000000000000000614', 'E1A10000000000000000000000000610', 'pk_rp_offer', 'PRIMARY_KEY', 1, '0E0000000000000000000000000000A1');
INSERT INTO field_set_def (field_set_def_id, data_field_id, field_set_id, field_set_def_listorder, app_module_id)
VALUES ('E1A10000000000000000000000000615', 'E1A10000000000000000000000000611', 'E1A10000000000000000000000000614', 0, '0E0000000000000000000000000000A1');
INSERT INTO bio_class (bio_class_id, bio_class_name, data_recordset_id, createable_flag, row_level_audit_flag, app_module_id, masked_attributes)
VALUES ('E1A10000000000000000000000000620', 'rp_offer', 'E1A10000000000000000000000000610', 1, 0, '0E0000000000000000000000000000A1', 0);
INSERT INTO bio_attribute (bio_attribute_id, bio_class_id, bio_attribute_name, bio_attribute_type, mapping_type,
    queryable_flag, updateable_flag, field_level_audit_flag, app_module_id, masked_attribute) VALUES
  ('E1A10000000000000000000000000621', 'E1A10000000000000000000000000620', 'rp_offer_id', 'GUID', 'DIRECT', 1, 0, 0, '0E0000000000000000000000000000A1', 0),
  ('E1A10000000000000000000000000622', 'E1A10000000000000000000000000620', 'interaction_id', 'STRING', 'DIRECT', 1, 1, 0, '0E0000000000000000000000000000A1', 0),
  ('E1A10000000000000000000000000623', 'E1A10000000000000000000000000620', 'date_modified', 'DATE', 'DIRECT', 1, 1, 0, '0E0000000000000000000000000000A1', 0);
INSERT INTO field_mapped_attribute (field_mapped_attribute_id, bio_attribute_id, data_field_id, app_module_id) VALUES
  ('E1A10000000000000000000000000624', 'E1A10000000000000000000000000621', 'E1A10000000000000000000000000611', '0E0000000000000000000000000000A1'),
  ('E1A10000000000000000000000000625', 'E1A10000000000000000000000000622', 'E1A10000000000000000000000000612', '0E0000000000000000000000000000A1'),
  ('E1A10000000000000000000000000626', 'E1A10000000000000000000000000623', 'E1A10000000000000000000000000613', '0E0000000000000000000000000000A1');
CREATE TABLE rp_offer (
  rp_offer_id BINARY(16) NOT NULL,
  interaction_id VARCHAR(80) NULL,
  date_modified DATETIME NULL,
  PRIMARY KEY (rp_offer_id)
);

-- The "rp_event" bios (table rp_event): an offer call (RPIService.triggerEvent by package and
-- event names) reads the event of its package, and the type of its offers' bios.
INSERT INTO data_recordset (data_recordset_id, data_source_id, data_recordset_name, recordset_physical_name, locking_strategy,
    supports_logical_delete, is_logical_delete_default, fetch_method_class_id, query_method_class_id, update_method_class_id,
    insert_method_class_id, delete_method_class_id, has_pk_flag, primary_key_auto_flag, auto_pk_dm_gen_flag, app_module_id) VALUES
  ('0E190000000000000000000000000630', '0E0000000000000000000000000000E2', 'rp_event', 'rp_event', 'none', 0, 0,
   '0E000000000000000000000000000405', '0E000000000000000000000000000405', '0E000000000000000000000000000405',
   '0E000000000000000000000000000405', '0E000000000000000000000000000405', 1, 1, 1, '0E0000000000000000000000000000A1');
INSERT INTO data_field (data_field_id, data_recordset_id, data_field_name, field_physical_name, data_type_id, max_length,
    required_flag, default_flag, updateable_flag, queryable_flag, lazy_load_flag, logical_delete_flag, revision_flag, app_module_id) VALUES
  ('0E190000000000000000000000000631', '0E190000000000000000000000000630', 'rp_event_id', 'rp_event_id', 'DA7A0000000000000000000000000013', 32, 1, 0, 0, 1, 0, 0, 0, '0E0000000000000000000000000000A1'),
  ('0E190000000000000000000000000632', '0E190000000000000000000000000630', 'rp_event_name', 'rp_event_name', 'DA7A0000000000000000000000000011', 255, 0, 0, 1, 1, 0, 0, 0, '0E0000000000000000000000000000A1'),
  ('0E190000000000000000000000000633', '0E190000000000000000000000000630', 'rp_package_name', 'rp_package_name', 'DA7A0000000000000000000000000011', 255, 0, 0, 1, 1, 0, 0, 0, '0E0000000000000000000000000000A1'),
  ('0E190000000000000000000000000634', '0E190000000000000000000000000630', 'rp_offer_type_bio_name', 'rp_offer_type_bio_name', 'DA7A0000000000000000000000000011', 255, 0, 0, 1, 1, 0, 0, 0, '0E0000000000000000000000000000A1'),
  ('0E190000000000000000000000000635', '0E190000000000000000000000000630', 'rp_event_status_lkp', 'rp_event_status_lkp', 'DA7A0000000000000000000000000012', 0, 0, 0, 1, 1, 0, 0, 0, '0E0000000000000000000000000000A1');
INSERT INTO field_set (field_set_id, data_recordset_id, field_set_name, key_type, index_flag, app_module_id)
VALUES ('0E190000000000000000000000000636', '0E190000000000000000000000000630', 'pk_rp_event', 'PRIMARY_KEY', 1, '0E0000000000000000000000000000A1');
INSERT INTO field_set_def (field_set_def_id, data_field_id, field_set_id, field_set_def_listorder, app_module_id)
VALUES ('0E190000000000000000000000000637', '0E190000000000000000000000000631', '0E190000000000000000000000000636', 0, '0E0000000000000000000000000000A1');
INSERT INTO bio_class (bio_class_id, bio_class_name, data_recordset_id, createable_flag, row_level_audit_flag, app_module_id, masked_attributes)
VALUES ('0E190000000000000000000000000640', 'rp_event', '0E190000000000000000000000000630', 1, 0, '0E0000000000000000000000000000A1', 0);
INSERT INTO bio_attribute (bio_attribute_id, bio_class_id, bio_attribute_name, bio_attribute_type, mapping_type,
    queryable_flag, updateable_flag, field_level_audit_flag, app_module_id, masked_attribute) VALUES
  ('0E190000000000000000000000000641', '0E190000000000000000000000000640', 'rp_event_id', 'GUID', 'DIRECT', 1, 0, 0, '0E0000000000000000000000000000A1', 0),
  ('0E190000000000000000000000000642', '0E190000000000000000000000000640', 'rp_event_name', 'STRING', 'DIRECT', 1, 1, 0, '0E0000000000000000000000000000A1', 0),
  ('0E190000000000000000000000000643', '0E190000000000000000000000000640', 'rp_package_name', 'STRING', 'DIRECT', 1, 1, 0, '0E0000000000000000000000000000A1', 0),
  ('0E190000000000000000000000000644', '0E190000000000000000000000000640', 'rp_offer_type_bio_name', 'STRING', 'DIRECT', 1, 1, 0, '0E0000000000000000000000000000A1', 0),
  ('0E190000000000000000000000000645', '0E190000000000000000000000000640', 'rp_event_status_lkp', 'INT', 'DIRECT', 1, 1, 0, '0E0000000000000000000000000000A1', 0);
INSERT INTO field_mapped_attribute (field_mapped_attribute_id, bio_attribute_id, data_field_id, app_module_id) VALUES
  ('0E190000000000000000000000000651', '0E190000000000000000000000000641', '0E190000000000000000000000000631', '0E0000000000000000000000000000A1'),
  ('0E190000000000000000000000000652', '0E190000000000000000000000000642', '0E190000000000000000000000000632', '0E0000000000000000000000000000A1'),
  ('0E190000000000000000000000000653', '0E190000000000000000000000000643', '0E190000000000000000000000000633', '0E0000000000000000000000000000A1'),
  ('0E190000000000000000000000000654', '0E190000000000000000000000000644', '0E190000000000000000000000000634', '0E0000000000000000000000000000A1'),
  ('0E190000000000000000000000000655', '0E190000000000000000000000000645', '0E190000000000000000000000000635', '0E0000000000000000000000000000A1');
CREATE TABLE rp_event (
  rp_event_id BINARY(16) NOT NULL,
  rp_event_name VARCHAR(255) NULL,
  rp_package_name VARCHAR(255) NULL,
  rp_offer_type_bio_name VARCHAR(255) NULL,
  rp_event_status_lkp INT NULL,
  PRIMARY KEY (rp_event_id)
);
