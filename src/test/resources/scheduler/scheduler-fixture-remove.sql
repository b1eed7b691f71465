-- Removes what scheduler-fixture.sql added, the scheduled events an earlier run left and the
-- heartbeat row of the EventScheduler (run before it too, after a run that stopped half way).
DELETE FROM cws_heartbeat WHERE service_name = 'EventScheduler';
DELETE FROM scheduler_event;
DELETE FROM scheduler_scheduling_info;
DELETE FROM scheduler_recurring_time;
DELETE FROM scheduler_recurring_condition;
DELETE FROM extension_instance_event WHERE app_module_id = '0E18B000000000000000000000005C02';
DELETE FROM extension_instance WHERE app_module_id = '0E18B000000000000000000000005C02';
DELETE FROM extension_event_category WHERE app_module_id = '0E18B000000000000000000000005C02';
DELETE FROM extension WHERE app_module_id = '0E18B000000000000000000000005C02';
DELETE FROM app_module WHERE app_module_id = '0E18B000000000000000000000005C02';
