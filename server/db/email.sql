-- The e-mail module (server/db/email.sql): the e-mail service "EmailService" (EmailServiceBean),
-- which sends the messages of its outbox queue through its outgoing message servers and processes
-- the messages its mailbox accounts receive from its inbox queue; "EmailInboundService", which
-- has it poll the mailboxes of its inbound servers from the server's start; the queuing service
-- "QueuingService" that keeps the queues (with the locking fetch, the stored procedures below) and
-- the thread pool service "ThreadPoolService" that runs the sender and processor. The bio types
-- "message", "message_content", "locale_default" (the charset and transfer encoding of a locale),
-- "charset" (the charsets a received message may name: those of MessageBio), "queue",
-- "queue_item", "queue_type" (the queue types the code names: Email_Queue, Indiv_Queue,
-- Group_Queue), "message_template" and "spam_email_address"; the lookups of the message's process
-- state, transfer encoding and importance, on the data source "SQL". A user adds the message servers and mailbox accounts (see
-- README). The rows the dispatcher's module shares (QueuingService, ThreadPoolService, queue,
-- queue_item, queue_type) and those several modules share are added with INSERT IGNORE.

INSERT INTO app_module (app_module_id, app_module_name, is_system_module_flag, module_version, masked_attribute, folder_name)
VALUES ('5E200000000000000000000000000002', 'email', 0, 1, 0, 'email');

-- The bio events a unit of work fires, the static permissions, lookups and data types (as in
-- data/dm-fixture.sql and server/db/seed.sql, under the same ids: INSERT IGNORE).
INSERT IGNORE INTO object_type (object_type_id, object_type_name, app_module_id, primary_key_name, masked_attributes)
VALUES ('DA7A0000000000000000000000000002', 'bio_class', '5E200000000000000000000000000002', 'bio_class_id', 0);
INSERT IGNORE INTO user_permission (user_permission_id, user_permission_name, user_permission_listorder, app_module_id) VALUES
  ('DA7A0000000000000000000000000071', 'READ', 71, '5E200000000000000000000000000002'),
  ('DA7A0000000000000000000000000072', 'UPDATE', 72, '5E200000000000000000000000000002'),
  ('DA7A0000000000000000000000000073', 'CREATE', 73, '5E200000000000000000000000000002'),
  ('DA7A0000000000000000000000000074', 'DELETE', 74, '5E200000000000000000000000000002');
INSERT IGNORE INTO event_category (event_category_id, event_category_name, event_category_code, event_category_listorder, app_module_id, supports_navigation) VALUES
  ('DA7A0000000000000000000000000400', 'Bio', 1, 1, '5E200000000000000000000000000002', 0),
  ('DA7A0000000000000000000000000420', 'All', 20, 20, '5E200000000000000000000000000002', 0);
INSERT IGNORE INTO event_type (event_type_id, event_type_name, event_type_category_id, event_type_code, event_type_listorder, masked_attributes, app_module_id) VALUES
  ('DA7A0000000000000000000000000401', 'Before Insert', 'DA7A0000000000000000000000000400', 0, 0, 0, '5E200000000000000000000000000002'),
  ('DA7A0000000000000000000000000402', 'Before Update', 'DA7A0000000000000000000000000400', 1, 1, 0, '5E200000000000000000000000000002'),
  ('DA7A0000000000000000000000000403', 'Before Delete', 'DA7A0000000000000000000000000400', 2, 2, 0, '5E200000000000000000000000000002'),
  ('DA7A0000000000000000000000000404', 'After Insert', 'DA7A0000000000000000000000000400', 3, 3, 0, '5E200000000000000000000000000002'),
  ('DA7A0000000000000000000000000405', 'After Update', 'DA7A0000000000000000000000000400', 4, 4, 0, '5E200000000000000000000000000002'),
  ('DA7A0000000000000000000000000406', 'After Delete', 'DA7A0000000000000000000000000400', 5, 5, 0, '5E200000000000000000000000000002'),
  ('DA7A0000000000000000000000000407', 'Read Permissions', 'DA7A0000000000000000000000000400', 6, 6, 0, '5E200000000000000000000000000002'),
  ('DA7A0000000000000000000000000408', 'Update Permissions', 'DA7A0000000000000000000000000400', 7, 7, 0, '5E200000000000000000000000000002'),
  ('DA7A0000000000000000000000000409', 'Create Permissions', 'DA7A0000000000000000000000000400', 8, 8, 0, '5E200000000000000000000000000002'),
  ('DA7A000000000000000000000000040A', 'Delete Permissions', 'DA7A0000000000000000000000000400', 9, 9, 0, '5E200000000000000000000000000002'),
  ('DA7A000000000000000000000000040B', 'Action Complete Insert', 'DA7A0000000000000000000000000400', 10, 10, 0, '5E200000000000000000000000000002'),
  ('DA7A000000000000000000000000040C', 'Action Complete Update', 'DA7A0000000000000000000000000400', 11, 11, 0, '5E200000000000000000000000000002'),
  ('DA7A000000000000000000000000040D', 'Action Complete Delete', 'DA7A0000000000000000000000000400', 12, 12, 0, '5E200000000000000000000000000002');

-- The events of the object type bio_class: an extension assigned to the category "Bio" handles
-- these.
INSERT IGNORE INTO event_type_mapping (event_type_mapping_id, object_id, object_type_id, event_type_id, event_listorder, app_module_id) VALUES
  ('DA7A0000000000000000000000000431', 'DA7A0000000000000000000000000002', '0E0000000000000000000000000000D0', 'DA7A0000000000000000000000000401', 0, '5E200000000000000000000000000002'),
  ('DA7A0000000000000000000000000432', 'DA7A0000000000000000000000000002', '0E0000000000000000000000000000D0', 'DA7A0000000000000000000000000402', 1, '5E200000000000000000000000000002'),
  ('DA7A0000000000000000000000000433', 'DA7A0000000000000000000000000002', '0E0000000000000000000000000000D0', 'DA7A0000000000000000000000000403', 2, '5E200000000000000000000000000002'),
  ('DA7A0000000000000000000000000434', 'DA7A0000000000000000000000000002', '0E0000000000000000000000000000D0', 'DA7A0000000000000000000000000404', 3, '5E200000000000000000000000000002'),
  ('DA7A0000000000000000000000000435', 'DA7A0000000000000000000000000002', '0E0000000000000000000000000000D0', 'DA7A0000000000000000000000000405', 4, '5E200000000000000000000000000002'),
  ('DA7A0000000000000000000000000436', 'DA7A0000000000000000000000000002', '0E0000000000000000000000000000D0', 'DA7A0000000000000000000000000406', 5, '5E200000000000000000000000000002'),
  ('DA7A0000000000000000000000000437', 'DA7A0000000000000000000000000002', '0E0000000000000000000000000000D0', 'DA7A0000000000000000000000000407', 6, '5E200000000000000000000000000002'),
  ('DA7A0000000000000000000000000438', 'DA7A0000000000000000000000000002', '0E0000000000000000000000000000D0', 'DA7A0000000000000000000000000408', 7, '5E200000000000000000000000000002'),
  ('DA7A0000000000000000000000000439', 'DA7A0000000000000000000000000002', '0E0000000000000000000000000000D0', 'DA7A0000000000000000000000000409', 8, '5E200000000000000000000000000002'),
  ('DA7A000000000000000000000000043A', 'DA7A0000000000000000000000000002', '0E0000000000000000000000000000D0', 'DA7A000000000000000000000000040A', 9, '5E200000000000000000000000000002'),
  ('DA7A000000000000000000000000043B', 'DA7A0000000000000000000000000002', '0E0000000000000000000000000000D0', 'DA7A000000000000000000000000040B', 10, '5E200000000000000000000000000002'),
  ('DA7A000000000000000000000000043C', 'DA7A0000000000000000000000000002', '0E0000000000000000000000000000D0', 'DA7A000000000000000000000000040C', 11, '5E200000000000000000000000000002'),
  ('DA7A000000000000000000000000043D', 'DA7A0000000000000000000000000002', '0E0000000000000000000000000000D0', 'DA7A000000000000000000000000040D', 12, '5E200000000000000000000000000002');
INSERT IGNORE INTO key_type_lookup (key_type, app_module_id) VALUES ('PRIMARY_KEY', '5E200000000000000000000000000002');
INSERT IGNORE INTO locking_strategy_lookup (locking_strategy, app_module_id) VALUES ('none', '5E200000000000000000000000000002');
INSERT IGNORE INTO data_type (data_type_id, data_type_name, is_array_flag, base_data_type, app_module_id) VALUES
  ('DA7A0000000000000000000000000011', 'STRING', 0, 'STRING', '5E200000000000000000000000000002'),
  ('DA7A0000000000000000000000000012', 'INT', 0, 'INT', '5E200000000000000000000000000002'),
  ('DA7A0000000000000000000000000013', 'GUID', 0, 'GUID', '5E200000000000000000000000000002'),
  ('DA7A0000000000000000000000000014', 'DATE', 0, 'DATE', '5E200000000000000000000000000002'),
  ('5E040000000000000000000000000B10', 'BINARY', 0, 'BINARY', '5E200000000000000000000000000002');


-- A field's properties are the parameters of the object type data_field ("Actual Data Type":
-- a CLOB or BLOB can't be sorted), under the ids of data/dm-fixture.sql (INSERT IGNORE: other
-- modules add them too).
INSERT IGNORE INTO object_type (object_type_id, object_type_name, app_module_id, primary_key_name, masked_attributes)
VALUES ('DA7A0000000000000000000000000003', 'data_field', '5E200000000000000000000000000002', 'data_field_id', 0);
INSERT IGNORE INTO parameter (parameter_id, object_id, object_type_id, property_value_type_id, parameter_name, parameter_listorder, is_required_flag, masked_attributes, app_module_id)
VALUES ('DA7A0000000000000000000000000004', 'DA7A0000000000000000000000000003', '0E0000000000000000000000000000D0', '0E0000000000000000000000000000C3', 'Actual Data Type', 0, 0, 0, '5E200000000000000000000000000002');

-- The SQL data provider does every operation of the record sets.
INSERT INTO dp_impl_class_type (data_provider_impl_class_id, data_source_type_id, implementation_class_name, default_implementation_flag, app_module_id)
VALUES ('5E220000000000000000000000000001', '0E0000000000000000000000000000E1', 'com.quaretec.shr.data.dp.sql.SQLDataProviderImpl', 1, '5E200000000000000000000000000002');

-- The services: thread pools, queues, e-mail; "EmailInboundService", started after the e-mail
-- service, starts its listeners on the mailbox accounts of its enabled inbound servers.
INSERT IGNORE INTO property_value_type (property_value_type_id, base_value_type_id, property_value_type_name, app_module_id)
VALUES ('0E0000000000000000000000000000C5', 'BASE_INTEGER', 'INTEGER', '5E200000000000000000000000000002');
INSERT IGNORE INTO service_definition (service_definition_id, service_type, service_definition_name, ejb_interface_name, ejb_class_name, is_stateful_ejb_flag, app_module_id) VALUES
  ('5E220000000000000000000000000011', 'EJB', 'ThreadPoolService', 'com.quaretec.shr.util.threadpool.ThreadPoolService', 'com.quaretec.shr.util.threadpool.ejb.ThreadPoolServiceEJB', 0, '5E200000000000000000000000000002'),
  ('5E220000000000000000000000000012', 'EJB', 'QueuingService', 'com.quaretec.shr.util.queue.QueuingService', 'com.quaretec.shr.util.queue.ejb.QueuingServiceEJB', 0, '5E200000000000000000000000000002'),
  ('5E220000000000000000000000000013', 'EJB', 'EmailService', 'com.quaretec.shr.email.emailservice.EmailService', 'com.quaretec.shr.email.emailservice.ejb.EmailServiceEJB', 0, '5E200000000000000000000000000002'),
  ('5E220000000000000000000000000014', 'EJB', 'EmailInboundService', 'com.quaretec.shr.email.inboundemailservice.EmailInboundService', 'com.quaretec.shr.email.inboundemailservice.ejb.EmailInboundServiceEJB', 0, '5E200000000000000000000000000002');
INSERT IGNORE INTO service_instance (service_instance_id, service_instance_name, service_instance_listorder, service_definition_id, is_enabled_flag, uses_metadata_db_flag, uses_dynamic_metadata_flag, is_service_manager_flag, app_module_id, is_critical_flag) VALUES
  ('5E220000000000000000000000000021', 'ThreadPoolService', 4, '5E220000000000000000000000000011', 1, 0, 0, 0, '5E200000000000000000000000000002', 0),
  ('5E220000000000000000000000000022', 'QueuingService', 41, '5E220000000000000000000000000012', 1, 1, 0, 0, '5E200000000000000000000000000002', 0),
  ('5E220000000000000000000000000023', 'EmailService', 42, '5E220000000000000000000000000013', 1, 1, 0, 0, '5E200000000000000000000000000002', 0),
  ('5E220000000000000000000000000024', 'EmailInboundService', 43, '5E220000000000000000000000000014', 1, 1, 0, 0, '5E200000000000000000000000000002', 0);

-- The events the e-mail service fires to its extensions (category "Email", code 4), events of the
-- service's instance (object type service_instance; the id of jms/reminder-fixture.sql, as
-- INSERT IGNORE there).
INSERT IGNORE INTO object_type (object_type_id, object_type_name, app_module_id, primary_key_name, masked_attributes)
VALUES ('AE000000000000000000000000000041', 'service_instance', '5E200000000000000000000000000002', 'service_instance_id', 0);
INSERT INTO event_category (event_category_id, event_category_name, event_category_code, event_category_listorder, app_module_id, supports_navigation)
VALUES ('5E220000000000000000000000000040', 'Email', 4, 4, '5E200000000000000000000000000002', 0);
INSERT INTO event_type (event_type_id, event_type_name, event_type_category_id, event_type_code, event_type_listorder, masked_attributes, app_module_id) VALUES
  ('5E220000000000000000000000000401', 'Pre-Process Message', '5E220000000000000000000000000040', 0, 0, 0, '5E200000000000000000000000000002'),
  ('5E220000000000000000000000000402', 'Attachment Detected', '5E220000000000000000000000000040', 1, 1, 0, '5E200000000000000000000000000002'),
  ('5E220000000000000000000000000403', 'Unknown Code Page', '5E220000000000000000000000000040', 2, 2, 0, '5E200000000000000000000000000002'),
  ('5E220000000000000000000000000404', 'Header', '5E220000000000000000000000000040', 3, 3, 0, '5E200000000000000000000000000002'),
  ('5E220000000000000000000000000405', 'Reply Message Detected', '5E220000000000000000000000000040', 4, 4, 0, '5E200000000000000000000000000002'),
  ('5E220000000000000000000000000406', 'Bounce Detected', '5E220000000000000000000000000040', 5, 5, 0, '5E200000000000000000000000000002'),
  ('5E220000000000000000000000000407', 'Process Message', '5E220000000000000000000000000040', 6, 6, 0, '5E200000000000000000000000000002'),
  ('5E220000000000000000000000000408', 'Sending Bounced', '5E220000000000000000000000000040', 7, 7, 0, '5E200000000000000000000000000002'),
  ('5E220000000000000000000000000409', 'Post-Process Message', '5E220000000000000000000000000040', 8, 8, 0, '5E200000000000000000000000000002'),
  ('5E22000000000000000000000000040A', 'Send Message', '5E220000000000000000000000000040', 9, 9, 0, '5E200000000000000000000000000002'),
  ('5E22000000000000000000000000040B', 'Wrap And Send Message', '5E220000000000000000000000000040', 10, 10, 0, '5E200000000000000000000000000002');
INSERT INTO event_type_mapping (event_type_mapping_id, object_id, object_type_id, event_type_id, event_listorder, app_module_id) VALUES
  ('5E220000000000000000000000000501', '5E220000000000000000000000000023', 'AE000000000000000000000000000041', '5E220000000000000000000000000401', 0, '5E200000000000000000000000000002'),
  ('5E220000000000000000000000000502', '5E220000000000000000000000000023', 'AE000000000000000000000000000041', '5E220000000000000000000000000402', 1, '5E200000000000000000000000000002'),
  ('5E220000000000000000000000000503', '5E220000000000000000000000000023', 'AE000000000000000000000000000041', '5E220000000000000000000000000403', 2, '5E200000000000000000000000000002'),
  ('5E220000000000000000000000000504', '5E220000000000000000000000000023', 'AE000000000000000000000000000041', '5E220000000000000000000000000404', 3, '5E200000000000000000000000000002'),
  ('5E220000000000000000000000000505', '5E220000000000000000000000000023', 'AE000000000000000000000000000041', '5E220000000000000000000000000405', 4, '5E200000000000000000000000000002'),
  ('5E220000000000000000000000000506', '5E220000000000000000000000000023', 'AE000000000000000000000000000041', '5E220000000000000000000000000406', 5, '5E200000000000000000000000000002'),
  ('5E220000000000000000000000000507', '5E220000000000000000000000000023', 'AE000000000000000000000000000041', '5E220000000000000000000000000407', 6, '5E200000000000000000000000000002'),
  ('5E220000000000000000000000000508', '5E220000000000000000000000000023', 'AE000000000000000000000000000041', '5E220000000000000000000000000408', 7, '5E200000000000000000000000000002'),
  ('5E220000000000000000000000000509', '5E220000000000000000000000000023', 'AE000000000000000000000000000041', '5E220000000000000000000000000409', 8, '5E200000000000000000000000000002'),
  ('5E22000000000000000000000000050A', '5E220000000000000000000000000023', 'AE000000000000000000000000000041', '5E22000000000000000000000000040A', 9, '5E200000000000000000000000000002'),
  ('5E22000000000000000000000000050B', '5E220000000000000000000000000023', 'AE000000000000000000000000000041', '5E22000000000000000000000000040B', 10, '5E200000000000000000000000000002');

-- The settings: the thread pools of the e-mail sender and processor (values of "pool", each
-- with its "threads") and the e-mail service's queues, with their values; the settings of a
-- message server ("server": host, port, provider, outgoing, enabled, connectinterval, its
-- mailboxes) and of a mailbox account ("account": enabled, emailaddress, and the log-in of an
-- inbound server's mailbox: username, password, folder), whose values a user adds (README).
-- A setting is a row of email_cfg (n: its number, the number of the setting it is nested in;
-- the service instance and definition; its name, value type (S STRING, I INTEGER), whether it
-- takes several values, its value): a service config with its parameter, the instance's config
-- order and its property value are made from each.
CREATE TEMPORARY TABLE email_cfg (n INT NOT NULL, parent INT, inst CHAR(32), sdef CHAR(32), name VARCHAR(64), vtype CHAR(1), multi SMALLINT, val VARCHAR(255), PRIMARY KEY (n));
INSERT INTO email_cfg VALUES
  (1, NULL, '5E220000000000000000000000000021', '5E220000000000000000000000000011', 'pool', 'S', 1, 'EmailSenderThreadPool'),
  (2, 1, '5E220000000000000000000000000021', '5E220000000000000000000000000011', 'threads', 'I', 0, '1'),
  (3, NULL, '5E220000000000000000000000000021', '5E220000000000000000000000000011', 'pool', 'S', 1, 'EmailProcessorThreadPool'),
  (4, 3, '5E220000000000000000000000000021', '5E220000000000000000000000000011', 'threads', 'I', 0, '1'),
  (5, NULL, '5E220000000000000000000000000023', '5E220000000000000000000000000013', 'outboxqueue', 'S', 0, 'EmailOutboxQueue'),
  (6, NULL, '5E220000000000000000000000000023', '5E220000000000000000000000000013', 'inboxqueue', 'S', 0, 'EmailInboxQueue'),
  (7, NULL, '5E220000000000000000000000000023', '5E220000000000000000000000000013', 'server', 'S', 1, NULL),
  (8, 7, '5E220000000000000000000000000023', '5E220000000000000000000000000013', 'host', 'S', 0, NULL),
  (9, 7, '5E220000000000000000000000000023', '5E220000000000000000000000000013', 'port', 'S', 0, NULL),
  (10, 7, '5E220000000000000000000000000023', '5E220000000000000000000000000013', 'provider', 'S', 0, NULL),
  (11, 7, '5E220000000000000000000000000023', '5E220000000000000000000000000013', 'outgoing', 'S', 0, NULL),
  (12, 7, '5E220000000000000000000000000023', '5E220000000000000000000000000013', 'enabled', 'S', 0, NULL),
  (13, 7, '5E220000000000000000000000000023', '5E220000000000000000000000000013', 'connectinterval', 'S', 0, NULL),
  (14, 7, '5E220000000000000000000000000023', '5E220000000000000000000000000013', 'mailbox', 'S', 1, NULL),
  (15, NULL, '5E220000000000000000000000000023', '5E220000000000000000000000000013', 'account', 'S', 1, NULL),
  (16, 15, '5E220000000000000000000000000023', '5E220000000000000000000000000013', 'enabled', 'S', 0, NULL),
  (17, 15, '5E220000000000000000000000000023', '5E220000000000000000000000000013', 'emailaddress', 'S', 0, NULL),
  (18, 15, '5E220000000000000000000000000023', '5E220000000000000000000000000013', 'username', 'S', 0, NULL),
  (19, 15, '5E220000000000000000000000000023', '5E220000000000000000000000000013', 'password', 'S', 0, NULL),
  (20, 15, '5E220000000000000000000000000023', '5E220000000000000000000000000013', 'folder', 'S', 0, NULL);
INSERT INTO service_config (service_config_id, parent_service_config_id, service_definition_id, allow_multiple_values_flag, app_module_id, level_num)
SELECT CONCAT('5E22FA', LPAD(n, 26, '0')), IF(parent IS NULL, NULL, CONCAT('5E22FA', LPAD(parent, 26, '0'))), sdef, multi, '5E200000000000000000000000000002', parent IS NOT NULL FROM email_cfg;
INSERT INTO parameter (parameter_id, object_id, property_value_type_id, parameter_name, parameter_listorder, is_required_flag, masked_attributes, app_module_id, object_type_id)
SELECT CONCAT('5E22FB', LPAD(n, 26, '0')), CONCAT('5E22FA', LPAD(n, 26, '0')), IF(vtype = 'I', '0E0000000000000000000000000000C5', '0E0000000000000000000000000000C3'), name, 0, 0, 0, '5E200000000000000000000000000002', '0E200000000000000000000000000001' FROM email_cfg;
INSERT INTO service_config_order (service_config_order_id, service_instance_id, parent_service_config_order_id, service_config_id, listorder, app_module_id)
SELECT CONCAT('5E22FC', LPAD(n, 26, '0')), inst, IF(parent IS NULL, NULL, CONCAT('5E22FC', LPAD(parent, 26, '0'))), CONCAT('5E22FA', LPAD(n, 26, '0')), 0, '5E200000000000000000000000000002' FROM email_cfg WHERE n <= 6;
INSERT INTO property_value (property_value_id, object_id, parameter_id, int_value, string_value, is_vector_flag, app_module_id, is_map_flag, object_type_id)
SELECT CONCAT('5E22FD', LPAD(n, 26, '0')), CONCAT('5E22FC', LPAD(n, 26, '0')), CONCAT('5E22FB', LPAD(n, 26, '0')), IF(vtype = 'I', val, NULL), IF(vtype = 'I', NULL, val), 0, '5E200000000000000000000000000002', 0, '0E200000000000000000000000000002' FROM email_cfg WHERE n <= 6;
DROP TEMPORARY TABLE email_cfg;

-- The lookup attribute domains of the message's process state, transfer encoding and importance:
-- lookup categories whose lookups (the ids the attributes hold) are read from the data source
-- "SQL".
INSERT IGNORE INTO attribute_domain_type (attribute_domain_type_id, attribute_domain_type_name, app_module_id)
VALUES ('5E050000000000000000000000000020', 'LOOKUP', '5E200000000000000000000000000002');
INSERT INTO attribute_domain (attribute_domain_id, attribute_domain_type_id, attribute_domain_name, app_module_id)
SELECT '5E220000000000000000000000000031', attribute_domain_type_id, 'email_process_state', '5E200000000000000000000000000002' FROM attribute_domain_type WHERE attribute_domain_type_name = 'LOOKUP';
INSERT INTO attribute_domain (attribute_domain_id, attribute_domain_type_id, attribute_domain_name, app_module_id)
SELECT '5E220000000000000000000000000032', attribute_domain_type_id, 'email_transfer_encoding', '5E200000000000000000000000000002' FROM attribute_domain_type WHERE attribute_domain_type_name = 'LOOKUP';
INSERT INTO attribute_domain (attribute_domain_id, attribute_domain_type_id, attribute_domain_name, app_module_id)
SELECT '5E220000000000000000000000000037', attribute_domain_type_id, 'email_importance', '5E200000000000000000000000000002' FROM attribute_domain_type WHERE attribute_domain_type_name = 'LOOKUP';
INSERT INTO lookup_category (lookup_category_id, lookup_category_name, data_source_id, app_module_id, parent_lookup_category_id) VALUES
  ('5E220000000000000000000000000033', 'email_process_state', '0E0000000000000000000000000000E2', '5E200000000000000000000000000002', NULL),
  ('5E220000000000000000000000000034', 'email_transfer_encoding', '0E0000000000000000000000000000E2', '5E200000000000000000000000000002', NULL),
  ('5E220000000000000000000000000039', 'email_importance', '0E0000000000000000000000000000E2', '5E200000000000000000000000000002', NULL);
INSERT INTO lookup_attribute_domain (lookup_attribute_domain_id, attribute_domain_id, lookup_category_id, lookup_data_type, parent_data_type, app_module_id) VALUES
  ('5E220000000000000000000000000035', '5E220000000000000000000000000031', '5E220000000000000000000000000033', 'GUID', NULL, '5E200000000000000000000000000002'),
  ('5E220000000000000000000000000036', '5E220000000000000000000000000032', '5E220000000000000000000000000034', 'GUID', NULL, '5E200000000000000000000000000002'),
  ('5E220000000000000000000000000038', '5E220000000000000000000000000037', '5E220000000000000000000000000039', 'GUID', NULL, '5E200000000000000000000000000002');
-- The application's lookup tables (shared by the modules' lookup categories).
CREATE TABLE IF NOT EXISTS lookup (
  lookup_id BINARY(16) NOT NULL,
  lookup_category_name VARCHAR(255) NULL,
  code_string VARCHAR(255) NULL,
  code_int INT NULL,
  text_string VARCHAR(255) NULL,
  parent_lookup_id BINARY(16) NULL,
  obsolete_flag SMALLINT NULL,
  listorder INT NULL,
  PRIMARY KEY (lookup_id)
);
CREATE TABLE IF NOT EXISTS lookup_text (
  lookup_id BINARY(16) NOT NULL,
  locale_id VARCHAR(32) NOT NULL,
  text_string VARCHAR(255) NULL,
  PRIMARY KEY (lookup_id, locale_id)
);
INSERT INTO lookup (lookup_id, lookup_category_name, code_string, code_int, text_string, parent_lookup_id, obsolete_flag, listorder) VALUES
  (UNHEX('5E2200000000000000000000000000D1'), 'email_process_state', 'draft', 1, 'Draft', NULL, 0, 1),
  (UNHEX('5E2200000000000000000000000000D2'), 'email_process_state', 'in_outbox_queue', 2, 'In outbox queue', NULL, 0, 2),
  (UNHEX('5E2200000000000000000000000000D3'), 'email_process_state', 'sent', 3, 'Sent', NULL, 0, 3),
  (UNHEX('5E2200000000000000000000000000D4'), 'email_process_state', 'incoming_raw', 4, 'Incoming', NULL, 0, 4),
  (UNHEX('5E2200000000000000000000000000D5'), 'email_process_state', 'in_inbox_queue', 5, 'In inbox queue', NULL, 0, 5),
  (UNHEX('5E2200000000000000000000000000D6'), 'email_process_state', 'processed', 6, 'Processed', NULL, 0, 6),
  (UNHEX('5E2200000000000000000000000000D7'), 'email_process_state', 'post_processed', 7, 'Post processed', NULL, 0, 7),
  (UNHEX('5E2200000000000000000000000000D8'), 'email_process_state', 'dead', 8, 'Dead', NULL, 0, 8),
  (UNHEX('5E2200000000000000000000000000C1'), 'email_importance', 'high', 1, 'High', NULL, 0, 1),
  (UNHEX('5E2200000000000000000000000000C2'), 'email_importance', 'normal', 2, 'Normal', NULL, 0, 2),
  (UNHEX('5E2200000000000000000000000000C3'), 'email_importance', 'low', 3, 'Low', NULL, 0, 3),
  (UNHEX('5E2200000000000000000000000000E1'), 'email_transfer_encoding', '7bit', 1, '7bit', NULL, 0, 1),
  (UNHEX('5E2200000000000000000000000000E2'), 'email_transfer_encoding', '8bit', 2, '8bit', NULL, 0, 2),
  (UNHEX('5E2200000000000000000000000000E3'), 'email_transfer_encoding', 'base64', 3, 'base64', NULL, 0, 3),
  (UNHEX('5E2200000000000000000000000000E4'), 'email_transfer_encoding', 'quoted-printable', 4, 'quoted-printable', NULL, 0, 4);


-- The bio types: email_bio holds one row a bio type (b: its number; its table; whether the
-- data layer makes its key), email_attr one row an attribute (a: its number, 0 the key; its
-- field's physical name where it differs; its type, length, lookup domain and the default of a new
-- record). Their metadata rows are made from them below; the ids are the prefix 5E22, a hex digit
-- for the kind of row, and the numbers.
CREATE TEMPORARY TABLE email_bio (b INT NOT NULL, bio VARCHAR(64), tbl VARCHAR(64), auto_pk SMALLINT, PRIMARY KEY (b));
CREATE TEMPORARY TABLE email_attr (b INT NOT NULL, a INT NOT NULL, name VARCHAR(64), phys VARCHAR(64), type VARCHAR(16), len INT, dom CHAR(32), dflt VARCHAR(16), PRIMARY KEY (b, a));
INSERT INTO email_bio VALUES
  (1, 'message', 'message', 1),
  (2, 'message_content', 'message_content', 1),
  (3, 'locale_default', 'locale_default', 1),
  (4, 'charset', 'charset', 0),
  (5, 'queue', 'queue', 1),
  (6, 'queue_item', 'queue_item', 1),
  (7, 'queue_type', 'queue_type', 0),
  (8, 'message_template', 'message_template', 1),
  (9, 'spam_email_address', 'spam_email_address', 1);
INSERT INTO email_attr VALUES
  (1, 0, 'message_id', NULL, 'GUID', 16, NULL, NULL),
  (1, 1, 'outbound_flag', NULL, 'INT', 0, NULL, NULL),
  (1, 2, 'process_state_lkp', NULL, 'STRING', 32, '5E220000000000000000000000000031', NULL),
  (1, 3, 'date_entered', NULL, 'DATE', 0, NULL, NULL),
  (1, 4, 'date_sent', NULL, 'DATE', 0, NULL, NULL),
  (1, 5, 'sender_address', NULL, 'STRING', 255, NULL, NULL),
  (1, 6, 'recipient_address', NULL, 'STRING', 2000, NULL, NULL),
  (1, 7, 'recipient_cc_address', NULL, 'STRING', 2000, NULL, NULL),
  (1, 8, 'recipient_bcc_address', NULL, 'STRING', 2000, NULL, NULL),
  (1, 9, 'reply_to_address', NULL, 'STRING', 255, NULL, NULL),
  (1, 10, 'subject', NULL, 'STRING', 2000, NULL, NULL),
  (1, 11, 'text_body', NULL, 'STRING', 0, NULL, NULL),
  (1, 12, 'html_body', NULL, 'STRING', 0, NULL, NULL),
  (1, 13, 'charset_id', NULL, 'STRING', 30, NULL, NULL),
  (1, 14, 'locale_id', NULL, 'STRING', 30, NULL, NULL),
  (1, 15, 'content_type', NULL, 'STRING', 50, NULL, NULL),
  (1, 16, 'transfer_encoding_lkp', NULL, 'STRING', 32, '5E220000000000000000000000000032', NULL),
  (1, 17, 'importance_lkp', NULL, 'STRING', 32, '5E220000000000000000000000000037', NULL),
  (1, 18, 'header', NULL, 'STRING', 0, NULL, NULL),
  (1, 19, 'raw_message', NULL, 'BINARY', 0, NULL, NULL),
  (1, 20, 'processing_retry_count', NULL, 'INT', 0, NULL, NULL),
  (1, 21, 'mailbox_name', NULL, 'STRING', 255, NULL, NULL),
  (1, 22, 'email_server', NULL, 'STRING', 255, NULL, NULL),
  (1, 23, 'draft_flag', NULL, 'BOOLEAN', 0, NULL, NULL),
  (1, 24, 'tracking_number', NULL, 'STRING', 255, NULL, NULL),
  (2, 0, 'message_content_id', NULL, 'GUID', 16, NULL, NULL),
  (2, 1, 'message_id', NULL, 'STRING', 32, NULL, NULL),
  (2, 2, 'content_id', NULL, 'STRING', 255, NULL, NULL),
  (2, 3, 'mime_type', NULL, 'STRING', 255, NULL, NULL),
  (2, 4, 'content', NULL, 'BINARY', 0, NULL, NULL),
  (3, 0, 'locale_default_id', NULL, 'GUID', 16, NULL, NULL),
  (3, 1, 'locale_id', NULL, 'STRING', 30, NULL, NULL),
  (3, 2, 'charset_id', NULL, 'STRING', 30, NULL, NULL),
  (3, 3, 'transfer_encoding_lkp', NULL, 'STRING', 32, '5E220000000000000000000000000032', NULL),
  (4, 0, 'charset_id', NULL, 'STRING', 30, NULL, NULL),
  (5, 0, 'queue_id', NULL, 'STRING', 32, NULL, NULL),
  (5, 1, 'queue_name', NULL, 'STRING', 255, NULL, NULL),
  (5, 3, 'queue_type_id', NULL, 'STRING', 32, NULL, NULL),
  (5, 4, 'load_balanced', NULL, 'BOOLEAN', 0, NULL, NULL),
  (5, 5, 'when_created', NULL, 'DATE', 0, NULL, NULL),
  (5, 6, 'lock_expiry_minutes', NULL, 'INT', 0, NULL, NULL),
  (6, 0, 'queue_item_id', NULL, 'GUID', 16, NULL, NULL),
  (6, 1, 'queue_id', NULL, 'STRING', 32, NULL, NULL),
  (6, 2, 'item_bio_class', NULL, 'STRING', 255, NULL, NULL),
  (6, 3, 'item_bio_key', NULL, 'BINARY', 255, NULL, NULL),
  (6, 4, 'priority', NULL, 'INT', 0, NULL, NULL),
  (6, 5, 'manual', NULL, 'BOOLEAN', 0, NULL, NULL),
  (6, 6, 'time_due', NULL, 'DATE', 0, NULL, NULL),
  (6, 7, 'time_added', NULL, 'DATE', 0, NULL, NULL),
  (6, 8, 'lock_expiry', NULL, 'DATE', 0, NULL, NULL),
  (7, 0, 'queue_type_id', NULL, 'STRING', 32, NULL, NULL),
  (7, 1, 'queue_type', NULL, 'STRING', 255, NULL, NULL),
  (8, 0, 'message_template_id', NULL, 'GUID', 16, NULL, NULL),
  (8, 1, 'title', NULL, 'STRING', 255, NULL, NULL),
  (8, 2, 'shortcut', NULL, 'STRING', 255, NULL, NULL),
  (8, 3, 'locale_id', NULL, 'STRING', 30, NULL, NULL),
  (8, 4, 'sender_address', NULL, 'STRING', 255, NULL, NULL),
  (8, 5, 'recipient_address', NULL, 'STRING', 2000, NULL, NULL),
  (8, 6, 'recipient_cc_address', NULL, 'STRING', 2000, NULL, NULL),
  (8, 7, 'recipient_bcc_address', NULL, 'STRING', 2000, NULL, NULL),
  (8, 8, 'subject', NULL, 'STRING', 2000, NULL, NULL),
  (8, 9, 'text_body', NULL, 'STRING', 0, NULL, NULL),
  (8, 10, 'html_body', NULL, 'STRING', 0, NULL, NULL),
  (8, 11, 'template_type_lkp', NULL, 'STRING', 32, NULL, NULL),
  (8, 12, 'usage_counter', NULL, 'INT', 0, NULL, NULL),
  (9, 0, 'spam_email_address_id', NULL, 'GUID', 16, NULL, NULL),
  (9, 1, 'address', NULL, 'STRING', 255, NULL, NULL),
  (9, 2, 'domain', NULL, 'STRING', 255, NULL, NULL),
  (9, 3, 'obsolete_flag', NULL, 'INT', 0, NULL, NULL);
INSERT IGNORE INTO data_recordset (data_recordset_id, data_source_id, data_recordset_name, recordset_physical_name, locking_strategy,
    supports_logical_delete, is_logical_delete_default, fetch_method_class_id, query_method_class_id, update_method_class_id,
    insert_method_class_id, delete_method_class_id, has_pk_flag, primary_key_auto_flag, auto_pk_dm_gen_flag, app_module_id)
SELECT CONCAT('5E221', LPAD(b, 27, '0')), '0E0000000000000000000000000000E2', bio, tbl, 'none', 0, 0, '5E220000000000000000000000000001', '5E220000000000000000000000000001', '5E220000000000000000000000000001', '5E220000000000000000000000000001', '5E220000000000000000000000000001', 1, auto_pk, auto_pk, '5E200000000000000000000000000002' FROM email_bio;
INSERT IGNORE INTO bio_class (bio_class_id, bio_class_name, data_recordset_id, createable_flag, row_level_audit_flag, app_module_id, masked_attributes)
SELECT CONCAT('5E222', LPAD(b, 27, '0')), bio, CONCAT('5E221', LPAD(b, 27, '0')), 1, 0, '5E200000000000000000000000000002', 0 FROM email_bio;
INSERT IGNORE INTO data_field (data_field_id, data_recordset_id, data_field_name, field_physical_name, data_type_id, max_length,
    required_flag, default_flag, default_value_str, updateable_flag, queryable_flag, lazy_load_flag, logical_delete_flag, revision_flag, app_module_id)
SELECT CONCAT('5E225', LPAD(d.b * 1000 + d.a, 27, '0')), CONCAT('5E221', LPAD(d.b, 27, '0')), d.name, COALESCE(d.phys, d.name), CASE d.type WHEN 'BINARY' THEN '5E040000000000000000000000000B10' WHEN 'BOOLEAN' THEN 'DA7A0000000000000000000000000016' WHEN 'DATE' THEN 'DA7A0000000000000000000000000014' WHEN 'DECIMAL' THEN 'DA7A0000000000000000000000000015' WHEN 'GUID' THEN 'DA7A0000000000000000000000000013' WHEN 'INT' THEN 'DA7A0000000000000000000000000012' WHEN 'STRING' THEN 'DA7A0000000000000000000000000011' END, d.len, d.a = 0, d.dflt IS NOT NULL, d.dflt, d.a <> 0, 1, 0, 0, 0, '5E200000000000000000000000000002' FROM email_attr d;
INSERT IGNORE INTO field_set (field_set_id, data_recordset_id, field_set_name, key_type, index_flag, app_module_id)
SELECT CONCAT('5E223', LPAD(b, 27, '0')), CONCAT('5E221', LPAD(b, 27, '0')), CONCAT('pk_', tbl), 'PRIMARY_KEY', 1, '5E200000000000000000000000000002' FROM email_bio;
INSERT IGNORE INTO field_set_def (field_set_def_id, data_field_id, field_set_id, field_set_def_listorder, app_module_id)
SELECT CONCAT('5E224', LPAD(b, 27, '0')), CONCAT('5E225', LPAD(b * 1000, 27, '0')), CONCAT('5E223', LPAD(b, 27, '0')), 0, '5E200000000000000000000000000002' FROM email_bio;
INSERT IGNORE INTO bio_attribute (bio_attribute_id, bio_class_id, bio_attribute_name, bio_attribute_type, destination_bio_id, mapping_type,
    queryable_flag, updateable_flag, attribute_domain_id, field_level_audit_flag, app_module_id, masked_attribute)
SELECT CONCAT('5E226', LPAD(d.b * 1000 + d.a, 27, '0')), CONCAT('5E222', LPAD(d.b, 27, '0')), d.name, d.type, NULL, 'DIRECT', 1, d.a <> 0, d.dom, 0, '5E200000000000000000000000000002', 0 FROM email_attr d;
INSERT IGNORE INTO field_mapped_attribute (field_mapped_attribute_id, bio_attribute_id, data_field_id, app_module_id)
SELECT CONCAT('5E227', LPAD(d.b * 1000 + d.a, 27, '0')), CONCAT('5E226', LPAD(d.b * 1000 + d.a, 27, '0')), CONCAT('5E225', LPAD(d.b * 1000 + d.a, 27, '0')), '5E200000000000000000000000000002' FROM email_attr d;
-- queue_item.item_bioref: the BioRef of the bio type named by item_bio_class and the key in item_bio_key
INSERT IGNORE INTO bio_attribute (bio_attribute_id, bio_class_id, bio_attribute_name, bio_attribute_type, destination_bio_id, mapping_type,
    queryable_flag, updateable_flag, field_level_audit_flag, app_module_id, masked_attribute)
VALUES ('5E22F000000000000000000000000001', '5E222000000000000000000000000006', 'item_bioref', 'BIOREF', NULL, 'COMPUTED', 1, 1, 0, '5E200000000000000000000000000002', 0);
INSERT IGNORE INTO computed_attribute (computed_attribute_id, bio_attribute_id, implementation_class_name, cached_flag, app_module_id)
VALUES ('5E22F000000000000000000000000002', '5E22F000000000000000000000000001', 'com.quaretec.shr.data.dm.BioRefComputedAttribute', 0, '5E200000000000000000000000000002');
INSERT IGNORE INTO computed_bioref (computed_bioref_id, computed_attribute_id, bio_type_attr_id, key_attr_id, app_module_id)
VALUES ('5E22F000000000000000000000000003', '5E22F000000000000000000000000002', '5E226000000000000000000000006002', '5E226000000000000000000000006003', '5E200000000000000000000000000002');
-- queue.queue_type: the name of the queue's type (the queue_type its queue_type_id names);
-- queue_item.queue_name and queue_item.queue_type: its queue's (queue_id). Read through the
-- relations queue_queue_type and queue_item_queue (ids 5E228 to 5E22D).
INSERT INTO field_set (field_set_id, data_recordset_id, field_set_name, key_type, index_flag, app_module_id) VALUES
  ('5E228000000000000000000000000005', '5E221000000000000000000000000005', 'fk_queue_queue_type', 'FOREIGN_KEY', 1, '5E200000000000000000000000000002'),
  ('5E228000000000000000000000000006', '5E221000000000000000000000000006', 'fk_queue_item_queue', 'FOREIGN_KEY', 1, '5E200000000000000000000000000002');
INSERT INTO field_set_def (field_set_def_id, data_field_id, field_set_id, field_set_def_listorder, app_module_id) VALUES
  ('5E229000000000000000000000000005', '5E225000000000000000000000005003', '5E228000000000000000000000000005', 0, '5E200000000000000000000000000002'),
  ('5E229000000000000000000000000006', '5E225000000000000000000000006001', '5E228000000000000000000000000006', 0, '5E200000000000000000000000000002');
INSERT INTO relationship (relationship_id, left_side_field_set_id, right_side_field_set_id, role_name, left_unjoined_flag,
    right_unjoined_flag, enforced_constraints_flag, is_one_one_flag, app_module_id) VALUES
  ('5E22A000000000000000000000000005', '5E228000000000000000000000000005', '5E223000000000000000000000000007', 'queue_queue_type', 1, 1, 0, 0, '5E200000000000000000000000000002'),
  ('5E22A000000000000000000000000006', '5E228000000000000000000000000006', '5E223000000000000000000000000005', 'queue_item_queue', 1, 1, 0, 0, '5E200000000000000000000000000002');
INSERT INTO bio_attribute (bio_attribute_id, bio_class_id, bio_attribute_name, bio_attribute_type, destination_bio_id, mapping_type,
    queryable_flag, updateable_flag, field_level_audit_flag, app_module_id, masked_attribute) VALUES
  ('5E22B000000000000000000000000001', '5E222000000000000000000000000005', 'queue_type', 'STRING', NULL, 'INDIRECT', 1, 0, 0, '5E200000000000000000000000000002', 0),
  ('5E22B000000000000000000000000002', '5E222000000000000000000000000006', 'queue_type', 'STRING', NULL, 'INDIRECT', 1, 0, 0, '5E200000000000000000000000000002', 0),
  ('5E22B000000000000000000000000003', '5E222000000000000000000000000006', 'queue_name', 'STRING', NULL, 'INDIRECT', 1, 0, 0, '5E200000000000000000000000000002', 0);
INSERT INTO indirect_field_mapped_attr (ifma_id, bio_attribute_id, data_field_id, lookup_on_update_flag, insert_record_on_update_flag, delete_record_with_bio_flag, app_module_id) VALUES
  ('5E22C000000000000000000000000001', '5E22B000000000000000000000000001', '5E225000000000000000000000007001', 0, 0, 0, '5E200000000000000000000000000002'),
  ('5E22C000000000000000000000000002', '5E22B000000000000000000000000002', '5E225000000000000000000000007001', 0, 0, 0, '5E200000000000000000000000000002'),
  ('5E22C000000000000000000000000003', '5E22B000000000000000000000000003', '5E225000000000000000000000005001', 0, 0, 0, '5E200000000000000000000000000002');
INSERT INTO indirect_field_mad (ifmad_id, relationship_id, left_to_right_flag, ifmad_listorder, ifma_id, app_module_id) VALUES
  ('5E22D000000000000000000000000001', '5E22A000000000000000000000000005', 1, 0, '5E22C000000000000000000000000001', '5E200000000000000000000000000002'),
  ('5E22D000000000000000000000000002', '5E22A000000000000000000000000006', 1, 0, '5E22C000000000000000000000000002', '5E200000000000000000000000000002'),
  ('5E22D000000000000000000000000003', '5E22A000000000000000000000000005', 1, 1, '5E22C000000000000000000000000002', '5E200000000000000000000000000002'),
  ('5E22D000000000000000000000000004', '5E22A000000000000000000000000006', 1, 0, '5E22C000000000000000000000000003', '5E200000000000000000000000000002');
DROP TEMPORARY TABLE email_attr;
DROP TEMPORARY TABLE email_bio;

-- The application's tables. The data provider writes and reads a GUID as its 16 bytes.
CREATE TABLE message (
  message_id BINARY(16) NOT NULL,
  outbound_flag INT NULL,
  process_state_lkp VARCHAR(32) NULL,
  date_entered DATETIME NULL,
  date_sent DATETIME NULL,
  sender_address VARCHAR(255) NULL,
  recipient_address VARCHAR(2000) NULL,
  recipient_cc_address VARCHAR(2000) NULL,
  recipient_bcc_address VARCHAR(2000) NULL,
  reply_to_address VARCHAR(255) NULL,
  subject VARCHAR(2000) NULL,
  text_body TEXT NULL,
  html_body TEXT NULL,
  charset_id VARCHAR(30) NULL,
  locale_id VARCHAR(30) NULL,
  content_type VARCHAR(50) NULL,
  transfer_encoding_lkp VARCHAR(32) NULL,
  importance_lkp VARCHAR(32) NULL,
  header TEXT NULL,
  raw_message LONGBLOB NULL,
  processing_retry_count INT NULL,
  mailbox_name VARCHAR(255) NULL,
  email_server VARCHAR(255) NULL,
  draft_flag SMALLINT NULL,
  tracking_number VARCHAR(255) NULL,
  PRIMARY KEY (message_id)
);
CREATE TABLE message_content (
  message_content_id BINARY(16) NOT NULL,
  message_id VARCHAR(32) NULL,
  content_id VARCHAR(255) NULL,
  mime_type VARCHAR(255) NULL,
  content LONGBLOB NULL,
  PRIMARY KEY (message_content_id)
);
CREATE TABLE locale_default (
  locale_default_id BINARY(16) NOT NULL,
  locale_id VARCHAR(30) NULL,
  charset_id VARCHAR(30) NULL,
  transfer_encoding_lkp VARCHAR(32) NULL,
  PRIMARY KEY (locale_default_id)
);
CREATE TABLE charset (
  charset_id VARCHAR(30) NOT NULL,
  PRIMARY KEY (charset_id)
);
CREATE TABLE IF NOT EXISTS queue (
  queue_id VARCHAR(32) NOT NULL,
  queue_name VARCHAR(255) NULL,
  queue_type_id VARCHAR(32) NULL,
  load_balanced SMALLINT NULL,
  when_created DATETIME NULL,
  lock_expiry_minutes INT NULL,
  PRIMARY KEY (queue_id)
);
CREATE TABLE IF NOT EXISTS queue_item (
  queue_item_id BINARY(16) NOT NULL,
  queue_id VARCHAR(32) NULL,
  item_bio_class VARCHAR(255) NULL,
  item_bio_key VARBINARY(255) NULL,
  priority INT NULL,
  manual SMALLINT NULL,
  time_due DATETIME NULL,
  time_added DATETIME NULL,
  lock_expiry DATETIME NULL,
  PRIMARY KEY (queue_item_id)
);

CREATE TABLE IF NOT EXISTS queue_type (
  queue_type_id VARCHAR(32) NOT NULL,
  queue_type VARCHAR(255) NULL,
  PRIMARY KEY (queue_type_id)
);
CREATE TABLE message_template (
  message_template_id BINARY(16) NOT NULL,
  title VARCHAR(255) NULL,
  shortcut VARCHAR(255) NULL,
  locale_id VARCHAR(30) NULL,
  sender_address VARCHAR(255) NULL,
  recipient_address VARCHAR(2000) NULL,
  recipient_cc_address VARCHAR(2000) NULL,
  recipient_bcc_address VARCHAR(2000) NULL,
  subject VARCHAR(2000) NULL,
  text_body TEXT NULL,
  html_body TEXT NULL,
  template_type_lkp VARCHAR(32) NULL,
  usage_counter INT NULL,
  PRIMARY KEY (message_template_id)
);
CREATE TABLE spam_email_address (
  spam_email_address_id BINARY(16) NOT NULL,
  address VARCHAR(255) NULL,
  domain VARCHAR(255) NULL,
  obsolete_flag INT NULL,
  PRIMARY KEY (spam_email_address_id)
);

-- The locale default of English: UTF-8, 8bit. The charsets a received message may name (those of
-- MessageBio): a message in another charset is stored without one.
INSERT INTO locale_default (locale_default_id, locale_id, charset_id, transfer_encoding_lkp)
VALUES (UNHEX('5E2200000000000000000000000000F1'), 'en', 'UTF-8', '5E2200000000000000000000000000E2');
INSERT INTO charset (charset_id) VALUES ('US-ASCII'), ('ASCII'), ('UTF-8'), ('ISO-8859-1'), ('ISO-8859-2'), ('ISO-8859-3'),
  ('ISO-8859-15'), ('SHIFT_JIS'), ('ISO-2022-JP'), ('EUC-KR'), ('KS_C_5601-1987'), ('BIG5'), ('GB2312');

-- The queue types the code names (QueuingService.createQueue takes a queue type by its name).
INSERT IGNORE INTO queue_type (queue_type_id, queue_type) VALUES
  ('5E2200000000000000000000000000B0', 'Email_Queue'),
  ('0E18A000000000000000000000000001', 'Indiv_Queue'),
  ('0E18A000000000000000000000000002', 'Group_Queue');
-- The e-mail service's queues under the names its settings outboxqueue and inboxqueue give them
-- (type Email_Queue); the id is the queue's GUID as text, which its items hold.
INSERT INTO queue (queue_id, queue_name, queue_type_id, load_balanced, when_created, lock_expiry_minutes) VALUES
  ('5E2200000000000000000000000000B1', 'EmailOutboxQueue', '5E2200000000000000000000000000B0', 0, NOW(), 5),
  ('5E2200000000000000000000000000B2', 'EmailInboxQueue', '5E2200000000000000000000000000B0', 0, NOW(), 5);

-- The locking fetch of a queue (util.queue.Queue.peekItem with lock): the first item of the queue
-- p_queue_id (the 16 bytes of its GUID) whose lock has expired (lock_expiry before p_now), by
-- highest priority and earliest due time, of the class, minimum priority, manual flag and due and
-- added times given (null: any), locked until p_lock_expiry; its id (null when there is none),
-- BioRef key and class, priority, manual flag, due and added times come back in the OUT
-- parameters. queue_peek_any_item takes the same parameters and takes the items in no order.
-- (Made again by each module that ships them: the dispatcher's too.)
DELIMITER //
DROP PROCEDURE IF EXISTS queue_peek_item //
CREATE PROCEDURE queue_peek_item (IN p_queue_id BINARY(16), IN p_now DATETIME, IN p_lock_expiry DATETIME,
    IN p_item_bio_class VARCHAR(255), IN p_min_priority INT, IN p_manual INT, IN p_time_due DATETIME, IN p_time_added DATETIME,
    OUT o_queue_item_id BINARY(16), OUT o_item_bio_key VARBINARY(255), OUT o_item_bio_class VARCHAR(255), OUT o_priority INT,
    OUT o_manual INT, OUT o_time_due DATETIME, OUT o_time_added DATETIME)
BEGIN
  SET o_queue_item_id = NULL;
  SELECT queue_item_id, item_bio_key, item_bio_class, priority, manual, time_due, time_added
    INTO o_queue_item_id, o_item_bio_key, o_item_bio_class, o_priority, o_manual, o_time_due, o_time_added
    FROM queue_item
   WHERE queue_id = HEX(p_queue_id) AND lock_expiry < p_now
     AND (p_item_bio_class IS NULL OR item_bio_class = p_item_bio_class)
     AND (p_min_priority IS NULL OR priority >= p_min_priority)
     AND (p_manual IS NULL OR manual = p_manual)
     AND (p_time_due IS NULL OR time_due <= p_time_due)
     AND (p_time_added IS NULL OR time_added <= p_time_added)
   ORDER BY priority DESC, time_due ASC
   LIMIT 1 FOR UPDATE;
  IF o_queue_item_id IS NOT NULL THEN
    UPDATE queue_item SET lock_expiry = p_lock_expiry WHERE queue_item_id = o_queue_item_id;
  END IF;
END //
DROP PROCEDURE IF EXISTS queue_peek_any_item //
CREATE PROCEDURE queue_peek_any_item (IN p_queue_id BINARY(16), IN p_now DATETIME, IN p_lock_expiry DATETIME,
    IN p_item_bio_class VARCHAR(255), IN p_min_priority INT, IN p_manual INT, IN p_time_due DATETIME, IN p_time_added DATETIME,
    OUT o_queue_item_id BINARY(16), OUT o_item_bio_key VARBINARY(255), OUT o_item_bio_class VARCHAR(255), OUT o_priority INT,
    OUT o_manual INT, OUT o_time_due DATETIME, OUT o_time_added DATETIME)
BEGIN
  SET o_queue_item_id = NULL;
  SELECT queue_item_id, item_bio_key, item_bio_class, priority, manual, time_due, time_added
    INTO o_queue_item_id, o_item_bio_key, o_item_bio_class, o_priority, o_manual, o_time_due, o_time_added
    FROM queue_item
   WHERE queue_id = HEX(p_queue_id) AND lock_expiry < p_now
     AND (p_item_bio_class IS NULL OR item_bio_class = p_item_bio_class)
     AND (p_min_priority IS NULL OR priority >= p_min_priority)
     AND (p_manual IS NULL OR manual = p_manual)
     AND (p_time_due IS NULL OR time_due <= p_time_due)
     AND (p_time_added IS NULL OR time_added <= p_time_added)
   LIMIT 1 FOR UPDATE;
  IF o_queue_item_id IS NOT NULL THEN
    UPDATE queue_item SET lock_expiry = p_lock_expiry WHERE queue_item_id = o_queue_item_id;
  END IF;
END //
DELIMITER ;
