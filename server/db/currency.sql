-- Currency conversion: the services CurrencyConversionService and CurrencyConversionRateService
-- (run as plain beans), the global setting baseCurrencyLocale (the base currency, USD unless a
-- user sets another) and the bio type "e_currency_rate" (CurrencyConversionConstants) on the data
-- source "SQL" (the metadata database, the seed's SQL data provider 0E...405), table
-- svc_e_currency_rate, whose bio extension CheckDateOverlap refuses a rate whose dates overlap
-- another of the same currency. Rows that other modules hold under the same ids (data types, the
-- permission events) are added with INSERT IGNORE; server/db/seed.sql holds the others it refers
-- to.

INSERT INTO app_module (app_module_id, app_module_name, is_system_module_flag, module_version, masked_attribute, folder_name)
VALUES ('5E000000000000000000000000000002', 'currency', 0, 1, 0, 'currency');

INSERT INTO service_definition (service_definition_id, service_type, service_definition_name, ejb_interface_name, ejb_class_name, is_stateful_ejb_flag, app_module_id) VALUES
  ('5E000000000000000000000000000101', 'EJB', 'CurrencyConversionService', 'com.quaretec.shr.currencyconversion.CurrencyConversionService', 'com.quaretec.shr.currencyconversion.ejb.CurrencyConversionServiceEJB', 0, '5E000000000000000000000000000002'),
  ('5E000000000000000000000000000102', 'EJB', 'CurrencyConversionRateService', 'com.quaretec.shr.currencyconversion.CurrencyConversionRateService', 'com.quaretec.shr.currencyconversion.ejb.CurrencyConversionRateServiceEJB', 0, '5E000000000000000000000000000002');
INSERT INTO service_instance (service_instance_id, service_instance_name, service_instance_listorder, service_definition_id, is_enabled_flag, uses_metadata_db_flag, uses_dynamic_metadata_flag, is_service_manager_flag, app_module_id, is_critical_flag) VALUES
  ('5E000000000000000000000000000103', 'CurrencyConversionService', 11, '5E000000000000000000000000000101', 1, 1, 0, 0, '5E000000000000000000000000000002', 0),
  ('5E000000000000000000000000000104', 'CurrencyConversionRateService', 12, '5E000000000000000000000000000102', 1, 1, 0, 0, '5E000000000000000000000000000002', 0);

-- The global constant baseCurrencyLocale (a parameter of the object type global_constant).
INSERT INTO parameter (parameter_id, object_id, object_type_id, property_value_type_id, parameter_name, parameter_listorder, is_required_flag, masked_attributes, app_module_id)
VALUES ('5E000000000000000000000000000111', '5E000000000000000000000000000112', '0E0000000000000000000000000000D2', '0E0000000000000000000000000000C3', 'baseCurrencyLocale', 0, 1, 0, '5E000000000000000000000000000002');
INSERT INTO global_constant (global_constant_id, parameter_id, global_constant_name, app_module_id)
VALUES ('5E000000000000000000000000000112', '5E000000000000000000000000000111', 'baseCurrencyLocale', '5E000000000000000000000000000002');
INSERT INTO property_value (property_value_id, object_id, object_type_id, parameter_id, string_value, is_vector_flag, app_module_id, is_map_flag)
VALUES ('5E000000000000000000000000000113', '5E000000000000000000000000000112', '0E0000000000000000000000000000D2', '5E000000000000000000000000000111', 'USD', 0, '5E000000000000000000000000000002', 0);

-- The events a unit of work fires for each bio it saves: the seed's, and the permission events
-- (as in data/dm-fixture.sql).
INSERT IGNORE INTO event_type (event_type_id, event_type_name, event_type_category_id, event_type_code, event_type_listorder, masked_attributes, app_module_id) VALUES
  ('DA7A0000000000000000000000000407', 'Read Permissions', 'DA7A0000000000000000000000000400', 6, 6, 0, '5E000000000000000000000000000002'),
  ('DA7A0000000000000000000000000408', 'Update Permissions', 'DA7A0000000000000000000000000400', 7, 7, 0, '5E000000000000000000000000000002'),
  ('DA7A0000000000000000000000000409', 'Create Permissions', 'DA7A0000000000000000000000000400', 8, 8, 0, '5E000000000000000000000000000002'),
  ('DA7A000000000000000000000000040A', 'Delete Permissions', 'DA7A0000000000000000000000000400', 9, 9, 0, '5E000000000000000000000000000002');

-- The events of the object type bio_class: an extension assigned to the category "Bio" handles
-- these.
INSERT IGNORE INTO event_type_mapping (event_type_mapping_id, object_id, object_type_id, event_type_id, event_listorder, app_module_id) VALUES
  ('DA7A0000000000000000000000000437', 'DA7A0000000000000000000000000002', '0E0000000000000000000000000000D0', 'DA7A0000000000000000000000000407', 6, '5E000000000000000000000000000002'),
  ('DA7A0000000000000000000000000438', 'DA7A0000000000000000000000000002', '0E0000000000000000000000000000D0', 'DA7A0000000000000000000000000408', 7, '5E000000000000000000000000000002'),
  ('DA7A0000000000000000000000000439', 'DA7A0000000000000000000000000002', '0E0000000000000000000000000000D0', 'DA7A0000000000000000000000000409', 8, '5E000000000000000000000000000002'),
  ('DA7A000000000000000000000000043A', 'DA7A0000000000000000000000000002', '0E0000000000000000000000000000D0', 'DA7A000000000000000000000000040A', 9, '5E000000000000000000000000000002');

-- The static permissions a service context checks on a bio type are the seed's; the data types
-- it lacks (as in data/dm-fixture.sql).
INSERT IGNORE INTO data_type (data_type_id, data_type_name, is_array_flag, base_data_type, app_module_id) VALUES
  ('DA7A0000000000000000000000000012', 'INT', 0, 'INT', '5E000000000000000000000000000002'),
  ('DA7A0000000000000000000000000014', 'DATE', 0, 'DATE', '5E000000000000000000000000000002');

INSERT INTO data_recordset (data_recordset_id, data_source_id, data_recordset_name, recordset_physical_name, locking_strategy,
    supports_logical_delete, is_logical_delete_default, fetch_method_class_id, query_method_class_id, update_method_class_id,
    insert_method_class_id, delete_method_class_id, has_pk_flag, primary_key_auto_flag, auto_pk_dm_gen_flag, app_module_id)
VALUES ('5E000000000000000000000000000130', '0E0000000000000000000000000000E2', 'e_currency_rate', 'svc_e_currency_rate', 'none', 0, 0, '0E000000000000000000000000000405', '0E000000000000000000000000000405', '0E000000000000000000000000000405', '0E000000000000000000000000000405', '0E000000000000000000000000000405', 1, 1, 1, '5E000000000000000000000000000002');

INSERT INTO data_field (data_field_id, data_recordset_id, data_field_name, field_physical_name, data_type_id, max_length,
    required_flag, default_flag, updateable_flag, queryable_flag, lazy_load_flag, logical_delete_flag, revision_flag, app_module_id) VALUES
  ('5E000000000000000000000000000131', '5E000000000000000000000000000130', 'e_currency_rate_id', 'e_currency_rate_id', 'DA7A0000000000000000000000000013', 32, 1, 0, 0, 1, 0, 0, 0, '5E000000000000000000000000000002'),
  ('5E000000000000000000000000000132', '5E000000000000000000000000000130', 'currency_code', 'currency_code', 'DA7A0000000000000000000000000011', 10, 0, 0, 1, 1, 0, 0, 0, '5E000000000000000000000000000002'),
  ('5E000000000000000000000000000133', '5E000000000000000000000000000130', 'currency_abbreviation', 'currency_abbreviation', 'DA7A0000000000000000000000000011', 10, 0, 0, 1, 1, 0, 0, 0, '5E000000000000000000000000000002'),
  ('5E000000000000000000000000000134', '5E000000000000000000000000000130', 'conversion_rate', 'conversion_rate', 'DA7A0000000000000000000000000015', 0, 0, 0, 1, 1, 0, 0, 0, '5E000000000000000000000000000002'),
  ('5E000000000000000000000000000135', '5E000000000000000000000000000130', 'rate_start_date', 'rate_start_date', 'DA7A0000000000000000000000000014', 0, 0, 0, 1, 1, 0, 0, 0, '5E000000000000000000000000000002'),
  ('5E000000000000000000000000000136', '5E000000000000000000000000000130', 'rate_end_date', 'rate_end_date', 'DA7A0000000000000000000000000014', 0, 0, 0, 1, 1, 0, 0, 0, '5E000000000000000000000000000002'),
  ('5E000000000000000000000000000137', '5E000000000000000000000000000130', 'obsolete_flag', 'obsolete_flag', 'DA7A0000000000000000000000000012', 0, 0, 0, 1, 1, 0, 0, 0, '5E000000000000000000000000000002'),
  ('5E000000000000000000000000000138', '5E000000000000000000000000000130', 'revision_number', 'revision_number', 'DA7A0000000000000000000000000012', 0, 0, 0, 1, 1, 0, 0, 0, '5E000000000000000000000000000002');

INSERT INTO field_set (field_set_id, data_recordset_id, field_set_name, key_type, index_flag, app_module_id)
VALUES ('5E00000000000000000000000000013E', '5E000000000000000000000000000130', 'pk_svc_e_currency_rate', 'PRIMARY_KEY', 1, '5E000000000000000000000000000002');
INSERT INTO field_set_def (field_set_def_id, data_field_id, field_set_id, field_set_def_listorder, app_module_id)
VALUES ('5E00000000000000000000000000013F', '5E000000000000000000000000000131', '5E00000000000000000000000000013E', 0, '5E000000000000000000000000000002');
INSERT INTO bio_class (bio_class_id, bio_class_name, data_recordset_id, createable_flag, row_level_audit_flag, app_module_id, masked_attributes)
VALUES ('5E000000000000000000000000000160', 'e_currency_rate', '5E000000000000000000000000000130', 1, 0, '5E000000000000000000000000000002', 0);

INSERT INTO bio_attribute (bio_attribute_id, bio_class_id, bio_attribute_name, bio_attribute_type, destination_bio_id, mapping_type,
    queryable_flag, updateable_flag, field_level_audit_flag, app_module_id, masked_attribute) VALUES
  ('5E000000000000000000000000000141', '5E000000000000000000000000000160', 'e_currency_rate_id', 'GUID', NULL, 'DIRECT', 1, 0, 0, '5E000000000000000000000000000002', 0),
  ('5E000000000000000000000000000142', '5E000000000000000000000000000160', 'currency_code', 'STRING', NULL, 'DIRECT', 1, 1, 0, '5E000000000000000000000000000002', 0),
  ('5E000000000000000000000000000143', '5E000000000000000000000000000160', 'currency_abbreviation', 'STRING', NULL, 'DIRECT', 1, 1, 0, '5E000000000000000000000000000002', 0),
  ('5E000000000000000000000000000144', '5E000000000000000000000000000160', 'conversion_rate', 'DECIMAL', NULL, 'DIRECT', 1, 1, 0, '5E000000000000000000000000000002', 0),
  ('5E000000000000000000000000000145', '5E000000000000000000000000000160', 'rate_start_date', 'DATE', NULL, 'DIRECT', 1, 1, 0, '5E000000000000000000000000000002', 0),
  ('5E000000000000000000000000000146', '5E000000000000000000000000000160', 'rate_end_date', 'DATE', NULL, 'DIRECT', 1, 1, 0, '5E000000000000000000000000000002', 0),
  ('5E000000000000000000000000000147', '5E000000000000000000000000000160', 'obsolete_flag', 'INT', NULL, 'DIRECT', 1, 1, 0, '5E000000000000000000000000000002', 0),
  ('5E000000000000000000000000000148', '5E000000000000000000000000000160', 'revision_number', 'INT', NULL, 'DIRECT', 1, 1, 0, '5E000000000000000000000000000002', 0);

INSERT INTO field_mapped_attribute (field_mapped_attribute_id, bio_attribute_id, data_field_id, app_module_id) VALUES
  ('5E000000000000000000000000000151', '5E000000000000000000000000000141', '5E000000000000000000000000000131', '5E000000000000000000000000000002'),
  ('5E000000000000000000000000000152', '5E000000000000000000000000000142', '5E000000000000000000000000000132', '5E000000000000000000000000000002'),
  ('5E000000000000000000000000000153', '5E000000000000000000000000000143', '5E000000000000000000000000000133', '5E000000000000000000000000000002'),
  ('5E000000000000000000000000000154', '5E000000000000000000000000000144', '5E000000000000000000000000000134', '5E000000000000000000000000000002'),
  ('5E000000000000000000000000000155', '5E000000000000000000000000000145', '5E000000000000000000000000000135', '5E000000000000000000000000000002'),
  ('5E000000000000000000000000000156', '5E000000000000000000000000000146', '5E000000000000000000000000000136', '5E000000000000000000000000000002'),
  ('5E000000000000000000000000000157', '5E000000000000000000000000000147', '5E000000000000000000000000000137', '5E000000000000000000000000000002'),
  ('5E000000000000000000000000000158', '5E000000000000000000000000000148', '5E000000000000000000000000000138', '5E000000000000000000000000000002');


-- The bio extension of "e_currency_rate" (category "Bio").
INSERT INTO extension (extension_id, extension_type, extension_name, extension_code, app_module_id)
VALUES ('5E000000000000000000000000000171', 'JAVA_CLASS', 'currency_rate_dates', 'com.quaretec.shr.currencyconversion.extensions.CheckDateOverlap', '5E000000000000000000000000000002');
INSERT INTO extension_event_category (extension_event_category_id, event_category_id, extension_id, app_module_id)
VALUES ('5E000000000000000000000000000172', 'DA7A0000000000000000000000000400', '5E000000000000000000000000000171', '5E000000000000000000000000000002');
INSERT INTO extension_instance (extension_instance_id, object_id, object_type_id, extension_id, app_module_id, masked_attributes)
VALUES ('5E000000000000000000000000000173', '5E000000000000000000000000000160', 'DA7A0000000000000000000000000002', '5E000000000000000000000000000171', '5E000000000000000000000000000002', 0);
INSERT INTO extension_instance_event (extension_instance_event_id, extension_instance_id, event_category_id, extension_instance_priority, is_dflt_value, app_module_id)
VALUES ('5E000000000000000000000000000174', '5E000000000000000000000000000173', 'DA7A0000000000000000000000000400', 0, 0, '5E000000000000000000000000000002');


-- The application's table. The data provider writes and reads a GUID as its 16 bytes.
CREATE TABLE svc_e_currency_rate (
  e_currency_rate_id BINARY(16) NOT NULL,
  currency_code VARCHAR(10) NULL,
  currency_abbreviation VARCHAR(10) NULL,
  conversion_rate DECIMAL(18,6) NULL,
  rate_start_date DATETIME NULL,
  rate_end_date DATETIME NULL,
  obsolete_flag INT NULL,
  revision_number INT NULL,
  PRIMARY KEY (e_currency_rate_id)
);
