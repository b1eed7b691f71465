-- Removes what sync-fixture.sql added (run before it too, after a run that stopped half way).
UPDATE service_instance SET is_enabled_flag = 0 WHERE service_instance_name IN ('SyncTransactionManagerProxyService', 'SyncTransactionManager');
DELETE FROM e_sync_action_alignment;
DELETE FROM e_sync_action_pk;
DELETE FROM e_sync_action_value;
DELETE FROM e_sync_action;
DELETE FROM e_sync_transaction;
DELETE FROM e_sync_sequencer;
DELETE FROM sync_component WHERE app_module_id = '5C000000000000000000000000000001';
DELETE FROM e_current_replica WHERE current_replica_id = '0E000000000000000000000000000301';
DELETE FROM replica WHERE app_module_id = '5C000000000000000000000000000001';
DELETE FROM metadata_manager WHERE app_module_id = '5C000000000000000000000000000001';
DELETE FROM app_module WHERE app_module_id = '5C000000000000000000000000000001';
DELETE FROM server_heartbeat WHERE host_name = 'synctest host';
