-- Removes what metatool-fixture.sql added (run before it too, after a run that stopped half way).
DELETE FROM form WHERE app_module_id = '0E0000000000000000000000000DB802';
DELETE FROM form_type WHERE app_module_id = '0E0000000000000000000000000DB801';
DELETE FROM app_module WHERE app_module_id IN ('0E0000000000000000000000000DB801', '0E0000000000000000000000000DB802');
