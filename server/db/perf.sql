-- The performance counters of the service framework (sf.perf): the aggregator PerfAggregator (a
-- cluster-wide singleton, a startup service; HeartbeatSeconds 2; it reaches each server's counters
-- through the service named by "perfServer") with the services that forward to it,
-- PerfAggregatorWrapper (for the servers) and PerfAggregatorMonitor (for the monitors); the
-- server's counters PerfServer (a startup service that reports to the aggregator named by
-- "aggregatorName" through "aggregatorWrapperName") with PerfServerWrapper (for the aggregator).

INSERT INTO app_module (app_module_id, app_module_name, is_system_module_flag, module_version, masked_attribute, folder_name)
VALUES ('5F000000000000000000000000000101', 'perf', 0, 1, 0, 'perf');

INSERT INTO service_definition (service_definition_id, service_type, service_definition_name, startup_class_name, is_stateful_ejb_flag, app_module_id)
VALUES ('5F000000000000000000000000000110', 'EJB', 'PerfAggregator', 'com.quaretec.shr.sf.perf.impl.aggregator.PerfAggregatorBean', 0, '5F000000000000000000000000000101');
INSERT INTO service_instance (service_instance_id, service_instance_name, service_instance_listorder, service_definition_id, is_enabled_flag, uses_metadata_db_flag, uses_dynamic_metadata_flag, is_service_manager_flag, app_module_id, is_critical_flag)
VALUES ('5F000000000000000000000000000111', 'PerfAggregator', 5, '5F000000000000000000000000000110', 1, 0, 0, 0, '5F000000000000000000000000000101', 0);
INSERT INTO service_config (service_config_id, service_definition_id, allow_multiple_values_flag, app_module_id, level_num)
VALUES ('5F000000000000000000000000000112', '5F000000000000000000000000000110', 0, '5F000000000000000000000000000101', 0);
INSERT INTO parameter (parameter_id, object_id, property_value_type_id, parameter_name, parameter_listorder, is_required_flag, masked_attributes, app_module_id, object_type_id)
VALUES ('5F000000000000000000000000000113', '5F000000000000000000000000000112', '0E0000000000000000000000000000C5', 'HeartbeatSeconds', 0, 1, 0, '5F000000000000000000000000000101', '0E200000000000000000000000000001');
INSERT INTO service_config_order (service_config_order_id, service_instance_id, service_config_id, listorder, app_module_id)
VALUES ('5F000000000000000000000000000114', '5F000000000000000000000000000111', '5F000000000000000000000000000112', 0, '5F000000000000000000000000000101');
INSERT INTO property_value (property_value_id, object_id, parameter_id, int_value, string_value, is_vector_flag, app_module_id, is_map_flag, object_type_id)
VALUES ('5F000000000000000000000000000115', '5F000000000000000000000000000114', '5F000000000000000000000000000113', 2, NULL, 0, '5F000000000000000000000000000101', 0, '0E200000000000000000000000000002');
INSERT INTO service_config (service_config_id, service_definition_id, allow_multiple_values_flag, app_module_id, level_num)
VALUES ('5F000000000000000000000000000116', '5F000000000000000000000000000110', 0, '5F000000000000000000000000000101', 0);
INSERT INTO parameter (parameter_id, object_id, property_value_type_id, parameter_name, parameter_listorder, is_required_flag, masked_attributes, app_module_id, object_type_id)
VALUES ('5F000000000000000000000000000117', '5F000000000000000000000000000116', '0E0000000000000000000000000000C3', 'perfServer', 0, 1, 0, '5F000000000000000000000000000101', '0E200000000000000000000000000001');
INSERT INTO service_config_order (service_config_order_id, service_instance_id, service_config_id, listorder, app_module_id)
VALUES ('5F000000000000000000000000000118', '5F000000000000000000000000000111', '5F000000000000000000000000000116', 0, '5F000000000000000000000000000101');
INSERT INTO property_value (property_value_id, object_id, parameter_id, int_value, string_value, is_vector_flag, app_module_id, is_map_flag, object_type_id)
VALUES ('5F000000000000000000000000000119', '5F000000000000000000000000000118', '5F000000000000000000000000000117', NULL, 'PerfServerWrapper', 0, '5F000000000000000000000000000101', 0, '0E200000000000000000000000000002');

INSERT INTO service_definition (service_definition_id, service_type, service_definition_name, ejb_interface_name, ejb_class_name, is_stateful_ejb_flag, app_module_id)
VALUES ('5F000000000000000000000000000130', 'EJB', 'PerfAggregatorWrapper', 'com.quaretec.shr.sf.perf.impl.aggregator.PerfAggregatorWrapper',
        'com.quaretec.shr.sf.perf.impl.aggregator.ejb.PerfAggregatorWrapperEJB', 0, '5F000000000000000000000000000101');
INSERT INTO service_instance (service_instance_id, service_instance_name, service_instance_listorder, service_definition_id, is_enabled_flag, uses_metadata_db_flag, uses_dynamic_metadata_flag, is_service_manager_flag, app_module_id, is_critical_flag)
VALUES ('5F000000000000000000000000000131', 'PerfAggregatorWrapper', 6, '5F000000000000000000000000000130', 1, 0, 0, 0, '5F000000000000000000000000000101', 0);
INSERT INTO service_config (service_config_id, service_definition_id, allow_multiple_values_flag, app_module_id, level_num)
VALUES ('5F000000000000000000000000000132', '5F000000000000000000000000000130', 0, '5F000000000000000000000000000101', 0);
INSERT INTO parameter (parameter_id, object_id, property_value_type_id, parameter_name, parameter_listorder, is_required_flag, masked_attributes, app_module_id, object_type_id)
VALUES ('5F000000000000000000000000000133', '5F000000000000000000000000000132', '0E0000000000000000000000000000C3', 'Service Name', 0, 1, 0, '5F000000000000000000000000000101', '0E200000000000000000000000000001');
INSERT INTO service_config_order (service_config_order_id, service_instance_id, service_config_id, listorder, app_module_id)
VALUES ('5F000000000000000000000000000134', '5F000000000000000000000000000131', '5F000000000000000000000000000132', 0, '5F000000000000000000000000000101');
INSERT INTO property_value (property_value_id, object_id, parameter_id, int_value, string_value, is_vector_flag, app_module_id, is_map_flag, object_type_id)
VALUES ('5F000000000000000000000000000135', '5F000000000000000000000000000134', '5F000000000000000000000000000133', NULL, 'PerfAggregator', 0, '5F000000000000000000000000000101', 0, '0E200000000000000000000000000002');

INSERT INTO service_definition (service_definition_id, service_type, service_definition_name, ejb_interface_name, ejb_class_name, is_stateful_ejb_flag, app_module_id)
VALUES ('5F000000000000000000000000000150', 'EJB', 'PerfAggregatorMonitor', 'com.quaretec.shr.sf.perf.aggregator.PerfAggregatorMonitor',
        'com.quaretec.shr.sf.perf.aggregator.ejb.PerfAggregatorMonitorEJB', 0, '5F000000000000000000000000000101');
INSERT INTO service_instance (service_instance_id, service_instance_name, service_instance_listorder, service_definition_id, is_enabled_flag, uses_metadata_db_flag, uses_dynamic_metadata_flag, is_service_manager_flag, app_module_id, is_critical_flag)
VALUES ('5F000000000000000000000000000151', 'PerfAggregatorMonitor', 7, '5F000000000000000000000000000150', 1, 0, 0, 0, '5F000000000000000000000000000101', 0);
INSERT INTO service_config (service_config_id, service_definition_id, allow_multiple_values_flag, app_module_id, level_num)
VALUES ('5F000000000000000000000000000152', '5F000000000000000000000000000150', 0, '5F000000000000000000000000000101', 0);
INSERT INTO parameter (parameter_id, object_id, property_value_type_id, parameter_name, parameter_listorder, is_required_flag, masked_attributes, app_module_id, object_type_id)
VALUES ('5F000000000000000000000000000153', '5F000000000000000000000000000152', '0E0000000000000000000000000000C3', 'Service Name', 0, 1, 0, '5F000000000000000000000000000101', '0E200000000000000000000000000001');
INSERT INTO service_config_order (service_config_order_id, service_instance_id, service_config_id, listorder, app_module_id)
VALUES ('5F000000000000000000000000000154', '5F000000000000000000000000000151', '5F000000000000000000000000000152', 0, '5F000000000000000000000000000101');
INSERT INTO property_value (property_value_id, object_id, parameter_id, int_value, string_value, is_vector_flag, app_module_id, is_map_flag, object_type_id)
VALUES ('5F000000000000000000000000000155', '5F000000000000000000000000000154', '5F000000000000000000000000000153', NULL, 'PerfAggregator', 0, '5F000000000000000000000000000101', 0, '0E200000000000000000000000000002');

INSERT INTO service_definition (service_definition_id, service_type, service_definition_name, startup_class_name, is_stateful_ejb_flag, app_module_id)
VALUES ('5F000000000000000000000000000170', 'EJB', 'PerfServer', 'com.quaretec.shr.sf.perf.impl.server.PerfServerBean', 0, '5F000000000000000000000000000101');
INSERT INTO service_instance (service_instance_id, service_instance_name, service_instance_listorder, service_definition_id, is_enabled_flag, uses_metadata_db_flag, uses_dynamic_metadata_flag, is_service_manager_flag, app_module_id, is_critical_flag)
VALUES ('5F000000000000000000000000000171', 'PerfServer', 8, '5F000000000000000000000000000170', 1, 0, 0, 0, '5F000000000000000000000000000101', 0);
INSERT INTO service_config (service_config_id, service_definition_id, allow_multiple_values_flag, app_module_id, level_num)
VALUES ('5F000000000000000000000000000172', '5F000000000000000000000000000170', 0, '5F000000000000000000000000000101', 0);
INSERT INTO parameter (parameter_id, object_id, property_value_type_id, parameter_name, parameter_listorder, is_required_flag, masked_attributes, app_module_id, object_type_id)
VALUES ('5F000000000000000000000000000173', '5F000000000000000000000000000172', '0E0000000000000000000000000000C4', 'perfServerDebug', 0, 1, 0, '5F000000000000000000000000000101', '0E200000000000000000000000000001');
INSERT INTO service_config_order (service_config_order_id, service_instance_id, service_config_id, listorder, app_module_id)
VALUES ('5F000000000000000000000000000174', '5F000000000000000000000000000171', '5F000000000000000000000000000172', 0, '5F000000000000000000000000000101');
INSERT INTO property_value (property_value_id, object_id, parameter_id, int_value, string_value, is_vector_flag, app_module_id, is_map_flag, object_type_id)
VALUES ('5F000000000000000000000000000175', '5F000000000000000000000000000174', '5F000000000000000000000000000173', NULL, 'false', 0, '5F000000000000000000000000000101', 0, '0E200000000000000000000000000002');
INSERT INTO service_config (service_config_id, service_definition_id, allow_multiple_values_flag, app_module_id, level_num)
VALUES ('5F000000000000000000000000000176', '5F000000000000000000000000000170', 0, '5F000000000000000000000000000101', 0);
INSERT INTO parameter (parameter_id, object_id, property_value_type_id, parameter_name, parameter_listorder, is_required_flag, masked_attributes, app_module_id, object_type_id)
VALUES ('5F000000000000000000000000000177', '5F000000000000000000000000000176', '0E0000000000000000000000000000C3', 'aggregatorName', 0, 1, 0, '5F000000000000000000000000000101', '0E200000000000000000000000000001');
INSERT INTO service_config_order (service_config_order_id, service_instance_id, service_config_id, listorder, app_module_id)
VALUES ('5F000000000000000000000000000178', '5F000000000000000000000000000171', '5F000000000000000000000000000176', 0, '5F000000000000000000000000000101');
INSERT INTO property_value (property_value_id, object_id, parameter_id, int_value, string_value, is_vector_flag, app_module_id, is_map_flag, object_type_id)
VALUES ('5F000000000000000000000000000179', '5F000000000000000000000000000178', '5F000000000000000000000000000177', NULL, 'PerfAggregator', 0, '5F000000000000000000000000000101', 0, '0E200000000000000000000000000002');
INSERT INTO service_config (service_config_id, service_definition_id, allow_multiple_values_flag, app_module_id, level_num)
VALUES ('5F00000000000000000000000000017A', '5F000000000000000000000000000170', 0, '5F000000000000000000000000000101', 0);
INSERT INTO parameter (parameter_id, object_id, property_value_type_id, parameter_name, parameter_listorder, is_required_flag, masked_attributes, app_module_id, object_type_id)
VALUES ('5F00000000000000000000000000017B', '5F00000000000000000000000000017A', '0E0000000000000000000000000000C3', 'aggregatorWrapperName', 0, 1, 0, '5F000000000000000000000000000101', '0E200000000000000000000000000001');
INSERT INTO service_config_order (service_config_order_id, service_instance_id, service_config_id, listorder, app_module_id)
VALUES ('5F00000000000000000000000000017C', '5F000000000000000000000000000171', '5F00000000000000000000000000017A', 0, '5F000000000000000000000000000101');
INSERT INTO property_value (property_value_id, object_id, parameter_id, int_value, string_value, is_vector_flag, app_module_id, is_map_flag, object_type_id)
VALUES ('5F00000000000000000000000000017D', '5F00000000000000000000000000017C', '5F00000000000000000000000000017B', NULL, 'PerfAggregatorWrapper', 0, '5F000000000000000000000000000101', 0, '0E200000000000000000000000000002');

INSERT INTO service_definition (service_definition_id, service_type, service_definition_name, ejb_interface_name, ejb_class_name, is_stateful_ejb_flag, app_module_id)
VALUES ('5F000000000000000000000000000190', 'EJB', 'PerfServerWrapper', 'com.quaretec.shr.sf.perf.impl.server.PerfServerWrapper',
        'com.quaretec.shr.sf.perf.impl.server.ejb.PerfServerWrapperEJB', 0, '5F000000000000000000000000000101');
INSERT INTO service_instance (service_instance_id, service_instance_name, service_instance_listorder, service_definition_id, is_enabled_flag, uses_metadata_db_flag, uses_dynamic_metadata_flag, is_service_manager_flag, app_module_id, is_critical_flag)
VALUES ('5F000000000000000000000000000191', 'PerfServerWrapper', 9, '5F000000000000000000000000000190', 1, 0, 0, 0, '5F000000000000000000000000000101', 0);
INSERT INTO service_config (service_config_id, service_definition_id, allow_multiple_values_flag, app_module_id, level_num)
VALUES ('5F000000000000000000000000000192', '5F000000000000000000000000000190', 0, '5F000000000000000000000000000101', 0);
INSERT INTO parameter (parameter_id, object_id, property_value_type_id, parameter_name, parameter_listorder, is_required_flag, masked_attributes, app_module_id, object_type_id)
VALUES ('5F000000000000000000000000000193', '5F000000000000000000000000000192', '0E0000000000000000000000000000C3', 'Service Name', 0, 1, 0, '5F000000000000000000000000000101', '0E200000000000000000000000000001');
INSERT INTO service_config_order (service_config_order_id, service_instance_id, service_config_id, listorder, app_module_id)
VALUES ('5F000000000000000000000000000194', '5F000000000000000000000000000191', '5F000000000000000000000000000192', 0, '5F000000000000000000000000000101');
INSERT INTO property_value (property_value_id, object_id, parameter_id, int_value, string_value, is_vector_flag, app_module_id, is_map_flag, object_type_id)
VALUES ('5F000000000000000000000000000195', '5F000000000000000000000000000194', '5F000000000000000000000000000193', NULL, 'PerfServer', 0, '5F000000000000000000000000000101', 0, '0E200000000000000000000000000002');
