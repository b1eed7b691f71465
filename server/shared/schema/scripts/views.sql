-- The views of the metadata schema that DatabaseUpgrade remakes after an upgrade (the first
-- ones are made by server/db/schema.sql): the modules.
CREATE OR REPLACE VIEW module_view AS SELECT app_module_id, app_module_name, is_system_module_flag, module_version FROM app_module
