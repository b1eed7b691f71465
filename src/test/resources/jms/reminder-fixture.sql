-- The reminder delivery of MessagingJobsTest: the reminder service and the job scheduler service
-- "JobSchedulerService" ship in server/db/jobscheduler.sql; a reminder is fired to the extensions
-- of the reminder service's instance (event category "Reminder", code 23, event 1): here the
-- user's extension, the test's RecordingReminderExtension. Every row belongs to the module
-- AE00...01, so reminder-fixture-remove.sql removes them all. Statements end with ";" at the end
-- of a line.

INSERT INTO app_module (app_module_id, app_module_name, is_system_module_flag, module_version, masked_attribute, folder_name)
VALUES ('AE000000000000000000000000000001', 'messagingtest', 0, 1, 0, 'messagingtest');

INSERT INTO extension (extension_id, extension_type, extension_name, extension_code, app_module_id)
VALUES ('AE000000000000000000000000000045', 'JAVA_CLASS', 'msgtest_reminder_delivery', 'com.quaretec.shr.aef.MessagingJobsTest$Jobs$RecordingReminderExtension', 'AE000000000000000000000000000001');
INSERT INTO extension_event_category (extension_event_category_id, event_category_id, extension_id, app_module_id)
VALUES ('AE000000000000000000000000000046', 'AE000000000000000000000000000042', 'AE000000000000000000000000000045', 'AE000000000000000000000000000001');
INSERT INTO extension_instance (extension_instance_id, object_id, object_type_id, extension_id, app_module_id, masked_attributes)
VALUES ('AE000000000000000000000000000047', 'AE000000000000000000000000000022', 'AE000000000000000000000000000041', 'AE000000000000000000000000000045', 'AE000000000000000000000000000001', 0);
INSERT INTO extension_instance_event (extension_instance_event_id, extension_instance_id, event_category_id, extension_instance_priority, is_dflt_value, app_module_id)
VALUES ('AE000000000000000000000000000048', 'AE000000000000000000000000000047', 'AE000000000000000000000000000042', 0, 0, 'AE000000000000000000000000000001');
