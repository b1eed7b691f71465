-- Upgrade of the metadata schema from version 612 to 613 (a user's release).
CREATE TABLE shrtool_upgrade (
  shrtool_upgrade_id CHAR(32) NOT NULL,
  PRIMARY KEY (shrtool_upgrade_id)
)
