-- The content management module (server/db/cm.sql): the content management service "CMService"
-- (cm.service.CMServiceBean) and the bio types it keeps content in, on the data source "SQL":
-- "content" (name, type, size, author, ...) holds its data in a "content_data" through the
-- relation content_data, and reads and writes that data through its indirect attributes
-- data_indirect (the bytes) and data_indirect_stream (a stream); the data type BINARY (the seed's
-- id); the document types (metadata table document_type) that map a file's extension to the mime
-- type a content of that name gets (CMSUtil), and through the mime type to the text extractor
-- of the knowledge search (KMSMetadata). Rows several modules share are added with INSERT IGNORE.

INSERT INTO app_module (app_module_id, app_module_name, is_system_module_flag, module_version, masked_attribute, folder_name)
VALUES ('5E000000000000000000000000000004', 'cm', 0, 1, 0, 'cm');

INSERT INTO service_definition (service_definition_id, service_type, service_definition_name, ejb_interface_name, ejb_class_name, is_stateful_ejb_flag, app_module_id)
VALUES ('5E040000000000000000000000000011', 'EJB', 'CMService', 'com.quaretec.shr.cm.service.CMService', 'com.quaretec.shr.cm.service.ejb.CMServiceEJB', 0, '5E000000000000000000000000000004');
INSERT INTO service_instance (service_instance_id, service_instance_name, service_instance_listorder, service_definition_id, is_enabled_flag, uses_metadata_db_flag, uses_dynamic_metadata_flag, is_service_manager_flag, app_module_id, is_critical_flag)
VALUES ('5E040000000000000000000000000012', 'CMService', 13, '5E040000000000000000000000000011', 1, 1, 0, 0, '5E000000000000000000000000000004', 0);

-- The bio events a unit of work fires, the static permissions, lookups and data types are those
-- of server/db/seed.sql; the permission events and the data types it lacks are added as in
-- data/dm-fixture.sql, under the same ids: INSERT IGNORE.
INSERT IGNORE INTO event_type (event_type_id, event_type_name, event_type_category_id, event_type_code, event_type_listorder, masked_attributes, app_module_id) VALUES
  ('DA7A0000000000000000000000000407', 'Read Permissions', 'DA7A0000000000000000000000000400', 6, 6, 0, '5E000000000000000000000000000004'),
  ('DA7A0000000000000000000000000408', 'Update Permissions', 'DA7A0000000000000000000000000400', 7, 7, 0, '5E000000000000000000000000000004'),
  ('DA7A0000000000000000000000000409', 'Create Permissions', 'DA7A0000000000000000000000000400', 8, 8, 0, '5E000000000000000000000000000004'),
  ('DA7A000000000000000000000000040A', 'Delete Permissions', 'DA7A0000000000000000000000000400', 9, 9, 0, '5E000000000000000000000000000004');

-- The events of the object type bio_class: an extension assigned to the category "Bio" handles
-- these.
INSERT IGNORE INTO event_type_mapping (event_type_mapping_id, object_id, object_type_id, event_type_id, event_listorder, app_module_id) VALUES
  ('DA7A0000000000000000000000000437', 'DA7A0000000000000000000000000002', '0E0000000000000000000000000000D0', 'DA7A0000000000000000000000000407', 6, '5E000000000000000000000000000004'),
  ('DA7A0000000000000000000000000438', 'DA7A0000000000000000000000000002', '0E0000000000000000000000000000D0', 'DA7A0000000000000000000000000408', 7, '5E000000000000000000000000000004'),
  ('DA7A0000000000000000000000000439', 'DA7A0000000000000000000000000002', '0E0000000000000000000000000000D0', 'DA7A0000000000000000000000000409', 8, '5E000000000000000000000000000004'),
  ('DA7A000000000000000000000000043A', 'DA7A0000000000000000000000000002', '0E0000000000000000000000000000D0', 'DA7A000000000000000000000000040A', 9, '5E000000000000000000000000000004');
INSERT IGNORE INTO data_type (data_type_id, data_type_name, is_array_flag, base_data_type, app_module_id) VALUES
  ('DA7A0000000000000000000000000012', 'INT', 0, 'INT', '5E000000000000000000000000000004'),
  ('DA7A0000000000000000000000000014', 'DATE', 0, 'DATE', '5E000000000000000000000000000004'),
  ('DA7A0000000000000000000000000017', 'STREAMABLE', 0, 'STREAMABLE', '5E000000000000000000000000000004');
INSERT IGNORE INTO key_type_lookup (key_type, app_module_id) VALUES ('FOREIGN_KEY', '5E000000000000000000000000000004');

-- The SQL data provider does every operation of the record sets.

INSERT INTO dp_impl_class_type (data_provider_impl_class_id, data_source_type_id, implementation_class_name, default_implementation_flag, app_module_id)
VALUES ('5E040000000000000000000000000201', '0E0000000000000000000000000000E1', 'com.quaretec.shr.data.dp.sql.SQLDataProviderImpl', 1, '5E000000000000000000000000000004');


-- "content_data" (table content_data)
INSERT INTO data_recordset (data_recordset_id, data_source_id, data_recordset_name, recordset_physical_name, locking_strategy,
    supports_logical_delete, is_logical_delete_default, fetch_method_class_id, query_method_class_id, update_method_class_id,
    insert_method_class_id, delete_method_class_id, has_pk_flag, primary_key_auto_flag, auto_pk_dm_gen_flag, app_module_id)
VALUES ('5E040000000000000000000000000301', '0E0000000000000000000000000000E2', 'content_data', 'content_data', 'none', 0, 0, '5E040000000000000000000000000201', '5E040000000000000000000000000201', '5E040000000000000000000000000201', '5E040000000000000000000000000201', '5E040000000000000000000000000201', 1, 1, 1, '5E000000000000000000000000000004');
INSERT INTO data_field (data_field_id, data_recordset_id, data_field_name, field_physical_name, data_type_id, max_length,
    required_flag, default_flag, updateable_flag, queryable_flag, lazy_load_flag, logical_delete_flag, revision_flag, app_module_id) VALUES
  ('5E040000000000000000000000000305', '5E040000000000000000000000000301', 'content_data_id', 'content_data_id', 'DA7A0000000000000000000000000013', 32, 1, 0, 0, 1, 0, 0, 0, '5E000000000000000000000000000004'),
  ('5E040000000000000000000000000308', '5E040000000000000000000000000301', 'data_stream', 'data_stream', 'DA7A0000000000000000000000000017', 0, 0, 0, 1, 1, 1, 0, 0, '5E000000000000000000000000000004');
INSERT INTO field_set (field_set_id, data_recordset_id, field_set_name, key_type, index_flag, app_module_id)
VALUES ('5E040000000000000000000000000302', '5E040000000000000000000000000301', 'pk_content_data', 'PRIMARY_KEY', 1, '5E000000000000000000000000000004');
INSERT INTO field_set_def (field_set_def_id, data_field_id, field_set_id, field_set_def_listorder, app_module_id)
VALUES ('5E040000000000000000000000000303', '5E040000000000000000000000000305', '5E040000000000000000000000000302', 0, '5E000000000000000000000000000004');
INSERT INTO bio_class (bio_class_id, bio_class_name, data_recordset_id, createable_flag, row_level_audit_flag, app_module_id, masked_attributes)
VALUES ('5E040000000000000000000000000304', 'content_data', '5E040000000000000000000000000301', 1, 0, '5E000000000000000000000000000004', 0);
INSERT INTO bio_attribute (bio_attribute_id, bio_class_id, bio_attribute_name, bio_attribute_type, destination_bio_id, mapping_type,
    queryable_flag, updateable_flag, field_level_audit_flag, app_module_id, masked_attribute) VALUES
  ('5E040000000000000000000000000306', '5E040000000000000000000000000304', 'content_data_id', 'GUID', NULL, 'DIRECT', 1, 0, 0, '5E000000000000000000000000000004', 0),
  ('5E040000000000000000000000000309', '5E040000000000000000000000000304', 'data_stream', 'STREAMABLE', NULL, 'DIRECT', 0, 1, 0, '5E000000000000000000000000000004', 0);
INSERT INTO field_mapped_attribute (field_mapped_attribute_id, bio_attribute_id, data_field_id, app_module_id) VALUES
  ('5E040000000000000000000000000307', '5E040000000000000000000000000306', '5E040000000000000000000000000305', '5E000000000000000000000000000004'),
  ('5E04000000000000000000000000030A', '5E040000000000000000000000000309', '5E040000000000000000000000000308', '5E000000000000000000000000000004');
-- Its data as bytes (attribute "data": the file upload's createContentDataBio writes it, the
-- file download reads it), the field data_stream.
INSERT INTO bio_attribute (bio_attribute_id, bio_class_id, bio_attribute_name, bio_attribute_type, destination_bio_id, mapping_type,
    queryable_flag, updateable_flag, field_level_audit_flag, app_module_id, masked_attribute)
VALUES ('0E17B000000000000000000000000C02', '5E040000000000000000000000000304', 'data', 'BINARY', NULL, 'DIRECT', 0, 1, 0, '5E000000000000000000000000000004', 0);
INSERT INTO field_mapped_attribute (field_mapped_attribute_id, bio_attribute_id, data_field_id, app_module_id)
VALUES ('0E17B000000000000000000000000C03', '0E17B000000000000000000000000C02', '5E040000000000000000000000000308', '5E000000000000000000000000000004');

-- "content" (table content)
INSERT INTO data_recordset (data_recordset_id, data_source_id, data_recordset_name, recordset_physical_name, locking_strategy,
    supports_logical_delete, is_logical_delete_default, fetch_method_class_id, query_method_class_id, update_method_class_id,
    insert_method_class_id, delete_method_class_id, has_pk_flag, primary_key_auto_flag, auto_pk_dm_gen_flag, app_module_id)
VALUES ('5E04000000000000000000000000030B', '0E0000000000000000000000000000E2', 'content', 'content', 'none', 0, 0, '5E040000000000000000000000000201', '5E040000000000000000000000000201', '5E040000000000000000000000000201', '5E040000000000000000000000000201', '5E040000000000000000000000000201', 1, 1, 1, '5E000000000000000000000000000004');
INSERT INTO data_field (data_field_id, data_recordset_id, data_field_name, field_physical_name, data_type_id, max_length,
    required_flag, default_flag, updateable_flag, queryable_flag, lazy_load_flag, logical_delete_flag, revision_flag, app_module_id) VALUES
  ('5E04000000000000000000000000030F', '5E04000000000000000000000000030B', 'content_id', 'content_id', 'DA7A0000000000000000000000000013', 32, 1, 0, 0, 1, 0, 0, 0, '5E000000000000000000000000000004'),
  ('5E040000000000000000000000000312', '5E04000000000000000000000000030B', 'content_num', 'content_num', 'DA7A0000000000000000000000000012', 0, 0, 0, 1, 1, 0, 0, 0, '5E000000000000000000000000000004'),
  ('5E040000000000000000000000000315', '5E04000000000000000000000000030B', 'is_url_flag', 'is_url_flag', 'DA7A0000000000000000000000000016', 0, 0, 0, 1, 1, 0, 0, 0, '5E000000000000000000000000000004'),
  ('5E040000000000000000000000000318', '5E04000000000000000000000000030B', 'mime_type', 'mime_type', 'DA7A0000000000000000000000000011', 80, 0, 0, 1, 1, 0, 0, 0, '5E000000000000000000000000000004'),
  ('5E04000000000000000000000000031B', '5E04000000000000000000000000030B', 'file_name', 'file_name', 'DA7A0000000000000000000000000011', 255, 0, 0, 1, 1, 0, 0, 0, '5E000000000000000000000000000004'),
  ('5E04000000000000000000000000031E', '5E04000000000000000000000000030B', 'byte_size', 'byte_size', 'DA7A0000000000000000000000000012', 0, 0, 0, 1, 1, 0, 0, 0, '5E000000000000000000000000000004'),
  ('5E040000000000000000000000000321', '5E04000000000000000000000000030B', 'content_name', 'content_name', 'DA7A0000000000000000000000000011', 255, 0, 0, 1, 1, 0, 0, 0, '5E000000000000000000000000000004'),
  ('5E040000000000000000000000000324', '5E04000000000000000000000000030B', 'data_source', 'data_source', 'DA7A0000000000000000000000000011', 40, 0, 0, 1, 1, 0, 0, 0, '5E000000000000000000000000000004'),
  ('5E040000000000000000000000000327', '5E04000000000000000000000000030B', 'description', 'description', 'DA7A0000000000000000000000000011', 255, 0, 0, 1, 1, 0, 0, 0, '5E000000000000000000000000000004'),
  ('5E04000000000000000000000000032A', '5E04000000000000000000000000030B', 'author', 'author', 'DA7A0000000000000000000000000011', 80, 0, 0, 1, 1, 0, 0, 0, '5E000000000000000000000000000004'),
  ('5E04000000000000000000000000032D', '5E04000000000000000000000000030B', 'charset_id', 'charset_id', 'DA7A0000000000000000000000000011', 40, 0, 0, 1, 1, 0, 0, 0, '5E000000000000000000000000000004'),
  ('5E040000000000000000000000000330', '5E04000000000000000000000000030B', 'content_data_id', 'content_data_id', 'DA7A0000000000000000000000000013', 32, 0, 0, 1, 1, 0, 0, 0, '5E000000000000000000000000000004');
INSERT INTO field_set (field_set_id, data_recordset_id, field_set_name, key_type, index_flag, app_module_id)
VALUES ('5E04000000000000000000000000030C', '5E04000000000000000000000000030B', 'pk_content', 'PRIMARY_KEY', 1, '5E000000000000000000000000000004');
INSERT INTO field_set_def (field_set_def_id, data_field_id, field_set_id, field_set_def_listorder, app_module_id)
VALUES ('5E04000000000000000000000000030D', '5E04000000000000000000000000030F', '5E04000000000000000000000000030C', 0, '5E000000000000000000000000000004');
INSERT INTO bio_class (bio_class_id, bio_class_name, data_recordset_id, createable_flag, row_level_audit_flag, app_module_id, masked_attributes)
VALUES ('5E04000000000000000000000000030E', 'content', '5E04000000000000000000000000030B', 1, 0, '5E000000000000000000000000000004', 0);
INSERT INTO bio_attribute (bio_attribute_id, bio_class_id, bio_attribute_name, bio_attribute_type, destination_bio_id, mapping_type,
    queryable_flag, updateable_flag, field_level_audit_flag, app_module_id, masked_attribute) VALUES
  ('5E040000000000000000000000000310', '5E04000000000000000000000000030E', 'content_id', 'GUID', NULL, 'DIRECT', 1, 0, 0, '5E000000000000000000000000000004', 0),
  ('5E040000000000000000000000000313', '5E04000000000000000000000000030E', 'content_num', 'INT', NULL, 'DIRECT', 1, 1, 0, '5E000000000000000000000000000004', 0),
  ('5E040000000000000000000000000316', '5E04000000000000000000000000030E', 'is_url_flag', 'BOOLEAN', NULL, 'DIRECT', 1, 1, 0, '5E000000000000000000000000000004', 0),
  ('5E040000000000000000000000000319', '5E04000000000000000000000000030E', 'mime_type', 'STRING', NULL, 'DIRECT', 1, 1, 0, '5E000000000000000000000000000004', 0),
  ('5E04000000000000000000000000031C', '5E04000000000000000000000000030E', 'file_name', 'STRING', NULL, 'DIRECT', 1, 1, 0, '5E000000000000000000000000000004', 0),
  ('5E04000000000000000000000000031F', '5E04000000000000000000000000030E', 'byte_size', 'INT', NULL, 'DIRECT', 1, 1, 0, '5E000000000000000000000000000004', 0),
  ('5E040000000000000000000000000322', '5E04000000000000000000000000030E', 'content_name', 'STRING', NULL, 'DIRECT', 1, 1, 0, '5E000000000000000000000000000004', 0),
  ('5E040000000000000000000000000325', '5E04000000000000000000000000030E', 'data_source', 'STRING', NULL, 'DIRECT', 1, 1, 0, '5E000000000000000000000000000004', 0),
  ('5E040000000000000000000000000328', '5E04000000000000000000000000030E', 'description', 'STRING', NULL, 'DIRECT', 1, 1, 0, '5E000000000000000000000000000004', 0),
  ('5E04000000000000000000000000032B', '5E04000000000000000000000000030E', 'author', 'STRING', NULL, 'DIRECT', 1, 1, 0, '5E000000000000000000000000000004', 0),
  ('5E04000000000000000000000000032E', '5E04000000000000000000000000030E', 'charset_id', 'STRING', NULL, 'DIRECT', 1, 1, 0, '5E000000000000000000000000000004', 0);
INSERT INTO field_mapped_attribute (field_mapped_attribute_id, bio_attribute_id, data_field_id, app_module_id) VALUES
  ('5E040000000000000000000000000311', '5E040000000000000000000000000310', '5E04000000000000000000000000030F', '5E000000000000000000000000000004'),
  ('5E040000000000000000000000000314', '5E040000000000000000000000000313', '5E040000000000000000000000000312', '5E000000000000000000000000000004'),
  ('5E040000000000000000000000000317', '5E040000000000000000000000000316', '5E040000000000000000000000000315', '5E000000000000000000000000000004'),
  ('5E04000000000000000000000000031A', '5E040000000000000000000000000319', '5E040000000000000000000000000318', '5E000000000000000000000000000004'),
  ('5E04000000000000000000000000031D', '5E04000000000000000000000000031C', '5E04000000000000000000000000031B', '5E000000000000000000000000000004'),
  ('5E040000000000000000000000000320', '5E04000000000000000000000000031F', '5E04000000000000000000000000031E', '5E000000000000000000000000000004'),
  ('5E040000000000000000000000000323', '5E040000000000000000000000000322', '5E040000000000000000000000000321', '5E000000000000000000000000000004'),
  ('5E040000000000000000000000000326', '5E040000000000000000000000000325', '5E040000000000000000000000000324', '5E000000000000000000000000000004'),
  ('5E040000000000000000000000000329', '5E040000000000000000000000000328', '5E040000000000000000000000000327', '5E000000000000000000000000000004'),
  ('5E04000000000000000000000000032C', '5E04000000000000000000000000032B', '5E04000000000000000000000000032A', '5E000000000000000000000000000004'),
  ('5E04000000000000000000000000032F', '5E04000000000000000000000000032E', '5E04000000000000000000000000032D', '5E000000000000000000000000000004');

-- A content has its data: left side the content's content_data_id (the side that holds the key
-- of the other), right side the content data's key; the content's attribute content_data follows
-- it from left to right.
INSERT INTO field_set (field_set_id, data_recordset_id, field_set_name, key_type, index_flag, app_module_id)
VALUES ('5E040000000000000000000000000331', '5E04000000000000000000000000030B', 'fk_content_data', 'FOREIGN_KEY', 1, '5E000000000000000000000000000004');
INSERT INTO field_set_def (field_set_def_id, data_field_id, field_set_id, field_set_def_listorder, app_module_id)
VALUES ('5E040000000000000000000000000332', '5E040000000000000000000000000330', '5E040000000000000000000000000331', 0, '5E000000000000000000000000000004');
INSERT INTO relationship (relationship_id, left_side_field_set_id, right_side_field_set_id, role_name, left_unjoined_flag,
    right_unjoined_flag, enforced_constraints_flag, is_one_one_flag, app_module_id)
VALUES ('5E040000000000000000000000000333', '5E040000000000000000000000000331', '5E040000000000000000000000000302', 'content_content_data', 1, 1, 0, 1, '5E000000000000000000000000000004');
INSERT INTO bio_attribute (bio_attribute_id, bio_class_id, bio_attribute_name, bio_attribute_type, destination_bio_id, mapping_type,
    queryable_flag, updateable_flag, field_level_audit_flag, app_module_id, masked_attribute)
VALUES ('5E040000000000000000000000000334', '5E04000000000000000000000000030E', 'content_data', 'BIO', '5E040000000000000000000000000304', 'RELATION', 1, 1, 0, '5E000000000000000000000000000004', 0);
INSERT INTO rel_mapped_bio (rel_mapped_bio_id, bio_attribute_id, relationship_id, left_to_right_flag, cascade_delete_flag, app_module_id)
VALUES ('5E040000000000000000000000000335', '5E040000000000000000000000000334', '5E040000000000000000000000000333', 1, 0, '5E000000000000000000000000000004');

-- The content's data read and written through the relation: the field data_stream of its content
-- data, as bytes and as a stream.
INSERT INTO bio_attribute (bio_attribute_id, bio_class_id, bio_attribute_name, bio_attribute_type, destination_bio_id, mapping_type,
    queryable_flag, updateable_flag, field_level_audit_flag, app_module_id, masked_attribute)
VALUES ('5E040000000000000000000000000336', '5E04000000000000000000000000030E', 'data_indirect', 'BINARY', NULL, 'INDIRECT', 0, 1, 0, '5E000000000000000000000000000004', 0);
INSERT INTO indirect_field_mapped_attr (ifma_id, bio_attribute_id, data_field_id, lookup_on_update_flag, insert_record_on_update_flag, delete_record_with_bio_flag, app_module_id)
VALUES ('5E040000000000000000000000000337', '5E040000000000000000000000000336', '5E040000000000000000000000000308', 0, 0, 0, '5E000000000000000000000000000004');
INSERT INTO indirect_field_mad (ifmad_id, relationship_id, left_to_right_flag, ifmad_listorder, ifma_id, app_module_id)
VALUES ('5E040000000000000000000000000338', '5E040000000000000000000000000333', 1, 0, '5E040000000000000000000000000337', '5E000000000000000000000000000004');
INSERT INTO bio_attribute (bio_attribute_id, bio_class_id, bio_attribute_name, bio_attribute_type, destination_bio_id, mapping_type,
    queryable_flag, updateable_flag, field_level_audit_flag, app_module_id, masked_attribute)
VALUES ('5E040000000000000000000000000339', '5E04000000000000000000000000030E', 'data_indirect_stream', 'STREAMABLE', NULL, 'INDIRECT', 0, 1, 0, '5E000000000000000000000000000004', 0);
INSERT INTO indirect_field_mapped_attr (ifma_id, bio_attribute_id, data_field_id, lookup_on_update_flag, insert_record_on_update_flag, delete_record_with_bio_flag, app_module_id)
VALUES ('5E04000000000000000000000000033A', '5E040000000000000000000000000339', '5E040000000000000000000000000308', 0, 0, 0, '5E000000000000000000000000000004');
INSERT INTO indirect_field_mad (ifmad_id, relationship_id, left_to_right_flag, ifmad_listorder, ifma_id, app_module_id)
VALUES ('5E04000000000000000000000000033B', '5E040000000000000000000000000333', 1, 0, '5E04000000000000000000000000033A', '5E000000000000000000000000000004');

-- The document types: the mime type a content of a file's extension gets (the types of the text
-- extractors of the knowledge search: plain text, HTML, PDF, Word, Excel).
INSERT INTO document_type (document_type_id, file_ext, mime_type, iframe_mime_type, app_module_id) VALUES
  ('5E040000000000000000000000000D01', 'txt', 'text/plain', 'text/plain', '5E000000000000000000000000000004'),
  ('0E18A000000000000000000000000D02', 'htm', 'text/html', 'text/html', '5E000000000000000000000000000004'),
  ('0E18A000000000000000000000000D03', 'html', 'text/html', 'text/html', '5E000000000000000000000000000004'),
  ('0E18A000000000000000000000000D04', 'pdf', 'application/pdf', 'application/pdf', '5E000000000000000000000000000004'),
  ('0E18A000000000000000000000000D05', 'doc', 'application/msword', 'application/msword', '5E000000000000000000000000000004'),
  ('0E18A000000000000000000000000D06', 'xls', 'application/vnd.ms-excel', 'application/vnd.ms-excel', '5E000000000000000000000000000004');

-- The application's tables. The data provider writes and reads a GUID as its 16 bytes.
CREATE TABLE content_data (
  content_data_id BINARY(16) NOT NULL,
  data_stream LONGBLOB NULL,
  PRIMARY KEY (content_data_id)
);
CREATE TABLE content (
  content_id BINARY(16) NOT NULL,
  content_num INT NULL,
  is_url_flag SMALLINT NULL,
  mime_type VARCHAR(80) NULL,
  file_name VARCHAR(255) NULL,
  byte_size INT NULL,
  content_name VARCHAR(255) NULL,
  data_source VARCHAR(40) NULL,
  description VARCHAR(255) NULL,
  author VARCHAR(80) NULL,
  charset_id VARCHAR(40) NULL,
  content_data_id BINARY(16) NULL,
  PRIMARY KEY (content_id)
);
