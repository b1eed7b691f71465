-- PIM sync (loaded by create-db.sh after schema.sql and seed.sql): the service PIMSyncService,
-- which the PIM sync job (PIMSyncSchedulerJobNode) looks up, with its settings min_sync_period
-- and lock_threshold_time (seconds) and max_query_window_size; the "e_pimsync_user" bios (table
-- e_pimsync_user), a user's sync state and lock. A user adds the PIM servers (the service's nested
-- settings PIMServers: ecs_connector_uri, server_type, enabled) and the bio types to sync
-- (SyncableBios), and a row for each user who syncs.
INSERT INTO service_definition (service_definition_id, service_type, service_definition_name, ejb_interface_name, ejb_class_name, is_stateful_ejb_flag, app_module_id)
VALUES ('0E190000000000000000000000000801', 'EJB', 'PIMSyncService', 'com.quaretec.shr.pimsync.PIMSyncService',
        'com.quaretec.shr.pimsync.ejb.PIMSyncServiceEJB', 0, '0E0000000000000000000000000000A1');
INSERT INTO service_instance (service_instance_id, service_instance_name, service_instance_listorder, service_definition_id, is_enabled_flag, uses_metadata_db_flag, uses_dynamic_metadata_flag, is_service_manager_flag, app_module_id, is_critical_flag)
VALUES ('0E190000000000000000000000000802', 'PIMSyncService', 111, '0E190000000000000000000000000801', 1, 1, 0, 0, '0E0000000000000000000000000000A1', 0);
INSERT INTO service_config (service_config_id, service_definition_id, allow_multiple_values_flag, app_module_id, level_num) VALUES
  ('0E190000000000000000000000000811', '0E190000000000000000000000000801', 0, '0E0000000000000000000000000000A1', 0),
  ('0E190000000000000000000000000812', '0E190000000000000000000000000801', 0, '0E0000000000000000000000000000A1', 0),
  ('0E190000000000000000000000000813', '0E190000000000000000000000000801', 0, '0E0000000000000000000000000000A1', 0);
INSERT INTO parameter (parameter_id, object_id, property_value_type_id, parameter_name, parameter_listorder, is_required_flag, masked_attributes, app_module_id, object_type_id) VALUES
  ('0E190000000000000000000000000821', '0E190000000000000000000000000811', '0E0000000000000000000000000000C5', 'min_sync_period', 0, 1, 0, '0E0000000000000000000000000000A1', '0E200000000000000000000000000001'),
  ('0E190000000000000000000000000822', '0E190000000000000000000000000812', '0E0000000000000000000000000000C5', 'lock_threshold_time', 0, 1, 0, '0E0000000000000000000000000000A1', '0E200000000000000000000000000001'),
  ('0E190000000000000000000000000823', '0E190000000000000000000000000813', '0E0000000000000000000000000000C5', 'max_query_window_size', 0, 1, 0, '0E0000000000000000000000000000A1', '0E200000000000000000000000000001');
INSERT INTO service_config_order (service_config_order_id, service_instance_id, service_config_id, listorder, app_module_id) VALUES
  ('0E190000000000000000000000000831', '0E190000000000000000000000000802', '0E190000000000000000000000000811', 0, '0E0000000000000000000000000000A1'),
  ('0E190000000000000000000000000832', '0E190000000000000000000000000802', '0E190000000000000000000000000812', 1, '0E0000000000000000000000000000A1'),
  ('0E190000000000000000000000000833', '0E190000000000000000000000000802', '0E190000000000000000000000000813', 2, '0E0000000000000000000000000000A1');
INSERT INTO property_value (property_value_id, object_id, parameter_id, int_value, is_vector_flag, app_module_id, is_map_flag, object_type_id) VALUES
  ('0E190000000000000000000000000841', '0E190000000000000000000000000831', '0E190000000000000000000000000821', 600, 0, '0E0000000000000000000000000000A1', 0, '0E200000000000000000000000000002'),
  ('0E190000000000000000000000000842', '0E190000000000000000000000000832', '0E190000000000000000000000000822', 300, 0, '0E0000000000000000000000000000A1', 0, '0E200000000000000000000000000002'),
  ('0E190000000000000000000000000843', '0E190000000000000000000000000833', '0E190000000000000000000000000823', 100, 0, '0E0000000000000000000000000000A1', 0, '0E200000000000000000000000000002');

INSERT INTO data_recordset (data_recordset_id, data_source_id, data_recordset_name, recordset_physical_name, locking_strategy,
    supports_logical_delete, is_logical_delete_default, fetch_method_class_id, query_method_class_id, update_method_class_id,
    insert_method_class_id, delete_method_class_id, has_pk_flag, primary_key_auto_flag, auto_pk_dm_gen_flag, app_module_id) VALUES
  ('0E190000000000000000000000000850', '0E0000000000000000000000000000E2', 'e_pimsync_user', 'e_pimsync_user', 'none', 0, 0,
   '0E000000000000000000000000000405', '0E000000000000000000000000000405', '0E000000000000000000000000000405',
   '0E000000000000000000000000000405', '0E000000000000000000000000000405', 1, 1, 1, '0E0000000000000000000000000000A1');
INSERT INTO data_field (data_field_id, data_recordset_id, data_field_name, field_physical_name, data_type_id, max_length,
    required_flag, default_flag, updateable_flag, queryable_flag, lazy_load_flag, logical_delete_flag, revision_flag, app_module_id) VALUES
  ('0E190000000000000000000000000851', '0E190000000000000000000000000850', 'e_pimsync_user_id', 'e_pimsync_user_id', 'DA7A0000000000000000000000000011', 32, 1, 0, 0, 1, 0, 0, 0, '0E0000000000000000000000000000A1'),
  ('0E190000000000000000000000000852', '0E190000000000000000000000000850', 'user_data_id', 'user_data_id', 'DA7A0000000000000000000000000011', 32, 0, 0, 1, 1, 0, 0, 0, '0E0000000000000000000000000000A1'),
  ('0E190000000000000000000000000853', '0E190000000000000000000000000850', 'lock_time', 'lock_time', 'DA7A0000000000000000000000000014', 0, 0, 0, 1, 1, 0, 0, 0, '0E0000000000000000000000000000A1'),
  ('0E190000000000000000000000000854', '0E190000000000000000000000000850', 'last_sync_date', 'last_sync_date', 'DA7A0000000000000000000000000014', 0, 0, 0, 1, 1, 0, 0, 0, '0E0000000000000000000000000000A1'),
  ('0E190000000000000000000000000855', '0E190000000000000000000000000850', 'last_incr_sync_date', 'last_incr_sync_date', 'DA7A0000000000000000000000000014', 0, 0, 0, 1, 1, 0, 0, 0, '0E0000000000000000000000000000A1');
INSERT INTO field_set (field_set_id, data_recordset_id, field_set_name, key_type, index_flag, app_module_id)
VALUES ('0E190000000000000000000000000856', '0E190000000000000000000000000850', 'pk_e_pimsync_user', 'PRIMARY_KEY', 1, '0E0000000000000000000000000000A1');
INSERT INTO field_set_def (field_set_def_id, data_field_id, field_set_id, field_set_def_listorder, app_module_id)
VALUES ('0E190000000000000000000000000857', '0E190000000000000000000000000851', '0E190000000000000000000000000856', 0, '0E0000000000000000000000000000A1');
INSERT INTO bio_class (bio_class_id, bio_class_name, data_recordset_id, createable_flag, row_level_audit_flag, app_module_id, masked_attributes)
VALUES ('0E190000000000000000000000000860', 'e_pimsync_user', '0E190000000000000000000000000850', 1, 0, '0E0000000000000000000000000000A1', 0);
INSERT INTO bio_attribute (bio_attribute_id, bio_class_id, bio_attribute_name, bio_attribute_type, mapping_type,
    queryable_flag, updateable_flag, field_level_audit_flag, app_module_id, masked_attribute) VALUES
  ('0E190000000000000000000000000861', '0E190000000000000000000000000860', 'e_pimsync_user_id', 'STRING', 'DIRECT', 1, 0, 0, '0E0000000000000000000000000000A1', 0),
  ('0E190000000000000000000000000862', '0E190000000000000000000000000860', 'user_data_id', 'STRING', 'DIRECT', 1, 1, 0, '0E0000000000000000000000000000A1', 0),
  ('0E190000000000000000000000000863', '0E190000000000000000000000000860', 'lock_time', 'DATE', 'DIRECT', 1, 1, 0, '0E0000000000000000000000000000A1', 0),
  ('0E190000000000000000000000000864', '0E190000000000000000000000000860', 'last_sync_date', 'DATE', 'DIRECT', 1, 1, 0, '0E0000000000000000000000000000A1', 0),
  ('0E190000000000000000000000000865', '0E190000000000000000000000000860', 'last_incr_sync_date', 'DATE', 'DIRECT', 1, 1, 0, '0E0000000000000000000000000000A1', 0);
INSERT INTO field_mapped_attribute (field_mapped_attribute_id, bio_attribute_id, data_field_id, app_module_id) VALUES
  ('0E190000000000000000000000000871', '0E190000000000000000000000000861', '0E190000000000000000000000000851', '0E0000000000000000000000000000A1'),
  ('0E190000000000000000000000000872', '0E190000000000000000000000000862', '0E190000000000000000000000000852', '0E0000000000000000000000000000A1'),
  ('0E190000000000000000000000000873', '0E190000000000000000000000000863', '0E190000000000000000000000000853', '0E0000000000000000000000000000A1'),
  ('0E190000000000000000000000000874', '0E190000000000000000000000000864', '0E190000000000000000000000000854', '0E0000000000000000000000000000A1'),
  ('0E190000000000000000000000000875', '0E190000000000000000000000000865', '0E190000000000000000000000000855', '0E0000000000000000000000000000A1');
CREATE TABLE e_pimsync_user (
  e_pimsync_user_id VARCHAR(32) NOT NULL,
  user_data_id VARCHAR(32) NULL,
  lock_time DATETIME NULL,
  last_sync_date DATETIME NULL,
  last_incr_sync_date DATETIME NULL,
  PRIMARY KEY (e_pimsync_user_id)
);

-- The settings PIMSyncServiceBean reads (PIMSyncServiceCfg): profile_enabled (false); the PIM
-- servers, one "PIMServers" entry each (its value a name) holding ecs_connector_uri (the ECS
-- connector service instance, matched against the user's preference pimsync_ecs_connector_uri),
-- server_type (e.g. "exchange") and enabled; the bio types to sync, one "SyncableBios" entry each
-- holding enabled, internal_bio_type and external_bio_type (bio types), sync_logic_class,
-- bio_transform_map, bio_transform_attendee_map, exchange_webdav_folder_name,
-- sync_window_low_days, pim_server_type (matched against server_type), get_ext_bios_filter and
-- get_int_bios_filter. A user adds the entries as config orders of the service's instance
-- (PIMServers and SyncableBios at the top, their settings under them by
-- parent_service_config_order_id) with their property values (README). Ids 0E19C, a two-digit
-- kind and a number.
INSERT IGNORE INTO property_value_type (property_value_type_id, base_value_type_id, property_value_type_name, app_module_id, object_type_id) VALUES
  ('0E170000000000000000000000000513', 'BASE_OBJECT', 'BIO_CLASS', '0E0000000000000000000000000000A1', 'DA7A0000000000000000000000000002');
CREATE TEMPORARY TABLE pim_cfg (n INT NOT NULL, name VARCHAR(64), vtype CHAR(1), multi SMALLINT, PRIMARY KEY (n));
INSERT INTO pim_cfg VALUES
  (1, 'profile_enabled', 'B', 0), (2, 'PIMServers', 'S', 1), (3, 'ecs_connector_uri', 'E', 0), (4, 'server_type', 'S', 0),
  (5, 'enabled', 'B', 0), (6, 'SyncableBios', 'S', 1), (7, 'internal_bio_type', 'O', 0), (8, 'external_bio_type', 'O', 0),
  (9, 'sync_logic_class', 'S', 0), (10, 'bio_transform_map', 'S', 0), (11, 'bio_transform_attendee_map', 'S', 0),
  (12, 'exchange_webdav_folder_name', 'S', 0), (13, 'sync_window_low_days', 'I', 0), (14, 'pim_server_type', 'S', 0),
  (15, 'get_ext_bios_filter', 'S', 0), (16, 'get_int_bios_filter', 'S', 0);
INSERT INTO service_config (service_config_id, service_definition_id, allow_multiple_values_flag, app_module_id, level_num)
SELECT CONCAT('0E19C10', LPAD(n, 25, '0')), '0E190000000000000000000000000801', multi, '0E0000000000000000000000000000A1', 0 FROM pim_cfg;
INSERT INTO parameter (parameter_id, object_id, property_value_type_id, parameter_name, parameter_listorder, is_required_flag, masked_attributes, app_module_id, object_type_id)
SELECT CONCAT('0E19C11', LPAD(n, 25, '0')), CONCAT('0E19C10', LPAD(n, 25, '0')),
       CASE vtype WHEN 'S' THEN '0E0000000000000000000000000000C3' WHEN 'B' THEN '0E0000000000000000000000000000C4' WHEN 'I' THEN '0E0000000000000000000000000000C5'
                  WHEN 'E' THEN 'E1A10000000000000000000000000500' ELSE '0E170000000000000000000000000513' END,
       name, 0, 0, 0, '0E0000000000000000000000000000A1', '0E200000000000000000000000000001' FROM pim_cfg;
DROP TEMPORARY TABLE pim_cfg;
INSERT INTO service_config_order (service_config_order_id, service_instance_id, service_config_id, listorder, app_module_id)
VALUES ('0E19C120000000000000000000000001', '0E190000000000000000000000000802', '0E19C100000000000000000000000001', 3, '0E0000000000000000000000000000A1');
INSERT INTO property_value (property_value_id, object_id, parameter_id, string_value, is_vector_flag, app_module_id, is_map_flag, object_type_id)
VALUES ('0E19C130000000000000000000000001', '0E19C120000000000000000000000001', '0E19C110000000000000000000000001', 'false', 0, '0E0000000000000000000000000000A1', 0, '0E200000000000000000000000000002');

-- The bio types the sync reads and writes besides e_pimsync_user: "e_pimsync_user_item" (a
-- synced item of a user: its user, the internal bio (related_id / related_tbl_name, or the
-- relation named by the internal bio type), its state, external key and modification date) and
-- "user_pref_instance" (a user's preferences, user_data's "UserPreferences", which UserDataBio
-- reads) on the data source "SQL"; the Exchange WebDAV record sets "exchange_webdav_folder" (a
-- mailbox's folder: href, folder_name, ecs_connector_uri, the server's currenttime) and
-- "exchange_webdav_task" (a task of a folder; its fields' physical names are the WebDAV
-- properties, namespace and name) on the data source "EAI", whose records the EAI data provider
-- reads and writes through the ECS connector the query names (ecs_connector_uri).
INSERT INTO data_source_type (data_source_type_id, data_source_type_name, connection_factory_class_name, app_module_id)
VALUES ('0E19C200000000000000000000000001', 'EAI', 'com.quaretec.shr.data.dp.eai.EAIDPConnectionFactory', '0E0000000000000000000000000000A1');
INSERT INTO dp_impl_class_type (data_provider_impl_class_id, data_source_type_id, implementation_class_name, default_implementation_flag, app_module_id)
VALUES ('0E19C200000000000000000000000002', '0E19C200000000000000000000000001', 'com.quaretec.shr.data.dp.eai.EAIDataProviderImpl', 1, '0E0000000000000000000000000000A1');
INSERT INTO data_source (data_source_id, data_source_name, data_source_type_id, transaction_methods_class_id, masked_attributes, app_module_id)
VALUES ('0E19C200000000000000000000000003', 'EAI', '0E19C200000000000000000000000001', '0E19C200000000000000000000000002', 0, '0E0000000000000000000000000000A1');
INSERT INTO property_value (property_value_id, object_id, object_type_id, parameter_id, string_value, is_vector_flag, app_module_id, is_map_flag)
VALUES ('0E19C200000000000000000000000004', '0E19C200000000000000000000000003', '0E0000000000000000000000000000D1', '0E0000000000000000000000000000F1', 'true', 0, '0E0000000000000000000000000000A1', 0);

CREATE TEMPORARY TABLE pim_bio (b INT NOT NULL, bio VARCHAR(64), eai SMALLINT, auto_pk SMALLINT, PRIMARY KEY (b));
CREATE TEMPORARY TABLE pim_attr (b INT NOT NULL, a INT NOT NULL, name VARCHAR(64), phys VARCHAR(255), type VARCHAR(16), len INT, PRIMARY KEY (b, a));
INSERT INTO pim_bio VALUES (1, 'e_pimsync_user_item', 0, 1), (2, 'user_pref_instance', 0, 1), (3, 'exchange_webdav_folder', 1, 0), (4, 'exchange_webdav_task', 1, 0);
INSERT INTO pim_attr VALUES
  (1, 0, 'e_pimsync_user_item_id', NULL, 'GUID', 32), (1, 1, 'e_pimsync_user_id', NULL, 'STRING', 32),
  (1, 2, 'related_id', NULL, 'STRING', 255), (1, 3, 'related_tbl_name', NULL, 'STRING', 255),
  (1, 4, 'related_string_id', NULL, 'STRING', 255), (1, 5, 'related_int_id', NULL, 'INT', 0),
  (1, 6, 'pimsync_state', NULL, 'INT', 0), (1, 7, 'external_ak', NULL, 'STRING', 255), (1, 8, 'pimsync_modification_date', NULL, 'DATE', 0),
  (2, 0, 'user_pref_instance_id', NULL, 'GUID', 32), (2, 1, 'user_data_id', NULL, 'STRING', 32),
  (2, 2, 'user_pref_tmpl_name', NULL, 'STRING', 255), (2, 3, 'object_name', NULL, 'STRING', 255), (2, 4, 'user_pref_value', NULL, 'STRING', 255),
  (3, 0, 'href', NULL, 'STRING', 255), (3, 1, 'folder_name', NULL, 'STRING', 255), (3, 2, 'ecs_connector_uri', NULL, 'STRING', 255),
  (3, 3, 'currenttime', NULL, 'DATE', 0),
  (4, 0, 'href', NULL, 'STRING', 255), (4, 1, 'folder_href', NULL, 'STRING', 255), (4, 2, 'folder_href_insert', NULL, 'STRING', 255),
  (4, 3, 'ecs_connector_uri', NULL, 'STRING', 255), (4, 4, 'repl_uid', 'http://schemas.microsoft.com/repl/repl-uid', 'STRING', 255),
  (4, 5, 'subject', 'urn:schemas:httpmail:subject', 'STRING', 255), (4, 6, 'textdescription', 'urn:schemas:httpmail:textdescription', 'STRING', 255),
  (4, 7, 'startdate', 'urn:schemas:calendar:dtstart', 'DATE', 0), (4, 8, 'duedate', 'urn:schemas:calendar:due', 'DATE', 0),
  (4, 9, 'keywords', 'http://schemas.microsoft.com/exchange/keywords-utf8', 'STRING', 255),
  (4, 10, 'pimsync_modification_date', 'DAV:getlastmodified', 'DATE', 0), (4, 11, 'ishidden', 'DAV:ishidden', 'BOOLEAN', 0);
INSERT INTO data_recordset (data_recordset_id, data_source_id, data_recordset_name, recordset_physical_name, locking_strategy,
    supports_logical_delete, is_logical_delete_default, fetch_method_class_id, query_method_class_id, update_method_class_id,
    insert_method_class_id, delete_method_class_id, has_pk_flag, primary_key_auto_flag, auto_pk_dm_gen_flag, app_module_id)
SELECT CONCAT('0E19C21', LPAD(b, 25, '0')), IF(eai, '0E19C200000000000000000000000003', '0E0000000000000000000000000000E2'), bio, bio, 'none', 0, 0,
       @dp := IF(eai, '0E19C200000000000000000000000002', '0E000000000000000000000000000405'), @dp, @dp, @dp, @dp, 1, auto_pk, auto_pk, '0E0000000000000000000000000000A1' FROM pim_bio;
INSERT INTO bio_class (bio_class_id, bio_class_name, data_recordset_id, createable_flag, row_level_audit_flag, app_module_id, masked_attributes)
SELECT CONCAT('0E19C22', LPAD(b, 25, '0')), bio, CONCAT('0E19C21', LPAD(b, 25, '0')), 1, 0, '0E0000000000000000000000000000A1', 0 FROM pim_bio;
INSERT INTO data_field (data_field_id, data_recordset_id, data_field_name, field_physical_name, data_type_id, max_length,
    required_flag, default_flag, updateable_flag, queryable_flag, lazy_load_flag, logical_delete_flag, revision_flag, app_module_id)
SELECT CONCAT('0E19C25', LPAD(b * 100 + a, 25, '0')), CONCAT('0E19C21', LPAD(b, 25, '0')), name, COALESCE(phys, name),
       CASE type WHEN 'GUID' THEN 'DA7A0000000000000000000000000013' WHEN 'INT' THEN 'DA7A0000000000000000000000000012' WHEN 'DATE' THEN 'DA7A0000000000000000000000000014'
                 WHEN 'BOOLEAN' THEN 'DA7A0000000000000000000000000016' ELSE 'DA7A0000000000000000000000000011' END,
       len, a = 0, 0, a <> 0 OR b >= 3, 1, 0, 0, 0, '0E0000000000000000000000000000A1' FROM pim_attr;
INSERT INTO field_set (field_set_id, data_recordset_id, field_set_name, key_type, index_flag, app_module_id)
SELECT CONCAT('0E19C23', LPAD(b, 25, '0')), CONCAT('0E19C21', LPAD(b, 25, '0')), CONCAT('pk_', bio), 'PRIMARY_KEY', 1, '0E0000000000000000000000000000A1' FROM pim_bio;
INSERT INTO field_set_def (field_set_def_id, data_field_id, field_set_id, field_set_def_listorder, app_module_id)
SELECT CONCAT('0E19C24', LPAD(b, 25, '0')), CONCAT('0E19C25', LPAD(b * 100, 25, '0')), CONCAT('0E19C23', LPAD(b, 25, '0')), 0, '0E0000000000000000000000000000A1' FROM pim_bio;
INSERT INTO bio_attribute (bio_attribute_id, bio_class_id, bio_attribute_name, bio_attribute_type, mapping_type,
    queryable_flag, updateable_flag, field_level_audit_flag, app_module_id, masked_attribute)
SELECT CONCAT('0E19C26', LPAD(b * 100 + a, 25, '0')), CONCAT('0E19C22', LPAD(b, 25, '0')), name, type, 'DIRECT', 1, a <> 0 OR b >= 3, 0, '0E0000000000000000000000000000A1', 0 FROM pim_attr;
INSERT INTO field_mapped_attribute (field_mapped_attribute_id, bio_attribute_id, data_field_id, app_module_id)
SELECT CONCAT('0E19C27', LPAD(b * 100 + a, 25, '0')), CONCAT('0E19C26', LPAD(b * 100 + a, 25, '0')), CONCAT('0E19C25', LPAD(b * 100 + a, 25, '0')), '0E0000000000000000000000000000A1' FROM pim_attr;
DROP TEMPORARY TABLE pim_attr;
DROP TEMPORARY TABLE pim_bio;
-- The external key of a task (PIMSyncServiceBean.getExtAKAttributeName): field set PIMSYNC_AK.
INSERT IGNORE INTO key_type_lookup (key_type, app_module_id) VALUES ('ALTERNATE_KEY', '0E0000000000000000000000000000A1'), ('FOREIGN_KEY', '0E0000000000000000000000000000A1');
INSERT INTO field_set (field_set_id, data_recordset_id, field_set_name, key_type, index_flag, app_module_id)
VALUES ('0E19C280000000000000000000000001', '0E19C210000000000000000000000004', 'PIMSYNC_AK', 'ALTERNATE_KEY', 0, '0E0000000000000000000000000000A1');
INSERT INTO field_set_def (field_set_def_id, data_field_id, field_set_id, field_set_def_listorder, app_module_id)
VALUES ('0E19C290000000000000000000000001', '0E19C250000000000000000000000404', '0E19C280000000000000000000000001', 0, '0E0000000000000000000000000000A1');
-- user_data's locale_name (UserDataBio reads a user's locale).
INSERT INTO data_field (data_field_id, data_recordset_id, data_field_name, field_physical_name, data_type_id, max_length,
    required_flag, default_flag, updateable_flag, queryable_flag, lazy_load_flag, logical_delete_flag, revision_flag, app_module_id)
VALUES ('0E19C250000000000000000000001103', '5E231000000000000000000000000011', 'locale_name', 'locale_name', 'DA7A0000000000000000000000000011', 255, 0, 0, 1, 1, 0, 0, 0, '0E0000000000000000000000000000A1');
INSERT INTO bio_attribute (bio_attribute_id, bio_class_id, bio_attribute_name, bio_attribute_type, mapping_type,
    queryable_flag, updateable_flag, field_level_audit_flag, app_module_id, masked_attribute)
VALUES ('0E19C260000000000000000000001103', '5E232000000000000000000000000011', 'locale_name', 'STRING', 'DIRECT', 1, 1, 0, '0E0000000000000000000000000000A1', 0);
INSERT INTO field_mapped_attribute (field_mapped_attribute_id, bio_attribute_id, data_field_id, app_module_id)
VALUES ('0E19C270000000000000000000001103', '0E19C260000000000000000000001103', '0E19C250000000000000000000001103', '0E0000000000000000000000000000A1');
ALTER TABLE user_data ADD COLUMN IF NOT EXISTS locale_name VARCHAR(255) NULL;

-- The relations: (1) e_pimsync_user's "user_data" (user_data_id); (2) user_data's
-- "UserPreferences", its user_pref_instance rows (user_data_id); (3) an item's "e_pimsync_user"
-- (e_pimsync_user_id); (4) an item's "workflow_task" (related_id), the internal bio when the
-- synced bio type is workflow_task.
CREATE TEMPORARY TABLE pim_rel (r INT NOT NULL, child_rs CHAR(32), child_field CHAR(32), parent_pk CHAR(32), attr_bio CHAR(32), attr VARCHAR(64), attr_type VARCHAR(16), dest_bio CHAR(32), ltr SMALLINT, PRIMARY KEY (r));
INSERT INTO pim_rel VALUES
  (1, '0E190000000000000000000000000850', '0E190000000000000000000000000852', '5E233000000000000000000000000011', '0E190000000000000000000000000860', 'user_data', 'BIO', '5E232000000000000000000000000011', 1),
  (2, '0E19C210000000000000000000000002', '0E19C250000000000000000000000201', '5E233000000000000000000000000011', '5E232000000000000000000000000011', 'UserPreferences', 'BIOCOLLECTION', '0E19C220000000000000000000000002', 0),
  (3, '0E19C210000000000000000000000001', '0E19C250000000000000000000000101', '0E190000000000000000000000000856', '0E19C220000000000000000000000001', 'e_pimsync_user', 'BIO', '0E190000000000000000000000000860', 1),
  (4, '0E19C210000000000000000000000001', '0E19C250000000000000000000000102', '5E233000000000000000000000000004', '0E19C220000000000000000000000001', 'workflow_task', 'BIO', '5E232000000000000000000000000004', 1);
INSERT INTO field_set (field_set_id, data_recordset_id, field_set_name, key_type, index_flag, app_module_id)
SELECT CONCAT('0E19C30', LPAD(r, 25, '0')), child_rs, CONCAT('fk_pimsync_', r), 'FOREIGN_KEY', 1, '0E0000000000000000000000000000A1' FROM pim_rel;
INSERT INTO field_set_def (field_set_def_id, data_field_id, field_set_id, field_set_def_listorder, app_module_id)
SELECT CONCAT('0E19C31', LPAD(r, 25, '0')), child_field, CONCAT('0E19C30', LPAD(r, 25, '0')), 0, '0E0000000000000000000000000000A1' FROM pim_rel;
INSERT INTO relationship (relationship_id, left_side_field_set_id, right_side_field_set_id, role_name, left_unjoined_flag,
    right_unjoined_flag, enforced_constraints_flag, is_one_one_flag, app_module_id)
SELECT CONCAT('0E19C32', LPAD(r, 25, '0')), CONCAT('0E19C30', LPAD(r, 25, '0')), parent_pk, CONCAT('pimsync_', r), 1, 1, 0, 0, '0E0000000000000000000000000000A1' FROM pim_rel;
INSERT INTO bio_attribute (bio_attribute_id, bio_class_id, bio_attribute_name, bio_attribute_type, destination_bio_id, mapping_type,
    queryable_flag, updateable_flag, field_level_audit_flag, app_module_id, masked_attribute)
SELECT CONCAT('0E19C33', LPAD(r, 25, '0')), attr_bio, attr, attr_type, dest_bio, 'RELATION', 1, 1, 0, '0E0000000000000000000000000000A1', 0 FROM pim_rel;
INSERT INTO rel_mapped_bio (rel_mapped_bio_id, bio_attribute_id, relationship_id, left_to_right_flag, cascade_delete_flag, app_module_id)
SELECT CONCAT('0E19C34', LPAD(r, 25, '0')), CONCAT('0E19C33', LPAD(r, 25, '0')), CONCAT('0E19C32', LPAD(r, 25, '0')), ltr, 0, '0E0000000000000000000000000000A1' FROM pim_rel;
DROP TEMPORARY TABLE pim_rel;
-- An item's "workflow_task" holds only items whose related_tbl_name is workflow_task, and setting
-- it sets related_tbl_name (as getIntBios and PIMSyncItemBioExtension find the item).
INSERT INTO relationship_constraint (relationship_constraint_id, relationship_id, data_field_id, constraint_value, masked_attributes, app_module_id)
VALUES ('0E19C350000000000000000000000004', '0E19C320000000000000000000000004', '0E19C250000000000000000000000103', 'workflow_task', 0, '0E0000000000000000000000000000A1');

-- The EAI producers and consumers of the "EAI" data source's operations (eai_dataprovider by
-- data source): each producer's business data handler (eai.exchange.webdav) builds the WebDAV
-- request (method, folder, body) and names the ECS connector, its custom handler serializes it
-- (eai.xml.XMLSerializationProducerWebDAV); each consumer parses the reply
-- (XMLDeserializationConsumerNoValidation) and reads it into records.
INSERT INTO eai_handler_type (eai_handler_type_id, eai_handler_type_value, app_module_id)
SELECT '0E19C400000000000000000000000001', 'business_data_handler', '0E0000000000000000000000000000A1' FROM DUAL
WHERE NOT EXISTS (SELECT 1 FROM eai_handler_type WHERE eai_handler_type_value = 'business_data_handler');
CREATE TEMPORARY TABLE pim_eai (n INT NOT NULL, op VARCHAR(16), producer VARCHAR(255), consumer VARCHAR(255), PRIMARY KEY (n));
INSERT INTO pim_eai VALUES
  (1, 'SELECT', 'ExchangeWebDAVSelectProducer', 'ExchangeWebDAVSelectReplyConsumer'),
  (2, 'INSERT', 'ExchangeWebDAVInsertProducer', 'ExchangeWebDAVInsertReplyConsumer'),
  (3, 'UPDATE', 'ExchangeWebDAVUpdateProducer', 'ExchangeWebDAVUpdateReplyConsumer'),
  (4, 'DELETE', 'ExchangeWebDAVDeleteProducer', 'ExchangeWebDAVDeleteReplyConsumer');
INSERT INTO eai_producer (eai_producer_id, app_module_id, eai_producer_name)
SELECT CONCAT('0E19C41', LPAD(n, 25, '0')), '0E0000000000000000000000000000A1', CONCAT('exchange_webdav_', LOWER(op)) FROM pim_eai;
INSERT INTO eai_consumer (eai_consumer_id, app_module_id, eai_consumer_name)
SELECT CONCAT('0E19C42', LPAD(n, 25, '0')), '0E0000000000000000000000000000A1', CONCAT('exchange_webdav_', LOWER(op), '_reply') FROM pim_eai;
INSERT INTO eai_producer_handler (eai_producer_handler_id, eai_producer_id, app_module_id, eai_handler_value, eai_handler_type_id)
SELECT CONCAT('0E19C43', LPAD(n, 25, '0')), CONCAT('0E19C41', LPAD(n, 25, '0')), '0E0000000000000000000000000000A1', CONCAT('com.quaretec.shr.eai.exchange.webdav.', producer),
       (SELECT MIN(eai_handler_type_id) FROM eai_handler_type WHERE eai_handler_type_value = 'business_data_handler') FROM pim_eai
UNION ALL
SELECT CONCAT('0E19C44', LPAD(n, 25, '0')), CONCAT('0E19C41', LPAD(n, 25, '0')), '0E0000000000000000000000000000A1', 'com.quaretec.shr.eai.xml.XMLSerializationProducerWebDAV',
       'E1A10000000000000000000000000900' FROM pim_eai;
INSERT INTO eai_consumer_handler (eai_consumer_handler_id, eai_consumer_id, app_module_id, eai_handler_value, eai_handler_type_id)
SELECT CONCAT('0E19C45', LPAD(n, 25, '0')), CONCAT('0E19C42', LPAD(n, 25, '0')), '0E0000000000000000000000000000A1', CONCAT('com.quaretec.shr.eai.exchange.webdav.', consumer),
       (SELECT MIN(eai_handler_type_id) FROM eai_handler_type WHERE eai_handler_type_value = 'business_data_handler') FROM pim_eai
UNION ALL
SELECT CONCAT('0E19C46', LPAD(n, 25, '0')), CONCAT('0E19C42', LPAD(n, 25, '0')), '0E0000000000000000000000000000A1', 'com.quaretec.shr.eai.xml.XMLDeserializationConsumerNoValidation',
       'E1A10000000000000000000000000900' FROM pim_eai;
INSERT INTO eai_dataprovider (eai_dataprovider_id, eai_consumer_id, eai_producer_id, dp_operation, data_recordset_id, data_source_id, jdbc_enabled, app_module_id)
SELECT CONCAT('0E19C47', LPAD(n, 25, '0')), CONCAT('0E19C42', LPAD(n, 25, '0')), CONCAT('0E19C41', LPAD(n, 25, '0')), op, NULL, '0E19C200000000000000000000000003', 0, '0E0000000000000000000000000000A1' FROM pim_eai;
DROP TEMPORARY TABLE pim_eai;

-- The transformation map of the Exchange tasks (PIMSyncLogicFactory: "exchange_task_map" runs
-- ExchangeTaskPIMSyncLogic): a task's subject is the workflow task's description, its start date
-- the date started.
INSERT INTO bio_xform_map (bio_xform_map_id, bio_xform_map_name, source_bio_class_id, target_bio_class_id, xform_direction_masked_attr, xform_type_masked_attr, masked_attributes, app_module_id)
VALUES ('0E19C500000000000000000000000001', 'exchange_task_map', '0E19C220000000000000000000000004', '5E232000000000000000000000000004', 0, 0, 0, '0E0000000000000000000000000000A1');
CREATE TEMPORARY TABLE pim_map (n INT NOT NULL, src_name VARCHAR(64), src_attr CHAR(32), trg_name VARCHAR(64), trg_attr CHAR(32), PRIMARY KEY (n));
INSERT INTO pim_map VALUES
  (1, 'subject', '0E19C260000000000000000000000405', 'description', '5E236000000000000000000000004014'),
  (2, 'startdate', '0E19C260000000000000000000000407', 'date_started', '5E236000000000000000000000004013');
INSERT INTO bio_xform_attr_map (bio_xform_attr_map_id, bio_xform_map_id, source_bio_xform_path_id, target_bio_xform_path_id, list_order, masked_attributes, app_module_id)
SELECT CONCAT('0E19C51', LPAD(n, 25, '0')), '0E19C500000000000000000000000001', CONCAT('0E19C52', LPAD(n, 25, '0')), CONCAT('0E19C53', LPAD(n, 25, '0')), n, 0, '0E0000000000000000000000000000A1' FROM pim_map;
INSERT INTO bio_xform_path (bio_xform_path_id, bio_xform_attr_map_id, bio_xform_path_name, app_module_id)
SELECT CONCAT('0E19C52', LPAD(n, 25, '0')), CONCAT('0E19C51', LPAD(n, 25, '0')), src_name, '0E0000000000000000000000000000A1' FROM pim_map
UNION ALL SELECT CONCAT('0E19C53', LPAD(n, 25, '0')), CONCAT('0E19C51', LPAD(n, 25, '0')), trg_name, '0E0000000000000000000000000000A1' FROM pim_map;
INSERT INTO bio_xform_path_element (bio_xform_path_element_id, list_order, bio_xform_map_id, bio_xform_path_id, bio_attribute_id, masked_attributes, app_module_id)
SELECT CONCAT('0E19C54', LPAD(n, 25, '0')), 0, '0E19C500000000000000000000000001', CONCAT('0E19C52', LPAD(n, 25, '0')), src_attr, 0, '0E0000000000000000000000000000A1' FROM pim_map
UNION ALL SELECT CONCAT('0E19C55', LPAD(n, 25, '0')), 0, '0E19C500000000000000000000000001', CONCAT('0E19C53', LPAD(n, 25, '0')), trg_attr, 0, '0E0000000000000000000000000000A1' FROM pim_map;
DROP TEMPORARY TABLE pim_map;

CREATE TABLE e_pimsync_user_item (
  e_pimsync_user_item_id BINARY(16) NOT NULL,
  e_pimsync_user_id VARCHAR(32) NULL,
  related_id VARCHAR(255) NULL,
  related_tbl_name VARCHAR(255) NULL,
  related_string_id VARCHAR(255) NULL,
  related_int_id INT NULL,
  pimsync_state INT NULL,
  external_ak VARCHAR(255) NULL,
  pimsync_modification_date DATETIME NULL,
  PRIMARY KEY (e_pimsync_user_item_id)
);
CREATE TABLE user_pref_instance (
  user_pref_instance_id BINARY(16) NOT NULL,
  user_data_id VARCHAR(32) NULL,
  user_pref_tmpl_name VARCHAR(255) NULL,
  object_name VARCHAR(255) NULL,
  user_pref_value VARCHAR(255) NULL,
  PRIMARY KEY (user_pref_instance_id)
);

-- The ECS connector the PIM sync reaches its PIM server through (a PIMServers entry's
-- ecs_connector_uri, a user's preference pimsync_ecs_connector_uri): "PIMSyncExchangeConnector"
-- (ECS_CONNECTOR, the HTTP WebDAV connector properties "PIMSyncWebDAVProps" and the security info
-- "PIMSyncSecurityInfo"), shipped disabled: a user sets the server's URL (destination_name, e.g.
-- http://mail.example.com/exchange), the account (username, password: a user "DOMAIN\name" signs
-- on with NTLM, any other with Basic) and enables the connector and its security info (README).
INSERT INTO service_definition (service_definition_id, service_type, service_definition_name, is_stateful_ejb_flag, app_module_id) VALUES
  ('0E19C600000000000000000000000001', 'ECS', 'PIMSyncWebDAVProps', 0, '0E0000000000000000000000000000A1'),
  ('0E19C600000000000000000000000002', 'ECS', 'PIMSyncSecurityInfo', 0, '0E0000000000000000000000000000A1'),
  ('0E19C600000000000000000000000003', 'ECS', 'PIMSyncExchangeConnector', 0, '0E0000000000000000000000000000A1');
INSERT INTO service_instance (service_instance_id, service_instance_name, service_instance_listorder, service_definition_id, is_enabled_flag, uses_metadata_db_flag, uses_dynamic_metadata_flag, is_service_manager_flag, app_module_id, is_critical_flag) VALUES
  ('0E19C610000000000000000000000001', 'PIMSyncWebDAVProps', 112, '0E19C600000000000000000000000001', 1, 1, 0, 0, '0E0000000000000000000000000000A1', 0),
  ('0E19C610000000000000000000000002', 'PIMSyncSecurityInfo', 113, '0E19C600000000000000000000000002', 0, 1, 0, 0, '0E0000000000000000000000000000A1', 0),
  ('0E19C610000000000000000000000003', 'PIMSyncExchangeConnector', 114, '0E19C600000000000000000000000003', 0, 1, 0, 0, '0E0000000000000000000000000000A1', 0);
CREATE TEMPORARY TABLE pim_ecs (n INT NOT NULL, def INT, name VARCHAR(64), vtype CHAR(1), val VARCHAR(64), PRIMARY KEY (n));
INSERT INTO pim_ecs VALUES
  (1, 1, 'ECS_HTTP_WEBDAV_CONNECTOR_PROPERTIES', 'S', 'true'), (2, 2, 'ECS_SECURITY_INFO', 'S', 'true'),
  (3, 2, 'username', 'S', NULL), (4, 2, 'password', 'S', NULL),
  (5, 3, 'ECS_CONNECTOR', 'S', 'true'), (6, 3, 'destination_name', 'S', NULL),
  (7, 3, 'ecs_connector_property_instance', 'E', '0E19C610000000000000000000000001'),
  (8, 3, 'ecs_connector_security_info_instance', 'E', '0E19C610000000000000000000000002');
INSERT INTO service_config (service_config_id, service_definition_id, allow_multiple_values_flag, app_module_id, level_num)
SELECT CONCAT('0E19C62', LPAD(n, 25, '0')), CONCAT('0E19C60', LPAD(def, 25, '0')), 0, '0E0000000000000000000000000000A1', 0 FROM pim_ecs;
INSERT INTO parameter (parameter_id, object_id, property_value_type_id, parameter_name, parameter_listorder, is_required_flag, masked_attributes, app_module_id, object_type_id)
SELECT CONCAT('0E19C63', LPAD(n, 25, '0')), CONCAT('0E19C62', LPAD(n, 25, '0')), IF(vtype = 'E', 'E1A10000000000000000000000000500', '0E0000000000000000000000000000C3'),
       name, 0, 0, 0, '0E0000000000000000000000000000A1', '0E200000000000000000000000000001' FROM pim_ecs;
INSERT INTO service_config_order (service_config_order_id, service_instance_id, service_config_id, listorder, app_module_id)
SELECT CONCAT('0E19C64', LPAD(n, 25, '0')), CONCAT('0E19C61', LPAD(def, 25, '0')), CONCAT('0E19C62', LPAD(n, 25, '0')), n, '0E0000000000000000000000000000A1' FROM pim_ecs WHERE val IS NOT NULL;
INSERT INTO property_value (property_value_id, object_id, parameter_id, string_value, object_value_id, object_value_type, is_vector_flag, app_module_id, is_map_flag, object_type_id)
SELECT CONCAT('0E19C65', LPAD(n, 25, '0')), CONCAT('0E19C64', LPAD(n, 25, '0')), CONCAT('0E19C63', LPAD(n, 25, '0')), IF(vtype = 'E', NULL, val),
       IF(vtype = 'E', val, NULL), IF(vtype = 'E', 'AE000000000000000000000000000041', NULL), 0, '0E0000000000000000000000000000A1', 0, '0E200000000000000000000000000002'
FROM pim_ecs WHERE val IS NOT NULL;
DROP TEMPORARY TABLE pim_ecs;

-- The events the sync fires to the extensions of PIMSyncService at each step (category 35,
-- PIMSyncExtensionBase's codes); with no extension each step runs its default logic.
INSERT INTO event_category (event_category_id, event_category_name, event_category_code, event_category_listorder, app_module_id, supports_navigation)
VALUES ('0E19C700000000000000000000000000', 'PIMSync Events', 35, 35, '0E0000000000000000000000000000A1', 0);
INSERT INTO event_type (event_type_id, event_type_name, event_type_category_id, event_type_code, event_type_listorder, masked_attributes, app_module_id) VALUES
  ('0E19C700000000000000000000000001', 'Begin PIMSync', '0E19C700000000000000000000000000', 0, 0, 0, '0E0000000000000000000000000000A1'),
  ('0E19C700000000000000000000000002', 'End PIMSync', '0E19C700000000000000000000000000', 1, 1, 0, '0E0000000000000000000000000000A1'),
  ('0E19C700000000000000000000000003', 'Get Internal Bios', '0E19C700000000000000000000000000', 2, 2, 0, '0E0000000000000000000000000000A1'),
  ('0E19C700000000000000000000000004', 'Get External Bios', '0E19C700000000000000000000000000', 3, 3, 0, '0E0000000000000000000000000000A1'),
  ('0E19C700000000000000000000000005', 'Fetch Internal User Item From External', '0E19C700000000000000000000000000', 4, 4, 0, '0E0000000000000000000000000000A1'),
  ('0E19C700000000000000000000000006', 'Create Internal From External', '0E19C700000000000000000000000000', 5, 5, 0, '0E0000000000000000000000000000A1'),
  ('0E19C700000000000000000000000007', 'Create External From Internal', '0E19C700000000000000000000000000', 6, 6, 0, '0E0000000000000000000000000000A1'),
  ('0E19C700000000000000000000000008', 'Transform External From Internal', '0E19C700000000000000000000000000', 7, 7, 0, '0E0000000000000000000000000000A1'),
  ('0E19C700000000000000000000000009', 'Transform Internal From External', '0E19C700000000000000000000000000', 8, 8, 0, '0E0000000000000000000000000000A1'),
  ('0E19C70000000000000000000000000A', 'Conflict Resolution', '0E19C700000000000000000000000000', 9, 9, 0, '0E0000000000000000000000000000A1'),
  ('0E19C70000000000000000000000000B', 'Delete', '0E19C700000000000000000000000000', 10, 10, 0, '0E0000000000000000000000000000A1'),
  ('0E19C70000000000000000000000000C', 'Fetch External', '0E19C700000000000000000000000000', 11, 11, 0, '0E0000000000000000000000000000A1');
