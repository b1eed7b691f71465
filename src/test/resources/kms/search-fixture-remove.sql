-- Removes what search-fixture.sql added (run before it too, after a run that stopped half way),
-- and the documents, models, results and log entries the tests made; the log's rows STATE and
-- REINDEX are set back as server/db/kms.sql ships them (a new index starts empty).
UPDATE service_instance SET is_enabled_flag = 0 WHERE service_instance_id = '5F610000000000000000000000000021';
DELETE FROM property_value WHERE property_value_id = '5F610000000000000000000000000025';
DELETE FROM service_config_order WHERE service_config_order_id = '5F610000000000000000000000000024';
DELETE FROM km_mapping WHERE km_index_field_id = '5F620000000000000000000000000001';
DELETE FROM km_index_field WHERE km_index_field_id = '5F620000000000000000000000000001';
DELETE FROM km_classification_result;
DELETE FROM km_corpus_membership;
DELETE FROM km_scored_category;
DELETE FROM km_model;
DELETE FROM km_membership;
DELETE FROM km_category_cat_rel;
DELETE FROM km_category;
DELETE FROM km_search_index;
DELETE FROM km_search_log WHERE kmsearchlog_id NOT IN (UNHEX('53544154450000000000000000000000'), UNHEX('5245494E444558000000000000000000'));
UPDATE km_search_log SET flag = 'k' WHERE kmsearchlog_id = UNHEX('53544154450000000000000000000000');
UPDATE km_search_log SET flag = '1' WHERE kmsearchlog_id = UNHEX('5245494E444558000000000000000000');
DELETE FROM kmdoc;
