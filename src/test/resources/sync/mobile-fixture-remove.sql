-- Removes what mobile-fixture.sql added (run before it too, after a run that stopped half way).
DELETE FROM e_slice WHERE e_slice_id = UNHEX('5C000000000000000000000000000031');
DELETE FROM e_current_replica WHERE current_replica_id = '0E000000000000000000000000000301';
DELETE FROM replica WHERE app_module_id = '5C000000000000000000000000000002';
DELETE FROM metadata_manager WHERE app_module_id = '5C000000000000000000000000000002';
DELETE FROM app_module WHERE app_module_id = '5C000000000000000000000000000002';
