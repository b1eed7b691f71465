-- The older event scheduler: the startup service "EventScheduler" (scheduler.impl.EventScheduler,
-- a cluster-wide singleton) polls the scheduling rows that scheduler.RequestAcceptor writes every
-- "HeartbeatSeconds" (1) and raises each scheduled event at its time on one of its "thread number"
-- (1) timers. Its bio types "scheduler_event", "scheduler_scheduling_info",
-- "scheduler_recurring_time" and "scheduler_recurring_condition" (the names of
-- scheduler.util.ISchedulerConstants) are on the data source "SQL" (the metadata database), with
-- the seed's SQL data provider (0E...405), their keys GUIDs as text. Statements end with ";" at
-- the end of a line.

INSERT INTO app_module (app_module_id, app_module_name, is_system_module_flag, module_version, masked_attribute, folder_name)
VALUES ('5C400000000000000000000000000001', 'scheduler', 0, 1, 0, 'scheduler');

-- The bio events a unit of work fires, the static permissions, lookups and data types (as in
-- data/dm-fixture.sql and server/db/seed.sql, under the same ids: INSERT IGNORE).
INSERT IGNORE INTO object_type (object_type_id, object_type_name, app_module_id, primary_key_name, masked_attributes)
VALUES ('DA7A0000000000000000000000000002', 'bio_class', '5C400000000000000000000000000001', 'bio_class_id', 0);
INSERT IGNORE INTO user_permission (user_permission_id, user_permission_name, user_permission_listorder, app_module_id) VALUES
  ('DA7A0000000000000000000000000071', 'READ', 71, '5C400000000000000000000000000001'),
  ('DA7A0000000000000000000000000072', 'UPDATE', 72, '5C400000000000000000000000000001'),
  ('DA7A0000000000000000000000000073', 'CREATE', 73, '5C400000000000000000000000000001'),
  ('DA7A0000000000000000000000000074', 'DELETE', 74, '5C400000000000000000000000000001');
INSERT IGNORE INTO event_category (event_category_id, event_category_name, event_category_code, event_category_listorder, app_module_id, supports_navigation) VALUES
  ('DA7A0000000000000000000000000400', 'Bio', 1, 1, '5C400000000000000000000000000001', 0),
  ('DA7A0000000000000000000000000420', 'All', 20, 20, '5C400000000000000000000000000001', 0);
INSERT IGNORE INTO event_type (event_type_id, event_type_name, event_type_category_id, event_type_code, event_type_listorder, masked_attributes, app_module_id) VALUES
  ('DA7A0000000000000000000000000401', 'Before Insert', 'DA7A0000000000000000000000000400', 0, 0, 0, '5C400000000000000000000000000001'),
  ('DA7A0000000000000000000000000402', 'Before Update', 'DA7A0000000000000000000000000400', 1, 1, 0, '5C400000000000000000000000000001'),
  ('DA7A0000000000000000000000000403', 'Before Delete', 'DA7A0000000000000000000000000400', 2, 2, 0, '5C400000000000000000000000000001'),
  ('DA7A0000000000000000000000000404', 'After Insert', 'DA7A0000000000000000000000000400', 3, 3, 0, '5C400000000000000000000000000001'),
  ('DA7A0000000000000000000000000405', 'After Update', 'DA7A0000000000000000000000000400', 4, 4, 0, '5C400000000000000000000000000001'),
  ('DA7A0000000000000000000000000406', 'After Delete', 'DA7A0000000000000000000000000400', 5, 5, 0, '5C400000000000000000000000000001'),
  ('DA7A0000000000000000000000000407', 'Read Permissions', 'DA7A0000000000000000000000000400', 6, 6, 0, '5C400000000000000000000000000001'),
  ('DA7A0000000000000000000000000408', 'Update Permissions', 'DA7A0000000000000000000000000400', 7, 7, 0, '5C400000000000000000000000000001'),
  ('DA7A0000000000000000000000000409', 'Create Permissions', 'DA7A0000000000000000000000000400', 8, 8, 0, '5C400000000000000000000000000001'),
  ('DA7A000000000000000000000000040A', 'Delete Permissions', 'DA7A0000000000000000000000000400', 9, 9, 0, '5C400000000000000000000000000001'),
  ('DA7A000000000000000000000000040B', 'Action Complete Insert', 'DA7A0000000000000000000000000400', 10, 10, 0, '5C400000000000000000000000000001'),
  ('DA7A000000000000000000000000040C', 'Action Complete Update', 'DA7A0000000000000000000000000400', 11, 11, 0, '5C400000000000000000000000000001'),
  ('DA7A000000000000000000000000040D', 'Action Complete Delete', 'DA7A0000000000000000000000000400', 12, 12, 0, '5C400000000000000000000000000001');

-- The events of the object type bio_class: an extension assigned to the category "Bio" handles
-- these.
INSERT IGNORE INTO event_type_mapping (event_type_mapping_id, object_id, object_type_id, event_type_id, event_listorder, app_module_id) VALUES
  ('DA7A0000000000000000000000000431', 'DA7A0000000000000000000000000002', '0E0000000000000000000000000000D0', 'DA7A0000000000000000000000000401', 0, '5C400000000000000000000000000001'),
  ('DA7A0000000000000000000000000432', 'DA7A0000000000000000000000000002', '0E0000000000000000000000000000D0', 'DA7A0000000000000000000000000402', 1, '5C400000000000000000000000000001'),
  ('DA7A0000000000000000000000000433', 'DA7A0000000000000000000000000002', '0E0000000000000000000000000000D0', 'DA7A0000000000000000000000000403', 2, '5C400000000000000000000000000001'),
  ('DA7A0000000000000000000000000434', 'DA7A0000000000000000000000000002', '0E0000000000000000000000000000D0', 'DA7A0000000000000000000000000404', 3, '5C400000000000000000000000000001'),
  ('DA7A0000000000000000000000000435', 'DA7A0000000000000000000000000002', '0E0000000000000000000000000000D0', 'DA7A0000000000000000000000000405', 4, '5C400000000000000000000000000001'),
  ('DA7A0000000000000000000000000436', 'DA7A0000000000000000000000000002', '0E0000000000000000000000000000D0', 'DA7A0000000000000000000000000406', 5, '5C400000000000000000000000000001'),
  ('DA7A0000000000000000000000000437', 'DA7A0000000000000000000000000002', '0E0000000000000000000000000000D0', 'DA7A0000000000000000000000000407', 6, '5C400000000000000000000000000001'),
  ('DA7A0000000000000000000000000438', 'DA7A0000000000000000000000000002', '0E0000000000000000000000000000D0', 'DA7A0000000000000000000000000408', 7, '5C400000000000000000000000000001'),
  ('DA7A0000000000000000000000000439', 'DA7A0000000000000000000000000002', '0E0000000000000000000000000000D0', 'DA7A0000000000000000000000000409', 8, '5C400000000000000000000000000001'),
  ('DA7A000000000000000000000000043A', 'DA7A0000000000000000000000000002', '0E0000000000000000000000000000D0', 'DA7A000000000000000000000000040A', 9, '5C400000000000000000000000000001'),
  ('DA7A000000000000000000000000043B', 'DA7A0000000000000000000000000002', '0E0000000000000000000000000000D0', 'DA7A000000000000000000000000040B', 10, '5C400000000000000000000000000001'),
  ('DA7A000000000000000000000000043C', 'DA7A0000000000000000000000000002', '0E0000000000000000000000000000D0', 'DA7A000000000000000000000000040C', 11, '5C400000000000000000000000000001'),
  ('DA7A000000000000000000000000043D', 'DA7A0000000000000000000000000002', '0E0000000000000000000000000000D0', 'DA7A000000000000000000000000040D', 12, '5C400000000000000000000000000001');
INSERT IGNORE INTO key_type_lookup (key_type, app_module_id) VALUES ('PRIMARY_KEY', '5C400000000000000000000000000001'), ('FOREIGN_KEY', '5C400000000000000000000000000001');
INSERT IGNORE INTO locking_strategy_lookup (locking_strategy, app_module_id) VALUES ('none', '5C400000000000000000000000000001');
INSERT IGNORE INTO data_type (data_type_id, data_type_name, is_array_flag, base_data_type, app_module_id) VALUES
  ('DA7A0000000000000000000000000011', 'STRING', 0, 'STRING', '5C400000000000000000000000000001'),
  ('DA7A0000000000000000000000000012', 'INT', 0, 'INT', '5C400000000000000000000000000001'),
  ('DA7A0000000000000000000000000013', 'GUID', 0, 'GUID', '5C400000000000000000000000000001'),
  ('DA7A0000000000000000000000000014', 'DATE', 0, 'DATE', '5C400000000000000000000000000001'),
  ('5E040000000000000000000000000B10', 'BINARY', 0, 'BINARY', '5C400000000000000000000000000001');

-- The service and its configuration: the parameters belong to the service's config, the values
-- to the instance's config order.
INSERT IGNORE INTO property_value_type (property_value_type_id, base_value_type_id, property_value_type_name, app_module_id)
VALUES ('0E0000000000000000000000000000C5', 'BASE_INTEGER', 'INTEGER', '5C400000000000000000000000000001');
INSERT INTO service_definition (service_definition_id, service_type, service_definition_name, startup_class_name, is_stateful_ejb_flag, app_module_id)
VALUES ('5C400000000000000000000000000011', 'EJB', 'EventScheduler', 'com.quaretec.shr.scheduler.impl.EventScheduler', 0, '5C400000000000000000000000000001');
INSERT INTO service_instance (service_instance_id, service_instance_name, service_instance_listorder, service_definition_id, is_enabled_flag, uses_metadata_db_flag, uses_dynamic_metadata_flag, is_service_manager_flag, app_module_id, is_critical_flag)
VALUES ('5C400000000000000000000000000012', 'EventScheduler', 50, '5C400000000000000000000000000011', 1, 1, 0, 0, '5C400000000000000000000000000001', 0);
INSERT INTO service_config (service_config_id, service_definition_id, allow_multiple_values_flag, app_module_id, level_num) VALUES
  ('5C400000000000000000000000000021', '5C400000000000000000000000000011', 0, '5C400000000000000000000000000001', 0),
  ('5C400000000000000000000000000022', '5C400000000000000000000000000011', 0, '5C400000000000000000000000000001', 0);
INSERT INTO parameter (parameter_id, object_id, property_value_type_id, parameter_name, parameter_listorder, is_required_flag, masked_attributes, app_module_id, object_type_id) VALUES
  ('5C400000000000000000000000000023', '5C400000000000000000000000000021', '0E0000000000000000000000000000C5', 'HeartbeatSeconds', 0, 1, 0, '5C400000000000000000000000000001', '0E200000000000000000000000000001'),
  ('5C400000000000000000000000000024', '5C400000000000000000000000000022', '0E0000000000000000000000000000C5', 'thread number', 1, 1, 0, '5C400000000000000000000000000001', '0E200000000000000000000000000001');
INSERT INTO service_config_order (service_config_order_id, service_instance_id, service_config_id, listorder, app_module_id) VALUES
  ('5C400000000000000000000000000025', '5C400000000000000000000000000012', '5C400000000000000000000000000021', 0, '5C400000000000000000000000000001'),
  ('5C400000000000000000000000000026', '5C400000000000000000000000000012', '5C400000000000000000000000000022', 1, '5C400000000000000000000000000001');
INSERT INTO property_value (property_value_id, object_id, parameter_id, int_value, is_vector_flag, app_module_id, is_map_flag, object_type_id) VALUES
  ('5C400000000000000000000000000027', '5C400000000000000000000000000025', '5C400000000000000000000000000023', 1, 0, '5C400000000000000000000000000001', 0, '0E200000000000000000000000000002'),
  ('5C400000000000000000000000000028', '5C400000000000000000000000000026', '5C400000000000000000000000000024', 1, 0, '5C400000000000000000000000000001', 0, '0E200000000000000000000000000002');


-- The bio types: sched_bio holds one row a bio type (b: its number; its table; whether the data
-- layer makes its key), sched_attr one row an attribute (a: its number, 0 the key; its field's
-- physical name where it differs; its type, length, lookup domain and the default of a new
-- record), sched_rel one row a relation (r: its number; the child bio type and its field that
-- holds the parent's key, the parent bio type, the child's BIO attribute and the parent's
-- BIOCOLLECTION, or BIO when one to one). Their metadata rows are made from them below (as in
-- serverservices/workflow-fixture.sql); the ids are the prefix 5C41, a hex digit for the kind of row,
-- and the numbers.
CREATE TEMPORARY TABLE sched_bio (b INT NOT NULL, bio VARCHAR(64), tbl VARCHAR(64), auto_pk SMALLINT, PRIMARY KEY (b));
CREATE TEMPORARY TABLE sched_attr (b INT NOT NULL, a INT NOT NULL, name VARCHAR(64), phys VARCHAR(64), type VARCHAR(16), len INT, dom CHAR(32), dflt VARCHAR(16), PRIMARY KEY (b, a));
INSERT INTO sched_bio VALUES
  (1, 'scheduler_event', 'scheduler_event', 0),
  (2, 'scheduler_scheduling_info', 'scheduler_scheduling_info', 0),
  (3, 'scheduler_recurring_time', 'scheduler_recurring_time', 0),
  (4, 'scheduler_recurring_condition', 'scheduler_recurring_condition', 0);
INSERT INTO sched_attr VALUES
  (1, 0, 'event_id', NULL, 'STRING', 32, NULL, NULL),
  (1, 1, 'destination_name', NULL, 'STRING', 255, NULL, NULL),
  (1, 2, 'event_data', NULL, 'BINARY', 0, NULL, NULL),
  (2, 0, 'scheduling_id', NULL, 'STRING', 32, NULL, NULL),
  (2, 1, 'event_id', NULL, 'STRING', 32, NULL, NULL),
  (2, 2, 'recurring_time_id', NULL, 'STRING', 32, NULL, NULL),
  (2, 3, 'scheduled_time', NULL, 'DATE', 0, NULL, NULL),
  (2, 4, 'is_read', NULL, 'BOOLEAN', 0, NULL, NULL),
  (3, 0, 'recurring_time_id', NULL, 'STRING', 32, NULL, NULL),
  (3, 1, 'last_occurring_time', NULL, 'DATE', 0, NULL, NULL),
  (3, 2, 'ending_time', NULL, 'DATE', 0, NULL, NULL),
  (3, 3, 'repeating_field', NULL, 'INT', 0, NULL, NULL),
  (3, 4, 'repeating_period', NULL, 'INT', 0, NULL, NULL),
  (3, 5, 'business_calendar_id', NULL, 'STRING', 32, NULL, NULL),
  (3, 6, 'has_been_retrieved', NULL, 'INT', 0, NULL, NULL),
  (3, 7, 'time_zone', NULL, 'STRING', 64, NULL, NULL),
  (4, 0, 'condition_id', NULL, 'STRING', 32, NULL, NULL),
  (4, 1, 'recurring_time_id', NULL, 'STRING', 32, NULL, NULL),
  (4, 2, 'time_field_id', NULL, 'INT', 0, NULL, NULL),
  (4, 3, 'time_field_value', NULL, 'INT', 0, NULL, NULL);
CREATE TEMPORARY TABLE sched_rel (r INT NOT NULL, child INT, fk INT, parent INT, child_attr VARCHAR(64), parent_attr VARCHAR(64), one_one SMALLINT, PRIMARY KEY (r));
INSERT INTO sched_rel VALUES
  (1, 2, 1, 1, 'event_link', NULL, 0),
  (2, 2, 2, 3, 'recurring_time_link', NULL, 0),
  (3, 4, 1, 3, 'recurring_time_link', 'recurring_condition_link', 0);
INSERT INTO data_recordset (data_recordset_id, data_source_id, data_recordset_name, recordset_physical_name, locking_strategy,
    supports_logical_delete, is_logical_delete_default, fetch_method_class_id, query_method_class_id, update_method_class_id,
    insert_method_class_id, delete_method_class_id, has_pk_flag, primary_key_auto_flag, auto_pk_dm_gen_flag, app_module_id)
SELECT CONCAT('5C411', LPAD(b, 27, '0')), '0E0000000000000000000000000000E2', bio, tbl, 'none', 0, 0, '0E000000000000000000000000000405', '0E000000000000000000000000000405', '0E000000000000000000000000000405', '0E000000000000000000000000000405', '0E000000000000000000000000000405', 1, auto_pk, auto_pk, '5C400000000000000000000000000001' FROM sched_bio;
INSERT INTO bio_class (bio_class_id, bio_class_name, data_recordset_id, createable_flag, row_level_audit_flag, app_module_id, masked_attributes)
SELECT CONCAT('5C412', LPAD(b, 27, '0')), bio, CONCAT('5C411', LPAD(b, 27, '0')), 1, 0, '5C400000000000000000000000000001', 0 FROM sched_bio;
INSERT INTO data_field (data_field_id, data_recordset_id, data_field_name, field_physical_name, data_type_id, max_length,
    required_flag, default_flag, default_value_str, updateable_flag, queryable_flag, lazy_load_flag, logical_delete_flag, revision_flag, app_module_id)
SELECT CONCAT('5C415', LPAD(d.b * 1000 + d.a, 27, '0')), CONCAT('5C411', LPAD(d.b, 27, '0')), d.name, COALESCE(d.phys, d.name), CASE d.type WHEN 'BINARY' THEN '5E040000000000000000000000000B10' WHEN 'BOOLEAN' THEN 'DA7A0000000000000000000000000016' WHEN 'DATE' THEN 'DA7A0000000000000000000000000014' WHEN 'DECIMAL' THEN 'DA7A0000000000000000000000000015' WHEN 'GUID' THEN 'DA7A0000000000000000000000000013' WHEN 'INT' THEN 'DA7A0000000000000000000000000012' WHEN 'STRING' THEN 'DA7A0000000000000000000000000011' END, d.len, d.a = 0, d.dflt IS NOT NULL, d.dflt, d.a <> 0, 1, 0, 0, 0, '5C400000000000000000000000000001' FROM sched_attr d;
INSERT INTO field_set (field_set_id, data_recordset_id, field_set_name, key_type, index_flag, app_module_id)
SELECT CONCAT('5C413', LPAD(b, 27, '0')), CONCAT('5C411', LPAD(b, 27, '0')), CONCAT('pk_', tbl), 'PRIMARY_KEY', 1, '5C400000000000000000000000000001' FROM sched_bio;
INSERT INTO field_set_def (field_set_def_id, data_field_id, field_set_id, field_set_def_listorder, app_module_id)
SELECT CONCAT('5C414', LPAD(b, 27, '0')), CONCAT('5C415', LPAD(b * 1000, 27, '0')), CONCAT('5C413', LPAD(b, 27, '0')), 0, '5C400000000000000000000000000001' FROM sched_bio;
INSERT INTO bio_attribute (bio_attribute_id, bio_class_id, bio_attribute_name, bio_attribute_type, destination_bio_id, mapping_type,
    queryable_flag, updateable_flag, attribute_domain_id, field_level_audit_flag, app_module_id, masked_attribute)
SELECT CONCAT('5C416', LPAD(d.b * 1000 + d.a, 27, '0')), CONCAT('5C412', LPAD(d.b, 27, '0')), d.name, d.type, NULL, 'DIRECT', 1, d.a <> 0, d.dom, 0, '5C400000000000000000000000000001', 0 FROM sched_attr d;
INSERT INTO field_mapped_attribute (field_mapped_attribute_id, bio_attribute_id, data_field_id, app_module_id)
SELECT CONCAT('5C417', LPAD(d.b * 1000 + d.a, 27, '0')), CONCAT('5C416', LPAD(d.b * 1000 + d.a, 27, '0')), CONCAT('5C415', LPAD(d.b * 1000 + d.a, 27, '0')), '5C400000000000000000000000000001' FROM sched_attr d;
-- A relation: the child's field set of the key, the relationship (left the child, right the
-- parent's primary key), the child's BIO attribute and the parent's BIOCOLLECTION (or BIO).
INSERT INTO field_set (field_set_id, data_recordset_id, field_set_name, key_type, index_flag, app_module_id)
SELECT CONCAT('5C418', LPAD(r, 27, '0')), CONCAT('5C411', LPAD(child, 27, '0')), CONCAT('fk_', r), 'FOREIGN_KEY', 1, '5C400000000000000000000000000001' FROM sched_rel;
INSERT INTO field_set_def (field_set_def_id, data_field_id, field_set_id, field_set_def_listorder, app_module_id)
SELECT CONCAT('5C419', LPAD(r, 27, '0')), CONCAT('5C415', LPAD(child * 1000 + fk, 27, '0')), CONCAT('5C418', LPAD(r, 27, '0')), 0, '5C400000000000000000000000000001' FROM sched_rel;
INSERT INTO relationship (relationship_id, left_side_field_set_id, right_side_field_set_id, role_name, left_unjoined_flag,
    right_unjoined_flag, enforced_constraints_flag, is_one_one_flag, app_module_id)
SELECT CONCAT('5C41A', LPAD(r, 27, '0')), CONCAT('5C418', LPAD(r, 27, '0')), CONCAT('5C413', LPAD(parent, 27, '0')), CONCAT('sched_', r), 1, 1, 0, one_one, '5C400000000000000000000000000001' FROM sched_rel;
INSERT INTO bio_attribute (bio_attribute_id, bio_class_id, bio_attribute_name, bio_attribute_type, destination_bio_id, mapping_type,
    queryable_flag, updateable_flag, field_level_audit_flag, app_module_id, masked_attribute)
SELECT CONCAT('5C41B', LPAD(r, 27, '0')), CONCAT('5C412', LPAD(child, 27, '0')), child_attr, 'BIO', CONCAT('5C412', LPAD(parent, 27, '0')), 'RELATION', 1, 1, 0, '5C400000000000000000000000000001', 0 FROM sched_rel WHERE child_attr IS NOT NULL;
INSERT INTO rel_mapped_bio (rel_mapped_bio_id, bio_attribute_id, relationship_id, left_to_right_flag, cascade_delete_flag, app_module_id)
SELECT CONCAT('5C41C', LPAD(r, 27, '0')), CONCAT('5C41B', LPAD(r, 27, '0')), CONCAT('5C41A', LPAD(r, 27, '0')), 1, 0, '5C400000000000000000000000000001' FROM sched_rel WHERE child_attr IS NOT NULL;
INSERT INTO bio_attribute (bio_attribute_id, bio_class_id, bio_attribute_name, bio_attribute_type, destination_bio_id, mapping_type,
    queryable_flag, updateable_flag, field_level_audit_flag, app_module_id, masked_attribute)
SELECT CONCAT('5C41D', LPAD(r, 27, '0')), CONCAT('5C412', LPAD(parent, 27, '0')), parent_attr, IF(one_one = 1, 'BIO', 'BIOCOLLECTION'), CONCAT('5C412', LPAD(child, 27, '0')), 'RELATION', 1, 1, 0, '5C400000000000000000000000000001', 0 FROM sched_rel WHERE parent_attr IS NOT NULL;
INSERT INTO rel_mapped_bio (rel_mapped_bio_id, bio_attribute_id, relationship_id, left_to_right_flag, cascade_delete_flag, app_module_id)
SELECT CONCAT('5C41E', LPAD(r, 27, '0')), CONCAT('5C41D', LPAD(r, 27, '0')), CONCAT('5C41A', LPAD(r, 27, '0')), 0, 0, '5C400000000000000000000000000001' FROM sched_rel WHERE parent_attr IS NOT NULL;
DROP TEMPORARY TABLE sched_attr;
DROP TEMPORARY TABLE sched_bio;
DROP TEMPORARY TABLE sched_rel;

-- The application's tables.
CREATE TABLE scheduler_event (
  event_id VARCHAR(32) NOT NULL,
  destination_name VARCHAR(255) NULL,
  event_data LONGBLOB NULL,
  PRIMARY KEY (event_id)
);
CREATE TABLE scheduler_scheduling_info (
  scheduling_id VARCHAR(32) NOT NULL,
  event_id VARCHAR(32) NULL,
  recurring_time_id VARCHAR(32) NULL,
  scheduled_time DATETIME NULL,
  is_read SMALLINT NULL,
  PRIMARY KEY (scheduling_id)
);
CREATE TABLE scheduler_recurring_time (
  recurring_time_id VARCHAR(32) NOT NULL,
  last_occurring_time DATETIME NULL,
  ending_time DATETIME NULL,
  repeating_field INT NULL,
  repeating_period INT NULL,
  business_calendar_id VARCHAR(32) NULL,
  has_been_retrieved INT NULL,
  time_zone VARCHAR(64) NULL,
  PRIMARY KEY (recurring_time_id)
);
CREATE TABLE scheduler_recurring_condition (
  condition_id VARCHAR(32) NOT NULL,
  recurring_time_id VARCHAR(32) NULL,
  time_field_id INT NULL,
  time_field_value INT NULL,
  PRIMARY KEY (condition_id)
);

-- The task scheduler (scheduler.TaskRequestAcceptor): a task is an event on the topic
-- SchedulerTaskEvntTopic, whose message-driven bean (scheduler.impl.TaskEventListener) fires the
-- extensions of the task's object with the task's category and event code: the category
-- "Scheduler Task" (code 30) with its event "Run Task" (1), an event of the EventScheduler's
-- service instance (a user's extension of that instance runs the tasks).
INSERT IGNORE INTO object_type (object_type_id, object_type_name, app_module_id, primary_key_name, masked_attributes)
VALUES ('AE000000000000000000000000000041', 'service_instance', '5C400000000000000000000000000001', 'service_instance_id', 0);
INSERT IGNORE INTO event_category (event_category_id, event_category_name, event_category_code, event_category_listorder, app_module_id, supports_navigation)
VALUES ('5C400000000000000000000000000042', 'Scheduler Task', 30, 30, '5C400000000000000000000000000001', 0);
INSERT IGNORE INTO event_type (event_type_id, event_type_name, event_type_category_id, event_type_code, event_type_listorder, masked_attributes, app_module_id)
VALUES ('5C400000000000000000000000000043', 'Run Task', '5C400000000000000000000000000042', 1, 1, 0, '5C400000000000000000000000000001');
INSERT INTO event_type_mapping (event_type_mapping_id, object_id, object_type_id, event_type_id, event_listorder, app_module_id)
VALUES ('5C400000000000000000000000000044', '5C400000000000000000000000000012', 'AE000000000000000000000000000041', '5C400000000000000000000000000043', 0, '5C400000000000000000000000000001');
