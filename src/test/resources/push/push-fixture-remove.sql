-- Removes what push-fixture.sql added (run before it too, after a run that stopped half way).
DELETE FROM property_value WHERE app_module_id = 'B7000000000000000000000000000001';
DELETE FROM service_config_order WHERE app_module_id = 'B7000000000000000000000000000001';
DELETE FROM parameter WHERE app_module_id = 'B7000000000000000000000000000001';
DELETE FROM service_config WHERE app_module_id = 'B7000000000000000000000000000001';
DELETE FROM service_instance WHERE app_module_id = 'B7000000000000000000000000000001';
DELETE FROM service_definition WHERE app_module_id = 'B7000000000000000000000000000001';
DELETE FROM app_module WHERE app_module_id = 'B7000000000000000000000000000001';
