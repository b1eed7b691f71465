-- The views the metadata tools read (the tools' tests): the form types.
CREATE OR REPLACE VIEW shrtool_form_type_view AS SELECT form_type_id, form_type_name FROM form_type
