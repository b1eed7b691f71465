-- The events an attribute domain's dropdown fires when its values are read
-- (ui.metadata.DropdownContentsBase: category 22, code 0; HierarchicalDropdownContentsBase: code 1),
-- so extensions can add to the values. ExtensionWrapper names the event scope after them.
INSERT IGNORE INTO event_category (event_category_id, event_category_name, event_category_code, event_category_listorder, app_module_id, supports_navigation) VALUES
  ('0E210000000000000000000000000220', 'Attribute Domain', 22, 22, '0E0000000000000000000000000000A1', 0);
INSERT IGNORE INTO event_type (event_type_id, event_type_name, event_type_category_id, event_type_code, event_type_listorder, masked_attributes, app_module_id) VALUES
  ('0E210000000000000000000000000221', 'Get Values', '0E210000000000000000000000000220', 0, 0, 0, '0E0000000000000000000000000000A1'),
  ('0E210000000000000000000000000222', 'Get Hierarchical Values', '0E210000000000000000000000000220', 1, 1, 0, '0E0000000000000000000000000000A1');
