-- A user's own rows for the deployment jobs' tests (eai.admin.DeploymentJobsTest), on top of the
-- metadata create-db.sh loads (server/db/deployment.sql: the actions InsertFile, DeleteFile and
-- PreInstallSanityCheck with their extensions): two deployment definitions and their file types,
-- all of the module DE91...01, which deployment-fixture-remove.sql removes again.
-- Statements end with ";" at the end of a line.
INSERT INTO app_module (app_module_id, app_module_name, is_system_module_flag, module_version, masked_attribute, folder_name)
VALUES ('DE910000000000000000000000000001', 'deploymenttest', 0, 1, 0, 'deploymenttest');

-- A deployment definition "dep_files" of three file elements under [$shared_root]/dep: hello.txt
-- of the file type "dep_text" (applied with the server stopped) and hello.conf of the type
-- "dep_conf" (applied with the server running), both with the action "InsertFile" (its extension
-- ExportInsertFile puts the file into the unit on export: event category 36, code 0; InsertFile
-- writes it on apply: code 1), and obsolete.txt of the type "dep_text" with the action
-- "DeleteFile" (ExportDeleteFile on export, DeleteFile on apply).
INSERT INTO export_definition (export_definition_id, name, app_module_id)
VALUES ('DE910000000000000000000000000F01', 'dep_files', 'DE910000000000000000000000000001');
INSERT INTO export_element (export_element_id, export_definition_id, list_order, app_module_id) VALUES
  ('DE910000000000000000000000000F02', 'DE910000000000000000000000000F01', 1, 'DE910000000000000000000000000001'),
  ('DE910000000000000000000000000F2A', 'DE910000000000000000000000000F01', 2, 'DE910000000000000000000000000001'),
  ('DE910000000000000000000000000F40', 'DE910000000000000000000000000F01', 3, 'DE910000000000000000000000000001');
INSERT INTO export_file_type (export_file_type_id, name, server_stop_required, is_shared, app_module_id) VALUES
  ('DE910000000000000000000000000F03', 'dep_text', 1, 0, 'DE910000000000000000000000000001'),
  ('DE910000000000000000000000000F2B', 'dep_conf', 0, 0, 'DE910000000000000000000000000001');
INSERT INTO export_file_element (export_file_element_id, export_file_type_id, export_element_id, file_name, file_path, app_module_id) VALUES
  ('DE910000000000000000000000000F04', 'DE910000000000000000000000000F03', 'DE910000000000000000000000000F02', 'hello.txt', '[$shared_root]/dep', 'DE910000000000000000000000000001'),
  ('DE910000000000000000000000000F2C', 'DE910000000000000000000000000F2B', 'DE910000000000000000000000000F2A', 'hello.conf', '[$shared_root]/dep', 'DE910000000000000000000000000001'),
  ('DE910000000000000000000000000F41', 'DE910000000000000000000000000F03', 'DE910000000000000000000000000F40', 'obsolete.txt', '[$shared_root]/dep', 'DE910000000000000000000000000001');
INSERT INTO export_file_action (export_file_action_id, export_file_type_id, export_action_id, app_module_id) VALUES
  ('DE910000000000000000000000000F06', 'DE910000000000000000000000000F03', 'DE910000000000000000000000000F05', 'DE910000000000000000000000000001'),
  ('DE910000000000000000000000000F2D', 'DE910000000000000000000000000F2B', 'DE910000000000000000000000000F05', 'DE910000000000000000000000000001'),
  ('DE910000000000000000000000000F43', 'DE910000000000000000000000000F03', 'DE910000000000000000000000000F42', 'DE910000000000000000000000000001');
INSERT INTO export_file_element_action (export_file_element_action_id, export_file_action_id, export_file_element_id, list_order, app_module_id) VALUES
  ('DE910000000000000000000000000F07', 'DE910000000000000000000000000F06', 'DE910000000000000000000000000F04', 0, 'DE910000000000000000000000000001'),
  ('DE910000000000000000000000000F2E', 'DE910000000000000000000000000F2D', 'DE910000000000000000000000000F2C', 0, 'DE910000000000000000000000000001'),
  ('DE910000000000000000000000000F44', 'DE910000000000000000000000000F43', 'DE910000000000000000000000000F41', 0, 'DE910000000000000000000000000001');

-- A patch definition "dep_patch" of two files under [$shared_root]/dep of the file type
-- "dep_patch_text" (applied with the server stopped): patched.txt with the action "InsertFile",
-- and the patch instructions instructions.xml with the actions "InsertFile" and
-- "PreInstallSanityCheck" (the patch tool ImportAndPreInstallSanityCheck reads the instructions
-- of the element with that action; no extension runs for it).
INSERT INTO export_definition (export_definition_id, name, app_module_id)
VALUES ('DE910000000000000000000000000F50', 'dep_patch', 'DE910000000000000000000000000001');
INSERT INTO export_element (export_element_id, export_definition_id, list_order, app_module_id) VALUES
  ('DE910000000000000000000000000F51', 'DE910000000000000000000000000F50', 1, 'DE910000000000000000000000000001'),
  ('DE910000000000000000000000000F59', 'DE910000000000000000000000000F50', 2, 'DE910000000000000000000000000001');
INSERT INTO export_file_type (export_file_type_id, name, server_stop_required, is_shared, app_module_id)
VALUES ('DE910000000000000000000000000F57', 'dep_patch_text', 1, 0, 'DE910000000000000000000000000001');
INSERT INTO export_file_element (export_file_element_id, export_file_type_id, export_element_id, file_name, file_path, app_module_id) VALUES
  ('DE910000000000000000000000000F52', 'DE910000000000000000000000000F57', 'DE910000000000000000000000000F51', 'instructions.xml', '[$shared_root]/dep', 'DE910000000000000000000000000001'),
  ('DE910000000000000000000000000F5A', 'DE910000000000000000000000000F57', 'DE910000000000000000000000000F59', 'patched.txt', '[$shared_root]/dep', 'DE910000000000000000000000000001');
INSERT INTO export_file_action (export_file_action_id, export_file_type_id, export_action_id, app_module_id) VALUES
  ('DE910000000000000000000000000F58', 'DE910000000000000000000000000F57', 'DE910000000000000000000000000F05', 'DE910000000000000000000000000001'),
  ('DE910000000000000000000000000F54', 'DE910000000000000000000000000F57', 'DE910000000000000000000000000F53', 'DE910000000000000000000000000001');
INSERT INTO export_file_element_action (export_file_element_action_id, export_file_action_id, export_file_element_id, list_order, app_module_id) VALUES
  ('DE910000000000000000000000000F55', 'DE910000000000000000000000000F58', 'DE910000000000000000000000000F52', 0, 'DE910000000000000000000000000001'),
  ('DE910000000000000000000000000F56', 'DE910000000000000000000000000F54', 'DE910000000000000000000000000F52', 1, 'DE910000000000000000000000000001'),
  ('DE910000000000000000000000000F5B', 'DE910000000000000000000000000F58', 'DE910000000000000000000000000F5A', 0, 'DE910000000000000000000000000001');
