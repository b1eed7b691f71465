-- FIST, the functional test translator (loaded by create-db.sh after schema.sql and seed.sql):
-- "FistService" (qa.fist.svc.FistServiceBean), the service under the name FistClient looks it up
-- by: its bean qa.fist.svc.ejb.FistServiceEJB, whose home the host binds under that name
-- (server/shared/etc/messaging.properties), translates a test scenario (TSDL) through an SDL
-- dictionary into a CSL script. Its settings as the design tool stores a service's settings (one
-- service config, parameter and config order a setting; value type STRING, C3 of seed.sql): the
-- FIST properties file (propFilePath, a folder ending with a separator, and propFileName; its
-- FistProp elements name the translator, the dictionary, the scenario and the output), and the
-- overrides of its archive folder (cslArchiveRoot, cslArchiveSubdir) and of the resources left
-- untranslated (noTranslateExtensions, ".a;.b"). A user gives their values (property_value rows
-- of the config orders, see the README).
INSERT INTO service_definition (service_definition_id, service_type, service_definition_name, ejb_interface_name, ejb_class_name, is_stateful_ejb_flag, app_module_id)
VALUES ('29B00000000000000000000000000011', 'EJB', 'FistService', 'com.quaretec.shr.qa.fist.svc.FistService',
        'com.quaretec.shr.qa.fist.svc.ejb.FistServiceEJB', 0, '0E0000000000000000000000000000A1');
INSERT INTO service_instance (service_instance_id, service_instance_name, service_instance_listorder, service_definition_id, is_enabled_flag, uses_metadata_db_flag, uses_dynamic_metadata_flag, is_service_manager_flag, app_module_id, is_critical_flag)
VALUES ('29B00000000000000000000000000012', 'FistService', 41, '29B00000000000000000000000000011', 1, 1, 0, 0, '0E0000000000000000000000000000A1', 0);
INSERT INTO service_config (service_config_id, service_definition_id, allow_multiple_values_flag, app_module_id, level_num) VALUES
  ('29B00000000000000000000000000021', '29B00000000000000000000000000011', 0, '0E0000000000000000000000000000A1', 0),
  ('29B00000000000000000000000000022', '29B00000000000000000000000000011', 0, '0E0000000000000000000000000000A1', 0),
  ('29B00000000000000000000000000023', '29B00000000000000000000000000011', 0, '0E0000000000000000000000000000A1', 0),
  ('29B00000000000000000000000000024', '29B00000000000000000000000000011', 0, '0E0000000000000000000000000000A1', 0),
  ('29B00000000000000000000000000025', '29B00000000000000000000000000011', 0, '0E0000000000000000000000000000A1', 0);
INSERT INTO parameter (parameter_id, object_id, property_value_type_id, parameter_name, parameter_listorder, is_required_flag, masked_attributes, app_module_id, object_type_id) VALUES
  ('29B00000000000000000000000000031', '29B00000000000000000000000000021', '0E0000000000000000000000000000C3', 'propFilePath', 0, 0, 0, '0E0000000000000000000000000000A1', '0E200000000000000000000000000001'),
  ('29B00000000000000000000000000032', '29B00000000000000000000000000022', '0E0000000000000000000000000000C3', 'propFileName', 0, 0, 0, '0E0000000000000000000000000000A1', '0E200000000000000000000000000001'),
  ('29B00000000000000000000000000033', '29B00000000000000000000000000023', '0E0000000000000000000000000000C3', 'cslArchiveRoot', 0, 0, 0, '0E0000000000000000000000000000A1', '0E200000000000000000000000000001'),
  ('29B00000000000000000000000000034', '29B00000000000000000000000000024', '0E0000000000000000000000000000C3', 'cslArchiveSubdir', 0, 0, 0, '0E0000000000000000000000000000A1', '0E200000000000000000000000000001'),
  ('29B00000000000000000000000000035', '29B00000000000000000000000000025', '0E0000000000000000000000000000C3', 'noTranslateExtensions', 0, 0, 0, '0E0000000000000000000000000000A1', '0E200000000000000000000000000001');
INSERT INTO service_config_order (service_config_order_id, service_instance_id, service_config_id, listorder, app_module_id) VALUES
  ('29B00000000000000000000000000041', '29B00000000000000000000000000012', '29B00000000000000000000000000021', 0, '0E0000000000000000000000000000A1'),
  ('29B00000000000000000000000000042', '29B00000000000000000000000000012', '29B00000000000000000000000000022', 1, '0E0000000000000000000000000000A1'),
  ('29B00000000000000000000000000043', '29B00000000000000000000000000012', '29B00000000000000000000000000023', 2, '0E0000000000000000000000000000A1'),
  ('29B00000000000000000000000000044', '29B00000000000000000000000000012', '29B00000000000000000000000000024', 3, '0E0000000000000000000000000000A1'),
  ('29B00000000000000000000000000045', '29B00000000000000000000000000012', '29B00000000000000000000000000025', 4, '0E0000000000000000000000000000A1');
