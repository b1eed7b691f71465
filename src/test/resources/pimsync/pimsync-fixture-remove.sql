-- Removes the rows of pimsync-fixture.sql and what the PIM sync made from them.
UPDATE service_instance SET is_enabled_flag = 0 WHERE service_instance_id IN ('0E19C610000000000000000000000002', '0E19C610000000000000000000000003');
DELETE FROM property_value WHERE property_value_id LIKE '0E19CF1%';
DELETE FROM service_config_order WHERE service_config_order_id LIKE '0E19CF0%';
DELETE FROM workflow_task WHERE workflow_task_id IN (SELECT related_id FROM e_pimsync_user_item WHERE e_pimsync_user_id = '0E19CF40000000000000000000000001');
DELETE FROM workflow_task WHERE routing_reference_code = 'pimuser_queue';
DELETE FROM e_pimsync_user_item WHERE e_pimsync_user_id = '0E19CF40000000000000000000000001';
DELETE FROM e_pimsync_user WHERE e_pimsync_user_id = '0E19CF40000000000000000000000001';
DELETE FROM user_pref_instance WHERE user_data_id = '0E19CF20000000000000000000000002';
DELETE FROM user_data WHERE user_data_id = '0E19CF20000000000000000000000002';
DELETE FROM agent WHERE agent_id = '0E19CF20000000000000000000000001';
