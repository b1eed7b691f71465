-- Self-registration (the selfregister extensions): a user of the SSO directory who signs
-- on to the application for the first time becomes one of its users. The login form's
-- loginSuccessfulEvent runs, in this order, CheckUserData (a known user: active, or refused;
-- navigation "example"), CheckGlobalRegistrationVariable (an unknown user under the mode
-- "restricted" is refused) and CreateUserForRegistration (under "automatic" a new user_data of the
-- signed-on user is saved, active, and the navigation "example" shows the start screen). The event
-- fires only after the directory, the role, the LOGIN permission and the user licence have been
-- checked (Action.doLogin): self-registration sits behind the licence check.
-- What the extensions read: the global setting "SelfRegisterMode" (automatic, prompt or
-- restricted; shipped "automatic"), the bio types "user_data" (dispatcher.sql's, with what a user
-- of the application adds: full name, locale, status, type, e-mail), "e_user" (the application's
-- user record of a user_data, user_data.e_user), "agent" (dispatcher.sql's) and "agent_user" (the
-- agent of a user, user_data.agent_user; table agent), the lookups of the attribute domains "active_status_lkp" (active, inactive) and
-- "user_type_lkp" (user_data), rows of the application's lookup tables.
-- This file loads before ui.sql and webui.sql (names in order): rows of those files are referred
-- to by their ids. The ids of this file: 0E17D, a hex digit for the kind of row, a number.

-- The user tables (the dispatcher's and workflow's user_data and agent, with the columns the
-- application's user records add).
CREATE TABLE IF NOT EXISTS agent (agent_id VARCHAR(32) NOT NULL, reference_code VARCHAR(255) NULL, agent_name VARCHAR(255) NULL,
  available_flag INT NULL, group_queue_id VARCHAR(32) NULL, user_data_id VARCHAR(32) NULL,
  cti_username VARCHAR(255) NULL, forward_to_agent_id VARCHAR(32) NULL, PRIMARY KEY (agent_id));
CREATE TABLE IF NOT EXISTS user_data (user_data_id VARCHAR(32) NOT NULL, user_name VARCHAR(255) NULL, agent_id VARCHAR(32) NULL, PRIMARY KEY (user_data_id));
ALTER TABLE user_data ADD COLUMN IF NOT EXISTS full_name VARCHAR(255) NULL, ADD COLUMN IF NOT EXISTS locale_id VARCHAR(32) NULL,
  ADD COLUMN IF NOT EXISTS active_status_lkp VARCHAR(32) NULL,
  ADD COLUMN IF NOT EXISTS user_type_lkp VARCHAR(32) NULL, ADD COLUMN IF NOT EXISTS email_address VARCHAR(255) NULL;
CREATE TABLE IF NOT EXISTS lookup (
  lookup_id BINARY(16) NOT NULL,
  lookup_category_name VARCHAR(255) NULL,
  code_string VARCHAR(255) NULL,
  code_int INT NULL,
  text_string VARCHAR(255) NULL,
  parent_lookup_id BINARY(16) NULL,
  obsolete_flag SMALLINT NULL,
  listorder INT NULL,
  PRIMARY KEY (lookup_id)
);

-- The lookups: categories "active_status" and "user_type" (data source "SQL"), their attribute
-- domains and values.
INSERT IGNORE INTO attribute_domain_type (attribute_domain_type_id, attribute_domain_type_name, app_module_id)
VALUES ('5E050000000000000000000000000020', 'LOOKUP', '0E0000000000000000000000000000A1');
INSERT INTO attribute_domain (attribute_domain_id, attribute_domain_type_id, attribute_domain_name, app_module_id)
SELECT '0E17D000000000000000000000000011', attribute_domain_type_id, 'active_status_lkp', '0E0000000000000000000000000000A1' FROM attribute_domain_type WHERE attribute_domain_type_name = 'LOOKUP';
INSERT INTO attribute_domain (attribute_domain_id, attribute_domain_type_id, attribute_domain_name, app_module_id)
SELECT '0E17D000000000000000000000000012', attribute_domain_type_id, 'user_type_lkp', '0E0000000000000000000000000000A1' FROM attribute_domain_type WHERE attribute_domain_type_name = 'LOOKUP';
INSERT INTO lookup_category (lookup_category_id, lookup_category_name, data_source_id, app_module_id, parent_lookup_category_id) VALUES
  ('0E17D000000000000000000000000021', 'active_status', '0E0000000000000000000000000000E2', '0E0000000000000000000000000000A1', NULL),
  ('0E17D000000000000000000000000022', 'user_type', '0E0000000000000000000000000000E2', '0E0000000000000000000000000000A1', NULL);
INSERT INTO lookup_attribute_domain (lookup_attribute_domain_id, attribute_domain_id, lookup_category_id, lookup_data_type, parent_data_type, app_module_id) VALUES
  ('0E17D000000000000000000000000031', '0E17D000000000000000000000000011', '0E17D000000000000000000000000021', 'GUID', NULL, '0E0000000000000000000000000000A1'),
  ('0E17D000000000000000000000000032', '0E17D000000000000000000000000012', '0E17D000000000000000000000000022', 'GUID', NULL, '0E0000000000000000000000000000A1');
INSERT INTO lookup (lookup_id, lookup_category_name, code_string, code_int, text_string, parent_lookup_id, obsolete_flag, listorder) VALUES
  (UNHEX('0E17D000000000000000000000000041'), 'active_status', 'active', 1, 'Active', NULL, 0, 1),
  (UNHEX('0E17D000000000000000000000000042'), 'active_status', 'inactive', 2, 'Inactive', NULL, 0, 2),
  (UNHEX('0E17D000000000000000000000000043'), 'user_type', 'user_data', 1, 'User', NULL, 0, 1);

-- The bio types. "user_data" and "agent" are dispatcher.sql's (ids 5E232...11 and ...10, which
-- workflow.sql shares): user_data gets the columns of a user of the application (its locale_name
-- is pimsync.sql's). "e_user" (table
-- user_data) and "agent_user" (table agent) are written as calendar.sql writes bio types: sr_bio
-- one row a bio type, sr_attr one row an attribute (attribute 0 the key), sr_rel one row a
-- relation to user_data (the child's foreign key to user_data's key: the child's BIO attribute
-- "user_data", user_data's BIO attribute). Ids: 0E17D, the kind (1 record set, 2 bio type, 3/4
-- key, 5 field, 6 attribute, 7 mapping, 8/9 foreign key, A relationship, B/C child attribute,
-- D/E parent attribute) and the number.
CREATE TEMPORARY TABLE sr_bio (b INT NOT NULL, bio VARCHAR(64), tbl VARCHAR(64), PRIMARY KEY (b));
CREATE TEMPORARY TABLE sr_attr (b INT NOT NULL, a INT NOT NULL, name VARCHAR(64), type VARCHAR(16), len INT, dom CHAR(32), PRIMARY KEY (b, a));
CREATE TEMPORARY TABLE sr_rel (r INT NOT NULL, child INT, fk INT, parent_attr VARCHAR(64), PRIMARY KEY (r));
INSERT INTO sr_bio VALUES (2, 'e_user', 'user_data'), (4, 'agent_user', 'agent');
INSERT INTO sr_attr VALUES
  (1, 3, 'full_name', 'STRING', 255, NULL),
  (1, 4, 'locale_id', 'STRING', 32, NULL),
  (1, 6, 'active_status_lkp', 'STRING', 32, '0E17D000000000000000000000000011'),
  (1, 7, 'user_type_lkp', 'STRING', 32, '0E17D000000000000000000000000012'),
  (1, 8, 'email_address', 'STRING', 255, NULL),
  (2, 0, 'user_data_id', 'STRING', 32, NULL),
  (2, 1, 'user_name', 'STRING', 255, NULL),
  (2, 2, 'full_name', 'STRING', 255, NULL),
  (2, 3, 'active_status_lkp', 'STRING', 32, '0E17D000000000000000000000000011'),
  (2, 4, 'user_type_lkp', 'STRING', 32, '0E17D000000000000000000000000012'),
  (2, 5, 'email_address', 'STRING', 255, NULL),
  (4, 0, 'agent_id', 'STRING', 32, NULL),
  (4, 1, 'agent_name', 'STRING', 255, NULL),
  (4, 2, 'reference_code', 'STRING', 255, NULL),
  (4, 3, 'user_data_id', 'STRING', 32, NULL);
INSERT INTO sr_rel VALUES (1, 2, 0, 'e_user'), (2, 4, 3, 'agent_user');
INSERT INTO data_recordset (data_recordset_id, data_source_id, data_recordset_name, recordset_physical_name, locking_strategy,
    supports_logical_delete, is_logical_delete_default, fetch_method_class_id, query_method_class_id, update_method_class_id,
    insert_method_class_id, delete_method_class_id, has_pk_flag, primary_key_auto_flag, auto_pk_dm_gen_flag, app_module_id)
SELECT CONCAT('0E17D1', LPAD(b, 26, '0')), '0E0000000000000000000000000000E2', bio, tbl, 'none', 0, 0, '0E000000000000000000000000000405',
  '0E000000000000000000000000000405', '0E000000000000000000000000000405', '0E000000000000000000000000000405', '0E000000000000000000000000000405',
  1, 1, 1, '0E0000000000000000000000000000A1' FROM sr_bio;
INSERT INTO bio_class (bio_class_id, bio_class_name, data_recordset_id, createable_flag, row_level_audit_flag, app_module_id, masked_attributes)
SELECT CONCAT('0E17D2', LPAD(b, 26, '0')), bio, CONCAT('0E17D1', LPAD(b, 26, '0')), 1, 0, '0E0000000000000000000000000000A1', 0 FROM sr_bio;
-- user_data's record set and bio type (1) are dispatcher.sql's, and its user data are created
-- by the self-registration: its key is made on insert.
UPDATE data_recordset SET primary_key_auto_flag = 1, auto_pk_dm_gen_flag = 1 WHERE data_recordset_id = '5E231000000000000000000000000011';
INSERT INTO data_field (data_field_id, data_recordset_id, data_field_name, field_physical_name, data_type_id, max_length,
    required_flag, default_flag, updateable_flag, queryable_flag, lazy_load_flag, logical_delete_flag, revision_flag, app_module_id)
SELECT CONCAT('0E17D5', LPAD(b * 1000 + a, 26, '0')), IF(b = 1, '5E231000000000000000000000000011', CONCAT('0E17D1', LPAD(b, 26, '0'))), name, name,
  'DA7A0000000000000000000000000011', len, a = 0, 0, a <> 0, 1, 0, 0, 0, '0E0000000000000000000000000000A1' FROM sr_attr;
INSERT INTO field_set (field_set_id, data_recordset_id, field_set_name, key_type, index_flag, app_module_id)
SELECT CONCAT('0E17D3', LPAD(b, 26, '0')), CONCAT('0E17D1', LPAD(b, 26, '0')), CONCAT('pk_', bio), 'PRIMARY_KEY', 1, '0E0000000000000000000000000000A1' FROM sr_bio;
INSERT INTO field_set_def (field_set_def_id, data_field_id, field_set_id, field_set_def_listorder, app_module_id)
SELECT CONCAT('0E17D4', LPAD(b, 26, '0')), CONCAT('0E17D5', LPAD(b * 1000, 26, '0')), CONCAT('0E17D3', LPAD(b, 26, '0')), 0, '0E0000000000000000000000000000A1' FROM sr_bio;
INSERT INTO bio_attribute (bio_attribute_id, bio_class_id, bio_attribute_name, bio_attribute_type, destination_bio_id, mapping_type,
    queryable_flag, updateable_flag, attribute_domain_id, field_level_audit_flag, app_module_id, masked_attribute)
SELECT CONCAT('0E17D6', LPAD(b * 1000 + a, 26, '0')), IF(b = 1, '5E232000000000000000000000000011', CONCAT('0E17D2', LPAD(b, 26, '0'))), name, type,
  NULL, 'DIRECT', 1, a <> 0, dom, 0, '0E0000000000000000000000000000A1', 0 FROM sr_attr;
INSERT INTO field_mapped_attribute (field_mapped_attribute_id, bio_attribute_id, data_field_id, app_module_id)
SELECT CONCAT('0E17D7', LPAD(b * 1000 + a, 26, '0')), CONCAT('0E17D6', LPAD(b * 1000 + a, 26, '0')), CONCAT('0E17D5', LPAD(b * 1000 + a, 26, '0')),
  '0E0000000000000000000000000000A1' FROM sr_attr;
INSERT IGNORE INTO key_type_lookup (key_type, app_module_id) VALUES ('FOREIGN_KEY', '0E0000000000000000000000000000A1');
INSERT INTO field_set (field_set_id, data_recordset_id, field_set_name, key_type, index_flag, app_module_id)
SELECT CONCAT('0E17D8', LPAD(r, 26, '0')), CONCAT('0E17D1', LPAD(child, 26, '0')), CONCAT('fk_', parent_attr), 'FOREIGN_KEY', 1, '0E0000000000000000000000000000A1' FROM sr_rel;
INSERT INTO field_set_def (field_set_def_id, data_field_id, field_set_id, field_set_def_listorder, app_module_id)
SELECT CONCAT('0E17D9', LPAD(r, 26, '0')), CONCAT('0E17D5', LPAD(child * 1000 + fk, 26, '0')), CONCAT('0E17D8', LPAD(r, 26, '0')), 0, '0E0000000000000000000000000000A1' FROM sr_rel;
INSERT INTO relationship (relationship_id, left_side_field_set_id, right_side_field_set_id, role_name, left_unjoined_flag,
    right_unjoined_flag, enforced_constraints_flag, is_one_one_flag, app_module_id)
SELECT CONCAT('0E17DA', LPAD(r, 26, '0')), CONCAT('0E17D8', LPAD(r, 26, '0')), '5E233000000000000000000000000011', CONCAT('user_data_', parent_attr),
  1, 1, 0, 1, '0E0000000000000000000000000000A1' FROM sr_rel;
INSERT INTO bio_attribute (bio_attribute_id, bio_class_id, bio_attribute_name, bio_attribute_type, destination_bio_id, mapping_type,
    queryable_flag, updateable_flag, field_level_audit_flag, app_module_id, masked_attribute)
SELECT CONCAT('0E17DB', LPAD(r, 26, '0')), CONCAT('0E17D2', LPAD(child, 26, '0')), 'user_data', 'BIO', '5E232000000000000000000000000011', 'RELATION',
  1, 1, 0, '0E0000000000000000000000000000A1', 0 FROM sr_rel;
INSERT INTO rel_mapped_bio (rel_mapped_bio_id, bio_attribute_id, relationship_id, left_to_right_flag, cascade_delete_flag, app_module_id)
SELECT CONCAT('0E17DC', LPAD(r, 26, '0')), CONCAT('0E17DB', LPAD(r, 26, '0')), CONCAT('0E17DA', LPAD(r, 26, '0')), 1, 0, '0E0000000000000000000000000000A1' FROM sr_rel;
INSERT INTO bio_attribute (bio_attribute_id, bio_class_id, bio_attribute_name, bio_attribute_type, destination_bio_id, mapping_type,
    queryable_flag, updateable_flag, field_level_audit_flag, app_module_id, masked_attribute)
SELECT CONCAT('0E17DD', LPAD(r, 26, '0')), '5E232000000000000000000000000011', parent_attr, 'BIO', CONCAT('0E17D2', LPAD(child, 26, '0')), 'RELATION',
  1, 1, 0, '0E0000000000000000000000000000A1', 0 FROM sr_rel;
INSERT INTO rel_mapped_bio (rel_mapped_bio_id, bio_attribute_id, relationship_id, left_to_right_flag, cascade_delete_flag, app_module_id)
SELECT CONCAT('0E17DE', LPAD(r, 26, '0')), CONCAT('0E17DD', LPAD(r, 26, '0')), CONCAT('0E17DA', LPAD(r, 26, '0')), 0, 0, '0E0000000000000000000000000000A1' FROM sr_rel;
DROP TEMPORARY TABLE sr_rel;
DROP TEMPORARY TABLE sr_attr;
DROP TEMPORARY TABLE sr_bio;

-- The global setting "SelfRegisterMode" (a STRING): automatic.
INSERT INTO parameter (parameter_id, object_id, object_type_id, property_value_type_id, parameter_name, parameter_listorder, is_required_flag, masked_attributes, app_module_id)
VALUES ('0E17D000000000000000000000000051', '0E17D000000000000000000000000052', '0E0000000000000000000000000000D2', '0E0000000000000000000000000000C3', 'SelfRegisterMode', 0, 0, 0, '0E0000000000000000000000000000A1');
INSERT INTO global_constant (global_constant_id, parameter_id, global_constant_name, app_module_id)
VALUES ('0E17D000000000000000000000000052', '0E17D000000000000000000000000051', 'SelfRegisterMode', '0E0000000000000000000000000000A1');
INSERT INTO property_value (property_value_id, object_id, object_type_id, parameter_id, string_value, is_vector_flag, app_module_id, is_map_flag)
VALUES ('0E17D000000000000000000000000053', '0E17D000000000000000000000000052', '0E0000000000000000000000000000D2', '0E17D000000000000000000000000051', 'automatic', 0, '0E0000000000000000000000000000A1', 0);

-- The extensions (category "UI Action", ui.sql's 0E16...2120) on the login form (ui.sql's
-- 0E16...2101, object type form) for its loginSuccessfulEvent (0E16...2125), in this order.
INSERT INTO event_type_mapping (event_type_mapping_id, object_id, object_type_id, event_type_id, event_listorder, app_module_id)
VALUES ('0E17D000000000000000000000000060', 'form', '0E0000000000000000000000000000D0', '0E160000000000000000000000002125', 4, '0E0000000000000000000000000000A1');
INSERT INTO extension (extension_id, extension_type, extension_name, extension_code, app_module_id) VALUES
  ('0E17D000000000000000000000000061', 'JAVA_CLASS', 'CheckUserData', 'com.quaretec.shr.selfregister.extension.ui.CheckUserData', '0E0000000000000000000000000000A1'),
  ('0E17D000000000000000000000000062', 'JAVA_CLASS', 'CheckGlobalRegistrationVariable', 'com.quaretec.shr.selfregister.extension.ui.CheckGlobalRegistrationVariable', '0E0000000000000000000000000000A1'),
  ('0E17D000000000000000000000000063', 'JAVA_CLASS', 'CreateUserForRegistration', 'com.quaretec.shr.selfregister.extension.ui.CreateUserForRegistration', '0E0000000000000000000000000000A1');
INSERT INTO extension_event_category (extension_event_category_id, event_category_id, extension_id, app_module_id) VALUES
  ('0E17D000000000000000000000000064', '0E160000000000000000000000002120', '0E17D000000000000000000000000061', '0E0000000000000000000000000000A1'),
  ('0E17D000000000000000000000000065', '0E160000000000000000000000002120', '0E17D000000000000000000000000062', '0E0000000000000000000000000000A1'),
  ('0E17D000000000000000000000000066', '0E160000000000000000000000002120', '0E17D000000000000000000000000063', '0E0000000000000000000000000000A1');
INSERT INTO extension_instance (extension_instance_id, object_id, object_type_id, extension_id, app_module_id, masked_attributes) VALUES
  ('0E17D000000000000000000000000071', '0E160000000000000000000000002101', 'form', '0E17D000000000000000000000000061', '0E0000000000000000000000000000A1', 0),
  ('0E17D000000000000000000000000072', '0E160000000000000000000000002101', 'form', '0E17D000000000000000000000000062', '0E0000000000000000000000000000A1', 0),
  ('0E17D000000000000000000000000073', '0E160000000000000000000000002101', 'form', '0E17D000000000000000000000000063', '0E0000000000000000000000000000A1', 0);
INSERT INTO extension_instance_event (extension_instance_event_id, extension_instance_id, event_type_mapping_id, extension_instance_priority, is_dflt_value, app_module_id) VALUES
  ('0E17D000000000000000000000000074', '0E17D000000000000000000000000071', '0E17D000000000000000000000000060', 0, 0, '0E0000000000000000000000000000A1'),
  ('0E17D000000000000000000000000075', '0E17D000000000000000000000000072', '0E17D000000000000000000000000060', 1, 0, '0E0000000000000000000000000000A1'),
  ('0E17D000000000000000000000000076', '0E17D000000000000000000000000073', '0E17D000000000000000000000000060', 2, 0, '0E0000000000000000000000000000A1');

-- The navigation "example" the extensions choose (the application's name): as webui.sql's
-- "Start", the start screen with its menu (navigation type SCREEN, its property "Screen"; the
-- state handling "Discard" webui.sql gives every 0E17 navigation).
INSERT INTO navigation (navigation_id, object_id, object_type_id, event_type_id, navigation_name, navigation_type_lookup_id, navigation_listorder, app_module_id)
VALUES ('0E17D0000000000000000000000000F1', '0E160000000000000000000000002101', 'form', '0E160000000000000000000000002125', 'example', '0E170000000000000000000000000531', 1, '0E0000000000000000000000000000A1');
INSERT INTO property_value (property_value_id, object_id, object_type_id, parameter_id, object_value_id, object_value_type, is_vector_flag, app_module_id, is_map_flag)
VALUES ('0E17D0000000000000000000000000F2', '0E17D0000000000000000000000000F1', 'navigation', '0E170000000000000000000000000521', '0E170000000000000000000000000552', 'screen', 0, '0E0000000000000000000000000000A1', 0);
INSERT INTO navigation_def (navigation_def_id, ui_handler_id, navigation_id, screen_slot_id, special_form_type_id, is_reference_from_result, app_module_id)
VALUES ('0E17D0000000000000000000000000F3', '0E170000000000000000000000000591', '0E17D0000000000000000000000000F1', '0E170000000000000000000000000553', '0E170000000000000000000000000592', 0, '0E0000000000000000000000000000A1');
