-- The router and the IBR decision trees: the service "RouterService" (RouterBean, the name its
-- callers look it up by) takes routable items through its private queue "RouterPrivateQueue" (type
-- Router_Pvt_Queue; its start creates the queue when it is missing) and its thread pool
-- "RouterThreadPool" (a pool of the thread pool service of server/db/email.sql, one thread), runs
-- the routing rules of the item's bio type in their order (bio type "routing_rule": a rule's DBL
-- condition, its group queue or agent) and hands the item to the dispatcher; an item left on the
-- private queue longer than "RouterQueueItemStaleTime" seconds (300) is routed again. The rule
-- engine fires its events to the extensions of the routable bio type (category "Router", code 15).
-- The territories "e_territory" (DispatcherBioDefinitions) the territory assignment reads. The
-- service "IBRService" (IBRServiceStartup) runs a DBL statement stored as a decision tree on a bio;
-- the bio type "dt_decision_tree" holds the trees (a root is its own tree_root_id); its
-- conditions call the functions of the DBL catalog (dbl.sql). A user adds the routing rules, their DBL conditions and
-- the decision trees (see README). Statements end with ";" at the end of a line.

INSERT INTO app_module (app_module_id, app_module_name, is_system_module_flag, module_version, masked_attribute, folder_name)
VALUES ('CA100000000000000000000000000002', 'router', 0, 1, 0, 'router');

INSERT IGNORE INTO key_type_lookup (key_type, app_module_id) VALUES ('FOREIGN_KEY', 'CA100000000000000000000000000002');
INSERT IGNORE INTO property_value_type (property_value_type_id, base_value_type_id, property_value_type_name, app_module_id)
VALUES ('0E0000000000000000000000000000C5', 'BASE_INTEGER', 'INTEGER', 'CA100000000000000000000000000002');

INSERT INTO service_definition (service_definition_id, service_type, service_definition_name, ejb_interface_name, ejb_class_name, is_stateful_ejb_flag, app_module_id)
VALUES ('CA120000000000000000000000000021', 'EJB', 'Router', 'com.quaretec.shr.router.Router', 'com.quaretec.shr.router.ejb.RouterEJB', 0, 'CA100000000000000000000000000002');
INSERT INTO service_instance (service_instance_id, service_instance_name, service_instance_listorder, service_definition_id, is_enabled_flag, uses_metadata_db_flag, uses_dynamic_metadata_flag, is_service_manager_flag, app_module_id, is_critical_flag)
VALUES ('CA120000000000000000000000000022', 'RouterService', 51, 'CA120000000000000000000000000021', 1, 1, 0, 0, 'CA100000000000000000000000000002', 0);
-- The settings, one row a setting (its number, the number of the setting it is nested in, the
-- service instance and definition, its name, type (I integer, S string), whether the name
-- repeats, its value): the router's, and its thread pool in the thread pool service.
CREATE TEMPORARY TABLE rt_cfg (n INT NOT NULL, parent INT NULL, inst CHAR(32), sdef CHAR(32), name VARCHAR(64), vtype CHAR(1), multi SMALLINT,
  sval VARCHAR(255), ival INT, PRIMARY KEY (n));
INSERT INTO rt_cfg VALUES
  (8, NULL, 'CA120000000000000000000000000022', 'CA120000000000000000000000000021', 'RouterQueueItemStaleTime', 'I', 0, NULL, 300),
  (9, NULL, '5E220000000000000000000000000021', '5E220000000000000000000000000011', 'pool', 'S', 1, 'RouterThreadPool', NULL),
  (10, 9, '5E220000000000000000000000000021', '5E220000000000000000000000000011', 'threads', 'I', 0, NULL, 1);
INSERT INTO service_config (service_config_id, parent_service_config_id, service_definition_id, allow_multiple_values_flag, app_module_id, level_num)
SELECT CONCAT('CA121', LPAD(n, 27, '0')), IF(parent IS NULL, NULL, CONCAT('CA121', LPAD(parent, 27, '0'))), sdef, multi,
       'CA100000000000000000000000000002', parent IS NOT NULL FROM rt_cfg;
INSERT INTO parameter (parameter_id, object_id, property_value_type_id, parameter_name, parameter_listorder, is_required_flag, masked_attributes, app_module_id, object_type_id)
SELECT CONCAT('CA122', LPAD(n, 27, '0')), CONCAT('CA121', LPAD(n, 27, '0')),
       CASE vtype WHEN 'B' THEN '0E0000000000000000000000000000C4' WHEN 'I' THEN '0E0000000000000000000000000000C5' ELSE '0E0000000000000000000000000000C3' END,
       name, 0, 0, 0, 'CA100000000000000000000000000002', '0E200000000000000000000000000001' FROM rt_cfg;
INSERT INTO service_config_order (service_config_order_id, service_instance_id, parent_service_config_order_id, service_config_id, listorder, app_module_id)
SELECT CONCAT('CA123', LPAD(n, 27, '0')), inst, IF(parent IS NULL, NULL, CONCAT('CA123', LPAD(parent, 27, '0'))), CONCAT('CA121', LPAD(n, 27, '0')), n,
       'CA100000000000000000000000000002' FROM rt_cfg;
INSERT INTO property_value (property_value_id, object_id, parameter_id, int_value, string_value, is_vector_flag, app_module_id, is_map_flag, object_type_id)
SELECT CONCAT('CA124', LPAD(n, 27, '0')), CONCAT('CA123', LPAD(n, 27, '0')), CONCAT('CA122', LPAD(n, 27, '0')), ival, sval, 0, 'CA100000000000000000000000000002', 0, '0E200000000000000000000000000002' FROM rt_cfg;
DROP TEMPORARY TABLE rt_cfg;
-- The router's private queue type and the queue itself (RouterConstants: its name and type; the
-- queue's id is its GUID as text, which its items hold).
INSERT IGNORE INTO queue_type (queue_type_id, queue_type) VALUES ('CA1200000000000000000000000005B2', 'Router_Pvt_Queue');
INSERT INTO queue (queue_id, queue_name, queue_type_id, load_balanced, when_created, lock_expiry_minutes)
VALUES ('CA1200000000000000000000000005B3', 'RouterPrivateQueue', 'CA1200000000000000000000000005B2', 0, NOW(), 5);

-- The events the rule engine fires to the extensions of the routable bio type (RouterJSRunner:
-- category 15; AfterRunRule 1, NoRulesMatched 2, BeforeRunRule 3).
INSERT INTO event_category (event_category_id, event_category_name, event_category_code, event_category_listorder, app_module_id, supports_navigation)
VALUES ('CA120000000000000000000000000040', 'Router', 15, 15, 'CA100000000000000000000000000002', 0);
INSERT INTO event_type (event_type_id, event_type_name, event_type_category_id, event_type_code, event_type_listorder, masked_attributes, app_module_id) VALUES
  ('CA120000000000000000000000000041', 'AfterRunRule', 'CA120000000000000000000000000040', 1, 1, 0, 'CA100000000000000000000000000002'),
  ('CA120000000000000000000000000042', 'NoRulesMatched', 'CA120000000000000000000000000040', 2, 2, 0, 'CA100000000000000000000000000002'),
  ('CA120000000000000000000000000043', 'BeforeRunRule', 'CA120000000000000000000000000040', 3, 3, 0, 'CA100000000000000000000000000002');

-- The bio types "routing_rule" and "e_territory": rt_bio one row a bio type, rt_attr one row an
-- attribute (0 the key); ids CA12, a hex digit for the kind of row, the numbers. On the data
-- source "SQL" with the seed's SQL data provider.
CREATE TEMPORARY TABLE rt_bio (b INT NOT NULL, bio VARCHAR(64), tbl VARCHAR(64), PRIMARY KEY (b));
CREATE TEMPORARY TABLE rt_attr (b INT NOT NULL, a INT NOT NULL, name VARCHAR(64), type VARCHAR(16), len INT, PRIMARY KEY (b, a));
INSERT INTO rt_bio VALUES
  (3, 'routing_rule', 'routing_rule'),
  (5, 'e_territory', 'e_territory');
INSERT INTO rt_attr VALUES
  (3, 0, 'routing_rule_id', 'STRING', 32),
  (3, 1, 'bio_type_name', 'STRING', 255),
  (3, 2, 'dbl_expression_id', 'STRING', 32),
  (3, 3, 'group_queue_id', 'STRING', 32),
  (3, 4, 'group_attribute_path', 'STRING', 255),
  (3, 5, 'agent_id', 'STRING', 32),
  (3, 6, 'agent_attribute_path', 'STRING', 255),
  (3, 7, 'listorder', 'INT', 0),
  (5, 0, 'e_territory_id', 'STRING', 32),
  (5, 1, 'territory_name', 'STRING', 255),
  (5, 2, 'dist_method_lkp', 'STRING', 32);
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
DROP TEMPORARY TABLE rt_attr;
DROP TEMPORARY TABLE rt_bio;
CREATE TABLE routing_rule (routing_rule_id VARCHAR(32) NOT NULL, bio_type_name VARCHAR(255) NULL, dbl_expression_id VARCHAR(32) NULL,
  group_queue_id VARCHAR(32) NULL, group_attribute_path VARCHAR(255) NULL, agent_id VARCHAR(32) NULL,
  agent_attribute_path VARCHAR(255) NULL, listorder INT NULL, PRIMARY KEY (routing_rule_id));
CREATE TABLE e_territory (e_territory_id VARCHAR(32) NOT NULL, territory_name VARCHAR(255) NULL, dist_method_lkp VARCHAR(32) NULL,
  PRIMARY KEY (e_territory_id));

-- The IBR service and the decision trees.
INSERT INTO service_definition (service_definition_id, service_type, service_definition_name, startup_class_name, is_stateful_ejb_flag, app_module_id)
VALUES ('CA100000000000000000000000000011', 'EJB', 'IBRService', 'com.quaretec.shr.ibr.ibrservice.IBRServiceStartup', 0, 'CA100000000000000000000000000002');
INSERT INTO service_instance (service_instance_id, service_instance_name, service_instance_listorder, service_definition_id, is_enabled_flag, uses_metadata_db_flag, uses_dynamic_metadata_flag, is_service_manager_flag, app_module_id, is_critical_flag)
VALUES ('CA100000000000000000000000000012', 'IBRService', 10, 'CA100000000000000000000000000011', 1, 1, 0, 0, 'CA100000000000000000000000000002', 0);
INSERT INTO data_recordset (data_recordset_id, data_source_id, data_recordset_name, recordset_physical_name, locking_strategy,
    supports_logical_delete, is_logical_delete_default, fetch_method_class_id, query_method_class_id, update_method_class_id,
    insert_method_class_id, delete_method_class_id, has_pk_flag, primary_key_auto_flag, auto_pk_dm_gen_flag, app_module_id) VALUES
  ('CA100000000000000000000000000120', '0E0000000000000000000000000000E2', 'dt_decision_tree', 'dt_decision_tree', 'none', 0, 0,
   '0E000000000000000000000000000405', '0E000000000000000000000000000405', '0E000000000000000000000000000405',
   '0E000000000000000000000000000405', '0E000000000000000000000000000405', 1, 1, 1, 'CA100000000000000000000000000002');
INSERT INTO data_field (data_field_id, data_recordset_id, data_field_name, field_physical_name, data_type_id, max_length,
    required_flag, default_flag, updateable_flag, queryable_flag, lazy_load_flag, logical_delete_flag, revision_flag, app_module_id) VALUES
  ('CA100000000000000000000000000121', 'CA100000000000000000000000000120', 'id', 'id', 'DA7A0000000000000000000000000011', 32, 1, 0, 0, 1, 0, 0, 0, 'CA100000000000000000000000000002'),
  ('CA100000000000000000000000000122', 'CA100000000000000000000000000120', 'name', 'name', 'DA7A0000000000000000000000000011', 255, 0, 0, 1, 1, 0, 0, 0, 'CA100000000000000000000000000002'),
  ('CA100000000000000000000000000123', 'CA100000000000000000000000000120', 'tree_root_id', 'tree_root_id', 'DA7A0000000000000000000000000011', 32, 0, 0, 1, 1, 0, 0, 0, 'CA100000000000000000000000000002');
INSERT INTO field_set (field_set_id, data_recordset_id, field_set_name, key_type, index_flag, app_module_id)
VALUES ('CA100000000000000000000000000129', 'CA100000000000000000000000000120', 'pk_dt_decision_tree', 'PRIMARY_KEY', 1, 'CA100000000000000000000000000002');
INSERT INTO field_set_def (field_set_def_id, data_field_id, field_set_id, field_set_def_listorder, app_module_id)
VALUES ('CA10000000000000000000000000012A', 'CA100000000000000000000000000121', 'CA100000000000000000000000000129', 0, 'CA100000000000000000000000000002');
INSERT INTO bio_class (bio_class_id, bio_class_name, data_recordset_id, createable_flag, row_level_audit_flag, app_module_id, masked_attributes)
VALUES ('CA100000000000000000000000000150', 'dt_decision_tree', 'CA100000000000000000000000000120', 1, 0, 'CA100000000000000000000000000002', 0);
INSERT INTO bio_attribute (bio_attribute_id, bio_class_id, bio_attribute_name, bio_attribute_type, mapping_type,
    queryable_flag, updateable_flag, field_level_audit_flag, app_module_id, masked_attribute) VALUES
  ('CA100000000000000000000000000151', 'CA100000000000000000000000000150', 'id', 'STRING', 'DIRECT', 1, 0, 0, 'CA100000000000000000000000000002', 0),
  ('CA100000000000000000000000000152', 'CA100000000000000000000000000150', 'name', 'STRING', 'DIRECT', 1, 1, 0, 'CA100000000000000000000000000002', 0),
  ('CA100000000000000000000000000153', 'CA100000000000000000000000000150', 'tree_root_id', 'STRING', 'DIRECT', 1, 1, 0, 'CA100000000000000000000000000002', 0);
INSERT INTO field_mapped_attribute (field_mapped_attribute_id, bio_attribute_id, data_field_id, app_module_id) VALUES
  ('CA100000000000000000000000000171', 'CA100000000000000000000000000151', 'CA100000000000000000000000000121', 'CA100000000000000000000000000002'),
  ('CA100000000000000000000000000172', 'CA100000000000000000000000000152', 'CA100000000000000000000000000122', 'CA100000000000000000000000000002'),
  ('CA100000000000000000000000000173', 'CA100000000000000000000000000153', 'CA100000000000000000000000000123', 'CA100000000000000000000000000002');
CREATE TABLE dt_decision_tree (id CHAR(32) NOT NULL, name VARCHAR(255) NULL, tree_root_id CHAR(32) NULL, PRIMARY KEY (id));

