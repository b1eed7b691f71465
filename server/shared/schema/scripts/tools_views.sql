-- The views the metadata tools read (DatabaseUpgrade remakes them after an upgrade): the version
-- of the metadata schema.
CREATE OR REPLACE VIEW version_view AS SELECT version_name, version_number FROM version
