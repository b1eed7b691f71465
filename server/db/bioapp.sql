-- The service BioAppService (loaded by create-db.sh after schema.sql and seed.sql): generic insert,
-- fetch, update and delete of bios by their type's name and attribute paths.

INSERT INTO service_definition (service_definition_id, service_type, service_definition_name, ejb_interface_name, ejb_class_name, is_stateful_ejb_flag, app_module_id)
VALUES ('E1A10000000000000000000000000801', 'EJB', 'BioAppService', 'com.quaretec.shr.bioapp.service.BioAppService', 'com.quaretec.shr.bioapp.service.ejb.BioAppServiceEJB', 0, '0E0000000000000000000000000000A1');
INSERT INTO service_instance (service_instance_id, service_instance_name, service_instance_listorder, service_definition_id, is_enabled_flag, uses_metadata_db_flag, uses_dynamic_metadata_flag, is_service_manager_flag, app_module_id, is_critical_flag)
VALUES ('E1A10000000000000000000000000802', 'BioAppService', 105, 'E1A10000000000000000000000000801', 1, 1, 0, 0, '0E0000000000000000000000000000A1', 0);
-- It reads whether an attribute sorts from its field's property "Actual Data Type" (a parameter
-- of the object type data_field; the ids of data/dm-fixture.sql).
INSERT IGNORE INTO object_type (object_type_id, object_type_name, app_module_id, primary_key_name, masked_attributes)
VALUES ('DA7A0000000000000000000000000003', 'data_field', '0E0000000000000000000000000000A1', 'data_field_id', 0);
INSERT IGNORE INTO parameter (parameter_id, object_id, object_type_id, property_value_type_id, parameter_name, parameter_listorder, is_required_flag, masked_attributes, app_module_id)
VALUES ('DA7A0000000000000000000000000004', 'DA7A0000000000000000000000000003', '0E0000000000000000000000000000D0', '0E0000000000000000000000000000C3', 'Actual Data Type', 0, 0, 0, '0E0000000000000000000000000000A1');
