-- The routing jobs of RoutingJobsTest, a user's rows on top of ibr-fixture.sql (the leads and the
-- DBL expression "lead name is set"); the router, dispatcher, queuing and thread pool services
-- and their bio types ship in server/db. The group queue "Tier 1" (queue GQ_Tier1, dispatched by
-- hand) and the rule: a lead whose name is set goes to Tier 1; the agents "ann" (available) on
-- her queue AGNT_ann and "bob" (not available, forwarding to ann) on AGNT_bob; the territories:
-- the two the IBR tree of ibr-fixture.sql assigns and one whose id is a GUID as text (no
-- distribution method: the dispatcher leaves the lead to be taken by hand). The ids are those of
-- the rows; routing-fixture-remove.sql removes them. Statements end with ";" at the end of a line.

-- The queues, as the queuing service keeps them (types of server/db/email.sql); the group
-- queue's id is its queue's GUID as text.
INSERT INTO queue (queue_id, queue_name, queue_type_id, load_balanced, when_created, lock_expiry_minutes) VALUES
  ('CA1200000000000000000000000005B1', 'GQ_Tier1', '0E18A000000000000000000000000002', 0, NOW(), 5),
  ('CA1200000000000000000000000006B1', 'AGNT_ann', '0E18A000000000000000000000000001', 0, NOW(), 5),
  ('CA1200000000000000000000000006B2', 'AGNT_bob', '0E18A000000000000000000000000001', 0, NOW(), 5);
INSERT INTO group_queue (group_queue_id, group_queue_name, reference_code)
VALUES ('CA120000000000000000000000000501', 'Tier 1', 'GQ_Tier1');
INSERT INTO group_queue_config_rule (group_queue_config_rule_id, group_queue_id, bio_type_name, config_rule_type, dispatch_mode, algorithm)
VALUES ('CA120000000000000000000000000502', 'CA120000000000000000000000000501', 'e_lead', '1', 2, 0);
INSERT INTO routing_rule (routing_rule_id, bio_type_name, dbl_expression_id, group_queue_id, listorder)
VALUES ('CA120000000000000000000000000511', 'e_lead', 'CA100000000000000000000000000313', 'CA120000000000000000000000000501', 1);
INSERT INTO agent (agent_id, agent_name, reference_code, available_flag, forward_to_agent_id) VALUES
  ('CA120000000000000000000000000601', 'ann', 'AGNT_ann', 1, NULL),
  ('CA120000000000000000000000000602', 'bob', 'AGNT_bob', 0, 'CA120000000000000000000000000601');
INSERT INTO e_territory (e_territory_id, territory_name) VALUES ('north', 'North'), ('central', 'Central'),
  ('CA120000000000000000000000000701', 'West');
