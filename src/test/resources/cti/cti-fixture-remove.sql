-- Removes what cti-fixture.sql added, and the agents' locks and state the jobs left (run before it
-- too, after a run that stopped half way); the global settings get their shipped values again.
DROP TEMPORARY TABLE IF EXISTS cti_cfg;
DELETE FROM e_agent_server_lock;
DELETE FROM state_server;
UPDATE property_value SET string_value = 'false' WHERE property_value_id = 'C7000000000000000000000000000081';
UPDATE property_value SET string_value = '' WHERE property_value_id = 'C7000000000000000000000000000084';
DELETE FROM agent WHERE agent_id IN ('C7000000000000000000000000000692', 'C7000000000000000000000000000694');
DELETE FROM user_data WHERE user_data_id IN ('C7000000000000000000000000000691', 'C7000000000000000000000000000693');
DELETE FROM property_value WHERE app_module_id = '0E18B00000000000000000000000C701';
DELETE FROM service_config_order WHERE app_module_id = '0E18B00000000000000000000000C701';
DELETE FROM parameter WHERE app_module_id = '0E18B00000000000000000000000C701';
DELETE FROM service_config WHERE app_module_id = '0E18B00000000000000000000000C701';
DELETE FROM app_module WHERE app_module_id = '0E18B00000000000000000000000C701';
