-- The real-time dispatching of RealTimeDispatchJobsTest, loaded after cti/cti-fixture.sql (the CTI
-- services and the agent state manager) and push/push-fixture.sql, before dispatch-fixture.sql
-- (the queuing service, the dispatcher, the real-time group queues and the dispatcher's bio
-- types): one dispatcher (dispatch-fixture.sql's) and one agent registry (the dispatcher's
-- "user_data" and "agent"), so the CTI fixture's dispatcher and narrower registry go.
-- cti-fixture-remove.sql removes the rest.
DELETE FROM property_value WHERE property_value_id BETWEEN 'C7400000000000000000000000000950' AND 'C7400000000000000000000000000956';
DELETE FROM service_config_order WHERE service_config_order_id BETWEEN 'C7300000000000000000000000000950' AND 'C7300000000000000000000000000956';
DELETE FROM parameter WHERE parameter_id BETWEEN 'C7200000000000000000000000000950' AND 'C7200000000000000000000000000956';
DELETE FROM service_config WHERE service_config_id BETWEEN 'C7100000000000000000000000000950' AND 'C7100000000000000000000000000956';
DELETE FROM service_instance WHERE service_instance_id = 'C7000000000000000000000000000052';
DELETE FROM service_definition WHERE service_definition_id = 'C7000000000000000000000000000051';
DELETE FROM field_mapped_attribute WHERE field_mapped_attribute_id BETWEEN 'C7000000000000000000000000000661' AND 'C7000000000000000000000000000673';
DELETE FROM bio_attribute WHERE bio_attribute_id BETWEEN 'C7000000000000000000000000000641' AND 'C7000000000000000000000000000653';
DELETE FROM bio_class WHERE bio_class_id IN ('C7000000000000000000000000000640', 'C7000000000000000000000000000650');
DELETE FROM field_set_def WHERE field_set_def_id IN ('C700000000000000000000000000061A', 'C700000000000000000000000000062A');
DELETE FROM field_set WHERE field_set_id IN ('C7000000000000000000000000000619', 'C7000000000000000000000000000629');
DELETE FROM data_field WHERE data_field_id BETWEEN 'C7000000000000000000000000000611' AND 'C7000000000000000000000000000623';
DELETE FROM data_recordset WHERE data_recordset_id IN ('C7000000000000000000000000000610', 'C7000000000000000000000000000620');
