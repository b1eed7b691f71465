-- Removes what pop3-fixture.sql added (run before it too, after a run that stopped half way).
DELETE FROM property_value WHERE property_value_id BETWEEN '5E22FD00000000000000000000000107' AND '5E22FD00000000000000000000000120';
DELETE FROM service_config_order WHERE service_config_order_id BETWEEN '5E22FC00000000000000000000000107' AND '5E22FC00000000000000000000000120';
