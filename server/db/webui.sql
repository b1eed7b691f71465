-- The example application's web UI: the bio type the lookup screens show, and the
-- forms JSPGen writes the JSPs of. Loaded after seed.sql and the sign-on's ui.sql/sso.sql.
-- Rows other modules may ship too (form and widget types, the object type form_widget and its
-- layout parameters) are INSERT IGNORE and referred to by name, so either copy serves.

-- The bio type "meta_lookup_category" (ILookupConstants.BIO_META_LOOKUP_CATEGORY): the lookup
-- categories of table lookup_category, on the data source "SQL".
INSERT INTO data_recordset (data_recordset_id, data_source_id, data_recordset_name, recordset_physical_name, locking_strategy,
    supports_logical_delete, is_logical_delete_default, fetch_method_class_id, query_method_class_id, update_method_class_id,
    insert_method_class_id, delete_method_class_id, has_pk_flag, primary_key_auto_flag, auto_pk_dm_gen_flag, app_module_id) VALUES
  ('0E170000000000000000000000000010', '0E0000000000000000000000000000E2', 'meta_lookup_category', 'lookup_category', 'none', 0, 0,
   '0E000000000000000000000000000405', '0E000000000000000000000000000405', '0E000000000000000000000000000405',
   '0E000000000000000000000000000405', '0E000000000000000000000000000405', 1, 1, 1, '0E0000000000000000000000000000A1');
INSERT INTO data_field (data_field_id, data_recordset_id, data_field_name, field_physical_name, data_type_id, max_length,
    required_flag, default_flag, updateable_flag, queryable_flag, lazy_load_flag, logical_delete_flag, revision_flag, app_module_id) VALUES
  ('0E170000000000000000000000000011', '0E170000000000000000000000000010', 'lookup_category_id', 'lookup_category_id', 'DA7A0000000000000000000000000011', 32, 1, 0, 0, 1, 0, 0, 0, '0E0000000000000000000000000000A1'),
  ('0E170000000000000000000000000012', '0E170000000000000000000000000010', 'lookup_category_name', 'lookup_category_name', 'DA7A0000000000000000000000000011', 255, 1, 0, 1, 1, 0, 0, 0, '0E0000000000000000000000000000A1'),
  ('0E170000000000000000000000000013', '0E170000000000000000000000000010', 'parent_lookup_category_id', 'parent_lookup_category_id', 'DA7A0000000000000000000000000011', 32, 0, 0, 1, 1, 0, 0, 0, '0E0000000000000000000000000000A1');
INSERT INTO field_set (field_set_id, data_recordset_id, field_set_name, key_type, index_flag, app_module_id) VALUES
  ('0E170000000000000000000000000019', '0E170000000000000000000000000010', 'pk_meta_lookup_category', 'PRIMARY_KEY', 1, '0E0000000000000000000000000000A1');
INSERT INTO field_set_def (field_set_def_id, data_field_id, field_set_id, field_set_def_listorder, app_module_id) VALUES
  ('0E17000000000000000000000000001A', '0E170000000000000000000000000011', '0E170000000000000000000000000019', 0, '0E0000000000000000000000000000A1');
INSERT INTO bio_class (bio_class_id, bio_class_name, data_recordset_id, createable_flag, row_level_audit_flag, app_module_id, masked_attributes) VALUES
  ('0E170000000000000000000000000020', 'meta_lookup_category', '0E170000000000000000000000000010', 1, 0, '0E0000000000000000000000000000A1', 0);
INSERT INTO bio_attribute (bio_attribute_id, bio_class_id, bio_attribute_name, bio_attribute_type, mapping_type,
    queryable_flag, updateable_flag, field_level_audit_flag, app_module_id, masked_attribute) VALUES
  ('0E170000000000000000000000000021', '0E170000000000000000000000000020', 'lookup_category_id', 'STRING', 'DIRECT', 1, 0, 0, '0E0000000000000000000000000000A1', 0),
  ('0E170000000000000000000000000022', '0E170000000000000000000000000020', 'lookup_category_name', 'STRING', 'DIRECT', 1, 1, 0, '0E0000000000000000000000000000A1', 0),
  ('0E170000000000000000000000000023', '0E170000000000000000000000000020', 'parent_lookup_category_id', 'STRING', 'DIRECT', 1, 1, 0, '0E0000000000000000000000000000A1', 0);
INSERT INTO field_mapped_attribute (field_mapped_attribute_id, bio_attribute_id, data_field_id, app_module_id) VALUES
  ('0E170000000000000000000000000031', '0E170000000000000000000000000021', '0E170000000000000000000000000011', '0E0000000000000000000000000000A1'),
  ('0E170000000000000000000000000032', '0E170000000000000000000000000022', '0E170000000000000000000000000012', '0E0000000000000000000000000000A1'),
  ('0E170000000000000000000000000033', '0E170000000000000000000000000023', '0E170000000000000000000000000013', '0E0000000000000000000000000000A1');

-- The form types JSPGen lays out (LIST: one row of columns; NORMAL: a grid), the widget types
-- (their class draws the widget: ui.taggen.widgets), and the layout parameters of a form widget
-- (row, col, listCol: FormDisplay), integers of the object type form_widget.
INSERT IGNORE INTO form_type (form_type_id, form_type_name, app_module_id) VALUES
  ('0E170000000000000000000000000101', 'LIST', '0E0000000000000000000000000000A1'),
  ('0E170000000000000000000000000102', 'NORMAL', '0E0000000000000000000000000000A1');
INSERT IGNORE INTO widget_type (widget_type_id, widget_type_name, widget_type_java_class, masked_attributes, app_module_id) VALUES
  ('0E170000000000000000000000000111', 'text', 'com.quaretec.shr.ui.taggen.widgets.TextGen', 16, '0E0000000000000000000000000000A1'),
  ('0E170000000000000000000000000112', 'label', 'com.quaretec.shr.ui.taggen.widgets.LabelGen', 0, '0E0000000000000000000000000000A1');
INSERT IGNORE INTO object_type (object_type_id, object_type_name, app_module_id, primary_key_name, default_label_col_name, masked_attributes) VALUES
  ('0E170000000000000000000000000121', 'form_widget', '0E0000000000000000000000000000A1', 'form_widget_id', 'form_widget_name', 0);
INSERT IGNORE INTO parameter (parameter_id, object_id, object_type_id, property_value_type_id, parameter_name, parameter_listorder, is_required_flag, masked_attributes, app_module_id)
SELECT '0E170000000000000000000000000131', object_type_id, '0E0000000000000000000000000000D0', '0E0000000000000000000000000000C5', 'row', 0, 0, 0, '0E0000000000000000000000000000A1'
FROM object_type WHERE object_type_name = 'form_widget';
INSERT IGNORE INTO parameter (parameter_id, object_id, object_type_id, property_value_type_id, parameter_name, parameter_listorder, is_required_flag, masked_attributes, app_module_id)
SELECT '0E170000000000000000000000000132', object_type_id, '0E0000000000000000000000000000D0', '0E0000000000000000000000000000C5', 'col', 1, 0, 0, '0E0000000000000000000000000000A1'
FROM object_type WHERE object_type_name = 'form_widget';
INSERT IGNORE INTO parameter (parameter_id, object_id, object_type_id, property_value_type_id, parameter_name, parameter_listorder, is_required_flag, masked_attributes, app_module_id)
SELECT '0E170000000000000000000000000133', object_type_id, '0E0000000000000000000000000000D0', '0E0000000000000000000000000000C5', 'listCol', 2, 0, 0, '0E0000000000000000000000000000A1'
FROM object_type WHERE object_type_name = 'form_widget';

-- The category of the client side events (Categories.NAMES[8], code 8): a form's widgets are
-- drawn with the client events of that category (none here).
INSERT IGNORE INTO event_category (event_category_id, event_category_name, event_category_code, event_category_listorder, app_module_id, supports_navigation) VALUES
  ('0E170000000000000000000000000141', 'UI Client Side Events', 8, 8, '0E0000000000000000000000000000A1', 0);

-- What the lookup category screens show of a category (bio display "Lookup Category"): its name
-- and its parent's id, as text.
INSERT INTO bio_display (bio_display_id, bio_display_name, bio_class_id, app_module_id) VALUES
  ('0E170000000000000000000000000201', 'Lookup Category', '0E170000000000000000000000000020', '0E0000000000000000000000000000A1');
INSERT INTO bio_display_attribute (bio_display_attribute_id, bio_attribute_id, bio_display_id, bda_listorder, widget_type_id, app_module_id)
SELECT '0E170000000000000000000000000202', '0E170000000000000000000000000022', '0E170000000000000000000000000201', 0, widget_type_id, '0E0000000000000000000000000000A1' FROM widget_type WHERE widget_type_name = 'text';
INSERT INTO bio_display_attribute (bio_display_attribute_id, bio_attribute_id, bio_display_id, bda_listorder, widget_type_id, app_module_id)
SELECT '0E170000000000000000000000000203', '0E170000000000000000000000000023', '0E170000000000000000000000000201', 1, widget_type_id, '0E0000000000000000000000000000A1' FROM widget_type WHERE widget_type_name = 'text';

-- The forms: "Lookup Categories", the list of the categories (name, parent: columns 1 and 2), and
-- "Lookup Category", one category (name in row 1, parent in row 2). JSPGen writes each as
-- /<form name>_<form id>.jsp under the web folder.
INSERT INTO form (form_id, form_name, form_type_id, bio_display_id, app_module_id, masked_attributes)
SELECT '0E170000000000000000000000000301', 'Lookup Categories', form_type_id, '0E170000000000000000000000000201', '0E0000000000000000000000000000A1', 0 FROM form_type WHERE form_type_name = 'LIST';
INSERT INTO form_widget (form_widget_id, form_widget_name, form_id, widget_type_id, bio_display_attribute_id, app_module_id)
SELECT '0E170000000000000000000000000311', 'name', '0E170000000000000000000000000301', widget_type_id, '0E170000000000000000000000000202', '0E0000000000000000000000000000A1' FROM widget_type WHERE widget_type_name = 'text';
INSERT INTO property_value (property_value_id, object_id, object_type_id, parameter_id, int_value, is_vector_flag, app_module_id, is_map_flag)
SELECT '0E170000000000000000000000000401', '0E170000000000000000000000000311', object_id, parameter_id, 1, 0, '0E0000000000000000000000000000A1', 0 FROM parameter
WHERE parameter_name = 'listCol' AND object_id = (SELECT object_type_id FROM object_type WHERE object_type_name = 'form_widget');
INSERT INTO form_widget (form_widget_id, form_widget_name, form_id, widget_type_id, bio_display_attribute_id, app_module_id)
SELECT '0E170000000000000000000000000312', 'parent', '0E170000000000000000000000000301', widget_type_id, '0E170000000000000000000000000203', '0E0000000000000000000000000000A1' FROM widget_type WHERE widget_type_name = 'text';
INSERT INTO property_value (property_value_id, object_id, object_type_id, parameter_id, int_value, is_vector_flag, app_module_id, is_map_flag)
SELECT '0E170000000000000000000000000402', '0E170000000000000000000000000312', object_id, parameter_id, 2, 0, '0E0000000000000000000000000000A1', 0 FROM parameter
WHERE parameter_name = 'listCol' AND object_id = (SELECT object_type_id FROM object_type WHERE object_type_name = 'form_widget');
INSERT INTO form (form_id, form_name, form_type_id, bio_display_id, app_module_id, masked_attributes)
SELECT '0E170000000000000000000000000302', 'Lookup Category', form_type_id, '0E170000000000000000000000000201', '0E0000000000000000000000000000A1', 0 FROM form_type WHERE form_type_name = 'NORMAL';
INSERT INTO form_widget (form_widget_id, form_widget_name, form_id, widget_type_id, bio_display_attribute_id, app_module_id)
SELECT '0E170000000000000000000000000321', 'name', '0E170000000000000000000000000302', widget_type_id, '0E170000000000000000000000000202', '0E0000000000000000000000000000A1' FROM widget_type WHERE widget_type_name = 'text';
INSERT INTO property_value (property_value_id, object_id, object_type_id, parameter_id, int_value, is_vector_flag, app_module_id, is_map_flag)
SELECT '0E170000000000000000000000000403', '0E170000000000000000000000000321', object_id, parameter_id, 1, 0, '0E0000000000000000000000000000A1', 0 FROM parameter
WHERE parameter_name = 'row' AND object_id = (SELECT object_type_id FROM object_type WHERE object_type_name = 'form_widget');
INSERT INTO property_value (property_value_id, object_id, object_type_id, parameter_id, int_value, is_vector_flag, app_module_id, is_map_flag)
SELECT '0E170000000000000000000000000404', '0E170000000000000000000000000321', object_id, parameter_id, 1, 0, '0E0000000000000000000000000000A1', 0 FROM parameter
WHERE parameter_name = 'col' AND object_id = (SELECT object_type_id FROM object_type WHERE object_type_name = 'form_widget');

INSERT INTO property_value (property_value_id, object_id, object_type_id, parameter_id, int_value, is_vector_flag, app_module_id, is_map_flag)
SELECT '0E170000000000000000000000000405', '0E170000000000000000000000000322', object_id, parameter_id, 2, 0, '0E0000000000000000000000000000A1', 0 FROM parameter
WHERE parameter_name = 'row' AND object_id = (SELECT object_type_id FROM object_type WHERE object_type_name = 'form_widget');
INSERT INTO property_value (property_value_id, object_id, object_type_id, parameter_id, int_value, is_vector_flag, app_module_id, is_map_flag)
SELECT '0E170000000000000000000000000406', '0E170000000000000000000000000322', object_id, parameter_id, 1, 0, '0E0000000000000000000000000000A1', 0 FROM parameter
WHERE parameter_name = 'col' AND object_id = (SELECT object_type_id FROM object_type WHERE object_type_name = 'form_widget');

-- The start screen (the navigation on the sign-on's loginSuccessfulEvent, on the application's
-- login form): "Start Screen" (/startScreen.jsp) with the slot "Start Menu Slot", which shows the
-- form "Start Menu" (a navigation menu of the menu "Start Menu"), and "Start Content Slot".
-- A navigation of type SCREEN names its screen in its property "Screen" (an object of the object
-- type screen); a navigation menu its menu in the property "menuID" (an object of the object type
-- menu; the form's UI handler is that of the special form type "start menu"); a menu item's text is its label of the label type "label" (locale EN).
-- The object type form is a table a module holds rows of (masked_attributes bit 0; its id, as
-- src/test/resources/qa/moduletools-fixture.sql has it, is its table's name).
INSERT IGNORE INTO object_type (object_type_id, object_type_name, app_module_id, primary_key_name, default_label_col_name, masked_attributes) VALUES
  ('form', 'form', '0E0000000000000000000000000000A1', 'form_id', 'form_name', 1);
INSERT IGNORE INTO object_type (object_type_id, object_type_name, app_module_id, primary_key_name, default_label_col_name, masked_attributes) VALUES
  ('0E170000000000000000000000000501', 'navigation', '0E0000000000000000000000000000A1', 'navigation_id', 'navigation_name', 0),
  ('0E170000000000000000000000000502', 'screen', '0E0000000000000000000000000000A1', 'screen_id', 'screen_name', 0),
  ('0E170000000000000000000000000503', 'menu', '0E0000000000000000000000000000A1', 'menu_id', 'menu_name', 0),
  ('0E170000000000000000000000000504', 'menu_item', '0E0000000000000000000000000000A1', 'menu_item_id', 'menu_item_name', 0);
INSERT IGNORE INTO property_value_type (property_value_type_id, base_value_type_id, property_value_type_name, app_module_id, object_type_id)
SELECT '0E170000000000000000000000000511', 'BASE_OBJECT', 'SCREEN', '0E0000000000000000000000000000A1', object_type_id FROM object_type WHERE object_type_name = 'screen';
INSERT IGNORE INTO property_value_type (property_value_type_id, base_value_type_id, property_value_type_name, app_module_id, object_type_id)
SELECT '0E170000000000000000000000000512', 'BASE_OBJECT', 'MENU', '0E0000000000000000000000000000A1', object_type_id FROM object_type WHERE object_type_name = 'menu';
INSERT IGNORE INTO parameter (parameter_id, object_id, object_type_id, property_value_type_id, parameter_name, parameter_listorder, is_required_flag, masked_attributes, app_module_id)
SELECT '0E170000000000000000000000000521', (SELECT object_type_id FROM object_type WHERE object_type_name = 'navigation'), '0E0000000000000000000000000000D0', property_value_type_id, 'Screen', 0, 0, 0, '0E0000000000000000000000000000A1'
FROM property_value_type WHERE property_value_type_name = 'SCREEN';
INSERT IGNORE INTO parameter (parameter_id, object_id, object_type_id, property_value_type_id, parameter_name, parameter_listorder, is_required_flag, masked_attributes, app_module_id)
SELECT '0E170000000000000000000000000522', (SELECT object_type_id FROM object_type WHERE object_type_name = 'form_widget'), '0E0000000000000000000000000000D0', property_value_type_id, 'menuID', 3, 0, 0, '0E0000000000000000000000000000A1'
FROM property_value_type WHERE property_value_type_name = 'MENU';
INSERT IGNORE INTO navigation_type_lookup (navigation_type_lookup_id, navigation_type_lookup_name, app_module_id) VALUES
  ('0E170000000000000000000000000531', 'SCREEN', '0E0000000000000000000000000000A1'),
  ('0E170000000000000000000000000532', 'SCREENSLOT', '0E0000000000000000000000000000A1');
INSERT IGNORE INTO label_type_lookup (label_type_lookup_id, label_type_lookup_name, app_module_id) VALUES
  ('0E170000000000000000000000000541', 'label', '0E0000000000000000000000000000A1');
INSERT IGNORE INTO web_page_resource_type (web_page_resource_type, app_module_id) VALUES ('JSP', '0E0000000000000000000000000000A1');
INSERT INTO web_page_resource (web_page_resource_id, web_page_resource_name, web_page_resource_type, app_module_id) VALUES
  ('0E170000000000000000000000000551', '/startScreen.jsp', 'JSP', '0E0000000000000000000000000000A1');
INSERT INTO screen (screen_id, screen_name, web_page_resource_id, app_module_id) VALUES
  ('0E170000000000000000000000000552', 'Start Screen', '0E170000000000000000000000000551', '0E0000000000000000000000000000A1');
INSERT INTO screen_slot (screen_slot_id, screen_slot_name, app_module_id) VALUES
  ('0E170000000000000000000000000553', 'Start Menu Slot', '0E0000000000000000000000000000A1'),
  ('0E170000000000000000000000000554', 'Start Content Slot', '0E0000000000000000000000000000A1');
INSERT INTO screen_screen_slot (screen_screen_slot_id, screen_id, screen_slot_id, app_module_id) VALUES
  ('0E170000000000000000000000000555', '0E170000000000000000000000000552', '0E170000000000000000000000000553', '0E0000000000000000000000000000A1'),
  ('0E170000000000000000000000000556', '0E170000000000000000000000000552', '0E170000000000000000000000000554', '0E0000000000000000000000000000A1');
INSERT IGNORE INTO widget_type (widget_type_id, widget_type_name, widget_type_java_class, masked_attributes, app_module_id) VALUES
  ('0E170000000000000000000000000113', 'navigation menu', 'com.quaretec.shr.ui.taggen.widgets.NavigationMenuGen', 0, '0E0000000000000000000000000000A1');
INSERT INTO menu (menu_id, menu_name, masked_attributes, app_module_id) VALUES
  ('0E170000000000000000000000000561', 'Start Menu', 0, '0E0000000000000000000000000000A1');
INSERT INTO menu_item (menu_item_id, menu_id, menu_item_name, masked_attributes, app_module_id) VALUES
  ('0E170000000000000000000000000562', '0E170000000000000000000000000561', 'Lookup Categories', 0, '0E0000000000000000000000000000A1');
INSERT INTO menu_contents (menu_contents_id, menu_id, menu_item_id, menu_contents_listorder, app_module_id) VALUES
  ('0E170000000000000000000000000563', '0E170000000000000000000000000561', '0E170000000000000000000000000562', 0, '0E0000000000000000000000000000A1');
INSERT INTO label (label_id, object_id, object_type_id, label_type_lookup_id, locale_id, short_text, masked_attributes, app_module_id)
SELECT '0E170000000000000000000000000564', '0E170000000000000000000000000562', (SELECT object_type_id FROM object_type WHERE object_type_name = 'menu_item'), label_type_lookup_id, 'EN', 'Lookup Categories', 0, '0E0000000000000000000000000000A1'
FROM label_type_lookup WHERE label_type_lookup_name = 'label';
INSERT INTO form (form_id, form_name, form_type_id, app_module_id, masked_attributes)
SELECT '0E170000000000000000000000000571', 'Start Menu', form_type_id, '0E0000000000000000000000000000A1', 0 FROM form_type WHERE form_type_name = 'NORMAL';
INSERT INTO form_widget (form_widget_id, form_widget_name, form_id, widget_type_id, app_module_id)
SELECT '0E170000000000000000000000000572', 'menu', '0E170000000000000000000000000571', widget_type_id, '0E0000000000000000000000000000A1' FROM widget_type WHERE widget_type_name = 'navigation menu';
INSERT INTO property_value (property_value_id, object_id, object_type_id, parameter_id, int_value, is_vector_flag, app_module_id, is_map_flag)
SELECT '0E170000000000000000000000000581', '0E170000000000000000000000000572', object_id, parameter_id, 1, 0, '0E0000000000000000000000000000A1', 0 FROM parameter
WHERE parameter_name = 'row' AND object_id = (SELECT object_type_id FROM object_type WHERE object_type_name = 'form_widget');
INSERT INTO property_value (property_value_id, object_id, object_type_id, parameter_id, int_value, is_vector_flag, app_module_id, is_map_flag)
SELECT '0E170000000000000000000000000582', '0E170000000000000000000000000572', object_id, parameter_id, 1, 0, '0E0000000000000000000000000000A1', 0 FROM parameter
WHERE parameter_name = 'col' AND object_id = (SELECT object_type_id FROM object_type WHERE object_type_name = 'form_widget');
INSERT INTO property_value (property_value_id, object_id, object_type_id, parameter_id, object_value_id, object_value_type, is_vector_flag, app_module_id, is_map_flag)
SELECT '0E170000000000000000000000000583', '0E170000000000000000000000000572', object_id, parameter_id, '0E170000000000000000000000000561', (SELECT object_type_id FROM object_type WHERE object_type_name = 'menu'), 0, '0E0000000000000000000000000000A1', 0 FROM parameter
WHERE parameter_name = 'menuID' AND object_id = (SELECT object_type_id FROM object_type WHERE object_type_name = 'form_widget');
INSERT INTO special_form_type (special_form_type_id, special_form_type_name, app_module_id) VALUES
  ('0E170000000000000000000000000592', 'start menu', '0E0000000000000000000000000000A1');
INSERT INTO ui_handler (ui_handler_id, special_form_type_id, form_id, app_module_id) VALUES
  ('0E170000000000000000000000000591', '0E170000000000000000000000000592', '0E170000000000000000000000000571', '0E0000000000000000000000000000A1');
INSERT INTO navigation (navigation_id, object_id, object_type_id, event_type_id, navigation_name, navigation_type_lookup_id, navigation_listorder, app_module_id)
SELECT '0E1700000000000000000000000005A1', a.form_id, (SELECT object_type_id FROM object_type WHERE object_type_name = 'form'), e.event_type_id, 'Start', n.navigation_type_lookup_id, 0, '0E0000000000000000000000000000A1'
FROM app_application a, event_type e, event_category c, navigation_type_lookup n
WHERE a.app_application_name = 'example' AND e.event_type_name = 'loginSuccessfulEvent' AND e.event_type_category_id = c.event_category_id
  AND c.event_category_name = 'UI Action' AND n.navigation_type_lookup_name = 'SCREEN';
INSERT INTO property_value (property_value_id, object_id, object_type_id, parameter_id, object_value_id, object_value_type, is_vector_flag, app_module_id, is_map_flag)
SELECT '0E1700000000000000000000000005A2', '0E1700000000000000000000000005A1', object_id, parameter_id, '0E170000000000000000000000000552', (SELECT object_type_id FROM object_type WHERE object_type_name = 'screen'), 0, '0E0000000000000000000000000000A1', 0 FROM parameter
WHERE parameter_name = 'Screen' AND object_id = (SELECT object_type_id FROM object_type WHERE object_type_name = 'navigation');
INSERT INTO navigation_def (navigation_def_id, ui_handler_id, navigation_id, screen_slot_id, special_form_type_id, is_reference_from_result, app_module_id) VALUES
  ('0E1700000000000000000000000005A3', '0E170000000000000000000000000591', '0E1700000000000000000000000005A1', '0E170000000000000000000000000553', '0E170000000000000000000000000592', 0, '0E0000000000000000000000000000A1');

-- What a form's widgets and a menu need as they are drawn: the event of category "UI Widget
-- Render" (11) that the form fires on each widget before it is drawn (preRenderWidget, code 0,
-- FormWidgetExtensionBase), and the permission VIEW a menu element is shown under
-- (MenuTagHelper; granted on no object, so every user holds it).
INSERT IGNORE INTO event_category (event_category_id, event_category_name, event_category_code, event_category_listorder, app_module_id, supports_navigation) VALUES
  ('0E170000000000000000000000000601', 'UI Widget Render', 11, 11, '0E0000000000000000000000000000A1', 0);
INSERT INTO event_type (event_type_id, event_type_name, event_type_category_id, event_type_code, event_type_listorder, masked_attributes, app_module_id)
SELECT '0E170000000000000000000000000602', 'preRenderWidget', event_category_id, 0, 0, 0, '0E0000000000000000000000000000A1'
FROM event_category WHERE event_category_name = 'UI Widget Render';
INSERT IGNORE INTO user_permission (user_permission_id, user_permission_name, user_permission_listorder, app_module_id) VALUES
  ('0E170000000000000000000000000611', 'VIEW', 75, '0E0000000000000000000000000000A1');
-- The events of category "UI Menu Render" (21) fired as a menu and its elements are drawn
-- (MenuExtensionBase: preRenderMenu 0, preRenderMenuElement 1).
INSERT IGNORE INTO event_category (event_category_id, event_category_name, event_category_code, event_category_listorder, app_module_id, supports_navigation) VALUES
  ('0E170000000000000000000000000621', 'UI Menu Render', 21, 21, '0E0000000000000000000000000000A1', 0);
INSERT INTO event_type (event_type_id, event_type_name, event_type_category_id, event_type_code, event_type_listorder, masked_attributes, app_module_id)
SELECT '0E170000000000000000000000000622', 'preRenderMenu', event_category_id, 0, 0, 0, '0E0000000000000000000000000000A1'
FROM event_category WHERE event_category_name = 'UI Menu Render';
INSERT INTO event_type (event_type_id, event_type_name, event_type_category_id, event_type_code, event_type_listorder, masked_attributes, app_module_id)
SELECT '0E170000000000000000000000000623', 'preRenderMenuElement', event_category_id, 1, 1, 0, '0E0000000000000000000000000000A1'
FROM event_category WHERE event_category_name = 'UI Menu Render';

-- The lookup categories through the start menu: the menu item "Lookup Categories" (menuClickEvent)
-- runs SearchAction (a query by example of meta_lookup_category, its parameter "type") and shows
-- the search form "Lookup Category Search" (perspective "search") in the content slot; its button
-- "search" (clickEvent) runs QueryAction (the query of the search form's example) and shows the
-- list "Lookup Categories" (perspective "list") of the categories found. A UI action extension is
-- bound to its object's event through an event type mapping of the object's type; a button's page
-- names the click's request from the clickEvent mapped to its widget type "button", a list's row
-- its list's from the listSelectEvent mapped to the form type LIST (a list with an extension on it).
INSERT IGNORE INTO perspective (perspective_id, perspective_name, masked_attributes, app_module_id) VALUES
  ('0E170000000000000000000000000701', 'search', 0, '0E0000000000000000000000000000A1'),
  ('0E170000000000000000000000000702', 'list', 0, '0E0000000000000000000000000000A1');
INSERT IGNORE INTO widget_type (widget_type_id, widget_type_name, widget_type_java_class, masked_attributes, app_module_id) VALUES
  ('0E170000000000000000000000000114', 'button', 'com.quaretec.shr.ui.taggen.widgets.ButtonGen', 0, '0E0000000000000000000000000000A1');
INSERT IGNORE INTO object_type (object_type_id, object_type_name, app_module_id, primary_key_name, default_label_col_name, masked_attributes) VALUES
  ('0E170000000000000000000000000506', 'extension', '0E0000000000000000000000000000A1', 'extension_id', 'extension_name', 0),
  ('0E170000000000000000000000000507', 'extension_instance', '0E0000000000000000000000000000A1', 'extension_instance_id', 'extension_instance_id', 0);
INSERT IGNORE INTO property_value_type (property_value_type_id, base_value_type_id, property_value_type_name, app_module_id, object_type_id) VALUES
  ('0E170000000000000000000000000513', 'BASE_OBJECT', 'BIO_CLASS', '0E0000000000000000000000000000A1', 'DA7A0000000000000000000000000002');
INSERT INTO form (form_id, form_name, form_type_id, bio_display_id, app_module_id, masked_attributes)
SELECT '0E170000000000000000000000000303', 'Lookup Category Search', form_type_id, '0E170000000000000000000000000201', '0E0000000000000000000000000000A1', 0 FROM form_type WHERE form_type_name = 'NORMAL';
INSERT INTO form_widget (form_widget_id, form_widget_name, form_id, widget_type_id, bio_display_attribute_id, app_module_id) VALUES
  ('0E170000000000000000000000000331', 'name', '0E170000000000000000000000000303', (SELECT widget_type_id FROM widget_type WHERE widget_type_name = 'text'), '0E170000000000000000000000000202', '0E0000000000000000000000000000A1'),
  ('0E170000000000000000000000000332', 'search', '0E170000000000000000000000000303', (SELECT widget_type_id FROM widget_type WHERE widget_type_name = 'button'), NULL, '0E0000000000000000000000000000A1');
INSERT INTO property_value (property_value_id, object_id, object_type_id, parameter_id, int_value, is_vector_flag, app_module_id, is_map_flag)
SELECT '0E170000000000000000000000000411', '0E170000000000000000000000000331', object_id, parameter_id, 1, 0, '0E0000000000000000000000000000A1', 0 FROM parameter WHERE parameter_name = 'row' AND object_id = (SELECT object_type_id FROM object_type WHERE object_type_name = 'form_widget');
INSERT INTO property_value (property_value_id, object_id, object_type_id, parameter_id, int_value, is_vector_flag, app_module_id, is_map_flag)
SELECT '0E170000000000000000000000000412', '0E170000000000000000000000000331', object_id, parameter_id, 1, 0, '0E0000000000000000000000000000A1', 0 FROM parameter WHERE parameter_name = 'col' AND object_id = (SELECT object_type_id FROM object_type WHERE object_type_name = 'form_widget');
INSERT INTO property_value (property_value_id, object_id, object_type_id, parameter_id, int_value, is_vector_flag, app_module_id, is_map_flag)
SELECT '0E170000000000000000000000000413', '0E170000000000000000000000000332', object_id, parameter_id, 2, 0, '0E0000000000000000000000000000A1', 0 FROM parameter WHERE parameter_name = 'row' AND object_id = (SELECT object_type_id FROM object_type WHERE object_type_name = 'form_widget');
INSERT INTO property_value (property_value_id, object_id, object_type_id, parameter_id, int_value, is_vector_flag, app_module_id, is_map_flag)
SELECT '0E170000000000000000000000000414', '0E170000000000000000000000000332', object_id, parameter_id, 1, 0, '0E0000000000000000000000000000A1', 0 FROM parameter WHERE parameter_name = 'col' AND object_id = (SELECT object_type_id FROM object_type WHERE object_type_name = 'form_widget');
INSERT INTO label (label_id, object_id, object_type_id, label_type_lookup_id, locale_id, short_text, masked_attributes, app_module_id)
SELECT '0E170000000000000000000000000333', '0E170000000000000000000000000332', (SELECT object_type_id FROM object_type WHERE object_type_name = 'form_widget'), label_type_lookup_id, 'EN', 'Search', 0, '0E0000000000000000000000000000A1' FROM label_type_lookup WHERE label_type_lookup_name = 'label';
INSERT INTO ui_handler (ui_handler_id, bio_class_id, perspective_id, form_id, app_module_id) VALUES
  ('0E170000000000000000000000000711', '0E170000000000000000000000000020', (SELECT perspective_id FROM perspective WHERE perspective_name = 'search'), '0E170000000000000000000000000303', '0E0000000000000000000000000000A1'),
  ('0E170000000000000000000000000712', '0E170000000000000000000000000020', (SELECT perspective_id FROM perspective WHERE perspective_name = 'list'), '0E170000000000000000000000000301', '0E0000000000000000000000000000A1');
INSERT INTO event_type_mapping (event_type_mapping_id, object_id, object_type_id, event_type_id, event_listorder, app_module_id) VALUES
  ('0E170000000000000000000000000721', (SELECT object_type_id FROM object_type WHERE object_type_name = 'menu_item'), '0E0000000000000000000000000000D0', (SELECT e.event_type_id FROM event_type e, event_category c WHERE e.event_type_category_id = c.event_category_id AND c.event_category_name = 'UI Action' AND e.event_type_name = 'menuClickEvent'), 1, '0E0000000000000000000000000000A1'),
  ('0E170000000000000000000000000722', (SELECT object_type_id FROM object_type WHERE object_type_name = 'form_widget'), '0E0000000000000000000000000000D0', (SELECT e.event_type_id FROM event_type e, event_category c WHERE e.event_type_category_id = c.event_category_id AND c.event_category_name = 'UI Action' AND e.event_type_name = 'clickEvent'), 0, '0E0000000000000000000000000000A1'),
  ('0E170000000000000000000000000723', (SELECT widget_type_id FROM widget_type WHERE widget_type_name = 'button'), (SELECT object_type_id FROM object_type WHERE object_type_name = 'widget_type'), (SELECT e.event_type_id FROM event_type e, event_category c WHERE e.event_type_category_id = c.event_category_id AND c.event_category_name = 'UI Action' AND e.event_type_name = 'clickEvent'), 0, '0E0000000000000000000000000000A1'),
  ('0E170000000000000000000000000724', (SELECT form_type_id FROM form_type WHERE form_type_name = 'LIST'), (SELECT object_type_id FROM object_type WHERE object_type_name = 'form_type'), (SELECT e.event_type_id FROM event_type e, event_category c WHERE e.event_type_category_id = c.event_category_id AND c.event_category_name = 'UI Action' AND e.event_type_name = 'listSelectEvent'), 0, '0E0000000000000000000000000000A1');
INSERT INTO extension (extension_id, extension_type, extension_name, extension_code, app_module_id) VALUES
  ('0E170000000000000000000000000731', 'JAVA_CLASS', 'SearchAction', 'com.quaretec.shr.ui.action.SearchAction', '0E0000000000000000000000000000A1'),
  ('0E170000000000000000000000000732', 'JAVA_CLASS', 'QueryAction', 'com.quaretec.shr.ui.action.QueryAction', '0E0000000000000000000000000000A1');
INSERT INTO extension_event_category (extension_event_category_id, event_category_id, extension_id, app_module_id)
SELECT '0E170000000000000000000000000733', event_category_id, '0E170000000000000000000000000731', '0E0000000000000000000000000000A1' FROM event_category WHERE event_category_name = 'UI Action';
INSERT INTO extension_event_category (extension_event_category_id, event_category_id, extension_id, app_module_id)
SELECT '0E170000000000000000000000000734', event_category_id, '0E170000000000000000000000000732', '0E0000000000000000000000000000A1' FROM event_category WHERE event_category_name = 'UI Action';
INSERT INTO parameter (parameter_id, object_id, object_type_id, property_value_type_id, parameter_name, parameter_listorder, is_required_flag, masked_attributes, app_module_id)
SELECT '0E170000000000000000000000000735', '0E170000000000000000000000000731', (SELECT object_type_id FROM object_type WHERE object_type_name = 'extension'), property_value_type_id, 'type', 0, 1, 0, '0E0000000000000000000000000000A1' FROM property_value_type WHERE property_value_type_name = 'BIO_CLASS';
INSERT INTO extension_instance (extension_instance_id, object_id, object_type_id, extension_id, app_module_id, masked_attributes) VALUES
  ('0E170000000000000000000000000741', '0E170000000000000000000000000562', (SELECT object_type_id FROM object_type WHERE object_type_name = 'menu_item'), '0E170000000000000000000000000731', '0E0000000000000000000000000000A1', 0),
  ('0E170000000000000000000000000742', '0E170000000000000000000000000332', (SELECT object_type_id FROM object_type WHERE object_type_name = 'form_widget'), '0E170000000000000000000000000732', '0E0000000000000000000000000000A1', 0);
INSERT INTO extension_instance_event (extension_instance_event_id, extension_instance_id, event_type_mapping_id, extension_instance_priority, is_dflt_value, app_module_id) VALUES
  ('0E170000000000000000000000000743', '0E170000000000000000000000000741', '0E170000000000000000000000000721', 0, 0, '0E0000000000000000000000000000A1'),
  ('0E170000000000000000000000000744', '0E170000000000000000000000000742', '0E170000000000000000000000000722', 0, 0, '0E0000000000000000000000000000A1');
INSERT INTO property_value (property_value_id, object_id, object_type_id, parameter_id, object_value_id, object_value_type, is_vector_flag, app_module_id, is_map_flag) VALUES
  ('0E170000000000000000000000000745', '0E170000000000000000000000000741', (SELECT object_type_id FROM object_type WHERE object_type_name = 'extension_instance'), '0E170000000000000000000000000735', '0E170000000000000000000000000020', 'DA7A0000000000000000000000000002', 0, '0E0000000000000000000000000000A1', 0);
INSERT INTO navigation (navigation_id, object_id, object_type_id, event_type_id, navigation_name, navigation_type_lookup_id, navigation_listorder, app_module_id) VALUES
  ('0E170000000000000000000000000751', '0E170000000000000000000000000562', (SELECT object_type_id FROM object_type WHERE object_type_name = 'menu_item'), (SELECT e.event_type_id FROM event_type e, event_category c WHERE e.event_type_category_id = c.event_category_id AND c.event_category_name = 'UI Action' AND e.event_type_name = 'menuClickEvent'), 'Search Lookup Categories', (SELECT navigation_type_lookup_id FROM navigation_type_lookup WHERE navigation_type_lookup_name = 'SCREENSLOT'), 0, '0E0000000000000000000000000000A1'),
  ('0E170000000000000000000000000752', '0E170000000000000000000000000332', (SELECT object_type_id FROM object_type WHERE object_type_name = 'form_widget'), (SELECT e.event_type_id FROM event_type e, event_category c WHERE e.event_type_category_id = c.event_category_id AND c.event_category_name = 'UI Action' AND e.event_type_name = 'clickEvent'), 'Lookup Categories Found', (SELECT navigation_type_lookup_id FROM navigation_type_lookup WHERE navigation_type_lookup_name = 'SCREENSLOT'), 0, '0E0000000000000000000000000000A1');
INSERT INTO navigation_def (navigation_def_id, navigation_id, ui_handler_id, screen_slot_id, perspective_id, is_reference_from_result, app_module_id) VALUES
  ('0E170000000000000000000000000753', '0E170000000000000000000000000751', '0E170000000000000000000000000711', '0E170000000000000000000000000554', (SELECT perspective_id FROM perspective WHERE perspective_name = 'search'), 1, '0E0000000000000000000000000000A1'),
  ('0E170000000000000000000000000754', '0E170000000000000000000000000752', '0E170000000000000000000000000712', '0E170000000000000000000000000554', (SELECT perspective_id FROM perspective WHERE perspective_name = 'list'), 1, '0E0000000000000000000000000000A1');

-- A form widget's label: its position (labelPos: left, top, right, or none), its alignment
-- (labelAlign) and, on the left, its width in columns (labelColSpan): parameters of the object
-- type form_widget that the widget generators read (WidgetGen).
INSERT IGNORE INTO parameter (parameter_id, object_id, object_type_id, property_value_type_id, parameter_name, parameter_listorder, is_required_flag, masked_attributes, app_module_id)
SELECT '0E170000000000000000000000000134', object_type_id, '0E0000000000000000000000000000D0', '0E0000000000000000000000000000C3', 'labelPos', 4, 0, 0, '0E0000000000000000000000000000A1'
FROM object_type WHERE object_type_name = 'form_widget';
INSERT IGNORE INTO parameter (parameter_id, object_id, object_type_id, property_value_type_id, parameter_name, parameter_listorder, is_required_flag, masked_attributes, app_module_id)
SELECT '0E170000000000000000000000000135', object_type_id, '0E0000000000000000000000000000D0', '0E0000000000000000000000000000C3', 'labelAlign', 5, 0, 0, '0E0000000000000000000000000000A1'
FROM object_type WHERE object_type_name = 'form_widget';
INSERT IGNORE INTO parameter (parameter_id, object_id, object_type_id, property_value_type_id, parameter_name, parameter_listorder, is_required_flag, masked_attributes, app_module_id)
SELECT '0E170000000000000000000000000136', object_type_id, '0E0000000000000000000000000000D0', '0E0000000000000000000000000000C5', 'labelColSpan', 6, 0, 0, '0E0000000000000000000000000000A1'
FROM object_type WHERE object_type_name = 'form_widget';

-- How a list form lists (parameters of the object type form, read as the list is drawn):
-- "sorting" (No Sort, Ascending First, Descending First), "max results count" and "display count
-- type" (how far the rows are counted), "clickable" (a row can be clicked); the list "Lookup
-- Categories" lists unsorted, counts its rows, and its rows can be clicked.
INSERT IGNORE INTO parameter (parameter_id, object_id, object_type_id, property_value_type_id, parameter_name, parameter_listorder, is_required_flag, masked_attributes, app_module_id)
SELECT '0E170000000000000000000000000801', object_type_id, '0E0000000000000000000000000000D0', '0E0000000000000000000000000000C3', 'sorting', 0, 0, 0, '0E0000000000000000000000000000A1' FROM object_type WHERE object_type_name = 'form';
INSERT IGNORE INTO parameter (parameter_id, object_id, object_type_id, property_value_type_id, parameter_name, parameter_listorder, is_required_flag, masked_attributes, app_module_id)
SELECT '0E170000000000000000000000000802', object_type_id, '0E0000000000000000000000000000D0', '0E0000000000000000000000000000C5', 'max results count', 1, 0, 0, '0E0000000000000000000000000000A1' FROM object_type WHERE object_type_name = 'form';
INSERT IGNORE INTO parameter (parameter_id, object_id, object_type_id, property_value_type_id, parameter_name, parameter_listorder, is_required_flag, masked_attributes, app_module_id)
SELECT '0E170000000000000000000000000803', object_type_id, '0E0000000000000000000000000000D0', '0E0000000000000000000000000000C3', 'display count type', 2, 0, 0, '0E0000000000000000000000000000A1' FROM object_type WHERE object_type_name = 'form';
INSERT IGNORE INTO parameter (parameter_id, object_id, object_type_id, property_value_type_id, parameter_name, parameter_listorder, is_required_flag, masked_attributes, app_module_id)
SELECT '0E170000000000000000000000000804', object_type_id, '0E0000000000000000000000000000D0', '0E0000000000000000000000000000C4', 'clickable', 3, 0, 0, '0E0000000000000000000000000000A1' FROM object_type WHERE object_type_name = 'form';
INSERT INTO property_value (property_value_id, object_id, object_type_id, parameter_id, int_value, string_value, is_vector_flag, app_module_id, is_map_flag)
SELECT '0E170000000000000000000000000811', '0E170000000000000000000000000301', object_id, parameter_id, NULL, 'No Sort', 0, '0E0000000000000000000000000000A1', 0 FROM parameter
WHERE parameter_name = 'sorting' AND object_id = (SELECT object_type_id FROM object_type WHERE object_type_name = 'form');
INSERT INTO property_value (property_value_id, object_id, object_type_id, parameter_id, int_value, string_value, is_vector_flag, app_module_id, is_map_flag)
SELECT '0E170000000000000000000000000812', '0E170000000000000000000000000301', object_id, parameter_id, 100, NULL, 0, '0E0000000000000000000000000000A1', 0 FROM parameter
WHERE parameter_name = 'max results count' AND object_id = (SELECT object_type_id FROM object_type WHERE object_type_name = 'form');
INSERT INTO property_value (property_value_id, object_id, object_type_id, parameter_id, int_value, string_value, is_vector_flag, app_module_id, is_map_flag)
SELECT '0E170000000000000000000000000813', '0E170000000000000000000000000301', object_id, parameter_id, NULL, 'Actual Count', 0, '0E0000000000000000000000000000A1', 0 FROM parameter
WHERE parameter_name = 'display count type' AND object_id = (SELECT object_type_id FROM object_type WHERE object_type_name = 'form');
INSERT INTO property_value (property_value_id, object_id, object_type_id, parameter_id, int_value, string_value, is_vector_flag, app_module_id, is_map_flag)
SELECT '0E170000000000000000000000000814', '0E170000000000000000000000000301', object_id, parameter_id, NULL, 'true', 0, '0E0000000000000000000000000000A1', 0 FROM parameter
WHERE parameter_name = 'clickable' AND object_id = (SELECT object_type_id FROM object_type WHERE object_type_name = 'form');

-- What a list shows above its rows when it has no toolbar of its own (SpecialFormType.BLANK_TOOLBAR):
-- the form "blank toolbar" (form type TOOLBAR, no widgets: the list's controls only).
INSERT IGNORE INTO form_type (form_type_id, form_type_name, app_module_id) VALUES
  ('0E170000000000000000000000000103', 'TOOLBAR', '0E0000000000000000000000000000A1');
INSERT INTO form (form_id, form_name, form_type_id, app_module_id, masked_attributes)
SELECT '0E170000000000000000000000000821', 'blank toolbar', form_type_id, '0E0000000000000000000000000000A1', 0 FROM form_type WHERE form_type_name = 'TOOLBAR';
INSERT IGNORE INTO special_form_type (special_form_type_id, special_form_type_name, app_module_id) VALUES
  ('0E170000000000000000000000000822', 'blank toolbar', '0E0000000000000000000000000000A1');
INSERT INTO ui_handler (ui_handler_id, special_form_type_id, form_id, app_module_id)
SELECT '0E170000000000000000000000000823', special_form_type_id, '0E170000000000000000000000000821', '0E0000000000000000000000000000A1'
FROM special_form_type WHERE special_form_type_name = 'blank toolbar';
-- A list column's width (a form widget's "column width"; none: the columns share the width).
INSERT IGNORE INTO parameter (parameter_id, object_id, object_type_id, property_value_type_id, parameter_name, parameter_listorder, is_required_flag, masked_attributes, app_module_id)
SELECT '0E170000000000000000000000000137', object_type_id, '0E0000000000000000000000000000D0', '0E0000000000000000000000000000C3', 'column width', 7, 0, 0, '0E0000000000000000000000000000A1'
FROM object_type WHERE object_type_name = 'form_widget';
-- A data field's actual data type in its database ("Actual Data Type", Field.isSortable: none
-- means the field can be sorted), a parameter of the object type data_field.
-- (The ids are those of src/test/resources/data/dm-fixture.sql.)
INSERT IGNORE INTO object_type (object_type_id, object_type_name, app_module_id, primary_key_name, masked_attributes) VALUES
  ('DA7A0000000000000000000000000003', 'data_field', '0E0000000000000000000000000000A1', 'data_field_id', 0);
INSERT IGNORE INTO parameter (parameter_id, object_id, object_type_id, property_value_type_id, parameter_name, parameter_listorder, is_required_flag, masked_attributes, app_module_id) VALUES
  ('DA7A0000000000000000000000000004', 'DA7A0000000000000000000000000003', '0E0000000000000000000000000000D0', '0E0000000000000000000000000000C3', 'Actual Data Type', 0, 0, 0, '0E0000000000000000000000000000A1');
-- A list's usage ("usage": normal, single select, multi select; ListFormInfo): the list "Lookup
-- Categories" is a normal list.
INSERT IGNORE INTO parameter (parameter_id, object_id, object_type_id, property_value_type_id, parameter_name, parameter_listorder, is_required_flag, masked_attributes, app_module_id)
SELECT '0E170000000000000000000000000805', object_type_id, '0E0000000000000000000000000000D0', '0E0000000000000000000000000000C3', 'usage', 4, 0, 0, '0E0000000000000000000000000000A1' FROM object_type WHERE object_type_name = 'form';
INSERT INTO property_value (property_value_id, object_id, object_type_id, parameter_id, string_value, is_vector_flag, app_module_id, is_map_flag)
SELECT '0E170000000000000000000000000815', '0E170000000000000000000000000301', object_id, parameter_id, 'normal', 0, '0E0000000000000000000000000000A1', 0 FROM parameter
WHERE parameter_name = 'usage' AND object_id = (SELECT object_type_id FROM object_type WHERE object_type_name = 'form');

-- What a navigation does with the state of the forms it leaves ("State Handling": Discard, Confirm
-- All, Save All, ...; required of every navigation a trigger sends): the example's navigations
-- discard it. The list "Lookup Categories" pages through its rows (its controls' events: next,
-- previous, first, last, refresh) in its own slot (SELF).
INSERT IGNORE INTO navigation_type_lookup (navigation_type_lookup_id, navigation_type_lookup_name, app_module_id) VALUES
  ('0E170000000000000000000000000533', 'SELF', '0E0000000000000000000000000000A1');
INSERT IGNORE INTO parameter (parameter_id, object_id, object_type_id, property_value_type_id, parameter_name, parameter_listorder, is_required_flag, masked_attributes, app_module_id)
SELECT '0E170000000000000000000000000523', object_type_id, '0E0000000000000000000000000000D0', '0E0000000000000000000000000000C3', 'State Handling', 1, 0, 0, '0E0000000000000000000000000000A1'
FROM object_type WHERE object_type_name = 'navigation';
INSERT INTO navigation (navigation_id, object_id, object_type_id, event_type_id, navigation_name, navigation_type_lookup_id, navigation_listorder, app_module_id)
SELECT CONCAT('0E1700000000000000000000000009', LPAD(HEX(e.event_type_code), 2, '0')), '0E170000000000000000000000000301',
  (SELECT object_type_id FROM object_type WHERE object_type_name = 'form'), e.event_type_id, e.event_type_name,
  (SELECT navigation_type_lookup_id FROM navigation_type_lookup WHERE navigation_type_lookup_name = 'SELF'), 0, '0E0000000000000000000000000000A1'
FROM event_type e, event_category c WHERE e.event_type_category_id = c.event_category_id AND c.event_category_name = 'UI Action'
  AND e.event_type_name IN ('listNextEvent', 'listPreviousEvent', 'listGotoStartEvent', 'listGotoEndEvent', 'listRefreshEvent');
INSERT INTO property_value (property_value_id, object_id, object_type_id, parameter_id, string_value, is_vector_flag, app_module_id, is_map_flag)
SELECT CONCAT('0E17000000000000000000000000A', SUBSTRING(n.navigation_id, 30, 3)), n.navigation_id, p.object_id, p.parameter_id, 'Discard', 0, '0E0000000000000000000000000000A1', 0
FROM navigation n, parameter p WHERE n.navigation_id LIKE '0E17%' AND p.parameter_name = 'State Handling'
  AND p.object_id = (SELECT object_type_id FROM object_type WHERE object_type_name = 'navigation');
-- The list's controls stand on its toolbar (the form "blank toolbar"): their SELF navigations redraw
-- it through their one definition (the toolbar's own UI handler), after ListNextAction (next,
-- previous, first, last of a list) has moved the list's window (its bucket listTagChangeBucket).
INSERT INTO navigation_def (navigation_def_id, navigation_id, ui_handler_id, special_form_type_id, is_reference_from_result, app_module_id)
SELECT CONCAT('0E17000000000000000000000000B', SUBSTRING(navigation_id, 30, 3)), navigation_id, '0E170000000000000000000000000823', '0E170000000000000000000000000822', 0, '0E0000000000000000000000000000A1'
FROM navigation WHERE navigation_id LIKE '0E1700000000000000000000000009__';
INSERT INTO extension (extension_id, extension_type, extension_name, extension_code, app_module_id)
VALUES ('0E17000000000000000000000000B911', 'JAVA_CLASS', 'ListNextAction', 'com.quaretec.shr.ui.action.ListNextAction', '0E0000000000000000000000000000A1');
INSERT INTO extension_event_category (extension_event_category_id, event_category_id, extension_id, app_module_id)
VALUES ('0E17000000000000000000000000B912', '0E160000000000000000000000002120', '0E17000000000000000000000000B911', '0E0000000000000000000000000000A1');
INSERT INTO extension_instance (extension_instance_id, object_id, object_type_id, extension_id, app_module_id, masked_attributes)
VALUES ('0E17000000000000000000000000B913', '0E170000000000000000000000000301', 'form', '0E17000000000000000000000000B911', '0E0000000000000000000000000000A1', 0);
INSERT INTO event_type_mapping (event_type_mapping_id, object_id, object_type_id, event_type_id, event_listorder, app_module_id)
SELECT CONCAT('0E17000000000000000000000000B92', HEX(event_type_code)), 'form', '0E0000000000000000000000000000D0', event_type_id, event_type_code + 10, '0E0000000000000000000000000000A1'
FROM event_type WHERE event_type_category_id = '0E160000000000000000000000002120'
  AND event_type_name IN ('listNextEvent', 'listPreviousEvent', 'listGotoStartEvent', 'listGotoEndEvent');
INSERT INTO extension_instance_event (extension_instance_event_id, extension_instance_id, event_type_mapping_id, extension_instance_priority, is_dflt_value, app_module_id)
SELECT CONCAT('0E17000000000000000000000000B93', RIGHT(event_type_mapping_id, 1)), '0E17000000000000000000000000B913', event_type_mapping_id, 0, 0, '0E0000000000000000000000000000A1'
FROM event_type_mapping WHERE event_type_mapping_id LIKE '0E17000000000000000000000000B92_';

-- A lookup category created, edited and deleted through its form: the search form's button "new"
-- runs NewBioAction (a new meta_lookup_category, its parameter "type") and shows the form "Lookup
-- Category" (perspective "detail"); its button "save" runs SaveAction (the new or changed category
-- saved) and shows it again; its button "delete" runs DeleteBioAction and empties the slot (the
-- special form "blank").
INSERT IGNORE INTO perspective (perspective_id, perspective_name, masked_attributes, app_module_id) VALUES
  ('0E170000000000000000000000000703', 'detail', 0, '0E0000000000000000000000000000A1');
INSERT INTO form_widget (form_widget_id, form_widget_name, form_id, widget_type_id, app_module_id) VALUES
  ('0E170000000000000000000000000334', 'new', '0E170000000000000000000000000303', (SELECT widget_type_id FROM widget_type WHERE widget_type_name = 'button'), '0E0000000000000000000000000000A1'),
  ('0E170000000000000000000000000341', 'save', '0E170000000000000000000000000302', (SELECT widget_type_id FROM widget_type WHERE widget_type_name = 'button'), '0E0000000000000000000000000000A1'),
  ('0E170000000000000000000000000342', 'delete', '0E170000000000000000000000000302', (SELECT widget_type_id FROM widget_type WHERE widget_type_name = 'button'), '0E0000000000000000000000000000A1');
INSERT INTO property_value (property_value_id, object_id, object_type_id, parameter_id, int_value, is_vector_flag, app_module_id, is_map_flag)
SELECT '0E170000000000000000000000000421', '0E170000000000000000000000000334', object_id, parameter_id, 3, 0, '0E0000000000000000000000000000A1', 0 FROM parameter WHERE parameter_name = 'row' AND object_id = (SELECT object_type_id FROM object_type WHERE object_type_name = 'form_widget');
INSERT INTO property_value (property_value_id, object_id, object_type_id, parameter_id, int_value, is_vector_flag, app_module_id, is_map_flag)
SELECT '0E170000000000000000000000000422', '0E170000000000000000000000000334', object_id, parameter_id, 1, 0, '0E0000000000000000000000000000A1', 0 FROM parameter WHERE parameter_name = 'col' AND object_id = (SELECT object_type_id FROM object_type WHERE object_type_name = 'form_widget');
INSERT INTO property_value (property_value_id, object_id, object_type_id, parameter_id, int_value, is_vector_flag, app_module_id, is_map_flag)
SELECT '0E170000000000000000000000000423', '0E170000000000000000000000000341', object_id, parameter_id, 3, 0, '0E0000000000000000000000000000A1', 0 FROM parameter WHERE parameter_name = 'row' AND object_id = (SELECT object_type_id FROM object_type WHERE object_type_name = 'form_widget');
INSERT INTO property_value (property_value_id, object_id, object_type_id, parameter_id, int_value, is_vector_flag, app_module_id, is_map_flag)
SELECT '0E170000000000000000000000000424', '0E170000000000000000000000000341', object_id, parameter_id, 1, 0, '0E0000000000000000000000000000A1', 0 FROM parameter WHERE parameter_name = 'col' AND object_id = (SELECT object_type_id FROM object_type WHERE object_type_name = 'form_widget');
INSERT INTO property_value (property_value_id, object_id, object_type_id, parameter_id, int_value, is_vector_flag, app_module_id, is_map_flag)
SELECT '0E170000000000000000000000000425', '0E170000000000000000000000000342', object_id, parameter_id, 4, 0, '0E0000000000000000000000000000A1', 0 FROM parameter WHERE parameter_name = 'row' AND object_id = (SELECT object_type_id FROM object_type WHERE object_type_name = 'form_widget');
INSERT INTO property_value (property_value_id, object_id, object_type_id, parameter_id, int_value, is_vector_flag, app_module_id, is_map_flag)
SELECT '0E170000000000000000000000000426', '0E170000000000000000000000000342', object_id, parameter_id, 1, 0, '0E0000000000000000000000000000A1', 0 FROM parameter WHERE parameter_name = 'col' AND object_id = (SELECT object_type_id FROM object_type WHERE object_type_name = 'form_widget');
INSERT INTO label (label_id, object_id, object_type_id, label_type_lookup_id, locale_id, short_text, masked_attributes, app_module_id)
SELECT '0E170000000000000000000000000351', '0E170000000000000000000000000334', (SELECT object_type_id FROM object_type WHERE object_type_name = 'form_widget'), label_type_lookup_id, 'EN', 'New', 0, '0E0000000000000000000000000000A1' FROM label_type_lookup WHERE label_type_lookup_name = 'label';
INSERT INTO label (label_id, object_id, object_type_id, label_type_lookup_id, locale_id, short_text, masked_attributes, app_module_id)
SELECT '0E170000000000000000000000000352', '0E170000000000000000000000000341', (SELECT object_type_id FROM object_type WHERE object_type_name = 'form_widget'), label_type_lookup_id, 'EN', 'Save', 0, '0E0000000000000000000000000000A1' FROM label_type_lookup WHERE label_type_lookup_name = 'label';
INSERT INTO label (label_id, object_id, object_type_id, label_type_lookup_id, locale_id, short_text, masked_attributes, app_module_id)
SELECT '0E170000000000000000000000000353', '0E170000000000000000000000000342', (SELECT object_type_id FROM object_type WHERE object_type_name = 'form_widget'), label_type_lookup_id, 'EN', 'Delete', 0, '0E0000000000000000000000000000A1' FROM label_type_lookup WHERE label_type_lookup_name = 'label';
INSERT INTO ui_handler (ui_handler_id, bio_class_id, perspective_id, form_id, app_module_id) VALUES
  ('0E170000000000000000000000000713', '0E170000000000000000000000000020', (SELECT perspective_id FROM perspective WHERE perspective_name = 'detail'), '0E170000000000000000000000000302', '0E0000000000000000000000000000A1');
INSERT INTO extension (extension_id, extension_type, extension_name, extension_code, app_module_id) VALUES
  ('0E170000000000000000000000000736', 'JAVA_CLASS', 'NewBioAction', 'com.quaretec.shr.ui.action.NewBioAction', '0E0000000000000000000000000000A1'),
  ('0E170000000000000000000000000737', 'JAVA_CLASS', 'SaveAction', 'com.quaretec.shr.ui.action.SaveAction', '0E0000000000000000000000000000A1'),
  ('0E170000000000000000000000000738', 'JAVA_CLASS', 'DeleteBioAction', 'com.quaretec.shr.ui.action.DeleteBioAction', '0E0000000000000000000000000000A1');
INSERT INTO extension_event_category (extension_event_category_id, event_category_id, extension_id, app_module_id)
SELECT '0E170000000000000000000000000739', event_category_id, '0E170000000000000000000000000736', '0E0000000000000000000000000000A1' FROM event_category WHERE event_category_name = 'UI Action';
INSERT INTO extension_event_category (extension_event_category_id, event_category_id, extension_id, app_module_id)
SELECT '0E17000000000000000000000000073A', event_category_id, '0E170000000000000000000000000737', '0E0000000000000000000000000000A1' FROM event_category WHERE event_category_name = 'UI Action';
INSERT INTO extension_event_category (extension_event_category_id, event_category_id, extension_id, app_module_id)
SELECT '0E17000000000000000000000000073B', event_category_id, '0E170000000000000000000000000738', '0E0000000000000000000000000000A1' FROM event_category WHERE event_category_name = 'UI Action';
INSERT INTO parameter (parameter_id, object_id, object_type_id, property_value_type_id, parameter_name, parameter_listorder, is_required_flag, masked_attributes, app_module_id)
SELECT '0E17000000000000000000000000073C', '0E170000000000000000000000000736', (SELECT object_type_id FROM object_type WHERE object_type_name = 'extension'), property_value_type_id, 'type', 0, 1, 0, '0E0000000000000000000000000000A1' FROM property_value_type WHERE property_value_type_name = 'BIO_CLASS';
INSERT INTO extension_instance (extension_instance_id, object_id, object_type_id, extension_id, app_module_id, masked_attributes) VALUES
  ('0E170000000000000000000000000746', '0E170000000000000000000000000334', (SELECT object_type_id FROM object_type WHERE object_type_name = 'form_widget'), '0E170000000000000000000000000736', '0E0000000000000000000000000000A1', 0),
  ('0E170000000000000000000000000747', '0E170000000000000000000000000341', (SELECT object_type_id FROM object_type WHERE object_type_name = 'form_widget'), '0E170000000000000000000000000737', '0E0000000000000000000000000000A1', 0),
  ('0E170000000000000000000000000748', '0E170000000000000000000000000342', (SELECT object_type_id FROM object_type WHERE object_type_name = 'form_widget'), '0E170000000000000000000000000738', '0E0000000000000000000000000000A1', 0);
INSERT INTO extension_instance_event (extension_instance_event_id, extension_instance_id, event_type_mapping_id, extension_instance_priority, is_dflt_value, app_module_id) VALUES
  ('0E170000000000000000000000000749', '0E170000000000000000000000000746', '0E170000000000000000000000000722', 0, 0, '0E0000000000000000000000000000A1'),
  ('0E17000000000000000000000000074A', '0E170000000000000000000000000747', '0E170000000000000000000000000722', 0, 0, '0E0000000000000000000000000000A1'),
  ('0E17000000000000000000000000074B', '0E170000000000000000000000000748', '0E170000000000000000000000000722', 0, 0, '0E0000000000000000000000000000A1');
INSERT INTO property_value (property_value_id, object_id, object_type_id, parameter_id, object_value_id, object_value_type, is_vector_flag, app_module_id, is_map_flag) VALUES
  ('0E17000000000000000000000000074C', '0E170000000000000000000000000746', (SELECT object_type_id FROM object_type WHERE object_type_name = 'extension_instance'), '0E17000000000000000000000000073C', '0E170000000000000000000000000020', 'DA7A0000000000000000000000000002', 0, '0E0000000000000000000000000000A1', 0);
INSERT INTO navigation (navigation_id, object_id, object_type_id, event_type_id, navigation_name, navigation_type_lookup_id, navigation_listorder, app_module_id) VALUES
  ('0E170000000000000000000000000755', '0E170000000000000000000000000334', (SELECT object_type_id FROM object_type WHERE object_type_name = 'form_widget'), (SELECT e.event_type_id FROM event_type e, event_category c WHERE e.event_type_category_id = c.event_category_id AND c.event_category_name = 'UI Action' AND e.event_type_name = 'clickEvent'), 'New Lookup Category', (SELECT navigation_type_lookup_id FROM navigation_type_lookup WHERE navigation_type_lookup_name = 'SCREENSLOT'), 0, '0E0000000000000000000000000000A1'),
  ('0E170000000000000000000000000756', '0E170000000000000000000000000341', (SELECT object_type_id FROM object_type WHERE object_type_name = 'form_widget'), (SELECT e.event_type_id FROM event_type e, event_category c WHERE e.event_type_category_id = c.event_category_id AND c.event_category_name = 'UI Action' AND e.event_type_name = 'clickEvent'), 'Lookup Category Saved', (SELECT navigation_type_lookup_id FROM navigation_type_lookup WHERE navigation_type_lookup_name = 'SCREENSLOT'), 0, '0E0000000000000000000000000000A1'),
  ('0E170000000000000000000000000757', '0E170000000000000000000000000342', (SELECT object_type_id FROM object_type WHERE object_type_name = 'form_widget'), (SELECT e.event_type_id FROM event_type e, event_category c WHERE e.event_type_category_id = c.event_category_id AND c.event_category_name = 'UI Action' AND e.event_type_name = 'clickEvent'), 'Lookup Category Deleted', (SELECT navigation_type_lookup_id FROM navigation_type_lookup WHERE navigation_type_lookup_name = 'SCREENSLOT'), 0, '0E0000000000000000000000000000A1');
INSERT INTO navigation_def (navigation_def_id, navigation_id, ui_handler_id, screen_slot_id, perspective_id, is_reference_from_result, app_module_id) VALUES
  ('0E170000000000000000000000000758', '0E170000000000000000000000000755', '0E170000000000000000000000000713', '0E170000000000000000000000000554', (SELECT perspective_id FROM perspective WHERE perspective_name = 'detail'), 1, '0E0000000000000000000000000000A1'),
  ('0E170000000000000000000000000759', '0E170000000000000000000000000756', '0E170000000000000000000000000713', '0E170000000000000000000000000554', (SELECT perspective_id FROM perspective WHERE perspective_name = 'detail'), 1, '0E0000000000000000000000000000A1');
INSERT INTO navigation_def (navigation_def_id, navigation_id, ui_handler_id, screen_slot_id, special_form_type_id, is_reference_from_result, app_module_id)
SELECT '0E17000000000000000000000000075A', '0E170000000000000000000000000757', u.ui_handler_id, '0E170000000000000000000000000554', s.special_form_type_id, 0, '0E0000000000000000000000000000A1'
FROM special_form_type s, ui_handler u WHERE s.special_form_type_name = 'blank' AND u.special_form_type_id = s.special_form_type_id;
INSERT INTO property_value (property_value_id, object_id, object_type_id, parameter_id, string_value, is_vector_flag, app_module_id, is_map_flag)
SELECT CONCAT('0E17000000000000000000000000A', SUBSTRING(n.navigation_id, 30, 3)), n.navigation_id, p.object_id, p.parameter_id, 'Discard', 0, '0E0000000000000000000000000000A1', 0
FROM navigation n, parameter p WHERE n.navigation_id IN ('0E170000000000000000000000000755', '0E170000000000000000000000000756', '0E170000000000000000000000000757') AND p.parameter_name = 'State Handling'
  AND p.object_id = (SELECT object_type_id FROM object_type WHERE object_type_name = 'navigation');
-- A click on a row of the list "Lookup Categories" opens that category on the form "Lookup
-- Category", as a row of "Log Categories" (adminconsole.sql) fills its form: ListSelectAction on
-- the list's listSelectEvent (adminconsole.sql's mapping of the object type form) makes the
-- clicked row's bio (the list's bucket listTagBucket) the focus, which the navigation shows.
INSERT INTO extension (extension_id, extension_type, extension_name, extension_code, app_module_id)
VALUES ('0E17000000000000000000000000B941', 'JAVA_CLASS', 'ListSelectAction', 'com.quaretec.shr.ui.action.ListSelectAction', '0E0000000000000000000000000000A1');
INSERT INTO extension_event_category (extension_event_category_id, event_category_id, extension_id, app_module_id)
VALUES ('0E17000000000000000000000000B942', '0E160000000000000000000000002120', '0E17000000000000000000000000B941', '0E0000000000000000000000000000A1');
INSERT INTO extension_instance (extension_instance_id, object_id, object_type_id, extension_id, app_module_id, masked_attributes)
VALUES ('0E17000000000000000000000000B943', '0E170000000000000000000000000301', 'form', '0E17000000000000000000000000B941', '0E0000000000000000000000000000A1', 0);
INSERT INTO extension_instance_event (extension_instance_event_id, extension_instance_id, event_type_mapping_id, extension_instance_priority, is_dflt_value, app_module_id)
SELECT '0E17000000000000000000000000B944', '0E17000000000000000000000000B943', event_type_mapping_id, 0, 0, '0E0000000000000000000000000000A1'
FROM event_type_mapping WHERE object_id = 'form' AND event_type_id = '0E160000000000000000000000002124';
INSERT INTO navigation (navigation_id, object_id, object_type_id, event_type_id, navigation_name, navigation_type_lookup_id, navigation_listorder, app_module_id)
VALUES ('0E17000000000000000000000000075B', '0E170000000000000000000000000301', 'form', '0E160000000000000000000000002124', 'Lookup Category Opened', '0E170000000000000000000000000532', 0, '0E0000000000000000000000000000A1');
INSERT INTO navigation_def (navigation_def_id, navigation_id, ui_handler_id, screen_slot_id, perspective_id, is_reference_from_result, app_module_id)
SELECT '0E17000000000000000000000000075C', '0E17000000000000000000000000075B', '0E170000000000000000000000000713', '0E170000000000000000000000000554', perspective_id, 1, '0E0000000000000000000000000000A1'
FROM perspective WHERE perspective_name = 'detail';
INSERT INTO property_value (property_value_id, object_id, object_type_id, parameter_id, string_value, is_vector_flag, app_module_id, is_map_flag)
SELECT '0E17000000000000000000000000A75B', '0E17000000000000000000000000075B', object_id, parameter_id, 'Discard', 0, '0E0000000000000000000000000000A1', 0
FROM parameter WHERE parameter_name = 'State Handling' AND object_id = (SELECT object_type_id FROM object_type WHERE object_type_name = 'navigation');

-- A dropdown of lookup values: the form "Lookup Category" chooses a category's parent from the
-- lookup categories, a dropdown (widget type "dropdown") of the SQL attribute domain "lookup
-- categories" (their ids and names, on the data source "SQL"), the form widget's parameter
-- "attribute domain".
INSERT IGNORE INTO attribute_domain_type (attribute_domain_type_id, attribute_domain_type_name, app_module_id) VALUES
  ('0E170000000000000000000000000A01', 'SQL', '0E0000000000000000000000000000A1');
INSERT INTO attribute_domain (attribute_domain_id, attribute_domain_type_id, attribute_domain_name, app_module_id)
SELECT '0E170000000000000000000000000A02', attribute_domain_type_id, 'lookup categories', '0E0000000000000000000000000000A1'
FROM attribute_domain_type WHERE attribute_domain_type_name = 'SQL';
INSERT INTO sql_attribute_domain (sql_attribute_domain_id, attribute_domain_id, data_source_id, sql_string, masked_attributes, app_module_id) VALUES
  ('0E170000000000000000000000000A03', '0E170000000000000000000000000A02', '0E0000000000000000000000000000E2',
   'SELECT lookup_category_id, lookup_category_name FROM lookup_category ORDER BY lookup_category_name', 0, '0E0000000000000000000000000000A1');
INSERT IGNORE INTO object_type (object_type_id, object_type_name, app_module_id, primary_key_name, default_label_col_name, masked_attributes) VALUES
  ('0E170000000000000000000000000509', 'attribute_domain', '0E0000000000000000000000000000A1', 'attribute_domain_id', 'attribute_domain_name', 0);
INSERT IGNORE INTO property_value_type (property_value_type_id, base_value_type_id, property_value_type_name, app_module_id, object_type_id)
SELECT '0E170000000000000000000000000514', 'BASE_OBJECT', 'ATTRIBUTE_DOMAIN', '0E0000000000000000000000000000A1', object_type_id FROM object_type WHERE object_type_name = 'attribute_domain';
INSERT IGNORE INTO parameter (parameter_id, object_id, object_type_id, property_value_type_id, parameter_name, parameter_listorder, is_required_flag, masked_attributes, app_module_id)
SELECT '0E170000000000000000000000000139', (SELECT object_type_id FROM object_type WHERE object_type_name = 'form_widget'), '0E0000000000000000000000000000D0',
  property_value_type_id, 'attribute domain', 8, 0, 0, '0E0000000000000000000000000000A1' FROM property_value_type WHERE property_value_type_name = 'ATTRIBUTE_DOMAIN';
-- A dropdown holds its value in a simple bucket (masked_attributes bit 4: RuntimeWidget.getBucketType), as
-- a text field does: one of no bio attribute in the bucket of its name.
INSERT IGNORE INTO widget_type (widget_type_id, widget_type_name, widget_type_java_class, masked_attributes, app_module_id) VALUES
  ('0E170000000000000000000000000115', 'dropdown', 'com.quaretec.shr.ui.taggen.widgets.DropdownGen', 16, '0E0000000000000000000000000000A1');
INSERT INTO form_widget (form_widget_id, form_widget_name, form_id, widget_type_id, bio_display_attribute_id, app_module_id)
SELECT '0E170000000000000000000000000322', 'parent', '0E170000000000000000000000000302', widget_type_id, '0E170000000000000000000000000203', '0E0000000000000000000000000000A1' FROM widget_type WHERE widget_type_name = 'dropdown';
INSERT INTO property_value (property_value_id, object_id, object_type_id, parameter_id, object_value_id, object_value_type, is_vector_flag, app_module_id, is_map_flag)
SELECT '0E170000000000000000000000000A04', '0E170000000000000000000000000322', object_id, parameter_id, '0E170000000000000000000000000A02',
  (SELECT object_type_id FROM object_type WHERE object_type_name = 'attribute_domain'), 0, '0E0000000000000000000000000000A1', 0 FROM parameter
WHERE parameter_name = 'attribute domain' AND object_id = (SELECT object_type_id FROM object_type WHERE object_type_name = 'form_widget');

-- The global settings through the start menu: the bio type "global_setting" (a global setting's
-- name and its value: the view global_setting_view over global_constant and property_value,
-- whose value is changed in property_value; with the value's type and fields adminconsole.sql
-- binds). Menu item "Global Settings": the search form
-- "Global Setting Search" (SearchAction); its button "edit" runs QueryAction and GetItemFromList
-- (the first setting found) and shows the form "Global Setting"; its button "save" saves the
-- changed value (SaveAction).
CREATE VIEW global_setting_view AS
SELECT pv.property_value_id, gc.global_constant_name, pv.string_value, pvt.property_value_type_name, ev.enumerated_value_name,
  pv.int_value, pv.decimal_value, pv.date_value, pv.display_text
FROM property_value pv JOIN global_constant gc ON pv.object_id = gc.global_constant_id
LEFT JOIN parameter p ON gc.parameter_id = p.parameter_id LEFT JOIN property_value_type pvt ON p.property_value_type_id = pvt.property_value_type_id
LEFT JOIN enumerated_value ev ON pv.enumerated_value_id = ev.enumerated_value_id;
INSERT INTO data_recordset (data_recordset_id, data_source_id, data_recordset_name, recordset_physical_name, locking_strategy,
    supports_logical_delete, is_logical_delete_default, fetch_method_class_id, query_method_class_id, update_method_class_id,
    insert_method_class_id, delete_method_class_id, has_pk_flag, primary_key_auto_flag, auto_pk_dm_gen_flag, app_module_id) VALUES
  ('0E170000000000000000000000000B10', '0E0000000000000000000000000000E2', 'global_setting', 'global_setting_view', 'none', 0, 0,
   '0E000000000000000000000000000405', '0E000000000000000000000000000405', '0E000000000000000000000000000405',
   '0E000000000000000000000000000405', '0E000000000000000000000000000405', 1, 1, 1, '0E0000000000000000000000000000A1');
INSERT INTO data_field (data_field_id, data_recordset_id, data_field_name, field_physical_name, data_type_id, max_length,
    required_flag, default_flag, updateable_flag, queryable_flag, lazy_load_flag, logical_delete_flag, revision_flag, app_module_id) VALUES
  ('0E170000000000000000000000000B11', '0E170000000000000000000000000B10', 'property_value_id', 'property_value_id', 'DA7A0000000000000000000000000011', 32, 1, 0, 0, 1, 0, 0, 0, '0E0000000000000000000000000000A1'),
  ('0E170000000000000000000000000B12', '0E170000000000000000000000000B10', 'global_constant_name', 'global_constant_name', 'DA7A0000000000000000000000000011', 255, 0, 0, 0, 1, 0, 0, 0, '0E0000000000000000000000000000A1'),
  ('0E170000000000000000000000000B13', '0E170000000000000000000000000B10', 'string_value', 'string_value', 'DA7A0000000000000000000000000011', 255, 0, 0, 1, 1, 0, 0, 0, '0E0000000000000000000000000000A1');
INSERT INTO field_set (field_set_id, data_recordset_id, field_set_name, key_type, index_flag, app_module_id) VALUES
  ('0E170000000000000000000000000B19', '0E170000000000000000000000000B10', 'pk_global_setting', 'PRIMARY_KEY', 1, '0E0000000000000000000000000000A1');
INSERT INTO field_set_def (field_set_def_id, data_field_id, field_set_id, field_set_def_listorder, app_module_id) VALUES
  ('0E170000000000000000000000000B1A', '0E170000000000000000000000000B11', '0E170000000000000000000000000B19', 0, '0E0000000000000000000000000000A1');
INSERT INTO bio_class (bio_class_id, bio_class_name, data_recordset_id, createable_flag, row_level_audit_flag, app_module_id, masked_attributes) VALUES
  ('0E170000000000000000000000000B20', 'global_setting', '0E170000000000000000000000000B10', 0, 0, '0E0000000000000000000000000000A1', 0);
INSERT INTO bio_attribute (bio_attribute_id, bio_class_id, bio_attribute_name, bio_attribute_type, mapping_type,
    queryable_flag, updateable_flag, field_level_audit_flag, app_module_id, masked_attribute) VALUES
  ('0E170000000000000000000000000B21', '0E170000000000000000000000000B20', 'property_value_id', 'STRING', 'DIRECT', 1, 0, 0, '0E0000000000000000000000000000A1', 0),
  ('0E170000000000000000000000000B22', '0E170000000000000000000000000B20', 'global_constant_name', 'STRING', 'DIRECT', 1, 0, 0, '0E0000000000000000000000000000A1', 0),
  ('0E170000000000000000000000000B23', '0E170000000000000000000000000B20', 'string_value', 'STRING', 'DIRECT', 1, 1, 0, '0E0000000000000000000000000000A1', 0);
INSERT INTO field_mapped_attribute (field_mapped_attribute_id, bio_attribute_id, data_field_id, app_module_id) VALUES
  ('0E170000000000000000000000000B31', '0E170000000000000000000000000B21', '0E170000000000000000000000000B11', '0E0000000000000000000000000000A1'),
  ('0E170000000000000000000000000B32', '0E170000000000000000000000000B22', '0E170000000000000000000000000B12', '0E0000000000000000000000000000A1'),
  ('0E170000000000000000000000000B33', '0E170000000000000000000000000B23', '0E170000000000000000000000000B13', '0E0000000000000000000000000000A1');
INSERT INTO bio_display (bio_display_id, bio_display_name, bio_class_id, app_module_id) VALUES
  ('0E170000000000000000000000000B41', 'Global Setting', '0E170000000000000000000000000B20', '0E0000000000000000000000000000A1');
INSERT INTO bio_display_attribute (bio_display_attribute_id, bio_attribute_id, bio_display_id, bda_listorder, widget_type_id, app_module_id) VALUES
  ('0E170000000000000000000000000B42', '0E170000000000000000000000000B22', '0E170000000000000000000000000B41', 0, (SELECT widget_type_id FROM widget_type WHERE widget_type_name = 'text'), '0E0000000000000000000000000000A1'),
  ('0E170000000000000000000000000B43', '0E170000000000000000000000000B23', '0E170000000000000000000000000B41', 1, (SELECT widget_type_id FROM widget_type WHERE widget_type_name = 'text'), '0E0000000000000000000000000000A1');
INSERT INTO form (form_id, form_name, form_type_id, bio_display_id, app_module_id, masked_attributes)
SELECT '0E170000000000000000000000000B51', 'Global Setting Search', form_type_id, '0E170000000000000000000000000B41', '0E0000000000000000000000000000A1', 0 FROM form_type WHERE form_type_name = 'NORMAL';
INSERT INTO form (form_id, form_name, form_type_id, bio_display_id, app_module_id, masked_attributes)
SELECT '0E170000000000000000000000000B52', 'Global Setting', form_type_id, '0E170000000000000000000000000B41', '0E0000000000000000000000000000A1', 0 FROM form_type WHERE form_type_name = 'NORMAL';
INSERT INTO form_widget (form_widget_id, form_widget_name, form_id, widget_type_id, bio_display_attribute_id, app_module_id) VALUES
  ('0E170000000000000000000000000B61', 'name', '0E170000000000000000000000000B51', (SELECT widget_type_id FROM widget_type WHERE widget_type_name = 'text'), '0E170000000000000000000000000B42', '0E0000000000000000000000000000A1'),
  ('0E170000000000000000000000000B62', 'edit', '0E170000000000000000000000000B51', (SELECT widget_type_id FROM widget_type WHERE widget_type_name = 'button'), NULL, '0E0000000000000000000000000000A1'),
  ('0E170000000000000000000000000B63', 'name', '0E170000000000000000000000000B52', (SELECT widget_type_id FROM widget_type WHERE widget_type_name = 'text'), '0E170000000000000000000000000B42', '0E0000000000000000000000000000A1'),
  ('0E170000000000000000000000000B64', 'string_value', '0E170000000000000000000000000B52', (SELECT widget_type_id FROM widget_type WHERE widget_type_name = 'text'), '0E170000000000000000000000000B43', '0E0000000000000000000000000000A1'),
  ('0E170000000000000000000000000B65', 'save', '0E170000000000000000000000000B52', (SELECT widget_type_id FROM widget_type WHERE widget_type_name = 'button'), NULL, '0E0000000000000000000000000000A1');
INSERT INTO property_value (property_value_id, object_id, object_type_id, parameter_id, int_value, is_vector_flag, app_module_id, is_map_flag)
SELECT '0E170000000000000000000000000B71', '0E170000000000000000000000000B61', object_id, parameter_id, 1, 0, '0E0000000000000000000000000000A1', 0 FROM parameter WHERE parameter_name = 'row' AND object_id = (SELECT object_type_id FROM object_type WHERE object_type_name = 'form_widget');
INSERT INTO property_value (property_value_id, object_id, object_type_id, parameter_id, int_value, is_vector_flag, app_module_id, is_map_flag)
SELECT '0E170000000000000000000000000B72', '0E170000000000000000000000000B61', object_id, parameter_id, 1, 0, '0E0000000000000000000000000000A1', 0 FROM parameter WHERE parameter_name = 'col' AND object_id = (SELECT object_type_id FROM object_type WHERE object_type_name = 'form_widget');
INSERT INTO property_value (property_value_id, object_id, object_type_id, parameter_id, int_value, is_vector_flag, app_module_id, is_map_flag)
SELECT '0E170000000000000000000000000B73', '0E170000000000000000000000000B62', object_id, parameter_id, 2, 0, '0E0000000000000000000000000000A1', 0 FROM parameter WHERE parameter_name = 'row' AND object_id = (SELECT object_type_id FROM object_type WHERE object_type_name = 'form_widget');
INSERT INTO property_value (property_value_id, object_id, object_type_id, parameter_id, int_value, is_vector_flag, app_module_id, is_map_flag)
SELECT '0E170000000000000000000000000B74', '0E170000000000000000000000000B62', object_id, parameter_id, 1, 0, '0E0000000000000000000000000000A1', 0 FROM parameter WHERE parameter_name = 'col' AND object_id = (SELECT object_type_id FROM object_type WHERE object_type_name = 'form_widget');
INSERT INTO property_value (property_value_id, object_id, object_type_id, parameter_id, int_value, is_vector_flag, app_module_id, is_map_flag)
SELECT '0E170000000000000000000000000B75', '0E170000000000000000000000000B63', object_id, parameter_id, 1, 0, '0E0000000000000000000000000000A1', 0 FROM parameter WHERE parameter_name = 'row' AND object_id = (SELECT object_type_id FROM object_type WHERE object_type_name = 'form_widget');
INSERT INTO property_value (property_value_id, object_id, object_type_id, parameter_id, int_value, is_vector_flag, app_module_id, is_map_flag)
SELECT '0E170000000000000000000000000B76', '0E170000000000000000000000000B63', object_id, parameter_id, 1, 0, '0E0000000000000000000000000000A1', 0 FROM parameter WHERE parameter_name = 'col' AND object_id = (SELECT object_type_id FROM object_type WHERE object_type_name = 'form_widget');
INSERT INTO property_value (property_value_id, object_id, object_type_id, parameter_id, int_value, is_vector_flag, app_module_id, is_map_flag)
SELECT '0E170000000000000000000000000B77', '0E170000000000000000000000000B64', object_id, parameter_id, 2, 0, '0E0000000000000000000000000000A1', 0 FROM parameter WHERE parameter_name = 'row' AND object_id = (SELECT object_type_id FROM object_type WHERE object_type_name = 'form_widget');
INSERT INTO property_value (property_value_id, object_id, object_type_id, parameter_id, int_value, is_vector_flag, app_module_id, is_map_flag)
SELECT '0E170000000000000000000000000B78', '0E170000000000000000000000000B64', object_id, parameter_id, 1, 0, '0E0000000000000000000000000000A1', 0 FROM parameter WHERE parameter_name = 'col' AND object_id = (SELECT object_type_id FROM object_type WHERE object_type_name = 'form_widget');
INSERT INTO property_value (property_value_id, object_id, object_type_id, parameter_id, int_value, is_vector_flag, app_module_id, is_map_flag)
SELECT '0E170000000000000000000000000B79', '0E170000000000000000000000000B65', object_id, parameter_id, 3, 0, '0E0000000000000000000000000000A1', 0 FROM parameter WHERE parameter_name = 'row' AND object_id = (SELECT object_type_id FROM object_type WHERE object_type_name = 'form_widget');
INSERT INTO property_value (property_value_id, object_id, object_type_id, parameter_id, int_value, is_vector_flag, app_module_id, is_map_flag)
SELECT '0E170000000000000000000000000B7A', '0E170000000000000000000000000B65', object_id, parameter_id, 1, 0, '0E0000000000000000000000000000A1', 0 FROM parameter WHERE parameter_name = 'col' AND object_id = (SELECT object_type_id FROM object_type WHERE object_type_name = 'form_widget');
INSERT INTO label (label_id, object_id, object_type_id, label_type_lookup_id, locale_id, short_text, masked_attributes, app_module_id)
SELECT '0E170000000000000000000000000B91', '0E170000000000000000000000000B62', (SELECT object_type_id FROM object_type WHERE object_type_name = 'form_widget'), label_type_lookup_id, 'EN', 'Edit', 0, '0E0000000000000000000000000000A1' FROM label_type_lookup WHERE label_type_lookup_name = 'label';
INSERT INTO label (label_id, object_id, object_type_id, label_type_lookup_id, locale_id, short_text, masked_attributes, app_module_id)
SELECT '0E170000000000000000000000000B92', '0E170000000000000000000000000B65', (SELECT object_type_id FROM object_type WHERE object_type_name = 'form_widget'), label_type_lookup_id, 'EN', 'Save', 0, '0E0000000000000000000000000000A1' FROM label_type_lookup WHERE label_type_lookup_name = 'label';
INSERT INTO label (label_id, object_id, object_type_id, label_type_lookup_id, locale_id, short_text, masked_attributes, app_module_id)
SELECT '0E170000000000000000000000000B93', '0E170000000000000000000000000B81', (SELECT object_type_id FROM object_type WHERE object_type_name = 'menu_item'), label_type_lookup_id, 'EN', 'Global Settings', 0, '0E0000000000000000000000000000A1' FROM label_type_lookup WHERE label_type_lookup_name = 'label';
INSERT INTO menu_item (menu_item_id, menu_id, menu_item_name, masked_attributes, app_module_id) VALUES
  ('0E170000000000000000000000000B81', '0E170000000000000000000000000561', 'Global Settings', 0, '0E0000000000000000000000000000A1');
INSERT INTO menu_contents (menu_contents_id, menu_id, menu_item_id, menu_contents_listorder, app_module_id) VALUES
  ('0E170000000000000000000000000B82', '0E170000000000000000000000000561', '0E170000000000000000000000000B81', 1, '0E0000000000000000000000000000A1');
INSERT INTO ui_handler (ui_handler_id, bio_class_id, perspective_id, form_id, app_module_id) VALUES
  ('0E170000000000000000000000000BA1', '0E170000000000000000000000000B20', (SELECT perspective_id FROM perspective WHERE perspective_name = 'search'), '0E170000000000000000000000000B51', '0E0000000000000000000000000000A1'),
  ('0E170000000000000000000000000BA2', '0E170000000000000000000000000B20', (SELECT perspective_id FROM perspective WHERE perspective_name = 'detail'), '0E170000000000000000000000000B52', '0E0000000000000000000000000000A1');
INSERT INTO extension (extension_id, extension_type, extension_name, extension_code, app_module_id) VALUES
  ('0E170000000000000000000000000BB1', 'JAVA_CLASS', 'GetItemFromList', 'com.quaretec.shr.ui.action.test.GetItemFromList', '0E0000000000000000000000000000A1');
INSERT INTO extension_event_category (extension_event_category_id, event_category_id, extension_id, app_module_id)
SELECT '0E170000000000000000000000000BB2', event_category_id, '0E170000000000000000000000000BB1', '0E0000000000000000000000000000A1' FROM event_category WHERE event_category_name = 'UI Action';
INSERT INTO parameter (parameter_id, object_id, object_type_id, property_value_type_id, parameter_name, parameter_listorder, is_required_flag, masked_attributes, app_module_id) VALUES
  ('0E170000000000000000000000000BB3', '0E170000000000000000000000000BB1', (SELECT object_type_id FROM object_type WHERE object_type_name = 'extension'), '0E0000000000000000000000000000C5', 'index', 0, 1, 0, '0E0000000000000000000000000000A1');
INSERT INTO extension_instance (extension_instance_id, object_id, object_type_id, extension_id, app_module_id, masked_attributes) VALUES
  ('0E170000000000000000000000000BC1', '0E170000000000000000000000000B81', (SELECT object_type_id FROM object_type WHERE object_type_name = 'menu_item'), '0E170000000000000000000000000731', '0E0000000000000000000000000000A1', 0),
  ('0E170000000000000000000000000BC2', '0E170000000000000000000000000B62', (SELECT object_type_id FROM object_type WHERE object_type_name = 'form_widget'), '0E170000000000000000000000000732', '0E0000000000000000000000000000A1', 0),
  ('0E170000000000000000000000000BC3', '0E170000000000000000000000000B62', (SELECT object_type_id FROM object_type WHERE object_type_name = 'form_widget'), '0E170000000000000000000000000BB1', '0E0000000000000000000000000000A1', 0),
  ('0E170000000000000000000000000BC4', '0E170000000000000000000000000B65', (SELECT object_type_id FROM object_type WHERE object_type_name = 'form_widget'), '0E170000000000000000000000000737', '0E0000000000000000000000000000A1', 0);
INSERT INTO extension_instance_event (extension_instance_event_id, extension_instance_id, event_type_mapping_id, extension_instance_priority, is_dflt_value, app_module_id) VALUES
  ('0E170000000000000000000000000BC5', '0E170000000000000000000000000BC1', '0E170000000000000000000000000721', 0, 0, '0E0000000000000000000000000000A1'),
  ('0E170000000000000000000000000BC6', '0E170000000000000000000000000BC2', '0E170000000000000000000000000722', 0, 0, '0E0000000000000000000000000000A1'),
  ('0E170000000000000000000000000BC7', '0E170000000000000000000000000BC3', '0E170000000000000000000000000722', 1, 0, '0E0000000000000000000000000000A1'),
  ('0E170000000000000000000000000BC8', '0E170000000000000000000000000BC4', '0E170000000000000000000000000722', 0, 0, '0E0000000000000000000000000000A1');
INSERT INTO property_value (property_value_id, object_id, object_type_id, parameter_id, object_value_id, object_value_type, int_value, is_vector_flag, app_module_id, is_map_flag) VALUES
  ('0E170000000000000000000000000BC9', '0E170000000000000000000000000BC1', (SELECT object_type_id FROM object_type WHERE object_type_name = 'extension_instance'), '0E170000000000000000000000000735', '0E170000000000000000000000000B20', 'DA7A0000000000000000000000000002', NULL, 0, '0E0000000000000000000000000000A1', 0),
  ('0E170000000000000000000000000BCA', '0E170000000000000000000000000BC3', (SELECT object_type_id FROM object_type WHERE object_type_name = 'extension_instance'), '0E170000000000000000000000000BB3', NULL, NULL, 0, 0, '0E0000000000000000000000000000A1', 0);
INSERT INTO navigation (navigation_id, object_id, object_type_id, event_type_id, navigation_name, navigation_type_lookup_id, navigation_listorder, app_module_id) VALUES
  ('0E170000000000000000000000000BD1', '0E170000000000000000000000000B81', (SELECT object_type_id FROM object_type WHERE object_type_name = 'menu_item'), (SELECT e.event_type_id FROM event_type e, event_category c WHERE e.event_type_category_id = c.event_category_id AND c.event_category_name = 'UI Action' AND e.event_type_name = 'menuClickEvent'), 'Search Global Settings', (SELECT navigation_type_lookup_id FROM navigation_type_lookup WHERE navigation_type_lookup_name = 'SCREENSLOT'), 0, '0E0000000000000000000000000000A1'),
  ('0E170000000000000000000000000BD2', '0E170000000000000000000000000B62', (SELECT object_type_id FROM object_type WHERE object_type_name = 'form_widget'), (SELECT e.event_type_id FROM event_type e, event_category c WHERE e.event_type_category_id = c.event_category_id AND c.event_category_name = 'UI Action' AND e.event_type_name = 'clickEvent'), 'Edit Global Setting', (SELECT navigation_type_lookup_id FROM navigation_type_lookup WHERE navigation_type_lookup_name = 'SCREENSLOT'), 0, '0E0000000000000000000000000000A1'),
  ('0E170000000000000000000000000BD3', '0E170000000000000000000000000B65', (SELECT object_type_id FROM object_type WHERE object_type_name = 'form_widget'), (SELECT e.event_type_id FROM event_type e, event_category c WHERE e.event_type_category_id = c.event_category_id AND c.event_category_name = 'UI Action' AND e.event_type_name = 'clickEvent'), 'Global Setting Saved', (SELECT navigation_type_lookup_id FROM navigation_type_lookup WHERE navigation_type_lookup_name = 'SCREENSLOT'), 0, '0E0000000000000000000000000000A1');
INSERT INTO navigation_def (navigation_def_id, navigation_id, ui_handler_id, screen_slot_id, perspective_id, is_reference_from_result, app_module_id) VALUES
  ('0E170000000000000000000000000BD4', '0E170000000000000000000000000BD1', '0E170000000000000000000000000BA1', '0E170000000000000000000000000554', (SELECT perspective_id FROM perspective WHERE perspective_name = 'search'), 1, '0E0000000000000000000000000000A1'),
  ('0E170000000000000000000000000BD5', '0E170000000000000000000000000BD2', '0E170000000000000000000000000BA2', '0E170000000000000000000000000554', (SELECT perspective_id FROM perspective WHERE perspective_name = 'detail'), 1, '0E0000000000000000000000000000A1'),
  ('0E170000000000000000000000000BD6', '0E170000000000000000000000000BD3', '0E170000000000000000000000000BA2', '0E170000000000000000000000000554', (SELECT perspective_id FROM perspective WHERE perspective_name = 'detail'), 1, '0E0000000000000000000000000000A1');
INSERT INTO property_value (property_value_id, object_id, object_type_id, parameter_id, string_value, is_vector_flag, app_module_id, is_map_flag)
SELECT CONCAT('0E17000000000000000000000000A', SUBSTRING(n.navigation_id, 30, 3)), n.navigation_id, p.object_id, p.parameter_id, 'Discard', 0, '0E0000000000000000000000000000A1', 0
FROM navigation n, parameter p WHERE n.navigation_id IN ('0E170000000000000000000000000BD1', '0E170000000000000000000000000BD2', '0E170000000000000000000000000BD3') AND p.parameter_name = 'State Handling'
  AND p.object_id = (SELECT object_type_id FROM object_type WHERE object_type_name = 'navigation');
-- The events of category "Attribute Domain Events" (22) fired as a dropdown's values are read
-- (AttributeDomainExtensionBase: getValuesAndLabels 0, getHierarchicalValuesAndLabels 1).
INSERT IGNORE INTO event_category (event_category_id, event_category_name, event_category_code, event_category_listorder, app_module_id, supports_navigation) VALUES
  ('0E170000000000000000000000000631', 'Attribute Domain Events', 22, 22, '0E0000000000000000000000000000A1', 0);
INSERT INTO event_type (event_type_id, event_type_name, event_type_category_id, event_type_code, event_type_listorder, masked_attributes, app_module_id)
SELECT '0E170000000000000000000000000632', 'getValuesAndLabels', event_category_id, 0, 0, 0, '0E0000000000000000000000000000A1'
FROM event_category WHERE event_category_name = 'Attribute Domain Events';
INSERT INTO event_type (event_type_id, event_type_name, event_type_category_id, event_type_code, event_type_listorder, masked_attributes, app_module_id)
SELECT '0E170000000000000000000000000633', 'getHierarchicalValuesAndLabels', event_category_id, 1, 1, 0, '0E0000000000000000000000000000A1'
FROM event_category WHERE event_category_name = 'Attribute Domain Events';

-- A list exported (the controller's EXPORT_REQUEST): the search form's buttons "export" (CSV) and
-- "export excel" (an Excel workbook) run QueryAction (the categories the example finds) and then
-- ExportListAction, which keeps the list (one column an attribute) for the export request under a
-- new id and sends the browser to example.ctrl?EXPORT_REQUEST=true&EXPORT_INFO_ID=<id>; its
-- parameter "format" is csv (the default) or excel.
INSERT INTO form_widget (form_widget_id, form_widget_name, form_id, widget_type_id, app_module_id) VALUES
  ('0E17C000000000000000000000000001', 'export', '0E170000000000000000000000000303', (SELECT widget_type_id FROM widget_type WHERE widget_type_name = 'button'), '0E0000000000000000000000000000A1'),
  ('0E17C000000000000000000000000002', 'export excel', '0E170000000000000000000000000303', (SELECT widget_type_id FROM widget_type WHERE widget_type_name = 'button'), '0E0000000000000000000000000000A1');
INSERT INTO property_value (property_value_id, object_id, object_type_id, parameter_id, int_value, is_vector_flag, app_module_id, is_map_flag)
SELECT CONCAT('0E17C0000000000000000000000000', w.n, p.parameter_listorder), w.id, p.object_id, p.parameter_id, IF(p.parameter_name = 'row', w.n + 3, 1), 0, '0E0000000000000000000000000000A1', 0
FROM parameter p, (SELECT '0E17C000000000000000000000000001' id, 1 n UNION SELECT '0E17C000000000000000000000000002', 2) w
WHERE p.parameter_name IN ('row', 'col') AND p.object_id = (SELECT object_type_id FROM object_type WHERE object_type_name = 'form_widget');
INSERT INTO label (label_id, object_id, object_type_id, label_type_lookup_id, locale_id, short_text, masked_attributes, app_module_id)
SELECT '0E17C000000000000000000000000071', '0E17C000000000000000000000000001', (SELECT object_type_id FROM object_type WHERE object_type_name = 'form_widget'), label_type_lookup_id, 'EN', 'Export', 0, '0E0000000000000000000000000000A1' FROM label_type_lookup WHERE label_type_lookup_name = 'label';
INSERT INTO label (label_id, object_id, object_type_id, label_type_lookup_id, locale_id, short_text, masked_attributes, app_module_id)
SELECT '0E17C000000000000000000000000072', '0E17C000000000000000000000000002', (SELECT object_type_id FROM object_type WHERE object_type_name = 'form_widget'), label_type_lookup_id, 'EN', 'Export to Excel', 0, '0E0000000000000000000000000000A1' FROM label_type_lookup WHERE label_type_lookup_name = 'label';
INSERT INTO extension (extension_id, extension_type, extension_name, extension_code, app_module_id) VALUES
  ('0E17C000000000000000000000000031', 'JAVA_CLASS', 'ExportListAction', 'com.quaretec.shr.ui.action.ExportListAction', '0E0000000000000000000000000000A1');
INSERT INTO extension_event_category (extension_event_category_id, event_category_id, extension_id, app_module_id)
SELECT '0E17C000000000000000000000000032', event_category_id, '0E17C000000000000000000000000031', '0E0000000000000000000000000000A1' FROM event_category WHERE event_category_name = 'UI Action';
INSERT INTO parameter (parameter_id, object_id, object_type_id, property_value_type_id, parameter_name, parameter_listorder, is_required_flag, masked_attributes, app_module_id) VALUES
  ('0E17C000000000000000000000000033', '0E17C000000000000000000000000031', (SELECT object_type_id FROM object_type WHERE object_type_name = 'extension'), '0E0000000000000000000000000000C3', 'format', 0, 0, 0, '0E0000000000000000000000000000A1');
INSERT INTO extension_instance (extension_instance_id, object_id, object_type_id, extension_id, app_module_id, masked_attributes) VALUES
  ('0E17C000000000000000000000000041', '0E17C000000000000000000000000001', (SELECT object_type_id FROM object_type WHERE object_type_name = 'form_widget'), '0E170000000000000000000000000732', '0E0000000000000000000000000000A1', 0),
  ('0E17C000000000000000000000000042', '0E17C000000000000000000000000001', (SELECT object_type_id FROM object_type WHERE object_type_name = 'form_widget'), '0E17C000000000000000000000000031', '0E0000000000000000000000000000A1', 0),
  ('0E17C000000000000000000000000043', '0E17C000000000000000000000000002', (SELECT object_type_id FROM object_type WHERE object_type_name = 'form_widget'), '0E170000000000000000000000000732', '0E0000000000000000000000000000A1', 0),
  ('0E17C000000000000000000000000044', '0E17C000000000000000000000000002', (SELECT object_type_id FROM object_type WHERE object_type_name = 'form_widget'), '0E17C000000000000000000000000031', '0E0000000000000000000000000000A1', 0);
INSERT INTO extension_instance_event (extension_instance_event_id, extension_instance_id, event_type_mapping_id, extension_instance_priority, is_dflt_value, app_module_id) VALUES
  ('0E17C000000000000000000000000051', '0E17C000000000000000000000000041', '0E170000000000000000000000000722', 0, 0, '0E0000000000000000000000000000A1'),
  ('0E17C000000000000000000000000052', '0E17C000000000000000000000000042', '0E170000000000000000000000000722', 1, 0, '0E0000000000000000000000000000A1'),
  ('0E17C000000000000000000000000053', '0E17C000000000000000000000000043', '0E170000000000000000000000000722', 0, 0, '0E0000000000000000000000000000A1'),
  ('0E17C000000000000000000000000054', '0E17C000000000000000000000000044', '0E170000000000000000000000000722', 1, 0, '0E0000000000000000000000000000A1');
INSERT INTO property_value (property_value_id, object_id, object_type_id, parameter_id, string_value, is_vector_flag, app_module_id, is_map_flag) VALUES
  ('0E17C000000000000000000000000061', '0E17C000000000000000000000000044', (SELECT object_type_id FROM object_type WHERE object_type_name = 'extension_instance'), '0E17C000000000000000000000000033', 'excel', 0, '0E0000000000000000000000000000A1', 0);
-- Each export button has the navigation of the search button (its page names the click's request
-- from it; its state handling Discard): the categories found in the list "Lookup Categories".
INSERT INTO navigation (navigation_id, object_id, object_type_id, event_type_id, navigation_name, navigation_type_lookup_id, navigation_listorder, app_module_id)
SELECT CONCAT('0E17C00000000000000000000000008', w.n), w.id, (SELECT object_type_id FROM object_type WHERE object_type_name = 'form_widget'), e.event_type_id, w.name, (SELECT navigation_type_lookup_id FROM navigation_type_lookup WHERE navigation_type_lookup_name = 'SCREENSLOT'), 0, '0E0000000000000000000000000000A1'
FROM event_type e, event_category c, (SELECT '0E17C000000000000000000000000001' id, 1 n, 'Lookup Categories Exported' name UNION SELECT '0E17C000000000000000000000000002', 2, 'Lookup Categories Exported to Excel') w
WHERE e.event_type_category_id = c.event_category_id AND c.event_category_name = 'UI Action' AND e.event_type_name = 'clickEvent';
INSERT INTO navigation_def (navigation_def_id, navigation_id, ui_handler_id, screen_slot_id, perspective_id, is_reference_from_result, app_module_id)
SELECT CONCAT('0E17C00000000000000000000000008', n + 2), CONCAT('0E17C00000000000000000000000008', n), '0E170000000000000000000000000712', '0E170000000000000000000000000554', (SELECT perspective_id FROM perspective WHERE perspective_name = 'list'), 1, '0E0000000000000000000000000000A1'
FROM (SELECT 1 n UNION SELECT 2) w;
INSERT INTO property_value (property_value_id, object_id, object_type_id, parameter_id, string_value, is_vector_flag, app_module_id, is_map_flag)
SELECT CONCAT('0E17C00000000000000000000000008', w.n + 4), CONCAT('0E17C00000000000000000000000008', w.n), p.object_id, p.parameter_id, 'Discard', 0, '0E0000000000000000000000000000A1', 0
FROM parameter p, (SELECT 1 n UNION SELECT 2) w
WHERE p.parameter_name = 'State Handling' AND p.object_id = (SELECT object_type_id FROM object_type WHERE object_type_name = 'navigation');

-- The controller's NAV_MENU_REQUEST (example.ctrl?NAV_MENU_REQUEST=true&menuid=<menu id>) answers
-- a menu as XML, built on the widget "NavMenu Request Widget" of the form "NavMenu Request Form"
-- (EpnyServlet.NAV_MENU_REQUEST_FORM_NAME, NAV_MENU_REQUEST_WIDGET_NAME): a navigation menu.
INSERT INTO form (form_id, form_name, form_type_id, app_module_id, masked_attributes)
SELECT '0E17C000000000000000000000000101', 'NavMenu Request Form', form_type_id, '0E0000000000000000000000000000A1', 0 FROM form_type WHERE form_type_name = 'NORMAL';
INSERT INTO form_widget (form_widget_id, form_widget_name, form_id, widget_type_id, app_module_id)
SELECT '0E17C000000000000000000000000102', 'NavMenu Request Widget', '0E17C000000000000000000000000101', widget_type_id, '0E0000000000000000000000000000A1' FROM widget_type WHERE widget_type_name = 'navigation menu';

-- The controller's URL_REQUEST (a deep link: example.ctrl?URL_REQUEST=true&biotype=<bio type>
-- &qbe=<attribute>=<value>,... or &biopk=<primary key>): the action runs on the widget "URL Action
-- Widget" of the form "URL Action Invoker" (the names GenericEpnyStateImpl.initializeUrlRequest
-- takes when the link names none: afname, afwname), its event clickEvent (eventcategory 2,
-- eventcode 0). ProcessUrlAction finds the bios the link names; the navigation "URL Request" shows
-- the start screen with its menu and, in its content slot, the list of the bios found.
INSERT INTO form (form_id, form_name, form_type_id, app_module_id, masked_attributes)
SELECT '0E17C000000000000000000000000201', 'URL Action Invoker', form_type_id, '0E0000000000000000000000000000A1', 0 FROM form_type WHERE form_type_name = 'NORMAL';
INSERT INTO form_widget (form_widget_id, form_widget_name, form_id, widget_type_id, app_module_id)
SELECT '0E17C000000000000000000000000202', 'URL Action Widget', '0E17C000000000000000000000000201', widget_type_id, '0E0000000000000000000000000000A1' FROM widget_type WHERE widget_type_name = 'button';
INSERT INTO extension (extension_id, extension_type, extension_name, extension_code, app_module_id) VALUES
  ('0E17C000000000000000000000000211', 'JAVA_CLASS', 'ProcessUrlAction', 'com.quaretec.shr.ui.action.ProcessUrlAction', '0E0000000000000000000000000000A1');
INSERT INTO extension_event_category (extension_event_category_id, event_category_id, extension_id, app_module_id)
SELECT '0E17C000000000000000000000000212', event_category_id, '0E17C000000000000000000000000211', '0E0000000000000000000000000000A1' FROM event_category WHERE event_category_name = 'UI Action';
INSERT INTO extension_instance (extension_instance_id, object_id, object_type_id, extension_id, app_module_id, masked_attributes) VALUES
  ('0E17C000000000000000000000000213', '0E17C000000000000000000000000202', (SELECT object_type_id FROM object_type WHERE object_type_name = 'form_widget'), '0E17C000000000000000000000000211', '0E0000000000000000000000000000A1', 0);
INSERT INTO extension_instance_event (extension_instance_event_id, extension_instance_id, event_type_mapping_id, extension_instance_priority, is_dflt_value, app_module_id) VALUES
  ('0E17C000000000000000000000000214', '0E17C000000000000000000000000213', '0E170000000000000000000000000722', 0, 0, '0E0000000000000000000000000000A1');
INSERT INTO navigation (navigation_id, object_id, object_type_id, event_type_id, navigation_name, navigation_type_lookup_id, navigation_listorder, app_module_id) VALUES
  ('0E17C000000000000000000000000221', '0E17C000000000000000000000000202', (SELECT object_type_id FROM object_type WHERE object_type_name = 'form_widget'), (SELECT e.event_type_id FROM event_type e, event_category c WHERE e.event_type_category_id = c.event_category_id AND c.event_category_name = 'UI Action' AND e.event_type_name = 'clickEvent'), 'URL Request', (SELECT navigation_type_lookup_id FROM navigation_type_lookup WHERE navigation_type_lookup_name = 'SCREEN'), 0, '0E0000000000000000000000000000A1');
INSERT INTO property_value (property_value_id, object_id, object_type_id, parameter_id, object_value_id, object_value_type, is_vector_flag, app_module_id, is_map_flag)
SELECT '0E17C000000000000000000000000222', '0E17C000000000000000000000000221', object_id, parameter_id, '0E170000000000000000000000000552', (SELECT object_type_id FROM object_type WHERE object_type_name = 'screen'), 0, '0E0000000000000000000000000000A1', 0 FROM parameter
WHERE parameter_name = 'Screen' AND object_id = (SELECT object_type_id FROM object_type WHERE object_type_name = 'navigation');
INSERT INTO property_value (property_value_id, object_id, object_type_id, parameter_id, string_value, is_vector_flag, app_module_id, is_map_flag)
SELECT '0E17C000000000000000000000000223', '0E17C000000000000000000000000221', object_id, parameter_id, 'Discard', 0, '0E0000000000000000000000000000A1', 0 FROM parameter
WHERE parameter_name = 'State Handling' AND object_id = (SELECT object_type_id FROM object_type WHERE object_type_name = 'navigation');
INSERT INTO navigation_def (navigation_def_id, ui_handler_id, navigation_id, screen_slot_id, special_form_type_id, is_reference_from_result, tab_listorder, app_module_id) VALUES
  ('0E17C000000000000000000000000224', '0E170000000000000000000000000591', '0E17C000000000000000000000000221', '0E170000000000000000000000000553', '0E170000000000000000000000000592', 0, 0, '0E0000000000000000000000000000A1');
INSERT INTO navigation_def (navigation_def_id, navigation_id, ui_handler_id, screen_slot_id, perspective_id, is_reference_from_result, tab_listorder, app_module_id) VALUES
  ('0E17C000000000000000000000000225', '0E17C000000000000000000000000221', '0E170000000000000000000000000712', '0E170000000000000000000000000554', (SELECT perspective_id FROM perspective WHERE perspective_name = 'list'), 1, 1, '0E0000000000000000000000000000A1');

-- The controller's EMAIL_LINK_REQUEST (a link to a bio, e.g. sent in an e-mail): the link names a
-- form (f, its id) that is put into a slot (sl) of the screen (S|G|N), its type (t: bio, or a
-- collection) and focus (fo: the bio ref), and the action to run on it (H). The form "Email Link":
-- its button "open" (clickEvent) runs ProcessEmailLinkAction (the focus the link names) and shows
-- the start screen with its menu and the bio in its content slot (perspective "detail": a lookup
-- category in the form "Lookup Category").
INSERT INTO form (form_id, form_name, form_type_id, app_module_id, masked_attributes)
SELECT '0E17C000000000000000000000000301', 'Email Link', form_type_id, '0E0000000000000000000000000000A1', 0 FROM form_type WHERE form_type_name = 'NORMAL';
INSERT INTO form_widget (form_widget_id, form_widget_name, form_id, widget_type_id, app_module_id)
SELECT '0E17C000000000000000000000000302', 'open', '0E17C000000000000000000000000301', widget_type_id, '0E0000000000000000000000000000A1' FROM widget_type WHERE widget_type_name = 'button';
INSERT INTO extension (extension_id, extension_type, extension_name, extension_code, app_module_id) VALUES
  ('0E17C000000000000000000000000311', 'JAVA_CLASS', 'ProcessEmailLinkAction', 'com.quaretec.shr.ui.action.ProcessEmailLinkAction', '0E0000000000000000000000000000A1');
INSERT INTO extension_event_category (extension_event_category_id, event_category_id, extension_id, app_module_id)
SELECT '0E17C000000000000000000000000312', event_category_id, '0E17C000000000000000000000000311', '0E0000000000000000000000000000A1' FROM event_category WHERE event_category_name = 'UI Action';
INSERT INTO extension_instance (extension_instance_id, object_id, object_type_id, extension_id, app_module_id, masked_attributes) VALUES
  ('0E17C000000000000000000000000313', '0E17C000000000000000000000000302', (SELECT object_type_id FROM object_type WHERE object_type_name = 'form_widget'), '0E17C000000000000000000000000311', '0E0000000000000000000000000000A1', 0);
INSERT INTO extension_instance_event (extension_instance_event_id, extension_instance_id, event_type_mapping_id, extension_instance_priority, is_dflt_value, app_module_id) VALUES
  ('0E17C000000000000000000000000314', '0E17C000000000000000000000000313', '0E170000000000000000000000000722', 0, 0, '0E0000000000000000000000000000A1');
INSERT INTO navigation (navigation_id, object_id, object_type_id, event_type_id, navigation_name, navigation_type_lookup_id, navigation_listorder, app_module_id) VALUES
  ('0E17C000000000000000000000000321', '0E17C000000000000000000000000302', (SELECT object_type_id FROM object_type WHERE object_type_name = 'form_widget'), (SELECT e.event_type_id FROM event_type e, event_category c WHERE e.event_type_category_id = c.event_category_id AND c.event_category_name = 'UI Action' AND e.event_type_name = 'clickEvent'), 'Email Link', (SELECT navigation_type_lookup_id FROM navigation_type_lookup WHERE navigation_type_lookup_name = 'SCREEN'), 0, '0E0000000000000000000000000000A1');
INSERT INTO property_value (property_value_id, object_id, object_type_id, parameter_id, object_value_id, object_value_type, is_vector_flag, app_module_id, is_map_flag)
SELECT '0E17C000000000000000000000000324', '0E17C000000000000000000000000321', object_id, parameter_id, '0E170000000000000000000000000552', (SELECT object_type_id FROM object_type WHERE object_type_name = 'screen'), 0, '0E0000000000000000000000000000A1', 0 FROM parameter
WHERE parameter_name = 'Screen' AND object_id = (SELECT object_type_id FROM object_type WHERE object_type_name = 'navigation');
INSERT INTO navigation_def (navigation_def_id, ui_handler_id, navigation_id, screen_slot_id, special_form_type_id, is_reference_from_result, tab_listorder, app_module_id) VALUES
  ('0E17C000000000000000000000000325', '0E170000000000000000000000000591', '0E17C000000000000000000000000321', '0E170000000000000000000000000553', '0E170000000000000000000000000592', 0, 0, '0E0000000000000000000000000000A1');
INSERT INTO navigation_def (navigation_def_id, navigation_id, ui_handler_id, screen_slot_id, perspective_id, is_reference_from_result, tab_listorder, app_module_id) VALUES
  ('0E17C000000000000000000000000322', '0E17C000000000000000000000000321', '0E170000000000000000000000000713', '0E170000000000000000000000000554', (SELECT perspective_id FROM perspective WHERE perspective_name = 'detail'), 1, 1, '0E0000000000000000000000000000A1');
INSERT INTO property_value (property_value_id, object_id, object_type_id, parameter_id, string_value, is_vector_flag, app_module_id, is_map_flag)
SELECT '0E17C000000000000000000000000323', '0E17C000000000000000000000000321', object_id, parameter_id, 'Discard', 0, '0E0000000000000000000000000000A1', 0 FROM parameter
WHERE parameter_name = 'State Handling' AND object_id = (SELECT object_type_id FROM object_type WHERE object_type_name = 'navigation');
