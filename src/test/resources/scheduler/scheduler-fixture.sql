-- The task extension of SchedulerJobsTest: a user's extension of the EventScheduler's service
-- instance (server/db/scheduler.sql) for the category "Scheduler Task" (code 30, event 1), the
-- test's RecordingTaskExtension, which the task scheduler fires for a task of that instance. Every
-- row belongs to the module 0E18B...5C02, so scheduler-fixture-remove.sql removes them all.
-- Statements end with ";" at the end of a line.

INSERT INTO app_module (app_module_id, app_module_name, is_system_module_flag, module_version, masked_attribute, folder_name)
VALUES ('0E18B000000000000000000000005C02', 'schedulertest', 0, 1, 0, 'schedulertest');
INSERT INTO extension (extension_id, extension_type, extension_name, extension_code, app_module_id)
VALUES ('5C400000000000000000000000000045', 'JAVA_CLASS', 'schedulertest_task', 'com.quaretec.shr.scheduler.SchedulerJobsTest$Jobs$RecordingTaskExtension', '0E18B000000000000000000000005C02');
INSERT INTO extension_event_category (extension_event_category_id, event_category_id, extension_id, app_module_id)
VALUES ('5C400000000000000000000000000046', '5C400000000000000000000000000042', '5C400000000000000000000000000045', '0E18B000000000000000000000005C02');
INSERT INTO extension_instance (extension_instance_id, object_id, object_type_id, extension_id, app_module_id, masked_attributes)
VALUES ('5C400000000000000000000000000047', '5C400000000000000000000000000012', 'AE000000000000000000000000000041', '5C400000000000000000000000000045', '0E18B000000000000000000000005C02', 0);
INSERT INTO extension_instance_event (extension_instance_event_id, extension_instance_id, event_category_id, extension_instance_priority, is_dflt_value, app_module_id)
VALUES ('5C400000000000000000000000000048', '5C400000000000000000000000000047', '5C400000000000000000000000000042', 0, 0, '0E18B000000000000000000000005C02');
