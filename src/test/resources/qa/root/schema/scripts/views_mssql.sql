-- The views of the metadata schema that take the SQL Server forms (the tools' tests): the forms.
CREATE OR REPLACE VIEW shrtool_form_view AS SELECT form_id, form_name, app_module_id FROM form
