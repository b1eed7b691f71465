-- The calendar module (server/db/calendar.sql): the calendar service "CalendarService"
-- (calendar.CalendarServiceBean) and the bio types its calendar cache and appointments are read
-- from, on the data source "SQL", as the calendar screens store them: "e_cal_instance" (a
-- calendar, its time zone a lookup of the category "timezone"), "e_cal_shift" (working hours),
-- "e_cal_instance_shift" (a shift of a calendar on a day of the week), "e_cal_holiday" and
-- "e_cal_series_inst" (a holiday of a calendar); the named time periods "e_cal_timeperiod"; the
-- appointment series "e_cal_series" with its occurrences "e_cal_occur" and recurrence patterns
-- "e_cal_recur_exchange" and "e_cal_recur_lotus". Their keys are GUIDs as text. The time-zone
-- lookups are rows of the application's lookup tables. A user adds the calendars, shifts,
-- holidays and time periods (README). Rows several modules share are added with INSERT IGNORE.

INSERT INTO app_module (app_module_id, app_module_name, is_system_module_flag, module_version, masked_attribute, folder_name)
VALUES ('5E000000000000000000000000000005', 'calendar', 0, 1, 0, 'calendar');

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
SELECT '5E050000000000000000000000000021', attribute_domain_type_id, 'cal_timezone', '5E000000000000000000000000000005' FROM attribute_domain_type WHERE attribute_domain_type_name = 'LOOKUP';
INSERT INTO lookup_category (lookup_category_id, lookup_category_name, data_source_id, app_module_id, parent_lookup_category_id)
VALUES ('5E050000000000000000000000000022', 'timezone', '0E0000000000000000000000000000E2', '5E000000000000000000000000000005', NULL);
INSERT INTO lookup_attribute_domain (lookup_attribute_domain_id, attribute_domain_id, lookup_category_id, lookup_data_type, parent_data_type, app_module_id)
VALUES ('5E050000000000000000000000000023', '5E050000000000000000000000000021', '5E050000000000000000000000000022', 'GUID', NULL, '5E000000000000000000000000000005');

-- "e_cal_instance" (table e_cal_instance)
INSERT INTO data_recordset (data_recordset_id, data_source_id, data_recordset_name, recordset_physical_name, locking_strategy,
    supports_logical_delete, is_logical_delete_default, fetch_method_class_id, query_method_class_id, update_method_class_id,
    insert_method_class_id, delete_method_class_id, has_pk_flag, primary_key_auto_flag, auto_pk_dm_gen_flag, app_module_id)
VALUES ('5E050000000000000000000000000501', '0E0000000000000000000000000000E2', 'e_cal_instance', 'e_cal_instance', 'none', 0, 0, '5E050000000000000000000000000201', '5E050000000000000000000000000201', '5E050000000000000000000000000201', '5E050000000000000000000000000201', '5E050000000000000000000000000201', 1, 1, 1, '5E000000000000000000000000000005');
INSERT INTO data_field (data_field_id, data_recordset_id, data_field_name, field_physical_name, data_type_id, max_length,
    required_flag, default_flag, updateable_flag, queryable_flag, lazy_load_flag, logical_delete_flag, revision_flag, app_module_id) VALUES
  ('5E050000000000000000000000000505', '5E050000000000000000000000000501', 'e_cal_instance_id', 'e_cal_instance_id', 'DA7A0000000000000000000000000011', 32, 1, 0, 0, 1, 0, 0, 0, '5E000000000000000000000000000005'),
  ('5E050000000000000000000000000508', '5E050000000000000000000000000501', 'cal_instance_name', 'cal_instance_name', 'DA7A0000000000000000000000000011', 80, 0, 0, 1, 1, 0, 0, 0, '5E000000000000000000000000000005'),
  ('5E05000000000000000000000000050B', '5E050000000000000000000000000501', 'calendar_type_lkp', 'calendar_type_lkp', 'DA7A0000000000000000000000000011', 32, 0, 0, 1, 1, 0, 0, 0, '5E000000000000000000000000000005'),
  ('5E05000000000000000000000000050E', '5E050000000000000000000000000501', 'timezone_lkp', 'timezone_lkp', 'DA7A0000000000000000000000000011', 32, 0, 0, 1, 1, 0, 0, 0, '5E000000000000000000000000000005');
INSERT INTO field_set (field_set_id, data_recordset_id, field_set_name, key_type, index_flag, app_module_id)
VALUES ('5E050000000000000000000000000502', '5E050000000000000000000000000501', 'pk_e_cal_instance', 'PRIMARY_KEY', 1, '5E000000000000000000000000000005');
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

-- "e_cal_shift" (table e_cal_shift)
INSERT INTO data_recordset (data_recordset_id, data_source_id, data_recordset_name, recordset_physical_name, locking_strategy,
    supports_logical_delete, is_logical_delete_default, fetch_method_class_id, query_method_class_id, update_method_class_id,
    insert_method_class_id, delete_method_class_id, has_pk_flag, primary_key_auto_flag, auto_pk_dm_gen_flag, app_module_id)
VALUES ('5E050000000000000000000000000511', '0E0000000000000000000000000000E2', 'e_cal_shift', 'e_cal_shift', 'none', 0, 0, '5E050000000000000000000000000201', '5E050000000000000000000000000201', '5E050000000000000000000000000201', '5E050000000000000000000000000201', '5E050000000000000000000000000201', 1, 1, 1, '5E000000000000000000000000000005');
INSERT INTO data_field (data_field_id, data_recordset_id, data_field_name, field_physical_name, data_type_id, max_length,
    required_flag, default_flag, updateable_flag, queryable_flag, lazy_load_flag, logical_delete_flag, revision_flag, app_module_id) VALUES
  ('5E050000000000000000000000000515', '5E050000000000000000000000000511', 'e_cal_shift_id', 'e_cal_shift_id', 'DA7A0000000000000000000000000011', 32, 1, 0, 0, 1, 0, 0, 0, '5E000000000000000000000000000005'),
  ('5E050000000000000000000000000518', '5E050000000000000000000000000511', 'shift_name', 'shift_name', 'DA7A0000000000000000000000000011', 80, 0, 0, 1, 1, 0, 0, 0, '5E000000000000000000000000000005'),
  ('5E05000000000000000000000000051B', '5E050000000000000000000000000511', 'start_time', 'start_time', 'DA7A0000000000000000000000000014', 0, 0, 0, 1, 1, 0, 0, 0, '5E000000000000000000000000000005'),
  ('5E05000000000000000000000000051E', '5E050000000000000000000000000511', 'end_time', 'end_time', 'DA7A0000000000000000000000000014', 0, 0, 0, 1, 1, 0, 0, 0, '5E000000000000000000000000000005');
INSERT INTO field_set (field_set_id, data_recordset_id, field_set_name, key_type, index_flag, app_module_id)
VALUES ('5E050000000000000000000000000512', '5E050000000000000000000000000511', 'pk_e_cal_shift', 'PRIMARY_KEY', 1, '5E000000000000000000000000000005');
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

-- "e_cal_instance_shift" (table e_cal_instance_shift)
INSERT INTO data_recordset (data_recordset_id, data_source_id, data_recordset_name, recordset_physical_name, locking_strategy,
    supports_logical_delete, is_logical_delete_default, fetch_method_class_id, query_method_class_id, update_method_class_id,
    insert_method_class_id, delete_method_class_id, has_pk_flag, primary_key_auto_flag, auto_pk_dm_gen_flag, app_module_id)
VALUES ('5E050000000000000000000000000521', '0E0000000000000000000000000000E2', 'e_cal_instance_shift', 'e_cal_instance_shift', 'none', 0, 0, '5E050000000000000000000000000201', '5E050000000000000000000000000201', '5E050000000000000000000000000201', '5E050000000000000000000000000201', '5E050000000000000000000000000201', 1, 1, 1, '5E000000000000000000000000000005');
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
VALUES ('5E050000000000000000000000000522', '5E050000000000000000000000000521', 'pk_e_cal_instance_shift', 'PRIMARY_KEY', 1, '5E000000000000000000000000000005');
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

-- "e_cal_holiday" (table e_cal_holiday)
INSERT INTO data_recordset (data_recordset_id, data_source_id, data_recordset_name, recordset_physical_name, locking_strategy,
    supports_logical_delete, is_logical_delete_default, fetch_method_class_id, query_method_class_id, update_method_class_id,
    insert_method_class_id, delete_method_class_id, has_pk_flag, primary_key_auto_flag, auto_pk_dm_gen_flag, app_module_id)
VALUES ('5E05000000000000000000000000053D', '0E0000000000000000000000000000E2', 'e_cal_holiday', 'e_cal_holiday', 'none', 0, 0, '5E050000000000000000000000000201', '5E050000000000000000000000000201', '5E050000000000000000000000000201', '5E050000000000000000000000000201', '5E050000000000000000000000000201', 1, 1, 1, '5E000000000000000000000000000005');
INSERT INTO data_field (data_field_id, data_recordset_id, data_field_name, field_physical_name, data_type_id, max_length,
    required_flag, default_flag, updateable_flag, queryable_flag, lazy_load_flag, logical_delete_flag, revision_flag, app_module_id) VALUES
  ('5E050000000000000000000000000541', '5E05000000000000000000000000053D', 'e_cal_series_id', 'e_cal_series_id', 'DA7A0000000000000000000000000011', 32, 1, 0, 0, 1, 0, 0, 0, '5E000000000000000000000000000005'),
  ('5E050000000000000000000000000544', '5E05000000000000000000000000053D', 'holiday_name', 'holiday_name', 'DA7A0000000000000000000000000011', 80, 0, 0, 1, 1, 0, 0, 0, '5E000000000000000000000000000005'),
  ('5E050000000000000000000000000547', '5E05000000000000000000000000053D', 'date_start', 'date_start', 'DA7A0000000000000000000000000014', 0, 0, 0, 1, 1, 0, 0, 0, '5E000000000000000000000000000005'),
  ('5E05000000000000000000000000054A', '5E05000000000000000000000000053D', 'date_end', 'date_end', 'DA7A0000000000000000000000000014', 0, 0, 0, 1, 1, 0, 0, 0, '5E000000000000000000000000000005');
INSERT INTO field_set (field_set_id, data_recordset_id, field_set_name, key_type, index_flag, app_module_id)
VALUES ('5E05000000000000000000000000053E', '5E05000000000000000000000000053D', 'pk_e_cal_holiday', 'PRIMARY_KEY', 1, '5E000000000000000000000000000005');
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

-- "e_cal_series_inst" (table e_cal_series_inst)
INSERT INTO data_recordset (data_recordset_id, data_source_id, data_recordset_name, recordset_physical_name, locking_strategy,
    supports_logical_delete, is_logical_delete_default, fetch_method_class_id, query_method_class_id, update_method_class_id,
    insert_method_class_id, delete_method_class_id, has_pk_flag, primary_key_auto_flag, auto_pk_dm_gen_flag, app_module_id)
VALUES ('5E05000000000000000000000000054D', '0E0000000000000000000000000000E2', 'e_cal_series_inst', 'e_cal_series_inst', 'none', 0, 0, '5E050000000000000000000000000201', '5E050000000000000000000000000201', '5E050000000000000000000000000201', '5E050000000000000000000000000201', '5E050000000000000000000000000201', 1, 1, 1, '5E000000000000000000000000000005');
INSERT INTO data_field (data_field_id, data_recordset_id, data_field_name, field_physical_name, data_type_id, max_length,
    required_flag, default_flag, updateable_flag, queryable_flag, lazy_load_flag, logical_delete_flag, revision_flag, app_module_id) VALUES
  ('5E050000000000000000000000000551', '5E05000000000000000000000000054D', 'e_cal_series_inst_id', 'e_cal_series_inst_id', 'DA7A0000000000000000000000000011', 32, 1, 0, 0, 1, 0, 0, 0, '5E000000000000000000000000000005'),
  ('5E050000000000000000000000000554', '5E05000000000000000000000000054D', 'e_cal_instance_id', 'e_cal_instance_id', 'DA7A0000000000000000000000000011', 32, 0, 0, 1, 1, 0, 0, 0, '5E000000000000000000000000000005'),
  ('5E050000000000000000000000000557', '5E05000000000000000000000000054D', 'e_cal_series_id', 'e_cal_series_id', 'DA7A0000000000000000000000000011', 32, 0, 0, 1, 1, 0, 0, 0, '5E000000000000000000000000000005');
INSERT INTO field_set (field_set_id, data_recordset_id, field_set_name, key_type, index_flag, app_module_id)
VALUES ('5E05000000000000000000000000054E', '5E05000000000000000000000000054D', 'pk_e_cal_series_inst', 'PRIMARY_KEY', 1, '5E000000000000000000000000000005');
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
VALUES ('5E05000000000000000000000000055A', '5E050000000000000000000000000521', 'fk_cal_instance_shift_shift', 'FOREIGN_KEY', 1, '5E000000000000000000000000000005');
INSERT INTO field_set_def (field_set_def_id, data_field_id, field_set_id, field_set_def_listorder, app_module_id)
VALUES ('5E05000000000000000000000000055B', '5E05000000000000000000000000052B', '5E05000000000000000000000000055A', 0, '5E000000000000000000000000000005');
INSERT INTO relationship (relationship_id, left_side_field_set_id, right_side_field_set_id, role_name, left_unjoined_flag,
    right_unjoined_flag, enforced_constraints_flag, is_one_one_flag, app_module_id)
VALUES ('5E05000000000000000000000000055C', '5E05000000000000000000000000055A', '5E050000000000000000000000000512', 'cal_instance_shift_shift', 1, 1, 0, 0, '5E000000000000000000000000000005');
INSERT INTO bio_attribute (bio_attribute_id, bio_class_id, bio_attribute_name, bio_attribute_type, destination_bio_id, mapping_type,
    queryable_flag, updateable_flag, field_level_audit_flag, app_module_id, masked_attribute)
VALUES ('5E05000000000000000000000000055D', '5E050000000000000000000000000524', 'e_cal_shift', 'BIO', '5E050000000000000000000000000514', 'RELATION', 1, 1, 0, '5E000000000000000000000000000005', 0);
INSERT INTO rel_mapped_bio (rel_mapped_bio_id, bio_attribute_id, relationship_id, left_to_right_flag, cascade_delete_flag, app_module_id)
VALUES ('5E05000000000000000000000000055E', '5E05000000000000000000000000055D', '5E05000000000000000000000000055C', 1, 0, '5E000000000000000000000000000005');

-- "e_cal_series_inst".e_cal_instance: left side its e_cal_instance_id, right side the key of "e_cal_instance".
INSERT INTO field_set (field_set_id, data_recordset_id, field_set_name, key_type, index_flag, app_module_id)
VALUES ('5E05000000000000000000000000055F', '5E05000000000000000000000000054D', 'fk_cal_series_inst_instance', 'FOREIGN_KEY', 1, '5E000000000000000000000000000005');
INSERT INTO field_set_def (field_set_def_id, data_field_id, field_set_id, field_set_def_listorder, app_module_id)
VALUES ('5E050000000000000000000000000560', '5E050000000000000000000000000554', '5E05000000000000000000000000055F', 0, '5E000000000000000000000000000005');
INSERT INTO relationship (relationship_id, left_side_field_set_id, right_side_field_set_id, role_name, left_unjoined_flag,
    right_unjoined_flag, enforced_constraints_flag, is_one_one_flag, app_module_id)
VALUES ('5E050000000000000000000000000561', '5E05000000000000000000000000055F', '5E050000000000000000000000000502', 'cal_series_inst_instance', 1, 1, 0, 0, '5E000000000000000000000000000005');
INSERT INTO bio_attribute (bio_attribute_id, bio_class_id, bio_attribute_name, bio_attribute_type, destination_bio_id, mapping_type,
    queryable_flag, updateable_flag, field_level_audit_flag, app_module_id, masked_attribute)
VALUES ('5E050000000000000000000000000562', '5E050000000000000000000000000550', 'e_cal_instance', 'BIO', '5E050000000000000000000000000504', 'RELATION', 1, 1, 0, '5E000000000000000000000000000005', 0);
INSERT INTO rel_mapped_bio (rel_mapped_bio_id, bio_attribute_id, relationship_id, left_to_right_flag, cascade_delete_flag, app_module_id)
VALUES ('5E050000000000000000000000000563', '5E050000000000000000000000000562', '5E050000000000000000000000000561', 1, 0, '5E000000000000000000000000000005');

-- "e_cal_series_inst".e_cal_series: left side its e_cal_series_id, right side the key of "e_cal_holiday".
INSERT INTO field_set (field_set_id, data_recordset_id, field_set_name, key_type, index_flag, app_module_id)
VALUES ('5E050000000000000000000000000564', '5E05000000000000000000000000054D', 'fk_cal_series_inst_holiday', 'FOREIGN_KEY', 1, '5E000000000000000000000000000005');
INSERT INTO field_set_def (field_set_def_id, data_field_id, field_set_id, field_set_def_listorder, app_module_id)
VALUES ('5E050000000000000000000000000565', '5E050000000000000000000000000557', '5E050000000000000000000000000564', 0, '5E000000000000000000000000000005');
INSERT INTO relationship (relationship_id, left_side_field_set_id, right_side_field_set_id, role_name, left_unjoined_flag,
    right_unjoined_flag, enforced_constraints_flag, is_one_one_flag, app_module_id)
VALUES ('5E050000000000000000000000000566', '5E050000000000000000000000000564', '5E05000000000000000000000000053E', 'cal_series_inst_holiday', 1, 1, 0, 0, '5E000000000000000000000000000005');
INSERT INTO bio_attribute (bio_attribute_id, bio_class_id, bio_attribute_name, bio_attribute_type, destination_bio_id, mapping_type,
    queryable_flag, updateable_flag, field_level_audit_flag, app_module_id, masked_attribute)
VALUES ('5E050000000000000000000000000567', '5E050000000000000000000000000550', 'e_cal_series', 'BIO', '5E050000000000000000000000000540', 'RELATION', 1, 1, 0, '5E000000000000000000000000000005', 0);
INSERT INTO rel_mapped_bio (rel_mapped_bio_id, bio_attribute_id, relationship_id, left_to_right_flag, cascade_delete_flag, app_module_id)
VALUES ('5E050000000000000000000000000568', '5E050000000000000000000000000567', '5E050000000000000000000000000566', 1, 0, '5E000000000000000000000000000005');

-- The time zones of the calendars: lookups of the category "timezone" whose code is a Java time
-- zone id (Pacific time under the id the calendar's tests use, 90DF...2F12).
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
INSERT INTO lookup (lookup_id, lookup_category_name, code_string, code_int, text_string, parent_lookup_id, obsolete_flag, listorder) VALUES
  (UNHEX('90DF2FFE0A03FFFF003EE849067C2F12'), 'timezone', 'America/Los_Angeles', 1, 'Pacific Time', NULL, 0, 1),
  (UNHEX('0E18A000000000000000000000007A02'), 'timezone', 'America/Denver', 2, 'Mountain Time', NULL, 0, 2),
  (UNHEX('0E18A000000000000000000000007A03'), 'timezone', 'America/Chicago', 3, 'Central Time', NULL, 0, 3),
  (UNHEX('0E18A000000000000000000000007A04'), 'timezone', 'America/New_York', 4, 'Eastern Time', NULL, 0, 4),
  (UNHEX('0E18A000000000000000000000007A05'), 'timezone', 'UTC', 5, 'Coordinated Universal Time', NULL, 0, 5),
  (UNHEX('0E18A000000000000000000000007A06'), 'timezone', 'Europe/London', 6, 'London', NULL, 0, 6),
  (UNHEX('0E18A000000000000000000000007A07'), 'timezone', 'Europe/Berlin', 7, 'Central European Time', NULL, 0, 7),
  (UNHEX('0E18A000000000000000000000007A08'), 'timezone', 'Asia/Tokyo', 8, 'Tokyo', NULL, 0, 8);

-- The application's tables.
CREATE TABLE e_cal_instance (
  e_cal_instance_id CHAR(32) NOT NULL,
  cal_instance_name VARCHAR(80) NULL,
  calendar_type_lkp CHAR(32) NULL,
  timezone_lkp CHAR(32) NULL,
  PRIMARY KEY (e_cal_instance_id)
);
CREATE TABLE e_cal_shift (
  e_cal_shift_id CHAR(32) NOT NULL,
  shift_name VARCHAR(80) NULL,
  start_time DATETIME NULL,
  end_time DATETIME NULL,
  PRIMARY KEY (e_cal_shift_id)
);
CREATE TABLE e_cal_instance_shift (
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
CREATE TABLE e_cal_holiday (
  e_cal_series_id CHAR(32) NOT NULL,
  holiday_name VARCHAR(80) NULL,
  date_start DATETIME NULL,
  date_end DATETIME NULL,
  PRIMARY KEY (e_cal_series_id)
);
CREATE TABLE e_cal_series_inst (
  e_cal_series_inst_id CHAR(32) NOT NULL,
  e_cal_instance_id CHAR(32) NULL,
  e_cal_series_id CHAR(32) NULL,
  PRIMARY KEY (e_cal_series_inst_id)
);

-- The named time periods.

-- The bio events a unit of work fires, the static permissions, lookups and data types (as in
-- data/dm-fixture.sql and server/db/seed.sql, under the same ids: INSERT IGNORE).
INSERT IGNORE INTO object_type (object_type_id, object_type_name, app_module_id, primary_key_name, masked_attributes)
VALUES ('DA7A0000000000000000000000000002', 'bio_class', '5E000000000000000000000000000005', 'bio_class_id', 0);
INSERT IGNORE INTO user_permission (user_permission_id, user_permission_name, user_permission_listorder, app_module_id) VALUES
  ('DA7A0000000000000000000000000071', 'READ', 71, '5E000000000000000000000000000005'),
  ('DA7A0000000000000000000000000072', 'UPDATE', 72, '5E000000000000000000000000000005'),
  ('DA7A0000000000000000000000000073', 'CREATE', 73, '5E000000000000000000000000000005'),
  ('DA7A0000000000000000000000000074', 'DELETE', 74, '5E000000000000000000000000000005');
INSERT IGNORE INTO event_category (event_category_id, event_category_name, event_category_code, event_category_listorder, app_module_id, supports_navigation) VALUES
  ('DA7A0000000000000000000000000400', 'Bio', 1, 1, '5E000000000000000000000000000005', 0),
  ('DA7A0000000000000000000000000420', 'All', 20, 20, '5E000000000000000000000000000005', 0);
INSERT IGNORE INTO event_type (event_type_id, event_type_name, event_type_category_id, event_type_code, event_type_listorder, masked_attributes, app_module_id) VALUES
  ('DA7A0000000000000000000000000401', 'Before Insert', 'DA7A0000000000000000000000000400', 0, 0, 0, '5E000000000000000000000000000005'),
  ('DA7A0000000000000000000000000402', 'Before Update', 'DA7A0000000000000000000000000400', 1, 1, 0, '5E000000000000000000000000000005'),
  ('DA7A0000000000000000000000000403', 'Before Delete', 'DA7A0000000000000000000000000400', 2, 2, 0, '5E000000000000000000000000000005'),
  ('DA7A0000000000000000000000000404', 'After Insert', 'DA7A0000000000000000000000000400', 3, 3, 0, '5E000000000000000000000000000005'),
  ('DA7A0000000000000000000000000405', 'After Update', 'DA7A0000000000000000000000000400', 4, 4, 0, '5E000000000000000000000000000005'),
  ('DA7A0000000000000000000000000406', 'After Delete', 'DA7A0000000000000000000000000400', 5, 5, 0, '5E000000000000000000000000000005'),
  ('DA7A0000000000000000000000000407', 'Read Permissions', 'DA7A0000000000000000000000000400', 6, 6, 0, '5E000000000000000000000000000005'),
  ('DA7A0000000000000000000000000408', 'Update Permissions', 'DA7A0000000000000000000000000400', 7, 7, 0, '5E000000000000000000000000000005'),
  ('DA7A0000000000000000000000000409', 'Create Permissions', 'DA7A0000000000000000000000000400', 8, 8, 0, '5E000000000000000000000000000005'),
  ('DA7A000000000000000000000000040A', 'Delete Permissions', 'DA7A0000000000000000000000000400', 9, 9, 0, '5E000000000000000000000000000005'),
  ('DA7A000000000000000000000000040B', 'Action Complete Insert', 'DA7A0000000000000000000000000400', 10, 10, 0, '5E000000000000000000000000000005'),
  ('DA7A000000000000000000000000040C', 'Action Complete Update', 'DA7A0000000000000000000000000400', 11, 11, 0, '5E000000000000000000000000000005'),
  ('DA7A000000000000000000000000040D', 'Action Complete Delete', 'DA7A0000000000000000000000000400', 12, 12, 0, '5E000000000000000000000000000005');

-- The events of the object type bio_class: an extension assigned to the category "Bio" handles
-- these.
INSERT IGNORE INTO event_type_mapping (event_type_mapping_id, object_id, object_type_id, event_type_id, event_listorder, app_module_id) VALUES
  ('DA7A0000000000000000000000000431', 'DA7A0000000000000000000000000002', '0E0000000000000000000000000000D0', 'DA7A0000000000000000000000000401', 0, '5E000000000000000000000000000005'),
  ('DA7A0000000000000000000000000432', 'DA7A0000000000000000000000000002', '0E0000000000000000000000000000D0', 'DA7A0000000000000000000000000402', 1, '5E000000000000000000000000000005'),
  ('DA7A0000000000000000000000000433', 'DA7A0000000000000000000000000002', '0E0000000000000000000000000000D0', 'DA7A0000000000000000000000000403', 2, '5E000000000000000000000000000005'),
  ('DA7A0000000000000000000000000434', 'DA7A0000000000000000000000000002', '0E0000000000000000000000000000D0', 'DA7A0000000000000000000000000404', 3, '5E000000000000000000000000000005'),
  ('DA7A0000000000000000000000000435', 'DA7A0000000000000000000000000002', '0E0000000000000000000000000000D0', 'DA7A0000000000000000000000000405', 4, '5E000000000000000000000000000005'),
  ('DA7A0000000000000000000000000436', 'DA7A0000000000000000000000000002', '0E0000000000000000000000000000D0', 'DA7A0000000000000000000000000406', 5, '5E000000000000000000000000000005'),
  ('DA7A0000000000000000000000000437', 'DA7A0000000000000000000000000002', '0E0000000000000000000000000000D0', 'DA7A0000000000000000000000000407', 6, '5E000000000000000000000000000005'),
  ('DA7A0000000000000000000000000438', 'DA7A0000000000000000000000000002', '0E0000000000000000000000000000D0', 'DA7A0000000000000000000000000408', 7, '5E000000000000000000000000000005'),
  ('DA7A0000000000000000000000000439', 'DA7A0000000000000000000000000002', '0E0000000000000000000000000000D0', 'DA7A0000000000000000000000000409', 8, '5E000000000000000000000000000005'),
  ('DA7A000000000000000000000000043A', 'DA7A0000000000000000000000000002', '0E0000000000000000000000000000D0', 'DA7A000000000000000000000000040A', 9, '5E000000000000000000000000000005'),
  ('DA7A000000000000000000000000043B', 'DA7A0000000000000000000000000002', '0E0000000000000000000000000000D0', 'DA7A000000000000000000000000040B', 10, '5E000000000000000000000000000005'),
  ('DA7A000000000000000000000000043C', 'DA7A0000000000000000000000000002', '0E0000000000000000000000000000D0', 'DA7A000000000000000000000000040C', 11, '5E000000000000000000000000000005'),
  ('DA7A000000000000000000000000043D', 'DA7A0000000000000000000000000002', '0E0000000000000000000000000000D0', 'DA7A000000000000000000000000040D', 12, '5E000000000000000000000000000005');
INSERT IGNORE INTO key_type_lookup (key_type, app_module_id) VALUES ('PRIMARY_KEY', '5E000000000000000000000000000005'), ('FOREIGN_KEY', '5E000000000000000000000000000005');
INSERT IGNORE INTO locking_strategy_lookup (locking_strategy, app_module_id) VALUES ('none', '5E000000000000000000000000000005');
INSERT IGNORE INTO data_type (data_type_id, data_type_name, is_array_flag, base_data_type, app_module_id) VALUES
  ('DA7A0000000000000000000000000011', 'STRING', 0, 'STRING', '5E000000000000000000000000000005'),
  ('DA7A0000000000000000000000000012', 'INT', 0, 'INT', '5E000000000000000000000000000005'),
  ('DA7A0000000000000000000000000013', 'GUID', 0, 'GUID', '5E000000000000000000000000000005'),
  ('DA7A0000000000000000000000000014', 'DATE', 0, 'DATE', '5E000000000000000000000000000005'),
  ('5E040000000000000000000000000B10', 'BINARY', 0, 'BINARY', '5E000000000000000000000000000005');

-- The SQL data provider does every operation of the record sets.
INSERT INTO dp_impl_class_type (data_provider_impl_class_id, data_source_type_id, implementation_class_name, default_implementation_flag, app_module_id)
VALUES ('5C510000000000000000000000000001', '0E0000000000000000000000000000E1', 'com.quaretec.shr.data.dp.sql.SQLDataProviderImpl', 1, '5E000000000000000000000000000005');

-- The bio type, made as in scheduler/scheduler-fixture.sql: tp_bio one row a bio type, tp_attr one
-- row an attribute; the ids are the prefix 5C51, a hex digit for the kind of row, and the numbers.
CREATE TEMPORARY TABLE tp_bio (b INT NOT NULL, bio VARCHAR(64), tbl VARCHAR(64), auto_pk SMALLINT, PRIMARY KEY (b));
CREATE TEMPORARY TABLE tp_attr (b INT NOT NULL, a INT NOT NULL, name VARCHAR(64), phys VARCHAR(64), type VARCHAR(16), len INT, dom CHAR(32), dflt VARCHAR(16), PRIMARY KEY (b, a));
INSERT INTO tp_bio VALUES
  (1, 'e_cal_timeperiod', 'e_cal_timeperiod', 0);
INSERT INTO tp_attr VALUES
  (1, 0, 'e_cal_timeperiod_id', NULL, 'STRING', 32, NULL, NULL),
  (1, 1, 'timeperiod_name_lkp', NULL, 'STRING', 255, NULL, NULL),
  (1, 2, 'date_start', NULL, 'DATE', 0, NULL, NULL),
  (1, 3, 'date_end', NULL, 'DATE', 0, NULL, NULL);
INSERT INTO data_recordset (data_recordset_id, data_source_id, data_recordset_name, recordset_physical_name, locking_strategy,
    supports_logical_delete, is_logical_delete_default, fetch_method_class_id, query_method_class_id, update_method_class_id,
    insert_method_class_id, delete_method_class_id, has_pk_flag, primary_key_auto_flag, auto_pk_dm_gen_flag, app_module_id)
SELECT CONCAT('5C511', LPAD(b, 27, '0')), '0E0000000000000000000000000000E2', bio, tbl, 'none', 0, 0, '5C510000000000000000000000000001', '5C510000000000000000000000000001', '5C510000000000000000000000000001', '5C510000000000000000000000000001', '5C510000000000000000000000000001', 1, auto_pk, auto_pk, '5E000000000000000000000000000005' FROM tp_bio;
INSERT INTO bio_class (bio_class_id, bio_class_name, data_recordset_id, createable_flag, row_level_audit_flag, app_module_id, masked_attributes)
SELECT CONCAT('5C512', LPAD(b, 27, '0')), bio, CONCAT('5C511', LPAD(b, 27, '0')), 1, 0, '5E000000000000000000000000000005', 0 FROM tp_bio;
INSERT INTO data_field (data_field_id, data_recordset_id, data_field_name, field_physical_name, data_type_id, max_length,
    required_flag, default_flag, default_value_str, updateable_flag, queryable_flag, lazy_load_flag, logical_delete_flag, revision_flag, app_module_id)
SELECT CONCAT('5C515', LPAD(d.b * 1000 + d.a, 27, '0')), CONCAT('5C511', LPAD(d.b, 27, '0')), d.name, COALESCE(d.phys, d.name), CASE d.type WHEN 'BINARY' THEN '5E040000000000000000000000000B10' WHEN 'BOOLEAN' THEN 'DA7A0000000000000000000000000016' WHEN 'DATE' THEN 'DA7A0000000000000000000000000014' WHEN 'DECIMAL' THEN 'DA7A0000000000000000000000000015' WHEN 'GUID' THEN 'DA7A0000000000000000000000000013' WHEN 'INT' THEN 'DA7A0000000000000000000000000012' WHEN 'STRING' THEN 'DA7A0000000000000000000000000011' END, d.len, d.a = 0, d.dflt IS NOT NULL, d.dflt, d.a <> 0, 1, 0, 0, 0, '5E000000000000000000000000000005' FROM tp_attr d;
INSERT INTO field_set (field_set_id, data_recordset_id, field_set_name, key_type, index_flag, app_module_id)
SELECT CONCAT('5C513', LPAD(b, 27, '0')), CONCAT('5C511', LPAD(b, 27, '0')), CONCAT('pk_', tbl), 'PRIMARY_KEY', 1, '5E000000000000000000000000000005' FROM tp_bio;
INSERT INTO field_set_def (field_set_def_id, data_field_id, field_set_id, field_set_def_listorder, app_module_id)
SELECT CONCAT('5C514', LPAD(b, 27, '0')), CONCAT('5C515', LPAD(b * 1000, 27, '0')), CONCAT('5C513', LPAD(b, 27, '0')), 0, '5E000000000000000000000000000005' FROM tp_bio;
INSERT INTO bio_attribute (bio_attribute_id, bio_class_id, bio_attribute_name, bio_attribute_type, destination_bio_id, mapping_type,
    queryable_flag, updateable_flag, attribute_domain_id, field_level_audit_flag, app_module_id, masked_attribute)
SELECT CONCAT('5C516', LPAD(d.b * 1000 + d.a, 27, '0')), CONCAT('5C512', LPAD(d.b, 27, '0')), d.name, d.type, NULL, 'DIRECT', 1, d.a <> 0, d.dom, 0, '5E000000000000000000000000000005', 0 FROM tp_attr d;
INSERT INTO field_mapped_attribute (field_mapped_attribute_id, bio_attribute_id, data_field_id, app_module_id)
SELECT CONCAT('5C517', LPAD(d.b * 1000 + d.a, 27, '0')), CONCAT('5C516', LPAD(d.b * 1000 + d.a, 27, '0')), CONCAT('5C515', LPAD(d.b * 1000 + d.a, 27, '0')), '5E000000000000000000000000000005' FROM tp_attr d;
DROP TEMPORARY TABLE tp_attr;
DROP TEMPORARY TABLE tp_bio;

-- The application's table.
CREATE TABLE e_cal_timeperiod (
  e_cal_timeperiod_id VARCHAR(32) NOT NULL,
  timeperiod_name_lkp VARCHAR(255) NULL,
  date_start DATETIME NULL,
  date_end DATETIME NULL,
  PRIMARY KEY (e_cal_timeperiod_id)
);

-- The appointment series, occurrences and recurrence patterns.
-- The bio events a unit of work fires, the static permissions, lookups and data types (as in
-- data/dm-fixture.sql and server/db/seed.sql, under the same ids: INSERT IGNORE).
INSERT IGNORE INTO object_type (object_type_id, object_type_name, app_module_id, primary_key_name, masked_attributes)
VALUES ('DA7A0000000000000000000000000002', 'bio_class', '5E000000000000000000000000000005', 'bio_class_id', 0);
INSERT IGNORE INTO user_permission (user_permission_id, user_permission_name, user_permission_listorder, app_module_id) VALUES
  ('DA7A0000000000000000000000000071', 'READ', 71, '5E000000000000000000000000000005'),
  ('DA7A0000000000000000000000000072', 'UPDATE', 72, '5E000000000000000000000000000005'),
  ('DA7A0000000000000000000000000073', 'CREATE', 73, '5E000000000000000000000000000005'),
  ('DA7A0000000000000000000000000074', 'DELETE', 74, '5E000000000000000000000000000005');
INSERT IGNORE INTO event_category (event_category_id, event_category_name, event_category_code, event_category_listorder, app_module_id, supports_navigation) VALUES
  ('DA7A0000000000000000000000000400', 'Bio', 1, 1, '5E000000000000000000000000000005', 0),
  ('DA7A0000000000000000000000000420', 'All', 20, 20, '5E000000000000000000000000000005', 0);
INSERT IGNORE INTO event_type (event_type_id, event_type_name, event_type_category_id, event_type_code, event_type_listorder, masked_attributes, app_module_id) VALUES
  ('DA7A0000000000000000000000000401', 'Before Insert', 'DA7A0000000000000000000000000400', 0, 0, 0, '5E000000000000000000000000000005'),
  ('DA7A0000000000000000000000000402', 'Before Update', 'DA7A0000000000000000000000000400', 1, 1, 0, '5E000000000000000000000000000005'),
  ('DA7A0000000000000000000000000403', 'Before Delete', 'DA7A0000000000000000000000000400', 2, 2, 0, '5E000000000000000000000000000005'),
  ('DA7A0000000000000000000000000404', 'After Insert', 'DA7A0000000000000000000000000400', 3, 3, 0, '5E000000000000000000000000000005'),
  ('DA7A0000000000000000000000000405', 'After Update', 'DA7A0000000000000000000000000400', 4, 4, 0, '5E000000000000000000000000000005'),
  ('DA7A0000000000000000000000000406', 'After Delete', 'DA7A0000000000000000000000000400', 5, 5, 0, '5E000000000000000000000000000005'),
  ('DA7A0000000000000000000000000407', 'Read Permissions', 'DA7A0000000000000000000000000400', 6, 6, 0, '5E000000000000000000000000000005'),
  ('DA7A0000000000000000000000000408', 'Update Permissions', 'DA7A0000000000000000000000000400', 7, 7, 0, '5E000000000000000000000000000005'),
  ('DA7A0000000000000000000000000409', 'Create Permissions', 'DA7A0000000000000000000000000400', 8, 8, 0, '5E000000000000000000000000000005'),
  ('DA7A000000000000000000000000040A', 'Delete Permissions', 'DA7A0000000000000000000000000400', 9, 9, 0, '5E000000000000000000000000000005'),
  ('DA7A000000000000000000000000040B', 'Action Complete Insert', 'DA7A0000000000000000000000000400', 10, 10, 0, '5E000000000000000000000000000005'),
  ('DA7A000000000000000000000000040C', 'Action Complete Update', 'DA7A0000000000000000000000000400', 11, 11, 0, '5E000000000000000000000000000005'),
  ('DA7A000000000000000000000000040D', 'Action Complete Delete', 'DA7A0000000000000000000000000400', 12, 12, 0, '5E000000000000000000000000000005');

-- The events of the object type bio_class: an extension assigned to the category "Bio" handles
-- these.
INSERT IGNORE INTO event_type_mapping (event_type_mapping_id, object_id, object_type_id, event_type_id, event_listorder, app_module_id) VALUES
  ('DA7A0000000000000000000000000431', 'DA7A0000000000000000000000000002', '0E0000000000000000000000000000D0', 'DA7A0000000000000000000000000401', 0, '5E000000000000000000000000000005'),
  ('DA7A0000000000000000000000000432', 'DA7A0000000000000000000000000002', '0E0000000000000000000000000000D0', 'DA7A0000000000000000000000000402', 1, '5E000000000000000000000000000005'),
  ('DA7A0000000000000000000000000433', 'DA7A0000000000000000000000000002', '0E0000000000000000000000000000D0', 'DA7A0000000000000000000000000403', 2, '5E000000000000000000000000000005'),
  ('DA7A0000000000000000000000000434', 'DA7A0000000000000000000000000002', '0E0000000000000000000000000000D0', 'DA7A0000000000000000000000000404', 3, '5E000000000000000000000000000005'),
  ('DA7A0000000000000000000000000435', 'DA7A0000000000000000000000000002', '0E0000000000000000000000000000D0', 'DA7A0000000000000000000000000405', 4, '5E000000000000000000000000000005'),
  ('DA7A0000000000000000000000000436', 'DA7A0000000000000000000000000002', '0E0000000000000000000000000000D0', 'DA7A0000000000000000000000000406', 5, '5E000000000000000000000000000005'),
  ('DA7A0000000000000000000000000437', 'DA7A0000000000000000000000000002', '0E0000000000000000000000000000D0', 'DA7A0000000000000000000000000407', 6, '5E000000000000000000000000000005'),
  ('DA7A0000000000000000000000000438', 'DA7A0000000000000000000000000002', '0E0000000000000000000000000000D0', 'DA7A0000000000000000000000000408', 7, '5E000000000000000000000000000005'),
  ('DA7A0000000000000000000000000439', 'DA7A0000000000000000000000000002', '0E0000000000000000000000000000D0', 'DA7A0000000000000000000000000409', 8, '5E000000000000000000000000000005'),
  ('DA7A000000000000000000000000043A', 'DA7A0000000000000000000000000002', '0E0000000000000000000000000000D0', 'DA7A000000000000000000000000040A', 9, '5E000000000000000000000000000005'),
  ('DA7A000000000000000000000000043B', 'DA7A0000000000000000000000000002', '0E0000000000000000000000000000D0', 'DA7A000000000000000000000000040B', 10, '5E000000000000000000000000000005'),
  ('DA7A000000000000000000000000043C', 'DA7A0000000000000000000000000002', '0E0000000000000000000000000000D0', 'DA7A000000000000000000000000040C', 11, '5E000000000000000000000000000005'),
  ('DA7A000000000000000000000000043D', 'DA7A0000000000000000000000000002', '0E0000000000000000000000000000D0', 'DA7A000000000000000000000000040D', 12, '5E000000000000000000000000000005');
INSERT IGNORE INTO key_type_lookup (key_type, app_module_id) VALUES ('PRIMARY_KEY', '5E000000000000000000000000000005'), ('FOREIGN_KEY', '5E000000000000000000000000000005');
INSERT IGNORE INTO locking_strategy_lookup (locking_strategy, app_module_id) VALUES ('none', '5E000000000000000000000000000005');
INSERT IGNORE INTO data_type (data_type_id, data_type_name, is_array_flag, base_data_type, app_module_id) VALUES
  ('DA7A0000000000000000000000000011', 'STRING', 0, 'STRING', '5E000000000000000000000000000005'),
  ('DA7A0000000000000000000000000012', 'INT', 0, 'INT', '5E000000000000000000000000000005'),
  ('DA7A0000000000000000000000000013', 'GUID', 0, 'GUID', '5E000000000000000000000000000005'),
  ('DA7A0000000000000000000000000014', 'DATE', 0, 'DATE', '5E000000000000000000000000000005'),
  ('5E040000000000000000000000000B10', 'BINARY', 0, 'BINARY', '5E000000000000000000000000000005');

-- The SQL data provider does every operation of the record sets.
INSERT INTO dp_impl_class_type (data_provider_impl_class_id, data_source_type_id, implementation_class_name, default_implementation_flag, app_module_id)
VALUES ('5C610000000000000000000000000001', '0E0000000000000000000000000000E1', 'com.quaretec.shr.data.dp.sql.SQLDataProviderImpl', 1, '5E000000000000000000000000000005');

-- The bio types (as in scheduler/scheduler-fixture.sql): cal_bio one row a bio type, cal_attr one
-- row an attribute, cal_rel one row a relation; the ids are the prefix 5C61, a hex digit for the
-- kind of row, and the numbers.
CREATE TEMPORARY TABLE cal_bio (b INT NOT NULL, bio VARCHAR(64), tbl VARCHAR(64), auto_pk SMALLINT, PRIMARY KEY (b));
CREATE TEMPORARY TABLE cal_attr (b INT NOT NULL, a INT NOT NULL, name VARCHAR(64), phys VARCHAR(64), type VARCHAR(16), len INT, dom CHAR(32), dflt VARCHAR(16), PRIMARY KEY (b, a));
INSERT INTO cal_bio VALUES
  (1, 'e_cal_series', 'e_cal_series', 1),
  (2, 'e_cal_occur', 'e_cal_occur', 1),
  (3, 'e_cal_recur_exchange', 'e_cal_recur_exchange', 1),
  (4, 'e_cal_recur_lotus', 'e_cal_recur_lotus', 1);
INSERT INTO cal_attr VALUES
  (1, 0, 'e_cal_series_id', NULL, 'STRING', 32, NULL, NULL),
  (1, 1, 'date_start', NULL, 'DATE', 0, NULL, NULL),
  (1, 2, 'date_end', NULL, 'DATE', 0, NULL, NULL),
  (1, 3, 'occur_start_date', NULL, 'DATE', 0, NULL, NULL),
  (1, 4, 'occur_end_date', NULL, 'DATE', 0, NULL, NULL),
  (1, 5, 'timezone_start', NULL, 'STRING', 64, NULL, NULL),
  (1, 6, 'timezone_end', NULL, 'STRING', 64, NULL, NULL),
  (1, 7, 'series_type_lkp', NULL, 'STRING', 32, NULL, NULL),
  (1, 8, 'appointment_status_lkp', NULL, 'STRING', 32, NULL, NULL),
  (1, 9, 'recur_related_id', NULL, 'STRING', 32, NULL, NULL),
  (2, 0, 'e_cal_occur_id', NULL, 'STRING', 32, NULL, NULL),
  (2, 1, 'e_cal_series_id', NULL, 'STRING', 32, NULL, NULL),
  (2, 2, 'date_start', NULL, 'DATE', 0, NULL, NULL),
  (2, 3, 'date_end', NULL, 'DATE', 0, NULL, NULL),
  (2, 4, 'date_original_start', NULL, 'DATE', 0, NULL, NULL),
  (2, 5, 'date_original_end', NULL, 'DATE', 0, NULL, NULL),
  (3, 0, 'e_cal_recur_exchange_id', NULL, 'STRING', 32, NULL, NULL),
  (3, 1, 'period', NULL, 'INT', 0, NULL, NULL),
  (3, 2, 'recur_type', NULL, 'INT', 0, NULL, NULL),
  (3, 3, 'recur_interval', NULL, 'INT', 0, NULL, NULL),
  (3, 4, 'recur_end_type', NULL, 'INT', 0, NULL, NULL),
  (3, 5, 'occurrences', NULL, 'INT', 0, NULL, NULL),
  (3, 6, 'pattern_start_date', NULL, 'DATE', 0, NULL, NULL),
  (3, 7, 'pattern_end_date', NULL, 'DATE', 0, NULL, NULL),
  (4, 0, 'e_cal_recur_lotus_id', NULL, 'STRING', 32, NULL, NULL),
  (4, 1, 'pattern_type', NULL, 'INT', 0, NULL, NULL),
  (4, 2, 'start_date', NULL, 'DATE', 0, NULL, NULL);
CREATE TEMPORARY TABLE cal_rel (r INT NOT NULL, child INT, fk INT, parent INT, child_attr VARCHAR(64), parent_attr VARCHAR(64), one_one SMALLINT, PRIMARY KEY (r));
INSERT INTO cal_rel VALUES
  (1, 2, 1, 1, NULL, 'occurences', 0),
  (2, 1, 9, 3, 'exchange_recur_pattern', 'e_cal_series', 1),
  (3, 1, 9, 4, 'lotus_recur_pattern', 'e_cal_series', 1);
INSERT INTO data_recordset (data_recordset_id, data_source_id, data_recordset_name, recordset_physical_name, locking_strategy,
    supports_logical_delete, is_logical_delete_default, fetch_method_class_id, query_method_class_id, update_method_class_id,
    insert_method_class_id, delete_method_class_id, has_pk_flag, primary_key_auto_flag, auto_pk_dm_gen_flag, app_module_id)
SELECT CONCAT('5C611', LPAD(b, 27, '0')), '0E0000000000000000000000000000E2', bio, tbl, 'none', 0, 0, '5C610000000000000000000000000001', '5C610000000000000000000000000001', '5C610000000000000000000000000001', '5C610000000000000000000000000001', '5C610000000000000000000000000001', 1, auto_pk, auto_pk, '5E000000000000000000000000000005' FROM cal_bio;
INSERT INTO bio_class (bio_class_id, bio_class_name, data_recordset_id, createable_flag, row_level_audit_flag, app_module_id, masked_attributes)
SELECT CONCAT('5C612', LPAD(b, 27, '0')), bio, CONCAT('5C611', LPAD(b, 27, '0')), 1, 0, '5E000000000000000000000000000005', 0 FROM cal_bio;
INSERT INTO data_field (data_field_id, data_recordset_id, data_field_name, field_physical_name, data_type_id, max_length,
    required_flag, default_flag, default_value_str, updateable_flag, queryable_flag, lazy_load_flag, logical_delete_flag, revision_flag, app_module_id)
SELECT CONCAT('5C615', LPAD(d.b * 1000 + d.a, 27, '0')), CONCAT('5C611', LPAD(d.b, 27, '0')), d.name, COALESCE(d.phys, d.name), CASE d.type WHEN 'BINARY' THEN '5E040000000000000000000000000B10' WHEN 'BOOLEAN' THEN 'DA7A0000000000000000000000000016' WHEN 'DATE' THEN 'DA7A0000000000000000000000000014' WHEN 'DECIMAL' THEN 'DA7A0000000000000000000000000015' WHEN 'GUID' THEN 'DA7A0000000000000000000000000013' WHEN 'INT' THEN 'DA7A0000000000000000000000000012' WHEN 'STRING' THEN 'DA7A0000000000000000000000000011' END, d.len, d.a = 0, d.dflt IS NOT NULL, d.dflt, d.a <> 0, 1, 0, 0, 0, '5E000000000000000000000000000005' FROM cal_attr d;
INSERT INTO field_set (field_set_id, data_recordset_id, field_set_name, key_type, index_flag, app_module_id)
SELECT CONCAT('5C613', LPAD(b, 27, '0')), CONCAT('5C611', LPAD(b, 27, '0')), CONCAT('pk_', tbl), 'PRIMARY_KEY', 1, '5E000000000000000000000000000005' FROM cal_bio;
INSERT INTO field_set_def (field_set_def_id, data_field_id, field_set_id, field_set_def_listorder, app_module_id)
SELECT CONCAT('5C614', LPAD(b, 27, '0')), CONCAT('5C615', LPAD(b * 1000, 27, '0')), CONCAT('5C613', LPAD(b, 27, '0')), 0, '5E000000000000000000000000000005' FROM cal_bio;
INSERT INTO bio_attribute (bio_attribute_id, bio_class_id, bio_attribute_name, bio_attribute_type, destination_bio_id, mapping_type,
    queryable_flag, updateable_flag, attribute_domain_id, field_level_audit_flag, app_module_id, masked_attribute)
SELECT CONCAT('5C616', LPAD(d.b * 1000 + d.a, 27, '0')), CONCAT('5C612', LPAD(d.b, 27, '0')), d.name, d.type, NULL, 'DIRECT', 1, d.a <> 0, d.dom, 0, '5E000000000000000000000000000005', 0 FROM cal_attr d;
INSERT INTO field_mapped_attribute (field_mapped_attribute_id, bio_attribute_id, data_field_id, app_module_id)
SELECT CONCAT('5C617', LPAD(d.b * 1000 + d.a, 27, '0')), CONCAT('5C616', LPAD(d.b * 1000 + d.a, 27, '0')), CONCAT('5C615', LPAD(d.b * 1000 + d.a, 27, '0')), '5E000000000000000000000000000005' FROM cal_attr d;
-- A relation: the child's field set of the key, the relationship (left the child, right the
-- parent's primary key), the child's BIO attribute and the parent's BIOCOLLECTION (or BIO).
INSERT INTO field_set (field_set_id, data_recordset_id, field_set_name, key_type, index_flag, app_module_id)
SELECT CONCAT('5C618', LPAD(r, 27, '0')), CONCAT('5C611', LPAD(child, 27, '0')), CONCAT('fk_', r), 'FOREIGN_KEY', 1, '5E000000000000000000000000000005' FROM cal_rel;
INSERT INTO field_set_def (field_set_def_id, data_field_id, field_set_id, field_set_def_listorder, app_module_id)
SELECT CONCAT('5C619', LPAD(r, 27, '0')), CONCAT('5C615', LPAD(child * 1000 + fk, 27, '0')), CONCAT('5C618', LPAD(r, 27, '0')), 0, '5E000000000000000000000000000005' FROM cal_rel;
INSERT INTO relationship (relationship_id, left_side_field_set_id, right_side_field_set_id, role_name, left_unjoined_flag,
    right_unjoined_flag, enforced_constraints_flag, is_one_one_flag, app_module_id)
SELECT CONCAT('5C61A', LPAD(r, 27, '0')), CONCAT('5C618', LPAD(r, 27, '0')), CONCAT('5C613', LPAD(parent, 27, '0')), CONCAT('cal_', r), 1, 1, 0, one_one, '5E000000000000000000000000000005' FROM cal_rel;
INSERT INTO bio_attribute (bio_attribute_id, bio_class_id, bio_attribute_name, bio_attribute_type, destination_bio_id, mapping_type,
    queryable_flag, updateable_flag, field_level_audit_flag, app_module_id, masked_attribute)
SELECT CONCAT('5C61B', LPAD(r, 27, '0')), CONCAT('5C612', LPAD(child, 27, '0')), child_attr, 'BIO', CONCAT('5C612', LPAD(parent, 27, '0')), 'RELATION', 1, 1, 0, '5E000000000000000000000000000005', 0 FROM cal_rel WHERE child_attr IS NOT NULL;
INSERT INTO rel_mapped_bio (rel_mapped_bio_id, bio_attribute_id, relationship_id, left_to_right_flag, cascade_delete_flag, app_module_id)
SELECT CONCAT('5C61C', LPAD(r, 27, '0')), CONCAT('5C61B', LPAD(r, 27, '0')), CONCAT('5C61A', LPAD(r, 27, '0')), 1, 0, '5E000000000000000000000000000005' FROM cal_rel WHERE child_attr IS NOT NULL;
INSERT INTO bio_attribute (bio_attribute_id, bio_class_id, bio_attribute_name, bio_attribute_type, destination_bio_id, mapping_type,
    queryable_flag, updateable_flag, field_level_audit_flag, app_module_id, masked_attribute)
SELECT CONCAT('5C61D', LPAD(r, 27, '0')), CONCAT('5C612', LPAD(parent, 27, '0')), parent_attr, IF(one_one = 1, 'BIO', 'BIOCOLLECTION'), CONCAT('5C612', LPAD(child, 27, '0')), 'RELATION', 1, 1, 0, '5E000000000000000000000000000005', 0 FROM cal_rel WHERE parent_attr IS NOT NULL;
INSERT INTO rel_mapped_bio (rel_mapped_bio_id, bio_attribute_id, relationship_id, left_to_right_flag, cascade_delete_flag, app_module_id)
SELECT CONCAT('5C61E', LPAD(r, 27, '0')), CONCAT('5C61D', LPAD(r, 27, '0')), CONCAT('5C61A', LPAD(r, 27, '0')), 0, 0, '5E000000000000000000000000000005' FROM cal_rel WHERE parent_attr IS NOT NULL;
DROP TEMPORARY TABLE cal_attr;
DROP TEMPORARY TABLE cal_bio;
DROP TEMPORARY TABLE cal_rel;

-- The application's tables.
CREATE TABLE e_cal_series (
  e_cal_series_id VARCHAR(32) NOT NULL,
  date_start DATETIME NULL,
  date_end DATETIME NULL,
  occur_start_date DATETIME NULL,
  occur_end_date DATETIME NULL,
  timezone_start VARCHAR(64) NULL,
  timezone_end VARCHAR(64) NULL,
  series_type_lkp VARCHAR(32) NULL,
  appointment_status_lkp VARCHAR(32) NULL,
  recur_related_id VARCHAR(32) NULL,
  PRIMARY KEY (e_cal_series_id)
);
CREATE TABLE e_cal_occur (
  e_cal_occur_id VARCHAR(32) NOT NULL,
  e_cal_series_id VARCHAR(32) NULL,
  date_start DATETIME NULL,
  date_end DATETIME NULL,
  date_original_start DATETIME NULL,
  date_original_end DATETIME NULL,
  PRIMARY KEY (e_cal_occur_id)
);
CREATE TABLE e_cal_recur_exchange (
  e_cal_recur_exchange_id VARCHAR(32) NOT NULL,
  period INT NULL,
  recur_type INT NULL,
  recur_interval INT NULL,
  recur_end_type INT NULL,
  occurrences INT NULL,
  pattern_start_date DATETIME NULL,
  pattern_end_date DATETIME NULL,
  PRIMARY KEY (e_cal_recur_exchange_id)
);
CREATE TABLE e_cal_recur_lotus (
  e_cal_recur_lotus_id VARCHAR(32) NOT NULL,
  pattern_type INT NULL,
  start_date DATETIME NULL,
  PRIMARY KEY (e_cal_recur_lotus_id)
);
