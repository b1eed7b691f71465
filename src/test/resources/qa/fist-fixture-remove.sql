-- Removes what fist-fixture.sql added.
DELETE FROM property_value WHERE property_value_id IN ('0F290000000000000000000000000052', '0F290000000000000000000000000053');
