-- Removes what email-fixture.sql added (run before it too, after a run that stopped half way),
-- and the messages and queue items the tests made.
DELETE FROM property_value WHERE property_value_id BETWEEN '5E22FD00000000000000000000000007' AND '5E22FD00000000000000000000000017';
DELETE FROM service_config_order WHERE service_config_order_id BETWEEN '5E22FC00000000000000000000000007' AND '5E22FC00000000000000000000000017';
DELETE FROM queue WHERE queue_name = 'Svc2TestQueue';
DELETE FROM queue_item;
DELETE FROM message_content;
DELETE FROM message;
