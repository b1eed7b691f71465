-- The testing framework (loaded by create-db.sh after schema.sql and seed.sql):
-- "TestingFrameworkService" (tf.service.TestingFrameworkServiceBean), the service under the name
-- its callers use (TestingFrameworkService.TESTING_FRAMEWORK_SERVICE): its bean
-- tf.service.ejb.TestingFrameworkServiceEJB, whose home the host binds under that name
-- (server/shared/etc/messaging.properties), runs a test set that TestingFrameworkClient names,
-- in the server, and answers the client's polls of its status.
INSERT INTO service_definition (service_definition_id, service_type, service_definition_name, ejb_interface_name, ejb_class_name, is_stateful_ejb_flag, app_module_id)
VALUES ('29A00000000000000000000000000011', 'EJB', 'TestingFrameworkService', 'com.quaretec.shr.tf.service.TestingFrameworkService',
        'com.quaretec.shr.tf.service.ejb.TestingFrameworkServiceEJB', 0, '0E0000000000000000000000000000A1');
INSERT INTO service_instance (service_instance_id, service_instance_name, service_instance_listorder, service_definition_id, is_enabled_flag, uses_metadata_db_flag, uses_dynamic_metadata_flag, is_service_manager_flag, app_module_id, is_critical_flag)
VALUES ('29A00000000000000000000000000012', 'TestingFrameworkService', 40, '29A00000000000000000000000000011', 1, 1, 0, 0, '0E0000000000000000000000000000A1', 0);
