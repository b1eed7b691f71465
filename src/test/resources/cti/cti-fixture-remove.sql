-- Removes what cti-fixture.sql added, and puts back the value type BOOLEAN and the values it
-- changed (run before it too, after a run that stopped half way).
DROP TABLE IF EXISTS cti_cfg;
-- the tables made by cti-fixture.sql (not the schema's own)
CREATE TABLE IF NOT EXISTS cti_created_tables (table_name VARCHAR(64) NOT NULL);
SET @cti_drop = IF((SELECT COUNT(*) FROM cti_created_tables WHERE table_name = 'e_agent_server_lock') > 0, 'DROP TABLE IF EXISTS e_agent_server_lock', 'DO 0');
EXECUTE IMMEDIATE @cti_drop;
SET @cti_drop = IF((SELECT COUNT(*) FROM cti_created_tables WHERE table_name = 'state_server') > 0, 'DROP TABLE IF EXISTS state_server', 'DO 0');
EXECUTE IMMEDIATE @cti_drop;
DROP TABLE cti_created_tables;
DROP TABLE IF EXISTS cti_user_data;
DROP TABLE IF EXISTS cti_agent;
CREATE TABLE IF NOT EXISTS cti_saved_boolean (property_value_type_id CHAR(32), base_value_type_id CHAR(32));
CREATE TABLE IF NOT EXISTS cti_saved_boolean_values (property_value_id CHAR(32));
UPDATE property_value_type t JOIN cti_saved_boolean s ON s.property_value_type_id = t.property_value_type_id
SET t.base_value_type_id = s.base_value_type_id;
UPDATE property_value SET string_value = NULL WHERE property_value_id IN (SELECT property_value_id FROM cti_saved_boolean_values);
DROP TABLE cti_saved_boolean;
DROP TABLE cti_saved_boolean_values;
DELETE FROM property_value WHERE app_module_id = 'C7000000000000000000000000000001';
DELETE FROM field_mapped_attribute WHERE app_module_id = 'C7000000000000000000000000000001';
DELETE FROM bio_attribute WHERE app_module_id = 'C7000000000000000000000000000001';
DELETE FROM bio_class WHERE app_module_id = 'C7000000000000000000000000000001';
DELETE FROM field_set_def WHERE app_module_id = 'C7000000000000000000000000000001';
DELETE FROM field_set WHERE app_module_id = 'C7000000000000000000000000000001';
DELETE FROM data_field WHERE app_module_id = 'C7000000000000000000000000000001';
DELETE FROM data_recordset WHERE app_module_id = 'C7000000000000000000000000000001';
DELETE FROM user_permission WHERE app_module_id = 'C7000000000000000000000000000001';
DELETE FROM data_type WHERE app_module_id = 'C7000000000000000000000000000001';
DELETE FROM service_config_order WHERE app_module_id = 'C7000000000000000000000000000001';
DELETE FROM parameter WHERE app_module_id = 'C7000000000000000000000000000001';
DELETE FROM service_config WHERE app_module_id = 'C7000000000000000000000000000001';
DELETE FROM service_dependency WHERE app_module_id = 'C7000000000000000000000000000001';
DELETE FROM service_instance WHERE app_module_id = 'C7000000000000000000000000000001';
DELETE FROM service_definition WHERE app_module_id = 'C7000000000000000000000000000001';
DELETE FROM translation_actual_shared WHERE app_module_id = 'C7000000000000000000000000000001';
DELETE FROM translation_string_shared WHERE app_module_id = 'C7000000000000000000000000000001';
DELETE FROM global_constant WHERE app_module_id = 'C7000000000000000000000000000001';
DELETE FROM property_value_type WHERE app_module_id = 'C7000000000000000000000000000001';
DELETE FROM base_value_type WHERE app_module_id = 'C7000000000000000000000000000001';
DELETE FROM app_module WHERE app_module_id = 'C7000000000000000000000000000001';
