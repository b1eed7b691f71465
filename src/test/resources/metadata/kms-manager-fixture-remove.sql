-- Removes what kms-manager-fixture.sql added (run before it too, after a run that stopped half way).
DELETE FROM km_index_field WHERE app_module_id = '5F000000000000000000000000000201';
DELETE FROM metadata_manager WHERE app_module_id = '5F000000000000000000000000000201';
DELETE FROM app_module WHERE app_module_id = '5F000000000000000000000000000201';
