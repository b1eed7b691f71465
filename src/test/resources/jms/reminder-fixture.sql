-- The reminder service of MessagingJobsTest: ReminderService (reminder.ReminderServiceBean, run as
-- a plain bean) schedules a reminder as a job of the job scheduler service "JobSchedulerService"
-- (RaiseEventJob, which publishes it on ReminderSchedulerTopic when it is due); the
-- reminder scheduler's message-driven bean hands it back to the reminder service, which fires it
-- to the extensions of the service instance (event category 23, event 1): here the test's
-- RecordingReminderExtension. Every row belongs to the module AE00...01, so
-- reminder-fixture-remove.sql removes them all. Statements end with ";" at the end of a line.

INSERT INTO app_module (app_module_id, app_module_name, is_system_module_flag, module_version, masked_attribute, folder_name)
VALUES ('AE000000000000000000000000000001', 'messagingtest', 0, 1, 0, 'messagingtest');

INSERT INTO service_definition (service_definition_id, service_type, service_definition_name, ejb_interface_name, ejb_class_name, is_stateful_ejb_flag, app_module_id) VALUES
  ('AE000000000000000000000000000011', 'EJB', 'JobSchedulerService', 'com.quaretec.shr.jobscheduler.JobScheduler', 'com.quaretec.shr.jobscheduler.ejb.JobSchedulerEJB', 0, 'AE000000000000000000000000000001'),
  ('AE000000000000000000000000000012', 'EJB', 'ReminderService', 'com.quaretec.shr.reminder.ReminderService', 'com.quaretec.shr.reminder.ejb.ReminderServiceEJB', 0, 'AE000000000000000000000000000001');
INSERT INTO service_instance (service_instance_id, service_instance_name, service_instance_listorder, service_definition_id, is_enabled_flag, uses_metadata_db_flag, uses_dynamic_metadata_flag, is_service_manager_flag, app_module_id, is_critical_flag) VALUES
  ('AE000000000000000000000000000021', 'JobSchedulerService', 30, 'AE000000000000000000000000000011', 1, 1, 0, 0, 'AE000000000000000000000000000001', 0),
  ('AE000000000000000000000000000022', 'ReminderService', 31, 'AE000000000000000000000000000012', 1, 1, 0, 0, 'AE000000000000000000000000000001', 0);

-- The job scheduler's configuration: at most 2 high load jobs at a time.
INSERT INTO service_config (service_config_id, service_definition_id, allow_multiple_values_flag, app_module_id, level_num)
VALUES ('AE000000000000000000000000000031', 'AE000000000000000000000000000011', 0, 'AE000000000000000000000000000001', 0);
INSERT INTO parameter (parameter_id, object_id, property_value_type_id, parameter_name, parameter_listorder, is_required_flag, masked_attributes, app_module_id)
VALUES ('AE000000000000000000000000000032', 'AE000000000000000000000000000031', '0E0000000000000000000000000000C5', 'maxHighLoadJobs', 0, 1, 0, 'AE000000000000000000000000000001');
INSERT INTO service_config_order (service_config_order_id, service_instance_id, service_config_id, listorder, app_module_id)
VALUES ('AE000000000000000000000000000033', 'AE000000000000000000000000000021', 'AE000000000000000000000000000031', 0, 'AE000000000000000000000000000001');
INSERT INTO property_value (property_value_id, object_id, parameter_id, int_value, is_vector_flag, app_module_id, is_map_flag)
VALUES ('AE000000000000000000000000000034', 'AE000000000000000000000000000033', 'AE000000000000000000000000000032', 2, 0, 'AE000000000000000000000000000001', 0);

-- The event the reminder service fires a reminder with (category code 23, event code 1), an event
-- of the reminder service's instance (object type service_instance).
INSERT INTO object_type (object_type_id, object_type_name, app_module_id, primary_key_name, masked_attributes)
VALUES ('AE000000000000000000000000000041', 'service_instance', 'AE000000000000000000000000000001', 'service_instance_id', 0);
INSERT INTO event_category (event_category_id, event_category_name, event_category_code, event_category_listorder, app_module_id, supports_navigation)
VALUES ('AE000000000000000000000000000042', 'Reminder', 23, 23, 'AE000000000000000000000000000001', 0);
INSERT INTO event_type (event_type_id, event_type_name, event_type_category_id, event_type_code, event_type_listorder, masked_attributes, app_module_id)
VALUES ('AE000000000000000000000000000043', 'Fire Reminder', 'AE000000000000000000000000000042', 1, 1, 0, 'AE000000000000000000000000000001');
INSERT INTO event_type_mapping (event_type_mapping_id, object_id, object_type_id, event_type_id, event_listorder, app_module_id)
VALUES ('AE000000000000000000000000000044', 'AE000000000000000000000000000022', 'AE000000000000000000000000000041', 'AE000000000000000000000000000043', 0, 'AE000000000000000000000000000001');
INSERT INTO extension (extension_id, extension_type, extension_name, extension_code, app_module_id)
VALUES ('AE000000000000000000000000000045', 'JAVA_CLASS', 'msgtest_reminder_delivery', 'com.quaretec.shr.aef.MessagingJobsTest$Jobs$RecordingReminderExtension', 'AE000000000000000000000000000001');
INSERT INTO extension_event_category (extension_event_category_id, event_category_id, extension_id, app_module_id)
VALUES ('AE000000000000000000000000000046', 'AE000000000000000000000000000042', 'AE000000000000000000000000000045', 'AE000000000000000000000000000001');
INSERT INTO extension_instance (extension_instance_id, object_id, object_type_id, extension_id, app_module_id, masked_attributes)
VALUES ('AE000000000000000000000000000047', 'AE000000000000000000000000000022', 'AE000000000000000000000000000041', 'AE000000000000000000000000000045', 'AE000000000000000000000000000001', 0);
INSERT INTO extension_instance_event (extension_instance_event_id, extension_instance_id, event_category_id, extension_instance_priority, is_dflt_value, app_module_id)
VALUES ('AE000000000000000000000000000048', 'AE000000000000000000000000000047', 'AE000000000000000000000000000042', 0, 0, 'AE000000000000000000000000000001');
