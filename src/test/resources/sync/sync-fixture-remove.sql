-- Removes what sync-fixture.sql added (run before it too, after a run that stopped half way).
DELETE FROM service_instance WHERE app_module_id = '5C000000000000000000000000000001';
DELETE FROM service_definition WHERE app_module_id = '5C000000000000000000000000000001';
DROP TABLE IF EXISTS e_sync_action_alignment, e_sync_action_pk, e_sync_action_value, e_sync_action, e_sync_transaction, e_sync_sequencer;
DELETE FROM sync_action_type WHERE app_module_id = '5C000000000000000000000000000001';
DELETE FROM sync_component WHERE app_module_id = '5C000000000000000000000000000001';
DELETE FROM sync_component_type WHERE app_module_id = '5C000000000000000000000000000001';
DELETE FROM e_current_replica WHERE current_replica_id = '0E000000000000000000000000000301';
DELETE FROM replica WHERE app_module_id = '5C000000000000000000000000000001';
DELETE FROM replica_type WHERE app_module_id = '5C000000000000000000000000000001';
DELETE FROM metadata_manager WHERE app_module_id = '5C000000000000000000000000000001';
DELETE FROM app_module WHERE app_module_id = '5C000000000000000000000000000001';
DELETE FROM server_heartbeat WHERE host_name = 'synctest host';
