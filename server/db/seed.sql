-- The rows the start needs: the module that owns them, the application "example" (served at
-- /example.ctrl) and its SQL data source, which reaches the metadata database itself.
-- GUIDs are 32-character hex strings; the base value types have the fixed ids the code knows
-- (metadata.objects.BaseValueTypes).

INSERT INTO app_module (app_module_id, app_module_name, is_system_module_flag, module_version, masked_attribute, folder_name)
VALUES ('0E0000000000000000000000000000A1', 'example', 0, 1, 0, 'example');

INSERT INTO app_application (app_application_id, app_application_name, url, is_portal, is_default, app_module_id, product_id)
VALUES ('0E0000000000000000000000000000B1', 'example', 'example.ctrl', 0, 1, '0E0000000000000000000000000000A1', 0);

-- English, the locale the server falls back to for its texts.
INSERT INTO locale (locale_id, locale_name, is_supported_flag, app_module_id)
VALUES ('EN', 'en', 1, '0E0000000000000000000000000000A1');
INSERT INTO installed_locale (installed_locale_id, locale_id, masked_attributes, app_module_id)
VALUES ('0E0000000000000000000000000000A2', 'EN', 0, '0E0000000000000000000000000000A1');

-- The value types of the data source's properties.
INSERT INTO base_value_type (base_value_type_id, base_value_type_name, app_module_id) VALUES
  ('BASE_STRING', 'STRING', '0E0000000000000000000000000000A1'),
  ('BASE_INTEGER', 'INTEGER', '0E0000000000000000000000000000A1');
INSERT INTO property_value_type (property_value_type_id, base_value_type_id, property_value_type_name, app_module_id) VALUES
  ('0E0000000000000000000000000000C3', 'BASE_STRING', 'STRING', '0E0000000000000000000000000000A1'),
  ('0E0000000000000000000000000000C4', 'BASE_INTEGER', 'BOOLEAN', '0E0000000000000000000000000000A1');
INSERT INTO object_type (object_type_id, object_type_name, app_module_id, primary_key_name, masked_attributes) VALUES
  ('0E0000000000000000000000000000D0', 'object_type', '0E0000000000000000000000000000A1', 'object_type_id', 0),
  ('0E0000000000000000000000000000D1', 'data_source', '0E0000000000000000000000000000A1', 'data_source_id', 0);

-- The data source "SQL" (the job scheduler uses it too): type SQL, enabled, connecting to the metadata database itself. Its parameters
-- belong to the object type data_source, its values to the data source.
INSERT INTO data_source_type (data_source_type_id, data_source_type_name, connection_factory_class_name, app_module_id)
VALUES ('0E0000000000000000000000000000E1', 'SQL', 'com.quaretec.shr.data.dp.sql.SQLDPConnectionFactory', '0E0000000000000000000000000000A1');
INSERT INTO data_source (data_source_id, data_source_name, data_source_type_id, masked_attributes, app_module_id)
VALUES ('0E0000000000000000000000000000E2', 'SQL', '0E0000000000000000000000000000E1', 0, '0E0000000000000000000000000000A1');

INSERT INTO parameter (parameter_id, object_id, object_type_id, property_value_type_id, parameter_name, parameter_listorder, is_required_flag, masked_attributes, app_module_id) VALUES
  ('0E0000000000000000000000000000F1', '0E0000000000000000000000000000D1', '0E0000000000000000000000000000D0', '0E0000000000000000000000000000C4', 'isEnabled', 0, 0, 0, '0E0000000000000000000000000000A1'),
  ('0E0000000000000000000000000000F2', '0E0000000000000000000000000000D1', '0E0000000000000000000000000000D0', '0E0000000000000000000000000000C3', 'serverType', 1, 1, 0, '0E0000000000000000000000000000A1'),
  ('0E0000000000000000000000000000F3', '0E0000000000000000000000000000D1', '0E0000000000000000000000000000D0', '0E0000000000000000000000000000C3', 'driverClassName', 2, 0, 0, '0E0000000000000000000000000000A1'),
  ('0E0000000000000000000000000000F4', '0E0000000000000000000000000000D1', '0E0000000000000000000000000000D0', '0E0000000000000000000000000000C3', 'URL', 3, 0, 0, '0E0000000000000000000000000000A1'),
  ('0E0000000000000000000000000000F5', '0E0000000000000000000000000000D1', '0E0000000000000000000000000000D0', '0E0000000000000000000000000000C3', 'databaseUser', 4, 0, 0, '0E0000000000000000000000000000A1'),
  ('0E0000000000000000000000000000F6', '0E0000000000000000000000000000D1', '0E0000000000000000000000000000D0', '0E0000000000000000000000000000C3', 'databasePassword', 5, 0, 0, '0E0000000000000000000000000000A1');

INSERT INTO property_value (property_value_id, object_id, object_type_id, parameter_id, int_value, string_value, is_vector_flag, app_module_id, is_map_flag) VALUES
  ('0E000000000000000000000000000101', '0E0000000000000000000000000000E2', '0E0000000000000000000000000000D1', '0E0000000000000000000000000000F1', 1, NULL, 0, '0E0000000000000000000000000000A1', 0),
  ('0E000000000000000000000000000102', '0E0000000000000000000000000000E2', '0E0000000000000000000000000000D1', '0E0000000000000000000000000000F2', NULL, 'sql92_jdbc', 0, '0E0000000000000000000000000000A1', 0),
  ('0E000000000000000000000000000103', '0E0000000000000000000000000000E2', '0E0000000000000000000000000000D1', '0E0000000000000000000000000000F3', NULL, 'org.mariadb.jdbc.Driver', 0, '0E0000000000000000000000000000A1', 0),
  ('0E000000000000000000000000000104', '0E0000000000000000000000000000E2', '0E0000000000000000000000000000D1', '0E0000000000000000000000000000F4', NULL, 'jdbc:mariadb://localhost:3306/shrmeta', 0, '0E0000000000000000000000000000A1', 0),
  ('0E000000000000000000000000000105', '0E0000000000000000000000000000E2', '0E0000000000000000000000000000D1', '0E0000000000000000000000000000F5', NULL, 'shr', 0, '0E0000000000000000000000000000A1', 0),
  ('0E000000000000000000000000000106', '0E0000000000000000000000000000E2', '0E0000000000000000000000000000D1', '0E0000000000000000000000000000F6', NULL, 'shr', 0, '0E0000000000000000000000000000A1', 0);

-- The services: the bio service (data access), which the server needs before any other service:
-- BioServiceExtended (registered with the service manager) and BioService (the plain bean that
-- BioServiceFactory makes in this JVM, configured by its instance).
INSERT INTO service_type_lookup (service_type, app_module_id) VALUES ('EJB', '0E0000000000000000000000000000A1');
INSERT INTO service_definition (service_definition_id, service_type, service_definition_name, ejb_interface_name, ejb_class_name, is_stateful_ejb_flag, app_module_id)
VALUES ('0E000000000000000000000000000201', 'EJB', 'BioServiceExtended', 'com.quaretec.shr.data.beans.BioServiceExtended',
        'com.quaretec.shr.data.beans.ejb.BioServiceExtendedEJB', 0, '0E0000000000000000000000000000A1');
INSERT INTO service_instance (service_instance_id, service_instance_name, service_instance_listorder, service_definition_id, is_enabled_flag, uses_metadata_db_flag, uses_dynamic_metadata_flag, is_service_manager_flag, app_module_id, is_critical_flag)
VALUES ('0E000000000000000000000000000202', 'BioServiceExtended', 0, '0E000000000000000000000000000201', 1, 1, 0, 0, '0E0000000000000000000000000000A1', 1);

INSERT INTO service_definition (service_definition_id, service_type, service_definition_name, ejb_interface_name, is_stateful_ejb_flag, app_module_id)
VALUES ('0E000000000000000000000000000203', 'EJB', 'BioService', 'com.quaretec.shr.data.beans.BioService', 0, '0E0000000000000000000000000000A1');
INSERT INTO service_instance (service_instance_id, service_instance_name, service_instance_listorder, service_definition_id, is_enabled_flag, uses_metadata_db_flag, uses_dynamic_metadata_flag, is_service_manager_flag, app_module_id, is_critical_flag)
VALUES ('0E000000000000000000000000000204', 'BioService', 1, '0E000000000000000000000000000203', 1, 1, 0, 0, '0E0000000000000000000000000000A1', 1);

-- Global settings the server reads at start: this server is the master replica, in the server
-- environment "default".
INSERT INTO object_type (object_type_id, object_type_name, app_module_id, primary_key_name, masked_attributes) VALUES
  ('0E0000000000000000000000000000D2', 'global_constant', '0E0000000000000000000000000000A1', 'global_constant_id', 0);
INSERT INTO parameter (parameter_id, object_id, object_type_id, property_value_type_id, parameter_name, parameter_listorder, is_required_flag, masked_attributes, app_module_id) VALUES
  ('0E000000000000000000000000000311', '0E000000000000000000000000000321', '0E0000000000000000000000000000D2', '0E0000000000000000000000000000C3', 'ReplicaId', 0, 1, 0, '0E0000000000000000000000000000A1'),
  ('0E000000000000000000000000000312', '0E000000000000000000000000000322', '0E0000000000000000000000000000D2', '0E0000000000000000000000000000C3', 'ReplicaType', 0, 1, 0, '0E0000000000000000000000000000A1'),
  ('0E000000000000000000000000000313', '0E000000000000000000000000000323', '0E0000000000000000000000000000D2', '0E0000000000000000000000000000C3', 'ServerEnvironmentName', 0, 1, 0, '0E0000000000000000000000000000A1');
INSERT INTO global_constant (global_constant_id, parameter_id, global_constant_name, app_module_id) VALUES
  ('0E000000000000000000000000000321', '0E000000000000000000000000000311', 'ReplicaId', '0E0000000000000000000000000000A1'),
  ('0E000000000000000000000000000322', '0E000000000000000000000000000312', 'ReplicaType', '0E0000000000000000000000000000A1'),
  ('0E000000000000000000000000000323', '0E000000000000000000000000000313', 'ServerEnvironmentName', '0E0000000000000000000000000000A1');
INSERT INTO property_value (property_value_id, object_id, object_type_id, parameter_id, string_value, is_vector_flag, app_module_id, is_map_flag) VALUES
  ('0E000000000000000000000000000331', '0E000000000000000000000000000321', '0E0000000000000000000000000000D2', '0E000000000000000000000000000311', '0E000000000000000000000000000301', 0, '0E0000000000000000000000000000A1', 0),
  ('0E000000000000000000000000000332', '0E000000000000000000000000000322', '0E0000000000000000000000000000D2', '0E000000000000000000000000000312', 'MASTER', 0, '0E0000000000000000000000000000A1', 0),
  ('0E000000000000000000000000000333', '0E000000000000000000000000000323', '0E0000000000000000000000000000D2', '0E000000000000000000000000000313', 'default', 0, '0E0000000000000000000000000000A1', 0);
