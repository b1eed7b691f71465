-- The dispatcher: the service "Dispatcher" (DispatcherBean, run as a plain bean) hands a routable
-- item to an agent's queue or a group queue (the queuing service "QueuingService" of
-- server/db/email.sql keeps the queues), by the group queue's config rule for the item's bio type;
-- its group queue monitor hands waiting items to the agents that became available. The bio types
-- the dispatcher, the router and the CTI agent lock read, in the model of
-- dispatcher.util.DispatcherBios and DispatcherBioDefinitions: "group_queue" (its agents and
-- config rules), "agent" (in a group queue, its queue named by reference_code, its availability,
-- the agent it forwards to, its user and CTI login), "user_data" (a user's name),
-- "group_queue_config_rule" (a bio type's dispatch mode and algorithm in a group queue),
-- "agnt_oper_grp_queue" (the agent-group link) and the routable lead "e_lead" (with its routing
-- attributes: QueueHelper's priority, assignments and queue, the owner agent, the territory, the
-- status the backlog counts), on the data source "SQL" of the seed. A user adds the group queues,
-- their config rules, agents and users (see README). Statements end with ";" at the end of a line.

INSERT INTO app_module (app_module_id, app_module_name, is_system_module_flag, module_version, masked_attribute, folder_name)
VALUES ('D9000000000000000000000000000001', 'dispatcher', 0, 1, 0, 'dispatcher');

-- The data types, key types and locking strategy the seed lacks (under the ids of data/dm-fixture.sql: INSERT IGNORE).
INSERT IGNORE INTO data_type (data_type_id, data_type_name, is_array_flag, base_data_type, app_module_id) VALUES
  ('DA7A0000000000000000000000000012', 'INT', 0, 'INT', 'D9000000000000000000000000000001'),
  ('DA7A0000000000000000000000000014', 'DATE', 0, 'DATE', 'D9000000000000000000000000000001'),
  ('5E040000000000000000000000000B10', 'BINARY', 0, 'BINARY', 'D9000000000000000000000000000001');
INSERT IGNORE INTO key_type_lookup (key_type, app_module_id) VALUES ('PRIMARY_KEY', 'D9000000000000000000000000000001'), ('FOREIGN_KEY', 'D9000000000000000000000000000001');
INSERT IGNORE INTO locking_strategy_lookup (locking_strategy, app_module_id) VALUES ('none', 'D9000000000000000000000000000001');
INSERT IGNORE INTO property_value_type (property_value_type_id, base_value_type_id, property_value_type_name, app_module_id)
VALUES ('0E0000000000000000000000000000C5', 'BASE_INTEGER', 'INTEGER', 'D9000000000000000000000000000001');

-- The service.
INSERT INTO service_definition (service_definition_id, service_type, service_definition_name, ejb_interface_name, ejb_class_name, is_stateful_ejb_flag, app_module_id)
VALUES ('D9000000000000000000000000000012', 'EJB', 'Dispatcher', 'com.quaretec.shr.dispatcher.Dispatcher', 'com.quaretec.shr.dispatcher.ejb.DispatcherEJB', 0, 'D9000000000000000000000000000001');
INSERT INTO service_instance (service_instance_id, service_instance_name, service_instance_listorder, service_definition_id, is_enabled_flag, uses_metadata_db_flag, uses_dynamic_metadata_flag, is_service_manager_flag, app_module_id, is_critical_flag)
VALUES ('D9000000000000000000000000000022', 'Dispatcher', 42, 'D9000000000000000000000000000012', 1, 1, 0, 0, 'D9000000000000000000000000000001', 0);

-- The events the dispatcher fires to its extensions (category "Dispatcher", code 12, as
-- dispatcher.extensions.DispatcherExtensions declares them), events of the service's instance
-- (object type service_instance, as in server/db/email.sql).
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

-- The dispatcher's settings: no global real-time agent selector (useGlobalAlgorithms, for the
-- real-time groups' algorithm 1), the agents' snapshot updated every 5 s and expiring after 30 s
-- (15 s reduced); the group queue monitor wakes up every hour, reads the group queues' rules every
-- hour and disposes of at most 10 items a run.
CREATE TEMPORARY TABLE disp_cfg (n INT NOT NULL, name VARCHAR(255), vtype CHAR(1), sval VARCHAR(255), ival INT, PRIMARY KEY (n));
INSERT INTO disp_cfg VALUES
  (1, 'useGlobalAlgorithms', 'B', 'false', NULL),
  (2, 'snapshotUpdateInterval', 'I', NULL, 5),
  (3, 'snapshotExpirationInterval', 'I', NULL, 30),
  (4, 'snapshotReducedExpirationInterval', 'I', NULL, 15),
  (5, 'backlogCleanupInterval', 'I', NULL, 3600),
  (6, 'backlogCleanupCacheUpdate', 'I', NULL, 3600),
  (7, 'backlogCleanupMaximum', 'I', NULL, 10);
INSERT INTO service_config (service_config_id, service_definition_id, allow_multiple_values_flag, app_module_id, level_num)
SELECT CONCAT('D9C1', LPAD(n, 28, '0')), 'D9000000000000000000000000000012', 0, 'D9000000000000000000000000000001', 0 FROM disp_cfg;
INSERT INTO parameter (parameter_id, object_id, property_value_type_id, parameter_name, parameter_listorder, is_required_flag, masked_attributes, app_module_id, object_type_id)
SELECT CONCAT('D9C2', LPAD(n, 28, '0')), CONCAT('D9C1', LPAD(n, 28, '0')),
       IF(vtype = 'I', '0E0000000000000000000000000000C5', '0E0000000000000000000000000000C4'), name, 0, 0, 0, 'D9000000000000000000000000000001', '0E200000000000000000000000000001' FROM disp_cfg;
INSERT INTO service_config_order (service_config_order_id, service_instance_id, parent_service_config_order_id, service_config_id, listorder, app_module_id)
SELECT CONCAT('D9C3', LPAD(n, 28, '0')), 'D9000000000000000000000000000022', NULL, CONCAT('D9C1', LPAD(n, 28, '0')), n, 'D9000000000000000000000000000001' FROM disp_cfg;
INSERT INTO property_value (property_value_id, object_id, parameter_id, int_value, string_value, is_vector_flag, app_module_id, is_map_flag, object_type_id)
SELECT CONCAT('D9C4', LPAD(n, 28, '0')), CONCAT('D9C3', LPAD(n, 28, '0')), CONCAT('D9C2', LPAD(n, 28, '0')), ival, sval, 0, 'D9000000000000000000000000000001', 0, '0E200000000000000000000000000002' FROM disp_cfg;
DROP TEMPORARY TABLE disp_cfg;

-- The bio types: disp_bio one row a bio type (b: its number; its table; whether the data layer
-- makes its key), disp_attr one row an attribute (a: its number, 0 the key; its type, length).
-- The ids are the prefix D9, a hex digit for the kind of row, and the numbers.
CREATE TEMPORARY TABLE disp_bio (b INT NOT NULL, bio VARCHAR(64), tbl VARCHAR(64), auto_pk SMALLINT, PRIMARY KEY (b));
CREATE TEMPORARY TABLE disp_attr (b INT NOT NULL, a INT NOT NULL, name VARCHAR(64), type VARCHAR(16), len INT, PRIMARY KEY (b, a));
INSERT INTO disp_bio VALUES
  (1, 'group_queue', 'group_queue', 0),
  (3, 'group_queue_config_rule', 'group_queue_config_rule', 0),
  (4, 'agnt_oper_grp_queue', 'agnt_oper_grp_queue', 0);
INSERT INTO disp_attr VALUES
  (1, 0, 'group_queue_id', 'STRING', 32),
  (1, 1, 'group_queue_name', 'STRING', 255),
  (1, 2, 'reference_code', 'STRING', 255),
  (1, 3, 'internal_state', 'STRING', 255),
  (3, 0, 'group_queue_config_rule_id', 'STRING', 32),
  (3, 1, 'group_queue_id', 'STRING', 32),
  (3, 2, 'bio_type_name', 'STRING', 255),
  (3, 3, 'dispatch_mode', 'INT', 0),
  (3, 4, 'algorithm', 'INT', 0),
  (3, 5, 'config_rule_type', 'STRING', 32),
  (4, 0, 'agnt_oper_grp_queue_id', 'STRING', 32),
  (4, 1, 'agent_id', 'STRING', 32),
  (4, 2, 'group_queue_id', 'STRING', 32);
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

-- The agents and users, "agent" and "user_data", under the ids the workflow module
-- (server/db/workflow.sql) gives them too (INSERT IGNORE, prefix 5E23, bio types 10 and 11):
-- an agent's key and queue (reference_code), name, availability, group queue, user, CTI login
-- and the agent it forwards to; a user's key, name and agent ("agent": the relation of its
-- agent_id).
CREATE TEMPORARY TABLE ag_bio (b INT NOT NULL, bio VARCHAR(64), PRIMARY KEY (b));
CREATE TEMPORARY TABLE ag_attr (b INT NOT NULL, a INT NOT NULL, name VARCHAR(64), type VARCHAR(16), len INT, PRIMARY KEY (b, a));
INSERT INTO ag_bio VALUES (10, 'agent'), (11, 'user_data');
INSERT INTO ag_attr VALUES
  (10, 0, 'agent_id', 'STRING', 32),
  (10, 1, 'reference_code', 'STRING', 255),
  (10, 2, 'agent_name', 'STRING', 255),
  (10, 3, 'available_flag', 'INT', 0),
  (10, 4, 'group_queue_id', 'STRING', 32),
  (10, 5, 'user_data_id', 'STRING', 32),
  (10, 6, 'cti_username', 'STRING', 255),
  (10, 7, 'forward_to_agent_id', 'STRING', 32),
  (11, 0, 'user_data_id', 'STRING', 32),
  (11, 1, 'user_name', 'STRING', 255),
  (11, 2, 'agent_id', 'STRING', 32);
INSERT IGNORE INTO data_recordset (data_recordset_id, data_source_id, data_recordset_name, recordset_physical_name, locking_strategy,
    supports_logical_delete, is_logical_delete_default, fetch_method_class_id, query_method_class_id, update_method_class_id,
    insert_method_class_id, delete_method_class_id, has_pk_flag, primary_key_auto_flag, auto_pk_dm_gen_flag, app_module_id)
SELECT CONCAT('5E231', LPAD(b, 27, '0')), '0E0000000000000000000000000000E2', bio, bio, 'none', 0, 0, '0E000000000000000000000000000405', '0E000000000000000000000000000405',
       '0E000000000000000000000000000405', '0E000000000000000000000000000405', '0E000000000000000000000000000405', 1, 0, 0, 'D9000000000000000000000000000001' FROM ag_bio;
INSERT IGNORE INTO bio_class (bio_class_id, bio_class_name, data_recordset_id, createable_flag, row_level_audit_flag, app_module_id, masked_attributes)
SELECT CONCAT('5E232', LPAD(b, 27, '0')), bio, CONCAT('5E231', LPAD(b, 27, '0')), 1, 0, 'D9000000000000000000000000000001', 0 FROM ag_bio;
INSERT IGNORE INTO data_field (data_field_id, data_recordset_id, data_field_name, field_physical_name, data_type_id, max_length,
    required_flag, default_flag, updateable_flag, queryable_flag, lazy_load_flag, logical_delete_flag, revision_flag, app_module_id)
SELECT CONCAT('5E235', LPAD(b * 1000 + a, 27, '0')), CONCAT('5E231', LPAD(b, 27, '0')), name, name, IF(type = 'INT', 'DA7A0000000000000000000000000012', 'DA7A0000000000000000000000000011'),
       len, a = 0, 0, a <> 0, 1, 0, 0, 0, 'D9000000000000000000000000000001' FROM ag_attr;
INSERT IGNORE INTO field_set (field_set_id, data_recordset_id, field_set_name, key_type, index_flag, app_module_id)
SELECT CONCAT('5E233', LPAD(b, 27, '0')), CONCAT('5E231', LPAD(b, 27, '0')), CONCAT('pk_', bio), 'PRIMARY_KEY', 1, 'D9000000000000000000000000000001' FROM ag_bio;
INSERT IGNORE INTO field_set_def (field_set_def_id, data_field_id, field_set_id, field_set_def_listorder, app_module_id)
SELECT CONCAT('5E234', LPAD(b, 27, '0')), CONCAT('5E235', LPAD(b * 1000, 27, '0')), CONCAT('5E233', LPAD(b, 27, '0')), 0, 'D9000000000000000000000000000001' FROM ag_bio;
INSERT IGNORE INTO bio_attribute (bio_attribute_id, bio_class_id, bio_attribute_name, bio_attribute_type, destination_bio_id, mapping_type,
    queryable_flag, updateable_flag, field_level_audit_flag, app_module_id, masked_attribute)
SELECT CONCAT('5E236', LPAD(b * 1000 + a, 27, '0')), CONCAT('5E232', LPAD(b, 27, '0')), name, type, NULL, 'DIRECT', 1, a <> 0, 0, 'D9000000000000000000000000000001', 0 FROM ag_attr;
INSERT IGNORE INTO field_mapped_attribute (field_mapped_attribute_id, bio_attribute_id, data_field_id, app_module_id)
SELECT CONCAT('5E237', LPAD(b * 1000 + a, 27, '0')), CONCAT('5E236', LPAD(b * 1000 + a, 27, '0')), CONCAT('5E235', LPAD(b * 1000 + a, 27, '0')), 'D9000000000000000000000000000001' FROM ag_attr;
DROP TEMPORARY TABLE ag_attr;
DROP TEMPORARY TABLE ag_bio;
INSERT IGNORE INTO field_set (field_set_id, data_recordset_id, field_set_name, key_type, index_flag, app_module_id)
VALUES ('5E238000000000000000000000000001', '5E231000000000000000000000000011', 'fk_1', 'FOREIGN_KEY', 1, 'D9000000000000000000000000000001');
INSERT IGNORE INTO field_set_def (field_set_def_id, data_field_id, field_set_id, field_set_def_listorder, app_module_id)
VALUES ('5E239000000000000000000000000001', '5E235000000000000000000000011002', '5E238000000000000000000000000001', 0, 'D9000000000000000000000000000001');
INSERT IGNORE INTO relationship (relationship_id, left_side_field_set_id, right_side_field_set_id, role_name, left_unjoined_flag,
    right_unjoined_flag, enforced_constraints_flag, is_one_one_flag, app_module_id)
VALUES ('5E23A000000000000000000000000001', '5E238000000000000000000000000001', '5E233000000000000000000000000010', 'wf_1', 1, 1, 0, 0, 'D9000000000000000000000000000001');
INSERT IGNORE INTO bio_attribute (bio_attribute_id, bio_class_id, bio_attribute_name, bio_attribute_type, destination_bio_id, mapping_type,
    queryable_flag, updateable_flag, field_level_audit_flag, app_module_id, masked_attribute)
VALUES ('5E23B000000000000000000000000001', '5E232000000000000000000000000011', 'agent', 'BIO', '5E232000000000000000000000000010', 'RELATION', 1, 1, 0, 'D9000000000000000000000000000001', 0);
INSERT IGNORE INTO rel_mapped_bio (rel_mapped_bio_id, bio_attribute_id, relationship_id, left_to_right_flag, cascade_delete_flag, app_module_id)
VALUES ('5E23C000000000000000000000000001', '5E23B000000000000000000000000001', '5E23A000000000000000000000000001', 1, 0, 'D9000000000000000000000000000001');

-- The relations (as DispatcherBios makes them): a group queue has many agents and config rules,
-- which hold its key in group_queue_id; a config rule's "group_queue" is its group queue.
INSERT INTO field_set (field_set_id, data_recordset_id, field_set_name, key_type, index_flag, app_module_id) VALUES
  ('D9800000000000000000000000000002', '5E231000000000000000000000000010', 'fk_agent_group_queue', 'FOREIGN_KEY', 1, 'D9000000000000000000000000000001'),
  ('D9800000000000000000000000000003', 'D9100000000000000000000000000003', 'fk_rule_group_queue', 'FOREIGN_KEY', 1, 'D9000000000000000000000000000001');
INSERT INTO field_set_def (field_set_def_id, data_field_id, field_set_id, field_set_def_listorder, app_module_id) VALUES
  ('D9810000000000000000000000000002', '5E235000000000000000000000010004', 'D9800000000000000000000000000002', 0, 'D9000000000000000000000000000001'),
  ('D9810000000000000000000000000003', 'D9500000000000000000000000003001', 'D9800000000000000000000000000003', 0, 'D9000000000000000000000000000001');
INSERT INTO relationship (relationship_id, left_side_field_set_id, right_side_field_set_id, role_name, left_unjoined_flag,
    right_unjoined_flag, enforced_constraints_flag, is_one_one_flag, app_module_id) VALUES
  ('D9820000000000000000000000000002', 'D9800000000000000000000000000002', 'D9300000000000000000000000000001', 'group_queue_agents_rel', 1, 1, 0, 0, 'D9000000000000000000000000000001'),
  ('D9820000000000000000000000000003', 'D9800000000000000000000000000003', 'D9300000000000000000000000000001', 'group_queue_group_queue_config_rules_rel', 1, 1, 0, 0, 'D9000000000000000000000000000001');
INSERT INTO bio_attribute (bio_attribute_id, bio_class_id, bio_attribute_name, bio_attribute_type, destination_bio_id, mapping_type,
    queryable_flag, updateable_flag, field_level_audit_flag, app_module_id, masked_attribute) VALUES
  ('D9830000000000000000000000000001', 'D9200000000000000000000000000001', 'agents', 'BIOCOLLECTION', '5E232000000000000000000000000010', 'RELATION', 1, 1, 0, 'D9000000000000000000000000000001', 0),
  ('D9830000000000000000000000000002', 'D9200000000000000000000000000001', 'group_queue_config_rules', 'BIOCOLLECTION', 'D9200000000000000000000000000003', 'RELATION', 1, 1, 0, 'D9000000000000000000000000000001', 0),
  ('D9830000000000000000000000000003', 'D9200000000000000000000000000003', 'group_queue', 'BIO', 'D9200000000000000000000000000001', 'RELATION', 1, 1, 0, 'D9000000000000000000000000000001', 0);
INSERT INTO rel_mapped_bio (rel_mapped_bio_id, bio_attribute_id, relationship_id, left_to_right_flag, cascade_delete_flag, app_module_id) VALUES
  ('D9840000000000000000000000000001', 'D9830000000000000000000000000001', 'D9820000000000000000000000000002', 0, 0, 'D9000000000000000000000000000001'),
  ('D9840000000000000000000000000002', 'D9830000000000000000000000000002', 'D9820000000000000000000000000003', 0, 0, 'D9000000000000000000000000000001'),
  ('D9840000000000000000000000000003', 'D9830000000000000000000000000003', 'D9820000000000000000000000000003', 1, 0, 'D9000000000000000000000000000001');
-- An agent's "forward_to_agent": the agent (its key in forward_to_agent_id) the dispatcher hands
-- her items to while she is not available.
INSERT INTO field_set (field_set_id, data_recordset_id, field_set_name, key_type, index_flag, app_module_id)
VALUES ('CA12C000000000000000000000000002', '5E231000000000000000000000000010', 'fk_agent_forward_to', 'FOREIGN_KEY', 1, 'D9000000000000000000000000000001');
INSERT INTO field_set_def (field_set_def_id, data_field_id, field_set_id, field_set_def_listorder, app_module_id)
VALUES ('CA12D000000000000000000000000002', '5E235000000000000000000000010007', 'CA12C000000000000000000000000002', 0, 'D9000000000000000000000000000001');
INSERT INTO relationship (relationship_id, left_side_field_set_id, right_side_field_set_id, role_name, left_unjoined_flag,
    right_unjoined_flag, enforced_constraints_flag, is_one_one_flag, app_module_id)
VALUES ('CA12E000000000000000000000000002', 'CA12C000000000000000000000000002', '5E233000000000000000000000000010', 'agent_forward_to', 1, 1, 0, 0, 'D9000000000000000000000000000001');
INSERT INTO bio_attribute (bio_attribute_id, bio_class_id, bio_attribute_name, bio_attribute_type, destination_bio_id, mapping_type,
    queryable_flag, updateable_flag, field_level_audit_flag, app_module_id, masked_attribute)
VALUES ('CA12F000000000000000000000000002', '5E232000000000000000000000000010', 'forward_to_agent', 'BIO', '5E232000000000000000000000000010', 'RELATION', 1, 1, 0, 'D9000000000000000000000000000001', 0);
INSERT INTO rel_mapped_bio (rel_mapped_bio_id, bio_attribute_id, relationship_id, left_to_right_flag, cascade_delete_flag, app_module_id)
VALUES ('CA120000000000000000000000000002', 'CA12F000000000000000000000000002', 'CA12E000000000000000000000000002', 1, 0, 'D9000000000000000000000000000001');

-- The lead "e_lead" (DispatcherBioDefinitions.LEAD_BIO), ids 0E18B, a hex digit for the kind of
-- row (1 record set, 2 bio type, 3 key, 4 key field, 5 field, 6 attribute, 7 mapping) and the
-- attribute's number.
CREATE TEMPORARY TABLE lead_attr (a INT NOT NULL, name VARCHAR(64), type VARCHAR(16), len INT, PRIMARY KEY (a));
INSERT INTO lead_attr VALUES
  (0, 'e_lead_id', 'STRING', 32),
  (1, 'lead_name', 'STRING', 255),
  (2, 'lead_status_lkp', 'STRING', 32),
  (3, 'priority', 'INT', 0),
  (4, 'assigned_group_queue_id', 'STRING', 32),
  (5, 'assigned_agent_id', 'STRING', 32),
  (6, 'routing_reference_code', 'STRING', 255),
  (7, 'owner_agent_id', 'STRING', 32),
  (8, 'e_territory_id', 'STRING', 32),
  (9, 'date_first_assigned', 'DATE', 0),
  (10, 'first_assign_agent_id', 'STRING', 32);
INSERT INTO data_recordset (data_recordset_id, data_source_id, data_recordset_name, recordset_physical_name, locking_strategy,
    supports_logical_delete, is_logical_delete_default, fetch_method_class_id, query_method_class_id, update_method_class_id,
    insert_method_class_id, delete_method_class_id, has_pk_flag, primary_key_auto_flag, auto_pk_dm_gen_flag, app_module_id)
VALUES ('0E18B100000000000000000000000001', '0E0000000000000000000000000000E2', 'e_lead', 'e_lead', 'none', 0, 0, '0E000000000000000000000000000405', '0E000000000000000000000000000405',
        '0E000000000000000000000000000405', '0E000000000000000000000000000405', '0E000000000000000000000000000405', 1, 0, 0, 'D9000000000000000000000000000001');
INSERT INTO bio_class (bio_class_id, bio_class_name, data_recordset_id, createable_flag, row_level_audit_flag, app_module_id, masked_attributes)
VALUES ('0E18B200000000000000000000000001', 'e_lead', '0E18B100000000000000000000000001', 1, 0, 'D9000000000000000000000000000001', 0);
INSERT INTO data_field (data_field_id, data_recordset_id, data_field_name, field_physical_name, data_type_id, max_length,
    required_flag, default_flag, updateable_flag, queryable_flag, lazy_load_flag, logical_delete_flag, revision_flag, app_module_id)
SELECT CONCAT('0E18B5', LPAD(a, 26, '0')), '0E18B100000000000000000000000001', name, name, CASE type WHEN 'DATE' THEN 'DA7A0000000000000000000000000014' WHEN 'INT' THEN 'DA7A0000000000000000000000000012' ELSE 'DA7A0000000000000000000000000011' END,
       len, a = 0, 0, 1, 1, 0, 0, 0, 'D9000000000000000000000000000001' FROM lead_attr;
INSERT INTO field_set (field_set_id, data_recordset_id, field_set_name, key_type, index_flag, app_module_id)
VALUES ('0E18B300000000000000000000000001', '0E18B100000000000000000000000001', 'pk_e_lead', 'PRIMARY_KEY', 1, 'D9000000000000000000000000000001');
INSERT INTO field_set_def (field_set_def_id, data_field_id, field_set_id, field_set_def_listorder, app_module_id)
VALUES ('0E18B400000000000000000000000001', '0E18B500000000000000000000000000', '0E18B300000000000000000000000001', 0, 'D9000000000000000000000000000001');
INSERT INTO bio_attribute (bio_attribute_id, bio_class_id, bio_attribute_name, bio_attribute_type, destination_bio_id, mapping_type,
    queryable_flag, updateable_flag, field_level_audit_flag, app_module_id, masked_attribute)
SELECT CONCAT('0E18B6', LPAD(a, 26, '0')), '0E18B200000000000000000000000001', name, type, NULL, 'DIRECT', 1, 1, 0, 'D9000000000000000000000000000001', 0 FROM lead_attr;
INSERT INTO field_mapped_attribute (field_mapped_attribute_id, bio_attribute_id, data_field_id, app_module_id)
SELECT CONCAT('0E18B7', LPAD(a, 26, '0')), CONCAT('0E18B6', LPAD(a, 26, '0')), CONCAT('0E18B5', LPAD(a, 26, '0')), 'D9000000000000000000000000000001' FROM lead_attr;
DROP TEMPORARY TABLE lead_attr;

-- The tables.
CREATE TABLE group_queue (group_queue_id VARCHAR(32) NOT NULL, group_queue_name VARCHAR(255) NULL, reference_code VARCHAR(255) NULL,
  internal_state VARCHAR(255) NULL, PRIMARY KEY (group_queue_id));
CREATE TABLE IF NOT EXISTS agent (agent_id VARCHAR(32) NOT NULL, reference_code VARCHAR(255) NULL, agent_name VARCHAR(255) NULL,
  available_flag INT NULL, group_queue_id VARCHAR(32) NULL, user_data_id VARCHAR(32) NULL,
  cti_username VARCHAR(255) NULL, forward_to_agent_id VARCHAR(32) NULL, PRIMARY KEY (agent_id));
CREATE TABLE IF NOT EXISTS user_data (user_data_id VARCHAR(32) NOT NULL, user_name VARCHAR(255) NULL, agent_id VARCHAR(32) NULL, PRIMARY KEY (user_data_id));
CREATE TABLE group_queue_config_rule (group_queue_config_rule_id VARCHAR(32) NOT NULL, group_queue_id VARCHAR(32) NULL,
  bio_type_name VARCHAR(255) NULL, dispatch_mode INT NULL, algorithm INT NULL, config_rule_type VARCHAR(32) NULL, PRIMARY KEY (group_queue_config_rule_id));
CREATE TABLE agnt_oper_grp_queue (agnt_oper_grp_queue_id VARCHAR(32) NOT NULL, agent_id VARCHAR(32) NULL, group_queue_id VARCHAR(32) NULL,
  PRIMARY KEY (agnt_oper_grp_queue_id));
CREATE TABLE e_lead (e_lead_id VARCHAR(32) NOT NULL, lead_name VARCHAR(255) NULL, lead_status_lkp VARCHAR(32) NULL, priority INT NULL,
  assigned_group_queue_id VARCHAR(32) NULL, assigned_agent_id VARCHAR(32) NULL, routing_reference_code VARCHAR(255) NULL,
  owner_agent_id VARCHAR(32) NULL, e_territory_id VARCHAR(32) NULL, date_first_assigned DATETIME NULL, first_assign_agent_id VARCHAR(32) NULL,
  PRIMARY KEY (e_lead_id));
