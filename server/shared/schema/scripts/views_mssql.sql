-- The views of the metadata schema in the SQL Server forms (DatabaseUpgrade runs them for every
-- database type after views.sql): the object types.
CREATE OR REPLACE VIEW object_type_view AS SELECT object_type_id, object_type_name, masked_attributes FROM object_type
