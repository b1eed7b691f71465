-- A user's values of FistService's settings (server/db/fist.sql): the FIST properties file
-- propFileName and the archive folder cslArchiveRoot (paths from the server's working folder).
INSERT INTO property_value (property_value_id, object_id, parameter_id, string_value, is_vector_flag, app_module_id, is_map_flag, object_type_id) VALUES
  ('0F290000000000000000000000000052', '29B00000000000000000000000000042', '29B00000000000000000000000000032', 'target/test-classes/qa/fist/props.xml', 0, '0E0000000000000000000000000000A1', 0, '0E200000000000000000000000000002'),
  ('0F290000000000000000000000000053', '29B00000000000000000000000000043', '29B00000000000000000000000000033', 'target/fist', 0, '0E0000000000000000000000000000A1', 0, '0E200000000000000000000000000002');
