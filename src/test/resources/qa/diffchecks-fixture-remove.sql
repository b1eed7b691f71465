-- Removes what DiffChecks added (ModuleToolsTest drops the old copies it made): the merge rows
-- (the merge tables are DiffChecks' alone) and the upgrade version DiffChecks stamps the module with.
DELETE FROM merge_detail_for_update;
DELETE FROM merge_detail_relationship;
DELETE FROM merge_detail_hier;
DELETE FROM merge_detail;
DELETE FROM version WHERE version_name = 'Upgrade' AND app_module_id = 'dbttest';
