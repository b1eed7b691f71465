-- The alert job of ServerServiceJobsTest: the alerts service "AlertsService" (AlertsServiceBean,
-- run as a plain bean) fires an alert event raised on the alerts topic (AlertsTopic, whose
-- message-driven bean AlertsListener hands it to the service): the bio types "meta_alert_event"
-- (the alert events of the metadata table alert_event), "e_fired_alert" (the alerts fired, with
-- the BioRef of the application bio they fired for), "e_alert_subscription" (the subscriptions a
-- fired alert runs) and the application bio type "svc2_account", on the data source "SQL" (the
-- metadata database). Every row belongs to the module 5E20...01, so alerts-fixture-remove.sql
-- removes them all. Statements end with ";" at the end of a line.

INSERT INTO app_module (app_module_id, app_module_name, is_system_module_flag, module_version, masked_attribute, folder_name)
VALUES ('5E200000000000000000000000000001', 'services2alerts', 0, 1, 0, 'services2alerts');

-- The bio events a unit of work fires, the static permissions, lookups and data types (as in
-- data/dm-fixture.sql and server/db/seed.sql, under the same ids: INSERT IGNORE).
INSERT IGNORE INTO object_type (object_type_id, object_type_name, app_module_id, primary_key_name, masked_attributes)
VALUES ('DA7A0000000000000000000000000002', 'bio_class', '5E200000000000000000000000000001', 'bio_class_id', 0);
INSERT IGNORE INTO user_permission (user_permission_id, user_permission_name, user_permission_listorder, app_module_id) VALUES
  ('DA7A0000000000000000000000000071', 'READ', 71, '5E200000000000000000000000000001'),
  ('DA7A0000000000000000000000000072', 'UPDATE', 72, '5E200000000000000000000000000001'),
  ('DA7A0000000000000000000000000073', 'CREATE', 73, '5E200000000000000000000000000001'),
  ('DA7A0000000000000000000000000074', 'DELETE', 74, '5E200000000000000000000000000001');
INSERT IGNORE INTO event_category (event_category_id, event_category_name, event_category_code, event_category_listorder, app_module_id, supports_navigation) VALUES
  ('DA7A0000000000000000000000000400', 'Bio', 1, 1, '5E200000000000000000000000000001', 0),
  ('DA7A0000000000000000000000000420', 'All', 20, 20, '5E200000000000000000000000000001', 0);
INSERT IGNORE INTO event_type (event_type_id, event_type_name, event_type_category_id, event_type_code, event_type_listorder, masked_attributes, app_module_id) VALUES
  ('DA7A0000000000000000000000000401', 'Before Insert', 'DA7A0000000000000000000000000400', 0, 0, 0, '5E200000000000000000000000000001'),
  ('DA7A0000000000000000000000000402', 'Before Update', 'DA7A0000000000000000000000000400', 1, 1, 0, '5E200000000000000000000000000001'),
  ('DA7A0000000000000000000000000403', 'Before Delete', 'DA7A0000000000000000000000000400', 2, 2, 0, '5E200000000000000000000000000001'),
  ('DA7A0000000000000000000000000404', 'After Insert', 'DA7A0000000000000000000000000400', 3, 3, 0, '5E200000000000000000000000000001'),
  ('DA7A0000000000000000000000000405', 'After Update', 'DA7A0000000000000000000000000400', 4, 4, 0, '5E200000000000000000000000000001'),
  ('DA7A0000000000000000000000000406', 'After Delete', 'DA7A0000000000000000000000000400', 5, 5, 0, '5E200000000000000000000000000001'),
  ('DA7A0000000000000000000000000407', 'Read Permissions', 'DA7A0000000000000000000000000400', 6, 6, 0, '5E200000000000000000000000000001'),
  ('DA7A0000000000000000000000000408', 'Update Permissions', 'DA7A0000000000000000000000000400', 7, 7, 0, '5E200000000000000000000000000001'),
  ('DA7A0000000000000000000000000409', 'Create Permissions', 'DA7A0000000000000000000000000400', 8, 8, 0, '5E200000000000000000000000000001'),
  ('DA7A000000000000000000000000040A', 'Delete Permissions', 'DA7A0000000000000000000000000400', 9, 9, 0, '5E200000000000000000000000000001'),
  ('DA7A000000000000000000000000040B', 'Action Complete Insert', 'DA7A0000000000000000000000000400', 10, 10, 0, '5E200000000000000000000000000001'),
  ('DA7A000000000000000000000000040C', 'Action Complete Update', 'DA7A0000000000000000000000000400', 11, 11, 0, '5E200000000000000000000000000001'),
  ('DA7A000000000000000000000000040D', 'Action Complete Delete', 'DA7A0000000000000000000000000400', 12, 12, 0, '5E200000000000000000000000000001');

-- The events of the object type bio_class: an extension assigned to the category "Bio" handles
-- these.
INSERT IGNORE INTO event_type_mapping (event_type_mapping_id, object_id, object_type_id, event_type_id, event_listorder, app_module_id) VALUES
  ('DA7A0000000000000000000000000431', 'DA7A0000000000000000000000000002', '0E0000000000000000000000000000D0', 'DA7A0000000000000000000000000401', 0, '5E200000000000000000000000000001'),
  ('DA7A0000000000000000000000000432', 'DA7A0000000000000000000000000002', '0E0000000000000000000000000000D0', 'DA7A0000000000000000000000000402', 1, '5E200000000000000000000000000001'),
  ('DA7A0000000000000000000000000433', 'DA7A0000000000000000000000000002', '0E0000000000000000000000000000D0', 'DA7A0000000000000000000000000403', 2, '5E200000000000000000000000000001'),
  ('DA7A0000000000000000000000000434', 'DA7A0000000000000000000000000002', '0E0000000000000000000000000000D0', 'DA7A0000000000000000000000000404', 3, '5E200000000000000000000000000001'),
  ('DA7A0000000000000000000000000435', 'DA7A0000000000000000000000000002', '0E0000000000000000000000000000D0', 'DA7A0000000000000000000000000405', 4, '5E200000000000000000000000000001'),
  ('DA7A0000000000000000000000000436', 'DA7A0000000000000000000000000002', '0E0000000000000000000000000000D0', 'DA7A0000000000000000000000000406', 5, '5E200000000000000000000000000001'),
  ('DA7A0000000000000000000000000437', 'DA7A0000000000000000000000000002', '0E0000000000000000000000000000D0', 'DA7A0000000000000000000000000407', 6, '5E200000000000000000000000000001'),
  ('DA7A0000000000000000000000000438', 'DA7A0000000000000000000000000002', '0E0000000000000000000000000000D0', 'DA7A0000000000000000000000000408', 7, '5E200000000000000000000000000001'),
  ('DA7A0000000000000000000000000439', 'DA7A0000000000000000000000000002', '0E0000000000000000000000000000D0', 'DA7A0000000000000000000000000409', 8, '5E200000000000000000000000000001'),
  ('DA7A000000000000000000000000043A', 'DA7A0000000000000000000000000002', '0E0000000000000000000000000000D0', 'DA7A000000000000000000000000040A', 9, '5E200000000000000000000000000001'),
  ('DA7A000000000000000000000000043B', 'DA7A0000000000000000000000000002', '0E0000000000000000000000000000D0', 'DA7A000000000000000000000000040B', 10, '5E200000000000000000000000000001'),
  ('DA7A000000000000000000000000043C', 'DA7A0000000000000000000000000002', '0E0000000000000000000000000000D0', 'DA7A000000000000000000000000040C', 11, '5E200000000000000000000000000001'),
  ('DA7A000000000000000000000000043D', 'DA7A0000000000000000000000000002', '0E0000000000000000000000000000D0', 'DA7A000000000000000000000000040D', 12, '5E200000000000000000000000000001');
INSERT IGNORE INTO key_type_lookup (key_type, app_module_id) VALUES ('PRIMARY_KEY', '5E200000000000000000000000000001');
INSERT IGNORE INTO locking_strategy_lookup (locking_strategy, app_module_id) VALUES ('none', '5E200000000000000000000000000001');
INSERT IGNORE INTO data_type (data_type_id, data_type_name, is_array_flag, base_data_type, app_module_id) VALUES
  ('DA7A0000000000000000000000000011', 'STRING', 0, 'STRING', '5E200000000000000000000000000001'),
  ('DA7A0000000000000000000000000012', 'INT', 0, 'INT', '5E200000000000000000000000000001'),
  ('DA7A0000000000000000000000000013', 'GUID', 0, 'GUID', '5E200000000000000000000000000001'),
  ('DA7A0000000000000000000000000014', 'DATE', 0, 'DATE', '5E200000000000000000000000000001'),
  ('5E040000000000000000000000000B10', 'BINARY', 0, 'BINARY', '5E200000000000000000000000000001');


-- The SQL data provider does every operation of the record sets.
INSERT INTO dp_impl_class_type (data_provider_impl_class_id, data_source_type_id, implementation_class_name, default_implementation_flag, app_module_id)
VALUES ('5E210000000000000000000000000001', '0E0000000000000000000000000000E1', 'com.quaretec.shr.data.dp.sql.SQLDataProviderImpl', 1, '5E200000000000000000000000000001');

-- The alerts service.
INSERT INTO service_definition (service_definition_id, service_type, service_definition_name, ejb_interface_name, ejb_class_name, is_stateful_ejb_flag, app_module_id)
VALUES ('5E210000000000000000000000000002', 'EJB', 'AlertsService', 'com.quaretec.shr.alerts.AlertsService', 'com.quaretec.shr.alerts.ejb.AlertsServiceEJB', 0, '5E200000000000000000000000000001');
INSERT INTO service_instance (service_instance_id, service_instance_name, service_instance_listorder, service_definition_id, is_enabled_flag, uses_metadata_db_flag, uses_dynamic_metadata_flag, is_service_manager_flag, app_module_id, is_critical_flag)
VALUES ('5E210000000000000000000000000003', 'AlertsService', 40, '5E210000000000000000000000000002', 1, 1, 0, 0, '5E200000000000000000000000000001', 0);
-- The notification service "NotificationService" (aef.notification.NotificationServiceBean, run as
-- a plain bean), which hands an alert to the queue of each of its delivery types (config.xml:
-- AEF::DeliveryInfo).
INSERT INTO service_definition (service_definition_id, service_type, service_definition_name, ejb_interface_name, ejb_class_name, is_stateful_ejb_flag, app_module_id)
VALUES ('5E210000000000000000000000000004', 'EJB', 'NotificationService', 'com.quaretec.shr.aef.notification.NotificationService', 'com.quaretec.shr.aef.notification.ejb.NotificationServiceEJB', 0, '5E200000000000000000000000000001');
INSERT INTO service_instance (service_instance_id, service_instance_name, service_instance_listorder, service_definition_id, is_enabled_flag, uses_metadata_db_flag, uses_dynamic_metadata_flag, is_service_manager_flag, app_module_id, is_critical_flag)
VALUES ('5E210000000000000000000000000005', 'NotificationService', 41, '5E210000000000000000000000000004', 1, 1, 0, 0, '5E200000000000000000000000000001', 0);

-- The alert event "svc2 account alert" (an alert on svc2_account, fired by hand: not enabled for
-- the bio extension that fires alerts on save).
INSERT INTO alert_event (alert_event_id, alert_event_name, app_bio_name, priority, enabled_flag, edge_triggered, app_module_id)
VALUES ('5E2100000000000000000000000000A1', 'svc2 account alert', 'svc2_account', 0, 0, 0, '5E200000000000000000000000000001');


-- The event the alerts service fires after it has recorded a fired alert (category "Alert Service"
-- 39, event 0), an event of the service's instance (object type service_instance; the id of
-- jms/reminder-fixture.sql, as INSERT IGNORE there), and the test's extension that records the
-- application bios it is given there.
INSERT IGNORE INTO object_type (object_type_id, object_type_name, app_module_id, primary_key_name, masked_attributes)
VALUES ('AE000000000000000000000000000041', 'service_instance', '5E200000000000000000000000000001', 'service_instance_id', 0);
INSERT INTO event_category (event_category_id, event_category_name, event_category_code, event_category_listorder, app_module_id, supports_navigation)
VALUES ('5E210000000000000000000000000011', 'Alert Service', 39, 39, '5E200000000000000000000000000001', 0);
INSERT INTO event_type (event_type_id, event_type_name, event_type_category_id, event_type_code, event_type_listorder, masked_attributes, app_module_id)
VALUES ('5E210000000000000000000000000012', 'After Alert Event Processing', '5E210000000000000000000000000011', 0, 0, 0, '5E200000000000000000000000000001');
INSERT INTO event_type_mapping (event_type_mapping_id, object_id, object_type_id, event_type_id, event_listorder, app_module_id)
VALUES ('5E210000000000000000000000000013', '5E210000000000000000000000000003', 'AE000000000000000000000000000041', '5E210000000000000000000000000012', 0, '5E200000000000000000000000000001');
INSERT INTO extension (extension_id, extension_type, extension_name, extension_code, app_module_id)
VALUES ('5E210000000000000000000000000014', 'JAVA_CLASS', 'svc2_alert_recorder', 'com.quaretec.shr.services.ServerServiceJobsTest$Jobs$RecordingAlertExtension', '5E200000000000000000000000000001');
INSERT INTO extension_event_category (extension_event_category_id, event_category_id, extension_id, app_module_id)
VALUES ('5E210000000000000000000000000015', '5E210000000000000000000000000011', '5E210000000000000000000000000014', '5E200000000000000000000000000001');
INSERT INTO extension_instance (extension_instance_id, object_id, object_type_id, extension_id, app_module_id, masked_attributes)
VALUES ('5E210000000000000000000000000016', '5E210000000000000000000000000003', 'AE000000000000000000000000000041', '5E210000000000000000000000000014', '5E200000000000000000000000000001', 0);
INSERT INTO extension_instance_event (extension_instance_event_id, extension_instance_id, event_category_id, extension_instance_priority, is_dflt_value, app_module_id)
VALUES ('5E210000000000000000000000000017', '5E210000000000000000000000000016', '5E210000000000000000000000000011', 0, 0, '5E200000000000000000000000000001');






-- The bio types: svc2_alerts_bio holds one row a bio type (b: its number; its table; whether the
-- data layer makes its key), svc2_alerts_attr one row an attribute (a: its number, 0 the key; its
-- field's physical name where it differs; its type, length, lookup domain and the default of a new
-- record). Their metadata rows are made from them below; the ids are the prefix 5E21, a hex digit
-- for the kind of row, and the numbers.
CREATE TEMPORARY TABLE svc2_alerts_bio (b INT NOT NULL, bio VARCHAR(64), tbl VARCHAR(64), auto_pk SMALLINT, PRIMARY KEY (b));
CREATE TEMPORARY TABLE svc2_alerts_attr (b INT NOT NULL, a INT NOT NULL, name VARCHAR(64), phys VARCHAR(64), type VARCHAR(16), len INT, dom CHAR(32), dflt VARCHAR(16), PRIMARY KEY (b, a));
INSERT INTO svc2_alerts_bio VALUES
  (1, 'svc2_account', 'svc2_account', 1),
  (2, 'meta_alert_event', 'alert_event', 0),
  (3, 'e_fired_alert', 'svc2_e_fired_alert', 1),
  (4, 'e_alert_subscription', 'svc2_e_alert_subscription', 1);
INSERT INTO svc2_alerts_attr VALUES
  (1, 0, 'svc2_account_id', NULL, 'GUID', 16, NULL, NULL),
  (1, 1, 'account_name', NULL, 'STRING', 255, NULL, NULL),
  (2, 0, 'alert_event_id', NULL, 'STRING', 32, NULL, NULL),
  (2, 1, 'alert_event_name', NULL, 'STRING', 255, NULL, NULL),
  (2, 2, 'app_bio_name', NULL, 'STRING', 255, NULL, NULL),
  (3, 0, 'e_fired_alert_id', NULL, 'GUID', 16, NULL, NULL),
  (3, 1, 'alert_event_id', NULL, 'STRING', 32, NULL, NULL),
  (3, 2, 'app_bio_type', NULL, 'STRING', 255, NULL, NULL),
  (3, 3, 'app_bio_key', NULL, 'BINARY', 255, NULL, NULL),
  (3, 4, 'date_fired', NULL, 'DATE', 0, NULL, NULL),
  (3, 5, 'date_expired', NULL, 'DATE', 0, NULL, NULL),
  (4, 0, 'e_alert_subscription_id', NULL, 'GUID', 16, NULL, NULL),
  (4, 1, 'alert_event_id', NULL, 'STRING', 32, NULL, NULL),
  (4, 2, 'enabled_flag', NULL, 'INT', 0, NULL, NULL),
  (4, 3, 'automated_flag', NULL, 'INT', 0, NULL, NULL),
  (4, 4, 'priority', NULL, 'INT', 0, NULL, NULL),
  (4, 5, 'filter_ibr_expression', NULL, 'STRING', 255, NULL, NULL),
  (4, 6, 'e_alert_time_id', NULL, 'STRING', 32, NULL, NULL),
  (4, 7, 'ownership_filter_type_lkp', NULL, 'STRING', 32, NULL, NULL);
INSERT INTO data_recordset (data_recordset_id, data_source_id, data_recordset_name, recordset_physical_name, locking_strategy,
    supports_logical_delete, is_logical_delete_default, fetch_method_class_id, query_method_class_id, update_method_class_id,
    insert_method_class_id, delete_method_class_id, has_pk_flag, primary_key_auto_flag, auto_pk_dm_gen_flag, app_module_id)
SELECT CONCAT('5E211', LPAD(b, 27, '0')), '0E0000000000000000000000000000E2', bio, tbl, 'none', 0, 0, '5E210000000000000000000000000001', '5E210000000000000000000000000001', '5E210000000000000000000000000001', '5E210000000000000000000000000001', '5E210000000000000000000000000001', 1, auto_pk, auto_pk, '5E200000000000000000000000000001' FROM svc2_alerts_bio;
INSERT INTO bio_class (bio_class_id, bio_class_name, data_recordset_id, createable_flag, row_level_audit_flag, app_module_id, masked_attributes)
SELECT CONCAT('5E212', LPAD(b, 27, '0')), bio, CONCAT('5E211', LPAD(b, 27, '0')), 1, 0, '5E200000000000000000000000000001', 0 FROM svc2_alerts_bio;
INSERT INTO data_field (data_field_id, data_recordset_id, data_field_name, field_physical_name, data_type_id, max_length,
    required_flag, default_flag, default_value_str, updateable_flag, queryable_flag, lazy_load_flag, logical_delete_flag, revision_flag, app_module_id)
SELECT CONCAT('5E215', LPAD(d.b * 1000 + d.a, 27, '0')), CONCAT('5E211', LPAD(d.b, 27, '0')), d.name, COALESCE(d.phys, d.name), CASE d.type WHEN 'BINARY' THEN '5E040000000000000000000000000B10' WHEN 'BOOLEAN' THEN 'DA7A0000000000000000000000000016' WHEN 'DATE' THEN 'DA7A0000000000000000000000000014' WHEN 'DECIMAL' THEN 'DA7A0000000000000000000000000015' WHEN 'GUID' THEN 'DA7A0000000000000000000000000013' WHEN 'INT' THEN 'DA7A0000000000000000000000000012' WHEN 'STRING' THEN 'DA7A0000000000000000000000000011' END, d.len, d.a = 0, d.dflt IS NOT NULL, d.dflt, d.a <> 0, 1, 0, 0, 0, '5E200000000000000000000000000001' FROM svc2_alerts_attr d;
INSERT INTO field_set (field_set_id, data_recordset_id, field_set_name, key_type, index_flag, app_module_id)
SELECT CONCAT('5E213', LPAD(b, 27, '0')), CONCAT('5E211', LPAD(b, 27, '0')), CONCAT('pk_', tbl), 'PRIMARY_KEY', 1, '5E200000000000000000000000000001' FROM svc2_alerts_bio;
INSERT INTO field_set_def (field_set_def_id, data_field_id, field_set_id, field_set_def_listorder, app_module_id)
SELECT CONCAT('5E214', LPAD(b, 27, '0')), CONCAT('5E215', LPAD(b * 1000, 27, '0')), CONCAT('5E213', LPAD(b, 27, '0')), 0, '5E200000000000000000000000000001' FROM svc2_alerts_bio;
INSERT INTO bio_attribute (bio_attribute_id, bio_class_id, bio_attribute_name, bio_attribute_type, destination_bio_id, mapping_type,
    queryable_flag, updateable_flag, attribute_domain_id, field_level_audit_flag, app_module_id, masked_attribute)
SELECT CONCAT('5E216', LPAD(d.b * 1000 + d.a, 27, '0')), CONCAT('5E212', LPAD(d.b, 27, '0')), d.name, d.type, NULL, 'DIRECT', 1, d.a <> 0, d.dom, 0, '5E200000000000000000000000000001', 0 FROM svc2_alerts_attr d;
INSERT INTO field_mapped_attribute (field_mapped_attribute_id, bio_attribute_id, data_field_id, app_module_id)
SELECT CONCAT('5E217', LPAD(d.b * 1000 + d.a, 27, '0')), CONCAT('5E216', LPAD(d.b * 1000 + d.a, 27, '0')), CONCAT('5E215', LPAD(d.b * 1000 + d.a, 27, '0')), '5E200000000000000000000000000001' FROM svc2_alerts_attr d;
-- e_fired_alert.app_bio_ref: the BioRef of the bio type named by app_bio_type and the key in app_bio_key
INSERT INTO bio_attribute (bio_attribute_id, bio_class_id, bio_attribute_name, bio_attribute_type, destination_bio_id, mapping_type,
    queryable_flag, updateable_flag, field_level_audit_flag, app_module_id, masked_attribute)
VALUES ('5E21F000000000000000000000000001', '5E212000000000000000000000000003', 'app_bio_ref', 'BIOREF', NULL, 'COMPUTED', 1, 1, 0, '5E200000000000000000000000000001', 0);
INSERT INTO computed_attribute (computed_attribute_id, bio_attribute_id, implementation_class_name, cached_flag, app_module_id)
VALUES ('5E21F000000000000000000000000002', '5E21F000000000000000000000000001', 'com.quaretec.shr.data.dm.BioRefComputedAttribute', 0, '5E200000000000000000000000000001');
INSERT INTO computed_bioref (computed_bioref_id, computed_attribute_id, bio_type_attr_id, key_attr_id, app_module_id)
VALUES ('5E21F000000000000000000000000003', '5E21F000000000000000000000000002', '5E216000000000000000000000003002', '5E216000000000000000000000003003', '5E200000000000000000000000000001');
DROP TEMPORARY TABLE svc2_alerts_attr;
DROP TEMPORARY TABLE svc2_alerts_bio;

-- The application's tables. The data provider writes and reads a GUID as its 16 bytes.
CREATE TABLE svc2_account (
  svc2_account_id BINARY(16) NOT NULL,
  account_name VARCHAR(255) NULL,
  PRIMARY KEY (svc2_account_id)
);
CREATE TABLE svc2_e_fired_alert (
  e_fired_alert_id BINARY(16) NOT NULL,
  alert_event_id VARCHAR(32) NULL,
  app_bio_type VARCHAR(255) NULL,
  app_bio_key VARBINARY(255) NULL,
  date_fired DATETIME NULL,
  date_expired DATETIME NULL,
  PRIMARY KEY (e_fired_alert_id)
);
CREATE TABLE svc2_e_alert_subscription (
  e_alert_subscription_id BINARY(16) NOT NULL,
  alert_event_id VARCHAR(32) NULL,
  enabled_flag INT NULL,
  automated_flag INT NULL,
  priority INT NULL,
  filter_ibr_expression VARCHAR(255) NULL,
  e_alert_time_id VARCHAR(32) NULL,
  ownership_filter_type_lkp VARCHAR(32) NULL,
  PRIMARY KEY (e_alert_subscription_id)
);
