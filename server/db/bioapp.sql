-- The service "BioAppService" (bioapp.service.BioAppServiceBean, the name its callers look it up
-- by): generic insert, fetch, update and delete of bios by their type's name and attribute paths.
-- It needs no settings. Statements end with ";" at the end of a line.

INSERT INTO app_module (app_module_id, app_module_name, is_system_module_flag, module_version, masked_attribute, folder_name)
VALUES ('0E18B000000000000000000000000B01', 'bioapp', 0, 1, 0, 'bioapp');

INSERT IGNORE INTO service_definition (service_definition_id, service_type, service_definition_name, ejb_interface_name, ejb_class_name, is_stateful_ejb_flag, app_module_id)
VALUES ('E1A10000000000000000000000000801', 'EJB', 'BioAppService', 'com.quaretec.shr.bioapp.service.BioAppService', 'com.quaretec.shr.bioapp.service.ejb.BioAppServiceEJB', 0, '0E18B000000000000000000000000B01');
INSERT IGNORE INTO service_instance (service_instance_id, service_instance_name, service_instance_listorder, service_definition_id, is_enabled_flag, uses_metadata_db_flag, uses_dynamic_metadata_flag, is_service_manager_flag, app_module_id, is_critical_flag)
VALUES ('E1A10000000000000000000000000802', 'BioAppService', 105, 'E1A10000000000000000000000000801', 1, 1, 0, 0, '0E18B000000000000000000000000B01', 0);
