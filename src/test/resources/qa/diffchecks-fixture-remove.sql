-- Removes what diffchecks-fixture.sql and DiffChecks added: the old copies, the merge rows (the
-- merge tables are DiffChecks' alone) and the upgrade version DiffChecks stamps the module with.
DROP TABLE IF EXISTS object_type_old;
DROP TABLE IF EXISTS app_module_old;
DROP TABLE IF EXISTS form_type_old;
DROP TABLE IF EXISTS form_old;
DROP TABLE IF EXISTS form_placement_old;
DROP TABLE IF EXISTS web_page_resource_old;
DROP TABLE IF EXISTS report_old;
DROP TABLE IF EXISTS computed_attribute_old;
DROP TABLE IF EXISTS extension_old;
DELETE FROM merge_detail_for_update;
DELETE FROM merge_detail_relationship;
DELETE FROM merge_detail_hier;
DELETE FROM merge_detail;
DELETE FROM version WHERE version_name = 'Upgrade' AND app_module_id = 'dbttest';
