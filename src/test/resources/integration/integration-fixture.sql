-- A user's own rows for the integration jobs' tests (eai.IntegrationJobsTest), on top of the
-- metadata create-db.sh loads (server/db: eai.sql, import.sql, mi.sql, replication.sql, rpi.sql,
-- slice.sql, sync.sql), all of the module E1A1...01, which integration-fixture-remove.sql removes
-- again: the contact bio types "it_contact", "it_contact_row", "it_contact_copy" (their tables
-- it_contact and it_contact_copy are the user's, made by the test), the import maps
-- "it_contacts_csv" and "it_contacts_db" with their transformation maps, an extension of the
-- replication service's instance, the EAI producer and consumer "it_order", the rp server
-- information "it_rp_server" (settings of RPIService), and the method-invocation data source
-- "it_ws" with its bio type "it_ws_message".
-- Statements end with ";" at the end of a line.

INSERT INTO app_module (app_module_id, app_module_name, is_system_module_flag, module_version, masked_attribute, folder_name)
VALUES ('E1A10000000000000000000000000001', 'integrationtest', 0, 1, 0, 'integrationtest');

INSERT INTO data_recordset (data_recordset_id, data_source_id, data_recordset_name, recordset_physical_name, locking_strategy,
    supports_logical_delete, is_logical_delete_default, fetch_method_class_id, query_method_class_id, update_method_class_id,
    insert_method_class_id, delete_method_class_id, has_pk_flag, primary_key_auto_flag, auto_pk_dm_gen_flag, app_module_id) VALUES
  ('E1A10000000000000000000000000301', '0E0000000000000000000000000000E2', 'it_contact', 'it_contact', 'none', 0, 0,
   '0E000000000000000000000000000405', '0E000000000000000000000000000405', '0E000000000000000000000000000405',
   '0E000000000000000000000000000405', '0E000000000000000000000000000405', 1, 1, 1, 'E1A10000000000000000000000000001');
INSERT INTO data_field (data_field_id, data_recordset_id, data_field_name, field_physical_name, data_type_id, max_length,
    required_flag, default_flag, updateable_flag, queryable_flag, lazy_load_flag, logical_delete_flag, revision_flag, app_module_id) VALUES
  ('E1A10000000000000000000000000302', 'E1A10000000000000000000000000301', 'contact_id', 'contact_id', 'DA7A0000000000000000000000000013', 32, 1, 0, 0, 1, 0, 0, 0, 'E1A10000000000000000000000000001'),
  ('E1A10000000000000000000000000303', 'E1A10000000000000000000000000301', 'name', 'name', 'DA7A0000000000000000000000000011', 80, 0, 0, 1, 1, 0, 0, 0, 'E1A10000000000000000000000000001'),
  ('E1A10000000000000000000000000304', 'E1A10000000000000000000000000301', 'city', 'city', 'DA7A0000000000000000000000000011', 80, 0, 0, 1, 1, 0, 0, 0, 'E1A10000000000000000000000000001');
INSERT INTO field_set (field_set_id, data_recordset_id, field_set_name, key_type, index_flag, app_module_id) VALUES
  ('E1A10000000000000000000000000305', 'E1A10000000000000000000000000301', 'pk_it_contact', 'PRIMARY_KEY', 1, 'E1A10000000000000000000000000001');
INSERT INTO field_set_def (field_set_def_id, data_field_id, field_set_id, field_set_def_listorder, app_module_id) VALUES
  ('E1A10000000000000000000000000306', 'E1A10000000000000000000000000302', 'E1A10000000000000000000000000305', 0, 'E1A10000000000000000000000000001');

INSERT INTO bio_class (bio_class_id, bio_class_name, data_recordset_id, createable_flag, row_level_audit_flag, app_module_id, masked_attributes) VALUES
  ('E1A10000000000000000000000000311', 'it_contact', 'E1A10000000000000000000000000301', 1, 0, 'E1A10000000000000000000000000001', 0),
  ('E1A10000000000000000000000000321', 'it_contact_row', NULL, 1, 0, 'E1A10000000000000000000000000001', 0);
INSERT INTO bio_attribute (bio_attribute_id, bio_class_id, bio_attribute_name, bio_attribute_type, mapping_type,
    queryable_flag, updateable_flag, field_level_audit_flag, app_module_id, masked_attribute) VALUES
  ('E1A10000000000000000000000000312', 'E1A10000000000000000000000000311', 'contact_id', 'GUID', 'DIRECT', 1, 0, 0, 'E1A10000000000000000000000000001', 0),
  ('E1A10000000000000000000000000313', 'E1A10000000000000000000000000311', 'name', 'STRING', 'DIRECT', 1, 1, 0, 'E1A10000000000000000000000000001', 0),
  ('E1A10000000000000000000000000314', 'E1A10000000000000000000000000311', 'city', 'STRING', 'DIRECT', 1, 1, 0, 'E1A10000000000000000000000000001', 0),
  ('E1A10000000000000000000000000322', 'E1A10000000000000000000000000321', 'name', 'STRING', 'TEMP', 1, 1, 0, 'E1A10000000000000000000000000001', 0),
  ('E1A10000000000000000000000000323', 'E1A10000000000000000000000000321', 'city', 'STRING', 'TEMP', 1, 1, 0, 'E1A10000000000000000000000000001', 0);
INSERT INTO field_mapped_attribute (field_mapped_attribute_id, bio_attribute_id, data_field_id, app_module_id) VALUES
  ('E1A10000000000000000000000000315', 'E1A10000000000000000000000000312', 'E1A10000000000000000000000000302', 'E1A10000000000000000000000000001'),
  ('E1A10000000000000000000000000316', 'E1A10000000000000000000000000313', 'E1A10000000000000000000000000303', 'E1A10000000000000000000000000001'),
  ('E1A10000000000000000000000000317', 'E1A10000000000000000000000000314', 'E1A10000000000000000000000000304', 'E1A10000000000000000000000000001');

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
INSERT INTO data_recordset (data_recordset_id, data_source_id, data_recordset_name, recordset_physical_name, locking_strategy,
    supports_logical_delete, is_logical_delete_default, fetch_method_class_id, query_method_class_id, update_method_class_id,
    insert_method_class_id, delete_method_class_id, has_pk_flag, primary_key_auto_flag, auto_pk_dm_gen_flag, app_module_id) VALUES
  ('E1A10000000000000000000000000410', '0E0000000000000000000000000000E2', 'it_contact_copy', 'it_contact_copy', 'none', 0, 0,
   '0E000000000000000000000000000405', '0E000000000000000000000000000405', '0E000000000000000000000000000405',
   '0E000000000000000000000000000405', '0E000000000000000000000000000405', 1, 1, 1, 'E1A10000000000000000000000000001');
INSERT INTO data_field (data_field_id, data_recordset_id, data_field_name, field_physical_name, data_type_id, max_length,
    required_flag, default_flag, updateable_flag, queryable_flag, lazy_load_flag, logical_delete_flag, revision_flag, app_module_id) VALUES
  ('E1A10000000000000000000000000411', 'E1A10000000000000000000000000410', 'contact_copy_id', 'contact_copy_id', 'DA7A0000000000000000000000000013', 32, 1, 0, 0, 1, 0, 0, 0, 'E1A10000000000000000000000000001'),
  ('E1A10000000000000000000000000412', 'E1A10000000000000000000000000410', 'name', 'name', 'DA7A0000000000000000000000000011', 80, 0, 0, 1, 1, 0, 0, 0, 'E1A10000000000000000000000000001'),
  ('E1A10000000000000000000000000413', 'E1A10000000000000000000000000410', 'city', 'city', 'DA7A0000000000000000000000000011', 80, 0, 0, 1, 1, 0, 0, 0, 'E1A10000000000000000000000000001');
INSERT INTO field_set (field_set_id, data_recordset_id, field_set_name, key_type, index_flag, app_module_id) VALUES
  ('E1A1000000000000000000000000041E', 'E1A10000000000000000000000000410', 'pk_it_contact_copy', 'PRIMARY_KEY', 1, 'E1A10000000000000000000000000001');
INSERT INTO field_set_def (field_set_def_id, data_field_id, field_set_id, field_set_def_listorder, app_module_id) VALUES
  ('E1A1000000000000000000000000041F', 'E1A10000000000000000000000000411', 'E1A1000000000000000000000000041E', 0, 'E1A10000000000000000000000000001');
INSERT INTO bio_class (bio_class_id, bio_class_name, data_recordset_id, createable_flag, row_level_audit_flag, app_module_id, masked_attributes) VALUES
  ('E1A10000000000000000000000000420', 'it_contact_copy', 'E1A10000000000000000000000000410', 1, 0, 'E1A10000000000000000000000000001', 0);
INSERT INTO bio_attribute (bio_attribute_id, bio_class_id, bio_attribute_name, bio_attribute_type, mapping_type,
    queryable_flag, updateable_flag, field_level_audit_flag, app_module_id, masked_attribute) VALUES
  ('E1A10000000000000000000000000421', 'E1A10000000000000000000000000420', 'contact_copy_id', 'GUID', 'DIRECT', 1, 0, 0, 'E1A10000000000000000000000000001', 0),
  ('E1A10000000000000000000000000422', 'E1A10000000000000000000000000420', 'name', 'STRING', 'DIRECT', 1, 1, 0, 'E1A10000000000000000000000000001', 0),
  ('E1A10000000000000000000000000423', 'E1A10000000000000000000000000420', 'city', 'STRING', 'DIRECT', 1, 1, 0, 'E1A10000000000000000000000000001', 0);
INSERT INTO field_mapped_attribute (field_mapped_attribute_id, bio_attribute_id, data_field_id, app_module_id) VALUES
  ('E1A10000000000000000000000000428', 'E1A10000000000000000000000000421', 'E1A10000000000000000000000000411', 'E1A10000000000000000000000000001'),
  ('E1A10000000000000000000000000429', 'E1A10000000000000000000000000422', 'E1A10000000000000000000000000412', 'E1A10000000000000000000000000001'),
  ('E1A1000000000000000000000000042A', 'E1A10000000000000000000000000423', 'E1A10000000000000000000000000413', 'E1A10000000000000000000000000001');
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
INSERT INTO extension (extension_id, extension_type, extension_name, extension_code, app_module_id)
VALUES ('E1A10000000000000000000000000466', 'JAVA_CLASS', 'it_replication_errors', 'com.quaretec.shr.eai.IntegrationJobsTest$Jobs$RecordingReplicationExtension', 'E1A10000000000000000000000000001');
INSERT INTO extension_event_category (extension_event_category_id, event_category_id, extension_id, app_module_id)
VALUES ('E1A10000000000000000000000000467', 'E1A10000000000000000000000000460', 'E1A10000000000000000000000000466', 'E1A10000000000000000000000000001');
INSERT INTO extension_instance (extension_instance_id, object_id, object_type_id, extension_id, app_module_id, masked_attributes)
VALUES ('E1A10000000000000000000000000468', 'E1A10000000000000000000000000402', 'AE000000000000000000000000000041', 'E1A10000000000000000000000000466', 'E1A10000000000000000000000000001', 0);
INSERT INTO extension_instance_event (extension_instance_event_id, extension_instance_id, event_category_id, extension_instance_priority, is_dflt_value, app_module_id)
VALUES ('E1A10000000000000000000000000469', 'E1A10000000000000000000000000468', 'E1A10000000000000000000000000460', 0, 0, 'E1A10000000000000000000000000001');
INSERT INTO eai_producer (eai_producer_id, app_module_id, eai_producer_name)
VALUES ('E1A10000000000000000000000000901', 'E1A10000000000000000000000000001', 'it_order');
INSERT INTO eai_producer_handler (eai_producer_handler_id, eai_producer_id, app_module_id, eai_handler_value, eai_handler_type_id)
VALUES ('E1A10000000000000000000000000902', 'E1A10000000000000000000000000901', 'E1A10000000000000000000000000001', 'com.quaretec.shr.eai.test.XMLBytesSerializerProducer', 'E1A10000000000000000000000000900');
INSERT INTO eai_consumer (eai_consumer_id, app_module_id, eai_consumer_name)
VALUES ('E1A10000000000000000000000000903', 'E1A10000000000000000000000000001', 'it_order');
INSERT INTO eai_consumer_handler (eai_consumer_handler_id, eai_consumer_id, app_module_id, eai_handler_value, eai_handler_type_id)
VALUES ('E1A10000000000000000000000000904', 'E1A10000000000000000000000000903', 'E1A10000000000000000000000000001', 'com.quaretec.shr.eai.test.XMLBytesDeserializerConsumer', 'E1A10000000000000000000000000900');
-- The user's rp server information (settings of RPIService, rpi.sql): "it_rp_server" on this
-- machine, the default one.
INSERT INTO service_config_order (service_config_order_id, service_instance_id, parent_service_config_order_id, service_config_id, listorder, app_module_id) VALUES
  ('E1A10000000000000000000000000A01', 'E1A10000000000000000000000000601', NULL, '0E19D100000000000000000000000001', 1, 'E1A10000000000000000000000000001'),
  ('E1A10000000000000000000000000A02', 'E1A10000000000000000000000000601', NULL, '0E19D100000000000000000000000002', 2, 'E1A10000000000000000000000000001'),
  ('E1A10000000000000000000000000A03', 'E1A10000000000000000000000000601', 'E1A10000000000000000000000000A02', '0E19D100000000000000000000000003', 3, 'E1A10000000000000000000000000001'),
  ('E1A10000000000000000000000000A04', 'E1A10000000000000000000000000601', 'E1A10000000000000000000000000A02', '0E19D100000000000000000000000004', 4, 'E1A10000000000000000000000000001'),
  ('E1A10000000000000000000000000A05', 'E1A10000000000000000000000000601', 'E1A10000000000000000000000000A02', '0E19D100000000000000000000000005', 5, 'E1A10000000000000000000000000001');
INSERT INTO property_value (property_value_id, object_id, parameter_id, string_value, int_value, is_vector_flag, app_module_id, is_map_flag, object_type_id) VALUES
  ('E1A10000000000000000000000000A11', 'E1A10000000000000000000000000A01', '0E19D200000000000000000000000001', 'it_rp_server', NULL, 0, 'E1A10000000000000000000000000001', 0, '0E200000000000000000000000000002'),
  ('E1A10000000000000000000000000A12', 'E1A10000000000000000000000000A02', '0E19D200000000000000000000000002', 'it_rp_server', NULL, 0, 'E1A10000000000000000000000000001', 0, '0E200000000000000000000000000002'),
  ('E1A10000000000000000000000000A13', 'E1A10000000000000000000000000A03', '0E19D200000000000000000000000003', 'localhost', NULL, 0, 'E1A10000000000000000000000000001', 0, '0E200000000000000000000000000002'),
  ('E1A10000000000000000000000000A14', 'E1A10000000000000000000000000A04', '0E19D200000000000000000000000004', NULL, 19709, 0, 'E1A10000000000000000000000000001', 0, '0E200000000000000000000000000002'),
  ('E1A10000000000000000000000000A15', 'E1A10000000000000000000000000A05', '0E19D200000000000000000000000005', 'it_rp_user', NULL, 0, 'E1A10000000000000000000000000001', 0, '0E200000000000000000000000000002');
-- The user's method-invocation data source "it_ws" (type WebServices, mi.sql) and its bio type
-- "it_ws_message", whose queries call getMessage of the ECS service JAVASampleService (eai.sql):
-- its one output, a String, is the record's field "message" (also its key).
INSERT INTO data_source (data_source_id, data_source_name, data_source_type_id, transaction_methods_class_id, masked_attributes, app_module_id)
VALUES ('E1A10000000000000000000000000B01', 'it_ws', '0E19D000000000000000000000000701', '0E19D000000000000000000000000702', 0, 'E1A10000000000000000000000000001');
INSERT INTO property_value (property_value_id, object_id, object_type_id, parameter_id, string_value, is_vector_flag, app_module_id, is_map_flag)
VALUES ('E1A10000000000000000000000000B02', 'E1A10000000000000000000000000B01', '0E0000000000000000000000000000D1', '0E0000000000000000000000000000F1', 'true', 0, 'E1A10000000000000000000000000001', 0);
INSERT INTO data_recordset (data_recordset_id, data_source_id, data_recordset_name, recordset_physical_name, locking_strategy,
    supports_logical_delete, is_logical_delete_default, fetch_method_class_id, query_method_class_id, update_method_class_id,
    insert_method_class_id, delete_method_class_id, has_pk_flag, primary_key_auto_flag, auto_pk_dm_gen_flag, app_module_id) VALUES
  ('E1A10000000000000000000000000B03', 'E1A10000000000000000000000000B01', 'it_ws_message', 'it_ws_message', 'none', 0, 0,
   '0E19D000000000000000000000000702', '0E19D000000000000000000000000702', '0E19D000000000000000000000000702',
   '0E19D000000000000000000000000702', '0E19D000000000000000000000000702', 1, 0, 0, 'E1A10000000000000000000000000001');
INSERT INTO data_field (data_field_id, data_recordset_id, data_field_name, field_physical_name, data_type_id, max_length,
    required_flag, default_flag, updateable_flag, queryable_flag, lazy_load_flag, logical_delete_flag, revision_flag, app_module_id) VALUES
  ('E1A10000000000000000000000000B04', 'E1A10000000000000000000000000B03', 'message', 'message', 'DA7A0000000000000000000000000011', 255, 1, 0, 1, 1, 0, 0, 0, 'E1A10000000000000000000000000001');
INSERT INTO field_set (field_set_id, data_recordset_id, field_set_name, key_type, index_flag, app_module_id) VALUES
  ('E1A10000000000000000000000000B05', 'E1A10000000000000000000000000B03', 'pk_it_ws_message', 'PRIMARY_KEY', 1, 'E1A10000000000000000000000000001');
INSERT INTO field_set_def (field_set_def_id, data_field_id, field_set_id, field_set_def_listorder, app_module_id) VALUES
  ('E1A10000000000000000000000000B06', 'E1A10000000000000000000000000B04', 'E1A10000000000000000000000000B05', 0, 'E1A10000000000000000000000000001');
INSERT INTO bio_class (bio_class_id, bio_class_name, data_recordset_id, createable_flag, row_level_audit_flag, app_module_id, masked_attributes) VALUES
  ('E1A10000000000000000000000000B07', 'it_ws_message', 'E1A10000000000000000000000000B03', 1, 0, 'E1A10000000000000000000000000001', 0);
INSERT INTO bio_attribute (bio_attribute_id, bio_class_id, bio_attribute_name, bio_attribute_type, mapping_type,
    queryable_flag, updateable_flag, field_level_audit_flag, app_module_id, masked_attribute) VALUES
  ('E1A10000000000000000000000000B08', 'E1A10000000000000000000000000B07', 'message', 'STRING', 'DIRECT', 1, 1, 0, 'E1A10000000000000000000000000001', 0);
INSERT INTO field_mapped_attribute (field_mapped_attribute_id, bio_attribute_id, data_field_id, app_module_id) VALUES
  ('E1A10000000000000000000000000B09', 'E1A10000000000000000000000000B08', 'E1A10000000000000000000000000B04', 'E1A10000000000000000000000000001');
INSERT INTO eai_miprovider (eai_miprovider_id, data_recordset_id, dp_operation, service_uri, app_module_id)
VALUES ('E1A10000000000000000000000000B10', 'E1A10000000000000000000000000B03', 'SELECT', 'JAVASampleService', 'E1A10000000000000000000000000001');
INSERT INTO mi_method (mi_method_id, app_module_id, eai_miprovider_id, method_name, masked_attribute, mi_priority)
VALUES ('E1A10000000000000000000000000B11', 'E1A10000000000000000000000000001', 'E1A10000000000000000000000000B10', 'getMessage', 0, 0);
INSERT INTO mi_method_param (mi_method_param_id, app_module_id, mi_method_id, mi_method_param_type, arg_pos, mi_method_param_name)
VALUES ('E1A10000000000000000000000000B12', 'E1A10000000000000000000000000001', 'E1A10000000000000000000000000B11', 'OUTPUT', 1, 'message');
INSERT INTO mi_object_param (mi_object_param_id, app_module_id, mi_method_param_id, attribute_name, parent_mi_object_param_id, mi_attribute_type, is_primitive, mi_object_type)
VALUES ('E1A10000000000000000000000000B13', 'E1A10000000000000000000000000001', 'E1A10000000000000000000000000B12', 'message', NULL, 'TOP_LEVEL', 1, 'java.lang.String');
INSERT INTO mi_object_param_map (mi_object_param_map_id, app_module_id, data_field_id, mi_object_param_id, mi_object_param_map_name)
VALUES ('E1A10000000000000000000000000B14', 'E1A10000000000000000000000000001', 'E1A10000000000000000000000000B04', 'E1A10000000000000000000000000B13', 'message');
