-- Removes what routing-fixture.sql added (run before it too, after a run that stopped half way);
-- the lead's columns go with its table (ibr-fixture-remove.sql), the queues with the queue table
-- (services2/email-fixture-remove.sql).
DROP TEMPORARY TABLE IF EXISTS rt_cfg;
DROP TEMPORARY TABLE IF EXISTS rt_bio;
DROP TEMPORARY TABLE IF EXISTS rt_attr;
DROP TEMPORARY TABLE IF EXISTS rt_rel;
DROP TABLE IF EXISTS rt_group_queue;
DROP TABLE IF EXISTS rt_group_queue_config_rule;
DROP TABLE IF EXISTS rt_routing_rule;
DELETE FROM rel_mapped_bio WHERE app_module_id = 'CA100000000000000000000000000002';
DELETE FROM relationship WHERE app_module_id = 'CA100000000000000000000000000002';
DELETE FROM field_mapped_attribute WHERE app_module_id = 'CA100000000000000000000000000002';
DELETE FROM bio_attribute WHERE app_module_id = 'CA100000000000000000000000000002';
DELETE FROM bio_class WHERE app_module_id = 'CA100000000000000000000000000002';
DELETE FROM field_set_def WHERE app_module_id = 'CA100000000000000000000000000002';
DELETE FROM field_set WHERE app_module_id = 'CA100000000000000000000000000002';
DELETE FROM data_field WHERE app_module_id = 'CA100000000000000000000000000002';
DELETE FROM data_recordset WHERE app_module_id = 'CA100000000000000000000000000002';
DELETE FROM property_value WHERE app_module_id = 'CA100000000000000000000000000002';
DELETE FROM service_config_order WHERE app_module_id = 'CA100000000000000000000000000002';
DELETE FROM parameter WHERE app_module_id = 'CA100000000000000000000000000002';
DELETE FROM service_config WHERE app_module_id = 'CA100000000000000000000000000002';
DELETE FROM service_instance WHERE app_module_id = 'CA100000000000000000000000000002';
DELETE FROM service_definition WHERE app_module_id = 'CA100000000000000000000000000002';
DELETE FROM event_type WHERE app_module_id = 'CA100000000000000000000000000002';
DELETE FROM event_category WHERE app_module_id = 'CA100000000000000000000000000002';
DELETE FROM key_type_lookup WHERE app_module_id = 'CA100000000000000000000000000002';
DELETE FROM app_module WHERE app_module_id = 'CA100000000000000000000000000002';
