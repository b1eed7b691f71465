-- Two modules for the metadata viewer and finder tests: dbtuser (0E...DB802) has a form of the
-- form type that dbtbase (0E...DB801) holds. metatool-fixture-remove.sql removes them.
-- Statements end with ";" at the end of a line.
INSERT INTO app_module (app_module_id, app_module_name, is_system_module_flag, module_version, masked_attribute)
VALUES ('0E0000000000000000000000000DB801', 'dbtbase', 0, 612, 0), ('0E0000000000000000000000000DB802', 'dbtuser', 0, 612, 0);
INSERT INTO form_type (form_type_id, form_type_name, app_module_id)
VALUES ('0E0000000000000000000000000DB811', 'DbtBaseFormType', '0E0000000000000000000000000DB801');
INSERT INTO form (form_id, form_name, form_type_id, masked_attributes, app_module_id)
VALUES ('0E0000000000000000000000000DB812', 'DbtNeedleForm', '0E0000000000000000000000000DB811', 0, '0E0000000000000000000000000DB802');
-- The table export of the form types (a user's export configuration): the type "dbtformtype"
-- exports the rows of form_type (natural key form_type_name), a top-level table keyed by
-- form_type_id.
INSERT INTO exportsequence (type, sequencename, sequenceorder) VALUES ('dbtformtype', 'DbtFormTypes', 1);
INSERT INTO exportinstruction (ExportSeqName, TableName, ExportOrder, ExportType, ImportOrder, NaturalKeyCol)
VALUES ('DbtFormTypes', 'form_type', 1, 'external', 1, 'form_type_name');
INSERT INTO tabledefinition (name, primarykeycol, istoplevel) VALUES ('form_type', 'form_type_id', 1);
