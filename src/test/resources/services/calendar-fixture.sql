-- The business calendars of ServiceJobsTest: CalendarService (calendar.CalendarServiceBean, run as
-- a plain bean) and the bio types its calendar cache is read from, on the data source "SQL" (the
-- metadata database), as the calendar screens store them: "e_cal_instance" (a calendar, its time
-- zone a lookup of the category "timezone"), "e_cal_shift" (working hours), "e_cal_instance_shift"
-- (a shift of a calendar on a day of the week), "e_cal_holiday" and "e_cal_series_inst" (a holiday
-- of a calendar). Their keys are GUIDs as text. The lookups are rows of the application's lookup
-- tables (lookup, lookup_text). Every row belongs to the module 5E00...05, so
-- calendar-fixture-remove.sql removes them all. Statements end with ";" at the end of a line.

INSERT INTO app_module (app_module_id, app_module_name, is_system_module_flag, module_version, masked_attribute, folder_name)
VALUES ('5E000000000000000000000000000005', 'calendartest', 0, 1, 0, 'calendartest');

INSERT INTO service_definition (service_definition_id, service_type, service_definition_name, ejb_interface_name, ejb_class_name, is_stateful_ejb_flag, app_module_id)
VALUES ('5E050000000000000000000000000011', 'EJB', 'CalendarService', 'com.quaretec.shr.calendar.CalendarService', 'com.quaretec.shr.calendar.ejb.CalendarServiceEJB', 0, '5E000000000000000000000000000005');
INSERT INTO service_instance (service_instance_id, service_instance_name, service_instance_listorder, service_definition_id, is_enabled_flag, uses_metadata_db_flag, uses_dynamic_metadata_flag, is_service_manager_flag, app_module_id, is_critical_flag)
VALUES ('5E050000000000000000000000000012', 'CalendarService', 14, '5E050000000000000000000000000011', 1, 1, 0, 0, '5E000000000000000000000000000005', 0);

-- The bio events a unit of work fires, the static permissions, lookups and data types are those
-- of server/db/seed.sql; the permission events and the data types it lacks are added as in
-- data/dm-fixture.sql, under the same ids: INSERT IGNORE.
INSERT IGNORE INTO event_type (event_type_id, event_type_name, event_type_category_id, event_type_code, event_type_listorder, masked_attributes, app_module_id) VALUES
  ('DA7A0000000000000000000000000407', 'Read Permissions', 'DA7A0000000000000000000000000400', 6, 6, 0, '5E000000000000000000000000000005'),
  ('DA7A0000000000000000000000000408', 'Update Permissions', 'DA7A0000000000000000000000000400', 7, 7, 0, '5E000000000000000000000000000005'),
  ('DA7A0000000000000000000000000409', 'Create Permissions', 'DA7A0000000000000000000000000400', 8, 8, 0, '5E000000000000000000000000000005'),
  ('DA7A000000000000000000000000040A', 'Delete Permissions', 'DA7A0000000000000000000000000400', 9, 9, 0, '5E000000000000000000000000000005');

-- The events of the object type bio_class: an extension assigned to the category "Bio" handles
-- these.
INSERT IGNORE INTO event_type_mapping (event_type_mapping_id, object_id, object_type_id, event_type_id, event_listorder, app_module_id) VALUES
  ('DA7A0000000000000000000000000437', 'DA7A0000000000000000000000000002', '0E0000000000000000000000000000D0', 'DA7A0000000000000000000000000407', 6, '5E000000000000000000000000000005'),
  ('DA7A0000000000000000000000000438', 'DA7A0000000000000000000000000002', '0E0000000000000000000000000000D0', 'DA7A0000000000000000000000000408', 7, '5E000000000000000000000000000005'),
  ('DA7A0000000000000000000000000439', 'DA7A0000000000000000000000000002', '0E0000000000000000000000000000D0', 'DA7A0000000000000000000000000409', 8, '5E000000000000000000000000000005'),
  ('DA7A000000000000000000000000043A', 'DA7A0000000000000000000000000002', '0E0000000000000000000000000000D0', 'DA7A000000000000000000000000040A', 9, '5E000000000000000000000000000005');
INSERT IGNORE INTO key_type_lookup (key_type, app_module_id) VALUES ('FOREIGN_KEY', '5E000000000000000000000000000005');
INSERT IGNORE INTO data_type (data_type_id, data_type_name, is_array_flag, base_data_type, app_module_id) VALUES
  ('DA7A0000000000000000000000000012', 'INT', 0, 'INT', '5E000000000000000000000000000005'),
  ('DA7A0000000000000000000000000014', 'DATE', 0, 'DATE', '5E000000000000000000000000000005');

-- The SQL data provider does every operation of the record sets.

INSERT INTO dp_impl_class_type (data_provider_impl_class_id, data_source_type_id, implementation_class_name, default_implementation_flag, app_module_id)
VALUES ('5E050000000000000000000000000201', '0E0000000000000000000000000000E1', 'com.quaretec.shr.data.dp.sql.SQLDataProviderImpl', 1, '5E000000000000000000000000000005');


-- The lookup attribute domain of the calendars' time zones: the lookup category "timezone", whose
-- lookups (the ids the attribute holds, GUID) are read from the data source "SQL".
INSERT IGNORE INTO attribute_domain_type (attribute_domain_type_id, attribute_domain_type_name, app_module_id)
VALUES ('5E050000000000000000000000000020', 'LOOKUP', '5E000000000000000000000000000005');
INSERT INTO attribute_domain (attribute_domain_id, attribute_domain_type_id, attribute_domain_name, app_module_id)
SELECT '5E050000000000000000000000000021', attribute_domain_type_id, 'svctest_timezone', '5E000000000000000000000000000005' FROM attribute_domain_type WHERE attribute_domain_type_name = 'LOOKUP';
INSERT INTO lookup_category (lookup_category_id, lookup_category_name, data_source_id, app_module_id, parent_lookup_category_id)
VALUES ('5E050000000000000000000000000022', 'timezone', '0E0000000000000000000000000000E2', '5E000000000000000000000000000005', NULL);
INSERT INTO lookup_attribute_domain (lookup_attribute_domain_id, attribute_domain_id, lookup_category_id, lookup_data_type, parent_data_type, app_module_id)
VALUES ('5E050000000000000000000000000023', '5E050000000000000000000000000021', '5E050000000000000000000000000022', 'GUID', NULL, '5E000000000000000000000000000005');

-- "e_cal_instance" (table svc_e_cal_instance)
INSERT INTO data_recordset (data_recordset_id, data_source_id, data_recordset_name, recordset_physical_name, locking_strategy,
    supports_logical_delete, is_logical_delete_default, fetch_method_class_id, query_method_class_id, update_method_class_id,
    insert_method_class_id, delete_method_class_id, has_pk_flag, primary_key_auto_flag, auto_pk_dm_gen_flag, app_module_id)
VALUES ('5E050000000000000000000000000501', '0E0000000000000000000000000000E2', 'e_cal_instance', 'svc_e_cal_instance', 'none', 0, 0, '5E050000000000000000000000000201', '5E050000000000000000000000000201', '5E050000000000000000000000000201', '5E050000000000000000000000000201', '5E050000000000000000000000000201', 1, 1, 1, '5E000000000000000000000000000005');
INSERT INTO data_field (data_field_id, data_recordset_id, data_field_name, field_physical_name, data_type_id, max_length,
    required_flag, default_flag, updateable_flag, queryable_flag, lazy_load_flag, logical_delete_flag, revision_flag, app_module_id) VALUES
  ('5E050000000000000000000000000505', '5E050000000000000000000000000501', 'e_cal_instance_id', 'e_cal_instance_id', 'DA7A0000000000000000000000000011', 32, 1, 0, 0, 1, 0, 0, 0, '5E000000000000000000000000000005'),
  ('5E050000000000000000000000000508', '5E050000000000000000000000000501', 'cal_instance_name', 'cal_instance_name', 'DA7A0000000000000000000000000011', 80, 0, 0, 1, 1, 0, 0, 0, '5E000000000000000000000000000005'),
  ('5E05000000000000000000000000050B', '5E050000000000000000000000000501', 'calendar_type_lkp', 'calendar_type_lkp', 'DA7A0000000000000000000000000011', 32, 0, 0, 1, 1, 0, 0, 0, '5E000000000000000000000000000005'),
  ('5E05000000000000000000000000050E', '5E050000000000000000000000000501', 'timezone_lkp', 'timezone_lkp', 'DA7A0000000000000000000000000011', 32, 0, 0, 1, 1, 0, 0, 0, '5E000000000000000000000000000005');
INSERT INTO field_set (field_set_id, data_recordset_id, field_set_name, key_type, index_flag, app_module_id)
VALUES ('5E050000000000000000000000000502', '5E050000000000000000000000000501', 'pk_svc_e_cal_instance', 'PRIMARY_KEY', 1, '5E000000000000000000000000000005');
INSERT INTO field_set_def (field_set_def_id, data_field_id, field_set_id, field_set_def_listorder, app_module_id)
VALUES ('5E050000000000000000000000000503', '5E050000000000000000000000000505', '5E050000000000000000000000000502', 0, '5E000000000000000000000000000005');
INSERT INTO bio_class (bio_class_id, bio_class_name, data_recordset_id, createable_flag, row_level_audit_flag, app_module_id, masked_attributes)
VALUES ('5E050000000000000000000000000504', 'e_cal_instance', '5E050000000000000000000000000501', 1, 0, '5E000000000000000000000000000005', 0);
INSERT INTO bio_attribute (bio_attribute_id, bio_class_id, bio_attribute_name, bio_attribute_type, destination_bio_id, mapping_type,
    queryable_flag, updateable_flag, attribute_domain_id, field_level_audit_flag, app_module_id, masked_attribute) VALUES
  ('5E050000000000000000000000000506', '5E050000000000000000000000000504', 'e_cal_instance_id', 'STRING', NULL, 'DIRECT', 1, 0, NULL, 0, '5E000000000000000000000000000005', 0),
  ('5E050000000000000000000000000509', '5E050000000000000000000000000504', 'cal_instance_name', 'STRING', NULL, 'DIRECT', 1, 1, NULL, 0, '5E000000000000000000000000000005', 0),
  ('5E05000000000000000000000000050C', '5E050000000000000000000000000504', 'calendar_type_lkp', 'STRING', NULL, 'DIRECT', 1, 1, NULL, 0, '5E000000000000000000000000000005', 0),
  ('5E05000000000000000000000000050F', '5E050000000000000000000000000504', 'timezone_lkp', 'STRING', NULL, 'DIRECT', 1, 1, '5E050000000000000000000000000021', 0, '5E000000000000000000000000000005', 0);
INSERT INTO field_mapped_attribute (field_mapped_attribute_id, bio_attribute_id, data_field_id, app_module_id) VALUES
  ('5E050000000000000000000000000507', '5E050000000000000000000000000506', '5E050000000000000000000000000505', '5E000000000000000000000000000005'),
  ('5E05000000000000000000000000050A', '5E050000000000000000000000000509', '5E050000000000000000000000000508', '5E000000000000000000000000000005'),
  ('5E05000000000000000000000000050D', '5E05000000000000000000000000050C', '5E05000000000000000000000000050B', '5E000000000000000000000000000005'),
  ('5E050000000000000000000000000510', '5E05000000000000000000000000050F', '5E05000000000000000000000000050E', '5E000000000000000000000000000005');

-- "e_cal_shift" (table svc_e_cal_shift)
INSERT INTO data_recordset (data_recordset_id, data_source_id, data_recordset_name, recordset_physical_name, locking_strategy,
    supports_logical_delete, is_logical_delete_default, fetch_method_class_id, query_method_class_id, update_method_class_id,
    insert_method_class_id, delete_method_class_id, has_pk_flag, primary_key_auto_flag, auto_pk_dm_gen_flag, app_module_id)
VALUES ('5E050000000000000000000000000511', '0E0000000000000000000000000000E2', 'e_cal_shift', 'svc_e_cal_shift', 'none', 0, 0, '5E050000000000000000000000000201', '5E050000000000000000000000000201', '5E050000000000000000000000000201', '5E050000000000000000000000000201', '5E050000000000000000000000000201', 1, 1, 1, '5E000000000000000000000000000005');
INSERT INTO data_field (data_field_id, data_recordset_id, data_field_name, field_physical_name, data_type_id, max_length,
    required_flag, default_flag, updateable_flag, queryable_flag, lazy_load_flag, logical_delete_flag, revision_flag, app_module_id) VALUES
  ('5E050000000000000000000000000515', '5E050000000000000000000000000511', 'e_cal_shift_id', 'e_cal_shift_id', 'DA7A0000000000000000000000000011', 32, 1, 0, 0, 1, 0, 0, 0, '5E000000000000000000000000000005'),
  ('5E050000000000000000000000000518', '5E050000000000000000000000000511', 'shift_name', 'shift_name', 'DA7A0000000000000000000000000011', 80, 0, 0, 1, 1, 0, 0, 0, '5E000000000000000000000000000005'),
  ('5E05000000000000000000000000051B', '5E050000000000000000000000000511', 'start_time', 'start_time', 'DA7A0000000000000000000000000014', 0, 0, 0, 1, 1, 0, 0, 0, '5E000000000000000000000000000005'),
  ('5E05000000000000000000000000051E', '5E050000000000000000000000000511', 'end_time', 'end_time', 'DA7A0000000000000000000000000014', 0, 0, 0, 1, 1, 0, 0, 0, '5E000000000000000000000000000005');
INSERT INTO field_set (field_set_id, data_recordset_id, field_set_name, key_type, index_flag, app_module_id)
VALUES ('5E050000000000000000000000000512', '5E050000000000000000000000000511', 'pk_svc_e_cal_shift', 'PRIMARY_KEY', 1, '5E000000000000000000000000000005');
INSERT INTO field_set_def (field_set_def_id, data_field_id, field_set_id, field_set_def_listorder, app_module_id)
VALUES ('5E050000000000000000000000000513', '5E050000000000000000000000000515', '5E050000000000000000000000000512', 0, '5E000000000000000000000000000005');
INSERT INTO bio_class (bio_class_id, bio_class_name, data_recordset_id, createable_flag, row_level_audit_flag, app_module_id, masked_attributes)
VALUES ('5E050000000000000000000000000514', 'e_cal_shift', '5E050000000000000000000000000511', 1, 0, '5E000000000000000000000000000005', 0);
INSERT INTO bio_attribute (bio_attribute_id, bio_class_id, bio_attribute_name, bio_attribute_type, destination_bio_id, mapping_type,
    queryable_flag, updateable_flag, attribute_domain_id, field_level_audit_flag, app_module_id, masked_attribute) VALUES
  ('5E050000000000000000000000000516', '5E050000000000000000000000000514', 'e_cal_shift_id', 'STRING', NULL, 'DIRECT', 1, 0, NULL, 0, '5E000000000000000000000000000005', 0),
  ('5E050000000000000000000000000519', '5E050000000000000000000000000514', 'shift_name', 'STRING', NULL, 'DIRECT', 1, 1, NULL, 0, '5E000000000000000000000000000005', 0),
  ('5E05000000000000000000000000051C', '5E050000000000000000000000000514', 'start_time', 'DATE', NULL, 'DIRECT', 1, 1, NULL, 0, '5E000000000000000000000000000005', 0),
  ('5E05000000000000000000000000051F', '5E050000000000000000000000000514', 'end_time', 'DATE', NULL, 'DIRECT', 1, 1, NULL, 0, '5E000000000000000000000000000005', 0);
INSERT INTO field_mapped_attribute (field_mapped_attribute_id, bio_attribute_id, data_field_id, app_module_id) VALUES
  ('5E050000000000000000000000000517', '5E050000000000000000000000000516', '5E050000000000000000000000000515', '5E000000000000000000000000000005'),
  ('5E05000000000000000000000000051A', '5E050000000000000000000000000519', '5E050000000000000000000000000518', '5E000000000000000000000000000005'),
  ('5E05000000000000000000000000051D', '5E05000000000000000000000000051C', '5E05000000000000000000000000051B', '5E000000000000000000000000000005'),
  ('5E050000000000000000000000000520', '5E05000000000000000000000000051F', '5E05000000000000000000000000051E', '5E000000000000000000000000000005');

-- "e_cal_instance_shift" (table svc_e_cal_instance_shift)
INSERT INTO data_recordset (data_recordset_id, data_source_id, data_recordset_name, recordset_physical_name, locking_strategy,
    supports_logical_delete, is_logical_delete_default, fetch_method_class_id, query_method_class_id, update_method_class_id,
    insert_method_class_id, delete_method_class_id, has_pk_flag, primary_key_auto_flag, auto_pk_dm_gen_flag, app_module_id)
VALUES ('5E050000000000000000000000000521', '0E0000000000000000000000000000E2', 'e_cal_instance_shift', 'svc_e_cal_instance_shift', 'none', 0, 0, '5E050000000000000000000000000201', '5E050000000000000000000000000201', '5E050000000000000000000000000201', '5E050000000000000000000000000201', '5E050000000000000000000000000201', 1, 1, 1, '5E000000000000000000000000000005');
INSERT INTO data_field (data_field_id, data_recordset_id, data_field_name, field_physical_name, data_type_id, max_length,
    required_flag, default_flag, updateable_flag, queryable_flag, lazy_load_flag, logical_delete_flag, revision_flag, app_module_id) VALUES
  ('5E050000000000000000000000000525', '5E050000000000000000000000000521', 'e_cal_instance_shift_id', 'e_cal_instance_shift_id', 'DA7A0000000000000000000000000011', 32, 1, 0, 0, 1, 0, 0, 0, '5E000000000000000000000000000005'),
  ('5E050000000000000000000000000528', '5E050000000000000000000000000521', 'e_cal_instance_id', 'e_cal_instance_id', 'DA7A0000000000000000000000000011', 32, 0, 0, 1, 1, 0, 0, 0, '5E000000000000000000000000000005'),
  ('5E05000000000000000000000000052B', '5E050000000000000000000000000521', 'e_cal_shift_id', 'e_cal_shift_id', 'DA7A0000000000000000000000000011', 32, 0, 0, 1, 1, 0, 0, 0, '5E000000000000000000000000000005'),
  ('5E05000000000000000000000000052E', '5E050000000000000000000000000521', 'day_of_week', 'day_of_week', 'DA7A0000000000000000000000000012', 0, 0, 0, 1, 1, 0, 0, 0, '5E000000000000000000000000000005'),
  ('5E050000000000000000000000000531', '5E050000000000000000000000000521', 'valid_start_month', 'valid_start_month', 'DA7A0000000000000000000000000012', 0, 0, 0, 1, 1, 0, 0, 0, '5E000000000000000000000000000005'),
  ('5E050000000000000000000000000534', '5E050000000000000000000000000521', 'valid_start_day', 'valid_start_day', 'DA7A0000000000000000000000000012', 0, 0, 0, 1, 1, 0, 0, 0, '5E000000000000000000000000000005'),
  ('5E050000000000000000000000000537', '5E050000000000000000000000000521', 'valid_end_month', 'valid_end_month', 'DA7A0000000000000000000000000012', 0, 0, 0, 1, 1, 0, 0, 0, '5E000000000000000000000000000005'),
  ('5E05000000000000000000000000053A', '5E050000000000000000000000000521', 'valid_end_day', 'valid_end_day', 'DA7A0000000000000000000000000012', 0, 0, 0, 1, 1, 0, 0, 0, '5E000000000000000000000000000005');
INSERT INTO field_set (field_set_id, data_recordset_id, field_set_name, key_type, index_flag, app_module_id)
VALUES ('5E050000000000000000000000000522', '5E050000000000000000000000000521', 'pk_svc_e_cal_instance_shift', 'PRIMARY_KEY', 1, '5E000000000000000000000000000005');
INSERT INTO field_set_def (field_set_def_id, data_field_id, field_set_id, field_set_def_listorder, app_module_id)
VALUES ('5E050000000000000000000000000523', '5E050000000000000000000000000525', '5E050000000000000000000000000522', 0, '5E000000000000000000000000000005');
INSERT INTO bio_class (bio_class_id, bio_class_name, data_recordset_id, createable_flag, row_level_audit_flag, app_module_id, masked_attributes)
VALUES ('5E050000000000000000000000000524', 'e_cal_instance_shift', '5E050000000000000000000000000521', 1, 0, '5E000000000000000000000000000005', 0);
INSERT INTO bio_attribute (bio_attribute_id, bio_class_id, bio_attribute_name, bio_attribute_type, destination_bio_id, mapping_type,
    queryable_flag, updateable_flag, attribute_domain_id, field_level_audit_flag, app_module_id, masked_attribute) VALUES
  ('5E050000000000000000000000000526', '5E050000000000000000000000000524', 'e_cal_instance_shift_id', 'STRING', NULL, 'DIRECT', 1, 0, NULL, 0, '5E000000000000000000000000000005', 0),
  ('5E050000000000000000000000000529', '5E050000000000000000000000000524', 'e_cal_instance_id', 'STRING', NULL, 'DIRECT', 1, 1, NULL, 0, '5E000000000000000000000000000005', 0),
  ('5E05000000000000000000000000052C', '5E050000000000000000000000000524', 'e_cal_shift_id', 'STRING', NULL, 'DIRECT', 1, 1, NULL, 0, '5E000000000000000000000000000005', 0),
  ('5E05000000000000000000000000052F', '5E050000000000000000000000000524', 'day_of_week', 'INT', NULL, 'DIRECT', 1, 1, NULL, 0, '5E000000000000000000000000000005', 0),
  ('5E050000000000000000000000000532', '5E050000000000000000000000000524', 'valid_start_month', 'INT', NULL, 'DIRECT', 1, 1, NULL, 0, '5E000000000000000000000000000005', 0),
  ('5E050000000000000000000000000535', '5E050000000000000000000000000524', 'valid_start_day', 'INT', NULL, 'DIRECT', 1, 1, NULL, 0, '5E000000000000000000000000000005', 0),
  ('5E050000000000000000000000000538', '5E050000000000000000000000000524', 'valid_end_month', 'INT', NULL, 'DIRECT', 1, 1, NULL, 0, '5E000000000000000000000000000005', 0),
  ('5E05000000000000000000000000053B', '5E050000000000000000000000000524', 'valid_end_day', 'INT', NULL, 'DIRECT', 1, 1, NULL, 0, '5E000000000000000000000000000005', 0);
INSERT INTO field_mapped_attribute (field_mapped_attribute_id, bio_attribute_id, data_field_id, app_module_id) VALUES
  ('5E050000000000000000000000000527', '5E050000000000000000000000000526', '5E050000000000000000000000000525', '5E000000000000000000000000000005'),
  ('5E05000000000000000000000000052A', '5E050000000000000000000000000529', '5E050000000000000000000000000528', '5E000000000000000000000000000005'),
  ('5E05000000000000000000000000052D', '5E05000000000000000000000000052C', '5E05000000000000000000000000052B', '5E000000000000000000000000000005'),
  ('5E050000000000000000000000000530', '5E05000000000000000000000000052F', '5E05000000000000000000000000052E', '5E000000000000000000000000000005'),
  ('5E050000000000000000000000000533', '5E050000000000000000000000000532', '5E050000000000000000000000000531', '5E000000000000000000000000000005'),
  ('5E050000000000000000000000000536', '5E050000000000000000000000000535', '5E050000000000000000000000000534', '5E000000000000000000000000000005'),
  ('5E050000000000000000000000000539', '5E050000000000000000000000000538', '5E050000000000000000000000000537', '5E000000000000000000000000000005'),
  ('5E05000000000000000000000000053C', '5E05000000000000000000000000053B', '5E05000000000000000000000000053A', '5E000000000000000000000000000005');

-- "e_cal_holiday" (table svc_e_cal_holiday)
INSERT INTO data_recordset (data_recordset_id, data_source_id, data_recordset_name, recordset_physical_name, locking_strategy,
    supports_logical_delete, is_logical_delete_default, fetch_method_class_id, query_method_class_id, update_method_class_id,
    insert_method_class_id, delete_method_class_id, has_pk_flag, primary_key_auto_flag, auto_pk_dm_gen_flag, app_module_id)
VALUES ('5E05000000000000000000000000053D', '0E0000000000000000000000000000E2', 'e_cal_holiday', 'svc_e_cal_holiday', 'none', 0, 0, '5E050000000000000000000000000201', '5E050000000000000000000000000201', '5E050000000000000000000000000201', '5E050000000000000000000000000201', '5E050000000000000000000000000201', 1, 1, 1, '5E000000000000000000000000000005');
INSERT INTO data_field (data_field_id, data_recordset_id, data_field_name, field_physical_name, data_type_id, max_length,
    required_flag, default_flag, updateable_flag, queryable_flag, lazy_load_flag, logical_delete_flag, revision_flag, app_module_id) VALUES
  ('5E050000000000000000000000000541', '5E05000000000000000000000000053D', 'e_cal_series_id', 'e_cal_series_id', 'DA7A0000000000000000000000000011', 32, 1, 0, 0, 1, 0, 0, 0, '5E000000000000000000000000000005'),
  ('5E050000000000000000000000000544', '5E05000000000000000000000000053D', 'holiday_name', 'holiday_name', 'DA7A0000000000000000000000000011', 80, 0, 0, 1, 1, 0, 0, 0, '5E000000000000000000000000000005'),
  ('5E050000000000000000000000000547', '5E05000000000000000000000000053D', 'date_start', 'date_start', 'DA7A0000000000000000000000000014', 0, 0, 0, 1, 1, 0, 0, 0, '5E000000000000000000000000000005'),
  ('5E05000000000000000000000000054A', '5E05000000000000000000000000053D', 'date_end', 'date_end', 'DA7A0000000000000000000000000014', 0, 0, 0, 1, 1, 0, 0, 0, '5E000000000000000000000000000005');
INSERT INTO field_set (field_set_id, data_recordset_id, field_set_name, key_type, index_flag, app_module_id)
VALUES ('5E05000000000000000000000000053E', '5E05000000000000000000000000053D', 'pk_svc_e_cal_holiday', 'PRIMARY_KEY', 1, '5E000000000000000000000000000005');
INSERT INTO field_set_def (field_set_def_id, data_field_id, field_set_id, field_set_def_listorder, app_module_id)
VALUES ('5E05000000000000000000000000053F', '5E050000000000000000000000000541', '5E05000000000000000000000000053E', 0, '5E000000000000000000000000000005');
INSERT INTO bio_class (bio_class_id, bio_class_name, data_recordset_id, createable_flag, row_level_audit_flag, app_module_id, masked_attributes)
VALUES ('5E050000000000000000000000000540', 'e_cal_holiday', '5E05000000000000000000000000053D', 1, 0, '5E000000000000000000000000000005', 0);
INSERT INTO bio_attribute (bio_attribute_id, bio_class_id, bio_attribute_name, bio_attribute_type, destination_bio_id, mapping_type,
    queryable_flag, updateable_flag, attribute_domain_id, field_level_audit_flag, app_module_id, masked_attribute) VALUES
  ('5E050000000000000000000000000542', '5E050000000000000000000000000540', 'e_cal_series_id', 'STRING', NULL, 'DIRECT', 1, 0, NULL, 0, '5E000000000000000000000000000005', 0),
  ('5E050000000000000000000000000545', '5E050000000000000000000000000540', 'holiday_name', 'STRING', NULL, 'DIRECT', 1, 1, NULL, 0, '5E000000000000000000000000000005', 0),
  ('5E050000000000000000000000000548', '5E050000000000000000000000000540', 'date_start', 'DATE', NULL, 'DIRECT', 1, 1, NULL, 0, '5E000000000000000000000000000005', 0),
  ('5E05000000000000000000000000054B', '5E050000000000000000000000000540', 'date_end', 'DATE', NULL, 'DIRECT', 1, 1, NULL, 0, '5E000000000000000000000000000005', 0);
INSERT INTO field_mapped_attribute (field_mapped_attribute_id, bio_attribute_id, data_field_id, app_module_id) VALUES
  ('5E050000000000000000000000000543', '5E050000000000000000000000000542', '5E050000000000000000000000000541', '5E000000000000000000000000000005'),
  ('5E050000000000000000000000000546', '5E050000000000000000000000000545', '5E050000000000000000000000000544', '5E000000000000000000000000000005'),
  ('5E050000000000000000000000000549', '5E050000000000000000000000000548', '5E050000000000000000000000000547', '5E000000000000000000000000000005'),
  ('5E05000000000000000000000000054C', '5E05000000000000000000000000054B', '5E05000000000000000000000000054A', '5E000000000000000000000000000005');

-- "e_cal_series_inst" (table svc_e_cal_series_inst)
INSERT INTO data_recordset (data_recordset_id, data_source_id, data_recordset_name, recordset_physical_name, locking_strategy,
    supports_logical_delete, is_logical_delete_default, fetch_method_class_id, query_method_class_id, update_method_class_id,
    insert_method_class_id, delete_method_class_id, has_pk_flag, primary_key_auto_flag, auto_pk_dm_gen_flag, app_module_id)
VALUES ('5E05000000000000000000000000054D', '0E0000000000000000000000000000E2', 'e_cal_series_inst', 'svc_e_cal_series_inst', 'none', 0, 0, '5E050000000000000000000000000201', '5E050000000000000000000000000201', '5E050000000000000000000000000201', '5E050000000000000000000000000201', '5E050000000000000000000000000201', 1, 1, 1, '5E000000000000000000000000000005');
INSERT INTO data_field (data_field_id, data_recordset_id, data_field_name, field_physical_name, data_type_id, max_length,
    required_flag, default_flag, updateable_flag, queryable_flag, lazy_load_flag, logical_delete_flag, revision_flag, app_module_id) VALUES
  ('5E050000000000000000000000000551', '5E05000000000000000000000000054D', 'e_cal_series_inst_id', 'e_cal_series_inst_id', 'DA7A0000000000000000000000000011', 32, 1, 0, 0, 1, 0, 0, 0, '5E000000000000000000000000000005'),
  ('5E050000000000000000000000000554', '5E05000000000000000000000000054D', 'e_cal_instance_id', 'e_cal_instance_id', 'DA7A0000000000000000000000000011', 32, 0, 0, 1, 1, 0, 0, 0, '5E000000000000000000000000000005'),
  ('5E050000000000000000000000000557', '5E05000000000000000000000000054D', 'e_cal_series_id', 'e_cal_series_id', 'DA7A0000000000000000000000000011', 32, 0, 0, 1, 1, 0, 0, 0, '5E000000000000000000000000000005');
INSERT INTO field_set (field_set_id, data_recordset_id, field_set_name, key_type, index_flag, app_module_id)
VALUES ('5E05000000000000000000000000054E', '5E05000000000000000000000000054D', 'pk_svc_e_cal_series_inst', 'PRIMARY_KEY', 1, '5E000000000000000000000000000005');
INSERT INTO field_set_def (field_set_def_id, data_field_id, field_set_id, field_set_def_listorder, app_module_id)
VALUES ('5E05000000000000000000000000054F', '5E050000000000000000000000000551', '5E05000000000000000000000000054E', 0, '5E000000000000000000000000000005');
INSERT INTO bio_class (bio_class_id, bio_class_name, data_recordset_id, createable_flag, row_level_audit_flag, app_module_id, masked_attributes)
VALUES ('5E050000000000000000000000000550', 'e_cal_series_inst', '5E05000000000000000000000000054D', 1, 0, '5E000000000000000000000000000005', 0);
INSERT INTO bio_attribute (bio_attribute_id, bio_class_id, bio_attribute_name, bio_attribute_type, destination_bio_id, mapping_type,
    queryable_flag, updateable_flag, attribute_domain_id, field_level_audit_flag, app_module_id, masked_attribute) VALUES
  ('5E050000000000000000000000000552', '5E050000000000000000000000000550', 'e_cal_series_inst_id', 'STRING', NULL, 'DIRECT', 1, 0, NULL, 0, '5E000000000000000000000000000005', 0),
  ('5E050000000000000000000000000555', '5E050000000000000000000000000550', 'e_cal_instance_id', 'STRING', NULL, 'DIRECT', 1, 1, NULL, 0, '5E000000000000000000000000000005', 0),
  ('5E050000000000000000000000000558', '5E050000000000000000000000000550', 'e_cal_series_id', 'STRING', NULL, 'DIRECT', 1, 1, NULL, 0, '5E000000000000000000000000000005', 0);
INSERT INTO field_mapped_attribute (field_mapped_attribute_id, bio_attribute_id, data_field_id, app_module_id) VALUES
  ('5E050000000000000000000000000553', '5E050000000000000000000000000552', '5E050000000000000000000000000551', '5E000000000000000000000000000005'),
  ('5E050000000000000000000000000556', '5E050000000000000000000000000555', '5E050000000000000000000000000554', '5E000000000000000000000000000005'),
  ('5E050000000000000000000000000559', '5E050000000000000000000000000558', '5E050000000000000000000000000557', '5E000000000000000000000000000005');

-- "e_cal_instance_shift".e_cal_shift: left side its e_cal_shift_id, right side the key of "e_cal_shift".
INSERT INTO field_set (field_set_id, data_recordset_id, field_set_name, key_type, index_flag, app_module_id)
VALUES ('5E05000000000000000000000000055A', '5E050000000000000000000000000521', 'fk_svc_cal_instance_shift_shift', 'FOREIGN_KEY', 1, '5E000000000000000000000000000005');
INSERT INTO field_set_def (field_set_def_id, data_field_id, field_set_id, field_set_def_listorder, app_module_id)
VALUES ('5E05000000000000000000000000055B', '5E05000000000000000000000000052B', '5E05000000000000000000000000055A', 0, '5E000000000000000000000000000005');
INSERT INTO relationship (relationship_id, left_side_field_set_id, right_side_field_set_id, role_name, left_unjoined_flag,
    right_unjoined_flag, enforced_constraints_flag, is_one_one_flag, app_module_id)
VALUES ('5E05000000000000000000000000055C', '5E05000000000000000000000000055A', '5E050000000000000000000000000512', 'svc_cal_instance_shift_shift', 1, 1, 0, 0, '5E000000000000000000000000000005');
INSERT INTO bio_attribute (bio_attribute_id, bio_class_id, bio_attribute_name, bio_attribute_type, destination_bio_id, mapping_type,
    queryable_flag, updateable_flag, field_level_audit_flag, app_module_id, masked_attribute)
VALUES ('5E05000000000000000000000000055D', '5E050000000000000000000000000524', 'e_cal_shift', 'BIO', '5E050000000000000000000000000514', 'RELATION', 1, 1, 0, '5E000000000000000000000000000005', 0);
INSERT INTO rel_mapped_bio (rel_mapped_bio_id, bio_attribute_id, relationship_id, left_to_right_flag, cascade_delete_flag, app_module_id)
VALUES ('5E05000000000000000000000000055E', '5E05000000000000000000000000055D', '5E05000000000000000000000000055C', 1, 0, '5E000000000000000000000000000005');

-- "e_cal_series_inst".e_cal_instance: left side its e_cal_instance_id, right side the key of "e_cal_instance".
INSERT INTO field_set (field_set_id, data_recordset_id, field_set_name, key_type, index_flag, app_module_id)
VALUES ('5E05000000000000000000000000055F', '5E05000000000000000000000000054D', 'fk_svc_cal_series_inst_instance', 'FOREIGN_KEY', 1, '5E000000000000000000000000000005');
INSERT INTO field_set_def (field_set_def_id, data_field_id, field_set_id, field_set_def_listorder, app_module_id)
VALUES ('5E050000000000000000000000000560', '5E050000000000000000000000000554', '5E05000000000000000000000000055F', 0, '5E000000000000000000000000000005');
INSERT INTO relationship (relationship_id, left_side_field_set_id, right_side_field_set_id, role_name, left_unjoined_flag,
    right_unjoined_flag, enforced_constraints_flag, is_one_one_flag, app_module_id)
VALUES ('5E050000000000000000000000000561', '5E05000000000000000000000000055F', '5E050000000000000000000000000502', 'svc_cal_series_inst_instance', 1, 1, 0, 0, '5E000000000000000000000000000005');
INSERT INTO bio_attribute (bio_attribute_id, bio_class_id, bio_attribute_name, bio_attribute_type, destination_bio_id, mapping_type,
    queryable_flag, updateable_flag, field_level_audit_flag, app_module_id, masked_attribute)
VALUES ('5E050000000000000000000000000562', '5E050000000000000000000000000550', 'e_cal_instance', 'BIO', '5E050000000000000000000000000504', 'RELATION', 1, 1, 0, '5E000000000000000000000000000005', 0);
INSERT INTO rel_mapped_bio (rel_mapped_bio_id, bio_attribute_id, relationship_id, left_to_right_flag, cascade_delete_flag, app_module_id)
VALUES ('5E050000000000000000000000000563', '5E050000000000000000000000000562', '5E050000000000000000000000000561', 1, 0, '5E000000000000000000000000000005');

-- "e_cal_series_inst".e_cal_series: left side its e_cal_series_id, right side the key of "e_cal_holiday".
INSERT INTO field_set (field_set_id, data_recordset_id, field_set_name, key_type, index_flag, app_module_id)
VALUES ('5E050000000000000000000000000564', '5E05000000000000000000000000054D', 'fk_svc_cal_series_inst_holiday', 'FOREIGN_KEY', 1, '5E000000000000000000000000000005');
INSERT INTO field_set_def (field_set_def_id, data_field_id, field_set_id, field_set_def_listorder, app_module_id)
VALUES ('5E050000000000000000000000000565', '5E050000000000000000000000000557', '5E050000000000000000000000000564', 0, '5E000000000000000000000000000005');
INSERT INTO relationship (relationship_id, left_side_field_set_id, right_side_field_set_id, role_name, left_unjoined_flag,
    right_unjoined_flag, enforced_constraints_flag, is_one_one_flag, app_module_id)
VALUES ('5E050000000000000000000000000566', '5E050000000000000000000000000564', '5E05000000000000000000000000053E', 'svc_cal_series_inst_holiday', 1, 1, 0, 0, '5E000000000000000000000000000005');
INSERT INTO bio_attribute (bio_attribute_id, bio_class_id, bio_attribute_name, bio_attribute_type, destination_bio_id, mapping_type,
    queryable_flag, updateable_flag, field_level_audit_flag, app_module_id, masked_attribute)
VALUES ('5E050000000000000000000000000567', '5E050000000000000000000000000550', 'e_cal_series', 'BIO', '5E050000000000000000000000000540', 'RELATION', 1, 1, 0, '5E000000000000000000000000000005', 0);
INSERT INTO rel_mapped_bio (rel_mapped_bio_id, bio_attribute_id, relationship_id, left_to_right_flag, cascade_delete_flag, app_module_id)
VALUES ('5E050000000000000000000000000568', '5E050000000000000000000000000567', '5E050000000000000000000000000566', 1, 0, '5E000000000000000000000000000005');

-- The time zone of the calendars: the lookup (id 90DF...2F12) whose code is a Java time zone id.
INSERT INTO lookup (lookup_id, lookup_category_name, code_string, code_int, text_string, parent_lookup_id, obsolete_flag, listorder)
VALUES (UNHEX('90DF2FFE0A03FFFF003EE849067C2F12'), 'timezone', 'America/Los_Angeles', 1, 'Pacific Time', NULL, 0, 1);

-- The application's tables.
CREATE TABLE svc_e_cal_instance (
  e_cal_instance_id CHAR(32) NOT NULL,
  cal_instance_name VARCHAR(80) NULL,
  calendar_type_lkp CHAR(32) NULL,
  timezone_lkp CHAR(32) NULL,
  PRIMARY KEY (e_cal_instance_id)
);
CREATE TABLE svc_e_cal_shift (
  e_cal_shift_id CHAR(32) NOT NULL,
  shift_name VARCHAR(80) NULL,
  start_time DATETIME NULL,
  end_time DATETIME NULL,
  PRIMARY KEY (e_cal_shift_id)
);
CREATE TABLE svc_e_cal_instance_shift (
  e_cal_instance_shift_id CHAR(32) NOT NULL,
  e_cal_instance_id CHAR(32) NULL,
  e_cal_shift_id CHAR(32) NULL,
  day_of_week INT NULL,
  valid_start_month INT NULL,
  valid_start_day INT NULL,
  valid_end_month INT NULL,
  valid_end_day INT NULL,
  PRIMARY KEY (e_cal_instance_shift_id)
);
CREATE TABLE svc_e_cal_holiday (
  e_cal_series_id CHAR(32) NOT NULL,
  holiday_name VARCHAR(80) NULL,
  date_start DATETIME NULL,
  date_end DATETIME NULL,
  PRIMARY KEY (e_cal_series_id)
);
CREATE TABLE svc_e_cal_series_inst (
  e_cal_series_inst_id CHAR(32) NOT NULL,
  e_cal_instance_id CHAR(32) NULL,
  e_cal_series_id CHAR(32) NULL,
  PRIMARY KEY (e_cal_series_inst_id)
);
