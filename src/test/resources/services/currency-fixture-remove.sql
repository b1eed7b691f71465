-- Removes what currency-fixture.sql added and the rates the test stored (run before it too, after a
-- run that stopped half way).
DELETE FROM svc_e_currency_rate;
DELETE FROM installed_locale WHERE app_module_id = '0E18B000000000000000000000005E02';
DELETE FROM locale WHERE app_module_id = '0E18B000000000000000000000005E02';
DELETE FROM app_module WHERE app_module_id = '0E18B000000000000000000000005E02';
