-- What the module tools' tests (ModuleLoad, ModuleSave, DiffChecks, ...) add to the metadata
-- database shrmeta beside the server's files (server/db: the version row, the module tables as
-- object types, the macro MODULO in tools.sql), for the test module "dbttest" (0E...DB701).
-- moduletools-fixture-remove.sql removes it. Statements end with ";" at the end of a line.

-- The cascade delete procedure <table>_CD that a delta module's cascading delete of a form
-- placement calls (a form placement has no child rows).
CREATE PROCEDURE form_placement_CD (IN p_id CHAR(32)) BEGIN DELETE FROM form_placement WHERE form_placement_id = p_id; END;
