-- A user's own rows for the sync jobs' tests (sync.SyncJobsTest), on top of the metadata
-- create-db.sh loads (server/db/sync.sql, deployment.sql), all of the module 5C00...01 or keyed by the
-- seed's ReplicaId, which sync-fixture-remove.sql removes again. Statements end with ";" at the
-- end of a line.
INSERT INTO app_module (app_module_id, app_module_name, is_system_module_flag, module_version, masked_attribute, folder_name)
VALUES ('5C000000000000000000000000000001', 'synctest', 0, 1, 0, 'synctest');
-- The sync metadata plug-in, loaded with the metadata: the replica types and the replicas, here
-- this server (the seed's global setting ReplicaId) as the master replica.
INSERT INTO metadata_manager (classname, app_module_id, is_enabled)
VALUES ('com.quaretec.shr.sync.metadata.SyncMetadataManager', '5C000000000000000000000000000001', 1);
INSERT INTO replica (replica_id, replica_name, replica_desc, replica_type_id, replica_prefix, host_name, url, dhcp, status, version, app_module_id)
VALUES ('0E000000000000000000000000000301', 'synctest_master', 'Master replica', 'MASTER', 'ep', 'localhost', 'http://localhost:20050/example', 0, 0, '1', '5C000000000000000000000000000001');
-- The operational record of the current replica (the sync log's data source, "SQL").
INSERT INTO e_current_replica (current_replica_id, parent_replica_id, master_replica_id, status_received_flag)
VALUES ('0E000000000000000000000000000301', NULL, '0E000000000000000000000000000301', 0);
-- Sync change capture on a bio save: the components of the data source "SQL" and of the record
-- set server_heartbeat (seed), of the component types REC and DATASOURCE (server/db/sync.sql).
INSERT INTO sync_component (sync_component_id, sync_component_name, sync_component_type_id, mandatory_flag, read_only_flag, synced_flag, server_restart_flag, property_synced_flag, disable_conflict_res_flag, app_module_id) VALUES
  ('5C000000000000000000000000000021', 'SQL', 'DATASOURCE', 0, 0, 1, 0, 0, 0, '5C000000000000000000000000000001'),
  ('5C000000000000000000000000000022', 'server_heartbeat', 'REC', 0, 0, 1, 0, 0, 0, '5C000000000000000000000000000001');
-- The sync log's services (server/db/sync.sql), enabled.
UPDATE service_instance SET is_enabled_flag = 1 WHERE service_instance_name IN ('SyncTransactionManagerProxyService', 'SyncTransactionManager');
