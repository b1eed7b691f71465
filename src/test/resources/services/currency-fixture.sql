-- The currency conversion of ServiceJobsTest (its services, setting and rate bio type ship in
-- server/db/currency.sql; the test stores its rates through the rate service): a user's installed
-- locale en_US marked default (masked attribute 1), as the in-memory filters of the rates compare
-- dates in the user's locale, which falls back to the default one. Every row belongs to the
-- module 0E18B...5E02, so currency-fixture-remove.sql removes them all.

INSERT INTO app_module (app_module_id, app_module_name, is_system_module_flag, module_version, masked_attribute, folder_name)
VALUES ('0E18B000000000000000000000005E02', 'currencytest', 0, 1, 0, 'currencytest');

INSERT INTO locale (locale_id, locale_name, is_supported_flag, app_module_id) VALUES ('5E_EN_US', 'en_US', 1, '0E18B000000000000000000000005E02');
INSERT INTO installed_locale (installed_locale_id, locale_id, masked_attributes, app_module_id)
VALUES ('5E000000000000000000000000000105', '5E_EN_US', 1, '0E18B000000000000000000000005E02');
