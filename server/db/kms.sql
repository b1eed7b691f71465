-- The knowledge search and classification module (server/db/kms.sql): the KMS metadata plug-in
-- (KMSMetadata); the services of the search: KMSearchService (kms.search.service.SearchServiceBean:
-- it records changes in the log and searches), KMSearchEngineService (the Lucene engine, a startup
-- service; its index directory "index_dir" a user sets), KMSearchLog (the log service, a
-- cluster-wide singleton that merges the log into the index) and KMCategoryService (a startup
-- service that caches the categories and their members for the categorization filter); the
-- classification services KMSModelBuildingService and KMSModelExecutionService; and the bio types
-- on the data source "SQL": "kmdoc" (the documents, with the temp attribute km_score a search
-- sets),
-- "km_search_log" (the log of changed documents; the row STATE holds the name of the live index,
-- the row REINDEX whether the index is to be rebuilt, "1": a new index starts empty),
-- "km_search_index" (the documents in the index), "km_category" with "km_category_cat_rel" (a
-- category under another) and "km_membership" (a kmdoc in a category), "km_model" (a
-- classification model, its build state a lookup), "km_scored_category" (a category of a model),
-- "km_corpus_membership" (a training document of a scored category) and
-- "km_classification_result" (a document classified by a model: its suggested categories with
-- their scores). A BioRef attribute (bio_ref, kmdoc_ref) is made of the referenced bio's type and
-- key. A user adds the index fields and their mappings, the categories and the index directory
-- (README). Rows several modules share are added with INSERT IGNORE.

INSERT INTO app_module (app_module_id, app_module_name, is_system_module_flag, module_version, masked_attribute, folder_name)
VALUES ('5F600000000000000000000000000001', 'kms', 0, 1, 0, 'kms');

-- The bio events a unit of work fires, the static permissions, lookups and data types (as in
-- serverservices/alerts-fixture.sql and server/db/seed.sql, under the same ids: INSERT IGNORE).
INSERT IGNORE INTO object_type (object_type_id, object_type_name, app_module_id, primary_key_name, masked_attributes)
VALUES ('DA7A0000000000000000000000000002', 'bio_class', '5F600000000000000000000000000001', 'bio_class_id', 0);
INSERT IGNORE INTO user_permission (user_permission_id, user_permission_name, user_permission_listorder, app_module_id) VALUES
  ('DA7A0000000000000000000000000071', 'READ', 71, '5F600000000000000000000000000001'),
  ('DA7A0000000000000000000000000072', 'UPDATE', 72, '5F600000000000000000000000000001'),
  ('DA7A0000000000000000000000000073', 'CREATE', 73, '5F600000000000000000000000000001'),
  ('DA7A0000000000000000000000000074', 'DELETE', 74, '5F600000000000000000000000000001');
INSERT IGNORE INTO event_category (event_category_id, event_category_name, event_category_code, event_category_listorder, app_module_id, supports_navigation) VALUES
  ('DA7A0000000000000000000000000400', 'Bio', 1, 1, '5F600000000000000000000000000001', 0),
  ('DA7A0000000000000000000000000420', 'All', 20, 20, '5F600000000000000000000000000001', 0);
INSERT IGNORE INTO event_type (event_type_id, event_type_name, event_type_category_id, event_type_code, event_type_listorder, masked_attributes, app_module_id) VALUES
  ('DA7A0000000000000000000000000401', 'Before Insert', 'DA7A0000000000000000000000000400', 0, 0, 0, '5F600000000000000000000000000001'),
  ('DA7A0000000000000000000000000402', 'Before Update', 'DA7A0000000000000000000000000400', 1, 1, 0, '5F600000000000000000000000000001'),
  ('DA7A0000000000000000000000000403', 'Before Delete', 'DA7A0000000000000000000000000400', 2, 2, 0, '5F600000000000000000000000000001'),
  ('DA7A0000000000000000000000000404', 'After Insert', 'DA7A0000000000000000000000000400', 3, 3, 0, '5F600000000000000000000000000001'),
  ('DA7A0000000000000000000000000405', 'After Update', 'DA7A0000000000000000000000000400', 4, 4, 0, '5F600000000000000000000000000001'),
  ('DA7A0000000000000000000000000406', 'After Delete', 'DA7A0000000000000000000000000400', 5, 5, 0, '5F600000000000000000000000000001'),
  ('DA7A0000000000000000000000000407', 'Read Permissions', 'DA7A0000000000000000000000000400', 6, 6, 0, '5F600000000000000000000000000001'),
  ('DA7A0000000000000000000000000408', 'Update Permissions', 'DA7A0000000000000000000000000400', 7, 7, 0, '5F600000000000000000000000000001'),
  ('DA7A0000000000000000000000000409', 'Create Permissions', 'DA7A0000000000000000000000000400', 8, 8, 0, '5F600000000000000000000000000001'),
  ('DA7A000000000000000000000000040A', 'Delete Permissions', 'DA7A0000000000000000000000000400', 9, 9, 0, '5F600000000000000000000000000001'),
  ('DA7A000000000000000000000000040B', 'Action Complete Insert', 'DA7A0000000000000000000000000400', 10, 10, 0, '5F600000000000000000000000000001'),
  ('DA7A000000000000000000000000040C', 'Action Complete Update', 'DA7A0000000000000000000000000400', 11, 11, 0, '5F600000000000000000000000000001'),
  ('DA7A000000000000000000000000040D', 'Action Complete Delete', 'DA7A0000000000000000000000000400', 12, 12, 0, '5F600000000000000000000000000001');
INSERT IGNORE INTO event_type_mapping (event_type_mapping_id, object_id, object_type_id, event_type_id, event_listorder, app_module_id) VALUES
  ('DA7A0000000000000000000000000431', 'DA7A0000000000000000000000000002', '0E0000000000000000000000000000D0', 'DA7A0000000000000000000000000401', 0, '5F600000000000000000000000000001'),
  ('DA7A0000000000000000000000000432', 'DA7A0000000000000000000000000002', '0E0000000000000000000000000000D0', 'DA7A0000000000000000000000000402', 1, '5F600000000000000000000000000001'),
  ('DA7A0000000000000000000000000433', 'DA7A0000000000000000000000000002', '0E0000000000000000000000000000D0', 'DA7A0000000000000000000000000403', 2, '5F600000000000000000000000000001'),
  ('DA7A0000000000000000000000000434', 'DA7A0000000000000000000000000002', '0E0000000000000000000000000000D0', 'DA7A0000000000000000000000000404', 3, '5F600000000000000000000000000001'),
  ('DA7A0000000000000000000000000435', 'DA7A0000000000000000000000000002', '0E0000000000000000000000000000D0', 'DA7A0000000000000000000000000405', 4, '5F600000000000000000000000000001'),
  ('DA7A0000000000000000000000000436', 'DA7A0000000000000000000000000002', '0E0000000000000000000000000000D0', 'DA7A0000000000000000000000000406', 5, '5F600000000000000000000000000001'),
  ('DA7A0000000000000000000000000437', 'DA7A0000000000000000000000000002', '0E0000000000000000000000000000D0', 'DA7A0000000000000000000000000407', 6, '5F600000000000000000000000000001'),
  ('DA7A0000000000000000000000000438', 'DA7A0000000000000000000000000002', '0E0000000000000000000000000000D0', 'DA7A0000000000000000000000000408', 7, '5F600000000000000000000000000001'),
  ('DA7A0000000000000000000000000439', 'DA7A0000000000000000000000000002', '0E0000000000000000000000000000D0', 'DA7A0000000000000000000000000409', 8, '5F600000000000000000000000000001'),
  ('DA7A000000000000000000000000043A', 'DA7A0000000000000000000000000002', '0E0000000000000000000000000000D0', 'DA7A000000000000000000000000040A', 9, '5F600000000000000000000000000001'),
  ('DA7A000000000000000000000000043B', 'DA7A0000000000000000000000000002', '0E0000000000000000000000000000D0', 'DA7A000000000000000000000000040B', 10, '5F600000000000000000000000000001'),
  ('DA7A000000000000000000000000043C', 'DA7A0000000000000000000000000002', '0E0000000000000000000000000000D0', 'DA7A000000000000000000000000040C', 11, '5F600000000000000000000000000001'),
  ('DA7A000000000000000000000000043D', 'DA7A0000000000000000000000000002', '0E0000000000000000000000000000D0', 'DA7A000000000000000000000000040D', 12, '5F600000000000000000000000000001');
-- The object type of the locales: the tokenizer of a locale is an extension (category 33) of it.
INSERT IGNORE INTO object_type (object_type_id, object_type_name, app_module_id, primary_key_name, masked_attributes)
VALUES ('5F600000000000000000000000000010', 'locale', '5F600000000000000000000000000001', 'locale_id', 0);
INSERT IGNORE INTO key_type_lookup (key_type, app_module_id) VALUES ('PRIMARY_KEY', '5F600000000000000000000000000001');
INSERT IGNORE INTO locking_strategy_lookup (locking_strategy, app_module_id) VALUES ('none', '5F600000000000000000000000000001');
INSERT IGNORE INTO data_type (data_type_id, data_type_name, is_array_flag, base_data_type, app_module_id) VALUES
  ('DA7A0000000000000000000000000011', 'STRING', 0, 'STRING', '5F600000000000000000000000000001'),
  ('DA7A0000000000000000000000000012', 'INT', 0, 'INT', '5F600000000000000000000000000001'),
  ('DA7A0000000000000000000000000013', 'GUID', 0, 'GUID', '5F600000000000000000000000000001'),
  ('DA7A0000000000000000000000000014', 'DATE', 0, 'DATE', '5F600000000000000000000000000001'),
  ('DA7A0000000000000000000000000016', 'BOOLEAN', 0, 'BOOLEAN', '5F600000000000000000000000000001'),
  ('5E040000000000000000000000000B10', 'BINARY', 0, 'BINARY', '5F600000000000000000000000000001'),
  ('5F600000000000000000000000000F10', 'FLOAT', 0, 'FLOAT', '5F600000000000000000000000000001');

-- The SQL data provider does every operation of the record sets.
INSERT INTO dp_impl_class_type (data_provider_impl_class_id, data_source_type_id, implementation_class_name, default_implementation_flag, app_module_id)
VALUES ('5F610000000000000000000000000001', '0E0000000000000000000000000000E1', 'com.quaretec.shr.data.dp.sql.SQLDataProviderImpl', 1, '5F600000000000000000000000000001');

-- The search service, the engine (its setting index_dir: the directory of the Lucene index, an
-- existing directory a user gives; the engine is not enabled until a user has given it) and the
-- log service (heartbeat 2 s).
INSERT INTO service_definition (service_definition_id, service_type, service_definition_name, ejb_interface_name, ejb_class_name, is_stateful_ejb_flag, app_module_id)
VALUES ('5F610000000000000000000000000010', 'EJB', 'KMSearchService', 'com.quaretec.shr.kms.search.service.SearchService', 'com.quaretec.shr.kms.search.service.ejb.SearchServiceEJB', 0, '5F600000000000000000000000000001');
INSERT INTO service_instance (service_instance_id, service_instance_name, service_instance_listorder, service_definition_id, is_enabled_flag, uses_metadata_db_flag, uses_dynamic_metadata_flag, is_service_manager_flag, app_module_id, is_critical_flag)
VALUES ('5F610000000000000000000000000011', 'KMSearchService', 60, '5F610000000000000000000000000010', 1, 1, 0, 0, '5F600000000000000000000000000001', 0);
INSERT INTO service_definition (service_definition_id, service_type, service_definition_name, startup_class_name, is_stateful_ejb_flag, app_module_id)
VALUES ('5F610000000000000000000000000020', 'EJB', 'KMSearchEngineService', 'com.quaretec.shr.kms.search.service.engine.SearchEngineServiceBean', 0, '5F600000000000000000000000000001');
INSERT INTO service_instance (service_instance_id, service_instance_name, service_instance_listorder, service_definition_id, is_enabled_flag, uses_metadata_db_flag, uses_dynamic_metadata_flag, is_service_manager_flag, app_module_id, is_critical_flag)
VALUES ('5F610000000000000000000000000021', 'KMSearchEngineService', 61, '5F610000000000000000000000000020', 0, 1, 0, 0, '5F600000000000000000000000000001', 0);
INSERT INTO service_config (service_config_id, service_definition_id, allow_multiple_values_flag, app_module_id, level_num)
VALUES ('5F610000000000000000000000000022', '5F610000000000000000000000000020', 0, '5F600000000000000000000000000001', 0);
INSERT INTO parameter (parameter_id, object_id, property_value_type_id, parameter_name, parameter_listorder, is_required_flag, masked_attributes, app_module_id, object_type_id)
VALUES ('5F610000000000000000000000000023', '5F610000000000000000000000000022', '0E0000000000000000000000000000C3', 'index_dir', 0, 1, 0, '5F600000000000000000000000000001', '0E200000000000000000000000000001');
INSERT INTO service_definition (service_definition_id, service_type, service_definition_name, startup_class_name, is_stateful_ejb_flag, app_module_id)
VALUES ('5F610000000000000000000000000030', 'EJB', 'KMSearchLog', 'com.quaretec.shr.kms.search.service.log.LogService', 0, '5F600000000000000000000000000001');
INSERT INTO service_instance (service_instance_id, service_instance_name, service_instance_listorder, service_definition_id, is_enabled_flag, uses_metadata_db_flag, uses_dynamic_metadata_flag, is_service_manager_flag, app_module_id, is_critical_flag)
VALUES ('5F610000000000000000000000000031', 'KMSearchLog', 62, '5F610000000000000000000000000030', 1, 1, 0, 0, '5F600000000000000000000000000001', 0);
INSERT INTO service_config (service_config_id, service_definition_id, allow_multiple_values_flag, app_module_id, level_num)
VALUES ('5F610000000000000000000000000032', '5F610000000000000000000000000030', 0, '5F600000000000000000000000000001', 0);
INSERT INTO parameter (parameter_id, object_id, property_value_type_id, parameter_name, parameter_listorder, is_required_flag, masked_attributes, app_module_id, object_type_id)
VALUES ('5F610000000000000000000000000033', '5F610000000000000000000000000032', '0E0000000000000000000000000000C5', 'HeartbeatSeconds', 0, 1, 0, '5F600000000000000000000000000001', '0E200000000000000000000000000001');
INSERT INTO service_config_order (service_config_order_id, service_instance_id, service_config_id, listorder, app_module_id)
VALUES ('5F610000000000000000000000000034', '5F610000000000000000000000000031', '5F610000000000000000000000000032', 0, '5F600000000000000000000000000001');
INSERT INTO property_value (property_value_id, object_id, parameter_id, int_value, string_value, is_vector_flag, app_module_id, is_map_flag, object_type_id)
VALUES ('5F610000000000000000000000000035', '5F610000000000000000000000000034', '5F610000000000000000000000000033', 2, NULL, 0, '5F600000000000000000000000000001', 0, '0E200000000000000000000000000002');

-- The categories service (a startup service that caches the categories and their members).
INSERT INTO service_definition (service_definition_id, service_type, service_definition_name, startup_class_name, is_stateful_ejb_flag, app_module_id)
VALUES ('5F610000000000000000000000000040', 'EJB', 'KMCategoryService', 'com.quaretec.shr.kms.categorization.CategoriesServiceImpl', 0, '5F600000000000000000000000000001');
INSERT INTO service_instance (service_instance_id, service_instance_name, service_instance_listorder, service_definition_id, is_enabled_flag, uses_metadata_db_flag, uses_dynamic_metadata_flag, is_service_manager_flag, app_module_id, is_critical_flag)
VALUES ('5F610000000000000000000000000041', 'KMCategoryService', 63, '5F610000000000000000000000000040', 1, 1, 0, 0, '5F600000000000000000000000000001', 0);

-- The classification services (model building and execution).
INSERT INTO service_definition (service_definition_id, service_type, service_definition_name, ejb_interface_name, ejb_class_name, is_stateful_ejb_flag, app_module_id) VALUES
  ('5F610000000000000000000000000050', 'EJB', 'KMSModelBuildingService', 'com.quaretec.shr.kms.classification.KMSModelBuildingService', 'com.quaretec.shr.kms.classification.ejb.KMSModelBuildingServiceEJB', 0, '5F600000000000000000000000000001'),
  ('5F610000000000000000000000000060', 'EJB', 'KMSModelExecutionService', 'com.quaretec.shr.kms.classification.KMSModelExecutionService', 'com.quaretec.shr.kms.classification.ejb.KMSModelExecutionServiceEJB', 0, '5F600000000000000000000000000001');
INSERT INTO service_instance (service_instance_id, service_instance_name, service_instance_listorder, service_definition_id, is_enabled_flag, uses_metadata_db_flag, uses_dynamic_metadata_flag, is_service_manager_flag, app_module_id, is_critical_flag) VALUES
  ('5F610000000000000000000000000051', 'KMSModelBuildingService', 64, '5F610000000000000000000000000050', 1, 1, 0, 0, '5F600000000000000000000000000001', 0),
  ('5F610000000000000000000000000061', 'KMSModelExecutionService', 65, '5F610000000000000000000000000060', 1, 1, 0, 0, '5F600000000000000000000000000001', 0);

-- The bio types: km_bio holds one row a bio type (b: its number; its table), km_attr one row
-- an attribute (a: its number, 0 the key; its type and length). Their metadata rows are made from
-- them below; the ids are the prefix 5F6, a hex digit for the kind of row, and the numbers.
CREATE TEMPORARY TABLE km_bio (b INT NOT NULL, bio VARCHAR(64), tbl VARCHAR(64), PRIMARY KEY (b));
CREATE TEMPORARY TABLE km_attr (b INT NOT NULL, a INT NOT NULL, name VARCHAR(64), type VARCHAR(16), len INT, dflt VARCHAR(16), dom CHAR(32), PRIMARY KEY (b, a));
INSERT INTO km_bio VALUES
  (1, 'kmdoc', 'kmdoc'),
  (2, 'km_search_log', 'km_search_log'),
  (3, 'km_search_index', 'km_search_index'),
  (4, 'km_category', 'km_category'),
  (5, 'km_category_cat_rel', 'km_category_cat_rel'),
  (6, 'km_membership', 'km_membership'),
  (7, 'km_model', 'km_model'),
  (8, 'km_scored_category', 'km_scored_category'),
  (9, 'km_corpus_membership', 'km_corpus_membership'),
  (10, 'km_classification_result', 'km_classification_result');
INSERT INTO km_attr VALUES
  (1, 0, 'kmdoc_id', 'GUID', 16, NULL, NULL),
  (1, 1, 'km_title', 'STRING', 255, NULL, NULL),
  (1, 2, 'km_body', 'STRING', 2000, NULL, NULL),
  (1, 3, 'km_locale', 'STRING', 40, NULL, NULL),
  (2, 0, 'kmsearchlog_id', 'GUID', 16, NULL, NULL),
  (2, 1, 'bio_type', 'STRING', 255, 'kmdoc', NULL),
  (2, 2, 'bio_key', 'BINARY', 255, NULL, NULL),
  (2, 3, 'last_update_date', 'DATE', 0, NULL, NULL),
  (2, 4, 'flag', 'STRING', 8, NULL, NULL),
  (3, 0, 'kmsearchindex_id', 'GUID', 16, NULL, NULL),
  (3, 1, 'bio_type', 'STRING', 255, NULL, NULL),
  (3, 2, 'bio_key', 'BINARY', 255, NULL, NULL),
  (3, 3, 'last_update_date', 'DATE', 0, NULL, NULL),
  (4, 0, 'km_category_id', 'GUID', 16, NULL, NULL),
  (4, 1, 'km_name', 'STRING', 255, NULL, NULL),
  (5, 0, 'km_category_cat_rel_id', 'GUID', 16, NULL, NULL),
  (5, 1, 'km_child_category_id', 'GUID', 16, NULL, NULL),
  (5, 2, 'km_parent_category_id', 'GUID', 16, NULL, NULL),
  (6, 0, 'km_membership_id', 'GUID', 16, NULL, NULL),
  (6, 1, 'kmdoc_bio_type', 'STRING', 255, NULL, NULL),
  (6, 2, 'kmdoc_bio_id', 'BINARY', 255, NULL, NULL),
  (6, 3, 'km_category_id', 'GUID', 16, NULL, NULL),
  (7, 0, 'km_model_id', 'GUID', 16, NULL, NULL),
  (7, 1, 'km_model_name', 'STRING', 255, NULL, NULL),
  (7, 2, 'km_binary_model', 'BINARY', 0, NULL, NULL),
  (7, 3, 'km_model_test_results', 'STRING', 60000, NULL, NULL),
  (7, 4, 'km_published_flag', 'BOOLEAN', 0, NULL, NULL),
  (7, 5, 'km_seed', 'STRING', 40, NULL, NULL),
  (7, 6, 'km_model_build_status', 'STRING', 32, NULL, '5F650000000000000000000000000001'),
  (7, 7, 'km_random_model_build_flag', 'BOOLEAN', 0, NULL, NULL),
  (7, 8, 'km_perform_feature_selection', 'BOOLEAN', 0, NULL, NULL),
  (7, 9, 'km_dataset_scaling_ratio', 'FLOAT', 0, NULL, NULL),
  (7, 10, 'km_test_split_ratio', 'FLOAT', 0, NULL, NULL),
  (7, 11, 'km_pruning_factor', 'INT', 0, NULL, NULL),
  (7, 12, 'km_max_terms_per_classifier', 'INT', 0, NULL, NULL),
  (7, 13, 'km_max_training_docs_per_category', 'INT', 0, NULL, NULL),
  (7, 14, 'km_max_testing_docs_per_category', 'INT', 0, NULL, NULL),
  (8, 0, 'km_scored_category_id', 'GUID', 16, NULL, NULL),
  (8, 1, 'km_model_id', 'GUID', 16, NULL, NULL),
  (8, 2, 'km_category_id', 'GUID', 16, NULL, NULL),
  (8, 3, 'km_category_name', 'STRING', 255, NULL, NULL),
  (8, 4, 'km_keyword_rule', 'STRING', 255, NULL, NULL),
  (8, 5, 'km_has_text_classifier', 'BOOLEAN', 0, NULL, NULL),
  (8, 6, 'km_enabled', 'BOOLEAN', 0, NULL, NULL),
  (9, 0, 'km_corpus_membership_id', 'GUID', 16, NULL, NULL),
  (9, 1, 'km_scored_category_id', 'GUID', 16, NULL, NULL),
  (9, 2, 'kmdoc_id', 'GUID', 16, NULL, NULL),
  (9, 3, 'km_used_in_training_set', 'BOOLEAN', 0, NULL, NULL),
  (9, 4, 'km_used_in_testing_set', 'BOOLEAN', 0, NULL, NULL),
  (9, 5, 'km_from_approved_feedback', 'BOOLEAN', 0, NULL, NULL),
  (10, 0, 'km_classification_result_id', 'GUID', 16, NULL, NULL),
  (10, 1, 'kmdoc_id', 'GUID', 16, NULL, NULL),
  (10, 2, 'km_model_id', 'GUID', 16, NULL, NULL),
  (10, 3, 'km_processed_flag', 'BOOLEAN', 0, NULL, NULL),
  (10, 4, 'km_suggested_category_1_id', 'GUID', 16, NULL, NULL),
  (10, 5, 'km_suggested_category_2_id', 'GUID', 16, NULL, NULL),
  (10, 6, 'km_suggested_category_3_id', 'GUID', 16, NULL, NULL),
  (10, 7, 'km_suggested_category_score_1', 'FLOAT', 0, NULL, NULL),
  (10, 8, 'km_suggested_category_score_2', 'FLOAT', 0, NULL, NULL),
  (10, 9, 'km_suggested_category_score_3', 'FLOAT', 0, NULL, NULL),
  (10, 10, 'km_actual_category_1_id', 'GUID', 16, NULL, NULL),
  (10, 11, 'km_actual_category_2_id', 'GUID', 16, NULL, NULL),
  (10, 12, 'km_actual_category_3_id', 'GUID', 16, NULL, NULL);
INSERT INTO data_recordset (data_recordset_id, data_source_id, data_recordset_name, recordset_physical_name, locking_strategy,
    supports_logical_delete, is_logical_delete_default, fetch_method_class_id, query_method_class_id, update_method_class_id,
    insert_method_class_id, delete_method_class_id, has_pk_flag, primary_key_auto_flag, auto_pk_dm_gen_flag, app_module_id)
SELECT CONCAT('5F611', LPAD(b, 27, '0')), '0E0000000000000000000000000000E2', bio, tbl, 'none', 0, 0, '5F610000000000000000000000000001', '5F610000000000000000000000000001', '5F610000000000000000000000000001', '5F610000000000000000000000000001', '5F610000000000000000000000000001', 1, 1, 1, '5F600000000000000000000000000001' FROM km_bio;
INSERT INTO bio_class (bio_class_id, bio_class_name, data_recordset_id, createable_flag, row_level_audit_flag, app_module_id, masked_attributes)
SELECT CONCAT('5F612', LPAD(b, 27, '0')), bio, CONCAT('5F611', LPAD(b, 27, '0')), 1, 0, '5F600000000000000000000000000001', 0 FROM km_bio;
INSERT INTO data_field (data_field_id, data_recordset_id, data_field_name, field_physical_name, data_type_id, max_length,
    required_flag, default_flag, default_value_str, updateable_flag, queryable_flag, lazy_load_flag, logical_delete_flag, revision_flag, app_module_id)
SELECT CONCAT('5F615', LPAD(d.b * 1000 + d.a, 27, '0')), CONCAT('5F611', LPAD(d.b, 27, '0')), d.name, d.name, CASE d.type WHEN 'BINARY' THEN '5E040000000000000000000000000B10' WHEN 'BOOLEAN' THEN 'DA7A0000000000000000000000000016' WHEN 'FLOAT' THEN '5F600000000000000000000000000F10' WHEN 'INT' THEN 'DA7A0000000000000000000000000012' WHEN 'DATE' THEN 'DA7A0000000000000000000000000014' WHEN 'GUID' THEN 'DA7A0000000000000000000000000013' WHEN 'STRING' THEN 'DA7A0000000000000000000000000011' END, d.len, d.a = 0, d.dflt IS NOT NULL, d.dflt, d.a <> 0, 1, 0, 0, 0, '5F600000000000000000000000000001' FROM km_attr d;
INSERT INTO field_set (field_set_id, data_recordset_id, field_set_name, key_type, index_flag, app_module_id)
SELECT CONCAT('5F613', LPAD(b, 27, '0')), CONCAT('5F611', LPAD(b, 27, '0')), CONCAT('pk_', tbl), 'PRIMARY_KEY', 1, '5F600000000000000000000000000001' FROM km_bio;
INSERT INTO field_set_def (field_set_def_id, data_field_id, field_set_id, field_set_def_listorder, app_module_id)
SELECT CONCAT('5F614', LPAD(b, 27, '0')), CONCAT('5F615', LPAD(b * 1000, 27, '0')), CONCAT('5F613', LPAD(b, 27, '0')), 0, '5F600000000000000000000000000001' FROM km_bio;
INSERT INTO bio_attribute (bio_attribute_id, bio_class_id, bio_attribute_name, bio_attribute_type, destination_bio_id, mapping_type,
    queryable_flag, updateable_flag, attribute_domain_id, field_level_audit_flag, app_module_id, masked_attribute)
SELECT CONCAT('5F616', LPAD(d.b * 1000 + d.a, 27, '0')), CONCAT('5F612', LPAD(d.b, 27, '0')), d.name, d.type, NULL, 'DIRECT', 1, d.a <> 0, d.dom, 0, '5F600000000000000000000000000001', 0 FROM km_attr d;
INSERT INTO field_mapped_attribute (field_mapped_attribute_id, bio_attribute_id, data_field_id, app_module_id)
SELECT CONCAT('5F617', LPAD(d.b * 1000 + d.a, 27, '0')), CONCAT('5F616', LPAD(d.b * 1000 + d.a, 27, '0')), CONCAT('5F615', LPAD(d.b * 1000 + d.a, 27, '0')), '5F600000000000000000000000000001' FROM km_attr d;
-- km_search_log.bio_ref and km_search_index.bio_ref: the BioRef of the bio type named by bio_type
-- and the key in bio_key; km_membership.kmdoc_ref: the member's, of kmdoc_bio_type and kmdoc_bio_id
INSERT INTO bio_attribute (bio_attribute_id, bio_class_id, bio_attribute_name, bio_attribute_type, destination_bio_id, mapping_type,
    queryable_flag, updateable_flag, field_level_audit_flag, app_module_id, masked_attribute)
SELECT CONCAT('5F61F', LPAD(b * 10 + 1, 27, '0')), CONCAT('5F612', LPAD(b, 27, '0')), IF(b = 6, 'kmdoc_ref', 'bio_ref'), 'BIOREF', NULL, 'COMPUTED', 1, 1, 0, '5F600000000000000000000000000001', 0 FROM km_bio WHERE b IN (2, 3, 6);
INSERT INTO computed_attribute (computed_attribute_id, bio_attribute_id, implementation_class_name, cached_flag, app_module_id)
SELECT CONCAT('5F61F', LPAD(b * 10 + 2, 27, '0')), CONCAT('5F61F', LPAD(b * 10 + 1, 27, '0')), 'com.quaretec.shr.data.dm.BioRefComputedAttribute', 0, '5F600000000000000000000000000001' FROM km_bio WHERE b IN (2, 3, 6);
INSERT INTO computed_bioref (computed_bioref_id, computed_attribute_id, bio_type_attr_id, key_attr_id, app_module_id)
SELECT CONCAT('5F61F', LPAD(b * 10 + 3, 27, '0')), CONCAT('5F61F', LPAD(b * 10 + 2, 27, '0')), CONCAT('5F616', LPAD(b * 1000 + 1, 27, '0')), CONCAT('5F616', LPAD(b * 1000 + 2, 27, '0')), '5F600000000000000000000000000001' FROM km_bio WHERE b IN (2, 3, 6);
-- kmdoc.km_score: the score of a found document (a temp attribute the search sets).
INSERT INTO bio_attribute (bio_attribute_id, bio_class_id, bio_attribute_name, bio_attribute_type, destination_bio_id, mapping_type,
    queryable_flag, updateable_flag, field_level_audit_flag, app_module_id, masked_attribute)
VALUES ('5F618000000000000000000000000006', '5F612000000000000000000000000001', 'km_score', 'FLOAT', NULL, 'TEMP', 0, 1, 0, '5F600000000000000000000000000001', 0);
-- km_search_log.kmdoc_bio: the logged kmdoc, whose key the log keeps in bio_key (its bio_type
-- is "kmdoc" when not set): left side the log's bio_key, right side the kmdoc's key.
INSERT IGNORE INTO key_type_lookup (key_type, app_module_id) VALUES ('FOREIGN_KEY', '5F600000000000000000000000000001');
INSERT INTO field_set (field_set_id, data_recordset_id, field_set_name, key_type, index_flag, app_module_id)
VALUES ('5F618000000000000000000000000001', '5F611000000000000000000000000002', 'fk_km_search_log_kmdoc', 'FOREIGN_KEY', 1, '5F600000000000000000000000000001');
INSERT INTO field_set_def (field_set_def_id, data_field_id, field_set_id, field_set_def_listorder, app_module_id)
VALUES ('5F618000000000000000000000000002', '5F615000000000000000000000002002', '5F618000000000000000000000000001', 0, '5F600000000000000000000000000001');
INSERT INTO relationship (relationship_id, left_side_field_set_id, right_side_field_set_id, role_name, left_unjoined_flag,
    right_unjoined_flag, enforced_constraints_flag, is_one_one_flag, app_module_id)
VALUES ('5F618000000000000000000000000003', '5F618000000000000000000000000001', '5F613000000000000000000000000001', 'km_search_log_kmdoc', 1, 1, 0, 1, '5F600000000000000000000000000001');
INSERT INTO bio_attribute (bio_attribute_id, bio_class_id, bio_attribute_name, bio_attribute_type, destination_bio_id, mapping_type,
    queryable_flag, updateable_flag, field_level_audit_flag, app_module_id, masked_attribute)
VALUES ('5F618000000000000000000000000004', '5F612000000000000000000000000002', 'kmdoc_bio', 'BIO', '5F612000000000000000000000000001', 'RELATION', 1, 1, 0, '5F600000000000000000000000000001', 0);
INSERT INTO rel_mapped_bio (rel_mapped_bio_id, bio_attribute_id, relationship_id, left_to_right_flag, cascade_delete_flag, app_module_id)
VALUES ('5F618000000000000000000000000005', '5F618000000000000000000000000004', '5F618000000000000000000000000003', 1, 0, '5F600000000000000000000000000001');
-- The classification model: a km_model has its scored categories (km_scored_categories), a
-- scored category its model, its category and its corpus memberships, a corpus membership its
-- kmdoc. km_rel holds one row a relation (r; the bio type holding the key of the other, b, with
-- that key's attribute a; the other bio type, t; the attributes following it both ways), one
-- field set and relationship each; the ids are 5F619 and the numbers.
CREATE TEMPORARY TABLE km_rel (r INT NOT NULL, b INT, a INT, t INT, fwd VARCHAR(64), back VARCHAR(64), PRIMARY KEY (r));
INSERT INTO km_rel VALUES
  (1, 8, 1, 7, 'km_model', 'km_scored_categories'),
  (2, 8, 2, 4, 'km_category', NULL),
  (3, 9, 1, 8, 'km_scored_category', 'km_corpus_memberships'),
  (4, 9, 2, 1, 'kmdoc', NULL),
  (5, 10, 1, 1, 'kmdoc', NULL),
  (6, 10, 2, 7, 'km_model', NULL),
  (7, 10, 4, 4, 'km_suggested_category_1', NULL),
  (8, 10, 5, 4, 'km_suggested_category_2', NULL),
  (9, 10, 6, 4, 'km_suggested_category_3', NULL),
  (10, 10, 10, 4, 'km_actual_category_1', NULL),
  (11, 10, 11, 4, 'km_actual_category_2', NULL),
  (12, 10, 12, 4, 'km_actual_category_3', NULL);
INSERT INTO field_set (field_set_id, data_recordset_id, field_set_name, key_type, index_flag, app_module_id)
SELECT CONCAT('5F619', LPAD(r * 10 + 1, 27, '0')), CONCAT('5F611', LPAD(b, 27, '0')), CONCAT('fk_km_', r), 'FOREIGN_KEY', 1, '5F600000000000000000000000000001' FROM km_rel;
INSERT INTO field_set_def (field_set_def_id, data_field_id, field_set_id, field_set_def_listorder, app_module_id)
SELECT CONCAT('5F619', LPAD(r * 10 + 2, 27, '0')), CONCAT('5F615', LPAD(b * 1000 + a, 27, '0')), CONCAT('5F619', LPAD(r * 10 + 1, 27, '0')), 0, '5F600000000000000000000000000001' FROM km_rel;
INSERT INTO relationship (relationship_id, left_side_field_set_id, right_side_field_set_id, role_name, left_unjoined_flag,
    right_unjoined_flag, enforced_constraints_flag, is_one_one_flag, app_module_id)
SELECT CONCAT('5F619', LPAD(r * 10 + 3, 27, '0')), CONCAT('5F619', LPAD(r * 10 + 1, 27, '0')), CONCAT('5F613', LPAD(t, 27, '0')), CONCAT('km_rel_', r), 1, 1, 0, 0, '5F600000000000000000000000000001' FROM km_rel;
INSERT INTO bio_attribute (bio_attribute_id, bio_class_id, bio_attribute_name, bio_attribute_type, destination_bio_id, mapping_type,
    queryable_flag, updateable_flag, field_level_audit_flag, app_module_id, masked_attribute)
SELECT CONCAT('5F619', LPAD(r * 10 + 4, 27, '0')), CONCAT('5F612', LPAD(b, 27, '0')), fwd, 'BIO', CONCAT('5F612', LPAD(t, 27, '0')), 'RELATION', 1, 1, 0, '5F600000000000000000000000000001', 0 FROM km_rel;
INSERT INTO rel_mapped_bio (rel_mapped_bio_id, bio_attribute_id, relationship_id, left_to_right_flag, cascade_delete_flag, app_module_id)
SELECT CONCAT('5F619', LPAD(r * 10 + 5, 27, '0')), CONCAT('5F619', LPAD(r * 10 + 4, 27, '0')), CONCAT('5F619', LPAD(r * 10 + 3, 27, '0')), 1, 0, '5F600000000000000000000000000001' FROM km_rel;
INSERT INTO bio_attribute (bio_attribute_id, bio_class_id, bio_attribute_name, bio_attribute_type, destination_bio_id, mapping_type,
    queryable_flag, updateable_flag, field_level_audit_flag, app_module_id, masked_attribute)
SELECT CONCAT('5F619', LPAD(r * 10 + 6, 27, '0')), CONCAT('5F612', LPAD(t, 27, '0')), back, 'BIOCOLLECTION', CONCAT('5F612', LPAD(b, 27, '0')), 'RELATION', 1, 1, 0, '5F600000000000000000000000000001', 0 FROM km_rel WHERE back IS NOT NULL;
INSERT INTO rel_mapped_bio (rel_mapped_bio_id, bio_attribute_id, relationship_id, left_to_right_flag, cascade_delete_flag, app_module_id)
SELECT CONCAT('5F619', LPAD(r * 10 + 7, 27, '0')), CONCAT('5F619', LPAD(r * 10 + 6, 27, '0')), CONCAT('5F619', LPAD(r * 10 + 3, 27, '0')), 0, 0, '5F600000000000000000000000000001' FROM km_rel WHERE back IS NOT NULL;
DROP TEMPORARY TABLE km_rel;
-- km_category.km_score: the score of a category a model found (a temp attribute).
INSERT INTO bio_attribute (bio_attribute_id, bio_class_id, bio_attribute_name, bio_attribute_type, destination_bio_id, mapping_type,
    queryable_flag, updateable_flag, field_level_audit_flag, app_module_id, masked_attribute)
VALUES ('5F618000000000000000000000000007', '5F612000000000000000000000000004', 'km_score', 'FLOAT', NULL, 'TEMP', 0, 1, 0, '5F600000000000000000000000000001', 0);
-- km_model.km_model_build_status: a lookup of the category "km_model_build_status".
INSERT IGNORE INTO attribute_domain_type (attribute_domain_type_id, attribute_domain_type_name, app_module_id)
VALUES ('5E050000000000000000000000000020', 'LOOKUP', '5F600000000000000000000000000001');
INSERT INTO attribute_domain (attribute_domain_id, attribute_domain_type_id, attribute_domain_name, app_module_id)
SELECT '5F650000000000000000000000000001', attribute_domain_type_id, 'km_model_build_status', '5F600000000000000000000000000001' FROM attribute_domain_type WHERE attribute_domain_type_name = 'LOOKUP';
INSERT INTO lookup_category (lookup_category_id, lookup_category_name, data_source_id, app_module_id, parent_lookup_category_id)
VALUES ('5F650000000000000000000000000002', 'km_model_build_status', '0E0000000000000000000000000000E2', '5F600000000000000000000000000001', NULL);
INSERT INTO lookup_attribute_domain (lookup_attribute_domain_id, attribute_domain_id, lookup_category_id, lookup_data_type, parent_data_type, app_module_id)
VALUES ('5F650000000000000000000000000003', '5F650000000000000000000000000001', '5F650000000000000000000000000002', 'GUID', NULL, '5F600000000000000000000000000001');
DROP TEMPORARY TABLE km_attr;
DROP TEMPORARY TABLE km_bio;

-- The KMS metadata plug-in (KMSMetadata: the index fields and mappings a user adds, the text
-- extractors of the document types).
INSERT IGNORE INTO metadata_manager (classname, app_module_id, is_enabled)
VALUES ('com.quaretec.shr.metadata.KMSMetadata', '5F600000000000000000000000000001', 1);

-- The application's tables. The data provider writes and reads a GUID as its 16 bytes.
CREATE TABLE kmdoc (
  kmdoc_id BINARY(16) NOT NULL,
  km_title VARCHAR(255) NULL,
  km_body VARCHAR(2000) NULL,
  km_locale VARCHAR(40) NULL,
  PRIMARY KEY (kmdoc_id)
);
CREATE TABLE km_category (
  km_category_id BINARY(16) NOT NULL,
  km_name VARCHAR(255) NULL,
  PRIMARY KEY (km_category_id)
);
CREATE TABLE km_category_cat_rel (
  km_category_cat_rel_id BINARY(16) NOT NULL,
  km_child_category_id BINARY(16) NULL,
  km_parent_category_id BINARY(16) NULL,
  PRIMARY KEY (km_category_cat_rel_id)
);
CREATE TABLE km_membership (
  km_membership_id BINARY(16) NOT NULL,
  kmdoc_bio_type VARCHAR(255) NULL,
  kmdoc_bio_id VARBINARY(255) NULL,
  km_category_id BINARY(16) NULL,
  PRIMARY KEY (km_membership_id)
);
CREATE TABLE km_model (
  km_model_id BINARY(16) NOT NULL,
  km_model_name VARCHAR(255) NULL,
  km_binary_model MEDIUMBLOB NULL,
  km_model_test_results MEDIUMTEXT NULL,
  km_published_flag SMALLINT NULL,
  km_seed VARCHAR(40) NULL,
  km_model_build_status VARCHAR(32) NULL,
  km_random_model_build_flag SMALLINT NULL,
  km_perform_feature_selection SMALLINT NULL,
  km_dataset_scaling_ratio DOUBLE NULL,
  km_test_split_ratio DOUBLE NULL,
  km_pruning_factor INT NULL,
  km_max_terms_per_classifier INT NULL,
  km_max_training_docs_per_category INT NULL,
  km_max_testing_docs_per_category INT NULL,
  PRIMARY KEY (km_model_id)
);
CREATE TABLE km_scored_category (
  km_scored_category_id BINARY(16) NOT NULL,
  km_model_id BINARY(16) NULL,
  km_category_id BINARY(16) NULL,
  km_category_name VARCHAR(255) NULL,
  km_keyword_rule VARCHAR(255) NULL,
  km_has_text_classifier SMALLINT NULL,
  km_enabled SMALLINT NULL,
  PRIMARY KEY (km_scored_category_id)
);
CREATE TABLE km_classification_result (
  km_classification_result_id BINARY(16) NOT NULL,
  kmdoc_id BINARY(16) NULL,
  km_model_id BINARY(16) NULL,
  km_processed_flag SMALLINT NULL,
  km_suggested_category_1_id BINARY(16) NULL,
  km_suggested_category_2_id BINARY(16) NULL,
  km_suggested_category_3_id BINARY(16) NULL,
  km_suggested_category_score_1 DOUBLE NULL,
  km_suggested_category_score_2 DOUBLE NULL,
  km_suggested_category_score_3 DOUBLE NULL,
  km_actual_category_1_id BINARY(16) NULL,
  km_actual_category_2_id BINARY(16) NULL,
  km_actual_category_3_id BINARY(16) NULL,
  PRIMARY KEY (km_classification_result_id)
);
CREATE TABLE km_corpus_membership (
  km_corpus_membership_id BINARY(16) NOT NULL,
  km_scored_category_id BINARY(16) NULL,
  kmdoc_id BINARY(16) NULL,
  km_used_in_training_set SMALLINT NULL,
  km_used_in_testing_set SMALLINT NULL,
  km_from_approved_feedback SMALLINT NULL,
  PRIMARY KEY (km_corpus_membership_id)
);
CREATE TABLE km_search_log (
  kmsearchlog_id BINARY(16) NOT NULL,
  bio_type VARCHAR(255) NULL,
  bio_key VARBINARY(255) NULL,
  last_update_date DATETIME NULL,
  flag VARCHAR(8) NULL,
  PRIMARY KEY (kmsearchlog_id)
);
CREATE TABLE km_search_index (
  kmsearchindex_id BINARY(16) NOT NULL,
  bio_type VARCHAR(255) NULL,
  bio_key VARBINARY(255) NULL,
  last_update_date DATETIME NULL,
  PRIMARY KEY (kmsearchindex_id)
);
-- The two rows of the log that the services keep: STATE (the live index "k") and REINDEX.
INSERT INTO km_search_log (kmsearchlog_id, flag) VALUES
  (UNHEX('53544154450000000000000000000000'), 'k'),
  (UNHEX('5245494E444558000000000000000000'), '1');
-- The build states of a model (lookups of the application's lookup table, made here if missing).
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
  (UNHEX('5F6500000000000000000000000000C1'), 'km_model_build_status', 'not_built', 1, 'not_built', NULL, 0, 1),
  (UNHEX('5F6500000000000000000000000000C2'), 'km_model_build_status', 'building', 2, 'building', NULL, 0, 2),
  (UNHEX('5F6500000000000000000000000000C3'), 'km_model_build_status', 'built', 3, 'built', NULL, 0, 3),
  (UNHEX('5F6500000000000000000000000000C4'), 'km_model_build_status', 'build_failure', 4, 'build_failure', NULL, 0, 4),
  (UNHEX('5F6500000000000000000000000000C5'), 'km_model_build_status', 'testing_after_build', 5, 'testing_after_build', NULL, 0, 5),
  (UNHEX('5F6500000000000000000000000000C6'), 'km_model_build_status', 'built_and_tested', 6, 'built_and_tested', NULL, 0, 6);
