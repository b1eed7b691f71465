-- What the module tools (ModuleLoad, ModuleSave, DiffChecks, ...) need in the metadata database
-- shrmeta beside the server's seed, for the test module "dbttest" (0E...DB701). Every row belongs
-- to the fixture module 0E...DB7FF or to dbttest, so moduletools-fixture-remove.sql removes them.
-- Statements end with ";" at the end of a line.

-- The version of the metadata schema: ModuleLoad upgrades module files of an older version to it,
-- ModuleSave writes it into the files it saves.
INSERT INTO version (version_name, version_number, app_module_id, system_flag)
VALUES ('Metadata', 612, '0E0000000000000000000000000DB7FF', 0);

-- The log of metadata changes: ModuleLoad stamps each module with its last transaction.
CREATE TABLE IF NOT EXISTS tsy_transactions (
  transaction_id INT NOT NULL AUTO_INCREMENT,
  action INT NULL,
  alignment_id CHAR(32) NULL,
  key_value VARCHAR(255) NULL,
  table_name VARCHAR(255) NULL,
  sql_cmd TEXT NULL,
  unique_id CHAR(32) NULL,
  PRIMARY KEY (transaction_id)
);

-- The metadata tables a module holds rows of are the object types with bit 0 of masked_attributes
-- set: the test module has a module row, a form type, a form and a form placement. An object
-- type's id is its table's name (ModuleLoad deletes a module's rows from the tables its ids name).
-- server/db/webui.sql ships the object type form under the same id (INSERT IGNORE).
INSERT IGNORE INTO object_type (object_type_id, object_type_name, app_module_id, primary_key_name, default_label_col_name, masked_attributes) VALUES
  ('app_module', 'app_module', '0E0000000000000000000000000DB7FF', 'app_module_id', 'app_module_name', 1),
  ('form', 'form', '0E0000000000000000000000000DB7FF', 'form_id', 'form_name', 1),
  ('form_placement', 'form_placement', '0E0000000000000000000000000DB7FF', 'form_placement_id', 'form_placement_name', 1),
  ('form_type', 'form_type', '0E0000000000000000000000000DB7FF', 'form_type_id', 'form_type_name', 1);

-- The SQL macro the tools write for a modulo ($$MODULO[a~,~b]), on the generic SQL92 store type.
INSERT INTO translation_string_shared (translation_string_shared_id, macro_name, app_module_id)
VALUES ('0E0000000000000000000000000DB7E1', 'MODULO', '0E0000000000000000000000000DB7FF');
INSERT INTO translation_actual_shared (translation_actual_shared_id, translation_string_shared_id, store_type, actual_string, app_module_id)
VALUES ('0E0000000000000000000000000DB7E2', '0E0000000000000000000000000DB7E1', 'SQL92', 'MOD($1,$2)', '0E0000000000000000000000000DB7FF');

-- The cascade delete procedure <table>_CD that a delta module's cascading delete of a form
-- placement calls (a form placement has no child rows).
CREATE PROCEDURE form_placement_CD (IN p_id CHAR(32)) BEGIN DELETE FROM form_placement WHERE form_placement_id = p_id; END;
