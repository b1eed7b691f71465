-- The old copy of the metadata that DiffChecks compares the current tables with (suffix _OLD, its
-- default): the metadata tables of the test module as they stand when this runs, and empty copies
-- of the tables it clears before comparing. diffchecks-fixture-remove.sql drops them.
-- Statements end with ";" at the end of a line.
CREATE TABLE object_type_old LIKE object_type;
INSERT INTO object_type_old SELECT * FROM object_type;
CREATE TABLE app_module_old LIKE app_module;
INSERT INTO app_module_old SELECT * FROM app_module;
CREATE TABLE form_type_old LIKE form_type;
INSERT INTO form_type_old SELECT * FROM form_type;
CREATE TABLE form_old LIKE form;
INSERT INTO form_old SELECT * FROM form;
CREATE TABLE form_placement_old LIKE form_placement;
INSERT INTO form_placement_old SELECT * FROM form_placement;
CREATE TABLE web_page_resource_old LIKE web_page_resource;
CREATE TABLE report_old LIKE report;
CREATE TABLE computed_attribute_old LIKE computed_attribute;
CREATE TABLE extension_old LIKE extension;
