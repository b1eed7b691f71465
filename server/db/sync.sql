-- Sync metadata (loaded by create-db.sh after schema.sql and seed.sql): the sync services, the
-- sync log's tables (business tables of the sync module, in the sync log's data source "SQL")
-- and the setting SyncPurgeInterval. A user who syncs adds the sync metadata plug-in
-- (metadata_manager), the replicas (replica, e_current_replica) and the components to sync
-- (sync_component).
-- Sync purge: the service SyncPurgeService and the global constant SyncPurgeInterval (days a
-- sync transaction is kept); the sync log and results tables it deletes from (the columns the
-- purge reads).
INSERT INTO service_definition (service_definition_id, service_type, service_definition_name, ejb_interface_name, ejb_class_name, is_stateful_ejb_flag, app_module_id)
VALUES ('E1A10000000000000000000000000101', 'EJB', 'SyncPurgeService', 'com.quaretec.shr.sync.services.purge.SyncPurgeService',
        'com.quaretec.shr.sync.services.purge.ejb.SyncPurgeServiceEJB', 0, '0E0000000000000000000000000000A1');
INSERT INTO service_instance (service_instance_id, service_instance_name, service_instance_listorder, service_definition_id, is_enabled_flag, uses_metadata_db_flag, uses_dynamic_metadata_flag, is_service_manager_flag, app_module_id, is_critical_flag)
VALUES ('E1A10000000000000000000000000102', 'SyncPurgeService', 101, 'E1A10000000000000000000000000101', 1, 1, 0, 0, '0E0000000000000000000000000000A1', 0);
INSERT INTO parameter (parameter_id, object_id, object_type_id, property_value_type_id, parameter_name, parameter_listorder, is_required_flag, masked_attributes, app_module_id)
VALUES ('E1A10000000000000000000000000103', 'E1A10000000000000000000000000104', '0E0000000000000000000000000000D2', '0E0000000000000000000000000000C5', 'SyncPurgeInterval', 0, 1, 0, '0E0000000000000000000000000000A1');
INSERT INTO global_constant (global_constant_id, parameter_id, global_constant_name, app_module_id)
VALUES ('E1A10000000000000000000000000104', 'E1A10000000000000000000000000103', 'SyncPurgeInterval', '0E0000000000000000000000000000A1');
INSERT INTO property_value (property_value_id, object_id, object_type_id, parameter_id, int_value, is_vector_flag, app_module_id, is_map_flag)
VALUES ('E1A10000000000000000000000000105', 'E1A10000000000000000000000000104', '0E0000000000000000000000000000D2', 'E1A10000000000000000000000000103', 7, 0, '0E0000000000000000000000000000A1', 0);

-- Sync change capture: the component types REC (its logging plug-in the BIO one) and DATASOURCE,
-- the action type INSERT, and the sync log's proxy service and transaction manager, disabled: a
-- user who syncs replicas enables both (service_instance.is_enabled_flag = 1); while enabled, each
-- save (and the dispatcher's and other services' logged extension calls) goes to the sync log.
INSERT INTO sync_component_type (sync_component_type_id, sync_component_desc, logging_plugin_class_name, synced_flag, log_by_default_flag, app_module_id) VALUES
  ('REC', 'Record set', 'com.quaretec.shr.sync.services.log.pluggins.SyncLogBIOPluggin', 1, 1, '0E0000000000000000000000000000A1'),
  ('DATASOURCE', 'Data source', NULL, 1, 1, '0E0000000000000000000000000000A1');
INSERT INTO sync_action_type (sync_action_type_id, sync_action_type_desc, app_module_id)
VALUES ('INSERT', 'Insert', '0E0000000000000000000000000000A1');
INSERT INTO service_definition (service_definition_id, service_type, service_definition_name, startup_class_name, is_stateful_ejb_flag, app_module_id)
VALUES ('5C000000000000000000000000000015', 'EJB', 'SyncTransactionManagerProxyService', 'com.quaretec.shr.sync.services.log.SyncTransactionManagerProxyService', 0, '0E0000000000000000000000000000A1');
INSERT INTO service_definition (service_definition_id, service_type, service_definition_name, ejb_interface_name, ejb_class_name, is_stateful_ejb_flag, app_module_id)
VALUES ('5C000000000000000000000000000016', 'EJB', 'SyncTransactionManager', 'com.quaretec.shr.sync.services.log.SyncTransactionManager', 'com.quaretec.shr.sync.services.log.ejb.SyncTransactionManagerEJB', 0, '0E0000000000000000000000000000A1');
INSERT INTO service_instance (service_instance_id, service_instance_name, service_instance_listorder, service_definition_id, is_enabled_flag, uses_metadata_db_flag, uses_dynamic_metadata_flag, is_service_manager_flag, app_module_id, is_critical_flag) VALUES
  ('5C000000000000000000000000000017', 'SyncTransactionManagerProxyService', 92, '5C000000000000000000000000000015', 0, 0, 0, 0, '0E0000000000000000000000000000A1', 0),
  ('5C000000000000000000000000000018', 'SyncTransactionManager', 93, '5C000000000000000000000000000016', 0, 0, 0, 0, '0E0000000000000000000000000000A1', 0);
-- The replica types.
INSERT INTO replica_type (replica_type_id, replica_type_desc, app_module_id) VALUES
  ('MASTER', 'Master replica', '0E0000000000000000000000000000A1'),
  ('MOBILE', 'Mobile replica', '0E0000000000000000000000000000A1');
-- The events a mobile server fires to the extensions of its application (category 34,
-- Categories.SYSTEM_EVENTS): after its start (EpnyStartup, SyncStartupExtension.AFTER_STARTUP_EVENT),
-- on a connected login's redirect to the master and on a connected logout (ControllerServlet).
INSERT INTO event_category (event_category_id, event_category_name, event_category_code, event_category_listorder, app_module_id, supports_navigation)
VALUES ('E1A10000000000000000000000000120', 'System Events', 34, 34, '0E0000000000000000000000000000A1', 0);
INSERT INTO event_type (event_type_id, event_type_name, event_type_category_id, event_type_code, event_type_listorder, masked_attributes, app_module_id) VALUES
  ('E1A10000000000000000000000000121', 'After Startup', 'E1A10000000000000000000000000120', 1, 1, 0, '0E0000000000000000000000000000A1'),
  ('E1A10000000000000000000000000122', 'Redirect To Master', 'E1A10000000000000000000000000120', 2, 2, 0, '0E0000000000000000000000000000A1'),
  ('E1A10000000000000000000000000123', 'Mobile Connected Logout', 'E1A10000000000000000000000000120', 3, 3, 0, '0E0000000000000000000000000000A1');
-- "After Startup" on the object type app_application (slice.sql) goes to its extension
-- SyncStartupExtension: with a current replica it marks the slice INSTALLED and sets the replica's
-- description, host and url.
INSERT INTO event_type_mapping (event_type_mapping_id, object_id, object_type_id, event_type_id, event_listorder, app_module_id)
VALUES ('E1A10000000000000000000000000124', 'E1A10000000000000000000000000700', '0E0000000000000000000000000000D0', 'E1A10000000000000000000000000121', 1, '0E0000000000000000000000000000A1');
INSERT INTO extension (extension_id, extension_type, extension_name, extension_code, app_module_id)
VALUES ('E1A10000000000000000000000000125', 'JAVA_CLASS', 'sync_startup', 'com.quaretec.shr.sync.extensions.SyncStartupExtension', '0E0000000000000000000000000000A1');
INSERT INTO extension_event_category (extension_event_category_id, event_category_id, extension_id, app_module_id)
VALUES ('E1A10000000000000000000000000126', 'E1A10000000000000000000000000120', 'E1A10000000000000000000000000125', '0E0000000000000000000000000000A1');
INSERT INTO extension_instance (extension_instance_id, object_id, object_type_id, extension_id, app_module_id, masked_attributes)
VALUES ('E1A10000000000000000000000000127', 'E1A10000000000000000000000000700', '0E0000000000000000000000000000D0', 'E1A10000000000000000000000000125', '0E0000000000000000000000000000A1', 0);
INSERT INTO extension_instance_event (extension_instance_event_id, extension_instance_id, event_category_id, extension_instance_priority, is_dflt_value, app_module_id)
VALUES ('E1A10000000000000000000000000128', 'E1A10000000000000000000000000127', 'E1A10000000000000000000000000120', 0, 0, '0E0000000000000000000000000000A1');

-- The sync log's tables; the skipped transactions and actions; the results of each sync invocation.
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
CREATE TABLE e_sync_action_text (sync_action_id INT NOT NULL, seq_number INT NULL, text_value LONGTEXT);
CREATE TABLE e_skipped_transaction_log (replica_id CHAR(32), sync_transaction_id INT NOT NULL, reason_code VARCHAR(255),
  skipped_timestamp DATETIME);
CREATE TABLE e_skipped_action_log (sync_action_id INT NOT NULL, sync_transaction_id INT NOT NULL);
CREATE TABLE e_sync_results (sync_invocation_id INT NOT NULL, PRIMARY KEY (sync_invocation_id));
CREATE TABLE e_sync_transaction_results (sync_invocation_id INT NOT NULL, sync_transaction_id INT, sync_transaction_guid CHAR(32),
  status VARCHAR(80), status_text VARCHAR(255));
CREATE TABLE e_sync_action_results (sync_invocation_id INT NOT NULL, sync_transaction_id INT, sync_action_id INT);
