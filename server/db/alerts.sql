-- The alerts module (server/db/alerts.sql): the alerts service "AlertsService" (AlertsServiceBean),
-- which fires the alerts raised on the alerts topic (AlertsTopic, server/shared/etc: its
-- message-driven bean AlertsListener hands them to the service), records them and runs their
-- subscriptions; the notification service "NotificationService", which hands an alert to the queue
-- of each of its delivery types (config.xml: AEF::DeliveryInfo); the event the alerts service fires
-- after it has processed an alert event (category "Alert Service", 39). The bio types
-- "meta_alert_event" (the alert events of the metadata table alert_event), "e_fired_alert" (the
-- alerts fired, with the BioRef of the application bio they fired for), "e_alert_subscription",
-- "e_alert_subscr_event", "e_alert_time", "e_alert_recur_time", "e_alert_action_log" (the
-- actions run; AlertLogCleanupJob deletes the expired logs and fired alerts), and the popups of
-- PopupNotificationAction: "e_alert_push_message" (subject, message) and "e_push_message" (its
-- user, delivered or not, push_app_bio_ref: the alert push message; PushService
-- .pushPersistentPopup pushes it), on the data source "SQL". A user adds the alert events and
-- subscriptions (README). Rows several modules share are added with INSERT IGNORE.

INSERT INTO app_module (app_module_id, app_module_name, is_system_module_flag, module_version, masked_attribute, folder_name)
VALUES ('5E200000000000000000000000000001', 'alerts', 0, 1, 0, 'alerts');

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


-- A field's properties are the parameters of the object type data_field ("Actual Data Type":
-- a CLOB or BLOB can't be sorted), under the ids of data/dm-fixture.sql.
INSERT IGNORE INTO object_type (object_type_id, object_type_name, app_module_id, primary_key_name, masked_attributes)
VALUES ('DA7A0000000000000000000000000003', 'data_field', '5E200000000000000000000000000001', 'data_field_id', 0);
INSERT IGNORE INTO parameter (parameter_id, object_id, object_type_id, property_value_type_id, parameter_name, parameter_listorder, is_required_flag, masked_attributes, app_module_id)
VALUES ('DA7A0000000000000000000000000004', 'DA7A0000000000000000000000000003', '0E0000000000000000000000000000D0', '0E0000000000000000000000000000C3', 'Actual Data Type', 0, 0, 0, '5E200000000000000000000000000001');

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

-- The event the alerts service fires after it has recorded a fired alert (category "Alert Service"
-- 39, event 0), an event of the service's instance (object type service_instance; the id of
-- jms/reminder-fixture.sql, as INSERT IGNORE there).
INSERT IGNORE INTO object_type (object_type_id, object_type_name, app_module_id, primary_key_name, masked_attributes)
VALUES ('AE000000000000000000000000000041', 'service_instance', '5E200000000000000000000000000001', 'service_instance_id', 0);
INSERT INTO event_category (event_category_id, event_category_name, event_category_code, event_category_listorder, app_module_id, supports_navigation)
VALUES ('5E210000000000000000000000000011', 'Alert Service', 39, 39, '5E200000000000000000000000000001', 0);
INSERT INTO event_type (event_type_id, event_type_name, event_type_category_id, event_type_code, event_type_listorder, masked_attributes, app_module_id)
VALUES ('5E210000000000000000000000000012', 'After Alert Event Processing', '5E210000000000000000000000000011', 0, 0, 0, '5E200000000000000000000000000001');
INSERT INTO event_type_mapping (event_type_mapping_id, object_id, object_type_id, event_type_id, event_listorder, app_module_id)
VALUES ('5E210000000000000000000000000013', '5E210000000000000000000000000003', 'AE000000000000000000000000000041', '5E210000000000000000000000000012', 0, '5E200000000000000000000000000001');
-- The bio types: alerts_bio holds one row a bio type (b: its number; its table; whether the data
-- layer makes its key), alerts_attr one row an attribute (a: its number, 0 the key; its type and
-- length), alerts_rel one row a relation (r: its number; the child bio type and its field that
-- holds the parent's key, the parent bio type, the child's BIO attribute and the parent's BIO
-- attribute when one to one), alerts_ref one row a computed BioRef (the bio type named by one
-- attribute, the key in another). Their metadata rows are made from them below; the ids are the
-- prefix 5E21, a hex digit for the kind of row, and the numbers.
CREATE TEMPORARY TABLE alerts_bio (b INT NOT NULL, bio VARCHAR(64), tbl VARCHAR(64), auto_pk SMALLINT, PRIMARY KEY (b));
CREATE TEMPORARY TABLE alerts_attr (b INT NOT NULL, a INT NOT NULL, name VARCHAR(64), phys VARCHAR(64), type VARCHAR(16), len INT, dom CHAR(32), dflt VARCHAR(16), PRIMARY KEY (b, a));
CREATE TEMPORARY TABLE alerts_rel (r INT NOT NULL, child INT, fk INT, parent INT, child_attr VARCHAR(64), parent_attr VARCHAR(64), one_one SMALLINT, PRIMARY KEY (r));
CREATE TEMPORARY TABLE alerts_ref (n INT NOT NULL, b INT, name VARCHAR(64), type_attr INT, key_attr INT, PRIMARY KEY (n));
INSERT INTO alerts_bio VALUES
  (2, 'meta_alert_event', 'alert_event', 0),
  (3, 'e_fired_alert', 'e_fired_alert', 1),
  (4, 'e_alert_subscription', 'e_alert_subscription', 1),
  (5, 'e_alert_action_log', 'e_alert_action_log', 1),
  (6, 'e_alert_subscr_event', 'e_alert_subscr_event', 1),
  (7, 'e_alert_time', 'e_alert_time', 1),
  (8, 'e_alert_recur_time', 'e_alert_recur_time', 1),
  (9, 'e_alert_push_message', 'e_alert_push_message', 1),
  (10, 'e_push_message', 'e_push_message', 1);
INSERT INTO alerts_attr VALUES
  (2, 0, 'alert_event_id', NULL, 'STRING', 32, NULL, NULL),
  (2, 1, 'alert_event_name', NULL, 'STRING', 255, NULL, NULL),
  (2, 2, 'app_bio_name', NULL, 'STRING', 255, NULL, NULL),
  (2, 3, 'description', NULL, 'STRING', 0, NULL, NULL),
  (2, 4, 'event_type_id', NULL, 'STRING', 32, NULL, NULL),
  (2, 5, 'owner_id', NULL, 'STRING', 32, NULL, NULL),
  (2, 6, 'trigger_ibr_expr_id', NULL, 'STRING', 32, NULL, NULL),
  (2, 7, 'priority', NULL, 'INT', 0, NULL, NULL),
  (2, 8, 'enabled_flag', NULL, 'INT', 0, NULL, NULL),
  (2, 9, 'app_module_id', NULL, 'STRING', 32, NULL, NULL),
  (2, 10, 'edge_triggered', NULL, 'INT', 0, NULL, NULL),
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
  (4, 7, 'ownership_filter_type_lkp', NULL, 'STRING', 32, NULL, NULL),
  (4, 8, 'alert_subscription_name', NULL, 'STRING', 255, NULL, NULL),
  (4, 9, 'description', NULL, 'STRING', 255, NULL, NULL),
  (4, 10, 'subscription_type_lkp', NULL, 'STRING', 32, NULL, NULL),
  (4, 11, 'filter_ibr_expr_id', NULL, 'STRING', 32, NULL, NULL),
  (4, 12, 'app_bio_type', NULL, 'STRING', 255, NULL, NULL),
  (4, 13, 'app_bio_key', NULL, 'BINARY', 255, NULL, NULL),
  (4, 14, 'app_bio_name', NULL, 'STRING', 255, NULL, NULL),
  (4, 15, 'user_data_id', NULL, 'STRING', 32, NULL, NULL),
  (4, 16, 'parent_alert_subscr_id', NULL, 'STRING', 32, NULL, NULL),
  (4, 17, 'revision_number', NULL, 'INT', 0, NULL, NULL),
  (4, 18, 'marked_for_delete_flag', NULL, 'INT', 0, NULL, NULL),
  (4, 19, 'deployed_flag', NULL, 'INT', 0, NULL, NULL),
  (4, 20, 'apply_existing_data_flag', NULL, 'INT', 0, NULL, NULL),
  (4, 21, 'obsolete_flag', NULL, 'INT', 0, NULL, NULL),
  (5, 0, 'e_alert_action_log_id', NULL, 'GUID', 16, NULL, NULL),
  (5, 1, 'e_alert_subscription_id', NULL, 'STRING', 32, NULL, NULL),
  (5, 2, 'alert_subscription_name', NULL, 'STRING', 255, NULL, NULL),
  (5, 3, 'action_instance_id', NULL, 'STRING', 32, NULL, NULL),
  (5, 4, 'executed_flag', NULL, 'INT', 0, NULL, NULL),
  (5, 5, 'app_bio_type', NULL, 'STRING', 255, NULL, NULL),
  (5, 6, 'app_bio_key', NULL, 'BINARY', 255, NULL, NULL),
  (5, 7, 'date_logged', NULL, 'DATE', 0, NULL, NULL),
  (5, 8, 'date_expired', NULL, 'DATE', 0, NULL, NULL),
  (5, 9, 'action_type_lkp', NULL, 'STRING', 32, NULL, NULL),
  (5, 10, 'action_bio_type', NULL, 'STRING', 255, NULL, NULL),
  (5, 11, 'action_bio_key', NULL, 'BINARY', 255, NULL, NULL),
  (6, 0, 'e_alert_subscr_event_id', NULL, 'GUID', 16, NULL, NULL),
  (6, 1, 'e_alert_subscription_id', NULL, 'STRING', 32, NULL, NULL),
  (6, 2, 'scheduler_item_id', NULL, 'STRING', 32, NULL, NULL),
  (6, 3, 'app_bio_type', NULL, 'STRING', 255, NULL, NULL),
  (6, 4, 'app_bio_key', NULL, 'BINARY', 255, NULL, NULL),
  (7, 0, 'e_alert_time_id', NULL, 'STRING', 32, NULL, NULL),
  (7, 1, 'alert_time_type_lkp', NULL, 'STRING', 32, NULL, NULL),
  (7, 2, 'app_bio_time_attr', NULL, 'STRING', 255, NULL, NULL),
  (7, 3, 'date_scheduled', NULL, 'DATE', 0, NULL, NULL),
  (7, 4, 'business_calendar_id', NULL, 'STRING', 32, NULL, NULL),
  (7, 5, 'time_percent', NULL, 'INT', 0, NULL, NULL),
  (7, 6, 'app_bio_offset_attr', NULL, 'STRING', 255, NULL, NULL),
  (7, 7, 'time_offset', NULL, 'INT', 0, NULL, NULL),
  (7, 8, 'e_alert_recur_time_id', NULL, 'STRING', 32, NULL, NULL),
  (8, 0, 'e_alert_recur_time_id', NULL, 'STRING', 32, NULL, NULL),
  (8, 1, 'period_type_lkp', NULL, 'STRING', 32, NULL, NULL),
  (8, 2, 'period_value', NULL, 'INT', 0, NULL, NULL),
  (9, 0, 'e_alert_push_message_id', NULL, 'GUID', 16, NULL, NULL),
  (9, 1, 'subject', NULL, 'STRING', 255, NULL, NULL),
  (9, 2, 'message', NULL, 'STRING', 0, NULL, NULL),
  (9, 3, 'obsolete_flag', NULL, 'INT', 0, NULL, NULL),
  (9, 4, 'app_bio_type', NULL, 'STRING', 255, NULL, NULL),
  (9, 5, 'app_bio_key', NULL, 'BINARY', 255, NULL, NULL),
  (10, 0, 'e_push_message_id', NULL, 'GUID', 16, NULL, NULL),
  (10, 1, 'user_name', NULL, 'STRING', 255, NULL, NULL),
  (10, 2, 'form_name', NULL, 'STRING', 255, NULL, NULL),
  (10, 3, 'obsolete_flag', NULL, 'INT', 0, NULL, NULL),
  (10, 4, 'delivered_flag', NULL, 'INT', 0, NULL, NULL),
  (10, 5, 'date_delivered', NULL, 'DATE', 0, NULL, NULL),
  (10, 6, 'push_app_bio_type', NULL, 'STRING', 255, NULL, NULL),
  (10, 7, 'push_app_bio_key', NULL, 'BINARY', 255, NULL, NULL);
INSERT INTO alerts_rel VALUES
  (1, 5, 1, 4, 'e_alert_subscription', NULL, 0),
  (2, 6, 1, 4, 'e_alert_subscription', NULL, 0),
  (3, 4, 6, 7, 'e_alert_time', 'e_alert_subscription', 1),
  (4, 7, 8, 8, 'e_alert_recur_time', NULL, 0);
INSERT INTO alerts_ref VALUES
  (1, 3, 'app_bio_ref', 2, 3),
  (2, 4, 'app_bio_ref', 12, 13),
  (3, 5, 'app_bio_ref', 5, 6),
  (4, 5, 'action_bio_ref', 10, 11),
  (5, 6, 'app_bio_ref', 3, 4),
  (6, 9, 'app_bio_ref', 4, 5),
  (7, 10, 'push_app_bio_ref', 6, 7);
INSERT INTO data_recordset (data_recordset_id, data_source_id, data_recordset_name, recordset_physical_name, locking_strategy,
    supports_logical_delete, is_logical_delete_default, fetch_method_class_id, query_method_class_id, update_method_class_id,
    insert_method_class_id, delete_method_class_id, has_pk_flag, primary_key_auto_flag, auto_pk_dm_gen_flag, app_module_id)
SELECT CONCAT('5E211', LPAD(b, 27, '0')), '0E0000000000000000000000000000E2', bio, tbl, 'none', 0, 0, '5E210000000000000000000000000001', '5E210000000000000000000000000001', '5E210000000000000000000000000001', '5E210000000000000000000000000001', '5E210000000000000000000000000001', 1, auto_pk, auto_pk, '5E200000000000000000000000000001' FROM alerts_bio;
INSERT INTO bio_class (bio_class_id, bio_class_name, data_recordset_id, createable_flag, row_level_audit_flag, app_module_id, masked_attributes)
SELECT CONCAT('5E212', LPAD(b, 27, '0')), bio, CONCAT('5E211', LPAD(b, 27, '0')), 1, 0, '5E200000000000000000000000000001', 0 FROM alerts_bio;
INSERT INTO data_field (data_field_id, data_recordset_id, data_field_name, field_physical_name, data_type_id, max_length,
    required_flag, default_flag, default_value_str, updateable_flag, queryable_flag, lazy_load_flag, logical_delete_flag, revision_flag, app_module_id)
SELECT CONCAT('5E215', LPAD(d.b * 1000 + d.a, 27, '0')), CONCAT('5E211', LPAD(d.b, 27, '0')), d.name, COALESCE(d.phys, d.name), CASE d.type WHEN 'BINARY' THEN '5E040000000000000000000000000B10' WHEN 'BOOLEAN' THEN 'DA7A0000000000000000000000000016' WHEN 'DATE' THEN 'DA7A0000000000000000000000000014' WHEN 'DECIMAL' THEN 'DA7A0000000000000000000000000015' WHEN 'GUID' THEN 'DA7A0000000000000000000000000013' WHEN 'INT' THEN 'DA7A0000000000000000000000000012' WHEN 'STRING' THEN 'DA7A0000000000000000000000000011' END, d.len, d.a = 0, d.dflt IS NOT NULL, d.dflt, d.a <> 0, 1, 0, 0, 0, '5E200000000000000000000000000001' FROM alerts_attr d;
INSERT INTO field_set (field_set_id, data_recordset_id, field_set_name, key_type, index_flag, app_module_id)
SELECT CONCAT('5E213', LPAD(b, 27, '0')), CONCAT('5E211', LPAD(b, 27, '0')), CONCAT('pk_', tbl), 'PRIMARY_KEY', 1, '5E200000000000000000000000000001' FROM alerts_bio;
INSERT INTO field_set_def (field_set_def_id, data_field_id, field_set_id, field_set_def_listorder, app_module_id)
SELECT CONCAT('5E214', LPAD(b, 27, '0')), CONCAT('5E215', LPAD(b * 1000, 27, '0')), CONCAT('5E213', LPAD(b, 27, '0')), 0, '5E200000000000000000000000000001' FROM alerts_bio;
INSERT INTO bio_attribute (bio_attribute_id, bio_class_id, bio_attribute_name, bio_attribute_type, destination_bio_id, mapping_type,
    queryable_flag, updateable_flag, attribute_domain_id, field_level_audit_flag, app_module_id, masked_attribute)
SELECT CONCAT('5E216', LPAD(d.b * 1000 + d.a, 27, '0')), CONCAT('5E212', LPAD(d.b, 27, '0')), d.name, d.type, NULL, 'DIRECT', 1, d.a <> 0, d.dom, 0, '5E200000000000000000000000000001', 0 FROM alerts_attr d;
INSERT INTO field_mapped_attribute (field_mapped_attribute_id, bio_attribute_id, data_field_id, app_module_id)
SELECT CONCAT('5E217', LPAD(d.b * 1000 + d.a, 27, '0')), CONCAT('5E216', LPAD(d.b * 1000 + d.a, 27, '0')), CONCAT('5E215', LPAD(d.b * 1000 + d.a, 27, '0')), '5E200000000000000000000000000001' FROM alerts_attr d;
-- A relation: the child's field set of the key, the relationship (left the child, right the
-- parent's primary key), the child's BIO attribute and, one to one, the parent's BIO attribute.
INSERT INTO field_set (field_set_id, data_recordset_id, field_set_name, key_type, index_flag, app_module_id)
SELECT CONCAT('5E218', LPAD(r, 27, '0')), CONCAT('5E211', LPAD(child, 27, '0')), CONCAT('fk_alerts_', r), 'FOREIGN_KEY', 1, '5E200000000000000000000000000001' FROM alerts_rel;
INSERT INTO field_set_def (field_set_def_id, data_field_id, field_set_id, field_set_def_listorder, app_module_id)
SELECT CONCAT('5E219', LPAD(r, 27, '0')), CONCAT('5E215', LPAD(child * 1000 + fk, 27, '0')), CONCAT('5E218', LPAD(r, 27, '0')), 0, '5E200000000000000000000000000001' FROM alerts_rel;
INSERT INTO relationship (relationship_id, left_side_field_set_id, right_side_field_set_id, role_name, left_unjoined_flag,
    right_unjoined_flag, enforced_constraints_flag, is_one_one_flag, app_module_id)
SELECT CONCAT('5E21A', LPAD(r, 27, '0')), CONCAT('5E218', LPAD(r, 27, '0')), CONCAT('5E213', LPAD(parent, 27, '0')), CONCAT('alerts_', r), 1, 1, 0, one_one, '5E200000000000000000000000000001' FROM alerts_rel;
INSERT INTO bio_attribute (bio_attribute_id, bio_class_id, bio_attribute_name, bio_attribute_type, destination_bio_id, mapping_type,
    queryable_flag, updateable_flag, field_level_audit_flag, app_module_id, masked_attribute)
SELECT CONCAT('5E21B', LPAD(r, 27, '0')), CONCAT('5E212', LPAD(child, 27, '0')), child_attr, 'BIO', CONCAT('5E212', LPAD(parent, 27, '0')), 'RELATION', 1, 1, 0, '5E200000000000000000000000000001', 0 FROM alerts_rel;
INSERT INTO rel_mapped_bio (rel_mapped_bio_id, bio_attribute_id, relationship_id, left_to_right_flag, cascade_delete_flag, app_module_id)
SELECT CONCAT('5E21C', LPAD(r, 27, '0')), CONCAT('5E21B', LPAD(r, 27, '0')), CONCAT('5E21A', LPAD(r, 27, '0')), 1, 0, '5E200000000000000000000000000001' FROM alerts_rel;
INSERT INTO bio_attribute (bio_attribute_id, bio_class_id, bio_attribute_name, bio_attribute_type, destination_bio_id, mapping_type,
    queryable_flag, updateable_flag, field_level_audit_flag, app_module_id, masked_attribute)
SELECT CONCAT('5E21D', LPAD(r, 27, '0')), CONCAT('5E212', LPAD(parent, 27, '0')), parent_attr, 'BIO', CONCAT('5E212', LPAD(child, 27, '0')), 'RELATION', 1, 1, 0, '5E200000000000000000000000000001', 0 FROM alerts_rel WHERE parent_attr IS NOT NULL;
INSERT INTO rel_mapped_bio (rel_mapped_bio_id, bio_attribute_id, relationship_id, left_to_right_flag, cascade_delete_flag, app_module_id)
SELECT CONCAT('5E21E', LPAD(r, 27, '0')), CONCAT('5E21D', LPAD(r, 27, '0')), CONCAT('5E21A', LPAD(r, 27, '0')), 0, 0, '5E200000000000000000000000000001' FROM alerts_rel WHERE parent_attr IS NOT NULL;
-- A computed BioRef: the bio type named by one attribute and the key in another (e_fired_alert's
-- app_bio_ref under the ids 5E21F...1-3).
INSERT INTO bio_attribute (bio_attribute_id, bio_class_id, bio_attribute_name, bio_attribute_type, destination_bio_id, mapping_type,
    queryable_flag, updateable_flag, field_level_audit_flag, app_module_id, masked_attribute)
SELECT CONCAT('5E21F', LPAD(n * 10 - 9, 27, '0')), CONCAT('5E212', LPAD(b, 27, '0')), name, 'BIOREF', NULL, 'COMPUTED', 1, 1, 0, '5E200000000000000000000000000001', 0 FROM alerts_ref;
INSERT INTO computed_attribute (computed_attribute_id, bio_attribute_id, implementation_class_name, cached_flag, app_module_id)
SELECT CONCAT('5E21F', LPAD(n * 10 - 8, 27, '0')), CONCAT('5E21F', LPAD(n * 10 - 9, 27, '0')), 'com.quaretec.shr.data.dm.BioRefComputedAttribute', 0, '5E200000000000000000000000000001' FROM alerts_ref;
INSERT INTO computed_bioref (computed_bioref_id, computed_attribute_id, bio_type_attr_id, key_attr_id, app_module_id)
SELECT CONCAT('5E21F', LPAD(n * 10 - 7, 27, '0')), CONCAT('5E21F', LPAD(n * 10 - 8, 27, '0')), CONCAT('5E216', LPAD(b * 1000 + type_attr, 27, '0')), CONCAT('5E216', LPAD(b * 1000 + key_attr, 27, '0')), '5E200000000000000000000000000001' FROM alerts_ref;
DROP TEMPORARY TABLE alerts_ref;
DROP TEMPORARY TABLE alerts_rel;
DROP TEMPORARY TABLE alerts_attr;
DROP TEMPORARY TABLE alerts_bio;

-- The application's tables (meta_alert_event is the metadata table alert_event). The data
-- provider writes and reads a GUID as its 16 bytes.
CREATE TABLE e_fired_alert (
  e_fired_alert_id BINARY(16) NOT NULL,
  alert_event_id VARCHAR(32) NULL,
  app_bio_type VARCHAR(255) NULL,
  app_bio_key VARBINARY(255) NULL,
  date_fired DATETIME NULL,
  date_expired DATETIME NULL,
  PRIMARY KEY (e_fired_alert_id)
);
CREATE TABLE e_alert_subscription (
  e_alert_subscription_id BINARY(16) NOT NULL,
  alert_event_id VARCHAR(32) NULL,
  enabled_flag INT NULL,
  automated_flag INT NULL,
  priority INT NULL,
  filter_ibr_expression VARCHAR(255) NULL,
  e_alert_time_id VARCHAR(32) NULL,
  ownership_filter_type_lkp VARCHAR(32) NULL,
  alert_subscription_name VARCHAR(255) NULL,
  description VARCHAR(255) NULL,
  subscription_type_lkp VARCHAR(32) NULL,
  filter_ibr_expr_id VARCHAR(32) NULL,
  app_bio_type VARCHAR(255) NULL,
  app_bio_key VARBINARY(255) NULL,
  app_bio_name VARCHAR(255) NULL,
  user_data_id VARCHAR(32) NULL,
  parent_alert_subscr_id VARCHAR(32) NULL,
  revision_number INT NULL,
  marked_for_delete_flag INT NULL,
  deployed_flag INT NULL,
  apply_existing_data_flag INT NULL,
  obsolete_flag INT NULL,
  PRIMARY KEY (e_alert_subscription_id)
);
CREATE TABLE e_alert_action_log (
  e_alert_action_log_id BINARY(16) NOT NULL,
  e_alert_subscription_id VARCHAR(32) NULL,
  alert_subscription_name VARCHAR(255) NULL,
  action_instance_id VARCHAR(32) NULL,
  executed_flag INT NULL,
  app_bio_type VARCHAR(255) NULL,
  app_bio_key VARBINARY(255) NULL,
  date_logged DATETIME NULL,
  date_expired DATETIME NULL,
  action_type_lkp VARCHAR(32) NULL,
  action_bio_type VARCHAR(255) NULL,
  action_bio_key VARBINARY(255) NULL,
  PRIMARY KEY (e_alert_action_log_id)
);
CREATE TABLE e_alert_subscr_event (
  e_alert_subscr_event_id BINARY(16) NOT NULL,
  e_alert_subscription_id VARCHAR(32) NULL,
  scheduler_item_id VARCHAR(32) NULL,
  app_bio_type VARCHAR(255) NULL,
  app_bio_key VARBINARY(255) NULL,
  PRIMARY KEY (e_alert_subscr_event_id)
);
CREATE TABLE e_alert_time (
  e_alert_time_id VARCHAR(32) NOT NULL,
  alert_time_type_lkp VARCHAR(32) NULL,
  app_bio_time_attr VARCHAR(255) NULL,
  date_scheduled DATETIME NULL,
  business_calendar_id VARCHAR(32) NULL,
  time_percent INT NULL,
  app_bio_offset_attr VARCHAR(255) NULL,
  time_offset INT NULL,
  e_alert_recur_time_id VARCHAR(32) NULL,
  PRIMARY KEY (e_alert_time_id)
);
CREATE TABLE e_alert_recur_time (
  e_alert_recur_time_id VARCHAR(32) NOT NULL,
  period_type_lkp VARCHAR(32) NULL,
  period_value INT NULL,
  PRIMARY KEY (e_alert_recur_time_id)
);
CREATE TABLE e_alert_push_message (
  e_alert_push_message_id BINARY(16) NOT NULL,
  subject VARCHAR(255) NULL,
  message TEXT NULL,
  obsolete_flag INT NULL,
  app_bio_type VARCHAR(255) NULL,
  app_bio_key VARBINARY(255) NULL,
  PRIMARY KEY (e_alert_push_message_id)
);
CREATE TABLE e_push_message (
  e_push_message_id BINARY(16) NOT NULL,
  user_name VARCHAR(255) NULL,
  form_name VARCHAR(255) NULL,
  obsolete_flag INT NULL,
  delivered_flag INT NULL,
  date_delivered DATETIME NULL,
  push_app_bio_type VARCHAR(255) NULL,
  push_app_bio_key VARBINARY(255) NULL,
  PRIMARY KEY (e_push_message_id)
);
