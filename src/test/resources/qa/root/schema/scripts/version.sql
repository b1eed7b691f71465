-- The next version of the metadata schema (a user's release: DatabaseUpgrade reads the number from
-- the VALUES line).
INSERT INTO version (version_name, version_number, app_module_id, system_flag)
VALUES ('Metadata', 613, '0E0000000000000000000000000000A1', 0)
