-- The version of the metadata schema these scripts make (DatabaseUpgrade reads the number from
-- the VALUES line and runs upgrade/version<n>.sql for each version below it).
INSERT INTO version (version_name, version_number, app_module_id, system_flag)
VALUES ('Metadata', 612, '0E0000000000000000000000000000A1', 0)
