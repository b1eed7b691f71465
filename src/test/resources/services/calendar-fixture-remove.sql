-- Removes what calendar-fixture.sql added (run before it too, after a run that stopped half way).
-- The application's lookup tables are kept (other lookup categories may use them): made here if
-- missing, only the rows of the category "timezone" removed.
CREATE TABLE IF NOT EXISTS lookup (
  lookup_id BINARY(16) NOT NULL,
  lookup_category_name VARCHAR(255) NULL,
  code_string VARCHAR(255) NULL,
  code_int INT NULL,
  text_string VARCHAR(255) NULL,
  parent_lookup_id BINARY(16) NULL,
  obsolete_flag SMALLINT NULL,
  listorder INT NULL,
  PRIMARY KEY (lookup_id)
);
CREATE TABLE IF NOT EXISTS lookup_text (
  lookup_id BINARY(16) NOT NULL,
  locale_id VARCHAR(32) NOT NULL,
  text_string VARCHAR(255) NULL,
  PRIMARY KEY (lookup_id, locale_id)
);
DELETE FROM lookup WHERE lookup_category_name = 'timezone';
DROP TABLE IF EXISTS svc_e_cal_series_inst;
DROP TABLE IF EXISTS svc_e_cal_holiday;
DROP TABLE IF EXISTS svc_e_cal_instance_shift;
DROP TABLE IF EXISTS svc_e_cal_shift;
DROP TABLE IF EXISTS svc_e_cal_instance;
DELETE FROM service_instance WHERE app_module_id = '5E000000000000000000000000000005';
DELETE FROM service_definition WHERE app_module_id = '5E000000000000000000000000000005';
DELETE FROM rel_mapped_bio WHERE app_module_id = '5E000000000000000000000000000005';
DELETE FROM relationship WHERE app_module_id = '5E000000000000000000000000000005';
DELETE FROM field_mapped_attribute WHERE app_module_id = '5E000000000000000000000000000005';
DELETE FROM bio_attribute WHERE app_module_id = '5E000000000000000000000000000005';
DELETE FROM bio_class WHERE app_module_id = '5E000000000000000000000000000005';
DELETE FROM field_set_def WHERE app_module_id = '5E000000000000000000000000000005';
DELETE FROM field_set WHERE app_module_id = '5E000000000000000000000000000005';
DELETE FROM data_field WHERE app_module_id = '5E000000000000000000000000000005';
DELETE FROM data_recordset WHERE app_module_id = '5E000000000000000000000000000005';
DELETE FROM lookup_attribute_domain WHERE app_module_id = '5E000000000000000000000000000005';
DELETE FROM lookup_category WHERE app_module_id = '5E000000000000000000000000000005';
DELETE FROM attribute_domain WHERE app_module_id = '5E000000000000000000000000000005';
DELETE FROM attribute_domain_type WHERE app_module_id = '5E000000000000000000000000000005';
DELETE FROM dp_impl_class_type WHERE app_module_id = '5E000000000000000000000000000005';
DELETE FROM data_type WHERE app_module_id = '5E000000000000000000000000000005';
DELETE FROM key_type_lookup WHERE app_module_id = '5E000000000000000000000000000005';
DELETE FROM event_type_mapping WHERE app_module_id = '5E000000000000000000000000000005';
DELETE FROM event_type WHERE app_module_id = '5E000000000000000000000000000005';
DELETE FROM app_module WHERE app_module_id = '5E000000000000000000000000000005';
