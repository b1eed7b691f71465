-- The job scheduler: the service "JobSchedulerService" (jobscheduler.JobSchedulerBean, the name
-- its callers look it up by: IJSConfigConstants.SVC_NAME, BaseJob, ClusterJob, the reminder and
-- workflow services), whose Quartz job store is the E_QRTZ_ tables of schema.sql, with the job
-- history table its jobs write (HistoryJobListener: {prefix}job_history). Its setting
-- maxHighLoadJobs: at most 2 high load jobs (e.g. command jobs) run at once.
-- The reminder service "ReminderService" (reminder.ReminderServiceBean) schedules a reminder as a
-- job of the job scheduler (RaiseEventJob, published on ReminderSchedulerTopic when it is due) and
-- fires it to the extensions of its service instance (event category "Reminder", code 23, event
-- 1). Rows other modules hold too (the object type service_instance, the reminder service) are
-- added with INSERT IGNORE under the same ids.

INSERT INTO app_module (app_module_id, app_module_name, is_system_module_flag, module_version, masked_attribute, folder_name)
VALUES ('5E000000000000000000000000000001', 'jobscheduler', 0, 1, 0, 'jobscheduler');

INSERT IGNORE INTO property_value_type (property_value_type_id, base_value_type_id, property_value_type_name, app_module_id)
VALUES ('0E0000000000000000000000000000C5', 'BASE_INTEGER', 'INTEGER', '5E000000000000000000000000000001');

INSERT INTO service_definition (service_definition_id, service_type, service_definition_name, ejb_interface_name, ejb_class_name, is_stateful_ejb_flag, app_module_id)
VALUES ('5E000000000000000000000000000011', 'EJB', 'JobSchedulerService', 'com.quaretec.shr.jobscheduler.JobScheduler', 'com.quaretec.shr.jobscheduler.ejb.JobSchedulerEJB', 0, '5E000000000000000000000000000001');
INSERT INTO service_instance (service_instance_id, service_instance_name, service_instance_listorder, service_definition_id, is_enabled_flag, uses_metadata_db_flag, uses_dynamic_metadata_flag, is_service_manager_flag, app_module_id, is_critical_flag)
VALUES ('5E000000000000000000000000000012', 'JobSchedulerService', 10, '5E000000000000000000000000000011', 1, 1, 0, 0, '5E000000000000000000000000000001', 0);
INSERT INTO service_config (service_config_id, service_definition_id, allow_multiple_values_flag, app_module_id, level_num)
VALUES ('5E000000000000000000000000000021', '5E000000000000000000000000000011', 0, '5E000000000000000000000000000001', 0);
INSERT INTO parameter (parameter_id, object_id, property_value_type_id, parameter_name, parameter_listorder, is_required_flag, masked_attributes, app_module_id, object_type_id)
VALUES ('5E000000000000000000000000000022', '5E000000000000000000000000000021', '0E0000000000000000000000000000C5', 'maxHighLoadJobs', 0, 1, 0, '5E000000000000000000000000000001', '0E200000000000000000000000000001');
INSERT INTO service_config_order (service_config_order_id, service_instance_id, service_config_id, listorder, app_module_id)
VALUES ('5E000000000000000000000000000023', '5E000000000000000000000000000012', '5E000000000000000000000000000021', 0, '5E000000000000000000000000000001');
INSERT INTO property_value (property_value_id, object_id, parameter_id, int_value, is_vector_flag, app_module_id, is_map_flag, object_type_id)
VALUES ('5E000000000000000000000000000024', '5E000000000000000000000000000023', '5E000000000000000000000000000022', 2, 0, '5E000000000000000000000000000001', 0, '0E200000000000000000000000000002');

-- The history of the jobs of the group MANAGED: times in milliseconds, flags as booleans.
CREATE TABLE E_QRTZ_JOB_HISTORY (
  JOB_NAME VARCHAR(200) NOT NULL,
  JOB_GROUP VARCHAR(200) NOT NULL,
  DESCRIPTION VARCHAR(250) NULL,
  JOB_CLASS_NAME VARCHAR(250) NOT NULL,
  START_DATE BIGINT NOT NULL,
  END_DATE BIGINT NULL,
  WAS_RECOVERING SMALLINT NULL,
  WAS_FAILEDOVER SMALLINT NULL,
  JOB_STATUS VARCHAR(16) NULL,
  ERROR_MESSAGE VARCHAR(2000) NULL
);

-- The reminder service and the event it fires a reminder with (an event of its service instance).
INSERT IGNORE INTO object_type (object_type_id, object_type_name, app_module_id, primary_key_name, masked_attributes)
VALUES ('AE000000000000000000000000000041', 'service_instance', '5E000000000000000000000000000001', 'service_instance_id', 0);
INSERT IGNORE INTO service_definition (service_definition_id, service_type, service_definition_name, ejb_interface_name, ejb_class_name, is_stateful_ejb_flag, app_module_id)
VALUES ('AE000000000000000000000000000012', 'EJB', 'ReminderService', 'com.quaretec.shr.reminder.ReminderService', 'com.quaretec.shr.reminder.ejb.ReminderServiceEJB', 0, '5E000000000000000000000000000001');
INSERT IGNORE INTO service_instance (service_instance_id, service_instance_name, service_instance_listorder, service_definition_id, is_enabled_flag, uses_metadata_db_flag, uses_dynamic_metadata_flag, is_service_manager_flag, app_module_id, is_critical_flag)
VALUES ('AE000000000000000000000000000022', 'ReminderService', 31, 'AE000000000000000000000000000012', 1, 1, 0, 0, '5E000000000000000000000000000001', 0);
INSERT IGNORE INTO event_category (event_category_id, event_category_name, event_category_code, event_category_listorder, app_module_id, supports_navigation)
VALUES ('AE000000000000000000000000000042', 'Reminder', 23, 23, '5E000000000000000000000000000001', 0);
INSERT IGNORE INTO event_type (event_type_id, event_type_name, event_type_category_id, event_type_code, event_type_listorder, masked_attributes, app_module_id)
VALUES ('AE000000000000000000000000000043', 'Fire Reminder', 'AE000000000000000000000000000042', 1, 1, 0, '5E000000000000000000000000000001');
INSERT IGNORE INTO event_type_mapping (event_type_mapping_id, object_id, object_type_id, event_type_id, event_listorder, app_module_id)
VALUES ('AE000000000000000000000000000044', 'AE000000000000000000000000000022', 'AE000000000000000000000000000041', 'AE000000000000000000000000000043', 0, '5E000000000000000000000000000001');
