-- The dispatching jobs of DispatchJobsTest and RealTimeDispatchJobsTest, a user's rows (the
-- dispatcher, the queuing service and the bio types ship in server/db: dispatcher.sql, email.sql):
-- the group queues with their config rules for the lead "e_lead", agents, users and queues, and
-- the dispatcher's settings the jobs run with: the global real-time agent selector (for the
-- real-time groups' algorithm 1), which saves the agent state manager's updates at once; the
-- group queue monitor wakes up every second, reads the group queues' rules every second.
-- dispatch-fixture-remove.sql removes the rows by their ids and sets the shipped values again.
-- Statements end with ";" at the end of a line.

UPDATE property_value SET string_value = 'true' WHERE property_value_id = 'D9C40000000000000000000000000001';
UPDATE property_value SET int_value = 0 WHERE property_value_id = 'D9C40000000000000000000000000002';
UPDATE property_value SET int_value = 1 WHERE property_value_id IN ('D9C40000000000000000000000000005', 'D9C40000000000000000000000000006');

-- The group queues (non-real-time, least busy, for e_lead) with their agents: "support" with
-- ann (available), bob (available) and cid (not available); "backlog" with dan (not available).
-- Each agent's queue (Indiv_Queue) and the groups' queues (Group_Queue), types of
-- server/db/email.sql.
INSERT INTO group_queue (group_queue_id, group_queue_name, reference_code) VALUES
  ('D9A00000000000000000000000000001', 'support', 'GQ_support'),
  ('D9A00000000000000000000000000002', 'backlog', 'GQ_backlog');
INSERT INTO group_queue_config_rule (group_queue_config_rule_id, group_queue_id, bio_type_name, dispatch_mode, algorithm, config_rule_type) VALUES
  ('D9A00000000000000000000000000011', 'D9A00000000000000000000000000001', 'e_lead', 1, 0, '1'),
  ('D9A00000000000000000000000000012', 'D9A00000000000000000000000000002', 'e_lead', 1, 0, '1');
INSERT INTO agent (agent_id, agent_name, reference_code, available_flag, group_queue_id) VALUES
  ('D9A00000000000000000000000000021', 'ann', 'AQ_ann', 1, 'D9A00000000000000000000000000001'),
  ('D9A00000000000000000000000000022', 'bob', 'AQ_bob', 1, 'D9A00000000000000000000000000001'),
  ('D9A00000000000000000000000000023', 'cid', 'AQ_cid', 0, 'D9A00000000000000000000000000001'),
  ('D9A00000000000000000000000000024', 'dan', 'AQ_dan', 0, 'D9A00000000000000000000000000002');
-- The real-time group queue "live" (for e_lead; its agents are the agent state manager's
-- users of the skill group "live": eve and fay).
INSERT INTO group_queue (group_queue_id, group_queue_name, reference_code) VALUES ('D9A00000000000000000000000000003', 'live', 'GQ_live');
INSERT INTO group_queue_config_rule (group_queue_config_rule_id, group_queue_id, bio_type_name, dispatch_mode, algorithm, config_rule_type)
VALUES ('D9A00000000000000000000000000013', 'D9A00000000000000000000000000003', 'e_lead', 0, 0, '1');
INSERT INTO user_data (user_data_id, user_name) VALUES ('D9A00000000000000000000000000031', 'eve'), ('D9A00000000000000000000000000032', 'fay');
INSERT INTO agent (agent_id, agent_name, reference_code, available_flag, group_queue_id, user_data_id) VALUES
  ('D9A00000000000000000000000000025', 'eve', 'AQ_eve', 0, 'D9A00000000000000000000000000003', 'D9A00000000000000000000000000031'),
  ('D9A00000000000000000000000000026', 'fay', 'AQ_fay', 0, 'D9A00000000000000000000000000003', 'D9A00000000000000000000000000032');
-- The real-time group queue "global" (algorithm 1: through the global agent selector) with gus.
INSERT INTO group_queue (group_queue_id, group_queue_name, reference_code) VALUES ('D9A00000000000000000000000000004', 'global', 'GQ_global');
INSERT INTO group_queue_config_rule (group_queue_config_rule_id, group_queue_id, bio_type_name, dispatch_mode, algorithm, config_rule_type)
VALUES ('D9A00000000000000000000000000014', 'D9A00000000000000000000000000004', 'e_lead', 0, 1, '1');
INSERT INTO user_data (user_data_id, user_name) VALUES ('D9A00000000000000000000000000033', 'gus');
INSERT INTO agent (agent_id, agent_name, reference_code, available_flag, group_queue_id, user_data_id)
VALUES ('D9A00000000000000000000000000027', 'gus', 'AQ_gus', 0, 'D9A00000000000000000000000000004', 'D9A00000000000000000000000000033');
INSERT INTO queue (queue_id, queue_name, queue_type_id, load_balanced, when_created, lock_expiry_minutes) VALUES
  ('D9B00000000000000000000000000001', 'GQ_support', '0E18A000000000000000000000000002', 0, NOW(), 5),
  ('D9B00000000000000000000000000002', 'GQ_backlog', '0E18A000000000000000000000000002', 0, NOW(), 5),
  ('D9B00000000000000000000000000021', 'AQ_ann', '0E18A000000000000000000000000001', 0, NOW(), 5),
  ('D9B00000000000000000000000000022', 'AQ_bob', '0E18A000000000000000000000000001', 0, NOW(), 5),
  ('D9B00000000000000000000000000023', 'AQ_cid', '0E18A000000000000000000000000001', 0, NOW(), 5),
  ('D9B00000000000000000000000000024', 'AQ_dan', '0E18A000000000000000000000000001', 0, NOW(), 5),
  ('D9B00000000000000000000000000025', 'AQ_eve', '0E18A000000000000000000000000001', 0, NOW(), 5),
  ('D9B00000000000000000000000000026', 'AQ_fay', '0E18A000000000000000000000000001', 0, NOW(), 5),
  ('D9B00000000000000000000000000003', 'GQ_live', '0E18A000000000000000000000000002', 0, NOW(), 5),
  ('D9B00000000000000000000000000027', 'AQ_gus', '0E18A000000000000000000000000001', 0, NOW(), 5),
  ('D9B00000000000000000000000000004', 'GQ_global', '0E18A000000000000000000000000002', 0, NOW(), 5);
