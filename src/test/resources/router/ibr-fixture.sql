-- The IBR decision tree of RoutingJobsTest, a user's rows (the service "IBRService", the bio types
-- "e_lead" and "dt_decision_tree" and the DBL function IsNotNull ship in server/db): two leads,
-- the trees and the DBL statement "territory_tree": if the lead's name is set, its e_territory_id
-- becomes the name, else its status. The statement is stored as the design tool stores it: a
-- statement, one action list a branch (the first with the predicate IsNotNull(lead_name), the
-- last with none), one ASSIGN_BIO_ATTRIBUTE action a list, the bio references (one attribute path
-- each) and the function instance with its argument. Every row belongs to the module
-- 0E18B...CA001, so ibr-fixture-remove.sql removes them all (the leads and trees by their ids).
-- Statements end with ";" at the end of a line.

INSERT INTO app_module (app_module_id, app_module_name, is_system_module_flag, module_version, masked_attribute, folder_name)
VALUES ('0E18B0000000000000000000000CA001', 'ibrtest', 0, 1, 0, 'ibrtest');

-- three leads: two with a name, one without (priority 1 for the router)
INSERT INTO e_lead (e_lead_id, lead_name, lead_status_lkp, priority) VALUES
  ('CA100000000000000000000000000191', 'north', 'central', 1),
  ('CA100000000000000000000000000192', NULL, 'central', 1),
  ('CA100000000000000000000000000193', 'south', 'central', 1);
-- the trees: the root "territory_tree" and a node under it (not listed)
INSERT INTO dt_decision_tree (id, name, tree_root_id) VALUES
  ('CA100000000000000000000000000181', 'territory_tree', 'CA100000000000000000000000000181'),
  ('CA100000000000000000000000000182', 'territory_tree_node', 'CA100000000000000000000000000181');

-- The bio references lead_name, lead_status_lkp and e_territory_id of the lead.
INSERT INTO bio_reference (bio_reference_id, bio_reference_name, bio_reference_type, app_module_id) VALUES
  ('CA100000000000000000000000000201', 'lead_name_ref', 'Normal', '0E18B0000000000000000000000CA001'),
  ('CA100000000000000000000000000202', 'lead_status_ref', 'Normal', '0E18B0000000000000000000000CA001'),
  ('CA100000000000000000000000000203', 'lead_territory_ref', 'Normal', '0E18B0000000000000000000000CA001');
INSERT INTO bio_reference_path (bio_reference_path_id, bio_reference_id, bio_attribute_id, bio_reference_path_listorder, app_module_id) VALUES
  ('CA100000000000000000000000000211', 'CA100000000000000000000000000201', '0E18B600000000000000000000000001', 0, '0E18B0000000000000000000000CA001'),
  ('CA100000000000000000000000000212', 'CA100000000000000000000000000202', '0E18B600000000000000000000000002', 0, '0E18B0000000000000000000000CA001'),
  ('CA100000000000000000000000000213', 'CA100000000000000000000000000203', '0E18B600000000000000000000000008', 0, '0E18B0000000000000000000000CA001');

-- The expressions: the two values (bio references) and the predicate IsNotNull(lead_name), with
-- the DBL catalog's function IsNotNull (server/db/router.sql).
INSERT INTO dbl_expression (dbl_expression_id, dbl_expression_name, dbl_expression_type, bio_reference_id, app_module_id, masked_attributes) VALUES
  ('CA100000000000000000000000000311', 'lead name', 'BIO_REFERENCE', 'CA100000000000000000000000000201', '0E18B0000000000000000000000CA001', 0),
  ('CA100000000000000000000000000312', 'lead status', 'BIO_REFERENCE', 'CA100000000000000000000000000202', '0E18B0000000000000000000000CA001', 0),
  ('CA100000000000000000000000000313', 'lead name is set', 'FUNCTION', NULL, '0E18B0000000000000000000000CA001', 0);
INSERT INTO dbl_function_instance (dbl_function_instance_id, dbl_expression_id, dbl_function_id, app_module_id) VALUES
  ('CA100000000000000000000000000321', 'CA100000000000000000000000000313', 'CA100000000000000000000000000301', '0E18B0000000000000000000000CA001');
INSERT INTO dbl_function_arg_inst (dbl_function_arg_inst_id, dbl_function_instance_id, dbl_function_arg_id, dbl_expression_id, app_module_id) VALUES
  ('CA100000000000000000000000000322', 'CA100000000000000000000000000321', 'CA100000000000000000000000000302', 'CA100000000000000000000000000311', '0E18B0000000000000000000000CA001');

-- The statement "territory_tree": if the lead's name is set, territory := name; else territory :=
-- status.
INSERT INTO dbl_statement (dbl_statement_id, dbl_statement_name, is_enabled_flag, masked_attributes, app_module_id, tree_root_id) VALUES
  ('CA100000000000000000000000000401', 'territory_tree', 1, 0, '0E18B0000000000000000000000CA001', 'CA100000000000000000000000000181');
INSERT INTO dbl_action_list (dbl_action_list_id, dbl_statement_id, dbl_expression_id, dbl_action_list_listorder, app_module_id) VALUES
  ('CA100000000000000000000000000411', 'CA100000000000000000000000000401', 'CA100000000000000000000000000313', 1, '0E18B0000000000000000000000CA001'),
  ('CA100000000000000000000000000412', 'CA100000000000000000000000000401', NULL, 2, '0E18B0000000000000000000000CA001');
INSERT INTO dbl_action (dbl_action_id, dbl_action_list_id, dbl_action_listorder, dbl_action_type, bio_reference_id, dbl_expression_id, app_module_id) VALUES
  ('CA100000000000000000000000000421', 'CA100000000000000000000000000411', 1, 'ASSIGN_BIO_ATTRIBUTE', 'CA100000000000000000000000000203', 'CA100000000000000000000000000311', '0E18B0000000000000000000000CA001'),
  ('CA100000000000000000000000000422', 'CA100000000000000000000000000412', 1, 'ASSIGN_BIO_ATTRIBUTE', 'CA100000000000000000000000000203', 'CA100000000000000000000000000312', '0E18B0000000000000000000000CA001');
