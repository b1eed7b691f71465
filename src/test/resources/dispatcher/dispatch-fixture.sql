-- The dispatching jobs of DispatchJobsTest: the dispatcher "Dispatcher" (DispatcherBean, run as a
-- plain bean) and the queuing service "QueuingService" that keeps its agent and group queues; the
-- bio types the dispatcher and the queue helper read, in the model of
-- dispatcher.util.DispatcherBios: "group_queue" (its agents and config rules), "agent" (in one
-- group queue, its queue named by reference_code; its user and CTI login), "user_data" (a user's
-- name), "group_queue_config_rule" (a bio type's
-- dispatch mode and algorithm in a group queue), "agnt_oper_grp_queue" (the agent-group link, on
-- the agents' data source), the routable item "disp_ticket", and "queue"/"queue_item" (as in
-- services2/email-fixture.sql), on the data source "SQL" of the seed. Every row belongs to the
-- module D900...01, so dispatch-fixture-remove.sql removes them all. Statements end with ";" at
-- the end of a line.

INSERT INTO app_module (app_module_id, app_module_name, is_system_module_flag, module_version, masked_attribute, folder_name)
VALUES ('D9000000000000000000000000000001', 'dispatchtest', 0, 1, 0, 'dispatchtest');

-- The data types, key types and locking strategy the seed lacks (under the ids of data/dm-fixture.sql: INSERT IGNORE).
INSERT IGNORE INTO data_type (data_type_id, data_type_name, is_array_flag, base_data_type, app_module_id) VALUES
  ('DA7A0000000000000000000000000012', 'INT', 0, 'INT', 'D9000000000000000000000000000001'),
  ('DA7A0000000000000000000000000014', 'DATE', 0, 'DATE', 'D9000000000000000000000000000001'),
  ('5E040000000000000000000000000B10', 'BINARY', 0, 'BINARY', 'D9000000000000000000000000000001');
INSERT IGNORE INTO key_type_lookup (key_type, app_module_id) VALUES ('PRIMARY_KEY', 'D9000000000000000000000000000001'), ('FOREIGN_KEY', 'D9000000000000000000000000000001');
INSERT IGNORE INTO locking_strategy_lookup (locking_strategy, app_module_id) VALUES ('none', 'D9000000000000000000000000000001');
INSERT IGNORE INTO property_value_type (property_value_type_id, base_value_type_id, property_value_type_name, app_module_id)
VALUES ('0E0000000000000000000000000000C5', 'BASE_INTEGER', 'INTEGER', 'D9000000000000000000000000000001');

-- The services.
INSERT INTO service_definition (service_definition_id, service_type, service_definition_name, ejb_interface_name, ejb_class_name, is_stateful_ejb_flag, app_module_id) VALUES
  ('D9000000000000000000000000000011', 'EJB', 'QueuingService', 'com.quaretec.shr.util.queue.QueuingService', 'com.quaretec.shr.util.queue.ejb.QueuingServiceEJB', 0, 'D9000000000000000000000000000001'),
  ('D9000000000000000000000000000012', 'EJB', 'Dispatcher', 'com.quaretec.shr.dispatcher.Dispatcher', 'com.quaretec.shr.dispatcher.ejb.DispatcherEJB', 0, 'D9000000000000000000000000000001');
INSERT INTO service_instance (service_instance_id, service_instance_name, service_instance_listorder, service_definition_id, is_enabled_flag, uses_metadata_db_flag, uses_dynamic_metadata_flag, is_service_manager_flag, app_module_id, is_critical_flag) VALUES
  ('D9000000000000000000000000000021', 'QueuingService', 41, 'D9000000000000000000000000000011', 1, 1, 0, 0, 'D9000000000000000000000000000001', 0),
  ('D9000000000000000000000000000022', 'Dispatcher', 42, 'D9000000000000000000000000000012', 1, 1, 0, 0, 'D9000000000000000000000000000001', 0);

-- The events the dispatcher fires to its extensions (category "Dispatcher", code 12, as
-- dispatcher.extensions.DispatcherExtensions declares them), events of the service's instance
-- (object type service_instance; the id of services2/email-fixture.sql, as INSERT IGNORE there).
INSERT IGNORE INTO object_type (object_type_id, object_type_name, app_module_id, primary_key_name, masked_attributes)
VALUES ('AE000000000000000000000000000041', 'service_instance', 'D9000000000000000000000000000001', 'service_instance_id', 0);
INSERT INTO event_category (event_category_id, event_category_name, event_category_code, event_category_listorder, app_module_id, supports_navigation)
VALUES ('D9000000000000000000000000000040', 'Dispatcher', 12, 12, 'D9000000000000000000000000000001', 0);
INSERT INTO event_type (event_type_id, event_type_name, event_type_category_id, event_type_code, event_type_listorder, masked_attributes, app_module_id) VALUES
  ('D9000000000000000000000000000401', 'algorithmSelectedEvent', 'D9000000000000000000000000000040', 0, 0, 0, 'D9000000000000000000000000000001'),
  ('D9000000000000000000000000000402', 'agentSelectedEvent', 'D9000000000000000000000000000040', 1, 1, 0, 'D9000000000000000000000000000001'),
  ('D9000000000000000000000000000403', 'itemDispatchedToAgentEvent', 'D9000000000000000000000000000040', 2, 2, 0, 'D9000000000000000000000000000001');
INSERT INTO event_type_mapping (event_type_mapping_id, object_id, object_type_id, event_type_id, event_listorder, app_module_id) VALUES
  ('D9000000000000000000000000000501', 'D9000000000000000000000000000022', 'AE000000000000000000000000000041', 'D9000000000000000000000000000401', 0, 'D9000000000000000000000000000001'),
  ('D9000000000000000000000000000502', 'D9000000000000000000000000000022', 'AE000000000000000000000000000041', 'D9000000000000000000000000000402', 1, 'D9000000000000000000000000000001'),
  ('D9000000000000000000000000000503', 'D9000000000000000000000000000022', 'AE000000000000000000000000000041', 'D9000000000000000000000000000403', 2, 'D9000000000000000000000000000001');

-- The dispatcher's settings (as in cti/cti-fixture.sql): the global real-time agent selector
-- (for the real-time groups' algorithm 1), which saves the agent state manager's updates at once;
-- the group queue monitor wakes up every second, reads the group queues' rules every second and
-- disposes of at most 10 items a run.
CREATE TEMPORARY TABLE disp_cfg (n INT NOT NULL, name VARCHAR(255), vtype CHAR(1), sval VARCHAR(255), ival INT, PRIMARY KEY (n));
INSERT INTO disp_cfg VALUES
  (1, 'useGlobalAlgorithms', 'B', 'true', NULL),
  (2, 'snapshotUpdateInterval', 'I', NULL, 0),
  (3, 'snapshotExpirationInterval', 'I', NULL, 30),
  (4, 'snapshotReducedExpirationInterval', 'I', NULL, 15),
  (5, 'backlogCleanupInterval', 'I', NULL, 1),
  (6, 'backlogCleanupCacheUpdate', 'I', NULL, 1),
  (7, 'backlogCleanupMaximum', 'I', NULL, 10);
INSERT INTO service_config (service_config_id, service_definition_id, allow_multiple_values_flag, app_module_id, level_num)
SELECT CONCAT('D9C1', LPAD(n, 28, '0')), 'D9000000000000000000000000000012', 0, 'D9000000000000000000000000000001', 0 FROM disp_cfg;
INSERT INTO parameter (parameter_id, object_id, property_value_type_id, parameter_name, parameter_listorder, is_required_flag, masked_attributes, app_module_id)
SELECT CONCAT('D9C2', LPAD(n, 28, '0')), CONCAT('D9C1', LPAD(n, 28, '0')),
       IF(vtype = 'I', '0E0000000000000000000000000000C5', '0E0000000000000000000000000000C4'), name, 0, 0, 0, 'D9000000000000000000000000000001' FROM disp_cfg;
INSERT INTO service_config_order (service_config_order_id, service_instance_id, parent_service_config_order_id, service_config_id, listorder, app_module_id)
SELECT CONCAT('D9C3', LPAD(n, 28, '0')), 'D9000000000000000000000000000022', NULL, CONCAT('D9C1', LPAD(n, 28, '0')), n, 'D9000000000000000000000000000001' FROM disp_cfg;
INSERT INTO property_value (property_value_id, object_id, parameter_id, int_value, string_value, is_vector_flag, app_module_id, is_map_flag)
SELECT CONCAT('D9C4', LPAD(n, 28, '0')), CONCAT('D9C3', LPAD(n, 28, '0')), CONCAT('D9C2', LPAD(n, 28, '0')), ival, sval, 0, 'D9000000000000000000000000000001', 0 FROM disp_cfg;
DROP TEMPORARY TABLE disp_cfg;

-- The bio types: disp_bio one row a bio type (b: its number; its table; whether the data layer
-- makes its key), disp_attr one row an attribute (a: its number, 0 the key; its type, length).
-- The ids are the prefix D9, a hex digit for the kind of row, and the numbers.
CREATE TEMPORARY TABLE disp_bio (b INT NOT NULL, bio VARCHAR(64), tbl VARCHAR(64), auto_pk SMALLINT, PRIMARY KEY (b));
CREATE TEMPORARY TABLE disp_attr (b INT NOT NULL, a INT NOT NULL, name VARCHAR(64), type VARCHAR(16), len INT, PRIMARY KEY (b, a));
INSERT INTO disp_bio VALUES
  (1, 'group_queue', 'disp_group_queue', 0),
  (2, 'agent', 'disp_agent', 0),
  (3, 'group_queue_config_rule', 'disp_group_queue_config_rule', 0),
  (4, 'agnt_oper_grp_queue', 'disp_agnt_oper_grp_queue', 0),
  (5, 'disp_ticket', 'disp_ticket', 0),
  (6, 'queue', 'queue', 1),
  (7, 'queue_item', 'queue_item', 1),
  (8, 'user_data', 'disp_user_data', 0);
INSERT INTO disp_attr VALUES
  (1, 0, 'group_queue_id', 'STRING', 32),
  (1, 1, 'group_queue_name', 'STRING', 255),
  (1, 2, 'reference_code', 'STRING', 255),
  (1, 3, 'internal_state', 'STRING', 255),
  (2, 0, 'agent_id', 'STRING', 32),
  (2, 1, 'agent_name', 'STRING', 255),
  (2, 2, 'reference_code', 'STRING', 255),
  (2, 3, 'available_flag', 'INT', 0),
  (2, 4, 'group_queue_id', 'STRING', 32),
  (2, 5, 'user_data_id', 'STRING', 32),
  (2, 6, 'cti_username', 'STRING', 255),
  (3, 0, 'group_queue_config_rule_id', 'STRING', 32),
  (3, 1, 'group_queue_id', 'STRING', 32),
  (3, 2, 'bio_type_name', 'STRING', 255),
  (3, 3, 'dispatch_mode', 'INT', 0),
  (3, 4, 'algorithm', 'INT', 0),
  (3, 5, 'config_rule_type', 'STRING', 32),
  (4, 0, 'agnt_oper_grp_queue_id', 'STRING', 32),
  (4, 1, 'agent_id', 'STRING', 32),
  (4, 2, 'group_queue_id', 'STRING', 32),
  (5, 0, 'disp_ticket_id', 'STRING', 32),
  (5, 1, 'subject', 'STRING', 255),
  (5, 2, 'priority', 'INT', 0),
  (5, 3, 'assigned_group_queue_id', 'STRING', 32),
  (5, 4, 'assigned_agent_id', 'STRING', 32),
  (5, 5, 'routing_reference_code', 'STRING', 255),
  (6, 0, 'queue_id', 'STRING', 32),
  (6, 1, 'queue_name', 'STRING', 255),
  (6, 2, 'queue_type', 'STRING', 255),
  (6, 3, 'queue_type_id', 'STRING', 32),
  (6, 4, 'load_balanced', 'BOOLEAN', 0),
  (6, 5, 'when_created', 'DATE', 0),
  (6, 6, 'lock_expiry_minutes', 'INT', 0),
  (7, 0, 'queue_item_id', 'GUID', 16),
  (7, 1, 'queue_id', 'STRING', 32),
  (7, 2, 'item_bio_class', 'STRING', 255),
  (7, 3, 'item_bio_key', 'BINARY', 255),
  (7, 4, 'priority', 'INT', 0),
  (7, 5, 'manual', 'BOOLEAN', 0),
  (7, 6, 'time_due', 'DATE', 0),
  (7, 7, 'time_added', 'DATE', 0),
  (7, 8, 'lock_expiry', 'DATE', 0),
  (8, 0, 'user_data_id', 'STRING', 32),
  (8, 1, 'user_name', 'STRING', 255);
INSERT INTO data_recordset (data_recordset_id, data_source_id, data_recordset_name, recordset_physical_name, locking_strategy,
    supports_logical_delete, is_logical_delete_default, fetch_method_class_id, query_method_class_id, update_method_class_id,
    insert_method_class_id, delete_method_class_id, has_pk_flag, primary_key_auto_flag, auto_pk_dm_gen_flag, app_module_id)
SELECT CONCAT('D91', LPAD(b, 29, '0')), '0E0000000000000000000000000000E2', bio, tbl, 'none', 0, 0, '0E000000000000000000000000000405', '0E000000000000000000000000000405', '0E000000000000000000000000000405', '0E000000000000000000000000000405', '0E000000000000000000000000000405', 1, auto_pk, auto_pk, 'D9000000000000000000000000000001' FROM disp_bio;
INSERT INTO bio_class (bio_class_id, bio_class_name, data_recordset_id, createable_flag, row_level_audit_flag, app_module_id, masked_attributes)
SELECT CONCAT('D92', LPAD(b, 29, '0')), bio, CONCAT('D91', LPAD(b, 29, '0')), 1, 0, 'D9000000000000000000000000000001', 0 FROM disp_bio;
INSERT INTO data_field (data_field_id, data_recordset_id, data_field_name, field_physical_name, data_type_id, max_length,
    required_flag, default_flag, updateable_flag, queryable_flag, lazy_load_flag, logical_delete_flag, revision_flag, app_module_id)
SELECT CONCAT('D95', LPAD(d.b * 1000 + d.a, 29, '0')), CONCAT('D91', LPAD(d.b, 29, '0')), d.name, d.name, CASE d.type WHEN 'BINARY' THEN '5E040000000000000000000000000B10' WHEN 'BOOLEAN' THEN 'DA7A0000000000000000000000000016' WHEN 'DATE' THEN 'DA7A0000000000000000000000000014' WHEN 'GUID' THEN 'DA7A0000000000000000000000000013' WHEN 'INT' THEN 'DA7A0000000000000000000000000012' WHEN 'STRING' THEN 'DA7A0000000000000000000000000011' END, d.len, d.a = 0, 0, 1, 1, 0, 0, 0, 'D9000000000000000000000000000001' FROM disp_attr d;
INSERT INTO field_set (field_set_id, data_recordset_id, field_set_name, key_type, index_flag, app_module_id)
SELECT CONCAT('D93', LPAD(b, 29, '0')), CONCAT('D91', LPAD(b, 29, '0')), CONCAT('pk_', tbl), 'PRIMARY_KEY', 1, 'D9000000000000000000000000000001' FROM disp_bio;
INSERT INTO field_set_def (field_set_def_id, data_field_id, field_set_id, field_set_def_listorder, app_module_id)
SELECT CONCAT('D94', LPAD(b, 29, '0')), CONCAT('D95', LPAD(b * 1000, 29, '0')), CONCAT('D93', LPAD(b, 29, '0')), 0, 'D9000000000000000000000000000001' FROM disp_bio;
INSERT INTO bio_attribute (bio_attribute_id, bio_class_id, bio_attribute_name, bio_attribute_type, destination_bio_id, mapping_type,
    queryable_flag, updateable_flag, field_level_audit_flag, app_module_id, masked_attribute)
SELECT CONCAT('D96', LPAD(d.b * 1000 + d.a, 29, '0')), CONCAT('D92', LPAD(d.b, 29, '0')), d.name, d.type, NULL, 'DIRECT', 1, 1, 0, 'D9000000000000000000000000000001', 0 FROM disp_attr d;
INSERT INTO field_mapped_attribute (field_mapped_attribute_id, bio_attribute_id, data_field_id, app_module_id)
SELECT CONCAT('D97', LPAD(d.b * 1000 + d.a, 29, '0')), CONCAT('D96', LPAD(d.b * 1000 + d.a, 29, '0')), CONCAT('D95', LPAD(d.b * 1000 + d.a, 29, '0')), 'D9000000000000000000000000000001' FROM disp_attr d;
DROP TEMPORARY TABLE disp_attr;
DROP TEMPORARY TABLE disp_bio;

-- The relations (as DispatcherBios makes them): a group queue has many agents and config rules,
-- which hold its key in group_queue_id; a config rule's "group_queue" is its group queue.
INSERT INTO field_set (field_set_id, data_recordset_id, field_set_name, key_type, index_flag, app_module_id) VALUES
  ('D9800000000000000000000000000002', 'D9100000000000000000000000000002', 'fk_disp_agent_group_queue', 'FOREIGN_KEY', 1, 'D9000000000000000000000000000001'),
  ('D9800000000000000000000000000003', 'D9100000000000000000000000000003', 'fk_disp_rule_group_queue', 'FOREIGN_KEY', 1, 'D9000000000000000000000000000001');
INSERT INTO field_set_def (field_set_def_id, data_field_id, field_set_id, field_set_def_listorder, app_module_id) VALUES
  ('D9810000000000000000000000000002', 'D9500000000000000000000000002004', 'D9800000000000000000000000000002', 0, 'D9000000000000000000000000000001'),
  ('D9810000000000000000000000000003', 'D9500000000000000000000000003001', 'D9800000000000000000000000000003', 0, 'D9000000000000000000000000000001');
INSERT INTO relationship (relationship_id, left_side_field_set_id, right_side_field_set_id, role_name, left_unjoined_flag,
    right_unjoined_flag, enforced_constraints_flag, is_one_one_flag, app_module_id) VALUES
  ('D9820000000000000000000000000002', 'D9800000000000000000000000000002', 'D9300000000000000000000000000001', 'group_queue_agents_rel', 1, 1, 0, 0, 'D9000000000000000000000000000001'),
  ('D9820000000000000000000000000003', 'D9800000000000000000000000000003', 'D9300000000000000000000000000001', 'group_queue_group_queue_config_rules_rel', 1, 1, 0, 0, 'D9000000000000000000000000000001');
INSERT INTO bio_attribute (bio_attribute_id, bio_class_id, bio_attribute_name, bio_attribute_type, destination_bio_id, mapping_type,
    queryable_flag, updateable_flag, field_level_audit_flag, app_module_id, masked_attribute) VALUES
  ('D9830000000000000000000000000001', 'D9200000000000000000000000000001', 'agents', 'BIOCOLLECTION', 'D9200000000000000000000000000002', 'RELATION', 1, 1, 0, 'D9000000000000000000000000000001', 0),
  ('D9830000000000000000000000000002', 'D9200000000000000000000000000001', 'group_queue_config_rules', 'BIOCOLLECTION', 'D9200000000000000000000000000003', 'RELATION', 1, 1, 0, 'D9000000000000000000000000000001', 0),
  ('D9830000000000000000000000000003', 'D9200000000000000000000000000003', 'group_queue', 'BIO', 'D9200000000000000000000000000001', 'RELATION', 1, 1, 0, 'D9000000000000000000000000000001', 0);
INSERT INTO rel_mapped_bio (rel_mapped_bio_id, bio_attribute_id, relationship_id, left_to_right_flag, cascade_delete_flag, app_module_id) VALUES
  ('D9840000000000000000000000000001', 'D9830000000000000000000000000001', 'D9820000000000000000000000000002', 0, 0, 'D9000000000000000000000000000001'),
  ('D9840000000000000000000000000002', 'D9830000000000000000000000000002', 'D9820000000000000000000000000003', 0, 0, 'D9000000000000000000000000000001'),
  ('D9840000000000000000000000000003', 'D9830000000000000000000000000003', 'D9820000000000000000000000000003', 1, 0, 'D9000000000000000000000000000001');
-- queue_item.item_bioref: the BioRef of the bio type named by item_bio_class and the key in item_bio_key
INSERT INTO bio_attribute (bio_attribute_id, bio_class_id, bio_attribute_name, bio_attribute_type, destination_bio_id, mapping_type,
    queryable_flag, updateable_flag, field_level_audit_flag, app_module_id, masked_attribute)
VALUES ('D9F00000000000000000000000000001', 'D9200000000000000000000000000007', 'item_bioref', 'BIOREF', NULL, 'COMPUTED', 1, 1, 0, 'D9000000000000000000000000000001', 0);
INSERT INTO computed_attribute (computed_attribute_id, bio_attribute_id, implementation_class_name, cached_flag, app_module_id)
VALUES ('D9F00000000000000000000000000002', 'D9F00000000000000000000000000001', 'com.quaretec.shr.data.dm.BioRefComputedAttribute', 0, 'D9000000000000000000000000000001');
INSERT INTO computed_bioref (computed_bioref_id, computed_attribute_id, bio_type_attr_id, key_attr_id, app_module_id)
VALUES ('D9F00000000000000000000000000003', 'D9F00000000000000000000000000002', 'D9600000000000000000000000007002', 'D9600000000000000000000000007003', 'D9000000000000000000000000000001');

-- The application's tables.
CREATE TABLE disp_group_queue (group_queue_id VARCHAR(32) NOT NULL, group_queue_name VARCHAR(255) NULL, reference_code VARCHAR(255) NULL,
  internal_state VARCHAR(255) NULL, PRIMARY KEY (group_queue_id));
CREATE TABLE disp_agent (agent_id VARCHAR(32) NOT NULL, agent_name VARCHAR(255) NULL, reference_code VARCHAR(255) NULL,
  available_flag INT NULL, group_queue_id VARCHAR(32) NULL, user_data_id VARCHAR(32) NULL,
  cti_username VARCHAR(255) NULL, PRIMARY KEY (agent_id));
CREATE TABLE disp_user_data (user_data_id VARCHAR(32) NOT NULL, user_name VARCHAR(255) NULL, PRIMARY KEY (user_data_id));
CREATE TABLE disp_group_queue_config_rule (group_queue_config_rule_id VARCHAR(32) NOT NULL, group_queue_id VARCHAR(32) NULL,
  bio_type_name VARCHAR(255) NULL, dispatch_mode INT NULL, algorithm INT NULL, config_rule_type VARCHAR(32) NULL, PRIMARY KEY (group_queue_config_rule_id));
CREATE TABLE disp_agnt_oper_grp_queue (agnt_oper_grp_queue_id VARCHAR(32) NOT NULL, agent_id VARCHAR(32) NULL, group_queue_id VARCHAR(32) NULL,
  PRIMARY KEY (agnt_oper_grp_queue_id));
CREATE TABLE disp_ticket (disp_ticket_id VARCHAR(32) NOT NULL, subject VARCHAR(255) NULL, priority INT NULL, assigned_group_queue_id VARCHAR(32) NULL,
  assigned_agent_id VARCHAR(32) NULL, routing_reference_code VARCHAR(255) NULL, PRIMARY KEY (disp_ticket_id));
CREATE TABLE queue (queue_id VARCHAR(32) NOT NULL, queue_name VARCHAR(255) NULL, queue_type VARCHAR(255) NULL, queue_type_id VARCHAR(32) NULL,
  load_balanced SMALLINT NULL, when_created DATETIME NULL, lock_expiry_minutes INT NULL, PRIMARY KEY (queue_id));
CREATE TABLE queue_item (queue_item_id BINARY(16) NOT NULL, queue_id VARCHAR(32) NULL, item_bio_class VARCHAR(255) NULL, item_bio_key VARBINARY(255) NULL,
  priority INT NULL, manual SMALLINT NULL, time_due DATETIME NULL, time_added DATETIME NULL, lock_expiry DATETIME NULL, PRIMARY KEY (queue_item_id));

-- The group queues (non-real-time, least busy, for disp_ticket) with their agents: "support" with
-- ann (available), bob (available) and cid (not available); "backlog" with dan (not available).
-- Each agent's queue and the groups' queues.
INSERT INTO disp_group_queue (group_queue_id, group_queue_name, reference_code) VALUES
  ('D9A00000000000000000000000000001', 'support', 'GQ_support'),
  ('D9A00000000000000000000000000002', 'backlog', 'GQ_backlog');
INSERT INTO disp_group_queue_config_rule (group_queue_config_rule_id, group_queue_id, bio_type_name, dispatch_mode, algorithm, config_rule_type) VALUES
  ('D9A00000000000000000000000000011', 'D9A00000000000000000000000000001', 'disp_ticket', 1, 0, '1'),
  ('D9A00000000000000000000000000012', 'D9A00000000000000000000000000002', 'disp_ticket', 1, 0, '1');
INSERT INTO disp_agent (agent_id, agent_name, reference_code, available_flag, group_queue_id) VALUES
  ('D9A00000000000000000000000000021', 'ann', 'AQ_ann', 1, 'D9A00000000000000000000000000001'),
  ('D9A00000000000000000000000000022', 'bob', 'AQ_bob', 1, 'D9A00000000000000000000000000001'),
  ('D9A00000000000000000000000000023', 'cid', 'AQ_cid', 0, 'D9A00000000000000000000000000001'),
  ('D9A00000000000000000000000000024', 'dan', 'AQ_dan', 0, 'D9A00000000000000000000000000002');
-- The real-time group queue "live" (for disp_ticket; its agents are the agent state manager's
-- users of the skill group "live": eve and fay).
INSERT INTO disp_group_queue (group_queue_id, group_queue_name, reference_code) VALUES ('D9A00000000000000000000000000003', 'live', 'GQ_live');
INSERT INTO disp_group_queue_config_rule (group_queue_config_rule_id, group_queue_id, bio_type_name, dispatch_mode, algorithm, config_rule_type)
VALUES ('D9A00000000000000000000000000013', 'D9A00000000000000000000000000003', 'disp_ticket', 0, 0, '1');
INSERT INTO disp_user_data (user_data_id, user_name) VALUES ('D9A00000000000000000000000000031', 'eve'), ('D9A00000000000000000000000000032', 'fay');
INSERT INTO disp_agent (agent_id, agent_name, reference_code, available_flag, group_queue_id, user_data_id) VALUES
  ('D9A00000000000000000000000000025', 'eve', 'AQ_eve', 0, 'D9A00000000000000000000000000003', 'D9A00000000000000000000000000031'),
  ('D9A00000000000000000000000000026', 'fay', 'AQ_fay', 0, 'D9A00000000000000000000000000003', 'D9A00000000000000000000000000032');
-- The real-time group queue "global" (algorithm 1: through the global agent selector) with gus.
INSERT INTO disp_group_queue (group_queue_id, group_queue_name, reference_code) VALUES ('D9A00000000000000000000000000004', 'global', 'GQ_global');
INSERT INTO disp_group_queue_config_rule (group_queue_config_rule_id, group_queue_id, bio_type_name, dispatch_mode, algorithm, config_rule_type)
VALUES ('D9A00000000000000000000000000014', 'D9A00000000000000000000000000004', 'disp_ticket', 0, 1, '1');
INSERT INTO disp_user_data (user_data_id, user_name) VALUES ('D9A00000000000000000000000000033', 'gus');
INSERT INTO disp_agent (agent_id, agent_name, reference_code, available_flag, group_queue_id, user_data_id)
VALUES ('D9A00000000000000000000000000027', 'gus', 'AQ_gus', 0, 'D9A00000000000000000000000000004', 'D9A00000000000000000000000000033');
INSERT INTO queue (queue_id, queue_name, queue_type, queue_type_id, load_balanced, when_created, lock_expiry_minutes) VALUES
  ('D9B00000000000000000000000000001', 'GQ_support', 'Dispatch_Queue', 'D9B00000000000000000000000000000', 0, NOW(), 5),
  ('D9B00000000000000000000000000002', 'GQ_backlog', 'Dispatch_Queue', 'D9B00000000000000000000000000000', 0, NOW(), 5),
  ('D9B00000000000000000000000000021', 'AQ_ann', 'Dispatch_Queue', 'D9B00000000000000000000000000000', 0, NOW(), 5),
  ('D9B00000000000000000000000000022', 'AQ_bob', 'Dispatch_Queue', 'D9B00000000000000000000000000000', 0, NOW(), 5),
  ('D9B00000000000000000000000000023', 'AQ_cid', 'Dispatch_Queue', 'D9B00000000000000000000000000000', 0, NOW(), 5),
  ('D9B00000000000000000000000000024', 'AQ_dan', 'Dispatch_Queue', 'D9B00000000000000000000000000000', 0, NOW(), 5),
  ('D9B00000000000000000000000000025', 'AQ_eve', 'Dispatch_Queue', 'D9B00000000000000000000000000000', 0, NOW(), 5),
  ('D9B00000000000000000000000000026', 'AQ_fay', 'Dispatch_Queue', 'D9B00000000000000000000000000000', 0, NOW(), 5),
  ('D9B00000000000000000000000000003', 'GQ_live', 'Dispatch_Queue', 'D9B00000000000000000000000000000', 0, NOW(), 5),
  ('D9B00000000000000000000000000027', 'AQ_gus', 'Dispatch_Queue', 'D9B00000000000000000000000000000', 0, NOW(), 5),
  ('D9B00000000000000000000000000004', 'GQ_global', 'Dispatch_Queue', 'D9B00000000000000000000000000000', 0, NOW(), 5);

-- The locking fetch of a queue (util.queue.Queue.peekItem with lock), as in
-- services2/email-fixture.sql: the first item of the queue p_queue_id (the 16 bytes of its GUID)
-- whose lock has expired, by highest priority and earliest due time, of the class, minimum
-- priority, manual flag and due and added times given (null: any), locked until p_lock_expiry.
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
END;
