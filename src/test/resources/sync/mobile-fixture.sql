-- A user's own rows for a mobile server (util.startup.EpnyJettyServerTest, server.mode
-- mobileserver), of the module 5C00...02 or keyed by the seed's ReplicaId, which
-- mobile-fixture-remove.sql removes again: the sync metadata plug-in, this server (ReplicaId) as a
-- MOBILE replica of its master as the master adds it (no description, host and url blank), its
-- current replica record and its slice, created (state 2).
INSERT INTO app_module (app_module_id, app_module_name, is_system_module_flag, module_version, masked_attribute, folder_name)
VALUES ('5C000000000000000000000000000002', 'mobiletest', 0, 1, 0, 'mobiletest');
INSERT INTO metadata_manager (classname, app_module_id, is_enabled)
VALUES ('com.quaretec.shr.sync.metadata.SyncMetadataManager', '5C000000000000000000000000000002', 1);
INSERT INTO replica (replica_id, replica_name, replica_desc, replica_type_id, replica_prefix, host_name, url, dhcp, status, version, app_module_id) VALUES
  ('5C000000000000000000000000000030', 'mobiletest_master', 'Master replica', 'MASTER', 'ep', 'master', 'http://master:8080/example', 0, 0, '1', '5C000000000000000000000000000002'),
  ('0E000000000000000000000000000301', 'mobiletest_mobile', NULL, 'MOBILE', 'epAAA', ' ', ' ', 0, -1, '1', '5C000000000000000000000000000002');
INSERT INTO e_current_replica (current_replica_id, parent_replica_id, master_replica_id, status_received_flag)
VALUES ('0E000000000000000000000000000301', '5C000000000000000000000000000030', '5C000000000000000000000000000030', 0);
INSERT INTO e_slice (e_slice_id, db_file_path, state) VALUES (UNHEX('5C000000000000000000000000000031'), 'mobiletest.slc', 2);
