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
