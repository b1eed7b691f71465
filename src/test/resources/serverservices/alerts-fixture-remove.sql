-- Removes what alerts-fixture.sql added (run before it too, after a run that stopped half way),
-- and the alerts fired.
DELETE FROM extension_instance_event WHERE extension_instance_event_id = '5E210000000000000000000000000017';
DELETE FROM extension_instance WHERE extension_instance_id = '5E210000000000000000000000000016';
DELETE FROM extension_event_category WHERE extension_event_category_id = '5E210000000000000000000000000015';
DELETE FROM extension WHERE extension_id = '5E210000000000000000000000000014';
DELETE FROM alert_event WHERE alert_event_id = '5E2100000000000000000000000000A1';
DELETE FROM e_fired_alert;
