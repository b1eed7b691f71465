-- The routing jobs of RoutingJobsTest, on top of ibr-fixture.sql (the lead and the DBL expression
-- "region is set") and services2/email-fixture.sql (the queuing service "QueuingService", the
-- tables queue and queue_item, the bio events and data types): the services "Dispatcher" and
-- "RouterService" (their beans; the router's name is the one its callers look it up by), the bio types "group_queue" (with its config rules), 
-- "group_queue_config_rule" and "routing_rule", the lead's routing attributes, the group queue
-- "Tier 1" (queue GQ_Tier1, dispatched by hand) and the rule: a lead whose region is set goes to
-- Tier 1; the bio types "agent" (with its queue, availability and forward_to_agent) and
-- "e_territory", their rows, and the lead's sales person. Every row belongs to the module
-- CA10...02, so routing-fixture-remove.sql removes them all. Statements end with ";" at the end of a line.

INSERT INTO app_module (app_module_id, app_module_name, is_system_module_flag, module_version, masked_attribute, folder_name)
VALUES ('CA100000000000000000000000000002', 'routingtest', 0, 1, 0, 'routingtest');

INSERT INTO service_definition (service_definition_id, service_type, service_definition_name, ejb_interface_name, ejb_class_name, is_stateful_ejb_flag, app_module_id) VALUES
  ('CA120000000000000000000000000011', 'EJB', 'Dispatcher', 'com.quaretec.shr.dispatcher.Dispatcher', 'com.quaretec.shr.dispatcher.ejb.DispatcherEJB', 0, 'CA100000000000000000000000000002'),
  ('CA120000000000000000000000000021', 'EJB', 'Router', 'com.quaretec.shr.router.Router', 'com.quaretec.shr.router.ejb.RouterEJB', 0, 'CA100000000000000000000000000002');
INSERT INTO service_instance (service_instance_id, service_instance_name, service_instance_listorder, service_definition_id, is_enabled_flag, uses_metadata_db_flag, uses_dynamic_metadata_flag, is_service_manager_flag, app_module_id, is_critical_flag) VALUES
  ('CA120000000000000000000000000012', 'Dispatcher', 50, 'CA120000000000000000000000000011', 1, 1, 0, 0, 'CA100000000000000000000000000002', 0),
  ('CA120000000000000000000000000022', 'RouterService', 51, 'CA120000000000000000000000000021', 1, 1, 0, 0, 'CA100000000000000000000000000002', 0);
-- The settings, one row a setting (its number, the number of the setting it is nested in, the
-- service instance and definition, its name, type (B boolean, I integer, S string), whether the
-- name repeats, its value), as in services2/email-fixture.sql: the dispatcher's (as in
-- cti/cti-fixture.sql: no global algorithms, the snapshot and backlog intervals), the router's
-- (the age in seconds after which an item left on its private queue is routed again) and the
-- router's thread pool "RouterThreadPool" (one thread) in the thread pool service of
-- services2/email-fixture.sql.
CREATE TEMPORARY TABLE rt_cfg (n INT NOT NULL, parent INT NULL, inst CHAR(32), sdef CHAR(32), name VARCHAR(64), vtype CHAR(1), multi SMALLINT,
  sval VARCHAR(255), ival INT, PRIMARY KEY (n));
INSERT INTO rt_cfg VALUES
  (1, NULL, 'CA120000000000000000000000000012', 'CA120000000000000000000000000011', 'useGlobalAlgorithms', 'B', 0, 'false', NULL),
  (2, NULL, 'CA120000000000000000000000000012', 'CA120000000000000000000000000011', 'snapshotUpdateInterval', 'I', 0, NULL, 5),
  (3, NULL, 'CA120000000000000000000000000012', 'CA120000000000000000000000000011', 'snapshotExpirationInterval', 'I', 0, NULL, 30),
  (4, NULL, 'CA120000000000000000000000000012', 'CA120000000000000000000000000011', 'snapshotReducedExpirationInterval', 'I', 0, NULL, 15),
  (5, NULL, 'CA120000000000000000000000000012', 'CA120000000000000000000000000011', 'backlogCleanupInterval', 'I', 0, NULL, 3600),
  (6, NULL, 'CA120000000000000000000000000012', 'CA120000000000000000000000000011', 'backlogCleanupCacheUpdate', 'I', 0, NULL, 3600),
  (7, NULL, 'CA120000000000000000000000000012', 'CA120000000000000000000000000011', 'backlogCleanupMaximum', 'I', 0, NULL, 10),
  (8, NULL, 'CA120000000000000000000000000022', 'CA120000000000000000000000000021', 'RouterQueueItemStaleTime', 'I', 0, NULL, 300),
  (9, NULL, '5E220000000000000000000000000021', '5E220000000000000000000000000011', 'pool', 'S', 1, 'RouterThreadPool', NULL),
  (10, 9, '5E220000000000000000000000000021', '5E220000000000000000000000000011', 'threads', 'I', 0, NULL, 1);
INSERT INTO service_config (service_config_id, parent_service_config_id, service_definition_id, allow_multiple_values_flag, app_module_id, level_num)
SELECT CONCAT('CA121', LPAD(n, 27, '0')), IF(parent IS NULL, NULL, CONCAT('CA121', LPAD(parent, 27, '0'))), sdef, multi,
       'CA100000000000000000000000000002', parent IS NOT NULL FROM rt_cfg;
INSERT INTO parameter (parameter_id, object_id, property_value_type_id, parameter_name, parameter_listorder, is_required_flag, masked_attributes, app_module_id)
SELECT CONCAT('CA122', LPAD(n, 27, '0')), CONCAT('CA121', LPAD(n, 27, '0')),
       CASE vtype WHEN 'B' THEN '0E0000000000000000000000000000C4' WHEN 'I' THEN '0E0000000000000000000000000000C5' ELSE '0E0000000000000000000000000000C3' END,
       name, 0, 0, 0, 'CA100000000000000000000000000002' FROM rt_cfg;
INSERT INTO service_config_order (service_config_order_id, service_instance_id, parent_service_config_order_id, service_config_id, listorder, app_module_id)
SELECT CONCAT('CA123', LPAD(n, 27, '0')), inst, IF(parent IS NULL, NULL, CONCAT('CA123', LPAD(parent, 27, '0'))), CONCAT('CA121', LPAD(n, 27, '0')), n,
       'CA100000000000000000000000000002' FROM rt_cfg;
INSERT INTO property_value (property_value_id, object_id, parameter_id, int_value, string_value, is_vector_flag, app_module_id, is_map_flag)
SELECT CONCAT('CA124', LPAD(n, 27, '0')), CONCAT('CA123', LPAD(n, 27, '0')), CONCAT('CA122', LPAD(n, 27, '0')), ival, sval, 0, 'CA100000000000000000000000000002', 0 FROM rt_cfg;
DROP TEMPORARY TABLE rt_cfg;

-- The events the rule engine fires to the extensions of the routable bio type (RouterJSRunner:
-- category 15; AfterRunRule 1, NoRulesMatched 2, BeforeRunRule 3).
INSERT INTO event_category (event_category_id, event_category_name, event_category_code, event_category_listorder, app_module_id, supports_navigation)
VALUES ('CA120000000000000000000000000040', 'Router', 15, 15, 'CA100000000000000000000000000002', 0);
INSERT INTO event_type (event_type_id, event_type_name, event_type_category_id, event_type_code, event_type_listorder, masked_attributes, app_module_id) VALUES
  ('CA120000000000000000000000000041', 'AfterRunRule', 'CA120000000000000000000000000040', 1, 1, 0, 'CA100000000000000000000000000002'),
  ('CA120000000000000000000000000042', 'NoRulesMatched', 'CA120000000000000000000000000040', 2, 2, 0, 'CA100000000000000000000000000002'),
  ('CA120000000000000000000000000043', 'BeforeRunRule', 'CA120000000000000000000000000040', 3, 3, 0, 'CA100000000000000000000000000002');

-- The events the dispatcher fires to its extensions (category "Dispatcher", code 12; the router
-- fires itemDispatchedToAgentEvent after a dispatch to an agent), events of its service instance
-- (object type service_instance of services2/email-fixture.sql), as in dispatcher/dispatch-fixture.sql.
INSERT INTO event_category (event_category_id, event_category_name, event_category_code, event_category_listorder, app_module_id, supports_navigation)
VALUES ('CA120000000000000000000000000050', 'Dispatcher', 12, 12, 'CA100000000000000000000000000002', 0);
INSERT INTO event_type (event_type_id, event_type_name, event_type_category_id, event_type_code, event_type_listorder, masked_attributes, app_module_id) VALUES
  ('CA120000000000000000000000000051', 'algorithmSelectedEvent', 'CA120000000000000000000000000050', 0, 0, 0, 'CA100000000000000000000000000002'),
  ('CA120000000000000000000000000052', 'agentSelectedEvent', 'CA120000000000000000000000000050', 1, 1, 0, 'CA100000000000000000000000000002'),
  ('CA120000000000000000000000000053', 'itemDispatchedToAgentEvent', 'CA120000000000000000000000000050', 2, 2, 0, 'CA100000000000000000000000000002');
INSERT INTO event_type_mapping (event_type_mapping_id, object_id, object_type_id, event_type_id, event_listorder, app_module_id) VALUES
  ('CA120000000000000000000000000054', 'CA120000000000000000000000000012', 'AE000000000000000000000000000041', 'CA120000000000000000000000000051', 0, 'CA100000000000000000000000000002'),
  ('CA120000000000000000000000000055', 'CA120000000000000000000000000012', 'AE000000000000000000000000000041', 'CA120000000000000000000000000052', 1, 'CA100000000000000000000000000002'),
  ('CA120000000000000000000000000056', 'CA120000000000000000000000000012', 'AE000000000000000000000000000041', 'CA120000000000000000000000000053', 2, 'CA100000000000000000000000000002');

-- The bio types: rt_bio one row a bio type, rt_attr one row an attribute (0 the key), rt_rel one
-- row a relation (the child and its field holding the parent's key, the parent and its
-- BIOCOLLECTION), as in scheduler/scheduler-fixture.sql; ids CA12, a hex digit for the kind of
-- row, the numbers. All on the data source "SQL" with the seed's SQL data provider.
INSERT IGNORE INTO key_type_lookup (key_type, app_module_id) VALUES ('FOREIGN_KEY', 'CA100000000000000000000000000002');
CREATE TEMPORARY TABLE rt_bio (b INT NOT NULL, bio VARCHAR(64), tbl VARCHAR(64), PRIMARY KEY (b));
CREATE TEMPORARY TABLE rt_attr (b INT NOT NULL, a INT NOT NULL, name VARCHAR(64), type VARCHAR(16), len INT, PRIMARY KEY (b, a));
INSERT INTO rt_bio VALUES
  (1, 'group_queue', 'rt_group_queue'),
  (2, 'group_queue_config_rule', 'rt_group_queue_config_rule'),
  (3, 'routing_rule', 'rt_routing_rule'),
  (4, 'agent', 'rt_agent'),
  (5, 'e_territory', 'rt_e_territory');
INSERT INTO rt_attr VALUES
  (1, 0, 'group_queue_id', 'STRING', 32),
  (1, 1, 'group_queue_name', 'STRING', 255),
  (1, 2, 'reference_code', 'STRING', 255),
  (2, 0, 'group_queue_config_rule_id', 'STRING', 32),
  (2, 1, 'group_queue_id', 'STRING', 32),
  (2, 2, 'bio_type_name', 'STRING', 255),
  (2, 3, 'config_rule_type', 'STRING', 32),
  (2, 4, 'dispatch_mode', 'INT', 0),
  (2, 5, 'algorithm', 'INT', 0),
  (3, 0, 'routing_rule_id', 'STRING', 32),
  (3, 1, 'bio_type_name', 'STRING', 255),
  (3, 2, 'dbl_expression_id', 'STRING', 32),
  (3, 3, 'group_queue_id', 'STRING', 32),
  (3, 4, 'group_attribute_path', 'STRING', 255),
  (3, 5, 'agent_id', 'STRING', 32),
  (3, 6, 'agent_attribute_path', 'STRING', 255),
  (3, 7, 'listorder', 'INT', 0),
  (4, 0, 'agent_id', 'STRING', 32),
  (4, 1, 'agent_name', 'STRING', 255),
  (4, 2, 'reference_code', 'STRING', 255),
  (4, 3, 'available_flag', 'INT', 0),
  (4, 4, 'forward_to_agent_id', 'STRING', 32),
  (5, 0, 'e_territory_id', 'STRING', 32),
  (5, 1, 'territory_name', 'STRING', 255),
  (5, 2, 'dist_method_lkp', 'STRING', 32);
CREATE TEMPORARY TABLE rt_rel (r INT NOT NULL, child INT, fk INT, parent INT, parent_attr VARCHAR(64), PRIMARY KEY (r));
INSERT INTO rt_rel VALUES (1, 2, 1, 1, 'group_queue_config_rules');
INSERT INTO data_recordset (data_recordset_id, data_source_id, data_recordset_name, recordset_physical_name, locking_strategy,
    supports_logical_delete, is_logical_delete_default, fetch_method_class_id, query_method_class_id, update_method_class_id,
    insert_method_class_id, delete_method_class_id, has_pk_flag, primary_key_auto_flag, auto_pk_dm_gen_flag, app_module_id)
SELECT CONCAT('CA125', LPAD(b, 27, '0')), '0E0000000000000000000000000000E2', bio, tbl, 'none', 0, 0, '0E000000000000000000000000000405', '0E000000000000000000000000000405',
       '0E000000000000000000000000000405', '0E000000000000000000000000000405', '0E000000000000000000000000000405', 1, 1, 1, 'CA100000000000000000000000000002' FROM rt_bio;
INSERT INTO bio_class (bio_class_id, bio_class_name, data_recordset_id, createable_flag, row_level_audit_flag, app_module_id, masked_attributes)
SELECT CONCAT('CA126', LPAD(b, 27, '0')), bio, CONCAT('CA125', LPAD(b, 27, '0')), 1, 0, 'CA100000000000000000000000000002', 0 FROM rt_bio;
INSERT INTO data_field (data_field_id, data_recordset_id, data_field_name, field_physical_name, data_type_id, max_length,
    required_flag, default_flag, updateable_flag, queryable_flag, lazy_load_flag, logical_delete_flag, revision_flag, app_module_id)
SELECT CONCAT('CA127', LPAD(b * 1000 + a, 27, '0')), CONCAT('CA125', LPAD(b, 27, '0')), name, name,
       IF(type = 'INT', 'DA7A0000000000000000000000000012', 'DA7A0000000000000000000000000011'), len, a = 0, 0, a <> 0, 1, 0, 0, 0, 'CA100000000000000000000000000002' FROM rt_attr;
INSERT INTO field_set (field_set_id, data_recordset_id, field_set_name, key_type, index_flag, app_module_id)
SELECT CONCAT('CA128', LPAD(b, 27, '0')), CONCAT('CA125', LPAD(b, 27, '0')), CONCAT('pk_', tbl), 'PRIMARY_KEY', 1, 'CA100000000000000000000000000002' FROM rt_bio;
INSERT INTO field_set_def (field_set_def_id, data_field_id, field_set_id, field_set_def_listorder, app_module_id)
SELECT CONCAT('CA129', LPAD(b, 27, '0')), CONCAT('CA127', LPAD(b * 1000, 27, '0')), CONCAT('CA128', LPAD(b, 27, '0')), 0, 'CA100000000000000000000000000002' FROM rt_bio;
INSERT INTO bio_attribute (bio_attribute_id, bio_class_id, bio_attribute_name, bio_attribute_type, destination_bio_id, mapping_type,
    queryable_flag, updateable_flag, field_level_audit_flag, app_module_id, masked_attribute)
SELECT CONCAT('CA12A', LPAD(b * 1000 + a, 27, '0')), CONCAT('CA126', LPAD(b, 27, '0')), name, type, NULL, 'DIRECT', 1, a <> 0, 0, 'CA100000000000000000000000000002', 0 FROM rt_attr;
INSERT INTO field_mapped_attribute (field_mapped_attribute_id, bio_attribute_id, data_field_id, app_module_id)
SELECT CONCAT('CA12B', LPAD(b * 1000 + a, 27, '0')), CONCAT('CA12A', LPAD(b * 1000 + a, 27, '0')), CONCAT('CA127', LPAD(b * 1000 + a, 27, '0')), 'CA100000000000000000000000000002' FROM rt_attr;
INSERT INTO field_set (field_set_id, data_recordset_id, field_set_name, key_type, index_flag, app_module_id)
SELECT CONCAT('CA12C', LPAD(r, 27, '0')), CONCAT('CA125', LPAD(child, 27, '0')), CONCAT('fk_rt_', r), 'FOREIGN_KEY', 1, 'CA100000000000000000000000000002' FROM rt_rel;
INSERT INTO field_set_def (field_set_def_id, data_field_id, field_set_id, field_set_def_listorder, app_module_id)
SELECT CONCAT('CA12D', LPAD(r, 27, '0')), CONCAT('CA127', LPAD(child * 1000 + fk, 27, '0')), CONCAT('CA12C', LPAD(r, 27, '0')), 0, 'CA100000000000000000000000000002' FROM rt_rel;
INSERT INTO relationship (relationship_id, left_side_field_set_id, right_side_field_set_id, role_name, left_unjoined_flag,
    right_unjoined_flag, enforced_constraints_flag, is_one_one_flag, app_module_id)
SELECT CONCAT('CA12E', LPAD(r, 27, '0')), CONCAT('CA12C', LPAD(r, 27, '0')), CONCAT('CA128', LPAD(parent, 27, '0')), CONCAT('rt_', r), 1, 1, 0, 0, 'CA100000000000000000000000000002' FROM rt_rel;
INSERT INTO bio_attribute (bio_attribute_id, bio_class_id, bio_attribute_name, bio_attribute_type, destination_bio_id, mapping_type,
    queryable_flag, updateable_flag, field_level_audit_flag, app_module_id, masked_attribute)
SELECT CONCAT('CA12F', LPAD(r, 27, '0')), CONCAT('CA126', LPAD(parent, 27, '0')), parent_attr, 'BIOCOLLECTION', CONCAT('CA126', LPAD(child, 27, '0')), 'RELATION', 1, 1, 0, 'CA100000000000000000000000000002', 0 FROM rt_rel;
INSERT INTO rel_mapped_bio (rel_mapped_bio_id, bio_attribute_id, relationship_id, left_to_right_flag, cascade_delete_flag, app_module_id)
SELECT CONCAT('CA120', LPAD(r, 27, '0')), CONCAT('CA12F', LPAD(r, 27, '0')), CONCAT('CA12E', LPAD(r, 27, '0')), 0, 0, 'CA100000000000000000000000000002' FROM rt_rel;
DROP TEMPORARY TABLE rt_rel;
-- An agent's "forward_to_agent": the agent (its key in forward_to_agent_id) the dispatcher
-- hands her items to while she is not available.
INSERT INTO field_set (field_set_id, data_recordset_id, field_set_name, key_type, index_flag, app_module_id)
VALUES ('CA12C000000000000000000000000002', 'CA125000000000000000000000000004', 'fk_rt_agent_forward_to', 'FOREIGN_KEY', 1, 'CA100000000000000000000000000002');
INSERT INTO field_set_def (field_set_def_id, data_field_id, field_set_id, field_set_def_listorder, app_module_id)
VALUES ('CA12D000000000000000000000000002', 'CA127000000000000000000000004004', 'CA12C000000000000000000000000002', 0, 'CA100000000000000000000000000002');
INSERT INTO relationship (relationship_id, left_side_field_set_id, right_side_field_set_id, role_name, left_unjoined_flag,
    right_unjoined_flag, enforced_constraints_flag, is_one_one_flag, app_module_id)
VALUES ('CA12E000000000000000000000000002', 'CA12C000000000000000000000000002', 'CA128000000000000000000000000004', 'rt_agent_forward_to', 1, 1, 0, 0, 'CA100000000000000000000000000002');
INSERT INTO bio_attribute (bio_attribute_id, bio_class_id, bio_attribute_name, bio_attribute_type, destination_bio_id, mapping_type,
    queryable_flag, updateable_flag, field_level_audit_flag, app_module_id, masked_attribute)
VALUES ('CA12F000000000000000000000000002', 'CA126000000000000000000000000004', 'forward_to_agent', 'BIO', 'CA126000000000000000000000000004', 'RELATION', 1, 1, 0, 'CA100000000000000000000000000002', 0);
INSERT INTO rel_mapped_bio (rel_mapped_bio_id, bio_attribute_id, relationship_id, left_to_right_flag, cascade_delete_flag, app_module_id)
VALUES ('CA120000000000000000000000000002', 'CA12F000000000000000000000000002', 'CA12E000000000000000000000000002', 1, 0, 'CA100000000000000000000000000002');
DROP TEMPORARY TABLE rt_attr;
DROP TEMPORARY TABLE rt_bio;

-- The lead's routing attributes (QueueHelper: priority, the group queue and agent it is assigned
-- to, the queue it is on).
ALTER TABLE ibr_lead ADD COLUMN priority INT NULL, ADD COLUMN assigned_group_queue_id VARCHAR(32) NULL,
  ADD COLUMN assigned_agent_id VARCHAR(32) NULL, ADD COLUMN routing_reference_code VARCHAR(255) NULL,
  ADD COLUMN owner_agent_id VARCHAR(32) NULL;
UPDATE ibr_lead SET priority = 1;
INSERT INTO data_field (data_field_id, data_recordset_id, data_field_name, field_physical_name, data_type_id, max_length,
    required_flag, default_flag, updateable_flag, queryable_flag, lazy_load_flag, logical_delete_flag, revision_flag, app_module_id) VALUES
  ('CA120000000000000000000000000101', 'CA100000000000000000000000000110', 'priority', 'priority', 'DA7A0000000000000000000000000012', 0, 0, 0, 1, 1, 0, 0, 0, 'CA100000000000000000000000000002'),
  ('CA120000000000000000000000000102', 'CA100000000000000000000000000110', 'assigned_group_queue_id', 'assigned_group_queue_id', 'DA7A0000000000000000000000000011', 32, 0, 0, 1, 1, 0, 0, 0, 'CA100000000000000000000000000002'),
  ('CA120000000000000000000000000103', 'CA100000000000000000000000000110', 'assigned_agent_id', 'assigned_agent_id', 'DA7A0000000000000000000000000011', 32, 0, 0, 1, 1, 0, 0, 0, 'CA100000000000000000000000000002'),
  ('CA120000000000000000000000000104', 'CA100000000000000000000000000110', 'routing_reference_code', 'routing_reference_code', 'DA7A0000000000000000000000000011', 255, 0, 0, 1, 1, 0, 0, 0, 'CA100000000000000000000000000002'),
  ('CA120000000000000000000000000105', 'CA100000000000000000000000000110', 'owner_agent_id', 'owner_agent_id', 'DA7A0000000000000000000000000011', 32, 0, 0, 1, 1, 0, 0, 0, 'CA100000000000000000000000000002');
INSERT INTO bio_attribute (bio_attribute_id, bio_class_id, bio_attribute_name, bio_attribute_type, mapping_type,
    queryable_flag, updateable_flag, field_level_audit_flag, app_module_id, masked_attribute) VALUES
  ('CA120000000000000000000000000111', 'CA100000000000000000000000000140', 'priority', 'INT', 'DIRECT', 1, 1, 0, 'CA100000000000000000000000000002', 0),
  ('CA120000000000000000000000000112', 'CA100000000000000000000000000140', 'assigned_group_queue_id', 'STRING', 'DIRECT', 1, 1, 0, 'CA100000000000000000000000000002', 0),
  ('CA120000000000000000000000000113', 'CA100000000000000000000000000140', 'assigned_agent_id', 'STRING', 'DIRECT', 1, 1, 0, 'CA100000000000000000000000000002', 0),
  ('CA120000000000000000000000000114', 'CA100000000000000000000000000140', 'routing_reference_code', 'STRING', 'DIRECT', 1, 1, 0, 'CA100000000000000000000000000002', 0),
  ('CA120000000000000000000000000115', 'CA100000000000000000000000000140', 'owner_agent_id', 'STRING', 'DIRECT', 1, 1, 0, 'CA100000000000000000000000000002', 0);
INSERT INTO field_mapped_attribute (field_mapped_attribute_id, bio_attribute_id, data_field_id, app_module_id) VALUES
  ('CA120000000000000000000000000121', 'CA120000000000000000000000000111', 'CA120000000000000000000000000101', 'CA100000000000000000000000000002'),
  ('CA120000000000000000000000000122', 'CA120000000000000000000000000112', 'CA120000000000000000000000000102', 'CA100000000000000000000000000002'),
  ('CA120000000000000000000000000123', 'CA120000000000000000000000000113', 'CA120000000000000000000000000103', 'CA100000000000000000000000000002'),
  ('CA120000000000000000000000000124', 'CA120000000000000000000000000114', 'CA120000000000000000000000000104', 'CA100000000000000000000000000002'),
  ('CA120000000000000000000000000125', 'CA120000000000000000000000000115', 'CA120000000000000000000000000105', 'CA100000000000000000000000000002');

CREATE TABLE rt_group_queue (group_queue_id VARCHAR(32) NOT NULL, group_queue_name VARCHAR(255) NULL, reference_code VARCHAR(255) NULL,
  PRIMARY KEY (group_queue_id));
CREATE TABLE rt_group_queue_config_rule (group_queue_config_rule_id VARCHAR(32) NOT NULL, group_queue_id VARCHAR(32) NULL,
  bio_type_name VARCHAR(255) NULL, config_rule_type VARCHAR(32) NULL, dispatch_mode INT NULL, algorithm INT NULL,
  PRIMARY KEY (group_queue_config_rule_id));
CREATE TABLE rt_routing_rule (routing_rule_id VARCHAR(32) NOT NULL, bio_type_name VARCHAR(255) NULL, dbl_expression_id VARCHAR(32) NULL,
  group_queue_id VARCHAR(32) NULL, group_attribute_path VARCHAR(255) NULL, agent_id VARCHAR(32) NULL,
  agent_attribute_path VARCHAR(255) NULL, listorder INT NULL, PRIMARY KEY (routing_rule_id));
CREATE TABLE rt_agent (agent_id VARCHAR(32) NOT NULL, agent_name VARCHAR(255) NULL, reference_code VARCHAR(255) NULL,
  available_flag INT NULL, forward_to_agent_id VARCHAR(32) NULL, PRIMARY KEY (agent_id));
CREATE TABLE rt_e_territory (e_territory_id VARCHAR(32) NOT NULL, territory_name VARCHAR(255) NULL, dist_method_lkp VARCHAR(32) NULL,
  PRIMARY KEY (e_territory_id));

-- The group queue "Tier 1" on the queue GQ_Tier1 (its id is the queue's GUID as text), which
-- takes leads by hand (dispatch mode 2), and the rule: region is set (ibr-fixture.sql) -> Tier 1.
-- The router's own queue RouterPrivateQueue (its start creates it when it is missing) is there
-- too, as the queuing service keeps it.
INSERT INTO queue (queue_id, queue_name, queue_type, queue_type_id, load_balanced, when_created, lock_expiry_minutes) VALUES
  ('CA1200000000000000000000000005B1', 'GQ_Tier1', 'Group_Queue', 'CA1200000000000000000000000005B0', 0, NOW(), 5),
  ('CA1200000000000000000000000005B3', 'RouterPrivateQueue', 'Router_Pvt_Queue', 'CA1200000000000000000000000005B2', 0, NOW(), 5);
INSERT INTO rt_group_queue (group_queue_id, group_queue_name, reference_code)
VALUES ('CA120000000000000000000000000501', 'Tier 1', 'GQ_Tier1');
INSERT INTO rt_group_queue_config_rule (group_queue_config_rule_id, group_queue_id, bio_type_name, config_rule_type, dispatch_mode, algorithm)
VALUES ('CA120000000000000000000000000502', 'CA120000000000000000000000000501', 'ibr_lead', '1', 2, 0);
INSERT INTO rt_routing_rule (routing_rule_id, bio_type_name, dbl_expression_id, group_queue_id, listorder)
VALUES ('CA120000000000000000000000000511', 'ibr_lead', 'CA100000000000000000000000000313', 'CA120000000000000000000000000501', 1);
-- The agents "ann" (available) on her queue AGNT_ann and "bob" (not available, forwarding to
-- ann) on AGNT_bob, and the territories: the two the IBR tree of ibr-fixture.sql assigns and one
-- whose id is a GUID as text (no distribution method: the dispatcher leaves the lead to be taken
-- by hand).
INSERT INTO queue (queue_id, queue_name, queue_type, queue_type_id, load_balanced, when_created, lock_expiry_minutes)
VALUES ('CA1200000000000000000000000006B1', 'AGNT_ann', 'Agent_Queue', 'CA1200000000000000000000000006B0', 0, NOW(), 5),
  ('CA1200000000000000000000000006B2', 'AGNT_bob', 'Agent_Queue', 'CA1200000000000000000000000006B0', 0, NOW(), 5);
INSERT INTO rt_agent (agent_id, agent_name, reference_code, available_flag, forward_to_agent_id) VALUES
  ('CA120000000000000000000000000601', 'ann', 'AGNT_ann', 1, NULL),
  ('CA120000000000000000000000000602', 'bob', 'AGNT_bob', 0, 'CA120000000000000000000000000601');
INSERT INTO rt_e_territory (e_territory_id, territory_name) VALUES ('north', 'North'), ('central', 'Central'),
  ('CA120000000000000000000000000701', 'West');
