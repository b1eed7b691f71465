-- A user's own knowledge search data (README, "Knowledge search and classification") for
-- KmsJobsTest, on top of server/db/kms.sql: the index directory of the search engine
-- (target/kms-index, which the test makes) and the engine enabled, the text index field "kmt_text" that the title and
-- body of a kmdoc are mapped to, and the categories "animals" and its subcategory "pets".
-- search-fixture-remove.sql removes them and the documents, models and log entries the tests
-- made. Statements end with ";" at the end of a line.

UPDATE service_instance SET is_enabled_flag = 1 WHERE service_instance_id = '5F610000000000000000000000000021';
INSERT INTO service_config_order (service_config_order_id, service_instance_id, service_config_id, listorder, app_module_id)
VALUES ('5F610000000000000000000000000024', '5F610000000000000000000000000021', '5F610000000000000000000000000022', 0, '5F600000000000000000000000000001');
INSERT INTO property_value (property_value_id, object_id, parameter_id, int_value, string_value, is_vector_flag, app_module_id, is_map_flag)
VALUES ('5F610000000000000000000000000025', '5F610000000000000000000000000024', '5F610000000000000000000000000023', NULL, 'target/kms-index', 0, '5F600000000000000000000000000001', 0);

-- The index field kmt_text, and the kmdoc's title and body mapped to it.
INSERT INTO km_index_field (km_index_field_id, km_data_type_id, km_index_field_name, app_module_id)
VALUES ('5F620000000000000000000000000001', 'DATA_TYPE_STRING', 'kmt_text', '5F600000000000000000000000000001');
INSERT INTO km_mapping (km_mapping_id, km_index_field_id, km_bio_class_id, km_bio_attribute_id, km_is_bio_attribute_mapping, km_map_if_child_only, km_parent_bio_class_id, app_module_id)
SELECT CONCAT('5F63', LPAD(a, 28, '0')), '5F620000000000000000000000000001', NULL, CONCAT('5F616', LPAD(1000 + a, 27, '0')), 1, 0, CONCAT('5F612', LPAD(1, 27, '0')), '5F600000000000000000000000000001' FROM (SELECT 1 AS a UNION SELECT 2) t;

-- The categories "animals" and its subcategory "pets".
INSERT INTO km_category (km_category_id, km_name) VALUES
  (UNHEX('5F640000000000000000000000000001'), 'animals'),
  (UNHEX('5F640000000000000000000000000002'), 'pets');
INSERT INTO km_category_cat_rel (km_category_cat_rel_id, km_child_category_id, km_parent_category_id)
VALUES (UNHEX('5F640000000000000000000000000011'), UNHEX('5F640000000000000000000000000002'), UNHEX('5F640000000000000000000000000001'));
