-- The CTI services: "CtiManager" (CtiManagerStartup: the managers, their rule engine and the
-- providers), "CtiServiceStartup" (CtiServiceStartup: routes the requests to the manager, locks
-- the agents in e_agent_server_lock) with its EJB "CtiService" (the name AppObject, AvayaUtil, the
-- dispatcher and the push service's agent state helper look it up by), and the global settings of
-- the CTI diagnostics and traces, configured as the design tool stores a service's settings: one
-- service config, parameter, config order and value a setting, the orders nested as the settings
-- are. The agents' registry the agent lock reads an agent's CTI login from
-- (CtiAppUtil.findAgentByUserID) is that of server/db/dispatcher.sql: "user_data" and "agent". A
-- user adds the providers (the switches, under "Providers") and the agents (see README).
-- Statements end with ";" at the end of a line.

INSERT INTO app_module (app_module_id, app_module_name, is_system_module_flag, module_version, masked_attribute, folder_name)
VALUES ('C7000000000000000000000000000001', 'cti', 0, 1, 0, 'cti');

-- The value types of the settings are those of server/db/seed.sql: STRING (C3), BOOLEAN (C4,
-- read as the text "true"), INTEGER (C5) and DATA_SOURCE (C6: the agent lock's data source, the
-- data source "SQL" of the seed).
INSERT IGNORE INTO property_value_type (property_value_type_id, base_value_type_id, property_value_type_name, app_module_id)
VALUES ('0E0000000000000000000000000000C5', 'BASE_INTEGER', 'INTEGER', 'C7000000000000000000000000000001');

INSERT INTO service_definition (service_definition_id, service_type, service_definition_name, startup_class_name, is_stateful_ejb_flag, app_module_id) VALUES
  ('C7000000000000000000000000000011', 'EJB', 'CtiManager', 'com.quaretec.shr.cti.ctimanager.CtiManagerStartup', 0, 'C7000000000000000000000000000001'),
  ('C7000000000000000000000000000021', 'EJB', 'CtiServiceStartup', 'com.quaretec.shr.cti.ctiservice.CtiServiceStartup', 0, 'C7000000000000000000000000000001');
-- the service's EJB "CtiService" (CtiServiceBean, which hands the requests to the startup service
-- "CtiServiceStartup"), as the dispatcher and the push service's agent state helper look it up
INSERT INTO service_definition (service_definition_id, service_type, service_definition_name, ejb_interface_name, ejb_class_name, is_stateful_ejb_flag, app_module_id)
VALUES ('C7000000000000000000000000000023', 'EJB', 'CtiService', 'com.quaretec.shr.cti.ctiservice.CtiService',
        'com.quaretec.shr.cti.ctiservice.ejb.CtiServiceEJB', 0, 'C7000000000000000000000000000001');
INSERT INTO service_instance (service_instance_id, service_instance_name, service_instance_listorder, service_definition_id, is_enabled_flag, uses_metadata_db_flag, uses_dynamic_metadata_flag, is_service_manager_flag, app_module_id, is_critical_flag) VALUES
  ('C7000000000000000000000000000012', 'CtiManager', 10, 'C7000000000000000000000000000011', 1, 1, 0, 0, 'C7000000000000000000000000000001', 0),
  ('C7000000000000000000000000000022', 'CtiServiceStartup', 11, 'C7000000000000000000000000000021', 1, 1, 0, 0, 'C7000000000000000000000000000001', 0),
  ('C7000000000000000000000000000024', 'CtiService', 13, 'C7000000000000000000000000000023', 1, 1, 0, 0, 'C7000000000000000000000000000001', 0);
-- the service starts the manager (CtiServiceStartup.init calls its startup); its EJB needs it
INSERT INTO service_dependency (service_dependency_id, service_instance_id, required_service_instance_id, service_dependency_listorder, app_module_id) VALUES
  ('C7000000000000000000000000000031', 'C7000000000000000000000000000022', 'C7000000000000000000000000000012', 0, 'C7000000000000000000000000000001'),
  ('C7000000000000000000000000000032', 'C7000000000000000000000000000024', 'C7000000000000000000000000000022', 0, 'C7000000000000000000000000000001');

-- The global settings of the CTI diagnostics and traces: whether the work item processors of the
-- classes named (com.quaretec.shr.cti.ctimanager.CtiManagerImpl, the managers') print their
-- queue sizes (not unless a user turns it on), at most every 100 ms; the user whose items the CTI
-- service and managers trace (none unless a user names one).
INSERT INTO parameter (parameter_id, object_id, object_type_id, property_value_type_id, parameter_name, parameter_listorder, is_required_flag, masked_attributes, app_module_id) VALUES
  ('C7000000000000000000000000000071', 'C7000000000000000000000000000061', '0E0000000000000000000000000000D2', '0E0000000000000000000000000000C4', 'DebugCtiWorkItemProcessorEnabled', 0, 0, 0, 'C7000000000000000000000000000001'),
  ('C7000000000000000000000000000072', 'C7000000000000000000000000000062', '0E0000000000000000000000000000D2', '0E0000000000000000000000000000C3', 'DebugCtiWorkItemProcessorClassNames', 0, 0, 0, 'C7000000000000000000000000000001'),
  ('C7000000000000000000000000000073', 'C7000000000000000000000000000063', '0E0000000000000000000000000000D2', '0E0000000000000000000000000000C5', 'DebugCtiWorkItemProcessorPrintCollectionSizeWaitTime', 0, 0, 0, 'C7000000000000000000000000000001'),
  ('C7000000000000000000000000000074', 'C7000000000000000000000000000064', '0E0000000000000000000000000000D2', '0E0000000000000000000000000000C3', 'TraceFullyQualifiedUsername', 0, 0, 0, 'C7000000000000000000000000000001');
INSERT INTO global_constant (global_constant_id, parameter_id, global_constant_name, app_module_id) VALUES
  ('C7000000000000000000000000000061', 'C7000000000000000000000000000071', 'DebugCtiWorkItemProcessorEnabled', 'C7000000000000000000000000000001'),
  ('C7000000000000000000000000000062', 'C7000000000000000000000000000072', 'DebugCtiWorkItemProcessorClassNames', 'C7000000000000000000000000000001'),
  ('C7000000000000000000000000000063', 'C7000000000000000000000000000073', 'DebugCtiWorkItemProcessorPrintCollectionSizeWaitTime', 'C7000000000000000000000000000001'),
  ('C7000000000000000000000000000064', 'C7000000000000000000000000000074', 'TraceFullyQualifiedUsername', 'C7000000000000000000000000000001');
INSERT INTO property_value (property_value_id, object_id, object_type_id, parameter_id, int_value, string_value, is_vector_flag, app_module_id, is_map_flag) VALUES
  ('C7000000000000000000000000000081', 'C7000000000000000000000000000061', '0E0000000000000000000000000000D2', 'C7000000000000000000000000000071', NULL, 'false', 0, 'C7000000000000000000000000000001', 0),
  ('C7000000000000000000000000000082', 'C7000000000000000000000000000062', '0E0000000000000000000000000000D2', 'C7000000000000000000000000000072', NULL, 'com.quaretec.shr.cti.ctimanager.CtiManagerImpl', 0, 'C7000000000000000000000000000001', 0),
  ('C7000000000000000000000000000083', 'C7000000000000000000000000000063', '0E0000000000000000000000000000D2', 'C7000000000000000000000000000073', 100, NULL, 0, 'C7000000000000000000000000000001', 0),
  ('C7000000000000000000000000000084', 'C7000000000000000000000000000064', '0E0000000000000000000000000000D2', 'C7000000000000000000000000000074', NULL, '', 0, 'C7000000000000000000000000000001', 0);

-- The settings, one row a setting: its number, the number of the setting it is nested in, the
-- service (M: CtiManager, S: CtiServiceStartup),
-- its name, its type (S string, I integer, B boolean, O data source, none for a group), whether
-- the name repeats (a list), its value. A repeated name's values are the names of the groups
-- nested in it, in their order.
CREATE TEMPORARY TABLE cti_cfg (
  n INT NOT NULL, parent INT NULL, inst CHAR(1) NOT NULL, name VARCHAR(255) NOT NULL,
  vtype CHAR(1) NULL, multi SMALLINT NOT NULL, sval VARCHAR(255) NULL, ival INT NULL, PRIMARY KEY (n)
);
INSERT INTO cti_cfg VALUES
  -- the managers: one worker thread; the enumerations whose names the rules' parameters use (a
  -- provider's own enumerations are added with the provider)
  (1, NULL, 'M', 'Manager', NULL, 0, NULL, NULL),
  (2, 1, 'M', 'ManagerPoolSize', 'I', 0, NULL, 1),
  (3, 1, 'M', 'WorkerThreadIdleTime', 'I', 0, NULL, 200),
  (4, 1, 'M', 'WorkerThreadLogLoopCount', 'I', 0, NULL, 100),
  (6, 1, 'M', 'AgentVerificationEnabled', 'B', 0, 'false', NULL),
  (7, 1, 'M', 'AgentVerificationCacheExpiry', 'I', 0, NULL, 60),
  (8, 1, 'M', 'ParameterClasses', NULL, 0, NULL, NULL),
  (9, 8, 'M', 'Class', 'S', 1, 'com.quaretec.shr.cti.util.CtiWorkItemTypes', NULL),
  (10, 8, 'M', 'Class', 'S', 1, 'com.quaretec.shr.cti.util.CtiParameters', NULL),
  (11, NULL, 'M', 'Application', NULL, 0, NULL, NULL),
  (12, 11, 'M', 'ActiveDispatchingEnabled', 'B', 0, 'false', NULL),
  (13, 11, 'M', 'TelephonyIntegrationEnabled', 'B', 0, 'true', NULL),

  -- the managers' rules: the rule engine's start makes the agent state manager; the agent
  -- state requests go to it; every item is then forwarded to its destination
  (20, NULL, 'M', 'Rules', NULL, 0, NULL, NULL),
  (21, 20, 'M', 'Rule', 'S', 1, 'IsRuleEngineStart', NULL),
  (22, 21, 'M', 'ImplClass', 'S', 0, 'com.quaretec.shr.cti.middleware.general.rules.RuleTypeFilter', NULL),
  (23, 21, 'M', 'Param', 'S', 1, 'supportedTypes', NULL),
  (24, 23, 'M', 'Value', 'S', 0, 'epnyInitializeRuleEngine', NULL),
  (25, 20, 'M', 'Rule', 'S', 1, 'IsAgentStateRequest', NULL),
  (26, 25, 'M', 'ImplClass', 'S', 0, 'com.quaretec.shr.cti.middleware.general.rules.RuleTypeFilter', NULL),
  (27, 25, 'M', 'Param', 'S', 1, 'supportedTypes', NULL),
  (28, 27, 'M', 'Value', 'S', 0, 'epnyASMAgentLogin,epnyASMAgentLogout,epnyASMAgentChannelLogin,epnyASMAgentChannelLogout,epnyASMMakeAccepting,epnyASMMakeUnaccepting', NULL),
  (29, 27, 'M', 'Value2', 'S', 0, 'epnyReserveAgent,epnyASMAgentStartTask,epnyASMAgentWrappingupTask,epnyASMAgentTaskDone,epnySingleAgentStats', NULL),
  (30, 20, 'M', 'Rule', 'S', 1, 'Always', NULL),
  (31, 30, 'M', 'ImplClass', 'S', 0, 'com.quaretec.shr.cti.middleware.general.rules.RuleAlways', NULL),
  (32, 30, 'M', 'Param', 'S', 1, 'result', NULL),
  (33, 32, 'M', 'Value', 'S', 0, 'RESULT_RUN_BEHAVIOR', NULL),
  (40, NULL, 'M', 'Behaviors', NULL, 0, NULL, NULL),
  (41, 40, 'M', 'Behavior', 'S', 1, 'InitDataStructures', NULL),
  (42, 41, 'M', 'ImplClass', 'S', 0, 'com.quaretec.shr.cti.middleware.general.rules.BhvrInitDataStructures', NULL),
  (43, 40, 'M', 'Behavior', 'S', 1, 'AgentStateRequests', NULL),
  (44, 43, 'M', 'ImplClass', 'S', 0, 'com.quaretec.shr.cti.middleware.general.rules.BhvrASMRequests', NULL),
  (45, 40, 'M', 'Behavior', 'S', 1, 'ForwardWorkItem', NULL),
  (46, 45, 'M', 'ImplClass', 'S', 0, 'com.quaretec.shr.cti.middleware.general.rules.BhvrForwardWorkItem', NULL),
  (50, NULL, 'M', 'Associations', NULL, 0, NULL, NULL),
  (51, 50, 'M', 'Association', 'S', 1, '1', NULL),
  (52, 51, 'M', 'Enabled', 'B', 0, 'true', NULL),
  (53, 51, 'M', 'Rule', 'S', 0, 'IsRuleEngineStart', NULL),
  (54, 51, 'M', 'Behavior', 'S', 0, 'InitDataStructures', NULL),
  (55, 50, 'M', 'Association', 'S', 1, '2', NULL),
  (56, 55, 'M', 'Enabled', 'B', 0, 'true', NULL),
  (57, 55, 'M', 'Rule', 'S', 0, 'IsAgentStateRequest', NULL),
  (58, 55, 'M', 'Behavior', 'S', 0, 'AgentStateRequests', NULL),
  (59, 50, 'M', 'Association', 'S', 1, '3', NULL),
  (60, 59, 'M', 'Enabled', 'B', 0, 'true', NULL),
  (61, 59, 'M', 'Rule', 'S', 0, 'Always', NULL),
  (62, 59, 'M', 'Behavior', 'S', 0, 'ForwardWorkItem', NULL),

  -- the providers: the simulated telephony of the base provider (agents 1000-1099); the call
  -- generator's provider, a JTAPI provider on the switch of the JTAPI provider below, loaded for
  -- the generator only
  (100, NULL, 'M', 'Providers', NULL, 0, NULL, NULL),

  -- the work items' required parameters, by the names of the enumerations (ParameterClasses):
  -- the managers take a call request only with a dialed number that is not blank, the providers
  -- a login only with the agent's ID
  (1000, NULL, 'M', 'ParameterValidations', NULL, 0, NULL, NULL),
  (1001, 1000, 'M', 'ParameterValidation', 'S', 1, 'CtiManager', NULL),
  (1002, 1001, 'M', 'Entry', 'S', 1, 'MAKE_CALL', NULL),
  (1003, 1002, 'M', 'Name', 'S', 1, 'EPNY_PARAM_CALL_DIALED_NUMBER', NULL),
  (1004, 1003, 'M', 'Value', 'S', 0, 'Non Blank', NULL),
  (1010, 1000, 'M', 'ParameterValidation', 'S', 1, 'CtiProvider', NULL),
  (1011, 1010, 'M', 'Category', 'S', 1, 'General', NULL),
  (1012, 1011, 'M', 'Entry', 'S', 1, 'LOGIN_AGENT', NULL),
  (1013, 1012, 'M', 'Name', 'S', 1, 'EPNY_PARAM_AGENT_ID', NULL),
  (1014, 1013, 'M', 'Value', 'S', 0, 'Non Blank', NULL),

  -- the service: no agent clean-up; the agent locks in the data source "SQL"
  (900, NULL, 'S', 'AgentCleanupEnabled', 'B', 0, 'false', NULL),
  (901, NULL, 'S', 'datasource', 'O', 0, '0E0000000000000000000000000000E2', NULL);

-- The rows of the settings, numbered after them.
INSERT INTO service_config (service_config_id, service_definition_id, allow_multiple_values_flag, app_module_id, level_num)
SELECT CONCAT('C71', LPAD(n, 29, '0')), CASE inst WHEN 'M' THEN 'C7000000000000000000000000000011' WHEN 'S' THEN 'C7000000000000000000000000000021'
                 ELSE 'C7000000000000000000000000000051' END,
       multi, 'C7000000000000000000000000000001', 0
FROM cti_cfg;
INSERT INTO parameter (parameter_id, object_id, property_value_type_id, parameter_name, parameter_listorder, is_required_flag, masked_attributes, app_module_id, object_type_id)
SELECT CONCAT('C72', LPAD(n, 29, '0')), CONCAT('C71', LPAD(n, 29, '0')),
       CASE vtype WHEN 'S' THEN '0E0000000000000000000000000000C3' WHEN 'B' THEN '0E0000000000000000000000000000C4'
                  WHEN 'I' THEN '0E0000000000000000000000000000C5' WHEN 'O' THEN '0E0000000000000000000000000000C6' ELSE NULL END,
       name, 0, 0, 0, 'C7000000000000000000000000000001', '0E200000000000000000000000000001'
FROM cti_cfg;
INSERT INTO service_config_order (service_config_order_id, service_instance_id, parent_service_config_order_id, service_config_id, listorder, app_module_id)
SELECT CONCAT('C73', LPAD(n, 29, '0')), CASE inst WHEN 'M' THEN 'C7000000000000000000000000000012' WHEN 'S' THEN 'C7000000000000000000000000000022'
                 ELSE 'C7000000000000000000000000000052' END,
       IF(parent IS NULL, NULL, CONCAT('C73', LPAD(parent, 29, '0'))), CONCAT('C71', LPAD(n, 29, '0')), n, 'C7000000000000000000000000000001'
FROM cti_cfg;
INSERT INTO property_value (property_value_id, object_id, parameter_id, int_value, string_value, object_value_id, object_value_type, is_vector_flag, app_module_id, is_map_flag, object_type_id)
SELECT CONCAT('C74', LPAD(n, 29, '0')), CONCAT('C73', LPAD(n, 29, '0')), CONCAT('C72', LPAD(n, 29, '0')),
       ival, IF(vtype = 'O', NULL, sval), IF(vtype = 'O', sval, NULL), IF(vtype = 'O', '0E0000000000000000000000000000D1', NULL),
       0, 'C7000000000000000000000000000001', 0, '0E200000000000000000000000000002'
FROM cti_cfg WHERE sval IS NOT NULL OR ival IS NOT NULL;
DROP TEMPORARY TABLE cti_cfg;
