-- Rows of the sync jobs' tests (sync.SyncJobsTest), all of the module 5C00...01 or keyed by the
-- seed's ReplicaId, which sync-fixture-remove.sql removes again. Statements end with ";" at the
-- end of a line.
INSERT INTO app_module (app_module_id, app_module_name, is_system_module_flag, module_version, masked_attribute, folder_name)
VALUES ('5C000000000000000000000000000001', 'synctest', 0, 1, 0, 'synctest');
-- The sync metadata plug-in, loaded with the metadata: the replica types and the replicas, here
-- this server (the seed's global setting ReplicaId) as the master replica.
INSERT INTO metadata_manager (classname, app_module_id, is_enabled)
VALUES ('com.quaretec.shr.sync.metadata.SyncMetadataManager', '5C000000000000000000000000000001', 1);
INSERT INTO replica_type (replica_type_id, replica_type_desc, app_module_id) VALUES
  ('MASTER', 'Master replica', '5C000000000000000000000000000001'),
  ('MOBILE', 'Mobile replica', '5C000000000000000000000000000001');
INSERT INTO replica (replica_id, replica_name, replica_desc, replica_type_id, replica_prefix, host_name, url, dhcp, status, version, app_module_id)
VALUES ('0E000000000000000000000000000301', 'synctest_master', 'Master replica', 'MASTER', 'ep', 'localhost', 'http://localhost:20050/example', 0, 0, '1', '5C000000000000000000000000000001');
-- The operational record of the current replica (the sync log's data source, "SQL").
INSERT INTO e_current_replica (current_replica_id, parent_replica_id, master_replica_id, status_received_flag)
VALUES ('0E000000000000000000000000000301', NULL, '0E000000000000000000000000000301', 0);
-- The deployment service (run as a plain bean) and the startup service that applies at start the
-- units saved for this machine and marked for apply.
INSERT INTO service_definition (service_definition_id, service_type, service_definition_name, ejb_interface_name, ejb_class_name, is_stateful_ejb_flag, app_module_id)
VALUES ('5C000000000000000000000000000011', 'EJB', 'DeploymentService', 'com.quaretec.shr.eai.admin.AdminService', 'com.quaretec.shr.eai.admin.ejb.AdminServiceEJB', 0, '5C000000000000000000000000000001');
INSERT INTO service_definition (service_definition_id, service_type, service_definition_name, startup_class_name, is_stateful_ejb_flag, app_module_id)
VALUES ('5C000000000000000000000000000012', 'EJB', 'DeploymentImportService', 'com.quaretec.shr.eai.admin.utils.DeploymentImportService', 0, '5C000000000000000000000000000001');
INSERT INTO service_instance (service_instance_id, service_instance_name, service_instance_listorder, service_definition_id, is_enabled_flag, uses_metadata_db_flag, uses_dynamic_metadata_flag, is_service_manager_flag, app_module_id, is_critical_flag) VALUES
  ('5C000000000000000000000000000013', 'DeploymentService', 90, '5C000000000000000000000000000011', 1, 0, 0, 0, '5C000000000000000000000000000001', 0),
  ('5C000000000000000000000000000014', 'DeploymentImportService', 91, '5C000000000000000000000000000012', 1, 0, 0, 0, '5C000000000000000000000000000001', 0);
-- Sync change capture on a bio save: the component types REC (its logging plug-in the BIO one) and
-- DATASOURCE, the components of the data source "SQL" and of the record set server_heartbeat
-- (seed), the action type INSERT, and the sync log's proxy service and transaction manager.
INSERT INTO sync_component_type (sync_component_type_id, sync_component_desc, logging_plugin_class_name, synced_flag, log_by_default_flag, app_module_id) VALUES
  ('REC', 'Record set', 'com.quaretec.shr.sync.services.log.pluggins.SyncLogBIOPluggin', 1, 1, '5C000000000000000000000000000001'),
  ('DATASOURCE', 'Data source', NULL, 1, 1, '5C000000000000000000000000000001');
INSERT INTO sync_component (sync_component_id, sync_component_name, sync_component_type_id, mandatory_flag, read_only_flag, synced_flag, server_restart_flag, property_synced_flag, disable_conflict_res_flag, app_module_id) VALUES
  ('5C000000000000000000000000000021', 'SQL', 'DATASOURCE', 0, 0, 1, 0, 0, 0, '5C000000000000000000000000000001'),
  ('5C000000000000000000000000000022', 'server_heartbeat', 'REC', 0, 0, 1, 0, 0, 0, '5C000000000000000000000000000001');
INSERT INTO sync_action_type (sync_action_type_id, sync_action_type_desc, app_module_id)
VALUES ('INSERT', 'Insert', '5C000000000000000000000000000001');
INSERT INTO service_definition (service_definition_id, service_type, service_definition_name, startup_class_name, is_stateful_ejb_flag, app_module_id)
VALUES ('5C000000000000000000000000000015', 'EJB', 'SyncTransactionManagerProxyService', 'com.quaretec.shr.sync.services.log.SyncTransactionManagerProxyService', 0, '5C000000000000000000000000000001');
INSERT INTO service_definition (service_definition_id, service_type, service_definition_name, ejb_interface_name, ejb_class_name, is_stateful_ejb_flag, app_module_id)
VALUES ('5C000000000000000000000000000016', 'EJB', 'SyncTransactionManager', 'com.quaretec.shr.sync.services.log.SyncTransactionManager', 'com.quaretec.shr.sync.services.log.ejb.SyncTransactionManagerEJB', 0, '5C000000000000000000000000000001');
INSERT INTO service_instance (service_instance_id, service_instance_name, service_instance_listorder, service_definition_id, is_enabled_flag, uses_metadata_db_flag, uses_dynamic_metadata_flag, is_service_manager_flag, app_module_id, is_critical_flag) VALUES
  ('5C000000000000000000000000000017', 'SyncTransactionManagerProxyService', 92, '5C000000000000000000000000000015', 1, 0, 0, 0, '5C000000000000000000000000000001', 0),
  ('5C000000000000000000000000000018', 'SyncTransactionManager', 93, '5C000000000000000000000000000016', 1, 0, 0, 0, '5C000000000000000000000000000001', 0);
-- The sync log's tables (business tables of the sync module, in the sync log's data source "SQL").
CREATE TABLE e_sync_sequencer (object_name VARCHAR(255) NOT NULL, counter INT NOT NULL, PRIMARY KEY (object_name));
CREATE TABLE e_sync_transaction (sync_transaction_id INT NOT NULL, sync_transaction_guid CHAR(32), timestamp DATETIME,
  sync_treatment_type_id VARCHAR(32), commit_flag SMALLINT, orig_replica_id CHAR(32), synced_from_replica_id CHAR(32),
  user_id VARCHAR(255), PRIMARY KEY (sync_transaction_id));
CREATE TABLE e_sync_action (sync_action_id INT NOT NULL, sync_transaction_id INT, sync_action_type_id VARCHAR(32),
  sync_component_name VARCHAR(255), sync_component_type_id VARCHAR(32), timestamp DATETIME, old_revision_number INT,
  alignment_id CHAR(32), alignment_bio_name VARCHAR(255), addl_alignment_flag SMALLINT, alignment_int_id INT,
  alignment_string_id VARCHAR(255), pk_guid CHAR(32), pk_nvalue VARCHAR(255), pk_value VARCHAR(255),
  pk_column_name VARCHAR(255), pk_data_type VARCHAR(32), addl_pk_flag SMALLINT, PRIMARY KEY (sync_action_id));
CREATE TABLE e_sync_action_value (sync_action_value_id INT NOT NULL, sync_action_id INT, column_name VARCHAR(255),
  data_type VARCHAR(32), value TEXT, old_value TEXT, is_long_flag SMALLINT, nvalue TEXT, nold_value TEXT, bin_value BLOB,
  old_bin_value BLOB, long_value LONGTEXT, long_binary_value LONGBLOB, long_nvalue LONGTEXT, PRIMARY KEY (sync_action_value_id));
CREATE TABLE e_sync_action_pk (sync_action_pk_id INT NOT NULL, sync_action_id INT, pk_column_name VARCHAR(255),
  pk_data_type VARCHAR(32), pk_value VARCHAR(255), pk_bin_value BLOB, pk_nvalue VARCHAR(255), PRIMARY KEY (sync_action_pk_id));
CREATE TABLE e_sync_action_alignment (sync_action_id INT NOT NULL, seq_number INT NOT NULL, alignment_id CHAR(32),
  alignment_bio_name VARCHAR(255), alignment_int_id INT, alignment_string_id VARCHAR(255), PRIMARY KEY (sync_action_id, seq_number));
