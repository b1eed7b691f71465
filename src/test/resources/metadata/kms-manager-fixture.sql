-- A metadata manager plug-in for RuntimeJobsTest: the metadata loader loads every enabled class of
-- metadata_manager beside the metadata, here the KMS search metadata (KMSMetadata) with one index
-- field (km_index_field). Every row belongs to the module 5F00...0201, so
-- kms-manager-fixture-remove.sql removes them all. Statements end with ";" at the end of a line.

INSERT INTO app_module (app_module_id, app_module_name, is_system_module_flag, module_version, masked_attribute, folder_name)
VALUES ('5F000000000000000000000000000201', 'kmtest', 0, 1, 0, 'kmtest');
INSERT IGNORE INTO metadata_manager (classname, app_module_id, is_enabled)
VALUES ('com.quaretec.shr.metadata.KMSMetadata', '5F000000000000000000000000000201', 1);
INSERT INTO km_index_field (km_index_field_id, km_data_type_id, km_index_field_name, app_module_id)
VALUES ('5F000000000000000000000000000211', 'DATA_TYPE_DATE', 'kmtest_created', '5F000000000000000000000000000201');
