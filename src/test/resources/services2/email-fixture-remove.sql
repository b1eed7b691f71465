-- Removes what email-fixture.sql added (run before it too, after a run that stopped half way).
-- The application's lookup tables are kept (other lookup categories may use them): made here if
-- they are missing, as in services/calendar-fixture-remove.sql.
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
DELETE FROM lookup WHERE lookup_category_name IN ('email_process_state', 'email_transfer_encoding', 'email_importance');
DROP PROCEDURE IF EXISTS queue_peek_item;
DROP PROCEDURE IF EXISTS queue_peek_any_item;
DROP TABLE IF EXISTS message;
DROP TABLE IF EXISTS message_content;
DROP TABLE IF EXISTS locale_default;
DROP TABLE IF EXISTS charset;
DROP TABLE IF EXISTS queue;
DROP TABLE IF EXISTS queue_item;
DELETE FROM lookup_attribute_domain WHERE app_module_id = '5E200000000000000000000000000002';
DELETE FROM lookup_category WHERE app_module_id = '5E200000000000000000000000000002';
DELETE FROM attribute_domain WHERE app_module_id = '5E200000000000000000000000000002';
DELETE FROM attribute_domain_type WHERE app_module_id = '5E200000000000000000000000000002';
DELETE FROM computed_bioref WHERE app_module_id = '5E200000000000000000000000000002';
DELETE FROM computed_attribute WHERE app_module_id = '5E200000000000000000000000000002';
DELETE FROM field_mapped_attribute WHERE app_module_id = '5E200000000000000000000000000002';
DELETE FROM bio_attribute WHERE app_module_id = '5E200000000000000000000000000002';
DELETE FROM bio_class WHERE app_module_id = '5E200000000000000000000000000002';
DELETE FROM field_set_def WHERE app_module_id = '5E200000000000000000000000000002';
DELETE FROM field_set WHERE app_module_id = '5E200000000000000000000000000002';
DELETE FROM data_field WHERE app_module_id = '5E200000000000000000000000000002';
DELETE FROM data_recordset WHERE app_module_id = '5E200000000000000000000000000002';
DELETE FROM dp_impl_class_type WHERE app_module_id = '5E200000000000000000000000000002';
DELETE FROM property_value WHERE app_module_id = '5E200000000000000000000000000002';
DELETE FROM service_config_order WHERE app_module_id = '5E200000000000000000000000000002';
DELETE FROM parameter WHERE app_module_id = '5E200000000000000000000000000002';
DELETE FROM service_config WHERE app_module_id = '5E200000000000000000000000000002';
DELETE FROM property_value_type WHERE app_module_id = '5E200000000000000000000000000002';
DELETE FROM service_instance WHERE app_module_id = '5E200000000000000000000000000002';
DELETE FROM service_definition WHERE app_module_id = '5E200000000000000000000000000002';
DELETE FROM data_type WHERE app_module_id = '5E200000000000000000000000000002';
DELETE FROM locking_strategy_lookup WHERE app_module_id = '5E200000000000000000000000000002';
DELETE FROM key_type_lookup WHERE app_module_id = '5E200000000000000000000000000002';
DELETE FROM user_permission WHERE app_module_id = '5E200000000000000000000000000002';
DELETE FROM event_type_mapping WHERE app_module_id = '5E200000000000000000000000000002';
DELETE FROM event_type WHERE app_module_id = '5E200000000000000000000000000002';
DELETE FROM event_category WHERE app_module_id = '5E200000000000000000000000000002';
DELETE FROM object_type WHERE app_module_id = '5E200000000000000000000000000002';
DELETE FROM app_module WHERE app_module_id = '5E200000000000000000000000000002';
