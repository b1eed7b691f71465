-- The views of the metadata schema (the tools' tests): the modules.
CREATE OR REPLACE VIEW shrtool_module_view AS SELECT app_module_id, app_module_name FROM app_module
