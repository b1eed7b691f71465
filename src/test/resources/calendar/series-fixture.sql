-- The recurring appointments of CalendarJobsTest (with services/calendar-fixture.sql, which has the
-- service CalendarService): an appointment series "e_cal_series" (its start and end, time zones,
-- the occurrence dates it was entered with, its status, the pattern it recurs by in
-- recur_related_id), its occurrences "e_cal_occur" (the BIOCOLLECTION "occurences") and its
-- recurrence patterns, Exchange-style "e_cal_recur_exchange" (period 1 daily to 4 yearly, type,
-- interval, end by count or date) or Lotus-style "e_cal_recur_lotus", each with its series
-- ("e_cal_series", one to one: the series' "exchange_recur_pattern" or "lotus_recur_pattern"), on
-- the data source "SQL" (the metadata database), their keys GUIDs as text. Every row belongs to
-- the module 5C60...01, so series-fixture-remove.sql removes them all. Statements end with ";" at
-- the end of a line.

INSERT INTO app_module (app_module_id, app_module_name, is_system_module_flag, module_version, masked_attribute, folder_name)
VALUES ('5C600000000000000000000000000001', 'seriestest', 0, 1, 0, 'seriestest');
-- The bio events a unit of work fires, the static permissions, lookups and data types (as in
-- data/dm-fixture.sql and server/db/seed.sql, under the same ids: INSERT IGNORE).
INSERT IGNORE INTO object_type (object_type_id, object_type_name, app_module_id, primary_key_name, masked_attributes)
VALUES ('DA7A0000000000000000000000000002', 'bio_class', '5C600000000000000000000000000001', 'bio_class_id', 0);
INSERT IGNORE INTO user_permission (user_permission_id, user_permission_name, user_permission_listorder, app_module_id) VALUES
  ('DA7A0000000000000000000000000071', 'READ', 71, '5C600000000000000000000000000001'),
  ('DA7A0000000000000000000000000072', 'UPDATE', 72, '5C600000000000000000000000000001'),
  ('DA7A0000000000000000000000000073', 'CREATE', 73, '5C600000000000000000000000000001'),
  ('DA7A0000000000000000000000000074', 'DELETE', 74, '5C600000000000000000000000000001');
INSERT IGNORE INTO event_category (event_category_id, event_category_name, event_category_code, event_category_listorder, app_module_id, supports_navigation) VALUES
  ('DA7A0000000000000000000000000400', 'Bio', 1, 1, '5C600000000000000000000000000001', 0),
  ('DA7A0000000000000000000000000420', 'All', 20, 20, '5C600000000000000000000000000001', 0);
INSERT IGNORE INTO event_type (event_type_id, event_type_name, event_type_category_id, event_type_code, event_type_listorder, masked_attributes, app_module_id) VALUES
  ('DA7A0000000000000000000000000401', 'Before Insert', 'DA7A0000000000000000000000000400', 0, 0, 0, '5C600000000000000000000000000001'),
  ('DA7A0000000000000000000000000402', 'Before Update', 'DA7A0000000000000000000000000400', 1, 1, 0, '5C600000000000000000000000000001'),
  ('DA7A0000000000000000000000000403', 'Before Delete', 'DA7A0000000000000000000000000400', 2, 2, 0, '5C600000000000000000000000000001'),
  ('DA7A0000000000000000000000000404', 'After Insert', 'DA7A0000000000000000000000000400', 3, 3, 0, '5C600000000000000000000000000001'),
  ('DA7A0000000000000000000000000405', 'After Update', 'DA7A0000000000000000000000000400', 4, 4, 0, '5C600000000000000000000000000001'),
  ('DA7A0000000000000000000000000406', 'After Delete', 'DA7A0000000000000000000000000400', 5, 5, 0, '5C600000000000000000000000000001'),
  ('DA7A0000000000000000000000000407', 'Read Permissions', 'DA7A0000000000000000000000000400', 6, 6, 0, '5C600000000000000000000000000001'),
  ('DA7A0000000000000000000000000408', 'Update Permissions', 'DA7A0000000000000000000000000400', 7, 7, 0, '5C600000000000000000000000000001'),
  ('DA7A0000000000000000000000000409', 'Create Permissions', 'DA7A0000000000000000000000000400', 8, 8, 0, '5C600000000000000000000000000001'),
  ('DA7A000000000000000000000000040A', 'Delete Permissions', 'DA7A0000000000000000000000000400', 9, 9, 0, '5C600000000000000000000000000001'),
  ('DA7A000000000000000000000000040B', 'Action Complete Insert', 'DA7A0000000000000000000000000400', 10, 10, 0, '5C600000000000000000000000000001'),
  ('DA7A000000000000000000000000040C', 'Action Complete Update', 'DA7A0000000000000000000000000400', 11, 11, 0, '5C600000000000000000000000000001'),
  ('DA7A000000000000000000000000040D', 'Action Complete Delete', 'DA7A0000000000000000000000000400', 12, 12, 0, '5C600000000000000000000000000001');

-- The events of the object type bio_class: an extension assigned to the category "Bio" handles
-- these.
INSERT IGNORE INTO event_type_mapping (event_type_mapping_id, object_id, object_type_id, event_type_id, event_listorder, app_module_id) VALUES
  ('DA7A0000000000000000000000000431', 'DA7A0000000000000000000000000002', '0E0000000000000000000000000000D0', 'DA7A0000000000000000000000000401', 0, '5C600000000000000000000000000001'),
  ('DA7A0000000000000000000000000432', 'DA7A0000000000000000000000000002', '0E0000000000000000000000000000D0', 'DA7A0000000000000000000000000402', 1, '5C600000000000000000000000000001'),
  ('DA7A0000000000000000000000000433', 'DA7A0000000000000000000000000002', '0E0000000000000000000000000000D0', 'DA7A0000000000000000000000000403', 2, '5C600000000000000000000000000001'),
  ('DA7A0000000000000000000000000434', 'DA7A0000000000000000000000000002', '0E0000000000000000000000000000D0', 'DA7A0000000000000000000000000404', 3, '5C600000000000000000000000000001'),
  ('DA7A0000000000000000000000000435', 'DA7A0000000000000000000000000002', '0E0000000000000000000000000000D0', 'DA7A0000000000000000000000000405', 4, '5C600000000000000000000000000001'),
  ('DA7A0000000000000000000000000436', 'DA7A0000000000000000000000000002', '0E0000000000000000000000000000D0', 'DA7A0000000000000000000000000406', 5, '5C600000000000000000000000000001'),
  ('DA7A0000000000000000000000000437', 'DA7A0000000000000000000000000002', '0E0000000000000000000000000000D0', 'DA7A0000000000000000000000000407', 6, '5C600000000000000000000000000001'),
  ('DA7A0000000000000000000000000438', 'DA7A0000000000000000000000000002', '0E0000000000000000000000000000D0', 'DA7A0000000000000000000000000408', 7, '5C600000000000000000000000000001'),
  ('DA7A0000000000000000000000000439', 'DA7A0000000000000000000000000002', '0E0000000000000000000000000000D0', 'DA7A0000000000000000000000000409', 8, '5C600000000000000000000000000001'),
  ('DA7A000000000000000000000000043A', 'DA7A0000000000000000000000000002', '0E0000000000000000000000000000D0', 'DA7A000000000000000000000000040A', 9, '5C600000000000000000000000000001'),
  ('DA7A000000000000000000000000043B', 'DA7A0000000000000000000000000002', '0E0000000000000000000000000000D0', 'DA7A000000000000000000000000040B', 10, '5C600000000000000000000000000001'),
  ('DA7A000000000000000000000000043C', 'DA7A0000000000000000000000000002', '0E0000000000000000000000000000D0', 'DA7A000000000000000000000000040C', 11, '5C600000000000000000000000000001'),
  ('DA7A000000000000000000000000043D', 'DA7A0000000000000000000000000002', '0E0000000000000000000000000000D0', 'DA7A000000000000000000000000040D', 12, '5C600000000000000000000000000001');
INSERT IGNORE INTO key_type_lookup (key_type, app_module_id) VALUES ('PRIMARY_KEY', '5C600000000000000000000000000001'), ('FOREIGN_KEY', '5C600000000000000000000000000001');
INSERT IGNORE INTO locking_strategy_lookup (locking_strategy, app_module_id) VALUES ('none', '5C600000000000000000000000000001');
INSERT IGNORE INTO data_type (data_type_id, data_type_name, is_array_flag, base_data_type, app_module_id) VALUES
  ('DA7A0000000000000000000000000011', 'STRING', 0, 'STRING', '5C600000000000000000000000000001'),
  ('DA7A0000000000000000000000000012', 'INT', 0, 'INT', '5C600000000000000000000000000001'),
  ('DA7A0000000000000000000000000013', 'GUID', 0, 'GUID', '5C600000000000000000000000000001'),
  ('DA7A0000000000000000000000000014', 'DATE', 0, 'DATE', '5C600000000000000000000000000001'),
  ('5E040000000000000000000000000B10', 'BINARY', 0, 'BINARY', '5C600000000000000000000000000001');

-- The SQL data provider does every operation of the record sets.
INSERT INTO dp_impl_class_type (data_provider_impl_class_id, data_source_type_id, implementation_class_name, default_implementation_flag, app_module_id)
VALUES ('5C610000000000000000000000000001', '0E0000000000000000000000000000E1', 'com.quaretec.shr.data.dp.sql.SQLDataProviderImpl', 1, '5C600000000000000000000000000001');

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
SELECT CONCAT('5C611', LPAD(b, 27, '0')), '0E0000000000000000000000000000E2', bio, tbl, 'none', 0, 0, '5C610000000000000000000000000001', '5C610000000000000000000000000001', '5C610000000000000000000000000001', '5C610000000000000000000000000001', '5C610000000000000000000000000001', 1, auto_pk, auto_pk, '5C600000000000000000000000000001' FROM cal_bio;
INSERT INTO bio_class (bio_class_id, bio_class_name, data_recordset_id, createable_flag, row_level_audit_flag, app_module_id, masked_attributes)
SELECT CONCAT('5C612', LPAD(b, 27, '0')), bio, CONCAT('5C611', LPAD(b, 27, '0')), 1, 0, '5C600000000000000000000000000001', 0 FROM cal_bio;
INSERT INTO data_field (data_field_id, data_recordset_id, data_field_name, field_physical_name, data_type_id, max_length,
    required_flag, default_flag, default_value_str, updateable_flag, queryable_flag, lazy_load_flag, logical_delete_flag, revision_flag, app_module_id)
SELECT CONCAT('5C615', LPAD(d.b * 1000 + d.a, 27, '0')), CONCAT('5C611', LPAD(d.b, 27, '0')), d.name, COALESCE(d.phys, d.name), CASE d.type WHEN 'BINARY' THEN '5E040000000000000000000000000B10' WHEN 'BOOLEAN' THEN 'DA7A0000000000000000000000000016' WHEN 'DATE' THEN 'DA7A0000000000000000000000000014' WHEN 'DECIMAL' THEN 'DA7A0000000000000000000000000015' WHEN 'GUID' THEN 'DA7A0000000000000000000000000013' WHEN 'INT' THEN 'DA7A0000000000000000000000000012' WHEN 'STRING' THEN 'DA7A0000000000000000000000000011' END, d.len, d.a = 0, d.dflt IS NOT NULL, d.dflt, d.a <> 0, 1, 0, 0, 0, '5C600000000000000000000000000001' FROM cal_attr d;
INSERT INTO field_set (field_set_id, data_recordset_id, field_set_name, key_type, index_flag, app_module_id)
SELECT CONCAT('5C613', LPAD(b, 27, '0')), CONCAT('5C611', LPAD(b, 27, '0')), CONCAT('pk_', tbl), 'PRIMARY_KEY', 1, '5C600000000000000000000000000001' FROM cal_bio;
INSERT INTO field_set_def (field_set_def_id, data_field_id, field_set_id, field_set_def_listorder, app_module_id)
SELECT CONCAT('5C614', LPAD(b, 27, '0')), CONCAT('5C615', LPAD(b * 1000, 27, '0')), CONCAT('5C613', LPAD(b, 27, '0')), 0, '5C600000000000000000000000000001' FROM cal_bio;
INSERT INTO bio_attribute (bio_attribute_id, bio_class_id, bio_attribute_name, bio_attribute_type, destination_bio_id, mapping_type,
    queryable_flag, updateable_flag, attribute_domain_id, field_level_audit_flag, app_module_id, masked_attribute)
SELECT CONCAT('5C616', LPAD(d.b * 1000 + d.a, 27, '0')), CONCAT('5C612', LPAD(d.b, 27, '0')), d.name, d.type, NULL, 'DIRECT', 1, d.a <> 0, d.dom, 0, '5C600000000000000000000000000001', 0 FROM cal_attr d;
INSERT INTO field_mapped_attribute (field_mapped_attribute_id, bio_attribute_id, data_field_id, app_module_id)
SELECT CONCAT('5C617', LPAD(d.b * 1000 + d.a, 27, '0')), CONCAT('5C616', LPAD(d.b * 1000 + d.a, 27, '0')), CONCAT('5C615', LPAD(d.b * 1000 + d.a, 27, '0')), '5C600000000000000000000000000001' FROM cal_attr d;
-- A relation: the child's field set of the key, the relationship (left the child, right the
-- parent's primary key), the child's BIO attribute and the parent's BIOCOLLECTION (or BIO).
INSERT INTO field_set (field_set_id, data_recordset_id, field_set_name, key_type, index_flag, app_module_id)
SELECT CONCAT('5C618', LPAD(r, 27, '0')), CONCAT('5C611', LPAD(child, 27, '0')), CONCAT('fk_', r), 'FOREIGN_KEY', 1, '5C600000000000000000000000000001' FROM cal_rel;
INSERT INTO field_set_def (field_set_def_id, data_field_id, field_set_id, field_set_def_listorder, app_module_id)
SELECT CONCAT('5C619', LPAD(r, 27, '0')), CONCAT('5C615', LPAD(child * 1000 + fk, 27, '0')), CONCAT('5C618', LPAD(r, 27, '0')), 0, '5C600000000000000000000000000001' FROM cal_rel;
INSERT INTO relationship (relationship_id, left_side_field_set_id, right_side_field_set_id, role_name, left_unjoined_flag,
    right_unjoined_flag, enforced_constraints_flag, is_one_one_flag, app_module_id)
SELECT CONCAT('5C61A', LPAD(r, 27, '0')), CONCAT('5C618', LPAD(r, 27, '0')), CONCAT('5C613', LPAD(parent, 27, '0')), CONCAT('cal_', r), 1, 1, 0, one_one, '5C600000000000000000000000000001' FROM cal_rel;
INSERT INTO bio_attribute (bio_attribute_id, bio_class_id, bio_attribute_name, bio_attribute_type, destination_bio_id, mapping_type,
    queryable_flag, updateable_flag, field_level_audit_flag, app_module_id, masked_attribute)
SELECT CONCAT('5C61B', LPAD(r, 27, '0')), CONCAT('5C612', LPAD(child, 27, '0')), child_attr, 'BIO', CONCAT('5C612', LPAD(parent, 27, '0')), 'RELATION', 1, 1, 0, '5C600000000000000000000000000001', 0 FROM cal_rel WHERE child_attr IS NOT NULL;
INSERT INTO rel_mapped_bio (rel_mapped_bio_id, bio_attribute_id, relationship_id, left_to_right_flag, cascade_delete_flag, app_module_id)
SELECT CONCAT('5C61C', LPAD(r, 27, '0')), CONCAT('5C61B', LPAD(r, 27, '0')), CONCAT('5C61A', LPAD(r, 27, '0')), 1, 0, '5C600000000000000000000000000001' FROM cal_rel WHERE child_attr IS NOT NULL;
INSERT INTO bio_attribute (bio_attribute_id, bio_class_id, bio_attribute_name, bio_attribute_type, destination_bio_id, mapping_type,
    queryable_flag, updateable_flag, field_level_audit_flag, app_module_id, masked_attribute)
SELECT CONCAT('5C61D', LPAD(r, 27, '0')), CONCAT('5C612', LPAD(parent, 27, '0')), parent_attr, IF(one_one = 1, 'BIO', 'BIOCOLLECTION'), CONCAT('5C612', LPAD(child, 27, '0')), 'RELATION', 1, 1, 0, '5C600000000000000000000000000001', 0 FROM cal_rel WHERE parent_attr IS NOT NULL;
INSERT INTO rel_mapped_bio (rel_mapped_bio_id, bio_attribute_id, relationship_id, left_to_right_flag, cascade_delete_flag, app_module_id)
SELECT CONCAT('5C61E', LPAD(r, 27, '0')), CONCAT('5C61D', LPAD(r, 27, '0')), CONCAT('5C61A', LPAD(r, 27, '0')), 0, 0, '5C600000000000000000000000000001' FROM cal_rel WHERE parent_attr IS NOT NULL;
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
