-- Removes what perf-fixture.sql added, and the heartbeat row of its aggregator (run before it
-- too, after a run that stopped half way).
DELETE FROM cws_heartbeat WHERE service_name = 'PerfAggregator';
DELETE FROM property_value WHERE app_module_id = '5F000000000000000000000000000101';
DELETE FROM service_config_order WHERE app_module_id = '5F000000000000000000000000000101';
DELETE FROM parameter WHERE app_module_id = '5F000000000000000000000000000101';
DELETE FROM service_config WHERE app_module_id = '5F000000000000000000000000000101';
DELETE FROM service_instance WHERE app_module_id = '5F000000000000000000000000000101';
DELETE FROM service_definition WHERE app_module_id = '5F000000000000000000000000000101';
DELETE FROM app_module WHERE app_module_id = '5F000000000000000000000000000101';
