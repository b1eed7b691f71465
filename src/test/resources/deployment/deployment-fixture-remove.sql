-- Removes what deployment-fixture.sql added (run before it too, after a run that stopped half way).
DELETE FROM content;
DELETE FROM content_data;
DELETE FROM dep_deployment_unit;
DELETE FROM dep_deployment_server;
DELETE FROM dep_export_log;
DELETE FROM dep_export_log_detail;
DELETE FROM export_file_element_action WHERE app_module_id = 'DE910000000000000000000000000001';
DELETE FROM export_file_action WHERE app_module_id = 'DE910000000000000000000000000001';
DELETE FROM export_file_element WHERE app_module_id = 'DE910000000000000000000000000001';
DELETE FROM export_file_type WHERE app_module_id = 'DE910000000000000000000000000001';
DELETE FROM export_element WHERE app_module_id = 'DE910000000000000000000000000001';
DELETE FROM export_definition WHERE app_module_id = 'DE910000000000000000000000000001';
DELETE FROM app_module WHERE app_module_id = 'DE910000000000000000000000000001';
