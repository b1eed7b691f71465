-- The CTI services of CtiJobsTest: "CtiManager" (CtiManagerStartup: the managers, their rule
-- engine and the providers), "CtiServiceStartup" (CtiServiceStartup: routes the requests to the
-- manager, locks the agents in e_agent_server_lock) with its EJB "CtiService", the dispatcher,
-- the tables, global settings and bio types they need, configured as the design tool stores a service's
-- settings: one service config, parameter, config order and value a setting, the orders nested
-- as the settings are. Every row belongs to the module C700...01, so cti-fixture-remove.sql
-- removes them all. Statements end with ";" at the end of a line.

INSERT INTO app_module (app_module_id, app_module_name, is_system_module_flag, module_version, masked_attribute, folder_name)
VALUES ('C7000000000000000000000000000001', 'ctitest', 0, 1, 0, 'ctitest');

-- The value types of the settings are those of server/db/seed.sql: STRING (C3), BOOLEAN (C4,
-- read as the text "true"), INTEGER (C5) and DATA_SOURCE (C6: the agent lock's data source, the
-- data source "SQL" of the seed).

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
-- the dispatcher, whose start makes the global real-time agent selector the agent state manager
-- tells of the agents' availability (not used: useGlobalAlgorithms is false), and starts the
-- group queue monitor (hourly)
INSERT INTO service_definition (service_definition_id, service_type, service_definition_name, ejb_interface_name, ejb_class_name, is_stateful_ejb_flag, app_module_id)
VALUES ('C7000000000000000000000000000051', 'EJB', 'Dispatcher', 'com.quaretec.shr.dispatcher.Dispatcher',
        'com.quaretec.shr.dispatcher.ejb.DispatcherEJB', 0, 'C7000000000000000000000000000001');
INSERT INTO service_instance (service_instance_id, service_instance_name, service_instance_listorder, service_definition_id, is_enabled_flag, uses_metadata_db_flag, uses_dynamic_metadata_flag, is_service_manager_flag, app_module_id, is_critical_flag)
VALUES ('C7000000000000000000000000000052', 'Dispatcher', 12, 'C7000000000000000000000000000051', 1, 1, 0, 0, 'C7000000000000000000000000000001', 0);
-- the service starts the manager (CtiServiceStartup.init calls its startup); its EJB needs it
INSERT INTO service_dependency (service_dependency_id, service_instance_id, required_service_instance_id, service_dependency_listorder, app_module_id) VALUES
  ('C7000000000000000000000000000031', 'C7000000000000000000000000000022', 'C7000000000000000000000000000012', 0, 'C7000000000000000000000000000001'),
  ('C7000000000000000000000000000032', 'C7000000000000000000000000000024', 'C7000000000000000000000000000022', 0, 'C7000000000000000000000000000001');

-- The global settings of the CTI diagnostics and traces: the managers' work item processors
-- (com.quaretec.shr.cti.ctimanager.CtiManagerImpl) print their queue sizes, at most every
-- 100 ms; the CTI service and managers trace the items of the user trace_agent.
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
  ('C7000000000000000000000000000081', 'C7000000000000000000000000000061', '0E0000000000000000000000000000D2', 'C7000000000000000000000000000071', NULL, 'true', 0, 'C7000000000000000000000000000001', 0),
  ('C7000000000000000000000000000082', 'C7000000000000000000000000000062', '0E0000000000000000000000000000D2', 'C7000000000000000000000000000072', NULL, 'com.quaretec.shr.cti.ctimanager.CtiManagerImpl', 0, 'C7000000000000000000000000000001', 0),
  ('C7000000000000000000000000000083', 'C7000000000000000000000000000063', '0E0000000000000000000000000000D2', 'C7000000000000000000000000000073', 100, NULL, 0, 'C7000000000000000000000000000001', 0),
  ('C7000000000000000000000000000084', 'C7000000000000000000000000000064', '0E0000000000000000000000000000D2', 'C7000000000000000000000000000074', NULL, 'trace_agent', 0, 'C7000000000000000000000000000001', 0);

-- The agents' registry the agent lock reads an agent's CTI login from
-- (CtiAppUtil.findAgentByUserID): the bio types "user_data" (a user's name) and "agent" (the
-- user's agent and CTI login), read-only on the data source "SQL" of the seed (its SQL data
-- provider 0E...405; the data type STRING and the static permissions a query checks are the
-- seed's), with their tables and the agent reg_agent, CTI login 1003.
INSERT INTO data_recordset (data_recordset_id, data_source_id, data_recordset_name, recordset_physical_name, locking_strategy,
    supports_logical_delete, is_logical_delete_default, fetch_method_class_id, query_method_class_id, update_method_class_id,
    insert_method_class_id, delete_method_class_id, has_pk_flag, primary_key_auto_flag, auto_pk_dm_gen_flag, app_module_id) VALUES
  ('C7000000000000000000000000000610', '0E0000000000000000000000000000E2', 'user_data', 'cti_user_data', 'none', 0, 0,
   '0E000000000000000000000000000405', '0E000000000000000000000000000405', '0E000000000000000000000000000405',
   '0E000000000000000000000000000405', '0E000000000000000000000000000405', 1, 1, 1, 'C7000000000000000000000000000001'),
  ('C7000000000000000000000000000620', '0E0000000000000000000000000000E2', 'agent', 'cti_agent', 'none', 0, 0,
   '0E000000000000000000000000000405', '0E000000000000000000000000000405', '0E000000000000000000000000000405',
   '0E000000000000000000000000000405', '0E000000000000000000000000000405', 1, 1, 1, 'C7000000000000000000000000000001');
INSERT INTO data_field (data_field_id, data_recordset_id, data_field_name, field_physical_name, data_type_id, max_length,
    required_flag, default_flag, updateable_flag, queryable_flag, lazy_load_flag, logical_delete_flag, revision_flag, app_module_id) VALUES
  ('C7000000000000000000000000000611', 'C7000000000000000000000000000610', 'user_data_id', 'user_data_id', 'DA7A0000000000000000000000000011', 32, 1, 0, 0, 1, 0, 0, 0, 'C7000000000000000000000000000001'),
  ('C7000000000000000000000000000612', 'C7000000000000000000000000000610', 'user_name', 'user_name', 'DA7A0000000000000000000000000011', 255, 0, 0, 0, 1, 0, 0, 0, 'C7000000000000000000000000000001'),
  ('C7000000000000000000000000000621', 'C7000000000000000000000000000620', 'agent_id', 'agent_id', 'DA7A0000000000000000000000000011', 32, 1, 0, 0, 1, 0, 0, 0, 'C7000000000000000000000000000001'),
  ('C7000000000000000000000000000622', 'C7000000000000000000000000000620', 'user_data_id', 'user_data_id', 'DA7A0000000000000000000000000011', 32, 0, 0, 0, 1, 0, 0, 0, 'C7000000000000000000000000000001'),
  ('C7000000000000000000000000000623', 'C7000000000000000000000000000620', 'cti_username', 'cti_username', 'DA7A0000000000000000000000000011', 255, 0, 0, 0, 1, 0, 0, 0, 'C7000000000000000000000000000001');
INSERT INTO field_set (field_set_id, data_recordset_id, field_set_name, key_type, index_flag, app_module_id) VALUES
  ('C7000000000000000000000000000619', 'C7000000000000000000000000000610', 'pk_cti_user_data', 'PRIMARY_KEY', 1, 'C7000000000000000000000000000001'),
  ('C7000000000000000000000000000629', 'C7000000000000000000000000000620', 'pk_cti_agent', 'PRIMARY_KEY', 1, 'C7000000000000000000000000000001');
INSERT INTO field_set_def (field_set_def_id, data_field_id, field_set_id, field_set_def_listorder, app_module_id) VALUES
  ('C700000000000000000000000000061A', 'C7000000000000000000000000000611', 'C7000000000000000000000000000619', 0, 'C7000000000000000000000000000001'),
  ('C700000000000000000000000000062A', 'C7000000000000000000000000000621', 'C7000000000000000000000000000629', 0, 'C7000000000000000000000000000001');
INSERT INTO bio_class (bio_class_id, bio_class_name, data_recordset_id, createable_flag, row_level_audit_flag, app_module_id, masked_attributes) VALUES
  ('C7000000000000000000000000000640', 'user_data', 'C7000000000000000000000000000610', 0, 0, 'C7000000000000000000000000000001', 0),
  ('C7000000000000000000000000000650', 'agent', 'C7000000000000000000000000000620', 0, 0, 'C7000000000000000000000000000001', 0);
-- each attribute maps the data field of its name (64x/65x for 61x/62x)
INSERT INTO bio_attribute (bio_attribute_id, bio_class_id, bio_attribute_name, bio_attribute_type, mapping_type,
    queryable_flag, updateable_flag, field_level_audit_flag, app_module_id, masked_attribute) VALUES
  ('C7000000000000000000000000000641', 'C7000000000000000000000000000640', 'user_data_id', 'STRING', 'DIRECT', 1, 0, 0, 'C7000000000000000000000000000001', 0),
  ('C7000000000000000000000000000642', 'C7000000000000000000000000000640', 'user_name', 'STRING', 'DIRECT', 1, 0, 0, 'C7000000000000000000000000000001', 0),
  ('C7000000000000000000000000000651', 'C7000000000000000000000000000650', 'agent_id', 'STRING', 'DIRECT', 1, 0, 0, 'C7000000000000000000000000000001', 0),
  ('C7000000000000000000000000000652', 'C7000000000000000000000000000650', 'user_data_id', 'STRING', 'DIRECT', 1, 0, 0, 'C7000000000000000000000000000001', 0),
  ('C7000000000000000000000000000653', 'C7000000000000000000000000000650', 'cti_username', 'STRING', 'DIRECT', 1, 0, 0, 'C7000000000000000000000000000001', 0);
INSERT INTO field_mapped_attribute (field_mapped_attribute_id, bio_attribute_id, data_field_id, app_module_id) VALUES
  ('C7000000000000000000000000000661', 'C7000000000000000000000000000641', 'C7000000000000000000000000000611', 'C7000000000000000000000000000001'),
  ('C7000000000000000000000000000662', 'C7000000000000000000000000000642', 'C7000000000000000000000000000612', 'C7000000000000000000000000000001'),
  ('C7000000000000000000000000000671', 'C7000000000000000000000000000651', 'C7000000000000000000000000000621', 'C7000000000000000000000000000001'),
  ('C7000000000000000000000000000672', 'C7000000000000000000000000000652', 'C7000000000000000000000000000622', 'C7000000000000000000000000000001'),
  ('C7000000000000000000000000000673', 'C7000000000000000000000000000653', 'C7000000000000000000000000000623', 'C7000000000000000000000000000001');
CREATE TABLE cti_user_data (user_data_id CHAR(32) NOT NULL, user_name VARCHAR(255) NULL, PRIMARY KEY (user_data_id));
CREATE TABLE cti_agent (agent_id CHAR(32) NOT NULL, user_data_id CHAR(32) NULL, cti_username VARCHAR(255) NULL, PRIMARY KEY (agent_id));
INSERT INTO cti_user_data (user_data_id, user_name) VALUES ('C7000000000000000000000000000691', 'reg_agent');
INSERT INTO cti_agent (agent_id, user_data_id, cti_username) VALUES ('C7000000000000000000000000000692', 'C7000000000000000000000000000691', '1003');
-- and the agent av_agent, CTI login 4001 (the Avaya provider's)
INSERT INTO cti_user_data (user_data_id, user_name) VALUES ('C7000000000000000000000000000693', 'av_agent');
INSERT INTO cti_agent (agent_id, user_data_id, cti_username) VALUES ('C7000000000000000000000000000694', 'C7000000000000000000000000000693', '4001');

-- The settings, one row a setting: its number, the number of the setting it is nested in, the
-- service (M: CtiManager, S: CtiServiceStartup, D: Dispatcher),
-- its name, its type (S string, I integer, B boolean, O data source, none for a group), whether
-- the name repeats (a list), its value. A repeated name's values are the names of the groups
-- nested in it, in their order.
CREATE TABLE cti_cfg (
  n INT NOT NULL, parent INT NULL, inst CHAR(1) NOT NULL, name VARCHAR(255) NOT NULL,
  vtype CHAR(1) NULL, multi SMALLINT NOT NULL, sval VARCHAR(255) NULL, ival INT NULL, PRIMARY KEY (n)
);
INSERT INTO cti_cfg VALUES
  -- the managers: one worker thread; the enumerations whose names the rules' parameters use (the
  -- T-Server's event types are named as its library prints them: "EventError ")
  (1, NULL, 'M', 'Manager', NULL, 0, NULL, NULL),
  (2, 1, 'M', 'ManagerPoolSize', 'I', 0, NULL, 1),
  (3, 1, 'M', 'WorkerThreadIdleTime', 'I', 0, NULL, 200),
  (4, 1, 'M', 'WorkerThreadLogLoopCount', 'I', 0, NULL, 100),
  (5, 1, 'M', 'CallGeneratorProvider', 'S', 0, 'generator', NULL),
  (6, 1, 'M', 'AgentVerificationEnabled', 'B', 0, 'false', NULL),
  (7, 1, 'M', 'AgentVerificationCacheExpiry', 'I', 0, NULL, 60),
  (8, 1, 'M', 'ParameterClasses', NULL, 0, NULL, NULL),
  (9, 8, 'M', 'Class', 'S', 1, 'com.quaretec.shr.cti.util.CtiWorkItemTypes', NULL),
  (10, 8, 'M', 'Class', 'S', 1, 'com.quaretec.shr.cti.util.CtiParameters', NULL),
  (14, 8, 'M', 'Class', 'S', 1, 'Genesys.JTele.TeleEventType', NULL),
  (15, 8, 'M', 'Class', 'S', 1, 'com.quaretec.shr.cti.middleware.tserver.base.provider.TServerTEventTypes', NULL),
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
  (101, 100, 'M', 'Provider', 'S', 1, 'base', NULL),
  (102, 101, 'M', 'ImplClass', 'S', 0, 'com.quaretec.shr.cti.middleware.general.provider.BaseProvider', NULL),
  (103, 101, 'M', 'Type', 'S', 0, 'Base', NULL),
  (104, 101, 'M', 'Version', 'S', 0, '1', NULL),
  (105, 101, 'M', 'Enabled', 'B', 0, 'true', NULL),
  (106, 101, 'M', 'IntegrationType', 'S', 0, 'standard', NULL),
  (107, 101, 'M', 'CheckAgentID', 'S', 0, 'true', NULL),
  (108, 101, 'M', 'ValidAgentIDs', 'S', 0, '1000-1099', NULL),
  (110, 100, 'M', 'Provider', 'S', 1, 'generator', NULL),
  (111, 110, 'M', 'ImplClass', 'S', 0, 'com.quaretec.shr.cti.middleware.jtapi.base.provider.JtapiProvider', NULL),
  (112, 110, 'M', 'Type', 'S', 0, 'JTAPI', NULL),
  (113, 110, 'M', 'Version', 'S', 0, '1', NULL),
  (114, 110, 'M', 'Enabled', 'B', 0, 'false', NULL),
  (115, 110, 'M', 'IntegrationType', 'S', 0, 'standard', NULL),
  (116, 110, 'M', 'CheckAgentID', 'S', 0, 'false', NULL),
  (117, 110, 'M', 'Username', 'S', 0, 'generator', NULL),
  (118, 110, 'M', 'Password', 'S', 0, 'generator', NULL),
  (119, 110, 'M', 'Server', 'S', 1, 'primary', NULL),
  (120, 119, 'M', 'Host', 'S', 0, 'cucm-test', NULL),

  -- the T-Server provider (agents 2000-2099) on the T-Server stand-in "tserver-test": its rules
  -- open the connection at its start, register an agent's DN before the agent's requests (the
  -- registration itself goes straight to the DN), and turn the switch's events of the
  -- connection and the DNs into CTI work items
  (200, 100, 'M', 'Provider', 'S', 1, 'tserver', NULL),
  (201, 200, 'M', 'ImplClass', 'S', 0, 'com.quaretec.shr.cti.middleware.tserver.base.provider.TServerProvider', NULL),
  (202, 200, 'M', 'Type', 'S', 0, 'TServer', NULL),
  (203, 202, 'M', 'TServer', NULL, 0, NULL, NULL),
  (204, 203, 'M', 'MaxNumberOfNestedKVPairListsAllowed', 'I', 0, NULL, 5),
  (205, 203, 'M', 'MonitoringInterval', 'I', 0, NULL, 5000),
  (206, 203, 'M', 'NumberOfRetriesBeforeSwitchingContext', 'I', 0, NULL, 1),
  (207, 203, 'M', 'MaxRetryDelay', 'I', 0, NULL, 1000),
  (208, 203, 'M', 'RetryDelayIncrement', 'I', 0, NULL, 100),
  (209, 200, 'M', 'Version', 'S', 0, '1', NULL),
  (210, 200, 'M', 'Enabled', 'B', 0, 'true', NULL),
  (211, 200, 'M', 'IntegrationType', 'S', 0, 'standard', NULL),
  (212, 200, 'M', 'CheckAgentID', 'S', 0, 'true', NULL),
  (213, 200, 'M', 'ValidAgentIDs', 'S', 0, '2000-2099', NULL),
  (214, 200, 'M', 'Server', 'S', 1, 'primary', NULL),
  (215, 214, 'M', 'Host', 'S', 0, 'tserver-test', NULL),
  (216, 214, 'M', 'Port', 'I', 0, NULL, 3000),
  (220, 200, 'M', 'Rules', NULL, 0, NULL, NULL),
  (221, 220, 'M', 'Rule', 'S', 1, 'IsRuleEngineStart', NULL),
  (222, 221, 'M', 'ImplClass', 'S', 0, 'com.quaretec.shr.cti.middleware.general.rules.RuleTypeFilter', NULL),
  (223, 221, 'M', 'Param', 'S', 1, 'supportedTypes', NULL),
  (224, 223, 'M', 'Value', 'S', 0, 'epnyInitializeRuleEngine', NULL),
  (225, 220, 'M', 'Rule', 'S', 1, 'IsConnectionRequest', NULL),
  (226, 225, 'M', 'ImplClass', 'S', 0, 'com.quaretec.shr.cti.middleware.general.rules.RuleTypeFilter', NULL),
  (227, 225, 'M', 'Param', 'S', 1, 'supportedTypes', NULL),
  (228, 227, 'M', 'Value', 'S', 0, 'epnyOpenMiddlewareConnection,epnyCloseMiddlewareConnection,epnyRegisterAllParties,epnyUnregisterAllParties', NULL),
  (229, 227, 'M', 'Value2', 'S', 0, 'epnyQueryMiddleware,epnyQuerySwitch,epnyQueryRemoteLocation', NULL),
  (230, 220, 'M', 'Rule', 'S', 1, 'IsConnectionEvent', NULL),
  (231, 230, 'M', 'ImplClass', 'S', 0, 'com.quaretec.shr.cti.middleware.tserver.base.rules.RuleTeleObjectAndTypeFilter', NULL),
  (232, 230, 'M', 'Param', 'S', 1, 'supportedTeleObjectClass', NULL),
  (233, 232, 'M', 'Value', 'S', 0, 'com.quaretec.shr.cti.middleware.tserver.base.provider.TServerConnection', NULL),
  (234, 230, 'M', 'Param', 'S', 1, 'supportedTypes', NULL),
  (235, 234, 'M', 'Value', 'S', 0, 'EventServerConnected,EventServerDisconnected,EventServerInfo,EventSwitchInfo', NULL),
  (236, 234, 'M', 'Value2', 'S', 0, 'EventLinkConnected,EventLinkDisconnected,EventLocationInfo,EventError', NULL),
  (240, 220, 'M', 'Rule', 'S', 1, 'IsDNEvent', NULL),
  (241, 240, 'M', 'ImplClass', 'S', 0, 'com.quaretec.shr.cti.middleware.tserver.base.rules.RuleTeleObjectAndTypeFilter', NULL),
  (242, 240, 'M', 'Param', 'S', 1, 'supportedTeleObjectClass', NULL),
  (243, 242, 'M', 'Value', 'S', 0, 'com.quaretec.shr.cti.middleware.tserver.base.provider.TServerDN', NULL),
  (244, 240, 'M', 'Param', 'S', 1, 'supportedTypes', NULL),
  (245, 244, 'M', 'Value', 'S', 0, 'EventRegistered,EventUnregistered,EventAgentLogin,EventAgentLogout,EventAddressInfo', NULL),
  (246, 244, 'M', 'Value2', 'S', 0, 'EventAgentReady,EventAgentNotReady,EventAgentAfterCallWork,Event_DNLinked,Event_DNUnlinked,Event_DNError', NULL),
  (247, 220, 'M', 'Rule', 'S', 1, 'IsDNLinkEvent', NULL),
  (248, 247, 'M', 'ImplClass', 'S', 0, 'com.quaretec.shr.cti.middleware.tserver.base.rules.RuleTeleObjectAndTypeFilter', NULL),
  (249, 247, 'M', 'Param', 'S', 1, 'supportedTeleObjectClass', NULL),
  (237, 249, 'M', 'Value', 'S', 0, 'com.quaretec.shr.cti.middleware.tserver.base.provider.TServerDNLink', NULL),
  (238, 247, 'M', 'Param', 'S', 1, 'supportedTypes', NULL),
  (239, 238, 'M', 'Value', 'S', 0, 'EventServerConnected,EventServerDisconnected,EventError', NULL),
  (250, 220, 'M', 'Rule', 'S', 1, 'IsDNRequest', NULL),
  (251, 250, 'M', 'ImplClass', 'S', 0, 'com.quaretec.shr.cti.middleware.general.rules.RuleTypeFilter', NULL),
  (252, 250, 'M', 'Param', 'S', 1, 'supportedTypes', NULL),
  (253, 252, 'M', 'Value', 'S', 0, 'epnyLoginAgent,epnyLogoutAgent,epnySetAgentStatus,epnyQueryParty,epnyAgentReassigned', NULL),
  (255, 220, 'M', 'Rule', 'S', 1, 'IsDNActivationRequest', NULL),
  (256, 255, 'M', 'ImplClass', 'S', 0, 'com.quaretec.shr.cti.middleware.general.rules.RuleTypeFilter', NULL),
  (257, 255, 'M', 'Param', 'S', 1, 'supportedTypes', NULL),
  (258, 257, 'M', 'Value', 'S', 0, 'epnyRegisterParty,epnyUnregisterParty,epnyLinkParty,epnyUnlinkParty', NULL),
  (260, 200, 'M', 'Behaviors', NULL, 0, NULL, NULL),
  (261, 260, 'M', 'Behavior', 'S', 1, 'InitializeTServer', NULL),
  (262, 261, 'M', 'ImplClass', 'S', 0, 'com.quaretec.shr.cti.middleware.tserver.base.rules.BhvrInitializeTServerDataStructures', NULL),
  (263, 260, 'M', 'Behavior', 'S', 1, 'ProceedConnectionRequest', NULL),
  (264, 263, 'M', 'ImplClass', 'S', 0, 'com.quaretec.shr.cti.middleware.tserver.base.rules.BhvrProceedTServerConnectionRequest', NULL),
  (265, 260, 'M', 'Behavior', 'S', 1, 'ProceedConnectionEvent', NULL),
  (266, 265, 'M', 'ImplClass', 'S', 0, 'com.quaretec.shr.cti.middleware.tserver.base.rules.BhvrProceedTServerConnectionEvent', NULL),
  (267, 260, 'M', 'Behavior', 'S', 1, 'ProceedDNEvent', NULL),
  (268, 267, 'M', 'ImplClass', 'S', 0, 'com.quaretec.shr.cti.middleware.tserver.base.rules.BhvrProceedTServerDNEvent', NULL),
  (269, 260, 'M', 'Behavior', 'S', 1, 'VerifyConnectionAndDN', NULL),
  (270, 269, 'M', 'ImplClass', 'S', 0, 'com.quaretec.shr.cti.middleware.tserver.base.rules.BhvrVerifyTServerConnectionAndDNActivation', NULL),
  (271, 260, 'M', 'Behavior', 'S', 1, 'ProceedDNRequest', NULL),
  (272, 271, 'M', 'ImplClass', 'S', 0, 'com.quaretec.shr.cti.middleware.tserver.base.rules.BhvrProceedTServerDNRequest', NULL),
  (273, 260, 'M', 'Behavior', 'S', 1, 'AlterEventForResponsibleObject', NULL),
  (274, 273, 'M', 'ImplClass', 'S', 0, 'com.quaretec.shr.cti.middleware.tserver.base.rules.BhvrAlterEventForKnownResponsibleTeleObject', NULL),
  (280, 200, 'M', 'Associations', NULL, 0, NULL, NULL),
  (281, 280, 'M', 'Association', 'S', 1, '1', NULL),
  (282, 281, 'M', 'Enabled', 'B', 0, 'true', NULL),
  (283, 281, 'M', 'Rule', 'S', 0, 'IsRuleEngineStart', NULL),
  (284, 281, 'M', 'Behavior', 'S', 0, 'InitializeTServer', NULL),
  (285, 280, 'M', 'Association', 'S', 1, '2', NULL),
  (286, 285, 'M', 'Enabled', 'B', 0, 'true', NULL),
  (287, 285, 'M', 'Rule', 'S', 0, 'IsConnectionRequest', NULL),
  (288, 285, 'M', 'Behavior', 'S', 0, 'ProceedConnectionRequest', NULL),
  (289, 280, 'M', 'Association', 'S', 1, '3', NULL),
  (290, 289, 'M', 'Enabled', 'B', 0, 'true', NULL),
  (291, 289, 'M', 'Rule', 'S', 0, 'IsConnectionEvent', NULL),
  (292, 289, 'M', 'Behavior', 'S', 0, 'ProceedConnectionEvent', NULL),
  (293, 280, 'M', 'Association', 'S', 1, '4', NULL),
  (294, 293, 'M', 'Enabled', 'B', 0, 'true', NULL),
  (295, 293, 'M', 'Rule', 'S', 0, 'IsDNEvent', NULL),
  (296, 293, 'M', 'Behavior', 'S', 0, 'ProceedDNEvent', NULL),
  (297, 280, 'M', 'Association', 'S', 1, '5', NULL),
  (298, 297, 'M', 'Enabled', 'B', 0, 'true', NULL),
  (299, 297, 'M', 'Rule', 'S', 0, 'IsDNRequest', NULL),
  (300, 297, 'M', 'Behavior', 'S', 0, 'VerifyConnectionAndDN', NULL),
  (301, 280, 'M', 'Association', 'S', 1, '6', NULL),
  (302, 301, 'M', 'Enabled', 'B', 0, 'true', NULL),
  (303, 301, 'M', 'Rule', 'S', 0, 'IsDNRequest', NULL),
  (304, 301, 'M', 'Behavior', 'S', 0, 'ProceedDNRequest', NULL),
  (305, 280, 'M', 'Association', 'S', 1, '7', NULL),
  (306, 305, 'M', 'Enabled', 'B', 0, 'true', NULL),
  (307, 305, 'M', 'Rule', 'S', 0, 'IsDNActivationRequest', NULL),
  (308, 305, 'M', 'Behavior', 'S', 0, 'ProceedDNRequest', NULL),
  -- first of all: the events of a DN's own link become the DN's events (EventDNLinked, ...)
  (309, 280, 'M', 'Association', 'S', 1, '0', NULL),
  (310, 309, 'M', 'Enabled', 'B', 0, 'true', NULL),
  (311, 309, 'M', 'Rule', 'S', 0, 'IsDNLinkEvent', NULL),
  (312, 309, 'M', 'Behavior', 'S', 0, 'AlterEventForResponsibleObject', NULL),
  -- the calls on an agent's lines: the requests and the events of an active line
  (320, 220, 'M', 'Rule', 'S', 1, 'IsLineEvent', NULL),
  (321, 320, 'M', 'ImplClass', 'S', 0, 'com.quaretec.shr.cti.middleware.tserver.base.rules.RuleTeleObjectAndTypeFilter', NULL),
  (322, 320, 'M', 'Param', 'S', 1, 'supportedTeleObjectClass', NULL),
  (323, 322, 'M', 'Value', 'S', 0, 'com.quaretec.shr.cti.middleware.tserver.base.provider.TServerLine', NULL),
  (324, 320, 'M', 'Param', 'S', 1, 'supportedTypes', NULL),
  (325, 324, 'M', 'Value', 'S', 0, 'EventRinging,EventDialing,EventEstablished,EventReleased,EventHeld,EventRetrieved,EventAbandoned', NULL),
  (326, 324, 'M', 'Value2', 'S', 0, 'EventDestinationBusy,EventPartyChanged,EventPartyAdded,EventPartyDeleted,EventPartyInfo,EventAttachedDataChanged,Event_LineError', NULL),
  (327, 220, 'M', 'Rule', 'S', 1, 'IsLineRequest', NULL),
  (328, 327, 'M', 'ImplClass', 'S', 0, 'com.quaretec.shr.cti.middleware.general.rules.RuleTypeFilter', NULL),
  (329, 327, 'M', 'Param', 'S', 1, 'supportedTypes', NULL),
  (330, 329, 'M', 'Value', 'S', 0, 'epnyMakeCall,epnyAnswerCall,epnyHoldCall,epnyRetrieveCall,epnyHangupCall,epnyCancelCall,epnySwapCall,epnyPickupCall', NULL),
  (331, 329, 'M', 'Value2', 'S', 0, 'epnySingleStepTransfer,epnySingleStepConference,epnyInitiateTransfer,epnyInitiateConference,epnyInitiateConsultation', NULL),
  (332, 329, 'M', 'Value3', 'S', 0, 'epnyCompleteTransfer,epnyCompleteConference,epnyAssociateData,epnyDissociateData,epnyQueryCall', NULL),
  (333, 260, 'M', 'Behavior', 'S', 1, 'VerifyLineForEvent', NULL),
  (334, 333, 'M', 'ImplClass', 'S', 0, 'com.quaretec.shr.cti.middleware.tserver.base.rules.BhvrVerifyTServerLineActivationForEvent', NULL),
  (335, 260, 'M', 'Behavior', 'S', 1, 'ProceedLineEvent', NULL),
  (336, 335, 'M', 'ImplClass', 'S', 0, 'com.quaretec.shr.cti.middleware.tserver.base.rules.BhvrProceedTServerLineEvent', NULL),
  (337, 260, 'M', 'Behavior', 'S', 1, 'VerifyLineForRequest', NULL),
  (338, 337, 'M', 'ImplClass', 'S', 0, 'com.quaretec.shr.cti.middleware.tserver.base.rules.BhvrVerifyTServerLineActivationForRequest', NULL),
  (339, 260, 'M', 'Behavior', 'S', 1, 'ProceedLineRequest', NULL),
  (340, 339, 'M', 'ImplClass', 'S', 0, 'com.quaretec.shr.cti.middleware.tserver.base.rules.BhvrProceedTServerLineRequest', NULL),
  (341, 280, 'M', 'Association', 'S', 1, '8', NULL),
  (342, 341, 'M', 'Enabled', 'B', 0, 'true', NULL),
  (343, 341, 'M', 'Rule', 'S', 0, 'IsLineEvent', NULL),
  (344, 341, 'M', 'Behavior', 'S', 0, 'VerifyLineForEvent', NULL),
  (345, 280, 'M', 'Association', 'S', 1, '9', NULL),
  (346, 345, 'M', 'Enabled', 'B', 0, 'true', NULL),
  (347, 345, 'M', 'Rule', 'S', 0, 'IsLineEvent', NULL),
  (348, 345, 'M', 'Behavior', 'S', 0, 'ProceedLineEvent', NULL),
  (349, 280, 'M', 'Association', 'S', 1, '10', NULL),
  (350, 349, 'M', 'Enabled', 'B', 0, 'true', NULL),
  (351, 349, 'M', 'Rule', 'S', 0, 'IsLineRequest', NULL),
  (352, 349, 'M', 'Behavior', 'S', 0, 'VerifyLineForRequest', NULL),
  (353, 280, 'M', 'Association', 'S', 1, '11', NULL),
  (354, 353, 'M', 'Enabled', 'B', 0, 'true', NULL),
  (355, 353, 'M', 'Rule', 'S', 0, 'IsLineRequest', NULL),
  (356, 353, 'M', 'Behavior', 'S', 0, 'ProceedLineRequest', NULL),

  -- the JTAPI provider (agents 5000-5099) on the JTAPI stand-in's provider "cucm-test", which it
  -- reaches with its server and user settings; it runs its requests without rules (JTAPI's
  -- observers raise its events)
  (400, 100, 'M', 'Provider', 'S', 1, 'jtapi', NULL),
  (401, 400, 'M', 'ImplClass', 'S', 0, 'com.quaretec.shr.cti.middleware.jtapi.base.provider.JtapiProvider', NULL),
  (402, 400, 'M', 'Type', 'S', 0, 'JTAPI', NULL),
  (403, 400, 'M', 'Version', 'S', 0, '1', NULL),
  (404, 400, 'M', 'Enabled', 'B', 0, 'true', NULL),
  (405, 400, 'M', 'IntegrationType', 'S', 0, 'standard', NULL),
  (406, 400, 'M', 'CheckAgentID', 'S', 0, 'true', NULL),
  (407, 400, 'M', 'ValidAgentIDs', 'S', 0, '5000-5099', NULL),
  (408, 400, 'M', 'Username', 'S', 0, 'ctiuser', NULL),
  (409, 400, 'M', 'Password', 'S', 0, 'ctipass', NULL),
  (410, 400, 'M', 'Server', 'S', 1, 'primary', NULL),
  (411, 410, 'M', 'Host', 'S', 0, 'cucm-test', NULL),
  (412, 410, 'M', 'Port', 'I', 0, NULL, 2748),

  -- the ICM provider (agents 3000-3099) on the CTI OS stand-in "ctios-test" (side A; B the same),
  -- peripheral 5000: its rules turn the agent state events into CTI agent modes and events, the
  -- agent state requests into CTI OS agent states, and run the call requests and events
  (500, 100, 'M', 'Provider', 'S', 1, 'icm', NULL),
  (501, 500, 'M', 'ImplClass', 'S', 0, 'com.quaretec.shr.cti.middleware.icm.base.provider.ICMProvider', NULL),
  (502, 500, 'M', 'Type', 'S', 0, 'ICM', NULL),
  (503, 502, 'M', 'ICM', NULL, 0, NULL, NULL),
  (504, 503, 'M', 'PeripheralID', 'S', 0, '5000', NULL),
  (505, 503, 'M', 'Heartbeat', 'I', 0, NULL, 0),
  (506, 503, 'M', 'MaxHeartBeats', 'I', 0, NULL, 0),
  (507, 500, 'M', 'Version', 'S', 0, '1', NULL),
  (508, 500, 'M', 'Enabled', 'B', 0, 'true', NULL),
  (509, 500, 'M', 'IntegrationType', 'S', 0, 'standard', NULL),
  (510, 500, 'M', 'CheckAgentID', 'S', 0, 'true', NULL),
  (511, 500, 'M', 'ValidAgentIDs', 'S', 0, '3000-3099', NULL),
  (512, 500, 'M', 'Server', 'S', 1, 'A', NULL),
  (513, 512, 'M', 'Host', 'S', 0, 'ctios-test', NULL),
  (514, 512, 'M', 'Port', 'I', 0, NULL, 42028),
  (520, 500, 'M', 'Rules', NULL, 0, NULL, NULL),
  (521, 520, 'M', 'Rule', 'S', 1, 'IsRuleEngineStart', NULL),
  (522, 521, 'M', 'ImplClass', 'S', 0, 'com.quaretec.shr.cti.middleware.general.rules.RuleTypeFilter', NULL),
  (523, 521, 'M', 'Param', 'S', 1, 'supportedTypes', NULL),
  (524, 523, 'M', 'Value', 'S', 0, 'epnyInitializeRuleEngine', NULL),
  (525, 520, 'M', 'Rule', 'S', 1, 'IsAgentEvent', NULL),
  (526, 525, 'M', 'ImplClass', 'S', 0, 'com.quaretec.shr.cti.middleware.general.rules.RuleTypeFilter', NULL),
  (527, 525, 'M', 'Param', 'S', 1, 'supportedTypes', NULL),
  (528, 527, 'M', 'Value', 'S', 0, 'epnyICM_OnAgentStateChange,epnyICM_OnQueryAgentStateConf', NULL),
  (529, 520, 'M', 'Rule', 'S', 1, 'IsAgentRequest', NULL),
  (530, 529, 'M', 'ImplClass', 'S', 0, 'com.quaretec.shr.cti.middleware.general.rules.RuleTypeFilter', NULL),
  (531, 529, 'M', 'Param', 'S', 1, 'supportedTypes', NULL),
  (532, 531, 'M', 'Value', 'S', 0, 'epnySetAgentStatus', NULL),
  (533, 520, 'M', 'Rule', 'S', 1, 'IsCallRequest', NULL),
  (534, 533, 'M', 'ImplClass', 'S', 0, 'com.quaretec.shr.cti.middleware.general.rules.RuleTypeFilter', NULL),
  (535, 533, 'M', 'Param', 'S', 1, 'supportedTypes', NULL),
  (536, 535, 'M', 'Value', 'S', 0, 'epnyMakeCall,epnyAnswerCall,epnyHangupCall,epnyHoldCall,epnyRetrieveCall,epnyCancelCall,epnyPickupCall,epnySwapCall', NULL),
  (537, 535, 'M', 'Value2', 'S', 0, 'epnyInitiateTransfer,epnyInitiateConference,epnyInitiateConsultation,epnyCompleteTransfer,epnyCompleteConference', NULL),
  (538, 535, 'M', 'Value3', 'S', 0, 'epnySingleStepTransfer,epnySingleStepConference,epnyAssociateData,epnyDissociateData', NULL),
  (539, 520, 'M', 'Rule', 'S', 1, 'IsCallEvent', NULL),
  (540, 539, 'M', 'ImplClass', 'S', 0, 'com.quaretec.shr.cti.middleware.general.rules.RuleTypeFilter', NULL),
  (541, 539, 'M', 'Param', 'S', 1, 'supportedTypes', NULL),
  (542, 541, 'M', 'Value', 'S', 0, 'epnyICM_OnCallBegin,epnyICM_OnCallEnd,epnyICM_OnCallDataUpdate,epnyICM_OnCallEstablished,epnyICM_OnCallDelivered,epnyICM_OnCallHeld', NULL),
  (543, 541, 'M', 'Value2', 'S', 0, 'epnyICM_OnCallRetrieved,epnyICM_OnCallCleared,epnyICM_OnCallConnectionCleared,epnyICM_OnCallOriginated,epnyICM_OnCallFailed', NULL),
  (544, 541, 'M', 'Value3', 'S', 0, 'epnyICM_OnCallConferenced,epnyICM_OnCallTransferred,epnyICM_OnConsultationCallConf,epnyICM_OnCallDiverted,epnyICM_OnCallServiceInitiated', NULL),
  (545, 520, 'M', 'Rule', 'S', 1, 'IsFailure', NULL),
  (546, 545, 'M', 'ImplClass', 'S', 0, 'com.quaretec.shr.cti.middleware.general.rules.RuleTypeFilter', NULL),
  (547, 545, 'M', 'Param', 'S', 1, 'supportedTypes', NULL),
  (548, 547, 'M', 'Value', 'S', 0, 'epnyICM_OnControlFailureConf,epnyICM_FailureConf,epnyICM_FailureEvent,epnyICM_CtiOSFailure', NULL),
  (549, 500, 'M', 'Behaviors', NULL, 0, NULL, NULL),
  (550, 549, 'M', 'Behavior', 'S', 1, 'InitICM', NULL),
  (551, 550, 'M', 'ImplClass', 'S', 0, 'com.quaretec.shr.cti.middleware.icm.base.rules.BhvrICMInitDataStructures', NULL),
  (552, 549, 'M', 'Behavior', 'S', 1, 'ConvertAgentState', NULL),
  (553, 552, 'M', 'ImplClass', 'S', 0, 'com.quaretec.shr.cti.middleware.icm.base.rules.BhvrICMConvertAgentState', NULL),
  (554, 549, 'M', 'Behavior', 'S', 1, 'AgentEvent', NULL),
  (555, 554, 'M', 'ImplClass', 'S', 0, 'com.quaretec.shr.cti.middleware.icm.base.rules.BhvrICMAgentEvent', NULL),
  (556, 549, 'M', 'Behavior', 'S', 1, 'AgentRequest', NULL),
  (557, 556, 'M', 'ImplClass', 'S', 0, 'com.quaretec.shr.cti.middleware.icm.base.rules.BhvrICMAgentRequest', NULL),
  (558, 549, 'M', 'Behavior', 'S', 1, 'CallRequest', NULL),
  (559, 558, 'M', 'ImplClass', 'S', 0, 'com.quaretec.shr.cti.middleware.icm.base.rules.BhvrICMCallRequest', NULL),
  (560, 549, 'M', 'Behavior', 'S', 1, 'AddAgentAndDN', NULL),
  (561, 560, 'M', 'ImplClass', 'S', 0, 'com.quaretec.shr.cti.middleware.icm.base.rules.BhvrICMAddAgentAndDN', NULL),
  (562, 549, 'M', 'Behavior', 'S', 1, 'CallEvent', NULL),
  (563, 562, 'M', 'ImplClass', 'S', 0, 'com.quaretec.shr.cti.middleware.icm.base.rules.BhvrICMCallEvent', NULL),
  (564, 549, 'M', 'Behavior', 'S', 1, 'ErrorEvent', NULL),
  (565, 564, 'M', 'ImplClass', 'S', 0, 'com.quaretec.shr.cti.middleware.icm.base.rules.BhvrICMErrorEvent', NULL),
  (566, 500, 'M', 'Associations', NULL, 0, NULL, NULL),
  (567, 566, 'M', 'Association', 'S', 1, '1', NULL),
  (568, 567, 'M', 'Enabled', 'B', 0, 'true', NULL),
  (569, 567, 'M', 'Rule', 'S', 0, 'IsRuleEngineStart', NULL),
  (570, 567, 'M', 'Behavior', 'S', 0, 'InitICM', NULL),
  (571, 566, 'M', 'Association', 'S', 1, '2', NULL),
  (572, 571, 'M', 'Enabled', 'B', 0, 'true', NULL),
  (573, 571, 'M', 'Rule', 'S', 0, 'IsAgentEvent', NULL),
  (574, 571, 'M', 'Behavior', 'S', 0, 'ConvertAgentState', NULL),
  (575, 566, 'M', 'Association', 'S', 1, '3', NULL),
  (576, 575, 'M', 'Enabled', 'B', 0, 'true', NULL),
  (577, 575, 'M', 'Rule', 'S', 0, 'IsAgentEvent', NULL),
  (578, 575, 'M', 'Behavior', 'S', 0, 'AgentEvent', NULL),
  (579, 566, 'M', 'Association', 'S', 1, '4', NULL),
  (580, 579, 'M', 'Enabled', 'B', 0, 'true', NULL),
  (581, 579, 'M', 'Rule', 'S', 0, 'IsAgentRequest', NULL),
  (582, 579, 'M', 'Behavior', 'S', 0, 'ConvertAgentState', NULL),
  (583, 566, 'M', 'Association', 'S', 1, '5', NULL),
  (584, 583, 'M', 'Enabled', 'B', 0, 'true', NULL),
  (585, 583, 'M', 'Rule', 'S', 0, 'IsAgentRequest', NULL),
  (586, 583, 'M', 'Behavior', 'S', 0, 'AgentRequest', NULL),
  (587, 566, 'M', 'Association', 'S', 1, '6', NULL),
  (588, 587, 'M', 'Enabled', 'B', 0, 'true', NULL),
  (589, 587, 'M', 'Rule', 'S', 0, 'IsCallRequest', NULL),
  (590, 587, 'M', 'Behavior', 'S', 0, 'CallRequest', NULL),
  (591, 566, 'M', 'Association', 'S', 1, '7', NULL),
  (592, 591, 'M', 'Enabled', 'B', 0, 'true', NULL),
  (593, 591, 'M', 'Rule', 'S', 0, 'IsCallEvent', NULL),
  (594, 591, 'M', 'Behavior', 'S', 0, 'AddAgentAndDN', NULL),
  (595, 566, 'M', 'Association', 'S', 1, '8', NULL),
  (596, 595, 'M', 'Enabled', 'B', 0, 'true', NULL),
  (597, 595, 'M', 'Rule', 'S', 0, 'IsCallEvent', NULL),
  (598, 595, 'M', 'Behavior', 'S', 0, 'CallEvent', NULL),
  (599, 566, 'M', 'Association', 'S', 1, '9', NULL),
  (600, 599, 'M', 'Enabled', 'B', 0, 'true', NULL),
  (601, 599, 'M', 'Rule', 'S', 0, 'IsFailure', NULL),
  (602, 599, 'M', 'Behavior', 'S', 0, 'ErrorEvent', NULL),

  -- the Genesys AIL provider (agents 6000-6099) on the AIL stand-in "ail-test", application
  -- "ctitest": its rules run the agent and call requests on the AIL agent and DN objects and
  -- follow the services' status and the call events
  (700, 100, 'M', 'Provider', 'S', 1, 'ail', NULL),
  (701, 700, 'M', 'ImplClass', 'S', 0, 'com.quaretec.shr.cti.middleware.genesysail.base.provider.GenesysAilProvider', NULL),
  (702, 700, 'M', 'Type', 'S', 0, 'AIL', NULL),
  (703, 702, 'M', 'AIL', NULL, 0, NULL, NULL),
  (704, 703, 'M', 'MonitoringInterval', 'I', 0, NULL, 60),
  (705, 703, 'M', 'ApplicationName', 'S', 0, 'ctitest', NULL),
  (706, 703, 'M', 'ConnectionTimeout', 'I', 0, NULL, 10),
  (707, 700, 'M', 'Version', 'S', 0, '1', NULL),
  (708, 700, 'M', 'Enabled', 'B', 0, 'true', NULL),
  (709, 700, 'M', 'IntegrationType', 'S', 0, 'standard', NULL),
  (710, 700, 'M', 'CheckAgentID', 'S', 0, 'true', NULL),
  (711, 700, 'M', 'ValidAgentIDs', 'S', 0, '6000-6099', NULL),
  (712, 700, 'M', 'Username', 'S', 0, 'ailuser', NULL),
  (713, 700, 'M', 'Password', 'S', 0, 'ailpass', NULL),
  (714, 700, 'M', 'Server', 'S', 1, 'primary', NULL),
  (715, 714, 'M', 'Host', 'S', 0, 'ail-test', NULL),
  (716, 714, 'M', 'Port', 'I', 0, NULL, 7000),
  (720, 700, 'M', 'Rules', NULL, 0, NULL, NULL),
  (721, 720, 'M', 'Rule', 'S', 1, 'IsRuleEngineStart', NULL),
  (722, 721, 'M', 'ImplClass', 'S', 0, 'com.quaretec.shr.cti.middleware.general.rules.RuleTypeFilter', NULL),
  (723, 721, 'M', 'Param', 'S', 1, 'supportedTypes', NULL),
  (724, 723, 'M', 'Value', 'S', 0, 'epnyInitializeRuleEngine', NULL),
  (725, 720, 'M', 'Rule', 'S', 1, 'IsServiceEvent', NULL),
  (726, 725, 'M', 'ImplClass', 'S', 0, 'com.quaretec.shr.cti.middleware.general.rules.RuleTypeFilter', NULL),
  (727, 725, 'M', 'Param', 'S', 1, 'supportedTypes', NULL),
  (728, 727, 'M', 'Value', 'S', 0, 'ailServiceStatusChanged', NULL),
  (729, 720, 'M', 'Rule', 'S', 1, 'IsAgentRequest', NULL),
  (730, 729, 'M', 'ImplClass', 'S', 0, 'com.quaretec.shr.cti.middleware.general.rules.RuleTypeFilter', NULL),
  (731, 729, 'M', 'Param', 'S', 1, 'supportedTypes', NULL),
  (732, 731, 'M', 'Value', 'S', 0, 'epnyLoginAgent,epnyLogoutAgent,epnySetAgentStatus,epnyRegisterParty,epnyUnregisterParty,epnyQueryParty,epnyAgentReassigned', NULL),
  (733, 720, 'M', 'Rule', 'S', 1, 'IsAgentEvent', NULL),
  (734, 733, 'M', 'ImplClass', 'S', 0, 'com.quaretec.shr.cti.middleware.general.rules.RuleTypeFilter', NULL),
  (735, 733, 'M', 'Param', 'S', 1, 'supportedTypes', NULL),
  (736, 735, 'M', 'Value', 'S', 0, 'epnyAgentLoggedOff,epnyMiddlewareConnected', NULL),
  (737, 720, 'M', 'Rule', 'S', 1, 'IsCallRequest', NULL),
  (738, 737, 'M', 'ImplClass', 'S', 0, 'com.quaretec.shr.cti.middleware.general.rules.RuleTypeFilter', NULL),
  (739, 737, 'M', 'Param', 'S', 1, 'supportedTypes', NULL),
  (740, 739, 'M', 'Value', 'S', 0, 'epnyMakeCall,epnyAnswerCall,epnyHangupCall,epnyHoldCall,epnyRetrieveCall,epnyCancelCall,epnyPickupCall,epnySwapCall', NULL),
  (741, 739, 'M', 'Value2', 'S', 0, 'epnyInitiateTransfer,epnyInitiateConference,epnyCompleteTransfer,epnyCompleteConference', NULL),
  (742, 739, 'M', 'Value3', 'S', 0, 'epnySingleStepTransfer,epnySingleStepConference,epnyAssociateData,epnyDissociateData', NULL),
  (743, 720, 'M', 'Rule', 'S', 1, 'IsCallEvent', NULL),
  (744, 743, 'M', 'ImplClass', 'S', 0, 'com.quaretec.shr.cti.middleware.general.rules.RuleTypeFilter', NULL),
  (745, 743, 'M', 'Param', 'S', 1, 'supportedTypes', NULL),
  (746, 745, 'M', 'Value', 'S', 0, 'epnyCallRinging,epnyCallDialing,epnyCallEstablished,epnyCallHeld,epnyCallRetrieved,epnyCallDestinationBusy,epnyCallPartyChanged', NULL),
  (747, 700, 'M', 'Behaviors', NULL, 0, NULL, NULL),
  (748, 747, 'M', 'Behavior', 'S', 1, 'InitAil', NULL),
  (749, 748, 'M', 'ImplClass', 'S', 0, 'com.quaretec.shr.cti.middleware.genesysail.base.rules.BhvrInitializeAilDataStructures', NULL),
  (750, 747, 'M', 'Behavior', 'S', 1, 'ServiceEvent', NULL),
  (751, 750, 'M', 'ImplClass', 'S', 0, 'com.quaretec.shr.cti.middleware.genesysail.base.rules.BhvrServiceEvent', NULL),
  (752, 747, 'M', 'Behavior', 'S', 1, 'AgentRequest', NULL),
  (753, 752, 'M', 'ImplClass', 'S', 0, 'com.quaretec.shr.cti.middleware.genesysail.base.rules.BhvrAgentRequest', NULL),
  (754, 747, 'M', 'Behavior', 'S', 1, 'AgentEvent', NULL),
  (755, 754, 'M', 'ImplClass', 'S', 0, 'com.quaretec.shr.cti.middleware.genesysail.base.rules.BhvrAgentEvent', NULL),
  (756, 747, 'M', 'Behavior', 'S', 1, 'CallRequest', NULL),
  (757, 756, 'M', 'ImplClass', 'S', 0, 'com.quaretec.shr.cti.middleware.genesysail.base.rules.BhvrBasicCallRequest', NULL),
  (758, 747, 'M', 'Behavior', 'S', 1, 'CallEvent', NULL),
  (759, 758, 'M', 'ImplClass', 'S', 0, 'com.quaretec.shr.cti.middleware.genesysail.base.rules.BhvrBasicCallEvent', NULL),
  (760, 700, 'M', 'Associations', NULL, 0, NULL, NULL),
  (761, 760, 'M', 'Association', 'S', 1, '1', NULL),
  (762, 761, 'M', 'Enabled', 'B', 0, 'true', NULL),
  (763, 761, 'M', 'Rule', 'S', 0, 'IsRuleEngineStart', NULL),
  (764, 761, 'M', 'Behavior', 'S', 0, 'InitAil', NULL),
  (765, 760, 'M', 'Association', 'S', 1, '2', NULL),
  (766, 765, 'M', 'Enabled', 'B', 0, 'true', NULL),
  (767, 765, 'M', 'Rule', 'S', 0, 'IsServiceEvent', NULL),
  (768, 765, 'M', 'Behavior', 'S', 0, 'ServiceEvent', NULL),
  (769, 760, 'M', 'Association', 'S', 1, '3', NULL),
  (770, 769, 'M', 'Enabled', 'B', 0, 'true', NULL),
  (771, 769, 'M', 'Rule', 'S', 0, 'IsAgentRequest', NULL),
  (772, 769, 'M', 'Behavior', 'S', 0, 'AgentRequest', NULL),
  (773, 760, 'M', 'Association', 'S', 1, '4', NULL),
  (774, 773, 'M', 'Enabled', 'B', 0, 'true', NULL),
  (775, 773, 'M', 'Rule', 'S', 0, 'IsAgentEvent', NULL),
  (776, 773, 'M', 'Behavior', 'S', 0, 'AgentEvent', NULL),
  (777, 760, 'M', 'Association', 'S', 1, '5', NULL),
  (778, 777, 'M', 'Enabled', 'B', 0, 'true', NULL),
  (779, 777, 'M', 'Rule', 'S', 0, 'IsCallRequest', NULL),
  (780, 777, 'M', 'Behavior', 'S', 0, 'CallRequest', NULL),
  (781, 760, 'M', 'Association', 'S', 1, '6', NULL),
  (782, 781, 'M', 'Enabled', 'B', 0, 'true', NULL),
  (783, 781, 'M', 'Rule', 'S', 0, 'IsCallEvent', NULL),
  (784, 781, 'M', 'Behavior', 'S', 0, 'CallEvent', NULL),

  -- the Avaya provider (agents 4000-4099): the switch's events come as text messages over the
  -- integration server (AvayaMessageHandler), no library
  (800, 100, 'M', 'Provider', 'S', 1, 'avaya', NULL),
  (801, 800, 'M', 'ImplClass', 'S', 0, 'com.quaretec.shr.cti.middleware.avaya.provider.AvayaProvider', NULL),
  (802, 800, 'M', 'Type', 'S', 0, 'Avaya', NULL),
  (803, 800, 'M', 'Version', 'S', 0, '1', NULL),
  (804, 800, 'M', 'Enabled', 'B', 0, 'true', NULL),
  (805, 800, 'M', 'IntegrationType', 'S', 0, 'standard', NULL),
  (806, 800, 'M', 'CheckAgentID', 'S', 0, 'true', NULL),
  (807, 800, 'M', 'ValidAgentIDs', 'S', 0, '4000-4099', NULL),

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
  (901, NULL, 'S', 'datasource', 'O', 0, '0E0000000000000000000000000000E2', NULL),

  -- the dispatcher
  (950, NULL, 'D', 'useGlobalAlgorithms', 'B', 0, 'false', NULL),
  (951, NULL, 'D', 'snapshotUpdateInterval', 'I', 0, NULL, 5),
  (952, NULL, 'D', 'snapshotExpirationInterval', 'I', 0, NULL, 30),
  (953, NULL, 'D', 'snapshotReducedExpirationInterval', 'I', 0, NULL, 15),
  (954, NULL, 'D', 'backlogCleanupInterval', 'I', 0, NULL, 3600),
  (955, NULL, 'D', 'backlogCleanupCacheUpdate', 'I', 0, NULL, 3600),
  (956, NULL, 'D', 'backlogCleanupMaximum', 'I', 0, NULL, 10);

-- The rows of the settings, numbered after them.
INSERT INTO service_config (service_config_id, service_definition_id, allow_multiple_values_flag, app_module_id, level_num)
SELECT CONCAT('C71', LPAD(n, 29, '0')), CASE inst WHEN 'M' THEN 'C7000000000000000000000000000011' WHEN 'S' THEN 'C7000000000000000000000000000021'
                 ELSE 'C7000000000000000000000000000051' END,
       multi, 'C7000000000000000000000000000001', 0
FROM cti_cfg;
INSERT INTO parameter (parameter_id, object_id, property_value_type_id, parameter_name, parameter_listorder, is_required_flag, masked_attributes, app_module_id)
SELECT CONCAT('C72', LPAD(n, 29, '0')), CONCAT('C71', LPAD(n, 29, '0')),
       CASE vtype WHEN 'S' THEN '0E0000000000000000000000000000C3' WHEN 'B' THEN '0E0000000000000000000000000000C4'
                  WHEN 'I' THEN '0E0000000000000000000000000000C5' WHEN 'O' THEN '0E0000000000000000000000000000C6' ELSE NULL END,
       name, 0, 0, 0, 'C7000000000000000000000000000001'
FROM cti_cfg;
INSERT INTO service_config_order (service_config_order_id, service_instance_id, parent_service_config_order_id, service_config_id, listorder, app_module_id)
SELECT CONCAT('C73', LPAD(n, 29, '0')), CASE inst WHEN 'M' THEN 'C7000000000000000000000000000012' WHEN 'S' THEN 'C7000000000000000000000000000022'
                 ELSE 'C7000000000000000000000000000052' END,
       IF(parent IS NULL, NULL, CONCAT('C73', LPAD(parent, 29, '0'))), CONCAT('C71', LPAD(n, 29, '0')), n, 'C7000000000000000000000000000001'
FROM cti_cfg;
INSERT INTO property_value (property_value_id, object_id, parameter_id, int_value, string_value, object_value_id, object_value_type, is_vector_flag, app_module_id, is_map_flag)
SELECT CONCAT('C74', LPAD(n, 29, '0')), CONCAT('C73', LPAD(n, 29, '0')), CONCAT('C72', LPAD(n, 29, '0')),
       ival, IF(vtype = 'O', NULL, sval), IF(vtype = 'O', sval, NULL), IF(vtype = 'O', '0E0000000000000000000000000000D1', NULL),
       0, 'C7000000000000000000000000000001', 0
FROM cti_cfg WHERE sval IS NOT NULL OR ival IS NOT NULL;
DROP TABLE cti_cfg;
