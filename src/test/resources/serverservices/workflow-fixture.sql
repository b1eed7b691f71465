-- A user's own workflow data (README, "Workflow") for the workflow jobs of ServerServiceJobsTest,
-- on top of server/db/workflow.sql: the process "svc2_case_process" for messages (the bio type
-- message of server/db/email.sql). workflow-fixture-remove.sql removes it and the process
-- instances the tests made. Statements end with ";" at the end of a line.

-- The process definition: the process type of message, the process (synchronous, tasks made as
-- the activities start, an activity completes when its tasks have), its published version 1, the
-- activities "Start" and "Review" (a task activity with the task "Review the case" of the task
-- type svc2_review) and the transition from one to the other.
INSERT INTO process_type (process_type_id, process_type_name, bio_class_id, app_module_id)
VALUES ('5E2300000000000000000000000000A1', 'svc2_message_type', '5E222000000000000000000000000001', '5E200000000000000000000000000003');
INSERT INTO process (process_id, process_name, process_type_id, async_flag, dflt_activity_completion_flag, publish_task_flag, app_module_id)
VALUES ('5E2300000000000000000000000000A2', 'svc2_case_process', '5E2300000000000000000000000000A1', 0, 0, 0, '5E200000000000000000000000000003');
INSERT INTO process_ver (process_ver_id, duration_unit, process_id, version, expected_duration, creation_date, publication_status, app_module_id)
VALUES ('5E2300000000000000000000000000A3', 'DAYS', '5E2300000000000000000000000000A2', 1, 5, NOW(), 1, '5E200000000000000000000000000003');
INSERT INTO activity (activity_id, activity_name, process_ver_id, activity_type, x_position, y_position, manual_completion_flag, list_order, app_module_id) VALUES
  ('5E2300000000000000000000000000A4', 'Start', '5E2300000000000000000000000000A3', 'START', 0, 0, 0, 0, '5E200000000000000000000000000003'),
  ('5E2300000000000000000000000000A5', 'Review', '5E2300000000000000000000000000A3', 'TASK', 100, 0, 0, 1, '5E200000000000000000000000000003');
INSERT INTO workflow_task_type (workflow_task_type_id, task_type_name, app_module_id)
VALUES ('5E2300000000000000000000000000A8', 'svc2_review', '5E200000000000000000000000000003');
INSERT INTO task (task_id, activity_id, task_name, workflow_task_type_id, required_flag, route_flag, app_module_id)
VALUES ('5E2300000000000000000000000000A6', '5E2300000000000000000000000000A5', 'Review the case', '5E2300000000000000000000000000A8', 1, 0, '5E200000000000000000000000000003');
INSERT INTO transition (transition_id, transition_name, src_activity_id, dest_activity_id, listorder, app_module_id)
VALUES ('5E2300000000000000000000000000A7', 'to review', '5E2300000000000000000000000000A4', '5E2300000000000000000000000000A5', 0, '5E200000000000000000000000000003');
