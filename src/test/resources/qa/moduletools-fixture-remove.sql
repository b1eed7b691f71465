-- Removes what the module tools' runs added (run before them too, after a run that stopped half
-- way). tsy_transactions is dropped by the test if a run made it.
DELETE FROM property_value WHERE app_module_id IN ('0E0000000000000000000000000DB701', 'DB7EE677DF71420A8B846F888247BFBE', '2F3F31CCF7B6451C92E22FDF0E1D2F6D');
DELETE FROM parameter WHERE app_module_id = 'DB7EE677DF71420A8B846F888247BFBE';
DELETE FROM user_pref_tmpl WHERE app_module_id = '7B3A7175C8EF42AD8A281FC278F8266A';
DELETE FROM data_source WHERE app_module_id = '0E0000000000000000000000000DB701';
DELETE FROM service_config_order WHERE app_module_id = '0E0000000000000000000000000DB701';
DELETE FROM service_instance WHERE app_module_id = '0E0000000000000000000000000DB701';
DELETE FROM form_placement WHERE app_module_id = '0E0000000000000000000000000DB701';
DELETE FROM form WHERE app_module_id = '0E0000000000000000000000000DB701';
DELETE FROM form_type WHERE app_module_id = '0E0000000000000000000000000DB701';
DELETE FROM bio_class WHERE app_module_id = '0E0000000000000000000000000DB701';
DELETE FROM data_field WHERE app_module_id = '0E0000000000000000000000000DB701';
DELETE FROM field_mapped_attribute WHERE app_module_id = '0E0000000000000000000000000DB701';
DELETE FROM navigation WHERE app_module_id = '0E0000000000000000000000000DB701';
DELETE FROM app_module WHERE app_module_id IN ('0E0000000000000000000000000DB701', '0E0000000000000000000000000DB702',
  '0E220000000000000000000000000001', '0E220000000000000000000000000002',
  'DB7EE677DF71420A8B846F888247BFBE', '2F3F31CCF7B6451C92E22FDF0E1D2F6D', '7B3A7175C8EF42AD8A281FC278F8266A');
-- The rules and results the scrutiny tools wrote (the tables are theirs alone).
DELETE FROM scrutiny_result;
DELETE FROM scrutiny_pre_sql;
DELETE FROM scrutiny_validation_sql;
DELETE FROM scrutiny_query_type;
DELETE FROM scrutiny_validation_query;
DELETE FROM scrutiny_sql_type_lookup;
DELETE FROM scrutiny_type_lookup;
-- The tables and views the schema tools made (dbinit, DatabaseUpgrade).
DROP TABLE IF EXISTS shrtool_account;
DROP TABLE IF EXISTS shrtool_upgrade;
DROP VIEW IF EXISTS shrtool_module_view;
DROP VIEW IF EXISTS shrtool_form_view;
DROP VIEW IF EXISTS shrtool_form_type_view;
-- DatabaseUpgrade raised the version of the metadata schema: back to the shipped one.
UPDATE version SET version_number = 612 WHERE version_name = 'Metadata';
