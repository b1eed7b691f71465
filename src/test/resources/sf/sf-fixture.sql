-- The test services of the service framework, for ServerJobsTest: CwsRegularA
-- (sf.test.junit.cwsRegularA), a cluster-wide singleton (a startup service) whose configuration
-- "HeartbeatSeconds" (2) is the heartbeat it polls its cws_heartbeat row with, and
-- SFTestHelperService (sf.test), a service served as its plain bean (SFTestHelperServiceBean), and
-- the thread pool service (util.threadpool) with one pool "sftest" of 2 threads.
-- Every row belongs to the module 5F00...01, so sf-fixture-remove.sql removes them all.
-- Statements end with ";" at the end of a line.

INSERT INTO app_module (app_module_id, app_module_name, is_system_module_flag, module_version, masked_attribute, folder_name)
VALUES ('5F000000000000000000000000000001', 'sftest', 0, 1, 0, 'sftest');

INSERT INTO service_definition (service_definition_id, service_type, service_definition_name, startup_class_name, is_stateful_ejb_flag, app_module_id)
VALUES ('5F000000000000000000000000000011', 'EJB', 'CwsRegularA', 'com.quaretec.shr.sf.test.junit.cwsRegularA.CwsRegularA', 0, '5F000000000000000000000000000001');
INSERT INTO service_instance (service_instance_id, service_instance_name, service_instance_listorder, service_definition_id, is_enabled_flag, uses_metadata_db_flag, uses_dynamic_metadata_flag, is_service_manager_flag, app_module_id, is_critical_flag)
VALUES ('5F000000000000000000000000000012', 'CwsRegularA', 2, '5F000000000000000000000000000011', 1, 1, 0, 0, '5F000000000000000000000000000001', 0);
INSERT INTO service_definition (service_definition_id, service_type, service_definition_name, ejb_interface_name, ejb_class_name, is_stateful_ejb_flag, app_module_id)
VALUES ('5F000000000000000000000000000031', 'EJB', 'SFTestHelperService', 'com.quaretec.shr.sf.test.SFTestHelperService',
        'com.quaretec.shr.sf.test.ejb.SFTestHelperServiceEJB', 0, '5F000000000000000000000000000001');
INSERT INTO service_instance (service_instance_id, service_instance_name, service_instance_listorder, service_definition_id, is_enabled_flag, uses_metadata_db_flag, uses_dynamic_metadata_flag, is_service_manager_flag, app_module_id, is_critical_flag)
VALUES ('5F000000000000000000000000000032', 'SFTestHelperService', 3, '5F000000000000000000000000000031', 1, 0, 0, 0, '5F000000000000000000000000000001', 0);

-- The configuration of CwsRegularA: the parameter belongs to the service's config, the value to
-- the instance's config order.
INSERT INTO service_config (service_config_id, service_definition_id, allow_multiple_values_flag, app_module_id, level_num)
VALUES ('5F000000000000000000000000000021', '5F000000000000000000000000000011', 0, '5F000000000000000000000000000001', 0);
INSERT INTO parameter (parameter_id, object_id, property_value_type_id, parameter_name, parameter_listorder, is_required_flag, masked_attributes, app_module_id)
VALUES ('5F000000000000000000000000000022', '5F000000000000000000000000000021', '0E0000000000000000000000000000C5', 'HeartbeatSeconds', 0, 1, 0, '5F000000000000000000000000000001');
INSERT INTO service_config_order (service_config_order_id, service_instance_id, service_config_id, listorder, app_module_id)
VALUES ('5F000000000000000000000000000023', '5F000000000000000000000000000012', '5F000000000000000000000000000021', 0, '5F000000000000000000000000000001');
INSERT INTO property_value (property_value_id, object_id, parameter_id, int_value, is_vector_flag, app_module_id, is_map_flag)
VALUES ('5F000000000000000000000000000024', '5F000000000000000000000000000023', '5F000000000000000000000000000022', 2, 0, '5F000000000000000000000000000001', 0);

-- A pool of the thread pool service (server/db/email.sql): its configuration "pool" holds one
-- value per pool (the pool's name), each with a nested configuration "threads".
INSERT INTO service_config (service_config_id, parent_service_config_id, service_definition_id, allow_multiple_values_flag, app_module_id, level_num) VALUES
  ('5F000000000000000000000000000043', NULL, '5E220000000000000000000000000011', 1, '5F000000000000000000000000000001', 0),
  ('5F000000000000000000000000000044', '5F000000000000000000000000000043', '5E220000000000000000000000000011', 0, '5F000000000000000000000000000001', 1);
INSERT INTO parameter (parameter_id, object_id, property_value_type_id, parameter_name, parameter_listorder, is_required_flag, masked_attributes, app_module_id) VALUES
  ('5F000000000000000000000000000045', '5F000000000000000000000000000043', '0E0000000000000000000000000000C3', 'pool', 0, 1, 0, '5F000000000000000000000000000001'),
  ('5F000000000000000000000000000046', '5F000000000000000000000000000044', '0E0000000000000000000000000000C5', 'threads', 0, 1, 0, '5F000000000000000000000000000001');
INSERT INTO service_config_order (service_config_order_id, service_instance_id, parent_service_config_order_id, service_config_id, listorder, app_module_id) VALUES
  ('5F000000000000000000000000000047', '5E220000000000000000000000000021', NULL, '5F000000000000000000000000000043', 0, '5F000000000000000000000000000001'),
  ('5F000000000000000000000000000048', '5E220000000000000000000000000021', '5F000000000000000000000000000047', '5F000000000000000000000000000044', 0, '5F000000000000000000000000000001');
INSERT INTO property_value (property_value_id, object_id, parameter_id, int_value, string_value, is_vector_flag, app_module_id, is_map_flag) VALUES
  ('5F000000000000000000000000000049', '5F000000000000000000000000000047', '5F000000000000000000000000000045', NULL, 'sftest', 0, '5F000000000000000000000000000001', 0),
  ('5F00000000000000000000000000004A', '5F000000000000000000000000000048', '5F000000000000000000000000000046', 2, NULL, 0, '5F000000000000000000000000000001', 0);
