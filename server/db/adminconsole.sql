-- The admin console (the adminconsole extensions) of the example application: the
-- lookups screen and the extensions bound to it. This file loads before deployment.sql, ui.sql and
-- webui.sql (names in order): rows of those files (the bio type e_lookup, the start menu, the
-- content slot, the actions SearchAction/QueryAction/NewBioAction/SaveAction, the event type
-- mappings of menu items and form widgets, form and widget types, layout parameters) are referred
-- to by their ids. The ids of this file: 0E17D, a hex digit for the kind of row, a number.

-- The application's lookup tables (as calendar.sql, email.sql and kms.sql create them), with what
-- the lookup extensions write: a lookup's parent category name (MaintainLookupTextEntries:
-- parent_lookup_cat_name) and a lookup text's own key (lookup_text_id, the key the data source's
-- lookup tables are read by).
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
ALTER TABLE lookup ADD COLUMN IF NOT EXISTS parent_lookup_cat_name VARCHAR(255) NULL;
CREATE TABLE IF NOT EXISTS lookup_text (
  lookup_id BINARY(16) NOT NULL,
  locale_id VARCHAR(32) NOT NULL,
  text_string VARCHAR(255) NULL,
  PRIMARY KEY (lookup_id, locale_id)
);
ALTER TABLE lookup_text ADD COLUMN IF NOT EXISTS lookup_text_id BINARY(16) NULL;

INSERT IGNORE INTO data_type (data_type_id, data_type_name, is_array_flag, base_data_type, app_module_id) VALUES
  ('DA7A0000000000000000000000000012', 'INT', 0, 'INT', '0E0000000000000000000000000000A1');
INSERT IGNORE INTO key_type_lookup (key_type, app_module_id) VALUES ('FOREIGN_KEY', '0E0000000000000000000000000000A1');

-- "e_lookup" (deployment.sql: a lookup of table lookup, its id, category name and code) with its
-- text, number, list order, obsolete flag and parent category name.
INSERT INTO data_field (data_field_id, data_recordset_id, data_field_name, field_physical_name, data_type_id, max_length,
    required_flag, default_flag, updateable_flag, queryable_flag, lazy_load_flag, logical_delete_flag, revision_flag, app_module_id) VALUES
  ('0E17D500000000000000000000010001', 'DE91000000000000000000000000022C', 'text_string', 'text_string', 'DA7A0000000000000000000000000011', 255, 0, 0, 1, 1, 0, 0, 0, '0E0000000000000000000000000000A1'),
  ('0E17D500000000000000000000010002', 'DE91000000000000000000000000022C', 'code_int', 'code_int', 'DA7A0000000000000000000000000012', 0, 0, 0, 1, 1, 0, 0, 0, '0E0000000000000000000000000000A1'),
  ('0E17D500000000000000000000010003', 'DE91000000000000000000000000022C', 'listorder', 'listorder', 'DA7A0000000000000000000000000012', 0, 0, 0, 1, 1, 0, 0, 0, '0E0000000000000000000000000000A1'),
  ('0E17D500000000000000000000010004', 'DE91000000000000000000000000022C', 'obsolete_flag', 'obsolete_flag', 'DA7A0000000000000000000000000012', 0, 0, 0, 1, 1, 0, 0, 0, '0E0000000000000000000000000000A1'),
  ('0E17D500000000000000000000010005', 'DE91000000000000000000000000022C', 'parent_lookup_cat_name', 'parent_lookup_cat_name', 'DA7A0000000000000000000000000011', 255, 0, 0, 1, 1, 0, 0, 0, '0E0000000000000000000000000000A1');
INSERT INTO bio_attribute (bio_attribute_id, bio_class_id, bio_attribute_name, bio_attribute_type, mapping_type,
    queryable_flag, updateable_flag, field_level_audit_flag, app_module_id, masked_attribute) VALUES
  ('0E17D600000000000000000000010001', 'DE91000000000000000000000000022D', 'text_string', 'STRING', 'DIRECT', 1, 1, 0, '0E0000000000000000000000000000A1', 0),
  ('0E17D600000000000000000000010002', 'DE91000000000000000000000000022D', 'code_int', 'INT', 'DIRECT', 1, 1, 0, '0E0000000000000000000000000000A1', 0),
  ('0E17D600000000000000000000010003', 'DE91000000000000000000000000022D', 'listorder', 'INT', 'DIRECT', 1, 1, 0, '0E0000000000000000000000000000A1', 0),
  ('0E17D600000000000000000000010004', 'DE91000000000000000000000000022D', 'obsolete_flag', 'INT', 'DIRECT', 1, 1, 0, '0E0000000000000000000000000000A1', 0),
  ('0E17D600000000000000000000010005', 'DE91000000000000000000000000022D', 'parent_lookup_cat_name', 'STRING', 'DIRECT', 1, 1, 0, '0E0000000000000000000000000000A1', 0);
INSERT INTO field_mapped_attribute (field_mapped_attribute_id, bio_attribute_id, data_field_id, app_module_id)
SELECT CONCAT('0E17D7', SUBSTRING(bio_attribute_id, 7)), bio_attribute_id, CONCAT('0E17D5', SUBSTRING(bio_attribute_id, 7)), '0E0000000000000000000000000000A1'
FROM bio_attribute WHERE bio_attribute_id LIKE '0E17D6000000000000000000000100%';

-- "e_lookup_text" (table lookup_text: a lookup's text in a locale; lookup_e_lookup_id, its
-- lookup) and "installed_locale" (the locales the server has: table installed_locale), as
-- selfregister.sql writes bio types: ac_bio one row a bio type, ac_attr one row an attribute
-- (attribute 0 the key).
CREATE TEMPORARY TABLE ac_bio (b INT NOT NULL, bio VARCHAR(64), tbl VARCHAR(64), auto_pk SMALLINT, PRIMARY KEY (b));
CREATE TEMPORARY TABLE ac_attr (b INT NOT NULL, a INT NOT NULL, name VARCHAR(64), type VARCHAR(16), len INT, PRIMARY KEY (b, a));
INSERT INTO ac_bio VALUES (11, 'e_lookup_text', 'lookup_text', 1), (12, 'installed_locale', 'installed_locale', 0);
INSERT INTO ac_attr VALUES
  (11, 0, 'lookup_text_id', 'GUID', 0),
  (11, 1, 'lookup_id', 'GUID', 0),
  (11, 2, 'locale_id', 'STRING', 32),
  (11, 3, 'text_string', 'STRING', 255),
  (12, 0, 'installed_locale_id', 'STRING', 32),
  (12, 1, 'locale_id', 'STRING', 32),
  (12, 2, 'masked_attributes', 'INT', 0);
INSERT INTO data_recordset (data_recordset_id, data_source_id, data_recordset_name, recordset_physical_name, locking_strategy,
    supports_logical_delete, is_logical_delete_default, fetch_method_class_id, query_method_class_id, update_method_class_id,
    insert_method_class_id, delete_method_class_id, has_pk_flag, primary_key_auto_flag, auto_pk_dm_gen_flag, app_module_id)
SELECT CONCAT('0E17D1', LPAD(b, 26, '0')), '0E0000000000000000000000000000E2', bio, tbl, 'none', 0, 0, '0E000000000000000000000000000405',
  '0E000000000000000000000000000405', '0E000000000000000000000000000405', '0E000000000000000000000000000405', '0E000000000000000000000000000405',
  1, auto_pk, auto_pk, '0E0000000000000000000000000000A1' FROM ac_bio;
INSERT INTO bio_class (bio_class_id, bio_class_name, data_recordset_id, createable_flag, row_level_audit_flag, app_module_id, masked_attributes)
SELECT CONCAT('0E17D2', LPAD(b, 26, '0')), bio, CONCAT('0E17D1', LPAD(b, 26, '0')), 1, 0, '0E0000000000000000000000000000A1', 0 FROM ac_bio;
INSERT INTO data_field (data_field_id, data_recordset_id, data_field_name, field_physical_name, data_type_id, max_length,
    required_flag, default_flag, updateable_flag, queryable_flag, lazy_load_flag, logical_delete_flag, revision_flag, app_module_id)
SELECT CONCAT('0E17D5', LPAD(b * 1000 + a, 26, '0')), CONCAT('0E17D1', LPAD(b, 26, '0')), name, name,
  CASE type WHEN 'GUID' THEN 'DA7A0000000000000000000000000013' WHEN 'INT' THEN 'DA7A0000000000000000000000000012' ELSE 'DA7A0000000000000000000000000011' END,
  len, a = 0, 0, a <> 0, 1, 0, 0, 0, '0E0000000000000000000000000000A1' FROM ac_attr;
INSERT INTO field_set (field_set_id, data_recordset_id, field_set_name, key_type, index_flag, app_module_id)
SELECT CONCAT('0E17D3', LPAD(b, 26, '0')), CONCAT('0E17D1', LPAD(b, 26, '0')), CONCAT('pk_', bio), 'PRIMARY_KEY', 1, '0E0000000000000000000000000000A1' FROM ac_bio;
INSERT INTO field_set_def (field_set_def_id, data_field_id, field_set_id, field_set_def_listorder, app_module_id)
SELECT CONCAT('0E17D4', LPAD(b, 26, '0')), CONCAT('0E17D5', LPAD(b * 1000, 26, '0')), CONCAT('0E17D3', LPAD(b, 26, '0')), 0, '0E0000000000000000000000000000A1' FROM ac_bio;
INSERT INTO bio_attribute (bio_attribute_id, bio_class_id, bio_attribute_name, bio_attribute_type, destination_bio_id, mapping_type,
    queryable_flag, updateable_flag, field_level_audit_flag, app_module_id, masked_attribute)
SELECT CONCAT('0E17D6', LPAD(b * 1000 + a, 26, '0')), CONCAT('0E17D2', LPAD(b, 26, '0')), name, type, NULL, 'DIRECT', 1, a <> 0, 0,
  '0E0000000000000000000000000000A1', 0 FROM ac_attr WHERE NOT (b = 11 AND a = 1);
INSERT INTO field_mapped_attribute (field_mapped_attribute_id, bio_attribute_id, data_field_id, app_module_id)
SELECT CONCAT('0E17D7', LPAD(b * 1000 + a, 26, '0')), CONCAT('0E17D6', LPAD(b * 1000 + a, 26, '0')), CONCAT('0E17D5', LPAD(b * 1000 + a, 26, '0')),
  '0E0000000000000000000000000000A1' FROM ac_attr WHERE NOT (b = 11 AND a = 1);
DROP TEMPORARY TABLE ac_attr;
DROP TEMPORARY TABLE ac_bio;
-- e_lookup_text.lookup_e_lookup_id: its lookup_id, the key of e_lookup (deployment.sql's
-- pk_dep_lookup).
INSERT INTO field_set (field_set_id, data_recordset_id, field_set_name, key_type, index_flag, app_module_id)
VALUES ('0E17D800000000000000000000000011', '0E17D100000000000000000000000011', 'fk_lookup_text_lookup', 'FOREIGN_KEY', 1, '0E0000000000000000000000000000A1');
INSERT INTO field_set_def (field_set_def_id, data_field_id, field_set_id, field_set_def_listorder, app_module_id)
VALUES ('0E17D900000000000000000000000011', '0E17D500000000000000000000011001', '0E17D800000000000000000000000011', 0, '0E0000000000000000000000000000A1');
INSERT INTO relationship (relationship_id, left_side_field_set_id, right_side_field_set_id, role_name, left_unjoined_flag,
    right_unjoined_flag, enforced_constraints_flag, is_one_one_flag, app_module_id)
VALUES ('0E17DA00000000000000000000000011', '0E17D800000000000000000000000011', 'DE910000000000000000000000000237', 'lookup_text_lookup', 1, 1, 0, 0, '0E0000000000000000000000000000A1');
INSERT INTO bio_attribute (bio_attribute_id, bio_class_id, bio_attribute_name, bio_attribute_type, destination_bio_id, mapping_type,
    queryable_flag, updateable_flag, field_level_audit_flag, app_module_id, masked_attribute)
VALUES ('0E17DB00000000000000000000000011', '0E17D200000000000000000000000011', 'lookup_e_lookup_id', 'BIO', 'DE91000000000000000000000000022D', 'RELATION', 1, 1, 0, '0E0000000000000000000000000000A1', 0);
INSERT INTO rel_mapped_bio (rel_mapped_bio_id, bio_attribute_id, relationship_id, left_to_right_flag, cascade_delete_flag, app_module_id)
VALUES ('0E17DC00000000000000000000000011', '0E17DB00000000000000000000000011', '0E17DA00000000000000000000000011', 1, 0, '0E0000000000000000000000000000A1');

-- The bio extension MaintainLookupTextEntries of e_lookup (category "Bio"): a new lookup gets
-- its text in each installed locale, a changed text is changed in those locales.
INSERT INTO extension (extension_id, extension_type, extension_name, extension_code, app_module_id)
VALUES ('0E17D000000000000000000000000723', 'JAVA_CLASS', 'MaintainLookupTextEntries', 'com.quaretec.shr.adminconsole.lookups.extension.bio.MaintainLookupTextEntries', '0E0000000000000000000000000000A1');
INSERT INTO extension_event_category (extension_event_category_id, event_category_id, extension_id, app_module_id)
VALUES ('0E17D000000000000000000000000724', 'DA7A0000000000000000000000000400', '0E17D000000000000000000000000723', '0E0000000000000000000000000000A1');
INSERT INTO extension_instance (extension_instance_id, object_id, object_type_id, extension_id, app_module_id, masked_attributes)
VALUES ('0E17D000000000000000000000000725', 'DE91000000000000000000000000022D', 'DA7A0000000000000000000000000002', '0E17D000000000000000000000000723', '0E0000000000000000000000000000A1', 0);
INSERT INTO extension_instance_event (extension_instance_event_id, extension_instance_id, event_category_id, extension_instance_priority, is_dflt_value, app_module_id)
VALUES ('0E17D000000000000000000000000726', '0E17D000000000000000000000000725', 'DA7A0000000000000000000000000400', 0, 0, '0E0000000000000000000000000000A1');

-- A lookup category saved through its form (webui.sql's meta_lookup_category) is of the
-- application's module and read from the data source "SQL": the defaults of the fields.
INSERT INTO data_field (data_field_id, data_recordset_id, data_field_name, field_physical_name, data_type_id, max_length,
    required_flag, default_flag, default_value_str, updateable_flag, queryable_flag, lazy_load_flag, logical_delete_flag, revision_flag, app_module_id) VALUES
  ('0E17D000000000000000000000000801', '0E170000000000000000000000000010', 'data_source_id', 'data_source_id', 'DA7A0000000000000000000000000011', 32, 0, 1, '0E0000000000000000000000000000E2', 1, 1, 0, 0, 0, '0E0000000000000000000000000000A1'),
  ('0E17D000000000000000000000000802', '0E170000000000000000000000000010', 'app_module_id', 'app_module_id', 'DA7A0000000000000000000000000011', 32, 0, 1, '0E0000000000000000000000000000A1', 1, 1, 0, 0, 0, '0E0000000000000000000000000000A1');

-- The lookups screen: the start menu's item "Lookups" (menuClickEvent) runs SearchAction (type
-- e_lookup) and shows the search form "Lookup Search" (category, code; perspective "search") in
-- the content slot; its "Search" (QueryAction) lists the lookups found in "Lookups" (category,
-- code, text; perspective "list"); its "New" (NewBioAction) shows the form "Lookup" of a new
-- lookup (category, code, text; perspective "detail"), whose "Save" runs SaveAction and then
-- HotDeployLookupValues (the lookups' dropdowns are read afresh) and shows it again.
INSERT INTO bio_display (bio_display_id, bio_display_name, bio_class_id, app_module_id)
VALUES ('0E17D000000000000000000000000201', 'Lookup', 'DE91000000000000000000000000022D', '0E0000000000000000000000000000A1');
INSERT INTO bio_display_attribute (bio_display_attribute_id, bio_attribute_id, bio_display_id, bda_listorder, widget_type_id, app_module_id) VALUES
  ('0E17D000000000000000000000000202', 'DE910000000000000000000000000232', '0E17D000000000000000000000000201', 0, '0E170000000000000000000000000111', '0E0000000000000000000000000000A1'),
  ('0E17D000000000000000000000000203', 'DE910000000000000000000000000235', '0E17D000000000000000000000000201', 1, '0E170000000000000000000000000111', '0E0000000000000000000000000000A1'),
  ('0E17D000000000000000000000000204', '0E17D600000000000000000000010001', '0E17D000000000000000000000000201', 2, '0E170000000000000000000000000111', '0E0000000000000000000000000000A1');
INSERT INTO form (form_id, form_name, form_type_id, bio_display_id, app_module_id, masked_attributes) VALUES
  ('0E17D000000000000000000000000301', 'Lookup Search', '0E160000000000000000000000002210', '0E17D000000000000000000000000201', '0E0000000000000000000000000000A1', 0),
  ('0E17D000000000000000000000000302', 'Lookups', '0E170000000000000000000000000101', '0E17D000000000000000000000000201', '0E0000000000000000000000000000A1', 0),
  ('0E17D000000000000000000000000303', 'Lookup', '0E160000000000000000000000002210', '0E17D000000000000000000000000201', '0E0000000000000000000000000000A1', 0);
CREATE TEMPORARY TABLE ac_widget (w CHAR(3) NOT NULL, form CHAR(3), name VARCHAR(32), bda CHAR(3), wtype CHAR(3), row_no INT, col_no INT, list_col INT, label VARCHAR(32), PRIMARY KEY (w));
INSERT INTO ac_widget VALUES
  ('311', '301', 'category', '202', '111', 1, 1, NULL, NULL),
  ('312', '301', 'code', '203', '111', 2, 1, NULL, NULL),
  ('313', '301', 'search', NULL, '114', 3, 1, NULL, 'Search'),
  ('314', '301', 'new', NULL, '114', 4, 1, NULL, 'New'),
  ('321', '302', 'category', '202', '111', NULL, NULL, 1, NULL),
  ('322', '302', 'code', '203', '111', NULL, NULL, 2, NULL),
  ('323', '302', 'text', '204', '111', NULL, NULL, 3, NULL),
  ('331', '303', 'category', '202', '111', 1, 1, NULL, NULL),
  ('332', '303', 'code', '203', '111', 2, 1, NULL, NULL),
  ('333', '303', 'text', '204', '111', 3, 1, NULL, NULL),
  ('334', '303', 'save', NULL, '114', 4, 1, NULL, 'Save');
INSERT INTO form_widget (form_widget_id, form_widget_name, form_id, widget_type_id, bio_display_attribute_id, app_module_id)
SELECT CONCAT('0E17D000000000000000000000000', w), name, CONCAT('0E17D000000000000000000000000', form), CONCAT('0E170000000000000000000000000', wtype),
  IF(bda IS NULL, NULL, CONCAT('0E17D000000000000000000000000', bda)), '0E0000000000000000000000000000A1' FROM ac_widget;
INSERT INTO property_value (property_value_id, object_id, object_type_id, parameter_id, int_value, is_vector_flag, app_module_id, is_map_flag)
SELECT CONCAT('0E17D0000000000000000000000A', w), CONCAT('0E17D000000000000000000000000', w), 'form_widget', '0E170000000000000000000000000131', row_no, 0, '0E0000000000000000000000000000A1', 0 FROM ac_widget WHERE row_no IS NOT NULL;
INSERT INTO property_value (property_value_id, object_id, object_type_id, parameter_id, int_value, is_vector_flag, app_module_id, is_map_flag)
SELECT CONCAT('0E17D0000000000000000000000B', w), CONCAT('0E17D000000000000000000000000', w), 'form_widget', '0E170000000000000000000000000132', col_no, 0, '0E0000000000000000000000000000A1', 0 FROM ac_widget WHERE col_no IS NOT NULL;
INSERT INTO property_value (property_value_id, object_id, object_type_id, parameter_id, int_value, is_vector_flag, app_module_id, is_map_flag)
SELECT CONCAT('0E17D0000000000000000000000C', w), CONCAT('0E17D000000000000000000000000', w), 'form_widget', '0E170000000000000000000000000133', list_col, 0, '0E0000000000000000000000000000A1', 0 FROM ac_widget WHERE list_col IS NOT NULL;
INSERT INTO label (label_id, object_id, object_type_id, label_type_lookup_id, locale_id, short_text, masked_attributes, app_module_id)
SELECT CONCAT('0E17D0000000000000000000000D', w), CONCAT('0E17D000000000000000000000000', w), 'form_widget', '0E170000000000000000000000000541', 'EN', label, 0, '0E0000000000000000000000000000A1' FROM ac_widget WHERE label IS NOT NULL;
DROP TEMPORARY TABLE ac_widget;
-- How the list lists (webui.sql's parameters of the object type form): unsorted, up to 100
-- rows counted, clickable, a normal list whose rows can be checked ("selectable", ListFormInfo: a
-- multi select list is not clickable, so its button column would not be drawn).
INSERT INTO property_value (property_value_id, object_id, object_type_id, parameter_id, int_value, string_value, is_vector_flag, app_module_id, is_map_flag) VALUES
  ('0E17D000000000000000000000000601', '0E17D000000000000000000000000302', 'form', '0E170000000000000000000000000801', NULL, 'No Sort', 0, '0E0000000000000000000000000000A1', 0),
  ('0E17D000000000000000000000000602', '0E17D000000000000000000000000302', 'form', '0E170000000000000000000000000802', 100, NULL, 0, '0E0000000000000000000000000000A1', 0),
  ('0E17D000000000000000000000000603', '0E17D000000000000000000000000302', 'form', '0E170000000000000000000000000803', NULL, 'Actual Count', 0, '0E0000000000000000000000000000A1', 0),
  ('0E17D000000000000000000000000604', '0E17D000000000000000000000000302', 'form', '0E170000000000000000000000000804', NULL, 'true', 0, '0E0000000000000000000000000000A1', 0),
  ('0E17D000000000000000000000000605', '0E17D000000000000000000000000302', 'form', '0E170000000000000000000000000805', NULL, 'normal', 0, '0E0000000000000000000000000000A1', 0);
INSERT INTO parameter (parameter_id, object_id, object_type_id, property_value_type_id, parameter_name, parameter_listorder, is_required_flag, masked_attributes, app_module_id) VALUES
  ('0E17D000000000000000000000000606', 'form', '0E0000000000000000000000000000D0', '0E0000000000000000000000000000C4', 'selectable', 5, 0, 0, '0E0000000000000000000000000000A1');
INSERT INTO property_value (property_value_id, object_id, object_type_id, parameter_id, int_value, string_value, is_vector_flag, app_module_id, is_map_flag) VALUES
  ('0E17D000000000000000000000000607', '0E17D000000000000000000000000302', 'form', '0E17D000000000000000000000000606', NULL, 'true', 0, '0E0000000000000000000000000000A1', 0);
INSERT INTO menu_item (menu_item_id, menu_id, menu_item_name, masked_attributes, app_module_id)
VALUES ('0E17D000000000000000000000000701', '0E170000000000000000000000000561', 'Lookups', 0, '0E0000000000000000000000000000A1');
INSERT INTO menu_contents (menu_contents_id, menu_id, menu_item_id, menu_contents_listorder, app_module_id)
VALUES ('0E17D000000000000000000000000702', '0E170000000000000000000000000561', '0E17D000000000000000000000000701', 10, '0E0000000000000000000000000000A1');
INSERT INTO label (label_id, object_id, object_type_id, label_type_lookup_id, locale_id, short_text, masked_attributes, app_module_id)
VALUES ('0E17D000000000000000000000000703', '0E17D000000000000000000000000701', 'menu_item', '0E170000000000000000000000000541', 'EN', 'Lookups', 0, '0E0000000000000000000000000000A1');
INSERT INTO ui_handler (ui_handler_id, bio_class_id, perspective_id, form_id, app_module_id) VALUES
  ('0E17D000000000000000000000000711', 'DE91000000000000000000000000022D', '0E170000000000000000000000000701', '0E17D000000000000000000000000301', '0E0000000000000000000000000000A1'),
  ('0E17D000000000000000000000000712', 'DE91000000000000000000000000022D', '0E170000000000000000000000000702', '0E17D000000000000000000000000302', '0E0000000000000000000000000000A1'),
  ('0E17D000000000000000000000000713', 'DE91000000000000000000000000022D', '0E170000000000000000000000000703', '0E17D000000000000000000000000303', '0E0000000000000000000000000000A1');
INSERT INTO extension (extension_id, extension_type, extension_name, extension_code, app_module_id)
VALUES ('0E17D000000000000000000000000721', 'JAVA_CLASS', 'HotDeployLookupValues', 'com.quaretec.shr.adminconsole.lookups.extension.ui.HotDeployLookupValues', '0E0000000000000000000000000000A1');
INSERT INTO extension_event_category (extension_event_category_id, event_category_id, extension_id, app_module_id)
VALUES ('0E17D000000000000000000000000722', '0E160000000000000000000000002120', '0E17D000000000000000000000000721', '0E0000000000000000000000000000A1');
INSERT INTO extension_instance (extension_instance_id, object_id, object_type_id, extension_id, app_module_id, masked_attributes) VALUES
  ('0E17D000000000000000000000000731', '0E17D000000000000000000000000701', 'menu_item', '0E170000000000000000000000000731', '0E0000000000000000000000000000A1', 0),
  ('0E17D000000000000000000000000732', '0E17D000000000000000000000000313', 'form_widget', '0E170000000000000000000000000732', '0E0000000000000000000000000000A1', 0),
  ('0E17D000000000000000000000000733', '0E17D000000000000000000000000314', 'form_widget', '0E170000000000000000000000000736', '0E0000000000000000000000000000A1', 0),
  ('0E17D000000000000000000000000734', '0E17D000000000000000000000000334', 'form_widget', '0E170000000000000000000000000737', '0E0000000000000000000000000000A1', 0),
  ('0E17D000000000000000000000000735', '0E17D000000000000000000000000334', 'form_widget', '0E17D000000000000000000000000721', '0E0000000000000000000000000000A1', 0);
INSERT INTO extension_instance_event (extension_instance_event_id, extension_instance_id, event_type_mapping_id, extension_instance_priority, is_dflt_value, app_module_id) VALUES
  ('0E17D000000000000000000000000741', '0E17D000000000000000000000000731', '0E170000000000000000000000000721', 0, 0, '0E0000000000000000000000000000A1'),
  ('0E17D000000000000000000000000742', '0E17D000000000000000000000000732', '0E170000000000000000000000000722', 0, 0, '0E0000000000000000000000000000A1'),
  ('0E17D000000000000000000000000743', '0E17D000000000000000000000000733', '0E170000000000000000000000000722', 0, 0, '0E0000000000000000000000000000A1'),
  ('0E17D000000000000000000000000744', '0E17D000000000000000000000000734', '0E170000000000000000000000000722', 0, 0, '0E0000000000000000000000000000A1'),
  ('0E17D000000000000000000000000745', '0E17D000000000000000000000000735', '0E170000000000000000000000000722', 1, 0, '0E0000000000000000000000000000A1');
INSERT INTO property_value (property_value_id, object_id, object_type_id, parameter_id, object_value_id, object_value_type, is_vector_flag, app_module_id, is_map_flag) VALUES
  ('0E17D000000000000000000000000751', '0E17D000000000000000000000000731', 'extension_instance', '0E170000000000000000000000000735', 'DE91000000000000000000000000022D', 'DA7A0000000000000000000000000002', 0, '0E0000000000000000000000000000A1', 0),
  ('0E17D000000000000000000000000752', '0E17D000000000000000000000000733', 'extension_instance', '0E17000000000000000000000000073C', 'DE91000000000000000000000000022D', 'DA7A0000000000000000000000000002', 0, '0E0000000000000000000000000000A1', 0);
-- The list "Lookups" pages through its rows in its own slot (SELF; its controls' events: next,
-- previous, first, last, refresh).
INSERT INTO navigation (navigation_id, object_id, object_type_id, event_type_id, navigation_name, navigation_type_lookup_id, navigation_listorder, app_module_id) VALUES
  ('0E17D000000000000000000000000F21', '0E17D000000000000000000000000302', 'form', '0E160000000000000000000000002123', 'listNextEvent', '0E170000000000000000000000000533', 0, '0E0000000000000000000000000000A1'),
  ('0E17D000000000000000000000000F22', '0E17D000000000000000000000000302', 'form', '0E160000000000000000000000002127', 'listPreviousEvent', '0E170000000000000000000000000533', 0, '0E0000000000000000000000000000A1'),
  ('0E17D000000000000000000000000F23', '0E17D000000000000000000000000302', 'form', '0E160000000000000000000000002128', 'listGotoStartEvent', '0E170000000000000000000000000533', 0, '0E0000000000000000000000000000A1'),
  ('0E17D000000000000000000000000F24', '0E17D000000000000000000000000302', 'form', '0E160000000000000000000000002129', 'listGotoEndEvent', '0E170000000000000000000000000533', 0, '0E0000000000000000000000000000A1'),
  ('0E17D000000000000000000000000F25', '0E17D000000000000000000000000302', 'form', '0E16000000000000000000000000212C', 'listRefreshEvent', '0E170000000000000000000000000533', 0, '0E0000000000000000000000000000A1');
-- The navigations (type SCREENSLOT into the start screen's content slot; the state handling
-- "Discard" webui.sql gives every 0E17 navigation).
INSERT INTO navigation (navigation_id, object_id, object_type_id, event_type_id, navigation_name, navigation_type_lookup_id, navigation_listorder, app_module_id) VALUES
  ('0E17D000000000000000000000000F11', '0E17D000000000000000000000000701', 'menu_item', '0E160000000000000000000000002122', 'Search Lookups', '0E170000000000000000000000000532', 0, '0E0000000000000000000000000000A1'),
  ('0E17D000000000000000000000000F12', '0E17D000000000000000000000000313', 'form_widget', '0E160000000000000000000000002121', 'Lookups Found', '0E170000000000000000000000000532', 0, '0E0000000000000000000000000000A1'),
  ('0E17D000000000000000000000000F13', '0E17D000000000000000000000000314', 'form_widget', '0E160000000000000000000000002121', 'New Lookup', '0E170000000000000000000000000532', 0, '0E0000000000000000000000000000A1'),
  ('0E17D000000000000000000000000F14', '0E17D000000000000000000000000334', 'form_widget', '0E160000000000000000000000002121', 'Lookup Saved', '0E170000000000000000000000000532', 0, '0E0000000000000000000000000000A1');
INSERT INTO navigation_def (navigation_def_id, navigation_id, ui_handler_id, screen_slot_id, perspective_id, is_reference_from_result, app_module_id) VALUES
  ('0E17D000000000000000000000000761', '0E17D000000000000000000000000F11', '0E17D000000000000000000000000711', '0E170000000000000000000000000554', '0E170000000000000000000000000701', 1, '0E0000000000000000000000000000A1'),
  ('0E17D000000000000000000000000762', '0E17D000000000000000000000000F12', '0E17D000000000000000000000000712', '0E170000000000000000000000000554', '0E170000000000000000000000000702', 1, '0E0000000000000000000000000000A1'),
  ('0E17D000000000000000000000000763', '0E17D000000000000000000000000F13', '0E17D000000000000000000000000713', '0E170000000000000000000000000554', '0E170000000000000000000000000703', 1, '0E0000000000000000000000000000A1'),
  ('0E17D000000000000000000000000764', '0E17D000000000000000000000000F14', '0E17D000000000000000000000000713', '0E170000000000000000000000000554', '0E170000000000000000000000000703', 1, '0E0000000000000000000000000000A1');

-- The permission ACTIVE a form slot is editable under (RuntimeForm; granted on no object, so
-- every user holds it), as VIEW (webui.sql) it is shown under.
INSERT IGNORE INTO user_permission (user_permission_id, user_permission_name, user_permission_listorder, app_module_id) VALUES
  ('0E17D000000000000000000000000A01', 'ACTIVE', 76, '0E0000000000000000000000000000A1');

-- The log levels screen: the start menu's item "Log Levels" shows the form "Logging
-- Configuration" (special form type "logging configuration") in the content slot. Its form slot
-- "configuration_list" holds the list "Log Categories" (the logger categories and their levels,
-- read through JMX by LoggingConfiguration before the list is drawn; a row selected, its category
-- and level go into the detail: LoggingSelectCategory), its form slot "configuration_detail" the
-- form "Log Level" (category_name, new_level; its "Save" runs SaveLogLevel: the category's level
-- changed through JMX). A form slot is placed as a widget is (its "row" and "col", parameters of
-- the object type form_slot) and shows the form of its form slot definition.
-- The events a form slot fires as its form is chosen (category "UI Populate Events", code 19:
-- SlotExtensionBase's prePopulateSlot 0 and modifySlotProperties 1).
INSERT IGNORE INTO event_category (event_category_id, event_category_name, event_category_code, event_category_listorder, app_module_id, supports_navigation) VALUES
  ('0E17D000000000000000000000000B01', 'UI Populate Events', 19, 19, '0E0000000000000000000000000000A1', 0);
INSERT INTO event_type (event_type_id, event_type_name, event_type_category_id, event_type_code, event_type_listorder, masked_attributes, app_module_id)
SELECT '0E17D000000000000000000000000B02', 'prePopulateSlot', event_category_id, 0, 0, 0, '0E0000000000000000000000000000A1' FROM event_category WHERE event_category_code = 19;
INSERT INTO event_type (event_type_id, event_type_name, event_type_category_id, event_type_code, event_type_listorder, masked_attributes, app_module_id)
SELECT '0E17D000000000000000000000000B03', 'modifySlotProperties', event_category_id, 1, 1, 0, '0E0000000000000000000000000000A1' FROM event_category WHERE event_category_code = 19;
INSERT IGNORE INTO form_slot_usage (form_slot_usage_id, form_slot_usage_name, app_module_id, masked_attributes)
VALUES ('0E17D000000000000000000000000901', 'NORMAL', '0E0000000000000000000000000000A1', 0);
INSERT IGNORE INTO parameter (parameter_id, object_id, object_type_id, property_value_type_id, parameter_name, parameter_listorder, is_required_flag, masked_attributes, app_module_id) VALUES
  ('0E17D000000000000000000000000911', 'form_slot', '0E0000000000000000000000000000D0', '0E0000000000000000000000000000C5', 'row', 0, 0, 0, '0E0000000000000000000000000000A1'),
  ('0E17D000000000000000000000000912', 'form_slot', '0E0000000000000000000000000000D0', '0E0000000000000000000000000000C5', 'col', 1, 0, 0, '0E0000000000000000000000000000A1');
INSERT INTO form (form_id, form_name, form_type_id, app_module_id, masked_attributes) VALUES
  ('0E17D000000000000000000000000921', 'Logging Configuration', '0E160000000000000000000000002210', '0E0000000000000000000000000000A1', 0),
  ('0E17D000000000000000000000000931', 'Log Categories', '0E170000000000000000000000000101', '0E0000000000000000000000000000A1', 0),
  ('0E17D000000000000000000000000941', 'Log Level', '0E160000000000000000000000002210', '0E0000000000000000000000000000A1', 0);
INSERT INTO form_slot (form_slot_id, form_id, form_slot_name, form_slot_usage_id, app_module_id) VALUES
  ('0E17D000000000000000000000000922', '0E17D000000000000000000000000921', 'configuration_list', '0E17D000000000000000000000000901', '0E0000000000000000000000000000A1'),
  ('0E17D000000000000000000000000923', '0E17D000000000000000000000000921', 'configuration_detail', '0E17D000000000000000000000000901', '0E0000000000000000000000000000A1');
INSERT INTO property_value (property_value_id, object_id, object_type_id, parameter_id, int_value, is_vector_flag, app_module_id, is_map_flag) VALUES
  ('0E17D000000000000000000000000924', '0E17D000000000000000000000000922', 'form_slot', '0E17D000000000000000000000000911', 1, 0, '0E0000000000000000000000000000A1', 0),
  ('0E17D000000000000000000000000925', '0E17D000000000000000000000000922', 'form_slot', '0E17D000000000000000000000000912', 1, 0, '0E0000000000000000000000000000A1', 0),
  ('0E17D000000000000000000000000926', '0E17D000000000000000000000000923', 'form_slot', '0E17D000000000000000000000000911', 2, 0, '0E0000000000000000000000000000A1', 0),
  ('0E17D000000000000000000000000927', '0E17D000000000000000000000000923', 'form_slot', '0E17D000000000000000000000000912', 1, 0, '0E0000000000000000000000000000A1', 0);
CREATE TEMPORARY TABLE ac_widget (w CHAR(3) NOT NULL, form CHAR(3), name VARCHAR(32), wtype CHAR(3), row_no INT, col_no INT, list_col INT, label VARCHAR(32), PRIMARY KEY (w));
INSERT INTO ac_widget VALUES
  ('932', '931', 'category', '111', NULL, NULL, 1, 'Category'),
  ('933', '931', 'level', '111', NULL, NULL, 2, 'Level'),
  ('942', '941', 'category_name', '111', 1, 1, NULL, 'Category'),
  ('943', '941', 'new_level', '111', 2, 1, NULL, 'Level'),
  ('944', '941', 'Save', '114', 3, 1, NULL, 'Save');
INSERT INTO form_widget (form_widget_id, form_widget_name, form_id, widget_type_id, app_module_id)
SELECT CONCAT('0E17D000000000000000000000000', w), name, CONCAT('0E17D000000000000000000000000', form), CONCAT('0E170000000000000000000000000', wtype),
  '0E0000000000000000000000000000A1' FROM ac_widget;
INSERT INTO property_value (property_value_id, object_id, object_type_id, parameter_id, int_value, is_vector_flag, app_module_id, is_map_flag)
SELECT CONCAT('0E17D0000000000000000000000A', w), CONCAT('0E17D000000000000000000000000', w), 'form_widget', '0E170000000000000000000000000131', row_no, 0, '0E0000000000000000000000000000A1', 0 FROM ac_widget WHERE row_no IS NOT NULL;
INSERT INTO property_value (property_value_id, object_id, object_type_id, parameter_id, int_value, is_vector_flag, app_module_id, is_map_flag)
SELECT CONCAT('0E17D0000000000000000000000B', w), CONCAT('0E17D000000000000000000000000', w), 'form_widget', '0E170000000000000000000000000132', col_no, 0, '0E0000000000000000000000000000A1', 0 FROM ac_widget WHERE col_no IS NOT NULL;
INSERT INTO property_value (property_value_id, object_id, object_type_id, parameter_id, int_value, is_vector_flag, app_module_id, is_map_flag)
SELECT CONCAT('0E17D0000000000000000000000C', w), CONCAT('0E17D000000000000000000000000', w), 'form_widget', '0E170000000000000000000000000133', list_col, 0, '0E0000000000000000000000000000A1', 0 FROM ac_widget WHERE list_col IS NOT NULL;
INSERT INTO label (label_id, object_id, object_type_id, label_type_lookup_id, locale_id, short_text, masked_attributes, app_module_id)
SELECT CONCAT('0E17D0000000000000000000000D', w), CONCAT('0E17D000000000000000000000000', w), 'form_widget', '0E170000000000000000000000000541', 'EN', label, 0, '0E0000000000000000000000000000A1' FROM ac_widget;
DROP TEMPORARY TABLE ac_widget;
INSERT INTO property_value (property_value_id, object_id, object_type_id, parameter_id, int_value, string_value, is_vector_flag, app_module_id, is_map_flag) VALUES
  ('0E17D000000000000000000000000611', '0E17D000000000000000000000000931', 'form', '0E170000000000000000000000000801', NULL, 'No Sort', 0, '0E0000000000000000000000000000A1', 0),
  ('0E17D000000000000000000000000612', '0E17D000000000000000000000000931', 'form', '0E170000000000000000000000000802', 1000, NULL, 0, '0E0000000000000000000000000000A1', 0),
  ('0E17D000000000000000000000000613', '0E17D000000000000000000000000931', 'form', '0E170000000000000000000000000803', NULL, 'Actual Count', 0, '0E0000000000000000000000000000A1', 0),
  ('0E17D000000000000000000000000614', '0E17D000000000000000000000000931', 'form', '0E170000000000000000000000000804', NULL, 'true', 0, '0E0000000000000000000000000000A1', 0),
  ('0E17D000000000000000000000000615', '0E17D000000000000000000000000931', 'form', '0E170000000000000000000000000805', NULL, 'multi select', 0, '0E0000000000000000000000000000A1', 0);
INSERT INTO special_form_type (special_form_type_id, special_form_type_name, app_module_id) VALUES
  ('0E17D000000000000000000000000951', 'logging configuration', '0E0000000000000000000000000000A1'),
  ('0E17D000000000000000000000000953', 'log categories', '0E0000000000000000000000000000A1'),
  ('0E17D000000000000000000000000955', 'log level', '0E0000000000000000000000000000A1');
INSERT INTO ui_handler (ui_handler_id, special_form_type_id, form_id, app_module_id) VALUES
  ('0E17D000000000000000000000000952', '0E17D000000000000000000000000951', '0E17D000000000000000000000000921', '0E0000000000000000000000000000A1'),
  ('0E17D000000000000000000000000954', '0E17D000000000000000000000000953', '0E17D000000000000000000000000931', '0E0000000000000000000000000000A1'),
  ('0E17D000000000000000000000000956', '0E17D000000000000000000000000955', '0E17D000000000000000000000000941', '0E0000000000000000000000000000A1');
INSERT INTO form_slot_def (form_slot_def_id, ui_handler_id, form_slot_id, form_slot_def_name, special_form_type_id, form_slot_def_listorder, app_module_id) VALUES
  ('0E17D000000000000000000000000961', '0E17D000000000000000000000000954', '0E17D000000000000000000000000922', 'log categories', '0E17D000000000000000000000000953', 0, '0E0000000000000000000000000000A1'),
  ('0E17D000000000000000000000000962', '0E17D000000000000000000000000956', '0E17D000000000000000000000000923', 'log level', '0E17D000000000000000000000000955', 0, '0E0000000000000000000000000000A1');
INSERT INTO menu_item (menu_item_id, menu_id, menu_item_name, masked_attributes, app_module_id)
VALUES ('0E17D000000000000000000000000971', '0E170000000000000000000000000561', 'Log Levels', 0, '0E0000000000000000000000000000A1');
INSERT INTO menu_contents (menu_contents_id, menu_id, menu_item_id, menu_contents_listorder, app_module_id)
VALUES ('0E17D000000000000000000000000972', '0E170000000000000000000000000561', '0E17D000000000000000000000000971', 11, '0E0000000000000000000000000000A1');
INSERT INTO label (label_id, object_id, object_type_id, label_type_lookup_id, locale_id, short_text, masked_attributes, app_module_id)
VALUES ('0E17D000000000000000000000000973', '0E17D000000000000000000000000971', 'menu_item', '0E170000000000000000000000000541', 'EN', 'Log Levels', 0, '0E0000000000000000000000000000A1');
-- The extensions: LoggingConfiguration (category "UI Form Render", 0E16...2160) on the list's
-- preRenderListFormOnInit/OnRedisplay, LoggingSelectCategory on its listSelectEvent and
-- SaveLogLevel on the detail's "Save" (category "UI Action"); the events of the object type form.
INSERT INTO event_type_mapping (event_type_mapping_id, object_id, object_type_id, event_type_id, event_listorder, app_module_id) VALUES
  ('0E17D000000000000000000000000981', 'form', '0E0000000000000000000000000000D0', '0E160000000000000000000000002165', 5, '0E0000000000000000000000000000A1'),
  ('0E17D000000000000000000000000982', 'form', '0E0000000000000000000000000000D0', '0E160000000000000000000000002166', 6, '0E0000000000000000000000000000A1'),
  ('0E17D000000000000000000000000983', 'form', '0E0000000000000000000000000000D0', '0E160000000000000000000000002124', 3, '0E0000000000000000000000000000A1');
INSERT INTO extension (extension_id, extension_type, extension_name, extension_code, app_module_id) VALUES
  ('0E17D000000000000000000000000984', 'JAVA_CLASS', 'LoggingConfiguration', 'com.quaretec.shr.adminconsole.logging.extension.ui.LoggingConfiguration', '0E0000000000000000000000000000A1'),
  ('0E17D000000000000000000000000985', 'JAVA_CLASS', 'LoggingSelectCategory', 'com.quaretec.shr.adminconsole.logging.extension.ui.LoggingSelectCategory', '0E0000000000000000000000000000A1'),
  ('0E17D000000000000000000000000986', 'JAVA_CLASS', 'SaveLogLevel', 'com.quaretec.shr.adminconsole.logging.extension.ui.SaveLogLevel', '0E0000000000000000000000000000A1');
INSERT INTO extension_event_category (extension_event_category_id, event_category_id, extension_id, app_module_id) VALUES
  ('0E17D000000000000000000000000987', '0E160000000000000000000000002160', '0E17D000000000000000000000000984', '0E0000000000000000000000000000A1'),
  ('0E17D000000000000000000000000988', '0E160000000000000000000000002120', '0E17D000000000000000000000000985', '0E0000000000000000000000000000A1'),
  ('0E17D000000000000000000000000989', '0E160000000000000000000000002120', '0E17D000000000000000000000000986', '0E0000000000000000000000000000A1');
INSERT INTO extension_instance (extension_instance_id, object_id, object_type_id, extension_id, app_module_id, masked_attributes) VALUES
  ('0E17D000000000000000000000000991', '0E17D000000000000000000000000931', 'form', '0E17D000000000000000000000000984', '0E0000000000000000000000000000A1', 0),
  ('0E17D000000000000000000000000992', '0E17D000000000000000000000000931', 'form', '0E17D000000000000000000000000985', '0E0000000000000000000000000000A1', 0),
  ('0E17D000000000000000000000000993', '0E17D000000000000000000000000944', 'form_widget', '0E17D000000000000000000000000986', '0E0000000000000000000000000000A1', 0);
INSERT INTO extension_instance_event (extension_instance_event_id, extension_instance_id, event_type_mapping_id, extension_instance_priority, is_dflt_value, app_module_id) VALUES
  ('0E17D000000000000000000000000994', '0E17D000000000000000000000000991', '0E17D000000000000000000000000981', 0, 0, '0E0000000000000000000000000000A1'),
  ('0E17D000000000000000000000000995', '0E17D000000000000000000000000991', '0E17D000000000000000000000000982', 0, 0, '0E0000000000000000000000000000A1'),
  ('0E17D000000000000000000000000996', '0E17D000000000000000000000000992', '0E17D000000000000000000000000983', 0, 0, '0E0000000000000000000000000000A1'),
  ('0E17D000000000000000000000000997', '0E17D000000000000000000000000993', '0E170000000000000000000000000722', 0, 0, '0E0000000000000000000000000000A1');
-- The navigations: the menu item into the content slot; the list's selection, its controls and
-- "Save" redraw the form in its slot (SELF).
INSERT INTO navigation (navigation_id, object_id, object_type_id, event_type_id, navigation_name, navigation_type_lookup_id, navigation_listorder, app_module_id) VALUES
  ('0E17D000000000000000000000000F15', '0E17D000000000000000000000000971', 'menu_item', '0E160000000000000000000000002122', 'Log Levels', '0E170000000000000000000000000532', 0, '0E0000000000000000000000000000A1'),
  ('0E17D000000000000000000000000F16', '0E17D000000000000000000000000944', 'form_widget', '0E160000000000000000000000002121', 'Log Level Saved', '0E170000000000000000000000000533', 0, '0E0000000000000000000000000000A1'),
  ('0E17D000000000000000000000000F17', '0E17D000000000000000000000000931', 'form', '0E160000000000000000000000002124', 'Log Category Selected', '0E170000000000000000000000000533', 0, '0E0000000000000000000000000000A1');
INSERT INTO navigation (navigation_id, object_id, object_type_id, event_type_id, navigation_name, navigation_type_lookup_id, navigation_listorder, app_module_id) VALUES
  ('0E17D000000000000000000000000F31', '0E17D000000000000000000000000931', 'form', '0E160000000000000000000000002123', 'listNextEvent', '0E170000000000000000000000000533', 0, '0E0000000000000000000000000000A1'),
  ('0E17D000000000000000000000000F32', '0E17D000000000000000000000000931', 'form', '0E160000000000000000000000002127', 'listPreviousEvent', '0E170000000000000000000000000533', 0, '0E0000000000000000000000000000A1'),
  ('0E17D000000000000000000000000F33', '0E17D000000000000000000000000931', 'form', '0E160000000000000000000000002128', 'listGotoStartEvent', '0E170000000000000000000000000533', 0, '0E0000000000000000000000000000A1'),
  ('0E17D000000000000000000000000F34', '0E17D000000000000000000000000931', 'form', '0E160000000000000000000000002129', 'listGotoEndEvent', '0E170000000000000000000000000533', 0, '0E0000000000000000000000000000A1'),
  ('0E17D000000000000000000000000F35', '0E17D000000000000000000000000931', 'form', '0E16000000000000000000000000212C', 'listRefreshEvent', '0E170000000000000000000000000533', 0, '0E0000000000000000000000000000A1');
INSERT INTO navigation_def (navigation_def_id, navigation_id, ui_handler_id, screen_slot_id, special_form_type_id, is_reference_from_result, app_module_id)
VALUES ('0E17D000000000000000000000000974', '0E17D000000000000000000000000F15', '0E17D000000000000000000000000952', '0E170000000000000000000000000554', '0E17D000000000000000000000000951', 0, '0E0000000000000000000000000000A1');

-- The user preferences screen: the start menu's item "Preferences" shows the form "User
-- Preferences" (special form type "user preferences") in the content slot; its form slot
-- "General_Detail" holds the form "General_Detail" (the general preferences GeneralPreferences
-- reads and writes: remember_last_filter, shown 1 or 0, and reminder_option), which
-- UserPreferencePreRender fills with the signed-on user's preferences before it is drawn and
-- whose "Save" (UserPreferenceSave) saves them. The templates of the preferences (user_pref_tmpl:
-- value type, default, editable by the user); a user's values are rows of pimsync.sql's
-- "user_pref_instance" (user_data.UserPreferences).
INSERT INTO user_pref_tmpl (user_pref_tmpl_id, property_value_type_id, app_module_id, user_pref_tmpl_name, default_value_str, system_managed_flag, user_editable_flag) VALUES
  ('0E17D000000000000000000000000C01', '0E0000000000000000000000000000C4', '0E0000000000000000000000000000A1', 'remember_last_filter', 'BOOLEAN_false', 0, 1),
  ('0E17D000000000000000000000000C02', '0E0000000000000000000000000000C3', '0E0000000000000000000000000000A1', 'reminder_option', '15', 0, 1);
-- A new value's user: user_pref_instance.user_data (UserDataBio sets it on a new row), the other
-- side of pimsync.sql's relationship 0E19C32...02 (user_pref_instance 0E19C22...02).
INSERT INTO bio_attribute (bio_attribute_id, bio_class_id, bio_attribute_name, bio_attribute_type, destination_bio_id, mapping_type,
    queryable_flag, updateable_flag, field_level_audit_flag, app_module_id, masked_attribute)
VALUES ('0E17DB00000000000000000000000013', '0E19C220000000000000000000000002', 'user_data', 'BIO', '5E232000000000000000000000000011', 'RELATION', 1, 1, 0, '0E0000000000000000000000000000A1', 0);
INSERT INTO rel_mapped_bio (rel_mapped_bio_id, bio_attribute_id, relationship_id, left_to_right_flag, cascade_delete_flag, app_module_id)
VALUES ('0E17DC00000000000000000000000013', '0E17DB00000000000000000000000013', '0E19C320000000000000000000000002', 1, 0, '0E0000000000000000000000000000A1');
-- The forms.
INSERT INTO form (form_id, form_name, form_type_id, app_module_id, masked_attributes) VALUES
  ('0E17D000000000000000000000000C11', 'User Preferences', '0E160000000000000000000000002210', '0E0000000000000000000000000000A1', 0),
  ('0E17D000000000000000000000000C21', 'General_Detail', '0E160000000000000000000000002210', '0E0000000000000000000000000000A1', 0);
INSERT INTO form_slot (form_slot_id, form_id, form_slot_name, form_slot_usage_id, app_module_id)
VALUES ('0E17D000000000000000000000000C12', '0E17D000000000000000000000000C11', 'General_Detail', '0E17D000000000000000000000000901', '0E0000000000000000000000000000A1');
INSERT INTO property_value (property_value_id, object_id, object_type_id, parameter_id, int_value, is_vector_flag, app_module_id, is_map_flag) VALUES
  ('0E17D000000000000000000000000C13', '0E17D000000000000000000000000C12', 'form_slot', '0E17D000000000000000000000000911', 1, 0, '0E0000000000000000000000000000A1', 0),
  ('0E17D000000000000000000000000C14', '0E17D000000000000000000000000C12', 'form_slot', '0E17D000000000000000000000000912', 1, 0, '0E0000000000000000000000000000A1', 0);
CREATE TEMPORARY TABLE ac_widget (w CHAR(3) NOT NULL, name VARCHAR(32), wtype CHAR(3), row_no INT, label VARCHAR(32), PRIMARY KEY (w));
INSERT INTO ac_widget VALUES
  ('C22', 'remember_last_filter', '111', 1, 'Remember the last filter'),
  ('C23', 'reminder_option', '111', 2, 'Reminder'),
  ('C24', 'Save', '114', 3, 'Save');
INSERT INTO form_widget (form_widget_id, form_widget_name, form_id, widget_type_id, app_module_id)
SELECT CONCAT('0E17D000000000000000000000000', w), name, '0E17D000000000000000000000000C21', CONCAT('0E170000000000000000000000000', wtype),
  '0E0000000000000000000000000000A1' FROM ac_widget;
INSERT INTO property_value (property_value_id, object_id, object_type_id, parameter_id, int_value, is_vector_flag, app_module_id, is_map_flag)
SELECT CONCAT('0E17D0000000000000000000000A', w), CONCAT('0E17D000000000000000000000000', w), 'form_widget', '0E170000000000000000000000000131', row_no, 0, '0E0000000000000000000000000000A1', 0 FROM ac_widget;
INSERT INTO property_value (property_value_id, object_id, object_type_id, parameter_id, int_value, is_vector_flag, app_module_id, is_map_flag)
SELECT CONCAT('0E17D0000000000000000000000B', w), CONCAT('0E17D000000000000000000000000', w), 'form_widget', '0E170000000000000000000000000132', 1, 0, '0E0000000000000000000000000000A1', 0 FROM ac_widget;
INSERT INTO label (label_id, object_id, object_type_id, label_type_lookup_id, locale_id, short_text, masked_attributes, app_module_id)
SELECT CONCAT('0E17D0000000000000000000000D', w), CONCAT('0E17D000000000000000000000000', w), 'form_widget', '0E170000000000000000000000000541', 'EN', label, 0, '0E0000000000000000000000000000A1' FROM ac_widget;
DROP TEMPORARY TABLE ac_widget;
INSERT INTO special_form_type (special_form_type_id, special_form_type_name, app_module_id) VALUES
  ('0E17D000000000000000000000000C31', 'user preferences', '0E0000000000000000000000000000A1'),
  ('0E17D000000000000000000000000C33', 'general preferences', '0E0000000000000000000000000000A1');
INSERT INTO ui_handler (ui_handler_id, special_form_type_id, form_id, app_module_id) VALUES
  ('0E17D000000000000000000000000C32', '0E17D000000000000000000000000C31', '0E17D000000000000000000000000C11', '0E0000000000000000000000000000A1'),
  ('0E17D000000000000000000000000C34', '0E17D000000000000000000000000C33', '0E17D000000000000000000000000C21', '0E0000000000000000000000000000A1');
INSERT INTO form_slot_def (form_slot_def_id, ui_handler_id, form_slot_id, form_slot_def_name, special_form_type_id, form_slot_def_listorder, app_module_id)
VALUES ('0E17D000000000000000000000000C35', '0E17D000000000000000000000000C34', '0E17D000000000000000000000000C12', 'general preferences', '0E17D000000000000000000000000C33', 0, '0E0000000000000000000000000000A1');
INSERT INTO menu_item (menu_item_id, menu_id, menu_item_name, masked_attributes, app_module_id)
VALUES ('0E17D000000000000000000000000C41', '0E170000000000000000000000000561', 'Preferences', 0, '0E0000000000000000000000000000A1');
INSERT INTO menu_contents (menu_contents_id, menu_id, menu_item_id, menu_contents_listorder, app_module_id)
VALUES ('0E17D000000000000000000000000C42', '0E170000000000000000000000000561', '0E17D000000000000000000000000C41', 12, '0E0000000000000000000000000000A1');
INSERT INTO label (label_id, object_id, object_type_id, label_type_lookup_id, locale_id, short_text, masked_attributes, app_module_id)
VALUES ('0E17D000000000000000000000000C43', '0E17D000000000000000000000000C41', 'menu_item', '0E170000000000000000000000000541', 'EN', 'Preferences', 0, '0E0000000000000000000000000000A1');
-- The extensions: UserPreferencePreRender (category "UI Form Render") on the form's
-- preRenderFormOnInit/OnRedisplay, UserPreferenceSave on its "Save".
INSERT INTO event_type_mapping (event_type_mapping_id, object_id, object_type_id, event_type_id, event_listorder, app_module_id) VALUES
  ('0E17D000000000000000000000000C51', 'form', '0E0000000000000000000000000000D0', '0E160000000000000000000000002162', 1, '0E0000000000000000000000000000A1'),
  ('0E17D000000000000000000000000C52', 'form', '0E0000000000000000000000000000D0', '0E160000000000000000000000002163', 2, '0E0000000000000000000000000000A1');
INSERT INTO extension (extension_id, extension_type, extension_name, extension_code, app_module_id) VALUES
  ('0E17D000000000000000000000000C53', 'JAVA_CLASS', 'UserPreferencePreRender', 'com.quaretec.shr.adminconsole.userpreferences.extension.ui.UserPreferencePreRender', '0E0000000000000000000000000000A1'),
  ('0E17D000000000000000000000000C54', 'JAVA_CLASS', 'UserPreferenceSave', 'com.quaretec.shr.adminconsole.userpreferences.extension.ui.UserPreferenceSave', '0E0000000000000000000000000000A1');
INSERT INTO extension_event_category (extension_event_category_id, event_category_id, extension_id, app_module_id) VALUES
  ('0E17D000000000000000000000000C55', '0E160000000000000000000000002160', '0E17D000000000000000000000000C53', '0E0000000000000000000000000000A1'),
  ('0E17D000000000000000000000000C56', '0E160000000000000000000000002120', '0E17D000000000000000000000000C54', '0E0000000000000000000000000000A1');
INSERT INTO extension_instance (extension_instance_id, object_id, object_type_id, extension_id, app_module_id, masked_attributes) VALUES
  ('0E17D000000000000000000000000C57', '0E17D000000000000000000000000C21', 'form', '0E17D000000000000000000000000C53', '0E0000000000000000000000000000A1', 0),
  ('0E17D000000000000000000000000C58', '0E17D000000000000000000000000C24', 'form_widget', '0E17D000000000000000000000000C54', '0E0000000000000000000000000000A1', 0);
INSERT INTO extension_instance_event (extension_instance_event_id, extension_instance_id, event_type_mapping_id, extension_instance_priority, is_dflt_value, app_module_id) VALUES
  ('0E17D000000000000000000000000C59', '0E17D000000000000000000000000C57', '0E17D000000000000000000000000C51', 0, 0, '0E0000000000000000000000000000A1'),
  ('0E17D000000000000000000000000C5A', '0E17D000000000000000000000000C57', '0E17D000000000000000000000000C52', 0, 0, '0E0000000000000000000000000000A1'),
  ('0E17D000000000000000000000000C5B', '0E17D000000000000000000000000C58', '0E170000000000000000000000000722', 0, 0, '0E0000000000000000000000000000A1');
INSERT INTO navigation (navigation_id, object_id, object_type_id, event_type_id, navigation_name, navigation_type_lookup_id, navigation_listorder, app_module_id) VALUES
  ('0E17D000000000000000000000000F41', '0E17D000000000000000000000000C41', 'menu_item', '0E160000000000000000000000002122', 'Preferences', '0E170000000000000000000000000532', 0, '0E0000000000000000000000000000A1'),
  ('0E17D000000000000000000000000F42', '0E17D000000000000000000000000C24', 'form_widget', '0E160000000000000000000000002121', 'Preferences Saved', '0E170000000000000000000000000533', 0, '0E0000000000000000000000000000A1');
INSERT INTO navigation_def (navigation_def_id, navigation_id, ui_handler_id, screen_slot_id, special_form_type_id, is_reference_from_result, app_module_id)
VALUES ('0E17D000000000000000000000000C61', '0E17D000000000000000000000000F41', '0E17D000000000000000000000000C32', '0E170000000000000000000000000554', '0E17D000000000000000000000000C31', 0, '0E0000000000000000000000000000A1');
-- A SELF navigation shows its form again through its one definition (the form's own UI handler).
INSERT INTO navigation_def (navigation_def_id, navigation_id, ui_handler_id, special_form_type_id, is_reference_from_result, app_module_id) VALUES
  ('0E17D000000000000000000000000C62', '0E17D000000000000000000000000F42', '0E17D000000000000000000000000C34', '0E17D000000000000000000000000C33', 0, '0E0000000000000000000000000000A1'),
  ('0E17D000000000000000000000000975', '0E17D000000000000000000000000F16', '0E17D000000000000000000000000956', '0E17D000000000000000000000000955', 0, '0E0000000000000000000000000000A1'),
  ('0E17D000000000000000000000000976', '0E17D000000000000000000000000F17', '0E17D000000000000000000000000954', '0E17D000000000000000000000000953', 0, '0E0000000000000000000000000000A1');

-- The global settings screen (webui.sql's bio type global_setting, form "Global Setting"): a
-- setting's value by its type. The bio type's value type (property_value_type_name, read only),
-- boolean value (enumerated_value_name, read only), number, decimal, date and display text; the
-- form's fields of the values (each named as its attribute), the one of the setting's type editable
-- (HideGlobalSettingValueWidgets, category "UI Form Render", on the form's
-- preRenderFormOnInit/OnRedisplay); a saved value is the setting's display text
-- (SetGlobalSettingDisplayText, category "Bio", of global_setting). Ids 0E17E.
CREATE TEMPORARY TABLE ac_gs (n CHAR(1) NOT NULL, name VARCHAR(32), type VARCHAR(16), dtype CHAR(2), len INT, upd SMALLINT, row_no INT, PRIMARY KEY (n));
INSERT INTO ac_gs VALUES
  ('1', 'property_value_type_name', 'STRING', '11', 255, 0, NULL),
  ('2', 'enumerated_value_name', 'STRING', '11', 255, 0, 5),
  ('3', 'int_value', 'INT', '12', 0, 1, 6),
  ('4', 'decimal_value', 'DECIMAL', '15', 0, 1, 7),
  ('5', 'date_value', 'DATE', '14', 0, 1, 8),
  ('6', 'display_text', 'STRING', '11', 4000, 1, NULL);
INSERT INTO data_field (data_field_id, data_recordset_id, data_field_name, field_physical_name, data_type_id, max_length,
    required_flag, default_flag, updateable_flag, queryable_flag, lazy_load_flag, logical_delete_flag, revision_flag, app_module_id)
SELECT CONCAT('0E17E00000000000000000000000010', n), '0E170000000000000000000000000B10', name, name, CONCAT('DA7A00000000000000000000000000', dtype),
  len, 0, 0, upd, 1, 0, 0, 0, '0E0000000000000000000000000000A1' FROM ac_gs;
INSERT INTO bio_attribute (bio_attribute_id, bio_class_id, bio_attribute_name, bio_attribute_type, mapping_type,
    queryable_flag, updateable_flag, field_level_audit_flag, app_module_id, masked_attribute)
SELECT CONCAT('0E17E00000000000000000000000011', n), '0E170000000000000000000000000B20', name, type, 'DIRECT', 1, upd, 0, '0E0000000000000000000000000000A1', 0 FROM ac_gs;
INSERT INTO field_mapped_attribute (field_mapped_attribute_id, bio_attribute_id, data_field_id, app_module_id)
SELECT CONCAT('0E17E00000000000000000000000012', n), CONCAT('0E17E00000000000000000000000011', n), CONCAT('0E17E00000000000000000000000010', n),
  '0E0000000000000000000000000000A1' FROM ac_gs;
INSERT INTO bio_display_attribute (bio_display_attribute_id, bio_attribute_id, bio_display_id, bda_listorder, widget_type_id, app_module_id)
SELECT CONCAT('0E17E00000000000000000000000013', n), CONCAT('0E17E00000000000000000000000011', n), '0E170000000000000000000000000B41', 1 + n,
  '0E170000000000000000000000000111', '0E0000000000000000000000000000A1' FROM ac_gs WHERE row_no IS NOT NULL;
INSERT INTO form_widget (form_widget_id, form_widget_name, form_id, widget_type_id, bio_display_attribute_id, app_module_id)
SELECT CONCAT('0E17E00000000000000000000000014', n), name, '0E170000000000000000000000000B52', '0E170000000000000000000000000111',
  CONCAT('0E17E00000000000000000000000013', n), '0E0000000000000000000000000000A1' FROM ac_gs WHERE row_no IS NOT NULL;
INSERT INTO property_value (property_value_id, object_id, object_type_id, parameter_id, int_value, is_vector_flag, app_module_id, is_map_flag)
SELECT CONCAT('0E17E00000000000000000000000015', n), CONCAT('0E17E00000000000000000000000014', n), 'form_widget', '0E170000000000000000000000000131',
  row_no, 0, '0E0000000000000000000000000000A1', 0 FROM ac_gs WHERE row_no IS NOT NULL;
INSERT INTO property_value (property_value_id, object_id, object_type_id, parameter_id, int_value, is_vector_flag, app_module_id, is_map_flag)
SELECT CONCAT('0E17E00000000000000000000000016', n), CONCAT('0E17E00000000000000000000000014', n), 'form_widget', '0E170000000000000000000000000132',
  1, 0, '0E0000000000000000000000000000A1', 0 FROM ac_gs WHERE row_no IS NOT NULL;
DROP TEMPORARY TABLE ac_gs;
INSERT INTO extension (extension_id, extension_type, extension_name, extension_code, app_module_id) VALUES
  ('0E17E000000000000000000000000171', 'JAVA_CLASS', 'HideGlobalSettingValueWidgets', 'com.quaretec.shr.adminconsole.globalconstants.extension.ui.HideGlobalSettingValueWidgets', '0E0000000000000000000000000000A1'),
  ('0E17E000000000000000000000000181', 'JAVA_CLASS', 'SetGlobalSettingDisplayText', 'com.quaretec.shr.adminconsole.globalconstants.extension.bio.SetGlobalSettingDisplayText', '0E0000000000000000000000000000A1');
INSERT INTO extension_event_category (extension_event_category_id, event_category_id, extension_id, app_module_id) VALUES
  ('0E17E000000000000000000000000172', '0E160000000000000000000000002160', '0E17E000000000000000000000000171', '0E0000000000000000000000000000A1'),
  ('0E17E000000000000000000000000182', 'DA7A0000000000000000000000000400', '0E17E000000000000000000000000181', '0E0000000000000000000000000000A1');
INSERT INTO extension_instance (extension_instance_id, object_id, object_type_id, extension_id, app_module_id, masked_attributes) VALUES
  ('0E17E000000000000000000000000173', '0E170000000000000000000000000B52', 'form', '0E17E000000000000000000000000171', '0E0000000000000000000000000000A1', 0),
  ('0E17E000000000000000000000000183', '0E170000000000000000000000000B20', 'DA7A0000000000000000000000000002', '0E17E000000000000000000000000181', '0E0000000000000000000000000000A1', 0);
INSERT INTO extension_instance_event (extension_instance_event_id, extension_instance_id, event_type_mapping_id, extension_instance_priority, is_dflt_value, app_module_id) VALUES
  ('0E17E000000000000000000000000174', '0E17E000000000000000000000000173', '0E17D000000000000000000000000C51', 0, 0, '0E0000000000000000000000000000A1'),
  ('0E17E000000000000000000000000175', '0E17E000000000000000000000000173', '0E17D000000000000000000000000C52', 0, 0, '0E0000000000000000000000000000A1');
INSERT INTO extension_instance_event (extension_instance_event_id, extension_instance_id, event_category_id, extension_instance_priority, is_dflt_value, app_module_id)
VALUES ('0E17E000000000000000000000000184', '0E17E000000000000000000000000183', 'DA7A0000000000000000000000000400', 0, 0, '0E0000000000000000000000000000A1');

-- The log levels screen's "Delete": the list "Log Categories" is a multi select list (its rows'
-- check boxes); the detail form's button "Delete" runs DeleteLogCategories (the categories
-- checked switched OFF) and shows the form again (SELF, as "Save").
INSERT INTO form_widget (form_widget_id, form_widget_name, form_id, widget_type_id, app_module_id)
VALUES ('0E17E000000000000000000000000201', 'Delete', '0E17D000000000000000000000000941', '0E170000000000000000000000000114', '0E0000000000000000000000000000A1');
INSERT INTO property_value (property_value_id, object_id, object_type_id, parameter_id, int_value, is_vector_flag, app_module_id, is_map_flag) VALUES
  ('0E17E000000000000000000000000202', '0E17E000000000000000000000000201', 'form_widget', '0E170000000000000000000000000131', 4, 0, '0E0000000000000000000000000000A1', 0),
  ('0E17E000000000000000000000000203', '0E17E000000000000000000000000201', 'form_widget', '0E170000000000000000000000000132', 1, 0, '0E0000000000000000000000000000A1', 0);
INSERT INTO label (label_id, object_id, object_type_id, label_type_lookup_id, locale_id, short_text, masked_attributes, app_module_id)
VALUES ('0E17E000000000000000000000000204', '0E17E000000000000000000000000201', 'form_widget', '0E170000000000000000000000000541', 'EN', 'Delete', 0, '0E0000000000000000000000000000A1');
INSERT INTO extension (extension_id, extension_type, extension_name, extension_code, app_module_id)
VALUES ('0E17E000000000000000000000000205', 'JAVA_CLASS', 'DeleteLogCategories', 'com.quaretec.shr.adminconsole.logging.extension.ui.DeleteLogCategories', '0E0000000000000000000000000000A1');
INSERT INTO extension_event_category (extension_event_category_id, event_category_id, extension_id, app_module_id)
VALUES ('0E17E000000000000000000000000206', '0E160000000000000000000000002120', '0E17E000000000000000000000000205', '0E0000000000000000000000000000A1');
INSERT INTO extension_instance (extension_instance_id, object_id, object_type_id, extension_id, app_module_id, masked_attributes)
VALUES ('0E17E000000000000000000000000207', '0E17E000000000000000000000000201', 'form_widget', '0E17E000000000000000000000000205', '0E0000000000000000000000000000A1', 0);
INSERT INTO extension_instance_event (extension_instance_event_id, extension_instance_id, event_type_mapping_id, extension_instance_priority, is_dflt_value, app_module_id)
VALUES ('0E17E000000000000000000000000208', '0E17E000000000000000000000000207', '0E170000000000000000000000000722', 0, 0, '0E0000000000000000000000000000A1');
INSERT INTO navigation (navigation_id, object_id, object_type_id, event_type_id, navigation_name, navigation_type_lookup_id, navigation_listorder, app_module_id)
VALUES ('0E17E000000000000000000000000209', '0E17E000000000000000000000000201', 'form_widget', '0E160000000000000000000000002121', 'Log Categories Deleted', '0E170000000000000000000000000533', 0, '0E0000000000000000000000000000A1');
INSERT INTO navigation_def (navigation_def_id, navigation_id, ui_handler_id, special_form_type_id, is_reference_from_result, app_module_id)
VALUES ('0E17E00000000000000000000000020A', '0E17E000000000000000000000000209', '0E17D000000000000000000000000956', '0E17D000000000000000000000000955', 0, '0E0000000000000000000000000000A1');

-- The lookups screen's "Obsolete": the rows of the list "Lookups" can be checked; its button column
-- "obsolete" runs GetSelectedItemsInList (the rows checked in the list itself: target slot type
-- SELF) and ObsoleteLookup (the lookups checked marked obsolete and saved) and shows the list
-- again (SELF). A list's button column is an image button (or a link) of no attribute
-- (ListFormInfo): its label in each row's cell, the cell's click the widget type's clickEvent.
INSERT IGNORE INTO widget_type (widget_type_id, widget_type_name, widget_type_java_class, masked_attributes, app_module_id) VALUES
  ('0E17E000000000000000000000000341', 'image button', 'com.quaretec.shr.ui.taggen.widgets.ImageButtonGen', 0, '0E0000000000000000000000000000A1');
INSERT INTO event_type_mapping (event_type_mapping_id, object_id, object_type_id, event_type_id, event_listorder, app_module_id)
VALUES ('0E17E000000000000000000000000342', '0E17E000000000000000000000000341', 'widget_type', '0E160000000000000000000000002121', 0, '0E0000000000000000000000000000A1');
INSERT INTO form_widget (form_widget_id, form_widget_name, form_id, widget_type_id, app_module_id)
VALUES ('0E17E000000000000000000000000301', 'obsolete', '0E17D000000000000000000000000302', '0E17E000000000000000000000000341', '0E0000000000000000000000000000A1');
INSERT INTO property_value (property_value_id, object_id, object_type_id, parameter_id, int_value, is_vector_flag, app_module_id, is_map_flag)
VALUES ('0E17E000000000000000000000000302', '0E17E000000000000000000000000301', 'form_widget', '0E170000000000000000000000000133', 4, 0, '0E0000000000000000000000000000A1', 0);
INSERT INTO label (label_id, object_id, object_type_id, label_type_lookup_id, locale_id, short_text, masked_attributes, app_module_id)
VALUES ('0E17E000000000000000000000000303', '0E17E000000000000000000000000301', 'form_widget', '0E170000000000000000000000000541', 'EN', 'Obsolete', 0, '0E0000000000000000000000000000A1');
INSERT INTO extension (extension_id, extension_type, extension_name, extension_code, app_module_id) VALUES
  ('0E17E000000000000000000000000311', 'JAVA_CLASS', 'GetSelectedItemsInList', 'com.quaretec.shr.ui.action.GetSelectedItemsInList', '0E0000000000000000000000000000A1'),
  ('0E17E000000000000000000000000321', 'JAVA_CLASS', 'ObsoleteLookup', 'com.quaretec.shr.adminconsole.lookups.extension.ui.ObsoleteLookup', '0E0000000000000000000000000000A1');
INSERT INTO extension_event_category (extension_event_category_id, event_category_id, extension_id, app_module_id) VALUES
  ('0E17E000000000000000000000000312', '0E160000000000000000000000002120', '0E17E000000000000000000000000311', '0E0000000000000000000000000000A1'),
  ('0E17E000000000000000000000000322', '0E160000000000000000000000002120', '0E17E000000000000000000000000321', '0E0000000000000000000000000000A1');
INSERT INTO parameter (parameter_id, object_id, object_type_id, property_value_type_id, parameter_name, parameter_listorder, is_required_flag, masked_attributes, app_module_id)
VALUES ('0E17E000000000000000000000000313', '0E17E000000000000000000000000311', 'extension', '0E0000000000000000000000000000C3', 'target slot type', 0, 1, 0, '0E0000000000000000000000000000A1');
INSERT INTO extension_instance (extension_instance_id, object_id, object_type_id, extension_id, app_module_id, masked_attributes) VALUES
  ('0E17E000000000000000000000000314', '0E17E000000000000000000000000301', 'form_widget', '0E17E000000000000000000000000311', '0E0000000000000000000000000000A1', 0),
  ('0E17E000000000000000000000000324', '0E17E000000000000000000000000301', 'form_widget', '0E17E000000000000000000000000321', '0E0000000000000000000000000000A1', 0);
INSERT INTO property_value (property_value_id, object_id, object_type_id, parameter_id, string_value, is_vector_flag, app_module_id, is_map_flag)
VALUES ('0E17E000000000000000000000000315', '0E17E000000000000000000000000314', 'extension_instance', '0E17E000000000000000000000000313', 'SELF', 0, '0E0000000000000000000000000000A1', 0);
INSERT INTO extension_instance_event (extension_instance_event_id, extension_instance_id, event_type_mapping_id, extension_instance_priority, is_dflt_value, app_module_id) VALUES
  ('0E17E000000000000000000000000316', '0E17E000000000000000000000000314', '0E170000000000000000000000000722', 0, 0, '0E0000000000000000000000000000A1'),
  ('0E17E000000000000000000000000326', '0E17E000000000000000000000000324', '0E170000000000000000000000000722', 1, 0, '0E0000000000000000000000000000A1');
INSERT INTO navigation (navigation_id, object_id, object_type_id, event_type_id, navigation_name, navigation_type_lookup_id, navigation_listorder, app_module_id)
VALUES ('0E17E000000000000000000000000331', '0E17E000000000000000000000000301', 'form_widget', '0E160000000000000000000000002121', 'Lookups Obsoleted', '0E170000000000000000000000000533', 0, '0E0000000000000000000000000000A1');
-- Each SELF navigation's one definition: "Obsolete" shows the list "Lookups" again (its own UI
-- handler, its focus from the form); the controls of the lists "Lookups" and "Log Categories" redraw
-- their toolbar as webui.sql's list does, after ListNextAction (webui.sql) has moved the window.
INSERT INTO navigation_def (navigation_def_id, navigation_id, ui_handler_id, perspective_id, is_reference_from_result, app_module_id)
VALUES ('0E17E000000000000000000000000332', '0E17E000000000000000000000000331', '0E17D000000000000000000000000712', '0E170000000000000000000000000702', 2, '0E0000000000000000000000000000A1');
INSERT INTO navigation_def (navigation_def_id, navigation_id, ui_handler_id, special_form_type_id, is_reference_from_result, app_module_id)
SELECT CONCAT('0E17E00000000000000000000000B', SUBSTRING(navigation_id, 30, 3)), navigation_id, '0E170000000000000000000000000823', '0E170000000000000000000000000822', 0, '0E0000000000000000000000000000A1'
FROM navigation WHERE navigation_id BETWEEN '0E17D000000000000000000000000F21' AND '0E17D000000000000000000000000F35';
INSERT INTO extension_instance (extension_instance_id, object_id, object_type_id, extension_id, app_module_id, masked_attributes) VALUES
  ('0E17E00000000000000000000000B300', '0E17D000000000000000000000000302', 'form', '0E17000000000000000000000000B911', '0E0000000000000000000000000000A1', 0),
  ('0E17E00000000000000000000000B900', '0E17D000000000000000000000000931', 'form', '0E17000000000000000000000000B911', '0E0000000000000000000000000000A1', 0);
INSERT INTO extension_instance_event (extension_instance_event_id, extension_instance_id, event_type_mapping_id, extension_instance_priority, is_dflt_value, app_module_id) VALUES
  ('0E17E00000000000000000000000B322', '0E17E00000000000000000000000B300', '0E17000000000000000000000000B922', 0, 0, '0E0000000000000000000000000000A1'),
  ('0E17E00000000000000000000000B326', '0E17E00000000000000000000000B300', '0E17000000000000000000000000B926', 0, 0, '0E0000000000000000000000000000A1'),
  ('0E17E00000000000000000000000B327', '0E17E00000000000000000000000B300', '0E17000000000000000000000000B927', 0, 0, '0E0000000000000000000000000000A1'),
  ('0E17E00000000000000000000000B328', '0E17E00000000000000000000000B300', '0E17000000000000000000000000B928', 0, 0, '0E0000000000000000000000000000A1'),
  ('0E17E00000000000000000000000B922', '0E17E00000000000000000000000B900', '0E17000000000000000000000000B922', 0, 0, '0E0000000000000000000000000000A1'),
  ('0E17E00000000000000000000000B926', '0E17E00000000000000000000000B900', '0E17000000000000000000000000B926', 0, 0, '0E0000000000000000000000000000A1'),
  ('0E17E00000000000000000000000B927', '0E17E00000000000000000000000B900', '0E17000000000000000000000000B927', 0, 0, '0E0000000000000000000000000000A1'),
  ('0E17E00000000000000000000000B928', '0E17E00000000000000000000000B900', '0E17000000000000000000000000B928', 0, 0, '0E0000000000000000000000000000A1');

-- The lookups of a category's parent: the computed attribute domain "parent category lookups"
-- (type id DOMAIN_COMPUTED, as ComputedAttributeDomain reads it) gets its values from
-- CADLookupValuesByCategory on its event "Get Values" (category "Attribute Domain", code 22:
-- attributedomain.sql). The form "Lookup Category" holds in its form slot "parent_lookups" the form
-- "Parent Lookups", which holds in its form slot "parent_lookup_values" the form "Parent Lookup
-- Values" with the dropdown "parent lookups" of that domain: the extension reads the category
-- focused two forms up (its parent_lookup_category_id) and lists the lookups (e_lookup) of the
-- parent category's name. Ids 0E17F.
INSERT IGNORE INTO attribute_domain_type (attribute_domain_type_id, attribute_domain_type_name, app_module_id)
VALUES ('DOMAIN_COMPUTED', 'COMPUTED', '0E0000000000000000000000000000A1');
INSERT INTO attribute_domain (attribute_domain_id, attribute_domain_type_id, attribute_domain_name, app_module_id)
VALUES ('0E17F000000000000000000000000001', 'DOMAIN_COMPUTED', 'parent category lookups', '0E0000000000000000000000000000A1');
INSERT INTO extension (extension_id, extension_type, extension_name, extension_code, app_module_id)
VALUES ('0E17F000000000000000000000000002', 'JAVA_CLASS', 'CADLookupValuesByCategory', 'com.quaretec.shr.adminconsole.lookups.extension.ui.CADLookupValuesByCategory', '0E0000000000000000000000000000A1');
INSERT INTO extension_event_category (extension_event_category_id, event_category_id, extension_id, app_module_id)
VALUES ('0E17F000000000000000000000000003', '0E210000000000000000000000000220', '0E17F000000000000000000000000002', '0E0000000000000000000000000000A1');
INSERT INTO extension_instance (extension_instance_id, object_id, object_type_id, extension_id, app_module_id, masked_attributes)
VALUES ('0E17F000000000000000000000000004', '0E17F000000000000000000000000001', 'attribute_domain', '0E17F000000000000000000000000002', '0E0000000000000000000000000000A1', 0);
INSERT INTO event_type_mapping (event_type_mapping_id, object_id, object_type_id, event_type_id, event_listorder, app_module_id)
VALUES ('0E17F000000000000000000000000006', 'attribute_domain', '0E0000000000000000000000000000D0', '0E210000000000000000000000000221', 0, '0E0000000000000000000000000000A1');
INSERT INTO extension_instance_event (extension_instance_event_id, extension_instance_id, event_type_mapping_id, extension_instance_priority, is_dflt_value, app_module_id)
VALUES ('0E17F000000000000000000000000005', '0E17F000000000000000000000000004', '0E17F000000000000000000000000006', 0, 0, '0E0000000000000000000000000000A1');
INSERT INTO form (form_id, form_name, form_type_id, app_module_id, masked_attributes) VALUES
  ('0E17F000000000000000000000000011', 'Parent Lookups', '0E160000000000000000000000002210', '0E0000000000000000000000000000A1', 0),
  ('0E17F000000000000000000000000012', 'Parent Lookup Values', '0E160000000000000000000000002210', '0E0000000000000000000000000000A1', 0);
INSERT INTO form_slot (form_slot_id, form_id, form_slot_name, form_slot_usage_id, app_module_id) VALUES
  ('0E17F000000000000000000000000021', '0E170000000000000000000000000302', 'parent_lookups', '0E17D000000000000000000000000901', '0E0000000000000000000000000000A1'),
  ('0E17F000000000000000000000000022', '0E17F000000000000000000000000011', 'parent_lookup_values', '0E17D000000000000000000000000901', '0E0000000000000000000000000000A1');
INSERT INTO form_widget (form_widget_id, form_widget_name, form_id, widget_type_id, app_module_id)
VALUES ('0E17F000000000000000000000000031', 'parent lookups', '0E17F000000000000000000000000012', '0E170000000000000000000000000115', '0E0000000000000000000000000000A1');
INSERT INTO property_value (property_value_id, object_id, object_type_id, parameter_id, int_value, is_vector_flag, app_module_id, is_map_flag) VALUES
  ('0E17F000000000000000000000000041', '0E17F000000000000000000000000021', 'form_slot', '0E17D000000000000000000000000911', 5, 0, '0E0000000000000000000000000000A1', 0),
  ('0E17F000000000000000000000000042', '0E17F000000000000000000000000021', 'form_slot', '0E17D000000000000000000000000912', 1, 0, '0E0000000000000000000000000000A1', 0),
  ('0E17F000000000000000000000000043', '0E17F000000000000000000000000022', 'form_slot', '0E17D000000000000000000000000911', 1, 0, '0E0000000000000000000000000000A1', 0),
  ('0E17F000000000000000000000000044', '0E17F000000000000000000000000022', 'form_slot', '0E17D000000000000000000000000912', 1, 0, '0E0000000000000000000000000000A1', 0),
  ('0E17F000000000000000000000000045', '0E17F000000000000000000000000031', 'form_widget', '0E170000000000000000000000000131', 1, 0, '0E0000000000000000000000000000A1', 0),
  ('0E17F000000000000000000000000046', '0E17F000000000000000000000000031', 'form_widget', '0E170000000000000000000000000132', 1, 0, '0E0000000000000000000000000000A1', 0);
INSERT INTO property_value (property_value_id, object_id, object_type_id, parameter_id, object_value_id, object_value_type, is_vector_flag, app_module_id, is_map_flag)
VALUES ('0E17F000000000000000000000000047', '0E17F000000000000000000000000031', 'form_widget', '0E170000000000000000000000000139',
  '0E17F000000000000000000000000001', 'attribute_domain', 0, '0E0000000000000000000000000000A1', 0);
INSERT INTO label (label_id, object_id, object_type_id, label_type_lookup_id, locale_id, short_text, masked_attributes, app_module_id)
VALUES ('0E17F000000000000000000000000048', '0E17F000000000000000000000000031', 'form_widget', '0E170000000000000000000000000541', 'EN', 'Parent lookups', 0, '0E0000000000000000000000000000A1');
INSERT INTO special_form_type (special_form_type_id, special_form_type_name, app_module_id) VALUES
  ('0E17F000000000000000000000000051', 'parent lookups', '0E0000000000000000000000000000A1'),
  ('0E17F000000000000000000000000052', 'parent lookup values', '0E0000000000000000000000000000A1');
INSERT INTO ui_handler (ui_handler_id, special_form_type_id, form_id, app_module_id) VALUES
  ('0E17F000000000000000000000000061', '0E17F000000000000000000000000051', '0E17F000000000000000000000000011', '0E0000000000000000000000000000A1'),
  ('0E17F000000000000000000000000062', '0E17F000000000000000000000000052', '0E17F000000000000000000000000012', '0E0000000000000000000000000000A1');
INSERT INTO form_slot_def (form_slot_def_id, ui_handler_id, form_slot_id, form_slot_def_name, special_form_type_id, form_slot_def_listorder, app_module_id) VALUES
  ('0E17F000000000000000000000000071', '0E17F000000000000000000000000061', '0E17F000000000000000000000000021', 'parent lookups', '0E17F000000000000000000000000051', 0, '0E0000000000000000000000000000A1'),
  ('0E17F000000000000000000000000072', '0E17F000000000000000000000000062', '0E17F000000000000000000000000022', 'parent lookup values', '0E17F000000000000000000000000052', 0, '0E0000000000000000000000000000A1');
