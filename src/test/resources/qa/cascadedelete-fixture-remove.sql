-- Removes what cascadedelete-fixture.sql added.
DROP PROCEDURE IF EXISTS shrtool_item_CD;
DROP TABLE IF EXISTS shrtool_item_part;
DROP TABLE IF EXISTS shrtool_item;
