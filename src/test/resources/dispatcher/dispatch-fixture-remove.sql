-- Removes what dispatch-fixture.sql added, and the items the jobs left (run before it too, after a
-- run that stopped half way); the dispatcher's settings get their shipped values again.
UPDATE property_value SET string_value = 'false' WHERE property_value_id = 'D9C40000000000000000000000000001';
UPDATE property_value SET int_value = 5 WHERE property_value_id = 'D9C40000000000000000000000000002';
UPDATE property_value SET int_value = 3600 WHERE property_value_id IN ('D9C40000000000000000000000000005', 'D9C40000000000000000000000000006');
DELETE FROM queue_item WHERE queue_id LIKE 'D9B%';
DELETE FROM queue WHERE queue_id LIKE 'D9B%';
DELETE FROM e_lead WHERE e_lead_id LIKE '%D9D9';
DELETE FROM agent WHERE agent_id LIKE 'D9A%';
DELETE FROM user_data WHERE user_data_id LIKE 'D9A%';
DELETE FROM group_queue_config_rule WHERE group_queue_config_rule_id LIKE 'D9A%';
DELETE FROM group_queue WHERE group_queue_id LIKE 'D9A%';
