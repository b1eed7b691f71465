-- Removes what metatool-fixture.sql added (run before it too, after a run that stopped half way).
DELETE FROM data_field WHERE app_module_id = '0E0000000000000000000000000DB802';
DELETE FROM data_recordset WHERE app_module_id = '0E0000000000000000000000000DB802';
DELETE FROM form WHERE app_module_id = '0E0000000000000000000000000DB802';
DELETE FROM form_type WHERE app_module_id = '0E0000000000000000000000000DB801';
DELETE FROM app_module WHERE app_module_id IN ('0E0000000000000000000000000DB801', '0E0000000000000000000000000DB802');
-- The rules, results and dependencies the scrutiny tools wrote (the tables are theirs alone).
DELETE FROM tsy_module_dependency;
DELETE FROM scrutiny_result;
DELETE FROM scrutiny_pre_sql;
DELETE FROM scrutiny_validation_sql;
DELETE FROM scrutiny_query_type;
DELETE FROM scrutiny_validation_query;
DELETE FROM scrutiny_sql_type_lookup;
DELETE FROM scrutiny_type_lookup;
DELETE FROM exportinstruction WHERE ExportSeqName = 'DbtFormTypes';
DELETE FROM exportsequence WHERE type = 'dbtformtype';
DELETE FROM tabledefinition WHERE name = 'form_type';
