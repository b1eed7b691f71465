-- EAI and ECS metadata (loaded by create-db.sh after schema.sql and seed.sql). Rows of the module
-- of seed.sql; the ids are those the integration tests used before (E1A1...).
-- ECS services: the startup class ServiceRegistrations registers the ECS services of the
-- metadata (service type ECS) with the service factory. The first commit's sample connector
-- "JAVASampleService" (ecs.access.java.test.SampleService, by its SERVICE_URI) reaches that Java
-- class through the Java connector properties "it_java_props". Each setting is a service config
-- of the service's definition, whose parameter names it, and a property value of the instance's
-- config order; a flag is the text "true", a nested service instance an object value.

INSERT IGNORE INTO property_value_type (property_value_type_id, base_value_type_id, property_value_type_name, app_module_id)
VALUES ('E1A10000000000000000000000000500', 'BASE_OBJECT', 'ECS_SERVICE_INSTANCE', '0E0000000000000000000000000000A1');
INSERT IGNORE INTO object_type (object_type_id, object_type_name, app_module_id, primary_key_name, masked_attributes)
VALUES ('AE000000000000000000000000000041', 'service_instance', '0E0000000000000000000000000000A1', 'service_instance_id', 0);
INSERT IGNORE INTO service_type_lookup (service_type, app_module_id) VALUES ('ECS', '0E0000000000000000000000000000A1');
INSERT INTO service_definition (service_definition_id, service_type, service_definition_name, is_stateful_ejb_flag, app_module_id) VALUES
  ('E1A10000000000000000000000000520', 'ECS', 'it_java_props', 0, '0E0000000000000000000000000000A1'),
  ('E1A10000000000000000000000000530', 'ECS', 'JAVASampleService', 0, '0E0000000000000000000000000000A1');
INSERT INTO service_instance (service_instance_id, service_instance_name, service_instance_listorder, service_definition_id, is_enabled_flag, uses_metadata_db_flag, uses_dynamic_metadata_flag, is_service_manager_flag, app_module_id, is_critical_flag) VALUES
  ('E1A10000000000000000000000000521', 'it_java_props', 106, 'E1A10000000000000000000000000520', 1, 1, 0, 0, '0E0000000000000000000000000000A1', 0),
  ('E1A10000000000000000000000000531', 'JAVASampleService', 107, 'E1A10000000000000000000000000530', 1, 1, 0, 0, '0E0000000000000000000000000000A1', 0);
INSERT INTO service_config (service_config_id, service_definition_id, allow_multiple_values_flag, app_module_id, level_num) VALUES
  ('E1A10000000000000000000000000522', 'E1A10000000000000000000000000520', 0, '0E0000000000000000000000000000A1', 0),
  ('E1A10000000000000000000000000532', 'E1A10000000000000000000000000530', 0, '0E0000000000000000000000000000A1', 0),
  ('E1A10000000000000000000000000533', 'E1A10000000000000000000000000530', 0, '0E0000000000000000000000000000A1', 0),
  ('E1A10000000000000000000000000534', 'E1A10000000000000000000000000530', 0, '0E0000000000000000000000000000A1', 0);
INSERT INTO parameter (parameter_id, object_id, property_value_type_id, parameter_name, parameter_listorder, is_required_flag, masked_attributes, app_module_id) VALUES
  ('E1A10000000000000000000000000523', 'E1A10000000000000000000000000522', '0E0000000000000000000000000000C3', 'ECS_JAVA_CONNECTOR_PROPERTIES', 0, 1, 0, '0E0000000000000000000000000000A1'),
  ('E1A10000000000000000000000000535', 'E1A10000000000000000000000000532', '0E0000000000000000000000000000C3', 'ECS_CONNECTOR', 0, 1, 0, '0E0000000000000000000000000000A1'),
  ('E1A10000000000000000000000000536', 'E1A10000000000000000000000000533', '0E0000000000000000000000000000C3', 'destination_name', 0, 1, 0, '0E0000000000000000000000000000A1'),
  ('E1A10000000000000000000000000537', 'E1A10000000000000000000000000534', 'E1A10000000000000000000000000500', 'ecs_connector_property_instance', 0, 1, 0, '0E0000000000000000000000000000A1');
INSERT INTO service_config_order (service_config_order_id, service_instance_id, service_config_id, listorder, app_module_id) VALUES
  ('E1A10000000000000000000000000524', 'E1A10000000000000000000000000521', 'E1A10000000000000000000000000522', 0, '0E0000000000000000000000000000A1'),
  ('E1A10000000000000000000000000538', 'E1A10000000000000000000000000531', 'E1A10000000000000000000000000532', 0, '0E0000000000000000000000000000A1'),
  ('E1A10000000000000000000000000539', 'E1A10000000000000000000000000531', 'E1A10000000000000000000000000533', 1, '0E0000000000000000000000000000A1'),
  ('E1A1000000000000000000000000053A', 'E1A10000000000000000000000000531', 'E1A10000000000000000000000000534', 2, '0E0000000000000000000000000000A1');
INSERT INTO property_value (property_value_id, object_id, parameter_id, string_value, object_value_id, object_value_type, is_vector_flag, app_module_id, is_map_flag) VALUES
  ('E1A10000000000000000000000000525', 'E1A10000000000000000000000000524', 'E1A10000000000000000000000000523', 'true', NULL, NULL, 0, '0E0000000000000000000000000000A1', 0),
  ('E1A1000000000000000000000000053B', 'E1A10000000000000000000000000538', 'E1A10000000000000000000000000535', 'true', NULL, NULL, 0, '0E0000000000000000000000000000A1', 0),
  ('E1A1000000000000000000000000053C', 'E1A10000000000000000000000000539', 'E1A10000000000000000000000000536', 'com.quaretec.shr.ecs.access.java.test.SampleService', NULL, NULL, 0, '0E0000000000000000000000000000A1', 0),
  ('E1A1000000000000000000000000053D', 'E1A1000000000000000000000000053A', 'E1A10000000000000000000000000537', NULL, 'E1A10000000000000000000000000521', 'AE000000000000000000000000000041', 0, '0E0000000000000000000000000000A1', 0);

-- EAI: the services MessagePublisherService and MessageConsumerService, and the handler type
-- "custom_processing_handler" of the producers' and consumers' handlers (a user adds the
-- producers and consumers: eai_producer, eai_producer_handler, eai_consumer, eai_consumer_handler).

INSERT INTO service_definition (service_definition_id, service_type, service_definition_name, ejb_interface_name, ejb_class_name, is_stateful_ejb_flag, app_module_id) VALUES
  ('E1A10000000000000000000000000910', 'EJB', 'MessagePublisherService', 'com.quaretec.shr.eai.bean.MessagePublisherService', 'com.quaretec.shr.eai.bean.ejb.MessagePublisherServiceEJB', 0, '0E0000000000000000000000000000A1'),
  ('E1A10000000000000000000000000912', 'EJB', 'MessageConsumerService', 'com.quaretec.shr.eai.bean.MessageConsumerService', 'com.quaretec.shr.eai.bean.ejb.MessageConsumerServiceEJB', 0, '0E0000000000000000000000000000A1');
INSERT INTO service_instance (service_instance_id, service_instance_name, service_instance_listorder, service_definition_id, is_enabled_flag, uses_metadata_db_flag, uses_dynamic_metadata_flag, is_service_manager_flag, app_module_id, is_critical_flag) VALUES
  ('E1A10000000000000000000000000911', 'MessagePublisherService', 109, 'E1A10000000000000000000000000910', 1, 1, 0, 0, '0E0000000000000000000000000000A1', 0),
  ('E1A10000000000000000000000000913', 'MessageConsumerService', 110, 'E1A10000000000000000000000000912', 1, 1, 0, 0, '0E0000000000000000000000000000A1', 0);
-- The events the publisher and the consumer fire to the extensions of a producer or consumer
-- after each stage (categories 17 and 18, the codes of MessageProducerExtensionBase and
-- MessageConsumerExtensionBase).
INSERT INTO event_category (event_category_id, event_category_name, event_category_code, event_category_listorder, app_module_id, supports_navigation) VALUES
  ('E1A10000000000000000000000000930', 'EAI Producer', 17, 17, '0E0000000000000000000000000000A1', 0),
  ('E1A10000000000000000000000000940', 'EAI Consumer', 18, 18, '0E0000000000000000000000000000A1', 0);
INSERT INTO event_type (event_type_id, event_type_name, event_type_category_id, event_type_code, event_type_listorder, masked_attributes, app_module_id) VALUES
  ('E1A10000000000000000000000000931', 'Pre Process', 'E1A10000000000000000000000000930', 0, 0, 0, '0E0000000000000000000000000000A1'),
  ('E1A10000000000000000000000000932', 'Generic Header Process', 'E1A10000000000000000000000000930', 1, 1, 0, '0E0000000000000000000000000000A1'),
  ('E1A10000000000000000000000000933', 'Business Data Process', 'E1A10000000000000000000000000930', 2, 2, 0, '0E0000000000000000000000000000A1'),
  ('E1A10000000000000000000000000934', 'Post Process', 'E1A10000000000000000000000000930', 3, 3, 0, '0E0000000000000000000000000000A1'),
  ('E1A10000000000000000000000000935', 'XSL Transform', 'E1A10000000000000000000000000930', 4, 4, 0, '0E0000000000000000000000000000A1'),
  ('E1A10000000000000000000000000936', 'Custom Process', 'E1A10000000000000000000000000930', 5, 5, 0, '0E0000000000000000000000000000A1'),
  ('E1A10000000000000000000000000937', 'Construct HTTP Get Params', 'E1A10000000000000000000000000930', 6, 6, 0, '0E0000000000000000000000000000A1'),
  ('E1A10000000000000000000000000941', 'Custom Process', 'E1A10000000000000000000000000940', 0, 0, 0, '0E0000000000000000000000000000A1'),
  ('E1A10000000000000000000000000942', 'XSL Transform', 'E1A10000000000000000000000000940', 1, 1, 0, '0E0000000000000000000000000000A1'),
  ('E1A10000000000000000000000000943', 'Pre Process', 'E1A10000000000000000000000000940', 2, 2, 0, '0E0000000000000000000000000000A1'),
  ('E1A10000000000000000000000000944', 'Generic Header Process', 'E1A10000000000000000000000000940', 3, 3, 0, '0E0000000000000000000000000000A1'),
  ('E1A10000000000000000000000000945', 'Business Data Process', 'E1A10000000000000000000000000940', 4, 4, 0, '0E0000000000000000000000000000A1'),
  ('E1A10000000000000000000000000946', 'Post Process', 'E1A10000000000000000000000000940', 5, 5, 0, '0E0000000000000000000000000000A1');
INSERT INTO eai_handler_type (eai_handler_type_id, eai_handler_type_value, app_module_id)
VALUES ('E1A10000000000000000000000000900', 'custom_processing_handler', '0E0000000000000000000000000000A1');
