-- Removes what cti-fixture.sql added, and the agents' locks and state the jobs left (run before
-- it too, after a run that stopped half way).
DROP TABLE IF EXISTS cti_cfg;
DELETE FROM e_agent_server_lock;
DELETE FROM state_server;
DROP TABLE IF EXISTS cti_user_data;
DROP TABLE IF EXISTS cti_agent;
DELETE FROM property_value WHERE app_module_id = 'C7000000000000000000000000000001';
DELETE FROM field_mapped_attribute WHERE app_module_id = 'C7000000000000000000000000000001';
DELETE FROM bio_attribute WHERE app_module_id = 'C7000000000000000000000000000001';
DELETE FROM bio_class WHERE app_module_id = 'C7000000000000000000000000000001';
DELETE FROM field_set_def WHERE app_module_id = 'C7000000000000000000000000000001';
DELETE FROM field_set WHERE app_module_id = 'C7000000000000000000000000000001';
DELETE FROM data_field WHERE app_module_id = 'C7000000000000000000000000000001';
DELETE FROM data_recordset WHERE app_module_id = 'C7000000000000000000000000000001';
DELETE FROM service_config_order WHERE app_module_id = 'C7000000000000000000000000000001';
DELETE FROM parameter WHERE app_module_id = 'C7000000000000000000000000000001';
DELETE FROM service_config WHERE app_module_id = 'C7000000000000000000000000000001';
DELETE FROM service_dependency WHERE app_module_id = 'C7000000000000000000000000000001';
DELETE FROM service_instance WHERE app_module_id = 'C7000000000000000000000000000001';
DELETE FROM service_definition WHERE app_module_id = 'C7000000000000000000000000000001';
DELETE FROM global_constant WHERE app_module_id = 'C7000000000000000000000000000001';
DELETE FROM app_module WHERE app_module_id = 'C7000000000000000000000000000001';
