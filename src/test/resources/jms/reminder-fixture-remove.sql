-- Removes what reminder-fixture.sql added (run before it too, after a run that stopped half way).
DELETE FROM extension_instance_event WHERE app_module_id = 'AE000000000000000000000000000001';
DELETE FROM extension_instance WHERE app_module_id = 'AE000000000000000000000000000001';
DELETE FROM extension_event_category WHERE app_module_id = 'AE000000000000000000000000000001';
DELETE FROM extension WHERE app_module_id = 'AE000000000000000000000000000001';
DELETE FROM app_module WHERE app_module_id = 'AE000000000000000000000000000001';
