-- A table with a child table and its cascade delete stored procedure <table>_CD, as the metadata
-- database has one per table, for the cascade delete tools' tests. cascadedelete-fixture-remove.sql
-- drops them. Statements end with ";" at the end of a line.
CREATE TABLE shrtool_item (
  shrtool_item_id CHAR(32) NOT NULL,
  shrtool_item_name VARCHAR(255) NULL,
  PRIMARY KEY (shrtool_item_id)
);
CREATE TABLE shrtool_item_part (
  shrtool_item_part_id CHAR(32) NOT NULL,
  shrtool_item_id CHAR(32) NULL,
  PRIMARY KEY (shrtool_item_part_id)
);
CREATE PROCEDURE shrtool_item_CD (IN p_id CHAR(32)) BEGIN DELETE FROM shrtool_item_part WHERE shrtool_item_id = p_id; DELETE FROM shrtool_item WHERE shrtool_item_id = p_id; END;
INSERT INTO shrtool_item (shrtool_item_id, shrtool_item_name) VALUES
  ('0E0000000000000000000000000DBA01', 'First'),
  ('0E0000000000000000000000000DBA02', 'Second'),
  ('0E0000000000000000000000000DBA03', 'Third');
INSERT INTO shrtool_item_part (shrtool_item_part_id, shrtool_item_id) VALUES
  ('0E0000000000000000000000000DBA11', '0E0000000000000000000000000DBA01'),
  ('0E0000000000000000000000000DBA12', '0E0000000000000000000000000DBA02'),
  ('0E0000000000000000000000000DBA13', '0E0000000000000000000000000DBA02');
