-- Real-time offers (loaded by create-db.sh after schema.sql and seed.sql): the service RPIService,
-- whose "Offer Timeout" (seconds) the offer cleanup job reads, and the "rp_offer" bios (table
-- rp_offer) it removes once older than that (date_modified: the table stamps each insert and update).

INSERT INTO service_definition (service_definition_id, service_type, service_definition_name, ejb_interface_name, ejb_class_name, is_stateful_ejb_flag, app_module_id)
VALUES ('E1A10000000000000000000000000600', 'EJB', 'RPIService', 'com.quaretec.shr.rp.RPIService', 'com.quaretec.shr.rp.ejb.RPIServiceEJB', 0, '0E0000000000000000000000000000A1');
INSERT INTO service_instance (service_instance_id, service_instance_name, service_instance_listorder, service_definition_id, is_enabled_flag, uses_metadata_db_flag, uses_dynamic_metadata_flag, is_service_manager_flag, app_module_id, is_critical_flag)
VALUES ('E1A10000000000000000000000000601', 'RPIService', 108, 'E1A10000000000000000000000000600', 1, 1, 0, 0, '0E0000000000000000000000000000A1', 0);
INSERT INTO service_config (service_config_id, service_definition_id, allow_multiple_values_flag, app_module_id, level_num)
VALUES ('E1A10000000000000000000000000602', 'E1A10000000000000000000000000600', 0, '0E0000000000000000000000000000A1', 0);
INSERT INTO parameter (parameter_id, object_id, property_value_type_id, parameter_name, parameter_listorder, is_required_flag, masked_attributes, app_module_id, object_type_id)
VALUES ('E1A10000000000000000000000000603', 'E1A10000000000000000000000000602', '0E0000000000000000000000000000C3', 'Offer Timeout', 0, 0, 0, '0E0000000000000000000000000000A1', '0E200000000000000000000000000001');
INSERT INTO service_config_order (service_config_order_id, service_instance_id, service_config_id, listorder, app_module_id)
VALUES ('E1A10000000000000000000000000604', 'E1A10000000000000000000000000601', 'E1A10000000000000000000000000602', 0, '0E0000000000000000000000000000A1');
INSERT INTO property_value (property_value_id, object_id, parameter_id, string_value, is_vector_flag, app_module_id, is_map_flag, object_type_id)
VALUES ('E1A10000000000000000000000000605', 'E1A10000000000000000000000000604', 'E1A10000000000000000000000000603', '86400', 0, '0E0000000000000000000000000000A1', 0, '0E200000000000000000000000000002');
INSERT INTO data_recordset (data_recordset_id, data_source_id, data_recordset_name, recordset_physical_name, locking_strategy,
    supports_logical_delete, is_logical_delete_default, fetch_method_class_id, query_method_class_id, update_method_class_id,
    insert_method_class_id, delete_method_class_id, has_pk_flag, primary_key_auto_flag, auto_pk_dm_gen_flag, app_module_id) VALUES
  ('E1A10000000000000000000000000610', '0E0000000000000000000000000000E2', 'rp_offer', 'rp_offer', 'none', 0, 0,
   '0E000000000000000000000000000405', '0E000000000000000000000000000405', '0E000000000000000000000000000405',
   '0E000000000000000000000000000405', '0E000000000000000000000000000405', 1, 1, 1, '0E0000000000000000000000000000A1');
INSERT INTO data_field (data_field_id, data_recordset_id, data_field_name, field_physical_name, data_type_id, max_length,
    required_flag, default_flag, updateable_flag, queryable_flag, lazy_load_flag, logical_delete_flag, revision_flag, app_module_id) VALUES
  ('E1A10000000000000000000000000611', 'E1A10000000000000000000000000610', 'rp_offer_id', 'rp_offer_id', 'DA7A0000000000000000000000000013', 32, 1, 0, 0, 1, 0, 0, 0, '0E0000000000000000000000000000A1'),
  ('E1A10000000000000000000000000612', 'E1A10000000000000000000000000610', 'interaction_id', 'interaction_id', 'DA7A0000000000000000000000000011', 80, 0, 0, 1, 1, 0, 0, 0, '0E0000000000000000000000000000A1'),
  ('E1A10000000000000000000000000613', 'E1A10000000000000000000000000610', 'date_modified', 'date_modified', 'DA7A0000000000000000000000000014', 0, 0, 0, 1, 1, 0, 0, 0, '0E0000000000000000000000000000A1');
INSERT INTO field_set (field_set_id, data_recordset_id, field_set_name, key_type, index_flag, app_module_id)
VALUES ('E1A10000000000000000000000000614', 'E1A10000000000000000000000000610', 'pk_rp_offer', 'PRIMARY_KEY', 1, '0E0000000000000000000000000000A1');
INSERT INTO field_set_def (field_set_def_id, data_field_id, field_set_id, field_set_def_listorder, app_module_id)
VALUES ('E1A10000000000000000000000000615', 'E1A10000000000000000000000000611', 'E1A10000000000000000000000000614', 0, '0E0000000000000000000000000000A1');
INSERT INTO bio_class (bio_class_id, bio_class_name, data_recordset_id, createable_flag, row_level_audit_flag, app_module_id, masked_attributes)
VALUES ('E1A10000000000000000000000000620', 'rp_offer', 'E1A10000000000000000000000000610', 1, 0, '0E0000000000000000000000000000A1', 0);
INSERT INTO bio_attribute (bio_attribute_id, bio_class_id, bio_attribute_name, bio_attribute_type, mapping_type,
    queryable_flag, updateable_flag, field_level_audit_flag, app_module_id, masked_attribute) VALUES
  ('E1A10000000000000000000000000621', 'E1A10000000000000000000000000620', 'rp_offer_id', 'GUID', 'DIRECT', 1, 0, 0, '0E0000000000000000000000000000A1', 0),
  ('E1A10000000000000000000000000622', 'E1A10000000000000000000000000620', 'interaction_id', 'STRING', 'DIRECT', 1, 1, 0, '0E0000000000000000000000000000A1', 0),
  ('E1A10000000000000000000000000623', 'E1A10000000000000000000000000620', 'date_modified', 'DATE', 'DIRECT', 1, 1, 0, '0E0000000000000000000000000000A1', 0);
INSERT INTO field_mapped_attribute (field_mapped_attribute_id, bio_attribute_id, data_field_id, app_module_id) VALUES
  ('E1A10000000000000000000000000624', 'E1A10000000000000000000000000621', 'E1A10000000000000000000000000611', '0E0000000000000000000000000000A1'),
  ('E1A10000000000000000000000000625', 'E1A10000000000000000000000000622', 'E1A10000000000000000000000000612', '0E0000000000000000000000000000A1'),
  ('E1A10000000000000000000000000626', 'E1A10000000000000000000000000623', 'E1A10000000000000000000000000613', '0E0000000000000000000000000000A1');
CREATE TABLE rp_offer (
  rp_offer_id BINARY(16) NOT NULL,
  interaction_id VARCHAR(80) NULL,
  date_modified DATETIME NULL DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP,
  customer_id VARCHAR(80) NULL,
  individual_contact_id VARCHAR(80) NULL,
  rp_offer_name VARCHAR(255) NULL,
  rp_offer_type_bio_name VARCHAR(255) NULL,
  offer_related_id VARBINARY(255) NULL,
  default_flag INT NULL,
  revision_number INT NULL,
  obsolete_flag INT NULL,
  offer_extended_flag INT NULL,
  offer_accepted_flag INT NULL,
  PRIMARY KEY (rp_offer_id)
);

-- The "rp_event" bios (table rp_event): an offer call (RPIService.triggerEvent by package and
-- event names) reads the event of its package, and the type of its offers' bios.
INSERT INTO data_recordset (data_recordset_id, data_source_id, data_recordset_name, recordset_physical_name, locking_strategy,
    supports_logical_delete, is_logical_delete_default, fetch_method_class_id, query_method_class_id, update_method_class_id,
    insert_method_class_id, delete_method_class_id, has_pk_flag, primary_key_auto_flag, auto_pk_dm_gen_flag, app_module_id) VALUES
  ('0E190000000000000000000000000630', '0E0000000000000000000000000000E2', 'rp_event', 'rp_event', 'none', 0, 0,
   '0E000000000000000000000000000405', '0E000000000000000000000000000405', '0E000000000000000000000000000405',
   '0E000000000000000000000000000405', '0E000000000000000000000000000405', 1, 1, 1, '0E0000000000000000000000000000A1');
INSERT INTO data_field (data_field_id, data_recordset_id, data_field_name, field_physical_name, data_type_id, max_length,
    required_flag, default_flag, updateable_flag, queryable_flag, lazy_load_flag, logical_delete_flag, revision_flag, app_module_id) VALUES
  ('0E190000000000000000000000000631', '0E190000000000000000000000000630', 'rp_event_id', 'rp_event_id', 'DA7A0000000000000000000000000013', 32, 1, 0, 0, 1, 0, 0, 0, '0E0000000000000000000000000000A1'),
  ('0E190000000000000000000000000632', '0E190000000000000000000000000630', 'rp_event_name', 'rp_event_name', 'DA7A0000000000000000000000000011', 255, 0, 0, 1, 1, 0, 0, 0, '0E0000000000000000000000000000A1'),
  ('0E190000000000000000000000000633', '0E190000000000000000000000000630', 'rp_package_name', 'rp_package_name', 'DA7A0000000000000000000000000011', 255, 0, 0, 1, 1, 0, 0, 0, '0E0000000000000000000000000000A1'),
  ('0E190000000000000000000000000634', '0E190000000000000000000000000630', 'rp_offer_type_bio_name', 'rp_offer_type_bio_name', 'DA7A0000000000000000000000000011', 255, 0, 0, 1, 1, 0, 0, 0, '0E0000000000000000000000000000A1'),
  ('0E190000000000000000000000000635', '0E190000000000000000000000000630', 'rp_event_status_lkp', 'rp_event_status_lkp', 'DA7A0000000000000000000000000012', 0, 0, 0, 1, 1, 0, 0, 0, '0E0000000000000000000000000000A1');
INSERT INTO field_set (field_set_id, data_recordset_id, field_set_name, key_type, index_flag, app_module_id)
VALUES ('0E190000000000000000000000000636', '0E190000000000000000000000000630', 'pk_rp_event', 'PRIMARY_KEY', 1, '0E0000000000000000000000000000A1');
INSERT INTO field_set_def (field_set_def_id, data_field_id, field_set_id, field_set_def_listorder, app_module_id)
VALUES ('0E190000000000000000000000000637', '0E190000000000000000000000000631', '0E190000000000000000000000000636', 0, '0E0000000000000000000000000000A1');
INSERT INTO bio_class (bio_class_id, bio_class_name, data_recordset_id, createable_flag, row_level_audit_flag, app_module_id, masked_attributes)
VALUES ('0E190000000000000000000000000640', 'rp_event', '0E190000000000000000000000000630', 1, 0, '0E0000000000000000000000000000A1', 0);
INSERT INTO bio_attribute (bio_attribute_id, bio_class_id, bio_attribute_name, bio_attribute_type, mapping_type,
    queryable_flag, updateable_flag, field_level_audit_flag, app_module_id, masked_attribute) VALUES
  ('0E190000000000000000000000000641', '0E190000000000000000000000000640', 'rp_event_id', 'GUID', 'DIRECT', 1, 0, 0, '0E0000000000000000000000000000A1', 0),
  ('0E190000000000000000000000000642', '0E190000000000000000000000000640', 'rp_event_name', 'STRING', 'DIRECT', 1, 1, 0, '0E0000000000000000000000000000A1', 0),
  ('0E190000000000000000000000000643', '0E190000000000000000000000000640', 'rp_package_name', 'STRING', 'DIRECT', 1, 1, 0, '0E0000000000000000000000000000A1', 0),
  ('0E190000000000000000000000000644', '0E190000000000000000000000000640', 'rp_offer_type_bio_name', 'STRING', 'DIRECT', 1, 1, 0, '0E0000000000000000000000000000A1', 0),
  ('0E190000000000000000000000000645', '0E190000000000000000000000000640', 'rp_event_status_lkp', 'INT', 'DIRECT', 1, 1, 0, '0E0000000000000000000000000000A1', 0);
INSERT INTO field_mapped_attribute (field_mapped_attribute_id, bio_attribute_id, data_field_id, app_module_id) VALUES
  ('0E190000000000000000000000000651', '0E190000000000000000000000000641', '0E190000000000000000000000000631', '0E0000000000000000000000000000A1'),
  ('0E190000000000000000000000000652', '0E190000000000000000000000000642', '0E190000000000000000000000000632', '0E0000000000000000000000000000A1'),
  ('0E190000000000000000000000000653', '0E190000000000000000000000000643', '0E190000000000000000000000000633', '0E0000000000000000000000000000A1'),
  ('0E190000000000000000000000000654', '0E190000000000000000000000000644', '0E190000000000000000000000000634', '0E0000000000000000000000000000A1'),
  ('0E190000000000000000000000000655', '0E190000000000000000000000000645', '0E190000000000000000000000000635', '0E0000000000000000000000000000A1');
CREATE TABLE rp_event (
  rp_event_id BINARY(16) NOT NULL,
  rp_event_name VARCHAR(255) NULL,
  rp_package_name VARCHAR(255) NULL,
  rp_offer_type_bio_name VARCHAR(255) NULL,
  rp_event_status_lkp INT NULL,
  PRIMARY KEY (rp_event_id)
);

-- The settings the offer call reads (RPMetadata): DefaultServiceInfo (the name of the rp server
-- information an offer call without one uses), ServiceInfo (one an rp server: its name as the
-- value, nested serverName, serverPort, userName, password, isSecureConnection, backupServerName,
-- backupServerPort, loginTimeout, eventTimeout, serverPollingInterval), RPBioType (one an offer
-- bio type: its name, nested alternateKeyName, isVisible, isOfferType) and StaticValues (the
-- offers' attribute names of the offer bio's type and name). A row of rpi_cfg (n: its number,
-- the number of the setting it is nested in, its name, value type (S STRING, I INTEGER, B BOOLEAN),
-- whether it takes several values, its shipped value) makes the service config and its parameter,
-- and, with a value, the instance's config order and property value.
CREATE TEMPORARY TABLE rpi_cfg (n INT NOT NULL, parent INT, name VARCHAR(64), vtype CHAR(1), multi SMALLINT, val VARCHAR(255), PRIMARY KEY (n));
INSERT INTO rpi_cfg VALUES
  (1, NULL, 'DefaultServiceInfo', 'S', 0, NULL),
  (2, NULL, 'ServiceInfo', 'S', 1, NULL),
  (3, 2, 'serverName', 'S', 0, NULL),
  (4, 2, 'serverPort', 'I', 0, NULL),
  (5, 2, 'userName', 'S', 0, NULL),
  (6, 2, 'password', 'S', 0, NULL),
  (7, 2, 'isSecureConnection', 'B', 0, NULL),
  (8, 2, 'backupServerName', 'S', 0, NULL),
  (9, 2, 'backupServerPort', 'I', 0, NULL),
  (10, 2, 'loginTimeout', 'I', 0, NULL),
  (11, 2, 'eventTimeout', 'I', 0, NULL),
  (12, 2, 'serverPollingInterval', 'I', 0, NULL),
  (13, NULL, 'RPBioType', 'S', 1, NULL),
  (14, 13, 'alternateKeyName', 'S', 0, NULL),
  (15, 13, 'isVisible', 'B', 0, NULL),
  (16, 13, 'isOfferType', 'B', 0, NULL),
  (17, NULL, 'StaticValues', 'S', 0, NULL),
  (18, 17, 'OfferBioTypeFieldName', 'S', 0, 'puma_offer_type'),
  (19, 17, 'OfferBioNameFieldName', 'S', 0, 'puma_offer_name');
INSERT INTO service_config (service_config_id, parent_service_config_id, service_definition_id, allow_multiple_values_flag, app_module_id, level_num)
SELECT CONCAT('0E19D1', LPAD(n, 26, '0')), IF(parent IS NULL, NULL, CONCAT('0E19D1', LPAD(parent, 26, '0'))), 'E1A10000000000000000000000000600', multi, '0E0000000000000000000000000000A1', parent IS NOT NULL FROM rpi_cfg;
INSERT INTO parameter (parameter_id, object_id, property_value_type_id, parameter_name, parameter_listorder, is_required_flag, masked_attributes, app_module_id, object_type_id)
SELECT CONCAT('0E19D2', LPAD(n, 26, '0')), CONCAT('0E19D1', LPAD(n, 26, '0')), CASE vtype WHEN 'I' THEN '0E0000000000000000000000000000C5' WHEN 'B' THEN '0E0000000000000000000000000000C4' ELSE '0E0000000000000000000000000000C3' END, name, 0, 0, 0, '0E0000000000000000000000000000A1', '0E200000000000000000000000000001' FROM rpi_cfg;
INSERT INTO service_config_order (service_config_order_id, service_instance_id, parent_service_config_order_id, service_config_id, listorder, app_module_id)
SELECT CONCAT('0E19D3', LPAD(n, 26, '0')), 'E1A10000000000000000000000000601', IF(parent IS NULL, NULL, CONCAT('0E19D3', LPAD(parent, 26, '0'))), CONCAT('0E19D1', LPAD(n, 26, '0')), n, '0E0000000000000000000000000000A1' FROM rpi_cfg WHERE n >= 17;
INSERT INTO property_value (property_value_id, object_id, parameter_id, string_value, is_vector_flag, app_module_id, is_map_flag, object_type_id)
SELECT CONCAT('0E19D4', LPAD(n, 26, '0')), CONCAT('0E19D3', LPAD(n, 26, '0')), CONCAT('0E19D2', LPAD(n, 26, '0')), val, 0, '0E0000000000000000000000000000A1', 0, '0E200000000000000000000000000002' FROM rpi_cfg WHERE val IS NOT NULL;
DROP TEMPORARY TABLE rpi_cfg;

-- The bio types the offer call reads through its rp event: the event's fields ("rp_event_field",
-- the collection rp_event_fields, whose values the request carries) and its client side default
-- offers ("rp_default_offer", linked to events by "rp_event_default_offer", the collection
-- rp_event_default_offers: the offers answered while the rp server is down; a default offer's own
-- attributes are the offer's, its offer_ref the offer bio of the type rp_offer_type_bio_name).
-- rpi_bio holds one row a bio type (b), rpi_attr one row an attribute (a: 0 the key), rpi_rel
-- one row a relation (the child and its field of the parent's key, the parent bio type and its
-- primary key field set, the child's BIO and the parent's BIOCOLLECTION attribute). The ids are
-- 0E19D, a hex digit for the kind of row, and the numbers.
CREATE TEMPORARY TABLE rpi_bio (b INT NOT NULL, bio VARCHAR(64), PRIMARY KEY (b));
CREATE TEMPORARY TABLE rpi_attr (b INT NOT NULL, a INT NOT NULL, name VARCHAR(64), type VARCHAR(16), len INT, PRIMARY KEY (b, a));
CREATE TEMPORARY TABLE rpi_rel (r INT NOT NULL, child INT, fk INT, parent_bio CHAR(32), parent_pk CHAR(32), child_attr VARCHAR(64), parent_attr VARCHAR(64), PRIMARY KEY (r));
INSERT INTO rpi_bio VALUES (1, 'rp_event_field'), (2, 'rp_default_offer'), (3, 'rp_event_default_offer');
INSERT INTO rpi_attr VALUES
  (1, 0, 'rp_event_field_id', 'GUID', 32),
  (1, 1, 'rp_event_id', 'GUID', 32),
  (1, 2, 'rp_event_field_name', 'STRING', 255),
  (1, 3, 'rp_visible_bio_name', 'STRING', 255),
  (1, 4, 'rp_visible_bio_attribute', 'STRING', 255),
  (2, 0, 'rp_default_offer_id', 'GUID', 32),
  (2, 1, 'name', 'STRING', 255),
  (2, 2, 'rp_offer_type_bio_name', 'STRING', 255),
  (2, 3, 'offer_related_id', 'BINARY', 255),
  (3, 0, 'rp_event_default_offer_id', 'GUID', 32),
  (3, 1, 'rp_event_id', 'GUID', 32),
  (3, 2, 'rp_default_offer_id', 'GUID', 32);
INSERT INTO rpi_rel VALUES
  (1, 1, 1, '0E190000000000000000000000000640', '0E190000000000000000000000000636', 'rp_event', 'rp_event_fields'),
  (2, 3, 1, '0E190000000000000000000000000640', '0E190000000000000000000000000636', 'rp_event', 'rp_event_default_offers'),
  (3, 3, 2, '0E19D500000000000000000000000002', '0E19D700000000000000000000000002', 'rp_default_offer', 'rp_event_default_offers');
INSERT INTO data_recordset (data_recordset_id, data_source_id, data_recordset_name, recordset_physical_name, locking_strategy,
    supports_logical_delete, is_logical_delete_default, fetch_method_class_id, query_method_class_id, update_method_class_id,
    insert_method_class_id, delete_method_class_id, has_pk_flag, primary_key_auto_flag, auto_pk_dm_gen_flag, app_module_id)
SELECT CONCAT('0E19D6', LPAD(b, 26, '0')), '0E0000000000000000000000000000E2', bio, bio, 'none', 0, 0, '0E000000000000000000000000000405', '0E000000000000000000000000000405', '0E000000000000000000000000000405', '0E000000000000000000000000000405', '0E000000000000000000000000000405', 1, 1, 1, '0E0000000000000000000000000000A1' FROM rpi_bio;
INSERT INTO bio_class (bio_class_id, bio_class_name, data_recordset_id, createable_flag, row_level_audit_flag, app_module_id, masked_attributes)
SELECT CONCAT('0E19D5', LPAD(b, 26, '0')), bio, CONCAT('0E19D6', LPAD(b, 26, '0')), 1, 0, '0E0000000000000000000000000000A1', 0 FROM rpi_bio;
INSERT INTO data_field (data_field_id, data_recordset_id, data_field_name, field_physical_name, data_type_id, max_length,
    required_flag, default_flag, updateable_flag, queryable_flag, lazy_load_flag, logical_delete_flag, revision_flag, app_module_id)
SELECT CONCAT('0E19D8', LPAD(b * 1000 + a, 26, '0')), CONCAT('0E19D6', LPAD(b, 26, '0')), name, name, CASE type WHEN 'BINARY' THEN '5E040000000000000000000000000B10' WHEN 'GUID' THEN 'DA7A0000000000000000000000000013' ELSE 'DA7A0000000000000000000000000011' END, len, a = 0, 0, a <> 0, 1, 0, 0, 0, '0E0000000000000000000000000000A1' FROM rpi_attr;
INSERT INTO field_set (field_set_id, data_recordset_id, field_set_name, key_type, index_flag, app_module_id)
SELECT CONCAT('0E19D7', LPAD(b, 26, '0')), CONCAT('0E19D6', LPAD(b, 26, '0')), CONCAT('pk_', bio), 'PRIMARY_KEY', 1, '0E0000000000000000000000000000A1' FROM rpi_bio;
INSERT INTO field_set_def (field_set_def_id, data_field_id, field_set_id, field_set_def_listorder, app_module_id)
SELECT CONCAT('0E19D7', LPAD(100 + b, 26, '0')), CONCAT('0E19D8', LPAD(b * 1000, 26, '0')), CONCAT('0E19D7', LPAD(b, 26, '0')), 0, '0E0000000000000000000000000000A1' FROM rpi_bio;
INSERT INTO bio_attribute (bio_attribute_id, bio_class_id, bio_attribute_name, bio_attribute_type, mapping_type,
    queryable_flag, updateable_flag, field_level_audit_flag, app_module_id, masked_attribute)
SELECT CONCAT('0E19D9', LPAD(b * 1000 + a, 26, '0')), CONCAT('0E19D5', LPAD(b, 26, '0')), name, type, 'DIRECT', 1, a <> 0, 0, '0E0000000000000000000000000000A1', 0 FROM rpi_attr;
INSERT INTO field_mapped_attribute (field_mapped_attribute_id, bio_attribute_id, data_field_id, app_module_id)
SELECT CONCAT('0E19DA', LPAD(b * 1000 + a, 26, '0')), CONCAT('0E19D9', LPAD(b * 1000 + a, 26, '0')), CONCAT('0E19D8', LPAD(b * 1000 + a, 26, '0')), '0E0000000000000000000000000000A1' FROM rpi_attr;
INSERT INTO field_set (field_set_id, data_recordset_id, field_set_name, key_type, index_flag, app_module_id)
SELECT CONCAT('0E19D7', LPAD(200 + r, 26, '0')), CONCAT('0E19D6', LPAD(child, 26, '0')), CONCAT('fk_rpi_', r), 'FOREIGN_KEY', 1, '0E0000000000000000000000000000A1' FROM rpi_rel;
INSERT INTO field_set_def (field_set_def_id, data_field_id, field_set_id, field_set_def_listorder, app_module_id)
SELECT CONCAT('0E19D7', LPAD(300 + r, 26, '0')), CONCAT('0E19D8', LPAD(child * 1000 + fk, 26, '0')), CONCAT('0E19D7', LPAD(200 + r, 26, '0')), 0, '0E0000000000000000000000000000A1' FROM rpi_rel;
INSERT INTO relationship (relationship_id, left_side_field_set_id, right_side_field_set_id, role_name, left_unjoined_flag,
    right_unjoined_flag, enforced_constraints_flag, is_one_one_flag, app_module_id)
SELECT CONCAT('0E19DB', LPAD(r, 26, '0')), CONCAT('0E19D7', LPAD(200 + r, 26, '0')), parent_pk, CONCAT('rpi_', r), 1, 1, 0, 0, '0E0000000000000000000000000000A1' FROM rpi_rel;
INSERT INTO bio_attribute (bio_attribute_id, bio_class_id, bio_attribute_name, bio_attribute_type, destination_bio_id, mapping_type,
    queryable_flag, updateable_flag, field_level_audit_flag, app_module_id, masked_attribute)
SELECT CONCAT('0E19DC', LPAD(r, 26, '0')), CONCAT('0E19D5', LPAD(child, 26, '0')), child_attr, 'BIO', parent_bio, 'RELATION', 1, 1, 0, '0E0000000000000000000000000000A1', 0 FROM rpi_rel;
INSERT INTO rel_mapped_bio (rel_mapped_bio_id, bio_attribute_id, relationship_id, left_to_right_flag, cascade_delete_flag, app_module_id)
SELECT CONCAT('0E19DC', LPAD(100 + r, 26, '0')), CONCAT('0E19DC', LPAD(r, 26, '0')), CONCAT('0E19DB', LPAD(r, 26, '0')), 1, 0, '0E0000000000000000000000000000A1' FROM rpi_rel;
INSERT INTO bio_attribute (bio_attribute_id, bio_class_id, bio_attribute_name, bio_attribute_type, destination_bio_id, mapping_type,
    queryable_flag, updateable_flag, field_level_audit_flag, app_module_id, masked_attribute)
SELECT CONCAT('0E19DD', LPAD(r, 26, '0')), parent_bio, parent_attr, 'BIOCOLLECTION', CONCAT('0E19D5', LPAD(child, 26, '0')), 'RELATION', 1, 1, 0, '0E0000000000000000000000000000A1', 0 FROM rpi_rel;
INSERT INTO rel_mapped_bio (rel_mapped_bio_id, bio_attribute_id, relationship_id, left_to_right_flag, cascade_delete_flag, app_module_id)
SELECT CONCAT('0E19DD', LPAD(100 + r, 26, '0')), CONCAT('0E19DD', LPAD(r, 26, '0')), CONCAT('0E19DB', LPAD(r, 26, '0')), 0, 0, '0E0000000000000000000000000000A1' FROM rpi_rel;
-- The default offer's offer_ref: the offer bio of the type rp_offer_type_bio_name with the key
-- offer_related_id.
INSERT INTO bio_attribute (bio_attribute_id, bio_class_id, bio_attribute_name, bio_attribute_type, mapping_type,
    queryable_flag, updateable_flag, field_level_audit_flag, app_module_id, masked_attribute)
VALUES ('0E19DE00000000000000000000000001', '0E19D500000000000000000000000002', 'offer_ref', 'BIOREF', 'COMPUTED', 1, 1, 0, '0E0000000000000000000000000000A1', 0);
INSERT INTO computed_attribute (computed_attribute_id, bio_attribute_id, implementation_class_name, cached_flag, app_module_id)
VALUES ('0E19DE00000000000000000000000002', '0E19DE00000000000000000000000001', 'com.quaretec.shr.data.dm.BioRefComputedAttribute', 0, '0E0000000000000000000000000000A1');
INSERT INTO computed_bioref (computed_bioref_id, computed_attribute_id, bio_type_attr_id, key_attr_id, app_module_id)
VALUES ('0E19DE00000000000000000000000003', '0E19DE00000000000000000000000002', '0E19D900000000000000000000002002', '0E19D900000000000000000000002003', '0E0000000000000000000000000000A1');
DROP TEMPORARY TABLE rpi_attr;
DROP TEMPORARY TABLE rpi_bio;
DROP TEMPORARY TABLE rpi_rel;
CREATE TABLE rp_event_field (
  rp_event_field_id BINARY(16) NOT NULL,
  rp_event_id BINARY(16) NULL,
  rp_event_field_name VARCHAR(255) NULL,
  rp_visible_bio_name VARCHAR(255) NULL,
  rp_visible_bio_attribute VARCHAR(255) NULL,
  PRIMARY KEY (rp_event_field_id)
);
CREATE TABLE rp_default_offer (
  rp_default_offer_id BINARY(16) NOT NULL,
  name VARCHAR(255) NULL,
  rp_offer_type_bio_name VARCHAR(255) NULL,
  offer_related_id VARBINARY(255) NULL,
  PRIMARY KEY (rp_default_offer_id)
);
CREATE TABLE rp_event_default_offer (
  rp_event_default_offer_id BINARY(16) NOT NULL,
  rp_event_id BINARY(16) NULL,
  rp_default_offer_id BINARY(16) NULL,
  PRIMARY KEY (rp_event_default_offer_id)
);

-- The offers saved under an interaction id (RPIService saveOffers, loadOffers, deleteOffers):
-- the rp_offer's name, customer and contact ids, default flag, revision and obsolete flag, its
-- extended and accepted flags (0 unless set: loadOffers answers the offers neither extended nor
-- accepted), its offer bio offer_ref (type rp_offer_type_bio_name, key offer_related_id) and its
-- attributes "rp_offer_attribute" (attribute_name, attribute_value; the offer rp_offer, the
-- collection rp_offer_attributes; the table drops an offer's attributes with the offer, as the
-- offer cleanup job removes offers alone). rpo_attr holds one row a field and its attribute (n, the
-- record set and bio type, key flag k, type, length, default value); the ids are 0E19E, a hex
-- digit for the kind of row, and the numbers.
INSERT INTO data_recordset (data_recordset_id, data_source_id, data_recordset_name, recordset_physical_name, locking_strategy,
    supports_logical_delete, is_logical_delete_default, fetch_method_class_id, query_method_class_id, update_method_class_id,
    insert_method_class_id, delete_method_class_id, has_pk_flag, primary_key_auto_flag, auto_pk_dm_gen_flag, app_module_id) VALUES
  ('0E19E000000000000000000000000010', '0E0000000000000000000000000000E2', 'rp_offer_attribute', 'rp_offer_attribute', 'none', 0, 0,
   '0E000000000000000000000000000405', '0E000000000000000000000000000405', '0E000000000000000000000000000405',
   '0E000000000000000000000000000405', '0E000000000000000000000000000405', 1, 1, 1, '0E0000000000000000000000000000A1');
INSERT INTO bio_class (bio_class_id, bio_class_name, data_recordset_id, createable_flag, row_level_audit_flag, app_module_id, masked_attributes)
VALUES ('0E19E000000000000000000000000011', 'rp_offer_attribute', '0E19E000000000000000000000000010', 1, 0, '0E0000000000000000000000000000A1', 0);
CREATE TEMPORARY TABLE rpo_attr (n INT NOT NULL, rs CHAR(32), bio CHAR(32), k SMALLINT, name VARCHAR(64), type VARCHAR(16), len INT, dflt VARCHAR(8), PRIMARY KEY (n));
INSERT INTO rpo_attr VALUES
  (1, 'E1A10000000000000000000000000610', 'E1A10000000000000000000000000620', 0, 'customer_id', 'STRING', 80, NULL),
  (2, 'E1A10000000000000000000000000610', 'E1A10000000000000000000000000620', 0, 'individual_contact_id', 'STRING', 80, NULL),
  (3, 'E1A10000000000000000000000000610', 'E1A10000000000000000000000000620', 0, 'rp_offer_name', 'STRING', 255, NULL),
  (4, 'E1A10000000000000000000000000610', 'E1A10000000000000000000000000620', 0, 'rp_offer_type_bio_name', 'STRING', 255, NULL),
  (5, 'E1A10000000000000000000000000610', 'E1A10000000000000000000000000620', 0, 'offer_related_id', 'BINARY', 255, NULL),
  (6, 'E1A10000000000000000000000000610', 'E1A10000000000000000000000000620', 0, 'default_flag', 'INT', 0, NULL),
  (7, 'E1A10000000000000000000000000610', 'E1A10000000000000000000000000620', 0, 'revision_number', 'INT', 0, NULL),
  (8, 'E1A10000000000000000000000000610', 'E1A10000000000000000000000000620', 0, 'obsolete_flag', 'INT', 0, NULL),
  (9, 'E1A10000000000000000000000000610', 'E1A10000000000000000000000000620', 0, 'offer_extended_flag', 'INT', 0, '0'),
  (10, 'E1A10000000000000000000000000610', 'E1A10000000000000000000000000620', 0, 'offer_accepted_flag', 'INT', 0, '0'),
  (11, '0E19E000000000000000000000000010', '0E19E000000000000000000000000011', 1, 'rp_offer_attribute_id', 'GUID', 32, NULL),
  (12, '0E19E000000000000000000000000010', '0E19E000000000000000000000000011', 0, 'rp_offer_id', 'GUID', 32, NULL),
  (13, '0E19E000000000000000000000000010', '0E19E000000000000000000000000011', 0, 'attribute_name', 'STRING', 255, NULL),
  (14, '0E19E000000000000000000000000010', '0E19E000000000000000000000000011', 0, 'attribute_value', 'STRING', 255, NULL),
  (15, '0E19E000000000000000000000000010', '0E19E000000000000000000000000011', 0, 'revision_number', 'INT', 0, NULL),
  (16, '0E19E000000000000000000000000010', '0E19E000000000000000000000000011', 0, 'obsolete_flag', 'INT', 0, NULL);
INSERT INTO data_field (data_field_id, data_recordset_id, data_field_name, field_physical_name, data_type_id, max_length,
    required_flag, default_flag, default_value_str, updateable_flag, queryable_flag, lazy_load_flag, logical_delete_flag, revision_flag, app_module_id)
SELECT CONCAT('0E19E1', LPAD(n, 26, '0')), rs, name, name, CASE type WHEN 'BINARY' THEN '5E040000000000000000000000000B10' WHEN 'GUID' THEN 'DA7A0000000000000000000000000013' WHEN 'INT' THEN 'DA7A0000000000000000000000000012' ELSE 'DA7A0000000000000000000000000011' END, len, k, dflt IS NOT NULL, dflt, 1 - k, 1, 0, 0, 0, '0E0000000000000000000000000000A1' FROM rpo_attr;
INSERT INTO bio_attribute (bio_attribute_id, bio_class_id, bio_attribute_name, bio_attribute_type, mapping_type,
    queryable_flag, updateable_flag, field_level_audit_flag, app_module_id, masked_attribute)
SELECT CONCAT('0E19E2', LPAD(n, 26, '0')), bio, name, type, 'DIRECT', 1, 1 - k, 0, '0E0000000000000000000000000000A1', 0 FROM rpo_attr;
INSERT INTO field_mapped_attribute (field_mapped_attribute_id, bio_attribute_id, data_field_id, app_module_id)
SELECT CONCAT('0E19E3', LPAD(n, 26, '0')), CONCAT('0E19E2', LPAD(n, 26, '0')), CONCAT('0E19E1', LPAD(n, 26, '0')), '0E0000000000000000000000000000A1' FROM rpo_attr;
DROP TEMPORARY TABLE rpo_attr;
INSERT INTO field_set (field_set_id, data_recordset_id, field_set_name, key_type, index_flag, app_module_id) VALUES
  ('0E19E000000000000000000000000012', '0E19E000000000000000000000000010', 'pk_rp_offer_attribute', 'PRIMARY_KEY', 1, '0E0000000000000000000000000000A1'),
  ('0E19E000000000000000000000000014', '0E19E000000000000000000000000010', 'fk_rp_offer_attribute', 'FOREIGN_KEY', 1, '0E0000000000000000000000000000A1');
INSERT INTO field_set_def (field_set_def_id, data_field_id, field_set_id, field_set_def_listorder, app_module_id) VALUES
  ('0E19E000000000000000000000000013', '0E19E100000000000000000000000011', '0E19E000000000000000000000000012', 0, '0E0000000000000000000000000000A1'),
  ('0E19E000000000000000000000000015', '0E19E100000000000000000000000012', '0E19E000000000000000000000000014', 0, '0E0000000000000000000000000000A1');
INSERT INTO relationship (relationship_id, left_side_field_set_id, right_side_field_set_id, role_name, left_unjoined_flag,
    right_unjoined_flag, enforced_constraints_flag, is_one_one_flag, app_module_id)
VALUES ('0E19E000000000000000000000000016', '0E19E000000000000000000000000014', 'E1A10000000000000000000000000614', 'rp_offer_attributes', 1, 1, 0, 0, '0E0000000000000000000000000000A1');
INSERT INTO bio_attribute (bio_attribute_id, bio_class_id, bio_attribute_name, bio_attribute_type, destination_bio_id, mapping_type,
    queryable_flag, updateable_flag, field_level_audit_flag, app_module_id, masked_attribute) VALUES
  ('0E19E000000000000000000000000017', '0E19E000000000000000000000000011', 'rp_offer', 'BIO', 'E1A10000000000000000000000000620', 'RELATION', 1, 1, 0, '0E0000000000000000000000000000A1', 0),
  ('0E19E000000000000000000000000019', 'E1A10000000000000000000000000620', 'rp_offer_attributes', 'BIOCOLLECTION', '0E19E000000000000000000000000011', 'RELATION', 1, 1, 0, '0E0000000000000000000000000000A1', 0);
INSERT INTO rel_mapped_bio (rel_mapped_bio_id, bio_attribute_id, relationship_id, left_to_right_flag, cascade_delete_flag, app_module_id) VALUES
  ('0E19E000000000000000000000000018', '0E19E000000000000000000000000017', '0E19E000000000000000000000000016', 1, 0, '0E0000000000000000000000000000A1'),
  ('0E19E00000000000000000000000001A', '0E19E000000000000000000000000019', '0E19E000000000000000000000000016', 0, 0, '0E0000000000000000000000000000A1');
INSERT INTO bio_attribute (bio_attribute_id, bio_class_id, bio_attribute_name, bio_attribute_type, mapping_type,
    queryable_flag, updateable_flag, field_level_audit_flag, app_module_id, masked_attribute)
VALUES ('0E19E000000000000000000000000020', 'E1A10000000000000000000000000620', 'offer_ref', 'BIOREF', 'COMPUTED', 1, 1, 0, '0E0000000000000000000000000000A1', 0);
INSERT INTO computed_attribute (computed_attribute_id, bio_attribute_id, implementation_class_name, cached_flag, app_module_id)
VALUES ('0E19E000000000000000000000000021', '0E19E000000000000000000000000020', 'com.quaretec.shr.data.dm.BioRefComputedAttribute', 0, '0E0000000000000000000000000000A1');
INSERT INTO computed_bioref (computed_bioref_id, computed_attribute_id, bio_type_attr_id, key_attr_id, app_module_id)
VALUES ('0E19E000000000000000000000000022', '0E19E000000000000000000000000021', '0E19E200000000000000000000000004', '0E19E200000000000000000000000005', '0E0000000000000000000000000000A1');
CREATE TABLE rp_offer_attribute (
  rp_offer_attribute_id BINARY(16) NOT NULL,
  rp_offer_id BINARY(16) NULL,
  attribute_name VARCHAR(255) NULL,
  attribute_value VARCHAR(255) NULL,
  revision_number INT NULL,
  obsolete_flag INT NULL,
  PRIMARY KEY (rp_offer_attribute_id),
  FOREIGN KEY (rp_offer_id) REFERENCES rp_offer (rp_offer_id) ON DELETE CASCADE
);
